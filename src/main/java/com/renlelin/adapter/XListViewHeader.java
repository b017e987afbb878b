/*
 * Builds a vertical header holding a centred row of a small spinner and a hint text, whose height
 * starts at 0 and is set directly by the list as the user pulls. setLoading swaps spinner
 * visibility and hint text, and the height accessors read and write the inner row's layout height.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的头部：转圈和提示文字，高度随下拉变化。
 * 转圈 mProgressBar 是静态的，加载完后聊天界面直接把它藏起来。
 */
public class XListViewHeader extends LinearLayout {

	/**
	 * Static, so each new header replaces it and only the latest instance's spinner is reachable
	 * through this field.
	 */
	public static ProgressBar mProgressBar;
	private final LinearLayout mContainer;
	private final TextView mHintTextView;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContainer = new LinearLayout(context);
		mContainer.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(INVISIBLE);
		mContainer.addView(mProgressBar);
		mHintTextView = new TextView(context);
		mHintTextView.setText("下拉加载更多消息");
		mContainer.addView(mHintTextView);
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** 正在加载 */
	public void setLoading(boolean loading) {
		mProgressBar.setVisibility(loading ? VISIBLE : INVISIBLE);
		mHintTextView.setText(loading ? "正在加载..." : "下拉加载更多消息");
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Negative heights are clamped, e.g. -30 becomes 0.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}
}
