/*
 * A confirmation dialog whose message, button labels and click actions are all chosen by the
 * integer code sige given to a constructor. onCreate inflates the layout and sets the texts for
 * that code. It then attaches listeners to the agree, refuse and third (dialog_t) buttons; each
 * listener calls close() and switches on the same code to drive static activity instances, the
 * Control singleton or new activities. courseid and video_file_resid are set only by the
 * seven-argument constructor and carry the data that the course, attachment and homework codes
 * need.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.renlelin.video.TVShowActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.EvaluationDetailsActivity;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.HomeworkActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.LibrtcActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.AnswerActivity;
import com.fenvavio.R;

import java.io.File;

/***
 * 	我们的对话框
 */
public class DialogSure extends Dialog {
	/**
	 * Points at the most recently constructed dialog; every constructor except the Context-only
	 * one assigns it.
	 */
	public static DialogSure dialogSure;
	public TextView dialog_text;

	private String text = "";
	private String text2;
	/**
	 * Action code read by onCreate and by all three listeners; the Context-only constructor leaves
	 * it at 0, so its agree button calls Control.getClose().
	 */
	public int sige = 0;
	private Context myContext;
	private Button dialog_agree, dialog_refuse, dialog_t;
	private TextView dialog_text2;
	/**
	 * Its meaning depends on the code: the collection id to delete for 11, the course passed to
	 * the player for 10, and, cast to int, the homework position for 13.
	 */
	private long courseid = 0;
	/**
	 * A file name appended to OverallSituation.IMAGEPATH for code 12, a numeric seatwork id parsed
	 * by dialog_t for code 13, and a value passed on to the player for code 10.
	 */
	private String video_file_resid;

	public DialogSure(Context myContext, int theme, String text, String text2, int sige, long courseid, String video_file_resid) {
		super(myContext, theme);
		this.myContext = myContext;
		dialogSure = this;
		this.text = text;
		this.text2 = text2;
		this.sige = sige;
		this.courseid = courseid;
		this.video_file_resid = video_file_resid;
	}

	public DialogSure(Context myContext, int theme, String text, String text2, int sige) {
		super(myContext, theme);
		this.myContext = myContext;
		dialogSure = this;
		this.text = text;
		this.text2 = text2;
		this.sige = sige;
	}

	/**
	 * Leaves text2 null, so it must not be used with code 2, whose onCreate branch calls
	 * text2.equals.
	 */
	public DialogSure(Context myContext, int theme, String text, int sige) {
		super(myContext, theme);
		this.myContext = myContext;
		dialogSure = this;
		this.text = text;
		this.sige = sige;
	}

	/**
	 * Leaves sige at 0, text empty and myContext null, and does not register the instance in
	 * dialogSure.
	 */
	public DialogSure(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		dialog_text2 = (TextView) findViewById(R.id.dialog_text2);
		dialog_agree = (Button) findViewById(R.id.dialog_agree);
		dialog_refuse = (Button) findViewById(R.id.dialog_refuse);
		dialog_t = (Button) findViewById(R.id.dialog_t);

		// Set before the switch so that code 101 can replace it.
		dialog_text.setText(text);
		// Codes with no case here get the default 确定/取消 labels; dialog_t keeps its layout
		// visibility unless code 1 or 13 makes it visible.
		switch (sige) {
			case 1:// 呼叫
				dialog_t.setVisibility(View.VISIBLE);
				dialog_agree.setText("直接通话");
				dialog_t.setText("发送消息");
				dialog_refuse.setText("取消");
				break;
			case 2:
				// An empty text2 hides the second line; text2 must be non-null for this code.
				if (text2.equals("")) {
					dialog_text2.setVisibility(View.GONE);
				} else {
					dialog_text2.setVisibility(View.VISIBLE);
					dialog_text2.setText(text2);
				}
				break;
			case 30://重置密码
			// Codes 30 and 9 share this branch and show text2 as a second line.
			case 9:
				dialog_text2.setVisibility(View.VISIBLE);
				dialog_text2.setText(text2);


				dialog_agree.setText("确定");
				dialog_refuse.setText("取消");
				break;
			case 4:// 当前用户多次登录
			case 5:
			case 22:
			case 23:
				// INVISIBLE rather than GONE keeps the agree button's space, leaving only the
				// refuse button, relabelled 确定, to tap.
				dialog_agree.setVisibility(View.INVISIBLE);
				dialog_refuse.setText("确定");
				break;
			case 41:
			case 31:
				dialog_agree.setVisibility(View.INVISIBLE);
				dialog_refuse.setText("确定");
				break;
			case 14:
			case 15:
				dialog_agree.setVisibility(View.INVISIBLE);
				dialog_refuse.setText("确定");
				break;

			case 8:// 网络断开，提示
				dialog_text2.setVisibility(View.VISIBLE);
				dialog_text2.setText(text2);
				dialog_agree.setText("确定");
				dialog_refuse.setText("取消");
				break;
			case 10:// 有课程录制， 进入课堂
				dialog_agree.setText("进入课堂");
				dialog_refuse.setText("取消");
				break;
			case 101://切换角色
				// Overrides the constructor text; agree then picks the 教研员 role and refuse the 教师
				// role, both handled as code 101 in the listeners.
				dialog_text.setText("请选择切换的身份");
				dialog_agree.setText("教研员");
				dialog_refuse.setText("教师");
				break;
			case 13://作业提交和检测成绩
				dialog_t.setVisibility(View.VISIBLE);
				// Identity 2 gets the 题目解答 label instead of 我的答卷; the agree action is the same
				// either way.
				if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
					dialog_agree.setText("题目解答");
					dialog_t.setText("检测结果");
				} else {
					dialog_agree.setText("我的答卷");
					dialog_t.setText("检测结果");
				}
				dialog_refuse.setText("取消");
				break;
			default:
				dialog_agree.setText("确定");
				dialog_refuse.setText("取消");
				break;
		}

