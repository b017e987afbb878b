/*
 * Runs a screen with two sections. One section has two pages, current and history, of TV programme
 * lists. The other is a paged, filterable list of webcasts with a detail panel. Both share one
 * video player, which is rebuilt on the same root view for each thing played. Requests run on
 * background threads and post their replies to `handler` (webcast list, webcast detail, viewer
 * list) or to `mHandler` (programme list, programme detail). The handlers parse the JSON, update
 * lists and adapters, and may start playback. Shared state, such as the current page indexes,
 * `typeDetail`, `mySchool` and `listReplyStatus`, tells each reply which list or mode it belongs
 * to.
 */
package com.renlelin.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.adapter.ViewPagAdater;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.CourseVideoBean;
import com.renlelin.bean.TVShowModel;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;
import com.fenvavio.databinding.Tvshow2Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播
 */
@SuppressWarnings("deprecation")
public class TVShowActivity2 extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, OnRefreshListener, TVShowInterface {
    /**
     * Data-binding object for the `tvshow2` layout; every view lookup in this class goes through
     * it.
     */
    private Tvshow2Binding mbind;
    /**
     * Static handle to the live instance, set in `onCreate` and cleared to null in `onDestroy`.
     */
    public static TVShowActivity2 tVShowActivity;
    /**
     * Current player. `noPlay` creates an idle one, and `playEvent` destroys it and builds a new
     * one for each source.
     */
    private MyPlayerView player;

    /**
     * Rows shown on the current page (`currentAdater`). `data` appends to it when the reply came
     * from a Status 1 request.
     */
    private ArrayList<TVShowModel> currentList = new ArrayList<TVShowModel>();
    /**
     * Own-school history rows, filled by replies to Status 2 requests and shown through
     * `histAdater`.
     */
    private ArrayList<TVShowModel> hisList = new ArrayList<TVShowModel>();
    /**
     * Other-school history rows, filled by replies to Status 3 requests and shown through
     * `histOtherAdater`.
     */
    private ArrayList<TVShowModel> hisOtherList = new ArrayList<TVShowModel>();
    /**
     * The two pull-to-refresh lists used as ViewPager pages: index 0 for current, index 1 for
     * history.
     */
    private ArrayList<DocRefreshListView> listviews;
    private CommonAdapter<TVShowModel> currentAdater;
    private CommonAdapter<TVShowModel> histAdater;
    private CommonAdapter<TVShowModel> histOtherAdater;
    private View rootView;
    /**
     * `bmpw` is the indicator width and `offset` its left margin within one tab, both set in
     * `initCursorPos` and used by `lineMove`.
     */
    private int bmpw = 0;
    private int offset = 0;
    private boolean isfirst = true;
    /**
     * Page and record totals from the last reply for each of the three programme lists, written by
     * `data`.
     */
    private int currentTotalpage = 0;
    private int currentTotalcount = 0;
    private int hisTotalpage = 0;
    private int hisTotalcount = 0;
    private int hisOtherTotalpage = 0;
    private int hisOtherTotalcount = 0;

