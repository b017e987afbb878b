/*
 * Sends a friend request to the user passed as the "userid" extra, together with a message the
 * user can edit. The message starts as "我是" followed by the logged-in user's name. Sending is
 * refused while the message is blank. The screen closes only after NConnAddFriend reports the
 * request was sent.
 */
package com.dalrilio.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.fenvavio.R;

/**
 * Asks user "userid" to become a friend, with a short message he sees with the application.
 */
public class ContactVerificationFriendActivity extends ContactsBaseActivity {
	private EditText edt_verify;
	private long userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.contact_verification_page, this, "好友验证");
		// If no userid extra was passed, the value is 0.
		userid = getIntent().getLongExtra("userid", 0);
		edt_verify = (EditText) findViewById(R.id.edt_verify);
		edt_verify.setText("我是" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
		findViewById(R.id.btn_verify_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_verify_send) {
			String msg = edt_verify.getText().toString().trim();
			// The message is checked after trimming, so text made only of spaces counts as empty.
			if (TextUtils.isEmpty(msg)) {
				toast("请输入验证信息");
				return;
			}
			boolean sent = Control.getSingleton().lnet.NConnAddFriend(Control.getSingleton().m_handle, userid, "", "", 0, msg);
			// On failure the screen stays open with the message intact so the user can send again.
			toast(sent ? "好友申请已发送" : "发送失败，请稍后再试");
			if (sent) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(this);
	}
}
