/*
 * Prompts the user to bind a phone number. Its single button opens PhoneBindActity from the stored
 * context, then dismisses the dialog and calls gc on the Control singleton. showPrompt replaces
 * the message and button label with fixed text.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.dalrilio.PhoneBindActity;
import com.fenvavio.R;

public class BindPhoneDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Button btn_bind_phone;
    private TextView dialog_text;
    /**
     * The context is kept because onClick starts an activity from it.
     */
    public BindPhoneDialog(Context context) {
        super(context);
        this.mContext=context;

    }
    public BindPhoneDialog(Context context,int theme) {
        super(context,theme);
        this.mContext=context;

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bind_phone_dialog);
        btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
        dialog_text = (TextView) findViewById(R.id.dialog_text);

        // The button is the only view wired to onClick, so every click opens the bind screen.
        btn_bind_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, PhoneBindActity.class);
        mContext.startActivity(intent);
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dismiss();
        return false;
    }

    public void close()
    {
        dismiss();
        Control.getSingleton().gc();
    }
    /**
     * Must run after onCreate, since the views it changes are looked up there.
     */
    public void showPrompt(String str)
    {
        dialog_text.setText("服务器已连接,如有数据相关操作，请稍后重试");
        btn_bind_phone.setText("知道了，你好烦");

    }
}
