package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school platform's servers: one small program on the loopback address that serves
 *  - the web side that the native library (stubs/standin/renlelin/ShadowClientConn) calls: /login,
 *    /logout, /webconfig, /time, /upload, /file/&lt;resourceid&gt;, /captcha, and the client data files
 *    /client_data/&lt;name&gt; (from the client_data folder beside the seed file; citys.xml from the seed's places);
 *  - the long link of MarsWrapper.MarsWrapple (frames: int group, int cmd, int taskId, int result,
 *    int length, protobuf bytes), on a second loopback port that /webconfig hands over as
 *    config longlink.address;
 *  - the web actions of the jobs: homework /api/schoolhomework/... (HomeworkApi), school notices
 *    /api/schoolinformation/... and the old screens' /api/search/get_school_inform_... (NoticeApi, which
 *    tells each receiver in a class chat), space albums /api/user_space/... and the teacher's
 *    space page (UserSpaceApi), class space posts and the class page (ClassSpaceApi), office documents /api/oa/... (OfficeApi), and the course shop
 *    /api/shop_api/... and its comments /api/pinglun/... (CourseApi);
 *  - the learning games' server that the native game library calls: /game/... (GameApi), and the
 *    games' web actions /api/sccg/... (levels played, the wrong-answer book) in GameApi too;
 *  - the calligraphy contest /api/activity/... (ActivityApi), and lesson evaluations: the seed's
 *    invitations as system messages (keepSystemMessage, pushed on 1/100) and their details
 *    /api/search/get_pingke_... (EvaluationApi); teacher-student exhibitions: announced the same
 *    way, their page and works /api/ShiShengZhanPing/... (ExhibitionApi); recorded lessons for the
 *    old native library's record-course calls /recordcourse/... and their view logs (RecordCourseApi);
 *  - seat work and its question bank: /api/seatwork/... and the long link's 2/404, 2/406, 2/409 for
 *    the app, /seatwork-lib/... for the old native library's seat-work calls (SeatWorkApi);
 *  - the unread counters of homework and seat work, raised when one is sent to a student's class and
 *    set to zero by the long link's 1/109;
 *  - accounts: registering, a forgotten password, deleting an account, binding a platform login,
 *    the old library's phone check, and binding or changing the phone (AccountApi); provinces,
 *    cities and districts (city.* of the seed), the schools of a place and entering a school and
 *    its classes, a student's application to join a class (its teachers told by a group system
 *    notice) and a teacher's answer;
 *  - lives, TV programmes, micro-lessons and the video library (VideoApi);
 *  - the interaction: the old library's own connection, a user's card and whiteboard invitations
 *    /lnet/..., and the whiteboard server's rooms /ebd/... (InteractionApi).
 * Accounts, the school and its classes come from a seed file, and stored media (/file/&lt;name&gt;) from the
 * media folder beside it; what the app sends (profile items,
 * passwords, uploaded files, chats) is kept in memory and answered from there.
 *
 * Start: java -cp CLASSPATH server.StandInServer [port (0 = a free port)] [seed file]
 */
public class StandInServer {

    /** A user of the seed file, as changed by what the app sends. */
    static class User {
        long id;
        String account, password, name, phone, mood = "", customFace = "", subjects = "";
        boolean teacher;
        long school, birthday;
        int sex, cityid;
        List<Long> classes = new ArrayList<Long>();
        /** The subject ids a teacher teaches in each class, where they differ from subjects. */
        Map<Long, String> teaches = new HashMap<Long, String>();
        /** Unread counters by CounterMessage.MESSAGE_TYPE: 1 homework, 2 seat work. */
        int[] counters = new int[3];
    }

    static class SchoolClass {
        long id, school, headTeacher;
        int grade, no;
    }

    final Map<Long, User> users = new TreeMap<Long, User>();
    final Map<Long, String> schoolNames = new HashMap<Long, String>();
    private final Map<Long, Integer> schoolCities = new HashMap<Long, Integer>();
    /** Provinces, cities and districts: id -> parent id (0 for a province) and name. */
    private final Map<Integer, Integer> cityParents = new TreeMap<Integer, Integer>();
    private final Map<Integer, String> cityNames = new HashMap<Integer, String>();
    final Map<Long, SchoolClass> classes = new TreeMap<Long, SchoolClass>();
    private final Map<Integer, String> subjects = new TreeMap<Integer, String>();
    /** The app's newest version (x.y.z), which the old library's connection tells the app. */
    String appVersion = "";
    private final Map<Long, Set<Long>> friends = new HashMap<Long, Set<Long>>();
    private final Map<String, String> webConfig = new HashMap<String, String>();
    final Map<String, Long> sessions = new ConcurrentHashMap<String, Long>();
    private final NoticeApi notices = new NoticeApi(this);
    private final UserSpaceApi userSpace = new UserSpaceApi(this);
    private final ClassSpaceApi classSpace = new ClassSpaceApi(this);
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** The client data files (question catalogue, subjects) that the web configuration points at. */
    private final File clientData;
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();

