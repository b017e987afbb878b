/*
 * Asks the user to confirm cancelling the account for a given phone number. The confirm button
 * makes DeleteUserActivity's static instance carry out the deletion, then dismisses and calls gc
 * on the Control singleton. The close icon only dismisses.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.dalrilio.DeleteUserActivity;
import com.fenvavio.R;

public class BindPhoneDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Button btn_bind_phone;
    private TextView dialog_text;
    private String phone;
    private ImageView del;
    public BindPhoneDialog2(Context context) {
        super(context);

    }
    /**
     * This constructor stores the phone number that onCreate writes into the message.
     */
    public BindPhoneDialog2(Context context, int theme,String phone) {
        super(context,theme);
        this.mContext=context;
        this.phone=phone;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bind_phone_dialog2);
        btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
        dialog_text = (TextView) findViewById(R.id.dialog_text);
        // The phone number is inserted into the message once, at creation, so later changes to the
        // field do not show.
        dialog_text.setText("是否要注销 "+phone+" 账号，注销后将无法找回，请谨慎考虑。");
        btn_bind_phone.setOnClickListener(this);
        del = (ImageView) findViewById(R.id.del);
        del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_phone:
                // Requires DeleteUserActivity.deleteUserActivity to be set. If it is null, this
                // line throws before the dialog closes.
                DeleteUserActivity.deleteUserActivity.getExcute();
                close();

                break;
            // The close icon dismisses without calling gc, unlike the confirm path.
            case R.id.del:
                dismiss();
                break;
        }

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
     * Must run after onCreate, since both views are assigned there.
     */
    public void showPrompt(String str)
    {
        dialog_text.setText("服务器已连接,如有数据相关操作，请稍后重试");
        btn_bind_phone.setText("知道了，你好烦");

    }
}
