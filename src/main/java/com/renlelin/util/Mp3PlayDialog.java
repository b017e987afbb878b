/*
 * Plays the bundled hprompt sound in a dialog with a seek bar that tracks it. The bar's maximum is
 * the clip length in milliseconds, and a Timer writes the current position into it every 10 ms;
 * releasing a drag seeks the player to the bar's value. onStop cancels the timer and releases the
 * player. A later onStart sees the null timer and rebuilds both, while the first show skips that
 * step because onCreate has already set them up.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.SeekBar;

import com.fenvavio.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Mp3PlayDialog extends Dialog {
	
	private Timer mTimer;
	private TimerTask mTimerTask;
	private SeekBar skb_audio = null;
	private MediaPlayer mediaPlayer = null;
	private Context myContext;

	public Mp3PlayDialog(Context context) {
		super(context);
	}

	public Mp3PlayDialog(Context context, int theme,String videoName) {
		super(context, theme);
		this.myContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3_play);
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer paramMediaPlayer) {
				mediaPlayer.release();
			}
		});
		
		skb_audio = (SeekBar) findViewById(R.id.SeekBar01);
		skb_audio.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		
		mediaPlayer.reset();
		mediaPlayer = MediaPlayer.create(myContext, R.raw.hprompt);
		// Both scales are in milliseconds, so for a 30000 ms clip, dragging to the middle gives
		// progress 15000 and seekTo(15000).
		skb_audio.setMax(mediaPlayer.getDuration());
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mediaPlayer.start();
		
		// 间隔10毫秒更新一次进度条
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				skb_audio.setProgress(mediaPlayer.getCurrentPosition());
			}
		};
		mTimer.schedule(mTimerTask, 0, 10);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A null mTimer marks a dialog that was stopped; on the first show onCreate has already
		// started playback, so this block is skipped.
		if (mTimer == null) {
			mediaPlayer = MediaPlayer.create(myContext, R.raw.hprompt);
			skb_audio.setMax(mediaPlayer.getDuration());
			mediaPlayer.start();
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					skb_audio.setProgress(mediaPlayer.getCurrentPosition());
				}
			};
			mTimer.schedule(mTimerTask, 0, 10);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mediaPlayer.release();
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			mediaPlayer.seekTo(seekBar.getProgress());
		}
	}

}
