/*
 * Drives a plain Android VideoView placed in a layout found by the app_video_box id. It shows and
 * hides that layout's cover, loading indicator, prompt text and top bar as playback and live
 * status change. The constructor inserts the VideoView behind the other views and wires prepare,
 * error and touch listeners. The chained setters then configure it, and startPlay loads the stored
 * url. The methods that touch views check them for null, so when no box is found the player shows
 * nothing. A full-screen tap only flips a flag and calls TVShowInterface.changeState.
 */
package com.renlelin.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.fenvavio.R;
import com.renlelin.Interface.TVShowInterface;

/**
 * 直播、电视节目的播放器，放在 tvshow_player 布局（app_video_box）里：封面、加载中、提示文字、
 * 顶部标题栏、全屏按钮。rootView 为 null 时在界面里找 app_video_box，找不到就什么也不显示。
 * 用法：new MyPlayerView(activity, rootView).setScaleType(0).hideMenu(true).forbidTouch(false)
 * .showThumbnail(...).setPlaySource(url).startPlay()。
 */
public class MyPlayerView {

	protected final Activity activity;
	private final ViewGroup box;
	private VideoView videoView;
	private ImageView thumbnail;
	private View loading;
	private TextView prompt;
	private View topbar;
	private TextView topTitle, topViewNum;
	private String url;
	private boolean forbidTouch = false;
	private boolean isFullScreen = false;
	private TVShowInterface tvShowInterface;

	public MyPlayerView(Activity activity, View rootView) {
		this.activity = activity;
		// With a rootView, only its subtree is searched. Without one, the activity's content is
		// searched.
		View found = rootView != null ? rootView.findViewById(R.id.app_video_box) : activity.findViewById(R.id.app_video_box);
		// If the given root has no app_video_box inside but is itself a ViewGroup, the root
		// becomes the box. A null root with no match in the activity leaves box null.
		if (found == null && rootView instanceof ViewGroup) {
			found = rootView;
		}
		box = (ViewGroup) found;
		if (box == null) {
			return;
		}
		videoView = new VideoView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Index 0 puts the video behind the cover, loading and prompt views already in the box, so
		// they draw on top of it.
		box.addView(videoView, 0, lp);
		thumbnail = (ImageView) box.findViewById(R.id.iv_trumb);
		loading = box.findViewById(R.id.app_video_loading);
		prompt = (TextView) box.findViewById(R.id.txt_prompt);
		topbar = box.findViewById(R.id.ly_tvshow_topbar);
		View bg = box.findViewById(R.id.ll_bg);
		if (bg != null) {
			bg.setVisibility(View.GONE);
		}
		View screen = box.findViewById(R.id.screen_status_img);
		if (screen != null) {
			screen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isFullScreen = !isFullScreen;
					if (tvShowInterface != null) {
						// The interface gets the inverse of the new flag: false when entering full
						// screen and true when leaving it.
						tvShowInterface.changeState(!isFullScreen);
					}
				}
			});
		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Preparation is done, so the loading indicator and cover are hidden. The start
				// request was already made in startPlay.
				show(loading, false);
				show(thumbnail, false);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				show(loading, false);
				setPrompt("视频加载失败");
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls a completion listener.
				return true;
			}
		});
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				// Returning true consumes every touch on the video while forbidTouch is set.
				// Returning false lets touches pass on.
				return forbidTouch;
			}
		});
	}

	private static void show(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void setPrompt(String text) {
		if (prompt != null) {
			prompt.setText(text);
			prompt.setVisibility(View.VISIBLE);
		}
	}

	/** 0 为按比例适应，其他为铺满 */
	public MyPlayerView setScaleType(int type) {
		// Type 0 keeps the constructor's params. Any other type replaces them with MATCH_PARENT
		// params that have no centering rule.
		if (videoView != null && type != 0) {
			videoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return this;
	}

	/** 隐藏清晰度等菜单（本播放器没有菜单） */
	public MyPlayerView hideMenu(boolean hide) {
		if (box != null) {
			show(box.findViewById(R.id.simple_player_settings_container), !hide);
			show(box.findViewById(R.id.simple_player_select_stream_container), !hide);
		}
		return this;
	}

	/** 禁止触摸操作 */
	public MyPlayerView forbidTouch(boolean forbid) {
		forbidTouch = forbid;
		return this;
	}

	/** 播放前显示的封面 */
	public MyPlayerView showThumbnail(OnShowThumbnailListener listener) {
		// The listener is expected to load the cover image into the given ImageView. Without a
		// cover view or a listener, nothing happens.
		if (thumbnail != null && listener != null) {
			thumbnail.setVisibility(View.VISIBLE);
			listener.onShowThumbnail(thumbnail);
		}
		return this;
	}

	public MyPlayerView setPlaySource(String url) {
		this.url = url;
		return this;
	}

	public MyPlayerView startPlay() {
		// A null or empty url, or no video view, leaves everything as it is.
		if (videoView != null && url != null && url.length() > 0) {
			show(loading, true);
			show(prompt, false);
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
		return this;
	}

	/** 全屏时顶部显示的标题和观看人数 */
	public void baseInfo(String title, String viewNum) {
		// Works only when the top bar is a LinearLayout. The two text views are created and
		// appended on the first call, and later calls only update their text.
		if (topbar instanceof LinearLayout) {
			if (topTitle == null) {
				topTitle = new TextView(activity);
				topTitle.setTextColor(0xffffffff);
				topViewNum = new TextView(activity);
				topViewNum.setTextColor(0xffffffff);
				((LinearLayout) topbar).addView(topTitle);
				((LinearLayout) topbar).addView(topViewNum);
			}
			topTitle.setText(title);
			// Example: viewNum "35" is shown with two leading spaces and the viewer suffix. Null
			// or empty shows nothing.
			topViewNum.setText(viewNum == null || viewNum.length() == 0 ? "" : "  " + viewNum + "人观看");
		}
	}

	/** 顶部标题栏显示与否 */
	public void topbarState(boolean show) {
		show(topbar, show);
	}

	/** 提示文字显示与否 */
	public void showPrompt(boolean show) {
		show(prompt, show);
	}

	/** 直播状态：2 正在直播（直播列表、电视节目的编号）、1 播放中（展播传入），0 未开始，其他为已结束 */
	public void setSeedingStatus(int status) {
		// Codes 1 and 2 just hide the prompt. Codes 0 and any other value stop playback and hide
		// the loading view first, so only the message remains.
		switch (status) {
		case 1:
		case 2:
			show(prompt, false);
			break;
		case 0:
			stop();
			setPrompt("直播尚未开始");
			break;
		default:
			stop();
			setPrompt("直播已结束");
			break;
		}
	}

	/** 电视节目状态：1 没有节目视频，2 播放历史节目 */
	public void setTVStatus(int status) {
		if (status == 1) {
			stop();
			setPrompt("暂无节目");
		} else {
			show(prompt, false);
		}
	}

	public void setTVShowInterface(TVShowInterface tvShowInterface) {
		this.tvShowInterface = tvShowInterface;
	}

	/** 亮度恢复为系统设置 */
	public void defaultBrightness() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE drops any per-window brightness so the user's system setting
		// applies again.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(lp);
	}

	private void stop() {
		show(loading, false);
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	/** 停止播放，移除画面 */
	public void onDestroy() {
		stop();
		// Removing the VideoView means a later player built on the same box adds its own without
		// two being stacked.
		if (box != null && videoView != null) {
			box.removeView(videoView);
		}
	}
}
