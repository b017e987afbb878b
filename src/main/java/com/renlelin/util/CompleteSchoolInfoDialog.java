/*
 * Shows a prompt dialog from a given layout, and only when type is COMPLETE_SCHOOLINFO are its
 * cancel and go buttons wired, the go button opening SettingSchoolNewActivity. Either button then
 * closes the dialog, which clears the shared static reference and asks Control to collect garbage.
 */
package com.renlelin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.dalrilio.SettingSchoolNewActivity;
import com.fenvavio.R;

public class CompleteSchoolInfoDialog extends BaseDialog{

	//去完善学校信息 的弹出框
	public static final int COMPLETE_SCHOOLINFO = 1;
	private int type;
	private int layoutId;
	private Context context;
	
	public CompleteSchoolInfoDialog(Context context) {
		super(context);
	}
	
	public CompleteSchoolInfoDialog(Context context, int type, int layoutId) {
		super(context);
		this.context = context;
		this.layoutId = layoutId;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For other type values the layout is shown with no listeners attached.
		setContentView(layoutId);
		
		if(type == COMPLETE_SCHOOLINFO){
			completeSchoolInfo();
		}	
	}
	
	/**
	 * 去完善学校信息 的弹出框
	 */
	private void completeSchoolInfo(){
		TextView txt_cancel = (TextView)findViewById(R.id.txt_cancel);
		TextView txt_goto = (TextView)findViewById(R.id.txt_goto);
		
		txt_cancel.setOnClickListener(this);
		txt_goto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Cancel only falls through to close, while go starts the activity first.
		switch (id) {
		case R.id.txt_cancel:
			
			break;
		case R.id.txt_goto:
			Intent intent=new Intent(context,SettingSchoolNewActivity.class);  
			context.startActivity(intent);
			break;
		}
		close();
	}
	
	public void close() {
		dismiss();
		OverallSituation.completeSchoolInfoDialog = null;
		
		Control.getSingleton().gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without passing keys to the superclass, so key presses, back included, get
		// no handling here.
		return false;
	}
}
