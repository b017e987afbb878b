/*
 * Collects one teaching entry (a subject, a grade and one or more classes) and returns it to the
 * caller with result code 110, or returns a delete request under the same code. Each row opens a
 * chooser screen. The picked values are applied by the public getSubjectId, getGradeId and
 * getClassId, which can be reached through the static addSchoolMessActivity. The choices form a
 * chain: picking a subject clears grade and class, picking a grade clears class, and among these
 * three setters only a class pick enables Save. In kindergarten mode the subject row is hidden.
 * Launching with "type" 1 pre-fills an existing entry and shows the delete controls.
 */
package com.dalrilio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.school.util.SchoolDialogSure;
import com.fenvavio.R;

import java.util.ArrayList;

public class AddSchoolMessActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout add_mess_layout;// 添加修改删除
	private RelativeLayout add_mess_del,mess_relativelayout;// 添加修改删除
	private TextView txt_save;// 保存

	// 幼儿园模式下不显示
	private RelativeLayout sub_layout;// 学科
	private TextView sub_name; // 学科名
	private RelativeLayout grade_layout;// 年级
	private TextView grade_name;// 年级名
	private RelativeLayout class_layout;// 班级
	private TextView class_name;// 班级名
	/**
	 * Zero means not chosen, and the grade and class rows check these values before opening their
	 * choosers.
	 */
	private int sub_ID=0, grade_ID=0;// 学科、年级
	/**
	 * Holds the comma-joined class values built by getClassId, and stays empty while no class is
	 * chosen.
	 */
	private String class_ID = "";// 班级


	private ImageView main_header_back;
	private RelativeLayout main_header;
	private TextView main_header_name;

	Intent intent;
	private Button mess_del, mess_clear;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever this screen is not alive.
	 */
	public static AddSchoolMessActivity addSchoolMessActivity;

	/**
	 * True in kindergarten mode, where the subject step is skipped and sub_ID stays 0.
	 */
	private boolean isChild = false;

	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in user the layout is never set and init is skipped. super.onCreate
		// still runs afterwards in both cases.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_school_mess);
			addSchoolMessActivity = this;
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));

			init();

		}
		super.onCreate(savedInstanceState);

	}

	private void init() {
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("新增教学信息");
		initView();
	}

	private void initView() {
		sub_name = (TextView) findViewById(R.id.sub_name);// 选择学科名
		grade_name = (TextView) findViewById(R.id.grade_name);// 选择年级名
		class_name = (TextView) findViewById(R.id.class_name);// 选择班级名
		txt_save = (TextView) findViewById(R.id.txt_save);//保存

		sub_layout = (RelativeLayout) findViewById(R.id.sub_layout);// 选择学科名
		grade_layout = (RelativeLayout) findViewById(R.id.grade_layout);// 选择年级名
		class_layout = (RelativeLayout) findViewById(R.id.class_layout);// 选择班级名
		// Kindergarten mode hides the subject row, and the grade and class checks below branch on
		// isChild instead of sub_ID.
		if (OverallSituation.CurrentShowType == OverallSituation.showTypeYoueryuan) {
			isChild = true;
			sub_ID = 0;
			sub_layout.setVisibility(View.GONE);
		}
		txt_save.setOnClickListener(this);
		sub_layout.setOnClickListener(this);
		grade_layout.setOnClickListener(this);
		class_layout.setOnClickListener(this);

		add_mess_layout = (LinearLayout) findViewById(R.id.add_mess_layout);
		add_mess_del = (RelativeLayout) findViewById(R.id.add_mess_del);
		add_mess_del.setOnClickListener(this);

		mess_relativelayout = (RelativeLayout) findViewById(R.id.mess_relativelayout);

		mess_del = (Button) findViewById(R.id.mess_del);
		mess_clear = (Button) findViewById(R.id.mess_clear);
		mess_del.setOnClickListener(this);
		mess_clear.setOnClickListener(this);

		// In edit mode ("type" 1) the stored ids and names are loaded. grade_value and
		// subject_value arrive as strings and must parse as integers, otherwise parseInt throws.
		if (getIntent().getIntExtra("type", 0)==1) {
			class_ID = getIntent().getStringExtra("class_value");
			Log.e("dahui","-AddSchoolMessActivity-----------111111111111111--------------"+class_ID);
			grade_ID =Integer.parseInt(getIntent().getStringExtra("grade_value"));
			sub_ID =Integer.parseInt(getIntent().getStringExtra("subject_value"));
			class_name.setText(getIntent().getStringExtra("class_name"));
			grade_name.setText(getIntent().getStringExtra("grade_name"));
			sub_name.setText(getIntent().getStringExtra("subject_name"));
			// Alpha 200 marks Save as active and 100 as inactive, and the same pair is used
			// wherever Save is toggled.
			txt_save.setTextColor(Color.argb(200, 0, 0, 0));
			txt_save.setEnabled(true);
		}else {
			txt_save.setTextColor(Color.argb(100, 0, 0, 0));
			txt_save.setEnabled(false);
			// A new entry has nothing to delete, so the delete controls are hidden.
			add_mess_layout.setVisibility(View.GONE);
		}

	}
	private void setFinish() {
		SchoolDialogSure dialog = new SchoolDialogSure(AddSchoolMessActivity.this, R.style.dialog,12);
		dialog.show();
	}
	/**
	 * The hardware back key opens the same confirmation dialog as the header back arrow.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setFinish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				setFinish();
				break;
			case R.id.sub_layout:
				intent = new Intent(AddSchoolMessActivity.this, SettingSchoolSubjectActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("sub_id", sub_ID);
				Log.e("yang","sub_id:"+sub_ID);
				startActivity(intent);
				break;
			case R.id.grade_layout: {
				if(isChild){
					intent = new Intent(AddSchoolMessActivity.this, SettingSchoolSubjectActivity.class);
					intent.putExtra("type", 2);
					// The kindergarten variant adds "child" 1 and needs no subject, since sub_ID
					// is never set in that mode.
					intent.putExtra("child", 1);
					intent.putExtra("sub_name", sub_name.getText().toString());
					intent.putExtra("grade_id", grade_ID);
					startActivity(intent);
				}else{
					if (sub_ID == 0) {
						Toast.makeText(this, "请先选择科目", Toast.LENGTH_SHORT).show();
					} else {
						intent = new Intent(AddSchoolMessActivity.this, SettingSchoolSubjectActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("sub_name", sub_name.getText().toString());
						intent.putExtra("grade_id", grade_ID);
						startActivity(intent);
					}
				}

			}
				break;
			// Choosing a class requires the earlier steps: only a grade in kindergarten mode,
			// otherwise a subject and then a grade, each checked in that order with its own toast.
			case R.id.class_layout: {
				if (isChild) {
					if (grade_ID == 0) {
						Toast.makeText(this, "请先选择年级", Toast.LENGTH_SHORT).show();
					} else {
						intent = new Intent(AddSchoolMessActivity.this, SettingSchoolClassActivity.class);
						intent.putExtra("class_id", class_ID);
						startActivity(intent);
					}
				} else {
					if (sub_ID == 0) {
						Toast.makeText(this, "请先选择科目", Toast.LENGTH_SHORT).show();
					} else if (grade_ID == 0) {
						Toast.makeText(this, "请先选择年级", Toast.LENGTH_SHORT).show();
					} else {
						intent = new Intent(AddSchoolMessActivity.this, SettingSchoolClassActivity.class);
						intent.putExtra("class_id", class_ID);
						startActivity(intent);
					}
				}
			}
				break;

			// Confirming delete returns code 110 with "del" 1 and none of the entry values that a
			// save sends under the same code.
			case R.id.mess_del:
				mess_relativelayout.setVisibility(View.GONE);
				//删除
				intent = new Intent();
				intent.putExtra("del", 1);
				setResult(110, intent);
				finish();
				break;
			case R.id.mess_clear:
				mess_relativelayout.setVisibility(View.GONE);
				break;
			// Shows the delete confirmation panel, and mess_clear hides it again without deleting.
			case R.id.add_mess_del:
				mess_relativelayout.setVisibility(View.VISIBLE);
				break;
			case R.id.txt_save:
				//对教学信息保存
				intent = new Intent();

				// Ids go back as strings, for example grade_ID 3 becomes "3", which matches how
				// edit mode reads them back with parseInt.
				intent.putExtra("class_value", class_ID);
				intent.putExtra("class_name", class_name.getText().toString());
				intent.putExtra("grade_value", grade_ID + "");
				intent.putExtra("grade_name", grade_name.getText().toString());
				intent.putExtra("subject_value", sub_ID + "");
				intent.putExtra("subject_name", sub_name.getText().toString());

				Log.e("yang","add_class_value:"+class_ID+" add_grade_value:"+grade_ID+" add_subject_value:"+sub_ID);
				setResult(110, intent);
				finish();

				break;
		}
	}
	/**
	 * Applies a chosen subject. Grade and class depend on it, so both are reset to "请选择" with zero
	 * or empty ids, and Save stays disabled until classes are chosen again.
	 */
	public void getSubjectId(String s, int sub_id) {
		sub_name.setText(s);
		sub_ID = sub_id;
		// 当选择学科的时候，把年级和班级清空
		grade_name.setText("请选择");
		grade_ID = 0;
		class_name.setText("请选择");
		class_ID = "";

		txt_save.setTextColor(Color.argb(100, 0, 0, 0));
		txt_save.setEnabled(false);
	}

	/**
	 * Applies a chosen grade and resets only the class, again disabling Save.
	 */
	public void getGradeId(String s, int id) {
		grade_name.setText(s);
		grade_ID = id;
		class_name.setText("请选择");
		class_ID = "";

		txt_save.setTextColor(Color.argb(100, 0, 0, 0));
		txt_save.setEnabled(false);
	}

	StringBuffer stringBufferID;
	StringBuffer stringBufferName;
	/**
	 * Adds a comma after each chosen class, so ["1","3"] gives class_ID "1,3," and the label
	 * "1班,3班,". An empty list yields empty strings but still enables Save.
	 */
	public void getClassId(ArrayList<String> classList) {
		stringBufferID=new StringBuffer();
		stringBufferName=new StringBuffer();
		for (String str : classList) {
			stringBufferID.append(str+",");
			stringBufferName.append(str+"班"+",");
		}
		class_name.setText(stringBufferName.toString());
		class_ID=stringBufferID.toString();

		txt_save.setTextColor(Color.argb(200, 0, 0, 0));
		txt_save.setEnabled(true);
	}

	protected void onDestroy() {
		// Clears the static reference and removes the context-list entry added in onCreate.
		addSchoolMessActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();

	}
}
