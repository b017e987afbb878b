package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvavio.R;

import com.renlelin.util.CommonUtil;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The learning records (the 课程 tab's records page, RealestateActivity): the teacher opens the tab,
 * whose page asks for her first class's recorded lessons (the old library's record-course search);
 * the rows show them, and 我的班级 offers her two classes with their counts and asks for the one
 * picked by grade and class number. Her lesson with questions plays its file, her view is logged as
 * she opens its homework (CourseHomeworkActivity), and its 学习记录 page shows that she watched it.
 * A student sees his class's lessons, hands in the lesson's test, picks the school's other class
 * under 其他班级, and back in his class the lesson shows his result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a common phone screen: the course tab holds more than Robolectric's 320x470
public class LearningRecordsTest {
    /**
     * Titles of the two lessons listed for the class; both tests wait for both rows before going
     * on.
     */
    private static final String LESSON = "秋天的雨（课堂实录）", SECOND = "两位数加法（课堂实录）";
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
    public void theTeacherPicksHerClassAndWatchesItsRecordedLessonAndItsHomework() throws Exception {
        Activity top = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        // Login may stop at the guide first; leaving it reaches the tab screen.
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        // the records page lists the class's two lessons, both rows shown, also when 我的班级 asks for them by number
        top.findViewById(R.id.main_demand).performClick();
        ListView list = top.findViewById(R.id.industry_list);
        // The rows arrive with the server's answer, so the count waits until both titles show.
        AppStart.until(() -> AppStart.find(list, LESSON) != null && AppStart.find(list, SECOND) != null);
        // getCount includes header and footer views, so they are taken off to count only lesson
        // rows: 2.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Waits until both classes are counted, checks the dialog's two rows in order and picks
        // 三年级1班, the first.
        pick(top, R.id.class_own, CommonUtil.getInstance().myClassRecordList, "三年级1班(共2个课程)", "三年级2班(共1个课程)");
        // The returned screen is not used; this only gives the request for the picked class time
        // to answer.
        AppStart.follow(top, 1500);
        // After the pick the same lesson is listed and the empty placeholder stays hidden.
        assertTrue(AppStart.texts(top), AppStart.find(list, LESSON) != null && top.findViewById(R.id.nodata).getVisibility() != View.VISIBLE);

        // the lesson plays its file
        View lesson = (View) AppStart.find(list, LESSON).getParent().getParent();
        // The title's grandparent is the lesson's row, so this taps that row's own button.
        lesson.findViewById(R.id.realestate_item_buy).performClick();
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入课堂").performClick();
        Activity player = AppStart.follow(top, 2000);
        AppStart.assertPlays(player, "record_1.mp4");

        // after a second of its one, its homework: the player closes and logs the view
        Thread.sleep(1100);
        // The player's homework button asks first; agreeing closes the player and logs the view.
        player.findViewById(R.id.write_homework).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
        Activity homework = AppStart.follow(player, 2000);
        assertTrue(homework.toString(), homework instanceof CourseHomeworkActivity);
        assertTrue(AppStart.texts(homework), AppStart.find(homework.getWindow().getDecorView(), "答题详情") != null);
        ListView questions = homework.findViewById(R.id.add_friend_message);
        // Five question rows, then the submit row at position 5.
        AppStart.until(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 5 + 1); // and the footer
        homework.findViewById(R.id.main_header_back).performClick();
        AppStart.follow(homework, 1000);

        // 学习记录: the class's view log shows her
        lesson.findViewById(R.id.record).performClick();
        Activity record = AppStart.follow(top, 2000);
        // Robolectric's WebView loads nothing, so the page at its last URL is read straight from
        // the server.
        String log = new String(new URL(shadowOf((WebView) record.findViewById(R.id.realestate_web)).getLastLoadedUrl())
                .openStream().readAllBytes(), "UTF-8");
        // One view, logged when the player closed for the homework.
        assertTrue(log, log.contains("王老师：已观看1次"));
    }

    @Test
    public void aStudentHandsInHisLessonsTestAndLooksAtTheOtherClass() throws Exception {
        Activity top = AppStart.login(AppStart.launch(), "student", "654321");
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        top.findViewById(R.id.main_demand).performClick();
        ListView list = top.findViewById(R.id.industry_list);
        AppStart.until(() -> AppStart.find(list, LESSON) != null && AppStart.find(list, SECOND) != null);

        // the lesson's test, 3 of 5 right (all A)
        Activity homework = homework(top, list, "留有课后作业!");
        ListView questions = homework.findViewById(R.id.add_friend_message);
        AppStart.until(() -> questions.getAdapter() != null);
        // getView with no recycled view builds each of the five rows, on screen or not, and
        // answers A in it.
        for (int i = 0; i < 5; i++) {
            ((RadioGroup) questions.getAdapter().getView(i, null, questions).findViewById(R.id.homework_radio)).check(R.id.radio_a);
        }
        // Position 5, after the five questions, holds the submit button.
        questions.getAdapter().getView(5, null, questions).findViewById(R.id.selected_submit).performClick();
        // All A answers give 3分 here, as 3 of the 5 are right.
        assertTrue(AppStart.texts(homework), AppStart.waitForText(homework, "获得总分: 3分", 5000) != null);
        homework.findViewById(R.id.main_header_back).performClick();
        AppStart.follow(homework, 500);

        // 其他班级: the school's other class and its lesson; back in his class, the lesson tells his result
        pick(top, R.id.class_choice, CommonUtil.getInstance().otherClassRecordList, "三年级2班(共1个课程)");
        AppStart.until(() -> AppStart.find(list, "认识分数（课堂实录）") != null);
        // No dialog this time: the tap alone is expected to bring back his class's lessons.
        top.findViewById(R.id.class_own).performClick();
        AppStart.until(() -> AppStart.find(list, LESSON) != null);
        // The status text now differs, as the test has been handed in.
        homework = homework(top, list, "查看题目详情!");
        // His kept result shows when the homework is opened again.
        assertTrue(AppStart.texts(homework), AppStart.waitForText(homework, "获得总分: 3分", 5000) != null);
    }

    /** Once the page has the classes' counts, taps button and picks the first class that its dialog offers (rows as shown). */
    private static void pick(Activity top, int button, List<?> counts, String... rows) {
        // The dialog only offers what the page has counted, so all rows must be counted first.
        AppStart.until(() -> counts.size() == rows.length);
        top.findViewById(button).performClick();
        // Runs the pending layout so the dialog's list has its rows as children.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog is laid out
        ListView offered = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // getChildCount only counts laid-out rows, so every row must fit in the dialog.
        assertEquals(rows.length, offered.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) offered.getChildAt(i).findViewById(R.id.school_dialog_text)).getText().toString());
        }
        // Position 0: the first class offered.
        offered.performItemClick(offered.getChildAt(0), 0, 0);
    }

    /** Plays the lesson and opens its homework from the player, whose dialog tells the lesson's status. */
    private static Activity homework(Activity top, ListView list, String status) {
        View lesson = (View) AppStart.find(list, LESSON).getParent().getParent();
        lesson.findViewById(R.id.realestate_item_buy).performClick();
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入课堂").performClick();
        Activity player = AppStart.follow(top, 2000);
        player.findViewById(R.id.write_homework).performClick();
        // The status tells whether the test is still open; callers pass the text expected before
        // or after hand-in.
        assertTrue(AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), status) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
        return AppStart.follow(player, 2000);
    }
}
