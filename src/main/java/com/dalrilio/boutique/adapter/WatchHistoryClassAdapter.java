/*
 * Shows class labels as single-choice tabs. The row whose index equals position is drawn selected
 * in white, and every other row is unselected in the video_playter_bg color. A click stores the
 * clicked index, rebinds all rows so the highlight moves, and then reports the index to the
 * listener with 1 as the third argument.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.bean.TastModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.List;

/**
 * 精品
 */

public class WatchHistoryClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<TastModel> list;
    private Context mContext;
    /**
     * Index of the highlighted row, which starts at 0, so the first row shows as selected before
     * any click.
     */
    private int position;
    private OnItemClickListener itemClickListener;

    public WatchHistoryClassAdapter(List<TastModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only one view type is used, so every row comes from the same layout and gets this
            // adapter as its click listener.
            View view = LayoutInflater.from(mContext).inflate(R.layout.boutique_watch_history_classitem, parent, false);
            //创建一个ViewHolder
            ViewHolder childHolder = new ViewHolder(view);
            //将创建的View注册点击事件
            view.setOnClickListener(this);
            return childHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.btn_notice_class.setText(list.get(i).getText());
        // onClick reads this tag back, so it must be set on every bind.
        holder.itemView.setTag(i);
        if (position==i){
            ((ViewHolder) holder).btn_notice_class.setTextColor(mContext.getResources().getColor(R.color.font_color_white));
            ((ViewHolder) holder).btn_notice_class.setSelected(true);
        }else{
            ((ViewHolder) holder).btn_notice_class.setTextColor(mContext.getResources().getColor(R.color.video_playter_bg));
            ((ViewHolder) holder).btn_notice_class.setSelected(false);
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // notifyDataSetChanged rebinds every row, so the old and the new selection both change
        // their look. The listener is called after that rebind is requested.
        position = (int) v.getTag();
        notifyDataSetChanged();
        itemClickListener.onItemClick(v, position, 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView btn_notice_class;
        private ImageView iv_level, iv_lock;
        private RelativeLayout rl_video;

        public ViewHolder(View view) {
            super(view);
            btn_notice_class = (TextView) view.findViewById(R.id.btn_notice_class);

        }
    }
}
