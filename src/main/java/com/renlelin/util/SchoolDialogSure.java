/*
 * Shows a list picker dialog whose rows come from one of four sources chosen by the constructor:
 * comma-joined strings, course counts, subjects or class models. The int sige selects how rows are
 * labelled and where a pick is sent. onCreate binds the ListView to the inner adapter, which reads
 * size and the source fields. A tap dispatches on the static OverallSituation.ACTIVITY to a method
 * on a statically held activity, then cancels the dialog. The refuse button goes through close,
 * which also clears the shared OverallSituation.schoolDialogSure reference.
 */
package com.renlelin.util;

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

import com.renlelin.bean.MicroCourseCount;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.bean.TastModel;
import com.dalrilio.SettingInformationActivity;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolDialogSure extends Dialog {
	private Context context;
	private RelativeLayout dialog;
	private ListView dialog_list;
	private Button dialog_refuse;
	private MyAdapter myAdapter;
	private String[] dataDialog;
	private int sige = 0;// 标识判断是哪个body传过来的值 0为默认值
	/**
	 * Row count reported by the adapter, fixed at construction from whichever source was given, so
	 * later growth of a passed list is not shown.
	 */
	private int size = 0;
	private ArrayList<MicroCourseCount> classRecordCourseCounts;

	private ArrayList<SchoolSubject> sbjList;

	private List<TastModel> gradeClass;

	public SchoolDialogSure(Context context) {
		super(context);
	}

	/**
	 * The list must be non-null because its size is read at once; these rows are labelled only
	 * when sige is 3 and ACTIVITY is 3.
	 */
	public SchoolDialogSure(Context context, int theme, int sige,
			ArrayList<MicroCourseCount> classRecordCourseCounts) {
		super(context, theme);
		this.context = context;
		this.sige = sige;
		this.classRecordCourseCounts = classRecordCourseCounts;
		this.size = classRecordCourseCounts.size();
	}

	public SchoolDialogSure(Context context, int theme, int sige,
			ArrayList<SchoolSubject> sbjList, int type) {
		super(context, theme);
		this.context = context;
		this.sige = sige;
		this.sbjList = sbjList;
		this.size = sbjList.size();
	}

	public SchoolDialogSure(Context context, int theme, int sige,
							List<TastModel> gradeClass) {
		super(context, theme);
		this.context = context;
		this.sige = sige;
		this.gradeClass = gradeClass;
		// A null list gives zero rows, so the adapter never reads gradeClass.
		if(gradeClass!=null){
			this.size = gradeClass.size();
		}else{
			this.size = 0;
		}
	}

	public SchoolDialogSure(Context context, int theme, int sige,
			String[] dataValue) {
		super(context, theme);
		this.context = context;
		this.sige = sige;
		this.dataDialog = dataValue;
		this.size = dataValue.length;
	}

	/*
	 * 去掉第一项后显示其余的数据
	 */
	public SchoolDialogSure(Context context, int theme, int sige,
			String[] dataValue, int schoolSize) {
		super(context, theme);

		// Copies all but the first entry, e.g. {"a","b","c"} becomes {"b","c"} with size 2; an
		// empty array fails here with a negative array size.
		String[] value = new String[dataValue.length - 1];
		for (int i = 0; i < value.length; i++) {
			value[i] = dataValue[i + 1];
		}

		this.context = context;
		this.sige = sige;
		this.dataDialog = value;
		this.size = dataDialog.length;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);

		dialog_refuse = (Button) findViewById(R.id.dialog_refuse);
		dialog_list = (ListView) findViewById(R.id.dialog_list);
		myAdapter = new MyAdapter();
		dialog_list.setAdapter(myAdapter);

		dialog = (RelativeLayout) findViewById(R.id.dialog);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Insets the dialog body inside its frame by fixed pixel margins: 60 left and right, 200
		// top and bottom.
		layoutParams.setMargins(60, 200, 60, 200);
		dialog.setLayoutParams(layoutParams);

		dialog_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position arg2 indexes the same source the adapter drew the row from, so
						// each branch here must agree with the labelling branch in getView.
						switch (OverallSituation.ACTIVITY) {
						case 1:
							
							break;
						case 2:
							if(sige == 10){//年级
								// Sends "classId,N班" with code 3, e.g. class id 5 and class_no 2
								// give "5,2班".
								String clsNo = gradeClass.get(arg2).getClassId() + ","+ gradeClass.get(arg2).getClass_no()+"班";
								// 设置值
								SettingInformationActivity.settingInformationActivity.textViewValue(3, clsNo, arg2);
							}else{
								// Passes the whole stored entry, both comma parts, not just the
								// label shown in the row.
								SettingInformationActivity.settingInformationActivity.textViewValue(sige,dataDialog[arg2], arg2);
							}
							break;
						case 3:
							if (sige == 3) {
								OverallSituation.realestateActivity.micClasstextValue(arg2);
							} else if (sige == 9) {
								OverallSituation.realestateActivity.sbjValue(sige, sbjList.get(arg2));
							} else {
								OverallSituation.realestateActivity.textViewValue(sige, dataDialog[arg2], arg2);
							}
							break;
						}
						// Selection ends with cancel, not close, so the shared dialog reference
						// stays set on this path.
						cancel();
					}
				});

		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismissing the course picker in that screen raises the COURSE flag before
				// closing.
				if(sige==3 && OverallSituation.ACTIVITY==3){
					OverallSituation.COURSE = true;
				}
				close();
			}
		});
	}

	public void close() {
		dismiss();
		OverallSituation.schoolDialogSure = null;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Reuses a recycled row view and its Holder, inflating only for new rows.
			Holder holder = null;
			if (arg1 == null) {
				holder = new Holder();
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.school_dialog_item, null);
				holder.school_dialog_text = (TextView) arg1
						.findViewById(R.id.school_dialog_text);
				arg1.setTag(holder);
			} else {
				holder = (Holder) arg1.getTag();
			}
			// Labels by sige: e.g. entry "12,Math" shows "12" for sige 0, 1, 6 or 7 and "Math" in
			// the final fallback, which needs a comma in every entry.
			if (sige == 0 || sige == 6 || sige == 7) {

				holder.school_dialog_text.setText(dataDialog[arg0].split(",")[0]);
			} else if(sige == 1){
				holder.school_dialog_text.setText(dataDialog[arg0].split(",")[0]);
			}else if(sige == 10){
				holder.school_dialog_text.setText(gradeClass.get(arg0).getClass_no()+"班");
			} else{
				// Course rows are used only when ACTIVITY is also 3; sige 3 elsewhere falls to the
				// comma fallback on dataDialog.
				if (sige == 3&&OverallSituation.ACTIVITY==3) {
					MicroCourseCount model = classRecordCourseCounts.get(arg0);
					// Label is the converted grade text, class number and course count, e.g. a
					// count of 4 ends with "班(共4个课程)".
					holder.school_dialog_text.setText(CommonUtil.getInstance().gradeChange(
							model.getGrade()) + model.getClass_no() + "班(共" + model.getCount() + "个课程)");				} else if(sige==9){
					SchoolSubject comb = sbjList.get(arg0);
					holder.school_dialog_text.setText(comb.getName());
				}else{
					holder.school_dialog_text.setText(dataDialog[arg0].split(",")[1]);
				}
			}
			return arg1;
		}
	}

	class Holder {
		private TextView school_dialog_text;// 内容
	}
}
