/*
 * Shows the videos in one order as a list and lets the user pay for the order or open its videos.
 * onCreate reads the order's extras, starts a background GET for the order's videos and sets up
 * the header, pay button and list. The response is parsed on the UI thread into orderModelList,
 * which backs WholeAdapter and is indexed again by onItemClick. The status field decides what a
 * tapped row does, and orderZhiFu sets it to 1 after a successful payment response, also deducting
 * the amount from the shared OverallSituation.CAIBAOXUBI counter.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OrderDialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own row click listener, so every row tap reaches onItemClick with the row
 * position, which is used directly as an index into orderModelList.
 */
public class OrderDetailsWholeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private RelativeLayout main_header;//标题
    private ImageView main_header_back;//标题返回
    private TextView main_header_name;//标题中间文字
    private TextView order_details_zhifu;//支付按钮
    private ListView whole_list;//整个list
    private TextView whole_name;//视频数量与合计金额
    private WholeAdapter adapter;
    /**
     * Comes from the "status" extra and is set to 1 by orderZhiFu after a successful purchase;
     * onItemClick handles 0, 1 and 2, and any other value makes a row tap do nothing.
     */
    int status=0;
    int courseid=0;
    String orderId="";
    /**
     * The adapter is built with this same list object, so rows and onItemClick positions refer to
     * the same entries.
     */
    private ArrayList<VideoModelBean> orderModelList=new ArrayList<VideoModelBean>();
    private String money="";
    /**
     * Holds the most recently created instance; it is assigned in onCreate only on the logged-in
     * path.
     */
    public static OrderDetailsWholeActivity orderDetailsWholeActivity;
    /**
     * Reused by orderWhole and orderZhiFu; both run on the UI thread, so their parsing never
     * overlaps.
     */
    JSONObject jsonO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no login object, programClear runs and no view, EventBus registration or request is
        // set up; super.onCreate is still called below.
        if(MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(OrderDetailsWholeActivity.this);
        }else{
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.orser_details_whole);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            orderDetailsWholeActivity = this;
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            // EventBus rejects registration of a class without any @Subscribe method, which is why
            // onMessageEvent exists even though it is empty.
            EventBus.getDefault().register(this);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("购买视频 "+getIntent().getStringExtra("vdeonum"));
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            status=getIntent().getIntExtra("status",0);
            courseid=getIntent().getIntExtra("courseid",0);
            orderId=getIntent().getStringExtra("orderId");
            // The request starts before initView assigns whole_list, but the result is posted to
            // the UI thread, so it is handled after onCreate returns and the list view exists.
            setHttpData( getIntent().getStringExtra("orderId"));
            initView();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the progress dialog, then does the network call on a new thread; the dialog is
     * dismissed in orderWhole on every path, success, error code or parse failure.
     */
    private void setHttpData(final String id) {
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url= ClientConnImp.getSingleton().NetQueryWebApi("shop_api","order_video");
                url=url+"?trade="+id;
                Log.e("dahui","order_video==url==="+url);
                String strResult = OkhttpRequest.getInstance().httpGetCookieString(url);
                // The worker thread gets its own Looper before parsing. The Looper is quit before
                // loop() is called, so loop() returns and this thread ends after the request.
                Looper.prepare();
                orderWhole(strResult);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }
    /**
     * Called on the worker thread; all parsing and view updates are posted to the UI thread
     * because the list adapter and toasts must be touched there.
     */
    private void orderWhole(final String data) {
        Log.e("dahui","order_video====="+data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO=new JSONObject(data);
                    if(jsonO.getInt("code")==200){
                        // Only a response whose code is 200 fills the list; a missing key or
                        // malformed JSON throws into the catch below instead.
                        JSONArray jsonArray = jsonO.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++){
                            // jsonO is overwritten with each array element, so after the loop it
                            // holds the last video rather than the whole response.
                            jsonO = jsonArray.getJSONObject(i);
                            VideoModelBean model=new VideoModelBean();
                            model.setVid(jsonO.getString("vid"));
                            model.setPrice(jsonO.getString("price"));
                            model.setVtitle(jsonO.getString("vtitle"));
                            model.setFile(jsonO.getString("file"));
                            orderModelList.add(model);
                        }
                        // Items are appended to orderModelList, so a second call would add
                        // duplicates; here the request is made once per onCreate.
                        adapter=new WholeAdapter(orderModelList);
                        whole_list.setAdapter(adapter);
                    }
                    else
                        Toast.makeText(OrderDetailsWholeActivity.this, "请求出错！",Toast.LENGTH_SHORT).show();
                    // Reached only when parsing succeeds. On an exception the catch below
                    // dismisses the progress dialog.
                    loadingFinish();
                } catch (Exception e1) {
                    loadingFinish();
                    Toast.makeText(OrderDetailsWholeActivity.this, "解析错误！",Toast.LENGTH_SHORT).show();
                    e1.printStackTrace();
                }
            }
        });

    }
    private void initView() {
        // money must be an integer string, since the pay button and orderZhiFu pass it to
        // Integer.parseInt; a null or non-numeric extra makes that throw.
        money=getIntent().getStringExtra("money");
        order_details_zhifu=(TextView)findViewById(R.id.order_details_zhifu);
        order_details_zhifu.setSelected(true);
        order_details_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the dialog mode by comparing the order total with the shared counter: with
                // money "30" and CAIBAOXUBI 50, 30 < 50 gives mode 2; with CAIBAOXUBI 20 it gives
                // mode 3.
                if(Integer.parseInt(money)<OverallSituation.CAIBAOXUBI){
                    OrderDialogSure dialog=new OrderDialogSure(OrderDetailsWholeActivity.this, R.style.dialog,2,4,money,orderId);
                    dialog.show();
                }
                else{
                    OrderDialogSure dialog=new OrderDialogSure(OrderDetailsWholeActivity.this, R.style.dialog,3,4,money,orderId);
                    dialog.show();
                }
            }
        });
        Log.e("dahui","222222status====="+status);
        // Only status 0 makes the pay button visible; for other values it keeps the visibility
        // from the inflated layout.
        if(status==0){
            Log.e("dahui","jjjjjjj=====");
            order_details_zhifu.setVisibility(View.VISIBLE);
        }
        whole_name=(TextView)findViewById(R.id.whole_name);
        // For a "vdeonum" of "3" and money "30" this reads "3个视频，合计：30元".
        whole_name.setText(getIntent().getStringExtra("vdeonum")+"个视频，合计："+money+"元");
        whole_list=(ListView)findViewById(R.id.whole_list);
        whole_list.setOnItemClickListener(this);
    }
    /**
     * getItem and getItemId return fixed placeholders; row data is read straight from the list by
     * position instead.
     */
    class WholeAdapter extends BaseAdapter{
        private ArrayList<VideoModelBean> orderModelList;
        public WholeAdapter(ArrayList<VideoModelBean> orderModelList) {
            this.orderModelList=orderModelList;
        }
        @Override
        public int getCount() {
            return orderModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            VideoModelBean model=orderModelList.get(position);
            // Views are inflated only when the list has none to recycle; recycled rows get their
            // Holder back from the tag, so every field set below must be reset on each call.
            if (convertView == null) {
                holder = new Holder();

                convertView = LayoutInflater.from(OrderDetailsWholeActivity.this).inflate(R.layout.my_order_while, null);

                holder.order_item_name = (TextView)convertView.findViewById(R.id.order_item_name);
                holder.order_item_xuebi = (TextView)convertView.findViewById(R.id.order_item_xuebi);
                holder.order_item_free = (TextView)convertView.findViewById(R.id.order_item_free);

                convertView.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();

            }
            holder.order_item_name.setText(model.getVtitle());
            // Free detection is an exact string match: "0" shows the free label, while "0.00"
            // would show "0.00元".
            if(model.getPrice().equals("0")){
                holder.order_item_free.setVisibility(View.VISIBLE);
                holder.order_item_xuebi.setVisibility(View.GONE);
            }
            else{
                holder.order_item_free.setVisibility(View.GONE);
                holder.order_item_xuebi.setVisibility(View.VISIBLE);
                holder.order_item_xuebi.setText(model.getPrice()+"元");
            }
            return convertView;
        }
    }
    class Holder {
        private TextView order_item_name;
        private TextView order_item_xuebi;
        private TextView order_item_free;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoModelBean model=orderModelList.get(position);
        // With status 0, free videos open SinglePlayer and priced ones open dialog mode 5; with 1
        // every video opens CoursePlayActivity; with 2 dialog mode 6 gets the course id.
        switch (status){
            case 0:
                if(model.getPrice().equals("0")){
                    Intent intent=new Intent(OrderDetailsWholeActivity.this,SinglePlayer.class);
                    intent.putExtra("url",model.getFile());
                    intent.putExtra("id",model.getVid());
                    intent.putExtra("courseid",courseid);
                    startActivity(intent);
                }
                else{
                    OrderDialogSure dialog=new OrderDialogSure(OrderDetailsWholeActivity.this, R.style.dialog,5,4,money,orderId);
                    dialog.show();
                }
                break;
            case 1:
                Intent intent=new Intent(OrderDetailsWholeActivity.this, CoursePlayActivity.class);
                intent.putExtra("courseid",courseid);
                intent.putExtra("vid",model.getVid());
                intent.putExtra("file",model.getFile());
                startActivity(intent);
                break;
            case 2:
                OrderDialogSure dialog=new OrderDialogSure(OrderDetailsWholeActivity.this, R.style.dialog,6,courseid);
                dialog.show();
                break;
        }
    }

    private void loading(){
        LoadProgressDialog.createDialog(this);
    }
    private void loadingFinish(){
        // The progress dialog is a static field, so this checks it exists before dismissing.
        if(LoadProgressDialog.customProgressDialog != null){
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        main_header=null;
        main_header_back=null;
        main_header_name=null;
        // Pairs with the register call in onCreate so the bus stops holding a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
//支付结果处理
    public void orderZhiFu(final String data, final String trade, final String money) {
        // Results are applied on the UI thread because they change views; any parsing exception is
        // only printed, with no toast shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO=new JSONObject(data);
                    if(jsonO.getBoolean("keys")){
                        // Setting status to 1 makes later row taps open CoursePlayActivity for any
                        // video, paid or free.
                        status=1;
                        OverallSituation.ORDERTRADE=trade;
                        order_details_zhifu.setVisibility(View.GONE);
                        // The money parameter shadows the field; with CAIBAOXUBI 50 and money "30"
                        // the counter becomes 20, and the same value is copied to the profile
                        // screen's balance.
                        OverallSituation.CAIBAOXUBI-=Integer.parseInt(money);//更新个人学币数量
                        OverallSituation.meInformationActivity.balance=OverallSituation.CAIBAOXUBI;//更新个人信息界面学币数量
                        OverallSituation.meInformationActivity.updateBalance();
                        EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.paid,TransactionDetailActivity.class));
                        Toast.makeText(OrderDetailsWholeActivity.this, "购买成功！",Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(OrderDetailsWholeActivity.this, "购买失败！",Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Empty handler; it makes the class eligible for EventBus registration and ignores
     * LeaderboardPojo events sent to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo event) {

    }
}
