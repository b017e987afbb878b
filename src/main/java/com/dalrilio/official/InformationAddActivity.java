/*
 * Composes and submits a message (functionPos 1) or an approval (functionPos 3). It creates a new
 * document, or edits an existing one identified by docId when the launching intent carries state
 * 11. onCreate checks login, builds the views and the image and file fragments, and then
 * judgeFunction reads the extras, sets doctype and, for edits, requests the document detail; that
 * JSON comes back through urlData and fills the form. Tapping release validates the form and opens
 * a single-person picker (request 303), whose result either starts the image upload or calls
 * postSend directly to assemble the JSON and post it to the create or edit endpoint. Receivers and
 * the sending organization come from two other pickers (requests 304 and 302), whose results stay
 * in fields that postSend reads later.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.UserOrgInfo;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加,编辑消息详情界面
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class InformationAddActivity extends FragmentActivity implements View.OnClickListener {
    // Reused for every activity launch; after judgeFunction runs it briefly holds the incoming
    // intent.
    private Intent intent;
    // Static handle to this instance, set in onCreate only after the login check passes and
    // cleared in onDestroy.
    public static InformationAddActivity informationAddActivity;
    private LinearLayout ly_receive;
    private RelativeLayout ry_line1;
    private EditText inf_title, inf_content;
    private TextView task_release,main_header_name;//发布
    private TextView txt_receiver, txt_sender;//收件人，发件人
    private ImageView iv_select_person, iv_select_sendOrg;
    private ImageFragment fragment;
    private FileFragment fileFragment;
    private FragmentManager manager;
    // Filled only by jsonList from the loaded document detail, so it stays null for a new
    // document, and release in edit mode does nothing until it is set.
    private DocBean doc;
    // orgid starts as the user's first organization and is replaced by the loaded document's
    // orgid; fld_doc_orgid comes from the sending-organization picker or the loaded document and
    // is 0 otherwise.
    private int orgid, fld_doc_orgid;
    public boolean isDowning;
    // Set in judgeFunction to 11 for messages and 12 for approvals; sent both to the person picker
    // and in the posted JSON.
    private int doctype = 0;
    // Receiver display names and ids from the multi-person picker with their last character
    // dropped; an empty ids means no receiver was picked.
    String names = "", ids = "";
    // Kind of receivers held in ids: 1 for organizations, 0 for users; -1 means nothing was
    // picked, so postSend falls back to the receivers stored on the loaded document.
    int type = -1;
    private int functionPos;
    // userid is the person chosen under request 303 and becomes fld_next_process_userid; userids
    // and orgids are copied from the loaded document when release is tapped in edit mode.
    private String docId,userid,userids,orgids;
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the activity hands off to programClear and skips all setup, leaving
        // every view and fragment unset.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            informationAddActivity = InformationAddActivity.this;
            OverallSituation.contextList.add(informationAddActivity);
            OverallSituation.context = informationAddActivity;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.information_add);
            CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
            initView();

            fragment = new ImageFragment(informationAddActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.ly_fragment, fragment).commit();
            fileFragment = new FileFragment(informationAddActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.rl_file_fragment, fileFragment).commit();

            // Needs at least one entry in the user's organization list; index 0 supplies the
            // default orgid.
            orgid = ((UserOrgInfo) CommonUtil.getInstance().orgMyInfo.getOrganizations().get(0)).getOrgid();
            // Runs after initView because it writes the header title and hides rows found there.
            judgeFunction();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) findViewById(R.id.main_header_name);
        back.setOnClickListener(this);
        task_release = (TextView) findViewById(R.id.task_release);
        task_release.setOnClickListener(this);

        ly_receive = (LinearLayout) findViewById(R.id.ly_receive);
        ry_line1 = (RelativeLayout) findViewById(R.id.ry_line1);
        txt_receiver = (TextView) findViewById(R.id.txt_receiver);
        txt_sender = (TextView) findViewById(R.id.txt_sender);
        iv_select_person = (ImageView) findViewById(R.id.iv_select_person);
        iv_select_sendOrg = (ImageView) findViewById(R.id.iv_select_sendOrg);
        iv_select_person.setOnClickListener(this);
        iv_select_sendOrg.setOnClickListener(this);
        inf_title = (EditText) findViewById(R.id.inf_title);
        inf_content = (EditText) findViewById(R.id.inf_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            // Each branch only validates and opens the picker; the actual submission happens after
            // the picker returns in onActivityResult.
            case R.id.task_release:
                switch (functionPos){
                    case 1:
                        // Editing keeps the document's existing receivers, so only title and
                        // content are checked; a null doc means the detail has not arrived yet,
                        // and the tap is ignored.
                        if (state == 11) {
                            if (doc == null) {
                                break;
                            }
                            orgids = doc.getSendto_orgids();
                            userids = doc.getSendto_userids();
                            if (!inf_title.getText().toString().equals("")
                                    && !inf_content.getText().toString().equals("")) {
                                selectPerson();
                            }else {
                                Toast.makeText(informationAddActivity,"有选项为空!",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            // A new message additionally needs a picked receiver and a chosen
                            // sending organization.
                            if (!ids.equals("") && !inf_title.getText().toString().equals("")
                                    && !inf_content.getText().toString().equals("")
                                    && !"".equals(txt_sender.getText().toString())) {
                                selectPerson();
                            } else {
                                Toast.makeText(informationAddActivity,"有选项为空!",Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        // Approvals have no receiver row, so only title and content are required.
                        if (!inf_title.getText().toString().equals("")
                                && !inf_content.getText().toString().equals("")) {
                            selectPerson();
                        }else {
                            Toast.makeText(informationAddActivity,"有选项为空!",Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
                break;

            case R.id.iv_select_person:
                intent = new Intent(informationAddActivity, PersonnelSelectionManyActivity.class);
                startActivityForResult(intent,304);
                break;
            case R.id.iv_select_sendOrg:
                intent = new Intent(informationAddActivity, OrgSelectionSingleActivity.class);
                startActivityForResult(intent,302);
                break;
        }
    }


    // Opens the single-person picker; the chosen person's id comes back under request 303 and
    // becomes the next-process user.
    private void selectPerson() {
        intent = new Intent(informationAddActivity,PersonnelSelectionSingleActivity.class);
        intent.putExtra("doctype", doctype);
        intent.putExtra("docprocess", 12);
        intent.putExtra("sign", 0);
        startActivityForResult(intent,303);
    }

    /**
     * 发送数据
     */
    public void postSend(String attach) {
        postSend(userid, attach);
    }

    private void postSend(String userid1, String attach) {
        JSONObject json;
        json = new JSONObject();
        try {
            json.put("doctype", doctype);
            json.put("nextprocess", "process");
            json.put("fld_next_process_userid", userid1);
            json.put("orgid", orgid);
            // The publish time is the device's current time formatted as yyyy-MM-dd HH:mm.
            json.put("fld_time_publish", CommonUtil.getInstance()
                    .getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis() + ""));
            json.put("fld_title", inf_title.getText().toString());
            json.put("fld_content", inf_content.getText().toString());
            json.put("fld_doc_orgid", fld_doc_orgid);
            // An empty or null attachment is sent as the literal "none".
            if (!TextUtils.isEmpty(attach)) {
                json.put("fujian", attach);
            } else {
                json.put("fujian", "none");
            }
            switch (functionPos){
                case 1:
                    // One receiver field carries the picked ids and the other is sent empty; for
                    // example, type 1 with ids "5" gives fld_sendto_orgs "5" and fld_sendto_users
                    // "". With type -1 both come from the loaded document.
                    if (type == 1) {
                        json.put("fld_sendto_orgs", ids);
                        json.put("fld_sendto_users", "");
                    } else if (type == 0){
                        json.put("fld_sendto_users", ids);
                        json.put("fld_sendto_orgs", "");
                    }else if (type == -1){
                        json.put("fld_sendto_users",userids);
                        json.put("fld_sendto_orgs",orgids);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Approvals are posted with empty receiver fields.
                    json.put("fld_sendto_orgs", "");
                    json.put("fld_sendto_users", "");
                    break;
            }
            // State 11 adds the docid and uses the edit call; any other state creates a new
            // document.
            if (state == 11){
              json.put("docid", docId);
              HttpRequestURL.getInstance().postDoc_edit(json.toString());
            }else {
                HttpRequestURL.getInstance().postDoc_crt(json.toString());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so nothing is posted and the user sees no message.
            Log.e("Rubin","出错："+e.getMessage());
        }

    }

    // Requires the launching intent to carry extras. For functionPos 2 no title is set, doctype
    // stays 0 and no detail is requested.
    private void judgeFunction() {
        intent = getIntent();
        functionPos = intent.getExtras().getInt("functionPos");
        state = intent.getExtras().getInt("state");
        docId = intent.getExtras().getString("docId");
        Log.e("Rubin","state :"+state);
        switch (functionPos) {
            case 1:
                main_header_name.setText("发布消息");
                doctype = 11;
                if (state == 11) {
                    // The detail arrives later through urlData, so the form stays blank until
                    // then.
                    HttpRequestURL.getInstance().getGet_docDetail(doctype+"",docId,11);
                }
                break;
            case 2:
                break;
            case 3:
                main_header_name.setText("发布审批");
                doctype = 12;
                if (state == 11) {
                    HttpRequestURL.getInstance().getGet_docDetail(doctype+"",docId,11);
                }
                // Approvals hide the receiver row and ry_line1; initData likewise writes the
                // receiver text only for messages.
                ly_receive.setVisibility(View.GONE);
                ry_line1.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 304 for the multi-person receivers, 303 for the next-process person
        // and 302 for the sending organization; a result other than RESULT_OK changes nothing.
        switch (requestCode) {
            case 304:
                if (resultCode == RESULT_OK) {
                    afterSelectPersion(data);
                }
                break;
            case 303:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        userid = data.getExtras().getString("data");

                        if (userid.equals("")) {
                            Toast.makeText(informationAddActivity,"请选择要校对的人。",Toast.LENGTH_SHORT).show();
                        } else {
                            // If any photo or file was picked, the image fragment uploads first;
                            // otherwise the document is posted at once with no attachment.
                            if (fragment.photolArrayList.size() > 0 || fileFragment.fileList.size() > 0) {
                                fragment.uploadPic();
                            } else {
                                postSend("");
                            }
                        }
                    }
                }
                break;
            case 302:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // Only the id is sent; the name fills the sender field, which the
                        // new-message check requires to be non-empty.
                        fld_doc_orgid = data.getExtras().getInt("fld_doc_orgid");
                        String orgName = data.getExtras().getString("orgName");
                        txt_sender.setText(orgName);
                    }
                }
                break;
        }
    }

    // Drops the last character of both strings and shows one receiver per line; for example, names
    // "A,B," becomes "A,B" and displays as "A" and "B" on two lines.
    private void afterSelectPersion(Intent data) {
        if (data != null && data.getExtras() != null) {
            names = data.getExtras().getString("name");
            names = names.substring(0, names.length() - 1);
            ids = data.getExtras().getString("id");
            ids = ids.substring(0, ids.length() - 1);
            type = data.getExtras().getInt("type");
            txt_receiver.setText(names.replace(",","\n"));

        }
    }

    // Returns the "data" string when "result" is true, an empty string when it is false, and null
    // when the text is not valid JSON or lacks a required field.
    public String jsonAnalysis(String json) {
        JSONObject jsonObj;
        String data = "";
        try {
            jsonObj = new JSONObject(json);
            if (jsonObj.getBoolean("result")) {
                data = jsonObj.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    // Takes the document-detail response; empty input is ignored and malformed JSON is only
    // logged.
    public void urlData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                jsonList(new JSONObject(result));
            }
        } catch (JSONException e) {
            Log.e("yang", "列表 错误信息：" + e.getMessage());
        }
    }

    // Builds doc from the detail and overwrites both org ids, so an edit is posted with the
    // document's own organizations. View updates go through runOnUiThread so they run on the main
    // thread whichever thread calls this.
    private void jsonList(JSONObject json) throws JSONException {
        doc = new DocBean();
        doc.setDoctype(json.getInt("doctype") );
        doc.setInfoId( json.getInt("id") );
        doc.setSendto( json.getString("sendto") );
        doc.setSendto_orgids(json.getString("sendto_orgids"));
        doc.setSendto_userids(json.getString("sendto_userids"));
        doc.setDoc_orgid(json.getInt("doc_orgid") );
        doc.setOrgId(json.getInt("orgid") );
        doc.setTitle( json.getString("title") );
        doc.setContent( json.getString("content") );
        doc.setOrgName( json.getString("orgname") );
        fld_doc_orgid = json.getInt("doc_orgid");
        orgid = json.getInt("orgid");
        // A final copy, so the anonymous Runnable can capture it.
        final JSONObject jsonData = json;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.parseAttach(jsonData);
                initData();
            }
        });
    }

    // The content is rendered as HTML through Html.fromHtml; the receiver text is shown only for
    // messages.
    private void initData() {
        inf_title.setText(doc.getTitle());
        if (functionPos == 1) {
            txt_receiver.setText(doc.getSendto());
        }
        txt_sender.setText(doc.getOrgName());
        inf_content.setText(Html.fromHtml(doc.getContent()));
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared context list and clears the static handle so it is
        // not held after destruction.
        super.onDestroy();
        OverallSituation.contextList.remove(informationAddActivity);
        informationAddActivity = null;
        Control.getSingleton().gc();
    }
}
