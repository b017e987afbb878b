/*
 * Shows and manages the comments of a course video, a class lesson or a whole course, depending on
 * which host activity created it, with a bottom bar for a like, the comment count and a comment
 * entry. Every network call runs on a fresh thread through OkhttpRequest. The reply comes back to
 * mHandler under a numeric code, and the handler parses the JSON and updates the shared list, the
 * adapter and the counters. A global layout listener works out the keyboard height and shows a
 * popup input above it; its send button posts a new comment or a reply, then reloads the list. The
 * paging state (page, total, isloading, isLoadMore) and the reply target (itemPosition, isReply,
 * secondaryComment) are shared between the scroll, refresh, click and parse paths.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.KeyboardChangeListener;
import com.renlelin.Interface.SecondaryCommentInterface;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RecentlyCommentDetailActivity;
import com.dalrilio.boutique.adapter.CommentRecyAdapter;
import com.dalrilio.boutique.adapter.CommentReplyRecyAdapter;
import com.dalrilio.boutique.bean.VideoCommentModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程播放界面-评论
 */

public class CoursePlayCommentFragment extends Fragment implements View.OnClickListener, OnItemClickListener,CommentRecyAdapter.StateInterface,SecondaryCommentInterface,PopupWindow.OnDismissListener{
    /**
     * Root view measured by the keyboard listener; it is assigned in onCreateView before that
     * listener is registered.
     */
    private View mainView;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipe_refresh;
    private TextView txt_prompt,txt_comment_chat,txt_buy_prompt,txt_title;
    private ImageView iv_comment,iv_like;
    private RelativeLayout rl_reply;
    private CommentRecyAdapter adapter;
    /**
     * type starts at 2, but initData overwrites it for each host, and it is sent with every
     * request; videoId is only filled for a CoursePlayActivity host.
     */
    private int lastvisiblePosition, videoId, courseId,commentCount,type = 2,likeCount;
    /**
     * When isLoadMore is true, parseCommentContent appends the page to the list instead of
     * clearing it first; hasGiveLike mirrors the server's has_give_zan for the current video.
     */
    private boolean isLoadMore,hasGiveLike;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<VideoCommentModel> list;
    /**
     * 1-based page requested next: raised by one on each load-more, and reset to 1 on
     * pull-to-refresh, after a successful send and in reset.
     */
    private int page = 1;
    /**
     * Replaced by the server's recordcount on each list reply, and load-more stops once the list
     * holds this many comments.
     */
    private int total = 20;
    /**
     * Blocks a second load-more while one is in flight; realeaseState clears it.
     */
    private boolean isloading;
    private InputMethodManager im;
    /**
     * Receives every network reply: msg.what is the code given with the request and msg.obj is the
     * raw response string. A no-argument Handler uses the Looper of the thread that builds the
     * fragment, so the parse methods run there and may touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String saveMsg = "";
            switch (msg.what) {
                case 1:
                    saveMsg = (String) msg.obj;

                    break;
                case 2://请求失败
                    CommonUtil.getInstance().promptInfo(recyclerview, activity, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3://异常
                    CommonUtil.getInstance().promptInfo(recyclerview, activity, "数据获取失败，请稍后重试");
                    break;
                case 4:          //评论数和点赞数
                    saveMsg = (String) msg.obj;
                    parseCommentCount(saveMsg);
                    break;
                case 5: //所有评论界面
                    saveMsg = (String) msg.obj;
                    parseCommentContent(saveMsg);
                    break;
                case 6://发表评论
                    saveMsg = (String) msg.obj;
                    parseSendComment(saveMsg);
                    break;
                case VIDEO_LIKE_WHAT://课程视频点赞或取消点赞
                    saveMsg = (String) msg.obj;
                    parseVideoLike(saveMsg);
                    break;
                case COMMENT_LIKE_WHAT://课程其中一条评论点赞或取消点赞
                    saveMsg = (String) msg.obj;
                    parseCommentLike(saveMsg);
                    break;
                // Replies to the course-wide list request share the same parser as the per-video
                // list under code 5.
                case 9: //课程详情界面-所有评论
                    saveMsg = (String) msg.obj;
                    parseCommentContent(saveMsg);
                    break;
                default:
                    break;
            }
            // Runs after every code, failures and unknown ones included, so the spinner always
            // stops and a later scroll or pull can start a new load.
            realeaseState();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView binds the views that setListenner and initData use, and mainView
        // is set before globalListener because the layout callback reads it.
        View view = inflater.inflate(R.layout.course_play_comment_main, container, false);
        initView(view);
        setListenner();
        initData();
        mainView=view;
        globalListener(view);
        return view;
    }

    /**
     * Host activity, set only by the one-argument constructor; with the no-argument constructor it
     * stays null and no instanceof branch in initData matches, so nothing is requested.
     */
    private FragmentActivity activity;
    /**
     * Author id as a string, sent as target_userid; sendComment parses it as an int for a
     * top-level comment.
     */
    private String courseAuthor="";
    private String courseTitle;
    /**
     * Set by reply(position) and cleared by the comment button; it decides the popup hint and
     * whether send answers an existing comment.
     */
    private boolean isReply = false;
    private String replyName;
    /**
     * Second-level reply chosen from a row's reply list; onDismiss clears it when the popup
     * closes.
     */
    private VideoCommentModel secondaryComment=null;
    private Map<Long,ArrayList<VideoCommentModel>> secondaryCommentMap=new HashMap<>();
    /**
     * When true, send answers secondaryComment instead of the row at itemPosition; onDismiss
     * resets it.
     */
    private boolean isSecondaryRly=false;
    /**
     * Built on the first keyboard show by showCommentPW and reused after that.
     */
    private PopupWindow  mPopupWindow;
    private EditText et_msg,et_comment;
    /**
     * One form-parameter map shared by sendComment and clickLikeEvent: it is cleared and refilled
     * before each post and then read by the worker thread.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Kept equal to the popup's text by its TextWatcher and emptied after a successful send.
     */
    private String commentContent;                  //一级评论内容
    private View ly_line,line1;
    private LinearLayout ly_empty,ly_empty2;
    /**
     * Index in list of the row being replied to or liked; parseCommentLike reads it when the
     * response arrives.
     */
    private int itemPosition;
    /**
     * Like icon of the row being liked, disabled until parseCommentLike enables it again.
     */
    private ImageView iv_like_comment;

