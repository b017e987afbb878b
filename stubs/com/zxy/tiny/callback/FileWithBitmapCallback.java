// Stand-in for Tiny's (com.zxy.android:tiny) callback: success, the compressed bitmap and file.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile);
}
