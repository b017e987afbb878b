package com.renlelin.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.ApplyBean;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ScreenService;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.PlayvideoActivity;
import com.dalrilio.TopActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoPreviewActivity;
import com.fenvavio.R;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class Control {

	// 上下文交互申请列表
	public ArrayList<ApplyBean> applyBeans;

	// 好友消息
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> friend_msg_list;
	/**
	 * 好友最近联系人
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> contactsLists;

	// 我的好友
	public ArrayList<Long> userIdLists;

	/**
	 * 我好友的所组群id
	 */
	public ArrayList<Long> friendIdLists;

	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> dataSpeakInfo_list; // 班组消息
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> groupSpeak_list;

	// 用户管理列表（生成班级群空间后，每加入一个班组群生成）
	public ArrayList<ClsNet.TNConnEventData_UserBaseInfo> dataUserBaseInfo_list;
	public ArrayList<ClsNet.EduCourseInfo> EduCourse_list; // 直播课程
	public ArrayList<ClsNet.RecordCourseInfo2> RecordCourse_list; // 录播课程
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> dataSchoolChannelInfo_list;
	public ArrayList<ClsNet.TNConnEventData_SchoolInform> schoolInform_list;
	public ArrayList<Integer> classCounts;
	public ArrayList<Long> group_new_msg;
	public StringBuffer stringBuffer;
	public ArrayList<ClsNet.TNConnEventData_QuestionInfo> questionInfos;
	/**
	 * 班级课程统计
	 */
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> classRecordCourseCounts;
	/**
	 * 老师录播课程统计
	 */
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> teacherRecordCourseCounts;

	// 座位签到
	public ArrayList<ClsNet.TNConnEventData_SeatWorkInfo> data_SeatWorkInfos;

	private static Control instance;

	public MediaPlayer mMediaPlayer = new MediaPlayer();
	private int channelNum = 0;
	public boolean isUserSchoolInfo = false;
	public long m_handle = 0;
	public ClsNet lnet = new ClsNet(m_Handler);
	private Toast logToast;

	public ArrayList<String> classIdsList = new ArrayList<String>();

	public static Control getSingleton() {
		if (null == instance) {
			instance = new Control();
		}
		return instance;
	}

	// 彻底退出返回登录页面
	public void programClear(Activity context) {
		OverallSituation.contextList.clear();
		Intent intent = new Intent(context, LoadingActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	public void newArray() {
		classCounts = new ArrayList<Integer>();
		friend_msg_list = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		contactsLists = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		applyBeans = new ArrayList<ApplyBean>();
		userIdLists = new ArrayList<Long>();
		friendIdLists = new ArrayList<Long>();
		dataSpeakInfo_list = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		groupSpeak_list = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		dataUserBaseInfo_list = new ArrayList<ClsNet.TNConnEventData_UserBaseInfo>();
		EduCourse_list = new ArrayList<ClsNet.EduCourseInfo>();
		RecordCourse_list = new ArrayList<ClsNet.RecordCourseInfo2>();
		dataSchoolChannelInfo_list = new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>();
		schoolInform_list = new ArrayList<ClsNet.TNConnEventData_SchoolInform>();
		stringBuffer = new StringBuffer();
		group_new_msg = new ArrayList<Long>();
		data_SeatWorkInfos = new ArrayList<ClsNet.TNConnEventData_SeatWorkInfo>();
		questionInfos = new ArrayList<ClsNet.TNConnEventData_QuestionInfo>();
		classRecordCourseCounts = new ArrayList<ClsNet.MySchoolClassRecordCourseCount>();
		teacherRecordCourseCounts = new ArrayList<ClsNet.MySchoolClassRecordCourseCount>();
	}

	/**
	 * 添加同意申请人
	 */
	private void addApplyBean(long id, String name, String face, String school) {
		Iterator<ApplyBean> iterator = applyBeans.iterator();
		while (iterator.hasNext()) {
			ApplyBean bean = iterator.next();
			if (bean.getUserid() == id && bean.getSchoolInfo() != null) {
				iterator.remove();
			}
		}
		ApplyBean bean = new ApplyBean();
		bean.setUserid(id);
		bean.setUserName(name);
		bean.setFace(face);
		bean.setSchoolInfo(school);
		applyBeans.add(bean);
	}

	public void getSound() {
		if (OverallSituation.vibrator == 1) {
			TopActivity.topActivity.vibrator();
		}
		if (OverallSituation.voiceflag == 1) {
			OverallSituation.mMediaPlayer.stop();
			OverallSituation.mMediaPlayer.reset();
			OverallSituation.mMediaPlayer = MediaPlayer.create(
					TopActivity.topActivity, R.raw.prompt);

			OverallSituation.mMediaPlayer.start();

		}
	}

	public void splitType(String name) {
		if (name.indexOf("[img:") > -1) {
			String typeName = name.substring(name.indexOf("[img:") + 5,
					name.length());
			String typeName2 = typeName.substring(0, typeName.indexOf("]"));
			String[] splitType = typeName2.split("\\.");
			String ToKenType = splitType[0] + "-thumbnail" + "." + splitType[1];// 缩略图名称
			lnet.NDownloadResourceFile(m_handle, ToKenType,
					OverallSituation.IMAGEPATH + ToKenType, ToKenType);
		}
	}

	public void getInstance(String urlType) {
		Log.e("yang", "why 初始化");
		if (urlType.equals("dev")) {
			lnet.NConnInit(
					"http://www.service.example/urls.php?area=_DEV&version=REMOTE_COURSE",
					"*");
		} else if (urlType.equals("test")) {

			lnet.NConnInit(
					"http://www.service.example/urls.php?area=_TEST&version=REMOTE_COURSE",
					"*");

		} else if (urlType.equals("")) {
			lnet.NConnInit(
			 "http://www.service.example/urls.php?area=SD_RZ;http://www.service-mirror.example:8010/urls.php?area=SD_RZ",
			 "*");

		}
	}

	// 退出
	public void getClose() {
		MarsWrapple.getSingleton();
		MarsWrapple.marsUnit();
		MarsControl.getSingleton().clearData();
		OverallSituation.isInit = true;
		channelNum = 0;
		isUserSchoolInfo = false;
		TopActivity.topActivity.userListSize = 0;
		TopActivity.topActivity.exitFlag = 1;
		OverallSituation.CAIBAOXUBI = 0;
		OverallSituation.ORDERDEL = 0;
		OverallSituation.ORDERTRADE = "";
		OverallSituation.boutiqueActivity.pageview.clear();
		OverallSituation.schoolMainActivity.pageview.clear();
		if (TopActivity.topActivity != null) {
			TopActivity.topActivity.stopService(new Intent(
					TopActivity.topActivity, Service1.class));
			TopActivity.topActivity.stopService(new Intent(
					TopActivity.topActivity, Service2.class));
		}
		OverallSituation.recentlyActivity1.exitClean();

		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		for (Activity oneContext : OverallSituation.contextList) {
			if (OverallSituation.contextList
					.get(OverallSituation.contextList.size() - 1) == oneContext) {
				Intent exitintent = new Intent(oneContext,
						LoadingActivity.class);
				oneContext.startActivity(exitintent);
			}
			oneContext.finish();
		}
	}

	// 判断是否有网络连接
	/**
	 * 检测网络连接是否可用
	 */
	@SuppressWarnings("deprecation")
	public boolean isNetworkAvailable(Context context) {
		Log.e("yang", "why isNetworkAvailable");

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		}
		NetworkInfo[] info = connectivity.getAllNetworkInfo();

		if (info != null && info.length > 0) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}


	public long jid;
	public String jname;
	public int jos;

	// 交互申请

	public void alert(long fromuserid, String usname, int os) {
		CommonUtil.getInstance().PhotoCamera();
		lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "000000000===" + ((PlayvideoActivity.playvideoActivity == null)));

		if (ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity != null) {// 手机当前处于播放视频状态
			OverallSituation.dialogSure = new DialogSure(
					ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity,
					R.style.dialog, "你的好友" + usname + "呼叫您进行通话。", "", 2);

		} else {
			lnet.setDebugLog(OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp(
							"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
									+ "")
							+ "11111111111111111111111===");
			if (TopActivity.topActivity.displayBriefMemory()) { // 内存不够
				OverallSituation.dialogSure = new DialogSure(
						OverallSituation.contextList.get(OverallSituation.contextList
								.size() - 1),
						R.style.dialog, "你的好友" + usname + "呼叫您进行通话。",
						"注：当前内存过低，互动可能不流畅。", 2);
			} else { // 内存正常
				OverallSituation.dialogSure = new DialogSure(
						OverallSituation.contextList.get(OverallSituation.contextList
								.size() - 1),
						R.style.dialog, "你的好友" + usname + "呼叫您进行通话。", "", 2);
			}
		}
		lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
						+ "2222222222222222222===");
		Control.getSingleton().lnet
				.NConnSetMyAppStatus(Control.getSingleton().m_handle, 1);
		OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
		OverallSituation.dialogSure.show();
		lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
						+ "333333333333333333333===");
		OverallSituation.USERID = fromuserid;
		jid = fromuserid;
		jname = usname;
		jos = os;

	}

	/** 显示 Toast，先取消上一条 **/
	public void logAndToast(Context context, String str) {
		if (logToast != null) {
			logToast.cancel();
		}

		logToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);

		logToast.show();
	}

	public void gc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.gc();
			}
		}).start();
	}

	// 互动提示
	public void InteractionPrompt() {
		if (PlayvideoActivity.playvideoActivity != null) {// 手机当前点处于播放视频状态
			PlayvideoActivity.playvideoActivity.finish();
		}
		if (PhotoPreviewActivity.photoPreviewActivity != null) {
			PhotoPreviewActivity.photoPreviewActivity.finish();
		}
		if (OverallSituation.dialogSure != null) {
			OverallSituation.dialogSure.close();
		}
		mMediaPlayer.stop();
		mMediaPlayer.reset();

		if (OverallSituation.vibrator == 1) {
			TopActivity.topActivity.vibrator1();
		}
		if (OverallSituation.voiceflag == 1) { // 又要声音
			mMediaPlayer = MediaPlayer.create(TopActivity.topActivity,
					R.raw.hprompt);
			mMediaPlayer.start();
		}
		TopActivity.topActivity.showNot(lnet.eboardInvition.username);
		// 监听声音播放完毕
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						TopActivity.topActivity.cancel();
						lnet.NConnReplyEboardInvitation(m_handle, jid, 0, false, jos);
						if (DialogSure.dialogSure != null) {
							DialogSure.dialogSure.close();
						}
						OverallSituation.dialogSure = null;
						stringBuffer.append(jname + ",");
						Intent intent = new Intent(TopActivity.topActivity,
								ScreenService.class);
						TopActivity.topActivity.stopService(intent);
					}
				});
		Intent intent = new Intent(TopActivity.topActivity, ScreenService.class);
		TopActivity.topActivity.startService(intent);

		alert(lnet.eboardInvition.fromuserid,
				lnet.eboardInvition.username, lnet.eboardInvition.os);
	}

	/**
	 * 获取班组名称
	 */
	private String getGroupName(Long channel) {
		String classname = "";
		for (int i = 0; i < OverallSituation.friendActivity.grunpLists.size(); i++) {
			ClsNet.TNConnEventData_SchoolChannelInfo cha = OverallSituation.friendActivity.grunpLists
					.get(i);
			System.out.println((cha.channelid) + "-************");
			if (channel.longValue() == (cha.channelid)) {
				classname = cha.classname;
			}
		}
		return classname;
	}
}
