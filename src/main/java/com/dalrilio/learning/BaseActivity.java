/*
 * Shares one static background-music player among every screen that extends this class, choosing
 * an asset track by screen type and keeping an on/off switch in shared preferences. Subclasses
 * call the overloaded onStart/onResume with themselves; these run initMusic, which reads the
 * switch, updates the home page label through musicState and then plays or pauses. onPause
 * schedules a pause 1.5 s later. That pause is skipped if the next screen has called initMusic
 * with isStart true by then, so music carries on across screen changes. The class also stores a
 * period number and maps a score to a tier name, progress text and badge colour.
 */
package com.dalrilio.learning;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvavio.R;

import java.io.FileDescriptor;
import java.io.IOException;

public class BaseActivity extends com.dalrilio.BaseActivity {
    /**
     * Static, so every screen drives the same player; it is null before the first playMusic and
     * after releaseMusic.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Saved when playback is paused and restored by seekTo in musicPlay, so resuming continues
     * where the music stopped.
     */
    private static int currentPosition;
    /**
     * Per instance, set by initMusic; it picks the track, the looping rule and which screens
     * release or reset the shared state.
     */
    private Activity mActivity;
    /**
     * Set by initMusic and cleared by onPause; the delayed pause reads it to tell whether another
     * screen has taken over the music.
     */
    private static boolean isStart;
    /**
     * True while the user has switched music off; it blocks both resuming in musicPlay and the
     * delayed pause.
     */
    private static boolean isClose;
    private static Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        isStart = false;
        // The home page's onDestroy nulls the handler, so a new one is made here and the pause can
        // still be scheduled.
        if (mHandler == null) {
            Log.e("bgm", " BaseActivity onPause() mHandler == null  ");
            mHandler = new Handler();
        }
        // The 1500 ms delay gives the next screen time to call initMusic and set isStart, so the
        // delayed pause is skipped during a screen change.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("bgm", " BaseActivity onPause() postDelayed  ");
                if (null != mediaPlayer && mediaPlayer.isPlaying() && !isStart && !isClose) {
                    Log.e("bgm", " BaseActivity onPause() postDelayed  11111 ");
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
            }
        }, 1500);


        super.onPause();
    }

    /**
     * This is an overload, not the lifecycle override, so a subclass must call it from its own
     * onStart.
     */
    protected void onStart(Activity mActivity, boolean isStart) {
        super.onStart();
        initMusic(mActivity, isStart);
    }

    protected void onResume(Activity mActivity, boolean isStart) {
        super.onResume();
        // Only the home page re-inits on resume, and only after a pause has cleared isStart, for
        // example when it comes back from a screen that released the player.
        if (mActivity instanceof HomePageActivity && !BaseActivity.isStart) {
            initMusic(mActivity, isStart);
        }

    }

    protected void initMusic(Activity mActivity, boolean isStart) {
        this.mActivity = mActivity;
        BaseActivity.isStart = isStart;

        // An empty value means the switch has never been stored, so it defaults to "open" and
        // starts playing.
        if (TextUtils.isEmpty(readData())) {
            writeData("open");

            isClose = false;
            musicPlay();
        } else {

            if ("open".equals(readData())) {

                musicState(false);
                musicPlay();
            } else {
                musicState(true);
                musicClose();
            }
        }

    }


    protected void musicPlay() {

        // A null player means first use or a release, so playMusic builds a player for the current
        // screen's track.
        if (mediaPlayer == null) {

            Log.e("bgm", " BaseActivity onStart() mediaPlayer == null ");
            playMusic();
        } else {

            // Resumes from the saved position unless the user has switched music off.
            if (!mediaPlayer.isPlaying() && !isClose) {
                mediaPlayer.seekTo(currentPosition);
                mediaPlayer.start();
            }
        }

    }

    protected void musicClose() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Only the home page's destruction frees the player and resets the shared flags and
        // handler.
        if (mActivity instanceof HomePageActivity) {
            releaseMusic();
            isStart = false;
            isClose = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On back from these three screens the player is released, so the next screen's musicPlay
        // finds null and loads its own track.
        if (mActivity instanceof AnswerActivity) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                releaseMusic();
            }
        } else if (mActivity instanceof AnswerResultActivity) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                releaseMusic();
            }
        } else if (mActivity instanceof AnswerResultFailActivity) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                releaseMusic();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void playMusic() {
        String fileString;
        // The track depends on the screen type; any screen not listed gets the home page track.
        if (mActivity instanceof AnswerActivity) {

            fileString = "music/game_music.mp3";
        } else if (mActivity instanceof AnswerResultActivity) {
            fileString = "music/tranining_success.mp3";
        } else if (mActivity instanceof AnswerResultFailActivity) {
            fileString = "music/tranining_fail.MP3";
        } else {

            fileString = "music/homepage_bgm.mp3";
        }
        mediaPlayer = new MediaPlayer();
        AssetManager am = getAssets();
        try {
            AssetFileDescriptor afd = am.openFd(fileString);
            FileDescriptor fd = afd.getFileDescriptor();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
            // 监听音频播放完的代码，实现音频的自动循环播放
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("bgm", "BaseActivity 游戏主页音乐 onCompletion");
                    if (null != mediaPlayer) {
                        // Completion restarts the track for looping, except on the two result
                        // screens, where it plays once.
                        if (!(mActivity instanceof AnswerResultActivity)
                                && !(mActivity instanceof AnswerResultFailActivity)) {
                            mediaPlayer.start();
                        }
                    }
                }
            });

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {

            Log.e("bgm", "BaseActivity 游戏主页音乐报错了：" + e.getMessage());
        }
    }

    //关闭和开通音乐
    protected void closeMusic() {

        // Does nothing until initMusic has stored a value; otherwise it flips between "open" and
        // "close" and applies the change at once.
        if (!TextUtils.isEmpty(readData())) {
            if ("open".equals(readData())) {
                writeData("close");
                musicState(true);
                isClose = true;
                //正在播放音乐
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
            } else {
                writeData("open");
                musicState(false);
                isClose = false;
                musicPlay();
            }
        }

    }


    /**
     * true shows the music-off label and false the music-on label, and only on the home page once
     * its label view exists.
     */
    protected void musicState(boolean state) {

        if (mActivity instanceof HomePageActivity && ((HomePageActivity) mActivity).txt_music != null) {
            ((HomePageActivity) mActivity).txt_music.setText(state ? "音乐已关" : "音乐已开");
        }
    }

    //释放资源
    protected void releaseMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


    //记录音乐开关状态
    public void writeData(String key) {

        // commit writes synchronously, so a readData right after sees the new value.
        SharedPreferences preferences = getSharedPreferences("game_music", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("switchState", key);
        editor.commit();
    }

    protected String readData() {
        String blog = "";
        SharedPreferences preferences = getSharedPreferences("game_music", MODE_PRIVATE);
        blog = preferences.getString("switchState", "");

        return blog;
    }

    //记录期号
    protected void writePeriod(int period) {
        SharedPreferences preferences = getSharedPreferences("game_period", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("period", period);
        editor.commit();
    }

    //读取期号
    protected int readPeriod() {

        SharedPreferences preferences = getSharedPreferences("game_period", MODE_PRIVATE);

        // Returns 0 when no period has been stored.
        return preferences.getInt("period", 0);
    }

    //判断等级
    protected String[] getLevel(int level) {
//        0-49，等级数字为1，等级名称为白衣
//        50-199，等级数字为2，等级名称为秀才
//        200-499，等级数字为3，等级名称为举人
//        500-799，等级数字为4，等级名称为进士
//        800-1199，等级数字为5，等级名称为探花
//        1200-1699，等级数字为6，等级名称为榜眼
//        其余，等级数字为7，等级名称为状元
        String[] strings = new String[4];
        // Returns {name, "score/cap", cap, tier}; for example, 250 falls in the third range and
        // gives "250/499", "499" and "3".
        if (level >= 0 && level <= 49) {
            strings[0] = "白衣";
            strings[1] = level + "/49";
            strings[2] = "49";
            //1
            strings[3] = "1";
        } else if (level >= 50 && level <= 199) {
            strings[0] = "秀才";
            strings[1] = level + "/199";
            strings[2] = "199";
            //2
            strings[3] = "2";
        } else if (level >= 200 && level <= 499) {
            strings[0] = "举人";
            strings[1] = level + "/499";
            strings[2] = "499";
            //3
            strings[3] = "3";
        } else if (level >= 500 && level <= 799) {
            strings[0] = "进士";
            strings[1] = level + "/799";
            strings[2] = "799";
            //4
            strings[3] = "4";
        } else if (level >= 800 && level <= 1199) {
            strings[0] = "探花";
            strings[1] = level + "/1199";
            strings[2] = "1199";
            //5
            strings[3] = "5";
        } else if (level >= 1200 && level <= 1699) {
            strings[0] = "榜眼";
            strings[1] = level + "/1699";
            strings[2] = "1699";
            //6
            strings[3] = "6";
        } else {
            // From 1700 up the cap stays 1700, so 2000 gives "2000/1700" and tier "7".
            strings[0] = "状元";
            strings[1] = level + "/1700";
            strings[2] = "1700";
            //7
            strings[3] = "7";
        }
        return strings;
    }

    public void levelEvent(int level, TextView view) {

        // The view's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable myGrad = (GradientDrawable) view.getBackground();
        switch (level) {

            case 1:
                myGrad.setColor(getResources().getColor(R.color.game_level_1));
                break;
            case 2:
                myGrad.setColor(getResources().getColor(R.color.game_level_2));
                break;
            case 3:
                myGrad.setColor(getResources().getColor(R.color.game_level_3));
                break;
            case 4:
                myGrad.setColor(getResources().getColor(R.color.game_level_4));
                break;
            case 5:
                myGrad.setColor(getResources().getColor(R.color.game_level_5));
                break;
            case 6:
                myGrad.setColor(getResources().getColor(R.color.game_level_6));
                break;
            case 7:
                myGrad.setColor(getResources().getColor(R.color.game_level_7));
                break;
            // Any tier outside 1–7 gets the red colour.
            default:
                myGrad.setColor(getResources().getColor(R.color.red));
                break;
        }

        view.setBackground(myGrad);

    }
}
