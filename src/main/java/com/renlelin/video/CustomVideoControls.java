/*
 * Builds a player control overlay in code. It has a top bar with back, title and homework buttons,
 * a centered play button, a bottom bar with seek bar, time and full-screen button, and a
 * full-cover notice that replaces playback on non-WiFi networks. Back and homework go to the
 * ClassLessonInterface, and full screen goes to the TVShowInterface, both set through
 * setTvshowstate. Playback goes through the inherited videoView field. bufferEvent starts a 500 ms
 * loop that reads a given VideoView into the bottom bar, and resetPauseBtnEventForFinish and
 * detaching from the window stop it.
 */
package com.renlelin.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.fenvavio.R;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;

/**
 * 课程、节目播放用的控制层（放在 ExoMedia 的 VideoView 上）：顶部返回和作业按钮、中间的播放按钮、
 * 底部的进度条 ly_control（时间、全屏按钮），以及非 WiFi 时的“继续播放”提示。
 * 返回、作业交给 ClassLessonInterface，全屏交给 TVShowInterface.changeState。
 */
public class CustomVideoControls extends VideoControlsMobile {

	/** 底部控制条 */
	public LinearLayout ly_control;
	private final ImageView playButton;
	private final ImageView fullScreenButton;
	private final SeekBar seekBar;
	private final TextView timeText;
	private final TextView titleText;
	private final LinearLayout netTie;
	private final Handler handler = new Handler();
	/**
	 * This is the player the progress loop reads. It is set by bufferEvent and kept apart from the
	 * inherited videoView.
	 */
	private VideoView bufferView;
	/**
	 * True after playback finishes, so the next tap on the play button restarts from the beginning
	 * instead of resuming.
	 */
	private boolean finished = false;
	/**
	 * Toggled on each full-screen tap. setFullScreenIcon reads it to choose the icon.
	 */
	private boolean isFullScreen = false;
	private TVShowInterface tvShowInterface;
	private ClassLessonInterface classLessonInterface;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			// With no bufferView set, the loop ends without rescheduling itself.
			if (bufferView != null) {
				long duration = bufferView.getDuration();
				long position = bufferView.getCurrentPosition();
				if (duration > 0) {
					// The seek bar works in int milliseconds, so the long values are narrowed
					// here. The seekTo in the seek bar listener uses the same unit.
					seekBar.setMax((int) duration);
					seekBar.setProgress((int) position);
					timeText.setText(format(position) + "/" + format(duration));
				}
				handler.postDelayed(this, 500);
			}
		}
	};

	public CustomVideoControls(Context context) {
		super(context);
		// 8 dp in pixels is the base padding, and six times that (48 dp) is the button size, e.g.
		// density 3.0 gives 24 px and 144 px.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		int size = pad * 6;

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setPadding(pad, pad, pad, pad);
		ImageView back = new ImageView(context);
		back.setImageResource(R.drawable.word_back);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setPadding(pad, 0, pad, 0);
		ImageView homework = new ImageView(context);
		homework.setImageResource(R.drawable.word_homework);
		top.addView(back, size, size);
		top.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		top.addView(homework, size, size);
		RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		topLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(top, topLp);

		playButton = new ImageView(context);
		playButton.setImageResource(R.drawable.word_play);
		RelativeLayout.LayoutParams playLp = new RelativeLayout.LayoutParams(size, size);
		playLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(playButton, playLp);

		ly_control = new LinearLayout(context);
		ly_control.setGravity(Gravity.CENTER_VERTICAL);
		ly_control.setBackgroundColor(0x80000000);
		ly_control.setPadding(pad, 0, pad, 0);
		seekBar = new SeekBar(context);
		timeText = new TextView(context);
		timeText.setTextColor(Color.WHITE);
		fullScreenButton = new ImageView(context);
		fullScreenButton.setImageResource(R.drawable.word_fullscreen);
		ly_control.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ly_control.addView(timeText);
		ly_control.addView(fullScreenButton, size, size);
		RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(ly_control, bottomLp);

		netTie = new LinearLayout(context);
		netTie.setOrientation(LinearLayout.VERTICAL);
		netTie.setGravity(Gravity.CENTER);
		netTie.setBackgroundColor(Color.BLACK);
		TextView tie = new TextView(context);
		tie.setTextColor(Color.WHITE);
		tie.setText("当前为非WiFi网络，继续播放将消耗流量");
		TextView goOn = new TextView(context);
		goOn.setTextColor(Color.WHITE);
		goOn.setPadding(pad, pad * 2, pad, pad);
		goOn.setText("继续播放");
		netTie.addView(tie);
		netTie.addView(goOn);
		// The notice stays hidden until notPlay asks for it. It is added after the other controls
		// here and sized MATCH_PARENT, so when shown it draws over them.
		netTie.setVisibility(GONE);
		addView(netTie, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classLessonInterface != null) {
					classLessonInterface.gotoBack();
				}
			}
		});
		homework.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classLessonInterface != null) {
					classLessonInterface.homework();
				}
			}
		});
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// videoView is the inherited player field. Taps are ignored until a player is
				// attached.
				if (videoView == null) {
					return;
				}
				// After completion, restart plays from the beginning, and
				// resetPauseBtnEventForRestart clears the flag again and hides the button.
				if (finished) {
					finished = false;
					videoView.restart();
					resetPauseBtnEventForRestart();
				} else if (videoView.isPlaying()) {
					videoView.pause();
					playButton.setImageResource(R.drawable.word_play);
				} else {
					videoView.start();
					resetPauseBtnEventForRestart();
				}
			}
		});
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFullScreen = !isFullScreen;
				if (tvShowInterface != null) {
					// changeState gets the inverse of the new flag: false when entering full
					// screen and true when leaving it. The icon is not changed here;
					// setFullScreenIcon does that.
					tvShowInterface.changeState(!isFullScreen);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				// Only user drags seek. The loop's own setProgress calls report fromUser as false.
				if (fromUser && videoView != null) {
					videoView.seekTo(value);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	private static String format(long ms) {
		long s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/** 返回、作业按钮交给 classLessonInterface */
	public void setTvshowstate(ClassLessonInterface classLessonInterface) {
		this.classLessonInterface = classLessonInterface;
	}

	/** 另外把全屏切换交给 tvShowInterface */
	public void setTvshowstate(TVShowInterface tvShowInterface, ClassLessonInterface classLessonInterface) {
		this.tvShowInterface = tvShowInterface;
		this.classLessonInterface = classLessonInterface;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleText.setText(title);
	}

	/** 全屏按钮换成当前状态的图标（全屏时为退出全屏） */
	public void setFullScreenIcon() {
		fullScreenButton.setImageResource(isFullScreen ? R.drawable.word_exit_fullscreen
				: R.drawable.word_fullscreen);
	}

	public void setFullScreenIconGone() {
		fullScreenButton.setVisibility(GONE);
	}

	/** 开始（重新）播放：播放按钮显示为暂停 */
	public void resetPauseBtnEventForRestart() {
		finished = false;
		playButton.setImageResource(R.drawable.word_pause);
		playButton.setVisibility(GONE);
	}

	/** 播放完：显示播放按钮，点了从头播放 */
	public void resetPauseBtnEventForFinish(VideoView videoView) {
		// Stores the given player in the inherited videoView field so the play button can restart
		// it, and stops the progress loop while nothing plays.
		finished = true;
		this.videoView = videoView;
		playButton.setImageResource(R.drawable.word_play);
		playButton.setVisibility(VISIBLE);
		handler.removeCallbacks(progress);
	}

	/** 准备好后开始刷新进度条 */
	public void bufferEvent(VideoView videoView) {
		// Removing before posting keeps a single loop even if this is called more than once.
		bufferView = videoView;
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	/**
	 * 非 WiFi 时先不播放，显示提示；点“继续播放”才播放 path。
	 */
	public void notPlay(final VideoView videoView, final String path, boolean show) {
		netTie.setVisibility(show ? VISIBLE : GONE);
		// Child 1 is the continue-playing text added second in the constructor, so the order of
		// netTie's children must stay the same.
		netTie.getChildAt(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				netTie.setVisibility(GONE);
				videoView.setVideoURI(Uri.parse(path));
				videoView.start();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(progress);
		super.onDetachedFromWindow();
	}
}
