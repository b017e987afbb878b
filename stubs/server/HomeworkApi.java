package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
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
 * SessionKey, OS and the action's fields, lower-case for appraiseStudentHomework; JSON answers
 * with Result and Data):
 *  - sendHomework: a teacher sends a homework (Data: Title, Content, SubjectId, ClassIds, Type,
 *    MustSubmit, ClosingTime "yyyy-MM-dd HH:mm", Images, Audios, Videos, Attachments) to classes;
 *    it is for the students of those classes;
 *  - getMySendHomework: a page (Page, PageSize) of the homework a teacher sent, or, for a student,
 *    of the homework sent to the student's classes, newest first;
 *  - getHomeworkInfo: one homework (ItemId) with the read and hand-in counts of each class; a
 *    student of its classes who opens it has read it;
 *  - submitHomework: a student hands in (ItemId; Data: Content, Images, Audios), again to replace;
 *  - getHomeworkStudentList, getHomeworkNotSubmitUsers, getHomeworkReadedList,
 *    getHomeworkNotReadUsers: for its sender, the students of one class (ClassId) who handed in
 *    (marked or not: AppraiseStatus 1 / 2), who did not, who read it and who did not; a student
 *    it is meant for reads the first two of his own class (ClassId 0: his first among its classes);
 *  - appraiseStudentHomework: its sender marks a hand-in (studentid) with 1 to 5 stars and a comment;
 *  - deleteHomework: its sender deletes it.
 * Homework is kept in memory; subject names come from the seed (subject.&lt;id&gt;=name).
 */
class HomeworkApi {

    /** One homework as sent. */
    static class Homework {
        int id;
        long sender;
        String title, content, subjectId, date, time;
        int type;
        boolean mustSubmit;
        Date closing;
        List<Long> classes = new ArrayList<Long>();
        /** Images, Audios, Videos, Attachments: the files as sent ({Resid, FileName, Duration, LogoResid, FileSize}). */
        Map<String, List<Object>> files = new HashMap<String, List<Object>>();
        Set<Long> readers = new LinkedHashSet<Long>();
        Map<Long, Submission> submissions = new LinkedHashMap<Long, Submission>();
    }

    /** One student's hand-in, and its mark. */
    static class Submission {
        String content, time, comment = "", appraised = "", teacher = "";
        boolean late;
        int star;
        Map<String, List<Object>> files = new HashMap<String, List<Object>>();
    }

