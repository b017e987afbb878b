/*
 * Validates the new password on the UI thread, sends it to the reset_password web API on a worker
 * thread, then handles the reply back on the UI thread in resetResult. The reset button stays
 * disabled from the moment a request starts until its reply is handled. The shared userId field
 * starts empty; when the reply lists accounts, UserDialog lets the user pick one, and
 * setModifyPassword stores it and repeats the request. A successful reply closes this screen and
 * any earlier screens of the flow that are still open.
 */
package com.dalrilio;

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

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.UserDialog;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找回密码最后一步：手机号和验证码已由 PhoneConfirmActivity 验证（"phoneNumber"、"check_code"），
 * 在这里设置新密码（web 接口 mobile/reset_password）。手机号绑定了多个账号时接口返回这些账号，
 * 由 UserDialog 选择，选中后 setModifyPassword(userId) 再提交。
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, but only while it still refers to this instance.
	 */
	public static ResetPasswordActivity resetPasswordActivity;
	private String phoneNumber, checkCode;
	/**
	 * Stays empty until an account is picked. While it is empty, a reply that lists accounts opens
	 * the picker; once it is set, such a reply shows only its message.
	 */
	private String userId = "";
	private EditText new_password, new_password2;
	private TextView txt_account, txt_prompt;
	private Button btn_reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		resetPasswordActivity = this;
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("找回密码");
		txt_account = (TextView) findViewById(R.id.txt_account);
		txt_prompt = (TextView) findViewById(R.id.txt_prompt);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password2 = (EditText) findViewById(R.id.new_password2);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);

		phoneNumber = getIntent().getStringExtra("phoneNumber");
		checkCode = getIntent().getStringExtra("check_code");
		txt_account.setText("手机号码：" + phoneNumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.btn_reset:
				String pass = new_password.getText().toString();
				// The two lookaheads reject input made only of digits or only of letters. The rest
				// requires 6 to 20 ASCII letters or digits. For example, "abc123" passes, while
				// "123456", "abcdef" and "abc_123" fail.
				if (!Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{6,20}$").matcher(pass).matches()) {
					showPrompt("密码为6-20位字母和数字的组合");
					return;
				}
				if (!pass.equals(new_password2.getText().toString())) {
					showPrompt("两次新密码不一致!");
					return;
				}
				// The confirm field is compared only here, after the format check.
				resetPassword(pass);
				break;
		}
	}

	/** 选中要修改的账号（UserDialog） */
	public void setModifyPassword(String userId) {
		// The password is reread from the first field. Because userId is now set, a second reply
		// that lists accounts goes to the prompt rather than to another picker.
		this.userId = userId;
		txt_account.setText("账号：" + userId);
		resetPassword(new_password.getText().toString());
	}

	private void showPrompt(String msg) {
		txt_prompt.setText(msg);
		txt_prompt.setVisibility(View.VISIBLE);
	}

	private void resetPassword(final String password) {
		// An earlier error prompt is hidden. The button stays disabled until resetResult runs, so
		// a second tap cannot start a parallel request.
		txt_prompt.setVisibility(View.GONE);
		btn_reset.setEnabled(false);
		// The request runs off the main thread because Android does not allow network calls on it.
		// The reply is passed back with runOnUiThread, since resetResult updates views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = null;
				try {
					// The code and password are URL-encoded before they are put into the address;
					// the phone and userId are inserted as they are.
					String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "reset_password")
							.replace("[phone]", phoneNumber)
							.replace("[code]", URLEncoder.encode(checkCode, "UTF-8"))
							.replace("[userid]", userId)
							.replace("[password]", URLEncoder.encode(password, "UTF-8"));
					data = OkhttpRequest.getInstance().httpGetCookieString(url);
				} catch (Exception e) {
					Log.e("yang", "reset_password error :" + e.getMessage());
				}
				// If the request failed, data is still null here. The parse in resetResult then
				// throws and ends in its catch branch, which shows the network error.
				final String result = data;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetResult(result);
					}
				});
			}
		}).start();
	}

	/** 应答：{"ret":200,"data":{"result":1,"msg":"...","accounts":[{userId,userName,date,orgName}]}} */
	private void resetResult(String data) {
		// The button is re-enabled first, so every path below, including the catch, leaves it
		// usable.
		btn_reset.setEnabled(true);
		try {
			JSONObject json = new JSONObject(data);
			if (json.getInt("ret") != 200) {
				showPrompt("网络错误");
				return;
			}
			json = json.getJSONObject("data");
			JSONArray accounts = json.optJSONArray("accounts");
			// A result of 1 means success. Otherwise, a reply that carries accounts while no
			// account has been picked opens the picker. Any other reply shows the server's msg, or
			// a default text when msg is absent.
			if (json.getInt("result") == 1) {
				Toast.makeText(this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				// These screens are reached through their static instances and closed only if they
				// are still open.
				if (PhoneConfirmActivity.phoneConfirmActivity != null) {
					PhoneConfirmActivity.phoneConfirmActivity.finish();
				}
				if (PhoneRegisterActivity.phoneRegisterActivity != null) {
					PhoneRegisterActivity.phoneRegisterActivity.finish();
				}
				finish();
			} else if (TextUtils.isEmpty(userId) && accounts != null && accounts.length() > 0) {
				// 该手机号绑定了多个账号
				UserDialog dialog = new UserDialog(this, R.style.dialog, 2, accounts);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				showPrompt(json.optString("msg", "密码修改失败"));
			}
		} catch (Exception e) {
			showPrompt("网络错误");
		}
	}

	@Override
	protected void onDestroy() {
		if (resetPasswordActivity == this) {
			resetPasswordActivity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
