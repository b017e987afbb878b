/*
 * Runs the screen where the user types a six-digit SMS code for one of four flows picked by the
 * "from" extra. Flows 1 and 2 resend and check the code with blocking calls on ClientConnImp, then
 * open the next screen. Flows 3 and 4 send protobuf requests through MarsWrapple.marsSend; the
 * replies come back later as EventBus events that busEvent handles on the main thread. A Timer
 * runs a 60-second resend cooldown and posts to mhandler, which is the only code that updates the
 * countdown views. Static instance fields let screens close each other, and flow 4 needs
 * PhoneRegisterActivity.phoneRegisterActivity to be non-null.
 */
package com.dalrilio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.androidadvance.topsnackbar.TSnackbar;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles the header back arrow, the resend link, the prompt close icon and the submit
 * button, switching on the view id.
 */
public class PhoneConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * code is the trimmed pin text taken at submit. token starts as the intent extra and is
     * replaced by the token from each successful captcha response. Both are sent with the verify
     * and bind requests.
     */
    private String code, token;
    private PinEntryEditText txt_pin_entry;
    private Button btn_cover, btn_rigister;
    private RelativeLayout rl_prompt;
    private TextView main_header_name, txt_count, txt_phone, txt_reacquire;
    private String phoneNumber;
    public Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * The Timer thread decrements this and mhandler reads it on the main thread to draw the
     * countdown. setTime resets it to 60.
     */
    private int second;
    /**
     * isChangePhoneSuccess is stored by bindMobilePhone so that MyCallbackSucess can read it after
     * the snackbar closes.
     */
    private boolean isOverTime,isChangePhoneSuccess;
    // 1: register, 2: reset password, 3: bind phone, 4: change phone
    private int from;
    /**
     * Replaced by a fresh builder on each showDialog call.
     */
    private AlertDialog.Builder dialog;
    /**
     * Set in onCreate and cleared in onDestroy, so other screens reach this instance only while it
     * is alive.
     */
    public static PhoneConfirmActivity phoneConfirmActivity;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneConfirmActivity = this;
        OverallSituation.contextList.add(this);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_confirm);
        // Registered before any request can be sent, so every 202/203/204 reply reaches busEvent.
        EventBus.getDefault().register(this);
        CommonUtil.getInstance().setColor(PhoneConfirmActivity.this, getResources().getColor(R.color.font_color_white));
        initView();
        setTextChangeListener();
        // Runs last because it uses txt_count and txt_reacquire, which initView sets. The prompt
        // text says a code has already been sent, so the resend link starts in cooldown.
        setTime();
    }

    /**
     * Binds the views and reads the extras. If "from" is missing it defaults to 1. Any value
     * outside 1–4 keeps the title set just below.
     */
    private void initView() {
        RelativeLayout include_main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) include_main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_name = (TextView) include_main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("账号注册");

        btn_cover = (Button) findViewById(R.id.btn_cover);
        btn_cover.setVisibility(View.VISIBLE);
        txt_pin_entry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_reacquire = (TextView) findViewById(R.id.txt_reacquire);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
        ImageView txt_del_2 = (ImageView) findViewById(R.id.txt_del_2);
        btn_rigister = (Button) findViewById(R.id.btn_rigister);
        // Submit stays disabled until the TextWatcher sees exactly six characters.
        btn_rigister.setEnabled(false);
        btn_rigister.setOnClickListener(this);
        txt_reacquire.setOnClickListener(this);
        txt_del_2.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phoneNumber");
            txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信," + "请在10分钟之内完成输入");
            // from picks the title here, the request paths in onClick, the type values in the
            // requests, and where codeEvent goes next.
            from = intent.getIntExtra("from", 1);
            token = intent.getStringExtra("token");
            Log.e("yang","token:"+token);
            switch (from) {
                case 1:
                    main_header_name.setText("账号注册");
                    break;
                case 2:
                    main_header_name.setText("找回密码");
                    break;
                case 3:
                    main_header_name.setText("手机绑定");
                    break;
                case 4:
                    main_header_name.setText("更换手机号码");
                    break;
            }
        }
    }

    private void setTextChangeListener() {
        // This listener only logs. Enabling submit depends entirely on the TextWatcher below.
        txt_pin_entry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                Log.e("yang", "CharSequence:" + str);
            }
        });
        txt_pin_entry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 6 enables submit. For example, typing the sixth digit
                // hides btn_cover and enables submit, and deleting one digit brings back the
                // disabled state.
                if (s.toString().length() == 6) {
                    btn_cover.setVisibility(View.GONE);
                    btn_rigister.setEnabled(true);
                } else {
                    btn_cover.setVisibility(View.VISIBLE);
                    btn_rigister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_reacquire:
                // Disabled right away so repeated taps cannot resend while a request runs.
                // mhandler turns it back on when the cooldown ends.
                txt_reacquire.setEnabled(false);
                switch (from) {
                    case 1:
                        // NetGetCaptcha returns its result right away. 1 means the code was sent,
                        // so the prompt text and cooldown restart. 2 and 3 show error prompts. Any
                        // other value shows nothing.
                        int result1 = ClientConnImp.getSingleton().NetGetCaptcha(phoneNumber, 1);
                        switch (result1) {
                            case 1:
                                txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信," + "请在10分钟之内完成输入");
                                setTime();
                                break;
                            case 2:
                                CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "短信条数超限，请24小时后再试");
                                break;
                            case 3:
                                CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码获取失败");
                                break;
                        }
                        btn_rigister.setEnabled(true);
                        break;
                    case 2:
                        int result = ClientConnImp.getSingleton().NetGetCaptcha(phoneNumber, 2);
                        switch (result) {
                            case 1:
                                txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信," + "请在10分钟之内完成输入");
                                setTime();
                                break;
                            case 2:
                                CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "短信条数超限，请24小时后再试");
                                break;
                            case 3:
                                CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码获取失败");
                                break;
                        }
                        btn_rigister.setEnabled(true);
                        break;
                    case 3:
                        // Flows 3 and 4 resend without blocking. The reply arrives as cmd 202 in
                        // busEvent, which stores the new token and restarts the cooldown.
                        getPhoneCaptchaRequest(phoneNumber);
                        break;
                    case 4:
                        if (PhoneRegisterActivity.phoneRegisterActivity.bindPhoneReturn==2) {
                            getPhoneCaptchaRequest(phoneNumber);
                        }else {
                            getPhoneCaptchaRequest(phoneNumber);
                        }
                        break;
                }
                break;
            case R.id.txt_del_2:
                rl_prompt.setVisibility(View.GONE);
                break;
            case R.id.btn_rigister:
                // Disabled while the code is checked. busEvent enables it again when a 202/203/204
                // reply arrives.
                btn_rigister.setEnabled(false);
                code = txt_pin_entry.getText().toString().trim();
                switch (from) {
                    case 1:
                        // NetSendCaptcha blocks and returns a boolean. On true, codeEvent opens
                        // the next screen with this number and code.
                        if (ClientConnImp.getSingleton().NetSendCaptcha(phoneNumber, code)) {
                            codeEvent(true,"");
                        } else {
                            CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码错误");
                        }
                        break;
                    case 2:
                        if (ClientConnImp.getSingleton().NetSendCaptcha(phoneNumber, code)) {
                            codeEvent(true,"");
                        } else {
                            CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码错误");
                        }
                        break;
                    case 3:
                        // The verify reply comes back later as cmd 203, and busEvent passes a
                        // success on to codeEvent.
                        verifyPhoneCaptchaRequest();
                        break;
                    case 4:
                        if (PhoneRegisterActivity.phoneRegisterActivity.bindPhoneReturn==2) {
                            verifyPhoneCaptchaRequest();
                        }else {
                            verifyPhoneCaptchaRequest();
                        }
                        break;
                }
                break;
            case R.id.main_header_back:
                // The back arrow and the hardware back key both lead to the same confirm dialog.
                // The second argument of showDialog is never read.
                showDialog("是否终止此次操作",0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister here to match the register call in onCreate. The timer is cancelled here.
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops queued countdown messages so none of them touch views after the activity is
        // destroyed.
        mhandler.removeCallbacksAndMessages(null);
        // Cleared so that nothing reaches this destroyed activity through the static field.
        phoneConfirmActivity = null;
        OverallSituation.contextList.remove(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held key opens the dialog. Returning
        // true consumes the key, so back does not close the screen directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showDialog("是否终止此次操作",0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Restarts the cooldown. The Timer is reused, and any earlier task is cancelled, so only one
     * task decrements second.
     */
    private void setTime() {
        // Reset before scheduling, because the first run happens at once and decrements straight
        // away.
        second = 60;
        txt_count.setVisibility(View.VISIBLE);
        txt_reacquire.setTextColor(getResources().getColor(R.color.city));
        txt_reacquire.setEnabled(false);
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the UI is only touched through mhandler on the main
                // thread. After the count ends, message 2 keeps being sent every second, because
                // the task is only cancelled in onDestroy.
                second--;
                if (second >= 0) {
                    mhandler.obtainMessage(1).sendToTarget();
                } else {
                    mhandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        // First run with no delay, then every 1000 ms. Trace: run 1 sets second to 59 and shows
        // "(59s)". Run 60 shows "(0s)". Run 61 sets it to -1 and sends message 2, which enables
        // resend. Resending with 30 s left cancels the old task and counts down from 60 again.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Builds a new confirm dialog with a centred custom title. Confirm closes this screen, and in
     * flow 4 it also closes the PhoneRegisterActivity instance. Cancel only dismisses the dialog.
     */
    protected void showDialog(String hint,int type) {
            dialog = new AlertDialog.Builder(PhoneConfirmActivity.this);
            TextView view = new TextView(PhoneConfirmActivity.this);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setPadding(0, 40, 0, 0);
            view.setTextColor(ContextCompat.getColor(PhoneConfirmActivity.this, R.color.font_color_black));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            view.setText(hint);
            dialog.setCustomTitle(view);
            dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (from==4) {
                        // Flow 4 is the only case that closes the previous screen. It calls it
                        // without a null check, so that screen must still be alive.
                        PhoneRegisterActivity.phoneRegisterActivity.finish();
                    }
                    finish();
                }
            });
            dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
    }

    /**
     * It is created with the activity on the main thread, so handleMessage runs on the main
     * looper. This is the only safe place for the Timer's ticks to change views.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Shows the value of second at the time the message is handled, not when it
                    // was posted.
                    txt_count.setText("(" + second + "s)");
                    break;
                case 2:
                    txt_count.setVisibility(View.GONE);
                    // Message 2 ends the cooldown: it hides the count, recolours the resend link
                    // and enables it.
                    txt_reacquire.setTextColor(getResources().getColor(R.color.work));
                    txt_reacquire.setEnabled(true);
                    break;
            }
        }
    };
    /**
     * Called after a successful check, whether the check was blocking or asynchronous. Flow 1
     * passes the code under "code" and flow 2 under "check_code". Flow 3 binds the number at once.
     * The second argument is not read.
     */
    public void codeEvent(boolean success,String abc) {
        if (success) {
            switch (from) {
                case 1:
                    Intent intent = new Intent(PhoneConfirmActivity.this, PhoneIdentityActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    break;
                case 2:
                    Intent intent1 = new Intent(PhoneConfirmActivity.this, ResetPasswordActivity.class);
                    intent1.putExtra("phoneNumber", phoneNumber);
                    intent1.putExtra("check_code", code);
                    startActivity(intent1);
                    break;
                case 3:
                    setBindedPhoneRequest();
                    break;
                case 4:
                    // If PhoneRegisterActivity.bindPhoneReturn is 0, this pass only verifies a
                    // number. It clears that screen's phone field, sets the value to 2 so the next
                    // pass through here binds, and returns to that screen. Any nonzero value sends
                    // the bind request.
                    if (PhoneRegisterActivity.phoneRegisterActivity.bindPhoneReturn!=0) {
                        setBindedPhoneRequest();
                    }else {
                        PhoneRegisterActivity.phoneRegisterActivity.et_phone.setText("");
                        PhoneRegisterActivity.phoneRegisterActivity.bindPhoneReturn=2;
                        PhoneRegisterActivity.phoneRegisterActivity.et_phone.setHint("请输入新的手机号码");
                        finish();
                    }
                    break;
            }
        } else {
            Toast.makeText(PhoneConfirmActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Handles a successful 202 reply. It stores the new token for the later verify and bind
     * requests, rewrites the prompt and restarts the cooldown.
     */
    public void getTokenEvent(boolean success, String token,String msg) {
        if (success) {
            this.token=token;
            txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信," + "请在10分钟之内完成输入");
            setTime();
        } else {
            Toast.makeText(PhoneConfirmActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the outcome for MyCallbackSucess and updates phoneNumber on success. from == 3
     * chooses the wording for binding or for changing. The callback closes screens after the top
     * prompt is dismissed, whether it succeeded or failed.
     */
    public void bindMobilePhone(boolean isChangePhoneSuccess,String phone) {
       this.isChangePhoneSuccess=isChangePhoneSuccess;
        if (isChangePhoneSuccess) {
            phoneNumber=phone;
            CommonUtil.getInstance().promptInfoTop(btn_rigister,PhoneConfirmActivity.this, from == 3 ? "手机号码绑定成功" : "手机号码更换成功",true,new MyCallbackSucess());
        } else {
            CommonUtil.getInstance().promptInfoTop(btn_rigister,PhoneConfirmActivity.this, from == 3 ? "手机号码绑定失败" : "手机号码更换失败",false,new MyCallbackSucess());
        }
    }
/**
 * Waits until the top prompt is dismissed before closing anything. Only dismiss event codes 0, 2
 * and 4 close screens; any other code leaves this screen open.
 */
private class MyCallbackSucess extends TSnackbar.Callback {
    @Override
    public void onDismissed(TSnackbar snackbar, int event) {
        super.onDismissed(snackbar, event);
        if (event == 0 || event == 2 || event == 4) {
            if (PhoneRegisterActivity.phoneRegisterActivity!=null) {
                PhoneRegisterActivity.phoneRegisterActivity.finish();
            }
            // Only on success: it gives the new number to the MeInformation screen and, if that
            // screen exists, to the Settings screen. Then it closes PhoneBindActity.
            if (isChangePhoneSuccess) {
                if (OverallSituation.meInformationActivity!=null) {
                    OverallSituation.meInformationActivity.phone=phoneNumber;
                    if (SettingActivity.settingActivity!=null) {
                        SettingActivity.settingActivity.getMyBindPhone(true,phoneNumber);
                    }
                }
                if (PhoneBindActity.phoneBindActity!=null) {
                    PhoneBindActity.phoneBindActity.finish();
                }
            }
            finish();
        }
    }

}
    /**
     * Sends the entered code, token and number as command 203. The int returned by marsSend is
     * only logged. The real answer is the cmd 203 event in busEvent.
     */
    private void verifyPhoneCaptchaRequest() {
        Log.i("yang", "VerifyPhoneCaptchaRequest...");
        ClientConnIM.VerifyPhoneCaptchaRequest.Builder builder_request = ClientConnIM.VerifyPhoneCaptchaRequest.newBuilder();
        // Needs a logged-in user. A null LoginRenlelin or userinfo would throw here.
        builder_request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder_request.setCode(code);
        builder_request.setToken(token);
        builder_request.setPhoneNo(phoneNumber);
        // Sets the type to the same value as from for 1–4. Any other from leaves the type field
        // unset.
        switch (from) {
            case 1:
                builder_request.setTypeValue(1);
                break;
            case 2:
                builder_request.setTypeValue(2);
                break;
            case 3:
                builder_request.setTypeValue(3);
                break;
            case 4:
                builder_request.setTypeValue(4);
                break;
        }
        byte[] buffer = builder_request.build().toByteArray();
        int result = MarsWrapple.marsSend(1, 203, buffer, buffer.length, "VerifyPhoneCaptchaRequest");
        Log.e("yang", "VerifyPhoneCaptchaRequest end ,return: " + result);
    }

    /**
     * Asks for a new SMS code as command 202. Only flows 3 and 4 call this, so only those two set
     * a code type.
     */
    private void getPhoneCaptchaRequest(String phoneNumber) {
        Log.i("yang", "getPhoneCaptchaRequest...");
        ClientConnIM.GetPhoneCaptchaRequest.Builder builder_request = ClientConnIM.GetPhoneCaptchaRequest.newBuilder();
        builder_request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder_request.setPhoneNo(phoneNumber);
        switch (from) {
            case 3:
                builder_request.setCodeTypeValue(3);
                break;
            case 4:
                builder_request.setCodeTypeValue(4);
                break;
        }
        byte[] buffer = builder_request.build().toByteArray();
        int result = MarsWrapple.marsSend(1, 202, buffer, buffer.length, "GetPhoneCaptchaRequest");
        Log.e("yang", "getPhoneCaptchaRequest end ,return: " + result);
    }
/**
 * Sends the number, the latest token and the code captured at submit as command 204. The reply
 * comes to busEvent, which passes it to bindMobilePhone.
 */
private void setBindedPhoneRequest() {
    Log.i("yang", "SetBindedPhoneRequest...");
    ClientConnIM.SetBindedPhoneRequest.Builder builder_request = ClientConnIM.SetBindedPhoneRequest.newBuilder();
    builder_request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
    builder_request.setPhoneNo(phoneNumber);
    builder_request.setToken(token);
    builder_request.setCaptcha(code);
    byte[] buffer = builder_request.build().toByteArray();
    int result = MarsWrapple.marsSend(1, 204, buffer, buffer.length, "SetBindedPhoneRequest");
    Log.e("yang", "SetBindedPhoneRequest end ,return: " + result);
}

    /**
     * Runs on the main thread. Events whose cls is not this class are ignored, so replies meant
     * for other screens are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo mEventBusPojo) {
        if (mEventBusPojo.cls.equals(PhoneConfirmActivity.class)) {
            Log.e("yang", "PhoneConfirmActivity i dont know ");
            switch (mEventBusPojo.cmd){
                case 203:
                    btn_rigister.setEnabled(true);
                    // An event marked as a failure with no object shows a generic server-error
                    // prompt and stops. Otherwise the cast expects obj to be the response type
                    // that matches cmd.
                    if (mEventBusPojo.obj == null && mEventBusPojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(btn_rigister, PhoneConfirmActivity.this, "哎呀，服务器有误。");
                        break;
                    }
                    ClientConnIM.VerifyPhoneCaptchaResponse verifyPhoneCaptchaResponse = (ClientConnIM.VerifyPhoneCaptchaResponse) mEventBusPojo.obj;
                    // A result value of 1 counts as success in all three branches. Anything else
                    // goes to resultType, with the reply's message.
                    if (verifyPhoneCaptchaResponse.getResultValue() == 1) {
                        codeEvent(true,"");
                    }else {
                        resultType(verifyPhoneCaptchaResponse.getResultValue(),verifyPhoneCaptchaResponse.getMsg());
                    }
                    break;
                case 202:
                    btn_rigister.setEnabled(true);
                    if (mEventBusPojo.obj == null && mEventBusPojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(btn_rigister, PhoneConfirmActivity.this, "哎呀，服务器有误。");
                        break;
                    }
                    ClientConnIM.GetPhoneCaptchaResponse getPhoneCaptchaResponse = (ClientConnIM.GetPhoneCaptchaResponse) mEventBusPojo.obj;
                    Log.e("yang", getPhoneCaptchaResponse.getResultValue() + "=================kCmdGetPhoneCaptcha_VALUE ===== " + getPhoneCaptchaResponse.getToken());
                    if (getPhoneCaptchaResponse.getResultValue() == 1) {
                        getTokenEvent(true,getPhoneCaptchaResponse.getToken(),"");
                    }else {
                        // Passes the reply's token field as the second argument. resultType2
                        // compares it to "out-of-count" to tell the SMS limit apart from other
                        // errors.
                        resultType2(getPhoneCaptchaResponse.getResultValue(),getPhoneCaptchaResponse.getToken());
                    }
                    break;
                case 204:
                    btn_rigister.setEnabled(true);
                    if (mEventBusPojo.obj == null && mEventBusPojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(btn_rigister, PhoneConfirmActivity.this, "哎呀，服务器有误。");
                        break;
                    }
                    ClientConnIM.SetBindedPhoneResponse setBindedPhoneResponse = (ClientConnIM.SetBindedPhoneResponse) mEventBusPojo.obj;
                    if (setBindedPhoneResponse.getResultValue() == 1) {
                        bindMobilePhone(true,phoneNumber);
                    }else {
                        bindMobilePhone(false,phoneNumber);
                    }
                    break;
            }
        }

    }
    /**
     * Turns verify failure codes 0, 2 and 3 into top prompts. Any other code shows nothing.
     */
    private void resultType(int result,String abc){
        switch (result) {
            case 0:
                if (!TextUtils.isEmpty(abc)) {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "服务调用失败",false,null);
                } else {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "服务调用失败",false,null);
                }
                break;
            case 2:
                CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "验证码错误",false,null);
                break;
            case 3:
                CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "传入数据格式错误或不合法",false,null);
                break;

        }
    }

    /**
     * Turns captcha-request failure codes into top prompts. For code 2 the text in abc chooses
     * between the SMS-limit prompt and a general service error. Any other code shows nothing.
     */
    private void resultType2(int result,String abc){
        switch (result) {
            case 0:
                CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "服务调用失败",false,null);
                break;
            case 2:
                if (abc.equals("out-of-count")) {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "短信条数超限，请24小时后再试",false,null);
                } else {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "业务服务出错",false,null);
                }
                break;
            case 3:
                CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "传入数据格式错误或不合法",false,null);
                break;

        }
    }

}
