/*
 * Connects the app to its server over two paths: a framed TCP long link in MarsWrapple and the
 * inherited web-side calls of ClientConnImp, both of which hand their results to MarsControl.
 * serverAddress reads host:port from assets/server.properties for the native init, while the long
 * link takes its address from the web configuration. A long-link send therefore only connects once
 * the web side is configured and a sessionKey exists. All long-link writes run on one daemon
 * sender thread that connects lazily, and each connection's reader thread matches replies to a
 * shared pending map by task id.
 */
package com.velnora.cb.usemars;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import cn.renlelin.ClientConn;

/**
 * 与平台的两条通道：
 * MarsWrapple 是长连接（protobuf 任务：模块号 group、命令号 cmd、数据），应答与推送交给 MarsControl 解析后经
 * EventBus 送到界面；ClientConnImp 是 Web 一侧（cn.renlelin.ClientConn 的 native 方法：Web 配置、Web 接口地址、
 * 上传下载、服务器时间、登录）。
 * 服务器地址不写在代码里，读 assets/server.properties（server=host:port），系统属性 server.port 可覆盖端口（测试用）。
 */
public class MarsWrapper {

    private static final String TAG = "MarsWrapper";

    /** 服务器地址 host:port，来自 assets/server.properties。 */
    public static String serverAddress(Context context) {
        // If the context is null or the asset cannot be read, the default stays in place and only
        // the IOException is logged.
        String address = "";
        if (context != null) {
            try {
                InputStream in = context.getAssets().open("server.properties");
                Properties p = new Properties();
                p.load(in);
                in.close();
                // Trimmed so stray spaces around host:port in the file never reach the native
                // init.
                address = p.getProperty("server", "").trim();
            } catch (IOException e) {
                Log.e(TAG, "server.properties: " + e.getMessage());
            }
        }
        // The override replaces everything after the last colon, e.g. host:8000 with server.port
        // 9000 becomes host:9000. It is skipped when the address has no colon or starts with one,
        // because lastIndexOf must be above 0.
        String port = System.getProperty("server.port");
        if (port != null && address.lastIndexOf(':') > 0) {
            address = address.substring(0, address.lastIndexOf(':') + 1) + port;
        }
        return address;
    }

    /**
     * 长连接。帧格式（自定，双向相同）：int group, int cmd, int taskId, int result, int length, byte[length]。
     * 客户端发出的任务 taskId > 0，服务器按 taskId 应答；taskId 为 0 的是服务器推送。
     * group 0 为连接自身：cmd 2 认证(sessionKey)，cmd 3 前后台，cmd 4 退出登录，cmd 5 被踢下线（推送）。
     */
    public static class MarsWrapple {

        /**
         * Every field is static, so all callers share one connection, one sender thread and one
         * task table no matter which instance they use.
         */
        private static MarsWrapple singleton;
        private static Context context;
        private static Class<?> frontClass;
        /** 已登记界面生命周期回调的 Application（换了 Application 就重新登记）。 */
        private static Application callbacksRegistered;

