/*
 * Shows a fixed count of ten items, each titled from the GameTypeModel at its position, and
 * reports clicks to an OnItemClickListener with type 1. When the static TopActivity.topActivity is
 * set, each item is sized to a third of its dm_width. Because getItemCount ignores the list, the
 * list needs at least ten entries or list.get throws during binding.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.TopActivity;
import com.dalrilio.learning.bean.GameTypeModel;
import com.fenvavio.R;

import java.util.List;

/**
 * 环球闯关荣耀王座
 */
public class LevelRcyvAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public LevelRcyvAllAdapter(List<GameTypeModel> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_levellist_all_item, parent, false);
        // When no TopActivity is set, the params from inflating with the parent are kept.
        if (TopActivity.topActivity != null) {
            // Integer division sets the width, e.g. 1080 gives 360 and 1000 gives 333; these
            // params replace those from inflate.
            view.setLayoutParams(new RelativeLayout.LayoutParams(TopActivity.topActivity.dm_width / 3, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.txt_level.setText(list.get(position).getTitle());
        // Stored for onClick, which casts it back to int.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        itemClickListener.onItemClick(v, (int) v.getTag(), 1);
    }

    @Override
    public int getItemCount() {
        // Fixed at ten regardless of list size.
        return 10;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_video;
        private TextView txt_level;
        private ImageView iv_level;
        private ImageView iv_lock;

        public ViewHolder(View v) {
            super(v);
            txt_level = (TextView) v.findViewById(R.id.txt_level);
        }
    }

}
