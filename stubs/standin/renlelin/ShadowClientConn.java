/*
 * Robolectric shadow that answers ClientConn's native calls over HTTP to the server whose address
 * NetInit stores, and keeps that address, the login's session key and a cache of web-config
 * answers in static fields, which the resetter, login and logout clear. Requests made before
 * NetInit fail as IOExceptions and come back as failure values. Login, download and upload run on
 * threads of their own and report back by calling the named callback methods on the shadowed
 * object through reflection, skipping any callback the object lacks. Login and logout also hand
 * the new session, or null, to ShadowClsNet. An upload stays in the task map until it ends or
 * NetCancelUpload removes it; a cancelled upload stops before its next file and sends no final
 * callback.
 */
package standin.renlelin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cn.renlelin.ClientConn;

/**
 * Stand-in for the maker's native networking library (libClientConn, the JNI methods of
 * cn.renlelin.ClientConn), as a Robolectric shadow. Only the natives that the app's jobs call are
 * implemented; they talk HTTP to the server stand-in (stubs/server) at the address handed to
 * NetInit. Results that the native library reports asynchronously are delivered, as its JNI
 * callbacks would be, by calling OnLoginResult / OnTaskResult / OnTaskProgress / OnUploadFileFinish on the Java
 * object (looked up by name, like GetMethodID).
 */
@Implements(ClientConn.class)
public class ShadowClientConn {

    @RealObject
    private ClientConn realConn;

    static String server;
    static String sessionKey;
    private static final Map<String, String> webConfig = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger taskIds = new AtomicInteger(1000);
    private static final Map<Integer, Thread> tasks = new ConcurrentHashMap<Integer, Thread>();

    @Resetter
    public static void reset() {
        server = null;
        sessionKey = null;
        webConfig.clear();
        tasks.clear();
    }

    @Implementation
    protected void NetInit(String dataPath, String appVersion, String deviceId, String osVersion,
                           String serverAddress, String extra) {
        server = serverAddress;
    }

    @Implementation
    protected void NetLogin(final String account, final String password) {
        new Thread(new Runnable() {
            public void run() {
                int result = 0;
                String key = null;
                long userid = 0;
                try {
                    Properties answer = new Properties();
                    answer.load(new StringReader(get("/login?account=" + enc(account) + "&password=" + enc(password))));
                    result = Integer.parseInt(answer.getProperty("result", "0"));
                    if (result == 1) {
                        key = answer.getProperty("sessionkey");
                        userid = Long.parseLong(answer.getProperty("userid"));
                        sessionKey = key;
                        webConfig.clear();
                        ShadowClsNet.follow(key);
                    }
                } catch (IOException e) {
                    result = 0;
                }
                callback("OnLoginResult", new Class<?>[]{int.class, String.class, long.class}, result, key, userid);
            }
        }, "ClientConn-login").start();
    }

    @Implementation
    protected void NetLogout() {
        if (sessionKey != null) {
            try {
                get("/logout?sessionkey=" + enc(sessionKey));
            } catch (IOException e) {
            }
        }
        sessionKey = null;
        webConfig.clear();
        ShadowClsNet.follow(null);
    }

    /** Web 接口地址模板（模块、动作），来自服务器下发的 Web 配置。 */
    @Implementation
    protected String NetQueryWebApi(String module, String action) {
        return config("api", module + "." + action);
    }

    /** Web 配置中的一项（段、键）。 */
    @Implementation
    protected String NetQueryWebUrl(String section, String key) {
        return config("config", section + "." + key);
    }

    @Implementation
    protected String NetGetSessionKey() {
        return sessionKey;
    }

