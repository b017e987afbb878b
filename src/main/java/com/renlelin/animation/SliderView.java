/*
 * Lays out a horizontal row where the first child fills the width the parent gives and any further
 * child sits just past its right edge, then slides the row left by scrolling the view itself.
 * Touches come in from outside through onRequireTouchEvent, which drags scrollX within
 * 0..mHolderWidth and on release animates fully open or closed; shrink closes it. One Scroller
 * serves both animations, and computeScroll reads it each frame after smoothScrollTo invalidates.
 */
package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenvavio.R;

/**
 * 可左滑的列表项：内容里 id 为 holder 的区域（删除）放在内容右侧，左滑露出，shrink 收起。
 * 由 SilderListView2 把横向滑动交给它。
 */
public class SliderView extends LinearLayout {

	/**
	 * Drives every animated slide; computeScroll reads its position each frame.
	 */
	private final Scroller mScroller;
	/**
	 * Starts in dp and is turned into pixels in the constructor; it is also the largest scrollX a
	 * drag can reach.
	 */
	private int mHolderWidth = 120;
	/**
	 * Updated at the end of every event, so ACTION_DOWN sets the baseline the first MOVE measures
	 * from.
	 */
	private int mLastX = 0;

	public SliderView(Context context) {
		this(context, null);
	}

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		// With density 2.0, 120 becomes 240 px.
		mHolderWidth = Math.round(mHolderWidth * context.getResources().getDisplayMetrics().density);
	}

	/** 放入列表项的内容；内容里的 holder 移到内容右侧，宽度不变 */
	public void setContentView(View view) {
		View holder = view.findViewById(R.id.holder);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The holder is moved out only when it lies inside the content and is not the content
		// itself.
		if (holder != null && holder.getParent() instanceof ViewGroup && holder != view) {
			((ViewGroup) holder.getParent()).removeView(holder);
			addView(holder, new LinearLayout.LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			// 内容占满一屏宽，删除区在屏外
			int width = MeasureSpec.getSize(widthMeasureSpec);
			View content = getChildAt(0);
			// Re-measures only the first child; getMeasuredHeight comes from the super call above,
			// so that call must run first.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child after the first gets mHolderWidth and is placed to the right of the one
			// before, off screen until scrolled.
			int w = i == 0 ? r - l : mHolderWidth;
			child.layout(left, 0, left + w, b - t);
			left += w;
		}
	}

	/** 收起删除区 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/** 列表交来的横向滑动 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			// Dragging right gives a positive delta and lowers scrollX; the clamp keeps it between
			// 0 and mHolderWidth.
			int newScrollX = getScrollX() - deltaX;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > mHolderWidth) {
				newScrollX = mHolderWidth;
			}
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens only past three quarters: with mHolderWidth 240, a release at scrollX 181 goes
			// to 240, and one at 180 goes back to 0.
			smoothScrollTo(getScrollX() - mHolderWidth * 0.75 > 0 ? mHolderWidth : 0);
			break;
		}
		mLastX = x;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// Duration is 3 ms per pixel, so closing from 240 takes 720 ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Keeps requesting frames until the Scroller reports it is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
