/*
 * Shows a teacher's or student's paged list of smart-homework items, and lets a teacher tick items
 * and delete them. getWorkData posts a page request from a worker thread; the reply reaches
 * mHandler, whose get_data appends beans to seatWorkViews and refreshes MyAdapter, while the
 * EventBus method Event handles search and delete replies that arrive as protocol objects. Paging
 * shares page, noticeSize and isLoadingMore: onLoadingMore closes the gate and advances page, and
 * a handled reply reopens it and, on failure, steps page back. Picking a class or subject from the
 * grid or from the flipped option list sets itemid and restarts at page one. onCreate must run
 * initView before initData, and initView must look up its views before initViewNew and the first
 * load.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.TextAdapter;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.animation.SilderListView2;
import com.renlelin.bean.ChurchWorkBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser;
import com.renlelin.util.PullPraser_New;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智慧作业
 */
@SuppressLint("InflateParams")
public class ChurchWork2Activity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {
    private RelativeLayout main_header;// 头部布局
    private ImageView main_header_back;// 返回
    public TextView main_header_name;// 头标题
    private TextView work_administration;// 管理
    private LinearLayout work_add_layout;// 添加
    private LinearLayout word_choice_layout;// 随堂任务条目选择
    private TextView work_identity;// 识别身份
    private TextView work_choice;// 管理科目或班级
    private TextView work_achievement_cumulative;// 业绩累计
    private Button work_del;// 删除
    private SilderListView2 work_list;// 随堂任务布局列表
    private TextView work_cancel;// 取消状态
    public MyAdapter myAdapter;// 随堂任务适配
    private ClickListener clickListener;
    private PullPraser_New praser;// 解析
    public PullPraser pullPraser;
    private String[] gradeArray;// 班级数组
    private FrameLayout framelayout_rotate;
    private ListView option_list;
    public ImageView work_choice_im;
    /**
     * True while the teacher is in management mode; MyAdapter reads it to show each row's check
     * box, and the cancel button and deleteMsg set it back to false.
     */
    private boolean administration = false;
    /**
     * Row positions of ticked rows, kept as strings; MyAdapter uses it to restore check state when
     * a row view is reused, and it changes in step with checkItemIdList.
     */
    private ArrayList<String> checkBoxList = new ArrayList<String>();
    /**
     * Server item ids of the ticked rows, as strings; the delete button joins them into the
     * ItemList parameter and deleteMsg removes the matching beans.
     */
    private ArrayList<String> checkItemIdList = new ArrayList<String>();
    /**
     * Reused buffer for the comma-joined id list; it is emptied before each delete request.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Subject names from the subject_arr resource; a name's index here picks its icon in
     * DrawableArray.SUBJECT_RES_IDS_new.
     */
    private ArrayList<String> list;
    public String[] subject_text;
    /**
     * Set in onCreate and cleared in onDestroy; used as the Context for intents, toasts, dialogs
     * and the network check.
     */
    public static ChurchWork2Activity churchWorkActivity;

    // 查询年级班级
    private LayoutInflater inflater;
    private RelativeLayout result_grade_layout; // 总列表
    private ImageView result_grade_img; // 箭头图片
    private TextView result_time; // 年级班级名称

    private MyGridView grade_subject; // 班级年级网格列表
    private LinearLayout grade_subject_layout;
    private GradeAdapter gradeAdapter; // 年级班级适配器
    private TextView grade_text_view;
    private RelativeLayout line_yy;

    private TextAdapter optionAdapter; // 年级班级适配器

    /**
     * Length in milliseconds of each half of the flip between the work list and the option list.
     */
    int mDuration = 300;
    /**
     * Pivot of the flip, set to the centre of framelayout_rotate the first time the work list is
     * flipped out; until then both stay 0.
     */
    float mCenterX = 0;
    float mCenterY = 0;
    /**
     * Depth passed to Rotate3dAnimation for both halves of the flip.
     */
    float mDepthZ = 310;
    /**
     * Counts completed swaps; SwapViews shows the work list when it is even and the option list
     * when it is odd.
     */
    int mIndex = 0;
    /**
     * The view the current flip half runs on; SwapViews repoints it at the view it reveals.
     */
    private ListView lin_StartAnim;
    /**
     * 0 while the work list faces the user, 1 after the choice control flipped to the option list;
     * it decides which view the next flip turns away.
     */
    private int backFlat = 0;
    /**
     * Labels shown by both the option list and the class grid, with "所有班级" at index 0.
     */
    private ArrayList<String> gradeClassList = new ArrayList<String>();
    /**
     * True while the class grid panel is open.
     */
    private boolean isClassName = false;
    /**
     * Label to highlight in the grid, copied from result_time when the panel opens.
     */
    private String nameString = "";

