/*
 * Single-choice list of recharge options, where each row shows an amount and is highlighted when
 * its model is marked selected. Tapping an option clears the flag on every model, sets it on the
 * tapped one and rebinds the whole list, so at most one option is selected at a time.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.boutique.bean.CourseModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.List;

/**
 * 充值适配器
 */
public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<CourseModel> list; //充值选项
    private OnItemClickListener itemClickListener;

    public RechargeAdapter(List<CourseModel> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.boutique_coins_recharge_item, parent, false);
        ChildHolder childHolder = new ChildHolder(view);

        // The root view also gets the adapter as its listener, but onClick only acts on the
        // rl_item id.
        view.setOnClickListener(this);
        return childHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildHolder childHolder = (ChildHolder) holder;
        CourseModel m = list.get(position);

        //充值金额
        childHolder.txt_rmb.setText(m.getCoin() + "元");

        // The position in the tag is read back by onClick.
        childHolder.rl_item.setTag(position);
        childHolder.rl_item.setOnClickListener(this);

        // The selected flag on the model, not the view state, decides both the highlight and the
        // text colors on each bind.
        if (list.get(position).isSelect()) {   //选择充值数量
            childHolder.rl_item.setSelected(true);
            childHolder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.work));
            childHolder.txt_rmb.setTextColor(mContext.getResources().getColor(R.color.work));
        } else {                              //默认
            childHolder.rl_item.setSelected(false);
            childHolder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
            childHolder.txt_rmb.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ChildHolder extends RecyclerView.ViewHolder {
        private TextView txt_coins; //雪币

        private TextView txt_rmb; //充值金额

        private RelativeLayout rl_item; //充值选项


        public ChildHolder(View view) {
            super(view);

            txt_coins = (TextView) view.findViewById(R.id.txt_coins); //雪币

            txt_rmb = (TextView) view.findViewById(R.id.txt_rmb); //充值金额

            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item); //充值选项

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_item:
                // The position comes from the tag set in onBindViewHolder.
                int pos = (Integer) view.getTag();
                RelativeLayout rl_recharge = (RelativeLayout) view;
                //先把所有的数据设置为false  把此时点击的数据设置为true
                for (CourseModel info : list) {    //先清空
                    info.setSelect(false);
                }

                list.get(pos).setSelect(true);
                rl_recharge.setSelected(true);

                // Rebinds all rows so the previously selected option loses its highlight.
                notifyDataSetChanged();
                break;
        }
    }
}
