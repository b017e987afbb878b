package standin.renlelin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import static standin.renlelin.ShadowClientConn.enc;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import cn.renlelin.Ebd;

/**
 * Stand-in for the maker's whiteboard library (the JNI methods of cn.renlelin.Ebd), as a Robolectric
 * shadow, for the natives of the interaction's path: making a temporary room and entering one,
 * broadcasting board actions (as bytes or as text), asking for the room's members and leaving. The
 * rooms are the server stand-in's whiteboard server (InteractionApi, /ebd/...) at the address that
 * the call names (the old library's NQueryEboardServerAddress, the stand-in's address from the
 * setting). Entering opens the member's connection, and, as the library does, each event that comes
 * on it (entered, with the room's info, or not; a member entering or leaving; the other members'
 * board actions) goes to the Ebd's handler: message Ebd.WM_NETEBD_EVENT (902), the event code in
 * arg1, the record's length in arg2 (Ebd.SendMsgBytes). The arguments are read as VoeActivity passes
 * them: the server's address, the user id and the session key where EConnCreateTempRoom names a room
 * name, id and password; the session key and the room's password where EConnEnterTempRoom names a
 * device code and a nickname. The handle that both return is the room's id (0 when not entered).
 * The other Ebd natives stay as Robolectric leaves them.
 */
@Implements(Ebd.class)
public class ShadowEbd {

    @RealObject
    private Ebd real;
    private String server, session;
    private long room;
    private Socket link;

    @Implementation
    protected long EConnCreateTempRoom(String roomname, long roomid, String roompassword, int iMaxopers) {
        return enter(roomname, roompassword, "create?");
    }

    @Implementation
    protected long EConnEnterTempRoom(String serverip, long userid, String devcode, String nickname, int os) {
        return enter(serverip, devcode, "enter?password=" + enc(nickname) + "&");
    }

    @Implementation
    protected boolean EConnBroadEBoardAction(long roomid, int pageid, byte[] pArrayByte, int ByteCount) {
        return post(roomid, "action?event=" + Ebd.EConnEvent_OnEBoardAction + "&page=" + pageid + "&", Arrays.copyOf(pArrayByte, ByteCount)) != null;
    }

    @Implementation
    protected boolean EConnBroadEBoardStringAction(long roomid, int pageid, String pStringData) {
        try {
            return post(roomid, "action?event=" + Ebd.EConnEvent_OnEBoardStringAction + "&page=" + pageid + "&", pStringData.getBytes(real.strcode)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean EConnGetUserList(long roomid) {
        byte[] record = post(roomid, "users?", new byte[0]);
        if (record != null) {
            real.SendMsgBytes(Ebd.WM_NETEBD_EVENT, Ebd.EConnEvent_OnGetUserList, record.length, record);
        }
        return record != null;
    }

    @Implementation
    protected boolean EConnLeaveRoom(long roomID) {
        boolean left = post(roomID, "leave?", new byte[0]) != null;
        if (link != null && roomID == room) {
            try {
                link.close();
            } catch (IOException e) {
                // closed already
            }
            link = null;
            room = 0;
        }
        return left;
    }

    /** Opens the member's connection and reads its first event (3 entered, or 4), which it hands on; the room's id, or 0. */
    private long enter(String address, String sessionKey, String action) {
        if (link != null) {
            EConnLeaveRoom(room);
        }
        try {
            Socket c = ShadowClsNet.stream(address, "/ebd/" + action + "sessionkey=" + enc(sessionKey));
            final DataInputStream in = new DataInputStream(c.getInputStream());
            int code = in.readInt();
            byte[] first = new byte[in.readInt()];
            in.readFully(first);
            real.SendMsgBytes(Ebd.WM_NETEBD_EVENT, code, first.length, first);
            if (code != Ebd.EConnEvent_OnEnterRoomSuccess) {
                c.close();
                return 0;
            }
            server = address;
            session = sessionKey;
            link = c;
            room = ByteBuffer.wrap(first).order(ByteOrder.LITTLE_ENDIAN).getLong(32);
            ShadowClsNet.listen(in, new ShadowClsNet.Events() {
                public void event(int code, byte[] record) {
                    real.SendMsgBytes(Ebd.WM_NETEBD_EVENT, code, record.length, record);
                }
            }, "Ebd-room");
            return room;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Sends body to the whiteboard server's action in the room entered; its answer, or null when not in that room or not answered. */
    private byte[] post(long roomid, String action, byte[] body) {
        if (link == null || roomid != room) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/ebd/" + action + "room=" + room
                    + "&sessionkey=" + enc(session)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body);
            if (c.getResponseCode() != 200) {
                return null;
            }
            return ShadowClientConn.readAll(c.getInputStream());
        } catch (IOException e) {
            return null;
        }
    }
}
