package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.assignment.AssignmentActivity;
import com.dalrilio.assignment.AssignmentClassDetailsActivity;
import com.dalrilio.assignment.AssignmentClassReaderActivity;
import com.dalrilio.assignment.AssignmentDetailsActivity;
import com.dalrilio.assignment.AssignmentDetailsSubmitActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.assignment.SendAssignmentClassActivity;
import com.dalrilio.assignment.SendAssignmentSubjectActivity;
import com.fenvavio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The homework job: the seed teacher sends a homework to read and one to hand in by a closing
 * time to class 101 on the send screen (web action schoolhomework/sendHomework); the homework list
 * reloads and shows them (getMySendHomework), and their rows open the details (getHomeworkInfo).
 * The student reads both and hands in a text and a picture from the details' 写作业 (submitHomework),
 * which 同学作业 then lists with who has not handed in;
 * the teacher sees the class's hand-ins and marks one (getHomeworkStudentList,
 * appraiseStudentHomework), who has not handed in (getHomeworkNotSubmitUsers), who read the other
 * (getHomeworkReadedList, getHomeworkNotReadUsers), and deletes that one (deleteHomework).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen: the list shows both homework
public class HomeworkTest {
    private static final String TITLE = "抄写第一课生字", CONTENT = "每个字写三遍", TO_HAND_IN = "背诵古诗一首",
            ANSWER = "我背会了《静夜思》";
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
    public void theTeacherSendsHomeworkTheStudentHandsInAndTheTeacherSeesWhoHasAndWhoRead() throws Exception {
        // 班级作业 brought back with a count while no one is logged in (as Android does once the
        // app's process has ended) hands over to the start screen
        ActivityController<ClassHomeWorkActivity> counts = Robolectric.buildActivity(ClassHomeWorkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassHomeWorkActivity.class).putExtra("zuoye", 3)).create(); // finished in onCreate, it is not started
        assertTrue(counts.get().isFinishing());
        assertEquals(LoadingActivity.class.getName(), shadowOf(counts.get()).getNextStartedActivity().getComponent().getClassName());
        counts.destroy();

