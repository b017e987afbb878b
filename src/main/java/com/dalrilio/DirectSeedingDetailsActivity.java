/*
 * Shows one live lesson. It fetches the lesson's details, starts the video player on the stream
 * address in the reply, and fills two switchable lists under the player: viewers who watched the
 * lesson and related live lessons. Each HTTP request is built from the shared map and sent on a
 * worker thread, and its reply comes back to mHandler, whose what code routes it to data, dataList
 * or watchListData on the main thread. A successful details reply calls initView(), which creates
 * the player, adapters and first watch-record request. The type field picks which list
 * pull-to-refresh and load-more act on.
 */
package com.dalrilio;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.adapter.DirectSeedingAdapter;
import com.renlelin.adapter.LiveCourseBean;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.BroadcastCountyBean;
import com.renlelin.bean.BroadcastViewBean;
import com.renlelin.control.Control;
import com.renlelin.util.CircleImageView;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.renlelin.video.MyPlayerView;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.OkhttpRequest;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvavio.R;
import com.fenvavio.databinding.DirectSeedingDetailsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectSeedingDetailsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener,
        TVShowInterface {

    /**
     * Set in onCreate and used as the Context for adapters, inflaters and toasts in this class; it
     * is added to and removed from OverallSituation.contextList.
     */
    public static DirectSeedingDetailsActivity directSeedingDetailsActivity;

    private GoogleApiClient client;

    /**
     * Live status from the launching Intent or from a clicked related lesson; it is passed to the
     * player in playEvent().
     */
    public int status = 0;

    private FragmentManager manager;

    private MyPlayerView player;

    private View rootView;

    private DirectSeedingAdapter adapter;// 直播列表的adapyer

    private DirectSeedingDetailsBinding mbind;

    JSONObject jsonObject;

    /**
     * Id of the lesson on show; it is sent as "Id" in every request and replaced when a related
     * lesson is clicked.
     */
    private String itemId;

    /**
     * Filled from the details reply's VideoPath before initView() runs, because playEvent() reads
     * it.
     */
    private String rtmp_url = "";

    GalleryAdapter galleryAdapter;

    RecyclerView mRecyclerView;
    /**
     * Index of the highlighted entry in the county strip; GalleryAdapter colours this position
     * differently and sets it on click.
     */
    int num = 0;

    /**
     * Scratch object that broadcast_view and watchListData reassign as they walk their JSON, so it
     * holds whatever was parsed last.
     */
    private JSONObject broadcast_county;

    // 直播统计
    private ArrayList<BroadcastCountyBean> broadcastList = new ArrayList<>();

    // 浏览记录列表
    private ArrayList<BroadcastViewBean> broadcastViewList = new ArrayList<>();

    ListAdapyer listAdapyer;

    /**
     * One-based page of the watch-record list; reset to 1 whenever that list is cleared, and
     * advanced only by load-more.
     */
    private int jiluPage = 1;

    private String countyid = "0";// 直播统计

    /**
     * Page count from the last watch-record reply.
     */
    private int pages = 0;

    /**
     * Record count from the last watch-record reply; load-more stops once broadcastViewList holds
     * this many entries.
     */
    private int totol = 0;

    /**
     * One-based page of the related-lesson list, sent as "Page" by requestList().
     */
    private int page = 1;

    /**
     * One request-parameter map shared by initData, getLiveWatchRecordList and requestList; each
     * clears and refills it before handing it to its worker thread.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Receives HTTP replies on the main thread; the what values 1, 2 and 4 match the codes the
     * request methods pass to postInit, and msg.obj carries the reply body as a String.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 1 is the lesson details, case 2 the related-lesson page, case 3 shows the
            // fetch-failed toast, and case 4 the watch-record page.
            switch (msg.what) {
                case 1:
                    String s_data = (String) msg.obj;
                    data(s_data);
                    break;
                // 点播列表
                case 2:
                    String s_data2 = (String) msg.obj;
                    dataList(s_data2);
                    break;
                case 3:
                    Toast.makeText(DirectSeedingDetailsActivity.this, "数据获取失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String s_data3 = (String) msg.obj;
                    watchListData(s_data3);
                    break;
                default:
                    break;
            }
            // Runs after every message, including unknown codes, so any reply ends the loading
            // state.
            loadingFinish();
        }
    };

    /**
     * The lesson title and the first county's viewer count, kept so changeState can show them on
     * the player in landscape.
     */
    private String title = "", view_num = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the activity skips all setup and asks Control to clear the
        // program; only the GoogleApiClient is still built, so onStart and onStop can use it.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            directSeedingDetailsActivity = this;
            OverallSituation.contextList.add(directSeedingDetailsActivity);
            mbind = DataBindingUtil.setContentView(this,
                    R.layout.direct_seeding_details);

            itemId = this.getIntent().getStringExtra("id");

            // The Intent must carry "status" as a numeric string; Integer.parseInt throws
            // NumberFormatException for null or non-numeric text.
            status = Integer.parseInt(this.getIntent().getStringExtra("status"));
            getLayoutInflater();
            // The player layout is inflated without a parent and then added to lyFragment, which
            // hosts the video view.
            rootView = LayoutInflater.from(this).inflate(R.layout.tvshow_player,
                    null);

            mbind.lyFragment.addView(rootView);
            // Registration lets Event receive EventBusPojo posts; onDestroy unregisters it.
            EventBus.getDefault().register(this);
            // A placeholder player is created with touch disabled, because no stream address is
            // known until the details reply arrives.
            noPlay();

            initData();
        }
        // Built in both branches, since onStart and onStop connect and disconnect it in every
        // case.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * 无数据时
     */
    private void noPlay() {
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0).hideMenu(true).forbidTouch(true);
    }

    /**
     * Replaces the placeholder player with one that plays rtmp_url, shows the bundled play_bg
     * drawable as thumbnail and accepts touch; it registers this activity for orientation
     * callbacks.
     */
    private void playEvent() {
        String url = rtmp_url;
        player = new MyPlayerView(this, rootView).setScaleType(0).hideMenu(true).forbidTouch(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(DirectSeedingDetailsActivity.this)
                                .load("android.resource://" + "com.fenvavio" + "/drawable/play_bg")
                                .into(ivThumbnail);
                    }
                }).setPlaySource(url).startPlay();
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.setSeedingStatus(status);
    }

    /**
     * Runs after each successful details reply, including after a related lesson is clicked, so
     * the player and adapters are rebuilt for the new lesson. It opens on the watch-record tab
     * (type 1) and requests its first page.
     */
    private void initView() {
        playEvent();
        mbind.seedingDetailsLv.setOnRefreshListener(this);
        mbind.seedingDetailsLv.setOnItemClickListener(this);

        // The adapter is given liveLists, the list that dataList appends to and that refresh or
        // item click clear.
        adapter = new DirectSeedingAdapter(directSeedingDetailsActivity);
        adapter.upData(liveLists);
        mbind.seedingDetailsLv.setAdapter(adapter);

        mbind.txtCurrent.setOnClickListener(this);

        // The horizontal strip lists broadcastList entries; GalleryAdapter reads them by position.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager pinglun_linearLayoutManager = new LinearLayoutManager(this);
        pinglun_linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置recyclerView的布局管理
        mRecyclerView.setLayoutManager(pinglun_linearLayoutManager);
        //创建并设置Adapter
        galleryAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(galleryAdapter);

        // Both panels start hidden; watchListData makes recyclerLayout visible once the reply
        // reports at least one record.
        listAdapyer = new ListAdapyer();
        mbind.seedingDetailsLv.setVisibility(View.GONE);
        mbind.recyclerLayout.setVisibility(View.GONE);
        // Pull-to-refresh and load-more now act on the watch-record list.
        type = 1;
        mbind.schoolItemList.setOnRefreshListener(this);
        mbind.schoolItemList.setAdapter(listAdapyer);
        jiluPage = 1;
        getLiveWatchRecordList();
    }

    /**
     * Although EventBus already delivers on the main thread, the body is posted again through
     * runOnUiThread. Only command 15 addressed to this class is handled; the two ids it stores are
     * later passed to me_get_broadcast_view when a county is tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventBusPojo pojo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 15: GetYunLinkInfo reply
                if (pojo.cls.equals(DirectSeedingDetailsActivity.class)
                        && pojo.cmd == 15) {

                    ClientConnSchool.GetYunLinkInfoResponse rsp = (ClientConnSchool.GetYunLinkInfoResponse) pojo.obj;
                    quxian_yun_id = rsp.getQuxianYunId();
                    shi_yun_id = rsp.getShiYunId();

                }
            }
        });
    }

    /**
     * Ids from the command 15 reply; they stay null until that reply arrives.
     */
    String quxian_yun_id, shi_yun_id;

    /**
     * App Indexing action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("DirectSeedingDetails Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Parses a county statistics reply: the "county" array refills broadcastList, and the "data"
     * array is appended to broadcastViewList, which is not cleared here. Work runs on the UI
     * thread because it touches views and adapters.
     */
    public void broadcast_view(final String data) {
        System.out.println("*************broadcast_view*************" + data);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONArray jaondata = null;
                int i = 0;
                try {
                    // Parse errors are printed and stop the rest of this method, so the header and
                    // footer stay shown on a malformed reply.
                    broadcast_county = new JSONObject(data);
                    jaondata = broadcast_county.getJSONArray("data");
                    broadcastList.clear();
                    JSONArray school = broadcast_county.getJSONArray("county");
                    // Each county becomes a chip labelled with its name and count; for example
                    // fld_officalname "A" with count 12 gives the label "A 12" and the number
                    // "12".
                    for (int j = 0; j < school.length(); j++) {
                        broadcast_county = school.getJSONObject(j);

                        BroadcastCountyBean mandarin2 = new BroadcastCountyBean();
                        mandarin2.setName(broadcast_county
                                .getString("fld_officalname")
                                + " "
                                + broadcast_county.getInt("count"));
                        mandarin2.setNum(broadcast_county.getInt("count") + "");
                        mandarin2.setId(broadcast_county
                                .getString("fld_countyid"));

                        broadcastList.add(mandarin2);

                    }
                    // The first county's count becomes the current audience number and the
                    // view_num later shown on the player.
                    if (!broadcastList.isEmpty()) {
                        view_num = broadcastList.get(0).getNum();
                        mbind.txtCurrentAudience.setText(view_num);
                    }

                    galleryAdapter.notifyDataSetChanged();
                    // An empty "data" array only shows a toast, so pages and totol keep their
                    // earlier values.
                    if (jaondata.length() == 0) {
                        Toast.makeText(directSeedingDetailsActivity, "当前无数据",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // broadcast_county was overwritten by the county loop, so the reply is
                        // parsed again to read the top-level pages and totol.
                        broadcast_county = new JSONObject(data);
                        pages = broadcast_county.getInt("pages");
                        totol = broadcast_county.getInt("totol");

                        for (i = 0; i < jaondata.length(); i++) {
                            broadcast_county = jaondata.getJSONObject(i);

                            BroadcastViewBean mandarin = new BroadcastViewBean();

                            mandarin.setCounty(broadcast_county
                                    .getString("county"));
                            mandarin.setFld_userid(broadcast_county
                                    .getString("fld_userid"));
                            mandarin.setFld_name(broadcast_county
                                    .getString("fld_name"));
                            mandarin.setFld_time(broadcast_county
                                    .getString("fld_time"));

                            broadcastViewList.add(mandarin);
                        }
                        listAdapyer.notifyDataSetChanged();

                    }

                    // Header and footer are hidden after both branches, ending any refresh or
                    // load-more indicator on either list.
                    hideFooter();
                    hideHeader();
                    loadingFinish();

                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****"
                            + e.getMessage());
                }
            }

        });
    }


    /**
     * Requests the details of itemId; the reply comes back as what 1 and is handled by data().
     */
    private void initData() {
        loading();
        map.clear();
        map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Id", itemId);
        // The endpoint URL is resolved on the calling thread, and only the network call runs on
        // the new thread.
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("live", "getLiveDetailsInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("seeding", "getLiveDetailsInfo==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);
            }
        }).start();
    }


    /**
     * Fills the header views from the details reply and then calls initView(). On Result false it
     * shows the message for ErrCode and leaves the current view unchanged.
     */
    public void data(String data) {
        System.out.println("data+++++" + data);

        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.getBoolean("Result")) {
                jsonObject = jsonObject.getJSONObject("Data");
                title = jsonObject.getString("Title");
                mbind.txtCurrentTvName.setText(title);
                mbind.txtAudience.setText(jsonObject.getString("UserName"));
                // Only the first ten characters of Date are shown; a shorter string would throw
                // StringIndexOutOfBoundsException, which this catch does not handle.
                mbind.txtTiem.setText((jsonObject.getString("Date").substring(0, 10)));

                // Purview is read as an int and passed back as text, so getPurview's parseInt
                // always gets digits here.
                mbind.txtState.setText(getPurview("" + jsonObject.getInt("Purview")));

                // An empty Intro is shown as a one-line "无" and the expand button is hidden.
                if (TextUtils.isEmpty(jsonObject.getString("Intro"))) {
                    mbind.ivIntroduction.setText("简介：" + "无");
                    mbind.ivOpen.setVisibility(View.GONE);
                    mbind.ivIntroduction.setMaxLines(1);
                    mbind.ivIntroduction.requestLayout();
                } else {
                    // Html.fromHtml turns markup into text, and delHTMLTag then strips any tags
                    // left.
                    String intro = Html.fromHtml(jsonObject.getString("Intro")).toString();
                    mbind.ivIntroduction.setText("简介：" + CommonUtil.delHTMLTag(intro));
                    if (mbind.ivIntroduction.getLineCount() > 2) {//当实际超过2行显示按钮
                        mbind.ivOpen.setVisibility(View.VISIBLE);
                    } else {
                        mbind.ivOpen.setVisibility(View.GONE);
                    }
                }
                // Stored before initView(), whose playEvent() starts playing this address.
                rtmp_url = jsonObject.getString("VideoPath");

                loadingFinish();
                initView();
            } else {
                Toast.makeText(this, CommonUtil.getInstance().errorMsg(jsonObject.getInt("ErrCode")), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            System.out.println("****get NoticeListData error *****" + e.getMessage());
        }


    }

    /**
     * Maps a visibility code to its label: for example "4" gives "本校". Codes outside 1 to 8 keep
     * the default "公开", the same as code 1, and non-numeric text throws NumberFormatException.
     */
    private String getPurview(String purview) {
        String statusStr = "公开";
        switch (Integer.parseInt(purview)) {
            case 1:
                statusStr = "公开";
                break;
            case 2:
                statusStr = "本班";
                break;
            case 3:
                statusStr = "本年级";
                break;
            case 4:
                statusStr = "本校";
                break;
            case 5:
                statusStr = "本区县";
                break;
            case 6:
                statusStr = "本市";
                break;
            case 7:
                statusStr = "本省";
                break;
            case 8:
                statusStr = "本校老师";
                break;
        }
        return statusStr;
    }

    /**
     * Pull-to-refresh restarts the active list from page 1. Type 0 is the related-lesson list and
     * type 1 the watch-record list.
     */
    @Override
    public void onDownPullRefresh() {
        switch (type) {
            case 0:
                jiluPage = 1;
                liveLists.clear();
                adapter.upData(liveLists);
                adapter.notifyDataSetChanged();
                page = 1;
                requestList();
                break;

            // The list is cleared before the request because watchListData appends to it.
            case 1:
                jiluPage = 1;
                broadcastViewList.clear();
                listAdapyer.notifyDataSetChanged();
                loading();
                getLiveWatchRecordList();
                break;
            default:
                break;
        }

    }

    /**
     * Load-more requests the next page of the active list until it holds the reported record
     * count.
     */
    @Override
    public void onLoadingMore() {
        switch (type) {
            case 0:
                // For example, with totalcount 25 and 20 lessons loaded, page goes from 2 to 3;
                // with 25 loaded, only the footer is hidden.
                if (liveLists.size() != 0
                        && liveLists.size() != totalcount) {
                    page += 1;
                    requestList();
                } else {
                    hideFooter();
                }
                break;

            case 1:
                // totol comes from the last watch-record reply, so an empty list or one holding
                // every record stops paging.
                if (broadcastViewList.size() == 0
                        || broadcastViewList.size() == totol) {
                    hideFooter();
                } else {
                    // The page is advanced before the request, so the reply (handled by
                    // watchListData) appends the next page.
                    jiluPage += 1;
                    loading();
                    getLiveWatchRecordList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the refresh header of whichever list has one, so it can follow any reply type.
     */
    private void hideHeader() {
        if (mbind.seedingDetailsLv.getHeaderViewsCount() != 0) {
            mbind.seedingDetailsLv.hideHeaderView();
        }
        if (mbind.schoolItemList.getHeaderViewsCount() != 0) {
            mbind.schoolItemList.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (mbind.seedingDetailsLv.getFooterViewsCount() != 0) {
            mbind.seedingDetailsLv.hideFooterView();
        }
        if (mbind.schoolItemList.getFooterViewsCount() != 0) {
            mbind.schoolItemList.hideFooterView();
        }

    }

    /**
     * List positions are offset by one for the header, so position 1 is liveLists index 0.
     * Clicking shows the chosen lesson in this same activity: both lists are emptied, page is
     * reset, and the details are fetched again, which calls initView() once more.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemId = liveLists.get(position - 1).getId();

        status = Integer.parseInt(liveLists.get(position - 1).getStatus());
        broadcastViewList.clear();
        listAdapyer.notifyDataSetChanged();
        liveLists.clear();
        adapter.upData(liveLists);
        adapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    /**
     * True while the introduction is expanded to all its lines.
     */
    private boolean iv_open = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_open:
                // Toggles the introduction between two lines with an expand label and unlimited
                // lines with a collapse label.
                if (iv_open) {//收起 //展开
                    iv_open = false;
                    mbind.ivOpen.setText("展开");
                    mbind.ivIntroduction.setMaxLines(2);
                    mbind.ivIntroduction.requestLayout();

                } else {//展开  //收起
                    iv_open = true;
                    mbind.ivOpen.setText("收起");
                    mbind.ivIntroduction.setMaxLines(Integer.MAX_VALUE);
                    mbind.ivIntroduction.requestLayout();
                }
                break;
            // Switching to the related-lesson tab fetches page 1 only when nothing is loaded, so
            // switching back reuses loaded lessons.
            case R.id.txt_current:
                mbind.line2.setVisibility(View.GONE);
                mbind.line.setVisibility(View.VISIBLE);
                mbind.recyclerLayout.setVisibility(View.GONE);
                mbind.seedingDetailsLv.setVisibility(View.VISIBLE);
                type = 0;
                if (liveLists.size() == 0) {
                    page = 1;
                    requestList();
                }
                break;
            // Switching to the watch-record tab hides both panels; watchListData shows
            // recyclerLayout only when a reply reports records.
            case R.id.txt_jilu:
                mbind.line.setVisibility(View.GONE);
                mbind.line2.setVisibility(View.VISIBLE);
                mbind.seedingDetailsLv.setVisibility(View.GONE);
                mbind.recyclerLayout.setVisibility(View.GONE);
                type = 1;
                break;
            default:
                break;
        }
    }


    /**
     * Active list: 0 for related lessons, 1 for watch records. It starts at 0, and initView sets
     * it to 1.
     */
    private int type = 0;

    /**
     * In landscape, Back returns to portrait and shows the player's top bar, and the event is
     * consumed instead of closing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            changeState(true);
            player.topbarState(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The player is released and the EventBus registration and contextList entry are removed
     * before the base class finishes destroying.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(directSeedingDetailsActivity);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Page count from the last related-lesson reply.
     */
    private int totalpage = 0;
    /**
     * Record count from the last related-lesson reply; onLoadingMore compares liveLists' size with
     * it.
     */
    private int totalcount = 0;
    /**
     * Related lessons across all loaded pages, shared with DirectSeedingAdapter through upData.
     */
    private ArrayList<LiveCourseBean> liveLists = new ArrayList<LiveCourseBean>();

    /**
     * Appends one page of related lessons to liveLists, then refreshes the adapter. PageCount and
     * RecordCount are read before Result is checked, so a failed reply lacking them ends in the
     * JSONException catch.
     */
    public void dataList(final String data) {
        System.out.println("dataList+++++" + data);
        try {
            jsonObject = new JSONObject(data);
            totalpage = jsonObject.getInt("PageCount");
            totalcount = jsonObject.getInt("RecordCount");
            if (jsonObject.getBoolean("Result")) {
                // A null Data value adds nothing but still hides the indicators and refreshes the
                // list.
                if (!StringUtil.jsonValueIsNull(jsonObject, "Data")) {
                    JSONArray jsonarray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsonObject = jsonarray.getJSONObject(i);
                        LiveCourseBean mandarin = new LiveCourseBean();
                        mandarin.setId(jsonObject.getInt("Id") + "");
                        mandarin.setTitle(jsonObject.getString("Title"));
                        mandarin.setGrade(jsonObject.getString("Grade"));
                        mandarin.setSubjectid(jsonObject.getString("Subject"));
                        mandarin.setUsername(jsonObject.getString("UserName"));
                        // As in data(), the date is cut to its first ten characters.
                        mandarin.setBegintime(jsonObject.getString("Date").substring(0, 10));
                        mandarin.setLogo_img(jsonObject.getString("ImagePath"));
                        mandarin.setStatus(jsonObject.getInt("Status") + "");
                        liveLists.add(mandarin);
                    }
                }
                hideFooter();
                hideHeader();
                loadingFinish();

                // upData is called before notifyDataSetChanged so the adapter shows the list that
                // was just appended to.
                adapter.upData(liveLists);
                adapter.notifyDataSetChanged();

            } else {
                Toast.makeText(this, CommonUtil.getInstance().errorMsg(jsonObject.getInt("ErrCode")), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            System.out.println("****get NoticeListData error *****" + e.getMessage());
        }
    }

    /**
     * 直播浏览记录列表
     */
    private void getLiveWatchRecordList() {
        // Requests page jiluPage of the viewers of itemId, ten per page; the reply comes back as
        // what 4 and is handled by watchListData.
        map.clear();
        map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Id", itemId);
        map.put("Page", "" + jiluPage);
        map.put("PageSize", "10");
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("live", "getLiveWatchRecordList");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("seeding", "getLiveWatchRecordList==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 4);
            }
        }).start();
    }

    /**
     * 获取直播课程列表
     */
    private void requestList() {
        // Requests page page of lessons related to itemId, ten per page; the reply comes back as
        // what 2 and is handled by dataList.
        map.clear();
        map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Id", itemId);
        map.put("Page", "" + page);
        map.put("PageSize", "10");
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("live", "getLiveRelevantListInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("seeding", "getLiveRelevantListInfo==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
            }
        }).start();
    }


    /**
     * 浏览数据
     *
     * @param data
     */
    public void watchListData(String data) {
        // Appends one page of viewers to broadcastViewList and decides whether the list or the
        // no-viewer text is shown. Callers that restart from page 1 clear the list first.
        Log.e("seeding", "watchListData====" + data);
        JSONArray jaondata = null;
        try {
            jsonObject = new JSONObject(data);
            // These counts drive onLoadingMore's stop test; they are read before Result is
            // checked.
            pages = jsonObject.getInt("PageCount");
            totol = jsonObject.getInt("RecordCount");
            if (jsonObject.getBoolean("Result")) {
                // A record count of zero shows the no-viewer text in place of the list panel.
                if (totol == 0) {
                    mbind.txtNotReader.setVisibility(View.VISIBLE);
                    mbind.recyclerLayout.setVisibility(View.GONE);
                } else {
                    mbind.txtNotReader.setVisibility(View.GONE);
                    mbind.recyclerLayout.setVisibility(View.VISIBLE);
                }

                // A null Data value only shows a toast; the list and page counters are left
                // unchanged.
                if (StringUtil.jsonValueIsNull(jsonObject, "Data")) {//无数据
                    Toast.makeText(directSeedingDetailsActivity, "当前无数据", Toast.LENGTH_SHORT).show();
                } else {
                    jaondata = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jaondata.length(); i++) {
                        broadcast_county = jaondata.getJSONObject(i);

                        BroadcastViewBean mandarin = new BroadcastViewBean();

                        // SchoolName is stored in the county field, which ListAdapyer shows as the
                        // school line.
                        mandarin.setCounty(broadcast_county.getString("SchoolName"));

                        mandarin.setFace(broadcast_county.getString("FacePath"));
                        mandarin.setFld_name(broadcast_county.getString("UserName"));
                        mandarin.setFld_time(broadcast_county.getString("Date"));

                        broadcastViewList.add(mandarin);
                    }
                    listAdapyer.notifyDataSetChanged();
                }
                // Runs for both a null and a filled Data value, ending any refresh or load-more
                // indicator.
                hideFooter();
                hideHeader();
                loadingFinish();
            } else {
                Toast.makeText(this,
                        CommonUtil.getInstance().errorMsg(jsonObject
                                .getInt("ErrCode")), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.e("seeding", "****get NoticeListData error *****" + e.getLocalizedMessage());
        }
    }

    /**
     * TVShowInterface回调接口 监听横竖屏
     *
     * @param bigScreen true 为竖屏 false 横屏
     */
    @Override
    public void changeState(boolean bigScreen) {
        // Called by the player with true to return to portrait, which shows the information area
        // again.
        if (bigScreen) {//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mbind.seedingLinearLayout.setVisibility(View.VISIBLE);
        } else {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mbind.seedingLinearLayout.setVisibility(View.GONE);
            // In landscape the information area is hidden, so the title and the audience count are
            // passed to the player to show instead.
            player.baseInfo(title, view_num);
        }
    }

    //浏览数据列表
    class ListAdapyer extends BaseAdapter {

        /**
         * Backed directly by broadcastViewList, so callers must notify this adapter after changing
         * that list.
         */
        @Override
        public int getCount() {
            return broadcastViewList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the bean; getView reads the bean from
            // broadcastViewList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder kept in a recycled row's tag, so only new rows inflate and look up
         * their views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BroadcastViewBean msg = broadcastViewList.get(position);

            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(directSeedingDetailsActivity).inflate(R.layout.direct_list_item,
                        null);
                holder.list_school = (TextView) convertView.findViewById(R.id.list_school);
                holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
                holder.list_date = (TextView) convertView.findViewById(R.id.list_date);
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.list_school.setText(msg.getCounty());
            holder.list_name.setText(msg.getFld_name());
            holder.list_date.setText(msg.getFld_time());
            CommonUtil.getInstance().setHttpImage(DirectSeedingDetailsActivity.this, msg.getFace(), holder.iv_head);

            return convertView;
        }

    }

    /**
     * Row views looked up once per inflated row and reused while it is recycled.
     */
    class Holder {
        private TextView list_school;// 学校
        private TextView list_name;// 姓名
        private TextView list_date;// 日期
        private ImageView iv_head;
    }


    /**
     * Horizontal strip of county chips backed by broadcastList; the chip at index num is drawn
     * selected.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return broadcastList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DirectSeedingDetailsActivity.this).inflate(R.layout.recycler_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.name = (TextView) view.findViewById(R.id.recycler_item_name);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Selection state and text colour are set on every bind, so a recycled view never
            // keeps an earlier highlight.
            holder.name.setSelected(position == num);
            holder.name.setTextColor(getResources().getColor(position == num ? R.color.work : R.color.font_gray));
            holder.name.setText(broadcastList.get(position).getName());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip selects it, rebinds every chip to move the highlight, and
                    // reloads the viewer list for that county from page 1.
                    num = position;
                    galleryAdapter.notifyDataSetChanged();
                    jiluPage = 1;
                    // Cleared here because broadcast_view appends to this list without clearing
                    // it.
                    broadcastViewList.clear();
                    listAdapyer.notifyDataSetChanged();
                    countyid = broadcastList.get(position).getId();
                    loading();
                    // The yun ids are null until Event has handled command 15.
                    HttpRequestURL.getInstance().me_get_broadcast_view(
                            itemId, countyid, jiluPage, quxian_yun_id, shi_yun_id);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Called before each request and, through loadingFinish, after each reply; both have empty
     * bodies.
     */
    private void loading() {
    }

    private void loadingFinish() {
    }
}
