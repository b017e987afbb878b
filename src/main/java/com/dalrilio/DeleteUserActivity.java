/*
 * Runs the account-deactivation screen. The user enters a phone number and asks for an SMS code,
 * then enters the code; once the server accepts it, a BindPhoneDialog2 opens for that number. Each
 * network request runs on a worker thread and hands its reply to the UI thread, where the JSON is
 * parsed and buttons and toasts are updated. A Timer ticks once a second on its own thread and
 * posts the seconds left through handler, so the request button shows a countdown; size, iserror
 * and mTimer are shared by the timer, the handler and the reply parsers. getExcute posts the final
 * deregistration, whose reply arrives through mHandler and deletes the local user record.
 */
package com.dalrilio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.control.Control;
import com.renlelin.util.BindPhoneDialog2;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference to the current instance: set in onCreate and cleared to null in onDestroy.
     */
    public static DeleteUserActivity deleteUserActivity;

    private TextView about_version, information_appraise, information_report;
    private Button btn_rigister, btn_del_user;
    public EditText et_phone, verification;
    /**
     * Shared by every reply parser, and overwritten first with the whole reply and then with its
     * data object.
     */
    JSONObject json;
    Intent intent;
    SharedPreferences.Editor editor;
    DBAdapter dbadapter;
    private ImageView txt_del;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_user);

        RelativeLayout ll = (RelativeLayout) findViewById(R.id.main_header);
        TextView main_header_name = ll.findViewById(R.id.main_header_name);
        main_header_name.setText("注销账号");
        OverallSituation.contextList.add(DeleteUserActivity.this);
        deleteUserActivity = this;

        ImageView back = ll.findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));

        initView();
    }

    /**
     * Builds a JSON object from the device brand and model, then initialises the native connection
     * layer and the Mars wrapper with it.
     */
    public void netInit() {
        JSONObject deviceInfoJO = new JSONObject();
        String brand = Build.BRAND;//获取设备厂商
        String model = Build.MODEL;//获取型号
        // Any Exception thrown in this block is caught and ignored, so a failed setup leaves no
        // trace here.
        try {
            deviceInfoJO.put("brand", brand);
            deviceInfoJO.put("model", model);
            String local_config_name = "local_config.txt";
            String fullName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/" + local_config_name;
            // The ClientConn library is loaded before the first ClientConnImp call below.
            System.loadLibrary("ClientConn");
            // NetInit receives the service URL, the app version name and the brand/model JSON
            // built above.
            ClientConnImp.getSingleton().NetInit(OverallSituation.SERVICEURL, "", "*",
                    CommonUtil.getInstance().getVerName(OverallSituation.isACTIVITY),
                    deviceInfoJO.toString(), "1", "teacher");
            MarsWrapple.marsInit(getApplicationContext());
        } catch (Exception e) {
        }
    }

    private void initView() {
        editor = getSharedPreferences("lock", MODE_PRIVATE).edit();
        btn_rigister = (Button) findViewById(R.id.btn_rigister);
        btn_rigister.setOnClickListener(this);
        btn_del_user = (Button) findViewById(R.id.btn_del_user);
        btn_del_user.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        verification = (EditText) findViewById(R.id.verification);
        txt_del = (ImageView) findViewById(R.id.txt_del);
        txt_del.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteUserActivity = null;
        Control.getSingleton().gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_del:
                et_phone.setText("");
                break;
            case R.id.btn_rigister:
                // Only the length is checked, so any text of 11 or more characters is sent as the
                // phone number.
                if(et_phone.getText().toString().length()<11){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else{
                    // The button stays disabled until the countdown reaches 0 or a failed captcha
                    // reply re-enables it.
                    btn_rigister.setEnabled(false);
                    setTime(); // 启动定时器
                    getPhoneCaptchaRequest(et_phone.getText().toString()); // 获取验证码
                }

                break;
            case R.id.btn_del_user:
                // Fewer than 6 characters shows a toast, and no request is sent.
                if(verification.getText().toString().length()<6){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else{
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The URL template's [phone], [token] and [code] placeholders are
                                // filled from the two fields and msg, and the logged-in user's id
                                // is appended as a query parameter.
                                String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile","unreg_check_verification_code")
                                        .replace("[phone]",et_phone.getText().toString())
                                        .replace("[token]", msg)
                                        .replace("[code]",verification.getText().toString())
                                        +"&userid="+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
                                Log.e("dahui","unreg_check_verification_code==url==="+url);
                                String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                                // Looper.prepare gives this thread a Looper, without which
                                // Looper.myLooper() below would return null.
                                Looper.prepare();
                                getCheckCode(data);
                                // The Looper is told to quit first, so loop() returns at once and
                                // this worker thread ends after the reply is handled.
                                Looper.myLooper().quit();
                                Looper.loop();

                            }
                        }).start();
                }
                break;

        }
    }

    // 请求验证码
    private void getPhoneCaptchaRequest(String phone){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The send-code template has only a [phone] placeholder to fill.
                String url = ClientConnImp.getSingleton()
                        .NetQueryWebApi("mobile","unreg_send_verification_code").replace("[phone]",phone);
                Log.e("dahui","getPhoneCaptchaRequest==url==="+url);
                String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                // Same pattern as the check-code thread: prepare a Looper, hand the reply to the
                // UI thread, then quit the Looper so loop() returns at once.
                Looper.prepare();
                getPhoneCaptcha(data);
                Looper.myLooper().quit();
                Looper.loop();

            }
        }).start();

    }

    /**
     * While true, countdown ticks update the button; it is set to false when a reply stops the
     * countdown early, so ticks still queued are ignored.
     */
    private boolean iserror = true;
    /**
     * Token from the msg field of the last captcha reply whose data.result was 1; it fills [token]
     * in the check request.
     */
    private String msg ="";
    // 获取验证码
    private void getPhoneCaptcha(final String data){
        Log.e("dahui","getPhoneCaptcha====="+data);
        runOnUiThread(new Runnable(){

            public void run() {
                try {
                    json = new JSONObject(data);
                    // A ret of 200 means the request reached the server; the outcome is then read
                    // from data.result, where 1 means the code was sent.
                    if(json.getInt("ret")==200){
                        json = json.getJSONObject("data");
                        if(json.getInt("result")==1){
                            msg = json.getString("msg");
                        }else{
                            // On failure the countdown is stopped at once and the button is
                            // restored so the user can ask again.
                            iserror = false;
                            mTimer.cancel();
                            size = 60;
                            btn_rigister.setEnabled(true);
                            btn_rigister.setText("获取验证码");
                            // A result of 6 means the SMS limit was reached; any other non-1
                            // result gets a generic failure toast.
                            if(json.getInt("result")==6){
                                Toast.makeText(DeleteUserActivity.this,"短信条数超限，请24小时后再试。",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(DeleteUserActivity.this,"获取验证码失败，请重试。",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        Toast.makeText(DeleteUserActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                    // This runs on every parsed reply. On success the timer keeps running, so if
                    // the reply lands at size 57, the next tick shows 59 and the countdown
                    // restarts from 60.
                    size = 60;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Parses the check-code reply on the UI thread; the ret and data.result rules match
     * getPhoneCaptcha.
     */
    private void getCheckCode(final String data){
        Log.e("dahui","getCheckCode====="+data);
        runOnUiThread(new Runnable(){

            public void run() {
                try {
                    json = new JSONObject(data);
                    if(json.getInt("ret")==200){
                        json = json.getJSONObject("data");
                        // A result of 1 accepts the code: the countdown stops, the button is
                        // reset, and the dialog opens with the phone number entered.
                        if(json.getInt("result")==1){
                            iserror = false;
                            mTimer.cancel();
                            size = 60;
                            btn_rigister.setEnabled(true);
                            btn_rigister.setText("获取验证码");
                            BindPhoneDialog2 d1 = new BindPhoneDialog2(DeleteUserActivity.this,R.style.dialog,et_phone.getText().toString());
                            d1.setCanceledOnTouchOutside(true);
                            d1.show();
                        }else{
                            Toast.makeText(DeleteUserActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(DeleteUserActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the deregistration request; the reply comes back through mHandler.
     */
    public void getExcute(){
        String url = ClientConnImp.getSingleton().NetQueryWebApi("api-gate-private-account", "UnRegistAccount");

        Map<String, String> params = new HashMap<String, String>();
        // The logged-in user's id is sent as both userid and operatorid.
        params.put("userid",MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"");
        params.put("operatorid",MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"");
        Log.e("dahui",url+"============url====="+params.toString());
        // mHandler handles only messages whose what is 1 and whose obj is the reply string.
        OkhttpRequest.getInstance().postInit(url,mHandler,params,1,1);

    }
    /**
     * Created during field initialisation on the main thread, so messages are handled there.
     */
    public Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                String str=(String)msg.obj;
                getUnregExcute(str);
            }
        }
    };

    /**
     * Unlike the other parsers, this one reads result at the top level of the reply rather than
     * inside data.
     */
    private void getUnregExcute(final String data){
        Log.e("dahui","getUnregExcute====="+data);
        runOnUiThread(new Runnable(){

            public void run() {
                try {
                    json = new JSONObject(data);
                    if(json.getInt("result")==1){
                        dbadapter=new DBAdapter(DeleteUserActivity.this);
                        dbadapter.openDatabase();
                        // On success, the user's row is removed from the local database before the
                        // success toast and sign-out.
                        dbadapter.deleteUser(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"");
                        Toast.makeText(DeleteUserActivity.this,"注销成功",Toast.LENGTH_SHORT).show();
                        // Relies on SettingActivity.settingActivity being set when the reply
                        // arrives.
                        SettingActivity.settingActivity.signOut();
                    }else{
                        Toast.makeText(DeleteUserActivity.this,"注销失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * @Description: 设置定时器
     */
    public void setTime() {
        iserror = true;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // size is decremented on the timer thread before it is posted; the first tick runs
                // at once, so from 60 the button shows 59 seconds right away.
                size--;
                Message message = new Message();
                message.what = size;
                handler.sendMessage(message);

            }
        };
        // No delay and a 1000 ms period, so size reaches 0 after 60 ticks, about 59 seconds after
        // the start.
        mTimer.schedule(mTimerTask, 0, 1000);
    }
    /**
     * Seconds left in the countdown; every stop or reset puts it back to 60.
     */
    private int size = 60;
    /**
     * Also created on the main thread; it turns each tick's what value into button text.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (iserror) {
                // At 0 the countdown ends: size is reset, the button is re-enabled with its
                // original label, and the timer is cancelled.
                if (msg.what == 0) {
                    size=60;
                    btn_rigister.setEnabled(true);
                    btn_rigister.setText("获取验证码");
                    mTimer.cancel();

                } else {
                    btn_rigister.setText(msg.what+"秒");
                }
            }
            super.handleMessage(msg);
        }
    };
}
