/*
 * Reports the soft keyboard as shown or hidden by watching the height of the activity's
 * android.R.id.content view through a global layout listener. The first nonzero height becomes the
 * origin. A later change back to that height reports hidden. Any other change reports shown, with
 * the height lost as the keyboard height. The constructor registers the listener,
 * setKeyBoardListener attaches the receiver, and destroy unregisters it.
 */
package com.renlelin.Interface;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听键盘打开关闭
 * 
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private static final String TAG = "ListenerHandler";
	/**
	 * Stays null when the activity is null or has no content view, and then no layout listener is
	 * registered.
	 */
	private View mContentView;// 内容视图
	private int mOriginHeight;// 内容视图初始高度
	private int mPreHeight;	// 上一次的高度
	private KeyBoardListener mKeyBoardListen;//键盘显示高度监听器

	/**
	 * 
	 * @param contextObj <br>比如Activity
	 */
	public KeyboardChangeListener(Activity contextObj) {
		// activity为空时直接返回
		if (contextObj == null) {;
			Log.i(TAG, "contextObj is null");
			return;
		}

		// 查找视图
		mContentView = findContentView(contextObj);
		if (mContentView != null) {
			addContentTreeObserver();
		}
	}

	// 查找视图
	private View findContentView(Activity contextObj) {
	     return contextObj.findViewById(android.R.id.content);
	}
	// 获取当前视图树
	private void addContentTreeObserver() {
		mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {

		int currHeight = mContentView.getHeight();
		
		Log.e("yang", "onGlobalLayout  currHeight : "+currHeight);
		
		// A zero height means the view is not laid out yet; recording it would leave mPreHeight at
		// 0 and make the next pass look like a first measurement.
		if (currHeight == 0) {
			return;
		}

		boolean hasChange = false;

		// The first measurement only sets both baselines and reports nothing, so the initial
		// layout never fires a callback.
		if (mPreHeight == 0) {
			mPreHeight = currHeight;
			mOriginHeight = currHeight;
		} else {
			if (mPreHeight != currHeight) {
				hasChange = true;
				mPreHeight = currHeight;
			} else {
				hasChange = false;
			}
		}
		
		Log.e("yang", "onGlobalLayout  hasChange : "+hasChange+" heightDiff:"+(mContentView.getRootView().getHeight()-mContentView.getHeight())+" mContentView.getRootView().getHeight():"+mContentView.getRootView().getHeight());
		
		if (hasChange) {
			boolean isShow;
			int keyboardHeight = 0;
			// For example, with origin 1800 and current 1000 this reports shown with height 800; a
			// later pass at 1800 reports hidden with height 0.
			if (mOriginHeight == currHeight) {
				isShow = false;
			} else {
				isShow = true;
				keyboardHeight = mOriginHeight - currHeight;
			}
			// Changes seen before a listener is set are tracked in mPreHeight but not reported.
			if (null != mKeyBoardListen) {
				mKeyBoardListen.onKeyboardChange(isShow, keyboardHeight);
			}
		}
	}

	public void setKeyBoardListener(KeyBoardListener listener) {
		this.mKeyBoardListen = listener;
	}

	public void destroy() {
		// removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
		// stays registered.
		if (mContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

	}

	public static interface KeyBoardListener {
		void onKeyboardChange(boolean isShow, int keyboardHeight);
	}

	private View findContentView(View contextObj) {
		return contextObj;
	}

}
