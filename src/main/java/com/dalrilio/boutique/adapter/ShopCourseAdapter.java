/*
 * Shows a list of courses in a RecyclerView, followed by one extra load-more footer row. Course
 * rows show the title, learner count, video count and a cover image. The image is read from a
 * local picture folder when a file named after the URL's last path segment is already there, and
 * is fetched from the URL otherwise. The footer depends on load_more_status, set through
 * changeMoreStatus, and on total, set through setTotal. Once the list holds total or more items,
 * the footer hides itself and posts false on the default EventBus. Clicks on course rows go to the
 * listener with the row position.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.os.Environment;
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
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 精品
 */

public class ShopCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<ShopModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    public final int TYPE_FOOTER = 1;  // 说明是带有Footer的
    public static final int LOADING_MORE = 2;
    /**
     * Only LOADING_MORE shows the footer, and 0 or any other value hides it. Binding the footer
     * resets this to 0 once the list is complete.
     */
    public int load_more_status = 0;
    private int mBottomCount = 1;
    /**
     * Stays 0 until setTotal is called. Since list.size() >= 0 always holds, every footer bind
     * until then hides the footer and posts false.
     */
    private int total;
    private int type;
    //默认图片文件夹
    public String PICTURES_PATH;
    public ShopCourseAdapter(List<ShopModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        File fileDirectory = BitmapUtil.getInstance().getExternalCacheDirectory(mContext,
                Environment.DIRECTORY_PICTURES);

        // Cover images are cached under this folder. The fallback drops the last character of
        // IMAGEPATH, and onBindViewHolder adds "/" plus the file name to whichever path is chosen.
        if (fileDirectory.exists()) {
            PICTURES_PATH = fileDirectory.getAbsolutePath();
        }else {
            PICTURES_PATH = OverallSituation.IMAGEPATH.substring(0,OverallSituation.IMAGEPATH.length()-1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for every course row. The click listener is set once per
        // created view, and the position it reports comes from the tag set at bind time.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recommend_item, parent, false);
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
        // Reached only for view types other than 0 and TYPE_FOOTER, which getItemViewType does not
        // return.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildHolder) {
            // The tag holds the bound position so onClick can read it back, and it is set again on
            // every bind.
            holder.itemView.setTag(position);
            ChildHolder childHolder = (ChildHolder) holder;
            ShopModel shopModel = list.get(position);
            childHolder.boutique_tex.setText(shopModel.getTitle());
            childHolder.boutique_num.setText(shopModel.getLearners()+"人学习");
            childHolder.boutique_sp.setText(shopModel.getVideoNum()+"个视频");
            childHolder.boutique_ima.setScaleType(ImageView.ScaleType.FIT_XY);

            String url = shopModel.getCourseFace();
            // The file name is the text after the last "/", so "a/b/c.jpg" maps to PICTURES_PATH +
            // "/c.jpg". Two URLs ending in the same name map to the same file.
            String[] str = url.split("/");
            String name = str[str.length -1];
            String newPath = PICTURES_PATH + "/" + name;

            File file = new File(newPath);
            if(file.exists()){
                Glide.with(mContext).load(newPath)
                        .placeholder(R.drawable.default_img)
                        .into(childHolder.boutique_ima);
            }else {
                // With no local file yet, the URL is loaded as a bitmap and handed to
                // MySimpleTarget together with the local path for this image.
                Glide.with(mContext).load(shopModel.getCourseFace()).asBitmap()
                        .placeholder(R.drawable.default_img)
                        .into(new MySimpleTarget(childHolder.boutique_ima, newPath));
            }
        } else {
            FooterHolder viewHolder = (FooterHolder) holder;
            // With total 20 and 20 items loaded, this hides the footer, posts false and resets the
            // status, so the switch below also keeps it hidden.
            if (list.size() >= total) {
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
        // The row after the last course is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            // The default view type is 0, which onCreateViewHolder treats as a course row. With 3
            // courses, positions 0 to 2 are courses and position 3 is the footer.
            return super.getItemViewType(position);
        }
    }


    public boolean isBottomView(int position) {
        Log.e("yang", "isBottomView position:" + position + " getItemCount : " + getItemCount());
        if (mBottomCount != 0 && position + 1 + mBottomCount == getItemCount()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Reads back the position tagged in onBindViewHolder, and the third argument is always 0
        // here.
        int position = (int) v.getTag();
        itemClickListener.onItemClick(v, position, 0);
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private ImageView boutique_ima;
        private TextView boutique_tex, boutique_num, boutique_sp;

        public ChildHolder(View view) {
            super(view);
            boutique_ima = (ImageView) view.findViewById(R.id.boutique_ima);
            boutique_tex = (TextView) view.findViewById(R.id.boutique_tex);
            boutique_num = (TextView) view.findViewById(R.id.boutique_num);
            boutique_sp = (TextView) view.findViewById(R.id.boutique_sp);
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
        // The footer is always the last row, so only that row is rebound after the status changes.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Needs the full item count before the footer can stay visible, and type is only stored here.
     */
    public void setTotal(int percount, int type) {
        this.total = percount;
        this.type = type;
    }
}
