/*
 * Acts as the app's main screen after login: it opens the local database, restores notification
 * settings, starts background services, builds the bottom tab bar and shows one content page at a
 * time inside a shared frame. Most state lives in shared singletons (OverallSituation,
 * MarsControl, Control) and in the static topActivity, which other screens use to reach this
 * instance. Network requests are protobuf bodies passed to MarsWrapple.marsSend, and their results
 * arrive through those singletons. It also raises system notifications with launcher badge counts,
 * refreshes cached XML data files when the server reports a new version, and tracks unread
 * class-activity ids.
 */
package com.dalrilio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.callanix.daemon.service.BackgroundService;
import com.callanix.daemon.service.GrayService;
import com.callanix.daemon.service.WhiteService;
import com.belsavan.service.DaemonService;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.adapter.DatabaseHelper;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.util.BadgeUtil;
import com.renlelin.util.BindPhoneDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.NewNotificationBroadcastReceiver;
import com.renlelin.util.NotificationBroadcastReceiver;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PermissionPageUtils;
import com.renlelin.util.PhoneService;
import com.renlelin.util.PullPraser_New;
import com.renlelin.util.XmlParserHandler_2;
import com.dalrilio.contacts.ContactsActivity;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.MessageTransmit;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.Bimp;
import com.dalrilio.photo.util.Res;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenvavio.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "DefaultLocale" })
public class TopActivity extends BaseActivity {
	private View friendlayout, foundLayout, realestateLayout, meInformationLayout, recentlyLayout, recentlyLayout1;
	// Set in onCreate after the login check; stays null if onCreate returned early because no user
	// was logged in.
	public static TopActivity topActivity;

	// 底部导航栏按钮
	public ImageView main_header_function;
	private ImageView main_me_image, main_found_image,
			main_demand_image;
	public ImageView main_friend_image, main_information_image;
			private TextView main_me_text, main_found_text,
			main_friend_text, main_information_text, main_demand_text,
			main_text;
			public ImageView main_friend_point , main_information_point, main_demand_point,
			main_found_point;
			public LinearLayout main_layout;
			private FrameLayout top_layout;


			public DBAdapter adapter;

			public  Thread thread;

			// 分辨率数据
			public int dm_width, dm_height;

			public Bitmap bimap;

			// 标题
			private RelativeLayout main_header;
			public ImageView  main_header_back;
			public TextView main_header_name;
			private MyListener myListener;
			private LayoutInflater inflater;
			private LinearLayout.LayoutParams layoutParams;
			private ExtAudioRecorder recorder;
			public  Timer mTimer;
			private TimerTask mTimerTask;
			private ViewPager viewPager;

			// 首页引导
			private RelativeLayout guide_relative;
			private TextView guide_next;
			private ImageView guide_image;
			private int isGuide = 1;

			// 频道信息
			private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo;
			// 解析
			public XmlParserHandler_2 handler;
			private PullPraser_New praserNew;

			//学科下载地址
			private String subjectUrl,get_class_record_course_count;

			// 用户说话状态
			public ClsNet.TNConnEventData_SpeakInfo data_SpeakInfo = new ClsNet.TNConnEventData_SpeakInfo();
			private ArrayList<ClsNet.TNConnEventData_SpeakInfo> speakInfonames = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();

			// Taken from the system service in onCreate; onStart uses it to clear every
			// notification this app has posted.
			public NotificationManager notificationManager = null;

