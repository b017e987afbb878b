/*
 * Shows a paged list of current TV programs and two paged lists of past programs (own school and
 * other schools) in a two-page ViewPager, and plays the selected program. List requests go to the
 * tv/getTVList endpoint on a background thread with a Status of 1 (current), 2 (own-school
 * history) or 3 (other-school history), and the reply is routed through mHandler into data(),
 * which appends the page to the matching list. Tapping an item, or the first page of current
 * programs arriving, requests getTVInfo; detailData() then builds playingModel and
 * showCurrentPlay() starts it. Current programs play in the MyPlayerView inside lyFragment and
 * past programs in the ExoMedia video view, and typeDetail decides which list requests and pull
 * gestures act on and which player is used.
 */
package com.renlelin.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.adapter.ViewPagAdater;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.TVShowModel;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;
import com.fenvavio.databinding.TvshowBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for tabs, pager, list items, pull-to-refresh and player callbacks, so
 * every event lands in a method below and they all share the fields that follow.
 */
public class TVShowActivity extends BaseActivity implements ClassLessonInterface,
        View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, OnRefreshListener, TVShowInterface {
    private TvshowBinding mbind;
    private CustomVideoControls customVideoControls;
    /**
     * All three adapters use the same row layout; the first backs pager page 0, and the other two
     * take turns on page 1 depending on mySchool.
     */
    private CommonAdapter<TVShowModel> currentAdater, histAdater, histOtherAdater;
    /**
     * Holds exactly two list views: index 0 shows current programs and index 1 shows history,
     * which is why hideHeader and hideFooter subtract one from a typeDetail value.
     */
    private ArrayList<DocRefreshListView> listviews;
    private ArrayList<TVShowModel> currentList = new ArrayList<TVShowModel>();
    private ArrayList<TVShowModel> hisList = new ArrayList<TVShowModel>();
    private ArrayList<TVShowModel> hisOtherList = new ArrayList<TVShowModel>();
    private int bmpw = 0;//滚动条宽度
    /**
     * Left margin of the tab indicator within half the screen; initCursorPos computes it from bmpw
     * and lineMove uses it.
     */
    private int offset = 0;
    private boolean isfirst = true;
    /**
     * Totals reported by the server for each list; onLoadingMore compares a list's size with its
     * RecordCount to decide whether another page exists.
     */
    private int currentTotalpage = 0, currentTotalcount = 0;
    private int hisTotalpage = 0, hisTotalcount = 0;
    private int hisOtherTotalpage = 0, hisOtherTotalcount = 0;
    /**
     * Next page to request for each list, starting at 1; load-more increments it and a refresh
     * resets it to 1.
     */
    private int currentPage = 1, hisPage = 1, hisOhterPage = 1;
    private int status = 4;
    /**
     * Status of the list request whose reply is being handled, set by the reply handler just
     * before data() runs: 1 is current, 2 is own school, 3 is other schools.
     */
    private int listReplyStatus = 1;
    public int typeDetail = 1;//1.当前节目   2.历史节目
    /**
     * Lets the first nonempty page of current programs open its first item's details once; later
     * pages and refreshes do not do this again.
     */
    public boolean isFirst = true;
    /**
     * Status from the last details reply, passed to the live player through setSeedingStatus.
     */
    public int tvStatus = -1;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity exists.
     */
    public static TVShowActivity tVShowActivity;
    /**
     * Chooses which history list page 1 shows, which Status historyShow sends, and which page
     * counter a history refresh resets.
     */
    private boolean mySchool = true;
    //播放器
    public TVShowModel playingModel;
    /**
     * Player layout inflated once in onCreate and re-attached to lyFragment before each new
     * playback.
     */
    private View rootView;
    private boolean currentTVshow = true;
    /**
     * A new instance is created for each current-program playback, and showCurrentPlay destroys
     * the old one first.
     */
    private MyPlayerView player;
    /**
     * Request parameters shared by list and detail requests and read on the worker thread by
     * postInit.
     */
    private Map<String, String> map = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored both in the static field and in OverallSituation.contextList; onDestroy undoes
        // both.
        tVShowActivity = this;
        OverallSituation.contextList.add(tVShowActivity);
        mbind = DataBindingUtil.setContentView(this, R.layout.tvshow);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and added to lyFragment by hand, so showCurrentPlay can detach
        // and re-add this same view.
        rootView = LayoutInflater.from(this).inflate(R.layout.tvshow_player, null);
        mbind.lyFragment.addView(rootView);
        initView();
        // Creates an idle player before any program is picked, so player is non-null for
        // changeState and onKeyDown.
        noPlay();
        initViewPager();
        // typeDetail starts at 1, so this first request fetches page 1 of current programs.
        requestList();
    }

    private void initView() {
        // Taps on the tab labels go to onClick and swipes go to onPageSelected, and both update
        // the same tab state.
        mbind.tvshowMain.viewPager.setOnPageChangeListener(this);
        mbind.tvshowMain.txtCurrent.setOnClickListener(this);
        mbind.tvshowMain.txtHistory.setOnClickListener(this);
        mbind.tvshowMain.txtMySchool.setOnClickListener(this);
        mbind.tvshowMain.txtOtherSchool.setOnClickListener(this);
    }

    private void initViewPager() {
        currentAdater = new CommonAdapter<TVShowModel>(this, currentList,
                R.layout.tvshow_item,
                12);
        histAdater = new CommonAdapter<TVShowModel>(this, hisList,
                R.layout.tvshow_item,
                12);
        histOtherAdater = new CommonAdapter<TVShowModel>(this, hisOtherList,
                R.layout.tvshow_item,
                12);
        listviews = new ArrayList<DocRefreshListView>();
        DocRefreshListView listView;
        // Builds two pages: index 0 is bound to current programs and index 1 to own-school history
        // by default; onClick swaps page 1's adapter when the school filter changes.
        for (int i = 0; i < 2; i++) {
            listView = new DocRefreshListView(this, null);
            listView.setCacheColorHint(Color.parseColor("#00000000"));
            listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.my_line)));
            listView.setDividerHeight(15);
            listView.setVerticalScrollBarEnabled(false);
            if (i == 0) {
                listView.setAdapter(currentAdater);//第一个是当前的
            } else {
                listView.setAdapter(histAdater);//默认显示自己的
            }
            // Both pages report item taps and pull gestures to this activity, which tells them
            // apart by typeDetail.
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(this);
            listviews.add(listView);
        }
        ViewPagAdater viewPagAdater = new ViewPagAdater(this, listviews);
        mbind.tvshowMain.viewPager.setAdapter(viewPagAdater);
        mbind.tvshowMain.viewPager.setCurrentItem(0);
    }

    @Override
    public void changeState(boolean isExitFull) {
        Log.e("dahui", "island-----11111111111" + isExitFull);
        if (typeDetail == 1) {//当前节目
            if (isExitFull) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mbind.lyCourseDetail.setVisibility(View.VISIBLE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mbind.lyCourseDetail.setVisibility(View.GONE);
                // With no program loaded yet, the landscape bar gets empty strings instead of a
                // title and view count.
                if (playingModel != null) {
                    player.baseInfo(playingModel.getTitle(), playingModel.getView_num());
                } else {
                    player.baseInfo("", "");
                }

            }
        } else {//历史节目
            // Past programs only switch orientation and layout; the ExoMedia controls get no title
            // here.
            Log.e("dahui", "island-----2222222222222" + isExitFull);
            if (isExitFull) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mbind.lyCourseDetail.setVisibility(View.VISIBLE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mbind.lyCourseDetail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_current:
                mbind.tvshowMain.line.setVisibility(View.VISIBLE);
                mbind.tvshowMain.line2.setVisibility(View.GONE);
                // When the page actually changes, onPageSelected sets typeDetail and loads an
                // empty list; this branch itself only sets the indicators and the school row.
                mbind.tvshowMain.viewPager.setCurrentItem(0);
                showSchool(true);

                break;
            case R.id.txt_history:
                mbind.tvshowMain.line2.setVisibility(View.VISIBLE);
                mbind.tvshowMain.line.setVisibility(View.GONE);
                mbind.tvshowMain.viewPager.setCurrentItem(1);
                showSchool(false);
                // Re-marks the own-school label when history opens with the own-school filter
                // active.
                if (mySchool) {
                    mbind.tvshowMain.txtMySchool.setSelected(true);
                    mbind.tvshowMain.txtOtherSchool.setSelected(false);
                }

                break;
            case R.id.txt_my_school:
                // Acts only on a real change, so repeated taps on the active label do nothing.
                if (!mySchool) {
                    mbind.tvshowMain.txtMySchool.setSelected(true);
                    mbind.tvshowMain.txtOtherSchool.setSelected(false);
                    textChangeColor(true);
                    mySchool = true;
                    listviews.get(1).setAdapter(histAdater);//默认显示自己的
                }
                break;
            case R.id.txt_other_school:
                if (mySchool) {
                    mbind.tvshowMain.txtMySchool.setSelected(false);
                    mbind.tvshowMain.txtOtherSchool.setSelected(true);
                    textChangeColor(false);
                    mySchool = false;
                    listviews.get(1).setAdapter(histOtherAdater);//显示其他学校
                    // Other-school history loads the first time it is shown; mySchool is already
                    // false here, so historyShow sends Status 3 with hisOhterPage, and the reply
                    // dismisses the dialog opened by loading().
                    if (hisOtherList.isEmpty()) {
                        loading();
                        historyShow();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the school filter row only on the history page and records the mode in currentTVshow.
     */
    private void showSchool(boolean flag) {
        if (flag) {//当前直播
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mbind.tvshowMain.viewPager.setCurrentItem(position);
        textChangeColor(position);
        // Slides the indicator using offset and bmpw from initCursorPos.
        lineMove(position);
        if (position == 0) {//当前直播
            typeDetail = 1;
            showSchool(true);
            mbind.tvshowMain.line.setVisibility(View.VISIBLE);
            mbind.tvshowMain.line2.setVisibility(View.GONE);
            // Lists load on their first visit only; a nonempty list is kept when the user returns
            // to its page.
            if (currentList.size() == 0) {
                currentListUpdate();
            }
        } else {
            typeDetail = 2;
            mbind.tvshowMain.line2.setVisibility(View.VISIBLE);
            mbind.tvshowMain.line.setVisibility(View.GONE);
            showSchool(false);
            // History loads only when both school lists are empty; hisListUpdate then requests
            // whichever one mySchool selects.
            if (hisList.size() == 0 && hisOtherList.isEmpty()) {
                hisListUpdate();
            }

        }
    }

    /**
     * Resets only the page counter; onPageSelected calls it only when the list is empty, and
     * onDownPullRefresh clears the list before calling it.
     */
    private void currentListUpdate() {
        typeDetail = 1;
        currentPage = 1;
        requestList();
    }

    /**
     * Resets only the counter of the history list that mySchool selects, so the other school's
     * paging is kept.
     */
    private void hisListUpdate() {
        typeDetail = 2;
        if (mySchool) {
            hisPage = 1;
        } else {
            hisOhterPage = 1;
        }
        requestList();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    // 下拉刷新
    @Override
    public void onDownPullRefresh() {
        // Clears the visible list and notifies its adapter before requesting page 1, so old rows
        // disappear at once and the appended reply does not duplicate them.
        switch (typeDetail) {
            case 1://当前
                currentList.clear();
                currentAdater.notifyDataSetChanged();
                currentListUpdate();
                break;
            case 2://历史
                //清空当前序列
                if (mySchool) {
                    hisList.clear();
                    histAdater.notifyDataSetChanged();
                } else {
                    hisOtherList.clear();
                    histOtherAdater.notifyDataSetChanged();
                }
                hisListUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingMore() {
        // Example: RecordCount 25 with ten rows per page; after pages 1 to 3 the list holds 25,
        // equal to the total, so the next pull only hides the footer. An empty list also only
        // hides the footer.
        switch (typeDetail) {
            case 1://当前
                if (currentList.size() == 0 ||
                        currentList.size() == currentTotalcount) {
                    hideFooter(typeDetail);
                } else {//加载当前更多
                    currentPage++;
                    requestList();
                }
                break;
            case 2://历史
                // Uses the counters of whichever history list page 1 currently shows.
                if (mySchool) {
                    if (hisList.size() == 0 ||
                            hisList.size() == hisTotalcount) {
                        hideFooter(typeDetail);
                    } else {//加载当前更多
                        hisPage++;
                        requestList();
                    }
                } else {
                    if (hisOtherList.size() == 0 ||
                            hisOtherList.size() == hisOtherTotalcount) {
                        hideFooter(typeDetail);
                    } else {//加载当前更多
                        hisOhterPage++;
                        requestList();
                    }
                }
                break;
            default:
                break;
        }

    }

    //ListView ItemClick事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from the adapter the tapped list view reports, so on page 1 it comes from
        // whichever history adapter is attached; any exception from starting the request is logged
        // instead of thrown.
        TVShowModel tvShowModel = (TVShowModel) parent.getAdapter().getItem(position);
        try {
            requestDetail(tvShowModel);
        } catch (Exception e) {
            DeviceUtil.logMsg("tvShow itemclick error :" + e.getLocalizedMessage());
        }
    }

    @Override
    public void homework() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and drops both references to this instance taken in onCreate.
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        OverallSituation.contextList.remove(tVShowActivity);
        tVShowActivity = null;
    }

    /**
     * Fills the shared parameters with ten rows per page, posts them on a new thread, and brings
     * the reply back with its Status attached.
     */
    private void requestTvList(int page, int status, final int requestType) {
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
        map.put("Status",status+"");
        map.put("Page", page + "");
        map.put("PageSize", "10");
        final String url = ClientConnImp.getSingleton()
                .NetQueryWebApi("tv", "getTVList");
        // The Status is captured per request, so data() files the page by the request that
        // produced it and not by the tab showing when the reply arrives.
        final int replyStatus = status;
        // Created on the calling main thread, so its messages run there; it records
        // listReplyStatus and then calls mHandler synchronously on the same thread.
        final Handler replyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listReplyStatus = replyStatus;
                mHandler.handleMessage(msg);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui","getTVList==url==="+url);
                (OkhttpRequest.getInstance()).postInit(url, replyHandler, map, requestType, requestType);
            }
        }).start();
    }

    /**
     * Clears the shared map before filling it, then posts with 2 for both int arguments and with
     * mHandler itself, so listReplyStatus is untouched and the reply is handled by the details
     * case.
     */
    public void get_tvshow_detail(String id) {
        map.clear();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Id", id);
        final String url = ClientConnImp.getSingleton()
                .NetQueryWebApi("tv", "getTVInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui","getTVInfo==url==="+url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
            }
        }).start();
    }



    /**
     * Created with the activity on the main thread, so handling runs there. Case 1 is a list page,
     * case 2 is program details, case 3 shows a connection message, and every case ends by
     * dismissing the loading dialog.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                case 1://节目列表
                    result = (String) msg.obj;
                    data(result);
                    break;
                case 2://节目详情
                    result = (String) msg.obj;
                    detailData(result);
                    break;
                case 3:
                    Toast.makeText(TVShowActivity.this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();

                    break;

                default:
                    break;
            }
            loadingFinish();
        }
    };

    /**
     * Status 2 asks for own-school history and 3 for other schools, each with its own page
     * counter; the last argument stays 1 because both are list replies.
     */
    private void historyShow() {
        int page = mySchool ? hisPage : hisOhterPage;
        int status = mySchool ? 2 : 3;
        requestTvList(page, status, 1);
    }

    /**
     * Parses one page of list results and appends it to the list chosen by the Status of the
     * request that produced the reply, so switching tab or school while a request is pending does
     * not change where the page lands. Pages are appended, so
     * pull-to-refresh must clear the list before requesting page 1.
     */
    public void data(String msg) {
        // Maps the Status back to a list: 1 is current, 2 is own-school history, and 3 is
        // other-school history (ownSchool false). listType is also the one-based index passed to
        // hideFooter and hideHeader.
        int listType = listReplyStatus == 1 ? 1 : 2;
        boolean ownSchool = listReplyStatus == 2;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Totals are stored before Data is checked, so an empty reply still updates the count
            // that stops load-more.
            int PageCount = jsonObject.getInt("PageCount");
            int RecordCount = jsonObject.getInt("RecordCount");
            if (listType == 1) {
                currentTotalpage = PageCount;
                currentTotalcount = RecordCount;
            } else {
                if (ownSchool) {
                    hisTotalpage = PageCount;
                    hisTotalcount = RecordCount;
                } else {
                    hisOtherTotalpage = PageCount;
                    hisOtherTotalcount = RecordCount;
                }

            }
            // A null Data shows a toast and leaves the list unchanged.
            if (StringUtil.jsonValueIsNull(jsonObject, "Data")) {
                Toast.makeText(this, "当前无数据", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                JSONObject oj = null;
                TVShowModel model = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    oj = jsonArray.getJSONObject(i);
                    model = new TVShowModel();
                    model.setId(oj.getInt("Id") + "");
                    model.setTitle(oj.getString("Title"));
                    model.setUsername(oj.getString("UserName"));
                    model.setBegintime(oj.getString("Date"));
                    // For current programs Status is kept as the program status; for history the
                    // same field is stored as purview, which showCurrentPlay shows when typeDetail
                    // is 2.
                    if (listType == 1) {
                        model.setStatus(oj.getInt("Status") + "");
                        model.setShowSchoolName(View.VISIBLE);
                        model.setSchoolName(oj.getString("School"));
                        currentList.add(model);
                    } else {
                        model.setPurview(oj.getInt("Status") + "");
                        model.setSchoolName(oj.getString("School"));
                        // School names are hidden only in own-school history rows.
                        if (ownSchool) {
                            model.setShowSchoolName(View.GONE);
                            hisList.add(model);
                        } else {
                            model.setShowSchoolName(View.VISIBLE);
                            hisOtherList.add(model);
                        }

                    }

                }
                if (listType == 1) {
                    currentAdater.notifyDataSetChanged();
                    // Only the first nonempty current page triggers a details request, and that
                    // request then starts playback of the first row.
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
     * Dispatches by typeDetail using the stored page counters; history goes through historyShow so
     * that mySchool picks both Status and page.
     */
    private void requestList() {
        if (typeDetail == 1) {
            requestTvList(currentPage, 1, 1);
        } else {
            historyShow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //作用：监听返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // In landscape, back first leaves full screen and restores the player's top bar,
            // consuming the key; in portrait it releases the player and passes the key on.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeState(true);//先点退出全屏按钮
                player.topbarState(true);//再显示文字topbar
                return true;
            } else {
                if (player != null) {
                    player.onDestroy();
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestDetail(TVShowModel model) {
        get_tvshow_detail(model.getId());
    }

    /**
     * Rebuilds playingModel from the details reply and starts playback; a false Result shows the
     * message CommonUtil maps from ErrCode, and a parse error is only logged.
     */
    public void detailData(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            boolean Result = jsonObject.getBoolean("Result");
            if (Result) {
                if (!StringUtil.jsonValueIsNull(jsonObject, "Data")) {
                    JSONObject o = jsonObject.getJSONObject("Data");
                    playingModel = new TVShowModel();
                    playingModel.setTitle(o.getString("Title"));
                    playingModel.setUsername(o.getString("UserName"));
                    playingModel.setBegintime(o.getString("Date"));
                    playingModel.setPurview(o.getInt("Status") + "");
                    // Kept separately so playEvent can hand it to the live player.
                    tvStatus = o.getInt("Status");
                    playingModel.setStatus(o.getInt("Status") + "");
                    playingModel.setRtmp_url(o.getString("VideoPath"));
                    showCurrentPlay();
                } else {
                    Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, CommonUtil.getInstance().errorMsg(jsonObject.getInt("ErrCode")), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.e("yang", "详情报错：" + e.getMessage());
        }


    }

    private void showCurrentPlay() {
        mbind.tvshowMain.rlCurrentTv.setVisibility(View.VISIBLE);
        mbind.tvshowMain.txtCurrentTvName.setText(playingModel.getTitle());
        mbind.tvshowMain.txtAudience.setText(playingModel.getUsername());
        // Shows the first ten characters of the start time, so Date must have at least ten.
        mbind.tvshowMain.txtTiem.setText(playingModel.getBegintime().substring(0, 10));
        // Current programs show their status and past ones show the purview stored from the same
        // Status field.
        mbind.tvshowMain.txtState.setText(typeDetail == 1 ? playingModel.getStatus() : playingModel.getPurview());
        // Slides the info panel in from one panel height above its place over 500 ms and keeps the
        // final frame.
        TranslateAnimation anim = new TranslateAnimation(0, 0, -mbind.tvshowMain.rlCurrentTv.getHeight(), 0);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {

            }
        });
        mbind.tvshowMain.rlCurrentTv.startAnimation(anim);
        // Re-attaches rootView and destroys the previous player before playEvent builds a new one
        // on the same view.
        mbind.lyFragment.removeAllViews();
        mbind.lyFragment.addView(rootView);
        if (player != null) {
            player.onDestroy();
        }
        playEvent(playingModel.getRtmp_url());

    }

    /**
     * Placeholder player created in onCreate with touch disabled and its prompt shown.
     */
    private void noPlay() {
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0)
                .hideMenu(true)
                .forbidTouch(true);
        player.showPrompt(true);
    }

    private void playEvent(String url) {
        // Current programs stream through a fresh MyPlayerView in lyFragment, and the ExoMedia
        // view is stopped and hidden first.
        if (typeDetail == 1) {//当前节目
            mbind.exomediaVideoview.stopPlayback();
            mbind.exomediaVideoview.setVisibility(View.GONE);
            mbind.lyFragment.setVisibility(View.VISIBLE);
            player = new MyPlayerView(this, rootView);
            player.setScaleType(0)
                    .hideMenu(true)
                    .forbidTouch(false)
                    .showThumbnail(new OnShowThumbnailListener() {
                        @Override
                        public void onShowThumbnail(ImageView ivThumbnail) {
                            // The thumbnail comes from a drawable addressed by an android.resource
                            // URI.
                            Glide.with(TVShowActivity.this).load("android.resource://com.dalrilio/drawable/play_bg")
                                    .into(ivThumbnail);
                        }
                    }).setPlaySource(url)
                    .startPlay();
            player.setTVShowInterface(TVShowActivity.this);
            player.topbarState(true);
            player.showPrompt(false);
            player.defaultBrightness();
            Log.e("yang", "当前节目 url：" + url);
            // tvStatus was set by detailData just before this call chain.
            player.setSeedingStatus(tvStatus);
        } else {//历史节目
            Log.e("yang", "历史节目 url：" + url);
            // Past programs with a URL use the ExoMedia view with new custom controls and hide
            // lyFragment; an empty URL leaves the existing player in place and only sets its TV
            // status to 1.
            if (!TextUtils.isEmpty(url)) {
                mbind.exomediaVideoview.setVisibility(View.VISIBLE);
                customVideoControls = new CustomVideoControls(this);
                customVideoControls.setTvshowstate(this, this);
                customVideoControls.setTitle("i dont know");
                mbind.exomediaVideoview.setControls(customVideoControls);
                customVideoControls.ly_control.setVisibility(View.GONE);
                // Listeners are attached before setVideoURI and start, so preparation and
                // completion reach the new controls.
                setListenner();
                mbind.lyFragment.setVisibility(View.GONE);
                mbind.exomediaVideoview.setPreviewImage(R.drawable.play_bg);
                mbind.exomediaVideoview.setVideoURI(Uri.parse(url));
                mbind.exomediaVideoview.start();
            } else {

                player.setTVStatus(1);
            }

        }

    }

    private void setListenner() {
        // On prepare the controls reset their pause button for restart and begin tracking
        // buffering; on completion they reset it for the finished state.
        mbind.exomediaVideoview.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                customVideoControls.resetPauseBtnEventForRestart();
                customVideoControls.bufferEvent(mbind.exomediaVideoview);
            }
        });
        //播放结束的监听
        mbind.exomediaVideoview.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                customVideoControls.resetPauseBtnEventForFinish(mbind.exomediaVideoview);
            }
        });
        mbind.exomediaVideoview.setOnErrorListener(
                new OnErrorListener() {
                    @Override
                    public boolean onError(Exception e) {
                        return false;
                    }
                }
        );
    }

    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    private void loadingFinish() {
        // Dismisses through the static dialog reference, and does nothing when no dialog was ever
        // created.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void hideHeader(int index) {
        // index is a typeDetail value, 1 or 2, mapped to list view 0 or 1; nothing happens when
        // the list has no header views.
        if (listviews.get(index - 1).getHeaderViewsCount() != 0) {
            listviews.get(index - 1).hideHeaderView();
        }
    }

    private void hideFooter(int index) {
        if (listviews.get(index - 1).getFooterViewsCount() != 0) {
            listviews.get(index - 1).hideFooterView();
        }
    }

    /**
     * 设置滚动条的初始位置
     */
    public void initCursorPos() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;//获取分辨率宽度
        // Sets the indicator to half the screen wide and 4 px tall.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(screenW / 2, 4);//创建一个布局参数对象
        mbind.tvshowMain.line2.setLayoutParams(linearParams);//将布局参数对象应用给ImageView
        // getWidth returns the width from the last layout pass, not the width just requested.
        bmpw = mbind.tvshowMain.line2.getWidth();//获取ImageView宽度
        // Example: a 1080 px screen with bmpw 540 gives offset (540 - 540) / 2 = 0; with bmpw 400
        // the offset is 70.
        offset = (screenW / 2 - bmpw) / 2;//计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);//将偏移量写入到Matrix中
        mbind.tvshowMain.line2.setImageMatrix(matrix);//设置动画初始位置
    }

    /**
     * 定义一个线条移动方法
     *
     * @param item
     */
    private void lineMove(int item) {
        TranslateAnimation animation = null;
        // Distance between the two tab positions: with offset 70 and bmpw 400, one is 540, so page
        // 1 slides from 70 to 540 and page 0 slides from 540 back to 0.
        int one = offset * 2 + bmpw;//滚动条移动的偏移量
        // Only positions 0 and 1 exist, matching the two pages.
        switch (item) {
            case 0:
                animation = new TranslateAnimation(one, 0, 0, 0);
                break;
            case 1:
                animation = new TranslateAnimation(offset, one, 0, 0);
                break;
            default:
                break;
        }
        animation.setFillAfter(true);//动画终止时停留在最后一张帧上
        animation.setDuration(300);//动画时间
        mbind.tvshowMain.line2.startAnimation(animation);

    }

    private void textChangeColor(int position) {

    }


    private void textChangeColor(boolean color) {

    }

    @Override
    public void gotoBack() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }
}
