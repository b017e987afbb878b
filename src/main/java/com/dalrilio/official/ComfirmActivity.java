/*
 * Proofreading screen for an existing notification message (functionPos 1) or approval item
 * (functionPos 3). onCreate checks for login data, builds the views and reads the intent extras,
 * then requests the document detail. The reply reaches urlData, which fills the shared doc and
 * processList and, on the UI thread, shows them and locks editing according to typeDetail. The
 * release button validates the fields and opens a single-person picker (request 305). Its result
 * either posts the edit straight away through postSend or first starts the image upload; the
 * receiver and organisation pickers (304, 302) only change the state that postSend later reads.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布，校对消息和审批事项
 */

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ComfirmActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView								iv_select_person,						//选择接收人
													iv_select_sendOrg;						//发送机构
	private TextView								task_release,							//发送
													txt_receiver,							//接收人
													txt_sender;								//发送机构
	private EditText								et_content,								//文本框
													et_title;								//标题
	// functionPos chooses between the two modes (1 or 3), and typeDetail (1, 2 or 3) decides in
	// initData whether the form stays editable.
	private int										functionPos,							//上一个页面传递过来的功能位置
													typeDetail,								//从详细跳转过来的事项类型
													doctype,								//发送类型
													docprocess;								//操作
	// userid is set from the result of request 305 and read by the one-argument postSend.
	private String									userid,									//选择的处理人id：执行下一操作人员id
													docId;									//文档id	
	// The static reference is set only when login data exists and is cleared again in onDestroy.
	public static ComfirmActivity					comfirmActivity;						//当前上下文
	Intent											intent;
	private ImageFragment							fragment;	
	private FileFragment							fileFragment;
	private FragmentManager							manager;		
	private DocBean									doc;									//某一条通知消息/事项
	// processList is cleared and refilled only when a reply carries a non-empty process string.
	private List<OaDocProcessInfo>					processList				= new ArrayList<>();	//审批流程请求得到的数据
	private boolean									isEditable 				= true;					//默认文本框可编辑
	// names and ids keep the picker's comma-separated text with its last character removed.
	private String									names					= "",					//选择的多个接收人名字
													ids						= "";					//选择的多个接收人的id
	// sendto stays -1 until the receiver picker returns; postSend then falls back to the
	// recipients stored in doc.
	private int										sendto				   	= -1;					//是否选择的人员类型
	private String									fld_sendto_orgs			= "";					//选择的人所在的部门id
	private String									fld_sendto_users		= "";					//选择的人id
	private RelativeLayout							ry_line1;
	private LinearLayout 							ly_receive;						// 隐藏的上联系人的布局
	private TextView 								main_header_name;//标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the cache is cleared and none of the views, fields or fragments below
		// are set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(ComfirmActivity.this);// 将缓存清空之后的需要关闭当前的界面
		} else {
			comfirmActivity = this;
			OverallSituation.context = comfirmActivity;
			OverallSituation.contextList.add(comfirmActivity);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.official_comfirm);
			
			CommonUtil.getInstance().setColor(ComfirmActivity.this,
					getResources().getColor(R.color.font_color_white));
			// initView must run first because judgeFunction writes to main_header_name and hides
			// ly_receive and ry_line1.
			initView();
			judgeFunction();
			
			fragment = new ImageFragment(comfirmActivity);// 新建图片fragment	
			manager = getSupportFragmentManager();
			manager.beginTransaction().replace(R.id.ly_fragment, fragment).commit();
			
			fileFragment = new FileFragment(comfirmActivity);
			// Both fragments are placed with separate transactions into two different containers,
			// so neither replaces the other.
			manager = getSupportFragmentManager();// 创建本地文件fragment
			manager.beginTransaction().replace(R.id.rl_file_fragment, fileFragment).commit();
		}
	}
	
	private void initView(){
		ImageView mImgBack = (ImageView) findViewById(R.id.main_header_back);
		mImgBack.setVisibility(View.VISIBLE);
		main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_name.setText("校对消息");
		mImgBack.setOnClickListener(this);
		
		task_release = (TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);
		
		ry_line1 = (RelativeLayout) findViewById(R.id.ry_line1);
		ly_receive = (LinearLayout) findViewById(R.id.ly_receive);
		// 两个 TextView
		txt_receiver = (TextView) findViewById(R.id.txt_receiver);
		txt_sender  = (TextView) findViewById(R.id.txt_sender);
		//EditText
		et_content = (EditText) findViewById(R.id.et_content);
		et_title = (EditText) findViewById(R.id.et_title);
		//iv_select_person   选择接收人
		iv_select_person = (ImageView) findViewById(R.id.iv_select_person);
		//iv_select_sendOrg   选择发送机构
		iv_select_sendOrg = (ImageView) findViewById(R.id.iv_select_sendOrg);
		iv_select_person.setOnClickListener(this);
		iv_select_sendOrg.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(comfirmActivity);
		comfirmActivity = null;
		Control.getSingleton().gc();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.main_header_back:
				//返回
				ComfirmActivity.this.finish();
				break;
			case R.id.iv_select_person://选择接收人
				intent = new Intent(ComfirmActivity.this,PersonnelSelectionManyActivity.class);
				// Request codes 304, 302 and 305 link each picker to its branch in
				// onActivityResult.
				startActivityForResult(intent, 304);
				break;
			case R.id.iv_select_sendOrg://选择发送机构
				intent = new Intent(ComfirmActivity.this,OrgSelectionSingleActivity.class);
				startActivityForResult(intent, 302);
				break;
			case R.id.task_release://发送
				// docprocess is fixed here and passed to the handler picker opened by send.
				docprocess = 13;
				// Mode 1 also requires a receiver; in mode 3 the receiver row is hidden, so only
				// title, content and sender are checked.
				if (functionPos == 1) {
					if (!"".equals(et_title.getText().toString())&&!"".equals(et_content.getText().toString())&&
							!"".equals(txt_receiver.getText().toString())&&!"".equals(txt_sender.getText().toString())) {
						send();//选择处理人   
					} else {
						Toast.makeText(ComfirmActivity.this, "有选项为空!", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (!"".equals(et_title.getText().toString())&&!"".equals(et_content.getText().toString())&&!"".equals(txt_sender.getText().toString())) {
						send();//选择处理人  
					} else {
						Toast.makeText(ComfirmActivity.this, "有选项为空!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}
	
	
	private void send(){
		intent = new Intent(ComfirmActivity.this,PersonnelSelectionSingleActivity.class);
		intent.putExtra("doctype", doctype);
		intent.putExtra("docprocess", docprocess);
		// sign 0 is passed to the picker alongside the document type and operation.
		intent.putExtra("sign", 0);// 0 主要针对界面的上下控制，0为上联系人
									
		startActivityForResult(intent, 305);
	}
	
	
	@SuppressWarnings("deprecation")
	private void afterSelect(Intent intent) {
		// The picker returns a trailing separator, so one character is cut from each string; for
		// example, name "A,B," becomes "A,B" and is shown as "A" and "B" on two lines.
		if (intent!=null&&intent.getExtras()!=null) {
			names = intent.getExtras().getString("name");
			names = names.substring(0, names.length()-1);
			
			ids = intent.getExtras().getString("id");
			ids = ids.substring(0, ids.length()-1);
			
			sendto = intent.getExtras().getInt("type");
			
			// Type 0 means people were chosen; any other type is treated as organisations.
			if (sendto == 0) {
				fld_sendto_orgs = "";
				fld_sendto_users = ids;  //接受人的ids
			} else {
				fld_sendto_orgs = ids;
				fld_sendto_users = "";
			}
			Log.e("Quill", "获得多选人或部门id: fld_sendto_orgs " + fld_sendto_orgs + " fld_sendto_users " + fld_sendto_users);
			
			txt_receiver.setText(names.replace(",", "\n"));
			
		}
	}

	
	/**
	 * 根据传入参数判断所选功能 <br>
	 * 1:校对消息 3:校对审批
	 */
	private void judgeFunction() {
		intent = getIntent();
		// getExtras is used without a null check, so the starting intent must carry functionPos,
		// docId and typeDetail.
		functionPos = intent.getExtras().getInt("functionPos");
		docId = intent.getExtras().getString("docId");
		typeDetail = intent.getExtras().getInt("typeDetail");
		
		// Each mode sets its header title and doctype and requests the detail under a different OA
		// key; any other functionPos sends no request.
		if (functionPos==1) {//校对消息
			main_header_name.setText("校对消息");
			doctype = 11;
			HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("通知消息"), docId, 12);
		} else if(functionPos==3){//审批事项
			main_header_name.setText("校对审批");
			ly_receive.setVisibility(View.GONE);
			ry_line1.setVisibility(View.GONE);
			doctype = 12;
			HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("审批事项"), docId, 12);
		}
	}
	
	/**
	 * 获取详细页面传递过来的数据
	 * @param data
	 */
	public void urlData(String data) {
		// Empty input is ignored, and a JSON error is only logged, leaving doc unchanged.
		Log.e("Quill", "校对data:" + data);
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject object = new JSONObject(data);
				jsonList(object);
			}
		} catch (JSONException e) {
			Log.e("Quill", "列表 错误信息：" + e.getMessage());
		}
	}
	
	// Returns the data string when result is true, "" when it is false, and null if parsing fails;
	// for example, {"result":false} gives "".
	public String jsonAnalysis(String data) {
		String datas = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			boolean result = jsonObject.getBoolean("result");
			if(result){
				datas = jsonObject.getString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return datas;
	}

	
	private void jsonList(final JSONObject jsonObject) throws JSONException {
		Log.e("Quill", "1111111111");
		// A fresh DocBean replaces any earlier one on each reply; getInt and getString throw if a
		// key is missing, and urlData catches that.
		doc = new DocBean();
		doc.setDoctype(jsonObject.getInt("doctype"));
		doc.setInfoId(jsonObject.getInt("id"));
		doc.setSendto(jsonObject.getString("sendto"));
		doc.setSendto_orgids(jsonObject.getString("sendto_orgids"));
		doc.setSendto_userids(jsonObject.getString("sendto_userids"));
		doc.setOrgId(jsonObject.getInt("orgid"));
		doc.setSendto_userids(jsonObject.getString("sendto_userids"));
		doc.setTitle(jsonObject.getString("title"));
		doc.setContent(jsonObject.getString("content"));
		doc.setDoc_orgid(jsonObject.getInt("doc_orgid"));
		doc.setOrgName(jsonObject.getString("orgname"));
		//process   审批流程 
		String processJson = jsonObject.getString("process");
		// An empty process string leaves the previous processList as it is.
		if (!TextUtils.isEmpty(processJson)) {
			JSONArray array = new JSONArray(processJson);
			processList.clear();
			OaDocProcessInfo info;
			for (int i = 0; i < array.length(); i++) {
				info = new OaDocProcessInfo();
				info.setUserName(array.getJSONObject(i).getString("username"));
				info.setUpdatetime(array.getJSONObject(i).getString("updatetime"));
				info.setProcess(array.getJSONObject(i).getInt("process"));
				info.setResult(array.getJSONObject(i).getString("result"));
				info.setStatus(array.getJSONObject(i).getInt("status"));
				info.setUserid(array.getJSONObject(i).getInt("userid"));
				processList.add(info);
			}
		}
		// View and fragment updates are run through runOnUiThread, so this parse can be called
		// from a non-UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The fragment reads the attachments before initData refreshes both adapters.
				fragment.parseAttach(jsonObject);
				initData();
			}
		});

	}
	
	/**
	 * 将数据显示到页面上
	 */
	private void initData() {
		et_title.setText(doc.getTitle());
		// The receiver text is filled only in mode 1, where that row is visible.
		if (functionPos == 1) {
			txt_receiver.setText(doc.getSendto());
		}
		txt_sender.setText(doc.getOrgName());
		// The content is parsed as HTML so that its line breaks show.
		et_content.setText(Html.fromHtml(doc.getContent()));// 显示换行符
		fragment.adapter.notifyDataSetChanged();// 网络图片的获取
		fileFragment.fileAdapter.notifyDataSetChanged();// 附件的获取
		// For typeDetail 1, the form is locked when processList has at least two entries and the
		// userid at index 1 differs from the logged-in user; with fewer entries it stays editable.
		// Type 3 always locks, and other values change nothing.
		switch (typeDetail) {
		case 1:// 未阅读
			// 第一个执行人和当前登录人相同才可以修改
			if (processList.size() > 1) {
				int firstUserId = processList.get(1).getUserid();
				if (firstUserId != Control.getSingleton().lnet.data_LoginRenlelin.userid) {
					unEditable();
				}
			}
			break;
		case 2:// 全部和分发
			isEditable = true;
			break;
		case 3:// 已完成
			unEditable();
			break;
		}
	}
	
	/**
	 * 控制是否可编辑 <br>
	 * 以及发布选项是否可点击
	 */
	private void unEditable() {
		// TYPE_NULL stops keyboard input; hiding the pickers and the release button also removes
		// every path to sending.
		et_title.setInputType(InputType.TYPE_NULL);
		et_content.setInputType(InputType.TYPE_NULL);
		iv_select_person.setVisibility(View.GONE);
		iv_select_sendOrg.setVisibility(View.GONE);
		task_release.setVisibility(View.GONE);
		fileFragment.fileUnEdit();
		fragment.imgUnEdit();
		isEditable = false;// 不可编辑
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 304 && resultCode == RESULT_OK) {
			afterSelect(data);

		} else if (requestCode == 305 && resultCode == RESULT_OK) {
			// The handler picker returns the chosen id under the key "data".
			userid = data.getExtras().getString("data");
			// 没有图片和附件时直接发送，否则先上传
			if (fragment.photolArrayList.size()<= 0 && fileFragment.fileList.size()<= 0) {
				postSend("");
			} else {
				fragment.uploadPic();
			}

		}else if(requestCode == 302 && resultCode == RESULT_OK){//选择发送机构
			if (doc!=null&&data!=null&&data.getExtras()!=null) {
				int fld_doc_orgid = data.getExtras().getInt("fld_doc_orgid");
				// The chosen sender organisation is written into doc, so a result arriving
				// before the detail reply has created doc is ignored.
				doc.setDoc_orgid(fld_doc_orgid);
				String orgName = data.getExtras().getString("orgName");
				txt_sender.setText(orgName);
			}
		}
	}
	
	
	// Uses the userid field, so it relies on request 305 having returned first.
	public void postSend(String path) {
		postSend(userid,path);
	}
	/**
	 * 发送消息接口
	 * 
	 * @param userid
	 *            下一处理人
	 */
	public void postSend(String userid,String path) {
		JSONObject object = new JSONObject();
		try {
			object.put("doctype", doctype);// 文档类型
			object.put("nextprocess", "process");// 下操作的关键字
			object.put("fld_next_process_userid", userid);// 处理人id
			// doc must already have been built from the detail reply, or this call fails.
			object.put("orgid", doc.getOrgId());// 单位id
			object.put("fld_doc_orgid", doc.getDoc_orgid());
			object.put("fld_time_publish",
					CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis()+""));
			object.put("fld_title", et_title.getText().toString());// 标题
			object.put("fld_content", et_content.getText().toString());// 内容
			// An empty path is sent as the literal "none".
			if (!TextUtils.isEmpty(path)) {
				object.put("fujian", path);// 附件
			} else {
				object.put("fujian", "none");// 附件
			}
			// In mode 1, sendto 1 sends ids as organisations and 0 sends them as users, while -1
			// resends doc's original lists; for example, picking people "7,9," gives
			// fld_sendto_users "7,9". Mode 3 always clears both fields.
			switch (functionPos) {
			case 1:// 校对消息
				if (sendto == 1) {
					object.put("fld_sendto_orgs", ids);
					object.put("fld_sendto_users", "");
				} else if (sendto == 0) {
					object.put("fld_sendto_users", ids);
					object.put("fld_sendto_orgs", "");
				} else {
					object.put("fld_sendto_users", doc.getSendto_userids());
					object.put("fld_sendto_orgs",
							doc.getSendto_orgids());
				}
				break;
			case 3:// 校对审批
				object.put("fld_sendto_orgs", "");
				object.put("fld_sendto_users", "");
				break;
			}
			object.put("docid", docId);
			// A JSON error while building the body is only logged, and no request is sent.
			HttpRequestURL.getInstance().postDoc_edit(object.toString(), 2);
		} catch (JSONException e) {
			Log.e("Quill", "出错：" + e.getMessage());
		}
	}
}
