/*
 * Passes page views to ViewPagerAdapter; the unchecked cast lets a list of any View subtype be
 * given.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 一页一个列表的 PagerAdapter（公文管理、电视节目的几个列表）。
 */
public class ViewPagAdater extends ViewPagerAdapter {

	public ViewPagAdater(Context context, List<? extends View> views) {
		super((List<View>) views);
	}
}
