/*
 * Plays one video, chosen by Intent extras, in an ExoMedia VideoView with CustomVideoControls
 * while keeping the screen on. On API 21 and up, initData may first report a view count. It then
 * either plays the url as given (type 4) or places it into the download resource URL; type 3 also
 * samples the duration after a delay on a background thread. Older devices play the url unchanged.
 * onStop saves the position and pauses, onStart restarts and seeks back, and onDestroy releases
 * the player. The activity serves as the controls' callback for back and homework.
 */
package com.dalrilio.boutique;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放界面
 */

public class SinglePlayer extends BaseActivity implements ClassLessonInterface {

    // 视频停止时的位置！
    private int currentPosition;
    private VideoView mVideoView;
    private CustomVideoControls customVideoControls;
    private String videoUrl;

    // 在onStop这个周期时使用的一个布尔值，暂停，非暂停状态
    boolean pausedInOnStop = false;

    /**
     * Bound to the main thread, where the view-count request posts its reply. what 2 and 3 show
     * toasts, what 1 reads the body without using it, and any other value is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    break;
                case 2:
                    Toast.makeText(SinglePlayer.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SinglePlayer.this, "网络流错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    String vid = "";
    String cid = "";
    /**
     * Overwritten in initData from the "type" extra: 4 plays the url directly and 3 also samples
     * the duration.
     */
    int type = 2;//播放视频的类型
    /**
     * Duration in seconds, taken from the "duiation" extra or measured 20 s after start when type
     * is 3.
     */
    int duiation=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.classlesson_exomedia_layout);
        OverallSituation.contextList.add(this);

        initView();
        setListenner();
        // The resource-URL path and view counting only run on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initData();
        } else {
            initDataLowerVersion();
        }


    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.exomedia_videoview);
        customVideoControls = new CustomVideoControls(this);
        customVideoControls.setTvshowstate(this);
        customVideoControls.setTitle("i dont know");
        customVideoControls.setFullScreenIconGone();
        mVideoView.setControls(customVideoControls);
        customVideoControls.ly_control.setVisibility(View.GONE);
        setListenner();

    }

    private void setListenner() {
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                customVideoControls.resetPauseBtnEventForRestart();
                customVideoControls.bufferEvent(mVideoView);
            }
        });

        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                customVideoControls.resetPauseBtnEventForFinish(mVideoView);
            }
        });

        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                //返回false，错误交由默认处理
                return false;
            }
        });
    }

    private void initData() {
        int targetType = getIntent().getIntExtra("targetType", 0)
                ;
        long targetId= getIntent().getLongExtra("targetId", 0);
        // The count is sent only when both extras are present and non-zero.
        if(targetType!=0 && targetId!=0){
            //增加点击数
            addPlayCountNew(targetType,targetId);

        }


         type = getIntent().getIntExtra("type", 2);

        // Type 4 treats the url extra as a complete playable address.
        if (type == 4) {
            String videoUrl = getIntent().getStringExtra("url");
            mVideoView.setPreviewImage(R.drawable.play_bg);
            mVideoView.setVideoURI(Uri.parse(videoUrl));
            mVideoView.start();
        } else {


            videoUrl = getIntent().getStringExtra("url");
            vid = getIntent().getStringExtra("id");
            cid = getIntent().getStringExtra("courseid");
            duiation =getIntent().getIntExtra("duiation", 0);
            String url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
            Log.e("yang", "videoUrl:" + videoUrl);
            // Otherwise the url extra is a resource id. String.replace swaps every [resourceid] in
            // the web API URL for it, so an extra of abc puts abc in each such place.
            String resourceUrl = url.replace("[resourceid]", videoUrl);
            mVideoView.setPreviewImage(R.drawable.play_bg);
            mVideoView.setVideoURI(Uri.parse(resourceUrl));
            mVideoView.start();

            if(type==3){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // After 20 seconds, the duration in milliseconds is divided by 1000,
                            // so 95000 gives 95. If onDestroy has already cleared mVideoView, the
                            // read is skipped.
                            Thread.sleep(20000);
                            VideoView view = mVideoView;
                            if(view==null)return;
                            duiation=(int)view.getDuration()/1000;
                            Log.e("dahui","duiation:---------------"+duiation);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }



    }

    private void initDataLowerVersion() {
        videoUrl = getIntent().getStringExtra("url");
        Log.e("yang","videoUrl:"+videoUrl);
        mVideoView.setPreviewImage(R.drawable.play_bg);
        mVideoView.setVideoURI(Uri.parse(videoUrl));
        mVideoView.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only after an earlier onStop, so the first start does not restart playback that
        // initData already began.
        if (mVideoView != null && pausedInOnStop) {
            playEvent();
            pausedInOnStop = false;
        }

    }

    protected void playEvent() {
        if (mVideoView != null) {
            // Restarts playback and seeks to the position saved in onStop, in milliseconds; for
            // example, 42000 continues 42 s in.
            mVideoView.restart();
            mVideoView.seekTo(currentPosition);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            // Set even when the video was already paused, so onStart resumes playback in either
            // case.
            pausedInOnStop = true;
            currentPosition = (int) mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }


    }

    @Override
    public void gotoBack() {
        // Returns the screen to portrait before closing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    @Override
    public void homework() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change delivered here closes the player instead of laying it out
        // again.
        finish();
        Log.e("yang", "onConfigurationChanged");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Nulling the field after release also lets the delayed duration thread see that the
            // player is gone.
            mVideoView.release();
            mVideoView = null;
            customVideoControls = null;
        }
        OverallSituation.contextList.remove(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape switches to portrait and still passes the key on, so the default back
        // handling also runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 横屏改成竖屏！

        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 增加播放次数
     */
    private void addPlayCountNew(final int targetType, final long targetId) {


        // Every value is a string. OS is fixed at 2 and IncreaseCount at 1, so each call asks for
        // an increase of one.
        final Map<String, String> map = new HashMap<>();
        // Requires a logged-in user; LoginRenlelin must be non-null here.
        map.put("UserId",""+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS","2");
        map.put("TargetType", "" + targetType);
        map.put("TargetId", "" +targetId);
        map.put("IncreaseCount", "1");
        // The map is built on the calling thread but posted from a background thread; any reply
        // goes to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String post2Data = ClientConnImp.getSingleton().NetQueryWebApi("common-api",
                        "addViewCount");
                OkhttpRequest.getInstance().postInit(post2Data, mHandler, map, 4, 4);

            }
        }).start();

    }
}
