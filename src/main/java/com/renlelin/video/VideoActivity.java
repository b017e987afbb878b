/*
 * Plays one course video in landscape from a download address whose "[resourceid]" placeholder is
 * filled from the launching intent. onStart rebuilds the layout and the URL, then reads the shared
 * recordCourseInfo2 in a fixed order: homeworkEvent sets the homework icon from it, and doEvent
 * keeps it in courseInfo, stores the course in the collection table and clears it. onPause saves
 * the position in OverallSituation.mPositionWhenPaused, and onResume reloads the URL and seeks
 * there once. On destroy, a view log is sent if a timed play lasted more than 40% of the course
 * duration.
 */
package com.renlelin.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CourseHomeworkActivity;
import com.dalrilio.TopActivity;
import com.fenvavio.R;

public class VideoActivity extends BaseActivity implements VideoEvent {

    /**
     * Taken from videoView in each onStart; onPause and onResume drive playback through it.
     */
    private MyVideoView myVideoView = null;
    private Bundle outSta = null;
    private String url;

    /**
     * Time viewing started, in milliseconds, set only for sign 0 launches; 0 means untimed, and
     * onDestroy then sends no view log.
     */
    long time = 0;
    /**
     * 0 until the first onResume after onCreate, then 1, so videoView.start is told whether this
     * is the first start since creation.
     */
    private int isPlay = 0;
    private CommonVideoView comvv;
    /**
     * Course being watched, captured by doEvent for sign 0 launches only; null otherwise.
     */
    private ClsNet.RecordCourseInfo2 courseInfo;
    private ImageView write_homework;
    /**
     * Status code and message passed to the homework DeleteDialog; they stay 0 and null when
     * homeworkEvent matches no case.
     */
    private int my_status;
    private String my_status_string;

