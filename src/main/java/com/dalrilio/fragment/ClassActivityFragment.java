/*
 * Shows a class's activity feed as a paged list with pull-to-refresh and load-more, and lets the
 * user like, unlike, delete, view photos and play videos. Network calls run on worker threads and
 * report back through mhandler, whose message code selects which parser runs on the main thread;
 * the parsers update activityList and notify ActivityAdapter. ActivityAdapter always adds one
 * footer row after the data rows, and that footer shows the load-more spinner. The class teachers'
 * ids come in separately through busEvent and decide who may delete a post. The flags isLoading
 * and isLoadMore, together with page and total, are shared by the scroll listener, the refresh
 * listener and the parsers, and their values decide whether a reply replaces the list or is
 * appended to it.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.Interface.ClassSpaceInterface;
import com.renlelin.adapter.ClassActivityItemAdapter;
import com.renlelin.animation.MyGridView;
import com.renlelin.bean.ClassSpaceModel;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.fenvavio.databinding.ClassActivityFragmentBinding;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor that takes an activity is needed because the fragment keeps its own activity
 * reference rather than calling getActivity().
 */
@SuppressLint("ValidFragment")
public class ClassActivityFragment extends Fragment implements ClassSpaceInterface {

    private ClassActivityFragmentBinding mbind;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list for every data row. The adapter reports one more row than this holds, for the
     * footer.
     */
    private List<ClassSpaceModel> activityList;
    private ActivityAdapter activityAdapter;
    /**
     * Updated on every scroll to the last completely visible position. The load-more check
     * compares it with the footer's position.
     */
    private int lastvisiblePosition;
    /**
     * View type of the footer row. Data rows use the default type 0 that RecyclerView.Adapter
     * returns.
     */
    private final int TYPE_FOOTER = 1;
    /**
     * Item count the server reports. It is overwritten by "count" on each parsed reply and
     * decremented on a successful delete. The footer compares the list size with it to stop
     * load-more.
     */
    private int total = 18;
    /**
     * Set to true while a list request is in flight so that scrolling cannot start a second one.
     * realeaseState and the footer bind clear it.
     */
    private boolean isLoading;
    /**
     * Picks how a list reply is applied: true appends rows one at a time, false clears the list
     * and redraws it.
     */
    private boolean isLoadMore;
    private FragmentActivity activity;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * replies posted from worker threads are handled on the UI thread. arg1 == 1 marks a failed
     * request. Case 1 is the list reply, 2 and 3 are like and unlike, and 4 is delete.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mbind.progressLoading.getVisibility() == View.VISIBLE) {
                        mbind.progressLoading.setVisibility(View.GONE);
                    }
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("devtag", "resp:" + msg.obj);
                        parseActivityInfo(String.valueOf(msg.obj));
                    }
                    // Runs after both success and failure, so the swipe spinner and the isLoading
                    // lock are always released after a list reply.
                    realeaseState();
                    break;
                case 2:
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "点赞未成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("devtag", "resp:" + msg.obj);
                        parseLike(String.valueOf(msg.obj));
                    }
                    // The like button was disabled when it was tapped. It is turned back on here
                    // whatever the result, so the user can tap again.
                    iv_like.setEnabled(true);
                    break;
                case 3:
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "取消点赞未成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("devtag", "resp:" + msg.obj);
                        parseLike(String.valueOf(msg.obj));
                    }
                    iv_like.setEnabled(true);
                    break;
                case 4:
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "删除未成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("devtag", "resp:" + msg.obj);
                        parseDel(String.valueOf(msg.obj));
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Replaced in initView by the "classId" intent extra, which falls back to 0 when the extra is
     * absent.
     */
    private int classId = 10662;
    private String userid;
    /**
     * Next page to request, starting at 1. parseActivityInfo increments it after every reply it
     * parses, and a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Page size sent to the server as "shownum".
     */
    private int SHOW_NUM = 15;
    /**
     * The like button of the row last tapped. likeSuccess animates it, and the handler re-enables
     * it.
     */
    private ImageView iv_like;
    /**
     * Both ids stay 0 until busEvent receives the class info reply. Until then only the poster
     * sees the delete button on a row.
     */
    private long headTeacherId;
    private long assistTeacherId;
    /**
     * 0 means the pending request adds a like and 1 means it removes one. The value picks the
     * endpoint, the handler code and the icon shown after the animation.
     */
    private int likeType;
    /**
     * Row that a like, delete or play action refers to. Each click sets it before the request
     * starts, and the parsers read it when the reply arrives.
     */
    public int currentPosition=0;

    public ClassActivityFragment() {
    }

    /**
     * activity is assigned only here. initView, the toasts and the adapter's inflation all use it.
     */
    @SuppressLint("ValidFragment")
    public ClassActivityFragment(FragmentActivity activity) {
        this.activity = activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. The bus is registered before the class-info request goes out so the
        // reply can be delivered. initView builds the adapter and reads classId before requestData
        // uses them.
        mbind = DataBindingUtil.inflate(inflater, R.layout.class_activity_fragment, container, false);
        EventBus.getDefault().register(this);
        initView();
        getSchoolClassInfoRequest();
        requestData(1);
        return mbind.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also clears the static reference that ClassSpaceActivity keeps to this fragment, so the
        // activity stops reaching a destroyed instance.
        EventBus.getDefault().unregister(this);
        ClassSpaceActivity.classSpaceActivity.activityFragment = null;
    }

    private void initView() {
        // The logged-in user's id is kept as a string. The adapter compares it with poster ids,
        // teacher ids and liker ids as strings.
        userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "";
        classId = activity.getIntent().getIntExtra("classId", 0);
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        activityList = new ArrayList<>();
        activityAdapter = new ActivityAdapter();
        mbind.recyclerview.setLayoutManager(linearLayoutManager);
        mbind.recyclerview.setAdapter(activityAdapter);
        mbind.layoutSwipeRefresh.setProgressBackgroundColorSchemeColor(activity.getResources().getColor(R.color.work));
        mbind.layoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts paging at page 1 with isLoadMore false, so the reply
                // replaces the whole list instead of appending to it.
                isLoading = true;
                isLoadMore = false;
                page = 1;
                activityAdapter.notifyDataSetChanged();
                requestData(page);
            }
        });
        setLoadmoreListener();
    }

    /**
     * Starts a load-more only when scrolling has stopped with the footer fully visible, the list
     * is not empty and no request is running.
     */
    private void setLoadmoreListener() {
        mbind.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisiblePosition + 1 == activityAdapter.getItemCount() && activityList.size() > 0 && !isLoading) {
                    isLoading = true;
                    isLoadMore = true;
                    // Refresh is disabled during a load-more so that a page-1 reply cannot arrive
                    // in the middle of an append.
                    mbind.layoutSwipeRefresh.setEnabled(false);
                    int currentCount = activityAdapter.getItemCount();
                    // Rebinds the footer so it shows the spinner. If everything is already loaded,
                    // the footer bind instead hides the spinner and clears isLoading.
                    activityAdapter.changeMoreStatus(activityAdapter.LOADING_MORE);
                    // currentCount includes the footer, so currentCount - 1 is the number of data
                    // rows. For example, with 15 rows and a total of 18 the check 15 < 18 sends a
                    // request for the next page.
                    if (currentCount - 1 < total) {
                        Log.e("devtag", "itemCount<total");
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
    }

    public void updateList() {
        // Waits 500 ms before reloading page 1. isLoadMore is reset here, so the reply replaces
        // the existing list even if the last load was a load-more.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadMore = false;
                page = 1;
                requestData(page);
            }
        }, 500);

    }

    private void realeaseState() {
        isLoading = false;
        activityAdapter.load_more_status = 0;
        // Resets the state shared by refresh and load-more after a list reply, or right away when
        // there is no network.
        mbind.layoutSwipeRefresh.setRefreshing(false);
        mbind.layoutSwipeRefresh.setEnabled(true);
    }

    /**
     * Asks for the class's info, including its head and assistant teacher ids, over the
     * MarsWrapple channel. The reply arrives asynchronously through EventBus in busEvent with cmd
     * 13.
     */
    protected void getSchoolClassInfoRequest(){
        Log.e("devtag", "getSchoolClassInfoRequest...");
        ClientConnSchool.GetSchoolClassInfoRequest.Builder builder = ClientConnSchool.GetSchoolClassInfoRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.addClassid(classId);
        byte[] bytes = builder.build().toByteArray();

        int ret = MarsWrapple.marsSend(2, 13, bytes, bytes.length, "ClassActivityFragment");
        Log.e("devtag", "getSchoolClassInfoRequest end ,return: " + ret);
    }

    // 接收其他模块传递过来的参数/数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo busPojo) {
        // The bus carries events for many receivers. Only events addressed to this class are
        // handled, and only command 13, which is the class-info reply to
        // getSchoolClassInfoRequest.
        if (busPojo.cls.equals(ClassActivityFragment.class)) {
            Log.e("devtag", "ClassActivityFragment dont know ");

            if (busPojo.cmd == 13) {
                //根据cmd,去解析obj
                ClientConnSchool.GetSchoolClassInfoResponse pb_resp = (ClientConnSchool.GetSchoolClassInfoResponse) busPojo.obj;
                // Only the first class-info entry is read, which matches the single class id sent
                // in the request.
                if (pb_resp.getClassInfoCount() > 0) {
                    headTeacherId = pb_resp.getClassInfo(0).getHeadTeacher();
                    assistTeacherId = pb_resp.getClassInfo(0).getAssistTeacher();
                    Log.e("devtag", "headTeacherId:" + headTeacherId + " assistTeacherId:" + assistTeacherId);
                }
            }
        }
    }

    /**
     * Builds the list URL from the web API base and posts classid, shownum and the page number num
     * from a new thread. OkhttpRequest reports the result to mhandler, and handler case 1 handles
     * it.
     */
    private void requestData(final int num) {
        boolean isconnect = Control.getSingleton().isNetworkAvailable(activity);
        if (isconnect) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String mUrl = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi");
                    String url = mUrl + "?service=ClassActivity.Show";
                    Log.e("devtag", "  url = " + url + " classId:" + classId + " SHOW_NUM:" + SHOW_NUM + " num:" + num);
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("classid", classId + "");
                        params.put("shownum", SHOW_NUM + "");
                        params.put("num", num + "");
                        OkhttpRequest.getInstance().classSpaceShow(params, url, mhandler, 1);
                    } catch (Exception e) {
                        Log.e("devtag", "获取班级活动列表 :" + e.getMessage());
                    }
                }
            }).start();
        } else {
            // With no network nothing is sent, so the loading state is released right away and the
            // footer is redrawn without its spinner.
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            activityAdapter.notifyDataSetChanged();
        }
    }

    private void likeEvent(final int groupid) {
        boolean isconnect = Control.getSingleton().isNetworkAvailable(activity);
        if (isconnect) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String mUrl = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi");
                    // likeType picks between the add-praise and delete-praise services and between
                    // handler codes 2 and 3. Both codes end up in parseLike.
                    String url = likeType == 0 ? mUrl + "?service=ClassActivity.AddPraise" : mUrl + "?service=ClassActivity.DelPraise";
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("groupid", groupid + "");
                        params.put("userid", userid + "");
                        OkhttpRequest.getInstance().classSpaceShow(params, url, mhandler, likeType == 0 ? 2 : 3);
                    } catch (Exception e) {
                        Log.e("devtag", "点赞 :" + e.getMessage());
                    }
                }
            }).start();
        } else {
            // The button was disabled on tap and no reply will come to re-enable it, so it is
            // re-enabled here.
            iv_like.setEnabled(true);
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to delete the post with this fld_sn. handler case 4 passes the reply to
     * parseDel, which removes the row at currentPosition.
     */
    private void delEvent(final int groupid) {
        boolean isconnect = Control.getSingleton().isNetworkAvailable(activity);
        if (isconnect) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String mUrl = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi");
                    String url = mUrl + "?service=ClassActivity.Delect";
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("groupid", groupid + "");
                        OkhttpRequest.getInstance().classSpaceShow(params, url, mhandler, 4);
                    } catch (Exception e) {
                        Log.e("devtag", "点赞 :" + e.getMessage());
                    }
                }
            }).start();
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * page is incremented before parsing, so even an unparsable reply moves paging forward by one.
     * A non-load-more reply clears the list first and then refills it from the reply.
     */
    private void parseActivityInfo(String json) {
        page++;
        if (!isLoadMore) {
            activityList.clear();
            mbind.layoutSwipeRefresh.setRefreshing(false);
            setLoadmoreListener();
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Only a reply whose ret is 200 and whose data is not empty changes the rows. The data
            // field is itself a JSON string that holds "count" and "array".
            if (jsonObj.getInt("ret") == 200) {
                String data = jsonObj.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsObj = new JSONObject(jsonObj.getString("data"));
                    total = jsObj.getInt("count");
                    JSONArray array = new JSONArray(jsObj.getString("array"));
                    for (int i = 0; i < array.length(); i++) {
                        ClassSpaceModel classSpaceModel = new ClassSpaceModel();
                        classSpaceModel.setFld_name(array.getJSONObject(i).getString("fld_name"));
                        classSpaceModel.setFld_userid(array.getJSONObject(i).getInt("fld_userid"));
                        classSpaceModel.setFld_face(array.getJSONObject(i).getString("fld_face"));
                        classSpaceModel.setFld_time(array.getJSONObject(i).getString("fld_time"));
                        classSpaceModel.setFld_group_briefing(array.getJSONObject(i).getString("fld_group_briefing"));
                        classSpaceModel.setFld_viewnum(array.getJSONObject(i).getInt("fld_viewnum"));
                        classSpaceModel.setFld_sn(array.getJSONObject(i).getInt("fld_sn"));
                        classSpaceModel.setFld_type(array.getJSONObject(i).getInt("fld_type"));
                        // Image and video resource ids are turned into download URLs by putting
                        // each id in place of the "[resourceid]" token of the download template.
                        // Thumbnails stay as raw ids because showVideoThumb uses each one both as
                        // a file name and as a resource id.
                        String img = array.getJSONObject(i).getString("img");
                        if (!TextUtils.isEmpty(img)) {
                            JSONArray img_arrary = new JSONArray(img);
                            List<String> pictures = new ArrayList<>();
                            for (int j = 0; j < img_arrary.length(); j++) {
                                String picture_url = ClientConnImp.getSingleton().NetQueryWebApi("download",
                                        "getresource").replace("[resourceid]", img_arrary.get(j) + "");
                                pictures.add(picture_url);
                            }
                            classSpaceModel.setPictures(pictures);
                        }
                        String thumb = array.getJSONObject(i).getString("thumb");
                        if (!TextUtils.isEmpty(thumb)) {
                            JSONArray thumb_arrary = new JSONArray(thumb);
                            List<String> thumbs = new ArrayList<>();
                            for (int j = 0; j < thumb_arrary.length(); j++) {
                                thumbs.add(thumb_arrary.get(j) + "");
                            }
                            classSpaceModel.setThumbs(thumbs);
                        }
                        String video = array.getJSONObject(i).getString("video");
                        if (!TextUtils.isEmpty(video)) {
                            JSONArray video_arrary = new JSONArray(video);
                            List<String> videos = new ArrayList<>();
                            for (int j = 0; j < video_arrary.length(); j++) {
                                String video_url = ClientConnImp.getSingleton().NetQueryWebApi("download",
                                        "getresource").replace("[resourceid]", video_arrary.get(j) + "");
                                videos.add(video_url);
                            }
                            classSpaceModel.setVideos(videos);
                        }
                        // Liker names are joined with "、" and empty names are skipped. The final
                        // separator is then cut off, so ["A", "", "B"] becomes "A、B".
                        String username = array.getJSONObject(i).getString("username");
                        if (!TextUtils.isEmpty(username)) {
                            JSONArray username_arry = new JSONArray(username);
                            String usernames = "";
                            for (int j = 0; j < username_arry.length(); j++) {
                                if (!TextUtils.isEmpty(username_arry.getString(j))) {
                                    usernames = usernames + username_arry.getString(j) + "、";
                                }
                            }
                            if (!TextUtils.isEmpty(usernames)) {
                                usernames = usernames.substring(0, usernames.length() - 1);
                            }
                            classSpaceModel.setUsernames(usernames);
                        }
                        // This local userid shadows the field and holds the post's liker ids.
                        // Empty ids are dropped, and the adapter checks the list for the current
                        // user to choose the like icon.
                        String userid = array.getJSONObject(i).getString("userid");
                        if (!TextUtils.isEmpty(userid)) {
                            JSONArray userid_arrary = new JSONArray(userid);
                            List<String> userids = new ArrayList<>();
                            for (int j = 0; j < userid_arrary.length(); j++) {
                                if (!TextUtils.isEmpty(userid_arrary.get(j) + "")) {
                                    userids.add(userid_arrary.get(j) + "");
                                }
                            }
                            classSpaceModel.setUserids(userids);
                        }
                        activityList.add(classSpaceModel);
                        // During a load-more each row is announced as it is added. A refresh
                        // instead notifies the adapter once in the finally block.
                        if (isLoadMore) {
                            activityAdapter.notifyItemInserted(activityList.size() - 1);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("devtag", "parseActivityInfo error :" + e.getMessage());
            // A parse failure during a load-more clears the footer's loading status and redraws,
            // so the spinner does not stay on screen.
            if (isLoadMore) {
                activityAdapter.load_more_status = 0;
                activityAdapter.notifyDataSetChanged();
            }
        } finally {
            // The empty-feed prompt depends on total, not on the row count. It shows only when the
            // server reports zero items.
            if (total == 0) {
                mbind.txtPrompt.setVisibility(View.VISIBLE);
            } else {
                mbind.txtPrompt.setVisibility(View.GONE);
            }
            if (!isLoadMore) {
                activityAdapter.notifyDataSetChanged();
                mbind.layoutSwipeRefresh.setEnabled(true);
            } else {
                activityAdapter.load_more_status = 0;
                mbind.layoutSwipeRefresh.setEnabled(true);
            }
        }
    }

    /**
     * The like reply is handled only when ret is 200 and data is true. The change is then applied
     * to the row at currentPosition in place instead of reloading the feed.
     */
    private void parseLike(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.getInt("ret") == 200) {
                String data = jsonObj.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    if (jsonObj.getBoolean("data")) {
                        likeSuccess();
                        //点赞成功，刷新当前控件
                        String usernames = activityList.get(currentPosition).getUsernames();
                        switch (likeType) {
                            case 0:
                                // On like, the user is put first, which matches the order in which
                                // the server lists likers. The id is added to userids so the next
                                // tap counts as an unlike. A missing userids list is created
                                // first.
                                String usernamesNew = !TextUtils.isEmpty(usernames) ? MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername() + "、" + usernames : MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername();
                                activityList.get(currentPosition).setUsernames(usernamesNew);
                                if (activityList.get(currentPosition).getUserids() == null) {
                                    activityList.get(currentPosition).setUserids(new ArrayList<String>());
                                }
                                activityList.get(currentPosition).getUserids().add(0,userid);
                                break;
                            case 1:
                                // On unlike, the user's name is removed together with its
                                // following separator when that pair is present, otherwise the
                                // bare name is removed. For example, "Me、A" becomes "A", and a
                                // lone "Me" becomes empty. The row's id list then loses the user's
                                // id so the next tap adds a like again.
                                String newUsernames = usernames.contains(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername() + "、") ? usernames.replace(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername() + "、", "") : usernames.replace(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername(), "");
                                activityList.get(currentPosition).setUsernames(newUsernames);
                                activityList.get(currentPosition).getUserids().remove(userid);
                                break;
                        }
                        // Payload 1 tells onBindViewHolder to redraw only the liker line and keep
                        // the rest of the row.
                        activityAdapter.notifyItemChanged(currentPosition, 1);
                    } else {
                        Toast.makeText(activity, "点赞未成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * On a confirmed delete, total is decremented along with the row. This keeps the footer's
     * size-against-total check and the empty prompt in line with the list.
     */
    private void parseDel(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.getInt("ret") == 200) {
                String data = jsonObj.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    if (jsonObj.getBoolean("data")) {
                        total--;
                        activityAdapter.removeData(currentPosition);
                    } else {
                        Toast.makeText(activity, "删除未成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Called by ClassActivityItemAdapter when a grid picture is tapped. Each URL is wrapped in a
     * PhotoModel and the preview opens at the tapped index with type 1.
     */
    @Override
    public void itemPicListenner(List<String> pictures, int position) {
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (int j = 0; j < pictures.size(); j++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(pictures.get(j));
            photos.add(photoModel);
        }
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        bundle.putInt("type", 1);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Binds data rows and the single trailing footer. The real binding happens in the payload
     * overload of onBindViewHolder, where click handlers record currentPosition before they start
     * a request.
     */
    public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Footer status meaning "fetching next page". Any other value hides the footer's spinner.
         */
        public static final int LOADING_MORE = 2;
        public int load_more_status = 0;
        public RecyclerView.ViewHolder holder;

        @Override
        public int getItemCount() {
            return activityList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer, so an empty list still has one row, the
            // footer, at position 0.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View classActivityView = LayoutInflater.from(activity).inflate(R.layout.class_activity_item, parent, false);
                ViewHolder holder = new ViewHolder(classActivityView);
                return holder;
            } else if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(activity).inflate(R.layout.loadmore, parent, false);
                return new FooterHolder(view);
            }
            // Null is returned only for a view type that is neither 0 nor TYPE_FOOTER.
            return null;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
            super.onBindViewHolder(this.holder, position, payloads);
            if (holder instanceof ViewHolder) {
                ClassSpaceModel classSpaceModel = activityList.get(position);
                final ViewHolder viewHolder = (ViewHolder) holder;
                this.holder=viewHolder;
                // A non-empty payload is a partial update from parseLike, and only the liker line
                // is redrawn. An empty payload rebinds the whole row.
                if (!payloads.isEmpty()) {
                    //进行局部刷新
                    if ((int) payloads.get(0) == 1) {
                        if (!TextUtils.isEmpty(classSpaceModel.getUsernames())) {
                            viewHolder.txt_browse_record.setVisibility(View.VISIBLE);
                            viewHolder.txt_browse_record.setText(getLikeText("  " + classSpaceModel.getUsernames()));
                        } else {
                            viewHolder.txt_browse_record.setVisibility(View.GONE);
                        }
                    }
                }  else{
                    viewHolder.iv_like.setImageResource(R.drawable.icon_like_disabled);
                    viewHolder.txt_name.setText(classSpaceModel.getFld_name());
                    viewHolder.txt_time.setText(classSpaceModel.getFld_time());
                    viewHolder.txt_browse.setText("浏览" + classSpaceModel.getFld_viewnum() + "次");
                    if (!TextUtils.isEmpty(classSpaceModel.getFld_group_briefing())) {
                        viewHolder.txt_content.setVisibility(View.VISIBLE);
                        viewHolder.txt_content.setText(classSpaceModel.getFld_group_briefing());
                    } else {
                        viewHolder.txt_content.setVisibility(View.GONE);
                    }
                    showFace(viewHolder.iv_face, classSpaceModel);
                    // The delete button is shown to the poster and to the class's head or
                    // assistant teacher. Ids are compared as strings.
                    if (userid.equals(classSpaceModel.getFld_userid() + "") || userid.equals(headTeacherId + "") || userid.equals(assistTeacherId + "")) {
                        viewHolder.txt_del.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.txt_del.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(classSpaceModel.getUsernames())) {
                        viewHolder.txt_browse_record.setVisibility(View.VISIBLE);
                        viewHolder.txt_browse_record.setText(getLikeText("  " + classSpaceModel.getUsernames()));
                    } else {
                        viewHolder.txt_browse_record.setVisibility(View.GONE);
                    }
                    // The highlighted icon shows when the current user's id is in the row's liker
                    // ids. parseLike keeps this list in step after each like or unlike.
                    if (activityList.get(position).getUserids() != null && activityList.get(position).getUserids().contains(userid)) {
                        viewHolder.iv_like.setImageResource(R.drawable.icon_like_highlighted);
                    } else {
                        viewHolder.iv_like.setImageResource(R.drawable.icon_like_disabled);
                    }
                    // Rows with fld_type 2 show a video thumbnail with a play button. All other
                    // rows show the picture grid and pass this fragment along to receive picture
                    // taps.
                    viewHolder.itemView.setTag(position);
                    if (classSpaceModel.getFld_type() == 2) {
                        viewHolder.rl_video.setVisibility(View.VISIBLE);
                        viewHolder.gridview.setVisibility(View.GONE);
                        showVideoThumb(viewHolder.iv_video, classSpaceModel);
                    } else {
                        viewHolder.rl_video.setVisibility(View.GONE);
                        viewHolder.gridview.setVisibility(View.VISIBLE);
                        viewHolder.itemAdapter.setItemAdapter(activity, classSpaceModel.getThumbs(), classSpaceModel.getPictures(), position, viewHolder.gridview, ClassActivityFragment.this);
                        viewHolder.gridview.setAdapter(viewHolder.itemAdapter);
                    }
                    viewHolder.txt_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentPosition = position;
                            showDialog(currentPosition, "删除这条内容？", "", 0);
                        }
                    });
                    viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentPosition = position;
                            // On any connection other than WiFi a warning dialog comes before
                            // playback. On WiFi the video opens right away.
                            if (!CommonUtils.isWifi(activity)) {
                                showDialog(position, "您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", 1);
                            } else {
                                gotoPlay(position);
                            }
                        }
                    });
                    viewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped row's button is stored so the reply handler and
                            // likeSuccess can reach it. The button stays disabled until the reply,
                            // which blocks repeated taps.
                            iv_like = viewHolder.iv_like;
                            iv_like.setEnabled(false);
                            currentPosition = position;
                            // Whether the user already likes the post decides between unlike
                            // (likeType 1) and like (likeType 0). Either way the post's fld_sn is
                            // sent.
                            if (activityList.get(position).getUserids() != null && activityList.get(position).getUserids().contains(userid)) {
                                likeType = 1;
                                likeEvent(classSpaceModel.getFld_sn());
                            } else {
                                likeType = 0;
                                likeEvent(classSpaceModel.getFld_sn());
                            }
                        }
                    });
                }
            } else if (holder instanceof FooterHolder) {
                final FooterHolder footerholder = (FooterHolder) holder;
                // When every item is loaded, the footer is hidden and the load-more lock is
                // released. This is how a load-more that sent no request is ended.
                if (activityList.size() >= total) {
                    Log.e("devtag", "activityList.size()>=total");
                    footerholder.ly_loadmore.setVisibility(View.GONE);
                    mbind.layoutSwipeRefresh.setEnabled(true);
                    isLoading = false;
                    load_more_status = 0;
                }
                if (load_more_status != LOADING_MORE) {
                    footerholder.ly_loadmore.setVisibility(View.GONE);
                } else {
                    footerholder.ly_loadmore.setVisibility(View.VISIBLE);
                    footerholder.progress.setVisibility(View.VISIBLE);
                    footerholder.name.setText("正在玩命加载...");
                }
            }
        }

        /**
         * Left empty because RecyclerView calls the payload overload above, and all binding is
         * done there.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        /**
         * Picks the avatar source. An empty value shows the default face. A number of one or two
         * digits picks a built-in face with index value - 1, so "3" gives SYS_FACE[2]. Any other
         * value is a resource id: the file cached under OverallSituation.PATH is used if present,
         * otherwise the default is shown while the image downloads.
         */
        protected void showFace(ImageView iv_face, ClassSpaceModel classSpaceModel) {
            if (TextUtils.isEmpty(classSpaceModel.getFld_face())) {
                iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE_DEFAULT[0])));
            } else {
                if (TextUtils.isDigitsOnly(classSpaceModel.getFld_face()) && classSpaceModel.getFld_face().length() < 3) {
                    iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[Integer.parseInt(classSpaceModel.getFld_face()) - 1])));
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(OverallSituation.PATH + classSpaceModel.getFld_face());
                    if (bitmap != null) {
                        iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(bitmap));
                    } else {
                        iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE_DEFAULT[0])));
                        try {
                            String face_url = ClientConnImp.getSingleton().NetQueryWebApi("download",
                                    "getresource").replace("[resourceid]", classSpaceModel.getFld_face());
                            loadImage(iv_face, face_url, 1, OverallSituation.PATH + classSpaceModel.getFld_face());
                        } catch (Exception e) {
                            Log.e("devtag", "loadind face failer " + e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * The first thumbnail id is used as the file name under PICTURES_PATH. A file already on
         * disk is loaded without saving it again (type 2). Otherwise the image is downloaded and
         * saved to that path (type 3). A row with no thumbnails raises an exception here, which is
         * caught and logged.
         */
        protected void showVideoThumb(ImageView iv_video, ClassSpaceModel classSpaceModel) {
            try {
                String path = ((ClassSpaceActivity) activity).PICTURES_PATH + "/" + classSpaceModel.getThumbs().get(0);
                File f = new File(path);
                if (f.exists()) {
                    loadImage(iv_video, "file://" + path, 2, path);
                } else {
                    String thumb_url = ClientConnImp.getSingleton().NetQueryWebApi("download",
                            "getresource").replace("[resourceid]", classSpaceModel.getThumbs().get(0));

                    loadImage(iv_video, thumb_url, 3, path);
                }
            } catch (Exception e) {
                Log.e("devtag", "loadind video thumb failer " + e.getMessage());
            }
        }

        /**
         * type 0 asks to confirm a delete and the positive button deletes. type 1 warns about
         * mobile data, adds the message and plays on confirm. The neutral cancel button only
         * closes the dialog.
         */
        protected void showDialog(final int position, String title, String msg, final int type) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            TextView titleView = new TextView(activity);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(0, 40, 0, 0);
            titleView.setTextColor(ContextCompat.getColor(activity, R.color.font_color_black));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setText(title);
            builder.setCustomTitle(titleView)
                    .setPositiveButton(type == 0 ? "确定" : "继续观看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (type == 0) {
                                delEvent(activityList.get(position).getFld_sn());
                            } else {
                                gotoPlay(position);
                            }
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            if (type == 1) {
                builder.setMessage(msg).create();
            } else {
                builder.create();
            }
            builder.show();
        }

        /**
         * The range update makes the following rows rebind, because their click listeners hold the
         * position from their last bind, and those positions move down by one after a removal.
         */
        public void removeData(int position) {
            activityList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position,getItemCount());
        }

        /**
         * Devices at API 21 (Lollipop) and above open one player and older ones open the other.
         * Either player receives the row's first video URL.
         */
        private void gotoPlay(int position) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(activity, ClassSpaceVideoPlayActivity_2.class);
            } else {
                intent = new Intent(activity, ClassSpaceVideoPlayActivityLowerVersion.class);
            }
            intent.putExtra("videoPath", activityList.get(position).getVideos().get(0));
            Log.e("devtag", "url:" + activityList.get(position).getVideos().get(0));
            startActivity(intent);
        }

        /**
         * 上拉加载
         *
         * @param status
         */
        public void changeMoreStatus(int status) {
            load_more_status = status;
            notifyItemChanged(getItemCount() - 1);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_del;
            private TextView txt_name;
            private TextView txt_time;
            private TextView txt_content;
            private TextView txt_browse;
            private TextView txt_browse_record;
            private ImageView iv_face;
            private ImageView iv_like;
            private ImageView iv_video;
            private ImageView iv_play;
            private RelativeLayout rl_video;
            private MyGridView gridview;
            /**
             * Each holder keeps its own grid adapter, which is refilled with the row's thumbnails
             * and pictures on every full bind.
             */
            private ClassActivityItemAdapter itemAdapter;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_del = (TextView) itemView.findViewById(R.id.txt_del);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_time = (TextView) itemView.findViewById(R.id.txt_time);
                txt_content = (TextView) itemView.findViewById(R.id.txt_content);
                txt_browse = (TextView) itemView.findViewById(R.id.txt_browse);
                txt_browse_record = (TextView) itemView.findViewById(R.id.txt_browse_record);
                iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
                iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
                iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
                iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
                rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
                gridview = (MyGridView) itemView.findViewById(R.id.gridview_pictures);
                itemAdapter = new ClassActivityItemAdapter();
            }
        }

        public class FooterHolder extends RecyclerView.ViewHolder {
            TextView name;
            LinearLayout ly_loadmore;
            ProgressBar progress;

            public FooterHolder(View itemView) {
                super(itemView);
                this.name = (TextView) itemView.findViewById(R.id.txt1);
                this.ly_loadmore = (LinearLayout) itemView.findViewById(R.id.ly_loadmore);
                this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
            }
        }

        /**
         * The first character of text is replaced with an 18dp like icon. The callers prefix two
         * spaces so that the icon takes the first one and a space still separates it from the
         * names.
         */
        public SpannableString getLikeText(CharSequence text) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_like_disabled);
            drawable.setBounds(0, 0, BitmapUtil.dip2px(activity, 18), BitmapUtil.dip2px(activity, 18));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableString;
        }

        //加载图片
        private void loadImage(final ImageView imageview, final String url, final int type, final String path) {
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageview.setImageBitmap(type == 1 ? CommonUtil.getInstance().toOvalBitmap(loadedImage) : loadedImage);
                    if (type == 1 || type == 3) {
                        BitmapUtil.getInstance().bitmapToFile(path, loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (type == 1) {
                        imageview.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE_DEFAULT[0])));
                    } else {
                        imageview.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_img));
                    }
                }
            });
        }
    }


    private void loadMoreData() {
        activityAdapter.notifyItemInserted(activityList.size() - 1);
        isLoading = false;
        activityAdapter.load_more_status = 0;

    }

    //点赞成功之后显示动画
    public void likeSuccess() {
        // Shrinks the tapped button to nothing around its centre in 200 ms, swaps the icon
        // according to likeType, then grows it back in another 200 ms. The adapter's icon choice
        // on the next full bind comes from the updated liker ids.
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_like.setImageResource(likeType == 0 ? R.drawable.icon_like_highlighted : R.drawable.icon_like_disabled);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                iv_like.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_like.startAnimation(animation);
    }
}
