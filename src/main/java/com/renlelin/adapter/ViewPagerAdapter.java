/*
 * Shows one prebuilt View per pager page: instantiateItem adds the view at that position to the
 * container and returns the view itself as the page key, which isViewFromObject then matches by
 * identity.
 */
package com.renlelin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一页一个 View 的 PagerAdapter（聊天的表情页）。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<View> pageViews;

	public ViewPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by position rather than through the passed object; both refer to the
		// same view.
		container.removeView(pageViews.get(position));
	}
}
