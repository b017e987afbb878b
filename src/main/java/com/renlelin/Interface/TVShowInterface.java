package com.renlelin.Interface;

/**
 * 播放器（MyPlayerView、CoursePlayerView）通知播放界面切换全屏、竖屏或关闭。
 */
public interface TVShowInterface {

	/**
	 * 播放器的全屏按钮、返回键按下时调用；参数的含义由各界面自定（如退出全屏、关闭界面）。
	 */
	public void changeState(boolean state);
}
