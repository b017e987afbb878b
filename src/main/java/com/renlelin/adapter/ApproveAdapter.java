/*
 * Backs a list of ApproveBean rows, drawing each one as a key and value from the
 * approve_detail_item layout. The flag fixed at construction picks the layout for every row.
 * getView inflates a row view once and caches its children in a ViewHolder tag. It then calls
 * baseInfo for flag 1, which fills the first key/value pair, or comfirmInfo for flag 3, which
 * fills either the second pair or a heading-only row. Any other flag returns the row with whatever
 * the fresh or recycled view already shows.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavio.R;

import java.util.List;

public class ApproveAdapter extends BaseAdapter {

	private List<ApproveBean> list;

	private Context context;

	/**
	 * Only 1 and 3 are acted on in getView; other values leave rows unfilled.
	 */
	private int flag;

	private Handler handler;

	/**
	 * 
	 * @param list
	 *            list数据
	 * @param cxt
	 *            当前上下文context对象
	 * @param flag
	 *            当前item状态 1基本信息 3班级确认
	 */
	public ApproveAdapter(List<ApproveBean> list, Context cxt, int flag) {
		this.list = list;
		this.context = cxt;
		this.flag = flag;
	}

	/**
	 * The list is used as given, so a null list fails here, and later changes to it show after the
	 * view refreshes.
	 */
	public int getCount() {
		return list.size();
	}

	public ApproveBean getItem(int index) {
		return list.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(final int index, View view, ViewGroup group) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.approve_detail_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every row uses the same flag, so a recycled view always comes back from the same method
		// and keeps that method's visibility settings.
		switch (flag) {
		case 1:
			baseInfo(index, holder);
			break;
		case 3:
			comfirmInfo(index, holder);
			break;
		}

		return view;
	}

	/**
	 * 
	 * @param index
	 *            下标
	 * @param holder
	 *            holder
	 */
	private void baseInfo(int index, ViewHolder holder) {
		// Never makes ly_baseInfo visible, so that part relies on its state in the inflated
		// layout.
		holder.ly_signInfo.setVisibility(View.GONE);
		holder.txt_key_type.setVisibility(View.GONE);
		holder.txt_key.setText(list.get(index).getTxtKey());
		holder.txt_value.setText(list.get(index).getTxtValue());
	}

	/**
	 * 
	 * @param index
	 *            下标
	 * @param holder
	 *            holder
	 */
	private void comfirmInfo(int index, ViewHolder holder) {
		
		// Both branches below set txt_key_type and ly_signInfo explicitly, because a recycled row
		// may come from the other branch and would otherwise keep the wrong views showing.
		holder.ly_baseInfo.setVisibility(View.GONE);
		holder.ly_signInfo.setVisibility(View.VISIBLE);
		// 有些label不需要输入框，只需要标题label
		if (list.get(index).isBlock()) {
			holder.txt_key_type.setVisibility(View.VISIBLE);
			holder.txt_key_type.setText(list.get(index).getTxtKey());
			holder.ly_signInfo.setVisibility(View.GONE);
		} else {
			holder.txt_key_type.setVisibility(View.GONE);
			holder.ly_signInfo.setVisibility(View.VISIBLE);
			holder.txt_key_2.setText(list.get(index).getTxtKey());
			holder.txt_value_2.setText(list.get(index).getTxtValue());
		}
	}

	static class ViewHolder {
		private LinearLayout ly_baseInfo;
		private LinearLayout ly_signInfo;
		private TextView txt_key_type;
		private TextView txt_key;
		private TextView txt_value;
		private TextView txt_key_2;
		private TextView txt_value_2;

		private ImageView iv_attach;

		/**
		 * Looks up each child once per inflated row, so getView never repeats findViewById for a
		 * recycled view.
		 */
		public ViewHolder(View view) {
			ly_baseInfo = (LinearLayout) view.findViewById(R.id.ly_baseInfo);
			ly_signInfo = (LinearLayout) view.findViewById(R.id.ly_signInfo);
			txt_key = (TextView) view.findViewById(R.id.txt_key);
			txt_value = (TextView) view.findViewById(R.id.txt_value);
			txt_key_2 = (TextView) view.findViewById(R.id.txt_key_2);
			txt_value_2 = (TextView) view.findViewById(R.id.txt_value_2);
			txt_key_type = (TextView) view.findViewById(R.id.txt_key_type);
		}

	}

}
