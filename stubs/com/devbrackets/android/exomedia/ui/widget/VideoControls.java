// Stand-in for ExoMedia's (com.devbrackets.android:exomedia) VideoControls: the base of a
// controls overlay for VideoView. It inflates getLayoutResource() (none when 0), keeps the title,
// toggles its visibility on a tap, and feeds position/duration/buffer to the subclass while playing.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public abstract class VideoControls extends RelativeLayout {

    private static final long PROGRESS_INTERVAL = 500;

    protected VideoView videoView;
    protected CharSequence title;
    protected boolean isVisible = true;

    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                updateProgress(videoView.getCurrentPosition(), videoView.getDuration(), videoView.getBufferPercentage());
                if (videoView.isPlaying()) {
                    progressHandler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    public VideoControls(Context context) {
        super(context);
        setup(context);
    }

    public VideoControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public VideoControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        int layout = getLayoutResource();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this);
        }
    }

    /** Called by VideoView.setControls. */
    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        updateTextContainerVisibility();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isVisible = !isVisible;
            animateVisibility(isVisible);
        }
        return true;
    }

    void startProgressUpdates() {
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    void stopProgressUpdates() {
        progressHandler.removeCallbacks(progressRunnable);
    }

    /** The layout put inside the controls, or 0 for none. */
    protected abstract int getLayoutResource();

    /** Shows or hides the controls. */
    protected abstract void animateVisibility(boolean visible);

    /** Shows the title area when there is a title to show. */
    protected abstract void updateTextContainerVisibility();

    /** A stream is being opened; initialLoad is true for a new one. */
    public abstract void showLoading(boolean initialLoad);

    /** The stream is ready to play. */
    public abstract void finishLoading();

    /** Called every half second while playing; times in milliseconds. */
    public abstract void updateProgress(long position, long duration, int bufferPercent);

    public abstract void setPosition(long position);

    public abstract void setDuration(long duration);
}
