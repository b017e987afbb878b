/*
 * Binds a list of VideoCommentModel items into comment rows, and adds one load-more footer row
 * after the last item. Which views a row shows, and their text, depend on a mode flag fixed at
 * construction. Row taps go to the OnItemClickListener with the row position read from the view
 * tag. Topic, reply and like taps, and all footer state, go through the host's StateInterface. The
 * footer is driven by load_more_status, which the host sets through changeMoreStatus, and by
 * comparing the list size with StateInterface.getTotal. Once every item is loaded, the footer
 * hides itself and reports the end back to the host.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyReclyerView;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.DrawableArray;
import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RecentlyCommentDetailActivity;
import com.dalrilio.boutique.bean.VideoCommentModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.List;

/**
 * Comment list adapter whose rows are laid out by a mode flag (1, 2, 3 or 4), plus a load-more
 * footer row after the last item that shows while more items remain.
 */
public class CommentRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<VideoCommentModel> list;

    /**
     * Selects the row layout in onBindViewHolder. 1 is a full comment with likes and nested
     * replies, 2 and 3 show the target title in the topic line, and 4 is a reply with like state.
     * Any other value leaves the bound row's views as they were.
     */
    private int flag = 1;

    private OnItemClickListener itemClickListener;
    private StateInterface mStateInterface;
    /**
     * View type of the footer row. Item rows use 0, the value the base getItemViewType returns,
     * which onCreateViewHolder checks for.
     */
    private final int TYPE_FOOTER=1;

    /**
     * The list is kept by reference, so the host's changes to it show after a notify call. The
     * flag cannot change after construction.
     */
    public CommentRecyAdapter(List<VideoCommentModel> list, Context context, OnItemClickListener itemClickListener, StateInterface mStateInterface,int flag) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.mStateInterface= mStateInterface;
        this.flag=flag;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item holder gets the adapter as its click listener and a vertical
        // LinearLayoutManager for the nested reply list, once per holder. Binding then only swaps
        // the nested adapter.
        if(viewType==0) {
            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.comment_item, parent, false);

            ChildHolder childHolder = new ChildHolder(itemView);
            itemView.setOnClickListener(this);

            childHolder.recy_reply.setLayoutManager( new LinearLayoutManager(mContext));


            return childHolder;
        }else if(viewType==  TYPE_FOOTER){
            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.loadmore, parent, false);

            return new FooterHolder(itemView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {


        if(holder1 instanceof  ChildHolder) {
            // The position is stored as the tag so that onClick can report which row was tapped.
            holder1.itemView.setTag(position);
            ChildHolder holder = (ChildHolder) holder1;
            final VideoCommentModel model = list.get(position);


            // The three listeners are recreated on every bind so that they capture the current
            // position. Each passes only that position, plus the tapped view for like, to the
            // host.
            holder.txt_comment_Topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DeviceUtil.logMsg("txt_comment_Topic position:" + position);

                    mStateInterface.gotoTopic(position);
                }
            });
            holder.txt_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStateInterface.reply(position);
                }
            });
            holder.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mStateInterface.like(position, v);
                }
            });
            // Each case sets the visibility of the like, reply, topic and nested-list views
            // itself, because holders are reused between positions.
            switch (flag) {

                case 1:

                    holder.txt_like_count.setVisibility(View.VISIBLE);
                    holder.iv_like.setVisibility(View.VISIBLE);
                    holder.txt_comment_Topic.setVisibility(View.GONE);
                    holder.recy_reply.setVisibility(View.VISIBLE);
                    // In mode 1 the reply button is hidden only inside CourseDetailActivity.
                    // Elsewhere its visibility is left as it was.
                    if (mContext instanceof CourseDetailActivity) {
                        holder.txt_reply.setVisibility(View.GONE);
                    }
                    Log.e("yang", "getCommenterFace:" + model.getCommenterFace());
                    Glide.with(mContext).load(model.getCommenterFace()).centerCrop().dontAnimate().placeholder(R.drawable.cbx_default_boy).error(R.drawable.e01).into(holder.iv_face);

                    holder.txt_like_count.setText(model.getLikeCount() + "");

                    // the liked state is only highlighted inside the play screens
                    if (model.isHasGiveLike() && (mContext instanceof CoursePlayActivity || mContext instanceof ClassLessonPlayActivity_2)) {
                        holder.iv_like.setImageResource(R.drawable.icon_like_selected);
                        holder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.red_like));
                    } else {
                        holder.iv_like.setImageResource(R.drawable.icon_like_not_select);
                        holder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.font_color_lightwhite));
                    }

                    holder.txt_name.setText(model.getCommenterName());
                    String commentTime = CommonUtil.getInstance().setFormatDate(model.getCommentTime());
                    // A formatted date of six characters or fewer gets a leading today label. For
                    // example, a five-character result 14:30 becomes the label, a space and 14:30.
                    // commontUi repeats this rule for the other modes.
                    if (commentTime.length() <= 6) {
                        commentTime = "今天 " + commentTime;
                    }
                    holder.txt_time.setText(commentTime);
                    holder.txt_comment_content.setText(model.getCommentContent());

                    // With no secondary comments the nested list is hidden. Otherwise the model
                    // supplies its own reply adapter, and nested scrolling is turned off so that
                    // the outer list handles the scroll.
                    if (model.getSecondaryCommentCount() == 0) {
                        holder.recy_reply.setVisibility(View.GONE);
                    } else {
                        holder.recy_reply.setNestedScrollingEnabled(false);
                        holder.recy_reply.setHasFixedSize(false);
                        holder.recy_reply.setAdapter(model.getCommentReplyRecyAdapter());
                    }

                    break;

                case 3:


                    holder.txt_like_count.setVisibility(View.GONE);
                    holder.iv_like.setVisibility(View.GONE);
                    holder.txt_reply.setVisibility(View.GONE);
                    holder.txt_name.setText(model.getCommenterName());
                    holder.recy_reply.setVisibility(View.GONE);
                    SpannableString commentTopic = null;
                    String commentReply = null;
                    // A comment id of 0 marks a like on the video and any other id marks a like on
                    // a comment. Only the content text differs; the topic line shows the target
                    // title in both cases.
                    if (model.getCommentId() == 0) {

                        commentTopic = new SpannableString(model.getTargetTitle());
                        commentReply = "赞了你的视频";
                    } else {

                        commentTopic = new SpannableString(model.getTargetTitle());
                        commentReply = "赞了你的评论";
                    }
                    holder.txt_comment_content.setText(commentReply);
                    holder.txt_comment_Topic.setText(commentTopic);


                    commontUi(holder, model);

                    break;

                case 2:

                    holder.txt_like_count.setVisibility(View.GONE);
                    holder.iv_like.setVisibility(View.GONE);
                    holder.txt_name.setText(model.getCommenterName());
                    holder.recy_reply.setVisibility(View.GONE);
                    String firstWord = "评论我的视频 ：";
                    SpannableString commentTopicPj;
                    // The topic line is one of two prefixes followed by the target title.
                    // firstWord is reassigned in the reply branch so the span below colours
                    // whichever prefix was used; both prefixes are 8 characters, so the span
                    // covers 0 to 8. A comment id of 0 shows the content alone; otherwise the
                    // content is led by a reply-to marker with the receiver's name.
                    if (model.getCommentId() == 0) {
                        String content = model.getCommentContent();
                        holder.txt_comment_content.setText(content);

                        commentTopicPj = new SpannableString(firstWord + model.getTargetTitle());
                    } else {
                        String firstWordReply = "回复我的评论 ：";
                        commentTopicPj = new SpannableString(firstWordReply + model.getTargetTitle());
                        firstWord = firstWordReply;

                        String word = "回复@" + model.getReceiveName() + " : ";
                        String content = word + model.getCommentContent();
                        holder.txt_comment_content.setText(content);
                    }
                    commentTopicPj.setSpan(new ForegroundColorSpan(Color.parseColor("#00bbce")), 0, firstWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    holder.txt_comment_Topic.setText(commentTopicPj);


                    commontUi(holder, model);


                    break;
                case 4:


                    holder.txt_like_count.setVisibility(View.VISIBLE);
                    holder.iv_like.setVisibility(View.VISIBLE);
                    holder.txt_reply.setVisibility(View.GONE);
                    holder.txt_comment_Topic.setVisibility(View.GONE);
                    holder.recy_reply.setVisibility(View.GONE);
                    holder.txt_name.setText(model.getCommenterName());

                    String word = "回复@" + model.getReceiveName() + " : ";
                    SpannableString Et_content = new SpannableString(word + model.getCommentContent());
                    // The gray span starts at index 2, after the two leading characters, and ends
                    // at the end of the prefix. For receiver name Li the prefix is 8 characters
                    // long, so indices 2 to 8, the "@Li : " part, turn gray and the content keeps
                    // the default colour.
                    Et_content.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_gray)), 2, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.txt_comment_content.setText(Et_content);


                    holder.txt_like_count.setText(model.getLikeCount() + "");

                    // Mode 4 casts the context to RecentlyCommentDetailActivity, so that screen
                    // must host it. The like is highlighted only when it was given and that
                    // screen's fromBuy is false.
                    if (model.isHasGiveLike() && !((RecentlyCommentDetailActivity) mContext).fromBuy) {
                        holder.iv_like.setImageResource(R.drawable.icon_like_selected);
                        holder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.red_like));
                    } else {
                        holder.iv_like.setImageResource(R.drawable.icon_like_not_select);
                        holder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.font_gray));
                    }


                    commontUi(holder, model);

                    break;


                default:
                    break;

            }


        }else{

            FooterHolder holder = (FooterHolder) holder1 ;

            // When the loaded list has reached the host's total, several things happen. The footer
            // hides, pull-to-refresh is re-enabled if the host has a layout, the host is told
            // loading is over, and the status resets to 0, so the next check also hides it. For
            // example, with 20 items loaded and a total of 20, this runs whatever status was set
            // earlier.
            if(list.size()>=mStateInterface.getTotal()){


                holder.ly_loadmore.setVisibility(View.GONE);
                if(mStateInterface.getSwipeRefreshLayout() != null ) mStateInterface.getSwipeRefreshLayout().setEnabled(true);
               mStateInterface.loadState(false);
                load_more_status = 0;

            }
            // Only the LOADING_MORE status shows the footer, with its spinner and loading text.
            // Every other value keeps the footer hidden.
            if(load_more_status != LOADING_MORE) {

                Log.e("yang","load_more_status:"+load_more_status);
                holder.ly_loadmore.setVisibility(View.GONE);
            }else{
                Log.e("yang","load_more_status:"+load_more_status);
                holder.ly_loadmore.setVisibility(View.VISIBLE);

                holder.progress.setVisibility(View.VISIBLE);
                holder.name.setText("拼命加载中...");
            }



        }
    }

    /**
     * Footer state set through changeMoreStatus. 0 is idle and LOADING_MORE shows the spinner; any
     * other value also keeps the footer hidden.
     */
    public int load_more_status  = 0;
    public final static int  LOADING_MORE = 2;


    public String PICTURES_PATH;

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields one row: the footer.
        return list.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {

        // The row after the last list item is the footer; it hides itself once every item is
        // loaded.
        if(position+1 == getItemCount()){//当页面滚动到最后一个时,返回加载类型
            // With 10 items the count is 11, and only position 10 satisfies position+1 == count.
            // Earlier positions get type 0.
            return TYPE_FOOTER;
        }else{
            return super.getItemViewType(position);
        }
    }

    /**
     * Looks up the row's views once per holder. recy_reply in comment_item must be a
     * MyReclyerView, since it is cast to one.
     */
    class ChildHolder extends RecyclerView.ViewHolder {
        private ImageView iv_face,iv_like;
        private TextView txt_name,txt_reply,txt_time,txt_comment_content,txt_comment_Topic,txt_like_count;
        private MyReclyerView recy_reply;
        private RelativeLayout ly_comment_reply;

        public ChildHolder(View view) {
            super(view);

            iv_face = (ImageView) view.findViewById(R.id.iv_face);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            txt_like_count = (TextView) view.findViewById(R.id.txt_like_count);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_reply = (TextView) view.findViewById(R.id.txt_reply);
            txt_comment_content = (TextView) view.findViewById(R.id.txt_comment_content);
            txt_comment_Topic = (TextView) view.findViewById(R.id.txt_comment_Topic);
            recy_reply = (MyReclyerView) view.findViewById(R.id.recy_reply);

        }
    }


    /**
     * Holds the footer's parts: the container toggled as a whole, its progress bar and its label.
     */
    private class FooterHolder extends RecyclerView.ViewHolder{
        TextView name;
        LinearLayout ly_loadmore;
        ProgressBar progress;

        public FooterHolder(View view){
            super(view);
            name = (TextView) view.findViewById(R.id.txt1);
            ly_loadmore=(LinearLayout)view.findViewById(R.id.ly_loadmore);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }




    /**
     * 修改脚布局信息
     * @param flag
     */
    public void changeMoreStatus(int flag){
        // Stores the status and rebinds only the footer at the last adapter position, so item rows
        // are not redrawn. The full-list check in onBindViewHolder can still reset the status to
        // 0.
        this.load_more_status=flag;
        notifyItemChanged(getItemCount()-1);
    }


    @Override
    public void onClick(View v) {


        // The tag holds the position set in onBindViewHolder. The third argument is always 0 for a
        // row tap.
        int position = (Integer) v.getTag();
        itemClickListener.onItemClick(v, position, 0);

    }


    private void setFace(boolean isSys, String imagePath, int sysFaceNum, ChildHolder holder2) {

        // Loads either the bundled system face at index sysFaceNum or the given path, with the
        // same placeholder and error images as mode 1.
        Glide.with(mContext).load(isSys?DrawableArray.SYS_FACE[sysFaceNum]:imagePath).centerCrop().dontAnimate().placeholder(R.drawable.cbx_default_boy).error(R.drawable.e01).into(holder2.iv_face);


    }

    private void commontUi(ChildHolder holder, VideoCommentModel model) {
        String time = CommonUtil.getInstance().setFormatDate(model.getCommentTime());

        if (time.length() <= 6) {
            time = "今天 " + time;
        }
        holder.txt_time.setText(time);
        if (!TextUtils.isEmpty(model.getCommenterFace())) {
            String commenterFace = model.getCommenterFace();
            // An http: or https: address is loaded as-is. A value with a dot or only digits is treated as a
            // resource id and put into the download URL template. Any other value leaves the image
            // untouched.
            if (commenterFace.startsWith("http:") || commenterFace.startsWith("https:")) {
                setFace(false, commenterFace, 0,holder);
            } else if (commenterFace.contains(".") || TextUtils.isDigitsOnly(commenterFace)) {
                // The address comes from a template returned by the connection singleton, with its
                // [resourceid] marker replaced by the face value.
                setFace(false, ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource").replace("[resourceid]", commenterFace),0, holder);
            }
        } else if (model.getDefaultFace() == 0) {
            // With no face string, a default face of 0 or 1 both pick system face index 0. A
            // larger value picks its value minus 1, so default face 3 loads SYS_FACE[2].
            setFace(true, null,0,holder);
        } else {
            setFace(true, null, model.getDefaultFace() - 1,holder);

        }
    }
    /**
     * Host callbacks. getTotal gives the full item count, which is compared with the list size to
     * end loading. getSwipeRefreshLayout may return null, and loadState(false) is sent once every
     * item is loaded.
     */
    public interface StateInterface{
        int getTotal();

        void gotoTopic(int position);

        void reply(int position);
        void like(int position, View v);

       SwipeRefreshLayout getSwipeRefreshLayout();

        void loadState(boolean b);


    }
}
