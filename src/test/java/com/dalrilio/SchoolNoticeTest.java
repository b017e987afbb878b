package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.school.SendSchoolNoticeGroupActivity;
import com.dalrilio.school.SendSchoolNoticeGroupUserActivity;
import com.dalrilio.school.SchoolNoticeActivity;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.fenvavio.R;
import com.renlelin.bean.Category;
import com.velnora.cb.usemars.MarsControl;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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
        // The group list arrives after login, and the class chat is opened only once it is there.
        AppStart.until(() -> !MarsControl.getSingleton().groupInfoList.isEmpty());

        // the class group's chat, opened as the groups tab (ContactsGroupFragment) opens it; its
        // notice button starts the send screen with the group (groupid, groupname)
        Activity chat = Robolectric.buildActivity(ChatSingleMars.class, new Intent(top, ChatSingleMars.class)
                .putExtra("type", 2).putExtra("userid", 101L).putExtra("groupName", "3年级1班")).setup().get();
        // The notice button starts the send screen with this group as the receivers.
        chat.findViewById(R.id.notice_add).performClick();
        Activity send = AppStart.follow(chat, 2000);
        assertTrue(send.toString(), send instanceof SendSchoolNoticeActivity);
        TextView count = send.findViewById(R.id.grunt_num);
        AppStart.until(() -> count.getText().toString().equals("(3)")); // the class's members: the teacher and the two students
        ((TextView) send.findViewById(R.id.notice_title)).setText("家长会");
        ((TextView) send.findViewById(R.id.notice_content)).setText("   ");
        assertFalse(send.findViewById(R.id.notice_add).isEnabled()); // a notice with no content is refused
        ((TextView) send.findViewById(R.id.notice_content)).setText("周五下午三点开家长会");
        assertTrue(send.findViewById(R.id.notice_add).isEnabled());
        send.findViewById(R.id.notice_add).performClick();
        AppStart.until(send::isFinishing); // sent ("Result": true)

        // the notice list (no screen of the app starts it): received first, then the sent tab
        SchoolNoticeActivity list = Robolectric.buildActivity(SchoolNoticeActivity.class,
                new Intent(top, SchoolNoticeActivity.class)).setup().get();
        // The list's notices start after a header row, so the first notice is child and position
        // 1.
        ListView rows = list.findViewById(R.id.sliderLv);
        AppStart.until(() -> AppStart.texts(list).contains("[家长会] [周五下午三点开家长会]")); // the teacher is in class 101 too
        assertEquals(View.VISIBLE, list.findViewById(R.id.school_notice_item_wei).getVisibility()); // unread
        // notice_hair switches to the sent tab. A sent notice shows no unread mark, which also
        // tells that the tab has changed.
        list.findViewById(R.id.notice_hair).performClick();
        AppStart.until(() -> list.findViewById(R.id.school_notice_item_wei) != null && AppStart.texts(list).contains("[家长会] [周五下午三点开家长会]")
                && list.findViewById(R.id.school_notice_item_wei).getVisibility() == View.GONE);
        // One notice is sent, with headers and footers not counted.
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

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's screen: the list shows two notices
    public void theStudentOpensTheNoticeCardInHisClassChatAndReadsIt() throws Exception {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), "student", "654321"));
        assertTrue(top.toString(), top instanceof TopActivity);
        AppStart.until(() -> !MarsControl.getSingleton().groupInfoList.isEmpty());
        // his class's chat (class groups show to teachers only: opened by the intent the groups tab builds)
        Activity chat = Robolectric.buildActivity(ChatSingleMars.class, new Intent(top, ChatSingleMars.class)
                .putExtra("type", 2).putExtra("userid", 101L).putExtra("groupName", "3年级1班")).setup().get();

        // the teacher sends two notices from her phone: the server tells the student in the class chat (1/25)
        OkHttpClient http = new OkHttpClient();
        String base = "http://127.0.0.1:" + server.port();
        String login = http.newCall(new Request.Builder().url(base + "/login?account=teacher&password=123456").build()).execute().body().string();
        // The session key is cut from the login reply, and (?s) lets the match span lines. If
        // there is no key, the whole reply is kept and the later calls fail.
        String key = login.replaceAll("(?s).*sessionkey=(\\w+).*", "$1");
        byte[] wav = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.hprompt).readAllBytes(); // the first with a clip she recorded
        // The upload replies with the clip's resource id, which the first notice names as Resid.
        String clip = http.newCall(new Request.Builder().url(base + "/upload?sessionkey=" + key + "&name=voice.wav").post(RequestBody.create(null, wav)).build()).execute().body().string();
        // Both notices go to 10001 and 10002, and only the first carries the clip.
        for (String notice : new String[] {"\"Title\":\"植树\",\"Content\":\"周三下午去植树\",\"Audios\":{\"Resid\":\"" + clip + "\",\"FileName\":\"voice.wav\",\"Duration\":1}", "\"Title\":\"春游\",\"Content\":\"下周二去植物园春游\""}) {
            String sent = http.newCall(new Request.Builder().url(base + "/api/schoolinformation/createInformation").post(new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("UserId", "10001").addFormDataPart("SessionKey", key).addFormDataPart("OS", "2")
                    .addFormDataPart("Data", "{\"SchoolId\":1,\"SendTo\":\"10001,10002\"," + notice + "}").build()).build()).execute().body().string();
            assertTrue(sent, sent.contains("\"Result\":true"));
        }
        // The later notice, 春游, shows in the class chat as a card, and its text sitting in
        // txt_title tells the card apart from a plain message.
        TextView card = AppStart.waitForText(chat, "春游", 5000);
        assertTrue(AppStart.texts(chat), card != null && card.getId() == R.id.txt_title);
        top.findViewById(R.id.main_information).performClick(); // its row in 最近 shows the notice's title
        assertTrue(AppStart.texts(top), AppStart.waitForText(top, "[校内通知]春游", 5000) != null);

        // the card opens the notice; reading it marks it read
        ((View) card.getParent()).performClick();
        Activity details = AppStart.follow(chat, 2000);
        assertTrue(details.toString(), details instanceof SchoolNoticeDetailsActivity);
        TextView content = details.findViewById(R.id.notice_detail_content);
        AppStart.until(() -> content.getText().toString().equals("下周二去植物园春游"));
        SchoolNoticeActivity list = Robolectric.buildActivity(SchoolNoticeActivity.class,
                new Intent(top, SchoolNoticeActivity.class)).setup().get();
        // This list is built after the details screen opened the notice, so it must show the
        // notice as read.
        AppStart.until(() -> list.findViewById(R.id.school_notice_item_wei) != null && AppStart.texts(list).contains("[春游]"));
        assertEquals(View.GONE, list.findViewById(R.id.school_notice_item_wei).getVisibility());
        assertTrue(AppStart.texts(list), AppStart.texts(list).contains("[植树]")); // the list shows both rows

        // the old notice list, started by the intent its friends page builds, lists it read too
        Activity old = Robolectric.buildActivity(NoticeListActivity_2.class, new Intent(top, NoticeListActivity_2.class)
                .putExtra("group", new Category("校内通知"))).setup().get();
        TextView row = AppStart.waitForText(old, "春游", 5000);
        assertTrue(AppStart.texts(old), row != null);
        // The unread mark sits in the same row as the title.
        assertEquals(View.GONE, ((View) row.getParent()).findViewById(R.id.notice_name_wei).getVisibility());
        // the other opens the old details (get_school_inform_detail), with 播放 for its clip, which plays
        View item = AppStart.waitForText(old, "植树", 2000); // its row in the shown tab's list
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ((ListView) item.getParent()).performItemClick(item, ((ListView) item.getParent()).getPositionForView(item), 0);
        Activity oldDetails = AppStart.follow(old, 2000);
        assertTrue(oldDetails.toString(), oldDetails instanceof NoticeDetailActivity);
        assertTrue(AppStart.texts(oldDetails), AppStart.waitForText(oldDetails, "周三下午去植树", 5000) != null);
        assertTrue(AppStart.texts(oldDetails), AppStart.texts(oldDetails).contains("[植树]") && AppStart.texts(oldDetails).contains("[王老师]"));
        ImageView play = oldDetails.findViewById(R.id.iv_voice);
        // A notice with a clip shows the play icon, and tapping it swaps in the stop icon.
        assertTrue(play.isShown() && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.word_play);
        play.performClick();
        assertEquals(R.drawable.ico_voice_stop, shadowOf(play.getDrawable()).getCreatedFromResId());

        // the chat's notice button shows to him too, but the server refuses a student's notice
        chat.findViewById(R.id.notice_add).performClick();
        Activity send = AppStart.follow(chat, 2000);
        assertTrue(send.toString(), send instanceof SendSchoolNoticeActivity);
        TextView count = send.findViewById(R.id.grunt_num);
        AppStart.until(() -> count.getText().toString().equals("(3)"));
        ((TextView) send.findViewById(R.id.notice_title)).setText("借书");
        ((TextView) send.findViewById(R.id.notice_content)).setText("明天都来借书");
        // The send screen lets the student send, and only the server's reply stops him.
        send.findViewById(R.id.notice_add).performClick();
        AppStart.until(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the send screen stays open with its text.
        assertFalse(send.isFinishing());
    }

    @Test
    public void theDirectorSendsASchoolNoticeToAClassGroupAndItsMembersReceiveIt() {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), "director", "112233"));
        assertTrue(top.toString(), top instanceof TopActivity);
        // the notice list (no screen of the app starts it): its send button, then the school's groups
        SchoolNoticeActivity list = Robolectric.buildActivity(SchoolNoticeActivity.class,
                new Intent(top, SchoolNoticeActivity.class)).setup().get();
        AppStart.until(() -> list.findViewById(R.id.notice_add).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.notice_add).performClick();
        Activity send = AppStart.follow(list, 2000);
        assertTrue(send.toString(), send instanceof SendSchoolNoticeActivity);
        send.findViewById(R.id.send_grunt_layout).performClick();
        Activity groups = AppStart.follow(send, 2000);
        assertTrue(groups.toString(), groups instanceof SendSchoolNoticeGroupActivity);
        // Each group's label carries its member count: three in 3年级1班 and one in 3年级2班.
        TextView group = AppStart.waitForText(groups, "3年级1班(3人)", 5000);
        assertTrue(AppStart.texts(groups), group != null && AppStart.texts(groups).contains("3年级2班(1人)"));
        ListView rows = groups.findViewById(R.id.group_list);
        // The first row is 3年级1班.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity members = AppStart.follow(groups, 2000);
        assertTrue(members.toString(), members instanceof SendSchoolNoticeGroupUserActivity);
        TextView confirm = members.findViewById(R.id.notice_user_add);
        AppStart.until(() -> confirm.getText().toString().equals("确定(3)")); // the class's members, all picked at first
        // Confirming goes back to the send screen, whose count then shows the three picked, with
        // no result handed back by hand.
        confirm.performClick();
        TextView count = send.findViewById(R.id.grunt_num);
        AppStart.until(() -> count.getText().toString().equals("(3)"));
        ((TextView) send.findViewById(R.id.notice_title)).setText("运动会");
        ((TextView) send.findViewById(R.id.notice_content)).setText("全校运动会下周五举行");
        send.findViewById(R.id.notice_add).performClick();
        AppStart.until(send::isFinishing);

        // a member of the class, the student, finds it received and unread
        TopActivity.topActivity.adapter.updateFlag(); // logged out, as the settings' logout marks the stored account
        AppStart.freshProcess();
        // The student's login starts from the launcher screen, which reaches the login screen
        // within the longer wait.
        Activity student = AppStart.login(AppStart.follow(Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get(), 5000), "student", "654321");
        // The guide may or may not show here, so both cases are taken.
        student = student instanceof LoginGuideActivity ? AppStart.leaveGuide(student) : student;
        SchoolNoticeActivity received = Robolectric.buildActivity(SchoolNoticeActivity.class,
                new Intent(student, SchoolNoticeActivity.class)).setup().get();
        AppStart.until(() -> AppStart.texts(received).contains("[运动会] [全校运动会下周五举行]") && AppStart.texts(received).contains("[张主任]"));
        // The student has not opened the notice, so it shows as unread.
        assertEquals(View.VISIBLE, received.findViewById(R.id.school_notice_item_wei).getVisibility());
    }
}
