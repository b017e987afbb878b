/*
 * Binds leaderboard rows from a list of GameTypeModel entries into game_leaderboard_item views and
 * reports row clicks to an OnItemClickListener with type code 0. Each inflated row gets this
 * adapter as its click listener. onBindViewHolder stores the row position as the view's tag, and
 * onClick reads it back. Binding casts the context to LeaderboardActivity to call levelEvent, so
 * the adapter must be built with that activity as its context or binding throws
 * ClassCastException. A first row for the current user ranked below third is drawn as a plain "我"
 * row with a bare, larger rank number.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.CommonUtil;
import com.dalrilio.learning.LeaderboardActivity;
import com.dalrilio.learning.bean.GameTypeModel;
import com.fenvavio.R;

import java.util.List;

/**
 * 排行榜排行显示
 */
public class BoardRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Entries to show; getItemCount returns its size, so it must not be null.
     */
    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public BoardRecyAdapter(List<GameTypeModel> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_leaderboard_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // One listener instance serves every row; the row is told apart only by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set on every bind because recycled views move to new positions; onClick casts this tag
        // back to int.
        holder.itemView.setTag(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        GameTypeModel g = list.get(position);
        viewHolder.txt_name.setText(g.getUsername());
        // The rank text goes into txt_level, and the same TextView is then handed to the
        // activity's levelEvent together with the level type.
        viewHolder.txt_level.setText(g.getRank());
        viewHolder.txt_integral.setText(g.getPassed_scene() + "关");//通关数
        ((LeaderboardActivity) mContext).levelEvent(g.getLevelType(), viewHolder.txt_level);
        // TextUtils.isEmpty is true for null or zero length, so both cases show the placeholder
        // text.
        if (!TextUtils.isEmpty(g.getSchoolname())) {
            viewHolder.txt_school.setText(g.getSchoolname());
        } else {
            viewHolder.txt_school.setText("暂无学校信息");
        }

        // All three must hold. For example, a user ranked 12 and pinned at position 0 shows "我"
        // and "12" with no badge. A rank of 2 at position 0, or any other position, takes the else
        // branch.
        if (position == 0 && g.getCurrent_rank() > 3 && g.isSelf()) {
            viewHolder.txt_name.setText("我");
            viewHolder.iv_sex.setVisibility(View.INVISIBLE);
            // Every property changed here is set again in the else branch, so a recycled view
            // never keeps the self-row look.
            viewHolder.txt_rank.setBackground(null);
            viewHolder.txt_name.setTextColor(mContext.getResources().getColor(R.color.game_bule_board));
            viewHolder.txt_rank.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
            viewHolder.txt_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // Concatenating with "" turns the int into text; setText with a bare int would be read
            // as a string resource id.
            viewHolder.txt_rank.setText("" + g.getCurrent_rank());
            Log.e("yang", "game.getUserface() :" + g.getUserface());
            CommonUtil.getInstance().showFace(mContext, viewHolder.iv_face, g.getUserface(), R.drawable.cbx_default_girl);// 头像
        } else {
            // Restores the badge, colours, 15dp size and sex icon that the self-row branch
            // changes.
            viewHolder.txt_rank.setBackgroundResource(R.drawable.cbx_img_user_ranking_level);
            viewHolder.txt_rank.setTextColor(mContext.getResources().getColor(R.color.game_level_1));
            viewHolder.txt_name.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
            viewHolder.txt_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            viewHolder.iv_sex.setVisibility(View.VISIBLE);
            // Sex 0 selects the woman icon; any other value selects the man icon.
            if (g.getSex() == 0) {// sex 0 女 1 男
                viewHolder.iv_sex.setImageResource(R.drawable.cbx_img_sex_woman);
                CommonUtil.getInstance().showFace(mContext, viewHolder.iv_face, g.getUserface(), R.drawable.cbx_default_girl);// 头像
            } else {
                viewHolder.iv_sex.setImageResource(R.drawable.cbx_img_sex_man);
                CommonUtil.getInstance().showFace(mContext, viewHolder.iv_face, g.getUserface(), R.drawable.cbx_default_girl);// 头像
            }
            viewHolder.txt_rank.setText("" + g.getCurrent_rank());
        }

        // The divider is hidden only when the list holds exactly one entry.
        if (list.size() == 1) {
            viewHolder.line.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag written in onBindViewHolder; type 0 is this adapter's
        // code.
        itemClickListener.onItemClick(v, (int) v.getTag(), 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_video;
        private TextView txt_name;
        private TextView txt_rank;
        private TextView txt_integral;
        private TextView txt_level;
        private TextView txt_school;
        private ImageView iv_sex;
        private ImageView iv_face;

        private View line;

        public ViewHolder(View v) {
            super(v);
            txt_name = (TextView) v.findViewById(R.id.txt_name);
            txt_rank = (TextView) v.findViewById(R.id.txt_rank);
            txt_integral = (TextView) v.findViewById(R.id.txt_integral);
            txt_level = (TextView) v.findViewById(R.id.txt_level);
            txt_school = (TextView) v.findViewById(R.id.txt_school);
            iv_face = (ImageView) v.findViewById(R.id.iv_face);
            iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
            // Looked up as a plain View, since only its visibility is changed.
            line = v.findViewById(R.id.line);
        }
    }


}
