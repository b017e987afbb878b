/*
 * Shows the wallet's total coins and withdrawable amount, with links to customer service and
 * transaction records. If OverallSituation.meInformationActivity already has a balance other than
 * -1, the values come from there. Otherwise, when a session exists, a worker thread passes the
 * mybalance URL and mHandler to OkhttpRequest, and parseData writes the reply's data string into
 * txt_coin. The activity is registered with EventBus from onCreate to onDestroy, so Integer events
 * overwrite the shown coin value on the main thread. intentationEvent restyles the prompt text
 * after it is laid out.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CustomerServiceActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_coin, btn_prompt, txt_connection, txt_coin_tixian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before setContentView;
        // requestWindowFeature must come before content is added.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //注册eventbus
        EventBus.getDefault().register(this);
        setContentView(R.layout.boutique_my_wallet);
        CommonUtil.getInstance().setColor(MyWalletActivity.this,getResources().getColor(R.color.font_color_white));
        OverallSituation.contextList.add(this);//加入列表
        // initView must run first because intentationEvent and initData use btn_prompt, txt_coin
        // and txt_coin_tixian.
        initView();
        intentationEvent();
        initData();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        findViewById(R.id.rl_test).setOnClickListener(this);
        txt_coin = (TextView) findViewById(R.id.txt_coin);
        findViewById(R.id.btn_buy).setVisibility(View.GONE);
        findViewById(R.id.txt_transaction).setOnClickListener(this);
        main_header_name.setText("我的钱包");
        main_header_back.setOnClickListener(this);
        btn_prompt = (TextView) findViewById(R.id.btn_prompt);
        txt_connection = (TextView) findViewById(R.id.txt_connection);
        txt_connection.setOnClickListener(this);
        txt_coin_tixian= (TextView) findViewById(R.id.txt_coin_tixian);
    }

    private void initData() {
            // -1 means no balance is loaded yet. For example, balance 50 and caibi 20 show "70",
            // with 20 withdrawable.
            if (OverallSituation.meInformationActivity.balance!=-1){
                txt_coin.setText(""+(OverallSituation.meInformationActivity.balance+OverallSituation.meInformationActivity.caibi));
                txt_coin_tixian.setText("可提现余额："+OverallSituation.meInformationActivity.caibi);

            }else {
                final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybalance");
                // Without a session value no request is made, and txt_coin keeps its layout text.
                if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkhttpRequest.getInstance().boutiqueBuyList(url, mHandler);
                        }
                    }).start();
                }
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_connection:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
            case R.id.txt_transaction:
                startActivity(new Intent(this, TransactionRecordActivity.class));
                break;
        }
    }

    /**
     * Created with no Looper argument while the activity is constructed, so it binds to the main
     * thread and handleMessage can touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 1 carries the reply string in obj; 2 and 3 show failure prompts anchored at
                // txt_connection.
                case 1:
                    String data = (String) msg.obj;
                    parseData(data);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(txt_connection, LoadingActivity.activity, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(txt_connection, LoadingActivity.activity, "数据获取失败，请稍后重试");
                    break;

                default:
                    break;
            }
        }
    };

    protected void parseData(String data) {
        try {
            JSONObject jsonO = new JSONObject(data);
            String balance;
                // A missing data key throws JSONException, which is only logged; an empty value
                // shows the data-error prompt.
                balance = jsonO.getString("data");
            if (!TextUtils.isEmpty(balance)) {
                txt_coin.setText(balance);
            } else {
                CommonUtil.getInstance().promptInfo(txt_connection, LoadingActivity.activity, "数据异常，请稍后重试");
            }
        } catch (Exception e) {
            Log.e("WalletDebug", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("WalletDebug", "onDestroy");
        //解绑eventbus
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);// 退出列表
    }

    protected void intentationEvent() {
        // Posted so it runs after layout, when getLineCount and getLayout reflect the shown text.
        btn_prompt.post(new Runnable() {
            @Override
            public void run() {
                // Acts only at exactly five lines; index 3 is the fourth line, whose text is taken
                // by its start and end offsets.
                if (btn_prompt.getLineCount() == 5) {
                    Layout layout = btn_prompt.getLayout();
                    int start = layout.getLineStart(3);
                    int end = layout.getLineEnd(3);
                    String text = btn_prompt.getText().toString();
                    final String type = text.substring(start, end);
                    // replace changes every occurrence of that line's text, inserting "2." before
                    // each.
                    String textWithNO = text.replace(type,
                            new SpannableString("2." + type));
                    final Spannable span = new SpannableString(textWithNO);
                    // Paints the two characters from start to start + 2 transparent. That range
                    // covers the inserted "2." when the line's text first occurs at its own
                    // position.
                    span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),
                            start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            btn_prompt.setText(span);
                        }
                    });
                }
            }
        });
    }

    //用于接收是数字
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer obj) {
        // Any posted Integer replaces the coin text; the main thread mode makes the view update
        // safe to run.
        txt_coin.setText(""+obj);
    }
}
