/*
 * Holds transient audio focus for as long as this started service exists. It takes focus in
 * onCreate and gives it back in onDestroy.
 */
package com.renlelin.guard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

/**
 * 播放或录制语音时启动：取得音频焦点，让别的程序的音乐暂停；停止服务时交还焦点。
 */
public class MusicServer extends Service {

	private AudioManager audioManager;
	/**
	 * Ignores focus changes. The same instance must be passed to abandonAudioFocus to release the
	 * request.
	 */
	private final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	@Override
	public void onDestroy() {
		audioManager.abandonAudioFocus(listener);
		super.onDestroy();
	}
}
