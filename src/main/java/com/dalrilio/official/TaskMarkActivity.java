/*
 * Shows one task with a submitted report on it and lets the user send a score for that report.
 * Without login data onCreate only calls programClear; otherwise it registers the activity in the
 * shared context list, places one attachment fragment under the task and one under the report, and
 * reads the intent. initData requests the task and report details, and urlData and urlDataReport
 * later fill the views from the JSON replies on the UI thread, sharing the jsonObject field. With
 * intent type 0 the screen is read-only and shows the stored score; otherwise onClick checks the
 * entered score against the task's maximum before sending taskid, reportid and score.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMarkActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Holds the most recently parsed reply; both callbacks overwrite it, and urlData leaves it on
	 * the last recipient entry.
	 */
	JSONObject jsonObject;
	/**
	 * Set in onCreate and cleared in onDestroy; both attachment fragments are built with it and
	 * the toasts use it as their context.
	 */
	public static TaskMarkActivity taskMarkActivity;
	private TextView details_item_from_username;
	private TextView details_item_from_score;
	private TextView details_item_from_begintime;
	private TextView details_item_from_finishtime;
	private TextView details_item_name;
	private TextView details_item_from_sendto;
	private TextView details_item_word;
	private TextView details_item_tasktype;
	private TextView task_add_stoptime_text;
	private TextView task_report_edit;
	private TextView issue_task;
	private RelativeLayout issue_task_l;
	/**
	 * Copy of the intent's "type" extra, 0 when missing; 0 means read-only and also decides
	 * whether urlDataReport fills in the stored score.
	 */
	int status;
	private EditText mark_num;
	/**
	 * Last integer parsed from mark_num in onClick; it is only used for the comparison, while the
	 * sent score is the raw text.
	 */
	int markNum = 0;

	private FragmentManager manager;
	private AttachFragment missonFragment;//附件
	private AttachFragment reportFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data only programClear runs, so the layout, fragments, views and requests
		// below are never set up.
		if(Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else {
			// Assigned before the fragments are built, since each AttachFragment receives this
			// static reference.
			taskMarkActivity=this;
			OverallSituation.context=taskMarkActivity;
			OverallSituation.contextList.add(taskMarkActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.task_mark);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			missonFragment = new AttachFragment(taskMarkActivity);
			manager = getSupportFragmentManager();
			// Task attachments go into ly_attach_fragment and report attachments into
			// ly_report_fragment; urlData and urlDataReport each call parseAttach on their
			// matching fragment.
			manager.beginTransaction().replace(R.id.ly_attach_fragment, missonFragment).commit();
			reportFragment=new AttachFragment(taskMarkActivity);
			manager.beginTransaction().replace(R.id.ly_report_fragment, reportFragment).commit();
			initView();
		}
	}

	private void initView() {
		ImageView main_header_back=(ImageView)findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name=(TextView)findViewById(R.id.main_header_name);
		main_header_name.setText("任务详情");
		main_header_back.setOnClickListener(this);
		issue_task=(TextView)findViewById(R.id.issue_task);
		issue_task_l=(RelativeLayout)findViewById(R.id.issue_task_l);
		issue_task.setOnClickListener(this);
		mark_num = (EditText)findViewById(R.id.mark_num);
		Intent intent = getIntent();
		status = intent.getIntExtra("type", 0);
		// Type 0, which includes a missing extra, hides issue_task_l and locks the score field,
		// leaving the screen read-only.
		if(status==0){
			issue_task_l.setVisibility(View.GONE);
			mark_num.setEnabled(false);
		}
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
		task_add_stoptime_text=(TextView)findViewById(R.id.task_add_stoptime_text);
		task_report_edit=(TextView)findViewById(R.id.task_report_edit);
		
		// Both requests go out one after the other and the order of their replies is not fixed; a
		// missing extra passes null to the request.
		String tasktype=getIntent().getStringExtra("tasktype");
		String taskid=getIntent().getStringExtra("taskid");
		HttpRequestURL.getInstance().get_task_detail(taskid);
		String reportid=getIntent().getStringExtra("reportid");
		HttpRequestURL.getInstance().get_report_detail(reportid);
		details_item_tasktype.setText(tasktype);
	}
	/**
	 * Fills the task section from a task-detail JSON string; the work is posted to the UI thread,
	 * so it may be called from any thread. A missing key or bad JSON stops at the first failure
	 * and leaves the later views unchanged.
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
					// Each username is followed by a full-width comma, so users A and B give
					// "A，B，", and an empty array gives an empty string.
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						buffer.append(jsonObject.getString("username")+"，");
					}   
					details_item_from_sendto.setText(buffer.toString());
				} catch (JSONException e) {
					Log.e("Halden", "urlData 解析出错了："+e.getMessage());
					e.printStackTrace();
					
				}
			}
		});
	}
	/**
	 * Fills the report section from a report-detail JSON string on the UI thread and passes the
	 * same object to the report attachment fragment.
	 */
	public void urlDataReport(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(data);
					task_add_stoptime_text.setText(jsonObject.getString("reporttime"));//完成时间
					task_report_edit.setText(Html.fromHtml(jsonObject.getString("content")));//内容
					reportFragment.parseAttach(jsonObject);//附件
					// The stored score appears only in read-only mode; in scoring mode the field
					// stays free for input.
					if(status==0){
						mark_num.setText(jsonObject.getString("score"));
					}
				} catch (JSONException e) {
					Log.e("Halden", "urlDataReport 解析出错了："+e.getMessage());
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
			// The entered score must be integer text and the task's maximum score numeric text;
			// otherwise the user is asked for a valid score.
			double maxScore;
			try {
				markNum = Integer.parseInt(mark_num.getText().toString());
				maxScore = Double.parseDouble(details_item_from_score.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(taskMarkActivity, "请输入有效的分数。", Toast.LENGTH_SHORT).show();
				break;
			}
			// Example: maximum text "10" and input "12" give 12 > 10.0 and a refusal; "10" passes
			// because an equal score is allowed; "9.5" already failed parseInt above and showed
			// the invalid-score toast.
			if(markNum>maxScore){
				Toast.makeText(taskMarkActivity, "分数不能超过最大数值。", Toast.LENGTH_SHORT).show();
			}else{
				try { 
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("taskid", getIntent().getStringExtra("taskid"));
					jsonObject.put("reportid", getIntent().getStringExtra("reportid"));
					// The text is sent as entered; it has already parsed as an integer above.
					jsonObject.put("score", mark_num.getText().toString());
					HttpRequestURL.getInstance().report_mark(jsonObject.toString());
					// Hides the submit bar once the request has been handed to report_mark.
					issue_task_l.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate and clears the static reference so it no longer
		// points at this destroyed activity.
		OverallSituation.contextList.remove(taskMarkActivity);
		taskMarkActivity=null;
		Control.getSingleton().gc();
	}
}