    private final StandInServer server;
    private final Map<String, String> subjects = new HashMap<String, String>();
    private final List<Homework> homework = new ArrayList<Homework>();
    private int nextId = 1;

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
            Long me = server.sessions.get(String.valueOf(form.containsKey("SessionKey") ? form.get("SessionKey") : form.get("sessionkey")));
            Homework h = find(number(form.containsKey("ItemId") ? form.get("ItemId") : form.get("homeworkid"), 0));
            long classid = number(form.containsKey("ClassId") ? form.get("ClassId") : form.get("classid"), 0);
            if (me == null || !String.valueOf(me).equals(form.containsKey("UserId") ? form.get("UserId") : form.get("userid"))) {
                answer = "{\"Result\":false,\"Message\":\"session\"}";
            } else if (action.equals("sendHomework")) {
                answer = send(server.users.get(me), (Map<?, ?>) new Json(form.get("Data")).value());
            } else if (action.equals("getMySendHomework")) {
                answer = list(server.users.get(me), number(form.get("Page"), 1), number(form.get("PageSize"), 10));
            } else if (action.equals("getHomeworkInfo")) {
                answer = info(server.users.get(me), h);
            } else if (action.equals("submitHomework")) {
                answer = submit(server.users.get(me), h, (Map<?, ?>) new Json(form.get("Data")).value());
            } else if (!action.matches("getHomeworkStudentList|getHomeworkNotSubmitUsers|getHomeworkReadedList|getHomeworkNotReadUsers|appraiseStudentHomework|deleteHomework")) {
                answer = null;
            } else if (h != null && !server.users.get(me).teacher && action.matches("getHomeworkStudentList|getHomeworkNotSubmitUsers")) {
                long c = classid != 0 ? classid : ownClass(server.users.get(me), h);
                answer = h.classes.contains(c) && server.users.get(me).classes.contains(c)
                        ? students(action, h, c, form.get("AppraiseStatus")) : "{\"Result\":false,\"Message\":\"not your class\"}";
            } else if (h == null || h.sender != me || !action.equals("deleteHomework") && !h.classes.contains(classid)) {
                answer = "{\"Result\":false,\"Message\":\"not your homework\"}";
            } else if (action.equals("deleteHomework")) {
                homework.remove(h);
                answer = "{\"Result\":true}";
            } else if (action.equals("appraiseStudentHomework")) {
                answer = appraise(server.users.get(me), h.submissions.get((long) number(form.get("studentid"), 0)),
                        number(form.get("star"), 0), form.get("comment"));
            } else {
                answer = students(action, h, classid, form.get("AppraiseStatus"));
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
        h.id = nextId++;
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
        h.mustSubmit = Boolean.TRUE.equals(data.get("MustSubmit"));
        try {
            if (h.mustSubmit) h.closing = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(data.get("ClosingTime")));
        } catch (ParseException e) {
            return "{\"Result\":false,\"Message\":\"closing time\"}";
        }
        h.files = files(data);
        Date now = new Date();
        h.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        h.time = new SimpleDateFormat("MM-dd HH:mm").format(now);
        homework.add(h);
        for (long c : h.classes) server.count(c, 1);
        return "{\"Result\":true,\"Data\":{\"Id\":" + h.id + "}}";
    }

    private String list(StandInServer.User me, int page, int pageSize) {
        List<Homework> mine = new ArrayList<Homework>();
        for (int i = homework.size() - 1; i >= 0; i--) {
            Homework h = homework.get(i);
            if (me.teacher ? h.sender == me.id : forMe(me, h)) mine.add(h);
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
                    .append(",\"DateTime\":").append(Web.quote(h.closing == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(h.closing)))
                    .append(",\"MustSubmitWork\":").append(h.mustSubmit).append(",\"SubmitedCount\":").append(h.submissions.size())
                    .append(",\"ReadedCount\":").append(read).append(",\"TotalCount\":").append(total).append('}');
        }
        return out.append("]}").toString();
    }

    private String info(StandInServer.User me, Homework h) {
        if (h == null || !(h.sender == me.id || !me.teacher && forMe(me, h))) return "{\"Result\":false,\"Message\":\"no such homework\"}";
        if (!me.teacher) h.readers.add(me.id);
        StringBuilder out = new StringBuilder("{\"Result\":true,\"Data\":{\"Title\":" + Web.quote(h.title)
                + ",\"Content\":" + Web.quote(h.content) + ",\"MustSubmit\":" + h.mustSubmit + ",\"ClosingTime\":"
                + Web.quote(h.closing == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(h.closing)) + json(h.files));
        StringBuilder read = new StringBuilder(), handedIn = new StringBuilder();
        for (long c : h.classes) {
            int readers = 0, submitted = 0;
            for (long s : students(c)) {
                if (h.readers.contains(s)) readers++;
                if (h.submissions.containsKey(s)) submitted++;
            }
            String cls = "{\"ClassID\":" + c + ",\"ClassName\":" + Web.quote(className(c)) + ",\"AllStudentCount\":" + students(c).size();
            read.append(read.length() > 0 ? "," : "").append(cls).append(",\"ReadedCount\":").append(readers).append('}');
            handedIn.append(handedIn.length() > 0 ? "," : "").append(cls).append(",\"SubmitedCount\":").append(submitted).append('}');
        }
        return out.append(",\"ReadAndUnReadCount\":[").append(read).append("],\"SubmitAndUnSubmitCount\":[").append(handedIn)
                .append("]}}").toString();
    }

    private String submit(StandInServer.User me, Homework h, Map<?, ?> data) {
        if (h == null || me.teacher || !forMe(me, h)) return "{\"Result\":false,\"Message\":\"not your homework\"}";
        Submission s = new Submission();
        Date now = new Date();
        s.content = data.get("Content") == null ? "" : String.valueOf(data.get("Content"));
        s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
        s.late = h.closing != null && now.after(h.closing);
        s.files = files(data);
        h.submissions.put(me.id, s);
        return "{\"Result\":true}";
    }

    private String appraise(StandInServer.User me, Submission s, int star, String comment) {
        if (s == null || star < 1 || star > 5) return "{\"Result\":false,\"Message\":\"no such hand-in or star\"}";
        s.star = star;
        s.comment = comment == null ? "" : comment;
        s.appraised = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        s.teacher = me.name;
        return "{\"Result\":true}";
    }

    /** The students of class c of the action: who handed in (marked: appraise "1", not: "2"), who did not, who read it, who did not. */
    private String students(String action, Homework h, long c, String appraise) {
        StringBuilder out = new StringBuilder("{\"Result\":true,\"Data\":[");
        for (long id : students(c)) {
            Submission s = h.submissions.get(id);
            boolean in = action.equals("getHomeworkStudentList") ? s != null && (s.star > 0 ? "1" : "2").equals(appraise)
                    : action.equals("getHomeworkNotSubmitUsers") ? s == null : h.readers.contains(id) == action.equals("getHomeworkReadedList");
            if (!in) continue;
            StandInServer.User u = server.users.get(id);
            String user = "\"UserId\":" + id + ",\"UserName\":" + Web.quote(u.name) + ",\"FacePath\":"
                    + Web.quote(u.customFace.isEmpty() ? "" : resPath(u.customFace));
            out.append(out.charAt(out.length() - 1) == '[' ? "" : ",");
            if (s == null) {
                out.append('{').append(user).append('}');
            } else {
                out.append("{\"student_id\":").append(id).append(",\"submit_info\":{").append(user)
                        .append(",\"Time\":").append(Web.quote(s.time)).append(",\"Status\":").append(s.late ? 3 : 1)
                        .append(",\"Content\":").append(Web.quote(s.content)).append(json(s.files))
                        .append(",\"star\":").append(s.star).append(",\"comment\":").append(Web.quote(s.comment))
                        .append(",\"appraise_time\":").append(Web.quote(s.appraised))
                        .append(",\"teacher_name\":").append(Web.quote(s.teacher)).append("}}");
            }
        }
        return out.append("]}").toString();
    }

    /** The files of a homework or hand-in as sent: Images a list, Audios one file (or a list), Videos, Attachments; "" for none. */
    private static Map<String, List<Object>> files(Map<?, ?> data) {
        Map<String, List<Object>> files = new HashMap<String, List<Object>>();
        for (String kind : new String[]{"Images", "Audios", "Videos", "Attachments"}) {
            Object sent = data.get(kind);
            files.put(kind, sent instanceof List ? new ArrayList<Object>((List<?>) sent)
                    : sent instanceof Map ? new ArrayList<Object>(java.util.Collections.singletonList(sent)) : new ArrayList<Object>());
        }
        return files;
    }

    /** The files as the screens read them: ,"Images":[{ResPath, FileName, ...}],"Audios":[...],... */
    private String json(Map<String, List<Object>> files) {
        StringBuilder out = new StringBuilder();
        for (String kind : new String[]{"Images", "Audios", "Videos", "Attachments"}) {
            out.append(",\"").append(kind).append("\":[");
            for (int i = 0; i < files.get(kind).size(); i++) {
                Map<?, ?> f = (Map<?, ?>) files.get(kind).get(i);
                out.append(i > 0 ? "," : "").append("{\"ResPath\":").append(Web.quote(resPath(f.get("Resid"))))
                        .append(",\"FileName\":").append(Web.quote(String.valueOf(f.get("FileName"))))
                        .append(",\"VideoDuration\":").append(number(String.valueOf(f.get("Duration")), 0))
                        .append(",\"LogoPath\":").append(Web.quote(f.get("LogoResid") == null ? "" : resPath(f.get("LogoResid"))))
                        .append(",\"FileSize\":").append(number(String.valueOf(f.get("FileSize")), 0)).append('}');
            }
            out.append(']');
        }
        return out.toString();
    }

    private Homework find(int id) {
        for (Homework h : homework) if (h.id == id) return h;
        return null;
    }

    private static boolean forMe(StandInServer.User me, Homework h) {
        for (long c : h.classes) if (me.classes.contains(c)) return true;
        return false;
    }

    /** The first of the homework's classes that the student is in. */
    private static long ownClass(StandInServer.User me, Homework h) {
        for (long c : h.classes) if (me.classes.contains(c)) return c;
        return 0;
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

    private String resPath(Object resid) {
        return server.webConfig("api", "download", "getresource").replace("[resourceid]", String.valueOf(resid));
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
