/*
 * Shows a paged list of school notices, switching between notices the user received and notices
 * the user sent, with a three-way filter on the received list. Each request fills a shared
 * parameter map and posts it from a new background thread through OkhttpRequest with the
 * fragment's Handler. The Handler routes the JSON reply by message code to get_data or
 * isJurisdiction. get_data appends parsed NoticeBean rows to noticeList, which MyAdapter renders,
 * while page, dataNumSize and sige decide what the next refresh or load-more request fetches. A
 * false Result triggers one session renewal and a reload before an error toast is shown.
 */
package com.dalrilio.school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.StringUtil;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.bean.NoticeBean;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and refresh listener, so every user action on its
 * views goes through onClick, onItemClick, onDownPullRefresh or onLoadingMore.
 */
@SuppressLint("ValidFragment")
public class SchoolNoticeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
    private final String TAG = "SchoolNoticeFragment";
    /**
     * 接口返回handler
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    // Codes 1 and 2 are the pair initData passes with its request; both are
                    // handled the same way.
                    String dataJson = (String) msg.obj;
                    get_data(dataJson);
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String jurisdiction = (String) msg.obj;
                    isJurisdiction(jurisdiction);
                    break;
                // Code 5 is the pair getMyReleaseList passes; it goes through the same get_data,
                // which checks sige to skip Status and to pick the empty-state text.
                case 5:
                    String myRelease = (String) msg.obj;
                    get_data(myRelease);
                    break;
                default:
                    break;
            }
            hideHeader();
            hideFooter();
            loadingFinish();
        }
    };
    /**
     * Request parameters shared by all requests. initData and getMyReleaseList clear it first,
     * getJurisdiction only adds to it, and the background threads read it after the calling method
     * has returned.
     */
    private Map<String, String> map = new HashMap<>();
    MyAdapter adater;
    Intent intent;
    View layout;
    private RelativeLayout line_yy;
    private TextView no_ke;
    private TextView notice_add;
    private TextView notice_collect;
    private TextView notice_hair;
    private LinearLayout th_no_class;
    private TextView set_information;
    private LinearLayout notice_my;
    private SilderListView2 sliderLv;
    private MyGridView grade_subject;
    private GradeAdapter gradeAdapter;
    /**
     * Rows shown by MyAdapter. get_data only appends, so each new query (filter change, tab
     * switch, pull refresh) clears it and resets page to 1 first, or old rows would stay above the
     * new ones.
     */
    ArrayList<NoticeBean> noticeList = new ArrayList<NoticeBean>();
    /**
     * True until one false Result has started a session renewal, and set back to true by any true
     * Result, so renewal is tried at most once between successful replies.
     */
    boolean isSessionKey = true;
    /**
     * Scratch object: holds the whole reply, then is overwritten by each array element while
     * get_data parses.
     */
    JSONObject json;
    /**
     * 1-based page number sent as Page; onLoadingMore advances it and every fresh query resets it
     * to 1.
     */
    private int page = 1;

    private FragmentActivity activity;
    LinearLayout notice_add_layout;
    private RelativeLayout notice_top;
    private LinearLayout grade_subject_layout;
    /**
     * Total reported by the server as RecordCount; compared with noticeList.size() to decide
     * whether another page exists.
     */
    private int dataNumSize = 0;

    /**
     * Filter labels shown by GradeAdapter. Their order matters because a tap maps position 0, 1
     * and 2 to Status values 0, 2 and 1.
     */
    ArrayList<String> classSList = new ArrayList<String>();
    /**
     * Filter cell last tapped, kept so its highlight can be removed when another cell is chosen;
     * null until the first tap.
     */
    private TextView grade_text_view;
    /**
     * Label of the active filter; GradeAdapter highlights the cell whose text equals it, starting
     * with the first entry of classSList.
     */
    private String nameString = "全部";
    /**
     * True while the filter panel is open; each notice_collect tap flips it.
     */
    private boolean isClassName = false;
    private ImageView notice_collect_ima;
    /**
     * Status value sent with the received-notices request; 0 until a filter cell is tapped.
     */
    int type = 0;
    /**
     * Index in noticeList of the last opened row, used by dataDel; -1 until a row has been
     * clicked.
     */
    private int delNum = -1;
    int tzNum = 0;
    /**
     * Which list is active: 1 for received notices (initData, read markers, filter arrow), 2 for
     * sent notices (getMyReleaseList, no markers).
     */
    private int sige = 1;

    /**
     * Single Toast reused by showToast.
     */
    private Toast toast = null;

    /**
     * This constructor is used to pass in the host activity; with the no-argument constructor,
     * onCreateView takes activity from the host instead.
     */
    @SuppressLint("ValidFragment")
    public SchoolNoticeFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public SchoolNoticeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity is needed by the adapters, the dialog and the runOnUiThread calls, so it must
        // be set before initView runs.
        if (activity == null) {
            activity = getActivity();
        }
        layout = inflater.inflate(R.layout.school_notice, container, false);
        notice_top = (RelativeLayout) layout.findViewById(R.id.notice_top);
        notice_top.setVisibility(View.GONE);
        notice_add_layout = (LinearLayout) layout.findViewById(R.id.notice_add_layout);
        notice_add_layout.setVisibility(View.VISIBLE);
        // initView already starts the first list request through setV, so getJurisdiction writes
        // its keys into a map that initData has just filled.
        initView();
        getJurisdiction();
        return layout;
    }

    /**
     * Asks the server whether notice_add should be shown; the reply comes back as code 4 and
     * isJurisdiction applies it. The map is not cleared here, so keys left by an earlier initData
     * call stay in it.
     */
    private void getJurisdiction() {
        map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getJurisdiction");
        // The network call runs off the main thread; its result comes back only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "getJurisdiction==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 4);
            }
        }).start();
    }

    /**
     * Requests one page of received notices, 10 per page, filtered by type. It shows the progress
     * dialog, which the handler closes when the reply arrives.
     */
    private void initData() {
        map.clear();
        map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Page", "" + page);
        map.put("PageSize", "10");
        map.put("Status", type + "");
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getMyReceivedInformation");
        // Any dialog from an earlier request is dismissed before a new one is created.
        loadingFinish();
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "getMyReceivedInformation==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 2);
            }
        }).start();
    }

    /**
     * Same paging as initData, for notices the user sent and without a Status filter.
     */
    private void getMyReleaseList() {
        map.clear();
        map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Page", "" + page);
        map.put("PageSize", "10");
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getMySendInformation");
        loadingFinish();
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "getMySendInformation==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 5, 5);
            }
        }).start();
    }

    /**
     * Shows notice_add only when the reply's Result is true. A reply that fails to parse is caught
     * and leaves the button's visibility unchanged.
     */
    private void isJurisdiction(final String data) {
        Log.e(TAG, "isJurisdiction==data===" + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (json.getBoolean("Result")) {
                        notice_add.setVisibility(View.VISIBLE);
                    } else {
                        notice_add.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses one page of notices. On a true Result, RecordCount goes into dataNumSize, and then
     * either the empty-state text replaces the list, or each element of Data becomes a NoticeBean
     * appended to noticeList. On a false Result, the first failure asks shop_api/getsession for a
     * new session and, if that succeeds, reloads from page 1 via onDownPullRefresh; a second
     * failure in a row shows a toast instead. Any parse error is only logged.
     */
    private void get_data(final String data) {
        Log.e(TAG, "get_data==data===" + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (json.getBoolean("Result")) {
                        isSessionKey = true;
                        dataNumSize = json.getInt("RecordCount");
                        // An absent or null Data field is the empty case; the message shown
                        // depends on which list is active.
                        if (StringUtil.jsonValueIsNull(json, "Data")) {
                            switch (sige) {
                                case 1:
                                    no_ke.setText("未找到相关结果!");
                                    break;
                                case 2:
                                    no_ke.setText("你还没有发出的通知!");
                                    break;
                            }
                            no_ke.setVisibility(View.VISIBLE);
                            sliderLv.setVisibility(View.GONE);
                            loadingFinish();
                        } else {
                            JSONArray jsonArray = json.getJSONArray("Data");
                            no_ke.setVisibility(View.GONE);
                            sliderLv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                json = jsonArray.getJSONObject(i);
                                NoticeBean noticeBean = new NoticeBean();
                                noticeBean.setFace(json.getString("FacePath"));
                                noticeBean.setTitile(json.getString("Title"));
                                noticeBean.setName(json.getString("TeacherName"));

                                noticeBean.setInformid(json.getInt("Id"));
                                // Status is read only for received notices; sent notices keep the
                                // bean's default read value.
                                if (sige == 1) {
                                    noticeBean.setIsread(json.getInt("Status"));
                                }
                                noticeBean.setContent(json.getString("Content"));
                                noticeBean.setTime(json.getString("DataTime"));
                                noticeList.add(noticeBean);
                            }
                            // Rows are appended, not replaced, so page 2's ten rows appear under
                            // page 1's.
                            adater.notifyDataSetChanged();
                            hideHeader();
                            hideFooter();
                            loadingFinish();
                        }
                    } else {
                        if (isSessionKey) {
                            isSessionKey = false;
                            // The session request runs on a new thread; onDownPullRefresh moves
                            // itself back to the UI thread.
                            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (OkhttpRequest.getInstance().boutiquePostForSession(url, "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), MarsControl.getSingleton().sessionKey)) {
                                        onDownPullRefresh();
                                    }
                                }
                            }).start();
                        } else {
                            Toast.makeText(activity, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "get_data==data=== error :" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Finds the views, then initScreen, initList and initClick wire them, and setV starts the
     * first request. The views and adater must exist by then, because get_data uses no_ke,
     * sliderLv and adater when the reply arrives.
     */
    private void initView() {
        notice_add = (TextView) layout.findViewById(R.id.notice_add);
        notice_collect = (TextView) layout.findViewById(R.id.notice_collect);
        notice_collect.setSelected(true);
        notice_hair = (TextView) layout.findViewById(R.id.notice_hair);
        th_no_class = (LinearLayout) layout.findViewById(R.id.th_no_class);
        set_information = (TextView) layout.findViewById(R.id.set_information);
        set_information.setSelected(true);
        no_ke = (TextView) layout.findViewById(R.id.no_ke);

        sliderLv = (SilderListView2) layout.findViewById(R.id.sliderLv);
        notice_my = (LinearLayout) layout.findViewById(R.id.notice_my);
        grade_subject_layout = (LinearLayout) layout.findViewById(R.id.grade_subject_layout);
        initScreen();
        initList();
        initClick();
        setV();
    }

    /**
     * Sets up the filter grid and its three labels. The adapter is given the list only when
     * notice_collect opens the panel.
     */
    private void initScreen() {
        grade_subject = (MyGridView) layout.findViewById(R.id.grade_subject);
        line_yy = (RelativeLayout) layout.findViewById(R.id.line_yy);
        line_yy.setOnClickListener(this);
        notice_collect_ima = (ImageView) layout.findViewById(R.id.notice_collect_ima);
        gradeAdapter = new GradeAdapter();
        grade_subject.setAdapter(gradeAdapter);
        classSList.add("全部");
        classSList.add("已读");
        classSList.add("未读");
    }

    /**
     * Applies a filter: closes the panel, switches back to the received list and reloads from page
     * 1 with the new Status value.
     */
    private void getClassData(int type) {
        notice_collect.setSelected(true);
        notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
        grade_subject_layout.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
        this.type = type;
        no_ke.setVisibility(View.GONE);
        sige = 1;
        notice_collect.setSelected(true);
        notice_hair.setSelected(false);
        noticeList.clear();
        page = 1;
        initData();
    }

    /**
     * Loads the list that matches sige and shows the list area in place of th_no_class.
     */
    private void setV() {
        if (sige == 2) {
            getMyReleaseList();
        } else {
            initData();
        }
        th_no_class.setVisibility(View.GONE);
        notice_my.setVisibility(View.VISIBLE);
        sliderLv.setVisibility(View.VISIBLE);
    }

    private void initList() {
        adater = new MyAdapter();
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        sliderLv.setAdapter(adater);
    }

    /**
     * Removes the row last opened through onItemClick and lowers dataNumSize by one, so the
     * load-more check in onLoadingMore still compares loaded rows with the remaining total. Does
     * nothing before any row has been opened.
     */
    public void dataDel() {
        if (this.delNum > -1) {
            noticeList.remove(delNum);
            dataNumSize--;
            adater.notifyDataSetChanged();
        }
    }

    private void initClick() {
        notice_add.setOnClickListener(this);
        notice_collect.setOnClickListener(this);
        notice_hair.setOnClickListener(this);
        set_information.setOnClickListener(this);
        notice_add_layout.setOnClickListener(this);
    }

    /**
     * Opens the detail screen for the tapped notice, passing its id, the active list and its read
     * value from before the tap. The row is then set to 2 locally, so MyAdapter shows
     * school_notice_item_yi for it without a reload. Example: the first data row arrives as
     * position 1 and reads noticeList.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header view, so list positions are shifted by one
        position = position - 1;
        // Remembered so that dataDel can remove this row later.
        this.delNum = position;
        Intent intent = new Intent(activity, SchoolNoticeDetailsActivity.class);
        intent.putExtra("informid", noticeList.get(position).getInformid());
        intent.putExtra("type", sige);
        intent.putExtra("isread", noticeList.get(position).getIsread());
        startActivity(intent);
        noticeList.get(position).setIsread(2);
        adater.notifyDataSetChanged();
    }

    /**
     * notice_collect toggles the filter panel, notice_hair switches to the sent list, and the
     * other two ids open other screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_add_layout:
                intent = new Intent(activity, SendSchoolNoticeActivity.class);
                startActivity(intent);
                break;
            // The arrow icon is only changed while sige is 1; on the sent list, opening or closing
            // the panel leaves it as it is.
            case R.id.notice_collect:
                if (isClassName) {
                    isClassName = false;
                    if (sige == 1) {
                        notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
                    }
                    grade_subject_layout.setVisibility(View.GONE);
                    line_yy.setVisibility(View.GONE);
                } else {
                    isClassName = true;
                    if (sige == 1) {
                        notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_shang));
                    }
                    // The label list is handed over on each open, and notifyDataSetChanged redraws
                    // the highlight that follows nameString.
                    gradeAdapter.setConrent(classSList);
                    gradeAdapter.notifyDataSetChanged();
                    grade_subject_layout.setVisibility(View.VISIBLE);
                    line_yy.setVisibility(View.VISIBLE);
                    isClassName = true;
                    no_ke.setVisibility(View.GONE);
                }
                break;
            // Switching to sent notices closes the filter panel and reloads from page 1 through
            // setV, which calls getMyReleaseList because sige is now 2.
            case R.id.notice_hair:
                sige = 2;
                notice_collect.setSelected(false);
                notice_hair.setSelected(true);
                grade_subject_layout.setVisibility(View.GONE);
                line_yy.setVisibility(View.GONE);
                notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
                noticeList.clear();
                page = 1;
                setV();
                break;
            case R.id.set_information:
                intent = new Intent(activity, SettingSchoolNewActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Renders noticeList rows; onItemClick reads noticeList directly by position rather than
     * through getItem.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return noticeList.size();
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
            final NoticeBean noticeBean = noticeList.get(position);
            View view;
            final Holder holder;
            // A row view is inflated only when there is none to recycle; recycled views carry
            // their Holder in the tag.
            if (convertView == null) {
                holder = new Holder();
                view = LayoutInflater.from(activity).inflate(R.layout.school_notice_item, null);

                holder.school_notice_item_fice = (ImageView) view.findViewById(R.id.school_notice_item_fice);
                holder.school_notice_item_name = (TextView) view.findViewById(R.id.school_notice_item_name);
                holder.school_notice_item_time = (TextView) view.findViewById(R.id.school_notice_item_time);
                holder.school_notice_item_wei = (TextView) view.findViewById(R.id.school_notice_item_wei);
                holder.school_notice_item_yi = (TextView) view.findViewById(R.id.school_notice_item_yi);
                holder.school_notice_item_title = (TextView) view.findViewById(R.id.school_notice_item_title);
                holder.school_notice_item_content = (TextView) view.findViewById(R.id.school_notice_item_content);
                holder.school_notice_item_chakan = (TextView) view.findViewById(R.id.school_notice_item_chakan);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) convertView.getTag();
            }
            CommonUtil.getInstance().setFaceImage(activity, noticeBean.getFace(), holder.school_notice_item_fice);
            Log.e(TAG, "getTitile****" + noticeBean.getTitile());
            Log.e(TAG, "getContent****" + noticeBean.getContent());
            holder.school_notice_item_title.setText(noticeBean.getTitile());
            holder.school_notice_item_content.setText(noticeBean.getContent());
            holder.school_notice_item_name.setText(noticeBean.getName());
            holder.school_notice_item_time.setText(noticeBean.getTime());
            // On the received list, an isread of 2 (set locally after opening) or 0 shows
            // school_notice_item_yi, and any other value shows school_notice_item_wei; the sent
            // list shows neither.
            switch (sige) {
                case 1:
                    if (noticeBean.getIsread() == 2 || noticeBean.getIsread() == 0) {
                        holder.school_notice_item_wei.setVisibility(View.GONE);
                        holder.school_notice_item_yi.setVisibility(View.VISIBLE);
                    } else {
                        holder.school_notice_item_yi.setVisibility(View.GONE);
                        holder.school_notice_item_wei.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    holder.school_notice_item_wei.setVisibility(View.GONE);
                    holder.school_notice_item_yi.setVisibility(View.GONE);
                    break;
            }
            // line count is only known after layout, so check it afterwards
            holder.school_notice_item_content.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = holder.school_notice_item_content.getLineCount();
                    // More than 4 lines are cut to 4 and school_notice_item_chakan is shown. For
                    // example, 6 lines become 4 with it visible, while 3 lines keep maxLines 3 and
                    // hide it.
                    if (lineCount > 4) {
                        holder.school_notice_item_content.setMaxLines(4);
                        holder.school_notice_item_chakan.setVisibility(View.VISIBLE);
                    } else {
                        holder.school_notice_item_content.setMaxLines(lineCount);
                        holder.school_notice_item_chakan.setVisibility(View.GONE);
                    }
                }
            });
            return view;
        }
    }

    /**
     * View cache for one MyAdapter row, stored in the row's tag.
     */
    class Holder {
        private ImageView school_notice_item_fice;
        private TextView school_notice_item_name;
        private TextView school_notice_item_time;
        private TextView school_notice_item_wei;
        private TextView school_notice_item_yi;
        private TextView school_notice_item_chakan;
        private TextView school_notice_item_title;
        private TextView school_notice_item_content;
    }

    /**
     * Renders the filter labels and turns a tap into a new received-list query. getCount returns 0
     * until setConrent supplies a list.
     */
    public class GradeAdapter extends BaseAdapter {

        private ArrayList<String> conrent;

        @Override
        public int getCount() {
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

        public void setConrent(ArrayList<String> conrent) {
            this.conrent = conrent;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GradeHolder holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.micro_class_grade, null);
                holder = new GradeHolder();
                holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GradeHolder) view.getTag();
            }
            holder.grade_text.setText(conrent.get(position));
            // The highlight follows nameString, so it stays correct when cells are recycled or the
            // panel is reopened.
            if (nameString.equals(conrent.get(position))) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    holder.grade_text.setSelected(true);
                    holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = holder.grade_text;
                    isClassName = false;
                    nameString = conrent.get(position);
                    notice_collect.setText("我收到的-" + conrent.get(position));
                    // map filter position to the server's status value
                    int type = 0;
                    // Example: the second label (position 1) sends Status 2, and the third
                    // (position 2) sends Status 1.
                    switch (position) {
                        case 0:
                            type = 0;
                            break;
                        case 1:
                            type = 2;
                            break;
                        case 2:
                            type = 1;
                            break;
                    }
                    getClassData(type);
                }
            });
            return view;
        }
    }

    /**
     * View cache for one filter cell.
     */
    class GradeHolder {
        private TextView grade_text;
    }

    /**
     * Acts only when the list reports at least one header view.
     */
    private void hideHeader() {

        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    /**
     * Same guard as hideHeader, for the load-more footer.
     */
    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }


    /**
     * Creates the shared progress dialog; loadingFinish closes it through the static
     * customProgressDialog field.
     */
    private void loading() {
        LoadProgressDialog.createDialog(activity);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * Clears the rows and counters and reloads page 1 of the active list. The work is posted to
     * the UI thread because get_data also calls this from its session-renewal background thread.
     */
    @Override
    public void onDownPullRefresh() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noticeList.clear();
                dataNumSize = 0;
                page = 1;
                if (sige == 1) {
                    initData();
                } else {
                    getMyReleaseList();
                }
            }
        });
    }

    /**
     * Fetches the next page only while fewer rows are loaded than RecordCount. Example: with
     * RecordCount 23 and 20 rows loaded after page 2, page becomes 3 and the last 3 rows are
     * appended; at 23 rows the toast is shown instead.
     */
    @Override
    public void onLoadingMore() {
        if (noticeList.size() < dataNumSize) {
            page++;
            if (sige == 1) {
                initData();
            } else {
                getMyReleaseList();
            }
        } else {
            showToast("没有更多通知！");
        }
        // The footer is hidden at once in both cases; when a request was sent, the handler hides
        // it again when the reply arrives.
        hideFooter();
    }

    /**
     * Reuses one Toast, so quick repeated calls change the text of that one toast.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }
}
