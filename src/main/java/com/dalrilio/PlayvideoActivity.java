/*
 * Full-screen player for a course video whose URL comes from a web API template with a resource id
 * from the launching intent. onCreate sets up the view, the URI, a loading dialog and the homework
 * button. Each onStart sets the URI again and starts a watcher thread. The thread waits for
 * buffering and dismisses the dialog. For sign 0 it also takes the course record from the shared
 * Control state, adds it to the collection table and keeps it in courseInfo. The handler closes
 * the screen if buffering stalls, onDestroy logs a view after enough watch time, and startHomework
 * passes courseInfo on to CourseHomeworkActivity.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

public class PlayvideoActivity extends BaseActivity implements
		MediaPlayer.OnErrorListener , MediaPlayer.OnCompletionListener {
	private VideoView mVideoView;
	private Uri mUri;
	/**
	 * Playback position saved in onPause and restored in onResume; -1 means there is nothing to
	 * restore, so the first onResume plays from the start.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy; the
	 * handler, the dialogs and startHomework use it as their Context.
	 */
	public static PlayvideoActivity playvideoActivity;
	private ImageView delete_image;
	private ImageView write_homework;
	/**
	 * Set to 1 when homework is left to do and to 0 for viewing the questions, then passed with
	 * my_status_string to DeleteDialog; if no branch in onCreate sets them, it stays 0 and the
	 * string stays null.
	 */
	private int my_status;
	private String my_status_string;
	private ClsNet.RecordCourseInfo2 courseInfo;
	int p = 1;
	/**
	 * Start of playback in milliseconds, set only for sign 0; onDestroy treats 0 as an untimed
	 * session.
	 */
	long time = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The handler runs on the main thread. The obj check drops a stall message from a
			// watcher that onStop has already cleared or replaced, so only the current watcher can
			// close the screen.
			if (msg.what == 0 && msg.obj == thread) {
				thread.interrupt();
				Toast.makeText(playvideoActivity,
						"网络信号不稳、请稍后重试。", Toast.LENGTH_SHORT).show();
				playvideoActivity.finish();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle icicle) {
		// Without a login the screen is torn down, but super.onCreate is still called because
		// Android requires it before onCreate returns.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			super.onCreate(icicle);
			return;
		}
		// Window features must be requested before setContentView, so these calls come before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		playvideoActivity = this;
		setContentView(R.layout.play_video);
		mVideoView = (VideoView) findViewById(R.id.VideoView1);
		// Now start the video
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setSaveEnabled(true);
		// A RELEASE such as "4.3" splits into "4" and "3" and shows the warning; "4.4" or "5.0" do
		// not.
		String[] array = Build.VERSION.RELEASE.split("\\.");
		if (Integer.parseInt(array[0]) <= 4 && Integer.parseInt(array[1]) <= 3) {
			Toast.makeText(playvideoActivity, "当前系统版本过低，有可能无法正常播放。", Toast.LENGTH_SHORT).show();
		}
		String path = ClientConnImp.getSingleton().NetQueryWebApi("download",
				"getresource");
		// Sign 0 plays by video_file_resid and starts the watch timer, and sign 1 uses the "path"
		// extra; any other value leaves the placeholder in the template.
		int flag = getIntent().getIntExtra("sign", 0);
		switch (flag) {
		case 0:
			path = path.replace("[resourceid]", getIntent().getStringExtra(
					"video_file_resid"));
			time = System.currentTimeMillis();
			break;
		case 1:
			path = path.replace("[resourceid]",
					getIntent().getStringExtra("path"));
			break;
		}
		// The dialog stays up until the watcher thread started in onStart dismisses it.
		LoadProgressDialog.createDialog(PlayvideoActivity.this);
		LoadProgressDialog.customProgressDialog.setCloseable(1);
		mUri = Uri.parse(path);

		delete_image = (ImageView) findViewById(R.id.delete_image);
		delete_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		write_homework = (ImageView) findViewById(R.id.write_homework);
		// Identity 2 always gets the question-details view. Other users get the homework view for
		// my_status 1 and the details view for my_status 3.
		if (Control.getSingleton().lnet.recordCourseInfo2 != null && Control.getSingleton().lnet.recordCourseInfo2.exist_questios == 1) {
			if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
				write_homework.setImageResource(R.drawable.ico_zyxq);
				my_status = 0;
				my_status_string = "查看题目详情!";
			} else {
				switch (Control.getSingleton().lnet.recordCourseInfo2.my_status) {
				case 1:
					write_homework.setImageResource(R.drawable.ico_zyx);
					my_status = 1;
					my_status_string = "留有课后作业!";
					break;
				case 3:
					write_homework.setImageResource(R.drawable.ico_zyxq);
					my_status = 0;
					my_status_string = "查看题目详情!";
					break;
				}
			}
		}
		write_homework.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OverallSituation.deleteDialog = new DeleteDialog(
						playvideoActivity, R.style.dialog, my_status_string, 8,
						my_status);
				OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
				OverallSituation.deleteDialog.show();
			}
		});
		super.onCreate(icicle);
	}
	Thread thread;

	@Override
	public void onStart() {
		// stopPlayback in onPause releases the player, so the URI has to be set again on every
		// start.
		mVideoView.setVideoURI(mUri);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 设置视频播放完成或播放跳转完成时调用的回调函数

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Identity 2 just closes. Other users see the homework dialog only if the
						// watcher stored a course that has questions; otherwise the screen closes.
						if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
							finish();
						} else {
							if (courseInfo != null
									&& courseInfo.exist_questios == 1) {
								OverallSituation.deleteDialog = new DeleteDialog(
										playvideoActivity, R.style.dialog,
										my_status_string, 8, my_status);
								OverallSituation.deleteDialog
										.setCanceledOnTouchOutside(false);
								OverallSituation.deleteDialog.show();
							} else {
								finish();
							}
						}
					}
				});
		// Polls the buffer percentage every 200 ms until it reaches 3. After 99 sleeps, about 19.8
		// s, it posts the stall message and stops waiting, but it still dismisses the dialog and
		// stores the course. If it is interrupted, it returns without doing either.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 0;
				while (mVideoView.getBufferPercentage() < 3) {
					try {
						Thread.sleep(200);
						i++;
						if (i == 99) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = Thread.currentThread();
							handler.sendMessage(msg);
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				// Only sign 0 takes the record. It is added to the collection table when its
				// courseid is not there yet, and the shared field is cleared so the record is used
				// once.
				if (Control.getSingleton().lnet.recordCourseInfo2 != null && getIntent().getIntExtra("sign",0 ) == 0) {
					courseInfo = Control.getSingleton().lnet.recordCourseInfo2;
					if(TopActivity.topActivity.adapter.selectExistence("collection_tb", "courseid", courseInfo.courseid)==0){
						TopActivity.topActivity.adapter.addCollection(
								courseInfo.courseid, courseInfo.title,
								courseInfo.subject, courseInfo.price,
								courseInfo.teachername, courseInfo.classname,
								courseInfo.gradename, courseInfo.duration,
								courseInfo.video_file_resid, courseInfo.effect_time,
								courseInfo.introduction);
					}
					Control.getSingleton().lnet.recordCourseInfo2 = null;
				}
			}
		});
		thread.start();
		super.onStart();
	}
	@Override
	public void onPause() {
		// The position is read before stopPlayback, because releasing the player loses it.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onStop() {
		// onStart starts a new watcher, so the current one is stopped here.
		thread.interrupt();
		thread = null;
		super.onStop();
	}

	@Override
	public void onResume() {
		// Resetting to -1 after the seek stops a later resume without a pause from jumping back.
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		mVideoView.start();
		OverallSituation.EBD_HANDLE = 1;
		super.onResume();
	}

	/**
	 * Returning false reports the error as unhandled, so MediaPlayer goes on to call its
	 * completion listener.
	 */
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
			return false;
	}

	public void onCompletion(MediaPlayer mp) {
		finish();//视频播放完成后自己退出页面
	}
	@Override
	protected void onDestroy() {
		// This needs a timed sign-0 session with a stored course. Elapsed seconds must be above
		// 70% of duration: for a duration of 600, more than 420 s must pass, and that time
		// includes buffering and pauses.
		if (courseInfo != null && time > 0) {
			if ((System.currentTimeMillis()-time)/1000>courseInfo.duration* 0.7) {
				Control.getSingleton().lnet.NConnEduAddRecordCourseViewLog(
						Control.getSingleton().m_handle,
						getIntent().getLongExtra("courseid", 0));
			}
		}
		playvideoActivity = null;
		// Clears the shared record so a later screen does not pick up this course.
		Control.getSingleton().lnet.recordCourseInfo2 = null;
		super.onDestroy();
	}

	public void startHomework(int type) {
		// Puts the course back into the shared slot that the watcher cleared and also sends it in
		// the bundle as "info"; this screen then finishes, so returning from the homework screen
		// skips it.
		Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
		Intent intent = new Intent(playvideoActivity,
				CourseHomeworkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("info", courseInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
