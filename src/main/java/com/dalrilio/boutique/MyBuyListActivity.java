/*
 * Shows the user's purchased courses as a paged list loaded from the shop_api mybuy web API. It
 * runs either as its own screen through onCreate or as a page that another screen inflates and
 * hands to the public initView. Both paths call initView, setListener and initdata in that order,
 * because the listeners and adapter need the views found first. requestData fetches one page on a
 * worker thread, and mHandler takes the result back on the main thread, where parseData fills list
 * and realeaseState clears the loading state. Scrolling to the end loads the next page, pulling
 * down reloads page 1, and the scroll direction collapses or expands the course-count row.
 */
package com.dalrilio.boutique;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.adapter.MyBuyListRecyAdapter;
import com.dalrilio.boutique.bean.MybuyModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the header back button's click listener and passed to the adapter, which calls
 * onItemClick with a row position.
 */
public class MyBuyListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private RecyclerView recyclerview;
    /**
     * Created once in initdata and given to the adapter; parseData clears it or appends to it,
     * then calls notifyDataSetChanged.
     */
    private ArrayList<MybuyModel> list;
    /**
     * 刷新
     */
    private SwipeRefreshLayout swipe_refresh;
    private MyBuyListRecyAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * 最后一个完全可见条目的位置
     */
    private int lastvisiblePosition;
    /**
     * Base API address built in initdata; requestData appends "?page=N" to it.
     */
    private String url;
    private TextView txt_prompt, txt_course_num;
    private RelativeLayout ly_course_count;
    /**
     * Measured full height of the count row, used as the start or end height of the collapse and
     * expand animations.
     */
    private int topY;
    /**
     * True from the start of a request until realeaseState, so a second load-more cannot start
     * while one is pending.
     */
    public boolean isloading;
    private int flag;//状态值：0 显示，1 隐藏
    /**
     * Tells parseData whether to append to the current rows (true) or to replace them (false, on
     * the first load or a refresh).
     */
    private boolean isLoadMore;//判断是否加载的更多
    /**
     * Next page to request: it starts at 1, and parseData raises it to 2 after a non-empty page,
     * so the next load-more asks for "?page=2".
     */
    private int page;//加载的页数


    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that creates the
     * activity, the main thread, and may touch views. what 1 carries the response text in obj; 2
     * and 3 only show a prompt.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://请求成功
                    String data = (String) msg.obj;
                    parseData(data);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(recyclerview, MyBuyListActivity.this, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(recyclerview, MyBuyListActivity.this, "数据获取失败，请稍后重试");
                    break;
            }
            // Runs after every message, so the spinner stops and isloading clears on success and
            // on failure alike.
            realeaseState();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_course_buy);
        // Added to the shared context list here and removed again in onDestroy.
        OverallSituation.contextList.add(this);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView(getWindow().getDecorView());
        setListener();
        initdata();
    }

    /** TopActivity 的“课程”页：它交来 boutique_course_buy 布局，页面以 TopActivity 为上下文（只接一次：页面对象在再次登录后仍是同一个） */
    public void initView(View view, LayoutInflater inflater) {
        // ContextWrapper throws if a base context is attached twice, so the null check lets this
        // method run again on the same object.
        if (getBaseContext() == null) attachBaseContext(view.getContext());
        // The shared setup also shows the back button and title, so the header is hidden right
        // after it.
        initView(view);
        // the page is no screen: no header to go back from, and its prompt is the records' (RealestateActivity)
        view.findViewById(R.id.main_header).setVisibility(View.GONE);
        view.findViewById(R.id.industry_images).setVisibility(View.VISIBLE); // its category row, which the purchase screens lack
        view.findViewById(R.id.industry_names).setVisibility(View.VISIBLE);
        txt_prompt = new TextView(view.getContext());
        setListener();
        initdata();
    }

    private void initView(View view) {
        // Header used only when this runs as its own screen: it shows a back button that finishes
        // the activity.
        RelativeLayout main_header = (RelativeLayout) view.findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("我的购买");
        main_header_back.setOnClickListener(this);

        // The count row is what doAnimator collapses and expands.
        ly_course_count = (RelativeLayout) view.findViewById(R.id.ly_course_count);
        ly_course_count.setVisibility(View.VISIBLE);//显示共计课程ｘｘ套
        view.findViewById(R.id.txt_choose).setVisibility(View.GONE);
        view.findViewById(R.id.ly_botom).setVisibility(View.GONE);//课程编辑  播放等操作
        txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);
        txt_course_num = (TextView) view.findViewById(R.id.txt_course_num);

        txt_prompt.setVisibility(View.GONE);

        recyclerview = ((RecyclerView) view.findViewById(R.id.recyclerview));
        swipe_refresh = ((SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh));
    }

    private void setListener() {
        // post defers the read until after layout, when getHeight returns the measured height
        // instead of 0.
        ly_course_count.post(new Runnable() {
            @Override
            public void run() {
                topY = ly_course_count.getHeight();
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // canDo is turned back on so the next scroll can animate the count row again.
                    case RecyclerView.SCROLL_STATE_IDLE: //停止滚动，到底部时加载更多
                        canDo = true;
                        // At the very top of the list the count row is expanded again.
                        if (!recyclerView.canScrollVertically(-1)) {
                            doAnimator(false);
                        }
                        // lastvisiblePosition, updated in onScrolled, equals itemCount - 1 only
                        // when the last adapter row is fully visible.
                        if ((lastvisiblePosition + 1) == adapter.getItemCount()) {
                            // An empty list never pages, and isloading blocks a repeat request
                            // while one is in flight.
                            if (list.size() > 0 && !isloading) {
                                isloading = true;
                                isLoadMore = true;
                                // Pull-to-refresh is disabled during a page load; realeaseState
                                // enables it again.
                                swipe_refresh.setEnabled(false);
                                int itemCount = adapter.getItemCount();
                                adapter.changeMoreStatus(2);//正在加载更多
                                // total comes from the server's count. Example: an adapter count
                                // of 11 with total 25 gives 10 < 25, so the page is requested;
                                // with a total of 10, the state is released instead.
                                if (itemCount - 1 < total) {
                                    Log.e("yang", "itemCount<total");
                                    requestData(page);
                                } else {
                                    realeaseState();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: //手指拖动
                        // While a finger drags the list, onScrolled does not animate the count
                        // row.
                        canDo = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://自动滚动开始
                        canDo = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Scrolling down (dy > 0) collapses the count row and scrolling up expands it;
                // doAnimator ignores repeats in the same direction.
                if (dy > 0 && canDo) {
                    doAnimator(true);
                } else if (dy < 0 && canDo) {
                    doAnimator(false);
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听 22222");
                // A refresh starts again from page 1 with isLoadMore false, so parseData replaces
                // the rows instead of adding to them.
                isloading = true;
                isLoadMore = false;
                lastTimeCount = 0;
                page = 1;
                requestData(page);
            }
        });
    }

    private void initdata() {
        // The layout manager must exist before any scroll, because onScrolled reads positions from
        // it.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy");
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        // The spinner shows during the first load; parseData or realeaseState stops it.
        swipe_refresh.setRefreshing(true);
        list = new ArrayList<>();
        adapter = new MyBuyListRecyAdapter(list, this, swipe_refresh, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        // The first load always asks for page 1.
        requestData(1);
    }

    private void requestData(final int page) {
        if (Control.getSingleton().isNetworkAvailable(this)) {
            // Stored first so parseData's page++ moves on from the page that was just requested.
            this.page = page;
            // The request is sent only when a session value is set; otherwise no thread starts and
            // no handler message follows.
            if (OkhttpRequest.getInstance() != null && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs off the main thread; mHandler is passed so its
                        // result can come back as the messages that handleMessage handles.
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?page=" + page, mHandler);
                    }
                }).start();
            }
        } else {
            // Without a network the loading state is released at once, since no handler message
            // will arrive.
            CommonUtil.getInstance().promptInfoLong(recyclerview, this, "当前无可用网络");
            realeaseState();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Resets the shared loading state: the isloading guard, the adapter's load_more_status, the
     * refresh spinner, and the swipe gesture.
     */
    private void realeaseState() {
        isloading = false;
        adapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }

    /**
     * False only while the user drags, so the count row animates on flings and settled scrolls,
     * not under the finger.
     */
    private boolean canDo = true;//此次向上或者向下滑动

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled so the activity no longer references the handler after it is destroyed.
        mHandler = null;
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key finishes the activity; super still gets the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_header_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, int dada) {
        Intent intent = new Intent(this, CoursePlayActivity.class);
        // position indexes list directly, so it must match the adapter's data rows.
        intent.putExtra("courseid", list.get(position).getCourseId());
        // as TopActivity's page this object was never started, so the screen that shows it starts the next
        (this == OverallSituation.buyActivity ? TopActivity.topActivity : this).startActivity(intent);
    }

    public int lastTimeCount = 0;
    public int total = 0;  //总个数

    /**
     * Turns a response of the form {"data": [...], "count": N} into rows. Each element needs
     * course_id, course_title, video_num, buy_num, username and face, or a JSONException ends the
     * parse.
     */
    protected void parseData(String data) {
        // On the first load or a refresh the old rows are removed before the new page is added.
        if (!isLoadMore) {
            list.clear();
            adapter.notifyDataSetChanged();
            swipe_refresh.setRefreshing(false);
        }

        JSONObject jsonBuy;
        try {
            jsonBuy = new JSONObject(data);
            Log.e("yang", "data:" + jsonBuy.getString("data"));
            // An empty or "[]" data field counts as no results: page stays the same and the empty
            // prompt is shown.
            if (!TextUtils.isEmpty(jsonBuy.getString("data")) && !jsonBuy.getString("data").equals("[]")) {
                page++;
                JSONArray jsonArray = new JSONArray(jsonBuy.getString("data"));

                for (int i = 0; i < jsonArray.length(); i++) {
                    MybuyModel bean = new MybuyModel();
                    bean.setCourseId(jsonArray.getJSONObject(i).getInt(("course_id")));
                    bean.setCourseTitle(jsonArray.getJSONObject(i).getString("course_title"));
                    bean.setVideoNum(jsonArray.getJSONObject(i).getInt("video_num"));
                    bean.setBuyNum(jsonArray.getJSONObject(i).getString("buy_num"));
                    bean.setUsername(jsonArray.getJSONObject(i).getString("username"));
                    bean.setPicUrl(jsonArray.getJSONObject(i).getString("face"));
                    list.add(bean);
                }
                // count is the server's total across all pages, which the load-more check compares
                // against.
                total = jsonBuy.getInt("count");
                txt_course_num.setText("共" + total + "套课程");
                adapter.notifyDataSetChanged();
            } else {
                txt_prompt.setVisibility(View.VISIBLE);
                Log.e("yang", "data:" + jsonBuy.getString("data"));
            }
        } catch (JSONException e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
            // After a bad page during load-more, the adapter's load-more status goes back to 0 so
            // its loading state does not stay on.
            if (isLoadMore) {
                adapter.load_more_status = 0;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Collapses (isHide true) or expands the count row by animating its height between topY and 0,
     * with a scaleY animator grouped alongside it.
     */
    public void doAnimator(final boolean isHide) {
        AnimatorSet animatorSet = null;
        if (isHide) {
            // flag makes this a no-op when the row is already in the asked state, so repeated
            // scroll events do not restart the animation.
            if (flag == 0) {
                animatorSet = new AnimatorSet();
                flag = 1;
                // Height shrinks from the measured topY to 0 over 300 ms, with a relayout on each
                // frame.
                final ValueAnimator va = ValueAnimator.ofInt(topY, 0);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(ly_course_count, "scaleY", 1f, 0.0f);
                animatorSet.playTogether(va, anim3);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) va.getAnimatedValue();
                        ly_course_count.getLayoutParams().height = value;
                        ly_course_count.requestLayout();

                    }
                });
                va.setDuration(300);
                va.start();
            }

        } else {
            if (flag == 1) {
                animatorSet = new AnimatorSet();
                flag = 0;
                // Made visible before it grows from height 0 back to topY.
                ly_course_count.setVisibility(View.VISIBLE);
                final ValueAnimator va = ValueAnimator.ofInt(0, topY);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(ly_course_count, "scaleY", 0f, 1.0f);
                animatorSet.playTogether(va, anim3);
                animatorSet.setDuration(300);
                animatorSet.start();
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) va.getAnimatedValue();
                        ly_course_count.getLayoutParams().height = value;
                        ly_course_count.requestLayout();
                    }
                });
                va.setDuration(300);
                va.start();
            }
        }
        // Once the set ends, the listener sets the final visibility: GONE after a collapse,
        // VISIBLE after an expand.
        if (animatorSet != null)
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isHide) {
                        ly_course_count.setVisibility(View.GONE);
                    } else {
                        ly_course_count.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

}
