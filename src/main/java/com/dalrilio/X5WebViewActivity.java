/*
 * Hosts a page in an X5WebView and bridges three things back to it. File picks go through a
 * chooser intent, audio-finished notices are passed to the page, and the back key steps through
 * page history first. The page's file request is held in filePathCallback until onActivityResult
 * answers it. The type set through selectImage2 stays in effect for every later pick until it is
 * changed.
 */
package com.dalrilio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.renlelin.animation.X5WebView;
import com.renlelin.util.OverallSituation;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.fenvavio.R;

/**
 * 师生展品（X5 内核内嵌页），显示调用者给的 "url"。页面经 JavaScriptInterface 关闭本页（backWorkShow）、
 * 设定上传时可选的文件类型（setFileSelectType → selectImage2）、播放音频，播放完由 statePlayAudioFinished 通知页面。
 */
public class X5WebViewActivity extends BaseActivity {

	public static X5WebViewActivity x5WebViewActivity;
	/**
	 * Request code used to match the chooser result in onActivityResult.
	 */
	private static final int FILE_CHOOSER = 1;
	private X5Activity x5;
	/** 页面上选择文件时的类型（image、video、audio），其他为任意文件 */
	private String fileType = "";
	/**
	 * Holds the page's pending file request between onShowFileChooser and onActivityResult. It is
	 * null when no request is open.
	 */
	private ValueCallback<Uri[]> filePathCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x5_webview_page);
		x5WebViewActivity = this;
		OverallSituation.contextList.add(this);

		x5 = new X5Activity();
		x5.setWebview((X5WebView) findViewById(R.id.x5_web));
		x5.x5_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
					FileChooserParams params) {
				// A request that is still open gets a null answer first, so the page is not left
				// waiting once a new request replaces it.
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = callback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(TextUtils.isEmpty(fileType) ? "*/*" : fileType + "/*");
				startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER);
				// Returning true tells the web view that this code handles the request and will
				// answer the callback.
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			x5.x5_web.loadUrl(url);
		}
	}

	/** 设置下一次选择文件的类型 */
	public void selectImage2(String type) {
		fileType = type == null ? "" : type;
	}

	/** 音频播放完毕，通知页面 */
	public void statePlayAudioFinished() {
		// The page call is posted to the UI thread because the caller may be on another thread,
		// and WebView calls belong on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				x5.statePlayAudioFinished();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER && filePathCallback != null) {
			// A cancelled pick, or a result without an Intent, gives null, which tells the page
			// that no file was chosen. Otherwise, only the single Uri from getData is passed on.
			Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
			filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
			// Cleared so that the next chooser request does not answer this one again.
			filePathCallback = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first moves through the page's own history, and closes the screen only when the
		// history is empty.
		if (x5.x5_web.canGoBack()) {
			x5.x5_web.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (x5WebViewActivity == this) {
			x5WebViewActivity = null;
		}
		OverallSituation.contextList.remove(this);
		x5.x5_web.destroy();
		super.onDestroy();
	}
}
