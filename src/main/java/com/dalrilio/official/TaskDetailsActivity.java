package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.bean.TaskDetailsBean;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务详情列表
 */

public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; loading()
     * passes it as the dialog context, so it must be set before any load starts.
     */
    public static TaskDetailsActivity taskDetailsActivity;
    private DocRefreshListView task_details_list;
    /**
     * Scratch object reused while parsing; for type 3 it is reassigned to each sendto_users entry
     * inside the inner loop.
     */
    JSONObject jsonObject;
    private MyAdapter myAdapter;
    Intent intent;
    /**
     * Stays 0 until initView reads the intent extra; values 1 to 4 select the request, the parsed
     * fields, the status labels and the click routes.
     */
    int type = 0;
    /**
     * One-based page number of the most recently requested page.
     */
    private int page = 1;
    /**
     * Rows accumulate here across pages and are emptied only by updataAdd and onDownPullRefresh.
     */
    private ArrayList<TaskDetailsBean> taskDetailsBeans = new ArrayList<>();
    /**
     * Total page count taken from strop[0] of each response; while it is 0 neither getView nor
     * onLoadingMore asks for another page.
     */
    private int pageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the screen is cleared and setup is skipped, so initView never runs
        // and myAdapter stays null.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            taskDetailsActivity = this;
            // Registered in the shared context list and removed again in onDestroy.
            OverallSituation.contextList.add(taskDetailsActivity);
            // Must run before setContentView, because Android rejects window features requested
            // after content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.my_task_details);
            CommonUtil.getInstance().setColor(TaskDetailsActivity.this, getResources().getColor(R.color.font_color_white));
            initView();
        }
    }

    /**
     * Reload hook that acts only on the type 1 list; it empties the rows and resets page so the
     * fresh first page does not append to stale rows.
     */
    public void updataAdd() {
        if (type == 1){
            page = 1;
            taskDetailsBeans.clear();
            myAdapter.notifyDataSetChanged();
            updataData("");
        }
    }

    /**
     * Only types 1 to 4 send a request; str is passed through unchanged and every caller here
     * passes an empty string.
     */
    private void updataData(String str) {
        loading();
        switch (type) {
            case 1:      //我发布的任务
                HttpRequestURL.getInstance().get_mysend_tasklist(page, str, 1);
                break;
            case 2:      //我汇报的任务
                HttpRequestURL.getInstance().get_mysend_reportlist(page, str, 1);
                break;
            case 3:      //跨级任务的列表
                HttpRequestURL.getInstance().get_myreceive_tasklist(page, str, 1);
                break;
            case 4:    //别人汇报给我的任务
                HttpRequestURL.getInstance().get_myreceive_reportlist(page, str, 1);
                break;
        }
    }

    private void initView() {
        ImageView main_header_back = findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = findViewById(R.id.main_header_name);
        // A missing extra gives 0, which shows the generic title and matches no request branch.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                main_header_name.setText("我发布的任务");
                break;
            case 2:
                main_header_name.setText("我汇报的任务");
                break;
            case 3:
                main_header_name.setText("我收到的任务");
                break;
            case 4:
                main_header_name.setText("我收到的汇报");
                break;
            default:
                main_header_name.setText("我的任务");
                break;
        }
        // Starts the first page load; the rows come back through userUrlData.
        updataData("");
        ImageView main_header_function = findViewById(R.id.main_header_function);
        main_header_function.setImageResource(R.drawable.icon_test_add);
        // The add button is shown only when the user's org info reports subordinates.
        if(CommonUtil.getInstance().orgMyInfo.isExist_subordinate()){
            main_header_function.setVisibility(View.VISIBLE);
        }else{
            main_header_function.setVisibility(View.GONE);
        }
        main_header_back.setOnClickListener(this);
        main_header_function.setOnClickListener(this);
        findViewById(R.id.task_add_search).setOnClickListener(this);
        task_details_list = findViewById(R.id.task_details_list);      //列表刷新
        task_details_list.setOnRefreshListener(this);
        myAdapter = new MyAdapter();
        task_details_list.setAdapter(myAdapter);
        task_details_list.setOnItemClickListener(this);
    }

    /**
     * Expects strop[0] to be the page count and strop[1] a JSON array string. When called off the
     * main thread it reposts itself with runOnUiThread and returns, so the view and list updates
     * below always run on the main thread.
     */
    public void userUrlData(final String[] strop) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userUrlData(strop);
                }
            });
            return;
        }
        System.out.println("userUrlData*****"+strop[1]);
        // Header, footer and dialog are dismissed before parsing, so the spinners stop even if
        // parsing later throws.
        hideFooter();
        hideHeader();
        loadingFinish();
        pageSize = Integer.parseInt(strop[0]);
        // Any parse failure is only logged; beans added before the failing row stay in the list
        // but notifyDataSetChanged is not reached.
        try {
            JSONArray jsonArray = new JSONArray(strop[1]);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                TaskDetailsBean taskDetailsBean=new TaskDetailsBean();
                taskDetailsBean.setTaskid(jsonObject.getString("taskid"));       //任务id
                // Numeric fields arrive as strings, so each one goes through Integer.parseInt.
                int tasktype = Integer.parseInt(jsonObject.getString("tasktype"));
                int subtype = Integer.parseInt(jsonObject.getString("subtype"));
                // For example tasktype 1 with subtype 2 becomes "固定工作-每周工作"; an unmapped pair
                // gives an empty string.
                taskDetailsBean.setTasktype(tasktypeString(tasktype, subtype));     //任务类型
                switch (type) {
                    case 1:  //我发布的任务
                        taskDetailsBean.setTitle(jsonObject.getString("title"));
                        // Both timestamps are reduced to a date range by dateString.
                        taskDetailsBean.setBegintime(dateString(jsonObject.getString("begintime"), jsonObject.getString("finishtime")));
                        taskDetailsBean.setHandle(Integer.parseInt(jsonObject.getString("status"))); //任务状态
                        break;
                    case 2:  //我汇报的任务
                        taskDetailsBean.setTitle(jsonObject.getString("tasktitle"));
                        taskDetailsBean.setReportid(jsonObject.getString("reportid")); //我汇报的报告id
                        // Report lists show the report time as it arrives, without trimming it to
                        // a date.
                        taskDetailsBean.setBegintime(jsonObject.getString("reporttime"));
                        taskDetailsBean.setHandle(Integer.parseInt(jsonObject.getString("status"))); //汇报状态
                        break;
                    case 3:    //跨级任务的列表
                        taskDetailsBean.setTitle(jsonObject.getString("title"));
                        taskDetailsBean.setBegintime(dateString(jsonObject.getString("begintime"), jsonObject.getString("finishtime")));
                        // The status is taken from the sendto_users entry whose userid equals the
                        // current user. If several match, the last one wins; if none match, handle
                        // keeps the bean's initial value.
                        JSONArray sendto_users = jsonObject.getJSONArray("sendto_users");
                        for (int k = 0; k < sendto_users.length(); k++) {
                            jsonObject = sendto_users.getJSONObject(k);    //获取userid
                            String userid = jsonObject.getString("userid");
                            if (userid.equals(HttpRequestURL.getInstance().userid)) {
                                taskDetailsBean.setHandle(Integer.parseInt(jsonObject.getString("status")));
                            }
                        }
                        break;
                    case 4:   //别人汇报给我的任务
                        taskDetailsBean.setTitle(jsonObject.getString("tasktitle"));  //任务名称
                        taskDetailsBean.setReportid(jsonObject.getString("reportid")); //报告id
                        taskDetailsBean.setBegintime(jsonObject.getString("reporttime"));
                        taskDetailsBean.setHandle(Integer.parseInt(jsonObject.getString("status"))); //汇报状态
                        break;
                }
                taskDetailsBeans.add(taskDetailsBean);
            }
            // Already on the main thread here, so runOnUiThread runs this immediately rather than
            // queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the text before the first space of each timestamp; for example "d1 09:00" and "d2
     * 18:00" give "d1至d2", and a value with no space is kept whole.
     */
    private String dateString(String begin, String end) {
        String date1 = begin.split(" ")[0];
        String date2 = end.split(" ")[0];
        return date1 + "至" + date2;
    }

    /**
     * Reads the activity's row list directly, so callers must notify it after every change to that
     * list; item ids are just positions.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return taskDetailsBeans.size();
        }

        @Override
        public TaskDetailsBean getItem(int i) {
            return taskDetailsBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            TaskDetailsBean taskDetailsBean = taskDetailsBeans.get(i);
            final Holder holder;
            // Standard view-holder reuse: inflate and tag only when no recycled view is given,
            // otherwise reuse the cached TextViews.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(TaskDetailsActivity.this).inflate(R.layout.my_task_details_item, null);
                holder.details_data = view.findViewById(R.id.details_data);
                holder.details_name = view.findViewById(R.id.details_name);
                holder.details_handle = view.findViewById(R.id.details_handle);
                holder.details_content = view.findViewById(R.id.details_content);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.details_data.setText(taskDetailsBean.getBegintime());
            holder.details_name.setText(taskDetailsBean.getTitle());
            holder.details_content.setText(taskDetailsBean.getTasktype());
            // Types 1, 2 and 4 share one case and split inside it: type 1 has two states (0
            // pending send, anything else sent); types 2 and 4 show reported for 1 and scored for
            // 2; type 3 has its own five-value mapping; other statuses leave the label blank.
            switch (type){
                case 1:
                case 2:  //我汇报的任务
                case 4:  //别人汇报给我的任务
                    int handle = taskDetailsBean.getHandle();
                    if (type == 1){  //我发布的任务
                        if (handle == 0){
                            holder.details_handle.setText("待发送");
                        }else {
                            holder.details_handle.setText("已发送");
                        }
                    }else {
                        switch (handle){
                            case 1:  //已汇报
                                holder.details_handle.setText("已汇报");
                                break;
                            case 2:  //已打分
                                holder.details_handle.setText("已打分");
                                break;
                            default:
                                holder.details_handle.setText("");
                                break;
                        }
                    }
                    break;
                case 3:   //跨级任务列表
                    handle = taskDetailsBean.getHandle();
                    switch (handle){
                        case 0:
                            holder.details_handle.setText("待接收");
                            break;
                        case 1:
                            holder.details_handle.setText("已接受");
                            break;
                        case 2:
                            holder.details_handle.setText("已拒绝");
                            break;
                        case 3:
                            holder.details_handle.setText("已汇报");
                            break;
                        case 9:
                            holder.details_handle.setText("已关闭");
                            break;
                        default:
                            holder.details_handle.setText("");
                            break;
                    }
                    break;
                default:
                    holder.details_handle.setText("");
                    break;
            }
            //显示到最后一项时加载下一页
            if (page < pageSize) {
                // Binding the last row triggers the next page. For example, with pageSize 3 and
                // page 1, showing the last row requests page 2; once page reaches 3 no more
                // requests are made here.
                if (i == taskDetailsBeans.size() - 1) {
                    page++;
                    updataData("");
                }
            }
            return view;
        }
    }

    /**
     * Caches the four text fields of one row so getView skips repeated findViewById calls.
     */
    class Holder {
        private TextView details_data, details_name, details_handle, details_content;
    }

    /**
     * Builds the "category-subcategory" label from the two codes; any combination not listed
     * returns an empty string, which matters in itemClick's type 3 branch where the label is
     * searched for "固定".
     */
    private String tasktypeString(int tasktype, int subtype) {
        String tasktypeString = "";
        switch (tasktype) {
            case 1:   //固定工作
                switch (subtype) {
                    case 1:
                        tasktypeString = "固定工作-每日工作";
                        break;
                    case 2:
                        tasktypeString = "固定工作-每周工作";
                        break;
                    case 3:
                        tasktypeString = "固定工作-每月工作";
                        break;
                    case 4:
                        tasktypeString = "固定工作-季度工作";
                        break;
                    case 5:
                        tasktypeString = "固定工作-年度工作";
                        break;
                }
                break;
            case 2:   //随机任务
                switch (subtype) {
                    case 1:
                        tasktypeString = "随机任务-单项任务";
                        break;
                    case 2:
                        tasktypeString = "随机任务-长期任务";
                        break;
                }
                break;
            case 3:   //跨级任务
                switch (subtype) {
                    case 1:
                        tasktypeString = "跨级任务-单项任务";
                        break;
                    case 2:
                        tasktypeString = "跨级任务-长期任务";
                        break;
                }
                break;
        }
        return tasktypeString;
    }

    /**
     * The add button always opens TaskAddActivity with type 1. Search opens SearchActivity with
     * type 2, and the list types 1 to 4 become typeDetail 5 to 8, with 4 for anything else.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.main_header_function: {        //任务的添加
                Intent intent = new Intent(TaskDetailsActivity.this, TaskAddActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
            case R.id.task_add_search: {
                Intent intent = new Intent(TaskDetailsActivity.this, SearchActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("typeDetail", type);
                switch (type) {
                    case 1:      //我发布的任务
                        intent.putExtra("typeDetail", 5);
                        break;
                    case 2:      //我汇报的任务
                        intent.putExtra("typeDetail", 6);
                        break;
                    case 3:      //跨级任务的列表
                        intent.putExtra("typeDetail", 7);
                        break;
                    case 4:    //别人汇报给我的任务
                        intent.putExtra("typeDetail", 8);
                        break;
                    default:    //默认
                        intent.putExtra("typeDetail", 4);
                        break;
                }
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The bean is fetched through the adapter view's adapter at the clicked position and
        // routed together with the current list type.
        TaskDetailsBean taskDetailsBean = (TaskDetailsBean) adapterView.getAdapter().getItem(i);
        itemClick(taskDetailsBean.getReportid(), taskDetailsBean.getTaskid(), taskDetailsBean.getTasktype(), taskDetailsBean.getHandle(),type);
    }
    /**
     * i is the list type. A handle with no matching branch in types 1 and 2 opens nothing.
     */
    public void itemClick(String reportid, String taskid, String tasktype, int handle,int i) {
        // The destination is stored in the shared intent field before it is started.
        switch (i) {
            case 1:
                switch (handle) {
                    // A pending published task is reopened in TaskAddActivity for editing; a sent
                    // one goes to MissionDetailsActivity with the list type.
                    case 0:                                   //我发布的任务-待发送
                        intent = new Intent(TaskDetailsActivity.this, TaskAddActivity.class);
                        intent.putExtra("taskid", taskid);
                        break;
                    case 1:                 //我发布的任务-已发送
                        intent = new Intent(TaskDetailsActivity.this, MissionDetailsActivity.class);
                        intent.putExtra("type", i);
                        intent.putExtra("taskid",taskid);
                        intent.putExtra("tasktype",tasktype);
                        break;
                    default:
                        return;
                }
                startActivity(intent);
                break;
            case 2:                    //我汇报的任务
                switch (handle) {
                    case 1:
                        intent = new Intent(TaskDetailsActivity.this, TaskReportActivity.class);
                        break;
                    case 2:
                        intent = new Intent(TaskDetailsActivity.this, TaskMarkActivity.class);
                        break;
                    default:
                        return;
                }
                intent.putExtra("taskid", taskid);
                intent.putExtra("tasktype", tasktype);
                intent.putExtra("reportid", reportid);
                startActivity(intent);
                break;
            case 3:        //跨级任务的列表
                switch (handle) {
                    case 1:                 //我收到的跨级任务已接受
                        intent = new Intent(TaskDetailsActivity.this, TaskReportActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("taskid", taskid);
                        intent.putExtra("tasktype", tasktype);
                        startActivity(intent);
                        break;
                    case 3:                 //我收到的跨级任务完成(打分中,报告中)
                        // A finished cross-level task opens the report screen only when its label
                        // contains "固定" (a fixed-work task, tasktype 1); any other label opens
                        // nothing.
                        if (tasktype.indexOf("固定") != -1) {
                            intent = new Intent(TaskDetailsActivity.this, TaskReportActivity.class);
                            intent.putExtra("type", 1);     //跨级任务分配的三个类型：type =0 待接收，1已接受打分， 2已拒绝 ， 3跨级完成(汇报) ， 9关闭',
                            intent.putExtra("taskid", taskid);
                            intent.putExtra("tasktype", tasktype);
                            startActivity(intent);
                        }
                        break;
                    case 9:      //我收到的跨级任务-任务已关闭
                    case 2:      //我收到的跨级任务已拒绝
                    case 0:     //我收到的跨级任务待接收
                        intent = new Intent(TaskDetailsActivity.this, MissionDetailsActivity.class);
                        // Passes the status itself as type, so the details screen receives 0, 2 or
                        // 9.
                        intent.putExtra("type", handle);     //跨级任务分配的三个类型：type =0 待接收，1已接受打分， 2已拒绝 ， 3跨级完成(汇报) ， 9关闭',
                        intent.putExtra("taskid", taskid);
                        intent.putExtra("tasktype", tasktype);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            case 4:    //我收到的报告
                // Received reports always open the scoring screen; the extra type 1 is added only
                // when the status is 1.
                intent = new Intent(TaskDetailsActivity.this, TaskMarkActivity.class);
                intent.putExtra("taskid", taskid);
                intent.putExtra("tasktype", tasktype);
                intent.putExtra("reportid", reportid);
                if (handle == 1) {          //汇报
                    intent.putExtra("type", 1);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and drops the static reference so it no longer
        // points at a destroyed activity.
        OverallSituation.contextList.remove(taskDetailsActivity);
        taskDetailsActivity = null;
        Control.getSingleton().gc();
    }

    @Override
    public void onDownPullRefresh() {
        page = 1;
        taskDetailsBeans.clear();
        myAdapter.notifyDataSetChanged();
        updataData("");
    }

    @Override
    public void onLoadingMore() {
        if (page < pageSize) {
            page++;
            updataData("");
        }else {
            hideFooter();
        }
    }

    private void loading() {
        // Uses the static instance as the dialog's context.
        LoadProgressDialog.createDialog(taskDetailsActivity);
    }

    private void loadingFinish() {
        // The dialog may never have been created, so the shared reference is checked before
        // dismissing.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void hideHeader() {
        // The header is hidden only if the list currently has one.
        if (task_details_list.getHeaderViewsCount() != 0) {
            task_details_list.hideHeaderView();
        }
    }

    private void hideFooter() {
        // The footer is hidden only if the list currently has one, which keeps repeated calls from
        // userUrlData and onLoadingMore harmless.
        if (task_details_list.getFooterViewsCount() != 0) {
            task_details_list.hideFooterView();
        }
    }
}
