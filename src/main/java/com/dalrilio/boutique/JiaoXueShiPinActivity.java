/*
 * Shows a paged, pull-to-refresh list of teaching videos that can be filtered by grade and
 * subject, and opens a player when an item is tapped. getData posts a search on a worker thread
 * through OkhttpRequest. The reply comes back to handler, which parses the JSON, appends items to
 * shiLuList and refreshes MyAdapter. Grade and subject choices share one grid, GradeAdapter, whose
 * content and click meaning switch with isSige; picking an entry sets gradeIdData or subjectIdData
 * and restarts paging through onDownPullRefresh. Other paths fill the list from a second web API
 * via parseData, or from a binary request answered through EventBus in Event. All of these paths
 * share page, recordcount and the two lists.
 */
package com.dalrilio.boutique;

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

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.bean.CourseVideoBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SilderListView2 calls onDownPullRefresh and onLoadingMore because the activity is its
 * OnRefreshListener; one onClick method serves the header back button, both filter bars and both
 * tab texts.
 */
public class JiaoXueShiPinActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private SilderListView2 sliderLv;
    /**
     * The single list adapter. It holds a reference to whichever list, shiLuList or sendList, was
     * last passed to setList, so changes to that list show after notifyDataSetChanged.
     */
    private MyAdapter adater;
    private MyGridView grade_subject;
    private GradeAdapter gradeAdapter;
    private LinearLayout xueke_lin, ly_grade;
    private RelativeLayout teacher_lin1;
    private TextView grade_subject_name, class_name, my_class_name, no_ke;
    private TextView txt_myClass, txt_allGrade;
    /**
     * The grid cell tapped last. The next tap uses it to unselect that cell and reset its colour;
     * it is null until the first tap.
     */
    private TextView grade_text_view;
    private ImageView my_class_ima, class_ima;
    private RelativeLayout line_yy;
    /**
     * gradeS and gradeId are parallel by index: the label at position i is sent as gradeId[i]. Ids
     * match positions only up to 9; position 10 maps to 11, position 12 to 13. Position 0 gives 0,
     * which the grid click handler treats as the choice that also clears the subject.
     */
    private String[] gradeS = { "全部", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三" };
    private Integer[] gradeId = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13 };
    private LinearLayout teacher_lin, grade_subject_layout;
    LayoutInflater inflater;
    /**
     * Current filter ids, sent with every request. Both start at 0, and picking the grade at
     * position 0 sets both back to 0.
     */
    private int gradeIdData, subjectIdData;
    /**
     * Subjects for the picked grade, set by CommonUtil.getSbjByGd just before getSubjectData reads
     * it in its non-jiaoyanyuan branch.
     */
    ArrayList<SchoolSubject> newSubjectList;
    /**
     * Accumulates rows from getData replies and from Event. Only onDownPullRefresh clears it, so
     * each load-more page is appended after the earlier ones.
     */
    ArrayList<CourseVideoBean> shiLuList = new ArrayList<CourseVideoBean>();
    /**
     * Rows parsed by parseData while isMyClass is true; shown when txt_myClass is tapped.
     */
    ArrayList<CourseVideoBean> sendList = new ArrayList<CourseVideoBean>();
    /**
     * Copies of gradeS and gradeId, filled in initView. The grid shows gradeSList, and the click
     * handler reads gradeIDList at the same position.
     */
    ArrayList<String> gradeSList = new ArrayList<String>();
    ArrayList<Integer> gradeIDList = new ArrayList<Integer>();

    /**
     * Parallel lists for the subject grid, rebuilt by getSubjectData and emptied when the grade at
     * position 0 is picked.
     */
    ArrayList<String> subjectSList = new ArrayList<String>();
    ArrayList<Integer> subjectIDList = new ArrayList<Integer>();

    /**
     * Total rows reported by the last handler reply. onLoadingMore compares the size of shiLuList
     * with it to decide whether another page exists.
     */
    int recordcount = 0;
    /**
     * Receives getData replies (what 1). A no-argument Handler binds to the looper of the thread
     * that builds it, which for an activity field is the main thread, so this code may touch
     * views.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Header, footer and dialog are closed before the switch, so every reply ends the
            // loading state, whatever its what or arg1, including one that fails to parse.
            hideHeader();
            hideFooter();
            loadingFinish();
            switch (msg.what) {
                case 1:
                    // Only arg1 equal to 1 is parsed; any other value leaves the list and the
                    // views unchanged.
                    if (msg.arg1 == 1) {
                        String data = (String) msg.obj;
                        Log.e("yang", "obj 444---:" + data);
                        try {
                            JSONObject json1 = new JSONObject(data);
                            // Reads data.recordcount and data.list. A missing key throws
                            // JSONException, caught below, which skips the adapter update for that
                            // reply.
                            recordcount = json1.getJSONObject("data").getInt("recordcount");

                            JSONArray array = json1.getJSONObject("data").getJSONArray("list");
                            // An empty list array hides the list view and shows the no_ke text; a
                            // non-empty one does the reverse after its rows are appended.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    CourseVideoBean courseVideoBean = new CourseVideoBean();
                                    courseVideoBean.setCourseId(json.getInt("id"));
                                    courseVideoBean.setTitle(json.getString("title"));
                                    // The reply carries numeric grade and subject ids; CommonUtil
                                    // turns them into the names the row text shows.
                                    courseVideoBean.setGradeName(CommonUtil.getInstance().gradeChange(json.getInt("grade")));
                                    courseVideoBean.setSubjectName(CommonUtil.getInstance().subjectChange(json.getInt("subjectid")));
                                    courseVideoBean.setView_count(json.getInt("user_browse_count"));
                                    courseVideoBean.setCreator_name(json.getString("username"));
                                    courseVideoBean.setLogo_res_url(json.getString("cover_resid"));
                                    courseVideoBean.setFile_res_url(json.getString("video_url"));
                                    shiLuList.add(courseVideoBean);
                                }
                                sliderLv.setVisibility(View.VISIBLE);
                                no_ke.setVisibility(View.GONE);

                            } else {
                                sliderLv.setVisibility(View.GONE);
                                no_ke.setVisibility(View.VISIBLE);

                            }
                            // Rebinds the adapter to shiLuList, which also leaves sendList if that
                            // was on screen, then redraws the rows.
                            adater.setList(shiLuList);
                            adater.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Page number sent by getSendVideoList.
     */
    private int sendPage = 1;// 接收的视频页数
    /**
     * Set by parseData from RecordCount while isMyClass is true.
     */
    private int sendMaxCount;// 从网络上获得的总条数
    /**
     * Shared parameter map. getSendVideoList and getGradeSbjList clear and refill it on the
     * calling thread, then a worker thread reads the same object when posting, so it must not be
     * refilled before that post has read it.
     */
    final Map<String, String> map = new HashMap<String, String>();

    /**
     * Receives replies from the postInit calls, tagged 1, 2 or 4 by the caller. Case 3 shows a
     * failure toast, and every message ends by closing the dialog and the footer.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1:// 获得我的老师的视频
                case 2:// 年级学科视频
                    break;
                case 3:// 获得失败
                    Toast.makeText(JiaoXueShiPinActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Log.e("yang", "数+1");
                    break;
                default:
                    break;
            }
            loadingFinish();
            hideFooter();
            hideFooter();
        }
    };

    /**
     * Read from the "schoolid" intent extra (default 0). Only getStartData sends it; getData
     * always sends "0".
     */
    private long schoolid = 0;
    /**
     * Page size for getStartData only; getData fixes its own at 20 and the web requests at 10.
     */
    int pagesize = 10;
    /**
     * Page counter shared by getData, getGradeSbjList and getStartData; reset to 1 by
     * onDownPullRefresh and raised by onLoadingMore.
     */
    int page = 1;
    /**
     * Total count set by parseData when not in my-class mode and by Event on a successful reply.
     */
    int max_number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no logged-in session the activity clears the program state instead of building the
        // screen.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(JiaoXueShiPinActivity.this);
        } else {
            // Adds the activity to the shared OverallSituation.contextList; onDestroy removes it
            // again.
            OverallSituation.contextList.add(this);
            // Android requires window features to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.course_video);
            CommonUtil.getInstance().setColor(JiaoXueShiPinActivity.this, getResources().getColor(R.color.font_color_white));
            // 头部
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("教学视频");
            // Pairs with the unregister in onDestroy. Event ignores posts whose cls is not this
            // class.
            EventBus.getDefault().register(JiaoXueShiPinActivity.this);

            main_header_back.setOnClickListener(this);
            inflater = LayoutInflater.from(JiaoXueShiPinActivity.this);
            // initView also starts the first requests, so it must come after setContentView and
            // after inflater is set.
            initView();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up views, wires listeners, copies the grade arrays, reads schoolid, builds the
     * adapters, then starts the first two requests.
     */
    public void initView() {
        teacher_lin1 = (RelativeLayout) findViewById(R.id.teacher_lin);
        xueke_lin = (LinearLayout) findViewById(R.id.xueke_lin);
        ly_grade = (LinearLayout) findViewById(R.id.ly_grade);

        txt_myClass = (TextView) findViewById(R.id.txt_myClass);
        // Both tab texts start hidden, so the list opens on the data getData loads.
        txt_myClass.setVisibility(View.GONE);
        txt_allGrade = (TextView) findViewById(R.id.txt_allGrade);
        txt_allGrade.setVisibility(View.GONE);
        class_name = (TextView) findViewById(R.id.class_name);
        class_ima = (ImageView) findViewById(R.id.class_ima);
        my_class_name = (TextView) findViewById(R.id.my_class_name);
        my_class_ima = (ImageView) findViewById(R.id.my_class_ima);
        no_ke = (TextView) findViewById(R.id.no_ke);// 无数据时显示文字
        line_yy = (RelativeLayout) findViewById(R.id.line_yy);
        line_yy.setOnClickListener(this);
        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        grade_subject_layout = (LinearLayout) findViewById(R.id.grade_subject_layout);
        grade_subject_name = (TextView) findViewById(R.id.grade_subject_name);
        grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        xueke_lin.setOnClickListener(this);
        ly_grade.setOnClickListener(this);
        txt_myClass.setOnClickListener(this);
        txt_allGrade.setOnClickListener(this);

        // Must run before any grid tap, because the grade click handler indexes gradeIDList by the
        // tapped position.
        Collections.addAll(gradeSList, gradeS);
        Collections.addAll(gradeIDList,gradeId);

        schoolid = getIntent().getLongExtra("schoolid", 0);
        // initList has to run before getData, so that handler finds adater and sliderLv set when
        // the reply arrives.
        initList();
        getData();
        getSendVideoList();
    }

    /**
     * Shows the dialog, then on a worker thread builds the search parameters from page,
     * subjectIdData and gradeIdData as they are at send time. It hands them to albumEvent with
     * handler and tag 1, so handler does the parsing.
     */
    public void getData() {
        loading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url1 = OverallSituation.JIAOYANYUANURL + "WebEducationSpace.Video.SearchVideo";
                // A local map, so this request shares nothing with the field map; the page size
                // sent here is 20.
                Map<String, String> map = new HashMap<String, String>();
                // Reads the logged-in user, which onCreate checked is non-null before building the
                // screen.
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                map.put("page", page + "");
                map.put("schoolid", "0");// 学校
                map.put("video_type", "0");
                map.put("subject", "" + subjectIdData);// 1 语文 2 数学 3 英语 4
                // 物理 5化学 6 历史 7 地理
                // 8 政治 9 生物 32 美术 33体育
                // 34 音乐
                map.put("grade", "" + gradeIdData);// 1 一年级 2 二年级 3
                // 三年级 4 四年级 5
                // 五年级 6 六年级 7 初一
                // 8 初二 9 初三 11 高一 12
                // 高二 13 高三
                map.put("page_size", "20");// 页大小
                map.put("edu_id", OverallSituation.EDUID + "");
                Log.e("yang", "map :" + map.toString());
                OkhttpRequest.getInstance().albumEvent(url1, map, handler, 1);
            }
        }).start();
    }

    /**
     * Asks for the my-class video list. Without network it only shows a toast. Otherwise it fills
     * the shared map on this thread and posts it from a worker to mHandler with tag 1.
     */
    private void getSendVideoList() {
        if (!Control.getSingleton().isNetworkAvailable(JiaoXueShiPinActivity.this)) {
            Toast.makeText(JiaoXueShiPinActivity.this, getResources().getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        } else {
            // With no OkhttpRequest instance it returns silently, without the toast the offline
            // branch shows.
            if (OkhttpRequest.getInstance() == null) {
                // 空指针
                return;
            }
            // The request URL is built from the module and action names by NetQueryWebApi.
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "getSendVideoList");
            map.clear();
            map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
            map.put("SessionKey", MarsControl.getSingleton().sessionKey);
            map.put("OS", "2");
            map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");

            map.put("Page", sendPage + "");
            map.put("PageSize", "10");

            new Thread(new Runnable() {

                @Override
                public void run() {
                    OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);
                }
            }).start();

        }

    }

    /**
     * Same request shape as getSendVideoList, plus the grade and subject filters and the shared
     * page counter, posted to mHandler with tag 2.
     */
    private void getGradeSbjList() {
        if (!Control.getSingleton().isNetworkAvailable(JiaoXueShiPinActivity.this)) {
            Toast.makeText(JiaoXueShiPinActivity.this, getResources().getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        } else {
            if (OkhttpRequest.getInstance() == null) {
                // 空指针
                return;
            }
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "getVideoList");
            map.clear();
            map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
            map.put("SessionKey", MarsControl.getSingleton().sessionKey);
            map.put("OS", "2");
            map.put("SchoolId", "" + MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
            map.put("GradeId", gradeIdData + "");
            map.put("SubjectId", subjectIdData + "");
            map.put("Page", page + "");
            map.put("PageSize", "10");// 页大小
            DeviceUtil.logMsg(" gradeIdData :" + gradeIdData + " subjectIdData :" + subjectIdData + " page:" + page);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
                }
            }).start();
        }
    }

    /**
     * Builds a protobuf SearchCourseVideoRequest from the user, paging, school and filters,
     * serialises it to bytes and sends it through MarsWrapple as command 303. The answer arrives
     * as an EventBusPojo in Event, whose case 303 casts it to SearchCourseVideoResponse. The
     * dialog opened here is closed only in Event's success branch.
     */
    private void getStartData() {
        loading();
        ClientConnSchool.SearchCourseVideoRequest.Builder builder = ClientConnSchool.SearchCourseVideoRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setPagesize(pagesize);
        builder.setPage(page);
        builder.setSchoolid(schoolid);
        builder.setGrade(gradeIdData);
        builder.setSubjectid(subjectIdData);
        byte[] array = builder.build().toByteArray();
        MarsWrapple.marsSend(2, 303, array, array.length,
                "SearchCourseVideo");
    }

    /**
     * 解析数据
     * 
     * @param data
     */
    private void parseData(String data) {
        // isMyClass picks both the total field to set and the list to bind and fill. For example,
        // with isMyClass true and RecordCount 25, sendMaxCount becomes 25, the adapter is bound to
        // sendList, and every Data entry is appended there. It does not call notifyDataSetChanged.
        try {
            JSONObject json1 = new JSONObject(data);
            if (isMyClass) {
                sendMaxCount = json1.getInt("RecordCount");
                adater.setList(sendList);
            } else {
                max_number = json1.getInt("RecordCount");
                adater.setList(shiLuList);
            }
            // When Result is false it shows the message CommonUtil maps from ErrCode and adds no
            // rows.
            boolean res = json1.getBoolean("Result");
            if (res) {
                // A Data value that jsonValueIsNull reports as null shows the no_ke text instead.
                if (!StringUtil.jsonValueIsNull(json1, "Data")) {
                    JSONArray array = json1.getJSONArray("Data");
                    // Any exception, such as a missing field in one entry, goes to the catch below
                    // and stops the loop; rows appended before that entry stay in the list.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        CourseVideoBean courseVideoBean = new CourseVideoBean();
                        courseVideoBean.setCourseId(jsonObject.getInt("ItemId"));
                        courseVideoBean.setTitle(jsonObject.getString("Title"));
                        courseVideoBean.setGradeName(jsonObject.getString("GradeName"));
                        courseVideoBean.setSubjectName(jsonObject.getString("SubjectName"));
                        courseVideoBean.setDuration(jsonObject.getInt("FileDuration"));
                        courseVideoBean.setView_count(jsonObject.getInt("BrowseCount"));
                        courseVideoBean.setCreator_name(jsonObject.getString("UserName"));
                        courseVideoBean.setLogo_res_url(jsonObject.getString("CoverPath"));
                        courseVideoBean.setFile_res_url(jsonObject.getString("FilePath"));
                        if (isMyClass) {
                            sendList.add(courseVideoBean);
                        } else {
                            shiLuList.add(courseVideoBean);
                        }
                    }
                    no_ke.setVisibility(View.GONE);
                } else {
                    no_ke.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(JiaoXueShiPinActivity.this,
                        CommonUtil.getInstance().errorMsg((json1.getInt("ErrCode"))),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang","JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * EventBus calls this on the main thread, so runOnUiThread runs the body at once. Only posts
     * whose cls is this class and whose cmd is 303 are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo pojo) {
        JiaoXueShiPinActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pojo.cls.equals(JiaoXueShiPinActivity.class)) {
                    switch (pojo.cmd) {
                        case 303:
                            Log.e("dahui", "ChurchWorkActivity***********kCmdSearchSeatWorks_VALUE*****");
                            ClientConnSchool.SearchCourseVideoResponse response = (ClientConnSchool.SearchCourseVideoResponse) pojo.obj;
                            // Each result code gets its own toast, except success. A result not
                            // listed does nothing, and only the success branch closes the dialog.
                            switch (response.getResult()) {
                                case kCmdResultNone:
                                    Toast.makeText(JiaoXueShiPinActivity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultSuccess:
                                    // On success the total goes to max_number, not recordcount, so
                                    // onLoadingMore does not see it.
                                    max_number = response.getRecordcount();
                                    if (response.getListCount() > 0) {
                                        List<ClientConnSchool.CourseVideoInfo> infoList = response.getListList();
                                        for (ClientConnSchool.CourseVideoInfo info : infoList) {
                                            Log.e("dahui", "getSubjectid---------" + info.getSubjectid());
                                            CourseVideoBean courseVideoBean = new CourseVideoBean();
                                            courseVideoBean.setCourseId(info.getCourseid());
                                            courseVideoBean.setTitle(info.getTitle());
                                            // Rows from this path store numeric grade and subject
                                            // ids rather than the names the row text reads.
                                            courseVideoBean.setGrade(info.getGrade());
                                            courseVideoBean.setSubjectid(info.getSubjectid());
                                            courseVideoBean.setDuration(info.getDuration());
                                            courseVideoBean.setView_count(info.getViewCount());
                                            courseVideoBean.setCreator_name(info.getCreatorName());
                                            courseVideoBean.setLogo_res_url(info.getLogoResUrl());
                                            courseVideoBean.setFile_res_url(info.getFileResUrl());
                                            // Rows are appended to shiLuList without
                                            // notifyDataSetChanged here.
                                            shiLuList.add(courseVideoBean);
                                        }

                                        no_ke.setVisibility(View.GONE);

                                    } else {
                                        no_ke.setVisibility(View.VISIBLE);
                                    }
                                    loadingFinish();
                                    hideFooter();
                                    hideFooter();
                                    break;
                                case kCmdResultServiceError:
                                    Toast.makeText(JiaoXueShiPinActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultInputError:
                                    Toast.makeText(JiaoXueShiPinActivity.this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                    }
                }
            }
        });

    }

    /**
     * The adapter gets its list before setAdapter because MyAdapter.getCount calls size() on that
     * list, which starts null.
     */
    private void initList() {
        // 下拉刷新
        adater = new MyAdapter();
        adater.setList(shiLuList);
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(new ListOnItem());
        sliderLv.setAdapter(adater);

        gradeAdapter = new GradeAdapter();
        grade_subject.setAdapter(gradeAdapter);
    }

    /**
     * Shows whichever list setList last gave it. getItem and getItemId return placeholders, so the
     * click handler reads adater.shiLuList directly.
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Shadows the activity's shiLuList and starts null; getCount and getView need setList to
         * have run first.
         */
        ArrayList<CourseVideoBean> shiLuList = null;

        public void setList(ArrayList<CourseVideoBean> shiLuList2) {
            this.shiLuList = shiLuList2;
            // The size is logged here, so a null argument would throw at this point.
            Log.e("yang", "obj 555---:" + shiLuList.size());
        }

        @Override
        public int getCount() {
            return shiLuList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder = null;
            // The row's bean is fetched first; a position past the list would throw before any
            // view work.
            CourseVideoBean bean = shiLuList.get(position);

            // New rows inflate the layout once and cache the child views in a Holder set as the
            // tag; reused rows take the Holder back from the tag. The braced block after the else
            // is a plain block, so it runs for both branches and binds the data every time.
            if (convertView == null) {
                mHolder = new Holder();
                convertView = inflater.inflate(R.layout.course_video_list, null);
                mHolder.result_item_image = (ImageView) convertView.findViewById(R.id.result_item_image);
                mHolder.result_item_title = (TextView) convertView.findViewById(R.id.result_item_title);
                mHolder.result_item_name = (TextView) convertView.findViewById(R.id.result_item_name);
                mHolder.result_item_ms = (TextView) convertView.findViewById(R.id.result_item_ms);
                mHolder.result_item_num = (TextView) convertView.findViewById(R.id.result_item_num);
                mHolder.result_item_time = (TextView) convertView.findViewById(R.id.result_item_time);
                // The time field is hidden on every new row, so duration is never shown in the
                // list.
                mHolder.result_item_time.setVisibility(View.GONE);
                convertView.setTag(mHolder);
            } else
                mHolder = (Holder) convertView.getTag();
            {
                mHolder.result_item_title.setText(bean.getTitle());
                mHolder.result_item_name.setText(bean.getCreator_name());
                // The count text is built from a Chinese prefix and suffix around view_count.
                mHolder.result_item_num.setText("播放 " + bean.getView_count() + "次");
                mHolder.result_item_ms.setText(bean.getGradeName() + " · " + bean.getSubjectName());
                // An empty cover URL falls back to the bundled placeholder image; the URL has to
                // be non-null, since length() is called on it.
                if (bean.getLogo_res_url().length() > 0) {
                    CommonUtil.getInstance().setHttpImage(JiaoXueShiPinActivity.this, bean.getLogo_res_url(), mHolder.result_item_image);
                } else {
                    mHolder.result_item_image.setImageResource(R.drawable.zbcover_img);
                }

            }
            return convertView;
        }

    }

    class Holder {
        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView result_item_name;
        private TextView result_item_num;
        private TextView result_item_ms;
        private TextView result_item_time;
    }

    /**
     * Turns a tapped list row into a player launch.
     */
    class ListOnItem implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the list's header row, so the first video arrives as position 1 and
            // maps to index 0. The header itself, or anything past the data such as a footer,
            // fails the bounds check and is ignored.
            int index = position - 1;
            if (index < 0 || index >= adater.shiLuList.size()) {
                return;
            }
            CourseVideoBean bean = adater.shiLuList.get(index);

            // Opens SinglePlayer with the file URL, the duration under the key "duiation", the id
            // as a string and type 4.
            Intent intent = new Intent(JiaoXueShiPinActivity.this, SinglePlayer.class);
            intent.putExtra("url", bean.getFile_res_url());
            intent.putExtra("duiation", bean.getDuration());
            intent.putExtra("id", bean.getCourseId() + "");
            intent.putExtra("type", 4);
            startActivity(intent);
        }
    }

    /**
     * One grid serves both the grade and the subject choices. onClick swaps its content with
     * setConrent, and isSige tells the cell listener which filter a tap changes.
     */
    public class GradeAdapter extends BaseAdapter {

        private ArrayList<String> conrent;

        public void setConrent(ArrayList<String> conrent2) {
            this.conrent = conrent2;
        }

        @Override
        public int getCount() {
            // Until setConrent has been called the grid shows no cells.
            return conrent == null ? 0 : conrent.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            GradeHolder holder = null;
            if (convertView == null) {
                holder = new GradeHolder();
                convertView = inflater.inflate(R.layout.micro_class_grade, null);
                holder.grade_text = (TextView) convertView.findViewById(R.id.grade_text);

                convertView.setTag(holder);
            } else {
                holder = (GradeHolder) convertView.getTag();
            }

            holder.grade_text.setText(conrent.get(position));

            // nameString is the header label captured when the panel opened, so the cell whose
            // text matches it starts highlighted, for example the grade picked last time.
            if (nameString.equals(conrent.get(position))) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            
            // A final copy lets the listener reach this cell's TextView. The listener is replaced
            // on every getView, so it always captures the current position.
            final  GradeHolder finalHolder = holder;
            holder.grade_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Unselects the previously tapped cell, so only one cell stays highlighted.
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    finalHolder.grade_text.setSelected(true);
                    finalHolder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = finalHolder.grade_text;
                    switch (isSige) {
                        case 1:// 点了第一个筛选
                        	hindGread(class_name, class_ima);
                            isClassName = false;
                            class_name.setText(conrent.get(position));
                            // The tapped position indexes gradeIDList; for example, the cell at
                            // position 10 sets gradeIdData to 11.
                            gradeIdData = gradeIDList.get(position);// 年级Id
                            if (gradeIdData == 0) {// 点了全部
                                // Clears the subject as well, and empties the subject lists so an
                                // old subject grid cannot be reused. onClick also refuses to open
                                // the subject panel while the label reads 全部.
                                subjectIdData = 0;
                                my_class_name.setText("学科");
                                subjectSList.clear();
                                subjectIDList.clear();
                                onDownPullRefresh();
                            } else {
                                // Any other grade loads that grade's subjects; getSubjectData then
                                // rebuilds the subject grid and reloads from page 1.
                                newSubjectList = CommonUtil.getInstance().getSbjByGd(gradeIdData);
                                getSubjectData();
                            }
                            break;
                        case 2:// 点了第二个筛选
                            isMyName = false;
                            my_class_name.setText(conrent.get(position));
                            hindGread(my_class_name, my_class_ima);
                            // subjectIDList is parallel to subjectSList, so the same position
                            // gives the id of the tapped name.
                            subjectIdData = subjectIDList.get(position);// 点的学科下的id
                            onDownPullRefresh();
                            break;

                        default:
                            break;
                    }
                }
            });

            return convertView;
        }

    }

    class GradeHolder {
        private TextView grade_text;
    }

    /**
     * When true, parseData writes sendList and sendMaxCount; the two tab texts toggle it.
     */
    private boolean isMyClass = true;
    /**
     * The header label saved when a panel opens; GradeAdapter compares cell text with it to choose
     * the highlight.
     */
    private String nameString = "";
    /**
     * Stays 0 until a panel is first opened; a cell tap does nothing while it is 0.
     */
    private int isSige = 0;// 1 年级筛选，2 科目筛选
    /**
     * True while the grade panel is open; onClick uses it to make the grade bar a toggle.
     */
    private boolean isClassName = false;
    /**
     * True while the subject panel is open; onClick uses it the same way for the subject bar.
     */
    private boolean isMyName = false;

    /**
     * 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        // Resets page, rows and total before the request, so the reply starts a fresh list. The
        // adapter is not notified until handler processes that reply.
        page = 1;
        shiLuList.clear();
        recordcount = 0;
        getData();
        hideHeader();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadingMore() {
        // Example: with 20 rows loaded and recordcount 45, page goes to 2 and another 20 are
        // requested. Once 45 of 45 are loaded, only the toast shows.
        if (shiLuList.size() < recordcount) {
            page++;
            getData();
        } else {
            Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT).show();
        }

        hideFooter();
    }

    private void hideHeader() {
        // Only asks the list to hide its header when it has one; hideFooter does the same for the
        // footer.
        final int headerCount = sliderLv.getHeaderViewsCount();

        if (0 != headerCount) {
            sliderLv.hideHeaderView();
        }

    }

    private void hideFooter() {
        // 隐藏footer
        final int footerCount = sliderLv.getFooterViewsCount();
        if (0 != footerCount) {
            sliderLv.hideFooterView();
        }
    }

    private void loading() {
        // Creates the progress dialog through LoadProgressDialog; loadingFinish dismisses its
        // static customProgressDialog if one exists.
        LoadProgressDialog.createDialog(JiaoXueShiPinActivity.this);
    }

    private void loadingFinish() {
        if (null != LoadProgressDialog.customProgressDialog) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * Kept apart from map, so a view-log post never shares the list requests' parameters.
     */
    private Map<String, String> mapLog = new HashMap<String, String>();

    /**
     * 提交视频查看记录
     *
     * @param courseId 视频ID
     */
    private void viewCourseVideoRequest(final long courseId) {
        // Fills mapLog on the main thread, then posts it from a worker to mHandler with tag 4, for
        // which mHandler only logs.
        JiaoXueShiPinActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapLog.clear();
                mapLog.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                mapLog.put("SessionKey", MarsControl.getSingleton().sessionKey);
                mapLog.put("OS", "2");
                mapLog.put("ItemId", courseId + "");

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String url2 = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "addShiLuLog");
                        Log.e("dahui", "addShiLuLog==url===" + url2);
                        OkhttpRequest.getInstance().postInit(url2, mHandler, mapLog, 4, 4);
                    }
                }).start();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Drops the header view references before the EventBus unregister and contextList removal,
        // which undo the steps onCreate took.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        EventBus.getDefault().unregister(JiaoXueShiPinActivity.this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xueke_lin:// 学科
                // The subject panel needs a real grade first, so it is refused while the grade
                // label reads 年级 or 全部.
                if (class_name.getText().toString().equals("年级") || class_name.getText().toString().equals("全部")) {
                    Toast.makeText(JiaoXueShiPinActivity.this, "请先选择年级。", Toast.LENGTH_SHORT).show();
                } else {
                    // A second tap on an open subject panel closes it and shows the no_ke text
                    // again if no rows are loaded.
                    if (isMyName) {
                        isMyName = false;
                        hindGread(my_class_name, my_class_ima);
                        if (shiLuList.size() == 0) {
                            no_ke.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Opening the subject panel saves the current subject label for
                        // highlighting, closes the grade panel, and loads the subject names into
                        // the shared grid with isSige 2.
                        nameString = my_class_name.getText().toString();
                        isClassName = false;
                        hindGread(class_name, class_ima);

                        isSige = 2;
                        gradeAdapter.setConrent(subjectSList);
                        gradeAdapter.notifyDataSetChanged();
                        isMyName = true;
                        no_ke.setVisibility(View.GONE);
                        grade_subject_name.setText("科目筛选");
                        showGread(my_class_name, my_class_ima);
                    }
                }
                break;
            case R.id.ly_grade:// 年级
                // The grade bar works the same way: a tap while open closes the panel, and
                // otherwise it closes the subject panel and loads the grade names with isSige 1.
                if (isClassName) {
                    isClassName = false;
                    hindGread(class_name, class_ima);
                    if (shiLuList.size() == 0) {// 无数据时显示提示
                        no_ke.setVisibility(View.VISIBLE);
                    }
                } else {
                    nameString = class_name.getText().toString();

                    isMyName = false;
                    hindGread(my_class_name, my_class_ima);

                    isSige = 1;
                    gradeAdapter.setConrent(gradeSList);
                    gradeAdapter.notifyDataSetChanged();
                    isClassName = true;
                    no_ke.setVisibility(View.GONE);
                    grade_subject_name.setText("年级筛选");
                    showGread(class_name, class_ima);

                }
                break;
            case R.id.txt_myClass:// 我的老师
                // Switches the adapter to sendList and shows the no_ke text only when that list is
                // empty; this branch does not call notifyDataSetChanged.
                if (!isMyClass) {
                    isMyClass = true;
                    txt_myClass.setTextColor(getResources().getColor(R.color.green_title));
                    txt_allGrade.setTextColor(getResources().getColor(R.color.font_gray));
                    adater.setList(sendList);

                    no_ke.setVisibility(sendList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                hideGradeAndSubjectView();
                break;
            case R.id.txt_allGrade:
                // Switching back only recolours the tabs and shows the grade bar; the adapter goes
                // back to shiLuList at the next handler reply.
                if (isMyClass) {
                    isMyClass = false;
                    txt_myClass.setTextColor(getResources().getColor(R.color.font_gray));
                    txt_allGrade.setTextColor(getResources().getColor(R.color.green_title));
                    ly_grade.setVisibility(View.VISIBLE);
                }
                hideGradeAndSubjectView();
                break;
            case R.id.main_header_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * If the grade panel is open, it closes just that one. Otherwise it saves the grade label into
     * nameString and closes both panels.
     */
    private void hideGradeAndSubjectView() {
        if (isClassName) {
            isClassName = false;
            hindGread(class_name, class_ima);
        } else {
            nameString = class_name.getText().toString();
            isMyName = false;
            hindGread(my_class_name, my_class_ima);

            hindGread(class_name, class_ima);
        }
    }

    private void getSubjectData() {
        // A new grade always drops the old subject and resets the subject label before the lists
        // are rebuilt.
        subjectIdData = 0;
        my_class_name.setText("学科");
        subjectSList.clear();
        subjectIDList.clear();
        // For the jiaoyanyuan show type, the list is a fixed set of twelve subjects whose ids are
        // parallel by position; for example, 美术 at position 9 maps to 32.
        if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
        	
            subjectSList.add("" + "语文");
            subjectSList.add("" + "数学");
            subjectSList.add("" + "英语");
            subjectSList.add("" + "物理");
            subjectSList.add("" + "化学");
            subjectSList.add("" + "历史");
            subjectSList.add("" + "地理");
            subjectSList.add("" + "政治");
            subjectSList.add("" + "生物");
            subjectSList.add("" + "美术");
            subjectSList.add("" + "体育");
            subjectSList.add("" + "音乐");
            
            subjectIDList.add( 1);
            subjectIDList.add(2);
            subjectIDList.add( 3);
            subjectIDList.add( 4);
            subjectIDList.add( 5);
            subjectIDList.add(6);
            subjectIDList.add( 7);
            subjectIDList.add( 8);
            subjectIDList.add( 9);
            subjectIDList.add( 32);
            subjectIDList.add( 33);
            subjectIDList.add(34);
        } else {
            // Otherwise newSubjectList has to be non-null, since the loop reads it directly.
            for (final SchoolSubject subject : newSubjectList) {
                subjectSList.add(subject.getName());
                subjectIDList.add(subject.getId());
                Log.e("dahui", subject.getName() + "-----------------" + subject.getId());
            }
        }
        // Reloads page 1 with the new grade and the cleared subject.
        onDownPullRefresh();
    }
    

    /**
     * 隐藏
     * 
     * @param class_name2
     * @param class_ima2
     */
    private void hindGread(TextView class_name2, ImageView class_ima2) {
        // Closes a filter panel: unselects its header label, points the arrow down, and hides both
        // the grid and the line_yy layer.
        class_name2.setSelected(false);
        class_ima2.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
        grade_subject_layout.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
    }

    private void showGread(TextView class_name2, ImageView class_ima2) {
        // Opens a filter panel: the reverse of hindGread, with the arrow pointing up and the grid
        // and line_yy shown.
        class_name2.setSelected(true);
        class_ima2.setImageDrawable(getResources().getDrawable(R.drawable.notice_shang));
        grade_subject_layout.setVisibility(View.VISIBLE);
        line_yy.setVisibility(View.VISIBLE);
    }
}
