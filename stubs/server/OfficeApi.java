package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the server stand-in (StandInServer): the school platform's office-document (OA) web
 * actions under /api/oa/, as com.dalrilio.official.http.HttpRequestURL calls them (GETs and JSON
 * POSTs carrying userid and sessionkey in the query; JSON answers {result, data, ...}):
 *  - interface.xml: the OA interface file (web configuration modules_interface.oa_interface_url)
 *    that PullPraser_New.parserOAUrl reads: the address root of these actions, each action's
 *    query template (func) and the document types (item: name to doctype);
 *  - get_my_orginfo: the user's organisations (the user's school, with the OA authority codes
 *    that the seed gives the user, oa.user.&lt;id&gt;.authoritys);
 *  - get_daiban_count: the pending counts of the office screen, from the documents kept here;
 *  - get_org_tree: the organisation tree (the user's school);
 *  - get_next_doc_process_user: who may handle the next step of a document: the other teachers
 *    of the organisation;
 *  - doc_crt: a new document (the JSON that ReleaseDocActivity builds), kept in memory;
 *  - get_doc_list: a page of the documents of one doctype that the user sent, handles or receives
 *    (viewtype all, wait/unread: waiting for the user, done/readed: sent by the user).
 * Users and schools come from the seed.
 */
class OfficeApi {
    static final String PATH = "/api/oa/";
    private static final int PAGE_SIZE = 10;

    /** A document as sent. */
    static class Doc {
        int id, doctype, orgid;
        long sender, handler;
        String title, content, number, time;
        List<Long> users = new ArrayList<Long>();
        List<String> orgs = new ArrayList<String>();
    }

    private final StandInServer server;
    private final Map<Long, String> schools = new HashMap<Long, String>();
    private final Map<Long, String> authoritys = new HashMap<Long, String>();
    private final List<Doc> docs = new ArrayList<Doc>();

    OfficeApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            String[] k = key.split("\\.");
            if (k.length == 3 && k[0].equals("school") && k[2].equals("name")) schools.put(Long.parseLong(k[1]), seed.getProperty(key).trim());
            if (k.length == 4 && k[0].equals("oa") && k[1].equals("user") && k[3].equals("authoritys")) authoritys.put(Long.parseLong(k[2]), seed.getProperty(key).trim());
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
                answer = answer(action, server.users.get(me), q, body);
            }
        }
        byte[] data = (answer == null ? "not served by the server stand-in: " + action : answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(answer == null ? 404 : 200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static final String[][] FUNCS = {
            {"get_my_orginfo", ""},
            {"get_daiban_count", ""},
            {"get_org_tree", ""},
            {"get_next_doc_process_user", "&orgid=[orgid]&doctype=[doctype]&next_process=[next_process]&be_huiqian=[be_huiqian]"},
            {"doc_crt", ""},
            {"get_doc_list", "&doctype=[doctype]&page=[page]&viewtype=[viewtype]"},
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
        x.append("</interface>\n<item value=\"上行公文\" key=\"13\"/>\n<item value=\"下行公文\" key=\"14\"/>\n</root>\n");
        return x.toString();
    }

    private String answer(String action, StandInServer.User me, Map<String, String> q, String body) {
        if (action.equals("get_my_orginfo")) {
            String auth = authoritys.get(me.id);
            return "{\"result\":true,\"data\":{\"userid\":" + me.id + ",\"exist_subordinate\":false,\"exist_leader\":false,"
                    + "\"organizations\":[{\"orgid\":" + me.school + ",\"authoritys\":" + Web.quote(auth == null ? "" : auth) + "}]}}";
        } else if (action.equals("get_daiban_count")) {
            return "{\"result\":true,\"data\":{\"oa_inform\":\"0\",\"oa_task_rcv\":\"0\",\"oa_affaire\":\"0\",\"oa_upfile\":\""
                    + waiting(me, 13).size() + "\",\"oa_downfile\":\"" + waiting(me, 14).size() + "\",\"sys_inform\":\"0\"}}";
        } else if (action.equals("get_org_tree")) {
            return "{\"result\":true,\"data\":{\"id\":\"" + me.school + "\",\"name\":" + Web.quote(schools.get(me.school)) + ",\"children\":[]}}";
        } else if (action.equals("get_next_doc_process_user")) {
            StringBuilder out = new StringBuilder("{\"result\":true,\"totalpage\":\"1\",\"data\":[");
            for (StandInServer.User u : server.users.values()) {
                if (u.teacher && u.id != me.id && String.valueOf(u.school).equals(q.get("orgid"))) {
                    out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"_userid\":\"").append(u.id)
                            .append("\",\"_username\":").append(Web.quote(u.name)).append('}');
                }
            }
            return out.append("]}").toString();
        } else if (action.equals("doc_crt")) {
            return create(me, (Map<?, ?>) new HomeworkApi.Json(body).value());
        } else { // get_doc_list
            return list(me, (int) number(q.get("doctype")), q.get("viewtype"), Math.max(1, (int) number(q.get("page"))));
        }
    }

    private String create(StandInServer.User me, Map<?, ?> o) {
        Doc d = new Doc();
        d.sender = me.id;
        d.doctype = (int) number(String.valueOf(o.get("doctype")));
        d.orgid = (int) number(String.valueOf(o.get("fld_doc_orgid")));
        d.handler = number(String.valueOf(o.get("fld_next_process_userid")));
        d.title = String.valueOf(o.get("fld_title"));
        d.content = String.valueOf(o.get("fld_content"));
        d.number = String.valueOf(o.get("fld_papers_number"));
        for (String id : String.valueOf(o.get("fld_sendto_users")).split(",")) {
            if (server.users.containsKey(number(id))) d.users.add(number(id));
        }
        for (String id : String.valueOf(o.get("fld_sendto_orgs")).split(",")) {
            if (schools.containsKey(number(id))) d.orgs.add(id.trim());
        }
        if ((d.doctype != 13 && d.doctype != 14) || d.title.trim().isEmpty() || !server.users.containsKey(d.handler)) {
            return "{\"result\":false}";
        }
        d.id = docs.size() + 1;
        d.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        docs.add(d);
        return "{\"result\":true,\"data\":{\"docid\":\"" + d.id + "\"}}";
    }

    /** Documents of a doctype waiting for the user: to handle, or sent to the user or the user's school. */
    private List<Doc> waiting(StandInServer.User me, int doctype) {
        List<Doc> list = new ArrayList<Doc>();
        for (Doc d : docs) {
            if (d.doctype == doctype && (d.handler == me.id || d.users.contains(me.id) || d.orgs.contains(String.valueOf(me.school)))) list.add(d);
        }
        return list;
    }

    private String list(StandInServer.User me, int doctype, String viewtype, int page) {
        List<Doc> wait = waiting(me, doctype), list = new ArrayList<Doc>();
        for (int i = docs.size() - 1; i >= 0; i--) {
            Doc d = docs.get(i);
            boolean sent = d.doctype == doctype && d.sender == me.id;
            if ("all".equals(viewtype) ? sent || wait.contains(d) : String.valueOf(viewtype).startsWith("wait") ? wait.contains(d) : sent) list.add(d);
        }
        StringBuilder out = new StringBuilder("{\"result\":true,\"totalcount\":\"" + list.size() + "\",\"data\":[");
        for (Doc d : list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))) {
            StringBuilder to = new StringBuilder();
            for (long id : d.users) to.append(to.length() == 0 ? "" : ",").append(server.users.get(id).name);
            for (String id : d.orgs) to.append(to.length() == 0 ? "" : ",").append(schools.get(Long.parseLong(id)));
            if (to.length() == 0) to.append(server.users.get(d.handler).name);
            String from = schools.get((long) d.orgid);
            out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"id\":\"").append(d.id)
                    .append("\",\"title\":").append(Web.quote(d.title)).append(",\"from\":").append(Web.quote(from == null ? server.users.get(d.sender).name : from))
                    .append(",\"sendto\":").append(Web.quote(to.toString())).append(",\"sendtime\":").append(Web.quote(d.time))
                    // 11: the sender's own document (opens for editing), 12: one to handle (opens for proofreading)
                    .append(",\"status\":\"").append(d.sender == me.id ? 11 : 12).append("\"}");
        }
        return out.append("]}").toString();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
