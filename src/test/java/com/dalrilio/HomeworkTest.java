package com.dalrilio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.assignment.AssignmentActivity;
import com.dalrilio.assignment.AssignmentDetailsSubmitActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.assignment.SendAssignmentClassActivity;
import com.dalrilio.assignment.SendAssignmentSubjectActivity;
import com.fenvavio.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The homework job: the seed teacher sends a homework to class 101 on the send screen (web action
 * schoolhomework/sendHomework), the homework list reloads and shows it (getMySendHomework), and
 * its row opens the details (getHomeworkInfo) with the class's read count.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private static final String TITLE = "抄写第一课生字", CONTENT = "每个字写三遍";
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
    public void theTeacherSendsAHomeworkToAClassAndItIsOnHerList() {
        Activity screen = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen.toString(), screen instanceof TopActivity);

        // as ClassHomeWorkActivity starts it (R.id.class_homework_zuoye); nothing sent yet
        Activity list = Robolectric.buildActivity(AssignmentActivity.class,
                new Intent(screen, AssignmentActivity.class)).setup().get();
        assertTrue(AppStart.texts(list), AppStart.waitForText(list, "暂未发布作业通知", 5000) != null);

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

        // the subject picker: the first of the teacher's subjects (seed subject 1; shown by id, as
        // the local store holds no subjects.xml with their names)
        send.findViewById(R.id.assignment_subject_choose).performClick();
        Activity subjects = AppStart.follow(send, 2000);
        assertTrue(subjects.toString(), subjects instanceof SendAssignmentSubjectActivity);
        ListView subjectList = subjects.findViewById(R.id.group_list);
        AppStart.waitForText(subjects, "1", 2000);
        subjectList.performItemClick(subjectList.getChildAt(0), 0, 0);
        assertTrue(subjects.isFinishing());

        ((TextView) send.findViewById(R.id.assignment_title)).setText(TITLE);
        ((TextView) send.findViewById(R.id.assignment_content)).setText(CONTENT);
        send.findViewById(R.id.assignment_send).performClick();

        // the list reloads, shows the homework and then closes the send screen
        TextView row = AppStart.waitForText(list, TITLE, 5000);
        assertTrue(AppStart.texts(list), row != null);
        assertTrue(AppStart.texts(list), AppStart.texts(list).contains("[发布到：3年级1班]") && AppStart.texts(list).contains("[0] [/1]"));
        assertTrue(AppStart.texts(list), !AppStart.texts(list).contains("暂未发布作业通知"));
        assertTrue(send.isFinishing());

        // the row opens the details (a homework to read: AssignmentDetailsSubmitActivity)
        ListView sliderLv = list.findViewById(R.id.sliderLv);
        int position = sliderLv.getPositionForView(row);
        sliderLv.performItemClick(sliderLv.getChildAt(position - sliderLv.getFirstVisiblePosition()), position, 0);
        Activity details = AppStart.follow(list, 2000);
        assertTrue(details.toString(), details instanceof AssignmentDetailsSubmitActivity);
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, CONTENT, 5000) != null);
        assertTrue(AppStart.texts(details), AppStart.texts(details).contains("[" + TITLE + "]"));
        assertTrue(AppStart.texts(details), AppStart.texts(details).contains("[3年级1班] [0/1]")); // read / students of class 101
    }
}