			// Shifting availMem right by 10 turns bytes into KiB, which is then compared with 100
			// * 1024 KiB (100 MB). For example, 80 MB free gives 81920 KiB, which is below 102400,
			// so the method returns true (memory is low).
			public boolean displayBriefMemory() {
				ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));

				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(info);
				if ((info.availMem >> 10) >= 100 * 1024) {
					return false;
				} else {
					return true;
				}
			}


			// The major version is the text before the first dot of the release string, for
			// example "8.1.0" gives 8 and "11" gives 11, so the string must start with a number.
			// From 4 upward, two guard services are started, plus the job wake-up service on
			// Lollipop or later; older systems start the four daemon services instead.
			private void guardProcess() {
				String release = Build.VERSION.RELEASE;
				String substring = release.split("\\.")[0];
				int i = Integer.parseInt(substring);
				if (i>=4) {
					startService(new Intent(topActivity, Service1.class));
					startService(new Intent(topActivity, Service2.class));

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Intent intent = new Intent(this, JobWakeUpService.class);
						startService(intent);
					}
				} else {
					startService(new Intent(topActivity, DaemonService.class));
					startService(new Intent(topActivity, WhiteService.class));
					startService(new Intent(topActivity, GrayService.class));
					startService(new Intent(topActivity, BackgroundService.class));
				}
			}

			public boolean backstage = false;
			public HashMap<String, ArrayList<ClsNet.TNConnEventData_MyFriendInfo>> grunpUserMaps = new HashMap<String, ArrayList<ClsNet.TNConnEventData_MyFriendInfo>>(); // 群成员信息集合
			public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> grunpLists = new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>(); // 群名集合和群成员Id集合

			public ArrayList<String> groupMaps = new ArrayList<String>(); // 群ID集合

			public ArrayList<Category> listData = null;
			public ArrayList<String> schoolid = null;
			public int userListSize = 0;
			// Id of the bottom tab currently shown (1 messages, 2 courses, 3 school/friends, 4
			// discover, 5 me). It starts at 0, so the first tap on any tab, including the school
			// tab shown at start, still runs that tab's setup.
			private int type = 0;

			// Without a logged-in user, the app state is cleared and the method returns before the
			// layout is set, so topActivity, adapter and every view stay null.
			@Override
			public void onCreate(Bundle arg0) {
				super.onCreate(arg0);

				if (MarsControl.getSingleton().LoginRenlelin == null) {
					Control.getSingleton().programClear(this);
					return;
				}

				OverallSituation.contextList.add(this);
				Res.init(this);


				adapter = new DBAdapter(this);
				adapter.openDatabase();

				// Set early because the service intent, the dialogs and the settings cache below
				// are all built from topActivity rather than this.
				topActivity = this;

				OverallSituation.isACTIVITY = topActivity;
				adapter.updateChatLoad();
				// 解析服务器返回XML
				handler = new XmlParserHandler_2();

				handler.getSchoolData();
				OverallSituation.httpRequestURL = new HttpRequestURL();
				OverallSituation.messageTransmit = new MessageTransmit();


				Intent intent = new Intent(topActivity, PhoneService.class);
				topActivity.startService(intent);

				OverallSituation.new_notice = false;  //标识 关机后重启 重置提醒状态
				OverallSituation.new_task = false;

				bimap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.icon_addpic_unfocused);// 默认加号 用于判断 是否添加到
				// tempSelectBitmap 中

				Control.getSingleton().newArray();

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				this.dm_width = dm.widthPixels;
				this.dm_height = dm.heightPixels;

				Bimp.tempSelectBitmap.clear();

				// A window feature has to be requested before setContentView, so this order must
				// stay.
				requestWindowFeature(Window.FEATURE_NO_TITLE);

				setContentView(R.layout.main_footer);

				CommonUtil.getInstance().setColor(topActivity,getResources().getColor(R.color.font_color_lightwhite));

				// addView must run before initView, because initView uses the listener, inflater,
				// layout params and frame that addView sets up.
				initImageloader();
				addView();
				initView();

				// Loads the cached voice, vibrate and new-message flags; setUserPass, called
				// later, overwrites the same three flags from the database when it succeeds.
				setPrompt();

				vibrator = (Vibrator) topActivity
						.getSystemService(Context.VIBRATOR_SERVICE);

				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// 显示进度条
				LoadProgressDialog.createDialog(topActivity);
				LoadProgressDialog.customProgressDialog.setCloseable(1);
				// If any of these database reads throws SQLException, the catch deletes the
				// database file on external storage, clears the helper singleton so a new helper
				// is built, reopens the database and stores the current user again. The unread
				// counts and recent list are not reloaded in that case.
				try {
					this.adapter.selectUnreadNum();
					this.adapter.selectRecently();
					OverallSituation.recentlyActivity1.recentlyAllUnread();
					newFriendMsgUnread();
					setUserPass();
				} catch (SQLException e) {
					File f = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/fenvavio/db/renlelin.db");
					f.delete();
					DatabaseHelper.mInstance = null;
					adapter = new DBAdapter(topActivity);
					adapter.openDatabase();
					adapter.addUser("" + MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getUserid(), MarsControl.getSingleton().passWord, 1);
				}

				OverallSituation.recentlyActivity1.getMyFriends();

				praserNew = OverallSituation.praserNew;
				praserNew.parseSubject(topActivity);


				// Collects OS, build fingerprint, RAM, CPU ABI and screen size (height*width) into
				// JSON; the result is only printed here.
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("os", Build.VERSION.RELEASE);
					jsonobj.put("mac", Build.HOST + "~" + Build.FINGERPRINT);
					jsonobj.put("type", Build.USER + "~" + Build.BRAND + "~"
							+ Build.PRODUCT);
					jsonobj.put("ram", CommonUtil.getInstance().getTotalRam(topActivity));
					jsonobj.put("cpu", Build.CPU_ABI);
					jsonobj.put("screen", dm.heightPixels + "*" + dm.widthPixels);
					System.out.println(jsonobj.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();

				MarsControl.getSingleton().getMyGroups("TopActivity");
				OkhttpRequest.getInstance().sessionEvent(topActivity);
				acquireWakeLock();

				judgeGrant();

				// The progress dialog created above is shown and dismissed within this same
				// main-thread call.
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				// Each call compares one cached XML data file with the server's version and
				// downloads it again when it is missing or out of date.
				versionEvent("city_file", "citys", "city_version");
				versionEvent("tiku_catalog_file", getResources().getString(R.string.edition) + "_tiku_catalog", "tiku_catalog_version");
				versionEvent("subjects_file", "subjects", "subjects_version");
				versionEvent("textbook_catalogue_file", "textbook_catalogue", "textbook_catalogue_version");

				// An empty phone number is stored as null, so the profile page sees a single "no
				// phone" value.
				if(!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getPhone())){
					OverallSituation.meInformationActivity.phone = MarsControl.getSingleton().LoginRenlelin.getPhone();
				}else{
					OverallSituation.meInformationActivity.phone = null;
				}
			}

			// Images are shown with a loading placeholder and a failure placeholder. Decoded
			// images are held in a 10 MB LRU memory cache (10*1024*1024 = 10,485,760 bytes),
			// limited to 480x800 for that cache, and loaded by a pool of 5 threads.
			private void initImageloader() {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.ic_picture_loading)// 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.ic_picture_loadfailed)// 设置图片加载/解码过程中错误时候显示的图片
				.delayBeforeLoading(0)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.build();

				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						getApplicationContext()).defaultDisplayImageOptions(options)
						.memoryCacheExtraOptions(480, 800).memoryCache(new LruMemoryCache(10*1024*1024))
						.threadPoolSize(5).build();

				ImageLoader.getInstance().init(config);
			}

			// Posted as a sticky event, so a contacts screen that registers with EventBus later
			// still receives the pending-request flag (code 14, tagged "fromDatabase").
			public void newFriendMsgUnread() {
				int num = adapter.selectNewFriendApplyMsg();
				if (num > 0) {
					MarsControl.getSingleton().isAddFriendApply = true;
					OverallSituation.recentlyActivity1.newFriendUnreadMsg(true);
					EventBus.getDefault().postSticky(
							new EventBusPojo(ContactsActivity.class,
									14, null,
									"fromDatabase"));
				}
			}

			// Rebuilds the shared list of unread class ids, keeping only ids that are among the
			// classes this teacher teaches. For example, unread [5, 9] with taught classes 9 and
			// 12 leaves [9], and the unread dot is shown. If the school info is still null, the
			// loop throws, and the exception is only logged.
			public void unreadClassActivityUI() {
				try {
					List<Long> classActivityNums = adapter.selectClassNum();
					Log.e("yang", "查数据库——班级活动未读:"+classActivityNums.size());
					if (MarsControl.getSingleton().unreadClassActivityIds == null) {
						MarsControl.getSingleton().unreadClassActivityIds = new ArrayList<Long>();
					}else{
						MarsControl.getSingleton().unreadClassActivityIds.clear();
					}
					for(Long classActivityNum : classActivityNums){
						for (int i = 0; i < MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size(); i++) {
							ClientConnSchool.TeachInfo teachInfo = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().get(i);
							if (classActivityNum == teachInfo.getClassid()) {
								MarsControl.getSingleton().unreadClassActivityIds.add(classActivityNum);
							}
						}

					}
					// Passing -1 shows the dot without writing a new row to the database.
					if (MarsControl.getSingleton().unreadClassActivityIds.size() > 0) {
						unreadCountClassActivity(-1);
					}

					else{
						foundClassSpaceUnreadEvent(false);
					}

				} catch (Exception e) {
					DeviceUtil.logMsg("unreadClassActivityUI error "+e.getLocalizedMessage());
				}

			}

			// Asks the server for messages sent while this Android client was offline; the send
			// result is only logged.
			public void getOfflineUnreceivedMessage(){
				ClientConnIM.GetUnreceivedMessageRequest.Builder builder = ClientConnIM.GetUnreceivedMessageRequest.newBuilder();
				builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				builder.setOsType(ClientConnCommon.OS_TYPE.kOsTypeAndroid);
				byte[] body = builder.build().toByteArray();
				int value = MarsWrapple.marsSend(1, 100, body, body.length, "GetUnreceived");
				Log.e("dahui", "value***********value*****"+value);
			}

			// Before Android 6.0 the microphone permission is granted at install time, so a
			// runtime request is made only on M and later. Request code 1 is matched in
			// onRequestPermissionsResult.
			public void judgeGrant() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
					if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
					} else {
						Log.e("yang", "有权限");
					}


				}else{
					Log.e("yang", "有权限eee");
				}
			}

			@Override
			public void onRequestPermissionsResult(int requestCode,
					String[] permissions, int[] grantResults) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				// An empty grantResults array (request interrupted) counts as a denial. Only the
				// first entry is read because a single permission was requested.
				if (requestCode == 1) {
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						initVoice();
						System.out.println("111111111111111111111111111111111111111111111111");
						Log.e("yang", "用户同意授权");
					} else {
						Log.e("yang", "用户拒绝授权");
						System.out.println("22222222222222222222222222222222222222222");
						Toast.makeText(topActivity, "您可能需要打开录音相关权限", Toast.LENGTH_SHORT).show();
						new PermissionPageUtils(topActivity).jumpPermissionPage();
					}
				}
			}

			private void initVoice(){

			};

			// selectUserMsg must return at least three ints, in the order new-message, voice,
			// vibrate. The user and password row is written again only when a password is held in
			// memory.
			private void setUserPass() {
				int[] userPass = adapter.selectUserMsg();
				OverallSituation.notifymsg = userPass[0];
				OverallSituation.voiceflag = userPass[1];
				OverallSituation.vibrator = userPass[2];
				if (!TextUtils.isEmpty(MarsControl.getSingleton().passWord)) {
					adapter.addUser("" + MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getUserid(), MarsControl.getSingleton().passWord, 1);
				}
			}

			// Each key is optional and left unchanged when absent. A stored value that is not
			// numeric makes Integer.parseInt throw.
			private void setPrompt() {
				ACache mACache = ACache.get(topActivity);
				if(mACache.getAsString("voice")!=null){
					OverallSituation.voiceflag = Integer.parseInt(mACache
							.getAsString("voice"));
				}
				if(mACache.getAsString("vibrate")!=null){
					OverallSituation.vibrator = Integer.parseInt(mACache
							.getAsString("vibrate"));
				}
				if(mACache.getAsString("new_msg")!=null){
					OverallSituation.notifymsg = Integer.parseInt(mACache
							.getAsString("new_msg"));
				}
			}

			// Kept in OverallSituation so initView can avoid opening a second dialog; onDestroy
			// clears the reference.
			public void showBindPhoneDialog(){
				OverallSituation.bindPhoneDialog = new BindPhoneDialog(topActivity, R.style.dialog);
				OverallSituation.bindPhoneDialog.setCanceledOnTouchOutside(true);
				OverallSituation.bindPhoneDialog.show();
			}



			// The header views are looked up through main_header, so the ids are resolved inside
			// the title bar only.
			private void addView() {
				myListener = new MyListener();
				inflater = LayoutInflater.from(this);
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				top_layout = (FrameLayout) findViewById(R.id.top_layout);
				// 标题
				main_header = (RelativeLayout) findViewById(R.id.main_header);
				main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
				main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
				main_header_function = (ImageView) main_header.findViewById(R.id.main_header_function);
			}

			// The message, school and profile pages are inflated now. The course and discover
			// pages are inflated the first time their tab is tapped. All pages are stacked in
			// top_layout, and only one is made visible at a time.
			private void initView() {
				// 底部导航栏图片与文本

				main_me_image = (ImageView) findViewById(R.id.main_me_image);
				main_found_image = (ImageView) findViewById(R.id.main_found_image);
				main_friend_image = (ImageView) findViewById(R.id.main_friend_image);
				main_found_point = (ImageView) findViewById(R.id.main_found_point);

				main_information_image = (ImageView) findViewById(R.id.main_information_image);
				main_demand_image = (ImageView) findViewById(R.id.main_demand_image);

				main_information_point = (ImageView) findViewById(R.id.main_information_point);
				main_demand_point = (ImageView) findViewById(R.id.main_demand_point);
				main_friend_point = (ImageView) findViewById(R.id.main_friend_point);

				main_me_text = (TextView) findViewById(R.id.main_me_text);
				main_found_text = (TextView) findViewById(R.id.main_found_text);
				main_friend_text = (TextView) findViewById(R.id.main_friend_text);

				main_information_text = (TextView) findViewById(R.id.main_information_text);
				main_demand_text = (TextView) findViewById(R.id.main_demand_text);
				main_layout = (LinearLayout) findViewById(R.id.main_layout);

				findViewById(R.id.main_me).setOnClickListener(myListener);
				findViewById(R.id.main_found).setOnClickListener(myListener);
				findViewById(R.id.main_friend).setOnClickListener(myListener);
				findViewById(R.id.main_information).setOnClickListener(myListener);
				findViewById(R.id.main_demand).setOnClickListener(myListener);

				speakInfonames.clear();
				speakInfonames.add(data_SpeakInfo);

				// Gives setImage a text to grey out on its first call from getFriendUser below.
				main_text = main_friend_text;

				initRecently1Layout();

				friendlayout = inflater.inflate(R.layout.boutique_recommend, null);

				top_layout.addView(friendlayout, layoutParams);

				OverallSituation.boutiqueRecommendActivity.initView(friendlayout, inflater);

				meInformationLayout = inflater.inflate(R.layout.me_information, null);
				top_layout.addView(meInformationLayout, layoutParams);
				OverallSituation.meInformationActivity.initView(meInformationLayout, inflater);

				// Makes the school/recommend page the one shown at start.
				getFriendUser();

				//判断是否绑定过手机号
				if(TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getPhone()) && OverallSituation.bindPhoneDialog == null){
					showBindPhoneDialog();
				}else{
					getBindedPhoneRequest();
				}
			}

			// Resets all five tab icons to their normal images and greys only the previously
			// selected label (main_text). The main_layout bar is shown only while the network is
			// unavailable.
			private void setImage() {
				if (Control.getSingleton().isNetworkAvailable(topActivity)) {
					main_layout.setVisibility(View.GONE);
				} else {
					main_layout.setVisibility(View.VISIBLE);
				}
				main_me_image.setImageResource(R.drawable.menu_mine_nor);
				main_friend_image.setImageResource(R.drawable.menu_school_nor);
				main_found_image.setImageResource(R.drawable.menu_find_nor);
				main_demand_image.setImageResource(R.drawable.menu_course_nor);
				main_information_image.setImageResource(R.drawable.menu_message_nor);
				main_text.setTextColor(getResources().getColor(R.color.Grey));
			}

			private void getRecently1() {
				setImage();
				main_information_image.setImageResource(R.drawable.menu_message_on);
				main_information_text.setTextColor(getResources().getColor(
						R.color.green_title));
				main_text = main_information_text;
				hideAllFunctionLayout();
				recentlyLayout1.setVisibility(View.VISIBLE);
			}



			// Opens JoinActivity with needFinish set to true; called when the course page had to
			// be added back to the frame.
			private void unKonwAddviewBug() {
				Intent intent = new Intent(topActivity, JoinActivity.class);
				intent.putExtra("needFinish", true);
				startActivity(intent);
			}

			public int exitFlag;

			// 我的好友
			public void getFriendUser() {
				// Selects the school tab's icon and label, hides every page and shows
				// friendlayout, with the title bar hidden.
				main_header.setVisibility(View.GONE);
				setImage();
				main_friend_image.setImageResource(R.drawable.menu_school_on);
				main_friend_text.setTextColor(getResources().getColor(R.color.green_title));
				main_text = main_friend_text;
				hideAllFunctionLayout();
				friendlayout.setVisibility(View.VISIBLE);
			}


			// Any key press clears the launcher badge. The first Back press (repeat count 0) sends
			// the user to the home screen instead of finishing this activity, marks the app as in
			// the background, tells the connection layer it is no longer in the foreground, and
			// consumes the event by returning true.
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				ShortcutBadger.removeCount(this);
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getRepeatCount() == 0) {
					   Intent intent= new Intent(Intent.ACTION_MAIN);
			             intent.addCategory(Intent.CATEGORY_HOME);
			             startActivity(intent);
			              MarsControl.getSingleton().backstage = true;
							MarsWrapple.onForeground(false);
							if (OverallSituation.ISETE) {
								Log.e("dahui", "mHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceiver***********");
								BaseActivity.baseActivity.changeToDay();
							}
						MarsControl.getSingleton().backstage = true;

				return true;

			}

			return super.onKeyDown(keyCode, event);
		}

		// A FriendInfoActivity with no channel info is finished before the video or interaction
		// screen opens. isVideo chooses which of the two screens is started.
		public void toolbar() {
			if (FriendInfoActivity.friendInfoActivity != null && FriendInfoActivity.friendInfoActivity.channelInfo == null) {
				FriendInfoActivity.friendInfoActivity.finish();
			}
			if (OverallSituation.isVideo) {
				startActivity(new Intent(this, LibrtcActivity.class));
			} else {
				startActivity(new Intent(this, InteractionActivity.class));
			}
		}

		// onClick already runs on the UI thread, so runOnUiThread runs these blocks at once, in
		// the same call. A tap on the tab already selected (type unchanged) does nothing except
		// set the title bar visibility.
		class MyListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {

				// The title bar is shown first and hidden again by every tab except discover,
				// which keeps it visible with its title.
				main_header.setVisibility(View.VISIBLE);
				switch (v.getId()) {
				case R.id.main_information:
					runOnUiThread(new Runnable() {
						public void run() {
							main_header.setVisibility(View.GONE);
							if (type != 1) {
								type = 1;
								getRecently1();
							}
						}
					});

					break;
					
					case R.id.main_friend:
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								main_header.setVisibility(View.GONE);
								if (type != 3) {
									type = 3;
									if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
										OverallSituation.boutiqueRecommendActivity.initJiaoYanYuanArticle();
									}
									OverallSituation.boutiqueRecommendActivity.getLiveData();
									getFriendUser();
								}
							}
						});

						break;
					case R.id.main_demand:
						main_header.setVisibility(View.GONE);
						if (type != 2) {
							type = 2;
							setImage();
							main_demand_image.setImageResource(R.drawable.menu_course_on);
							main_demand_text.setTextColor(getResources()
									.getColor(R.color.green_title));
							main_text = main_demand_text;
							main_header_name.setText("课程");
							hideAllFunctionLayout();
			
							// Course page is created on first use. If school info has already
							// arrived, the realestate screen also initialises itself on the same
							// view right away.
							if (realestateLayout == null) {
								realestateLayout = inflater.inflate(
										R.layout.boutique_course_buy, null);
								top_layout.addView(realestateLayout,
										layoutParams);
								OverallSituation.buyActivity.initView(
										realestateLayout, inflater);
								if (Control.getSingleton().lnet.connData_UserSchoolInfo != null)
									updataRealestateLayout(); // 学校信息已到：建学习记录
							} else {
								realestateLayout.setVisibility(View.VISIBLE);
								boolean flag = false;
								// If the stored page is no longer a child of the frame, it is
								// added back, and JoinActivity is opened.
								for (int i = 0; i < top_layout
										.getChildCount(); i++) {
									if (realestateLayout == top_layout
											.getChildAt(i)) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									top_layout.addView(realestateLayout,
											layoutParams);
									unKonwAddviewBug();
								}
							}
						}
						break;
					case R.id.main_found:
						if (type != 4) {
							type = 4;
							setImage();
							main_found_image.setImageResource(R.drawable.menu_find_on);
							main_found_text.setTextColor(getResources().getColor(
									R.color.green_title));
							main_text = main_found_text;
							main_header_name.setText("发现");
							hideAllFunctionLayout();
							// Discover page is inflated on first use; later taps show it again and
							// add it back to the frame if it was removed.
							if (foundLayout == null) {
								foundLayout = inflater.inflate(R.layout.found, null);
								top_layout.addView(foundLayout, layoutParams);
								OverallSituation.foundActivity.initView(foundLayout,
										inflater);
							} else {
								foundLayout.setVisibility(View.VISIBLE);
								boolean flag = false;
								for (int i = 0; i < top_layout.getChildCount(); i++) {
									if (foundLayout == top_layout.getChildAt(i)) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									top_layout.addView(foundLayout, layoutParams);
								}
							}
						}
						break;
					case R.id.main_me:
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								main_header.setVisibility(View.GONE);
								if (type != 5) {
									type = 5;
									setImage();
									main_me_image.setImageResource(R.drawable.menu_mine_on);
									main_me_text.setTextColor(getResources().getColor(
											R.color.green_title));
									main_text = main_me_text;
									main_header_name.setText("我的");
									hideAllFunctionLayout();
									meInformationLayout.setVisibility(View.VISIBLE);
								}
							}
						});
						break;
					}
				}
			}

			// Badge count for notifications since the app was last in the foreground; capped at 99
			// and reset to 0 in onStart.
			int msgNum = 0;
			Intent intentClick, intentCancel;

			
			// Aid is both the notification id and the PendingIntent request code, so a new
			// notification with the same Aid replaces the old one. FLAG_CANCEL_CURRENT cancels the
			// earlier PendingIntent for that Aid. The click and dismiss intents differ in action,
			// so both can exist under the same request code.
			@SuppressLint("DefaultLocale")
			public void showNotification(NotificationManager notificationManager, String title, String senderName, String text, int Aid) {
				if (TextUtils.isEmpty(title)) {
					title = "日照教育云教师版";
				}
				DeviceUtil.logMsg("showNotification  contentText:"+text+"string:"+text);
				 text = CommonUtil.getInstance().changeToEmoj(this, senderName, text);
				 // Type 2 goes to the new receiver, and its text is replaced by a generic prompt,
				 // so the message content is not shown.
				 if (Aid ==2) {
					 intentClick = new Intent(this, NewNotificationBroadcastReceiver.class);
						intentCancel = new Intent(this, NewNotificationBroadcastReceiver.class);
						 text ="您有新的消息，请注意查看。";
				}else{
				 intentClick = new Intent(this, NotificationBroadcastReceiver.class);
					intentCancel = new Intent(this, NotificationBroadcastReceiver.class);
				}
				intentClick.setAction("notification_clicked");
				intentClick.putExtra("type", Aid);
				// Marks notifications whose title is the feedback string so the click receiver can
				// tell them apart.
				if (title.equals(getResources().getString(R.string.feedback))) {
					intentClick.putExtra("title", 1);
				}
				PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this,
						Aid, intentClick, PendingIntent.FLAG_CANCEL_CURRENT);

				intentCancel.setAction("notification_cancelled");
				intentCancel.putExtra("type", Aid);
				PendingIntent pendingIntentNo = PendingIntent.getBroadcast(this,
						Aid, intentCancel, PendingIntent.FLAG_CANCEL_CURRENT);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)// 标题
				.setContentText(text)
				.setContentIntent(pendingIntentYes)
				.setDeleteIntent(pendingIntentNo)
				;
				 NotificationManager manager = (NotificationManager)
				 getSystemService(
				 Context.NOTIFICATION_SERVICE);
				 // Example: the 120th notification without an onStart in between still reports 99.
				 msgNum++;
				 if (msgNum > 99) {
				 msgNum = 99;
				 }

				// Xiaomi and Sony are matched exactly (ignoring case); the other brands are
				// matched by substring. Meizu and any unmatched maker use the Huawei badge call,
				// and unmatched makers also get the Xiaomi badge attempt.
				if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
					Notification notification = setXiaoMi(builder);
					manager.notify(Aid, notification);
				}else if(Build.MANUFACTURER.equalsIgnoreCase("sony")){
		 			manager.notify(Aid, builder.build());
					BadgeUtil.getInstance().sendToSony(topActivity, msgNum);
				}else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
					manager.notify(Aid, builder.build());
					BadgeUtil.getInstance().sendToSamsumg(topActivity, msgNum);
				}else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
					manager.notify(Aid, builder.build());
					BadgeUtil.getInstance().sendToHuawei(topActivity, msgNum);
				}else if (Build.MANUFACTURER.toLowerCase().contains("meizu")) {
					manager.notify(Aid, builder.build());
					BadgeUtil.getInstance().sendToHuawei(topActivity, msgNum);
				}else{
					Notification notification = setXiaoMi(builder);
					manager.notify(Aid, notification);
					BadgeUtil.getInstance().sendToHuawei(topActivity, msgNum);
				} 
				
			} 
			// 通过反射设置小米角标数量
			private Notification setXiaoMi(NotificationCompat.Builder builder){
				Notification build = builder.build();
				// Sets the message count on the notification's extraNotification object through
				// reflection. Any failure, such as the field not existing on other systems, is
				// ignored, and the built notification is returned as it is.
				try {
					Field field = build.getClass().getDeclaredField("extraNotification");
					Object extraNotification = field.get(build); 
					Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
					method.invoke(extraNotification,msgNum);
				} catch (Exception e) {
					
				} 
				return build;
			}
			
			// For each unread-count entry, sets flag when its key matches a group id or, failing
			// that, a contact's user id.
			private void cleanWrongGroupChat() {
				Iterator<Map.Entry<Long, Integer>> iter = OverallSituation.recentlyActivity.unreadNumMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Long, Integer> entry = iter.next();

					boolean flag = false;

					// 如果群组中不存在
					for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
						if (entry.getKey() == MarsControl.getSingleton().groupInfoList.get(i)
								.getId()) {
							flag = true;
							break;
						}
					}

					// 如果联系人列表不存在
					if (!flag) {
						for (int i = 0; i < MarsControl.getSingleton().contacts.size(); i++) {
							if (entry.getKey() == MarsControl.getSingleton().contacts.get(i)
									.getUserId()) {
								flag = true;
								break;
							}
						}
					}

				}
			}

			// Coming to the front clears all notifications, marks the app as in the foreground and
			// resets the badge to 0 on Sony and Samsung. A running helper thread is interrupted
			// and dropped.
			@Override
			protected void onStart() {
				Log.e("dahui", "onStartonStartonStartonStart0000000000000000000000000000000000***********"+topActivity.backstage);

				OverallSituation.enterTopActivityMain = true;
				notificationManager.cancelAll();
				MarsControl.getSingleton().backstage = false;
				MarsWrapple.onForeground(true);
				msgNum = 0;
				
				if(Build.MANUFACTURER.equalsIgnoreCase("sony")){
					BadgeUtil.getInstance().sendToSony(topActivity, msgNum);
				}else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
					BadgeUtil.getInstance().sendToSamsumg(topActivity, msgNum);
				}
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
					thread = null;
				}

				// The profile picture is refreshed only when the "me" tab title is the one
				// showing.
				if (main_header_name.getText().toString().equals("我的")) {
					OverallSituation.meInformationActivity.upface(1);
				}
				OverallSituation.EBD_HANDLE = 0;

				// 最近一起的未读数量
				OverallSituation.recentlyActivity1.pointIv();
				notificationManager.cancel(0);
				// Empties the shared string buffer in place, keeping the same object.
				Control.getSingleton().stringBuffer.delete(0,Control.getSingleton().stringBuffer.length());
				// 判断网络
				if (Control.getSingleton().isNetworkAvailable(topActivity)) {
					main_layout.setVisibility(View.GONE);
				} else {
					main_layout.setVisibility(View.VISIBLE);
				}
				super.onStart();
			}

			// Clears the image loader's memory and disk caches only if it was initialised. It also
			// drops the page references and stops the keep-alive timer.
			@Override
			protected void onDestroy() {
				if(ImageLoader.getInstance().isInited()){
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
				}
				CommonUtil.getInstance().orgMyInfo = null;
				OverallSituation.bindPhoneDialog = null;
				Log.e("yang", "TopActivity onDestroy");

				functionLayoutInit();
				OverallSituation.enterTopActivityMain = false;
				// mTimer and mTimerTask are only created together in timerToConnectServer, so a
				// non-null timer means its task is non-null too.
				if (mTimer != null) {
					mTimer.cancel();
					mTimerTask.cancel();
					mTimerTask = null;
					mTimer = null;
				}
				super.onDestroy();
			}

			// Runs only while the app is in the background. Starting from the application context
			// needs FLAG_ACTIVITY_NEW_TASK; with RESET_TASK_IF_NEEDED and the launcher category,
			// the existing task is brought to the front.
			public void showNot(String value) {
				System.out.println(backstage + "******backstage");
				if (MarsControl.getSingleton().backstage) {
					CommonUtil.getInstance().PhotoCamera();

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), TopActivity.class);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					getApplication().startActivity(intent);

				}
			}

			// 振动
			public void vibrator() {
				// The pattern is 500 ms wait, 10 ms on, 100 ms off, 500 ms on; a repeat index of
				// -1 plays it once.
				Vibrator mVibrator = (Vibrator) topActivity
						.getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(new long[] { 500, 10, 100, 500 }, -1);
			}

			// 循环振动
			Vibrator vibrator;

			// A repeat index of 2 loops from the 100 ms pause: 100 ms off, 3000 ms on, until
			// cancel() is called. This uses the field set in onCreate, so onCreate must have
			// completed.
			public void vibrator1() {
				vibrator.vibrate(new long[] { 500, 10, 100, 3000 }, 2);
			}

			// 取消震动
			public void cancel() {
				// Stops the looping vibration started by vibrator1().
				vibrator.cancel();
			}

			// Reads the expected version and download URL from the server's client_data config. A
			// missing local file is downloaded. An existing file whose "version" node equals the
			// server value is parsed; otherwise it is deleted and downloaded again.
			// DOWNLOADFILETYPE is set to 5 before each download.
			public void versionEvent(String download_url,String fileName,String version_name ) {
				String version = ClientConnImp.getSingleton().NetQueryWebConfig("client_data",
						version_name);
				String downloadpath = ClientConnImp.getSingleton().NetQueryWebConfig("client_data",
						download_url);
				DeviceUtil.logMsg("xml版本是否最新:"+downloadpath);
				File file = new File(OverallSituation.XMLPATH + fileName + ".xml");
				if (!file.exists()) {
					OverallSituation.DOWNLOADFILETYPE = 5;
					ClientConnImp.getSingleton().NetDownloadWebFile(downloadpath,
							null, OverallSituation.XMLPATH + fileName + ".xml",
							0, fileName);
				} else {
					String parser = OverallSituation.praserNew.versionEvent(fileName, "version",
							false, null, 0, "");
					if (version.equals(parser)) {
						parseCityXML(fileName, fileName);
					} else {
						file.delete();
						OverallSituation.DOWNLOADFILETYPE = 5;
						ClientConnImp.getSingleton().NetDownloadWebFile(downloadpath,
								null, OverallSituation.XMLPATH + fileName + ".xml",
								0, fileName);
					}
				}
			}

			// Only the "citys" file triggers work: the province data is built on the UI thread.
			// Other names and the value argument are ignored.
			public void parseCityXML(String value, String city) {
				Log.e("yang", "parseCityXML");
				if ("citys".equals(city)) {
					runOnUiThread(new Runnable() {
						public void run() {
							OverallSituation.baseActivity_2 = new BaseActivity_2();
							OverallSituation.baseActivity_2.initProvinceDatas();
						}
					});
				} 
			}

			// OA系统外链接地址请求
			public void downOAXml() {
				// Same check as versionEvent for the OA link file, using the web API config and
				// Control's download call. An up-to-date file goes straight to getAllUrl.
				String version = ClientConnImp.getSingleton().NetQueryWebApi("modules_interface",
						"oa_interface_version");
				String oa_interface_url = ClientConnImp.getSingleton().NetQueryWebApi(
						"modules_interface", "oa_interface_url");

				File file = new File(OverallSituation.XMLPATH
						+ "oa_interface.xml");
				if (file.exists()) {
					String oa_interface = OverallSituation.praserNew
							.versionEvent("oa_interface", "version", false,
									null, 0, "");
					if (version.equals(oa_interface)) {
						getAllUrl();
					} else {
						file.delete();
						Control.getSingleton().lnet.NDownloadWebFile(Control
								.getSingleton().m_handle, oa_interface_url,
								OverallSituation.XMLPATH
								+ "oa_interface.xml", "", 1L);
					}
				} else {
					Control.getSingleton().lnet.NDownloadWebFile(Control
							.getSingleton().m_handle, oa_interface_url,
							OverallSituation.XMLPATH + "oa_interface.xml",
							"", 1L);
				}
			}

			// Parses the OA link list from the cached file, then requests the user's organisation
			// info.
			public void getAllUrl() {
				String oa_interface_url = ClientConnImp.getSingleton().NetQueryWebApi(
						"modules_interface", "oa_interface_url");
				OverallSituation.praserNew.parserOAUrl("oa_interface",
						oa_interface_url);
				HttpRequestURL.getInstance().get_my_orginfo();
			}

			public void getSchoolSubject(long schoolid) {
				Log.e("yang", "getSubjectsRequest..." +schoolid);
				// A school id of 0 is treated as "no school", and no request is sent.
				if(schoolid!=0){
					ClientConnSchool.GetSubjectsRequest.Builder builder =ClientConnSchool.GetSubjectsRequest.newBuilder();
					builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					builder.setSchoolid(schoolid);
					byte[] body =builder.build().toByteArray();
					int marsSend = MarsWrapple.marsSend(2, 14, body, body.length, "getSubjectsRequest");
				}
			}

			PowerManager.WakeLock wakeLock = null;// 唤醒锁

			// Builds a partial wake lock tagged with the class name, only while wakeLock is null.
			// A failure is logged and leaves wakeLock null, so a later call tries again.
			private void acquireWakeLock() {
				if (wakeLock == null) {
					try {
						PowerManager pm = (PowerManager) this
								.getSystemService(Context.POWER_SERVICE);
						wakeLock = pm.newWakeLock(
								PowerManager.PARTIAL_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE,
								this.getClass().getCanonicalName());
					} catch (Exception e) {
						Log.e("yang", "唤醒电源出错：" + e.getMessage());
					}
				}
			}

			// The null checks are needed because the course and discover pages are created lazily,
			// and functionLayoutInit clears all references.
			public void hideAllFunctionLayout() {

				if (friendlayout != null)
					friendlayout.setVisibility(View.GONE);
				if (foundLayout != null)
					foundLayout.setVisibility(View.GONE);
				if (recentlyLayout1 != null)
					recentlyLayout1.setVisibility(View.GONE);
				if (realestateLayout != null)
					realestateLayout.setVisibility(View.GONE);
				if (meInformationLayout != null)
					meInformationLayout.setVisibility(View.GONE);
			}

			// Only drops the references; the views stay in the frame. Called from onDestroy.
			public void functionLayoutInit() {
				friendlayout = null;
				foundLayout = null;
				recentlyLayout1 = null;
				realestateLayout = null;
				meInformationLayout = null;

			}

			// Does nothing until the course tab has inflated realestateLayout.
			public void updataRealestateLayout() {
				if (realestateLayout != null)
					OverallSituation.realestateActivity.initView(realestateLayout, inflater);
			}

			// Sent when the phone-binding dialog is not shown, so the server's record of the bound
			// phone is loaded. The send result is only logged.
			private void getBindedPhoneRequest() {
				Log.i("yang", "getBindedPhoneRequest...");
				ClientConnIM.GetBindedPhoneRequest.Builder builder = ClientConnIM.GetBindedPhoneRequest.newBuilder();
				builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				byte[] body = builder.build().toByteArray();
				int value = MarsWrapple.marsSend(1, 200, body, body.length, "getBindedPhoneRequest");
				Log.e("yang", "getBindedPhoneRequest end ,return: " + value);
			}

			// A class id of -1 only shows the unread dot. Any other id is also written to the
			// database unless it is already stored, so duplicates are not inserted. Class list
			// screens are then told to refresh their counts.
			public void unreadCountClassActivity(final long classid){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						foundClassSpaceUnreadEvent(true);
						if(classid!=-1){
							List<Long> ids = adapter.selectClassNum();
							if(ids.isEmpty() || !ids.contains(classid)){
								adapter.insertClassNum(1, classid);
							}
						}
						EventBus.getDefault().post(new EventBusPojo(ClassSpaceClassListActivity.class, -1, null, "unreadCount"));
					}
				});
			}

			// Showing sets the school tab dot. Hiding only asks the recommend page to recheck its
			// counts once no unread class ids remain; the dot itself is not hidden here.
			public void foundClassSpaceUnreadEvent(boolean isShow){
				OverallSituation.boutiqueRecommendActivity.showReadPointForClassActvity(isShow);
				if(isShow){
					main_friend_point.setVisibility(View.VISIBLE);
				}else{
					Log.e("yang", "foundClassSpaceUnreadEvent 11111111");
					if(MarsControl.getSingleton().unreadClassActivityIds == null || MarsControl.getSingleton().unreadClassActivityIds.isEmpty() ){
						Log.e("yang", "foundClassSpaceUnreadEvent 222222222");
						OverallSituation.boutiqueRecommendActivity.isNumShow();
					}
				}
			}

			// Removes by Long object, not by index. The loop stops right after removing, because
			// continuing a for-each over a list that was just changed would throw
			// ConcurrentModificationException. Only the first match is removed.
			public void removeUnreadClassActivityIds(long classid) {
				if( MarsControl.getSingleton().unreadClassActivityIds != null){
					for(long id : MarsControl.getSingleton().unreadClassActivityIds){
						if (classid == id) {
							MarsControl.getSingleton().unreadClassActivityIds.remove(Long.valueOf(id));
							break;
						}
					}
				}
			}

			// After a 5-minute delay and then every 5 minutes (300000 ms), sends the user's own
			// sex value back as info item type 2 to keep the connection active, but only while the
			// network is available. This runs on the Timer's background thread.
			private void timerToConnectServer(){
				mTimer = new Timer();
				mTimerTask = new TimerTask(){

					@Override
					public void run() {
						Log.e("yang", "timerToConnectServer …… 保持连接 ");
						if (Control.getSingleton().isNetworkAvailable(TopActivity.this)){
							ClientConnIM.SetMyInfoItemRequest.Builder builder = ClientConnIM.SetMyInfoItemRequest.newBuilder();
							builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
							builder.setInfoTypeValue(2);
							builder.setValue(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSexValue()+"");
							byte[] body = builder.build().toByteArray();
							MarsWrapple.marsSend(1, 28, body, body.length, "timerTask");
						}

					}
				};
				mTimer.schedule(mTimerTask, 300000, 300000);
			}
			public void completeSchoolInfo(){
				// Prompts the user to complete school details when no school info is held or its
				// id is below 1, except in the Jiaoyanyuan show type. The dialog is opened on the
				// UI thread.
				if ((MarsControl.getSingleton().teachSchoolInfoResponse == null || MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() <1) && OverallSituation.CurrentShowType != OverallSituation.showTypeJiaoyanyuan) {
					topActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonUtil.getInstance().gotoSetingSchoolInfo(topActivity, 1,R.layout.complete_schoolinfo_dialog);

						}
					});

				}
			}
			//初始化消息列表页面
			private void initRecently1Layout(){
				// The message page is added to the frame first and kept hidden until the messages
				// tab is tapped.
				recentlyLayout1 = inflater.inflate(R.layout.address_book,null);
				top_layout.addView(recentlyLayout1);
				OverallSituation.recentlyActivity1.initView(recentlyLayout1, inflater);
				recentlyLayout1.setVisibility(View.GONE);
			}
			public void getStudentApplysRequest() {
				if (MarsControl.getSingleton().teachSchoolInfoResponse != null) {
					ClientConnSchool.GetStudentApplysRequest.Builder builder = ClientConnSchool.GetStudentApplysRequest.newBuilder();
					List<ClientConnSchool.TeachInfo> teachlist = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
					StringBuffer studyClasss = new StringBuffer();
					// Builds a comma list of taught class ids and removes the trailing comma on
					// the last pass. For example, classes 11 and 12 give "11,12"; an empty list
					// gives "".
					for (int i = 0; i < teachlist.size(); i++) {
						studyClasss.append(teachlist.get(i).getClassid()+",");
						if (i == teachlist.size() - 1) {
							studyClasss.deleteCharAt(studyClasss.length()-1);
						}
					}
					builder.setUserid(MarsControl.getSingleton().LoginRenlelin
							.getUserinfo().getUserid());
					builder.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse
							.getSchoolid());
					builder.setClassids(studyClasss.toString());
					byte[] body = builder.build().toByteArray();
					int value = MarsWrapple.marsSend(2, 6, body, body.length, "kCmdGetStudentApplys");
					DeviceUtil.logMsg("学校id："+MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid()+" classIds:"+studyClasss+" value:"+value);
				}
			}
		}
