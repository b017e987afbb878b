// Stand-in for CameraContainer (com.linj.camera), a camera preview-and-shoot view. The camera
// device is not rebuilt here: this is a plain view, and taking a picture reports the camera as
// unusable through the "com.camerabroken" broadcast that the camera screen listens for.
package com.linj.camera.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class CameraContainer extends FrameLayout {

    public interface TakePictureListener {
        /** After a shot; bm is the picture (null when none was taken). */
        void onTakePictureEnd(Bitmap bm);

        void onAnimtionEnd(Bitmap bm, boolean isVideo);
    }

    /** Where the last picture was saved. */
    public static class DataHandler {
        public String filename;
    }

    public DataHandler mDataHandler = new DataHandler();

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void takePicture(TakePictureListener listener) {
        getContext().sendBroadcast(new Intent("com.camerabroken"));
        if (listener != null) {
            listener.onTakePictureEnd(null);
        }
    }

    /** Drops the last picture. */
    public void deleteCamera() {
        if (mDataHandler.filename != null) {
            new File(mDataHandler.filename).delete();
            mDataHandler.filename = null;
        }
    }

    public void switchCamera() {
    }

    /** Reopens the preview (there is none in this stand-in). */
    public void updataCamera() {
    }
}
