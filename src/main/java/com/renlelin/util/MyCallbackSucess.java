/*
 * Snackbar callback that closes its activity once the snackbar goes away by swipe, by timeout or
 * by being replaced with another; other dismissals, such as tapping an action, leave the activity
 * open.
 */
package com.renlelin.util;

import android.app.Activity;

import com.androidadvance.topsnackbar.TSnackbar;

public class MyCallbackSucess extends TSnackbar.Callback {

	private Activity activity;

	public MyCallbackSucess(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed(TSnackbar transientBottomBar, int event) {
		super.onDismissed(transientBottomBar, event);
		switch (event) {
		case TSnackbar.Callback.DISMISS_EVENT_SWIPE:
		case TSnackbar.Callback.DISMISS_EVENT_TIMEOUT:
		case TSnackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
			if(!activity.isFinishing()){
				activity.finish();
			}
			break;
		}
	}
}
