/*
 * Measures itself to exactly the size the parent offers and ignores the video's aspect ratio, so
 * the picture is stretched to fill with no black bars.
 */
package com.renlelin.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView（全屏播放时不留黑边）。
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a wanted size of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST,
		// and 0 for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
