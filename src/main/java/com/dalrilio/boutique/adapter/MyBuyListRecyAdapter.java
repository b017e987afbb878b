/*
 * Lists purchased courses, followed by one extra footer row that reports load-more progress. Row
 * images are cached on disk by file name: each bind builds a path under PICTURES_PATH from the
 * last segment of the picture URL. It loads that file when it exists, and otherwise downloads
 * through a MySimpleTarget that is given the same path. The footer reads total and writes
 * isloading on the MyBuyListActivity that must be passed as the context. load_more_status, set
 * through changeMoreStatus, decides whether the spinner shows. Data-row clicks are resolved
 * through the position stored in each row's tag.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.MySimpleTarget;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.MyBuyListActivity;
import com.dalrilio.boutique.bean.MybuyModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.io.File;
import java.util.List;

/**
 * 我的精品课程适配器
 */
public class MyBuyListRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The footer's view type. Data rows get RecyclerView's default type, 0, from getItemViewType.
     */
    private final int TYPE_FOOTER = 1;
    private Context mContext;
    private List<MybuyModel> list;

    private OnItemClickListener itemClickListener;

    /**
     * 0 means idle. Only LOADING_MORE (2) makes the footer show its spinner and text.
     */
    public int load_more_status = 0;
    private SwipeRefreshLayout swipe_refresh;
    public final static int LOADING_MORE = 2;
    public String PICTURES_PATH;


    public MyBuyListRecyAdapter(List<MybuyModel> list, Context context, final SwipeRefreshLayout swipe_refresh, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;

        this.swipe_refresh = swipe_refresh;

        // The picture directory is chosen once, here. If the external cache directory is missing,
        // IMAGEPATH is used with its last character dropped, because onBindViewHolder appends its
        // own "/" before the file name.
        File f = BitmapUtil.getInstance().getExternalCacheDirectory(context,
                Environment.DIRECTORY_PICTURES);
        if (f.exists()) {
            PICTURES_PATH = f.getAbsolutePath();
        } else {
            PICTURES_PATH = OverallSituation.IMAGEPATH.substring(0, OverallSituation.IMAGEPATH.length() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 rows get the adapter as their click listener. Any type other than 0 or 1 returns
        // null.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.my_buy_list_item, parent, false);
            ChildHolder childHolder = new ChildHolder(view);

            view.setOnClickListener(this);
            return childHolder;
        } else if (viewType == 1) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.loadmore, parent,
                    false);
            return new FooterHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildHolder) {
            // The tag carries the position that onClick reads back.
            holder.itemView.setTag(position);
            ChildHolder childHolder = (ChildHolder) holder;
            MybuyModel model = list.get(position);
            // For example, buyNum 3 and videoNum 10 produce "已购3节/共10节".
            childHolder.txt_count.setText("已购" + model.getBuyNum() + "节/共" + model.getVideoNum() + "节");
            childHolder.txt_main_title.setText(model.getCourseTitle());
            childHolder.txt_teacher.setText(model.getUsername());

            String url = list.get(position).getPicUrl();
            //字符串分割，获得图片名
            String[] split1 = url.split("/");
            String videoName = split1[split1.length - 1];

            String txt = PICTURES_PATH + "/" + videoName;

            File f = new File(txt);
            if (f.exists()) {
                Glide.with(mContext).load(txt).placeholder(R.drawable.boutique_item).into(childHolder.iv_main_pic);
            } else {
                Glide.with(mContext).load(model.getPicUrl())
                        .asBitmap().placeholder(R.drawable.boutique_item).into(new MySimpleTarget(childHolder.iv_main_pic, txt));
            }

        } else {
            final FooterHolder f = (FooterHolder) holder;
            // Once the loaded rows reach the activity's total, the footer is hidden, refresh is
            // re-enabled, isloading is cleared and the status resets to 0. The check below then
            // keeps the footer hidden. The cast throws if the context is not a MyBuyListActivity.
            if (list.size() >= ((MyBuyListActivity) mContext).total) {
                f.ly_loadmore.setVisibility(View.GONE);
                swipe_refresh.setEnabled(true);
                ((MyBuyListActivity) mContext).isloading = false;
                load_more_status = 0;
            }

            // Only status 2 shows the progress bar and loading text. Every other value hides the
            // whole footer.
            if (load_more_status != LOADING_MORE) {
                Log.e("yang", "load_more_status:" + load_more_status);
                f.ly_loadmore.setVisibility(View.GONE);
            } else {
                Log.e("yang", "load_more_status:" + load_more_status);
                f.ly_loadmore.setVisibility(View.VISIBLE);
                f.progress.setVisibility(View.VISIBLE);
                f.name.setText("正在玩命加载...");
            }
        }
    }

    /**
     * An empty list still reports one row: the footer at position 0.
     */
    @Override
    public int getItemCount() {
        // The footer is an extra row after the last data item.
        return list.size() + 1;
    }

    /**
     * 加载更多界面
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout ly_loadmore;
        ProgressBar progress;

        public FooterHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.txt1);
            ly_loadmore = (LinearLayout) v.findViewById(R.id.ly_loadmore);
            progress = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private ImageView iv_main_pic;
        private TextView txt_count;
        private TextView txt_main_title;
        private TextView txt_teacher;

        public ChildHolder(View view) {
            super(view);
            iv_main_pic = (ImageView) view.findViewById(R.id.iv_main_pic);
            txt_main_title = (TextView) view.findViewById(R.id.txt_main_title);
            txt_count = (TextView) view.findViewById(R.id.txt_count);
            txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The row after the last data item is always the footer; it hides itself once the
        // reported total is loaded.
        if (position == list.size()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    /**
     * 设置上拉加载状态
     *
     * @param status 2 显示正在加载，其他值隐藏FooterView
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        // The last position is always the footer, so only that row is rebound to apply the new
        // status.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public void onClick(View view) {
        // The tag was set in onBindViewHolder. Code 0 marks a plain row click.
        int position = (int) view.getTag();
        itemClickListener.onItemClick(view, position, 0);
    }
}
