/*
 * Shows a searchable, paged list of videos and opens the tapped one in SinglePlayer. The keyword
 * box, the two sort labels, the horizontal category strip and the search button each end in
 * onDownPullRefresh. That method clears searchList, resets currentPage and dataNumSize, and calls
 * getData. getData fills invokeData on a background thread and calls OkhttpRequest.postInit with
 * mHandler. mHandler passes a what==1 message's string to get_course_list, which parses the rows
 * into BoutiqueSearchBean objects, appends them to searchList and refreshes MyAdapter.
 * onLoadingMore asks for the next page only while fewer rows are loaded than the server's
 * recordcount.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.BoutiqueSearchBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcellentActivityYouErYuan extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {
    private ImageView search_break;
    private EditText setting_school_edit;  //输入框
    private TextView search_search;      //搜索
    private ImageView setting_school_del;        // 输入框的右边的x
    private TextView result_xl, result_time;        //结果的相关度 点击次数
    private TextView result_grade;        //结果班级
    private ImageView result_grade_img;
    private RelativeLayout result_grade_layout; //点击展开或收起班级列表
    private RelativeLayout line_yy;             //分割线
    private MyGridView grade_subject;
    private LinearLayout grade_subject_layout;
    private HorizontalListView horizontal_lv;

    private GradeAdapter gradeAdapter;
    private HorizontalAdapter horizontalAdapter;
    private String[] gradeArray;
    private TextView content_no;          //结果为空的时显示就没有了。

    /**
     * Read from the intent extra "type" in initView, defaulting to 0 when the extra is absent.
     */
    int type = 0;
    MyAdapter adater;
    MyListener listener;
    /**
     * Request parameters for the search call; getData clears and refills the whole map on its
     * worker thread before each post.
     */
    private Map<String, String> invokeData = new HashMap<>();

    private SilderListView2 sliderLv;
    /**
     * Holds the parsed response: first the whole body, then it is reassigned to that body's "data"
     * object.
     */
    JSONObject json;

    /**
     * Each entry is "label,id": HorizontalAdapter shows the part before the comma, and the strip's
     * click handler sends the part after it. Tapping "中班,32" sets sub_id to "32".
     */
    private String[] gradeList = {
            "全部,0", "小班,31", "中班,32", "大班,33"
    };

    /**
     * These tables use the same "label,id" format, which split(",") takes apart.
     */
    private String[] primary = {
            "一年级,1", "二年级,2", "三年级,3", "四年级,4", "五年级,5", "六年级,6"
    };
    private String[] juniorMiddle = {"初一,7", "初二,8", "初三,9"};
    private String[] highSchool = {"高中,15"};

    private String[] primarySubject = {
            "全部,0", "语文,1", "数学,2", "英语,3", "科学,10,", "美术,32", "体育,33", "音乐,34"
    };
    private String[] juniorMiddleSubject = {
            "全部,0", "语文,1", "数学,2", "英语,3", "物理,4", "化学,5", "历史,6", "地理,7", "政治,8", "生物,9", "美术,32", "体育,33", "音乐,34"
    };
    private TextView grade_text_view;
    /**
     * True while the grade grid panel is expanded; the sort labels and a grid pick reset it to
     * false.
     */
    private boolean isClassName = false;
    /**
     * nameString is the label GradeAdapter highlights. subString is the label HorizontalAdapter
     * colours green; it starts as "全部", the first gradeList label, so that cell is highlighted
     * before any tap.
     */
    private String nameString = "", subString = "全部";
    private int gradeNum = 0;
    /**
     * sub_id starts empty, so the first request sends an empty "grade" value until a strip cell is
     * tapped.
     */
    private String grade_id = "", sub_id = "";
    /**
     * Paging state: currentPage is 1-based, pageSize is fixed at 10, and dataNumSize is the
     * server's "recordcount". onDownPullRefresh resets currentPage and dataNumSize.
     */
    int currentPage = 1;
    int pageSize = 10;
    int dataNumSize = 0;
    ArrayList<BoutiqueSearchBean> searchList = new ArrayList<>();
    private Toast toast = null;
    /**
     * Sort order sent as "order": 0 is set by the result_time label (the default), 1 by the
     * result_xl label.
     */
    int orderby = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without login info the activity calls programClear and builds no views; super.onCreate
        // still runs in both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(ExcellentActivityYouErYuan.this);// 程序意外退出
        } else {
            OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_VIDEO_EXCELLENT;
            // Registered in the shared context list; onDestroy removes it again.
            OverallSituation.contextList.add(ExcellentActivityYouErYuan.this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.excellent_search_youeryuan);
            CommonUtil.getInstance().setColor(ExcellentActivityYouErYuan.this, getResources().getColor(R.color.color2));
            initView();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化所有的控件和数据事件
     */
    private void initView() {
        //通过type判断传哪个资源过来的。
        type = getIntent().getIntExtra("type", 0);

        listener = new MyListener();
        search_break = (ImageView) findViewById(R.id.search_break);
        setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
        search_search = (TextView) findViewById(R.id.search_search);
        setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
        search_break.setOnClickListener(listener);
        search_search.setOnClickListener(listener);
        setting_school_del.setOnClickListener(listener);
        // The clear "x" shows only while the box holds at least one character. Clearing it through
        // setting_school_del hides the button again through this watcher.
        setting_school_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    setting_school_del.setVisibility(View.VISIBLE);
                } else {
                    setting_school_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        initResult();
    }


    /**
     * 初始化结果区域的控件和列表
     */
    private void initResult() {
        adater = new MyAdapter();
        gradeArray = getResources().getStringArray(R.array.school_grade);
        result_xl = (TextView) findViewById(R.id.result_xl);
        result_time = (TextView) findViewById(R.id.result_time);
        result_grade = (TextView) findViewById(R.id.result_grade);
        content_no = (TextView) findViewById(R.id.content_no);
        result_grade_img = (ImageView) findViewById(R.id.result_grade_img);
        result_grade_layout = (RelativeLayout) findViewById(R.id.result_grade_layout);
        // The grade toggle row starts hidden, so the grid panel can only open if something makes
        // this row visible.
        result_grade_layout.setVisibility(View.GONE);
        line_yy = (RelativeLayout) findViewById(R.id.line_yy);
        horizontal_lv = (HorizontalListView) findViewById(R.id.horizontal_lv);

        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        result_xl.setOnClickListener(listener);
        result_time.setOnClickListener(listener);
        result_grade_layout.setOnClickListener(listener);


        grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        grade_subject_layout = (LinearLayout) findViewById(R.id.grade_subject_layout);
        gradeAdapter = new GradeAdapter();
        horizontalAdapter = new HorizontalAdapter();
        horizontalAdapter.setConrent(gradeList);
        horizontal_lv.setAdapter(horizontalAdapter);
        
        grade_subject.setAdapter(gradeAdapter);
        // A strip tap stores the tapped label, redraws the strip so only that cell is green, then
        // reloads from page 1.
        horizontal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView grade_text = (TextView) view.findViewById(R.id.grade_text);
				
					subString = grade_text.getText().toString();
					horizontalAdapter.notifyDataSetChanged();
					// The id is taken from the adapter's own array at the same position rather
					// than from the view's text. Tapping position 3 of gradeList ("大班,33") gives
					// "33".
					sub_id = horizontalAdapter.getConrent()[position].split(",")[1];
				onDownPullRefresh();
				Log.e("dahui","dianjidianjidianjidian-----------------"+sub_id);
			}
		});
        initList();
    }

    /**
     * 初始化下拉刷新的listview
     * 和加载数据
     */
    private void initList() {
        // This activity handles both pull-to-refresh and row taps. The adapter must be set before
        // getData so parsed rows have a list to appear in.
        sliderLv.setOnRefreshListener((OnRefreshListener) this);
        sliderLv.setOnItemClickListener(this);
        sliderLv.setAdapter(adater);
        getData();
    }

    /**
     * 点击item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Control.getSingleton().isNetworkAvailable(ExcellentActivityYouErYuan.this)) {
            int p = position;
            // Positions above 0 are shifted down by one to skip the header row: position 1 maps to
            // searchList index 0. Position 0 also maps to index 0.
            if (position > 0) {
                p = position - 1;
            }
            // Taps past the data rows, such as on the footer, fall outside searchList and are
            // ignored.
            if (p >= searchList.size()) {
                return;
            }
            Log.e("dahui", p + "*****courseid******" + searchList.get(p).getCourseid());
            Intent intent = new Intent(ExcellentActivityYouErYuan.this, SinglePlayer.class);
            intent.putExtra("url", searchList.get(p).getVideoPath());
            // Type 4 and the course id go to SinglePlayer together with the video URL.
            intent.putExtra("type", 4);
            intent.putExtra("id", "" + searchList.get(p).getCourseid());
            startActivity(intent);
        } else {
            hideHeader();
            hideFooter();
            loadingFinish();
            showToast("当前没有可用网络！");
        }
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onDownPullRefresh() {
        // The old rows are removed and the list redrawn before the fetch, so stale results never
        // show under the new filter.
        searchList.clear();
        adater.notifyDataSetChanged();
        currentPage = 1;
        dataNumSize = 0;
        getData();
    }

    /**
     * 分页加载事件
     */
    @Override
    public void onLoadingMore() {
        // Fetches the next page only while rows remain. With recordcount 23, after two pages the
        // size is 20, which is below 23, so page 3 is requested. After it the size is 23 and the
        // toast is shown instead.
        if (searchList.size() < dataNumSize) {
            currentPage++;
            getData();
        } else {
            showToast("没有更多课程！");
        }
        // The footer is hidden right away in both branches; the response handler hides it again
        // when data arrives.
        hideFooter();
    }

    //toast 提示统一
    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    //隐藏头部刷新视图
    private void hideHeader() {
        // Only calls hideHeaderView when the list actually has a header view attached.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    //隐藏底部加载视图
    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }

    /**
     * Opens the shared progress dialog; loadingFinish dismisses whatever instance is held in
     * LoadProgressDialog.customProgressDialog.
     */
    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * 隐藏Gride列表
     *
     * @param gText
     * @param gLabel
     */
    private void hindGread(TextView gText, ImageView gLabel) {
        // Collapses the grade panel: it swaps the arrow to the up image and hides both the grid
        // container and its divider.
        gLabel.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_up));
        grade_subject_layout.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
    }

    /**
     * Expands the grade panel, the reverse of hindGread: down arrow, grid and divider visible.
     */
    private void showGread(TextView gText, ImageView gLabel) {
        gLabel.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_down));
        grade_subject_layout.setVisibility(View.VISIBLE);
        line_yy.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Leaves the shared context list before Control's gc call and the framework teardown.
        OverallSituation.contextList.remove(ExcellentActivityYouErYuan.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    public void getData() {
        // The dialog is shown on the calling thread; the request is built and sent on a new
        // thread. The body reads currentPage, sub_id, orderby and the keyword text at the moment
        // it runs.
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("private_api", "private_api");
                invokeData.clear();
                invokeData.put("login_userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                invokeData.put("s", "WebSchoolSpace.Video.SearchVideo");
                invokeData.put("video_type", "0");
                invokeData.put("page", "" + currentPage);
                invokeData.put("page_size", "" + pageSize);
                // The strip's selected id is what goes out as "grade".
                invokeData.put("grade", "" + sub_id);
                invokeData.put("keyword", "" + setting_school_edit.getText().toString().trim());
                invokeData.put("order", "" + orderby);
                invokeData.put("schoolid", "" + MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
                invokeData.put("excellent_resource_limit", "2");
                Log.e("debug","invokeData="+invokeData);
                // The handler and the two trailing 1 arguments are passed to postInit;
                // handleMessage only parses messages whose what is 1.
                OkhttpRequest.getInstance().postInit(url, mHandler, invokeData, 1, 1);
            }
        }).start();
    }

    /**
     * Created in a field initializer during construction, so it is bound to the main thread's
     * looper. Every message, parsed or not, ends with the header, footer and dialog hidden.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String url = (String) msg.obj;
                get_course_list(url);
            }
            hideHeader();
            hideFooter();
            loadingFinish();
        }
    };

    /**
     * 解析数据
     */
    private void get_course_list(final String url) {
        Log.e("dahui", "get_course_list=====" + url);
        // Called from mHandler on the main thread, so runOnUiThread runs the block at once rather
        // than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(url);
                    json = json.getJSONObject("data");
                    int result = json.getInt("result");
                    if (result == 1) {
                        dataNumSize = json.getInt("recordcount");
                        JSONArray jsonArray = json.getJSONArray("list");
                        // An empty "list" shows the no-content label. A non-empty one hides it and
                        // appends the rows after any rows already loaded, which is how later pages
                        // accumulate.
                        if(jsonArray.length() == 0){
                            content_no.setVisibility(View.VISIBLE);
                        }else{
                            content_no.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject js = jsonArray.getJSONObject(i);
                                BoutiqueSearchBean searchBean = new BoutiqueSearchBean();
                                searchBean.setFace(js.getString("cover_resid"));
                                searchBean.setTitle(js.getString("title"));
                                searchBean.setName(js.getString("username"));
                                searchBean.setCreatTime(js.getString("effect_time"));
                                searchBean.setVideoPath(js.getString("video"));
                                searchBean.setCourseid(js.getInt("video_resid"));

                                searchList.add(searchBean);
                            }
                            adater.notifyDataSetChanged();
                        }
                    } else {
                        // On a non-1 result the no-content label appears only if nothing has been
                        // loaded yet, so earlier pages stay visible without it.
                        if (searchList.size() == 0) {
                            content_no.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("dahui", "get_course_list=url====解析出错");
                    e.printStackTrace();
                }
                hideHeader();
                hideFooter();
                loadingFinish();
            }
        });
    }

    /**
     * Handles taps for the toolbar and the result-bar controls. Both sort choices collapse the
     * grade panel and reload from page 1.
     */
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.result_xl:
                    orderby = 1;
                    // The chosen sort label is drawn fully opaque and the other dimmed to 0.4
                    // alpha.
                    result_xl.setAlpha(1.0f);
                    result_time.setAlpha(0.4f);
                    isClassName = false;
                    hindGread(result_grade, result_grade_img);
                    onDownPullRefresh();
                    break;
                case R.id.result_time:
                    orderby = 0;
                    result_xl.setAlpha(0.4f);
                    result_time.setAlpha(1.0f);
                    isClassName = false;
                    hindGread(result_grade, result_grade_img);
                    onDownPullRefresh();
                    break;
                case R.id.result_grade_layout:
                    if (isClassName) {
                        isClassName = false;
                        hindGread(result_grade, result_grade_img);
                    } else {
                        // Before opening, the current result_grade label is copied into nameString
                        // and the grid is redrawn, so the matching grid cell shows as selected.
                        nameString = result_grade.getText().toString();
                        gradeAdapter.notifyDataSetChanged();
                        isClassName = true;
                        showGread(result_grade, result_grade_img);
                    }
                    break;
                case R.id.search_break:
                    finish();
                    break;
                case R.id.setting_school_del:
                    // Only empties the box; no reload is triggered until search or a filter is
                    // used.
                    setting_school_edit.setText("");
                    break;
                case R.id.search_search:
                    // Reloads with whatever keyword is in the box, since getData reads the text
                    // itself.
                    onDownPullRefresh();
                    break;

            }
        }

    }

    /**
     * Binds searchList rows. getItem returns null, so row taps index searchList directly instead
     * of going through the adapter.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchList.size() ;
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
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            BoutiqueSearchBean sear = searchList.get(arg0);
            Holder vh = null;
            View view = null;
            // Row views are recycled: a new view gets a Holder stored as its tag, and a recycled
            // view reuses that tag's Holder.
            if (convertView == null) {
                vh = new Holder();
                view = LayoutInflater.from(ExcellentActivityYouErYuan.this).inflate(R.layout.boutique_search_result_item, null);
                vh.result_item_image = (ImageView) view.findViewById(R.id.result_item_image);
                vh.result_item_title = (TextView) view.findViewById(R.id.result_item_title);
                vh.result_item_name = (TextView) view.findViewById(R.id.result_item_name);
                vh.result_item_ms = (TextView) view.findViewById(R.id.result_item_ms);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (Holder) view.getTag();
            }
            vh.result_item_title.setText(sear.getTitle());
            vh.result_item_name.setText(sear.getName());
            vh.result_item_ms.setText(sear.getCreatTime());
            // Loads the cover through CommonUtil using the bean's face value, which comes from the
            // response's cover_resid field.
            CommonUtil.getInstance().setHttpImage(
                    ExcellentActivityYouErYuan.this, sear.getFace(),
                    vh.result_item_image);

            return view;
        }

    }

    /**
     * Caches the four child views of a result row so recycled rows skip the findViewById lookups.
     */
    class Holder {
        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView result_item_name;
        private TextView result_item_ms;
    }

    /**
     * Grid of "label,id" entries in conrent; getCount is 0 while conrent is null. grade_text_view
     * remembers the last tapped cell so only one is selected at a time.
     */
    public class GradeAdapter extends BaseAdapter {
        private String[] conrent;

        public void setConrent(String[] conrent) {
            this.conrent = conrent;
        }

        @Override
        public int getCount() {
            return conrent == null ? 0 : conrent.length;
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
            final GradeHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new GradeHolder();
                view = LayoutInflater.from(ExcellentActivityYouErYuan.this).inflate(R.layout.search_grade, null);
                viewHolder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (GradeHolder) view.getTag();
            }
            // A cell is drawn selected, with white text, when its label equals nameString, which
            // result_grade_layout sets before opening the panel.
            viewHolder.grade_text.setText(conrent[position].split(",")[0]);
            if (nameString.equals(conrent[position].split(",")[0])) {
                viewHolder.grade_text.setSelected(true);
                viewHolder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                viewHolder.grade_text.setSelected(false);
                viewHolder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            // A tap deselects the previous cell, selects this one, and stores its id in grade_id.
            // It then collapses the panel, shows the label in result_grade and reloads from page
            // 1.
            viewHolder.grade_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    viewHolder.grade_text.setSelected(true);
                    viewHolder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = viewHolder.grade_text;
                    grade_id = conrent[position].split(",")[1];
                    hindGread(result_grade, result_grade_img);
                    isClassName = false;
                    result_grade.setText(conrent[position].split(",")[0]);
                    onDownPullRefresh();
                }
            });
            return view;
        }
    }

    /**
     * Backs the horizontal strip. getConrent exposes the same array so the strip's click handler
     * can map a position to its id.
     */
    public class HorizontalAdapter extends BaseAdapter {
        private String[] conrent;

        public void setConrent(String[] conrent) {
            this.conrent = conrent;
        }
        
        public String[] getConrent(){
        	return conrent;
        }

        @Override
        public int getCount() {
            return conrent == null ? 0 : conrent.length;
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
            final GradeHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new GradeHolder();
                view = LayoutInflater.from(ExcellentActivityYouErYuan.this).inflate(R.layout.horizontal_sub, null);
                viewHolder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (GradeHolder) view.getTag();
            }
            viewHolder.grade_text.setText(conrent[position].split(",")[0]);
            // The label matching subString is drawn in green_title and all others in city colour;
            // notifyDataSetChanged after a tap reapplies this to every visible cell.
            if (subString.equals(conrent[position].split(",")[0])) {
                viewHolder.grade_text.setTextColor(getResources().getColor(R.color.green_title));
            } else {
                viewHolder.grade_text.setTextColor(getResources().getColor(R.color.city));
            }
            return view;
        }
    }


    /**
     * Single-TextView holder shared by both GradeAdapter and HorizontalAdapter, since both cell
     * layouts expose a grade_text view.
     */
    class GradeHolder {
        private TextView grade_text;
    }

}
