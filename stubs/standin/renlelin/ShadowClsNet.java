package standin.renlelin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.velnora.cb.usemars.MarsControl;

/**
 * Stand-in for the maker's older native networking library (the JNI methods of cn.renlelin.ClsNet),
 * as a Robolectric shadow, for the natives that the office-document screens call: the session
 * key (the session of the login, which ShadowClientConn holds) and a web file download, which
 * finishes before the call returns and then, as the library does, raises its event
 * NConnEvent_OnDown_WebFile on Control's handler (the record's result 1 when the file was saved);
 * and for the friend requests: searching users, asking a user and answering a request, which ask
 * the server stand-in (server/FriendApi, /im/...) and hand the events to Control's handler as
 * ShadowGame does. Every other ClsNet native stays as Robolectric leaves it (does nothing).
 */
@Implements(ClsNet.class)
public class ShadowClsNet {

    @Implementation
    protected String NConnGetSessionKey(long handle) {
        return ShadowClientConn.sessionKey;
    }

    /** Saves url to the file namefile and raises the download's event; returns id, or 0 when the download fails. */
    @Implementation
    protected int NDownloadWebFile(long handle, String url, String namefile, String path, long id) {
        boolean saved = download(url, namefile);
        // the event record: the MSGDATA header (userid, target, result, itemcount, msglen), little-endian
        byte[] record = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putLong(8, id).putInt(16, saved ? 1 : 0).array();
        Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, ClsNet.NConnEvent_OnDown_WebFile, record.length, record);
        return saved ? (int) id : 0;
    }

    private static boolean download(String url, String namefile) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                return false;
            }
            File file = new File(namefile);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks for users (AddFriendlAddActivity; from is the number of users already listed): the
     * event NConnEvent_OnCmdResult_SearchUser, target 1 when more follow, with a user record each.
     */
    @Implementation
    protected boolean NConnSearchUser(long handle, String loginid, String username, int sex, int islocal, boolean bfriend, final int from) {
        final String path = "searchuser?loginid=" + enc(loginid) + "&from=" + from;
        new Thread(new Runnable() {
            public void run() {
                String answer = ask(path);
                if (answer == null) {
                    return;
                }
                String[] lines = answer.split("\n");
                ByteBuffer b = ByteBuffer.allocate(32 + 248 * (lines.length - 1)).order(ByteOrder.LITTLE_ENDIAN);
                b.putLong(me()).putLong(Long.parseLong(lines[0])).putInt(1).putInt(lines.length - 1).putInt(0).putInt(0);
                for (int i = 1; i < lines.length; i++) {
                    String[] f = lines[i].split("\t", -1);
                    b.putLong(Long.parseLong(f[0])).putInt(Integer.parseInt(f[1])).putInt(Integer.parseInt(f[1]));
                    text(b, f[6], 32);
                    text(b, "", 80);
                    b.putInt(0).putInt(Integer.parseInt(f[3])).putInt(Integer.parseInt(f[2])).putInt(Integer.parseInt(f[4]));
                    text(b, f[5], 16);
                    text(b, f[7], 80);
                    b.putInt(0).putInt(0);
                }
                Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, ClsNet.NConnEvent_OnCmdResult_SearchUser,
                        b.capacity(), b.array());
            }
        }, "ClsNet-searchuser").start();
        return true;
    }

    /** Asks user userid to become a friend with the words msg; false when the server can't be asked. */
    @Implementation
    protected boolean NConnAddFriend(long handle, long userid, String loginid, String remarkname, int groupid, String msg) {
        String answer = ask("addfriend?userid=" + userid + "&msg=" + enc(msg));
        if (answer == null) {
            return false;
        }
        ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(me()).putLong(userid).putInt(Integer.parseInt(answer.trim()));
        Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, ClsNet.NConnEvent_OnCmdResult_AddFriend, 32, b.array());
        return true;
    }

    /** Answers the friend request of userid (answer 1 accepts); false when there is no such request. */
    @Implementation
    protected boolean NConnReplyAddFriendQuery(long handle, long userid, int answer, int group, String remarkname) {
        return "1".equals(ask("replyfriend?userid=" + userid + "&answer=" + answer));
    }

    /** The server stand-in's answer to /im/path with the session of the login, null when it can't be had. */
    private static String ask(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + ShadowClientConn.server + "/im/" + path
                    + "&sessionkey=" + enc(ShadowClientConn.sessionKey)).openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static long me() {
        return MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** A fixed-size text field of a record, in the library's encoding, ended by zeros. */
    private static void text(ByteBuffer b, String s, int size) {
        byte[] field = new byte[size];
        byte[] bytes = s.getBytes(Charset.forName(ClsNet.strcode));
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size - 1));
        b.put(field);
    }
}
