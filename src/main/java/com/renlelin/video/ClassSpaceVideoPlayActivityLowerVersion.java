/*
 * Plays one video whose address comes in the "videoPath" extra. The layout is built in code as a
 * black FrameLayout holding a centered VideoView with the system MediaController. Playback starts
 * at once when the extra is present, and it is stopped when the activity is destroyed.
 */
package com.renlelin.video;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放班级空间、作业里的一段视频（extra "videoPath"，网址或本地路径），带系统的播放控制条。
 */
public class ClassSpaceVideoPlayActivityLowerVersion extends Activity {

	protected VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so the title is removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		// WRAP_CONTENT height with CENTER gravity keeps the video vertically centered on the black
		// background.
		root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		String path = getIntent().getStringExtra("videoPath");
		// Without the extra, the screen stays black and nothing is loaded.
		if (path != null) {
			videoView.setVideoURI(Uri.parse(path));
			videoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
