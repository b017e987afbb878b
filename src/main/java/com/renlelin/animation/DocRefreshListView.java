/*
 * Adds nothing to RefreshListView beyond its constructor, so its header, footer and callbacks
 * behave identically.
 */
package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 公文、直播列表用的下拉刷新、上拉加载 ListView（在代码里创建）。
 */
public class DocRefreshListView extends RefreshListView {

	public DocRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
