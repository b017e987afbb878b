/*
 * Callback that CommonVideoView's back button calls so the hosting screen can close.
 */
package com.renlelin.video;

/**
 * CommonVideoView 的返回按钮按下时通知播放界面。
 */
public interface VideoEvent {

	void finishEvent();
}
