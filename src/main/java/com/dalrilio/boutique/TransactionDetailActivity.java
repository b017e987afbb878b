/*
 * Shows one shop transaction as two lists of title/value rows. onCreate builds the views and
 * adapters, then reads "type" and "id" from the intent and, if the network is up and a session
 * value exists, requests the record on a background thread. The reply comes back through mHandler
 * on the main thread. There parseData fills a TransactionModel and hands it to initdataCost or
 * initdataRecharge, which split the rows between the upper and lower list. The deleted flag is set
 * by the server's "deleted" field and by a LeaderboardPojo deleted event, and the order row checks
 * it before opening OrderDetailsActivity.
 */
package com.dalrilio.boutique;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.bean.TransactionModel;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each adapter holds a reference to the same list object as list1/list2, so appending rows and
     * then notifying is enough to show them.
     */
    private RecyclerView recylerview, recylerview2;
    private TransactionDetailAdapter adapter1, adapter2;
    private List<TransactionModel> list1;
    private List<TransactionModel> list2;
    private RelativeLayout rl_order;

    /**
     * type 1 selects the purchase layout and any other value the top-up layout; deleted 0 lets the
     * order row open; id goes both to the server and to OrderDetailsActivity.
     */
    private int type, deleted, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before the content view is set, so it comes ahead
        // of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_transaction_detail);
        // Added to OverallSituation.contextList here and removed again in onDestroy.
        OverallSituation.contextList.add(this);
        // Registration is paired with unregister in onDestroy, so LeaderboardPojo events only
        // arrive while the screen exists.
        EventBus.getDefault().register(this);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
        // initView must run first, because it creates list1/list2 that the adapters wrap.
        // setRecyEvent must run before initData, because the reply handler notifies
        // adapter1/adapter2.
        setRecyEvent();
        initData();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("交易详情");
        main_header_back.setOnClickListener(this);

        recylerview = findViewById(R.id.recylerview);
        recylerview2 = findViewById(R.id.recylerview2);
        rl_order = findViewById(R.id.rl_order);
        rl_order.setOnClickListener(this);

        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
    }

    private void initData() {
        // A missing extra defaults to 0, so a screen opened without "type" takes the recharge
        // branch.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);

        if (Control.getSingleton().isNetworkAvailable(TransactionDetailActivity.this)) {
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "record_detail");
            // With an empty session value no request is made and no prompt appears, so the lists
            // stay empty.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, type=1 and id=42 produce url + "?type=1&id=42". The result
                        // is reported to mHandler with the message codes handled below.
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?type=" + type + "&id=" + id, mHandler);
                    }
                }).start();
            }
        } else {
            // The prompt is anchored on the recycler view.
            CommonUtil.getInstance().promptInfo(recylerview, TransactionDetailActivity.this, "当前无可用网络");
        }
    }

    private void setRecyEvent() {
        TransactionDetailAdapter adapter1 = new TransactionDetailAdapter(list1, TransactionDetailActivity.this);
        TransactionDetailAdapter adapter2 = new TransactionDetailAdapter(list2, TransactionDetailActivity.this);
        this.adapter1 = adapter1;
        this.adapter2 = adapter2;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerview.setLayoutManager(layoutManager);
        recylerview.setItemAnimator(new DefaultItemAnimator());
        recylerview.addItemDecoration(new SimpleDividerDecoration(this, false));
        recylerview.setAdapter(adapter1);
        recylerview2.setLayoutManager(layoutManager2);
        recylerview2.setItemAnimator(new DefaultItemAnimator());
        recylerview2.addItemDecoration(new SimpleDividerDecoration(this, false));
        recylerview2.setAdapter(adapter2);
    }

    /**
     * Builds five rows in a fixed order. Order number, a fixed name and creation time go to the
     * upper list; status and amount go to the lower list. The order row is hidden for this type.
     */
    private void initdataRecharge(TransactionModel list) {
        rl_order.setVisibility(View.GONE);
        for (int j = 0; j < 5; j++) {
            TransactionModel model = new TransactionModel();
            switch (j) {
                case 0:
                    model.setTitle("订单号");
                    model.setMsg(list.getTradeNo());
                    break;
                case 1:
                    model.setTitle("订单名称");
                    model.setMsg("余额充值");
                    break;
                case 2:
                    model.setTitle("创建时间");
                    model.setMsg(getStringTimestamp(list.getTime()));
                    break;
                case 3:
                    model.setTitle("状态");
                    model.setMsg(getStatus(list.getState()));
                    break;
                case 4:
                    model.setTitle("金额");
                    // The amount is shown without a sign, e.g. 50 becomes "50元".
                    model.setMsg(list.getTotalFee() + "元");
                    break;
            }
            // Index 0–2 goes to list1 and 3–4 to list2. Rows are appended to whatever the lists
            // already hold.
            if (j < 3) {
                list1.add(model);
            } else {
                list2.add(model);
            }
        }
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }

    /**
     * Builds six rows. Order number, title, video count and creation time go to the upper list;
     * status and amount go to the lower list. The order row is made visible.
     */
    private void initdataCost(TransactionModel list) {
        rl_order.setVisibility(View.VISIBLE);
        for (int j = 0; j < 6; j++) {
            TransactionModel model = new TransactionModel();
            switch (j) {
                case 0:
                    model.setTitle("订单号");
                    model.setMsg(list.getTradeNo());
                    break;
                case 1:
                    model.setTitle("订单名称");
                    model.setMsg(list.getTitle());
                    break;
                case 2:
                    model.setTitle("购买视频");
                    model.setMsg(list.getVideoNum() + "");
                    break;
                case 3:
                    model.setTitle("创建时间");
                    model.setMsg(getStringTimestamp(list.getTime()));
                    break;
                case 4:
                    model.setTitle("状态");
                    model.setMsg(getStatus(list.getState()));
                    break;
                case 5:
                    model.setTitle("金额");
                    int total = list.getTotalFee();
                    // A nonzero amount gets a minus sign, e.g. 30 becomes "-30元", while 0 becomes
                    // "0元".
                    model.setMsg((total == 0 ? "" : "-") + total + "元");
                    break;
            }
            // Index 0–3 goes to list1 and 4–5 to list2.
            if (j < 4) {
                list1.add(model);
            } else {
                list2.add(model);
            }
        }
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.rl_order:
                // deleted comes from parseData for purchase records or from a deleted event. Any
                // nonzero value blocks opening the order and shows a prompt instead.
                if (deleted == 0) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    // The id is passed as a String extra, not as an int.
                    intent.putExtra("id", id + "");
                    startActivity(intent);
                } else {
                    CommonUtil.getInstance().promptInfo(recylerview, TransactionDetailActivity.this, "订单已删除");
                }
                break;
        }
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views. Code 1 carries the response body as a String;
     * codes 2 and 3 only show prompts; other codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String s = (String) msg.obj;
                    parseData(s);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(recylerview, TransactionDetailActivity.this, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(recylerview, TransactionDetailActivity.this, "数据获取失败，请稍后重试");
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo event) {
        // Only deleted-type events change state, and the flag is only ever raised here, never
        // cleared.
        if (event.mType == LeaderboardPojo.type.deleted) {
            deleted = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的是BACK
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds each TransactionModel's title and msg to the two text views of one row layout. It
     * reads the shared list live, so the count changes after the owner appends rows and notifies.
     */
    private class TransactionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private List<TransactionModel> list;

        public TransactionDetailAdapter(List<TransactionModel> list, Context context) {
            this.list = list;
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.boutique_transaction_detail_item, parent, false);
            ChildHolder holder = new ChildHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChildHolder childHolder = (ChildHolder) holder;
            childHolder.txt_title.setText(list.get(position).getTitle());
            // msg is shown in txt_coins for every row, whatever the row's title.
            childHolder.txt_coins.setText(list.get(position).getMsg());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ChildHolder extends RecyclerView.ViewHolder {

            private TextView txt_coins, txt_title;

            public ChildHolder(View view) {
                super(view);
                txt_coins = view.findViewById(R.id.txt_coins);
                txt_title = view.findViewById(R.id.txt_title);
            }
        }
    }

    /**
     * "data" is parsed as a JSON object only when code is 200; otherwise its text is shown as a
     * prompt. Any missing key also aborts the whole parse, and no
     * rows appear.
     */
    protected void parseData(String object) {
        JSONObject object2, object1;
        try {
            object1 = new JSONObject(object);
            if (object1.getInt("code") == 200) {
                // "data" holds JSON text that is parsed a second time into its own object.
                object2 = new JSONObject(object1.getString("data"));
                TransactionModel model = new TransactionModel();
                model.setId(object2.getInt("id"));
                model.setTitle(object2.getString("title"));
                model.setTotalFee(object2.getInt("total_fee"));
                model.setState(object2.getInt("status"));
                // time is in seconds, which getStringTimestamp turns into milliseconds.
                model.setTime(object2.getInt("time"));
                model.setTradeNo(object2.getString("trade_no"));
                model.setVideoNum(object2.getInt("video_num"));
                // Only purchase records read "deleted", so a recharge reply without that key still
                // parses.
                if (type == 1) { //消费
                    model.setDeleted(object2.getInt("deleted"));
                    deleted = object2.getInt("deleted");
                    initdataCost(model);
                } else { //充值
                    initdataRecharge(model);
                }
            } else {
                CommonUtil.getInstance().promptInfo(recylerview, TransactionDetailActivity.this, object1.getString("data"));
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Treats the value as seconds since the epoch and formats it in the device's default time
     * zone. For example, 86400 becomes "1970-01-02 00:00:00" when that zone is UTC.
     */
    public String getStringTimestamp(long timestamp) {
        Date date = new Date(timestamp * 1000);
        //格式化为所需的日期样式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = simpleDateFormat.format(date);
        return result;
    }

    /**
     * Maps status codes 0–3 to display text. Any other code yields an empty string.
     */
    private String getStatus(int code) {
        String status = "";
        switch (code) {
            case 0:
                status = "待付款";
                break;
            case 1:
                status = "已完成";
                break;
            case 2:
                status = "已关闭";
                break;
            case 3:
                status = "支付失败";
                break;
        }
        return status;
    }
}
