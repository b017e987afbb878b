/*
 * Shows the logged-in user's settings screen: voice, vibration and new-message switches, an
 * eye-protection (night) switch, a masked bound phone number, and rows that open phone binding,
 * password change, account deletion and the about page, plus sign-out. onCreate builds the views
 * in init, and initview then draws each switch from the static flags in OverallSituation, so the
 * screen always starts from that shared state. Each switch click writes its flag back to
 * OverallSituation and sends all three notification flags through TopActivity.topActivity.adapter,
 * while the eye mode is also stored under key "eye" in the "lock" preferences.
 */
package com.dalrilio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.guard.MyApplication1;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;
import com.tencent.mars.xlog.Log;

import org.afinal.simplecache.ACache;

public class SettingActivity extends BaseActivity {

	/**
	 * Static handle to the live screen, set only on the logged-in path of onCreate and cleared in
	 * onDestroy, so it is null before creation and after destruction.
	 */
	public static SettingActivity settingActivity;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	private MyListener myListener;
	private RelativeLayout eye_layout, new_msg_layout, voice_layout,vibrate_layout;
	private RelativeLayout new_msg, eye, voice,  vibrate;
	private LinearLayout setting_about, setting_newpass, setting_zhuxiao;
	private TextView off2_text, off3_text, on3_text, on2_text, on1_text;
	private TextView off1_text, eye_on_text, eye_off_text, binding_phone;
	
	private ImageView on1_btn, off1_btn, on2_btn, off2_btn, eye_on_btn, eye_off_btn;
	private ImageView on3_btn, off3_btn;
	private RelativeLayout phone_binding;
	private Button exit_login_bt;

	/**
	 * These flags hold the inverse of the drawn state: true means the switch is shown off and the
	 * next click turns it on. initview sets them from the matching OverallSituation flag.
	 */
	private boolean new_mag_bo = true;
	private boolean voice_bo = true;
	private boolean vibrate_bo = true;

	/**
	 * Editor on the "lock" preferences, created in init; setEye and signOut write "eye" through it
	 * with commit, which writes synchronously. It stays null when onCreate takes the no-login
	 * path.
	 */
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no logged-in session, the app state is cleared and the screen is finished right
		// after super.onCreate. None of the fields are set up on this path.
		if (MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// The screen is added to the shared context list here and removed again in onDestroy.
		settingActivity = this;
		OverallSituation.contextList.add(this);
		// Android requires requestWindowFeature before setContentView, so this call cannot move
		// below it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);

		CommonUtil.getInstance().setColor(this,
				getResources().getColor(R.color.color2));

		init();

	}

