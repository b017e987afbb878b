// Stand-in for BGAQRCode-Android's QRCodeView (cn.bingoogolapple:bga-qrcode-core): a camera
// preview (android.hardware.Camera) with a scan box; while spotting, preview frames go to the
// subclass's processData on a background thread, and a decoded text goes to the Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        /** A code was read; spotting stops until startSpot() is called again. */
        void onScanQRCodeSuccess(String result);

        /** The preview turned dark (true) or light again (false). */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Average preview luma below which the scene counts as dark. */
    private static final int DARK_LUMA = 60;

    protected Delegate mDelegate;
    protected ScanBoxView mScanBoxView;
    private final SurfaceView mPreview;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mSpotting;
    private boolean mDecoding;
    private Boolean mIsDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The scan box here takes no settings from attrs; the library's QRCodeView reads its qrcv_
        // attributes from attrs to style the box.
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(View.GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the back camera and starts the preview (no decoding yet). */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    break;
                }
            }
            mCamera = Camera.open(id);
            mCamera.setDisplayOrientation(90);
            if (mSurfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            Log.e("QRCodeView", "open camera failed: " + e.getMessage());
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    /** Stops decoding, hides the scan box, and releases the camera. */
    public void stopCamera() {
        mSpotting = false;
        mScanBoxView.setVisibility(View.GONE);
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /** Starts decoding preview frames. */
    public void startSpot() {
        mSpotting = true;
        requestFrame();
    }

    public void startSpotAndShowRect() {
        mScanBoxView.setVisibility(View.VISIBLE);
        startSpot();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes one preview frame (NV21: luma plane first); null when nothing was read. */
    protected abstract String processData(byte[] data, int width, int height);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            Log.e("QRCodeView", "start preview failed: " + e.getMessage());
        }
    }

    private void requestFrame() {
        if (mCamera != null && mSpotting && !mDecoding) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mSpotting || data == null || mCamera == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        mDecoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean dark = averageLuma(data, width, height) < DARK_LUMA;
                final String result = processData(data, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        if (mDelegate == null) {
                            return;
                        }
                        if (mIsDark == null || mIsDark != dark) {
                            mIsDark = dark;
                            mDelegate.onCameraAmbientBrightnessChanged(dark);
                        }
                        if (result != null && mSpotting) {
                            mSpotting = false;
                            mDelegate.onScanQRCodeSuccess(result);
                        }
                        requestFrame();
                    }
                });
            }
        }).start();
    }

    private static int averageLuma(byte[] data, int width, int height) {
        long sum = 0;
        int n = 0;
        int count = Math.min(width * height, data.length);
        for (int i = 0; i < count; i += 10) {
            sum += data[i] & 0xff;
            n++;
        }
        return n == 0 ? 0 : (int) (sum / n);
    }
}
