package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.fenvavio.R;
import com.renlelin.bean.ChatSingleBean;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The contacts-and-chat job: the seed teacher's friend list from the long link, and a chat to the friend. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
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
    public void theFriendListShowsTheSeedFriendAndAChatToHimIsSent() {
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        assertTrue(screen.toString(), screen instanceof TopActivity);
        // the messages tab, then its contacts tab: the friends come over the long link (group 1 cmd 4)
        screen.findViewById(R.id.main_information).performClick();
        screen.findViewById(R.id.contacts_tab_friend).performClick();
        TextView friend = AppStart.waitForText(screen, "李同学", 5000);
        assertTrue(AppStart.texts(screen), friend != null);

        // the friend's row opens his profile (group 1 cmd 3), whose send button opens the chat
        ((View) friend.getParent()).performClick();
        screen = AppStart.follow(screen, 2000);
        assertTrue(screen.toString(), screen instanceof ContactFriendInfoActivity);
        assertTrue(AppStart.texts(screen), AppStart.waitForText(screen, "李同学", 5000) != null);
        screen.findViewById(R.id.btn_send).performClick();
        screen = AppStart.follow(screen, 2000);
        assertTrue(screen.toString(), screen instanceof ChatSingleMars);

        // a text chat (group 1 cmd 13): shown at once, then marked sent with the server's message id
        ((TextView) screen.findViewById(R.id.et_msg)).setText("明天交作业");
        screen.findViewById(R.id.send_btn).performClick();
        TextView sent = AppStart.waitForText(screen, "明天交作业", 5000);
        assertTrue(AppStart.texts(screen), sent != null);
        ChatSingleMars chat = (ChatSingleMars) screen;
        ChatSingleBean last = chat.chatArrayList.get(chat.chatArrayList.size() - 1);
        long end = System.currentTimeMillis() + 5000;
        while (last.getItemid() <= 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(String.valueOf(last.getItemid()), last.getItemid() > 0);
        assertEquals(0, last.getSuccess());
        assertEquals(AppStart.texts(screen), View.GONE, ((View) sent.getParent()).findViewById(R.id.chat_fail).getVisibility());
    }

    @Test
    public void theGroupsTabListsTheTeachersClassGroupsAndASearchFindsOne() {
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        // the groups tab (group 1 cmd 17): the class groups under their school
        screen.findViewById(R.id.main_information).performClick();
        screen.findViewById(R.id.contacts_tab_group).performClick();
        assertTrue(AppStart.texts(screen), AppStart.waitForText(screen, "3年级2班", 5000) != null);
        assertTrue(AppStart.texts(screen), AppStart.find(screen.getWindow().getDecorView(), "3年级1班") != null);
        assertTrue(AppStart.texts(screen), AppStart.find(screen.getWindow().getDecorView(), "实验小学") != null);

        // its search bar: a member's name finds the group he is in (group 1 cmd 32)
        screen.findViewById(R.id.ly_search).performClick();
        screen = AppStart.follow(screen, 2000);
        ((TextView) screen.findViewById(R.id.edt_search)).setText("李同");
        assertTrue(AppStart.texts(screen), AppStart.waitForText(screen, "3年级1班", 5000) != null);
        assertTrue(AppStart.texts(screen), AppStart.find(screen.getWindow().getDecorView(), "3年级2班") == null);
    }

    @Test
    public void theTeacherAsksAStudentOfHisClassToBeFriendsAndTheStudentAccepts() {
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        // the groups tab, class 3年级2班's chat, its members (schoolinformation getGroupMembers)
        screen.findViewById(R.id.main_information).performClick();
        screen.findViewById(R.id.contacts_tab_group).performClick();
        ((View) AppStart.waitForText(screen, "3年级2班", 5000).getParent()).findViewById(R.id.ly_group_item).performClick();
        screen = AppStart.follow(screen, 2000);
        assertTrue(screen.toString(), screen instanceof ChatSingleMars);
        screen.findViewById(R.id.main_header_function).performClick();
        screen = AppStart.follow(screen, 2000);
        tapRow(AppStart.waitForText(screen, "赵同学", 5000));
        screen = AppStart.follow(screen, 2000);
        assertTrue(screen.toString(), screen instanceof ContactFriendInfoActivity);
        assertTrue(AppStart.texts(screen), AppStart.waitForText(screen, "赵同学", 5000) != null); // his profile (group 1 cmd 3)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_addFriend).getVisibility()); // not a friend yet

        // the request: refused with no words, sent with some (the older library's NConnAddFriend)
        screen.findViewById(R.id.btn_addFriend).performClick();
        Activity verify = AppStart.follow(screen, 2000);
        ((TextView) verify.findViewById(R.id.edt_verify)).setText(" ");
        verify.findViewById(R.id.btn_verify_send).performClick();
        assertEquals("请输入验证信息", ShadowToast.getTextOfLatestToast());
        ((TextView) verify.findViewById(R.id.edt_verify)).setText("我是王老师，加个好友");
        verify.findViewById(R.id.btn_verify_send).performClick();
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());

        // the student logs in (the teacher logged out): the request waits in his new friends
        Activity student = switchUser("student2", "778899");
        student.findViewById(R.id.main_information).performClick();
        student.findViewById(R.id.contacts_tab_friend).performClick();
        // the new-friends row shows the request's mark; it opens the requests
        AppStart.until(() -> student.findViewById(R.id.txt_new_friend_num) != null
                && student.findViewById(R.id.txt_new_friend_num).getVisibility() == View.VISIBLE);
        tapRow((TextView) student.findViewById(R.id.txt_new_friend_num));
        Activity applies = AppStart.follow(student, 2000);
        assertTrue(AppStart.texts(applies), AppStart.waitForText(applies, "我是王老师，加个好友", 5000) != null);
        applies.findViewById(R.id.btn_add).performClick();
        assertEquals("已添加王老师为好友", ShadowToast.getTextOfLatestToast());
        // both are friends now: in his list, and in the teacher's when he is back
        assertTrue(AppStart.texts(student), AppStart.waitForText(student, "王老师", 5000) != null);
        Activity teacher = switchUser(AppStart.ACCOUNT, AppStart.PASSWORD);
        teacher.findViewById(R.id.main_information).performClick();
        teacher.findViewById(R.id.contacts_tab_friend).performClick();
        assertTrue(AppStart.texts(teacher), AppStart.waitForText(teacher, "赵同学", 5000) != null);
    }

    /** Logs out (as the settings' logout marks the stored account) and logs in as another user. */
    private static Activity switchUser(String account, String password) {
        TopActivity.topActivity.adapter.updateFlag();
        AppStart.freshProcess();
        // the launcher starts the app again: privacy agreed and storage granted before
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity login = AppStart.follow(loading.get(), 5000);
        loading.pause().stop().destroy(); // it finished itself: the system ends it
        Activity top = AppStart.login(login, account, password);
        return top instanceof LoginGuideActivity ? AppStart.leaveGuide(top) : top;
    }

    /** Taps the row that holds text (the nearest view up from it that takes clicks). */
    private static void tapRow(TextView text) {
        assertTrue("no such row", text != null);
        View row = text;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
