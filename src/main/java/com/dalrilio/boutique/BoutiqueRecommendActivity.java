/*
 * Builds the home tab inside a view handed to initView, so initView has to run before the methods
 * that touch its widgets. getLiveData posts a request to the platform service, and the reply comes
 * back on mHandler. mHandler replaces liveJsonArray and calls showLives, which rebuilds the banner
 * pages and the live list from that one array. Tile clicks, banner taps and list taps start
 * screens with TopActivity.topActivity as their context. The class tiles, the homework badge and
 * the class-space red point are brought up to date through changeShowIdentidy, setClassHome and
 * isNumShow.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.ClassSpaceClassListActivity;
import com.dalrilio.OngoingLiveActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab of TopActivity (OverallSituation.boutiqueRecommendActivity, and the first page of
 * BoutiqueActivity): the lives the user can watch (liveJsonArray, from the platform's
 * SearchICanSeeWebCast service; the first ones also as banner pages in pageview), and the tiles
 * for class homework (with the unread homework / seatwork count, cleared through setClassHome),
 * class space (red point while class activities are unread), micro lessons and lives. A teaching
 * researcher (OverallSituation.showTypeJiaoyanyuan) has no classes: his page shows the lives of
 * his education bureau only.
 */
public class BoutiqueRecommendActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Upper bound on banner pages: with 5 lives the banner shows the first 3, and with 2 lives it
	 * shows 2.
	 */
	private static final int BANNER_COUNT = 3;
	/**
	 * showLives clears and refills pageview, and the banner adapter reads it directly;
	 * liveJsonArray is replaced whole on each good reply, so banner index and list position both
	 * index the same array.
	 */
	public List<View> pageview = new ArrayList<View>();
	public JSONArray liveJsonArray = new JSONArray();

	private LayoutInflater inflater;
	private ViewPager vp_home_banner;
	private PagerAdapter bannerAdapter;
	private TextView txt_home_work_num;
	private ImageView iv_home_class_point;
	private View ly_home_homework, ly_home_class_space;
	private LiveAdapter liveAdapter;
	/** Unread homework / seatwork notices; nothing reports them to this page yet, so they stay 0. */
	private int homeworkNum, seatworkNum;

	/**
	 * Handles the reply to the request posted in getLiveData, which arrives with what 1; any other
	 * message, or a null body, is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1 || msg.obj == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// Only ret 200 is taken; any other ret changes nothing, just as a parse failure
				// changes nothing.
				if (json.getInt("ret") == 200) {
					liveJsonArray = json.getJSONObject("data").getJSONArray("list");
					showLives();
				}
			} catch (JSONException e) {
				// the old list stays
			}
		}
	};

	/** Builds the page inside view (TopActivity's boutique_recommend layout). */
	public void initView(View view, LayoutInflater inflater) {
		// Kept for LiveAdapter, which inflates its rows with it.
		this.inflater = inflater;
		View page = inflater.inflate(R.layout.boutique_home_page, null);
		((ViewGroup) view).addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		vp_home_banner = (ViewPager) page.findViewById(R.id.vp_home_banner);
		txt_home_work_num = (TextView) page.findViewById(R.id.txt_home_work_num);
		iv_home_class_point = (ImageView) page.findViewById(R.id.iv_home_class_point);
		ly_home_homework = page.findViewById(R.id.ly_home_homework);
		ly_home_class_space = page.findViewById(R.id.ly_home_class_space);
		ly_home_homework.setOnClickListener(this);
		ly_home_class_space.setOnClickListener(this);
		page.findViewById(R.id.ly_home_course).setOnClickListener(this);
		page.findViewById(R.id.ly_home_live).setOnClickListener(this);
		bannerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object object) {
				return v == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageview.get(position));
				return pageview.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and re-add every page on
				// notifyDataSetChanged, which is needed because showLives creates new banner views
				// each time.
				return POSITION_NONE;
			}
		};
		vp_home_banner.setAdapter(bannerAdapter);
		ListView lv_home_live = (ListView) page.findViewById(R.id.lv_home_live);
		liveAdapter = new LiveAdapter();
		lv_home_live.setAdapter(liveAdapter);
		lv_home_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				playLive(position);
			}
		});
		// Brings the class tiles and the red point in line with the current state as soon as the
		// widgets exist.
		changeShowIdentidy();
		isNumShow();
	}

	/** Asks for the lives the user can see (school, or education bureau for a researcher). */
	public void getLiveData() {
		// Without a logged-in user or school info there is nothing to send, so no request is made
		// and the current list stays.
		if (MarsControl.getSingleton().LoginRenlelin == null || MarsControl.getSingleton().teachSchoolInfoResponse == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		map.put("schoolid", "" + MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
		// The bureau id goes under the key that matches its level; at any other level neither key
		// is sent, leaving only the user and school ids.
		if (OverallSituation.EDU_LEVEL == OverallSituation.eduLevelCity) {
			map.put("eduid_city", "" + OverallSituation.EDUID);
		} else if (OverallSituation.EDU_LEVEL == OverallSituation.eduLevelCountry) {
			map.put("eduid_county", "" + OverallSituation.EDUID);
		}
		map.put("s", "WebEducationSpace.WebCast.SearchICanSeeWebCast");
		// The reply comes back on mHandler with what 1, the only code mHandler handles.
		OkhttpRequest.getInstance().postInit(ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space"),
				mHandler, map, 1, 2);
	}

	/** The researcher's page: only his bureau's lives, asked again. */
	public void initJiaoYanYuanArticle() {
		changeShowIdentidy();
		getLiveData();
	}

	/** Shows or hides the class tiles for the user's current identity. */
	public void changeShowIdentidy() {
		// This field is null until initView has run, so calls made before that do nothing.
		if (ly_home_homework == null) {
			return;
		}
		// A researcher has both class tiles removed (GONE, so the rest of the page closes up);
		// every other show type sees them.
		int classTiles = OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan ? View.GONE : View.VISIBLE;
		ly_home_homework.setVisibility(classTiles);
		ly_home_class_space.setVisibility(classTiles);
	}

	/** The unread homework (1) or seatwork (2) notices were looked at. */
	public void setClassHome(int which) {
		// A value other than 1 or 2 clears nothing but still redraws the badge.
		if (which == 1) {
			homeworkNum = 0;
		} else if (which == 2) {
			seatworkNum = 0;
		}
		showClassHomeNum();
	}

	private void showClassHomeNum() {
		// The badge adds both counts, hides at 0 and caps its text at 99: 3 + 4 shows 7, and 80 +
		// 40 shows 99.
		int num = homeworkNum + seatworkNum;
		txt_home_work_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		txt_home_work_num.setText("" + Math.min(num, 99));
	}

	/** The red point of class space, shown while class activities are unread. */
	public void showReadPointForClassActvity(boolean show) {
		if (iv_home_class_point != null) {
			iv_home_class_point.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Hides the class space red point once no class activity is unread. */
	public void isNumShow() {
		// The red point shows while the shared unread list holds at least one id, and is hidden
		// when the list is null or empty.
		List<Long> unread = MarsControl.getSingleton().unreadClassActivityIds;
		showReadPointForClassActvity(unread != null && !unread.isEmpty());
	}

	/**
	 * Rebuilds the banner pages from scratch for the first BANNER_COUNT lives, then refreshes both
	 * the pager and the list from the same array.
	 */
	private void showLives() {
		pageview.clear();
		for (int i = 0; i < liveJsonArray.length() && i < BANNER_COUNT; i++) {
			TextView banner = new TextView(TopActivity.topActivity);
			banner.setGravity(Gravity.CENTER);
			banner.setTextSize(20);
			banner.setTextColor(0xFFFFFFFF);
			banner.setBackgroundColor(0xFF5AB9E8);
			banner.setText(liveJsonArray.optJSONObject(i).optString("title"));
			final int position = i;
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playLive(position);
				}
			});
			pageview.add(banner);
		}
		bannerAdapter.notifyDataSetChanged();
		liveAdapter.notifyDataSetChanged();
	}

	private void playLive(int position) {
		// optJSONObject returns null for an index outside the array, so an out-of-range position
		// does nothing.
		JSONObject live = liveJsonArray.optJSONObject(position);
		if (live == null) {
			return;
		}
		Intent intent = new Intent(TopActivity.topActivity, SinglePlayer.class);
		intent.putExtra("url", live.optString("video_resid"));
		intent.putExtra("type", 4);
		TopActivity.topActivity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ly_home_homework:
			intent = new Intent(TopActivity.topActivity, ClassHomeWorkActivity.class);
			// Both unread counts are handed to the homework screen under the keys zuoye and
			// jiance.
			intent.putExtra("zuoye", homeworkNum);
			intent.putExtra("jiance", seatworkNum);
			break;
		case R.id.ly_home_class_space:
			intent = new Intent(TopActivity.topActivity, ClassSpaceClassListActivity.class);
			break;
		case R.id.ly_home_course:
			intent = new Intent(TopActivity.topActivity, MicroClassActivity.class);
			break;
		case R.id.ly_home_live:
			intent = new Intent(TopActivity.topActivity, OngoingLiveActivity.class);
			break;
		}
		// A click on any view other than the four tiles leaves intent null and starts nothing.
		if (intent != null) {
			TopActivity.topActivity.startActivity(intent);
		}
	}

	private class LiveAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return liveJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return liveJsonArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one; each row is a one-line text view showing
			// the title, speaker and start time.
			TextView view = (TextView) (convertView != null ? convertView
					: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
			JSONObject live = liveJsonArray.optJSONObject(position);
			view.setText(live.optString("title") + "  " + live.optString("speakername") + "  " + live.optString("start_time"));
			return view;
		}
	}
}