	/**
	 * Every lookup reads from R.layout.setting, so this must run after setContentView. It creates
	 * the editor before initview, and initview needs both the views and the editor.
	 */
	private void init() {

		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"lock", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("系统设置");

		OverallSituation.ActivityFlag = 4;

		myListener = new MyListener();

		new_msg_layout = (RelativeLayout) findViewById(R.id.new_msg_layout);
		voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
		vibrate_layout = (RelativeLayout) findViewById(R.id.vibrate_layout);

		phone_binding = (RelativeLayout) findViewById(R.id.phone_binding);
		setting_about = (LinearLayout) findViewById(R.id.setting_about);
		setting_newpass = (LinearLayout) findViewById(R.id.setting_newpass);
		setting_zhuxiao = (LinearLayout) findViewById(R.id.setting_zhuxiao);

		eye_layout = (RelativeLayout) findViewById(R.id.eye_layout);

		on1_btn = (ImageView) findViewById(R.id.on1_btn);
		off1_btn = (ImageView) findViewById(R.id.off1_btn);

		on2_btn = (ImageView) findViewById(R.id.on2_btn);
		off2_btn = (ImageView) findViewById(R.id.off2_btn);

		on3_btn = (ImageView) findViewById(R.id.on3_btn);
		off3_btn = (ImageView) findViewById(R.id.off3_btn);

		eye_on_btn = (ImageView) findViewById(R.id.eye_on_btn);
		eye_off_btn = (ImageView) findViewById(R.id.eye_off_btn);

		exit_login_bt = (Button) findViewById(R.id.exit_login_bt);
		
		binding_phone = (TextView) findViewById(R.id.binding_phone);

		on1_text = (TextView) findViewById(R.id.on1_text);
		off1_text = (TextView) findViewById(R.id.off1_text);

		on2_text = (TextView) findViewById(R.id.on2_text);
		off2_text = (TextView) findViewById(R.id.off2_text);

		on3_text = (TextView) findViewById(R.id.on3_text);
		off3_text = (TextView) findViewById(R.id.off3_text);

		eye_on_text = (TextView) findViewById(R.id.eye_on_text);
		eye_off_text = (TextView) findViewById(R.id.eye_off_text);

		new_msg = (RelativeLayout) findViewById(R.id.new_msg);
		vibrate = (RelativeLayout) findViewById(R.id.vibrate);
		eye = (RelativeLayout) findViewById(R.id.eye);
		voice = (RelativeLayout) findViewById(R.id.voice);

		// All clickable rows share one MyListener, which picks its action by view id.
		main_header_back.setOnClickListener(myListener);
		exit_login_bt.setOnClickListener(myListener);
		new_msg_layout.setOnClickListener(myListener);
		voice_layout.setOnClickListener(myListener);
		vibrate_layout.setOnClickListener(myListener);
		eye_layout.setOnClickListener(myListener);
		
		phone_binding.setOnClickListener(myListener);
		setting_newpass.setOnClickListener(myListener);
		setting_zhuxiao.setOnClickListener(myListener);

		// The about row uses a touch listener instead, so its background can change on press and
		// again on release.
		setting_about.setOnTouchListener(touchListener);
		initview();
	}

	/**
	 * Reads OverallSituation and must run after every view is found. For each of the three
	 * switches a flag value of 1 draws it on and any other value draws it off.
	 */
	private void initview() {

		/*
		 * 0表示日间模式 1表示夜间模式
		 */
		
		eyeProtection();
		// The raw number is kept in hadbindedPhoneNum for the binding screen, and only the
		// displayed copy is masked. OverallSituation.meInformationActivity must be non-null when
		// this runs.
		phone = OverallSituation.meInformationActivity.phone;
		hadbindedPhoneNum = phone;
		if(!TextUtils.isEmpty(phone)){
			// Once a number exists, any icon beside the text is removed.
			binding_phone.setCompoundDrawables(null, null, null, null);
			// Keeps the first 3 and last 2 of an 11-digit run: "12345678901" becomes
			// "123******01". A number with no such run is shown unchanged.
			phone = phone.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2");
			binding_phone.setText(phone + "  ");			
		}
		// On state hides on1_btn and off1_text and shows off1_btn and on1_text. voice_bo becomes
		// false so the next click turns voice off.
		if (OverallSituation.voiceflag == 1) {
			voice.setBackgroundResource(R.drawable.setting_on);
			on1_btn.setVisibility(View.GONE);
			off1_text.setVisibility(View.GONE);
			off1_btn.setVisibility(View.VISIBLE);
			on1_text.setVisibility(View.VISIBLE);
			voice_bo = false;
		} else {

			voice.setBackgroundResource(R.drawable.setting_off);

			on1_btn.setVisibility(View.VISIBLE);
			off1_text.setVisibility(View.VISIBLE);
			off1_btn.setVisibility(View.GONE);
			on1_text.setVisibility(View.GONE);
			voice_bo = true;
		}

		if (OverallSituation.vibrator == 1) {
			vibrate.setBackgroundResource(R.drawable.setting_on);
			on2_btn.setVisibility(View.GONE);
			off2_text.setVisibility(View.GONE);
			off2_btn.setVisibility(View.VISIBLE);
			on2_text.setVisibility(View.VISIBLE);
			vibrate_bo = false;
		} else {
			vibrate.setBackgroundResource(R.drawable.setting_off);

			on2_btn.setVisibility(View.VISIBLE);
			off2_text.setVisibility(View.VISIBLE);
			off2_btn.setVisibility(View.GONE);
			on2_text.setVisibility(View.GONE);
			vibrate_bo = true;
		}

		if (OverallSituation.notifymsg == 1) {
			new_msg.setBackgroundResource(R.drawable.setting_on);
			on3_btn.setVisibility(View.GONE);
			off3_text.setVisibility(View.GONE);
			off3_btn.setVisibility(View.VISIBLE);
			on3_text.setVisibility(View.VISIBLE);
			new_mag_bo = false;
		} else {
			new_msg.setBackgroundResource(R.drawable.setting_off);

			on3_btn.setVisibility(View.VISIBLE);
			off3_text.setVisibility(View.VISIBLE);
			off3_btn.setVisibility(View.GONE);
			on3_text.setVisibility(View.GONE);
			new_mag_bo = true;
		}

	}

