/*
 * Shows a picker dialog listing either subjects (type 1, from the CommonUtil singleton) or the
 * grades for a subject id (type 2). The adapter reads the list chosen by type. A tap hands the
 * picked name and id to the statically held SettingTeachingActivity and cancels the dialog. The
 * refuse button calls close, which dismisses and clears OverallSituation.schoolDialogSure.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.bean.GradeBean;
import com.renlelin.bean.SchoolSubject;
import com.dalrilio.SettingTeachingActivity;
import com.fenvavio.R;

import java.util.ArrayList;

public class TeachingDialogSure extends Dialog {
	private Context context;
	private RelativeLayout dialog;
	private ListView dialog_list;
	private Button dialog_refuse;
	private MyAdapter myAdapter;
	ArrayList<SchoolSubject> newSubjectList;
	int type = 0,size = 0;
	ArrayList<GradeBean> gradeList;
	
	/**
	 * cid is used only for type 2; any other type leaves both lists null, and the adapter then
	 * reports zero rows.
	 */
	public TeachingDialogSure(Context context, int theme,int type,String cid) {
		super(context, theme);
		this.context = context;
		this.type = type;
		switch (type) {
		case 1:
			newSubjectList=CommonUtil.getInstance().newSubjectList;
			break;
		case 2:
			gradeList=CommonUtil.getInstance().getGradeBySbj(cid);
			break;
		}
	}
	/**
	 * Leaves type at 0, so the list shows no rows.
	 */
	public TeachingDialogSure(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);

		dialog_refuse = (Button)findViewById(R.id.dialog_refuse);
		dialog_list = (ListView)findViewById(R.id.dialog_list);
		myAdapter = new MyAdapter();
		dialog_list.setAdapter(myAdapter);

		dialog = (RelativeLayout)findViewById(R.id.dialog);
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(60, 200, 60, 200);
		dialog.setLayoutParams(layoutParams);
		
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				switch (type){
				case 1:
					// The numeric id is turned into a string by concatenation with an empty string
					// and passed along with the name.
					SettingTeachingActivity.settingTeachingActivity.getSubjectId(newSubjectList.get(arg2).getName(), ""+newSubjectList.get(arg2).getId());
					break;
				case 2:
					// An empty grade list shows a toast asking for another subject instead of
					// making a selection.
					if(gradeList.size()>0)
					SettingTeachingActivity.settingTeachingActivity.getGradeId(gradeList.get(arg2).getName(), ""+gradeList.get(arg2).getId());
					else
						Toast.makeText(SettingTeachingActivity.settingTeachingActivity, "没有对应年级，请另选科目", Toast.LENGTH_SHORT).show();
					break;
				}
				// Both branches end with cancel, which, unlike close, leaves the shared dialog
				// reference untouched.
				cancel();
			}
		});
	
		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				close();
			}
		});
	}
	
	public void close(){
		dismiss();
		OverallSituation.schoolDialogSure = null;
	}
	
	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Recomputes size from the current list on every call, so changes to the shared
			// subject list appear on the next refresh; other types keep the previous size,
			// initially 0.
			switch(type){
			case 1:
				size = newSubjectList.size();
				break;
			case 2:
				size = gradeList.size();
				break;
			}
			return size;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Holder holder = null;
			// Reuses a recycled row view and its Holder, inflating only for new rows.
			if(arg1 == null){
				holder = new Holder();
				arg1 = LayoutInflater.from(context).inflate(R.layout.school_dialog_item,null);
				holder.school_dialog_text = (TextView) arg1.findViewById(R.id.school_dialog_text);
				arg1.setTag(holder);
			}else{
				holder = (Holder) arg1.getTag();
			}
			switch(type){
			case 1:
				holder.school_dialog_text.setText(newSubjectList.get(arg0).getName());
				break;
			case 2:
				holder.school_dialog_text.setText(gradeList.get(arg0).getName());
				break;
			}
			
			return arg1;
		}
	}
	
	class Holder{
		private TextView school_dialog_text;// 内容
	}
}
