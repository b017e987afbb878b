/*
 * Lets a horizontal drag on a SliderView row go to that row instead of the list. On down it finds
 * the row under the finger, shrinks any other focused row and forwards the down; once a move is
 * clearly sideways, the list gets a cancel and the rest of the gesture goes to that row.
 */
package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可下拉刷新、上拉加载，列表项（SliderView）可左滑露出删除的 ListView。
 * 按下时记住按到的 SliderView，之后横向的滑动交给它；按到别的项时收起上一个。
 */
public class SilderListView2 extends RefreshListView {

	private SliderView mFocusedItemView;
	private int downX, downY;
	private boolean horizontal;

	public SilderListView2(Context context) {
		super(context);
	}

	public SilderListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SilderListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			horizontal = false;
			int position = pointToPosition(downX, downY);
			SliderView touched = null;
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, while getChildAt takes an index among
				// visible children, hence the subtraction.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SliderView) {
					touched = (SliderView) child;
				}
			}
			if (mFocusedItemView != null && mFocusedItemView != touched) {
				mFocusedItemView.shrink();
			}
			mFocusedItemView = touched;
			if (touched != null) {
				touched.onRequireTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getX() - downX;
			int dy = (int) event.getY() - downY;
			// Sideways means the horizontal distance exceeds twice the vertical and 20 px, e.g. dx
			// 45 and dy 15 qualifies, while dx 30 and dy 20 does not.
			if (!horizontal && Math.abs(dx) > 2 * Math.abs(dy) && Math.abs(dx) > 20) {
				horizontal = true;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The synthetic cancel runs the list's own up-or-cancel handling, including
				// RefreshListView's, before the row takes over.
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		}
		if (horizontal && mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				horizontal = false;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
