package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the server stand-in (StandInServer): the school platform's school-notice web API, module
 * schoolinformation (/api/schoolinformation/&lt;action&gt;), as com.dalrilio.school calls it:
 * multipart form POSTs carrying UserId and SessionKey, answered with JSON {Result, ...}.
 * Served actions: getJurisdiction (may the user send notices: teachers), getGroupList (the classes
 * of school SchoolId with their member counts), getGroupMembers (the users of class ItemId), createInformation
 * (a teacher's notice, as getJurisdiction allows: Data as SendSchoolNoticeActivity builds it, to the users in
 * its SendTo, each told in a class chat),
 * getMySendInformation, getMyReceivedInformation (paged, Status 1 unread / 2 read) and
 * getInformationInfo (one notice; a receiver reading it marks it read), and the old screens' list,
 * unread count and details (oldAnswer).
 * The notices are kept in memory; users and classes come from the seed.
 */
class NoticeApi {
    static final String PATH = "/api/schoolinformation/";

    /** A notice as sent: Data is the JSON object text that the app sent. */
    static class Notice {
        long id, sender;
        String title, content, time, data;
        /** receiver id: 1 unread, 2 read */
        Map<Long, Integer> status = new LinkedHashMap<Long, Integer>();
        /** receiver id: when he read it */
        Map<Long, String> readAt = new LinkedHashMap<Long, String>();
    }

    private static final List<String> ACTIONS = Arrays.asList("getJurisdiction", "getGroupList", "getGroupMembers",
            "createInformation", "getMySendInformation", "getMyReceivedInformation", "getInformationInfo");

    private final Map<Long, StandInServer.User> users;
    private final Map<Long, StandInServer.SchoolClass> classes;
    private final Map<String, Long> sessions;
    private final List<Notice> notices = new ArrayList<Notice>();
    private final StandInServer server;

    NoticeApi(StandInServer server) {
        this.server = server;
        this.users = server.users;
        this.classes = server.classes;
        this.sessions = server.sessions;
    }

