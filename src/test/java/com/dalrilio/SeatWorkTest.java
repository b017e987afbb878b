package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvavio.R;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.JavaScriptChurchWork;
import com.renlelin.util.OverallSituation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/**
 * The seat-work job. The teacher picks two questions of a knowledge point of the question
 * catalogue for a 智慧作业 (insertSeatworkItem), and sees it in the 智能 list
 * (getMySendSeatWorkList), in the 随堂 list (long link 2/404) and its detail page. The student
 * takes the seed seat work on the old library's test screen (begin, countdown, hand in) with one
 * answer right and one wrong, and the teacher sees the result in class check and its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatWorkTest {
    private static final String TITLE = "秋天的雨 随堂练", SEED_TITLE = "《秋天的雨》课后小测";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTeacherSetsASeatWorkFromTheCatalogueAndSeesItInTheListsAndItsDetail() throws Exception {
        Activity top = loggedIn(AppStart.ACCOUNT, AppStart.PASSWORD);
        // the question catalogue and the subjects, fetched once logged in
        File catalogue = new File(OverallSituation.XMLPATH + top.getString(R.string.edition) + "_tiku_catalog.xml");
        File subjects = new File(OverallSituation.XMLPATH + "subjects.xml");
        AppStart.until(() -> catalogue.exists() && subjects.exists());

        // as the home page's 班级作业 (BoutiqueRecommendActivity, R.id.ly_home_homework) starts it
        Activity homework = Robolectric.buildActivity(ClassHomeWorkActivity.class, new Intent(top, ClassHomeWorkActivity.class)).setup().get();
        homework.findViewById(R.id.class_homework_smart).performClick();
        Activity smart = AppStart.follow(top, 2000);
        assertTrue(smart.toString(), smart instanceof ChurchWork2Activity);
        assertTrue(AppStart.texts(smart), AppStart.waitForText(smart, "该班级没有智慧作业", 10000) != null);

        smart.findViewById(R.id.work_add_layout).performClick();
        Activity send = AppStart.follow(smart, 2000);
        assertTrue(send.toString(), send instanceof ClassroomTask_4Activity);
        assertTrue(AppStart.texts(send), AppStart.texts(send).contains("[语文]"));
        AppStart.waitForText(send, "三年级 1班", 2000).performClick();
        send.findViewById(R.id.classroom_topic).performClick();
        Activity bank = AppStart.follow(send, 2000);
        assertTrue(bank.toString(), bank instanceof QuestionBankActivity_2);
        // 四年级's catalogue is one for the whole year: its list shows at once; back to 三年级
        bank.findViewById(R.id.result_grade_layout).performClick();
        AppStart.waitForText(bank, "四年级", 2000).performClick();
        assertTrue(AppStart.texts(bank), AppStart.waitForText(bank, "观潮", 2000) != null);
        bank.findViewById(R.id.result_grade_layout).performClick();
        AppStart.waitForText(bank, "三年级", 2000).performClick();
        bank.findViewById(R.id.rly_up).performClick();
        TextView point = AppStart.waitForText(bank, "秋天的雨", 2000);
        assertTrue(AppStart.texts(bank), point != null && AppStart.texts(bank).contains("[第二单元 金秋时节]"));
        ((View) point.getParent()).performClick();
        Activity pick = AppStart.follow(bank, 2000);
        assertTrue(pick.toString(), pick instanceof ChurchWorkWeb2Activity);

        // the question page, as the web view shows it; its button hands the picked ids to the app
        WebView web = pick.findViewById(R.id.work_webview);
        String page = get(shadowOf(web).getLastLoadedUrl());
        Matcher ids = Pattern.compile("value=\"(\\d+)\">1\\. 秋天的雨把黄色给了谁.*value=\"(\\d+)\">2\\. ", Pattern.DOTALL).matcher(page);
        assertTrue(page, ids.find());
        ((JavaScriptChurchWork) shadowOf(web).getJavascriptInterface("javaScriptChurchWork")).subject_id(ids.group(1) + "," + ids.group(2));
        assertTrue(pick.isFinishing() && bank.isFinishing());

        ((TextView) send.findViewById(R.id.title_name)).setText(TITLE);
        send.findViewById(R.id.classroom_submit).performClick();
        TextView row = AppStart.waitForText(smart, TITLE, 10000);
        assertTrue(AppStart.texts(smart), row != null && send.isFinishing());
        assertTrue(row(row), row(row).contains("[3年级1班]") && row(row).endsWith("[0] [/] [2]")); // handed in / students
        assertTrue(AppStart.texts(smart), !AppStart.texts(smart).contains(SEED_TITLE)); // a 课后诊断 is not a 智慧作业

        // the 随堂 list (2/404) lists every seat work the teacher sent; a row opens its detail
        homework.findViewById(R.id.class_homework_suitang).performClick();
        Activity list = AppStart.follow(top, 2000);
        assertTrue(list.toString(), list instanceof ChurchWorkActivity);
        row = AppStart.waitForText(list, TITLE, 10000);
        assertTrue(AppStart.texts(list), row != null && AppStart.texts(list).contains("[" + SEED_TITLE + "]"));
        assertTrue(row(row), row(row).matches(" \\[" + TITLE + "\\] \\[三年级\\] \\[1班\\] \\[" + new SimpleDateFormat("MM-dd").format(new Date()) + " \\d\\d:\\d\\d\\] \\[0\\] \\[/\\] \\[2\\]"));
        ListView rows = list.findViewById(R.id.work_list);
        int position = rows.getPositionForView(row);
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, 0);
        Activity detail = AppStart.follow(list, 2000);
        assertTrue(detail.toString(), detail instanceof InterspaceActivity);
        page = get(shadowOf((WebView) detail.findViewById(R.id.interspace_web)).getLastLoadedUrl());
        assertTrue(page, page.contains("<h3>" + TITLE + "</h3>") && page.contains("发布到：3年级1班") && page.contains("已交 0/2"));
        assertTrue(page, page.contains("秋天的雨把黄色给了谁") && page.contains("秋天的雨把红色给了谁") && !page.contains("是一把什么"));
        assertTrue(page, page.contains("<td>李同学</td><td>未答题</td>"));
    }

    @Test
    public void theStudentAnswersOneRightAndOneWrongAndTheTeacherSeesTheResult() throws Exception {
        Activity top = loggedIn("student", "654321");

        // the seat work list's "是否现在答题？" (DeleteDialog 4, as HomeworkListActivity shows it) begins the test;
        // the web test screen (DeleteDialog 20's) counts its time down
        ActivityController<ChurchWorkWebActivity> web = Robolectric.buildActivity(ChurchWorkWebActivity.class,
                new Intent(top, ChurchWorkWebActivity.class).putExtra("type", 1).putExtra("position", 0)).setup();
        DeleteDialog begin = new DeleteDialog(top, R.style.dialog, "是否现在答题？", 4, 1);
        begin.show();
        begin.findViewById(R.id.dialog_agree).performClick();
        AppStart.until(() -> Control.getSingleton().lnet.seatWorkInfo != null && Control.getSingleton().lnet.seatWorkInfo.id == 1
                && Control.getSingleton().lnet.seatWorkInfo.my_status == 2);
        assertEquals(600, Control.getSingleton().lnet.seatWorkInfo.my_left_second, 5);
        TextView time = web.get().findViewById(R.id.work_web_time);
        AppStart.until(() -> time.getText().toString().matches("还剩5\\d\\d秒"));

        // its page shows the work's situation (from the page's own thread): the count stops and its text goes
        JavaScriptChurchWork bridge = (JavaScriptChurchWork) shadowOf((WebView) web.get().findViewById(R.id.work_webview))
                .getJavascriptInterface("javaScriptChurchWork");
        CompletableFuture.runAsync(bridge::work_situation).get();
        AppStart.until(() -> time.getText().length() == 0);
        web.pause().stop().destroy();

        // the test screen that the begun seat work opens (HomeworkListActivity.successMsg's intent)
        HomeworkActivity test = Robolectric.buildActivity(HomeworkActivity.class,
                new Intent(top, HomeworkActivity.class).putExtra("state", 1).putExtra("position", 0)).setup().get();
        TextView left = test.findViewById(R.id.second_limit);
        ListView questions = test.findViewById(R.id.add_friend_message);
        AppStart.until(() -> questions.getAdapter() != null && questions.getChildCount() >= 2 && left.getText().toString().matches("还剩5\\d\\d秒"));
        ((RadioGroup) questions.getChildAt(0).findViewById(R.id.homework_radio)).check(R.id.radio_a); // right
        ((RadioGroup) questions.getChildAt(1).findViewById(R.id.homework_radio)).check(R.id.radio_a); // wrong: B
        questions.setSelection(questions.getCount() - 1); // down to the button under the questions
        AppStart.until(() -> test.findViewById(R.id.selected_submit) != null);
        test.findViewById(R.id.selected_submit).performClick();
        AppStart.until(() -> Control.getSingleton().lnet.seatWorkInfo.my_status == 3);
        assertEquals(20, Control.getSingleton().lnet.seatWorkInfo.my_score);
        assertEquals("B", Control.getSingleton().lnet.seatWorkInfo.questions[1].answer);

        // the teacher, logged in after the student has left (settings: 退出登录)
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(top, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.exit_login_bt).performClick();
        Activity login = AppStart.follow(settings, 5000);
        assertTrue(login.toString(), login instanceof LoginActivity);
        top = AppStart.login(login, AppStart.ACCOUNT, AppStart.PASSWORD);
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);

        // class check (started by its manifest entry) lists every seat work sent, with how many handed in
        Activity check = Robolectric.buildActivity(ClassCheckActivity.class, new Intent(top, ClassCheckActivity.class)).setup().get();
        TextView row = AppStart.waitForText(check, SEED_TITLE, 10000);
        assertTrue(AppStart.texts(check), row != null && row(row).endsWith("[1] [/] [2]"));
        ListView rows = check.findViewById(R.id.work_list);
        int position = rows.getPositionForView(row);
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, 0);
        Activity detail = AppStart.follow(check, 2000);
        assertTrue(detail.toString(), detail instanceof InterspaceActivity);
        String page = get(shadowOf((WebView) detail.findViewById(R.id.interspace_web)).getLastLoadedUrl());
        assertTrue(page, page.contains("已交 1/2") && page.contains("<td>李同学</td><td>已提交</td><td>20分</td><td>A、A、-、-、-</td>"));
    }

    /** The texts of the list row that holds view. */
    private static String row(View view) {
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        StringBuilder texts = new StringBuilder();
        AppStart.texts(view, texts);
        return texts.toString();
    }

    private static Activity loggedIn(String account, String password) {
        Activity top = AppStart.login(AppStart.launch(), account, password);
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);
        return top;
    }

    /** The page at url, as the web view would load it. */
    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