        /**
         * Set by the sender thread in connect; cleared by close or by the reader whose own socket
         * ended.
         */
        private static Socket socket;
        private static DataOutputStream out;
        /**
         * One thread runs connect, writeFrame and close in order, so frames from different tasks
         * never interleave on the stream; as a daemon it does not keep the process alive.
         */
        private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "mars-sender");
                t.setDaemon(true);
                return t;
            }
        });
        /**
         * Incremented before use, so the first id is 1 and ids stay above 0, leaving 0 for server
         * pushes.
         */
        private static final AtomicInteger taskIds = new AtomicInteger(0);
        /**
         * Tasks awaiting a reply; filled by send, emptied by the reader on reply or by fail, and
         * touched from caller, sender and reader threads.
         */
        private static final Map<Integer, Task> pending = new ConcurrentHashMap<Integer, Task>();

        /** 一个已发出、等待应答的任务。 */
        static class Task {
            int group, cmd;
            String userData;
            Class<?> cls;
            /** 写出这个任务的连接（还没写出时为 null）。 */
            volatile Socket link;
        }

        public static synchronized MarsWrapple getSingleton() {
            if (singleton == null) {
                singleton = new MarsWrapple();
            }
            return singleton;
        }

        static Context getContext() {
            // Until marsInit stores a context, OverallSituation.isACTIVITY is returned instead.
            return context != null ? context : OverallSituation.isACTIVITY;
        }

        /** 当前在前台的界面类。 */
        static Class<?> getFrontClass() {
            return frontClass;
        }

        /** 发出请求的界面：调用栈上最近的本应用界面类（内部类取其外部类）；找不到时为前台界面。 */
        static Class<?> askingClass() {
            // Frames run from the innermost call outward, so the first activity found is the
            // closest caller; android.* frames are skipped without a lookup.
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                String name = e.getClassName();
                if (name.startsWith("android.")) continue;
                // A nested name such as Foo$1 loads Foo, so an anonymous listener inside an
                // activity resolves to that activity.
                int inner = name.indexOf('$');
                try {
                    // Passing false loads the class without running its static initializers; names
                    // the loader cannot find are skipped.
                    Class<?> c = Class.forName(inner < 0 ? name : name.substring(0, inner), false, MarsWrapple.class.getClassLoader());
                    if (Activity.class.isAssignableFrom(c)) return c;
                } catch (ClassNotFoundException ignored) {
                }
            }
            return frontClass;
        }

        public static void marsInit(Context ctx) {
            // The application context is kept when available so no activity is held in the static
            // field.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            if (ctx instanceof Activity) {
                frontClass = ctx.getClass();
            }
            // Registers once per Application instance; repeated marsInit calls with the same app
            // add no second set of callbacks.
            if (callbacksRegistered != context && context instanceof Application) {
                callbacksRegistered = (Application) context;
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, Bundle b) {
                        frontClass = a.getClass();
                        // A created TopActivity calls handOnMyInfo and then onHomeCreated on
                        // MarsControl.
                        if (a instanceof TopActivity) {
                            MarsControl.getSingleton().handOnMyInfo();
                            MarsControl.getSingleton().onHomeCreated();
                        }
                    }
                    public void onActivityStarted(Activity a) { }
                    public void onActivityResumed(Activity a) { frontClass = a.getClass(); }
                    public void onActivityPaused(Activity a) { }
                    public void onActivityStopped(Activity a) { }
                    public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    public void onActivityDestroyed(Activity a) { }
                });
            }
        }

        /** 断开长连接，丢弃未完成的任务。 */
        public static void marsUnit() {
            // close is queued behind any writes already on the sender thread, while pending is
            // cleared at once on the caller's thread; replies to tasks still queued then find no
            // entry and are ignored.
            sender.execute(new Runnable() {
                public void run() {
                    close();
                }
            });
            pending.clear();
        }

        public static void onForeground(final boolean foreground) {
            // Group 0, cmd 3, one-byte body: 1 for foreground, 0 for background. No receiver class
            // is given, so its outcome reaches onTaskEnd with null.
            send(0, 3, new byte[]{(byte) (foreground ? 1 : 0)}, null, null);
        }

        /**
         * 发出一个任务。返回任务号（> 0）；没有登录（没有 sessionKey）时返回 -1。
         * 应答到达后由 MarsControl 按 group、cmd 解析，发给发出请求的界面。
         */
        public static int marsSend(int group, int cmd, byte[] data, int length, String userData) {
            // Checked before any id is taken; without it send would still queue the task and
            // connect would fail it later.
            if (MarsControl.getSingleton().sessionKey == null) {
                return -1;
            }
            // Only the first length bytes are sent, so a larger buffer may be passed; a length
            // beyond data.length throws IndexOutOfBoundsException on the caller's thread.
            byte[] body = new byte[length];
            System.arraycopy(data, 0, body, 0, length);
            // receiverOf picks the class MarsControl delivers the reply to, given the caller
            // askingClass found.
            return send(group, cmd, body, userData,
                    MarsControl.getSingleton().receiverOf(group, cmd, userData, askingClass()));
        }

        public void sendLogoutCmd() {
            // Group 0, cmd 4, empty body, tagged "logout" as user data so its outcome can be told
            // apart.
            send(0, 4, new byte[0], "logout", null);
        }

        static int send(final int group, final int cmd, final byte[] body, String userData, Class<?> cls) {
            final Task task = new Task();
            task.group = group;
            task.cmd = cmd;
            task.userData = userData;
            task.cls = cls;
            // The entry exists before the task is queued, so a reply can never arrive ahead of it.
            final int taskId = taskIds.incrementAndGet();
            pending.put(taskId, task);
            sender.execute(new Runnable() {
                public void run() {
                    try {
                        // Reconnects on the first send after a disconnect; without an address or
                        // sessionKey the task is failed rather than left waiting.
                        if (socket == null && !connect()) {
                            fail(taskId);
                            return;
                        }
                        // Recorded before the write so this socket's reader fails the task if the
                        // connection ends before a reply.
                        task.link = socket;
                        writeFrame(group, cmd, taskId, 0, body);
                    } catch (IOException e) {
                        Log.e(TAG, "marsSend " + group + "/" + cmd + ": " + e.getMessage());
                        // A failed write drops the connection so the next send reconnects, and
                        // this task is reported at once.
                        close();
                        fail(taskId);
                    }
                }
            });
            // Returned before the frame is written; the outcome comes later through onTaskEnd.
            return taskId;
        }

        /**
         * remove makes a failure and a reply exclusive: whichever removes the entry first reports,
         * the other finds null. Failures report result 0 with a null body.
         */
        private static void fail(int taskId) {
            Task task = pending.remove(taskId);
            if (task != null) {
                MarsControl.getSingleton().onTaskEnd(task.group, task.cmd, 0, null, task.userData, task.cls);
            }
        }

        /**
         * Five big-endian ints then the body, e.g. a 3-byte body makes a 23-byte frame; flush
         * sends it immediately.
         */
        private static void writeFrame(int group, int cmd, int taskId, int result, byte[] body) throws IOException {
            out.writeInt(group);
            out.writeInt(cmd);
            out.writeInt(taskId);
            out.writeInt(result);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        /** 按 Web 配置里的长连接地址连上服务器，并用 sessionKey 认证。在发送线程里调用。 */
        private static boolean connect() throws IOException {
            // Taken from the web configuration, not server.properties, so the web side must be
            // initialised first.
            String address = ClientConnImp.getSingleton().NetQueryWebConfig("longlink", "address");
            String sessionKey = MarsControl.getSingleton().sessionKey;
            // With no address, no colon or no sessionKey the caller fails the task without opening
            // a socket.
            if (address == null || address.lastIndexOf(':') < 0 || sessionKey == null) {
                return false;
            }
            int i = address.lastIndexOf(':');
            final Socket s = new Socket();
            // Splits at the last colon; a refusal or the 10000 ms timeout throws IOException,
            // which send handles by closing and failing the task.
            s.connect(new InetSocketAddress(address.substring(0, i), Integer.parseInt(address.substring(i + 1))), 10000);
            final DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            byte[] key = sessionKey.getBytes("UTF-8");
            // Authentication frame: group 0, cmd 2, task id 0, result 0, then the UTF-8
            // sessionKey.
            out.writeInt(0);
            out.writeInt(2);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(key.length);
            out.write(key);
            out.flush();
            // Published only after the auth frame is flushed, so no task frame can precede it on
            // this connection.
            socket = s;
            // Each reader holds its own socket and stream, so a stale reader never touches a newer
            // connection.
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    read(s, in);
                }
            }, "mars-reader");
            reader.setDaemon(true);
            reader.start();
            return true;
        }

        private static void read(Socket s, DataInputStream in) {
            try {
                while (true) {
                    int group = in.readInt();
                    int cmd = in.readInt();
                    int taskId = in.readInt();
                    int result = in.readInt();
                    // The length field sizes the buffer and readFully waits for exactly that many
                    // bytes, keeping frames aligned; end of stream or a closed socket ends the
                    // loop via IOException.
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (taskId == 0) {
                        MarsControl.getSingleton().onPush(group, cmd, body);
                    } else {
                        // A reply whose task was already failed or cleared is dropped; group and
                        // cmd are taken from the frame, not the stored task.
                        Task task = pending.remove(taskId);
                        if (task != null) {
                            MarsControl.getSingleton().onTaskEnd(group, cmd, result, body, task.userData, task.cls);
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "long link closed: " + e.getMessage());
            }
            // Clears socket only if it is still this reader's connection, under the same class
            // lock as close, so a newer connection survives.
            synchronized (MarsWrapple.class) {
                if (socket == s) {
                    socket = null;
                }
            }
            // 在这条连接上写出、还没有应答的任务不会再有应答；还在排队的任务留给下一条连接
            for (Map.Entry<Integer, Task> e : pending.entrySet()) {
                if (e.getValue().link == s) {
                    fail(e.getKey());
                }
            }
        }

        /**
         * Closing the socket also makes its blocked reader throw, which then fails the tasks
         * linked to it.
         */
        private static synchronized void close() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                socket = null;
            }
        }
    }

    /**
     * Web 一侧：cn.renlelin.ClientConn 的 native 方法（由原生库实现），加上调用方使用的几个包装。
     * 原生库在登录有结果时回调 OnLoginResult。
     */
    public static class ClientConnImp extends ClientConn {

        private static ClientConnImp singleton;

        /** 扫码登录已经做过初始化（QRcodeScanActivity 用）。 */
        public Boolean isManual = false;

        public static synchronized ClientConnImp getSingleton() {
            if (singleton == null) {
                singleton = new ClientConnImp();
            }
            return singleton;
        }

        /** 调用方的形式：服务地址、数据目录、设备号、版本、设备信息、系统类型、客户端类型。 */
        public void NetInit(String serviceUrl, String dataPath, String deviceId, String appVersion,
                            String deviceInfo, String osType, String clientType) {
            // Maps the seven-argument form onto the six-argument inherited call, taking the
            // address from serverAddress and joining the types, e.g. "android" and "1" become
            // "android,1".
            NetInit(dataPath, appVersion, deviceId, deviceInfo,
                    serverAddress(MarsWrapple.getContext()), osType + "," + clientType);
        }

        /** Web 配置中某一项（如 client_data/citys 的下载地址，longlink/address 长连接地址）。 */
        public String NetQueryWebConfig(String section, String key) {
            return NetQueryWebUrl(section, key);
        }

        public int NetDownloadWebFile(String url, String savePath, String fileName, long totalSize,
                                      String fileMd5, String userData) {
            return NetDownloadWebFile(url, savePath, fileName, totalSize, userData);
        }

        /** 用账号和登录令牌（先前登录得到的 sessionKey）登录，结果同 NetLogin。 */
        public void NetLoginByToken(String account, String token, int osType, int clientType) {
            // Stored before the login call so the account is already set whenever onLoginResult
            // runs.
            MarsControl.getSingleton().account = account;
            NetLogin(account, token);
        }

        /** 请求短信验证码，返回 1 已发送，2 超出条数，3 失败。 */
        public int NetGetCaptcha(String phone, int type) {
            // Without an API URL it returns 3 and sends nothing; otherwise placeholders are
            // filled, e.g. phone 555 and type 1 turn a=[phone]&b=[type] into a=555&b=1.
            String url = NetQueryWebApi("client_api", "get_captcha");
            if (url == null || url.length() == 0) {
                return 3;
            }
            return NetSendHttpTask(url.replace("[phone]", phone).replace("[type]", "" + type), "GET", "", "");
        }

        public boolean NetSendCaptcha(String phone, String code) {
            String url = NetQueryWebApi("client_api", "check_captcha");
            if (url == null || url.length() == 0) {
                return false;
            }
            // Only a task result of 1 counts as a correct code; a missing URL gives false.
            return NetSendHttpTask(url.replace("[phone]", phone).replace("[code]", code), "GET", "", "") == 1;
        }

        /** 原生库回调：登录结果。result 1 成功，2 密码错误，3 账号不存在，其他为失败。 */
        public void OnLoginResult(int result, String sessionKey, long userid) {
            // Each callback below forwards its arguments unchanged to the matching MarsControl
            // method.
            MarsControl.getSingleton().onLoginResult(result, sessionKey, userid);
        }

        /** 原生库回调：下载结束，result 1 成功。 */
        public void OnTaskResult(int taskId, int result, String userData) {
            MarsControl.getSingleton().onFileTaskEnd(taskId, result, userData);
        }

        /** 原生库回调：上传的进度，finishSize 为这次送出的数据量。 */
        public void OnTaskProgress(int taskId, long allSize, long finishSize, String userData) {
            MarsControl.getSingleton().onTaskProgress(taskId, allSize, finishSize);
        }

        /** 原生库回调：一个文件上传结束，fileResid 为服务器给的资源号（失败为空）。 */
        public void OnUploadFileFinish(int taskId, String fileName, String fileResid, String userData) {
            MarsControl.getSingleton().onUploadFileFinish(taskId, fileName, fileResid, userData);
        }

        /** 原生库回调：一次上传（NetUploadFile 的全部文件）结束，result 1 为全部成功。 */
        public void OnUploadTaskFinish(int taskId, int result, String userData) {
            MarsControl.getSingleton().onUploadTaskFinish(taskId, result, userData);
        }
    }
}
