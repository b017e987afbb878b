/*
 * Shows one category of office documents, chosen by the "position" intent extra, as three
 * swipeable lists: all, pending and done. Each list keeps its own page counter, total count and
 * reload flag. Selecting a tab, pulling down or scrolling to the end sends a request through
 * HttpRequestURL with that tab's status filter. A response string goes through jsonAnalysisList
 * and then urlData, which appends DocBean rows to the list for the current typeDetail and
 * refreshes its adapter on the UI thread, or shows a no-data toast through updateHandler. Tapping
 * a row opens a detail screen chosen by the row's numeric state, and updateList marks every list
 * stale so it reloads on resume or on tab switch.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.adapter.DocManagerAdapter;
import com.renlelin.adapter.ViewPagAdater;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.MyViewPager;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.UserOrgInfo;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnRefreshListener {
	private MyViewPager viewPager; // 滑动控件
	private TextView txt_all, txt_notDeal, txt_Deal;
	private TextView main_header_name;
	/**
	 * Set in onCreate and used as the Context for the intents, the loading dialog and the toasts
	 * throughout this class.
	 */
	public static DocManagerActivity docManagerActivity;
	private ImageView line;// 动画表格

	private ViewPagAdater vpgAdapter;
	private DocManagerAdapter adapter1, adapter2, adapter3;
	/**
	 * Holds the three list views in a fixed order (all, pending, done), so index typeDetail - 1
	 * picks the list for a tab in hideHeader and hideFooter.
	 */
	private ArrayList<DocRefreshListView> listviews;
	/**
	 * list1, list2 and list3 back adapter1, adapter2 and adapter3; a reload clears them, and each
	 * loaded page appends to them.
	 */
	private ArrayList<DocBean> list1 = new ArrayList<DocBean>();
	private ArrayList<DocBean> list2 = new ArrayList<DocBean>();
	private ArrayList<DocBean> list3 = new ArrayList<DocBean>();

	private int bmpw = 0;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page index the underline sits under; lineMove reads it as the animation's start position and
	 * then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int typeDetail = 1;// 1 全部 2 未办 3 已办
	private int functionPos;// 1 通知消息 3 审批事项 4 上行公文 5 下行公文
	private int allTotalcount, waitTotalcount, doneTotalcount;// 每个列表的总个数
	private int allCurrentPage = 1, waitCurrentPage = 1, doneCurrentPage = 1;// 每个列表的当前页
	/**
	 * A value of 1 means that list must be reloaded from page 1 the next time its tab is shown or
	 * onResume runs; each reload method resets it to 0.
	 */
	private int allFlag, waitFlag, doneFlag;// 每个列表的更新
	private boolean isUpdate;// 更新所有listview

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data, programClear is called and no view, adapter or listener is set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			docManagerActivity = this;
			OverallSituation.contextList.add(docManagerActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.doc_manager);
			CommonUtil.getInstance().setColor(docManagerActivity, this.getResources().getColor(R.color.font_color_white));
			// The order matters: initView reads functionPos and finds viewPager, line and the
			// header title; the listeners and adapters need those views; allListUpdate needs
			// adapter1 and the header text it sends as the category key.
			initView();
			initListenner();
			initViewPager();
			initCursorPos();
			allListUpdate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isUpdate is set only by updateList(true); from then on, each resume reloads the current
		// tab if its flag is 1.
		if (isUpdate) {
			updateList2();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_header_back:// 返回
			finish();
			break;
		case R.id.main_header_function:// 添加
			Intent addIntent = null;
			// Categories 1 and 3 open InformationAddActivity, and categories 4 and 5 open
			// ReleaseDocActivity with add set to 1.
			switch (functionPos) {
			case 1:// 通知消息
				addIntent = new Intent(docManagerActivity, InformationAddActivity.class);
				addIntent.putExtra("functionPos", functionPos);
				break;
			case 3:// 审批事项
				addIntent = new Intent(docManagerActivity, InformationAddActivity.class);
				addIntent.putExtra("functionPos", functionPos);
				break;
			case 4:// 上行公文
				addIntent = new Intent(docManagerActivity, ReleaseDocActivity.class);
				addIntent.putExtra("functionPos", functionPos);
				addIntent.putExtra("add", 1);
				break;
			case 5:// 下行公文
				addIntent = new Intent(docManagerActivity, ReleaseDocActivity.class);
				addIntent.putExtra("functionPos", functionPos);
				addIntent.putExtra("add", 1);
				break;
			}
			startActivity(addIntent);
			break;
		// Changing the page fires onPageSelected, which recolours the tabs, moves the underline
		// and loads the tab if needed.
		case R.id.txt_all:// 全部
			typeDetail = 1;
			viewPager.setCurrentItem(0);
			break;
		case R.id.txt_notDeal:// 未办
			typeDetail = 2;
			viewPager.setCurrentItem(1);
			break;
		case R.id.txt_Deal:// 已办
			typeDetail = 3;
			viewPager.setCurrentItem(2);
			break;
		// The search screen receives the category and the currently selected tab.
		case R.id.ly_search:
			Intent searchIntent = new Intent(docManagerActivity, SearchActivity.class);
			searchIntent.putExtra("type", functionPos);
			searchIntent.putExtra("typeDetail", typeDetail);
			startActivity(searchIntent);
			break;
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Page positions 0 to 2 map to typeDetail 1 to 3, the value that every list-routing switch
		// in this class reads.
		typeDetail = position + 1;
		viewPager.setCurrentItem(position);
		textChangeColor(position);
		lineMove(position);
		switch (typeDetail) {
		case 1:// 全部
			// The All tab is loaded in onCreate, so it is reloaded here only when marked stale.
			// The pending and done tabs load on their first visit (empty list) or when stale.
			if (allFlag == 1) {
				allListUpdate();
			}
			break;
		case 2:// 未办
			if (list2.size() == 0) {
				waitListUpdate();
			} else {
				if (waitFlag == 1) {
					waitListUpdate();
				}
			}
			break;
		case 3:// 已办
			if (list3.size() == 0) {
				donwListUpdate();
			} else {
				if (doneFlag == 1) {
					donwListUpdate();
				}
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(docManagerActivity);
	}

	/**
	 * 页面数据及控件初始化
	 */
	private void initView() {
		// When the extra is missing, functionPos is 0, no case below matches, and the title and
		// the add button's visibility are left as the layout defines them.
		functionPos = this.getIntent().getIntExtra("position", 0);	
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) findViewById(R.id.main_header_name);
		ImageView main_header_function = (ImageView) findViewById(R.id.main_header_function);
		main_header_function.setImageResource(R.drawable.icon_add);// 添加按钮
		// 返回
		main_header_back.setOnClickListener(this);
		// 添加按钮监听
		main_header_function.setOnClickListener(this);
		switch (functionPos) {
		case 1:// 通知消息
			// The add button shows only if some organization's authority string contains the code
			// for this category; see checkAuthority.
			if(checkAuthority("1111")){
				main_header_function.setVisibility(View.VISIBLE);
			}else{
				main_header_function.setVisibility(View.INVISIBLE);
			}
			main_header_name.setText("通知消息");
			break;
		case 3:// 审批事项
			if(checkAuthority("1211")){
				main_header_function.setVisibility(View.VISIBLE);
			}else{
				main_header_function.setVisibility(View.INVISIBLE);
			}
			main_header_name.setText("审批事项");
			break;
		case 4:// 上行公文
			if(checkAuthority("1311")){
				main_header_function.setVisibility(View.VISIBLE);
			}else{
				main_header_function.setVisibility(View.INVISIBLE);
			}
			main_header_name.setText("上行公文");
			break;
		case 5:// 下行公文
			if(checkAuthority("1411")){
				main_header_function.setVisibility(View.VISIBLE);
			}else{
				main_header_function.setVisibility(View.INVISIBLE);
			}
			main_header_name.setText("下行公文");
			break;		
		}
		txt_all = (TextView) findViewById(R.id.txt_all);
		txt_notDeal = (TextView) findViewById(R.id.txt_notDeal);
		txt_Deal = (TextView) findViewById(R.id.txt_Deal);
		txt_all.setTextColor(DocManagerActivity.this.getResources().getColor(R.color.work));
		LinearLayout ly_search = (LinearLayout) findViewById(R.id.ly_search);
		ly_search.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		line = (ImageView) findViewById(R.id.line);
	}

	/**
	 * 按钮监听初始化
	 */
	private void initListenner() {
		txt_all.setOnClickListener(this);
		txt_notDeal.setOnClickListener(this);
		txt_Deal.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 滑动切换初始化
	 */
	public void initViewPager() {
		adapter1 = new DocManagerAdapter(list1, DocManagerActivity.this, functionPos, typeDetail);
		adapter2 = new DocManagerAdapter(list2, DocManagerActivity.this, functionPos, typeDetail);
		adapter3 = new DocManagerAdapter(list3, DocManagerActivity.this, functionPos, typeDetail);
		listviews = new ArrayList<DocRefreshListView>();
		// The three list views differ only in their adapter. All of them report item clicks and
		// refreshes to this activity, so those callbacks use typeDetail to tell which list is
		// meant.
		for (int i = 0; i < 3; i++) {
			DocRefreshListView lv = new DocRefreshListView(DocManagerActivity.this, null);
			lv.setCacheColorHint(Color.parseColor("#00000000"));
			Drawable drawable = new ColorDrawable(getResources().getColor(R.color.friend_center));
			lv.setDivider(drawable);
			lv.setDividerHeight(0);
			lv.setVerticalScrollBarEnabled(false);
			lv.setPadding(21, 0, 21, 42);
			if (i == 0) {
				lv.setAdapter(adapter1);// 全部
			} else if (i == 1) {
				lv.setAdapter(adapter2);// 未办
			} else {
				lv.setAdapter(adapter3);// 已办
			}
			lv.setOnItemClickListener(this);
			lv.setOnRefreshListener(this);
			listviews.add(lv);
		}

		vpgAdapter = new ViewPagAdater(DocManagerActivity.this, listviews);
		viewPager.setAdapter(vpgAdapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Turns a list response into a pair. When "result" is true, strs[0] holds totalcount and
	 * strs[1] holds the data array's text; otherwise strs[0] holds an error message and strs[1]
	 * stays null. Example: {"result":true,"totalcount":"25","data":[...]} gives {"25","[...]"}.
	 */
	public String[] jsonAnalysisList(String str) {
		String[] strs = new String[2];
		JSONObject json;
		try {
			json = new JSONObject(str);
			if (json.getBoolean("result")) {
				strs[0] = json.getString("totalcount");
				JSONArray msgarray = json.getJSONArray("data");
				strs[1] = msgarray.toString();
			} else {
				strs[0] = "访问出错!";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			strs[0] = "访问出错!";
		}

		return strs;
	}

	/**
	 * Takes the pair from jsonAnalysisList. Only a digits-only count above 0 leads to row parsing.
	 * A count of 0, error text or a JSON error sends message 1 to updateHandler, which hides the
	 * header and footer, closes the loading dialog and shows a no-data toast.
	 */
	public void urlData(String[] strs) {
		try {
			// The error text from jsonAnalysisList fails this check, so it reaches the no-data
			// branch without calling parseInt.
			if (TextUtils.isDigitsOnly(strs[0])) {
				if (Integer.parseInt(strs[0]) > 0) {
					getTotalSize(strs[0]);
					JSONArray arrays = new JSONArray(strs[1]);
					jsonList(arrays);
				} else {
					updateHandler.obtainMessage(1).sendToTarget();
				}
			} else {
				updateHandler.obtainMessage(1).sendToTarget();
			}

		} catch (JSONException e) {
			Log.e("DocList", "列表出错了：" + e.getMessage());
			updateHandler.obtainMessage(1).sendToTarget();
		}

	}

	/**
	 * Each element must have id, title, from, sendto, sendtime and status. getString throws
	 * JSONException on a missing key, and urlData catches it; rows appended before the failing
	 * element stay in the list.
	 */
	private void jsonList(JSONArray arrays) throws JSONException {
		int num = arrays.length();
		for (int i = 0; i < num; i++) {
			DocBean bean = new DocBean();
			bean.setId(arrays.getJSONObject(i).getString("id"));
			bean.setTitle(arrays.getJSONObject(i).getString("title"));
			bean.setSender(arrays.getJSONObject(i).getString("from"));
			bean.setReceiver(arrays.getJSONObject(i).getString("sendto"));
			bean.setSendtime(arrays.getJSONObject(i).getString("sendtime"));
			bean.setState(arrays.getJSONObject(i).getString("status"));
			// The target list is chosen by typeDetail when the response is parsed, that is, by the
			// tab selected at that moment.
			switch (typeDetail) {
			case 1:
				list1.add(bean);
				break;
			case 2:
				list2.add(bean);
				break;
			case 3:
				list3.add(bean);
				break;
			}
		}
		// The lists change on the calling thread, but header, footer, adapter and dialog changes
		// are posted through runOnUiThread, which runs them at once when already on the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideHeader(typeDetail);
				hideFooter(typeDetail);
				switch (typeDetail) {
				case 1:
					adapter1.notifyDataSetChanged();
					break;
				case 2:
					adapter2.notifyDataSetChanged();
					break;
				case 3:
					adapter3.notifyDataSetChanged();
					break;
				}
				loadingFinish();
			}
		});

	}

	/**
	 * Stores the count for the current tab; onLoadingMore compares each list's size against it to
	 * decide whether more pages exist.
	 */
	public void getTotalSize(String str) {
		switch (typeDetail) {
		case 1:
			allTotalcount = Integer.parseInt(str);
			break;
		case 2:
			waitTotalcount = Integer.parseInt(str);
			break;
		case 3:
			doneTotalcount = Integer.parseInt(str);
			break;
		}
	}

	@Override
	public void onDownPullRefresh() {
		switch (typeDetail) {
		case 1:
			allListUpdate();
			break;
		case 2:
			waitListUpdate();
			break;
		case 3:
			donwListUpdate();
			break;
		}
	}

	@Override
	public void onLoadingMore() {
		switch (typeDetail) {
		case 1:
			if (list1.size() != 0 && list1.size() != allTotalcount) {
				allCurrentPage++;
				loading();
				HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()),
						allCurrentPage + "", "all", 0, "");
			} else {
				hideFooter(typeDetail);
			}
			break;
		case 2:
			if (list2.size() != 0 && list2.size() != waitTotalcount) {
				waitCurrentPage++;
				loading();
				HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()),
						waitCurrentPage + "", "wait,unread", 0, "");
			} else {
				hideFooter(typeDetail);
			}
			break;
		case 3:
			if (list3.size() != 0 && list3.size() != doneTotalcount) {
				doneCurrentPage++;
				loading();
				HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()),
						doneCurrentPage + "", "done,readed", 0, "");
			} else {
				hideFooter(typeDetail);
			}
			break;
		}
	}

	/**
	 * The detail screen is chosen by the numeric state, and any state not listed returns without
	 * navigating. For states 11 and 12, categories 4 and 5 open ReleaseDocActivity, with add set
	 * to -1 for state 11; other categories open the notice or confirm screen. Every screen opened
	 * receives the category, the document id and the current tab.
	 */
	private void gotoDetail(String id, String state) {
		Intent intent = null;
		switch (Integer.parseInt(state)) {
		case 11:// 通知阅读
			if(functionPos==4||functionPos==5){
				intent = new Intent(docManagerActivity, ReleaseDocActivity.class);
				intent.putExtra("add", -1);
			}else{
				intent = new Intent(docManagerActivity, InformationAddActivity.class);
				intent.putExtra("state", 11);
			}
			break;
		case 12:// 收文处理
			if(functionPos==4||functionPos==5){
				intent = new Intent(docManagerActivity, ReleaseDocActivity.class);
			}else{
				intent = new Intent(docManagerActivity, ComfirmActivity.class);
			}
			break;
		case 13:// 事项审批完成
			intent = new Intent(docManagerActivity, ApproveDetailActivity.class);
			break;
		case 14:// 授权
			intent = new Intent(docManagerActivity, PermissionActivity.class);
			break;
		case 18:// 待办审批
			intent = new Intent(docManagerActivity, ApproveSignActivity.class);
			break;
		default:
			return;
		}
		intent.putExtra("functionPos", functionPos);
		intent.putExtra("docId", id);
		intent.putExtra("typeDetail", typeDetail);
		startActivity(intent);
	}

	// ------------------------------处理动画------------------------------
	/**
	 * 初始化头标
	 */

	public void initCursorPos() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The underline is one third of the screen wide and 4 pixels high, so each of the three
		// tabs gets an equal slot.
		int screenW = dm.widthPixels;// 获取分辨率宽度
		int lineW = screenW / 3;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lineW, 4);
		line.setLayoutParams(params);
		bmpw = line.getWidth();
		// offset centres the image within a slot of width lineW, and the starting matrix shifts it
		// there.
		offset = (lineW - bmpw) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		line.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void textChangeColor(int position) {
		txt_all.setTextColor(this.getResources().getColor(R.color.font_color_black));
		txt_notDeal.setTextColor(this.getResources().getColor(R.color.font_color_black));
		txt_Deal.setTextColor(this.getResources().getColor(R.color.font_color_black));
		if (position == 0) {
			txt_all.setTextColor(this.getResources().getColor(R.color.work));
		} else if (position == 1) {
			txt_notDeal.setTextColor(this.getResources().getColor(R.color.work));
		} else if (position == 2) {
			txt_Deal.setTextColor(this.getResources().getColor(R.color.work));
		}

	}

	private void lineMove(int position) {
		// One slot's width is offset * 2 + bmpw. Example: bmpw 120 and offset 120 give one = 360
		// and two = 720, so moving from tab 0 to tab 2 animates x from 120 to 720.
		int one = offset * 2 + bmpw;// 移动一个单位
		int two = one * 2;// 移动二个单位
		Animation animation = null;
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}

			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}

			break;

		default:
			break;
		}

		// currIndex is updated here so the next call starts from this tab. setFillAfter keeps the
		// line at the end position instead of letting it jump back to the matrix start.
		currIndex = position;
		animation.setFillAfter(true);// true:图片停在动画结束位置
		animation.setDuration(300);
		line.startAnimation(animation);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// ------------------------------加载动画------------------------------

	private void loading() {
		// Creates the dialog through LoadProgressDialog; loadingFinish dismisses it through that
		// class's static customProgressDialog field.
		LoadProgressDialog.createDialog(docManagerActivity);
	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DocBean bean = (DocBean) parent.getAdapter().getItem(position);
		gotoDetail(bean.getId(), bean.getState());
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity. Message 1
	 * means the current tab got no rows.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				hideFooter(typeDetail);
				hideHeader(typeDetail);
				loadingFinish();
				Toast.makeText(docManagerActivity, "当前无数据", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Only true has an effect; false leaves the flags and isUpdate as they are. Marking all three
	 * lists stale lets the current tab reload on the next onResume through updateList2, and the
	 * others reload when selected in onPageSelected.
	 */
	public void updateList(boolean boo) {
		if (boo) {
			isUpdate = boo;
			allFlag = waitFlag = doneFlag = 1;
		}
	}

	public void updateList2() {
		switch (typeDetail) {
		case 1:
			if (allFlag == 1) {
				allListUpdate();
			}
			break;
		case 2:
			if (waitFlag == 1) {
				waitListUpdate();
			}
			break;
		case 3:
			if (doneFlag == 1) {
				donwListUpdate();
			}
			break;
		}
	}

	/**
	 * Reloads from page 1. The list is cleared and the adapter notified before the request, so old
	 * rows vanish at once. The category key comes from looking up the header title with
	 * getOaValueByKey, so initView must set the title first. The three reload methods differ only
	 * in list, adapter, filter string and counters.
	 */
	private void allListUpdate() {
		list1.clear();
		adapter1.notifyDataSetChanged();
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), 1 + "",
				"all", 0, "");
		allFlag = 0;
		allCurrentPage = 1;
	}

	private void waitListUpdate() {
		list2.clear();
		adapter2.notifyDataSetChanged();
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), 1 + "",
				"wait,unread", 0, "");

		waitFlag = 0;
		waitCurrentPage = 1;
	}

	private void donwListUpdate() {
		list3.clear();
		adapter3.notifyDataSetChanged();
		loading();
		HttpRequestURL.getInstance().getGet_docType_list(CommonUtil.getInstance().getOaValueByKey(main_header_name.getText().toString()), 1 + "",
				"done,readed", 0, "");
		doneFlag = 0;
		doneCurrentPage = 1;
	}
/**
 * 隐藏下拉刷新栏
 */
	private void hideHeader(int type) {
		// type 1 to 3 maps to list index 0 to 2, and the header is hidden only if that list view
		// has one.
		if(listviews.get(type - 1).getHeaderViewsCount() != 0){
			listviews.get(type - 1).hideHeaderView();
		}
	}
/**
 * 隐藏加载更多
 */
	private void hideFooter(int type) {
		if(listviews.get(type - 1).getFooterViewsCount() != 0){
			listviews.get(type - 1).hideFooterView();	
		}
	}
	
	private boolean checkAuthority(String code){
		// Matches substrings: returns true as soon as any organization's authority string contains
		// the code, and false when none does, including when there are no organizations.
		for(UserOrgInfo item:CommonUtil.getInstance().orgMyInfo.getOrganizations()){
			if(item.getAuthoritys().indexOf(code)==-1)
				continue;
			else
				return true;
		}
		return false;
	}

}
