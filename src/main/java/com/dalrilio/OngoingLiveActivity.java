/*
 * Lists the live broadcasts visible to the logged-in user, in a pull-to-refresh list. The first
 * rows come from the JSONArray already held by OverallSituation.boutiqueRecommendActivity.
 * getLiveData then posts a query on a background thread through OkhttpRequest, passing mHandler
 * and 1. On message 1 with ret 200, mHandler replaces liveJsonArray and refreshes the adapter.
 * Each row shows a type label and colour, title, speaker, start time and logo; tapping a row opens
 * SinglePlayer with that row's video_resid.
 */
package com.dalrilio;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.SinglePlayer;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在直播
 */
public class OngoingLiveActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener {

	private SilderListView2 sliderLv;
	private MyAdapter adater;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	/**
	 * Set in onCreate before initView; the adapter inflates every row with it.
	 */
	LayoutInflater inflater;
	/**
	 * Shared by the adapter and the handler. It starts as the array from boutiqueRecommendActivity
	 * and is replaced by each successful reply. getCount reads it directly, so it must be
	 * non-null.
	 */
	private JSONArray liveJsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate is called only after this screen's own setup is done.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.ongoing_live);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("正在直播");
			main_header_back.setOnClickListener(this);
			inflater = LayoutInflater.from(this);
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	public void initView() {
		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		initList();
		getLiveData();
	}

	private void initList() {
		// Rows appear at once from the cached array, before any network reply arrives.
		liveJsonArray = OverallSituation.boutiqueRecommendActivity.liveJsonArray;
		adater = new MyAdapter();
		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(new ListOnItem());
		sliderLv.setAdapter(adater);
	}

	@Override
	public void onDownPullRefresh() {
		// A pull refresh asks the recommend screen and this screen to reload; the header is hidden
		// right away, without waiting for either reply.
		OverallSituation.boutiqueRecommendActivity.getLiveData();
		getLiveData();
		hideHeader();
	}

	@Override
	public void onLoadingMore() {
		// No paging is done; loading more only hides the footer.
		hideFooter();
	}

	int max_number = 0;

	public void getLiveData() {
		// The request runs off the main thread. Its result comes back through mHandler, which was
		// created with the activity and so runs on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String requesturl =ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");
				Map<String, String> mapstring = new HashMap<String, String>();
				mapstring.put("userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getUserid());
				// The school id is sent as text and is "0" when no school is set.
				if(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid()==0){
					mapstring.put("schoolid","0");
				}else{
					mapstring.put("schoolid",
							""+MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
				}

				// Depending on EDU_LEVEL, at most one of eduid_city or eduid_county is added; any
				// other level sends neither.
				if(OverallSituation.EDU_LEVEL==OverallSituation.eduLevelCity){
					mapstring.put("eduid_city", ""+OverallSituation.EDUID);
				}else if(OverallSituation.EDU_LEVEL==OverallSituation.eduLevelCountry){
					mapstring.put("eduid_county", ""+OverallSituation.EDUID);
				}
				// The "s" parameter names the server method to call.
				mapstring.put("s", "WebEducationSpace.WebCast.SearchICanSeeWebCast");

				Log.e("yang", "url :" + requesturl);
				OkhttpRequest.getInstance().postInit(requesturl, mHandler, mapstring, 1, 1);
			}
		}).start();
		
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

	/**
	 * Handles what 1, the live list reply, on the main thread so the adapter can be notified
	 * safely.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 直播列表数据
				try {
					if (msg.obj != null) {
						JSONObject livejson = new JSONObject((String) msg.obj);
						// Only ret 200 replaces the list. Other codes or a null obj keep the
						// current rows, and malformed JSON is only printed.
						if (livejson.getInt("ret") == 200) {
							JSONObject jsonob = livejson.getJSONObject("data");
							liveJsonArray = jsonob.getJSONArray("list");
							adater.notifyDataSetChanged();
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	private void loading() {
		LoadProgressDialog.createDialog(this);

	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		main_header =null;
		main_header_back =null;
		main_header_name =null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			OngoingLiveActivity.this.finish();
			break;

		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the current liveJsonArray, which can be either the cached
			// array or the latest reply.
			return liveJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// No item object is returned; getView reads the JSON at the position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated once and its five child views are cached in a Holder tag for
			// reuse.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				/*** 集成填充布局 ***/
				convertView = inflater.inflate(R.layout.ongoing_live_list, null);
				holder.result_item_image = (ImageView) convertView.findViewById(R.id.result_item_image);
				holder.result_item_title = (TextView) convertView.findViewById(R.id.result_item_title);
				holder.result_item_name = (TextView) convertView.findViewById(R.id.result_item_name);
				holder.result_item_shijian = (TextView) convertView.findViewById(R.id.result_item_shijian);
				holder.result_item_time = (TextView) convertView.findViewById(R.id.result_item_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			JSONObject obj;
			try {
				obj = liveJsonArray.getJSONObject(position);
				int type = obj.getInt("webcast_type");
				// webcast_type sets the label and its colour. Types not listed, such as 2, leave
				// both untouched.
				switch (type) {
				case 1:
					holder.result_item_time.setText("直播课堂");
					holder.result_item_time.setBackgroundColor(getResources().getColor(R.color.work));
					break;
				case 3:
					holder.result_item_time.setText("会议直播");
					holder.result_item_time.setBackgroundColor(getResources().getColor(R.color.game_green_light));
					break;
				case 4:
					holder.result_item_time.setText("校园电视台");
					holder.result_item_time.setBackgroundColor(getResources().getColor(R.color.work));
					break;
				case 5:
					holder.result_item_time.setText("校园会议直播");
					holder.result_item_time.setBackgroundColor(getResources().getColor(R.color.game_green_light));
					break;
				case 6:
					holder.result_item_time.setText("活动直播");
					holder.result_item_time.setBackgroundColor(getResources().getColor(R.color.red));
					break;
				default:
					break;
				}
				
				// A missing key throws JSONException and the rest of the row is skipped, but the
				// view is still returned.
				holder.result_item_title.setText(obj.getString("title"));
				holder.result_item_name.setText(obj.getString("speakername"));
				holder.result_item_shijian.setText(obj.getString("start_time"));
				CommonUtil.getInstance().setHttpImage3(OngoingLiveActivity.this,obj.getString("logo_resid"),holder.result_item_image);
			} catch (JSONException e) {
				Log.e("dahui", "JSONException=====");
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Caches the child views of one list row.
	 */
	class Holder {
		private ImageView result_item_image;
		private TextView result_item_time;
		private TextView result_item_title;
		private TextView result_item_name;
		private TextView result_item_shijian;
	}
	
	class ListOnItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// 列表带有下拉刷新的头部视图，位置需减一
					JSONObject ob = liveJsonArray.getJSONObject(position-1);
					String url = ob.getString("video_resid");
					Intent intent = new Intent(OngoingLiveActivity.this,SinglePlayer.class);
					intent.putExtra("url", url);
					// SinglePlayer receives the row's video_resid as "url", with type 4.
					intent.putExtra("type", 4);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			

		}
	}	
}
