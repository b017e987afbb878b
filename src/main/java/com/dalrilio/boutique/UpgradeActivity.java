/*
 * Shows a paged, searchable course list that can be filtered by exam stage, subject, sort order
 * and keyword. On creation it reads the grades of the user's teaching classes to decide which
 * stage and subject menus to offer. Every filter change, search or pull-down goes through
 * onDownPullRefresh, which clears the list and calls getData for page 1. Scrolling to the end
 * calls getData again for the next page. getData fetches on a worker thread and hands the response
 * to get_course_list on the UI thread, which appends beans to searchList, the list that MyAdapter
 * draws.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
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
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.bean.BoutiqueSearchBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener{
	int type =0;
	private TextView result_grade,result_xl,result_time,content_no;
	private EditText setting_school_edit;
	private ImageView search_break,setting_school_del,result_grade_img;
	private RelativeLayout result_grade_layout,line_yy;
	private HorizontalListView horizontal_lv;
	private  SilderListView2 sliderLv;
	private TextView search_search,grade_text_view;
	MyListener listener;
	MyAdapter adater;
	JSONObject json;

	/**
	 * Set from the teaching classes' grades in initResult. Which flags are true picks the stage
	 * menu, the subject strip and the starting test_num.
	 */
	private boolean isPrimary=false,isJuniorMiddle=false,isHighSchool=false;
	/**
	 * Each entry is "label,id" or, for the first "全部" entry of a menu, the label followed by every
	 * id it covers. The adapters show the part before the first comma.
	 */
	private String[] primaryJuniorMiddle={"全部,1,2","小升初,1","中考,2"};
	private String[] juniorMiddleHighSchool={"全部,2,3","中考,2","高考,3"};
	private String[] primaryHighSchool={"全部,1,3","小升初,1","高考,3"};
	private String[] quanbu={"全部,0","小升初,1","中考,2","高考,3"};
	private String[] primarySubject={"全部,0","语文,1","数学,2","英语,3","科学,10,","美术,32","体育,33","音乐,34"};
	private String[] juniorMiddleSubject={"全部,0","语文,1","数学,2","英语,3","物理,4","化学,5","历史,6","地理,7","政治,8","生物,9","美术,32","体育,33","音乐,34"};
	private GradeAdapter gradeAdapter;
	private HorizontalAdapter horizontalAdapter;
	/**
	 * True while the grade grid is open in place of the subject strip.
	 */
	private boolean isClassName=false;
	/**
	 * Label captured when the grade grid opens, so GradeAdapter can highlight the current choice.
	 */
	private String nameString="";
	/**
	 * Label of the selected subject, which HorizontalAdapter matches to pick the text colour.
	 */
	private String subString="全部";
	private int gradeNum=0;
	/**
	 * Query values sent by getData: test_num may hold several comma-separated stage ids, such as
	 * "1,2". sub_id "0" is the "全部" subject entry.
	 */
	private String test_num="0",sub_id="0";
	private MyGridView grade_subject;
	/**
	 * pageSize is the 1-based page number requested next, not a page length. dataNumSize is the
	 * server's total count, compared against searchList.size() to decide whether more pages exist.
	 */
	int pageSize=1,dataNumSize=0;
	ArrayList<BoutiqueSearchBean> searchList = new ArrayList<BoutiqueSearchBean>();
    private Toast toast = null;
    int orderby=0;
	/**
	 * Raised by every refresh. getData captures it so that a response arriving after a newer
	 * refresh is discarded instead of mixed into the new list.
	 */
	private int requestSeq=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in user the screen is not built and the app state is cleared.
		// super.onCreate still runs afterwards in both branches.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
			OverallSituation.COMMENT_TYPE=OverallSituation.COMMENT_TYPE_VIDEO_GUIDE;
			// Registered in the shared context list here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.excellent_search);
			CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		type=this.getIntent().getIntExtra("type",0);
		listener=new MyListener();
		search_break=(ImageView)findViewById(R.id.search_break);
		setting_school_edit=(EditText)findViewById(R.id.setting_school_edit);
		search_search=(TextView)findViewById(R.id.search_search);
		setting_school_del=(ImageView)findViewById(R.id.setting_school_del);
		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		setting_school_del.setOnClickListener(listener);
		// The clear button is visible only while the search field holds text.
		setting_school_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length()>0){
					setting_school_del.setVisibility(View.VISIBLE);
				}else {
					setting_school_del.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		initResult();
	}
	private void initResult() {
		adater=new MyAdapter();
		result_xl=(TextView)findViewById(R.id.result_xl);
		result_time=(TextView)findViewById(R.id.result_time);
		result_grade=(TextView) findViewById(R.id.result_grade);
		content_no=(TextView) findViewById(R.id.content_no);
		result_grade_img=(ImageView)findViewById(R.id.result_grade_img);
		result_grade_layout=(RelativeLayout)findViewById(R.id.result_grade_layout);
		line_yy=(RelativeLayout)findViewById(R.id.line_yy);
		horizontal_lv=(HorizontalListView)findViewById(R.id.horizontal_lv);
		sliderLv=(SilderListView2)findViewById(R.id.sliderLv);
		result_xl.setOnClickListener(listener);
		result_time.setOnClickListener(listener);
		result_grade_layout.setOnClickListener(listener);
		grade_subject=(MyGridView)findViewById(R.id.grade_subject);
		gradeAdapter=new GradeAdapter();
		// A school id above zero means the user's teaching classes are known. Grades below 7 count
		// as primary, 7 to 9 as junior middle, and 10 and up as high school. For example, classes
		// in grades 5 and 8 set isPrimary and isJuniorMiddle, which leads to test_num "1,2" and
		// the primaryJuniorMiddle menu.
		if (MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid()>0){
			List<ClientConnSchool.TeachInfo> teachClassList =  MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
			Log.e("yang"," getClassid:-----------"+teachClassList.size());
			this.result_grade.setText("全部");
			for (int i=0; i<teachClassList.size();i++){
				int grade = teachClassList.get(i).getGrade();
				if (grade < 7) {
					isPrimary=true;
				} else if (grade < 10) {
					isJuniorMiddle=true;
				} else {
					isHighSchool=true;
				}
			}
		}else {
			// Without a school, all three stages are offered.
			isPrimary=true;
			isJuniorMiddle=true;
			isHighSchool=true;
			this.result_grade.setText("全部");
		}
		horizontalAdapter=new HorizontalAdapter();
		// Combinations are tested from widest to narrowest, so all three stages must be checked
		// before any pair. With a single stage there is nothing to choose, so the grade selector
		// is hidden. Only the primary-only case uses the shorter subject list.
		if (isPrimary&&isJuniorMiddle&&isHighSchool){
			test_num="0";
			gradeAdapter.setConrent(quanbu);
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}else if(isPrimary&&isJuniorMiddle){
			test_num="1,2";
			gradeAdapter.setConrent(primaryJuniorMiddle);
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}else if (isJuniorMiddle&&isHighSchool){
			test_num="2,3";
			gradeAdapter.setConrent(juniorMiddleHighSchool);
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}else if (isPrimary&& isHighSchool){
			test_num="1,3";
			gradeAdapter.setConrent(primaryHighSchool);
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}else if (isPrimary){
			test_num="1";
			this.result_grade_layout.setVisibility(View.GONE);
			horizontalAdapter.setConrent(primarySubject);
		}else if (isJuniorMiddle){
			test_num="2";
			this.result_grade_layout.setVisibility(View.GONE);
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}else if (isHighSchool){
			test_num="3";
			this.result_grade_layout.setVisibility(View.GONE);
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}
		horizontal_lv.setAdapter(horizontalAdapter);
		grade_subject.setAdapter(gradeAdapter);
		horizontal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView grade_text=(TextView)view.findViewById(R.id.grade_text);
				subString= grade_text.getText().toString();
				horizontalAdapter.notifyDataSetChanged();
				sub_id=horizontalAdapter.getConrent()[position].split(",")[1];
				onDownPullRefresh();
				Log.e("dahui",	"dianjidianjidianjidian-----------------"+sub_id);
			}
		});
		initList();
	}


	private void initList() {
		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(this);
		sliderLv.setAdapter(adater);
		getData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (Control.getSingleton().isNetworkAvailable(this)){
			if (position>0){
				position=position-1;
			}
			Log.e("dahui",position+"*****courseid******"+searchList.get(position).getCourseid());
			Intent intent=new Intent(TopActivity.topActivity, CourseDetailActivity.class);
			intent.putExtra("courseid",searchList.get(position).getCourseid());
			startActivity(intent);
		}else {
			hideHeader();//停止刷新
			hideFooter();
			loadingFinish();
			showToast("当前没有可用网络！");
		}


	}

	@Override
	public void onDownPullRefresh() {
		// The sequence is bumped before clearing, so a reply still in flight for the old filters
		// is dropped in getData's callback.
		requestSeq++;
		searchList.clear();
		pageSize=1;
		dataNumSize=0;
		getData();
	}

	@Override
	public void onLoadingMore() {
		// More pages exist only while fewer items are held than the server's count. For example,
		// with a count of 25 and 10 items loaded, page 2 is requested. Once all 25 are held, a "no
		// more" toast appears. The footer is hidden right away in both cases.
		if (searchList.size()<dataNumSize){
			pageSize++;
			getData();
		}else {
			showToast("没有更多课程！");
		}
		hideFooter();
	}
	/**
	 * One Toast instance is reused, so a new message replaces the text of the one on screen rather
	 * than queuing behind it.
	 */
	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.search_break:
					UpgradeActivity.this.finish();
					break;
				case R.id.setting_school_del:
					setting_school_edit.setText("");
					break;
				case R.id.search_search:
					onDownPullRefresh();
					break;
				// The two sort tabs set orderby to 1 or 0, make their own label fully opaque and
				// dim the other. They also close the grade grid, then reload from page 1.
				case R.id.result_xl:
					orderby=1;
					result_xl.setAlpha(1);
					result_time.setAlpha(0.4F);
					isClassName=false;
					hindGread(result_grade,result_grade_img);
					onDownPullRefresh();
					break;
				case R.id.result_time:
					orderby=0;
					result_xl.setAlpha(0.4F);
					result_time.setAlpha(1);
					isClassName=false;
					hindGread(result_grade,result_grade_img);
					onDownPullRefresh();
					break;
				// Toggles the grade grid. Opening it first copies the current label into
				// nameString so the matching cell is drawn selected.
				case R.id.result_grade_layout:
					if (isClassName){
						isClassName=false;
						hindGread(result_grade,result_grade_img);
					}else{
						nameString=result_grade.getText().toString();
						gradeAdapter.notifyDataSetChanged();
						isClassName=true;
						showGread(result_grade,result_grade_img);
					}
					break;
			}
		}
	}

	/**
	 * Headers and footers are hidden only when the list actually has such views attached.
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
		LoadProgressDialog.createDialog(this);
	}

	private void loadingFinish() {
		// The dialog is kept in a static field by LoadProgressDialog. It is checked for null
		// because a failure path may reach here before any dialog was created.
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}
	public class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			final BoutiqueSearchBean bean = searchList.get(position);
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(UpgradeActivity.this).inflate(
						R.layout.boutique_search_result_item, null);
				holder.result_item_image = (ImageView) convertView
						.findViewById(R.id.result_item_image);
				holder.result_item_title = (TextView) convertView.findViewById(R.id.result_item_title);
				holder.result_item_name = (TextView) convertView
						.findViewById(R.id.result_item_name);
				holder.result_item_ms = (TextView) convertView
						.findViewById(R.id.result_item_ms);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}
			holder.result_item_title.setText(bean.getTitle());
			holder.result_item_name.setText(bean.getName());
			holder.result_item_ms.setText(bean.getLearners()+"人学习   "+bean.getVideonum()+"个视频");
			CommonUtil.getInstance().setHttpImage(
					UpgradeActivity.this,bean.getFace(), holder.result_item_image);
			return convertView;
		}

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
	/**
	 * Closes the grade grid and its shade layer and brings back the subject strip with a down
	 * arrow. showGread does the reverse.
	 */
	private void hindGread(TextView textView,ImageView imageView){
		horizontal_lv.setVisibility(View.VISIBLE);
		textView.setSelected(false);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_down));
		grade_subject.setVisibility(View.GONE);
		this.line_yy.setVisibility(View.GONE);
	}
	private void showGread(TextView textView,ImageView imageView){
		horizontal_lv.setVisibility(View.GONE);
		textView.setSelected(true);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_up));
		grade_subject.setVisibility(View.VISIBLE);
		this.line_yy.setVisibility(View.VISIBLE);
	}
	class Holder {
		private ImageView result_item_image;
		private TextView result_item_ms;
		private TextView result_item_name;
		private TextView result_item_title;
	}
	public class GradeAdapter extends BaseAdapter {
		private String[] conrent;

		public void setConrent(String[] conrent){
			this.conrent=conrent;
		}
		@Override
		public int getCount() {
			return conrent==null?0:conrent.length;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			final GradeHolder holder;
			if (convertView == null) {
				holder = new GradeHolder();
				convertView = LayoutInflater.from(UpgradeActivity.this).inflate(
						R.layout.micro_class_grade, null);
				holder.grade_text = (TextView) convertView
						.findViewById(R.id.grade_text);
				convertView.setTag(holder);
			} else {
				holder = (GradeHolder) convertView.getTag();
			}
			holder.grade_text.setText(conrent[position].split(",")[0]);
			if (nameString.equals(conrent[position].split(",")[0])){
				holder.grade_text.setSelected(true);
				holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
			}else{
				holder.grade_text.setSelected(false);
				holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
			}
			holder.grade_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// grade_text_view remembers the last tapped cell so that its highlight can be
					// cleared when another cell is chosen.
					if (grade_text_view!=null){
						grade_text_view.setSelected(false);
						grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
					}
					holder.grade_text.setSelected(true);
					holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
					grade_text_view=holder.grade_text;

					// the "all" entry carries every test id after its label, e.g. "全部,1,2"
					if (position==0){
						// The label "全部" is two characters followed by a comma, so index 3 starts
						// the id list. "全部,1,2" gives "1,2" and "全部,0" gives "0".
						test_num=conrent[position].substring(3,conrent[position].length());
					}else {
						test_num=conrent[position].split(",")[1];
					}
					// After a choice, the grid closes, the header shows the new label, and the
					// list reloads from page 1 with the new test_num.
					hindGread(result_grade,result_grade_img);
					isClassName=false;
					result_grade.setText(conrent[position].split(",")[0]);
					onDownPullRefresh();
				}
			});

			return convertView;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
	public class HorizontalAdapter extends BaseAdapter{
		private String[] conrent;

		public void setConrent(String[] conrent){
			this.conrent=conrent;
		}

		public String[] getConrent() {
			return conrent;
		}

		@Override
		public int getCount() {
			return conrent==null?0:conrent.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			final GradeHolder holder;
			if (convertView == null) {
				holder = new GradeHolder();
				convertView = LayoutInflater.from(UpgradeActivity.this).inflate(
						R.layout.horizontal_sub, null);
				holder.grade_text = (TextView) convertView
						.findViewById(R.id.grade_text);
				convertView.setTag(holder);
			} else {
				holder = (GradeHolder) convertView.getTag();
			}
			holder.grade_text.setText(conrent[position].split(",")[0]);

			// Only the colour marks the selected subject. The tap handler in initResult updates
			// subString and calls notifyDataSetChanged to recolour the strip.
			if (subString.equals(conrent[position].split(",")[0])){
				holder.grade_text.setTextColor(getResources().getColor(R.color.work));
			}else{
				holder.grade_text.setTextColor(getResources().getColor(R.color.city));
			}

			return convertView;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
	class GradeHolder {
		private TextView grade_text;
	}
	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(UpgradeActivity.this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	public void getData() {
		// Captured on the calling thread. A load-more does not change requestSeq, so its page is
		// appended, while a refresh made in the meantime makes this reply stale.
		final int seq = requestSeq;
		loading();
		new Thread(new Runnable() {
			@Override
			public void run(){
				// type is fixed at 3. The other parameters come from the current filter fields,
				// and the trimmed keyword is URI-encoded so spaces and non-ASCII text survive in
				// the query.
				final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getCourseList") + "?type=3&test="+test_num+"&page="+pageSize+"&subject="+sub_id+"&orderby="+orderby+"&keyword="+Uri.encode(setting_school_edit.getText().toString().trim());
				Log.e("dahui","get_course_list=url===="+url);
				OkhttpRequest okhttpRequest=OkhttpRequest.getInstance();
				final String s=okhttpRequest.httpGetCookieString(url);
				// The worker thread has no Looper of its own, so one is prepared before the
				// response is handed on and quit afterwards, so this thread ends after the
				// request. A response from before the latest refresh is dropped.
				Looper.prepare();// 声明一个looper
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Compared on the UI thread, where requestSeq is changed, so the check and
						// the append cannot interleave with a refresh.
						if (seq == requestSeq) {
							get_course_list(s);
						}
					}
				});
				Looper.myLooper().quit();// 退出消息循环
			}
		}).start();
	}
	private void get_course_list(final String data){
		Log.e("dahui","get_course_list====="+data);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The response must be a JSON object whose "keys" flag marks success. On
					// success, "count" gives the total across all pages and "data" gives this
					// page's courses. The json field is reused for each course object in turn.
					json=new JSONObject(data);
					if (json.getBoolean("keys")){
						dataNumSize=json.getInt("count");
						JSONArray jarray=json.getJSONArray("data");
						// An empty page shows the empty-state view and appends nothing.
						if (jarray.length()==0){
							content_no.setVisibility(View.VISIBLE);
						}else{
							content_no.setVisibility(View.GONE);
							for(int i=0;i<jarray.length();i++)
							{
								json=jarray.getJSONObject(i);
									BoutiqueSearchBean bean=new BoutiqueSearchBean();
									bean.setFace(json.getString("face"));
									bean.setTitle(json.getString("title"));
									bean.setName(json.getString("name"));
									bean.setLearners(json.getInt("learners"));
									bean.setVideonum(json.getInt("videonum"));
									bean.setCourseid(json.getInt("courseid"));
									searchList.add(bean);
							}
							adater.notifyDataSetChanged();
						}

					}else {
						// On a failure flag, the empty-state view is shown only when nothing is
						// listed yet, so a failed later page leaves earlier results visible.
						if (searchList.size()==0){
							content_no.setVisibility(View.VISIBLE);
						}
					}

				}
				catch (JSONException e)
				{
					Log.e("dahui","get_course_list=url====解析出错");
					e.printStackTrace();
				}
				// These run after both success and a parse error, so the pull header, the footer
				// and the loading dialog are always stopped when a response has been processed.
				hideHeader();//停止刷新
				hideFooter();
				loadingFinish();
			}
		});
	}
}
