/*
 * Lists class replay records on top of BaseRecyAdapter's item-plus-footer layout: watch history
 * when type is 1, message records otherwise. All binding happens in the anonymous RecyListener
 * passed to the super constructor. It casts each entry to ShopModel, fills the matching block of
 * the row layout and loads the face image. When the footer sees every item loaded it re-enables
 * the supplied SwipeRefreshLayout, and item taps go to the OnItemClickListener.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.List;

/**
 * 课过回放adapter
 *
 */
public class ClassLessonPlayAdapter extends BaseRecyAdapter implements View.OnClickListener{

	private Context mContext;
	private List<Object> list;
	public SwipeRefreshLayout swipe_refresh;
	private OnItemClickListener itemClickListener;
	private int type;
	
	public ClassLessonPlayAdapter(final List<Object> list,
			Context mContext, final OnItemClickListener itemClickListener,
			final SwipeRefreshLayout swipe_refresh,final int type) {
		// The listener is created before this constructor's fields are assigned. It therefore
		// captures the final parameters list, type, swipe_refresh and itemClickListener, not the
		// fields.
		super(list, mContext, new RecyListener() {

			@Override
			public void normalItem(ItemHolder holder, int position) {

				View view = holder.getItemHolder();
				// A new ViewHolder is built on each bind only to look up the row's child views.
				ViewHolder viewHolder = new ViewHolder(view);

				// Entries must be ShopModel, and position indexes the same list the base adapter
				// counts.
				ShopModel model = (ShopModel) list.get(position);
				
				// Type 1 fills only the watch fields and leaves both blocks at the visibility set
				// in the layout.
				if(type == 1) {
					viewHolder.txt_name_watch.setText(model.getUserName());
					viewHolder.txt_time_watch.setText(model.getView_time());
					
						// With no face URL, the first default face drawable is decoded and turned
						// into an oval bitmap; otherwise getFaceForNet loads the image from the
						// URL into the same view.
						if(TextUtils.isEmpty(model.getUserFace())){
							Bitmap bit = BitmapFactory.decodeResource(viewHolder.iv_face_watch.getContext()
								.getResources(), DrawableArray.SYS_FACE_DEFAULT[0]);
							Bitmap bitmap = CommonUtil.getInstance().toOvalBitmap(bit);
							viewHolder.iv_face_watch.setImageBitmap(bitmap);
						}else{
							CommonUtil.getInstance().getFaceForNet(model.getUserFace(),
									viewHolder.iv_face_watch, 1);
						}
				}else{
					// Any other type hides the watch block and shows the message block, which also
					// carries the message text.
					viewHolder.rl_watch.setVisibility(View.GONE);
					viewHolder.rl_message.setVisibility(View.VISIBLE);
					
					viewHolder.txt_name_msg.setText(model.getUserName());
					viewHolder.txt_time_msg.setText(model.getView_time());
					viewHolder.txt_content_msg.setText(model.getMessage());
					
					if(TextUtils.isEmpty(model.getUserFace())){
						Bitmap bit = BitmapFactory.decodeResource(viewHolder.iv_face_msg.getContext()
							.getResources(), DrawableArray.SYS_FACE_DEFAULT[0]);
						Bitmap bitmap = CommonUtil.getInstance().toOvalBitmap(bit);
						viewHolder.iv_face_msg.setImageBitmap(bitmap);
					}else{
						CommonUtil.getInstance().getFaceForNet(model.getUserFace(),
								viewHolder.iv_face_msg, 1);
					}
				}
			}

			@Override
			public void footItem() {
				swipe_refresh.setEnabled(true);
			}

			@Override
			public void listener(int postion) {
				// The view argument is always null here, and the trailing 2 is the same for every
				// tap from this adapter.
				itemClickListener.onItemClick(null, postion,2);
			}

		}, R.layout.boutique_watch_history_item);

		this.list =list;
		this.mContext = mContext;
		this.itemClickListener = itemClickListener;
		this.type = type;
	}
    
	private void setFaceBm(){
		
	}
	
	/**
	 * Holds the views of both row variants, since the one item layout contains both the watch
	 * block and the message block.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rl_watch;// 观看历史
		private RelativeLayout rl_message;// 消息记录
		private ImageView iv_face_watch;// 学生头像
		private ImageView iv_face_msg;
		private TextView txt_name_watch;// 学生名字
		private TextView txt_name_msg;
		private TextView txt_time_msg;// 提问时间
		private TextView txt_content_msg;// 提问内容
		private TextView txt_time_watch;//观看时长

		public ViewHolder(View view) {
			super(view);
			rl_watch = (RelativeLayout) view.findViewById(R.id.rl_watch);
			rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
			iv_face_watch = (ImageView) view.findViewById(R.id.iv_face_watch);
			iv_face_msg = (ImageView) view.findViewById(R.id.iv_face_msg);
			txt_name_watch = (TextView) view.findViewById(R.id.txt_name_watch);
			txt_name_msg = (TextView) view.findViewById(R.id.txt_name_msg);
			txt_time_msg = (TextView) view.findViewById(R.id.txt_time_msg);
			txt_content_msg = (TextView) view.findViewById(R.id.txt_content_msg);
			txt_time_watch = (TextView) view.findViewById(R.id.txt_time_watch);
		}
	}
}
