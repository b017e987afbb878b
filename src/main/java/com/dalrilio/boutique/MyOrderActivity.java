/*
 * Shows the signed-in user's orders in a pull-to-refresh list. Pages are fetched on a worker
 * thread, and each reply is parsed on the UI thread into OrderModel objects with their video
 * entries. orderModelList is the one list the adapter shows: pull-to-refresh clears it and resets
 * pageSize to 1, while load-more raises pageSize and appends. The public orderDel and orderZhiFu
 * take a server reply. On success they record the order in OverallSituation.ORDERDEL or ORDERTRADE
 * and update the list, and onStart reapplies any recorded value every time the activity starts.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.OrderAdapter;
import com.dalrilio.boutique.bean.OrderModel;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements OnRefreshListener {
    private TextView main_header_name,order_no_curriculum;					//标题、页面描述
    private ImageView main_header_back;						//返回
    private RelativeLayout main_header,setting_school_rLayout;						//页面标题、搜索
    /**
     * Page number sent as the page query parameter. It starts at 1 and is raised only by
     * onLoadingMore.
     */
    private int pageSize = 1;//页数
    /**
     * Total order count taken from the reply's count field and lowered by one per deletion;
     * onLoadingMore compares the list size against it.
     */
    private int dataNumSize = 0;
    /**
     * Shared by the parsing callbacks. Inside order it is reassigned to each item and then to each
     * video object, so after parsing it no longer holds the whole reply.
     */
    JSONObject jsonO;
    private SilderListView2 sliderLv;
    private ArrayList<OrderModel> orderModelList = new ArrayList<OrderModel>();

    OrderAdapter adater;
    /**
     * Set in onCreate to the latest instance so it can be reached statically.
     */
    public static MyOrderActivity myOrderActivity;
    /**
     * One Toast reused by showToast, so a new message replaces the shown text instead of queueing
     * another toast.
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no login state the activity is cleared and onCreate returns at once, so initView
        // and setHttpData below do not run without a layout.
        if (MarsControl.getSingleton().LoginRenlelin==null) {
            Control.getSingleton().programClear(this);
            // super.onCreate is still called on this early path, as Android requires of every
            // onCreate.
            super.onCreate(savedInstanceState);
            return;
        }else{
            // Removed again in onDestroy.
            OverallSituation.contextList.add(this);//加入列表
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.my_order);
            CommonUtil.getInstance().setColor(MyOrderActivity.this,getResources().getColor(R.color.font_color_white));
            myOrderActivity = this;
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            //返回键
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            //标题
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("我的订单");
            //返回键监听
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        initView();							//初始化界面
        setHttpData();
        super.onCreate(savedInstanceState);
    }

    private void setHttpData() {
        // The dialog opened here is dismissed by loadingFinish on every branch of order, including
        // parse failures.
        loading();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // pageSize is read when the thread runs; with pageSize 3 the URL ends in
                    // "?page=3".
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "order")+"?page="+pageSize;
                    String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                    // The worker thread prepares a Looper and quits it before looping, so loop
                    // returns and the thread ends after order has posted its work to the UI thread.
                    Looper.prepare();
                    order(data);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
    }

    @Override
    protected void onStart() {
        // A nonzero ORDERDEL is applied on every start and is not reset here; if that id is
        // already gone, dataDel finds no match and changes nothing.
        if (OverallSituation.ORDERDEL!=0){
            dataDel(OverallSituation.ORDERDEL);
        }
        // An empty ORDERTRADE means no payment is recorded.
        if (!OverallSituation.ORDERTRADE.equals("")){
            dataZhiFu(OverallSituation.ORDERTRADE);
        }
        super.onStart();
    }

    private void dataDel(int id) {
        // Linear search by id. The break right after remove ends the for-each before its iterator
        // advances, which would otherwise throw ConcurrentModificationException.
        for (OrderModel model : orderModelList){
            if (model.getId() == id){
                orderModelList.remove(model);
                // Kept in step with the list so the load-more check stays right; with a count of
                // 1, deleting that order reaches 0 and shows order_no_curriculum.
                dataNumSize-=1;
                if (dataNumSize == 0){
                    order_no_curriculum.setVisibility(View.VISIBLE);
                }
                adater.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * data is the delete reply. Code 200 records the id and removes it from the list; any other
     * code shows an error toast; parse exceptions are only printed.
     */
    public void orderDel(final String data, final int id) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO = new JSONObject(data);
                    if (jsonO.getInt("code")==200){
                        OverallSituation.ORDERDEL = id;
                        dataDel(OverallSituation.ORDERDEL);
                        showToast("删除成功！");
                    }else {
                        showToast("删除错误！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses one page and appends it to orderModelList; the list is cleared only by
     * pull-to-refresh. Unless code is 200, a timeout toast is shown; on any failure the progress
     * dialog and the refresh views are closed.
     */
    private void order(final String data) {
        Log.e("OrderDebug","order====="+data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO = new JSONObject(data);
                    if (jsonO.getInt("code")==200){
                        // Overwritten by every page, so the newest reply's total wins.
                        dataNumSize = jsonO.getInt("count");
                        JSONArray jsonArray = jsonO.getJSONArray("data");
                        // An empty data array hides the list and shows the empty label, whatever
                        // orderModelList already holds.
                        if (jsonArray.length()>0){
                            sliderLv.setVisibility(View.VISIBLE);
                            order_no_curriculum.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonO = jsonArray.getJSONObject(i);
                                OrderModel model = new OrderModel();
                                model.setId(jsonO.getInt("id"));
                                model.setTrade(jsonO.getString("trade"));
                                model.setVdeonum(jsonO.getInt("vdeonum"));
                                model.setFee(jsonO.getString("fee"));
                                model.setCtitle(jsonO.getString("ctitle"));
                                model.setType(jsonO.getString("type"));
                                model.setTest(jsonO.getString("test"));
                                model.setGrade(jsonO.getString("grade"));
                                model.setSubject(jsonO.getString("subject"));
                                model.setUsername(jsonO.getString("username"));
                                model.setStatus(jsonO.getInt("status"));
                                model.setFace(jsonO.getString("face"));
                                model.setUserid(jsonO.getInt("userid"));
                                JSONArray jsonArray1 = jsonO.getJSONArray("video");
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    jsonO = jsonArray1.getJSONObject(j);
                                    VideoModelBean videoModelBean = new VideoModelBean();
                                    videoModelBean.setVid(jsonO.getString("vid"));
                                    videoModelBean.setPrice(jsonO.getString("price"));
                                    videoModelBean.setVtitle(jsonO.getString("vtitle"));
                                    videoModelBean.setFile(jsonO.getString("file"));
                                    model.setVideoModelList(videoModelBean);
                                }
                                orderModelList.add(model);
                            }
                        }else {
                            order_no_curriculum.setVisibility(View.VISIBLE);
                            sliderLv.setVisibility(View.GONE);
                        }
                        // The adapter gets the same list object again before being told to redraw.
                        adater.setData(orderModelList);
                        adater.notifyDataSetChanged();

                        // Header, footer and dialog are closed on success, on a non-200 code and
                        // on exceptions alike.
                        hideHeader();
                        hideFooter();
                        loadingFinish();
                    }else {
                        showToast("网络超时！");
                        hideHeader();
                        hideFooter();
                        loadingFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideHeader();
                    hideFooter();
                    loadingFinish();
                }
            }
        });
    }


    private void initView() {
        // The adapter is created and bound to the list view before setHttpData runs, so order
        // always has an adapter to fill.
        adater = new OrderAdapter();
        adater.setContext(this,1);
        adater.setData(orderModelList);
        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        // 初始化下拉列表
        initList();
        order_no_curriculum = (TextView) findViewById(R.id.order_no_curriculum);
        //点击搜索
        setting_school_rLayout = (RelativeLayout) findViewById(R.id.setting_school_rLayout);
        setting_school_rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyOrderActivity.this,OrderSearchActivity.class);
                    startActivity(intent);
                }
            });
    }

    private void initList() {
        sliderLv.setOnRefreshListener(this);
        sliderLv.setAdapter(adater);
    }

    /**
     * 隐藏头部
     */
    private void hideHeader() {
        // Hides only when the list has header views; hideFooter applies the same check to footers.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    /**
     * 隐藏底部
     */
    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }


    private void loading(){
        LoadProgressDialog.createDialog(MyOrderActivity.this);
    }

    private void loadingFinish(){
        // customProgressDialog is static and may be null if no dialog was created.
        if (LoadProgressDialog.customProgressDialog != null){
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        // The list is cleared before the refetch so page 1 is not appended to old pages.
        orderModelList.clear();
        pageSize = 1;
        setHttpData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadingMore() {
        // Fetches only when the total exceeds 1. For example, count 25 with 10 loaded requests the
        // next page, and 25 loaded shows the no-more toast. With a count of 0 or 1, nothing is
        // fetched and no toast appears.
        if (dataNumSize>1){
            if (orderModelList.size()<dataNumSize){
                pageSize++;
                setHttpData();
            }else{
                showToast("没有更多订单！");
            }

        }
        //隐藏底部加载视图
        hideFooter();
    }

    public void showToast(String contentid) {
        // Created lazily with empty text, then retexted on each call.
        if (null == toast) {
            toast = Toast.makeText(this, "", android.widget.Toast.LENGTH_SHORT);
        }
        toast.setText(contentid);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        OverallSituation.contextList.remove(this);// 退出列表
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * data is the purchase reply, and its boolean keys decides success. On success the trade is
     * recorded and marked paid, and money is subtracted from CAIBAOXUBI and pushed to
     * meInformationActivity; a balance of 100 and money "30" leave 70. A non-integer money throws
     * after the status is already set, and the exception is only printed.
     */
    public void orderZhiFu(final String data, final String trade, final String money) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO = new JSONObject(data);
                    if (jsonO.getBoolean("keys")){
                        OverallSituation.ORDERTRADE = trade;
                        dataZhiFu(OverallSituation.ORDERTRADE);
                        OverallSituation.CAIBAOXUBI -= Integer.parseInt(money);
                        OverallSituation.meInformationActivity.balance = OverallSituation.CAIBAOXUBI;
                        OverallSituation.meInformationActivity.updateBalance();
                        Toast.makeText(MyOrderActivity.this,"购买成功！",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(MyOrderActivity.this,"购买失败！",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets status 1 on every order whose trade matches, with no early break, then redraws.
     */
    private void dataZhiFu(String trade) {
        for (OrderModel model : orderModelList){
            if (model.getTrade().equals(trade)){
                model.setStatus(1);
            }
        }
        adater.setData(orderModelList);
        adater.notifyDataSetChanged();
    }
}
