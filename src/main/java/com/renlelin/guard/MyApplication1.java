/*
 * Static shortcut returning the application Context supplied by MyApplication.getAppContext.
 */
package com.renlelin.guard;

import android.content.Context;

import com.dalrilio.MyApplication;

/**
 * 取程序的 Context（即 MyApplication 的实例）。
 */
public class MyApplication1 {

	public static Context getAppContext() {
		return MyApplication.getAppContext();
	}
}
