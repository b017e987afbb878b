/*
 * Shows one order's details. onCreate checks for a login, sets up the header and views, then
 * fetches the order named by the "id" intent extra on a worker thread and hands the JSON reply to
 * orderDetail, which fills the views and the video list on the UI thread. The fields id, courseid,
 * money, vdeonum, status and orderId are set from that reply and read later by the click handlers,
 * so a tap before the reply arrives sees their defaults ("0", 0 or empty). orderDel and orderZhiFu
 * are public methods that parse delete and payment replies, update status and shared balance
 * fields, and post EventBus messages.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OrderDialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.OrderDetailsAdapter;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvavio.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds the most recently created instance, assigned in onCreate; orderDel finishes the
     * activity through this reference rather than through this.
     */
    public static OrderDetailsActivity orderDetailsActivity;
    /**
     * Reused parse holder that is reassigned level by level: the whole reply, then its "data"
     * object, then each video element. After a successful orderDetail it points at the last video.
     */
    JSONObject jsonO;
    private GoogleApiClient client;
    private ImageView main_header_back;
    private RelativeLayout main_header;
    private TextView main_header_name;
    private MyListView listView;
    private OrderDetailsAdapter orderDetailsAdapter;
    /**
     * Holds the order's "trade" value, not the id used for the request; it goes to the payment
     * dialogs and to OrderDetailsWholeActivity.
     */
    private String orderId = "";
    /**
     * Appended to by orderDetail; its indices match the list rows, which onItemClick relies on.
     */
    private ArrayList<VideoModelBean> orderModelList = new ArrayList<>();
    private TextView order_details_zhifu;
    private TextView order_details_del;
    private TextView order_setails_see;
    private TextView order_teacher, order_title, order_summary, details_num, details_xuebi, details_status, details_name, details_phone, details_time;
    private ImageView order_image;
    /**
     * money keeps the "fee" text as received; onClick parses it as an int when choosing a payment
     * dialog.
     */
    private String money = "0", vdeonum = "0";
    /**
     * 0 means pending, 1 completed and 2 closed, as the switches in orderDetail and onItemClick
     * read it; onStart and orderZhiFu both set it to 1.
     */
    private int status = 0;
    /**
     * id is the numeric order id from the reply, separate from the string "id" extra; the delete
     * dialog and OverallSituation.ORDERDEL both use it.
     */
    private int id = 0, courseid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login, programClear runs and no views are set up, but execution still falls
        // through to super.onCreate and the client build below.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(OrderDetailsActivity.this);
        } else {
            // Added to the shared context list here; onDestroy removes it again.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.order_details);
            CommonUtil.getInstance().setColor(OrderDetailsActivity.this, this.getResources().getColor(R.color.font_color_white));
            orderDetailsActivity = OrderDetailsActivity.this;
            // Paired with unregister in onDestroy. EventBus rejects registering a class that has
            // no @Subscribe method, so onMessageEvent has to stay even though it is empty.
            EventBus.getDefault().register(this);
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("订单详情");
            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // initView must run before setHttpData, because orderDetail writes into the views it
            // looks up.
            initView();
            // This local string shadows the int field id; it is only the request parameter.
            final String id = this.getIntent().getStringExtra("id");
            setHttpData(id);
        }
        super.onCreate(savedInstanceState);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void setHttpData(final String id) {
        loading();
        new Thread(new Runnable() {
            public void run() {
                // The extra is appended unchanged as the id query parameter on the order_detail
                // endpoint.
                String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "order_detail") + "?id=" + id;
                // A blocking GET that sends cookies, which is why it runs on this worker thread
                // and not on the main thread.
                String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                // Looper.prepare lets this worker thread act as a looper thread. The looper is
                // told to quit before Looper.loop, so the loop returns and the thread ends.
                Looper.prepare();
                // orderDetail only posts work to the UI thread, so this call returns at once.
                OrderDetailsActivity.this.orderDetail(data);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Parses the order detail response on the UI thread. Fields fill in response order, so a
     * missing key throws partway through and leaves the earlier views already set. The progress
     * dialog is dismissed in every outcome; on a non-200 code or a parse error a toast shows.
     */
    private void orderDetail(final String data) {
        Log.e("dahui", "orderDetail=====" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO = new JSONObject(data);
                    int coded = jsonO.getInt("code");
                    if (coded == 200) {
                        jsonO = jsonO.getJSONObject("data");
                        id = jsonO.getInt("id");
                        courseid = jsonO.getInt("courseid");
                        order_teacher.setText(jsonO.getString("username"));
                        order_title.setText(jsonO.getString("ctitle"));
                        // The three fields are joined with " > ", so type "A", grade "B" and
                        // subject "C" show as "A > B > C".
                        order_summary.setText(jsonO.getString("type") + " > " + jsonO.getString("grade") + " > " + jsonO.getString("subject"));
                        // The int becomes text, for example 12 becomes "12"; it is kept for the
                        // whole-order screen.
                        vdeonum = jsonO.getInt("vdeonum") + "";
                        details_num.setText("购买视频 " + vdeonum);
                        money = jsonO.getString("fee");
                        details_xuebi.setText(money + "元");
                        status = jsonO.getInt("status");
                        // Only status 0 reveals the pay button; for 1 and 2 it keeps its layout
                        // visibility, and any other value leaves the label as the layout set it.
                        switch (jsonO.getInt("status")) {
                            case 0:
                                details_status.setText("待支付");
                                order_details_zhifu.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                details_status.setText("已完成");
                                break;
                            case 2:
                                details_status.setText("已关闭");
                                break;
                        }
                        CommonUtil.getInstance().setHttpImage(OrderDetailsActivity.this, jsonO.getString("face"), order_image);
                        details_name.setText(jsonO.getString("ordername"));
                        details_phone.setText(jsonO.getString("trade"));
                        // The same "trade" value is both shown and stored as orderId for payment.
                        orderId = jsonO.getString("trade");
                        // The reply's time is in seconds; appending "000" turns it into
                        // milliseconds as text, so 5 becomes "5000" before it is formatted as
                        // yyyy-MM-dd HH:mm.
                        details_time.setText(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", jsonO.getString("time") + "000"));
                        JSONArray jsonA = jsonO.getJSONArray("video");
                        for (int i = 0; i < jsonA.length(); i++) {
                            jsonO = jsonA.getJSONObject(i);
                            VideoModelBean videoModelBean = new VideoModelBean();
                            videoModelBean.setVid(jsonO.getString("vid"));
                            videoModelBean.setPrice(jsonO.getString("price"));
                            videoModelBean.setVtitle(jsonO.getString("vtitle"));
                            videoModelBean.setFile(jsonO.getString("file"));
                            orderModelList.add(videoModelBean);
                        }
                        // The adapter gets the list and is attached only after every video has
                        // parsed; a bad element throws before this point, so the list stays empty.
                        orderDetailsAdapter.setData(orderModelList);
                        listView.setAdapter(orderDetailsAdapter);
                        loadingFinish();
                    } else {
                        loadingFinish();
                        Toast.makeText(OrderDetailsActivity.this, "请求出错！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    loadingFinish();
                    Toast.makeText(OrderDetailsActivity.this, "解析错误！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the shared progress dialog; loadingFinish dismisses it through the static field
     * LoadProgressDialog keeps.
     */
    private void loading() {
        LoadProgressDialog.createDialog(OrderDetailsActivity.this);
    }

    private void loadingFinish() {
        // The null check covers finishing when no dialog was ever created.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void initView() {
        orderDetailsAdapter = new OrderDetailsAdapter();
        order_details_zhifu = (TextView) findViewById(R.id.order_details_zhifu);
        order_details_zhifu.setSelected(true);
        order_details_zhifu.setOnClickListener(this);
        order_details_del = (TextView) findViewById(R.id.order_details_del);
        order_details_del.setOnClickListener(this);
        order_setails_see = (TextView) findViewById(R.id.order_setails_see);
        order_setails_see.setOnClickListener(this);
        listView = (MyListView) findViewById(R.id.search_list);
        listView.setOnItemClickListener(this);
        orderDetailsAdapter.setContext(this);
        order_teacher = (TextView) findViewById(R.id.order_teacher);
        order_title = (TextView) findViewById(R.id.order_title);
        order_summary = (TextView) findViewById(R.id.order_summary);
        details_num = (TextView) findViewById(R.id.details_num);
        details_xuebi = (TextView) findViewById(R.id.details_xuebi);
        details_status = (TextView) findViewById(R.id.details_status);
        details_name = (TextView) findViewById(R.id.details_name);
        details_phone = (TextView) findViewById(R.id.details_phone);
        details_time = (TextView) findViewById(R.id.details_time);
        order_image = (ImageView) findViewById(R.id.order_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_details_zhifu:
                // Price is compared with the shared balance: money "30" against a balance of 50
                // opens dialog mode 2, while a balance of 20 or of exactly 30 opens mode 3.
                if (Integer.parseInt(money) < OverallSituation.CAIBAOXUBI) {
                    OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog, 2, 3, money, orderId);
                    orderDialogSure.show();
                } else {
                    OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog, 3, 3, money, orderId);
                    orderDialogSure.show();
                }
                break;
            case R.id.order_details_del:
                // Deletion passes the numeric order id, not orderId; the dialog's outcome returns
                // through orderDel.
                OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog, 1, 3, id);
                orderDialogSure.show();
                break;
            case R.id.order_setails_see:
                // Hands over the values parsed by orderDetail, or their defaults if the reply has
                // not arrived yet.
                Intent intent = new Intent(OrderDetailsActivity.this, OrderDetailsWholeActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("money", money);
                intent.putExtra("vdeonum", vdeonum);
                intent.putExtra("status", status);
                intent.putExtra("courseid", courseid);
                startActivity(intent);
                break;
        }
    }

    /**
     * On code 200 it records the deleted id in OverallSituation.ORDERDEL, finishes the activity,
     * shows a toast and posts a deleted message aimed at TransactionDetailActivity. Any other code
     * or a parse failure only shows a toast.
     */
    public void orderDel(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO = new JSONObject(data);
                    int coded = jsonO.getInt("code");
                    if (coded == 200) {
                        OverallSituation.ORDERDEL = id;
                        orderDetailsActivity.finish();
                        Toast.makeText(OrderDetailsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new LeaderboardPojo(
                                LeaderboardPojo.type.deleted, TransactionDetailActivity.class));
                    } else {
                        Toast.makeText(OrderDetailsActivity.this, "删除错误！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OrderDetailsActivity.this, "解析错误！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // position indexes straight into orderModelList, matching the adapter rows set in
        // orderDetail.
        VideoModelBean videoModelBean = orderModelList.get(position);
        switch (status) {
            case 0:
                // Only a price of exactly "0" counts as free; "0.00" would open the payment prompt
                // (mode 5) instead of SinglePlayer.
                if (videoModelBean.getPrice().equals("0")) {
                    Intent intent = new Intent(OrderDetailsActivity.this, SinglePlayer.class);
                    intent.putExtra("url", videoModelBean.getFile());
                    intent.putExtra("id", videoModelBean.getVid());
                    intent.putExtra("courseid", courseid);
                    startActivity(intent);
                } else {
                    OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog, 5, 3, money, orderId);
                    orderDialogSure.show();
                }
                break;
            case 1:
                // A completed order plays any of its videos in CoursePlayActivity with the course
                // id, video id and file.
                Intent intent = new Intent(OrderDetailsActivity.this, CoursePlayActivity.class);
                intent.putExtra("courseid", courseid);
                intent.putExtra("vid", videoModelBean.getVid());
                intent.putExtra("file", videoModelBean.getFile());
                startActivity(intent);
                break;
            case 2:
                // A closed order opens dialog mode 6 with the course id instead of playing
                // anything.
                OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog, 6, courseid);
                orderDialogSure.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Must match the register call in onCreate so the bus stops holding this activity.
        EventBus.getDefault().unregister(this); // unregister EventBus
        // Removes the entry added in onCreate.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Any non-empty shared ORDERTRADE marks this screen completed on every start. It is set by
        // orderZhiFu, so returning from a successful payment updates the label and hides the pay
        // button.
        if (!OverallSituation.ORDERTRADE.equals("")) {
            status = 1;
            order_details_zhifu.setVisibility(View.GONE);
            details_status.setText("已完成");
        }
        super.onStart();
    }

    /**
     * When "keys" is true it marks the order completed, stores trade in the shared ORDERTRADE read
     * by onStart, and subtracts money from the shared balance (100 minus "30" leaves 70). It then
     * pushes the new balance to meInformationActivity and posts a paid message. Unlike the other
     * parsers, a parse failure here shows no toast and only prints the stack trace.
     */
    public void orderZhiFu(final String data, final String trade, final String money) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO = new JSONObject(data);
                    boolean keys = jsonO.getBoolean("keys");
                    if (keys == true) {
                        status = 1;
                        OverallSituation.ORDERTRADE = trade;
                        order_details_zhifu.setVisibility(View.GONE);
                        details_status.setText("已完成");
                        OverallSituation.CAIBAOXUBI -= Integer.parseInt(money);
                        OverallSituation.meInformationActivity.balance = OverallSituation.CAIBAOXUBI;
                        OverallSituation.meInformationActivity.updateBalance();
                        EventBus.getDefault().post(new LeaderboardPojo(
                                LeaderboardPojo.type.paid, TransactionDetailActivity.class));
                        Toast.makeText(OrderDetailsActivity.this, "购买成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OrderDetailsActivity.this, "购买失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty on purpose; its annotation lets EventBus register the activity. LeaderboardPojo
     * messages posted from this class, such as paid or deleted, are also delivered here on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo message) {

    }
}
