/*
 * Lists the videos of one type (the "type" extra, 1 by default) from the SearchVideo service, 20
 * to a page, with a search box as the list's header row. Typing in the box clears the list, sets
 * page back to 1 and requests again; scrolling to the end requests the next page. Each request
 * gets a sequence number, and only the reply to the newest one reaches mHandler and parse, so
 * results for an older keyword are never appended to a newer search.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.BoutiqueSearchBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The school's excellent lesson videos ("type" 1, from the micro class screen), searchable by
 * words, loaded page by page from the platform's SearchVideo service (private_api) with the type
 * as video_type. A video plays in SinglePlayer. FamousTeacherActivity is the same list for the
 * famous teachers' videos (type 2).
 */
public class ExcellentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int PAGE_SIZE = 20;
	private List<BoutiqueSearchBean> searchList = new ArrayList<BoutiqueSearchBean>();
	private VideoAdapter adapter;
	private EditText edt_keyword;
	private TextView txt_course_empty;
	private int type;
	private int page = 1;
	private int count;
	private boolean loading;
	/**
	 * Incremented by each requestData; a reply is handled only while its number is still the
	 * latest.
	 */
	private int requestSeq;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply that gets here ends the request, successful or not, and the empty text is
			// updated afterwards.
			loading = false;
			if (msg.what == 1) {
				parse((String) msg.obj);
			}
			txt_course_empty.setVisibility(searchList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_course_list);
		// Sets the shared comment type to the excellent-video value; RecentlyCommentDetailActivity
		// builds its comment requests from this shared value.
		OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_VIDEO_EXCELLENT;
		// Defaults to 1; type 2 gives the header the famous teacher title, and any other type the
		// excellent lesson title.
		type = getIntent().getIntExtra("type", 1);
		((TextView) findViewById(R.id.main_header_name)).setText(type == 2 ? "名师课" : "精品课");
		findViewById(R.id.main_header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_course_empty = (TextView) findViewById(R.id.txt_course_empty);
		ListView lv_course_list = (ListView) findViewById(R.id.lv_course_list);
		edt_keyword = new EditText(this);
		edt_keyword.setHint("搜索");
		edt_keyword.setSingleLine(true);
		lv_course_list.addHeaderView(edt_keyword);
		edt_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit starts a fresh search: the old rows are dropped, page goes back to 1,
				// and the new words are requested.
				searchList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				requestData();
			}
		});
		adapter = new VideoAdapter();
		lv_course_list.setAdapter(adapter);
		lv_course_list.setOnItemClickListener(this);
		lv_course_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The search box header counts as one row, so total must exceed 1 before the list
				// holds any video. The other conditions are that the last row is visible, fewer
				// videos are held than recordcount, and no request is in flight.
				if (total > 1 && first + visible >= total && searchList.size() < count && !loading) {
					requestData();
				}
			}
		});
		requestData();
	}

	private void requestData() {
		loading = true;
		// A later call, such as one per typed letter, raises requestSeq, so replyHandler drops the
		// replies to earlier calls.
		final int seq = ++requestSeq;
		Handler replyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (seq == requestSeq) {
					// Calls mHandler's handleMessage directly rather than posting to it, so the
					// reply is handled at once on this handler's thread.
					mHandler.handleMessage(msg);
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		map.put("s", "WebSchoolSpace.Video.SearchVideo");
		map.put("video_type", "" + type);
		map.put("page", "" + page);
		map.put("page_size", "" + PAGE_SIZE);
		// The keyword is trimmed, so an edit that only adds spaces still restarts the search with
		// the same words.
		map.put("keyword", edt_keyword.getText().toString().trim());
		map.put("schoolid", "" + MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
		OkhttpRequest.getInstance().postInit(ClientConnImp.getSingleton().NetQueryWebApi("private_api", "private_api"),
				replyHandler, map, 1, 2);
	}

	private void parse(String data) {
		try {
			JSONObject json = new JSONObject(data).getJSONObject("data");
			// A result other than 1 adds nothing and leaves page and count as they were.
			if (json.getInt("result") != 1) {
				return;
			}
			count = json.getInt("recordcount");
			JSONArray array = json.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				BoutiqueSearchBean bean = new BoutiqueSearchBean();
				bean.setFace(item.getString("cover_resid"));
				bean.setTitle(item.getString("title"));
				bean.setName(item.getString("username"));
				bean.setCreatTime(item.getString("effect_time"));
				bean.setVideoPath(item.getString("video"));
				bean.setCourseid(item.getInt("video_resid"));
				searchList.add(bean);
			}
			page++;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// After a parse failure, count drops to the number of videos held, which stops scroll
			// loads until a later reply sets count again.
			count = searchList.size();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int p = position - 1; // the search box is row 0
		if (p < 0) {
			return;
		}
		Intent intent = new Intent(this, SinglePlayer.class);
		// Passes the video path as url and the video_resid as the id string, with the same type 4
		// that the home page uses for lives.
		intent.putExtra("url", searchList.get(p).getVideoPath());
		intent.putExtra("type", 4);
		intent.putExtra("id", "" + searchList.get(p).getCourseid());
		startActivity(intent);
	}

	private class VideoAdapter extends BaseAdapter {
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
					: LayoutInflater.from(ExcellentActivity.this).inflate(R.layout.boutique_search_result_item, parent, false);
			BoutiqueSearchBean bean = searchList.get(position);
			((TextView) view.findViewById(R.id.result_item_title)).setText(bean.getTitle());
			((TextView) view.findViewById(R.id.result_item_name)).setText(bean.getName());
			((TextView) view.findViewById(R.id.result_item_ms)).setText(bean.getCreatTime());
			CommonUtil.getInstance().setHttpImage3(ExcellentActivity.this, bean.getFace(),
					(ImageView) view.findViewById(R.id.result_item_image));
			return view;
		}
	}
}
