/*
 * Shows the signed-in user's own space page in a WebView. Without a long-connection login,
 * onCreate leaves at once through Control.programClear. Otherwise it fetches a teacher or student
 * URL template and fills in the user id. The static mySpaceH5Activity field lets other code call
 * updateList to reload the page and stopLoadingAction to hide the loading view.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 我的空间（内嵌页，教师空间或学生空间，地址同 InterspaceActivity）。页面经 JavaScriptInterface
 * 新建相册（AlbumCreateActivity）、打开相册（AlbumListNewActivity）；相册改动后 updateList() 刷新。
 */
public class MySpaceH5Activity extends BaseActivity {

	public static MySpaceH5Activity mySpaceH5Activity;
	private WebView h5_web;
	private View h5_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Returning before setContentView leaves h5_web null and the static field unset, which is
		// why onBackPressed and onDestroy check h5_web for null.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		setContentView(R.layout.h5_page);
		mySpaceH5Activity = this;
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
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("我的空间");

		h5_loading = findViewById(R.id.h5_loading);
		h5_web = (WebView) findViewById(R.id.h5_web);
		ClassSpaceH5Activity.initWeb(h5_web);
		long userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
		String url;
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_teacher_space");
			// The placeholder becomes the user id plus a role suffix: user 42 gives "42_2" as a
			// teacher and "42_1" as a student.
			url = url.replace("[userid]", userid + "_2");
		} else {
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_student_space");
			url = url.replace("[userid]", userid + "_1");
		}
		h5_web.loadUrl(url);
	}

	/** 相册新建、编辑、删除后刷新 */
	public void updateList() {
		// WebView calls must run on the UI thread, and the caller's thread is not known, so the
		// reload is posted there.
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
		if (h5_web != null && h5_web.canGoBack()) {
			h5_web.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mySpaceH5Activity == this) {
			mySpaceH5Activity = null;
		}
		OverallSituation.contextList.remove(this);
		if (h5_web != null) {
			h5_web.destroy();
		}
		super.onDestroy();
	}
}
