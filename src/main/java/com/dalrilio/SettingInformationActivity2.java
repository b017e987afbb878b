/*
 * Shows and edits the signed-in user's profile: avatar, sex, nickname, signature, and a school
 * record made of province, city, district, school, identity, grade, class and subject. init fills
 * the views from the user info held by Control and MarsControl. setWealth, with getCity, maps the
 * stored city id back onto the province, city and district tree and onto the grade, identity and
 * subject arrays. textViewValue applies a chosen entry by mode number, the same numbers MyListener
 * passes to SchoolDialogSure; it updates both a label and a working field, and clears the fields
 * that depend on what changed. The header function button checks those working fields and sends
 * them in one NConnSetMyBaseInfo call, while avatar images go through NConnSetMyCustomFace and the
 * outcome is reported to uploadFace.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.ClassDialogSure;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SchoolDialogSure;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

@SuppressLint({ "ShowToast", "SdCardPath" })
public class SettingInformationActivity2 extends BaseActivity_2 {

	// Static handle to the live screen, set in init and cleared in onDestroy. The methods here use
	// it as the Context for toasts and dialogs, so it is null once the activity is destroyed.
	public static SettingInformationActivity2 settingInformationActivity;
	private ImageView main_header_back;
	private TextView main_header_name;
	private LinearLayout face_layout;
	private RelativeLayout nickname_layout, autograph_layout, setting_update_layout;
	private LayoutInflater inflater;
	private TextView loginid_tv;
	private ImageView photo_iv, sex_boy, sex_gril;

	private TextView sex_text, setting_nickname, setting_autograph; // 男、女
	private RelativeLayout sex_tv;
	private int flag_sex = 0; // flag_sex 0：女、1：男

	ImageView main_header_function; // 确定
	private RelativeLayout main_header;
	private LinearLayout.LayoutParams layoutParams;

	private MyListener myListener;
	private View industry;
	private Button photo_album_bt, camera_bt, photo_cancel_bt;
	// A value of -1 means no editor panel is shown in setting_update_layout. The back key and the
	// update_auto_bt handler read this value, and every path that empties the panel resets it to
	// -1.
	int flag = -1; // 状态：0：昵称 1：签名 2: 头像
	private Button update_auto_bt, update_auto_cancel_bt;
	private EditText update_auto_edit; // 昵称或签名
	private RelativeLayout school_area, school_grade, school_class, school_school, school_discipline, school_identity,
			school_province, school_city;
	public TextView school_area_name, school_grade_name, school_class_name, school_school_name,
			school_discipline_name, school_identity_name, school_province_name, school_city_name;

	// Avatar as decoded, and rotated if needed, in returnBitmap; it is then written to a file and
	// uploaded.
	private Bitmap myBitMap;
	private TextView setting_examine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in the shared context list here and removed again in onDestroy.
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_informationl2);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white)); // 状态栏颜色
		// init relies on the layout set two lines above, because it looks up every view by id.
		init();
		super.onCreate(savedInstanceState);
	}

	// Province data is built first because setWealth, called at the end of init, searches it
	// through getCity.
	private void init() {
		initProvinceDatas();
		OverallSituation.albumPosition = true;
		settingInformationActivity = this;
		OverallSituation.ACTIVITY = 2;
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("个人设置");
		main_header_function = (ImageView) main_header.findViewById(R.id.main_header_function);
		main_header_function.setVisibility(View.VISIBLE);
		inflater = LayoutInflater.from(this);
		OverallSituation.ActivityFlag = 4;
		myListener = new MyListener();
		face_layout = (LinearLayout) findViewById(R.id.face_layout);
		nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
		autograph_layout = (RelativeLayout) findViewById(R.id.autograph_layout);
		setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);
		loginid_tv = (TextView) findViewById(R.id.loginid_tv);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		sex_boy = (ImageView) findViewById(R.id.sex_boy);
		sex_gril = (ImageView) findViewById(R.id.sex_gril);
		sex_tv = (RelativeLayout) findViewById(R.id.sex_tv);
		sex_text = (TextView) findViewById(R.id.sex_text);
		setting_autograph = (TextView) findViewById(R.id.setting_autograph);
		setting_nickname = (TextView) findViewById(R.id.setting_nickname);
		// Appending "" turns the numeric user id into text for the label.
		loginid_tv.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");

		// 地区
		school_area = (RelativeLayout) findViewById(R.id.school_area);
		school_grade = (RelativeLayout) findViewById(R.id.school_grade);
		school_class = (RelativeLayout) findViewById(R.id.school_class);
		school_school = (RelativeLayout) findViewById(R.id.school_school);
		school_discipline = (RelativeLayout) findViewById(R.id.school_discipline);
		school_identity = (RelativeLayout) findViewById(R.id.school_identity);
		school_province = (RelativeLayout) findViewById(R.id.school_province);
		school_city = (RelativeLayout) findViewById(R.id.school_city);
		school_area_name = (TextView) findViewById(R.id.school_area_name);
		school_grade_name = (TextView) findViewById(R.id.school_grade_name);
		school_class_name = (TextView) findViewById(R.id.school_class_name);
		school_school_name = (TextView) findViewById(R.id.school_school_name);
		school_discipline_name = (TextView) findViewById(R.id.school_discipline_name);
		school_identity_name = (TextView) findViewById(R.id.school_identity_name);
		school_province_name = (TextView) findViewById(R.id.school_province_name);
		school_city_name = (TextView) findViewById(R.id.school_city_name);

		setting_examine = (TextView) findViewById(R.id.setting_examine);

		// Both dimensions fill the parent, so each editor panel added later covers the whole of
		// setting_update_layout.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// A single MyListener serves every click on this screen and dispatches on the view id.
		main_header_back.setOnClickListener(myListener);
		main_header_function.setOnClickListener(myListener);
		face_layout.setOnClickListener(myListener);
		sex_tv.setOnClickListener(myListener);
		nickname_layout.setOnClickListener(myListener);
		autograph_layout.setOnClickListener(myListener);
		school_area.setOnClickListener(myListener);
		school_grade.setOnClickListener(myListener);
		school_class.setOnClickListener(myListener);
		school_school.setOnClickListener(myListener);
		school_discipline.setOnClickListener(myListener);
		school_identity.setOnClickListener(myListener);
		school_province.setOnClickListener(myListener);
		school_city.setOnClickListener(myListener);

		// A stored sex of 0 gets the label 女 and the setting_red background; any other value is
		// treated as 1 (男). The sex_tv click toggles between exactly these two sets of visibility,
		// text and background.
		if (Control.getSingleton().lnet.data_UserBaseInfo.sex == 0) {
			sex_boy.setVisibility(View.VISIBLE);
			sex_gril.setVisibility(View.GONE);
			sex_text.setText("女");
			flag_sex = 0;
			sex_tv.setBackgroundResource(R.drawable.setting_red);
		} else {
			sex_gril.setVisibility(View.VISIBLE);
			sex_boy.setVisibility(View.GONE);
			sex_text.setText("男");
			flag_sex = 1;
			sex_tv.setBackgroundResource(R.drawable.setting_on);
		}

		// An empty nickname leaves the layout's default text in place; the signature below follows
		// the same rule.
		if (!MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim().equals("")) {
			setting_nickname
					.setText(Control.getSingleton().lnet.data_UserBaseInfo.username.trim());
		}
		if (!Control.getSingleton().lnet.data_UserBaseInfo.mood.trim().equals("")) {
			setting_autograph
					.setText(Control.getSingleton().lnet.data_UserBaseInfo.mood.trim());
		}

		photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(
				MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace()));

		// Entries in both arrays are read as "id,name" and split on the comma, both here and in
		// textViewValue.
		identityArray = getResources().getStringArray(R.array.school_identity);
		gradeArray = getResources().getStringArray(R.array.school_grade);
		// setWealth must come after the two array loads because it loops over gradeArray.
		setWealth();
		
		
	}

	private String[] identityArray, gradeArray;
	// A value of 0 means no grade is chosen, and the submit rejects it while the grade row is
	// visible. Subject lists are looked up at SUBJECT_ID[value - 1], so they need at least 1.
	private int school_grade_value = 0;// 年级为1到12
	// Identity code sent on submit. In textViewValue, 1 hides subject, 2 shows subject, and any
	// other value hides grade, class and subject; the submit demands a subject only for 2.
	private int school_identity_value;
	private String school_school_value; // 学校编号
	private String school_class_value; // 班级编号
	private String school_discipline_value;// 各学科编号
	// Old id of the deepest place chosen: the district, otherwise the city, otherwise the
	// province. The submit requires it to be non-empty.
	private String school_city_value;

	// Fills the region, school, identity, grade, class and review labels from the stored card and
	// base info. It then copies the stored values into the working fields that the pickers change
	// and the submit sends.
	private void setWealth() {
		// getCity sets mCurrentProvice, mCurrentCity, mCurrentDistrict and the cities, areas and
		// schools lists as side effects. The null checks below fill labels only as deep as the
		// match went.
		getCity(Control.getSingleton().lnet.data_UserBaseInfo.city);
		
		Log.e("devlog", "UserBaseInfo.city:"+Control.getSingleton().lnet.data_UserBaseInfo.city);
		
		if (mCurrentProvice != null) {
			school_province_name.setText(mCurrentProvice.getName());
		}
		if (mCurrentCity != null) {
			school_city_name.setText(mCurrentCity.getName());
			// If the match stopped at a city and areas is null, that city has no district list, so
			// the district row is hidden, just as textViewValue does after a city pick.
			if (areas == null) {
				school_area.setVisibility(View.GONE);
			}
		}
		if (mCurrentDistrict != null) {
			school_area_name.setText(mCurrentDistrict.getName());
		}
		school_school_name.setText(Control.getSingleton().lnet.data_UserCardInfo.schoolname);

		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
		case 1: // 学生
			school_identity_name.setText("学生");
			break;
		case 2: // 教师
			school_identity_name.setText("教师");
			school_discipline.setVisibility(View.VISIBLE);
			school_discipline_value = Control.getSingleton().lnet.data_UserCardInfo.subject;
			// SUBJECT_ID is indexed by grade minus one, so a grade of 3 reads SUBJECT_ID[2]; the
			// guard skips the lookup for grade 0. The subject entry whose leading code equals the
			// stored subject supplies the label.
			if (Control.getSingleton().lnet.data_UserCardInfo.grade > 0) {
				String[] subjectString = getResources().getStringArray(
						DrawableArray.SUBJECT_ID[Control.getSingleton().lnet.data_UserCardInfo.grade - 1]);
				for (int i = 0; i < subjectString.length; i++) {
					if (Control.getSingleton().lnet.data_UserCardInfo.subject.equals(subjectString[i]
							.split(",")[0])) {
						school_discipline_name.setText(subjectString[i].split(",")[1]);
					}
				}
			}

			break;
		// A visitor identity hides the grade, class and subject rows, so the submit skips the
		// grade and class checks, and the subject check applies only to identity 2.
		case 9: // 游客
			school_identity_name.setText("游客");
			school_class.setVisibility(View.GONE);
			school_grade.setVisibility(View.GONE);
			school_discipline.setVisibility(View.GONE);
			school_grade_value = 0;
			school_class_value = null;
			school_discipline_value = null;
			break;
		default:
			school_identity.setBackgroundResource(R.drawable.lin_bg);
			break;
		}

		// The entry whose leading number equals the stored grade gives the label, and no match
		// leaves the label unchanged. parseInt throws if an entry's first part is not a number.
		for (int i = 0; i < gradeArray.length; i++) {
			if (Control.getSingleton().lnet.data_UserCardInfo.grade == Integer.parseInt(gradeArray[i].split(",")[0])) {
				school_grade_name.setText(gradeArray[i].split(",")[1]);
			}
		}

		// Example: classes "3,5" builds "3班 ,5班 ," and dropping the final character gives "3班 ,5班
		// ". An empty string leaves the label untouched.
		StringBuffer classes = new StringBuffer();
		if (!Control.getSingleton().lnet.data_UserCardInfo.classes.equals("")) {
			String[] classStr = Control.getSingleton().lnet.data_UserCardInfo.classes.split(",");
			for (int i = 0; i < classStr.length; i++) {
				classes.append(classStr[i] + "班 ,");
			}
			String qu = classes.toString();
			school_class_name.setText(qu.substring(0, qu.length() - 1));
		}

		// Status 1 hides the review label; 0, 2 and 3 show their text; any other value leaves the
		// label as laid out.
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity_status) {
		case 0: // 待审核
			setting_examine.setText("待审核");
			break;
		case 1: // 通过
			setting_examine.setVisibility(View.GONE);
			break;
		case 2: // 已拒绝
			setting_examine.setText("已拒绝");
			break;
		case 3: // 被请出班级
			setting_examine.setText("被请出班级");
			break;
		}

		// These copies run after the switch above and set the starting values for the submit, so
		// saving without changes sends the stored values back.
		school_city_value = Control.getSingleton().lnet.data_UserBaseInfo.city;
		school_class_value = Control.getSingleton().lnet.data_UserCardInfo.classes;
		school_identity_value = Control.getSingleton().lnet.data_UserCardInfo.identity;
		school_school_value = Control.getSingleton().lnet.data_UserCardInfo.schoolid;
		school_grade_value = Control.getSingleton().lnet.data_UserCardInfo.grade;
	}

	// Searches the province tree for oldId at province, then city, then district level, and stops
	// at the first match. cities and areas are reassigned during the walk, so on a match they hold
	// the lists of the matched province and city; schools is set only on a district match. Without
	// a match, the mCurrent fields keep their previous values.
	private void getCity(String oldId) {

		for (int i = 0; i < mProvinceDatas.size(); i++) {
			cities = mCitisDatasMap.get(mProvinceDatas.get(i).getName());
			// A province match returns at once, so mCurrentCity and mCurrentDistrict are not set
			// and only the province label is filled.
			if (oldId.equals(mProvinceDatas.get(i).getOldId())) {
				mCurrentProvice = mProvinceDatas.get(i);
				return;
			}
			if (cities != null && cities.size() > 0) {
				for (int j = 0; j < cities.size(); j++) {
					areas = mDistrictDatasMap.get(cities.get(j).getName());
					if (oldId.equals(cities.get(j).getOldId())) {
						mCurrentProvice = mProvinceDatas.get(i);
						mCurrentCity = cities.get(j);
						return;
					}
					// areas is null for a city that has no district list, and then the inner loop
					// is skipped.
					if (areas != null) {
						for (int k = 0; k < areas.size(); k++) {
							if (oldId.equals(areas.get(k).getOldId())) {
								mCurrentProvice = mProvinceDatas.get(i);
								mCurrentCity = cities.get(j);
								schools = mSchoolDatasMap.get(areas.get(k).getName());
								mCurrentDistrict = areas.get(k);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * 设置年级、学校、班级、学科
	 * 
	 * @param textViewFlag
	 *            : 状态
	 * @param nameString
	 *            :名称，id，string[] ,m_number[]
	 * @param m_number
	 *            :其中一个id
	 */
	public void textViewValue(int textViewFlag, String nameString, int m_number) {

		// Grade, class, identity and subject arrive as "id,name" strings. Area, school, city and
		// province arrive as a plain name plus m_number, which is passed on to the matching
		// school_ method. Flags without a case, such as 4 and 5, do nothing.
		switch (textViewFlag) {

		case 0: // 地区
			school_area_name.setText(nameString);
			// school_area must run before the next line reads mCurrentDistrict. Changing the
			// district clears school, grade, class and subject through valueNull.
			school_area(m_number);
			school_city_value = mCurrentDistrict.getOldId();
			valueNull();
			break;

		case 1: // 学校
			school_school_name.setText(nameString);
			school_school(m_number);
			// mCurrentSchool is read only after school_school(m_number) has run.
			school_school_value = mCurrentSchool.getId();
			break;

		case 2: // 年级
			// Example: "7,name" sets the label to name and the grade to 7. The subject is cleared
			// because subject lists are looked up by grade.
			school_grade_name.setText(nameString.split(",")[1]);
			school_grade_value = Integer.parseInt(nameString.split(",")[0]);
			school_discipline_name.setText("");
			school_discipline_value = "";
			break;

		case 3: // 班级
			school_class_name.setText(nameString.split(",")[1]);
			school_class_value = nameString.split(",")[0];
			break;

		case 6: // 市
			school_city_name.setText(nameString);
			// mCurrentCity and areas are read only after school_city(m_number) has run. The region
			// value becomes the city's old id until a district is picked, and the district and the
			// school list are cleared.
			school_city(m_number);
			school_city_value = mCurrentCity.getOldId();
			schools = null;
			school_area_name.setText("");
			mCurrentDistrict = null;
			valueNull();
			// A city without districts hides the district row and hands the same m_number to
			// school_not_area.
			if (areas == null) {
				school_area.setVisibility(View.GONE);
				school_not_area(m_number);
			} else {
				school_area.setVisibility(View.VISIBLE);
			}
			break;

		case 7: // 省
			school_province_name.setText(nameString);
			school_province(m_number);

			// The province's old id alone fills school_city_value, so the region check at submit
			// passes even before a city is chosen.
			school_city_value = mCurrentProvice.getOldId();

			schools = null;
			school_area_name.setText("");
			school_city_name.setText("");
			mCurrentCity = null;
			mCurrentDistrict = null;
			mCurrentSchool = null;

			valueNull();
			break;

		case 8: // 身份
			// Every identity change first shows the grade and class rows, then the inner switch
			// adjusts them; the class label is cleared in all branches.
			school_identity_name.setText(nameString.split(",")[1]);
			school_identity_value = Integer.parseInt(nameString.split(",")[0]);
			school_class.setVisibility(View.VISIBLE);
			school_grade.setVisibility(View.VISIBLE);
			switch (school_identity_value) {
			case 1: // 学生
				school_discipline.setVisibility(View.GONE);
				school_discipline_value = null;
				break;
			case 2: // 教师
				school_discipline.setVisibility(View.VISIBLE);
				school_discipline_name.setText("");
				school_discipline_value = null;
				// A teacher starts with an empty class string, which the class picker later splits
				// on commas.
				school_class_value = "";
				break;

			// Any identity other than 1 or 2 sets grade to 0 and class and subject to null. Their
			// rows are hidden, so the visibility-based submit checks skip them.
			default:
				school_class.setVisibility(View.GONE);
				school_grade.setVisibility(View.GONE);
				school_discipline.setVisibility(View.GONE);
				school_grade_value = 0;
				school_class_value = null;
				school_discipline_value = null;
				break;
			}
			school_class_name.setText("");
			break;

		case 9:// 科目
			// Subject entries are "code,name"; the code is what the submit sends.
			school_discipline_name.setText(nameString.split(",")[1]);
			school_discipline_value = nameString.split(",")[0];
			break;
		}
	}

	// Clears every selection below the region. Grade becomes 0 and the strings become "", and both
	// fail the submit checks while their rows are visible.
	private void valueNull() {
		school_school_name.setText("");
		school_school_value = "";
		school_grade_name.setText("");
		school_grade_value = 0;
		school_class_name.setText("");
		school_class_value = "";
		school_discipline_name.setText("");
		school_discipline_value = "";
	}

	/**
	 * 设置班级名称和班级编号
	 */
	public void getClassId(String classString, String classNumber) {
		// Drops the last character of classString, so "3班,5班," becomes "3班,5班"; classNumber is
		// stored as given. On an empty classString, substring(0, -1) throws.
		school_class_name.setText(classString.substring(0, classString.length() - 1));
		school_class_value = classNumber;
	}

	/**
	 * 签名或昵称
	 * 
	 * @param sign
	 *            ：0：昵称 1：签名
	 */
	private void autograph(final int sign) {
		// industry must already hold a freshly inflated update_autograph layout, because all three
		// views are looked up inside it. Each call attaches a new TextWatcher to that fresh
		// EditText.
		update_auto_bt = (Button) industry.findViewById(R.id.update_auto_bt);
		update_auto_cancel_bt = (Button) industry.findViewById(R.id.update_auto_cancel_bt);
		update_auto_edit = (EditText) industry.findViewById(R.id.update_auto_edit);
		update_auto_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: typing one character at position 4 gives start 4 and selection 5, so s1
				// is just the inserted text. A deletion gives an empty s1 and skips the checks.
				int editStart = update_auto_edit.getSelectionStart();
				String s1 = update_auto_edit.getText().toString().substring(start, editStart);
				if (!s1.equals("")) {
					switch (sign) {
					case 0:
						// A rejected span is deleted at once, so only the offending insertion is
						// lost. That deletion fires onTextChanged again with an empty span, which
						// passes.
						if (!CommonUtil.getInstance().asciiJudge(s1, 1)) {
							Toast.makeText(settingInformationActivity, "禁止输入异常字符!", Toast.LENGTH_SHORT).show();
							update_auto_edit.getText().delete(start, editStart);
						}
						break;
					case 1:
						if (!lengthChar(s1)) {
							Toast.makeText(settingInformationActivity, "禁止输入异常字符!", Toast.LENGTH_SHORT).show();
							update_auto_edit.getText().delete(start, editStart);
						}
						break;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		if (sign == 0) {

			update_auto_edit.setHint(settingInformationActivity.getResources().getString(
					R.string.update_nickname));
			// The nickname is capped at 10 characters and the signature at 30; setFilters replaces
			// any filters set by the layout.
			update_auto_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		} else if (sign == 1) {
			update_auto_edit.setHint(settingInformationActivity.getResources().getString(
					R.string.update_autograph));
			update_auto_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		}
		// Confirm and cancel go to MyListener, which reads flag to decide whether the text is a
		// nickname or a signature.
		update_auto_bt.setOnClickListener(myListener);
		update_auto_cancel_bt.setOnClickListener(myListener);
	}

	/** 是否只含ascii字符或汉字 */
	private boolean lengthChar(String s) {
		// Returns false at the first character that passes neither chatasciiString nor
		// chineseString, and true otherwise, so an empty string gives true.
		boolean result = false;
		for (int i = 0; i < s.length(); i++) {
			if (!CommonUtil.getInstance().chatasciiString(s.charAt(i))) { 
				if (!CommonUtil.getInstance().chineseString(s.charAt(i) + "")) { 
					return result;
				}
			}
		}
		return true;
	}

	private void photo() {
		// Same precondition as autograph: industry must hold the freshly inflated update_photo
		// layout.
		camera_bt = (Button) industry.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) industry.findViewById(R.id.photo_cancel_bt);
		camera_bt.setOnClickListener(myListener);
		photo_album_bt.setOnClickListener(myListener);
		photo_cancel_bt.setOnClickListener(myListener);

	}

	/**
	 * 上传头像结果
	 * 
	 * @param code
	 *            --- 1 上传成功 0 上传失败
	 */
	public void uploadFace(int code) {
		// On success the avatar is set from OverallSituation.PHOTO_IV, which captureImage or
		// returnBitmap filled before uploading. On failure the old avatar stays.
		if (code == 1) {
			Toast.makeText(settingInformationActivity, "上传成功。", Toast.LENGTH_SHORT).show();
			photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
		} else {
			Toast.makeText(settingInformationActivity, "上传失败。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 摄像返回图片
	 */
	public void captureImage(String imagePath) {
		// The oval version is kept for display, the file at imagePath is uploaded, and the panel
		// closes with flag reset.
		OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(
				BitmapFactory.decodeFile(imagePath));
		Control.getSingleton().lnet.NConnSetMyCustomFace(Control.getSingleton().m_handle,
				imagePath);
		setting_update_layout.removeAllViews();
		flag = -1;
	}
	public void returnBitmap(String path) {
		// The panel closes first, whatever the outcome. Nothing is sent without a network, or when
		// the available-size value divided twice by 1024 is not above 100; only a toast appears.
		setting_update_layout.removeAllViews();
		flag = -1;
		if (Control.getSingleton().isNetworkAvailable(settingInformationActivity)) {
			if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
				// A rotate result of 0 means the image is decoded as is, with size arguments 300
				// by 300; any other value rotates that decoded image by the returned amount.
				int i = BitmapUtil.getInstance().rotate(path);
				if (i == 0) {
					myBitMap = BitmapUtil.getInstance().convertToBitmap(path, 300, 300);
				} else {
					myBitMap = BitmapUtil
							.getInstance()
							.rotaingImageView(
									i,
									BitmapUtil.getInstance().convertToBitmap(path, 300,
											300));
				}
				OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(myBitMap);
				// The processed image is written to this fixed file under external storage, and
				// that file, not the picked original, is uploaded.
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/fenvavio/.face/feng.png";
				BitmapUtil.getInstance().fileImage(myBitMap, filePath, 0);
				Control.getSingleton().lnet.NConnSetMyCustomFace(Control.getSingleton().m_handle,
						filePath);
			} else {
				Toast.makeText(settingInformationActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	
	
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first back event acts, since held-key repeats are ignored. With a panel open it
		// closes the panel and consumes the key; otherwise the normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			if (flag != -1) {
				setting_update_layout.removeAllViews();
				flag = -1;
				return true;
			} else {
				return super.onKeyDown(keyCode, keyEvent);
			}
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
	}

	// Also handles the buttons inside the inflated panels, because autograph and photo register
	// this listener on them.
	class MyListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;

			case R.id.main_header_function:
				// The checks run in the order region, school, grade and class while their rows are
				// shown, and then, for teachers only, subject; the first missing value stops the submit.
				if (TextUtils.isEmpty(school_city_value)) {
					Toast.makeText(settingInformationActivity, "请先选择地区。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(school_school_value)) {
					Toast.makeText(settingInformationActivity, "请先选择学校。", Toast.LENGTH_SHORT).show();
					return;
				}

				if (school_grade.getVisibility() == View.VISIBLE && school_grade_value == 0) {
					Toast.makeText(settingInformationActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (school_class.getVisibility() == View.VISIBLE && TextUtils.isEmpty(school_class_value)) {
					Toast.makeText(settingInformationActivity, "请先选择班级。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (school_identity_value == 2) {
					if (TextUtils.isEmpty(school_discipline_value)) {
						Toast.makeText(settingInformationActivity, "请先选择科目。", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (Control.getSingleton().isNetworkAvailable(settingInformationActivity)) {
					// Disabled before sending so a second tap cannot submit again while the
					// request is running.
					main_header_function.setEnabled(false);
					Control.getSingleton().logAndToast(settingInformationActivity, "正在提交!");
					// The nickname is copied to OverallSituation.settingName before the request is
					// sent.
					OverallSituation.settingName = setting_nickname.getText().toString();

					Log.e("devlog"	, "setting_nickname:"+setting_nickname.getText()+
							"flag_sex:"+flag_sex+
							"school_city_value:"+school_city_value+
							"setting_autograph:"+String.valueOf(setting_autograph)+
							"school_identity_value:"+school_identity_value+
							"school_school_value:"+school_school_value+
							"school_grade_value:"+school_grade_value+
							"school_class_value:"+school_class_value+
							"school_discipline_value:"+school_discipline_value);
					
					// Apart from the two literal nulls, every argument is a label or a working
					// field. A row hidden by identity sends whatever its field holds: 0, null or
					// "".
					Control.getSingleton().lnet
							.NConnSetMyBaseInfo(
									Control.getSingleton().m_handle,
									setting_nickname.getText().toString(),
									null,
									flag_sex,
									school_city_value,
									setting_autograph.getText().toString(),
									school_identity_value,
									school_school_value,
									school_grade_value,
									school_class_value,
									school_discipline_value,null);
									

					
				} else {
					Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.face_layout:
				// Each open inflates a fresh panel, replaces any panel already shown and wires its
				// buttons; flag 2 lets the back key close it.
				industry = inflater.inflate(R.layout.update_photo, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				photo();
				flag = 2;
				break;

			case R.id.sex_tv:
				// Toggles between the two display states that init sets up.
				if (flag_sex == 0) {
					sex_gril.setVisibility(View.VISIBLE);
					sex_boy.setVisibility(View.GONE);
					sex_text.setText("男");
					sex_tv.setBackgroundResource(R.drawable.setting_on);
					flag_sex = 1;
				} else if (flag_sex == 1) {
					sex_boy.setVisibility(View.VISIBLE);
					sex_gril.setVisibility(View.GONE);
					sex_text.setText("女");
					flag_sex = 0;
					sex_tv.setBackgroundResource(R.drawable.setting_red);
				}
				break;

			case R.id.nickname_layout:
				industry = inflater.inflate(R.layout.update_autograph, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				autograph(0);
				flag = 0;
				break;

			case R.id.autograph_layout:
				// Uses the same layout as the nickname editor, but in mode 1, which gives the
				// 30-character limit and the lengthChar check.
				industry = inflater.inflate(R.layout.update_autograph, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				autograph(1);
				flag = 1;
				break;

			case R.id.photo_cancel_bt:
			case R.id.update_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				break;

			case R.id.camera_bt:
				// Opens the camera screen with type 4; captureImage takes a path to a captured
				// image.
				Intent intent = new Intent(settingInformationActivity, CameraActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
				break;

			case R.id.photo_album_bt:
				// AlbumShowVideo is cleared before the photo selector is launched for result with
				// request code 110.
				OverallSituation.AlbumShowVideo = false;
				CommonUtils
						.launchActivityForResult(settingInformationActivity,
								PhotoSelectorActivity.class,
								110, 
								4); 
				break;

			case R.id.update_auto_bt:

				// Empty input keeps the current label. Other text replaces it, but nothing is sent
				// until the header function submit. The keyboard is then hidden using the button's
				// window token.
				String auto_str = update_auto_edit.getText().toString();
				switch (flag) {

				case 0:
					if (!auto_str.equals(""))
						setting_nickname.setText(auto_str); // nickname
					break;

				case 1:
					if (!auto_str.equals(""))
						setting_autograph.setText(auto_str); // 签名
					break;

				}

				setting_update_layout.removeAllViews();
				flag = -1;
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(update_auto_bt.getWindowToken(), 0);
				break;

			case R.id.update_auto_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(update_auto_cancel_bt.getWindowToken(), 0);
				break;

			case R.id.school_area:
				// Province and city must be chosen. District names come from areas, as filled by
				// getCity or after a city pick, and dialog mode 0 matches the area case of
				// textViewValue.
				if (mCurrentProvice == null || TextUtils.isEmpty(mCurrentProvice.getName())) {
					Toast.makeText(settingInformationActivity, "请先选择省份。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mCurrentCity == null || TextUtils.isEmpty(mCurrentProvice.getName())) {
					Toast.makeText(settingInformationActivity, "请先选择市区。", Toast.LENGTH_SHORT).show();
					return;
				}
				String[] schoolStr = new String[areas.size()];
				for (int i = 0; i < schoolStr.length; i++) {
					schoolStr[i] = areas.get(i).getName();
				}
				OverallSituation.schoolDialogSure = new SchoolDialogSure(
						settingInformationActivity, R.style.dialog, 0, schoolStr);
				OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
				OverallSituation.schoolDialogSure.show();
				break;

			case R.id.school_grade:
				// Grade needs a chosen school; mode 2 shows gradeArray.
				if (TextUtils.isEmpty(school_school_value)) {
					Toast.makeText(settingInformationActivity, "请先选择学校。", Toast.LENGTH_SHORT).show();
					return;
				}
				OverallSituation.schoolDialogSure = new SchoolDialogSure(
						settingInformationActivity, R.style.dialog, 2, gradeArray, 0);
				OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
				OverallSituation.schoolDialogSure.show();
				break;

			case R.id.school_class:
				// Needs a grade label. Teachers get ClassDialogSure with the current class ids
				// split on commas, while other identities get the single-list picker in mode 3.
				if (TextUtils.isEmpty("" + school_grade_name.getText())) {
					Toast.makeText(settingInformationActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (school_identity_value == 2) {
					ClassDialogSure c = new ClassDialogSure(settingInformationActivity, R.style.dialog,
							getResources().getStringArray(R.array.school_class), 
							school_class_value.split(","));
					c.setCanceledOnTouchOutside(false); 
					c.show();
				} else {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog, 3,
							getResources().getStringArray(R.array.school_class));
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
					OverallSituation.schoolDialogSure.show();
				}

				break;

			case R.id.school_school:
				// Needs province and city labels, plus the district label while the district row
				// shows. An empty or null schools list blocks the picker with a toast.
				if (TextUtils.isEmpty("" + school_province_name.getText())
						|| TextUtils.isEmpty("" + school_city_name.getText())) {
					Toast.makeText(TopActivity.topActivity, "请先选择地区！！！", Toast.LENGTH_SHORT).show();
				} else {
					if (school_area.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty("" + school_area_name.getText())) {
							Toast.makeText(TopActivity.topActivity, "请先选择地区！！！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if (schools == null || schools.size() == 0) {
						Toast.makeText(settingInformationActivity, "当前学校未开通。", Toast.LENGTH_SHORT).show();
						return;
					}
					String[] schoolStr2 = new String[schools.size()];
					for (int i = 0; i < schoolStr2.length; i++) {
						schoolStr2[i] = schools.get(i).getName();
					}
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog, 1, schoolStr2);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
					OverallSituation.schoolDialogSure.show();
				}
				break;

			case R.id.school_discipline:

				// Needs a grade label other than "不限" or empty. The list is read from
				// SUBJECT_ID[school_grade_value - 1], so the working grade must be at least 1.
				if (school_grade_name.getText().toString().equals("不限")
						|| school_grade_name.getText().toString() == null
						|| school_grade_name.getText().toString().equals("")) {
					Toast.makeText(settingInformationActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
				} else {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog, 9, 
							getResources().getStringArray(DrawableArray.SUBJECT_ID[school_grade_value - 1]), 0);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
					OverallSituation.schoolDialogSure.show();
				}
				break;

			case R.id.school_identity:
				// 身份未设置或当前为游客时才可选择身份
				if (school_identity_value != 0 && Control.getSingleton().lnet.data_UserCardInfo.identity != 9) {
					break;
				}
				OverallSituation.schoolDialogSure = new SchoolDialogSure(
						settingInformationActivity, R.style.dialog, 8, identityArray);
				OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
				OverallSituation.schoolDialogSure.show();
				break;

			case R.id.school_province:
				// Lists every province in mProvinceDatas order; mode 7 matches the province case.
				String[] provinceStr = new String[mProvinceDatas.size()];
				for (int i = 0; i < provinceStr.length; i++) {
					provinceStr[i] = mProvinceDatas.get(i).getName();
				}
				OverallSituation.schoolDialogSure = new SchoolDialogSure(
						settingInformationActivity, R.style.dialog, 7, provinceStr);
				OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
				OverallSituation.schoolDialogSure.show();
				break;

			case R.id.school_city:
				// Needs a province; cities holds the city list of the chosen province, and mode 6
				// matches the city case.
				if (mCurrentProvice == null || TextUtils.isEmpty(mCurrentProvice.getName())) {
					Toast.makeText(settingInformationActivity, "请先选择省份。", Toast.LENGTH_SHORT).show();
					return;
				}
				String[] cityStr = new String[cities.size()];
				for (int i = 0; i < cityStr.length; i++) {
					cityStr[i] = cities.get(i).getName();
				}
				OverallSituation.schoolDialogSure = new SchoolDialogSure(
						settingInformationActivity, R.style.dialog, 6, cityStr);
				OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false); 
				OverallSituation.schoolDialogSure.show();
				break;
			}
		}
	}

	protected void onDestroy() {
		// Undoes the registration and the static handle set up in onCreate and init, then calls gc
		// on Control before super.onDestroy.
		OverallSituation.contextList.remove(this);
		settingInformationActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
