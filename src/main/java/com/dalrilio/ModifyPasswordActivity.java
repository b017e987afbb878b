/*
 * Lets a logged-in user change their password. Three fields are checked as they are typed, and the
 * confirm button is enabled only while all three are non-empty. A click validates the entries and
 * sends a SetPasswordRequest under command 30 through MarsWrapple. The reply comes back as an
 * EventBusPojo on the main thread, which is why the activity registers with EventBus in onCreate
 * and unregisters in onDestroy. busEvent re-enables the button and maps the result code to a top
 * prompt. On success, MyCallback stores the new password and logs out once that prompt is
 * dismissed.
 */
package com.dalrilio;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText old_password;
    private EditText new_password;
    private EditText new_password2;
    private Button password_ok;
    /**
     * Values captured at the last click; new_pass is read again by MyCallback after the server
     * confirms the change.
     */
    private String old,new_pass,new_pass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(ModifyPasswordActivity.this);
        } else {

            setContentView(R.layout.modify_password);

            // 通知栏字体颜色
            CommonUtil.getInstance().setColor(ModifyPasswordActivity.this, getResources().getColor(R.color.font_color_white));
            RelativeLayout main_header = (RelativeLayout)findViewById(R.id.main_header);//引用通用头部
            ((TextView)main_header.findViewById(R.id.main_header_name)).setText("修改密码");
            ImageView main_header_back = (ImageView)main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModifyPasswordActivity.this.finish();
                }
            });

            old_password = (EditText)findViewById(R.id.old_password);
            new_password = (EditText)findViewById(R.id.new_password);
            new_password2 = (EditText)findViewById(R.id.new_password2);

            // Each watcher passes the change start and a fixed 0 to textwatcher, which inspects
            // only the newly inserted characters.
            old_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textwatcher(old_password, start, 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            new_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textwatcher(new_password, start, 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            new_password2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textwatcher(new_password2, start, 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            password_ok = (Button)findViewById(R.id.password_ok);
            password_ok.setSelected(true);
            // Starts disabled; textwatcher enables it once all three fields hold text.
            password_ok.setEnabled(false);

            password_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    old = old_password.getText().toString();
                    new_pass = new_password.getText().toString();
                    new_pass2 = new_password2.getText().toString();

                    // Re-checks emptiness at click time, which stops a request from being built
                    // from a blank field.
                    if (old.equals("") || new_pass.equals("") || new_pass2.equals("")) {
                        CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "密码不能为空!");
                        return;
                    }
                    // Only the two new entries are format-checked; the old password goes to the
                    // server as typed, which reports a mismatch as result 4.
                    if (!isAlphaNumberic(new_pass) || !isAlphaNumberic(new_pass2)) {
                        CommonUtil.getInstance().hideSoftInput(ModifyPasswordActivity.this);
                        CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "请根据格式设置密码!");
                    } else {
                        if (new_pass.equals(new_pass2)) {
                            // Disabled until busEvent sees the command-30 reply, so repeated taps
                            // cannot send duplicate requests.
                            password_ok.setEnabled(false);
                            setPasswordRequest(old,new_pass);
                        } else {
                            CommonUtil.getInstance().hideSoftInput(ModifyPasswordActivity.this);
                            CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "两次新密码不一致!");
                        }
                    }
                }
            });
        }
    }

    public boolean isAlphaNumberic(String value) {
        // Requires 6 to 20 ASCII letters or digits, and the two lookaheads reject all-digit and
        // all-letter strings. For example, "abc123" passes, while "123456", "abcdef", "abc12" and
        // "abc_123" all fail.
        String rule = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{6,20}$";
        return Pattern.compile(rule).matcher(value).matches();
    }

    private void textwatcher(EditText edit,int beforeTextLength, int a) {
        // The text between the change start and the cursor is what was just typed. Typing "c"
        // after "ab" gives start 2 and cursor 3, so temp is "c". A deletion leaves the cursor at
        // start, so temp is empty and nothing is checked. This relies on the cursor sitting at or
        // after start.
        int lastVisibleItemPosition = edit.getSelectionStart();
        String temp = edit.getText().toString().substring(beforeTextLength, lastVisibleItemPosition);
        if(!temp.equals("")) {
            // Whitespace-only input, or text rejected by asciiJudge, is refused. The prompt is
            // always anchored on old_password, whichever field was edited.
            if(temp.trim().length() == 0 || !CommonUtil.getInstance().asciiJudge(temp, a)) {
                CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "禁止输入异常字符!");
                // Cuts the text back to what preceded the change, which also drops anything after
                // it, then moves the cursor to the end. This setText fires the watcher again.
                edit.setText(edit.getText().toString().substring(0, beforeTextLength));
                Selection.setSelection(edit.getText(), edit.getText().toString().length());
            }
        }

        //动态改变完成按钮的颜色
        if(!old_password.getText().toString().equals("") &&
                !new_password.getText().toString().equals("") &&
                !new_password2.getText().toString().equals("")) {
            // Full opacity marks the enabled state and half opacity the disabled one, so the
            // button's look follows the three-field rule.
            password_ok.setAlpha(1f);
            password_ok.setEnabled(true);
        } else {
            password_ok.setAlpha(0.5f);
            password_ok.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo p) {
        // EventBus delivers every EventBusPojo to each subscriber, so replies are filtered by
        // target class and by command 30, the id used in setPasswordRequest.
        if (p.cls.equals(ModifyPasswordActivity.class)) {
            Log.e("yang","ModifyPasswordActivity i dont know ");
            if(p.cmd == 30) {
                password_ok.setEnabled(true);
                // A failure with no payload is treated as a server error; any other reply is cast
                // to SetPasswordResponse.
                if(p.obj == null && p.mType == EventBusPojo.type.failure) {
                    CommonUtil.getInstance().promptInfoTop(old_password, ModifyPasswordActivity.this, "哎呀，服务器有误",false,null);
                } else {
                    ClientConnIM.SetPasswordResponse res = (ClientConnIM.SetPasswordResponse) p.obj;
                    res.getMsg();
                    int resultValue = res.getResultValue();
                    // 0 means a call error, 1 success, 2 a service error, 3 bad input and 4 a
                    // wrong old password; other codes show nothing.
                    switch (resultValue) {
                        case 0:
                            CommonUtil.getInstance().promptInfoTop(old_password, ModifyPasswordActivity.this, "调用错误",false,null);
                            break;
                        case 1:
                            // Only success passes true and MyCallback, so logout waits until this
                            // prompt closes.
                            CommonUtil.getInstance().promptInfoTop(old_password, ModifyPasswordActivity.this, "修改成功,请重新登录!",true,new MyCallback());
                            break;
                        case 2:
                            CommonUtil.getInstance().promptInfoTop(old_password, ModifyPasswordActivity.this, "业务服务出错",false,null);
                            break;
                        case 3:
                            CommonUtil.getInstance().promptInfoTop(old_password, ModifyPasswordActivity.this, "传入数据格式错误或不合法",false,null);
                            break;
                        case 4:
                            CommonUtil.getInstance().promptInfoTop(old_password, ModifyPasswordActivity.this, "旧密码错误",false,null);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate, which runs on both the
        // logged-in and logged-out paths.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Control.getSingleton().gc();
    }

    /**
     * Finishes the password-change flow after the success prompt closes; it runs only for the
     * events listed below.
     */
    private class MyCallback extends TSnackbar.Callback {
        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // 滑动、超时或被下一个提示替换时退出
            if(event == 0 || event == 2 || event == 4) {
                // These steps depend on TopActivity.topActivity, recentlyActivity1 and the login
                // being set. Any exception is only logged, and finish is then skipped, so the page
                // stays open.
                try {
                    TopActivity.topActivity.notificationManager.cancel(0); //清空通知栏
                    OverallSituation.recentlyActivity1.recentlyList.clear();
                    TopActivity.topActivity.adapter.addUser(String.valueOf(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()), new_pass, 2);//保存新的密码
                    // Logs out only after the new password has been saved through the adapter, so
                    // the saved credential matches the change.
                    MarsWrapple.getSingleton().sendLogoutCmd();
                    ModifyPasswordActivity.this.finish();
                } catch (Exception e) {
                    Log.e("yang", "提示后退出当前页面 ERROR: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Builds the request with the logged-in user id, serialises it to bytes and sends it with
     * command 30. Its reply is handled in busEvent, and the send result is only logged.
     */
    private void setPasswordRequest(String oldPassword, String newPassword) {
        Log.e("yang","setPasswordRequest...");
        ClientConnIM.SetPasswordRequest.Builder builder = ClientConnIM.SetPasswordRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setOldPassword(oldPassword);
        builder.setNewPassword(newPassword);
        ClientConnIM.SetPasswordRequest send = builder.build();
        byte[] b = send.toByteArray();
        Log.e("yang","setPasswordRequest end ,return: " + MarsWrapple.marsSend(1, 30, b, b.length, "setPasswordRequest"));
    }
}
