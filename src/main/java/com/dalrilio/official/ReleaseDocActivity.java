/*
 * Creates or proofreads an upward (functionPos 4) or downward (functionPos 5) official document.
 * The mode picks the layout, the view-binding method and the doctype sent to the server. For an
 * existing document a detail request is made, and urlData fills the form from the reply, records
 * the approval chain and may lock the fields through enabled. Pressing release validates the
 * fields and opens a proofreader picker. Its result either calls ImageFragment.uploadPic or calls
 * postSend directly, and postSend builds the JSON body and chooses between create and edit.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.bean.UserOrgInfo;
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
 * Holds form state shared across callbacks: values loaded by urlData and chosen in pickers stay in
 * fields until postSend reads them. The static releaseDocActivity points to the live instance
 * between onCreate and onDestroy.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ReleaseDocActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/** 发布公文 */
	public static ReleaseDocActivity releaseDocActivity;
	/** 公文编号 */
	private EditText et_doc_numValue;
	/** 来源 */
	private EditText edit_view_laiyuan;
	/** 发送对象 */
	private TextView doc_user;
	/** 消息类别单选按钮 */
	private RadioButton send_notice,send_homework;
	/** 消息类别单选按钮 */
	private RadioGroup msg_category;
	/** 添加类别人员图片  */
	private ImageView task_add_type_people;
	/** 标题编辑栏 */
	private EditText et_doc_titleValue;
	/**公文发布 */
	private TextView doc_release;
	/**编辑框 */
	private EditText edit_content;
	
	/** 发送到单位或人员 */
	private TextView txt_sender; 
	private ImageView iv_select_sendOrg;
	private ImageFragment fragment;
	private FragmentManager manager;
	private FileFragment fileFragment;
	JSONObject jsonObject;
	/** 1、-1：添加  其他：校对 */
	int add=0;
	/** 文档类型 */
	int doctype = 0;
	/** 文档处理类型  12添加文档 13编辑文档 */
	int docprocess = 0;
	/** 功能点   4上行文   5下行文 */
	int functionPos = 0;
	/** 创建单位id */
	private int orgid;
	/** 流程 */
	 private List<OaDocProcessInfo> processList;
	 // Server id of the loaded document, filled by urlData and sent as docid whenever postSend
	 // edits instead of creating.
	 private String id = "";
	 /** 发送到的单位id */
	 private String fld_sendto_orgs = "";
	 /** 发送到的人员id */
	 private String fld_sendto_users = "";
	 /** doc_orgid */
	 private int fld_doc_orgid;
	 {
		 // Created in an instance initializer so urlData can clear and refill it without a null
		 // check.
		 processList = new ArrayList<OaDocProcessInfo>();
	 }
	 Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the activity skips all setup, so no view or fragment field is
		// assigned.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			releaseDocActivity = this;
			OverallSituation.context = releaseDocActivity;
			OverallSituation.contextList.add(releaseDocActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			functionPos = getIntent().getIntExtra("functionPos", 0);
			// Only 4 and 5 set a layout and doctype, and every later switch on functionPos
			// likewise handles just these two values.
			switch (functionPos) {
			case 4:// 上行文
				setContentView(R.layout.release_doc_up);
				doctype = 13;
				break;
			case 5:// 下行文
				setContentView(R.layout.release_doc);
				doctype = 14;
				break;
			}
			add = getIntent().getIntExtra("add", 0);
			// add 1 means a new document and -1 an existing one being re-edited; both map to
			// docprocess 12, while any other value means proofreading with docprocess 13.
			if (add==1||add==-1) {
				docprocess = 12;
			}else {
				docprocess = 13;
			}
			CommonUtil.getInstance().setColor(releaseDocActivity, getResources().getColor(R.color.font_color_white));
			// initView also calls getDetails, so the detail request is sent before the fragments
			// below are created, and urlData later calls methods on both fragments.
			initView();
			// Defaults the creating organisation to the user's first organisation; urlData
			// replaces it with the loaded document's orgid.
			orgid = ((UserOrgInfo) CommonUtil.getInstance().orgMyInfo.getOrganizations().get(0)).getOrgid();
			//创建一个ImageFragment
			fragment = new ImageFragment(releaseDocActivity);
			//获取fragmentManager
			manager = getSupportFragmentManager();
			//开启事务，fragment的处理一般需要通过事务开启
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragment_content, fragment);
			transaction.commit();

			fileFragment = new FileFragment(releaseDocActivity);
			//获取fragmentManager
			manager = getSupportFragmentManager();
			//开启事务，fragment的处理一般需要通过事务开启
			FragmentTransaction transactionFile = manager.beginTransaction();
			transactionFile.replace(R.id.rl_file_fragment, fileFragment);
			transactionFile.commit();
		}
	}

	// Callback for the document-detail reply, posted to the UI thread because it writes to views.
	// getString and getInt throw JSONException on a missing key, so one absent field stops the
	// rest of the form from being filled and skips the locking checks.
	public void urlData(final String data){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("yang", "上下行文：" + data);
					jsonObject = new JSONObject(data);
					fld_sendto_orgs = jsonObject.getString("sendto_orgids");
					fld_sendto_users = jsonObject.getString("sendto_userids");

					orgid = jsonObject.getInt("orgid");
					fld_doc_orgid = jsonObject.getInt("doc_orgid");
					// 创建单位名称
					String orgName = jsonObject.getString("orgname");
					id = jsonObject.getString("id");
					et_doc_numValue.setText(jsonObject.getString("papers_number"));
					edit_content.setText(Html.fromHtml(jsonObject.getString("content")));
					et_doc_titleValue.setText(jsonObject.getString("title"));
					txt_sender.setText(orgName);

					// Only userid is read from each process entry; a blank process string keeps
					// whatever list was there before.
					String processJson = jsonObject.getString("process");
					if (!TextUtils.isEmpty(processJson)) {
						JSONArray array = new JSONArray(processJson);
						processList.clear();
						for (int i = 0; i < array.length(); i++) {
							OaDocProcessInfo info = new OaDocProcessInfo();
							info.setUserid(array.getJSONObject(i).getInt("userid"));
							processList.add(info);
						}
					}
					fragment.parseAttach(jsonObject);
					//先判断对应文档的类型再执行显示相应布局
					switch (functionPos) {
						case 4: //上行文
							// Checking a radio button fires the group listener set in up, so this
							// also sets fld_papers_type to 1 or 2 for the release check.
							if (jsonObject.getString("papers_type").equals("1")) {
								send_notice.setChecked(true);
							} else {
								send_homework.setChecked(true);
							}
							break;
						case 5: //下行文
							edit_view_laiyuan.setText(jsonObject.getString("papers_src"));
							doc_user.setText(jsonObject.getString("sendto"));
							break;
					}

					//审批
					if (processList.size()>1) {
						//待处理
						List<String> prossId = new ArrayList<String>();
						// Starts at index 1, so the first process entry is never treated as a
						// pending handler. Example: userids [7, 12, 30] give ["12", "30"]; user
						// "12" keeps the form editable, user "7" gets it locked.
						for (int i = 1; i < processList.size(); i++) {
							prossId.add(""+processList.get(i).getUserid());
						}

						// Ids were turned into strings above because HttpRequestURL's userid is
						// compared as text.
						if (!prossId.contains(HttpRequestURL.getInstance().userid)) {
							enabled("");
						}
					}else if (processList.size() == 1) {
						// Reached when processList has exactly one entry; an empty list leaves
						// the fields editable as they are.
						enabled(""+processList.get(0).getUserid());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// Makes the form read-only unless the given id is the current user and the screen was not
	// opened with typeDetail 3; typeDetail 3 locks the form even for that user. Each branch only
	// touches views bound by up or down for the same functionPos.
	private void enabled(String processUserId) {
		//当前用户不是处理人时不能编辑
		if (getIntent().getIntExtra("typeDetail", 0)!=3&&processUserId.equals(HttpRequestURL.getInstance().userid)) {
			return;
		}
		switch (functionPos) {
			case 4:
				et_doc_numValue.setEnabled(false);
				et_doc_titleValue.setEnabled(false);
				edit_content.setEnabled(false);
				send_notice.setEnabled(false);
				send_homework.setEnabled(false);
				doc_release.setVisibility(View.GONE);

				msg_category.setEnabled(false);
				iv_select_sendOrg.setVisibility(View.INVISIBLE);
				break;
			case 5:
				et_doc_numValue.setEnabled(false);
				edit_view_laiyuan.setEnabled(false);
				task_add_type_people.setVisibility(View.INVISIBLE);
				et_doc_titleValue.setEnabled(false);
				edit_content.setEnabled(false);
				doc_release.setVisibility(View.GONE);
				iv_select_sendOrg.setVisibility(View.INVISIBLE);
				break;
		}
		// Attachments are locked in both fragments as well, so this needs the fragments created in
		// onCreate.
		fragment.imgUnEdit();
		fileFragment.fileUnEdit();
	}

	// Builds the create or edit request from the form plus fields set by urlData and the pickers;
	// assignUser becomes the next process handler. A JSONException is only printed, and then
	// nothing is sent.
	private void postSend(String assignUser,String pathList){
		JSONObject object = new JSONObject();
		try {
			object.put("doctype", doctype);
			object.put("nextprocess", "process");
			object.put("fld_next_process_userid",assignUser);
			object.put("orgid",orgid);
			object.put("fld_doc_orgid",fld_doc_orgid);
			// Publish time is the device's current time, formatted to the minute.
			object.put("fld_time_publish", CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis()+""));
			object.put("fld_title",et_doc_titleValue.getText().toString());
			object.put("fld_content",edit_content.getText().toString());

			// A null or empty attachment list is sent as the literal "none".
			if (!TextUtils.isEmpty(pathList)) {
				object.put("fujian",pathList);
			}else {
				object.put("fujian","none");
			}

			switch (functionPos) {
			case 4: //上行文
				// Upward documents send no recipients and take their category from the radio
				// choice; downward ones send the picked orgs or users with type 0.
				object.put("fld_sendto_orgs","");
				object.put("fld_sendto_users","");
				object.put("fld_papers_number",et_doc_numValue.getText().toString());
				object.put("fld_papers_type",fld_papers_type);
				object.put("fld_papers_src", "");
				break;
			case 5: //下行文
				object.put("fld_sendto_orgs", fld_sendto_orgs);
				object.put("fld_sendto_users", fld_sendto_users);
				object.put("fld_papers_number",et_doc_numValue.getText().toString());
				object.put("fld_papers_src",edit_view_laiyuan.getText().toString());
				object.put("fld_papers_type", 0);
			}

			// docprocess 12 only arises from add 1 or -1, so the two branches cover it: 1 creates,
			// -1 edits with docid. Proofreading (13) always edits the loaded document.
			switch (docprocess) {
			case 12:
				if (add==1) {
					//添加文档
					HttpRequestURL.getInstance().postDoc_crt(object.toString());
				}else if (add==-1) {
					object.put("docid", id);
					HttpRequestURL.getInstance().postDoc_edit(object.toString(), 1);
				}
				break;
			case 13:
				object.put("docid", id);
				HttpRequestURL.getInstance().postDoc_edit(object.toString(), 1);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.main_header_back:
			finish();
			break;
         // Both modes require title, content and number; upward also needs a category
         // (fld_papers_type not 0), downward needs recipients and source. Passing validation only
         // opens the proofreader picker, and the request goes out from onActivityResult.
         case R.id.doc_release:
 //发布
        	 switch (functionPos) {
			case 4: //上行文
				if (IsNull(et_doc_titleValue.getText()+"")
						 ||IsNull(edit_content.getText()+"")
						 ||IsNull(et_doc_numValue.getText()+"")
						 ||fld_papers_type==0
						 ||"".equals(txt_sender.getText())) {
					Toast.makeText(releaseDocActivity, "有选项为空!", Toast.LENGTH_SHORT).show();
				}else {
					select();
				}
				break;
			case 5: //下行文
				if (IsNull(et_doc_titleValue.getText()+"")
						 ||IsNull(edit_content.getText()+"")
						 ||IsNull(doc_user.getText()+"")
						 ||IsNull(edit_view_laiyuan.getText()+"")
						 ||IsNull(et_doc_numValue.getText()+"")
						 ||"".equals(txt_sender.getText())) {
					Toast.makeText(releaseDocActivity, "有选项为空!", Toast.LENGTH_SHORT).show();
				}else {
					select();
				}
				break;
			}
			break;
		// Request code 302 returns the document's organisation to onActivityResult.
		case R.id.iv_select_sendOrg:
			intent = new Intent(releaseDocActivity, OrgSelectionSingleActivity.class);
			startActivityForResult(intent, 302);
			break;
			// Request code 304 returns the recipients of a downward document, handled by
			// afterSelectPersion.
			case R.id.task_add_type_people://添加人员
				intent = new Intent(releaseDocActivity, PersonnelSelectionManyActivity.class);
				startActivityForResult(intent, 304);
				break;
		}
	}
//	0	发送到人， !=0 发送到单位
	int sendto = 0;
	// Recipient names and ids from the last 304 result, each with its last character removed.
	String names = "";
	String ids = "";
	// Opens the single-person picker for the proofreader with request code 303, passing doctype,
	// docprocess and sign 0.
	private void select() {
		intent = new Intent(releaseDocActivity, PersonnelSelectionSingleActivity.class);
		intent.putExtra("doctype", doctype);
		intent.putExtra("docprocess", docprocess);
		intent.putExtra("sign", 0);
		startActivityForResult(intent, 303);
	}

	// Drops the last character of both strings, e.g. names "A,B," become "A,B" and are shown one
	// per line. type 0 stores the ids as users and clears orgs; any other type stores them as orgs
	// and clears users.
	private void afterSelectPersion(Intent data) {
		if (data != null && data.getExtras() != null) {
			names = data.getExtras().getString("name");
			names = names.substring(0, names.length() - 1);

			ids = data.getExtras().getString("id");
			ids = ids.substring(0, ids.length() - 1);

			sendto = data.getExtras().getInt("type");
			if (sendto == 0) {
				fld_sendto_orgs = "";
				fld_sendto_users = ids;
			} else {
				fld_sendto_orgs = ids;
				fld_sendto_users = "";
			}
			doc_user.setText(names.replace(",","\n"));
		}
	}

	// Proofreader id from the 303 result; postSend(String) reads it as the next handler, so it
	// must be set before that call.
	private String userid;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 304 && resultCode == RESULT_OK) {
			afterSelectPersion(data);
		} else if(requestCode == 303 && resultCode == RESULT_OK) { //选择校对人员
			if (data != null && data.getExtras() != null) {
				userid = data.getExtras().getString("data");
				if (userid.equals("")) {
					Toast.makeText(releaseDocActivity, "请选择要校对的人。", Toast.LENGTH_SHORT).show();
				} else {
					// With any photo or file attached, ImageFragment.uploadPic is called instead
					// of sending now; without attachments postSend runs at once with an empty path
					// list, which is sent as "none".
					if (fragment.photolArrayList.size()>0 || fileFragment.fileList.size() > 0) {
						fragment.uploadPic();
					}else {
						postSend("");
					}
				}
			}
		} else if (requestCode==302&&resultCode==RESULT_OK) {//选择单位
			if(data!=null&&data.getExtras()!=null){
				// Overwrites the fld_doc_orgid loaded by urlData, so the picked organisation is
				// what postSend sends.
				fld_doc_orgid = data.getExtras().getInt("fld_doc_orgid");
				String orgName = data.getExtras().getString("orgName");
				txt_sender.setText(orgName);
			}
		}
	}

	/** 传递附件并发送 */
	public void postSend(String pathList) {
		 // Public entry taking attachment paths; it pairs them with the proofreader kept from the
		 // 303 result.
		 postSend(userid, pathList);
	 }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate.
		OverallSituation.contextList.remove(releaseDocActivity);
		releaseDocActivity = null;
		Control.getSingleton().gc();
	}
	
	private void initView(){
		ImageView back =(ImageView) this.findViewById(R.id.main_header_back);
		back.setVisibility(View.VISIBLE);
		TextView main_header_name =(TextView) this.findViewById(R.id.main_header_name);
		//返回
		back.setOnClickListener(this);
		// The header reads publish for add 1 or -1 and proofread otherwise, matching the
		// docprocess choice in onCreate.
		switch (functionPos) {
		case 4: // 上行文
			if (add==-1||add==1) {
				main_header_name.setText("发布上行公文");
			}else {
				main_header_name.setText("校对上行公文");
			}
			up();
			break;
		case 5:// 下行文
			if (add==-1||add==1) {
				main_header_name.setText("发布下行公文");
			}else {
				main_header_name.setText("校对下行公文");
			}
			down();
			break;
		}
//        发布
        doc_release = (TextView) findViewById(R.id.doc_release);
        doc_release.setOnClickListener(this);
		// Runs after up or down because the detail reply fills the views they bind.
		getDetails();
    }

	String docId = "";
	// Only existing documents (add 0 or -1) are fetched, and their reply comes back through
	// urlData; add 1 opens a blank form.
	private void getDetails() {
		docId = getIntent().getStringExtra("docId");
		switch (add) {
		case 0:
		case -1:
			HttpRequestURL.getInstance().get_doc_detail(docId, doctype);
			break;
		}
	}

	// Binds the downward layout; msg_category and both radio buttons stay unset in this mode.
	private void down() {
		et_doc_numValue = (EditText) findViewById(R.id.et_doc_numValue);
		edit_view_laiyuan =(EditText) this.findViewById(R.id.edit_view_laiyuan);
		doc_user = (TextView) this.findViewById(R.id.doc_user);
		task_add_type_people = (ImageView) this.findViewById(R.id.task_add_type_people);
		et_doc_titleValue = (EditText) findViewById(R.id.et_doc_titleValue);
		edit_content =(EditText) this.findViewById(R.id.edit_content);
		txt_sender =(TextView) this.findViewById(R.id.txt_sender);
		iv_select_sendOrg =(ImageView) this.findViewById(R.id.iv_select_sendOrg);
		iv_select_sendOrg.setOnClickListener(this);

		//下行文
		task_add_type_people.setOnClickListener(this);
	}

	// Binds the upward layout; the source field, recipient list and add-people button stay unset
	// in this mode.
	private void up() {
        // 文号
        et_doc_numValue = (EditText) findViewById(R.id.et_doc_numValue);
        // 类别
        msg_category = (RadioGroup) findViewById(R.id.msg_category);
        // 标题
        et_doc_titleValue = (EditText) findViewById(R.id.et_doc_titleValue);
        //编辑框
        edit_content =(EditText) this.findViewById(R.id.edit_content);
        //通知
        send_notice = (RadioButton)this.findViewById(R.id.send_notice);
        //作业
        send_homework = (RadioButton)this.findViewById(R.id.send_homework);

        txt_sender = (TextView) findViewById(R.id.txt_sender);
		iv_select_sendOrg = (ImageView) this.findViewById(R.id.iv_select_sendOrg);
		iv_select_sendOrg.setOnClickListener(this);

        //设置显示监听  
        msg_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen id sets fld_papers_type, which release validation and postSend read.
                switch (checkedId) {
    			case R.id.send_notice:
    				//通知
    				fld_papers_type = 1;
    				break;
    			case R.id.send_homework:
    				//作业
    				fld_papers_type = 2;
    				break;
    			}
			}
		});


	}

	/** 0：未选择 1：通知公文 2：作业公文 */
	private int fld_papers_type = 0;

    /** 检测字符串是否为空 */
    private boolean IsNull(String s) {
        if (TextUtils.isEmpty(s)) {
            return true;
        } else {
            return false;
        }
    }

}
