/*
 * Lists transaction records in a RecyclerView with one trailing load-more footer that works as in
 * ShopCourseAdapter. The footer hides and posts false on EventBus once the list reaches total, and
 * shows only while load_more_status is LOADING_MORE. The type passed to setTotal picks how a
 * record row is worded: type 1 shows the record title and the fee as a charge, and any other type
 * shows a fixed recharge title and the fee as a credit. Each row also shows a formatted time and a
 * colored state label, and clicks report the position and the current type.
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

import com.dalrilio.boutique.bean.TransactionModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 精品
 */

public class TransactionRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<TransactionModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private final int TYPE_FOOTER = 1;  // 说明是带有Footer的
    public static final int LOADING_MORE = 2;
    public int load_more_status = 0;
    /**
     * Zero until setTotal is called, so every footer bind until then hides the footer and posts
     * false.
     */
    private int total;
    /**
     * Read on every bind and passed to the listener on click, so rows show new wording only after
     * they are rebound following setTotal.
     */
    private int type=1; //1:交易2：充值

    public TransactionRecordAdapter(List<TransactionModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is the default view type that getItemViewType returns for every record row.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.boutique_transaction_record_item, parent, false);
            //创建一个ViewHolder
            ChildHolder childHolder = new ChildHolder(view);
            //将创建的View注册点击事件
            view.setOnClickListener(this);
            return childHolder;
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.loadmore, parent, false);
            FooterHolder footerHolder = new FooterHolder(view);
            return footerHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildHolder) {
            holder.itemView.setTag(position);
            ChildHolder childHolder = (ChildHolder) holder;
            TransactionModel transactionModel = list.get(position);
            childHolder.txt_title.setText(transactionModel.getTitle());
            // The record time is taken as seconds since the epoch and converted in
            // getStringTimestamp.
            childHolder.txt_time.setText(getStringTimestamp(transactionModel.getTime()));
            if (type == 1) {
                childHolder.txt_title.setText(transactionModel.getTitle());
                int totalFee = transactionModel.getTotalFee();
                // A fee of 25 shows "-25元", while a fee of 0 shows "0元" with no sign.
                childHolder.txt_coins.setText((totalFee == 0 ? "" : "-") + totalFee + "元");
            } else {
                childHolder.txt_title.setText("余额充值");
                // Any type other than 1 shows the fee with a plus sign, so a fee of 0 shows as
                // "+0元".
                childHolder.txt_coins.setText("+" + transactionModel.getTotalFee() + "元");
            }
            getStatus(transactionModel.getState(), childHolder.txt_state);
        } else {
            FooterHolder viewHolder = (FooterHolder) holder;
            // Same completion check as the course list: once every record is present, the footer
            // is hidden and load_more_status is reset to 0.
            if (list.size() >= total) {
                Log.e("yang", " adapter no more to loadig ");
                viewHolder.ly_loadmore.setVisibility(View.GONE);
                EventBus.getDefault().post(false);
                load_more_status = 0;
            }

            switch (load_more_status) {
                case LOADING_MORE:
                    viewHolder.ly_loadmore.setVisibility(View.VISIBLE);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.name.setText("正在玩命加载...");
                    break;
                default:
                    viewHolder.ly_loadmore.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The row after the last record is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The third argument is the current list type, which stays 1 unless setTotal changed it.
        itemClickListener.onItemClick(v, position, type);
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private TextView txt_coins, txt_title, txt_time, txt_state;

        public ChildHolder(View view) {
            super(view);
            txt_coins = (TextView) view.findViewById(R.id.txt_coins);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_state = (TextView) view.findViewById(R.id.txt_state);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        TextView name;
        ProgressBar progress;
        LinearLayout ly_loadmore;

        public FooterHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt1);
            ly_loadmore = (LinearLayout) itemView.findViewById(R.id.ly_loadmore);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    public void changeMoreStatus(int status) {
        load_more_status = status;
        // The footer is always the last row, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setTotal(int percount, int type) {
        this.total = percount;
        this.type = type;
    }

    /**
     * Maps state codes 0 to 3 to a label and writes it into the given view with its color. Code 0
     * uses the work color and the others use font_gray, while an unknown code gives empty gray
     * text. The label is also returned.
     */
    private String getStatus(int data, TextView txt_state) {
        String status = "";
        int txtcolor = mContext.getResources().getColor(R.color.font_gray);
        switch (data) {
            case 0:
                status = "待付款";
                txtcolor = mContext.getResources().getColor(R.color.work);
                break;
            case 1:
                status = "已完成";
                break;
            case 2:
                status = "已关闭";
                break;
            case 3:
                status = "支付失败";
                break;
        }
        txt_state.setText(status);
        txt_state.setTextColor(txtcolor);
        return status;
    }

    public String getStringTimestamp(long timestamp) {
        // The result is formatted below in the device's default time zone.
        Date date = new Date(timestamp * 1000);//时间戳为10位需*1000，时间戳为13位的话不需乘1000
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
