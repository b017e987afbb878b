package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Part of the server stand-in (StandInServer): the learning games' server, which the maker's native
 * game library (cn.renlelin.Game, stood in for by stubs/standin/renlelin/ShadowGame) talks to.
 * GET /game/&lt;action&gt;?sessionkey=..&amp;period=..; each answer is the library's event record:
 * the 32-byte little-endian header (userid, target, result, itemcount, msglen), msglen bytes of
 * message text, then the fixed-size record that cn.renlelin.Game parses.
 * Served actions: mygameinfo (the user's game info), signininfo (the last seven days' sign-ins),
 * signin (signs the user in for today once; target is the score after it), scenes (the levels of a
 * period, from the seed) and ranking (school, city and country lists by score).
 * Scores and sign-ins are kept in memory; users, schools, starting scores and levels come from the seed.
 */
class GameApi {
    static final String PATH = "/game/";
    private static final int SCENES = 100, RANKING = 100;

    private final StandInServer server;
    private final Properties seed;
    private final int signInScore;
    /** game.scene.&lt;period&gt;.&lt;number&gt; = difficulty, cost score, gain score, gain experience, questions, seconds */
    private final Map<Integer, TreeMap<Integer, int[]>> scenes = new HashMap<Integer, TreeMap<Integer, int[]>>();
    private final Map<Long, Integer> scores = new HashMap<Long, Integer>();
    private final Map<Long, Integer> experience = new HashMap<Long, Integer>();
    private final Map<Long, int[]> passed = new HashMap<Long, int[]>();
    private final Map<Long, Set<Integer>> signIns = new HashMap<Long, Set<Integer>>();

    GameApi(StandInServer server, Properties seed) {
        this.server = server;
        this.seed = seed;
        this.signInScore = Integer.parseInt(seed.getProperty("game.signin.score", "0").trim());
        for (String key : seed.stringPropertyNames()) {
            String[] k = key.split("\\.");
            if (key.startsWith("game.score.")) {
                scores.put(Long.parseLong(k[2]), Integer.parseInt(seed.getProperty(key).trim()));
            } else if (key.startsWith("game.scene.")) {
                String[] f = seed.getProperty(key).split(",");
                int[] v = new int[f.length];
                for (int i = 0; i < f.length; i++) v[i] = Integer.parseInt(f[i].trim());
                int period = Integer.parseInt(k[2]);
                if (!scenes.containsKey(period)) scenes.put(period, new TreeMap<Integer, int[]>());
                scenes.get(period).put(Integer.parseInt(k[3]), v);
            }
        }
    }

