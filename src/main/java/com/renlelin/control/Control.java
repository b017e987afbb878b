/*
 * Turns the binary events delivered by a ClsNet connection into app state and screen updates,
 * acting as one shared controller reached through getSingleton. ClsNet posts each event to
 * m_Handler as a Message with what 900 and the event code in arg1. The handler parses the 32-byte
 * header into lnet.msgdata, reads an optional text body of msglen bytes right after it and then
 * itemcount fixed-size records, and stores the results in this class's public lists, in lnet's
 * fields or in static activity references. Many branches answer by sending further requests
 * through lnet with m_handle, so one event often leads to the next. newArray has to run before
 * events arrive: most branches clear or append to lists that start out null, and the
 * NullPointerException that follows is swallowed by the branch's catch.
 */
package com.renlelin.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.bean.ApplyBean;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.bean.SchoolModel;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PhoneService;
import com.renlelin.util.ScreenService;
import com.dalrilio.AddFriendlAddActivity;
import com.dalrilio.AddFriendlMessageActivity;
import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.ClassroomTask_3Activity;
import com.dalrilio.CourseHomeworkActivity;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.GroupMembersActivity;
import com.dalrilio.HomeworkActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.NoticeActivity;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.NoticeFileActivity;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.NoticeListActivity_2;
import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.PhoneRegisterActivity;
import com.dalrilio.SendNoticeActivity_3;
import com.dalrilio.SettingActivity;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.AnswerErrorCampActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LevelListActivity;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.learning.bean.LevelListPojo;
import com.dalrilio.official.SystemNotificationActivity;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.fenvavio.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.dalrilio.PlayvideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoPreviewActivity;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class Control {

	/**
	 * Class ids appended by event 2020 after splitting its comma-separated body, one string per
	 * field. Nothing in this class clears it, so repeated 2020 events add the same ids again.
	 */
	public ArrayList<String> classIdsList = new ArrayList<String>();
	/**
	 * Created on the first call to getSingleton and then returned by every later call.
	 */
	private static Control instance;
	/**
	 * Course list rebuilt by event 2300, which clears it before appending the parsed 1912-byte
	 * records.
	 */
	public ArrayList<ClsNet.EduCourseInfo> EduCourse_list;
	/**
	 * Filled by events 2100 and 2114, which append parsed 3208-byte records without clearing the
	 * list first.
	 */
	public ArrayList<ClsNet.RecordCourseInfo2> RecordCourse_list;// 点播课列表
	/**
	 * Pending applications. Events 9114, 9208 and 9215 remove entries by the user id in target,
	 * and addApplyBean replaces an entry for the same user that carries school info.
	 */
	public ArrayList<ApplyBean> applyBeans;
	// 自动登录
	public int autoLogin;
	/**
	 * Class ids of the user's own classes, rebuilt by event 200 from the school info. Event 2021
	 * keeps only activity counts whose class id is in this list.
	 */
	public ArrayList<Integer> classCounts;
	/**
	 * Record-course counts for classes not named in the card info's classes field; rebuilt
	 * together with teacherRecordCourseCounts by event 2109.
	 */
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> classRecordCourseCounts; // 班级点播课的班级信息
	/**
	 * Rebuilt by event 103 from 3504-byte speak records.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> contactsLists;
	/**
	 * Rebuilt by event 106 from 216-byte channel records.
	 */
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> dataSchoolChannelInfo_list;
	/**
	 * Offline single-chat messages sent by other users, rebuilt by event 301.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> dataSpeakInfo_list;
	/**
	 * Search results appended by event 1200; that branch does not clear it first.
	 */
	public ArrayList<ClsNet.TNConnEventData_UserBaseInfo> dataUserBaseInfo_list;
	/**
	 * Seat work records appended by event 2010.
	 */
	public ArrayList<ClsNet.TNConnEventData_SeatWorkInfo> data_SeatWorkInfos;
	/**
	 * Friend user ids: rebuilt by event 101, extended without duplicates by 1208 and 9109, and
	 * trimmed by 9210 and 9214.
	 */
	public ArrayList<Long> friendIdLists;// 我的好友ID
	/**
	 * Friend message history rebuilt by event 1106.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> friend_msg_list;
	/**
	 * Group speak history rebuilt by event 1008.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> groupSpeak_list;
	public ArrayList<Long> group_new_msg;
	// 互动邀请的信息
	public long jid;
	public String jname;
	public int jos;
	/**
	 * Last toast shown by logAndToast, kept so the next call can cancel it before showing a new
	 * one.
	 */
	private Toast logToast;
	/**
	 * Member list of the latest channel answered by event 107; each such event replaces it with a
	 * new list.
	 */
	public ArrayList<ClsNet.TNConnEventData_MyFriendInfo> myFriendInfos_list;
	/**
	 * Version text from event 7. It is also part of the installer file names used by event 4004,
	 * so it has to stay the same between the version check and the download result.
	 */
	public String newVersion;
	/**
	 * Question list rebuilt by event 2012 from 348-byte records.
	 */
	public ArrayList<ClsNet.TNConnEventData_QuestionInfo> questionInfos; // 练习题
	/**
	 * School notices appended by event 2005; event 9111 clears it before asking for the list
	 * again.
	 */
	public ArrayList<ClsNet.TNConnEventData_SchoolInform> schoolInform_list;
	// 未接受的互动邀请者名字
	public StringBuffer stringBuffer;
	/**
	 * Record-course counts for classes that appear in the card info's comma-separated classes
	 * field.
	 */
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> teacherRecordCourseCounts; // 老师教学的班级点播课的班级信息
	/**
	 * Ids of class group members. Events 107 and 9205 add ids only when absent; 106 clears it,
	 * 9205 and 9210 remove single ids, and 9206 clears it when a student is removed from the
	 * class.
	 */
	public ArrayList<Long> userIdLists;// 班级群成员ID
	/**
	 * Player for the invitation ring. InteractionPrompt stops, resets and may replace it, and
	 * event 5015 stops it when the caller cancels. getSound uses OverallSituation.mMediaPlayer,
	 * not this one.
	 */
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Counts event-107 answers. When it reaches TopActivity's userListSize both are reset to 0 and
	 * the friend list adapter is refreshed once; getClose also resets it.
	 */
	private int channelNum = 0;
	/**
	 * Set by event 200 when school info arrives, turned false again if that branch throws, and set
	 * by the reconnect branch; getClose resets it.
	 */
	public boolean isUserSchoolInfo = false;
	/**
	 * Connection handle passed to every lnet request; nothing in this class assigns it, so it
	 * stays 0 unless set from outside.
	 */
	public long m_handle = 0L;
	/**
	 * Suffix read from the edition string resource in event 7 and inserted into the installer file
	 * names in events 7 and 4004; empty until event 7 has run.
	 */
	String edition = "";
	/**
	 * True while an installer download is running. Event 7 sets it together with MarsControl's
	 * flag and event 4004 clears both; event 4000 uses it to send progress to the installer dialog
	 * instead of the upload screens.
	 */
	public boolean downloadApk = false;

	/**
	 * Returns true only when IMAGEPATH + name resolves, after canonicalisation, to a path inside
	 * IMAGEPATH. getCanonicalPath resolves '..' segments, so a name such as '../x.png' lands in
	 * the parent directory and is rejected. Null or empty names and any IOException give false.
	 * Received message content is checked with it before lnet is asked to download that name into
	 * IMAGEPATH.
	 */
	private boolean isUnderImagePath(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		try {
			String base = new File(OverallSituation.IMAGEPATH).getCanonicalPath();
			String target = new File(OverallSituation.IMAGEPATH + name).getCanonicalPath();
			// The base gets a trailing separator before the prefix test, so a sibling directory
			// whose name merely starts with the base name, such as base 'img' against
			// 'img2/a.png', does not count as inside.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this Control, so every
	 * network event is handled on that thread. It is declared before lnet because lnet is
	 * constructed with it and would otherwise receive null.
	 */
	public Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message is logged with its event code before dispatch.
			lnet.setDebugLog(
					OverallSituation.LOG,
					CommonUtil
							.getInstance()
							.getStringTimestamp("yyyy-MM-dd HH:mm:ss",
									"" + System.currentTimeMillis())
							+ "m_Handler======" + msg.arg1);
			// Only what 900 carries network events; arg1 then picks the event branch.
			switch (msg.what) {
			case 900:
				switch (msg.arg1) {

				// 登录
				case 2:
					// Login result. Result 1 stores the user id from the parsed login record;
					// results 1, 2, 3 and 11 are forwarded to LoginActivity as message what 1, 2,
					// 3 and 11, and any other result as 4. When autoLogin is 1 nothing is sent,
					// and results 2, 3 and unknown codes reset autoLogin to 0.
					try {
						Message msgLoginActivity = new Message();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {
							case 1:
								// The login record supplies the user id, name, face and session
								// key that later branches read from lnet.data_LoginRenlelin.
								lnet.ParseTNConnEventDataLoginRenlelin((byte[]) msg.obj);
								lnet.userid = lnet.data_LoginRenlelin.userid;
								if (autoLogin != 1) {
									msgLoginActivity.what = 1;
									LoginActivity.loginActivity.handler
											.sendMessage(msgLoginActivity);
								} else {
									msgLoginActivity.what = 1;
								}
								break;
							case 2:
								if (autoLogin != 1) {
									msgLoginActivity.what = 2;
									LoginActivity.loginActivity.handler
											.sendMessage(msgLoginActivity);
								} else {
									msgLoginActivity.what = 0;
									autoLogin = 0;
								}
								break;
							case 3:
								if (autoLogin != 1) {
									msgLoginActivity.what = 3;
									LoginActivity.loginActivity.handler
											.sendMessage(msgLoginActivity);
								} else {
									msgLoginActivity.what = 0;
									autoLogin = 0;
								}
								break;
							case 11:
								if (autoLogin != 1) {
									msgLoginActivity.what = 11;
									LoginActivity.loginActivity.handler
											.sendMessage(msgLoginActivity);
								} else {
									msgLoginActivity.what = 3;
								}
								break;
							default:
								if (autoLogin != 1) {
									msgLoginActivity.what = 4;
									LoginActivity.loginActivity.handler
											.sendMessage(msgLoginActivity);
								} else {
									msgLoginActivity.what = 0;
									autoLogin = 0;
								}
								break;
						}
					} catch (Exception e) {
					}
					break;
				// 断线重连
				case 4:
					// Reconnect result. On result 1 the profile from the login record is sent to
					// the board connection, the main_layout overlay is hidden and the connection
					// is marked ready; any other result shows main_layout again.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												"" + System.currentTimeMillis())
										+ "m_Handler======断线重连结果。"
										+ lnet.msgdata.result);
						lnet.ParseTNConnEventDataLoginRenlelin((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							boolean r = OverallSituation.voeActivity.m_ebd.EConnSetMyInfo(
									OverallSituation.EBD_HANDLE,
									lnet.data_LoginRenlelin.username,
									lnet.data_LoginRenlelin.face,
									lnet.data_LoginRenlelin.defaultface,
									lnet.data_LoginRenlelin.sessionkey);
							lnet.setDebugLog(
									OverallSituation.LOG,
									CommonUtil
											.getInstance()
											.getStringTimestamp(
													"yyyy-MM-dd HH:mm:ss",
													"" + System
															.currentTimeMillis())
											+ "m_Handler======EConnSetMyInfo。==="
											+ r);
							TopActivity.topActivity.main_layout
									.setVisibility(View.GONE);
							lnet.NConnSetReady(Control.getSingleton().m_handle);
							Log.e("ctrl","00000000000000***");
							// If any group in grunpUserMaps has an empty member list, the layout
							// is rebuilt once and the scan stops; with no groups at all only
							// isUserSchoolInfo is set.
							if (TopActivity.topActivity.grunpUserMaps.size() != 0)
							{
								Log.e("ctrl","222222222222222222222***");
								for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
										.size(); i++) {
									int size = TopActivity.topActivity.grunpUserMaps
											.get(TopActivity.topActivity.groupMaps
													.get(i)).size();
									Log.e("ctrl","333333333333333333***"+size);
									if (size == 0) {
										Log.e("ctrl","444444444444444444444***");
										TopActivity.topActivity.updataRealestateLayout();
										isUserSchoolInfo = true;
										break;
									}
								}
							} else {
								Log.e("ctrl","1111111111111111***");
								isUserSchoolInfo = true;
							}
							if (!isUserSchoolInfo){
								Log.e("ctrl","55555555555555555555***");
								Log.e("ctrl",isUserSchoolInfo+"***");
							}
						} else {
							TopActivity.topActivity.main_layout
									.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
					break;
				// 断线
				case 5:
					// Disconnect: dismisses any loading dialog and shows main_layout; if an
					// interaction screen is open it is closed and a non-cancellable dialog of type
					// 22 tells the user.
					lnet.setDebugLog(
							OverallSituation.LOG,
							CommonUtil
									.getInstance()
									.getStringTimestamp("yyyy-MM-dd HH:mm:ss",
											"" + System.currentTimeMillis())
									+ "m_Handler======" + "断线");
					if (LoadProgressDialog.customProgressDialog != null) {
						LoadProgressDialog.customProgressDialog.dismiss();
					}
					if (TopActivity.topActivity != null) {
						TopActivity.topActivity.main_layout
								.setVisibility(View.VISIBLE);
					}
					if (InteractionActivity.interactionActivity != null) {
						InteractionActivity.interactionActivity.finish();
						OverallSituation.dialogSure = new DialogSure(
								TopActivity.topActivity, R.style.dialog,
								"同步互动已断开。", 22);
						OverallSituation.dialogSure
								.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
					}
					break;
				// 在其他地方登录
				case 6:
					// Signed in elsewhere. The text body is copied, but only target 2 continues.
					// An open interaction is torn down first (drawing sign, screen service, board
					// room, app status 0, board handle), then the wake-up job is stopped and a
					// type-5 dialog opens on the most recently added activity in contextList.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						if (lnet.msgdata.target != 2L) {
							// This break leaves the arg1 switch, skipping everything after it in
							// the branch.
							break;
						}
						if (InteractionActivity.interactionActivity != null) {
							Draw_Picture.sign = -1;
							Intent intent = new Intent(TopActivity.topActivity, ScreenService.class);
							TopActivity.topActivity.stopService(intent);
							OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
							getSingleton().lnet.NConnSetMyAppStatus(getSingleton().m_handle, 0);
							OverallSituation.EBD_HANDLE = 0L;
							OverallSituation.BOOLBER = false;
						}
						if (LoadProgressDialog.customProgressDialog != null) {
							LoadProgressDialog.customProgressDialog.dismiss();
						}
						// JobWakeUpService is stopped only on API level 21 and above, matching the
						// SDK check.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							JobWakeUpService.stopJob();
						}
						OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size()-1), R.style.dialog, "该用户在其他地方登录。", 5);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
					} catch (Exception e) {
					}
					break;
				// 版本检查
				case 7:
					// Version check. It runs only while OverallSituation.loadTimeLength is true:
					// it cancels the loading timer, takes the text body as the new version and,
					// when a network is connected, compares it with the installed version name
					// part by part.
					edition = OverallSituation.isACTIVITY.getResources().getString(R.string.edition);
					if(OverallSituation.loadTimeLength){
						if(LoadingActivity.activity != null)
						LoadingActivity.activity.mTimer.cancel();
						try {
							lnet.ParseMSGDATA((byte[]) msg.obj);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						byte[] b2 = new byte[lnet.msgdata.msglen];
						byte[] b3 = (byte[]) msg.obj;
						for (int k = 0; k < b2.length; k++) {
							b2[k] = b3[k + 32];
						}
						newVersion = new String(b2);
						if(!isNetworkAvailable(OverallSituation.isACTIVITY)){
							Toast.makeText(OverallSituation.isACTIVITY, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
						}else{
							String[] test_new = new String(b2).split("\\.");
							String name2 = CommonUtil.getInstance().getVerName(OverallSituation.isACTIVITY);
							String[] test_current = name2.split("\\.");
							// The update path is skipped only when each of the first three
							// dot-separated parts of the new version is less than or equal to the
							// installed one. For example, new 1.3.0 against installed 1.2.5 fails
							// on 3 <= 2 and goes to the else branch. Missing or non-numeric parts
							// throw out of handleMessage, since this branch has no catch.
							if(Integer.parseInt(test_new[0]) <= Integer.parseInt(test_current[0])
									&&Integer.parseInt(test_new[1]) <= Integer.parseInt(test_current[1])
									&&Integer.parseInt(test_new[2]) <= Integer.parseInt(test_current[2])){
							}else{
								// If the installer for this version and edition is already on disk
								// it is installed at once. Otherwise both download flags are set
								// and the prompt dialog gets a download URL whose [resourceid]
								// placeholder is the file name without the edition part.
								File file = new File(OverallSituation.PhotoPATH+"fenvavio"+ newVersion+edition+".apk");
								if (!file.exists()) {
									downloadApk = MarsControl.getSingleton().downloadApk = true;
									BoutiquePromptDialog.testDlg(OverallSituation.isACTIVITY, newVersion, name2, ClientConnImp.getSingleton()
											.NetQueryWebApi("download", "getresource").replace("[resourceid]", "fenvavio" + newVersion + ".apk"), 0);
								}else{
									CommonUtil.getInstance().installProgram("fenvavio" +  newVersion+edition+".apk");
								}
							}
						}
					}
					break;
				case 9:
					// Init result: result 1 sets OverallSituation.isInit.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							OverallSituation.isInit = true;
						}
					} catch (Exception e) {
					}
					break;
				// 好友列表
				case 101:
					// Friend list. friendIdLists is rebuilt from 384-byte records that follow the
					// text body. Record i starts at 32 + msglen + i * 384, so with msglen 10 the
					// third record (i = 2) starts at byte 810.
					try {
						friendIdLists.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[384];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							ClsNet.TNConnEventData_MyFriendInfo friendInfo = lnet.ParseTNConnEventDataMyFriendInfo(b);
							friendIdLists.add(friendInfo.userid);
							CommonUtil.getInstance().getDowningFace(
									friendInfo.face,
									friendInfo.userid);
							// The user's own face is requested together with the first friend;
							// with zero friends it is not requested here.
							if (i == 0) {
								CommonUtil.getInstance().getDowningFace(
										lnet.data_UserBaseInfo.face,
										lnet.data_UserBaseInfo.userid);
							}
							// Online friends (status 1) go to the front of their group list and
							// others to the end. A friendgroup with no list in grunpUserMaps falls
							// back to group '1'.
							if (friendInfo.onlinestatus != 1) {
								if (TopActivity.topActivity.grunpUserMaps
										.get("" + friendInfo.friendgroup) != null) {
									TopActivity.topActivity.grunpUserMaps.get(
											"" + friendInfo.friendgroup)
											.add(friendInfo);
								} else {
									TopActivity.topActivity.grunpUserMaps
											.get("1").add(friendInfo);
								}
							} else {
								if (TopActivity.topActivity.grunpUserMaps.get("" + friendInfo.friendgroup) != null) {
									TopActivity.topActivity.grunpUserMaps.get(
											"" + friendInfo.friendgroup)
											.add(0, friendInfo);
								} else {
									TopActivity.topActivity.grunpUserMaps.get("1")
											.add(0, friendInfo);
								}
							}
						}
						// The user's own entry is built from base info and put at index 0 of group
						// '1'. Events 1208 and 9109 insert new friends at index 1, right behind
						// it.
						ClsNet.TNConnEventData_MyFriendInfo myInfo = new ClsNet.TNConnEventData_MyFriendInfo();
						myInfo.userid = lnet.data_UserBaseInfo.userid;
						myInfo.usertype = lnet.data_UserBaseInfo.usertype;
						myInfo.identity = lnet.data_UserBaseInfo.identity;
						myInfo.username = lnet.data_UserBaseInfo.username;
						myInfo.face = lnet.data_UserBaseInfo.face;
						myInfo.defaultface = lnet.data_UserBaseInfo.defaultface;
						myInfo.onlinestatus = lnet.data_UserBaseInfo.onlinestatus;
						myInfo.sex = lnet.data_UserBaseInfo.sex;
						myInfo.birthday = lnet.data_UserBaseInfo.birthday;
						myInfo.city = lnet.data_UserBaseInfo.city;
						myInfo.mood = lnet.data_UserBaseInfo.mood;
						myInfo.os = 1;
						TopActivity.topActivity.grunpUserMaps.get("1").add(0,
								myInfo);
						OverallSituation.friendActivity.toUpdate(2);
					} catch (Exception e) {
					}
					break;
				case 102:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[248];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
						}
					} catch (Exception e) {
					}
					break;
				case 103:
					try {
						// Recent contacts: both contactsLists and the recent screen's list are
						// cleared before the 3504-byte speak records are parsed into
						// contactsLists.
						contactsLists.clear();
						OverallSituation.recentlyActivity.recentlyList.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.dataSpeakInfo = lnet
									.ParseTNConnEventDataSpeakInfo(b);
							contactsLists.add(lnet.dataSpeakInfo);
						}
					} catch (Exception e) {
					}
					break;
				// 获得我的班级群列表
				case 106:
					try {
						// A teacher with a school but no taught classes gets the layout rebuilt
						// before the channel list is parsed.
						if (lnet.connData_UserSchoolInfo != null
								&& lnet.connData_UserSchoolInfo.schoolid != 0
								&& lnet.connData_UserSchoolInfo.be_teacher == 1
								&& lnet.connData_UserSchoolInfo.teach_class_count == 0) {
							TopActivity.topActivity.updataRealestateLayout();
						}

						// Channel list and member ids are cleared up front, so a failure part-way
						// leaves only the channels parsed so far.
						dataSchoolChannelInfo_list.clear();
						userIdLists.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[216];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							dataSchoolChannelInfo_list
									.add(lnet.parseTNConnEventData_SchoolChannelInfo(b));
							Log.e("ctrl","schoolname :"+
									dataSchoolChannelInfo_list.get(i).schoolname);
						}
					} catch (Exception e) {
						Log.e("ctrl","获得了我的班级群列表128　error :"+e.getMessage());
					}
					break;
				// 获取群聊成员
				case 107:
					try {
						// channelNum counts every members answer, including ones that later fail,
						// and is compared with userListSize below to refresh the adapter once per
						// round.
						channelNum++;
						int haveOnline = 0;
						ArrayList<ClsNet.TNConnEventData_MyFriendInfo> failures = new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();
						myFriendInfos_list = new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte[] buf1 = (byte[])msg.obj;
						byte[] buf2 = new byte[384];
						byte[] bufMsg = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < bufMsg.length; i++) {
							bufMsg[i] = buf1[i + 32];
						}

						// The text body is a comma-separated list whose first four fields are read
						// below as group[0] to group[3].
						String msgL = lnet.byte2String(bufMsg);
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {

							for (int j = 0; j < buf2.length; j++) {
								buf2[j] = buf1[i * buf2.length
										+ 32 + lnet.msgdata.msglen + j];
							}
							lnet.friendInfos = lnet.ParseTNConnEventDataMyFriendInfo(buf2);
							CommonUtil.getInstance().getDowningFace(lnet.friendInfos.face, lnet.friendInfos.userid);
							// Identity 1 members go straight into myFriendInfos_list, online ones
							// first with haveOnline counting them; identity 2 members are
							// collected in failures, online ones first. Members of any other
							// identity only reach userIdLists.
							switch (lnet.friendInfos.identity) {
								case 1:
									if (lnet.friendInfos.onlinestatus == 1) {
										haveOnline++;
										myFriendInfos_list.add(0, lnet.friendInfos);
									} else {
										myFriendInfos_list.add(lnet.friendInfos);
									}
									break;
								case 2:
									if (lnet.friendInfos.onlinestatus != 1) {

										failures.add(lnet.friendInfos);
									} else {

										failures.add(0, lnet.friendInfos);
									}
									break;
							}
							if (!userIdLists.contains(lnet.friendInfos.userid)) {
								userIdLists.add(lnet.friendInfos.userid);
							}
						}
						// When group[0] is '1', failures are merged in: online ones at index i and
						// offline ones at i + haveOnline. Example: [S1 on, S2 on, S3 off] with
						// haveOnline 2 and failures [T1 on, T2 off] gives [T1, S1, S2, T2, S3].
						// Any other group[0] replaces the list with failures alone, dropping
						// identity-1 members.
						String  group[] = null;
						 group = msgL.split(",");
						/* 显示在线人数 */
						if (group[0].equals("1")) {

						      for(int i = 0;i<failures.size();i++){
						    	  if (failures.get(i).onlinestatus != 1) {
						    		  myFriendInfos_list.add(i + haveOnline, failures.get(i));
								}else{
									myFriendInfos_list.add(i ,failures.get(i));
								}
						      }
						   
						} else {
							myFriendInfos_list = failures;
						}

						if (TopActivity.topActivity.handler.schiilMap.get(group[1]) != null) {
							String chName = TopActivity.topActivity.handler.schiilMap.get(group[1]);
							String str = group[0]+","+chName+","+group[2]+","+group[3];
						}
						
						// With the group members screen open, only its check marks are updated;
						// otherwise the user's own entry is put first in the list.
						if ( GroupMembersActivity.groupMembersActivity != null) {
							GroupMembersActivity.groupMembersActivity.setChecks();
						}else {
							
							ClsNet.TNConnEventData_MyFriendInfo myInfo = new ClsNet.TNConnEventData_MyFriendInfo();
							myInfo.userid = lnet.data_UserBaseInfo.userid;
							myInfo.usertype = lnet.data_UserBaseInfo.usertype;
							myInfo.identity = lnet.data_UserBaseInfo.identity;
							myInfo.username = lnet.data_UserBaseInfo.username;
							myInfo.face = lnet.data_UserBaseInfo.face;
							myInfo.defaultface = lnet.data_UserBaseInfo.defaultface;
							myInfo.onlinestatus = lnet.data_UserBaseInfo.onlinestatus;
							myInfo.sex = lnet.data_UserBaseInfo.sex;
							myInfo.birthday = lnet.data_UserBaseInfo.birthday;
							myInfo.city = lnet.data_UserBaseInfo.city;
							myInfo.mood = lnet.data_UserBaseInfo.mood;
							myInfo.os = 1;
							myFriendInfos_list.add(0,
									myInfo);
						}

						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												"" + System.currentTimeMillis())
										+ "******* 6666666666666666666=====");

						if (OverallSituation.ActivityFlag == 1) {
							OverallSituation.friendActivity.grunpUserLists = TopActivity.topActivity.grunpUserMaps;
						}
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												"" + System.currentTimeMillis())
										+ "******* 77777777777777777777777====="
										+ TopActivity.topActivity.userListSize
										+ "*********" + channelNum);
						// With userListSize 3, the third answer resets both counters and refreshes
						// the friend adapter. With userListSize 0 every answer refreshes it when
						// the adapter exists, and negative sizes refresh nothing.
						if (TopActivity.topActivity.userListSize > 0) {
							if (channelNum == TopActivity.topActivity.userListSize) {
								getSingleton().lnet.setDebugLog(
										OverallSituation.LOG,
										CommonUtil
												.getInstance()
												.getStringTimestamp(
														"yyyy-MM-dd HH:mm:ss",
														""
																+ System.currentTimeMillis())
												+ "******* 88888888888888888888888888=====");
								channelNum = 0;
								TopActivity.topActivity.userListSize = 0;
								Log.d("ctrl","4444444444444444444"+OverallSituation.friendActivity.hadUpdate);
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							}
						}else if(TopActivity.topActivity.userListSize == 0){
							
							if (OverallSituation.friendActivity.exAdapter != null) {
								getSingleton().lnet.setDebugLog(
										OverallSituation.LOG,
										CommonUtil
												.getInstance()
												.getStringTimestamp(
														"yyyy-MM-dd HH:mm:ss",
														""
																+ System.currentTimeMillis())
												+ "******* 99999999999999999999=====");
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												"" + System.currentTimeMillis())
										+ "******* 111111100000000000000=====");
					}
					break;
				// 获取我的信息
				case 111:
					// Own base info in 248-byte records. Each one replaces lnet.data_UserBaseInfo,
					// shows the user name on the profile screen and asks TopActivity to reload its
					// OA data.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[248];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {

							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.data_UserBaseInfo = lnet
									.ParseTNConnEventDataUserBaseInfo(b);
							if(OverallSituation.meInformationActivity.setting_school_name != null)
							OverallSituation.meInformationActivity.setting_school_name.setText(lnet.data_UserBaseInfo.username);

							if(TopActivity.topActivity != null){
								TopActivity.topActivity.downOAXml();
							}

							// When the record belongs to the logged-in user, the login face is
							// updated and every matching entry in all groups gets the new name,
							// face and mood before the friend adapter is refreshed.
							if (lnet.data_LoginRenlelin.userid == lnet.data_UserBaseInfo.userid) {
								lnet.data_LoginRenlelin.face = lnet.data_UserBaseInfo.face;
								for (int j = 0; j < TopActivity.topActivity.grunpUserMaps
										.size(); j++) {
									ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
											.get(TopActivity.topActivity.groupMaps
													.get(j));
									for (int k = 0; k < dataMyFriendInfos_list
											.size(); k++) {
										if (dataMyFriendInfos_list.get(k).userid == lnet.data_LoginRenlelin.userid) {
											dataMyFriendInfos_list.get(k).username = lnet.data_UserBaseInfo.username;
											dataMyFriendInfos_list.get(k).face = lnet.data_LoginRenlelin.face;
											dataMyFriendInfos_list.get(k).mood = lnet.data_UserBaseInfo.mood;
										}
									}
								}
								if (OverallSituation.friendActivity.exAdapter != null)
									OverallSituation.friendActivity.exAdapter
											.notifyDataSetChanged();
							}
							// The face file is downloaded only when it is missing under
							// OverallSituation.PATH.
							if (!new File(OverallSituation.PATH
									+ lnet.data_UserBaseInfo.face).exists()) {
								CommonUtil
										.getInstance()
										.getDowningFace(
												lnet.data_UserBaseInfo.face,
												lnet.data_UserBaseInfo.userid);
							}

						}
					} catch (Exception e) {
						Log.e("ctrl", "出错了 ："+e.getMessage());
					}
					break;
				// 获取用户名片信息
				case 112:
					// Card info: one 1988-byte record after the text body. It becomes
					// lnet.data_UserCardInfo only for the logged-in user, and it is passed to the
					// friend info screen whenever that screen is open.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[1988];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[lnet.msgdata.msglen + 32 + i];
						}
						ClsNet.TNConnEventData_UserCardInfo cardInfo = lnet.ParseTNConnEventData_UserCardInfo(b);
						Log.e("ctrl", "userCardInfo.baseinfo.userid:" + cardInfo.baseinfo.userid
								+ " lnet.data_LoginRenlelin.userid:" + lnet.data_LoginRenlelin.userid);
						if (cardInfo.baseinfo.userid == lnet.data_LoginRenlelin.userid) {
							lnet.data_UserCardInfo = lnet.ParseTNConnEventData_UserCardInfo(b);
						}
						if (FriendInfoActivity.friendInfoActivity != null) {
							FriendInfoActivity.friendInfoActivity.initValue(cardInfo);
						}
					} catch (Exception e) {
					}
					break;
				/* 获取用户在学校内的身份信息 */
				case 200:
					Log.e("ctrl","获取用户在学校内的身份信息 ");
					// School identity. The 852-byte record is read from offset 32, right after the
					// header, not after a text body. classCounts is rebuilt from it and the unread
					// class activity count is requested; the answer, event 2021, is filtered by
					// classCounts.
					try {
						isUserSchoolInfo = true;
						classCounts.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[852];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						lnet.connData_UserSchoolInfo = lnet.parseTNConnData_UserSchoolInfo(b);
						Log.e("ctrl","获取用户在学校　："+ lnet.connData_UserSchoolInfo.schoolid);
						Log.e("ctrl","获取用户在学校 teacher_identity_status　："+ lnet.connData_UserSchoolInfo.teacher_identity_status);
						getSingleton().lnet.NConnGetUnreadSchoolClassActivityCount(getSingleton().m_handle);//获取未读班级活动数目
						// The identity comes from event 112's card info, so that event has to be
						// handled first or this switch throws into the catch and isUserSchoolInfo
						// turns false. Students (1) add their class only when identity_status is
						// 1; teachers (2) add every taught class and, with a school but no
						// classes, request the school channels.
						switch (getSingleton().lnet.data_UserCardInfo.identity) {
							case 1:
								if (getSingleton().lnet.data_UserCardInfo.identity_status == 1) {
									Log.e("ctrl","classCounts**11111111**"+lnet.connData_UserSchoolInfo.in_classe.classid);
									classCounts.add(lnet.connData_UserSchoolInfo.in_classe.classid);
								}
								break;

							case 2:
								if (lnet.connData_UserSchoolInfo.schoolid != 0 && lnet.connData_UserSchoolInfo.teach_class_count == 0) {
									lnet.NConnGetMySchoolChannels(m_handle);
								}
								for (int i = 0; i < lnet.connData_UserSchoolInfo.teach_class_count; i++) {
									Log.e("ctrl","classCounts**2222222**"+lnet.connData_UserSchoolInfo.teach_classes[i].classid);
									classCounts.add(lnet.connData_UserSchoolInfo.teach_classes[i].classid);
								} 
								break;
						}
						Log.e("ctrl","classCounts**3333333333**"+classCounts.size());
						if (TopActivity.topActivity != null) {
							if (LoadProgressDialog.customProgressDialog != null) {
								LoadProgressDialog.customProgressDialog.dismiss();
							}
							Log.d("ctrl","22222222222222222222"+OverallSituation.friendActivity.hadUpdate);
							// hadInitLayout is reset only when the friend screen was not already
							// marked for update by events 1317, 9206 or 9216.
							if(!OverallSituation.friendActivity.hadUpdate){
								OverallSituation.friendActivity.hadInitLayout = false;
							}
						}
					} catch (Exception e) {
						 isUserSchoolInfo = false;
						 Log.e("ctrl","获取用户在学校内的身份信息 出错："+e.getMessage());
					}
					break;
				case 201:
					Log.e("ctrl","获取客户端数据文件的最新版本号");
					// Only result 1 is processed: the text body is split on commas, and for each
					// entry naming a known data file its quotes are removed and the part after '='
					// is taken.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							Log.e("res","net.msgdata.result： "+lnet.msgdata.result);
							break;
						}
						byte[] b1 = (byte[])msg.obj;
						byte[] b3 = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b3.length; i++) {
							b3[i] = b1[i+32];
						}
						String msgL = lnet.byte2String(b3);
						String []xml = msgL.split(",");
						for (int i = 0; i < xml.length; i++) {
							if (xml[i].indexOf("tiku_catalog") != -1) {
								String tempXml = xml[i].replace("\"", "");
								String version = tempXml.split("=")[1];
							}else if (xml[i].indexOf("citys") != -1) {
								String tempXml = xml[i].replace("\"", "");
								String version = tempXml.split("=")[1];
							}else if (xml[i].indexOf("schools") != -1) {
								String tempXml = xml[i].replace("\"", "");
								String version = tempXml.split("=")[1];
							}else if (xml[i].indexOf("subjects") != -1) {
								String tempXml = xml[i].replace("\"", "");
								String version = tempXml.split("=")[1];
							}
							
						}
						if (TopActivity.topActivity!=null) {
							Log.e("ctrl","下载题库文件 333333333");
						}
						
					} catch (Exception e) {
						Log.e("ctrl","获取客户端数据文件的最新版本号 Exception");
					}
					break;
				case 202:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						byte[] b1 = (byte[])msg.obj;
						byte[] b3 = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b3.length; i++) {
							b3[i] = b1[i+32];
						}
						lnet.byte2String(b3);
					} catch (Exception e) {
					}
					break;
				case 203:
					Log.e("ctrl","新版---获取客户端数据文件的最新版本号");
					// Resource versions: a 2448-byte record read from offset 32 is stored in
					// lnet.applicationResourceVersions, and its global and local items are logged.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[])msg.obj;
						byte[] b3 = new byte[2448];
						if(lnet.msgdata.result != 1){
							break;
						}
						for (int i = 0; i < b3.length; i++) {
							b3[i] = b1[i+32];
						}
						lnet.applicationResourceVersions = lnet.parseApplicationResourceVersions(b3);
						for (int i = 0; i < lnet.applicationResourceVersions.global_item_count; i++) {
							Log.e("ctrl","新版--- global_item_count:"+lnet.applicationResourceVersions.area
									+" name:"+lnet.applicationResourceVersions.global_items[i].name
									+" scope:"+lnet.applicationResourceVersions.global_items[i].scope
									+" version:"+lnet.applicationResourceVersions.global_items[i].version);
						}
						for (int i = 0; i < lnet.applicationResourceVersions.local_item_count; i++) {
							Log.e("ctrl","新版---local_item_count:"+lnet.applicationResourceVersions.area
									+" name:"+lnet.applicationResourceVersions.local_items[i].name
									+" scope:"+lnet.applicationResourceVersions.local_items[i].scope
									+" version:"+lnet.applicationResourceVersions.local_items[i].version);
						}
					} catch (Exception e) {
						Log.e("ctrl","新版---获取客户端数据文件的最新版本号 error:"+e.getMessage());
					}
					break;
				// 离线单聊消息
				case 301:
					// Offline single chats in 3504-byte records after the text body;
					// dataSpeakInfo_list is rebuilt with the ones sent by other users.
					try {
						dataSpeakInfo_list.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							ClsNet.TNConnEventData_SpeakInfo speakInfo = lnet.ParseTNConnEventDataSpeakInfo(b);
							// Type 12 carries a resource file name as content and is downloaded
							// into IMAGEPATH only if isUnderImagePath accepts it. Other types
							// whose text has an inline image tag ending in .png], .jpg], .jpeg] or
							// .gif] get their thumbnail fetched by splitType.
							if (speakInfo.msgtype != 12) {
								if (speakInfo.content.indexOf(".png]") != -1 || speakInfo.content.indexOf(".jpg]") != -1
										|| speakInfo.content.indexOf(".jpeg]") != -1
										|| speakInfo.content.indexOf(".gif]") != -1) {
									splitType(speakInfo.content);
								}
							} else if (isUnderImagePath(speakInfo.content)) {
								lnet.NDownloadResourceFile(m_handle, speakInfo.content,
										OverallSituation.IMAGEPATH + speakInfo.content, speakInfo.content);
							}
							// Messages from others are stored through the adapter; a positive row
							// id means a row was added, and only then is the message marked read
							// on the server with kind 2.
							if (speakInfo.fromuserid != lnet.data_LoginRenlelin.userid) {
								long dbchat = TopActivity.topActivity.adapter.addChatSingle(1,
										speakInfo.userface.trim(),
										lnet.data_LoginRenlelin.userid,
										speakInfo.itemid,
										speakInfo.fromuserid,
										speakInfo.fromuserid,
										speakInfo.username,
										"list_say_he_item",
										speakInfo.username,
										CommonUtil.getInstance().getChatContent(speakInfo.msgtype, speakInfo.content),
										TopActivity.topActivity.adapter.getStringTimestamp(speakInfo.sendtime),
										speakInfo.userface.trim(), (int) speakInfo.target_id);
								if (dbchat > 0L) {
									lnet.NConnSetMsgReadedById(m_handle, 2, speakInfo.itemid);
								}
								dataSpeakInfo_list.add(speakInfo);
							}
						}
					} catch (Exception e) {
					}
					break;
				case 302://收到系统通知(离线)
					Log.e("ctrl","收到系统通知(离线)");
					// Offline system notices. Type 102 marks the notice read; 103 marks the
					// message read with kind 3; 107 and 109 are stored for the PK message list,
					// their content is parsed as JSON and then marked read. An invalid JSON body
					// throws into the catch, so that item and all later ones in the batch stay
					// unread.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(b);
							switch (lnet.dataSpeakInfo.msgtype) {
								case 102:
									lnet.NConnSetNoticeReaded(m_handle,
											(int) lnet.dataSpeakInfo.itemid);
									break;
								case 103:
									Log.e("ctrl", "103 dddddd ");
									lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
									break;
								case 107:
									if(TopActivity.topActivity != null){
										TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
									}
									new JSONObject(lnet.dataSpeakInfo.content);
									lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
									break;
								case 109:
									if(TopActivity.topActivity != null){
										TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
									}
									new JSONObject(lnet.dataSpeakInfo.content);
									lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
									break;
								default:
									break;
							}
						}
					} catch (Exception e) {
						Log.e("ctrl","协作组-  error:"+e.getMessage());
					}
					break;
				case 305:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[248];
						byte[] buf = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < buf.length; i++) {
							buf[i] = b1[i + 32];
						}
						lnet.byte2String(buf);
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							String[] msgStr = lnet.byte2String(buf).split(",");
							if ("0".equals(msgStr[msgStr.length - 2]) || "0".equals(msgStr[msgStr.length - 1])) {
								break;
							}
							lnet.ParseTNConnEventDataUserBaseInfo(b);
						}
					} catch (Exception e) {
						Log.e("ctrl", "申请加好班级 333" + e.getMessage());
					}
					break;
				case 306:
					// Unread task count in target: any positive count sets new_task and hides
					// main_friend_point.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.target > 0) {
							OverallSituation.new_task = true;
							TopActivity.topActivity.main_friend_point
									.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
					break;
				// 离线群聊消息
				case 307:
					// Offline group chats. New messages are collected as ChatSingleBean objects
					// and inserted in one batch at the end, so an exception part-way drops the
					// whole batch even though the earlier items were already marked read.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						Log.e("ctrl", "收到离线群聊 itemcount：" + lnet.msgdata.itemcount);
						List<ChatSingleBean> beans = new ArrayList<ChatSingleBean>();
						byte[] b = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							ClsNet.TNConnEventData_SpeakInfo speakInfo = lnet.ParseTNConnEventDataSpeakInfo(b);
							// Type 22 content is a resource name downloaded directly after the
							// path check; other types may carry an inline image tag that splitType
							// handles.
							if (speakInfo.msgtype != 22) {
								if (speakInfo.content.indexOf(".png]") != -1 || speakInfo.content.indexOf(".jpg]") != -1
										|| speakInfo.content.indexOf(".jpeg]") != -1
										|| speakInfo.content.indexOf(".gif]") != -1) {
									splitType(speakInfo.content);
								}
							} else if (isUnderImagePath(speakInfo.content)) {
								lnet.NDownloadResourceFile(m_handle, speakInfo.content,
										OverallSituation.IMAGEPATH + speakInfo.content, speakInfo.content);
							}
							String dateStr = TopActivity.topActivity.adapter.getStringTimestamp(speakInfo.sendtime);
							// selectChatMsg with 0 reports whether this item id is already stored.
							// Stored or not, every item is marked read with kind 4; only new ones
							// become beans.
							if (!TopActivity.topActivity.adapter.selectChatMsg(speakInfo.itemid, 0)) {
								String name = lnet.data_LoginRenlelin.userid != speakInfo.fromuserid
										? "list_say_he_item" : "list_say_me_item";
								ChatSingleBean bean = new ChatSingleBean();
								bean.setUserid(lnet.data_LoginRenlelin.userid);
								bean.setItemid(speakInfo.itemid);
								bean.setSendid(speakInfo.fromuserid);
								bean.setUserid(lnet.data_LoginRenlelin.userid);
								bean.setObjecttype(0);
								bean.setObjectid(speakInfo.sendto);
								// The object name comes from getGroupName, which returns an empty
								// string when the friend screen lists no channel with this id.
								bean.setObjectname(getGroupName(speakInfo.sendto));
								bean.setObjectface("");
								bean.setLayout(name);
								bean.setChatname(speakInfo.username);
								bean.setChatcontent(CommonUtil.getInstance()
										.getChatContent(speakInfo.msgtype, speakInfo.content));
								bean.setChatdate(dateStr);
								bean.setChatface(speakInfo.userface.trim());
								bean.setDuring((int) speakInfo.target_id);
								// Items with a non-negative id are stored with success 0, negative
								// ones with 2.
								bean.setSuccess(speakInfo.itemid >= 0L ? 0 : 2);
								beans.add(bean);
								lnet.NConnSetMsgReadedById(m_handle, 4, speakInfo.itemid);
							} else {
								lnet.NConnSetMsgReadedById(m_handle, 4, speakInfo.itemid);
							}
						}
						TopActivity.topActivity.adapter.insertForOffline(beans);
						Log.e("ctrl", "收到离线群聊 结束");
					} catch (Exception e) {
					}
					break;
				/* 获取未读校内通知数目 */
				case 308:
					// Unread school notices. It needs result 1 and a positive count in target;
					// then new_notice is set and the second message tab view is shown if there are
					// at least two.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1 || lnet.msgdata.target <= 0L) {
							break;
						}
						OverallSituation.new_notice = true;
						if (OverallSituation.friendActivity.msgViews.size() > 1) {
							OverallSituation.friendActivity.msgViews.get(1).setVisibility(View.VISIBLE);
						}
						TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
					} catch (Exception e) {
						Log.e("ctrl", "获取未读校内通知数目 error:" + e.getMessage());
					}
					break;
				case 310:
					// The timetable image result goes straight to the class space screen's
					// timetable fragment.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						ClassSpaceActivity.classSpaceActivity.timetableFragment.updataImage(lnet.msgdata.result);
					} catch (Exception e) {
					}
					break;
					//上传班级活动图片
				case 311:
					Log.e("ctrl","上传班级活动图片,事件311");
					// Upload finished: only result 1 with the upload screen open reports success.
					// Event 312 does the same after copying its text body.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity == null) {
							break;
						}
						ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.sucess();
					} catch (Exception e) {
						Log.e("ctrl","上传班级活动图片,事件312 error:");
					}
					break;
				case 312:
					Log.e("ctrl","上传班级活动图片,事件312");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						if (lnet.msgdata.result != 1) {
							break;
						}
						if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity == null) {
							break;
						}
						ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.sucess();
					} catch (Exception e) {
						Log.e("ctrl","上传班级活动图片,事件312 error:");
					}
					break;
				case 1003:
				case 1009:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
					} catch (Exception e) {
					}
					break;
				case 1008:
					// Group speak history. groupSpeak_list is cleared before the try, so it is
					// emptied even when parsing fails.
					groupSpeak_list.clear();
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							groupSpeak_list.add(lnet.ParseTNConnEventDataSpeakInfo(b));
						}
					} catch (Exception e) {
					}
					break;
				case 1102:
				case 1104:
				case 1210:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						lnet.byte2String(b);
					} catch (Exception e) {
					}
					break;
				case 1106:
					try {
						// Friend message history rebuilt from 3504-byte records.
						friend_msg_list.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							friend_msg_list.add(lnet.ParseTNConnEventDataSpeakInfo(b));
						}
					} catch (Exception e) {
					}
					break;
				// 搜索好友
				case 1200:
					// Search results are appended to dataUserBaseInfo_list, which this branch does
					// not clear, then the add-friend screen gets the total from target.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[248];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							dataUserBaseInfo_list.add(lnet.ParseTNConnEventDataUserBaseInfo(b));
						}
						AddFriendlAddActivity.addFriendlAddActivity.searUserList(lnet.msgdata.target);
					} catch (Exception e) {
					}
					break;
				case 1201:
					// Friend request result: 6 means already friends, 3 that the request was sent;
					// other results show nothing.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 6) {
							Toast.makeText(TopActivity.topActivity,
									"已经是您的好友了。", Toast.LENGTH_SHORT).show();
						} else if (lnet.msgdata.result == 3) {
							Toast.makeText(TopActivity.topActivity, "发送请求...",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				case 1203:
					// Delete friend: result 1 refreshes the friend screen, anything else shows a
					// failure toast.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							Toast.makeText(TopActivity.topActivity, "删除好友失败。",
									Toast.LENGTH_SHORT).show();
						} else {
							OverallSituation.friendActivity.toUpdate(3);
						}
					} catch (Exception e) {
					}
					break;
				// 添加好友
				case 1208:
					// Friend request answer. The 384-byte friend record follows the text body, and
					// only a body of exactly 'agree' adds the friend: the id enters friendIdLists
					// once, and a copy of the record is inserted at index 1 of group '1', right
					// behind the user's own entry.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[384];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[lnet.msgdata.msglen + 32 + i];
						}
						lnet.friendInfos = lnet
								.ParseTNConnEventDataMyFriendInfo(b);
						System.out.println(lnet.msgdata.msglen
								+ "*******lnet.msgdata.msglen");
						byte[] b2 = new byte[lnet.msgdata.msglen];

						for (int i = 0; i < b2.length; i++) {
							b2[i] = b1[i + 32];
						}
						String msgL = lnet.byte2String(b2);
						System.out.println(msgL + "*******msgL");
						if (msgL.equals("agree")) {
							/* 显示在好友列表 */
							if (!friendIdLists.contains(lnet.friendInfos.userid)) {
								friendIdLists.add(lnet.friendInfos.userid);
							}

							ClsNet.TNConnEventData_MyFriendInfo allocation = new ClsNet.TNConnEventData_MyFriendInfo();
							allocation.userid = lnet.friendInfos.userid;
							allocation.usertype = lnet.friendInfos.usertype;
							allocation.identity = lnet.friendInfos.identity;
							allocation.username = lnet.friendInfos.username;
							allocation.face = lnet.friendInfos.face;
							allocation.defaultface = lnet.friendInfos.defaultface;
							allocation.onlinestatus = lnet.friendInfos.onlinestatus;
							allocation.sex = lnet.friendInfos.sex;
							allocation.birthday = lnet.friendInfos.birthday;
							allocation.friendgroup = lnet.friendInfos.friendgroup;
							allocation.city = lnet.friendInfos.city;
							allocation.mood = lnet.friendInfos.mood;
							allocation.os = 1;
							allocation.remarkname = lnet.friendInfos.remarkname;
							allocation.friendship = lnet.friendInfos.friendship;
							allocation.app_stauts = lnet.friendInfos.app_stauts;
							TopActivity.topActivity.grunpUserMaps.get("1")
									.add(1, allocation);
							OverallSituation.friendActivity.toUpdate(2);
						}
					} catch (Exception e) {
					}
					break;
				case 1209:
					try {
						// Delete result only toasts success or failure.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							Toast.makeText(TopActivity.topActivity, "删除失败。",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TopActivity.topActivity, "删除成功。",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				//设置基本信息
				case 1300:
					// Base info saved. On result 1, card, base and school info are requested again
					// from lnet and from MarsControl, the login name is taken from
					// OverallSituation.settingName and the settings screen closes.
					try {

						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							getSingleton().lnet.setDebugLog(
									OverallSituation.LOG,
									CommonUtil
											.getInstance()
											.getStringTimestamp(
													"yyyy-MM-dd HH:mm:ss",
													"" + System
															.currentTimeMillis())
											+ "*******" + " 160 Set My BaseInfo sucess =====");
							CommonUtil
									.getInstance()
									.promptInfo(
											TopActivity.topActivity.main_header_name,
											TopActivity.topActivity, "设置成功！");
							lnet.NConnGetUserCardInfo(m_handle,
									lnet.data_LoginRenlelin.userid);// 获取身份信息
							lnet.NConnGetUserBaseInfo(m_handle,
									lnet.data_LoginRenlelin.userid);
							lnet.NConnGetUserSchoolInfo(
									Control.getSingleton().m_handle,
									Control.getSingleton().lnet.data_LoginRenlelin.userid);
							MarsControl.getSingleton().getMyInfo();
							MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
							lnet.data_LoginRenlelin.username = OverallSituation.settingName;
							if (SettingInformationActivity.settingInformationActivity != null) {
								SettingInformationActivity.settingInformationActivity
										.finish();
							}
						} else {
							CommonUtil
									.getInstance()
									.promptInfo(
											TopActivity.topActivity.main_header_name,
											TopActivity.topActivity, "设置失败！");
						}
					} catch (Exception e) {
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												"" + System
														.currentTimeMillis())
										+ "*******"
										+ "160 Set My BaseInfo catch =====");
					}
					break;
				//上传头像
				case 1305:
					// Face upload. Failure reports uploadFace(0). On success the 736-byte resource
					// records are parsed and the last one wins; its resource id becomes the face
					// of the login record, of base info and of every own entry in the group lists,
					// and the file is downloaded if missing.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							SettingInformationActivity.settingInformationActivity
									.uploadFace(0);
							break;
						}
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[736];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.data_ResourceInfo = lnet
									.ParseTNConnEventDataResourceInfo(b);
						}
						lnet.data_LoginRenlelin.face = lnet.data_ResourceInfo.resourceid;
						if (!new File(OverallSituation.PATH
								+ lnet.data_ResourceInfo.resourceid).exists()) {
							CommonUtil
									.getInstance()
									.getDowningFace(
											lnet.data_ResourceInfo.resourceid,
											lnet.data_LoginRenlelin.userid);
						}
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												""
														+ System.currentTimeMillis())
										+ "*******"
										+ "NConnEvent_OnCmdResult_SetMyFace.222222222222222222222222====="
										+ (OverallSituation.friendActivity.exAdapter != null));
						if (OverallSituation.friendActivity.exAdapter != null) {
							OverallSituation.friendActivity.exAdapter
									.notifyDataSetChanged();
						}
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												""
														+ System.currentTimeMillis())
										+ "*******"
										+ "NConnEvent_OnCmdResult_SetMyFace.222222222222222222222222====="
										+ (SettingInformationActivity.settingInformationActivity != null));
						SettingInformationActivity.settingInformationActivity
								.uploadFace(1);
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												""
														+ System.currentTimeMillis())
										+ "*******"
										+ "NConnEvent_OnCmdResult_SetMyFace.111111111111111111111111111====="
										+ TopActivity.topActivity.grunpUserMaps
												.size());
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
								.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps
											.get(i));
							for (int j = 0; j < dataMyFriendInfos_list.size(); j++) {
								if (dataMyFriendInfos_list.get(j).userid == lnet.data_LoginRenlelin.userid) {
									dataMyFriendInfos_list.get(j).face = lnet.data_ResourceInfo.resourceid;
									lnet.data_UserBaseInfo.face = lnet.data_ResourceInfo.resourceid;
								}
							}
						}

					} catch (Exception e) {
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp(
												"yyyy-MM-dd HH:mm:ss",
												""
														+ System.currentTimeMillis())
										+ "*******"
										+ "NConnEvent_OnCmdResult_SetMyFace.3333333333333333333=====Exception");
					}
					break;
				case 1306:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
					} catch (Exception e) {
					}
					break;
				case 1314:
					// The machine info upload result is only logged.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							getSingleton().lnet.setDebugLog(
									OverallSituation.LOG,
									CommonUtil
											.getInstance()
											.getStringTimestamp(
													"yyyy-MM-dd HH:mm:ss",
													""
															+ System.currentTimeMillis())
											+ "*******"
											+ "NConnEvent_OnCmdResult_UploadMyMachineInfo.上传我的硬件信息===== 失败");
						} else {
							getSingleton().lnet.setDebugLog(
									OverallSituation.LOG,
									CommonUtil
											.getInstance()
											.getStringTimestamp(
													"yyyy-MM-dd HH:mm:ss",
													""
															+ System.currentTimeMillis())
											+ "*******"
											+ "NConnEvent_OnCmdResult_UploadMyMachineInfo.上传我的硬件信息===== 成功");
						}
					} catch (Exception e) {
					}
					break;
				case 1315:
					// Album upload: the screen's loadingFinish runs for any parsed result; a throw
					// calls upLoadException instead.
					try {	
						lnet.ParseMSGDATA((byte[]) msg.obj);	
						AlbumUploadActivity.albumUploadActivity.loadingFinish();
						@SuppressWarnings("unused")
						int msgresult = lnet.msgdata.result;
						} catch (Exception e) {
							AlbumUploadActivity.albumUploadActivity.upLoadException();
					}
					break;
				//设置教学信息
				case 1317:
					System.out.println("设置自己所教的班级列表：老师调用，学生不能调用这个接口");
					// Teaching info saved. Failure shows a prompt; success rebuilds the layout,
					// opens a contacts-updating dialog, marks the friend screen for update and
					// requests the school channels, whose answer is event 106.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							CommonUtil
									.getInstance()
									.promptInfo(
											TopActivity.topActivity.main_header_name,
											TopActivity.topActivity,
											"设置教学信息失败,请重新操作！");
							break;
						}
						TopActivity.topActivity.updataRealestateLayout();
						LoadProgressDialog.createDialog(TopActivity.topActivity);
						LoadProgressDialog.customProgressDialog.setTextName("正在更新通讯录...");
						LoadProgressDialog.customProgressDialog.isFriend = true;
						Log.d("ctrl","333333333333333");
						OverallSituation.friendActivity.hadUpdate = true;
						lnet.NConnGetMySchoolChannels(m_handle);
						CommonUtil
								.getInstance()
								.promptInfo(
										TopActivity.topActivity.main_header_name,
										TopActivity.topActivity,
										"设置教学信息成功!（右滑消除）");
					} catch (Exception e) {
					}
					break;
				//删除教学信息
				case 2002:
					// Remove teaching info. deleteClass is cleared first, which lets event 9205
					// run again. On success the text body has three comma fields, passed in the
					// same order event 9205 uses (school id, grade, class) to reload class channel
					// members; the last two are parsed as ints, so 'x,3,2' gives grade 3 and class
					// 2.
					try {
						OverallSituation.friendActivity.deleteClass = false;
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							Toast.makeText(TopActivity.topActivity, "移除失败。", Toast.LENGTH_SHORT).show();
						} else {
							byte[] b = (byte[]) msg.obj;
							byte[] buf = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < buf.length; i++) {
								buf[i] = b[i + 32];
							}
							String msgL = lnet.byte2String(buf);
							String[] msgStr = msgL.split(",");
							Toast.makeText(TopActivity.topActivity, "移除成功。",
									Toast.LENGTH_SHORT).show();
							lnet.NConnGetSchoolChannelMembers(
									m_handle,
									1,
									msgStr[0],
									Integer.parseInt(msgStr[1]),
									Integer.parseInt(msgStr[2]));
						}
					} catch (Exception e) {
					}
					break;
				//发送通知或作业
				case 2003:
					Log.e("ctrl","发送通知或作业");
					// Send notice or homework: failure calls failer, success calls sendSuccess. A
					// closed send screen throws into the catch, which logs it.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						Log.e("ctrl","发送通知或作业*****"+lnet.msgdata.result);
						if (lnet.msgdata.result != 1) {
							SendNoticeActivity_3.sendNoticeActivity_3.failer();
							break;
						}
						SendNoticeActivity_3.sendNoticeActivity_3.sendSuccess();
					} catch (Exception e) {
						Log.e("ctrl","发送通知或作业 出错："+e.getMessage());
					}
					break;
				//删除通知或作业
				case 2004:
					// Delete notice: success shows a toast and removes the item on the second
					// notice list screen.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							Toast.makeText(NoticeListActivity.noticeListActivity, "删除失败!", Toast.LENGTH_SHORT).show();
							break;
						}
						Toast.makeText(NoticeListActivity_2.noticeListActivity2,"删除成功!", Toast.LENGTH_SHORT).show();
						NoticeListActivity_2.noticeListActivity2.deleteMsg();
					} catch (Exception e) {
						Log.e("ctrl","删除通知或作业2004 Exception:"+e.getMessage());
					}
					break;
				//获取学校通知
				case 2005:
					// School notices are appended to schoolInform_list, then the notice screen
					// gets the total from target.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[2352];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.data_SchoolInform = lnet.parseTNConnEventData_SchoolInform(b);
							schoolInform_list.add(lnet.data_SchoolInform);
						}
						NoticeActivity.noticeActivity.getNoticeAdapter(lnet.msgdata.target);
					} catch (Exception e) {
					}
					break;
				case 2010:
					// Seat work records of 2336 bytes are appended to data_SeatWorkInfos.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[2336];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.seatWorkInfo = lnet
									.parseTNConnEventData_SeatWorkInfo(b);
							data_SeatWorkInfos.add(lnet.seatWorkInfo);
						}
					} catch (Exception e) {
					}
					break;
				case 2011:
					// Sending seat work. Failure calls sendFail; success dismisses the loading
					// dialog, parses one 2336-byte record after the text body and clears the send
					// form with it.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[2336];
						if (lnet.msgdata.result != 1) {
							ClassroomTask_3Activity.classroomTask3Activity
									.sendFail();
							break;
						}
						LoadProgressDialog.customProgressDialog.dismiss();
						for (int j = 0; j < b.length; j++) {
							b[j] = b1[lnet.msgdata.msglen + 32 + j];
						}
						lnet.seatWorkInfo = lnet
								.parseTNConnEventData_SeatWorkInfo(b);
						ClassroomTask_3Activity.classroomTask3Activity
								.clearSendInfo(lnet.seatWorkInfo);
					} catch (Exception e) {
					}
					break;
				case 2012:
					// Question list rebuilt from 348-byte records, then the homework screen is
					// told if it is open.
					try {
						questionInfos.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[348];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {

							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.questionInfo = lnet
									.parseTNConnEventData_QuestionInfo(b);
							questionInfos.add(lnet.questionInfo);

						}
						if (HomeworkActivity.homeworkActivity != null)
							HomeworkActivity.homeworkActivity.getQuestionInfos();
					} catch (Exception e) {
					}
					break;
				//开始解答作业
				case 2014:
					System.out.println("**********NConnEvent_OnCmdResult_BeginSeatWorkTesting");
					// Start answering. On failure the text body is shown as the error and the
					// loading dialog closes; on success the work record supplies my_left_second
					// for the countdown.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[2336];
						if (lnet.msgdata.result != 1) {
							byte[] buf = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < buf.length; i++) {
								buf[i] = b1[i + 32];
							}
							Toast.makeText(ChurchWorkWebActivity.churchWorkWebActivity,lnet.byte2String(buf), Toast.LENGTH_SHORT).show();
							if (LoadProgressDialog.customProgressDialog != null) {
								LoadProgressDialog.customProgressDialog.dismiss();
							}
							break;
						}
						for (int j = 0; j < b.length; j++) {
							b[j] = b1[lnet.msgdata.msglen + 32 + j];
						}
						lnet.seatWorkInfo = lnet
								.parseTNConnEventData_SeatWorkInfo(b);
						ChurchWorkWebActivity.churchWorkWebActivity.testingCountDown(1);
						System.out.println(lnet.seatWorkInfo.my_left_second+"**********lnet.seatWorkInfo.my_left_second");
						ChurchWorkWebActivity.churchWorkWebActivity.setTimer(lnet.seatWorkInfo.my_left_second);
					} catch (Exception e) {
					}
					break;
				//提交解答结果（座位作业)
				case 2015:
					// Submit seat work answers. Failure shows the server text and sets the web
					// screen's type to 2; success parses the work record and shows a completion
					// toast.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[2336];
						if(lnet.msgdata.result != 1){
							byte[] buf = new byte[lnet.msgdata.msglen];
							for(int i = 0;i<buf.length;i++){
								buf[i] = b1[i + 32];
							}
							Toast.makeText(ChurchWorkWebActivity.churchWorkWebActivity,lnet.byte2String(buf), Toast.LENGTH_SHORT).show();
							ChurchWorkWebActivity.churchWorkWebActivity.type = 2;
							if (LoadProgressDialog.customProgressDialog != null) {
								LoadProgressDialog.customProgressDialog.dismiss();
							}
							break;
						}
						for (int j = 0; j < b.length; j++) {
							b[j] = b1[lnet.msgdata.msglen + 32 + j];
						}
						lnet.seatWorkInfo = lnet
								.parseTNConnEventData_SeatWorkInfo(b);
						if (ChurchWorkWebActivity.churchWorkWebActivity != null) {
							Toast.makeText(
									ChurchWorkWebActivity.churchWorkWebActivity,
									"答题完成!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				//老师删除作业
				case 2016:
					// Teacher deletes homework: the result is shown on the church work screen, and
					// success also removes the item there.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							if(ChurchWorkActivity.churchWorkActivity != null)
								Toast.makeText(ChurchWorkActivity.churchWorkActivity,"删除失败!", Toast.LENGTH_SHORT).show();
							break;
						}
						if(ChurchWorkActivity.churchWorkActivity != null) {
							CommonUtil.getInstance().promptInfo(ChurchWorkActivity.churchWorkActivity.main_header_name, ChurchWorkActivity.churchWorkActivity, "作业删除成功！");
							ChurchWorkActivity.churchWorkActivity.deleteMsg();
						}
					} catch (Exception e) {
					}
					break;
				//提交解答结果
				case 2017:
					// Submit answers. On success five 348-byte question records are read whatever
					// itemcount says; record i starts at 32 + msglen + i * 348, so with msglen 0
					// the last one starts at byte 1424. A shorter payload throws into the catch
					// and the homework screen gets nothing.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						ClsNet.TNConnEventData_QuestionInfo TNConnEventData_QuestionInfos[] = new ClsNet.TNConnEventData_QuestionInfo[5];
						byte[] b = new byte[348];
						if(lnet.msgdata.result != 1){
							byte[] buf = new byte[lnet.msgdata.msglen];
							for(int i = 0;i<buf.length;i++){
								buf[i] = b1[i + 32];
							}
							if(CourseHomeworkActivity.homeworkActivity != null)
								Toast.makeText(CourseHomeworkActivity.homeworkActivity,""+lnet.byte2String(buf), Toast.LENGTH_SHORT).show();
							if (LoadProgressDialog.customProgressDialog != null) {
								LoadProgressDialog.customProgressDialog.dismiss();
							}
							break;
						}
						for (int i = 0; i < TNConnEventData_QuestionInfos.length; i++) {

							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * 348 + 32
										+ lnet.msgdata.msglen + j];
							}
							TNConnEventData_QuestionInfos[i] = lnet
									.parseTNConnEventData_QuestionInfo(b);
						}
						if (CourseHomeworkActivity.homeworkActivity != null) {
							Toast.makeText(
									CourseHomeworkActivity.homeworkActivity,
									"答题完成!", Toast.LENGTH_SHORT).show();
							CourseHomeworkActivity.homeworkActivity
									.AnswerComplete(TNConnEventData_QuestionInfos);
						}

					} catch (Exception e) {
					}
					break;
				case 2018:
					// Timer start. Failure sets countdown state 2; success starts the web screen's
					// countdown with the seconds in target and, if open, the homework screen's
					// timer.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							ChurchWorkWebActivity.churchWorkWebActivity.testingCountDown(2);
							break;
						}
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						if (ChurchWorkWebActivity.churchWorkWebActivity != null) {
							ChurchWorkWebActivity.churchWorkWebActivity.testingCountDown(1);
							ChurchWorkWebActivity.churchWorkWebActivity.setTimer((int)lnet.msgdata.target);
						}
						if (HomeworkActivity.homeworkActivity == null) {
							break;
						}
						HomeworkActivity.homeworkActivity.setTimer();
					} catch (Exception e) {
					}
					break;
				case 2019:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							System.out.println("设置成功");
							Toast.makeText(
									FriendInfoActivity.friendInfoActivity,
									"重置成功!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				// 班主任的班级ID
				case 2020:
					// Head teacher class ids: the comma-separated body is appended to
					// classIdsList, one string per field.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						System.out.println("班主任***11***" + lnet.msgdata.msglen);
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String msgL = lnet.byte2String(b);
						System.out.println("班主任***22***" + msgL);
						String[] ids = msgL.split(",");
						for (int i = 0; i < ids.length; i++) {
							classIdsList.add(ids[i]);
						}
					} catch (Exception e) {
					}
					break;
				// 获取未读班级活动数目
				case 2021:
					// Unread class activity counts in 8-byte records; only classes present in
					// classCounts (from event 200) are kept. The found screen's red dot shows when
					// at least one remains.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						byte[] b1 = (byte[])msg.obj;
						byte[] b3 = new byte[8];
						lnet.schoolClassActivityCounts.clear();
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b3.length; j++) {
								b3[j] = b1[i*b3.length+32+lnet.msgdata.msglen+j];
							}
							ClsNet.MySchoolClassActivityCount count = lnet.parseMySchoolClassActivityCount(b3);
							Log.e("ctrl","classid****"+count.classid);
							if (classCounts.contains(count.classid)) {
								Log.e("ctrl","classid***5555555555555555*"+count.classid);
								lnet.schoolClassActivityCounts.add(count);
							}
						}
						Log.e("ctrl","schoolClassActivityCounts****"+lnet.schoolClassActivityCounts.size());
						if (lnet.schoolClassActivityCounts.size()>0) {
							if (OverallSituation.foundActivity != null){
								OverallSituation.foundActivity.iv_redPoint.setVisibility(View.VISIBLE);
							}
						}else {
							if (OverallSituation.foundActivity != null){
								OverallSituation.foundActivity.iv_redPoint.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						Log.e("ctrl","获取未读班级活动数目 error:"+e.getMessage());
					}
					break;
				// 将班级活动设为已读
				case 2022:
					// Mark activity read: the first count whose classid equals target is removed,
					// and the red dot is recomputed as in event 2021.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							Log.e("ctrl","将所有班班级活动设为已读 failed ");
							break;
						}
						int classid =(int) lnet.msgdata.target;
						for (int i = 0; i < lnet.schoolClassActivityCounts.size(); i++) {
							if (classid == lnet.schoolClassActivityCounts.get(i).classid) {
								lnet.schoolClassActivityCounts.remove(i);
								break;
							}
						}
						if (lnet.schoolClassActivityCounts.size()>0) {
							if (OverallSituation.foundActivity != null){
								OverallSituation.foundActivity.iv_redPoint.setVisibility(View.VISIBLE);
							}
						}else {
							if (OverallSituation.foundActivity != null){
								OverallSituation.foundActivity.iv_redPoint.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						Log.e("ctrl","将所有班班级活动设为已读 error:"+e.getMessage());
					}
					break;
				//根据地区获取学校列表
				case 2023:
					Log.e("ctrl","新版(修改后合理版，实时不需要本地)--- 根据地区获取学校列表");
					// Schools by area. The shared list is cleared before the result check, so a
					// failed request also empties it. Each 184-byte record becomes a SchoolModel
					// holding the name and the id as a string.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[])msg.obj;
						byte[] b3 = new byte[184];
						if (lnet.tnConnEventData_SchoolInfos != null) {
							lnet.tnConnEventData_SchoolInfos.clear();
						}
						if(lnet.msgdata.result != 1){
							break;
						}
						Log.e("ctrl","lnet.msgdata.itemcount:"+lnet.msgdata.itemcount+" lnet.msgdata.msglen:"+lnet.msgdata.msglen);
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b3.length; j++) {
								b3[j] = b1[i*b3.length+32+lnet.msgdata.msglen+j];
							}
							lnet.tnConnEventData_SchoolInfo = lnet.parseTNConnEventData_SchoolInfo(b3);
							if (lnet.tnConnEventData_SchoolInfos == null) {
								lnet.tnConnEventData_SchoolInfos = new ArrayList<SchoolModel>();
							}
							SchoolModel model = new SchoolModel();
							model.setName(lnet.tnConnEventData_SchoolInfo.schoolname);
							Log.e("ctrl","i:"+i+"schoolname:"+lnet.tnConnEventData_SchoolInfo.schoolname
									+" schoolid:"+lnet.tnConnEventData_SchoolInfo.schoolid);
							model.setId2(""+lnet.tnConnEventData_SchoolInfo.schoolid);
							lnet.tnConnEventData_SchoolInfos.add(model);
						}
					} catch (Exception e) {
						Log.e("ctrl","新版--- 根据地区获取学校列表 error:"+e.getMessage());
					}
					break;
				// 检查手机号是否可用
				case 2030:
					Log.e("ctrl", "检查手机号是否可用");
					// Phone check. A body of 'neterror' is replaced by a fixed network-error
					// message; any other body is decoded again with byte2String2. The register
					// screen hears the outcome only when it is open and the confirm screen is not.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String msgStr;
						if (!"neterror".equals(lnet.byte2String(b))) {
							msgStr = lnet.byte2String2(b);
						} else {
							msgStr = "网络错误";
						}
						Log.e("ctrl", "lnet.msgdata.result:" + lnet.msgdata.result + " str:" + msgStr);
						if (lnet.msgdata.result != 1) {
							Log.e("ctrl", "result != 1 msgStr:" + msgStr);
							if (PhoneConfirmActivity.phoneConfirmActivity == null
									&& PhoneRegisterActivity.phoneRegisterActivity != null) {
								PhoneRegisterActivity.phoneRegisterActivity.nextEvent(false, msgStr);
							}
							Log.e("ctrl", "result != 1");
							break;
						}
						Log.e("ctrl", "result == 1");
						if (PhoneConfirmActivity.phoneConfirmActivity == null
								&& PhoneRegisterActivity.phoneRegisterActivity != null) {
							PhoneRegisterActivity.phoneRegisterActivity.nextEvent(true, msgStr);
						}
					} catch (Exception e) {
						Log.e("ctrl", "检查手机号是否可用 error:" + e.getMessage());
					}
					break;
				// 给手机发送验证码
				case 2031:
					Log.e("ctrl", "给手机发送验证码");
					// Send code. A 100-byte token record after the text body is parsed before the
					// result check. On failure the register screen gets the error text when the
					// confirm screen is closed; success is only logged.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						byte[] token = new byte[100];
						for (int i = 0; i < token.length; i++) {
							token[i] = b1[lnet.msgdata.msglen + 32 + i];
						}
						lnet.connEventData_checkCodeToken = lnet.parseTNConnEventData_CheckCodeToken(token);
						Log.e("ctrl", " phone_number:" + lnet.connEventData_checkCodeToken.phone_number);
						if (lnet.msgdata.result != 1) {
							Log.e("ctrl", "result != 1");
							for (int i = 0; i < b.length; i++) {
								b[i] = b1[i + 32];
							}
							String msgStr;
							if (!"neterror".equals(lnet.byte2String(b))) {
								msgStr = lnet.byte2String2(b);
							} else {
								msgStr = "网络错误";
							}
							Log.e("ctrl", " msgStr:" + msgStr);
							if (PhoneConfirmActivity.phoneConfirmActivity == null
									&& PhoneRegisterActivity.phoneRegisterActivity != null) {
								PhoneRegisterActivity.phoneRegisterActivity.codeEvent(false, null, msgStr);
							}
							break;
						}
						Log.e("ctrl", "result == 1");
					} catch (Exception e) {
						Log.e("ctrl", "给手机发送验证码 error:" + e.getMessage());
					}
					break;
				// 检验验证码是否正确
				case 2032:
					Log.e("ctrl", "检验验证码是否正确");
					// Code check: the outcome and message go to the confirm screen when it is
					// open.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String msgStr;
						if (!"neterror".equals(lnet.byte2String(b))) {
							msgStr = lnet.byte2String2(b);
						} else {
							msgStr = "网络错误";
						}
						Log.e("ctrl", "byte2String :" + msgStr);
						if (lnet.msgdata.result != 1) {
							if (PhoneConfirmActivity.phoneConfirmActivity != null) {
								PhoneConfirmActivity.phoneConfirmActivity.codeEvent(false, msgStr);
							}
							Log.e("ctrl", "result != 1");
							break;
						}
						if (PhoneConfirmActivity.phoneConfirmActivity != null) {
							PhoneConfirmActivity.phoneConfirmActivity.codeEvent(true, msgStr);
						}
					} catch (Exception e) {
						Log.e("ctrl", "检验验证码是否正确 error:" + e.getMessage());
					}
					break;
				// 注册新用户
				case 2033:
					Log.e("ctrl", "注册新用户");
					// Register result: only the decoded message and a failure note are logged.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						Log.e("ctrl", "str :" + (!"neterror".equals(lnet.byte2String(b))
								? lnet.byte2String2(b) : "网络错误"));
						if (lnet.msgdata.result != 1) {
							Log.e("ctrl", "result != 1");
						}
					} catch (Exception e) {
						Log.e("ctrl", "注册新用户 error:" + e.getMessage());
					}
					break;
				// 检查手机号是否存在（找回密码）
				case 2034:
					Log.e("ctrl", "检查手机号是否存在 找回密码");
					// Phone exists check for password reset, reported to the register screen with
					// the decoded message.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String msgStr;
						if (!"neterror".equals(lnet.byte2String(b))) {
							msgStr = lnet.byte2String2(b);
						} else {
							msgStr = "网络错误";
						}
						Log.e("ctrl", "msgStr:" + msgStr);
						if (lnet.msgdata.result != 1) {
							if (PhoneRegisterActivity.phoneRegisterActivity != null) {
								PhoneRegisterActivity.phoneRegisterActivity.checkMobilePhoneExists(false, msgStr);
							}
							Log.e("ctrl", "result != 1");
							break;
						}
						Log.e("ctrl", "target :" + lnet.msgdata.target);
						if (PhoneRegisterActivity.phoneRegisterActivity != null) {
							PhoneRegisterActivity.phoneRegisterActivity.checkMobilePhoneExists(true, msgStr);
						}
					} catch (Exception e) {
						Log.e("ctrl", "检查手机号是否存在 error:" + e.getMessage());
					}
					break;
				// 绑定手机号
				case 2035:
					Log.e("ctrl", "绑定手机号");
					// Bind phone result reported to the confirm screen with the decoded message.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String msgStr;
						if (!"neterror".equals(lnet.byte2String(b))) {
							msgStr = lnet.byte2String2(b);
						} else {
							msgStr = "网络错误";
						}
						if (lnet.msgdata.result != 1) {
							if (PhoneConfirmActivity.phoneConfirmActivity != null) {
								PhoneConfirmActivity.phoneConfirmActivity.bindMobilePhone(false, msgStr);
							}
							Log.e("ctrl", "result != 1");
							break;
						}
						Log.e("ctrl", "byte2String :" + msgStr);
						if (PhoneConfirmActivity.phoneConfirmActivity != null) {
							PhoneConfirmActivity.phoneConfirmActivity.bindMobilePhone(true, msgStr);
						}
					} catch (Exception e) {
						Log.e("ctrl", "绑定手机号 error:" + e.getMessage());
					}
					break;
				// 获取绑定的手机号
				case 2036:
					Log.e("ctrl", "获取绑定的手机号");
					// Bound phone. With the settings screen closed, an empty number and no bind
					// dialog yet, TopActivity shows the bind dialog; with settings open the number
					// goes there. On success the profile screen also keeps the number.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String msgL = lnet.byte2String(b);
						Log.e("ctrl", "byte2String :" + msgL);
						String phone;
						if (!"neterror".equals(msgL)) {
							phone = lnet.byte2String2(b);
							Log.e("ctrl", "byte2String2 :" + phone);
						} else {
							phone = "网络错误";
						}
						if (lnet.msgdata.result != 1) {
							if (SettingActivity.settingActivity != null) {
								SettingActivity.settingActivity.getMyBindPhone(false, phone);
							}
							Log.e("ctrl", "result != 1");
							break;
						}
						Log.e("ctrl", "byte2String :" + phone);
						if (SettingActivity.settingActivity == null) {
							if (TextUtils.isEmpty(phone) && OverallSituation.bindPhoneDialog == null) {
								TopActivity.topActivity.showBindPhoneDialog();
							}
						} else {
							SettingActivity.settingActivity.getMyBindPhone(true, phone);
						}
						if (OverallSituation.meInformationActivity != null) {
							OverallSituation.meInformationActivity.phone = phone;
						}
					} catch (Exception e) {
						Log.e("ctrl", "绑定手机号 error:" + e.getMessage());
					}
					break;
				// 手机号重置密码
				case 2037:
					Log.e("ctrl", "手机号重置密码");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String msgStr = !"neterror".equals(lnet.byte2String(b))
								? lnet.byte2String2(b) : "网络错误";
						if (lnet.msgdata.result != 1) {
							Log.e("ctrl", "result != 1");
							break;
						}
						Log.e("ctrl", "byte2String :" + msgStr);
					} catch (Exception e) {
						Log.e("ctrl", "绑定手机号 error:" + e.getMessage());
					}
					break;
				// 点播课列表
				case 2100:
					// Record courses: 3208-byte records appended to RecordCourse_list, then the
					// course screen gets the total from target. Event 2114 does the same for
					// school-level courses.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3208];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.recordCourseInfo2 = lnet.parseRecordCourseInfo2(b);
							RecordCourse_list.add(lnet.recordCourseInfo2);
						}
						OverallSituation.realestateActivity.recordCourse(lnet.msgdata.target);
					} catch (Exception e) {
					}
					break;
				case 2104:
					// Course purchase: 1 confirms in the dialog and reloads card info, 2 and 3
					// show a message and close the dialog, 4 confirms without reloading.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {
							case 1:
								DialogSure.dialogSure.recordCourse();
								lnet.NConnGetUserCardInfo(m_handle,
										lnet.data_LoginRenlelin.userid);
								break;
							case 2:
								Toast.makeText(TopActivity.topActivity, "金币不够", Toast.LENGTH_SHORT).show();
								DialogSure.dialogSure.close();
								break;
							case 3:
								Toast.makeText(TopActivity.topActivity, "无此课程或课程已取消", Toast.LENGTH_SHORT).show();
								DialogSure.dialogSure.close();
								break;
							case 4:
								DialogSure.dialogSure.recordCourse();
								break;
							default:
								break;
						}
					} catch (Exception e) {
					}
					break;
				case 2107:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							Toast.makeText(TopActivity.topActivity, "删除失败!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TopActivity.topActivity, "删除成功!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				case 2108:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						getSingleton().lnet.setDebugLog(
								OverallSituation.LOG,
								CommonUtil
										.getInstance()
										.getStringTimestamp("yyyy-MM-dd HH:mm:ss",
												"" + System.currentTimeMillis())
										+ "*******PlayvideoActivity22222222221=====" + lnet.msgdata.result
										+ "-----lnet.msgdata.result22222222222222222222222");
					} catch (Exception e) {
					}
					break;
				// 班级点播课数目
				case 2109: {
					// Class record-course counts. The card's classes field is split on commas
					// before the try; each 8-byte record goes to teacherRecordCourseCounts when
					// its classid is in that list and to classRecordCourseCounts otherwise. With
					// classes '12,15', classid 15 goes to the teacher list and 20 to the other.
					List<String> asList = Arrays.asList(lnet.data_UserCardInfo.classes.split(","));
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[8];
						classRecordCourseCounts.clear();
						teacherRecordCourseCounts.clear();
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.classRecordCourseCount = lnet.parseMySchoolClassRecordCourseCount(b);
							if (asList.contains(""+lnet.classRecordCourseCount.classid)) {
								teacherRecordCourseCounts.add(lnet.classRecordCourseCount);
							}else {
								classRecordCourseCounts.add(lnet.classRecordCourseCount);
							}
						}
					} catch (Exception e) {
					}
					break;
				}
				case 2110:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
					} catch (UnsupportedEncodingException e) {
					}
					break;
				case 2111:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b = (byte[]) msg.obj;
						byte[] buf = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < buf.length; i++) {
							buf[i] = b[i + 32];
						}
						String[] msgStr = lnet.byte2String(buf).split(",");
						if (lnet.msgdata.result != 1) {
							break;
						}
						int classId = Integer.parseInt(msgStr[0]);
					} catch (Exception e) {
					}
					break;
				case 2113:
					// The school name text goes to the settings screen.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						String schoolName = lnet.byte2String(b);
						SettingInformationActivity.settingInformationActivity.getSchoolName(schoolName);
					} catch (Exception e) {
					}
					break;
				// 学校点播课（老师只有学校没有班级情况）
				case 2114:
					Log.e("ctrl", "学校点播课（老师只有学校没有班级情况）");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3208];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.recordCourseInfo2 = lnet.parseRecordCourseInfo2(b);
							RecordCourse_list.add(lnet.recordCourseInfo2);
						}
						OverallSituation.realestateActivity.recordCourse(lnet.msgdata.target);
					} catch (Exception e) {
						Log.e("ctrl", "学校点播课 error:" + e.getMessage());
					}
					break;
				case 2300:
					// Edu courses: EduCourse_list is rebuilt from 1912-byte records.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[1912];
						EduCourse_list.clear();
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.courseInfo = lnet.PareseEduCourseInfo(b);
							EduCourse_list.add(lnet.courseInfo);
						}
					} catch (Exception e) {
					}
					break;
				case 2305:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[1912];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.courseInfo = lnet.PareseEduCourseInfo(b);
						}
					} catch (Exception e) {
					}
					break;
				// 上传/下载进度
				case 4000:
					// Transfer progress, a 444-byte record after the text body. Without an
					// installer download, progress goes to the first open screen among notice
					// file, then (only when the video upload screen is closed) album upload, then
					// send notice.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[444];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[lnet.msgdata.msglen + 32 + i];
						}
						lnet.taskWorkProgressInfo = lnet.parseTNConnEventData_TaskWorkProgressInfo(b);
						Log.e("game", lnet.taskWorkProgressInfo.taskid + "******");
						if (!downloadApk) {
							if (NoticeFileActivity.noticeFileActivity != null) {
								NoticeFileActivity.noticeFileActivity.setProgressSize(lnet.taskWorkProgressInfo.taskid,
										lnet.taskWorkProgressInfo.finishsize,
										lnet.taskWorkProgressInfo.allsize);
							} else if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity == null) {
								if (AlbumUploadActivity.albumUploadActivity != null) {
									AlbumUploadActivity.albumUploadActivity.setProgressSize(lnet.taskWorkProgressInfo.taskid,
											lnet.taskWorkProgressInfo.finishsize,
											lnet.taskWorkProgressInfo.allsize);
								} else if (SendNoticeActivity_3.sendNoticeActivity_3 != null) {
									SendNoticeActivity_3.sendNoticeActivity_3.setProgressSize(lnet.taskWorkProgressInfo.taskid,
											lnet.taskWorkProgressInfo.finishsize,
											lnet.taskWorkProgressInfo.allsize);
								}
							}
							break;
						}
						// 安装包下载进度
						double finish = lnet.taskWorkProgressInfo.finishsize;
						// Installer progress is finishsize / allsize in doubles; 512 of 2048 gives
						// 0.25 before formatting, and allsize 0 gives NaN or Infinity rather than
						// an exception.
						double all = lnet.taskWorkProgressInfo.allsize;
						double progress = finish / all;
						if (getSingleton().autoLogin != 1) {
							CustomProgressDialog.progressnum.setText(LoginActivity.loginActivity.nFromat.format(progress));
						} else {
							CustomProgressDialog.progressnum.setText(LoadingActivity.activity.nFromat.format(progress));
						}
					} catch (Exception e) {
					}
					break;
				// 头像下载完成
				case 4001:
					// Face downloads done. For each 736-byte resource record whose file does not
					// decode as a bitmap the download is requested again, then the screen named by
					// ActivityFlag is refreshed (1 friends, 2 friend requests, 4 profile).
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[736];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < b.length; j++) {
								b[j] = b1[i * b.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.data_ResourceInfo = lnet.ParseTNConnEventDataResourceInfo(b);
							if (BitmapFactory.decodeFile(lnet.data_ResourceInfo.filename) == null) {
								CommonUtil.getInstance().getDowningFace(lnet.data_ResourceInfo.resourceid,
										lnet.data_ResourceInfo.target);
							}
						}
						if (OverallSituation.ActivityFlag == 1) {
							if (OverallSituation.friendActivity.exAdapter != null) {
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							}
						} else if (OverallSituation.ActivityFlag == 2) {
							AddFriendlMessageActivity.addFriendlMessageActivity.friendAdapter.notifyDataSetChanged();
						} else if (OverallSituation.ActivityFlag == 4) {
							OverallSituation.meInformationActivity.upface(0);
						}
					} catch (Exception e) {
						Log.e("res", "下载头像可能出错！");
					}
					break;
				// 资源下载完成
				case 4002:
				case 4005:
					Log.e("ctrl", "发布 tttttttttt");
					// Resource download done. When BitmapUtil.getFileImage returns false, .wav and
					// .caf files signal the notice detail screen and other files close the loading
					// dialog and are opened. Otherwise the image goes to the first open screen in
					// this order: notice, system notification, image fragment, attach fragment.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[736];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[lnet.msgdata.msglen + 32 + i];
						}
						lnet.data_ResourceInfo = lnet.ParseTNConnEventDataResourceInfo(b);
						String resourceid = lnet.data_ResourceInfo.resourceid;
						if (!BitmapUtil.getInstance().getFileImage(resourceid)) {
							if (resourceid.endsWith(".wav")
									|| resourceid.endsWith(".caf")) {
								if (NoticeDetailActivity.noticeDetailActivity != null) {
									NoticeDetailActivity.noticeDetailActivity.audioLoadSuccess();
								}
								break;
							}
							if (LoadProgressDialog.customProgressDialog != null) {
								LoadProgressDialog.customProgressDialog.dismiss();
							}
							CommonUtil.getInstance().openFilePath(OverallSituation.context, resourceid);
							break;
						}
						if (NoticeActivity.noticeActivity == null) {
							if (SystemNotificationActivity.systemNotificationActivity == null) {
								if (ImageFragment.imageFragment == null) {
									if (AttachFragment.attachFragment != null
											&& BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + resourceid) != null) {
										AttachFragment.attachFragment.isDowning = false;
										AttachFragment.attachFragment.fileAdapter.notifyDataSetChanged();
									}
									break;
								}
								if (BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + resourceid) != null) {
									Log.e("res", "control 通知消息 333333333");
									ImageFragment.imageFragment.isDowning = false;
									ImageFragment.imageFragment.adapter.notifyDataSetChanged();
								}
								break;
							}
							if (BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + resourceid) != null) {
								SystemNotificationActivity.systemNotificationActivity.adapter.notifyDataSetChanged();
							}
							break;
						}
						// With the notice screen open and no full-size request pending, a
						// thumbnail is written next to the image; a full-size request instead
						// shows the image and clears MaxImageChat.
						if (!OverallSituation.MaxImageChat) {
							// 生成缩略图
							BitmapFactory.Options options = new BitmapFactory.Options();
							// inJustDecodeBounds reads only the size, so no pixels are loaded; a
							// zero width or height means the file could not be read and the branch
							// stops.
							options.inJustDecodeBounds = true;
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + resourceid, options);
							if (options.outHeight == 0 || options.outWidth == 0) {
								break;
							}
							// Both sides are divided by the factor from BitmapUtil; 2000 x 1000
							// with factor 4 gives 500 x 250.
							int abbreviationsSize = BitmapUtil.getInstance()
									.getAbbreviationsSize(options.outHeight, options.outWidth);
							Bitmap thumbnail = BitmapUtil.getInstance()
									.convertToBitmap(OverallSituation.IMAGEPATH + resourceid,
											options.outWidth / abbreviationsSize, options.outHeight / abbreviationsSize);
							// 'abc.jpg' becomes 'abc-thumbnail.jpg'. Only the first two
							// dot-separated parts are used, so 'a.b.jpg' becomes 'a-thumbnail.b'.
							String[] nameParts = resourceid.split("\\.");
							String thumbnailName = nameParts[0] + "-thumbnail." + nameParts[1];
							BitmapUtil.getInstance().fileImage(thumbnail, OverallSituation.IMAGEPATH + thumbnailName, 0);
							NoticeActivity.noticeActivity.downloadImage = true;
							NoticeActivity.noticeActivity.myAdapter.notifyDataSetChanged();
							break;
						}
						NoticeActivity.noticeActivity.maxImageNotice(resourceid);
						OverallSituation.MaxImageChat = false;
						if (LoadProgressDialog.customProgressDialog != null) {
							LoadProgressDialog.customProgressDialog.dismiss();
						}
					} catch (Exception e) {
						Log.e("res", "下载结束出错了：" + e.getMessage());
					}
					break;
				// 安装包下载完成
				case 4004:
					// Installer download done. Both download flags are cleared before parsing.
					// Failure deletes the final and the temporary 'test' file and finishes the
					// current activity; success renames the temporary file to the final name and
					// installs it only if the rename succeeds.
					try {
						downloadApk = MarsControl.getSingleton().downloadApk = false;
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(OverallSituation.isACTIVITY, "下载程序失败。", Toast.LENGTH_SHORT).show();
							File file = new File(OverallSituation.PhotoPATH+"fenvavio"+ newVersion+edition+".apk");
							file.delete();
							File file2 = new File(OverallSituation.PhotoPATH+"fenvavio"+ newVersion+edition+"test.apk");
							file2.delete();
							OverallSituation.isACTIVITY.finish();
						} else {
							if (TopActivity.topActivity != null) {
								TopActivity.topActivity.getAllUrl();
							}
							CustomProgressDialog.customProgressDialog.dismiss();
							File file = new File(OverallSituation.PhotoPATH+"fenvavio"+ newVersion+edition+"test.apk");
							File file2 = new File(OverallSituation.PhotoPATH+"fenvavio"+ newVersion+edition+".apk");
							if (file.renameTo(file2)) {
								CommonUtil.getInstance().installProgram("fenvavio" +  newVersion+edition+".apk");
							}
						}
					} catch (Exception e) {
					}
					break;
				// 上传图片附件成功
				case 4006:
					Log.e("ctrl", "中上传图片附件成功后返回");
					// Attachment uploaded. Without the send notice screen, the image fragment
					// records the result and counts it, and finishes when the count equals the
					// number of selected photos, for example on the third event for three photos.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result != 1) {
							break;
						}
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[736];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[lnet.msgdata.msglen + 32 + i];
						}
						lnet.data_ResourceInfo = lnet.ParseTNConnEventDataResourceInfo(b);
						if (SendNoticeActivity_3.sendNoticeActivity_3 == null) {
							ImageFragment.imageFragment.picResult(lnet.data_ResourceInfo.resourceid,
									lnet.data_ResourceInfo.filename);
							ImageFragment.imageFragment.sum++;
							if (ImageFragment.imageFragment.sum
									== ImageFragment.imageFragment.photolArrayList.size()) {
								ImageFragment.imageFragment.finishUp();
							}
						} else {
							SendNoticeActivity_3.sendNoticeActivity_3.picResult(lnet.data_ResourceInfo.resourceid);
						}
					} catch (Exception e) {
					}
					break;
				case 4009:
					Log.e("ctrl","新版--- 下载xml文件完成消息");
					// Downloaded file info: a 480-byte record at offset 32 is stored in lnet.
					try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte[] b1 = (byte[])msg.obj;
						byte[] b = new byte[480];
						if (lnet.msgdata.result != 1) {
							break;
						}
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						lnet.applicationResourceFileInfo = lnet.parseApplicationResourceFileInfo(b);
					} catch (Exception e) {
						Log.e("ctrl","新版--- 下载xml文件完成消息 error:"+e.getMessage());
					}
					break;
				//屏蔽好友通知
				case 5000:
					// Block notice: failure says the other side has blocked; success starts the
					// friend screen's timer thread.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);

						if (lnet.msgdata.result != 1) {
							Toast.makeText(FriendInfoActivity.friendInfoActivity,
									"对方已屏蔽。", Toast.LENGTH_SHORT).show();
						} else {
							FriendInfoActivity.friendInfoActivity.timeThread();
						}
					} catch (Exception e) {
					}
					break;
				// 收到互动邀请
				case 5010:
					// Invitation received; the 788-byte record sits right after the header. While
					// busy (interaction open, progress dialog showing or PhoneService.sign set),
					// the invitation is declined and the sender's name appended to stringBuffer.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[788];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						lnet.eboardInvition = lnet.ParseTNConnEventData_EboardInvition(b);
						if (InteractionActivity.interactionActivity != null
								|| CustomProgressDialog.customProgressDialog != null || PhoneService.sign) {
							lnet.NConnReplyEboardInvitation(m_handle,
									lnet.eboardInvition.fromuserid, 0, false,
									lnet.eboardInvition.os);
							stringBuffer.append(lnet.eboardInvition.username + ",");
							break;
						}
						// With no dialog, or a dialog of another type, the prompt starts. A type-2
						// dialog, the kind alert opens for a call, already showing means the
						// invitation is declined as well.
						if (OverallSituation.dialogSure == null || OverallSituation.dialogSure.sige != 2) {
							InteractionPrompt();
							break;
						}
						lnet.NConnReplyEboardInvitation(m_handle,
								lnet.eboardInvition.fromuserid, 0, false,
								lnet.eboardInvition.os);
						stringBuffer.append(lnet.eboardInvition.username + ",");
					} catch (Exception e) {
						// Any error in this branch still closes the current dialog, notes the name
						// and prompts for the invitation.
						if (DialogSure.dialogSure != null) {
							DialogSure.dialogSure.close();
						}
						OverallSituation.dialogSure = null;
						stringBuffer.append(lnet.eboardInvition.username + ",");
						InteractionPrompt();
					}
					break;
				case 5011:
					// Enter the temporary room with the invitation's room password and the login
					// session key.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[788];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						lnet.eboardInvition = lnet.ParseTNConnEventData_EboardInvition(b);
						OverallSituation.voeActivity.connEnterTempRoom(lnet.data_LoginRenlelin.userid,
								lnet.data_LoginRenlelin.sessionkey.trim(),
								lnet.eboardInvition.roompassword.trim());
					} catch (Exception e) {
					}
					break;
				// 对方回复互动邀请
				case 5012:
					// Reply to my invitation. The friend screen's wait thread is stopped and the
					// other side's os kept in jos. A refusal resets app status, plays the prompt,
					// closes the friend screen and shows a type-4 dialog unless one is already
					// showing; agreement creates the temporary room.
					try {
						if (CustomProgressDialog.customProgressDialog != null) {
							CustomProgressDialog.customProgressDialog.dismiss();
						}
						FriendInfoActivity.friendInfoActivity.time = false;
						FriendInfoActivity.friendInfoActivity.thread.interrupt();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[788];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32];
						}
						lnet.eboardInvition = lnet.ParseTNConnEventData_EboardInvition(b);
						getSingleton().jos = lnet.eboardInvition.os;
						lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", "" + System.currentTimeMillis())
										+ "5012*****lnet.eboardInvition.agree======收到对方消息返回"
										+ lnet.eboardInvition.agree);
						if (lnet.eboardInvition.agree != 1) {
							if (OverallSituation.dialogSure == null || OverallSituation.dialogSure.sige != 4) {
								getSingleton().lnet.NConnSetMyAppStatus(getSingleton().m_handle, 0);
								getSound();
								FriendInfoActivity.friendInfoActivity.finish();
								OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity,
										R.style.dialog, "对方有事,请稍后再呼叫.", 4);
								OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
								OverallSituation.dialogSure.show();
							}
							break;
						}
						OverallSituation.voeActivity.createTempRoom(lnet.data_LoginRenlelin.userid,
								lnet.data_LoginRenlelin.sessionkey.trim());
					} catch (Exception e) {
					}
					break;
				/* 对方取消呼叫 */
				case 5015:
					// Caller cancelled; ignored unless target equals jid. The ring and dialog stop
					// in any case, and an empty text body also resets app status, notes jname in
					// stringBuffer and stops ScreenService.
					try {

						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[i + 32];
						}
						if (lnet.msgdata.target != jid) {
							break;
						}
						String msgStr = lnet.byte2String(b);
						TopActivity.topActivity.cancel();

						mMediaPlayer.stop();
						mMediaPlayer.reset();
						if (OverallSituation.dialogSure != null) {
							OverallSituation.dialogSure.close();
						}
						if (msgStr == null || msgStr.equals("")) {
							getSingleton().lnet.NConnSetMyAppStatus(
									getSingleton().m_handle, 0);
							Toast.makeText(TopActivity.topActivity, "对方已取消呼叫!",
									Toast.LENGTH_SHORT).show();
							stringBuffer.append(jname + ",");
							Intent i = new Intent(TopActivity.topActivity,
									ScreenService.class);
							TopActivity.topActivity.stopService(i);
						}
					} catch (Exception e) {
					}
					break;
				case 9001:
				case 9002:
					// Identity change: card, base and school info are requested again, the layout
					// is rebuilt and the school channels reloaded.
					lnet.NConnGetUserCardInfo(m_handle, lnet.data_LoginRenlelin.userid);
					lnet.NConnGetUserBaseInfo(m_handle, lnet.data_LoginRenlelin.userid);
					getSingleton().lnet.NConnGetUserSchoolInfo(getSingleton().m_handle,
							getSingleton().lnet.data_LoginRenlelin.userid);
					TopActivity.topActivity.updataRealestateLayout();
					lnet.NConnGetMySchoolChannels(m_handle);
					break;
				// 我的头像变化
				case 9004:
					// Own face changed: the text body is the new face id. It is stored in the
					// login record, downloaded if missing and set on own entries in every group.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[i + 32];
						}
						String face = lnet.byte2String(b);
						lnet.data_LoginRenlelin.face = face;
						if (!new File(OverallSituation.PATH + face).exists()) {
							CommonUtil.getInstance().getDowningFace(face, lnet.data_LoginRenlelin.userid);
						}
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
								.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps
											.get(i));
							for (int j = 0; j < dataMyFriendInfos_list.size(); j++) {
								if (dataMyFriendInfos_list.get(j).userid == lnet.data_LoginRenlelin.userid) {
									dataMyFriendInfos_list.get(j).face = face;
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null) {
							OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
					break;
				// 收到群聊消息
				case 9100:
					// Group chat, one 1144-byte record after the text body. Items already stored
					// are only marked read. New ones are stored and marked read unless that
					// channel is open (ChatGroupId), in which case nothing is stored here.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf1 = (byte[]) msg.obj;
						byte[] buf2 = new byte[1144];
						for (int i = 0; i < buf2.length; i++) {
							buf2[i] = buf1[lnet.msgdata.msglen + 32 + i];
						}
						ClsNet.TNConnEventData_ChannelSpeakInfo channelSpeakInfo = lnet
								.ParseTNConnEventData_ChannelSpeakInfo(buf2);
						if (channelSpeakInfo.speakerid != lnet.data_LoginRenlelin.userid) {
							getSound();
						}
						// Called for every group message; text without an image tag makes
						// splitType do nothing.
						splitType(channelSpeakInfo.content);
						if (!TopActivity.topActivity.adapter.selectChatMsg(
								channelSpeakInfo.itemid, 0)) {
							if (OverallSituation.ChatGroupId != channelSpeakInfo.channelid) {
								boolean is = TopActivity.topActivity.backstage;
								String name = channelSpeakInfo.speakerid != lnet.data_LoginRenlelin.userid ? "list_say_he_item"
										: "list_say_me_item";
								String dateStr = TopActivity.topActivity.adapter
										.getStringTimestamp(channelSpeakInfo.speaktime);
								long dbchat = TopActivity.topActivity.adapter
										.addChatSingle(
												0,
												"",
												lnet.data_LoginRenlelin.userid,
												channelSpeakInfo.itemid,
												channelSpeakInfo.speakerid,
												channelSpeakInfo.channelid,
												getGroupName(channelSpeakInfo.channelid),
												name,
												channelSpeakInfo.speakername,
												channelSpeakInfo.content
														.trim(),
												dateStr,
												channelSpeakInfo.speakerface
														.trim(),
												0);
								if (dbchat > 0) {
									lnet.NConnSetMsgReadedById(
											m_handle,
											4,
											channelSpeakInfo.itemid);
								}
							}
						} else {
							getSingleton().lnet.setDebugLog(OverallSituation.LOG,
									CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", "" + System.currentTimeMillis())
											+ "*******Control.NConnEvent_OnRcv_ChannelSpeak=====" + channelSpeakInfo.itemid);
							getSingleton().lnet.NConnSetMsgReadedById(getSingleton().m_handle,
									4,
									channelSpeakInfo.itemid);
						}

					} catch (Exception e) {
					}
					break;
				// 收到系统通知(在线)
				case 9102:
					// Online system notice. Types 102 and 106 prompt and set flags; 107 and 109
					// are stored for the PK list, parsed as JSON and marked read with kind 3.
					Log.e("ctrl", "收到系统通知9102(在线)");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3504];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[lnet.msgdata.msglen + 32 + i];
						}
						lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(b);
						boolean backstage = TopActivity.topActivity.backstage;
						switch (lnet.dataSpeakInfo.msgtype) {
							case 102:
								getSound();
								Toast.makeText(TopActivity.topActivity, "您收到新的点播课。", Toast.LENGTH_SHORT).show();
								break;
							case 106:
								getSound();
								Toast.makeText(TopActivity.topActivity, "您收到新的课后诊断。", Toast.LENGTH_SHORT).show();
								OverallSituation.new_task = true;
								TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
								if (OverallSituation.friendActivity.msgViews.size() > 0) {
									OverallSituation.friendActivity.msgViews.get(2).setVisibility(View.VISIBLE);
								}
								break;
							case 107://收到校内评课通知
								Log.e("ctrl", "評課");
								getSound();
								Toast.makeText(TopActivity.topActivity, "您收到学校评课通知。", Toast.LENGTH_SHORT).show();
								new JSONObject(lnet.dataSpeakInfo.content);
								if (TopActivity.topActivity != null) {
									TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
								}
								lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
								break;
							case 109://收到上传优课通知
								if (TopActivity.topActivity != null) {
									TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
								}
								new JSONObject(lnet.dataSpeakInfo.content);
								Toast.makeText(TopActivity.topActivity, "您收到上传优课通知。", Toast.LENGTH_SHORT).show();
								lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
								break;
							default:
								break;
						}
					} catch (Exception e) {
						Log.e("ctrl", "测试插入消息 ：" + e.getMessage());
					}
					break;
				// 收到在线对聊
				case 9104:
					// Online single chat; only the last record is kept. With the sender's chat
					// open (ChatSingle) nothing is stored here; otherwise the prompt plays, the
					// message is stored and a new row is marked read with kind 2. With itemcount 0
					// speakInfo stays null and the catch logs the error.
					Log.e("ctrl", " 收到在线对聊");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf1 = (byte[]) msg.obj;
						byte[] buf2 = new byte[3504];
						ClsNet.TNConnEventData_SpeakInfo speakInfo = null;
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < buf2.length; j++) {
								buf2[j] = buf1[i * buf2.length + 32
										+ lnet.msgdata.msglen + j];
							}
							speakInfo = lnet.ParseTNConnEventDataSpeakInfo(buf2);
						}
						splitType(speakInfo.content);
						// In the background the prompt plays here and can play again below when
						// the sender's chat is not open.
						if (TopActivity.topActivity.backstage) {
							Log.e("ctrl", "在后台");
							getSound();
						}
						if (OverallSituation.ChatSingle != speakInfo.fromuserid) {
							String chatContent = CommonUtil.getInstance()
									.getChatContent(speakInfo.msgtype, speakInfo.content);
							String dateStr = TopActivity.topActivity.adapter
									.getStringTimestamp(speakInfo.sendtime);
							long fromuserid = speakInfo.fromuserid;
							getSound();
							long dbchat = TopActivity.topActivity.adapter.addChatSingle(
									1,
									speakInfo.userface.trim(),
									lnet.data_LoginRenlelin.userid,
									speakInfo.itemid,
									speakInfo.fromuserid,
									fromuserid,
									speakInfo.username,
									"list_say_he_item",
									speakInfo.username,
									chatContent,
									dateStr,
									speakInfo.userface.trim(), (int) speakInfo.target_id);
							if (dbchat > 0) {
								lnet.NConnSetMsgReadedById(m_handle, 2, speakInfo.itemid);
							}
						}
					} catch (Exception e) {
						Log.e("ctrl", "在线对聊 error:" + e.getMessage());
					}
					break;
				case 9105:
					// Like event 9104, but the content is a resource name downloaded into
					// IMAGEPATH after the path check.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf1 = (byte[]) msg.obj;
						byte[] buf2 = new byte[3504];
						ClsNet.TNConnEventData_SpeakInfo speakInfo = null;
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < buf2.length; j++) {
								buf2[j] = buf1[i * buf2.length + 32
										+ lnet.msgdata.msglen + j];
							}
							speakInfo = lnet.ParseTNConnEventDataSpeakInfo(buf2);
						}
						if (isUnderImagePath(speakInfo.content)) {
							lnet.NDownloadResourceFile(m_handle, speakInfo.content,
									OverallSituation.IMAGEPATH + speakInfo.content, speakInfo.content);
						}
						if (TopActivity.topActivity.backstage) {
							getSound();
						}
						if (OverallSituation.ChatSingle != speakInfo.fromuserid) {
							getSound();
							long dbchat = TopActivity.topActivity.adapter.addChatSingle(
									1,
									speakInfo.userface.trim(),
									lnet.data_LoginRenlelin.userid,
									speakInfo.itemid,
									speakInfo.fromuserid,
									speakInfo.fromuserid,
									speakInfo.username,
									"list_say_he_item",
									speakInfo.username,
									CommonUtil.getInstance().getChatContent(speakInfo.msgtype, speakInfo.content),
									TopActivity.topActivity.adapter.getStringTimestamp(speakInfo.sendtime),
									speakInfo.userface.trim(), (int) speakInfo.target_id);
							if (dbchat > 0) {
								lnet.NConnSetMsgReadedById(m_handle, 2, speakInfo.itemid);
							}
						}
					} catch (Exception e) {
					}
					break;
				// 添加好友结果
				case 9109:
					// Add friend result: 1 reads the 384-byte friend record, adds the id once and
					// inserts a copy at index 1 of group '1'; 2 means the other side refused.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {
						case 1:
							byte[] bufR1 = (byte[]) msg.obj;
							byte[] bufR2 = new byte[384];
							for (int i = 0; i < bufR2.length; i++) {
								bufR2[i] = bufR1[lnet.msgdata.msglen + 32 + i];
							}
							lnet.friendInfos = lnet
									.ParseTNConnEventDataMyFriendInfo(bufR2);
							Toast.makeText(TopActivity.topActivity, "添加好友成功",
									Toast.LENGTH_SHORT).show();

							if (!friendIdLists
									.contains(lnet.friendInfos.userid)) {
								friendIdLists.add(lnet.friendInfos.userid);
							}
							ClsNet.TNConnEventData_MyFriendInfo myInfoR = new ClsNet.TNConnEventData_MyFriendInfo();
							myInfoR.userid = lnet.friendInfos.userid;
							myInfoR.usertype = lnet.friendInfos.usertype;
							myInfoR.identity = lnet.friendInfos.identity;
							myInfoR.username = lnet.friendInfos.username;
							myInfoR.face = lnet.friendInfos.face;
							myInfoR.defaultface = lnet.friendInfos.defaultface;
							myInfoR.onlinestatus = lnet.friendInfos.onlinestatus;
							myInfoR.sex = lnet.friendInfos.sex;
							myInfoR.birthday = lnet.friendInfos.birthday;
							myInfoR.friendgroup = lnet.friendInfos.friendgroup;
							myInfoR.city = lnet.friendInfos.city;
							myInfoR.mood = lnet.friendInfos.mood;
							myInfoR.os = 1;
							myInfoR.remarkname = lnet.friendInfos.remarkname;
							myInfoR.friendship = lnet.friendInfos.friendship;
							myInfoR.app_stauts = lnet.friendInfos.app_stauts;
							TopActivity.topActivity.grunpUserMaps.get("1").add(
									1, myInfoR);
							OverallSituation.friendActivity.toUpdate(2);
							break;
						case 2:
							Toast.makeText(TopActivity.topActivity, "对方拒绝添加",
									Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
					} catch (Exception e) {
					}
					break;
				// 学生申请加入班级
				case 9110:
					// Class application: prompt, the applicant's 248-byte base info after the text
					// body, face download and toast.
					try {
						getSound();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[248];
						byte[] buf = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < buf.length; i++) {
							buf[i] = b1[i + 32];
						}
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32 + lnet.msgdata.msglen];
						}
						ClsNet.TNConnEventData_UserBaseInfo baseInfo = lnet.ParseTNConnEventDataUserBaseInfo(b);
						CommonUtil.getInstance().getDowningFace(baseInfo.face, baseInfo.userid);
						Toast.makeText(TopActivity.topActivity, "有学生申请加入班级。", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Log.e("ctrl", "学生申请加入班级" + e.getMessage());
					}
					break;
				//收到老师发来的作业或通知(实时)
				case 9111: 
					// Live notice. With the notice screen closed, flags and a toast; with it open,
					// the notice is marked read, this thread sleeps 500 ms, then the list is
					// cleared and requested again with 0.
					Log.e("ctrl","收到老师发来的作业或通知(实时)");
					try {
						getSound();
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte [] b1 = (byte[])msg.obj;
						byte []b = new byte[3504];
						for (int i = 0; i < b.length; i++) {
							b[i] = b1[i + 32+lnet.msgdata.msglen];
						}
						lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(b);
						boolean backstage = TopActivity.topActivity.backstage;
						if (NoticeActivity.noticeActivity == null) {
							//更新提醒新通知
							OverallSituation.new_notice = true;
							Toast.makeText(TopActivity.topActivity,"您收到新的校内通知。",Toast.LENGTH_SHORT).show();
							TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
							if (OverallSituation.friendActivity.msgViews.size() > 0) {
								OverallSituation.friendActivity.msgViews
								.get(1).setVisibility(
										View.VISIBLE);
							}
						}else{
							lnet.NConnSetNoticeReaded(m_handle,(int)lnet.dataSpeakInfo.itemid);
							Thread.sleep(500);
							schoolInform_list.clear();
							NoticeActivity.noticeActivity.getSchoolInforms(0);
							
						}
					} catch (Exception e) {
						Log.e("ctrl","收到老师发来的作业或通知(实时) 出错了:"+e.getMessage());
					}
					break;
				case 9114:
					// Removes applications from the user in target, then refreshes the request
					// list screen.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						for (int i = 0; i < applyBeans.size(); i++) {
							if (applyBeans.get(i).getUserid() == lnet.msgdata.target) {
								applyBeans.remove(i);
							}
						}
						if (AddFriendlMessageActivity.addFriendlMessageActivity != null) {
							AddFriendlMessageActivity.addFriendlMessageActivity.
									friendAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
					break;
				// 收到群视频消息
				case 9116:
					// Group video: content is stored prefixed with OverallSituation.VIDEO, with
					// the same stored and open-channel rules as event 9100, using sendto as the
					// channel.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf1 = (byte[]) msg.obj;
						byte[] buf2 = new byte[3504];
						for (int i = 0; i < buf2.length; i++) {
							buf2[i] = buf1[lnet.msgdata.msglen + 32 + i];
						}
						ClsNet.TNConnEventData_SpeakInfo speakInfo = lnet.ParseTNConnEventDataSpeakInfo(buf2);
						if (speakInfo.fromuserid != lnet.data_LoginRenlelin.userid) {
							getSound();
							if (isUnderImagePath(speakInfo.content)) {
								lnet.NDownloadResourceFile(m_handle, speakInfo.content,
										OverallSituation.IMAGEPATH + speakInfo.content, speakInfo.content);
							}
						}
						if (!TopActivity.topActivity.adapter.selectChatMsg(speakInfo.itemid, 0)) {
							if (OverallSituation.ChatGroupId != speakInfo.sendto) {
								boolean backstage = TopActivity.topActivity.backstage;
								String dateStr = TopActivity.topActivity.adapter
										.getStringTimestamp(speakInfo.sendtime);
								long dbchat = TopActivity.topActivity.adapter.addChatSingle(
										0,
										"",
										lnet.data_LoginRenlelin.userid,
										speakInfo.itemid,
										speakInfo.fromuserid,
										speakInfo.sendto,
										getGroupName(speakInfo.sendto),
										"list_say_he_item",
										speakInfo.username,
										OverallSituation.VIDEO + speakInfo.content.trim(),
										dateStr,
										speakInfo.userface.trim(), (int) speakInfo.target_id);
								if (dbchat > 0) {
									lnet.NConnSetMsgReadedById(m_handle, 4, speakInfo.itemid);
								}
							}
						} else {
							getSingleton().lnet.NConnSetMsgReadedById(getSingleton().m_handle, 4, speakInfo.itemid);
						}
					} catch (Exception e) {
					}
					break;
				// 消息撤回
				case 9118:
					// Recall. Type 402 rewrites the group chat item (kind 0, channel sendto), any
					// other type the single chat item (kind 1, sender), replacing its text with
					// the quoted name and a recall notice; the recall is then acknowledged to the
					// server.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[]) msg.obj;
						byte[] b = new byte[3504];
						for (int k = 0; k < b.length; k++) {
							b[k] = b1[lnet.msgdata.msglen + 32 + k];
						}
						lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(b);
						String dateStr = TopActivity.topActivity.adapter.getStringTimestamp(lnet.dataSpeakInfo.sendtime);
						if (lnet.dataSpeakInfo.msgtype != 402) {
							TopActivity.topActivity.adapter.updateChatSingle(1, "",
									lnet.dataSpeakInfo.target_id,
									lnet.dataSpeakInfo.fromuserid,
									"list_say_me_item", "",
									"\"" + lnet.dataSpeakInfo.username
									+ "\"撤回了一条消息",
									dateStr,"",0);
						} else {
							TopActivity.topActivity.adapter.updateChatSingle(0,
									"", lnet.dataSpeakInfo.target_id,
									lnet.dataSpeakInfo.sendto,
									"list_say_me_item",
									"", "\"" + lnet.dataSpeakInfo.username
									+ "\"撤回了一条消息",
									dateStr,"",0);
						}
						lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", "" + System.currentTimeMillis())
											+ "NConnEvent_OnRcv_CheXiao=====" + "1111111111111="
											+ lnet.dataSpeakInfo.itemid);
						lnet.NConnSetCheXiaoMsgReaded(m_handle,lnet.dataSpeakInfo.itemid);
						lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", "" + System.currentTimeMillis())
											+ "NConnEvent_OnRcv_CheXiao=====" + "2222222222222="
											+ lnet.dataSpeakInfo.itemid);
					} catch (Exception e) {
						lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", "" + System.currentTimeMillis())
											+ "NConnEvent_OnRcv_CheXiao=====" + "Exception=");
					}
					break;
				// 自己在其他端发送的单聊消息
				case 9120:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf1 = (byte[]) msg.obj;
						byte[] buf2 = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < buf2.length; j++) {
								buf2[j] = buf1[i * buf2.length + 32
										+ lnet.msgdata.msglen + j];
							}
							lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(buf2);
						}
						String dateStr = TopActivity.topActivity.adapter
								.getStringTimestamp(lnet.dataSpeakInfo.sendtime);
						long dbchat = TopActivity.topActivity.adapter.addChatSingle(
								1,
								lnet.dataSpeakInfo.userface.trim(),
								lnet.data_LoginRenlelin.userid,
								lnet.dataSpeakInfo.itemid,
								lnet.dataSpeakInfo.fromuserid,
								lnet.dataSpeakInfo.sendto,
								lnet.dataSpeakInfo.username,
								"list_say_me_item",
								lnet.data_LoginRenlelin.username,
								lnet.dataSpeakInfo.content,
								dateStr,
								lnet.data_LoginRenlelin.face.trim(),
								(int) lnet.dataSpeakInfo.target_id);
						if (dbchat > 0) {
							lnet.NConnSetMsgReadedById(m_handle, 2, lnet.dataSpeakInfo.itemid);
						}
					} catch (Exception e) {
					}
					break;
				// 好友在线状态变化
				case 9200:
				    // Online status: the body is the status number and result the client os.
				    // Status 1 moves the friend to index 1, behind the user's own entry; 4 or 5
				    // move it to the end of its list.
				    try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte []buf = (byte[])msg.obj;
						byte []b = new byte[lnet.msgdata.msglen];
						for(int i = 0;i<b.length;i++){
							b[i] = buf[i + 32];
						}
						int onlineStatus = Integer.parseInt(lnet.byte2String(b));
						System.out.println(onlineStatus+"**********************os");
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
								.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps
											.get(i));
							for (int j = 0; j < dataMyFriendInfos_list.size(); j++) {
								
								if (dataMyFriendInfos_list.get(j).userid == lnet.msgdata.target) {
									
									dataMyFriendInfos_list.get(j).onlinestatus=onlineStatus;
									dataMyFriendInfos_list.get(j).os = lnet.msgdata.result;
									if (onlineStatus == 1) {
										// Insert first, then remove j + 1, because the insert
										// shifted the original. Example: [me, A, B, C] with C
										// coming online becomes [me, C, A, B, C], and removing
										// index 4 leaves [me, C, A, B].
										dataMyFriendInfos_list.add(1,dataMyFriendInfos_list.get(j));
										dataMyFriendInfos_list.remove(j+1);
									}else if(onlineStatus == 4 || onlineStatus == 5){
										dataMyFriendInfos_list.add(dataMyFriendInfos_list.get(j));
										dataMyFriendInfos_list.remove(j);
									}
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null) {
							OverallSituation.friendActivity.exAdapter
									.notifyDataSetChanged();
							
						}
					} catch (Exception e) {
					}
					break;
				// 好友心情变化
				case 9201:
					// Friend mood: the text body replaces the mood of every matching entry in all
					// groups.
					try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte []buf = (byte[])msg.obj;
						byte []b = new byte[lnet.msgdata.msglen];
						for(int i = 0;i<b.length;i++){
							b[i] = buf[i + 32];
						}
						String statement = lnet.byte2String(b);
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
								.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps
											.get(i));
							for (int j = 0; j < dataMyFriendInfos_list.size(); j++) {
								if (dataMyFriendInfos_list.get(j).userid == lnet.msgdata.target) {
									dataMyFriendInfos_list.get(j).mood=statement;
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter
									.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				// 好友头像变化
				case 9202:
					// Friend face: downloaded if missing, then set in the group lists, the recent
					// screen's face map and the stored chat and message rows.
					try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte []buf = (byte[])msg.obj;
						byte []b = new byte[lnet.msgdata.msglen];
						for(int i = 0;i<b.length;i++){
							b[i] = buf[i + 32];
						}

						//获取好友新头像资源ID
						String face = lnet.byte2String(b);
						String filePath = OverallSituation.PATH
								+ face;
						if (!new File(filePath).exists()) {
							CommonUtil.getInstance().getDowningFace(face, lnet.msgdata.target);
						}
						

						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
								.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps
											.get(i));
							for (int j = 0; j < dataMyFriendInfos_list.size(); j++) {
								if (dataMyFriendInfos_list.get(j).userid == lnet.msgdata.target) {
									dataMyFriendInfos_list.get(j).face = face;
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null) 
						{
							OverallSituation.friendActivity.exAdapter
									.notifyDataSetChanged();
						}
						   ArrayList<SpeakInfoBean> recentlyList = OverallSituation.recentlyActivity.recentlyList;
						   for (int i = 0; i < recentlyList.size(); i++) {
								if (recentlyList.get(i).getRecentid() == lnet.msgdata.target) {
									   OverallSituation.recentlyActivity.face_update_map.put(recentlyList.get(i).getRecentid(), face);
									   if(TopActivity.topActivity != null)
						    	 	TopActivity.topActivity.adapter.updateFriendFace(lnet.msgdata.target,face);
								}
							}
						   if(TopActivity.topActivity != null){
							   TopActivity.topActivity.adapter.updateChannelFriendField(lnet.msgdata.target,"chatface", face);
							   if (OverallSituation.recentlyActivity.friendAdapter != null) {
								   OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
							   }
							   TopActivity.topActivity.adapter.updateMessageFaceOrName(lnet.msgdata.target,
										"senderface", face);
						   }
					} catch (Exception e) {
					}
					break;
				// 好友应用状态变化
				case 9203:
					// Friend app status: the body is parsed as an int and set on matching entries
					// and on the friend screen when it shows that user.
					try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte []buf = (byte[])msg.obj;
						byte []b = new byte[lnet.msgdata.msglen];
						for(int i = 0;i<b.length;i++){
							b[i] = buf[i + 32];
						}
						String os = lnet.byte2String(b);
						
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
								.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps
											.get(i));
							for (int j = 0; j < dataMyFriendInfos_list.size(); j++) {
								if (dataMyFriendInfos_list.get(j).userid == lnet.msgdata.target) {
									dataMyFriendInfos_list.get(j).app_stauts=Integer.parseInt(os);
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter
									.notifyDataSetChanged();
						if (FriendInfoActivity.friendInfoActivity != null) {
							if (FriendInfoActivity.friendInfoActivity.userid == lnet.msgdata.target) {
								FriendInfoActivity.friendInfoActivity.app_stauts=Integer.parseInt(os);
							}
						}
					} catch (Exception e) {
					}
					break;
				// 好友名字变化
				case 9204:
					Log.e("ctrl", "好友名字变化");
					// Friend name: the text body replaces the name in the group lists, the recent
					// screen's name map and the stored chat and message rows.
					try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte []buf = (byte[])msg.obj;
						byte []b = new byte[lnet.msgdata.msglen];
						for(int i = 0;i<b.length;i++){
							b[i] = buf[i + 32];
						}
						String name =lnet.byte2String(b);
						
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps
								.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> dataMyFriendInfos_list = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps
											.get(i));
							for (int j = 0; j < dataMyFriendInfos_list.size(); j++) {
								if (dataMyFriendInfos_list.get(j).userid == lnet.msgdata.target) {
									dataMyFriendInfos_list.get(j).username=name;
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter
									.notifyDataSetChanged();
						ArrayList<SpeakInfoBean> recentlyList = OverallSituation.recentlyActivity.recentlyList;
						for (int i = 0; i < recentlyList.size(); i++) {
							System.out.println(recentlyList.get(i).getRecentid()+"*******111111111*********"+lnet.msgdata.target);
							if (recentlyList.get(i).getRecentid() == lnet.msgdata.target) {
								OverallSituation.recentlyActivity.name_update_map.put(recentlyList.get(i).getRecentid(), name);
								if(TopActivity.topActivity != null)
								TopActivity.topActivity.adapter.updateFriendName(lnet.msgdata.target,name);
							}
						}
						if(TopActivity.topActivity != null){
							TopActivity.topActivity.adapter.updateChannelFriendField(lnet.msgdata.target,"chatname", name);
							TopActivity.topActivity.adapter.updateMessageFaceOrName(lnet.msgdata.target,
									"sendname", name);
						}
						if (OverallSituation.recentlyActivity.friendAdapter != null) {
							System.out.println("*******222222*********"+name);
							OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
					break;
				// 班级成员变化
				case 9205:
					// Class member change. Skipped when TopActivity has no list data, when the
					// first group's second item has channel_type 4 or more, or while a class
					// removal (deleteClass) is pending.
					try {
						if(TopActivity.topActivity.listData.size() <= 0
								|| TopActivity.topActivity.listData.get(0).mCategoryItem.get(1).channel_type >= 4L
								|| OverallSituation.friendActivity.deleteClass)
							break;
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte []buf = (byte[])msg.obj;
						byte []b = new byte[356];
						for(int i = 0;i<b.length;i++){
							b[i] = buf[lnet.msgdata.msglen + 32 + i];
						}
						lnet.userSchoolInfo = lnet.ParseTNConnEventData_UserSchoolInfo(b);
						System.out.println(lnet.userSchoolInfo.identity_status+"****************lnet.userSchoolInfo.identity_status");
						// identity_status 1 is a join and 3 a leave, each toasted for other users
						// with identity 2 counted as teacher; 4 only drops the id.
						switch (lnet.userSchoolInfo.identity_status) {
						case 1:
							if (lnet.msgdata.target != lnet.data_LoginRenlelin.userid) {
								if(lnet.userSchoolInfo.identity != 2){
									Toast.makeText(TopActivity.topActivity,
										"有学生加入该班级!", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(TopActivity.topActivity,
											"有老师加入该班级!", Toast.LENGTH_SHORT).show();
								}
								if (!userIdLists.contains(lnet.userSchoolInfo.userid)) {
									userIdLists.add(Long.valueOf(lnet.userSchoolInfo.userid));
								}
							}
							break;
						case 3:
							if (lnet.msgdata.target != lnet.data_LoginRenlelin.userid) {
								if(lnet.userSchoolInfo.identity != 2){
									Toast.makeText(TopActivity.topActivity,
										"有学生离开该班级!", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(TopActivity.topActivity,
											"有老师离开该班级!", Toast.LENGTH_SHORT).show();
								}
								if (userIdLists.contains(lnet.userSchoolInfo.userid)) {
									userIdLists.remove(Long.valueOf(lnet.userSchoolInfo.userid));
								}
							}
							
							break;
						case 4:
							if (userIdLists.contains(lnet.userSchoolInfo.userid)) {
								userIdLists.remove(Long.valueOf(lnet.userSchoolInfo.userid));
							}
							break;
						}
						// For other users the class channel members are reloaded, and when both
						// sides are teachers the school-wide (2) and grade (3) channels as well;
						// classes is parsed as an int.
						if (lnet.msgdata.target != lnet.data_LoginRenlelin.userid) {
							if(lnet.data_UserCardInfo.identity == 2 
									&&lnet.userSchoolInfo.identity == 2){
										lnet.NConnGetSchoolChannelMembers(m_handle, 2,lnet.userSchoolInfo.schoolid,0,0);
										lnet.NConnGetSchoolChannelMembers(m_handle, 3,lnet.userSchoolInfo.schoolid,lnet.userSchoolInfo.grade,0);
									}
									lnet.NConnGetSchoolChannelMembers(m_handle, 1, lnet.userSchoolInfo.schoolid,
											lnet.userSchoolInfo.grade,
											Integer.parseInt(lnet.userSchoolInfo.classes));
						}
					} catch (Exception e) {
					}
					break;
				// 我的学校身份变化
				case 9206:
					// My school identity changed. Full school info is requested again (answer:
					// event 200) and the card's identity_status is updated: 1 approved, where
					// students get a contacts-updating dialog and a channel reload; 2 rejected; 3
					// removed, with a type-14 dialog, a layout rebuild and task and notice flags
					// cleared.
					try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte []buf = (byte[])msg.obj;
						byte []b = new byte[356];
						for(int i = 0;i<b.length;i++){
							b[i] = buf[lnet.msgdata.msglen + 32 + i];
						}
						lnet.userSchoolInfo = lnet.ParseTNConnEventData_UserSchoolInfo(b);
						
						//获取整个用户在学校内的身份信息
						lnet.NConnGetUserSchoolInfo(getSingleton().m_handle,
								getSingleton().lnet.data_LoginRenlelin.userid);
						switch (lnet.userSchoolInfo.identity_status) {
						//认证成功
						case 1:
								if (getSingleton().lnet.data_UserCardInfo.identity == 1) {
									LoadProgressDialog.createDialog(TopActivity.topActivity);
									LoadProgressDialog.customProgressDialog.setTextName("正在更新通讯录...");
									LoadProgressDialog.customProgressDialog.isFriend = true;
									logAndToast(TopActivity.topActivity,"审核已通过!");
									Log.d("ctrl","11111111111111111");
									OverallSituation.friendActivity.hadUpdate = true;
									lnet.NConnGetMySchoolChannels(m_handle);
								} 
							lnet.data_UserCardInfo.identity_status = 1;
							break;
						//认证失败
						case 2:
							
							Toast.makeText(TopActivity.topActivity,
									"审核未通过!", Toast.LENGTH_SHORT).show();
							lnet.data_UserCardInfo.identity_status = 2;
							break;
						//被移除
						case 3:
							if (lnet.userSchoolInfo.identity != 2) {
									OverallSituation.dialogSure = new DialogSure(
											TopActivity.topActivity, R.style.dialog,
											"被老师从班级内移除!", 14);
									userIdLists.clear();
							} else {
								OverallSituation.dialogSure = new DialogSure(
										TopActivity.topActivity, R.style.dialog,
										"被管理员删除!", 14);
							}
							lnet.data_UserCardInfo.identity_status = 3;
							OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
							OverallSituation.dialogSure.show();
							TopActivity.topActivity.updataRealestateLayout();
							OverallSituation.new_task = false;
							OverallSituation.new_notice = false;
							TopActivity.topActivity.main_friend_point
									.setVisibility(View.GONE);
							break;
						default:
							Log.e("ctrl","44444444444：");
							break;
						}
					} catch (Exception e) {
					}
					break;
				case 9208:
				case 9215:
					// Drops applications from the user in target that carry no school info, then
					// refreshes the request list.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						Iterator<ApplyBean> applyIterator = applyBeans.iterator();
						while (applyIterator.hasNext()) {
							ApplyBean applyBean = applyIterator.next();
							if (applyBean.getUserid() ==lnet.msgdata.target && applyBean.getSchoolInfo() ==null) {
								applyIterator.remove();
							}
						}
						if (AddFriendlMessageActivity.addFriendlMessageActivity != null) {
							AddFriendlMessageActivity.addFriendlMessageActivity.
									friendAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
					break;
				//删除好友
				case 9210:
				case 9214:
					// Friend removed: dropped from the first group shown on the friend screen,
					// from stored messages, from the member and friend id lists and from the
					// recent list.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if(OverallSituation.friendActivity.groupMaps != null
								&&OverallSituation.friendActivity.grunpUserLists != null){
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> userList =OverallSituation.friendActivity.grunpUserLists.get(OverallSituation.friendActivity.groupMaps.get(0));
							for (int i = 0; i < userList.size(); i++) {
								if (userList.get(i).userid == lnet.msgdata.target) {
									userList.remove(i);
								}
							}
							if (OverallSituation.friendActivity.exAdapter != null) {
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							}
						}
						TopActivity.topActivity.adapter.deleteMessage(lnet.msgdata.target);
						
						userIdLists.remove(Long.valueOf(lnet.msgdata.target));
						friendIdLists.remove(Long.valueOf(lnet.msgdata.target));
						int position = OverallSituation.recentlyActivity.updateContent(lnet.msgdata.target);
						if (position > -1) {
							OverallSituation.recentlyActivity.recentlyList.remove(position);
							OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
					break;
				// 老师申请被处理
				case 9216:
					// Teacher application handled: body 'agree' or 'refuse' sets
					// teacher_identity_status to 1 or 2; agree also rebuilds the layout and
					// reloads the channels.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[i + 32];
						}
						String msgStr = lnet.byte2String(b);
						if (msgStr.equals("agree")) {
							if (SettingInformationActivity.settingInformationActivity != null) {
								SettingInformationActivity.settingInformationActivity.setting_school_examine.setVisibility(View.GONE);
							}
							getSingleton().lnet.connData_UserSchoolInfo.teacher_identity_status = 1;
							TopActivity.topActivity.updataRealestateLayout();
							OverallSituation.friendActivity.hadUpdate = true;
							lnet.NConnGetMySchoolChannels(m_handle);
							Toast.makeText(TopActivity.topActivity, "审核已通过。", Toast.LENGTH_SHORT).show();
						} else if (msgStr.equals("refuse")) {
							if (SettingInformationActivity.settingInformationActivity != null) {
								SettingInformationActivity.settingInformationActivity.setting_school_examine.setVisibility(View.VISIBLE);
								SettingInformationActivity.settingInformationActivity.setting_school_examine.setText("已拒绝");
							}
							getSingleton().lnet.connData_UserSchoolInfo.teacher_identity_status = 2;
							Toast.makeText(TopActivity.topActivity, "审核被拒绝。", Toast.LENGTH_SHORT).show();
						}
						Log.e("game", "老师申请被处理 ******:" + msgStr);
					} catch (Exception e) {
						Log.e("game", "老师申请被处理 error:" + e.getMessage());
					}
					break;
				//服务器主动推送班级活动
				case 9407:
					// Pushed class activity: the body is a class id. It is added to the unread
					// counts when absent; only the empty-list case turns the red dot on.
					try {
						lnet.ParseMSGDATA((byte[])msg.obj);
						byte[] buf3 = (byte[])msg.obj;
						byte []b4 = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < b4.length; i++) {
							b4[i] = buf3[i + 32];
						}
						
						String s = lnet.byte2String(b4);
						if (0 == lnet.schoolClassActivityCounts.size()) {
							ClsNet.MySchoolClassActivityCount data = new ClsNet.MySchoolClassActivityCount();
							data.classid = Integer.parseInt(s);
							lnet.schoolClassActivityCounts.add(data);
							if (OverallSituation.foundActivity != null){
								OverallSituation.foundActivity.iv_redPoint.setVisibility(View.VISIBLE);
							}
						}else {
							int ac = Integer.parseInt(s);
							boolean isHad = false;
							int i = 0;
							// isHad turns true only when the last index is reached without a
							// match. With counts [3, 5], body '7' gets added, while body '5'
							// breaks with false.
							while (i < lnet.schoolClassActivityCounts.size()) {
								if (ac == lnet.schoolClassActivityCounts.get(i).classid) {
									isHad = false;
									break;
								}
								if (i == (lnet.schoolClassActivityCounts.size() -1)) {
									isHad = true;
								}
								i++;
							}
							if (isHad) {
								ClsNet.MySchoolClassActivityCount data = new ClsNet.MySchoolClassActivityCount();
								data.classid = Integer.parseInt(s);
								lnet.schoolClassActivityCounts.add(data);
							}
						}
						Log.e("ctrl","classid " + s);
					} catch (Exception e) {
						Log.e("ctrl","服务器主动推送班级活动 error:"+e.getMessage());
					}
					break;
				// 主页信息
				case 10100:
					// Game events use OverallSituation.game with the same layout: header, text
					// body, then one record after it. Home info: an 844-byte record for the home
					// page.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("game", "result***0");
							break;
						}
						Log.e("game", "result***1");
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[844];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_userGameInfo = OverallSituation.game
								.ParseGConnEventData_UserGameInfo(b);
						if (HomePageActivity.homePageActivity == null) {
							break;
						}
						HomePageActivity.homePageActivity.baseInfo(OverallSituation.game.connEventData_userGameInfo);
					} catch (Exception e) {
						Log.e("game", "主页信息 error " + e.getMessage());
					}
					break;
				// 获取关卡树
				case 10101:
					Log.e("game", "获取关卡树 ");
					// Level tree: a 3212-byte record, sent to the level list screen if open and
					// otherwise posted on EventBus.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("game", "result***0");
							break;
						}
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[3212];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_gameScenesInfo = OverallSituation.game
								.ParseGConnEventData_GameScenesInfo(b);
						if (LevelListActivity.levelListActivity == null) {
							Log.e("game", "000 ni mei de ");
							EventBus.getDefault().post(OverallSituation.game.connEventData_gameScenesInfo);
							break;
						}
						Log.e("game", "ni mei de");
						LevelListActivity.levelListActivity
								.baseInfo(OverallSituation.game.connEventData_gameScenesInfo);
					} catch (Exception e) {
						Log.e("game", "获取关卡树 error "+e.getMessage());
					}
					break;
				// 选择关卡确定按钮
				case 10102:
					// Start level: a 123220-byte record for the answer screen.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("game", "点击关卡确定按钮时result***0");
							break;
						}
						Log.e("game", "点击关卡确定按钮时result***1");
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[123220];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_beginGameScene = OverallSituation.game
								.ParseGConnEventData_BeginGameScene(b);
						AnswerActivity.answerActivity
								.getData(OverallSituation.game.connEventData_beginGameScene);
					} catch (Exception e) {
						Log.e("game", "点击关卡确定按钮时 error " + e.getMessage());
					}
					break;
				// 提交答题结果
				case 10103:
					// Submit level answers: failure shows a toast; success passes the 868-byte
					// result to the answer screen.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Toast.makeText(AnswerActivity.answerActivity, "网络不稳定，提交失败!", Toast.LENGTH_SHORT).show();
							Log.e("game", "提交答题结果 result***0");
							break;
						}
						Log.e("game", "提交答题结果 result***1");
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[868];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_submitGameScene = OverallSituation.game
								.ParseGConnEventData_SubmitGameScene(b);
						/* 回调显示结果 */
						AnswerActivity.answerActivity.getResult(OverallSituation.game.connEventData_submitGameScene);
					} catch (Exception e) {
						Log.e("game", "提交答题结果 error " + e.getMessage());
					}
					break;
				// 排行榜列表
				case 10104:
					// Ranking: posts LeaderboardPojo type one with the list, type two on failure
					// and type three on an exception.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.two,0));
							Log.e("game","result*** 0");
							break;
						}
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[103232];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_rankingList = OverallSituation.game.ParseGConnEventData_RankingList(b);
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.one,
								OverallSituation.game.connEventData_rankingList));
					} catch (Exception e) {
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.three,0));
						Log.e("game", "获取排行榜列表 error "+e.getMessage());
					}
					break;
				// 错题列表
				case 10105:
					// Wrong-question list: a 123220-byte record for the error camp screen.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("game", "错题列表 result***0");
							break;
						}
						Log.e("game", "错题列表 result***1");
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[123220];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_myErrorQuestioins = OverallSituation.game
								.ParseGConnEventData_MyErrorQuestioins(b);
						AnswerErrorCampActivity.answerErrorCampActivity
								.getData(OverallSituation.game.connEventData_myErrorQuestioins);
					} catch (Exception e) {
						Log.e("game", "错题列表 error " + e.getMessage());
					}
					break;
				// 提交错过的题
				case 10106:
					// Resubmitted wrong answers: an 8-byte record whose right_count updates the
					// home page.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("game", "曾错过的题 result***0");
							break;
						}
						Log.e("game", "曾错过的题 result***1");
						byte[] buf = (byte[]) msg.obj;
						byte[] b = new byte[8];
						for (int i = 0; i < b.length; i++) {
							b[i] = buf[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins = OverallSituation.game
								.ParseGConnEventData_SubmitAnswerForMyErrorQuestioins(b);
						Log.e("game", "曾错过的题 ***----****"
								+ OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins.submit_count);
						Log.e("game", "曾错过的题 ***----****"
								+ OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins.right_count);
						//  更新积分
						HomePageActivity.homePageActivity.updateErrorCount(OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins.right_count);
					} catch (Exception e) {
						Log.e("game", "曾错过的题 error " + e.getMessage());
					}
					break;
				//修改我的宣言
				case 10107:
					Log.e("game","修改我的宣言返回事件 ");
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf = (byte[])msg.obj;
						byte[] bs = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < bs.length; i++) {
							bs[i] = buf[i+32];
						}
						OverallSituation.game.byte2String(bs);
					} catch (Exception e) {
						Log.e("game", "修改我的宣言 error " + e.getMessage());
					}
					break;
				//获取我的最新激励值
				case 10108:
					Log.e("game","从服务器获取自己的最新激励值 ");
					// Latest score: posts LevelListPojo type three with the text body on failure,
					// the value in target on success, or the exception message.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] buf = (byte[])msg.obj;
						byte[] bs = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < bs.length; i++) {
							bs[i] = buf[i+32];
						}
						String byte2String = OverallSituation.game.byte2String(bs);
						long target = OverallSituation.game.msgdata.target;
						if (OverallSituation.game.msgdata.result != 1) {
							EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.three,byte2String));
						}else {
							EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.three,target));
						}
					} catch (Exception e) {
						EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.three,e.getMessage()));
						Log.e("game", "从服务器获取自己的最新激励值 error "+e.getMessage());
					}
					break;
					//签到情况
				case 10109:
					// Sign-in status: a 76-byte record posted as sign_one; failure and exceptions
					// post sign_two.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("game","result *** 0");
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_two,0));
						}else {
							byte[] b1 = (byte[])msg.obj;
							byte[] b = new byte[76];
							for (int i = 0; i < b.length; i++) {
								b[i] = b1[OverallSituation.game.msgdata.msglen+32+i];
							}
							OverallSituation.game.connEventData_mySignInInfo = OverallSituation.game.ParseGConnEventData_MySignInInfo(b);
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_one,
									OverallSituation.game.connEventData_mySignInInfo));
						}
					} catch (Exception e) {
						Log.e("game","获取签到情况 error "+e.getMessage());
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_two,0));
					}
					break;
					//签到
				case 10110:
					Log.e("game","进行签到，上交激励值 ");
					// Sign-in: posts sign_four with target on success and sign_six on failure;
					// exceptions are only logged. Event 10111 does the same.
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[])msg.obj;
						byte[] b3 = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < b3.length; i++) {
							b3[i] = b1[i+32];
						}
						Log.e("game","msgStr :"+OverallSituation.game.byte2String(b3));
						if(OverallSituation.game.msgdata.result != 1){
							Log.e("game","result != 1 target:"+OverallSituation.game.msgdata.target);
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_six,0));
						}else{
							Log.e("game"," target:"+OverallSituation.game.msgdata.target);
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_four,
									OverallSituation.game.msgdata.target));
							}
					} catch (Exception e) {
						Log.e("game","进行签到 error "+e.getMessage());
					}
					break;
					//奖励签到
				case 10111:
					Log.e("game","进行奖励签到，上交激励值 ");
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] b1 = (byte[])msg.obj;
						byte[] b3 = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < b3.length; i++) {
							b3[i] = b1[i+32];
						}
						Log.e("game","msgStr :"+OverallSituation.game.byte2String(b3));
						if(OverallSituation.game.msgdata.result != 1){
							Log.e("game","result != 1 target:"+OverallSituation.game.msgdata.target);
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_six,0));
						}else{
							Log.e("game"," target:"+OverallSituation.game.msgdata.target);
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_four,
									OverallSituation.game.msgdata.target));
							}
					} catch (Exception e) {
						Log.e("game","进行奖励签到 error "+e.getMessage());
					}
					break;
				default:
					break;
				}
				break;
			default:
				// Messages without what 900 go to the base Handler.
				super.handleMessage(msg);
				break;
			}
		}
	};
	// 网络事件经 m_Handler 回调
	public ClsNet lnet = new ClsNet(this.m_Handler);

	/**
	 * Creates the instance on the first call. Because the handler binds to that caller's Looper,
	 * the first call has to come from a thread that has one, normally the main thread.
	 */
	public static Control getSingleton() {
		if (null == instance) {
			instance = new Control();
		}
		return instance;
	}

	// 彻底退出返回登录页面
	public void programClear(Activity context) {
		// Forgets the tracked activities, opens LoadingActivity and finishes only the given
		// activity; other activities are no longer listed but are not finished here.
		OverallSituation.contextList.clear();
		Intent intent = new Intent(context, LoadingActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	/**
	 * Allocates fresh lists for the event branches and drops any earlier contents.
	 * myFriendInfos_list and classIdsList are not touched: event 107 creates the first, and the
	 * second is created with the object.
	 */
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
		// Drops earlier entries for this user that carry school info, then appends the new entry.
		// Entries for the same user without school info are kept.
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

	/**
	 * Vibrates when OverallSituation.vibrator is 1 and plays the prompt sound when voiceflag is 1,
	 * replacing the shared player with a newly created one each time.
	 */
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

	/**
	 * Fetches the thumbnail of the first inline image tag: '...[img:abc.png]...' becomes
	 * 'abc-thumbnail.png', downloaded into IMAGEPATH under that name. Text without the tag does
	 * nothing; a tag without ']' or a name without a dot throws to the caller.
	 */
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

	/**
	 * Initialises lnet with the server list for 'dev', 'test' or the empty string; any other value
	 * initialises nothing, and null throws.
	 */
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
		// Logout: shuts down the Mars wrapper, clears MarsControl, resets counters and shared
		// order fields, stops both guard services, clears image caches and finishes every tracked
		// activity. TopActivity.topActivity is also used before its null check, so it has to exist
		// when this runs.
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
		// LoadingActivity is started from the last tracked activity while the loop finishes all of
		// them, so the app ends on the loading screen.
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
		// True when any network reported by getAllNetworkInfo is CONNECTED; no connectivity
		// service or no networks give false.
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


	// 交互申请

	public void alert(long fromuserid, String usname, int os) {
		// Opens the incoming call dialog (type 2) on the video player screen if it is open,
		// otherwise on the last tracked activity, adding a low-memory note when displayBriefMemory
		// returns true. It then sets app status 1 and records the caller in USERID, jid, jname and
		// jos.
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
		// Cancels the previous toast so rapid calls show only the latest message.
		if (logToast != null) {
			logToast.cancel();
		}

		logToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);

		logToast.show();
	}

	/**
	 * Asks the VM for a collection on a new thread; System.gc is only a hint.
	 */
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
		// Prompt for a new invitation: closes video and photo preview screens and any dialog,
		// resets the ring player, vibrates and rings according to the settings, shows a
		// notification, starts ScreenService and opens the call dialog through alert.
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
						// When the ring ends unanswered, the invitation is declined to jid with
						// jos, the dialog is cleared, the name noted and ScreenService stopped.
						// jid and jos are set by alert, which runs before the ring can end.
						// Without voiceflag 1 the player is never started, so this does not fire.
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
		// Linear scan of the friend screen's channels; the last channel with this id wins, and an
		// empty string is returned when none matches. A null channel throws on longValue.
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
