package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the server stand-in (StandInServer): the course shop's web actions as com.dalrilio.boutique
 * and its fragments call them.
 *  - /api/shop_api/getsession: a JSON POST {userid, key} (key: the user's session key, or "") gives
 *    the shop session {sessionkey, sessionValue} that the shop's GETs send back as a cookie;
 *  - /api/shop_api/shop_user (userid), shop_course (userid, type, page, num), course (courseid) and
 *    mybuy_detail and mybuy_catalog (id): a teacher's shop, her courses of a type, one course with
 *    its chapters and videos, one course's introduction and its catalogue on the play screen. Nothing is ever bought here: every video answers
 *    status 0 (not bought) and no course has learners;
 *  - /api/pinglun/insert_comment (multipart form: type, target_id, target_groupid, comment_id,
 *    content, target_userid, target_title, remark, userid), get_comment_list and get_comment_count
 *    (type, weikeid), get_comment_list_in_group and get_comment_count_in_group (type,
 *    target_groupid): comments, kept in memory; a comment with comment_id is a reply to that one.
 * Courses and videos come from the seed (course.&lt;id&gt;.*, video.&lt;id&gt;=course,chapter,title,price).
 */
class CourseApi {
    static final String SESSION_COOKIE = "shopsession";

    static class Course {
        int id, type;
        long teacher;
        String title, typeName, grade, subject, content, addtime;
        List<String[]> videos = new ArrayList<String[]>(); // id, chapter, title, price
    }

    static class Comment {
        int id, type, targetId, commentId, targetUserid;
        long targetGroupid, userid;
        String content, targetTitle, remark, time;
    }

    private final StandInServer server;
    private final Map<Integer, Course> courses = new TreeMap<Integer, Course>();
    private final Map<String, Long> shopSessions = new HashMap<String, Long>();
    private final List<Comment> comments = new ArrayList<Comment>();

    CourseApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            String[] k = key.split("\\.");
            String v = seed.getProperty(key).trim();
            if (k[0].equals("course") && k.length == 3) {
                Course c = course(Integer.parseInt(k[1]));
                if (k[2].equals("teacher")) c.teacher = Long.parseLong(v);
                if (k[2].equals("type")) c.type = Integer.parseInt(v);
                if (k[2].equals("title")) c.title = v;
                if (k[2].equals("typename")) c.typeName = v;
                if (k[2].equals("grade")) c.grade = v;
                if (k[2].equals("subject")) c.subject = v;
                if (k[2].equals("content")) c.content = v;
                if (k[2].equals("addtime")) c.addtime = v;
            }
        }
        for (int id = 1; seed.getProperty("video." + id) != null; id++) {
            String[] v = seed.getProperty("video." + id).split(",");
            course(Integer.parseInt(v[0].trim())).videos.add(new String[] {"" + id, v[1].trim(), v[2].trim(), v[3].trim()});
        }
    }

    private Course course(int id) {
        if (!courses.containsKey(id)) {
            Course c = new Course();
            c.id = id;
            courses.put(id, c);
        }
        return courses.get(id);
    }

    /** The JSON answer to path (/api/shop_api/... or /api/pinglun/...), or null when not served. */
    synchronized String answer(String path, HttpExchange ex) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        byte[] body = Web.readAll(ex.getRequestBody());
        if (path.equals("/api/shop_api/getsession")) {
            Map<?, ?> asked = (Map<?, ?>) new HomeworkApi.Json(new String(body, "UTF-8")).value();
            long userid = number(String.valueOf(asked.get("userid")));
            String key = String.valueOf(asked.get("key"));
            if (!server.users.containsKey(userid) || !key.isEmpty() && !Long.valueOf(userid).equals(server.sessions.get(key))) {
                return "{\"keys\":false,\"errstr\":\"no such user\"}";
            }
            String value = UUID.randomUUID().toString().replace("-", "");
            shopSessions.put(value, userid);
            return "{\"sessionkey\":\"" + SESSION_COOKIE + "\",\"sessionValue\":\"" + value + "\"}";
        }
        if (path.startsWith("/api/shop_api/")) {
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            Long me = shopSessions.get(cookie.substring(cookie.indexOf('=') + 1));
            if (!cookie.startsWith(SESSION_COOKIE + "=") || me == null) return "{\"keys\":false,\"errstr\":\"session\",\"data\":\"\"}";
            String action = path.substring("/api/shop_api/".length());
            if (action.equals("shop_user")) return "{\"keys\":true,\"data\":" + teacher(number(q.get("userid"))) + "}";
            if (action.equals("shop_course")) return shopCourses(number(q.get("userid")), (int) number(q.get("type")), (int) number(q.get("page")), (int) number(q.get("num")));
            if (action.equals("course")) return courseDetail(courses.get((int) number(q.get("courseid"))));
            if (action.equals("mybuy_detail")) return introduction(courses.get((int) number(q.get("id"))));
            if (action.equals("mybuy_catalog")) return catalogue(courses.get((int) number(q.get("id"))));
            return null;
        }
        if (path.equals("/api/pinglun/insert_comment")) {
            return insert(Web.form(ex, body));
        }
        if (path.equals("/api/pinglun/get_comment_list") || path.equals("/api/pinglun/get_comment_list_in_group")) {
            boolean group = path.endsWith("_in_group");
            List<Comment> found = firstLevel((int) number(q.get("type")), group ? -1 : (int) number(q.get("weikeid")),
                    group ? number(q.get("target_groupid")) : -1);
            return list(found, (int) number(q.get("page")), (int) number(q.get("pagesize")), (int) number(q.get("reply_count_limit")));
        }
        if (path.equals("/api/pinglun/get_comment_count") || path.equals("/api/pinglun/get_comment_count_in_group")) {
            boolean group = path.endsWith("_in_group");
            int count = firstLevel((int) number(q.get("type")), group ? -1 : (int) number(q.get("weikeid")),
                    group ? number(q.get("target_groupid")) : -1).size();
            return "{\"status\":\"ok\",\"data\":{\"comment_count\":" + count + ",\"zan_count\":0,\"has_give_zan\":false}}";
        }
        return null;
    }

    private String teacher(long userid) {
        StandInServer.User u = server.users.get(userid);
        if (u == null) return "\"\"";
        int cnum = 0;
        for (Course c : courses.values()) if (c.teacher == userid) cnum++;
        return "{\"userid\":" + u.id + ",\"cnum\":" + cnum + ",\"stunum\":0,\"sex\":" + u.sex + ",\"username\":" + Web.quote(u.name)
                + ",\"face\":" + Web.quote(u.customFace) + ",\"mood\":" + Web.quote(u.mood) + "}";
    }

    private String shopCourses(long userid, int type, int page, int num) {
        List<Course> mine = new ArrayList<Course>();
        for (Course c : courses.values()) if (c.teacher == userid && c.type == type) mine.add(c);
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, (page - 1) * num); i < mine.size() && i < page * num; i++) {
            Course c = mine.get(i);
            out.append(out.length() > 0 ? "," : "").append("{\"courseid\":").append(c.id).append(",\"title\":").append(Web.quote(c.title))
                    .append(",\"face\":\"\",\"learners\":0,\"videonum\":").append(c.videos.size()).append('}');
        }
        // an empty page answers data "" (the list's end)
        return "{\"count\":" + mine.size() + ",\"data\":" + (out.length() == 0 ? "\"\"" : "[" + out + "]") + "}";
    }

    private String courseDetail(Course c) {
        if (c == null) return "{\"keys\":false,\"errstr\":\"该课程已下架\"}";
        return "{\"keys\":true,\"data\":{\"courseInfo\":{\"id\":" + c.id + ",\"userid\":" + c.teacher + ",\"pricecount\":0,\"typeid\":" + c.type
                + ",\"testid\":0,\"videonum\":" + c.videos.size() + ",\"playnum\":0,\"grade\":" + Web.quote(c.grade) + ",\"subject\":" + Web.quote(c.subject)
                + ",\"content\":" + Web.quote(c.content) + ",\"title\":" + Web.quote(c.title) + ",\"typeName\":" + Web.quote(c.typeName)
                + ",\"face\":\"\",\"addtime\":" + Web.quote(c.addtime) + "},\"userInfo\":" + teacher(c.teacher)
                + ",\"videoList\":" + chapters(c) + "}}";
    }

    /** The play screen's catalogue of a course: every video, none of them bought. */
    private String catalogue(Course c) {
        if (c == null) return "{\"code\":404,\"data\":\"\"}";
        return "{\"code\":200,\"data\":{\"video_num\":" + c.videos.size() + ",\"buy_num\":0,\"catalog\":" + chapters(c) + "}}";
    }

    /** The chapters of a course with their videos (status 0: not bought). */
    private String chapters(Course c) {
        StringBuilder chapters = new StringBuilder();
        String chapter = null;
        StringBuilder videos = null;
        for (String[] v : c.videos) {
            if (!v[1].equals(chapter)) {
                if (chapter != null) chapters.append("{\"ctitle\":").append(Web.quote(chapter)).append(",\"videos\":[").append(videos).append("]},");
                chapter = v[1];
                videos = new StringBuilder();
            }
            videos.append(videos.length() > 0 ? "," : "").append("{\"id\":").append(v[0]).append(",\"cid\":").append(c.id)
                    .append(",\"title\":").append(Web.quote(v[2])).append(",\"file\":\"\",\"point\":\"\",\"price\":").append(v[3])
                    .append(",\"status\":0,\"expires\":\"\",\"comment_count\":").append(firstLevel(-1, Integer.parseInt(v[0]), -1).size())
                    .append(",\"zan_count\":0}");
        }
        if (chapter != null) chapters.append("{\"ctitle\":").append(Web.quote(chapter)).append(",\"videos\":[").append(videos).append("]}");
        return "[" + chapters + "]";
    }

    private String introduction(Course c) {
        if (c == null) return "{\"data\":\"\"}";
        return "{\"data\":{\"course_title\":" + Web.quote(c.title) + ",\"course_id\":" + c.id + ",\"course_learners\":0,\"course_plays\":0"
                + ",\"course_introduce\":" + Web.quote(c.content) + ",\"course_userid\":\"" + c.teacher + "\",\"face\":\"\",\"course_user\":"
                + teacher(c.teacher).replace("\"userid\":" + c.teacher, "\"userid\":\"" + c.teacher + "\"") + "}}";
    }

    private String insert(Map<String, String> f) {
        StandInServer.User u = server.users.get(number(f.get("userid")));
        if (u == null || f.get("content") == null || f.get("content").trim().isEmpty()) return "{\"status\":\"error\",\"data\":\"\"}";
        Comment c = new Comment();
        c.id = comments.size() + 1;
        c.userid = u.id;
        c.type = (int) number(f.get("type"));
        c.targetId = (int) number(f.get("target_id"));
        c.targetGroupid = number(f.get("target_groupid"));
        c.commentId = (int) number(f.get("comment_id"));
        c.targetUserid = (int) number(f.get("target_userid"));
        c.content = f.get("content");
        c.targetTitle = f.get("target_title") == null ? "" : f.get("target_title");
        c.remark = f.get("remark") == null ? "" : f.get("remark");
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        comments.add(c);
        return "{\"status\":\"ok\",\"data\":{\"id\":" + c.id + "}}";
    }

    /** First-level comments of a type (-1: any) on one target (targetId), or on a group (groupid), newest first. */
    private List<Comment> firstLevel(int type, int targetId, long groupid) {
        List<Comment> found = new ArrayList<Comment>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.commentId == 0 && (type < 0 || c.type == type) && (targetId < 0 || c.targetId == targetId) && (groupid < 0 || c.targetGroupid == groupid)) found.add(c);
        }
        return found;
    }

    private String list(List<Comment> found, int page, int pageSize, int replyLimit) {
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, (page - 1) * pageSize); i < found.size() && i < page * pageSize; i++) {
            Comment c = found.get(i);
            List<Comment> replies = new ArrayList<Comment>();
            for (Comment r : comments) if (r.commentId == c.id) replies.add(r);
            StringBuilder children = new StringBuilder();
            for (int j = 0; j < replies.size() && j < replyLimit; j++) {
                Comment r = replies.get(j);
                children.append(j > 0 ? "," : "").append("{\"id\":").append(r.id).append(",\"target_id\":").append(r.targetId)
                        .append(",\"type\":").append(r.type).append(",\"content\":").append(Web.quote(r.content))
                        .append(",\"username\":").append(Web.quote(name(r.userid))).append(",\"comment_username\":").append(Web.quote(name(c.userid)))
                        .append(",\"remark\":").append(Web.quote(r.remark)).append(",\"comment_id\":").append(r.commentId)
                        .append(",\"target_userid\":").append(r.targetUserid).append(",\"time\":").append(Web.quote(r.time))
                        .append(",\"target_title\":").append(Web.quote(r.targetTitle)).append(",\"zan_count\":0,\"has_give_zan\":false}");
            }
            StandInServer.User u = server.users.get(c.userid);
            out.append(out.length() > 0 ? "," : "").append("{\"id\":").append(c.id).append(",\"type\":").append(c.type)
                    .append(",\"target_id\":").append(c.targetId).append(",\"target_username\":").append(Web.quote(name(c.targetUserid)))
                    .append(",\"userid\":").append(c.userid).append(",\"comment_id\":0,\"target_userid\":").append(c.targetUserid)
                    .append(",\"time\":").append(Web.quote(c.time)).append(",\"target_title\":").append(Web.quote(c.targetTitle))
                    .append(",\"content\":").append(Web.quote(c.content)).append(",\"username\":").append(Web.quote(name(c.userid)))
                    .append(",\"user_face\":").append(Web.quote(u == null ? "" : u.customFace)).append(",\"has_give_zan\":false,\"zan_count\":0")
                    .append(",\"child_comment\":{\"all_reply_count\":").append(replies.size()).append(",\"list\":[").append(children).append("]}}");
        }
        return "{\"status\":\"ok\",\"data\":{\"recordcount\":" + found.size() + ",\"comment_count\":" + found.size() + ",\"list\":[" + out + "]}}";
    }

    private String name(long userid) {
        StandInServer.User u = server.users.get(userid);
        return u == null || u.name == null ? "" : u.name;
    }

    // ---------------------------------------------------------------- request helpers

    private static long number(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
