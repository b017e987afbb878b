/*
 * Shows the watch details of one lesson video: a header with title, teacher, play count, rating
 * and a collapsible intro, a horizontal row of classes with read/total counts, and a grid of
 * students with their watch status. onCreateView binds the views and calls initData, which reads
 * weike_id from the host intent, takes the first teaching class as the default classid and
 * requests per-class view counts. Replies arrive through mHandler by message code: code 7 reaches
 * parseViewCount, which fills the class row and requests the student list of the first class, and
 * code 1 reaches parseData, which refills studentWatchList for the grid. Tapping another class
 * requests that class's list, and a click whose isClass is not 1 opens a contact page. mVideoType
 * picks between the weike and course-video endpoints for both requests.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.adapter.WatchHistoryClassAdapter;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the item click listener handed to WatchHistoryClassAdapter and as the click listener of
 * the intro expansion icon.
 */
@SuppressLint("ValidFragment")
public class ClassLessonWatchDetailFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
    /**
     * Set by the two-argument constructor; when the no-argument constructor is used, onCreateView
     * takes it from getActivity before initData dereferences it.
     */
    private FragmentActivity activity;
    /**
     * Horizontal row of classes backed by clsAdapter and classRooms.
     */
    private RecyclerView recy_class;
    /**
     * Grid of students backed by StudentListAdapter, which reads studentWatchList directly.
     */
    private MyGridView recy_had_watch;

    private TextView txt_title, txt_teacher, txt_play_count, txt_time, txt_intro, txt_not_watch, txt_had_watch,txt_grade;
    /**
     * Sent as "ItemId" in both requests; it is 0 when the host intent has no "weike_id" extra.
     */
    private int weike_id;
    /**
     * Sent as "ClassId" by requestData; set first from the teaching class list, then from the
     * first class in the view-count reply, then by taps on the class row.
     */
    private int classid;
    private WatchHistoryClassAdapter clsAdapter;
    private StudentListAdapter hadWatchAdapter;
    /**
     * parseViewCount appends one entry per class here, and onItemClick reads classId back from it
     * by index.
     */
    private ArrayList<TastModel> classRooms;
    /**
     * Index of the selected class; it starts at 0, matching the first class that parseViewCount
     * already loads, so a first tap on index 0 sends no request.
     */
    private int position;
    private TextView txt_count;
    /**
     * Weike by default, which the no-argument constructor keeps; any other value selects the
     * course-video endpoints.
     */
    private int mVideoType = OverallSituation.videoTypeWeike;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so parse
     * methods run there and may touch views; msg.obj is cast to String for every code, so each
     * sender must put the reply text there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                // Code 1 comes from requestData's postInit(url, mHandler, map, 1, 3) and feeds
                // the student list; its failure code 3 shows the error toast.
                case 1://成功获取班级人员查看详情
                case 2://成功获取班级人员查看详情(刷新数据)
                    parseData(result);
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                case 5:
                    parseAddHistory(result);
                    break;
                // requestReadDetail passes 7 as both of postInit's codes, so whatever it routes
                // here reaches parseViewCount.
                case 6:
                case 7:
                    parseViewCount(result);
                    break;
            }
        }
    };
    /**
     * Shared request parameters filled by requestReadDetail; parseData only logs them, and
     * requestData builds its own map so its ClassId does not end up here.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private boolean isHadWatchRecyShow = true;
    private boolean isNotHadWatchRecyShow = true;
    private ImageView iv_expansion;
    /**
     * False means the intro is collapsed to one line; onClick flips it together with the icon
     * image.
     */
    private boolean isExpansion = false;
    private LinearLayout layoutHeader;
    private LinearLayout ly_record;

    /**
     * Leaves activity null and mVideoType at weike; onCreateView then falls back to getActivity.
     */
    @SuppressLint("ValidFragment")
    public ClassLessonWatchDetailFragment(){
    }

    /**
     * Lets the host pass the activity and the video type before the fragment is attached.
     */
    @SuppressLint("ValidFragment")
    public ClassLessonWatchDetailFragment(FragmentActivity activity, int videoType){
        this.activity = activity;
        mVideoType = videoType;
    }

    /**
     * initData runs only after every view is bound, because it sets adapters and may fill the
     * header fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boutique_classlesson_play_detail, container, false);
        recy_class = (RecyclerView) view.findViewById(R.id.recy_class);
        recy_had_watch = (MyGridView) view.findViewById(R.id.recy_had_watch);
        layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);
        txt_count = (TextView) view.findViewById(R.id.txt_count);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
        txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
        txt_grade = (TextView) view.findViewById(R.id.txt_grade);
        txt_time = (TextView) view.findViewById(R.id.txt_time);
        txt_intro = (TextView) view.findViewById(R.id.txt_intro);;
        iv_expansion = (ImageView) view.findViewById(R.id.iv_expansion);
        ly_record = (LinearLayout) view.findViewById(R.id.ly_record);
        // Stays hidden until classLessonInfo finds the intro wraps past one line.
        iv_expansion.setVisibility(View.GONE);
        iv_expansion.setOnClickListener(this);
        if (activity == null) activity = getActivity();
        initData();
        return view;
    }

    /**
     * Starts the view-count request and wires both adapters; if the host is
     * ClassLessonPlayActivity_2 with course info already loaded, the header is filled straight
     * away.
     */
    private void initData() {
        weike_id = activity.getIntent().getIntExtra("weike_id", 0);
        classRooms = new ArrayList<TastModel>();
        // getClassList must run first so a default classid exists before the view-count request
        // goes out.
        getClassList();
        getViewCount();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        clsAdapter = new WatchHistoryClassAdapter(classRooms, activity, this);

        // Built before the grid adapter is attached; parseData clears and refills this same list
        // instance.
        studentWatchList = new ArrayList<StudentWatchItem>();

        recy_class.setLayoutManager(mLayoutManager);
        recy_class.setAdapter(clsAdapter);
        hadWatchRecord();
        // With any other host, or with null courseInfo, the header keeps its layout defaults.
        if (activity instanceof ClassLessonPlayActivity_2){
            ShopModel courseInfo = ((ClassLessonPlayActivity_2) activity).courseInfo;
            if (courseInfo != null)
                classLessonInfo(courseInfo);
        }
    }

    /**
     * Requests read counts per class for weike_id; "OS" is always sent as "2".
     */
    private void requestReadDetail(){
        map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("ItemId", weike_id + "");
        final String url;
        if (mVideoType == OverallSituation.videoTypeWeike){
            url= ClientConnImp.getSingleton().NetQueryWebApi("classweike", "getClassWeiKeReadDetailsList");
        } else {
            url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "getCourseVideoReadDetailsList");
        }
        // The network call runs on a new thread; its result comes back only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui","getClassWeiKeReadDetailsList==url==="+url);
                OkhttpRequest.getInstance().postInit(url, mHandler,map,7,7);
            }
        }).start();
    }

    /**
     * Hides the record block, the class row, the student grid and the header together.
     */
    public void hideWatchList(){
        ly_record.setVisibility(View.GONE);
        recy_class.setVisibility(View.GONE);
        recy_had_watch.setVisibility(View.GONE);
        layoutHeader.setVisibility(View.GONE);
    }
    /**
     * Fills the header from a course model; the intro is shown collapsed when it needs more than
     * one line.
     */
    public void classLessonInfo(ShopModel info) {
        txt_intro.setText(info.getMessage());
        if (!TextUtils.isEmpty(info.getMessage())){
            // Posting waits until the TextView is laid out, because getLineCount returns 0 before
            // a layout exists.
            txt_intro.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = txt_intro.getLineCount();
                    Log.e("dahui",lineCount+"-------");
                    if (lineCount > 1){
                        txt_intro.setMaxLines(1);
                        txt_intro.setEllipsize(TextUtils.TruncateAt.END);
                        iv_expansion.setVisibility(View.VISIBLE);
                    }else {
                        txt_intro.setMaxLines(1);
                        iv_expansion.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            txt_intro.setVisibility(View.GONE);
            iv_expansion.setVisibility(View.GONE);
        }
        txt_title.setText(info.getTitle());
        txt_teacher.setText(info.getUserName());
        txt_play_count.setText("" + info.getCnum());
        // The rating text is cut to its first five characters, so a mood of "4.83333" shows as
        // "4.833" after the course face.
        if (info.getMood().length()>5){
            txt_grade.setText(info.getCourseFace()+" "+info.getMood().substring(0,5));
        }else {
            txt_grade.setText(info.getCourseFace()+" "+info.getMood());
        }
        txt_time.setText(info.getView_time());
    }

    /**
     * Only the expansion icon is handled; each click toggles between one ellipsized line and an
     * unlimited line count.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_expansion:
                if (isExpansion){
                    isExpansion = false;
                    iv_expansion.setImageResource(R.drawable.icon_select);
                    txt_intro.setMaxLines(1);
                    txt_intro.setEllipsize(TextUtils.TruncateAt.END);
                    txt_intro.requestLayout();
                }else {
                    isExpansion = true;
                    iv_expansion.setImageResource(R.drawable.icon_not_select);
                    txt_intro.setMaxLines(Integer.MAX_VALUE);
                    txt_intro.requestLayout();
                }
                break;
        }
    }

    /**
     * Plays the show animation without touching visibility, so the caller must make the view
     * visible.
     */
    private void showAnimation(RecyclerView recy) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_pw_show);
        recy.startAnimation(animation);
    }

    /**
     * Sets the view to GONE only when the animation ends, so the hide animation stays visible
     * while it runs.
     */
    private void hideAnimation(final RecyclerView recy) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_pw_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recy.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recy.startAnimation(animation);
    }

    /**
     * isClass 1 marks a tap on a class entry, where id is its index in classRooms; any other value
     * is treated as a user id.
     */
    @Override
    public void onItemClick(View view, int id, int isClass) {
        // Skips the request when the tapped class is already selected.
        if (isClass == 1 && this.position != id) {
            this.position = id;
            classid = classRooms.get(id).getClassId();
            requestData();
        }
        if (isClass!=1){
            // Playback is paused before leaving the screen for the contact page.
            if (activity instanceof ClassLessonPlayActivity_2)
                ((ClassLessonPlayActivity_2)activity).pausePlay();
            Intent intent = new Intent(activity, ContactFriendInfoActivity.class);
            intent.putExtra("userid", isClass);
            intent.putExtra("isFriend", false);
            intent.putExtra("isChannelMember", true);
            startActivity(intent);
        }
    }

    /**
     * Public and null until initData creates it; StudentListAdapter.getCount treats null as empty.
     */
    public ArrayList<StudentWatchItem> studentWatchList = null;

    private void hadWatchRecord() {
        hadWatchAdapter = new StudentListAdapter();
        recy_had_watch.setAdapter(hadWatchAdapter);
    }

    /**
     * Takes the first teaching class as default; an empty list leaves classid as it was, 0 on
     * first creation.
     */
    private void getClassList() {
        List<ClientConnSchool.TeachInfo> mainWindowData = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        if (mainWindowData.size() > 0) {
            classid = ((int) mainWindowData.get(0).getClassid());
        }
    }

    /**
     * Joins every teaching class id with commas, so ids 11 and 12 give "11,12", but the string is
     * only logged; the request itself goes to requestReadDetail when a network is available.
     */
    private void getViewCount() {
        StringBuffer buffer = new StringBuffer();
        List<ClientConnSchool.TeachInfo> mainWindowData = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        for (int i = 0; i < mainWindowData.size(); i++) {
            buffer.append(mainWindowData.get(i).getClassid());
            buffer.append(",");
        }
        // Drops the trailing comma; with no classes the buffer is empty and nothing is removed.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        Log.e("yang", "classids:" + buffer);
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            requestReadDetail();
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rows from the unread list keep an empty watchtime and lastDevice 0, so getView shows no
     * device icon for them.
     */
    class StudentWatchItem {
        private String name = "";
        private String watchtime = "";
        private boolean watched = false;
        private int count = 0;
        private int lastDevice = 0;
    }

    /**
     * Replaces the student list with readers first, then non-readers. The list is cleared before
     * parsing, so a malformed reply leaves it empty or partly filled, and the adapter is still
     * notified.
     */
    protected void parseData(String data) {
        Log.e("dahui","------dea---------"+map.toString());
        try {
            if(studentWatchList!=null){
                studentWatchList.clear();
            }

            JSONObject jsonAll = new JSONObject(data);
            // A false Result shows the message mapped from ErrCode and leaves the list cleared.
            if (jsonAll.getBoolean("Result")) {
                JSONObject json = new JSONObject(jsonAll.getString("Data"));
                JSONArray readedList = null;
                // A null or missing list is skipped by the loop guards below instead of being
                // parsed.
                if (!StringUtil.jsonValueIsNull(json, "ReadedList")) {
                    readedList = new JSONArray(json.getString("ReadedList"));
                } else {
                    readedList = null;
                }
                JSONArray unreadList = null;
                if (!StringUtil.jsonValueIsNull(json, "UnReadList")) {
                    unreadList = new JSONArray(json.getString("UnReadList"));
                } else {
                    unreadList = null;
                }
                // Readers come first with their last time, view count and device type; non-readers
                // get only a name.
                for (int i = 0; readedList != null && i < readedList.length(); i++) {
                    StudentWatchItem studentItem = new StudentWatchItem();
                    studentItem.name = readedList.getJSONObject(i).getString("UserName");
                    studentItem.watchtime = readedList.getJSONObject(i).getString("LastTime");
                    studentItem.count = readedList.getJSONObject(i).getInt("ViewCount");
                    studentItem.lastDevice = readedList.getJSONObject(i).getInt("LastDeviceType");
                    studentItem.watched = true;
                    studentWatchList.add(studentItem);
                }
                for (int i = 0; unreadList != null && i < unreadList.length(); i++) {
                    StudentWatchItem studentItem = new StudentWatchItem();
                    studentItem.name = unreadList.getJSONObject(i).getString("UserName");
                    studentItem.count = 0;
                    studentItem.watched = false;
                    studentWatchList.add(studentItem);
                }
                hadWatchAdapter.notifyDataSetChanged();
            } else{
                Toast.makeText(activity,CommonUtil.getInstance().errorMsg(jsonAll.getInt("ErrCode")), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            hadWatchAdapter.notifyDataSetChanged();
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }

    }

    /**
     * Shows studentWatchList row by row; getItem returns null and getItemId 0 for every position.
     */
    public class StudentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (studentWatchList != null)
                return studentWatchList.size();
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // Inflates with TopActivity.topActivity as context and no parent; recycled rows
                // reuse the Holder stored in the tag.
                convertView = LayoutInflater.from(TopActivity.topActivity).inflate(R.layout.video_student_watch_list, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.watchTime = (TextView) convertView.findViewById(R.id.time);
                holder.device = (ImageView) convertView.findViewById(R.id.device);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            StudentWatchItem item = studentWatchList.get(position);
            TextView nameTextView = holder.name;
            nameTextView.setText(item.name);

            TextView countTextView = holder.count;
            countTextView.setText("" + item.count);

            TextView watchtime = holder.watchTime;
            watchtime.setText(item.watchtime);

            // Watched rows get a green "已观看" label, others a pink "未观看" one, with colours set each
            // time because rows are recycled.
            if (item.watched) {
                holder.status.setText("已观看");
                holder.status.setTextColor(Color.argb(255, 187, 243, 124));
            } else {
                holder.status.setText("未观看");
                holder.status.setTextColor(Color.argb(255, 255, 161, 168));
            }

            // device types 1/4 show a PC icon, 2/3 a phone icon
            if (item.lastDevice == 1 || item.lastDevice == 4) {
                holder.device.setImageResource(R.drawable.pc);
            } else if (item.lastDevice == 2 || item.lastDevice == 3) {
                holder.device.setImageResource(R.drawable.phone1);
            } else {
                // Resource 0 clears any icon left from a recycled row.
                holder.device.setImageResource(0);
            }

            return convertView;
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class Holder {
        private TextView name;
        private TextView status;
        private TextView count;
        private TextView watchTime;
        private ImageView device;
    }

    /**
     * Fetches the student list for the current classid. Each call starts a new thread, and a
     * slower earlier reply can overwrite a later one because both use handler code 1.
     */
    private void requestData() {
        if (Control.getSingleton().isNetworkAvailable(activity)) {

            String getWeikeUrl;
            if (mVideoType == OverallSituation.videoTypeWeike){
                getWeikeUrl=ClientConnImp.getSingleton().NetQueryWebApi("classweike", "getClassWeiKeUserList");
            } else {
                getWeikeUrl = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "getCourseVideoUserList");
            }
            final String url = getWeikeUrl;

            // A local map keeps this request's ClassId apart from the shared field map that
            // requestReadDetail fills.
            final Map<String, String> map = new HashMap<String, String>();
            map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            map.put("SessionKey", MarsControl.getSingleton().sessionKey);
            map.put("OS", "2");
            map.put("ItemId", weike_id + "");
            map.put("ClassId", classid + "");
            Log.e("dahui","---------------"+map.toString());
            new Thread(new Runnable() {

                @Override
                public void run() {
                    OkhttpRequest.getInstance().postInit(url, mHandler,map,1, 3);
                }
            }).start();

        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles codes 4 and 5: a "code" of 200 reads "data" and discards it, any other code shows
     * "msg" as a toast; parse errors are only logged.
     */
    protected void parseAddHistory(String data) {

        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                json.getInt("data");
            } else {
                Log.e("yang", "kao " + json.getString("msg"));
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds one class entry per element of "Data", sums read and total counts, and selects the
     * first class; classes with 10/30 and 5/20 give a header count of "15/50".
     */
    protected void parseViewCount(String data) {
        Log.e("dahui","getClassWeiKeReadDetailsList==data==="+data);
        try {
            JSONObject json = new JSONObject(data);
            if (json.getBoolean("Result") ) {
                // "Data" holds a JSON array encoded as a string, so it is read with getString and
                // parsed again.
                JSONArray array = new JSONArray(json.getString("Data"));
                int readcount = 0;
                int totalcount = 0;
                for (int i = 0; i < array.length(); i++) {
                    int classid = array.getJSONObject(i).getInt("ClassId");
                    int count1 = array.getJSONObject(i).getInt("ClassReadCount");
                    int count2 = array.getJSONObject(i).getInt("ClasstotalCount");
                    String className = array.getJSONObject(i).getString("ClassName");
                    readcount += count1;
                    totalcount += count2;
                    TastModel model = new TastModel();
                    model.setClassId(classid);
                    // Keeps the text after the first "年级", so "三年级2班" becomes "2班" before the
                    // counts are appended, as in "2班 10/30".
                    if (className.contains("年级")){
                        className = className.split("年级")[1];
                    }
                    model.setText(className+" "+ count1 + "/" + count2);
                    classRooms.add(model);
                    // Selecting the first class here loads its student list without a tap, which
                    // is why position starts at 0.
                    if (i == 0) {
                        this.classid = classid;
                        requestData();
                    }
                }
                txt_count.setText(readcount + "/" + totalcount);
                // Entries are appended, not replaced, so the row grows if this runs more than
                // once.
                clsAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity,CommonUtil.getInstance().errorMsg(json.getInt("ErrCode")), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Gives each item a fixed bottom and left gap; top and right offsets stay 0.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            outRect.left = space;
            // The child's adapter position modulo 3 is taken as its column but does not change any
            // offset.
            int cloumn = parent.getChildLayoutPosition(view);
            int ys = cloumn % 3;
        }
    }
}
