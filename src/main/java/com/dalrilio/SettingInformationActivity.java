/*
 * Edits the logged-in user's profile (nickname, signature, sex, avatar, city) and school
 * membership: a student's grade and class, or a teacher's list of grade, subject and class rows.
 * init and setWealth read current values from MarsControl's login user and teach-school response
 * and fill the screen. MyListener opens inline edit panels, pickers and child activities, and on
 * save validates then sends protobuf requests through MarsWrapple.marsSend. Replies come back as
 * EventBusPojo in Event, which clears the matching pending flag and calls settingFinishEvent; that
 * method closes the screen once nothing is pending. Teacher rows live in six parallel lists plus
 * viewList, all kept at the same index, and the static settingInformationActivity lets other
 * screens call the public setters.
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

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SchoolDialogSure;
import com.dalrilio.photo.util.FileUtils;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ShowToast", "SdCardPath"})
public class SettingInformationActivity extends BaseActivity_2 {

    // Wrap-content parameters reused for every view added to setting_update_layout and
    // add_setting.
    private LinearLayout.LayoutParams layoutParams;
    // Tapping this row inflates the avatar panel (camera, album, cancel) into
    // setting_update_layout.
    private LinearLayout face_layout;

    // Holds one inflated setting_item view per teacher row, in the same order as viewList and the
    // six row lists.
    private LinearLayout add_setting;

    // 个人信息
    private RelativeLayout nickname_layout, autograph_layout, sex_tv;
    // loginid_tv shows the numeric user id, converted to text in init.
    private TextView setting_nickname, setting_autograph, sex_text, loginid_tv;
    // Avatar image; refreshed after an upload succeeds, after a download finishes, and from the
    // stored face in init.
    ImageView photo_iv;
    // Only one of the two sex icons is visible at a time; init and the sex_tv click always set
    // them as a pair.
    private ImageView sex_boy, sex_gril;
    // 0 shows "女" and 1 shows "男". On the wire, flag_sex 0 becomes sex value 1 and flag_sex 1
    // becomes 2, as in sendDate, setMybaseInfoRequest and teacherEnterSchool.
    private int flag_sex = 0;

    // 修改信息
    private Button update_auto_bt, update_auto_cancel_bt, camera_bt, photo_album_bt, photo_cancel_bt;
    // Single edit field of the inline panel, shared by the nickname mode and the signature mode;
    // autograph sets its length limit and filter for the active mode.
    private EditText update_auto_edit;

    // SettingItem
    RelativeLayout setting_update_layout;
    // Row that opens SettingTeachingActivity to add a teacher row; setWealth shows it only for
    // teachers.
    private RelativeLayout add_msg;
    // Inflates the inline panels and the teacher row items.
    private LayoutInflater inflater;
    // Most recently inflated inline panel. autograph and photo look up their buttons inside it, so
    // it must be inflated before either is called.
    private View industry;
    // 标识
    int flag = -1;

    // 学校信息
    private RelativeLayout school_area, school_grade, school_class, school_school, school_identity, school_province, school_city;
    // Public so that picker dialogs reaching this screen through the static reference can update
    // the labels.
    public TextView school_area_name, school_grade_name, school_class_name, school_school_name, school_identity_name, school_province_name, school_city_name;
    private TextView setting_examine;
    // Shows the teacher's school review status text; setWealth fills it, and settingCity hides it
    // when the city changes.
    public TextView setting_school_examine;
    // 1 for student, 2 for teacher when taken from the profile. textViewValue case 8 may set other
    // values, and then the grade and class rows are hidden.
    private int school_identity_value;
    public int school_flag = 0;
    // Static handle to the live screen, set in init and cleared in onDestroy; the listeners also
    // use it as their Context.
    public static SettingInformationActivity settingInformationActivity;
    // 0 means no grade chosen; a student save stops with a prompt while it is 0.
    private int school_grade_value = 0;
    // City id as text. An empty value blocks saving, and sendDate sends a city change only when
    // the value is all digits and differs from the stored id.
    private String school_city_value= "";
    // Selected school id as text, or "" when none is chosen; setWealth fills it only for teachers.
    private String school_school_value= "";
    // Student class id as text; studentSetSchool parses it with Long.parseLong, so it must be
    // numeric whenever a student save reaches sendDate(1).
    private String school_class_value = "";
    // String arrays loaded in init and passed to SchoolDialogSure for the identity and grade
    // pickers.
    private String[] identityArray, gradeArray;
    // Replaced by the cmd 10 reply tagged "school"; the school picker opens only while this list
    // is non-empty.
    public List<ClientConnSchool.SchoolInfo> mSchools = new ArrayList<ClientConnSchool.SchoolInfo>();

    HashMap<String, HashMap<String, String>> hashMap = new HashMap<String, HashMap<String, String>>();


    // 保存
    private TextView txt_save;

    // Scaled and, if needed, rotated avatar built in returnBitmap before it is written to external
    // storage.
    private Bitmap myBitMap;

    // Each is-…Setting flag is raised just before its request is sent and cleared by the matching
    // reply in Event; settingFinishEvent waits until the name, mood, city and sex flags are all
    // false. isSchoolInfoSettingSuccess holds the outcome of the latest student or teacher school
    // reply.
    private boolean isNameSetting, isCityIdSetting, isSexSetting, isMoodSetting, isTeacherSetting, isStudentSetting,
            isSchoolInfoSettingSuccess;

    // 点击监听
    private MyListener myListener;

    // Shared header bar; the back icon and title are looked up inside it.
    private RelativeLayout main_header;
    // Back
    private ImageView main_header_back;
    // Title of the header, set to the screen name in init.
    private TextView main_header_name;

    // Registration and the school-list request both happen after setContentView and init, so every
    // view that Event touches already exists when a reply arrives.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added to the shared context list here and removed again in onDestroy.
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_informationl);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        // Registered before getSchoolList sends its request, so the cmd 10 reply can reach Event.
        EventBus.getDefault().register(this);
        init();
        // Asks for the schools in the user's stored city, including its sub-cities; the reply
        // fills mSchools, which the school row checks before opening the picker.
        getSchoolList(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid(), true);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化操作
     */
    private void init() {
        OverallSituation.albumPosition = true;
        // Must be set before any listener runs, because the listeners and the network checks use
        // it as their Context.
        settingInformationActivity = this;
        OverallSituation.ACTIVITY = 2;

        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        // Title shown in the shared header bar.
        main_header_name.setText("个人设置");


        // 初始化inflater
        inflater = LayoutInflater.from(this);
        OverallSituation.ActivityFlag = 4;
        // 实例化Action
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

        // 学校信息
        school_area = (RelativeLayout) findViewById(R.id.school_area);
        school_grade = (RelativeLayout) findViewById(R.id.school_grade);
        school_class = (RelativeLayout) findViewById(R.id.school_class);
        school_school = (RelativeLayout) findViewById(R.id.school_school);
        school_identity = (RelativeLayout) findViewById(R.id.school_identity);
        school_province = (RelativeLayout) findViewById(R.id.school_province);
        school_city = (RelativeLayout) findViewById(R.id.school_city);
        school_area_name = (TextView) findViewById(R.id.school_area_name);
        school_grade_name = (TextView) findViewById(R.id.school_grade_name);
        school_class_name = (TextView) findViewById(R.id.school_class_name);
        school_school_name = (TextView) findViewById(R.id.school_school_name);
        school_identity_name = (TextView) findViewById(R.id.school_identity_name);
        school_province_name = (TextView) findViewById(R.id.school_province_name);
        school_city_name = (TextView) findViewById(R.id.school_city_name);
        setting_examine = (TextView) findViewById(R.id.setting_examine);
        // 初始化布局
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 保存
        txt_save = (TextView) findViewById(R.id.txt_save);

        // 设置监听

        main_header_back.setOnClickListener(myListener);
        txt_save.setOnClickListener(myListener);
        face_layout.setOnClickListener(myListener);
        sex_tv.setOnClickListener(myListener);
        nickname_layout.setOnClickListener(myListener);
        autograph_layout.setOnClickListener(myListener);
        school_area.setOnClickListener(myListener);
        school_grade.setOnClickListener(myListener);
        school_class.setOnClickListener(myListener);
        school_school.setOnClickListener(myListener);
        school_identity.setOnClickListener(myListener);
        school_province.setOnClickListener(myListener);
        school_city.setOnClickListener(myListener);
        add_msg = (RelativeLayout) findViewById(R.id.add_msg);
        add_msg.setOnClickListener(myListener);
        setting_school_examine = (TextView) findViewById(R.id.setting_school_examine);
        // 设置界面数据
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSex() == ClientConnCommon.USER_SEX.kUserSexGirl) {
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
        // The nickname label is set only when the stored name is non-empty, and the name is
        // trimmed for display.
        if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername()))
            setting_nickname.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim());

        // An empty stored mood leaves the layout's default signature text in place.
        if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getMood()))
            setting_autograph.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getMood());
        Log.e("dahui", "MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace()=======" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace());
        Log.e("dahui", "MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace()=======" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace());
        // Avatar source: an empty custom face falls back to the system face picked by the
        // default-face number.
        String face = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();
        int faceD = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace();
        if (TextUtils.isEmpty(face)) {
            CommonUtil.getInstance().getfaceForSystem("" + faceD, photo_iv, 1);
        } else {
            // A digits-only custom face longer than 3 characters is treated as a resource id. If
            // FileUtils finds a local file type for it, the image is loaded with that suffix
            // appended; otherwise the file info is requested from the server. Any other string is
            // passed to getFace unchanged.
            if (TextUtils.isDigitsOnly(face) && face.length() > 3) {
                String faceType = FileUtils.getInstance().faceType(face);
                if (!TextUtils.isEmpty(faceType)) {
                    photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(face + faceType));
                } else {
                    MarsControl.getSingleton().getResFileInfoRequest(face);
                }
            } else {
                photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(face));
            }
        }


        // 学校信息
        identityArray = SettingInformationActivity.this.getResources().getStringArray(R.array.school_identity);
        gradeArray = SettingInformationActivity.this.getResources().getStringArray(R.array.school_grade);

        add_setting = (LinearLayout) findViewById(R.id.add_setting);
        // Runs last, after add_setting and the school rows are bound, because showTeachInfo adds
        // views to add_setting.
        setWealth();
    }

    // Fills the location, identity and school section from the stored profile, then sets
    // school_city_value, school_identity_value and (for teachers) school_school_value, so the save
    // checks start from the stored values.
    private void setWealth() {
        Log.e("yang", "MarsControl.getSingleton().LoginRenlelin.getCityid :" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());
        initProvinceDatas();
        String cityName = getCityNameByCityId(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid() + "", 1);
        Log.e("yang", "cityName :" + cityName);
        // Trimming means a blank or whitespace-only name shows the "choose province/city/district"
        // prompt.
        if (!TextUtils.isEmpty(cityName.trim())) {
            school_area_name.setText(cityName);
        } else {
            school_area_name.setText("请选择省市区  ");
        }

        int identity = 0;
        Log.e("yang", "MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent():" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent());
        // The stored profile only yields 1 (student) or 2 (teacher); the switch cases below read
        // this value.
        identity = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent() ? 1 : 2;
        switch (identity) {
            case 1:
                school_identity_name.setText("学生");
                add_msg.setVisibility(View.GONE);
                break;
            // Teachers pick their grades and classes through rows, so the single grade and class
            // rows are hidden and the add row is shown.
            case 2:
                add_msg.setVisibility(View.VISIBLE);
                school_class.setVisibility(View.GONE);
                school_grade.setVisibility(View.GONE);
                setting_examine.setVisibility(View.GONE);
                school_identity_name.setText("教师");
                String schoolName = getSchoolNameByCityIdAndSchoolId(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid() + "", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
                Log.e("yang", "getUnitid:" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUnitid() + " schoolname:" + schoolName);
                // If the name is not found locally, the school info is requested from MarsControl
                // and the label keeps its layout text for now.
                if (!TextUtils.isEmpty(schoolName)) {
                    school_school_name.setText(schoolName + "  ");
                } else {
                    MarsControl.getSingleton().getSomeSchoolInfo();
                }
                // Builds the teacher rows from the server's current teach-class list before the
                // status label is set.
                showTeachInfo();
                Log.e("yang", "teachSchoolInfoResponse.getIdentityStatusValue():" + MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue());
                // The review status is shown only when the teacher's school id is above 1; status
                // 2 hides the label and the other listed values show a status text.
                if (MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() > 1) {
                    switch (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue()) {
                        case 1:
                            setting_school_examine.setVisibility(View.VISIBLE);
                            setting_school_examine.setText("待学校审核");
                            break;
                        case 2:

                            setting_school_examine.setVisibility(View.GONE);
                            break;
                        case 3:
                            setting_school_examine.setVisibility(View.VISIBLE);
                            setting_school_examine.setText("被学校请出");
                            break;
                        case 4:
                            setting_school_examine.setVisibility(View.VISIBLE);
                            setting_examine.setText("已离开");
                            break;
                        case 5:
                            setting_school_examine.setVisibility(View.VISIBLE);
                            setting_school_examine.setText("被学校拒绝");
                            break;
                    }
                }

                break;
            case 9:
                school_identity_name.setText("游客");
                school_class.setVisibility(View.GONE);
                school_grade.setVisibility(View.GONE);
                school_grade_value = 0;
                school_class_value = null;
                break;
            default:
                school_identity.setBackgroundResource(R.drawable.lin_bg);
                break;
        }
        // Stored as text because the save checks and the picker callbacks compare and replace it
        // as a string.
        school_city_value = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid() + "";

        school_identity_value = (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) ? 1 : 2;
        if (!MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent())
            school_school_value = MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "";
    }

    // Turns the server's teach entries into rows keyed by grade and subject set. An entry whose
    // grade matches a row and whose subjects checkSame accepts adds its class to that row if the
    // class is new; otherwise, after the last row is checked, a new row is added. Example: (grade
    // 3, "1,2", class 1), (grade 3, "1,2", class 2), (grade 4, "1", class 1) give row 0 with
    // classes "1班,2班," and values "1,2,", and row 1 for grade 4.
    private void showTeachInfo() {
        List<ClientConnSchool.TeachInfo> getTeachClassList = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        for (int i = 0; i < getTeachClassList.size(); i++) {
            Log.e("yang", " getClassid:" + getTeachClassList.get(i).getClassid() + "getSubjectids:" + getTeachClassList.get(i).getSubjectids() + " getGrade:" + getTeachClassList.get(i).getGrade() + " getClassNo:" + getTeachClassList.get(i).getClassNo());
            String[] subject_id = getTeachClassList.get(i).getSubjectids().split(",");
            // The first entry always starts a row, because the row lists are empty and the inner
            // loop would not run.
            if (i == 0) {
                addToView(getTeachClassList, i, subject_id);
            } else {
                for (int u = 0; u < grade_valueList.size(); u++) {
                    if (getTeachClassList.get(i).getGrade() == Integer.parseInt(grade_valueList.get(u))) {
                        if (CommonUtil.getInstance().checkSame(getTeachClassList.get(i).getSubjectids(), subject_valueList.get(u))) {
                            // Class names are stored comma-terminated, such as "1班,2班,", so
                            // splitting gives whole labels for an exact match against the entry's
                            // class.
                            String[] s = class_nameList.get(u).split(",");
                            boolean flag = false;
                            for (String aS : s) {
                                if (aS.equals(getTeachClassList.get(i).getClassNo() + "班")) {
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                class_nameList.set(u, class_nameList.get(u) + getTeachClassList.get(i).getClassNo() + "班,");
                                class_valueList.set(u, class_valueList.get(u) + getTeachClassList.get(i).getClassNo() + ",");
                                // Only the changed row view is redrawn, and break stops the scan
                                // so the entry is not also added as a new row.
                                viewUpdata(viewList.get(u), u);
                                break;
                            }
                        } else {
                            // A new row is added only after the last row is checked without a
                            // match. A class that already exists in a matching row sets flag and
                            // is dropped.
                            if (u == (grade_valueList.size() - 1)) {
                                addToView(getTeachClassList, i, subject_id);
                                break;
                            }
                        }
                    } else {
                        if (u == (grade_valueList.size() - 1)) {
                            addToView(getTeachClassList, i, subject_id);
                            break;
                        }
                    }
                }
            }
        }
    }

    // Appends one row to all six lists at the same new index, then settingData inflates its view.
    // The lists must already hold the entry, because settingData redraws the view from the last
    // index.
    private void addToView(List<ClientConnSchool.TeachInfo> list, int i, String[] subject_id) {
        grade_nameList.add(CommonUtil.getInstance().getGradeName("" + list.get(i).getGrade()).getName());
        grade_valueList.add("" + list.get(i).getGrade());
        String[] combineSbj = list.get(i).getSubjectids().split(",");
        StringBuffer sbf = new StringBuffer();
        for (int p = 0; p < combineSbj.length; p++) {
            // Each subject id is turned into its name followed by "、", and deleteCharAt removes
            // the trailing separator, so names A and B give "A、B". A non-numeric id makes
            // Integer.parseInt throw.
            sbf.append(CommonUtil.getInstance().getSbjNameBySbjId(Integer.parseInt(combineSbj[p])) + "、");
        }
        subject_nameList.add(sbf.deleteCharAt(sbf.length() - 1).toString());
        subject_valueList.add(list.get(i).getSubjectids());
        class_nameList.add(list.get(i).getClassNo() + "班,");
        // Both class lists are comma-terminated, so showTeachInfo and the save loop can append to
        // them and split them.
        class_valueList.add(list.get(i).getClassNo() + ",");
        settingData();
    }

    // Expects text shaped like "id:name;". The part after the first colon is taken and semicolons
    // are removed, so "12:North School;" shows "North School  ", and an empty name shows the
    // prompt. Text without a colon makes the [1] index throw.
    public void getSchoolName(String name) {
        String schoolName = name.split(":")[1].replace(";", "");
        if (schoolName.equals("")) {
            school_school_name.setText("请选择学校  ");
        } else {
            school_school_name.setText(schoolName + "  ");
        }
    }

    // Callback from the picker dialogs; id selects the field. For cases 2, 3 and 8, name is
    // "value,label"; for example "3,Grade 3" shows "Grade 3" and stores 3. Choosing a coarser
    // level (province, city, area) clears every finer choice through valueNull.
    public void textViewValue(int id, String name, int id_value) {
        switch (id) {
            case 0:
                school_area_name.setText(name);
                school_area(id_value);
                school_city_value = mCurrentDistrict.getOldId();
                valueNull();
                break;
            case 1:
                try {
                    school_school_name.setText(name);
                    // The lookup, the parse of the school id and the subject request share one
                    // try; any failure resets the label to the prompt and shows a "no data" toast.
                    school_school(id_value);
                    school_school_value = mCurrentSchool.getId2();
                    TopActivity.topActivity.getSchoolSubject(Long.parseLong(school_school_value));
                    // A new school invalidates the teacher rows, so all six lists and their views
                    // are cleared.
                    viewClear();
                } catch (Exception e) {
                    school_school_name.setText("请选择学校  ");
                    Toast.makeText(SettingInformationActivity.this, "暂无该数据", Toast.LENGTH_SHORT).show();
                    Log.e("yang", "获取区县学校错误：" + e.getMessage());
                }
                break;
            case 2:
                school_grade_name.setText(name.split(",")[1]);
                school_grade_value = Integer.parseInt(name.split(",")[0]);
                school_class_name.setText("");
                school_class_value = "";
                break;
            case 3:
                school_class_name.setText(name.split(",")[1]);
                school_class_value = name.split(",")[0];
                break;
            case 6:
                school_city_name.setText(name);
                school_city(id_value);
                school_city_value = mCurrentCity.getOldId();
                // Changing the city drops the loaded schools and the chosen district, and the area
                // label is cleared before the picker can fill it again.
                schools = null;
                school_area_name.setText("");
                mCurrentDistrict = null;
                valueNull();
                // When the chosen city has no areas, the area row is hidden and its schools are
                // loaded directly for the city.
                if (areas == null) {
                    school_area.setVisibility(View.GONE);
                    school_not_area(id_value);
                } else
                    school_area.setVisibility(View.VISIBLE);
                break;
            case 7:
                school_province_name.setText(name);
                school_province(id_value);
                // A new province drops the city, district and school selections in memory as well
                // as their labels.
                school_city_value = mCurrentProvice.getOldId();
                schools = null;
                school_area_name.setText("");
                school_city_name.setText("");
                mCurrentCity = null;
                mCurrentDistrict = null;
                mCurrentSchool = null;
                valueNull();
                break;
            case 8:
                school_identity_name.setText(name.split(",")[1]);
                school_identity_value = Integer.parseInt(name.split(",")[0]);
                school_class.setVisibility(View.VISIBLE);
                school_grade.setVisibility(View.VISIBLE);

                // Only identities 1 and 2 keep the grade and class rows; any other identity hides
                // them and resets the grade to 0 and the class to null.
                if (school_identity_value == 1 || school_identity_value == 2) {
                } else {
                    school_class.setVisibility(View.GONE);
                    school_grade.setVisibility(View.GONE);
                    school_grade_value = 0;
                    school_class_value = null;
                }
                school_class_name.setText("");
                break;
            default:
                break;
        }
    }

    // Called with a picked school. viewClear and valueNull must run before the new value is
    // stored, because valueNull sets school_school_value to "" and would otherwise wipe the new
    // school.
    public void settingSchool(String schoolName, String schoolValue) {
        viewClear();
        valueNull();
        school_school_name.setText(schoolName + "  ");
        school_school_value = schoolValue;
        // Only teachers need the school's subjects; both roles then request the school's class
        // list.
        if (!MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent())
            TopActivity.topActivity.getSchoolSubject(Long.parseLong(school_school_value));
        MarsControl.getSingleton().searchSchoolClassRequest(Long.parseLong(school_school_value));
    }

    // Called with a picked city. Teacher rows and school, grade and class choices are reset, and
    // the review status label is hidden before the new city id is stored.
    public void settingCity(String cityName, String cityId) {
        viewClear();
        valueNull();

        school_area_name.setText("");
        school_area_name.setText(cityName);
        school_city_value = cityId;
        setting_school_examine.setVisibility(View.GONE);
        Log.e("yang", "school_city_value:" + school_city_value + " myCityid:" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());
    }

    // Resets the school, grade and class labels and values to their "nothing chosen" state; the
    // save checks treat "" and 0 as missing.
    private void valueNull() {
        school_school_name.setText("请选择学校  ");
        school_school_value = "";
        school_grade_name.setText("");
        school_grade_value = 0;
        school_class_name.setText("");
        school_class_value = "";
    }

    // 设置给当前
    public void getClassId(String id, String id_value) {
        // Drops the last character of the label text, so "1班,2班," is shown as "1班,2班"; an empty id
        // makes substring throw.
        school_class_name.setText(id.substring(0, id.length() - 1));
        school_class_value = id_value;
    }


    // 开始更改数据
    @SuppressWarnings("static-access")
    public void sendDate(int id) {
        if (Control.getSingleton().isNetworkAvailable(settingInformationActivity)) {
            // The displayed nickname is copied into the shared OverallSituation state before the
            // requests are sent.
            OverallSituation.settingName = setting_nickname.getText().toString();
            Log.e("yang", "school_identity_value:" + school_identity_value + "school_school_value:" + school_school_value + "school_grade_value:" + school_grade_value + "school_class_value:" + school_class_value + "school_city_value:" + school_city_value + " myCityid:" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());

            // Example: the screen shows "男" (flag_sex 1) while the stored value is 1, so value 2
            // is sent; matching values send nothing.
            int ISsex = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSexValue();
            if (flag_sex == 1 && ISsex == 1) {
                // 更新性别
                isSexSetting = true;
                setMySomeInfo(2, String.valueOf(2));
            } else if (flag_sex == 0 && ISsex == 2) {
                // 更新性别
                isSexSetting = true;
                setMySomeInfo(2, String.valueOf(1));
            }
            String userName = setting_nickname.getText().toString();
            // The displayed text is compared with the stored name exactly; any difference,
            // whitespace included, sends an update.
            if (!userName.equals(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername())) {
                // 更新名称
                isNameSetting = true;
                setMySomeInfo(1, userName);
            }
            String auto = setting_autograph.getText().toString();
            if (!auto.equals(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getMood())) {
                // 更新签名
                isMoodSetting = true;
                setMySomeInfo(5, auto);
            }
            String tmpstr = String.valueOf(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());
            // A city update needs a digits-only value that differs from the stored city id;
            // setMybaseInfoRequest covers the teacher path without rows separately.
            if (!school_city_value.equals(tmpstr) && TextUtils.isDigitsOnly(school_city_value)) {
                // 更新城市ID
                isCityIdSetting = true;
                setMySomeInfo(3, school_city_value);
            }
            // The teacher path calls sendDate(2) and sends its own school request; txt_save calls
            // sendDate(1) only after checking that the class value is non-empty.
            if (id != 2) {
                isStudentSetting = true;
                // 学生信息
                studentSetSchool(school_class_value);
            }


        } else {
            Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
        }
    }

    // Wires the inline text panel for nickname (flag 0) or signature (flag 1). The watcher checks
    // only the newly inserted text, from start to the cursor, and deletes it again if rejected.
    // Example: typing "#" at position 4 gives start 4 and cursor 5, so s_text is "#".
    private void autograph(final int flag) {
        update_auto_bt = (Button) industry.findViewById(R.id.update_auto_bt);
        update_auto_cancel_bt = (Button) industry.findViewById(R.id.update_auto_cancel_bt);
        update_auto_edit = (EditText) industry.findViewById(R.id.update_auto_edit);
        update_auto_edit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int editStart = update_auto_edit.getSelectionStart();
                String s_text = update_auto_edit.getText().toString().substring(start, editStart);
                // Deleting rejected text fires the watcher again with nothing inserted; the empty
                // s_text is skipped here, so the check does not run twice.
                if (!s_text.equals("")) {
                    switch (flag) {
                        case 0:
                            // 验证禁止输入符号
                            if (!CommonUtil.getInstance().asciiJudge(s_text, 1)) {
                                Toast.makeText(settingInformationActivity, "禁止输入异常字符!", Toast.LENGTH_SHORT).show();
                                update_auto_edit.getText().delete(start, editStart);
                            }
                            break;
                        case 1:
                            // 验证禁止输入符号
                            if (!lengthChar(s_text)) {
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
        // Nickname input is capped at 10 characters and signature input at 30, with a hint set for
        // each mode.
        switch (flag) {
            case 0:
                update_auto_edit.setHint(settingInformationActivity.getResources().getString(R.string.update_nickname));
                update_auto_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 1:
                update_auto_edit.setHint(settingInformationActivity.getResources().getString(R.string.update_autograph));
                update_auto_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
        }

        // Confirm and cancel go through MyListener, which reads the outer flag field to decide
        // which label to update.
        update_auto_bt.setOnClickListener(myListener);
        update_auto_cancel_bt.setOnClickListener(myListener);
    }

    /**
     * 判断字符串是否只包含ASCII字符或汉字
     */
    private boolean lengthChar(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(s.charAt(i))) {
                if (!CommonUtil.getInstance().chineseString(s.charAt(i) + "")) {
                    return false;
                }
            }
        }
        return true;
    }

    // Wires the avatar panel's camera, album and cancel buttons to MyListener.
    private void photo() {
        LinearLayout album_alpha = (LinearLayout) industry.findViewById(R.id.album_alpha);
        camera_bt = (Button) industry.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) industry.findViewById(R.id.photo_cancel_bt);

        camera_bt.setOnClickListener(myListener);
        photo_album_bt.setOnClickListener(myListener);
        photo_cancel_bt.setOnClickListener(myListener);
        // album_alpha also gets MyListener, but no case in onClick matches its id, so a tap on it
        // has no effect.
        album_alpha.setOnClickListener(myListener);
    }

    // Posts to the UI thread so the upload result can be reported from any thread. On result 1 it
    // shows the oval bitmap stored in PHOTO_IV, which captureImage or returnBitmap set before the
    // upload; any other result shows a failure toast.
    public void uploadFace(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    // 提示
                    CommonUtil.getInstance().promptInfo(photo_iv, settingInformationActivity, "头像上传成功！");
                    photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
                } else {
                    Toast.makeText(settingInformationActivity, "头像上传失败。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // One click handler for every button and row on the screen, switching on the view id.
    class MyListener implements View.OnClickListener {
        /**
         * 点击事件的切换
         */
        @Override
        @SuppressWarnings("unused")
        public void onClick(View v) {
            switch (v.getId()) {
                // Empty input leaves the current label unchanged; in both modes the panel is
                // removed, flag returns to -1 and the soft keyboard is hidden.
                case R.id.update_auto_bt:// 确认修改

                    String auto_str = update_auto_edit.getText().toString();
                    switch (flag) {
                        case 0:
                            if (!auto_str.equals("")) {
                                setting_nickname.setText(auto_str);
                            }
                            break;
                        case 1:
                            if (!auto_str.equals("")) {
                                setting_autograph.setText(auto_str);
                            }
                            break;
                    }
                    setting_update_layout.removeAllViews();
                    flag = -1;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(update_auto_bt.getWindowToken(), 0);
                    break;
                case R.id.update_auto_cancel_bt:// 取消修改
                    setting_update_layout.removeAllViews();
                    flag = -1;
                    InputMethodManager imm_c = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm_c.hideSoftInputFromWindow(update_auto_cancel_bt.getWindowToken(), 0);
                    break;
                // Each panel-opening case inflates a fresh layout into industry, replaces whatever
                // panel is open, wires it and records the panel in flag (2 for the avatar panel).
                case R.id.face_layout:// 头像
                    industry = inflater.inflate(R.layout.update_photo, null);
                    setting_update_layout.removeAllViews();
                    setting_update_layout.addView(industry, layoutParams);
                    photo();
                    flag = 2;
                    break;
                case R.id.main_header_back:// return
                    finish();
                    break;
                case R.id.nickname_layout:// 修改昵称
                    industry = inflater.inflate(R.layout.update_autograph, null);
                    setting_update_layout.removeAllViews();
                    setting_update_layout.addView(industry, layoutParams);
                    autograph(0);
                    flag = 0;
                    break;
                case R.id.autograph_layout:// 修改签名
                    industry = inflater.inflate(R.layout.update_autograph, null);
                    setting_update_layout.removeAllViews();
                    setting_update_layout.addView(industry, layoutParams);
                    autograph(1);
                    flag = 1;
                    break;
                // Toggles between the two sex states, changing the icons, the label and the
                // background together; nothing is sent until save.
                case R.id.sex_tv:// 性别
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
                // Save checks run in order: city, then school, then by identity. A student needs a
                // grade and a class before sendDate(1). A teacher with no rows only sends
                // setMybaseInfoRequest and returns. Any other identity value does nothing.
                case R.id.txt_save:
                    // 保存
                    if (TextUtils.isEmpty(school_city_value)) {
                        CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择地区");
                        break;
                    }
                    if (TextUtils.isEmpty(school_school_value)) {
                        CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择学校");
                        break;
                    }
                    switch (school_identity_value) {
                        case 1:
                            if (school_grade_value == 0) {
                                CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择年级");
                                break;
                            }
                            if (TextUtils.isEmpty(school_class_value)) {
                                CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择班级");
                                break;
                            }
                            sendDate(1);
                            break;
                        case 2:
                            if (viewList.size() == 0) {
                                setMybaseInfoRequest();
                                return;
                            }
                            //提交教师数据
                            String schoolId = String.valueOf(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
                            boolean forSchoolRole = false;
                            // forSchoolRole is true when the chosen school differs from the
                            // teacher's current server school, which selects the enter-school
                            // request instead of the set-teach-info request.
                            if (!school_school_value.equals(schoolId) && TextUtils.isDigitsOnly(school_school_value)) {
                                forSchoolRole = true;
                            }
                            ArrayList<TastModel> arrayList = new ArrayList<>();
                            for (int i = 0; i < viewList.size(); i++) {
                                // Each row becomes one TastModel per class number. Example: grade
                                // "3", subjects "1,3", class values "1,2," split into ["1","2"]
                                // (split drops the trailing empty piece), giving two models for
                                // classes 1 and 2.
                                String[] class_no = class_valueList.get(i).split(",");
                                for (int j = 0; j < class_no.length; j++) {
                                    TastModel tastModel = new TastModel();
                                    tastModel.setSubjectid(subject_valueList.get(i));
                                    tastModel.setSchoolId((forSchoolRole) ? Integer.parseInt(school_school_value) : Integer.parseInt(schoolId));
                                    tastModel.setGrade(Integer.parseInt(grade_valueList.get(i)));
                                    tastModel.setClass_no(Integer.parseInt(class_no[j]));
                                    arrayList.add(tastModel);
                                }
                            }
                            if (forSchoolRole) {
                                isTeacherSetting = true;
                                String loginPhone = MarsControl.getSingleton().LoginRenlelin.getPhone();
                                teacherEnterSchool(Long.parseLong(school_school_value), loginPhone, arrayList);
                            } else if (school_school_value.equals(schoolId) && TextUtils.isDigitsOnly(school_school_value)) {
                                isTeacherSetting = true;
                                teacherSetSchool(Long.parseLong(school_school_value), arrayList);
                            }
                            // The personal-field requests go out after the school request; passing
                            // 2 makes sendDate skip the student class request.
                            sendDate(2);
                            break;
                    }
                    break;
                case R.id.school_area://区域
                    Intent intent_area = new Intent(settingInformationActivity, SettingCityActivity.class);
                    startActivity(intent_area);
                    break;
                case R.id.school_grade:
                    if (TextUtils.isEmpty(school_school_value)) {
                        CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择学校");
                        break;
                    }
                    OverallSituation.schoolDialogSure = new SchoolDialogSure(
                            settingInformationActivity, R.style.dialog, 2, gradeArray, 0);
                    // 点击外部dialog不消失
                    OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.schoolDialogSure.show();
                    break;
                // A student class picker opens only when a grade label is set; the class list
                // comes from schoolClassMap under the grade value as text, such as "3".
                case R.id.school_class:
                    if (TextUtils.isEmpty("" + school_grade_name.getText())) {
                        CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择年级");
                        break;
                    }

                    if (school_identity_value == 1) {
                        String key = school_grade_value + "";
                        OverallSituation.schoolDialogSure = new SchoolDialogSure(
                                settingInformationActivity, R.style.dialog,
                                10, MarsControl.getSingleton().schoolClassMap.get(key));
                        // 点击外部dialog不消失
                        OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                        OverallSituation.schoolDialogSure.show();
                        break;
                    }
                    break;
                // The subject array is picked by grade minus one, so grade 3 reads
                // DrawableArray.SUBJECT_ID[2]; an empty or "不限" grade shows the grade prompt
                // instead.
                case R.id.school_discipline:
                    if (!school_grade_name.getText().toString().equals("不限")
                            && school_grade_name.getText().toString() != null
                            && !school_grade_name.getText().toString().equals("")) {
                        OverallSituation.schoolDialogSure = new SchoolDialogSure(
                                settingInformationActivity, R.style.dialog, 9,
                                getResources().getStringArray(DrawableArray.SUBJECT_ID[school_grade_value - 1]), 0);
                        // 点击外部dialog不消失
                        OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                        OverallSituation.schoolDialogSure.show();
                        break;
                    }
                    CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择年级");
                    break;
                // The identity picker opens only while no identity is set (value 0).
                case R.id.school_identity:
                    if (school_identity_value == 0) {
                        OverallSituation.schoolDialogSure = new SchoolDialogSure(
                                settingInformationActivity, R.style.dialog, 8,
                                identityArray);
                        // 点击外部dialog不消失
                        OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                        OverallSituation.schoolDialogSure.show();
                    }
                    break;
                case R.id.school_school:// 更换学校
                    // The city value must be digits and greater than 1, so "", "0" or "1" show the
                    // region prompt; after that a non-empty school list is required before the
                    // school picker opens.
                    if (!TextUtils.isDigitsOnly(school_city_value) || Integer.parseInt(school_city_value) <= 1) {
                        CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择所属城市区域");
                        break;
                    }
                    if (mSchools != null && mSchools.size() > 0) {
                        Intent intent_city = new Intent(settingInformationActivity, SettingSchoolActivity.class);
                        startActivity(intent_city);
                        break;
                    }
                    CommonUtil.getInstance().promptInfo(school_school,
                            settingInformationActivity, "当前学校未开通");
                    break;
                case R.id.add_msg:
                    // The add screen uses request code 110, the same code that onActivityResult
                    // handles for teacher rows.
                    if (school_school_value.equals("0")) {
                        CommonUtil.getInstance().promptInfo(school_school, settingInformationActivity, "请先选择学校");
                        break;
                    }
                    Intent intent_msg = new Intent(settingInformationActivity, SettingTeachingActivity.class);
                    startActivityForResult(intent_msg, 110);
                    break;
                case R.id.update_cancel_bt:// cancel
                    setting_update_layout.removeAllViews();
                    flag = -1;
                    break;
                // Starts the camera screen with type 4; captureImage receives the photo path
                // afterwards.
                case R.id.camera_bt:// 头像
                    // 进入调用拍照程序
                    Intent intent2 = new Intent(
                            settingInformationActivity,
                            CameraActivity.class);
                    intent2.putExtra("type", 4);
                    startActivity(intent2);
                    break;
                // Video is switched off for the shared album screen before the photo selector is
                // opened.
                case R.id.photo_album_bt:// 头像
                    OverallSituation.AlbumShowVideo = false;
                    // 调用相册选择
                    CommonUtils.launchActivityForResult(settingInformationActivity, PhotoSelectorActivity.class, 110, 4);
                    break;
                case R.id.photo_cancel_bt:// cancel
                    setting_update_layout.removeAllViews();
                    flag = -1;
                    break;
            }
        }

    }

    // Builds the oval avatar from the file at path, sends the path to be set as the custom face,
    // and closes the panel. If the file cannot be decoded, BitmapFactory.decodeFile returns null.
    public void captureImage(String path) {
        OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(
                BitmapFactory.decodeFile(path));
        // 修改个人头像
        Control.getSingleton().lnet.NConnSetMyCustomFace(
                Control.getSingleton().m_handle, path);
        setting_update_layout.removeAllViews();
        flag = -1;
    }

    // The panel is closed before any check, so it closes even when there is no network or too
    // little space.
    public void returnBitmap(String uri){
        setting_update_layout.removeAllViews();
        flag = -1;
        if (Control.getSingleton().isNetworkAvailable(settingInformationActivity)) {
            // The available-size value divided by 1024 twice must be above 100 before the image is
            // processed.
            long ss = (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024);
            if (ss > 100) {
                int degree = BitmapUtil.getInstance().rotate(uri);
                // A non-zero rotation from the file's metadata is applied to the 300×300 scaled
                // bitmap; at 0 the scaled bitmap is used as is.
                if (degree == 0) {
                    myBitMap = BitmapUtil.getInstance().convertToBitmap(uri,
                            300, 300);
                } else {
                    myBitMap = BitmapUtil.getInstance().rotaingImageView(degree,
                            BitmapUtil.getInstance().convertToBitmap(
                                    uri, 300, 300));
                }
                // 获取圆形头像
                OverallSituation.PHOTO_IV = CommonUtil.getInstance()
                        .toOvalBitmap(myBitMap);
                // 设置文件保存路径
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateName = dateFormat.format(Calendar.getInstance().getTime());
                Log.e("yang", "dateName:" + dateName);
                String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/.face/" + dateName + ".png";
                BitmapUtil.getInstance().fileImage(myBitMap, filename, 12);
            } else {
                Toast.makeText(settingInformationActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
        }
    }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			 if(flag!=-1){
				 setting_update_layout.removeAllViews();
					flag = -1;
				 return true;
			 }
			switch (school_identity_value) {
			case 1:
				if(isSchoolInfoSettingSuccess){
					
				}
				break;
			case 2:
				if(isSchoolInfoSettingSuccess){
					long schoolId = MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
					MarsControl.getSingleton().searchSchoolClassRequest(schoolId);
				}
				break;
			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		 }
		return super.onKeyDown(keyCode, event);
	 }

    
    
    
    @Override
	protected void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	OverallSituation.contextList.remove(this);
    	settingInformationActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

    // Clears the six row lists, viewList and the row views together so their indexes stay aligned.
    private void viewClear() {
        grade_nameList.clear();
        grade_valueList.clear();
        subject_nameList.clear();
        subject_valueList.clear();
        class_nameList.clear();
        class_valueList.clear();
        viewList.clear();
        add_setting.removeAllViews();
    }

    // The six lists are parallel: index i in each describes one teacher row. The class lists hold
    // comma-terminated text such as "1班,2班," and "1,2,".
    ArrayList<String> grade_nameList = new ArrayList<String>();
    ArrayList<String> grade_valueList = new ArrayList<String>();
    ArrayList<String> subject_nameList = new ArrayList<String>();
    ArrayList<String> subject_valueList = new ArrayList<String>();
    ArrayList<String> class_nameList = new ArrayList<String>();
    ArrayList<String> class_valueList = new ArrayList<String>();
    // Index of the row opened for editing in SettingTeachingActivity, or -1 when the next result
    // adds a new row.
    private int updataId = -1;
    // Row views in display order; an index here matches the same index in every list.
    ArrayList<View> viewList = new ArrayList<View>();

    @SuppressLint("InflateParams")
    private void settingData() {
        Log.e("dahui", "------------4444444444444444--------------");
        View view = inflater.inflate(R.layout.setting_item, null);
        viewList.add(view);
        RelativeLayout add_item = (RelativeLayout) view.findViewById(R.id.add_item);
        viewUpdata(view, viewList.indexOf(view));
        add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when the row is clicked, not captured when it is created,
                // so deleting an earlier row does not leave it pointing at the wrong entry.
                updataId = viewList.indexOf(view);
                Intent intent = new Intent(settingInformationActivity, SettingTeachingActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("class_name", class_nameList.get(updataId));
                intent.putExtra("class_value", class_valueList.get(updataId));
                intent.putExtra("grade_name", grade_nameList.get(updataId));
                intent.putExtra("grade_value", grade_valueList.get(updataId));
                intent.putExtra("subject_name", subject_nameList.get(updataId));
                intent.putExtra("subject_value", subject_valueList.get(updataId));
                startActivityForResult(intent, 110);
            }
        });
        add_setting.addView(view, layoutParams);
    }

    // Row text is "<grade>   <subjects>" on one line and the comma-separated class names on the
    // other, read from index id of the lists.
    private void viewUpdata(View view, int id) {
        TextView add_item_grade = (TextView) view.findViewById(R.id.add_item_grade);
        TextView add_item_class = (TextView) view.findViewById(R.id.add_item_class);
        add_item_grade.setText(grade_nameList.get(id) + "   " + subject_nameList.get(id));
        add_item_class.setText(class_nameList.get(id));
    }

    public boolean schoolInfo = false;
    private int del = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            if (data != null && data.getExtras() != null) {
                schoolInfo = true;
                del = data.getIntExtra("del", 0);
                Log.e("dahui", "------------1111111111--------------");
                if (del == 1) {
                    add_setting.removeView(viewList.get(updataId));
                    class_nameList.remove(updataId);
                    class_valueList.remove(updataId);
                    grade_nameList.remove(updataId);
                    grade_valueList.remove(updataId);
                    subject_nameList.remove(updataId);
                    subject_valueList.remove(updataId);
                    viewList.remove(updataId);
                    updataId = -1;
                } else {
                    if (updataId > -1) {
                        Log.e("dahui", "------------22222222222222222--------------");
                        class_valueList.set(updataId, data.getStringExtra("class_value"));
                        class_nameList.set(updataId, data.getStringExtra("class_name"));
                        grade_nameList.set(updataId, data.getStringExtra("grade_name"));
                        grade_valueList.set(updataId, data.getStringExtra("grade_value"));
                        subject_nameList.set(updataId, data.getStringExtra("subject_name"));
                        subject_valueList.set(updataId, data.getStringExtra("subject_value"));
                        viewUpdata(viewList.get(updataId), updataId);
                        updataId = -1;
                    } else {
                        Log.e("dahui", "------------33333333333333333--------------");
                        String grade_value = data.getStringExtra("grade_value");
                        String class_value = data.getStringExtra("class_value");
                        String sub_value = data.getStringExtra("subject_value");

                        // New-row check: the first row is always added. When the grade matches,
                        // the result is added only if its class or subject value differs; a
                        // different grade is added once the last row is reached. Example: with one
                        // row (grade "3", class "1,", subjects "2"), the same values add nothing,
                        // while grade "4" adds a row.
                        if (grade_valueList.isEmpty()) {
                            combineView(data);
                        } else {
                            for (int u = 0; u < grade_valueList.size(); u++) {
                                if (grade_value.equals(grade_valueList.get(u))) {
                                    if (!class_value.equals(class_valueList.get(u)) || !sub_value.equals(subject_valueList.get(u))) {
                                        combineView(data);
                                        break;
                                    }
                                } else {
                                    if (u == (grade_valueList.size() - 1)) {
                                        combineView(data);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // All six values are appended before settingData, which redraws the new view from the last
    // index.
    private void combineView(Intent data) {
        class_valueList.add(data.getStringExtra("class_value"));
        class_nameList.add(data.getStringExtra("class_name"));
        grade_nameList.add(data.getStringExtra("grade_name"));
        grade_valueList.add(data.getStringExtra("grade_value"));
        subject_nameList.add(data.getStringExtra("subject_name"));
        subject_valueList.add(data.getStringExtra("subject_value"));
        settingData();
    }


    // Resets the city value to the stored city, then requests its province, district and county
    // with cmd 108; Event case 108 joins their names into the area label.
    public void setCityBelongTO() {
        Log.e("yang", "setCityBelongTO..." + "getCityid :" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());
        //Request
        school_city_value = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid() + "";
        ClientConnIM.GetCityBelongRequest.Builder builder = ClientConnIM.GetCityBelongRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setCityid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());
        byte[] obj = builder.build().toByteArray();
        //nCmdType
        int nCmdType = 1;
        //nCmdId
        int nCmdId = 108;
        //userData
        String userData = "setCityBelongTO";
        int value = MarsWrapple.marsSend(nCmdType, nCmdId, obj, obj.length, userData);
        Log.e("yang", "setCityBelongTO..." + "value:" + value);
    }

    // userData carries the info type as text, which Event case 28 parses back to know which
    // pending flag to clear. Example: flag 5 sends userData "5", and the reply clears
    // isMoodSetting.
    public void setMySomeInfo(int flag, String value) {
        //向服务器发送申请信息
        Log.e("yang", "SetMyInfoItemRequest...");
        //Request
        ClientConnIM.SetMyInfoItemRequest.Builder builder = ClientConnIM.SetMyInfoItemRequest.newBuilder();
        //UserId
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setInfoTypeValue(flag);//设置信息类型。1=名称，2=性别，3=城市，5=个性签名，6=头像
        builder.setValue(value);//设置信息值
        byte[] obj = builder.build().toByteArray();
        //nCmdType
        int nCmdType = 1;
        //nCmdId
        int nCmdId = 28;
        //userData
        String userData = "" + flag;
        int value1 = MarsWrapple.marsSend(nCmdType, nCmdId, obj, obj.length, userData);
        Log.e("yang", "SetMyInfoItemRequest end ,return: " + value1);
    }

    // Used when a teacher saves with no rows. It still sends the enter-school or set-teach-info
    // request with an empty list, chosen by whether the school differs, then sends the whole base
    // profile from the screen with cmd 2.
    private void setMybaseInfoRequest() {
        String schoolId = String.valueOf(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
        boolean forSchoolRole = false;
        if (!school_school_value.equals(schoolId) && TextUtils.isDigitsOnly(school_school_value)) {
            forSchoolRole = true;
        }
        ArrayList<TastModel> get_list = new ArrayList<TastModel>();
        if (forSchoolRole) {
            isTeacherSetting = true;
            String loginPhone = MarsControl.getSingleton().LoginRenlelin.getPhone();
            teacherEnterSchool(Long.parseLong(school_school_value), loginPhone, get_list);
        } else if (school_school_value.equals(schoolId) && TextUtils.isDigitsOnly(school_school_value)) {
            isTeacherSetting = true;
            teacherSetSchool(Long.parseLong(school_school_value), get_list);
        }
        // Raised so that settingFinishEvent waits for the cmd 2 reply, which clears this flag in
        // Event.
        isCityIdSetting = true;
        //Request
        ClientConnIM.SetMyBaseInfoRequest.Builder builder = ClientConnIM.SetMyBaseInfoRequest.newBuilder();
        //userinfo
        ClientConnCommon.UserInfo.Builder bui = ClientConnCommon.UserInfo.newBuilder();
        bui.setCustomFace(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace());
        bui.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        bui.setUsername(setting_nickname.getText().toString());
        bui.setCityid(Integer.parseInt(school_city_value));
        bui.setCustomFaceUrl(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFaceUrl());
        bui.setDefaultFace(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace());
        bui.setMood(setting_autograph.getText().toString());
        // flag_sex 0 is sent as 1 and flag_sex 1 as 2, the same mapping sendDate uses.
        bui.setSexValue((flag_sex == 0) ? 1 : 2);
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setBirthday(MarsControl.getSingleton().LoginRenlelin.getBirthday());
        builder.setUserinfo(bui);
        byte[] obj = builder.build().toByteArray();
        //nCmdType
        int nCmdType = 1;
        //nCmdId
        int nCmdId = 2;
        //userData
        String userData = "setMybaseInfoRequest";
        MarsWrapple.marsSend(nCmdType, nCmdId, obj, obj.length, userData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo event) {
        if (event.cls.equals(SettingInformationActivity.class)) {
            switch (event.cmd) {
                case 10:
                    Log.e("yang", "you tell me why  school userData :" + event.userData);
                    // Only replies tagged "school" by getSchoolList replace mSchools.
                    if ("school".equals(event.userData)) {
                        ClientConnSchool.SearchSchoolResponse obj = (ClientConnSchool.SearchSchoolResponse) event.obj;
                        mSchools = obj.getListList();
                        Log.e("yang", "you tell me why  school szie :" + obj.getListCount());
                    }
                    break;
                case 28:
                    Log.e("yang", "you tell me why  设置自己的某项个人信息 :");
                    ClientConnIM.SetMyInfoItemResponse obj = (ClientConnIM.SetMyInfoItemResponse) event.obj;
                    // The info type comes back from setMySomeInfo's userData; types 1, 2, 3 and 5
                    // each clear their own pending flag before the finish check.
                    int flag = Integer.parseInt(event.userData);
                    switch (flag) {
                        case 1:
                            isNameSetting = false;
                            infoResultState(obj.getResultValue(), "昵称设置失败");
                            settingFinishEvent();
                            break;
                        case 2:
                            isSexSetting = false;
                            infoResultState(obj.getResultValue(), "性别设置失败");
                            settingFinishEvent();
                            break;
                        case 3:
                            isCityIdSetting = false;
                            infoResultState(obj.getResultValue(), "城市设置失败");
                            settingFinishEvent();
                            break;
                        case 4:
                            break;
                        case 5:
                            isMoodSetting = false;
                            infoResultState(obj.getResultValue(), "签名设置失败");
                            settingFinishEvent();
                            break;
                        // The avatar reply has no pending flag; it reports failures and then
                        // reloads the user's info.
                        case 6:
                            infoResultState(obj.getResultValue(), "头像设置失败");
                            MarsControl.getSingleton().getMyInfo();
                            break;
                    }
                    break;
                case 108:
                    ClientConnIM.GetCityBelongResponse obj1 = (ClientConnIM.GetCityBelongResponse) event.obj;
                    if (obj1 != null) {
                        // The area label joins the three parent names with no separator; if all
                        // are empty the prompt is shown.
                        String appendCityName = obj1.getBelongProvince().getCityname() + obj1.getBelongDistrict().getCityname() + obj1.getBelongCounty().getCityname();
                        if (!TextUtils.isEmpty(appendCityName)) {
                            school_area_name.setText(appendCityName + " ");
                        } else {
                            school_area_name.setText("请选择省市区 ");
                        }
                    }
                    break;
                case 3:
                    ClientConnSchool.StudentEnterSchoolClassResponse obj2 = (ClientConnSchool.StudentEnterSchoolClassResponse) event.obj;
                    // Each school reply re-enables the save button whatever its result.
                    txt_save.setEnabled(true);
                    // Results 1 and 2 count as success; 0, 3, 4 and 5 mark failure with a toast,
                    // and any other value keeps the previous success flag.
                    switch (obj2.getResultValue()) {
                        case 0:
                            isSchoolInfoSettingSuccess = false;
                            Toast.makeText(this, "调用失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:// 成功
                            isSchoolInfoSettingSuccess = true;
                            break;
                        case 2:// 成功
                            isSchoolInfoSettingSuccess = true;
                            break;
                        case 3:
                            isSchoolInfoSettingSuccess = false;
                            Toast.makeText(this, "班级不存在", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            isSchoolInfoSettingSuccess = false;
                            Toast.makeText(this, "业务服务出错", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            isSchoolInfoSettingSuccess = false;
                            Toast.makeText(this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    settingFinishEvent();
                    break;
                case 4:
                    txt_save.setEnabled(true);
                    ClientConnSchool.TeacherEnterSchoolClassResponse obj5 = (ClientConnSchool.TeacherEnterSchoolClassResponse) event.obj;
                    teachClassResultState(obj5.getResultValue());
                    break;
                case 5:
                    txt_save.setEnabled(true);
                    ClientConnSchool.TeacherSetTeachInfoResponse obj6 = (ClientConnSchool.TeacherSetTeachInfoResponse) event.obj;
                    teachClassResultState(obj6.getResultValue());
                    break;
                case 2:
                    ClientConnIM.SetMyBaseInfoResponse obj7 = (ClientConnIM.SetMyBaseInfoResponse) event.obj;
                    // Clears the flag that setMybaseInfoRequest raised, so the finish check can
                    // proceed.
                    isCityIdSetting = false;
                    infoResultState(obj7.getResultValue(), "设置失败");
                    settingFinishEvent();
                    break;
            }
        }
    }

    // Result 1 is silent; 0, 2 and 3 show a toast that ends with the item-specific text s; any
    // other value shows nothing.
    private void infoResultState(int resultValue, String s) {
        switch (resultValue) {
            case 0:
                Toast.makeText(this, "服务调用失败—>" + s, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                break;
            case 2:
                Toast.makeText(this, "业务服务出错—>" + s, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "传入数据格式错误或不合法—>" + s, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // Same mapping as the student reply except that 3 reports a missing school; the finish check
    // runs after every teacher reply.
    private void teachClassResultState(int resultValue) {
        switch (resultValue) {
            case 0:
                isSchoolInfoSettingSuccess = false;
                Toast.makeText(this, "调用失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                isSchoolInfoSettingSuccess = true;
                break;
            case 2:
                isSchoolInfoSettingSuccess = true;
                break;
            case 3:
                isSchoolInfoSettingSuccess = false;
                Toast.makeText(this, "学校不存在", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                isSchoolInfoSettingSuccess = false;
                Toast.makeText(this, "业务服务出错", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                isSchoolInfoSettingSuccess = false;
                Toast.makeText(this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
                break;
        }
        settingFinishEvent();
    }

    // Called after each reply. Nothing happens while a name, mood, city or sex request is pending.
    // When a school request was sent, the screen closes only if it succeeded. Example: a teacher
    // changes name and sex; the name reply waits, and the sex reply then closes the screen only if
    // the teacher reply already succeeded, otherwise that later reply does it.
    private void settingFinishEvent() {
        if (isStudentSetting || isTeacherSetting) {
            if (isNameSetting || isMoodSetting || isCityIdSetting || isSexSetting) {
            } else {
                MarsControl.getSingleton().getMyInfo();
                // A failed school request still reloads the user's info but leaves the screen open
                // so the user can retry.
                if (isSchoolInfoSettingSuccess) {
                    MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
                    MarsControl.getSingleton().getMyGroups("SettingInformationActivity");
                    Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            if (isNameSetting || isMoodSetting || isCityIdSetting || isSexSetting) {

            } else {
                MarsControl.getSingleton().getMyInfo();
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 获取学校列表
     */
    protected void getSchoolList(int cityid, boolean IncSubCity) {
        Log.e("yang", "getCityList...");
        //Request
        ClientConnSchool.SearchSchoolRequest.Builder builder = ClientConnSchool.SearchSchoolRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setCityid(cityid);
        builder.setIncSubCity(IncSubCity);
        byte[] obj = builder.build().toByteArray();
        //nCmdType
        int nCmdType = 2;
        //nCmdId
        int nCmdId = 10;
        String userData = "school";
        MarsWrapple.marsSend(nCmdType, nCmdId, obj, obj.length, userData);
    }

    // Posts to the UI thread. It does nothing while MarsControl has no school info, and an empty
    // school name leaves a blank label.
    public void getSchoolInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MarsControl.getSingleton().myShoolInfo != null) {
                    String schoolName = MarsControl.getSingleton().myShoolInfo.getSchoolInfo().getSchoolName();
                    if (!TextUtils.isEmpty(schoolName)) {
                        school_school_name.setText(schoolName + " ");
                    } else {
                        school_school_name.setText("  ");
                    }
                    Log.e("yang", " getSchoolName:" + MarsControl.getSingleton().myShoolInfo.getSchoolInfo().getSchoolName());
                    Log.e("yang", " getCityid:" + MarsControl.getSingleton().myShoolInfo.getSchoolInfo().getCityid());
                }
            }
        });
    }

    /********
     * 修改班级 要从弹出框返回过来
     *******/
    protected void studentSetSchool(String class_id) {
        Log.e("yang", "studentSetSchool...");
        ClientConnSchool.StudentEnterSchoolClassRequest.Builder builder = ClientConnSchool.StudentEnterSchoolClassRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setClassid(Long.parseLong(class_id));
        byte[] obj = builder.build().toByteArray();
        //nCmdType
        int nCmdType = 2;
        //nCmdId
        int nCmdId = 3;
        String userData = "studentSetSchool";
        MarsWrapple.marsSend(nCmdType, nCmdId, obj, obj.length, userData);
    }

    /*********
     * 教师入校申请 弹出框返回过来
     *******/
    protected void teacherEnterSchool(long schoolid, String phone,
                                      ArrayList<TastModel> get_list) {
        Log.e("yang", "TeacherEnterSchoolRequest...");
        String userName = setting_nickname.getText().toString();
        //Request
        ClientConnSchool.TeacherEnterSchoolRequest.Builder builder = ClientConnSchool.TeacherEnterSchoolRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setSchoolid(schoolid);
        builder.setUsername(userName);
        // flag_sex 1 is sent as 2, and anything else as 1.
        builder.setSexValue((flag_sex == 1) ? 2 : 1);
        builder.setTel(phone);
        //处理tastmodel里学科相同的状况
        ArrayList<TastModel> collect = new ArrayList<TastModel>();
        /*****
         * 合并同一年级同一班级的学科
         ****/
        doWithSubjectIs(get_list, collect);
        for (int i = 0; i < collect.size(); i++) {
            ClientConnSchool.TeachInfo.Builder builder2 = ClientConnSchool.TeachInfo.newBuilder();
            builder2.setSchoolid(collect.get(i).getSchoolId());
            builder2.setSubjectids(collect.get(i).getSubjectid());
            builder2.setGrade(collect.get(i).getGrade());
            builder2.setClassNo(collect.get(i).getClass_no());
            builder.addTeachClass(builder2);
            Log.e("yang", "setSchoolid:" + collect.get(i).getSchoolId() + " setGrade:" + collect.get(i).getGrade()
                    + " setClassNo:" + collect.get(i).getClass_no());
        }
        CommonUtil.getInstance().writeLog("老师申请进入学校(发送入校申请),换学校 TeacherEnterSchoolRequest kCmdTeacherEnterSchool_VALUE: ");
        byte[] obj = builder.build().toByteArray();
        //nCmdType
        int nCmdType = 2;
        //nCmdId
        int nCmdId = 4;
        String userData = "TeacherEnterSchoolRequest";
        MarsWrapple.marsSend(nCmdType, nCmdId, obj, obj.length, userData);
    }

    /**********
     * 教师设置所教班级
     *******/

    protected void teacherSetSchool(long schoolid, ArrayList<TastModel> get_list) {
        Log.e("yang", "teacherSetSchool...");
        //Request
        ClientConnSchool.TeacherSetTeachInfoRequest.Builder builder = ClientConnSchool.TeacherSetTeachInfoRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setSchoolid(schoolid);
        //处理tastmodel里学科相同的状况
        ArrayList<TastModel> collect = new ArrayList<TastModel>();
        /*****
         * 合并同一年级同一班级的学科
         ****/
        doWithSubjectIs(get_list, collect);
        for (int i = 0; i < collect.size(); i++) {
            ClientConnSchool.TeachInfo.Builder builder2 = ClientConnSchool.TeachInfo.newBuilder();
            builder2.setSchoolid(collect.get(i).getSchoolId());
            builder2.setSubjectids(collect.get(i).getSubjectid());
            builder2.setGrade(collect.get(i).getGrade());
            builder2.setClassNo(collect.get(i).getClass_no());
            builder.addTeachClass(builder2);
            Log.e("yang", "getSubjectids:" + builder2.getSubjectids() + " getGrade:" + builder2.getGrade()
                    + " getClassNo:" + builder2.getClassNo());
        }
        CommonUtil.getInstance().writeLog("老师设置所教班级(入校后才能设置，无需申请) teacherSetSchool kCmdTeacherEnterSchool_VALUE: ");
        byte[] obj = builder.build().toByteArray();
        //nCmdType
        int nCmdType = 2;
        //nCmdId
        int nCmdId = 5;
        String userData = "teacherSetSchool";
        MarsWrapple.marsSend(nCmdType, nCmdId, obj, obj.length, userData);
    }

    /*************
     * 合并同一年级同一班级的学科，并去掉被包含的重复项
     *********/
    private void doWithSubjectIs(ArrayList<TastModel> get_list, ArrayList<TastModel> collect) {
        for (int i = 0; i < get_list.size(); i++) {
            TastModel tastModel = new TastModel();
            tastModel.setSubjectid(get_list.get(i).getSubjectid());
            tastModel.setSchoolId(get_list.get(i).getSchoolId());
            tastModel.setGrade(get_list.get(i).getGrade());
            tastModel.setClass_no(get_list.get(i).getClass_no());
            collect.add(tastModel);
            for (int j = 0; j < get_list.size(); j++) {
                if (get_list.get(j).getGrade() == get_list.get(i).getGrade()
                        && get_list.get(j).getClass_no() == get_list.get(i).getClass_no()) {
                    // Example: (grade 3, class 1, "1") and (grade 3, class 1, "2"). i=0 merges to
                    // "2,1," in collect[0] and the second input; i=1 then merges with the first
                    // input "1" into "1,2,".
                    if (!get_list.get(j).getSubjectid().contentEquals(get_list.get(i).getSubjectid())) {
                        String[] exl_sub = get_list.get(j).getSubjectid().split(",");
                        String[] num = get_list.get(i).getSubjectid().split(",");
                        String combineSbj = "";
                        for (int k = 0; k < exl_sub.length; k++) {
                            // Both sides are wrapped in commas, so id "1" is not mistaken as
                            // present inside "11,".
                            if (!("," + combineSbj).contains("," + exl_sub[k] + ",")) {
                                combineSbj += exl_sub[k] + ",";
                            }
                        }
                        for (int k = 0; k < num.length; k++) {
                            if (!("," + combineSbj).contains("," + num[k] + ",")) {
                                combineSbj += num[k] + ",";
                            }
                        }
                        Log.e("yang", "combineSbj:" + combineSbj);
                        collect.get(i).setSubjectid(combineSbj);
                        // The input list is changed too, so later i values see the merged subjects
                        // of earlier entries.
                        get_list.get(j).setSubjectid(combineSbj);
                        break;
                    }
                }
            }
        }

        // Removing through the iterator and breaking at once lets the pass delete while it scans
        // the same list by index.
        Iterator<TastModel> it = collect.iterator();
        while (it.hasNext()) {
            TastModel it_model = it.next();
            for (int i = 0; i < collect.size(); ++i) {
                if (it_model.getGrade() == collect.get(i).getGrade()
                        && it_model.getClass_no() == collect.get(i).getClass_no()) {
                    if (!it_model.getSubjectid().equals(collect.get(i).getSubjectid())) {
                        if (CommonUtil.getInstance().checkSame(it_model.getSubjectid(), collect.get(i).getSubjectid())) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    // Posts to the UI thread. A file that fails to decode leaves the current avatar, but the other
    // screen is still given the saved path.
    public void downloadFinish(String url, String save_to_file, String extra) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("yang", "个人设置头像成功" + " save_to_file:" + save_to_file + " url:" + url);
                Bitmap myBitMap = BitmapFactory.decodeFile(save_to_file);
                if(myBitMap!=null) {
                    // 获取圆形头像
                    OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(myBitMap);
                    photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
                }
                OverallSituation.meInformationActivity.updateFace(save_to_file);
            }
        });
    }

    // After a successful upload (result 1), the avatar is downloaded into the local cache if
    // missing, then its resource id is saved as info type 6.
    public void OnUploadFileFinish(int result, String filename, String file_resid, String extra) {
        Log.e("yang", "filename-----------------" + filename);
        Log.e("yang", "file_resid-----------------" + file_resid);
        // The result is reported before the check, so a failed upload still shows its toast.
        uploadFace(result);
        if (result != 1) {
            return;
        }
        if (!new File(OverallSituation.PATH + file_resid + ".png").exists()) {
            // 下载头像
            String filehttp = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
            // The download address template has its [resourceid] placeholder replaced by the
            // resource id plus ".png".
            filehttp = filehttp.replace("[resourceid]", (file_resid + ".png"));
            Log.e("yang", "resource:" + filehttp);
            OverallSituation.DOWNLOADFILETYPE = 4;
            ClientConnImp.getSingleton().NetDownloadWebFile(filehttp, null, OverallSituation.PATH + file_resid + ".png", 0, "3");
        }
        // The resource id is saved as the user's avatar even when the local copy is still
        // downloading.
        setMySomeInfo(6, file_resid);
    }

    // Describes the chosen file in a small JSON object and starts the upload tagged "3";
    // OnUploadFileFinish receives the result. A JSONException is only logged.
    public void submitFaceInfo(String result) {
        JSONObject object = new JSONObject();
        try {
            object.put("restype", 1);
            object.put("belongtype", 0);
            object.put("belongto", 0);
            object.put("filename", result);
            OverallSituation.UPLOADFILETYPE = 3;
            ClientConnImp.getSingleton().NetUploadFile(object.toString(), "3");
        } catch (JSONException e) {
            Log.e("yang", "upLoadFace JSONException " + e.getMessage());
        }
    }

}
