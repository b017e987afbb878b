package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.velnora.cb.business_proto.ClientConnIM;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in (StandInServer): the accounts. Web actions: the register page
 * (mobile/me_user_register, a form that makes the account and then has the page log it in through
 * javaScriptInterface.onLogin), resetting a forgotten password (mobile/reset_password), deleting an
 * account (mobile/unreg_send_verification_code, mobile/unreg_check_verification_code,
 * api-gate-private-account/UnRegistAccount), the page that binds a platform login to an account
 * (bind/bind_national_id, which hands a login token back through bindSuccessAndroid), and the
 * phone check of the old native library (/lnet/mobile: how many accounts have the phone). Long
 * link: the code for binding or changing the phone (1/202), its check (1/203) and the new phone
 * (1/204). Every code is texted through StandInServer.newCaptcha, which prints and keeps it;
 * a token names the phone that a code went to.
 */
final class AccountApi {
    static final Set<String> PATHS = new HashSet<String>(Arrays.asList("/api/mobile/me_user_register",
            "/api/mobile/reset_password", "/api/mobile/unreg_send_verification_code",
            "/api/mobile/unreg_check_verification_code", "/api/api-gate-private-account/UnRegistAccount",
            "/api/bind/bind_national_id", "/lnet/mobile"));

    private final StandInServer server;
    /** token -> the phone its code was texted to */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** tokens whose code was entered, and users who entered the code to delete their account */
    private final Set<String> verified = ConcurrentHashMap.newKeySet();

    AccountApi(StandInServer server) {
        this.server = server;
    }

