/*
 * A ListView with a header for pull-to-refresh and a footer for load-more, each hidden by a
 * negative top padding equal to its measured height. While the first row is visible, moves slide
 * the header in and switch between the pull and release states; lifting in the release state
 * enters REFRESHING and calls onDownPullRefresh. Reaching the last row while idle or flinging
 * shows the footer and calls onLoadingMore. Both states hold until the caller hides them.
 */
package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。刷新、加载完后由使用者调 hideHeaderView、hideFooterView。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int PULL_REFRESH = 0;		//下拉刷新
	private static final int RELEASE_REFRESH = 1;	//松开刷新
	private static final int REFRESHING = 2;		//正在刷新

	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	private LinearLayout footerView;
	private int footerHeight;

	private int downY = -1;
	private int currentState = PULL_REFRESH;
	private boolean isLoadingMore = false;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private OnRefreshListener mOnRefreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Builds a centred horizontal row of a small spinner followed by text; init relies on that
	 * order, reading child 0 as the ProgressBar and child 1 as the TextView.
	 */
	private LinearLayout createRow(Context context, String text) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, padding, 0, padding);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		row.addView(progress);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setPadding(padding, 0, 0, 0);
		row.addView(tv);
		return row;
	}

	private void init(Context context) {
		headerView = createRow(context, "下拉刷新");
		headerProgress = (ProgressBar) headerView.getChildAt(0);
		headerText = (TextView) headerView.getChildAt(1);
		headerProgress.setVisibility(View.GONE);
		// Measuring with unspecified specs gives the natural height before layout, which the
		// negative padding needs to hide the row exactly.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus the full height pulls the row out of view while it stays in the
		// list.
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);

		footerView = createRow(context, "加载中...");
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 当前的滚动状态（OnScrollListener.SCROLL_STATE_*） */
	public int GetScrollState() {
		return scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives with no recorded start, such as after an up reset it, takes its
			// own Y as the start.
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			if (currentState == REFRESHING) {
				break;
			}
			// The pull is halved, e.g. with a 60 px header a 160 px drag gives diff 80 and
			// paddingTop 20, past 0, so the state becomes RELEASE_REFRESH.
			int diff = ((int) ev.getY() - downY) / 2;
			int paddingTop = -headerHeight + diff;
			if (paddingTop > -headerHeight && getFirstVisiblePosition() == 0) {
				if (paddingTop > 0 && currentState == PULL_REFRESH) {
					currentState = RELEASE_REFRESH;
					headerText.setText("松开刷新");
				} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
					currentState = PULL_REFRESH;
					headerText.setText("下拉刷新");
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				// Consuming the move stops the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (currentState == RELEASE_REFRESH) {
				currentState = REFRESHING;
				headerView.setPadding(0, 0, 0, 0);
				headerText.setText("正在刷新...");
				headerProgress.setVisibility(View.VISIBLE);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onDownPullRefresh();
				}
			} else if (currentState == PULL_REFRESH) {
				// Released before the header was fully shown, so it snaps back out of view.
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新完成，收起头部 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		headerText.setText("下拉刷新");
		headerProgress.setVisibility(View.GONE);
		currentState = PULL_REFRESH;
	}

	/** 加载完成，收起底部 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerHeight, 0, 0);
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			// Loads only at the last position, when not already loading, and when rows exist
			// besides header and footer; e.g. a count of 2 with one header and one footer never
			// loads.
			if (getLastVisiblePosition() == getCount() - 1 && !isLoadingMore && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
				isLoadingMore = true;
				footerView.setPadding(0, 0, 0, 0);
				// Selecting past the end scrolls so the newly shown footer is visible.
				setSelection(getCount());
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onLoadingMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
