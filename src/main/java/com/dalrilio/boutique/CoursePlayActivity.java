/*
 * Drives a course detail screen: a video player sits above three switchable tabs (introduction,
 * catalog, comments), each backed by a fragment built with this activity. Intent extras (courseid,
 * vid, file) seed the course id, the video id and the static videoUrl, and initData may start
 * playback straight away. Network calls run on plain threads and report back through mHandler by
 * message code, where comment-count and catalog replies are parsed on the main thread. onStop and
 * onStart share currentPosition and pausedInOnStop so that playback resumes where it stopped.
 * Orientation decides whether the player fills the screen or the tab area is visible.
 */
package com.dalrilio.boutique;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.KeyboardChangeListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.control.Control;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CoursePlayerView;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.fragment.CourseCatalogFragment;
import com.dalrilio.fragment.CourseIntrodutionFragment;
import com.dalrilio.fragment.CoursePlayCommentFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精品课 - 课程详情
 */
public class CoursePlayActivity extends BaseActivity implements TVShowInterface, View.OnClickListener, ClassLessonInterface, KeyboardChangeListener.KeyBoardListener {
    private TextView txt_introdution;
    private TextView txt_catalog;
    private TextView txt_comment;
    private LinearLayout ly_courseIntro;
    private LinearLayout ly_player;
    private RelativeLayout exomedia_layout;
    private VideoView mVideoView;
    private CustomVideoControls customVideoControls;
    /**
     * Course id from the "courseid" extra; it is 0 when the extra is absent, and onDestroy resets
     * it to 0.
     */
    public int cid;
    /**
     * Selected tab index, checked by onClick so that tapping the tab already shown does nothing;
     * it starts at 1 because the catalog tab is the one made visible on launch.
     */
    private int typeDetail = 1;// 0:详情简介 1:目录 2:评论
    private CourseIntrodutionFragment introdutionFragment;
    public CourseCatalogFragment catalogFragment;
    public CoursePlayCommentFragment commentFragment;
    private boolean canPlay;
    public String vid;
    private boolean fromMsg;
    /**
     * Static, so the value outlives this instance; onDestroy clears it so that the next instance
     * does not start with an old resource id.
     */
    public static String videoUrl;
    private CoursePlayerView player;
    private String courseUrl;
    public String courseTitle;
    public String courseAuthorId;
    /**
     * Set once the player reports completion; nothing in this class resets it.
     */
    public boolean hadFinishPlay;
    private View rootView;