    /**
     * Latest instance, assigned in each onStart.
     */
    public static VideoActivity videoActivity;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isPlay = 0;
    }

    CommonVideoView videoView;

    @Override
    protected void onStart() {
        super.onStart();
        // Without a logged-in session the program state is cleared and the rest of onStart is
        // skipped.
        if(MarsControl.getSingleton().LoginRenlelin == null){
            Control.getSingleton().programClear(this);
            return;
        }
        // The layout and views are rebuilt on every start, so onResume always works on the views
        // created here.
        setContentView(com.fenvavio.R.layout.content_main);
        videoView = (CommonVideoView) findViewById(R.id.common_videoView);
        write_homework = (ImageView) findViewById(R.id.write_homework);
        int orientation = getResources().getConfiguration().orientation;

        videoActivity =this;
        // The API address is a template: sign 0 fills the placeholder with the intent's
        // video_file_resid and starts the viewing timer, and sign 1 uses the intent's path and is
        // never timed. Any other sign leaves the placeholder in place.
        url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
        int sign = getIntent().getIntExtra("sign",0);
        if(sign == 0)
        {
            url = url.replace("[resourceid]", getIntent().getStringExtra("video_file_resid"));
            time = System.currentTimeMillis();
        }else if(sign == 1){
            url = url.replace("[resourceid]", getIntent().getStringExtra("path"));
        }
        // homeworkEvent must run before doEvent, because doEvent sets the shared recordCourseInfo2
        // to null, and homeworkEvent would then find no course and keep the default icon.
        homeworkEvent();
        myVideoView = videoView.getMyVideoView();
        doEvent();
    }

    @Override
    protected void onDestroy() {
        // The saved position belongs to this video only; the next one starts from the beginning.
        OverallSituation.mPositionWhenPaused = -1;
        // Example: with courseInfo.duration 600, the log is sent only if more than 240 whole
        // seconds passed since onStart last set time; the division drops the milliseconds first,
        // so 240.9 s counts as 240.
        if(courseInfo != null && time>0){
            if((System.currentTimeMillis()-time)/1000>(0.4* courseInfo.duration)){
                //上传日志
                Control.getSingleton().lnet.NConnEduAddRecordCourseViewLog(Control.getSingleton().m_handle, getIntent().getLongExtra("courseid", 0L));
            }
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("Rubin", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setFullScreen2();
        } else {
            videoView.setNormalScreen2();
        }

    }

    @Override
    public void onPause() {
        // The position is kept in a static field so it survives stopPlayback and the view rebuild
        // in the next onStart.
        OverallSituation.mPositionWhenPaused = myVideoView
                .getCurrentPosition();
        Log.e("Rubin", "onPause mPositionWhenPaused: "
                + OverallSituation.mPositionWhenPaused);
        myVideoView.stopPlayback();
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e("Rubin", "onResume mPositionWhenPaused: "
                + OverallSituation.mPositionWhenPaused);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setFullScreen2();
        }
        comvv = videoView.getComvv();
        // The URI is set again on every resume because onPause stopped playback; the saved
        // position is applied once, then reset to -1 so later resumes do not seek.
        myVideoView.setVideoURI(Uri.parse(url));
        if (OverallSituation.mPositionWhenPaused >= 0) {
            Log.e("Rubin", "mPositionWhenPaused >= 0");
            myVideoView.seekTo(OverallSituation.mPositionWhenPaused);
            OverallSituation.mPositionWhenPaused = -1;
        }
        videoView.start(url, this, isPlay);
        isPlay = 1;
        OverallSituation.EBD_HANDLE = 1;
        super.onResume();
    }

    public void doEvent() {
        // There is nothing to record when no course info is shared or the activity was opened with
        // a sign other than 0.
        if (Control.getSingleton().lnet.recordCourseInfo2 == null) {
            return;
        }
        if (getIntent().getIntExtra("sign",0) != 0) {
            return;
        }
        courseInfo = Control.getSingleton().lnet.recordCourseInfo2;//是正在播放的观看课程
        // selectExistence returning 0 means the course id is not yet in collection_tb, so each
        // course is added only once.
        if (TopActivity.topActivity.adapter.selectExistence("collection_tb", "courseid", courseInfo.courseid) == 0) {
            TopActivity.topActivity.adapter.addCollection(courseInfo.courseid, courseInfo.title, courseInfo.subject, courseInfo.price, courseInfo.teachername, courseInfo.classname, courseInfo.gradename, courseInfo.duration, courseInfo.video_file_resid, courseInfo.effect_time, courseInfo.introduction);
        }
        // Cleared after use so that a later launch does not pick up this course again.
        Control.getSingleton().lnet.recordCourseInfo2 = null;

    }

    private void homeworkEvent(){
        if (Control.getSingleton().lnet.recordCourseInfo2 != null) {
            // Only courses with questions get an icon and a message. Identity 2 always gets the
            // detail view with status 0; for others, my_status 1 shows the homework icon with
            // status 1, 3 shows the detail icon with status 0, and 2 changes nothing.
            if (Control.getSingleton().lnet.recordCourseInfo2.exist_questios == 1) {
                if(Control.getSingleton().lnet.data_UserCardInfo.identity == 2){
                    write_homework.setImageResource(R.drawable.ico_zyxq);
                    my_status = 0;
                    my_status_string = "查看题目详情!";
                }else{
                    switch (Control.getSingleton().lnet.recordCourseInfo2.my_status){
                        case 1:
                            write_homework.setImageResource(R.drawable.ico_zyx);
                            my_status = 1;
                            my_status_string = "留有课后作业!";
                            break;
                        case 2:
                            break;
                        case 3:
                            write_homework.setImageResource(R.drawable.ico_zyxq);
                            my_status = 0;
                            my_status_string = "查看题目详情!";
                            break;
                    }
                }
            }
        }
        // The listener is attached even when no case set the status; the dialog then gets status 0
        // and a null message.
        write_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverallSituation.deleteDialog = new DeleteDialog(VideoActivity.this, R.style.dialog, my_status_string, 8, my_status);
                OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                OverallSituation.deleteDialog.show();
            }
        });
    }

    @Override
    public void finishEvent() {
        // Identity 2 always leaves directly; for anyone else, a course with questions opens the
        // homework dialog instead of finishing.
        if(Control.getSingleton().lnet.data_UserCardInfo.identity == 2){
            this.finish();
        }else{
            if(courseInfo != null && courseInfo.exist_questios == 1){
                OverallSituation.deleteDialog = new DeleteDialog(this, R.style.dialog, my_status_string, 8, my_status);
                OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                OverallSituation.deleteDialog.show();
            }else {
                this.finish();
            }
        }
    }

    public void viewChangePort(CommonVideoView cv) {
        TextView courseNameView = (TextView) findViewById(R.id.txt_courseNameKey);
        TextView teacherView = (TextView) findViewById(R.id.txt_teacherKey);
    }

    /**
     * 跳转到课后作业页面
     * @param type 传给作业页面的类型
     */
    public void startHomework(int type){
        // Puts the course back into the shared slot that doEvent cleared, and also passes it
        // serialized in the intent; this activity then finishes, so onDestroy runs its view-log
        // check.
        Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
        Intent intent = new Intent(VideoActivity.this, CourseHomeworkActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        bundle.putSerializable("info",courseInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