        Activity screen = login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);

        // as ClassHomeWorkActivity starts it (R.id.class_homework_zuoye); nothing sent yet
        Activity list = Robolectric.buildActivity(AssignmentActivity.class,
                new Intent(screen, AssignmentActivity.class)).setup().get();
        assertTrue(AppStart.texts(list), AppStart.waitForText(list, "暂未发布作业通知", 5000) != null);
        list.findViewById(R.id.my_class_name).performClick(); // the class chooser opens, and closes again
        assertEquals(View.VISIBLE, list.findViewById(R.id.grade_subject).getVisibility());
        list.findViewById(R.id.my_class_name).performClick();

        // a homework to read: the list reloads, shows it and then closes the send screen
        Activity send = send(list, TITLE, CONTENT, null);
        View row = row(list, TITLE);
        assertTrue(AppStart.texts(list), texts(row).contains("[发布到：3年级1班]") && texts(row).contains("[0] [/2]"));
        assertTrue(AppStart.texts(list), !AppStart.texts(list).contains("暂未发布作业通知"));
        assertTrue(send.isFinishing());

        // the row opens the details (a homework to read: AssignmentDetailsSubmitActivity)
        Activity details = open(list, TITLE);
        assertTrue(details.toString(), details instanceof AssignmentDetailsSubmitActivity);
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, CONTENT, 5000) != null);
        assertTrue(AppStart.texts(details), AppStart.texts(details).contains("[3年级1班] [0/2]")); // read / students of class 101

        // a homework to hand in by a closing time opens in AssignmentDetailsActivity; the closing
        // time is next year, on a day of the year before today's (as January's seen in December)
        Date closing = new Date(System.currentTimeMillis() + 360L * 24 * 3600 * 1000);
        String closes = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(closing);
        send(list, TO_HAND_IN, "", closes);
        assertTrue(AppStart.texts(list), texts(row(list, TO_HAND_IN)).contains(closes.substring(5) + "前提交]"));
        details = open(list, TO_HAND_IN);
        assertTrue(details.toString(), details instanceof AssignmentDetailsActivity);
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, "提交时间：" + closes + "前", 5000) != null);
        assertTrue(AppStart.texts(details), AppStart.texts(details).contains("[3年级1班] [0/2]")); // handed in / students

        // the student reads both, sees no 删除, and hands in a text and a picture from 写作业
        screen = login(logout(screen), "student", "654321");
        list = Robolectric.buildActivity(AssignmentActivity.class, new Intent(screen, AssignmentActivity.class)).setup().get();
        AppStart.waitForText(list, TITLE, 5000);
        assertTrue(AppStart.waitForText(open(list, TITLE), CONTENT, 5000) != null);
        details = open(list, TO_HAND_IN);
        assertTrue(AppStart.waitForText(details, "提交时间：" + closes + "前", 5000) != null);
        assertEquals(View.GONE, details.findViewById(R.id.assignment_del).getVisibility());
        details.findViewById(R.id.assignment_xie).performClick();
        send = AppStart.follow(details, 2000);
        assertTrue(send.toString(), send instanceof SendAssignmentActivity);
        ((TextView) send.findViewById(R.id.assignment_content)).setText(ANSWER);
        pickPicture(send);
        send.findViewById(R.id.assignment_send).performClick();
        AppStart.until(send::isFinishing);
        details.findViewById(R.id.assignment_tx).performClick(); // 同学作业: his class's hand-ins, and who has not
        Activity classmates = AppStart.follow(details, 2000);
        assertTrue(AppStart.texts(classmates), AppStart.waitForText(classmates, ANSWER, 5000) != null);
        AppStart.until(() -> AppStart.texts(classmates).contains("[未批阅(1)] [已批阅(0)] [未提交(1)]"));

        // the teacher: one of two handed in; she marks it, and sees who has not
        screen = login(logout(screen), AppStart.ACCOUNT, AppStart.PASSWORD);
        list = Robolectric.buildActivity(AssignmentActivity.class, new Intent(screen, AssignmentActivity.class)).setup().get();
        AppStart.waitForText(list, TO_HAND_IN, 5000);
        assertTrue(AppStart.texts(list), texts(row(list, TO_HAND_IN)).contains("[1] [/2]"));
        details = open(list, TO_HAND_IN);
        Activity classDetails = openClass(details, "[3年级1班] [1/2]");
        assertTrue(classDetails.toString(), classDetails instanceof AssignmentClassDetailsActivity);
        TextView answer = AppStart.waitForText(classDetails, ANSWER, 5000);
        assertTrue(AppStart.texts(classDetails), answer != null && AppStart.texts(classDetails).contains("[李同学]"));
        AppStart.until(() -> AppStart.texts(classDetails).contains("[未批阅(1)] [已批阅(0)] [未提交(1)]"));
        View handIn = (View) answer.getParent();
        ListView handIns = classDetails.findViewById(R.id.sliderLv);
        assertEquals(1, handIns.getCount() - handIns.getHeaderViewsCount() - handIns.getFooterViewsCount());
        assertEquals(View.VISIBLE, handIn.findViewById(R.id.details_iamge).getVisibility()); // the one picture
        handIn.findViewById(R.id.starScore_un_star).findViewById(R.id.star3).performClick();
        handIn.findViewById(R.id.btnConfirmStar).performClick();
        AppStart.until(() -> AppStart.texts(classDetails).contains("[未批阅(0)] [已批阅(1)]"));
        assertEquals(View.VISIBLE, ((View) handIns.getParent()).findViewById(R.id.set_name).getVisibility()); // 暂无答卷
        classDetails.findViewById(R.id.tab_stared).performClick(); // the 已批阅 page reloads as it shows: the marked row
        AppStart.until(() -> AppStart.texts(classDetails).contains("[重新批阅]"));
        classDetails.findViewById(R.id.tab_nosubmit).performClick();
        assertTrue(AppStart.texts(classDetails), AppStart.waitForText(classDetails, "赵同学", 2000) != null);
        Activity again = openClass(details, "[3年级1班] [1/2]"); // the mark is kept
        AppStart.until(() -> AppStart.texts(again).contains("[未批阅(0)] [已批阅(1)]") && AppStart.texts(again).contains(ANSWER));

        // who read the other: the student did, the other student did not
        details = open(list, TITLE);
        Activity readers = openClass(details, "[3年级1班] [1/2]");
        assertTrue(readers.toString(), readers instanceof AssignmentClassReaderActivity);
        AppStart.until(() -> AppStart.texts(readers).contains("[未读 1]"));
        assertTrue(AppStart.texts(readers), AppStart.texts(readers).contains("[已读 1]")
                && AppStart.texts(readers).contains("[李同学]") && AppStart.texts(readers).contains("[赵同学]"));

        // she deletes it from its details: the list drops it, and so does the server's list
        details.findViewById(R.id.assignment_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
        AppStart.until(details::isFinishing);
        list = Robolectric.buildActivity(AssignmentActivity.class, new Intent(screen, AssignmentActivity.class)).setup().get();
        AppStart.waitForText(list, TO_HAND_IN, 5000);
        assertTrue(AppStart.texts(list), !AppStart.texts(list).contains(TITLE));
    }

    /** Logs in on the login screen, through the first-run guide, to TopActivity. */
    static Activity login(Activity screen, String account, String password) {
        screen = AppStart.login(screen, account, password);
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen + AppStart.texts(screen), screen instanceof TopActivity);
        return screen;
    }

    /** Logs out on the settings screen (as MeInformationActivity starts it): the login screen. */
    static Activity logout(Activity top) {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(top, SettingActivity.class)).setup().get();
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // screens started earlier that the test did not follow
        }
        settings.findViewById(R.id.exit_login_bt).performClick();
        Activity login = AppStart.follow(settings, 5000);
        assertTrue(login.toString(), login instanceof LoginActivity);
        return login;
    }

    /** Sends a homework to class 101 from the list's send button; closing is set for one to hand in. */
    private static Activity send(Activity list, String title, String content, String closing) {
        list.findViewById(R.id.assignment_add).performClick();
        Activity send = AppStart.follow(list, 2000);
        assertTrue(send.toString(), send instanceof SendAssignmentActivity);

        // the class picker: tick class 101 (三年级 1班) and confirm
        send.findViewById(R.id.assignment_class_choose).performClick();
        Activity classes = AppStart.follow(send, 2000);
        assertTrue(classes.toString(), classes instanceof SendAssignmentClassActivity);
        TextView class101 = AppStart.waitForText(classes, "三年级 1班", 2000);
        assertTrue(AppStart.texts(classes), class101 != null);
        ((View) class101.getParent()).findViewById(R.id.user_layout).performClick();
        classes.findViewById(R.id.notice_user_add).performClick();
        assertTrue(classes.isFinishing());

        // the subject picker: the first of the teacher's subjects (seed subject 1), by the name that
        // subjects.xml gives it, also on a first login
        send.findViewById(R.id.assignment_subject_choose).performClick();
        Activity subjects = AppStart.follow(send, 2000);
        assertTrue(subjects.toString(), subjects instanceof SendAssignmentSubjectActivity);
        ListView subjectList = subjects.findViewById(R.id.group_list);
        assertTrue(AppStart.texts(subjects), AppStart.waitForText(subjects, "语文", 2000) != null);
        subjectList.performItemClick(subjectList.getChildAt(0), 0, 0);
        assertTrue(subjects.isFinishing());

        ((TextView) send.findViewById(R.id.assignment_title)).setText(title);
        ((TextView) send.findViewById(R.id.assignment_content)).setText(content);
        if (closing != null) {
            ((CheckBox) send.findViewById(R.id.assignment_must_submit)).setChecked(true);
            ((TextView) send.findViewById(R.id.assignment_closing_time)).setText(closing);
        }
        send.findViewById(R.id.assignment_send).performClick();
        assertTrue(AppStart.texts(list), AppStart.waitForText(list, title, 5000) != null);
        return send;
    }

    /** The list's row of a homework. */
    private static View row(Activity list, String title) {
        View row = AppStart.waitForText(list, title, 2000);
        ListView sliderLv = list.findViewById(R.id.sliderLv);
        while (row.getParent() != sliderLv) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps a homework's row on the list: its details. */
    private static Activity open(Activity list, String title) {
        ListView sliderLv = list.findViewById(R.id.sliderLv);
        View row = row(list, title);
        int position = sliderLv.getPositionForView(row);
        sliderLv.performItemClick(row, position, 0);
        return AppStart.follow(list, 2000);
    }

    /** Taps the details' class row (once it shows counts) for the class's hand-ins or readers. */
    private static Activity openClass(Activity details, String counts) {
        AppStart.until(() -> AppStart.texts(details).contains(counts));
        ((View) AppStart.find(details.getWindow().getDecorView(), "3年级1班").getParent())
                .findViewById(R.id.group_item_layout).performClick();
        return AppStart.follow(details, 2000);
    }

    /** A picture in the phone's media store, picked on the picture picker that the album button opens. */
    private static void pickPicture(Activity send) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "poem.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        android.net.Uri picture = send.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        java.io.OutputStream out = send.getContentResolver().openOutputStream(picture);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        send.findViewById(R.id.assignment_album).performClick();
        Activity picker = AppStart.follow(send, 2000);
        GridView photos = picker.findViewById(R.id.gv_photos);
        AppStart.until(() -> photos.getChildCount() == 1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        picker.findViewById(R.id.tv_selected_done).performClick();
        shadowOf(send).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, ((GridView) send.findViewById(R.id.assignment_images)).getAdapter().getCount());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        AppStart.texts(view, out);
        return out.toString();
    }
}
