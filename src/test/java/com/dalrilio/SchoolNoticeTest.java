package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.school.SchoolNoticeActivity;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.fenvavio.R;
import com.velnora.cb.usemars.MarsControl;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The school-notice job: the seed teacher sends a text notice to class 101 from the class group
 * chat's notice button, then finds it in the notice list and opens it (web API schoolinformation).
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolNoticeTest {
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
    public void theTeacherSendsANoticeToHisClassAndFindsItInTheList() {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        assertTrue(top.toString(), top instanceof TopActivity);
        AppStart.until(() -> !MarsControl.getSingleton().groupInfoList.isEmpty());

        // the class group's chat, opened as the groups tab (ContactsGroupFragment) opens it; its
        // notice button starts the send screen with the group (groupid, groupname)
        Activity chat = Robolectric.buildActivity(ChatSingleMars.class, new Intent(top, ChatSingleMars.class)
                .putExtra("type", 2).putExtra("userid", 101L).putExtra("groupName", "3年级1班")).setup().get();
        chat.findViewById(R.id.notice_add).performClick();
        Activity send = AppStart.follow(chat, 2000);
        assertTrue(send.toString(), send instanceof SendSchoolNoticeActivity);
        TextView count = send.findViewById(R.id.grunt_num);
        AppStart.until(() -> count.getText().toString().equals("(3)")); // the class's members: the teacher and the two students
        ((TextView) send.findViewById(R.id.notice_title)).setText("家长会");
        ((TextView) send.findViewById(R.id.notice_content)).setText("周五下午三点开家长会");
        assertTrue(send.findViewById(R.id.notice_add).isEnabled());
        send.findViewById(R.id.notice_add).performClick();
        AppStart.until(send::isFinishing); // sent ("Result": true)

        // the notice list (no screen of the app starts it): received first, then the sent tab
        SchoolNoticeActivity list = Robolectric.buildActivity(SchoolNoticeActivity.class,
                new Intent(top, SchoolNoticeActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.sliderLv);
        AppStart.until(() -> AppStart.texts(list).contains("[家长会] [周五下午三点开家长会]")); // the teacher is in class 101 too
        assertEquals(View.VISIBLE, list.findViewById(R.id.school_notice_item_wei).getVisibility()); // unread
        list.findViewById(R.id.notice_hair).performClick();
        AppStart.until(() -> list.findViewById(R.id.school_notice_item_wei) != null && AppStart.texts(list).contains("[家长会] [周五下午三点开家长会]")
                && list.findViewById(R.id.school_notice_item_wei).getVisibility() == View.GONE);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(AppStart.texts(list), AppStart.texts(list).contains("[王老师]"));

        // its row opens the details (getInformationInfo)
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity details = AppStart.follow(list, 2000);
        assertTrue(details.toString(), details instanceof SchoolNoticeDetailsActivity);
        TextView content = details.findViewById(R.id.notice_detail_content);
        AppStart.until(() -> content.getText().toString().equals("周五下午三点开家长会"));
        assertEquals("家长会", ((TextView) details.findViewById(R.id.notice_detail_title)).getText().toString());
    }
}
