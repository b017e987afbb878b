/*
 * Shows search results as a RecyclerView whose rows come from one list of FriendModel entries,
 * each entry's getEnumType choosing one of four row kinds. getItemViewType returns that value,
 * onCreateViewHolder matches it against SEARCH_TYPE ordinals to inflate a layout and its holder,
 * and onBindViewHolder fills the row according to the holder's class. setKeyword stores a search
 * term that later binds use to colour matching text in friend names and channel content. Friend,
 * channel and jump rows route clicks through onClick, which reads the position stored in the view
 * tag at bind time and passes it to the listener.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;
import com.fenvavio.R;

import java.util.List;

public class SearchFriendRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows in display order; each entry's getEnumType must equal a SEARCH_TYPE ordinal, or
     * onCreateViewHolder matches no branch.
     */
    private List<FriendModel> list;
    private OnItemClickListener itemClickListener;
    /**
     * Holds the fallback face built in the most recent failed face load; it is shared by all
     * friend rows and is overwritten on each failure.
     */
    private Bitmap bitmapFace;
    /**
     * Null or empty turns highlighting off, and the name or content is then set as plain text.
     */
    private String keyWord;
    public SearchFriendRecyAdapter(List<FriendModel> list, Context context, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.item_character,parent,false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Index rows get a fixed height of 45dp, converted to pixels, whatever height the
            // layout itself declares.
            params.height = BitmapUtil.dip2px(mContext, 45);
            view.setLayoutParams(params);
            return new IndexHolder(view);

        } else if (viewType == SEARCH_TYPE.SEARCH_TYPE_FRIEND.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.item_contact,parent,false);
            // Only friend, channel and jump rows get this adapter as their click listener, so
            // tapping an index row never reaches onClick.
            view.setOnClickListener(this);
            return new FriendHolder(view);
        } else if (viewType == SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.contact_new_friend_item,parent,false);
            view.setOnClickListener(this);
            return new ChannelHolder(view);
        } else if (viewType == SEARCH_TYPE.SEARCH_TYPE_JUMB.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.contact_search_result_jumb_item,parent,false);
            view.setOnClickListener(this);
            return new JumbHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IndexHolder) {
            IndexHolder mHeaderViewHolder = ((IndexHolder) holder);
            // The tag is reset on every bind because holders are recycled across positions, and
            // onClick reads it back as the position.
            mHeaderViewHolder.itemView.setTag(position);
            mHeaderViewHolder.character.setText(list.get(position).getName());
        } else if (holder instanceof FriendHolder) {
            FriendHolder mItemViewHolder = ((FriendHolder) holder);
            mItemViewHolder.itemView.setTag(position);
            try
            {
                FileUtils.getInstance().getFace(list.get(position).getFace(), list.get(position).getDefaultFace(), mItemViewHolder.iv_face, OverallSituation.FACE_RESID);//获得头像
            } catch (Exception e)
            {
                // If the face load throws, the first SYS_FACE_DEFAULT drawable is decoded, turned
                // oval and shown instead.
                bitmapFace = CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(mContext.getResources(), DrawableArray.SYS_FACE_DEFAULT[0]));
                mItemViewHolder.iv_face.setImageBitmap(bitmapFace);
            }
            String name = list.get(position).getName();
            // With a keyword, setSpecifiedTextsColor writes the name into the view with the
            // keyword parts in the work colour; the else branch is needed so a recycled row loses
            // any earlier highlight.
            if(!TextUtils.isEmpty(keyWord)) {
                CommonUtil.getInstance().setSpecifiedTextsColor(mItemViewHolder.contact_name, name, keyWord,
                        mContext.getResources().getColor(R.color.work));
            } else {
                mItemViewHolder.contact_name.setText(list.get(position).getName());
            }

        } else if (holder instanceof ChannelHolder) {
            ChannelHolder mItemViewHolder = ((ChannelHolder) holder);
            mItemViewHolder.itemView.setTag(position);
            FriendModel friendModel=list.get(position);
            String name = list.get(position).getName();
            mItemViewHolder.txt_name_msg.setText(name);
            // Channel rows always show the same group image and ignore any face on the model.
            mItemViewHolder.iv_face_msg.setImageResource(R.drawable.headimg_group_cycle);
            if(!TextUtils.isEmpty(friendModel.getContent())){
                mItemViewHolder.txt_content_msg.setVisibility(View.VISIBLE);
                // The prefix is added before highlighting, so the keyword is searched for in the
                // prefixed text.
                String contentText="包含："+friendModel.getContent();
                if(!TextUtils.isEmpty(keyWord)){
                    CommonUtil.getInstance().setSpecifiedTextsColor(mItemViewHolder.txt_content_msg,  contentText, keyWord,
                            mContext.getResources().getColor(R.color.work));
                }else{
                    mItemViewHolder.txt_content_msg.setText(contentText);
                }
            }else{
                // The content line must be hidden explicitly, because a recycled holder may still
                // be VISIBLE from an earlier channel row.
                mItemViewHolder.txt_content_msg.setVisibility(View.GONE);
            }
        }else if (holder instanceof JumbHolder) {
            JumbHolder mItemViewHolder = ((JumbHolder) holder);
            mItemViewHolder.itemView.setTag(position);
            mItemViewHolder.txt_prompt.setText(list.get(position).getName());
        }
    }
    /**
     * Only stores the term. Rows already on screen keep their old highlighting until they are
     * bound again.
     */
    public void setKeyword(String keyWord){
        this.keyWord=keyWord;
    }

    /**
     * The ordinals serve as view-type ints (FRIEND 0, CHANNEL 1, INDEX 2, JUMB 3), so reordering
     * the constants changes the value each model must carry.
     */
    public enum SEARCH_TYPE {
        SEARCH_TYPE_FRIEND, SEARCH_TYPE_CHANNEL,SEARCH_TYPE_INDEX,SEARCH_TYPE_JUMB
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getEnumType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        int position= (int)v.getTag();
        itemClickListener.onItemClick(v,position, 2);
    }

    private class IndexHolder extends RecyclerView.ViewHolder {
        TextView character;
        private ImageView iv_face;

        IndexHolder(View itemView) {
            super(itemView);
            character = (TextView) itemView.findViewById(R.id.character);
        }
    }

    private class FriendHolder extends RecyclerView.ViewHolder {
        TextView contact_name;
        private ImageView iv_face;

        FriendHolder(View itemView) {
            super(itemView);
            contact_name = (TextView) itemView.findViewById(R.id.contact_name);
            iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
        }
    }

    private class ChannelHolder extends RecyclerView.ViewHolder {
        private TextView txt_name_msg;
        private TextView txt_content_msg;
        private ImageView iv_face_msg;
        public ChannelHolder(View itemView) {
            super(itemView);
            txt_name_msg=(TextView) itemView.findViewById(R.id.txt_name_msg);
            txt_content_msg=(TextView) itemView.findViewById(R.id.txt_content_msg);
            // The add button is hidden once when the holder is created, and binding never shows it
            // again.
            TextView btn_add = (TextView) itemView.findViewById(R.id.btn_add);
            btn_add.setVisibility(View.GONE);
            iv_face_msg = (ImageView) itemView.findViewById(R.id.iv_face_msg);
        }
    }
    private class JumbHolder extends RecyclerView.ViewHolder {
        TextView txt_prompt;
        JumbHolder(View itemView) {
            super(itemView);
            txt_prompt = (TextView) itemView.findViewById(R.id.txt_prompt);
        }
    }
}
