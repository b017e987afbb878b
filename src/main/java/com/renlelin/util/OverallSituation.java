/*
 * Holds app-wide state as public static fields: storage folders, server base URLs, the list of
 * open screens, preallocated page and parser objects, dialog slots, alert switches, and
 * per-session ids and flags. The initializers run when the class first loads, and any code can
 * read or reassign the values, so they persist across screens until something resets them. The URL
 * fields call MarsWrapper.serverAddress with the application context during loading, so that
 * context must exist before anything touches this class.
 */
package com.renlelin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;

import cn.renlelin.Game;
import cn.renlelin.voetest.VoeActivity;

import com.dalrilio.FriendActivity;
import com.dalrilio.LiveActivity;
import com.dalrilio.MeInformationActivity;
import com.dalrilio.MyApplication;
import com.dalrilio.RealestateActivity;
import com.dalrilio.BaseActivity_2;
import com.dalrilio.boutique.BoutiqueActivity;
import com.dalrilio.boutique.BoutiqueRecommendActivity;
import com.dalrilio.boutique.MyBuyListActivity;
import com.dalrilio.contacts.ContactsActivity;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.MessageTransmit;
import com.dalrilio.official.http.OkhttpRequest;
import com.velnora.cb.usemars.MarsWrapper;
import com.renlelin.bean.CurriculumBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局状态：程序共用的路径、服务器地址、当前打开的界面、各页面对象和开关。
 * 所有成员都是静态的，programClear 时由 Control 复位。
 */
public class OverallSituation {

	// ---------------- 路径（都在 SD 卡的 fenvavio 目录下，由 CommonUtil.createFile 建立） ----------------
	private static final String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/";
	/**
	 * Each folder path ends in a slash so callers can append a file name directly; LOG names a
	 * file, not a folder.
	 */
	public static String XMLPATH = ROOTPATH + "xml/";			//下载的目录、地区等 xml
	public static String IMAGEPATH = ROOTPATH + ".image/";		//聊天、通知的图片缓存
	public static String FILEPATH = ROOTPATH + "file/";			//下载保存的文件
	public static String PATH = ROOTPATH + ".face/";			//头像
	public static String PhotoPATH = ROOTPATH + "photo/";		//拍照、保存到相册的图片、升级包
	public static String AUDIOPATH = ROOTPATH + "music/";		//录音
	public static String VIDEO = ROOTPATH + "video/";			//视频
	public static String APKPATH = ROOTPATH + "apk/";			//安装包
	public static String LOG = ROOTPATH + "log.txt";			//日志文件

	// ---------------- 服务器地址：取自 assets/server.properties（MarsWrapper.serverAddress） ----------------
	public static String SERVICEURL = "http://" + MarsWrapper.serverAddress(MyApplication.getAppContext()) + "/";
	/** 教研员平台的接口，后接方法名，如 WebSchoolSpace.WebCast.getList */
	public static String JIAOYANYUANURL = SERVICEURL + "jiaoyanyuan/";

	// ---------------- 打开的界面 ----------------
	public static ArrayList<Activity> contextList = new ArrayList<Activity>();	//打开的界面，最新的在最后
	public static Activity isACTIVITY;		//当前的主界面（登录前为 LoadingActivity，登录后为 TopActivity）
	public static Context context;			//公文模块当前的界面
	public static int ACTIVITY = 0;			//选择结果发给哪一个界面
	public static int ActivityFlag = 0;

	// ---------------- 各页面对象 ----------------
	public static ContactsActivity recentlyActivity1 = new ContactsActivity();		//消息列表页
	/**
	 * Both names refer to the same ContactsActivity object at load, so a change through either is
	 * seen through the other until one is reassigned.
	 */
	public static ContactsActivity recentlyActivity = recentlyActivity1;			//最近联系人
	/**
	 * These Activity objects are made with new, outside the Android activity lifecycle; a screen
	 * the system starts is a different instance.
	 */
	public static FriendActivity friendActivity = new FriendActivity();
	public static MeInformationActivity meInformationActivity = new MeInformationActivity();
	public static LiveActivity foundActivity = new LiveActivity();						//发现页
	public static MyBuyListActivity buyActivity = new MyBuyListActivity();
	public static RealestateActivity realestateActivity = new RealestateActivity();
	public static BoutiqueRecommendActivity boutiqueRecommendActivity = new BoutiqueRecommendActivity();
	public static BoutiqueActivity boutiqueActivity = new BoutiqueActivity();
	/**
	 * schoolMainActivity is a second, separate BoutiqueActivity object, not the one in
	 * boutiqueActivity.
	 */
	public static BoutiqueActivity schoolMainActivity = new BoutiqueActivity();
	public static VoeActivity voeActivity = new VoeActivity();
	/**
	 * Fields here without an initializer start as null and must be assigned before use.
	 */
	public static BaseActivity_2 baseActivity_2;
	public static Game game = new Game();
	public static PullPraser praser = new PullPraser();
	public static PullPraser_New praserNew = new PullPraser_New();
	public static HttpRequestURL httpRequestURL;
	public static MessageTransmit messageTransmit;
	public static OkhttpRequest okhttpRequest = new OkhttpRequest();
	public static CurriculumBean curriculumBean = new CurriculumBean();		//待支付的订单

