/*
 * Shows a search screen that keeps a short history of search terms and opens
 * BoutiqueSearchResultActivity for either a typed term or one of three category shortcuts. The
 * history lives in arrayList. It is loaded from the ACache key "search" when the view is built and
 * saved back under that key for one day after each change (new search, clear all, or single-row
 * delete), always before notifyDataSetChanged. MyAdapter reads arrayList directly. One shared
 * MyListener handles every button. A text watcher enables the search button only while the edit
 * box holds text.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

import java.util.ArrayList;

import org.afinal.simplecache.ACache;

public class BoutiqueSearchActivity extends BaseActivity {
	private ListView search_list;
	private TextView search_xsc;// 限时抢
	private TextView search_zk;// 折扣
	private TextView search_gk;// 公开课
	private TextView search_search;// 搜索
	private TextView search_clear;// 清空
	private EditText setting_school_edit;

	private ImageView search_break;
	private ImageView setting_school_del;// 取消

	MyListener listener;
	private MyAdapter adapter;

	ArrayList<String> arrayList;
	ACache mCache;

	@Override
	public void onCreate(Bundle paramBundle) {
		// With no login object the layout is never set and initView is skipped, but super.onCreate
		// still runs in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Matched by the remove in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.boutique_search);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.font_color_white));
			initView();
		}
		super.onCreate(paramBundle);
	}

	private void initView() {
		mCache = ACache.get(this);

		listener = new MyListener();
		adapter = new MyAdapter();
		// Must exist before initList, which may replace it with the cached list; the adapter and
		// listeners read the field, so they follow that replacement.
		arrayList = new ArrayList<String>();

		search_break = (ImageView) findViewById(R.id.search_break);
		setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
		search_search = (TextView) findViewById(R.id.search_search);
		// Stays disabled until the box holds at least one character, so the button cannot submit
		// an empty term.
		search_search.setEnabled(false);
		setting_school_del = (ImageView) findViewById(R.id.setting_school_del);

		search_xsc = (TextView) findViewById(R.id.search_xsc);
		search_zk = (TextView) findViewById(R.id.search_zk);
		search_gk = (TextView) findViewById(R.id.search_gk);
		search_clear = (TextView) findViewById(R.id.search_clear);

		search_list = (ListView) findViewById(R.id.search_list);

		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		search_xsc.setOnClickListener(listener);
		search_zk.setOnClickListener(listener);
		search_gk.setOnClickListener(listener);
		search_clear.setOnClickListener(listener);
		setting_school_del.setOnClickListener(listener);
		// Relies on mCache and search_list already being set above.
		initList();
		search_list.setAdapter(adapter);

		// 给EditText绑定事件
		setting_school_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete icon is visible only while there is text to clear.
				if (s.toString().length() > 0) {
					search_search.setEnabled(true);
					setting_school_del.setVisibility(View.VISIBLE);
				} else {
					search_search.setEnabled(false);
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
		// 给ListView绑定点击事件
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Log.e("dahui", "setOnItemClickListener********"
						+ arrayList.get(position));
				// position indexes arrayList directly, the same list the adapter draws rows from.
				setStartActivity(arrayList.get(position));
			}
		});
	}

	/**
	 * sign 2 marks a text search, with the term carried in the "search" extra.
	 */
	private void setStartActivity(String str) {
		Intent in = new Intent(this, BoutiqueSearchResultActivity.class);
		in.putExtra("search", str);
		in.putExtra("sign", 2);
		startActivity(in);
	}

	/**
	 * sign 1 marks a category shortcut: "type" is always 3, and the shortcut's number (1, 2 or 3)
	 * goes in "test".
	 */
	private void setStartActivity(int itype) {
		Intent in = new Intent(this, BoutiqueSearchResultActivity.class);
		in.putExtra("type", 3);
		in.putExtra("test", itype);
		in.putExtra("sign", 1);
		startActivity(in);
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_break:// 返回
				finish();
				break;
			case R.id.search_search:// 搜索
				String str = setting_school_edit.getText().toString();
				setStartActivity(str);
				// A repeated term is searched but not moved to the front. Example: with five saved
				// terms, a new one is inserted at index 0 and the one pushed to index 5 is
				// removed, so the size stays at 5.
				if (!arrayList.contains(str)) {
					arrayList.add(0, str);
					if (arrayList.size() > 5) {
						arrayList.remove(arrayList.size() - 1);
					}
					// Each save restarts the one-day lifetime of the whole list.
					mCache.put("search", arrayList, ACache.TIME_DAY);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.setting_school_del:// 取消
				// Emptying the text fires onTextChanged, which disables search and hides this
				// icon.
				setting_school_edit.setText("");
				break;
			case R.id.search_xsc:// 限时抢
				setStartActivity(1);
				break;
			case R.id.search_zk:// 折扣
				setStartActivity(2);
				break;
			case R.id.search_gk:// 公开课
				setStartActivity(3);
				break;
			case R.id.search_clear:// 清空列表
				arrayList.clear();
				mCache.put("search", arrayList, ACache.TIME_DAY);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	// 初始化列表
	private void initList() {
		// The cast is unchecked and takes whatever was last stored under "search"; if nothing is
		// cached or it has expired, the empty list from initView stays.
		if (mCache.getAsObject("search") != null) {
			arrayList = (ArrayList<String>) mCache.getAsObject("search");
			Log.e("dahui", "NOnull");
		}
		search_list.setAdapter(adapter);
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public int getCount() {
			// Reads the field on every call, so the count follows any reassignment or change of
			// arrayList.
			return arrayList.size();
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse their Holder from the tag instead of looking up child views
			// again.
			if (contentView == null) {
				holder = new Holder();
				contentView = LayoutInflater.from(BoutiqueSearchActivity.this)
						.inflate(R.layout.boutique_search_item, null);
				holder.search_image = (ImageView) contentView
						.findViewById(R.id.search_image);
				holder.search_text = (TextView) contentView
						.findViewById(R.id.search_text);
				contentView.setTag(holder);
			} else {
				holder = (Holder) contentView.getTag();
			}
			holder.search_text.setText(arrayList.get(position));
			// The listener is replaced on every bind, so the captured position is the row this
			// view currently shows rather than the one it was first inflated for.
			holder.search_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					arrayList.remove(position);
					mCache.put("search", arrayList, ACache.TIME_DAY);
					adapter.notifyDataSetChanged();
				}
			});
			return contentView;
		}
	}

	class Holder {
		private TextView search_text;
		private ImageView search_image;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
