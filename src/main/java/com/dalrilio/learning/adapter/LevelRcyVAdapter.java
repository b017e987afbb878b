/*
 * Shows one row per level, marked as passed, in progress or locked. Each level number is compared
 * with hadPassNumber, read from the static HomePageActivity.homePageActivity, which must be set
 * before any row binds. The in-progress row gets an endless up-and-down animation. Only the last
 * animated view is kept in rl_item_anim, so clearAnim can stop that one. Clicks are reported with
 * type 2 and the tagged position.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.bean.GameTypeModel;
import com.fenvavio.R;

import java.util.List;

/**
 * 到底玩到那一关的关卡显示
 */
public class LevelRcyVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;


    public LevelRcyVAdapter(List<GameTypeModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.game_levellist_now_item, parent, false);
        ViewHolder viewholder = new ViewHolder(v);
        v.setOnClickListener(this);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Concatenation gives labels such as "第3关" for number 3.
        viewHolder.txt_level.setText("第" + list.get(position).getNumber() + "关");
        holder.itemView.setTag(position);
        int number = list.get(position).getNumber();
        // With nothing passed, level 1 is the one in progress.
        if (HomePageActivity.homePageActivity.hadPassNumber == 0 && number == 1) {
            viewHolder.iv_lock.setVisibility(View.GONE);
            viewHolder.iv_level.setImageResource(R.drawable.game_level_passing);
            setAnim(viewHolder.rl_item);
        } else {
            // Example with hadPassNumber 3: level 4 is in progress, levels 1 to 3 are passed, and
            // 5 and above are locked. This check must come before the >= test.
            if (HomePageActivity.homePageActivity.hadPassNumber + 1 == number) {
                Log.e("yang", "相邻，正在通关 hadPassNumber:" + HomePageActivity.homePageActivity.hadPassNumber + " number:" + number);
                viewHolder.iv_lock.setVisibility(View.GONE);
                viewHolder.iv_level.setImageResource(R.drawable.game_level_passing);
                setAnim(viewHolder.rl_item);
            } else if (HomePageActivity.homePageActivity.hadPassNumber >= number) {// 显示已经通关的关卡
                viewHolder.iv_lock.setVisibility(View.GONE);
                viewHolder.iv_level.setImageResource(R.drawable.game_level_success);
            } else {
                viewHolder.iv_lock.setVisibility(View.VISIBLE);
                viewHolder.iv_level.setImageResource(R.drawable.game_level_not_pass);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position written in onBindViewHolder.
        itemClickListener.onItemClick(v, (int) v.getTag(), 2);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_video;
        private TextView txt_title;
        private TextView txt_describe;
        private TextView txt_level;
        private ImageView iv_level;
        private ImageView iv_lock;

        private RelativeLayout rl_item;

        public ViewHolder(View v) {
            super(v);
            txt_level = (TextView) v.findViewById(R.id.txt_level);
            iv_level = (ImageView) v.findViewById(R.id.iv_level);
            iv_lock = (ImageView) v.findViewById(R.id.iv_lock);

            rl_item = (RelativeLayout) v.findViewById(R.id.rl_item);

        }
    }


    /**
     * Stops only the view last passed to setAnim; if setAnim has never run, it just logs.
     */
    public void clearAnim() {
        if (rl_item_anim != null) {
            Log.e("yang", "rl_item_anim != null");
            rl_item_anim.clearAnimation();
        } else {
            Log.e("yang", "rl_item_anim == null");
        }
    }

    private View rl_item_anim;

    public void setAnim(View view) {

        // Overwritten on each call, so only the latest in-progress row can be stopped through
        // clearAnim.
        rl_item_anim = view;
        // RELATIVE_TO_SELF fractions move the view from 7% of its own height above its place to 7%
        // below, with no horizontal motion.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -0.07f,
                Animation.RELATIVE_TO_SELF, 0.07f);//上下移动
        // Each pass takes one second; INFINITE with REVERSE makes it swing back and forth until
        // cleared.
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(translateAnimation);

        translateAnimation.start();

    }

}
