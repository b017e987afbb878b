/*
 * Builds home page cards from GameTypeModel entries. The first three positions get fixed icons,
 * and positions 0 and 1 also get fixed backgrounds. Position 0 shows the player count and position
 * 1 the error-question count, both held in fields set by the constructor or resetInfo. Clicks pass
 * the tagged position with type 0 and are ignored when no listener was given. resetInfo only
 * updates the fields, so rows show new numbers only when they are bound again.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.learning.bean.GameTypeModel;
import com.fenvavio.R;

import java.util.List;

/**
 * 首页
 */
public class ReclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private int playerCount;//人气
    private int err_questionCount;//的错题数量

    public ReclerViewAdapter(List<GameTypeModel> list, Context mContext, int playerCount, int err_questionCount, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.playerCount = playerCount;
        this.err_questionCount = err_questionCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.game_homepage_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameTypeModel g = list.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.txt_title.setText(g.getTitle());
        viewHolder.txt_describe.setText(g.getDescibe());
        // Set from the model first, then replaced for positions 0 and 1 below.
        viewHolder.txt_join.setText(g.getJoinCount());
        holder.itemView.setTag(position);

        Log.e("dahui", "err_question_count " + err_questionCount + " player_count : " + playerCount);

        // Positions 3 and above get only the text bound above.
        switch (position) {
            case 0:
                viewHolder.iv_label.setImageResource(R.drawable.game_homepg_item_face1);
                viewHolder.rl_item.setBackgroundResource(R.drawable.ripple_game_homepg_item_green);
                // For example, a count of 25 shows "25 人已经加入".
                viewHolder.txt_join.setText(playerCount + " 人已经加入");
                break;
            case 1:
                viewHolder.iv_label.setImageResource(R.drawable.game_homepg_item_face2);
                viewHolder.rl_item.setBackgroundResource(R.drawable.ripple_game_homepg_item_yellow);
                viewHolder.iv_join.setImageResource(R.drawable.dialog_down);
                // For example, a count of 8 shows "已收录8道错题".
                viewHolder.txt_join.setText("已收录" + err_questionCount + "道错题");
                break;
            case 2:
                viewHolder.iv_label.setImageResource(R.drawable.game_homepg_item_face3);
                break;


        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void resetInfo(int player_count, int err_question_count) {
        this.playerCount = player_count;
        // Negative counts are clamped to 0, e.g. -1 becomes 0; the constructor stores its value as
        // given.
        this.err_questionCount = err_question_count < 0 ? 0 : err_question_count;
    }

    @Override
    public void onClick(View v) {
        // With a null listener the click does nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag(), 0);
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;

        private TextView txt_title;
        private TextView txt_describe;
        private TextView txt_join;

        private ImageView iv_label;
        private ImageView iv_join;

        public ViewHolder(View v) {
            super(v);
            rl_item = (RelativeLayout) v.findViewById(R.id.rl_item);

            txt_title = (TextView) v.findViewById(R.id.txt_title);
            txt_describe = (TextView) v.findViewById(R.id.txt_describe);
            txt_join = (TextView) v.findViewById(R.id.txt_join);

            iv_label = (ImageView) v.findViewById(R.id.iv_label);
            iv_join = (ImageView) v.findViewById(R.id.iv_join);

        }
    }


}
