/*
 * Hosts one WebView whose page is chosen by the integer "sign" intent extra. onCreate sets the
 * header title and builds the URL, usually by fetching a template from ClientConnImp and replacing
 * bracketed placeholders with the logged-in user's id, the session key or other intent extras.
 * HelloWebViewClient keeps link navigation inside the WebView and cancels pages with certificate
 * errors. A static reference to the live instance lets other code push album changes into the page
 * through the JavaScript-calling methods, or open the homework screen. onDestroy clears that
 * reference along with the shared course info.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 教师/学生空间
 */
@SuppressLint({"ShowToast", "SetJavaScriptEnabled"})
public class InterspaceActivity extends BaseActivity {

	// Assigned in onCreate and cleared in onDestroy, so it is null before the first instance is
	// created and after it is destroyed; startHomework and callers of the album methods depend on
	// it.
	public static InterspaceActivity interspaceActivity;
	// Page selector read from the intent; it defaults to 0 (teacher space) when absent, and
	// onStart reads it again to decide whether to reload.
	public int sign;
	private RelativeLayout main_header;
	private TextView main_header_name;
	private ImageView main_header_back;
	public WebView interspace_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared context list here and removed again in onDestroy.
		OverallSituation.contextList.add(this);
		setContentView(R.layout.interspace);
        CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);

		interspaceActivity = this;
		interspace_web = (WebView) findViewById(R.id.interspace_web);
		//允许https页面加载http资源
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Mixed-content modes only exist from Lollipop on, so older versions skip this call.
			interspace_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Removes these named injected objects before the app adds its own bridge under
		// "javaScriptInterface" below.
		interspace_web.removeJavascriptInterface("searchBoxJavaBridge_");
		interspace_web.removeJavascriptInterface("accessibility");
		interspace_web.removeJavascriptInterface("accessibilityTraversal");
		interspace_web.getSettings().setJavaScriptEnabled(true);
		interspace_web.setVerticalScrollBarEnabled(false);
		// Returning true consumes every long press, so the WebView's own long-press handling, such
		// as text selection, never starts.
		interspace_web.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		//支持js
		interspace_web.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
		// Installed before any loadUrl call, so the first page already goes through its link and
		// certificate handling.
		interspace_web.setWebViewClient(new HelloWebViewClient());

		// 设置不记住密码
		interspace_web.getSettings().setSavePassword(false);
		interspace_web.getSettings().setAllowContentAccess(false);

		// typeSub is only consulted by case 9.
		sign = getIntent().getIntExtra("sign", 0);
		int typeSub = getIntent().getIntExtra("subsign", 0);
		// A sign value with no case (for example 12) loads nothing and keeps the header text from
		// the layout.
		switch (sign) {
		case 0:
			main_header_name.setText("教师空间");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_teacher_space");
			// Teacher and student spaces differ only in template key and the suffix after the user
			// id: for user 42, case 0 substitutes "42_2" and case 1 "42_1".
			url = url.replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"_2");
			interspace_web.loadUrl(url);
			break;
		case 1:
			main_header_name.setText("学生空间");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_student_space");
			url = url.replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"_1");
			interspace_web.loadUrl(url);
			break;
		case 2:

			// The album page is shown without the app header, and its template takes the user id
			// twice, as [userid] and [owner_id], plus the session key.
			main_header.setVisibility(View.GONE);
			url = ClientConnImp.getSingleton().NetQueryWebApi("ShiShengZhanPing", "app_embed_photo_album_teacher");
			url = url.replace("[userid]", ""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			url = url.replace("[token]", MarsControl.getSingleton().sessionKey);
			url = url.replace("[os]", "2");
			url = url.replace("[owner_id]", ""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			interspace_web.loadUrl(url);
			break;
		case 3:
			main_header_name.setText("检测成绩");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "school_seatwork_ranking");
			// The school id comes from Control's user card info, not from the login user info used
			// by the other cases.
			url = url.replace("[schoolid]", Control.getSingleton().lnet.data_UserCardInfo.schoolid);
			url = url.replace("[be_coaching_class]", "false");
			url = url.replace("[userid]", ""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			interspace_web.loadUrl(url);
			break;
		case 4:
			main_header_name.setText("点播课激励值榜");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "record_course_ranking");
			url = url.replace("[userid]", ""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			interspace_web.loadUrl(url);
			break;
		case 5:
			main_header_name.setText("检测结果");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "school_seatwork_answers");
			url = url.replace("[seatworkid]", "" + getIntent().getIntExtra("seatworkid", 0));
			url = url.replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			interspace_web.loadUrl(url);
			break;
		case 6:
			main_header_name.setText("注册");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_user_register");
			interspace_web.loadUrl(url);
			break;
		case 7:
			main_header_name.setText("点播课详情");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_course_detail");
			// classType picks the last part of [action]: 3 gives 1, while 1 or any other value
			// gives 0. For user 42, courseid 7 and classType 3 the placeholder becomes "42_7_1".
			int typeClass = getIntent().getIntExtra("classType", 0);
			int isTVClass = 0;
			if (typeClass == 1) {
				isTVClass = 0;
			} else if (typeClass == 3) {
				isTVClass = 1;
			}
			// Kept in the url field so onStart can reload this same page.
			url = url.replace("[action]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "_" + getIntent().getLongExtra("courseid", 0) + "_" + isTVClass);

			interspace_web.loadUrl(url);
			break;
		case 8:
			main_header_name.setText("一师一优课");
			interspace_web.loadUrl("http://www.open-lessons.example/zhibo/");
			break;
		case 9:
			//智慧作业和课后诊断
			url = ClientConnImp.getSingleton().NetQueryWebApi("app-embedpage-Seatwork", "getSeatWorkDetailForTeacher");
			url = url.replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			url = url.replace("[sessionkey]", MarsControl.getSingleton().sessionKey);
			url = url.replace("[os]", "2");

			url = url.replace("[itemid]", "" + getIntent().getIntExtra("workid", 0));

			// WorkType is appended with "&", so the template must already carry a query string.
			// subsign 0 adds WorkType=2 only while OverallSituation.ZIZHUXUEXI is set; subsign 3
			// adds WorkType=3; any other combination loads the URL unchanged under the 课后诊断 title.
			if(OverallSituation.ZIZHUXUEXI && typeSub==0){
				main_header_name.setText("智慧作业");
				
				url = url + "&WorkType=2";
			} else if (typeSub == 3) {
				main_header_name.setText("课堂检测");

				url = url + "&WorkType=3";
			} else {
				main_header_name.setText("课后诊断");
			}

			interspace_web.loadUrl(url);
			break;
		case 10:
			main_header_name.setText("成绩累计");
			String str = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_testscores");
			str=str.replace("[userid]", ""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			interspace_web.loadUrl(str);
			break;
		case 11:
			// Only the title depends on whether the user is a teacher; the page address is taken
			// as-is from the "spaceUrl" extra.
			if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
				main_header_name.setText("学生空间");
			} else {
				main_header_name.setText("同学空间");
			}
			String spaceUrl = getIntent().getStringExtra("spaceUrl");
			interspace_web.loadUrl(spaceUrl);
			break;
			
		case 20:
			main_header_name.setText("新闻动态");
			String str2 = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "school_news");
			// The "url" extra carries the news id that fills [newsid], not a full address.
			str2=str2.replace("[newsid]", getIntent().getStringExtra("url"));
			Log.e("dahui", "url------------" + str2);
			interspace_web.loadUrl(str2);
			break;

		case 21:
			// A missing "userid" extra reads as 0, which matches the logged-in user only if that
			// user's id is 0; otherwise the friend title is shown.
			if(getIntent().getLongExtra("userid", 0)== MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
				main_header_name.setText("我的空间");
			} else {
				main_header_name.setText("好友空间");
			}
			String spaceUrl2 = getIntent().getStringExtra("spaceUrl");
			interspace_web.loadUrl(spaceUrl2);
			break;
		case 22:
			main_header_name.setText("活动说明");
			// The game id is fixed to 1 here and in case 23.
			String str3 = ClientConnImp.getSingleton().NetQueryWebApi("sccg_activity", "url_game_intro");
			str3=str3.replace("[userid]", ""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid())
					 .replace("[sessionkey]",MarsControl.getSingleton().sessionKey)
					 .replace("[gameid]", "1");
			interspace_web.loadUrl(str3);
			break;
		case 23:
			main_header_name.setText("获奖信息");
			// This local named url hides the field from here to the end of the switch, so cases
			// 23, 30 and 31 leave the field unchanged; only case 7 reads the field later.
			String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg_activity", "url_award_list");
			url=url.replace("[gameid]", "1");
			Log.e("dahui", "url------------" + url);
			interspace_web.loadUrl(url);
			break;

		case 24:
			main_header_name.setText("软件评价");
			// Both this page and the report page in case 25 pass MarsControl's account field as
			// the userId query parameter.
			String appReportUrl = "http://system.eduyun.cn/bmp-web/getSpAppDetail_index?appId=YOUR_APP_ID"
					+ "&userId=" + MarsControl.getSingleton().account;
			interspace_web.loadUrl(appReportUrl);
		    break;
		case 25:
			main_header_name.setText("举报平台");
			String appEvaluateUrl="http://system.eduyun.cn/bmp-web/sysAppReport/appReport?appId=YOUR_APP_ID"
					+ "&userId=" + MarsControl.getSingleton().account;
			interspace_web.loadUrl(appEvaluateUrl);
		    break;
			
		case 27:
			//腾讯隐私政策
			main_header_name.setText("腾讯隐私政策");
			// Cases 26, 27, 29, 34 and 35 load fixed external addresses with no placeholder
			// substitution.
			interspace_web.loadUrl("https://www.tencent.com/zh-cn/privacy-policy.html");
			break;
		case 26:
			//Google隐私政策
			main_header_name.setText("Google隐私政策");
			interspace_web.loadUrl("https://policies.google.cn/privacy" );
			break;
		case 29:
			//阿里云服务隐私政策
			main_header_name.setText("阿里云服务隐私政策");
			interspace_web.loadUrl("http://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201902141711_54837.html?spm=a2c4g.11186623.2.14.4242401ffUYU20");
			break;
		    
		    
		case 30:
			//隐私政策
			main_header_name.setText("隐私政策");
			// The server template is loaded without any placeholder replacement, as in case 31.
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "privacy_policy");
			interspace_web.loadUrl(url);
			break;
		case 31:
			//用户服务协议
			main_header_name.setText("用户服务协议");
			url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "register_protocol");
			interspace_web.loadUrl(url);
			break;
		case 34:
			//隐私政策
			main_header_name.setText("隐私政策");
			interspace_web.loadUrl("http://reg.school-portal.example/protocol");
			break;
		case 35:
			//用户服务协议
			main_header_name.setText("用户服务协议");
			interspace_web.loadUrl("http://reg.school-portal.example/registerprotocol");
			break;
		}
	}
	// Holds the URL built in onCreate for cases before 23; onStart reads it back.
	private String url;
	@Override
	protected void onStart() {
		// Only the course detail page is reloaded at every start, so returning from another screen
		// refreshes it; on the first start this repeats the load issued by onCreate.
		if (sign == 7) {
			interspace_web.loadUrl(url);
		}
		super.onStart();
	}

	/**
	 * 跳转课程作业页
	 */
	public void startHomework(int type) {
		// Uses the static instance as context, so it needs a live instance; the course info passed
		// is the shared recordCourseInfo2 that onDestroy sets to null.
		Intent intent = new Intent(interspaceActivity, CourseHomeworkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("info", Control.getSingleton().lnet.recordCourseInfo2);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 设置相册的数据
	 */
	public void setAlbumNewData(int id) {
		// Calls the page's group_photo function; the int id is inserted unquoted as a number
		// literal.
		interspace_web.loadUrl("javascript:group_photo(" + id + ")");
	}

	/**
	 * 相册更新图片
	 */
	public void newAlbum(int id, String img) {
		// 转义后放入js单引号字符串
		String safeImg = img == null ? null : img.replace("\\", "\\\\").replace("'", "\\'");
		// Backslashes are doubled before quotes are escaped, otherwise the backslash added before
		// a quote would be doubled too; "a'b" becomes a\'b. A null img reaches the page as the
		// string 'null'.
		interspace_web.loadUrl("javascript:imgcov(" + id + ",'" + safeImg + "')");
	}

	/**
	 * 刷新相册
	 */
	public void refreshAlbum() {
		// Asks the loaded page to run its own reload function rather than reloading the WebView.
		interspace_web.loadUrl("javascript:reload()");
	}

	@JavascriptInterface
	public void callJS() {
	}
	
	// Keeps link navigation inside this WebView instead of handing it to another app.
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) // 跳转时的动作
		{
			// The URL is loaded explicitly, and returning false also lets the WebView continue the
			// same navigation itself.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts any page whose certificate fails, without asking the user.
			handler.cancel();// 不接受证书
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	@Override
	protected void onDestroy() {
		// Drops view references, leaves the shared context list, and clears recordCourseInfo2 and
		// the static instance before asking Control to run its gc.
		interspace_web = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().lnet.recordCourseInfo2 = null;
		interspaceActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();

	}
}
