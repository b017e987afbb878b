package com.dalrilio.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlelin.adapter.ApproveBean;
import com.fenvavio.R;

import java.util.List;

/**
 * The choices of the contest's filter pop-up (type 1 the grade groups, type 2 the areas; both
 * are drawn alike). The chosen entry (isBlock) is drawn highlighted.
 */
public class CalligraphyGroupListAdapter extends BaseAdapter {
	private List<ApproveBean> list;
	private Context mContext;

	/**
	 * type is not kept: the grade groups and the areas are drawn the same way.
	 */
	public CalligraphyGroupListAdapter(List<ApproveBean> list, Context context, int type) {
		this.list = list;
		this.mContext = context;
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
		// The cast needs the item layout's root to be a TextView. A recycled row is reused and
		// only its text and colour are reset.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.calligraphy_group_item, parent, false));
		ApproveBean bean = list.get(position);
		view.setText(bean.getTxtValue());
		// The chosen entry is blue and the others dark grey; both are set on every bind because
		// rows are recycled.
		view.setTextColor(bean.isBlock() ? 0xFF2DB7F5 : 0xFF333333);
		return view;
	}
}
