/*
 * Shows the message list for the lesson whose id comes from the host activity's "weike_id" intent
 * extra, and lets the user post a new message. requestData and onClick put form fields in a map
 * and hand it to OkhttpRequest on a new thread. The reply comes back through mHandler, which uses
 * the isSend flag to send it to parseData (a page of messages) or parseComment (the result of a
 * post), then calls realeaseState. Paging state (page, total, isLoadMore, isloading) is shared by
 * the scroll listener, the pull-to-refresh listener and parseData. onCreateView must run before
 * any of this, because it binds the views and, through initData, creates the message list and
 * adapter that the listeners read.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.ClassLessonPlayActivity;
import com.dalrilio.boutique.adapter.ClassLessonPlayAdapter;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts messages from the send button through onClick and loads the list in pages of 15;
 * onItemClick does nothing here.
 */
@SuppressLint("ValidFragment")
public class ClassLessonMsgRecordFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
    private RelativeLayout rl_message;
    private RecyclerView recy_msg;
    private SwipeRefreshLayout swipe_refresh;
    private EditText et_msg;
    /**
     * Last scroll state seen, read by onScrolled so it can skip direction callbacks while the user
     * is still dragging.
     */
    private int newstate;
    private TextView tv_prompt;
    private int weike_id;
    /**
     * Server's max_number, the message count over all pages, compared with the adapter's row count
     * to decide whether another page exists.
     */
    private int total;
    /**
     * Updated on every onScrolled so the idle-state check in onScrollStateChanged reads the newest
     * value.
     */
    private int lastvisiblePosition;
    private ClassLessonPlayAdapter adapter;
    private ArrayList<Object> messages;
    private LinearLayoutManager linearLayoutManager2;
    /**
     * True while appending a further page and false on refresh; parseData clears the list only
     * when it is false.
     */
    private boolean isLoadMore;
    /**
     * Next page to request: requestData stores its argument here and parseData adds one on
     * success, so after page 1 loads it is 2 and the next scroll-to-end asks for page 2.
     */
    private int page;
    /**
     * Blocks a second page request while one is pending; realeaseState clears it when any reply
     * arrives.
     */
    public boolean isloading;
    private FragmentActivity activity;
    /**
     * Set just before a post is sent so the next reply goes to parseComment; the handler resets it
     * after every message.
     */
    private boolean isSend;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there and not on the request threads.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String mesag = (String) msg.obj;
            // Codes 1 and 2 carry a reply body in obj and are handled the same way; code 3 only
            // shows a failure toast.
            switch (msg.what) {
                case 1:
                case 2:
                    if (!isSend) {
                        parseData(mesag);
                    } else {
                        parseComment(mesag);
                    }
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Reset after every reply, failures included, so the next reply is read as list data
            // again.
            isSend = false;
            realeaseState();
        }
    };

    /**
     * No-argument constructor for when the framework recreates the fragment; activity then stays
     * null until onCreateView fills it from getActivity.
     */
    public ClassLessonMsgRecordFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClassLessonMsgRecordFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boutique_watch_history, container, false);
        // Falls back to the attached activity when the one-argument constructor was not used.
        if (activity == null) {
            activity = getActivity();
        }
        String phoneBrand = android.os.Build.BRAND;
        Log.e("yang", "brand:" + phoneBrand);
        if ("vivo".equalsIgnoreCase(phoneBrand) || "xiaomi".equalsIgnoreCase(phoneBrand)
                || "huawei".equalsIgnoreCase(phoneBrand) || "oppo".equalsIgnoreCase(phoneBrand)) {
        }
        // Only the recy_watch list is used here, so the recy_class list in the same layout is
        // hidden.
        view.findViewById(R.id.recy_class).setVisibility(View.GONE);
        rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
        recy_msg = (RecyclerView) view.findViewById(R.id.recy_watch);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        et_msg = (EditText) view.findViewById(R.id.et_msg);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        tv_prompt.setText("暂无留言记录");
        TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        // Spinner shows at once because initData starts the first request; realeaseState turns it
        // off when the reply arrives.
        swipe_refresh.setRefreshing(true);
        // initListener runs before initData creates adapter and messages, but its callbacks only
        // read them on a later scroll or refresh, when both exist.
        initListener();
        initData();
        return view;
    }

    //初始化监听
    private void initListener() {
        // The cast needs the field's background to be a GradientDrawable, or it throws
        // ClassCastException.
        GradientDrawable myGrad = (GradientDrawable) et_msg.getBackground();
        myGrad.setColor(Color.parseColor("#f0f0f5"));
        et_msg.setBackground(myGrad);
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The newly inserted text is taken from start up to the cursor: typing two
                // characters at position 3 gives start 3 and cursor 5, so ca holds those two
                // characters and is deleted if lengthChar rejects any of them.
                int setlctionOn = et_msg.getSelectionStart();
                String ca = et_msg.getText().toString().substring(start, setlctionOn);
                if (!ca.equals("")) {
                    if (!lengthChar(ca)) {
                        Toast.makeText(activity, "禁止输入非法表情", Toast.LENGTH_SHORT).show();
                        et_msg.getText().delete(start, setlctionOn);
                    }
                }
                // Once the text reaches 200 characters it is cut to the first 199 and the cursor
                // moves to the end; a paste reaching 205 leaves 199. setText fires this listener
                // again, but at 199 the branch is not taken.
                if (s.length() >= 200) {
                    et_msg.setText(s.subSequence(0, 199));
                    et_msg.setSelection(199);
                    Toast.makeText(activity, "最多200字", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        recy_msg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止滚动且已到最后一项时加载下一页
                newstate = newState;
                // The last row fully visible at idle means the footer row is on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastvisiblePosition + 1 == adapter.getItemCount()) {
                    if (messages.size() > 0 && !isloading) {
                        int itemCount = adapter.getItemCount();
                        // itemCount includes one footer row: with total 40 and 30 messages,
                        // itemCount is 31 and 30 < 40 loads another page; at 40 messages 40 < 40
                        // fails and loading stops.
                        if (itemCount - 1 < total) {  //itemCount减去底部加载行
                            isloading = true;
                            isLoadMore = true;
                            // Pull-to-refresh is off while appending so a refresh cannot clear the
                            // list mid-load; realeaseState turns it back on.
                            swipe_refresh.setEnabled(false);
                            Log.e("yang", "itemCount<total  itemCount:" + itemCount);
                            // Footer status becomes 2 for the pending load; realeaseState sets
                            // load_more_status back to 0.
                            adapter.changeMoreStatus(2);
                            requestData(page);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastvisiblePosition = linearLayoutManager2.findLastCompletelyVisibleItemPosition();
                //参数大于0，上拉；参数小于0，下拉
                if (dy == 0) {
                    return;
                } else if (dy > 0) {
                    //上拉
                    if (newstate == RecyclerView.SCROLL_STATE_DRAGGING) {
                        return;
                    }
                    if (activity instanceof ClassLessonPlayActivity) {
                        ((ClassLessonPlayActivity) activity).doSomething(true);
                    }
                } else if (!recyclerView.canScrollVertically(-1)) {
                    //下拉
                    if (activity instanceof ClassLessonPlayActivity) {
                        ((ClassLessonPlayActivity) activity).doSomething(false);
                    }
                }
            }
        });
        // Refresh restarts at page 1 in replace mode, so parseData clears the old list first.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听 22222");
                isloading = true;
                isLoadMore = false;
                page = 1;
                requestData(1);
            }
        });
    }

    private void initData() {
        weike_id = activity.getIntent().getIntExtra("weike_id", 0);
        messages = new ArrayList<>();
        linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given the messages list itself, so adding to messages and calling
        // notifyDataSetChanged updates the rows.
        adapter = new ClassLessonPlayAdapter(messages, activity, this, swipe_refresh, 2);
        recy_msg.setLayoutManager(linearLayoutManager2);
        recy_msg.addItemDecoration(new SimpleDividerDecoration(activity, false));
        recy_msg.setAdapter(adapter);
        requestData(1);
        // This listener only tracks scroll state and forwards direction to the activity; paging is
        // handled by the listener added in initListener.
        recy_msg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                newstate = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //参数大于0，上拉；参数小于0，下拉
                if (dy == 0) {
                    return;
                } else if (dy > 0) {
                    //上拉
                    if (newstate == RecyclerView.SCROLL_STATE_DRAGGING) {
                        return;
                    }
                    if (activity instanceof ClassLessonPlayActivity) {
                        ((ClassLessonPlayActivity) activity).doSomething(true);
                    }
                } else if (!recyclerView.canScrollVertically(-1)) {
                    //下拉
                    if (activity instanceof ClassLessonPlayActivity) {
                        ((ClassLessonPlayActivity) activity).doSomething(false);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, int type) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            // An empty field shakes instead of posting.
            if (!TextUtils.isEmpty(et_msg.getText().toString())) {
                final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "insertcomment");
                long userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
                Log.e("yang", "url :" + url + " object_id:" + weike_id + " content:" + et_msg.getText().toString() + " userid:" + userid);
                // Set before the thread starts so the reply is sure to be sent to parseComment.
                isSend = true;
                final Map<String, String> map = new HashMap<>();
                map.put("object_id", weike_id + "");
                map.put("userid", userid + "");
                map.put("content", et_msg.getText().toString());
                // Type "1" matches the type used when requestData loads the list.
                map.put("type", "1");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueWeikeList(url, mHandler, map);
                    }
                }).start();
            } else {
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.game_shake);
                et_msg.startAnimation(shake);
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestData(int page) {
        // Offline: the loading state is released and the list redrawn so the footer row leaves its
        // loading state.
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            adapter.notifyDataSetChanged();
            return;
        }
        // The page is stored before the session check, so it is updated even when no request
        // follows.
        this.page = page;
        // Without an OkhttpRequest instance or a session value, no request is sent.
        if (OkhttpRequest.getInstance() == null || TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
            return;
        }
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getcommentlist");
        Log.e("yang", "url :" + url + " object_id:" + weike_id);
        final Map<String, String> map = new HashMap<>();
        map.put("object_id", weike_id + "");
        map.put("type", "1");
        map.put("page", page + "");
        map.put("pagesize", "15");
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().boutiqueWeikeList(url, mHandler, map);
            }
        }).start();
    }

    protected void parseData(String msg) {
        try {
            // Clearing happens before the code check, so a refresh that gets an error reply leaves
            // the list empty.
            if (!isLoadMore) {
                messages.clear();
                adapter.notifyDataSetChanged();
                swipe_refresh.setRefreshing(false);
            }
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.getInt("code") == 200) {
                // page advances only on a successful reply, so a failed page is requested again on
                // the next scroll-to-end.
                page++;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShopModel model = new ShopModel();
                    model.setUserName(jsonArray.getJSONObject(i).getString("username"));
                    model.setView_time(jsonArray.getJSONObject(i).getString("view_time"));
                    model.setMessage(jsonArray.getJSONObject(i).getString("content"));
                    model.setUserFace(jsonArray.getJSONObject(i).getString("userface"));
                    messages.add(model);
                }
                // max_number drives both the paging check in the scroll listener and the adapter's
                // footer.
                total = jsonObject.getInt("max_number");
                adapter.setTotal(total);
                adapter.notifyDataSetChanged();
                // With messages the empty prompt hides and the activity's tab label shows the
                // count, such as 12 giving "留言（12)"; with zero the prompt shows.
                if (total > 0) {
                    tv_prompt.setVisibility(View.GONE);
                    if (activity instanceof ClassLessonPlayActivity) {
                        ((ClassLessonPlayActivity) activity).txt_message.setText("留言（" + total + ")");
                    }
                } else {
                    tv_prompt.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    //评论数据
    protected void parseComment(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.getInt("code") == 200) {
                // data must parse as an int; otherwise the exception skips the reset and reload
                // below.
                jsonObject.getInt("data");
                et_msg.setText("");
                isloading = true;
                isLoadMore = false;
                page = 1;
                swipe_refresh.setRefreshing(true);
                // isSend is still true here, but the handler resets it when parseComment returns,
                // before this request's reply arrives, so that reply goes to parseData.
                requestData(1);
                hideSoftInput();
            } else {
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    //释放刷新状态
    private void realeaseState() {
        // Runs after every handler message and on the offline path, undoing the flags set by
        // refresh and by loading a further page.
        isloading = false;
        adapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }

    /**
     * 过滤emoji
     */
    private boolean lengthChar(String ca) {
        // Returns false at the first character that passes neither the ASCII check nor the Chinese
        // check; an empty string returns true.
        for (int i = 0; i < ca.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(ca.charAt(i))
                    && !CommonUtil.getInstance().chineseString(ca.charAt(i) + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
        }
    }

}
