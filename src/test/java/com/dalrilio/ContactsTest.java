package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.fenvavio.R;
import com.photoselector.model.PhotoModel;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.util.OverallSituation;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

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
        // The bean added last is the one just sent. It is polled itself below, so the server's id
        // must be written into this same object.
        ChatSingleBean last = chat.chatArrayList.get(chat.chatArrayList.size() - 1);
        long end = System.currentTimeMillis() + 5000;
        // Until the answer arrives the id is 0 or less. The deadline is wall time, while each pass
        // moves the paused main looper on 100 ms so the reply's callback can run.
        while (last.getItemid() <= 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(String.valueOf(last.getItemid()), last.getItemid() > 0);
        // A success of 0, with chat_fail hidden, is the sent state.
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
        // The partial name matches a member of 3年级1班 only, so the other class must not be listed.
        assertTrue(AppStart.texts(screen), AppStart.find(screen.getWindow().getDecorView(), "3年级2班") == null);
    }

    @Test
    public void theTeacherAsksAStudentOfHisClassToBeFriendsAndTheStudentAcceptsAndDeclinesAnother() throws Exception {
        // 李同学's request goes first, so the student later has two waiting. This phone stays open to
        // hear the refusal.
        Phone li = new Phone(server, "student", "654321"); // 李同学 asks the student first
        // Only msg is URL-encoded, as it is the one value that is not ASCII.
        li.get("/im/addfriend?sessionkey=" + li.session + "&userid=10004&msg=" + java.net.URLEncoder.encode("一起做作业吧", "UTF-8"));
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        // the groups tab, class 3年级1班's chat, its members (schoolinformation getGroupMembers)
        screen.findViewById(R.id.main_information).performClick();
        screen.findViewById(R.id.contacts_tab_group).performClick();
        ((View) AppStart.waitForText(screen, "3年级1班", 5000).getParent()).findViewById(R.id.ly_group_item).performClick();
        screen = AppStart.follow(screen, 2000);
        assertTrue(screen.toString(), screen instanceof ChatSingleMars);
        assertEquals("3年级1班", ((TextView) screen.findViewById(R.id.main_header_name)).getText().toString());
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

        // the student logs in (the teacher logged out): both requests wait in his new friends
        Activity student = switchUser("student2", "246810");
        student.findViewById(R.id.main_information).performClick();
        student.findViewById(R.id.contacts_tab_friend).performClick();
        // the new-friends row shows the requests' mark (counted as each one's push comes); it opens the requests
        AppStart.until(() -> student.findViewById(R.id.txt_new_friend_num) != null
                && student.findViewById(R.id.txt_new_friend_num).getVisibility() == View.VISIBLE
                && "2".equals(((TextView) student.findViewById(R.id.txt_new_friend_num)).getText().toString()));
        // The tab's dot is set by the same two pushes that brought the count to 2.
        assertEquals(View.VISIBLE, ((TopActivity) student).main_information_point.getVisibility());
        tapRow((TextView) student.findViewById(R.id.txt_new_friend_num));
        Activity applies = AppStart.follow(student, 2000);
        ((View) AppStart.waitForText(applies, "我是王老师，加个好友", 5000).getParent()).findViewById(R.id.btn_add).performClick();
        assertEquals("已添加王老师为好友", ShadowToast.getTextOfLatestToast());
        // 李同学's, still waiting, is declined with 删除: he is told so, and none is left
        ((View) AppStart.waitForText(applies, "一起做作业吧", 5000).getParent()).findViewById(R.id.item_delete).performClick();
        // The refusal reaches 李同学 as a push of cmd 15 whose JSON content has result refuse.
        assertEquals("refuse", new org.json.JSONObject(li.push(15, 5000).getContent()).getString("result"));
        li.close();
        // With both requests handled, the empty text shows.
        assertEquals(View.VISIBLE, applies.findViewById(R.id.txt_new_friend_empty).getVisibility());
        applies.finish(); // back on his contacts, no mark
        AppStart.follow(applies, 500);
        assertTrue(((TextView) student.findViewById(R.id.txt_new_friend_num)).getVisibility() != View.VISIBLE);
        // both are friends now: in his list, and in the teacher's when he is back
        assertTrue(AppStart.texts(student), AppStart.waitForText(student, "王老师", 5000) != null);
        Activity teacher = switchUser(AppStart.ACCOUNT, AppStart.PASSWORD);
        teacher.findViewById(R.id.main_information).performClick();
        teacher.findViewById(R.id.contacts_tab_friend).performClick();
        assertTrue(AppStart.texts(teacher), AppStart.waitForText(teacher, "赵同学", 5000) != null);
    }

    /** Logs out (as the settings' logout marks the stored account) and logs in as another user. */
    private static Activity switchUser(String account, String password) {
        // Marks the stored account logged out before the process restarts, so the launch leads to
        // the login screen rather than home.
        TopActivity.topActivity.adapter.updateFlag();
        AppStart.freshProcess();
        // the launcher starts the app again: privacy agreed and storage granted before
        Activity loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Activity login = AppStart.follow(loading, 5000);
        Activity top = AppStart.login(login, account, password);
        // The guide may or may not follow a login, so it is left only when shown.
        return top instanceof LoginGuideActivity ? AppStart.leaveGuide(top) : top;
    }

    /** Taps the row that holds text (the nearest view up from it that takes clicks). */
    private static void tapRow(TextView text) {
        assertTrue("no such row", text != null);
        View row = text;
        // The text must sit inside a view that takes clicks. The walk goes up one parent at a time
        // to the first such view, which may be the text itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void aMessageForAClosedChatIsListedUnreadAndShownWhenTheChatOpens() throws Exception {
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        screen.findViewById(R.id.main_information).performClick();
        // the student writes while the teacher's chat with him is closed (push 1/13)
        Phone student = new Phone(server, "student", "654321");
        // Type 1 is a text chat. 10001 is the teacher whose screen lists it.
        student.chat(10001, "明天几点到校？", 1);
        TextView row = AppStart.waitForText(screen, "明天几点到校？", 5000);
        assertTrue(AppStart.texts(screen), row != null);
        View item = (View) row.getParent();
        // One unread on the row, and the tab's dot, while the chat is closed.
        assertEquals("1", ((TextView) item.findViewById(R.id.recent_item_num)).getText().toString());
        assertEquals(View.VISIBLE, ((TopActivity) screen).main_information_point.getVisibility());

        // the row opens the chat, which reads the message from the local store
        ListView list = screen.findViewById(R.id.contacts_recent_list);
        list.performItemClick(item, list.getPositionForView(item), 0);
        Activity chat = AppStart.follow(screen, 2000);
        assertTrue(chat.toString(), chat instanceof ChatSingleMars);
        assertTrue(AppStart.texts(chat), AppStart.waitForText(chat, "明天几点到校？", 5000) != null);
        // Opening the chat clears the row's unread count.
        assertEquals(View.GONE, item.findViewById(R.id.recent_item_num).getVisibility());
        student.close();
    }

    @Test
    public void aPictureIsSentAndReceivedAndAVoiceClipIsPlayedAndOneRecordedIsSent() throws Exception {
        // the device decodes only real pictures (Robolectric makes one up for any path otherwise)
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        screen.findViewById(R.id.main_information).performClick();
        // the student sends a picture (uploaded, then a chat of its resource): the teacher's chat
        // fetches it (1/105, then the file) and shows it
        Phone student = new Phone(server, "student", "654321");
        byte[] png = png(40, 30);
        String resid = student.upload(png, "desk.png");
        // The content is JSON naming the uploaded resource, its size as a string and the file
        // name. Type 3 marks a picture.
        student.chat(10001, "{\"resid\":\"" + resid + "\",\"filesize\":\"" + png.length + "\",\"filename\":\"desk.png\"}", 3);
        View row = (View) AppStart.waitForText(screen, "李同学", 5000).getParent();
        ListView list = screen.findViewById(R.id.contacts_recent_list);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity chat = AppStart.follow(screen, 2000);
        File received = new File(OverallSituation.PhotoPATH + "desk.png");
        // Waits until the whole file is written, matching the uploaded PNG's byte count.
        AppStart.until(() -> received.length() == png.length);

        // the teacher picks a picture of the album (the input tapped first, as on a device) and sends it
        View input = chat.findViewById(R.id.et_msg);
        input.requestFocusFromTouch();
        shadowOf(chat).setCurrentFocus(input); // Robolectric's window reports focus only when told
        chat.findViewById(R.id.iv_album).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File picked = new File(chat.getExternalFilesDir(null), "board.png");
        java.nio.file.Files.write(picked.toPath(), png(64, 48));
        PhotoModel photo = new PhotoModel();
        photo.setOriginalPath(picked.getPath());
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(photo);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos)); // the album's answer
        // compressed, uploaded and sent (the server's message id replaces the large temporary one), it arrives on the student's
        // phone as a picture message whose file can be fetched
        ChatSingleMars open = (ChatSingleMars) chat;
        // Two entries: the received picture and the one just sent. An id below 1000 is the
        // server's and the temporary one is larger, so this waits for the replacement.
        AppStart.until(() -> open.chatArrayList.size() == 2 && open.chatArrayList.get(1).getItemid() > 0
                && open.chatArrayList.get(1).getItemid() < 1000);
        ClientConnMessage.CommonMessage got = student.push(13, 5000);
        assertEquals(3, got.getContentTypeValue());
        org.json.JSONObject content = new org.json.JSONObject(got.getContent());
        byte[] file = student.download(content.getString("resid"));
        // filesize is a decimal string and must equal the downloaded length.
        assertEquals(Long.parseLong(content.getString("filesize")), file.length);
        assertTrue(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file)) != null); // a picture

        // a voice clip (type 4, with its length) to the open chat is saved where the chat plays received clips from
        byte[] clip = new byte[3000];
        String clipResid = student.upload(clip, "hello.wav");
        student.chat(10001, "{\"resid\":\"" + clipResid + "\",\"filesize\":\"3000\",\"filename\":\"hello.wav\",\"duration\":\"2\"}", 4);
        File clipFile = new File(OverallSituation.IMAGEPATH + "hello.wav");
        AppStart.until(() -> clipFile.length() == clip.length);
        // tapped, it plays, its icon animating
        ArrayList<DataSource> played = new ArrayList<DataSource>();
        // Set before the tap, since the shadow player asks for the info when given its source.
        // Each clip lasts 1000 ms with no preparation delay, and every source asked for is
        // recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        View clipRow = (View) AppStart.waitForText(chat, "2S", 5000).getParent();
        clipRow.findViewById(R.id.messagedetail).performClick();
        assertTrue(played.contains(DataSource.toDataSource(clipFile.getPath())));
        assertTrue(((AnimationDrawable) ((ImageView) clipRow.findViewById(R.id.q)).getDrawable()).isRunning());

        // the teacher holds 按住说话 over a second: the clip is recorded, uploaded and sent as a voice chat (type 4)
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.microphone).performClick();
        View talk = chat.findViewById(R.id.send_k);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("松开结束", ((TextView) chat.findViewById(R.id.txt_press)).getText().toString());
        // Held 1.2 s of wall time. The duration sent below is "1", the whole seconds.
        long held = System.currentTimeMillis() + 1200;
        AppStart.until(() -> System.currentTimeMillis() > held);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Four entries now: the picture pair, the received clip and the recorded one, again
        // waiting for a server id below 1000.
        AppStart.until(() -> open.chatArrayList.size() == 4 && open.chatArrayList.get(3).getItemid() > 0
                && open.chatArrayList.get(3).getItemid() < 1000);
        // the student gets it with its length, and its file is the recorded WAV
        ClientConnMessage.CommonMessage voice = student.push(13, 5000);
        assertEquals(4, voice.getContentTypeValue());
        org.json.JSONObject voiceContent = new org.json.JSONObject(voice.getContent());
        assertEquals("1", voiceContent.getString("duration"));
        byte[] wav = student.download(voiceContent.getString("resid"));
        assertEquals(Long.parseLong(voiceContent.getString("filesize")), wav.length);
        // A WAV file starts with the ASCII bytes RIFF.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        student.close();
    }

    @Test
    public void aStudentsApplicationToJoinAClassReachesItsTeachersGroupNoticesAndIsAgreed() throws Exception {
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        // the student (in 3年级1班) applies to join 3年级2班 (2/3): applied, waiting for its teacher
        Phone student = new Phone(server, "student2", "246810");
        ClientConnSchool.StudentEnterSchoolClassResponse applied = ClientConnSchool.StudentEnterSchoolClassResponse.parseFrom(
                student.ask(2, 3, ClientConnSchool.StudentEnterSchoolClassRequest.newBuilder().setUserid(10004).setClassid(102).build().toByteArray()));
        // Result 2 is the waiting state, not yet agreed.
        assertEquals(2, applied.getResultValue());
        // its row in the messages tab, with one unread, opens the group system notices
        screen.findViewById(R.id.main_information).performClick();
        View row = (View) AppStart.waitForText(screen, "群系统通知", 5000).getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.recent_item_num)).getText().toString());
        // The time is kept to compare after the restart.
        String time = ((TextView) row.findViewById(R.id.recent_item_time)).getText().toString();
        // after a restart it shows the application's sender and time, as it came
        AppStart.freshProcess();
        screen = AppStart.follow(Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get(), 5000);
        screen.findViewById(R.id.main_information).performClick();
        ListView list = screen.findViewById(R.id.contacts_recent_list);
        list.setSelection(list.getCount() - 1); // scrolled down to it: built first, it comes back under 师生展评 and 评课消息
        row = (View) AppStart.waitForText(screen, "群系统通知", 5000).getParent();
        assertEquals("赵同学", ((TextView) row.findViewById(R.id.recent_item_content)).getText().toString());
        // The time must be non-empty, so an unset field on both sides cannot pass.
        assertTrue(time, !time.isEmpty() && time.equals(((TextView) row.findViewById(R.id.recent_item_time)).getText().toString()));
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity notices = AppStart.follow(screen, 2000);
        assertTrue(notices.toString(), notices instanceof RecentlySystomActivity);
        assertTrue(AppStart.texts(notices), AppStart.waitForText(notices, "赵同学", 5000) != null);
        assertTrue(AppStart.texts(notices), AppStart.find(notices.getWindow().getDecorView(), "3年级2班") != null);
        notices.findViewById(R.id.listview_item_left).performClick(); // agree (2/7)
        assertTrue(AppStart.texts(notices), AppStart.waitForText(notices, "已同意", 5000) != null);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        // the student is in the class and its group now
        ClientConnIM.GetMyGroupsResponse groups = ClientConnIM.GetMyGroupsResponse.parseFrom(
                student.ask(1, 17, ClientConnIM.GetMyGroupsRequest.newBuilder().setUserid(10004).build().toByteArray()));
        // The first group listed is class 102, the one applied to.
        assertEquals(102, groups.getList(0).getId());
        student.close();
    }

    @Test
    public void aMessageWhileTheAppIsInTheBackgroundPostsANotificationThatOpensTheChat() throws Exception {
        Activity screen = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Phone student = new Phone(server, "student", "654321");
        student.chat(10001, "老师好", 1); // the app in front: listed, no notification
        // Waiting for the unread entry shows the push was handled. Asserting no notification
        // before that would pass whether or not one was coming.
        AppStart.until(() -> OverallSituation.recentlyActivity1.unreadNumMap.containsKey(10002L));
        assertEquals(0, shadowOf(notifications).size());

        // the back key sends the app to the background; the next message posts the app's notification
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ActivityReflector home = reflector(ActivityReflector.class, screen); // the system stops the screen under its home
        // Pause, then stop, in the order the system uses when its home covers the screen.
        home.performPause();
        home.performStop(false, "home");
        student.chat(10001, "放学后来办公室", 1);
        AppStart.until(() -> shadowOf(notifications).size() == 1);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("李同学", shadowOf(posted).getContentTitle().toString());
        assertEquals("放学后来办公室", shadowOf(posted).getContentText().toString());

        // tapping it (its broadcast to NotificationBroadcastReceiver) opens that chat with the message
        posted.contentIntent.send();
        // The tap is a broadcast. Idling the main looper runs the receiver, which starts
        // activities on the application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(screen.getApplication()).getNextStartedActivity();
        // Other starts may come first. They are skipped up to the chat's.
        while (open != null && !ChatSingleMars.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(screen.getApplication()).getNextStartedActivity();
        }
        assertTrue(String.valueOf(open), open != null);
        // Robolectric does not launch a started intent by itself, so the chat is built from it.
        Activity chat = Robolectric.buildActivity(ChatSingleMars.class, open).setup().get();
        assertTrue(AppStart.texts(chat), AppStart.waitForText(chat, "放学后来办公室", 5000) != null);

        // back from the chat, the home screen is in front again: the next message is listed and posts no notification
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.follow(chat, 500);
        student.chat(10001, "好的", 1);
        // As before, the unread entry marks the push as handled before no notification is
        // asserted.
        AppStart.until(() -> OverallSituation.recentlyActivity1.unreadNumMap.containsKey(10002L));
        assertEquals(0, shadowOf(notifications).size());
        student.close();
    }

    /**
     * A plain black RGB image encoded as a real PNG, so the app's decoder accepts it even with
     * invalid image data refused.
     */
    private static byte[] png(int width, int height) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Another user's phone: logs in on the server stand-in's web side and long link as the app
     * does, and sends chats and files and receives pushes there.
     */
    static class Phone {
        private final String base, session;
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        private final long me;
        /**
         * task counts this phone's own requests from 1, so an answer never carries the 0 that
         * marks a push.
         */
        private int task;

        Phone(StandInServer server, String account, String password) throws IOException {
            base = "http://127.0.0.1:" + server.port();
            // The account and password go into the query unencoded, so they must be URL-safe.
            String login = new String(get("/login?account=" + account + "&password=" + password), "UTF-8");
            session = login.replaceAll("(?s).*sessionkey=(\\w+).*", "$1");
            // The reply must hold sessionkey=... and userid=... with digits. Without them the
            // patterns leave the reply unchanged, and parseLong throws NumberFormatException.
            me = Long.parseLong(login.replaceAll("(?s).*userid=(\\d+).*", "$1"));
            String[] address = new String(get("/webconfig?kind=config&section=longlink&key=address"), "UTF-8").split(":");
            socket = new Socket(address[0], Integer.parseInt(address[1]));
            // Reads block at most 10 s until push() sets its own timeout.
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // The session key is the first frame (group 0, cmd 2, task 0), as the app opens its
            // link. No answer is awaited for it.
            frame(0, 2, 0, session.getBytes("UTF-8"));
        }

        /**
         * There is no status check. A non-2xx reply makes getInputStream throw an IOException.
         */
        private byte[] get(String path) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            return c.getInputStream().readAllBytes();
        }

        byte[] download(String resid) throws IOException {
            return get("/file/" + resid);
        }

        String upload(byte[] data, String name) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/upload?sessionkey=" + session + "&name=" + name).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(data);
            // The reply body, trimmed of its line end, is the resource id used in chat content and
            // by download().
            return new String(c.getInputStream().readAllBytes(), "UTF-8").trim();
        }

        /** Sends a chat to friend and waits for the server's answer. */
        void chat(long friend, String content, int type) throws IOException {
            ask(1, 13, ClientConnIM.SendFriendChatRequest.newBuilder().setUserid(me).setFriendid(friend)
                    .setContent(content).setContentTypeValue(type).build().toByteArray());
        }

        /** Sends a task and returns the server's answer. */
        byte[] ask(int group, int cmd, byte[] body) throws IOException {
            // Frames are read until one carries this task's id. Pushes (task 0) and stale answers
            // that come first are dropped, so a push() called after this ask() never sees them.
            frame(group, cmd, ++task, body);
            while (read()[2] != task) {
                // a push meanwhile
            }
            // last holds the body of the frame just read, which is the answer.
            return last;
        }

        /** The next push of command cmd. */
        ClientConnMessage.CommonMessage push(int cmd, long millis) throws IOException {
            // The timeout set here stays for every later read, ask() included. A push that does
            // not come within millis ends in a SocketTimeoutException.
            socket.setSoTimeout((int) millis);
            while (true) {
                int[] head = read();
                // A push carries task 0. Pushes of other commands and any late answers are
                // skipped.
                if (head[2] == 0 && head[1] == cmd) return ClientConnMessage.CommonMessage.parseFrom(last);
            }
        }

        private byte[] last;

        private int[] read() throws IOException {
            // Big-endian ints: group, cmd, task and a fourth one not used here, then the body
            // length and the body. readFully blocks until the whole body has come.
            int[] head = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
            last = new byte[in.readInt()];
            in.readFully(last);
            return head;
        }

        /**
         * Mirrors read(), with the fourth header int always 0. A 5-byte body goes out as 25 bytes:
         * 20 of header and the 5 of the body.
         */
        private void frame(int group, int cmd, int taskId, byte[] body) throws IOException {
            out.writeInt(group);
            out.writeInt(cmd);
            out.writeInt(taskId);
            out.writeInt(0);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        void close() throws IOException {
            socket.close();
        }
    }
}
