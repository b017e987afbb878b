/*
 * Plays one video full screen from the "url" intent extra, in a MyPlayerView inflated into the
 * data-bound layout's fragment container. onCreate keeps the screen on and attaches the player
 * layout. It builds an idle player with noPlay and sets tvStatus to 1. If the url is non-empty,
 * playEvent builds a second player on the same root view, starts playback and registers this
 * activity as the TVShowInterface. The player closes the activity through changeState, and
 * onDestroy releases whichever player is current.
 */
package com.dalrilio.exhibition;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.video.MyPlayerView;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;
import com.fenvavio.databinding.TvshowBinding;

public class BoradcastPlayActivity extends BaseActivity implements TVShowInterface {
    private MyPlayerView player;
    private View rootView;
    private TvshowBinding mbind;
    private String url;//播放地址
    public int tvStatus = 0;
    private boolean isMP4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮
        super.onCreate(savedInstanceState);
        mbind = DataBindingUtil.setContentView(this, R.layout.tvshow);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent because the next line attaches it to lyFragment; both players
        // are built on this same view.
        rootView = layoutInflater.from(BoradcastPlayActivity.this).inflate(R.layout.tvshow_player, null);
        mbind.lyFragment.addView(rootView);
        url = getIntent().getStringExtra("url");
        isMP4 = getIntent().getBooleanExtra("isMP4",false);

        // noPlay runs even when the url is empty, so player is never null after onCreate.
        noPlay();
        // Set before playEvent, which passes this value to setSeedingStatus.
        tvStatus = 1;
        if (!TextUtils.isEmpty(url)) {
            playEvent(url);
        }
    }


    private void noPlay () { // 初始化播放器
        // This player has touch disabled; the one built in playEvent has touch enabled.
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0)
                .hideMenu(true)
                .forbidTouch(true);
        player.showPrompt(true);//是否显示加载中

    }
    /**
     * 初始化数据
     */
    private void initData () {
        playEvent(url);
    }

    /**
     * 播放视频
     */
    private void playEvent (String url) {
        Log.e("yang", "播放视频 url：" + url);

        // Replaces the reference created by noPlay, so from here on onDestroy only sees this
        // player.
        player = new MyPlayerView(this, rootView);
        boolean myPlayType = isMP4;
        /**
         * 设置视频缩放方式，0 为原始大小(自适应屏幕)
         */
        player.setScaleType(0)
                .hideMenu(true)
                .forbidTouch(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(BoradcastPlayActivity.this).load("android.resource://com.huadian/drawable/play_bg").into(ivThumbnail);
                    }
                })
                .setPlaySource(url)
                .startPlay();
        // Registers this activity so the player's changeState callback can close the screen.
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.showPrompt(false);

        player.defaultBrightness();

        // tvStatus is 1 here when reached from onCreate.
        player.setSeedingStatus(tvStatus);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
            player = null;
        }
    }

    @Override
    public void changeState (boolean isClose) {
        // isClose is ignored, so every callback finishes the activity.
        finish();
    }
}
