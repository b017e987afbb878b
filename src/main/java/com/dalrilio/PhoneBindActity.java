/*
 * Shows whether a phone number is bound, using the "phoneNumber" extra. It opens
 * PhoneRegisterActivity either to bind a first number or to change the current one, and passes the
 * current number along when changing. The static phoneBindActity field lets other code close this
 * page.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 手机绑定：显示已绑定的号码（"phoneNumber"，没有则为未绑定），并进入绑定（from 3）或更换（from 4）流程。
 * 绑定成功后 PhoneConfirmActivity 关闭本页。
 */
public class PhoneBindActity extends BaseActivity implements View.OnClickListener {

	public static PhoneBindActity phoneBindActity;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bind);
		phoneBindActity = this;
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("手机绑定");

		TextView txt_bind_phone = (TextView) findViewById(R.id.txt_bind_phone);
		Button btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		if (TextUtils.isEmpty(phoneNumber)) {
			txt_bind_phone.setText("您还没有绑定手机号码");
			btn_bind.setText("绑定手机号码");
		} else {
			txt_bind_phone.setText("已绑定手机号码："
					+ phoneNumber.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2"));
			btn_bind.setText("更换手机号码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.btn_bind:
				Intent intent = new Intent(this, PhoneRegisterActivity.class);
				// The same empty check as in onCreate is used, so the button text and the flow it
				// starts always agree.
				if (TextUtils.isEmpty(phoneNumber)) {
					intent.putExtra("from", 3);
				} else {
					intent.putExtra("from", 4);
					intent.putExtra("phoneNumber", phoneNumber);
				}
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only while it still points here, so a newer instance keeps
		// its reference.
		if (phoneBindActity == this) {
			phoneBindActity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
