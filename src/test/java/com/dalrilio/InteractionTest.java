package com.dalrilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.renlelin.ClsNet;
import cn.renlelin.Ebd;

import com.fenvavio.R;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.drawingboard.UDPSocket;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

import server.StandInServer;

/**
 * The interaction (互动): the teacher opens the student's card (FriendInfoActivity, by the intent that
 * FriendActivity builds; it shows her points in the games) and invites her. The student is a second client of the old libraries on
 * connections of her own to the server stand-in: she gets the invitation and accepts it; the
 * teacher's interaction opens, and she enters its room with the password that it sends her. Her
 * strokes (as a desktop sends them, and as a phone does, scaled by the boards' sizes) reach the
 * teacher's board, and his reaches hers. When he has ended it, she calls him: his app rings and shows
 * her invitation, he accepts after five seconds, and his interaction opens in the room that she makes.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    /** The events of the student's libraries, as their handler gets them. */
    private final List<Message> events = new CopyOnWriteArrayList<>();

    @Test
    public void theTeacherInvitesTheStudentTheirStrokesReachEachOtherAndSheCallsHimBack() throws Exception {
        StandInServer server = AppStart.startServer();
        try {
            Activity top = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
            if (top instanceof LoginGuideActivity) {
                top = AppStart.leaveGuide(top);
            }
            Handler student = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A copy is kept because the looper recycles the message once handleMessage
                    // returns. The list is copy-on-write because event() scans it while new events
                    // are added.
                    events.add(Message.obtain(msg));
                }
            };
            ClsNet lnet = new ClsNet(student);
            // The handle identifies her login in every later call to lnet.
            long handle = lnet.NConnLogin("student", "654321", 1);
            // Her connection is used only once the login result has come back as 1.
            lnet.ParseMSGDATA(event(900, ClsNet.NConnEvent_OnLoginResult, r -> true));
            assertEquals(1, lnet.msgdata.result);

            // 10002 is her user id, the one she enters rooms under below.
            Activity card = Robolectric.buildActivity(FriendInfoActivity.class, new Intent(top, FriendInfoActivity.class)
                    .putExtra("userid", 10002L).putExtra("os", ClsNet.USER_OS_Android).putExtra("app_stauts", 0)).setup().get();
            assertTrue(AppStart.texts(card), AppStart.waitForText(card, "李同学", 5000) != null && AppStart.texts(card).contains("[学生]"));
            assertEquals("20", ((TextView) card.findViewById(R.id.autograph_integral)).getText().toString()); // her points in the games
            View invite = card.findViewById(R.id.info_Interaction);
            assertEquals(View.VISIBLE, invite.getVisibility()); // she is online
            invite.performClick();
            // The progress dialog shows once the invitation has gone out, and only then is her
            // record awaited.
            AppStart.until(() -> CustomProgressDialog.customProgressDialog != null && CustomProgressDialog.customProgressDialog.isShowing());
            ClsNet.TNConnEventData_EboardInvition invitation = invitation(lnet, 5010);
            assertEquals("王老师", invitation.username);
            // Accepting the invitation makes the teacher's app open the interaction.
            lnet.NConnReplyEboardInvitation(handle, invitation.fromuserid, 0, true, invitation.os);
            Activity board = AppStart.follow(top, 5000);
            assertTrue(board.toString(), board instanceof InteractionActivity && card.isFinishing());
            InteractionActivity interaction = (InteractionActivity) board;
            View drawing = board.findViewById(R.id.tool_draw); // the screen's main area
            // The board must take more than half the screen's height, so it is fully laid out.
            assertTrue(drawing.getHeight() + " of " + drawing.getRootView().getHeight(), drawing.getHeight() > drawing.getRootView().getHeight() / 2);
            assertFalse(AppStart.texts(board), AppStart.texts(board).contains("正在连接"));

            Ebd ebd = new Ebd(student);
            // The room password arrives in its own record, 5011, after the acceptance.
            long room = ebd.EConnEnterTempRoom(lnet.NQueryEboardServerAddress(), 10002, lnet.NConnGetSessionKey(handle), invitation(lnet, 5011).roompassword, 0);
            // The app holds the same room handle, so both are in one room.
            assertEquals(OverallSituation.EBD_HANDLE, room);
            Draw_Picture page = interaction.pictureArrayList.get(0);
            // Nothing is drawn yet. The desktop-form stroke below sets the page's draw flag.
            assertFalse(page.draw);
            assertTrue(ebd.EConnBroadEBoardStringAction(room, 10000, "104;20,30;60,70;"));
            AppStart.until(() -> page.draw);
            // phone to phone: each board tells its size (110), by which the other scales its strokes to its own
            float[] size = UDPSocket.getInstance().Mytransfer(event(902, Ebd.EConnEvent_OnEBoardAction, r -> r[32] == 110 && UDPSocket.getInstance().Mytransfer(r)[1] > 0));
            assertArrayEquals(new float[] {interaction.image_width, interaction.image_height, 0, 0}, size, 0);
            // She reports twice his size, so her strokes land at half scale on his board: (100,
            // 160) becomes (50, 80).
            assertTrue(ebd.EConnBroadEBoardAction(room, 10000, UDPSocket.getInstance().dispose((byte) 110, 2 * size[0], 2 * size[1], 0, 0), 17));
            ShadowLegacyCanvas drawn = Shadow.extract(page.canvas);
            // The count taken before her stroke is the index of the path that stroke adds.
            int before = drawn.getPathPaintHistoryCount();
            assertTrue(ebd.EConnBroadEBoardAction(room, 10000, UDPSocket.getInstance().dispose((byte) 104, 100, 160, 200, 240), 17));
            AppStart.until(() -> drawn.getPathPaintHistoryCount() > before);
            ShadowLegacyPath stroke = Shadow.extract(drawn.getDrawnPath(before)); // at half her place on his board
            assertEquals(new ShadowPath.Point(50, 80, ShadowPath.Point.Type.MOVE_TO), stroke.getPoints().get(0));

            // The brush must be chosen before the touches draw.
            board.findViewById(R.id.brush_iv).performClick();
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 50, 0));
            byte[] his = event(902, Ebd.EConnEvent_OnEBoardAction, r -> r[32] == 104);
            assertArrayEquals(new float[] {10, 20, 40, 50}, UDPSocket.getInstance().touch(his), 0); // her phone scales it by his size

            // he ends it (she sees him leave); she calls him: his app shows her invitation, he accepts and enters her room
            board.findViewById(R.id.main_header_back).performClick();
            DialogSure.dialogSure.findViewById(R.id.dialog_agree).performClick();
            // The ended interaction is destroyed, so it does not take the events of the next call.
            AppStart.destroyFinished();
            // He has left the room before she calls.
            event(902, Ebd.EConnEvent_OnUserLeave, r -> true);
            lnet.NConnSendEboardInvitation(handle, 10001, 0, null);
            AppStart.until(() -> DialogSure.dialogSure != null && DialogSure.dialogSure.isShowing() && DialogSure.dialogSure.sige == 2);
            assertEquals("你的好友李同学呼叫您进行通话。", DialogSure.dialogSure.dialog_text.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // he answers while it rings
            DialogSure.dialogSure.findViewById(R.id.dialog_agree).performClick();
            // His answer reaches her with agree set to 1.
            assertEquals(1, invitation(lnet, 5012).agree);
            long own = ebd.EConnCreateTempRoom(lnet.NQueryEboardServerAddress(), 10002, lnet.NConnGetSessionKey(handle), 0);
            // Her room's details, including its password, arrive once she has entered it. The
            // record is picked by its handle.
            Ebd.EBoardRoomInfo info = ebd.preasBoardRoomInfo(event(902, Ebd.EConnEvent_OnEnterRoomSuccess, r -> r[32] == own));
            // Sending the password to 10001 lets his app enter her room.
            lnet.NConnSendEboardPassword(handle, 10001, 0, own, info.room_password, ClsNet.USER_OS_Android);
            board = AppStart.follow(top, 5000);
            assertTrue(board.toString(), board instanceof InteractionActivity && OverallSituation.EBD_HANDLE == own);
        } finally {
            server.stop();
        }
    }

    private ClsNet.TNConnEventData_EboardInvition invitation(ClsNet lnet, int code) {
        // The invitation data follows the record's first 32 bytes.
        return lnet.ParseTNConnEventData_EboardInvition(Arrays.copyOfRange(event(900, code, r -> true), 32, 820));
    }

    /** The record of the student's first event what/code that passes the test, once it has come. */
    private byte[] event(int what, int code, Predicate<byte[]> test) {
        // A one-cell array is used because the lambda cannot assign a local. The first match is
        // kept. Events are never removed, so a later call with the same what, code and test
        // returns the same record.
        byte[][] found = new byte[1][];
        AppStart.until(() -> {
            for (Message m : events) {
                if (found[0] == null && m.what == what && m.arg1 == code && test.test((byte[]) m.obj)) {
                    found[0] = (byte[]) m.obj;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
