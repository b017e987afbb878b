/*
 * Shows calligraphy contest entries in a two-column grid, fetched from the server page by page and
 * filtered by group and area. The request runs on a worker thread and reports back through
 * mHandler, whose success case passes the JSON to parseData to fill the shared list.
 * Pull-to-refresh and filter changes reload page 1. Scrolling to the footer row appends the next
 * page. isloading, isLoadMore and page tie these paths together, and realeaseState resets them
 * after every response.
 */
package com.dalrilio.calligraphy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.ApproveBean;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.calligraphy.adapter.CalligraphyGroupListAdapter;
import com.dalrilio.calligraphy.adapter.CalligraphyRecyAdatper;
import com.dalrilio.calligraphy.bean.CalligraphyModel;
import com.dalrilio.contacts.ContactsBaseActivity;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书法大赛
 */
public class CalligraphyContestActivity extends ContactsBaseActivity implements OnItemClickListener{
	private Button btn_upload;
	private RecyclerView recy_calligraphy;
	private LinearLayout ly_group,ly_area;
	private TextView txt_prompt,txt_group,txt_area;
	/**
	 * getWidth returns 0 until layout has run, so this is only set from the posted runnable in
	 * initView.
	 */
	private int ly_group_width;
	/**
	 * Holds the parsed CalligraphyModel entries plus one empty CalligraphyModel footer, which
	 * parseData appends last after each non-empty page.
	 */
	private List<Object> list = new ArrayList<Object>();
	private GridLayoutManager gridLayoutManager;
	/**
	 * Updated in onScrolled and compared against the adapter count when scrolling stops.
	 */
	private int lastvisiblePosition;
	private CalligraphyRecyAdatper adapter;
	/**
	 * true when the pending request appends a page; parseData then removes the old footer instead
	 * of clearing the list.
	 */
	private boolean isLoadMore;
	public boolean isloading;// fasle=不在加载中，true=在加载中
	private SwipeRefreshLayout swipe_refresh;
	/**
	 * Page passed to the next request; requestData stores it and parseData increments it only
	 * after a non-empty page.
	 */
	private int page;
	private int total;
	private ListView listView;
	private String url;
	/**
	 * eduid and groupid are sent as query filters; "0" matches the preselected "全部" entries built
	 * in initGroupData and initAreaData.
	 */
	private String eduid = "0";
	private String groupid = "0";
	public int type;

