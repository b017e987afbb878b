package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.RobolectricTestRunner;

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
}
