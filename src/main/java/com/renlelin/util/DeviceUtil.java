/*
 * Small device helpers: a debug logger under one fixed tag, and a lookup of the installed
 * package's version name.
 */
package com.renlelin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

/**
 * 设备相关：调试日志、版本名。
 */
public class DeviceUtil {

	private static final String TAG = "renlelin";

	/** 调试日志 */
	public static void logMsg(String msg) {
		Log.d(TAG, "" + msg);
	}

	/** 版本名，取不到时为 "" */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			// Any failure in the package lookup gives the same empty result as a missing name.
			return "";
		}
	}
}
