/*
 * Applies one fixed set of settings from both constructors: JavaScript on, including opening
 * windows without a user gesture, file access, pinch and built-in zoom, and a wide viewport with
 * overview loading so pages fit the screen width, plus DOM storage.
 */
package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的 WebView，打开 JavaScript、DOM 存储，页面适应屏宽。
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		super(context);
		initWebViewSettings();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebViewSettings();
	}

	private void initWebViewSettings() {
		WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDomStorageEnabled(true);
	}
}
