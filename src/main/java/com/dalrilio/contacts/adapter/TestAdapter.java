/*
 * Lists users with a name, an oval face and a selection check image, and forwards row taps to a
 * listener. The check image's visibility depends on the isHeadTeacher flag, on whether the row is
 * the logged-in user (read from MarsControl), and on the user's identity, while its image depends
 * on isSelected. Faces are cached in faceMap by user id. On the first bind the row shows a default
 * face and FileUtils is asked both to fill the map and to load the image into the view; later
 * binds read the map. Clicks pass the tagged position and the fixed value 3 to the listener.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<FriendModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    /**
     * Set through setHeadTeacher. It is read on each bind, so rows already bound change only when
     * they are bound again.
     */
    private boolean isHeadTeacher;

    public TestAdapter(List<FriendModel> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Face cache keyed by user id, filled by FileUtils.saveFaceBitmap. It lives as long as the
     * adapter and has no eviction.
     */
    private Map<Long, Bitmap> faceMap = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.send_school_notice_group__user_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        // Every row is clickable, including the logged-in user's own row whose check is hidden.
        view.setOnClickListener(this);
        return viewHolder;

    }

    public void setHeadTeacher(boolean isHeadTeacher){
        this.isHeadTeacher = isHeadTeacher;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ViewHolder mItemViewHolder = ((ViewHolder) holder);
        FriendModel user = list.get(position);
        mItemViewHolder.group_urse_item_name2.setText(user.getName());
        if (isHeadTeacher) {
            // In head-teacher mode only the logged-in user's own row hides the check. The login
            // user id is cast to int before the comparison.
            if (user.getUserid() == (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                Log.e("yang", "自己 a :" + position);
                // INVISIBLE keeps the image's layout space, so names stay aligned with rows that
                // show a check.
                mItemViewHolder.group_urse_item_check.setVisibility(View.INVISIBLE);
            } else {
                mItemViewHolder.group_urse_item_check.setVisibility(View.VISIBLE);
                if (user.isSelected()) {
                    // Selected users show task_button_down and unselected users show
                    // task_button_up. Both branches set an image, so recycled rows never keep a
                    // stale state.
                    mItemViewHolder.group_urse_item_check.setImageResource(R.drawable.task_button_down);
                } else {
                    mItemViewHolder.group_urse_item_check.setImageResource(R.drawable.task_button_up);
                }
            }
        } else {
            // Outside head-teacher mode the check is also hidden for any user whose identity is 2.
            if (user.getUserid() == (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()||user.getIdentity()==2) {
                mItemViewHolder.group_urse_item_check.setVisibility(View.INVISIBLE);
            } else {
                mItemViewHolder.group_urse_item_check.setVisibility(View.VISIBLE);
                if (user.isSelected()) {
                    mItemViewHolder.group_urse_item_check.setImageResource(R.drawable.task_button_down);
                } else {
                    mItemViewHolder.group_urse_item_check.setImageResource(R.drawable.task_button_up);
                }
            }
        }


        if (faceMap.get(user.getUserid()) == null) {
            // On a cache miss the default oval face is shown first so a recycled row never shows
            // the previous user's face. If the face string is empty, nothing is cached and this
            // default is rebuilt on every bind.
            mItemViewHolder.group_urse_item_face2.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(mContext.getResources(), DrawableArray.SYS_FACE_DEFAULT[0])));
            if (!TextUtils.isEmpty(user.getFace())) {
                FileUtils.getInstance().saveFaceBitmap(user.getFace(), user.getUserid(), faceMap);
                FileUtils.getInstance().getFace(user.getFace(), user.getDefaultFace(), mItemViewHolder.group_urse_item_face2,
                        "face");
            }
        } else {
            // On a cache hit the stored bitmap is used directly and FileUtils is not called.
            mItemViewHolder.group_urse_item_face2.setImageBitmap(faceMap.get(user.getUserid()));
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The third argument is always 3 for this adapter.
        itemClickListener.onItemClick(v, position, 3);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView group_urse_item_check;
        private TextView group_urse_item_name2;
        private ImageView group_urse_item_face2;
        private RelativeLayout user_layout;
        public ViewHolder(View itemView) {
            super(itemView);
            TextView group_urse_item_name = (TextView)
                    itemView.findViewById(R.id.group_urse_item_name);
            group_urse_item_name2 = (TextView) itemView.findViewById(R.id.group_urse_item_name2);
            group_urse_item_check = (ImageView)
                    itemView.findViewById(R.id.group_urse_item_check);
            ImageView group_urse_item_face = (ImageView)
                    itemView.findViewById(R.id.group_urse_item_face);
            // The layout holds two name and face pairs. The holder hides the first pair and shows
            // the second, which is the one binding fills.
            group_urse_item_name.setVisibility(View.GONE);
            group_urse_item_face.setVisibility(View.GONE);
            group_urse_item_face2 = (ImageView) itemView.findViewById(R.id.group_urse_item_face2);
            group_urse_item_face2.setVisibility(View.VISIBLE);
            group_urse_item_name2.setVisibility(View.VISIBLE);
            user_layout = (RelativeLayout) itemView.findViewById(R.id.user_layout);
        }
    }

}
