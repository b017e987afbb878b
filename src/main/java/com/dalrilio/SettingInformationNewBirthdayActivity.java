/*
 * Lets the user pick a birth date and, on save, passes it to SettingInformationNewActivity through
 * that class's static instance. The current value comes in the birthday extra, where the text 未填写
 * (not filled in) marks that there is no value. init wires the views, then showTime builds a
 * CustomDatePicker and opens it at once. The picker callback writes the chosen date into birthday,
 * which the layout click reopens with and the save button checks.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.util.CommonUtil;
import com.renlelin.widget.CustomDatePicker;
import com.fenvavio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingInformationNewBirthdayActivity extends BaseActivity {
 private RelativeLayout main_header,birthday_layout;
 private ImageView main_header_back;
 private TextView main_header_name,birthday_num,txt_save;
 private String birthday="";
 private CustomDatePicker customDatePicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_informationl_new_birthday);
        CommonUtil.getInstance().setColor(SettingInformationNewBirthdayActivity.this,getResources().getColor(R.color.font_color_white));
        init();
        super.onCreate(savedInstanceState);
    }
    private void init(){
        main_header=(RelativeLayout)findViewById(R.id.main_header);
        main_header_back=(ImageView)main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        birthday_num=(TextView)findViewById(R.id.birthday_num);

        // birthday must be non-null, since the click handlers, showTime and save all call equals
        // on it.
        birthday=getIntent().getStringExtra("birthday");
        birthday_num.setText(birthday);

        main_header_name=(TextView)main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("出生年月");

        birthday_layout=(RelativeLayout)findViewById(R.id.birthday_layout);
        birthday_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no date yet, the picker opens at the start of the range set in
                // initDatePicker.
                customDatePicker.show(birthday.equals("未填写") ? "1950-01-01" : birthday);
            }
        });

        txt_save=(TextView)findViewById(R.id.txt_save);
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is refused while the placeholder remains, so only a picked or passed-in
                // date reaches setBirthday.
                if(birthday.equals("未填写")){
                    Toast.makeText(SettingInformationNewBirthdayActivity.this, "请先选择出生年月。", Toast.LENGTH_SHORT).show();
                }else{
                    SettingInformationNewActivity.settingInformationNewActivity.setBirthday(birthday);
                    finish();
                }
            }
        });
        showTime();
    }

    private void showTime(){
        // The picker must exist before show is called, so it is built first.
        initDatePicker();
        try {
            Thread.sleep(50);
            if(birthday.equals("未填写")){
                customDatePicker.show("1950-01-01");
            }else{
                customDatePicker.show(birthday);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initDatePicker() {
        // The upper bound is the current time, in the same yyyy-MM-dd HH:mm form as the lower
        // bound passed below.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns date and time separated by a space. Only the yyyy-MM-dd part
                // before the space is kept, since hours and minutes are hidden.
                birthday=time.split(" ")[0];
                birthday_num.setText(birthday);
            }
        }, "1950-01-01 00:00", now);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }
}
