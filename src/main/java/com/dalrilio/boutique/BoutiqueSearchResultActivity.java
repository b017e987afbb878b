/*
 * Loads shop courses one page at a time on a background thread and appends them to searchList,
 * which CourseAdapter shows and onItemClick indexes. The scroll listener, requestData and parse
 * share page, count and loading. requestData sets loading and parse clears it; parse moves page on
 * only after a good reply and stores the server's total in count, so scrolling stops once every
 * course is loaded.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.BoutiqueSearchBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's courses found from the boutique search: "sign" 2 searches the words in "search",
 * "sign" 1 lists a category ("type" 3 with category "test": 1 limited-time, 2 discount, 3 open
 * class). Pages of shop_api getCourseList load as the list is scrolled; a course opens its
 * details.
 */
public class BoutiqueSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<BoutiqueSearchBean> searchList = new ArrayList<BoutiqueSearchBean>();
	private CourseAdapter adapter;
	private TextView txt_course_empty;
	private int page = 1;
	private int count;
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_course_list);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		// The header shows the search words for sign 2 (the default) and a fixed course title
		// otherwise.
		main_header_name.setText(getIntent().getIntExtra("sign", 2) == 2 ? getIntent().getStringExtra("search") : "课程");
		findViewById(R.id.main_header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_course_empty = (TextView) findViewById(R.id.txt_course_empty);
		ListView lv_course_list = (ListView) findViewById(R.id.lv_course_list);
		adapter = new CourseAdapter();
		lv_course_list.setAdapter(adapter);
		lv_course_list.setOnItemClickListener(this);
		lv_course_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Loads the next page only when the last row is visible, fewer courses are held
				// than the server's count, and no request is in flight. For example, holding 20 of
				// 45 at the bottom of the list asks for page 2.
				if (total > 0 && first + visible >= total && searchList.size() < count && !loading) {
					requestData();
				}
			}
		});
		requestData();
	}

	private void requestData() {
		// Set before the thread starts, so scroll events during the request cannot start a second
		// one.
		loading = true;
		String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getCourseList");
		if (getIntent().getIntExtra("sign", 2) == 1) {
			url += "?type=" + getIntent().getIntExtra("type", 3) + "&test=" + getIntent().getIntExtra("test", 0)
					+ "&page=" + page + "&keyword=";
		} else {
			String search = getIntent().getStringExtra("search");
			// The search words are URL-encoded so that spaces and non-ASCII text survive in the
			// query; a missing search is sent as an empty keyword.
			url += "?type=3&test=0&page=" + page + "&keyword=" + Uri.encode(search == null ? "" : search);
		}
		final String finalUrl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread; parse is posted back to the UI thread
				// because it touches the list and the views.
				final String data = OkhttpRequest.getInstance().httpGetCookieString(finalUrl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						parse(data);
					}
				});
			}
		}).start();
	}

	private void parse(String data) {
		// Cleared first, so the next scroll can load again whatever the reply holds.
		loading = false;
		try {
			JSONObject json = new JSONObject(data);
			// Only a reply with keys true adds courses and moves page on; otherwise the same page
			// is asked for again on the next scroll that qualifies.
			if (json.getBoolean("keys")) {
				count = json.getInt("count");
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					BoutiqueSearchBean bean = new BoutiqueSearchBean();
					bean.setFace(item.getString("face"));
					bean.setTitle(item.getString("title"));
					bean.setName(item.getString("name"));
					bean.setLearners(item.getInt("learners"));
					bean.setVideonum(item.getInt("videonum"));
					bean.setCourseid(item.getInt("courseid"));
					searchList.add(bean);
				}
				page++;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// On any failure count is set to the number of courses held, which stops further
			// scroll loads.
			count = searchList.size();
		}
		// The empty text shows only while no course is held, for example after a first page that
		// failed.
		txt_course_empty.setVisibility(searchList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CourseDetailActivity.class);
		// The position indexes searchList directly, because this list has no header row.
		intent.putExtra("courseid", searchList.get(position).getCourseid());
		startActivity(intent);
	}

	private class CourseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(BoutiqueSearchResultActivity.this).inflate(R.layout.boutique_search_result_item, parent, false);
			BoutiqueSearchBean bean = searchList.get(position);
			((TextView) view.findViewById(R.id.result_item_title)).setText(bean.getTitle());
			((TextView) view.findViewById(R.id.result_item_name)).setText(bean.getName());
			((TextView) view.findViewById(R.id.result_item_ms)).setText(bean.getLearners() + "人学习   " + bean.getVideonum() + "个视频");
			CommonUtil.getInstance().setHttpImage(BoutiqueSearchResultActivity.this, bean.getFace(),
					(ImageView) view.findViewById(R.id.result_item_image));
			return view;
		}
	}
}
