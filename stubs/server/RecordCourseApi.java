package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Part of the server stand-in (StandInServer): recorded lessons (录播课) and their view logs, the
 * learning records of RealestateActivity and RealestateRecordActivity. Lessons come from the seed
 * (recordcourse.&lt;id&gt; = teacher, class, subject, title, duration in seconds, price, file of the
 * media folder whose same-named .png is its cover, ids of SeatWorkApi's questions set after it,
 * introduction).
 *  - GET /recordcourse/&lt;action&gt;?sessionkey=.. for the old native library's record-course
 *    natives (stubs/standin/renlelin/ShadowClsNet): search (type 1: the lessons of a class of the
 *    user's school, named by its id, or by its number in the grade; 3: by school and grade;
 *    otherwise all; from begin), school (the lessons
 *    of a school's classes), viewlog (the user watched courseid) and count (for the app's web request
 *    of message 8, JSON: grade, class number and lessons of the user's classes, type 1 the school's
 *    other classes). Each other answer is the library's
 *    event record: the 32-byte little-endian header (userid, target: how many lessons match,
 *    result, itemcount, msglen), then 3208 bytes a lesson as ClsNet.parseRecordCourseInfo2 reads
 *    (texts in GBK, the library's charset);
 *  - /api/mobile/record_course_viewlog (courseid, userid, classid): the page of who in the
 *    lesson's class watched it, how often and when last;
 *  - /api/mobile/record_course_ranking (userid): the 点播课激励值榜 of the user's school, its
 *    students ranked by the views of recorded lessons in their log (a view, a point).
 */
class RecordCourseApi {
    static final String PATH = "/recordcourse/", VIEWLOG = "/api/mobile/record_course_viewlog", RANKING = "/api/mobile/record_course_ranking";
    private static final int RECORD = 3208, PAGE = 10;

    private final StandInServer server;
    private final Map<Integer, String[]> lessons = new TreeMap<Integer, String[]>();
    /** who watched which lesson, and when: {courseid, userid, time} */
    private final List<String[]> views = new ArrayList<String[]>();

    RecordCourseApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            if (key.startsWith("recordcourse.")) {
                String[] f = seed.getProperty(key).split(",", 9);
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                lessons.put(Integer.parseInt(key.substring("recordcourse.".length())), f);
            }
        }
    }

    synchronized void serve(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        if (path.equals(RANKING)) {
            Web.page(ex, ranking(server.users.get((long) number(q.get("userid")))));
            return;
        }
        if (path.equals(VIEWLOG)) {
            viewLog(ex, number(q.get("courseid")));
            return;
        }
        Long me = server.sessions.get(String.valueOf(q.get("sessionkey")));
        String action = path.substring(PATH.length());
        if (me == null) {
            send(ex, null, 0, 0, new ArrayList<Integer>(), 0);
        } else if (action.equals("viewlog") && lessons.containsKey(number(q.get("courseid")))) {
            views.add(new String[] {q.get("courseid"), "" + me, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())});
            send(ex, server.users.get(me), number(q.get("courseid")), 1, new ArrayList<Integer>(), 0);
        } else if (action.equals("count")) {
            // HttpRequestURL.get_class_record_course_count: type 0 the user's classes, 1 the school's other classes
            StringBuilder json = new StringBuilder();
            for (StandInServer.SchoolClass c : server.classes.values()) {
                if (c.school != server.users.get(me).school || server.users.get(me).classes.contains(c.id) == "1".equals(q.get("type"))) continue;
                int count = 0;
                for (String[] l : lessons.values()) if (l[1].equals("" + c.id)) count++;
                json.append(json.length() > 0 ? "," : "").append("{\"grade\":" + c.grade + ",\"class_no\":" + c.no + ",\"count\":" + count + "}");
            }
            Web.reply(ex, 200, "{\"result\":true,\"data\":[" + json + "]}");
        } else if (action.equals("search") || action.equals("school")) {
            List<Integer> found = new ArrayList<Integer>();
            String type = String.valueOf(q.get("type")), school = q.get("school") == null ? "" : q.get("school");
            int grade = number(q.get("grade")), classid = number(q.get("classid"));
            for (Map.Entry<Integer, String[]> l : lessons.entrySet()) {
                StandInServer.SchoolClass c = server.classes.get(Long.parseLong(l.getValue()[1]));
                boolean match = action.equals("school") ? c.school == number(school)
                        : type.equals("1") ? c.school == server.users.get(me).school && (c.id == classid || c.grade == grade && c.no == classid)
                        : !type.equals("3") || (school.isEmpty() || c.school == number(school)) && (grade == 0 || c.grade == grade);
                if (match) found.add(l.getKey());
            }
            send(ex, server.users.get(me), found.size(), 1, found, number(q.get("begin")));
        } else {
            Web.reply(ex, 404, "not served by the server stand-in: " + path);
        }
    }

    /** The event: header, no message text, then the lessons from begin (a page) as user sees them. */
    private void send(HttpExchange ex, StandInServer.User user, long target, int result, List<Integer> found, int begin) throws IOException {
        List<Integer> page = found.subList(Math.min(begin, found.size()), Math.min(begin + PAGE, found.size()));
        ByteBuffer b = ByteBuffer.allocate(32 + RECORD * page.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(user == null ? 0 : user.id).putLong(target).putInt(result).putInt(page.size()).putInt(0).putInt(0);
        for (int id : page) {
            String[] l = lessons.get(id);
            StandInServer.User teacher = server.users.get(Long.parseLong(l[0]));
            StandInServer.SchoolClass c = server.classes.get(Long.parseLong(l[1]));
            int start = b.position(), viewed = 0;
            for (String[] v : views) if (v[0].equals("" + id)) viewed++;
            b.putLong(id).putLong(teacher.id);
            text(b, teacher.name, 80);
            text(b, l[3], 320);
            text(b, l[2], 80);
            text(b, l[6].replace(".mp4", ".png"), 320);
            text(b, l[6], 80);
            b.position(b.position() + 32); // term
            text(b, l[8], 320);
            b.putInt(0).putInt(0).putInt(Integer.parseInt(l[5])).putInt(Integer.parseInt(l[4]));
            text(b, "" + teacher.cityid, 16);
            text(b, c.grade + "年级", 80);
            text(b, c.grade + "年级" + c.no + "班", 80);
            String[] questions = l[7].trim().isEmpty() ? new String[0] : l[7].trim().split("\\s+");
            SeatWorkApi.Testing mine = server.seatWork.lessonTests.get(id + ":" + user.id);
            // views, may be watched (free, or his class's), a class lesson, has questions, then up to five
            b.putInt(viewed).putInt(l[5].equals("0") || user.classes.contains(c.id) ? 1 : 0).putInt(1).putInt(questions.length > 0 ? 1 : 0);
            for (int i = 0; i < 5; i++) b.put(server.seatWork.question(i < questions.length ? number(questions[i]) : 0, mine));
            b.putInt(mine != null ? 3 : questions.length > 0 ? 1 : 0).putInt(mine == null ? 0 : mine.score); // my status: 1 homework left, 3 handed in; my score
            b.position(start + RECORD);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, b.capacity());
        OutputStream out = ex.getResponseBody();
        out.write(b.array());
        out.close();
    }

    private void viewLog(HttpExchange ex, int courseid) throws IOException {
        String[] l = lessons.get(courseid);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>学习记录</title></head><body>");
        if (l == null) {
            html.append("<p>没有这节课</p>");
        } else {
            html.append("<h3>").append(l[3]).append("</h3><ul>");
            for (StandInServer.User u : server.users.values()) {
                if (!u.classes.contains(Long.parseLong(l[1]))) continue;
                int times = 0;
                String last = "";
                for (String[] v : views) {
                    if (v[0].equals("" + courseid) && v[1].equals("" + u.id)) {
                        times++;
                        last = v[2];
                    }
                }
                html.append("<li>").append(u.name).append(times == 0 ? "：未观看" : "：已观看" + times + "次，最近 " + last).append("</li>");
            }
            html.append("</ul>");
        }
        byte[] data = html.append("</body></html>").toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The students of me's school ranked by how many views of recorded lessons their log holds. */
    private String ranking(StandInServer.User me) {
        final Map<Long, Integer> points = new java.util.LinkedHashMap<Long, Integer>();
        for (StandInServer.User u : server.users.values()) {
            if (me != null && !u.teacher && u.school == me.school) points.put(u.id, 0);
        }
        for (String[] v : views) {
            Long user = Long.valueOf(v[1]);
            if (points.containsKey(user)) points.put(user, points.get(user) + 1);
        }
        List<Long> ranked = new ArrayList<Long>(points.keySet());
        java.util.Collections.sort(ranked, (a, b) -> points.get(b) - points.get(a));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>点播课激励值榜</title></head><body><ol>");
        for (Long u : ranked) html.append("<li>").append(server.users.get(u).name).append("：激励值 ").append(points.get(u)).append("</li>");
        return html.append(ranked.isEmpty() ? "</ol><p>没有这位用户</p>" : "</ol>").append("</body></html>").toString();
    }

    /** A fixed-size text field in the library's charset (GBK), cut to leave a closing 0 byte, padded with zeros. */
    private static void text(ByteBuffer b, String s, int size) throws IOException {
        byte[] t = (s == null ? "" : s).getBytes("GBK");
        int start = b.position();
        b.put(t, 0, Math.min(t.length, size - 1));
        b.position(start + size);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
