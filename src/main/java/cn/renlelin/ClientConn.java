/*
 * Declares the Java side of a native networking layer; every method is native, so any call needs
 * the matching JNI library loaded and bound first, or Java throws UnsatisfiedLinkError. The
 * methods cover setup and teardown, login and logout, foreground and network-change notices, web
 * queries, file transfers with cancel calls keyed by task id or cookie, and status queries. The
 * class has no Java fields.
 */
package cn.renlelin;

public class ClientConn {
    public native void NetInit(String dataPath, String appVersion, String deviceId, String osVersion, String serverAddress, String extra);
    public native void NetUnInit();
    public native void NetLogin(String account, String password);
    public native void NetLogout();
    public native void NetOnForeground(boolean foreground);
    public native void NetOnNetworkChange();
    public native String NetQueryWebApi(String url, String params);
    public native int NetGetWebPage(String url, String params, String savePath);
    public native int NetDownloadWebFile(String url, String savePath, String fileName, long totalSize, String fileMd5);
    public native String NetQueryWebUrl(String url, String userSession);
    public native int NetUploadFile(String localFilePath, String url);
    public native int NetSendHttpTask(String url, String method, String headers, String data);
    /**
     * The taskId passed here is the same kind of id that NetCancelDownload and NetCancelUpload
     * take.
     */
    public native int NetSendTask(int taskId,  int type, byte[] data, int dataLength, String cookie);
    public native void NetCancelDownload(int taskId);
    public native void NetCancelUpload(int taskId, String cookie);
    public native void NetCancelLogin();

    public native int NetGetNetworkStatus();
    public native String NetGetSessionKey();
    public native String NetGetServerTime();
}
