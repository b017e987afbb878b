/*
 * Shows who has watched one lesson, using the weike_id from the host activity's intent, as a
 * vertical list. The list loads 15 rows per page, refreshes on pull-down and loads the next page
 * when scrolled to its end. For non-students, a horizontal class strip is filled from a per-class
 * view-count request. The first class returned sets classid and loads page 1, and tapping another
 * class reloads page 1 for that class. Students request page 1 straight away, with classid left at
 * its default. Every request runs on a new thread and posts its reply to mHandler, which picks a
 * parser by message code and then resets the loading state through realeaseState.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.dalrilio.boutique.ClassLessonPlayActivity;
import com.dalrilio.boutique.adapter.ClassLessonPlayAdapter;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.adapter.WatchHistoryClassAdapter;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is passed through the constructor. With the no-argument constructor it is read
 * from getActivity() in initData().
 */
@SuppressLint("ValidFragment")
public class ClassLessonWatchHistoryFragment extends Fragment implements OnItemClickListener{

    /**
     * Index of the last fully visible row, refreshed in onScrolled and read in
     * onScrollStateChanged to tell when the footer row has been reached.
     */
    private int lastvisiblePosition;
    private FragmentActivity activity;
    /**
     * True when the pending request appends the next page; false makes parseData clear the list
     * before adding rows.
     */
    private boolean isLoadMore;
    /**
     * Page to request next; requestData stores it and parseData increments it on code 200, so a
     * later load-more asks for the following page.
     */
    private int page;
    /**
     * Blocks a second load-more while one is pending; realeaseState clears it after every handled
     * message or on the offline path.
     */
    public boolean isloading;
    private RecyclerView recy_watch;//观看
    private RecyclerView recy_class;//班级
    private ClassLessonPlayAdapter watchAdapter;//观看
    private WatchHistoryClassAdapter clsAdapter;
    /**
     * Holds ShopModel rows; the list is passed to watchAdapter, then mutated in place and followed
     * by notify calls.
     */
    private ArrayList<Object> watchers;//观看数据
    /**
     * Created only for non-students, so parseViewCount and class taps depend on the non-student
     * path in initData.
     */
    private ArrayList<TastModel> classRooms;
    private LinearLayoutManager linearLayoutManager2;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Server's max_number, the count of watchers across all pages; compared with the loaded row
     * count to decide whether another page exists.
     */
    private int total;
    /**
     * Last scroll state seen; onScrolled uses it to ignore downward movement while the user is
     * still dragging.
     */
    private int newstate;
    /**
     * 从Intent获取的weike_id
     */
    private int weike_id;

    /**
     * 班级id
     */
    private int classid;

    List<String> flagList = new ArrayList<>();

    /**
     * Index of the selected class; it starts at 0, matching the first class that parseViewCount
     * loads, so tapping that class first does nothing.
     */
    private int position;
    private TextView tv_prompt;


