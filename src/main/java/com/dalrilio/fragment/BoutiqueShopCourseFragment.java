/*
 * Shows a two-column, paged, pull-to-refresh grid of shop courses of one type for the user id
 * found in the host activity's intent. onCreateView restores the activity and the type from the
 * arguments, then builds the views, wires the scroll and refresh listeners, and initData requests
 * page 1. requestData sends the query on a worker thread with a message code chosen by type (1
 * gives 4, 2 gives 5, anything else gives 6), and the handler parses any of those codes into the
 * list. Paging follows the same rules as the cost-record page: refresh replaces the list, reaching
 * the footer appends the next page, and isloading blocks overlapping loads. Clicking a course
 * opens its detail screen by course id.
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
import android.support.v7.widget.GridLayoutManager;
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
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.adapter.ShopCourseAdapter;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BoutiqueShopCourseFragment extends Fragment implements View.OnClickListener, OnItemClickListener {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerview;
    private FragmentActivity activity;
    private List<ShopModel> list;
    private ShopCourseAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Last completely visible grid index, kept by onScrolled for the load-more check.
     */
    private int lastvisiblePosition;
    /**
     * Next page to request, raised by one only when a response carries a non-empty array.
     */
    private int page = 1;
    /**
     * False makes parseData clear the list before adding the new page.
     */
    private boolean isLoadMore;
    /**
     * Course count from the server's "count", left unchanged by a response with empty data.
     */
    public int total = 0;
    public boolean isloading;
    private TextView txt_prompt;
    //商品类型
    private int type;
    /**
     * Read from the host activity's "userid" extra, 0 if it is missing, and sent as the "userid"
     * query value.
     */
    private int userid;

    @SuppressLint("ValidFragment")
    public BoutiqueShopCourseFragment(){

    }

    @SuppressLint("ValidFragment")
    public BoutiqueShopCourseFragment(FragmentActivity activity,int type) {
        this.activity = activity;
        this.type=type;
        // Kept in the arguments too, so an instance recreated through the empty constructor reads
        // the course type back in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Refreshed from the framework, since an instance made through the empty constructor has
        // no activity set.
        activity = getActivity();
        type = getArguments().getInt("type");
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
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当状态为SCROLL_STATE_IDLE时，没有滚动
                // 当处于最后时，进行下拉更多加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastvisiblePosition + 1 == adapter.getItemCount()
                        && list.size() > 0 && !isloading) {
                    isloading = true;
                    isLoadMore = true;
                    int itemCount = adapter.getItemCount();
                    adapter.changeMoreStatus(2);
                    // Example: 8 items mean 7 loaded courses, so with total 20 the next page is
                    // requested.
                    if (itemCount - 1 < total) {  //itemCount减去底部加载行
                        Log.e("yang", "itemCount<total");
                        requestData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Last completely visible position over both grid columns.
                lastvisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging at 1; with isLoadMore false the response replaces the list.
                isloading = true;
                isLoadMore = false;
                page = 1;
                requestData(page);
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new ShopCourseAdapter(list,activity,this);
        // Two spans per row, so ordinary items sit two side by side.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        // 类型为1的条目占满一行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // View type 1 takes all 2 spans and so fills a row by itself; every other type
                // takes 1 span.
                return (type == 1 ? gridLayoutManager.getSpanCount() : 1);
            }
        });
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        swipeRefresh.setRefreshing(true);
        userid = activity.getIntent().getIntExtra("userid", 0);
        swipeRefresh.setRefreshing(true);
        requestData(page);
    }
    /**
     * Sends the course query only when the network and a session value are both available; with no
     * network it shows a toast and resets the state.
     */
    private void requestData(final  int page){
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            this.page = page;
            String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "shop_course");
            if (OkhttpRequest.getInstance()!=null&&!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                final String finalUrl = url;
                // Example: userid 5, type 2 and page 1 give "?userid=5&type=2&page=1&num=7"; num
                // is always 7.
                final String boutique=finalUrl + "?userid=" + userid + "&type="
                        + type + "&page=" + page + "&num=" + 7;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Message code by type: 1 gives 4, 2 gives 5 and anything else gives 6, so
                        // the handler's three parse branches cover every type.
                        OkhttpRequest.getInstance().boutiqueRequestyn(boutique, handler, type == 1 ? 4 : type == 2 ? 5 : 6,2);
                    }
                }).start();
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            adapter.notifyDataSetChanged();
        }
    }
    private void realeaseState() {
        this.isloading = false;
        adapter.load_more_status = 0;
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void onItemClick(View itemView, int position, final int type) {
        Log.e("yang", "onItemClick dd");
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("courseid", list.get(position).getCourseid());
        startActivity(intent);
    }
    /**
     * Codes 4, 5 and 6 all carry response text to parseData, while 2 and 3 only show a toast.
     * Every message, handled or not, ends with realeaseState.
     */
    public Handler handler = new Handler() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    String str = (String) msg.obj;
                    parseData(str);
                    break;
                case 5:
                    String str1 = (String) msg.obj;
                    parseData(str1);
                    break;
                case 4:
                    String str2 = (String) msg.obj;
                    parseData(str2);
                    break;
                case 2:
                    Toast.makeText(activity, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;

            }
            realeaseState();
        }

    };


    /**
     * Synchronized on the fragment. A refresh clears the list first. Empty "data" or "[]" is only
     * logged, leaving page and total as they were. Otherwise page moves up by one, each element
     * becomes a ShopModel, total takes "count", and the adapter gets the total with a fixed 1.
     */
    protected synchronized void parseData(String result) {
        if (!isLoadMore) {
            list.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
        try {
            JSONObject jsonobject = new JSONObject(result);
            Log.e("yang", "data:" + jsonobject.getString("data"));
            if (TextUtils.isEmpty(jsonobject.getString("data"))||jsonobject.getString("data").equals("[]")){
                Log.e("yang", "data:" + jsonobject.getString("data"));
            }else{
                page++;
                JSONArray jsonarray = new JSONArray(jsonobject.getString("data"));
                for (int i = 0; i < jsonarray.length(); i++) {
                    ShopModel shopModel = new ShopModel();
                    shopModel.setTitle(jsonarray.getJSONObject(i).getString("title"));
                    shopModel.setCourseFace(jsonarray.getJSONObject(i).getString("face"));
                    shopModel.setLearners(jsonarray.getJSONObject(i).getInt("learners"));
                    shopModel.setVideoNum(jsonarray.getJSONObject(i).getInt("videonum"));
                    shopModel.setCourseid(jsonarray.getJSONObject(i).getInt("courseid"));
                    list.add(shopModel);
                }
                total = jsonobject.getInt("count");
                adapter.setTotal(total,1);
                adapter.notifyDataSetChanged();
            }
            // The empty prompt depends on total rather than the list size, so after an empty
            // refresh it follows the total from the last non-empty response.
            if (total == 0) {
                txt_prompt.setVisibility(View.VISIBLE);
            } else {
                txt_prompt.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
            if (isLoadMore) {
                adapter.load_more_status = 0;
                adapter.notifyDataSetChanged();
            }
        }
    }
    //接收加载状态事件，防止多次加载；
    @Subscribe
    public void onMessageEvent(boolean aBoolean) {
        // Swipe refresh is re-enabled and isloading takes the posted value.
        swipeRefresh.setEnabled(true);
        isloading = aBoolean;
    }
    @Override
    public void onClick(View v) {

    }
}
