/*
 * Drives a RecyclerView whose rows are the list entries plus one trailing load-more footer. A
 * RecyListener handles row content and clicks: normalItem fills each item row, listener receives
 * the tapped position, and footItem fires when the list has reached total. Callers set total with
 * setTotal and switch the footer between hidden and loading with changeMoreStatus, which rebinds
 * only the footer row.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvavio.R;

import java.util.List;

public class BaseRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                implements View.OnClickListener
{

	public static final int LOADING_MORE = 2;
	private RecyListener watchListener;
	private Context mContext;
	private List<Object> list;
	/**
	 * Footer state: only LOADING_MORE shows the spinner and text, and any other value hides the
	 * footer.
	 */
	public int load_more_status = 0;
	/**
	 * While total stays at its default 0, any list size reaches it, so the footer stays hidden and
	 * footItem fires on every footer bind.
	 */
	public int total;
	private int layoutId;
	private final int TYPE_FOOTER = 1;// 底部加载刷新栏的item类型

	public BaseRecyAdapter(List<Object> list,
						   Context mContext,
						   RecyListener watchListener,
						   int layoutId) {
		this.list = list;
		this.mContext = mContext;
		this.watchListener = watchListener;
		this.layoutId = layoutId;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		// Item rows use view type 0, the default that getItemViewType passes through. Each one
		// gets this adapter as its click listener so onClick can read its position tag.
		if (viewType == 0) {
			View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			ItemHolder holder = new ItemHolder(view);
			view.setOnClickListener(this); 
			return holder;
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.loadmore,parent, false);
			return new FooterHolder(view);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,final int position) {

		if (holder instanceof ItemHolder) {
			
			((ItemHolder)holder).itemView.setTag(position);
			
			watchListener.normalItem((ItemHolder) holder,position);
			
		} else {
			/* 底部Loading栏 */
			FooterHolder foot_holder = (FooterHolder) holder;

			// Once all items are loaded, e.g. 20 of a total of 20, the footer hides and footItem
			// is called. The status also resets to 0, so the check below keeps the footer hidden.
			if (list.size() >= total) {
				foot_holder.ly_loadmore.setVisibility(View.GONE);
				watchListener.footItem();
				load_more_status = 0;
			}

			if (load_more_status != LOADING_MORE) {
				Log.e("yang","load_more_status:" + load_more_status);
				foot_holder.ly_loadmore.setVisibility(View.GONE);
			} else {
				Log.e("yang","load_more_status:" + load_more_status);
				foot_holder.ly_loadmore.setVisibility(View.VISIBLE);
				foot_holder.progress.setVisibility(View.VISIBLE);
				foot_holder.name.setText("正在玩命加载...");

			}
		}

	}

	@Override
	public int getItemCount() {
		// The extra 1 is the footer row, so an empty list still yields exactly one row.
		return list.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The row after the last list entry is the footer, e.g. 10 entries render 10 items and one
		// footer.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return super.getItemViewType(position);
		}
	}

	/**
	 * 正常的view的holder
	 * 
	 */
	protected class ItemHolder extends RecyclerView.ViewHolder {

		private View view;

		public ItemHolder(View view) {
			super(view);
			this.view = view;
		}

		public View getItemHolder() {
			return view;
		}
	}// end--ItemHolder

	/**
	 * 加载更多数据的view的holder
	 * 
	 */
	private class FooterHolder extends RecyclerView.ViewHolder {

		TextView name;
		LinearLayout ly_loadmore;
		ProgressBar progress;

		public FooterHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.txt1);
			ly_loadmore = (LinearLayout) view.findViewById(R.id.ly_loadmore);
			progress = (ProgressBar) view.findViewById(R.id.progress);
		}
	}// end--FooterHolder

	/**
	 * 改变加载更多条状态码
	 * 
	 * @param load_more_status
	 */
	public void changeMoreStatus(int load_more_status) {
		this.load_more_status = load_more_status;
		// The footer is always the last row, at index list.size().
		notifyItemChanged(getItemCount() - 1);
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the Integer position stored in onBindViewHolder.
		int postion = (Integer)v.getTag();
		watchListener.listener(postion);
	}
}
