/*
 * Shows, for one homework item and one class, which students have read it and which have not, as
 * two swipeable grid pages under two tab labels with a sliding underline. onCreate builds the
 * header and calls initView. initView wires the pager, inflates both pages into pageview, measures
 * the two underline positions and sends the read-list request. Requests run on a background thread
 * and answer through mHandler by message code: code 1 feeds getReaders, which then sends the
 * unread request, and code 2 feeds getUnreads, so the two lists load one after the other. Both
 * requests build their parameters in the shared map field.
 */
package com.dalrilio.assignment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.assignment.bean.UserInfo;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业班级阅读详情页
 * 
 */
public class AssignmentClassReaderActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	/**
	 * Static handle that initView sets to this instance.
	 */
	public static AssignmentClassReaderActivity assignmentClassReaderActivity;
	/**
	 * Starts at 1 and drops to 0 in onStop.
	 */
	public int percentType = 1;
	/**
	 * workid and classid come from the intent extras of the same names in initView, defaulting to
	 * 0 when absent, and are sent as ItemId and ClassId.
	 */
	int workid = 0;
	int classid = 0;
	int student = 0;

	private GridView readerGV, unreaderGV;
	private TextView txt_read, txt_notRead;
	LayoutInflater inflater;
	public View view, view2;
	PagerAdapter mPagerAdapter;
	private RelativeLayout cursor, cursor2;
	/**
	 * Left x of the first underline (cursor), read after its first layout; image_X2 holds the same
	 * for cursor2.
	 */
	public float image_X = 0;
	private ViewPager viewPager;
	TextView submission_yi, submission_wei;
	private ReaderAdapter readerAdapter, unreadAdapter;
	TranslateAnimation animation, animation1;
	public float image_X2 = 0;
	/**
	 * Backing lists that the two ReaderAdapters hold by reference; the parse methods append to
	 * them and then notify the adapters.
	 */
	private List<UserInfo> readedList = new ArrayList<UserInfo>();
	private List<UserInfo> unreadList = new ArrayList<UserInfo>();

	/**
	 * Request parameters shared by both initData calls; the second call overwrites the same keys
	 * in place.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Dispatches request results by what code: 1 is the read list, 2 the unread list, and 3 shows
	 * a failure toast.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String ss = (String) msg.obj;
				getReaders(ss);
				break;
			case 2:
				String ss2 = (String) msg.obj;
				getUnreads(ss2);

				break;
			case 3:
				Toast.makeText(AssignmentClassReaderActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		percentType = 0;
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login the page is not built and programClear is called instead; super.onCreate
		// still runs on this path.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(this);
		} else {
			// Registered here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.assignment_class_details);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			// The header title is the intent's "name" extra.
			main_header_name.setText(getIntent().getStringExtra("name"));
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			initView();
		}
	}

	private void initView() {
		workid = getIntent().getIntExtra("workid", 0);
		classid = getIntent().getIntExtra("classid", 0);
		if (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
			student = 0;
		}
		inflater = LayoutInflater.from(this);
		submission_yi = (TextView) findViewById(R.id.submission_yi);
		submission_wei = (TextView) findViewById(R.id.submission_wei);
		submission_yi.setVisibility(View.VISIBLE);
		TextView select_un_star = (TextView) findViewById(R.id.select_un_star);
		select_un_star.setVisibility(View.GONE);
		TextView select_stared = (TextView) findViewById(R.id.select_stared);
		select_stared.setVisibility(View.GONE);
		RelativeLayout linear_un_star = (RelativeLayout) findViewById(R.id.linear_un_star);
		linear_un_star.setVisibility(View.GONE);
		RelativeLayout linear_stared = (RelativeLayout) findViewById(R.id.linear_stared);
		linear_stared.setVisibility(View.GONE);
		linear_stared = (RelativeLayout) findViewById(R.id.linear_stared);
		linear_stared.setVisibility(View.GONE);
		RelativeLayout linear_line2 = (RelativeLayout) findViewById(R.id.linear_line2);
		linear_line2.setVisibility(View.VISIBLE);
		RelativeLayout linear_line1 = (RelativeLayout) findViewById(R.id.linear_line1);
		linear_line1.setVisibility(View.VISIBLE);
		submission_yi.setText("已读（0）");
		submission_wei.setText("未读（0）");
		// The read tab starts selected, matching pager page 0.
		submission_yi.setSelected(true);
		submission_yi.setOnClickListener(this);
		submission_wei.setOnClickListener(this);
		assignmentClassReaderActivity = this;
		cursor = (RelativeLayout) findViewById(R.id.linear_line1);
		cursor2 = (RelativeLayout) findViewById(R.id.linear_line2);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter must exist before setAdapter, and setView below fills pageview and notifies
		// it, so these steps keep this order.
		setPager();
		this.viewPager.setAdapter(mPagerAdapter);
		this.viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		setView();

		WH_num();

		// Only the read list is requested here; getReaders asks for the unread list once its
		// response is handled.
		initData("getHomeworkReadedList", 1);// 已读
	}

	private void WH_num() {
		// Positions are only valid after layout, so each listener reads getX on the first layout
		// pass and then removes itself so it runs once.
		cursor.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						cursor.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						image_X = cursor.getX();
					}
				});
		ViewTreeObserver vto2 = cursor2.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				cursor2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				image_X2 = cursor2.getX();
				// The animations are built only here, after cursor2 has been measured; until then
				// animation and animation1 are null.
				setAnimation();
			}
		});
	}

	/**
	 * 动画
	 */
	private void setAnimation() {
		Log.e("dahui", image_X + "*******");
		Log.e("dahui", image_X2 + "***222****");
		// animation moves cursor2 from its own spot onto cursor's: with image_X 0 and image_X2 360
		// it shifts by -360 px over 300 ms, and animation1 is the mirror move for cursor.
		animation = new TranslateAnimation(0, image_X - image_X2, 0, 0);
		animation.setDuration(300);

		animation1 = new TranslateAnimation(0, image_X2 - image_X, 0, 0);
		animation1.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// TranslateAnimation moves only the drawing, so at the end the underlines swap
				// visibility and cursor is left showing in its own place.
				cursor2.setVisibility(View.INVISIBLE);
				cursor.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}

		});
		animation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Mirror of the other listener: cursor2 is left showing.
				cursor.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}
		});
	}

	private void setView() {
		// Both pages inflate the same layout, and each gets its own empty-state text and
		// two-column grid.
		view = inflater.inflate(R.layout.assignment_class_reader, null);
		view2 = inflater.inflate(R.layout.assignment_class_reader, null);
		txt_read = (TextView) view.findViewById(R.id.set_name);
		txt_read.setText("暂无学生读过作业");
		txt_notRead = (TextView) view2.findViewById(R.id.set_name);
		txt_notRead.setText("学生皆已读过作业");

		readerGV = (GridView) view.findViewById(R.id.grade_user);
		readerGV.setNumColumns(2);
		readerGV.setVerticalSpacing(BitmapUtil.dip2px(this, 5));
		readerAdapter = new ReaderAdapter(readedList, this);
		readerGV.setAdapter(readerAdapter);

		unreaderGV = (GridView) view2.findViewById(R.id.grade_user);
		unreaderGV.setNumColumns(2);
		unreaderGV.setVerticalSpacing(BitmapUtil.dip2px(this, 5));
		unreadAdapter = new ReaderAdapter(unreadList, this);
		unreaderGV.setAdapter(unreadAdapter);
		// The order in pageview fixes the page index: 0 is read and 1 is unread, as onClick and
		// onPageSelected assume.
		pageview.add(view);
		pageview.add(view2);
		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Set by onPageSelected to the selected page index.
	 */
	private int viewPosition = 0;

	/**
	 * Builds the parameters on the caller's thread, then posts from a new thread; OkhttpRequest
	 * receives mHandler and what, and the result reaches handleMessage under that code. The
	 * request asks for page 1 with a page size of 100.
	 */
	private void initData(final String method, final int what) {
		map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid()
				+ "");
		map.put("SessionKey", MarsControl.getSingleton().sessionKey);
		map.put("OS", 2 + "");

		map.put("ItemId", workid + "");
		map.put("ClassId", classid + "");
		map.put("Page", "1");
		map.put("PageSize", "100");
		final String url = ClientConnImp.getSingleton().NetQueryWebApi(
				"schoolhomework", method);

		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.e("dahui", "workid:" + workid + "  getHomeworkReadedList==url==="
						+ url);
				OkhttpRequest.getInstance().postInit(url, mHandler, map, what,
						what);
			}
		}).start();
	}

	/**
	 * 获取未读的
	 * 
	 * @param result
	 */
	private void getUnreads(String result) {
		try {
			Log.e("dahui", "getHomeworkUnReadedList=====" + result);
			try {
				JSONObject json = new JSONObject(result);
				// A false Result shows a timeout toast, and a null Data shows the empty text. An
				// empty array also shows the empty text but still sets the label to a count of 0.
				if (json.getBoolean("Result")) {
					if (StringUtil.jsonValueIsNull(json, "Data")) {
						txt_notRead.setVisibility(View.VISIBLE);
						unreaderGV.setVisibility(View.GONE);
					} else {
						JSONArray jsonArray = json.getJSONArray("Data");
						if (jsonArray.length() == 0) {
							txt_notRead.setVisibility(View.VISIBLE);
							unreaderGV.setVisibility(View.GONE);
						}
						submission_wei.setText("未读 " + jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject myjson = jsonArray.getJSONObject(i);
							UserInfo info = new UserInfo();
							info.setUserId(myjson.getInt("UserId"));
							info.setUserName(myjson.getString("UserName"));
							info.setFacePath(myjson.getString("FacePath"));
							// Appends without clearing, so each response adds to whatever the list
							// already holds.
							unreadList.add(info);
						}
						unreadAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(AssignmentClassReaderActivity.this, "网络超时！",
							Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
				// A parse error is only logged, and the views keep their previous state.
				Log.e("dahui", "JSONException=====" + e.getLocalizedMessage());
			}
		} finally {
		}

	}

	/**
	 * 显示已读的
	 * 
	 * @param result
	 */
	private void getReaders(String result) {
		try {
			Log.e("dahui", "getHomeworkReadedList=====" + result);
			try {
				JSONObject json = new JSONObject(result);
				if (json.getBoolean("Result")) {
					if (StringUtil.jsonValueIsNull(json, "Data")) {
						txt_read.setVisibility(View.VISIBLE);
						readerGV.setVisibility(View.GONE);
					} else {
						JSONArray jsonArray = json.getJSONArray("Data");
						if (jsonArray.length() == 0) {
							txt_read.setVisibility(View.VISIBLE);
							readerGV.setVisibility(View.GONE);
						}
						// The tab label becomes the array length; for example, 3 entries put 3
						// after the read label.
						submission_yi.setText("已读 " + jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject myjson = jsonArray.getJSONObject(i);
							UserInfo info = new UserInfo();
							info.setUserId(myjson.getInt("UserId"));
							info.setUserName(myjson.getString("UserName"));
							info.setFacePath(myjson.getString("FacePath"));
							readedList.add(info);
						}
						readerAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(AssignmentClassReaderActivity.this, "网络超时！",
							Toast.LENGTH_SHORT).show();

				}
				// Runs after both the success and the failure branch, so the unread request is
				// sent whatever Result says; a JSONException above skips this line, and then the
				// unread list never loads.
				initData("getHomeworkNotReadUsers", 2);// 已读 还要请求另外一个接口来获取未读的
			} catch (JSONException e) {
				Log.e("dahui", "JSONException=====" + e.getLocalizedMessage());
			}
		} finally {
		}
	}

	/**
	 * Grid adapter over a list it holds by reference, so adding to readedList or unreadList and
	 * calling notifyDataSetChanged shows the new entries.
	 */
	private class ReaderAdapter extends BaseAdapter {
		private List<UserInfo> reads;
		private LayoutInflater mlayoutInflater;

		public ReaderAdapter(List<UserInfo> reads, Context context) {
			this.reads = reads;
			mlayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return reads.size();
		}

		@Override
		public Object getItem(int position) {
			return reads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holder = null;
			// A recycled cell reuses the HoldView stored as its tag instead of looking up its
			// child views again.
			if (convertView == null) {
				convertView = mlayoutInflater.inflate(
						R.layout.assignment_class_reader_item, null);
				holder = new HoldView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HoldView) convertView.getTag();
			}
			holder.list_name.setText(reads.get(position).getUserName());
			// Face image loading is handed to CommonUtil with the entry's FacePath.
			CommonUtil.getInstance().setFaceImage(
					AssignmentClassReaderActivity.this,
					reads.get(position).getFacePath(), holder.iv_head);

			return convertView;
		}

	}

	/**
	 * Caches the avatar and name views of one grid cell.
	 */
	public class HoldView {
		private ImageView iv_head;
		private TextView list_name;

		public HoldView(View itemView) {
			iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
			list_name = (TextView) itemView.findViewById(R.id.list_name);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping a label only moves the pager; the selection state and underline animation follow
		// from onPageSelected.
		switch (v.getId()) {
		case R.id.submission_yi:
			viewPager.setCurrentItem(0);
			break;
		case R.id.submission_wei:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the object, so it exists before setPager and setView use it during onCreate.
	 */
	public ArrayList<View> pageview = new ArrayList<View>();

	/**
	 * ViewPager切换监听方法
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 页面切换后调用
		// position:新的页面位置
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				viewPosition = 0;
				// Page 0 slides cursor2 back over cursor; page 1 slides cursor over to cursor2.
				cursor2.startAnimation(animation);

				submission_yi.setSelected(true);
				submission_wei.setSelected(false);
				break;
			case 1:
				viewPosition = 1;
				cursor.startAnimation(animation1);
				submission_yi.setSelected(false);
				submission_wei.setSelected(true);
				break;

			default:
				break;
			}
		}

		// position:当前页面，及你点击滑动的页面
		// positionOffset:当前页面滑动比例
		// positionOffsetPixels:当前页面滑动像素
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 设置适配器
	 */
	private void setPager() {
		// Pages come straight from pageview: instantiateItem adds the stored view and returns it
		// as the key, which is why isViewFromObject compares by identity.
		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pageview.size();
			}

			// 删除Item的方法
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(pageview.get(arg1));// 删除页卡
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) { // 这个方法用来实例化页卡
				((ViewPager) arg0).addView(pageview.get(arg1));// 添加页卡
				return pageview.get(arg1);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Drops the header references and undoes the contextList registration from onCreate before
		// calling Control's gc.
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
