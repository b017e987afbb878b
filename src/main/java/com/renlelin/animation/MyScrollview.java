/*
 * A ScrollView that reports its scroll position to the activity: a downward scroll past topY calls
 * doSomething(true), and reaching offset 0 calls doSomething(false). Without an activity set, it
 * acts as a plain ScrollView.
 */
package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalrilio.boutique.CourseDetailActivity;

/**
 * 课程介绍的 ScrollView：往下滚过 topY 时收起课程详情的顶部，回到顶部时展开。
 */
public class MyScrollview extends ScrollView {

	private CourseDetailActivity activity;
	private int topY;

	public MyScrollview(Context context) {
		super(context);
	}

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setActivity(CourseDetailActivity activity) {
		this.activity = activity;
	}

	/** 顶部的高度 */
	public void setTopY(int topY) {
		this.topY = topY;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (activity == null) {
			return;
		}
		// Only downward moves past topY trigger; e.g. with topY 150, going from 300 to 200 calls
		// nothing.
		if (t > oldt && t > topY) {
			activity.doSomething(true);
		} else if (t == 0) {
			activity.doSomething(false);
		}
	}
}
