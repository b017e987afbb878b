/*
 * Shows the class micro-lesson list for a logged-in user whose identity status is 2, with a class
 * filter grid, keyword search, pull-to-refresh and paging. onCreate builds the views, then
 * getStartData fills parallel lists of class labels, class ids and grade ids and requests the
 * first page. Every request goes through initData, which adds session and paging keys to the
 * shared map field and runs the network call on a new thread, handing it mHandler. mHandler routes
 * message 1 to get_classweike, which appends parsed beans to classWeiList and refreshes MyAdapter.
 * Filter picks, searches, refreshes and load-more each reset or edit that map and the page counter
 * before calling initData again.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.boutique.bean.ClassWeiKeBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级微课
 */

public class MicroClassActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    LayoutInflater inflater;
    /**
     * Request parameters shared by every load. Filter keys placed here by getClassData survive
     * refresh and paging through clearKeepingClassFilter, and initData rewrites the session and
     * paging keys on each call.
     */
    Map<String, String> map = new HashMap<>();
    private EditText et_lesson;
    private Button btn_search;
    private MyAdapter adater;
    private SilderListView2 sliderLv;
    /**
     * Rows per page, sent as PageSize. page is 1-based, and every new query (start, search, class
     * pick, pull-down) sets it back to 1.
     */
    private int pagesize = 10;
    private int page = 1;
    private ImageView class_jpk;
    private ImageView class_msk;
    private ImageView class_sx;
    private String classId = "";
    private String gradeid = "";

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. The handler is passed to the list request in initData.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 1 carries the raw response text as a String in msg.obj.
                case 1:
                    String data = (String) msg.obj;
                    get_classweike(data);
                    break;
                // Cases 2 and 3 differ only in the toast text. Both close the refresh header, the
                // load-more footer and the progress dialog so the list does not stay in a loading
                // state.
                case 2:
                    Toast.makeText(MicroClassActivity.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    hideHeader();
                    hideFooter();
                    loadingFinish();
                    break;
                case 3:
                    Toast.makeText(MicroClassActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    hideHeader();
                    hideFooter();
                    loadingFinish();
                    break;
            }
        }
    };
    /**
     * Total record count reported by the server as RecordCount. onLoadingMore compares it with
     * classWeiList.size() to decide whether another page exists.
     */
    private int max_number=0;
    private LinearLayout no_ke;

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate. When the login check fails, onCreate returns
        // before adding the activity, and the remove has nothing to take out.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in user the app state is cleared and setup stops after super.onCreate.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
            return;
        }
        // Sets the shared comment type and adds this activity to the shared context list, which
        // onDestroy removes it from again.
        OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_CLASS_WEIKE;
        OverallSituation.contextList.add(this);
        // The title-bar feature has to be requested before setContentView, so it runs ahead of
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_class);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        main_header_name = (TextView) main_header
                .findViewById(R.id.main_header_name);
        main_header_name.setText("班级微课");
        inflater = LayoutInflater.from(MicroClassActivity.this);

        // initView binds the views, attaches the adapters through initList and starts the first
        // load through getStartData, in that order.
        initView();
    }

    private LinearLayout teacher_lin;
    private LinearLayout th_no_class;
    private TextView class_name;
    private TextView my_class_name;
    private ImageView class_ima;
    private ImageView my_class_ima;
    private LinearLayout my_class_layout;
    private LinearLayout class_layout;
    private MyGridView grade_subject;
    private TextView set_information;
    private GradeAdapter gradeAdapter;
    private RelativeLayout line_yy;
    private LinearLayout grade_subject_layout;

    public void initView() {
        teacher_lin = (LinearLayout) findViewById(R.id.teacher_lin);
        th_no_class = (LinearLayout) findViewById(R.id.th_no_class);
        class_name = (TextView) findViewById(R.id.class_name);
        my_class_name = (TextView) findViewById(R.id.my_class_name);
        no_ke = (LinearLayout) findViewById(R.id.no_ke);
        class_ima = (ImageView) findViewById(R.id.class_ima);
        my_class_ima = (ImageView) findViewById(R.id.my_class_ima);

        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);

        grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        set_information = (TextView) findViewById(R.id.set_information);
        set_information.setSelected(true);
        line_yy = (RelativeLayout) findViewById(R.id.line_yy);
        line_yy.setOnClickListener(this);
        set_information.setOnClickListener(this);
        my_class_layout = (LinearLayout) findViewById(R.id.my_class_layout);
        my_class_layout.setOnClickListener(this);
        class_layout = (LinearLayout) findViewById(R.id.class_layout);
        class_jpk = (ImageView) findViewById(R.id.class_jpk);
        class_msk = (ImageView) findViewById(R.id.class_msk);
        class_sx = (ImageView) findViewById(R.id.class_sx);
        btn_search = (Button) findViewById(R.id.btn_search);
        et_lesson = (EditText) findViewById(R.id.et_lesson);

        class_jpk.setOnClickListener(this);
        class_msk.setOnClickListener(this);
        class_sx.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        grade_subject_layout = (LinearLayout) findViewById(R.id.grade_subject_layout);
        initList();
        getStartData();
    }

    /**
     * 获取班级微课列表
     */
    private void getStartData() {
        // Resets paging, the total count, the class lists, the result list and the request map so
        // the first load starts clean.
        max_number=0;
        page=1;
        sb = new StringBuilder();
        classSList.clear();
        classIDList.clear();
        classWeiList.clear();
        map.clear();
        // Only identity status 2 with at least one teaching class loads data. Any other status, or
        // an empty class list, shows the no-class panel and hides the list.
        if (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
            if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() == 0) {//该老师没有班级
                th_no_class.setVisibility(View.VISIBLE);
                sliderLv.setVisibility(View.GONE);
            } else {
                teacher_lin.setVisibility(View.VISIBLE);
                th_no_class.setVisibility(View.GONE);
                sliderLv.setVisibility(View.VISIBLE);
                // Index 0 is the "all" entry, with 0 in both id lists. After the loop, position i
                // in classSList, classIDList and gradeIDList describes the same class, and the
                // grid positions follow the same order.
                classSList.add("全部微课");
                classIDList.add(0);
                gradeIDList.add(0);
                for (ClientConnSchool.TeachInfo cls : MarsControl.getSingleton().teachSchoolInfoResponse
                        .getTeachClassList()) {
                    // The label is the grade name, a space, then the class number and 班. A class
                    // numbered 3 in a grade named 一年级 becomes "一年级 3班".
                    classSList.add(CommonUtil.getInstance().getGradeName(cls.getGrade() + "").getName() + " " + cls.getClassNo() + "班");
                    gradeIDList.add((int) cls.getGrade());
                    classIDList.add((int) cls.getClassid());
                    // sb gathers each class id followed by a comma. Ids 12 and 15 give "12,15,".
                    sb.append(cls.getClassid() + ",");
                }
                classId = "";
                Log.e("dahui", "classId=====" + classId);
                // The first request sends no ClassId key, so it is not filtered by class.
                initData(map);
            }
        } else {
            th_no_class.setVisibility(View.VISIBLE);
            sliderLv.setVisibility(View.GONE);
        }

    }

    /**
     * 按关键字搜索微课列表
     */
    private void getWeikeListBySearch() {
        page=1;
        classWeiList.clear();
        max_number=0;
        map.clear();
        // A search drops any class filter from the map and sends only the keyword plus the keys
        // that initData adds.
        map.put("Keyword", searchStr);
        initData(map);
    }

    /**
     * 获取班级微课列表
     */
    private void initData(Map<String, String> map) {
        // These keys are written on every call and overwrite the values from the previous request.
        // Page reflects the current value of page, for example 3 after two load-more steps.
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Page", page + "");
        map.put("PageSize", pagesize + "");

        final String url = ClientConnImp.getSingleton().NetQueryWebApi("classweike", "getClassWeiKeList");
        Log.e("dahui", "getClassWeiKeList==url===" + url);
        // When no URL is found, nothing is shown or requested, and any header or footer stays as
        // it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Dismisses any dialog still held by LoadProgressDialog before loading() creates a new
        // one.
        loadingFinish();
        loading();
        // The network call runs off the main thread. The map it receives is the same shared field
        // object that the caller filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().boutiqueWeikeList(url, mHandler, map);
            }
        }).start();
    }

    /**
     * 班级微课列表
     */
    JSONObject json;
    /**
     * Tracks whether the last failed reply came after a success. The first failure shows the
     * server's ErrCode message, and a second failure in a row asks the user to log out and log in
     * again. Any successful reply resets it to true.
     */
    boolean isSessionKey = true;

    private void get_classweike(String data) {
        Log.e("dahui", "getclassweikelist=====" + data);
        final String dataFinal = data;
        // Parsing and view updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(dataFinal);
                    if (json.getBoolean("Result")) {
                        isSessionKey = true;
                        // RecordCount is the server's total across all pages, not the size of this
                        // page.
                        max_number = json.getInt("RecordCount");
                        // A null Data field shows the empty-result panel. Rows already loaded stay
                        // in classWeiList, and the adapter is only notified.
                        if (StringUtil.jsonValueIsNull(json, "Data")) {
                            no_ke.setVisibility(View.VISIBLE);
                            class_layout.setVisibility(View.GONE);
                            adater.notifyDataSetChanged();

                        } else {
                            JSONArray jsonArray = json.getJSONArray("Data");
                            no_ke.setVisibility(View.GONE);
                            // Both branches hide class_layout, so a reply always closes that area.
                            class_layout.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json2 = jsonArray.getJSONObject(i);
                                ClassWeiKeBean classWeiKeBean = new ClassWeiKeBean();
                                classWeiKeBean.setTitle(json2.getString("Title"));
                                classWeiKeBean.setWeike_id(json2.getInt("Id"));
                                classWeiKeBean.setUserid(json2.getInt("UserId"));
                                classWeiKeBean.setUsername(json2.getString("UserName"));
                                classWeiKeBean.setCover_resid(json2.getString("CoverPath"));
                                classWeiKeBean.setPublic_time(json2.getString("EffectTime2"));
                                classWeiKeBean.setView_type(json2.getInt("Access"));
                                classWeiKeBean.setFile_resid(json2.getString("FilePath"));

                                // FileDuration is multiplied by 1000 because formatMs takes
                                // milliseconds. A value of 95 becomes 95000 before formatting.
                                String duiation = TimeFormatUtil.formatMs(json2.getInt("FileDuration") * 1000);
                                classWeiKeBean.setDuiation(duiation);
                                classWeiKeBean.setGrade(json2.getString("GradeName"));
                                classWeiKeBean.setSubject(json2.getString("SubjectName"));

                                // Rows are appended, so pages build up in one list. Each new query
                                // clears classWeiList before requesting its first page.
                                classWeiList.add(classWeiKeBean);
                            }

                            adater.notifyDataSetChanged();
                        }
                    } else {
                        if (isSessionKey) {
                            isSessionKey = false;
                            Toast.makeText(MicroClassActivity.this, CommonUtil.getInstance().errorMsg(json.getInt("ErrCode")), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MicroClassActivity.this, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("dahui", "JSONException=====" + e.getLocalizedMessage());
                }
                // These run after success, after a failed Result and after a JSON exception, so
                // the refresh header, the footer and the dialog always close once a reply has been
                // handled.
                hideHeader();
                hideFooter();
                loadingFinish();
            }
        });
    }

    /**
     * The list calls back into this activity for pull-down refresh and load-more, and item clicks
     * go to ListOnItem. The grid adapter starts with no content until the class panel is first
     * opened.
     */
    private void initList() {
        adater = new MyAdapter();
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(new ListOnItem());
        sliderLv.setAdapter(adater);

        gradeAdapter = new GradeAdapter();
        grade_subject.setAdapter(gradeAdapter);

    }

    /**
     * Adapter over classWeiList. getItem and getItemId return placeholders, so callers index
     * classWeiList directly.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classWeiList.size();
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            View myView;
            Holder holder;
            // Reads the row before the convertView check, so recycled and new views both bind the
            // current bean.
            ClassWeiKeBean classWeiModel = classWeiList.get(position);
            if (convertView == null) {
                holder = new Holder();
                myView = inflater.inflate(R.layout.micro_class_list, null);
                holder.result_item_image = (ImageView) myView.findViewById(R.id.result_item_image);
                holder.result_item_title = (TextView) myView.findViewById(R.id.result_item_title);
                holder.result_item_name = (TextView) myView.findViewById(R.id.result_item_name);
                holder.result_item_ms = (TextView) myView.findViewById(R.id.result_item_ms);
                holder.micro_time = (TextView) myView.findViewById(R.id.micro_time);
                myView.setTag(holder);
            } else {
                myView = convertView;
                holder = (Holder) myView.getTag();
            }
            CommonUtil.getInstance().setHttpImage(MicroClassActivity.this,
                    classWeiModel.getCover_resid(), holder.result_item_image);
            holder.result_item_title.setText(classWeiModel.getTitle());
            holder.result_item_name.setText(classWeiModel.getUsername());
            // Subjects longer than five characters are cut to their first five. Grade "G1",
            // subject "ABCDEFG" and duration "05:00" show as "G1.ABCDE 05:00".
            if (classWeiModel.getSubject().length() > 5) {
                holder.result_item_ms.setText(classWeiModel.getGrade() + "." + classWeiModel.getSubject().substring(0, 5) + " " + classWeiModel.getDuiation());
            } else {
                holder.result_item_ms.setText(classWeiModel.getGrade() + "." + classWeiModel.getSubject() + " " + classWeiModel.getDuiation());

            }
            // The publish time appears only on the first row and on rows whose time differs from
            // the row above. Times A, A, B show the label on rows 0 and 2 and hide it on row 1.
            if (position == 0) {
                holder.micro_time.setText(classWeiModel.getPublic_time());
                holder.micro_time.setVisibility(View.VISIBLE);
            } else {
                if (classWeiModel.getPublic_time().equals(classWeiList.get(position - 1).getPublic_time())) {
                    holder.micro_time.setVisibility(View.GONE);
                } else {
                    holder.micro_time.setText(classWeiModel.getPublic_time());
                    holder.micro_time.setVisibility(View.VISIBLE);
                }
            }
            return myView;
        }
    }
    class Holder {
        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView result_item_name;
        private TextView result_item_ms;
        private TextView micro_time;
    }

    class ListOnItem implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one from the list position, which treats position 0 as a header row. The
            // first data row is expected at position 1.
            ClassWeiKeBean weikeBean = classWeiList.get(position - 1);
            Log.e("dahui", "weikeBean ==ID===" + weikeBean.getWeike_id());
            // The player screen receives the lesson id, its formatted duration and the
            // micro-lesson video type.
            Intent it = new Intent(MicroClassActivity.this, ClassLessonPlayActivity_2.class);
            it.putExtra("weike_id", weikeBean.getWeike_id());
            it.putExtra("duiation", weikeBean.getDuiation());
            it.putExtra("videotype", OverallSituation.videoTypeWeike);
            startActivity(it);

        }
    }

    /**
     * The grid cell currently highlighted. The next grid click or search clears its highlight
     * before another cell is chosen.
     */
    private TextView grade_text_view;
    private String searchStr = "";
    private StringBuilder sb;
    private int isSige = 0;
    private boolean isClassName = false;
    private boolean isSearch = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_jpk:
                Intent it = new Intent(MicroClassActivity.this, ExcellentActivity.class);
                it.putExtra("type", 1);
                startActivity(it);
                break;
            case R.id.class_msk:
                Intent it2 = new Intent(MicroClassActivity.this, FamousTeacherActivity.class);
                it2.putExtra("type", 2);
                startActivity(it2);
                break;
            case R.id.class_sx:
                startActivity(new Intent(MicroClassActivity.this, UpgradeActivity.class));
                break;
            case R.id.btn_search:
                // The search reads the box, resets the class label and grid highlight to "all" and
                // closes the panel, then loads page 1 by keyword only.
                searchStr = et_lesson.getText().toString();
                gradeAdapter.initForSearch();
                getWeikeListBySearch();
                break;
            case R.id.my_class_layout:
                DeviceUtil.logMsg("isClassName:" + isClassName);
                // Toggles the class panel. Closing it shows the empty panel again if no rows are
                // loaded, because opening it hid that panel.
                if (isClassName) {
                    isClassName = false;
                    hindGread(class_name, my_class_ima);
                    if (classWeiList.size() == 0) {
                        no_ke.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Saves the current class label so GradeAdapter highlights the matching cell.
                    // Then it loads classSList into the grid before showing it.
                    nameString = class_name.getText().toString();
                    isMyName = false;
                    isSige = 1;
                    gradeAdapter.setConrent(classSList);
                    gradeAdapter.notifyDataSetChanged();
                    isClassName = true;
                    no_ke.setVisibility(View.GONE);
                    showGread(class_name, my_class_ima);
                }

                break;
            case R.id.set_information:
                startActivity(new Intent(MicroClassActivity.this, SettingSchoolNewActivity.class));
                break;

        }

    }

    private boolean isMyName = false;

    /**
     * Closes the class panel and the view shown beside it and swaps the arrow icon. The TextView
     * argument is not read.
     */
    private void hindGread(TextView textView, ImageView imageView) {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_up));
        grade_subject_layout.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
    }

    /**
     * Marks the label selected, flips the arrow and shows the class panel together with line_yy.
     */
    private void showGread(TextView textView, ImageView imageView) {
        textView.setSelected(true);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_down));
        grade_subject_layout.setVisibility(View.VISIBLE);
        line_yy.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownPullRefresh() {
        // A pull-down reloads page 1. It keeps the class filter, replaces the keyword with the
        // current search box text and clears the loaded rows first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page = 1;
                classWeiList.clear();
                max_number=0;
                // Drops the old page, keyword and session keys from the map. initData writes the
                // paging and session keys back.
                clearKeepingClassFilter();
                searchStr = et_lesson.getText().toString();
                map.put("Keyword", searchStr);
                initData(map);
            }
        });
    }

    private void loading() {
        LoadProgressDialog.createDialog(MicroClassActivity.this);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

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

    @Override
    public void onLoadingMore() {
        // Requests the next page only while fewer rows than RecordCount are loaded. With 23
        // records and 20 rows loaded, page goes from 2 to 3. With 23 rows loaded, a toast says
        // there is nothing more.
        if (classWeiList.size() < max_number) {
            page++;
            clearKeepingClassFilter();
            // Later pages keep the chosen class filter and use the search box text as keyword.
            searchStr = et_lesson.getText().toString();
            map.put("Keyword", searchStr);
            initData(map);
        } else {
            Toast.makeText(MicroClassActivity.this, "没有更多课程！", Toast.LENGTH_SHORT).show();
        }
        hideFooter();
    }

    /**
     * Clears the map except for the class-filter keys. Keys are matched exactly, so the lowercase
     * "userid" from getClassData is kept, while "UserId" from initData is removed and then added
     * back.
     */
    private void clearKeepingClassFilter() {
        Map<String, String> kept = new HashMap<>();
        for (String key : new String[]{"userid", "gradeid", "ClassId"}) {
            if (map.containsKey(key)) {
                kept.put(key, map.get(key));
            }
        }
        map.clear();
        map.putAll(kept);
    }

    /**
     * 按所选班级获取微课列表
     *
     * @param id
     */
    private void getClassData(int id) {
        // Position id indexes the parallel lists built in getStartData, where 0 is "all". The map
        // is cleared, so a class pick drops any keyword.
        page = 1;
        classWeiList.clear();
        map.clear();
        // The userid and gradeid keys are sent only for teachers whose identity status is 2. The
        // gradeid value comes from gradeIDList at the same index.
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
            if (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                gradeid = String.valueOf(gradeIDList.get(id)) + "";
                map.put("gradeid", gradeid);
            }
        }
        // Choosing "all" sets classId to "0" but leaves ClassId out of the map, so the request is
        // not limited to one class. Any other index sends its class id, for example "15".
        if (classIDList.get(id) == 0) {//id为0表示全部微课
            classId = "0";
        } else {
            classId = String.valueOf(classIDList.get(id)) + "";
            map.put("ClassId", classId);
        }
        Log.e("dahui", "classId=====" + classId);
        initData(map);
    }

    ArrayList<String> classSList = new ArrayList<>();
    ArrayList<Integer> classIDList = new ArrayList<>();
    ArrayList<Integer> gradeIDList = new ArrayList<>();
    ArrayList<ClassWeiKeBean> classWeiList = new ArrayList<>();
    private String nameString = "";

    /**
     * Grid adapter for the class filter. Its content is a reference set through setConrent, and it
     * stays empty until the class panel is first opened.
     */
    public class GradeAdapter extends BaseAdapter {

        private ArrayList<String> conrent;

        /**
         * Stores the list passed in, not a copy, so later changes to classSList show up after the
         * next notifyDataSetChanged.
         */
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
            GradeHolder holder;
            View myView;
            if (convertView == null) {
                holder = new GradeHolder();
                myView = inflater.inflate(R.layout.micro_class_grade, null, false);
                holder.grade_text = (TextView) myView.findViewById(R.id.grade_text);
                myView.setTag(holder);
            } else {
                myView = convertView;
                holder = (GradeHolder) myView.getTag();
            }

            holder.grade_text.setText(conrent.get(position));
            // Highlights the cell whose text equals nameString, the label saved when the panel was
            // opened.
            if (nameString.equals(conrent.get(position))) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            final GradeHolder finalHolder = holder;
            // A click clears the previous highlight and the search text, then highlights this
            // cell. It closes the panel, sets the class label and loads page 1 for that class
            // through getClassData using the same position.
            holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    et_lesson.setText("");
                    searchStr = "";
                    isSearch=false;
                    finalHolder.grade_text.setSelected(true);
                    finalHolder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = finalHolder.grade_text;
                    hindGread(class_name, my_class_ima);
                    isClassName = false;
                    class_name.setText(conrent.get(position));
                    getClassData(position);

                }
            });

            return myView;
        }

        /**
         * Called before a keyword search. It resets the label to "全部微课" and removes the grid
         * highlight so the screen does not still show a class filter the search no longer sends.
         * It also closes the class panel.
         */
        public void initForSearch() {
            class_name.setText("全部微课");
            if (grade_text_view != null) {
                grade_text_view.setSelected(false);
                grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
            }
            hindGread(class_name, my_class_ima);
            isClassName = false;
        }
    }

    class GradeHolder {
        private TextView grade_text;
    }

}
