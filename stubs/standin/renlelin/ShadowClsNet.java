package standin.renlelin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
 * as a Robolectric shadow, for the natives that the jobs call:
 *  - the session key (the session of the login, which ShadowClientConn holds) and a web file
 *    download, which finishes before the call returns and then, as the library does, raises its
 *    event NConnEvent_OnDown_WebFile on Control's handler (the record's result 1 when the file was
 *    saved), for the office-document screens;
 *  - the seat-work calls (begin a test, its countdown, hand in answers, list, delete, random
 *    questions of a knowledge point, send, and a course's test). Each asks the server stand-in
 *    (SeatWorkApi, /seatwork-lib/..., with the session of the login) on its own thread and, as the
 *    library does, hands the event record to Control's handler: message ClsNet.WM_NETCONN_EVENT
 *    (900) with the event code in arg1 and the record as obj. The arguments are read as the app's
 *    calls pass them, where a declaration names them otherwise (the seat work's id where it says
 *    sendtime; school, class, subject and start where NConnSearchSeatWorks says class, subject,
 *    start and count; the knowledge point last in NConnGetRandSeatWorkQeustions; the question-bank
 *    kind, knowledge point, questions and seconds last in NConnSendSeatWorkToSchoolClassIds).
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

    @Implementation
    protected int NConnBeginSeatWorkTesting(long handle, int seatworkid, boolean be_net_school) {
        return ask(ClsNet.NConnEvent_OnCmdResult_BeginSeatWorkTesting, "begin", "&id=" + seatworkid) ? 1 : 0;
    }

    @Implementation
    protected boolean NConnStartSeatWorkTestingCountDown(long handle, int seatworkid) {
        return ask(ClsNet.NConnEvent_OnCmdResult_StartSeatWorkTestingCountDown, "countdown", "&id=" + seatworkid);
    }

    /** answers_text: question id ':' answer, joined by '~'. */
    @Implementation
    protected int NConnSubmitMySeatWorkTestingAnswers(long handle, int seatworkid, String answers_text) {
        return ask(ClsNet.NConnEvent_OnCmdResult_SubmitMySeatWorkTestingAnswers, "submit", "&id=" + seatworkid + "&answers=" + enc(answers_text)) ? 1 : 0;
    }

    @Implementation
    protected int NConnGetSeatWorks(long handle, String schoolid, boolean byVoice, int start) {
        return ask(ClsNet.NConnEvent_OnCmdResult_GetSeatWorks, "list", "&start=" + start) ? 1 : 0;
    }

    @Implementation
    protected int NConnSearchSeatWorks(long handle, int schoolid, int classid, int subjectid, int start) {
        return ask(ClsNet.NConnEvent_OnCmdResult_GetSeatWorks, "list", "&classid=" + classid + "&subjectid=" + subjectid + "&start=" + start) ? 1 : 0;
    }

    @Implementation
    protected boolean NConnDeleteSeatWork(long handle, int seatworkid) {
        return ask(ClsNet.NConnEvent_OnCmdResult_DeleteSchoolSeatWork, "delete", "&ids=" + seatworkid);
    }

    @Implementation
    protected boolean NConnDeleteSeatWorks(long handle, String seatworkids) {
        return ask(ClsNet.NConnEvent_OnCmdResult_DeleteSchoolSeatWork, "delete", "&ids=" + enc(seatworkids));
    }

    @Implementation
    protected int NConnGetRandSeatWorkQeustions(long handle, int grade, String subject, int knowledgepoint_id) {
        return ask(ClsNet.NConnEvent_OnCmdResult_GetRandSeatWorkQeustions, "random", "&point=" + knowledgepoint_id) ? 1 : 0;
    }

    /** body: the chosen question ids joined by commas, after "knowledge point;" when the picker gave one. */
    @Implementation
    protected boolean NConnSendSeatWorkToSchoolClassIds(long handle, int schoolid, int grade, String classids, int subjectid,
                                                        int tiku, int knowledgepoint_id, String body, int second_limit) {
        String questions = body == null ? "" : body.substring(body.indexOf(';') + 1);
        return ask(ClsNet.NConnEvent_OnCmdResult_SendSeatWork, "send", "&classids=" + enc(classids) + "&subjectid=" + subjectid
                + "&tiku=" + tiku + "&body=" + enc(questions) + "&seconds=" + second_limit);
    }

    @Implementation
    protected boolean NConnSubmitRecordCourseTestingAnswers(long handle, int question_num, int courseid, String answers_text) {
        return ask(ClsNet.NConnEvent_OnCmdResult_SubmitRecordCourseTestingAnswers, "course", "&courseid=" + courseid + "&answers=" + enc(answers_text));
    }

    /** Asks the server stand-in's seat-work calls on a thread and hands the event record to Control's handler. */
    private static boolean ask(final int event, final String action, final String params) {
        if (ShadowClientConn.server == null || ShadowClientConn.sessionKey == null) {
            return false;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://" + ShadowClientConn.server + "/seatwork-lib/" + action
                            + "?sessionkey=" + enc(ShadowClientConn.sessionKey) + params).openConnection();
                    if (c.getResponseCode() != 200) {
                        return;
                    }
                    InputStream in = c.getInputStream();
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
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

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
