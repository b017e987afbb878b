/*
 * Binds a list of course entries into rows of the course item layout, reading each entry as a
 * micro-course or as a course video depending on the type passed in. The rendering is given to the
 * BaseRecyAdapter superclass as an anonymous RecyListener together with the row layout. normalItem
 * fills a freshly built ViewHolder for each row. footItem re-enables pull-to-refresh, and listener
 * forwards row clicks to the supplied OnItemClickListener.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;
import com.tencent.mars.xlog.Log;

import java.util.List;

/**
 * 知识点课程列表
 *
 */
public class KnowledgePointCoursesRecyAdapter extends BaseRecyAdapter implements View.OnClickListener {

    private Context mContext;

    //微课程、课后微课
    private List<Object> list;

    private OnItemClickListener itemClickListener;
    //1-微课程，其他-视频
    private int type;

    public SwipeRefreshLayout swipe_refresh;

    public KnowledgePointCoursesRecyAdapter(final List<Object> list, final Context context
            , OnItemClickListener itemClickListener, final SwipeRefreshLayout swipe_refresh, final int type) {
        // The anonymous listener captures the constructor parameters (list, context, type,
        // swipe_refresh, itemClickListener), not the fields. The fields are only assigned after
        // super returns, so binding and clicks depend on the parameters alone.
        super(list, context, new RecyListener() {
            @Override
            public void normalItem(final BaseRecyAdapter.ItemHolder holder, final int position) {
                View view = holder.getItemHolder();
                // A new ViewHolder is created on every bind, so the four findViewById lookups
                // repeat each time a row is shown.
                final ViewHolder viewHolder = new ViewHolder(view);

                // Type 1 expects WeikeInfo elements, and any other type expects CourseVideoInfo.
                // An element of the other class fails the instanceof check and is left unbound, so
                // a recycled row keeps whatever it showed before.
                if (type == 1) {       //微课
                    if (list.get(position) instanceof ClientConnSchool.WeikeInfo) {
                        ClientConnSchool.WeikeInfo weikeInfo = (ClientConnSchool.WeikeInfo) (list.get(position));

                        Log.e("yang","weikeInfo.getLogoResid:"+weikeInfo.getLogoResid()+" weikeInfo.getFileResid:"+weikeInfo.getFileResid());

                        viewHolder.result_item_title.setText(weikeInfo.getTitle());//视频标题
                        // Appending "" turns the count into a String; passing a bare int to
                        // setText would be read as a string resource id.
                        viewHolder.txt_play_count.setText(weikeInfo.getViewCount() + "");//播放次数
                        // The duration is multiplied by 1000 before formatMs, so it is treated as
                        // seconds. For example, 95 becomes 95000 ms.
                        viewHolder.txt_time_left.setText(TimeFormatUtil.formatMs(weikeInfo.getDuration() * 1000));//时长

                        // Glide loads the logo URL as a bitmap and shows default_img until the
                        // download finishes or if it fails.
                        Glide.with(context).load(weikeInfo.getLogoResUrl())
                                .asBitmap().placeholder(R.drawable.default_img).into(viewHolder.result_item_image);

                    }
                } else {            //视频
                    if (list.get(position) instanceof ClientConnSchool.CourseVideoInfo) {
                        ClientConnSchool.CourseVideoInfo courseVideoInfo = (ClientConnSchool.CourseVideoInfo) (list.get(position));

                        Log.e("yang","videoInfo.getLogoResid:"+courseVideoInfo.getLogoResid()+" weikeInfo.getFileResid:"+courseVideoInfo.getFileResid());


                        viewHolder.result_item_title.setText(courseVideoInfo.getTitle());//视频标题
                        viewHolder.txt_play_count.setText(courseVideoInfo.getViewCount() + "");//播放次数
                        viewHolder.txt_time_left.setText(TimeFormatUtil.formatMs(courseVideoInfo.getDuration() * 1000));//时长

                        Glide.with(context).load(courseVideoInfo.getLogoResUrl())
                                .asBitmap().placeholder(R.drawable.default_img).into(viewHolder.result_item_image);
                    }
                }


            }

            @Override
            public void footItem() {
                // Reaching the footer turns pull-to-refresh back on.
                swipe_refresh.setEnabled(true);
            }

            @Override
            public void listener(int position) {
                // Clicks carry no view (null) and the fixed code 2, so the receiver can tell this
                // list's clicks apart.
                itemClickListener.onItemClick(null, position, 2);
            }
        }, R.layout.knowledgepoint_course_item);

        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.type=type;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_face_msg;

        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView txt_time_left;//时长
        private TextView txt_play_count; //播放次数

        public ViewHolder(View view) {
            super(view);

            result_item_image = (ImageView) view.findViewById(R.id.result_item_image);
            result_item_title = (TextView) view.findViewById(R.id.result_item_title);
            txt_time_left = (TextView) view.findViewById(R.id.txt_time_left);//时长
            txt_play_count = (TextView) view.findViewById(R.id.txt_play_count); //播放次数
        }
    }
}
