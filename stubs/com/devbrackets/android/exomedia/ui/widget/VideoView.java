// Stand-in for ExoMedia's (com.devbrackets.android:exomedia) VideoView: plays through the
// framework's android.widget.VideoView (MediaPlayer), with a preview image shown until the first
// frame and an optional VideoControls overlay.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {

    private android.widget.VideoView videoView;
    private ImageView previewImageView;
    private VideoControls videoControls;
    private Uri videoUri;
    private boolean prepared;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public VideoView(Context context) {
        super(context);
        setup(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        // The surface is centred in a full-size frame, keeping the video's aspect ratio.
        FrameLayout frame = new FrameLayout(context);
        videoView = new android.widget.VideoView(context);
        frame.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewImageView = new ImageView(context);
        previewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (videoControls != null) {
                    videoControls.finishLoading();
                    videoControls.setDuration(getDuration());
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    previewImageView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoControls != null) {
                    videoControls.stopProgressUpdates();
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The library shows no error dialog of its own, so a false return here differs
                // from it, because the framework view then shows one.
                if (videoControls != null) {
                    videoControls.stopProgressUpdates();
                }
                // false lets the framework view show its own error message.
                return onErrorListener != null
                        && onErrorListener.onError(new Exception("MediaPlayer error what=" + what + " extra=" + extra));
            }
        });
    }

    /** Puts the controls over the video (replacing any earlier ones). */
    public void setControls(VideoControls controls) {
        if (videoControls != null && videoControls != controls) {
            videoControls.stopProgressUpdates();
            removeView(videoControls);
        }
        videoControls = controls;
        if (controls != null) {
            controls.setVideoView(this);
            if (controls.getParent() == null) {
                addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void setPreviewImage(int resourceId) {
        previewImageView.setImageResource(resourceId);
    }

    public void setPreviewImage(Drawable drawable) {
        previewImageView.setImageDrawable(drawable);
    }

    public void setPreviewImage(Bitmap bitmap) {
        previewImageView.setImageBitmap(bitmap);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        prepared = false;
        previewImageView.setVisibility(View.VISIBLE);
        if (videoControls != null) {
            videoControls.showLoading(true);
        }
        videoView.setVideoURI(uri);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void start() {
        videoView.start();
        if (videoControls != null) {
            videoControls.startProgressUpdates();
        }
    }

    public void pause() {
        videoView.pause();
        if (videoControls != null) {
            videoControls.stopProgressUpdates();
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Position in milliseconds (0 before the stream is prepared). */
    public long getCurrentPosition() {
        return prepared ? videoView.getCurrentPosition() : 0;
    }

    /** Duration in milliseconds (0 before the stream is prepared). */
    public long getDuration() {
        return prepared ? Math.max(videoView.getDuration(), 0) : 0;
    }

    /** Seeking before the stream is prepared applies once it is. */
    public void seekTo(long milliSeconds) {
        videoView.seekTo((int) milliSeconds);
        if (videoControls != null) {
            videoControls.setPosition(milliSeconds);
        }
    }

    /**
     * Opens the current stream again from its start and plays it (after release() or the end).
     * False when no video was set.
     */
    public boolean restart() {
        if (videoUri == null) {
            return false;
        }
        setVideoURI(videoUri);
        start();
        return true;
    }

    /** Stops playback and frees the player. */
    public void release() {
        if (videoControls != null) {
            videoControls.stopProgressUpdates();
        }
        prepared = false;
        videoView.stopPlayback();
    }

    /** Stops playback; a later setVideoURI opens a stream again. */
    public void stopPlayback() {
        release();
    }

    /**
     * Package-private here, so only VideoControls in this package calls it; the library's
     * getBufferPercentage is public.
     */
    int getBufferPercentage() {
        return prepared ? videoView.getBufferPercentage() : 0;
    }
}
