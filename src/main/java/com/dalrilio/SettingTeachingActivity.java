/*
 * Edits one teaching entry made of a subject, a grade and a class, and returns it to the calling
 * screen with result code 110. Each choice is held twice: as a display name in a TextView and as a
 * value string in a field. The values come in through getSubjectId, getGradeId and getClassId,
 * reached through the static settingTeachingActivity reference. Choosing a subject clears grade
 * and class, and choosing a grade clears class, so a later choice never stays paired with an
 * earlier parent choice. With type == 1 the intent prefills all six fields and the delete row is
 * shown; otherwise the delete row is hidden.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.ClassDialogSure;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.TeachingDialogSure;
import com.fenvavio.R;
import com.tencent.mars.xlog.Log;

public class SettingTeachingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    private RelativeLayout add_subject;
    private RelativeLayout add_grade;
    private RelativeLayout add_class;
    private RelativeLayout add_delete;

    private TextView add_subject_name,add_grade_name,add_class_name,add_send;

    /**
     * Values start as empty strings so the emptiness checks in onClick work before anything is
     * chosen.
     */
    private String add_subject_value = "";
    private String add_grade_value = "";
    private String add_class_value = "";

    Intent intent;

    /**
     * Static handle to the current instance, set in onCreate, through which the get...Id methods
     * can be called from outside.
     */
    public static SettingTeachingActivity settingTeachingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(SettingTeachingActivity.this);
        } else {
            OverallSituation.contextList.add(SettingTeachingActivity.this);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting_teaching);

            settingTeachingActivity = SettingTeachingActivity.this;
            CommonUtil.getInstance().setColor(SettingTeachingActivity.this, getResources().getColor(R.color.work));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);

            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("教学信息");

            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            add_send = (TextView) findViewById(R.id.add_send);

            add_subject = (RelativeLayout) findViewById(R.id.add_subject);
            add_grade = (RelativeLayout) findViewById(R.id.add_grade);
            add_class = (RelativeLayout) findViewById(R.id.add_class);
            add_delete = (RelativeLayout) findViewById(R.id.add_delete);

            add_subject_name = (TextView) findViewById(R.id.add_subject_name);
            add_grade_name = (TextView) findViewById(R.id.add_grade_name);
            add_class_name = (TextView) findViewById(R.id.add_class_name);

            add_subject.setOnClickListener(this);
            add_grade.setOnClickListener(this);
            add_class.setOnClickListener(this);
            add_delete.setOnClickListener(this);
            add_send.setOnClickListener(this);

            // Edit mode: values and display names both come from the intent, and the same keys are
            // written back on send.
            if(getIntent().getIntExtra("type", 0)==1){
                add_class_value = getIntent().getStringExtra("class_value");
                System.out.println("111111111111111-------------"+ add_class_value);
                add_grade_value = getIntent().getStringExtra("grade_value");
                add_subject_value = getIntent().getStringExtra("subject_value");

                add_class_name.setText(getIntent().getStringExtra("class_name"));
                add_grade_name.setText(getIntent().getStringExtra("grade_name"));
                add_subject_name.setText(getIntent().getStringExtra("subject_name"));

            }else{
                add_delete.setVisibility(View.GONE);
            }

        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;

        OverallSituation.contextList.remove(SettingTeachingActivity.this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.add_subject:
                // Mode 1 opens the subject dialog; mode 2 below opens the grade dialog and also
                // passes the chosen subject name.
                new TeachingDialogSure(settingTeachingActivity, R.style.dialog,1,"").show();
                break;
            case R.id.add_grade:
                // This check reads the displayed subject name, not add_subject_value.
                if(add_subject_name.getText().toString().equals("")){
                    Toast.makeText(settingTeachingActivity,"请先选择科目。",Toast.LENGTH_SHORT).show();
                    break;
                }
                new TeachingDialogSure(settingTeachingActivity, R.style.dialog,2,add_subject_name.getText().toString()).show();
                break;
            case R.id.add_class:

                // The current class value is split on commas and passed as the preselection; "1,3"
                // gives the array ["1", "3"].
                ClassDialogSure classDialogSure = new ClassDialogSure(settingTeachingActivity, R.style.dialog,
                        getResources().getStringArray(R.array.school_class), add_class_value.split(","));classDialogSure.setCanceledOnTouchOutside(false);
                classDialogSure.show();

                break;
            case R.id.add_delete:
                intent = new Intent();
                // Delete returns the same result code 110 as send, so the caller tells them apart
                // by the "del" extra.
                intent.putExtra("del", 1);
                setResult(110, intent);
                finish();
                break;
            case R.id.add_send:
                // Checks run in the order subject, grade, class, and only the first missing one is
                // reported; the grade value is trimmed, so whitespace alone counts as empty.
                if(TextUtils.isEmpty(add_subject_value)){
                    Toast.makeText(settingTeachingActivity, "请选择科目。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(add_grade_value.trim())){
                    Toast.makeText(settingTeachingActivity, "请选择年级。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(add_class_value)){
                    Toast.makeText(settingTeachingActivity, "请选择班级。", Toast.LENGTH_SHORT).show();
                    return;
                }

                intent = new Intent();

                // Each choice is returned as a value and name pair under the keys that edit mode
                // reads in onCreate.
                intent.putExtra("class_value", add_class_value);
                intent.putExtra("class_name", add_class_name.getText().toString());
                intent.putExtra("grade_value", add_grade_value);
                intent.putExtra("grade_name", add_grade_name.getText().toString());
                intent.putExtra("subject_value", add_subject_value);
                intent.putExtra("subject_name", add_subject_name.getText().toString());

                Log.e("yang","add_class_value:"+add_class_value+" add_grade_value:"+add_grade_value+" add_subject_value:"+add_subject_value);

                setResult(110, intent);

                finish();

                break;
        }
    }

    /**
     * Shows the name without its last character, so "abc," appears as "abc"; name must not be
     * empty. The class value is stored as given.
     */
    public void getClassId(String name,String class_id){
        add_class_name.setText(name.substring(0,name.length()-1));
        add_class_value = class_id;
    }

    /**
     * Clears the class, because a class chosen for the old grade no longer applies.
     */
    public void getGradeId(String name,String grade_id){
        add_grade_name.setText(name);
        add_grade_value = grade_id;
        add_class_name.setText("");
        add_class_value = "";
    }

    /**
     * Clears grade and class, which depend on the subject chosen.
     */
    public void getSubjectId(String name,String subject_id){
        add_subject_name.setText(name);
        add_subject_value = subject_id;
        add_grade_name.setText("");
        add_grade_value = "";
        add_class_name.setText("");
        add_class_value = "";
    }
}
