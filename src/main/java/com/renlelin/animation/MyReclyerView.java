/*
 * A RecyclerView that measures to its full height: onMeasure swaps the height spec for AT_MOST
 * with a huge size, so every item is laid out and the enclosing list does the scrolling.
 */
package com.renlelin.animation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 全部展开的 RecyclerView，嵌在评论列表项里用。
 */
public class MyReclyerView extends RecyclerView {

	public MyReclyerView(Context context) {
		super(context);
	}

	public MyReclyerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyReclyerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Shifted right by 2 because the top two bits of a measure spec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, expandSpec);
	}
}