    void serve(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if ("POST".equals(ex.getRequestMethod()) && !path.endsWith("UnRegistAccount")) {
            q = Web.query(new String(Web.readAll(ex.getRequestBody()), "UTF-8"));
        }
        String reply;
        synchronized (server) {
            if (path.equals("/lnet/mobile")) {
                reply = "" + accountsWith(q.get("phone"));
            } else if (path.endsWith("me_user_register")) {
                reply = "POST".equals(ex.getRequestMethod()) ? register(q) : registerPage(q);
            } else if (path.endsWith("reset_password")) {
                reply = resetPassword(q);
            } else if (path.endsWith("unreg_send_verification_code")) {
                boolean known = accountsWith(q.get("phone")) > 0;
                reply = "{\"ret\":200,\"data\":{\"result\":" + (known ? 1 : 0) + ",\"msg\":" + Web.quote(known ? texted(q.get("phone")) : "") + "}}";
            } else if (path.endsWith("unreg_check_verification_code")) {
                StandInServer.User u = server.users.get(Long.parseLong(q.get("userid")));
                boolean ok = u != null && q.get("phone").equals(u.phone) && codeFor(q.get("token"), q.get("phone"), q.get("code"));
                if (ok) verified.add("unreg:" + u.id);
                reply = "{\"ret\":200,\"data\":{\"result\":" + (ok ? 1 : 0) + "}}";
            } else if (path.endsWith("UnRegistAccount")) {
                Map<String, String> form = Web.form(ex);
                boolean ok = form.get("userid").equals(form.get("operatorid")) && verified.remove("unreg:" + form.get("userid"));
                if (ok) server.remove(Long.parseLong(form.get("userid")));
                reply = "{\"result\":" + (ok ? 1 : 0) + "}";
            } else {
                reply = "POST".equals(ex.getRequestMethod()) ? bind(q) : bindPage(q);
            }
        }
        byte[] data = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", (reply.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** 1/202, 1/203, 1/204 of user me. */
    byte[] answer(StandInServer.User me, int cmd, byte[] body) throws InvalidProtocolBufferException {
        if (cmd == 202) {
            ClientConnIM.GetPhoneCaptchaRequest req = ClientConnIM.GetPhoneCaptchaRequest.parseFrom(body);
            boolean free = req.getPhoneNo().equals(me.phone) || accountsWith(req.getPhoneNo()) == 0;
            return ClientConnIM.GetPhoneCaptchaResponse.newBuilder().setResultValue(free ? 1 : 3)
                    .setToken(free ? texted(req.getPhoneNo()) : "").build().toByteArray();
        }
        if (cmd == 203) {
            ClientConnIM.VerifyPhoneCaptchaRequest req = ClientConnIM.VerifyPhoneCaptchaRequest.parseFrom(body);
            boolean ok = codeFor(req.getToken(), req.getPhoneNo(), req.getCode());
            if (ok) verified.add(req.getToken());
            return ClientConnIM.VerifyPhoneCaptchaResponse.newBuilder().setResultValue(ok ? 1 : 2).build().toByteArray();
        }
        ClientConnIM.SetBindedPhoneRequest req = ClientConnIM.SetBindedPhoneRequest.parseFrom(body);
        boolean ok = verified.contains(req.getToken()) && codeFor(req.getToken(), req.getPhoneNo(), req.getCaptcha())
                && accountsWith(req.getPhoneNo()) == 0;
        if (ok) me.phone = req.getPhoneNo();
        return ClientConnIM.SetBindedPhoneResponse.newBuilder().setResultValue(ok ? 1 : 3).build().toByteArray();
    }

    private int accountsWith(String phone) {
        int n = 0;
        for (StandInServer.User u : server.users.values()) if (phone != null && phone.equals(u.phone)) n++;
        return n;
    }

    /** Texts a new code to phone; returns the token that names it. */
    private String texted(String phone) {
        server.newCaptcha(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    private boolean codeFor(String token, String phone, String code) {
        return phone != null && phone.equals(tokens.get(token)) && code != null && code.equals(server.captcha(phone));
    }

    private String registerPage(Map<String, String> q) {
        return page("注册", "<form method=\"post\" action=\"/api/mobile/me_user_register\">"
                + hidden("phone", q.get("phone")) + hidden("code", q.get("code")) + hidden("identity", q.get("identity"))
                + "<p>手机号码：" + html(q.get("phone")) + "</p><p>姓名 <input name=\"name\"></p>"
                + "<p>密码 <input type=\"password\" name=\"password\"></p><input type=\"submit\" value=\"注册\"></form>");
    }

    /** Makes the account of a phone whose texted code was entered; the page then logs it in. */
    private String register(Map<String, String> q) {
        String phone = q.get("phone"), password = q.get("password"), name = q.get("name");
        String error = !String.valueOf(q.get("code")).equals(server.captcha(phone)) ? "验证码错误"
                : accountsWith(phone) > 0 ? "该手机号码已注册"
                : name == null || name.trim().isEmpty() ? "请填写姓名"
                : password == null || !password.matches("[0-9a-zA-Z]{6,20}") ? "密码为6-20位字母和数字" : null;
        if (error != null) {
            return page("注册", "<p>" + error + "</p><script>javaScriptInterface.error(" + Web.quote(error) + ")</script>");
        }
        StandInServer.User u = new StandInServer.User();
        u.id = server.users.isEmpty() ? 10001 : ((java.util.TreeMap<Long, StandInServer.User>) server.users).lastKey() + 1;
        u.account = phone;
        u.phone = phone;
        u.password = password;
        u.name = name.trim();
        u.teacher = "2".equals(q.get("identity"));
        server.users.put(u.id, u);
        return page("注册成功", "<p>注册成功，账号 " + u.id + "</p><script>javaScriptInterface.onLogin("
                + Web.quote(phone) + "," + Web.quote(password) + ")</script>");
    }

    private String resetPassword(Map<String, String> q) {
        String phone = q.get("phone"), password = q.get("password");
        StandInServer.User found = null;
        for (StandInServer.User u : server.users.values()) {
            if (phone.equals(u.phone) && (q.get("userid") == null || q.get("userid").isEmpty() || q.get("userid").equals("" + u.id))) found = u;
        }
        String error = found == null ? "该手机号码尚未注册" : !q.get("code").equals(server.captcha(phone)) ? "验证码错误" : null;
        if (error == null) found.password = password;
        return "{\"ret\":200,\"data\":{\"result\":" + (error == null ? 1 : 0) + ",\"msg\":" + Web.quote(error == null ? "密码修改成功" : error) + "}}";
    }

    private String bindPage(Map<String, String> q) {
        StringBuilder platform = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) platform.append(hidden(e.getKey(), e.getValue()));
        return page("绑定账号", "<p>" + html(q.get("name")) + " " + html(q.get("orgName")) + "</p>"
                + "<form method=\"post\" action=\"/api/bind/bind_national_id\">" + platform
                + "<p>账号 <input name=\"account\"></p><p>密码 <input type=\"password\" name=\"password\"></p>"
                + "<input type=\"submit\" value=\"绑定\"></form>");
    }

    /** Checks the account's password and hands the app a login token (a session) for it. */
    private String bind(Map<String, String> q) throws IOException {
        Properties login = new Properties();
        login.load(new java.io.StringReader(server.login(q.get("account"), q.get("password"))));
        if (!"1".equals(login.getProperty("result"))) {
            return page("绑定账号", "<p>账号或密码错误</p>");
        }
        StandInServer.User u = server.users.get(Long.parseLong(login.getProperty("userid")));
        String phone = u.phone == null || u.phone.isEmpty() ? q.get("account") : u.phone;
        return page("绑定成功", "<p>" + html(q.get("name")) + " 已绑定账号 " + u.id + "</p><script>javaScriptInterface.bindSuccessAndroid("
                + Web.quote(phone) + "," + Web.quote(q.get("password")) + "," + Web.quote(login.getProperty("sessionkey")) + ")</script>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + html(name) + "\" value=\"" + html(value) + "\">";
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
