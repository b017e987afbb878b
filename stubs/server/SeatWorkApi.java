package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.velnora.cb.business_proto.ClientConnCommon.DEFULT_CMD_RESULT;
import com.velnora.cb.business_proto.ClientConnSchool;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Part of the server stand-in (StandInServer): seat work (type 1 课后诊断, type 2 智慧作业) and the
 * question bank it is set from.
 *  - The question bank comes from the seed: question.&lt;id&gt; = knowledge point (an id of the
 *    question catalogue, client_data/tiku_catalog.xml), answer, option count, score, difficulty,
 *    title image, answer image, text. The images (placeholders in tiku/ beside the seed) are the
 *    resources tiku-&lt;file&gt;. seatwork.&lt;id&gt; = teacher, type, subject, class ids, question ids,
 *    minutes (0 for no limit), title is a seat work sent before.
 *  - Web actions /api/seatwork/&lt;action&gt; (multipart forms with UserId and SessionKey, JSON answers):
 *    insertSeatworkItem (a teacher sends the chosen questions to her classes), getMySendSeatWorkList
 *    (a page of the teacher's seat works, or a student's, of the kinds in the WorkType bits, newest
 *    first, with how many students handed in; SchoolYear and SchoolTerm pick a school year and term),
 *    getSchoolYearList (the school years of the user's seat works) and deleteSeatworkItem.
 *  - Pages /api/seatwork/questions (a knowledge point's questions to pick; its button hands the
 *    picked ids to the app's javaScriptChurchWork.subject_id) and /api/seatwork/detail (a seat
 *    work's questions and each student's answers and score).
 *  - The school's 检测成绩 page /api/mobile/school_seatwork_ranking (schoolid): its students ranked
 *    by the scores of the seat works they handed in.
 *  - Long link 2/404 SearchSeatWorks, 2/406 DeleteSeatWork, 2/409 SubmitMySeatWorkTestingAnswers.
 *  - The old native library's seat-work calls (stubs/standin/renlelin/ShadowClsNet): GET
 *    /seatwork-lib/&lt;action&gt;?sessionkey=.., answered with the library's event record: the 32-byte
 *    little-endian header (userid, target, result, itemcount, msglen), msglen bytes of message
 *    text, then itemcount records as cn.renlelin.ClsNet parses them.
 * A student begins a seat work (its time runs from then), hands in answers once and is scored.
 */
class SeatWorkApi {
    static final String PATH = "/api/seatwork/", LIB = "/seatwork-lib/", RANKING = "/api/mobile/school_seatwork_ranking";
    private static final int WORK = 2336, QUESTION = 348, SLOTS = 5, GRACE = 30;

    static class Question {
        int id, point, options, score, difficulty;
        String answer, titleImage, answerImage, text;
    }

    static class SeatWork {
        int id, type, grade, subject, seconds, tiku;
        long teacher, school, sendtime;
        String title;
        List<Long> classes = new ArrayList<Long>();
        List<Question> questions = new ArrayList<Question>();
        Map<Long, Testing> tests = new HashMap<Long, Testing>();
    }

    /** A student's test: when it began, and the answers once handed in. */
    static class Testing {
        long began;
        Map<Integer, String> answers;
        int score;
    }

    private final StandInServer server;
    private final Map<String, String> subjects = new HashMap<String, String>();
    private final Map<Integer, Question> questions = new TreeMap<Integer, Question>();
    private final List<SeatWork> works = new ArrayList<SeatWork>();
    /** The recorded lessons' tests handed in, by "courseid:userid" (RecordCourseApi answers them). */
    final Map<String, Testing> lessonTests = new java.util.concurrent.ConcurrentHashMap<String, Testing>();
    private int nextId = 1;

    SeatWorkApi(StandInServer server, Properties seed, File dir) throws IOException {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            String[] f = seed.getProperty(key).trim().split(",", 8);
            if (key.startsWith("subject.")) {
                subjects.put(key.substring("subject.".length()), seed.getProperty(key).trim());
            } else if (key.startsWith("question.")) {
                Question q = new Question();
                q.id = num(key.substring("question.".length()));
                q.point = num(f[0]);
                q.answer = f[1].trim();
                q.options = num(f[2]);
                q.score = num(f[3]);
                q.difficulty = num(f[4]);
                q.titleImage = "tiku-" + f[5].trim();
                q.answerImage = "tiku-" + f[6].trim();
                q.text = f[7].trim();
                server.files.put(q.titleImage, Files.readAllBytes(new File(dir, "tiku/" + f[5].trim()).toPath()));
                server.files.put(q.answerImage, Files.readAllBytes(new File(dir, "tiku/" + f[6].trim()).toPath()));
                questions.put(q.id, q);
            }
        }
        for (String key : new TreeSet<String>(seed.stringPropertyNames())) {
            if (!key.startsWith("seatwork.")) continue;
            String[] f = seed.getProperty(key).trim().split(",", 7);
            SeatWork w = new SeatWork();
            w.type = num(f[1]);
            w.subject = num(f[2]);
            for (String c : f[3].trim().split("\\s+")) w.classes.add((long) num(c));
            for (String q : f[4].trim().split("\\s+")) w.questions.add(questions.get(num(q)));
            w.seconds = num(f[5]) * 60;
            w.title = f[6].trim();
            nextId = num(key.substring("seatwork.".length()));
            add(server.users.get((long) num(f[0])), w, System.currentTimeMillis() / 1000 - 3600);
        }
    }

    private void add(StandInServer.User teacher, SeatWork w, long sendtime) {
        w.id = nextId++;
        w.teacher = teacher.id;
        w.school = teacher.school;
        w.grade = server.classes.get(w.classes.get(0)).grade;
        w.sendtime = sendtime;
        works.add(w);
        for (long c : w.classes) server.count(c, 2);
    }

    // ---------------------------------------------------------------- web actions and pages

    void serve(HttpExchange ex, String path) throws IOException {
        if (path.startsWith(LIB)) {
            library(ex, path.substring(LIB.length()));
            return;
        } else if (path.equals(RANKING)) {
            synchronized (server) {
                Web.page(ex, ranking(num(Web.query(ex.getRequestURI().getRawQuery()).get("schoolid"))));
            }
            return;
        }
        String action = path.substring(PATH.length());
        boolean page = action.equals("questions") || action.equals("detail");
        Map<String, String> in = page ? Web.query(ex.getRequestURI().getRawQuery()) : Web.form(ex);
        String answer;
        synchronized (server) {
            Long me = server.sessions.get(String.valueOf(in.get(page ? "sessionkey" : "SessionKey")));
            StandInServer.User u = me == null || !String.valueOf(me).equals(in.get(page ? "userid" : "UserId")) ? null : server.users.get(me);
            if (u == null) {
                answer = page ? "<p>请重新登录</p>" : "{\"Result\":false,\"Message\":\"session\"}";
            } else if (action.equals("insertSeatworkItem")) {
                answer = insert(u, in);
            } else if (action.equals("getMySendSeatWorkList")) {
                answer = list(u, in);
            } else if (action.equals("getSchoolYearList")) {
                answer = years(u);
            } else if (action.equals("deleteSeatworkItem")) {
                answer = "{\"Result\":" + delete(u, in.get("ItemList")) + "}";
            } else if (action.equals("questions")) {
                answer = questionPage(num(in.get("itemid")), in.get("selectedid"));
            } else if (action.equals("detail")) {
                answer = detailPage(u, work(num(in.get("itemid"))));
            } else {
                answer = null;
            }
        }
        byte[] data = (answer == null ? "not served by the server stand-in: " + path : answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", (answer == null ? "text/plain" : page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private String insert(StandInServer.User me, Map<String, String> in) {
        SeatWork w = new SeatWork();
        w.type = num(in.get("WorkType"));
        w.subject = num(in.get("SubjectId"));
        w.seconds = num(in.get("TimeLength")) * 60;
        w.title = String.valueOf(in.get("Title"));
        for (String c : String.valueOf(in.get("SendTo")).split(",")) {
            if (!me.teacher || !me.classes.contains((long) num(c))) return "{\"Result\":false,\"Message\":\"not your class: " + c + "\"}";
            w.classes.add((long) num(c));
        }
        // the chosen questions come as KnowledgepointId, their ids joined by commas
        for (String q : String.valueOf(in.get("KnowledgepointId")).split(",")) {
            if (!questions.containsKey(num(q))) return "{\"Result\":false,\"Message\":\"no such question: " + q + "\"}";
            w.questions.add(questions.get(num(q)));
        }
        add(me, w, System.currentTimeMillis() / 1000);
        return "{\"Result\":true,\"Data\":{\"ItemId\":" + w.id + "}}";
    }

    private String list(StandInServer.User me, Map<String, String> in) {
        int kinds = in.containsKey("WorkType") ? num(in.get("WorkType")) : 3;
        List<SeatWork> found = works(me, num(in.get("ClassId")), 0, kinds);
        // SchoolYear (the year it begins) and SchoolTerm (1 上, 2 下), 0 for all
        for (int i = found.size() - 1; i >= 0; i--) {
            int[] term = term(found.get(i));
            if (num(in.get("SchoolYear")) > 0 && term[0] != num(in.get("SchoolYear")) || num(in.get("SchoolTerm")) > 0 && term[1] != num(in.get("SchoolTerm"))) {
                found.remove(i);
            }
        }
        int page = Math.max(1, num(in.get("Page"))), size = Math.max(1, num(in.get("PageSize")));
        StringBuilder out = new StringBuilder("{\"Result\":true,\"RecordCount\":" + found.size() + ",\"Data\":[");
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            SeatWork w = found.get(i);
            StringBuilder sendTo = new StringBuilder();
            for (long c : w.classes) sendTo.append(sendTo.length() > 0 ? "," : "").append(className(c));
            out.append(i > (page - 1) * size ? "," : "").append("{\"ItemId\":").append(w.id)
                    .append(",\"Title\":").append(Web.quote(w.title))
                    .append(",\"SendTo\":").append(Web.quote(sendTo.toString()))
                    .append(",\"DateTime\":").append(Web.quote(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(w.sendtime * 1000))))
                    .append(",\"Status\":").append(me.teacher ? (finished(w) == students(w).size() ? 3 : 0) : status(w, me.id))
                    .append(",\"SubjectName\":").append(Web.quote(subjectName(w)))
                    .append(",\"ReadCount\":").append(finished(w)).append(",\"TotalCount\":").append(students(w).size()).append('}');
        }
        return out.append("]}").toString();
    }

    /** The school years of the user's seat works, newest first. */
    private String years(StandInServer.User me) {
        Set<Integer> years = new LinkedHashSet<Integer>();
        for (SeatWork w : works(me, 0, 0, 3)) years.add(term(w)[0]);
        StringBuilder out = new StringBuilder("{\"Result\":true,\"Data\":[");
        for (int year : years) {
            out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"Year\":").append(year)
                    .append(",\"Name\":\"").append(year).append('-').append(year + 1).append("学年\"}");
        }
        return out.append("]}").toString();
    }

    /** The school year (by the year it begins in) and term (1 from August to January, 2 from February) a seat work was sent in. */
    private static int[] term(SeatWork w) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(w.sendtime * 1000);
        int month = c.get(java.util.Calendar.MONTH) + 1, year = c.get(java.util.Calendar.YEAR);
        return month >= 8 ? new int[] {year, 1} : new int[] {year - 1, month == 1 ? 1 : 2};
    }

    /** Deletes the teacher's seat works of ids (joined by commas); false if one is not hers. */
    private boolean delete(StandInServer.User me, String ids) {
        List<SeatWork> gone = new ArrayList<SeatWork>();
        for (String id : String.valueOf(ids).split(",")) {
            SeatWork w = work(num(id));
            if (w == null || w.teacher != me.id) return false;
            gone.add(w);
        }
        works.removeAll(gone);
        return true;
    }

    private String questionPage(int point, String selected) {
        Set<String> chosen = new LinkedHashSet<String>();
        Collections.addAll(chosen, String.valueOf(selected).split(","));
        StringBuilder out = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>选题</title></head><body>\n");
        int n = 0;
        for (Question q : questions.values()) {
            if (q.point != point) continue;
            out.append("<p><label><input type=\"checkbox\" name=\"q\" value=\"").append(q.id).append('"')
                    .append(chosen.contains(String.valueOf(q.id)) ? " checked" : "").append('>').append(++n).append(". ")
                    .append(html(q.text)).append("（").append(q.score).append("分）</label></p>\n");
        }
        if (n == 0) return out.append("<p>这个知识点还没有题目</p></body></html>").toString();
        return out.append("<button onclick=\"var ids=[];var qs=document.getElementsByName('q');for(var i=0;i<qs.length;i++)"
                + "if(qs[i].checked)ids.push(qs[i].value);javaScriptChurchWork.subject_id(ids.join(','))\">选定</button>\n</body></html>").toString();
    }

    /** The seat work's questions and the students' results: all of them for its teacher, one's own for a student. */
    private String detailPage(StandInServer.User me, SeatWork w) {
        if (w == null || w.teacher != me.id && !students(w).contains(me.id)) return "<p>没有这份作业</p>";
        StringBuilder out = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + html(w.title) + "</title></head><body>\n<h3>")
                .append(html(w.title)).append("</h3>\n<p>").append(html(subjectName(w))).append("，发布到：");
        for (long c : w.classes) out.append(className(c)).append(' ');
        out.append("，已交 ").append(finished(w)).append('/').append(students(w).size()).append("</p>\n<ol>\n");
        for (Question q : w.questions) {
            out.append("<li>").append(html(q.text)).append(" 答案：").append(q.answer).append("（").append(q.score).append("分）</li>\n");
        }
        out.append("</ol>\n<table>\n<tr><th>学生</th><th>状态</th><th>得分</th><th>答案</th></tr>\n");
        for (long s : students(w)) {
            if (s != me.id && !me.teacher) continue;
            Testing t = w.tests.get(s);
            StringBuilder answers = new StringBuilder();
            for (int i = 0; t != null && t.answers != null && i < w.questions.size(); i++) {
                String a = t.answers.get(w.questions.get(i).id);
                answers.append(i > 0 ? "、" : "").append(a == null || a.isEmpty() ? "-" : a);
            }
            int status = status(w, s);
            out.append("<tr><td>").append(html(server.users.get(s).name)).append("</td><td>")
                    .append(status == 3 ? "已提交" : status == 2 ? "答题中" : "未答题").append("</td><td>")
                    .append(status == 3 ? t.score + "分" : "").append("</td><td>").append(answers).append("</td></tr>\n");
        }
        return out.append("</table>\n</body></html>").toString();
    }

    /** The students of the school ranked by their total score in the seat works they handed in, with how many. */
    private String ranking(long school) {
        final Map<Long, int[]> totals = new LinkedHashMap<Long, int[]>(); // student: score, hand-ins
        for (StandInServer.User u : server.users.values()) {
            if (!u.teacher && u.school == school) totals.put(u.id, new int[2]);
        }
        for (SeatWork w : works) {
            for (Map.Entry<Long, Testing> t : w.tests.entrySet()) {
                int[] total = totals.get(t.getKey());
                if (total == null || t.getValue().answers == null) continue;
                total[0] += t.getValue().score;
                total[1]++;
            }
        }
        List<Long> ranked = new ArrayList<Long>(totals.keySet());
        Collections.sort(ranked, (a, b) -> totals.get(b)[0] - totals.get(a)[0]);
        StringBuilder out = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>检测成绩</title></head><body>\n<table>\n")
                .append("<tr><th>名次</th><th>学生</th><th>已交</th><th>总分</th></tr>\n");
        for (int i = 0; i < ranked.size(); i++) {
            int[] total = totals.get(ranked.get(i));
            out.append("<tr><td>").append(i + 1).append("</td><td>").append(html(server.users.get(ranked.get(i)).name)).append("</td><td>")
                    .append(total[1]).append("份</td><td>").append(total[0]).append("分</td></tr>\n");
        }
        return out.append("</table>\n</body></html>").toString();
    }

    // ---------------------------------------------------------------- long link

    /** Answers 2/404, 2/406 and 2/409 of user me. */
    byte[] answer(StandInServer.User me, int cmd, byte[] body) throws InvalidProtocolBufferException {
        if (cmd == 404) {
            ClientConnSchool.SearchSeatWorksRequest req = ClientConnSchool.SearchSeatWorksRequest.parseFrom(body);
            List<SeatWork> found = works(me, req.getClassid(), req.getSubjectid(), 3);
            int size = req.getPagesize() > 0 ? req.getPagesize() : found.size(), page = Math.max(1, req.getPage());
            ClientConnSchool.SearchSeatWorksResponse.Builder b = ClientConnSchool.SearchSeatWorksResponse.newBuilder()
                    .setResult(DEFULT_CMD_RESULT.kCmdResultSuccess).setRecordcount(found.size());
            for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                SeatWork w = found.get(i);
                b.addListBuilder().setSeatworkInfo(ClientConnSchool.SeatWorkInfo.newBuilder().setSeatworkid(w.id)
                                .setTitile(w.title).setGrade(w.grade).setSubjectid(w.subject).setKnowledgepointId(w.questions.get(0).point)
                                .setSendtoClasses(classNumbers(w)).setSendtime(w.sendtime).setTimeLimitSecond(w.seconds).setTikuValue(w.tiku))
                        .setTeacherInfo(server.info(server.users.get(w.teacher))).setAllStudentnum(students(w).size())
                        .setFinishStudentnum(finished(w)).setMyStatus(ClientConnSchool.SeatWorkStatus.newBuilder()
                                .setStatusValue(status(w, me.id)).setLeftTimeSec(left(w, me.id)).setScore(score(w, me.id)));
            }
            return b.build().toByteArray();
        }
        if (cmd == 406) {
            StringBuilder ids = new StringBuilder();
            for (long id : ClientConnSchool.DeleteSeatWorkRequest.parseFrom(body).getSeatworkIdList()) ids.append(id).append(',');
            return ClientConnSchool.DeleteSeatWorkResponse.newBuilder().setResult(delete(me, ids.toString())
                    ? DEFULT_CMD_RESULT.kCmdResultSuccess : DEFULT_CMD_RESULT.kCmdResultInputError).build().toByteArray();
        }
        if (cmd == 409) {
            ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest req = ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest.parseFrom(body);
            Map<Integer, String> answers = new HashMap<Integer, String>();
            for (ClientConnSchool.MySeatWorkAnswer a : req.getMyAnswersList()) answers.put((int) a.getQuestionId(), a.getMyanswer());
            SeatWork w = work((int) req.getSeatworkId());
            return ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse.newBuilder().setResultValue(submit(w, me, answers))
                    .setMyStatus(ClientConnSchool.SeatWorkStatus.newBuilder().setStatusValue(w == null ? 0 : status(w, me.id))
                            .setScore(w == null ? 0 : score(w, me.id))).build().toByteArray();
        }
        return null;
    }

    // ---------------------------------------------------------------- the old library's calls

    private static final String[] MESSAGES = {"服务调用失败", "", "服务器错误", "", "已经提交过答案了", "答题时间已过", "作业已被删除", "尚未开始答题"};

    private void library(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        List<byte[]> records = new ArrayList<byte[]>();
        long target = 0;
        int result = 1;
        String message = "";
        synchronized (server) {
            Long me = server.sessions.get(String.valueOf(q.get("sessionkey")));
            StandInServer.User u = me == null ? null : server.users.get(me);
            SeatWork w = work(num(q.get("id")));
            if (u == null) {
                result = 0;
                message = "请重新登录";
            } else if (action.equals("begin") || action.equals("countdown")) {
                // begins the test (the library's BeginSeatWorkTesting) or reads how long is left
                int code = 1;
                if (w == null) {
                    code = 6;
                } else if (!students(w).contains(u.id)) {
                    code = 2;
                } else if (status(w, u.id) == 3) {
                    code = 4;
                } else if (status(w, u.id) == 2 && w.seconds > 0 && left(w, u.id) == 0) {
                    code = 5;
                } else if (status(w, u.id) == 0 && action.equals("countdown")) {
                    code = 7;
                } else if (status(w, u.id) == 0) {
                    w.tests.put(u.id, new Testing());
                    w.tests.get(u.id).began = System.currentTimeMillis();
                }
                result = code == 1 ? 1 : 0;
                message = MESSAGES[code];
                if (code == 1 && action.equals("begin")) records.add(record(w, u));
                target = code == 1 ? left(w, u.id) : 0;
            } else if (action.equals("submit")) {
                // answers: question id ':' answer, joined by '~'
                Map<Integer, String> answers = new HashMap<Integer, String>();
                for (String a : String.valueOf(q.get("answers")).split("~")) {
                    String[] kv = a.split(":", 2);
                    answers.put(num(kv[0]), kv.length > 1 ? kv[1] : "");
                }
                int code = submit(w, u, answers);
                result = code == 1 ? 1 : 0;
                message = MESSAGES[code];
                if (code == 1) records.add(record(w, u));
            } else if (action.equals("list")) {
                List<SeatWork> found = works(u, num(q.get("classid")), num(q.get("subjectid")), 3);
                int start = Math.max(0, num(q.get("start"))), count = q.containsKey("count") ? num(q.get("count")) : 15;
                for (int i = start; i < found.size() && i < start + count; i++) records.add(record(found.get(i), u));
                target = found.size();
            } else if (action.equals("delete")) {
                result = delete(u, q.get("ids")) ? 1 : 0;
                message = result == 1 ? "" : "删除失败";
            } else if (action.equals("random")) {
                // up to five questions of a knowledge point, in a new order each time
                List<Question> of = new ArrayList<Question>();
                for (Question x : questions.values()) if (x.point == num(q.get("point"))) of.add(x);
                Collections.shuffle(of);
                for (int i = 0; i < of.size() && i < SLOTS; i++) records.add(question(of.get(i), null, false));
            } else if (action.equals("send")) {
                // NConnSendSeatWorkToSchoolClassIds: body holds the question ids, joined by commas
                SeatWork n = new SeatWork();
                n.type = 1;
                n.subject = num(q.get("subjectid"));
                n.seconds = num(q.get("seconds"));
                n.tiku = num(q.get("tiku"));
                n.title = "";
                for (String c : String.valueOf(q.get("classids")).split(",")) n.classes.add((long) num(c));
                for (String x : String.valueOf(q.get("body")).split(",")) n.questions.add(questions.get(num(x)));
                if (!u.teacher || !u.classes.containsAll(n.classes) || n.questions.contains(null)) {
                    result = 0;
                    message = "发送失败";
                } else {
                    add(u, n, System.currentTimeMillis() / 1000);
                    records.add(record(n, u));
                }
            } else if (action.equals("course")) {
                // a course's test (NConnSubmitRecordCourseTestingAnswers): each answered question scored, kept
                Testing t = new Testing();
                t.answers = new LinkedHashMap<Integer, String>();
                for (String a : String.valueOf(q.get("answers")).split("~")) {
                    String[] kv = a.split(":", 2);
                    if (questions.containsKey(num(kv[0]))) t.answers.put(num(kv[0]), kv.length > 1 ? kv[1] : "");
                }
                for (int id : t.answers.keySet()) {
                    if (t.answers.get(id).equalsIgnoreCase(questions.get(id).answer)) t.score++;
                    if (records.size() < SLOTS) records.add(question(questions.get(id), t, true));
                }
                while (records.size() < SLOTS) records.add(new byte[QUESTION]);
                lessonTests.put(num(q.get("courseid")) + ":" + u.id, t);
            } else {
                Web.reply(ex, 404, "not served by the server stand-in: " + LIB + action);
                return;
            }
            event(ex, u == null ? 0 : u.id, target, result, message, records);
        }
    }

    /** The library's seat-work record of w as viewer sees it (questions, and viewer's answers and score). */
    private byte[] record(SeatWork w, StandInServer.User viewer) throws IOException {
        StandInServer.User t = server.users.get(w.teacher);
        Testing mine = w.tests.get(viewer.id);
        boolean done = viewer.teacher || mine != null && mine.answers != null;
        ByteBuffer b = ByteBuffer.allocate(WORK).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(t.id);
        text(b, t.name, 32);
        text(b, t.customFace, 80);
        b.putInt(t.customFace.isEmpty() ? 1 : 0).putInt(server.links.containsKey(t.id) && !server.links.get(t.id).isEmpty() ? 1 : 0)
                .putInt(w.id).putInt((int) w.sendtime).putInt(w.seconds).putInt(0);
        text(b, String.valueOf(w.school), 16);
        b.putInt(w.grade);
        text(b, classNumbers(w), 320);
        for (int i = 0; i < SLOTS; i++) {
            b.put(i < w.questions.size() ? question(w.questions.get(i), mine, done) : new byte[QUESTION]);
        }
        text(b, subjectName(w), 80);
        b.putInt(w.questions.get(0).point).putInt(status(w, viewer.id)).putInt(score(w, viewer.id)).putInt(left(w, viewer.id))
                .putInt(students(w).size()).putInt(finished(w)).putInt(w.tiku);
        return b.array();
    }

    /**
     * A question of the bank as the library's record with its answer and t's answers (an empty
     * record for an unknown id), for a recorded lesson (RecordCourseApi).
     */
    byte[] question(int id, Testing t) throws IOException {
        return questions.containsKey(id) ? question(questions.get(id), t, true) : new byte[QUESTION];
    }

    /** The library's question record; the answer is shown once the test is handed in; myscore 1 when right. */
    private static byte[] question(Question q, Testing t, boolean showAnswer) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(QUESTION).order(ByteOrder.LITTLE_ENDIAN);
        String mine = t == null || t.answers == null || t.answers.get(q.id) == null ? "" : t.answers.get(q.id);
        b.putInt(q.id).putInt(q.point).putInt(1).putInt(q.options).putInt(q.score).putInt(q.difficulty);
        text(b, q.titleImage, 80);
        text(b, q.answerImage, 80);
        text(b, showAnswer ? q.answer : "", 80);
        text(b, mine, 80);
        b.putInt(mine.equalsIgnoreCase(q.answer) ? 1 : 0);
        return b.array();
    }

    /** A fixed-size text field: UTF-8, cut to leave a closing 0 byte, padded with zeros. */
    private static void text(ByteBuffer b, String s, int size) throws IOException {
        byte[] t = (s == null ? "" : s).getBytes("UTF-8");
        int start = b.position();
        b.put(t, 0, Math.min(t.length, size - 1));
        b.position(start + size);
    }

    private static void event(HttpExchange ex, long userid, long target, int result, String msg, List<byte[]> records) throws IOException {
        byte[] m = msg.getBytes("UTF-8");
        int length = 32 + m.length;
        for (byte[] r : records) length += r.length;
        ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(userid).putLong(target).putInt(result).putInt(records.size()).putInt(m.length).putInt(0).put(m);
        for (byte[] r : records) b.put(r);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, length);
        OutputStream out = ex.getResponseBody();
        out.write(b.array());
        out.close();
    }

    // ---------------------------------------------------------------- the seat works

    /** Hands in a student's answers; the SEATWORK_TESTING_RESULT code. */
    private int submit(SeatWork w, StandInServer.User me, Map<Integer, String> answers) {
        if (w == null) return 6;
        if (!students(w).contains(me.id)) return 2;
        Testing t = w.tests.get(me.id);
        if (t == null) return 7;
        if (t.answers != null) return 4;
        if (w.seconds > 0 && System.currentTimeMillis() - t.began > (w.seconds + GRACE) * 1000L) return 5;
        t.answers = new HashMap<Integer, String>();
        for (Question q : w.questions) {
            String a = answers.containsKey(q.id) ? answers.get(q.id).trim() : "";
            t.answers.put(q.id, a);
            if (a.equalsIgnoreCase(q.answer)) t.score += q.score;
        }
        return 1;
    }

    /** Seat works of the kinds in the bits kinds: sent by a teacher, or to a student's classes; newest first. */
    private List<SeatWork> works(StandInServer.User me, long classid, int subject, int kinds) {
        List<SeatWork> found = new ArrayList<SeatWork>();
        for (int i = works.size() - 1; i >= 0; i--) {
            SeatWork w = works.get(i);
            boolean mine = me.teacher ? w.teacher == me.id : students(w).contains(me.id);
            if (mine && (classid == 0 || w.classes.contains(classid)) && (subject == 0 || w.subject == subject) && (w.type & kinds) != 0) {
                found.add(w);
            }
        }
        return found;
    }

    private SeatWork work(int id) {
        for (SeatWork w : works) if (w.id == id) return w;
        return null;
    }

    private List<Long> students(SeatWork w) {
        List<Long> list = new ArrayList<Long>();
        for (StandInServer.User u : server.users.values()) {
            if (u.teacher) continue;
            for (long c : w.classes) if (u.classes.contains(c) && !list.contains(u.id)) list.add(u.id);
        }
        return list;
    }

    private int finished(SeatWork w) {
        int n = 0;
        for (long s : students(w)) if (status(w, s) == 3) n++;
        return n;
    }

    /** SEATWORK_STATUS: 0 not begun, 2 testing, 3 handed in. */
    private static int status(SeatWork w, long student) {
        Testing t = w.tests.get(student);
        return t == null ? 0 : t.answers == null ? 2 : 3;
    }

    private static int score(SeatWork w, long student) {
        Testing t = w.tests.get(student);
        return t == null ? 0 : t.score;
    }

    /** Seconds left to answer: the whole limit before the test begins, none once handed in or with no limit. */
    private static int left(SeatWork w, long student) {
        Testing t = w.tests.get(student);
        if (t == null) return w.seconds;
        if (t.answers != null) return 0;
        return (int) Math.max(0, w.seconds - (System.currentTimeMillis() - t.began) / 1000);
    }

    private String classNumbers(SeatWork w) {
        StringBuilder out = new StringBuilder();
        for (long c : w.classes) out.append(out.length() > 0 ? "," : "").append(server.classes.get(c).no);
        return out.toString();
    }

    private String className(long classid) {
        StandInServer.SchoolClass c = server.classes.get(classid);
        return c == null ? "" : c.grade + "年级" + c.no + "班";
    }

    private String subjectName(SeatWork w) {
        String name = subjects.get(String.valueOf(w.subject));
        return name == null ? "" : name;
    }

    private static String html(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