		dialog_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing first means every code, including those with no case below such as 1, 4
				// or 8, dismisses the dialog.
				close();
				switch (sige) {

					case 0:
						Control.getSingleton().getClose();// 关闭
						break;

					case 2:// 接受电子白板邀请
						TopActivity.topActivity.cancel();
						// stop() then reset() returns the shared media player to its idle state
						// before the open player screens are finished.
						Control.getSingleton().mMediaPlayer.stop();
						Control.getSingleton().mMediaPlayer.reset();
						if (ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity != null) {
							ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity.finish();
						}

						if (DirectSeedingDetailsActivity.directSeedingDetailsActivity != null) {
							DirectSeedingDetailsActivity.directSeedingDetailsActivity.finish();
						}
						if (TVShowActivity.tVShowActivity != null) {
							TVShowActivity.tVShowActivity.finish();
						}
						// The true argument accepts the invitation; the refuse listener sends
						// false with the same handle, jid and jos.
						Control.getSingleton().lnet.NConnReplyEboardInvitation(Control.getSingleton().m_handle,
								Control.getSingleton().jid, 0, true, Control.getSingleton().jos);
						break;

					case 3:// 通话关闭
						// isVideo selects which call screen is open and must be finished.
						if (OverallSituation.isVideo) {
							LibrtcActivity.librtcActivity.finish();
						} else {
							InteractionActivity.interactionActivity.finish();
						}
						break;


					// Same shutdown sequence as the refuse button's code 5: update the adapter
					// flag, cancel notification 0, stop the wake-up job on API 21 and above, then
					// call getClose().
					case 42:// 强制退出
						TopActivity.topActivity.adapter.updateFlag();
						TopActivity.topActivity.notificationManager.cancel(0);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							JobWakeUpService.stopJob();
						}
						Control.getSingleton().getClose();
						break;
					case 6:
						InteractionActivity.interactionActivity.phone();
						break;
					case 7:// 读取相册
						InteractionActivity.interactionActivity.handleBitmap();
						break;
					case 9:
						System.out.println("***********充值************");
						System.out.println("**********观看*************");
						break;
					case 10: // 录制课程
						recordCourse();
						break;
					case 11:
						// A return value of 1 from deleteCollection counts as success; any other
						// value shows the failure toast and leaves the course list untouched.
						if (TopActivity.topActivity.adapter.deleteCollection(courseid) == 1) {
							Toast.makeText(TopActivity.topActivity, "删除成功!", Toast.LENGTH_SHORT).show();
							OverallSituation.realestateActivity.deleteCourse();
						} else {
							Toast.makeText(TopActivity.topActivity, "删除失败!", Toast.LENGTH_SHORT).show();
						}
						break;
					case 12:// 查看附件
						File filepath = new File(OverallSituation.IMAGEPATH + video_file_resid);
						Intent it = new Intent();
						it.setAction(Intent.ACTION_VIEW);
						// An empty type from getFileType means no viewer type is known, so no
						// activity is started.
						String type = BitmapUtil.getInstance().getFileType(video_file_resid);
						if (!type.equals("")) {
							it.setDataAndType(Uri.fromFile(filepath), type);
							myContext.startActivity(it);
						} else {
							Toast.makeText(myContext, "不支持该格式。", Toast.LENGTH_SHORT).show();
						}
						break;
					case 13:
						Intent intent = new Intent(myContext, HomeworkActivity.class);
						intent.putExtra("state", 0);
						// courseid is narrowed to int for the position extra and sent with state
						// 0.
						intent.putExtra("position", (int) courseid);
						myContext.startActivity(intent);
						break;
					case 20:
						Intent intent1 = new Intent(TopActivity.topActivity, SettingSchoolNewActivity.class);
						TopActivity.topActivity.startActivity(intent1);
						break;
					case 21:
						// The submit target depends on which activity created the dialog.
						if (myContext instanceof HomeworkActivity) {
							((HomeworkActivity) myContext).submitAnswers();
						} else {
							ChurchWorkWebActivity.churchWorkWebActivity.getAnswers();
						}
						break;
					case 30:
						FriendInfoActivity.friendInfoActivity.resetPassword();
						break;
					case 40:
						EvaluationDetailsActivity.detailsActivity.updataFile();
						break;
					case 100:
						AnswerActivity.answerActivity.setFinish();
						break;
					case 101:
						OverallSituation.CurrentShowType = OverallSituation.showTypeJiaoyanyuan;
						SettingInformationNewActivity.settingInformationNewActivity.setIdentity("教研员");
						break;
				}
			}
		});
		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				// Only the codes listed here act beyond closing; for example, code 1's 取消 just
				// dismisses.
				switch (sige) {
					case 2:// 拒绝电子白板邀请
						TopActivity.topActivity.cancel();
						Intent scrService = new Intent(TopActivity.topActivity, ScreenService.class);
						TopActivity.topActivity.stopService(scrService);
						// The app status is set to 0 and the invitation is answered with false
						// before the media player is stopped.
						Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
						Control.getSingleton().lnet.NConnReplyEboardInvitation(Control.getSingleton().m_handle,
								Control.getSingleton().jid, 0, false, Control.getSingleton().jos);
						Control.getSingleton().mMediaPlayer.stop();
						Control.getSingleton().mMediaPlayer.reset();
						break;
					case 5:
						TopActivity.topActivity.adapter.updateFlag();
						TopActivity.topActivity.notificationManager.cancel(0);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							JobWakeUpService.stopJob();
						}
						Control.getSingleton().getClose();
						break;
					case 8:
						Message msg = new Message();
						msg.what = Control.getSingleton().autoLogin;
						break;
					case 15:
						LoadingActivity.activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(1);
						break;
					case 23:
						if (CameraActivity.cameraActivity != null) {
							CameraActivity.cameraActivity.finish();
						}
						break;
					case 101: //切换角色
						// Kindergarten-section schools get the kindergarten show type; every other
						// section gets the middle/primary one.
						if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSchoolSection() == OverallSituation.section_youeryuan) {
							OverallSituation.CurrentShowType = OverallSituation.showTypeYoueryuan;
						} else {
							OverallSituation.CurrentShowType = OverallSituation.showTypeMiddlePrimarySchool;
						}
						SettingInformationNewActivity.settingInformationNewActivity.setIdentity("教师");
						break;
				}
			}
		});

		dialog_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only code 13 acts here, opening InterspaceActivity with sign 5; video_file_resid
				// must parse as an int, or parseInt throws before close() runs.
				if (sige == 13) {
					Intent intent = new Intent(myContext, InterspaceActivity.class);
					intent.putExtra("sign", 5);
					intent.putExtra("seatworkid", Integer.parseInt(video_file_resid)); // 检测结果
					myContext.startActivity(intent);
				}
				close();
			}
		});
	}


	/**
	 * Dismisses the dialog, clears the app-wide OverallSituation.dialogSure reference, then calls
	 * Control.gc().
	 */
	public void close() {
		dismiss();
		OverallSituation.dialogSure = null;
		Control.getSingleton().gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/*** 录制 课程 */
	public void recordCourse() {
		// A pending courseInfo is marked viewable and released before the player is launched.
		if (OverallSituation.realestateActivity.courseInfo != null) {
			OverallSituation.realestateActivity.courseInfo.can_view = true;
			OverallSituation.realestateActivity.courseInfo = null;
		}
		// Launched from TopActivity rather than myContext, with sign 0 and the course id and file
		// id given to the constructor.
		Intent intent = new Intent(TopActivity.topActivity, ClassLessonExoMediaPlayerActivity.class);
		intent.putExtra("sign", 0);
		intent.putExtra("courseid", courseid);
		intent.putExtra("video_file_resid", video_file_resid);
		TopActivity.topActivity.startActivity(intent);
	}
}
