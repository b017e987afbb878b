/*
 * Runs a form for creating or editing a task. The form collects a task nature and a sub-item, the
 * recipients, a score, start and end times, a title, content text and attachments, then posts them
 * as JSON. onCreate checks for login data, builds the views and places an image fragment and a
 * file fragment. When the intent extra "type" is 0, it requests an existing task, whose JSON comes
 * back through urlData to fill the form. Picker screens return labels in onActivityResult, which
 * turns them into 1-based codes in tasktypeID and tasktypeID2 and a recipient id string in ids. On
 * release, the form is checked and then either the image fragment uploads attachments or postSend
 * sends the payload directly.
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import liuyongxiang.robert.com.testtime.wheelview.DateUtils;
import liuyongxiang.robert.com.testtime.wheelview.JudgeDate;
import liuyongxiang.robert.com.testtime.wheelview.ScreenInfo;
import liuyongxiang.robert.com.testtime.wheelview.WheelMain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "HandlerLeak"})public class TaskAddActivity  extends FragmentActivity implements View.OnClickListener {
	// Set to the live instance in onCreate and set back to null in onDestroy, so it is null
	// whenever no form is open.
	public static TaskAddActivity taskAddActivity;
	
	//顶部
	private FragmentManager manager;
	private ImageFragment fragment;
	//顶部
	private FileFragment filefragment;
	//底部
	private TextView tv_center;
	private LinearLayout task_add_starttime,task_add_stoptime,task_add_type,task_add_type2;
	private TextView task_release,task_add_starttime_text,task_add_stoptime_text,task_add_type_name,task_add_type_name2,task_add_user;
	private EditText task_add_num,task_add_title,task_add_content;
	private ImageView task_add_type_people;
	
	private WheelMain wheelMainDate;
	private String beginTime;
	// Tells the shared date popup which field to fill: onClick sets 1 before opening it for the
	// start time and 0 for the end time.
	private int type = 0;
	
	// The position in each list defines the numeric code sent to the server, which is index plus
	// one; for example, the second entry of this list becomes tasktypeID 2.
	public ArrayList<String> tasktypeArrayList = new ArrayList<String>();
	public ArrayList<String> tasktype1ArrayList = new ArrayList<String>();
	public ArrayList<String> tasktype23ArrayList = new ArrayList<String>();
	JSONObject jsonObject;
	
	// Taken from the intent extra "type", which defaults to 0. 0 means edit mode, so a caller that
	// passes no extra opens an existing task by taskid; any other value creates a new task.
	int add = 0;
	String taskid = "";
	
	// 0 means nothing has been chosen yet, and the release check refuses to send while either code
	// is 0.
	private int tasktypeID = 0;
	private int tasktypeID2 = 0; 
	
	Intent intent;
	// ids holds the recipient ids joined by commas. An empty ids blocks release.
	String names = "",ids = "";
	
	/**
	 * 方法描述：生命周期1
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without login data, the program is cleared and no views or fragments are created; every
		// other method expects this else branch to have run.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			taskAddActivity = this;
			OverallSituation.context = taskAddActivity;
			OverallSituation.contextList.add(taskAddActivity);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_task_add);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			initView();

			// The two fragments fill the layout containers ly_fragment and ly_file_fragment. Their
			// photolArrayList and fileList decide at release whether an upload is needed first.
			fragment = new ImageFragment(taskAddActivity);
			manager = getSupportFragmentManager();
			manager.beginTransaction().replace(R.id.ly_fragment, fragment).commit();

			filefragment = new FileFragment(taskAddActivity);
			manager = getSupportFragmentManager();
			manager.beginTransaction().replace(R.id.ly_file_fragment, filefragment).commit();
		}

	}
	
	/**
	 * 初始化view控件
	 */
	private void initView() {

		//顶部
		ImageView main_header_back=(ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_name.setText("发布任务");
		//设置监听事件
		main_header_back.setOnClickListener(this);
		
		//底部
		task_release=(TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);
		
		task_add_starttime=(LinearLayout) findViewById(R.id.task_add_starttime);
		task_add_stoptime=(LinearLayout) findViewById(R.id.task_add_stoptime);
		task_add_type=(LinearLayout) findViewById(R.id.task_add_type);
		task_add_type2=(LinearLayout) findViewById(R.id.task_add_type2);
		task_add_starttime.setOnClickListener(this);
		task_add_stoptime.setOnClickListener(this);
		task_add_type.setOnClickListener(this);
		task_add_type2.setOnClickListener(this);
		tv_center=(TextView) findViewById(R.id.tv_center);
		
		task_add_starttime_text=(TextView) findViewById(R.id.task_add_starttime_text);
		task_add_stoptime_text=(TextView) findViewById(R.id.task_add_stoptime_text);
		task_add_type_name=(TextView) findViewById(R.id.task_add_type_name);
		task_add_type_name2=(TextView) findViewById(R.id.task_add_type_name2);
		task_add_user=(TextView) findViewById(R.id.task_add_user);
		
		task_add_num=(EditText) findViewById(R.id.task_add_num);
		task_add_title=(EditText) findViewById(R.id.task_add_title);
		task_add_content=(EditText) findViewById(R.id.task_add_content);
		
		task_add_type_people=(ImageView) findViewById(R.id.task_add_type_people);
		task_add_type_people.setOnClickListener(this);
		//任务性质赋值
		tasktypeArrayList.add("固定工作");
		tasktypeArrayList.add("随机任务");
		
		tasktypeArrayList.add("跨级任务");
		//固定工作子项赋值
		tasktype1ArrayList.add("每日工作");
		tasktype1ArrayList.add("每周工作");
		tasktype1ArrayList.add("每月工作");
		tasktype1ArrayList.add("季度工作");
		tasktype1ArrayList.add("年度工作");
		//随机任务和跨级任务子项赋值
		tasktype23ArrayList.add("单项任务");
		tasktype23ArrayList.add("长期任务");
		
		//判断编辑还是添加
		add = getIntent().getIntExtra("type", 0);
		// In edit mode, the detail request for taskid is sent; the reply fills the form through
		// urlData.
		if (add==0) {
			taskid=getIntent().getStringExtra("taskid");
			//获取详情数据
			HttpRequestURL.getInstance().get_task_detail_add(taskid);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.task_add_starttime://开始时间
			type = 1;
			showBottoPopupWindow();
			break;
		case R.id.task_add_stoptime://结束时间
			type = 0;
			showBottoPopupWindow();
			break;
		case R.id.task_add_type://任务性质
			intent = new Intent(taskAddActivity, TypeSelectActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 100);
			
			break;
		case R.id.task_add_type2://任务子项
			//如果没有选择任务type就不能选择type2
			if (tasktypeID!=0) {
				intent = new Intent(taskAddActivity, TypeSelectActivity.class);
				if (tasktypeID==1) {//固定工作
					intent.putExtra("type", 3);
				}else {//随机任务和跨级任务
					intent.putExtra("type", 4);
				}
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.task_add_type_people://选择人员
			intent = new Intent(taskAddActivity, PersonnelSelectionManyActivity.class);
			intent.putExtra("doctype", 1);
			startActivityForResult(intent, 304);
			break;
		
		case R.id.task_release://提交到服务器
			// Each selector and text field must be non-empty. Because choosing a new nature resets
			// tasktypeID2 to 0, a sub-item has to be picked again after any nature change.
			if (tasktypeID==0||tasktypeID2==0||ids.equals("")||task_add_num.getText().toString().equals("")||task_add_starttime_text.getText().toString().equals("")||task_add_stoptime_text.getText().toString().equals("")||task_add_title.getText().toString().equals("")||task_add_content.getText().toString().equals("")) {
				Toast.makeText(taskAddActivity, "有选项为空!", Toast.LENGTH_SHORT).show();
			}else{
				
				// With any photo or file present, only uploadPic is called here, and the send
				// happens outside this method. Without attachments, postSend gets an empty string,
				// which becomes "none".
				if (fragment.photolArrayList.size()>0||filefragment.fileList.size()>0) {
					//上传附件
					fragment.uploadPic();
				} else {
					//发送内容数据包
					postSend("");
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 发送内容数据包
	 * @param attach 图片处理后的json
	 */
	public void postSend(String attach){
		// Builds the payload from the current field values. TextUtils.isEmpty treats both null and
		// "" as no attachment.
		JSONObject json = new JSONObject();
		try {
			json.put("nextprocess", "process");
			json.put("fld_type", tasktypeID);
			json.put("fld_subtype", tasktypeID2);
			json.put("fld_title", task_add_title.getText().toString());
			json.put("fld_content", task_add_content.getText().toString());
			json.put("fld_score", task_add_num.getText().toString());
			json.put("fld_begintime", task_add_starttime_text.getText().toString());
			json.put("fld_finishtime", task_add_stoptime_text.getText().toString());
			// The send time is the device clock at this call, formatted to the minute.
			json.put("sendtime", CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis()+""));
			json.put("fld_sendto_users", ids);
			if (!TextUtils.isEmpty(attach)) {
				json.put("fujian", attach);
			}else {
				json.put("fujian", "none");
			}
			// Edit mode adds taskid and posts with action "task_edit"; create mode posts with
			// "task_crt". Both use the same fields.
			if (add==0) {//编辑
				json.put("taskid", taskid);
				System.out.println("TaskAddActivity----0--"+json.toString());
				HttpRequestURL.getInstance().postTask_crt(json.toString(),"task_edit");
			} else {//添加
				System.out.println("TaskAddActivity---1---"+json.toString());
				HttpRequestURL.getInstance().postTask_crt(json.toString(),"task_crt");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 显示任务详情的json数据
	 * @param str
	 */
	public void urlData(final String str){
		// View updates are posted to the UI thread, so the method can be called from any thread.
		runOnUiThread(new Runnable() {

			public void run() {

				StringBuffer names = new StringBuffer();
				StringBuffer ids = new StringBuffer();
				try {
					jsonObject = new JSONObject(str);
					task_add_title.setText(jsonObject.getString("title"));
					task_add_num.setText(jsonObject.getString("score"));
					task_add_starttime_text.setText(jsonObject.getString("begintime"));
					task_add_stoptime_text.setText(jsonObject.getString("finishtime"));
					task_add_content.setText(Html.fromHtml(jsonObject.getString("content")));
					//1固定工作2随机任务3跨级任务
					tasktypeID=Integer.parseInt(jsonObject.getString("tasktype"));
					task_add_type_name.setText(tasktypeArrayList.get(tasktypeID-1));
					
					tasktypeID2 = Integer.parseInt(jsonObject.getString("subtype"));
					if (tasktypeID==1) {
						task_add_type_name2.setText(tasktype1ArrayList.get(tasktypeID2-1));
					} else {
						task_add_type_name2.setText(tasktype23ArrayList.get(tasktypeID2-1));
					}
					
					//附件的显示
					fragment.parseAttach(jsonObject);
					// Inside the loop, the jsonObject field is reassigned to each user row, so
					// after the loop it holds the last row rather than the task detail. Every name
					// and id is followed by a comma, so two users give "a,b,".
					JSONArray rows = jsonObject.getJSONArray("sendto_users");
				    for(int i = 0; i < rows.length(); i++){
				    	jsonObject = rows.getJSONObject(i);
				    	names.append(jsonObject.getString("username")+",");
				    	ids.append(jsonObject.getString("userid")+",");

						// The ids field and the recipient label are updated on every pass, so
						// after the last row they hold the full joined strings.
						TaskAddActivity.this.ids = ids.toString();
						task_add_user.setText(names.toString());//显示收件人
				    }
					Log.e("Rubin","11111111");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	// 监听返回选择的内容
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			//获取类型
			if (data!=null&&data.getExtras()!=null) {
				String type = data.getExtras().getString("officeType");
				task_add_type_name.setText(type);
				// indexOf gives -1 for a label that is not in the list, so the code becomes 0 and
				// release stays blocked; for example, the third label gives 3.
				tasktypeID = tasktypeArrayList.indexOf(type)+1;
				System.out.println("tasktypeID==="+tasktypeID);
				//初始化子项
				tasktypeID2 = 0;
				task_add_type_name2.setText("");
			}
			
		}else if (requestCode == 101 && resultCode == RESULT_OK) {
			//获取类型
			if (data!=null&&data.getExtras()!=null) {
				String type = data.getExtras().getString("officeType");
				task_add_type_name2.setText(type);
				//1固定工作
				if (tasktypeID==1) {
					// The sub-item label is mapped to its code with the list that matches the
					// current nature, so the same label can give a different code under a
					// different nature.
					tasktypeID2 = tasktype1ArrayList.indexOf(type)+1;
				} else {
					tasktypeID2 = tasktype23ArrayList.indexOf(type)+1;
				}
				System.out.println("tasktypeID2==="+tasktypeID2);
			}
		}else if (requestCode == 304 && resultCode == RESULT_OK) {
			afterSelectPersion(data);
		}
		
	}
	
	/**
	 * 获取人员选择器的值
	 * @param data
	 */
	private void afterSelectPersion(Intent data) {
		if (data!=null&&data.getExtras()!=null) {
			names = data.getExtras().getString("name");
			// The selector's strings end with a separator; one character is dropped, so "A,B,"
			// becomes "A,B". ids is trimmed the same way on the next lines.
			names = names.substring(0, names.length()-1);
			ids = data.getExtras().getString("id");
			ids = ids.substring(0, ids.length()-1);
			// Shows one recipient per line, while names and ids keep their commas.
			task_add_user.setText(names.replace(",", "\n"));//显示收件人
			System.out.println("names="+names+"==ids=="+ids);
		}

	}

	/**
	 * 打开底部弹框
	 */
	public void showBottoPopupWindow() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The popup is 80% of the screen width, for example 864 px on a 1080 px screen, and its
		// height fits its content.
		int screenWidth = metrics.widthPixels;//宽度为屏幕宽度
		int screenHeight = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应内容

		View view = LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,(int)(screenWidth*0.8), screenHeight);

		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMainDate = new WheelMain(view, true);
		wheelMainDate.screenheight = screenInfo.getHeight();
		String time= DateUtils.currentMonth().toString();
		Calendar calendar = Calendar.getInstance();
		// The calendar starts at the current moment and is replaced only if the month string
		// passes the date check and parses; a parse failure keeps the current moment.
		if(JudgeDate.isDate(time, "yyyy-MM-DD")){
			try {
				calendar.setTime(new Date(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		wheelMainDate.initDateTimePicker(year,month,day,hour,minute);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// A background drawable is set so the focusable popup can be closed by touching outside
		// it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(tv_center, Gravity.CENTER, 0, 0);
		mPopupWindow.setOnDismissListener(new poponDismissListener());
		// The activity window is dimmed while the popup shows. Cancel, ensure and the dismiss
		// listener each set the alpha back to 1.
		backgroundAlpha(0.6f);


		TextView cancle=(TextView) view.findViewById(R.id.tv_cancle);
		TextView ensure=(TextView) view.findViewById(R.id.tv_ensure);
		TextView tv_pop_title=(TextView) view.findViewById(R.id.tv_pop_title);
		tv_pop_title.setText("请选择时间");
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picked time is formatted to minutes and goes to the start field when type is
				// 1, otherwise to the end field.
				beginTime = wheelMainDate.getTime().toString();
				if (type == 1) {
					task_add_starttime_text.setText(DateUtils.formateStringH(beginTime, "yyyy-MM-dd HH:mm"));
				}else {
					task_add_stoptime_text.setText(DateUtils.formateStringH(beginTime, "yyyy-MM-dd HH:mm"));
				}
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});

	}

	// Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque), and is
	// used to dim the form behind the popup.
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// Sets the alpha back to 1 when the popup closes by an outside touch or the back key, which
	// skip the button handlers.
	class poponDismissListener implements PopupWindow.OnDismissListener{
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 方法描述：生命周期
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared context list and clears the static reference, so
		// neither keeps the finished activity reachable.
		OverallSituation.contextList.remove(taskAddActivity);
		taskAddActivity = null;
		Control.getSingleton().gc();
	}

}
