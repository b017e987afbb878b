package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Part of the server stand-in (StandInServer): the teacher-student exhibitions (师生展评,
 * com.dalrilio.exhibition) at /api/ShiShengZhanPing/. Each exhibition of the seed
 * (zhanping.&lt;id&gt; = organiser, level, school, title, text) is announced to the other users of
 * its school as a system message (content type 110, content JSON: id, title, content, level,
 * orgid), which their app fetches over the long link. Served:
 *  - url_exhibition (userid, sessionkey, workid: the exhibition, level, orgid): the exhibition's
 *    page, with its works and the links that the page's bridge (javaScriptExhibition) serves:
 *    uploadPic, editPic for the user's own work, onExit;
 *  - submit_workfiles (userid, token, presentationid): a JSON POST of the work's pictures (fileid,
 *    filename, filesize, title, thumbnail_fileid; ids of /upload) that becomes the user's work in
 *    the exhibition (a user has one, which a later submission replaces);
 *  - get_myworkinfo (userid, token, presentationid): the pictures of the user's work.
 */
class ExhibitionApi {
    static final String PATH = "/api/ShiShengZhanPing/";

    private final StandInServer server;
    private final Properties seed;
    private final Map<Integer, String[]> exhibitions = new TreeMap<Integer, String[]>();
    /** exhibition -> user -> the user's work: its pictures {fileid, filename, filesize, uploadtime} */
    private final Map<Integer, Map<Long, List<String[]>>> works = new TreeMap<Integer, Map<Long, List<String[]>>>();

    ExhibitionApi(StandInServer server, Properties seed) {
        this.server = server;
        this.seed = seed;
        for (String key : seed.stringPropertyNames()) {
            if (!key.startsWith("zhanping.")) continue;
            String[] f = seed.getProperty(key).split(",", 5);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            int id = Integer.parseInt(key.substring("zhanping.".length()));
            exhibitions.put(id, f);
            works.put(id, new LinkedHashMap<Long, List<String[]>>());
            for (StandInServer.User u : server.users.values()) {
                if (String.valueOf(u.school).equals(f[2]) && !String.valueOf(u.id).equals(f[0])) {
                    server.keepSystemMessage(u.id, Long.parseLong(f[0]), 110, "{\"id\":" + id + ",\"title\":" + Web.quote(f[3])
                            + ",\"content\":" + Web.quote(f[4]) + ",\"level\":\"" + f[1] + "\",\"orgid\":\"" + f[2] + "\"}");
                }
            }
        }
    }

    synchronized void serve(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        byte[] body = Web.readAll(ex.getRequestBody());
        Long me = server.sessions.get(String.valueOf(action.equals("url_exhibition") ? q.get("sessionkey") : q.get("token")));
        Integer id = number(action.equals("url_exhibition") ? q.get("workid") : q.get("presentationid"));
        String[] e = id == null ? null : exhibitions.get(id);
        String answer;
        if (!action.equals("url_exhibition") && !action.equals("submit_workfiles") && !action.equals("get_myworkinfo")) {
            Web.reply(ex, 404, "not served by the server stand-in: " + PATH + action);
            return;
        } else if (me == null || !String.valueOf(me).equals(q.get("userid"))) {
            answer = "{\"status\":\"error\",\"errmsg\":\"请重新登录\"}";
        } else if (e == null) {
            answer = "{\"status\":\"error\",\"errmsg\":\"没有这个展评\"}";
        } else if (action.equals("url_exhibition")) {
            page(ex, id, e, me);
            return;
        } else if (action.equals("submit_workfiles")) {
            List<String[]> files = new ArrayList<String[]>();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (Object o : (List<?>) new HomeworkApi.Json(new String(body, "UTF-8")).value()) {
                Map<?, ?> f = (Map<?, ?>) o;
                String fileid = String.valueOf(f.get("fileid"));
                if (!server.files.containsKey(fileid)) files = null;
                if (files != null) files.add(new String[] {fileid, String.valueOf(f.get("filename")), String.valueOf(f.get("filesize")), now});
            }
            if (files == null || files.isEmpty()) {
                answer = "{\"status\":\"error\",\"errmsg\":\"请上传图片\"}";
            } else {
                works.get(id).put(me, files);
                answer = "{\"status\":\"ok\",\"errmsg\":\"\"}";
            }
        } else {
            StringBuilder files = new StringBuilder();
            for (String[] f : works.get(id).containsKey(me) ? works.get(id).get(me) : new ArrayList<String[]>()) {
                files.append(files.length() > 0 ? "," : "").append("{\"fileid\":").append(Web.quote(f[0])).append(",\"url\":").append(Web.quote(url(f[0])))
                        .append(",\"filename\":").append(Web.quote(f[1])).append(",\"filesize\":").append(Web.quote(f[2]))
                        .append(",\"uploadtime\":").append(Web.quote(f[3])).append('}');
            }
            answer = "{\"status\":\"ok\",\"data\":{\"files\":[" + files + "]}}";
        }
        Web.reply(ex, 200, answer);
    }

    /** The exhibition's page: what it is, its works with their pictures, and the bridge's links. */
    private void page(HttpExchange ex, int id, String[] e, long me) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>师生展评</title></head><body>");
        StandInServer.User organiser = server.users.get(Long.parseLong(e[0]));
        html.append("<h3>").append(escape(e[3])).append("</h3><p>").append(escape(e[4])).append("</p><p>主办：")
                .append(escape(seed.getProperty("school." + e[2] + ".name", "").trim())).append(' ').append(escape(organiser == null ? "" : organiser.name))
                .append("</p><ul>");
        for (Map.Entry<Long, List<String[]>> w : works.get(id).entrySet()) {
            html.append("<li>").append(escape(server.users.get(w.getKey()).name)).append("：").append(w.getValue().size()).append("张");
            for (String[] f : w.getValue()) html.append("<img src=\"").append(url(f[0])).append("\" width=\"80\">");
            if (w.getKey() == me) html.append("<a href=\"javascript:javaScriptExhibition.editPic('").append(me).append("','").append(id).append("')\">编辑</a>");
            html.append("</li>");
        }
        html.append("</ul><a href=\"javascript:javaScriptExhibition.uploadPic('").append(id).append("')\">上传作品</a> ")
                .append("<a href=\"javascript:javaScriptExhibition.onExit()\">返回</a></body></html>");
        byte[] data = html.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private String url(String resid) {
        return server.webConfig("api", "download", "getresource").replace("[resourceid]", resid);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Integer number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
