package standin.renlelin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import static standin.renlelin.ShadowClientConn.enc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.velnora.cb.usemars.MarsControl;

/**
 * Stand-in for the maker's older native networking library (the JNI methods of cn.renlelin.ClsNet),
 * as a Robolectric shadow, for the natives that the office-document screens call: the session
 * key (the session of the login, which ShadowClientConn holds) and a web file download, which
 * finishes before the call returns and then, as the library does, raises its event
 * NConnEvent_OnDown_WebFile on Control's handler (the record's result 1 when the file was saved);
 * a stored resource's download (by its id, the old notice details' clip) the same way, with
 * NConnEvent_OnDown_Resource.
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
 * a phone may register or has an account (/lnet/mobile), and its login (/login, to the handler of the
 * ClsNet that logs in), whose record carries the user id, account, password and session key where
 * Control's parser reads them.
 * The library's own connection (/lnet/events, opened by its login, and by ShadowClientConn's login
 * for the app's ClsNet, which then follows that session) carries the events that others raise for
 * its user, handed to the ClsNet's handler as they come; its first, the app's newest version, is
 * handed on before the login returns. On it the interaction works
 * (InteractionApi, /lnet/..., with the library's session): a user's card, a whiteboard invitation,
 * its answer, the room's password and taking it back, each raising its command's result event, while
 * the other user gets the invitation's event on its connection; the whiteboard server's address is
 * the server stand-in's (the setting that ShadowClientConn was given).
 * The friend-request natives (searching users, asking a user, answering a request) ask the server
 * stand-in (server/FriendApi, /im/...) and hand their events to Control's handler the same way.
 * Every other ClsNet native stays as Robolectric leaves it (does nothing).
 */
@Implements(ClsNet.class)
public class ShadowClsNet {

    @RealObject
    private ClsNet real;
    /** The session of each library's own login (NConnLogin); a library without one has ShadowClientConn's. */
    private static final Map<ClsNet, String> sessions = new ConcurrentHashMap<ClsNet, String>();
    /** Each library's own connection, on which the server stand-in sends its user's events. */
    private static final Map<ClsNet, Socket> links = new ConcurrentHashMap<ClsNet, Socket>();

    @Implementation
    protected String NConnGetSessionKey(long handle) {
        return session();
    }

    private String session() {
        String own = sessions.get(real);
        return own != null ? own : ShadowClientConn.sessionKey;
    }

    /** ShadowClientConn's login (or logout: null) is the app's; the app's old library follows its session. */
    static void follow(String sessionKey) {
        ClsNet app = Control.getSingleton().lnet;
        sessions.remove(app);
        connect(app, sessionKey);
    }

