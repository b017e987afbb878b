/*
 * Base for the office screens: gives empty click, item-click, initView and initData hooks that
 * subclasses may override.
 */
package com.dalrilio.official;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalrilio.BaseActivity;

public class OfficialBaseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	/**
	 * Shows str as a short toast on this activity.
	 */
	public void toast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	public void initView(){
		
	}
	public void initData(){
		
	}
}
