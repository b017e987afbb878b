/*
 * Keeps this service's own network connection and a set of companion services alive, and alerts
 * the user when messages arrive. Every five seconds a timer scans the running processes: if the
 * main app process is gone and no connection is held, it creates one and starts initialisation. It
 * also starts WhiteService, GrayService or BackgroundService whenever the matching process is
 * missing. Network events come back to m_Handler as message 900, with arg1 choosing the step: 9
 * reports configuration, 7 triggers login, 2 reports the login result, and the notice codes end in
 * a notification plus sound or vibration. The state shared by the timer, the handler and
 * onStartCommand is the static lnet, m_handle, the stored credentials, the alert switches and
 * type.
 */
package com.belsavan.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import cn.renlelin.ClsNet;

import com.callanix.daemon.service.BackgroundService;
import com.callanix.daemon.service.GrayService;
import com.callanix.daemon.service.WhiteService;
import com.belsavan.daemon.Daemon;
import com.renlelin.adapter.DBAdapter;
import com.dalrilio.LoadingActivity;
import com.fenvavio.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DaemonService extends Service {
	/**
	 * Replaced with a freshly created player for each prompt sound whenever the previous one has
	 * stopped playing.
	 */
	MediaPlayer mMediaPlayer;// 音乐播放

	/**
	 * Static and shared: null means this service holds no connection, which the timer checks
	 * before creating one and which onStartCommand restores after closing it.
	 */
	public static ClsNet lnet;// 网络对象

	/**
	 * Set by each NConnLogin call, then passed to NConnSetReady after a successful login or
	 * reconnect and to NConnDestory on release.
	 */
	private long m_handle;// 句柄;

	/**
	 * Elements 0 and 1 are passed as the first two arguments of every NConnLogin call.
	 */
	private String[] array;// 登录账号信息

	private DBAdapter db;// 数据库

	/**
	 * Element 1 is the sound switch and element 2 the vibration switch; a value of 1 turns that
	 * alert on in getSound.
	 */
	private int[] id;// 查询声音开关，震动开关

	private TimerTask mTimerTask;

	private Timer mTimer;

	private ActivityManager mActivityManager = null;

	/**
	 * 1 once the handler has seen a successful login, 0 otherwise, including after onStartCommand
	 * releases the connection.
	 */
	private int type=0;



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Daemon.run(DaemonService.this, DaemonService.class, 120);
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The process list is fetched again on each tick, so each check reflects the
				// processes running at that moment.
				mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> amList=mActivityManager.getRunningAppProcesses();
				// The main app process is checked first; when it is missing and this service has no
				// connection of its own, it initialises one and logs in.
				boolean ispr=getProcess(amList);
				if (!ispr && lnet == null){
						setInit();
				}
				boolean ispr1 =getProcess1(amList);
				if (!ispr1) {
					Intent targetIntent = new Intent(DaemonService.this, WhiteService.class);
					startService(targetIntent);
				}
				boolean ispr2 =getProcess2(amList);
				if (!ispr2) {
					Intent targetIntent = new Intent(DaemonService.this, GrayService.class);
					startService(targetIntent);
				}

				boolean ispr3 =getProcess3(amList);
				if (!ispr3) {
					Intent targetIntent = new Intent(DaemonService.this, BackgroundService.class);
					startService(targetIntent);
				}
				getProcess4(amList);

			}

		};

		// The first check runs at once and then every 5000 ms on the Timer's own thread; m_Handler
		// was created with the service, so network events are still handled on the main thread.
		mTimer.schedule(mTimerTask, 0, 5000);
	}

	/**
	 * 已登录时释放网络连接
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		// type is 1 only after a successful login, so a later start request closes this service's
		// connection and clears lnet; the timer sets up a new one once the main process is gone.
		if(type==1){
			lnet.NConnDestory(m_handle);
			lnet.NConnUnInit();
			type=0;
			lnet=null;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 遍历系统正在运行的程序
	 * @param amList
	 * @return
	 */
	private boolean getProcess(List<ActivityManager.RunningAppProcessInfo> amList) {
		// True if any running process has exactly this name; the loop scans the whole list, and an
		// empty list gives false.
		boolean ispr=false;//进程是否在运行
		for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
			if (appProcess.processName.equals("com.fenvavio")) {
				ispr=true;
			}
		}
		return ispr;
	}
	/**
	 * Same exact-name scan for a companion process; in the timer, a false result from getProcess1
	 * to getProcess3 starts the matching service.
	 */
	private boolean getProcess1(List<ActivityManager.RunningAppProcessInfo> amList) {
		boolean ispr=false;//进程是否在运行
		for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
			if (appProcess.processName.equals("com.dalrilio:white")) {
				ispr=true;
			}
		}
		return ispr;
	}
	private boolean getProcess2(List<ActivityManager.RunningAppProcessInfo> amList) {
		boolean ispr=false;//进程是否在运行
		for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
			if (appProcess.processName.equals("com.dalrilio:gray")) {
				ispr=true;
			}
		}
		return ispr;
	}
	private boolean getProcess3(List<ActivityManager.RunningAppProcessInfo> amList) {
		boolean ispr=false;//进程是否在运行
		for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
			if (appProcess.processName.equals("com.dalrilio:bg")) {
				ispr=true;
			}
		}
		return ispr;
	}
	private boolean getProcess4(List<ActivityManager.RunningAppProcessInfo> amList) {
		boolean ispr=false;//进程是否在运行
		for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
			if (appProcess.processName.equals("com.dalrilio:wake")) {
				ispr=true;
			}
		}
		return ispr;
	}

	/**
	 * lnet must exist before getInstance runs because getInstance calls it; login itself waits
	 * until the handler receives event 7.
	 */
	private void setInit(){
		db=new DBAdapter(this);
		mMediaPlayer=new MediaPlayer();

		db.openDatabase();// 打开数据库
		array=db.selectByFlag();// 查询登录必要信息
		id=db.selectUserMsg();

		// Passing m_Handler routes every connection event back into this service as a Message.
		lnet=new ClsNet(m_Handler);

		this.getInstance(getResources().getString(R.string.edition));
	}
	// 监听后台服务
	@SuppressLint("HandlerLeak") Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 900:// 通用消息号
					switch (msg.arg1) {
						case 6:// 掉线事件
							lnet.setDebugLog("android_serven","DaemonService=====强制下线 :");
							break;

						case 4:// 断连重连事件
						// A reconnect result of 1 marks the current handle ready again; other
						// results are only logged.
						try {
							lnet.ParseMSGDATA((byte[]) msg.obj);
							lnet.setDebugLog("android_serven","DaemonService=====断线重连结果 :"+ lnet.msgdata.result);
							if (lnet.msgdata.result == 1) {
								lnet.NConnSetReady(m_handle);
							}
						} catch (Exception e) {
						}
						break;
						case 2:// 服务器登录事件
							try {
								lnet.ParseMSGDATA((byte[]) msg.obj);
								// On result 1, type becomes 1 so that a later start request will
								// release this connection.
								if (lnet.msgdata.result == 1) {
									type=1;
									lnet.setDebugLog("android_serven","DaemonService=====服务登录成功");
									lnet.NConnSetReady(m_handle);
								} else {
									lnet.setDebugLog("android_serven","DaemonService=====服务登录失败，重新登录");
									// A failed login is retried with the same stored credentials
									// after the watch timer's period, while the connection is held.
									postDelayed(new Runnable() {
										@Override
										public void run() {
											if (lnet != null) {
												m_handle = lnet.NConnLogin(array[0], array[1], 4);
											}
										}
									}, 5000);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						case 7:// 重新走流程事件
							lnet.setDebugLog("android_serven","DaemonService=====服务登录账号 :"
									+ array[0]);
							// The returned handle replaces m_handle, so later ready and destroy
							// calls act on this login.
							m_handle = lnet.NConnLogin(array[0], array[1], 4);
							break;
						case 9:// 调用NConnInit后会自动向服务器请求配置信息
							try {
								lnet.ParseMSGDATA((byte[]) msg.obj);
								lnet.setDebugLog("android_serven","DaemonService=====调用NConnInit后会自动向服务器请求配置信息 :"+ lnet.msgdata.result);
								// A configuration result of 2 repeats initialisation with the same
								// edition string.
								if (lnet.msgdata.result == 2) {
									getInstance(getResources().getString(R.string.edition));
								}
							} catch (Exception e) {
							}
							break;
						// Each notice code from here down only picks the label that showMsg logs;
						// the alert shown is the same for all of them.
						case 9102:// 通知消息
							showMsg("NConnEvent_OnRcv_Notice");
							break;
						case 9104:// 聊天消息
							showMsg("NConnEvent_OnRcv_Chat");
							break;
						case 9108:// 加好友查询事件
							showMsg("NConnEvent_OnRcv_AddFriendQuery");
							break;
						case 9100:// channel_speak消息
							showMsg("NConnEvent_OnRcv_ChannelSpeak");
							break;
						case 9116:// 新增音频消息
							showMsg("NConnEvent_OnRcv_Channel_Audio");
							break;
						case 9111:// 学校通知
							showMsg("NConnEvent_OnRcv_SchoolInform");
							break;
						case 9110:// 学生入学申请
							showMsg("NConnEvent_OnRcv_StudentEntryApply");
							break;
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};
	/**
	 * Picks the initialisation address list from the edition string; for example "test" selects
	 * the second call, and any value other than the three matched makes no NConnInit call.
	 */
	public void getInstance(String str) {
		lnet.setDebugLog("android_serven","DaemonService=====服务登录地址====" + str);
		if (str.equals("dev")) {
			lnet.NConnInit("http://www.service.example:88/urls.php?area=_DEV&version=REMOTE_COURSE", "*net_ervice");
		} else if (str.equals("test")) {
			lnet.NConnInit("http://www.service.example:88/urls.php?area=_TEST&version=REMOTE_COURSE","*net_ervice");
		} else if (str.equals("")) {
			// Two addresses are passed in one string, separated by ';'.
			lnet.NConnInit("http://www.service.example/urls.php?area=SD_RZ;http://www.mirror.example:8010/urls.php?area=SD_RZ","*net_ervice");
		}
	}
	/**
	 * 显示消息类型
	 *
	 * @param type
	 */
	private void showMsg(String type) {
		// Logs first, then posts the notification, then plays the sound or vibration.
		lnet.setDebugLog("android_serven",type + "======收到消息提醒!DaemonService");
		showNotification();
		getSound();
	}
	/**
	 * 根据震动和铃声开关进行震动、播放提示音
	 */
	private void getSound() {
		if (id[2] == 1) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Android reads the pattern as alternating off and on times in ms: wait 500, vibrate
			// 10, wait 100, vibrate 500; -1 plays it once without repeating.
			long[] pattern = new long[] { 500, 10, 100, 500 };
			vibrator.vibrate(pattern, -1);
		}
		if (id[1] == 1) {
			// A prompt that is still playing is left alone, so messages that arrive close together
			// give one sound.
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create(DaemonService.this,
						R.raw.prompt);
				mMediaPlayer.start();
			}
		}
	}
	public NotificationManager notificationManager = null;

	@Override
	public void onDestroy() {
		// Cancelling the timer stops all further process checks and restarts from this service.
		mTimer.cancel();
		super.onDestroy();

	}

	/**
	 * 显示推送消息的具体内容。
	 */
	private void showNotification() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification opens LoadingActivity; FLAG_UPDATE_CURRENT reuses the pending
		// intent with request code 1 and updates its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(this, LoadingActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);	
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon).setContentTitle("fenvavio")
				.setContentText("您有新的消息，请注意查看。")
				.setContentIntent(pendingIntent);
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 2 makes each new message replace the previous notification instead of
		// adding another.
		notificationManager.notify(2, builder.build());
	}
}
