package server;

import com.sun.net.httpserver.HttpExchange;
import com.velnora.cb.business_proto.ClientConnMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the server stand-in (StandInServer): the friend requests of the older native library
 * (stubs/standin/renlelin/ShadowClsNet calls them), at /im/..., each with the sessionkey of the login:
 *  - searchuser?loginid=&amp;from=: the users whose account, phone or id is loginid or whose name
 *    holds it, ten from the from-th, one a line: userid, 1 teacher / 2 student, sex, 1 online (an
 *    open long link) / 0, birthday, city, name, mood (tab separated); the first line says 1 when
 *    more follow, else 0;
 *  - addfriend?userid=&amp;msg=: asks user userid to become a friend; the request reaches him as the
 *    long link's push 1/14 (a message from the asker with his words); answers 3 sent, 6 already
 *    friends, 2 no such user;
 *  - replyfriend?userid=&amp;answer=: answers the request of userid (answer 1 accepts: both become
 *    friends); the asker is told by the push 1/15, whose content is
 *    {"result":"accept"|"refuse","msg":...}; answers 1, or 0 when there is no such request.
 * Requests are kept in memory until answered.
 */
class FriendApi {
    static final String PATH = "/im/";

    private final StandInServer server;
    /** receiver -> (asker -> words) */
    private final Map<Long, Map<Long, String>> requests = new HashMap<Long, Map<Long, String>>();

    FriendApi(StandInServer server) {
        this.server = server;
    }

    void serve(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        Long me = server.sessions.get(String.valueOf(q.get("sessionkey")));
        if (me == null) {
            Web.reply(ex, 403, "not logged in");
            return;
        }
        String answer;
        synchronized (server) {
            if (action.equals("searchuser")) {
                answer = search(q.get("loginid"), Integer.parseInt(q.get("from")));
            } else if (action.equals("addfriend")) {
                answer = add(me, Long.parseLong(q.get("userid")), q.get("msg") == null ? "" : q.get("msg"));
            } else if (action.equals("replyfriend")) {
                answer = reply(me, Long.parseLong(q.get("userid")), "1".equals(q.get("answer")));
            } else {
                Web.reply(ex, 404, "not served by the server stand-in: " + PATH + action);
                return;
            }
        }
        Web.reply(ex, 200, answer);
    }

    private String search(String words, int from) {
        StringBuilder lines = new StringBuilder();
        int found = 0;
        for (StandInServer.User u : server.users.values()) {
            boolean match = words != null && !words.isEmpty() && (words.equals(u.account) || words.equals(u.phone)
                    || words.equals(String.valueOf(u.id)) || (u.name != null && u.name.contains(words)));
            if (match && found++ >= from && found <= from + 10) {
                lines.append(u.id).append('\t').append(u.teacher ? 1 : 2).append('\t').append(u.sex).append('\t')
                        .append(server.online(u.id) ? 1 : 0).append('\t').append(u.birthday).append('\t').append(u.cityid)
                        .append('\t').append(u.name).append('\t').append(u.mood).append('\n');
            }
        }
        return (found > from + 10 ? "1" : "0") + "\n" + lines;
    }

    private String add(long me, long userid, String words) {
        if (!server.users.containsKey(userid) || userid == me) return "2";
        if (server.friendsOf(me).contains(userid)) return "6";
        if (!requests.containsKey(userid)) requests.put(userid, new LinkedHashMap<Long, String>());
        requests.get(userid).put(me, words);
        server.deliver(userid, 14, server.message(server.users.get(me), userid, words, 1));
        return "3";
    }

    private String reply(long me, long asker, boolean accept) {
        if (!requests.containsKey(me) || requests.get(me).remove(asker) == null) return "0";
        if (accept) server.befriend(me, asker);
        StandInServer.User u = server.users.get(me);
        String said = u.name + (accept ? "通过了你的好友申请" : "拒绝了你的好友申请");
        server.deliver(asker, 15, server.message(u, asker,
                "{\"result\":\"" + (accept ? "accept" : "refuse") + "\",\"msg\":" + Web.quote(said) + "}", 1));
        return "1";
    }
}
