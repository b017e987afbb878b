/*
 * Builds the screen where a teacher assigns classroom work: they pick one subject, then one or
 * more classes of a single grade, then questions, then a time limit in minutes. onCreate loads the
 * subjects and classes from the teacher's class info, and two GridViewAdapter instances back the
 * subject grid and the class grid. Picking a subject narrows the class grid to classes that teach
 * it and clears any chosen questions. Picking classes fixes current_grade, which the question
 * screen receives and which submit checks again. Submit gathers the checked classes and sends the
 * work; clearSendInfo and sendFail handle the outcome shown to the user.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.MyGridView;
import com.renlelin.bean.TaskBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;

public class ClassroomTask_2Activity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static ClassroomTask_2Activity classroomTask2Activity;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private GridView subject_gridview;
	private MyGridView classroom_gridview;
	private TextView classroom_submit;
	public EditText classroom_second_edit;
	private Button classroom_topic;
	private TextView txt_choose_prompt;
	private GridViewAdapter clsAdapter;
	private GridViewAdapter sbjAdapter;
	/**
	 * Every class the teacher teaches that has a nonzero grade and class number.
	 */
	private ArrayList<TaskBean> classRooms = new ArrayList<TaskBean>();
	/**
	 * The classes from classRooms that teach the chosen subject. It holds the same TaskBean
	 * objects, so a check set here also shows in classRooms.
	 */
	private ArrayList<TaskBean> classRooms_update = new ArrayList<TaskBean>();
	private ArrayList<TaskBean> subjects = new ArrayList<TaskBean>();
	private ArrayList<String> sbj_names;
	private MyListener listener;
	private String choose_subject_name;
	private boolean had_choose_Sbj = false;
	private boolean had_choose_cls = false;
	public String judge_Name;
	public int judge_Id;
	public String temp_Name;
	public int temp_Id;
	public  String homework_new = "";
	public String konwledge_point = "";
	public int konwledge_point_id;
	/**
	 * Grade state: -1 means no class picked since the subject was chosen, 0 means every picked
	 * class was deselected, and a positive value is the grade of the picked classes.
	 */
	private int current_grade = -1;
	private int clickPosition = -1;
	/**
	 * Class cell to highlight when the grid rebinds. It is set only when a click in another grade
	 * resets the selection to one class.
	 */
	private int clsClickPosition = -1;
	/**
	 * Number of checked classes. When it falls to 0, the grade state becomes 0.
	 */
	private int selectCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login, the screen clears program state and builds no views. super.onCreate still
		// runs below in both branches.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
		OverallSituation.contextList.add(this);
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classroom_task_2);

		CommonUtil.getInstance().setColor(this,
				getResources().getColor(R.color.font_color_white));

		classroomTask2Activity = this;
		OverallSituation.praserNew.parseSubject(classroomTask2Activity);
		/******************* 设置标题栏 *********************/
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("发" + getResources().getString(R.string.homewor));
		initView();
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		listener = new MyListener();
		subject_gridview = (GridView) findViewById(R.id.subject_gridview);
		classroom_gridview = (MyGridView) findViewById(R.id.classroom_gridview);
		classroom_submit = (TextView) findViewById(R.id.classroom_submit);
		classroom_second_edit = (EditText) findViewById(R.id.classroom_second_edit);
		classroom_topic = (Button) findViewById(R.id.classroom_topic);
		txt_choose_prompt = (TextView) findViewById(R.id.txt_choose_prompt);

        classroom_gridview.setOnItemClickListener(this);
        
		// Clamps the minute count to the range 1 to 999. Setting the clamped text fires this
		// watcher again, but the new value is in range, so it stops there. For example, typing
		// 1200 becomes 999.
		classroom_second_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!classroom_second_edit.getText().toString().equals("")) {
					if (Integer.parseInt(classroom_second_edit.getText().toString()) > 999) {
						classroom_second_edit.setText(999 + "");
						toast("最大不能超过999分钟");
					} else if (Integer.parseInt(classroom_second_edit.getText().toString()) < 1) {
						classroom_second_edit.setText(1 + "");
						toast("最小不能低于1分钟");
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The same class info array feeds both the subject list and the class list.
		ClsNet.TNConnData_UserClassInfo netinfo[] = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes;
		sbj_names = new ArrayList<String>();
		getSubjects(netinfo);
		for (int i = 0; i < sbj_names.size(); i++) {
			TaskBean bean = new TaskBean();
			bean.setSubject(sbj_names.get(i));
			subjects.add(bean);
		}
		// Default answer time is 5 minutes.
		classroom_second_edit.setText("5");
		sbjAdapter = new GridViewAdapter();
		sbjAdapter.gridViewAdapter(subjects, 0);
		subject_gridview.setAdapter(sbjAdapter);
        
		getAllTeachClass(netinfo);
		clsAdapter = new GridViewAdapter();
		// The class grid starts with all classes. Picking a subject swaps in classRooms_update
		// through DataNotify.
		clsAdapter.gridViewAdapter(classRooms, 1);
		classroom_gridview.setAdapter(clsAdapter);

		main_header_back.setOnClickListener(listener);
		classroom_submit.setOnClickListener(listener);
		classroom_topic.setOnClickListener(listener);
	}

	@Override
	protected void onStart() {
		Log.e("yang","ClassroomTask_2Activity onStart    ");
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("yang","ClassroomTask_2Activity onResume 666   ");
		// A non-empty homework_new means questions have been chosen. The branches keep
		// konwledge_point and temp_Name in step: when temp_Name is empty the current point is
		// saved into it, when judge_Name is empty the saved value is restored, and otherwise the
		// current point is saved again.
		if (!strIsNull(homework_new)) {
			if(strIsNull(temp_Name)){
			    temp_Name = konwledge_point;
			    temp_Id = konwledge_point_id;
			}else if(strIsNull(judge_Name)){
				konwledge_point = temp_Name;
				konwledge_point_id = temp_Id;
			}else{
			    temp_Name = konwledge_point;
			    temp_Id = konwledge_point_id;
			}
			Log.e("yang", "已选的知识点Id：" +homework_new+"已选的题目名："+konwledge_point);
			txt_choose_prompt.setVisibility(View.VISIBLE);
			String prompt = "已选定“" + konwledge_point + "”下的题目";
			txt_choose_prompt.setText(prompt);
			// Grows the prompt from zero to full size around its center over 500 ms.
			ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(500);
			txt_choose_prompt.startAnimation(animation);

			classroom_topic.setSelected(true);
			classroom_topic.setText("重新选题");
			classroom_topic.setTextColor(getResources().getColor(R.color.chooseClass));
		} else {
			classroom_topic.setSelected(false);
			classroom_topic.setText("选择题目");
			classroom_topic.setTextColor(getResources().getColor(R.color.font_color_black));
		}

	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;

			case R.id.classroom_topic:
				Log.e("yang", "had_choose_Sbj:" + had_choose_Sbj
						+ " current_grade:" + current_grade
						+ " selectCount：" + selectCount);
				// Both "no class picked" (-1) and "all classes deselected" (0) are rejected, so
				// the question bank always opens with a real grade.
				if (!had_choose_Sbj || current_grade <= 0) {
					toast("请先选择科目和班级");
					return;
				}
				Intent intent = new Intent(ClassroomTask_2Activity.this,
						QuestionBankActivity_2.class);
				Bundle bundle = new Bundle();
				bundle.putString("subject", choose_subject_name);
				bundle.putInt("grade", current_grade);
				intent.putExtras(bundle);
				ClassroomTask_2Activity.this.startActivity(intent);
 				break;

			// Checks run in a fixed order: subject, classes, questions, grade match, then time.
			// Each failure shows a toast and stops the send.
			case R.id.classroom_submit:
				/*** 年级Id *****/
				int gradeId = 0;
				/*** 班级Id串 ***/
				StringBuffer classIds = new StringBuffer();
				/*** 知识点Id *****/
				int homeworkId = konwledge_point_id;
				/*** SchoolId *****/
				int schoolId = 0;
				// schoolId and gradeId come from the last checked class. classIds gets a trailing
				// comma; for example, classes 12 and 15 give "12,15,".
				for (int i = 0; i < classRooms_update.size(); i++) {
					if (classRooms_update.get(i).isCheck()) {
						schoolId = classRooms_update.get(i).getSchoolId();
						gradeId = classRooms_update.get(i).getGrade();
						classIds.append(classRooms_update.get(i).getClassId() + ",");
						Log.e("yang", "选中的年级：" + gradeId + "班级"+ classRooms_update.get(i).getClassId());
					}
				}
				if(strIsNull(choose_subject_name)){
					toast("请先选择科目");
					return;
				}
				if(strIsNull(classIds+"")){
					toast("请先选择要发送的班级");
					return;
				}
				if (strIsNull(homework_new)) {
					toast("请先选择题目");
					return;
				}
				
				// Makes sure the grade the questions were chosen for still matches the grade of
				// the checked classes.
				if(current_grade!=gradeId){
					toast("年级和所选题目不对应，请重新选题或回到对应年级！");
					return;
				}
				
				if(strIsNull(classroom_second_edit.getText().toString())){
					toast("答题时间不能为空");
					return;
				}
				/*** 科目Id *****/
				int subjectId = Integer.parseInt(CommonUtil
						.getInstance().getSubjectIdByName(
								choose_subject_name));
				if (Control.getSingleton().isNetworkAvailable(classroomTask2Activity)) {
					int timelong = Integer.parseInt(classroom_second_edit.getText().toString());
					int type = 1;
					// The server takes seconds, so 5 minutes is sent as 300.
					int time = timelong * 60; // 分钟转为秒
					Control.getSingleton().lnet.NConnSendSeatWorkToSchoolClassIds(Control.getSingleton().m_handle,
							schoolId,
							gradeId,
							"" + classIds,
							subjectId,
							type,
							homeworkId,
							homework_new,
							time);
					LoadProgressDialog.createDialog(classroomTask2Activity);
				} else {
					toast("当前网络不可用！！！");
					return;
				}
				break;

			default:
				break;
			}
		}
	}

	private void getSubjects(ClsNet.TNConnData_UserClassInfo[] infos) {
		for (int i = 0; i < infos.length; i++) {
			// A class's subject field may hold several comma-separated ids. Empty and "0" ids are
			// skipped, and each subject name is added only once.
			String[] ss = (infos[i].subjectid + "").split(",");
			for (int j = 0; j < ss.length; j++) {
				if (TextUtils.isEmpty(ss[j]) || "0".equals(ss[j]))
					continue;
				String subName = CommonUtil.getInstance().getSubjectById(ss[j]);
				if (sbj_names.size() > 0) {
					if (!sbj_names.contains(subName))
						sbj_names.add(subName);
				}else{
					sbj_names.add(subName);
				}
			}
		}
	}
	
	private void getAllTeachClass(ClsNet.TNConnData_UserClassInfo[] infos) {
		for (int i = 0; i < infos.length; i++) {
			// Entries with grade 0 or class number 0 are left out of the class grid.
			if (infos[i].grade == 0 || infos[i].class_no == 0)
				continue;
			TaskBean bean = new TaskBean();
			bean.setSchoolId(infos[i].schoolid);
			bean.setClassId(infos[i].classid);
			bean.setGrade(infos[i].grade);
			bean.setClass_no(infos[i].class_no);
			bean.setSubjectid(infos[i].subjectid + "");
			classRooms.add(bean);
		}
	}

	@Override
	protected void onDestroy() {
		listener = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		classroom_second_edit = null;
		classroom_submit = null;
		classRooms = null;
		subjects = null;
		subject_gridview = null;
		clsAdapter = null;
		sbjAdapter = null;
		sbj_names = null;
		konwledge_point = null;
		homework_new = null;
		konwledge_point_id = 0;
		OverallSituation.contextList.remove(this);
		classroomTask2Activity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * flag 0 makes this the subject grid and flag 1 the class grid. gridViewAdapter must be called
	 * before the adapter is attached, because getCount reads list.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private ArrayList<TaskBean> list = null;
		private int flag;

		public void gridViewAdapter(ArrayList<TaskBean> list, int flag) {
			this.list = list;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(ClassroomTask_2Activity.this).inflate(
						R.layout.classroom_task_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final TaskBean bean = list.get(position);

			if (flag == 0) {
				holder.btn_task.setText(bean.getSubject());
				// When a row is redrawn, only the position stored in clickPosition or
				// clsClickPosition is shown as selected.
				if (clickPosition == position) {
					holder.btn_task.setSelected(true);
					holder.btn_task.setTextColor(getResources().getColor(R.color.chooseClass));
				} else {
					holder.btn_task.setSelected(false);
					holder.btn_task.setTextColor(getResources().getColor(R.color.font_color_black));
				}
			} else {
				holder.btn_task.setText(classAlias(bean.getGrade(),bean.getClass_no()));
				if (clsClickPosition == position) {
					holder.btn_task.setSelected(true);
					holder.btn_task.setTextColor(getResources().getColor(R.color.chooseClass));
				} else {
					holder.btn_task.setSelected(false);
					holder.btn_task.setTextColor(getResources().getColor(R.color.font_color_black));
				}
			}

			holder.btn_task.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					// Clicking a selected class deselects it. Clicking a selected subject does
					// nothing. When the last class is deselected, the grade state becomes 0 and
					// the chosen questions are cleared.
					if (v.isSelected()) {
						if (flag == 1) {
							v.setSelected(false);
							list.get(position).setCheck(false);
							btn.setTextColor(getResources().getColor(R.color.font_color_black));
							selectCount--;
							if (selectCount == 0) {
								current_grade = 0;
								initTitle();
							}

						}
					} else {
						// Choosing a subject resets all class selection, clears the chosen
						// questions, and rebuilds the class grid with only classes that teach that
						// subject.
						if (flag == 0) {
							had_choose_Sbj = true;
							for (TaskBean bean : list) {
								bean.setCheck(false);
							}

							clickPosition = position;
							clsClickPosition = -1;
							selectCount = 0;
							current_grade = -1;
							initTitle();

							v.setSelected(true);
							list.get(position).setCheck(true);
							btn.setTextColor(getResources().getColor(R.color.chooseClass));
							choose_subject_name = list.get(position).getSubject();
							updateClassRoom(choose_subject_name);
							notifyDataSetChanged();
						} else {
							had_choose_cls = true;
							// Class clicks are refused until a subject is chosen. That also keeps
							// positions here in line with classRooms_update, which getClickGrade
							// reads.
							if (had_choose_Sbj) {
								selectCount++;
								if (current_grade == -1) {
									current_grade = getClickGrade(position);
									v.setSelected(true);
									list.get(position).setCheck(true);
									btn.setTextColor(getResources().getColor(R.color.chooseClass));
								} else {
									// The grade state can be 0 here. For example, after all
									// classes were deselected, clicking a grade-3 class compares 0
									// with 3 and goes to the reset branch, which leaves only that
									// class selected with grade 3.
									if (current_grade == getClickGrade(position)) {
										v.setSelected(true);
										list.get(position).setCheck(true);
										btn.setTextColor(getResources().getColor(R.color.chooseClass));
									} else {
										// 选了其他年级的班级：只保留当前点击的班级
										clsClickPosition = position;
										// Overrides the increment above. After the reset, only the
										// clicked class is counted.
										selectCount = 1;
									    initTitle();
										for (int i = 0; i < list.size(); i++) {
											if (i == position) {
												list.get(i).setCheck(true);
											} else {
												list.get(i).setCheck(false);
											}
										}
										current_grade = list.get(position)
												.getGrade();
										DataNotify();
									}
								}
							} else {
								toast("请先选择科目");
								return;
							}

						}
					}
				}
			});
			return view;
		}
	}

	private class ViewHolder {
		private Button btn_task;

		public ViewHolder(View view) {
			btn_task = (Button) view.findViewById(R.id.btn_task);
		}
	}

	/**
	 * position is an index into classRooms_update, the list the class grid shows once a subject is
	 * chosen.
	 */
	private int getClickGrade(int position) {
		return classRooms_update.get(position).getGrade();
	}

	private void shockPrompt(int position, Button btn_task, ViewHolder holder) {
		for (int i = 0; i < classRooms_update.size(); i++) {
			if (classRooms_update.get(i).isCheck() && i == position) {
				btn_task.startAnimation(AnimationUtils.loadAnimation(
						classroomTask2Activity, R.anim.translate_shock));
				classRooms_update.get(i).setCheck(false);
				holder.btn_task.setTextColor(getResources().getColor(R.color.font_color_black));
			}
		}
	}

	private void DataNotify() {
		clsAdapter.gridViewAdapter(classRooms_update, 1);
		clsAdapter.notifyDataSetChanged();
	}

	/**
	 * Each resource entry holds a number and a label separated by a comma. The grade label and the
	 * class label are joined; a number with no matching entry adds nothing.
	 */
	private String classAlias(int grade, int cls) {
		String classAlias = "";
		String[] grades = getResources().getStringArray(R.array.school_grade_2);
		for (int i = 0; i < grades.length; i++) {
			String[] ss = grades[i].split(",");
			if (grade == Integer.parseInt(ss[0])) {
				classAlias = ss[1];
				break;
			}
		}
		String[] classes = getResources().getStringArray(R.array.school_class_2);
		for (int i = 0; i < classes.length; i++) {
			String[] ss = classes[i].split(",");
			if (cls == Integer.parseInt(ss[0])) {
				classAlias += ss[1];
				break;
			}
		}
		return classAlias;
	}
	
	/**
	 * Every class is unchecked first, so checks left from an earlier subject do not reach submit.
	 */
	private void updateClassRoom(String choose_subject_name) {
		classRooms_update.clear();
		for (int i = 0; i < classRooms.size(); i++) {
			classRooms.get(i).setCheck(false);
			String[] ss = classRooms.get(i).getSubjectid().split(",");
			for (int j = 0; j < ss.length; j++) {
				if ("".equals(ss[j]) || ss[j] == null)
					continue;
				String subName = CommonUtil.getInstance().getSubjectById(ss[j]);
				if (subName.equals(choose_subject_name)) {
					classRooms_update.add(classRooms.get(i));
				}
			}
		}
		DataNotify();
	}

	public void toast(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}
	
	private boolean strIsNull(String value){
		boolean isNull = (value == null || "".equals(value));
		return isNull;
	}

	/**
	 * Runs after a successful send. It requires ChurchWorkActivity.churchWorkActivity to exist,
	 * puts the new work at the front of its list, and refreshes that list before closing this
	 * screen.
	 */
	public void clearSendInfo(ClsNet.TNConnEventData_SeatWorkInfo sendInfo) {
		initTitle();
		Control.getSingleton().data_SeatWorkInfos.add(0, sendInfo);
		ChurchWorkActivity.churchWorkActivity.myAdapter.notifyDataSetChanged();
		ChurchWorkActivity.churchWorkActivity.noticeSize++;
		finish();
	}

	
	public void sendFail(){
		CommonUtil.getInstance().promptInfo(classroom_second_edit,classroomTask2Activity, "作业发送失败，请重新操作！");
	}
	
	/**
	 * Clears the chosen questions and knowledge point, and resets the prompt and the question
	 * button. It runs on every subject change and on every grade change.
	 */
	public void initTitle(){
		homework_new = "";
		konwledge_point = "";
		konwledge_point_id = 0;
		judge_Id = 0;
	    judge_Name = null;
	    temp_Id = 0;
	    temp_Name = null;
		txt_choose_prompt.setText("");
		txt_choose_prompt.setVisibility(View.GONE);
		
		classroom_topic.setSelected(false);
		classroom_topic.setText("选择题目");
		classroom_topic.setTextColor(getResources().getColor(R.color.font_color_black));
	}

	/**
	 * Item clicks never arrive here because each cell's button handles its own clicks in
	 * GridViewAdapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
