/*
 * Keeps a static reference to the running instance from onStart until its own onDestroy, so other
 * screens can reach the open player.
 */
package com.renlelin.video;

/**
 * 全屏播放录播课（sign 0：courseid、video_file_resid）或聊天、通知里的音视频文件（sign 1：path），
 * 即 VideoActivity；打开时记在 exoMediaPlayerActivity，好让通话邀请、课后作业找到它。
 */
public class ClassLessonExoMediaPlayerActivity extends VideoActivity {

	public static ClassLessonExoMediaPlayerActivity exoMediaPlayerActivity;

	@Override
	protected void onStart() {
		exoMediaPlayerActivity = this;
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points here, so a newer instance started in
		// the meantime keeps its entry.
		if (exoMediaPlayerActivity == this) {
			exoMediaPlayerActivity = null;
		}
		super.onDestroy();
	}
}
