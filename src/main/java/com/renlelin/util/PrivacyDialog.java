/*
 * Dialog with two text links and two buttons that decide whether the static LoadingActivity
 * continues. Each link opens InterspaceActivity with a different integer "sign" extra. Agreeing
 * calls start() on the static LoadingActivity instance, and the other button finishes that
 * activity.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrilio.InterspaceActivity;
import com.dalrilio.LoadingActivity;
import com.fenvavio.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener  {
	private Context myContext;
	private TextView xieyi;
	private TextView yinsi;
	private Button agree;
	private Button out;
	
	private Intent intent;
	public PrivacyDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores the context used to launch activities from the links.
	 */
	public PrivacyDialog(Context context, int theme) {
		super(context, theme);
		this.myContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinsi_dialog);
		xieyi = (TextView) findViewById(R.id.xieyi);
		yinsi = (TextView) findViewById(R.id.yinsi);
		agree = (Button) findViewById(R.id.agree);
		out = (Button) findViewById(R.id.out);
		xieyi.setOnClickListener(this);
		yinsi.setOnClickListener(this);
		agree.setOnClickListener(this);
		out.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xieyi:
			// The same intent field is reused for both links; only the "sign" extra differs, 35
			// here and 34 below.
			intent = new Intent(myContext,InterspaceActivity.class);
			intent.putExtra("sign",35);
			myContext.startActivity(intent);
			break;
		case R.id.yinsi:
			intent = new Intent(myContext,InterspaceActivity.class);
			intent.putExtra("sign",34);
			myContext.startActivity(intent);
			break;
		case  R.id.agree:
			// LoadingActivity.activity is read without a null check, so it must be set before
			// either button is tapped.
			LoadingActivity.activity.start();
			break;
		case R.id.out:
			LoadingActivity.activity.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returning false for every key skips Dialog's own key handling, so Back does not begin
	 * cancelling the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
}
