/*
 * Draws a vertical wheel of strings with the selected item in the centre and up to three
 * neighbours above and below it, each smaller and paler by a parabola of its distance from the
 * centre. Touch drags add up into an offset that shifts every row. Each time that offset passes
 * half a row step, the selection moves by one and the offset is pulled back by a full step. On
 * release the offset resets and the listener gets the selected string. Nothing is drawn until
 * onMeasure has set the sizes.
 */
package com.renlelin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，中间一行为选中项，越远越小越淡。
 * 选中后把列表里的那个字符串（同一个对象）交给 onSelectListener。
 */
public class DatePickerView extends View {

	/**
	 * Row spacing in units of the minimum text size: one row step is MARGIN_ALPHA * mMinTextSize
	 * pixels.
	 */
	private static final float MARGIN_ALPHA = 2.8f;
	/**
	 * Only the RGB part lasts; drawData overwrites the alpha for each row.
	 */
	private static final int MAX_TEXT_COLOR = 0xff333333;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mMaxTextSize = 60;
	private float mMinTextSize = 30;
	private int mViewHeight;
	private int mViewWidth;
	private float mLastDownY;
	/**
	 * Drag offset in pixels since the last step change; during a drag it stays within about half a
	 * step either way and is added to every row's y.
	 */
	private float mMoveLen = 0;
	private boolean isInit = false;
	private boolean canScroll = true;
	/**
	 * When true, indexes wrap around the list both when drawing and when dragging.
	 */
	private boolean loop = true;
	private onSelectListener mSelectListener;

	public DatePickerView(Context context) {
		this(context, null);
	}

	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(MAX_TEXT_COLOR);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		// The list is held by reference, so later changes to it show on the next draw; the
		// selection goes back to the first item.
		mDataList = datas;
		mCurrentSelected = 0;
		invalidate();
	}

	/** 选中第 selected 项 */
	public void setSelected(int selected) {
		if (mDataList.isEmpty()) {
			return;
		}
		// Out-of-range indexes are clamped: on a 5-item list, 10 selects 4 and -2 selects 0.
		mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
		invalidate();
	}

	/** 选中等于 text 的一项 */
	public void setSelected(String text) {
		// Matches with equals; text that is not in the list leaves the selection unchanged.
		int index = mDataList.indexOf(text);
		if (index >= 0) {
			setSelected(index);
		}
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/** 是否循环滚动 */
	public void setIsLoop(boolean loop) {
		this.loop = loop;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewHeight = getMeasuredHeight();
		mViewWidth = getMeasuredWidth();
		// Sizes follow the height: a 700 px view gives a 100 px centre row and about 45.5 px at
		// the edges.
		mMaxTextSize = mViewHeight / 7f;
		mMinTextSize = mMaxTextSize / 2.2f;
		isInit = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInit || mDataList.isEmpty()) {
			return;
		}
		drawData(canvas, mCurrentSelected, 0);
		// Seven rows in all: the centre row and three on each side.
		for (int i = 1; i <= 3; i++) {
			drawData(canvas, mCurrentSelected - i, -i);
			drawData(canvas, mCurrentSelected + i, i);
		}
	}

	private void drawData(Canvas canvas, int index, int position) {
		int size = mDataList.size();
		if (loop) {
			// Floor modulo so negative indexes wrap: with 5 items, -1 gives ((-1 % 5) + 5) % 5 =
			// 4.
			index = ((index % size) + size) % size;
		} else if (index < 0 || index >= size) {
			return;
		}
		// With mMinTextSize 45.5, the row at position 1 sits 127.4 px below the centre before the
		// drag offset is added.
		float d = MARGIN_ALPHA * mMinTextSize * position + mMoveLen;
		// In a 700 px view the zero point is 175 px, so d = 127.4 gives scale 0.47, text size
		// about 71 px and alpha about 174.
		float scale = parabola(mViewHeight / 4.0f, d);
		float textSize = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
		mPaint.setTextSize(textSize);
		mPaint.setAlpha((int) (255 * (0.4f + 0.6f * scale)));
		float y = mViewHeight / 2.0f + d;
		Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// FontMetrics top is negative, so this offset centres the glyph box vertically on y.
		float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
		canvas.drawText(mDataList.get(index), mViewWidth / 2.0f, baseline, mPaint);
	}

	private float parabola(float zero, float x) {
		// Clamped at 0, so rows beyond the zero point are drawn at the minimum size with alpha
		// 102.
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is still consumed, so the gesture does nothing while scrolling is off.
		if (!canScroll || mDataList.isEmpty()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastDownY is reset after every move, so each move adds only its own delta.
			mMoveLen += (event.getY() - mLastDownY);
			float step = MARGIN_ALPHA * mMinTextSize;
			// Example: with a step of 127.4, an offset of 70 selects the previous item and leaves
			// an offset of -57.4, so the text does not jump.
			while (mMoveLen > step / 2) {
				// Without looping, the first item is a hard stop: the offset is held at half a
				// step.
				if (!loop && mCurrentSelected == 0) {
					mMoveLen = step / 2;
					break;
				}
				mCurrentSelected = (mCurrentSelected - 1 + mDataList.size()) % mDataList.size();
				mMoveLen -= step;
			}
			// Mirror of the loop above, for dragging up towards later items.
			while (mMoveLen < -step / 2) {
				if (!loop && mCurrentSelected == mDataList.size() - 1) {
					mMoveLen = -step / 2;
					break;
				}
				mCurrentSelected = (mCurrentSelected + 1) % mDataList.size();
				mMoveLen += step;
			}
			mLastDownY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps back with no animation; the listener receives the list's own string object.
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
