/*
 * Custom ExoMedia VideoControls that returns layout resource 0 and overrides the visibility,
 * loading, progress, position and duration hooks shown here with empty bodies, so none of these
 * player updates change anything on screen.
 */
package com.renlelin.video;

import android.content.Context;
import android.support.annotation.IntRange;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.ui.widget.VideoControls;

public class VideoControlsMobile extends VideoControls {
    public VideoControlsMobile(Context context) {
        super(context);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return 0;

    }

    @Override
    protected void animateVisibility(boolean visible) {


    }

    @Override
    protected void updateTextContainerVisibility() {


    }

    @Override
    public void showLoading(boolean initialLoad) {

    }

    @Override
    public void finishLoading() {
    }

    @Override
    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration, @IntRange(from = 0, to = 100) int bufferPercent) {

    }

    @Override
    public void setPosition(@IntRange(from = 0) long position) {

    }

    @Override
    public void setDuration(@IntRange(from = 0) long duration) {

    }
}
