/*
 * Supplies the cells of a face grid: each list element is an Integer drawable resource id, and
 * getView shows it in a square ImageView, reusing the recycled view when the grid passes one in.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 表情页的格子：每格一个表情图片，getItem 给出表情的图片资源号。
 */
public class FaceAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Raw list of drawable resource ids; getView casts each element to Integer, so every element
	 * must be one.
	 */
	private final List list;

	public FaceAdapter(Context context, List list) {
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
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// 36dp converted to pixels, e.g. 72 px at density 2.0.
			int size = (int) (36 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		iv.setImageResource((Integer) list.get(position));
		return iv;
	}
}
