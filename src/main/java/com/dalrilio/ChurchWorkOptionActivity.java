/*
 * Shows a filter list for homework whose entries depend on the logged-in user's identity, with
 * "所有" always first. For identity 1 the entries are subject names for the user's grade; for
 * identity 2 they are the grade name and class number of each class the user teaches. Tapping an
 * entry passes its text and an id (0 for the first entry) to ChurchWorkActivity.workOption and
 * closes this screen. With no login, Control clears the program and the list is never built.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ChurchWorkOptionActivity extends BaseActivity{

	private String[] gradeArray;

	private String [] subjectArray;

	private RelativeLayout main_header;

	public static ChurchWorkOptionActivity churchWorkActivity;

	private TextView main_header_name;

	private ImageView main_header_back;

	private LayoutInflater inflater;

	private ListView option_list;

	private MyAdapter adapter;

	private ArrayList<String> gradeClassList = new ArrayList<>();

	private ClsNet.TNConnData_UserSchoolInfo info;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 // With no login, programClear runs and no views are set up; super.onCreate is still
		 // called below in both cases.
		 if (MarsControl.getSingleton().LoginRenlelin == null) {
			 Control.getSingleton().programClear(this);
		 } else {
			 OverallSituation.contextList.add(this);
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			 setContentView(R.layout.church_work_option);

			 CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
			 churchWorkActivity=this;
			 inflater=LayoutInflater.from(this);

			 main_header = (RelativeLayout) findViewById(R.id.main_header);

			 main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			 main_header_back.setVisibility(View.VISIBLE);
			 main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			 main_header_name.setText("筛选");
			 main_header_back.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View arg0) {
					 ChurchWorkOptionActivity.this.finish();
				 }
			 });

			 option_list=(ListView) findViewById(R.id.option_list);
			 option_list.setOnItemClickListener(new OnItemClickListener() {
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view,
										 int position, long id) {
					 // Position 0 is the "所有" entry and keeps classId 0.
					 int classId = 0;
					 switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
						 case 1://学生
							 if (position != 0) {
								 // Turns the shown subject name back into its id string and parses
								 // that as an int.
								 classId = Integer.parseInt(CommonUtil.getInstance().getSubjectIdByName(gradeClassList.get(position)));
							 }
							 break;
						 case 2://老师
							 if (position != 0) {
								 // Offset by one for the "所有" entry; the other entries follow
								 // teach_classes order, as initView appended them.
								 classId = info.teach_classes[position-1].classid;
							 }
							 break;
					 }
					 ChurchWorkActivity.churchWorkActivity.workOption(gradeClassList.get(position), classId);
					 ChurchWorkOptionActivity.this.finish();
				 }
			 });
			 // Added before initView so that "所有" always sits at position 0.
			 gradeClassList.add("所有");
			 initView();
		 }
		 super.onCreate(savedInstanceState);
	 }

	private void initView() {
		info = Control.getSingleton().lnet.connData_UserSchoolInfo;
		// For identities other than 1 and 2 no adapter is set, so the list shows nothing.
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
			case 1://学生
				// The resource array is picked by grade at index grade - 1. Each item is
				// "id,name", item 0 is skipped and only the name is listed, so an item
				// "12,English" would add "English".
				subjectArray = getResources().getStringArray(DrawableArray.SUBJECT_ID[Control.getSingleton().lnet.data_UserCardInfo.grade - 1]);
				for (int i = 1; i < subjectArray.length; i++) {
					gradeClassList.add(subjectArray[i].split(",")[1]);
				}
				adapter=new MyAdapter();
				option_list.setAdapter(adapter);
				break;
			case 2://老师
				gradeArray = getResources().getStringArray(R.array.school_grade);
				// Example: a class with grade 7 and class_no 2, matched by a gradeArray entry
				// "7,Grade 7", adds "Grade 7 2班"; the inner loop stops at the first matching
				// grade.
				for (int j = 0; j < info.teach_class_count; j++) {
					ClsNet.TNConnData_UserClassInfo classInfo = info.teach_classes[j];
					for (int k = 0; k < gradeArray.length; k++) {
						if (classInfo.grade == Integer.parseInt(gradeArray[k].split(",")[0])) {
							gradeClassList.add(gradeArray[k].split(",")[1] + " " + classInfo.class_no+"班");
							break;
						}
					}
				}
				adapter=new MyAdapter();
				option_list.setAdapter(adapter);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		option_list = null;
		adapter = null;
		info = null;
		gradeArray = null;
		subjectArray = null;
		churchWorkActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class MyAdapter extends BaseAdapter{
				@Override
				public int getCount() {
					return gradeClassList.size();
				}
				@Override
				public Object getItem(int position) {
					return position;
				}
				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Recycled rows keep their Holder in the tag, so each row's TextView is looked
					// up only once.
					Holder holder=null;
					if(convertView==null){
						holder=new Holder();
						convertView=inflater.inflate(R.layout.church_work_option_item, null);
						holder.option_name=(TextView) convertView.findViewById(R.id.option_name);
						convertView.setTag(holder);
					}else{
						holder=(Holder) convertView.getTag();
					}
					holder.option_name.setText(gradeClassList.get(position));
					return convertView;
				}
			}

	class Holder{

		private TextView option_name;


	}

}
