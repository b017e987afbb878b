/*
 * Shows a school-notice screen with two lists: notices the user received, which can be filtered by
 * read status, and notices the user sent. onCreate checks for a login, builds the views and asks
 * the server whether the user may post, then setV loads the first page when the identity status is
 * 2. Each request runs on a worker thread through OkhttpRequest and comes back as a Message whose
 * what code makes mHandler call get_data or isJurisdiction. The fields noticeList, page,
 * dataNumSize and sige (1 received, 2 sent) are reset together before every first-page load, and
 * requestSeq drops replies from superseded requests.
 */
package com.dalrilio.school;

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
import com.renlelin.util.StringUtil;
import com.dalrilio.BaseActivity;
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
 * Acts as its own click, list-item and pull-to-refresh listener, so one onClick switch serves
 * every tab button and the SilderListView2 callbacks land on this instance.
 */
public class SchoolNoticeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener ,OnRefreshListener{
    private RelativeLayout main_header;
    private ImageView    main_header_back;
    private TextView     main_header_name;

    private TextView notice_add, notice_collect, notice_hair, set_information,no_ke;
    private SilderListView2 sliderLv;
    MyAdapter adater;
    private LinearLayout notice_my;
    private LinearLayout th_no_class;
    Intent intent;
    private LinearLayout grade_subject_layout;
    private MyGridView grade_subject;
    private ImageView notice_collect_ima;
    private RelativeLayout line_yy;
    private GradeAdapter gradeAdapter;
    private TextView grade_text_view;

    /**
     * Holds the running instance in a static field, set in onCreate only when a login exists, so
     * other code can reach this screen.
     */
    public static SchoolNoticeActivity schoolNoticeActivity ;
    /**
     * Created during field initialisation, so it is bound to the main looper and runs on the UI
     * thread. Codes 1, 2 and 5 carry list JSON, 4 carries the posting-permission JSON and 3 means
     * the request failed. Whatever the code, the refresh header, the footer and the progress
     * dialog are closed afterwards.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                  String  data = (String) msg.obj;
                    get_data(data);
                    break;
                case 3:
                    Toast.makeText(SchoolNoticeActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
                case 4:
                    String  data4 = (String) msg.obj;
                    isJurisdiction(data4);
                break;
                case 5:
                    String  data5 = (String) msg.obj;
                    get_data(data5);
                    break;
            }
            hideHeader();
            hideFooter();
            loadingFinish();
        }
    };
    JSONObject json;
    private Map<String, String> map = new HashMap<String, String>();
    ArrayList<NoticeBean> noticeList = new ArrayList<NoticeBean>();
    /**
     * Allows exactly one automatic session renewal. A failed reply clears it and a successful
     * reply sets it again.
     */
    boolean isSessionKey = true;
    private int page=1;
    /**
     * Total record count reported by the server. onLoadingMore compares it with noticeList.size()
     * to decide whether another page exists.
     */
    private  int dataNumSize=0;
    /**
     * Generation counter for list requests. A first-page request increments it and later pages
     * reuse the current value, so replies from an older generation are ignored.
     */
    private int requestSeq=0;

    ArrayList<String> classSList=new ArrayList<String>();
    /**
     * Label of the currently chosen read-status filter. GradeAdapter compares each cell with it to
     * draw the selected cell.
     */
    private String nameString="全部";
    private boolean isClassName=false;
    /**
     * Status value sent with received-list requests: 0 for all, or the value getClassData set from
     * the filter.
     */
    int type=0;
    /**
     * Index into noticeList of the notice last opened. It stays -1 until an item is tapped, which
     * makes dataDel do nothing.
     */
    private int delNum=-1;
    int tzNum=0;
    private int sige=1;
    private Toast toast = null;
    @Override
    protected void onCreate(Bundle arg0) {
        // Without a logged-in user nothing is built and programClear runs instead. super.onCreate
        // is still reached after both branches.
        if(MarsControl.getSingleton().LoginRenlelin==null){
            Control.getSingleton().programClear(SchoolNoticeActivity.this);
        }else{
            OverallSituation.contextList.add(SchoolNoticeActivity.this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.school_notice);
            CommonUtil.getInstance().setColor(SchoolNoticeActivity.this, getResources().getColor(R.color.font_color_white));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);

            schoolNoticeActivity=SchoolNoticeActivity.this;
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            if (OverallSituation.CurrentShowType == OverallSituation.showTypeYoueryuan) {
                main_header_name.setText("消息通知");
            } else {
                main_header_name.setText("学校通知");
            }
            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            initView();
            // The permission reply (what 4) goes straight to mHandler without a sequence check,
            // because it does not touch the list.
            getJurisdiction();
        }