    /**
     * One-based page indexes sent as the Page parameter. The update methods reset them to 1 before
     * a fresh request.
     */
    private int currentPage = 1;
    private int hisPage = 1;
    private int hisOhterPage = 1;
    private int status = 4;
    /**
     * 1 while the current page is active and 2 for history. It chooses which list `requestList`
     * fetches and how `showCurrentPlay` and `playEvent` treat a programme.
     */
    public int typeDetail = 1;
    /**
     * Status of the programme-list request whose reply is being handled (1 current, 2 own school,
     * 3 other school), set just before `data` runs.
     */
    private int listReplyStatus = 1;
    /**
     * Stays true until the first non-empty current list arrives; that one arrival triggers loading
     * and playing its first row.
     */
    public boolean isFirst = true;
    /**
     * Status of the programme last loaded by `detailData`, passed to the player for current
     * programmes. -1 until a detail arrives.
     */
    public int tvStatus = -1;
    private HorizontalAdapter horizontalAdapter;
    /**
     * Label of the selected subject chip. `HorizontalAdapter` colours the chip whose label equals
     * it.
     */
    private String subString = "全部";
    /**
     * Each entry is "label,id". The part after the comma becomes `sub_id`; for example the entry
     * at position 2 yields "2".
     */
    private String[] juniorMiddleSubject = {"全部,0", "语文,1", "数学,2", "英语,3", "物理,4", "化学,5", "历史,6", "地理,7",
            "政治,8", "生物,9", "美术,32", "体育,33", "音乐,34"};
    /**
     * Grade choices in the same "label,id" form, shown by `GradeAdapter`. The id part becomes
     * `grade_id`.
     */
    private String[] quanbu = {"全部,0", "一年级,1", "二年级,2", "三年级,3", "四年级,4", "五年级,5", "六年级,6", "初一,7", "初二,8", "初三,9",
            "高中,15"};
    String courseId;
    private String sub_id = "0";
    int type;
    private GradeAdapter gradeAdapter;
    /**
     * `page` is the one-based webcast page requested by `getData`. `recordcount` is the server's
     * total, which `onLoadingMore` compares with `huiyiList.size()`.
     */
    int page = 1;
    int recordcount = 0;
    /**
     * Webcast rows shown by `HuiYiAdapter`. They accumulate across pages and are cleared only by
     * `onDownPullRefresh`.
     */
    ArrayList<CourseVideoBean> huiyiList = new ArrayList<CourseVideoBean>();
    HuiYiAdapter adapter;
    /**
     * Receives webcast replies on the main thread. The `arg1` values 1, 2 and 3 are the codes that
     * `getData`, `getDataDetails` and `getUserData` pass to `albumEvent`. It always hides the list
     * header and footer and the loading dialog first, whatever the reply holds.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideHeader(1);
            hideFooter(1);
            loadingFinish();
            if (msg.what == 1) {
                String str = "";
                // Case 1 is a page of the webcast list, case 2 the detail of one webcast, and case
                // 3 its viewer list. Other `arg1` values do nothing after the common cleanup.
                switch (msg.arg1) {
                    case 1:
                        str = (String) msg.obj;
                        Log.e("yang", "obj 111---:" + str);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(str);
                            // Stores the total record count so that `onLoadingMore` can tell when
                            // every page has been loaded.
                            recordcount = obj.getJSONObject("data").getInt("recordcount");
                            JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("list");
                            // An empty page hides the list and shows the empty-state view. Rows
                            // are appended, never replaced, so earlier pages stay in `huiyiList`.
                            if (jsonArray.length() > 0) {
                                mbind.huiyizhiboMain.noKe.setVisibility(View.GONE);
                                mbind.huiyizhiboMain.sliderLv.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    CourseVideoBean courseVideoBean = new CourseVideoBean();
                                    courseVideoBean.setCourseId(object.getInt("id"));
                                    courseVideoBean.setTitle(object.getString("title"));
                                    courseVideoBean.setGrade(object.getInt("grade"));
                                    courseVideoBean.setSubjectid(object.getInt("subjectid"));
                                    courseVideoBean.setView_count(object.getInt("viewer_count"));
                                    courseVideoBean.setCreator_name(object.getString("speakername"));
                                    courseVideoBean.setLogo_res_url(object.getString("logo_resid"));
                                    // Status 2 rows take their playable source from `live_path`;
                                    // every other status uses `video_resid`.
                                    if (object.getInt("status") == 2) {
                                        courseVideoBean.setFile_res_url(object.getString("live_path"));
                                    } else {
                                        courseVideoBean.setFile_res_url(object.getString("video_resid"));
                                    }
                                    courseVideoBean.setTime(object.getString("start_time"));
                                    // The status number is kept in the duration field, and
                                    // `HuiYiAdapter` turns it into a status label: 1, 2 or 3.
                                    courseVideoBean.setDuration(object.getInt("status"));
                                    huiyiList.add(courseVideoBean);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                mbind.huiyizhiboMain.noKe.setVisibility(View.VISIBLE);
                                mbind.huiyizhiboMain.sliderLv.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        str = (String) msg.obj;
                        Log.e("yang", "obj 222---:" + str);
                        JSONObject obje;
                        try {
                            obje = new JSONObject(str);
                            // Only a ret of 200 fills the panel. The first element of the list is
                            // taken as the webcast being shown.
                            if (obje.getInt("ret") == 200) {
                                JSONObject object = obje.getJSONObject("data").getJSONArray("list").getJSONObject(0);
                                mbind.huiyizhiboMain.huiyiDetaileLayout.setVisibility(View.VISIBLE);
                                mbind.huiyizhiboMain.zhiboTatle.setText(object.getString("title"));
                                mbind.huiyizhiboMain.zhiboName.setText("发起人:" + object.getString("speakername"));
                                mbind.huiyizhiboMain.zhiboTime.setText("时间:" + object.getString("start_time"));
                                mbind.huiyizhiboMain.zhiboNum.setText("观看人数:" + object.getString("viewer_count"));
                                // With zero viewers there is nothing to expand, so the toggle is
                                // hidden. Otherwise the viewer list is fetched and arrives as case
                                // 3.
                                if (object.getInt("viewer_count") == 0) {
                                    mbind.huiyizhiboMain.zhiboNamelist.setText("观看人员列表:无");
                                    mbind.huiyizhiboMain.ivOpen.setVisibility(View.GONE);
                                } else {
                                    getUserData();
                                    mbind.huiyizhiboMain.ivOpen.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        str = (String) msg.obj;
                        Log.e("yang", "obj 222---:" + str);
                        JSONObject ob;
                        try {
                            ob = new JSONObject(str);
                            if (ob.getInt("ret") == 200) {
                                JSONArray jsonArray = ob.getJSONObject("data").getJSONArray("list");
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each viewer is written as "username (org_name)" followed by
                                    // two spaces, all on one line of text.
                                    stringBuffer.append(jsonArray.getJSONObject(i).getString("username") + " (" + jsonArray.getJSONObject(i).getString("org_name") + ")" + "  ");
                                }
                                mbind.huiyizhiboMain.zhiboNamelist.setText("观看人员列表:" + stringBuffer.toString());
                                // Starts collapsed to two lines, matching the "expand" state of
                                // `ivOpen` that `onClick` toggles.
                                mbind.huiyizhiboMain.zhiboNamelist.setMaxLines(2);
                                mbind.huiyizhiboMain.zhiboNamelist.requestLayout();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Registers this instance globally and inflates the player layout into `lyFragment`.
     * `initView` then wires the views and starts the first webcast request, and `noPlay` creates
     * an idle player on that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tVShowActivity = this;
        OverallSituation.contextList.add(tVShowActivity);
        mbind = DataBindingUtil.setContentView(this, R.layout.tvshow2);
        getLayoutInflater();
        // `rootView` is kept because `showCurrentPlay` re-adds it to `lyFragment` and every new
        // player is built on it.
        rootView = LayoutInflater.from(this).inflate(R.layout.tvshow_player, null);
        mbind.lyFragment.addView(rootView);
        initView();
        noPlay();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The intent's "type" defaults to 3 and is sent with every webcast request. Only type 1
        // shows the subject chips and grade dropdown, and only then are `horizontalAdapter` and
        // `gradeAdapter` created.
        type = getIntent().getIntExtra("type", 3);
        if (type == 1) {
            mbind.huiyizhiboMain.horizontalLv.setVisibility(View.VISIBLE);
            horizontalAdapter = new HorizontalAdapter();
            mbind.huiyizhiboMain.horizontalLv.setAdapter(horizontalAdapter);
            mbind.huiyizhiboMain.horizontalLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//监听器
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView gradeText = (TextView) view.findViewById(R.id.grade_text);
                    subString = gradeText.getText().toString();
                    horizontalAdapter.notifyDataSetChanged();
                    // Chip position i matches the same index in `juniorMiddleSubject`, so tapping
                    // "数学" at index 2 sets `sub_id` to "2". The refresh then reloads page 1 with
                    // that subject.
                    sub_id = juniorMiddleSubject[i].split(",")[1];
                    onDownPullRefresh();
                    Log.e("dahui", "dianjidianjidianjidian-----------------" + sub_id);
                }
            });
            mbind.huiyizhiboMain.horizontalLv2.setVisibility(View.VISIBLE);
            mbind.huiyizhiboMain.resultGradeLayout.setOnClickListener(this);
            gradeAdapter = new GradeAdapter();
            mbind.huiyizhiboMain.gradeSubject.setAdapter(gradeAdapter);
        }
        initViewPager();
        mbind.tvshowMain.viewPager.setOnPageChangeListener(this);
        mbind.tvshowMain.txtCurrent.setOnClickListener(this);
        mbind.tvshowMain.txtHistory.setOnClickListener(this);
        mbind.tvshowMain.txtMySchool.setOnClickListener(this);
        mbind.tvshowMain.txtOtherSchool.setOnClickListener(this);

        mbind.huiyizhiboMain.ivOpen.setOnClickListener(this);
        mbind.huiyizhiboMain.sliderLv.setOnRefreshListener(this);
        adapter = new HuiYiAdapter();
        mbind.huiyizhiboMain.sliderLv.setAdapter(adapter);
        mbind.huiyizhiboMain.sliderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions passed by the refresh list count a header row ahead of the data, so
                // position 1 maps to `huiyiList` index 0.
                CourseVideoBean courseVideoBean = huiyiList.get(arg2 - 1);
                mbind.huiyizhiboMain.huiyiDetaileLayout.setVisibility(View.VISIBLE);
                mbind.huiyizhiboMain.zhiboTatle.setText(courseVideoBean.getTitle());
                mbind.huiyizhiboMain.zhiboName.setText("发起人:" + courseVideoBean.getCreator_name());
                mbind.huiyizhiboMain.zhiboTime.setText("时间:" + courseVideoBean.getTime());
                mbind.huiyizhiboMain.zhiboNum.setVisibility(View.GONE);
                mbind.huiyizhiboMain.zhiboNamelist.setVisibility(View.GONE);
                playEvent(courseVideoBean.getFile_res_url());
            }
        });
        // Loads page 1 of webcasts with subject "0" and grade "0" as soon as the views are ready.
        getData();
    }

    /**
     * Shows the loading dialog, then posts the list request from a worker thread. The reply comes
     * back to `handler` with code 1, where the dialog is dismissed and rows are appended.
     */
    public void getData() {
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = OverallSituation.JIAOYANYUANURL + "WebSchoolSpace.WebCast.getList";
                Log.e("dahui", "JIAOYANYUANURL++++url" + url);
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", page + "");
                map.put("type", type + "");
                map.put("subject", sub_id);
                map.put("grade", grade_id);
                map.put("edu_id", OverallSituation.EDUID + "");
                Log.e("yang", "map :" + map.toString());
                OkhttpRequest.getInstance().albumEvent(url, map, handler, 1);
            }
        }).start();
    }

    /**
     * Fetches up to 1000 viewers in one page for the webcast in `courseId`, which `getDataDetails`
     * must have set first. The reply arrives as code 3.
     */
    public void getUserData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = OverallSituation.JIAOYANYUANURL + "WebSchoolSpace.WebCast.GetWebcastViewerList";
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                map.put("page", "1");
                map.put("page_size", "1000");
                map.put("id", courseId);
                Log.e("yang", "map :" + map.toString());
                OkhttpRequest.getInstance().albumEvent(url, map, handler, 3);
            }
        }).start();
    }


    /**
     * Builds two pages: page 0 shows `currentAdater` and page 1 starts with `histAdater`. The
     * other-school adapter is swapped onto page 1 when that source is chosen in `onClick`.
     */
    private void initViewPager() {
        currentAdater = new CommonAdapter<TVShowModel>(this, currentList, R.layout.tvshow_item, 12);
        histAdater = new CommonAdapter<TVShowModel>(this, hisList, R.layout.tvshow_item, 12);
        histOtherAdater = new CommonAdapter<TVShowModel>(this, hisOtherList, R.layout.tvshow_item, 12);
        listviews = new ArrayList<DocRefreshListView>();
        for (int i = 0; i < 2; i++) {
            DocRefreshListView list = new DocRefreshListView(this, null);
            list.setCacheColorHint(Color.parseColor("#00000000"));
            list.setDivider(new ColorDrawable(this.getResources().getColor(R.color.my_line)));
            list.setDividerHeight(15);
            list.setVerticalScrollBarEnabled(false);
            list.setAdapter(i == 0 ? currentAdater : histAdater);
            list.setOnItemClickListener(this);
            list.setOnRefreshListener(this);
            listviews.add(list);
        }

        ViewPagAdater adater = new ViewPagAdater(this, listviews);
        mbind.tvshowMain.viewPager.setAdapter(adater);
        mbind.tvshowMain.viewPager.setCurrentItem(0);
    }

    /**
     * 全屏切换回调
     */
    @Override
    public void changeState(boolean isVertical) {
        // Called back by the player through `TVShowInterface`. Portrait restores the detail area;
        // landscape hides it and gives the player the playing programme's title and view count, or
        // empty strings when nothing has been loaded.
        if (isVertical) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mbind.lyCourseDetail.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mbind.lyCourseDetail.setVisibility(View.GONE);
            if (playingModel != null) {
                player.baseInfo(playingModel.getTitle(), playingModel.getView_num());
            } else {
                player.baseInfo("", "");
            }
        }
    }

    /**
     * Handles the viewer-list toggle, the grade dropdown, the current and history tabs, and the
     * own-school and other-school switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open:
                // `iv_open` tracks the expanded state. Collapsing limits the text to two lines,
                // and expanding lifts the limit to `Integer.MAX_VALUE`.
                if (iv_open) {
                    iv_open = false;
                    mbind.huiyizhiboMain.ivOpen.setText("展开");
                    mbind.huiyizhiboMain.zhiboNamelist.setMaxLines(2);
                    mbind.huiyizhiboMain.zhiboNamelist.requestLayout();
                } else {
                    iv_open = true;
                    mbind.huiyizhiboMain.ivOpen.setText("收起");
                    mbind.huiyizhiboMain.zhiboNamelist.setMaxLines(Integer.MAX_VALUE);
                    mbind.huiyizhiboMain.zhiboNamelist.requestLayout();
                }
                break;

            case R.id.result_grade_layout:
                if (isClassName == true) {
                    isClassName = false;
                    hindGread(mbind.huiyizhiboMain.resultGrade, mbind.huiyizhiboMain.resultGradeImg);
                } else {
                    // Captures the grade label now shown, so that `GradeAdapter` highlights the
                    // matching entry when the dropdown opens.
                    nameString = mbind.huiyizhiboMain.resultGrade.getText().toString();
                    gradeAdapter.notifyDataSetChanged();
                    isClassName = true;
                    showGread(mbind.huiyizhiboMain.resultGrade, mbind.huiyizhiboMain.resultGradeImg);
                }
                break;

            case R.id.txt_current:
                mbind.tvshowMain.line.setVisibility(View.VISIBLE);
                mbind.tvshowMain.line2.setVisibility(View.GONE);
                mbind.tvshowMain.viewPager.setCurrentItem(0);
                showSchool(true);
                break;
            case R.id.txt_history:
                mbind.tvshowMain.line2.setVisibility(View.VISIBLE);
                mbind.tvshowMain.line.setVisibility(View.GONE);
                mbind.tvshowMain.viewPager.setCurrentItem(1);
                showSchool(false);
                // Re-marks the own-school button when that source is active, since switching tabs
                // does not change `mySchool`.
                if (mySchool) {
                    mbind.tvshowMain.txtMySchool.setSelected(true);
                    mbind.tvshowMain.txtOtherSchool.setSelected(false);
                }
                break;
            case R.id.txt_my_school:
                if (!mySchool) {
                    mbind.tvshowMain.txtMySchool.setSelected(true);
                    mbind.tvshowMain.txtOtherSchool.setSelected(false);
                    textChangeColor(true);
                    mySchool = true;
                    // Switching source only swaps page 1's adapter. Own-school rows stay in
                    // `hisList`, so no new request is made here.
                    listviews.get(1).setAdapter(histAdater);
                }
                break;
            case R.id.txt_other_school:
                if (mySchool) {
                    mbind.tvshowMain.txtMySchool.setSelected(false);
                    mbind.tvshowMain.txtOtherSchool.setSelected(true);
                    textChangeColor(false);
                    mySchool = false;
                    listviews.get(1).setAdapter(histOtherAdater);
                    // Other-school rows are fetched the first time only; later switches reuse
                    // `hisOtherList`.
                    if (hisOtherList.isEmpty()) {
                        loading();
                        historyShow();
                    }
                }
                break;
        }
    }

    /**
     * Closes the grade dropdown and shows the up arrow. `showGread` below does the reverse with
     * the down arrow.
     */
    private void hindGread(TextView result_grade, ImageView result_grade_img) {
        result_grade_img.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_up));
        mbind.huiyizhiboMain.gradeSubjectLayout.setVisibility(View.GONE);
    }

    private void showGread(TextView result_grade, ImageView result_grade_img) {
        result_grade_img.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_down));
        mbind.huiyizhiboMain.gradeSubjectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 首页学校别
     *
     * @param isCurrent
     */
    private void showSchool(boolean isCurrent) {
        // The school switch row and its divider appear only on the history tab.
        if (isCurrent) {
            currentTVshow = true;
            mbind.tvshowMain.lySchool.setVisibility(View.GONE);
            mbind.tvshowMain.lineSchool.setVisibility(View.GONE);
        } else {
            currentTVshow = false;
            mbind.tvshowMain.lySchool.setVisibility(View.VISIBLE);
            mbind.tvshowMain.lineSchool.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps the tab indicators, `typeDetail` and school switch in step with the visible page. Each
     * page's list is requested only while it is still empty.
     */
    @Override
    public void onPageSelected(int index) {
        mbind.tvshowMain.viewPager.setCurrentItem(index);
        textChangeColor(index);
        lineMove(index);

        if (index == 0) {
            typeDetail = 1;
            showSchool(true);
            mbind.tvshowMain.line.setVisibility(View.VISIBLE);
            mbind.tvshowMain.line2.setVisibility(View.GONE);
            if (currentList.size() == 0) {
                currentListUpdate();
            }
        } else {
            typeDetail = 2;
            mbind.tvshowMain.line2.setVisibility(View.VISIBLE);
            mbind.tvshowMain.line.setVisibility(View.GONE);
            showSchool(false);
            // History is requested only when both history lists are empty. `hisListUpdate` then
            // fetches whichever source `mySchool` selects.
            if (hisList.size() == 0 && hisOtherList.isEmpty()) {
                hisListUpdate();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 当前频道数据更新
     */
    private void currentListUpdate() {
        // Restarts the current list at page 1; the reply is appended to `currentList`.
        typeDetail = 1;
        currentPage = 1;
        requestList();
    }

    /**
     * 历史频道数据更新
     */
    private void hisListUpdate() {
        // Only the page index of the active history source is reset, so the other source keeps its
        // own paging.
        typeDetail = 2;
        if (mySchool) {
            hisPage = 1;
        } else {
            hisOhterPage = 1;
        }
        requestList();
    }

    /**
     * Pull-down on the webcast list clears the rows and reloads page 1 with the current `sub_id`
     * and `grade_id`. The grade and subject pickers also call this to apply a filter.
     */
    @Override
    public void onDownPullRefresh() {
        huiyiList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getData();
    }

    @Override
    public void onLoadingMore() {
        // Stops when nothing is loaded or every record is already present. For example, with
        // `recordcount` 25 and 25 rows loaded, only the footer is hidden.
        if (huiyiList.size() == 0 || huiyiList.size() == recordcount) {
            hideFooter(1);
            return;
        }
        page++;
        getData();
    }

    /**
     * Both helpers act only when the list actually has a header or footer view; the tag argument
     * is not consulted.
     */
    private void hideHeader(int tagType) {
        if (mbind.huiyizhiboMain.sliderLv.getHeaderViewsCount() != 0) {
            mbind.huiyizhiboMain.sliderLv.hideHeaderView();
        }
    }

    private void hideFooter(int tagType) {
        if (mbind.huiyizhiboMain.sliderLv.getFooterViewsCount() != 0) {
            mbind.huiyizhiboMain.sliderLv.hideFooterView();
        }
    }

    /**
     * Stores the id for a later `getUserData` call, then requests the webcast's details. The reply
     * reaches `handler` as code 2.
     */
    public void getDataDetails(final String courseId) {
        this.courseId = courseId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = OverallSituation.JIAOYANYUANURL + "WebSchoolSpace.WebCast.GetWebCastList";
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", courseId);
                OkhttpRequest.getInstance().albumEvent(url, map, handler, 2);
            }
        }).start();
    }


    /**
     * View holder for a single label, used by both `GradeAdapter` and `HorizontalAdapter`.
     */
    class GradeHolder {
        private TextView grade_text;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the player and removes this instance from the global context list that `onCreate`
     * added it to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        OverallSituation.contextList.remove(tVShowActivity);
        tVShowActivity = null;
    }

    /**
     * One parameter map shared by `requestTvList` and `get_tvshow_detail`. The worker thread reads
     * it after the method returns, so it holds whatever the last caller put in.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Posts a paged programme-list request with page size 10. The reply passes through
     * `replyHandler` so that `data` knows which list it belongs to.
     */
    private void requestTvList(final int page, final int status, final int what) {
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", 2 + "");
        map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
        map.put("Status", status + "");
        map.put("Page", page + "");
        map.put("PageSize", "10");
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("tv", "getTVList");
        // A new Handler per request records this request's status just before forwarding to
        // `mHandler`. A reply to a Status 3 request therefore lands in `hisOtherList` even if the
        // user has since switched source.
        final Handler replyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listReplyStatus = status;
                mHandler.handleMessage(msg);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui", "getTVList" + "==url===" + url);
                OkhttpRequest.getInstance().postInit(url, replyHandler, map, what, what);
            }
        }).start();

    }

    /**
     * Clears the shared map so only the detail parameters are sent. The reply reaches `mHandler`
     * as code 2, and `detailData` parses it and starts playback.
     */
    public void get_tvshow_detail(String id) {
        map.clear();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", 2 + "");
        map.put("Id", id);
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("tv", "getTVInfo");

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui", "getTVInfo" + "==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
            }
        }).start();
    }

    /**
     * The own-school source requests Status 2 at `hisPage`; the other-school source requests
     * Status 3 at `hisOhterPage`, always with reply code 1.
     */
    private void historyShow() {
        int pageIndex = mySchool ? hisPage : hisOhterPage;
        int statusVal = mySchool ? 2 : 3;
        requestTvList(pageIndex, statusVal, 1);
    }

    /**
     * Main-thread sink for programme replies: code 3 shows a connection message, 1 a list and 2 a
     * detail. The loading dialog is dismissed in every case, including unknown codes.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ret = "";
            switch (msg.what) {
                case 3:
                    Toast.makeText(TVShowActivity2.this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    ret = (String) msg.obj;
                    data(ret);
                    break;
                case 2:
                    ret = (String) msg.obj;
                    detailData(ret);
                    break;
            }
            loadingFinish();
        }
    };

    /**
     * Programme most recently loaded by `detailData`; `changeState` reads its title and view count
     * for the landscape header.
     */
    public TVShowModel playingModel;

    /**
     * A Result of true with non-null Data builds `playingModel` and plays it. A false Result shows
     * the message that `CommonUtil` maps from ErrCode, and a JSON error is only logged.
     */
    public void detailData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getBoolean("Result")) {
                if (!StringUtil.jsonValueIsNull(object, "Data")) {
                    JSONObject data = object.getJSONObject("Data");
                    TVShowModel model = playingModel = new TVShowModel();
                    model.setTitle(data.getString("Title"));
                    model.setUsername(data.getString("UserName"));
                    model.setBegintime(data.getString("Date"));
                    model.setPurview(data.getInt("Status") + "");
                    // The same Status value is stored as both status and purview, and kept in
                    // `tvStatus` for `playEvent`.
                    tvStatus = data.getInt("Status");
                    model.setStatus(data.getInt("Status") + "");
                    model.setRtmp_url(data.getString("VideoPath"));
                    showCurrentPlay();
                } else {

                    Toast.makeText(TVShowActivity2.this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TVShowActivity2.this, CommonUtil.getInstance().errorMsg(object.getInt("ErrCode")),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.e("yang", "详情报错：" + e.getMessage());
        }
    }

    /**
     * 展示当前播放的节目列表
     */
    private void showCurrentPlay() {
        mbind.tvshowMain.rlCurrentTv.setVisibility(View.VISIBLE);
        mbind.tvshowMain.txtCurrentTvName.setText(playingModel.getTitle());
        mbind.tvshowMain.txtAudience.setText(playingModel.getUsername());
        // Shows only the first ten characters of the Date, so that string must be at least ten
        // characters long or `substring` throws.
        mbind.tvshowMain.txtTiem.setText(playingModel.getBegintime().substring(0, 10));
        // The current tab displays the status field and history displays purview; `detailData`
        // fills both from the same Status value.
        mbind.tvshowMain.txtState.setText(
                typeDetail == 1 ? playingModel.getStatus() : playingModel.getPurview());

        // Slides the banner down from one banner height above its place to its resting position
        // over 500 ms. `setFillAfter` keeps it there afterwards.
        TranslateAnimation reset = new TranslateAnimation(0, 0, -(mbind.tvshowMain.rlCurrentTv.getHeight()), 0);
        reset.setDuration(500);
        reset.setFillAfter(true);
        reset.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mbind.tvshowMain.rlCurrentTv.startAnimation(reset);
        // Re-attaches the player layout in case `lyFragment` was emptied, then releases the old
        // player before `playEvent` builds a new one.
        mbind.lyFragment.removeAllViews();
        mbind.lyFragment.addView(rootView);
        if (player != null) {
            player.onDestroy();
        }
        playEvent(playingModel.getRtmp_url());
    }

    /**
     * 没有播放
     */
    private void noPlay() {
        // Idle player shown before anything is chosen: touch is disabled and the prompt is
        // visible.
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0)
                .hideMenu(true)
                .forbidTouch(true);
        player.showPrompt(true);
    }

    /**
     * 播放视频
     */
    private void playEvent(String url) {
        // An empty URL shows a toast and returns, leaving the current player running.
        if (url.equals("")) {
            Toast.makeText(TVShowActivity2.this, "当前无上传视频", Toast.LENGTH_SHORT).show();
            return;
        }
        if (player != null) {
            player.onDestroy();
        }
        // Each source gets a fresh player on the same `rootView`, with touch enabled, a thumbnail
        // loaded by Glide from a drawable resource, and playback started at once.
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0)
                .hideMenu(true)
                .forbidTouch(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(TVShowActivity2.this)
                                .load("android.resource://com.fenvavio/drawable/play_bg")
                                .into(ivThumbnail);
                    }
                })
                .setPlaySource(url)
                .startPlay();
        // Registers this activity for the `changeState` rotation callback and hides the idle
        // prompt.
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.showPrompt(false);
        player.defaultBrightness();
        // Current programmes pass the status from the last detail reply; history playback sets TV
        // status 2.
        if (typeDetail == 1) {
            Log.e("yang", "当前节目 url：" + url);
            player.setSeedingStatus(tvStatus);
        } else {
            Log.e("yang", "历史节目 url：" + url);
            if (!TextUtils.isEmpty(url)) {
                player.setTVStatus(2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait and consumes the key. Back in portrait releases
        // the player and lets the default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeState(true);
                player.topbarState(true);
                return true;
            } else {
                if (player != null) {
                    player.onDestroy();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses a programme-list reply and routes it by `listReplyStatus`: 1 goes to current, 2 to
     * own-school history, and any other value to other-school history.
     */
    public void data(String result) {
        int listType = listReplyStatus == 1 ? 1 : 2;
        boolean ownSchool = listReplyStatus == 2;
        try {
            JSONObject object = new JSONObject(result);
            // Page and record totals are kept for each list, chosen by the Status of the request
            // that produced this reply.
            int pageCount = object.getInt("PageCount");
            int recordCount = object.getInt("RecordCount");
            // listType 1.current 2.history
            if (listType == 1) {
                currentTotalpage = pageCount;
                currentTotalcount = recordCount;
            } else {
                if (ownSchool) {
                    hisTotalpage = pageCount;
                    hisTotalcount = recordCount;
                } else {
                    hisOtherTotalpage = pageCount;
                    hisOtherTotalcount = recordCount;
                }

            }
            // Null Data shows a toast and returns. The `finally` block still hides the header,
            // footer and loading dialog.
            if (StringUtil.jsonValueIsNull(object, "Data")) {
                Toast.makeText(this, "当前无数据", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray array = object.getJSONArray("Data");

            // Rows are appended to the list that matches the request's tab and source.
            for (int i = 0; i < array.length(); i++) {
                JSONObject tvObject = array.getJSONObject(i);
                TVShowModel model = new TVShowModel();
                model.setId("" + tvObject.getInt("Id"));
                model.setTitle(tvObject.getString("Title"));
                model.setUsername(tvObject.getString("UserName"));
                model.setBegintime(tvObject.getString("Date"));
                if (listType == 1) {
                    model.setStatus("" + tvObject.getInt("Status"));
                    model.setShowSchoolName(View.VISIBLE);
                    model.setSchoolName(tvObject.getString("School"));
                    currentList.add(model);
                } else {
                    model.setPurview("" + tvObject.getInt("Status"));
                    model.setSchoolName(tvObject.getString("School"));
                    if (ownSchool) {
                        model.setShowSchoolName(View.GONE);
                        hisList.add(model);
                    } else {
                        model.setShowSchoolName(View.VISIBLE);
                        hisOtherList.add(model);
                    }
                }
            }
            // Only the adapter of the list that received rows is refreshed.
            if (listType == 1) {
                currentAdater.notifyDataSetChanged();
                // On the first non-empty current list, the detail of its first row is requested,
                // so the screen starts playing without a tap.
                if (currentList.size() > 0 && isFirst) {
                    isFirst = false;
                    get_tvshow_detail(currentList.get(0).getId());
                }
            } else {
                if (ownSchool) {
                    histAdater.notifyDataSetChanged();
                } else {
                    histOtherAdater.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(this, "数据异常！请尝试刷新！", Toast.LENGTH_SHORT).show();
            Log.e("yang", "列表报错：" + e.getMessage());
        } finally {
            hideFooter(listType);
            hideHeader(listType);
            loadingFinish();
        }
    }

    /**
     * 列表请求
     */
    private void requestList() {
        // Current uses Status 1 at `currentPage`; history defers to `historyShow`, which picks the
        // source by `mySchool`.
        if (typeDetail == 1) {
            requestTvList(currentPage, 1, 1);
        } else {
            historyShow();
        }
    }


    /**
     * 加载中动画
     */
    private void loading() {
        // Opens the dialog that `loadingFinish` later dismisses through the static
        // `customProgressDialog` reference.
        LoadProgressDialog.createDialog(this);
    }

    /**
     * 加载完成
     */
    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * 初始化游标所在的位置
     */
    public void initCursorPos() {
        // Sizes the indicator to half the screen width as one tab. For example, a width of 1080
        // gives 540, and a 300-pixel indicator gets an offset of (540 - 300) / 2 = 120 to centre
        // it.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int tablength = screenW / 2;
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(tablength, 4);
        mbind.tvshowMain.line2.setLayoutParams(para);
        bmpw = mbind.tvshowMain.line2.getWidth();
        offset = (tablength - bmpw) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mbind.tvshowMain.line2.setImageMatrix(matrix);
    }

    /**
     * True while the own-school history source is selected. It chooses the page index, request
     * Status and adapter used for page 1.
     */
    private boolean mySchool = true;

    /**
     * 变更标记状态
     *
     * @param index 对应位置
     */
    private void textChangeColor(int index) {

    }

    private void textChangeColor(boolean isMyScholl) {

    }

    /**
     * 标签签移动动画效果
     */
    private void lineMove(int index) {
        // `one` is one tab's width: offset, image and offset. Index 0 animates from there back to
        // 0, and index 1 from the offset out to `one`.
        int one = offset * 2 + bmpw;
        Animation animation = null;
        switch (index) {
            case 0:
                animation = new TranslateAnimation(one, 0, 0, 0);
                break;
            case 1:
                animation = new TranslateAnimation(offset, one, 0, 0);
                break;
        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        mbind.tvshowMain.line2.startAnimation(animation);

    }

    /**
     * State for the webcast section: `iv_open` is the viewer-list expansion, `grade_text_view` the
     * highlighted grade label, `isClassName` whether the grade dropdown is open, `nameString` the
     * label to highlight, and `grade_id` the grade sent by `getData`.
     */
    private boolean iv_open = false;
    private TextView grade_text_view;
    private boolean isClassName = false;
    private String nameString = "";
    private String grade_id = "0";
    private boolean currentTVshow = true;

    /**
     * Lists the `quanbu` grades in the dropdown, highlighting the one whose label equals
     * `nameString`. A tap selects a grade and refreshes the webcast list.
     */
    public class GradeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return quanbu.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses the holder on recycled rows, so the text and selection are re-applied for
            // every position.
            final GradeHolder holder;
            if (view == null) {
                holder = new GradeHolder();
                view = LayoutInflater.from(TVShowActivity2.this).inflate(R.layout.micro_class_grade, null);
                holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                view.setTag(holder);
            } else {
                holder = (GradeHolder) view.getTag();
            }
            holder.grade_text.setText(quanbu[position].split(",")[0]);

            if (nameString.equals(quanbu[position].split(",")[0])) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            // The click listener captures this row's position and holder, so it must be set again
            // on every bind.
            holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Un-highlights the previously tapped label before highlighting this one, so
                    // only one stays selected.
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    holder.grade_text.setSelected(true);
                    holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = holder.grade_text;
                    // Position 0 takes the text after its first three characters: "全部,0" has
                    // length 4, so `substring(3, 4)` gives "0", the same as splitting would.
                    if (position == 0) {
                        grade_id = quanbu[position].substring(3, quanbu[position].length());
                    } else {
                        grade_id = quanbu[position].split(",")[1];
                    }
                    // Closes the dropdown, shows the chosen label, and reloads page 1 of webcasts
                    // with the new `grade_id`.
                    hindGread(mbind.huiyizhiboMain.resultGrade, mbind.huiyizhiboMain.resultGradeImg);
                    isClassName = false;
                    mbind.huiyizhiboMain.resultGrade.setText(quanbu[position].split(",")[0]);
                    onDownPullRefresh();
                }
            });
            return view;
        }
    }

    /**
     * Binds one `huiyiList` row per item: cover image, title, status label, time, and a speaker
     * line whose wording depends on `type`.
     */
    public class HuiYiAdapter extends BaseAdapter {
        @Override//返回条目的数量
        public int getCount() {
            return huiyiList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HuiYiHolder holder = null;
            final CourseVideoBean courseVideoBean = huiyiList.get(i);
            if (view == null) {
                holder = new HuiYiHolder();
                view = LayoutInflater.from(TVShowActivity2.this).inflate(R.layout.course_video_list, null);
                holder.result_item_image = (ImageView) view.findViewById(R.id.result_item_image);
                holder.result_item_title = (TextView) view.findViewById(R.id.result_item_title);
                holder.result_item_name = (TextView) view.findViewById(R.id.result_item_name);
                holder.result_item_ms = (TextView) view.findViewById(R.id.result_item_ms);
                holder.result_item_num = (TextView) view.findViewById(R.id.result_item_num);
                holder.result_item_time = (TextView) view.findViewById(R.id.result_item_time);
                holder.result_item_shijian = (TextView) view.findViewById(R.id.result_item_shijian);
                view.setTag(holder);
            } else {
                holder = (HuiYiHolder) view.getTag();
            }

            // The status saved in the duration field picks a label: 1 not started, 2 live, 3
            // history. Other values leave whatever text the recycled row had.
            switch (courseVideoBean.getDuration()) {
                case 1:
                    holder.result_item_time.setText("尚未开始");
                    break;

                case 2:
                    holder.result_item_time.setText("正在直播");
                    break;

                case 3:
                    holder.result_item_time.setText("直播历史");
                    break;
            }

            // An empty logo URL falls back to the bundled cover image.
            if (courseVideoBean.getLogo_res_url().length() > 0) {
                CommonUtil.getInstance().setHttpImage(TVShowActivity2.this, courseVideoBean.getLogo_res_url(), holder.result_item_image);
            } else {
                holder.result_item_image.setImageResource(R.drawable.zbcover_img);
            }
            holder.result_item_title.setText(courseVideoBean.getTitle());
            holder.result_item_num.setVisibility(View.GONE);
            holder.result_item_num.setText("观看人数:" + courseVideoBean.getView_count());
            holder.result_item_shijian.setVisibility(View.VISIBLE);
            holder.result_item_shijian.setText("时间:" + courseVideoBean.getTime());
            // Type 1 adds the grade and subject names from `CommonUtil` and labels the person as
            // the broadcaster; other types label them as the initiator.
            if (type == 1) {
                holder.result_item_ms.setText(CommonUtil.getInstance().gradeChange(courseVideoBean.getGrade()) + "  " + CommonUtil.getInstance().subjectChange(courseVideoBean.getSubjectid()));
                holder.result_item_name.setText("直播人:" + courseVideoBean.getCreator_name());
            } else {
                holder.result_item_name.setText("发起人:" + courseVideoBean.getCreator_name());
            }
            return view;
        }
    }

    /**
     * View holder for webcast rows, attached to each row view as its tag.
     */
    class HuiYiHolder {
        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView result_item_name;
        private TextView result_item_ms;
        private TextView result_item_num;
        private TextView result_item_time;
        private TextView result_item_shijian;
    }

    /**
     * Builds the subject chips from `juniorMiddleSubject`; the tap handler in `initView` reads
     * chip positions against the same array.
     */
    public class HorizontalAdapter extends BaseAdapter {
        @Override//返回条目的数量
        public int getCount() {
            return juniorMiddleSubject.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GradeHolder holder = null;
            if (view == null) {
                holder = new GradeHolder();
                view = LayoutInflater.from(TVShowActivity2.this).inflate(R.layout.horizontal_sub, null);
                holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                view.setTag(holder);
            } else {
                holder = (GradeHolder) view.getTag();
            }

            holder.grade_text.setText(juniorMiddleSubject[i].split(",")[0]);
            // Colours the chip whose label equals `subString`, which starts as the first label and
            // changes when a chip is tapped.
            if (subString.equals(juniorMiddleSubject[i].split(",")[0])) {
                holder.grade_text.setTextColor(getResources().getColor(R.color.green_title));
            } else {
                holder.grade_text.setTextColor(getResources().getColor(R.color.city));
            }
            return view;
        }
    }
}
