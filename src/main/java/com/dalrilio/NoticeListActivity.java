/*
 * Shows school notices in two tabs, received ("other") and sent ("mysend"), and loads them a page
 * at a time. The tab lives in typeDetail. The request is formed from view and page and sent
 * through HttpRequestURL. The server reply comes back through the public getData(String), which
 * parses it on the UI thread. It appends rows to informListInfoBeen, the list the adapter reads
 * directly, and then hides the refresh header, footer and loading dialog. Tab switches, pull-down
 * refresh and updataData clear the list and restart at page 1; load-more increments the page. A
 * row's delete button records its position in clickNum and opens a DeleteDialog; deleteMsg later
 * removes that row.
 */
package com.dalrilio;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.Category;
import com.renlelin.bean.SchoolInformListInfoBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	private SilderListView2 sliderLv;
	private MyAdater adater1;
	JSONObject jsonObject;
	/**
	 * Request category sent to the server: "other" for the received tab, "mysend" for the sent
	 * tab.
	 */
	String view = "other";
	/**
	 * One-based page number of the next request.
	 */
	int page = 1;
	public ArrayList<SchoolInformListInfoBean> informListInfoBeen = new ArrayList<SchoolInformListInfoBean>();
	private int totalpage = 0;
	/**
	 * Server-reported total; onLoadingMore stops asking for pages once the list holds this many
	 * rows.
	 */
	private int totalcount = 0;
	/**
	 * 0 for the received tab, 1 for the sent tab; adapter styling and the detail screen both
	 * depend on it.
	 */
	public int typeDetail;
	/**
	 * bmpw, offset and currIndex describe the tab underline: its width, left margin and the tab it
	 * currently sits under.
	 */
	private int bmpw = 0;
	private int offset = 0;
	private int currIndex = 0;

	private TextView notice_add;
	private TextView txt_received;
	private TextView txt_send;
	private ImageView line;
	private LinearLayout msg_layout;
	public static NoticeListActivity noticeListActivity;

	/**
	 * Position of the row whose delete button was tapped last; deleteMsg removes the row at this
	 * index.
	 */
	private int clickNum;

	/**
	 * Allows at most one resend after a JSON parse failure; any successfully parsed response
	 * resets it.
	 */
	private boolean parseRetried = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Set before any request is sent, because the response callbacks and toasts use this
			// static reference.
			noticeListActivity = NoticeListActivity.this;
			OverallSituation.contextList.add(noticeListActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.notice_list);
			CommonUtil.getInstance().setColor(NoticeListActivity.this,
					getResources().getColor(R.color.font_color_white));

			initView();
			initListenner();
			initCursorPos();
			initData();

			// The received tab starts highlighted, matching the default typeDetail 0 and view
			// "other".
			txt_received.setTextColor(getResources().getColor(R.color.work));
		}
	}

	/**
	 * Shows the loading dialog, sends the first-page request with a fresh session key, and also
	 * asks for the unread count.
	 */
	private void initData() {
		loading();
		requestList();
		HttpRequestURL.getInstance().getUnreadCount();
	}

	/**
	 * Response callback for the list request; parsing is moved to the UI thread because it touches
	 * the adapter and views. Rows are appended, so callers wanting a fresh list clear it before
	 * requesting.
	 */
	public void getData(final String data) {
		System.out.println("****data*****" + data);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(data);
					boolean result = jsonObject.getBoolean("result");
					// A false result shows an error toast and ends loading but leaves the current
					// rows unchanged.
					if (result) {
						totalpage = jsonObject.getInt("totalpage");
						totalcount = jsonObject.getInt("totalcount");
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// An empty page shows a no-data toast; the loading indicators are still
						// hidden below.
						if (jsonArray.length() == 0) {
							Toast.makeText(noticeListActivity, "当前无数据",
									Toast.LENGTH_SHORT).show();
						} else {
							for (int i = 0; i < jsonArray.length(); i++) {
								// The field is reused for each element, so after the loop it holds
								// the last item rather than the whole response.
								jsonObject = jsonArray.getJSONObject(i);
								SchoolInformListInfoBean informListInfo = new SchoolInformListInfoBean();
								// Every key is read with a strict getter, so a missing key in any
								// item throws into the catch below.
								informListInfo.setIformid(jsonObject
										.getLong("iformid"));
								informListInfo.setTeacherid(jsonObject
										.getString("teacherid"));
								informListInfo.setTeachername(jsonObject
										.getString("teachername"));
								informListInfo.setSendto(jsonObject
										.getString("sendto"));
								informListInfo.setTitle(jsonObject
										.getString("title"));
								informListInfo.setPubtime(jsonObject
										.getString("pubtime"));
								informListInfo.setHasread(jsonObject
										.getString("hasread"));
								informListInfo.setReadcount(jsonObject
										.getString("readcount"));
								informListInfo.setAllcount(jsonObject
										.getString("allcount"));
								informListInfoBeen.add(informListInfo);
							}
						}
						hideFooter(typeDetail);
						hideHeader(typeDetail);
						loadingFinish();
						adater1.notifyDataSetChanged();

					} else {
						Toast.makeText(noticeListActivity, "访问出错!",
								Toast.LENGTH_SHORT).show();
						hideFooter(typeDetail);
						hideHeader(typeDetail);
						loadingFinish();
					}
					parseRetried = false;
				} catch (JSONException e) {
					System.out.println("****get NoticeListData error *****"
							+ e.getMessage());
					// On a parse failure the session key is fetched again and the same request
					// is resent once; a second failure ends loading.
					if (!parseRetried) {
						parseRetried = true;
						// Resends with the current view and page after refreshing the session key.
						requestList();
					} else {
						parseRetried = false;
						Toast.makeText(noticeListActivity, "访问出错!",
								Toast.LENGTH_SHORT).show();
						hideFooter(typeDetail);
						hideHeader(typeDetail);
						loadingFinish();
					}
				}
			}
		});

	}

	private void initView() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView back = (ImageView) header.findViewById(R.id.main_header_back);
		back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) header
				.findViewById(R.id.main_header_name);
		main_header_name.setText(getResources().getString(R.string.notice));
		back.setOnClickListener(this);

		notice_add = (TextView) findViewById(R.id.notice_add);
		txt_received = (TextView) findViewById(R.id.txt_received);
		txt_send = (TextView) findViewById(R.id.txt_send);
		msg_layout = (LinearLayout) findViewById(R.id.msg_layout);
		// Users with identity 1 do not get msg_layout or the add-notice button.
		if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
			msg_layout.setVisibility(View.GONE);
			notice_add.setVisibility(View.GONE);
		}
		line = (ImageView) findViewById(R.id.line);

		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		sliderLv.setVisibility(View.VISIBLE);

		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(this);

		adater1 = new MyAdater();

		sliderLv.setAdapter(adater1);
	}

	private void initListenner() {
		notice_add.setOnClickListener(this);
		txt_received.setOnClickListener(this);
		txt_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			NoticeListActivity.this.finish();
			break;
		case R.id.notice_add:
			Intent intent = new Intent(noticeListActivity,
					SendNoticeActivity_3.class);
			Bundle bundle = new Bundle();
			// Forwards the "group" Category extra that this activity itself was started with.
			bundle.putSerializable("group",
					(Category) getIntent().getSerializableExtra("group"));
			intent.putExtras(bundle);
			noticeListActivity.startActivity(intent);
			break;
		case R.id.txt_received:
			/** 收件箱 */
			if (typeDetail == 1) {
				typeDetail = 0;
				textChangeColor(typeDetail);
				lineMove(typeDetail);
				informListInfoBeen.clear();
				adater1.notifyDataSetChanged();
				view = "other";
				page = 1;
				loading();
				getData();
			}
			break;
		case R.id.txt_send:
			/** 发件箱 */

			if (typeDetail == 0) {
				typeDetail = 1;
				textChangeColor(typeDetail);
				lineMove(typeDetail);
				informListInfoBeen.clear();
				adater1.notifyDataSetChanged();
				view = "mysend";
				page = 1;
				loading();
				getData();
			}
			break;
		}
	}

	/**
	 * Reloads page 1 only while the sent tab is showing; on the received tab this is a no-op.
	 */
	public void updataData() {
		if (typeDetail == 1) {
			informListInfoBeen.clear();
			adater1.notifyDataSetChanged();
			view = "mysend";
			page = 1;
			loading();
			getData();
		}
	}

	/**
	 * Removes the row recorded in clickNum and decrements totalcount so the load-more end check
	 * stays aligned. Example: 20 of 21 loaded becomes 19 of 20.
	 */
	public void deleteMsg() {
		informListInfoBeen.remove(clickNum);
		totalcount--;
		adater1.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The row is marked read locally ("1") before the detail screen opens; no request is sent
		// here for it.
		if (Control.getSingleton().isNetworkAvailable(noticeListActivity)) {
			SchoolInformListInfoBean informInfo = (SchoolInformListInfoBean) parent
					.getAdapter().getItem(position);
			informInfo.setHasread("1");
			adater1.notifyDataSetChanged();
			Intent intent = new Intent(this, NoticeDetailActivity.class);
			intent.putExtra("type", typeDetail);
			intent.putExtra("iformid", informInfo.getIformid());
			startActivity(intent);
		} else {
			hideFooter(typeDetail);
			hideHeader(typeDetail);
			loadingFinish();
			Toast.makeText(noticeListActivity, "当前没有可用网络！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void textChangeColor(int position) {
		System.out.println("position====" + position);
		txt_received.setTextColor(getResources().getColor(
				R.color.font_color_black));
		txt_send.setTextColor(getResources()
				.getColor(R.color.font_color_black));

		if (position == 0) {
			txt_received
					.setTextColor(getResources().getColor(R.color.work));
		} else if (position == 1) {
			txt_send.setTextColor(getResources().getColor(R.color.work));
		}
	}

	/**
	 * Makes the underline half the screen wide and 4 pixels high, then shifts it by offset to
	 * center it under the first tab. Example: a 1080-pixel screen with a 400-pixel width gives
	 * offset (540 - 400) / 2 = 70.
	 */
	public void initCursorPos() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				screenW / 2, 4);
		line.setLayoutParams(params);// 设置下划线与button 的宽度相同
		bmpw = line.getWidth();// 获取图片宽度
		offset = (screenW / 2 - bmpw) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 平移
		line.setImageMatrix(matrix);
	}

	private void lineMove(int position) {
		Animation animation = null;
		// One tab step, margin plus width on each side; with the numbers above it is 70 * 2 + 400
		// = 540, half the screen.
		int one = offset * 2 + bmpw;// 两个相邻页面的偏移量
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			}
			break;
		}
		// The shown caller reaches here only on a real tab change, so one of the two branches
		// above has built the animation.
		currIndex = position;
		// Keeps the underline at the animation's end position instead of snapping back.
		animation.setFillAfter(true);// 是否保持动画状态
		animation.setDuration(300);
		line.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(noticeListActivity);
		try {
			// Refreshes the unread count on exit, and any exception is ignored.
			HttpRequestURL.getInstance().getUnreadCount();
		} catch (Exception e) {

		}
	}

	@Override
	public void onDownPullRefresh() {
		switch (typeDetail) {
		case 0:
			informListInfoBeen.clear();
			adater1.notifyDataSetChanged();
			view = "other";
			page = 1;
			loading();
			getData();
			break;
		case 1:
			informListInfoBeen.clear();
			adater1.notifyDataSetChanged();
			view = "mysend";
			page = 1;
			loading();
			getData();
			break;
		}
	}

	@Override
	public void onLoadingMore() {
		switch (typeDetail) {
		case 0:
			// Stops when nothing is loaded or all rows are loaded. Example: with totalcount 25 and
			// 20 rows, page 2 is requested; at 25 the footer is just hidden.
			if (informListInfoBeen.size() == 0
					|| informListInfoBeen.size() == totalcount) {
				hideFooter(typeDetail);
			} else {
				view = "other";
				page = page + 1;
				loading();
				getData();
			}
			break;
		case 1:
			if (informListInfoBeen.size() == 0
					|| informListInfoBeen.size() == totalcount) {
				hideFooter(typeDetail);
			} else {
				view = "mysend";
				page = page + 1;
				loading();
				getData();
			}
			break;
		}
	}

	/**
	 * Sends the request for the current view and page with the stored session key, and the reply
	 * arrives in getData(String). When offline, it ends loading and shows a toast instead.
	 */
	private void getData() {
		if (Control.getSingleton().isNetworkAvailable(noticeListActivity)) {
			HttpRequestURL.getInstance().getSchoolInformList(view, "" + page);
		} else {
			hideFooter(typeDetail);
			hideHeader(typeDetail);
			loadingFinish();
			Toast.makeText(noticeListActivity, "当前没有可用网络！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Reads informListInfoBeen directly, so every change to that list must be followed by
	 * notifyDataSetChanged; item ids are list positions.
	 */
	class MyAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return informListInfoBeen.size();
		}

		@Override
		public SchoolInformListInfoBean getItem(int position) {
			return informListInfoBeen.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SchoolInformListInfoBean informListInfo = informListInfoBeen
					.get(position);
			Holder holder = null;
			// Rows are SliderView wrappers; a recycled row brings its Holder in the tag, so no
			// findViewById calls repeat.
			SliderView sliderView = (SliderView) convertView;
			if (sliderView == null) {
				View itemView = LayoutInflater.from(NoticeListActivity.this)
						.inflate(R.layout.notice_list_item, parent, false);
				sliderView = new SliderView(noticeListActivity);
				sliderView.setContentView(itemView);
				holder = new Holder(sliderView);
				sliderView.setTag(holder);
			} else {
				holder = (Holder) sliderView.getTag();
			}
			// Collapses a recycled row that may have been left slid open by another item.
			sliderView.shrink();// 回缩的方法.

			// An empty title is replaced with a placeholder text.
			if (informListInfo.getTitle().equals("")) {
				holder.notice_title.setText("标题");
			} else {
				holder.notice_title.setText(informListInfo.getTitle());
			}

			if (typeDetail == 0) {
				holder.deleteHolder.setVisibility(View.VISIBLE);
				// Unread ("0") received notices get black text and the unread marker; read ones
				// are gray without it.
				if (informListInfo.getHasread().equals("0")) {
					holder.notice_title.setTextColor(getResources().getColor(
							R.color.font_color_black));
					holder.notice_name_wei.setVisibility(View.VISIBLE);
				} else {
					holder.notice_title.setTextColor(getResources().getColor(
							R.color.font_gray));
					holder.notice_name_wei.setVisibility(View.GONE);
				}
				holder.notice_name_date.setText(informListInfo.getTeachername()
						+ " " + informListInfo.getPubtime() + " 来自于:"
						+ informListInfo.getSendto());
			} else {
				holder.notice_name_wei.setVisibility(View.GONE);
				holder.deleteHolder.setVisibility(View.VISIBLE);
				holder.notice_title.setTextColor(getResources().getColor(
						R.color.font_gray));
				holder.notice_name_date.setText(informListInfo.getTeachername()
						+ " " + informListInfo.getPubtime() + " 发送到:"
						+ informListInfo.getSendto());
			}
			// Shows readers over recipients, e.g. "3/10" followed by the unit suffix.
			holder.notice_name_num.setText(informListInfo.getReadcount() + "/"
					+ informListInfo.getAllcount() + "人");
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The final position is captured per row, so the dialog receives this row's
					// notice id and deleteMsg later removes the same index.
					clickNum = position;
					OverallSituation.deleteDialog = new DeleteDialog(noticeListActivity,
							R.style.dialog, "删除该条记录?", 2,
							informListInfoBeen.get(position).getIformid());
					OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
					OverallSituation.deleteDialog.show();
				}
			});
			return sliderView;
		}
	}

	/**
	 * Hides the pull-down header only when the list has one; the argument is not read.
	 */
	private void hideHeader(int position) {
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}

	private void hideFooter(int position) {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}

	private void loading() {
		// Shows the shared loading dialog, which loadingFinish dismisses through
		// LoadProgressDialog.customProgressDialog.
		LoadProgressDialog.createDialog(noticeListActivity);
	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	class Holder {
		private LinearLayout notice_layout;
		private TextView notice_title;
		private TextView notice_name_date;
		private TextView notice_name_num;
		public ViewGroup deleteHolder;
		private TextView notice_name_wei;

		Holder(View view) {
			notice_title = (TextView) view.findViewById(R.id.notice_title);
			notice_name_date = (TextView) view
					.findViewById(R.id.notice_name_date);
			notice_name_num = (TextView) view.findViewById(R.id.notice_name_num);
			notice_layout = (LinearLayout) view
					.findViewById(R.id.notice_layout);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			notice_name_wei = (TextView) view
					.findViewById(R.id.notice_name_wei);

		}
	}

	/**
	 * Only parses the reply into the shared jsonObject field on the UI thread; a parse error is
	 * printed and nothing else changes.
	 */
	public void informReaded(final String data, String type) {
		System.out.println("****data**informReaded***" + data);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(data);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Copies a fresh session key from the native layer into HttpRequestURL before sending. The
	 * first load and the parse retry use this path, while tab and paging requests call getData()
	 * with the stored key.
	 */
	private void requestList() {
		String sessionkey = Control.getSingleton().lnet
				.NConnGetSessionKey(Control.getSingleton().m_handle);
		HttpRequestURL.getInstance().sessionkey = sessionkey;
		getData();
	}

}
