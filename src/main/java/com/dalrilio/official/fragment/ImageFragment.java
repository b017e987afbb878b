/*
 * Manages the image attachments of a form: the user adds photos from the camera or the album, each
 * photo becomes a small grid preview plus a larger upload copy, and existing attachments can be
 * loaded from JSON and deleted. Album results enter through onActivityResult, which handles the
 * first photo, and albumImageData steps through the rest. The handler's message 1 closes the
 * shared progress dialog and refreshes the grid. On submit, uploadPic records existing attachments
 * with picResult, drops them from the upload list through needUpPic, and starts uploads for new
 * photos. finishUp then passes the collected JSON array to the host activity's postSend. The
 * static imageFragment points at the instance between onCreateView and onDestroy.
 */
package com.dalrilio.official.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.CameraActivity;
import com.dalrilio.official.ComfirmActivity;
import com.dalrilio.official.InformationAddActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.ReleaseDocActivity;
import com.dalrilio.official.TaskAddActivity;
import com.dalrilio.official.TaskReportActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.fenvavio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ImageFragment extends Fragment implements View.OnClickListener {
	public ImageFragment(){
	}
	/**
	 * An activity given here takes priority; onCreateView only falls back to getActivity() when
	 * this field is still null.
	 */
	public ImageFragment(FragmentActivity activity){
		this.activity = activity;
	}
		/**
		 * Created in onCreateView, so parseAttach and the handler, which both refresh it, need the
		 * view to exist first.
		 */
		public GridviewAdapter adapter;
		public static ImageFragment imageFragment;
		// 任务的图片
		private ImageView task_image_choice;
		private MyGridView gridview;
		private View industry;
		private LinearLayout.LayoutParams layoutParams;
		private RelativeLayout task_update_layout;
		private Button camera_bt, photo_album_bt, photo_cancel_bt;
		/**
		 * Index into photos of the album image being processed; reset to 0 for each album result
		 * and advanced by albumImageData.
		 */
		private int num = 0;
		/**
		 * Kept as fields because the background save thread in handleBitmap reads bitMap and paths
		 * after that method has returned.
		 */
		private Bitmap bitMap = null;
		private String paths = null, path = null;
		/**
		 * Source image bounds from the bounds-only decode, and the divisor returned by
		 * getAlbumSize that scales them down.
		 */
		private int height = 0, width = 0, size = 1;
		/**
		 * getView starts a download only while isDowning is false and sets it before the call;
		 * this class never clears it.
		 */
		public boolean isDowning,isEditable = true;
		/**
		 * tempList holds attachments parsed from JSON, photolArrayList the upload-size entries,
		 * and minphotolArrayList the grid entries. A parsed image is the same object in all three
		 * lists, which the delete logic relies on for its contains checks.
		 */
		public ArrayList<NotificationBean> tempList = new ArrayList<NotificationBean>();
		public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
		public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
		private List<PhotoModel> photos;
		public FragmentActivity activity;
		private int flag = 0;
		public int sum;

		/**
		 * Maps the position in photolArrayList, after needUpPic, to the task index returned by the
		 * upload call.
		 */
		private HashMap<Integer, Integer> taskMap = new HashMap<Integer, Integer>();
		
		/**
		 * Filled by picResult and serialized by finishUp; nothing here clears it, so each
		 * uploadPic call appends to earlier entries.
		 */
		JSONArray attachArray = new JSONArray();

		/**
		 * Bound to the thread that creates the fragment. Message 1 closes the progress dialog if
		 * one exists and redraws the grid; it is sent after a delete and after the last album
		 * photo.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					if (LoadProgressDialog.customProgressDialog != null) {
						LoadProgressDialog.customProgressDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
				}
			};
		};
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			imageFragment = this;
			if (activity == null) {
				activity = getActivity();
			}
			View view = inflater.inflate(R.layout.official_imgfragment, container, false);
			task_image_choice = (ImageView) view.findViewById(R.id.task_image_choice);
			gridview = (MyGridView) view.findViewById(R.id.information_gridview);
			
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// The photo source panel goes into a layout owned by the host activity, not the
			// fragment view, so that activity must contain task_update_layout. removeAllViews
			// keeps only one copy when the view is recreated.
			industry = inflater.inflate(R.layout.update_photo, null);
			task_update_layout = (RelativeLayout) activity
					.findViewById(R.id.task_update_layout);
			task_update_layout.removeAllViews();
			task_update_layout.addView(industry, layoutParams);
			camera_bt = (Button) industry.findViewById(R.id.camera_bt);
			photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
			photo_cancel_bt = (Button) industry
					.findViewById(R.id.photo_cancel_bt);
			camera_bt.setOnClickListener(this);
			photo_album_bt.setOnClickListener(this);
			photo_cancel_bt.setOnClickListener(this);
			task_image_choice.setOnClickListener(this);
			adapter = new GridviewAdapter();
			gridview.setAdapter(adapter);
			return view;
		}
		
		public void onDestroy() {
			super.onDestroy();
			imageFragment = null;
		};

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.task_image_choice:
				// Toggles the panel: when GONE it fades in over 500 ms, and fillAfter keeps it
				// opaque afterwards; otherwise it fades out.
				if (task_update_layout.getVisibility() == View.GONE) {
					task_update_layout.setVisibility(View.VISIBLE);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setFillAfter(true);
					alphaAnimation.setDuration(500);
					task_update_layout.startAnimation(alphaAnimation);
				} else {
					hideLayout();
				}
				break;
			case R.id.photo_cancel_bt:
				hideLayout();
				break;
			case R.id.camera_bt:
				// The panel is hidden at once without a fade, and the camera starts without
				// requesting a result, so its photo never reaches onActivityResult.
				task_update_layout.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("type", 10);
				startActivity(intent);
				break;
			case R.id.photo_album_bt:
				task_update_layout.setVisibility(View.GONE);
				goForPic();
				break;
			}
		}

		/**
		 * Visibility is set to GONE only in onAnimationEnd; setting it earlier would cut off the
		 * 500 ms fade.
		 */
		private void hideLayout() {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {
				
				}

				public void onAnimationEnd(Animation animation) {
					task_update_layout.setVisibility(View.GONE);
				}
			});
			task_update_layout.startAnimation(alphaAnimation);
		}

		/**
		 * Backs the grid with minphotolArrayList, one row per preview or parsed attachment.
		 */
		public class GridviewAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return minphotolArrayList.size();
			}

			@Override
			public NotificationBean getItem(int position) {
				return minphotolArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				// 通过LayoutInflater实例化布局
				Holder holder;
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.album_list_item, null);
					holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
					holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// The resid is first decoded as a local path, which holds for new previews, then
				// as IMAGEPATH plus resid, which holds for downloaded attachments. When both
				// decodes fail, a download into IMAGEPATH is requested.
				NotificationBean notificationBean = minphotolArrayList.get(position);
				Bitmap map = BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + notificationBean.getAttachment_resid());
				Bitmap notMap = BitmapFactory.decodeFile(notificationBean.getAttachment_resid());
				
				if (notMap != null) {
					showImg(notMap, holder, notificationBean.getAttachment_resid());
				} else if(new File(OverallSituation.IMAGEPATH + notificationBean.getAttachment_resid()).exists() && map != null){
					showImg(map,holder,OverallSituation.IMAGEPATH + notificationBean.getAttachment_resid());
				}else{
					if (!isDowning) {
						isDowning = true;
						Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, notificationBean.getAttachment_resid(), OverallSituation.IMAGEPATH + notificationBean.getAttachment_resid(), notificationBean.getAttachment_resid());
					}
				}
				// Rows bound after imgUnEdit hide the delete icon; editable rows get a listener
				// that captures this row's position.
				if(!isEditable){
					holder.members_item_delete.setVisibility(View.GONE);
				}else{
					holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NotificationBean item = minphotolArrayList.get(position);
							// Parsed items that needUpPic removed from photolArrayList have no
							// upload entry, so each such item before position lowers the index.
							// Example: grid [A parsed and removed, B, C] and upload list [B', C'];
							// deleting C gives bigIndex 2-1=1, which removes C'.
							int bigIndex = position;
							for (int i = 0; i < position; i++) {
								NotificationBean b = minphotolArrayList.get(i);
								if (tempList.contains(b) && !photolArrayList.contains(b)) {
									bigIndex--;
								}
							}
							// A parsed item that is no longer in photolArrayList has no upload
							// entry, so nothing is removed from that list.
							boolean removeBig = !tempList.contains(item) || photolArrayList.contains(item);
							if (tempList.contains(minphotolArrayList.get(position))) {
								tempList.remove(minphotolArrayList.get(position));
							}
							minphotolArrayList.remove(position);
							if (removeBig && bigIndex >= 0 && bigIndex < photolArrayList.size()) {
								photolArrayList.remove(bigIndex);
							}
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					});
				}
				return convertView;
			}

			/**
			 * Shows the decoded bitmap, and a tap opens the full preview for the same path.
			 */
			private void showImg(Bitmap bitmap,Holder holder, final String path) {
				holder.members_item_face.setImageBitmap(bitmap);
				holder.members_item_face
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getImagePath(path);
							}
						});
			}

		}
		
		/**
		 * Reads the "attachment" string as a JSON array of objects holding resid and title.
		 * Images, as judged by isImage, go into all three lists; other files go to FileFragment's
		 * list, so FileFragment.fileFragment must be non-null. On a JSONException, such as a
		 * missing key, the error is logged, the remaining items are skipped, and items already
		 * added stay.
		 */
		public void parseAttach(JSONObject jsonObject){
			try{
				Log.e("Rubin", "22222222222 jsonObject:"+jsonObject.toString());
				String attachStr = jsonObject.getString("attachment");
				attachStr.replace("\\", "");
				if(!TextUtils.isEmpty(attachStr)){
					JSONArray jsonArray = new JSONArray(attachStr);
					for(int i = 0;i<jsonArray.length();i++){
						NotificationBean notificationBean = new NotificationBean();
						String resid = jsonArray.getJSONObject(i).getString("resid");
						notificationBean.setAttachment_resid(resid);
						notificationBean.setTitle(jsonArray.getJSONObject(i).getString("title"));
						if(BitmapUtil.getInstance().isImage(resid)){
							tempList.add(notificationBean);
							minphotolArrayList.add(notificationBean);
							photolArrayList.add(notificationBean);
						}else{
							FileFragment.fileFragment.fileList.add(notificationBean);
						}
						adapter.notifyDataSetChanged();
						FileFragment.fileFragment.fileAdapter.notifyDataSetChanged();
					}
				}
			}catch(JSONException e){
				Log.e("Rubin", "附件解析出错了"+e.getMessage());
			}
		}
		
		/**
		 * Disables the panel toggle; delete icons disappear as rows are bound again.
		 */
		public void imgUnEdit(){
			isEditable = false;
			task_image_choice.setOnClickListener(null);
		}
		class Holder {
			private ImageView members_item_face;
			private ImageView members_item_delete;
		}
		
		/**
		 * Request 110 comes from goForPic. The free-space check converts bytes to MB, so
		 * 150,000,000 bytes gives 143 and passes. Only the first photo is processed here;
		 * albumImageData processes the rest. An empty selection returns before the dialog is
		 * created.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.e("Rubin", "我是ResultFragment的onActivityResult");
			switch (requestCode) {

			case 110:
				if (resultCode == Activity.RESULT_OK) {
					boolean isNet = Control.getSingleton().isNetworkAvailable(getActivity());
					if (isNet) {
						// 如果系统存储器中可用容量小于100M,无法发送资源
						long systemsize = CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024;
						if (systemsize > 100) {
							if (data != null && data.getExtras() != null) {
								photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
								if (photos == null || photos.isEmpty())
									return;
								num = 0;
								LoadProgressDialog.createDialog(getActivity());
								LoadProgressDialog.customProgressDialog.setTextName("正在上传，请稍后...");
								handleBitmap(photos.get(num).getOriginalPath());
							}
						} else {
							Toast.makeText(getActivity(), "当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请连接网络。",Toast.LENGTH_SHORT).show();
					}
				}
			default:
				break;
			}

		}
		/**
		 * Leaves only newly added photos in photolArrayList by removing every entry that is also
		 * in tempList, matched through contains.
		 */
		private void needUpPic(){
			Iterator<NotificationBean> it = photolArrayList.iterator();
		    while(it.hasNext()){
		    	NotificationBean x = it.next();
		       if(tempList.contains(x)){
		    	   it.remove();
		       }
		    }
		}
		/**
		 * Requires OfficialActivity.officialActivity to be set. Parsed images still sit in
		 * photolArrayList, so the first branch runs whenever any image exists. With only parsed
		 * images it finishes at once. With new photos it starts one upload per path and does not
		 * call finishUp, so the loading dialog stays open.
		 */
		public void uploadPic(){
			int orgid = OfficialActivity.officialActivity.orgid;
			loading();
			if(photolArrayList.size()>0){
				for(int i = 0;i<tempList.size();i++){
					picResult(tempList.get(i).getAttachment_resid(),tempList.get(i).getTitle());
				}
				for(int i= 0;i<FileFragment.fileFragment.fileList.size();i++){
					picResult(FileFragment.fileFragment.fileList.get(i).getAttachment_resid(),FileFragment.fileFragment.fileList.get(i).getTitle());
				}
				needUpPic();
				if(photolArrayList.size()>0){
					for(int i = 0;i<photolArrayList.size();i++){
						String paths = photolArrayList.get(i).getAttachment_resid();
						int taskIndex = Control.getSingleton().lnet.NConnUploadResourceFile(Control.getSingleton().m_handle, "OA", orgid,paths, "i");
						taskMap.put(i, taskIndex);
					}
				}else{
					finishUp();
				}
			}else{
				if(FileFragment.fileFragment.fileList.size()>0){
					for(int i = 0;i<FileFragment.fileFragment.fileList.size();i++){
						picResult(FileFragment.fileFragment.fileList.get(i).getAttachment_resid(),FileFragment.fileFragment.fileList.get(i).getTitle());
					}
				}
				finishUp();
			}
		}
		/**
		 * Keeps only the text after the last '/', so "/sdcard/pic/abc.png" becomes "abc.png". Only
		 * JSONException is caught, so a null title throws.
		 */
		public void picResult(String resId,String title){
			try {
				title = title.substring(title.lastIndexOf("/")+1);
				JSONObject j = new JSONObject();
				j.put("resid",resId);
				j.put("title",title);
				attachArray.put(j);
			} catch (JSONException e) {
				Log.e("Rubin", "创建json出错："+e.getMessage());
			}
		}
		/**
		 * Closes the dialog, then passes the JSON text to postSend of whichever of the five host
		 * types matches; any other host gets nothing.
		 */
		public void finishUp(){
			String array = attachArray.toString();
			loadingFinish();
			if(activity instanceof ComfirmActivity){
				((ComfirmActivity)activity).postSend(array);
			}else if(activity instanceof InformationAddActivity){
				((InformationAddActivity)activity).postSend(array);
			}else if(activity instanceof ReleaseDocActivity){
				((ReleaseDocActivity)activity).postSend(array);
			}else if(activity instanceof TaskAddActivity){
				((TaskAddActivity)activity).postSend(array);
			}else if(activity instanceof TaskReportActivity){
				((TaskReportActivity)activity).postSend(array);
			}
		}

		// 调用图片库
		private void goForPic() {
			// Video is turned off in the album before the selector opens, and request code 110
			// ties the result back to onActivityResult.
			Intent intent = new Intent();
			OverallSituation.AlbumShowVideo = false;
			intent.setClass(getActivity(), PhotoSelectorActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 110);
		}

		 /** 当网络请求之间时弹出对话框 */
		private void loading() {
			LoadProgressDialog.createDialog(getActivity());
		}

		private void loadingFinish() {
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
		}

		/**
		 * Moves to the next album photo, or signals completion through the handler. With 3 photos,
		 * onActivityResult handles index 0, calls here handle 1 and 2, and the call that reaches
		 * num 3 sends message 1.
		 */
		public void albumImageData() {
			if (photos != null && !photos.isEmpty()) {
				num++;
				if (num < photos.size()) {
					System.out.println("333333333");
					handleBitmap(photos.get(num).getOriginalPath());
				} else {
					Message msg  = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}else{
				Message msg  = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}

		/**
		 * Reads only the bounds first, and a zero dimension shows a toast and returns. Both copies
		 * are decoded at the source size divided by getAlbumSize, with target 200 for the preview
		 * and 600 for the upload copy. For example, if size is 4, a 4000x3000 source decodes at
		 * 1000x750. The preview is saved synchronously with a "min" prefix and the larger copy on
		 * a new thread. Both lists grow by one entry each, which keeps the delete index mapping in
		 * step.
		 */
		private void handleBitmap(String originalPath) {// 处理图片
			BitmapFactory.Options op = new BitmapFactory.Options();
			// 对位图进行处理
			op.inJustDecodeBounds = true;
			op.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(originalPath, op);
			if (op.outHeight == 0 || op.outWidth == 0) {
				Toast.makeText(getActivity(), "图片有误，发送失败。", Toast.LENGTH_SHORT).show();
				return;
			}
			height = op.outHeight;
			width = op.outWidth;
			int angle = BitmapUtil.getInstance().rotate(originalPath);
			size = BitmapUtil.getInstance().getAlbumSize(height, width, 200);// 小图
			if (angle == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(originalPath,width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(angle,BitmapUtil.getInstance().convertToBitmap(originalPath, width / size, height / size));
			}
			path = OverallSituation.PhotoPATH+"min"+ BitmapUtil.getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage(bitMap, path, 0);
			NotificationBean bean = new NotificationBean();
			bean.setAttachment_resid(path);
			minphotolArrayList.add(bean);
			
			size = BitmapUtil.getInstance().getAlbumSize(height, width, 600);// 大图

			if (angle == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(originalPath,width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(angle,BitmapUtil.getInstance().convertToBitmap(originalPath, width / size, height / size));
			}
			paths = OverallSituation.PhotoPATH
					+ BitmapUtil.getInstance().getPhotoFileName(".png");
			NotificationBean bean1 = new NotificationBean();
			bean1.setTitle(BitmapUtil.getInstance().getPhotoFileName(".png"));
			bean1.setAttachment_resid(paths);
			photolArrayList.add(bean1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					BitmapUtil.getInstance().fileImage(bitMap, paths, 10);
				}
			}).start();
		}

		/**
		 * Runs the same network and free-space checks as the album path before processing a single
		 * photo path.
		 */
		public void returnBitmap(String path) { // 传过来的照片路径
			boolean isNet = Control.getSingleton().isNetworkAvailable(getActivity());
			if (isNet) {
				// 如果系统存储器中可用容量小于100M,无法发送资源
				long systemsize = CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024;
				if (systemsize > 100) {
					LoadProgressDialog.createDialog(getActivity());
					LoadProgressDialog.customProgressDialog.setTextName("正在上传，请稍后...");
					handleBitmap(path);
				} else {
					Toast.makeText(getActivity(), "当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "请连接网络。", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Decodes the whole file just to confirm it is readable. The preview activity then
		 * receives a one-item photos list with type 1 and no animation, started through the static
		 * imageFragment.
		 */
		public void getImagePath(String imgPath) {
			Bitmap bitmap=BitmapFactory.decodeFile(imgPath);
			if(bitmap!=null)
			{
				ArrayList<PhotoModel> arrList=new ArrayList<PhotoModel>();
				PhotoModel model=new PhotoModel();
				model.setOriginalPath(imgPath);
				arrList.add(model);
				Bundle b=new Bundle();
				b.putSerializable("photos", arrList);
				b.putInt("type", 1);
				Intent intent=new Intent(getActivity(),PhotoPreviewActivity.class);
				intent.putExtras(b);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				imageFragment.startActivity(intent);
			}else
			{
				Toast.makeText(getActivity(), "图片出错,请稍后重试!", Toast.LENGTH_SHORT).show();;
			}
		}
}
