/*
 * Launch step that closes at once when the "needFinish" extra is true; otherwise it calls the
 * camera-permission helper, starts TopActivity with new-task and reset-task flags, and finishes
 * itself.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.renlelin.util.CommonUtil;

public class JoinActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getIntent().getBooleanExtra("needFinish", false)) {
			finish();
			return;
		}
		
		Log.e("yang", "JoinActivity");
		//获取打开照相机权限
		CommonUtil.getInstance().PhotoCamera();

		Intent intent=new Intent(this, TopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
		this.finish();
	}
	


}
