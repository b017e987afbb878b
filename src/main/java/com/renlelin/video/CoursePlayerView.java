package com.renlelin.video;

import android.app.Activity;
import android.view.View;

/**
 * 课程视频的播放器，与 MyPlayerView 相同（rootView 为 null 时在界面里找 app_video_box）。
 */
public class CoursePlayerView extends MyPlayerView {

	/**
	 * This behaves exactly like MyPlayerView, including the lookup of app_video_box.
	 */
	public CoursePlayerView(Activity activity, View rootView) {
		super(activity, rootView);
	}
}
