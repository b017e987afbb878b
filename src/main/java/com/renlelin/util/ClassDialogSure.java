/*
 * Shows a dialog listing classes as checkboxes, where each entry is a comma-separated id and name,
 * with some boxes pre-checked from a list of one-based positions. A boolean array indexed by list
 * position holds the selection: the adapter's checkbox listeners write to it and the confirm
 * button reads it. On confirm with at least one box checked, the chosen names and ids go to
 * SettingTeachingActivity as comma-terminated strings and the dialog closes. With none checked, a
 * toast is shown and the dialog stays open.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrilio.SettingTeachingActivity;
import com.fenvavio.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class ClassDialogSure extends Dialog{

	private Button dialog_refuse;
	private ListView dialog_list;
	private RelativeLayout dialog;
	private ClassAdapter myAdapter;
	private String[] dataDialog;
	private StringBuffer className = new StringBuffer();
	private StringBuffer classId = new StringBuffer();
	private Context context;
	/**
	 * Holds one flag per entry of dataDialog at the same index, shared by the adapter rows and the
	 * confirm handler.
	 */
	private boolean[] checks;
	private ArrayList<String> classArrayList = new ArrayList<String>();

	public ClassDialogSure(Context context) {
		super(context);
	}

	public ClassDialogSure(Context context, int theme, String[] dataDialog, String[] s) {
		super(context, theme);
		this.context = context;
		this.dataDialog = dataDialog;
		checks = new boolean[dataDialog.length];
		
		try {
			// Preselection is skipped when s is empty or its first element is an empty string.
			// Each value is a one-based position, so "2" checks index 1. A non-numeric or
			// out-of-range value throws, is logged below and stops the loop, but entries applied
			// before it stay checked.
			if(s.length > 0 && !s[0].equals("")){
				for (int i=0;i<s.length;i++) {
					classArrayList.add(s[i]);
					checks[Integer.parseInt(s[i])-1] = true;
				}
			}
		} catch (Exception e) {
			Log.e("dahui", "ClassDialogSure Exception " + e.getLocalizedMessage());
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.school_dialog);

		dialog_refuse = (Button) findViewById(R.id.dialog_refuse);
		dialog_refuse.setText("确定");
		dialog_list = (ListView) findViewById(R.id.dialog_list);
		myAdapter = new ClassAdapter(context, R.layout.class_dialog_item, dataDialog);
		dialog_list.setAdapter(myAdapter);
		dialog = (RelativeLayout) findViewById(R.id.dialog);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// These margins are in pixels: 60 on the left and right, 200 on the top and bottom.
		params.setMargins(60, 200, 60, 200);
		dialog.setLayoutParams(params);

		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = 0;
				for (int i = 0; i < checks.length; i++) {
					if(checks[i]){
						// Entries must be "id,name". With "3,Class A" and "5,Class B" checked,
						// className becomes "Class A,Class B," and classId becomes "3,5,", each
						// value followed by a comma.
						String[] sta = dataDialog[i].split(",");
						className.append(sta[1]+",");
						classId.append(sta[0]+",");
						index ++ ; 
					}
				}
				if(index >0){
					SettingTeachingActivity.settingTeachingActivity.getClassId(className.toString(),classId.toString());
					close();
				}else{
					Toast.makeText(SettingTeachingActivity.settingTeachingActivity, "请至少选择一个班级!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}

	public void close() {
		dismiss();
		// Clears the shared static reference so other code sees no open dialog.
		OverallSituation.schoolDialogSure = null;
	}

	class ClassAdapter extends ArrayAdapter<String> {

		private LayoutInflater inflater;
		private int resource;

		public ClassAdapter(Context context, int resource,
				String[] objects) {
			super(context, resource, objects);
			this.resource = resource;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(resource, null);
				holder = new Holder();

				holder.class_dialog_text = (CheckBox) convertView
						.findViewById(R.id.class_dialog_text);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The second field is the visible label, and an entry without a comma throws here.
			String[] classId = dataDialog[pos].split(",");
			holder.class_dialog_text.setText(classId[1]);
			//添加CheckBox的监听器  
			holder.class_dialog_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
				  
				@Override  
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {  
				//记录该项是否被选中  
					checks[pos] = arg1;
				}  
			});  
			
			
			// The listener is replaced before setChecked, so a recycled row's old listener, bound
			// to another position, cannot write this row's state into the wrong slot. The new
			// listener just rewrites checks[pos] with the value it already has.
			holder.class_dialog_text.setChecked(checks[pos]);
			

			return convertView;

		}

	}

	class Holder {
		private CheckBox class_dialog_text;
		
	}
	
}
