/*
 * Shows a question-picking page for homework in a WebView and exposes a JavaScriptChurchWork
 * object to the page as javaScriptChurchWork. With no user logged in, onCreate hands off to
 * programClear and builds nothing. Otherwise it configures the WebView and calls initData, which
 * fills the user id, session key, OS code and knowledge-point id into a URL template and loads it.
 * Links open inside the same WebView, and certificate errors cancel the load. The static
 * churchWorkWeb2Activity handle is set in onCreate and cleared in onDestroy.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptChurchWork;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("SetJavaScriptEnabled")
public class ChurchWorkWeb2Activity extends BaseActivity {

	private String url;

	private WebView work_webview;

	public static ChurchWorkWeb2Activity churchWorkWeb2Activity;

	private RelativeLayout main_header;

	public TextView main_header_name,work_web_time;

	private ImageView main_header_back;

	/**
	 * Read from the intent's "type" extra in onCreate, 0 when absent.
	 */
	public int type = 0;

	private boolean isCountDown = false,do_work = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.churchwork_web);
			CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
			churchWorkWeb2Activity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);

			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			work_webview = (WebView) findViewById(R.id.work_webview);
			//在5.0中webview默认不支持混合请求
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On Android 5.0 and later WebView blocks mixed content by default; compatibility
				// mode lets an HTTPS page load some HTTP sub-resources.
				work_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			// Removes the bridge objects that older system WebViews inject on their own, leaving
			// javaScriptChurchWork as the page's bridge.
			work_webview.removeJavascriptInterface("searchBoxJavaBridge_");
			work_webview.removeJavascriptInterface("accessibility");
			work_webview.removeJavascriptInterface("accessibilityTraversal");
			work_webview.getSettings().setJavaScriptEnabled(true);
			work_webview.setVerticalScrollBarEnabled(false);
			work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
			work_webview.getSettings().setSavePassword(false);
			work_webview.getSettings().setAllowContentAccess(false);


			// Consuming every long press keeps the page from showing text selection or a context
			// menu.
			work_webview.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}

			});

			type = getIntent().getIntExtra("type", 0);

			main_header_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					ChurchWorkWeb2Activity.this.finish();
				}

			});
			initData();
		}
		super.onCreate(savedInstanceState);
	}



	/**
	 * 设置js初始调用
	 */
	@SuppressLint({ "AddJavascriptInterface", "NewApi" })
	@JavascriptInterface
	public void callJS() {
		work_webview.getSettings().setJavaScriptEnabled(true);
		work_webview.setVerticalScrollBarEnabled(false);
		work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
	}

	@SuppressLint("JavascriptInterface")
	public void initData() {
		// Defaults to 0 when the extra is absent, and 0 then still fills the [itemid] slot.
		int knowledgepointId = getIntent().getIntExtra("knowledgepointId",0);
		main_header_name.setText("选题");
		url = ClientConnImp.getSingleton().NetQueryWebApi("app-embedpage-Seatwork", "getQuestionBankList");
		// Each placeholder is replaced in turn, and [os] gets the fixed code 2; for user 42 and
		// knowledge point 7, "[userid]" becomes "42" and "[itemid]" becomes "7".
		url = url.replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
		url = url.replace("[sessionkey]", MarsControl.getSingleton().sessionKey);
		url = url.replace("[os]","2");
		url = url.replace("[itemid]", knowledgepointId + "");
		// Appended after substitution, so the template must already carry a query string for "&"
		// to join it correctly.
		url+="&WorkType=2";
		work_webview.loadUrl(url);
		work_webview.setWebViewClient(new HelloWebViewClient());
	}

	/**
	 * @ClassName: HelloWebViewClient
	 */
	public class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this WebView and returns true, so the system does not also
			// handle the navigation.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error stops the load instead of proceeding.
			handler.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		work_webview = null;
		churchWorkWeb2Activity = null;
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