        super.onCreate(arg0);
    }
    private void getJurisdiction() {
        // map is shared with the list requests, which clear it first. This call does not clear it,
        // because it runs before any list request has filled it.
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        final String url = ClientConnImp.getSingleton()
                .NetQueryWebApi("schoolinformation", "getJurisdiction");

        new Thread(new Runnable()
        {
            public void run()
            {
                Log.e("dahui","getJurisdiction==url==="+url);
                // Reports through mHandler with code 4, which isJurisdiction turns into showing or
                // hiding the add-notice button.
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 4);
            }
        }).start();
    }
    /**
     * Requests one page (10 items) of received notices for the current school, filtered by the
     * Status in type. The reply is passed to mHandler only if no newer first-page request has
     * started.
     */
    private void initData() {
        map.clear();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Page", page + "");
        map.put("PageSize", "10");
        map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
        map.put("Status",type+"");
        // Example: a refresh takes generation 3 and a load-more for page 2 also uses 3. If the
        // user then picks a filter, the generation becomes 4, and the late page-2 reply tagged 3
        // is dropped instead of being appended to the new list.
        final Handler reply = replyHandler(page == 1 ? ++requestSeq : requestSeq);
        final String url = ClientConnImp.getSingleton()
                .NetQueryWebApi("schoolinformation", "getMyReceivedInformation");
        // Dismisses any dialog still showing before creating a new one, so repeated loads never
        // stack progress dialogs.
        loadingFinish();
        loading();
        new Thread(new Runnable()
        {
            public void run()
            {
                Log.e("dahui","getMyReceivedInformation==url==="+url);
                OkhttpRequest.getInstance().postInit(url, reply, map, 1, 2);
            }
        }).start();
    }
    /**
     * Same paging scheme as initData but for notices the user sent. There is no Status filter, and
     * the reply uses code 5.
     */
    private void getMyReleaseList() {
        map.clear();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Page", page + "");
        map.put("PageSize", "10");
        map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
        final String url = ClientConnImp.getSingleton()
                .NetQueryWebApi("schoolinformation", "getMySendInformation");
        final Handler reply = replyHandler(page == 1 ? ++requestSeq : requestSeq);
        loadingFinish();
        loading();
        new Thread(new Runnable()
        {
            public void run()
            {
                Log.e("dahui","getMySendInformation==url==="+url);
                OkhttpRequest.getInstance().postInit(url, reply, map, 5, 5);
            }
        }).start();
    }
    /**
     * Built on the UI thread by its callers, so this Handler also runs on the main looper. It
     * compares its captured seq with the live requestSeq at delivery time, not at send time.
     */
    private Handler replyHandler(final int seq) {
        return new Handler() {
            public void handleMessage(Message msg) {
                if (seq == requestSeq) {
                    mHandler.handleMessage(msg);
                }
            }
        };
    }
    /**
     * A reply whose Result is true shows notice_add and any other Result hides it. Unparseable
     * JSON is only logged, so the button keeps its layout visibility.
     */
    private void isJurisdiction(final String data) {
        Log.e("dahui","isJurisdiction==data==="+data);
        SchoolNoticeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json=new JSONObject(data);
                    boolean result = json.getBoolean("Result");
                    if(result){
                        notice_add.setVisibility(View.VISIBLE);
                    }else{
                        notice_add.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Appends the parsed page to noticeList rather than replacing it. Every first-page caller
     * empties the list beforehand, and later pages stack onto what is there.
     */
    private void get_data(final String  data){
        Log.e("dahui","get_data==data==="+data);
        SchoolNoticeActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    json=new JSONObject(data);
                    boolean result = json.getBoolean("Result");
                    if(result){
                        isSessionKey=true;
                        // Records the server total on every successful page, so deletions are
                        // corrected by the next refresh.
                        dataNumSize = json.getInt("RecordCount");
                        if (!StringUtil.jsonValueIsNull(json, "Data")) {
                            JSONArray ja = json.getJSONArray("Data");
                            no_ke.setVisibility(View.GONE);
                            sliderLv.setVisibility(View.VISIBLE);
                            // Fields are read with getString/getInt, so a missing key throws, the
                            // catch below logs it, and the rest of the page is skipped after the
                            // items added so far.
                            for (int i = 0; i < ja.length(); i++) {
                                json = ja.getJSONObject(i);
                                NoticeBean bean=new NoticeBean();
                                bean.setFace(json.getString("FacePath"));
                                bean.setTitile(json.getString("Title"));
                                bean.setName(json.getString("TeacherName"));
                                bean.setInformid(json.getInt("Id"));
                                // Read state exists only for received notices. In sent mode beans
                                // keep their default isread, which the adapter does not show
                                // anyway.
                                if(sige==1){
                                    bean.setIsread(json.getInt("Status"));
                                }
                                bean.setContent(json.getString("Content"));
                                bean.setTime(json.getString("DataTime"));
                                noticeList.add(bean);
                            }
                            adater.notifyDataSetChanged();
                            hideHeader();
                            hideFooter();
                            loadingFinish();
                        } else {
                            // An empty Data array on a page-one reply hides the list and shows a
                            // message that depends on the mode. Any other sige value leaves the
                            // previous text.
                            switch (sige){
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
                        }
                    }else{
                        // A false Result is treated as an expired session. The first time, a new
                        // session is fetched on a worker thread and the list reloads from page one
                        // if that succeeds. A second false Result in a row only shows a toast
                        // telling the user to log in again.
                        if(isSessionKey){
                            // Session expired: renew it once, then reload
                            isSessionKey=false;
                            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession");
                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    if(OkhttpRequest.getInstance().boutiquePostForSession(url, MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "", MarsControl.getSingleton().sessionKey)){
                                        // Called from the worker thread, which is why
                                        // onDownPullRefresh wraps its work in runOnUiThread.
                                        onDownPullRefresh();
                                    }
                                }
                            }).start();
                        }else{
                            Toast.makeText(SchoolNoticeActivity.this, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("dahui","get_data==data=== error :"+e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Order matters: the views must be found before initScreen, initList and initClick use them,
     * and setV comes last because it may start a request that writes into the adapter.
     */
    private void initView() {
        notice_add = (TextView) findViewById(R.id.notice_add);
        notice_collect = (TextView) findViewById(R.id.notice_collect);
        notice_collect.setSelected(true);
        notice_hair = (TextView) findViewById(R.id.notice_hair);
        th_no_class = (LinearLayout) findViewById(R.id.th_no_class);
        set_information = (TextView) findViewById(R.id.set_information);
        set_information.setSelected(true);
        no_ke= (TextView) findViewById(R.id.no_ke);
        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        notice_my= (LinearLayout) findViewById(R.id.notice_my);
        grade_subject_layout= (LinearLayout) findViewById(R.id.grade_subject_layout);
        initScreen();
        initList();
        initClick();
        setV();

    }

    /**
     * The filter grid starts empty because its adapter has no list yet. The three labels (all,
     * read, unread) are handed to it when the dropdown opens.
     */
    private void initScreen(){
        grade_subject=(MyGridView)findViewById(R.id.grade_subject);
        line_yy=(RelativeLayout)findViewById(R.id.line_yy);
        line_yy.setOnClickListener(SchoolNoticeActivity.this);
        notice_collect_ima=(ImageView)findViewById(R.id.notice_collect_ima);
        gradeAdapter=new GradeAdapter();
        grade_subject.setAdapter(gradeAdapter);
        classSList.add("全部");
        classSList.add("已读");
        classSList.add("未读");
    }

    /**
     * Applies a read-status filter. It collapses the dropdown, forces received mode, empties the
     * list and loads page one with the given Status value.
     */
    private void getClassData(int type){
        notice_collect.setSelected(true);
        notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
        grade_subject_layout.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
        this.type=type;
        no_ke.setVisibility(View.GONE);
        sige=1;
        notice_collect.setSelected(true);
        notice_hair.setSelected(false);
        noticeList.clear();
        noticeList=new ArrayList<NoticeBean>();
        page=1;
        initData();
    }
    /**
     * Only users whose identity status value is 2 get the notice tabs and list, and only then is a
     * request sent. Every other user sees the th_no_class placeholder and no data is loaded.
     */
    private void setV(){
        if(MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue()==2){
            if(sige==2){
                getMyReleaseList();
            }else{
                initData();
            }
            th_no_class.setVisibility(View.GONE);
            notice_my.setVisibility(View.VISIBLE);
            sliderLv.setVisibility(View.VISIBLE);
        }else{
            th_no_class.setVisibility(View.VISIBLE);
            notice_my.setVisibility(View.GONE);
            sliderLv.setVisibility(View.GONE);
        }

    }
    private void initList(){
        adater=new MyAdapter();
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        sliderLv.setAdapter(adater);
    }
    /**
     * Removes the notice last opened and lowers dataNumSize to match, so paging still compares
     * correct counts. delNum is not reset here.
     */
    public void dataDel(){
        if(delNum>-1){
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
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count one header row, so position 1 maps to noticeList index 0.
        delNum=position-1;
        Intent intent = new Intent(SchoolNoticeActivity.this,SchoolNoticeDetailsActivity.class);
        intent.putExtra("informid", noticeList.get(position - 1).getInformid());
        intent.putExtra("type", sige);
        intent.putExtra("isread",noticeList.get(position - 1).getIsread());
        startActivity(intent);
        // Marks the notice as read locally right away (2 is a read value in the adapter), so the
        // badge changes without reloading.
        noticeList.get(position - 1).setIsread(2);
        adater.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notice_add:
                intent = new Intent(SchoolNoticeActivity.this,SendSchoolNoticeActivity.class);
                startActivity(intent);
            break;
            // Toggles the read-status dropdown. The arrow icon flips only in received mode, and
            // opening it hides the empty-result message so it does not cover the grid.
            case R.id.notice_collect:
                if(isClassName){
                    isClassName=false;
                    if(sige==1){
                        notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
                    }
                    grade_subject_layout.setVisibility(View.GONE);
                    line_yy.setVisibility(View.GONE);
                }else{
                    isClassName=true;
                    if(sige==1){
                        notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_shang));
                    }
                    gradeAdapter.setConrent(classSList);
                    gradeAdapter.notifyDataSetChanged();
                    grade_subject_layout.setVisibility(View.VISIBLE);
                    line_yy.setVisibility(View.VISIBLE);
                    isClassName=true;
                    no_ke.setVisibility(View.GONE);
                }
                break;
            // Switches to sent mode: it collapses the dropdown, resets the list and page, and lets
            // setV load the sent list if the user may see it.
            case R.id.notice_hair:
                sige=2;
                notice_collect.setSelected(false);
                notice_hair.setSelected(true);
                grade_subject_layout.setVisibility(View.GONE);
                line_yy.setVisibility(View.GONE);
                notice_collect_ima.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
                noticeList.clear();
                noticeList=new ArrayList<NoticeBean>();
                page=1;
                setV();
            break;
            case R.id.set_information:
                intent = new Intent(SchoolNoticeActivity.this,SettingSchoolNewActivity.class);
                startActivity(intent);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Unregisters this screen from the shared context list it joined in onCreate.
        OverallSituation.contextList.remove(SchoolNoticeActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }



    class Holder {
        private ImageView  school_notice_item_fice;
        private TextView  school_notice_item_name;
        private TextView  school_notice_item_time;
        private TextView  school_notice_item_wei;
        private TextView school_notice_item_yi;
        private TextView school_notice_item_title;
        private TextView  school_notice_item_content;
        private TextView  school_notice_item_chakan;
    }

    /**
     * getItem and getItemId return placeholders. onItemClick reads noticeList directly by position
     * instead.
     */
    public class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return noticeList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses the tagged Holder when the list recycles a row, and rebinds every field each time
         * so recycled rows show no stale values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final Holder holder;
            NoticeBean n = noticeList.get(position);
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SchoolNoticeActivity.this)
                        .inflate(R.layout.school_notice_item, null);
                holder.school_notice_item_fice = (ImageView  ) convertView
                        .findViewById(R.id.school_notice_item_fice);
                holder.school_notice_item_name = (TextView ) convertView
                        .findViewById(R.id.school_notice_item_name);
                holder.school_notice_item_time = (TextView ) convertView
                        .findViewById(R.id.school_notice_item_time);
                holder.school_notice_item_wei=(TextView ) convertView
                        .findViewById(R.id.school_notice_item_wei);
                holder.school_notice_item_yi=(TextView ) convertView
                        .findViewById(R.id.school_notice_item_yi);
                holder.school_notice_item_title=(TextView ) convertView
                        .findViewById(R.id.school_notice_item_title);
                holder.school_notice_item_content=(TextView ) convertView
                        .findViewById(R.id.school_notice_item_content);
                holder.school_notice_item_chakan=(TextView ) convertView
                        .findViewById(R.id.school_notice_item_chakan);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            CommonUtil.getInstance().setFaceImage(SchoolNoticeActivity.this, n.getFace(), holder.school_notice_item_fice);
            Log.e("dahui","getTitile****"+n.getTitile());
            Log.e("dahui","getContent****"+n.getContent());
            holder.school_notice_item_title.setText(n.getTitile());
            holder.school_notice_item_content.setText(n.getContent());
            holder.school_notice_item_name.setText(n.getName());
            holder.school_notice_item_time.setText(n.getTime());
            // In received mode, isread 2 or 0 shows the read badge and any other value shows the
            // unread badge. Sent rows show neither.
            switch (sige){
                case 1:
                    if(n.getIsread()==2||n.getIsread()==0){
                        holder.school_notice_item_wei.setVisibility(View.GONE);
                        holder.school_notice_item_yi.setVisibility(View.VISIBLE);
                    }else{
                        holder.school_notice_item_yi.setVisibility(View.GONE);
                        holder.school_notice_item_wei.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    holder.school_notice_item_wei.setVisibility(View.GONE);
                    holder.school_notice_item_yi.setVisibility(View.GONE);
                    break;
            }
            // Collapse long content to 4 lines once it has been laid out
            holder.school_notice_item_content.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = holder.school_notice_item_content.getLineCount();
                    if(lineCount>4){
                        holder.school_notice_item_content.setMaxLines(4);
                        holder.school_notice_item_chakan.setVisibility(View.VISIBLE);
                    }else{
                        holder.school_notice_item_content.setMaxLines(lineCount);
                        holder.school_notice_item_chakan.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Both helpers check that the list has header or footer views before hiding them.
     */
    private void hideHeader() {
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }
    private void loading() {
        LoadProgressDialog.createDialog(SchoolNoticeActivity.this);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null)
            LoadProgressDialog.customProgressDialog.dismiss();
    }

    /**
     * Can be called from a worker thread after a session renewal, so the reset and reload are
     * posted to the UI thread. Resetting page to 1 makes the request start a new generation.
     */
    @Override
    public void onDownPullRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noticeList.clear();
                noticeList=new ArrayList<NoticeBean>();
                dataNumSize=0;
                page=1;
                if(sige==1){
                    initData();
                }else{
                    getMyReleaseList();
                }
            }
        });
    }

    /**
     * Example: with RecordCount 23 and 20 notices loaded, page 3 is requested. With 23 loaded,
     * only the no-more-notices toast is shown.
     */
    @Override
    public void onLoadingMore() {
        if(noticeList.size()<dataNumSize){
            page++;
            if(sige==1){
                initData();
            }else{
                getMyReleaseList();
            }
        }else{
            showToast("没有更多通知！");
        }
        hideFooter();
    }
    /**
     * Reuses one Toast, so quick repeated messages replace its text instead of queuing separate
     * toasts.
     */
    public void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(SchoolNoticeActivity.this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    /**
     * Grid of filter labels. A cell is drawn selected when its text equals nameString, and a tap
     * both restyles the cells and reloads the list.
     */
    public class GradeAdapter extends BaseAdapter {
        private  ArrayList<String> conrent;

        public void setConrent(ArrayList<String> conrent) {
            this.conrent = conrent;
        }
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GradeHolder holder = null;
            if (convertView == null) {
                holder = new GradeHolder();
                convertView = LayoutInflater.from(SchoolNoticeActivity.this).inflate(R.layout.micro_class_grade, null);
                holder.grade_text = (TextView) convertView.findViewById(R.id.grade_text);
                convertView.setTag(holder);
            } else {
                holder = (GradeHolder) convertView.getTag();
            }
            holder.grade_text.setText(conrent.get(position));
            if(nameString.equals(conrent.get(position))){
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            }else{
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            final GradeHolder holder_ = holder;
            holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // grade_text_view remembers the last tapped cell so it can be unselected. The
                    // cell is recycled with its row, so on a fresh grid it may hold a stale view.
                    if(grade_text_view!=null){
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    holder_.grade_text.setSelected(true);
                    holder_.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view=holder_.grade_text;
                    isClassName=false;
                    nameString=conrent.get(position);
                    // The received tab's label becomes its prefix plus the chosen filter name, so
                    // the active filter stays visible after the dropdown closes.
                    notice_collect.setText("我收到的-"+conrent.get(position));
                    // Map filter position to the server's Status value
                    int type=0;
                    // Maps grid positions to server Status values: 0 (all) sends 0, 1 (read) sends
                    // 2 and 2 (unread) sends 1. These match the read values the adapter checks.
                    switch (position){
                        case 0:
                            type=0;
                        break;
                        case 1:
                            type=2;
                        break;
                        case 2:
                            type=1;
                        break;
                    }
                    getClassData(type);
                }
            });

            return convertView;
        }
    }

    class GradeHolder {
        private TextView grade_text;
    }
}
