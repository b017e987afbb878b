/*
 * Validates a phone number and obtains an SMS code for it, then opens PhoneConfirmActivity with
 * the number, the flow number and any token. In flows 1 and 2 the old connection is first asked
 * whether the number may be used, and the answer arrives at nextEvent or checkMobilePhoneExists.
 * On success, getCaptcha fetches the code on a worker thread. In flows 3 and 4 a request goes out
 * over the long connection, and busEvent picks out the matching reply.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入手机号，请求短信验证码后进入 PhoneConfirmActivity。
 * "from"：1 注册，2 找回密码，3 绑定手机，4 更换手机（与 PhoneConfirmActivity 相同）。
 * 1、2 未登录：先由旧连接检查手机号（结果经 Control 回到 nextEvent / checkMobilePhoneExists），再同步取验证码；
 * 3、4 已登录：经长连接发 202，应答由 busEvent 接收。
 * 更换手机时 bindPhoneReturn 为 0 表示先验证旧号码，PhoneConfirmActivity 验证通过后把它改为 2，再输入新号码。
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {

	public static PhoneRegisterActivity phoneRegisterActivity;
	public EditText et_phone;
	public int bindPhoneReturn = 0;
	private Button btn_next;
	private TextView txt_prompt;
	private int from;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_register);
		phoneRegisterActivity = this;
		OverallSituation.contextList.add(this);
		EventBus.getDefault().register(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		txt_prompt = (TextView) findViewById(R.id.txt_prompt);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		// A missing extra is treated as registration (1).
		from = getIntent().getIntExtra("from", 1);
		switch (from) {
			case 1:
				main_header_name.setText("账号注册");
				break;
			case 2:
				main_header_name.setText("找回密码");
				break;
			case 3:
				main_header_name.setText("手机绑定");
				break;
			case 4:
				main_header_name.setText("更换手机号码");
				// 先验证当前绑定的号码
				String bound = getIntent().getStringExtra("phoneNumber");
				if (!TextUtils.isEmpty(bound)) {
					et_phone.setText(bound);
				}
				et_phone.setHint("请输入当前绑定的手机号码");
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.btn_next:
				phoneNumber = et_phone.getText().toString().trim();
				// Exactly eleven digits starting with 1 are accepted. Outer spaces are trimmed
				// above, but inner spaces cause a rejection.
				if (!phoneNumber.matches("^1\\d{10}$")) {
					showPrompt("请输入正确的手机号码");
					return;
				}
				txt_prompt.setVisibility(View.GONE);
				// The button is disabled so a second request cannot start; the result handlers
				// turn it back on.
				btn_next.setEnabled(false);
				if (from <= 2) { // 未登录：先初始化网络（同登录页）
					MarsControl.getSingleton().netInit(this);
				}
				switch (from) {
					case 1: // 手机号是否可以注册
						// A false return means the request could not be sent, so the failure is
						// reported at once with a network-error text. A true return waits for the
						// answer to arrive later.
						if (!Control.getSingleton().lnet.NConnCheckMobilePhoneAvailable(
								Control.getSingleton().m_handle, phoneNumber)) {
							nextEvent(false, "网络错误");
						}
						break;
					case 2: // 手机号是否已注册
						if (!Control.getSingleton().lnet.NConnCheckMobilePhoneExists(
								Control.getSingleton().m_handle, phoneNumber)) {
							checkMobilePhoneExists(false, "网络错误");
						}
						break;
					default:
						getPhoneCaptchaRequest();
						break;
				}
				break;
		}
	}

	/** 注册：手机号检查结果，可用时请求验证码 */
	public void nextEvent(final boolean success, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					getCaptcha();
				} else {
					btn_next.setEnabled(true);
					// An empty reason falls back to a generic cannot-register message.
					showPrompt(TextUtils.isEmpty(msg) ? "该手机号码不能注册" : msg);
				}
			}
		});
	}

	/** 找回密码：手机号是否存在 */
	public void checkMobilePhoneExists(final boolean success, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					getCaptcha();
				} else {
					btn_next.setEnabled(true);
					showPrompt(TextUtils.isEmpty(msg) ? "该手机号码尚未注册" : msg);
				}
			}
		});
	}

	/** 未登录时在子线程请求验证码：1 已发送，2 超出条数，3 失败 */
	private void getCaptcha() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// NetGetCaptcha returns its result directly, so it runs off the UI thread. The
				// flow number doubles as the code type.
				switch (ClientConnImp.getSingleton().NetGetCaptcha(phoneNumber, from)) {
					case 1:
						codeEvent(true, null, "");
						break;
					case 2:
						codeEvent(false, null, "短信条数超限，请24小时后再试");
						break;
					default:
						codeEvent(false, null, "验证码获取失败");
						break;
				}
			}
		}).start();
	}

	/** 验证码已发送时进入输入验证码页，token 为长连接返回的凭证（未登录时为 null） */
	public void codeEvent(final boolean success, final String token, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The button is re-enabled on both outcomes, so the user can retry or ask again
				// after coming back.
				btn_next.setEnabled(true);
				if (success) {
					Intent intent = new Intent(PhoneRegisterActivity.this, PhoneConfirmActivity.class);
					intent.putExtra("phoneNumber", phoneNumber);
					intent.putExtra("from", from);
					// token is null in flows 1 and 2, and holds the server's token in flows 3 and
					// 4.
					intent.putExtra("token", token);
					startActivity(intent);
				} else {
					showPrompt(msg);
				}
			}
		});
	}

	private void showPrompt(String msg) {
		txt_prompt.setText(msg);
		txt_prompt.setVisibility(View.VISIBLE);
	}

	/** 已登录（绑定、更换）时经长连接请求验证码，命令 202 */
	private void getPhoneCaptchaRequest() {
		ClientConnIM.GetPhoneCaptchaRequest.Builder builder_request = ClientConnIM.GetPhoneCaptchaRequest.newBuilder();
		builder_request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder_request.setPhoneNo(phoneNumber);
		// The flow number, 3 or 4, is sent as the code type.
		builder_request.setCodeTypeValue(from);
		byte[] buffer = builder_request.build().toByteArray();
		// Only the send status is logged; the answer arrives later as an EventBus event for
		// command 202.
		int result = MarsWrapple.marsSend(1, 202, buffer, buffer.length, "GetPhoneCaptchaRequest");
		Log.e("yang", "PhoneRegisterActivity getPhoneCaptchaRequest end ,return: " + result);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo mEventBusPojo) {
		// Every EventBusPojo post reaches each registered subscriber, so events for other pages or
		// commands are dropped here.
		if (!mEventBusPojo.cls.equals(PhoneRegisterActivity.class) || mEventBusPojo.cmd != 202) {
			return;
		}
		if (mEventBusPojo.obj == null && mEventBusPojo.mType == EventBusPojo.type.failure) {
			codeEvent(false, null, "哎呀，服务器有误。");
			return;
		}
		ClientConnIM.GetPhoneCaptchaResponse response = (ClientConnIM.GetPhoneCaptchaResponse) mEventBusPojo.obj;
		switch (response.getResultValue()) {
			case 1:
				codeEvent(true, response.getToken(), "");
				break;
			case 2:
				// 失败原因放在 token 中
				codeEvent(false, null, "out-of-count".equals(response.getToken())
						? "短信条数超限，请24小时后再试" : "业务服务出错");
				break;
			case 3:
				codeEvent(false, null, "传入数据格式错误或不合法");
				break;
			default:
				codeEvent(false, null, "服务调用失败");
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops further events from reaching a page that is being destroyed.
		EventBus.getDefault().unregister(this);
		if (phoneRegisterActivity == this) {
			phoneRegisterActivity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
