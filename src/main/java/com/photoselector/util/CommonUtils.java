package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Small helpers of the photo picker: opening a screen with extras, opening the picker for a result,
 * and asking whether the phone is on Wi-Fi (callers warn before playing or loading over mobile data).
 */
public class CommonUtils {

	/** Opens the screen cls with the given extras. */
	public static void launchActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle opens the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens cls for a result. type is the caller's code (the same codes CameraActivity uses: 1 chat,
	 * 2 notice, 4 head picture, 5 album upload, ...), handed on as the "type" extra.
	 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode, int type) {
		Intent intent = new Intent(activity, cls);
		// The opened screen must read the code as an int extra under the key "type".
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}

	/** True when the active network is Wi-Fi. */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network the answer is false, so callers treat
		// the phone as off Wi-Fi.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Connected mobile, Ethernet or VPN networks also give false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
