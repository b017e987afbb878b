/*
 * Shows one official document so the logged-in user can sign for its receipt. initData picks a
 * document kind from the intent and requests its detail. urlData receives the JSON reply, and
 * jsonList turns it into a DocBean plus process and signer lists. On the UI thread, updateData
 * fills the title, info and process lists, then signEvent decides access and builds the sign area.
 * If the user may still sign, signDoc posts the typed opinion, and exitActivity refreshes other
 * screens and closes this one.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.ApproveAdapter;
import com.renlelin.adapter.ApproveBean;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.bean.OrgAcceptInfo;
import com.dalrilio.official.bean.UserAcceptAndReplyInfo;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveSignActivity extends FragmentActivity implements View.OnClickListener{
    private ImageView iv_sign;
    private TextView main_header_name, txt_sign;
    private MyListView lv_baseInfo, lv_comfirm, lv_info;
    private EditText et_advice;
    private TextView txt_title, txt_content;
    private LinearLayout ly_content;
    /**
     * Set in onCreate to the live instance and used as the context for adapters and inflation;
     * being public and static, other classes can reach this screen through it.
     */
    public static ApproveSignActivity approveSignActivity = null;
    private ApproveAdapter infoAdapter, confirmAdapter, mySignAdapter;
    private List<ApproveBean> infoList1 = new ArrayList<>();
    private List<ApproveBean> comfirmList = new ArrayList<>();
    /**
     * Rows of the sign area: one header row, then three rows per earlier signer, then the current
     * user's preview rows when they may still sign.
     */
    private List<ApproveBean> mySignList = new ArrayList<>();
    private List<NotificationBean> attachmentList = new ArrayList<>();
    /**
     * Filled by jsonList and read by updateData; it is cleared only when the reply carries a
     * non-empty process array.
     */
    private List<OaDocProcessInfo> processList = new ArrayList<>();
    private List<UserAcceptAndReplyInfo> accept_users = new ArrayList<>();
    private List<OrgAcceptInfo> accept_orgs = new ArrayList<>();
    /**
     * Intent extra choosing the document kind; only 1, 3, 4 and 5 send a request, and only 4 and 5
     * read the paper fields.
     */
    private int functionPos;
    private LinearLayout signLayout;
    private LinearLayout.LayoutParams layoutParams;
    private RelativeLayout rl_approve;
    private AttachFragment attachFragment;
    private FragmentManager manager;
    private DocBean doc;
    /**
     * Raw id strings from the reply; signEvent checks sendto_orgids first and uses sendto_userids
     * only when the org string is empty.
     */
    private String sendto_orgids, sendto_userids, sendto, docId;
    /**
     * Set true by signEvent when one of the user's org ids or their user id is listed; while it is
     * false, signLayout hides the opinion box and sign buttons.
     */
    private boolean canAccess;
    /**
     * docType is 11, 12, 13 or 14 for functionPos 1, 3, 4 or 5 and is sent as doctype when
     * signing. typeDetail comes from the intent, and the value 3 blocks signing in canSign.
     */
    private int docType, typeDetail;
    /**
     * Login user id narrowed to int in signEvent and matched against sendto_userids.
     */
    private int myId;

    /**
     * Without login data, the program is cleared and no views are set up. Every later step reads
     * data_LoginRenlelin, so nothing may run past this branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            approveSignActivity = this;
            OverallSituation.context = approveSignActivity;
            OverallSituation.contextList.add(approveSignActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.approve_detail);
            CommonUtil.getInstance().setColor(approveSignActivity, getResources().getColor(R.color.font_color_white));
            initView();
            // The attachment fragment is placed before initData sends the request, because
            // jsonList later passes the reply to attachFragment.parseAttach.
            attachFragment = new AttachFragment(approveSignActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.ly_attach_fragment, attachFragment).commit();
            initData();
        }
    }

    public void initView() {
        ImageView imageView = (ImageView) this.findViewById(R.id.main_header_back);
        imageView.setVisibility(View.VISIBLE);
        main_header_name = (TextView) this.findViewById(R.id.main_header_name);
        // This title is replaced with 已发出 by signEvent, and then with 已签收 by isHadAccess if the
        // user has already signed.
        main_header_name.setText("签收");
        ((EditText) this.findViewById(R.id.et_advice)).setVisibility(View.GONE);
        rl_approve = (RelativeLayout) this.findViewById(R.id.rl_approve);
        // Emptied so that the layout added by signLayout is this container's only content.
        rl_approve.removeAllViews();

        imageView.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        ly_content = (LinearLayout) this.findViewById(R.id.ly_content);
        // Kept invisible until updateData has a parsed document, so placeholder title and body
        // text are not shown before the reply arrives.
        ly_content.setVisibility(View.INVISIBLE);

        lv_baseInfo = (MyListView) this.findViewById(R.id.lv_baseInfo);
        infoAdapter = new ApproveAdapter(infoList1, approveSignActivity, 1);
        lv_baseInfo.setAdapter(infoAdapter);

        lv_comfirm = (MyListView) this.findViewById(R.id.lv_comfirm);
        confirmAdapter = new ApproveAdapter(comfirmList, approveSignActivity, 3);
        lv_comfirm.setAdapter(confirmAdapter);
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing functionPos reads as 0, matches no case below, and no detail request is
            // sent.
            functionPos = intent.getExtras().getInt("functionPos");
            docId = intent.getExtras().getString("docId");
            typeDetail = intent.getExtras().getInt("typeDetail");
            // Each kind has its own OA key, looked up by name through getOaValueByKey, and its own
            // docType.
            switch (functionPos) {
                case 1:
                    docType = 11;
                    HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("通知消息"), docId, 18);
                    break;
                case 3:
                    docType = 12;
                    HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("审批事项"), docId, 18);
                    break;
                case 4:
                    docType = 13;
                    HttpRequestURL.getInstance().getGet_docDetail(
                            CommonUtil.getInstance().getOaValueByKey("上行公文"), docId, 18);
                    break;
                case 5:
                    docType = 14;
                    HttpRequestURL.getInstance().getGet_docDetail(
                            CommonUtil.getInstance().getOaValueByKey("下行公文"), docId, 18);
                    break;
            }
        }
    }

    private void signLayout() {
        // Inflated with a null parent, so the match-parent width and wrap-content height params
        // are supplied when it is added below.
        signLayout = (LinearLayout) LayoutInflater.from(approveSignActivity).inflate(R.layout.official_sign, null);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rl_approve.addView(signLayout, layoutParams);

        lv_info = (MyListView) signLayout.findViewById(R.id.lv_info);
        mySignAdapter = new ApproveAdapter(mySignList, approveSignActivity, 3);
        lv_info.setAdapter(mySignAdapter);

        txt_sign = (TextView) signLayout.findViewById(R.id.txt_sign);
        iv_sign = (ImageView) signLayout.findViewById(R.id.iv_sign);
        et_advice = (EditText) signLayout.findViewById(R.id.et_advice);

        iv_sign.setOnClickListener(this);
        txt_sign.setOnClickListener(this);

        // Access is already known here, because signEvent sets canAccess before it calls this
        // method.
        if (!canAccess) {
            et_advice.setVisibility(View.GONE);
            txt_sign.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
        }

        // Must run after the view lookups above, because it hides these same views for a user who
        // has already signed.
        isHadAccess();
    }

    private void isHadAccess() {
        Log.e("Tamsin", "myId:" + myId);
        List<UserAcceptAndReplyInfo> acceptReplyList = doc.getAcceptReplyList();
        // The header row comes first. If the signer list is present but empty, only this header is
        // shown, without the nobody-signed row.
        mySignList.add(setBlockBean("签收"));
        if (acceptReplyList != null) {
            boolean haveAccess = false;
            for (int i = 0; i < acceptReplyList.size(); i++) {
                // A match hides the inputs and relabels the title, overriding the 已发出 set by
                // signEvent; that user's own rows are still listed like every other signer's.
                if (acceptReplyList.get(i).getUserid() == Control.getSingleton().lnet.data_LoginRenlelin.userid) {
                    et_advice.setVisibility(View.GONE);
                    txt_sign.setVisibility(View.GONE);
                    iv_sign.setVisibility(View.GONE);
                    main_header_name.setText("已签收");
                    haveAccess = true;
                }
                mySignList.add(setBean("签收人:", acceptReplyList.get(i).getUsername()));
                mySignList.add(setBean("时间:", acceptReplyList.get(i).getReceivetime()));
                mySignList.add(setBean("签收意见:", acceptReplyList.get(i).getReply()));
            }
            // canSign runs only for a user who has access and is not among the signers, so nobody
            // gets a second entry.
            if (canAccess) {
                if (!haveAccess) {
                    canSign();
                }
            }
        } else {
            // Reached when doc has no signer list; jsonList sets one only when accept_users is
            // non-empty.
            if (canAccess) {
                canSign();
            } else {
                mySignList.add(setBean("当前情况:", "(尚未有人签收!)"));
            }
        }

        mySignAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a plain key/value row; setBlockBean builds a header row that has only a key.
     */
    private ApproveBean setBean(String txtKey, String txtValue) {
        ApproveBean bean = new ApproveBean();
        bean.setTxtKey(txtKey);
        bean.setTxtValue(txtValue);

        return bean;
    }

    private ApproveBean setBlockBean(String txtKey) {
        ApproveBean bean = new ApproveBean();
        bean.setTxtKey(txtKey);
        bean.setBlock(true);

        return bean;
    }

    private void canSign() {
        // Previews the current user's entry with their login name. Unless typeDetail is 3, it also
        // shows the current time, passed to getStringTimestamp as a millisecond string and
        // formatted as yyyy-MM-dd HH:mm.
        mySignList.add(setBean("签收人:", Control.getSingleton().lnet.data_LoginRenlelin.username));
        if (typeDetail != 3) {
            mySignList.add(setBean("时间:", CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm", System.currentTimeMillis() + "")));
        } else {
            // For typeDetail 3, the row shows an in-progress state and the inputs are hidden, so
            // signing is impossible even with access.
            mySignList.add(setBean("状态:", "（正在进行）"));
            et_advice.setVisibility(View.GONE);
            txt_sign.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_sign:
            case R.id.iv_sign:
                // An empty opinion blocks the request and shows a prompt to enter one.
                if (!TextUtils.isEmpty(et_advice.getText())) {
                    signDoc();
                } else {
                    toast("请输入签收意见！");
                }
                break;
        }

    }

    /**
     * Entry point for the detail reply. An empty string is ignored. Any JSONException from
     * jsonList, such as one from a missing key, is only logged, and the content then stays hidden.
     */
    public void urlData(final String string) {
        Log.e("Tamsin", "string:" + string);
        try {
            if (!TextUtils.isEmpty(string)) {
                JSONObject json = new JSONObject(string);
                jsonList(json);
            }
        } catch (JSONException e1) {
            Log.e("Tamsin", "列表 错误信息：" + e1.getMessage());
        }
    }

    // Returns "data" when "result" is true, "" otherwise, null on malformed JSON
    public String jsonAnalysis(String str) {
        String data = null;
        try {
            JSONObject jo = new JSONObject(str);
            boolean result = jo.getBoolean("result");
            if (result) {
                data = jo.getString("data");
            } else {
                data = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    private void jsonList(final JSONObject jsonData) throws JSONException {
        // A new DocBean replaces any earlier one. Each getInt or getString here throws on a
        // missing key, which stops the rest of the parse and the screen update.
        doc = new DocBean();
        doc.setDoctype(jsonData.getInt("doctype"));
        doc.setInfoId(jsonData.getInt("id"));
        doc.setTitle(jsonData.getString("title"));
        doc.setOrgName(jsonData.getString("orgname"));
        doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
        doc.setSendto(jsonData.getString("sendto"));
        doc.setContent(jsonData.getString("content"));
        doc.setDoctime(jsonData.getString("doctime"));
        sendto = jsonData.getString("sendto");
        sendto_orgids = jsonData.getString("sendto_orgids");
        sendto_userids = jsonData.getString("sendto_userids");

        // Paper fields are read only for kinds 4 and 5, so replies for other kinds need not carry
        // them.
        if (functionPos == 4) {
            doc.setPapers_type(jsonData.getInt("papers_type"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        } else if (functionPos == 5) {
            doc.setPapers_src(jsonData.getString("papers_src"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        }

        String jsonProcess = jsonData.getString("process");
        // process arrives as a JSON array encoded in a string; when that string is empty,
        // processList keeps its earlier contents.
        if (!TextUtils.isEmpty(jsonProcess)) {
            JSONArray jsonlist = new JSONArray(jsonProcess);
            processList.clear();
            for (int i = 0; i < jsonlist.length(); i++) {
                OaDocProcessInfo oaDocProcess = new OaDocProcessInfo();
                oaDocProcess.setUserName(jsonlist.getJSONObject(i).getString("username"));
                oaDocProcess.setUpdatetime(jsonlist.getJSONObject(i).getString("updatetime"));
                oaDocProcess.setProcess(jsonlist.getJSONObject(i).getInt("process"));
                oaDocProcess.setResult(jsonlist.getJSONObject(i).getString("result"));
                processList.add(oaDocProcess);
            }
            doc.setProcessList(processList);
        }
        // accept_users is also a string-encoded array. A fresh list is built on each parse, and
        // doc gets no list when the string is empty.
        String acceptReplyListStr = jsonData.getString("accept_users");
        if (!TextUtils.isEmpty(acceptReplyListStr)) {
            List<UserAcceptAndReplyInfo> replyList = new ArrayList<>();
            JSONArray jsonlist = new JSONArray(acceptReplyListStr);
            for (int i = 0; i < jsonlist.length(); i++) {
                UserAcceptAndReplyInfo reply = new UserAcceptAndReplyInfo();
                reply.setUserid(jsonlist.getJSONObject(i).getInt("userid"));
                reply.setUsername(jsonlist.getJSONObject(i).getString("username"));
                reply.setReceivetime(jsonlist.getJSONObject(i).getString("receivetime"));
                reply.setReply(jsonlist.getJSONObject(i).getString("reply"));
                replyList.add(reply);
            }
            doc.setAcceptReplyList(replyList);
        }

        // Views are changed only on the UI thread, whichever thread delivered the reply.
        // Attachments are parsed from the same reply object before the rest of the screen is
        // filled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                attachFragment.parseAttach(jsonData);
                updateData();
            }
        });

    }

    private void updateData() {
        ly_content.setVisibility(View.VISIBLE);
        txt_title.setText(doc.getTitle());
        txt_content.setText(Html.fromHtml(doc.getContent()));

        infoList1.clear();
        infoList1.add(setBean("发出部门:", doc.getOrgName()));
        // Kind 3 adds nothing here, so its info shows only the department and time. For kind 4,
        // papers_type 1 shows one source label and any other value shows the other.
        switch (functionPos) {
            case 1:
                infoList1.add(setBean("发送给:", doc.getSendto()));
                break;
            case 4:
                infoList1.add(setBean("文件号:", doc.getPapers_number()));
                infoList1.add(setBean("来源:", doc.getPapers_type() == 1 ? "代拟文" : "本单位公文"));
                break;
            case 5:
                infoList1.add(setBean("发送给:", doc.getSendto()));
                infoList1.add(setBean("文件号:", doc.getPapers_number()));
                infoList1.add(setBean("来源:", doc.getPapers_src()));
                break;
        }
        infoList1.add(setBean("时间:", doc.getDoctime()));
        infoAdapter.notifyDataSetChanged();

        comfirmList.clear();
        // Steps are shown by position: 0 draft, 1 proofreading, 2 review with opinion, and every
        // step from 3 on goes under one approval header. Example: five steps give three single
        // blocks, then one approval header with three rows each for steps 3 and 4. Setting i to
        // the size then ends the outer loop.
        for (int i = 0; i < processList.size(); i++) {
            switch (i) {
                case 0:
                    comfirmList.add(setBlockBean("起草"));
                    comfirmList.add(setBean("起草人:", processList.get(i).getUserName()));
                    comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
                    break;
                case 1:
                    comfirmList.add(setBlockBean("校对"));
                    comfirmList.add(setBean("校对人:", processList.get(i).getUserName()));
                    comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
                    break;
                case 2:
                    comfirmList.add(setBlockBean("审阅"));
                    comfirmList.add(setBean("审阅人:", processList.get(i).getUserName()));
                    comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
                    comfirmList.add(setBean("意见:", processList.get(i).getResult()));
                    break;
                default:
                    if (i >= 3) {
                        comfirmList.add(setBlockBean("批准"));
                        for (int j = 3; j < processList.size(); j++) {
                            comfirmList.add(setBean("批准人:", processList.get(j).getUserName()));
                            comfirmList.add(setBean("时间:", processList.get(j).getUpdatetime()));
                            comfirmList.add(setBean("批准意见:", processList.get(j).getResult()));
                        }
                        i = processList.size();
                    }
                    break;
            }
        }
        confirmAdapter.notifyDataSetChanged();

        // Runs last because it reads the sendto ids and doc, and because it builds the sign area
        // below the lists filled above.
        signEvent();
    }

    private void signEvent() {
        // Default title; isHadAccess replaces it when the user has already signed.
        main_header_name.setText("已发出");
        myId = (int) Control.getSingleton().lnet.data_LoginRenlelin.userid;
        // If both id strings are empty, no sign area is added at all.
        if (!TextUtils.isEmpty(sendto_orgids)) {
            List<String> orgIds = CommonUtil.getInstance().orgMyInfo.getOrgIds();
            for (int i = 0; i < orgIds.size(); i++) {
                // Each id in the raw id string is compared whole, so any of the user's orgs listed
                // in it grants access.
                if (containsId(sendto_orgids, orgIds.get(i))) {
                    canAccess = true;
                }
            }
            // The sign area is built whether or not access was granted; without access, only the
            // signer list is shown.
            signLayout();
        } else if (!TextUtils.isEmpty(sendto_userids)) {
            // Ids are also compared whole. Id 12 does not match a list containing only 112.
            if (containsId(sendto_userids, String.valueOf(myId))) {
                canAccess = true;
            }
            signLayout();
        }
    }

    /**
     * Splits ids on each run of characters other than letters, digits, underscore and hyphen, then
     * compares each piece with the trimmed id. Example: "3, 12;45" gives 3, 12 and 45, so id " 12
     * " matches. A leading separator adds an empty first piece, which matches only an empty id.
     */
    private static boolean containsId(String ids, String id) {
        if (id == null) {
            return false;
        }
        for (String part : ids.split("[^0-9A-Za-z_-]+")) {
            if (part.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    private void signDoc() {
        // The body holds doctype, docid and the typed opinion; a put failure is only logged, and
        // the request is still sent with whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("doctype", docType);
            json.put("docid", docId);
            json.put("fld_content", et_advice.getText().toString());
        } catch (JSONException e) {
            Log.e("Orlo", "post 批准出错：" + e.getMessage());
        }
        Log.e("Orlo", "doctype:" + docType + " docid:" + docId);
        // Posts to the doc_qianshou action; this method does not close the screen or change any
        // view itself.
        HttpRequestURL.getInstance().postDoc_approva(json.toString(), "doc_qianshou", 3);
    }

    /**
     * Confirms the receipt, refreshes the document list and, when the search screen exists, its
     * list too, then closes this screen.
     */
    public void exitActivity(String str1) throws JSONException {
        toast("已签收！");
        DocManagerActivity.docManagerActivity.updateList(true);
        if (SearchActivity.searchActivity != null) {
            SearchActivity.searchActivity.updateList(true);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
