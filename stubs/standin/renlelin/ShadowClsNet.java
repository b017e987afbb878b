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
import java.util.Properties;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.velnora.cb.usemars.MarsControl;

/**
 * Stand-in for the maker's older native networking library (the JNI methods of cn.renlelin.ClsNet),
 * as a Robolectric shadow, for the natives that the office-document screens call: the session
 * key (the session of the login, which ShadowClientConn holds) and a web file download, which
 * finishes before the call returns and then, as the library does, raises its event
 * NConnEvent_OnDown_WebFile on Control's handler (the record's result 1 when the file was saved).
 * The record-course natives of the learning records (searching a class's or a school's recorded
 * lessons, adding a view to the log) ask the server stand-in (/recordcourse/..., with the session of
 * the login) on their own thread and raise their events (2100, 2114, 2108) with the record it
 * answers, as the seat-work calls do.
 * The seat-work calls (begin a test, its countdown, hand in answers, list, delete, random questions
 * of a knowledge point, send, and a course's test) ask the server stand-in (SeatWorkApi,
 * /seatwork-lib/..., with the session of the login), which answers with the event record, and hand
 * it on as the account natives do. Their arguments are read as the app's calls pass them, where a
 * declaration names them otherwise (the seat work's id where it says sendtime; school, class,
 * subject and start where NConnSearchSeatWorks says class, subject, start and count; the knowledge
 * point last in NConnGetRandSeatWorkQeustions; the question-bank kind, knowledge point, questions
 * and seconds last in NConnSendSeatWorkToSchoolClassIds).
 * The account natives ask the server stand-in on their own thread and, as the library does, hand
 * their event record to Control's handler (ClsNet.WM_NETCONN_EVENT, the event code in arg1): whether
 * a phone may register or has an account (/lnet/mobile), and its login (/login), whose record
 * carries the user id, account, password and session key where Control's parser reads them.
 * The friend-request natives (searching users, asking a user, answering a request) ask the server
 * stand-in (server/FriendApi, /im/...) and hand their events to Control's handler the same way.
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
        return recordCourse(ClsNet.NConnEvent_OnCmdResult_SearchEduRecordCourse, "search", "&type=" + coursetype + "&school=" + enc(school)
                + "&grade=" + grade + "&classid=" + classid + "&begin=" + begin);
    }

    /** The lessons of a school's classes (RealestateActivity passes the school). */
    @Implementation
    protected boolean NConnSearchSchoolRecordCourse(long handle, int schoolid, int begin) {
        return recordCourse(ClsNet.NConnEvent_OnCmdResult_SearchSchoolRecordCourse, "school", "&school=" + schoolid + "&begin=" + begin);
    }

    @Implementation
    protected boolean NConnEduAddRecordCourseViewLog(long handle, long courseid) {
        return recordCourse(ClsNet.NConnEvent_OnEduCmdResult_AddRecordCourseViewLog, "viewlog", "&courseid=" + courseid);
    }

    /** Asks the server stand-in's record-course calls on a thread of their own and hands the event record on. */
    private static boolean recordCourse(final int code, final String action, final String params) {
        if (ShadowClientConn.server == null || ShadowClientConn.sessionKey == null) {
            return false;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://" + ShadowClientConn.server + "/recordcourse/" + action
                            + "?sessionkey=" + enc(ShadowClientConn.sessionKey) + params).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = c.getInputStream();
                    for (int n; (n = in.read()) >= 0; ) out.write(n);
                    in.close();
                    event(code, out.toByteArray());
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

    /**
     * Looks for users (AddFriendlAddActivity; from is the number of users already listed): the
     * event NConnEvent_OnCmdResult_SearchUser, target 1 when more follow, with a user record each.
     */
    @Implementation
    protected boolean NConnSearchUser(long handle, String loginid, String username, int sex, int islocal, boolean bfriend, final int from) {
        final String path = "searchuser?loginid=" + enc(loginid) + "&from=" + from;
        new Thread(new Runnable() {
            public void run() {
                String answer = askIm(path);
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
        String answer = askIm("addfriend?userid=" + userid + "&msg=" + enc(msg));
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
        return "1".equals(askIm("replyfriend?userid=" + userid + "&answer=" + answer));
    }

    /** The server stand-in's answer to /im/path with the session of the login, null when it can't be had. */
    private static String askIm(String path) {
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

    @Implementation
    protected boolean NConnCheckMobilePhoneAvailable(long handle, String mobile) {
        return checkMobile(ClsNet.NConnEvent_OnCmdResult_CheckMobilePhoneAvailable, mobile, false, "该手机号码已注册");
    }

    @Implementation
    protected boolean NConnCheckMobilePhoneExists(long handle, String mobile) {
        return checkMobile(ClsNet.NConnEvent_OnCmdResult_CheckMobilePhoneExists, mobile, true, "该手机号码尚未注册");
    }

    /** Logs in as the library's own login does; the handle is 1 once the login has started. */
    @Implementation
    protected long NConnLogin(final String loginid, final String password, int nStatus) {
        return ask("/login?account=" + enc(loginid) + "&password=" + enc(password), new Answer() {
            public void answer(String text) throws IOException {
                Properties login = new Properties();
                login.load(new java.io.StringReader(text));
                int result = Integer.parseInt(login.getProperty("result", "0"));
                long userid = Long.parseLong(login.getProperty("userid", "0"));
                ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN).putLong(userid).putLong(0).putInt(result);
                b.position(32);
                b.putLong(userid).putInt(0).putInt(0).put(field(loginid)).put(field(password)).put(field(login.getProperty("sessionkey", "")));
                event(ClsNet.NConnEvent_OnLoginResult, b.array());
            }
        }) ? 1 : 0;
    }

    @Implementation
    protected int NConnBeginSeatWorkTesting(long handle, int seatworkid, boolean be_net_school) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_BeginSeatWorkTesting, "begin", "&id=" + seatworkid) ? 1 : 0;
    }

    @Implementation
    protected boolean NConnStartSeatWorkTestingCountDown(long handle, int seatworkid) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_StartSeatWorkTestingCountDown, "countdown", "&id=" + seatworkid);
    }

    /** answers_text: question id ':' answer, joined by '~'. */
    @Implementation
    protected int NConnSubmitMySeatWorkTestingAnswers(long handle, int seatworkid, String answers_text) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_SubmitMySeatWorkTestingAnswers, "submit", "&id=" + seatworkid + "&answers=" + enc(answers_text)) ? 1 : 0;
    }

    @Implementation
    protected int NConnGetSeatWorks(long handle, String schoolid, boolean byVoice, int start) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_GetSeatWorks, "list", "&start=" + start) ? 1 : 0;
    }

    @Implementation
    protected int NConnSearchSeatWorks(long handle, int schoolid, int classid, int subjectid, int start) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_GetSeatWorks, "list", "&classid=" + classid + "&subjectid=" + subjectid + "&start=" + start) ? 1 : 0;
    }

    @Implementation
    protected boolean NConnDeleteSeatWork(long handle, int seatworkid) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_DeleteSchoolSeatWork, "delete", "&ids=" + seatworkid);
    }

    @Implementation
    protected boolean NConnDeleteSeatWorks(long handle, String seatworkids) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_DeleteSchoolSeatWork, "delete", "&ids=" + enc(seatworkids));
    }

    @Implementation
    protected int NConnGetRandSeatWorkQeustions(long handle, int grade, String subject, int knowledgepoint_id) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_GetRandSeatWorkQeustions, "random", "&point=" + knowledgepoint_id) ? 1 : 0;
    }

    /** body: the chosen question ids joined by commas, after "knowledge point;" when the picker gave one. */
    @Implementation
    protected boolean NConnSendSeatWorkToSchoolClassIds(long handle, int schoolid, int grade, String classids, int subjectid,
                                                        int tiku, int knowledgepoint_id, String body, int second_limit) {
        String questions = body == null ? "" : body.substring(body.indexOf(';') + 1);
        return seatWork(ClsNet.NConnEvent_OnCmdResult_SendSeatWork, "send", "&classids=" + enc(classids) + "&subjectid=" + subjectid
                + "&tiku=" + tiku + "&body=" + enc(questions) + "&seconds=" + second_limit);
    }

    @Implementation
    protected boolean NConnSubmitRecordCourseTestingAnswers(long handle, int question_num, int courseid, String answers_text) {
        return seatWork(ClsNet.NConnEvent_OnCmdResult_SubmitRecordCourseTestingAnswers, "course", "&courseid=" + courseid + "&answers=" + enc(answers_text));
    }

    /** Asks the server stand-in's seat-work calls on a thread of their own and hands the event record on. */
    private static boolean seatWork(final int code, final String action, final String params) {
        if (ShadowClientConn.server == null || ShadowClientConn.sessionKey == null) {
            return false;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://" + ShadowClientConn.server + "/seatwork-lib/" + action
                            + "?sessionkey=" + enc(ShadowClientConn.sessionKey) + params).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = c.getInputStream();
                    for (int n; (n = in.read()) >= 0; ) out.write(n);
                    in.close();
                    event(code, out.toByteArray());
                } catch (IOException e) {
                    // the library reports nothing when the server cannot be reached
                }
            }
        }, "ClsNet-" + action).start();
        return true;
    }

    private interface Answer {
        void answer(String text) throws IOException;
    }

    private static boolean checkMobile(final int code, String mobile, final boolean wanted, final String refusal) {
        return ask("/lnet/mobile?phone=" + enc(mobile), new Answer() {
            public void answer(String text) throws IOException {
                boolean ok = Integer.parseInt(text.trim()) > 0 == wanted;
                byte[] msg = (ok ? "" : refusal).getBytes("UTF-8");
                event(code, ByteBuffer.allocate(32 + msg.length).order(ByteOrder.LITTLE_ENDIAN).putLong(0).putLong(0)
                        .putInt(ok ? 1 : 0).putInt(0).putInt(msg.length).putInt(0).put(msg).array());
            }
        });
    }

    /** Asks the server stand-in on a thread of its own; false (and no event) before NetInit has named it. */
    private static boolean ask(final String pathAndQuery, final Answer answer) {
        if (ShadowClientConn.server == null) {
            return false;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://" + ShadowClientConn.server + pathAndQuery).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = c.getInputStream();
                    for (int n; (n = in.read()) >= 0; ) out.write(n);
                    in.close();
                    answer.answer(out.toString("UTF-8"));
                } catch (IOException e) {
                    // the library reports nothing when the server cannot be reached
                }
            }
        }, "ClsNet-account").start();
        return true;
    }

    private static void event(int code, byte[] record) {
        Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, code, record.length, record);
    }

    /** A text field of the library's records: 80 bytes, zero-padded. */
    private static byte[] field(String s) throws IOException {
        byte[] f = new byte[80];
        byte[] b = s.getBytes(ClsNet.strcode);
        System.arraycopy(b, 0, f, 0, Math.min(b.length, 79));
        return f;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