    /** Chat messages kept for each receiver, and the open long links of each user (for pushes). */
    private final Map<Long, List<ClientConnMessage.CommonMessage>> chats = new HashMap<Long, List<ClientConnMessage.CommonMessage>>();
    private final Map<Long, List<ClientConnMessage.CommonMessage>> unreceived = new HashMap<Long, List<ClientConnMessage.CommonMessage>>();
    final Map<Long, List<DataOutputStream>> links = new ConcurrentHashMap<Long, List<DataOutputStream>>();
    /** Pushes for users who had no open long link (command, message), sent when they ask (1/100). */
    private final Map<Long, List<Map.Entry<Integer, byte[]>>> unsent = new HashMap<Long, List<Map.Entry<Integer, byte[]>>>();
    private long nextMsgid = 1;
    /** Students' applications to join a class (student -> class), until a teacher of the class answers. */
    private final Map<Long, Long> applications = new HashMap<Long, Long>();

    private final HomeworkApi homework;
    private final OfficeApi office;
    final CourseApi courses;
    final GameApi games;
    private final FriendApi friendRequests = new FriendApi(this);
    final VideoApi videos;
    final SeatWorkApi seatWork;
    private final AccountApi accounts = new AccountApi(this);
    private final ActivityApi activity;
    private final EvaluationApi evaluations;
    private final ExhibitionApi exhibitions;
    private final RecordCourseApi recordCourses;
    private final InteractionApi interaction = new InteractionApi(this);
    private HttpServer http;
    private ServerSocket longLink;

    public StandInServer(File seed) throws IOException {
        Properties p = new Properties();
        InputStreamReader in = new InputStreamReader(new FileInputStream(seed), "UTF-8");
        p.load(in);
        in.close();
        clientData = new File(seed.getAbsoluteFile().getParentFile(), "client_data");
        for (String key : p.stringPropertyNames()) {
            String v = p.getProperty(key).trim();
            String[] k = key.split("\\.", 3);
            if (k[0].equals("school") && k.length == 3) {
                long id = Long.parseLong(k[1]);
                if (k[2].equals("name")) schoolNames.put(id, v);
                if (k[2].equals("cityid")) schoolCities.put(id, Integer.parseInt(v));
            } else if (k[0].equals("city")) {
                int comma = v.indexOf(',');
                cityParents.put(Integer.parseInt(k[1]), Integer.parseInt(v.substring(0, comma).trim()));
                cityNames.put(Integer.parseInt(k[1]), v.substring(comma + 1).trim());
            } else if (k[0].equals("class")) {
                String[] f = v.split(",");
                SchoolClass c = new SchoolClass();
                c.id = Long.parseLong(k[1]);
                c.school = Long.parseLong(f[0].trim());
                c.grade = Integer.parseInt(f[1].trim());
                c.no = Integer.parseInt(f[2].trim());
                c.headTeacher = Long.parseLong(f[3].trim());
                classes.put(c.id, c);
            } else if (k[0].equals("subject")) {
                subjects.put(Integer.parseInt(k[1]), v);
            } else if (k[0].equals("user") && k.length == 3) {
                User u = user(Long.parseLong(k[1]));
                if (k[2].equals("account")) u.account = v;
                if (k[2].equals("password")) u.password = v;
                if (k[2].equals("name")) u.name = v;
                if (k[2].equals("phone")) u.phone = v;
                if (k[2].equals("teacher")) u.teacher = Boolean.parseBoolean(v);
                if (k[2].equals("school")) u.school = Long.parseLong(v);
                if (k[2].equals("sex")) u.sex = Integer.parseInt(v);
                if (k[2].equals("birthday")) u.birthday = Long.parseLong(v);
                if (k[2].equals("mood")) u.mood = v;
                if (k[2].equals("subjects")) u.subjects = v;
                if (k[2].equals("classes")) for (String c : v.split(",")) u.classes.add(Long.parseLong(c.trim()));
            } else if (k[0].equals("friends")) {
                for (String pair : v.split("\\s+")) {
                    String[] ab = pair.split(":");
                    befriend(Long.parseLong(ab[0]), Long.parseLong(ab[1]));
                }
            } else if (key.equals("app.version")) {
                appVersion = v;
            } else if (k[0].equals("config") || k[0].equals("api")) {
                webConfig.put(key, v);
            }
        }
        for (User u : users.values()) {
            Integer city = schoolCities.get(u.school);
            u.cityid = city == null ? 0 : city;
        }
        // the platform's stored media (seed videos): the files of the media folder, by name
        File[] media = new File(seed.getAbsoluteFile().getParentFile(), "media").listFiles();
        for (File f : media == null ? new File[0] : media) files.put(f.getName(), java.nio.file.Files.readAllBytes(f.toPath()));
        // the package of the app's newest version, by the name its download asks for (a placeholder: no build of the app is kept)
        files.put("fenvavio" + appVersion + ".apk", ("package " + appVersion).getBytes("UTF-8"));
        homework = new HomeworkApi(this, p);
        office = new OfficeApi(this, p);
        courses = new CourseApi(this, p);
        games = new GameApi(this, p);
        videos = new VideoApi(this, p);
        seatWork = new SeatWorkApi(this, p, seed.getAbsoluteFile().getParentFile());
        activity = new ActivityApi(this, p, courses);
        evaluations = new EvaluationApi(this, p);
        exhibitions = new ExhibitionApi(this, p);
        recordCourses = new RecordCourseApi(this, p);
    }

