/*
 * Shows and edits which school a teacher is bound to and which subjects, grades and classes they
 * teach. Each row's data lives in six parallel string lists plus viewList, all kept at the same
 * index. Row data is rebuilt from MarsControl's cached teachSchoolInfoResponse by initSchool,
 * showTeachInfo, addToView and settingData. Tapping a row or the add button opens
 * AddSchoolMessActivity with request code 110. onActivityResult then deletes, replaces or appends
 * a row, expands all rows into TastModel entries, merges subjects per grade and class, and sends
 * the whole set to the server through MarsWrapple.marsSend.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.business_proto.ClientConnSchool.TeachInfo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The static settingSchoolNewActivity field lets other code reach the live instance; init sets it
 * and onDestroy clears it.
 */
public class SettingSchoolNewActivity extends BaseActivity implements
		OnClickListener {
	private TextView txt_save;

	private RelativeLayout school_layout;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	private TextView bangd_shuom;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout add_setting; // 添加scrollView
	private TextView school;

	LinearLayout add_school_mess;

	/**
	 * Read from the cached response in showTeachInfo; while it is 0 the add button refuses to open
	 * the add screen.
	 */
	private long schoolId;

	/**
	 * Result flag from the edit screen; 1 means the edited row must be deleted.
	 */
	private int del = 0;
// 全局
	ArrayList<String> grade_nameList = new ArrayList<String>();
	/**
	 * Index k of every list describes the same row. Class names and values are comma-terminated
	 * strings such as "1班,4班," and "1,4,", and grade values are numeric strings that are later
	 * parsed with Integer.parseInt.
	 */
	ArrayList<String> grade_valueList = new ArrayList<String>();
	ArrayList<String> subject_nameList = new ArrayList<String>();
	ArrayList<String> subject_valueList = new ArrayList<String>();
	ArrayList<String> class_nameList = new ArrayList<String>();
	ArrayList<String> class_valueList = new ArrayList<String>();
	/**
	 * Inflated row views, in the same order as the data lists, so a view's position here is its
	 * row index.
	 */
	ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * Index of the row whose edit screen is open, or -1 when the next result should append a new
	 * row.
	 */
	private int updataId = -1;
	private String grade_num = "";
	
	/**
	 * Filled by getSchoolInfo; until then it is null when passed to the school information screen.
	 */
	String schoolName;

	public static SettingSchoolNewActivity settingSchoolNewActivity;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, because Android rejects window
		// features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_school_new);
		CommonUtil.getInstance().setColor(this,
				getResources().getColor(R.color.font_color_white));
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		// Published first so outside code can reach this instance while the views are still being
		// wired.
		settingSchoolNewActivity = SettingSchoolNewActivity.this;

		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);

		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("绑定学校");

		initview();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		bangd_shuom = (TextView) findViewById(R.id.bangd_shuom);
		txt_save = (TextView) findViewById(R.id.txt_save);
		txt_save.setOnClickListener(this);

		school_layout = (RelativeLayout) findViewById(R.id.school_layout);
		school_layout.setOnClickListener(this);

		add_school_mess = (LinearLayout) findViewById(R.id.add_school_mess);
		add_school_mess.setOnClickListener(this);

		school = (TextView) findViewById(R.id.school);

		// The inflater and wrap-content params are reused for every row view that settingData adds
		// to add_setting.
		inflater = LayoutInflater.from(this);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		add_setting = (LinearLayout) findViewById(R.id.add_setting);
		// Fills the rows and the status label from cached data; the work is posted to the UI
		// thread.
		initSchool();
	}

	/**
	 * 根据个人中心缓存显示内容（）
	 */
	private void showTeachInfo() {
		schoolId = MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
		// Subjects for the school are requested from TopActivity only when a real school id
		// (greater than 0) is cached.
		if (schoolId>0) {
			TopActivity.topActivity.getSchoolSubject(schoolId);
		}
		List<TeachInfo> mySourceInfo = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
		Log.e("yang", " getClassid:-----------" + mySourceInfo.size());
		// The first entry always creates rows; each later entry is matched against existing rows
		// by grade and by checkSame on subject ids.
		for (int i = 0; i < mySourceInfo.size(); i++) {
			Log.e("yang", " getClassid:" + mySourceInfo.get(i).getClassid()
						+ "getSubjectids:" + mySourceInfo.get(i).getSubjectids() + " getGrade:"
						+ mySourceInfo.get(i).getGrade() + " getClassNo:"
					+ mySourceInfo.get(i).getClassNo());
			String[] s = mySourceInfo.get(i).getSubjectids().split(",");
			// Example: row k holds grade 3, subject "2", "1班,". An entry with grade 3, subject
			// "2", class 4 that checkSame accepts turns row k into "1班,4班," and "1,4,", and its
			// view is redrawn.
			if (i == 0) {
				addToView(mySourceInfo, i, s);
			} else {
				for (int k = 0; k < grade_valueList.size(); k++) {
					if (mySourceInfo.get(i).getGrade() == Integer
							.parseInt(grade_valueList.get(k))) {
						// 年纪相同的情况下
						if (CommonUtil.getInstance().checkSame(
								mySourceInfo.get(i).getSubjectids(),
								subject_valueList.get(k))) {
							String[] a = class_nameList.get(k).split(",");
							boolean isT = false;
							for (String b : a) {
								// A class counts as already listed only when a whole
								// comma-separated piece equals the class number plus "班"; if it is
								// listed, the search moves on to the next row.
								if (b.equals(mySourceInfo.get(i)
										.getClassNo()
										+ "班")) {
									isT = true;
								}
							}
							if (!isT) {
								class_nameList.set(k, class_nameList.get(k)
										+ mySourceInfo.get(i).getClassNo() + "班,");
								class_valueList.set(k, class_valueList.get(k)
										+ mySourceInfo.get(i).getClassNo() + ",");
								viewUpdata(viewList.get(k), k);
								break;// 跳出循环
							}
							// 不在验证年纪相同
						} else if (k == grade_valueList.size() - 1) {
							addToView(mySourceInfo, i, s);
							break;
						}
					} else if (k == grade_valueList.size() - 1) {
						addToView(mySourceInfo, i, s);
						break;
					}
				}
			}
		}
	}

	// 将数据添加到界面
	private void addToView(List<TeachInfo> mySourceInfo, int i, String[] s) {
		// One row is created per subject id. For example, subjects "2,5" for grade 3, class 1 give
		// two rows, each with class "1班,".
		String[] suj_ids = mySourceInfo.get(i).getSubjectids().split(",");
		for (int j = 0; j < suj_ids.length; j++) {// 循环科目id集合 加入View
			grade_nameList.add(CommonUtil.getInstance().getGradeName(mySourceInfo.get(i).getGrade()+"").getName());
			grade_valueList.add(mySourceInfo.get(i).getGrade() + "");
			subject_nameList.add(CommonUtil.getInstance().getSbjNameBySbjId(
					Integer.parseInt(suj_ids[j])));
			subject_valueList.add(suj_ids[j]);
			class_nameList.add(mySourceInfo.get(i).getClassNo()
					+ "班,");
			class_valueList.add(mySourceInfo.get(i).getClassNo() + ",");
			// Called after all six lists are appended, so the new view's index reads the values
			// just added.
			settingData();// 添加item
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 serves both editing an existing row and adding a new one.
		if (requestCode == 110) {
			// 来自删除键回调
			if (data == null) {
				return;
			} else if (data.getExtras() == null) {
				return;
			}
			del = data.getIntExtra("del", 0);
			Log.e("dahui", "------------1111111111--------------");
			// 如果删除刷新UI
			if (del == 1) {
				// The view and every list entry are removed at the same index so the lists stay
				// aligned; later rows shift down by one.
				add_setting.removeView(viewList.get(updataId));// 更新UI
				class_nameList.remove(updataId);// 删除集合中的数据
				class_valueList.remove(updataId);
				grade_nameList.remove(updataId);
				grade_valueList.remove(updataId);
				subject_nameList.remove(updataId);
				subject_valueList.remove(updataId);
				viewList.remove(updataId);
				updataId = -1;
				// 判断是否更新UI
			} else if (updataId > -1) {
				Log.e("dahui", "------------22222222222222222--------------");
				class_valueList.set(updataId,
						data.getStringExtra("class_value"));
				class_nameList.set(updataId, data.getStringExtra("class_name"));
				grade_nameList.set(updataId, data.getStringExtra("grade_name"));
				grade_valueList.set(updataId,
						data.getStringExtra("grade_value"));
				subject_nameList.set(updataId,
						data.getStringExtra("subject_name"));
				subject_valueList.set(updataId,
						data.getStringExtra("subject_value"));
				updataId = -1;
				// 新增
			} else {
				// A new row's values are appended to the end of each list.
				combineView(data);
			}
				// 每次请求 转变成TastModel集合和 ClientConnSchool.TeachInfo集合
			srtSchoolClass();
		}
	}

	/** 数据转化 */
	private void srtSchoolClass() {
		// Each row is expanded into one model per class. For example, grade "3", subject "2",
		// classes "1,4," become two models with class 1 and class 4; split drops the trailing
		// empty piece.
		ArrayList<TastModel> tastModelList = new ArrayList<TastModel>();
		for (int i = 0; i < subject_valueList.size(); i++) {
			String[] class_value = class_valueList.get(i).split(",");// 将班级拆分
			for (int j = 0; j < class_value.length; j++) {
				TastModel tastModel = new TastModel();
				tastModel.setSubjectid(subject_valueList.get(i));
				tastModel.setSchoolId((int) schoolId);
				tastModel.setGrade(Integer.parseInt(grade_valueList.get(i)));
				tastModel.setClass_no(Integer.parseInt(class_value[j]));
				tastModelList.add(tastModel);
			}
		}
		// Status 2, labelled "已绑定" in initSchool, sends teacherSetSchool; every other status sends
		// teacherEnterSchool.
		if(MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue()==2){
			teacherSetSchool(schoolId, tastModelList);
		}else{
			teacherEnterSchool(schoolId, tastModelList);
		}
		
	}

	/** 教师申请进入学校 */
	protected void teacherEnterSchool(long schoolIdValue,
            ArrayList<TastModel> tastModelListValues) {
		Log.e("yang", "TeacherEnterSchoolRequest...");
		// Each model left after merging becomes one TeachInfo entry of the request. The serialized
		// bytes and their length then go to marsSend.
		ClientConnSchool.TeacherEnterSchoolRequest.Builder msg = ClientConnSchool.TeacherEnterSchoolRequest
				.newBuilder();
		msg.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                .getUserid());
		msg.setSchoolid(schoolIdValue);
		ArrayList<TastModel> tastModelList = new ArrayList<TastModel>();
		// Merging also rewrites subject ids inside the caller's list.
		doWithSubjectIs(tastModelListValues, tastModelList);
		for (int i = 0; i < tastModelList.size(); i++) {
			ClientConnSchool.TeachInfo.Builder teaf = ClientConnSchool.TeachInfo.newBuilder();
			teaf.setSchoolid(tastModelList.get(i).getSchoolId());
			teaf.setSubjectids(tastModelList.get(i).getSubjectid());
			teaf.setGrade(tastModelList.get(i).getGrade());
			teaf.setClassNo(tastModelList.get(i).getClass_no());
			msg.addTeachClass(teaf);
			Log.e("yang", "setSchoolid:"+tastModelList.get(i).getSchoolId()
					+" setGrade:"+tastModelList.get(i).getGrade()
					+" setClassNo:"+ tastModelList.get(i).getClass_no());
		}
		CommonUtil.getInstance().writeLog(
				"老师申请进入学校(发送入校申请),换学校 " +
				"TeacherEnterSchoolRequest " + "kCmdTeacherEnterSchool_VALUE: ");
		byte[] dataSender = msg.build().toByteArray();
		MarsWrapple.marsSend(2, 4, dataSender, dataSender.length,
				"TeacherEnterSchoolRequest");
	}

	/** 入校后再设置老师所教班级，无需申请 */
	protected void teacherSetSchool(long schoolIdValue,
			ArrayList<TastModel> tastModelListValues) {
		// Builds the same kind of entries as teacherEnterSchool, but inside a
		// TeacherSetTeachInfoRequest, and passes 5 instead of 4 as marsSend's second number.
		Log.e("yang", "teacherSetSchool...");
		ClientConnSchool.TeacherSetTeachInfoRequest.Builder msg = ClientConnSchool.TeacherSetTeachInfoRequest
				.newBuilder();
		msg.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                .getUserid());
		msg.setSchoolid(schoolIdValue);
		ArrayList<TastModel> tastModelList = new ArrayList<TastModel>();
		doWithSubjectIs(tastModelListValues, tastModelList);
		for (int i = 0; i < tastModelList.size(); i++) {
			ClientConnSchool.TeachInfo.Builder teaf = ClientConnSchool.TeachInfo.newBuilder();
			teaf.setSchoolid(tastModelList.get(i).getSchoolId());
			teaf.setSubjectids(tastModelList.get(i).getSubjectid());
			teaf.setGrade(tastModelList.get(i).getGrade());
			teaf.setClassNo(tastModelList.get(i).getClass_no());
			msg.addTeachClass(teaf);
			Log.e("yang", "getSubjectids:"+teaf.getSubjectids()
					+" getGrade:"+teaf.getGrade()
					+" getClassNo:"+ teaf.getClassNo());
		}
		CommonUtil
				.getInstance()
				.writeLog(
						"老师设置所教班级(入校后才能设置，无需申请) "
						+ "teacherSetSchool "
						+ "kCmdTeacherEnterSchool_VALUE: ");
		byte[] dataSender = msg.build().toByteArray();
		MarsWrapple.marsSend(2, 5, dataSender, dataSender.length,
				"teacherSetSchool");
	}

	// 处理科目合并
	private void doWithSubjectIs(ArrayList<TastModel> tastModelListValues,
			ArrayList<TastModel> tastModelList) {
		// First pass: each input is copied. For the first other entry with the same grade and
		// class but a different subject string, the union of both id lists is written into that
		// copy and into the other input entry.
		for (int i = 0; i < tastModelListValues.size(); i++) {
			TastModel tastModel = new TastModel();
			tastModel.setSchoolId(tastModelListValues.get(i).getSchoolId());
			tastModel.setSubjectid(tastModelListValues.get(i).getSubjectid());
			tastModel.setGrade(tastModelListValues.get(i).getGrade());
			tastModel.setClass_no(tastModelListValues.get(i).getClass_no());
			tastModelList.add(tastModel);
			// 循环集合判断是否需要合并在更新本地集合
			for (int j = 0; j < tastModelListValues.size(); j++) {
				if (tastModelListValues.get(j).getGrade() == tastModelListValues
						.get(i).getGrade()
						&& tastModelListValues.get(j).getClass_no() == tastModelListValues
								.get(i).getClass_no()
						&& !tastModelListValues.get(j).getSubjectid()
								.contentEquals(tastModelListValues.get(i).getSubjectid())) {
					// The other entry's ids come first and duplicates are skipped, so "5" merged
					// with "2" gives "5,2,".
					String[] a = tastModelListValues.get(j).getSubjectid()
							.split(",");
					String[] b = tastModelListValues.get(i).getSubjectid()
							.split(",");
					String com = "";
					for (String string : a) {
						// Whole ids are compared between commas, so "1" is still added after "12,".
						if (!("," + com).contains("," + string + ",")) {
							com += string + ",";
						}
					}
					for (String string : b) {
						if (!("," + com).contains("," + string + ",")) {
							com += string + ",";
						}
					}
					 Log.e("yang", "combineSbj:" + com);
					tastModelList.get(i).setSubjectid(com);
					tastModelListValues.get(j).setSubjectid(com);
					break;
				}
			}
		}
		// Second pass: an entry is removed when a remaining entry with the same grade and class
		// has a different subject string that checkSame accepts.
		for (Iterator<TastModel> it = tastModelList.iterator(); it.hasNext();) {
			TastModel tastModelOne = it.next();
			for (int i = 0; i < tastModelList.size(); i++) {
				TastModel tastModelTre = tastModelList.get(i);
				// Example: inputs (3,1,"2") and (3,1,"5") become copies "5,2," and "2,5,". If
				// checkSame accepts that pair, only the later copy remains, because the removed
				// one is no longer in the list it is compared against.
				if (tastModelOne.getGrade() == tastModelTre.getGrade()
						&& tastModelOne.getClass_no() == tastModelTre
								.getClass_no()
						&& !tastModelOne.getSubjectid().equals(
								tastModelTre.getSubjectid())) {
					if (CommonUtil.getInstance().checkSame(
							tastModelOne.getSubjectid(),
							tastModelTre.getSubjectid())) {
						it.remove();
						break;
					}
				}
			}
		}
	}

	// 将添加进来的数据在UI中展示
	private void combineView(Intent data) {
		class_valueList.add(data.getStringExtra("class_value"));
		class_nameList.add(data.getStringExtra("class_name"));
		grade_nameList.add(data.getStringExtra("grade_name"));
		grade_valueList.add(data.getStringExtra("grade_value"));
		subject_nameList.add(data.getStringExtra("subject_name"));
		subject_valueList.add(data.getStringExtra("subject_value"));
	}

	@SuppressLint("InflateParams")
	private void settingData() {
		Log.e("dahui", "------------4444444444444444--------------");
		// Inflated without a parent; the layout params are applied when the view is added to
		// add_setting.
		final View view = inflater.inflate(R.layout.setting_item, null);
		viewList.add(view);
		RelativeLayout add_item = (RelativeLayout) view
				.findViewById(R.id.add_item);
		// The view was just appended, so its index is the last row, which addToView filled just
		// before.
		viewUpdata(view, viewList.indexOf(view));
		add_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at click time because deletions shift the positions of
				// later rows.
				updataId = viewList.indexOf(view);
				Intent intent = new Intent(SettingSchoolNewActivity.this, // 传参数
						AddSchoolMessActivity.class);
				// type 1 together with the row's current values opens the screen in edit mode; its
				// result returns through request code 110.
				intent.putExtra("type", 1);
				intent.putExtra("class_name",
						SettingSchoolNewActivity.this.class_nameList
								.get(updataId));
				intent.putExtra("class_value",
						SettingSchoolNewActivity.this.class_valueList
								.get(updataId));
				intent.putExtra("grade_name",
						SettingSchoolNewActivity.this.grade_nameList
								.get(updataId));
				intent.putExtra("grade_value",
						SettingSchoolNewActivity.this.grade_valueList
								.get(updataId));
				intent.putExtra("subject_name",
						SettingSchoolNewActivity.this.subject_nameList
								.get(updataId));
				intent.putExtra("subject_value",
						SettingSchoolNewActivity.this.subject_valueList
								.get(updataId));
				startActivityForResult(intent, 110);
			}
		});
		add_setting.addView(view, layoutParams);
	}

	private void viewUpdata(View dahui, int count) {
		TextView add_item_grade = (TextView) dahui
				.findViewById(R.id.add_item_grade);
		TextView add_item_class = (TextView) dahui
				.findViewById(R.id.add_item_class);
		// The view named add_item_grade shows the subject name, and add_item_class shows the grade
		// name, three spaces and the class names.
		add_item_grade.setText(subject_nameList.get(count));
		add_item_class.setText(grade_nameList.get(count) + "   "
				+ class_nameList.get(count));
	}

	/**
	 * 获取学校名称（初始化学校）
	 */
	public void getSchoolInfo() {
		// Public and posted to the UI thread because it changes a view. When myShoolInfo is null,
		// nothing changes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MarsControl.getSingleton().myShoolInfo != null) {
					schoolName = MarsControl.getSingleton().myShoolInfo.getSchoolInfo()
							.getSchoolName();
					// An empty or null school name shows "未设置" instead.
					if (!TextUtils.isEmpty(schoolName)) {
						school.setText(schoolName);
					} else {
						school.setText("未设置");
					}
					Log.e("dahui", " SettingSchoolNewActivity--getSchoolName:"
							+ MarsControl.getSingleton().myShoolInfo.getSchoolInfo()
									.getSchoolName());
					Log.e("dahui", "SettingSchoolNewActivity-- getCityid:"
							+ MarsControl.getSingleton().myShoolInfo.getSchoolInfo()
									.getCityid());
				}
			}
		});

	}

	public void initSchool() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Every list and row view is cleared before rebuilding, so repeated calls do not
				// duplicate rows.
				grade_nameList.clear();
				grade_valueList.clear();
				subject_nameList.clear();
				subject_valueList.clear();
				class_nameList.clear();
				class_valueList.clear();
				viewList.clear();
				add_setting.removeAllViews();
				showTeachInfo();
				MarsControl.getSingleton().getSomeSchoolInfo();
				// After the rows are rebuilt, school info and the class list for the cached school
				// id are requested.
				MarsControl.getSingleton().searchSchoolClassRequest((int)MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
				Log.e("yang", "班级状态 getIdentityStatusValue："
						+ MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue());
				// Maps the cached identity status to a label and colour. Statuses 3 and 4 share
				// one text, and values outside 0 to 5 leave the label unchanged.
				switch (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue()) {
				case 0:
					bangd_shuom.setText("未绑定");
					bangd_shuom.setTextColor(getResources().getColor(
							R.color.city));
					break;
				case 1:
					bangd_shuom.setText("待管理员审核");
					bangd_shuom.setTextColor(getResources().getColor(R.color.red));
					break;
				case 2:
					bangd_shuom.setTextColor(getResources().getColor(
							R.color.city));
					bangd_shuom.setText("已绑定");
					break;
				case 3:
					bangd_shuom.setText("已离开或被移出学校");
					bangd_shuom.setTextColor(getResources().getColor(R.color.red));
					break;
				case 4:
					bangd_shuom.setText("已离开或被移出学校");
					bangd_shuom.setTextColor(getResources().getColor(R.color.red));
					break;
				case 5:
					bangd_shuom.setText("被管理员拒绝");
					bangd_shuom.setTextColor(getResources().getColor(R.color.red));
					break;
				}

			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 右侧保存事件
		case R.id.txt_save:
		// The save button and the school row share this branch, which opens the school information
		// screen with the current school name.
		case R.id.school_layout:
			Intent intent = new Intent(this,SettingSchoolInformationActivity.class);
            intent.putExtra("isSchool_num",1);
            intent.putExtra("schoolName",schoolName);
            startActivity(intent);
			break;
		case R.id.main_header_back:// 回退
			finish();
			break;
		case R.id.add_school_mess:
			// Rows can only be added once showTeachInfo has found a non-zero school id.
			if (schoolId == 0) {
				Toast.makeText(SettingSchoolNewActivity.this, "请先设置学校",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A new row edits no earlier one, even if that row's screen was left without a result.
			updataId = -1;
			Intent intent1 = new Intent(SettingSchoolNewActivity.this,
                    AddSchoolMessActivity.class);
			startActivityForResult(intent1, 110);
			break;
		}
	}

	/**
	 * 页面生命周期结束
	 */
	protected void onDestroy() {
		// The activity is taken out of the shared context list and the static field, so neither
		// still refers to it after it is destroyed.
		OverallSituation.contextList.remove(this);
		settingSchoolNewActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
