package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the server stand-in (StandInServer): the calligraphy contest's web actions at
 * /api/activity/ (com.dalrilio.calligraphy), asked with the shop's session cookie (CourseApi):
 *  - postActiveData: a JSON POST {name, image, thumb} (resource ids of /upload) enters a work of the
 *    user; a work with no name or with a picture the server does not hold is refused;
 *  - getActiveImageList (num, eduid, groupid, page): the works, newest first, of an education
 *    office's area (eduid; 0 all) and an age group (groupid: 1 grades 1-2, 2 grades 3-4, 3 grades
 *    5-6, 4 grades 7-9; 0 all), with count; status is how many works the user has entered and
 *    active_student 1 for a student;
 *  - getMyActive: the user's latest work.
 * A work's school, class and group are its uploader's (the first of her classes); the school's
 * education office comes from the seed (school.&lt;id&gt;.edu = office id, office name).
 */
class ActivityApi {
    static final String PATH = "/api/activity/";

    static class Work {
        long userid;
        String name, image, thumb;
    }

    private final StandInServer server;
    private final Properties seed;
    private final CourseApi shop;
    private final List<Work> works = new ArrayList<Work>();

    ActivityApi(StandInServer server, Properties seed, CourseApi shop) {
        this.server = server;
        this.seed = seed;
        this.shop = shop;
    }

    synchronized void serve(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        byte[] body = Web.readAll(ex.getRequestBody());
        Long me = shop.shopUser(ex);
        StandInServer.User u = me == null ? null : server.users.get(me);
        String answer;
        if (u == null) {
            answer = "{\"code\":401,\"errstr\":\"请重新登录\",\"data\":\"\"}";
        } else if (action.equals("postActiveData")) {
            Map<?, ?> sent = (Map<?, ?>) new HomeworkApi.Json(new String(body, "UTF-8")).value();
            Work w = new Work();
            w.userid = u.id;
            w.name = sent.get("name") == null ? "" : sent.get("name").toString().trim();
            w.image = String.valueOf(sent.get("image"));
            w.thumb = String.valueOf(sent.get("thumb"));
            if (w.name.isEmpty()) {
                answer = "{\"code\":400,\"errstr\":\"请输入姓名\"}";
            } else if (!server.files.containsKey(w.image) || !server.files.containsKey(w.thumb)) {
                answer = "{\"code\":400,\"errstr\":\"请上传作品\"}";
            } else {
                works.add(0, w);
                answer = "{\"code\":200,\"errstr\":\"\"}";
            }
        } else if (action.equals("getActiveImageList")) {
            List<Work> found = new ArrayList<Work>();
            int mine = 0;
            for (Work w : works) {
                StandInServer.User by = server.users.get(w.userid);
                if ((q.get("eduid") == null || "0".equals(q.get("eduid")) || q.get("eduid").equals(office(by)[0]))
                        && (q.get("groupid") == null || "0".equals(q.get("groupid")) || q.get("groupid").equals("" + group(by)))) {
                    found.add(w);
                }
                if (w.userid == u.id) mine++;
            }
            int num = Math.max(1, number(q.get("num"), 20)), page = Math.max(1, number(q.get("page"), 1));
            StringBuilder data = new StringBuilder();
            for (int i = (page - 1) * num; i < found.size() && i < page * num; i++) {
                data.append(data.length() > 0 ? "," : "").append(json(found.get(i), false));
            }
            answer = "{\"code\":200,\"status\":" + mine + ",\"active_student\":" + (u.teacher ? 0 : 1) + ",\"count\":" + found.size()
                    + ",\"data\":[" + data + "]}";
        } else if (action.equals("getMyActive")) {
            answer = "{\"code\":404,\"errstr\":\"还没有上传作品\",\"data\":\"\"}";
            for (Work w : works) {
                if (w.userid == u.id) {
                    answer = "{\"code\":200,\"data\":" + json(w, true) + "}";
                    break;
                }
            }
        } else {
            Web.reply(ex, 404, "not served by the server stand-in: " + PATH + action);
            return;
        }
        Web.reply(ex, 200, answer);
    }

    private String json(Work w, boolean mine) {
        StandInServer.User by = server.users.get(w.userid);
        String school = seed.getProperty("school." + by.school + ".name", "").trim();
        return "{\"name\":" + Web.quote(w.name) + ",\"image\":" + Web.quote(url(w.image)) + ",\"thumb\":" + Web.quote(url(w.thumb))
                + ",\"classname\":" + Web.quote(className(by)) + ",\"school\":{\"schoolname\":" + Web.quote(school)
                + "},\"offical\":{\"officalname\":" + Web.quote(office(by)[1]) + "}}";
    }

    private String url(String resid) {
        return server.webConfig("api", "download", "getresource").replace("[resourceid]", resid);
    }

    /** The uploader's first class, or null. */
    private StandInServer.SchoolClass firstClass(StandInServer.User u) {
        return u.classes.isEmpty() ? null : server.classes.get(u.classes.get(0));
    }

    private String className(StandInServer.User u) {
        StandInServer.SchoolClass c = firstClass(u);
        return c == null ? "" : c.grade + "年级" + c.no + "班";
    }

    /** The age group of the uploader's grade (0 without a class). */
    private int group(StandInServer.User u) {
        StandInServer.SchoolClass c = firstClass(u);
        return c == null ? 0 : c.grade <= 2 ? 1 : c.grade <= 4 ? 2 : c.grade <= 6 ? 3 : 4;
    }

    /** {office id, office name} of the uploader's school. */
    private String[] office(StandInServer.User u) {
        String[] f = seed.getProperty("school." + u.school + ".edu", ",").split(",", 2);
        return new String[] {f[0].trim(), f.length > 1 ? f[1].trim() : ""};
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
