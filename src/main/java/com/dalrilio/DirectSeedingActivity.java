/*
 * Shows a paged list of live courses from a web API, filtered by grade, subject and status.
 * onCreate builds the header, then calls initView to wire the filter tabs and list, then initData.
 * initData fills the shared request map with the current page and filters and posts it on a
 * background thread; the reply comes back through mHandler to data(), which appends the parsed
 * courses to liveLists and refreshes the adapter. The three filter tabs share one grid and one
 * GridviewAdapter, switched by sign: choose() stores the picked value and reloads from page 1
 * through onDownPullRefresh, while onLoadingMore advances the page until liveLists holds
 * totalcount records.
 */
package com.dalrilio;

import android.content.Intent;
import android.databinding.DataBindingUtil;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.DirectSeedingAdapter;
import com.renlelin.adapter.LiveCourseBean;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.GradeBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.OkhttpRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvavio.R;
import com.fenvavio.databinding.DirectSeedingBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectSeedingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    /**
     * Set in onCreate before initView runs, and used as the Context for adapters, the loading
     * dialog and intents; it is also added to OverallSituation.contextList here and removed from
     * it in onDestroy.
     */
    public static DirectSeedingActivity directSeedingActivity;
    private GoogleApiClient client;
    public DirectSeedingBinding mbind;
    private String[] gradeArray,subjectArray;
    /**
     * Starts as a copy of the full subject list and is replaced in choose() when a grade is
     * picked; grid position p > 0 maps to newSubjectList.get(p - 1), because position 0 is the
     * extra "all" row.
     */
    private ArrayList<SchoolSubject> newSubjectList = new ArrayList<>();
    /**
     * Sent as "Page" starting from 1; onDownPullRefresh resets it to 1 and onLoadingMore
     * increments it.
     */
    private int page = 1;
    GridviewAdapter gridviewAdapter;
    /**
     * Cleared and rebuilt on every initData call, then read on the worker thread that sends the
     * request.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in user none of the views are bound, and initData would fail when it
        // reads getUserinfo(), so setup runs only in the else branch.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            directSeedingActivity = this;
            OverallSituation.contextList.add(directSeedingActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mbind = DataBindingUtil.setContentView(this, R.layout.direct_seeding);
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("空中课堂");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initView();
            initData();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests one page using the current page and filter fields. Results are appended to
     * liveLists by data(), so a fresh query must go through onDownPullRefresh, which clears the
     * list first.
     */
    private void initData() {
        HttpRequestURL.getInstance().sessionkey = ClientConnImp.getSingleton().NetGetSessionKey();
        // The dialog opened here is closed by loadingFinish in data()'s finally block.
        loading();
        map.clear();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("Page", "" + page);
        // With 10 per page, onLoadingMore keeps asking for more pages until liveLists.size()
        // equals the RecordCount that data() stored.
        map.put("PageSize", "10");
        map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
        // These three values start at 0, which is also the value choose() stores for the "all"
        // subject row and for the first typeArray entry.
        map.put("Grade",  seedingGrade+"");
        map.put("Subject",  seedingSubject+"");
        map.put("Status",  seedingType+"");
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("live", "getLiveList");
        // The request runs off the main thread; mHandler is given to postInit so that the reply
        // arrives as message 1 (data) or 3 (error toast).
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui", "getLiveList==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);
            }
        }).start();
    }

    /**
     * Must run after mbind is set and after directSeedingActivity is assigned, because it reads
     * bound views and passes that reference to the list adapter.
     */
    private void initView() {
        mbind.seedingGradeLayout.setOnClickListener(this);
        mbind.seedingSubjectLayout.setOnClickListener(this);
        mbind.seedingTypeLayout.setOnClickListener(this);
        gradeArray = getResources().getStringArray(R.array.school_grade);
        for (int i = 0; i < gradeArray.length; i++) {
            // Each resource entry is split at the first comma, and only the part before it goes to
            // getGradeName; for example, an entry "a,b" yields the key "a".
            gradeBeanArrayList.add(CommonUtil.getInstance().getGradeName(gradeArray[i].split(",")[0]));
        }
        // Copies the shared full subject list into this activity's own list, so the subject grid
        // lists every subject before any grade is picked.
        for (SchoolSubject subject:CommonUtil.getInstance().newSubjectList) {
            newSubjectList.add(subject);
        }
        gridviewAdapter = new GridviewAdapter();
        mbind.seedingLv.setOnRefreshListener(this);
        adapter = new DirectSeedingAdapter(directSeedingActivity);
        adapter.upData(liveLists);
        mbind.seedingLv.setOnItemClickListener(this);
        mbind.seedingLv.setAdapter(adapter);
    }

    /**
     * Feeds the shared filter grid; both the row count and the row text depend on sign, which
     * onClick sets before it attaches this adapter.
     */
    public class GridviewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            switch (sign) {
                case 0:
                    return gradeBeanArrayList.size();
                case 1:
                    // One extra row because position 0 is the "all" entry, not a subject.
                    return newSubjectList.size()+1;
                case 2:
                    return typeArray.length;
                default:
                    return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself instead of a data object; choose() reads the lists
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View-holder reuse: only a new row view is inflated and tagged, and a recycled view
            // gets its TextView back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(directSeedingActivity).inflate(R.layout.seeding_item, null);
                holder.seeding_item_name = (TextView) convertView.findViewById(R.id.seeding_item_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            switch (sign) {
                case 0:
                    holder.seeding_item_name.setText(gradeBeanArrayList.get(position).getName());
                    break;
                case 1:
                    if (position == 0) {
                        holder.seeding_item_name.setText("全部");
                    } else {
                        holder.seeding_item_name.setText(newSubjectList.get(position - 1).getName());
                    }
                    break;
                case 2:
                    // typeArray entries are "value,label"; only the part after the comma is shown,
                    // and choose() parses the part before it.
                    holder.seeding_item_name.setText(typeArray[position].split(",")[1]);
                    break;
            }
            // The listener is re-attached on every bind so that it captures this row's position,
            // and choose() reads sign when it runs.
            holder.seeding_item_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(position);
                }
            });
            return convertView;
        }
    }

    class Holder {
        private TextView seeding_item_name;

    }

    /**
     * Stores the value chosen for the tab selected by sign, shows its label on that tab, reloads
     * from page 1, then closes every tab and hides the grid.
     */
    private void choose(int position) {
        switch (sign) {
            case 0:
                seedingGrade = gradeBeanArrayList.get(position).getId();
                mbind.seedingGrade.setText(gradeBeanArrayList.get(position).getName());
                // Grade id 0 restores the full subject list, ids 1 to 9 use their own subject
                // list, and any higher id uses the list for 15; for example, id 12 calls
                // getSbjByGd(15).
                if (seedingGrade != 0) {
                    if (seedingGrade<=9){
                        newSubjectList = CommonUtil.getInstance().getSbjByGd(seedingGrade);
                    }else {
                        newSubjectList =  CommonUtil.getInstance().getSbjByGd(15);
                    }
                } else {
                    newSubjectList=CommonUtil.getInstance().newSubjectList;
                }
                onDownPullRefresh();
                break;
            case 1:
                // Row 0 is the "all" row and stores 0; for any other row the subject is taken from
                // position - 1.
                if (position == 0) {
                    seedingSubject = 0;
                    mbind.seedingSubject.setText("全部");
                } else {
                    seedingSubject = newSubjectList.get(position - 1).getId();
                    mbind.seedingSubject.setText(newSubjectList.get(position - 1).getName());
                }
                onDownPullRefresh();
                break;
            case 2:
                // For the entry "3,…" this stores seedingType 3.
                seedingType = Integer.parseInt(typeArray[position].split(",")[0]);
                mbind.seedingType.setText(typeArray[position].split(",")[1]);
                onDownPullRefresh();
                break;
        }
        viewUpdata();
        mbind.seedingGridview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seeding_grade_layout:
                sign = 0;
                if (grade) {
                    viewUpdata();
                    mbind.seedingGridview.setVisibility(View.GONE);
                } else {
                    viewUpdata();
                    mbind.seedingGrade.setTextColor(getResources().getColor(R.color.Green));
                    mbind.seedingGradeState.setImageResource(R.drawable.icon_sxjt_b_d);
                    mbind.seedingGradePoint.setVisibility(View.VISIBLE);
                    grade = true;
                    mbind.seedingGridview.setVisibility(View.VISIBLE);
                    mbind.seedingGridview.setAdapter(gridviewAdapter);
                }
                break;
            case R.id.seeding_subject_layout:
                sign = 1;
                if (subject) {
                    viewUpdata();
                    mbind.seedingGridview.setVisibility(View.GONE);
                } else {
                    viewUpdata();
                    mbind.seedingSubject.setTextColor(getResources().getColor(R.color.Green));
                    mbind.seedingSubjectState.setImageResource(R.drawable.icon_sxjt_b_d);
                    mbind.seedingSubjectPoint.setVisibility(View.VISIBLE);
                    subject = true;
                    mbind.seedingGridview.setVisibility(View.VISIBLE);
                    mbind.seedingGridview.setAdapter(gridviewAdapter);
                }
                break;
            case R.id.seeding_type_layout:
                sign = 2;
                if (type) {
                    viewUpdata();
                    mbind.seedingGridview.setVisibility(View.GONE);
                } else {
                    viewUpdata();
                    mbind.seedingType.setTextColor(getResources().getColor(R.color.Green));
                    mbind.seedingTypeState.setImageResource(R.drawable.icon_sxjt_b_d);
                    mbind.seedingTypePoint.setVisibility(View.VISIBLE);
                    type = true;
                    mbind.seedingGridview.setVisibility(View.VISIBLE);
                    mbind.seedingGridview.setAdapter(gridviewAdapter);
                }
                break;
        }

    }

    /**
     * Open flags for the three tabs; viewUpdata clears all three before onClick sets one, so at
     * most one is true at a time.
     */
    private boolean grade = false, subject = false, type = false;

    /**
     * Returns every tab to its closed look and clears all open flags; choose() and onClick call it
     * before showing or hiding the grid.
     */
    private void viewUpdata() {
        mbind.seedingGrade.setTextColor(getResources().getColor(R.color.font_color_black));
        mbind.seedingGradeState.setImageResource(R.drawable.icon_sxjt_b);
        mbind.seedingGradePoint.setVisibility(View.GONE);
        mbind.seedingSubject.setTextColor(getResources().getColor(R.color.font_color_black));
        mbind.seedingSubjectState.setImageResource(R.drawable.icon_sxjt_b);
        mbind.seedingSubjectPoint.setVisibility(View.GONE);
        mbind.seedingType.setTextColor(getResources().getColor(R.color.font_color_black));
        mbind.seedingTypeState.setImageResource(R.drawable.icon_sxjt_b);
        mbind.seedingTypePoint.setVisibility(View.GONE);
        grade = false;
        subject = false;
        type = false;
    }

    @Override
    public void onDownPullRefresh() {
        liveLists.clear();
        adapter.upData(liveLists);
        adapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    @Override
    public void onLoadingMore() {
        if (liveLists.size() == 0) {
            hideFooter();
        } else {
            if (liveLists.size() == totalcount) {
                hideFooter();
            } else {
                page++;
                initData();
            }
        }
    }

    /**
     * Checked first so that nothing is hidden when the list has no header view.
     */
    private void hideHeader() {
        if (mbind.seedingLv.getHeaderViewsCount() != 0) {
            mbind.seedingLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (mbind.seedingLv.getFooterViewsCount() != 0) {
            mbind.seedingLv.hideFooterView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so item positions start at 1
        Intent i = new Intent(directSeedingActivity,DirectSeedingDetailsActivity.class);
        i.putExtra("id",liveLists.get(position-1).getId());
        // Id and status are passed as the strings that data() built from the JSON integers.
        i.putExtra("status",liveLists.get(position-1).getStatus());
        startActivity(i);
    }

    public DirectSeedingAdapter adapter = null;
    /**
     * Created during construction on the main thread, so handleMessage runs there and can change
     * views and the adapter for replies posted from the worker thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    data(response);
                    break;

                case 3:

                    // Message 3 only shows a toast; data() is not called for it.
                    Toast.makeText(DirectSeedingActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    JSONObject jsonObject;

    /**
     * Parses a reply whose "Result" is true: it stores PageCount and RecordCount, then appends one
     * LiveCourseBean per element of "Data", with Id and Status turned into strings. The finally
     * block always hides the footer and header, closes the dialog and redraws the list, whatever
     * the outcome.
     */
    public void data(String s) {
        System.out.println("data+++++" + s);
        try {
            jsonObject = new JSONObject(s);
            boolean res = jsonObject.getBoolean("Result");
            if (res) {
                totalpage = jsonObject.getInt("PageCount");//总页数
                totalcount = jsonObject.getInt("RecordCount");//总记录数
                // If "Data" is null, only a toast is shown; the counts above are still updated and
                // no rows are added.
                if (StringUtil.jsonValueIsNull(jsonObject, "Data")) {
                    Toast.makeText(directSeedingActivity, "当前无数据", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The jsonObject field is overwritten with each item, so after the loop it
                        // holds the last course rather than the whole reply.
                        jsonObject = jsonArray.getJSONObject(i);
                        LiveCourseBean bean = new LiveCourseBean();
                        bean.setId(jsonObject.getInt("Id")+"");
                        bean.setTitle(jsonObject.getString("Title"));
                        bean.setGrade(jsonObject.getString("Grade"));
                        bean.setSubjectid(jsonObject.getString("Subject"));
                        bean.setUsername(jsonObject.getString("UserName"));
                        bean.setBegintime(jsonObject.getString("Date"));
                        bean.setLogo_img(jsonObject.getString("ImagePath"));
                        bean.setStatus(jsonObject.getInt("Status")+"");
                        liveLists.add(bean);
                    }
                }
                adapter.upData(liveLists);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            com.tencent.mars.xlog.Log.e("yang", "****get NoticeListData error *****" + e.getMessage());
            CommonUtil.getInstance().promptInfo(main_header_back,directSeedingActivity, "获取列表失败，可尝试刷新");
        } finally {
            hideFooter();
            hideHeader();
            loadingFinish();
            adapter.upData(liveLists);
            adapter.notifyDataSetChanged();
        }
    }


    private int seedingGrade = 0,seedingSubject = 0,seedingType = 0;
    private ArrayList<GradeBean> gradeBeanArrayList = new ArrayList<>();
    /**
     * Each entry is "status value,label"; its order gives the rows of the type grid, and choose()
     * parses the value.
     */
    private String[] typeArray = {
            "0,全部",
            "1,尚未开始",
            "2,正在直播",
            "3,直播历史"
    };
    private ArrayList<LiveCourseBean> liveLists = new ArrayList<>();
    /**
     * sign is 0 for grade, 1 for subject and 2 for type; totalcount holds RecordCount from the
     * last successful reply and is the limit used by onLoadingMore.
     */
    private int sign = 0,totalpage = 0,totalcount = 0;

    /**
     * Calls initData without resetting page or liveLists, so a reply here appends to the current
     * rows.
     */
    private void requestList() {
        initData();
    }

    private void loading() {
        LoadProgressDialog.createDialog(directSeedingActivity);
    }

    private void loadingFinish() {
        // The dialog is held in a static field, so this checks that one was created before
        // dismissing it.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        main_header=null;
        main_header_back=null;
        main_header_name=null;
        gradeBeanArrayList.clear();
        gradeBeanArrayList=null;
        OverallSituation.contextList.remove(directSeedingActivity);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