	// ---------------- 对话框 ----------------
	public static DialogSure dialogSure;
	public static SchoolDialogSure schoolDialogSure;
	public static DeleteDialog deleteDialog;
	public static BindPhoneDialog bindPhoneDialog;
	public static CompleteSchoolInfoDialog completeSchoolInfoDialog;

	// ---------------- 提醒设置 ----------------
	public static int notifymsg = 1;		//消息提醒
	public static int voiceflag = 1;		//声音
	public static int vibrator = 1;			//震动
	/**
	 * One MediaPlayer is created at class load and shared by every alert sound.
	 */
	public static MediaPlayer mMediaPlayer = new MediaPlayer();	//提示音

	// ---------------- 用户、会话 ----------------
	public static long USERID;				//电子白板邀请的对方
	public static long ChatSingle = 0;		//正在单聊的对象，0 表示没有
	public static long ChatGroupId = 0;		//正在群聊的群，0 表示没有
	public static String settingName;
	public static Bitmap PHOTO_IV;			//当前用户头像
	public static String USER_DATA;			//头像下载完成后通知哪个界面
	public static String FACE_RESID = "";
	public static boolean isLoagin = true;	//false 表示没有登录模式
	public static boolean isInit = false;
	public static boolean OnUserEnter = false;
	public static boolean enterTopActivityMain = false;
	public static boolean new_notice = false;
	public static boolean new_task = false;
	public static boolean MaxImageChat = false;

	// ---------------- 电子白板 ----------------
	public static long EBD_HANDLE = 0;
	/**
	 * EBD_ROOMID and EBD_MANAGER have no initializer and start at 0, like EBD_HANDLE.
	 */
	public static long EBD_ROOMID;
	public static long EBD_MANAGER;
	public static boolean ISETE = false;

	// ---------------- 教育局、显示身份 ----------------
	public static final int showTypeMiddlePrimarySchool = 0;
	/**
	 * The three show types are distinct codes from 0 to 2; CurrentShowType holds one of them and
	 * starts at showTypeMiddlePrimarySchool.
	 */
	public static final int showTypeYoueryuan = 1;
	public static final int showTypeJiaoyanyuan = 2;
	public static int CurrentShowType = showTypeMiddlePrimarySchool;
	public static final int section_youeryuan = 1;	//学段：幼儿园
	/**
	 * eduLevelCity and eduLevelCountry are 1 and 2; EDU_LEVEL starts at 0, which matches neither.
	 */
	public static final int eduLevelCity = 1;
	public static final int eduLevelCountry = 2;
	public static int EDU_LEVEL = 0;
	public static long EDUID = 0;

	// ---------------- 精品课、订单 ----------------
	public static final int COMMENT_TYPE_CLASS_WEIKE = 1;		//班级微课
	public static final int COMMENT_TYPE_VIDEO_EXCELLENT = 2;	//优秀视频
	public static final int COMMENT_TYPE_VIDEO_GUIDE = 3;		//教学指导视频
	/**
	 * COMMENT_TYPE holds one of the three COMMENT_TYPE_ codes and starts at the class micro-lesson
	 * value.
	 */
	public static int COMMENT_TYPE = COMMENT_TYPE_CLASS_WEIKE;
	public static final int videoTypeWeike = 1;
	public static final int videoTypeCourseVideo = 2;
	/**
	 * OrderDialogSure compares an order's price against this balance to choose between paying and
	 * recharging, so it needs the current balance before that dialog is used.
	 */
	public static int CAIBAOXUBI = 0;		//学币余额
	public static String ORDERTRADE = "";	//刚支付的订单号
	public static int ORDERDEL = 0;		//刚删除的订单
	public static boolean COURSE = false;
	public static boolean RealestateFlag = false;
	public static boolean ZIZHUXUEXI = false;	//自主学习

	// ---------------- 文件上传下载、相册、视频 ----------------
	public static int UPLOADFILETYPE = -1;
	public static int DOWNLOADFILETYPE = 0;
	public static HashMap<Integer, String> randomTypeMap = new HashMap<Integer, String>();	//上传任务 -> 消息
	public static HashMap<String, String> uploadSizeMap = new HashMap<String, String>();		//消息 -> 上传进度
	public static boolean AlbumShowVideo = false;	//相册是否显示视频
	public static boolean albumPosition = false;
	public static boolean isVideo = false;
	public static boolean loadTimeLength = false;
	public static boolean BOOLBER = false;
	/**
	 * Starts at -1, below any valid playback position.
	 */
	public static int mPositionWhenPaused = -1;	//暂停时的播放位置

	// ---------------- 作业、闯关 ----------------
	public static String HOMEWORK;
	/**
	 * Both lists are allocated once at load; holders of these references see later changes, but
	 * not a new list assigned to the field.
	 */
	public static ArrayList<Game.GConnEventData_QuestionsInfo> questionsInfoArrayList = new ArrayList<Game.GConnEventData_QuestionsInfo>();
	public static ArrayList<Integer> answerList = new ArrayList<Integer>();

}
