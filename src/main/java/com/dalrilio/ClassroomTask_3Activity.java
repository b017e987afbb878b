package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.classTaskInterface;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;
import com.fenvavio.databinding.ClassroomTaskThreeBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 发送课后诊断（布置作业）：选科目、班级和题目（题库 QuestionBankActivity_2 → 选题页 ChurchWorkWebActivity，
 * 选中的题目经 JavaScriptChurchWork 回到 setCurrentSelecctQuestionId），设定完成时间后发送。
 * 与 ClassroomTask_4Activity（智慧作业）同一布局。
 * */
public class ClassroomTask_3Activity extends BaseActivity implements
		classTaskInterface, View.OnClickListener , TextWatcher{

	private TextView main_header_name;
	private ImageView main_header_back;
	private RelativeLayout main_header;
	private ClassroomTaskThreeBinding bind;

	/**
	 * classRooms_update holds the same model objects as classRooms, filtered by subject, so a
	 * check set through one list shows in the other.
	 */
	private ArrayList<TastModel> subjects = new ArrayList<>(); // 科目集合
	private ArrayList<TastModel> classRooms = new ArrayList<>(); // 班级集合
	private ArrayList<TastModel> classRooms_update = new ArrayList<>(); // 修改后的班级集合
	private CommonAdapter<TastModel> clsAdater;
	private CommonAdapter<TastModel> updateClsAdater;
	private CommonAdapter<TastModel> sbjAdater;

	/**
	 * Cleared in onDestroy only while it still points to this instance.
	 */
	public static ClassroomTask_3Activity classroomTask3Activity;
	private String choose_subject_name; // 已选择的科目
	private boolean had_choose_Sbj = false; // 是否已选择科目
	/**
	 * Counts the checked classes in classRooms_update. current_grade is -1 while no class is
	 * checked.
	 */
	private int selectCount = 0; // 已选中的班级计数
	private int current_grade = -1; // 当前已选择的班级的年级

	// 调用题库后返回的数据
	public String homework_new = "";
	public String konwledge_point = "";
	public int konwledge_point_id;

	// 首次触摸标题输入框时，忽略下一次科目点击
	private int isOnTouchNum = 0;
	private boolean isOnTouch = false;
	/**
	 * Question id strings in the order they were chosen, with no duplicates.
	 */
	ArrayList topicArrayList = new ArrayList<>();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the app is cleared and no views or data are set up.
		if((MarsControl.getSingleton().LoginRenlelin) == null){
			Control.getSingleton().programClear(ClassroomTask_3Activity.this);
		}else{
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			bind = DataBindingUtil.setContentView(this, R.layout.classroom_task_three);

			CommonUtil.getInstance().setColor(
					ClassroomTask_3Activity.this,
					getResources().getColor(R.color.font_color_white));

			// Other screens reach this instance through this static field.
			classroomTask3Activity = this;
			OverallSituation.praserNew.parseSubject(this);

			initView();
			initData();
		}
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				//接收发课后诊断返回的数据
				case 1:
					// The server replies with JSON. When "Result" is true, the homework list is
					// refreshed and this screen closes. Otherwise a failure toast is shown. Parse
					// errors are only printed.
					final String data = (String) msg.obj;
					Log.e("dahui", "insertSeatworkItem==data===" + data);
					//如果进度条是显示状态就让他隐藏掉
					if (LoadProgressDialog.customProgressDialog != null)
						LoadProgressDialog.customProgressDialog.dismiss();
					ClassroomTask_3Activity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								JSONObject jsonObject = new JSONObject(data);
								boolean result = jsonObject.getBoolean("Result");

								if (result) {
									Toast.makeText(ClassroomTask_3Activity.this, "发送成功 ", Toast.LENGTH_SHORT).show();
									if (ChurchWorkActivity.churchWorkActivity != null) {
										ChurchWorkActivity.churchWorkActivity.onDownPullRefresh();
									}
									finish();
								} else {
									Toast.makeText(ClassroomTask_3Activity.this, "发送失败！", Toast.LENGTH_SHORT).show();
								}
							}catch (Exception e){
								e.printStackTrace();

							}
						}
					});
					break;
				// Message 3 only shows a retry toast.
				case 3:
					Toast.makeText(ClassroomTask_3Activity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}


		}
	};

	private void initData() {
		// Lists every class this teacher teaches. Subjects and classes are both built from it.
		List<ClientConnSchool.TeachInfo> teachClassList = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
		ArrayList<String> names = new ArrayList<String>();

		getSubjects(teachClassList, names);  //获取所有科目
		formatSbj(names);
		getAllTeachClass(teachClassList); // 获取所有班级

		sbjAdater = new CommonAdapter<>(ClassroomTask_3Activity.this, subjects, R.layout.classroom_task_item_three, 7);
		clsAdater = new CommonAdapter<>(ClassroomTask_3Activity.this, classRooms, R.layout.classroom_task_item_three, 7);

		sbjAdater.setClassTask(true); // 设置sbjectAdapter 是classTaskThree专有

		bind.setAdapter(sbjAdater);
		bind.setAdapter2(clsAdater);

		if (subjects.isEmpty())
			return;
		// With at least one subject, the first subject is selected on entry, which fills the class
		// list for that subject.
		sbjClick(subjects.get(0));
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("发课后诊断");
		main_header_back.setOnClickListener(this);
		bind.classroomSubmit.setOnClickListener(this);
		bind.classroomTopic.setOnClickListener(this);
		//限制输入的时间在1到999之间
		bind.classroomSecondEdit.addTextChangedListener(this);
		bind.timeLayout.setVisibility(View.VISIBLE);
		bind.title.setVisibility(View.VISIBLE);
		bind.txtChoose.setVisibility(View.VISIBLE);

		bind.titleName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(isOnTouchNum == 0){
						isOnTouchNum = 1 ;
						isOnTouch = true ;
					}
				}
				// Returning false lets the field still take the touch and the focus.
				return false;
			}
		});
	}


	//监听并装载选题页传回的题目id
	public void setCurrentSelecctQuestionId(String str2) {
		// The ids are merged into the ones already chosen, without duplicates. For example,
		// "3,5,3" added to [5] gives [5, 3].
		String[] s = str2.split(",");
		for (int a = 0; a < s.length; a++) {
			if (!topicArrayList.contains(s[a])) {
				topicArrayList.add(s[a]);
			}
		}
		// 已选题目，选题页据此标出已选
		StringBuffer selected = new StringBuffer();
		for (int i = 0; i < topicArrayList.size(); i++) {
			selected.append(i == 0 ? "" : ",").append(topicArrayList.get(i));
		}
		homework_new = selected.toString();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This runs when the question bank screen returns. It shows the number of chosen questions
		// and switches the button to the "choose again" state.
		if (topicArrayList.size() > 0) {
			bind.txtChoosePrompt.setVisibility(View.VISIBLE);
			final String a = "已选定" + topicArrayList.size() + "道题";
			bind.txtChoosePrompt.setText(a);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			bind.txtChoosePrompt.startAnimation(scaleAnimation);
			bind.classroomTopic.setSelected(true);
			bind.classroomTopic.setText("再次选题");
			bind.classroomTopic.setTextColor(getResources().getColor(R.color.chooseClass));
		}else {
			bind.classroomTopic.setSelected(false);
			bind.classroomTopic.setText("选择题目");
			bind.classroomTopic.setTextColor(getResources().getColor(R.color.font_color_black));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.classroom_submit: // 提交操作
				//对topicArrayList中的id进行拼接
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < topicArrayList.size(); i++) {
					if (i == topicArrayList.size() - 1) {
						buffer.append(topicArrayList.get(i));
					} else {
						buffer.append(topicArrayList.get(i) + ",");
					}
				}
				final String questionids = buffer.toString();

				final int konwledge_point_ids = konwledge_point_id;


				//从classRooms_update中拿到 SchoolID  Grade
				int checkedSchoolId = 0;
				int checkedGrade = 0;
				final StringBuffer buff = new StringBuffer();
				for (int a = 0; a < classRooms_update.size(); a++) {

					if (classRooms_update.get(a).isCheck()) {
						checkedSchoolId = classRooms_update.get(a).getSchoolId();

						checkedGrade = classRooms_update.get(a).getGrade();
						// buff is only used to test that at least one class is checked. The class
						// ids that are sent come from classIDbuff below.
						if (a + 1 == classRooms_update.size()) {
							buff.append(classRooms_update.get(a).getClass_no());
						} else {
							buff.append(classRooms_update.get(a).getClass_no() + ",");
						}

						Log.e("yang", "选中的年级：" + checkedGrade + "班级" + classRooms_update.get(a).getClassId());

					}
				}
				final int SchoolID = checkedSchoolId;
				final int Grade = checkedGrade;

				// The checks run in this order: subject, then classes, then questions, then grade.
				if (strIsNull(choose_subject_name)) {
					toast("请先选择科目");
					return;
				}

				if (strIsNull("" + buff)) {
					toast("请先选择要发送的班级");
					return;
				}
				//判断是否已选择题目
				if (topicArrayList.size() == 0) {
					toast("请先选择题目");
					return;
				}

				// checkedGrade is the grade of the last checked class. Because classClick allows only one
				// grade, it must equal current_grade, which is the grade the questions were chosen
				// for.
				if (current_grade != checkedGrade) {
					toast("年级和所选题目不对应，请重新选题或回到对应年级！");
					return;
				}

				// 完成时间（分钟），未填时为 0（不限时）
				final String timeLength = bind.classroomSecondEdit.getText().toString().trim().equals("")
						? "0" : bind.classroomSecondEdit.getText().toString().trim();

				if (Control.getSingleton().isNetworkAvailable
						(classroomTask3Activity)) {

					// The dialog opens only after the network check passes. The reply handler
					// dismisses it.
					LoadProgressDialog.createDialog(classroomTask3Activity);

					//发课后诊断
					final int subjectid = sbj_nameID.get(choose_subject_name);
					StringBuffer classIDbuff = new StringBuffer();
					for (int x = 0; x < classRooms_update.size(); x++) {
						if (classRooms_update.get(x).isCheck()) {

							classIDbuff.append(classRooms_update.get(x).getClassId()+",");
						}
					}
					final String classID = classIDbuff.toString();
					// This drops the trailing comma, so "12,15," becomes "12,15". The earlier
					// empty-class check makes sure at least one id is present before substring
					// runs.
					final String finalclassID = classID.substring(0, classID.toString().length() - 1);
					new Thread(new Runnable() {
						@Override
						public void run() {
							//从正式接口拿到发课后诊断的返回的数据
							String url = ClientConnImp.getSingleton().NetQueryWebApi("seatwork", "insertSeatworkItem");
							Map<String, String> map_zi = new HashMap<String, String>();
							map_zi.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
							map_zi.put("SessionKey", MarsControl.getSingleton().sessionKey);
							map_zi.put("OS", "2");
							map_zi.put("WorkType", "1");
							map_zi.put("SendTo", finalclassID);
							map_zi.put("SubjectId", subjectid+"");
							map_zi.put("SchoolId", SchoolID + "");
							map_zi.put("Grade", Grade + "");
							map_zi.put("ChapterId", "0");
							// The chosen question ids are sent under KnowledgepointId, joined by
							// commas, for example "3,5,8".
							map_zi.put("KnowledgepointId", questionids);
							map_zi.put("TimeLength", timeLength);
							//判断是否输入了作业名称
							if (bind.titleName.getText().toString().equals("")) {
								map_zi.put("Title", "课后诊断习题");
							} else {
								map_zi.put("Title", bind.titleName.getText().toString());
							}
							Log.e("dahui", "insertSeatworkItem==map===" + map_zi.toString());
							// The reply comes back to mHandler with what = 1 and is handled there.
							OkhttpRequest.getInstance().postInit(url, mHandler, map_zi, 1, 1);

						}
					}).start();

				} else {

					toast("当前网络不可用！！！");

				}

				break;
			case R.id.classroom_topic:
				Log.e("yang", "had_choose_Sbj:" + had_choose_Sbj + " current_grade:" + current_grade + " selectCount：" + selectCount);

				// The question bank needs both the subject id and the grade, so a subject and at
				// least one class must be selected first.
				if (had_choose_Sbj && current_grade != -1) {
					Intent intent = new Intent(this, QuestionBankActivity_2.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subject", sbj_nameID.get(choose_subject_name));
					bundle.putInt("grade", current_grade);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					toast("请先选择科目和班级");
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field is left alone so the user can clear it.
		if(!bind.classroomSecondEdit.getText().toString().equals("")){
			// Calling setText here fires this listener again. The new value, 999 or 1, is in
			// range, so it does not loop. Input that is not a number makes parseInt throw.
			if(Integer.parseInt(bind.classroomSecondEdit.getText().toString()) > 999){//如果>999则输入框只显示999且提示最大不能超过999分钟
				bind.classroomSecondEdit.setText("999");
				Toast.makeText(ClassroomTask_3Activity.this, "最大不能超过999分钟", Toast.LENGTH_SHORT).show();

			}else if(Integer.parseInt(bind.classroomSecondEdit.getText().toString()) < 1){//如果<1则输入框只显示1且提示最小不能低于1分钟
				bind.classroomSecondEdit.setText("1");
				Toast.makeText(ClassroomTask_3Activity.this, "最小不能低于1分钟", Toast.LENGTH_SHORT).show();

			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void sbjClick(TastModel model) {

		// The first ACTION_DOWN on the title field sets isOnTouch, and the next subject click is
		// then swallowed here without changing the selection. isOnTouchNum stays 1, so this
		// happens only once per activity.
		if(isOnTouch){
			isOnTouch = false ;
			return;
		}

		had_choose_Sbj = true;
		// The old state is read before the loop below changes the selection.
		boolean state = model.isCheck();
		for (TastModel sbj : subjects) { // 只选中当前点击的科目
			if (model == sbj) {
				sbj.setSelectTrue();
			} else {
				sbj.setSelectFalse();
			}
		}
		// Clicking the subject that is already selected does nothing more. Switching subjects
		// rebuilds the class list, drops the chosen questions and resets the grade and class
		// count, because questions are tied to one subject and grade.
		if (!state) { // 科目原先未被选中时，刷新该科目的班级
			choose_subject_name = model.getText();
			updateClassRoom(choose_subject_name);
			updateClsAdater = new CommonAdapter<TastModel>(ClassroomTask_3Activity.this, classRooms_update, R.layout.classroom_task_item_three, 7);
			bind.setAdapter2(updateClsAdater);
			initTitle();
			selectCount = 0;
			current_grade = -1;
		}
	}

	@Override
	public void classClick(TastModel model) {

		if (had_choose_Sbj) {
			// Toggles the selection of this class.
			model.setSelectState();
			// The selection has already been toggled, so btn.isSelected() is the new state.
			if (!model.btn.isSelected()) {
				selectCount--;
				// Deselecting the last class clears the grade, so questions chosen for that grade
				// are dropped.
				if (selectCount == 0) {
					current_grade = -1;
					initTitle();
				}
			} else {
				selectCount++;
				if (current_grade == -1) {
					current_grade = model.getGrade();
				} else if (current_grade != model.getGrade()) {
					selectCount = 1;
					for (TastModel claModel : classRooms_update) {
						if (claModel != model)
							claModel.setSelectFalse();
					}
					current_grade = model.getGrade();
					initTitle();
				}
			}
		} else {
			// Without a subject the click is undone.
			model.btn.setSelected(false);
			Toast.makeText(this, "请选择科目！", Toast.LENGTH_SHORT).show();
		}
	}


	//题库返回的知识点结果
	@Override
	public void questionResult(String result, int id) {
		Log.e("yang", "questionResult--------------:" + result + "------------ id----------------:" + id);
		konwledge_point = result;
		konwledge_point_id = id;
	}


	/**
	 * This clears all question and knowledge-point state and resets the choose-question button. It
	 * is called whenever the subject or grade changes.
	 */
	public void initTitle() {
		homework_new = "";
		konwledge_point = "";
		konwledge_point_id = 0;
		topicArrayList.clear() ;
		bind.txtChoosePrompt.setText("");
		bind.txtChoosePrompt.setVisibility(View.GONE);
		bind.classroomTopic.setSelected(false);
		bind.classroomTopic.setText("选择题目");
		bind.classroomTopic.setTextColor(getResources().getColor(R.color.font_color_black));
	}


	/**
	 * After a send reported over ClsNet, this clears the questions, refreshes the homework list,
	 * raises its noticeSize by one and closes.
	 */
	public void clearSendInfo(ClsNet.TNConnEventData_SeatWorkInfo data) {
		initTitle();
		ChurchWorkActivity.churchWorkActivity.myAdapter
				.notifyDataSetChanged();
		ChurchWorkActivity.churchWorkActivity.noticeSize++;
		finish();
	}

	public void sendFail() {
		toast("发送失败！请重新操作！");
	}

	/**
	 * 修改后的班级--classRooms_update
	 *
	 * @param sbj 点击的科目
	 */
	private void updateClassRoom(String sbj) {
		// Every class is unchecked and its btn reference is cleared before filtering, so no
		// selection carries over from the previous subject.
		classRooms_update.clear();
		for (int i = 0; i < classRooms.size(); i++) {
			classRooms.get(i).setCheck(false);
			classRooms.get(i).btn = null;
			// A class is kept when any of its subject ids maps to the clicked subject's name.
			// Empty ids are skipped.
			String[] subjectId = classRooms.get(i).getSubjectid().split(",");
			for (int j = 0; j < subjectId.length; j++) {
				if (!("".equals(subjectId[j]))&&subjectId[j] != null
						&& CommonUtil.getInstance()
						.getSbjNameBySbjId(Integer.parseInt(subjectId[j]))
						.equals(sbj)) {
					classRooms_update.add(classRooms.get(i));
				}
			}
		}
	}

	/**
	 * Maps each subject name to the first id found for it.
	 */
	Map<String, Integer> sbj_nameID = new HashMap<String, Integer>();

	/**
	 * 获取老师所有科目
	 *
	 * @param list       老师所有班级
	 * @param subjectSet 获取到的所有科目
	 */
	private void getSubjects(List<ClientConnSchool.TeachInfo> list,
							 ArrayList<String> subjectSet) {
		for (int i = 0; i < list.size(); i++) {
			String subjectIds = list.get(i).getSubjectids();
			String[] sbjIds = subjectIds.split(",");
			for (int j = 0; j < sbjIds.length; j++) {
				// Empty ids and "0" are skipped. Each subject name is added once, and its first id
				// is kept in sbj_nameID.
				if (!TextUtils.isEmpty(sbjIds[j])&&!"0".equals(sbjIds[j])) {
					String sbjName = CommonUtil.getInstance().getSbjNameBySbjId(
							Integer.parseInt(sbjIds[j]));
					if (subjectSet.size() <= 0 || !subjectSet.contains(sbjName)) {
						subjectSet.add(sbjName);
						sbj_nameID.put(sbjName, Integer.parseInt(sbjIds[j]));
					}
				}
			}
		}
	}

	/**
	 * 获取所有班级
	 *
	 * @param list 老师所有班级
	 */
	private void getAllTeachClass(List<ClientConnSchool.TeachInfo> list) {
		for (ClientConnSchool.TeachInfo info : list) {
			TastModel model = new TastModel();
			// The school and class ids are narrowed to int.
			model.setSchoolId((int) info.getSchoolid());
			model.setClassId((int) info.getClassid());
			model.setGrade(info.getGrade());
			model.setClass_no(info.getClassNo());
			model.setSubjectid(info.getSubjectids() + "");
			// The label is the grade name plus the class number and "班", for example "<grade name>
			// 2班".
			model.setText(CommonUtil.getInstance().getGradeName(info.getGrade()+"").getName()+ " " + info.getClassNo() + "班");
			model.setClsInterface(this);
			classRooms.add(model);
		}
	}

	// 格式化科目
	public void formatSbj(ArrayList<String> str) {
		for (int i = 0; i < str.size(); i++) {
			TastModel model = new TastModel();
			model.setText(str.get(i));
			model.setClsInterface(this);
			subjects.add(model);
		}
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 字符串是否为空
	private boolean strIsNull(String str) {
		// Null and "" both count as empty.
		if (str == null || "".equals(str))
			return true;
		return false;

	}

	@Override
	protected void onDestroy() {
		if (classroomTask3Activity == this) {
			classroomTask3Activity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

}
