package com.dalrilio.exhibition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.JavaScriptExhibition;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

/**
 * The teacher-student exhibition (师生展评) web page of one exhibition message ("workId", with
 * "level" and "orgid"), from ShiShengZhanPing / url_exhibition. The page calls back through
 * JavaScriptExhibition ("javaScriptExhibition"): upload or edit a work, open a file, leave. The
 * upload screens refresh it (refreshRecord) after a work is sent; the file screen tells it when it
 * closes (fileFinish, handed to the page's fileFinish()).
 */
public class ExhibitionWebviewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * A handle for the upload and file screens. It is cleared only while it still points at this
	 * instance.
	 */
	public static ExhibitionWebviewActivity exhibitionWebviewActivity;
	private WebView exhibition_web;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibition_webview_page);
		exhibitionWebviewActivity = this;
		OverallSituation.contextList.add(this);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		exhibition_web = (WebView) findViewById(R.id.exhibition_web);
		exhibition_web.getSettings().setJavaScriptEnabled(true);
		exhibition_web.getSettings().setAllowContentAccess(false);
		// Drops the search-box bridge that older WebViews register by themselves.
		exhibition_web.removeJavascriptInterface("searchBoxJavaBridge_");
		// The page calls the app through this exact name.
		exhibition_web.addJavascriptInterface(new JavaScriptExhibition(), "javaScriptExhibition");
		// A plain WebViewClient keeps link navigation inside this view instead of opening a
		// browser.
		exhibition_web.setWebViewClient(new WebViewClient());
		// The placeholders are replaced in the web API's URL. orgid is read untyped, so an int or
		// a long extra both give their decimal text.
		String url = ClientConnImp.getSingleton().NetQueryWebApi("ShiShengZhanPing", "url_exhibition")
				.replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid())
				.replace("[sessionkey]", "" + MarsControl.getSingleton().sessionKey)
				.replace("[workid]", "" + getIntent().getStringExtra("workId"))
				.replace("[level]", "" + getIntent().getIntExtra("level", 0))
				.replace("[orgid]", String.valueOf(getIntent().getExtras().get("orgid")));
		exhibition_web.loadUrl(url);
	}

	/** A work was uploaded or edited: the page shows the records again. */
	public void refreshRecord() {
		// Reloads the page currently shown, which may no longer be the first URL.
		exhibition_web.reload();
	}

	/** The file screen opened by the page's downloadFile has closed. */
	public void fileFinish() {
		// The page itself must define fileFinish(). Nothing here checks that it does.
		exhibition_web.loadUrl("javascript:fileFinish()");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_header_back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first. The header arrow always closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && exhibition_web.canGoBack()) {
			exhibition_web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		if (exhibitionWebviewActivity == this) {
			exhibitionWebviewActivity = null;
		}
		super.onDestroy();
	}
}
