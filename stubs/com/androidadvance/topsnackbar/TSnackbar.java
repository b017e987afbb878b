// Stand-in for TSnackbar (com.androidadvance:topsnackbar): a snackbar that slides in at the top
// of the screen's content, shows a short text for a while, and tells its Callback why it went
// away (timeout, replaced by the next one, or dismissed). Its views are built in code.
package com.androidadvance.topsnackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_MS = 1500;
    private static final int LONG_MS = 2750;
    private static final int ANIM_MS = 250;

    public static abstract class Callback {
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        public void onDismissed(TSnackbar snackbar, int event) {
        }

        public void onShown(TSnackbar snackbar) {
        }
    }

    /** The one on screen; showing another one dismisses it with DISMISS_EVENT_CONSECUTIVE. */
    private static TSnackbar sCurrent;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final TextView mTextView;
    private int mDuration;
    private Callback mCallback;
    private boolean mShown;
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            dispatchDismiss(Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    private TSnackbar(ViewGroup parent) {
        mParent = parent;
        Context context = parent.getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        mView = new LinearLayout(context);
        mView.setBackgroundColor(0xFF323232);
        mView.setPadding(pad, pad, pad, pad);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mView.addView(mTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** view: any view of the screen; the bar goes over the top of that screen's content. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        TSnackbar snackbar = new TSnackbar(findParent(view));
        snackbar.mTextView.setText(text);
        snackbar.mDuration = duration;
        return snackbar;
    }

    /**
     * Takes the root's android.R.id.content view first, so unlike the library it never stops at a
     * CoordinatorLayout on the way up from the view.
     */
    private static ViewGroup findParent(View view) {
        View content = view.getRootView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        if (view.getContext() instanceof Activity) {
            View decor = ((Activity) view.getContext()).getWindow().getDecorView();
            if (decor instanceof ViewGroup) {
                return (ViewGroup) decor;
            }
        }
        return view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
    }

    public TSnackbar setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /** The bar itself (a horizontal LinearLayout holding the text). */
    public View getView() {
        return mView;
    }

    public void show() {
        if (sCurrent != null && sCurrent != this) {
            sCurrent.dispatchDismiss(Callback.DISMISS_EVENT_CONSECUTIVE);
        }
        sCurrent = this;
        ViewGroup.LayoutParams lp = mParent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The new bar is added at once, while the library waits for the replaced bar's exit
        // animation; onShown below also fires before the slide-in ends rather than after it.
        mParent.addView(mView, lp);
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_MS);
        mView.startAnimation(in);
        mShown = true;
        if (mCallback != null) {
            mCallback.onShown(this);
        }
        if (mDuration != LENGTH_INDEFINITE) {
            int ms = mDuration == LENGTH_SHORT ? SHORT_MS : mDuration == LENGTH_LONG ? LONG_MS : mDuration;
            sHandler.postDelayed(mTimeout, ms);
        }
    }

    public void dismiss() {
        dispatchDismiss(Callback.DISMISS_EVENT_MANUAL);
    }

    private void dispatchDismiss(int event) {
        if (!mShown) {
            return;
        }
        mShown = false;
        sHandler.removeCallbacks(mTimeout);
        if (sCurrent == this) {
            sCurrent = null;
        }
        // The bar is removed at once with no slide-out, and onDismissed follows straight away; the
        // library animates the bar away before reporting the dismissal.
        mParent.removeView(mView);
        if (mCallback != null) {
            mCallback.onDismissed(this, event);
        }
    }
}
