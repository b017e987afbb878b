/*
 * Shows one web page from the "url" extra under a header titled by the "title" extra. Before
 * loading, the WebView is handed to ClassSpaceH5Activity.initWeb. The static commonWebview field
 * lets other code reach the live page so it can hide the loading view. The back key walks the page
 * history before the activity closes.
 */
package com.dalrilio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 通用内嵌页：显示调用者给的 "url"，标题为 "title"。页面经 JavaScriptInterface 停止加载动画（type 6）
 * 和关闭本页（backToPhone 6）。
 */
public class CommonWebview extends BaseActivity {

	public static CommonWebview commonWebview;
	private WebView h5_web;
	private View h5_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_page);
		commonWebview = this;
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String title = getIntent().getStringExtra("title");
		((TextView) main_header.findViewById(R.id.main_header_name)).setText(title == null ? "" : title);

		h5_loading = findViewById(R.id.h5_loading);
		h5_web = (WebView) findViewById(R.id.h5_web);
		ClassSpaceH5Activity.initWeb(h5_web);
		// With a null or empty url nothing is loaded, so the loading view stays visible until
		// stopLoadingAction hides it.
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			h5_web.loadUrl(url);
		}
	}

	/** 页面加载完成（由页面调用） */
	public void stopLoadingAction() {
		// The caller may not be on the UI thread, and views may only be changed there, so the
		// change is posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				h5_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (h5_web.canGoBack()) {
			h5_web.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points here, so a newer instance opened
		// in the meantime keeps its entry.
		if (commonWebview == this) {
			commonWebview = null;
		}
		OverallSituation.contextList.remove(this);
		h5_web.destroy();
		super.onDestroy();
	}
}
