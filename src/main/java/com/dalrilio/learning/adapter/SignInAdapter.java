/*
 * Works in one of two modes fixed at construction by itemType. Mode 1 draws streak cells numbered
 * from 1 and coloured by continueDays. Any other value draws day cells, each with a date taken
 * from getThedate and a signed or unsigned state. onCreateViewHolder ignores viewType, so every
 * row uses the same mode, and the row count is the list size in both. No click listener is
 * attached to rows, and onClick does nothing.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrilio.learning.bean.GameTypeModel;
import com.fenvavio.R;

import java.util.List;

/**
 * 签到 RecyclerView
 */
public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<GameTypeModel> list;
    private Context mContext;
    /**
     * Consecutive signed days, set by the constructor or setContinueDays.
     */
    private int continueDays;
    private int itemType;

    public SignInAdapter(List<GameTypeModel> list, Context mContext, int itemType, int continueDays) {
        this.list = list;
        this.mContext = mContext;
        this.itemType = itemType;
        this.continueDays = continueDays;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decided by the itemType field, not viewType; onBindViewHolder's cast relies on the same
        // test.
        if (itemType == 1) {
            View v2 = LayoutInflater.from(mContext).inflate(R.layout.game_sign_in_continue_item, parent, false);
            return new ContinueHolder(v2);
        }

        View v1 = LayoutInflater.from(mContext).inflate(R.layout.game_sign_in_item, parent, false);
        ViewHolder holder = new ViewHolder(v1);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (itemType == 1) {
            ContinueHolder continueHolder = (ContinueHolder) holder;
            // Concatenating with "" makes the number text rather than a resource id.
            continueHolder.txt_1.setText((position + 1) + "");
            // Examples: with 0, cell 0 gets date_2 and the rest date_3. With 3, cells 0 to 2 get
            // date1, cell 3 gets date_2, and later cells get date_3. With 7, every cell gets
            // date1.
            if (continueDays == 0) {
                if (position == 0) {
                    continueHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_2);
                } else {
                    continueHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_3);
                }
            } else if (continueDays == 7) {
                continueHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date1);
            } else if (position < continueDays) {
                continueHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date1);
            } else if (position == continueDays) {
                continueHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_2);
            } else {
                continueHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_3);
            }
            // Returning here keeps a ContinueHolder away from the ViewHolder cast below.
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        holder.itemView.setTag(position);
        GameTypeModel g = list.get(position);
        String date = g.getThedate();

        // Characters 4-5 become the month and 6-7 the day, so the string needs at least eight
        // characters or substring throws StringIndexOutOfBoundsException.
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);

        // Index 6 is labelled "今天" instead of month.day, whatever its date.
        if (position == 6) {
            viewHolder.txt_date.setText("今天");
        } else {
            viewHolder.txt_date.setText(month + "." + day);
        }
        // A has_sign of 0 means unsigned; any other value is drawn as signed.
        if (g.getHas_sign() == 0) {
            viewHolder.btn_sign_in.setText("未签");
            viewHolder.btn_sign_in.setTextColor(mContext.getResources().getColor(R.color.game_yellow_deep));
            viewHolder.btn_sign_in.setBackgroundResource(R.drawable.game_sign_in_notsign);
            GradientDrawable myGrad = null;
            // The background is cast to GradientDrawable, so the resource must be a shape drawable
            // or a ClassCastException follows.
            myGrad = (GradientDrawable) viewHolder.btn_sign_in.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.add_text));
            viewHolder.btn_sign_in.setBackground(myGrad);
        } else {
            viewHolder.btn_sign_in.setText("已签");
            viewHolder.btn_sign_in.setTextColor(mContext.getResources().getColor(R.color.font_gray));
            GradientDrawable myGrad;
            // This branch sets no new background resource; it recolours whatever background the
            // row currently has.
            myGrad = (GradientDrawable) viewHolder.btn_sign_in.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.game_bule_sign_in));
            viewHolder.btn_sign_in.setBackground(myGrad);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only stores the value; rows change once they are rebound.
     */
    public void setContinueDays(int c_days) {
        continueDays = c_days;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_date;
        private TextView btn_sign_in;

        public ViewHolder(View v) {
            super(v);
            txt_date = (TextView) v.findViewById(R.id.txt_date);
            btn_sign_in = (TextView) v.findViewById(R.id.btn_sign_in);
        }
    }

    public class ContinueHolder extends RecyclerView.ViewHolder {

        /**
         * Shows the day number of one streak cell.
         */
        private TextView txt_1;

        public ContinueHolder(View v) {
            super(v);
            txt_1 = (TextView) v.findViewById(R.id.txt_1);
        }
    }


}
