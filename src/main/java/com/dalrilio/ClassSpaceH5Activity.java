package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 班级空间（内嵌页）。"classId" 为班级；右上角“发布”进入 ClassSpaceUploadActivity，
 * 上传成功后它调用 updateList() 刷新本页。页面加载完成后经 JavaScriptInterface.stopLoadingAction(1/2) 停止加载动画。
 */
@SuppressLint("SetJavaScriptEnabled")
public class ClassSpaceH5Activity extends BaseActivity implements View.OnClickListener {

	public static ClassSpaceH5Activity classSpaceActivity;
	private WebView h5_web;
	private View h5_loading;
	private int classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		setContentView(R.layout.h5_page);
		// ClassSpaceUploadVideoActivity reaches this page through the static field to call
		// updateList. onDestroy clears the field only while it still points at this instance.
		classSpaceActivity = this;
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("班级空间");
		TextView main_header_right = (TextView) main_header.findViewById(R.id.main_header_right);
		main_header_right.setText("发布");
		main_header_right.setVisibility(View.VISIBLE);
		main_header_right.setOnClickListener(this);

		// This screen reads the key "classId", while the upload screen is given "classid". A
		// missing extra gives 0.
		classId = getIntent().getIntExtra("classId", 0);
		h5_loading = findViewById(R.id.h5_loading);
		h5_web = (WebView) findViewById(R.id.h5_web);
		initWeb(h5_web);
		String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "class_space");
		// The web API returns a template, and its [userid], [sessionkey], [classid] and [os]
		// placeholders are filled here. os is always "2".
		url = url.replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid())
				.replace("[sessionkey]", MarsControl.getSingleton().sessionKey)
				.replace("[classid]", "" + classId)
				.replace("[os]", "2");
		h5_web.loadUrl(url);
	}

	/** 内嵌页的公共设置，页面经 window.javaScriptInterface 调用本地方法 */
	static void initWeb(WebView web) {
		// setMixedContentMode exists only from API 21 (Lollipop).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Some older system WebViews add these interfaces on their own. They are removed before
		// the app's own interface is added.
		web.removeJavascriptInterface("searchBoxJavaBridge_");
		web.removeJavascriptInterface("accessibility");
		web.removeJavascriptInterface("accessibilityTraversal");
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setSavePassword(false);
		web.getSettings().setAllowContentAccess(false);
		web.setVerticalScrollBarEnabled(false);
		web.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this WebView, which keeps the history that onBackPressed
				// steps back through.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.main_header_right:
				Intent intent = new Intent(this, ClassSpaceUploadActivity.class);
				intent.putExtra("classid", classId);
				startActivity(intent);
				break;
		}
	}

	/** 发布成功后刷新 */
	public void updateList() {
		// updateList and stopLoadingAction may be called off the UI thread, but the WebView and
		// views must be touched on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				h5_web.reload();
			}
		});
	}

	/** 页面加载完成（由页面调用） */
	public void stopLoadingAction() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				h5_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history before it leaves the screen.
		if (h5_web != null && h5_web.canGoBack()) {
			h5_web.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (classSpaceActivity == this) {
			classSpaceActivity = null;
		}
		OverallSituation.contextList.remove(this);
		// h5_web is null when onCreate returned early because there was no login.
		if (h5_web != null) {
			h5_web.destroy();
		}
		super.onDestroy();
	}
}
