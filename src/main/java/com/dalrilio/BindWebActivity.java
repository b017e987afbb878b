/*
 * Shows the account-binding web page ("绑定账号") inside a WebView, with a header whose back arrow
 * closes the screen. onCreate asks ClientConnImp for the bind_national_id web API address, appends
 * the intent's "data" extra and loads the result. The page gets a JavaScriptInterface object under
 * the name javaScriptInterface. The running instance is published in the static bindWebActivity
 * field, and onDestroy clears it along with shared state held in Control.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

@SuppressLint({ "ShowToast", "SetJavaScriptEnabled" })
public class BindWebActivity extends Activity {

	private RelativeLayout main_header;

	private TextView main_header_name;

	private ImageView main_header_back;

	public WebView interspace_web;

	// Static handle to the live screen: set in onCreate and reset to null in onDestroy, so code
	// reaching it must expect null once the screen is gone.
	public static BindWebActivity bindWebActivity = null;

	private String url;
	
	

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interspace);
	
		bindWebActivity = this;

		main_header = (RelativeLayout) findViewById(R.id.main_header);

		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BindWebActivity.this.finish();
			}
		});
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		
		main_header_name.setText("绑定账号");

		interspace_web = (WebView) findViewById(R.id.interspace_web);
		//在5.0中webview默认不支持混合请求
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Android 5.0 and later WebView blocks mixed content by default; compatibility mode
			// lets an HTTPS page load some HTTP sub-resources.
			interspace_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Removes the bridge objects that older system WebViews inject on their own, so the page
		// sees only the interface added below.
		interspace_web
				.removeJavascriptInterface("searchBoxJavaBridge_");
		interspace_web.removeJavascriptInterface("accessibility");
		interspace_web.removeJavascriptInterface("accessibilityTraversal");
		interspace_web.getSettings().setJavaScriptEnabled(true);
		interspace_web.setVerticalScrollBarEnabled(false);
		interspace_web.getSettings().setSavePassword(false);
		interspace_web.getSettings().setAllowContentAccess(false);
		// Returning true consumes every long press, so the page shows no text-selection or context
		// menu.
		interspace_web.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}

		});

		interspace_web.addJavascriptInterface(new JavaScriptInterface(),
				"javaScriptInterface");

		interspace_web.setWebViewClient(new HelloWebViewClient());

		// The base address comes from the web API table and the extra is appended as is; by Java
		// string concatenation a missing "data" extra appends the text "null".
		url = ClientConnImp.getSingleton().NetQueryWebApi(
				"bind", "bind_national_id");

		url += getIntent().getStringExtra("data");
Log.e("dahui", url);
		interspace_web.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		interspace_web = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		bindWebActivity = null;
		OverallSituation.contextList.remove(this);
		// Drops the course record held on the shared connection object before Control runs its gc.
		Control.getSingleton().lnet.recordCourseInfo2 = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * @ClassName: HelloWebViewClient
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		

		}
	}

}
