/*
 * Opens the system app-details settings screen for this app's own package, so the user can turn on
 * denied permissions by hand.
 */
package com.renlelin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本程序的权限设置页（系统的应用详情页），让用户手动开启被拒绝的权限。
 */
public class PermissionPageUtils {

	private final Activity activity;

	public PermissionPageUtils(Activity activity) {
		this.activity = activity;
	}

	public void jumpPermissionPage() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package" scheme with this app's package name tells the settings screen which app to
		// show.
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