    /** The JSON answer to action, or null when the action is not served. */
    synchronized String answer(String action, HttpExchange ex) throws IOException {
        if (!ACTIONS.contains(action)) {
            return null;
        }
        Map<String, String> f = Web.form(ex);
        Long me = sessions.get(String.valueOf(f.get("SessionKey")));
        if (me == null || !String.valueOf(me).equals(f.get("UserId"))) {
            return "{\"Result\":false}";
        }
        StringBuilder out = new StringBuilder("{\"Result\":true");
        if (action.equals("getJurisdiction")) {
            return "{\"Result\":" + users.get(me).teacher + "}";
        } else if (action.equals("getGroupList")) {
            // the groups of the school asked (SchoolId), for a user of that school
            out.append(",\"Data\":[");
            for (StandInServer.SchoolClass c : classes.values()) {
                long id = c.id;
                if (c.school != num(f.get("SchoolId")) || users.get(me).school != c.school) continue;
                out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"GroupName\":")
                        .append(Web.quote(c.grade + "年级" + c.no + "班")).append(",\"Count\":").append(members(id).size())
                        .append(",\"ItemId\":").append(id).append('}');
            }
            out.append(']');
        } else if (action.equals("getGroupMembers")) {
            if (!classes.containsKey(num(f.get("ItemId")))) {
                return "{\"Result\":false}";
            }
            out.append(",\"Data\":[");
            for (StandInServer.User u : members(num(f.get("ItemId")))) {
                out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"UserId\":").append(u.id)
                        .append(",\"UserName\":").append(Web.quote(u.name)).append(",\"UserFace\":").append(Web.quote(face(u, ex))).append('}');
            }
            out.append(']');
        } else if (action.equals("createInformation")) {
            if (!users.get(me).teacher) {
                return "{\"Result\":false}";
            }
            String data = f.get("Data");
            Notice n = new Notice();
            n.sender = me;
            n.data = data == null ? "" : data.trim();
            n.title = field(n.data, "Title");
            n.content = field(n.data, "Content");
            for (String id : field(n.data, "SendTo").split(",")) {
                if (users.containsKey(num(id))) n.status.put(num(id), 1);
            }
            if (!n.data.startsWith("{") || n.status.isEmpty()) {
                return "{\"Result\":false}";
            }
            n.id = notices.size() + 1;
            n.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            notices.add(n);
            tell(n, ex);
        } else if (action.equals("getMySendInformation") || action.equals("getMyReceivedInformation")) {
            boolean sent = action.equals("getMySendInformation");
            long wanted = num(f.get("Status"));
            List<Notice> list = new ArrayList<Notice>();
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice n = notices.get(i);
                if (sent ? n.sender == me : n.status.containsKey(me) && (wanted == 0 || n.status.get(me) == wanted)) list.add(n);
            }
            long size = Math.max(1, num(f.get("PageSize"))), from = Math.max(0, num(f.get("Page")) - 1) * size;
            out.append(",\"RecordCount\":").append(list.size()).append(",\"Data\":");
            if (from >= list.size()) {
                return out.append("\"\"}").toString();
            }
            out.append('[');
            for (Notice n : list.subList((int) from, (int) Math.min(list.size(), from + size))) {
                StandInServer.User s = users.get(n.sender);
                out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"Id\":").append(n.id)
                        .append(",\"Title\":").append(Web.quote(n.title)).append(",\"Content\":").append(Web.quote(n.content))
                        .append(",\"TeacherName\":").append(Web.quote(s.name)).append(",\"FacePath\":").append(Web.quote(face(s, ex)))
                        .append(",\"DataTime\":").append(Web.quote(n.time)).append(sent ? "" : ",\"Status\":" + n.status.get(me)).append('}');
            }
            out.append(']');
        } else { // getInformationInfo
            long id = num(f.get("ItemId"));
            Notice n = id < 1 || id > notices.size() ? null : notices.get((int) id - 1);
            if (n == null || n.sender != me && !n.status.containsKey(me)) {
                return "{\"Result\":false}";
            }
            read(n, me);
            out.append(",\"Data\":{\"Id\":").append(n.id).append(",\"SenderName\":").append(Web.quote(users.get(n.sender).name))
                    .append(",\"SendTime\":").append(Web.quote(n.time)).append(n.data.length() > 2 ? "," : "").append(n.data.substring(1));
        }
        return out.append('}').toString();
    }

    /**
     * Tells each receiver of notice n: a school-notice message (content type 7: its id, type 1 a
     * school's notice or 2 an education office's, title, link and time, as ChatSingleMars shows it
     * as a card) in the receiver's class chat (1/25) at the notice's school: of the receiver's
     * classes there, the one that holds the most receivers of the notice.
     */
    private void tell(Notice n, HttpExchange ex) {
        Matcher school = Pattern.compile("\"SchoolId\":(\\d+)").matcher(n.data);
        long schoolid = school.find() ? Long.parseLong(school.group(1)) : users.get(n.sender).school;
        String host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
        String card = "{\"id\":" + n.id + ",\"type\":" + (n.data.contains("\"EduId\"") ? 2 : 1) + ",\"title\":" + Web.quote(n.title)
                + ",\"link\":" + Web.quote("http://" + host + PATH + "getInformationInfo?ItemId=" + n.id) + ",\"time\":" + Web.quote(n.time) + "}";
        for (long receiver : n.status.keySet()) {
            long best = 0, most = 0;
            for (long classid : users.get(receiver).classes) {
                long count = 0;
                for (StandInServer.User u : members(classid)) count += n.status.containsKey(u.id) ? 1 : 0;
                if (classes.get(classid).school == schoolid && count > most) {
                    best = classid;
                    most = count;
                }
            }
            if (best == 0) continue;
            synchronized (server) {
                server.deliver(receiver, 25, server.message(users.get(n.sender), best, card, 7));
            }
        }
    }

    /** A receiver of n who reads it marks it read. */
    private static void read(Notice n, long me) {
        if (n.status.containsKey(me) && n.status.put(me, 2) == 1) {
            n.readAt.put(me, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
    }

    /**
     * The old notice screens' actions (/api/search/get_school_inform_list: view "other" the notices
     * received, "mysend" those sent, ten a page; get_school_inform_unread_count;
     * get_school_inform_detail, one notice as NoticeDetailActivity reads it), on the same notices.
     */
    synchronized String oldAnswer(String action, Map<String, String> q) {
        Long me = sessions.get(String.valueOf(q.get("sessionkey")));
        if (me == null || !String.valueOf(me).equals(q.get("userid"))) {
            return "{\"result\":false}";
        }
        if (action.equals("get_school_inform_detail")) {
            return oldDetail(num(q.get("informid")), me);
        }
        boolean sent = "mysend".equals(q.get("view"));
        List<Notice> list = new ArrayList<Notice>();
        int unread = 0;
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (sent ? n.sender == me : n.status.containsKey(me)) list.add(n);
            if (n.status.containsKey(me) && n.status.get(me) == 1) unread++;
        }
        if (action.equals("get_school_inform_unread_count")) {
            return "{\"result\":true,\"count\":" + unread + "}";
        }
        int from = (int) Math.max(0, num(q.get("page")) - 1) * 10;
        StringBuilder out = new StringBuilder("{\"result\":true,\"totalpage\":").append((list.size() + 9) / 10)
                .append(",\"totalcount\":").append(list.size()).append(",\"data\":[");
        for (Notice n : list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size()))) {
            int read = 0;
            StringBuilder to = new StringBuilder();
            for (Map.Entry<Long, Integer> r : n.status.entrySet()) {
                read += r.getValue() == 2 ? 1 : 0;
                to.append(to.length() == 0 ? "" : ",").append(users.get(r.getKey()).name);
            }
            out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"iformid\":").append(n.id)
                    .append(",\"teacherid\":\"").append(n.sender).append("\",\"teachername\":").append(Web.quote(users.get(n.sender).name))
                    .append(",\"sendto\":").append(Web.quote(to.toString())).append(",\"title\":").append(Web.quote(n.title))
                    .append(",\"pubtime\":").append(Web.quote(n.time)).append(",\"hasread\":\"").append(sent || n.status.get(me) == 2 ? 1 : 0)
                    .append("\",\"readcount\":\"").append(read).append("\",\"allcount\":\"").append(n.status.size()).append("\"}");
        }
        return out.append("]}").toString();
    }

    /**
     * Notice id for its sender or a receiver (who marks it read): title, text, sender, time, its
     * images and clip (the clip's resource id with its file's extension, its seconds), and, as the
     * notice went to people and not to an old channel (channeltype 1 class, 2 school, 3 grade),
     * channeltype 0 with its receivers' read record in send_to_teachers.
     */
    private String oldDetail(long id, long me) {
        Notice n = id < 1 || id > notices.size() ? null : notices.get((int) id - 1);
        if (n == null || n.sender != me && !n.status.containsKey(me)) {
            return "{\"result\":false}";
        }
        read(n, me);
        Matcher audio = Pattern.compile("\"Audios\":(\\{[^}]*\\})").matcher(n.data);
        String clip = audio.find() ? audio.group(1) : "", name = field(clip, "FileName");
        Matcher duration = Pattern.compile("\"Duration\":(\\d+)").matcher(clip);
        Matcher images = Pattern.compile("\"Images\":\\[[^\\]]*\\]").matcher(n.data), pic = Pattern.compile("\"Resid\":\"([^\"]*)\"").matcher(images.find() ? images.group() : "");
        StringBuilder pics = new StringBuilder(), to = new StringBuilder(), readers = new StringBuilder(), unread = new StringBuilder();
        while (pic.find()) pics.append(pics.length() == 0 ? "" : ",").append(pic.group(1));
        for (Map.Entry<Long, Integer> r : n.status.entrySet()) {
            StringBuilder list = r.getValue() == 2 ? readers : unread;
            to.append(to.length() == 0 ? "" : ",").append(users.get(r.getKey()).name);
            list.append(list.length() == 0 ? "" : ",").append("{\"username\":").append(Web.quote(users.get(r.getKey()).name))
                    .append(",\"readtime\":").append(Web.quote(r.getValue() == 2 ? n.readAt.get(r.getKey()) : "")).append('}');
        }
        return "{\"result\":true,\"data\":{\"title\":" + Web.quote(n.title) + ",\"teachername\":" + Web.quote(users.get(n.sender).name)
                + ",\"pubtime\":" + Web.quote(n.time) + ",\"sendto\":" + Web.quote(to.toString()) + ",\"content\":" + Web.quote(n.content)
                + ",\"channeltype\":\"0\",\"audio_resid\":" + Web.quote(clip.isEmpty() ? "" : field(clip, "Resid") + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'))))
                + ",\"audio_duration\":" + Web.quote(duration.find() ? duration.group(1) : "") + ",\"pic_resid\":" + Web.quote(pics.toString())
                + ",\"attachments\":\"\",\"send_to_classes\":\"\",\"send_to_teachers\":{\"readed_users\":[" + readers + "],\"unread_users\":[" + unread + "]}}}";
    }

    /** The users of a class (its teachers and pupils), as the seed lists them. */
    private List<StandInServer.User> members(long classid) {
        List<StandInServer.User> list = new ArrayList<StandInServer.User>();
        for (StandInServer.User u : users.values()) {
            if (u.classes.contains(classid)) list.add(u);
        }
        return list;
    }

    /** A face's address on this server (the download route), or "" for none. */
    private static String face(StandInServer.User u, HttpExchange ex) {
        String host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
        return u.customFace.isEmpty() ? "" : "http://" + host + "/file/" + u.customFace;
    }

    /** A string field of the app's Data object (the app strips every backslash, so there are no escapes). */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
