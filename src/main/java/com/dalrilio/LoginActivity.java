/*
 * Collects an account and password, starts a long-connection login through MarsControl and waits
 * for the outcome, which comes back as handler messages or as direct calls to loginResult and
 * toTopactivty. setLogin disables the login button and starts a one-second timer that posts a
 * timeout message after twenty ticks. loginResult and toTopactivty stop that timer and dismiss the
 * progress dialog. The static loginActivity field and the public handler let other code deliver
 * results. A reply listing several accounts is shown as a UserDialog choice instead of an error.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.UserDialog;
import com.fenvavio.R;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 登录页。LoadingActivity 在没有自动登录或自动登录失败时打开它（带 "userid"、"password"）。
 * 登录结果与 LoadingActivity 一样到达：成功时 handler 收到 1（或 toTopactivty()），失败时
 * loginResult(msg, state) 或 handler 的 2、3、4、11；失败原因显示在表单上。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	public static LoginActivity loginActivity;
	/** 旧连接（lnet）的登录句柄，进入主页时交给 Control */
	public long m_handle;
	/** 下载安装包时显示进度用 */
	public NumberFormat nFromat;
	public Button login;
	private EditText login_account, login_password;
	private TextView login_error;
	private String account, password;
	public Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Number of timer ticks, roughly seconds, since the current attempt started; cancelTime resets
	 * it to zero.
	 */
	private int size = 0;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: // 登录成功
					// A long-connection result wins. If only the old connection has logged in, its
					// saved login id and password are copied into the form and used for a new
					// long-connection login.
					if (MarsControl.getSingleton().LoginRenlelin != null) {
						toTopactivty();
					} else if (Control.getSingleton().lnet.data_LoginRenlelin != null) {
						// 旧连接登录成功（如注册页 onLogin）：用同一账号登录长连接
						login_account.setText(Control.getSingleton().lnet.data_LoginRenlelin.loginid);
						// The password must be in the field before setLogin runs, because setLogin
						// reads it from the field rather than taking it as an argument.
						login_password.setText(Control.getSingleton().lnet.data_LoginRenlelin.password);
						loginDialog();
						setLogin(Control.getSingleton().lnet.data_LoginRenlelin.loginid);
					}
					break;
				case 2:
					loginResult("密码错误", 2);
					break;
				case 3:
					loginResult("账号不存在", 3);
					break;
				case 4:
					loginResult("登录失败，请重试", 4);
					break;
				case 5: // 超时
					// The empty message hides the error label; a dialog reports the timeout
					// instead.
					loginResult("", 5);
					BoutiquePromptDialog.loginFailerDlg();
					break;
				case 11: // 学生账号
					loginResult("学生用户，请使用学生版登录", 11);
					BoutiquePromptDialog.gotoStudentDlg();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_form);
		loginActivity = this;
		OverallSituation.isACTIVITY = this;
		OverallSituation.contextList.add(this);
		// 手动登录：旧连接的结果也发到本页
		Control.getSingleton().autoLogin = 0;
		// Percent format with at least one decimal place: 0.256 is shown as 25.6%.
		nFromat = NumberFormat.getPercentInstance();
		nFromat.setMinimumFractionDigits(1);

		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		login_error = (TextView) findViewById(R.id.login_error);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		findViewById(R.id.login_scan).setOnClickListener(this);

		Intent intent = getIntent();
		String userid = intent.getStringExtra("userid");
		String pwd = intent.getStringExtra("password");
		if (!TextUtils.isEmpty(userid)) {
			login_account.setText(userid);
		}
		if (!TextUtils.isEmpty(pwd)) {
			login_password.setText(pwd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				// The account is trimmed, but the password is taken as typed, so leading or
				// trailing spaces stay part of it.
				account = login_account.getText().toString().trim();
				password = login_password.getText().toString();
				if (TextUtils.isEmpty(account)) {
					showError("请输入账号");
					return;
				}
				if (TextUtils.isEmpty(password)) {
					showError("请输入密码");
					return;
				}
				// The progress dialog is shown first; setLogin may close it at once through
				// loginResult if the network is unavailable.
				loginDialog();
				setLogin(account);
				break;
			case R.id.login_register: { // 注册
				Intent intent = new Intent(this, PhoneRegisterActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
				break;
			case R.id.login_forget: { // 找回密码
				Intent intent = new Intent(this, PhoneRegisterActivity.class);
				intent.putExtra("from", 2);
				startActivity(intent);
			}
				break;
			case R.id.login_scan: // 扫码登录
				startActivity(new Intent(this, QRcodeScanActivity.class));
				break;
		}
	}

	/**
	 * 用账号 userId 和输入的密码登录（UserDialog 选中账号后也调用这里）
	 */
	public void setLogin(String userId) {
		account = userId;
		password = login_password.getText().toString();
		login.setEnabled(false);
		login_error.setVisibility(View.GONE);
		// This is checked before the timer starts, so an offline attempt fails at once with state
		// 6, and loginResult turns the button back on.
		if (!Control.getSingleton().isNetworkAvailable(this)) {
			loginResult("当前网络不可用", 6);
			return;
		}
		// The timeout clock starts before netInit and loginEvent, so it also covers the time spent
		// in those calls.
		setTime();
		Control.getSingleton().autoLogin = 0;
		CommonUtil.getInstance().writeLog("正在调用 LoginActivity netInit 初始化事件");
		MarsControl.getSingleton().netInit(this);
		CommonUtil.getInstance().writeLog("正在调用 LoginActivity NetLogin 事件：" + account);
		MarsControl.getSingleton().loginEvent(account, password);
	}

	/** 登录中的进度框 */
	public void loginDialog() {
		LoadProgressDialog.createLoiginDialog(this);
		LoadProgressDialog.customProgressDialog.isLogin = true;
	}

	private void setTime() {
		// Any earlier timer is cancelled first, so only one countdown runs per attempt.
		cancelTime();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The task first runs at once and then every second, so size reaches 20 on the
				// twentieth run, about 19 seconds after the start. No timeout is sent while
				// downloadApk is set.
				size++;
				if (size == 20 && !MarsControl.getSingleton().downloadApk) {
					handler.sendEmptyMessage(5);
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	private void cancelTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Resetting here makes each attempt count from zero.
		size = 0;
	}

	private void dismissDialog() {
		// The dialog may never have been created or may already be closed, hence both checks.
		if (LoadProgressDialog.customProgressDialog != null
				&& LoadProgressDialog.customProgressDialog.isShowing()) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	private void showError(String msg) {
		login_error.setText(msg);
		// An empty message hides the label instead of showing a blank line.
		login_error.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 登录结果。resultState 1 为成功（随后进入主页），其他为失败，msg 显示在表单上。
	 * 一个手机号绑定了多个账号时，msg 是这些账号的 JSON 数组，弹出 UserDialog 让用户选择。
	 */
	public void loginResult(final String msg, final int resultState) {
		ClientConnImp.getSingleton().isManual = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cancelTime();
				dismissDialog();
				// On success the button stays disabled, and navigation is left to toTopactivty.
				if (resultState == 1) {
					return;
				}
				login.setEnabled(true);
				JSONArray accounts = null;
				// A reply starting with "[" is read as a list of accounts bound to one phone
				// number. If it does not parse, it is shown as plain error text.
				if (msg != null && msg.trim().startsWith("[")) {
					try {
						accounts = new JSONArray(msg);
					} catch (Exception e) {
						accounts = null;
					}
				}
				if (accounts != null && accounts.length() > 0) {
					// The button stays disabled while the user picks an account. An empty array
					// falls through and shows the raw text instead.
					login.setEnabled(false);
					UserDialog dialog = new UserDialog(LoginActivity.this, R.style.dialog, 1, accounts);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					showError(msg);
				}
			}
		});
	}

	/** 登录成功：进入引导页（首次）或主页 */
	public void toTopactivty() {
		cancelTime();
		dismissDialog();
		// The old-connection handle is passed to Control before this page finishes.
		Control.getSingleton().m_handle = m_handle;
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		Intent intent;
		// A missing isGuide setting defaults to "0", so the guide page opens until the setting
		// holds some other value.
		if ("0".equals(sp.getString("isGuide", "0"))) {
			intent = new Intent(getApplicationContext(), LoginGuideActivity.class);
		} else {
			intent = new Intent(this, TopActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/** 连接失败时“重启”：回到启动页重新初始化并自动登录 */
	public void reStartApp() {
		Log.e("yang", "LoginActivity reStartApp");
		Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, so the loading
		// page starts as the only one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; repeats from holding the key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 登录页是任务的根，返回即退出
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		cancelTime();
		// The static field is cleared only while it still points here, so a newer login page keeps
		// its reference.
		if (loginActivity == this) {
			loginActivity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
