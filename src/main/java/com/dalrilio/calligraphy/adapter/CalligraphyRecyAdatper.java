/*
 * Binds the contest works to a RecyclerView, with an optional loading footer kept as the last
 * entry of the same list. getItemViewType picks the footer type only when hasFooter is set and the
 * position is the last one. onCreateViewHolder then builds either a footer row or a work row. The
 * caller feeds setTotal, setFooter and changeMoreStatus, and onBindViewHolder reads them to choose
 * the footer text. Clicks on work rows are handled by the adapter itself, which reads the position
 * stored in each row's tag.
 */
package com.dalrilio.calligraphy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrilio.calligraphy.bean.CalligraphyModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.List;

/**
 * The contest's works in a two-column grid (thumbnail, author, school and class). The list ends
 * with a placeholder entry, drawn as the footer (view type 1, full width) that shows the loading
 * state: load_more_status 0 "上拉加载更多", 2 "正在加载...", and "没有更多了" once all total works
 * are in the list. A tap on a work reports its position (type 0).
 */
public class CalligraphyRecyAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	/**
	 * This field is public and is also changed through changeMoreStatus. Only the value 2 changes
	 * the footer text: every other value shows the pull-up prompt unless all works are loaded.
	 */
	public int load_more_status = 0;
	private List<Object> list;
	private Context mContext;
	private OnItemClickListener itemClickListener;
	/**
	 * This is the number of works the server has, which is compared against the loaded count to
	 * decide when the footer says nothing more remains.
	 */
	private int total;
	private boolean hasFooter;
	private boolean showFooter;

	public CalligraphyRecyAdatper(List<Object> list, Context context, OnItemClickListener itemClickListener) {
		this.list = list;
		this.mContext = context;
		this.itemClickListener = itemClickListener;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/** hasFooter: the last entry is the footer placeholder; show: whether it is visible. */
	public void setFooter(boolean hasFooter, boolean show) {
		this.hasFooter = hasFooter;
		this.showFooter = show;
	}

	public void changeMoreStatus(int status) {
		load_more_status = status;
		// A full redraw is used even though only the footer depends on the status.
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The footer slot is tied to the last list index. The list's final element must be the
		// placeholder whenever hasFooter is true, or a work would be drawn as the footer and a
		// placeholder cast as a work.
		return hasFooter && position == list.size() - 1 ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (viewType == 1) {
			return new FooterHolder(inflater.inflate(R.layout.calligraphy_footer_item, parent, false));
		}
		View view = inflater.inflate(R.layout.calligraphy_work_item, parent, false);
		// One listener, the adapter, is shared by every work row and is set once when the row is
		// created. Rebinding only changes the tag.
		view.setOnClickListener(this);
		return new WorkHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FooterHolder) {
			TextView txt = ((FooterHolder) holder).txt_load_more;
			txt.setVisibility(showFooter ? View.VISIBLE : View.GONE);
			// The placeholder is subtracted before comparing. For example, with total 20 and 20
			// works plus the placeholder, the list has 21 entries, and 21 − 1 = 20 ≥ 20 shows
			// "没有更多了". At 10 works, 10 < 20, so status 2 shows loading and anything else shows the
			// prompt.
			if (list.size() - 1 >= total) {
				txt.setText("没有更多了");
			} else if (load_more_status == 2) {
				txt.setText("正在加载...");
			} else {
				txt.setText("上拉加载更多");
			}
			return;
		}
		WorkHolder workHolder = (WorkHolder) holder;
		CalligraphyModel model = (CalligraphyModel) list.get(position);
		// The position saved here is what onClick reports. It is the position at bind time, so the
		// row must be rebound after the list changes.
		workHolder.itemView.setTag(position);
		workHolder.txt_work_name.setText(model.getName());
		workHolder.txt_work_school.setText(model.getSchoolName() + " " + model.getClassname());
		// Glide shows default_img until the thumbnail has loaded.
		Glide.with(mContext).load(model.getThumb()).placeholder(R.drawable.default_img).into(workHolder.iv_work_thumb);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onClick(View v) {
		// The cast relies on the tag set in onBindViewHolder. Footer rows get no listener, so only
		// work rows reach this method.
		itemClickListener.onItemClick(v, (int) v.getTag(), 0);
	}

	private class WorkHolder extends RecyclerView.ViewHolder {
		ImageView iv_work_thumb;
		TextView txt_work_name, txt_work_school;

		WorkHolder(View view) {
			super(view);
			iv_work_thumb = (ImageView) view.findViewById(R.id.iv_work_thumb);
			txt_work_name = (TextView) view.findViewById(R.id.txt_work_name);
			txt_work_school = (TextView) view.findViewById(R.id.txt_work_school);
		}
	}

	private class FooterHolder extends RecyclerView.ViewHolder {
		TextView txt_load_more;

		FooterHolder(View view) {
			super(view);
			txt_load_more = (TextView) view.findViewById(R.id.txt_load_more);
		}
	}
}
