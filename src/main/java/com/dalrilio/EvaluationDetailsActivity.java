/*
 * Shows one evaluation message in a layout chosen by the intent's type and lets the user open its
 * attachments. For types 1 and 2, onCreate sends a server request and getInfo later receives the
 * JSON reply, fills the text views on the UI thread and builds the attachment list. Type 3 is
 * filled at once from intent extras. Tapping an attachment opens a local copy under
 * OverallSituation.FILEPATH if one exists; otherwise, depending on network status, it downloads
 * through updataFile, and OnDownLoadFileFinish hands control to the main-thread handler, which
 * opens the file.
 */
package com.dalrilio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyListView;
import com.renlelin.bean.EvaluationDetailsBean;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationDetailsActivity extends BaseActivity {
	private ImageView main_header_back;
	private RelativeLayout main_header;
	private TextView main_header_name;
	private TextView about_version;
	/**
	 * Set in onCreate and nulled in onDestroy; the handler, the item listener and the toast use it
	 * as their Context.
	 */
	public static EvaluationDetailsActivity detailsActivity;
	private TextView details_title, // 标题
			details_send_date, // 发送人
			details_tg_date, // 提交时间
			details_content, // 内容
			details_type, // 类型
			details_pk_date; // 评课日期
	private MyListView details_file;
	EvaluationDetailsBean info;
	/**
	 * Chooses the layout, the request and which views initView looks up; the default 0 matches no
	 * case in onCreate, so no layout is set and no request is sent.
	 */
	private int type = 0; // 1 评课申请///// 2 评委邀请 /// 3评课反馈

	private int msgid = 0;
	/**
	 * Holds the parsed reply, but getInfo reassigns it to each attachment entry, so after parsing
	 * it refers to the last attachment.
	 */
	private JSONObject jsonObject;
	private MyAdapter adapter;
	/**
	 * Created empty in initView and filled only by getInfo; the adapter and the click listener
	 * both index it by list position.
	 */
	private ArrayList<EvaluationDetailsBean> evaluationDetailsBeanList = null;
	private int wifi = 0;
	/**
	 * Server path of the last tapped attachment, used as the download source; file_resid below is
	 * its last path segment, used as the local file name.
	 */
	String residFile = "";

	/**
	 * Created on the activity's main thread, so a message posted from any thread by
	 * OnDownLoadFileFinish is handled here; for what == 1 it closes the progress dialog and then
	 * opens the downloaded file by name.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				CommonUtil.getInstance().openFilePath(detailsActivity,
						file_resid);
			}
		};
	};
	private String file_resid = "";
	@Override
	protected void onCreate(Bundle arg0) {
	
		// With no login, programClear runs and no layout or views are set up; every other method
		// relies on the else branch having run.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			
			Control.getSingleton().programClear(EvaluationDetailsActivity.this);
		}else{
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			type = getIntent().getIntExtra("type", 0);
			msgid = getIntent().getIntExtra("msgid", 0);
			System.out.println(type + "**************" + msgid);
			// 1 评课申请/////2 评委邀请 /// 3评课反馈
			switch (type) {
			case 1:
				setContentView(R.layout.evaluation_details);
				// The reply to this request arrives through getInfo; msgid is sent as a string.
				HttpRequestURL.getInstance().getMesInfo(msgid + "");
				break;
			case 2:
				setContentView(R.layout.evaluation_details2);
				HttpRequestURL.getInstance().getInviteInfo(msgid + "");
				break;
			case 3:
				// Type 3 sends no request; initView fills it from the extras.
				setContentView(R.layout.evaluation_details3);
				break;
			}
			CommonUtil.getInstance().setColor(this,
					EvaluationDetailsActivity.this.getResources().getColor(R.color.font_color_white));
			detailsActivity = this;
			main_header = (RelativeLayout) this.findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("评课消息");
			OverallSituation.DOWNLOADFILETYPE = 7;
			
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			initView();
		}
		
		super.onCreate(arg0);
	}

	private void initView() {
		evaluationDetailsBeanList = new ArrayList<EvaluationDetailsBean>();
		details_title = (TextView) this.findViewById(R.id.details_title);// 标题
		details_send_date = (TextView) this
				.findViewById(R.id.details_send_date);// 发送人

		details_content = (TextView) this.findViewById(R.id.details_content);// 内容
		// The type, date and attachment views are looked up only for types 1 and 2, the same types
		// for which getInfo is requested and writes to them.
		if (type != 3) {
			details_type = (TextView) this.findViewById(R.id.details_type);// 类型
			details_pk_date = (TextView) this
					.findViewById(R.id.details_pk_date);// 评课日期
			details_file = (MyListView) this.findViewById(R.id.details_file);
			details_file.setOnItemClickListener(new ItemClickListener());
			// Only type 1 has the submission-date view, matching the type == 1 branch in getInfo.
			if (type == 1) {
				details_tg_date = (TextView) this
						.findViewById(R.id.details_tg_date);// 提交时间
			}
		} else {
			details_title.setText(getIntent().getStringExtra("title"));
			details_send_date.setText(getIntent().getStringExtra("name") + "  " + getIntent().getStringExtra("time"));
			// The extra content gets the suffix "，请重新上传。" ("please upload again").
			details_content.setText(getIntent().getStringExtra("content") + "，请重新上传。");
		}

	}

	/**
	 * Requires residFile and file_resid to have been set by ItemClickListener; it shows a progress
	 * dialog and starts the download to FILEPATH + file_resid, and the handler dismisses the
	 * dialog once OnDownLoadFileFinish fires.
	 */
	public void updataFile() {
		LoadProgressDialog.createDialog(EvaluationDetailsActivity.this);
		LoadProgressDialog.customProgressDialog.setCloseable(1);
		LoadProgressDialog.customProgressDialog
				.setTextName("正在加载，请稍后...");
		ClientConnImp.getSingleton().NetDownloadWebFile(residFile, null,
				OverallSituation.FILEPATH + file_resid, 0, "2");
	}

	/**
	 * 下载文件结束，回调
	 */
	public void OnDownLoadFileFinish() {
		// Posts to mHandler instead of touching views, so the dialog dismiss and the file open run
		// on the main thread whichever thread calls this.
		mHandler.obtainMessage(1).sendToTarget();
	}

	@Override
	protected void onDestroy() {

		main_header = null;
		main_header_back = null;
		main_header_name = null;
		about_version = null;
		// Clearing the static reference stops it from keeping the destroyed activity reachable;
		// code that reads it afterwards sees null.
		detailsActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();

		super.onDestroy();
	}

	/**
	 * Parsing and view updates are posted to the UI thread, so a network thread may call this. The
	 * reply holds a boolean keys, an object data with the text fields, and a top-level file that
	 * is either an empty string or an array of objects with file, size and filename.
	 */
	public void getInfo(final String data) {
		System.out.println("data==" + data);
		// 发送人  提交时间 标题 类型 评课时间 文件 评课说明
		EvaluationDetailsActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(data);
					// When keys is false, only the "message deleted" toast is shown and the views
					// are left unchanged.
					boolean success = jsonObject.getBoolean("keys");
					if (success) {
						JSONObject dataObject = jsonObject.getJSONObject("data");

						// A type 1 title gets the 参评教师邀请- prefix plus the startsub-endsub
						// submission range; any other type that reaches here gets the 评委邀请-
						// prefix.
						if (type == 1) {
							details_title.setText("参评教师邀请-"
									+ dataObject.getString("title"));
							details_tg_date.setText(dataObject
									.getString("startsub")
									+ "-"
									+ dataObject.getString("endsub"));
						} else {
							details_title.setText("评委邀请-"
									+ dataObject.getString("title"));
						}
						// 发送人 提交时间 标题 类型 评课时间 文件 评课说明

						details_send_date.setText(dataObject
								.getString("name")
								+ "  "
								+ dataObject.getString("addtime"));

						details_type
								.setText(dataObject.getString("typename"));
						details_pk_date.setText(dataObject
								.getString("startevaluate")
								+ "-"
								+ dataObject.getString("endevaluate"));
						details_content.setText(dataObject
								.getString("content"));
						// 附件列表在返回数据的顶层
						if (!jsonObject.getString("file").equals("")) {
							JSONArray array = jsonObject.getJSONArray("file");
							for (int i = 0; i < array.length(); i++) {
								jsonObject = array.getJSONObject(i);
								EvaluationDetailsBean eBean = new EvaluationDetailsBean();
								eBean.setFile(jsonObject.getString("file"));
								eBean.setSize(jsonObject.getString("size"));
								eBean.setFilename(jsonObject
										.getString("filename"));
								// Each call appends to the list and never clears it.
								evaluationDetailsBeanList.add(eBean);
							}
							adapter = new MyAdapter();
							details_file.setAdapter(adapter);

						}
					} else {
						Toast.makeText(detailsActivity, "该消息已被删除。", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					System.out.println("****get NoticeListData error *****"
							+ e.getMessage());
				}

			}
		});
	}

	/**
	 * Backed by evaluationDetailsBeanList; getItem returns the position itself, not the bean, so
	 * callers index the list directly, as ItemClickListener does.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return evaluationDetailsBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EvaluationDetailsBean info = evaluationDetailsBeanList.get(position);
			FileHolder holder = null;
			// A row is inflated only when no recycled view is given; a recycled row reuses the
			// FileHolder stored in its tag.
			if (convertView == null) {
				holder = new FileHolder();
				convertView = LayoutInflater.from(EvaluationDetailsActivity.this)
						.inflate(R.layout.evaluation_details_file, null);
				holder.details_image = (ImageView) convertView
						.findViewById(R.id.details_image);
				holder.details_name = (TextView) convertView
						.findViewById(R.id.details_name);
				holder.details_size = (TextView) convertView
						.findViewById(R.id.details_size);
				convertView.setTag(holder);
			} else {
				holder = (FileHolder) convertView.getTag();
			}
			// The icon resource is chosen by BitmapUtil from the file name.
			holder.details_image.setImageDrawable(getResources().getDrawable(
					BitmapUtil.getInstance().attachIcon(info.getFilename())));
			holder.details_name.setText(info.getFilename());
			holder.details_size.setText(info.getSize());

			return convertView;
		}

	}

	class FileHolder {
		private ImageView details_image;
		private TextView details_name, details_size;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			info = evaluationDetailsBeanList.get(position);
			wifi = CommonUtil.getInstance().getNetWorkStatus(
					EvaluationDetailsActivity.detailsActivity);
			
			residFile = info.getFile();
			// Example: "docs/a/report.pdf" yields "report.pdf", which is then checked at FILEPATH
			// + "report.pdf"; a path with no slash is used whole.
			String[] array = residFile.split("/");
			file_resid = array[array.length - 1];
			System.out.println("file_resid==" + file_resid);
			File downFile = new File(OverallSituation.FILEPATH + file_resid);
			// An existing local copy is opened with no network check and no download.
			if (downFile.exists()) {
				CommonUtil.getInstance().openFilePath(
						EvaluationDetailsActivity.detailsActivity, file_resid);

			} else {
				// Status 0 shows a dialog asking the user to connect, 1 downloads at once, and 2
				// shows a dialog asking to confirm a download off wifi; any other value does
				// nothing.
				switch (wifi) {
				case 0:
					OverallSituation.dialogSure = new DialogSure(
							EvaluationDetailsActivity.detailsActivity,
							R.style.dialog, "请连接网络。", 41);
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
					break;
				case 1:
					updataFile();
					break;
				case 2:
					OverallSituation.dialogSure = new DialogSure(
							EvaluationDetailsActivity.detailsActivity,
							R.style.dialog, "当前不是wifi状态，是否下载。", 40);
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
					break;
				}
			}

		}

	}
}
