/*
 * Wraps a MyVideoView with a back button at the top left and a bottom bar that holds a play/pause
 * button, a seek bar and the time text, all built in code. The caller sets the video source first
 * and then calls start, which stores the VideoEvent, starts playback and begins a 500 ms loop.
 * That loop copies the duration and position into the seek bar and time text, and it is cancelled
 * when the view leaves its window. Tapping the video shows or hides the bottom bar, and the back
 * button calls the stored VideoEvent.
 */
package com.renlelin.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvavio.R;

/**
 * 带控制条的播放器：MyVideoView，上面是返回按钮，下面是播放/暂停、进度条和时间。
 * start(url, event, isPlay) 开始播放；返回按钮交给 VideoEvent.finishEvent。
 */
public class CommonVideoView extends FrameLayout {

	private final MyVideoView myVideoView;
	private final LinearLayout controller;
	private final ImageView playButton;
	private final SeekBar seekBar;
	private final TextView timeText;
	private final ImageView backButton;
	/**
	 * The Handler is bound to the thread that builds the view, so the progress loop runs there and
	 * can update the widgets.
	 */
	private final Handler handler = new Handler();
	private VideoEvent videoEvent;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			int duration = myVideoView.getDuration();
			int position = myVideoView.getCurrentPosition();
			// Until the player knows the length, getDuration is not positive. In that case the
			// widgets are left as they are while the loop keeps polling.
			if (duration > 0) {
				seekBar.setMax(duration);
				seekBar.setProgress(position);
				timeText.setText(format(position) + "/" + format(duration));
			}
			// The loop reschedules itself every 500 ms. Only the removeCallbacks calls in start
			// and onDetachedFromWindow end it.
			handler.postDelayed(this, 500);
		}
	};

	public CommonVideoView(Context context) {
		this(context, null);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		myVideoView = new MyVideoView(context);
		addView(myVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));

		// 48 dp is converted to pixels by the screen density and used for both buttons, e.g.
		// density 2.0 gives 96 px.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.word_back);
		addView(backButton, new LayoutParams(size, size,
				Gravity.TOP | Gravity.START));

		controller = new LinearLayout(context);
		controller.setGravity(Gravity.CENTER_VERTICAL);
		controller.setBackgroundColor(0x80000000);
		playButton = new ImageView(context);
		playButton.setImageResource(R.drawable.word_pause);
		seekBar = new SeekBar(context);
		timeText = new TextView(context);
		timeText.setTextColor(Color.WHITE);
		controller.addView(playButton, size, size);
		// Zero width with weight 1 gives the seek bar all the width the button and time text leave
		// over.
		controller.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		controller.addView(timeText);
		addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon shows the action the next tap will take: the pause icon while playing,
				// the play icon while paused.
				if (myVideoView.isPlaying()) {
					myVideoView.pause();
					playButton.setImageResource(R.drawable.word_play);
				} else {
					myVideoView.start();
					playButton.setImageResource(R.drawable.word_pause);
				}
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoEvent != null) {
					videoEvent.finishEvent();
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user drags seek. The loop's own setProgress calls arrive with fromUser
				// false and must not seek back to the same spot.
				if (fromUser) {
					myVideoView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the icon becomes play again, so the next tap calls start.
				playButton.setImageResource(R.drawable.word_play);
			}
		});
		myVideoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the video toggles the bottom bar between VISIBLE and GONE. The back
				// button stays visible.
				controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
	}

	/**
	 * Formats milliseconds as two-digit minutes and seconds, and minutes are not folded into
	 * hours, e.g. 3725000 ms gives 3725 s, shown as "62:05".
	 */
	private static String format(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	public MyVideoView getMyVideoView() {
		return myVideoView;
	}

	public CommonVideoView getComvv() {
		return this;
	}

	/**
	 * 开始播放（地址已由调用者设好）；isPlay 为 0 表示第一次进入。
	 */
	public void start(String url, VideoEvent event, int isPlay) {
		this.videoEvent = event;
		myVideoView.start();
		playButton.setImageResource(R.drawable.word_pause);
		// Removing the loop first keeps repeated start calls from running two loops at once.
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	/** 横屏：铺满屏幕 */
	public void setFullScreen2() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Without layout params, which is the case before the view has a parent, nothing changes.
		if (lp != null) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp);
		}
	}

	/** 竖屏：宽屏比例 16:9 */
	public void setNormalScreen2() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The height is 9/16 of the screen width in integer pixels, e.g. 1080 px wide gives
			// 9720 / 16 = 607 px.
			lp.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
			setLayoutParams(lp);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the polling loop so it no longer runs against a view that has left the window.
		handler.removeCallbacks(progress);
		super.onDetachedFromWindow();
	}
}
