/*
 * A ListView with a pull-down header for older messages: while the first row is visible, moves
 * grow the header, and on release it either starts loading or collapses. A release past the
 * trigger height sets mPullRefreshing, pins the header and calls onRefresh. Further pulls are
 * ignored until stopRefresh clears the flag.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 聊天记录列表：在最上面往下拉，松开后通过 IXListViewListener.onRefresh 加载更早的消息，
 * 加载完由使用者调 stopRefresh。
 */
public class XListView extends ListView {

	/** 拉动距离与头部高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private final XListViewHeader mHeaderView;
	/**
	 * 50dp in pixels; the header must be pulled taller than this before a release starts loading.
	 */
	private final int mHeaderTriggerHeight;
	/**
	 * -1 means no reference point yet, so the next event of any action sets it.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new XListViewHeader(context);
		mHeaderTriggerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		addHeaderView(mHeaderView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** 下拉加载结束 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setLoading(false);
			mHeaderView.setVisiableHeight(0);
		}
	}

	/** 上拉加载结束 */
	public void stopLoadMore() {
		mPullLoading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// The drag is damped by 1.8, e.g. a 90 px move adds 50 px of header height; upward
				// moves shrink it, and the header floors it at 0.
				mHeaderView.setVisiableHeight((int) (deltaY / OFFSET_RADIO) + mHeaderView.getVisiableHeight());
				setSelection(0);
			}
			break;
		// Any action other than down or move, such as up or cancel, ends the gesture and resets
		// mLastY.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (mHeaderView.getVisiableHeight() > mHeaderTriggerHeight) {
					mPullRefreshing = true;
					mHeaderView.setLoading(true);
					mHeaderView.setVisiableHeight(mHeaderTriggerHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderView.setVisiableHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新、上拉加载的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
