/*
 * Shows a loading screen while a background thread installs MultiDex for the application and times
 * the install. On success it sets a "dexdone" flag in preferences named after the app version. On
 * both success and failure it then kills the preloaddex process.
 */
package com.dalrilio;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.renlelin.util.DeviceUtil;
import com.fenvavio.R;

public class PreLoadDexActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.e("alex","loadDex: PreLoadDexActivity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.loading);

		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					long startTime = System.currentTimeMillis();
					MultiDex.install(PreLoadDexActivity.this.getApplication());
					Log.e("alex","PreLoadDexActivityCostTime:"
							+ (System.currentTimeMillis() - startTime));
					// 通过SharedPreferences记录标志
					PreLoadDexActivity.this.getSharedPreferences(DeviceUtil.getVersionName(PreLoadDexActivity.this), 4)
							.edit().putBoolean("dexdone", true).commit();
					killCurrentProcess();
				} catch (Exception e) {
					Log.e("alex","loadDex:"+e.getLocalizedMessage());
					killCurrentProcess();
				}
			}
		}.start();
	}
	/**
	 * Asks ActivityManager, through TopActivity's application context, to kill the process named
	 * com.dalrilio:preloaddex.
	 */
	private void killCurrentProcess(){
		// 干掉自己
		ActivityManager am = (ActivityManager) TopActivity.topActivity.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses("com.dalrilio:preloaddex");
	}
}
