/*
 * Shows the outcome of a payment described by Intent extras and fetches the account balance so it
 * can be refreshed across the app. onCreate registers with EventBus and builds the views. initdata
 * then reads the amount and status code and picks the result text, icon and button label. When a
 * session exists, it also starts a background request whose reply comes back through mHandler.
 * parseData turns a successful reply into the shown balance, the shared OverallSituation value,
 * the cached profile screen and an EventBus post. isException, set in initdata, decides whether
 * the button just closes the screen or opens customer service.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CustomerServiceActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RechargeResultsActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_rechargeCount;//充值金额
    private TextView txt_overage;//余额
    private TextView btn_buy;//购买按钮
    private TextView txt_result;//购买描述
    private ImageView iv_result;//购买成功或者失败的图标
    /**
     * Read from the "coin" extra, default 0, and only used to show the paid amount with a 元
     * suffix.
     */
    private int coin;//购买物品需要的雪币
    /**
     * Set by initdata for status 8000 and for any unrecognised code; onClick reads it to choose
     * the button's action.
     */
    private boolean isException;//购买是否遇到问题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Undone in onDestroy. EventBus rejects a class with no @Subscribe method, which is why
        // onMessageEvent exists.
        EventBus.getDefault().register(this);// 注册
        setContentView(R.layout.boutique_recharge_results);
        // Kept in a shared list of open screens until onDestroy removes it.
        OverallSituation.contextList.add(this);
        CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
        initView();
        initdata();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("购买");
        main_header_back.setOnClickListener(this);
        txt_rechargeCount = (TextView) findViewById(R.id.txt_rechargeCount);
        txt_overage = (TextView) findViewById(R.id.txt_overage);
        btn_buy = (TextView) findViewById(R.id.btn_buy);
        txt_result = (TextView) findViewById(R.id.txt_need_coins);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        btn_buy.setOnClickListener(this);
    }

    private void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give 0 for both. A statusCode of 0 falls to the default branch and
            // shows the problem state.
            coin = intent.getIntExtra("coin", 0);
            int statusCode = intent.getIntExtra("statusCode", 0);
            txt_rechargeCount.setText(coin + "元");
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybalance");
            // The balance is only fetched when a session value is present; otherwise the balance
            // view is never updated.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                // Runs the request off the main thread. mHandler handles the reply as what 1 (body
                // string), 2 or 3.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueBuyList(url, mHandler);
                    }
                }).start();
            }
            // Example: statusCode 4000 shows the Alipay failure text and relabels the button, but
            // leaves isException false, so the button only closes the screen.
            switch (statusCode) {
                case 1://微信失败
                    txt_result.setText("购买失败，微信扣款失败");
                    btn_buy.setText("重新购买");
                    iv_result.setImageResource(R.drawable.pic_fail);
                    break;
                case 4000://支付宝失败
                    txt_result.setText("购买失败，支付宝扣款失败");
                    btn_buy.setText("重新购买");
                    iv_result.setImageResource(R.drawable.pic_fail);
                    break;
                case 8000://出现异常
                    txt_result.setText("购买遇到问题，请联系客服");
                    btn_buy.setText("联系客服");
                    isException = true;
                    iv_result.setImageResource(R.drawable.pic_problem);
                    break;
                case 9000://购买成功
                    txt_result.setText("购买成功");
                    // On success, posts an event tagged with this class and 9000. The button text
                    // and icon are not changed in this branch.
                    EventBus.getDefault().post(new EventBusPojo(RechargeResultsActivity.class,9000,null,"success"));
                    break;
                default:
                    txt_result.setText("购买遇到问题，请联系客服");
                    btn_buy.setText("联系客服");
                    isException = true;
                    iv_result.setImageResource(R.drawable.pic_problem);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                if (!isException) {// 购买
                    finish();
                } else {// 联系客服
                    // finish follows startActivity so that going back from customer service skips
                    // this result page.
                    Intent intent = new Intent(RechargeResultsActivity.this, CustomerServiceActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.main_header_back: {// 返回
                finish();
            }
            break;
        }
    }

    /**
     * Built on the main thread, so messages posted from the worker thread run there and may touch
     * views.
     */
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // what 1 carries the response body as a String in obj.
                    String obj = (String) msg.obj;
                    parseData(obj);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(txt_rechargeCount, RechargeResultsActivity.this, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(txt_rechargeCount, RechargeResultsActivity.this, "数据获取失败，请稍后重试");
                    break;
            }
        }
    };

    protected void parseData(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            // getString throws if "data" is absent. The catch below only logs, so the balance
            // stays unchanged.
            String data = jsonObject.getString("data");// 余额信息
            Log.e("yang", "充值结果 data："+data);
            int code = jsonObject.getInt("code");// Code信息
            if (code == 200) {
                txt_overage.setText(data + "元");
                // data must be an integer string. For "35" the view shows 35元 and 35 is stored
                // globally. For "35.5" the text is already set when parseInt throws, and the catch
                // only logs it.
                int result = Integer.parseInt(data);
                OverallSituation.CAIBAOXUBI = result;
                // The profile screen is only updated while the shared state holds a reference to
                // it.
                if (OverallSituation.meInformationActivity != null) {
                    OverallSituation.meInformationActivity.balance = result;
                    OverallSituation.meInformationActivity.updateBalance();
                }
                // Posts the boxed Integer balance. This class also subscribes to Integer, so
                // onMessageEvent receives it and does nothing.
                EventBus.getDefault().post(result);
            } else {
                CommonUtil.getInstance().promptInfo(txt_rechargeCount,RechargeResultsActivity.this,"数据获取失败");
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 反注册
        OverallSituation.contextList.remove(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer url) {
    }
}
