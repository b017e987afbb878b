package com.dalrilio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.renlelin.util.OverallSituation;

/**
 * Base of the screens. It keeps the screen created last in baseActivity and owns the eye
 * protection (night) mode: a translucent amber layer laid over the whole display as an
 * application overlay, so it stays in place while the user moves between screens.
 * OverallSituation.ISETE says whether the mode is on (SettingActivity switches it).
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * The screen created or resumed last. It is never cleared.
	 */
	public static BaseActivity baseActivity;
	/** The overlay while night mode shows; null in day mode. */
	private static View nightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		baseActivity = this;
		// TopActivity drops the layer when the app goes to the background; it comes back with
		// the app.
		if (OverallSituation.ISETE && nightView == null) {
			changeToNight();
		}
	}

	/** 夜间模式：盖上护眼层 */
	public void changeToNight() {
		// Keeps a second layer from being added.
		if (nightView != null) {
			return;
		}
		// Without the overlay permission (API 23 on) the layer cannot be shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !Settings.canDrawOverlays(getApplicationContext())) {
			return;
		}
		// Not focusable and not touchable, so touches and keys reach the screens below.
		// TYPE_APPLICATION_OVERLAY is required from API 26 on; older systems use
		// TYPE_SYSTEM_ALERT.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		// Application context, so the layer outlives any single screen.
		View view = new View(getApplicationContext());
		// Alpha 80 of 255 makes the layer about 31% opaque.
		view.setBackgroundColor(Color.argb(80, 180, 120, 0));
		try {
			windowManager().addView(view, params);
			// Set only after addView succeeds, so a refusal leaves day mode and the next onResume
			// tries again.
			nightView = view;
		} catch (RuntimeException e) {
			// The system refused the overlay; the screen stays as it is.
		}
	}

	/** 日间模式：去掉护眼层 */
	public void changeToDay() {
		if (nightView == null) {
			return;
		}
		try {
			windowManager().removeView(nightView);
		} catch (RuntimeException e) {
			// Already gone.
		}
		// Cleared even when removal failed, so the next changeToNight adds a fresh layer.
		nightView = null;
	}

	private WindowManager windowManager() {
		return (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
}
