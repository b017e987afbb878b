/*
 * Lets a teacher pick a city and a school, then saves both to the server. The activity publishes
 * itself through a static field, so the pickers can call setCity and setSchool and read mSchools.
 * It listens on EventBus from onCreate to onDestroy for replies that fill mSchools and report the
 * result of the city update. The save button stays disabled, with a lighter text colour, until a
 * school is chosen, and choosing a new city clears the school again. When opened with isSchool_num
 * equal to 1, the current city and school are filled in and the school list for that city is
 * requested at once.
 */
package com.dalrilio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.school.util.SchoolDialogSure;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingSchoolInformationActivity extends BaseActivity_2 implements View.OnClickListener {
    /**
     * Set in init and cleared in onDestroy. SettingSchoolActivity reads mSchools and calls
     * setSchool through this field, so that picker depends on this screen still being alive.
     */
    public static SettingSchoolInformationActivity settingSchoolInformationActivity;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout city_layout;
    private RelativeLayout setting_school;
    private TextView setting_city;
    private TextView setting_school_name;
    private TextView txt_save;
    /**
     * Zero means not chosen. A city_value of 0 blocks opening the school picker, and a
     * school_value of 0 goes with a disabled save button.
     */
    private int city_value = 0, school_value = 0;
    /**
     * Empty until a search reply arrives in Event, which replaces the whole list.
     */
    public List<ClientConnSchool.SchoolInfo> mSchools = new ArrayList<ClientConnSchool.SchoolInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_school_informationl);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        // Registered before init so that replies to requests sent from initview can be delivered;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        settingSchoolInformationActivity = this;
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("设置学校");
        initview();
    }

    private void initview() {
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setOnClickListener(this);
        city_layout = (RelativeLayout) findViewById(R.id.city_layout);
        setting_school = (RelativeLayout) findViewById(R.id.setting_school);
        city_layout.setOnClickListener(this);
        setting_school.setOnClickListener(this);
        setting_city = (TextView) findViewById(R.id.setting_city);
        setting_school_name = (TextView) findViewById(R.id.setting_school_name);
        // Prefill mode. The city comes from the logged-in user's profile, the school id from
        // teachSchoolInfoResponse and the school name from the schoolName extra. Save is enabled
        // at once because both values are already set.
        if (getIntent().getIntExtra("isSchool_num", 0) == 1) {
            initProvinceDatas();
            String cityName = getCityNameByCityId(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid() + "", 1);
            setting_city.setText(cityName);
            city_value = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid();
            // Sends the school search for the user's city with sub-cities included. mSchools stays
            // empty until the reply is handled, so opening the school picker before then shows the
            // not-open toast.
            getSchoolList(city_value, true);
            setting_school_name.setText(getIntent().getStringExtra("schoolName"));
            school_value = (int) MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
            txt_save.setTextColor(Color.argb(200, 0, 0, 0));
            txt_save.setEnabled(true);
        } else {
            txt_save.setTextColor(Color.argb(100, 0, 0, 0));
            txt_save.setEnabled(false);
        }

    }


    protected void getSchoolList(int regid, boolean bool){
        Log.e("yang", "getCityList...");
        ClientConnSchool.SearchSchoolRequest.Builder builder =
                ClientConnSchool.SearchSchoolRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setCityid(regid);
        builder.setIncSubCity(bool);

        byte[] b = builder.build().toByteArray();
        // The school string comes back as userData in the reply, and Event checks it before
        // treating a command 10 reply as this search.
        int code = MarsWrapple.marsSend(2, 10, b, b.length, "school");

        Log.e("yang", "getCityList end ,return: " + code);
    }
    public void setMySomeInfo(int infoType, String str) {
        Log.e("yang", "SetMyInfoItemRequest...");
        ClientConnIM.SetMyInfoItemRequest.Builder builder =
                ClientConnIM.SetMyInfoItemRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setInfoTypeValue(infoType);
        builder.setValue(str);

        byte[] b = builder.build().toByteArray();
        // The info type is sent as the userData string so the reply handler can parse it back; a
        // failed reply to a type 3 update shows the city failure message. The profile is requested
        // again right after sending, without waiting for this reply.
        int code = MarsWrapple.marsSend(1, 28, b, b.length, infoType+"");

        Log.e("yang", "SetMyInfoItemRequest end ,return: " + code);
        MarsControl.getSingleton().getMyInfo();
    }
    private void setFinish(){
        new SchoolDialogSure(this, R.style.dialog, 11).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the confirmation dialog instead of closing the screen. Returning
        // false without calling super skips the default key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.main_header_back:

                setFinish();
                break;
            case R.id.city_layout://设置城市
                startActivity(new Intent(this, SettingCityActivity.class));
                break;
            case R.id.setting_school://设置学校
                // Choosing a school needs a city first and a non-empty school list from the
                // server; only then does the picker open.
                if (city_value == 0) {
                    Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
                } else if (mSchools == null || mSchools.size() <= 0) {
                    Toast.makeText(this, "当前学校未开通", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, SettingSchoolActivity.class));
                }
                break;
            case R.id.txt_save://保存
                // Save is disabled first so that repeated taps do not send the requests again. The
                // order is: city update, school subject request through TopActivity.topActivity
                // (which must be non-null), progress dialog, then the enter-school request.
                txt_save.setEnabled(false);
                setMySomeInfo(3, city_value+"");
                TopActivity.topActivity.getSchoolSubject(school_value);
                loading();
                teacherEnterSchool(school_value);
                break;
        }
    }

    private void loading() {
        LoadProgressDialog.createDialog(this);
        LoadProgressDialog.customProgressDialog.setTextName("正在设置学校.");
    }

    /**
     * Dismisses the shared progress dialog if it exists and closes this screen either way.
     */
    public void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        finish();
    }

    /*
老师申请加入学校
 */
    protected void teacherEnterSchool(long schoolid) {
        Log.e("yang", "TeacherEnterSchoolRequest...");
        ClientConnSchool.TeacherEnterSchoolRequest.Builder builder =
                ClientConnSchool.TeacherEnterSchoolRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        // schoolid arrives as the int school_value widened to long.
        builder.setSchoolid(schoolid);

        byte[] b = builder.build().toByteArray();
        MarsWrapple.marsSend(2, 4, b, b.length, "TeacherEnterSchoolRequest");

    }


    private void infoResultState(int resultValue, String string) {
        // 1 means success and stays silent; 0, 2 and 3 show a toast with the given suffix, and any
        // other value is ignored.
        switch (resultValue) {
            case 0:
                Toast.makeText(this, "服务调用失败—>" + string, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                break;
            case 2:
                Toast.makeText(this, "业务服务出错—>" + string, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "传入数据格式错误或不合法—>" + string, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo pojo) {
        // Only events addressed to this class are handled. ThreadMode.MAIN lets the handler show
        // toasts and replace mSchools on the UI thread.
        if (pojo.cls.equals(SettingSchoolInformationActivity.class)) {
            switch (pojo.cmd) {
                case 28:
                    Log.e("yang", "you tell me why  " + "设置自己的某项个人信息 :");
                    ClientConnIM.SetMyInfoItemResponse msg
                            = (ClientConnIM.SetMyInfoItemResponse) pojo.obj;
                    // userData must be numeric here, as setMySomeInfo sends it, or parseInt
                    // throws. Only type 3, the city update, reports errors.
                    if (Integer.parseInt(pojo.userData)==3) {
                        infoResultState(msg.getResultValue(), "地区设置失败");
                    }

                    break;
                case 10:
                    Log.e("yang", "you tell me why  school userData :" + pojo.userData);
                    if("school".equals(pojo.userData)){
                        ClientConnSchool.SearchSchoolResponse msg2
                                = (ClientConnSchool.SearchSchoolResponse) pojo.obj;
                        // Replaces the reference, so a picker that already took the old list keeps
                        // it.
                        mSchools = msg2.getListList();
                        Log.e("yang", "you tell me why  school szie :" + msg2.getListCount());
                    }
                    break;
            }
        }
    }

    /**
     * Called by the school picker. A chosen school completes the form, so save is enabled with the
     * darker text colour.
     */
    public void setSchool(String schoolName, int schoolid) {
        Log.e("dahui", schoolName + "********" + schoolid);
        setting_school_name.setText(schoolName);
        school_value = schoolid;
        txt_save.setTextColor(Color.argb(200, 0, 0, 0));
        txt_save.setEnabled(true);
    }

    /**
     * A new city invalidates the chosen school. The school is reset to 0 and the placeholder text,
     * and save stays disabled until a school is picked again.
     */
    public void setCity(String cityName, int cityid) {
        Log.e("dahui", cityName + "********" + cityid);
        setting_city.setText(cityName);
        city_value = cityid;
        setting_school_name.setText("请选择");
        school_value =0;
        txt_save.setTextColor(Color.argb(100, 0, 0, 0));
        txt_save.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        // Clearing the static reference stops the pickers from reaching this destroyed screen
        // through it.
        settingSchoolInformationActivity=null;
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
