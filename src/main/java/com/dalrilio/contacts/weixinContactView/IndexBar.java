package com.dalrilio.contacts.weixinContactView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The letter bar beside the contact list. Touching a letter shows it in the pressed text view and
 * scrolls the list to that letter's group. The groups are worked out from the source names as
 * ContactAdapter builds them: first letter of the pinyin, A to Z, then "#" for the rest, after
 * the two fixed rows (search and new friends) at the top.
 */
public class IndexBar extends View {
    /**
     * The order must stay A to Z at 0 to 25, with "#" last. setmSourceDatas indexes counts by
     * letter minus 'A' and uses the last slot for "#".
     */
    private static final String[] ALL = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /** Rows above the first group in the contact list. */
    private static final int HEAD_ROWS = 2;

    private boolean needRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private List<String> indexes = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (String s : ALL) {
            indexes.add(s);
            // Until setmSourceDatas runs, every letter shows with position -1. A touch then shows
            // the letter but does not scroll.
            positions.add(-1);
        }
    }

    /** true: only the letters that names start with are shown; false: all of A to Z and "#". */
    public void setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
    }

    public void setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
    }

    public void setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
    }

    public void setmSourceDatas(List<TestBean> datas) {
        int[] counts = new int[ALL.length];
        for (TestBean bean : datas) {
            String pinyin = Utils.getPingYin(bean.getName());
            // An empty pinyin (null name) counts as "#". Locale.ENGLISH keeps the upper-casing the
            // same on every device locale.
            String first = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
            // Digits, symbols and anything else outside A to Z go to "#".
            int index = first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first.charAt(0) - 'A' : ALL.length - 1;
            counts[index]++;
        }
        indexes.clear();
        positions.clear();
        int position = HEAD_ROWS;
        for (int i = 0; i < ALL.length; i++) {
            if (counts[i] > 0) {
                indexes.add(ALL[i]);
                positions.add(position);
                // A group takes its header row plus its members. With 2 A names and 1 C name, A
                // starts at 2 and C at 2+1+2=5.
                position += 1 + counts[i];
            } else if (!needRealIndex) {
                indexes.add(ALL[i]);
                positions.add(-1);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) {
            return;
        }
        // Rows share the view height equally. For example, 540 px and 27 rows give 20 px each.
        float itemHeight = (float) getHeight() / indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            // Moving the baseline by half of ascent plus descent centres each letter vertically in
            // its row.
            canvas.drawText(indexes.get(i), getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps the touch to a row: with 20 px rows, y=45 gives row 2. The clamp handles
                // drags above or below the view.
                int i = (int) (event.getY() / getHeight() * indexes.size());
                i = Math.max(0, Math.min(indexes.size() - 1, i));
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(indexes.get(i));
                }
                // Rows at -1 only show their letter.
                if (mLayoutManager != null && positions.get(i) >= 0) {
                    mLayoutManager.scrollToPositionWithOffset(positions.get(i), 0);
                }
                // Returning true on DOWN keeps the MOVE and UP events of the gesture coming here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
