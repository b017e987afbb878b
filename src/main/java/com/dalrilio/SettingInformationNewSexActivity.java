/*
 * Lets the user choose a sex. The sex extra (default 0) decides which check mark is shown, and
 * tapping a row sends its code to SettingInformationNewActivity's static instance and closes the
 * screen. Code 2 goes with the men row and code 1 with the women row, both for the display and for
 * the value sent back.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.CommonUtil;
import com.fenvavio.R;

public class SettingInformationNewSexActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout main_header,men_Layout,women_Layout;
    private ImageView main_header_back,men_ima,women_ima;
    private TextView main_header_name;
    private int flag_sex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_identity);
        CommonUtil.getInstance().setColor(SettingInformationNewSexActivity.this,getResources().getColor(R.color.font_color_white));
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
        main_header_name=(TextView)main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("设置性别");

        // A missing extra gives 0, which, like any value other than 1 or 2, hides both marks.
        flag_sex=getIntent().getIntExtra("sex",0);

        men_Layout=(RelativeLayout)findViewById(R.id.men_Layout);
        women_Layout=(RelativeLayout) findViewById(R.id.women_Layout);

        men_ima=(ImageView)findViewById(R.id.men_ima);
        women_ima=(ImageView)findViewById(R.id.women_ima);

        men_Layout.setOnClickListener(this);
        women_Layout.setOnClickListener(this);

        // 2 marks the men row and 1 the women row. onClick sends the same codes, so the two
        // mappings must stay in step.
        switch (flag_sex){
            case 2:
                women_ima.setVisibility(View.GONE);
                men_ima.setVisibility(View.VISIBLE);
                break;
            case 1:
                women_ima.setVisibility(View.VISIBLE);
                men_ima.setVisibility(View.GONE);
                break;
            default:
                men_ima.setVisibility(View.GONE);
                women_ima.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the row that is already marked still sends its code and closes the screen.
        switch (v.getId()){
    case R.id.men_Layout:
    SettingInformationNewActivity.settingInformationNewActivity.setSex(2);
        finish();
        break;
        case R.id.women_Layout:
    SettingInformationNewActivity.settingInformationNewActivity.setSex(1);
        finish();
    break;
        }
    }
}
