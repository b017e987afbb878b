package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the server stand-in (StandInServer): the course shop's web actions as com.dalrilio.boutique
 * and its fragments call them.
 *  - /api/shop_api/getsession: a JSON POST {userid, key} (key: the user's session key, or "") gives
 *    the shop session {sessionkey, sessionValue} that the shop's GETs send back as a cookie (its
 *    key, which the app then sends as its session key to the learning games' web actions, is the
 *    session's own);
 *  - /api/shop_api/shop_user (userid), shop_course (userid, type, page, num), course (courseid) and
 *    mybuy_detail and mybuy_catalog (id): a teacher's shop, her courses of a type, one course with
 *    its chapters and videos, one course's introduction and its catalogue on the play screen;
 *  - /api/shop_api/getCourseList (type, test, subject, orderby, keyword, page): the shop's search;
 *    getBuyCourseDetail (course): a course's videos to pick for buying; createBuyOrder (course,
 *    video ids joined by "-"): an order of the user; order (page, keyword), delOrder (id): her
 *    orders; payOrder (trade), mybalance, record (type 1 orders, 2 recharges; page), mybuy (page):
 *    paying, the wallet, its record and the courses bought. An order of free videos completes at
 *    once; paying is a billing service: this stand-in answers unpaid, so no paid order completes and
 *    no balance is spent (learners, students, bought videos count completed orders only);
 *  - /api/pinglun/insert_comment (multipart form: type, target_id, target_groupid, comment_id,
 *    content, target_userid, target_title, remark, userid), get_comment_list and get_comment_count
 *    (type, weikeid), get_comment_list_in_group and get_comment_count_in_group (type,
 *    target_groupid): comments, kept in memory; a comment with comment_id is a reply to that one;
 *    give_zan and cancel_zan (type, target_id, comment_id: 0 for a video, userid): likes.
 * Courses and videos come from the seed (course.&lt;id&gt;.*, video.&lt;id&gt;=course,chapter,title,price,file;
 * the file is a resource id of the seed's media),
 * and so do the users' balances (shop.balance.&lt;userid&gt;) and the subjects (subject.&lt;id&gt;=name).
 */
class CourseApi {
    /** Rows of a page of the shop's search, orders, record and purchases. */
    private static final int PAGE = 10;

    static class Course {
        int id, type, test;
        long teacher;
        String title, typeName, grade, subject, content, addtime;
        List<String[]> videos = new ArrayList<String[]>(); // id, chapter, title, price
    }

    static class Comment {
        int id, type, targetId, commentId, targetUserid;
        long targetGroupid, userid;
        String content, targetTitle, remark, time;
    }

    static class Order {
        int id, status; // status 0 unpaid, 1 paid, 2 closed
        long userid, time;
        boolean deleted;
        String trade;
        Course course;
        List<String[]> videos = new ArrayList<String[]>();
    }

    static class Like {
        int type, targetId, commentId;
        long userid, groupid;
    }

    private final StandInServer server;
    private final Map<Integer, Course> courses = new TreeMap<Integer, Course>();
    /** Shop sessions: their cookie ("sessionkey=sessionValue"), and their key alone, to the user. */
    private final Map<String, Long> shopSessions = new HashMap<String, Long>(), shopKeys = new HashMap<String, Long>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Like> likes = new ArrayList<Like>();
    private final Map<Long, Integer> balances = new HashMap<Long, Integer>();
    private final Map<String, String> subjects = new HashMap<String, String>();
    /** How often the download served each file (a video's plays). */
    private final Map<String, Integer> served = new HashMap<String, Integer>();

    CourseApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            String[] k = key.split("\\.");
            String v = seed.getProperty(key).trim();
            if (k[0].equals("course") && k.length == 3) {
                Course c = course(Integer.parseInt(k[1]));
                if (k[2].equals("teacher")) c.teacher = Long.parseLong(v);
                if (k[2].equals("type")) c.type = Integer.parseInt(v);
                if (k[2].equals("test")) c.test = Integer.parseInt(v);
                if (k[2].equals("title")) c.title = v;
                if (k[2].equals("typename")) c.typeName = v;
                if (k[2].equals("grade")) c.grade = v;
                if (k[2].equals("subject")) c.subject = v;
                if (k[2].equals("content")) c.content = v;
                if (k[2].equals("addtime")) c.addtime = v;
            }
            if (key.startsWith("shop.balance.")) balances.put(Long.parseLong(key.substring("shop.balance.".length())), Integer.parseInt(v));
            if (k[0].equals("subject") && k.length == 2) subjects.put(k[1], v);
        }
        for (int id = 1; seed.getProperty("video." + id) != null; id++) {
            String[] v = seed.getProperty("video." + id).split(",");
            course(Integer.parseInt(v[0].trim())).videos.add(new String[] {"" + id, v[1].trim(), v[2].trim(), v[3].trim(), v.length > 4 ? v[4].trim() : ""});
        }
    }

    /** The download served a file: a play of the video whose file it is. */
    synchronized void served(String file) {
        served.put(file, plays(file) + 1);
    }

    private int plays(String file) {
        Integer n = served.get(file);
        return n == null ? 0 : n;
    }

    /** The plays of course c's videos. */
    private int plays(Course c) {
        int n = 0;
        for (String[] v : c.videos) n += plays(v[4]);
        return n;
    }

    /** The user of the shop session that the request's cookie carries, or null. */
    synchronized Long shopUser(HttpExchange ex) {
        return shopSessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
    }

    /** The user of a shop session's key, or null. */
    synchronized Long shopUserOfKey(String key) {
        return shopKeys.get(key);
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
            String name = "shop" + UUID.randomUUID().toString().replace("-", ""), value = UUID.randomUUID().toString().replace("-", "");
            shopSessions.put(name + "=" + value, userid);
            shopKeys.put(name, userid);
            return "{\"sessionkey\":\"" + name + "\",\"sessionValue\":\"" + value + "\"}";
        }
        if (path.startsWith("/api/shop_api/")) {
            Long me = shopUser(ex);
            // the callers read keys and errstr, or code, or data alone
            if (me == null) return "{\"keys\":false,\"code\":401,\"errstr\":\"请重新登录\",\"data\":\"\"}";
            String action = path.substring("/api/shop_api/".length());
            if (action.equals("shop_user")) return "{\"keys\":true,\"data\":" + teacher(number(q.get("userid"))) + "}";
            if (action.equals("shop_course")) return shopCourses(number(q.get("userid")), (int) number(q.get("type")), (int) number(q.get("page")), (int) number(q.get("num")));
            if (action.equals("course")) return courseDetail(courses.get((int) number(q.get("courseid"))), me);
            if (action.equals("mybuy_detail")) return introduction(courses.get((int) number(q.get("id"))));
            if (action.equals("mybuy_catalog")) return catalogue(courses.get((int) number(q.get("id"))), me);
            if (action.equals("getCourseList")) return search(q);
            if (action.equals("getBuyCourseDetail")) return buyDetail(courses.get((int) number(q.get("course"))), me);
            if (action.equals("createBuyOrder")) return createOrder(courses.get((int) number(q.get("course"))), String.valueOf(q.get("video")), me);
            if (action.equals("order")) return orderList(me, (int) number(q.get("page")), q.get("keyword"));
            if (action.equals("delOrder")) return deleteOrder(me, (int) number(q.get("id")));
            if (action.equals("payOrder")) {
                Order o = order(me, q.get("trade"));
                // the billing stand-in: the order stays unpaid
                return "{\"keys\":false,\"errstr\":" + Web.quote(o == null ? "没有这个订单" : "未支付") + "}";
            }
            if (action.equals("mybalance")) return "{\"data\":\"" + balance(me) + "\"}";
            if (action.equals("record")) return record(me, (int) number(q.get("type")), (int) number(q.get("page")));
            if (action.equals("mybuy")) return purchases(me, (int) number(q.get("page")));
            return null;
        }
        if (path.equals("/api/pinglun/insert_comment")) {
            return insert(Web.form(ex, body));
        }
        if (path.equals("/api/pinglun/get_comment_list") || path.equals("/api/pinglun/get_comment_list_in_group")) {
            boolean group = path.endsWith("_in_group");
            List<Comment> found = firstLevel((int) number(q.get("type")), group ? -1 : (int) number(q.get("weikeid")),
                    group ? number(q.get("target_groupid")) : -1);
            return list(found, (int) number(q.get("page")), (int) number(q.get("pagesize")), (int) number(q.get("reply_count_limit")), number(q.get("userid")));
        }
        if (path.equals("/api/pinglun/get_comment_count") || path.equals("/api/pinglun/get_comment_count_in_group")) {
            boolean group = path.endsWith("_in_group");
            int count = firstLevel((int) number(q.get("type")), group ? -1 : (int) number(q.get("weikeid")),
                    group ? number(q.get("target_groupid")) : -1).size();
            Like asked = new Like();
            asked.type = (int) number(q.get("type"));
            asked.targetId = group ? -1 : (int) number(q.get("weikeid"));
            asked.groupid = group ? number(q.get("target_groupid")) : -1;
            return "{\"status\":\"ok\",\"data\":{\"comment_count\":" + count + ",\"zan_count\":" + likes(asked, -1).size()
                    + ",\"has_give_zan\":" + !likes(asked, number(q.get("userid"))).isEmpty() + "}}";
        }
        if (path.equals("/api/pinglun/give_zan") || path.equals("/api/pinglun/cancel_zan")) {
            Map<String, String> f = Web.form(ex, body);
            Like like = new Like();
            like.type = (int) number(f.get("type"));
            like.targetId = (int) number(f.get("target_id"));
            like.commentId = (int) number(f.get("comment_id"));
            like.userid = number(f.get("userid"));
            like.groupid = number(f.get("target_groupid"));
            List<Like> mine = likes(like, like.userid);
            boolean give = path.endsWith("give_zan");
            if (!server.users.containsKey(like.userid) || give != mine.isEmpty()) return "{\"status\":\"error\",\"data\":\"\"}";
            if (give) likes.add(like);
            else likes.removeAll(mine);
            return "{\"status\":\"ok\",\"data\":\"\"}";
        }
        return null;
    }

    /**
     * The likes like the one asked for (of its type; on its comment, else on its target video, else
     * on its group's videos), by userid (-1: anyone's).
     */
    private List<Like> likes(Like asked, long userid) {
        List<Like> found = new ArrayList<Like>();
        for (Like l : likes) {
            boolean same = asked.commentId > 0 ? l.commentId == asked.commentId
                    : l.commentId == 0 && (asked.targetId >= 0 ? l.targetId == asked.targetId : l.groupid == asked.groupid);
            if (same && (asked.type < 0 || l.type == asked.type) && (userid < 0 || l.userid == userid)) found.add(l);
        }
        return found;
    }

    private Like asked(int type, int targetId, int commentId) {
        Like l = new Like();
        l.type = type;
        l.targetId = targetId;
        l.commentId = commentId;
        return l;
    }

    private String teacher(long userid) {
        StandInServer.User u = server.users.get(userid);
        if (u == null) return "\"\"";
        int cnum = 0;
        Set<Long> students = new HashSet<Long>();
        for (Course c : courses.values()) {
            if (c.teacher == userid) {
                cnum++;
                students.addAll(learners(c));
            }
        }
        return "{\"userid\":" + u.id + ",\"cnum\":" + cnum + ",\"stunum\":" + students.size() + ",\"sex\":" + u.sex + ",\"username\":" + Web.quote(u.name)
                + ",\"face\":" + Web.quote(u.customFace) + ",\"mood\":" + Web.quote(u.mood) + "}";
    }

    private String shopCourses(long userid, int type, int page, int num) {
        List<Course> mine = new ArrayList<Course>();
        for (Course c : courses.values()) if (c.teacher == userid && c.type == type) mine.add(c);
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, (page - 1) * num); i < mine.size() && i < page * num; i++) {
            Course c = mine.get(i);
            out.append(out.length() > 0 ? "," : "").append("{\"courseid\":").append(c.id).append(",\"title\":").append(Web.quote(c.title))
                    .append(",\"face\":\"\",\"learners\":").append(learners(c).size()).append(",\"videonum\":").append(c.videos.size()).append('}');
        }
        // an empty page answers data "" (the list's end)
        return "{\"count\":" + mine.size() + ",\"data\":" + (out.length() == 0 ? "\"\"" : "[" + out + "]") + "}";
    }

    private String courseDetail(Course c, long me) {
        if (c == null) return "{\"keys\":false,\"errstr\":\"该课程已下架\"}";
        int price = 0;
        for (String[] v : c.videos) price += Integer.parseInt(v[3]);
        return "{\"keys\":true,\"data\":{\"courseInfo\":{\"id\":" + c.id + ",\"userid\":" + c.teacher + ",\"pricecount\":" + price + ",\"typeid\":" + c.type
                + ",\"testid\":" + c.test + ",\"videonum\":" + c.videos.size() + ",\"playnum\":" + plays(c) + ",\"grade\":" + Web.quote(c.grade) + ",\"subject\":" + Web.quote(c.subject)
                + ",\"content\":" + Web.quote(c.content) + ",\"title\":" + Web.quote(c.title) + ",\"typeName\":" + Web.quote(c.typeName)
                + ",\"face\":\"\",\"addtime\":" + Web.quote(c.addtime) + "},\"userInfo\":" + teacher(c.teacher)
                + ",\"videoList\":" + chapters(c, me) + "}}";
    }

    /** The play screen's catalogue of a course: every video, and how many of them me bought. */
    private String catalogue(Course c, long me) {
        if (c == null) return "{\"code\":404,\"data\":\"\"}";
        int count = 0;
        for (String[] v : c.videos) if (bought(me, v[0])) count++;
        return "{\"code\":200,\"data\":{\"video_num\":" + c.videos.size() + ",\"buy_num\":" + count + ",\"catalog\":" + chapters(c, me) + "}}";
    }

    /** The chapters of a course with their videos (status 1: bought by me). */
    private String chapters(Course c, long me) {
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
                    .append(",\"title\":").append(Web.quote(v[2])).append(",\"file\":").append(Web.quote(file(c, v, me))).append(",\"point\":\"\",\"price\":").append(v[3])
                    .append(",\"status\":").append(bought(me, v[0]) ? 1 : 0).append(",\"expires\":\"\",\"comment_count\":")
                    .append(firstLevel(-1, Integer.parseInt(v[0]), -1).size())
                    .append(",\"zan_count\":").append(likes(asked(-1, Integer.parseInt(v[0]), 0), -1).size()).append('}');
        }
        if (chapter != null) chapters.append("{\"ctitle\":").append(Web.quote(chapter)).append(",\"videos\":[").append(videos).append("]}");
        return "[" + chapters + "]";
    }

    private String introduction(Course c) {
        if (c == null) return "{\"data\":\"\"}";
        return "{\"data\":{\"course_title\":" + Web.quote(c.title) + ",\"course_id\":" + c.id + ",\"course_learners\":" + learners(c).size() + ",\"course_plays\":" + plays(c)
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

    private String list(List<Comment> found, int page, int pageSize, int replyLimit, long me) {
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
                        .append(",\"target_title\":").append(Web.quote(r.targetTitle)).append(zan(r, me)).append('}');
            }
            StandInServer.User u = server.users.get(c.userid);
            out.append(out.length() > 0 ? "," : "").append("{\"id\":").append(c.id).append(",\"type\":").append(c.type)
                    .append(",\"target_id\":").append(c.targetId).append(",\"target_username\":").append(Web.quote(name(c.targetUserid)))
                    .append(",\"userid\":").append(c.userid).append(",\"comment_id\":0,\"target_userid\":").append(c.targetUserid)
                    .append(",\"time\":").append(Web.quote(c.time)).append(",\"target_title\":").append(Web.quote(c.targetTitle))
                    .append(",\"content\":").append(Web.quote(c.content)).append(",\"username\":").append(Web.quote(name(c.userid)))
                    .append(",\"user_face\":").append(Web.quote(u == null ? "" : u.customFace)).append(zan(c, me))
                    .append(",\"child_comment\":{\"all_reply_count\":").append(replies.size()).append(",\"list\":[").append(children).append("]}}");
        }
        return "{\"status\":\"ok\",\"data\":{\"recordcount\":" + found.size() + ",\"comment_count\":" + found.size() + ",\"list\":[" + out + "]}}";
    }

    private String zan(Comment c, long me) {
        return ",\"zan_count\":" + likes(asked(-1, 0, c.id), -1).size() + ",\"has_give_zan\":" + !likes(asked(-1, 0, c.id), me).isEmpty();
    }

    // ---------------------------------------------------------------- orders, the wallet

    /** The users with a completed order of course c. */
    private Set<Long> learners(Course c) {
        Set<Long> found = new HashSet<Long>();
        for (Order o : orders) if (o.course == c && o.status == 1) found.add(o.userid);
        return found;
    }

    /** The video's file (its resource id, served by the download) for its teacher and its buyers, and a free one's for all; "" for others. */
    private String file(Course c, String[] video, long me) {
        return c.teacher == me || bought(me, video[0]) || video[3].equals("0") ? video[4] : "";
    }

    /** Whether user bought the video (a completed order of it). */
    private boolean bought(long user, String video) {
        for (Order o : orders) {
            for (String[] v : o.videos) if (o.userid == user && o.status == 1 && v[0].equals(video)) return true;
        }
        return false;
    }

    int balance(long user) {
        Integer b = balances.get(user);
        return b == null ? 0 : b;
    }

    /** The shop's search: courses of a type, of the tests (ids joined by ",", 0: any) and subject id (0: any), by keyword. */
    private String search(Map<String, String> q) {
        List<String> tests = java.util.Arrays.asList(String.valueOf(q.get("test")).split(","));
        String subject = subjects.get(String.valueOf(q.get("subject")));
        String keyword = q.get("keyword") == null ? "" : q.get("keyword").trim();
        List<Course> found = new ArrayList<Course>();
        for (Course c : courses.values()) {
            if (c.type == number(q.get("type")) && (tests.contains("0") || tests.contains("" + c.test))
                    && (subject == null || subject.equals(c.subject)) && c.title.contains(keyword)) found.add(c);
        }
        final boolean bySales = number(q.get("orderby")) == 1;
        java.util.Collections.sort(found, new java.util.Comparator<Course>() {
            public int compare(Course a, Course b) {
                return bySales ? learners(b).size() - learners(a).size() : String.valueOf(b.addtime).compareTo(String.valueOf(a.addtime));
            }
        });
        StringBuilder out = new StringBuilder();
        int page = (int) Math.max(1, number(q.get("page")));
        for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
            Course c = found.get(i);
            out.append(out.length() > 0 ? "," : "").append("{\"courseid\":").append(c.id).append(",\"title\":").append(Web.quote(c.title))
                    .append(",\"name\":").append(Web.quote(name(c.teacher))).append(",\"face\":\"\",\"learners\":").append(learners(c).size())
                    .append(",\"videonum\":").append(c.videos.size()).append('}');
        }
        return "{\"keys\":true,\"count\":" + found.size() + ",\"data\":[" + out + "]}";
    }

    /** A course's videos for the buying screen, with what me has bought and her balance. */
    private String buyDetail(Course c, long me) {
        if (c == null) return "{\"keys\":false,\"errstr\":\"该课程已下架\"}";
        StringBuilder out = new StringBuilder();
        for (String[] v : c.videos) {
            out.append(out.length() > 0 ? "," : "").append("{\"vid\":").append(v[0]).append(",\"title\":").append(Web.quote(v[2]))
                    .append(",\"hasBuy\":").append(bought(me, v[0]) ? 1 : 0).append(",\"price\":").append(v[3]).append('}');
        }
        return "{\"keys\":true,\"data\":{\"userCoin\":\"" + balance(me) + "\",\"video\":[" + out + "]}}";
    }

    /** An order of me for the videos (ids joined by "-") of course c: free ones complete, the billing stand-in leaves others unpaid. */
    private String createOrder(Course c, String videoIds, long me) {
        Order o = new Order();
        for (String id : videoIds.split("-")) {
            for (String[] v : c == null ? new ArrayList<String[]>() : c.videos) if (v[0].equals(id.trim())) o.videos.add(v);
        }
        if (o.videos.isEmpty()) return "{\"keys\":false,\"errstr\":\"没有要购买的视频\"}";
        o.id = orders.size() + 1;
        o.userid = me;
        o.course = c;
        o.time = System.currentTimeMillis() / 1000;
        o.trade = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.status = fee(o) == 0 ? 1 : 0;
        orders.add(o);
        return "{\"keys\":" + (o.status == 1) + ",\"errstr\":\"" + (o.status == 1 ? "" : "未支付") + "\",\"data\":{\"id\":" + o.id + ",\"trade\":\"" + o.trade + "\",\"fee\":" + fee(o) + "}}";
    }

    private int fee(Order o) {
        int fee = 0;
        for (String[] v : o.videos) fee += Integer.parseInt(v[3]);
        return fee;
    }

    /** me's orders (not deleted), newest first, whose course or videos have the keyword in their title. */
    private List<Order> orders(long me, String keyword) {
        List<Order> found = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            boolean match = keyword == null || o.course.title.contains(keyword);
            for (String[] v : o.videos) match |= v[2].contains(keyword == null ? "" : keyword);
            if (o.userid == me && !o.deleted && match) found.add(o);
        }
        return found;
    }

    private Order order(long me, String trade) {
        for (Order o : orders(me, null)) if (o.trade.equals(trade)) return o;
        return null;
    }

    private String orderList(long me, int page, String keyword) {
        List<Order> found = orders(me, keyword);
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, (page - 1) * PAGE); i < found.size() && i < page * PAGE; i++) {
            Order o = found.get(i);
            StringBuilder videos = new StringBuilder();
            for (String[] v : o.videos) {
                videos.append(videos.length() > 0 ? "," : "").append("{\"vid\":\"").append(v[0]).append("\",\"price\":\"").append(v[3])
                        .append("\",\"vtitle\":").append(Web.quote(v[2])).append(",\"file\":").append(Web.quote(file(o.course, v, me))).append("}");
            }
            out.append(out.length() > 0 ? "," : "").append("{\"id\":").append(o.id).append(",\"trade\":\"").append(o.trade)
                    .append("\",\"vdeonum\":").append(o.videos.size()).append(",\"fee\":\"").append(fee(o)).append("\",\"ctitle\":")
                    .append(Web.quote(o.course.title)).append(",\"type\":").append(Web.quote(o.course.typeName)).append(",\"test\":\"")
                    .append(o.course.test).append("\",\"grade\":").append(Web.quote(o.course.grade)).append(",\"subject\":")
                    .append(Web.quote(o.course.subject)).append(",\"username\":").append(Web.quote(name(o.course.teacher)))
                    .append(",\"status\":").append(o.status).append(",\"face\":\"\",\"userid\":").append(o.course.teacher)
                    .append(",\"video\":[").append(videos).append("]}");
        }
        return "{\"code\":200,\"count\":" + found.size() + ",\"data\":[" + out + "]}";
    }

    private String deleteOrder(long me, int id) {
        for (Order o : orders(me, null)) {
            if (o.id == id) {
                o.deleted = true;
                return "{\"code\":200,\"data\":\"\"}";
            }
        }
        return "{\"code\":404,\"data\":\"没有这个订单\"}";
    }

    /** The wallet's record: type 1 me's orders, type 2 her recharges (none: recharging is the billing service's). */
    private String record(long me, int type, int page) {
        List<Order> found = type == 1 ? orders(me, null) : new ArrayList<Order>();
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, (page - 1) * PAGE); i < found.size() && i < page * PAGE; i++) {
            Order o = found.get(i);
            out.append(out.length() > 0 ? "," : "").append("{\"id\":").append(o.id).append(",\"title\":").append(Web.quote(o.course.title))
                    .append(",\"total_fee\":").append(fee(o)).append(",\"status\":").append(o.status).append(",\"time\":").append(o.time).append('}');
        }
        return "{\"code\":200,\"count\":" + found.size() + ",\"data\":[" + out + "]}";
    }

    /** The courses of which me bought videos; an empty page answers data "". */
    private String purchases(long me, int page) {
        List<Course> found = new ArrayList<Course>();
        for (Course c : courses.values()) if (learners(c).contains(me)) found.add(c);
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, (page - 1) * PAGE); i < found.size() && i < page * PAGE; i++) {
            Course c = found.get(i);
            int count = 0;
            for (String[] v : c.videos) if (bought(me, v[0])) count++;
            out.append(out.length() > 0 ? "," : "").append("{\"course_id\":").append(c.id).append(",\"course_title\":").append(Web.quote(c.title))
                    .append(",\"video_num\":").append(c.videos.size()).append(",\"buy_num\":\"").append(count).append("\",\"username\":")
                    .append(Web.quote(name(c.teacher))).append(",\"face\":\"\"}");
        }
        return "{\"count\":" + found.size() + ",\"data\":" + (out.length() == 0 ? "\"\"" : "[" + out + "]") + "}";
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