    /** Opens the library's own connection with the session; what comes on it goes to the ClsNet's handler. */
    private static void connect(final ClsNet lnet, String sessionKey) {
        Socket old = links.remove(lnet);
        try {
            if (old != null) {
                old.close();
            }
            if (ShadowClientConn.server == null || sessionKey == null) {
                return;
            }
            Socket s = stream(ShadowClientConn.server, "/lnet/events?os=" + ClsNet.USER_OS_Android + "&sessionkey=" + enc(sessionKey));
            links.put(lnet, s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            // its first event, the app's newest version (7), comes with the login: handed on before the login answers
            int code = in.readInt();
            byte[] first = new byte[in.readInt()];
            in.readFully(first);
            lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, code, first.length, first);
            listen(in, new Events() {
                public void event(int code, byte[] record) {
                    lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, code, record.length, record);
                }
            }, "ClsNet-link");
        } catch (IOException e) {
            // the library reports nothing when the server cannot be reached
        }
    }

    /** Where the events that come on a library's connection go: each its code and record. */
    interface Events {
        void event(int code, byte[] record);
    }

    /** Hands each event that comes on in (its code, length and record) to events, on a thread of its own, until the connection closes. */
    static void listen(final DataInputStream in, final Events events, String name) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        int code = in.readInt();
                        byte[] record = new byte[in.readInt()];
                        in.readFully(record);
                        events.event(code, record);
                    }
                } catch (IOException e) {
                    // the connection is closed
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    /**
     * A request to the server stand-in whose answer stays open (HTTP/1.0: read until the server or
     * the caller closes it): the socket, read past the answer's head.
     */
    static Socket stream(String address, String pathAndQuery) throws IOException {
        int colon = address.lastIndexOf(':');
        Socket s = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        s.getOutputStream().write(("GET " + pathAndQuery + " HTTP/1.0\r\n\r\n").getBytes("UTF-8"));
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0 || head.length() > 8192) {
                break;
            }
            head.append((char) c);
        }
        if (!head.toString().startsWith("HTTP/1.1 200 ")) {
            s.close();
            throw new IOException(head.toString());
        }
        return s;
    }

    @Implementation
    protected boolean NConnGetUserCardInfo(long handle, long userid) {
        return interaction(ClsNet.NConnEvent_OnGet_UserCardInfo, "card", "&userid=" + userid);
    }

    @Implementation
    protected int NConnSendEboardInvitation(long handle, long userid, int type, String questions) {
        return interaction(ClsNet.NConnEvent_OnCmdResult_EboardInvention, "invite", "&userid=" + userid + "&type=" + type + "&msg=" + enc(questions)) ? 1 : 0;
    }

    /** As the app calls it: bReject true accepts the invitation (DialogSure's 接受 passes true). */
    @Implementation
    protected int NConnReplyEboardInvitation(long handle, long userid, int result, boolean bReject, int reason) {
        return interaction(ClsNet.NConnEvent_OnCmdResult_EboardReply, "reply", "&userid=" + userid + "&agree=" + (bReject ? 1 : 0)) ? 1 : 0;
    }

    /** As the app calls it: the room's id comes as virtualid; the password as the library reads a C string, up to a NUL. */
    @Implementation
    protected int NConnSendEboardPassword(long handle, long userid, int roomid, long virtualid, String roompassword, int type) {
        return interaction(ClsNet.NConnEvent_OnCmdResult_EboardPassword, "password", "&userid=" + userid + "&room=" + virtualid
                + "&password=" + enc(roompassword.split("\0", 2)[0])) ? 1 : 0;
    }

    @Implementation
    protected int NConnSendEboardInvitationCancel(long handle, long userid) {
        return interaction(ClsNet.NConnEvent_OnCmdResult_EboardInventionCancel, "cancel", "&userid=" + userid) ? 1 : 0;
    }

    @Implementation
    protected String NQueryEboardServerAddress() {
        return ShadowClientConn.server;
    }

    /** Asks the server stand-in's interaction calls with the library's session and hands the answer's event record to its handler. */
    private boolean interaction(int code, String action, String params) {
        return relay(real, code, "/lnet/" + action, session(), params);
    }

    /** Saves url to the file namefile and raises the download's event; returns id, or 0 when the download fails. */
    @Implementation
    protected int NDownloadWebFile(long handle, String url, String namefile, String path, long id) {
        boolean saved = ShadowClientConn.download(url, namefile);
        // the event record: the MSGDATA header (userid, target, result, itemcount, msglen), little-endian
        byte[] record = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putLong(8, id).putInt(16, saved ? 1 : 0).array();
        event(ClsNet.NConnEvent_OnDown_WebFile, record);
        return saved ? (int) id : 0;
    }

    /**
     * Saves the stored resource resid (the server stand-in's /file/) to saveto_file and raises the
     * download's event NConnEvent_OnDown_Resource: the MSGDATA header (result 1 when the file was
     * saved), then the resource record (resource id, file, and the caller's fileType as its user data).
     */
    @Implementation
    protected int NDownloadResourceFile(long handle, String resid, String saveto_file, String fileType) {
        boolean saved = ShadowClientConn.server != null && ShadowClientConn.download("http://" + ShadowClientConn.server + "/file/" + enc(resid), saveto_file);
        ByteBuffer record = ByteBuffer.allocate(32 + 736).order(ByteOrder.LITTLE_ENDIAN).putInt(16, saved ? 1 : 0);
        record.position(32 + 16);
        text(record, resid, 80);
        text(record, saveto_file, 320);
        text(record, fileType, 320);
        event(ClsNet.NConnEvent_OnDown_Resource, record.array());
        return saved ? 1 : 0;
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

    /** Asks the server stand-in's record-course calls and hands the event record to Control's handler. */
    private static boolean recordCourse(int code, String action, String params) {
        return relay(Control.getSingleton().lnet, code, "/recordcourse/" + action, ShadowClientConn.sessionKey, params);
    }

    /**
     * Looks for users (AddFriendlAddActivity; from is the number of users already listed): the
     * event NConnEvent_OnCmdResult_SearchUser, target 1 when more follow, with a user record each.
     */
    @Implementation
    protected boolean NConnSearchUser(long handle, String loginid, String username, int sex, int islocal, boolean bfriend, int from) {
        return ask("/im/searchuser?loginid=" + enc(loginid) + "&from=" + from + "&sessionkey=" + enc(ShadowClientConn.sessionKey), new Answer() {
            public void answer(byte[] answer) throws IOException {
                String[] lines = new String(answer, "UTF-8").split("\n");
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
                event(ClsNet.NConnEvent_OnCmdResult_SearchUser, b.array());
            }
        });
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
        event(ClsNet.NConnEvent_OnCmdResult_AddFriend, b.array());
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
            return ShadowClientConn.get("/im/" + path + "&sessionkey=" + enc(ShadowClientConn.sessionKey));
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
            public void answer(byte[] answer) throws IOException {
                Properties login = new Properties();
                login.load(new java.io.StringReader(new String(answer, "UTF-8")));
                int result = Integer.parseInt(login.getProperty("result", "0"));
                long userid = Long.parseLong(login.getProperty("userid", "0"));
                ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN).putLong(userid).putLong(0).putInt(result);
                b.position(32);
                b.putLong(userid).putInt(0).putInt(0);
                text(b, loginid, 80);
                text(b, password, 80);
                text(b, login.getProperty("sessionkey", ""), 80);
                if (result == 1) {
                    sessions.put(real, login.getProperty("sessionkey"));
                    connect(real, login.getProperty("sessionkey"));
                }
                real.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, ClsNet.NConnEvent_OnLoginResult, b.array().length, b.array());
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

    /** Asks the server stand-in's seat-work calls and hands the event record to Control's handler. */
    private static boolean seatWork(int code, String action, String params) {
        return relay(Control.getSingleton().lnet, code, "/seatwork-lib/" + action, ShadowClientConn.sessionKey, params);
    }

    private interface Answer {
        void answer(byte[] answer) throws IOException;
    }

    private static boolean checkMobile(final int code, String mobile, final boolean wanted, final String refusal) {
        return ask("/lnet/mobile?phone=" + enc(mobile), new Answer() {
            public void answer(byte[] answer) throws IOException {
                boolean ok = Integer.parseInt(new String(answer, "UTF-8").trim()) > 0 == wanted;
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
                    answer.answer(ShadowClientConn.fetch(pathAndQuery));
                } catch (IOException e) {
                    // the library reports nothing when the server cannot be reached
                }
            }
        }, "ClsNet-ask").start();
        return true;
    }

    /**
     * Asks the server stand-in's path with the session key and the params, as ask does, and hands the
     * answer, the event record, to lnet's handler as the event code; false (and no event) without a session.
     */
    static boolean relay(final ClsNet lnet, final int code, String path, String sessionKey, String params) {
        return sessionKey != null && ask(path + "?sessionkey=" + enc(sessionKey) + params, new Answer() {
            public void answer(byte[] record) {
                lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, code, record.length, record);
            }
        });
    }

    private static void event(int code, byte[] record) {
        Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, code, record.length, record);
    }

    /** A fixed-size text field of a record, in the library's encoding, ended by zeros. */
    private static void text(ByteBuffer b, String s, int size) {
        byte[] field = new byte[size];
        byte[] bytes = s.getBytes(Charset.forName(ClsNet.strcode));
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size - 1));
        b.put(field);
    }
}
