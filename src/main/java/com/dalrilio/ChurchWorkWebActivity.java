/*
 * Shows a seat-work quiz page in a WebView, with a countdown in the header and answers sent to the
 * server over Mars. onCreate checks the login, sets up the WebView and its JavaScript bridge, and
 * lets initData load a page for the current type. Server replies come back through Event. Command
 * 408 starts the countdown through setTimer, whose background thread posts one message per second
 * to handler; at zero the handler calls getAnswers, which runs getstrid() in the page.
 * submitAnswers sends the answers as command 409, and a successful reply calls success, which
 * shows the score and updates the list held by ChurchWorkActivity.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.ChurchWorkBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.JavaScriptChurchWork;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("SetJavaScriptEnabled")
public class ChurchWorkWebActivity extends BaseActivity {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    public TextView main_header_name;
    private WebView work_webview;
    /**
     * Set in onCreate and cleared in onDestroy; used here as the Context for dialogs and toasts.
     */
    public static ChurchWorkWebActivity churchWorkWebActivity;
    /**
     * Taken from the intent extra "type" (default 0). 1 means answers are still open: back asks
     * before leaving, and getAnswers and success act. 4 loads the question bank. It becomes 2
     * after success, or when setTimer is given zero or less seconds.
     */
    public int type = 0;
    /**
     * Set true only by testingCountDown(1), which runs when command 408 succeeds.
     */
    private boolean isCountDown = false;
    private boolean do_work = true;
    /**
     * Sent as seatworkId, fills [itemid] in the detail URL, and picks the matching row in
     * ChurchWorkActivity's list.
     */
    int workID = 0;
    private String url;
    public TextView work_web_time;
    /**
     * Countdown thread started by setTimer; getAnswers, submitAnswers and onDestroy interrupt it.
     */
    public Thread thread;

    /**
     * Made without a Looper argument, so it binds to the looper of the thread that builds the
     * activity. Messages with arg1 0 carry the seconds left in what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 0:
                    Log.e("dahui", "handler-- what----" + msg.what);

                    // The timer counts down to 0 inclusive. Every positive value updates the
                    // header, and only the final 0 message submits. For a target of 3, the header
                    // shows 3, 2 and 1, and 0 calls getAnswers.
                    if (msg.what > 0) {
                        work_web_time.setText("还剩" + msg.what + "秒");

                    } else if (msg.what == 0) {
                        getAnswers();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;

    };

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {

        // With no logged-in user, the app state is cleared and all setup is skipped;
        // super.onCreate still runs at the end in both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Removed again in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.churchwork_web);
            CommonUtil.getInstance().setColor(ChurchWorkWebActivity.this, this.getResources().getColor(R.color.font_color_white));

            churchWorkWebActivity = this;
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = ((ImageView) main_header.findViewById(R.id.main_header_back));
            main_header_back.setVisibility(View.VISIBLE);
            // Registration lets Event receive the server replies; onDestroy unregisters it.
            EventBus.getDefault().register(this);
            main_header_name = ((TextView) main_header.findViewById(R.id.main_header_name));
            work_web_time = ((TextView) main_header.findViewById(R.id.work_web_time));
            work_webview = ((WebView) findViewById(R.id.work_webview));

            // Compatibility mode lets an https page load http images, on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)//解决加载不了https//http图片的问题
                work_webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            // These interfaces can be added by older WebViews by default; removing them keeps page
            // script from calling them.
            work_webview.removeJavascriptInterface("searchBoxJavaBridge_");
            work_webview.removeJavascriptInterface("accessibility");
            work_webview.removeJavascriptInterface("accessibilityTraversal");

            work_webview.getSettings().setJavaScriptEnabled(true);
            work_webview.setVerticalScrollBarEnabled(false);
            // Page script reaches JavaScriptChurchWork as javaScriptChurchWork, which needs
            // JavaScript enabled on the line above.
            work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
            work_webview.getSettings().setSavePassword(false);
            work_webview.getSettings().setAllowContentAccess(false);

            // Returning true consumes every long press, so the text selection and copy menu never
            // opens.
            work_webview.setOnLongClickListener(new View.OnLongClickListener() {//无法复制文字
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            // Must be read before the click listener and initData use it.
            type = getIntent().getIntExtra("type", 0);
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While answers are open, back shows a confirmation dialog (code 21) instead
                    // of closing.
                    if (type == 1) {
                        OverallSituation.dialogSure = new DialogSure(churchWorkWebActivity, R.style.dialog, "是否要提交答案。", 21);
                        OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                        OverallSituation.dialogSure.show();
                    } else {
                        finish();
                    }
                }
            });

            initData();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Exposed to page script. It reapplies the JavaScript settings and registers a fresh bridge
     * object under the same name.
     */
    @JavascriptInterface
    public void callJS() {
        work_webview.getSettings().setJavaScriptEnabled(true);
        work_webview.setVerticalScrollBarEnabled(false);
        work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
    }

    @SuppressLint("JavascriptInterface")
    public void initData() {
        // Type 1 loads no URL here, and neither does any type other than 4; the WebViewClient is
        // still set for every type.
        if (type == 1) {

        } else if (type == 4) {//选题
            int knowledgepointId = (int) getIntent().getIntExtra("knowledgepointId", 0);
            main_header_name.setText("选题");
            // The URL template's [userid], [sessionkey], [itemid] and [os] placeholders are filled
            // in. selectedid comes from the static ClassroomTask_3Activity instance, which must
            // exist at this point.
            url = ClientConnImp.getSingleton().NetQueryWebApi("app-embedpage-Seatwork", "getQuestionBankList");
            url = url.replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
            url = url.replace("[sessionkey]", MarsControl.getSingleton().sessionKey);
            url = url.replace("[os]", "2");
            url = url.replace("[itemid]", knowledgepointId + "");
            url += "&selectedid=" + ClassroomTask_3Activity.classroomTask3Activity.homework_new;
            // The session key is replaced by *** so the logged URL leaves it out.
            Log.e("yang", "选题："+url.replace(MarsControl.getSingleton().sessionKey, "***"));
            work_webview.loadUrl(url);
        }

        work_webview.setWebViewClient(new HelloWebViewClient());
    }

    /**
     * Every link opens inside this WebView instead of an outside browser. Any certificate error
     * cancels the load.
     */
    public class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * Only the value 1 changes the flag; any other value leaves it as it was.
     */
    public void testingCountDown(int testingCountDown) {//答题倒计时，试题开始时就要变true。
        if (testingCountDown == 1) {
            isCountDown = true;
        }
    }

    /**
     * A positive target starts a thread that posts target, target-1, … 0. Zero or less clears the
     * header text and sets type 2, so back no longer prompts and getAnswers does nothing.
     */
    public void setTimer(final int target) {
        System.out.println(target + "*****************target");
        if (target > 0) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loop sleeps before each send, so there are target+1 messages. For
                        // target 60, "60" appears after 1 s and the 0 message arrives after 61 s.
                        for (int i = target; i > -1; i--) {
                            Thread.sleep(1000);
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = i;
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            work_web_time.setText("");
            type = 2;
        }
    }

    /**
     * Needs a network. It stops the timer, and only in type 1 asks the page to run getstrid().
     * With no network, only a toast is shown and the timer keeps running.
     */
    public void getAnswers() {//走这里提交答题情况
        if (Control.getSingleton().isNetworkAvailable(churchWorkWebActivity)) {
            Log.e("dahui", "typetypetypetype--<0----" + type);
            if (thread != null && !thread.isInterrupted()) {
                thread.interrupt();
            }
            if (type == 1) {
                work_webview.loadUrl("javascript:getstrid()");
            } else {
                return;
            }
        } else {
            Toast.makeText(churchWorkWebActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In type 1 it loads the teacher detail page for workID, shows the score in red and lowers
     * ChurchWorkActivity's new_task_num. For every type it then sets type 2 and marks the matching
     * row status 3 with one more finished student. ChurchWorkActivity.churchWorkActivity must
     * exist.
     */
    public void success(int score) {//成功
        if (type == 1) {
            main_header_name.setText("课后诊断");
            url = ClientConnImp.getSingleton().NetQueryWebApi("app-embedpage-Seatwork", "getSeatWorkDetailForTeacher");
            url = url.replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
            url = url.replace("[sessionkey]", MarsControl.getSingleton().sessionKey);
            url = url.replace("[os]", "2");
            url = url.replace("[itemid]", workID + "");
            work_webview.loadUrl(url);
            work_web_time.setText("得分: " + score + "分");
            work_web_time.setTextColor(getResources().getColor(R.color.red));
            ChurchWorkActivity.churchWorkActivity.new_task_num--;
        }
        type = 2;
        // Stops at the first row whose id matches, so only one row changes.
        for (ChurchWorkBean seatWorkViews : ChurchWorkActivity.churchWorkActivity.seatWorkViews) {
            if (workID == seatWorkViews.getId()) {
                seatWorkViews.setStatus(3);
                seatWorkViews.setFinish_studentnum(seatWorkViews.getFinish_studentnum() + 1);
                ChurchWorkActivity.churchWorkActivity.myAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Keeps the last answer string so the kCmdResultNone retry in Event can send it again.
     */
    String answerData = "";//答案，回调中使用，
    /**
     * Allows one automatic resend; it is never set back to true.
     */
    boolean iskCmdResultNone = true;

    /**
     * Input looks like "12:A~13:B". Each "~" part becomes a question id and an answer, and a part
     * with no ":" gets an empty answer. For example, "12:A~13" gives (12,"A") and (13,""). Text
     * after a second ":" is dropped. The reply arrives in Event as command 409.
     */
    public void submitAnswers(String answerStr) {//提交答案
        answerData = answerStr;
        if (Control.getSingleton().isNetworkAvailable(churchWorkWebActivity)) {

            if (thread != null && !thread.isInterrupted()) {
                thread.interrupt();
            }
            // After this the handler is gone; onDestroy checks for null before clearing messages.
            handler = null;
            ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest.Builder builder = ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest.newBuilder();
            builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            builder.setSeatworkId(workID);
            String[] str = answerStr.split("~");
            for (int i = 0; i < str.length; i++) {
                ClientConnSchool.MySeatWorkAnswer.Builder myAnswerBuilder = ClientConnSchool.MySeatWorkAnswer.newBuilder();
                String[] answer = str[i].split(":");
                // The part before ":" must be an integer, or parseInt throws
                // NumberFormatException.
                myAnswerBuilder.setQuestionId(Integer.parseInt(answer[0]));
                if (answer.length == 1) {
                    myAnswerBuilder.setMyanswer("");
                } else {
                    myAnswerBuilder.setMyanswer(answer[1]);
                }
                builder.addMyAnswers(myAnswerBuilder);
            }
            byte[] bs = builder.build().toByteArray();
            MarsWrapple.marsSend(2, 409, bs, bs.length, "submitMySeatWorkTestingAnswers");
        } else {
            Toast.makeText(churchWorkWebActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is caught. In type 1 it shows the submit dialog and
        // consumes the key; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (type == 1) {
                OverallSituation.dialogSure = new DialogSure(churchWorkWebActivity, R.style.dialog, "是否要提交答案。", 21);
                OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                OverallSituation.dialogSure.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventBusPojo pojo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pojo.cls.equals(ChurchWorkWebActivity.class)) {
                    switch (pojo.cmd) {
                        case 409://提交答题(投递) 返回情况（随堂题）
                            ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse submitMySeatWorkTestingAnswers = (ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse) pojo.obj;
                            switch (submitMySeatWorkTestingAnswers.getResult()) {
                                // On the first kCmdResultNone the stored answers are sent again.
                                // Any later one only shows a failure toast.
                                case kCmdResultNone://请稍后，再提交
                                    if (iskCmdResultNone) {
                                        Toast.makeText(ChurchWorkWebActivity.this, "请稍后，再提交中。。。", Toast.LENGTH_SHORT).show();
                                        submitAnswers(answerData);
                                        iskCmdResultNone = false;
                                    }else{
                                        Toast.makeText(ChurchWorkWebActivity.this, "提交失败", Toast.LENGTH_SHORT).show();

                                    }
                                    break;
                                // The score comes from the reply's status and is passed to
                                // success.
                                case kCmdResultSuccess://成功-》提交成功（随堂题）
                                    Toast.makeText(ChurchWorkWebActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    success(submitMySeatWorkTestingAnswers.getMyStatus().getScore());

                                    break;
                                case kCmdResultHasFinished:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已结束了，已提交过了答案了", Toast.LENGTH_SHORT).show();

                                    break;
                                case kCmdResultHasTimeout:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已超时了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultHasDelete:
                                    Toast.makeText(ChurchWorkWebActivity.this, "题目已被删除了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultNotBegin://未开始，就提了
                                    Toast.makeText(ChurchWorkWebActivity.this, "尚未开始答题，就提交答案了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultServiceError:
                                    Toast.makeText(ChurchWorkWebActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                        // On success the countdown flag is set and setTimer gets the seconds left.
                        // If 0 seconds are left, the page moves straight to type 2.
                        case 408://开始答题(随堂题)
                            ClientConnSchool.BeginSeatWorkTestingResponse beginSeatWorkTesting = (ClientConnSchool.BeginSeatWorkTestingResponse) pojo.obj;
                            Log.e("yang", "kCmdBeginSeatWorkTesting_VALUE.:-------" + beginSeatWorkTesting.getResult());
                            switch (beginSeatWorkTesting.getResult()) {
                                case kCmdResultNone://调用失败
                                    Toast.makeText(ChurchWorkWebActivity.this, "调用失败", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultSuccess://成功-》开始答题（随堂题）
                                    Toast.makeText(ChurchWorkWebActivity.this, "开始答题", Toast.LENGTH_SHORT).show();
                                    testingCountDown(1);
                                    setTimer(beginSeatWorkTesting.getMyStatus().getLeftTimeSec());

                                    break;
                                case kCmdResultHasFinished:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已结束了，已提交过了答案了", Toast.LENGTH_SHORT).show();

                                    break;
                                case kCmdResultHasTimeout:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已超时了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultHasDelete:
                                    Toast.makeText(ChurchWorkWebActivity.this, "题目已被删除了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultServiceError:
                                    Toast.makeText(ChurchWorkWebActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                    }
                }
            }
        });
    }


    /**
     * Stops the timer thread and drops any queued ticks before the views and the static reference
     * are cleared. It then unregisters from EventBus and leaves contextList.
     */
    @Override
    protected void onDestroy() {
        if (thread != null) {
            thread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        work_webview = null;
        churchWorkWebActivity = null;
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