    /**
     * These codes go out with each like request and come back as msg.what, which picks the
     * matching case in mHandler.
     */
    private final int VIDEO_LIKE_WHAT=7;
    private final int COMMENT_LIKE_WHAT=8;
    // 监听软键盘的显示隐藏状态监听器
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * The lint check is suppressed because the framework recreates fragments through the
     * no-argument constructor, which would leave activity null.
     */
    @SuppressLint("ValidFragment")
    public CoursePlayCommentFragment(FragmentActivity activity) {
        this.activity = activity;
    }
    @SuppressLint("ValidFragment")
    public CoursePlayCommentFragment() {
    }

    // 2.设置监听器
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Treats a large part of the window hidden below the visible frame as an open keyboard,
        // and keeps the popup input pinned just above it.
        @Override
        public void onGlobalLayout() {
            // Hidden height = root view height minus the visible frame's bottom. Example: root
            // 1920, visible bottom 1100 gives 820, which is above 300, so the keyboard counts as
            // shown; with a frame top of 72 the popup sits 892 px above the bottom edge.
            int rootDecorHeight = mainView.getRootView().getHeight();
            int activityHeight = mainView.getHeight();
            Rect fullAppRect = new Rect();
            mainView.getWindowVisibleDisplayFrame(fullAppRect);
            rootInvisibleHeight = rootDecorHeight - fullAppRect.bottom;
            if (rootInvisibleHeight > 300) {//不可见高度超过300像素，就认为键盘是显示状态
                DeviceUtil.logMsg( " rect.top:" + fullAppRect.top);
                // The first show builds the popup and et_msg, so et_msg already exists when the
                // hint is set below.
                if (mPopupWindow==null) {
                    showCommentPW(rootInvisibleHeight+fullAppRect.top);
                } else {
                    mPopupWindow.showAtLocation(iv_comment, Gravity.BOTTOM, 0, rootInvisibleHeight+fullAppRect.top);
                }
                // The hint is set again on each show because the reply target can change between
                // openings.
                et_msg.setHint(isReply?"回复 "+replyName+" : ":"写评论");
            }else{
                // At 300 px or less the keyboard counts as closed; dismissing the popup also fires
                // onDismiss, which clears the second-level reply state.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        }
    };
   /**
    * Last measured hidden height, rewritten on every layout pass.
    */
   private int rootInvisibleHeight;
    /**
     * 设置全局布局监听
     */
    private void globalListener(View view) {
        // 2.设置监听器
       view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * txt_comment_sum and txt_like_send are bound here, although those fields are declared further
     * down the class.
     */
    private void initView(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);
        iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
        rl_reply = (RelativeLayout) view.findViewById(R.id.rl_reply);
        txt_comment_sum = (TextView) view.findViewById(R.id.txt_comment_sum);
        txt_like_send = (TextView) view.findViewById(R.id.txt_like_send);
        txt_comment_chat = (TextView) view.findViewById(R.id.txt_comment_chat);
        txt_buy_prompt = (TextView) view.findViewById(R.id.txt_buy_prompt);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        iv_like = (ImageView) view.findViewById(R.id.iv_like);
        ly_empty= (LinearLayout) view.findViewById(R.id.ly_empty);
        ly_empty2= (LinearLayout) view.findViewById(R.id.ly_empty2);
        line1=view.findViewById(R.id.line1);
        ly_line=view.findViewById(R.id.ly_line);

        // The comment icon and the chat text both only open the keyboard; the popup's send button
        // gets its listener in showCommentPW.
        iv_comment.setOnClickListener(this);
        txt_comment_chat.setOnClickListener(this);
        iv_like.setOnClickListener(this);

    }

    private void initData() {
        // Sets up paging, the refresh spinner and the adapter, then branches on the host type to
        // pick ids and the comment type.
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));//设置下拉的view的背景色
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));//设置View的颜色
        //下拉进入界面就需要刷新
        swipe_refresh.setRefreshing(true);
        // The adapter shares this list instance, so the parse methods change it in place and then
        // notify the adapter.
        list = new ArrayList<>();
        adapter = new CommentRecyAdapter(list, activity, this,this,1);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        // Video host: comments are keyed by the video id. An empty vid returns before any request,
        // so count and list stay empty until reset(vid) is called.
        if (activity instanceof CoursePlayActivity) {
            courseId=((CoursePlayActivity)activity).cid;
            courseAuthor=((CoursePlayActivity)activity).courseAuthorId;
            courseTitle=((CoursePlayActivity)activity).courseTitle;
            txt_title.setText(courseTitle);

            type = OverallSituation.COMMENT_TYPE;
            if (TextUtils.isEmpty(((CoursePlayActivity)activity).vid))return;
            // A non-numeric vid makes parseInt throw NumberFormatException here.
            videoId= Integer.parseInt(((CoursePlayActivity)activity).vid);
            requestData(videoId);
        }else if (activity instanceof ClassLessonPlayActivity_2){
            courseId=((ClassLessonPlayActivity_2)activity).weike_id;
            courseTitle=((ClassLessonPlayActivity_2)activity).courseTitle;
            courseAuthor=""+((ClassLessonPlayActivity_2)activity).courseAuthor;
            txt_title.setText(courseTitle);

            type = OverallSituation.COMMENT_TYPE_CLASS_WEIKE;

            requestData(courseId);
        }else if (activity instanceof CourseDetailActivity){
            courseId=((CourseDetailActivity) activity).courseid;
            type = OverallSituation.COMMENT_TYPE;
            hideCommentView();
            requestCourseCommentList(page);
        }
    }

    private void hideCommentView() {
        ly_line.setVisibility(View.GONE);
        ly_empty.setVisibility(View.GONE);
        txt_title.setVisibility(View.GONE);
        txt_comment_sum.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        ly_empty2.setVisibility(View.GONE);
        iv_comment.setVisibility(View.GONE);
        iv_like.setVisibility(View.GONE);
        txt_comment_chat.setVisibility(View.GONE);
        txt_like_send.setVisibility(View.GONE);
    }

    public void requestData(int video_id) {
        // Two independent requests whose replies can arrive in either order: the count comes back
        // under code 4 and the list under code 5.
        requestCommentCount(type, video_id);
        requestAllComment(type, video_id);
    }

    /**
     * video_id视频id  type 评论类型
     */
    public void requestCommentCount(int type, final int video_id) {
        // Fills the URL template's placeholders with the type, the target id and the logged-in
        // user id.
        String api = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_count");
        DeviceUtil.logMsg("finalUrl : " + api + "  type:" + type + " video_id:" + video_id);
        final String finalUrl = api.replace("[type]", type + "").replace("[weikeid]", video_id + "").replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        // With no network it shows a toast and returns before any thread starts.
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(finalUrl)) return;
        // The call runs off the calling thread; the reply reaches mHandler, whose case 4 parses
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler, 4, 4);
            }
        }).start();
    }

    public void requestAllComment(int type, final int video_id) {
        String api = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_list");
        // Uses the field page, pages of 20 comments, and at most 4 replies embedded per comment.
        final String finalUrl = api.replace("[type]", type + "").replace("[weikeid]", video_id + "").replace("[page]", page + "").replace("[pagesize]", 20 + "").replace("[reply_count_limit]", 4 + "").replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            // Offline: the loading flags are cleared so the spinner stops and the load can be
            // tried again.
            realeaseState();
            return;
        }
        if (TextUtils.isEmpty(finalUrl)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler, 5, 5);
            }
        }).start();

    }

    private void setListenner() {
        // Load-more is driven by scroll position, not by the adapter.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.e("yang", "lastvisiblePosition:" + lastvisiblePosition + " list.size():" + list.size());
                    // Loads more only when scrolling has stopped, the adapter's last item is fully
                    // visible, the list is non-empty, fewer than total comments are loaded and no
                    // load is running. Example: total 45 and 20 loaded loads page 2.
                    if ((lastvisiblePosition + 1) == adapter.getItemCount() && list.size() > 0 && list.size() < total && !isloading) {
                        isloading = true;
                        isLoadMore = true;
                        // Pull-to-refresh is disabled during load-more so it cannot reset page
                        // halfway; realeaseState enables it again.
                        swipe_refresh.setEnabled(false);
                        int itemCount = adapter.getItemCount();
                        adapter.changeMoreStatus(2);
                        // Example: 21 adapter items and total 45 gives 20 < 45, so the next page
                        // is requested.
                        if (itemCount - 1 < total) {
                            page += 1;
                            Log.e("yang", "itemCount<total" + itemCount + " total:" + total);
                            if (activity instanceof CourseDetailActivity){
                                requestCourseCommentList(page);
                            }else {
                                // Class-lesson comments are keyed by courseId, all other types by
                                // videoId.
                                requestAllComment(type, type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE ? courseId:videoId);
                            }
                        }
                    } else if ((lastvisiblePosition + 1) == adapter.getItemCount()) {
                        Toast.makeText(activity, "没有更多评论了", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored on every scroll so the idle check sees the newest value; it is -1 when no
                // item is fully visible.
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            }
        });
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page = 1 and isLoadMore = false make parseCommentContent clear the list before
                // adding the first page.
                swipe_refresh.setRefreshing(true);
                isloading = true;
                isLoadMore = false;
                page = 1;
                Log.e("yang", "刷新监听 22222");
                if (activity instanceof CourseDetailActivity){
                    requestCourseCommentList(page);
                }else {
                    requestAllComment(type, type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE ? courseId:videoId);
                }
            }
        });
    }

    private void realeaseState() {
        // Runs after every handler message and on offline exits: it resets both load flags, the
        // adapter's load status and the spinner.
        isloading = false;
        isLoadMore = false;
        adapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }

    private TextView txt_like_send;
    private TextView txt_comment_sum;

    @Override
    public void onClick(View v) {
        // Opening the keyboard does not show the popup directly; the layout listener sees the
        // keyboard height and shows it.
        switch (v.getId()){
            case R.id.iv_comment:
            case R.id.txt_comment_chat:
                DeviceUtil.logMsg("评论");
                isReply=false;
                if (im == null) {
                    im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                break;
            case R.id.iv_like:
                // Gives or takes back the video like according to the last server-reported state.
                if (hasGiveLike){
                    clickLikeEvent(null,false);
                }else {
                    clickLikeEvent(null,true);
                }
                break;
            // The send target is, in order: the chosen second-level reply, the row at itemPosition
            // when replying, or else a new top-level comment.
            case R.id.tv_send:
                if (!Control.getSingleton().isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(commentContent)) {
                    Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                DeviceUtil.logMsg("commentContent:"+commentContent+" courseAuthor:"+courseAuthor);
                if (isReply) {
                    if (isSecondaryRly){
                        sendComment(secondaryComment);
                    }else {
                        sendComment(list.get(itemPosition));
                    }
                }else {
                    sendComment(null);
                }
                // The popup closes right away, before the server replies, and its dismiss clears
                // the second-level reply state.
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void gotoTopic(int position) {

    }

    /**
     * Lets the adapter read the server's total for its load-more footer logic.
     */
    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipe_refresh;
    }

    /**
     * Lets the adapter set the shared loading flag.
     */
    @Override
    public void loadState(boolean isLoading) {
        isloading=isLoading;
    }

    /**
     * Records which row is being answered and opens the keyboard; the layout listener then shows
     * 'reply <name>' as the hint.
     */
    @Override
    public void reply(int position) {
        itemPosition=position;
        isReply=true;
        replyName=list.get(itemPosition).getCommenterName();
        if (im == null) {
            im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Ignored on the course-detail host. The row's icon stays disabled until the response arrives,
     * and the request asks for the opposite of the row's current like state.
     */
    @Override
    public void like(int position,View v) {
        if (activity instanceof CourseDetailActivity) return;
        itemPosition=position;
        iv_like_comment= (ImageView) v;
        iv_like_comment.setClickable(false);
        clickLikeEvent(list.get(position),!list.get(position).isHasGiveLike());
    }

    /**
     * Opens the detail page for a top-level comment; courseId*1L widens the id to long, so the
     * extra is stored as a long.
     */
    @Override
    public void onItemClick(View view, int position, int type) {
        DeviceUtil.logMsg("一级评论的点击事件 position:"+position);
        Intent intent = new Intent(activity, RecentlyCommentDetailActivity.class);
        intent.putExtra("targetid", list.get(position).getTarget_id());
        intent.putExtra("targetGroupid",courseId*1L);
        intent.putExtra("commentid", list.get(position).getCommentId());
        if (activity instanceof CoursePlayActivity){
            intent.putExtra("fromPlay",true);
        }else if (activity instanceof CourseDetailActivity){
            intent.putExtra("fromBuy",true);
        }
        startActivity(intent);
    }

    /**
     * A second-level reply was tapped: playback pauses on either player host, and commentid is the
     * parent comment's id, so the detail page opens on the whole thread; only the
     * CoursePlayActivity host adds fromPlay.
     */
    @Override
    public void onItemClick(View view, int position, int type,Object obj) {
        secondaryComment= (VideoCommentModel) obj;
        Intent intent = new Intent(activity, RecentlyCommentDetailActivity.class);
        if (activity instanceof CoursePlayActivity){
            ((CoursePlayActivity)activity).pausePlay();
            intent.putExtra("fromPlay",true);
            }else if (activity instanceof ClassLessonPlayActivity_2){
                ((ClassLessonPlayActivity_2)activity).pausePlay();
        }else if (activity instanceof CourseDetailActivity){
            intent.putExtra("fromBuy",true);
        }
        intent.putExtra("targetid", secondaryComment.getTarget_id());
        intent.putExtra("targetGroupid",courseId*1L);
        intent.putExtra("commentid", secondaryComment.getFirstLevelCommentID());
        startActivity(intent);
    }



    /**
     * Expects status "ok" and a data object holding comment_count, zan_count and has_give_zan. If
     * data is empty the old counts remain and updateUI still runs; a missing key throws and is
     * only logged.
     */
    private void parseCommentCount(String saveMsg){
        try {
            JSONObject jsonObject = new JSONObject(saveMsg);
            String status=jsonObject.getString("status");
            if ("ok".equals(status)) {
                if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                     commentCount=jsonObject1.getInt("comment_count");
                     likeCount=jsonObject1.getInt("zan_count");
                     hasGiveLike=jsonObject1.getBoolean("has_give_zan");

                }
                updateUI();
            }else {
                Toast.makeText(activity, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Fills the list from one page of comments, each with up to its embedded second-level replies.
     * The list is cleared before parsing unless loading more, so a bad reply during a refresh
     * leaves the list empty.
     */
    private void parseCommentContent(String saveMsg){
        try {

        if (!isLoadMore) {
            list.clear();
            adapter.notifyDataSetChanged();
            swipe_refresh.setRefreshing(false);
        }
            JSONObject jsonObject = new JSONObject(saveMsg);
            String status=jsonObject.getString("status");
            if ("ok".equals(status)) {
                if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                    String data=jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    // total drives load-more. Example: a recordcount of 45 lets the scroll
                    // listener keep asking for pages until 45 rows are loaded.
                    total = jsonObject1.getInt("recordcount");
                    DeviceUtil.logMsg("comment_count  :"+jsonObject1.optInt("comment_count"));
                    // comment_count is optional; without it the comment count equals recordcount.
                    if (jsonObject1.has("comment_count")){
                        commentCount=jsonObject1.getInt("comment_count");
                    }else {
                        commentCount=total;
                    }
                    String list2 = jsonObject1.getString("list");
                        JSONArray array=new JSONArray(list2);
                   for (int i=0; i<array.length();i++) {
                       VideoCommentModel model=new VideoCommentModel();
                       model.setCommentId(array.getJSONObject(i).getInt("id"));
                       model.setType(array.getJSONObject(i).getInt("type"));
                       model.setTarget_id(array.getJSONObject(i).getInt("target_id"));
                       model.setReceiveName(array.getJSONObject(i).getString("target_username"));
                       model.setCommenterId(array.getJSONObject(i).getInt("userid"));
                       model.setReplyId(array.getJSONObject(i).getInt("comment_id"));
                       model.setTargetUserid(array.getJSONObject(i).getInt("target_userid"));
                       model.setCommentTime(array.getJSONObject(i).getString("time"));
                       model.setTargetTitle(array.getJSONObject(i).getString("target_title"));
                       model.setCommentContent(array.getJSONObject(i).getString("content"));
                       model.setCommenterName(array.getJSONObject(i).getString("username"));
                       model.setCommenterFace(array.getJSONObject(i).getString("user_face"));
                       model.setHasGiveLike(array.getJSONObject(i).getBoolean("has_give_zan"));
                       model.setLikeCount(array.getJSONObject(i).getInt("zan_count"));
                       // child_comment is parsed under its own try, so a broken reply block only
                       // loses that comment's replies and the row is still added.
                       String childComment_str = array.getJSONObject(i).getString("child_comment");

                       try {
                           JSONObject childComment_Json = new JSONObject(childComment_str);
                           model.setSecondaryCommentCount(childComment_Json.getInt("all_reply_count"));
                           String list3 = childComment_Json.getString("list");
                           JSONArray array_comment = new JSONArray(list3);
                           // The reply list, its layout manager and its adapter are created only
                           // when there is at least one reply.
                           if (array_comment.length()>0) {
                               model.setSecondaryComments(new ArrayList<VideoCommentModel>());
                               for (int j = 0; j < array_comment.length(); j++) {
                                   VideoCommentModel model1 = new VideoCommentModel();
                                   model1.setCommentId(array_comment.getJSONObject(j).getInt("id"));
                                   model1.setTarget_id(array_comment.getJSONObject(j).getInt("target_id"));
                                   model1.setType(array_comment.getJSONObject(j).getInt("type"));
                                   model1.setCommentContent(array_comment.getJSONObject(j).getString("content"));
                                   model1.setCommenterName(array_comment.getJSONObject(j).getString("username"));
                                   model1.setReceiveName(array_comment.getJSONObject(j).getString("comment_username"));
                                   model1.setRemark(array_comment.getJSONObject(j).getString("remark"));
                                   model1.setReplyId(array_comment.getJSONObject(j).getInt("comment_id"));
                                   model1.setTargetUserid(array_comment.getJSONObject(j).getInt("target_userid"));
                                   model1.setCommentTime(array_comment.getJSONObject(j).getString("time"));
                                   model1.setTargetTitle(array_comment.getJSONObject(j).getString("target_title"));
                                   // Each reply keeps its parent's name, id and reply count so a
                                   // tap on it can open the parent thread.
                                   model1.setFirstLevelCommenterName(model.getCommenterName());
                                   model1.setFirstLevelCommentID(model.getCommentId());
                                   model1.setSecondaryCommentCount(model.getSecondaryCommentCount());
                                   model.getSecondaryComments().add(model1);
                               }
                               model.setLinearLayoutManager(new LinearLayoutManager(activity));
                               model.setCommentReplyRecyAdapter(new CommentReplyRecyAdapter(model.getSecondaryComments(), activity, this));
                           }
                       }catch (JSONException e1){
                           DeviceUtil.logMsg("childComment error :" + e1.getLocalizedMessage());
                       }
                       list.add(model);
                   }
                        // A single full refresh after the whole page is added.
                        adapter.notifyDataSetChanged();
                        if (total==0){
                            txt_prompt.setVisibility(View.VISIBLE);
                        }else {
                            txt_prompt.setVisibility(View.GONE);
                        }

                }
                // Runs on list replies too, pushing the updated comment count to the bar and the
                // host.
                updateUI();
            }else {
                Toast.makeText(activity, activity.getString(R.string.requestError), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }

    }

    private void updateUI(){
        // Fills the bar from commentCount, likeCount and hasGiveLike, then passes the count on to
        // whichever player activity hosts the fragment.
        txt_comment_sum.setText("评论 "+commentCount);
        txt_like_send.setText(""+likeCount);

        if (hasGiveLike) {
            iv_like.setImageResource(R.drawable.icon_like_selected);
            txt_like_send.setTextColor(getResources().getColor(R.color.red_like));
        }else {
            iv_like.setImageResource(R.drawable.icon_like_not_select);
            txt_like_send.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
        }

        if (activity instanceof ClassLessonPlayActivity_2){
            ((ClassLessonPlayActivity_2)activity).updateCommentCount(commentCount);
        }else if (activity instanceof CoursePlayActivity){
            ((CoursePlayActivity)activity).updateCommentCount(commentCount);
        }
    }

    /**
     * With a null model it posts a top-level comment on the video or lesson; otherwise it posts a
     * reply to that comment. The reply reaches mHandler under code 6.
     */
    private void sendComment(VideoCommentModel model) {

        String api=ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "insert_comment");
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity,activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared map is cleared first so no key from an earlier like or send remains.
        map.clear();
        final String finalUrl = api;
        if (!TextUtils.isEmpty(finalUrl)) {
            try {

          if (model==null){
              DeviceUtil.logMsg("target_id:"+courseId+" comment_id:"+0+" content:"+commentContent+" target_userid:"+courseAuthor+" target_title:"+courseTitle);
              map.put("target_id", type == OverallSituation.COMMENT_TYPE_CLASS_WEIKE ? courseId+"":videoId+"");
              map.put("comment_id", 0+"");
              map.put("content", commentContent);
              map.put("type", "" + type);
              // An empty or non-numeric courseAuthor makes parseInt throw; the catch below logs it
              // and no request is sent.
              map.put("target_userid", ""+Integer.parseInt(courseAuthor));
              map.put("target_title", courseTitle);
              map.put("target_groupid", "" + courseId);
              // remark carries the course id for every type except class lessons.
              if (type!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE) map.put("remark", "" + courseId);
          }else{
              map.put("target_id", model.getTarget_id() + "");
              map.put("comment_id", ""+ model.getCommentId());
              map.put("content", commentContent);
              map.put("type", "" + type);
              // Replies send zero as the author and an empty title, since only the target and
              // comment ids identify them.
              map.put("target_userid", 0+"");
              map.put("target_title", "");
              map.put("target_groupid", "" + courseId);
              if (type!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE) map.put("remark", "" + courseId);
          }
          map.put("userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
          new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().postInit(finalUrl, mHandler, map, 6, 6);
                }
            }).start();
            } catch (Exception e) {
               DeviceUtil.logMsg("sendComment error:"+e.getLocalizedMessage());
            }
        }
    }

    /**
     * On "ok" it clears the input and resets page to 1; the finally block then always reloads the
     * list and tells both activities through EventBus that comments changed.
     */
    private void parseSendComment(String saveMsg){
        try {
            JSONObject jsonObject = new JSONObject(saveMsg);
            String status = jsonObject.getString("status");
            if ("ok".equals(status)) {
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                commentContent="";
                et_msg.setText("");
                // realeaseState runs after this method returns, so isLoadMore is false when the
                // reload arrives and the list is replaced instead of appended.
                page = 1;
            }else {
                Toast.makeText(activity, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }finally {
            requestAllComment(type,type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE ? courseId:videoId);
            EventBus.getDefault().post(new EventBusPojo(CourseDetailActivity.class, -1, null, "comment"));
            EventBus.getDefault().post(new EventBusPojo(CoursePlayActivity.class, -1, null, "comment"));
        }
    }



    /**
     * top2 is the popup's offset from the bottom edge, so it sits above the keyboard.
     */
    private void showCommentPW(int top2) {
        View popLayout = LayoutInflater.from(activity).inflate(R.layout.comment_or_reply_layout, null);
        et_msg = (EditText) popLayout.findViewById(R.id.et_msg);
        ImageView tv_send = (ImageView) popLayout.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        // Width comes from the cached top activity when one exists, otherwise from the default
        // display's metrics.
        int width=0;
        // 获取手机屏幕的宽,像素值
        if (TopActivity.topActivity != null) {
            width=TopActivity.topActivity.dm_width;
        } else {
            WindowManager manager = (WindowManager) activity. getSystemService(activity. WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            width = metrics.widthPixels;
        }

        mPopupWindow = new PopupWindow(popLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(this);
        // Checks each inserted piece of text and keeps commentContent in step with the field.
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //获取光标所在位置
                int selectionStart = et_msg.getSelectionStart();
                // Takes only the newly typed part, from start to the cursor; example: typing 'ab'
                // after 'hi' checks 'ab' (start 2, cursor 4). If lengthChar rejects it, that part
                // is deleted.
                String str = et_msg.getText().toString().substring( start,selectionStart);
                if (!str.equals("")) {
                    if (!CommonUtil.getInstance().lengthChar(str)) {
                        Toast.makeText(activity, " 请勿输入非法表情 ", Toast.LENGTH_SHORT).show();
                        et_msg.getText().delete(start, selectionStart);
                    }
                }
                commentContent=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //动画
         initPopupWindow(mPopupWindow, R.style.AnimationCommentPw);
        // Shown for the first time here; later shows go through the layout listener.
        mPopupWindow.showAtLocation(iv_comment, Gravity.BOTTOM, 0, top2);
    }
    public void backgroundAlpha(float bgAlpha) {
        // Changes the host window's alpha; initPopupWindow sets it to 0.9 when the popup is built.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
    private PopupWindow initPopupWindow(PopupWindow window, int anim) {
        // 设置PopupWindow的弹出和消失效果
        window.setAnimationStyle(anim);
        // PopupWindow点击屏幕和按键的响应需要明确指定，否则无法响应
        window.setTouchable(true);
        // Focusable so the EditText can take keyboard input; a background drawable is set so the
        // popup reacts to touches outside it.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // 设置窗口透明度
        backgroundAlpha(0.9f);
        return window;
    }

    /**
     * 视频点赞(model为null)或评论点赞，isGive为true点赞，false取消点赞
     */
    private void clickLikeEvent(VideoCommentModel model, boolean isGive) {
        // isGive selects the give or cancel endpoint. A null model targets the video or lesson and
        // replies with code 7; a comment model replies with code 8.
        String api = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", isGive ? "give_zan" : "cancel_zan");
        DeviceUtil.logMsg("finalUrl : " + api);
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        map.clear();
        DeviceUtil.logMsg("finalUrl---  1111111111111");
        final String finalUrl = api;
        if (!TextUtils.isEmpty(finalUrl)) {
            try {
                int what = VIDEO_LIKE_WHAT;
                DeviceUtil.logMsg("finalUrl---  22222222222222222222");
                if (model == null) {
                    DeviceUtil.logMsg("finalUrl---  33333333");
                    // The video like icon stays disabled until parseVideoLike enables it again, so
                    // it cannot be sent twice.
                    iv_like.setClickable(false);
                    map.put("target_id", type == OverallSituation.COMMENT_TYPE_CLASS_WEIKE ? courseId + "" : videoId + "");
                    map.put("comment_id", 0 + "");
                    map.put("type", "" + type);
                    map.put("target_userid", courseAuthor);
                    // Title, group and remark are sent only when giving a like, not when
                    // cancelling one.
                    if (isGive) {
                        map.put("target_title", courseTitle);
                        map.put("target_groupid", "" + courseId);
                        if (type != OverallSituation.COMMENT_TYPE_CLASS_WEIKE) map.put("remark", "" + courseId);
                    }
                } else {
                    DeviceUtil.logMsg("finalUrl---  444444444");
                    what = COMMENT_LIKE_WHAT;
                    map.put("target_id", "" + model.getTarget_id());
                    map.put("comment_id", "" + model.getCommentId());
                    map.put("type", "" + type);
                    map.put("target_userid", "");
                    map.put("target_title", "");
                    map.put("target_groupid", "" + courseId);
                    if (isGive && type != OverallSituation.COMMENT_TYPE_CLASS_WEIKE) map.put("remark", "" + courseId);
                }
                // Every like request also sends the logged-in user's id.
                map.put("userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                final int finalWhat = what;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().postInit(finalUrl, mHandler, map, finalWhat, finalWhat);
                    }
                }).start();
            } catch (Exception e) {
                DeviceUtil.logMsg("sendComment error:" + e.getLocalizedMessage());
            }
        }
    }

    private void parseVideoLike(String saveMsg) {
        // The icon is enabled again first. On "ok" the local state is flipped from its previous
        // value; example: 12 likes, not liked, becomes 13 liked with the grow-back animation.
        try {
            iv_like.setClickable(true);
            JSONObject jsonObject = new JSONObject(saveMsg);
            String status = jsonObject.getString("status");
            if ("ok".equals(status)) {
                if (!hasGiveLike) {
                    hasGiveLike = true;
                    likeCount++;
                    txt_like_send.setText("" + likeCount);
                    likeSuccess(true, iv_like, VIDEO_LIKE_WHAT);
                } else {
                    hasGiveLike = false;
                    likeCount--;
                    txt_like_send.setText("" + likeCount);
                    likeSuccess(false, iv_like, VIDEO_LIKE_WHAT);
                }
                EventBus.getDefault().post(new EventBusPojo(CourseDetailActivity.class, -1, null, "comment"));
                EventBus.getDefault().post(new EventBusPojo(CoursePlayActivity.class, -1, null, "comment"));
            } else {
                Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    private void parseCommentLike(String saveMsg) {
        try {
            // Flips the like state and count of the row at itemPosition, then refreshes only that
            // row with a payload.
            iv_like_comment.setClickable(true);
            JSONObject jsonObject = new JSONObject(saveMsg);
            String status = jsonObject.getString("status");
            if ("ok".equals(status)) {
                if (!list.get(itemPosition).isHasGiveLike()) {
                    list.get(itemPosition).setHasGiveLike(true);
                    int count = list.get(itemPosition).getLikeCount();
                    list.get(itemPosition).setLikeCount(count + 1);
                    likeSuccess(true, iv_like_comment, COMMENT_LIKE_WHAT);
                } else {
                    list.get(itemPosition).setHasGiveLike(false);
                    int count = list.get(itemPosition).getLikeCount();
                    list.get(itemPosition).setLikeCount(count - 1);
                    likeSuccess(false, iv_like_comment, COMMENT_LIKE_WHAT);
                }
                adapter.notifyItemChanged(itemPosition, "" + itemPosition);
                EventBus.getDefault().post(new EventBusPojo(CourseDetailActivity.class, -1, null, "comment"));
            } else {
                Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * 点赞成功后的缩放动画，what为视频点赞时同时更新点赞数的颜色
     */
    public void likeSuccess(final boolean isGive, final ImageView iv_like, final int what) {
        // Shrinks the icon from full size to zero around its centre in 200 ms, then swaps its
        // image; what decides whether the video like counter's colour changes too.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isGive) {
                    iv_like.setImageResource(R.drawable.icon_like_selected);
                    if (what == VIDEO_LIKE_WHAT) {
                        txt_like_send.setTextColor(getResources().getColor(R.color.red_like));
                    }
                } else {
                    iv_like.setImageResource(R.drawable.icon_like_not_select);
                    if (what == VIDEO_LIKE_WHAT) {
                        txt_like_send.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
                    }
                }
                ScaleAnimation animation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation2.setDuration(200);
                animation2.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_like.setAnimation(animation);
        animation.start();
    }

    /**
     * Switches to another video: page goes back to 1 and both the count and the list are requested
     * again with type 2 passed directly, while the type field keeps its value from initData.
     */
    public void reset(String vid) {
        page = 1;
        if (activity instanceof CoursePlayActivity) {
            videoId = Integer.parseInt(vid);
            courseTitle = ((CoursePlayActivity) activity).courseTitle;
            txt_title.setText(courseTitle);
        }
        requestCommentCount(2, Integer.parseInt(vid));
        requestAllComment(2, Integer.parseInt(vid));
    }

    /**
     * Closing the popup ends any second-level reply, so the next send is a top-level comment or a
     * reply to the row.
     */
    @Override
    public void onDismiss() {
        isSecondaryRly=false;
        secondaryComment=null;
    }


    //======进去课程首页请求评论列表==========
    /**
     * page 页码，按课程请求评论列表
     */
    public void requestCourseCommentList(int page){
        // Requests one page of comments across the whole course group; the reply comes back under
        // code 9, which uses the same parser as code 5.
        String api = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_list_in_group");
        final String finalUrl = api.replace("[type]", type + "")
                .replace("[target_groupid]", ""+courseId )
                .replace("[page]",""+page)
                .replace("[pagesize]", 20 + "")
                .replace("[reply_count_limit]", 4 + "")
                .replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            realeaseState();
            return;
        }
        if (TextUtils.isEmpty(finalUrl)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler, 9, 9);
            }
        }).start();
    }

    /**
     * The view may not exist yet, so the title is kept in the field, and initData or reset may
     * later replace it from the host.
     */
    public void setVideoTitle(String videoTitle){
        this.courseTitle=videoTitle;
        if (txt_title!=null) {
            txt_title.setText(courseTitle);
        }
    }

    /**
     * Stored for the target_userid of later comment and like posts.
     */
    public void setVideoAuthor(String courseAuthorId){
        this.courseAuthor=courseAuthorId;
    }

    private void requestCourseData(){
    }

}
