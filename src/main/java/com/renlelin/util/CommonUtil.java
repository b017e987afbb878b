/*
 * Application-wide helpers reached through one lazily created instance: logging, directories,
 * device and network queries, snackbars and dialogs, Glide image loading and circular avatars,
 * file opening, date and text formatting, grade and subject lookups, and parsing of server JSON
 * into shared fields. The subject lookups all read getSubjects, which fills newSubjectList from
 * subjects.xml on first use. Several methods lean on static state in OverallSituation, such as the
 * current activity, folder paths and the parsed OA configuration, so that state must be set before
 * they are called.
 */
package com.renlelin.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalrilio.MyApplication;
import com.dalrilio.official.bean.UserOrgInfo;
import com.fenvavio.R;
import com.renlelin.bean.GradeBean;
import com.renlelin.bean.MicroCourseCount;
import com.renlelin.bean.OrgMyInfo;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.MarsControl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 公共方法：日志、目录、图片加载（Glide）、头像、位图与颜色、版本名、提示与对话框、
 * 年级学科换算、OA 地址。单例，通过 getInstance() 取得。
 */
public class CommonUtil {

	/**
	 * Created on the first getInstance call and kept for the life of the process. The public lists
	 * below are shared by every caller.
	 */
	private static CommonUtil commonUtil;

	/** 全部学科（学段、年级由 SchoolSubject.grade 标明） */
	public ArrayList<SchoolSubject> newSubjectList = new ArrayList<SchoolSubject>();
	/** 本班 / 其他班的录播课数量 */
	public ArrayList<MicroCourseCount> myClassRecordList = new ArrayList<MicroCourseCount>();
	/**
	 * Filled by get_class_record_course_count for any type other than 0.
	 */
	public ArrayList<MicroCourseCount> otherClassRecordList = new ArrayList<MicroCourseCount>();
	/** 公文：我所在的机构 */
	public OrgMyInfo orgMyInfo;

	/**
	 * Indexed by grade number, so slot 0 is empty and grades 1 to 12 map directly. Grades 31 to 33
	 * are handled separately in getGradeName.
	 */
	private static final String[] GRADE_NAMES = { "", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
			"初一", "初二", "初三", "高一", "高二", "高三" };

	private CommonUtil() {
	}

	public static CommonUtil getInstance() {
		if (commonUtil == null) {
			commonUtil = new CommonUtil();
		}
		return commonUtil;
	}

	// ---------------------------------------------------------------- 日志、目录

	/** 把一行带时间的日志追加到日志文件 OverallSituation.LOG */
	public void writeLog(String msg) {
		// Logging to logcat first means the message is seen even if writing the file fails. File
		// errors are only logged, never thrown.
		Log.e("writeLog", msg);
		try {
			File file = new File(OverallSituation.LOG);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Opened in append mode, so each call adds one line to the end of the file.
			FileWriter writer = new FileWriter(file, true);
			writer.write(getStringTimestamp("yyyy-MM-dd HH:mm:ss", "" + System.currentTimeMillis()) + " " + msg + "\n");
			writer.close();
		} catch (Exception e) {
			Log.e("writeLog", "" + e.getMessage());
		}
	}

	/** 建立程序用到的各个目录 */
	public static void createFile() {
		String[] paths = { OverallSituation.XMLPATH, OverallSituation.IMAGEPATH, OverallSituation.FILEPATH,
				OverallSituation.PATH, OverallSituation.PhotoPATH, OverallSituation.AUDIOPATH, OverallSituation.VIDEO,
				OverallSituation.APKPATH };
		for (String path : paths) {
			File file = new File(path);
			if (!file.exists()) {
				// mkdirs also creates missing parents, so the order of the paths does not matter.
				file.mkdirs();
			}
		}
	}

