/*
 * Loads every followed link in the same view; returning true skips the default handling.
 */
package com.renlelin.Interface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 网页里的链接在本页打开。
 */
public class X5WebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