    @SuppressLint("ValidFragment")
    public ClassLessonWatchHistoryFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ValidFragment")
    public ClassLessonWatchHistoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boutique_watch_history, container, false);
        view.findViewById(R.id.rl_message).setVisibility(View.GONE);
        recy_class = view.findViewById(R.id.recy_class);
        recy_watch = view.findViewById(R.id.recy_watch);
        swipe_refresh = view.findViewById(R.id.layout_swipe_refresh);

        tv_prompt = view.findViewById(R.id.tv_prompt);
        // Must run after the views are looked up, because it configures recy_class, recy_watch and
        // swipe_refresh.
        initData();
        return view;
    }

    private void initData() {
        if (activity == null) {
            activity = getActivity();
        }
        // Falls back to 0 when the intent has no weike_id extra.
        weike_id = activity.getIntent().getIntExtra("weike_id", 0);
        //班级
        if (!MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
            classRooms = new ArrayList<>();
            // getClassList takes the first teaching class, then getViewCount asks for counts whose
            // reply replaces classid with the first returned class and loads page 1. Replies go
            // through mHandler, so when it runs on the main thread they arrive only after initData
            // returns and clsAdapter exists.
            getClassList();
            getViewCount();

            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            clsAdapter = new WatchHistoryClassAdapter(classRooms, activity, this);
            recy_class.setLayoutManager(linearLayoutManager1);
            recy_class.setAdapter(clsAdapter);
        }


        //观看
        watchers = new ArrayList<>();

        linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        watchAdapter = new ClassLessonPlayAdapter(watchers, activity, this, swipe_refresh, 1);
        recy_watch.setLayoutManager(linearLayoutManager2);
        recy_watch.addItemDecoration(new SimpleDividerDecoration(activity, true));
        recy_watch.setAdapter(watchAdapter);
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        //false 不显示，true显示
        swipe_refresh.setRefreshing(true);

        // Teachers do not load here; their first page is requested from parseViewCount once a
        // class is known.
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
            requestData(1);
        }

        //做分页用
        recy_watch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                newstate = newState;
                // Fires when scrolling stops with the adapter's last item fully visible. Example:
                // 15 rows plus the footer give 16 items, and position 15 plus 1 equals 16.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisiblePosition + 1 == watchAdapter.getItemCount()
                        && watchers.size() > 0) {
                    if (isloading) {
                        return;
                    }
                    //设置状态
                    if (watchAdapter.getItemCount() - 1 < total) {  //itemCount减去底部加载行
                        watchAdapter.changeMoreStatus(2);
                        Log.e("yang", "itemCount<total page " + page);
                        isloading = true;
                        isLoadMore = true;
                        // Pull-to-refresh is turned off during an append so a replacing load
                        // cannot start; realeaseState turns it back on.
                        swipe_refresh.setEnabled(false);
                        requestData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastvisiblePosition = linearLayoutManager2.findLastCompletelyVisibleItemPosition();
                // Downward scrolling outside a drag calls doSomething(true) on the host; upward
                // scrolling that reaches the top calls doSomething(false).
                if (dy != 0) {
                    if (dy > 0) {
                        if (newstate == RecyclerView.SCROLL_STATE_DRAGGING) {
                            return;
                        }
                        if ((activity instanceof ClassLessonPlayActivity)) {
                            ((ClassLessonPlayActivity) activity).doSomething(true);
                        }
                    } else {
                        //canScrollVertically(-1) 是否还能向上滚动，true可以，false不可以。
                        if (!recyclerView.canScrollVertically(-1)) {
                            if ((activity instanceof ClassLessonPlayActivity)) {
                                ((ClassLessonPlayActivity) activity).doSomething(false);
                            }
                        }
                    }
                }
            }
        });
        //刷新
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听 22222");
                isloading = true;
                isLoadMore = false;
                // Back to page 1 without appending, so parseData clears the list before adding the
                // fresh rows.
                page = 1;
                requestData(page);
            }
        });
    }

    //班级列表
    private void getClassList() {
        List<ClientConnSchool.TeachInfo> list_teach = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        // With no teaching classes, classid keeps its previous value.
        if (list_teach.size() > 0) {
            classid = (int) list_teach.get(0).getClassid();
        }
    }

    //班级名
    private String classAlias(int grade, int ClassId) {
        String class_name = "";
        String[] grade_name_items = getResources().getStringArray(R.array.school_grade_2);
        for (int i = 0; i < grade_name_items.length; i++) {
            String[] split = grade_name_items[i].split(",");
            if (grade == Integer.parseInt(split[0])) {
                class_name = split[1];
                break;
            }
        }

        String[] class_items = getResources().getStringArray(R.array.school_class_2);
        for (int i = 0; i < class_items.length; i++) {
            String[] split = class_items[i].split(",");
            if (ClassId == Integer.parseInt(split[0])) {
                class_name += split[1];
                break;
            }
        }
        return class_name;
    }

    //添加观看网课次数
    private void addPlayCount() {
        // Records a view for this user and class, with replies posted as codes 4 or 5. Nothing is
        // sent when the session value is empty.
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api",
                "getviewweikebyclassstudent");
        long userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        final Map<String, String> map = new HashMap<>();
        map.put("weike_id", weike_id + "");
        map.put("classid", classid + "");
        map.put("userid", userid + "");
        map.put("device", "1");
        Log.e("yang", "weike_id:" + weike_id + " classid:" + classid);
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 5);
                    }
                }).start();
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    //查看观看网课人数
    private void getViewCount() {
        // Joins all teaching class ids with commas and drops the trailing comma. Example: ids 12
        // and 15 give "12,15"; an empty list gives "".
        StringBuffer classids = new StringBuffer();
        List<ClientConnSchool.TeachInfo> teachClassList = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        for (int i = 0; i < teachClassList.size(); i++) {
            classids.append(teachClassList.get(i).getClassid());
            classids.append(",");
        }
        if (classids.length() > 0) {
            classids.deleteCharAt(classids.length() - 1);
        }
        Log.e("yang", "classids:"+classids);
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api",
                "getclassweikeviewcount");
        final Map<String, String> map = new HashMap<>();
        map.put("weike_id", weike_id + "");
        map.put("classid", classids + "");
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Replies come back as codes 6 or 7 and are handled by parseViewCount.
                        OkhttpRequest.getInstance().postInit(url, mHandler, map, 6, 7);
                    }
                }).start();
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onItemClick(View view, int postion, int flag) {

        // Flag 1 marks a tap in the class strip; tapping the already selected index is ignored.
        if (flag == 1) {
            //点击班级
            if (this.position != postion) {
                this.position = postion;
                classid = classRooms.get(postion).getClassId();
                isloading = true;
                isLoadMore = false;
                page = 1;
                swipe_refresh.setRefreshing(true);
                requestData(page);
            }
        }
    }


    //获取观看数据
    private void requestData(int page) {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            // Stored before sending so the page counter matches the request that is in flight.
            this.page = page;
            // Without a session value no request is sent.
            if (OkhttpRequest.getInstance() != null
                    && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getclassweikeviewlist");
                final Map<String, String> map = new HashMap<>();
                map.put("weike_id", weike_id + "");
                map.put("classid", classid + "");
                map.put("page", "" + page);
                // Fixed page size of 15; the load-more check depends on total and the loaded row
                // count, not on this value.
                map.put("pagesize", 15 + "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 2);
                    }
                }).start();

            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            // Offline, the state is reset at once because no reply will reach mHandler.
            realeaseState();
            watchAdapter.notifyDataSetChanged();
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            // postInit is given two codes per request, and this switch sends both codes of a pair
            // to the same parser; code 3 only shows a failure toast.
            switch (msg.what) {
                case 1:
                case 2:
                    //观看列表
                    parseData(json);
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                case 5:
                    //添加学生观看网课记录
                    parseAddHistory(json);
                    break;
                case 6:
                case 7:
                    //各班级观看人数
                    parseViewCount(json);
                    break;
            }

            // Runs after every message, including code 3 and unknown codes, so the spinner and the
            // isloading guard are always released.
            realeaseState();
        }
    };

    protected void parseData(String json) {
        try {
            // On refresh or a class change, the list is cleared before the response code is
            // checked, so a failed reply leaves the list empty.
            if (!isLoadMore) {
                watchers.clear();
                watchAdapter.notifyDataSetChanged();
                swipe_refresh.setRefreshing(false);
            }
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                // After a good page the counter moves on. Example: a refresh of page 1 leaves page
                // at 2 for the next load-more.
                page++;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShopModel shopModel = new ShopModel();
                    shopModel.setUserName(jsonArray.getJSONObject(i).getString("username"));
                    shopModel.setView_time(jsonArray.getJSONObject(i).getString("view_time"));
                    shopModel.setUserFace(jsonArray.getJSONObject(i).getString("userface"));
                    watchers.add(shopModel);
                }
                total = jsonObject.getInt("max_number");
                watchAdapter.setTotal(total);
                watchAdapter.notifyDataSetChanged();
                // The empty prompt shows only when the server reports zero watchers in total.
                if (total > 0) {
                    tv_prompt.setVisibility(View.GONE);
                } else {
                    tv_prompt.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Parse errors are only logged; the handler still calls realeaseState afterwards.
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    protected void parseAddHistory(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                int data = jsonObject.getInt("data");
            } else {
                // On a code other than 200, the server's msg is logged and shown as a toast.
                Log.e("yang", "kao " + jsonObject.getString("msg"));
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    protected void parseViewCount(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 200) {

                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    int classId = jsonArray.getJSONObject(i).getInt("classid");
                    int readCount = jsonArray.getJSONObject(i).getInt("readcount");
                    int allCount = jsonArray.getJSONObject(i).getInt("allcount");
                    String className = jsonArray.getJSONObject(i).getString("classname");
                    TastModel tastModel = new TastModel();
                    tastModel.setClassId(classId);
                    // Keeps only the text after "年级". Example: "AA年级BB" becomes "BB", and with 12
                    // of 40 watched the label reads "BB 12/40".
                    if (className.contains("年级")) {
                        String[] readName= className.split("年级");
                        className = readName[1];
                    }
                    tastModel.setText(className + " " + readCount + "/" + allCount);
                    classRooms.add(tastModel);
                    // The first class returned becomes the selection and its page 1 is loaded,
                    // matching position 0 in the strip.
                    if (i == 0) {
                        classid = classId;
                        //加载相应班级的信息
                        requestData(1);
                    }
                }
                // Entries are appended to classRooms, which is not cleared beforehand.
                clsAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    //恢复状态
    private void realeaseState() {

        // Clears the load-more guard, sets the adapter footer status back to 0 and stops and
        // re-enables pull-to-refresh.
        isloading = false;
        watchAdapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }

}
