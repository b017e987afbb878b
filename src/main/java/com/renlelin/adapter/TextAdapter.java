/*
 * Turns a list of strings into padded, vertically centred TextView rows, one per element, reusing
 * the recycled TextView when one is passed in; each item id is simply its position.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 一行一段文字的列表（年级班级、学科的选项）。
 */
public class TextAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> list;

	public TextAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getView only ever returns TextViews, so recycled views from this
		// adapter are always TextViews.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// 12dp of padding on every side, e.g. 36 px at density 3.0.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER_VERTICAL);
		}
		tv.setText(list.get(position));
		return tv;
	}
}
