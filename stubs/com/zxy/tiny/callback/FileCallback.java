// Stand-in for Tiny's (com.zxy.android:tiny) callback: success and the compressed file's path.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