    synchronized void serve(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        Long me = server.sessions.get(String.valueOf(q.get("sessionkey")));
        StandInServer.User u = me == null ? null : server.users.get(me);
        int period = "1".equals(q.get("period")) ? 1 : 0;
        ByteBuffer rec;
        if (u == null) {
            send(ex, 0, 0, 0, "not logged in", null);
            return;
        } else if (action.equals("mygameinfo")) {
            rec = buffer(844);
            rec.putLong(u.id);
            text(rec, u.name, 80);
            text(rec, face(u, ex), 80);
            text(rec, u.mood, 320);
            rec.putLong(u.school);
            text(rec, schoolName(u), 320);
            rec.putInt(period).putInt(score(u.id)).putInt(exp(u.id)).putInt(passed(u.id)[0]).putInt(passed(u.id)[1])
                    .putInt(0).putInt(server.users.size());
        } else if (action.equals("signininfo")) {
            rec = buffer(76);
            Set<Integer> mine = signIns.containsKey(u.id) ? signIns.get(u.id) : new TreeSet<Integer>();
            int today = day(0);
            int continuous = 0;
            for (int back = mine.contains(today) ? 0 : 1; mine.contains(day(-back)); back++) continuous++;
            rec.putInt(score(u.id)).putInt(today).putInt(mine.contains(today) ? 1 : 0).putInt(continuous);
            for (int back = 6; back >= 0; back--) {
                rec.putInt(day(-back)).putInt(mine.contains(day(-back)) ? 1 : 0);
            }
            rec.putInt(0);
        } else if (action.equals("signin")) {
            if (!signIns.containsKey(u.id)) signIns.put(u.id, new TreeSet<Integer>());
            if (!signIns.get(u.id).add(day(0))) {
                send(ex, u.id, score(u.id), 0, "今天已经签到", null);
                return;
            }
            scores.put(u.id, score(u.id) + signInScore);
            send(ex, u.id, score(u.id), 1, "签到成功", null);
            return;
        } else if (action.equals("scenes")) {
            rec = buffer(12 + SCENES * 32);
            TreeMap<Integer, int[]> list = scenes.containsKey(period) ? scenes.get(period) : new TreeMap<Integer, int[]>();
            rec.putInt(period).putInt(Math.min(SCENES, list.size())).putInt(passed(u.id)[period]);
            for (Map.Entry<Integer, int[]> s : list.entrySet()) {
                if (rec.position() >= rec.capacity()) break;
                int[] v = s.getValue();
                int passes = 0;
                for (int[] p : passed.values()) if (p[period] >= s.getKey()) passes++;
                rec.putInt(s.getKey()).putInt(v[0]).putInt(v[1]).putInt(v[2]).putInt(v[3]).putInt(v[4]).putInt(v[5]).putInt(passes);
            }
        } else if (action.equals("ranking")) {
            rec = buffer(32 + 3 * RANKING * 344);
            List<List<StandInServer.User>> lists = new ArrayList<List<StandInServer.User>>();
            rec.putInt(period);
            for (int scope = 0; scope < 3; scope++) {
                List<StandInServer.User> list = new ArrayList<StandInServer.User>();
                for (long id : scores.keySet()) {
                    StandInServer.User o = server.users.get(id);
                    if (o != null && (scope == 2 || (scope == 1 ? o.cityid == u.cityid : o.school == u.school))) list.add(o);
                }
                Collections.sort(list, new Comparator<StandInServer.User>() {
                    public int compare(StandInServer.User a, StandInServer.User b) {
                        return score(b.id) != score(a.id) ? score(b.id) - score(a.id) : Long.compare(a.id, b.id);
                    }
                });
                if (list.size() > RANKING) list = list.subList(0, RANKING);
                rec.putInt(list.indexOf(u) + 1).putInt(list.size());
                lists.add(list);
            }
            rec.position(32);
            for (List<StandInServer.User> list : lists) {
                int start = rec.position();
                for (StandInServer.User o : list) {
                    rec.putLong(o.id);
                    text(rec, o.name, 80);
                    text(rec, face(o, ex), 80);
                    text(rec, o.mood, 80);
                    text(rec, schoolName(o), 80);
                    rec.putInt(o.sex == 1 ? 1 : 0).putInt(score(o.id)).putInt(exp(o.id)).putInt(passed(o.id)[period]);
                }
                rec.position(start + RANKING * 344);
            }
        } else {
            byte[] data = ("not served by the server stand-in: " + PATH + action).getBytes("UTF-8");
            ex.sendResponseHeaders(404, data.length);
            ex.getResponseBody().write(data);
            ex.close();
            return;
        }
        send(ex, u.id, 0, 1, "", rec.array());
    }

    private int score(long id) {
        return scores.containsKey(id) ? scores.get(id) : 0;
    }

    private int exp(long id) {
        return experience.containsKey(id) ? experience.get(id) : 0;
    }

    /** Levels passed in the primary and the middle period. */
    private int[] passed(long id) {
        return passed.containsKey(id) ? passed.get(id) : new int[2];
    }

    private String schoolName(StandInServer.User u) {
        return seed.getProperty("school." + u.school + ".name", "").trim();
    }

    /** A face's address on this server (the download route), or "" for none. */
    private static String face(StandInServer.User u, HttpExchange ex) {
        String host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
        return u.customFace.isEmpty() ? "" : "http://" + host + "/file/" + u.customFace;
    }

    /** The date daysFromToday away, as yyyymmdd. */
    private static int day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A fixed-size text field: UTF-8, cut to leave a closing 0 byte, padded with zeros. */
    private static void text(ByteBuffer b, String s, int size) throws IOException {
        byte[] t = (s == null ? "" : s).getBytes("UTF-8");
        int start = b.position();
        b.put(t, 0, Math.min(t.length, size - 1));
        b.position(start + size);
    }

    /** The event: header, message text and record. */
    private static void send(HttpExchange ex, long userid, long target, int result, String msg, byte[] record) throws IOException {
        byte[] m = msg.getBytes("UTF-8");
        ByteBuffer b = buffer(32 + m.length + (record == null ? 0 : record.length));
        b.putLong(userid).putLong(target).putInt(result).putInt(record == null ? 0 : 1).putInt(m.length).putInt(0).put(m);
        if (record != null) b.put(record);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, b.capacity());
        OutputStream out = ex.getResponseBody();
        out.write(b.array());
        out.close();
    }
}
