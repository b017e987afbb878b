package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Part of the server stand-in (StandInServer): the school platform's office (OA) web actions under
 * /api/oa/, as com.dalrilio.official.http.HttpRequestURL calls them (GETs and JSON POSTs carrying
 * userid and sessionkey in the query; JSON answers {result, data, ...}):
 *  - interface.xml: the OA interface file (web configuration modules_interface.oa_interface_url)
 *    that PullPraser_New.parserOAUrl reads: the address root of these actions, each action's
 *    query template (func) and the document types (item: name to doctype);
 *  - organisations, from the seed (oa.org.&lt;id&gt;.name, .parent, .leader, .members): the user's
 *    organisations with the OA authority codes that the seed gives the user
 *    (oa.user.&lt;id&gt;.authoritys), whether the user leads anyone and is led by anyone, the tree,
 *    the people of an organisation (with those of the ones under it), and the people the user leads;
 *  - documents of the doctypes 11 (notices), 12 (affairs), 13 (upward) and 14 (downward): the
 *    drafter hands a document to a proofreader (step 12), who hands it to a reviewer (13), who
 *    hands it to one or more approvers (14), until an approver publishes it; each handler is one of
 *    the organisation's people holding the step's authority (doctype * 100 + step, 1312 for
 *    proofreading upward documents; drafting is step 11). Then its receivers sign it: the people
 *    and organisations that it is sent to, or for an upward document the leader above its sending
 *    unit. Lists give each user's state of a document (the step waiting for the user, 18 once
 *    published, else 11) and find documents by a word;
 *  - tasks that a leader sends to people he leads, their acceptance or refusal, the reports on
 *    them and the leader's marks;
 *  - the pending counts of the office screen, and the system notifications that documents, tasks
 *    and reports raise for the users they wait for.
 * Users come from the seed; what the app sends is kept in memory.
 */
class OfficeApi {
    static final String PATH = "/api/oa/";
    private static final int PAGE_SIZE = 10;
    private static final int IN_PROGRESS = 11, PROOFREAD = 12, REVIEW = 13, APPROVE = 14, PUBLISHED = 18;
    private static final String FAIL = "{\"result\":false}", OK = "{\"result\":true}";

    /** An organisation of the seed. */
    static class Org {
        long id, parent, leader;
        String name;
        List<Long> members = new ArrayList<Long>();
    }

    /** A step of a document: who is to handle it (status 0) or has (1), when, with what opinion; signatures too. */
    static class Step {
        long user;
        int process, status;
        String time = "", result = "";
    }

    /** A document as sent and handled. */
    static class Doc {
        int id, doctype, papersType, shenpiWay;
        long sender, orgid, docOrg;
        String title, content, number, src, attachment, time;
        boolean published;
        List<Long> users = new ArrayList<Long>(), orgs = new ArrayList<Long>();
        List<Step> steps = new ArrayList<Step>(), signs = new ArrayList<Step>();
    }

    /** A task; each receiver's state: 0 waiting, 1 accepted, 2 refused, 3 reported. */
    static class Task {
        int id, type, subtype, score, status;
        long sender;
        String title, content, begin, finish, time, attachment;
        Map<Long, Integer> to = new LinkedHashMap<Long, Integer>();
    }

    /** A report on a task: 1 reported, 2 marked. */
    static class Report {
        int id, status = 1;
        Task task;
        long user;
        String content, plan, time, attachment, score = "";
    }

    /** A system notification of a user. */
    static class Inform {
        int id;
        long user;
        boolean read;
        String title, content, time;
    }

    private final StandInServer server;
    private final Map<Long, Org> orgs = new TreeMap<Long, Org>();
    private final Map<Long, String> authoritys = new HashMap<Long, String>();
    private final List<Doc> docs = new ArrayList<Doc>();
    private final List<Task> tasks = new ArrayList<Task>();
    private final List<Report> reports = new ArrayList<Report>();
    private final List<Inform> informs = new ArrayList<Inform>();

    OfficeApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            String[] k = key.split("\\.");
            String v = seed.getProperty(key).trim();
            if (k.length == 4 && k[0].equals("oa") && k[1].equals("user") && k[3].equals("authoritys")) authoritys.put(Long.parseLong(k[2]), v);
            if (k.length == 4 && k[0].equals("oa") && k[1].equals("org")) {
                long id = Long.parseLong(k[2]);
                Org o = orgs.get(id);
                if (o == null) {
                    o = new Org();
                    o.id = id;
                    orgs.put(id, o);
                }
                if (k[3].equals("name")) o.name = v;
                if (k[3].equals("parent")) o.parent = Long.parseLong(v);
                if (k[3].equals("leader")) o.leader = Long.parseLong(v);
                if (k[3].equals("members")) for (String m : v.split(",")) o.members.add(Long.parseLong(m.trim()));
            }
        }
    }

    /** Answers action (the part of the path after /api/oa/); 404 for actions not served. */
    void serve(HttpExchange ex, String action) throws IOException {
        Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery());
        String body = new String(Web.readAll(ex.getRequestBody()), "UTF-8");
        String answer;
        String type = "application/json; charset=utf-8";
        synchronized (server) {
            Long me = server.sessions.get(String.valueOf(q.get("sessionkey")));
            if (action.equals("interface.xml")) {
                answer = interfaceXml(ex);
                type = "text/xml; charset=utf-8";
            } else if (!isServed(action)) {
                answer = null;
            } else if (me == null || !String.valueOf(me).equals(q.get("userid"))) {
                answer = "{\"result\":false,\"msg\":\"session\"}";
            } else {
                Map<?, ?> o = body.trim().startsWith("{") ? (Map<?, ?>) new HomeworkApi.Json(body).value() : new HashMap<String, String>();
                answer = answer(action, server.users.get(me), q, o);
            }
        }
        byte[] data = (answer == null ? "not served by the server stand-in: " + action : answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(answer == null ? 404 : 200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static final String LIST = "&page=[page]&tasktype=[tasktype]&subtype=[subtype]&srhkey=[srhkey]";
    private static final String[][] FUNCS = {
            {"get_my_orginfo", ""},
            {"get_daiban_count", ""},
            {"get_org_tree", ""},
            {"get_org_userlist", "&orgid=[orgid]"},
            {"get_my_manage_members", ""},
            {"get_next_doc_process_user", "&orgid=[orgid]&doctype=[doctype]&next_process=[next_process]&be_huiqian=[be_huiqian]"},
            {"doc_crt", ""},
            {"doc_edit", ""},
            {"doc_shenyue", ""},
            {"doc_pizhun", ""},
            {"doc_qianshou", ""},
            {"get_doc_list", "&doctype=[doctype]&page=[page]&viewtype=[viewtype]"},
            {"get_doc_detail", "&doctype=[doctype]&docid=[docid]"},
            {"task_crt", ""},
            {"task_edit", ""},
            {"task_accept", ""},
            {"task_refuse", ""},
            {"get_task_detail", "&taskid=[taskid]"},
            {"report_crt", ""},
            {"report_mark", ""},
            {"get_report_detail", "&reportid=[reportid]"},
            {"get_mysend_tasklist", LIST},
            {"get_myreceive_tasklist", LIST + "&viewtype=[viewtype]"},
            {"get_mysend_reportlist", LIST},
            {"get_myreceive_reportlist", LIST + "&viewtype=[viewtype]"},
            {"get_sysinform_list", "&page=[page]&viewtype=[viewtype]"},
            {"set_all_sysinform_readed", ""},
    };

    private static boolean isServed(String action) {
        for (String[] f : FUNCS) {
            if (f[0].equals(action)) return true;
        }
        return false;
    }

    /** The OA interface file: this server's address as the root, the actions, the document types. */
    private String interfaceXml(HttpExchange ex) {
        String host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>\n<version value=\"1\"/>\n");
        x.append("<interface root=\"http://").append(host).append(PATH).append("\">\n");
        for (String[] f : FUNCS) {
            x.append("<func name=\"").append(f[0]).append("\" url=\"").append(f[0])
                    .append("?userid=[userid]&amp;sessionkey=[sessionkey]").append(f[1].replace("&", "&amp;")).append("\"/>\n");
        }
        x.append("</interface>\n<item value=\"通知消息\" key=\"11\"/>\n<item value=\"审批事项\" key=\"12\"/>\n")
                .append("<item value=\"上行公文\" key=\"13\"/>\n<item value=\"下行公文\" key=\"14\"/>\n</root>\n");
        return x.toString();
    }

    private String answer(String action, StandInServer.User me, Map<String, String> q, Map<?, ?> o) {
        switch (action) {
            case "get_my_orginfo": {
                StringBuilder list = new StringBuilder();
                String auth = authoritys.get(me.id);
                for (Org g : orgsOf(me.id)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"orgid\":").append(g.id).append(",\"orgname\":").append(Web.quote(g.name))
                            .append(",\"authoritys\":").append(Web.quote(auth)).append('}');
                }
                return "{\"result\":true,\"data\":{\"userid\":" + me.id + ",\"exist_subordinate\":" + !led(me.id).isEmpty()
                        + ",\"exist_leader\":" + isLed(me.id) + ",\"organizations\":[" + list + "]}}";
            }
            case "get_daiban_count": {
                int received = 0, unread = 0;
                for (Task t : tasks) if (t.status == 1 && Integer.valueOf(0).equals(t.to.get(me.id))) received++;
                for (Inform i : informs) if (i.user == me.id && !i.read) unread++;
                return "{\"result\":true,\"data\":{\"oa_inform\":\"" + waiting(me.id, 11) + "\",\"oa_task_rcv\":\"" + received
                        + "\",\"oa_affaire\":\"" + waiting(me.id, 12) + "\",\"oa_upfile\":\"" + waiting(me.id, 13)
                        + "\",\"oa_downfile\":\"" + waiting(me.id, 14) + "\",\"sys_inform\":\"" + unread + "\"}}";
            }
            case "get_org_tree": {
                if (orgsOf(me.id).isEmpty()) return FAIL;
                Org top = orgsOf(me.id).get(0);
                while (orgs.containsKey(top.parent)) top = orgs.get(top.parent);
                return "{\"result\":true,\"data\":" + tree(top) + "}";
            }
            case "get_org_userlist": {
                Org g = orgs.get(number(q.get("orgid")));
                return g == null ? FAIL : peopleJson(people(g), "");
            }
            case "get_my_manage_members":
                return peopleJson(led(me.id), "_");
            case "get_next_doc_process_user":
                return peopleJson(handlers(number(q.get("orgid")), (int) number(q.get("doctype")), (int) number(q.get("next_process"))), "_");
            case "get_doc_list":
                return docList(me.id, (int) number(q.get("doctype")), String.valueOf(q.get("viewtype")), Math.max(1, (int) number(q.get("page"))), q.get("srhkey"));
            case "get_doc_detail": {
                Doc d = doc(q.get("docid"));
                return d == null || !involved(d, me.id) ? FAIL : "{\"result\":true,\"data\":" + detail(d) + "}";
            }
            case "doc_crt":
                return create(me, o);
            case "get_sysinform_list": {
                List<Inform> mine = new ArrayList<Inform>();
                for (int i = informs.size() - 1; i >= 0; i--) if (informs.get(i).user == me.id) mine.add(informs.get(i));
                StringBuilder out = new StringBuilder();
                for (Inform i : page(mine, q.get("page"))) {
                    out.append(out.length() == 0 ? "" : ",").append("{\"id\":\"").append(i.id).append("\",\"sendtime\":").append(Web.quote(i.time))
                            .append(",\"title\":").append(Web.quote(i.title)).append(",\"content\":").append(Web.quote(i.content))
                            .append(",\"attachment_name\":\"\",\"attachment_resid\":\"\"}");
                }
                return "{\"result\":true,\"totalpage\":\"" + pages(mine.size()) + "\",\"data\":[" + out + "]}";
            }
            case "set_all_sysinform_readed":
                for (Inform i : informs) if (i.user == me.id) i.read = true;
                return OK;
            case "get_mysend_tasklist":
            case "get_myreceive_tasklist": {
                List<String> list = new ArrayList<String>();
                for (int i = tasks.size() - 1; i >= 0; i--) {
                    Task t = tasks.get(i);
                    boolean mine = action.contains("send") ? t.sender == me.id : t.status == 1 && t.to.containsKey(me.id);
                    if (mine && found(q.get("srhkey"), t.title)) list.add(taskJson(t, ""));
                }
                return listJson(list, q.get("page"));
            }
            case "get_mysend_reportlist":
            case "get_myreceive_reportlist": {
                List<String> list = new ArrayList<String>();
                for (int i = reports.size() - 1; i >= 0; i--) {
                    Report r = reports.get(i);
                    if ((action.contains("send") ? r.user : r.task.sender) == me.id && found(q.get("srhkey"), r.task.title)) {
                        list.add("{\"reportid\":\"" + r.id + "\",\"taskid\":\"" + r.task.id + "\",\"tasktype\":\"" + r.task.type + "\",\"subtype\":\""
                                + r.task.subtype + "\",\"tasktitle\":" + Web.quote(r.task.title) + ",\"username\":" + Web.quote(name(r.user))
                                + ",\"reporttime\":" + Web.quote(r.time) + ",\"status\":\"" + r.status + "\"}");
                    }
                }
                return listJson(list, q.get("page"));
            }
            case "get_task_detail": {
                Task t = task(q.get("taskid"));
                if (t == null || t.sender != me.id && !t.to.containsKey(me.id)) return FAIL;
                return "{\"result\":true,\"data\":" + taskJson(t, ",\"content\":" + Web.quote(t.content) + ",\"score\":\"" + t.score
                        + "\",\"from_username\":" + Web.quote(name(t.sender)) + ",\"sendtime\":" + Web.quote(t.time)
                        + ",\"attachment\":" + Web.quote(t.attachment)) + "}";
            }
            case "get_report_detail": {
                Report r = report(q.get("reportid"));
                if (r == null || r.user != me.id && r.task.sender != me.id) return FAIL;
                return "{\"result\":true,\"data\":{\"reportid\":\"" + r.id + "\",\"taskid\":\"" + r.task.id + "\",\"content\":" + Web.quote(r.content)
                        + ",\"plantime\":" + Web.quote(r.plan) + ",\"reporttime\":" + Web.quote(r.time) + ",\"attachment\":" + Web.quote(r.attachment)
                        + ",\"score\":" + Web.quote(r.score) + "}}";
            }
            default:
                return handle(action, me, o);
        }
    }

    /** The actions that change what is kept: handling documents, tasks and reports. */
    private String handle(String action, StandInServer.User me, Map<?, ?> o) {
        if (action.startsWith("doc_")) {
            Doc d = doc(str(o, "docid"));
            Step mine = d == null ? null : waitingStep(d, me.id);
            if (action.equals("doc_edit")) { // proofread: the document as corrected, and the reviewer
                long to = number(str(o, "fld_next_process_userid"));
                if (mine == null || mine.process != PROOFREAD || !handlers(d.orgid, d.doctype, REVIEW).contains(to) || !fill(d, o)) return FAIL;
                done(mine, "");
                pass(d, REVIEW, to);
            } else if (action.equals("doc_shenyue")) { // review: an opinion, and one approver or (3: countersign) several
                int way = (int) number(str(o, "fld_shenpifangshi"));
                List<Long> to = new ArrayList<Long>();
                for (String id : str(o, way == 3 ? "fld_huiqian_users_id" : "fld_next_process_userid").split(",")) add(to, number(id));
                String result = str(o, "fld_shenyue_result").trim();
                if (mine == null || mine.process != REVIEW || result.isEmpty() || to.isEmpty() || !handlers(d.orgid, d.doctype, APPROVE).containsAll(to)) return FAIL;
                d.shenpiWay = way;
                done(mine, result);
                for (long u : to) pass(d, APPROVE, u);
            } else if (action.equals("doc_pizhun")) { // approve: publish, hand to another approver, or (yijian) give an opinion
                String next = str(o, "nextprocess");
                long to = number(str(o, "fld_next_process_userid"));
                if (mine == null || mine.process != APPROVE || next.equals("process") && !handlers(d.orgid, d.doctype, APPROVE).contains(to)) return FAIL;
                done(mine, str(o, "fld_pizhun_result").trim());
                if (next.equals("process")) pass(d, APPROVE, to);
                if (next.equals("publish")) {
                    d.published = true;
                    for (long u : receivers(d)) inform(u, "公文签收", "《" + d.title + "》已发出，请签收。");
                }
            } else { // doc_qianshou: a receiver signs a published document, once
                if (d == null || !d.published || !receivers(d).contains(me.id) || signOf(d, me.id) != null) return FAIL;
                Step sign = new Step();
                sign.user = me.id;
                sign.process = PUBLISHED;
                done(sign, str(o, "fld_content"));
                d.signs.add(sign);
            }
            return OK;
        }
        if (action.equals("task_crt") || action.equals("task_edit")) return sendTask(action, me, o);
        Task t = task(str(o, "taskid"));
        Integer state = t == null || t.status != 1 ? null : t.to.get(me.id);
        if (action.equals("task_accept") || action.equals("task_refuse")) {
            if (state == null || state != 0) return FAIL;
            t.to.put(me.id, action.equals("task_accept") ? 1 : 2);
        } else if (action.equals("report_crt")) { // after accepting; fixed work (type 1) is reported again and again
            String content = str(o, "fld_content");
            if (state == null || !(state == 1 || state == 3 && t.type == 1) || content.trim().isEmpty()) return FAIL;
            Report r = new Report();
            r.id = reports.size() + 1;
            r.task = t;
            r.user = me.id;
            r.content = content;
            r.plan = str(o, "fld_plan_time");
            r.time = str(o, "fld_fact_time");
            r.attachment = attachment(o);
            reports.add(r);
            t.to.put(me.id, 3);
            inform(t.sender, "任务汇报", me.name + "汇报了任务《" + t.title + "》。");
        } else { // report_mark: the task's sender marks a report, once, up to the task's score
            Report r = report(str(o, "reportid"));
            long score = number(str(o, "score"));
            if (r == null || r.task.sender != me.id || r.status != 1 || !str(o, "score").trim().matches("\\d+") || score > r.task.score) return FAIL;
            r.status = 2;
            r.score = String.valueOf(score);
            inform(r.user, "汇报已打分", "任务《" + r.task.title + "》的汇报得分：" + score + "。");
        }
        return OK;
    }

    // ---- organisations

    private List<Org> orgsOf(long user) {
        List<Org> list = new ArrayList<Org>();
        for (Org g : orgs.values()) if (g.leader == user || g.members.contains(user)) list.add(g);
        return list;
    }

    /** The people of an organisation and of the ones under it, leaders first. */
    private List<Long> people(Org g) {
        List<Long> list = new ArrayList<Long>();
        add(list, g.leader);
        for (long m : g.members) add(list, m);
        for (Org c : orgs.values()) if (c.parent == g.id) for (long p : people(c)) add(list, p);
        return list;
    }

    /** The people whom the user leads: those of the organisations that he leads. */
    private List<Long> led(long user) {
        List<Long> list = new ArrayList<Long>();
        for (Org g : orgs.values()) if (g.leader == user) for (long p : people(g)) if (p != user) add(list, p);
        return list;
    }

    private boolean isLed(long user) {
        for (long other : server.users.keySet()) if (other != user && led(other).contains(user)) return true;
        return false;
    }

    private String tree(Org g) {
        StringBuilder children = new StringBuilder();
        for (Org c : orgs.values()) if (c.parent == g.id) children.append(children.length() == 0 ? "" : ",").append(tree(c));
        return "{\"id\":\"" + g.id + "\",\"name\":" + Web.quote(g.name) + ",\"children\":[" + children + "]}";
    }

    /** Who of an organisation may handle a step of a doctype: those holding the authority doctype * 100 + step. */
    private List<Long> handlers(long orgid, int doctype, int step) {
        List<Long> list = new ArrayList<Long>();
        String code = String.valueOf(doctype * 100 + step);
        for (long p : orgs.containsKey(orgid) ? people(orgs.get(orgid)) : new ArrayList<Long>()) {
            if (authoritys.containsKey(p) && Arrays.asList(authoritys.get(p).split(",")).contains(code)) list.add(p);
        }
        return list;
    }

    /** A list of people for the pickers: ids and names, under keys with the given prefix. */
    private String peopleJson(List<Long> ids, String prefix) {
        StringBuilder out = new StringBuilder();
        for (long id : ids) {
            out.append(out.length() == 0 ? "" : ",").append("{\"").append(prefix).append("userid\":\"").append(id).append("\",\"")
                    .append(prefix).append("username\":").append(Web.quote(name(id))).append('}');
        }
        return "{\"result\":true,\"totalpage\":\"1\",\"data\":[" + out + "]}";
    }

    // ---- documents

    private String create(StandInServer.User me, Map<?, ?> o) {
        Doc d = new Doc();
        d.sender = me.id;
        d.doctype = (int) number(str(o, "doctype"));
        d.orgid = number(str(o, "orgid"));
        long to = number(str(o, "fld_next_process_userid"));
        if (!handlers(d.orgid, d.doctype, IN_PROGRESS).contains(me.id) || !handlers(d.orgid, d.doctype, PROOFREAD).contains(to) || !fill(d, o)) {
            return FAIL;
        }
        d.id = docs.size() + 1;
        d.time = now();
        Step draft = new Step();
        draft.user = me.id;
        draft.process = IN_PROGRESS;
        done(draft, "");
        d.steps.add(draft);
        docs.add(d);
        pass(d, PROOFREAD, to);
        return "{\"result\":true,\"data\":{\"docid\":\"" + d.id + "\"}}";
    }

    /** Takes the fields of a document as written (ReleaseDocActivity, InformationAddActivity); false, changing nothing, without a title or sending unit. */
    private boolean fill(Doc d, Map<?, ?> o) {
        long docOrg = number(str(o, "fld_doc_orgid"));
        if (d.doctype < 11 || d.doctype > 14 || str(o, "fld_title").trim().isEmpty() || !orgs.containsKey(docOrg)) return false;
        d.docOrg = docOrg;
        d.title = str(o, "fld_title").trim();
        d.content = str(o, "fld_content");
        d.number = str(o, "fld_papers_number");
        d.src = str(o, "fld_papers_src");
        d.papersType = (int) number(str(o, "fld_papers_type"));
        d.attachment = attachment(o);
        d.users.clear();
        d.orgs.clear();
        for (String id : str(o, "fld_sendto_users").split(",")) if (server.users.containsKey(number(id))) add(d.users, number(id));
        for (String id : str(o, "fld_sendto_orgs").split(",")) if (orgs.containsKey(number(id))) add(d.orgs, number(id));
        return true;
    }

    /** Hands the document to the handler of its next step, and tells him. */
    private void pass(Doc d, int process, long user) {
        Step s = new Step();
        s.user = user;
        s.process = process;
        d.steps.add(s);
        inform(user, "待办公文", "《" + d.title + "》等您" + (process == PROOFREAD ? "校对" : process == REVIEW ? "审阅" : "批准") + "。");
    }

    private static void done(Step s, String result) {
        s.status = 1;
        s.result = result;
        s.time = now();
    }

    /** Who signs a published document: the leader above an upward document's sending unit (its own at the top), else those it is sent to. */
    private List<Long> receivers(Doc d) {
        List<Long> list = new ArrayList<Long>();
        Org unit = orgs.get(d.docOrg);
        if (d.doctype == 13) {
            add(list, orgs.containsKey(unit.parent) ? orgs.get(unit.parent).leader : unit.leader);
        } else {
            for (long u : d.users) add(list, u);
            for (long g : d.orgs) for (long p : people(orgs.get(g))) add(list, p);
        }
        return list;
    }

    private static Step waitingStep(Doc d, long user) {
        for (Step s : d.steps) if (s.user == user && s.status == 0) return s;
        return null;
    }

    private static Step signOf(Doc d, long user) {
        for (Step s : d.signs) if (s.user == user) return s;
        return null;
    }

    /** Whether the document waits for the user: a step to handle, or a signature. */
    private boolean waits(Doc d, long user) {
        return waitingStep(d, user) != null || d.published && receivers(d).contains(user) && signOf(d, user) == null;
    }

    private boolean involved(Doc d, long user) {
        for (Step s : d.steps) if (s.user == user) return true;
        return d.published && receivers(d).contains(user);
    }

    private int waiting(long user, int doctype) {
        int n = 0;
        for (Doc d : docs) if (d.doctype == doctype && waits(d, user)) n++;
        return n;
    }

    /** A page of the user's documents of a doctype: all, waiting for him (wait...), or not (done...); with a word, those that hold it. */
    private String docList(long me, int doctype, String viewtype, int page, String word) {
        List<Doc> list = new ArrayList<Doc>();
        for (int i = docs.size() - 1; i >= 0; i--) {
            Doc d = docs.get(i);
            if (d.doctype == doctype && involved(d, me) && (viewtype.equals("all") || viewtype.startsWith("wait") == waits(d, me))
                    && (found(word, d.title) || found(word, d.content))) list.add(d);
        }
        StringBuilder out = new StringBuilder();
        for (Doc d : page(list, String.valueOf(page))) {
            Step mine = waitingStep(d, me);
            out.append(out.length() == 0 ? "" : ",").append("{\"id\":\"").append(d.id).append("\",\"title\":").append(Web.quote(d.title))
                    .append(",\"from\":").append(Web.quote(orgs.get(d.docOrg).name)).append(",\"sendto\":").append(Web.quote(sendto(d)))
                    .append(",\"sendtime\":").append(Web.quote(d.time))
                    .append(",\"status\":\"").append(mine != null ? mine.process : d.published ? PUBLISHED : IN_PROGRESS).append("\"}");
        }
        return "{\"result\":true,\"totalcount\":\"" + list.size() + "\",\"data\":[" + out + "]}";
    }

    /** The names of whom a document goes to, or while it has none, of whom it waits for. */
    private String sendto(Doc d) {
        StringBuilder to = new StringBuilder();
        if (d.doctype == 13) {
            for (long u : receivers(d)) to.append(to.length() == 0 ? "" : ",").append(name(u));
        } else {
            for (long u : d.users) to.append(to.length() == 0 ? "" : ",").append(name(u));
            for (long g : d.orgs) to.append(to.length() == 0 ? "" : ",").append(orgs.get(g).name);
        }
        for (Step s : d.steps) if (to.length() == 0 && s.status == 0) to.append(name(s.user));
        return to.toString();
    }

    private String detail(Doc d) {
        StringBuilder steps = new StringBuilder(), signs = new StringBuilder(), users = new StringBuilder(), orgIds = new StringBuilder();
        for (Step s : d.steps) {
            steps.append(steps.length() == 0 ? "" : ",").append("{\"userid\":").append(s.user).append(",\"username\":").append(Web.quote(name(s.user)))
                    .append(",\"process\":").append(s.process).append(",\"status\":").append(s.status).append(",\"result\":").append(Web.quote(s.result))
                    .append(",\"updatetime\":").append(Web.quote(s.time)).append('}');
        }
        for (Step s : d.signs) {
            signs.append(signs.length() == 0 ? "" : ",").append("{\"userid\":").append(s.user).append(",\"username\":").append(Web.quote(name(s.user)))
                    .append(",\"receivetime\":").append(Web.quote(s.time)).append(",\"reply\":").append(Web.quote(s.result)).append('}');
        }
        for (long u : d.doctype == 13 ? receivers(d) : d.users) users.append(users.length() == 0 ? "" : ",").append(u);
        for (long g : d.orgs) orgIds.append(orgIds.length() == 0 ? "" : ",").append(g);
        return "{\"id\":" + d.id + ",\"doctype\":" + d.doctype + ",\"title\":" + Web.quote(d.title) + ",\"content\":" + Web.quote(d.content)
                + ",\"orgid\":" + d.orgid + ",\"doc_orgid\":" + d.docOrg + ",\"orgname\":" + Web.quote(orgs.get(d.docOrg).name)
                + ",\"papers_number\":" + Web.quote(d.number) + ",\"papers_type\":" + d.papersType + ",\"papers_src\":" + Web.quote(d.src)
                + ",\"shenpi_way\":" + d.shenpiWay + ",\"doctime\":" + Web.quote(d.time) + ",\"sendto\":" + Web.quote(sendto(d))
                + ",\"sendto_userids\":" + Web.quote(users.toString()) + ",\"sendto_orgids\":" + Web.quote(orgIds.toString())
                + ",\"attachment\":" + Web.quote(d.attachment) + ",\"process\":[" + steps + "],\"accept_users\":[" + signs + "]}";
    }

    private Doc doc(String id) {
        int i = (int) number(id);
        return i >= 1 && i <= docs.size() ? docs.get(i - 1) : null;
    }

    // ---- tasks and reports

    /** A new task (task_crt) or one of the user's own changed (task_edit): to people he leads; sent unless kept (nextprocess other than process). */
    private String sendTask(String action, StandInServer.User me, Map<?, ?> o) {
        Task t = action.equals("task_edit") ? task(str(o, "taskid")) : new Task();
        List<Long> to = new ArrayList<Long>();
        for (String id : str(o, "fld_sendto_users").split(",")) add(to, number(id));
        int type = (int) number(str(o, "fld_type")), subtype = (int) number(str(o, "fld_subtype"));
        if (t == null || t.id != 0 && t.sender != me.id || str(o, "fld_title").trim().isEmpty() || type < 1 || type > 3
                || subtype < 1 || subtype > (type == 1 ? 5 : 2) || to.isEmpty() || !led(me.id).containsAll(to)) return FAIL;
        if (t.id == 0) {
            t.id = tasks.size() + 1;
            t.sender = me.id;
            tasks.add(t);
        }
        boolean wasSent = t.status == 1;
        t.type = type;
        t.subtype = subtype;
        t.title = str(o, "fld_title").trim();
        t.content = str(o, "fld_content");
        t.score = (int) number(str(o, "fld_score"));
        t.begin = str(o, "fld_begintime");
        t.finish = str(o, "fld_finishtime");
        t.time = now();
        t.attachment = attachment(o);
        t.status = str(o, "nextprocess").equals("process") ? 1 : 0;
        Map<Long, Integer> before = t.to;
        t.to = new LinkedHashMap<Long, Integer>();
        for (long u : to) {
            t.to.put(u, before.containsKey(u) ? before.get(u) : 0);
            if (t.status == 1 && !(wasSent && before.containsKey(u))) inform(u, "新任务", name(me.id) + "给您布置了任务《" + t.title + "》。");
        }
        return OK;
    }

    /** A task as the lists give it, with more fields for its details. */
    private String taskJson(Task t, String more) {
        StringBuilder to = new StringBuilder();
        for (Map.Entry<Long, Integer> e : t.to.entrySet()) {
            to.append(to.length() == 0 ? "" : ",").append("{\"userid\":\"").append(e.getKey()).append("\",\"username\":")
                    .append(Web.quote(name(e.getKey()))).append(",\"status\":\"").append(e.getValue()).append("\"}");
        }
        return "{\"taskid\":\"" + t.id + "\",\"tasktype\":\"" + t.type + "\",\"subtype\":\"" + t.subtype + "\",\"title\":" + Web.quote(t.title)
                + ",\"begintime\":" + Web.quote(t.begin) + ",\"finishtime\":" + Web.quote(t.finish) + ",\"status\":\"" + t.status
                + "\"" + more + ",\"sendto_users\":[" + to + "]}";
    }

    private Task task(String id) {
        int i = (int) number(id);
        return i >= 1 && i <= tasks.size() ? tasks.get(i - 1) : null;
    }

    private Report report(String id) {
        int i = (int) number(id);
        return i >= 1 && i <= reports.size() ? reports.get(i - 1) : null;
    }

    // ---- helpers

    private void inform(long user, String title, String content) {
        Inform i = new Inform();
        i.id = informs.size() + 1;
        i.user = user;
        i.title = title;
        i.content = content;
        i.time = now();
        informs.add(i);
    }

    /** A page of a list of JSON items, with the counts that the task screens (totalpage) and the search (totalcount) read. */
    private static String listJson(List<String> items, String page) {
        StringBuilder out = new StringBuilder();
        for (String item : page(items, page)) out.append(out.length() == 0 ? "" : ",").append(item);
        return "{\"result\":true,\"totalpage\":\"" + pages(items.size()) + "\",\"totalcount\":\"" + items.size() + "\",\"data\":[" + out + "]}";
    }

    private static <T> List<T> page(List<T> list, String page) {
        int p = Math.max(1, (int) number(page));
        return list.subList(Math.min(list.size(), (p - 1) * PAGE_SIZE), Math.min(list.size(), p * PAGE_SIZE));
    }

    private static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** Whether a text holds the searched word (srhkey); no word finds everything. */
    private static boolean found(String word, String text) {
        return word == null || word.isEmpty() || text.contains(word);
    }

    private String name(long user) {
        StandInServer.User u = server.users.get(user);
        return u == null ? "" : u.name;
    }

    private static String attachment(Map<?, ?> o) {
        return str(o, "fujian").equals("none") ? "" : str(o, "fujian");
    }

    private static String str(Map<?, ?> o, String key) {
        return o.get(key) == null ? "" : String.valueOf(o.get(key));
    }

    private static void add(List<Long> list, long id) {
        if (id != 0 && !list.contains(id)) list.add(id);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
