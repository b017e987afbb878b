/*
 * Shows the page given in "url" in a WebView set up by ClassSpaceH5Activity.initWeb. The static
 * classPhotoActivity lets the page's script bridge reach this screen. The public methods may be
 * called from the bridge's thread, so each moves its view work onto the main thread.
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
import android.widget.Toast;

import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

/**
 * 班级相册（内嵌页），显示调用者给的 "url"（标题 "title"）。页面经 JavaScriptInterface 停止加载动画
 * (type 5)、返回（backToPhone 5、backBtnEvent）和保存图片（saveImage 5）。
 */
public class ClassPhotoH5Activity extends BaseActivity {

	public static ClassPhotoH5Activity classPhotoActivity;
	private WebView h5_web;
	private View h5_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_page);
		classPhotoActivity = this;
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				embedBackBtnEvent();
			}
		});
		String title = getIntent().getStringExtra("title");
		((TextView) main_header.findViewById(R.id.main_header_name))
				.setText(TextUtils.isEmpty(title) ? "班级相册" : title);

		h5_loading = findViewById(R.id.h5_loading);
		h5_web = (WebView) findViewById(R.id.h5_web);
		ClassSpaceH5Activity.initWeb(h5_web);
		String url = getIntent().getStringExtra("url");
		// Without a url the page stays blank and the loading view keeps showing.
		if (!TextUtils.isEmpty(url)) {
			h5_web.loadUrl(url);
		}
	}

	/** 页面加载完成（由页面调用） */
	public void stopLoadingAction() {
		// Calls from page script do not arrive on the main thread, and views may only be touched
		// there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				h5_loading.setVisibility(View.GONE);
			}
		});
	}

	/** 返回：页面内能后退时后退，否则关闭 */
	public void embedBackBtnEvent() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The back key and the header button both go through here, so browsing history is
				// used up before the screen closes.
				if (h5_web.canGoBack()) {
					h5_web.goBack();
				} else {
					finish();
				}
			}
		});
	}

	/** 把页面上的图片保存到 /fenvavio/file/ */
	public void saveImg(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The file name is the last path segment without its query. For example
		// ".../img/b.jpg?w=1" gives "b.jpg".
		String[] str = url.split("/");
		String name = str[str.length - 1];
		if (name.contains("?")) {
			name = name.substring(0, name.indexOf('?'));
		}
		OkhttpRequest.getInstance().getDownFile(this, url, "/fenvavio/file/" + name);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ClassPhotoH5Activity.this, "图片已保存到 /fenvavio/file/", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		embedBackBtnEvent();
	}

	@Override
	protected void onDestroy() {
		// Only cleared if it still points to this instance.
		if (classPhotoActivity == this) {
			classPhotoActivity = null;
		}
		OverallSituation.contextList.remove(this);
		h5_web.destroy();
		super.onDestroy();
	}
}
