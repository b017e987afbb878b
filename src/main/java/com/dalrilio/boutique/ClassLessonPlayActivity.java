/*
 * Plays one lesson video and shows its details under the player. onCreate finds the views,
 * attaches custom video controls, then fetches the lesson info on a worker thread and hands
 * mHandler to the request; message 1 carries the JSON that parseData uses to fill the text views,
 * start or defer playback and record the intro panel's pixel height in topY. Two tabs show and
 * hide fragments in ly_fragment, with an underline moved by lineMove. onStop saves the playback
 * position and sets pausedInOnStop, and onStart uses both to resume. changeState flips
 * orientation, and the back key in landscape returns to portrait instead of leaving.
 */
package com.dalrilio.boutique;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CoursePlayerView;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.fragment.ClassLessonMsgRecordFragment;
import com.dalrilio.fragment.ClassLessonWatchHistoryFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements TVShowInterface so the video controls can call changeState and gotoBack here, and
 * ClassLessonInterface for homework.
 */
public class ClassLessonPlayActivity extends BaseActivity implements TVShowInterface, View.OnClickListener,
        ClassLessonInterface {

    private LinearLayout ly_courseIntro;
    private LinearLayout ly_player;
    private CoursePlayerView player;
    private LinearLayout ly_top;
    private View rootView;
    private RelativeLayout exomedia_layout;
    private RelativeLayout rl_introdution;
    private ImageView iv_expansion;
    /**
     * True while the intro text shows all its lines, false while it is cut to one line.
     */
    private boolean isExpansion;
    private TextView txt_watch;
    public TextView txt_message;
    private TextView txt_intro, txt_title, txt_teacher, txt_play_count, txt_grade;
    private int weike_id;
    private VideoView mVideoView;
    private CustomVideoControls customVideoControls;
    private ImageView line;
    /**
     * Selected tab: 0 is the watch history tab, 1 is the message tab; textChangeColor and lineMove
     * take the same values.
     */
    private int typeDetail;
    private ClassLessonWatchHistoryFragment watchHistoryFragment;
    private ClassLessonMsgRecordFragment msgRecordFragment;
    /**
     * Current pixel height of rl_introdution: first read after parseData lays out the intro,
     * changed by regetIntroHeight on each expand or collapse, and used as the full height in
     * doSomething.
     */
    int topY;
    /**
     * Line count read at the last expand, kept so the next collapse subtracts the same height it
     * added.
     */
    private int lineCount;
    /**
     * 0 while the intro panel is shown, 1 once doSomething has hidden it; repeated calls in the
     * same direction do nothing.
     */
    int flag;
    /**
     * Playback position in milliseconds, cast to int, shared by pausePlay, onStart and playEvent.
     */
    private int currentPosition;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.boutique_classlesson_play);
        // Registered in the global context list here and removed in onDestroy.
        OverallSituation.contextList.add(this);
        // Order matters: initData uses mVideoView found by initView, and the tab fragment is added
        // only after the underline is set up.
        initView();
        initData();
        initCursorPos();
        initIntrodutionFragment();
    }

    private void initView() {
        ly_player = (LinearLayout) findViewById(R.id.ly_player);
        ly_courseIntro = (LinearLayout) findViewById(R.id.ly_courseIntro);
        exomedia_layout = (RelativeLayout) findViewById(R.id.exomedia_layout);
        mVideoView = (VideoView) exomedia_layout.findViewById(R.id.exomedia_videoview);
        rl_introdution = (RelativeLayout) findViewById(R.id.rl_introdution);
        txt_watch = (TextView) findViewById(R.id.txt_watch);
        txt_intro = (TextView) findViewById(R.id.txt_intro);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_teacher = (TextView) findViewById(R.id.txt_teacher);
        txt_play_count = (TextView) findViewById(R.id.txt_play_count);
        txt_grade = (TextView) findViewById(R.id.txt_grade);
        iv_expansion = (ImageView) findViewById(R.id.iv_expansion);
        txt_message = (TextView) findViewById(R.id.txt_message);
        ly_top = (LinearLayout) findViewById(R.id.ly_top);
        line = (ImageView) findViewById(R.id.line);
        txt_watch.setOnClickListener(this);
        txt_message.setOnClickListener(this);
        iv_expansion.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initData() {
        customVideoControls = new CustomVideoControls(this);
        // Passes this activity as the TVShowInterface, so the controls' full-screen and back
        // actions reach changeState and gotoBack.
        customVideoControls.setTvshowstate(this, this);
        customVideoControls.setTitle("i dont know");
        mVideoView.setControls(customVideoControls);
        // The control bar starts hidden.
        customVideoControls.ly_control.setVisibility(View.GONE);
        setListenner();
        mVideoView.setPreviewImage(R.drawable.play_bg);
        requestClsLesson();
    }

    private void requestClsLesson() {
        // No network gives a toast; a missing helper or empty session returns with no message and
        // no request.
        if (Control.getSingleton().isNetworkAvailable(this)) {
            if (OkhttpRequest.getInstance() == null || TextUtils.isEmpty(OkhttpRequest.getInstance
                    ().sessionValue)) {
                return;
            }
            // A missing extra becomes 0 and is sent as the string "0".
            weike_id = getIntent().getIntExtra("weike_id", 0);
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api",
                    "getweikeinfo");

            final Map<String, String> map = new HashMap<>();
            map.put("weike_id", "" + weike_id);
            // The request runs off the main thread; its result comes back through mHandler, which
            // was built on the main thread with the activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkhttpRequest.getInstance().boutiqueWeikeList(url, mHandler, map);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }


    private void setListenner() {
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                //准备好后也需要重新设置暂停按钮事件
                customVideoControls.resetPauseBtnEventForRestart();

            }
        });

        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                //播放完成后也需要重新设置暂停按钮事件
                hadFinishPlay = true;
                customVideoControls.resetPauseBtnEventForFinish(mVideoView);
            }
        });
        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // Returning false tells the player this listener did not handle the error.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between one line and all lines, then regetIntroHeight adjusts the panel
            // height after the text is laid out again.
            case R.id.iv_expansion:
                if (isExpansion) {
                    isExpansion = false;
                    iv_expansion.setImageResource(R.drawable.icon_select);
                    txt_intro.setMaxLines(1);
                    txt_intro.requestLayout();
                } else {
                    isExpansion = true;
                    iv_expansion.setImageResource(R.drawable.icon_not_select);
                    txt_intro.setMaxLines(Integer.MAX_VALUE);
                    txt_intro.requestLayout();
                }
                regetIntroHeight();
                break;
            case R.id.txt_watch:
                // Acts only when the tab really changes, so repeat taps on the active tab do
                // nothing.
                if (typeDetail == 1) {
                    typeDetail = 0;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    initIntrodutionFragment();
                }
                break;
            case R.id.txt_message:
                if (typeDetail == 0) {
                    typeDetail = 1;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    initMsgRecordFragment();
                }
                break;
            case R.id.main_header_back:
                finish();
                break;
        }
    }

    /**
     * Posts so that getLineCount reflects the new max lines. When expanded, topY grows by
     * (lineCount - 1) line heights; when collapsed it shrinks by the count stored at the last
     * expand. Example: topY 100, line height 40, 4 lines: expanding gives 100 + 3 * 40 = 220, and
     * collapsing gives 220 - 120 = 100.
     */
    private void regetIntroHeight() {
        rl_introdution.post(new Runnable() {
            @Override
            public void run() {
                if (txt_intro.getLineCount() > 1) {
                    iv_expansion.setImageResource(R.drawable.icon_not_select);
                    lineCount = txt_intro.getLineCount();
                    topY = topY + (lineCount - 1) * txt_intro.getLineHeight();
                } else {
                    iv_expansion.setImageResource(R.drawable.icon_select);
                    topY = topY - (lineCount - 1) * txt_intro.getLineHeight();
                }
                Log.e("yang", "regetIntroHeight topY:" + topY + " txt_intro.getLineHeight():" +
                        txt_intro.getLineHeight() + " lineCount:" + lineCount);
                ViewGroup.LayoutParams params = rl_introdution.getLayoutParams();
                // Writes the new height straight into the layout params, then asks for a new
                // layout.
                params.height = topY;
                rl_introdution.requestLayout();
            }
        });
    }

    /**
     * Set true by the completion listener when the video plays to the end.
     */
    public boolean hadFinishPlay;

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only after onStop paused playback and the position is not zero; on the first
        // start pausedInOnStop is still false, so nothing happens.
        if (mVideoView != null) {
            // Re-reads the position, replacing the value saved in onStop.
            currentPosition = (int) mVideoView.getCurrentPosition();
            if (pausedInOnStop && currentPosition != 0) {

                playEvent();
                pausedInOnStop = false;

            }
        }


    }

    /**
     * restart starts playback again, and seekTo then jumps back to currentPosition.
     */
    protected void playEvent() {

        if (mVideoView != null) {
            mVideoView.restart();
            mVideoView.seekTo(currentPosition);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves the position and marks the pause so onStart can resume.
        pausePlay();
    }

    public void pausePlay() {
        if (mVideoView != null) {
            // Set even when the video is not playing, so onStart still checks the position on
            // return.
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
        OverallSituation.contextList.remove(this);
    }


    /**
     * 控制键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back rotates to portrait and resets the full-screen icon instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeState(true);
            customVideoControls.setFullScreenIcon();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean pausedInOnStop = false;


    /**
     * The argument is not read; the current orientation picks the other one, and the intro is
     * hidden in landscape so the player can fill the screen.
     */
    @Override
    public void changeState(boolean change) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ly_courseIntro.setVisibility(View.VISIBLE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ly_courseIntro.setVisibility(View.GONE);
        }

    }

    /**
     * In landscape this returns to portrait; in portrait it closes the screen.
     */
    @Override
    public void gotoBack() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeState(true);
        } else {
            finish();
        }
    }


    /**
     * Each fragment is created and added once, then kept; every switch hides both and shows the
     * chosen one, so each keeps its state between switches.
     */
    private void initIntrodutionFragment() {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        if (watchHistoryFragment == null) {
            watchHistoryFragment = new ClassLessonWatchHistoryFragment(ClassLessonPlayActivity
                    .this);
            fTransaction.add(R.id.ly_fragment, watchHistoryFragment);
        }
        hideFragment(fTransaction);
        fTransaction.show(watchHistoryFragment);
        fTransaction.commit();
    }

    private void initMsgRecordFragment() {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        if (msgRecordFragment == null) {
            msgRecordFragment = new ClassLessonMsgRecordFragment(ClassLessonPlayActivity.this);
            fTransaction.add(R.id.ly_fragment, msgRecordFragment);
        }
        hideFragment(fTransaction);
        fTransaction.show(msgRecordFragment);
        fTransaction.commit();
    }

    /**
     * The null checks cover a tab whose fragment has not been created yet.
     */
    private void hideFragment(FragmentTransaction fTransaction) {
        if (watchHistoryFragment != null) {
            fTransaction.hide(watchHistoryFragment);
        }
        if (msgRecordFragment != null) {
            fTransaction.hide(msgRecordFragment);
        }
    }

    /**
     * Collapses (isHide true) or expands the intro panel over 300 ms. A ValueAnimator moves the
     * height between topY and 0, while an ObjectAnimator scales the view vertically; flag keeps
     * each direction from running twice in a row.
     */
    public void doSomething(final boolean isHide) {
        AnimatorSet animatorSet = null;
        if (isHide) {
            if (flag == 0) {
                flag = 1;
                animatorSet = new AnimatorSet();
                Log.e("yang", "rl_top.getHeight:" + rl_introdution.getHeight() + " topY:" + topY);
                // Runs from the full height to 0; the update listener writes each value into the
                // layout params.
                final ValueAnimator va = ValueAnimator.ofInt(topY, 0);

                ObjectAnimator rot = ObjectAnimator.ofFloat(rl_introdution, "scaleY", 1f, 0f);

                animatorSet.playTogether(va, rot);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (Integer) va.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = rl_introdution
                                .getLayoutParams();
                        layoutParams.height = h;
                        rl_introdution.requestLayout();
                    }
                });
                va.setDuration(300);
                va.start();

            }
        } else {
            if (flag == 1) {
                flag = 0;
                animatorSet = new AnimatorSet();
                // Made visible before growing so the animation can be seen.
                rl_introdution.setVisibility(View.VISIBLE);
                final ValueAnimator va = ValueAnimator.ofInt(0, topY);

                ObjectAnimator rot = ObjectAnimator.ofFloat(rl_introdution, "scaleY", 0f, 1f);

                animatorSet.playTogether(va, rot);
                animatorSet.setDuration(300);
                animatorSet.start();

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (Integer) va.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = rl_introdution
                                .getLayoutParams();
                        layoutParams.height = h;
                        rl_introdution.requestLayout();
                    }

                });
                va.setDuration(300);
                va.start();
            }
        }
        // A listener is attached only when a branch ran; at the end it sets the panel GONE after a
        // hide or VISIBLE after a show.
        if (animatorSet != null) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isHide) {
                        rl_introdution.setVisibility(View.GONE);
                    } else {
                        rl_introdution.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Code 200 means success: "data" is read as a string and parsed again. Any missing key throws,
     * and the catch at the bottom logs it, leaving the later views unchanged.
     */
    protected void parseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("code") == 200) {
                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                txt_intro.setText(dataObject.getString("description"));
                txt_title.setText(dataObject.getString("title"));
                txt_teacher.setText(dataObject.getString("username"));
                txt_play_count.setText("" + dataObject.getInt("view_count"));

                // Grade, subject and publish time are joined with two spaces.
                txt_grade.setText(dataObject.getString("grade") + "  " + dataObject.getString("subject") + "  " + dataObject.getString("public_time"));
                String path = dataObject.getString("file_resid");
                // An empty path means no video: only a toast is shown.
                if (!TextUtils.isEmpty(path)) {
                    mVideoView.setPreviewImage(R.drawable.play_bg);
                    // Off Wi-Fi the path goes to customVideoControls.notPlay rather than starting
                    // at once; on Wi-Fi playback starts straight away.
                    if (!CommonUtils.isWifi(this)) {
                        customVideoControls.notPlay(mVideoView, path, true);
                    } else {
                        mVideoView.setVideoURI(Uri.parse(path));
                        mVideoView.start();
                    }
                } else {
                    Toast.makeText(this, "没有可播放的视频源", Toast.LENGTH_SHORT).show();
                }
                // After layout: one line or less hides the expand icon, empty text gets zero
                // lines, and longer text is cut to one line.
                rl_introdution.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txt_intro.getLineCount() <= 1) {
                            iv_expansion.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(txt_intro.getText().toString())) {
                                txt_intro.setMaxLines(0);
                                txt_intro.requestLayout();
                            }
                        } else {
                            txt_intro.setMaxLines(1);
                            txt_intro.requestLayout();
                        }
                        // A second post reads the height on a later turn of the message queue,
                        // after the max lines change above, so topY holds the collapsed height.
                        rl_introdution.post(new Runnable() {
                            @Override
                            public void run() {
                                topY = rl_introdution.getHeight();
                            }
                        });
                    }
                });

            } else {
                // getBoolean throws if res_status is missing or not a boolean; then the msg toast
                // is skipped and the catch logs it.
                jsonObject.getBoolean("res_status");
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    @Override
    public void homework() {

    }

    /**
     * Builds a CoursePlayerView: scale type 0, menu hidden, touch allowed, thumbnail loaded by
     * Glide from a drawable resource URI, then it starts playing path and sends its callbacks to
     * this activity.
     */
    private void playEvent(String path) {
        player = new CoursePlayerView(this, rootView);

        player.setScaleType(0).hideMenu(true)
                .forbidTouch(false).showThumbnail(new OnShowThumbnailListener() {
            @Override
            public void onShowThumbnail(ImageView ivThumbnail) {
                Glide.with(ClassLessonPlayActivity.this).load("android.resource://com.fenvavio/drawable/play_bg").into
                        (ivThumbnail);
            }
        }).setPlaySource(path).startPlay();
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.showPrompt(false);
        player.defaultBrightness();

    }

    /**
     * Message codes from the request: 1 carries the result string for parseData, 2 and 3 show
     * failure toasts, and any other code is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                case 1:
                    result = (String) msg.obj;
                    parseData(result);
                    break;
                case 2:
                    Toast.makeText(ClassLessonPlayActivity.this, "请求失败，请尝试重新登陆或稍后重试", Toast
                            .LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ClassLessonPlayActivity.this,
                            "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Resets both tabs to gray, then colors the selected one.
     */
    private void textChangeColor(int type) {
        txt_watch.setTextColor(getResources().getColor(R.color.font_gray));
        txt_message.setTextColor(getResources().getColor(R.color.font_gray));
        if (type == 0) {
            txt_watch.setTextColor(getResources().getColor(R.color.work));
        } else {
            txt_message.setTextColor(getResources().getColor(R.color.work));
        }
    }

    /**
     * Makes the underline half the screen wide and 6 pixels high. After layout, offset = (screenW
     * / 2 - bmpw) / 2 centers it under the first tab; with screenW 1080 and a width of 540, offset
     * is 0.
     */
    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenW = dm.widthPixels;// 获取分辨率宽度
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(screenW / 2, 6);
        line.setLayoutParams(para);
        line.post(new Runnable() {
            @Override
            public void run() {
                bmpw = line.getWidth();
                offset = (screenW / 2 - bmpw) / 2;// 计算偏移量
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);// 将滑动条图片平移到初始位置
                line.setImageMatrix(matrix);
            }
        });
    }

    private int bmpw = 0;// 滑动条图片宽度
    private int offset = 0;// 平移偏移量
    private int currIndex = 0;

    /**
     * one = offset * 2 + bmpw is where the underline sits under the second tab. With offset 0 and
     * bmpw 540 it is 540, so moving to tab 1 slides from 0 to 540, and back slides from 540 to 0.
     */
    private void lineMove(int arg0) {
        Animation animation = null;
        int one = offset * 2 + bmpw;
        if (arg0 == 0) {
            if (currIndex == 1) {
                animation = new TranslateAnimation(one, 0, 0, 0);// 从第二项移回第一项
            }
        } else if (arg0 == 1) {
            if (currIndex == 0) {
                animation = new TranslateAnimation(offset, one, 0, 0);// 从第一项移到第二项
            }
        }
        // currIndex is updated before the animation starts, so the next call compares against the
        // new tab.
        currIndex = arg0;
        animation.setFillAfter(true);// true:图片停在动画结束位置
        animation.setDuration(300);
        line.startAnimation(animation);
    }
}