	/**
	 * Set in initView and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static CalligraphyContestActivity calligraphyContestActivity;
	List<ApproveBean> groupList = new ArrayList<ApproveBean>();
	List<ApproveBean> areaList = new ArrayList<ApproveBean>();
	private CalligraphyGroupListAdapter groupListAdapter;
	private CalligraphyGroupListAdapter areaListAdapter;
	private ImageView iv_group,iv_area;
	/**
	 * Taken from each successful response; gotoUpload opens the upload screen only when it is 0.
	 */
	private int status;
	/**
	 * A non-zero value from the server shows the upload button; 0 hides it.
	 */
	private int active_student;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.calligraphy_contest, this, "活动页面");
	}

	@Override
	protected void initView(int layoutId, Activity activity, String title) {
		super.initView(layoutId, activity, title);
		calligraphyContestActivity = this;
		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView iv_function = (ImageView) findViewById(R.id.main_header_function);
		iv_function.setOnClickListener(this);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		ly_group = (LinearLayout) findViewById(R.id.ly_group);
		txt_group = (TextView) findViewById(R.id.txt_group);
		txt_area = (TextView) findViewById(R.id.txt_area);
		txt_prompt = (TextView) findViewById(R.id.txt_prompt);
		ly_area = (LinearLayout) findViewById(R.id.ly_area);
		TextView album_upload = (TextView) findViewById(R.id.album_upload);
		iv_group = (ImageView) findViewById(R.id.iv_group);
		iv_area = (ImageView) findViewById(R.id.iv_area);
		ly_group.setOnClickListener(this);
		ly_area.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		album_upload.setOnClickListener(this);

		// Posting defers the width read until after the first layout pass.
		ly_group.post(new Runnable() {
			@Override
			public void run() {
				ly_group_width = ly_group.getWidth();
			}
		});

		recy_calligraphy = (RecyclerView) findViewById(R.id.recy_calligraphy);
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
		swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
		swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
		// The spinner shows until the first response, when realeaseState stops it.
		swipe_refresh.setRefreshing(true);
		gridLayoutManager = new GridLayoutManager(this, 2);

		recy_calligraphy.setLayoutManager(gridLayoutManager);
		recy_calligraphy.addItemDecoration(new SimpleDividerDecoration(this, false,20));
		setListener();
		initdata();
	}

	@Override
	protected void setListener() {
		// View type 1 spans both columns of the two-column grid; every other row takes one cell.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int type = recy_calligraphy.getAdapter().getItemViewType(position);
				// 页脚占满整行
				if (type == 1) {
					return 2;
				} else {
					return 1;
				}
			}
		});
		recy_calligraphy.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					Log.e("yang", "SCROLL_STATE_IDLE");
					// Loads more only when the last fully visible row is the last adapter row, the
					// list is non-empty and nothing is in flight. For example, with 20 entries
					// plus the footer, itemCount is 21 and lastvisiblePosition must be 20.
					if (lastvisiblePosition+1 == adapter.getItemCount() && (list.size() > 0 &&!isloading )) {
						isloading = true;
						isLoadMore = true;
						int itemCount = adapter.getItemCount();
						adapter.changeMoreStatus(2);
						// itemCount - 1 leaves out the footer. With 20 of 35 entries loaded, 20 <
						// 35, so the page stored in page is requested.
						if ((itemCount - 1) < total) {
							Log.e("yang", "itemCount<total");
							// Turning pull-to-refresh off keeps a refresh from overlapping the
							// load-more request; realeaseState turns it back on.
							swipe_refresh.setEnabled(false);
							requestData(page);
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastvisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
			}
		});

		swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e("yang", "刷新监听 22222");
				// Resetting isLoadMore makes parseData clear the list instead of appending to it.
				isloading = true;
				isLoadMore = false;
				page = 1;
				requestData(1);

			}
		});
	}

	@Override
	protected void initdata(){
		super.initdata();
		// The endpoint is built once; requestData adds the query string on each call.
		url = ClientConnImp.getSingleton().NetQueryWebApi("activity","getActiveImageList");
		adapter = new CalligraphyRecyAdatper(list,this,this);
		recy_calligraphy.setAdapter(adapter);
		requestData(1);
	}

	/**
	 * Requests only when a network is available and OkhttpRequest holds a non-empty sessionValue.
	 * Otherwise it resets the loading state right away, because mHandler will get no message. For
	 * page 2 with group 1 and no area, the query is "?num=20&eduid=0&groupid=1&page=2".
	 */
	private void requestData(final int page){
		if (Control.getSingleton().isNetworkAvailable(this)){
			this.page = page;
			if (OkhttpRequest.getInstance()!=null && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)){

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the main thread; the result comes back to mHandler.
						OkhttpRequest.getInstance().boutiqueBuyList(url+"?num=20"+"&eduid="+eduid+"&groupid="+groupid+"&page="+page,mHandler);
					}
				}).start();
			}else{
				realeaseState();
				adapter.notifyDataSetChanged();
			}
		}else{
			CommonUtil.getInstance().promptInfoLong(recy_calligraphy,this,"当前无可用网络");
			realeaseState();
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Clears the in-flight flag, sets the adapter footer status back to 0, stops the spinner and
	 * re-enables pull-to-refresh.
	 */
	private void realeaseState() {
		isloading = false;
		adapter.load_more_status = 0;
		swipe_refresh.setRefreshing(false);
		swipe_refresh.setEnabled(true);
	}

	/**
	 * Created during field initialisation on the main thread, so messages from the worker thread
	 * are handled there. what 1 carries the response text; 2 and 3 only show prompts.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:// 数据获取成功
					String ret = (String) msg.obj;
					Log.e("yang","数据获取成功 data:"+ret);
					parseData(ret);
					break;
				case 2://请求失败
					CommonUtil.getInstance().promptInfo(recy_calligraphy, CalligraphyContestActivity.this, "请求失败，请尝试重新登陆或稍后重试");
					break;
				case 3:
					CommonUtil.getInstance().promptInfo(recy_calligraphy,CalligraphyContestActivity.this,"数据获取失败，请稍后重试");
					break;
			}
			// Runs after every message, including unknown codes, so a finished request always
			// unlocks loading.
			realeaseState();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.album_upload://说明
				startActivity(new Intent(this,CalligraphyExplainActivity.class));
				break;
			case R.id.btn_upload:
				// Students only get a review notice here; other users go to the upload or result screen.
				if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()){
					toast("信息审核中，老师通过后方可上传");
				}else {
					gotoUpload();
				}
				break;
			case R.id.ly_group:
				iv_group.setImageResource(R.drawable.icon_sel_up);
				showPW(1);
				break;
			case R.id.ly_area:
				iv_area.setImageResource(R.drawable.icon_sel_up);
				showPW(2);

				break;
		}
	}

	/**
	 * status comes from the last successful response and is 0 until one arrives.
	 */
	private void gotoUpload(){
		if (status == 0){
			startActivity(new Intent(this,CalligraphyUploadActivity.class));
		}else {
			startActivity(new Intent(this,CalligraphyUploadResultActivity.class));
		}
	}

	@Override
	public void onItemClick(View view,int position,int type) {
		// The footer is also a CalligraphyModel, so tapping it passes this check as well.
		if (list.get(position) instanceof CalligraphyModel){
			ArrayList<PhotoModel> lis = new ArrayList<>();
			// Stops one short of the end to leave out the footer, so the preview list index
			// matches the grid position of each entry.
			for (int i = 0; i < list.size()-1; i++) {
				CalligraphyModel bean = (CalligraphyModel) list.get(i);
				PhotoModel model = new PhotoModel();
				model.setOriginalPath(bean.getImage());
				lis.add(model);
			}

			Intent intent = new Intent(CalligraphyContestActivity.this, PhotoPreviewActivity.class);
			// The public type field is set to 1 just before the preview opens.
			this.type = 1;
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", lis);
			bundle.putInt("type",1);
			bundle.putInt("position",position);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}


	/**
	 * A fresh load clears the list. A load-more removes the trailing footer and notes the index of
	 * the last kept entry. For example, 20 entries plus the footer become 20 entries with
	 * displayPage 19.
	 */
	protected void parseData(String info){
		int displayPage = 0;
		if (!isLoadMore){
			list.clear();
			adapter.notifyDataSetChanged();
		}else {
			list.remove(list.size()-1);
			displayPage = list.size()-1;
		}

		try {
			JSONObject object = new JSONObject(info);
			if (200 == object.getInt("code")){
				//获取成功
				status = object.getInt("status");
				active_student = object.getInt("active_student");
				if (active_student != 0){
					// The scale animation plays only when the button changes to visible, not on
					// each response.
					if (btn_upload.getVisibility() != View.VISIBLE){
						btn_upload.setVisibility(View.VISIBLE);
						showAnimation();
					}
				}else {
					btn_upload.setVisibility(View.GONE);
				}
				// An empty string or "[]" counts as no more data, and page is not advanced.
				if (!TextUtils.isEmpty(object.getString("data")) && !object.getString("data").equals("[]")){
					page ++;
					JSONArray jsonArray = new JSONArray(object.getString("data"));

					for (int i = 0; i < jsonArray.length(); i++) {
						CalligraphyModel bean = new CalligraphyModel();
						bean.setName(jsonArray.getJSONObject(i).getString("name"));
						// school and offical are nested JSON strings parsed on their own. A
						// missing key throws into the catch below, and entries added before it
						// stay in the list.
						String school = jsonArray.getJSONObject(i).getString("school");
						JSONObject object1 = new JSONObject(school);
						String offical = jsonArray.getJSONObject(i).getString("offical");
						JSONObject ofobj = new JSONObject(offical);
						bean.setSchoolName(object1.getString("schoolname"));
						bean.setAreaName(ofobj.getString("officalname"));
						bean.setClassname(jsonArray.getJSONObject(i).getString("classname"));
						bean.setThumb(jsonArray.getJSONObject(i).getString("thumb"));
						bean.setImage(jsonArray.getJSONObject(i).getString("image"));
						list.add(bean);
					}
					// count is the server total that the scroll listener compares against.
					total = object.getInt("count");
					// The empty footer model must stay last; onItemClick and the next load-more
					// rely on that.
					CalligraphyModel footMode = new CalligraphyModel();
					list.add(footMode);

					adapter.setTotal(total);
					adapter.setFooter(true,true);
					if (total == 0){
						txt_prompt.setVisibility(View.VISIBLE);
					}else {
						txt_prompt.setVisibility(View.GONE);
					}
					if (isLoadMore){
						// Continuing the example, 20 new entries plus the footer make list.size()
						// 41, so the call is notifyItemRangeChanged(20, 40).
						adapter.notifyItemRangeChanged(displayPage+1,list.size()-1);
					}else {
					adapter.notifyDataSetChanged();
					}
				}else {
					// The empty prompt appears only when nothing is loaded at all.
					if (list.size() == 0){
						txt_prompt.setVisibility(View.VISIBLE);
					}
				}
			}else{
				toast("服务器数据异常");
			}
		} catch (JSONException e) {
			Log.e("yang","JSONException error :"+e.getLocalizedMessage());
			// On a failed load-more the footer status goes back to 0 and the grid is redrawn.
			if(isLoadMore){
				adapter.load_more_status = 0;
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void showAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.scale_pw_show);
		btn_upload.startAnimation(animation);
	}

	/**
	 * Restarts from page 1 with the spinner showing, the same as a filter change.
	 */
	public void updateList(){
		swipe_refresh.setRefreshing(true);
		isLoadMore = false;
		requestData(1);
	}

	/**
	 * 1 选择年级
	 * 2 选择 区域
 	 */
	private void showPW(final int type){
		//设置contentView
		View contentView = LayoutInflater.from(this).inflate(R.layout.calligraphy_group_list,null);
		// type 1 fills and shows the group list, type 2 the area list. Each list is built once and
		// its adapter is reused. A tap stores the key as groupid or eduid, marks only that row
		// with setBlock(true), updates the label, dismisses the popup and reloads page 1.
		listView = (ListView)contentView.findViewById(R.id.dialog_list);


		switch (type){
			case 1:
				if (groupList.size() == 0){
					initGroupData();
				}
				if (groupListAdapter == null){
					groupListAdapter = new CalligraphyGroupListAdapter(groupList,this,1);
					listView.setAdapter(groupListAdapter);
				}else {
					listView.setAdapter(groupListAdapter);
				}
				break;
			case 2:
				if (areaList.size() == 0){
					initAreaData();
				}
				if (areaListAdapter == null){
					areaListAdapter = new CalligraphyGroupListAdapter(areaList,this,2);
					listView.setAdapter(areaListAdapter);
				}else {
					listView.setAdapter(areaListAdapter);
				}
				break;

		}

		// The popup is 180dp wide and as tall as its content.
		final PopupWindow mPopupWindow = new PopupWindow(contentView,BitmapUtil.dip2px(this,180), ViewGroup.LayoutParams.WRAP_CONTENT);
		initPopupWindow(mPopupWindow, R.style.AnimationGamePw);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ApproveBean approveBean = (ApproveBean) listView.getAdapter().getItem(position);
				if (type == 1){
					groupid = approveBean.getTxtKey();
					for (int i = 0; i < groupList.size(); i++) {
						groupList.get(i).setBlock(false);
					}
					groupList.get(position).setBlock(true);
					txt_group.setText(groupList.get(position).getTxtValue());
				}else {
					eduid = approveBean.getTxtKey();
					for (int i = 0; i < areaList.size(); i++) {
						areaList.get(i).setBlock(false);
					}
					areaList.get(position).setBlock(true);
					txt_area.setText(areaList.get(position).getTxtValue());
				}
				mPopupWindow.dismiss();
				swipe_refresh.setRefreshing(true);
				isLoadMore = false;
				requestData(1);
			}
		});
		// showAsDropDown with a gravity argument needs KitKat, so older versions use the
		// offset-only overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if (type == 1){
				mPopupWindow.showAsDropDown(ly_group,20,0, Gravity.CENTER);
			}else {
				mPopupWindow.showAsDropDown(ly_area,20,0, Gravity.CENTER);
			}
		}else {
			if (type == 1){
				mPopupWindow.showAsDropDown(ly_group,20,0);
			}else {
				mPopupWindow.showAsDropDown(ly_area,20,0);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		calligraphyContestActivity = null;
		// The filter lists are released here along with the static reference.
		groupList = null;
		areaList = null;
	}

	private void initGroupData(){
		//年级
		ApproveBean bean = new ApproveBean();
		// Key "0" is preselected with setBlock(true) and sent as groupid for no group filter; keys
		// "1" to "4" follow the list order.
		bean.setTxtKey("0");
		bean.setTxtValue("全部");
		bean.setBlock(true);
		ApproveBean bean2 = new ApproveBean();
		bean2.setTxtKey("1");
		bean2.setTxtValue("一组 （1～2年级）");
		ApproveBean bean3 = new ApproveBean();
		bean3.setTxtKey("2");
		bean3.setTxtValue("二组 （3～4年级）");
		ApproveBean bean4 = new ApproveBean();
		bean4.setTxtKey("3");
		bean4.setTxtValue("三组 （5～6年级）");
		ApproveBean bean5 = new ApproveBean();
		bean5.setTxtKey("4");
		bean5.setTxtValue("四组 （7～9年级）");

		groupList.add(bean);
		groupList.add(bean2);
		groupList.add(bean3);
		groupList.add(bean4);
		groupList.add(bean5);
	}

	private void initAreaData(){
		//地区
		ApproveBean bean = new ApproveBean();
		bean.setTxtKey("0");
		bean.setTxtValue("全部");
		bean.setBlock(true);
		ApproveBean bean2 = new ApproveBean();
		// Each key is sent as eduid when its area is picked.
		bean2.setTxtKey("3711020000");
		bean2.setTxtValue("东港区");
		ApproveBean bean3 = new ApproveBean();
		bean3.setTxtKey("3711030000");
		bean3.setTxtValue("岚山区");
		ApproveBean bean4 = new ApproveBean();
		bean4.setTxtKey("3711220000");
		bean4.setTxtValue("莒县");
		ApproveBean bean5 = new ApproveBean();
		bean5.setTxtKey("3711210000");
		bean5.setTxtValue("五莲县");
		ApproveBean bean6 = new ApproveBean();
		bean6.setTxtKey("3711910000");
		bean6.setTxtValue("经济技术开发区");
		ApproveBean bean7 = new ApproveBean();
		bean7.setTxtKey("3711920000");
		bean7.setTxtValue("山海天旅游度假区");
		areaList.add(bean);
		areaList.add(bean2);
		areaList.add(bean3);
		areaList.add(bean4);
		areaList.add(bean5);
		areaList.add(bean6);
		areaList.add(bean7);
	}


	private PopupWindow initPopupWindow(PopupWindow mPopupWindow,int resId){


		// A focusable popup with a background drawable takes outside touches and dismisses itself.
		mPopupWindow.setAnimationStyle(resId);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);//只有获取焦点后才能点击其他的事件
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// On dismiss the window alpha goes back to 1 and both arrows return to the down
				// icon that onClick replaced.
				backgroundAlpha(1.0f);
				iv_group.setImageResource(R.drawable.icon_sel_down);
				iv_area.setImageResource(R.drawable.icon_sel_down);
			}
		});
		backgroundAlpha(1.0F);
		return mPopupWindow;
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
		// Changes the alpha of the whole activity window; 1.0 means fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0

		getWindow().setAttributes(lp);
	}
}
