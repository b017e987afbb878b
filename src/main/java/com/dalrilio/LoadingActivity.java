/*
 * Serves as the launch screen: it decides whether and how to log in, then routes to the login
 * form, a guide screen or TopActivity. onCreate keeps only the task root, records itself in the
 * static activity field and OverallSituation, and reads an identity query parameter from a VIEW
 * intent; identity 2 continues to setLogin, while other values show a prompt dialog. setLogin
 * shows a privacy dialog until the isYinsi2 flag is stored. start stores that flag, asks for
 * storage permission where needed, then runs memory, which loads saved credentials, starts the
 * network login and runs a one-second timer that reports a timeout after 20 ticks. Results come
 * back as handler message codes.
 */
package com.dalrilio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PrivacyDialog;
import com.fenvavio.R;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity {
    public String identity;
    public String userid, name, sessionkey;
    private Intent intent;
    public String[] userInfo;
    public String isBind;
    public boolean is_bind = false;
    public static LoadingActivity activity;
    public NumberFormat nFromat;
    DBAdapter adapter;
    private long m_handle;
    private int is_identity = 2;
    public Timer mTimer;
    private TimerTask mTimerTask;
    Uri uri = null;
    private int size = 0;

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread's looper. Codes 0, 3, 5 and 6 open LoginActivity with the stored user id and
     * password, so userInfo must already be loaded; code 1 moves on only when a login object
     * exists; code 4 ends the process.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("userid", userInfo[0]);
                    intent.putExtra("password", userInfo[1]);
                    startActivity(intent);
                    activity.finish();
                    break;
                case 1:
                    // Without a login object this case only logs, and the loading screen stays up.
                    if (MarsControl.getSingleton().LoginRenlelin != null) {

                        Log.e("yang", "userid: isFinishing  vvv");
                        toTopactivty();
                    } else {
                        Log.e("yang", "userid: isFinishing  vvv 22");
                    }
                    break;
                case 3:
                    Toast.makeText(activity, "登录失败，连接超时", Toast.LENGTH_SHORT).show();
                    intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("userid", userInfo[0]);
                    intent.putExtra("password", userInfo[1]);
                    startActivity(intent);
                    activity.finish();
                    break;
                case 4:
                    // killProcess is followed by System.exit, so nothing after this case runs.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    break;
                case 5:
                    CommonUtil.getInstance().writeLog(msg + " ====OnLoginResult:=====网络连接超时,请重新登录");
                    // Clears the loading flag, resets the tick counter and cancels the timer so no
                    // further ticks fire before leaving.
                    OverallSituation.loadTimeLength = false;
                    size = 0;
                    mTimer.cancel();
                    Toast.makeText(activity, "网络连接超时,请重新登录。", Toast.LENGTH_SHORT).show();
                    intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("userid", userInfo[0]);
                    intent.putExtra("password", userInfo[1]);
                    startActivity(intent);
                    activity.finish();
                    break;
                case 6:
                    intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("userid", userInfo[0]);
                    intent.putExtra("password", userInfo[1]);
                    startActivity(intent);
                    activity.finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // mTimer is null when setTime never ran, for example offline, on old API levels or when
        // permission was refused.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Clears the static reference, so any later use of LoadingActivity.activity sees null.
        activity = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When the activity is started in a task that already has activities beneath it, it
        // finishes before touching the layout or any shared state.
        if (!isTaskRoot()) {
            CommonUtil.getInstance().writeLog("!isTaskRoot() 该Activity不是任务栈中的根Activity，即启动应用的第一个Activity");
            finish();
            return;
        }
        // Full screen is set before setContentView so it applies to the inflated layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading);

        activity = this;
        // The login paths later set autoLogin to 1 or 0 again.
        Control.getSingleton().autoLogin = 1;
        OverallSituation.isInit = false;
        OverallSituation.isACTIVITY = LoadingActivity.this;
        OverallSituation.contextList.add(this);
        Intent intent = getIntent();
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric identity,
        // which leaves is_identity at 2. is_bind becomes true whenever the VIEW intent carries
        // data, even if parsing failed. Example: identity=3 shows dialog type 11 and no login
        // starts; identity=2 goes on to setLogin.
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            uri = intent.getData();
            if (uri != null) {
                try {
                    is_identity = Integer.parseInt(uri.getQueryParameter("identity"));
                } catch (NumberFormatException e) {
                    Log.e("yang", "invalid identity parameter");
                }
                is_bind = true;
            }
        }
        if (is_identity == 2) {
            setLogin();
        } else {
            BoutiquePromptDialog dialog3 = new BoutiquePromptDialog(this, R.style.dialog,
                    11);
            dialog3.setCanceledOnTouchOutside(true);
            dialog3.show();
        }
    }

    private void setLogin() {

        SharedPreferences sp = getSharedPreferences("setting",
                MODE_PRIVATE);
        // Any stored value other than "0" skips the privacy dialog; start writes "1", so the
        // dialog appears only until start has run once.
        String isYinsi = sp.getString("isYinsi2", "0");
        if (isYinsi.equals("0")) {
            PrivacyDialog dialog = new PrivacyDialog(this, R.style.dialog);
            // Touching outside does not dismiss the privacy dialog, so the user has to act on it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            start();
        }
    }

    public void start() {
        SharedPreferences settings = getSharedPreferences("setting",
                MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings.edit();
        editor2.putString("isYinsi2", "1");
        // commit writes synchronously, so the flag is saved before the login flow continues.
        editor2.commit();
        // API 23 and up goes through the runtime permission check; API 21 and 22 use memory;
        // anything older uses memoryLowerVersion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            judgeGrant();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                memory();
            } else {
                memoryLowerVersion();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    public void memory() {
        OverallSituation.loadTimeLength = true;
        nFromat = NumberFormat.getPercentInstance();
        nFromat.setMinimumFractionDigits(1);
        CommonUtil.getInstance().createFile();
        adapter = new DBAdapter(this);
        adapter.openDatabase();
        // The row is used as index 0 = user id, 1 = password, 2 = auto-login flag, where "1" lets
        // login proceed.
        userInfo = adapter.selectByFlag();
        adapter.createExhibitionTable();
        // Offline, code 6 is sent to the login form and no timer is started.
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            login();
            // The timer starts after login() whichever branch it took; onDestroy cancels it if the
            // activity has already finished.
            setTime();
        } else {
            Message message = new Message();
            message.what = 6;
            handler.sendMessage(message);
        }
    }

    /**
     * Unlike memory, this path has no network check, starts no timeout timer and does not create
     * the exhibition table.
     */
    public void memoryLowerVersion() {
        OverallSituation.loadTimeLength = true;
        nFromat = NumberFormat.getPercentInstance();
        nFromat.setMinimumFractionDigits(1);
        CommonUtil.getInstance().createFile();
        Log.e("yang", "LoadingActivity login to netLint()");
        adapter = new DBAdapter(activity);
        adapter.openDatabase();
        userInfo = adapter.selectByFlag();
        if (userInfo[2].equals("1")) {
            Control.getSingleton().autoLogin = 1;
            MarsControl.getSingleton().netInit(this);
            CommonUtil.getInstance().writeLog(
                    "正在调用 LoadingActivity NetLogin 事件111：" + userInfo[0]);
            MarsControl.getSingleton().loginEvent(userInfo[0],
                    userInfo[1]);
        } else {
            Control.getSingleton().autoLogin = 0;
            Message msgg = new Message();
            msgg.what = 0;
            // handleMessage is called directly, so the LoginActivity switch runs synchronously
            // here instead of being queued.
            handler.handleMessage(msgg);
        }
    }

    public void setTime() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // size is incremented on the Timer thread and reset to 0 on the main thread in
                // case 5.
                size++;
                // The first tick runs at once and later ones every 1000 ms, so tick 20 falls about
                // 19 seconds in. The equality check fires only once. If downloadApk is set at that
                // moment, the timer keeps ticking and no timeout is ever sent.
                if (size == 20) {
                    if (!MarsControl.getSingleton().downloadApk) {
                        Message msgg = new Message();
                        msgg.what = 5;
                        handler.sendMessage(msgg);
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void login() {
        // Logs in when the stored auto-login flag is "1" or the app was opened from a VIEW intent
        // with data.
        if (userInfo[2].equals("1") || is_bind) {
            Log.e("yang", "LoadingActivity login to netLint()");
            Control.getSingleton().autoLogin = 1;
            CommonUtil.getInstance().writeLog("正在调用 LoadingActivity netInit 初始化事件");
            MarsControl.getSingleton().netInit(this);
            CommonUtil.getInstance().writeLog(
                    "正在调用 LoadingActivity NetLogin 事件222：" + userInfo[0]);
            MarsControl.getSingleton().loginEvent(userInfo[0],
                    userInfo[1]);
        } else {
            Control.getSingleton().autoLogin = 0;
            Message msgg = new Message();
            msgg.what = 0;
            handler.handleMessage(msgg);
        }
    }

    public void judgeGrant() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 must match the check in onRequestPermissionsResult.
            int checkSELFPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSELFPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LoadingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                Log.e("yang", "有权限");
                memory();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, counts as refused, and
            // the activity finishes without logging in.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限已授予
                System.out.println("111111111111111111111111111111111111111111111111");
                Log.e("yang", "用户同意授权");
                memory();
            } else {
                Log.e("yang", "用户拒绝授权");
                //权限被拒
                System.out.println("22222222222222222222222222222222222222222");
                finish();
            }
        }
    }


    public void toTopactivty() {
        Control.getSingleton().m_handle = m_handle;
        SharedPreferences sp = getSharedPreferences("setting",
                MODE_PRIVATE);
        // isGuide defaults to "0", which sends the user to LoginGuideActivity; any other stored
        // value opens TopActivity.
        String isGuide = sp.getString("isGuide", "0");

        if (isGuide.equals("0")) {
            intent = new Intent(getApplicationContext(),
                    com.dalrilio.LoginGuideActivity.class);
        } else {
            intent = new Intent(activity, TopActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public void loginResult(final String msg, int mm) {
        // Only the toast is posted to the UI thread; the launch and finish below run on the
        // calling thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

        intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("userid", userInfo[0]);
        intent.putExtra("password", userInfo[1]);
        startActivity(intent);
        activity.finish();
    }

    public void startBindWeb() {
        // uri is set only by a VIEW intent with data, so this must not be called otherwise; a
        // missing or non-numeric is_bind returns without doing anything.
        isBind = uri.getQueryParameter("is_bind");
        int bindValue;
        try {
            bindValue = Integer.parseInt(isBind);
        } catch (NumberFormatException e) {
            Log.e("dahui", "invalid is_bind parameter");
            return;
        }
        if (bindValue == 0) {
            // Values are concatenated without URL encoding, and Java string concatenation turns an
            // absent parameter into the text "null".
            String data = "?userId=" + uri.getQueryParameter("userId")
                    + "&name=" + uri.getQueryParameter("name") + "&orgName="
                    + uri.getQueryParameter("orgName") + "&identity="
                    + uri.getQueryParameter("identity") + "&orgId="
                    + uri.getQueryParameter("orgId") + "&dafaultIdentity="
                    + uri.getQueryParameter("dafaultIdentity") + "&sysCode="
                    + uri.getQueryParameter("sysCode") + "&goto="
                    + uri.getQueryParameter("goto");
            intent = new Intent(activity, BindWebActivity.class);
            Log.e("dahui", "data====" + data);
            intent.putExtra("data", data);
            startActivity(intent);
            // Stops the timeout while the web binding screen is open; this activity is not
            // finished here.
            if (mTimer != null) {
                mTimer.cancel();
            }
        } else {
            // Reads lowercase "userid" and "sessionKey", names that differ from those passed on in
            // the unbound branch.
            userid = uri.getQueryParameter("userid");
            name = uri.getQueryParameter("name");
            sessionkey = uri.getQueryParameter("sessionKey");
            identity = uri.getQueryParameter("identity");
            Log.e("dahui", "-----------userid=" + userid + "-----------name=" + name + "-----------identity=" + identity + "-------isBind" + isBind);
            uriLogin();
        }
    }

    public void uriLogin() {
        // Logs in with the userid and sessionkey fields set by startBindWeb, so it has to run
        // after them.
        ClientConnImp.getSingleton().NetLoginByToken(userid, sessionkey,
                11, 4);
    }
}
