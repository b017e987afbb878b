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
 * Served actions: getJurisdiction (may the user send notices: teachers), getGroupList (the user's
 * classes with their member counts), getGroupMembers (the users of class ItemId), createInformation
 * (a notice: Data as SendSchoolNoticeActivity builds it, to the users in its SendTo),
 * getMySendInformation, getMyReceivedInformation (paged, Status 1 unread / 2 read) and
 * getInformationInfo (one notice; a receiver reading it marks it read).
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
    }

    private static final List<String> ACTIONS = Arrays.asList("getJurisdiction", "getGroupList", "getGroupMembers",
            "createInformation", "getMySendInformation", "getMyReceivedInformation", "getInformationInfo");

    private final Map<Long, StandInServer.User> users;
    private final Map<Long, StandInServer.SchoolClass> classes;
    private final Map<String, Long> sessions;
    private final List<Notice> notices = new ArrayList<Notice>();

    NoticeApi(Map<Long, StandInServer.User> users, Map<Long, StandInServer.SchoolClass> classes, Map<String, Long> sessions) {
        this.users = users;
        this.classes = classes;
        this.sessions = sessions;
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
            out.append(",\"Data\":[");
            for (long id : users.get(me).classes) {
                StandInServer.SchoolClass c = classes.get(id);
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
            if (n.status.containsKey(me)) n.status.put(me, 2);
            out.append(",\"Data\":{\"Id\":").append(n.id).append(",\"SenderName\":").append(Web.quote(users.get(n.sender).name))
                    .append(",\"SendTime\":").append(Web.quote(n.time)).append(n.data.length() > 2 ? "," : "").append(n.data.substring(1));
        }
        return out.append('}').toString();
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
