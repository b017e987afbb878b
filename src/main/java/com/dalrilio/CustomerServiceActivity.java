/*
 * Shows up to two customer-service phone numbers and dials the one tapped. initView fills the two
 * text views from the list returned by CommonUtil. onClick stores the tapped number in phone and
 * calls judgeGrant, which either places the call or requests CALL_PHONE. The permission callback
 * calls judgeGrant again when the permission is granted.
 */
package com.dalrilio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.util.CommonUtil;
import com.fenvavio.R;
import com.fenvavio.databinding.CustomerServiceBinding;

import java.util.ArrayList;

/**
 * 客服电话
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
	private String phone;
	private ArrayList<String> tels;
	private TextView phone1, phone2;
	private CustomerServiceBinding bind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		bind = DataBindingUtil.setContentView(this, R.layout.customer_service);
		CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.font_color_white));
		initView();
	}

	private void initView() {
		bind.mainHeader.findViewById(R.id.main_header_back).setVisibility(View.VISIBLE);
		bind.mainHeader.findViewById(R.id.main_header_back).setOnClickListener(this);
		((TextView) bind.mainHeader.findViewById(R.id.main_header_name)).setText("客服电话");

		bind.txtService1.setOnClickListener(this);
		bind.txtService2.setOnClickListener(this);
		phone1 = (TextView) findViewById(R.id.txt_service1);
		phone2 = (TextView) findViewById(R.id.txt_service2);

		// 获取服务电话集合
		tels = CommonUtil.getInstance().GetServicesTel();
		// With one number only the first view is filled; with none or more than two, neither view
		// is set here.
		if (tels.size() == 1) {
			phone1.setText(tels.get(0));
		} else if (tels.size() == 2) {
			phone1.setText(tels.get(0));
			phone2.setText(tels.get(1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:// 返回
			finish();
			break;
		case R.id.txt_service1:// 第一个客服热线电话
			// phone keeps the tapped number until judgeGrant reads it, including after the
			// permission dialog returns.
			phone = bind.txtService1.getText().toString().trim();
			judgeGrant();
			break;
		case R.id.txt_service2:// 第二个客服热线电话
			phone = bind.txtService2.getText().toString().trim();
			judgeGrant();
			break;
		default:
			break;
		}
	}

	/***
	 * 判断拨号权限后拨打电话
	 */
	public void judgeGrant() {

		// 先判断是否有权限。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From Android 6.0 on, CALL_PHONE must be granted at runtime, so the call is placed
			// only once the check passes.
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				// 申请授权。
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, 1);// 1 就是请求码
			} else {
				// 有权限，直接拨打电话。
				Log.e("yang", "有权限");
				// ACTION_CALL starts the call directly, without showing the dialer first.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			}
		} else {
			// 6.0之前的版本，直接拨打电话。
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		}
	}

	// 申请权限之后的回调。
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 matches the one passed in judgeGrant; a grant retries the call with the
		// stored phone number.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				judgeGrant();
			} else {
				Log.e("yang", "用户拒绝授权");
				Toast.makeText(CustomerServiceActivity.this, "您拒绝了该权限！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
