package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (StandInServer): the class space (班级空间), as
 * ClassSpaceUploadActivity and ClassSpaceH5Activity call it:
 *  - /api/dynamic/insert_dynamic: a multipart form POST of user_id, sessionkey, os, class_id,
 *    school_id, activity_type, content and mode (1 text only; 4 photos, with attachments, a JSON
 *    list of {fileid, filesize, filename} of files uploaded before through /upload); a member of
 *    the class posts to it. Answered {"result":true|false,"msg":...}.
 *  - /api/mobile/class_space?userid=&amp;sessionkey=&amp;classid=&amp;os=: the class's page, an HTML list
 *    of its posts, newest first, with their photos; the loaded page calls the app's
 *    javaScriptInterface.stopLoadingAction(1).
 * Posts are kept in memory; users and classes come from the seed.
 */
class ClassSpaceApi {

    /** One post as sent. */
    static class Post {
        long author, classId;
        String content, time;
        List<String> photos = new ArrayList<String>();
    }

    private final StandInServer server;
    private final List<Post> posts = new ArrayList<Post>();

    ClassSpaceApi(StandInServer server) {
        this.server = server;
    }

    /** Answers path (/api/dynamic/insert_dynamic or /api/mobile/class_space); others answer 404. */
    void serve(HttpExchange ex, String path) throws IOException {
        String answer = null, type = "text/html; charset=utf-8";
        synchronized (server) {
            if (path.equals("/api/dynamic/insert_dynamic")) {
                answer = insert(Web.form(ex));
                type = "application/json; charset=utf-8";
            } else if (path.equals("/api/mobile/class_space")) {
                answer = page(Web.query(ex.getRequestURI().getRawQuery()));
            }
        }
        byte[] data = (answer == null ? "not served by the server stand-in: " + path : answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain; charset=utf-8" : type);
        ex.sendResponseHeaders(answer == null ? 404 : 200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The member of class classId that session key belongs to, if it is user userid. */
    private StandInServer.User member(String key, String userid, String classId) {
        Long me = server.sessions.get(String.valueOf(key));
        StandInServer.User user = me == null ? null : server.users.get(me);
        return user != null && String.valueOf(me).equals(userid) && user.classes.contains(num(classId)) ? user : null;
    }

    private String insert(Map<String, String> f) {
        StandInServer.User user = member(f.get("sessionkey"), f.get("user_id"), f.get("class_id"));
        if (user == null) {
            return "{\"result\":false,\"msg\":\"无权在该班级发布\"}";
        }
        Post p = new Post();
        p.author = user.id;
        p.classId = num(f.get("class_id"));
        long mode = num(f.get("mode"));
        p.content = f.get("content") == null ? "" : f.get("content").trim();
        if (mode == 4) {
            Object list = new HomeworkApi.Json(f.get("attachments")).value();
            for (Object a : list instanceof List ? (List<?>) list : new ArrayList<Object>()) {
                p.photos.add(String.valueOf(((Map<?, ?>) a).get("fileid")));
            }
        }
        for (String id : p.photos) {
            if (!server.files.containsKey(id)) {
                return "{\"result\":false,\"msg\":\"文件未上传\"}";
            }
        }
        if (mode != 1 && mode != 4 || p.photos.isEmpty() && p.content.isEmpty()) {
            return "{\"result\":false,\"msg\":\"无内容\"}";
        }
        p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        posts.add(p);
        return "{\"result\":true,\"msg\":\"发布成功\",\"dynamic_id\":" + posts.size() + "}";
    }

    /** The class page: the class's posts, newest first. */
    private String page(Map<String, String> q) {
        StandInServer.User viewer = member(q.get("sessionkey"), q.get("userid"), q.get("classid"));
        StandInServer.SchoolClass c = server.classes.get(num(q.get("classid")));
        if (viewer == null || c == null) {
            return null;
        }
        StringBuilder out = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(c.grade).append("年级").append(c.no).append("班</title></head>")
                .append("<body onload=\"javaScriptInterface.stopLoadingAction(1)\"><ul>");
        int count = 0;
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (p.classId != c.id) continue;
            out.append("<li><b>").append(html(server.users.get(p.author).name)).append("</b> <span>").append(p.time)
                    .append("</span><p>").append(html(p.content)).append("</p>");
            for (String photo : p.photos) {
                out.append("<img src=\"").append(html(url(photo))).append("\">");
            }
            out.append("</li>");
            count++;
        }
        return out.append("</ul>").append(count == 0 ? "<p>还没有班级动态</p>" : "").append("</body></html>").toString();
    }

    private String url(String resid) {
        return server.webConfig("api", "download", "getresource").replace("[resourceid]", resid);
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String html(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
