/*
 * Shows one office document for approval and lets the current user send an approval decision.
 * judgeFunction maps the launching intent's functionPos to a docType and requests the document
 * detail. The detail JSON reaches urlData, and jsonList parses it into doc and processList.
 * updateData then fills the base-info and confirmation lists on the UI thread and decides whether
 * the user may act. A click on the sign or approve controls builds a payload in postSend and posts
 * it under "doc_pizhun". The step-by-step approval path first opens a person picker and posts from
 * onActivityResult. The fields functionPos, docType, shenpi_way, nextprocess, enable and
 * processList are shared state across these steps, so the detail must be parsed before any click
 * decision is meaningful.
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
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @discription 批准
 */
public class PermissionActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static handle on the live instance, assigned in onCreate only after the login check passes,
     * so it stays unset if the activity exits early.
     */
    public static PermissionActivity permissionActivity;

    /** 标题 */
    private TextView main_header_name;
    /** 批准区域 */
    private RelativeLayout rl_approve;
    /** txt：批准 */
    private TextView txt_approve;
    /** iv：批准 */
    private ImageView iv_approve;
    /** txt：标题 */
    private TextView txt_title;
    /** txt：内容 */
    private TextView txt_content;
    /** iv：签核 */
    private ImageView iv_sign;
    /** txt：签核 */
    private TextView txt_sign;
    /** et：批准意见 */
    private EditText et_advice;
    // 基本信息
    private MyListView lv_baseInfo;
    /**
     * Backing list for lv_baseInfo; infoAdapter wraps this same list object, so updateData clears
     * and refills it and then calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<ApproveBean> infoList1 = new ArrayList<ApproveBean>();
    private ApproveAdapter infoAdapter;
    // 确认信息
    private MyListView lv_comfirm;
    /**
     * Backing list for lv_comfirm, refreshed the same way through confirmAdapter.
     */
    private List<ApproveBean> comfirmList = new ArrayList<ApproveBean>();
    private ApproveAdapter confirmAdapter;

    /** 功能Pos */
    private int functionPos;
    /** 批准方式 */
    private int shenpi_way;
    /** 流程集合 */
    private List<OaDocProcessInfo> processList = new ArrayList<OaDocProcessInfo>();

    /**
     * Kept INVISIBLE from initView until updateData runs, so a failed or missing detail response
     * leaves the document body hidden.
     */
    private LinearLayout ly_content;
    private AttachFragment attachFragment;
    private FragmentManager manager;
    /**
     * Document id from the intent, used both for the detail request and as "docid" in the posted
     * payload.
     */
    private String docId;

    /** 是否可编辑 */
    private boolean enable;
    /** 下一流程 */
    private String nextprocess;
    /** 类型Detail */
    private int typeDetail;
    /** docType */
    private int docType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the activity clears the program and returns before setContentView, so
        // no views, fragment or request are created.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
        // Registers this instance as the global context before any view work, so helpers reading
        // OverallSituation see this screen.
        permissionActivity = this;
        OverallSituation.context = permissionActivity;
        OverallSituation.contextList.add(permissionActivity);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.approve_detail);
        CommonUtil.getInstance().setColor(permissionActivity, getResources().getColor(R.color.font_color_white));
        initView();
        // The attach fragment is created and placed before initData sends the request, so jsonList
        // can hand it the detail JSON through parseAttach.
        attachFragment = new AttachFragment(permissionActivity);
        manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.ly_attach_fragment, attachFragment).commit();
        initData();
    }

    /**
     * Looks up the views and wires the click listeners; it runs before judgeFunction because that
     * method changes labels and visibility on these views.
     */
    public void initView() {
        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);// 返回按钮
        main_header_back.setVisibility(View.VISIBLE);

        main_header_name = (TextView) findViewById(R.id.main_header_name);// 标题
        main_header_name.setText("批准");

        rl_approve = (RelativeLayout) findViewById(R.id.rl_approve);
        txt_sign = (TextView) findViewById(R.id.txt_sign);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_approve = (ImageView) findViewById(R.id.iv_approve);
        txt_approve = (TextView) findViewById(R.id.txt_approve);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_title = (TextView) findViewById(R.id.txt_title);
        // The normal-approve control from the shared layout is not used on this screen.
        findViewById(R.id.iv_normal_approve).setVisibility(View.GONE);
        findViewById(R.id.txt_normal_approve).setVisibility(View.GONE);

        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        ly_content.setVisibility(View.INVISIBLE);

        et_advice = (EditText) findViewById(R.id.et_advice);
        et_advice.setHint("请输入批准意见");

        main_header_back.setOnClickListener(this);
        txt_sign.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        txt_approve.setOnClickListener(this);
        iv_approve.setOnClickListener(this);

        lv_baseInfo = (MyListView) findViewById(R.id.lv_baseInfo);
        infoAdapter = new ApproveAdapter(infoList1, permissionActivity, 1);
        lv_baseInfo.setAdapter(infoAdapter);

        lv_comfirm = (MyListView) findViewById(R.id.lv_comfirm);
        // Both lists use ApproveAdapter and differ only in the third constructor argument, passed
        // here as 1 and 3.
        confirmAdapter = new ApproveAdapter(comfirmList, permissionActivity, 3);
        lv_comfirm.setAdapter(confirmAdapter);
    }

    public void initData() {
        judgeFunction();
    }

    /**
     * 判断功能
     */
    private void judgeFunction() {
        // Missing extras leave functionPos and typeDetail at 0 and docId null, which matches no
        // branch, so no request is sent and the content stays hidden.
        Intent intent = getIntent();
        if (null != intent && intent.getExtras() != null) {
            functionPos = intent.getExtras().getInt("functionPos");
            // 获取条目id
            docId = intent.getExtras().getString("docId");
            typeDetail = intent.getExtras().getInt("typeDetail");
            // Each functionPos selects a docType and the key used to look up the request type. For
            // example, functionPos 4 gives docType 13, and jsonList then reads papers_type and
            // papers_number for it.
            if (functionPos == 1) {
                docType = 11;
                txt_approve.setVisibility(View.GONE);
                iv_approve.setVisibility(View.GONE);
                iv_sign.setImageResource(R.drawable.icon_agree);
                txt_sign.setText("发出批准");
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("通知消息"), docId,
                        14);
            } else if (functionPos == 3) {
                docType = 12;
                txt_sign.setText("发出批准");
                iv_sign.setImageResource(R.drawable.icon_agree);
                txt_approve.setText("最终批准");
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("审批事项"), docId,
                        14);
            } else if (functionPos == 4) {
                docType = 13;
                txt_approve.setVisibility(View.GONE);
                iv_approve.setVisibility(View.GONE);
                iv_sign.setImageResource(R.drawable.icon_agree);
                txt_sign.setText("发出批准");
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("上行公文"), docId,
                        14);
            } else if (functionPos == 5) {
                docType = 14;
                txt_approve.setVisibility(View.GONE);
                iv_approve.setVisibility(View.GONE);
                iv_sign.setImageResource(R.drawable.icon_agree);
                txt_sign.setText("发出批准");
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("下行公文"), docId,
                        14);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both the text and icon of each action share one case, so either one triggers the same
        // handling.
        switch (view.getId()) {

            case R.id.main_header_back:// 返回
                finish();
                break;
            case R.id.txt_sign:
            case R.id.iv_sign:
                // A non-empty opinion is required before any sign action; only the approve case
                // below has an exception to this rule.
                if (!TextUtils.isEmpty(et_advice.getText().toString())) {
                    if (functionPos == 1) {
                        nextprocess = "publish";
                        postSend(0, nextprocess);
                    } else if (functionPos == 3) {
                        // shenpi_way stays 0 until the detail for functionPos 3 is parsed, so a
                        // click before then matches no case and does nothing.
                        switch (shenpi_way) {
                            case 1:
                                nextprocess = "publish";
                                postSend(0, nextprocess);
                                break;
                            case 2:
                                // Step-by-step approval stores "process" in the field and opens
                                // the picker; onActivityResult later posts with this nextprocess
                                // and the chosen user id.
                                nextprocess = "process";
                                selectPerson(0, 14);
                                break;
                            case 3:
                                nextprocess = "yijian";
                                postSend(0, nextprocess);
                                break;

                            default:
                                break;
                        }
                    } else if (functionPos == 4) {
                        nextprocess = "publish";
                        postSend(0, nextprocess);
                    } else if (functionPos == 5) {
                        nextprocess = "publish";
                        postSend(0, nextprocess);
                    }
                } else {
                    toast("请输入意见！");
                }
                break;
            case R.id.iv_approve:
            case R.id.txt_approve:
                // nextprocess is set before the opinion check, so it holds "publish" even when the
                // toast path is taken.
                nextprocess = "publish";
                if (!TextUtils.isEmpty(et_advice.getText().toString())) {
                    postSend(0, nextprocess);
                } else {
                    // In countersign mode the opinion may be left empty when the last process
                    // entry already has status 1; the payload then takes the stored result in
                    // postSend.
                    if (shenpi_way == 3 && processList.get(processList.size() - 1).getStatus() == 1) {
                        postSend(0, nextprocess);
                    } else {
                        toast("请输入意见！");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Does nothing beyond the superclass call.
        super.onDestroy();
    }

    /**
     * 解析json
     *
     * @param doc_pizhun
     * @return 成功时为data内容，失败时为空串，解析出错时为null
     */
    public String jsonAnalysis(String doc_pizhun) {
        // strResp starts as null, and only the catch path leaves it null. For example,
        // {"result":false} gives "", and text without a boolean "result" key throws inside the try
        // and gives null.
        String strResp = null;
        JSONObject jRoot;
        boolean result;
        try {
            jRoot = new JSONObject(doc_pizhun);
            result = jRoot.getBoolean("result");
            if (result) {
                strResp = jRoot.getString("data");
            } else {
                strResp = "";
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return strResp;

    }

    /**
     * 请求内容Url返回
     *
     * @param string
     */
    public void urlData(String string) {
        // Null or empty input is ignored. A JSON error, including a missing field inside jsonList,
        // is only logged, so the screen keeps its content hidden.
        Log.e("Rubin", "批准string:" + string);
        JSONObject jsonData;
        try {
            if (!TextUtils.isEmpty(string)) {
                jsonData = new JSONObject(string);
                jsonList(jsonData);
            }
        } catch (JSONException e2) {
            Log.e("Rubin", "列表 错误信息：" + e2.getMessage());
        }

    }

    /**
     * Filled by jsonList and read by updateData; it is replaced with a new DocBean on each parsed
     * response.
     */
    DocBean doc;

    /**
     * 解析公文详情
     *
     * @param jsonData
     * @throws JSONException
     */
    private void jsonList(final JSONObject jsonData) throws JSONException {
        // Any missing or mistyped key throws before runOnUiThread is reached, so a partial
        // response never updates the UI.
        doc = new DocBean();
        doc.setDoctype(jsonData.getInt("doctype"));
        doc.setInfoId(jsonData.getInt("id"));
        doc.setTitle(jsonData.getString("title"));
        doc.setOrgName(jsonData.getString("orgname"));
        doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
        doc.setSendto(jsonData.getString("sendto"));
        doc.setContent(jsonData.getString("content"));
        doc.setDoctime(jsonData.getString("doctime"));
        // shenpi_way is read only for functionPos 3; for every other function it stays 0, and
        // editable and postSend take their non-countersign paths.
        if (functionPos == 3) {
            shenpi_way = jsonData.getInt("shenpi_way");
        }
        if (docType == 13) {
            doc.setPapers_type(jsonData.getInt("papers_type"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        } else if (docType == 14) {
            doc.setPapers_src(jsonData.getString("papers_src"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        }
        // "process" holds a JSON array as a string, so it is parsed in a second step; an empty
        // string leaves processList as it was.
        String strPrecess = jsonData.getString("process");
        JSONArray jsonProcess;
        if (!TextUtils.isEmpty(strPrecess)) {
            jsonProcess = new JSONArray(strPrecess);
            // Cleared before refilling so a repeated response does not duplicate entries.
            processList.clear();
            for (int i = 0; i < jsonProcess.length(); i++) {
                OaDocProcessInfo process = new OaDocProcessInfo();
                process.setUserName(jsonProcess.getJSONObject(i).getString("username"));
                process.setUpdatetime(jsonProcess.getJSONObject(i).getString("updatetime"));
                process.setUserid(jsonProcess.getJSONObject(i).getInt("userid"));
                process.setResult(jsonProcess.getJSONObject(i).getString("result"));
                process.setStatus(jsonProcess.getJSONObject(i).getInt("status"));
                process.setProcess(jsonProcess.getJSONObject(i).getInt("process"));
                processList.add(process);
            }
        }
        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it, so view updates always happen on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                attachFragment.parseAttach(jsonData);
                updateData();
            }
        });
    }

    /**
     * 更新UI数据
     */
    private void updateData() {
        // Shows the body that initView hid, now that doc holds parsed values.
        ly_content.setVisibility(View.VISIBLE);
        txt_title.setText(doc.getTitle());
        txt_content.setText(Html.fromHtml(doc.getContent()));
        infoList1.clear();
        infoList1.add(setBean("发出部门:", doc.getOrgName()));
        // Extra base-info rows depend on functionPos. Function 3 matches no case and shows only
        // department and time.
        switch (functionPos) {
            case 1:
                infoList1.add(setBean("发送给:", doc.getSendto()));
                break;
            case 4:
                infoList1.add(setBean("文件号:", doc.getPapers_number()));
                // papers_type 1 is shown as "代拟文" and any other value as "本单位公文".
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
        // Entries 0, 1 and 2 become the draft, proofread and review blocks. At index 3 a single
        // "批准" block covers entries 3 to the end, and the loop then stops. For example, 5 entries
        // give three blocks, then one approval block built from entries 3 and 4.
        for (int num = 0; num < processList.size(); num++) {
            switch (num) {
                case 0:
                    comfirmList.add(setBlockBean("起草"));
                    comfirmList.add(setBean("起草人:", processList.get(num).getUserName()));
                    comfirmList.add(setBean("时间:", processList.get(num).getUpdatetime()));
                    break;
                case 1:
                    comfirmList.add(setBlockBean("校对"));
                    comfirmList.add(setBean("校对人:", processList.get(num).getUserName()));
                    comfirmList.add(setBean("时间:", processList.get(num).getUpdatetime()));
                    break;
                case 2:
                    comfirmList.add(setBlockBean("审阅"));
                    comfirmList.add(setBean("审阅人:", processList.get(num).getUserName()));
                    comfirmList.add(setBean("时间:", processList.get(num).getUpdatetime()));
                    comfirmList.add(setBean("意见:", processList.get(num).getResult()));
                    break;
                default:
                    comfirmList.add(setBlockBean("批准"));
                    int myPostion = -1;
                    for (int j = 3; j < processList.size(); j++) {
                        // The condition reduces to "another user, or this user with status 1";
                        // those entries are listed in order through showApprove.
                        if (!isMyself(processList.get(j).getUserid()) || (isMyself(processList.get(j).getUserid()) && (processList.get(j).getStatus() == 1))) {
                            showApprove(j, processList.get(j).getStatus());
                            Log.e("Rubin", "批准内容:" + processList.get(j).getResult());
                        } else {
                            // An entry of this user not yet at status 1 is held back. If several
                            // match, the last one wins, and it is added after all others.
                            myPostion = j;
                        }
                    }
                    if (myPostion != -1) {
                        comfirmList.add(setBean("批准人:", processList.get(myPostion).getUserName()));
                        comfirmList.add(setBean("时间:", processList.get(myPostion).getUpdatetime()));
                    }
                    break;
            }
            if (num >= 3) {
                break;
            }
        }
        Log.e("Rubin", "当前账号userid:" + Control.getSingleton().lnet.data_LoginRenlelin.userid);
        // typeDetail decides whether the user can act. Case 1 enables input only if some entry at
        // process 14 belongs to this user with status 0. An empty processList calls neither
        // editable nor unEditable, so the controls stay as judgeFunction set them.
        switch (typeDetail) {
            case 1:
                if (processList.size() > 0) {
                    for (int i = 0; i < processList.size(); i++) {
                        if (processList.get(i).getProcess() == 14 && processList.get(i).getUserid() == Control.getSingleton().lnet.data_LoginRenlelin.userid && processList.get(i).getStatus() == 0) {
                            // enable is only ever set to true in this method, never reset.
                            enable = true;
                            break;
                        }
                    }
                    if (enable) {
                        editable();
                    } else {
                        unEditable();
                    }
                }
                break;
            case 2:
                enable = true;
                editable();
                break;
            case 3:
                // In read-only mode, when the last entry is this user's pending one, it was added
                // last with name and time rows, so the time row is swapped for an in-progress
                // status row.
                if (isMyself(processList.get(processList.size() - 1).getUserid()) && processList.get(processList.size() - 1).getStatus() == 0) {
                    comfirmList.remove(comfirmList.size() - 1);
                    comfirmList.add(setBean("状态:", "(正在进行……)"));
                }
                unEditable();
                break;

            default:
                break;
        }
        confirmAdapter.notifyDataSetChanged();
    }

    /**
     * 设置Bean
     */
    private ApproveBean setBean(String key, String value) {
        // Builds a key/value row for either list.
        ApproveBean approveBean = new ApproveBean();
        approveBean.setTxtKey(key);
        approveBean.setTxtValue(value);
        return approveBean;
    }

    /**
     * Builds a section header row that has a block flag and no value.
     */
    private ApproveBean setBlockBean(String key) {
        ApproveBean approveBean = new ApproveBean();
        approveBean.setTxtKey(key);
        approveBean.setBlock(true);
        return approveBean;
    }

    /**
     * Compares against the logged-in user's id, which onCreate ensured was present.
     */
    private boolean isMyself(int userid) {
        return (userid == Control.getSingleton().lnet.data_LoginRenlelin.userid);
    }

    /**
     * 判断是否显示修改意见
     *
     * @param position 集合下标
     * @param status   状态
     */
    private void showApprove(int position, int status) {
        // The name row is always added. For other users, status 1 adds time and opinion, status 0
        // adds an in-progress row, and any other status adds nothing more.
        comfirmList.add(setBean("批准人:", processList.get(position).getUserName()));
        if (!isMyself(processList.get(position).getUserid())) {
            switch (status) {
                case 1:
                    comfirmList.add(setBean("时间:", processList.get(position).getUpdatetime()));
                    comfirmList.add(setBean("批准意见:", processList.get(position).getResult()));
                    break;
                case 0:
                    comfirmList.add(setBean("状态:", "（正在进行……）"));
                    break;
            }
        } else {
            // For this user, updateData only reaches here with status 1, so time and opinion are
            // shown.
            comfirmList.add(setBean("时间:", processList.get(position).getUpdatetime()));
            comfirmList.add(setBean("批准意见:", processList.get(position).getResult()));
        }
    }

    /**
     * 不可编辑显示
     */
    private void unEditable() {
        // Hides the opinion box and blocks input on it. txt_sign is INVISIBLE rather than GONE, so
        // it keeps its layout space.
        et_advice.setHint("");
        et_advice.setVisibility(View.GONE);
        et_advice.setInputType(android.text.InputType.TYPE_NULL);//设置不可编辑
        iv_approve.setVisibility(View.GONE);
        iv_sign.setVisibility(View.GONE);
        txt_sign.setVisibility(View.INVISIBLE);
        txt_approve.setVisibility(View.GONE);
    }

    /**
     * 可编辑显示
     */
    private void editable() {
        // Functions 1, 4 and 5 show only the sign control, labelled "批准". The default branch
        // serves function 3 and depends on shenpi_way.
        switch (functionPos) {
            case 1:
            case 4:
            case 5:
                iv_approve.setVisibility(View.GONE);
                txt_approve.setVisibility(View.GONE);
                iv_sign.setVisibility(View.VISIBLE);
                iv_sign.setImageResource(R.drawable.icon_agree);
                txt_sign.setVisibility(View.VISIBLE);
                txt_sign.setText("批准");
                break;
            default:
                switch (shenpi_way) {
                    // 逐级审批
                    case 2:
                        // Step-by-step mode only changes the title, so both controls keep the
                        // labels set in judgeFunction.
                        main_header_name.setText("逐级审批");
                        break;
                    case 1:
                        // Single-approver mode hides the final-approve control, so the sign
                        // control alone sends "publish".
                        iv_approve.setVisibility(View.GONE);
                        txt_approve.setVisibility(View.GONE);
                        iv_sign.setImageResource(R.drawable.icon_agree);
                        txt_sign.setVisibility(View.VISIBLE);
                        txt_sign.setText("批准");
                        break;
                    // 会签审批
                    case 3:
                        Log.e("Rubin", "会签1111");
                        main_header_name.setText("会签");
                        iv_sign.setImageResource(R.drawable.icon_agree);
                        txt_sign.setVisibility(View.VISIBLE);
                        txt_sign.setText("提交意见");
                        if (shenpi_way == 3 && !enable) {
                            Log.e("Rubin", "会签2222");
                            et_advice.setVisibility(View.GONE);
                            iv_sign.setVisibility(View.GONE);
                            txt_sign.setText("");
                        }
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 219 matches selectPerson. Results without extras or not RESULT_OK are
        // ignored.
        if (requestCode == 219 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String myResult = data.getExtras().getString("data");
            if (myResult.equals("")) {
                toast("请选择签收人！");
            } else {
                // The picker returns the next user id as a string; it must be numeric, or parseInt
                // throws.
                int nextUserid = Integer.parseInt(myResult);
                toast("请选择签收人！" + myResult);
                // Uses the nextprocess field set by onClick before the picker opened.
                postSend(nextUserid, nextprocess);
            }
        }

    }

    /**
     * 发送批准
     *
     * @param nextUserid -签收人id
     */
    private void postSend(int nextUserid, String nextprocess) {
        JSONObject data_send = new JSONObject();
        String myResult = "";
        Log.e("Rubin", "myResult:" + TextUtils.isEmpty(myResult) + " et_advice:" + et_advice.getText());
        // In countersign mode, the result of this user's completed entry at process 14 is reused;
        // if several entries match, the last one wins.
        if (shenpi_way == 3) {
            for (int i = 0; i < processList.size(); i++) {
                if (processList.get(i).getUserid() == Control.getSingleton().lnet.data_LoginRenlelin.userid && processList.get(i).getProcess() == 14 && processList.get(i).getStatus() == 1) {
                    myResult = processList.get(i).getResult();
                }
            }
        }
        try {
            data_send.put("doctype", docType);
            data_send.put("nextprocess", nextprocess);
            data_send.put("docid", docId);
            // The stored countersign result takes priority over the typed opinion. For example, an
            // earlier submitted "同意" is sent even if the box now holds other text.
            data_send.put("fld_pizhun_result", TextUtils.isEmpty(myResult) ? et_advice.getText() : myResult);
            // Paths that need no next person pass 0 here.
            data_send.put("fld_next_process_userid", nextUserid);
        } catch (JSONException e) {
            Log.e("Rubin", "post 批准出错：" + e.getMessage());
        }
        // The payload is posted under "doc_pizhun"; the response is handled outside this method.
        HttpRequestURL.getInstance().postDoc_approva(data_send.toString(), "doc_pizhun", 2);
    }

    /**
     * 退出Activity
     *
     * @throws JSONException
     */
    public void exitActivity(String string) throws JSONException {
        // Refreshes the document list screen, and the search screen only when it exists, before
        // closing so both show the changed state.
        toast("批准已发出！");
        DocManagerActivity.docManagerActivity.updateList(true);
        if (SearchActivity.searchActivity != null) {
            SearchActivity.searchActivity.updateList(true);
        }
        finish();
    }

    /**
     * 选择人员
     *
     * @param sign - 是否签收 - 签收
     */
    private void selectPerson(int sign, int process) {
        // The opinion is checked again here so the picker never opens without one.
        if (!TextUtils.isEmpty(et_advice.getText().toString())) {
            Intent intent = new Intent(permissionActivity, PersonnelSelectionSingleActivity.class);
            intent.putExtra("doctype", docType);
            intent.putExtra("docprocess", process);
            intent.putExtra("sign", sign);
            // Request code 219 is what onActivityResult checks to recognise this picker's result.
            startActivityForResult(intent, 219);
        } else {
            toast("请表达您的意见！");
        }
    }

    public void toast(String content) {
        // Short toast tied to this activity's context.
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
