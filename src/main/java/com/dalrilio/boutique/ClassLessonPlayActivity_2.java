/*
 * Plays one lesson video whose id and kind arrive in the launching intent, with a tab area below
 * it that switches between an introduction fragment and a comment fragment. onCreate builds the
 * views and the ExoMedia controls, shows the introduction (or the comments when opened from a
 * message), then posts a detail request on a worker thread. The response comes back through
 * mHandler to parseData, which fills a ShopModel, feeds the fragments, logs a play and starts the
 * video. onStop and onStart save and restore the playback position, and the back key and control
 * callbacks toggle portrait and landscape, hiding the tab area in landscape.
 */
package com.dalrilio.boutique;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CoursePlayerView;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.fragment.ClassLessonWatchDetailFragment;
import com.dalrilio.fragment.CoursePlayCommentFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the callback target for the video controls (passed twice to setTvshowstate) and as the
 * click listener for the two tab labels.
 */
public class ClassLessonPlayActivity_2 extends BaseActivity implements TVShowInterface,View.OnClickListener,ClassLessonInterface {

    /**
     * Stays null until parseData gets a successful response, so readers must handle null.
     */
    public ShopModel courseInfo = null;
    // 播放相关
    private LinearLayout ly_player, ly_courseIntro;
    private RelativeLayout exomedia_layout;
    private VideoView mVideoView;
    private CoursePlayerView player;
    private CustomVideoControls customVideoControls;

    private View rootView;
    private TextView txt_watch, txt_message;
    private ImageView line,line2;
    private CoursePlayCommentFragment msgRecordFragment;
    // 播放位置
    private int currentPosition;
    // 是否onstop
    private boolean pausedInOnStop = false;
    // 当前选中的标签：0 简介，1 评论
    private int typeDetail;

    private RelativeLayout rl_introdution;
    private ClassLessonWatchDetailFragment watchDetailFragment;
    private ImageView iv_expansion;
    private LinearLayout ly_top;

    String duiation = "";
    private int mVideoType = OverallSituation.videoTypeWeike;

