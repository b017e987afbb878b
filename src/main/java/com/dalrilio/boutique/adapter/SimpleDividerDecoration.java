/*
 * Adds spacing around RecyclerView items and paints a one-dp bar in the background color below the
 * visible children. Without space, each item gets dividerHeight of room below it. With space,
 * items get a left margin of space, top and bottom margins of half of space, and a right margin
 * only on odd layout positions. isLast decides whether the last visible child also gets a bar.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvavio.R;

/**
 * RecyclerView 分割线
 */

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerHeight;
    private boolean isLast = false;

    /**
     * Zero when built with the two-argument constructor, which leaves out the margins in
     * getItemOffsets.
     */
    private int space;

    public SimpleDividerDecoration(Context context, boolean isLast) {
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.bg_color));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.one_dp);
        this.isLast = isLast;
    }

    public SimpleDividerDecoration(Context context, boolean isLast, int space) {
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.bg_color));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.one_dp);
        this.space = space;
        this.isLast = isLast;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;

        if (space > 0) {
            outRect.left = space;
            // With space 20, position 4 gets left 20, right 0, top 10 and bottom 10, while
            // position 5 also gets right 20.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = 0;
            } else {
                outRect.right = space;

            }
            outRect.bottom = space / 2;
            outRect.top = space / 2;
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // The children are the views laid out right now, so the last one is the last on screen,
        // not the last in the data.
        int len = isLast ? childCount : childCount - 1;

        for (int i = 0; i < len; i++) {
            View view = parent.getChildAt(i);
            // The bar starts at the child's bottom edge and is dividerHeight tall, even when
            // getItemOffsets reserved space/2 below the item.
            float top = view.getBottom();
            float bottom = view.getBottom() + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
