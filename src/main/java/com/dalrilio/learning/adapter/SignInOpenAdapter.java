/*
 * Runs a six-card flip game in a RecyclerView: the player taps one card to reveal its medal, and
 * the other cards then flip to show theirs. onClick records the tapped position, sets type to 1
 * and starts a back-scale animation on that card. scaleAnim chains a back-scale and a front-scale
 * pass, using each model's isSelf flag to track which half of the flip comes next. When the tapped
 * card finishes flipping, type moves to 2 and the listener is told once. Any rebind with type > 0
 * removes click listeners and animates the other cards.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalrilio.learning.bean.GameTypeModel;
import com.fenvavio.R;

import java.util.List;

public class SignInOpenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * position is the tapped adapter index; type counts selection phases: 0 before any tap, 1
	 * while the tapped card flips, 2 after the listener has been called.
	 */
	private int position, type;
	/**
	 * Becomes true on the first tap and is never reset, so later taps do nothing.
	 */
	private boolean selected;
	private Context mContext;
	private List<GameTypeModel> list;
	private OnItemClickListener itemClickListener;

	public SignInOpenAdapter(List<GameTypeModel> list, Context context, OnItemClickListener itemClickListener) {
		this.list = list;
		mContext = context;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.game_sign_in_open_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		view.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// The tag carries the adapter index to onClick and to the listener call in scaleAnim.
		viewHolder.itemView.setTag(i);
		GameTypeModel model = list.get(i);
		// Rows are recycled, so each bind first hides the score and sets the closed medal.
		viewHolder.iv_score.setVisibility(View.INVISIBLE);
		viewHolder.iv_score.setImageResource(turn2Img(model.getTitle(), false));
		// After a selection, every other row plays the back-scale flip; its medal stays closed
		// because type is no longer 1 when that flip ends.
		if (i != position && type > 0) {
			viewHolder.itemView.setOnClickListener(null);
			scaleAnim(holder.itemView, R.anim.game_sign_in_back_scale, i);

		} else if (i == position && type > 0) {
			viewHolder.itemView.setOnClickListener(null);
			viewHolder.iv_score.setVisibility(View.VISIBLE);
			viewHolder.iv_score.setImageResource(turn2Img(model.getTitle(), true));
		}
	}

	@Override
	public int getItemCount() {
		// Always six cards, whatever the list size, so the list must hold at least six models or
		// list.get(i) throws.
		return 6;
	}

	@Override
	public void onClick(View view) {
		// Only the first tap counts, so only one card is ever picked.
		if (!selected) {
			position = (int) view.getTag();
			type++;
			selected = true;
			scaleAnim(view, R.anim.game_sign_in_back_scale, position);
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_open;
		private ImageView iv_score;

		public ViewHolder(View view) {
			super(view);
			iv_open = view.findViewById(R.id.iv_open);
			iv_score = view.findViewById(R.id.iv_score);
		}
	}

	/**
	 * A flip runs in two steps, and isSelf holds the step. If isSelf is false when an animation
	 * ends, the score is shown, isSelf is set to true and a front-scale pass starts. When that
	 * pass ends, isSelf is true again, so it is reset to false. If type is still 1, type becomes 2
	 * and the listener fires with the view's tag.
	 */
	private void scaleAnim(final View view, int anim, final int position) {
		Animation animation = AnimationUtils.loadAnimation(mContext, anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (list.get(position).isSelf()) {
					list.get(position).setSelf(false);
					// The move from 1 to 2 means onItemClick fires at most once per adapter.
					if (type == 1) {
						type++;
						itemClickListener.onItemClick(view, (int) view.getTag(), 0);
					}
				} else {
					ImageView score = view.findViewById(R.id.iv_score);
					score.setVisibility(View.VISIBLE);
					if (type == 1)
						score.setImageResource(turn2Img(list.get(position).getTitle(), true));
					list.get(position).setSelf(true);
					scaleAnim(view, R.anim.game_sign_in_front_scale, position);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Maps a numeric title of 1 to 6 to that level's medal drawable: the _s variant when open, the
	 * _n variant otherwise. Any other number gives level 1's closed image, even when open is true.
	 * A title that is not an integer makes parseInt throw NumberFormatException.
	 */
	private int turn2Img(String str, boolean open) {
		int img;
		switch (Integer.parseInt(str)) {
			case 1:
				img = R.drawable.medal_level_1_n;
				if (open) img = R.drawable.medal_level_1_s;
				break;
			case 2:
				img = R.drawable.medal_level_2_n;
				if (open) img = R.drawable.medal_level_2_s;
				break;
			case 3:
				img = R.drawable.medal_level_3_n;
				if (open) img = R.drawable.medal_level_3_s;
				break;
			case 4:
				img = R.drawable.medal_level_4_n;
				if (open) img = R.drawable.medal_level_4_s;
				break;
			case 5:
				img = R.drawable.medal_level_5_n;
				if (open) img = R.drawable.medal_level_5_s;
				break;
			case 6:
				img = R.drawable.medal_level_6_n;
				if (open) img = R.drawable.medal_level_6_s;
				break;
			default:
				img = R.drawable.medal_level_1_n;
				break;
		}
		return img;
	}
}
