/*
 * Keeps an activity's content view sized to the visible part of the window, so that when the soft
 * keyboard covers the screen the content shrinks to fit above it. assistActivity creates an
 * instance whose constructor hooks a global layout listener onto the first child of the content
 * frame. On each layout pass the listener measures the visible display frame. When that height has
 * changed, it sets the child's layout height and requests a new layout.
 */
package com.renlelin.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {


        /**
         * Call this after setContentView has put a view into the content frame, because the
         * constructor reads child 0 of that frame.
         */
        public static void assistActivity (Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private View mChildOfContent;
        /**
         * Starts at zero, so the first layout pass with a non-zero visible height always sets a
         * height.
         */
        private int usableHeightPrevious;
        private android.widget.FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.
                findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams)
                mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height is taken as the full height the content would have with no
            // keyboard showing.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root of 2000 px and a visible height of 1200, the difference is 800, which is
            // above 500, so the height becomes 1200. With a visible height of 1900, the difference
            // is only 100, so the height goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Storing the height only after applying it means later passes with the same visible
            // height do nothing, so requestLayout does not re-trigger itself.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The height of the window area not covered by system decorations, which includes any area
        // the keyboard takes.
        return (r.bottom - r.top);
    }
    }
