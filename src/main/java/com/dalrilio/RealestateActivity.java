/*
 * Drives a tabbed course screen in which class courses, boutique courses filtered by region,
 * school, grade and subject, a web tab and a collection tab all share one RefreshListView and one
 * IndustryAdapter whose backing list is swapped per tab. classType selects the active tab and
 * steers fetching, paging, row layout and handler behaviour. Fetches go through
 * getNConnSearchEduRecordCourse or getSchoolCourse. recordCourse then stores the reported total
 * and sends handler message 1, which appends Control's shared RecordCourse_list to the active
 * tab's list and refreshes the adapter. initView must run before any other method, because it
 * binds every view, listener and the adapter. Picker results return through textViewValue,
 * micClasstextValue and sbjValue.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet.EduCourseInfo;
import cn.renlelin.ClsNet.RecordCourseInfo2;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.RefreshListView;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SchoolDialogSure;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 课程界面【房产】
 */
@SuppressLint({ "ShowToast", "SetJavaScriptEnabled", "HandlerLeak" })
public class RealestateActivity extends BaseActivity_2 implements
		OnRefreshListener {

	/**************** 课程分类切换区 *************************/
	private ImageView industry_classes, industry_boutique;
	private ImageView industry_fameteacher, industry_collect;

	private TextView industry_classes_name, industry_boutique_name;
	private TextView industry_fameteacher_name, industry_collect_name,industry_grade_name;
	// Points at the tab label that is currently highlighted. Each tab click first turns it black
	// and then reassigns it, so it must be non-null before any click; class_lesson sets it during
	// initView.
	private TextView industryName;
	/**************** 班级课选框区 *************************/
	private LinearLayout search_layout;
	private LinearLayout search_condition;
	private TextView search_province, search_city, search_area, search_school,search_discipline;
	private TextView search_grade;
	private Button search_ok;

	/**************** 班级栏区 *************************/
	private LinearLayout class_layout;
	private LinearLayout class_condition;
	private TextView class_own, class_choice;

	/**************** 课程列表显示区 *************************/
	public RefreshListView industry_list;
	private ArrayList<EduCourseInfo> courseInfosList = new ArrayList<EduCourseInfo>();
	// Pages of class-tab courses appended by handler message 1. Its size is also the next begin
	// index that onLoadingMore requests, and clsSize is the total it is compared against.
	public ArrayList<RecordCourseInfo2> classCourseList = new ArrayList<RecordCourseInfo2>();
	// Pages of boutique courses merged by handler message 1. search_ok and a refresh rebuild it
	// from page 0, and later visits to the boutique tab show it without refetching.
	public ArrayList<RecordCourseInfo2> boutiqueCourseList = new ArrayList<RecordCourseInfo2>();
	private ArrayList<RecordCourseInfo2> fameteacherList = new ArrayList<RecordCourseInfo2>();
	private ArrayList<RecordCourseInfo2> gradeList = new ArrayList<RecordCourseInfo2>();
	// Backing list of the collection tab. It is cleared on each switch to that tab, and
	// deleteCourse removes the row at deletePosition from it.
	public ArrayList<RecordCourseInfo2> collectList = new ArrayList<RecordCourseInfo2>();

	private IndustryAdapter industryAdapter;
	private LayoutInflater inflater;

	public boolean hadInitLayout;

	/**************** 加载页面 *************************/
	public LinearLayout progress_layout;

	private WebView realestate_web;
	private MyListener myListener;
	/**
	 * 当前操作的课程
	 */
	public RecordCourseInfo2 courseInfo;
	// Scratch result of getResouceid. It is read immediately after each call, so every call must
	// stay paired with the read that follows it.
	private int resouceid;
	public String[] subject_text;
	// Subject names in resource order. The index of a name here picks the matching entry of
	// DrawableArray.SUBJECT_RES_IDS.
	private ArrayList<String> list;
	private TextView nodata;

	// 添加提示暂无课程功能
	private LinearLayout ly_noClass;
	private Button btn_setPersonInfo;
	private TextView txt_prompt;

	/*************************** 第一次加载数组 **************************************/
	private boolean isFirst_btq = true;
	// Cleared by clsNormal after its first fetch. quitClean and updateBaseInfo set it back to true
	// so the next class-tab show fetches page 0 again.
	private boolean isFirst_class = true;
	// Lets getSchoolCourse send its request once. The refresh and paging paths set it back to true
	// before calling it, so those calls request again instead of only redisplaying.
	private boolean isFirst_School = true;// 是否是第一次加载学校普通班级
	/**
	 * 分页起始位置
	 */
	int btqBeginIndex = 0, clsBeginIndex = 0;
	// Snapshot of class_choice's text that handler message 8 takes together with tempClsNo.
	// initView restores both unless the snapshot is empty or still the default other-class label.
	private String clsChoice = "";
	private int tempClsNo = 0;
	/**
	 * 当前课程列表控件加载课程的种类，默认为班级的 classType=1 班级课程表示 classType=2 年级课程表示 classType=3 精品课表示
	 * classType=4 名师课表示 classType=5 收藏课表示
	 */
	public int classType = 1;

	String text = "";
	private boolean sign = true;

	// Boutique search filters sent by getNConnSearchEduRecordCourse for classType 3. A 0 or empty
	// value means not chosen, and picking a higher level in textViewValue clears every level below
	// it.
	private int search_grade_value = 0;
	private String search_discipline_value = "";
	private String search_city_value = "";
	private String search_school_value = "";// search_school_value，学校ID，课程列表里查询班级课程时需要传递

	/**
	 * 当前选中班级的课程【班级】
	 */
	public int classNum = 0;
	// Gate for the tab clicks and the own-class click: when false those clicks do nothing. Nothing
	// in this class changes it.
	public boolean HeaderView = true;

	// Row index captured when a collection row's delete icon is tapped. deleteCourse later removes
	// exactly that index from collectList.
	private int deletePosition = 0;

	/**
	 * 初始化视图
	 */
	public void initView(View view, LayoutInflater inflater) {
		// Kept for IndustryAdapter.getView, which inflates rows with it.
		this.inflater = inflater;
		OverallSituation.RealestateFlag = true;
		OverallSituation.ACTIVITY = 3;
		myListener = new MyListener();
		// getResouceid relies on subject_arr's order matching DrawableArray.SUBJECT_RES_IDS. The
		// ArrayList copy provides contains and indexOf lookups.
		subject_text = TopActivity.topActivity.getResources().getStringArray(
				R.array.subject_arr);
		list = new ArrayList<String>(Arrays.asList(subject_text));
		industry_list = (RefreshListView) view.findViewById(R.id.industry_list);
		progress_layout = (LinearLayout) view
				.findViewById(R.id.progress_layout);

		industry_classes = (ImageView) view.findViewById(R.id.industry_classes);
		industry_boutique = (ImageView) view
				.findViewById(R.id.industry_boutique);
		industry_fameteacher = (ImageView) view
				.findViewById(R.id.industry_fameteacher);
		industry_collect = (ImageView) view.findViewById(R.id.industry_collect);
		nodata = (TextView) view.findViewById(R.id.nodata);

		industry_classes_name = (TextView) view
				.findViewById(R.id.industry_classes_name);
		industry_grade_name = (TextView) view
				.findViewById(R.id.industry_grade_name);
		industry_boutique_name = (TextView) view
				.findViewById(R.id.industry_boutique_name);
		industry_fameteacher_name = (TextView) view
				.findViewById(R.id.industry_fameteacher_name);

		industry_collect_name = (TextView) view
				.findViewById(R.id.industry_collect_name);

		// 精品课显示学校，学校显示学校选择框
		search_layout = (LinearLayout) view.findViewById(R.id.search_layout);
		search_condition = (LinearLayout) view
				.findViewById(R.id.search_condition);
		search_province = (TextView) search_condition
				.findViewById(R.id.search_province);
		search_city = (TextView) search_condition
				.findViewById(R.id.search_city);
		search_area = (TextView) search_condition
				.findViewById(R.id.search_area);
		search_school = (TextView) search_condition
				.findViewById(R.id.search_school);
		search_grade = (TextView) search_condition
				.findViewById(R.id.search_grade);

		// 精品课 不显示班级，显示学科
		search_discipline = (TextView) search_condition
				.findViewById(R.id.search_discipline);
		search_discipline.setVisibility(View.VISIBLE);

		search_ok = (Button) search_condition.findViewById(R.id.search_ok);

		// 我的班 其他班级切换区
		class_layout = (LinearLayout) view.findViewById(R.id.class_layout);
		class_condition = (LinearLayout) view
				.findViewById(R.id.class_condition);
		class_own = (TextView) class_condition.findViewById(R.id.class_own);
		class_choice = (TextView) class_condition
				.findViewById(R.id.class_choice);

		// 名师课 网页显示区
		realestate_web = (WebView) view.findViewById(R.id.realestate_web);
		// Removes these three named interfaces before JavaScript is enabled. After that,
		// javaScriptInterface is the interface this method adds.
		realestate_web.removeJavascriptInterface("searchBoxJavaBridge_");
		realestate_web.removeJavascriptInterface("accessibility");
		realestate_web.removeJavascriptInterface("accessibilityTraversal");
		realestate_web.getSettings().setJavaScriptEnabled(true);
		realestate_web.addJavascriptInterface(new JavaScriptInterface(),
				"javaScriptInterface");
		realestate_web.getSettings().setSavePassword(false);
		realestate_web.getSettings().setAllowContentAccess(false);
		// HelloWebViewClient keeps every followed link inside this WebView.
		realestate_web.setWebViewClient(new HelloWebViewClient());

		// 引入暂无班级视图
		ly_noClass = (LinearLayout) view.findViewById(R.id.ly_noClass);
		btn_setPersonInfo = (Button) view.findViewById(R.id.btn_setPersonInfo);
		btn_setPersonInfo.setOnClickListener(myListener);
		txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);

		// The adapter starts on classCourseList because classType defaults to 1, the class tab.
		// The other tabs rebind it when they are selected.
		industryAdapter = new IndustryAdapter();
		industryAdapter.industryData(classCourseList);
		industry_list.setAdapter(industryAdapter);

		industry_list.setOnRefreshListener(this);

		industry_classes.setOnClickListener(myListener);
		industry_boutique.setOnClickListener(myListener);
		industry_fameteacher.setOnClickListener(myListener);
		industry_collect.setOnClickListener(myListener);

		// 精品课、学校
		search_province.setOnClickListener(myListener);
		search_city.setOnClickListener(myListener);
		search_area.setOnClickListener(myListener);
		search_school.setOnClickListener(myListener);
		search_grade.setOnClickListener(myListener);

		/**
		 * 精品课学科
		 */
		search_discipline.setOnClickListener(myListener);

		search_ok.setOnClickListener(myListener);
		class_own.setOnClickListener(myListener);
		class_choice.setOnClickListener(myListener);

		// Shows the class tab and may send the first class fetch. This happens before classNum is
		// resolved below, so that fetch uses whatever class_lesson or clsNormal chose.
		class_lesson();
		// Requests record-course counts with arguments 0 and 1. Nothing in this class reads the
		// results.
		HttpRequestURL.getInstance().get_class_record_course_count(0);
		HttpRequestURL.getInstance().get_class_record_course_count(1);

		// Empties the inherited province list, then rebuilds it. The province picker builds its
		// choices from this list.
		mProvinceDatas.clear();
		initProvinceDatas();

		// With no saved choice, or with the default label, classNum comes from the first entry of
		// the comma-separated classes string: for example, "12, 15" gives 12. parseInt throws if
		// that entry is not numeric. Otherwise the choice saved by message 8 is shown again in
		// blue.
		if (clsChoice.equals("其他班级") || TextUtils.isEmpty(clsChoice)) {
			if (!TextUtils.isEmpty(Control.getSingleton().lnet.data_UserCardInfo.classes)
					&& !"none"
							.equals(Control.getSingleton().lnet.data_UserCardInfo.classes)) {
				classNum = Integer.parseInt(Control.getSingleton().lnet.data_UserCardInfo.classes
						.split(",")[0].trim());
			}
		} else {
			class_choice.setText(clsChoice);
			class_choice.setTextColor(TopActivity.topActivity.getResources()
					.getColor(R.color.font_blue));
			classNum = tempClsNo;
		}
		// 获取精品课学校条件
		search_grade_value = 0;
		search_discipline_value = "";
		search_city_value = "";
		search_school_value = "";
		valueNull();
	}

	/**
	 * 设置空值
	 */
	private void valueNull() {
		// Forgets the region and school selection so the pickers start over. The province case of
		// textViewValue calls this before setting mCurrentProvice, so that order must be kept.
		mCurrentProvice = null;
		mCurrentCity = null;
		mCurrentDistrict = null;
		mCurrentSchool = null;
		search_city_value = "";
		search_school_value = "";
		search_grade_value = 0;
		search_discipline_value = "";
	}

	/**
	 * 精品课SchoolDialogSure销毁赋值
	 * 
	 * @param sign
	 *            选择框类型
	 * @param text
	 *            选中的值
	 * @param id
	 *            选中项位置
	 */
	public void textViewValue(int sign, String text, int id) {
		// Each sign code matches the one MyListener passes to SchoolDialogSure: 7 province, 6
		// city, 0 area, 1 school, 2 grade and 9 subject. Sign 3 is the class picker, whose result
		// goes through micClasstextValue, so it does nothing here. Each level clears the text and
		// values of every level below it.
		switch (sign) {
		case 0:
			search_area.setText(text);
			school_area(id);
			// search_city_value holds the most specific region id chosen so far. A district
			// overrides a city, which overrides a province, and that id is what the boutique query
			// sends.
			search_city_value = mCurrentDistrict.getOldId();
			search_school.setText("");
			search_grade.setText("");
			search_discipline.setText("");

			search_school_value = "";
			search_discipline_value = "";
			search_grade_value = 0;
			break;
		case 1:
			search_school.setText(text);
			school_school(id);
			search_school_value = mCurrentSchool.getId();
			search_grade.setText("");
			search_discipline.setText("");
			search_discipline_value = "";
			search_grade_value = 0;
			break;
		case 2:
			// Grade text arrives as "value,label". For example, "7,label" shows the label and
			// stores 7. Text without a comma throws on index 1.
			search_grade.setText(text.split(",")[1]);
			search_grade_value = Integer.parseInt(text.split(",")[0]);
			search_discipline.setText("");
			search_discipline_value = "";
			break;
		case 3:
			break;
		case 7:
			search_province.setText(text);
			// valueNull runs first because it nulls mCurrentProvice, which school_province then
			// sets and the next line reads.
			valueNull();
			school_province(id);
			search_city_value = mCurrentProvice.getOldId();
			// Drops the area and school lists of the previous province so the area and school
			// pickers cannot offer stale entries.
			areas = null;
			schools = null;

			search_city.setText("");
			search_area.setText("");
			search_school.setText("");
			search_grade.setText("");
			search_discipline.setText("");
			break;
		case 6:
			search_city.setText(text);
			school_city(id);
			search_city_value = mCurrentCity.getOldId();
			schools = null;
			mCurrentDistrict = null;
			mCurrentSchool = null;

			search_area.setText("");
			search_school.setText("");
			search_grade.setText("");
			search_discipline.setText("");

			search_school_value = "";
			search_discipline_value = "";
			search_grade_value = 0;
			// A city without districts hides the area picker and calls school_not_area instead.
			// search_school checks the area only while it is visible, so a school can then be
			// chosen straight after the city.
			if (areas == null) {
				search_area.setVisibility(View.GONE);
				school_not_area(sign);
			} else {
				search_area.setVisibility(View.VISIBLE);
			}
			break;
		case 9:
			// Subject text uses the same "id,label" form as the grade: the label is shown and the
			// id stored.
			search_discipline.setText(text.split(",")[1]);
			search_discipline_value = text.split(",")[0];
			break;

		}
	}

	/**
	 * 班级课SchoolDialogSure销毁赋值
	 * 
	 * @param id
	 *            选中的班级位置
	 */
	public void micClasstextValue(int id) {
		// Empties both lists so handler message 1 starts from the new class. recordCourceFlag, set
		// by the class_own or class_choice click, decides whether id indexes myClassRecordList or
		// otherClassRecordList.
		classCourseList.clear();
		Control.getSingleton().RecordCourse_list.clear();
		if (recordCourceFlag == 0) {
			// The label is gradeChange(grade), then class_no, then the class suffix. The chosen
			// button turns blue, and the other button reverts to its default text in black.
			class_own.setText(CommonUtil.getInstance().gradeChange(
					CommonUtil.getInstance().myClassRecordList.get(id)
							.getGrade())
					+ CommonUtil.getInstance().myClassRecordList.get(id)
							.getClass_no() + "班");
			class_own.setTextColor(TopActivity.topActivity.getResources()
					.getColor(R.color.font_blue));
			class_choice.setText("其他班级");
			class_choice.setTextColor(TopActivity.topActivity.getResources()
					.getColor(R.color.font_color_black));
			classNum = CommonUtil.getInstance().myClassRecordList.get(id)
					.getClass_no();
			recordCourceGrade = CommonUtil.getInstance().myClassRecordList.get(
					id).getGrade();
			getNConnSearchEduRecordCourse(0,CommonUtil.getInstance().myClassRecordList.get(id).getGrade());
		} else {
			class_choice.setText(CommonUtil.getInstance().gradeChange(
					CommonUtil.getInstance().otherClassRecordList.get(id)
							.getGrade())
					+ CommonUtil.getInstance().otherClassRecordList.get(id)
							.getClass_no()
					+ "班");
			class_choice.setTextColor(TopActivity.topActivity.getResources()
					.getColor(R.color.font_blue));
			class_own.setText("我的班级");
			class_own.setTextColor(TopActivity.topActivity.getResources()
					.getColor(R.color.font_color_black));
			classNum = CommonUtil.getInstance().otherClassRecordList.get(id)
					.getClass_no();
			recordCourceGrade = CommonUtil.getInstance().otherClassRecordList
					.get(id).getGrade();
			getNConnSearchEduRecordCourse(0,CommonUtil.getInstance().otherClassRecordList
					.get(id).getGrade());
		}

	}

	/************************************* 班级课开始 ********************************************/
	/**
	 * 班级课
	 */
	private void class_lesson() {
		// Switches the shared list into class mode, then branches on identity. Identity 1 checks
		// schoolid and identity_status; identity 2 checks teach_class_count and then schoolid.
		search_layout.setVisibility(View.GONE);
		industry_list.setVisibility(View.VISIBLE);
		realestate_web.setVisibility(View.GONE);

		classType = 1;
		imageEnabled(1);
		class_choice.setText("其他班级");
		class_own.setText("我的班级");
		class_choice.setTextColor(TopActivity.topActivity.getResources()
				.getColor(R.color.font_color_black));
		class_own.setTextColor(TopActivity.topActivity.getResources().getColor(
				R.color.font_blue));

		industryName = industry_classes_name;
		industryName.setTextColor(TopActivity.topActivity.getResources()
				.getColor(R.color.dianbo));

		industry_collect_name.setTextColor(TopActivity.topActivity
				.getResources().getColor(R.color.font_color_black));

		// 清空课程列表
		Control.getSingleton().RecordCourse_list.clear();

		// Falls back to the first id in the classes string when no class has been chosen yet.
		// "none" and empty strings are skipped.
		if (classNum == 0 && !TextUtils.isEmpty(Control.getSingleton().lnet.data_UserCardInfo.classes) && !"none".equals(Control.getSingleton().lnet.data_UserCardInfo.classes)) {
			classNum = Integer.parseInt(Control.getSingleton().lnet.data_UserCardInfo.classes.split(",")[0].trim());
		}

		// The class switcher is shown for identity 1 or 2, but the branches below may hide it
		// again.
		if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1 || Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
			class_layout.setVisibility(View.VISIBLE);
		}
		if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
			// A schoolid of 0 shows the complete-your-class prompt. It also binds a fresh empty
			// list so rows left from an earlier tab disappear.
			if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid==0) {
				txt_prompt.setText("您尚未加入班级，请完善班级信息");
				btn_setPersonInfo.setText("完善班级信息");
				ly_noClass.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
				industry_list.setVisibility(View.INVISIBLE);
				class_layout.setVisibility(View.GONE);
				industryAdapter.industryData(new ArrayList<RecordCourseInfo2>());
			} else {
				// An identity_status of 1 loads normally. Any other status shows the
				// not-yet-joined text and an empty list.
				if (Control.getSingleton().lnet.data_UserCardInfo.identity_status == 1) {
					nodata.setText("暂无数据");
					clsNormal();
				} else {
					nodata.setVisibility(View.VISIBLE);
					nodata.setText("您尚未加入班级");
					ly_noClass.setVisibility(View.GONE);
					class_layout.setVisibility(View.GONE);
					industryAdapter.industryData(new ArrayList<RecordCourseInfo2>());
				}
			}
		}else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
			// Identity 2 with taught classes loads them like identity 1. Without a school it shows
			// the prompt; with a school it lists the school-wide courses via getSchoolCourse.
			if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count > 0) {// 老师换班级看课 功能
				clsNormal();
			} else {
				if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid==0) {
					class_layout.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					ly_noClass.setVisibility(View.VISIBLE);
					industry_list.setVisibility(View.GONE);
				} else {
					getSchoolCourse();
					class_layout.setVisibility(View.GONE);
					ly_noClass.setVisibility(View.GONE);
					industry_list.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// On first show, takes the first taught class when be_teacher is 1, or the joined class
	// otherwise. It sets recordCourceGrade and classNum, then fetches page 0 behind the progress
	// overlay. teach_classes must have at least one entry when be_teacher is 1. Later shows only
	// rebind classCourseList.
	private void clsNormal() {
		if (isFirst_class) {
			isFirst_class = false;
			clsBeginIndex = 0;
			progress_layout.setVisibility(View.VISIBLE);

			if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {
				recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade;
				classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].classid;
			} else {
				recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
				classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid;
			}

			getNConnSearchEduRecordCourse(0, recordCourceGrade);
		} else {
			showClassCourseList();
		}
	}

	// When classCourseList is empty, binds a fresh empty list instead, so notifyDataSetChanged
	// clears the rows and the no-data text shows.
	private void showClassCourseList() {
		if (classCourseList.size() == 0) {
			nodata.setVisibility(View.VISIBLE);
			nodata.setText("当前暂无数据");
			industryAdapter.industryData(new ArrayList<RecordCourseInfo2>());
		} else {
			nodata.setVisibility(View.GONE);
			industryAdapter.industryData(classCourseList);
		}
		industryAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换fragment时，重置isFirst状态
	 */
	public void quitClean() {
		isFirst_class = true;
	}

	// Resets all four tab icons to their normal drawables, then highlights the one for num:
	// imageEnabled(3) marks only the boutique icon. Sign 2 has no icon, so it leaves everything
	// unmarked.
	private void imageEnabled(int num) {
		industry_classes.setBackgroundResource(R.drawable.bjk);
		industry_boutique.setBackgroundResource(R.drawable.jpk);
		industry_fameteacher.setBackgroundResource(R.drawable.msk);
		industry_collect.setBackgroundResource(R.drawable.scj);
		switch (num) {
		case 1:
			industry_classes.setBackgroundResource(R.drawable.bjk_h);
			break;
		case 2:
			break;
		case 3:
			industry_boutique.setBackgroundResource(R.drawable.jpk_h);
			break;
		case 4:
			industry_fameteacher.setBackgroundResource(R.drawable.msk_h);
			break;
		case 5:
			industry_collect.setBackgroundResource(R.drawable.scj_h);
			break;
		default:
			break;
		}
	}

	/**
	 * 网页调用 details()：名师课网页退回上一页（网页接口在后台线程调用，交给 WebView 执行）
	 */
	public void clickBack() {
		// canGoBack is checked inside the posted runnable, so it sees the history as it stands
		// when the runnable runs on the view's thread.
		realestate_web.post(new Runnable() {
			@Override
			public void run() {
				if (realestate_web.canGoBack()) {
					realestate_web.goBack();
				}
			}
		});
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every requested URL in this same view and returns true, so link navigation
			// stays inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onDownPullRefresh() {
		// Runs on a new thread and branches on classType. Tabs that fetch reset their begin index
		// to 0 and empty RecordCourse_list, so message 1 replaces their list. Tabs that do not
		// fetch wait one second and send message 6 to close the pull header.
		new Thread() {
			public void run() {
				switch (classType) {
				case 1:// 班级课
					Log.e("yang", "下拉刷  recordCourceGrade:"
							+ recordCourceGrade + " classNum:" + classNum);
					clsBeginIndex = 0;
					Control.getSingleton().RecordCourse_list.clear();
					// Nothing is requested when schoolid is 0.
					if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
						if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {// 查看老师课程
							if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count > 0) {
								getNConnSearchEduRecordCourse(0,recordCourceGrade);// 请求老师当前的班级课程
							} else {
								// Sets the flag back to true so getSchoolCourse requests again
								// instead of only redisplaying.
								isFirst_School = true;
								getSchoolCourse();// 请求老师当前学校的课程
							}
						} else {
							getNConnSearchEduRecordCourse(0,recordCourceGrade);
						}
					}
					break;
				case 2:
					try {
						sleep(1000);
						handler.obtainMessage(6).sendToTarget();
					} catch (InterruptedException e) {
					}
					break;
				case 3:// 精品课程
					btqBeginIndex = 0;
					Control.getSingleton().RecordCourse_list.clear();
					// A boutique refresh keeps the current search filters and restarts from index
					// 0.
					getNConnSearchEduRecordCourse(0,0);
					break;
				case 4:
					break;
				case 5:// 收藏课
					try {
						sleep(1000);
						handler.obtainMessage(6).sendToTarget();
					} catch (InterruptedException e) {
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}

	@Override
	public void onLoadingMore() {
		// Requests the next page while the tab's list is shorter than the server total, using the
		// list size as the begin index. For example, 20 loaded rows of a total of 45 requests from
		// 20. When nothing is left to load, it waits one second and sends message 7 to hide the
		// footer.
		new Thread() {
			public void run() {
				switch (classType) {
				case 1:
					// An empty class list counts as fully loaded, so load-more does not page from
					// zero; a pull refresh fetches the first page instead.
					if (classCourseList.size() != 0
							&& classCourseList.size() < clsSize) {
						clsBeginIndex = classCourseList.size();
						Control.getSingleton().RecordCourse_list.clear();

						System.out.println(classCourseList.size() + "******"
								+ clsSize);
						if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
							if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {
								if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count > 0) {
									getNConnSearchEduRecordCourse(
											classCourseList.size(), recordCourceGrade);// 老师课程
								} else {
									isFirst_School = true;
									getSchoolCourse();
								}
							} else {
								getNConnSearchEduRecordCourse(
										classCourseList.size(), recordCourceGrade);
							}
						}
					} else {
						try {
							sleep(1000);
							handler.obtainMessage(7).sendToTarget();
						} catch (InterruptedException e) {
						}
					}
					break;
				case 2:
					try {
						sleep(1000);
						handler.obtainMessage(7).sendToTarget();
					} catch (InterruptedException e) {
					}
					break;
				case 3:
					// The begin index is set before the total is checked, so message 1 appends
					// rather than replaces.
					btqBeginIndex = boutiqueCourseList.size();
					Control.getSingleton().RecordCourse_list.clear();
					if (boutiqueCourseList.size() < btqSize) {
						getNConnSearchEduRecordCourse(boutiqueCourseList.size(),0);
					} else {
						try {
							sleep(1000);
							handler.obtainMessage(7).sendToTarget();
						} catch (InterruptedException e) {
						}
					}
					break;
				case 4:
					break;
				case 5:
					try {
						sleep(1000);
						handler.obtainMessage(7).sendToTarget();
					} catch (InterruptedException e) {
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}

	// The handler belongs to the thread that constructed this object, and every case touches
	// views. Message 1 merges a fetched page, 2 shows the header back button, 6 hides the pull
	// header, 7 hides the load-more footer, 8 saves the class choice and 9 scrolls to the top.
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 closes the pull header through message 6 and, after merging, the
				// footer through message 7. Whichever gesture started the fetch, both indicators
				// are cleared.
				obtainMessage(6).sendToTarget();
				progress_layout.setVisibility(View.GONE);
				switch (classType) {
				case 1:// 班级课
					// A begin index of 0 means a first page or a refresh, so old rows are cleared
					// before the new page is appended. A nonzero index appends: begin 20 adds
					// after the existing 20 rows. Null entries are skipped.
					if (clsBeginIndex == 0) {
						classCourseList.clear();
					}
					for (RecordCourseInfo2 recordCourseInfo : Control.getSingleton().RecordCourse_list) {
						if (null != recordCourseInfo) {
							classCourseList.add(recordCourseInfo);
						}
					}
					obtainMessage(7).sendToTarget();
					if (classCourseList.size() != 0) {
						nodata.setVisibility(View.GONE);
					} else {
						nodata.setVisibility(View.VISIBLE);
					}
					industryAdapter.industryData(classCourseList);
					industryAdapter.notifyDataSetChanged();
					break;
				case 2:
					break;
				case 3:
					if (btqBeginIndex == 0) {
						boutiqueCourseList.clear();
					}
					for (RecordCourseInfo2 recordCourseInfo : Control.getSingleton().RecordCourse_list) {
						if (null != recordCourseInfo) {
							boutiqueCourseList.add(recordCourseInfo);
						}
					}
					obtainMessage(7).sendToTarget();
					if (boutiqueCourseList.size() != 0) {
						nodata.setVisibility(View.GONE);
					} else {
						nodata.setVisibility(View.VISIBLE);
					}
					industry_boutique_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));// 此处用于加载数据成功时红色显示三个按钮下方的
					industryAdapter.industryData(boutiqueCourseList);
					industryAdapter.notifyDataSetChanged();
					break;
				case 4:
					break;
				case 5:
					break;
				}
				break;
			case 2:
				TopActivity.topActivity.main_header_back.setVisibility(View.VISIBLE);
				// The button hides itself again when tapped and then calls getUrl.
				TopActivity.topActivity.main_header_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopActivity.topActivity.main_header_back.setVisibility(View.INVISIBLE);
						getUrl();
					}
				});
				break;
			case 6:
				if (industry_list.getHeaderViewsCount() != 0) {
					industry_list.hideHeaderView();
				}
				break;
			case 7:
				if (industry_list.getFooterViewsCount() != 0) {
					industry_list.hideFooterView();
				}
				break;
			case 8:
				// Saves the current class label and classNum. initView restores them from this
				// snapshot the next time it runs.
				if (class_choice != null) {
					clsChoice = class_choice.getText().toString();
					tempClsNo = classNum;
				}
				break;
			case 9:
				industry_list.setSelection(0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 精品课/班级课课程总数
	 */
	public long btqSize = 0;
	// Totals compared with the list sizes in onLoadingMore. While a total is still 0, no further
	// page is requested for that tab.
	public long clsSize = 0;

	/**
	 * 更新精品课/班级课信息
	 */
	public void recordCourse(long size) {

		// Stores size only in the counter for the current classType: types other than 1 and 3
		// leave both counters unchanged. A worker thread then waits 500 ms and sends message 1.
		// The handler reads classType again when that message arrives.
		switch (classType) {
		case 1:// 班级课
			clsSize = size;
			break;
		case 3:// 精品课
			btqSize = size;
			break;
		}

		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(500);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*************************************************** Adapter *****************************************/
	class IndustryAdapter extends BaseAdapter {

		/**
		 * Holds the list last passed to industryData by reference, so rows appended by the handler
		 * appear after notifyDataSetChanged. industryData must be called before getCount runs.
		 */
		private ArrayList<RecordCourseInfo2> RecordCourse_list = null;

		public void industryData(ArrayList<RecordCourseInfo2> RecordCourse_list) {
			this.RecordCourse_list = RecordCourse_list;
		}

		@Override
		public int getCount() {
			return RecordCourse_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a course object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// courseInfo is activity-wide, and each getView overwrites it with the row being
			// drawn. For that reason the click listeners below read
			// RecordCourse_list.get(position) again instead of relying on it.
			courseInfo = RecordCourse_list.get(position);
			// Reuses a recycled row through the Holder in its tag. Only new rows inflate the
			// layout and look up their views.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.realestate_item, null);
				holder.realestate_item_image = (ImageView) convertView
						.findViewById(R.id.realestate_item_image);
				holder.btn_buy = (ImageView) convertView
						.findViewById(R.id.realestate_item_buy);
				holder.realestate_details = (ImageView) convertView
						.findViewById(R.id.realestate_details);
				holder.realestate_record = (Button) convertView
						.findViewById(R.id.record);
				holder.realestate_item_houses = (TextView) convertView
						.findViewById(R.id.realestate_item_houses);
				holder.realestate_item_money = (TextView) convertView
						.findViewById(R.id.realestate_item_money);
				holder.realestate_item_square = (TextView) convertView
						.findViewById(R.id.realestate_item_square);
				holder.realestate_item_teacher = (TextView) convertView
						.findViewById(R.id.realestate_item_teacher);
				holder.realestate_item_category = (TextView) convertView
						.findViewById(R.id.realestate_item_category);
				holder.realestate_watch_num = (TextView) convertView
						.findViewById(R.id.realestate_watch_num);
				holder.realestate_dele = (ImageView) convertView
						.findViewById(R.id.realestate_dele);
				holder.watch_num_layout = (LinearLayout) convertView.findViewById(R.id.watch_num_layout);
				holder.realestate_item_coin = (ImageView) convertView.findViewById(R.id.realestate_item_coin);
				holder.realestate_zan = (ImageView) convertView.findViewById(R.id.realestate_zan);
				holder.realestate_zan_num = (TextView) convertView.findViewById(R.id.realestate_zan_num);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Sets resouceid, which the next line reads as the subject icon.
			getResouceid(courseInfo.subject);
			holder.realestate_item_image.setBackgroundResource(resouceid);
			holder.realestate_item_houses.setText(courseInfo.title);
			holder.realestate_item_money.setText("" + courseInfo.price);
			// Shows duration / 60 before the apostrophe and the remainder before the quote mark:
			// 135 gives 2'15".
			holder.realestate_item_square.setText((courseInfo.duration / 60)
					+ "'" + (courseInfo.duration % 60) + "\"");
			holder.realestate_item_teacher.setText(courseInfo.teachername);
			holder.realestate_zan_num.setText(""+courseInfo.dianzan_num);
			// has_dianzan 1 shows the filled like icon. Every other value shows the outline icon,
			// and a tap on it can send a like.
			if(courseInfo.has_dianzan==1){
				holder.realestate_zan.setImageResource(R.drawable.zan_hover);
			}else{
				holder.realestate_zan.setImageResource(R.drawable.zan_link);
			}
			// The collection tab hides the like icon and count. Every tab keeps the details icon
			// visible.
			if (classType == 5) {
				holder.realestate_zan.setVisibility(View.GONE);
				holder.realestate_zan_num.setVisibility(View.GONE);
				holder.realestate_details.setVisibility(View.VISIBLE);
			} else {
				holder.realestate_zan.setVisibility(View.VISIBLE);
				holder.realestate_zan_num.setVisibility(View.VISIBLE);
				holder.realestate_details.setVisibility(View.VISIBLE);
			}
			// Builds new LayoutParams on each bind: the left margin is 0 on the class tab, where
			// coin and price are hidden, and 6 on every other tab.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(classType == 1 ? 0:6, 0, 0, 0);
			holder.realestate_item_category.setLayoutParams(layoutParams);
			holder.realestate_item_coin.setVisibility(classType== 1 ? View.GONE:View.VISIBLE);
			holder.realestate_item_money.setVisibility(classType== 1 ? View.GONE:View.VISIBLE);

			// Row extras depend on the tab. The class tab shows the play-record button, the
			// collection tab shows the delete icon, and the other tabs show the view count. A
			// collected course with coursetype 1 shows its class name as the category.
			switch (classType) {
			case 1:
				holder.realestate_record.setVisibility(View.VISIBLE);
				holder.realestate_dele.setVisibility(View.GONE);
				holder.watch_num_layout.setVisibility(View.GONE);
				holder.realestate_item_category.setText(courseInfo.gradename
						+ "-" + courseInfo.subject);
				break;
			case 5:
				holder.realestate_dele.setVisibility(View.VISIBLE);
				holder.realestate_record.setVisibility(View.GONE);
				holder.watch_num_layout.setVisibility(View.GONE);
				if(courseInfo.coursetype == 1){
					holder.realestate_item_category.setText(courseInfo.classname);
				}else{
					holder.realestate_item_category.setText(courseInfo.gradename
							+ "-" + courseInfo.subject);
				}
				
				break;
			default:
				holder.realestate_record.setVisibility(View.GONE);
				holder.realestate_dele.setVisibility(View.GONE);
				holder.watch_num_layout.setVisibility(View.VISIBLE);
				holder.realestate_watch_num.setText(courseInfo.viewnum+"");
				holder.realestate_item_category.setText(courseInfo.gradename
						+ "-" + courseInfo.subject);
				break;
			}

			// 班级课时候显示播放记录 其他课程时显示观看次数
			holder.realestate_record.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					courseInfo = RecordCourse_list.get(position);
					getResouceid(courseInfo.subject);
					// Opens RealestateRecordActivity with the subject icon id, the current
					// classNum and the course passed as a Serializable extra.
					Intent intent = new Intent(TopActivity.topActivity,
							RealestateRecordActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("resouceid", resouceid);
					bundle.putInt("classid", classNum);
					bundle.putSerializable("info", courseInfo);
					intent.putExtras(bundle);
					TopActivity.topActivity.startActivity(intent);
				}
			});

			// 删除我收藏课程
			holder.realestate_dele.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the row index for deleteCourse and opens a confirm dialog of type 11
					// carrying the course id. The row leaves the list only when deleteCourse runs.
					deletePosition = position;
					courseInfo = RecordCourse_list.get(position);
					OverallSituation.dialogSure = new DialogSure(
							TopActivity.topActivity, R.style.dialog, "是否删除当前播放记录。", "",
							11, courseInfo.courseid, "");
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
				}
			});

			holder.btn_buy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// On the collection tab the shared recordCourseInfo2 is cleared instead of
					// set. onDemandCourse then receives the course's can_view flag, id, video
					// resource id and price.
					courseInfo = RecordCourse_list.get(position);
					if (classType == 5) {
						Control.getSingleton().lnet.recordCourseInfo2 = null;
					} else {
						Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
					}
					JavaScriptInterface.onDemandCourse(
							TopActivity.topActivity, courseInfo.can_view,
							courseInfo.courseid, courseInfo.video_file_resid,
							courseInfo.price);
				}
			});

			holder.realestate_item_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Puts the course in the shared recordCourseInfo2 and opens InterspaceActivity
					// with sign 7, the course id and the current classType.
					courseInfo = RecordCourse_list.get(position);
					Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
					Intent intent_interspace = new Intent(
							TopActivity.topActivity, InterspaceActivity.class);
					intent_interspace.putExtra("sign", 7);
					intent_interspace.putExtra("courseid", courseInfo.courseid);
					intent_interspace.putExtra("classType", classType);
					TopActivity.topActivity.startActivity(intent_interspace);
				}
			});

			// The final copy lets the like click point zan and zan_num at this row's views.
			final Holder holder_def = holder;
			holder.realestate_zan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					courseInfo = RecordCourse_list.get(position);
					// Only a course that is not yet liked sends the like request. The row's views
					// and course are parked in zan_num, zan and zanCourse for zansuess to update.
					if(courseInfo.has_dianzan==0){
						Control.getSingleton().lnet.NConnDianZan(Control.getSingleton().m_handle, 1, courseInfo.courseid);
						zan_num = holder_def.realestate_zan_num;
						zan = holder_def.realestate_zan;
						zanCourse = courseInfo;
					}
				}
			});

			return convertView;
		}
	}

	// Set by the latest like tap and read by zansuess. A second tap before zansuess runs replaces
	// the target.
	TextView zan_num;

	ImageView zan;

	private RecordCourseInfo2 zanCourse;

	class Holder {

		private ImageView realestate_item_image;
		private ImageView btn_buy;
		private ImageView realestate_details;
		private Button realestate_record;
		private TextView realestate_item_houses;
		private TextView realestate_item_money;
		private TextView realestate_item_square;
		private TextView realestate_item_teacher;
		private TextView realestate_item_category;
		
		private TextView realestate_watch_num;

		private ImageView realestate_dele;
		private LinearLayout watch_num_layout;
		
		private ImageView realestate_item_coin;

		private ImageView realestate_zan;
		private TextView realestate_zan_num;
	}

	/**
	 * 根据科目改变图片资源
	 * 
	 * @param subjectName
	 */
	private void getResouceid(String subjectName) {
		// An unknown subject falls back to the last entry of SUBJECT_RES_IDS. A subject at index 2
		// of subject_arr gets SUBJECT_RES_IDS[2].
		if (list.contains(subjectName)) {
			resouceid = DrawableArray.SUBJECT_RES_IDS[list.indexOf(subjectName)];
		} else {
			resouceid = DrawableArray.SUBJECT_RES_IDS[DrawableArray.SUBJECT_RES_IDS.length - 1];
		}
	}

	/**
	 * 界面点击事件处理
	 */
	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches on the view id. The first cases switch tabs, the search cases open
			// pickers with the sign codes that textViewValue and sbjValue expect, and the class
			// cases choose a class.
			switch (v.getId()) {

			case R.id.btn_setPersonInfo:
				Intent intent = new Intent(TopActivity.topActivity,SettingSchoolNewActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.industry_classes:
				// Each tab click dims the previous label through industryName and highlights its
				// own label. It rebuilds only when classType actually changes, and message 9 then
				// scrolls back to the top.
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_classes_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));// 此处用于三个按钮加载数据成功时显示在三个按钮下方的
					if (classType != 1) {
						classType = 1;
						class_lesson();
						handler.obtainMessage(9).sendToTarget();
					}
				}
				break;
			case R.id.industry_boutique:
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_boutique_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
					TopActivity.topActivity.main_header_back.setVisibility(View.GONE);
					nodata.setText("当前暂无数据");
					if (classType != 3) {
						classType = 3;
						class_layout.setVisibility(View.GONE);
						industry_list.setVisibility(View.VISIBLE);
						realestate_web.setVisibility(View.GONE);
						search_layout.setVisibility(View.VISIBLE);
						imageEnabled(3);
						Control.getSingleton().RecordCourse_list.clear();
						industryName = industry_boutique_name;
						// The first boutique visit fetches with the current filters behind the
						// progress overlay. Later visits show the cached boutiqueCourseList and
						// set no-data visibility from its size.
						if (isFirst_btq) {
							isFirst_btq = false;
							progress_layout.setVisibility(View.VISIBLE);
							getNConnSearchEduRecordCourse(0,0);
						} else {
							if (boutiqueCourseList.size() == 0) {
								nodata.setVisibility(View.VISIBLE);
							} else {
								nodata.setVisibility(View.GONE);
							}
						}
						industryAdapter.industryData(boutiqueCourseList);
						industryAdapter.notifyDataSetChanged();
						handler.obtainMessage(9).sendToTarget();
					}
				}
				
				break;
			case R.id.industry_fameteacher:
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_fameteacher_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
					nodata.setVisibility(View.GONE);
					nodata.setText("当前暂无数据");
					// The web tab hides the list, shows the WebView and the search bar, and calls
					// getUrl.
					if (classType != 4) {
						classType = 4;
						search_layout.setVisibility(View.VISIBLE);
						industry_list.setVisibility(View.GONE);
						realestate_web.setVisibility(View.VISIBLE);
						imageEnabled(4);
						Control.getSingleton().RecordCourse_list.clear();
						industryName = industry_fameteacher_name;
						 class_layout.setVisibility(View.GONE);
						getUrl();
					}
				}
				break;
			case R.id.industry_collect:
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_collect_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
					TopActivity.topActivity.main_header_back.setVisibility(View.GONE);
					nodata.setText("当前暂无数据");
					if (classType != 5) {
						classType = 5;
						nodata.setVisibility(View.GONE);
						search_layout.setVisibility(View.GONE);
						realestate_web.setVisibility(View.GONE);
						imageEnabled(5);
						Control.getSingleton().RecordCourse_list.clear();
						industryName = industry_collect_name;
						collectList.clear();
						// Empties collectList and asks the top activity's adapter to select the
						// collection for the logged-in user id. The list stays hidden if
						// collectList is still empty when this line returns.
						TopActivity.topActivity.adapter.selectCollection(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
						class_layout.setVisibility(View.GONE);
						industry_list.setVisibility(collectList.size()>0?View.VISIBLE:View.GONE);
						industryAdapter.industryData(collectList);
						industryAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.industry_grade:
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_grade_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
					TopActivity.topActivity.main_header_back.setVisibility(View.GONE);
					nodata.setText("当前暂无数据");
					if (classType != 2) {
						classType = 2;
						search_layout.setVisibility(View.GONE);
						industry_list.setVisibility(View.VISIBLE);
						realestate_web.setVisibility(View.GONE);
						imageEnabled(2);
						class_layout.setVisibility(View.GONE);
						Control.getSingleton().RecordCourse_list.clear();
						industryName = industry_grade_name;
						industryAdapter.industryData(gradeList);
						industryAdapter.notifyDataSetChanged();
					}
				}
				break;
			// 点击精品课学校选择条件
			case R.id.search_province:
				// The province picker uses sign 7 and lists the names from mProvinceDatas in
				// order, so the chosen index maps back to the same entry.
				String[] str_province = new String[mProvinceDatas.size()];
				for (int i = 0; i < str_province.length; i++) {
					str_province[i] = mProvinceDatas.get(i).getName();
				}
				OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 7, str_province);
				OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.schoolDialogSure.show();
				break;
			case R.id.search_city:
				// The city picker needs a chosen province and uses sign 6.
				if (mCurrentProvice == null || TextUtils.isEmpty(mCurrentProvice.getName())) {
					Toast.makeText(TopActivity.topActivity, "请先选择省份。", Toast.LENGTH_SHORT).show();
				} else {
					String[] str_city = new String[cities.size()];
					for (int i = 0; i < str_city.length; i++) {
						str_city[i] = cities.get(i).getName();
					}
					OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 6, str_city);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.search_area:
				// The area picker needs a chosen province and city and uses sign 0.
				if (mCurrentProvice == null || TextUtils.isEmpty(mCurrentProvice.getName())) {
					Toast.makeText(TopActivity.topActivity, "请先选择省份。", Toast.LENGTH_SHORT).show();
				} else if (mCurrentCity == null || TextUtils.isEmpty(mCurrentCity.getName())) {
					Toast.makeText(TopActivity.topActivity, "请先选择市区。", Toast.LENGTH_SHORT).show();
				} else {
					String[] str_areas = new String[areas.size()];
					for (int i = 0; i < str_areas.length; i++) {
						str_areas[i] = areas.get(i).getName();
					}
					OverallSituation.schoolDialogSure = new SchoolDialogSure( TopActivity.topActivity, R.style.dialog, 0, str_areas);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.search_school:
				// The school picker needs province and city text, and area text only while the
				// area field is visible. An empty or missing school list shows a toast instead of
				// the picker.
				if (TextUtils.isEmpty("" + search_city.getText())|| TextUtils.isEmpty("" + search_province.getText())) {
					Toast.makeText(TopActivity.topActivity, "请先选择地区！！！",Toast.LENGTH_SHORT).show();
				} else if (search_area.getVisibility() == View.VISIBLE && TextUtils.isEmpty("" + search_area.getText())) {
					Toast.makeText(TopActivity.topActivity, "请先选择地区！！！", Toast.LENGTH_SHORT).show();
				} else {
					if(schools==null||schools.size()==0){
						Toast.makeText(TopActivity.topActivity, "当前学校未开通。", Toast.LENGTH_SHORT).show();
					}else{
						String[] str_schools = new String[schools.size()];
						for (int i = 0; i < str_schools.length; i++) {
							str_schools[i] = schools.get(i).getName();
						}
						OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 1, str_schools);
						OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.schoolDialogSure.show();
					}
				}
				break;
			case R.id.search_discipline:
				// The subject picker needs a grade. It passes SchoolSubject objects from
				// getSbjByGd with sign 9, the sign that sbjValue accepts.
				if(0==search_grade_value){
					Toast.makeText(TopActivity.topActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
				}else{
					ArrayList<SchoolSubject> list = CommonUtil.getInstance().getSbjByGd(search_grade_value);
					OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 9, list, 0);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.search_grade:
				// The grade picker needs a school and uses sign 2 with the school_grade array,
				// whose entries use the "value,label" form.
				if (TextUtils.isEmpty(""+ search_school.getText())) {
					Toast.makeText(TopActivity.topActivity, "请先选择学校！！！",Toast.LENGTH_SHORT).show();
				} else {
					String[] str_schools = TopActivity.topActivity.getResources().getStringArray(R.array.school_grade);
					OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog,2, str_schools);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.search_ok:
				// On the web tab the search reloads through getUrl. Otherwise the boutique list
				// restarts from page 0 with the current filters.
				Control.getSingleton().RecordCourse_list.clear();
				if (classType == 4) {
					getUrl();
				} else {
					nodata.setVisibility(View.GONE);
					boutiqueCourseList.clear();
					btqBeginIndex = 0;
					progress_layout.setVisibility(View.VISIBLE);
					getNConnSearchEduRecordCourse(0,0);
				}

				break;
			case R.id.class_own:
				// Sets recordCourceFlag to 0 so a picker result indexes myClassRecordList.
				// Identity 1 goes back to the joined class, but only when classNum is not 0. Other
				// users pick from a dialog when they have more than one own class; otherwise the
				// first taught class is fetched, but only if its class_no differs from classNum.
				if(HeaderView){
					OverallSituation.ACTIVITY = 3;
					recordCourceFlag = 0;
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
						class_choice.setText("其他班级");
						class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
						if (classNum != 0) {
							recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
							classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid;
							getNConnSearchEduRecordCourse(0,Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade);
						}
					} else {
						if (CommonUtil.getInstance().myClassRecordList.size() > 1) {
							OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 3, CommonUtil.getInstance().myClassRecordList);
							OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
							OverallSituation.schoolDialogSure.show();
						} else {
							class_choice.setText("其他班级");
							class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
							class_own.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_blue));

							if (TextUtils.isEmpty(Control.getSingleton().lnet.data_UserCardInfo.classes) || "none".equals(Control.getSingleton().lnet.data_UserCardInfo.classes)) {
								Toast.makeText(TopActivity.topActivity, "您当前还没有班级。", Toast.LENGTH_SHORT).show();
							} else {
								int num = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].class_no;
								if (classNum != num) {
									classNum = num;
									recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade;
									classCourseList.clear();
									getNConnSearchEduRecordCourse(0,Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade);
								}
							}
						}
					}
					// Resets paging and the shared list on every branch, including when no fetch
					// was sent.
					clsBeginIndex = 0;
					Control.getSingleton().RecordCourse_list.clear();
					industry_classes_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
				}
				break;
			case R.id.class_choice:
				// Sets the flag to 1 so micClasstextValue indexes otherClassRecordList.
				recordCourceFlag = 1;
				if (CommonUtil.getInstance().otherClassRecordList.size() == 0) {
					Toast.makeText(TopActivity.topActivity, "已无其他班级", Toast.LENGTH_SHORT).show();
				} else {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 3, CommonUtil.getInstance().otherClassRecordList);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
					industry_classes_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
				}
				break;

			}
		}
	}

	/**
     * 删除我收藏
     */
    public void deleteCourse(){
    	// Removes the row stored in deletePosition and rebinds. It must follow a delete tap so
    	// that the index still refers to the tapped row.
    	collectList.remove(deletePosition);
    	industryAdapter.industryData(collectList);
    	industryAdapter.notifyDataSetChanged();
    }
	
    /**
     * 点赞成功处理
     */
    public void zansuess(){
    	// Marks zanCourse as liked and increments its count shown in zan_num. It then shrinks zan
    	// to nothing around its centre over 200 ms and swaps in the filled icon when the shrink
    	// ends. A like tap must have set zanCourse, zan and zan_num first.
    	zanCourse.has_dianzan = 1;
    	zanCourse.dianzan_num++;
    	zan_num.setText(zanCourse.dianzan_num+"");
    	final ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				zan.setImageResource(R.drawable.zan_hover);
				ScaleAnimation scaleAnimation_inside=new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				scaleAnimation_inside.setDuration(200);
				scaleAnimation_inside.start();
			}
		});
        zan.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }
    
    public void getUrl(){};

	public void sbjValue(int sign2, SchoolSubject schoolSubject) {
	 	// Applies only sign 9, storing the subject id as text: id 3 becomes "3".
	 	if(9==sign2){
			search_discipline.setText(schoolSubject.getName());
			search_discipline_value = schoolSubject.getId()+"";
		}
	}

	// Grade sent with class fetches alongside classNum. Refresh and paging reuse it, so it must
	// change whenever classNum does.
	public int recordCourceGrade;// 课程所在年级 与班级联合使用
	/**0 代表当前班级，1 代表其他班级*/
	private int recordCourceFlag = 0 ;
	/**
	 * 后台更新课程
	 * @param beginIndex 分页起始位置
	 * @param grade 年级
	 */
	private void getNConnSearchEduRecordCourse(int beginIndex,int grade){
		// Without a network, posts a toast to the handler's thread, because callers include worker
		// threads, and returns before any request is sent.
		if(!Control.getSingleton().isNetworkAvailable(TopActivity.topActivity)  ){
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TopActivity.topActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// The class tab sends grade and classNum. The boutique tab sends the four filter values
		// with class 0. Every other type sends only the type and the begin index.
		switch (classType) {
		case 1://查询 班级方式
			System.out.println(classType+"******+++++++++"+classNum+"******* ********------------"+beginIndex);
			Log.e("yang", "班级课年级："+grade+" 班级："+classNum);
			Control.getSingleton().lnet.NConnSearchEduRecordCourse(Control.getSingleton().m_handle, classType,"", "", grade, classNum, "", beginIndex);
			break;
		case 3://查询 精品课 城市 需要查询最精细程度请传递 学校id
			Log.e("yang", "search_city_value:"+search_city_value+"search_school_value:"+search_school_value+"search_grade_value:"+search_grade_value+"search_discipline_value:"+search_discipline_value);
			Control.getSingleton().lnet.NConnSearchEduRecordCourse(Control.getSingleton().m_handle, classType,search_city_value, search_school_value, search_grade_value, 0, search_discipline_value, beginIndex);
			break;
		default:
			Control.getSingleton().lnet.NConnSearchEduRecordCourse(Control.getSingleton().m_handle, classType,"", "", 0, 0, "", beginIndex);
			break;
		}
	}
	
	/**
	 * 请求学校课程【教师账号】
	 * 老师没有任何班级时调用
	 */
	public void getSchoolCourse(){
		// The first call requests the school's courses from clsBeginIndex. Later calls only
		// redisplay classCourseList until a refresh or paging path sets isFirst_School back to
		// true.
		if(isFirst_School){
			isFirst_School = false;
			Control.getSingleton().lnet.NConnSearchSchoolRecordCourse(Control.getSingleton().m_handle,Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid,clsBeginIndex);
		}else{
			showClassCourseList();
		}
	}
	
	public void updateBaseInfo(){
		// Writes the new grade and class into the instance held by
		// OverallSituation.realestateActivity. When a class is available, it resets class paging
		// and isFirst_class so the next clsNormal fetches page 0. Nothing is fetched here.
		if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
			if (ly_noClass != null) {
				ly_noClass.setVisibility(View.GONE);
			}
			if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {// 加入或者修改班级信息时往后台请求最新课程，若是老师，获取第一个班级信息
				Log.e("yang", "lnet.connData_UserSchoolInfo.be_teacher == 1");
				OverallSituation.realestateActivity.recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade;
				OverallSituation.realestateActivity.classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].classid;
				if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count > 0) {
					clsBeginIndex = 0;
					Control.getSingleton().RecordCourse_list.clear();
					isFirst_class = true;
				}
			} else {
				OverallSituation.realestateActivity.recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
				OverallSituation.realestateActivity.classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid;
				if (Control.getSingleton().lnet.data_UserCardInfo.identity_status == 1) {
					clsBeginIndex = 0;
					Control.getSingleton().RecordCourse_list.clear();
					isFirst_class = true;
				}
			}
		}
		
		
	}
}