    /**
     * Created on the main thread, so worker threads use it to hand results back to the UI. what 1
     * carries the detail JSON, 2 and 3 only show failure toasts, 4 carries the comment-count JSON,
     * and 5 only logs that a play was recorded. Any other code is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // obj is cast straight to String, so a sender must always put the response
                    // body there.
                    String json = (String) msg.obj;
                    parseData(json);
                    break;
                case 2:
                    Toast.makeText(ClassLessonPlayActivity_2.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ClassLessonPlayActivity_2.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4://查询评论数
                    String jsonMsg = (String) msg.obj;
                    parseCommentCount(jsonMsg);
                    break;
                case 5://播放次数增加
                    Log.e("dahui","数+1");
                    break;
            }
        }
    };

    @RequiresApi(api = 17)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_classlesson_play_2);
        // Picks the endpoints used by requestClsLesson and addPlayCount; a missing extra means the
        // weike kind.
        mVideoType = getIntent().getIntExtra("videotype", OverallSituation.videoTypeWeike);
        // Registers in the shared list; onDestroy removes it again.
        OverallSituation.contextList.add(this);
        initView();
        // Must follow initView, because it attaches the controls to the VideoView found there.
        initData();// 初始化数据
        initIntrodutionFragment();
        // When fromMsg is true, both fragments end up added, and initMsgRecordFragment hides the
        // introduction that was just shown.
        fromMsg = getIntent().getBooleanExtra("fromMsg", false);
        if (fromMsg) {
            typeDetail = 1;
            initMsgRecordFragment();
        }
        // Issued last, so the fragments that parseData updates already exist when the handler
        // delivers the response.
        requestClsLesson();
    }

    private void initView() {
        ly_player = (LinearLayout) findViewById(R.id.ly_player);
        ly_courseIntro = (LinearLayout) findViewById(R.id.ly_courseIntro);

        exomedia_layout = findViewById(R.id.exomedia_layout);
        // The VideoView is looked up inside exomedia_layout rather than on the whole content view.
        mVideoView = exomedia_layout.findViewById(R.id.exomedia_videoview);
        line = (ImageView) findViewById(R.id.line);
        line2 = (ImageView) findViewById(R.id.line2);
        txt_watch = (TextView) findViewById(R.id.txt_watch);
        txt_message = (TextView) findViewById(R.id.txt_message);
        txt_watch.setOnClickListener(this);
        txt_message.setOnClickListener(this);
        // The label starts without a count; updateCommentCount appends one later.
        txt_message.setText("评论");
    }

    public int weike_id;
    @RequiresApi(api = 17)
    private void initData() {
        // Defaults to 0 when the extra is absent; requestClsLesson reads it again before sending.
        weike_id = getIntent().getIntExtra("weike_id", 0);
        customVideoControls = new CustomVideoControls(this);
        customVideoControls.setTvshowstate(this, this);
        customVideoControls.setTitle("i dont know");
        mVideoView.setControls(customVideoControls);
        // 不显示缓冲提示
        customVideoControls.ly_control.setVisibility(View.GONE);
        // Registered before any URI is set, so the first prepare and completion events are caught.
        setListenner();
        mVideoView.setPreviewImage(R.drawable.play_bg);
    }

    private void setListenner() {
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Runs each time a source finishes preparing, so the controls' pause button
                // matches a fresh start.
                customVideoControls.resetPauseBtnEventForRestart();
            }
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Set on completion; nothing in this class clears it.
                hadFinishPlay = true;
                customVideoControls.resetPauseBtnEventForFinish(mVideoView);
            }
        });
        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                return false;
            }
        });
    }

    private void requestClsLesson() {
        // Without a network it only shows a toast. If the HTTP helper has no instance, it returns
        // with no message at all.
        if (Control.getSingleton().isNetworkAvailable(this)) {
            if (OkhttpRequest.getInstance() == null) {
                return;
            }
            weike_id = getIntent().getIntExtra("weike_id", 0);
            duiation = getIntent().getStringExtra("duiation");
            Map<String, String> params = new HashMap<>();
            params.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
            params.put("SessionKey", MarsControl.getSingleton().sessionKey);
            // OS is always sent as "2", and ItemId carries the lesson id for both video kinds.
            params.put("OS", "2");
            params.put("ItemId", weike_id + "");
            String url;
            // Only the endpoint differs by video kind; the parameters are the same.
            if (mVideoType == OverallSituation.videoTypeWeike) {
                url = ClientConnImp.getSingleton().NetQueryWebApi("classweike", "getWeikeDetails");
            } else {
                url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "getCourseVideoDetail");
            }
            final String finalUrl = url;
            // The POST runs off the main thread; postInit is handed mHandler and the code 1, which
            // the handler routes to parseData.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.e("yang", "getWeikeDetails==url===" + finalUrl);
                    OkhttpRequest.getInstance().postInit(finalUrl, mHandler, params, 1, 1);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_watch:
                // Each tab only reacts when switching away from the other one, so tapping the
                // active tab again does nothing.
                if (typeDetail == 1) {
                    typeDetail = 0;
                    textChangeColor(typeDetail);
                    line.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    initIntrodutionFragment();
                }
                break;
            case R.id.txt_message:
                if (typeDetail == 0) {
                    typeDetail = 1;
                    textChangeColor(typeDetail);
                    line.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                    initMsgRecordFragment();
                }
                break;
        }
    }

    private void textChangeColor(int typeDetail) {
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mVideoView != null) {
            // For example, a video stopped at 42000 ms restarts and seeks back to 42000. A
            // position of 0 leaves the player untouched, and so does a first start, where
            // pausedInOnStop is still false.
            currentPosition = (int) mVideoView.getCurrentPosition();
            if (pausedInOnStop && currentPosition != 0) {
                playEvent();
                pausedInOnStop = false;
            }
        }
    }

    protected void playEvent() {
        if (mVideoView != null) {
            // restart begins playback again, then seekTo moves to the saved position, so the order
            // matters.
            mVideoView.restart();
            mVideoView.seekTo(currentPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping always goes through pausePlay, so the position is saved before the activity
        // becomes invisible.
        pausePlay();
    }


    public void pausePlay() {
        if (mVideoView != null) {
            // The flag is set even when the video was already paused, so onStart resumes any video
            // with a nonzero position.
            pausedInOnStop = true;
            currentPosition = (int) mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player = null;
        watchDetailFragment = null;
        // Drops the player and fragment references and unregisters from the shared list added in
        // onCreate.
        OverallSituation.contextList.remove(this);
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back returns to portrait and is consumed, and the controls' full-screen
        // icon is updated. In portrait it falls through to the normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeState(true);
            customVideoControls.setFullScreenIcon();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * isCrop is ignored: the current orientation alone decides the switch. Going to landscape
     * hides the course area so the video fills the screen, and going back shows it again.
     */
    @Override
    public void changeState(boolean isCrop) {//切换横屏和竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ly_courseIntro.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ly_courseIntro.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotoBack() {
        // Back from the controls first leaves landscape and only closes the activity when already
        // in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeState(true);
        } else {
            finish();
        }
    }

    public int courseAuthor;// 课程作者userid
    public String courseTitle;// 课程标题

    protected void parseData(String result) {
        DeviceUtil.logMsg("getWeikeDetails data:" + result);
        try {
            // Expects {"Result":...,"Data":...}. Data is read with getString and parsed again, so
            // it may arrive as a nested object or as a JSON string. A missing required key throws
            // into the catch, which only logs, so nothing plays and no toast appears.
            JSONObject json = new JSONObject(result);
            boolean Result = json.getBoolean("Result");
            if (Result) {
                JSONObject object = new JSONObject(json.getString("Data"));
                ShopModel info = new ShopModel();
                info.setTitle(object.getString("Title"));
                info.setMessage(object.getString("Description"));
                info.setUserName(object.getString("UserName"));
                info.setCnum(object.getInt("ViewCount"));        //播放量
                info.setCourseFace(object.getString("Grade"));   //年级
                info.setMood(object.getString("Subject"));      //科目
                info.setView_time(object.getString("PublicTime"));
                // UserId is optional; when absent, courseAuthor keeps its previous value, 0 at
                // first.
                if (object.has("UserId")) {
                    courseAuthor = object.getInt("UserId");
                }
                courseTitle = object.getString("Title");
                // Reads the intent extra again, which matches the fromMsg field set in onCreate.
                if (getIntent().getBooleanExtra("fromMsg", false)) {
                    if (msgRecordFragment != null) {
                        msgRecordFragment.setVideoTitle(object.getString("Title"));
                        msgRecordFragment.setVideoAuthor(courseAuthor + "");
                    }
                }
                courseInfo = info;
                // The watch list stays visible only when the signed-in user is the author; for any
                // other viewer it is hidden.
                if (courseAuthor == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                    if (watchDetailFragment != null)
                        watchDetailFragment.classLessonInfo(info);
                } else {
                    if (watchDetailFragment != null) {
                        watchDetailFragment.classLessonInfo(info);
                        watchDetailFragment.hideWatchList();
                    }
                }
                // FilePath is required: getString throws when the key is missing, which skips the
                // play count and playback.
                String filePath = object.getString("FilePath");
                // The play is logged before the path is checked, so it is counted even when there
                // is no video source.
                addPlayCount();// 播放次数++

                if (!TextUtils.isEmpty(filePath)) {
                    mVideoView.setPreviewImage(R.drawable.play_bg);
                    // Off Wi-Fi the path goes to the controls' notPlay instead of starting
                    // playback at once.
                    if (!CommonUtils.isWifi(this)) {
                        customVideoControls.notPlay(mVideoView, filePath, true);
                    } else {
                        mVideoView.setVideoURI(Uri.parse(filePath));
                        mVideoView.start();
                    }
                } else {
                    Toast.makeText(this, "没有可播放的视频源", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The integer error code is turned into a string and parsed back before being
                // mapped to a user message.
                String errCode = json.getInt("ErrCode") + "";
                Toast.makeText(this, CommonUtil.getInstance().errorMsg(Integer.parseInt(errCode)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    private void playEvent(String mFilePath) {
        // Builds a CoursePlayerView on rootView and chains its settings; the thumbnail loads the
        // app's play_bg drawable through Glide using an android.resource URI.
        player = new CoursePlayerView(this, rootView);
        player.setScaleType(0).hideMenu(true).forbidTouch(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(ClassLessonPlayActivity_2.this)
                                .load("android.resource://com.fenvavio/drawable/play_bg")
                                .into(ivThumbnail);
                    }
                })
                .setPlaySource(mFilePath).startPlay();
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.showPrompt(false);
        player.defaultBrightness();
    }


    /**
     * bmpw, offset and currIndex hold the tab underline geometry that lineMove uses.
     */
    private int bmpw = 0;// 初始线条宽度
    private int offset = 0;// 偏移量
    private int currIndex = 0;// 当前index

    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The underline is made half the screen wide and 6 px tall; on a 1080 px screen that gives
        // 540 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenW / 2, 6);
        line.setLayoutParams(layoutParams);
        // Posted so that getWidth returns the laid-out width. With a 1080 px screen and a measured
        // width of 300, offset = (540 - 300) / 2 = 120, which centres the line under the first
        // tab.
        line.post(new Runnable() {

            @Override
            public void run() {
                bmpw = line.getWidth();
                offset = (screenW / 2 - bmpw) / 2;
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);
                line.setImageMatrix(matrix);
                // When opened from a message, the underline moves to the comment tab once its
                // geometry is known.
                if (fromMsg) {
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                }
            }
        });


    }

    private boolean fromMsg;// 是否从消息进入

    private void initMsgRecordFragment() {// 评论
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is created and added once, then reused, so its state survives tab switches.
        if (msgRecordFragment == null) {
            msgRecordFragment = new CoursePlayCommentFragment(this);
            transaction.add(R.id.ly_fragment, msgRecordFragment);
        }
        // hideFragment also hides the fragment being shown, so show must come after it in the same
        // transaction.
        hideFragment(transaction);
        transaction.show(msgRecordFragment);
        transaction.commit();

    }

    /**
     * Same lazy add-once pattern as the comment tab; mVideoType goes to the fragment when it is
     * created.
     */
    private void initIntrodutionFragment() {// 简介
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
        if (watchDetailFragment == null) {
            watchDetailFragment = new ClassLessonWatchDetailFragment(this, mVideoType);
            transaction.add(R.id.ly_fragment, watchDetailFragment);
        }
        hideFragment(transaction);
        transaction.show(watchDetailFragment);
        transaction.commit();
    }

    /**
     * Hides whichever tab fragments exist; either may still be null.
     */
    private void hideFragment(android.support.v4.app.FragmentTransaction transaction) {
        if (watchDetailFragment != null) {
            transaction.hide(watchDetailFragment);
        }
        if (msgRecordFragment != null) {
            transaction.hide(msgRecordFragment);
        }
    }

    private void lineMove(int index) {
        Animation animation = null;
        // one is the distance between the two tab positions; with offset 0 and bmpw 540, one is
        // 540.
        int one = offset * 2 + bmpw;// 两个相邻页面的偏移量
        switch (index) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                }
                break;
        }
        // currIndex updates even when no animation is built, so asking for the current tab is a
        // no-op.
        currIndex = index;
        if (animation == null) {
            return;
        }
        // fillAfter keeps the line at the end position, since the animation does not change the
        // view's layout.
        animation.setFillAfter(true);// true表示图片停在动画结束位置
        animation.setDuration(300);
        line.startAnimation(animation);
    }

    /**
     * 获取评论数
     */
    private void requestCommentCount(int type, int weikeId) {
        // The template URL has [type], [weikeid] and [userid] placeholders that are filled in
        // below.
        String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_count");
        DeviceUtil.logMsg("finalUrl : " + url);
        final String finalUrl = url.replace("[type]", "" + type)
                .replace("[weikeid]", "" + weikeId)
                .replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        // The network is checked only after the URL is built; offline, the request is skipped with
        // a toast.
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, this.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(finalUrl)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Code 4 sends the result to parseCommentCount through the handler.
                    OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler, 4, 4);
                }
            }).start();
        }
    }

    /**
     * 解析评论
     */
    private void parseCommentCount(String result) {
        // {"status":"ok","data":{"comment_count":103}}
        try {
            JSONObject json = new JSONObject(result);
            // Only a status of "ok" is accepted. An empty data field returns silently; any other
            // status shows the request-error toast.
            boolean status = "ok".equals(json.getString("status"));
            if (status) {
                if (TextUtils.isEmpty(json.getString("data"))) {
                    return;
                }
                JSONObject object = new JSONObject(json.getString("data"));
                int cNum = object.getInt("comment_count");
                updateCommentCount(cNum);
            } else {
                Toast.makeText(this, getString(R.string.requestError), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "Comment JSONException error :" + e.getLocalizedMessage());
        }
    }

    public void updateCommentCount(int cNum) {
        // For example, 103 shows "评论 103", while 0 or a negative count shows the bare label.
        if (cNum > 0) {
            txt_message.setText("评论 " + cNum);
        } else {
            txt_message.setText("评论");
        }
    }


    private void addPlayCount() {
        String url = "";
        // Each video kind has its own logging endpoint, and the id goes under a different key
        // below.
        if (mVideoType == OverallSituation.videoTypeWeike)
            url = ClientConnImp.getSingleton().NetQueryWebApi("classweike", "addClassWeiKeLog");
        else url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "addShiLuLog");
        long userId = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        Map<String, String> params = new HashMap<>();
        params.put("UserId", userId + "");
        params.put("SessionKey", MarsControl.getSingleton().sessionKey);
        params.put("OS", "2");
        // Weike uses the key WeikeId; the other kind uses ItemId.
        if (mVideoType == OverallSituation.videoTypeWeike)
            params.put("WeikeId", weike_id + "");
        else params.put("ItemId", weike_id + "");
        final String finalUrl = url;
        if (Control.getSingleton().isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Code 5 routes the reply to the handler case that only logs.
                    OkhttpRequest.getInstance().postInit(finalUrl, mHandler, params, 5, 5);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public completion flag set by the completion listener.
     */
    public boolean hadFinishPlay;

    /**
     * Required by ClassLessonInterface; this activity does nothing here.
     */
    @Override
    public void homework() {

    }

}
