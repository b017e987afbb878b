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

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;

/**
 * Stand-in for the maker's older native networking library (the JNI methods of cn.renlelin.ClsNet),
 * as a Robolectric shadow, for the two natives that the office-document screens call: the session
 * key (the session of the login, which ShadowClientConn holds) and a web file download, which
 * finishes before the call returns and then, as the library does, raises its event
 * NConnEvent_OnDown_WebFile on Control's handler (the record's result 1 when the file was saved).
 * The record-course natives of the learning records (searching a class's or a school's recorded
 * lessons, adding a view to the log) ask the server stand-in (/recordcourse/..., with the session of
 * the login) on their own thread and raise their events (2100, 2114, 2108) with the record it
 * answers, as ShadowGame does.
 * Every other ClsNet native stays as Robolectric leaves it (does nothing).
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

    /** As RealestateActivity calls it: type, city, school, grade, class, subject, the first lesson wanted. */
    @Implementation
    protected boolean NConnSearchEduRecordCourse(long handle, int coursetype, String city, String school, int grade, int classid,
            String subject, int begin) {
        return ask(ClsNet.NConnEvent_OnCmdResult_SearchEduRecordCourse, "search", "&type=" + coursetype + "&school=" + school
                + "&grade=" + grade + "&classid=" + classid + "&begin=" + begin);
    }

    /** The lessons of a school's classes (RealestateActivity passes the school). */
    @Implementation
    protected boolean NConnSearchSchoolRecordCourse(long handle, int schoolid, int begin) {
        return ask(ClsNet.NConnEvent_OnCmdResult_SearchSchoolRecordCourse, "school", "&school=" + schoolid + "&begin=" + begin);
    }

    @Implementation
    protected boolean NConnEduAddRecordCourseViewLog(long handle, long courseid) {
        return ask(ClsNet.NConnEvent_OnEduCmdResult_AddRecordCourseViewLog, "viewlog", "&courseid=" + courseid);
    }

    private static boolean ask(final int event, final String action, final String params) {
        if (ShadowClientConn.server == null || ShadowClientConn.sessionKey == null) {
            return false;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://" + ShadowClientConn.server + "/recordcourse/" + action
                            + "?sessionkey=" + URLEncoder.encode(ShadowClientConn.sessionKey, "UTF-8") + params).openConnection();
                    if (c.getResponseCode() != 200) {
                        return;
                    }
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    byte[] record = out.toByteArray();
                    Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, event, record.length, record);
                } catch (IOException e) {
                    // the library reports nothing when the server cannot be reached
                }
            }
        }, "ClsNet-" + action).start();
        return true;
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
}