	/**
	 * Draws the eye switch from OverallSituation.ISETE alone and changes no state, so setEye calls
	 * it after flipping that flag.
	 */
	private void eyeProtection() {
		if (OverallSituation.ISETE) {
			eye.setBackgroundResource(R.drawable.setting_on);
			eye_on_btn.setVisibility(View.GONE);
			eye_off_text.setVisibility(View.GONE);
			eye_off_btn.setVisibility(View.VISIBLE);
			eye_on_text.setVisibility(View.VISIBLE);
		} else {
			eye.setBackgroundResource(R.drawable.setting_off);
			eye_on_btn.setVisibility(View.VISIBLE);
			eye_off_text.setVisibility(View.VISIBLE);
			eye_off_btn.setVisibility(View.GONE);
			eye_on_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips the global flag first and then applies the night or day theme through the shared
	 * BaseActivity. It stores "1" or "0" under "eye" and redraws the switch last.
	 */
	private void setEye() {
		OverallSituation.ISETE = !OverallSituation.ISETE;
		if (OverallSituation.ISETE) {
			BaseActivity.baseActivity.changeToNight();
			editor.putString("eye", "1");
			editor.commit();
		} else {
			editor.putString("eye", "0");
			editor.commit();
			BaseActivity.baseActivity.changeToDay();
		}
		eyeProtection();
	}

	/*
	 * 退出登录操作 更新自己，如果有网络的话
	 */
	public void signOut() {
		// The logged-in flag is cleared before the network check, so it is false even when only
		// the toast is shown.
		OverallSituation.isLoagin = false; // 表示没有登录模式
		// If night mode is on, the stored value becomes "0" and the day theme is applied before
		// any network work.
		if (OverallSituation.ISETE) {
			editor.putString("eye", "0");
			editor.commit();
			BaseActivity.baseActivity.changeToDay();
		}
		if (Control.getSingleton().isNetworkAvailable(this)) {

			// All teardown steps share one try block, so the first exception skips every later
			// step, including sendLogoutCmd, and is only logged.
			try {
				Log.e("dahui", "1111111111111111111111111111111");
				if (TopActivity.topActivity.adapter != null) {
					TopActivity.topActivity.adapter.updateFlag();
				}
				Log.e("dahui", "2222222222222222222222222");
				if(TopActivity.topActivity.notificationManager!=null){
					TopActivity.topActivity.notificationManager.cancel(0);
				}

				Log.e("dahui", "333333333333333333333333");

				if (OverallSituation.boutiqueRecommendActivity.pageview != null) {
					OverallSituation.boutiqueRecommendActivity.pageview.clear();
				}
				Log.e("dahui", "44444444444444444444444");

				Log.e("dahui", "77777777777777777777777");
				// stopJob is called only on API 21 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					JobWakeUpService.stopJob();
				}

				// The "load" cache entry is set to "0" before the logout command goes out.
				ACache.get(this).put("load", "0");
				Log.e("dahui", "8888888888888888888888888");
				MarsWrapple.getSingleton().sendLogoutCmd();
				Log.e("dahui", "999999999999999999999999999999999");
			} catch (Exception e) {
				DeviceUtil.logMsg("退出的事件 error "
						+ e.getLocalizedMessage());
			}
		}else{
			// With no network, nothing is torn down and no logout command is sent. Only the toast
			// appears.
			Toast.makeText(this, "当前网络较弱，请稍后重试", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Drops the view references and the static handle and removes the screen from the context
	 * list. It then calls Control's gc before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;

		myListener = null;
		new_msg = null;
		voice = null;
		vibrate = null;

		setting_about = null;
		new_msg_layout = null;
		voice_layout = null;
		vibrate_layout = null;

		off1_text = null;
		on1_text = null;
		off2_text = null;
		on2_text = null;
		off3_text = null;
		on3_text = null;
		on1_btn = null;
		off1_btn = null;
		on2_btn = null;
		off2_btn = null;
		on3_btn = null;
		off3_btn = null;
		exit_login_bt = null;
		settingActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();

	}

	/*
	 * 监听类
	 */
	class MyListener implements View.OnClickListener {
		/**
		 * Each switch case flips its flag, swaps the visible button and text pair, and writes 1 or
		 * 0 to the matching OverallSituation field. It then sends all three current flags to
		 * updateUserInfo, which needs TopActivity.topActivity and its adapter to be non-null.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.exit_login_bt: // 退出登录

				signOut();
				break;

			case R.id.main_header_back:// 返回按钮

				finish();
				break;

			case R.id.new_msg_layout: // 消息提醒

				// Example: with new_mag_bo true (shown off), a click sets notifymsg to 1 and
				// new_mag_bo to false, and the next click sets them back to 0 and true.
				if (new_mag_bo) {
					new_msg.setBackgroundResource(R.drawable.setting_on);
					on3_btn.setVisibility(View.GONE);
					off3_text.setVisibility(View.GONE);

					off3_btn.setVisibility(View.VISIBLE);
					on3_text.setVisibility(View.VISIBLE);
					new_mag_bo = false;
					OverallSituation.notifymsg = 1;
				} else {

					new_msg.setBackgroundResource(R.drawable.setting_off);

					on3_btn.setVisibility(View.VISIBLE);
					off3_text.setVisibility(View.VISIBLE);
					off3_btn.setVisibility(View.GONE);
					on3_text.setVisibility(View.GONE);
					new_mag_bo = true;
					OverallSituation.notifymsg = 0;
				}
				TopActivity.topActivity.adapter.updateUserInfo(
						OverallSituation.notifymsg,
						OverallSituation.voiceflag, OverallSituation.vibrator);
				break;
			// Passes the unmasked number captured in initview, which is empty when none was bound.
			case R.id.phone_binding:{
					Intent intent = new Intent(SettingActivity.this, PhoneBindActity.class);
					intent.putExtra("phoneNumber",hadbindedPhoneNum);
					startActivity(intent);
				}
				break;
			
			case R.id.voice_layout: // 声音

				if (voice_bo) {
					voice.setBackgroundResource(R.drawable.setting_on);
					on1_btn.setVisibility(View.GONE);
					off1_text.setVisibility(View.GONE);

					off1_btn.setVisibility(View.VISIBLE);
					on1_text.setVisibility(View.VISIBLE);
					voice_bo = false;
					OverallSituation.voiceflag = 1;
				} else {

					voice.setBackgroundResource(R.drawable.setting_off);

					on1_btn.setVisibility(View.VISIBLE);
					off1_text.setVisibility(View.VISIBLE);
					off1_btn.setVisibility(View.GONE);
					on1_text.setVisibility(View.GONE);
					voice_bo = true;
					OverallSituation.voiceflag = 0;
				}
				TopActivity.topActivity.adapter.updateUserInfo(
						OverallSituation.notifymsg,
						OverallSituation.voiceflag, OverallSituation.vibrator);

				break;

			case R.id.vibrate_layout: // 震动

				if (vibrate_bo) {
					vibrate.setBackgroundResource(R.drawable.setting_on);
					on2_btn.setVisibility(View.GONE);
					off2_text.setVisibility(View.GONE);

					off2_btn.setVisibility(View.VISIBLE);
					on2_text.setVisibility(View.VISIBLE);
					vibrate_bo = false;
					OverallSituation.vibrator = 1;
				} else {

					vibrate.setBackgroundResource(R.drawable.setting_off);

					on2_btn.setVisibility(View.VISIBLE);
					off2_text.setVisibility(View.VISIBLE);
					off2_btn.setVisibility(View.GONE);
					on2_text.setVisibility(View.GONE);
					vibrate_bo = true;
					OverallSituation.vibrator = 0;
				}
				TopActivity.topActivity.adapter.updateUserInfo(
						OverallSituation.notifymsg,
						OverallSituation.voiceflag, OverallSituation.vibrator);
				break;
			case R.id.eye_layout:

				// On API 26 and above the eye mode needs overlay permission. Without it a toast
				// appears, the system overlay settings open, and the mode is left unchanged until
				// the user clicks again. Lower versions switch at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				boolean settingCanDraw= Settings.canDrawOverlays(MyApplication1.getAppContext());
                    if(!settingCanDraw){

						Toast.makeText(MyApplication1.getAppContext(), "请开启权限!", Toast.LENGTH_SHORT).show();
						Intent   intent   =   new   Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						startActivity(intent);
						return;
					}

					setEye();
					return;
				}
				setEye();
				break;
			case R.id.setting_newpass: { // 修改密码
				Intent intent = new Intent(SettingActivity.this,
						ModifyPasswordActivity.class);
				startActivity(intent);
			}
				break;

			case R.id.setting_zhuxiao:{//注销账号
				Intent intent = new Intent(SettingActivity.this,
						DeleteUserActivity.class);
				startActivity(intent);
			}
				break;
			}
		}
	}

	/**
	 * ACTION_DOWN returns true so the row keeps receiving the gesture and gets ACTION_UP. On up
	 * the border background is restored and AboutActivity is started through
	 * TopActivity.topActivity rather than this screen.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
			case R.id.setting_about: // 关于分贝

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					setting_about.setBackgroundResource(R.drawable.setting_down);

					return true;

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					setting_about
							.setBackgroundResource(R.drawable.setting_tv_border);

					Intent intent = new Intent(TopActivity.topActivity,
							AboutActivity.class);
					TopActivity.topActivity.startActivity(intent);

				}

				break;

			// For this id only ACTION_DOWN is consumed, and every other action falls through to
			// false.
			case R.id.msg_set_layout:

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					return true;

				}
				break;

			}

			return false;
		}
	};
	/**
	 * phone is a working copy of the displayed number, and hadbindedPhoneNum is the raw number
	 * handed to the binding screen. Both start empty.
	 */
	private String phone = "";
	private String hadbindedPhoneNum = "";

	/**
	 * On a successful binding with a non-empty number, the number is masked and shown the same way
	 * as in initview, and phone takes the raw value. With bindingResult false, phoneNum is never
	 * read, but a null phoneNum with true throws on equals. binding_phone exists only after init
	 * has run.
	 */
	public void getMyBindPhone(boolean bindingResult,String phoneNum){
		if (bindingResult&&!phoneNum.equals("")) {
			phone = phoneNum;
			binding_phone.setCompoundDrawables(null, null, null, null);
			phoneNum = phoneNum.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2");
			binding_phone.setText(phoneNum + "  ");
		}
	}

}