    @Implementation
    protected String NetGetServerTime() {
        try {
            return get("/time").trim();
        } catch (IOException e) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    /** 同步 HTTP 请求，返回应答正文里的整数（没有则为 HTTP 状态码）。 */
    @Implementation
    protected int NetSendHttpTask(String url, String method, String headers, String data) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (data != null && data.length() > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(data.getBytes("UTF-8"));
            }
            int code = c.getResponseCode();
            String body = code == 200 ? new String(readAll(c.getInputStream()), "UTF-8").trim() : "";
            try {
                return Integer.parseInt(body);
            } catch (NumberFormatException e) {
                return code;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /** 下载 url 到 fileName（完整路径），结束时回调 OnTaskResult(任务号, 1 成功/0 失败, userData)。 */
    @Implementation
    protected int NetDownloadWebFile(final String url, String savePath, final String fileName,
                                     long totalSize, final String userData) {
        final int taskId = taskIds.incrementAndGet();
        new Thread(new Runnable() {
            public void run() {
                callback("OnTaskResult", new Class<?>[]{int.class, int.class, String.class}, taskId, download(url, fileName) ? 1 : 0, userData);
            }
        }, "ClientConn-download").start();
        return taskId;
    }

    /**
     * 上传文件。files 是一个描述文件的 JSON 对象或数组（每项的 filename 是本地文件路径）；
     * 每个文件送出后回调 OnTaskProgress(任务号, 文件大小, 送出的数据量, userData)，
     * 上传完回调 OnUploadFileFinish(任务号, 文件名, 服务器给的资源号, userData)，
     * 全部传完（未取消）回调 OnUploadTaskFinish(任务号, 1 全部成功/0, userData)。
     */
    @Implementation
    protected int NetUploadFile(final String files, final String userData) {
        final int taskId = taskIds.incrementAndGet();
        Thread t = new Thread(new Runnable() {
            public void run() {
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("\"filename\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(files);
                int result = 1;
                while (m.find() && tasks.containsKey(taskId)) {
                    String path = m.group(1).replace("\\/", "/");
                    String resid = "";
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(base() + "/upload?sessionkey="
                                + enc(sessionKey) + "&name=" + enc(new File(path).getName())).openConnection();
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        InputStream in = new FileInputStream(path);
                        byte[] data = readAll(in);
                        c.getOutputStream().write(data);
                        in.close();
                        callback("OnTaskProgress", new Class<?>[]{int.class, long.class, long.class, String.class},
                                taskId, (long) data.length, (long) data.length, userData);
                        if (c.getResponseCode() == 200) {
                            resid = new String(readAll(c.getInputStream()), "UTF-8").trim();
                        }
                    } catch (IOException e) {
                        resid = "";
                    }
                    callback("OnUploadFileFinish", new Class<?>[]{int.class, String.class, String.class, String.class},
                            taskId, path, resid, userData);
                    result = resid.isEmpty() ? 0 : result;
                }
                if (tasks.remove(taskId) != null) {
                    callback("OnUploadTaskFinish", new Class<?>[]{int.class, int.class, String.class}, taskId, result, userData);
                }
            }
        }, "ClientConn-upload");
        tasks.put(taskId, t);
        t.start();
        return taskId;
    }

    @Implementation
    protected void NetCancelUpload(int taskId, String cookie) {
        tasks.remove(taskId);
    }

    private String config(String kind, String key) {
        String cacheKey = kind + ":" + key;
        String value = webConfig.get(cacheKey);
        if (value != null) {
            return value;
        }
        try {
            int dot = key.indexOf('.');
            value = get("/webconfig?kind=" + kind + "&section=" + enc(key.substring(0, dot))
                    + "&key=" + enc(key.substring(dot + 1)) + "&sessionkey=" + enc(sessionKey == null ? "" : sessionKey));
            webConfig.put(cacheKey, value);
            return value;
        } catch (IOException e) {
            return "";
        }
    }

    private void callback(String name, Class<?>[] types, Object... args) {
        try {
            realConn.getClass().getMethod(name, types).invoke(realConn, args);
        } catch (NoSuchMethodException e) {
            // the Java side does not take this callback
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    private static String base() {
        return "http://" + server;
    }

    static String get(String pathAndQuery) throws IOException {
        return new String(fetch(pathAndQuery), "UTF-8");
    }

    /** 服务器替身对 pathAndQuery 的应答正文；不是 200 时抛 IOException。 */
    static byte[] fetch(String pathAndQuery) throws IOException {
        if (server == null) {
            throw new IOException("NetInit has not been called");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base() + pathAndQuery).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        if (c.getResponseCode() != 200) {
            throw new IOException("HTTP " + c.getResponseCode() + " " + pathAndQuery);
        }
        return readAll(c.getInputStream());
    }

    /** 把 url 的应答（200）存到 fileName（完整路径）；失败返回 false。 */
    static boolean download(String url, String fileName) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                return false;
            }
            byte[] data = readAll(c.getInputStream());
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