    //为了再回来后还能播放
    private int currentPosition;
    /**
     * Set by pausePlay in onStop so that onStart can tell a return to this screen apart from the
     * first start.
     */
    private boolean pausedInOnStop = false;



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData reads mVideoView and the controls
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_course_play);
        EventBus.getDefault().register(this);
        OverallSituation.contextList.add(this);
        initView();
        initData();
        // The comment-count request is only made when the intent carried a video id.
        if (!TextUtils.isEmpty(vid))
            requestCommentCount(OverallSituation.COMMENT_TYPE, vid);
        // With true, the introduction fragment is added but left hidden, while the catalog
        // fragment is added and shown, which matches typeDetail's initial value of 1.
        initIntrodutionFragment(true);
        initCatalogFragment(true);
        fromMsg = getIntent().getBooleanExtra("fromMsg", false);
        // Arriving from a message, the catalog is fetched to find the video to play and the
        // comments tab is opened, with its underline shown and the other two hidden.
        if (fromMsg) {
            requestCourseCatalogInfo();
            initCommentFragment(false);
            typeDetail = 2;
            line3.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        ly_player = (LinearLayout) findViewById(R.id.ly_player);
        ly_courseIntro = (LinearLayout) findViewById(R.id.ly_courseIntro);
        exomedia_layout = (RelativeLayout) findViewById(R.id.exomedia_layout);
        mVideoView = (VideoView) exomedia_layout.findViewById(R.id.exomedia_videoview);
        txt_introdution = (TextView) findViewById(R.id.txt_introdution);
        txt_catalog = (TextView) findViewById(R.id.txt_catalog);
        txt_comment = (TextView) findViewById(R.id.txt_comment);
        txt_introdution.setOnClickListener(this);
        txt_catalog.setOnClickListener(this);
        txt_comment.setOnClickListener(this);
        line1 = (ImageView) findViewById(R.id.line1);
        line2 = (ImageView) findViewById(R.id.line2);
        line3 = (ImageView) findViewById(R.id.line3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No listener is attached to main_header_back in initView, so this case only fires if
            // that view is wired up elsewhere.
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_introdution:
                // Each tab case updates typeDetail and the three underline images first, then
                // swaps the visible fragment.
                if (typeDetail != 0) {//详情简介
                    typeDetail = 0;
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    initIntrodutionFragment(false);
                }
                break;
            case R.id.txt_catalog:
                if (typeDetail != 1) {//目录
                    typeDetail = 1;
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    initCatalogFragment(false);
                }
                break;
            case R.id.txt_comment:
                if (typeDetail != 2) {//评论
                    typeDetail = 2;
                    line3.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line1.setVisibility(View.INVISIBLE);
                    initCommentFragment(false);
                }
                break;
        }
    }

    @Override
    public void gotoBack() {
        // In landscape the back action leaves full screen instead of closing the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)//全屏状态时
            changeState(true);
        else
            finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initData() {
        cid = getIntent().getIntExtra("courseid", 0);
        vid = getIntent().getStringExtra("vid");
        videoUrl = getIntent().getStringExtra("file");
        customVideoControls = new CustomVideoControls(this);
        customVideoControls.setTvshowstate(this, this);
        // The title is set to a fixed placeholder string here.
        customVideoControls.setTitle("i dont know");
        mVideoView.setControls(customVideoControls);
        mVideoView.setPreviewImage(getResources().getDrawable(R.drawable.bg_dark));
        // The control bar starts hidden.
        customVideoControls.ly_control.setVisibility(View.GONE);
        setListenner();
        if (!TextUtils.isEmpty(videoUrl)) {
            // The download address is a template from the web API table; its [resourceid] token is
            // replaced by the "file" extra to form the video URL.
            String path = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
            String finalUrl = path.replace("[resourceid]", videoUrl);
            mVideoView.setPreviewImage(R.drawable.play_bg);
            // Off Wi-Fi the URL goes to the controls' notPlay and canPlay is set; on Wi-Fi the
            // video URI is set and playback starts at once.
            if (!CommonUtils.isWifi(this)) {
                canPlay = true;
                customVideoControls.notPlay(mVideoView, finalUrl, true);
            } else {
                mVideoView.setVideoURI(Uri.parse(finalUrl));
                //播放视频
                mVideoView.start();
            }
        }
    }

    private void setListenner() {
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Once prepared, the controls reset their pause button and begin tracking
                // buffering for this video view.
                customVideoControls.resetPauseBtnEventForRestart();
                customVideoControls.bufferEvent(mVideoView);
                Log.e("dahui", "customVideoControlscustomVideoControlscustomVideoControls");
            }
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Marks completion before the controls switch their pause button into the finished
                // state.
                hadFinishPlay = true;
                customVideoControls.resetPauseBtnEventForFinish(mVideoView);
            }
        });
        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {

                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mVideoView != null) {
            // The position is read from the player again here, replacing the one saved in
            // pausePlay; a position of 0 means nothing had played, so no resume is attempted.
            currentPosition = (int)mVideoView.getCurrentPosition();
            if (pausedInOnStop && (currentPosition != 0)) {
                // The flag is cleared after resuming so that a later onStart without an onStop in
                // between does not seek again.
                playEvent();
                pausedInOnStop = false;
            }
        }
    }


    /**
     * 播放
     */
    protected void playEvent() {

        if (mVideoView != null) {
            // restart and then seekTo, so playback resumes from the saved position, not from the
            // start.
            mVideoView.restart();
            mVideoView.seekTo(currentPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlay();
    }
    public void pausePlay(){
        if (mVideoView != null) {
            // The flag is set even when the video was not playing, so onStart still resumes any
            // video that has a nonzero position.
            pausedInOnStop = true;
            currentPosition = (int)mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the EventBus registration in onCreate, so busEvent is no
        // longer delivered to this instance.
        EventBus.getDefault().unregister(this);
        catalogFragment = null;
        introdutionFragment = null;
        videoUrl = null;
        vid = null;
        cid = 0 ;
        if (mVideoView != null) {
            // The player is released and the field nulled, which is why other methods check
            // mVideoView for null before using it.
            mVideoView.release();
            mVideoView = null;
            customVideoControls = null;

        }
        // Removes the entry that onCreate added to the shared context list.
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape is consumed: the screen returns to portrait and the full-screen icon
        // is reset, without passing the key on.
        if (keyCode == event.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeState(true);
            customVideoControls.setFullScreenIcon();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void changeState(boolean isFullScreen) {
        // The boolean argument is ignored; the current orientation alone decides the switch. For
        // example, in portrait it requests landscape and hides the course info area.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//全屏状态时
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ly_courseIntro.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ly_courseIntro.setVisibility(View.GONE);
        }
    }

    @Override
    public void homework() {

    }

    /**
     * 详情简介
     */
    private void initIntrodutionFragment(boolean firstInit) {
        // Each tab method opens one transaction, adds its fragment the first time it is needed,
        // and commits. Here firstInit only skips the show, so on launch the fragment is created
        // hidden.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (introdutionFragment == null) {
            introdutionFragment = new CourseIntrodutionFragment(CoursePlayActivity.this);
            transaction.add(R.id.ly_fragment, introdutionFragment);
        }
        hideFragment(transaction);
        if (!firstInit)
            transaction.show(introdutionFragment);
        transaction.commit();
    }

    /**
     * 目录介绍
     */
    private void initCatalogFragment(boolean firstInit) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (catalogFragment == null) {
            catalogFragment = new CourseCatalogFragment(CoursePlayActivity.this);
            transaction.add(R.id.ly_fragment, catalogFragment);
        }
        // With firstInit the other fragments are not hidden, which is correct on launch because
        // the introduction fragment has already been hidden.
        if (!firstInit)
            hideFragment(transaction);
        transaction.show(catalogFragment);
        transaction.commit();
    }

    /**
     * 评价
     */
    private void initCommentFragment(boolean firstInit) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (commentFragment == null) {
            commentFragment = new CoursePlayCommentFragment(CoursePlayActivity.this);
            transaction.add(R.id.ly_fragment, commentFragment);
        }
        // The comment fragment is created on first use, so its field stays null until the comments
        // tab is opened or the activity arrives from a message.
        if (!firstInit)
            hideFragment(transaction);
        transaction.show(commentFragment);
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        // Null checks are needed because fragments are created lazily and cleared in onDestroy.
        if (introdutionFragment != null)
            transaction.hide(introdutionFragment);
        if (catalogFragment != null)
            transaction.hide(catalogFragment);
        if (commentFragment != null)
            transaction.hide(commentFragment);
    }

    /**
     * Written on the AsyncTask's background thread and read in onPostExecute on the main thread.
     */
    Bitmap theBitmap;

    /**
     * 设置播放界面背景
     *
     * @param url 精品课图片地址
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCourseFace(final String url) {
        // courseUrl is saved so that play can reload the cover for a newly chosen video.
        courseUrl = url;
        try {
            // The size is read on the main thread before the task starts, because Glide's blocking
            // get() in doInBackground needs target dimensions.
            final int width = mVideoView.getWidth();
            final int height = mVideoView.getHeight();
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        theBitmap = Glide.with(CoursePlayActivity.this).load(url).asBitmap().into(width, height)
                                .get();
                    } catch (final Exception e) {
                        Log.e("yang", "设置课程封面 error:" + e.getLocalizedMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final Void unused) {
                    if (theBitmap != null) {
                        // The activity may have been destroyed while the image loaded, and
                        // mVideoView is nulled in onDestroy.
                        if (mVideoView != null)
                            mVideoView.setPreviewImage(theBitmap);
                    }
                }
            };
            task.execute();
        } catch (Exception e) {
            Log.e("yang", "error:" + e.getLocalizedMessage());
            // If starting the task throws, the default play background is used.
            if (mVideoView != null)
                mVideoView.setPreviewImage(R.drawable.play_bg);
        }

    }

    public void setPlayReady(String ver, String vid) {
        // Applies only when a resource id is given and the intent supplied no "file"; otherwise
        // canPlay is cleared and nothing is handed to the controls.
        if (!TextUtils.isEmpty(ver) && TextUtils.isEmpty(videoUrl)) {
            this.vid = vid;
            canPlay = true;
            customVideoControls.notPlay(mVideoView, ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource").replace("[resourceid]", ver), true);
        } else
            canPlay = false;
    }

    /**
     * 开始播放
     *
     * @param url 精品课视频的资源 id（file）
     * @param vid 精品课id
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void play(String url, String vid) {
        if (!TextUtils.isEmpty(url)) {
            this.vid = vid;
            // The cover image is reloaded for the new video when a course image address has been
            // set.
            if (!TextUtils.isEmpty(courseUrl))
                setCourseFace(courseUrl);
            // url is the video's resource id ("file"); the download address is built from it.
            mVideoView.setVideoURI(Uri.parse(ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource").replace("[resourceid]", url)));
            //播放视频
            mVideoView.restart();
        }
    }

    /**
     * 改变字体颜色
     *
     * @param index
     */
    private void textChangeColor(int index) {
        // All three labels are reset to gray first, then only the one at index is highlighted; an
        // index outside 0 to 2 leaves all three gray.
        txt_catalog.setTextColor(getResources().getColor(R.color.font_gray));
        txt_introdution.setTextColor(getResources().getColor(R.color.font_gray));
        txt_comment.setTextColor(getResources().getColor(R.color.font_gray));
        switch (index) {
            case 0:
                txt_introdution.setTextColor(getResources().getColor(R.color.work));
                break;
            case 1:
                txt_catalog.setTextColor(getResources().getColor(R.color.work));
                break;
            case 2:
                txt_comment.setTextColor(getResources().getColor(R.color.work));
                break;
        }
    }

    private int bmpw = 0;//横线图片宽度
    private int offset = 0;//图片移动的偏移量
    private int currIndex = 0;//当前页编号
    private ImageView line1;
    private ImageView line2;
    private ImageView line3;

    /**
     * Tab k begins at k times (bmpw + 2 * offset), with tab 0 at offset. For example, with bmpw
     * 100 and offset 20, moving from tab 0 to tab 1 animates x from 20 to 140, and from tab 1 to
     * tab 2 from 140 to 280.
     */
    private void lineMove(int arg0) {
        Animation animation = null;
        switch (arg0) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(bmpw + offset * 2, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(bmpw * 2 + offset * 4, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, bmpw + offset * 2, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(bmpw * 2 + offset * 4, bmpw + offset * 2, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, bmpw * 2 + offset * 4, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(bmpw + offset * 2, bmpw * 2 + offset * 4, 0, 0);
                }
                break;
        }
        // currIndex is updated before the animation settings, so the next call measures from the
        // new tab.
        currIndex = arg0;
        animation.setFillAfter(true);
        animation.setDuration(300);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Keyboard changes are only logged.
        Log.e("yang", "AAAAAAAA onKeyboardChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
    }

    /**
     * 访问评论数
     *
     * @param type 评论类型
     * @param wiki 每一个内容id
     */
    public void requestCommentCount(int type, final String wiki) {
        String path = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_count");
        DeviceUtil.logMsg("finalUrl : " + path);
        // The URL template's [type], [weikeid] and [userid] tokens are filled from the arguments
        // and the logged-in user's id.
        final String finalUrl = path.replace("[type]", type + "").replace("[weikeid]", wiki + "").replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        // Without a network the method returns here, so the comment fragment below is not reset
        // either.
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, this.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(finalUrl)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The reply is handled by mHandler, whose case 4 parses a comment-count
                    // result.
                    OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler, 4, 4);
                }
            }).start();
        }
        // The comment fragment is reset with the new content id only if it has already been added.
        if (commentFragment != null && commentFragment.isAdded())
            commentFragment.reset(wiki);
    }

    /**
     * Network results come back here by message code: 1 is catalog data, 4 a comment count, 5 a
     * play-count reply, and 2 and 3 are failures shown as toasts.
     */
    public Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    Toast.makeText(CoursePlayActivity.this, "网络流错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 获取数据失败
                    Toast.makeText(CoursePlayActivity.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    String data = (String) msg.obj;
                    parseCatalogData(data);
                    break;
                // This case has no break, so after parsing it also runs case 5's log line.
                case 4:
                    String dataStr = (String) msg.obj;
                    parseCommentCount(dataStr);
                case 5:
                    Log.e("dahui", "数+1");
                    break;
            }
        }
    };

    /**
     * 完善评论数
     *
     * @param data
     */
    private void parseCommentCount(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.getString("status");
            // Only an "ok" status is read; the "data" value is itself a JSON string that holds
            // comment_count.
            if ("ok".equals(code)) {
                String data1 = jsonObject.getString("data");

                if (!TextUtils.isEmpty(data1)) {
                    jsonObject = new JSONObject(data1);
                    int commentCount = jsonObject.getInt("comment_count");
                    updateCommentCount(commentCount);
                }

            } else {
                Toast.makeText(CoursePlayActivity.this, this.getString(R.string.requestError), Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    public void updateCommentCount(int commentCount) {
        // A count of 5 shows "评论 5", while 0 or a negative value shows the plain label.
        if (commentCount > 0) {
            txt_comment.setText("评论 " + commentCount);
        } else {
            txt_comment.setText("评论");
        }
    }

    private void addPlayCount() {
        String path = ClientConnImp.getSingleton().NetQueryWebApi("classweike", "addClassWeiKeLog");
        long id = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        final Map<String, String> parmas = new HashMap<>();
        // The form sends the user id, the session key, OS set to "2" and the current video id; vid
        // + "" turns a null vid into the text "null".
        parmas.put("UserId", id + "");
        parmas.put("SessionKey", MarsControl.getSingleton().sessionKey);
        parmas.put("OS", "2");
        parmas.put("WeikeId", vid + "");
        if (Control.getSingleton().isNetworkAvailable(this)) {
            // Without a session value the request is skipped and no message is shown.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                final String finalPath = path;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is posted to mHandler under code 5, which only logs.
                        OkhttpRequest.getInstance().postInit(finalPath, mHandler, parmas, 5, 5);
                    }
                }).start();
            }
        } else {
            Toast.makeText(CoursePlayActivity.this, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        // Only events addressed to this class with cmd -1 cause the catalog fragment to reload its
        // data; this runs on the main thread.
        if (pojo.cls.equals(CoursePlayActivity.class) && pojo.cmd == -1) {
            DeviceUtil.logMsg(" CoursePlayActivity 更新目录 ");
            catalogFragment.requestCatalogData();
        }
    }

    /**
     * 首次
     * 如果是从消息类进来的
     */
    private void requestCourseCatalogInfo() {
        final String path = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy_catalog");
        // The request is sent only when a session value exists; the URL gets the course id and the
        // comment type as query parameters.
        if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // mHandler's case 1 is the branch that parses a catalog reply like this one.
                    OkhttpRequest.getInstance().boutiqueBuyList(path + "?id=" + cid + "&type=" + OverallSituation.COMMENT_TYPE, mHandler);
                }
            }).start();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void parseCatalogData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            // Only code 200 is parsed; "data" and each entry's "catalog" and "videos" are JSON
            // strings that are parsed again.
            if (200 == code) {
                JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                JSONArray array = new JSONArray(dataObj.getString("catalog"));
                boolean matched = false;
                for (int i = 0; i < array.length(); i++) {
                    JSONArray videos = new JSONArray(array.getJSONObject(i).getString("videos"));
                    for (int j = 0; j < videos.length(); j++) {
                        // Video ids are numbers, so each is turned into a string to compare with
                        // vid; for example id 12 matches vid "12".
                        if (!TextUtils.isEmpty(vid) && vid.equals(videos.getJSONObject(j).getInt("id") + "")) {
                            videoUrl = videos.getJSONObject(j).getString("file");
                            matched = true;
                            // The break leaves only the inner loop, so later chapters are still
                            // scanned and a later match would replace videoUrl.
                            break;
                        }
                    }
                }
                // videoUrl is static and may still hold the "file" extra from onCreate; that
                // extra was already handled in initData, so only a catalog match leads to play().
                if (matched && !TextUtils.isEmpty(videoUrl))
                    play(videoUrl, vid);
            } else {
                Log.e("yang", "数据异常 code:" + jsonObject.getInt("code"));
            }

        } catch (final Exception e) {
            // Parse errors are logged together with the raw reply.
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage() + "  **** and the data is :" + data);
        }
    }

    protected void addPlayNum() {

    }

}
