package com.renlelin.animation;

/**
 * 下拉刷新、上拉加载更多的回调（RefreshListView、DocRefreshListView、SilderListView2）。
 */
public interface OnRefreshListener {

	/** 下拉刷新 */
	void onDownPullRefresh();

	/** 滑到底部，加载更多 */
	void onLoadingMore();
}
