package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Part of the server stand-in (StandInServer): the school platform's homework web actions under
 * /api/schoolhomework/, as com.dalrilio.assignment calls them (multipart form posts of UserId,
 * SessionKey, OS and the action's fields; JSON answers with Result and Data):
 *  - sendHomework: a teacher sends a homework (Data: Title, Content, SubjectId, ClassIds, Type,
 *    Images, Audios) to classes; it is for the students of those classes;
 *  - getMySendHomework: a page (Page, PageSize) of the homework a teacher sent, or, for a student,
 *    of the homework sent to the student's classes, newest first;
 *  - getHomeworkInfo: one homework (ItemId) with the read count of each class; a student of its
 *    classes who opens it has read it.
 * Homework is kept in memory; subject names come from the seed (subject.&lt;id&gt;=name).
 */
class HomeworkApi {

    /** One homework as sent. */
    static class Homework {
        int id;
        long sender;
        String title, content, subjectId, date, time;
        int type;
        List<Long> classes = new ArrayList<Long>();
        List<Object> images = new ArrayList<Object>();
        List<Object> audios = new ArrayList<Object>();
        Set<Long> readers = new LinkedHashSet<Long>();
    }

    private final StandInServer server;
    private final Map<String, String> subjects = new HashMap<String, String>();
    private final List<Homework> homework = new ArrayList<Homework>();

    HomeworkApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            if (key.startsWith("subject.")) subjects.put(key.substring("subject.".length()), seed.getProperty(key).trim());
        }
    }

    /** Answers action (the last part of /api/schoolhomework/&lt;action&gt;). */
    void serve(HttpExchange ex, String action) throws IOException {
        Map<String, String> form = Web.form(ex);
        String answer;
        synchronized (server) {
            Long me = server.sessions.get(String.valueOf(form.get("SessionKey")));
            if (me == null || !String.valueOf(me).equals(form.get("UserId"))) {
                answer = "{\"Result\":false,\"Message\":\"session\"}";
            } else if (action.equals("sendHomework")) {
                answer = send(server.users.get(me), (Map<?, ?>) new Json(form.get("Data")).value());
            } else if (action.equals("getMySendHomework")) {
                answer = list(server.users.get(me), number(form.get("Page"), 1), number(form.get("PageSize"), 10));
            } else if (action.equals("getHomeworkInfo")) {
                answer = info(server.users.get(me), number(form.get("ItemId"), 0));
            } else {
                answer = null;
            }
        }
        byte[] data = (answer == null ? "not served by the server stand-in: " + action : answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private String send(StandInServer.User me, Map<?, ?> data) {
        if (!me.teacher) return "{\"Result\":false,\"Message\":\"not a teacher\"}";
        Homework h = new Homework();
        h.id = homework.size() + 1;
        h.sender = me.id;
        h.title = String.valueOf(data.get("Title"));
        h.content = data.get("Content") == null ? "" : String.valueOf(data.get("Content"));
        h.subjectId = String.valueOf(data.get("SubjectId"));
        h.type = number(String.valueOf(data.get("Type")), 0);
        for (String id : String.valueOf(data.get("ClassIds")).split(",")) {
            long classid = number(id.trim(), 0);
            if (!me.classes.contains(classid)) return "{\"Result\":false,\"Message\":\"not your class: " + id + "\"}";
            h.classes.add(classid);
        }
        // Images: a list of {Resid, FileName}; Audios: one {Resid, FileName, Duration}; "" for none.
        if (data.get("Images") instanceof List) h.images.addAll((List<?>) data.get("Images"));
        if (data.get("Audios") instanceof Map) h.audios.add(data.get("Audios"));
        Date now = new Date();
        h.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        h.time = new SimpleDateFormat("MM-dd HH:mm").format(now);
        homework.add(h);
        return "{\"Result\":true,\"Data\":{\"Id\":" + h.id + "}}";
    }

    private String list(StandInServer.User me, int page, int pageSize) {
        List<Homework> mine = new ArrayList<Homework>();
        for (int i = homework.size() - 1; i >= 0; i--) {
            Homework h = homework.get(i);
            boolean forMe = false;
            for (long c : h.classes) forMe |= me.classes.contains(c);
            if (me.teacher ? h.sender == me.id : forMe) mine.add(h);
        }
        StringBuilder out = new StringBuilder("{\"Result\":true,\"RecordCount\":" + mine.size() + ",\"Data\":[");
        for (int i = (page - 1) * pageSize; i >= 0 && i < mine.size() && i < page * pageSize; i++) {
            Homework h = mine.get(i);
            StringBuilder sendTo = new StringBuilder();
            int total = 0, read = 0;
            for (long c : h.classes) {
                sendTo.append(sendTo.length() > 0 ? "," : "").append(className(c));
                total += students(c).size();
                for (long s : students(c)) if (h.readers.contains(s)) read++;
            }
            out.append(i > (page - 1) * pageSize ? "," : "").append("{\"Id\":").append(h.id)
                    .append(",\"Title\":").append(Web.quote(h.title))
                    .append(",\"SubjectId\":").append(number(h.subjectId, 0))
                    .append(",\"SubjectName\":").append(Web.quote(subjectName(h.subjectId)))
                    .append(",\"SendTo\":").append(Web.quote(sendTo.toString()))
                    .append(",\"Date\":").append(Web.quote(h.date)).append(",\"Time\":").append(Web.quote(h.time))
                    // the send screen sets no closing time: the homework is to be read, not handed in
                    .append(",\"DateTime\":\"\",\"MustSubmitWork\":false,\"SubmitedCount\":0")
                    .append(",\"ReadedCount\":").append(read).append(",\"TotalCount\":").append(total).append('}');
        }
        return out.append("]}").toString();
    }

    private String info(StandInServer.User me, int id) {
        Homework h = id >= 1 && id <= homework.size() ? homework.get(id - 1) : null;
        boolean forMe = false;
        for (long c : h == null ? new ArrayList<Long>() : h.classes) forMe |= me.classes.contains(c);
        if (h == null || !(h.sender == me.id || forMe && !me.teacher)) return "{\"Result\":false,\"Message\":\"no such homework\"}";
        if (!me.teacher) h.readers.add(me.id);
        StringBuilder out = new StringBuilder("{\"Result\":true,\"Data\":{\"Title\":" + Web.quote(h.title)
                + ",\"Content\":" + Web.quote(h.content) + ",\"MustSubmit\":false,\"ClosingTime\":\"\",\"Images\":[");
        for (int i = 0; i < h.images.size(); i++) {
            Map<?, ?> image = (Map<?, ?>) h.images.get(i);
            out.append(i > 0 ? "," : "").append("{\"ResPath\":").append(Web.quote(resPath(image)))
                    .append(",\"FileName\":").append(Web.quote(String.valueOf(image.get("FileName")))).append('}');
        }
        out.append("],\"Audios\":[");
        for (Object a : h.audios) {
            Map<?, ?> audio = (Map<?, ?>) a;
            out.append("{\"ResPath\":").append(Web.quote(resPath(audio))).append(",\"VideoDuration\":")
                    .append(number(String.valueOf(audio.get("Duration")), 0)).append('}');
        }
        out.append("],\"Videos\":[],\"Attachments\":[],\"ReadAndUnReadCount\":[");
        for (int i = 0; i < h.classes.size(); i++) {
            long c = h.classes.get(i);
            int read = 0;
            for (long s : students(c)) if (h.readers.contains(s)) read++;
            out.append(i > 0 ? "," : "").append("{\"ClassID\":").append(c).append(",\"ClassName\":").append(Web.quote(className(c)))
                    .append(",\"ReadedCount\":").append(read).append(",\"AllStudentCount\":").append(students(c).size()).append('}');
        }
        return out.append("]}}").toString();
    }

    private List<Long> students(long classid) {
        List<Long> list = new ArrayList<Long>();
        for (StandInServer.User u : server.users.values()) if (!u.teacher && u.classes.contains(classid)) list.add(u.id);
        return list;
    }

    private String className(long classid) {
        StandInServer.SchoolClass c = server.classes.get(classid);
        return c == null ? "" : c.grade + "年级" + c.no + "班";
    }

    private String subjectName(String id) {
        return subjects.containsKey(id) ? subjects.get(id) : id;
    }

    private String resPath(Map<?, ?> file) {
        return server.webConfig("api", "download", "getresource").replace("[resourceid]", String.valueOf(file.get("Resid")));
    }

    private static int number(String s, int otherwise) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- form and JSON

    /** Reads one JSON text into maps, lists, strings, numbers (as their text), booleans and null. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s == null ? "null" : s;
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                for (space(); s.charAt(i) != '}'; space()) {
                    String key = (String) value();
                    space();
                    i++; // ':'
                    map.put(key, value());
                    space();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                for (space(); s.charAt(i) != ']'; space()) {
                    list.add(value());
                    space();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (d == 'n') d = '\n';
                        else if (d == 't') d = '\t';
                        else if (d == 'r') d = '\r';
                        else if (d == 'b') d = '\b';
                        else if (d == 'f') d = '\f';
                    }
                    out.append(d);
                }
                i++;
                return out.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
