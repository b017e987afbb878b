/*
 * Shows a task and either displays a report already submitted on it or lets the user write and
 * send a new one. Without login data onCreate only calls programClear; otherwise it registers the
 * activity and places three fragments: task attachments, plus files and images for the report.
 * initData picks the mode from the intent's type extra: 0 fetches the task and report details and
 * hides the submit bar, while 1 fetches only the task and keeps its id for sending. urlData and
 * urlDataReport fill the views from JSON replies on the UI thread. On submit, onClick either
 * starts the image upload or calls postSend directly, and showBottoPopupWindow offers a time
 * picker whose choice replaces the finish time that postSend sends.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.Calendar;
import java.util.Date;

import liuyongxiang.robert.com.testtime.wheelview.DateUtils;
import liuyongxiang.robert.com.testtime.wheelview.JudgeDate;
import liuyongxiang.robert.com.testtime.wheelview.ScreenInfo;
import liuyongxiang.robert.com.testtime.wheelview.WheelMain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskReportActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy; all three fragments and the toasts receive it.
	 */
	public static TaskReportActivity taskReportActivity;
	/**
	 * Holds the most recently parsed reply; urlData leaves it on the last recipient entry.
	 */
	JSONObject jsonObject;

	private TextView details_item_from_username;
	private TextView details_item_from_score;
	private TextView details_item_from_begintime;
	private TextView details_item_from_finishtime;
	private TextView details_item_name;
	private TextView details_item_from_sendto;
	private TextView details_item_word;
	private TextView details_item_tasktype;
	private TextView task_add_stoptime_text;
	private TextView issue_task;
	private TextView tv_center;
	private LinearLayout task_add_stoptime;
	private RelativeLayout issue_task_l;
	private EditText task_report_edit;
	private ListView mission_details_list;
	/**
	 * Never assigned here; initData reads the mode into a local variable of the same name, so this
	 * field stays 0.
	 */
	int type = 0;
	/**
	 * Rebuilt inside the popup each time showBottoPopupWindow runs; the confirm button reads its
	 * time.
	 */
	private WheelMain wheelMainDate;
	/**
	 * Raw time string from the picker's last confirmation, before it is formatted.
	 */
	private String beginTime;
	/**
	 * Set only in mode 1; postSend sends it as taskid, so in mode 0 it stays null.
	 */
	private String taskid;
	private FragmentManager manager;
	// 附件
	private AttachFragment missonFragment;
	private FileFragment fileFragment;
	private ImageFragment imgFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else {
			taskReportActivity=this;
			OverallSituation.contextList.add(taskReportActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.task_report);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			missonFragment = new AttachFragment(taskReportActivity);
			manager = getSupportFragmentManager();
			// Task attachments go to ly_attach_fragment, while fileFragment and imgFragment hold
			// the report's own files and pictures; onClick reads their lists to decide whether an
			// upload is needed.
			manager.beginTransaction().replace(R.id.ly_attach_fragment, missonFragment).commit();
			
			fileFragment=new FileFragment(taskReportActivity);
			manager.beginTransaction().replace(R.id.ly_fragment, fileFragment).commit();
			
			imgFragment=new ImageFragment(taskReportActivity);
			manager.beginTransaction().replace(R.id.ly_imgfragment, imgFragment).commit();
			
			initView();
			
		}
	}
	private void initView() {
		ImageView main_header_back=(ImageView)findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name=(TextView)findViewById(R.id.main_header_name);
		main_header_name.setText("任务汇报");
		main_header_back.setOnClickListener(this);
		issue_task=(TextView)findViewById(R.id.issue_task);
		issue_task.setOnClickListener(this);
		task_add_stoptime=(LinearLayout)findViewById(R.id.task_add_stoptime);
		task_add_stoptime_text=(TextView)findViewById(R.id.task_add_stoptime_text);
		tv_center=(TextView)findViewById(R.id.tv_center);
		issue_task_l=(RelativeLayout)findViewById(R.id.issue_task_l);
		// The finish time defaults to now in "yyyy-MM-dd HH:mm"; for example, five past two in the
		// afternoon shows its time part as 14:05.
		task_add_stoptime_text.setText(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis()+""));
		task_report_edit=(EditText)findViewById(R.id.task_report_edit);
		initData();
	}
	private void initData() {
		details_item_name=(TextView)findViewById(R.id.details_item_name);
		details_item_tasktype=(TextView)findViewById(R.id.details_item_tasktype);
		details_item_from_username=(TextView)findViewById(R.id.details_item_from_username);
		details_item_from_sendto=(TextView)findViewById(R.id.details_item_from_sendto);
		details_item_from_score=(TextView)findViewById(R.id.details_item_from_score);
		details_item_from_begintime=(TextView)findViewById(R.id.details_item_from_begintime);
		details_item_from_finishtime=(TextView)findViewById(R.id.details_item_from_finishtime);
		details_item_word=(TextView)findViewById(R.id.details_item_word);
		Intent intent = getIntent();
		// This local variable shadows the field of the same name; values other than 0 and 1 match
		// no case, so nothing is requested.
		int type = intent.getIntExtra("type", 0);
		switch (type) {
		case 0: // 查看已提交的汇报
			// Read-only mode hides the submit bar and requests both details; the task id stays in
			// a local variable and the taskid field is not set.
			issue_task_l.setVisibility(View.GONE);
			String taskid = getIntent().getStringExtra("taskid");
			HttpRequestURL.getInstance().get_task_detail(taskid);
			String reportid = getIntent().getStringExtra("reportid");
			HttpRequestURL.getInstance().get_report_detail(reportid);
			String tasktype = getIntent().getStringExtra("tasktype");
			details_item_tasktype.setText(tasktype);
			break;
		case 1: // 填写新汇报
			this.taskid = getIntent().getStringExtra("taskid");
			String tasktype2 = getIntent().getStringExtra("tasktype");
			details_item_tasktype.setText(tasktype2);
			// Only the task detail is requested here; no report detail is fetched in this mode.
			HttpRequestURL.getInstance().get_task_detail(this.taskid);
			break;
		}
	}
	/**
	 * Fills the task section on the UI thread from a task-detail JSON string; a missing key or bad
	 * JSON stops at the first failure and leaves the later views unchanged.
	 */
	public void urlData(final String data) {
		final StringBuffer buffer = new StringBuffer();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(data);
					details_item_name.setText(jsonObject.getString("title"));//主题
					details_item_from_username.setText(jsonObject.getString("from_username"));//汇报人
					details_item_from_score.setText(jsonObject.getString("score"));//分值
					details_item_from_begintime.setText(jsonObject.getString("begintime"));//开始时间
					details_item_from_finishtime.setText(jsonObject.getString("finishtime"));//结束时间
					details_item_word.setText(Html.fromHtml(jsonObject.getString("content")));//内容
					missonFragment.parseAttach(jsonObject);//附件
					JSONArray jsonArray = jsonObject.getJSONArray("sendto_users");//收件人
					// Each username gets a full-width comma, so users A and B give "A，B，", and an
					// empty array gives an empty string.
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						buffer.append(jsonObject.getString("username")+"，");
					}   
					details_item_from_sendto.setText(buffer.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Fills the report section on the UI thread. The content field is disabled in every mode, but
	 * the file and image fragments are locked only for type 0; a parse failure leaves the fields
	 * after it untouched.
	 */
	public void urlDataReport(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(data);
					imgFragment.parseAttach(jsonObject);//附件
					// The intent is read again because initData kept the mode only in a local
					// variable.
					if (getIntent().getIntExtra("type", 0)==0) {
						imgFragment.imgUnEdit();
						fileFragment.fileUnEdit();
					}
					task_add_stoptime_text.setText(jsonObject.getString("reporttime"));//完成时间
					task_report_edit.setText(Html.fromHtml(jsonObject.getString("content")));//内容
					task_report_edit.setEnabled(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.issue_task:
			// Only an exactly empty string is refused; whitespace-only text passes.
			if(task_report_edit.getText().toString().equals("")){
				Toast.makeText(taskReportActivity, "请输入汇报内容。", Toast.LENGTH_SHORT).show();
			}else{	
				// If any picture or file is pending, the image fragment's upload runs instead of
				// postSend; without attachments the report is sent at once with an empty
				// attachment value.
				if(imgFragment.photolArrayList.size()>0||fileFragment.fileList.size()>0){
					imgFragment.uploadPic();
				}else{
					postSend("");
				}
				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the report request from the current view texts and hands it to report_crt. fj is the
	 * attachment value, and null or empty becomes "none"; a JSONException is only printed, and
	 * whatever was built so far is still sent.
	 */
	public void postSend(String fj){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("taskid", taskid);
			jsonObject.put("nextprocess", "send");
			jsonObject.put("fld_content", task_report_edit.getText().toString());
			// The planned time is the task finish time that urlData displayed; the actual time is
			// the default current time or the one picked in the popup.
			jsonObject.put("fld_plan_time", details_item_from_finishtime.getText().toString());
			jsonObject.put("fld_fact_time", task_add_stoptime_text.getText().toString());
			if (!TextUtils.isEmpty(fj)) {
				jsonObject.put("fujian", fj);
			}else {
				jsonObject.put("fujian", "none");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestURL.getInstance().report_crt(jsonObject.toString());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens a centered time-picker popup at 80% of the screen width, e.g. 864 px on a 1080 px wide
	 * display, and dims the window behind it to 0.6 until it closes.
	 */
	public void showBottoPopupWindow() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		// 获取自定义布局文件的视图
		@SuppressLint("InflateParams")
		View popupWindow_view=LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
		// 创建PopupWindow实例,弹出框宽度，高度
		final PopupWindow mPopupWindow =new PopupWindow(popupWindow_view, (int)(width*0.8),LayoutParams.WRAP_CONTENT);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMainDate = new WheelMain(popupWindow_view, true);
		wheelMainDate.screenheight = screenInfo.getHeight();
		// 设置初始时间
		String nowDate = DateUtils.currentMonth().toString();
		Calendar calendar = Calendar.getInstance();
		// The calendar is set from the DateUtils string only when JudgeDate accepts it under this
		// pattern; otherwise, or if the Date constructor throws, it keeps the current time.
		if (JudgeDate.isDate(nowDate, "yyyy-MM-DD")) {
			try {
				calendar.setTime(new Date(nowDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, and is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int k = calendar.get(Calendar.MINUTE);
		wheelMainDate.initDateTimePicker(year, month, day, h, k);
		// 设置popWindow的显示和消失动画
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(tv_center, Gravity.CENTER, 0, 0);
		// However the popup closes, this listener restores full opacity; the two buttons also
		// restore it themselves.
		mPopupWindow.setOnDismissListener(new poponDismissListener());
		backgroundAlpha(0.6f);
		TextView btn_cancle = (TextView) popupWindow_view.findViewById(R.id.tv_cancle);
		TextView btn_ensure = (TextView) popupWindow_view.findViewById(R.id.tv_ensure);
		TextView tv_pop_title = (TextView) popupWindow_view.findViewById(R.id.tv_pop_title);
		tv_pop_title.setText("请选择时间");
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		btn_ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker's time string is stored raw in beginTime and shown as "yyyy-MM-dd
				// HH:mm", the text that postSend later sends as fld_fact_time.
				beginTime = wheelMainDate.getTime().toString();
				task_add_stoptime_text.setText(DateUtils.formateStringH(beginTime, "yyyy-MM-dd HH:mm"));
				// 销毁弹出框
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
	}
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	/**
	 * Sets the alpha of the whole window: 1 is opaque, and 0.6 is the dim level used while the
	 * popup is open.
	 */
	public void backgroundAlpha(float f) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate and clears the static reference so it no longer
		// points at this destroyed activity.
		OverallSituation.contextList.remove(taskReportActivity);
		taskReportActivity=null;
		Control.getSingleton().gc();
	}
	class GridviewHolder {
		private ImageView details_image;
		private TextView details_name;
	}
}
