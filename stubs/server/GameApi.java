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
 * signin (signs the user in for today once; target is the score after it), signinpresent (the
 * sign-in gift: its points, once a month, for seven or more days in a row; target is the score
 * after it), scenes (the levels of a period, from the seed, with the user's passes of each) and
 * ranking (school, city and country lists by score, of the players who passed at least the lowest
 * level asked for).
 * The games' web actions, /api/sccg/&lt;action&gt;?sessionkey=.. (JSON: result, and errmsg or data):
 * begin_game_scene (a level's questions; entering costs the level's cost score, and only a passed
 * level or the next one can be entered), submit_game_scene (form: period, scene, my_answers
 * "id:choice;..."; the level is passed when every answer is right within its time limit, as the
 * level dialog shows it: a first pass gains the level's score and experience, the next three a
 * fifth of the experience; wrong answers go to the user's wrong-answer book),
 * get_my_error_questions (a page of the book) and submit_err_ques_answer (form: answers; a right
 * answer takes the question out of the book).
 * Scores, experience, passes, sign-ins, gifts and wrong answers are kept in memory; users, schools,
 * starting scores, days signed before today, levels and questions come from the seed.
 */
class GameApi {
    static final String PATH = "/game/", WEB_PATH = "/api/sccg/";
    private static final int SCENES = 100, RANKING = 100, QUESTIONS = 20, GRACE_MILLIS = 10000;

    /** game.question.&lt;id&gt; = period|scene|type (1 choice, 2 true or false)|answer (1-4)|title|option1..option4|analysis */
    private static class Question {
        int id, period, scene, type, answer;
        String[] text;
    }

    /** A level begun and not yet submitted. */
    private static class Play {
        int period, scene;
        long start;
        List<Question> questions = new ArrayList<Question>();
    }

    private final StandInServer server;
    private final Properties seed;
    private final int signInScore, presentScore;
    /** game.scene.&lt;period&gt;.&lt;number&gt; = difficulty, cost score, gain score, gain experience, questions, seconds */
    private final Map<Integer, TreeMap<Integer, int[]>> scenes = new HashMap<Integer, TreeMap<Integer, int[]>>();
    private final Map<Long, Integer> scores = new HashMap<Long, Integer>();
    private final Map<Long, Integer> experience = new HashMap<Long, Integer>();
    private final Map<Long, int[]> passed = new HashMap<Long, int[]>();
    private final Map<Long, Set<Integer>> signIns = new HashMap<Long, Set<Integer>>();
    /** user -> the month (yyyymm) of his last sign-in gift */
    private final Map<Long, Integer> presents = new HashMap<Long, Integer>();
    private final Map<Integer, Question> questions = new TreeMap<Integer, Question>();
    /** user -> "period.scene" -> times passed */
    private final Map<Long, Map<String, Integer>> passes = new HashMap<Long, Map<String, Integer>>();
    private final Map<Long, Play> playing = new HashMap<Long, Play>();
    /** The wrong-answer book: user -> question ids, in the order they went wrong. */
    private final Map<Long, Set<Integer>> wrong = new HashMap<Long, Set<Integer>>();

    GameApi(StandInServer server, Properties seed) {
        this.server = server;
        this.seed = seed;
        this.signInScore = Integer.parseInt(seed.getProperty("game.signin.score", "0").trim());
        this.presentScore = Integer.parseInt(seed.getProperty("game.signin.present", "0").trim());
        for (String key : seed.stringPropertyNames()) {
            String[] k = key.split("\\.");
            if (key.startsWith("game.score.")) {
                scores.put(Long.parseLong(k[2]), Integer.parseInt(seed.getProperty(key).trim()));
            } else if (key.startsWith("game.signins.")) {
                Set<Integer> days = new TreeSet<Integer>();
                for (int back = Integer.parseInt(seed.getProperty(key).trim()); back > 0; back--) days.add(day(-back));
                signIns.put(Long.parseLong(k[2]), days);
            } else if (key.startsWith("game.scene.")) {
                String[] f = seed.getProperty(key).split(",");
                int[] v = new int[f.length];
                for (int i = 0; i < f.length; i++) v[i] = Integer.parseInt(f[i].trim());
                int period = Integer.parseInt(k[2]);
                if (!scenes.containsKey(period)) scenes.put(period, new TreeMap<Integer, int[]>());
                scenes.get(period).put(Integer.parseInt(k[3]), v);
            } else if (key.startsWith("game.question.")) {
                String[] f = seed.getProperty(key).split("\\|", -1);
                Question x = new Question();
                x.id = Integer.parseInt(k[2]);
                x.period = Integer.parseInt(f[0].trim());
                x.scene = Integer.parseInt(f[1].trim());
                x.type = Integer.parseInt(f[2].trim());
                x.answer = Integer.parseInt(f[3].trim());
                x.text = java.util.Arrays.copyOfRange(f, 4, 10);
                questions.put(x.id, x);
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
                    .putInt(book(u.id).size()).putInt(scores.size());
        } else if (action.equals("signininfo")) {
            rec = buffer(76);
            Set<Integer> mine = signIns.containsKey(u.id) ? signIns.get(u.id) : new TreeSet<Integer>();
            int today = day(0);
            rec.putInt(score(u.id)).putInt(today).putInt(mine.contains(today) ? 1 : 0).putInt(continuous(u.id));
            for (int back = 6; back >= 0; back--) {
                rec.putInt(day(-back)).putInt(mine.contains(day(-back)) ? 1 : 0);
            }
            rec.putInt(presented(u.id) ? 1 : 0);
        } else if (action.equals("signin")) {
            if (!signIns.containsKey(u.id)) signIns.put(u.id, new TreeSet<Integer>());
            if (!signIns.get(u.id).add(day(0))) {
                send(ex, u.id, score(u.id), 0, "今天已经签到", null);
                return;
            }
            scores.put(u.id, score(u.id) + signInScore);
            send(ex, u.id, score(u.id), 1, "签到成功", null);
            return;
        } else if (action.equals("signinpresent")) {
            if (continuous(u.id) < 7 || presented(u.id)) {
                send(ex, u.id, score(u.id), 0, presented(u.id) ? "本月已领取签到礼物" : "连续签到7天才能领取礼物", null);
                return;
            }
            presents.put(u.id, day(0) / 100);
            scores.put(u.id, score(u.id) + presentScore);
            send(ex, u.id, score(u.id), 1, "领取成功", null);
            return;
        } else if (action.equals("scenes")) {
            rec = buffer(12 + SCENES * 32);
            TreeMap<Integer, int[]> list = scenes.containsKey(period) ? scenes.get(period) : new TreeMap<Integer, int[]>();
            rec.putInt(period).putInt(Math.min(SCENES, list.size())).putInt(passed(u.id)[period]);
            for (Map.Entry<Integer, int[]> s : list.entrySet()) {
                if (rec.position() >= rec.capacity()) break;
                int[] v = s.getValue();
                rec.putInt(s.getKey()).putInt(v[0]).putInt(v[1]).putInt(v[2]).putInt(v[3]).putInt(v[4]).putInt(v[5])
                        .putInt(passCount(u.id, period, s.getKey()));
            }
        } else if (action.equals("ranking")) {
            rec = buffer(32 + 3 * RANKING * 344);
            List<List<StandInServer.User>> lists = new ArrayList<List<StandInServer.User>>();
            int lowest = q.get("lowest") == null ? 0 : Integer.parseInt(q.get("lowest"));
            rec.putInt(period);
            for (int scope = 0; scope < 3; scope++) {
                List<StandInServer.User> list = new ArrayList<StandInServer.User>();
                for (long id : scores.keySet()) {
                    StandInServer.User o = server.users.get(id);
                    if (o != null && passed(id)[period] >= lowest && (scope == 2 || (scope == 1 ? o.cityid == u.cityid : o.school == u.school))) list.add(o);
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

    /** The games' web actions (/api/sccg/&lt;action&gt;). */
    synchronized void serveWeb(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        Map<String, String> form = "POST".equals(ex.getRequestMethod()) ? Web.form(ex) : q;
        // the app sends the session key of its login, or of its shop session once it has one
        String key = String.valueOf(q.get("sessionkey"));
        Long me = server.sessions.containsKey(key) ? server.sessions.get(key) : server.courses.shopUserOfKey(key);
        StandInServer.User u = me == null ? null : server.users.get(me);
        String answer;
        if (u == null) {
            answer = error("请重新登录");
        } else if (action.equals("begin_game_scene")) {
            answer = begin(u, number(q.get("period")), number(q.get("scene")));
        } else if (action.equals("submit_game_scene")) {
            answer = submit(u, number(form.get("period")), number(form.get("scene")), choices(form.get("my_answers")), ex);
        } else if (action.equals("get_my_error_questions")) {
            List<Integer> ids = new ArrayList<Integer>(book(u.id));
            int size = Math.max(1, number(q.get("pagesize"))), page = Math.max(1, number(q.get("cur_page")));
            StringBuilder list = new StringBuilder();
            for (int i = (page - 1) * size; i < ids.size() && i < page * size; i++) {
                list.append(list.length() == 0 ? "" : ",").append(json(questions.get(ids.get(i))));
            }
            answer = "{\"result\":true,\"pagesize\":" + size + ",\"page\":" + page + ",\"totalpage\":" + (ids.size() + size - 1) / size
                    + ",\"totalcount\":" + ids.size() + ",\"data\":[" + list + "]}";
        } else if (action.equals("submit_err_ques_answer")) {
            Map<Integer, Integer> given = choices(form.get("answers"));
            int right = 0;
            for (Map.Entry<Integer, Integer> a : given.entrySet()) {
                Question x = questions.get(a.getKey());
                if (x != null && x.answer == a.getValue() && book(u.id).remove(x.id)) right++;
            }
            answer = "{\"result\":true,\"data\":{\"submit_count\":" + given.size() + ",\"right_count\":" + right + "}}";
        } else {
            Web.reply(ex, 404, "not served by the server stand-in: " + WEB_PATH + action);
            return;
        }
        Web.reply(ex, 200, answer);
    }

    /** Enters a level: its cost is paid and its questions handed out. */
    private String begin(StandInServer.User u, int period, int scene) {
        int[] v = scenes.containsKey(period) ? scenes.get(period).get(scene) : null;
        if (v == null) return error("该关卡暂未开放");
        if (scene > passed(u.id)[period] + 1) return error("请先通过前面的关卡");
        if (score(u.id) < v[1]) return error("积分不足");
        Play play = new Play();
        play.period = period;
        play.scene = scene;
        play.start = System.currentTimeMillis();
        StringBuilder list = new StringBuilder();
        for (Question x : questions.values()) {
            if (x.period == period && x.scene == scene && play.questions.size() < Math.min(v[4], QUESTIONS)) {
                play.questions.add(x);
                list.append(list.length() == 0 ? "" : ",").append(json(x));
            }
        }
        if (play.questions.isEmpty()) return error("该关卡还没有题目");
        playing.put(u.id, play);
        scores.put(u.id, score(u.id) - v[1]);
        return "{\"result\":true,\"data\":{\"period\":" + period + ",\"scene\":" + scene + ",\"left_score\":" + score(u.id)
                + ",\"countdown\":" + v[5] + ",\"ques\":[" + list + "]}}";
    }

    /** Ends the level begun: passed when every answer is right within the time limit. */
    private String submit(StandInServer.User u, int period, int scene, Map<Integer, Integer> given, HttpExchange ex) {
        Play play = playing.get(u.id);
        if (play == null || play.period != period || play.scene != scene) return error("请先开始这一关");
        playing.remove(u.id);
        int[] v = scenes.get(period).get(scene);
        boolean success = System.currentTimeMillis() - play.start <= v[5] * 1000L + GRACE_MILLIS;
        for (Question x : play.questions) {
            if (!Integer.valueOf(x.answer).equals(given.get(x.id))) {
                success = false;
                book(u.id).add(x.id);
            }
        }
        int times = passCount(u.id, period, scene), gainScore = 0, gainExp = 0;
        if (success) {
            gainScore = times == 0 ? v[2] : 0;
            gainExp = times == 0 ? v[3] : times <= 3 ? v[3] / 5 : 0;
            if (!passes.containsKey(u.id)) passes.put(u.id, new HashMap<String, Integer>());
            passes.get(u.id).put(period + "." + scene, times + 1);
            int[] p = passed(u.id);
            p[period] = Math.max(p[period], scene);
            passed.put(u.id, p);
            scores.put(u.id, score(u.id) + gainScore);
            experience.put(u.id, exp(u.id) + gainExp);
        }
        int[] p = passed(u.id);
        return "{\"result\":true,\"data\":{\"period\":" + period + ",\"scene\":" + scene + ",\"be_success\":" + (success ? 1 : 0)
                + ",\"cost_score\":" + v[1] + ",\"gain_score\":" + gainScore + ",\"gain_experience\":" + gainExp
                + ",\"my_newinfo\":{\"userid\":" + u.id + ",\"schoolid\":" + u.school + ",\"username\":" + Web.quote(u.name)
                + ",\"userface\":" + Web.quote(face(u, ex)) + ",\"period\":" + period + ",\"score\":" + score(u.id)
                + ",\"err_quest_count\":" + book(u.id).size() + ",\"experience\":" + exp(u.id) + ",\"player_count\":" + scores.size()
                + ",\"scene_primary\":" + p[0] + ",\"scene_middle\":" + p[1] + ",\"motto\":" + Web.quote(u.mood)
                + ",\"schoolname\":" + Web.quote(schoolName(u)) + "}}}";
    }

    private static String json(Question x) {
        int options = 0;
        for (int i = 1; i <= 4; i++) if (!x.text[i].isEmpty()) options++;
        return "{\"id\":" + x.id + ",\"type\":" + x.type + ",\"option_num\":" + (x.type == 2 ? 2 : options) + ",\"answer\":" + x.answer
                + ",\"title\":" + Web.quote(x.text[0]) + ",\"option1\":" + Web.quote(x.text[1]) + ",\"option2\":" + Web.quote(x.text[2])
                + ",\"option3\":" + Web.quote(x.text[3]) + ",\"option4\":" + Web.quote(x.text[4]) + ",\"analysis\":" + Web.quote(x.text[5]) + "}";
    }

    /** "id:choice;id:choice;" as a map. */
    private static Map<Integer, Integer> choices(String answers) {
        Map<Integer, Integer> given = new HashMap<Integer, Integer>();
        for (String pair : String.valueOf(answers).split(";")) {
            String[] ab = pair.split(":");
            if (ab.length == 2 && number(ab[0]) > 0) given.put(number(ab[0]), number(ab[1]));
        }
        return given;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String error(String message) {
        return "{\"result\":false,\"errmsg\":" + Web.quote(message) + "}";
    }

    private Set<Integer> book(long id) {
        if (!wrong.containsKey(id)) wrong.put(id, new java.util.LinkedHashSet<Integer>());
        return wrong.get(id);
    }

    /** Days signed in a row up to today, or up to yesterday while today is not signed. */
    private int continuous(long id) {
        Set<Integer> mine = signIns.containsKey(id) ? signIns.get(id) : new TreeSet<Integer>();
        int continuous = 0;
        for (int back = mine.contains(day(0)) ? 0 : 1; mine.contains(day(-back)); back++) continuous++;
        return continuous;
    }

    /** Whether this month's sign-in gift was given. */
    private boolean presented(long id) {
        return presents.containsKey(id) && presents.get(id) == day(0) / 100;
    }

    private int passCount(long id, int period, int scene) {
        Integer n = passes.containsKey(id) ? passes.get(id).get(period + "." + scene) : null;
        return n == null ? 0 : n;
    }

    int score(long id) {
        return scores.containsKey(id) ? scores.get(id) : 0;
    }

    private int exp(long id) {
        return experience.containsKey(id) ? experience.get(id) : 0;
    }

    /** Levels passed in the primary and the middle period. */
    int[] passed(long id) {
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
