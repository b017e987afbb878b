// Stand-in for Tiny's (com.zxy.android:tiny) batch callback: success, and the compressed bitmaps
// and files in the order of the sources.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapBatchCallback {
    void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile);
}
