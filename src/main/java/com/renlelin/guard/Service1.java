/*
 * A sticky foreground Android service that owns a shared ClsNet connection, logs in with
 * credentials read from the local database, and turns incoming network events into a notification,
 * a badge count, sound and vibration. setInit opens the database, loads the credentials and the
 * user's alert settings, creates ClsNet bound to m_Handler, starts the connection through
 * getInstance("") and takes a partial wake lock. Network replies reach m_Handler as what 900,
 * where arg1 picks the event: configuration (9), connection ready (7), login result (2), reconnect
 * (4), forced logout (6) or an incoming message. A timer started in onCreate checks the running
 * processes every 5 seconds until onDestroy.
 */
package com.renlelin.guard;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.renlelin.ClsNet;

import com.renlelin.adapter.DBAdapter;
import com.renlelin.util.BadgeUtil;
import com.dalrilio.LoadingActivity;
import com.dalrilio.ProcessConnection;
import com.dalrilio.TopActivity;
import com.fenvavio.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Service1 extends Service {
	/**
	 * Handle returned by NConnLogin and passed to every later NConn call; it is replaced on each
	 * login or retry.
	 */
	private long m_handle;// 网络请求Handle
	/**
	 * Shared connection, created in setInit and set to null by onStartCommand once a logged-in
	 * session is torn down.
	 */
	public static ClsNet lnet = null;
	/**
	 * Credentials from db.selectByFlag: array[0] is the login account and array[1] is the second
	 * NConnLogin argument.
	 */
	private String[] array;
	private DBAdapter db;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private ActivityManager mActivityManager = null;
	private static Service1 service1;
	/**
	 * User alert settings from db.selectUserMsg: id[1] == 1 enables sound and id[2] == 1 enables
	 * vibration.
	 */
	private int[] id;
	/**
	 * Becomes 1 after a successful login (case 2) and returns to 0 when onStartCommand tears the
	 * session down.
	 */
	private int type = 0;


	/* 此Handler涉及的返回事件：900 */
	@SuppressLint("HandlerLeak")
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 有消息发过来,在后台运行需要发消息
			Log.e("yang", "service1 收到消息333");
			if (msg.what == 900) {
				switch ((int) msg.arg1) {
				// Reconnect result: on success the offline queries, chats, notices and channel
				// speaks are requested, and NConnSetReady goes last. Any exception is ignored.
				case 4:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						lnet.setDebugLog("android_serven", "=====断线重连结果 :" + lnet.msgdata.result);
						// 当断线后重连成功后 result：1
						if (lnet.msgdata.result == 1) {
							lnet.NConnGetOfflineQuery(m_handle);
							lnet.NConnGetOfflineChat(m_handle);
							lnet.NConnGetOfflineNotice(m_handle);
							lnet.NConnGetOfflineChannelSpeaks(m_handle);
							lnet.NConnSetReady(m_handle);
						}
					} catch (Exception e) {

					}
					break;
				case 2:
					try {
						// 取得消息数据及参数
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {//登陆成功
							Log.e("yang","服务登录成功");
							type = 1;
							lnet.setDebugLog("android_serven", "=====服务登录成功");
							lnet.NConnSetReady(m_handle);
						} else {// 登陆失败重新登陆
							Log.e("yang","服务登录失败");
							lnet.setDebugLog("android_serven", "=====服务登录失败，重新登录");
							// A failed login is retried with the same stored credentials after
							// 5 seconds, while the connection is held.
							postDelayed(new Runnable() {
								@Override
								public void run() {
									if (lnet != null) {
										// The retry runs on this handler's thread and checks lnet,
										// because onStartCommand may null it during the 5 second
										// delay.
										m_handle = lnet.NConnLogin(array[0], array[1], 4);
									}
								}
							}, 5000);
						}
					}catch (UnsupportedEncodingException e) {
						Log.e("yang","如果是应用被干掉重启,必须大于5.0才能用……77"+e.getMessage());
					}
					break;
				case 9:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						lnet.setDebugLog("android_serven", "=====调用NConnInit后会自动向服务器请求配置信息 :"
								+ lnet.msgdata.result);
						// Result 2 re-runs getInstance with the edition string resource, so that
						// resource value picks the server branch.
						if (lnet.msgdata.result == 2) {
							getInstance(getResources().getString(R.string.edition));
						}
					} catch (Exception e) {

					}
					break;
				case 6:
					lnet.setDebugLog("android_serven", "=====强制下线 :");
					// Forced logout only stops the wake-up job on API 21 and above; the connection
					// itself is left open here.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						JobWakeUpService.stopJob();
					}
					break;

				case 7:
					lnet.setDebugLog("android_serven", "=====服务登录账号 :" + array[0]);
					// Login is sent once the connection reports ready; the reply comes back as
					// case 2.
					m_handle = lnet.NConnLogin(array[0], array[1], 4);
					break;
				case 9104:// 在线私聊消息
					Log.e("yang", "service1 收到对聊音频");
					showMsg("NConnEvent_OnRcv_Chat");
					break;
				// The offline cases 301, 302, 307 and 300 only log, while the online cases call
				// showMsg.
				case 301:// 离线私聊消息
					Log.e("yang", "service1 收到离线对聊 333");
					break;
				case 9102:// 在线通知
					Log.e("yang", "service1 收到系统通知9102(在线) 333");
					showMsg("NConnEvent_OnRcv_Notice");
					break;
				case 302:// 离线通知
					Log.e("yang", "service1 收到系统通知9102(离线) 333");
					break;
				case 9100:
					Log.e("yang", "service1 收到频道广播9100");
					showMsg("NConnEvent_OnRcv_ChannelSpeak");
					break;
				case 9105:
					Log.e("yang", "service1 收到对聊音频");
					showMsg("NConnEvent_OnRcv_Channel_Audio");
					break;
				case 307:
					Log.e("yang", "service1 收到离线群聊 333");
					break;
				case 9108:
					Log.e("yang", "service1 收到加好友请求");
					showMsg("NConnEvent_OnRcv_AddFriendQuery");
					break;
				case 300:
					Log.e("yang", "service1 收到离线加好友申请 333");
					break;
				case 9110://学生申请进入某班级
					Log.e("yang", "service1 学生申请进入某班级9110");
					showMsg("NConnEvent_OnRcv_StudentEntryApply");
					break;
				case 9111://老师发作业或者其他通知
					Log.e("yang", "service1 收到老师发来的作业或通知 实时");
					showMsg("NConnEvent_OnRcv_SchoolInform");
					break;
				case 9116://频道音频9116
					Log.e("yang", "service1 收到频道音频9116");
					showMsg("NConnEvent_OnRcv_Channel_Audio");
					break;
				}
			} else
				super.handleMessage(msg);

		}
	};

	public Service1() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		service1 = new Service1();
		mTimer = new Timer();
		// 定时任务
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> listOfProcesses = mActivityManager.getRunningAppProcesses();
				if (!getProcess(listOfProcesses)) {
					Log.e("yang","mTimerTask !getProcess(listOfProcesses)");
				}

			}
		};
		// Runs at once and then every 5000 ms on the timer's own thread; when the main process is
		// missing it only logs.
		mTimer.schedule(mTimerTask, 0, 5000);
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A logged-in session is destroyed and uninitialised on every start, so setInit must run
		// again before the handler can use lnet.
		if(type==1){
			lnet.NConnDestory(m_handle);
			lnet.NConnUnInit();
			type = 0;
			lnet = null;
		}
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.touming).setTicker("")
				.setWhen(System.currentTimeMillis()).setContentTitle("日照教育云常驻服务").setContentText("").build();
		// Foreground notification id 5 is separate from the message notification id 2, so a
		// message never replaces it.
		this.startForeground(5, notification);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)  {
			// Because of START_STICKY the system may restart the service with a null intent, which
			// is why it is checked here.
			if (intent != null && intent.getIntExtra("flag",0) == 1) {
				if(TopActivity.topActivity==null){
					Log.e("yang","TopActivity.topActivity == null  (flag,0)");
			}
			}
		}
		return START_STICKY;
	}

	/**
	 * 判断应用主进程是否在运行
	 * @param listOfProcesses
	 * @return 进程列表中有 com.fenvavio 时为 true
	 */
	private boolean getProcess(List<ActivityManager.RunningAppProcessInfo> listOfProcesses
	) {
		// Returns true if any entry's process name matches; an empty list gives false.
		boolean mark = false;
		// 遍历活动进程列表
		for (ActivityManager.RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.equals("com.fenvavio")) {
				mark = true;
			}
		}
		return mark;
	}

	public static Service1 getService1() {
		if (service1 == null) {
			service1 = new Service1();
		}
		return service1;
	}

	/**
	 * 初始化网络连接参数
	 */
	public void setInit() {
		// The order matters: the database is opened before it is read, lnet exists before
		// getInstance uses it, and mMediaPlayer exists before getSound calls isPlaying.
		db = new DBAdapter(Service1.this);
		mMediaPlayer = new MediaPlayer();
		db.openDatabase();
		array = db.selectByFlag();
		id = db.selectUserMsg();//判断用户是否有声音，震动...
		// 需要初始化
		lnet = new ClsNet(m_Handler);
		getInstance("");
		acquireWakeLock();


	}

	/**
	 * Maps an edition key to the NConnInit address. "dev" and "test" select port 88 with the
	 * matching area, "" selects a primary and a backup address joined by ";", and any other key
	 * initialises nothing.
	 */
	public void getInstance(String getInstance) {
		lnet.setDebugLog("android_serven", "=====服务登录地址====" + getInstance);
		if (getInstance.equals("dev")) {
			lnet.NConnInit("http://www.service-host.example:88/urls.php?area=_DEV&version=REMOTE_COURSE", "*net_ervice");
		} else {
			if (getInstance.equals("test")) {
				lnet.NConnInit("http://www.service-host.example:88/urls.php?area=_TEST&version=REMOTE_COURSE", "*net_ervice");
			} else {
				if (getInstance.equals("")) {
					lnet.NConnInit("http://www.service-host.example/urls.php?area=SD_RZ;" + "http://www.service-host-backup.example:8010/urls.php?area=" + "SD_RZ", "*");
				}
			}
		}
	}

	// 消息提醒
	private void showMsg(String code) {
		// Each alert posts the notification first and then plays sound or vibration according to
		// the user settings.
		lnet.setDebugLog("android_serven", code + "=====收到消息提醒!");
		showNotification();
		getSound();
	}

	MediaPlayer mMediaPlayer;

	private void getSound() {
		if (id[2] == 1) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// Android reads the pattern as wait 500 ms, vibrate 10 ms, pause 100 ms, vibrate 500
			// ms; -1 plays it once without repeating.
			long[] pattern = { 500, 10 /* sleep */, 100, 500 };
			vibrator.vibrate(pattern, -1);
		}
		if (id[1] == 1) {
			// A new player is created only when the current one is idle, so sounds do not overlap.
			// The previous player is released before a new one is created.
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create(Service1.this, R.raw.prompt);
				mMediaPlayer.start();
			}

		}
	}

	public NotificationManager notificationManager = null;
	int msgNum = 0;

	private void showNotification() {
		// Counts messages since the service object was created and is never reset here; it becomes
		// the badge number.
		msgNum++;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 跳转界面(LoadingActivity)
		Intent intent = new Intent(this, LoadingActivity.class);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent that opens
		// LoadingActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon)
				.setContentTitle("fenvavio").setContentText("您有新的消息，请注意查看。").setContentIntent(pendingIntent);
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 2 makes each new message replace the previous notification instead of
		// adding another.
		notificationManager.notify(2, builder.build());
		BadgeUtil.getInstance().sendToHuawei(this, msgNum);//角标
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns an empty ProcessConnection stub, so a bound client gets a binder with no added
		// methods.
		return new ProcessConnection.Stub() {
		};
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("yang", "Service1 建立连接");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// When Service2 disconnects, it is started and bound again with this same connection
			// object.
			startService(new Intent(Service1.this, Service2.class));
			bindService(new Intent(Service1.this, Service2.class), mServiceConnection, BIND_IMPORTANT);
		}
	};

	PowerManager.WakeLock wakeLock = null;
	// 获取设备电源锁
	private void acquireWakeLock() {
		if (null == wakeLock) {
			try {
				PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
				// A partial wake lock keeps the CPU running with the screen off; the class name
				// serves as the lock tag.
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
				if (null != wakeLock) {
					Log.e("yang","唤醒电源，保持连接333");
					wakeLock.acquire();
				}
			} catch (Exception e) {
				Log.e("yang","唤醒电源出错："+e.getMessage());
			}
		}
	}

	// 释放设备电源锁
	private void releaseWakeLock() {
		// Releases only a lock that is held, then clears the field so acquireWakeLock can create a
		// new one.
		if (null != wakeLock && wakeLock.isHeld()) {
			Log.e("yang","释放电源");
			wakeLock.release();
			wakeLock = null;
		}
	}
}
