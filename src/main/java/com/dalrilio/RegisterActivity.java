/*
 * Shows the registration web page under a header with a back button and the title 注册. The page
 * address comes from the web API table, and its [phone], [code] and [identity] placeholders are
 * filled from the launching intent before it loads. The static instance and the
 * OverallSituation.contextList entry are added on create and removed on destroy, when the WebView
 * is destroyed too.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 注册页（内嵌页 mobile/me_user_register）。PhoneIdentityActivity 带着验证过的 "phoneNumber"、"code"
 * 和所选 "identity" 打开它；页面经 JavaScriptInterface 报错（error，在本页提示）和注册后登录（onLogin）。
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Set in onCreate; onDestroy clears it only while it still points at this instance.
	 */
	public static RegisterActivity registerActivity;
	private WebView h5_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_page);
		registerActivity = this;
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
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("注册");
		// The loading view in the shared h5_page layout is hidden straight away; nothing here
		// shows it again.
		findViewById(R.id.h5_loading).setVisibility(View.GONE);

		h5_web = (WebView) findViewById(R.id.h5_web);
		ClassSpaceH5Activity.initWeb(h5_web);
		String phone = getIntent().getStringExtra("phoneNumber");
		String code = getIntent().getStringExtra("code");
		String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_user_register");
		// A missing phone or code extra becomes an empty string, and a missing identity becomes 0.
		// For example, identity 2 replaces "[identity]" with "2".
		url = url.replace("[phone]", phone == null ? "" : phone)
				.replace("[code]", code == null ? "" : code)
				.replace("[identity]", "" + getIntent().getIntExtra("identity", 0));
		h5_web.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// A newer instance can be created before this one is destroyed. Clearing the field without
		// this check would drop that newer instance.
		if (registerActivity == this) {
			registerActivity = null;
		}
		OverallSituation.contextList.remove(this);
		h5_web.destroy();
		super.onDestroy();
	}
}
