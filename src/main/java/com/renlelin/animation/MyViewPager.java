/*
 * A ViewPager whose swiping can be switched off: with noScroll set, both touch hooks return false,
 * so the pager neither intercepts nor consumes touches and its children get them. Otherwise the
 * normal handling runs, and any IllegalArgumentException it throws becomes false.
 */
package com.renlelin.animation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager（setNoScroll），页里的图片缩放（多指）时 ViewPager 拦截触摸
 * 会抛 IllegalArgumentException，这里吞掉。
 */
public class MyViewPager extends ViewPager {

	private boolean noScroll = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true 时不能用手指翻页 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
