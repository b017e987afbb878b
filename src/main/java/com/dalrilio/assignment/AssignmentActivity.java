/*
 * Shows the notices the logged-in user has sent, either homework notices or parent-child
 * activities when the launching intent carries "huodong" = 1, in a pull-to-refresh list that loads
 * one page at a time from a web API. initData builds the form parameters on the UI thread, then
 * posts them from a background thread through OkhttpRequest, and the reply comes back to mHandler.
 * Message what 1 passes the response text to get_data, which parses it, appends beans to
 * assignmentList and refreshes MyAdapter. Pull-down refresh goes through getNewData, which resets
 * the page and the list, while load-more raises page for as long as fewer rows are held than the
 * server's RecordCount. A row tap records positionDel and opens one of two detail screens, and
 * setDelData later removes the row at that same index.
 */
package com.dalrilio.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.assignment.bean.AssignmentNewBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentActivity extends BaseActivity implements View.OnClickListener,
                                                                OnRefreshListener {
    /**
     * Opens the detail screen for the tapped row. The same five extras are sent in both cases, and
     * only the target activity depends on whether the notice must be submitted. The index is
     * stored in the activity's positionDel, so a later setDelData call removes the row tapped most
     * recently.
     */
    class ListOnItem implements AdapterView.OnItemClickListener {
        ListOnItem() {
        }

        @Override // android.widget.AdapterView.OnItemClickListener
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // the list header takes position 0
            AssignmentActivity.this.positionDel = position - 1;
            // Notices with need_commit true go to AssignmentDetailsActivity; all others go to
            // AssignmentDetailsSubmitActivity.
            if (((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getNeed_commit()) {
                Intent intent = new Intent(AssignmentActivity.this, AssignmentDetailsActivity.class);
                intent.putExtra("informid", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getId());
                intent.putExtra("subjectid", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getSubject());
                intent.putExtra("subjectid2", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getSubjectid());
                intent.putExtra("classname", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getClassname());
                intent.putExtra("mustCommit", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getNeed_commit());
                AssignmentActivity.this.startActivity(intent);
                return;
            }
            Intent intent2 = new Intent(AssignmentActivity.this, AssignmentDetailsSubmitActivity.class);
            intent2.putExtra("informid", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getId());
            intent2.putExtra("subjectid", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getSubject());
            intent2.putExtra("subjectid2", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getSubjectid());
            intent2.putExtra("classname", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getClassname());
            intent2.putExtra("mustCommit", ((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(AssignmentActivity.this.positionDel)).getNeed_commit());
            AssignmentActivity.this.startActivity(intent2);
        }
    }

    /**
     * Total record count from the server's "RecordCount". onLoadingMore compares it with
     * assignmentList.size() to decide whether another page exists, getNewData resets it to 0, and
     * setDelData lowers it by one.
     */
    private int max_number;
    private TextView set_information;
    /**
     * Index into assignmentList (not a list position) of the row last tapped; setDelData reads it.
     */
    int positionDel = 0;

    private ImageView my_class_ima;
    private TextView my_class_name;

    private TextView grade_text_view;
    private MyGridView grade_subject;
    private LinearLayout teacher_lin;

    private TextView set_name;
    private RelativeLayout line_yy;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private TextView class_name;
    private TextView assignment_add;


    private SilderListView2 sliderLv;

    /**
     * Holds the rows of every page loaded so far, in arrival order. getNewData is the only method
     * that clears it, and setDelData is the only one that removes a single entry.
     */
    private ArrayList<AssignmentNewBean> assignmentList = new ArrayList<>();

    private MyAdapter adater;
    private LayoutInflater inflater;
    private LinearLayout th_no_class;
    Intent intent;
    JSONObject json;
    /**
     * True while the class dropdown (grade_subject grid and line_yy) is open; the my_class_name
     * click toggles it, and picking a grid cell sets it back to false.
     */
    private boolean isClassName = false;
    /**
     * Form fields for the list request, cleared and rebuilt on every initData call.
     */
    private Map<String, String> map = new HashMap<>();
    private GradeAdapter gradeAdapter;
    /**
     * Set to this in onCreate; MyAdapter.getView reads resources through this static reference.
     */
    public static AssignmentActivity assignmentActivity = null;
    /**
     * Receives the outcome of OkhttpRequest.postInit. For what 1, msg.obj is the response text.
     * For what 3, a failure toast is shown. Whatever the what value, the header, the footer and
     * the progress dialog are cleared afterwards.
     */
    public Handler mHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AssignmentActivity.this.get_data((String) msg.obj);
                    // Once fresh data arrives, the SendAssignmentActivity held in that class's
                    // static field is finished, but only if it exists and has set needFinish.
                    if (SendAssignmentActivity.sendAssignmentActivity != null && SendAssignmentActivity.sendAssignmentActivity.needFinish) {
                        SendAssignmentActivity.sendAssignmentActivity.finish();
                    }
                    break;
                case 3:
                    Toast.makeText(AssignmentActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            AssignmentActivity.this.hideHeader();
            AssignmentActivity.this.hideFooter();
            AssignmentActivity.this.loadingFinish();
        }
    };
    /**
     * One-based page number sent as "Page", with PageSize fixed at 10. With RecordCount 23, pages
     * 1, 2 and 3 load 10, 10 and 3 rows; after that 23 is not less than 23, so load-more only
     * shows a toast.
     */
    private int page = 1;
    /**
     * Parallel lists: the class name at index i in classSList belongs to the id at index i in
     * classIDList, and GradeAdapter reads both at the same position.
     */
    ArrayList<String> classSList = new ArrayList<>();
    ArrayList<Integer> classIDList = new ArrayList<>();
    /**
     * Class label captured when the dropdown opens; GradeAdapter highlights the grid cell whose
     * text equals it.
     */
    private String nameString = "";
    /**
     * Set to the id of the class picked in the grid.
     */
    int subjectid = 0;

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        // Without a logged-in session nothing below can build a request, so the app state is
        // cleared and the activity finishes right after super.onCreate.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Registers the activity in the shared context list; onDestroy removes it again.
        OverallSituation.contextList.add(this);
        // It must be requested before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        this.main_header = (RelativeLayout) findViewById(R.id.main_header);
        this.main_header_back = (ImageView) this.main_header.findViewById(R.id.main_header_back);
        this.main_header_back.setVisibility(View.VISIBLE);
        // The static reference is set only after the login check passes, so it is never assigned
        // by an activity that finishes at once.
        assignmentActivity = this;
        this.main_header_name = (TextView) this.main_header.findViewById(R.id.main_header_name);
        // The "huodong" extra picks the header title here, and initView, onClick and get_data
        // check the same extra to switch between the activity wording and the homework wording.
        if (getIntent().getIntExtra("huodong", 0) == 1) {
            this.main_header_name.setText("亲子活动");
        } else {
            this.main_header_name.setText("作业通知");
        }
        this.main_header_back.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AssignmentActivity.this.finish();
            }
        });
        this.inflater = LayoutInflater.from(this);
        initView();
    }

    /**
     * Binds the views and adapts them to the mode. In activity mode the add button is relabelled
     * and the teacher row and class grid are hidden. The list is wired up and the first page
     * requested only when the identity status is 2. Any other status shows the th_no_class panel,
     * hides the list, and makes no request.
     */
    private void initView() {
        this.assignment_add = (TextView) findViewById(R.id.assignment_add);
        this.sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        this.th_no_class = (LinearLayout) findViewById(R.id.th_no_class);
        this.set_information = (TextView) findViewById(R.id.set_information);
        this.set_information.setSelected(true);
        this.class_name = (TextView) findViewById(R.id.class_name);
        this.my_class_name = (TextView) findViewById(R.id.my_class_name);
        this.my_class_ima = (ImageView) findViewById(R.id.my_class_ima);

        this.grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        this.gradeAdapter = new GradeAdapter();
        this.grade_subject.setAdapter(this.gradeAdapter);
        this.line_yy = (RelativeLayout) findViewById(R.id.line_yy);
        this.teacher_lin = (LinearLayout) findViewById(R.id.teacher_lin);
        this.set_name = (TextView) findViewById(R.id.set_name);
        this.my_class_name.setOnClickListener(this);
        this.set_information.setOnClickListener(this);
        this.assignment_add.setOnClickListener(this);
        if (getIntent().getIntExtra("huodong", 0) == 1) {
            this.assignment_add.setText("发活动");
            this.teacher_lin.setVisibility(View.GONE);
            this.grade_subject.setVisibility(View.GONE);
        }
        if (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
            this.th_no_class.setVisibility(View.GONE);
            this.assignment_add.setVisibility(View.VISIBLE);
            this.sliderLv.setVisibility(View.VISIBLE);
            initList();
            initData();
            return;
        }
        this.th_no_class.setVisibility(View.VISIBLE);
        this.sliderLv.setVisibility(View.GONE);
    }

    /**
     * Attaches MyAdapter, registers this activity for pull-down and load-more callbacks, and
     * installs the row click handler. It must run before initData, because get_data and getNewData
     * call adater.notifyDataSetChanged().
     */
    private void initList() {
        this.adater = new MyAdapter();
        this.sliderLv.setOnRefreshListener(this);
        this.sliderLv.setOnItemClickListener(new ListOnItem());
        this.sliderLv.setAdapter(this.adater);
    }

    /**
     * Caches the subviews of one list row; the holder is stored as the row view's tag so recycled
     * rows skip findViewById.
     */
    class Holder {
        private TextView complement;
        private TextView micro_time;
        private TextView no_submission;
        private ImageView result_item_image;
        private TextView result_item_ms;
        private TextView result_item_name;
        private TextView result_item_title;
        private TextView result_num;
        private TextView result_num_size;
        private TextView submission;

        Holder() {
        }
    }


    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // One handler for three views, dispatched by view id. Any other id does nothing.
        switch (v.getId()) {
            case R.id.assignment_add:
                // Sending requires at least one teaching class, otherwise a toast asks the user to
                // set up a class first. The activity-mode flag is passed on so the send screen
                // opens in the same mode.
                if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() > 0) {
                    this.intent = new Intent(this, SendAssignmentActivity.class);
                    if (getIntent().getIntExtra("huodong", 0) == 1) {
                        this.intent.putExtra("huodong", 1);
                    }
                    startActivity(this.intent);
                    return;
                }
                Toast.makeText(this, "请先设置班级!", Toast.LENGTH_SHORT).show();
                return;
            case R.id.my_class_name:
                // A second tap on the class label closes the dropdown and flips the arrow back
                // down.
                if (this.isClassName) {
                    this.isClassName = false;
                    this.my_class_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_down));
                    this.grade_subject.setVisibility(View.GONE);
                    this.line_yy.setVisibility(View.GONE);
                    return;
                }
                // The current class label is captured before the grid is redrawn, so the matching
                // cell comes out highlighted.
                this.nameString = this.class_name.getText().toString();
                this.isClassName = true;
                this.class_name.setSelected(true);
                this.my_class_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_up));
                this.grade_subject.setVisibility(View.VISIBLE);
                this.line_yy.setVisibility(View.VISIBLE);
                // gradeAdapter is created and attached to the grid in initView.
                this.gradeAdapter.notifyDataSetChanged();
                return;
            case R.id.set_information:
                // set_information has two roles. get_data sets its text to the teacher's
                // empty-state labels, both of which begin with the character tested here, and then
                // it opens the send screen. With any other text it opens SettingSchoolNewActivity.
                if (this.set_information.getText().toString().startsWith("发")) {
                    if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() > 0) {
                        this.intent = new Intent(this, SendAssignmentActivity.class);
                        if (getIntent().getIntExtra("huodong", 0) == 1) {
                            this.intent.putExtra("huodong", 1);
                        }
                        startActivity(this.intent);
                        return;
                    }
                    Toast.makeText(this, "请先设置班级!", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.intent = new Intent(this, SettingSchoolNewActivity.class);
                startActivity(this.intent);
                return;
            default:
                return;
        }
    }

    /**
     * Grid of class names for the dropdown, with one cell per entry in classSList. getItem and
     * getItemId return fixed values because each cell handles its own click.
     */
    public class GradeAdapter extends BaseAdapter {
        GradeAdapter() {
        }

        @Override
        public int getCount() {
            return AssignmentActivity.this.classSList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override // android.widget.Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final GradeHolder holder;
            // Reuses the GradeHolder stored in the recycled view's tag, or inflates a new cell and
            // tags it.
            if (convertView == null) {
                holder = new GradeHolder();
                view = AssignmentActivity.this.inflater.inflate(R.layout.micro_class_grade, null);
                holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                view.setTag(holder);
            } else {
                holder = (GradeHolder) convertView.getTag();
                view = convertView;
            }
            holder.grade_text.setText(AssignmentActivity.this.classSList.get(position));

            // Recycled cells are reset both ways here, so a highlight left from an earlier binding
            // does not carry over to a different class.
            if (AssignmentActivity.this.nameString.equals(AssignmentActivity.this.classSList.get(position))) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(AssignmentActivity.this.getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(AssignmentActivity.this.getResources().getColor(R.color.prompt));
            }
            // A new listener is set on each binding. It clears the previously chosen cell held in
            // grade_text_view, marks this cell, closes the dropdown, shows the chosen class name,
            // stores its id from classIDList at the same index, and reloads from page 1 through
            // getNewData.
            holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (AssignmentActivity.this.grade_text_view != null) {
                        AssignmentActivity.this.grade_text_view.setSelected(false);
                        AssignmentActivity.this.grade_text_view.setTextColor(AssignmentActivity.this.getResources().getColor(R.color.prompt));
                    }
                    holder.grade_text.setSelected(true);
                    holder.grade_text.setTextColor(AssignmentActivity.this.getResources().getColor(R.color.font_color_white));
                    AssignmentActivity.this.grade_text_view = holder.grade_text;
                    AssignmentActivity.this.my_class_ima.setImageDrawable(AssignmentActivity.this.getResources().getDrawable(R.drawable.icon_sel_down));
                    AssignmentActivity.this.grade_subject.setVisibility(View.GONE);
                    AssignmentActivity.this.line_yy.setVisibility(View.GONE);
                    AssignmentActivity.this.isClassName = false;
                    AssignmentActivity.this.class_name.setText(AssignmentActivity.this.classSList.get(position));
                    AssignmentActivity.this.subjectid = AssignmentActivity.this.classIDList.get(position).intValue();
                    AssignmentActivity.this.getNewData();
                }
            });
            return view;
        }
    }

    class GradeHolder {
        private TextView grade_text;

        GradeHolder() {
        }
    }

    /**
     * Called after every response, whatever its result; the header is hidden only if the list
     * actually has header views.
     */
    private void hideHeader() {
        if (this.sliderLv.getHeaderViewsCount() != 0) {
            this.sliderLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (this.sliderLv.getFooterViewsCount() != 0) {
            this.sliderLv.hideFooterView();
        }
    }

    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    /**
     * The progress dialog is a static field of LoadProgressDialog, so this dismisses whichever
     * dialog was created last, and does nothing when none exists.
     */
    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    // allows one session refresh and retry after a failed request
    boolean isSessionKey = true;

    /**
     * Requests page `page` of the sent notices. The map is filled on the UI thread, and any open
     * dialog is dismissed before a new one is created, so only one spinner shows at a time. The
     * network call runs on a new thread, and its result reaches mHandler as a Message. Any
     * exception raised while posting the runnable is swallowed.
     */
    private void initData() {
        try {
            runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AssignmentActivity.this.map.clear();
                    // The user id is concatenated with "" to turn it into the string value the
                    // form map needs.
                    AssignmentActivity.this.map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                    AssignmentActivity.this.map.put("SessionKey", MarsControl.getSingleton().sessionKey);
                    AssignmentActivity.this.map.put("OS", "2");
                    AssignmentActivity.this.map.put("Page", AssignmentActivity.this.page + "");
                    AssignmentActivity.this.map.put("PageSize", "10");
                    // School id from the same teaching-info response that initView checked for the
                    // identity status.
                    AssignmentActivity.this.map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
                    AssignmentActivity.this.loadingFinish();
                    AssignmentActivity.this.loading();
                    new Thread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "getMySendHomework");
                            Log.e("dahui", "getMySendHomework==url===" + url);
                            OkhttpRequest.getInstance().postInit(url, AssignmentActivity.this.mHandler, AssignmentActivity.this.map, 1, 1);
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Handles a response body on the UI thread. When "Result" is true, it stores RecordCount,
     * re-arms the session retry, and appends one bean per entry of "Data". When "Result" is false,
     * it refreshes the session once and reloads; if it fails again before any success, it shows a
     * toast asking the user to log in again. Any parse error gives a network-timeout toast, and
     * the header, footer and dialog are cleared in every case.
     */
    private void get_data(final String data) {
        Log.e("dahui", "getgroup==data===" + data);
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    // The json field is reused: it first holds the whole response and is then
                    // overwritten by each array entry inside the loop.
                    AssignmentActivity.this.json = new JSONObject(data);
                    if (AssignmentActivity.this.json.getBoolean("Result")) {
                        AssignmentActivity.this.max_number = AssignmentActivity.this.json.getInt("RecordCount");
                        AssignmentActivity.this.isSessionKey = true;
                        JSONArray jsonArray = AssignmentActivity.this.json.getJSONArray("Data");
                        // An empty "Data" array shows the empty-state panel even when earlier
                        // pages are already listed, for example on a load-more that returns
                        // nothing.
                        if (jsonArray.length() > 0) {
                            AssignmentActivity.this.th_no_class.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AssignmentActivity.this.json = jsonArray.getJSONObject(i);
                                AssignmentNewBean assignmentNewBean = new AssignmentNewBean();
                                assignmentNewBean.setId(AssignmentActivity.this.json.getInt("Id"));
                                assignmentNewBean.setTitle(AssignmentActivity.this.json.getString("Title"));
                                assignmentNewBean.setSubjectid(AssignmentActivity.this.json.getInt("SubjectId"));
                                assignmentNewBean.setSubject(AssignmentActivity.this.json.getString("SubjectName"));
                                assignmentNewBean.setClassname(AssignmentActivity.this.json.getString("SendTo"));
                                assignmentNewBean.setCommit_time(AssignmentActivity.this.json.getString("DateTime"));
                                assignmentNewBean.setAdd_time(AssignmentActivity.this.json.getString("Date"));
                                assignmentNewBean.setRelease_time(AssignmentActivity.this.json.getString("Time"));
                                assignmentNewBean.setTotal_num(AssignmentActivity.this.json.getInt("TotalCount"));
                                // The count shown on a row depends on the notice type:
                                // SubmitedCount when submission is required, ReadedCount
                                // otherwise. For example, MustSubmitWork true, SubmitedCount 12
                                // and TotalCount 30 make the row read "12" followed by "/30".
                                if (AssignmentActivity.this.json.getBoolean("MustSubmitWork")) {
                                    assignmentNewBean.setCommit_num(AssignmentActivity.this.json.getInt("SubmitedCount"));
                                } else {
                                    assignmentNewBean.setCommit_num(AssignmentActivity.this.json.getInt("ReadedCount"));
                                }
                                assignmentNewBean.setNeed_commit(AssignmentActivity.this.json.getBoolean("MustSubmitWork"));
                                AssignmentActivity.this.assignmentList.add(assignmentNewBean);
                            }
                            AssignmentActivity.this.adater.notifyDataSetChanged();
                        } else {
                            AssignmentActivity.this.th_no_class.setVisibility(View.VISIBLE);
                            // Teachers get a prompt and a send button, with wording that follows
                            // the mode. Other users get a message and the button is hidden.
                            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                if (AssignmentActivity.this.getIntent().getIntExtra("huodong", 0) == 1) {
                                    AssignmentActivity.this.set_name.setText("暂未发布活动");
                                    AssignmentActivity.this.set_information.setText("发活动");
                                } else {
                                    AssignmentActivity.this.set_name.setText("暂未发布作业通知");
                                    AssignmentActivity.this.set_information.setText("发作业");
                                }
                            } else {
                                AssignmentActivity.this.set_name.setText("本班老师还未布置作业!");
                                AssignmentActivity.this.set_information.setVisibility(View.GONE);
                            }
                        }
                    } else if (AssignmentActivity.this.isSessionKey) {
                        AssignmentActivity.this.isSessionKey = false;
                        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession");
                        new Thread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                if (OkhttpRequest.getInstance().boutiquePostForSession(url, MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "", MarsControl.getSingleton().sessionKey)) {
                                    AssignmentActivity.this.runOnUiThread(new Runnable() {
                                        @Override // java.lang.Runnable
                                        public void run() {
                                            AssignmentActivity.this.getNewData();
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(AssignmentActivity.this, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(AssignmentActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
                }
                // Runs after every outcome of the try block, so the pull indicators and spinner
                // never stay visible.
                AssignmentActivity.this.hideHeader();
                AssignmentActivity.this.hideFooter();
                AssignmentActivity.this.loadingFinish();
            }
        });
    }

    @Override // com.renlelin.animation.OnRefreshListener
    public void onDownPullRefresh() {
        getNewData();
    }

    /**
     * Restarts from page 1: it clears the list, page and record count, sends the request, and
     * notifies the adapter at once, so the list shows empty while the request is in flight.
     * Exceptions are swallowed.
     */
    private void getNewData() {
        try {
            this.assignmentList.clear();
            this.page = 1;
            this.max_number = 0;
            initData();
            this.adater.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override // com.renlelin.animation.OnRefreshListener
    public void onLoadingMore() {
        if (this.assignmentList.size() < this.max_number) {
            this.page++;
            initData();
        } else {
            Toast.makeText(this, "没有更多作业！", Toast.LENGTH_SHORT).show();
        }
        hideFooter();
    }

    /**
     * Returns true when str, read as "MM-dd HH:mm", is earlier than the current time in the same
     * format. Because the pattern has no year, both values parse into the same default year. For
     * example, "03-05 08:00" against a current "03-05 09:30" gives true. An equal or later time
     * gives false, and so does a string that fails to parse, since only the stack trace is
     * printed.
     */
    private boolean getIsDta(String str) {
        boolean isgret = false;

        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        String nowData = df.format(new Date());
        try {
            Date d1 = df.parse(str);
            Date d2 = df.parse(nowData);
            if (d1.getTime() < d2.getTime()) {
                isgret = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isgret;
    }

    /**
     * Binds each AssignmentNewBean to a row. getItem and getItemId return fixed values because
     * ListOnItem reads assignmentList directly.
     */
    public class MyAdapter extends BaseAdapter {
        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return AssignmentActivity.this.assignmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            View view;
            // Beans are read by position without an offset, because the adapter itself holds no
            // header; that offset is applied only in ListOnItem.
            final AssignmentNewBean assignNew = (AssignmentNewBean) AssignmentActivity.this.assignmentList.get(position);
            if (convertView == null) {
                view = AssignmentActivity.this.inflater.inflate(R.layout.assignmend_list_new, null);
                holder = new Holder();
                holder.result_item_image = (ImageView) view.findViewById(R.id.result_item_image);
                holder.result_item_title = (TextView) view.findViewById(R.id.result_item_title);
                holder.result_item_name = (TextView) view.findViewById(R.id.result_item_name);
                holder.result_item_ms = (TextView) view.findViewById(R.id.result_item_ms);
                holder.micro_time = (TextView) view.findViewById(R.id.micro_time);
                holder.no_submission = (TextView) view.findViewById(R.id.no_submission);
                holder.complement = (TextView) view.findViewById(R.id.complement);
                holder.submission = (TextView) view.findViewById(R.id.submission);
                holder.result_num = (TextView) view.findViewById(R.id.result_num);
                holder.result_num_size = (TextView) view.findViewById(R.id.result_num_size);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) convertView.getTag();
            }
            // The subject name selects the row icon through CommonUtil, which returns the resource
            // id passed to getDrawable.
            holder.result_item_image.setImageDrawable(AssignmentActivity.assignmentActivity.getResources().getDrawable(CommonUtil.getInstance().getHomeWorkNew(assignNew.getSubject())));
            holder.result_item_title.setText(assignNew.getTitle());
            holder.result_item_ms.setText("发布到：" + assignNew.getClassname());
            holder.result_num_size.setText("/" + assignNew.getTotal_num());
            holder.result_num.setText(assignNew.getCommit_num() + "");
            // The deadline is appended only for notices that must be submitted; other notices show
            // the release time alone.
            if (assignNew.getNeed_commit()) {
                holder.result_item_name.setText(assignNew.getRelease_time() + "发布|" + assignNew.getCommit_time() + "前提交");
            } else {
                holder.result_item_name.setText(assignNew.getRelease_time() + "发布");
            }
            // show the date only on the first item of each day
            if (position == 0) {
                holder.micro_time.setText(assignNew.getAdd_time());
                holder.micro_time.setVisibility(View.VISIBLE);
            } else if (assignNew.getAdd_time().equals(((AssignmentNewBean) AssignmentActivity.this.assignmentList.get(position - 1)).getAdd_time())) {
                holder.micro_time.setVisibility(View.GONE);
            } else {
                holder.micro_time.setText(assignNew.getAdd_time());
                holder.micro_time.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Removes the row at positionDel and lowers max_number by one so the load-more check stays
     * consistent. For example, with 23 total and 20 held, a delete leaves 19 of 22, and a next
     * page is still requested.
     */
    public void setDelData() {
        this.assignmentList.remove(this.positionDel);
        this.max_number--;
        this.adater.notifyDataSetChanged();
    }

    /**
     * Drops the header view references, unregisters the activity from the shared context list
     * added in onCreate, and calls the control singleton's gc before the platform teardown.
     */
    @Override // android.app.Activity
    protected void onDestroy() {
        this.main_header = null;
        this.main_header_back = null;
        this.main_header_name = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
