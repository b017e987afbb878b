/*
 * Lets a signed-in user pick up to nine photos from the gallery selector or the camera, shrink
 * them, and upload them with a text description to the album whose id arrives as the "group_id"
 * extra. Picked images are compressed into photolArrayList, and the grid adapter shows that list
 * plus an add tile; the main-thread handler refreshes the grid and dismisses the progress dialog
 * after each batch. An upload first sends every file with NetUploadFile. Progress and per-file
 * results then come back through the public callback methods, which collect resource ids in
 * successFiles. uploadFileSucess then sends one protobuf request through MarsWrapple, and
 * finalSuccess handles its reply. isUploading blocks a second upload and makes back open the
 * give-up panel instead of closing the screen.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.photo.util.Bimp;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumUploadActivity extends BaseActivity{
	/**
	 * Static handle set in onCreate and nulled in onDestroy; it serves as the context for dialogs
	 * and activity launches inside this class.
	 */
	public static AlbumUploadActivity albumUploadActivity;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private TextView about_version;
    
    private MyGridView gridview;
    public GridviewAdapter adapter;
    private TextView album_upload;
    private MyOnclick onclick;
    private ProgressBar notice_file_bar;
    /**
     * Target album id from the launching intent; it defaults to 0 when the extra is absent and is
     * sent as albumid and passed to the refresh after success.
     */
    private int group_id = 0;
    
    private RelativeLayout update_photo;
	private Button photo_album_bt;
	private Button photo_cancel_bt;
	private Button camera_bt;
	/**
	 * Set when an upload starts and cleared by failer, upLoadException and loadingFinish; while
	 * true, upLoadEvent does nothing and back opens the give-up panel.
	 */
	public boolean isUploading;
    
    /**
     * Upload-ready image paths, capped at nine by every adder in this class; the grid shows one
     * tile per entry plus the add tile.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();//选择的图片的所有路径  
    /**
     * Thumbnail paths written by noticeBitmap (and by compressThumbnails); they are kept apart
     * from the upload list.
     */
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();  
	
    /**
     * Rebuilt from photolArrayList just before a preview launch, so the preview always gets the
     * current paths in grid order.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    

    
    private LinearLayout coverView;
    
    /**
     * Server-side resource ids and file names of files already uploaded in the current attempt;
     * cleared at the start of each upload.
     */
    public ArrayList<NotificationBean> successFiles = new ArrayList<NotificationBean>();
    private EditText album_xiangfa;
    private RelativeLayout album_give_up;
    private Button give_album_bt;
    private Button give_cancel_bt;
    
	/**
	 * Created during field initialisation on the main thread, so messages sent from compression
	 * callbacks or background threads run their UI work there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Batch finished: close the processing dialog and redraw the grid.
			case 1:
				if(LoadProgressDialog.customProgressDialog!=null){
					LoadProgressDialog.customProgressDialog.dismiss();
				}	
				adapter.notifyDataSetChanged();
				break;
			// The nine-photo limit was hit: warn, then close the dialog and redraw just as case 1
			// does.
			case 2:
				CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "图片最大为9张");
				if(LoadProgressDialog.customProgressDialog!=null){
					LoadProgressDialog.customProgressDialog.dismiss();
				}	
				adapter.notifyDataSetChanged();
				break;
			// Codes 3 and 4 are the ones failer hands to showDialog for its retry and give-up
			// choices.
			case 3:
				upLoadEvent();
				break;
			case 4:
				finish();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Without a logged-in user the screen is never built and programClear is called instead;
		// super.onCreate still runs on both paths.
		if( MarsControl.getSingleton().LoginRenlelin == null){
			Control.getSingleton().programClear(AlbumUploadActivity.this);
		}else{
			OverallSituation.contextList.add(AlbumUploadActivity.this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.album_upload);
			CommonUtil.getInstance().setColor(AlbumUploadActivity.this,getResources().getColor(R.color.font_color_white));
			albumUploadActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("传照片");
			initView();
		}
		super.onCreate(arg0);
	}
	
	private void initView(){
		// Reads the album id before any listener is set, so every later request uses it.
		group_id = getIntent().getIntExtra("group_id", 0);
		System.out.println("group_id===="+group_id);
		onclick = new MyOnclick();
		main_header_back.setOnClickListener(onclick);
		album_upload = (TextView) findViewById(R.id.album_upload);
		album_upload.setOnClickListener(onclick);
		gridview = (MyGridView) findViewById(R.id.album_gridview);
		adapter = new GridviewAdapter();
		gridview.setAdapter(adapter);
		update_photo = (RelativeLayout) findViewById(R.id.update_photo);
		camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) update_photo.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) update_photo.findViewById(R.id.photo_cancel_bt);
		camera_bt.setOnClickListener(onclick);
		photo_album_bt.setOnClickListener(onclick);
		photo_cancel_bt.setOnClickListener(onclick);
		// The backdrop views album_alpha and album_give2 get the shared listener but fall into its
		// default branch, so taps on them are absorbed and do nothing.
		update_photo.findViewById(R.id.album_alpha).setOnClickListener(onclick);
		notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
		coverView = (LinearLayout) findViewById(R.id.coverView);
		album_give_up = (RelativeLayout) findViewById(R.id.album_give_up);
        give_album_bt = (Button) album_give_up.findViewById(R.id.give_album_bt);
        give_cancel_bt = (Button) album_give_up.findViewById(R.id.give_cancel_bt);
        give_album_bt.setOnClickListener(onclick);
        give_cancel_bt.setOnClickListener(onclick);
		album_give_up.findViewById(R.id.album_give2).setOnClickListener(onclick);
		album_xiangfa = (EditText) findViewById(R.id.album_xiangfa);
	}
	
	/**
	 * Wraps each upload path in a PhotoModel as its original path, which is the form
	 * PhotoPreviewActivity receives in the "photos" bundle.
	 */
	private void originalPath(){
		selected.clear();
		for(NotificationBean bean: photolArrayList){
			PhotoModel photoModel = new PhotoModel();
			photoModel.setOriginalPath(bean.getAttachment_resid());
			selected.add(photoModel);
		}
	}
	
	
	/**
	 * 上传本地事件
	 * **/
	private void upLoadEvent(){

		// Checks run in order: network, then no upload already running, then at least one photo.
		// Only the last one changes state, so a press during an upload is silently ignored.
		if (Control.getSingleton().isNetworkAvailable(this)) {
			if (!isUploading) {
				if (photolArrayList != null && photolArrayList.size() > 0) {
					successFiles.clear();
					album_upload.setText("发送中…");
					isUploading = true;
					coverView.setVisibility(View.VISIBLE);					
					uploadFile();
				} else {
					CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "当前无图片");
				}
			}
		} else {
			CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "当前网络不可用");
		}
	
	}
	
	/**
	 * Byte counters for the progress bar: fileAllSize gets the on-disk lengths added in
	 * uploadFile, and finishSize gets the amounts reported to setProgressSize.
	 */
	private long finishSize = 0;
	private long fileAllSize = 0;
	
	/**
	 * 上传本地图片
	 * **/
	private void uploadFile() {	
		// One JSON object per photo with restype 2, belongtype 0, belongto 0 and the local path as
		// filename; the upload layer reports results per file path.
		JSONArray msgFiles = new JSONArray();
		
		// Sets the global upload type to 4, matching the type string passed to NetUploadFile
		// below.
		OverallSituation.UPLOADFILETYPE = 4;
		
		try {
			for(int i=0; i<photolArrayList.size(); i++){
				File myfile = new File(photolArrayList.get(i).getAttachment_resid());
				long length = myfile.length();
				// Each file's length is also stored on its bean, so uploadMyPhotosRequest can send
				// the size later.
				fileAllSize += length;
				photolArrayList.get(i).setFileSize(length);
	   			JSONObject jsonObject = new JSONObject();
	   			jsonObject.put("restype", 2);
	   			jsonObject.put("belongtype", 0);
	   			jsonObject.put("belongto", 0);
	   			jsonObject.put("filename", photolArrayList.get(i).getAttachment_resid());
	   			msgFiles.put(jsonObject);
			}
			
			// Only starts the transfer; results arrive later through setProgressSize,
			// uploadSingleFileSuccess, uploadFileSucess and failer.
			ClientConnImp.getSingleton().NetUploadFile(msgFiles.toString(), "4");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Keeps the server resource id and the bare file name of one finished file. For example
	 * "/a/b/min12.png" gives "min12.png"; a path with no slash is kept whole, because lastIndexOf
	 * returns -1.
	 */
	public void uploadSingleFileSuccess(int tid, String filepath, String fileid, String beloingId) {
		String filename = filepath.substring(filepath.lastIndexOf("/")+1);					    
	    NotificationBean bean = new NotificationBean();
		bean.setAttachment_resid(fileid);
		bean.setAttachment_name(filename);
		Log.e("yang", "file_resid:"+fileid+" fileName:"+filename);
		successFiles.add(bean);		       
	}
	
	//上传文件
	public void uploadMyPhotosRequest(){
		// Builds the final album request from the user id, group_id, the typed description and one
		// ResourceFileInfo per uploaded file.
		Log.i("yang", "uploadMyPhotosRequest...");
		ClientConnSchool.UploadMyPhotosRequest.Builder builder = ClientConnSchool.UploadMyPhotosRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder.setAlbumid(group_id);
		builder.setDescription(album_xiangfa.getText().toString());
		// Each file size is taken from photolArrayList at the same index as successFiles, so both
		// lists are relied on to be in the same order.
		for (int i = 0; i < successFiles.size(); i++) {
			ClientConnSchool.ResourceFileInfo.Builder pic = ClientConnSchool.ResourceFileInfo.newBuilder();
			pic.setFilename(successFiles.get(i).getAttachment_name());
			pic.setResid(successFiles.get(i).getAttachment_resid());
			pic.setFileSize(photolArrayList.get(i).getFileSize());
			builder.addPicsInfo(pic);
		}
		ClientConnSchool.UploadMyPhotosRequest msg = builder.build();
		byte [] sendbyte = msg.toByteArray();
		// The serialized protobuf goes out through marsSend with the fixed arguments 2 and 400;
		// the reply comes back in finalSuccess.
		int _marsErr = MarsWrapple.marsSend(2, 400, sendbyte, sendbyte.length, "uploadMyPhotosRequest");
		Log.e("yang", "uploadMyPhotosRequest end ,return: "+_marsErr);
	}
	
	/**
	 * 照相结果
	 * @param path
	 */
	public void captureImage(String path) {
		// Free storage converted from bytes to megabytes; a camera image is processed only when
		// more than 100 MB is free.
		long size = CommonUtil.getInstance().getSystemAvailableSize()/1024/1024;
		if(size>100){
			LoadProgressDialog.createDialog(albumUploadActivity);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			// A null photo list with a non-empty path makes compressFiles take the single-file
			// branch.
			compressFiles(null, path);
		}else{
			CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "当前储存空间不足,无法发送图片！");
		}
	}
	
	/**
	 * Sends the path held in Bimp.selectBitmap through the same thumbnail and upload-copy steps
	 * used for a gallery pick.
	 */
	public void returnBitmap() {
		String path = Bimp.selectBitmap.imagePath;
		noticeBitmap(path);
	}
	
	/**
	 * Working state for noticeBitmap: this.path is the thumbnail path, paths and bitMaxMap are
	 * read by its background save thread, and size holds the current downscale divisor.
	 */
	private String paths = null;
	private String path = null;
	private int height = 0;
	private int width = 0;
	private int size = 1;
	private Bitmap bitMap = null;
	private Bitmap bitMaxMap = null;
	
	private void noticeBitmap(String path){
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opt);
		// A file whose size cannot be read adds nothing and does not call albumImageData, so the
		// chain stops here.
		if(opt.outHeight!=0 && opt.outWidth!=0){
			height = opt.outHeight;
			width = opt.outWidth;
			// The dimensions are divided by this factor. A divisor of 4, for example, turns a
			// 4000×3000 photo into a 1000×750 bitmap.
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
			
			// A result of 0 skips the rotation step; any other angle rotates the downscaled
			// bitmap.
			int degreesMin = BitmapUtil.getInstance().rotate(path);
			
			if(degreesMin == 0){
				bitMap = BitmapUtil.getInstance().convertToBitmap(path, width/size, height/size);
			}else{
				bitMap = BitmapUtil.getInstance().rotaingImageView(degreesMin, BitmapUtil.getInstance().convertToBitmap(path, width/size, height/size));
			}
			// The thumbnail file name gets a "min" prefix in the shared photo folder; its path is
			// added to the thumbnail list.
			this.path = OverallSituation.PhotoPATH+"min"+BitmapUtil.getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage(bitMap, this.path, 0);
			
			NotificationBean minbean = new NotificationBean();
			minbean.setAttachment_resid(this.path);
			minphotolArrayList.add(minbean);
			
			
			// With a scale factor of 1 the thumbnail file doubles as the upload file and the next
			// selected photo is processed. Otherwise a larger copy is written on a background
			// thread and the chain continues once it is saved.
			if(size == 1){
				paths = this.path;
				NotificationBean bean = new NotificationBean();
				bean.setAttachment_resid(paths);
				photolArrayList.add(bean);
				albumImageData();
			}else{
				// For the larger upload copy the divisor is recomputed with getImageMinSize, and
				// the image is decoded and rotated again from the original.
				size = BitmapUtil.getInstance().getImageMinSize(height, width);
				if(degreesMin == 0){
					bitMaxMap = BitmapUtil.getInstance().convertToBitmap(path, width/size, height/size);
				}else{
					bitMaxMap = BitmapUtil.getInstance().rotaingImageView(degreesMin, BitmapUtil.getInstance().convertToBitmap(path, width/size, height/size));
				}
				paths = OverallSituation.PhotoPATH+BitmapUtil.getInstance().getPhotoFileName(".png");
				NotificationBean bean = new NotificationBean();
				bean.setAttachment_resid(paths);
				photolArrayList.add(bean);
				// The bean is added to photolArrayList before this thread saves its file; the grid
				// is redrawn only later through albumImageData, after the save, on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						BitmapUtil.getInstance().fileImage(bitMaxMap, paths, 5);
						runOnUiThread(new Runnable() {
							public void run() {
								albumImageData();
							}
						});
					}
				}).start();
			}
		}
	}
	
	/**
	 * Index into photos of the selection being processed; reset to 0 for each new gallery result.
	 */
	private int num = 0;
	
	/**
	 * Moves the fallback chain forward one photo. For example, with three selected photos and num
	 * at 0: it processes photos[1], then photos[2], and when num reaches 3 it sends message 1.
	 * With no stored selection it sends message 1 at once.
	 */
	public void albumImageData(){
		if(photos!=null && !photos.isEmpty()){
			num++;
			if(num<photos.size()){
				// Stops with the limit message once nine upload entries exist, even if selected
				// photos remain.
				if(photolArrayList.size()<9){
					noticeBitmap(photos.get(num).getOriginalPath());
				}else{
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}else{
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}else{
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		
	}
	
	
	/**
	 * Shows one tile per upload path plus a final add tile, which is hidden once nine photos are
	 * present.
	 */
	public class GridviewAdapter extends BaseAdapter {
		public int getCount() {
			// The extra item is the add tile, so an empty list still shows one tile.
			return photolArrayList.size() + 1;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int  position, View convertView, ViewGroup parent) {
			final Holder1 mFaceHolder;
			if (convertView == null) {
				mFaceHolder = new Holder1();
				convertView = LayoutInflater.from(AlbumUploadActivity.this).inflate(R.layout.album_list_item, null);
				mFaceHolder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				mFaceHolder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(mFaceHolder);
			} else {
				mFaceHolder = (Holder1) convertView.getTag();
			}
			// A recycled view may come from the add tile, which hides the delete icon, so it is
			// made visible again before binding.
			mFaceHolder.members_item_delete.setVisibility(View.VISIBLE);
			// The position equal to the list size is the add tile; at nine photos it is hidden
			// entirely.
			if(photolArrayList.size() == position){
				if (photolArrayList.size() == 9) {
					mFaceHolder.members_item_face.setVisibility(View.GONE);
					mFaceHolder.members_item_delete.setVisibility(View.GONE);
				}else{
					mFaceHolder.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
					mFaceHolder.members_item_delete.setVisibility(View.GONE);
					mFaceHolder.members_item_face.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							// Uses the tapped view's window token, which is present even when no
							// view has focus.
							imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							//弹出选择图片方式的布局
							update_photo.setVisibility(View.VISIBLE);
							// The larger upload bitmap has already been written to disk, so its
							// memory is released before another pick.
							if (bitMaxMap != null && !bitMaxMap.isRecycled()){
								bitMaxMap.recycle();   //回收图片所占的内存  
								bitMaxMap = null;
					        }
						}
					});
				}
			}else{
				// Decodes the stored file at full size each time the tile is bound.
				mFaceHolder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(photolArrayList.get(position).getAttachment_resid()));
				mFaceHolder.members_item_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing by the captured position and then refreshing through message 1
						// rebuilds every tile, so each listener gets its new index.
						photolArrayList.remove(position);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				mFaceHolder.members_item_face.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preview opens with type 1 at the tapped index, using paths rebuilt
						// from the current list.
						originalPath();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("type",1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(albumUploadActivity, PhotoPreviewActivity.class, bundle);
					}
				});
			}
			return convertView;
		}
	}

	private class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				// During an upload, back asks for confirmation in the give-up panel instead of
				// leaving.
				if(isUploading){
					keyDown();
				}else{
					finish();
				}
				break;
			case R.id.photo_album_bt:
				update_photo.setVisibility(View.GONE);
				// Sets a global flag before the selector opens; its effect is inside the selector.
				OverallSituation.AlbumShowVideo = true;
				// Request code 110 is the one onActivityResult checks for.
				CommonUtils.launchActivityForResult(albumUploadActivity, PhotoSelectorActivity.class, 110,1);	
				break;

			case R.id.camera_bt:
				update_photo.setVisibility(View.GONE);
				// The camera screen is started with type 5 and no result request; its image comes
				// back through captureImage or returnBitmap.
				Intent inst = new Intent(albumUploadActivity, CameraActivity.class);
				inst.putExtra("type", 5);
				startActivity(inst);
				break;
			case R.id.photo_cancel_bt:
				update_photo.setVisibility(View.GONE);
				break;
			case R.id.album_upload:
				upLoadEvent();
				break;
			// Confirms giving up: cancels the running transfer using the taskid last reported to
			// setProgressSize (0 if none came), then closes the screen.
			case R.id.give_album_bt:
				album_give_up.setVisibility(View.GONE);
				//取消发送文件
				Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle, taskid);
				finish();
				break;
			case R.id.give_cancel_bt:
				album_give_up.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * View holder stored in each grid cell's tag, so a recycled cell skips its findViewById
	 * lookups.
	 */
	class Holder1 {
		private ImageView members_item_face;
		private ImageView members_item_delete;
	}
	
	/**
	 * photos is the last gallery selection, which the fallback paths read by num; photos_source is
	 * the input array for the current Tiny batch.
	 */
	private List<PhotoModel> photos;
	private ArrayList<String>  photolDataArrayList = new ArrayList<String>();;
    private String[] photos_source;
    
    /**
     * 
     * @param photos 相册选择的图片
     * @param path  拍照得到的图片路径
     */
	private void compressFiles(List<PhotoModel> photos, String path) {
		// Default Tiny batch options are used for upload copies. When Tiny fails, the images are
		// processed by hand through noticeBitmap.
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		// An empty or null path means a gallery batch from photos; otherwise only the single
		// camera path is used.
		if (!TextUtils.isEmpty(path)) {
			photos_source = new String[1];
			photos_source[0] = path;
		}else{
			photos_source = new String[photos.size()];
			for (int i = 0; i < photos.size(); i++) {
				photos_source[i] = photos.get(i).getOriginalPath();
			}
		}
		// batchCompress
		Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
			@Override
			public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {
				if (isSuccess) {
					// Outputs are added in order until nine entries exist; any remaining outputs
					// are dropped.
					for (String s : outfile) {
						Log.e("yang", "max out:" + s);
						if(photolArrayList.size()<9){
							NotificationBean bean = new NotificationBean();
							bean.setAttachment_resid(s);
							photolArrayList.add(bean);
						}else{
							break;
						}
					}
					// Either message also closes the processing dialog and redraws the grid.
					if(photolArrayList.size()<=9){
						handler.obtainMessage(1).sendToTarget();
					}else{
						handler.obtainMessage(2).sendToTarget();
					}
				} else {
					Log.e("yang", "Tiny compress failer");
					// On failure the manual path starts with the camera file, or with the gallery
					// photo at num, and albumImageData then walks through the rest of the
					// selection.
					if(!TextUtils.isEmpty(path)){	
						noticeBitmap(path);
					}else{
						noticeBitmap(AlbumUploadActivity.this.photos.get(num).getOriginalPath());
					}
				}
			}
		});
	}

	
	/**
	 * Compresses into the thumbnail list instead of the upload list, using the given sources
	 * unless a single path is supplied.
	 */
	private void compressThumbnails(String[] photos_source, String path) {
		// 批量压缩
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		// Sets a size of 50 in the options for this batch, which the upload-copy batch leaves at
		// its default.
		options.size=50;
		if (!TextUtils.isEmpty(path)) {
			this.photos_source = new String[1];
			this.photos_source[0] = path;
		}else{
			this.photos_source = photos_source;
		}
		Tiny.getInstance().source(this.photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
			@Override
			public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {
				if (isSuccess) {
					for (String s : outfile) {
						Log.e("yang", "compressThumbnails out:" + s);
						if(minphotolArrayList.size()<9){
							NotificationBean bean = new NotificationBean();
							bean.setAttachment_resid(s);
							minphotolArrayList.add(bean);
						}else{
							break;
						}
					}
					if(photolArrayList.size() <= 9){
						handler.obtainMessage(1).sendToTarget();
					}else{
						handler.obtainMessage(2).sendToTarget();
					}
				}else{
					Log.e("yang", "Tiny compressThumbnails failer");
					// When thumbnail compression fails, the upload paths themselves become the
					// thumbnails.
					minphotolArrayList.clear();
					minphotolArrayList.addAll(photolArrayList);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the gallery selector's result is handled; the result code is not checked, so any
		// returned data with photos is processed.
		if(requestCode == 110){
			// Same 100 MB free-space rule as for camera images.
			long size2 = CommonUtil.getInstance().getSystemAvailableSize()/1024/1024;
			if(size2>100){
				if (data != null && data.getExtras()!=null) {
					Bundle bundle = data.getExtras();
					// The selector returns a serialized PhotoModel list; an empty or missing list
					// returns before any dialog is shown.
					photos = (List<PhotoModel>) bundle.getSerializable("photos");
			        if(photos==null || photos.isEmpty()){
			        	return;
			        }
					num = 0;
		        	LoadProgressDialog.createDialog(albumUploadActivity);
		        	LoadProgressDialog.customProgressDialog.setCloseable(1);
		        	LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
		        	compressFiles(photos, "");
				}
			}else{
				CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "当前储存空间不足,无法发送图片");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Upload task id reported by setProgressSize; it is used only to cancel the transfer.
	 */
	private int taskid;
	
	
	/**
	 * Swaps the picker panel for the give-up confirmation panel, so the two are never shown
	 * together from here.
	 */
	private void keyDown(){
		update_photo.setVisibility(View.GONE);
		album_give_up.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called when the file upload reports success; sends the album request on the UI thread,
	 * because that request reads the description field.
	 */
	public void uploadFileSucess(final int tid, final boolean b, final String filename, final String beloingId) {
		AlbumUploadActivity.this.runOnUiThread(new Runnable() {
			public void run() {
					uploadMyPhotosRequest();
			}
		});
	}
	
	/**
	 * Runs on the UI thread. Result values other than 0 to 3 leave the state unchanged. A null
	 * response is handled as a failure, with the retry dialog.
	 */
	public void finalSuccess(final ClientConnSchool.UploadMyPhotosResponse response){
		AlbumUploadActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				if(response!=null){
						Log.e("yang", "ddddd");
						// Result 1 alone is treated as success; results 0, 2 and 3 show the server
						// message and reset the upload state.
						switch (response.getResultValue()) {
						case 0:
							CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, response.getErrMsg());
							upLoadException();
							break;
						case 1:
							CommonUtil.getInstance().promptInfoBottom(album_give_up, AlbumUploadActivity.this, "上传成功", new MyCallbackSucess(AlbumUploadActivity.this));
							break;
						case 2:
							CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, response.getErrMsg());
							upLoadException();
							break;
						case 3:
							CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, response.getErrMsg());
							upLoadException();
							break;
						}
				}else{
					// Besides the prompt, failer resets the upload state and offers a retry.
					CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "哎呀，服务器有误。");
					failer(-1, "", "", "");
				}
			}
	    });
	}
	
	/**
	 * Can be called from any thread; the UI reset runs on the main thread. The arguments are only
	 * logged.
	 */
	public void failer(int tid, String filename, String errmsg, String errno) {
		Log.e("yang", "filename:"+filename + " errmsg:"+errmsg);
		AlbumUploadActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				album_upload.setText("上传");
				notice_file_bar.setProgress(0);
				coverView.setVisibility(View.GONE);
				if(album_give_up.getVisibility()==View.VISIBLE){
					album_give_up.setVisibility(View.GONE);
				}
				// Clearing the flag before the dialog lets retry message 3 pass the isUploading
				// guard in upLoadEvent.
				isUploading = false;
				// Handler codes 3 and 4 map to retry and give up, as described in the handler.
				CommonUtil.getInstance().showDialog(AlbumUploadActivity.this, "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 3 , 4);
			}
	    });
	}
	
	/**
	 * Resets the button, cover and flag without touching the progress bar or asking to retry; it
	 * must be called on the UI thread, as finalSuccess does.
	 */
	public void upLoadException() {
		album_upload.setText("上传");
		coverView.setVisibility(View.GONE);
		if(album_give_up.getVisibility()==View.VISIBLE){
			album_give_up.setVisibility(View.GONE);
		}
		isUploading = false;
	}
	
	/**
	 * Marks an upload as running and shows the upload dialog; setCloseable(1) is set after the
	 * text, as in the other dialog setups.
	 */
	private void loading(){
		isUploading = true;
		LoadProgressDialog.createDialog(albumUploadActivity);
		LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
		LoadProgressDialog.customProgressDialog.setCloseable(1);
	}
	
	/**
	 * Each call adds finishsize to the running total and records the task id for cancelling.
	 */
	public void setProgressSize(final int tid, final long finishsize, final long allsize) {
		AlbumUploadActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				if(notice_file_bar.getVisibility()==View.GONE){
					notice_file_bar.setVisibility(View.VISIBLE);
				}
				// Reports are added up. For example, with files of 300000 and 200000 bytes,
				// reports of 100000 and 150000 give 250000 of 500000, so the bar is half full.
				finishSize += finishsize;
				taskid = tid;
				Log.e("yang", "setProgressSize taskid:"+tid);
				// Both totals are cast to int for the ProgressBar.
				notice_file_bar.setMax((int)fileAllSize);
				notice_file_bar.setProgress((int)finishSize);
			}
	    });
	}
	
	/**
	 * Clears the flag and closes the shared dialog if one was created.
	 */
	public void loadingFinish() {
		isUploading = false;
		if(LoadProgressDialog.customProgressDialog!=null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During an upload, the first back press (not a key repeat) opens the give-up panel and is
		// consumed; other keys go to the default handling.
		if(isUploading){
			 if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				 keyDown();
				 return true;
			 }
		}else{
			// Outside an upload, any key press closes an open picker panel and is consumed.
			if(update_photo.getVisibility() == View.VISIBLE){
				update_photo.setVisibility(View.GONE);
				return true;
			}			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle and the global context registration, so the destroyed activity
		// is not reached through them.
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		about_version = null;
		albumUploadActivity = null;
		// Removes this screen from the global context list it joined in onCreate.
		OverallSituation.contextList.remove(AlbumUploadActivity.this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	
	/**
	 * Runs the success follow-up when the "upload succeeded" snackbar closes by timeout, swipe or
	 * a following snackbar.
	 */
	protected class MyCallbackSucess extends Snackbar.Callback {
		private Activity activity;
		public MyCallbackSucess(Activity activit) {
			activity = activit;
		}
	    @Override
	    public void onDismissed(Snackbar snackbar, int event) {
	    	super.onDismissed(snackbar, event);
	      // Dismissals by action or by a manual dismiss call do not match these events, so the
	      // screen stays open in those cases.
	      if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT || event == Snackbar.Callback.DISMISS_EVENT_SWIPE || event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
	    	  if(album_give_up.getVisibility() == View.VISIBLE){
					album_give_up.setVisibility(View.GONE);
				}
				photolArrayList.clear();
				finish();
				// The album's space page is refreshed: the found page's, or else 我的空间's.
				if (InterspaceActivity.interspaceActivity != null) {
					InterspaceActivity.interspaceActivity.setAlbumNewData(group_id);
				} else {
					MySpaceH5Activity.mySpaceH5Activity.updateList();
				}
		}
	   } 
	}
}
