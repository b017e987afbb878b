/*
 * Shows up to nine thumbnails for one entry in a MyGridView. setItemAdapter must run before the
 * adapter is used: it sets the inflater and lists, then picks the grid size, column count and cell
 * size from the thumbnail count and TopActivity.topActivity.dm_width. Each cell loads its
 * thumbnail from ClassSpaceActivity's PICTURES_PATH if a file exists there. Otherwise it loads
 * from a download URL built from the ClientConnImp singleton and saves a fitted copy to that path.
 * Tapping a cell passes the full picture list and the position to the ClassSpaceInterface.
 */
package com.renlelin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.ClassSpaceInterface;
import com.renlelin.animation.MyGridView;
import com.renlelin.util.BitmapUtil;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.TopActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvavio.R;

import java.io.File;
import java.util.List;

@SuppressLint("InflateParams") public class ClassActivityItemAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<String> thumbs;//缩略图集
	private List<String> pictures;//大图集
	private int itemPosition;//动态在list的下标
	private MyGridView myGridView;

	/**
	 * dm_width less 40dp, the basis for every size computed in setItemAdapter.
	 */
	private int gridviewWidth;//gridview总宽度
	
	/**
	 * Applied only when a cell is inflated, so every cell of this grid shares one size.
	 */
	private AbsListView.LayoutParams params = null;//每个图片显示区域大小
	
	private Context context;//环境上下文
	
	private ClassSpaceInterface itemListener;
									
	public void setItemAdapter(Context mContext,List<String> thumbs,List<String> pictures,int itemPosition,MyGridView grid,ClassSpaceInterface itemListener){
		this.inflater = LayoutInflater.from(mContext);
		this.thumbs = thumbs;
		this.pictures = pictures;
		this.context = mContext;
		this.itemPosition = itemPosition;
		this.myGridView = grid;
		this.itemListener = itemListener;
				
		gridviewWidth = 0;
		int dm_width = TopActivity.topActivity.dm_width;
		// Example, if 40dp converts to 120 px, 3dp to 9 px and dm_width is 1080: gridviewWidth is
		// 960. One thumbnail gives a 951 by 951 grid with one column and a 384 by 576 cell. Two
		// give a 634 by 317 grid with two 317 by 317 cells. Four give a 634 by 634 grid of two
		// columns. Any other count, including 0, gives a 951 by 951 grid of three columns with 314
		// by 320 cells.
		int layout_width_two = BitmapUtil.getInstance().dip2px(mContext, 40f);
		gridviewWidth = dm_width - (layout_width_two);

		int padding = BitmapUtil.getInstance().dip2px(mContext, 3f);
		
		switch (thumbs.size()) {
		case 1:
			grid.setLayoutParams(new RelativeLayout.LayoutParams(gridviewWidth-(padding), 
					gridviewWidth-(padding)));
			
			grid.setNumColumns(1);
			
			double d_width = gridviewWidth;//获取层宽度
			double d_height= (gridviewWidth);//获取层高度
			double s_width = d_width*0.4;//缩略图的宽度
			double s_height = d_height*0.6;//缩略图的高度
			
			params = new AbsListView.LayoutParams((int)s_width, (int)s_height);
			break;
		case 2:
			grid.setLayoutParams(new RelativeLayout.LayoutParams((gridviewWidth-padding)*2/3, 
					(gridviewWidth-padding)/3));
			
			grid.setNumColumns(2);
			
			int grid_width = gridviewWidth-padding;//总宽度除去间隔 宽度
			int w_width = grid_width/3;
			int w_height = (int)((gridviewWidth-padding)/3);
			params = new AbsListView.LayoutParams(w_width, w_height);
			
			break;
		case 4:
			grid.setLayoutParams(new RelativeLayout.LayoutParams((gridviewWidth-padding)*2/3, 
					((gridviewWidth-padding)*2)/3));
			
			grid.setNumColumns(2);
			
			int w_width_four = (int)((gridviewWidth-padding)/3);
			int w_height_four = (int)((gridviewWidth-padding)/3);
			params = new AbsListView.LayoutParams(w_width_four, w_height_four);
			break;
		default:
			grid.setLayoutParams(new RelativeLayout.LayoutParams(gridviewWidth-padding, 
					gridviewWidth-padding));
			
			grid.setNumColumns(3);
			
			int grid_width_2 = gridviewWidth-(padding*2);//总宽度除去间隔 宽度
			int w_width_2 = (int)((grid_width_2)/3);
			int w_height_2 = (int)((gridviewWidth)/3);
			params = new AbsListView.LayoutParams(w_width_2, w_height_2);
			break;
		}
	}
	
	
	public int getCount() {
		// Thumbnails beyond the ninth are never shown.
		if(thumbs.size() > 9){
			return 9;
		}else{
			return thumbs.size();
		}
	}

	public Object getItem(int position) {
		// Reads pictures, not thumbs, so pictures must be at least as long as the displayed count.
		return pictures.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Holder holder;
		View view ;
		if (convertView == null) {
			
			holder = new Holder();
			view = inflater.inflate(R.layout.album_cover_item, null);
			view.setLayoutParams(params);
			
			holder.members_item_face = (ImageView) view.findViewById(R.id.members_item_face);
			
			holder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
			int bai = context.getResources().getColor(R.color.font_color_white);
			holder.rl_item.setBackgroundColor(bai);
			
			view.setTag(holder);
		} else {
			
			holder = (Holder) convertView.getTag();
			view = convertView;
		}
		
		final String thumb_name = thumbs.get(position);
		// Tagging the view with the thumbnail name lets each async callback check that a recycled
		// view still shows this thumbnail before setting the bitmap.
		holder.members_item_face.setTag(thumb_name);
		
		// A file already saved under PICTURES_PATH is loaded locally and skips the download.
		if(new File(ClassSpaceActivity.classSpaceActivity.PICTURES_PATH+"/"+thumbs.get(position) ).exists()){
		
			String img_thum = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH+"/"+thumbs.get(position);
			img_thum = "file://"+img_thum;
			loadImage(holder.members_item_face,img_thum);

		}else{
			String path_thumb = "";
			
			path_thumb = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
			// NetQueryWebApi returns a URL template whose [resourceid] placeholder is replaced by
			// the thumbnail name.
			path_thumb = path_thumb.replace("[resourceid]",thumbs.get(position));
			
			final Holder holder_f = holder;
			
			ImageLoader.getInstance().loadImage(path_thumb, new SimpleImageLoadingListener(){

				public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
					if(thumb_name.equals(holder_f.members_item_face.getTag())){
						holder_f.members_item_face.setImageBitmap(loadedImage);
					}
					
					// 存入文件夹
					Bitmap result_bitmap = BitmapUtil.getInstance().fitBitmap(loadedImage, 200);
					
					try{
						String path = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH+"/"+thumb_name;
						
						File f = new File(path);
						// An existing file is left untouched; a write error is only logged, and
						// the cell still shows the downloaded image.
						if(!f.exists()){
							BitmapUtil.getInstance().bitmapToFile(path,result_bitmap);
						}
					}catch(Exception e){
						Log.e("yang", "onResourceReady falier:"+e.getMessage());
					}
				}
				
				public void onLoadingFailed(String imageUri,View view,FailReason failReason){
					if(thumb_name.equals(holder_f.members_item_face.getTag())){
						holder_f.members_item_face.setImageResource(R.drawable.default_img);
					}
				}
			});		
		}
		
		// The listener is set again on every bind so the click reports this position, not the one
		// a recycled view had before.
		holder.members_item_face.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				itemListener.itemPicListenner(pictures,position);
			}
		});
		return view;
	}
	
	class Holder{

		private ImageView members_item_face;
		private RelativeLayout rl_item;
	}
	
	/**
	 * 加载图片到指定控件，失败时显示默认图
	 * @param iv_face
	 * @param path_thumb
	 */
	private void loadImage(ImageView iv_face , String path_thumb){

	    // Captures the thumbnail name set just before, so a callback arriving after the view was
	    // rebound to another name is ignored.
	    final Object tag = iv_face.getTag();
	    ImageLoader.getInstance().loadImage(path_thumb, new SimpleImageLoadingListener(){ 
			public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
				if(tag.equals(iv_face.getTag())){
					iv_face.setImageBitmap(loadedImage);
				}
			}
			
       	    public void onLoadingFailed(String imageUri,View view,FailReason failReason){
				if(tag.equals(iv_face.getTag())){
					iv_face.setImageResource(R.drawable.default_img);
				}
			}   
       });
	}
	
	/**
	 * Glide target for one cell. With a single thumbnail it uses FIT_START for a portrait or
	 * square bitmap and CENTER_CROP for a landscape one; for example, 600 by 800 gets FIT_START.
	 * It then saves the full bitmap to PICTURES_PATH under the name at its position if no file
	 * exists there.
	 */
	class MySimpleTarget extends SimpleTarget<Bitmap>{

		private ImageView members_item_face;
		private int position;
		public MySimpleTarget(ImageView members_item_face,int position){
			this.members_item_face = members_item_face;
			this.position = position;
		}
		
		@Override
		public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
			
			if(thumbs.size() == 1){
				int width = resource.getWidth();
				int height = resource.getHeight();
				
				if (height >= width) {
					members_item_face.setScaleType(ImageView.ScaleType.FIT_START);
				} else {
					members_item_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				members_item_face.setImageBitmap(resource);
			}else{
				members_item_face.setImageBitmap(resource);
			}
			
			// 存入文件夹
			try{
				String path = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH+"/"+thumbs.get(position);
				
				File f = new File(path);
				if(!f.exists()){
					BitmapUtil.getInstance().bitmapToFile(path,resource);
				}
			}catch(Exception e){
				Log.e("yang", "onResourceReady falier:"+e.getMessage());
				
			}
		}
	}
}
