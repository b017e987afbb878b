/*
 * Shows the replies under one comment as single text lines inside the outer comment row. Taps on a
 * line are reported to a SecondaryCommentInterface with the tapped position, the code 2 and that
 * reply's model. Each line joins a name prefix and the reply content, with the content coloured by
 * a span that starts where the prefix ends.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelin.Interface.SecondaryCommentInterface;
import com.dalrilio.boutique.bean.VideoCommentModel;
import com.fenvavio.R;

import java.util.List;

public class CommentReplyRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<VideoCommentModel> list;

    private SecondaryCommentInterface itemClickListener;
    public CommentReplyRecyAdapter(List<VideoCommentModel> list, Context context, SecondaryCommentInterface itemClickListener){
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.comment_reply_item, parent, false);

        ChildHolder childHolder = new ChildHolder(itemView);
        itemView.setOnClickListener(this);

        return childHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder  holder1, final int position) {

        holder1.itemView.setTag(position);
        ChildHolder holder=(ChildHolder)holder1;
        VideoCommentModel model = list.get(position);
        String word  ;
        // A reply id that is non-zero and differs from the first-level comment id shows both
        // commenter and receiver. A reply id of 0, or a reply to the first-level comment itself,
        // shows only the commenter.
        if(model.getReplyId()!=0&&model.getReplyId()!=model.getFirstLevelCommentID()){
            word = model.getCommenterName()+"回复"+model.getReceiveName()+" : " ;
        }else{

            word = model.getCommenterName()+" : " ;
        }

        // The fourth row, position 3, shows the total reply count from that row's model instead of
        // its own content.
        if(position==3){
           holder.txt_reply.setTextColor(mContext.getResources().getColor(R.color.work));
            holder.txt_reply.setText( "共"+model.getSecondaryCommentCount()+"条回复");
        }else {

            String content= word + model.getCommentContent();

            SpannableString spannableString = new SpannableString(content);
            // The span runs from the end of the prefix to the end of the text. For prefix "Ann : "
            // (6 characters) and content "ok", only indices 6 to 8 turn black.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_color_black)),word.length(),  content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.txt_reply.setText(spannableString);
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    class ChildHolder extends RecyclerView.ViewHolder {
        private TextView  txt_reply;

        public ChildHolder(View view) {
            super(view);
            txt_reply = (TextView) view.findViewById(R.id.txt_reply);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position set at bind time.
        int position = (int) v.getTag();
        itemClickListener.onItemClick(v, position, 2, list.get(position));

    }

}