    private User user(long id) {
        User u = users.get(id);
        if (u == null) {
            u = new User();
            u.id = id;
            users.put(id, u);
        }
        return u;
    }

    boolean online(long id) {
        return links.containsKey(id) && !links.get(id).isEmpty();
    }

    Set<Long> friendsOf(long id) {
        return friends.containsKey(id) ? friends.get(id) : new LinkedHashSet<Long>();
    }

    void befriend(long a, long b) {
        if (!friends.containsKey(a)) friends.put(a, new LinkedHashSet<Long>());
        if (!friends.containsKey(b)) friends.put(b, new LinkedHashSet<Long>());
        friends.get(a).add(b);
        friends.get(b).add(a);
    }

    /** Starts both listeners on the loopback address; port 0 takes a free port. */
    public void start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        longLink = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    web(ex);
                } catch (RuntimeException e) {
                    Web.reply(ex, 500, String.valueOf(e));
                }
            }
        });
        http.start();
        Thread accept = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "longlink-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            longLink.close();
        } catch (IOException e) {
        }
    }

    // ---------------------------------------------------------------- web side

    private void web(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        if (path.equals("/login")) {
            Web.reply(ex, 200, login(q.get("account"), q.get("password")));
        } else if (path.equals("/logout")) {
            sessions.remove(q.get("sessionkey"));
            Web.reply(ex, 200, "1");
        } else if (path.equals("/webconfig")) {
            String value = webConfig(q.get("kind"), q.get("section"), q.get("key"));
            if (value == null) {
                Web.reply(ex, 404, "no such web configuration item");
            } else {
                Web.reply(ex, 200, value);
            }
        } else if (path.equals("/time")) {
            Web.reply(ex, 200, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } else if (path.equals("/upload")) {
            if (!sessions.containsKey(q.get("sessionkey"))) {
                Web.reply(ex, 403, "not logged in");
                return;
            }
            String name = q.get("name") == null ? "" : q.get("name");
            String resid = UUID.randomUUID().toString().replace("-", "");
            int dot = name.lastIndexOf('.');
            files.put(resid, Web.readAll(ex.getRequestBody()));
            if (dot >= 0) {
                files.put(resid + name.substring(dot), files.get(resid));
            }
            Web.reply(ex, 200, resid);
        } else if (path.startsWith("/file/") || path.startsWith("/client_data/")) {
            File clientFile = new File(clientData, path.substring(path.indexOf('/', 1) + 1));
            byte[] data = path.startsWith("/file/") ? files.get(path.substring("/file/".length()))
                    : path.equals("/client_data/citys.xml") ? citys()
                    : clientFile.isFile() && clientFile.getParentFile().equals(clientData) ? java.nio.file.Files.readAllBytes(clientFile.toPath()) : null;
            if (data == null) {
                Web.reply(ex, 404, "no such file");
            } else {
                courses.served(path.substring(path.indexOf('/', 1) + 1)); // a course video's play
                ex.sendResponseHeaders(200, data.length);
                OutputStream out = ex.getResponseBody();
                out.write(data);
                out.close();
            }
        } else if (path.equals("/captcha")) {
            newCaptcha(q.get("phone"));
            Web.reply(ex, 200, "1");
        } else if (path.equals("/captcha/check")) {
            String code = captchas.get(q.get("phone"));
            Web.reply(ex, 200, code != null && code.equals(q.get("code")) ? "1" : "0");
        } else if (path.startsWith("/api/schoolhomework/")) {
            homework.serve(ex, path.substring("/api/schoolhomework/".length()));
        } else if (path.startsWith(NoticeApi.PATH)) {
            String json = notices.answer(path.substring(NoticeApi.PATH.length()), ex);
            Web.reply(ex, json == null ? 404 : 200, json == null ? "not served by the server stand-in: " + path : json);
        } else if (path.startsWith("/api/search/get_school_inform_")) {
            Web.reply(ex, 200, notices.oldAnswer(path.substring("/api/search/".length()), q));
        } else if (path.equals("/api/user_space/user_space") || path.equals("/api/mobile/me_teacher_space") || path.equals(UserSpaceApi.STUDENTS)) {
            userSpace.serve(ex, path);
        } else if (path.equals("/api/dynamic/insert_dynamic") || path.equals("/api/mobile/class_space")) {
            classSpace.serve(ex, path);
        } else if (path.startsWith(OfficeApi.PATH)) {
            office.serve(ex, path.substring(OfficeApi.PATH.length()));
        } else if (path.startsWith("/api/shop_api/") || path.startsWith("/api/pinglun/")) {
            String json = courses.answer(path, ex);
            Web.reply(ex, json == null ? 404 : 200, json == null ? "not served by the server stand-in: " + path : json);
        } else if (path.startsWith(FriendApi.PATH)) {
            friendRequests.serve(ex, path.substring(FriendApi.PATH.length()));
        } else if (VideoApi.serves(path)) {
            videos.serve(ex, path);
        } else if (path.startsWith(SeatWorkApi.PATH) || path.startsWith(SeatWorkApi.LIB) || path.equals(SeatWorkApi.RANKING)) {
            seatWork.serve(ex, path);
        } else if (path.startsWith(GameApi.PATH)) {
            games.serve(ex, path.substring(GameApi.PATH.length()));
        } else if (path.startsWith(GameApi.WEB_PATH)) {
            games.serveWeb(ex, path.substring(GameApi.WEB_PATH.length()));
        } else if (AccountApi.PATHS.contains(path)) {
            accounts.serve(ex, path, q);
        } else if (path.startsWith(ActivityApi.PATH)) {
            activity.serve(ex, path.substring(ActivityApi.PATH.length()));
        } else if (path.startsWith(EvaluationApi.PATH)) {
            evaluations.serve(ex, path.substring(EvaluationApi.PATH.length()));
        } else if (path.startsWith(ExhibitionApi.PATH)) {
            exhibitions.serve(ex, path.substring(ExhibitionApi.PATH.length()));
        } else if (path.startsWith(RecordCourseApi.PATH) || path.equals(RecordCourseApi.VIEWLOG) || path.equals(RecordCourseApi.RANKING)) {
            recordCourses.serve(ex, path);
        } else if (path.startsWith(InteractionApi.LNET) || path.startsWith(InteractionApi.EBD)) {
            interaction.serve(ex, path, q);
        } else {
            Web.reply(ex, 404, "not served by the server stand-in: " + path);
        }
    }

    /** Login by account name, phone or user id, with the password or a live session key. */
    synchronized String login(String account, String password) {
        User found = null;
        for (User u : users.values()) {
            if (account != null && (account.equals(u.account) || account.equals(u.phone)
                    || account.equals(String.valueOf(u.id)))) {
                found = u;
            }
        }
        if (found == null) {
            return "result=3\n";
        }
        Long bySession = sessions.get(password == null ? "" : password);
        if (!found.password.equals(password) && (bySession == null || bySession != found.id)) {
            return "result=2\n";
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, found.id);
        return "result=1\nsessionkey=" + key + "\nuserid=" + found.id + "\n";
    }

    /** Makes the code that a text message to phone would carry, prints it (the texting is a device) and keeps it. */
    String newCaptcha(String phone) {
        String code = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000);
        captchas.put(phone, code);
        System.out.println("captcha for " + phone + ": " + code);
        return code;
    }

    /** The last code texted to phone (null if none), as a run reads it from the phone. */
    public String captcha(String phone) {
        return captchas.get(phone);
    }

    /** Deletes an account: it no longer logs in, and its friends and sessions go with it. */
    synchronized void remove(long userid) {
        users.remove(userid);
        friends.remove(userid);
        for (Set<Long> f : friends.values()) f.remove(userid);
        sessions.values().removeIf(id -> id == userid);
    }

    /**
     * The client data file citys.xml as XmlParserHandler_2 reads it, made from the seed's places
     * (city.*): provinces (item1), their cities (item2) and districts (item3), with the version
     * that config.client_data.city_version gives.
     */
    private byte[] citys() throws IOException {
        StringBuilder xml = new StringBuilder("<root>\n<version value=\"" + webConfig.get("config.client_data.city_version") + "\"/>\n");
        places(xml, 0, 1);
        return xml.append("</root>\n").toString().getBytes("UTF-8");
    }

    /** The places under parent, each an item of its level holding its own. */
    private void places(StringBuilder xml, int parent, int level) {
        for (Map.Entry<Integer, Integer> c : cityParents.entrySet()) {
            if (c.getValue() != parent) continue;
            xml.append("<item").append(level).append(" id=\"").append(c.getKey()).append("\" name=\"").append(cityNames.get(c.getKey())).append("\">\n");
            places(xml, c.getKey(), level + 1);
            xml.append("</item").append(level).append(">\n");
        }
    }

    String webConfig(String kind, String section, String key) {
        if ("config".equals(kind) && "longlink".equals(section) && "address".equals(key)) {
            return longLink.getInetAddress().getHostAddress() + ":" + longLink.getLocalPort();
        }
        String value = webConfig.get(kind + "." + section + "." + key);
        if (value == null && "api".equals(kind)) {
            value = "/api/" + section + "/" + key;
        }
        if (value != null && value.startsWith("/")) {
            value = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + value;
        }
        return value;
    }

    // ---------------------------------------------------------------- long link

    private void acceptLoop() {
        while (!longLink.isClosed()) {
            try {
                final Socket s = longLink.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "longlink");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Long userid = null;
        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int group = in.readInt();
                int cmd = in.readInt();
                int taskId = in.readInt();
                in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                byte[] answer = null;
                if (group == 0 && cmd == 2) {
                    userid = sessions.get(new String(body, "UTF-8"));
                    if (userid == null) {
                        break;
                    }
                    if (!links.containsKey(userid)) links.put(userid, new java.util.concurrent.CopyOnWriteArrayList<DataOutputStream>());
                    links.get(userid).add(out);
                    continue;
                }
                if (userid == null) {
                    break;
                }
                try {
                    answer = answer(userid, group, cmd, body);
                } catch (InvalidProtocolBufferException e) {
                    answer = null;
                }
                write(out, group, cmd, taskId, answer == null ? 0 : 1, answer);
                if (group == 0 && cmd == 4) {
                    for (Map.Entry<String, Long> e : sessions.entrySet()) {
                        if (e.getValue().equals(userid)) sessions.remove(e.getKey());
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // connection closed
        }
        if (userid != null && links.containsKey(userid)) {
            links.get(userid).remove(out);
        }
        try {
            s.close();
        } catch (IOException e) {
        }
    }

    private static void write(DataOutputStream out, int group, int cmd, int taskId, int result, byte[] body) throws IOException {
        synchronized (out) {
            out.writeInt(group);
            out.writeInt(cmd);
            out.writeInt(taskId);
            out.writeInt(result);
            out.writeInt(body == null ? 0 : body.length);
            if (body != null) out.write(body);
            out.flush();
        }
    }

    /**
     * Keeps a message for receiver and pushes it (taskId 0) on the receiver's open long links; with
     * none open, it waits until his app asks for what it has not received (1/100).
     */
    void deliver(long receiver, int cmd, ClientConnMessage.CommonMessage message) {
        if (!chats.containsKey(receiver)) chats.put(receiver, new ArrayList<ClientConnMessage.CommonMessage>());
        chats.get(receiver).add(message);
        if (!links.containsKey(receiver) || links.get(receiver).isEmpty()) {
            if (!unsent.containsKey(receiver)) unsent.put(receiver, new ArrayList<Map.Entry<Integer, byte[]>>());
            unsent.get(receiver).add(new java.util.AbstractMap.SimpleEntry<Integer, byte[]>(cmd, message.toByteArray()));
        }
        push(receiver, cmd, message);
    }

    /**
     * Keeps a system message (content type: 107 a lesson evaluation, 110 an exhibition; content: its
     * JSON) for receiver until the receiver's app asks for what it has not received (1/100).
     */
    synchronized void keepSystemMessage(long receiver, long from, int type, String content) {
        if (!unreceived.containsKey(receiver)) unreceived.put(receiver, new ArrayList<ClientConnMessage.CommonMessage>());
        unreceived.get(receiver).add(message(users.get(from), receiver, content, type));
    }

    /** Pushes a message (taskId 0) on the receiver's open long links. */
    private void push(long receiver, int cmd, ClientConnMessage.CommonMessage message) {
        if (links.containsKey(receiver)) {
            for (DataOutputStream out : links.get(receiver)) {
                try {
                    write(out, 1, cmd, 0, 1, message.toByteArray());
                } catch (IOException e) {
                    links.get(receiver).remove(out);
                }
            }
        }
    }

    /** Raises the unread counter of kind (1 homework, 2 seat work) of each student of the class. */
    void count(long classid, int kind) {
        for (User u : users.values()) {
            if (!u.teacher && u.classes.contains(classid)) u.counters[kind]++;
        }
    }

    ClientConnMessage.CommonMessage message(User from, long sendTo, String content, int contentType) {
        return ClientConnMessage.CommonMessage.newBuilder().setMsgid(nextMsgid++).setFromUserid(from.id)
                .setUsername(from.name == null ? "" : from.name).setCustomFace(from.customFace).setSendTo(sendTo)
                .setContentTypeValue(contentType).setContent(content)
                .setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).build();
    }

    /** Answers one task of user me; null when the command is not served (the app sees a failure). */
    synchronized byte[] answer(long me, int group, int cmd, byte[] body) throws InvalidProtocolBufferException {
        if (group == 0) {
            // 3: foreground (1) or background (0), answered with the state taken; 4: logout (serve ends the session)
            if (cmd == 3 && body.length == 1 && (body[0] == 0 || body[0] == 1)) return body;
            return cmd == 4 ? new byte[0] : null;
        }
        if (group == 1) {
            switch (cmd) {
                case 1: {
                    ClientConnIM.GetMyInfoRequest req = ClientConnIM.GetMyInfoRequest.parseFrom(body);
                    User u = users.get(req.getUserid() == 0 ? me : req.getUserid());
                    if (u == null) return null;
                    return ClientConnIM.GetMyInfoResponse.newBuilder().setUserinfo(info(u))
                            .setPhone(u.phone == null ? "" : u.phone).setBirthday(u.birthday).build().toByteArray();
                }
                case 3: {
                    ClientConnIM.GetUserBaseInfoRequest req = ClientConnIM.GetUserBaseInfoRequest.parseFrom(body);
                    ClientConnIM.GetUserBaseInfoResponse.Builder b = ClientConnIM.GetUserBaseInfoResponse.newBuilder();
                    for (long id : req.getQueryUseridsList()) {
                        if (users.containsKey(id)) b.addList(info(users.get(id)));
                    }
                    return b.build().toByteArray();
                }
                case 4: {
                    ClientConnIM.GetMyFriendsResponse.Builder b = ClientConnIM.GetMyFriendsResponse.newBuilder();
                    if (friends.containsKey(me)) {
                        for (long id : friends.get(me)) b.addList(info(users.get(id)));
                    }
                    return b.build().toByteArray();
                }
                case 13: {
                    ClientConnIM.SendFriendChatRequest req = ClientConnIM.SendFriendChatRequest.parseFrom(body);
                    if (!users.containsKey(req.getFriendid())) return null;
                    ClientConnMessage.CommonMessage m = message(users.get(me), req.getFriendid(), req.getContent(), req.getContentTypeValue());
                    deliver(req.getFriendid(), 13, m);
                    return ClientConnIM.SendFriendChatResponse.newBuilder()
                            .setResultValue(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess_VALUE).setMsgid(m.getMsgid())
                            .build().toByteArray();
                }
                case 25: {
                    ClientConnIM.SendGroupChatRequest req = ClientConnIM.SendGroupChatRequest.parseFrom(body);
                    if (!classes.containsKey(req.getGroupid())) return null;
                    ClientConnMessage.CommonMessage m = message(users.get(me), req.getGroupid(), req.getContent(), req.getContentTypeValue());
                    for (User u : users.values()) {
                        if (u.id != me && u.classes.contains(req.getGroupid())) deliver(u.id, 25, m);
                    }
                    return ClientConnIM.SendGroupChatResponse.newBuilder()
                            .setResultValue(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess_VALUE).setMsgid(m.getMsgid())
                            .build().toByteArray();
                }
                case 17: {
                    ClientConnIM.GetMyGroupsResponse.Builder b = ClientConnIM.GetMyGroupsResponse.newBuilder();
                    Set<Long> units = new LinkedHashSet<Long>();
                    for (long classid : users.get(me).classes) {
                        b.addList(classGroup(classes.get(classid)));
                        units.add(classes.get(classid).school);
                    }
                    // each group's unit (its school), named, as the groups tab lists them by unit
                    for (long unit : units) {
                        b.addUnitList(ClientConnIM.GroupUnitInfo.newBuilder().setUnitid(unit)
                                .setUnitName(schoolNames.containsKey(unit) ? schoolNames.get(unit) : ""));
                    }
                    return b.build().toByteArray();
                }
                case 32: {
                    // my groups whose name, or a member's name, holds the keyword
                    String keyword = ClientConnIM.SearchGroupMemberRequest.parseFrom(body).getKeyword();
                    ClientConnIM.SearchGroupMemberResponse.Builder b = ClientConnIM.SearchGroupMemberResponse.newBuilder();
                    for (long classid : users.get(me).classes) {
                        ClientConnIM.GroupInfo g = classGroup(classes.get(classid));
                        boolean found = !keyword.isEmpty() && g.getName().contains(keyword);
                        for (User u : users.values()) {
                            found |= !keyword.isEmpty() && u.id != me && u.classes.contains(classid) && u.name != null && u.name.contains(keyword);
                        }
                        if (found) b.addList(g);
                    }
                    return b.build().toByteArray();
                }
                case 100: {
                    // what the user has not received: pushed one by one (1/100), then taken as received
                    List<ClientConnMessage.CommonMessage> mine = unreceived.remove(me);
                    for (ClientConnMessage.CommonMessage m : mine == null ? new ArrayList<ClientConnMessage.CommonMessage>() : mine) {
                        push(me, 100, m);
                    }
                    // and the chats and friend requests that came while he had no link, as they came
                    List<Map.Entry<Integer, byte[]>> waiting = unsent.remove(me);
                    for (int i = 0; waiting != null && i < waiting.size(); i++) {
                        push(me, waiting.get(i).getKey(), ClientConnMessage.CommonMessage.parseFrom(waiting.get(i).getValue()));
                    }
                    return new byte[0];
                }
                case 105: {
                    ClientConnIM.GetResFileInfoRequest req = ClientConnIM.GetResFileInfoRequest.parseFrom(body);
                    ClientConnIM.GetResFileInfoResponse.Builder b = ClientConnIM.GetResFileInfoResponse.newBuilder();
                    for (String id : req.getResFileidList()) {
                        byte[] data = files.get(id);
                        if (data == null) continue;
                        b.addList(ClientConnIM.ResFileInfo.newBuilder().setResFileid(id).setSize(data.length)
                                .setUrl(webConfig("api", "download", "getresource").replace("[resourceid]", id)));
                    }
                    return b.build().toByteArray();
                }
                case 28: {
                    ClientConnIM.SetMyInfoItemRequest req = ClientConnIM.SetMyInfoItemRequest.parseFrom(body);
                    User u = users.get(me);
                    String v = req.getValue();
                    switch (req.getInfoTypeValue()) {
                        case 1: u.name = v; break;
                        case 2: u.sex = Integer.parseInt(v); break;
                        case 3: u.cityid = Integer.parseInt(v); break;
                        case 4: u.birthday = Long.parseLong(v); break;
                        case 5: u.mood = v; break;
                        case 6: u.customFace = v; break;
                        default: return null;
                    }
                    return ClientConnIM.SetMyInfoItemResponse.newBuilder()
                            .setResultValue(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess_VALUE).build().toByteArray();
                }
                case 107: {
                    int parent = ClientConnIM.GetCityListRequest.parseFrom(body).getParentCityid();
                    ClientConnIM.GetCityListResponse.Builder b = ClientConnIM.GetCityListResponse.newBuilder();
                    for (Map.Entry<Integer, Integer> c : cityParents.entrySet()) {
                        if (c.getValue() == parent) b.addListBuilder().setCityid(c.getKey()).setCityname(cityNames.get(c.getKey()));
                    }
                    return b.build().toByteArray();
                }
                case 202:
                case 203:
                case 204:
                    return accounts.answer(users.get(me), cmd, body);
                case 109: {
                    ClientConnMessage.CounterMessage msg = ClientConnIM.SetCounterMessageReadedRequest.parseFrom(body).getMsg();
                    int kind = msg.getMsgTypeValue();
                    if (kind < 1 || kind >= users.get(me).counters.length || msg.getType() != ClientConnMessage.CounterMessage.TYPE.kSetToZero) return null;
                    users.get(me).counters[kind] = 0;
                    return new byte[0];
                }
                case 30: {
                    ClientConnIM.SetPasswordRequest req = ClientConnIM.SetPasswordRequest.parseFrom(body);
                    User u = users.get(me);
                    boolean ok = u.password.equals(req.getOldPassword());
                    if (ok) u.password = req.getNewPassword();
                    return ClientConnIM.SetPasswordResponse.newBuilder().setResult(ok ? ClientConnIM.SET_PASSWORD_RESULT.kSetPasswordResultSuccess
                            : ClientConnIM.SET_PASSWORD_RESULT.kSetPasswordResultOldPasswordError).build().toByteArray();
                }
                default:
                    break;
            }
        }
        if (group == 2) {
            switch (cmd) {
                case 404:
                case 406:
                case 409:
                    return seatWork.answer(users.get(me), cmd, body);
                case 1: {
                    User u = users.get(me);
                    // a student teaches no class: bound to the school once in one of its classes
                    ClientConnSchool.GetTeachSchoolInfoResponse.Builder b = ClientConnSchool.GetTeachSchoolInfoResponse.newBuilder()
                            .setSchoolid(u.school).setIdentityStatusValue(u.school > 0 && (u.teacher || !u.classes.isEmpty()) ? 2 : 0);
                    for (long classid : u.teacher ? u.classes : new ArrayList<Long>()) {
                        SchoolClass c = classes.get(classid);
                        b.addTeachClass(ClientConnSchool.TeachInfo.newBuilder().setClassid(c.id).setGrade(c.grade)
                                .setClassNo(c.no).setSubjectids(u.teaches.containsKey(classid) ? u.teaches.get(classid) : u.subjects));
                    }
                    return b.build().toByteArray();
                }
                case 4:
                case 5: {
                    // entering a school (4) or setting the classes one teaches there (5); a student is in one class
                    User u = users.get(me);
                    long school;
                    List<ClientConnSchool.TeachInfo> teach;
                    if (cmd == 4) {
                        ClientConnSchool.TeacherEnterSchoolRequest req = ClientConnSchool.TeacherEnterSchoolRequest.parseFrom(body);
                        school = req.getSchoolid();
                        teach = req.getTeachClassList();
                    } else {
                        ClientConnSchool.TeacherSetTeachInfoRequest req = ClientConnSchool.TeacherSetTeachInfoRequest.parseFrom(body);
                        school = req.getSchoolid();
                        teach = req.getTeachClassList();
                    }
                    int result = schoolNames.containsKey(school) && (cmd == 4 || school == u.school) ? 1 : 3;
                    Map<Long, String> found = new java.util.LinkedHashMap<Long, String>();
                    for (ClientConnSchool.TeachInfo t : teach) {
                        Long id = null;
                        for (SchoolClass c : classes.values()) if (c.school == school && c.grade == t.getGrade() && c.no == t.getClassNo()) id = c.id;
                        if (id == null) result = 3;
                        else found.put(id, t.getSubjectids());
                    }
                    // a new school starts with no classes; the classes sent replace those kept
                    if (result == 1 && (school != u.school || cmd == 5 || !teach.isEmpty())) {
                        u.school = school;
                        u.classes.clear();
                        u.teaches.clear();
                        for (Map.Entry<Long, String> f : found.entrySet()) {
                            if (!u.teacher && !u.classes.isEmpty()) break;
                            u.classes.add(f.getKey());
                            if (u.teacher) u.teaches.put(f.getKey(), f.getValue());
                        }
                    }
                    return cmd == 4 ? ClientConnSchool.TeacherEnterSchoolClassResponse.newBuilder().setResultValue(result).build().toByteArray()
                            : ClientConnSchool.TeacherSetTeachInfoResponse.newBuilder().setResultValue(result).build().toByteArray();
                }
                case 3: {
                    // a student applies to join a class: its teachers get a group system notice (1/100, type 111)
                    SchoolClass c = classes.get(ClientConnSchool.StudentEnterSchoolClassRequest.parseFrom(body).getClassid());
                    User u = users.get(me);
                    int result = c == null ? 3 : u.teacher ? 5 : u.classes.contains(c.id) ? 1 : 2;
                    if (result == 2) {
                        applications.put(me, c.id);
                        String notice = "{\"id\":" + c.id + ",\"classname\":" + Web.quote(classGroup(c).getName()) + ",\"classtype\":\"班级群\"}";
                        for (User t : users.values()) {
                            if (t.teacher && t.classes.contains(c.id)) deliver(t.id, 100, message(u, c.id, notice, 111));
                        }
                    }
                    return ClientConnSchool.StudentEnterSchoolClassResponse.newBuilder().setResultValue(result).build().toByteArray();
                }
                case 7: {
                    // a teacher of the class answers an application; agreed, the student is in the class and its group
                    ClientConnSchool.ApproveStudentApplyRequest req = ClientConnSchool.ApproveStudentApplyRequest.parseFrom(body);
                    Long asked = applications.get(req.getStudentid());
                    ClientConnCommon.DEFULT_CMD_RESULT result = !users.get(me).classes.contains(req.getClassid())
                            ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultInputError : asked == null || asked != req.getClassid()
                            ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultServiceError : ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess;
                    if (result == ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess) {
                        applications.remove(req.getStudentid());
                        User student = users.get(req.getStudentid());
                        if (req.getIsAgree() && student != null) {
                            student.school = classes.get(asked).school;
                            student.classes.clear();
                            student.classes.add(asked);
                        }
                    }
                    return ClientConnSchool.ApproveStudentApplyResponse.newBuilder().setResult(result).build().toByteArray();
                }
                case 10: {
                    ClientConnSchool.SearchSchoolRequest req = ClientConnSchool.SearchSchoolRequest.parseFrom(body);
                    ClientConnSchool.SearchSchoolResponse.Builder b = ClientConnSchool.SearchSchoolResponse.newBuilder();
                    for (Map.Entry<Long, Integer> school : schoolCities.entrySet()) {
                        int city = school.getValue();
                        while (req.getIncSubCity() && city != req.getCityid() && cityParents.containsKey(city)) city = cityParents.get(city);
                        if (city == req.getCityid()) b.addListBuilder().setSchoolid(school.getKey())
                                .setSchoolName(schoolNames.get(school.getKey())).setCityid(school.getValue());
                    }
                    return b.build().toByteArray();
                }
                case 11: {
                    ClientConnSchool.GetSchoolInfoRequest req = ClientConnSchool.GetSchoolInfoRequest.parseFrom(body);
                    String name = schoolNames.get(req.getSchoolid());
                    if (name == null) return null;
                    Integer city = schoolCities.get(req.getSchoolid());
                    return ClientConnSchool.GetSchoolInfoResponse.newBuilder().setSchoolInfo(ClientConnSchool.SchoolInfo
                            .newBuilder().setSchoolid(req.getSchoolid()).setSchoolName(name).setCityid(city == null ? 0 : city))
                            .build().toByteArray();
                }
                case 12:
                case 13: {
                    List<Long> wanted = new ArrayList<Long>();
                    if (cmd == 12) {
                        long school = ClientConnSchool.SearchSchoolClassRequest.parseFrom(body).getSchoolid();
                        for (SchoolClass c : classes.values()) if (c.school == school) wanted.add(c.id);
                    } else {
                        wanted.addAll(ClientConnSchool.GetSchoolClassInfoRequest.parseFrom(body).getClassidList());
                    }
                    ClientConnSchool.GetSchoolClassInfoResponse.Builder b = ClientConnSchool.GetSchoolClassInfoResponse.newBuilder();
                    for (long id : wanted) {
                        SchoolClass c = classes.get(id);
                        if (c == null) continue;
                        b.addClassInfoBuilder().setClassid(c.id).setSchoolid(c.school).setGrade(c.grade).setClassNo(c.no)
                                .setHeadTeacher(c.headTeacher);
                    }
                    return b.build().toByteArray();
                }
                case 14: {
                    // the school's subjects, each taken in the grades of the school's classes
                    long school = ClientConnSchool.GetSubjectsRequest.parseFrom(body).getSchoolid();
                    Set<String> grades = new LinkedHashSet<String>();
                    for (SchoolClass c : classes.values()) if (c.school == school) grades.add(String.valueOf(c.grade));
                    ClientConnSchool.GetSubjectsResponse.Builder b = ClientConnSchool.GetSubjectsResponse.newBuilder();
                    for (Map.Entry<Integer, String> subject : subjects.entrySet()) {
                        if (!grades.isEmpty()) b.addSubjectBuilder().setId(subject.getKey()).setName(subject.getValue()).setGrades(String.join(",", grades));
                    }
                    return b.build().toByteArray();
                }
                case 400:
                    return userSpace.uploadMyPhotos(me, body);
                default:
                    break;
            }
        }
        return null;
    }

    /** A class's group: type 13 (a school class group), its target the class, its unit the school. */
    private ClientConnIM.GroupInfo classGroup(SchoolClass c) {
        return ClientConnIM.GroupInfo.newBuilder().setId(c.id).setTargetid(c.id).setGroupTypeValue(13)
                .setUnitid(c.school).setName(c.grade + "年级" + c.no + "班").build();
    }

    ClientConnCommon.UserInfo info(User u) {
        return ClientConnCommon.UserInfo.newBuilder().setUserid(u.id).setUsername(u.name == null ? "" : u.name)
                .setCustomFace(u.customFace).setMood(u.mood).setSexValue(u.sex).setIsTeacher(u.teacher)
                .setIsStudent(!u.teacher).setCityid(u.cityid).setSchoolid(u.school).setUnitid(u.school)
                .setUnitTypeValue(ClientConnCommon.BELONG_UNIT_TYPE.BELONG_UNIT_TYPE_SCHOOL_VALUE)
                .setUnitname(schoolNames.containsKey(u.school) ? schoolNames.get(u.school) : "").build();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.properties");
        StandInServer server = new StandInServer(seed);
        server.start(port);
        System.out.println("port=" + server.port());
        System.out.flush();
    }
}
