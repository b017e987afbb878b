/*
 * Shows a paged, pull-to-refresh list of the user's transaction records, either consumption
 * records (type 1) or recharge records, chosen by the type passed in the arguments. onCreateView
 * reads the host activity and the type, registers on EventBus, builds the views, wires the scroll
 * and refresh listeners, and then initData requests page 1. requestData runs the network call on a
 * worker thread and hands it mHandler, whose handleMessage parses a success body into the list and
 * always ends in realeaseState. Refresh restarts at page 1 and replaces the list, while scrolling
 * onto the footer row appends the next page. The isloading flag keeps a second request from
 * starting while one is in flight, and a paid event updates the record that was clicked last.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.dalrilio.boutique.TransactionDetailActivity;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.adapter.TransactionRecordAdapter;
import com.dalrilio.boutique.bean.TransactionModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BoutiqueCostRecordFragment extends Fragment implements OnItemClickListener {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerview;
    private FragmentActivity activity;
    private List<TransactionModel> list;
    private TransactionRecordAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set by onScrolled to the adapter index of the last completely visible row, and compared with
     * the item count when scrolling stops.
     */
    private int lastvisiblePosition;
    /**
     * Next page to ask for: requestData stores the page it sends and a successful parseData adds
     * one, so after refresh and one good response it is 2.
     */
    private int page = 1;
    /**
     * False means the response replaces the list (parseData clears it first), and true means it is
     * appended.
     */
    private boolean isLoadMore;
    /**
     * Record count reported by the server in "count", compared with the loaded rows to decide
     * whether more pages exist.
     */
    public int total = 0;
    /**
     * Set before each request and cleared by realeaseState or by the boolean event, so
     * scroll-triggered loads do not overlap.
     */
    public boolean isloading;
    private TextView txt_prompt;
    //消费记录和充值记录的区分
    private int type_2;
    //传position用于更新支付状态
    private int position;

    /**
     * Sets no fields; activity and type are filled in later by onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BoutiqueCostRecordFragment(){

    }

    /**
     * The record type is kept in the arguments too, so an instance recreated through the empty
     * constructor reads it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BoutiqueCostRecordFragment(FragmentActivity activity,int type) {
        this.activity = activity;
        this.type_2 = type;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken again from the framework, because the constructor-set field is not there on an
        // instance made through the empty constructor.
        activity = getActivity();
        // Record type for this page, sent as the "type" query value and used to pick the
        // empty-list text.
        type_2 = getArguments().getInt("type");
        // Unregistration happens only in onDestroy, so a second onCreateView on the same instance
        // finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.boutique_transaction_costrecord, container, false);
        initView(view);
        setListener();
        initData();
        return view;
    }

    private void initView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);

    }

    private void setListener() {
        // Loads the next page when scrolling comes to rest on the footer row.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当状态为SCROLL_STATE_IDLE时，没有滚动
                // 当出于最后时，进行下拉更多加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastvisiblePosition + 1 == adapter.getItemCount()
                        && list.size() > 0 && !isloading) {
                    isloading = true;
                    isLoadMore = true;
                    int itemCount = adapter.getItemCount();
                    // Footer switches to status 2 during the load; realeaseState puts
                    // load_more_status back to 0 afterwards.
                    adapter.changeMoreStatus(2);
                    // The footer row is taken off the item count before comparing with total.
                    if (itemCount - 1 < total) {
                        Log.e("yang", "itemCount<total itemCount:" + itemCount + " total:" + total);
                        requestData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听:");
                // isLoadMore is false here, so the response clears the list before refilling it
                // from page 1.
                isloading = true;
                isLoadMore = false;
                page = 1;
                requestData(page);
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new TransactionRecordAdapter(list, activity, this);
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new SimpleDividerDecoration(activity, true));
        recyclerview.setAdapter(adapter);
        // The spinner stays on until the first response, or the no-network path, runs
        // realeaseState.
        swipeRefresh.setRefreshing(true);
        requestData(page);
    }
    /**
     * Requests one page of records, or, with no network, shows a toast and resets the loading
     * state at once.
     */
    private void requestData(final  int page){
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            this.page = page;
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api","record");
            // The request is sent only when a session value is present.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                // The network call runs on a background thread and the result comes back through
                // mHandler on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: type 1 and page 2 give url + "?type=1&page=2".
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?type=" + type_2 + "&page=" + page,mHandler);
                    }
                }).start();
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            // Redraws so the footer shows the status 0 that realeaseState just set.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Returns the screen to idle: loading flag off, footer status 0, spinner stopped and swipe
     * refresh enabled again.
     */
    private void realeaseState() {
        this.isloading = false;
        adapter.load_more_status = 0;
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    //条目点击，打开交易详情
    @Override
    public void onItemClick(View itemView, int position, int type) {
        Log.e("yang","onItemClick dd");
        // Kept so that a later paid event can update this same row.
        this.position=position;
        Intent intent = new Intent(activity, TransactionDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id",list.get(position).getId());
        activity.startActivity(intent);
    }

    /**
     * Built without a Looper argument, so messages are handled on the looper of the thread that
     * creates the fragment. The message code 1 carries the response text as a String in obj, while
     * codes 2 and 3 only show a toast.
     */
    public Handler mHandler = new Handler() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    parseData(str);
                    break;
                case 2:
                    Toast.makeText(activity, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every message, any code included, so each response ends the load.
            realeaseState();
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread and acts only when the event is a paid event and this page lists
     * consumption records (type 1). It sets state 1 on the record at the last clicked position and
     * redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo event) {
        //更新支付状态
        if(event.mType== LeaderboardPojo.type.paid&&type_2==1){
            list.get(position).setState(1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On a refresh the list is emptied first. With code 200 the "data" string is read as an array
     * of records, page moves up by one, each item becomes a TransactionModel, total takes "count"
     * and updateUI redraws. Any other code shows the "data" text as a toast. Example: page 1
     * returning 10 items and count 25 leaves 10 rows, page 2 and total 25.
     */
    protected void parseData(String result) {
        if (!isLoadMore) {
            list.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
        try {
            JSONObject jsonobject = new JSONObject(result);
            if (jsonobject.getInt("code") == 200) {
                JSONArray jsonarray = new JSONArray(jsonobject.getString("data"));
                page++;
                for (int i = 0; i < jsonarray.length(); i++) {
                    TransactionModel transactionModel = new TransactionModel();
                    transactionModel.setId(jsonarray.getJSONObject(i).getInt("id"));
                    transactionModel.setTitle(jsonarray.getJSONObject(i).getString("title"));
                    transactionModel.setTotalFee(jsonarray.getJSONObject(i).getInt("total_fee"));
                    transactionModel.setState(jsonarray.getJSONObject(i).getInt("status"));
                    transactionModel.setTime(jsonarray.getJSONObject(i).getInt("time"));
                    list.add(transactionModel);
                }
                total = jsonobject.getInt("count");
                updateUI();
            } else {
                Toast.makeText(activity, jsonobject.getString("data"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
            if (isLoadMore) {
                adapter.load_more_status = 0;
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Passes total and the record type to the adapter and shows the type-specific empty text when
     * no records are loaded.
     */
    private void updateUI(){
        adapter.setTotal(total,type_2);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            txt_prompt.setText(type_2==1?"暂无消费记录":"暂无充值记录");
            txt_prompt.setVisibility(View.VISIBLE);
        } else {
            txt_prompt.setVisibility(View.GONE);
        }
    }

    //接收加载状态事件，防止多次加载；
    @Subscribe
    public void onMessageEvent(boolean aBoolean) {
        Log.e("yang", " adapter isloading");
        // Swipe refresh is re-enabled whatever value arrives, and isloading takes the posted
        // value.
        swipeRefresh.setEnabled(true);
        isloading = aBoolean;
    }
}
