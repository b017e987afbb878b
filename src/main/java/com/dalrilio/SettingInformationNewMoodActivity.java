/*
 * Edits the personal signature. The current text arrives in the mood extra, and the placeholder
 * 未填写 (not filled in) shows as an empty box. A TextWatcher removes any newly typed run that holds
 * a character failing CommonUtil's ASCII and Chinese checks. Save hands the trimmed text to
 * SettingInformationNewActivity's static instance and closes the screen.
 */
package com.dalrilio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.util.CommonUtil;
import com.fenvavio.R;

public class SettingInformationNewMoodActivity extends BaseActivity implements View.OnClickListener {
   private RelativeLayout main_header;
   private ImageView main_header_back;
   private TextView main_header_name,txt_save;
   private EditText mood_edit;
   private String mood;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_mood);
        CommonUtil.getInstance().setColor(SettingInformationNewMoodActivity.this,getResources().getColor(R.color.font_color_white));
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
        main_header_name.setText("个性签名");

        txt_save=(TextView)findViewById(R.id.txt_save);
        txt_save.setOnClickListener(this);

        mood=getIntent().getStringExtra("mood");

        mood_edit=(EditText)findViewById(R.id.mood_edit);

        // mood must be non-null. The placeholder becomes an empty field so it is never saved back
        // as text.
        if(mood.equals("未填写")){
            mood_edit.setText("");
        }else{
            mood_edit.setText(mood);
        }

        mood_edit.addTextChangedListener(new EditItem());
    }

    class EditItem implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // start is where the change began and the cursor sits after the inserted text, so
            // start to cursor is the new input; typing xy at offset 3 leaves the cursor at 5,
            // giving substring(3,5).
            int selectionStart = mood_edit.getSelectionStart();
            // 获取新输入的文本内容
            String text = mood_edit.getText().toString().substring(start, selectionStart);
            // The delete below fires this method again with the cursor back at start, which gives
            // an empty string here; that is why empty text is skipped rather than checked.
            if(!text.equals("")) {
                boolean isMatch=lengthChar(text);
                if(!isMatch){
                    Toast.makeText(SettingInformationNewMoodActivity.this,"禁止输入非法表情!",Toast.LENGTH_SHORT).show();
                    // The whole inserted run is removed, not just the rejected characters, so a
                    // paste with one bad character is dropped entirely.
                    mood_edit.getText().delete(start, selectionStart);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Returns false at the first character accepted by neither chatasciiString nor chineseString,
     * and true when every character passes; an empty string returns true.
     */
    private boolean lengthChar(String str){
        boolean annotherIs=false;
        for (int i=0;i<str.length();i++){
            if(CommonUtil.getInstance().chatasciiString(str.charAt(i))||CommonUtil.getInstance().chineseString(str.charAt(i)+"")){
            }else{
                return annotherIs;
            }
        }
        annotherIs=true;
        return annotherIs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_save:
       // The trimmed text is sent even when empty, so the signature can be cleared.
       SettingInformationNewActivity.settingInformationNewActivity.setMood(mood_edit.getText().toString().trim());
                 finish();
            break;
            }

    }
}
