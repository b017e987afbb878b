/*
 * Edits the user's name. The name extra fills the field, and a TextWatcher removes newly typed
 * text holding characters rejected by CommonUtil's ASCII and Chinese checks. After every change,
 * isEndSend shows the clear icon and enables Save only while the trimmed text is non-empty. Save
 * passes the trimmed name to SettingInformationNewActivity's static instance and closes the
 * screen, while the clear icon empties the field.
 */
package com.dalrilio;

import android.graphics.Color;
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

public class SettingInformationNewNameActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout main_header;
    private ImageView main_header_back,name_del;
    private TextView main_header_name,txt_save;
    private EditText name_edit;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_name);
        CommonUtil.getInstance().setColor(SettingInformationNewNameActivity.this,getResources().getColor(R.color.font_color_white));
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
        main_header_name.setText("设置姓名");

        txt_save=(TextView)findViewById(R.id.txt_save);
        txt_save.setOnClickListener(this);

        name=getIntent().getStringExtra("name");

        name_edit=(EditText)findViewById(R.id.name_edit);
        // The text is set before the watcher is attached, so the incoming name is not filtered and
        // does not trigger isEndSend.
        name_edit.setText(name);

        name_del=(ImageView)findViewById(R.id.name_del);
        name_del.setOnClickListener(this);

        name_edit.addTextChangedListener(new EditItem());
    }

    class EditItem implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // start to cursor is the text just inserted; pasting ab at offset 2 leaves the cursor
            // at 4, giving substring(2,4).
            int selectionStart = name_edit.getSelectionStart();
            // 获取新输入的文本内容
            String text = name_edit.getText().toString().substring(start, selectionStart);
            if(!text.equals("")) {
                boolean isMatch=lengthChar(text);
                if(!isMatch){
                    Toast.makeText(SettingInformationNewNameActivity.this,"禁止输入非法表情!",Toast.LENGTH_SHORT).show();
    // Deleting re-enters onTextChanged with the cursor at start, so the substring is empty and the
    // check is skipped on that pass.
    name_edit.getText().delete(start, selectionStart);
            }
            }
            // Runs after any deletion, so the button state matches the final text.
            isEndSend();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * A name of only whitespace counts as empty. Save is then disabled and drawn at alpha 100
     * instead of 200, and the clear icon is hidden.
     */
    private void isEndSend(){
        if(name_edit.getText().toString().trim().length()>0){
            name_del.setVisibility(View.VISIBLE);
            txt_save.setTextColor(Color.argb(200, 0, 0, 0));
            txt_save.setEnabled(true);
        }else{
            name_del.setVisibility(View.GONE);
            txt_save.setTextColor(Color.argb(100,0,0,0));
            txt_save.setEnabled(false);
        }
    }
    /**
     * Returns false at the first character accepted by neither chatasciiString nor chineseString,
     * and true when every character passes.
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
          SettingInformationNewActivity.settingInformationNewActivity.setName(name_edit.getText().toString().trim());
        finish();
          break;

            case R.id.name_del:
               // setText empties the field and fires the watcher, which already calls isEndSend;
               // the calls below then leave Save disabled and the icon hidden.
               name_edit.setText("");
                isEndSend();
                name_del.setVisibility(View.GONE);
                break;
        }
    }
}