	/** SD 卡可用空间（字节） */
	public long getSystemAvailableSize() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			// Any failure reports 0, so 0 means either a full card or an unknown size.
			return 0;
		}
	}

	/** 手机内存总量（MB） */
	public long getTotalRam(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Converts bytes to whole megabytes by integer division; for example 3,000,000,000 bytes
		// gives 2861.
		return info.totalMem / 1024 / 1024;
	}

	public String getVerName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// A failed lookup yields an empty string.
			return "";
		}
	}

	/** 网络状态：0 没有网络，1 wifi，2 移动网络 */
	public int getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network other than Wi-Fi, such as mobile or ethernet, reports 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** 取照相机权限（在当前主界面上申请） */
	public void PhotoCamera() {
		Activity activity = OverallSituation.isACTIVITY;
		// Uses the activity stored in OverallSituation.isACTIVITY, whose
		// onRequestPermissionsResult receives request code 1. Nothing happens without an activity
		// or when the permission is already granted.
		if (activity != null && ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	public void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 状态栏颜色 */
	public void setColor(Activity activity, int color) {
		// setStatusBarColor exists from API 21; older versions keep their status bar. The flag
		// lets the window paint the bar background itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	// ---------------------------------------------------------------- 提示、对话框

	/** 屏幕底部的提示（右滑消除），消失时回调 callback */
	private void snackbar(View view, Context context, String text, int duration, Snackbar.Callback callback) {
		// Without an anchor view, a short Toast is shown instead, whatever the duration, and the
		// callback never runs. Callers relying on the callback to close a screen therefore need a
		// view.
		if (view == null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}
		Snackbar snackbar = Snackbar.make(view, text, duration);
		if (callback != null) {
			snackbar.addCallback(callback);
		}
		snackbar.show();
	}

	/** 弹出提示（右滑消除） */
	public void promptInfo(View view, Context context, String text) {
		snackbar(view, context, text, Snackbar.LENGTH_SHORT, null);
	}

	public void promptInfoLong(View view, Context context, String text) {
		snackbar(view, context, text, Snackbar.LENGTH_LONG, null);
	}

	/** 顶部提示，success 为 false 时用失败的颜色；提示消失时回调 callback */
	public void promptInfoTop(View view, Context context, String text, boolean success, TSnackbar.Callback callback) {
		if (view == null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}
		TSnackbar snackbar = TSnackbar.make(view, text, TSnackbar.LENGTH_SHORT);
		// Opaque green on success and opaque red on failure, as ARGB values.
		snackbar.getView().setBackgroundColor(success ? 0xff3ab54a : 0xffe64340);
		if (callback != null) {
			snackbar.setCallback(callback);
		}
		snackbar.show();
	}

	/** 底部提示，消失时回调 callback（如关闭界面） */
	public void promptInfoBottom(View view, Context context, String text, Snackbar.Callback callback) {
		snackbar(view, context, text, Snackbar.LENGTH_SHORT, callback);
	}

	/** 上传失败等两个按钮的对话框：确定发 sure，取消发 cancel 给 handler */
	public void showDialog(Context context, String text, String sureText, String cancelText, final Handler handler,
			final int sure, final int cancel) {
		// Not cancelable, so only the two buttons close it, and each sends exactly one message.
		// handler is used on click and must not be null.
		new android.app.AlertDialog.Builder(context).setMessage(text).setCancelable(false)
				.setPositiveButton(sureText, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						handler.sendEmptyMessage(sure);
					}
				}).setNegativeButton(cancelText, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						handler.sendEmptyMessage(cancel);
					}
				}).show();
	}

	/** 提示完善个人（学校、班级）信息，确定后由 DialogSure 按 sige 去设置界面 */
	public void gotoSetingPersonInfo(Context context, String text, int sige) {
		// Each call replaces the reference in OverallSituation.dialogSure, so other code can reach
		// the latest dialog.
		OverallSituation.dialogSure = new DialogSure(context, R.style.dialog, text, sige);
		OverallSituation.dialogSure.setCanceledOnTouchOutside(true);
		OverallSituation.dialogSure.show();
	}

	/** 提示完善学校信息，同一时间只弹一个 */
	public void gotoSetingSchoolInfo(Context context, int type, int layoutId) {
		// The static field acts as a guard: while it is non-null, further calls return at once.
		// Whoever dismisses the dialog has to reset it to null before another can show.
		if (OverallSituation.completeSchoolInfoDialog != null) {
			return;
		}
		OverallSituation.completeSchoolInfoDialog = new CompleteSchoolInfoDialog(context, type, layoutId);
		OverallSituation.completeSchoolInfoDialog.show();
	}

	public String errorMsg(int errCode) {
		switch (errCode) {
		case 1:
			return "参数错误";
		case 2:
			return "登录已过期，请重新登录";
		case 3:
			return "没有权限";
		case 4:
			return "数据不存在";
		default:
			// Codes 1 to 4 have fixed texts; any other code is embedded, so 500 gives
			// 请求失败(500)，请稍后重试.
			return "请求失败(" + errCode + ")，请稍后重试";
		}
	}

	// ---------------------------------------------------------------- 图片

	public void setHttpImage(Context context, String url, ImageView imageView) {
		// default_img is shown while loading and kept when loading fails.
		Glide.with(context).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageView);
	}

	/** 不要占位图 */
	public void setHttpImage2(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}

	/** url 为资源号时先换成下载地址 */
	public void setHttpImage3(Context context, String resid, ImageView imageView) {
		Glide.with(context).load(Resid2HttpUrl(resid)).into(imageView);
	}

	/** 头像网址，圆形 */
	public void setFaceImage(Context context, String url, final ImageView imageView) {
		// Loaded as a Bitmap so toOvalBitmap can cut it round before display. There is no
		// placeholder, so the view keeps its previous image until the load finishes.
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				imageView.setImageBitmap(toOvalBitmap(resource));
			}
		});
	}

	public void getFaceForNet(String url, final ImageView imageView, int type) {
		// Uses the view's own context for the Glide request.
		setFaceImage(imageView.getContext(), url, imageView);
	}

	public void showFace(Context context, ImageView imageView, String url, int defaultRes) {
		// A null or empty url shows the default at once, without starting a Glide request.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultRes);
		} else {
			Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
		}
	}

	public void initGlideForRes(int resId, ImageView imageView, int type) {
		// Decodes the resource on the calling thread and crops it to a circle.
		imageView.setImageBitmap(toOvalBitmap(BitmapFactory.decodeResource(imageView.getResources(), resId)));
	}

	/** 系统头像（DrawableArray.SYS_FACE 的序号） */
	public void getfaceForSystem(String face, ImageView imageView, int type) {
		int index = 0;
		try {
			index = Integer.parseInt(face);
		} catch (NumberFormatException e) {
		}
		// A non-numeric face keeps index 0 and an out-of-range number is reset to it, so the first
		// system face is the fallback.
		if (index < 0 || index >= DrawableArray.SYS_FACE.length) {
			index = 0;
		}
		initGlideForRes(DrawableArray.SYS_FACE[index], imageView, type);
	}

	/** 头像目录 OverallSituation.PATH 里的头像 */
	public Bitmap getFace(String face) {
		Bitmap bitmap = getDiskBitmap(OverallSituation.PATH + face);
		if (bitmap == null) {
			// This fallback needs OverallSituation.isACTIVITY to be set, since its resources
			// decode the default face.
			bitmap = BitmapFactory.decodeResource(OverallSituation.isACTIVITY.getResources(),
					DrawableArray.SYS_FACE_DEFAULT[0]);
		}
		return toOvalBitmap(bitmap);
	}

	public void getFace(String face, ImageView imageView, int type) {
		imageView.setImageBitmap(getFace(face));
	}

	/** 头像不在本地时向服务器下载 */
	public void getDowningFace(String face, long userid) {
		// Names made only of digits are skipped; getfaceForSystem reads such values as indexes
		// into SYS_FACE.
		if (TextUtils.isEmpty(face) || TextUtils.isDigitsOnly(face)) {
			return;
		}
		if (!new File(OverallSituation.PATH + face).exists()) {
			// Downloads only when the file is absent, into the same path that getFace reads from.
			Control.getSingleton().lnet.NConnDownUserFace(Control.getSingleton().m_handle, userid, face,
					OverallSituation.PATH + face, "" + userid);
		}
	}

	public Bitmap getDiskBitmap(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// Null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/** 裁成圆形 */
	public Bitmap toOvalBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The output is a square of the shorter side with the bitmap centred on it. For example, a
		// 200x300 bitmap is drawn at (0, -50), so its middle 200 rows remain.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle is drawn first; SRC_IN then keeps bitmap pixels only where that circle
		// already covers the canvas.
		paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/** 变灰（离线头像） */
	public Bitmap setGrey(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grey);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 removes colour while keeping alpha. The result is a new bitmap, and the
		// input is left as it was.
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}

	/** 展厅资源类型对应的图标 */
	public int getResourcesImage(String type) {
		// Matches by ending, so "pdf" and "report.pdf" give the same icon. Null, "bmp" or any
		// unlisted type gets file_other.
		String t = type == null ? "" : type.toLowerCase();
		if (t.endsWith("doc") || t.endsWith("docx")) {
			return R.drawable.file_word;
		} else if (t.endsWith("xls") || t.endsWith("xlsx")) {
			return R.drawable.file_excel;
		} else if (t.endsWith("ppt") || t.endsWith("pptx")) {
			return R.drawable.file_ppt;
		} else if (t.endsWith("pdf")) {
			return R.drawable.file_pdf;
		} else if (t.endsWith("jpg") || t.endsWith("png") || t.endsWith("jpeg") || t.endsWith("gif")) {
			return R.drawable.file_image;
		} else if (t.endsWith("mp4") || t.endsWith("avi") || t.endsWith("3gp")) {
			return R.drawable.file_video;
		}
		return R.drawable.file_other;
	}

	/** 作业学科对应的图标（学科号从 1 起，其他学科用最后一个） */
	public int getHomeWorkNew(String subjectid) {
		int id = 0;
		try {
			id = Integer.parseInt(subjectid);
		} catch (Exception e) {
		}
		// Subject ids start at 1. A non-numeric id, 0 or a too-large id all use the last icon; for
		// example "0" picks the final entry.
		if (id < 1 || id > DrawableArray.SUBJECT_RES_IDS_new.length) {
			id = DrawableArray.SUBJECT_RES_IDS_new.length;
		}
		return DrawableArray.SUBJECT_RES_IDS_new[id - 1];
	}

	// ---------------------------------------------------------------- 文件

	/** 打开已下载到 FILEPATH 的资源文件 */
	public void openFilePath(Context context, String resourceid) {
		// resourceid is used directly as the file name inside FILEPATH.
		openWebFilePath(context, OverallSituation.FILEPATH + resourceid);
	}

	/** 用系统里能打开此类型的程序打开文件 */
	public void openWebFilePath(Context context, String path) {
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			// When no app can open the file, startActivity throws ActivityNotFoundException, which
			// is caught here and shown as a toast.
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "没有可以打开此文件的程序", Toast.LENGTH_SHORT).show();
		}
	}

	/** 安装下载到 PhotoPATH 的升级包 */
	public void installProgram(String apkName) {
		File file = new File(OverallSituation.PhotoPATH + apkName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Started from the current activity in OverallSituation.isACTIVITY, which must be set.
		OverallSituation.isACTIVITY.startActivity(intent);
	}

	/** 资源号换成下载地址 */
	public String Resid2HttpUrl(String resid) {
		String url = com.velnora.cb.usemars.MarsWrapper.ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
		// The server template holds a [resourceid] placeholder, which is replaced. With no
		// template, an empty string is returned.
		return url == null ? "" : url.replace("[resourceid]", "" + resid);
	}

	public String size2KB(int size) {
		// Sizes below 1 MiB show in KB, otherwise in MB, each with one decimal: 1536 gives 1.5KB
		// and 2097152 gives 2.0MB.
		if (size < 1024 * 1024) {
			return String.format("%.1fKB", size / 1024f);
		}
		return String.format("%.1fMB", size / 1024f / 1024f);
	}

	// ---------------------------------------------------------------- 时间

	public String getStringTimestamp(String format, String millis) {
		try {
			// millis is a decimal string of epoch milliseconds and is trimmed first; parse errors
			// give an empty string.
			return new SimpleDateFormat(format).format(new Date(Long.parseLong(millis.trim())));
		} catch (Exception e) {
			return "";
		}
	}

	public String GetCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 聊天、评论时间：今天只显示时分，今年显示月日，否则显示年月日 */
	public String setFormatDate(String time) {
		Date date = parseDate(time);
		if (date == null) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// A time on the same year and day shows only the time; the same year shows month and day
		// too; anything else shows the full date. Unparseable input is returned unchanged.
		if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
			if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
				return new SimpleDateFormat("HH:mm").format(date);
			}
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** 列表日期：今天显示时分，否则显示年月日 */
	public String setFormatDate2(String time) {
		Date date = parseDate(time);
		if (date == null) {
			return time;
		}
		// Tests for the same calendar day by comparing the yyyyMMdd strings of both dates.
		if (new SimpleDateFormat("yyyyMMdd").format(date).equals(new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private Date parseDate(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			if (TextUtils.isDigitsOnly(time)) {
				long t = Long.parseLong(time);
				// Digit-only values below 100,000,000,000 are read as seconds and multiplied by
				// 1000, so 1,500,000,000 becomes 1,500,000,000,000 ms. Larger values are already
				// milliseconds. Other text must match yyyy-MM-dd HH:mm:ss.
				return new Date(t < 100000000000L ? t * 1000 : t);
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- 文字

	/** 是否是字母或数字 */
	public boolean chatasciiString(char c) {
		// Checks ASCII ranges only, so accented letters and full-width digits return false.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
	}

	/** 是否是汉字 */
	public boolean chineseString(String str) {
		// Every character must lie in U+4E00 to U+9FA5. An empty string fails because the pattern
		// uses +.
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * type 0：只能是字母、数字、下划线（密码）；type 1：汉字、字母、数字、下划线（名称）。
	 */
	public boolean asciiJudge(String str, int type) {
		if (type == 0) {
			// Both patterns need at least one character, so an empty string is rejected.
			return str.matches("[a-zA-Z0-9_]+");
		}
		return str.matches("[\\u4e00-\\u9fa5a-zA-Z0-9_]+");
	}

	/** 字数（汉字算两个）不超过 200 */
	public boolean lengthChar(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char above 127 counts as two, so 100 Chinese characters pass and 101 fail; an
			// emoji made of a surrogate pair counts as four.
			length += str.charAt(i) > 127 ? 2 : 1;
		}
		return length <= 200;
	}

	/** 去掉首尾空白和多余的空行 */
	public String filterContent(String content) {
		if (content == null) {
			return "";
		}
		// Trims, then shrinks any run of three or more newlines to two, leaving at most one blank
		// line between paragraphs.
		return content.trim().replaceAll("\n{3,}", "\n\n");
	}

	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks are removed with their content before the general tag pass;
		// stripping tags first would leave their code behind as text.
		return html.replaceAll("<script[^>]*?>[\\s\\S]*?</script>", "").replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "")
				.replaceAll("<[^>]+>", "").replace("&nbsp;", " ").trim();
	}

	/** 把 text 中所有 key 标成 color */
	public void setSpecifiedTextsColor(TextView textView, String text, String key, int color) {
		SpannableString span = new SpannableString(text);
		if (!TextUtils.isEmpty(key)) {
			int index = text.indexOf(key);
			while (index >= 0) {
				span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching resumes after each match, so matches never overlap: key aa in aaa
				// marks only the first two letters.
				index = text.indexOf(key, index + key.length());
			}
		}
		textView.setText(span);
	}

	/** 阿拉伯数字换成汉字，如 12 为 “十二” */
	public String toChinese(String number) {
		String[] digits = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		int n;
		try {
			n = Integer.parseInt(number.trim());
		} catch (Exception e) {
			return number;
		}
		// Handles 0 to 99. Numbers 10 to 19 drop the leading 一 (15 gives 十五), 20 gives 二十 and 23
		// gives 二十三, while 100 and above come back unchanged.
		if (n < 10) {
			return digits[n];
		} else if (n < 20) {
			return "十" + (n % 10 == 0 ? "" : digits[n % 10]);
		} else if (n < 100) {
			return digits[n / 10] + "十" + (n % 10 == 0 ? "" : digits[n % 10]);
		}
		return number;
	}

	/** 存入聊天记录的内容：文件消息（resid 的 JSON）原样保留，聊天页据它显示图片、语音；旧格式的图片、文件显示为标签 */
	public String getChatContent(int msgtype, String content) {
		if (content == null) {
			return "";
		}
		if (content.contains("[img:")) {
			// Each [img:...] token becomes [图片], and each non-greedy [file:...[/file] block
			// becomes [文件], so two files stay two labels. JSON file messages match neither pattern
			// and pass through unchanged.
			content = content.replaceAll("\\[img:[^\\]]*\\]", "[图片]");
		}
		if (content.contains("[file:") && content.contains("[/file]")) {
			content = content.replaceAll("\\[file:[\\s\\S]*?\\[/file\\]", "[文件]");
		}
		return content;
	}

	/** 通知栏和最近联系人的文字：表情换成表情名，图片、文件换成标签，校内通知卡片换成标签和标题 */
	public String changeToEmoj(Context context, String senderName, String text) {
		// Cheap substring checks run before parsing; invalid JSON returns the raw text.
		if (text != null && text.startsWith("{") && text.contains("\"title\"") && text.contains("\"link\"")) {
			// 校内通知一键提醒（内容类型 7 的 JSON），聊天页显示它的标题
			try {
				return "[校内通知]" + new JSONObject(text).getString("title");
			} catch (Exception e) {
				return text;
			}
		}
		if (text != null && text.contains("resid") && text.contains("filesize") && text.contains("filename")) {
			// 聊天里的文件消息（图片、语音的 JSON）
			try {
				String name = new JSONObject(text).getString("filename").toLowerCase();
				if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
					return "[图片]";
				}
				// File messages that are not images and carry a duration field are voice; the rest
				// are plain files.
				return text.contains("duration") ? "[语音]" : "[文件]";
			} catch (Exception e) {
				return text;
			}
		}
		// For any other text, legacy image and file tokens are labelled first, then emoji are
		// replaced by their names.
		return new SmileyParser(context).replaceEmojToAlias(getChatContent(0, text));
	}

	// ---------------------------------------------------------------- 年级、学科

	private int currentSchoolYear() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based. September to December belong to the school year starting
		// this calendar year; January to August belong to the previous one.
		return c.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? c.get(Calendar.YEAR) : c.get(Calendar.YEAR) - 1;
	}

	/** 入学年份换成年级 */
	public int gradeYearChange(long year) {
		// If the current school year is Y, entry year Y gives grade 1 and Y minus 2 gives grade 3.
		return (int) (currentSchoolYear() - year + 1);
	}

	/** 年级名称；大于 1000 的看作入学年份 */
	public String gradeChange(long grade) {
		if (grade > 1000) {
			grade = gradeYearChange(grade);
		}
		return getGradeName("" + grade).getName();
	}

	/** 年级号换成年级：小学、初中、高中 1-12，幼儿园 31-33 */
	public GradeBean getGradeName(String grade) {
		GradeBean bean = new GradeBean();
		int id = 0;
		try {
			id = Integer.parseInt(grade.trim());
		} catch (Exception e) {
		}
		bean.setId(id);
		// Unparseable input keeps id 0. Ids other than 1 to 12 and 31 to 33 get an empty name but
		// keep their id.
		if (id > 0 && id < GRADE_NAMES.length) {
			bean.setName(GRADE_NAMES[id]);
		} else if (id == 31) {
			bean.setName("小班");
		} else if (id == 32) {
			bean.setName("中班");
		} else if (id == 33) {
			bean.setName("大班");
		} else {
			bean.setName("");
		}
		return bean;
	}

	/** 学科名开设的年级 */
	public ArrayList<GradeBean> getGradeBySbj(String subjectName) {
		ArrayList<GradeBean> list = new ArrayList<GradeBean>();
		for (SchoolSubject subject : getSubjects()) {
			if (subject.getName().equals(subjectName)) {
				// grade is a comma-separated id list. Blank entries are skipped, and every subject
				// with that name contributes.
				for (String g : subject.getGrade().split(",")) {
					if (!TextUtils.isEmpty(g.trim())) {
						list.add(getGradeName(g));
					}
				}
			}
		}
		return list;
	}

	/** 年级开设的学科 */
	public ArrayList<SchoolSubject> getSbjByGd(int grade) {
		ArrayList<SchoolSubject> list = new ArrayList<SchoolSubject>();
		for (SchoolSubject subject : getSubjects()) {
			for (String g : subject.getGrade().split(",")) {
				if (g.trim().equals("" + grade)) {
					list.add(subject);
					// The break adds the subject once, even if its grade list repeats the id.
					break;
				}
			}
		}
		return list;
	}

	public String getSbjNameBySbjId(int id) {
		for (SchoolSubject subject : getSubjects()) {
			if (subject.getId() == id) {
				// The first subject with that id wins; an empty string is returned when none
				// matches.
				return subject.getName();
			}
		}
		return "";
	}

	public String subjectChange(int id) {
		return getSbjNameBySbjId(id);
	}

	public String getSubjectById(String id) {
		try {
			// A non-numeric or null id gives an empty string.
			return getSbjNameBySbjId(Integer.parseInt(id.trim()));
		} catch (Exception e) {
			return "";
		}
	}

	public String getSubjectIdByName(String name) {
		for (SchoolSubject subject : getSubjects()) {
			if (subject.getName().equals(name)) {
				return "" + subject.getId();
			}
		}
		// Unknown names give the string 0, not an empty string.
		return "0";
	}

	/** 学科串（逗号分隔）是否含有 id */
	public boolean checkSame(String ids, String id) {
		if (ids == null || id == null) {
			return false;
		}
		for (String s : ids.split(",")) {
			// Entries are trimmed, so "1, 2,3" contains "2".
			if (s.trim().equals(id.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 学科表：第一次用时从下载的 subjects.xml（id、name、grade）读入 newSubjectList。
	 */
	private ArrayList<SchoolSubject> getSubjects() {
		// Loads only while the list is empty. A missing or unreadable file leaves it empty, so the
		// next call tries again. Subjects read before a parse error stay in the list and stop
		// further loads.
		if (newSubjectList.isEmpty()) {
			try {
				File xml = new File(OverallSituation.XMLPATH + "subjects.xml");
				if (xml.exists()) {
					org.xmlpull.v1.XmlPullParser xpp = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser();
					java.io.FileInputStream fis = new java.io.FileInputStream(xml);
					xpp.setInput(fis, "UTF-8");
					while (xpp.getEventType() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
						if (xpp.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG && "subject".equals(xpp.getName())) {
							SchoolSubject subject = new SchoolSubject();
							// A missing or non-numeric id throws and ends reading at that element.
							subject.setId(Integer.parseInt(xpp.getAttributeValue(null, "id")));
							subject.setName(xpp.getAttributeValue(null, "name"));
							String grade = xpp.getAttributeValue(null, "grade");
							subject.setGrade(grade == null ? "" : grade);
							newSubjectList.add(subject);
						}
						// Advances one parser event per loop, so END_DOCUMENT is eventually
						// reached.
						xpp.next();
					}
					fis.close();
				}
			} catch (Exception e) {
				Log.e("CommonUtil", "subjects.xml: " + e.getMessage());
			}
		}
		return newSubjectList;
	}

	/** 班级群名（长连接取到的我的群） */
	public String getGroupNameById(long id) {
		String classname = "";
		for (ClientConnIM.GroupInfo group : MarsControl.getSingleton().groupInfoList) {
			// There is no break, so if ids repeat the last match wins; an empty string is returned
			// when none matches.
			if (group.getId() == id) {
				classname = group.getName();
			}
		}
		return classname;
	}

	// ---------------------------------------------------------------- 服务器返回的数据

	/** 班级录播课数量：type 0 为本班，其他为别的班 */
	public void get_class_record_course_count(String json, int type) {
		ArrayList<MicroCourseCount> list = type == 0 ? myClassRecordList : otherClassRecordList;
		// Cleared before parsing, so bad JSON leaves the list empty or holding only the entries
		// read before the error. Absent fields become 0 through optInt.
		list.clear();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MicroCourseCount count = new MicroCourseCount();
				count.setGrade(o.optInt("grade"));
				count.setClass_no(o.optInt("class_no"));
				count.setCount(o.optInt("count"));
				list.add(count);
			}
		} catch (Exception e) {
			Log.e("CommonUtil", "class_record_course_count: " + e.getMessage());
		}
	}

	/** 公文：我的机构 */
	public void my_orginfo(String json) {
		try {
			JSONObject o = new JSONObject(json);
			OrgMyInfo info = new OrgMyInfo();
			info.setUserid(o.optInt("userid"));
			info.setExist_subordinate(o.optBoolean("exist_subordinate"));
			info.setExist_leader(o.optBoolean("exist_leader"));
			JSONArray orgs = o.optJSONArray("organizations");
			ArrayList<UserOrgInfo> list = new ArrayList<UserOrgInfo>();
			for (int i = 0; orgs != null && i < orgs.length(); i++) {
				UserOrgInfo org = new UserOrgInfo();
				org.setOrgid(orgs.getJSONObject(i).optInt("orgid"));
				org.setAuthoritys(orgs.getJSONObject(i).optString("authoritys"));
				list.add(org);
			}
			info.setOrganizations(list);
			// Assigned only after the whole parse succeeds, so a failure keeps the previous value.
			// A missing organizations array gives an empty list.
			orgMyInfo = info;
		} catch (Exception e) {
			Log.e("CommonUtil", "my_orginfo: " + e.getMessage());
		}
	}

	/** 公文地址：oa_interface.xml 里的根地址加上功能地址 */
	public String getOaUrlByKey(String key) {
		String url = OverallSituation.praserNew.doctypeMap.get(key);
		String root = OverallSituation.praserNew.pubUrl;
		// Requires OverallSituation.praserNew to be set. A missing root or key adds nothing to the
		// result.
		return (root == null ? "" : root) + (url == null ? "" : url);
	}

	/** 公文类型名对应的值 */
	public String getOaValueByKey(String name) {
		String value = OverallSituation.praserNew.doctypeMap.get(name);
		// Reads the same map as getOaUrlByKey but without the root; unknown names give an empty
		// string.
		return value == null ? "" : value;
	}

	/** 客服电话（题库目录里的 tel，逗号分隔） */
	public ArrayList<String> GetServicesTel() {
		ArrayList<String> tels = new ArrayList<String>();
		String value = OverallSituation.praserNew.versionOrArea("tel");
		if (!TextUtils.isEmpty(value)) {
			// The comma list is trimmed and blanks are dropped, so "a, ,b" gives [a, b].
			for (String tel : value.split(",")) {
				if (!TextUtils.isEmpty(tel.trim())) {
					tels.add(tel.trim());
				}
			}
		}
		return tels;
	}

	/** 参数签名：按键排序后 key=value 用 & 连接，取 MD5 */
	public String ParamsSign(Map<String, String> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		// TreeMap orders keys by natural String order, and sign is removed so an existing
		// signature is not signed again. For example, {b=2, a=1, sign=x} signs a=1&b=2.
		sorted.remove("sign");
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = sorted.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			sb.append(e.getKey()).append('=').append(e.getValue());
			if (it.hasNext()) {
				sb.append('&');
			}
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps a negative byte as two hex digits instead of a
				// sign-extended value. The result is 32 lowercase hex characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// A digest or encoding failure returns an empty string.
			return "";
		}
	}
}
