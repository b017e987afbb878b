/*
 * Shows an office document's details and process history and submits the user's review opinion
 * onward. onCreate checks the login and builds the views. It attaches AttachFragment, then
 * judgeFunction reads functionPos, docId and typeDetail from the intent, sets which action buttons
 * show and requests the document detail. urlData passes the detail JSON to jsonList. jsonList
 * fills a DocBean and processList, then on the UI thread gives the JSON to the fragment and runs
 * updateData to build both lists and choose the editable state. Tapping an action sets approveWay
 * and opens person selection, whose result goes to postSend.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.ApproveAdapter;
import com.renlelin.adapter.ApproveBean;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.bean.UserAcceptAndReplyInfo;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveDetailActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Static handle to the current instance, assigned in onCreate when the user is logged in.
	 */
	public static ApproveDetailActivity approveDetailActivity;

	private MyListView lv_baseInfo;
	private TextView main_header_name;
	private ImageView iv_sign,iv_approve,iv_normal_approve;
	private TextView txt_sign,txt_approve,txt_content,txt_title,txt_normal_approve;
	private EditText et_advice;
	private AttachFragment attachFragment;
	private FragmentManager manager;
	private MyListView lv_comfirm;
	private ApproveAdapter infoAdapter,confirmAdapter;
	private List<ApproveBean> infoList1 = new ArrayList<ApproveBean>();
	DocBean doc;
	private List<ApproveBean> comfirmList = new ArrayList<ApproveBean>();
	private List<OaDocProcessInfo> processList = new ArrayList<>();
	private String docId;//公文ID
	private int docType;//公文类型（通知消息、审批事项、上行公文、下行公文）
	private List<UserAcceptAndReplyInfo> acceptUsers;
	/**
	 * Set in onClick: 1 for the normal-approve controls, 2 for the approve controls, 3 for the
	 * sign controls. postSend uses it to decide how to read the selected user IDs.
	 */
	private int approveWay;
	private LinearLayout ly_content;
	private boolean isEditable=true;//默认是能编辑提交状态，否则是只能查看的状态
	/**
	 * Read from the intent; updateData uses it to choose the editable state (cases 1, 2 and 3).
	 */
	private int typeDetail;
	private int functionPos;//哪个功能模块

	/**
	 * activity创建的方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without login data the screen is never built; programClear runs and onCreate returns
		// with no layout.
		if (Control.getSingleton().lnet.data_LoginRenlelin==null) {
			Control.getSingleton().programClear(ApproveDetailActivity.this);
		} else {
			approveDetailActivity = this;
			OverallSituation.context = approveDetailActivity;
			OverallSituation.contextList.add(approveDetailActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.approve_detail);
			CommonUtil.getInstance().setColor(ApproveDetailActivity.this, getResources().getColor(R.color.font_color_white));
			initView();
			// The fragment must exist before any detail arrives, because jsonList calls
			// attachFragment.parseAttach.
			attachFragment = new AttachFragment(approveDetailActivity);
			manager = getSupportFragmentManager();
			manager.beginTransaction().replace(R.id.ly_attach_fragment, attachFragment).commit();
			initData();
		}
	}

	/**
	 * 实例化控件
	 */
	public void initView(){
		ImageView iv_back = (ImageView) findViewById(R.id.main_header_back);
		iv_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView)findViewById(R.id.main_header_name);
		main_header_name.setText("审阅");
		txt_sign = (TextView) findViewById(R.id.txt_sign);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_approve = (ImageView) findViewById(R.id.iv_approve);
		txt_approve = (TextView) findViewById(R.id.txt_approve);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_title = (TextView) findViewById(R.id.txt_title);
		iv_normal_approve = (ImageView) findViewById(R.id.iv_normal_approve);
		txt_normal_approve = (TextView) findViewById(R.id.txt_normal_approve);
		et_advice = (EditText) findViewById(R.id.et_advice);
		
		iv_back.setOnClickListener(this);
		txt_sign.setOnClickListener(this);
		iv_sign.setOnClickListener(this);
		iv_approve.setOnClickListener(this);
		txt_approve.setOnClickListener(this);
		txt_normal_approve.setOnClickListener(this);
		iv_normal_approve.setOnClickListener(this);
		ly_content = (LinearLayout) findViewById(R.id.ly_content);
		// Kept hidden until updateData has real content to show.
		ly_content.setVisibility(View.INVISIBLE);
		
		lv_baseInfo = (MyListView) findViewById(R.id.lv_baseInfo);
		// Both adapters hold the activity's lists, so updateData only clears and refills those
		// lists and then calls notifyDataSetChanged.
		infoAdapter = new ApproveAdapter(infoList1, approveDetailActivity, 1);
		lv_baseInfo.setAdapter(infoAdapter);
		lv_comfirm = (MyListView) findViewById(R.id.lv_comfirm);
		confirmAdapter = new ApproveAdapter(comfirmList, approveDetailActivity,3);
		lv_comfirm.setAdapter(confirmAdapter);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		judgeFunction();
	}

	/**
	 * 判断哪个功能模块
	 */
	private void judgeFunction(){
		Intent intent = getIntent();
		if(intent!=null){
			// Assumes the intent carries extras; getExtras() is dereferenced directly.
			functionPos = intent.getExtras().getInt("functionPos");
			docId = intent.getExtras().getString("docId");
			typeDetail = intent.getExtras().getInt("typeDetail");
			// functionPos 1, 3, 4 and 5 map to docType 11, 12, 13 and 14. Any other value leaves
			// docType at 0 and sends no request, so the content stays hidden.
			if(functionPos==1){//通知消息
				txt_sign.setVisibility(View.INVISIBLE);
				iv_sign.setVisibility(View.INVISIBLE);
				txt_normal_approve.setVisibility(View.GONE);
				iv_normal_approve.setVisibility(View.GONE);
				txt_approve.setText("发出批准");
				docType = 11;
				HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("通知消息"), docId, 13);
			}else if(functionPos==3){//会签
				txt_sign.setText("会签");
				iv_sign.setImageResource(R.drawable.icon_sign);
				txt_approve.setText("逐级审批");
				docType = 12;
				HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("审批事项"), docId, 13);
			}else if(functionPos==4){//上行公文
				txt_sign.setVisibility(View.INVISIBLE);
				iv_sign.setVisibility(View.INVISIBLE);
				txt_normal_approve.setVisibility(View.GONE);
				iv_normal_approve.setVisibility(View.GONE);
				txt_approve.setText("发出批准");
				docType = 13;
				HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("上行公文"), docId, 13);
			}else if(functionPos==5){//下行公文
				txt_sign.setVisibility(View.INVISIBLE);
				iv_sign.setVisibility(View.INVISIBLE);
				txt_normal_approve.setVisibility(View.GONE);
				iv_normal_approve.setVisibility(View.GONE);
				txt_approve.setText("发出批准");
				docType = 14;//发文
				HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("下行公文"), docId, 13);
			}
		}
	}

	/**
	 * activity销毁的方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 控件点击的方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.txt_sign:
		case R.id.iv_sign:
			// Only the sign controls pass 1 to selectPerson, which per its doc comment means
			// multiple selection.
			approveWay=3;
			selectPerson(1);
			break;
		case R.id.txt_approve:
		case R.id.iv_approve:
			approveWay=2;
			selectPerson(0);
			break;
		case R.id.txt_normal_approve:
		case R.id.iv_normal_approve:
			approveWay=1;
			selectPerson(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择人员
	 * @param sign 0单选 1多选
	 */
	private void selectPerson(int sign){
		Intent intent = new Intent(approveDetailActivity,PermissionActivity.class);
		// An empty opinion box blocks person selection with a toast, so a submission always
		// carries some opinion text.
		if(TextUtils.isEmpty(et_advice.getText().toString())){
			toast("请表达您的意见！");
		}else{
			intent = new Intent(approveDetailActivity, PersonnelSelectionSingleActivity.class);
			intent.putExtra("doctype", docType);
			intent.putExtra("docprocess", 14);
			intent.putExtra("sign", sign);
			// The docType and fixed docprocess of 14 go to the selection screen; 218 must match
			// the check in onActivityResult.
			startActivityForResult(intent, 218);
		}
	}

	/**
	 * startActivityForResult结束后的返回方法
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);
	    // 218 matches the request code in selectPerson.
	    if(requestCode==218 && resultCode==RESULT_OK){
	    	if(data!=null&&data.getExtras()!=null){
	    		String userID = data.getExtras().getString("data");
	    		// An empty string from the selection screen means no approver was chosen, and
	    		// nothing is sent.
	    		if(userID.equals("")){
	    			toast("请选择批准人！");
	    		}else{
	    			postSend(userID);	
	    		}
	    	}
	    }
	}

	/**
	 * 解析提交的后台返回的是否成功json
	 * @param data
	 * @return
	 */
	public String jsonAnalysis(String data){
		// Returns the "data" string when "result" is true, "" when it is false, and null when the
		// JSON cannot be parsed. For example, {"result":true,"data":"ok"} gives "ok".
		String reArrayList = "";
		try {
			JSONObject jresult =new JSONObject(data);
			if(jresult.getBoolean("result")){
				reArrayList = jresult.getString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reArrayList = null;
		}
		return reArrayList;
	}

	/**
	 * 解析string数据
	 * @param data
	 */
	public void urlData(String data){
		Log.e("Rubin", "审阅string:" + data);
		try {
			// Null or empty data is ignored. A JSONException, including one from a missing key in
			// jsonList, is only logged and the content stays hidden.
			if (!TextUtils.isEmpty(data)) {
				JSONObject jobj = new JSONObject(data);
				jsonList(jobj);
			}
		} catch (JSONException e) {
			String err=e.getMessage();
			Log.e("Rubin", "列表 错误信息：" + err);
		}
	}

	/**
	 * 解析公文详情json
	 * @param jsonData
	 */
	private void jsonList(final JSONObject jsonData) throws JSONException {
		doc = new DocBean();
		doc.setDoctype(jsonData.getInt("doctype"));
		doc.setInfoId(jsonData.getInt("id"));
		doc.setTitle(jsonData.getString("title"));
		doc.setOrgName(jsonData.getString("orgname"));
		doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
		doc.setSendto(jsonData.getString("sendto"));
		doc.setContent(jsonData.getString("content"));
		doc.setDoctime(jsonData.getString("doctime"));
		
		// Extra fields are read for docType 13 and 14 only. getInt and getString throw if a key is
		// absent, so these keys are required for those types.
		if(docType==13){
			doc.setPapers_type(jsonData.getInt("papers_type"));
			doc.setPapers_number(jsonData.getString("papers_number"));
		}else if(docType==14){
			doc.setPapers_src(jsonData.getString("papers_src"));
			doc.setPapers_number(jsonData.getString("papers_number"));
		}
		
		String processString = jsonData.getString("process");
		// processList is cleared only when the process string is non-empty; otherwise its earlier
		// entries stay.
		if(!TextUtils.isEmpty(processString)){
			JSONArray jsonArray = new JSONArray(processString);
			processList.clear();
			for (int j = 0; j < jsonArray.length(); j++) {
				OaDocProcessInfo docProcessInfo = new OaDocProcessInfo();
				docProcessInfo.setUserName(jsonArray.getJSONObject(j).getString("username"));//姓名
				docProcessInfo.setUpdatetime(jsonArray.getJSONObject(j).getString("updatetime"));//时间
				docProcessInfo.setUserid(jsonArray.getJSONObject(j).getInt("userid"));
				processList.add(docProcessInfo);
			}
		}
		
		// Parsing may run off the UI thread, so view work is posted here. updateData relies on doc
		// and processList having been filled above.
		runOnUiThread(new Runnable() {
			public void run() {
				attachFragment.parseAttach(jsonData);
				updateData();
			}
		});
	}

	/**
	 * 更新数据
	 */
	private void updateData(){
		ly_content.setVisibility(View.VISIBLE);
		txt_title.setText(doc.getTitle());
		txt_content.setText(Html.fromHtml(doc.getContent()));
		infoList1.clear();//基本信息
		infoList1.add(setBean("发出部门:", doc.getOrgName()));
		// functionPos 3 gets no extra rows, only the department and time.
		switch(functionPos){
		case 1://通知消息
			infoList1.add(setBean("发送给:", doc.getSendto()));
			break;
		case 4://上行公文
			infoList1.add(setBean("文件号:", doc.getPapers_number()));
			infoList1.add(setBean("来源:", doc.getPapers_type()==1?"代拟文":"本单位公文"));
			break;
		case 5://下行公文
			infoList1.add(setBean("发送给:", doc.getSendto()));
			infoList1.add(setBean("文件号:",doc.getPapers_number()));
			infoList1.add(setBean("来源:", doc.getPapers_src()));
			break;
		}
		infoList1.add(setBean("时间:", doc.getDoctime()));	
		infoAdapter.notifyDataSetChanged();
		
		comfirmList.clear();//流程信息
		// Only the first three process entries become rows: drafting, proofreading and review.
		// With two entries the list has six rows: two headers and four key-value rows.
		for (int i = 0; i < processList.size(); i++) {
			if(i==0){
				comfirmList.add(setBlockBean("起草"));
				comfirmList.add(setBean("起草人:", processList.get(i).getUserName()));
				comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
			}else if(i==1){
				comfirmList.add(setBlockBean("校对"));
				comfirmList.add(setBean("校对人:", processList.get(i).getUserName()));
				comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
			}else if(i==2){
				comfirmList.add(setBlockBean("审阅"));
				comfirmList.add(setBean("审阅人:", processList.get(i).getUserName()));
				// 如果现在登陆人不是审议人则显示正在进行
				if (!isMyself(processList.get(2).getUserid())) {
					comfirmList.add(setBean("状态:", "(正在进行……)"));
				} else {
					comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
				}
			}
		}
		// For case 1, the screen is editable only when there are at least three process entries
		// and the third belongs to the current user. With an empty processList, neither method
		// runs and the buttons keep their judgeFunction state.
		switch (typeDetail) {
		case 1://待办才要编辑
			if (processList.size() > 2) {
				Log.e("yang", "审阅22: "+processList.get(2).getUserid()+"  "+Control.getSingleton().lnet.data_LoginRenlelin.userid);
			}
			if (processList.size() > 0) {
				if (processList.size() < 3 || !isMyself(processList.get(2).getUserid())) {
					unEditable();
				} else {// 是登陆人则可以编辑
					editable();
				}
			}
			break;
		case 2:
			isEditable = true;
			editable();
			break;
		case 3:
			// The last process row is removed only when there is one.
			if (!comfirmList.isEmpty()) {
				// With three entries, this drops the review step's last row, its time or status,
				// before the in-progress status is added.
				comfirmList.remove(comfirmList.size()-1);
			}
			comfirmList.add(setBean("状态:", "(正在进行……)"));
			unEditable();
			break;
		}
		confirmAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 基本信息key，value键值对
	 * @param key
	 * @param value
	 * @return
	 */
	private ApproveBean setBean(String key,String value){
		ApproveBean approveBean = new ApproveBean();
		approveBean.setTxtKey(key);
		approveBean.setTxtValue(value);
		return approveBean;
	}

	/**
	 * 流程信息大标题
	 * @param key
	 * @return
	 */
	private ApproveBean setBlockBean(String key){
		ApproveBean approveBean = new ApproveBean();
		approveBean.setTxtKey(key);
		approveBean.setBlock(true);
		return approveBean;
	}
	
	/**
	 * Compares against the logged-in user's id, which onCreate has checked to be present.
	 */
	private boolean isMyself(int id){
		boolean isMy = false;
		if(id == Control.getSingleton().lnet.data_LoginRenlelin.userid){
			isMy = true;
		}
		return isMy;
	}

	private void unEditable() {
		et_advice.setVisibility(View.GONE);
		iv_approve.setVisibility(View.GONE);
		iv_normal_approve.setVisibility(View.GONE);
		iv_sign.setVisibility(View.GONE);
		// INVISIBLE rather than GONE, so the sign label still takes up layout space.
		txt_sign.setVisibility(View.INVISIBLE);
		txt_normal_approve.setVisibility(View.GONE);
		txt_approve.setVisibility(View.GONE);
		isEditable = false;// 只能看不能改
	}
	
	/**
	 * Only hides the sign and normal-approve controls for functionPos 1, 4 and 5. It never makes a
	 * view visible, so it leaves in place anything unEditable has hidden.
	 */
	private void editable() {
		if(functionPos == 1 || functionPos == 4 || functionPos == 5){
			iv_normal_approve.setVisibility(View.GONE);
			iv_sign.setVisibility(View.GONE);
			txt_sign.setVisibility(View.INVISIBLE);
			txt_normal_approve.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 提交发送
	 * @param userID 人员ID
	 */
	private void postSend(String userID){
		JSONObject json = new JSONObject();
		int userid = 0;
		try {
			// For modes 1 and 2 the result is one numeric ID. For mode 3 it is a comma list with
			// one trailing comma trimmed, and userid stays 0. For example, "12,15," becomes
			// "12,15" with fld_next_process_userid 0. Both user fields are always sent.
			if(approveWay==1 || approveWay==2){
				userid = Integer.parseInt(userID);
			}else if(approveWay==3){
				if(userID.endsWith(","))
					userID = (String) userID.subSequence(0, userID.length()-1);
			}
			json.put("doctype", docType);
			json.put("nextprocess", "process");
			json.put("docid", docId);
			json.put("fld_shenyue_result", et_advice.getText().toString().trim());
			json.put("fld_shenpifangshi", approveWay);
			json.put("fld_next_process_userid", userid);
			json.put("fld_huiqian_users_id", userID);
		} catch (JSONException e) {
			Log.e("Rubin", "post 审阅出错："+e.getMessage());
		}
		// The request is sent even if a put above failed; in that case the JSON holds only the
		// fields set before the error.
		HttpRequestURL.getInstance().postDoc_approva(json.toString(), "doc_shenyue", 1);
	}

	public void exitActivity(String string) {
		toast("审阅已发出");
		//刷新待办列表
		DocManagerActivity.docManagerActivity.updateList(true);
		if(SearchActivity.searchActivity!=null){
			SearchActivity.searchActivity.updateList(true);
		}
		finish();
	}

	/**
	 * 显示toast的方法
	 * @param string
	 */
	public void toast(String string) {
		Toast.makeText(ApproveDetailActivity.this, string, Toast.LENGTH_SHORT).show();
	}
}
