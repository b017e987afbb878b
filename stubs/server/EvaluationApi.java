package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Part of the server stand-in (StandInServer): lesson evaluations (评课, EvaluationListActivity and
 * EvaluationDetailsActivity). Each evaluation of the seed (pingke.&lt;id&gt; = kind, organiser,
 * invited user, title, type name, submission start and end, evaluation start and end, text) is an
 * invitation that its organiser sent: kind 1 asks a teacher to take part (参评教师邀请), kind 2 to
 * judge (评委邀请). The invitation is kept as a system message of the invited user (content type
 * 107, content JSON: id, title, type, status, content) until the user's app fetches it; the details
 * are served at /api/search/get_pingke_teacher_msg (kind 1) and get_pingke_invite_msg (kind 2), by
 * id and userid, to the invited user only.
 */
class EvaluationApi {
    static final String PATH = "/api/search/get_pingke_";

    private final StandInServer server;
    private final Map<Integer, String[]> evaluations = new TreeMap<Integer, String[]>();
    private final String sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    EvaluationApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            if (key.startsWith("pingke.")) {
                String[] f = seed.getProperty(key).split(",", 10);
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                int id = Integer.parseInt(key.substring("pingke.".length()));
                evaluations.put(id, f);
                server.keepSystemMessage(Long.parseLong(f[2]), Long.parseLong(f[1]), 107, "{\"id\":" + id + ",\"title\":"
                        + Web.quote(f[3]) + ",\"type\":" + f[0] + ",\"status\":0,\"content\":" + Web.quote(f[9]) + "}");
            }
        }
    }

    void serve(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        String kind = action.equals("teacher_msg") ? "1" : action.equals("invite_msg") ? "2" : null;
        if (kind == null) {
            Web.reply(ex, 404, "not served by the server stand-in: " + PATH + action);
            return;
        }
        String[] e = null;
        try {
            e = evaluations.get(Integer.parseInt(q.get("id")));
        } catch (RuntimeException notANumber) {
        }
        if (e == null || !e[0].equals(kind) || !e[2].equals(q.get("userid"))) {
            Web.reply(ex, 200, "{\"keys\":false,\"data\":\"\",\"file\":\"\"}");
            return;
        }
        StandInServer.User organiser = server.users.get(Long.parseLong(e[1]));
        Web.reply(ex, 200, "{\"keys\":true,\"data\":{\"title\":" + Web.quote(e[3]) + ",\"typename\":" + Web.quote(e[4])
                + ",\"startsub\":" + Web.quote(e[5]) + ",\"endsub\":" + Web.quote(e[6]) + ",\"startevaluate\":" + Web.quote(e[7])
                + ",\"endevaluate\":" + Web.quote(e[8]) + ",\"content\":" + Web.quote(e[9]) + ",\"name\":"
                + Web.quote(organiser == null ? "" : organiser.name) + ",\"addtime\":" + Web.quote(sent) + "},\"file\":\"\"}");
    }
}
