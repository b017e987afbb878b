/*
 * Runs a keyword search over list items of one of two kinds, picked by the launching intent:
 * document categories (any functionPos other than 2), fetched with getGet_docType_list, and task
 * or report lists (functionPos 2 with typeDetail 5 to 8). The search button, pull-down refresh and
 * onStart with isUpdate set reload from page 1, while scrolling to the bottom asks for the next
 * page. Results arrive through the public methods urlData and taskUrlData as a count and
 * data-array pair such as jsonAnalysisList builds, and are turned into DocBean rows in the list
 * the adapter shows. Empty or failed results go through updateHandler, which closes the progress
 * dialog and shows a toast.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.DocManagerAdapter;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener {
    /**
     * Set in onCreate and used as the Context for the progress dialog, the adapter, intents and
     * toasts.
     */
    public static SearchActivity searchActivity;
    private DocRefreshListView listview;
    private EditText et_search;
    private Button btn_search;
    /**
     * The adapter is built on this same list object, so rows added or cleared here show after
     * notifyDataSetChanged.
     */
    private ArrayList<DocBean> list = new ArrayList<DocBean>();
    private DocManagerAdapter adapter;
    /**
     * 1-based page number; reset to 1 by every new search and raised by one on each load-more.
     */
    private int currentPage = 1; // 当前默认页
    /**
     * Read from the "type" extra; 2 selects the task and report branch, and other values pick a
     * document category label.
     */
    private int functionPos; // 用于区分主页面
    /**
     * Set only through updateList(true) and cleared once a page has been loaded and shown.
     */
    private boolean isUpdate; // 是否需要更新
    /**
     * Keyword of the last search started by the button or pull-down; onLoadingMore compares it
     * with the current text to detect a changed query.
     */
    private String srh; // 搜索关键字
    /**
     * Read from the "typeDetail" extra; in the document branch 1 means all, 2 waiting and anything
     * else done, and in the task branch 5 to 8 pick the list.
     */
    private int typeDetail; // 区别具体类型
    /**
     * Taken from the server count of the last valid response; once list.size() equals it,
     * load-more only hides the footer.
     */
    private int totalCount; // 总数,用于判断是否已加载完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the activity builds no views and returns after programClear.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        } else {
            searchActivity = this;
            // Registers the activity in the shared context list along with other screens.
            OverallSituation.contextList.add(searchActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.search);
            CommonUtil.getInstance().setColor(searchActivity,
                    getResources().getColor(R.color.font_color_white));
            initView();
            initData();
        }

    }

    /**
     * 重写OnStart方法，判断是否需要更新列表
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Lets another screen ask for a fresh search when this one becomes visible again.
        if (isUpdate) {
            updateData();
        }
    }

    /**
     * 重写点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_header_back:
            finish();
            break;
        case R.id.btn_search:
            // Records the keyword so later load-more calls can tell whether the query has changed.
            srh = et_search.getText().toString();
            updateData();
            break;
        default:
            break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        srh = et_search.getText().toString();
        updateData();

    }

    /**
     * 到达底部，加载更多
     */
    @Override
    public void onLoadingMore() {
        // An empty list or one that already holds every counted row sends no request; for example
        // 25 rows with totalCount 25 only hides the footer.
        if (list.size() == 0 || list.size() == totalCount) {
            hideFooter();
        } else {
            // Example: 10 rows shown after page 1, so page 2 is requested with the same text.
            currentPage++;
            if (functionPos == 2) {
                // If the text has changed since the last search, the old rows are dropped and the
                // request falls back to page 1 of the new query.
                if (!srh.equals(et_search.getText().toString())) {
                    list.clear();
                    currentPage = 1;
                }
                // pos 1 keeps updataData from clearing the list or resetting the page, so the new
                // page is appended.
                updataData(et_search.getText().toString(), 1);
            } else {
                if (!srh.equals(et_search.getText().toString())) {
                    list.clear();
                    currentPage = 1;
                }
                // Maps functionPos 1, 3 and 4 to their own category labels; every other value,
                // such as 5, uses the last label.
                String str = functionPos == 1 ? "通知消息" : functionPos == 3 ? "审批事项"
                        : functionPos == 4 ? "上行公文" : "下行公文";
                String current_Page = currentPage + "";
                // Any typeDetail besides 1 and 2 is sent as "done".
                String typeDetaili = typeDetail == 1 ? "all" : typeDetail == 2 ? "wait" : "done";
                downMore(str, current_Page, typeDetaili);
            }
        }

    }

    /**
     * 点击出现具体内容
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from the adapter rather than from list, so the position matches the
        // adapter's numbering.
        DocBean docbean = (DocBean) parent.getAdapter().getItem(position);
        if (functionPos != 2) {
            gotoDetail(docbean.getId(), docbean.getState());
        } else {
            // Maps typeDetail 5, 6 and 7 to 1, 2 and 3, and any other value (normally 8) to 4,
            // before handing the row to the TaskDetailsActivity instance held in its static field.
            int typeDetaili = typeDetail == 5 ? 1 : typeDetail == 6 ? 2 : typeDetail == 7 ? 3 : 4;
            TaskDetailsActivity.taskDetailsActivity.itemClick(docbean.getReportId(),
                    docbean.getId(), docbean.getContent(), docbean.getStatus(), typeDetaili);
        }

    }

    /**
     * 初始化内容
     */
    public void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.main_header_back);
        img_back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.main_header_name)).setText("查找");
        img_back.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        listview = (DocRefreshListView) findViewById(R.id.listview);
        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        btn_search.setOnClickListener(this);
    }

    /**
     * 初始化获取数据
     */
    private void initData() {
        // getExtras() must not be null here, so the activity has to be started with the "type" and
        // "typeDetail" extras.
        Intent intent = getIntent();
        functionPos = intent.getExtras().getInt("type");
        typeDetail = intent.getExtras().getInt("typeDetail");
        // initData runs after initView, so listview already exists when the adapter is attached.
        adapter = new DocManagerAdapter(list, searchActivity, functionPos, typeDetail);
        listview.setAdapter(adapter);
    }

    /**
     * 根据搜索内容更新列表
     */
    private void updateData() {
        // Both branches start from page 1: listUpdate clears the list itself, and pos 0 makes
        // updataData clear it.
        if (functionPos != 2) {
            String str = functionPos == 1 ? "通知消息" : functionPos == 3 ? "审批事项" : functionPos == 4 ? "上行公文"
                    : "下行公文";
            String typeDetaili = typeDetail == 1 ? "all" : typeDetail == 2 ? "wait" : "done";
            listUpdate(str, typeDetaili);
        } else {
            updataData(et_search.getText().toString(), 0);
        }
    }

    /**
     * pos 0 means a new search: the list is cleared and currentPage is reset to 1 before the
     * request is built, so a new search asks for page 1. pos 1 means load more and appends.
     */
    private void updataData(String searchText, int pos) {
        if (pos == 0) {
            list.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
        }
        // Shows the progress dialog before the request; a typeDetail outside 5 to 8 sends no
        // request at all.
        loading();
        switch (typeDetail) {
        case 5:
            // 我的发送 任务
            HttpRequestURL.getInstance().get_mysend_tasklist(currentPage, searchText, 2);
            break;

        case 6:
            // 我的发送 报告
            HttpRequestURL.getInstance().get_mysend_reportlist(currentPage, searchText, 2);
            break;

        case 7:
            // 我的接收 任务
            HttpRequestURL.getInstance().get_myreceive_tasklist(currentPage, searchText, 2);
            break;

        case 8:
            // 我的接收 报告
            HttpRequestURL.getInstance().get_myreceive_reportlist(currentPage, searchText, 2);
            break;

        default:
            break;
        }
        if (pos == 0) {
            currentPage = 1;
        }
    }

    /**
     * data[0] must be the row count as digits and data[1] a JSON array of rows; a count such as
     * the error text from jsonAnalysisList, or 0, ends in the "no data" toast.
     */
    public void taskUrlData(String[] data) {
        Log.e("Marlow", "任务string data[0]：" + data[0] + " data[1]:" + data[1]);
        if (!TextUtils.isDigitsOnly(data[0])) {
            updateHandler.obtainMessage(1).sendToTarget();
            return;
        }
        if (Integer.parseInt(data[0]) <= 0) {
            updateHandler.obtainMessage(1).sendToTarget();
            return;
        }
        // Rows are collected on the calling thread and added to list on the UI thread before
        // notifyDataSetChanged.
        totalCount = Integer.parseInt(data[0]);
        try {
            JSONArray jsonArray = new JSONArray(data[1]);
            final ArrayList<DocBean> newBeans = new ArrayList<DocBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                DocBean bean = new DocBean();
                bean.setId(obj.getString("taskid"));
                // tasktype and subtype arrive as strings and are parsed to ints for
                // tasktypeString; a non-numeric value throws NumberFormatException, which the
                // JSONException handler does not catch.
                bean.setContent(tasktypeString(Integer.parseInt(obj.getString("tasktype")),
                        Integer.parseInt(obj.getString("subtype"))));
                switch (typeDetail) {
                case 5:
                    // 我的发送 任务
                    bean.setTitle(obj.getString("title"));
                    bean.setSendtime(dateString(obj.getString("begintime"),
                            obj.getString("finishtime")));
                    // Rows the current user sent carry status -1 here.
                    bean.setStatus(-1);
                    break;
                case 6:
                    // 我的发送 报告
                    bean.setTitle(obj.getString("tasktitle"));
                    bean.setReportId(obj.getString("reportid"));
                    bean.setSendtime(obj.getString("reporttime"));
                    bean.setStatus(Integer.parseInt(obj.getString("status")));
                    break;
                case 7:
                    // 我的接收 任务
                    bean.setTitle(obj.getString("title"));
                    bean.setSendtime(dateString(obj.getString("begintime"),
                            obj.getString("finishtime")));
                    // Status comes from the sendto_users entry whose userid equals the logged-in
                    // user; with several matches the last one wins, and with none setStatus is not
                    // called.
                    JSONArray sendArray = obj.getJSONArray("sendto_users");
                    for (int j = 0; j < sendArray.length(); j++) {
                        JSONObject sendobj = sendArray.getJSONObject(j);
                        if (sendobj.getString("userid").equals(
                                HttpRequestURL.getInstance().userid)) {
                            bean.setStatus(Integer.parseInt(sendobj.getString("status")));
                        }
                        // TODO: 这里没添加userid不存在的判断
                    }
                    break;

                case 8:
                    // 我的接收 报告
                    bean.setTitle(obj.getString("tasktitle"));
                    bean.setReportId(obj.getString("reportid"));
                    bean.setSendtime(obj.getString("reporttime"));
                    bean.setStatus(Integer.parseInt(obj.getString("status")));
                    break;

                default:
                    break;
                }
                // Rows go into newBeans first, so a JSONException partway through adds none of
                // this page's rows.
                newBeans.add(bean);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.addAll(newBeans);
                    hideHeader();
                    hideFooter();
                    adapter.notifyDataSetChanged();
                    loadingFinish();
                    isUpdate = false;
                }
            });
        } catch (JSONException e) {
            Log.e("Marlow", "列表出错了：" + e.getMessage());
            updateHandler.obtainMessage(1).sendToTarget();
        }

    }

    /**
     * Validates the count like taskUrlData and then parses document rows with jsonList.
     */
    public void urlData(String[] data) {
        if (!TextUtils.isDigitsOnly(data[0])) {
            updateHandler.obtainMessage(1).sendToTarget();
            return;
        }
        if (Integer.parseInt(data[0]) <= 0) {
            updateHandler.obtainMessage(1).sendToTarget();
            return;
        }
        totalCount = Integer.parseInt(data[0]);
        try {
            jsonList(new JSONArray(data[1]));
        } catch (JSONException e) {
            Log.e("Marlow", "列表出错了：" + e.getMessage());
            updateHandler.obtainMessage(1).sendToTarget();
        }

    }

    /**
     * Unlike taskUrlData, rows are added to list directly on the calling thread, so rows parsed
     * before a failing one stay in the list.
     */
    private void jsonList(JSONArray dataArray) throws JSONException {
        for (int i = 0; i < dataArray.length(); i++) {
            DocBean docBean = new DocBean();
            docBean.setId(dataArray.getJSONObject(i).getString("id"));
            docBean.setTitle(dataArray.getJSONObject(i).getString("title"));
            docBean.setSender(dataArray.getJSONObject(i).getString("from"));
            docBean.setReceiver(dataArray.getJSONObject(i).getString("sendto"));
            docBean.setSendtime(dataArray.getJSONObject(i).getString("sendtime"));
            docBean.setState(dataArray.getJSONObject(i).getString("status"));
            list.add(docBean);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideHeader();
                hideFooter();
                adapter.notifyDataSetChanged();
                loadingFinish();
                // Clearing the flag keeps onStart from repeating a search that has already loaded.
                isUpdate = false;
            }
        });

    }

    /**
     * Returns a two-element array: with result true, e.g.
     * {"result":true,"totalcount":"25","data":[…]}, it holds "25" and the data array as text;
     * otherwise the first entry is an error text and the second stays null.
     */
    public String[] jsonAnalysisList(String jsonStr) {
        JSONObject json;
        String[] str = new String[2];
        try {
            json = new JSONObject(jsonStr);
            JSONArray dataArray;
            if (json.getBoolean("result")) {
                str[0] = json.getString("totalcount");
                dataArray = json.getJSONArray("data");
                str[1] = dataArray.toString();
            } else {
                str[0] = "访问出错!";
            }
            return str;
        } catch (JSONException e) {
            e.printStackTrace();
            str[0] = "访问出错!";
            return str;
        }
    }

    /**
     * Always requests page "1" and then sets currentPage to 1, so the next load-more asks for page
     * 2.
     */
    private void listUpdate(String str, String typeDetaili) {
        list.clear();
        adapter.notifyDataSetChanged();
        loading(); // 加载进度条
        HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(str), "1",
                typeDetaili, 1, et_search.getText().toString());
        currentPage = 1;
    }

    /**
     * 点击后转到信息详情
     * 
     * @param docid
     * @param type
     */
    private void gotoDetail(String docid, String type) {
        Intent intent = null;
        // type comes from the item's state string, and parseInt throws if it is not numeric. For a
        // value not listed here, intent stays null and nothing is opened.
        switch (Integer.parseInt(type)) {
        case 11:
            intent = new Intent(searchActivity, InformationAddActivity.class);
            break;
        case 12:
            // State 12 opens the release screen only for functionPos 4 or 5 and the confirm screen
            // for every other functionPos.
            if (functionPos == 4 || functionPos == 5) {
                intent = new Intent(searchActivity, ReleaseDocActivity.class);
            } else {
                intent = new Intent(searchActivity, ComfirmActivity.class);
            }
            break;
        case 13:
            intent = new Intent(searchActivity, ApproveDetailActivity.class);
            break;
        case 14:
            intent = new Intent(searchActivity, PermissionActivity.class);
            break;
        case 18:
            intent = new Intent(searchActivity, ApproveSignActivity.class);
            break;
        default:
            break;
        }
        if (intent == null) {
            return;
        }
        // Each detail screen gets the same three extras: functionPos, the document id and
        // typeDetail.
        intent.putExtra("functionPos", functionPos);
        intent.putExtra("docId", docid);
        intent.putExtra("typeDetail", typeDetail);
        startActivity(intent);
    }

    /**
     * 加载更多
     * 
     * @param str
     * @param currentPage
     * @param typeDetail 全部、待办、已办
     */
    private void downMore(String str, String currentPage, String typeDetail) {
        loading();
        HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(str), currentPage,
                typeDetail, 1, et_search.getText().toString());
    }

    /**
     * 添加更新
     * 
     * @param update
     */
    public void updateList(boolean update) {
        // A false argument is ignored, so this can only request an update, never cancel one.
        if (update) {
            isUpdate = update;
        }
    }

    /**
     * 加载正在进行中
     */
    private void loading() {
        LoadProgressDialog.createDialog(searchActivity);
    }

    /**
     * 加载结束
     */
    private void loadingFinish() {
        // The dialog is a static field of LoadProgressDialog, so this closes the last one created,
        // if any.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * 隐藏头标
     */
    private void hideHeader() {
        // Checks the header count before hiding, so the call is skipped when the list has no
        // header view.
        if (listview.getHeaderViewsCount() != 0) {
            listview.hideHeaderView();
        }
    }

    /**
     * 隐藏尾标
     */
    private void hideFooter() {
        if (listview.getFooterViewsCount() != 0) {
            listview.hideFooterView();
        }
    }

    /**
     * 更新handler
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled: it closes the refresh header, footer and dialog and shows
            // the "no data" toast.
            if (msg.what == 1) {
                hideHeader();
                hideFooter();
                loadingFinish();
                Toast.makeText(searchActivity, "当前无数据", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Keeps the part before the first space of each time; for example "A B" and "C D" give "A至C",
     * and a time without a space is kept whole.
     */
    private String dateString(String startTime, String endTime) {
        String dateStr = "";
        String[] startStr = startTime.split(" ");
        String[] endStr = endTime.split(" ");
        dateStr = startStr[0] + "至" + endStr[0];
        return dateStr;
    }

    /**
     * Type 1 accepts subtypes 1 to 5 and types 2 and 3 accept subtypes 1 and 2; any other pair
     * returns an empty string.
     */
    private String tasktypeString(int type, int subtype) {
        String typeString = "";
        switch (type) {
        case 1:
            if (subtype == 1) {
                typeString = "固定工作-每日工作";
            } else if (subtype == 2) {
                typeString = "固定工作-每周工作";
            } else if (subtype == 3) {
                typeString = "固定工作-每月工作";
            } else if (subtype == 4) {
                typeString = "固定工作-季度工作";
            } else if (subtype == 5) {
                typeString = "固定工作-年度工作";
            }
            break;

        case 2:
            if (subtype == 1) {
                typeString = "随机任务-单项任务";
            } else if (subtype == 2) {
                typeString = "随机任务-长期任务";
            }
            break;
        case 3:
            if (subtype == 1) {
                typeString = "跨级任务-单项任务";
            } else if (subtype == 2) {
                typeString = "跨级任务-长期任务";
            }
            break;
        default:
            break;
        }
        return typeString;
    }
}
