/*
 * Lets a user who has passed phone verification choose teacher or student. It then opens
 * RegisterActivity with the phone number, the verification code and the chosen identity number.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 注册第三步：手机号验证通过后（"phoneNumber"、"code"）选择身份，再在注册页（RegisterActivity）填写资料。
 * 身份：1 学生，2 教师（与登录信息中的 identity 相同）。
 */
public class PhoneIdentityActivity extends BaseActivity implements View.OnClickListener {

	private String phoneNumber, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_identity);
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("选择身份");
		findViewById(R.id.identity_teacher).setOnClickListener(this);
		findViewById(R.id.identity_student).setOnClickListener(this);

		// Both values are only forwarded and never checked here, so missing extras reach
		// RegisterActivity as null.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		code = getIntent().getStringExtra("code");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.identity_teacher:
				register(2);
				break;
			case R.id.identity_student:
				register(1);
				break;
		}
	}

	private void register(int identity) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("code", code);
		intent.putExtra("identity", identity);
		startActivity(intent);
		// Finishing after startActivity takes this page off the back stack, so leaving
		// registration does not return to the identity choice.
		finish();
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