    /**
     * Sent as SchoolId; filled only for teachers, so other users send 0.
     */
    private int schoolid = 0;
    ArrayList<ChurchWorkBean> seatWorkViews = new ArrayList<ChurchWorkBean>(); // 随堂任务列表
    /**
     * Current filter: a class id for teachers or a subject id for students; 0 means all, and then
     * no ClassId parameter is sent.
     */
    private int itemid = 0;
    /**
     * Receives the HTTP helper's results on the main thread: what 1 carries a list page, what 2 a
     * delete reply, what 3 a failed list request.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    // Parsing and view updates happen in get_data, which posts its work to the
                    // main thread.
                    get_data(data);
                    break;
                case 2:
                    final String data1 = (String) msg.obj;
                    Log.e("alpha_dev", "22222222==data===" + data1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The delete reply is read as JSON with a boolean Result; true
                                // removes the ticked rows locally through deleteMsg, and a parse
                                // error is only printed.
                                json = new JSONObject(data1);
                                boolean result = json.getBoolean("Result");
                                if (result) {
                                    deleteMsg();
                                } else {
                                    Toast.makeText(ChurchWork2Activity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    break;
                case 3:
                    // A failed page request closes the loading dialog and rolls page back so the
                    // same page is asked again; a failed request for page 3 leaves page at 2, and
                    // the next onLoadingMore asks for 3 once more.
                    loadingFinish();
                    if (page > 1) {
                        page--;
                    }
                    // Reopens the load-more gate that onLoadingMore closed.
                    isLoadingMore = true;
                    Toast.makeText(ChurchWork2Activity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared scratch object; get_data and the delete reply both overwrite it.
     */
    JSONObject json;
    /**
     * One-based page number sent with each list request of 15 items.
     */
    private int page = 1;
    /**
     * Load-more gate: onLoadingMore clears it before asking for a page and a handled reply sets it
     * again, so scrolling starts at most one page request at a time.
     */
    private boolean isLoadingMore = true;
    /**
     * Total record count reported by the server; onLoadingMore asks for more only while fewer
     * beans than this are loaded, and deleteMsg lowers it by the number removed.
     */
    public long noticeSize = 0;
    /**
     * Unsubmitted rows drawn for a student since the last getCount call; getView only visits rows
     * it draws, so this can be lower than the real total.
     */
    public int new_task_num = 0;
    /**
     * Output of MyAdapter.getResouceid, read right after the call.
     */
    int resouceid = 0;
    /**
     * Class ids aligned with gradeClassList for teachers, with 0 at index 0 for all classes.
     */
    public ArrayList<Integer> arrayListNum = new ArrayList<Integer>();
    /**
     * Subject ids for students, one place behind gradeClassList because no entry stands for index
     * 0.
     */
    public ArrayList<Integer> gradeClassID = new ArrayList<Integer>();
    /**
     * The student's grade, used to keep only the subjects taught in that grade; stays 0 when
     * school info is absent.
     */
    int grade = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login object the screen is not built at all; super.onCreate still runs at the
        // end of both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(ChurchWork2Activity.this);
        } else {
            // Kept in the shared context list until onDestroy removes it.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.churchwork);
            CommonUtil.getInstance().setColor(ChurchWork2Activity.this, getResources().getColor(R.color.font_color_white));
            churchWorkActivity = this;
            inflater = LayoutInflater.from(ChurchWork2Activity.this);
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("智慧作业");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            // Both shared parsers are given this activity through getName before use.
            praser = OverallSituation.praserNew;
            praser.getName(ChurchWork2Activity.this);
            pullPraser = OverallSituation.praser;
            pullPraser.getName(ChurchWork2Activity.this);
            // Registered only in the logged-in branch; onDestroy unregisters.
            EventBus.getDefault().register(this);

            gradeArray = getResources().getStringArray(R.array.school_grade_2);
            OverallSituation.ZIZHUXUEXI = true;
            // initView must come first because initData changes the visibility of views it looks
            // up.
            initView();
            initData();
            // The subject list is filled after initView has started the first load; rows that read
            // it are only drawn once a reply reaches the main-thread handler, which happens after
            // onCreate returns.
            subject_text = getResources().getStringArray(R.array.subject_arr);
            list = new ArrayList<String>(Arrays.asList(subject_text));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the grid and filter header views and builds the option data; it runs from initView
     * after option_list exists and before the first load, since the replies write to content_no.
     */
    private void initViewNew() {
        grade_subject = (MyGridView) findViewById(R.id.grade_subject); // 班级年级网格
        grade_subject_layout = (LinearLayout) findViewById(R.id.grade_subject_layout);
        gradeAdapter = new GradeAdapter();
        // initOptionData creates optionAdapter and binds gradeAdapter to the grid, so it must come
        // before option_list gets its adapter; for a user who is neither teacher nor student
        // optionAdapter stays null.
        initOptionData();
        option_list.setAdapter(optionAdapter);

        result_grade_layout = (RelativeLayout) findViewById(R.id.result_grade_layout);
        result_grade_layout.setOnClickListener(clickListener);
        result_grade_img = (ImageView) findViewById(R.id.result_grade_img);
        result_time = (TextView) findViewById(R.id.result_time);
        line_yy = (RelativeLayout) findViewById(R.id.line_yy);
        line_yy.setOnClickListener(clickListener);
        content_no = (TextView) findViewById(R.id.content_no);
    }

    /**
     * Closes the class grid panel and its backdrop, turns the arrow up and gives the add and
     * manage controls back; the text view argument is not used.
     */
    private void hindGread(TextView textView, ImageView imageView) {
        work_add_layout.setEnabled(true);
        work_administration.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_up));
        grade_subject_layout.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
    }

    /**
     * Opens the class grid panel and backdrop with the arrow turned down, and disables adding and
     * hides management while it is open.
     */
    private void showGread(TextView textView, ImageView imageView) {
        work_add_layout.setEnabled(false);
        work_administration.setVisibility(View.GONE);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_down));
        grade_subject_layout.setVisibility(View.VISIBLE);
        line_yy.setVisibility(View.VISIBLE);
    }

    private TextView content_no;

    /**
     * Looks up the list screen views, routes every click target to the shared ClickListener, then
     * builds the filter views and starts the first page load.
     */
    private void initView() {
        work_add_name = ((TextView) findViewById(R.id.work_add_name));
        work_add_name.setText("发送智慧作业");
        work_administration = (TextView) findViewById(R.id.work_administration);
        work_add_layout = (LinearLayout) findViewById(R.id.work_add_layout);
        word_choice_layout = (LinearLayout) findViewById(R.id.word_choice_layout);
        work_identity = (TextView) findViewById(R.id.work_identity);
        work_choice = (TextView) findViewById(R.id.work_choice);
        work_achievement_cumulative = (TextView) findViewById(R.id.work_achievement_cumulative);
        work_choice_im = (ImageView) findViewById(R.id.work_choice_im);
        work_cancel = (TextView) findViewById(R.id.work_cancel);
        work_del = (Button) findViewById(R.id.work_del);
        work_list = (SilderListView2) findViewById(R.id.work_list);
        myAdapter = new MyAdapter();
        // The list reports pull-down and load-more to this activity through OnRefreshListener.
        work_list.setOnRefreshListener(this);
        work_list.setAdapter(myAdapter);
        framelayout_rotate = (FrameLayout) findViewById(R.id.framelayout_rotate);
        option_list = (ListView) findViewById(R.id.option_list);
        option_list.setOnItemClickListener(this);
        clickListener = new ClickListener();
        work_administration.setOnClickListener(clickListener);
        work_cancel.setOnClickListener(clickListener);
        work_add_layout.setOnClickListener(clickListener);
        work_del.setOnClickListener(clickListener);
        work_choice.setOnClickListener(clickListener);
        work_achievement_cumulative.setOnClickListener(clickListener);
        work_choice_im.setOnClickListener(clickListener);
        // Only teachers send their teaching school's id; students and others keep schoolid 0.
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                .getIsTeacher()) {
            schoolid = (int) MarsControl.getSingleton().teachSchoolInfoResponse
                    .getSchoolid();
        }
        initViewNew();
        getWorkData();
        work_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Positions count one header row ahead of the data, so position 1 is the
                        // first bean.
                        ChurchWorkBean workInfo = seatWorkViews.get(position - 1);
                        if (MarsControl.getSingleton().LoginRenlelin
                                .getUserinfo().getIsTeacher()) {
                            // Teachers always open the detail screen with sign 9 and the item id.
                            Intent intent = new Intent(churchWorkActivity, InterspaceActivity.class);
                            intent.putExtra("sign", 9);
                            intent.putExtra("workid", workInfo.getId());
                            startActivity(intent);
                        } else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
                            // A student opens the detail screen only for submitted work: status 3,
                            // or status 2 with no time left; status 2 with 30 seconds left asks
                            // whether to start answering instead.
                            if (workInfo.getStatus() == 3
                                    || (workInfo.getStatus() == 2 && workInfo
                                    .getLeft_time_sec() <= 0)) {
                                Intent intent = new Intent(churchWorkActivity, InterspaceActivity.class);
                                intent.putExtra("sign", 9);
                                intent.putExtra("workid", workInfo.getId());
                                startActivity(intent);
                            } else {

                                Log.e("beta_dev", "workID201111.:-------" + workInfo.getId());
                                // The dialog is kept in a shared static field and cannot be
                                // dismissed by touching outside it.
                                OverallSituation.deleteDialog = new DeleteDialog(
                                        churchWorkActivity, R.style.dialog, "是否现在答题？", 20, workInfo.getId());
                                OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                                OverallSituation.deleteDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * Handles replies posted on EventBus for this class: command 404 carries a search result page
     * and 406 a delete result; events for other classes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventBusPojo pojo) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (pojo.cls.equals(ChurchWork2Activity.class)) {
                    switch (pojo.cmd) {
                        case 404: {
                            Log.e("alpha_dev", "ChurchWorkActivity***********kCmdSearchSeatWorks_VALUE*****");
                            // The reply's result code picks a toast, except success, which updates
                            // the list.
                            ClientConnSchool.SearchSeatWorksResponse SearchSeatWorksResponse = (ClientConnSchool.SearchSeatWorksResponse) pojo.obj;
                            switch (SearchSeatWorksResponse.getResult()) {
                                case kCmdResultNone: {
                                    Toast.makeText(ChurchWork2Activity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case kCmdResultSuccess: {
                                    // On success the record count replaces the paging total and
                                    // each view is converted into a bean and appended, as get_data
                                    // does for JSON pages, including the user's own status and
                                    // time left.
                                    noticeSize = SearchSeatWorksResponse.getRecordcount();
                                    Log.e("alpha_dev", "ChurchWorkActivity***********noticeSize*****" + noticeSize);
                                    List<ClientConnSchool.SeatWorkView> workViews = SearchSeatWorksResponse.getListList();
                                    for (ClientConnSchool.SeatWorkView workView : workViews) {
                                        ChurchWorkBean churchWorkBean = new ChurchWorkBean();
                                        churchWorkBean.setFinish_studentnum(workView.getFinishStudentnum());
                                        churchWorkBean.setAll_studentnum(workView.getAllStudentnum());
                                        ClientConnSchool.SeatWorkInfo workInfo = workView.getSeatworkInfo();
                                        churchWorkBean.setId((int) workInfo.getSeatworkid());
                                        churchWorkBean.setGrade(workInfo.getGrade());
                                        churchWorkBean.setSendtoclasses(workInfo.getSendtoClasses());
                                        // The subject id is turned into its display name so
                                        // getView can pick the icon by name.
                                        String subjectId = CommonUtil.getInstance().getSbjNameBySbjId(workInfo.getSubjectid());
                                        churchWorkBean.setSubject_name(subjectId);
                                        churchWorkBean.setKnowledgepoint_id(workInfo.getKnowledgepointId());
                                        churchWorkBean.setTitile(workInfo.getTitile());
                                        Log.e("alpha_dev", "ChurchWorkActivity***********workInfo.getTitile()*****" + workInfo.getTitile());
                                        Log.e("alpha_dev", "ChurchWorkActivity***********workInfo.getKnowledgepointId()*****" + workInfo.getKnowledgepointId());
                                        Log.e("alpha_dev", "ChurchWorkActivity***********workInfo.subjectid()*****" + workInfo.getSubjectid());
                                        churchWorkBean.setTime_limit_second(workInfo.getTimeLimitSecond());
                                        churchWorkBean.setSendtime(workInfo.getSendtime());
                                        churchWorkBean.setTiku(workInfo.getTikuValue());
                                        workView.getTeacherInfo();
                                        ClientConnSchool.SeatWorkStatus workStatus = workView.getMyStatus();
                                        churchWorkBean.setStatus(workStatus.getStatusValue());
                                        churchWorkBean.setLeft_time_sec(workStatus.getLeftTimeSec());
                                        churchWorkBean.setScore(workStatus.getScore());
                                        seatWorkViews.add(churchWorkBean);
                                    }
                                    // Shows either the list or the empty message depending on
                                    // everything loaded so far, not on this page alone.
                                    if (seatWorkViews.size() > 0) {
                                        content_no.setVisibility(View.GONE);
                                        work_list.setVisibility(View.VISIBLE);
                                    } else {
                                        content_no.setText("该班级没有智慧作业");
                                        content_no.setVisibility(View.VISIBLE);
                                        work_list
                                                .setVisibility(View.GONE);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                    // Only the success branch reopens the load-more gate here.
                                    isLoadingMore = true;
                                    loadingFinish();
                                    hideFooter();
                                    hideFooter();
                                }
                                break;
                                case kCmdResultServiceError: {
                                    Toast.makeText(ChurchWork2Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case kCmdResultInputError: {
                                    Toast.makeText(ChurchWork2Activity.this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                        break;
                        case 406: {
                            Log.e("alpha_dev", "ChurchWorkActivity***********kCmdDeleteSeatWork_VALUE*****");
                            ClientConnSchool.DeleteSeatWorkResponse DeleteSeatWorkResponse = (ClientConnSchool.DeleteSeatWorkResponse) pojo.obj;
                            switch (DeleteSeatWorkResponse.getResult()) {
                                case kCmdResultNone: {
                                    Toast.makeText(ChurchWork2Activity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case kCmdResultSuccess: {
                                    // Success removes the ticked rows locally without reloading.
                                    deleteMsg();
                                    Toast.makeText(ChurchWork2Activity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case kCmdResultServiceError: {
                                    Toast.makeText(ChurchWork2Activity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case kCmdResultInputError: {
                                    Toast.makeText(ChurchWork2Activity.this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private TextView work_add_name;

    /**
     * Called after a choice in the option list: shows the label, stores the filter id, drops
     * loaded rows and selections, and asks for page one again.
     */
    public void workOption(String name, int subjectid) {
        work_choice.setText(name);
        System.out.println("************" + subjectid);
        this.itemid = subjectid;
        page = 1;
        checkBoxList.clear();
        checkItemIdList.clear();
        seatWorkViews.clear();
        myAdapter.notifyDataSetChanged();
        getWorkData();
    }

    private void getWorkData() {
        // Without a network only a toast is shown; otherwise the loading dialog appears and the
        // request is sent from a new thread so the main thread is not blocked.
        if (Control.getSingleton().isNetworkAvailable(churchWorkActivity)) {
            loading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The form carries the user id, session key, OS code 2, page, page size 15,
                    // school id and work type 2, plus ClassId only when a filter is chosen.
                    String wsUrl = ClientConnImp.getSingleton().NetQueryWebApi("seatwork", "getMySendSeatWorkList");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                    map.put("SessionKey", MarsControl.getSingleton().sessionKey);
                    map.put("OS", "2");
                    map.put("Page", page + "");
                    map.put("PageSize", "15");
                    map.put("SchoolId", schoolid + "");
                    map.put("WorkType", "2");
                    if (itemid > 0) {
                        map.put("ClassId", itemid + "");
                    }
                    Log.e("alpha_dev", "getMySendSeatWorkList==map===" + map.toString());
                    // The reply comes back through mHandler with what=1, which parses it in
                    // get_data; a failed request comes back with what=3.
                    OkhttpRequest.getInstance().postInit(wsUrl, mHandler, map, 1, 3);
                }
            }).start();
        } else {
            Toast.makeText(churchWorkActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses a list page on the main thread: Result false rolls page back like a failed request,
     * Result true with a positive RecordCount appends every Data entry to seatWorkViews, and a
     * zero count shows the empty message.
     */
    private void get_data(final String data) {
        Log.e("alpha_dev", "makeHomework==data===" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    boolean result = json.getBoolean("Result");
                    if (result) {
                        // RecordCount is the total over all pages, so the empty text shows only
                        // when the filter has no work at all.
                        noticeSize = json.getInt("RecordCount");
                        if (noticeSize > 0) {
                            JSONArray jsonArray = json.getJSONArray("Data");
                            content_no.setVisibility(View.GONE);
                            work_list.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The shared json field is reassigned to each entry in turn.
                                json = jsonArray.getJSONObject(i);
                                ChurchWorkBean workBean = new ChurchWorkBean();
                                workBean.setFinish_studentnum(json.getInt("ReadCount"));
                                workBean.setAll_studentnum(json.getInt("TotalCount"));
                                workBean.setId(json.getInt("ItemId"));
                                workBean.setSendTo(json.getString("SendTo"));
                                workBean.setTitile(json.getString("Title"));
                                workBean.setDateTime(json.getString("DateTime"));
                                workBean.setStatus(json.getInt("Status"));
                                workBean.setSubject_name(json.getString("SubjectName"));
                                seatWorkViews.add(workBean);
                            }
                            myAdapter.notifyDataSetChanged();
                            // The gate is reopened only when rows came back; the empty case leaves
                            // it as it was.
                            isLoadingMore = true;
                        } else {
                            content_no.setText("该班级没有智慧作业");
                            content_no.setVisibility(View.VISIBLE);
                            work_list.setVisibility(View.GONE);
                        }
                        loadingFinish();
                        hideFooter();
                        hideFooter();
                    } else {
                        loadingFinish();
                        if (page > 1) {
                            page--;
                        }
                        isLoadingMore = true;
                        Toast.makeText(ChurchWork2Activity.this, "网络超时！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse error is only printed; the loading dialog and the gate then stay as
                    // they were.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fits the header to the role: teachers see the add and manage controls and a class label,
     * students a subject label without them, and anyone else also loses the choice row.
     */
    private void initData() {
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                .getIsTeacher()) {
            work_add_layout.setVisibility(View.VISIBLE);
            work_identity.setText("班级:");
            work_administration.setVisibility(View.VISIBLE);

        } else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
            work_administration.setVisibility(View.GONE);
            work_add_layout.setVisibility(View.GONE);
            work_identity.setText("科目:");
        } else {
            work_add_layout.setVisibility(View.GONE);
            word_choice_layout.setVisibility(View.GONE);
            work_administration.setVisibility(View.GONE);
        }

    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Single listener for the header, delete, filter and grid controls, picked by view id.
            switch (v.getId()) {
                case R.id.work_administration: { // 管理
                    // Entering management redraws rows so each shows its check box, and swaps the
                    // manage button for delete and cancel.
                    administration = true;
                    myAdapter.notifyDataSetChanged();
                    work_del.setVisibility(View.VISIBLE);
                    work_cancel.setVisibility(View.VISIBLE);
                    work_administration.setVisibility(View.GONE);
                }
                break;
                case R.id.work_cancel: { // 取消状态
                    // Leaving management hides the check boxes but keeps the ticked lists as they
                    // are.
                    administration = false;
                    myAdapter.notifyDataSetChanged();
                    work_del.setVisibility(View.GONE);
                    work_cancel.setVisibility(View.GONE);
                    work_administration.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.work_add_layout: { // 添加
                    Intent intent = new Intent(churchWorkActivity, ClassroomTask_4Activity.class);
                    startActivity(intent);
                }
                break;
                case R.id.work_del: { // 删除
                    if (checkItemIdList.size() > 0) {
                        // 只提交本次选中的条目
                        stringBuffer.setLength(0);
                        for (String id : checkItemIdList) {
                            stringBuffer.append(id + ",");
                        }
                        // Drops the trailing comma; ticked ids 12 and 15 give "12,15".
                        final String data = stringBuffer.toString().substring(
                                0, stringBuffer.toString().length() - 1);
                        Log.e("alpha_dev", "22222222==data===" + data);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String wsUrl = ClientConnImp.getSingleton().NetQueryWebApi("seatwork", "deleteSeatworkItem");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                                map.put("SessionKey", MarsControl.getSingleton().sessionKey);
                                map.put("OS", "2");
                                map.put("WorkType", "2");
                                map.put("ItemList", data);
                                // The success and failure codes are both 2, so any outcome lands
                                // in the delete branch of mHandler.
                                OkhttpRequest.getInstance().postInit(wsUrl, mHandler, map, 2, 2);
                            }
                        }).start();
                        return;
                    } else {
                        Toast.makeText(churchWorkActivity, "请选择要删除的条目!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.work_choice: // 智慧作业科目或班级选择
                case R.id.work_choice_im:
                    // With the work list showing, the pivot is measured from the frame and the
                    // list turns away; otherwise the option list turns away. SwapViews then
                    // reveals a view by mIndex, so backFlat and mIndex must change in step.
                    if (backFlat == 0) {
                        backFlat = 1;
                        mCenterX = framelayout_rotate.getWidth() / 2;
                        mCenterY = framelayout_rotate.getHeight() / 2;
                        lin_StartAnim = work_list;
                        applyRotation(work_list, 0, 90);
                    } else {
                        backFlat = 0;
                        lin_StartAnim = option_list;
                        applyRotation(option_list, 0, 90);
                    }

                    break;
                case R.id.work_achievement_cumulative: // 成绩累计
                    // Opens the score totals screen with sign 10.
                    Intent ii = new Intent(churchWorkActivity, InterspaceActivity.class);
                    ii.putExtra("sign", 10);
                    startActivity(ii);
                    break;
                case R.id.result_grade_layout:
                    // The grid panel toggles only while the list's scroll state is 0 or 1.
                    if (work_list.GetScrollState() == 0 || work_list.GetScrollState() == 1) {
                        if (isClassName) {
                            isClassName = false;
                            hindGread(result_time, result_grade_img);
                        } else {
                            // Remembers the current label so the grid highlights it when redrawn.
                            nameString = result_time.getText().toString();
                            gradeAdapter.notifyDataSetChanged();
                            isClassName = true;
                            showGread(result_time, result_grade_img);
                        }
                    }

                    break;
            }
        }
    }


    /**
     * 设置随堂任务条目样式
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Each redraw pass calls getCount first, so the unsubmitted count is reset before
            // getView counts again.
            new_task_num = 0;
            return seatWorkViews.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself, not the bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Sets resouceid to the icon at the subject's index in list; a name not in the list gets
         * the last icon, SUBJECT_RES_IDS_new[length - 1].
         */
        private void getResouceid(String subjectName) {
            if (list.contains(subjectName)) {
                resouceid = DrawableArray.SUBJECT_RES_IDS_new[list.indexOf(subjectName)];
            } else {
                resouceid = DrawableArray.SUBJECT_RES_IDS_new[DrawableArray.SUBJECT_RES_IDS_new.length - 1];
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            final ChurchWorkBean info = seatWorkViews.get(position);
            // Inflates a row once and keeps its child views in a Holder tag so reused rows skip
            // the lookups.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.churchwork_item, null);
                holder.churchwork_head = (ImageView) convertView
                        .findViewById(R.id.churchwork_head); // 图标
                holder.churchwork_state = (TextView) convertView
                        .findViewById(R.id.churchwork_state); // 提交状态
                holder.churchwork_number = (TextView) convertView
                        .findViewById(R.id.churchwork_number); // 练习人数
                holder.churchwork_numbersize = (TextView) convertView
                        .findViewById(R.id.churchwork_numbersize); // 总人数
                holder.churchwork_name = (TextView) convertView
                        .findViewById(R.id.churchwork_name); // 标题
                holder.churchwork_date = (TextView) convertView
                        .findViewById(R.id.churchwork_date); // 日期
                holder.churchwork_class = (TextView) convertView
                        .findViewById(R.id.churchwork_class); // 班级
                holder.churchwork_grade = (TextView) convertView
                        .findViewById(R.id.churchwork_grade); // 年级
                holder.churchwork_category = (CheckBox) convertView
                        .findViewById(R.id.churchwork_category); // 选择框
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            getResouceid(info.getSubject_name());
            holder.churchwork_head.setBackgroundResource(resouceid);
            holder.churchwork_date.setText(info.getDateTime());
            holder.churchwork_number.setText(info.getFinish_studentnum() + "");
            holder.churchwork_numbersize
                    .setText(info.getAll_studentnum() + "");
            holder.churchwork_class.setText(info.getSendTo());
            // The grade text is always cleared.
            holder.churchwork_grade.setText("");
            // An empty title shows "练习题" in both question-bank branches.
            if (info.getTiku() == 0) {
                if (info.getTitile().equals("")) {
                    holder.churchwork_name.setText("练习题");
                } else {
                    holder.churchwork_name.setText(info.getTitile());
                }
            } else {
                if (info.getTitile().equals("")) {
                    holder.churchwork_name.setText("练习题");
                } else {
                    holder.churchwork_name.setText(info.getTitile());
                }
            }
            // Teachers see no status text; their check box is VISIBLE in management mode and
            // INVISIBLE otherwise, so the row keeps its layout space.
            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {

                holder.churchwork_state.setVisibility(View.GONE);
                if (administration) {
                    holder.churchwork_category.setVisibility(View.VISIBLE);
                } else {

                    holder.churchwork_category.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.churchwork_state.setVisibility(View.VISIBLE);
                holder.churchwork_category.setVisibility(View.GONE);
                // The same submitted rule as the item click decides the green or red label.
                if (info.getStatus() == 3
                        || (info.getStatus() == 2 && info.getLeft_time_sec() <= 0)) {
                    holder.churchwork_state.setText("已提交");
                    holder.churchwork_state.setTextColor(getResources().getColor(
                            R.color.green_title));
                } else {
                    holder.churchwork_state.setText("未提交");
                    holder.churchwork_state.setTextColor(getResources().getColor(
                            R.color.red));
                    new_task_num++;
                }
            }

            // Check state comes from checkBoxList by position because the row view may be reused
            // for another item.
            if (checkBoxList.contains(position + "")) {
                holder.churchwork_category.setChecked(true);
            } else {

                holder.churchwork_category.setChecked(false);
            }
            // The check box's view id is replaced by the row position so its listener can read the
            // position back from v.getId().
            holder.churchwork_category.setId(position);
            holder.churchwork_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking toggles the position and the bean's item id together, keeping both
                    // lists in step; info is the bean bound when this listener was set.
                    if (checkBoxList.contains(v.getId() + "")) {
                        checkBoxList.remove(v.getId() + "");
                        checkItemIdList.remove(info.getId() + "");
                    } else {
                        checkBoxList.add(v.getId() + "");
                        checkItemIdList.add(info.getId() + "");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Feeds the class grid with gradeClassList, highlighting the entry equal to nameString.
     */
    public class GradeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gradeClassList.size();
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
            final GradeHolder grade_holder;
            if (convertView == null) {
                grade_holder = new GradeHolder();
                convertView = LayoutInflater.from(ChurchWork2Activity.this).inflate(R.layout.micro_class_grade, null);
                grade_holder.grade_text = (TextView) convertView.findViewById(R.id.grade_text);
                convertView.setTag(grade_holder);
            } else {
                grade_holder = (GradeHolder) convertView.getTag();
            }

            grade_holder.grade_text.setText(gradeClassList.get(position));
            // The highlight is drawn from nameString on each bind, since the views are reused.
            if (nameString.equals(gradeClassList.get(position))) {
                grade_holder.grade_text.setSelected(true);
                grade_holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                grade_holder.grade_text.setSelected(false);
                grade_holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            grade_holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the last tapped label is tracked, so only it gets unhighlighted before
                    // the new one is marked.
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    grade_holder.grade_text.setSelected(true);
                    grade_holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = grade_holder.grade_text;
                    // For teachers arrayListNum lines up one-to-one with gradeClassList, index 0
                    // being 0 for all classes; students use gradeClassID shifted by one.
                    if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher() || position == 0) {
                        // A teacher tapping index 2 filters by arrayListNum[2], a student tapping
                        // index 2 by gradeClassID[1]; index 0 gives 0, meaning all.
                        itemid = arrayListNum.get(position);
                    } else {
                        itemid = gradeClassID.get(position - 1);
                    }
                    // Closes the panel, shows the chosen label and reloads from page one.
                    hindGread(result_time, result_grade_img);
                    isClassName = false;
                    result_time.setText(gradeClassList.get(position));
                    onDownPullRefresh();
                }
            });
            return convertView;
        }
    }

    class GradeHolder {
        private TextView grade_text;
    }

    @Override
    public void onDownPullRefresh() {
        page = 1;
        noticeSize = 0;
        checkBoxList.clear();
        checkItemIdList.clear();
        if (seatWorkViews.size() > 0) {
            work_list.setSelection(0);
        }
        seatWorkViews.clear();
        myAdapter.notifyDataSetChanged();
        getWorkData();
        hideHeader();
    }

    @Override
    public void onLoadingMore() {
        Log.e("alpha_dev", seatWorkViews.size() + "--onLoadingMore---" + noticeSize);
        if (isLoadingMore) {
            isLoadingMore = false;
            if (seatWorkViews.size() < noticeSize) {
                page++;
                getWorkData();
            }
        }
        hideFooter();
    }

    /**
     * Shows the shared progress dialog that loadingFinish dismisses.
     */
    private void loading() {
        LoadProgressDialog.createDialog(churchWorkActivity);

    }

    private void loadingFinish() {
        // The shared dialog may not exist yet, hence the null check.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void hideHeader() {
        // Skips lists that have no header view.
        if (work_list.getHeaderViewsCount() != 0) {
            work_list.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (work_list.getFooterViewsCount() != 0) {
            work_list.hideFooterView();
        }
    }

    /**
     * Applies a confirmed delete locally: noticeSize drops by the number of ticked ids, 20 with 3
     * ticked becoming 17, and the first bean with each id is removed.
     */
    public void deleteMsg() {
        noticeSize -= checkItemIdList.size();
        for (int i = 0; i < checkItemIdList.size(); i++) {
            // Ids were stored as strings and are parsed back to compare with bean ids.
            int itemid = Integer.parseInt(checkItemIdList.get(i));
            for (int j = 0; j < seatWorkViews.size(); j++) {
                if (itemid == seatWorkViews.get(j).getId()) {
                    seatWorkViews.remove(j);
                    // Stops at the first match so each ticked id removes at most one bean.
                    break;
                }
            }
        }
        // Clears the selection and leaves management mode, restoring the header buttons.
        checkBoxList.clear();
        checkItemIdList.clear();
        administration = false;
        myAdapter.notifyDataSetChanged();
        work_del.setVisibility(View.GONE);
        work_cancel.setVisibility(View.GONE);
        work_administration.setVisibility(View.VISIBLE);
    }

    /**
     * Row view holder kept as the row's tag.
     */
    class Holder {
        private ImageView churchwork_head; // 图标
        private TextView churchwork_state; // 提交状态
        private TextView churchwork_number; // 练习人数
        private TextView churchwork_numbersize; // 总人数
        private TextView churchwork_name; // 标题
        private TextView churchwork_date; // 日期
        private TextView churchwork_class; // 班级
        private TextView churchwork_grade; // 年级
        private CheckBox churchwork_category; // 选择框
    }


    @Override
    protected void onDestroy() {
        // Drops view and data references on the way out, unregisters from EventBus and takes this
        // activity out of the shared list before the base class finishes.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        EventBus.getDefault().unregister(this);
        work_administration = null;
        work_add_layout = null;
        word_choice_layout = null;
        work_identity = null;
        work_choice = null;
        work_achievement_cumulative = null;
        work_del = null;
        work_list = null;
        work_cancel = null;
        myAdapter = null;
        clickListener = null;

        praser = null;

        gradeArray = null;

        checkBoxList = null;
        checkItemIdList = null;
        stringBuffer = null;
        list = null;
        subject_text = null;
        // Clears the static reference so it no longer points at this destroyed activity.
        churchWorkActivity = null;

        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("beta_dev", "ChurchWorkActivity onStart");

    }


    /**
     * Builds the filter choices: index 0 is "所有班级" with id 0 in arrayListNum, then teachers get
     * one label and class id per taught class, and students get every subject offered in their
     * grade with its id in gradeClassID.
     */
    private void initOptionData() {
        gradeClassList.add("所有班级");
        arrayListNum.add(0);
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
            List<ClientConnSchool.TeachInfo> teachInfos = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
            for (ClientConnSchool.TeachInfo info : teachInfos) {
                // The grade number is looked up to its name and joined with the class number, so
                // class 3 of a grade shows as the grade name followed by "3班".
                final String itemName = CommonUtil.getInstance().getGradeName(info.getGrade() + "").getName();
                gradeClassList.add(itemName + " " + info.getClassNo() + "班");
                arrayListNum.add((int) info.getClassid());
            }
            optionAdapter = new TextAdapter(churchWorkActivity, gradeClassList);
            grade_subject.setAdapter(gradeAdapter);
        } else {
            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
                // A student's subjects are those of the grade of the class he is in, once the school
                // information has come (grade stays 0 until then).
                if (Control.getSingleton().lnet.connData_UserSchoolInfo != null)
                    grade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
                ArrayList<SchoolSubject> subjectArray = CommonUtil.getInstance().newSubjectList;
                for (SchoolSubject schoolSubject : subjectArray) {
                    // A subject's grade field is a comma list compared entry by entry; with grade
                    // 8, "7,8,9" matches while "7,18" does not.
                    if (Arrays.asList(schoolSubject.getGrade().split(",")).contains("" + grade)) {
                        gradeClassList.add(schoolSubject.getName());
                        gradeClassID.add(schoolSubject.getId());
                    }
                }
                optionAdapter = new TextAdapter(churchWorkActivity, gradeClassList);
                grade_subject.setAdapter(gradeAdapter);
            }
        }
    }


    /**
     * Fades the delete button only while it is visible: passing VISIBLE fades from full to clear,
     * any other value from clear to full, and in both cases the button ends GONE.
     */
    private void hideOrShowDelBtn(int visibility) {
        if (work_del.getVisibility() == View.VISIBLE) {
            AlphaAnimation aa = new AlphaAnimation(visibility == View.VISIBLE ? 1.0f : 0, visibility == View.VISIBLE ? 0 : 1.0f);
            aa.setFillAfter(true);
            aa.setDuration(300);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    work_del.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            work_del.startAnimation(aa);
        }
    }

    /**
     * Runs the first half of a flip, turning the view from 0 to 90 degrees about mCenterX and
     * mCenterY with accelerating speed; its end triggers DisplayNextView.
     */
    private void applyRotation(View view, float start, float end) {
        final float centerX = mCenterX;
        final float centerY = mCenterY;

        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, mDepthZ, true);
        rotation.setDuration(mDuration);
        rotation.setRotateY();
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());

        view.startAnimation(rotation);
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // The swap is posted to the frame rather than run inside the callback, so it happens
            // after the animation callback returns.
            framelayout_rotate.post(new SwapViews());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * 翻转
     */
    private class SwapViews implements Runnable {
        /**
         * Second half of the flip: hides both views, reveals one chosen by mIndex and turns it
         * from -90 back to 0 with slowing speed; the first flip takes mIndex from 0 to 1 and
         * reveals the option list.
         */
        public void run() {
            //隐藏所有view
            work_list.setVisibility(View.GONE);
            option_list.setVisibility(View.GONE);
            //确定显示哪个
            mIndex++;
            if (mIndex % 2 == 0) {
                lin_StartAnim = work_list;
            } else {
                lin_StartAnim = option_list;
            }
            //显示
            lin_StartAnim.setVisibility(View.VISIBLE);
            lin_StartAnim.requestFocus();
            //角度调整
            final Rotate3dAnimation rotation =
                    new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);
            rotation.setDuration(mDuration);
            rotation.setRotateY();
            rotation.setFillAfter(false);
            rotation.setInterpolator(new DecelerateInterpolator());
            lin_StartAnim.startAnimation(rotation);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles a choice in the option list: position 0 keeps 0 for all, a teacher's position
        // maps straight into arrayListNum and a student's into gradeClassID one place back; then
        // the list reloads and the option list flips away.
        int subject = 0;
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                .getIsTeacher()) {
            if (position != 0) {
                subject = arrayListNum.get(position);
            }
        } else {
            if (position != 0) {
                subject = gradeClassID.get(position - 1);
            }
        }

        workOption(gradeClassList.get(position), subject);
        // Resets backFlat so the next tap on the choice control treats the work list as showing.
        backFlat = 0;
        lin_StartAnim = option_list;
        applyRotation(option_list, 0, 90);
    }

}
