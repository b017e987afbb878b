/*
 * Lets a user pick pictures from the album or the camera, shrink them, show them in a grid and
 * submit them as a work for the exhibition whose id arrives in the intent; in edit mode it first
 * loads the work's existing files from the server. Picked pictures go through a Tiny batch
 * compression, or through noticeBitmap and albumImageData one at a time when that fails, and land
 * in photolArrayList, the list the grid adapter renders. Entries with an upload time came from the
 * server, and entries without one are local files still to be sent. Submitting uploads the local
 * files through ClientConnImp and then posts the file list as JSON. Network replies and dialog
 * choices come back to the main-thread handler as message codes.
 */
package com.dalrilio.exhibition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.FileUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择照片并上传展评作品图片
 */
public class UploadPicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bottom sheet holding the camera, album and cancel buttons; it is also the anchor view passed
	 * to promptInfo messages.
	 */
	private RelativeLayout update_photo;
	private Button camera_bt;
	private Button photo_album_bt;
	private Button photo_cancel_bt;
	private TextView txt_submit,btn_buy_shade;
	private ProgressBar progressBar;
	private TextView txt_add_prompt;
	/**
	 * Points at the live instance from onCreate until onDestroy, so code that holds it must check
	 * for null.
	 */
	public static UploadPicActivity exhibitionUploadPicActivity;
	private GridviewAdapter adapter;
	private String details="details";
	private String exhibition_id;
	/**
	 * Pictures shown in the grid, in display order. An entry with a non-empty uploadtime was
	 * loaded from the server and holds a URL; an empty one holds a local file path still to be
	 * uploaded.
	 */
	public ArrayList<NotificationBean> photolArrayList=new ArrayList<>();
	/**
	 * Created on the main thread, so every case runs there. Codes: 1 refreshes the grid, 2 shows
	 * the nine-picture limit, 3 and 4 come from the failure dialog (retry or close), 5 and 6 carry
	 * the submit reply, 7 the edit-work reply, 8 a network error toast.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DeviceUtil.logMsg("handleMessage msg.what:"+msg.what);
			switch (msg.what) {
				case 1:
					// The dialog is static and may never have been created, as when a delete sends
					// code 1.
					if(LoadProgressDialog.customProgressDialog!=null) {
						LoadProgressDialog.customProgressDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					break;
				case 2:
					CommonUtil.getInstance().promptInfo(update_photo,UploadPicActivity.this,"图片最大为9张");
					if(LoadProgressDialog.customProgressDialog!=null){
						LoadProgressDialog.customProgressDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					break;
				case 3:
					upLoadEvent();
					break;
				case 4:
					finish();
					break;
				case 5:
				case 6:
					// Both reply codes clear the guard before parsing, so a new submit is possible
					// even if the reply cannot be parsed.
					isUploading=false;
					String result=(String) msg.obj;
					parseResult(result);
					break;
				case 7:
					String result2=(String) msg.obj;
					parseEditwork(result2);

					break;
				case 8:
					Toast.makeText(UploadPicActivity.this,"网络不稳定，稍后重试",Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}

		}
	};
	/**
	 * True when the intent asks to edit an existing work, which is then identified by workid.
	 */
	private boolean editWork;
	/**
	 * Blocks a second submit in upLoadEvent while one is in flight; set there, cleared by failer
	 * and by a submit reply.
	 */
	private boolean isUploading;
	private String workid;
	private int taskid;
	/**
	 * Index into photos of the picture the noticeBitmap chain is handling; reset to 0 before each
	 * album batch.
	 */
	private int num=0;
	private String paths=null;//最終保存路径
	private String path=null;//小图保存路径
	private int height=0;//高
	private int width=0;//宽
	private int size=1;//倍数
	public ArrayList<NotificationBean> minphotolArrayList=new ArrayList<>();//小图
	private ArrayList<PhotoModel> selected=new ArrayList<>();//原图
	public ArrayList<NotificationBean> successFiles=new ArrayList<>();
	/**
	 * Album result list; when it is null or empty, albumImageData ends the chain at once.
	 */
	private List<PhotoModel> photos;
	private String[] photos_source;
	private long finishSize=0;//已上传大小
	private long fileAllSize=0;//上传文件总大小


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exhibitionUploadPicActivity=this;
		// Without a logged-in user the session is cleared and no layout is set, so none of the
		// rest of onCreate runs.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
			// Must come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
			setContentView(R.layout.exhibition_upload);
			CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
			RelativeLayout header=(RelativeLayout) findViewById(R.id.main_header);
			ImageView main_header_back=(ImageView) header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_back.setOnClickListener(this);
			TextView main_header_name=  (TextView)header.findViewById(R.id.main_header_name);
			main_header_name.setText("上传作品");
			exhibition_id=getIntent().getStringExtra("exhibition_id");
			editWork=getIntent().getBooleanExtra("editWork",false);
			// initView must run before initEdit, because parseEditwork refreshes adapter and the
			// edit branch hides txt_add_prompt.
			initView();
			if(editWork){
				// workid is read before initEdit starts its thread, which puts it into the query
				// URL.
				workid=getIntent().getStringExtra("workid");
				main_header_name.setText("编辑作品");
				txt_add_prompt.setVisibility(View.GONE);
				initEdit();
			}
		}

	}
	private void initView() {
		update_photo=(RelativeLayout) findViewById(R.id.update_photo);
		camera_bt=(Button) update_photo.findViewById(R.id.camera_bt);
		photo_album_bt=(Button) update_photo.findViewById(R.id.photo_album_bt);
		photo_cancel_bt=(Button) update_photo.findViewById(R.id.photo_cancel_bt);
		txt_submit=(TextView) findViewById(R.id.txt_submit);
		btn_buy_shade=(TextView) findViewById(R.id.btn_buy_shade);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		txt_add_prompt=(TextView) findViewById(R.id.txt_add_prompt);
		camera_bt.setOnClickListener(this);
		photo_album_bt.setOnClickListener(this);
		photo_cancel_bt.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		GridView gridview=(GridView) findViewById(R.id.gridview);
		// The adapter reads photolArrayList directly, so each change to that list is followed by a
		// grid refresh, here mostly through handler code 1.
		adapter=new GridviewAdapter();
		gridview.setAdapter(adapter);
	}
	private void initEdit(){
		JSONObject data=new JSONObject();
		try {
			// Fetches the existing work off the main thread; the request gets the handler with
			// codes 7 and 8, which handleMessage routes to parseEditwork and the network toast.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String queryUrl= ClientConnImp.getSingleton().NetQueryWebApi("ShiShengZhanPing","get_myworkinfo");
					DeviceUtil.logMsg("编辑作品 url:"+queryUrl);
					DeviceUtil.logMsg("exhibition_id:"+exhibition_id);
					// Bracketed placeholders in the returned template are replaced literally; a
					// null workid turns into the text null through the string concatenation.
					String url=queryUrl.replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "")
							.replace("[token]", MarsControl.getSingleton().sessionKey)
							.replace("[presentationid]", exhibition_id)//展览id
							.replace("[workid]", workid + "")
							.replace("[os]","2");
					OkhttpRequest.getInstance().getRequest(url,handler,7,8);
				}
			}).start();
		}catch (Exception e){
			DeviceUtil.logMsg("initEdit error " + e.getLocalizedMessage());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.camera_bt:
			update_photo.setVisibility(View.GONE);
			// Started without asking for a result, so the capture never reaches onActivityResult;
			// captureImage is the public entry that compresses a camera path.
			Intent intent=new Intent(this,CameraActivity.class);
			intent.putExtra("type",23);
			startActivity(intent);
			break;
		case R.id.photo_album_bt:
			update_photo.setVisibility(View.GONE);
			OverallSituation.AlbumShowVideo = false;//是否显示视频
			// Request code 110 is the one onActivityResult handles.
			CommonUtils.launchActivityForResult(this, PhotoSelectorActivity.class,110,1);
			break;
		case R.id.photo_cancel_bt:
			update_photo.setVisibility(View.GONE);
			break;
		case R.id.txt_submit:
			upLoadEvent();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		exhibitionUploadPicActivity=null;
		FileUtils.getInstance().clearTempData();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 110){
			// Available space divided by 1024 twice must exceed 100; for a byte count that means
			// more than 100 MB free, so 150 MB passes and 80 MB shows the low-storage prompt.
			long size = CommonUtil.getInstance().getSystemAvailableSize();//获得剩余储存空间
			if(size/1024/1024>100){
				// A cancelled pick gives null data or an empty list, and nothing changes.
				if(data != null && data.getExtras() != null){
					photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
					if(photos == null || photos.isEmpty()){
						return;
					}
					// Reset because the fallback branch in compressFiles and albumImageData index
					// photos by num.
					num=0;
					// The dialog is dismissed by handler code 1 or 2 at the end of either path.
					LoadProgressDialog.createDialog(this);
					LoadProgressDialog.customProgressDialog.setCloseable(1);
					LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
					compressFiles(photos,"");
				}
			}else{
				CommonUtil.getInstance().promptInfo(update_photo,this,"当前储存空间不足,无法发送图片");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compresses either the single camera path, when camernaPath is non-empty and photos may be
	 * null, or every album path in one Tiny batch.
	 */
	private void compressFiles(List<PhotoModel> photos,String camernaPath){
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		if(!TextUtils.isEmpty(camernaPath)){
			photos_source =new String[1];
			photos_source[0]=camernaPath;
		}else{
			photos_source =new String[photos.size()];
			for(int i=0;i<photos.size();i++){
				photos_source[i]=photos.get(i).getOriginalPath();
			}
		}
		// On success each output file is appended until the list holds nine, e.g. with 7 shown and
		// 4 outputs, 2 are added and the rest dropped. On failure the one-by-one fallback starts
		// at the camera path or at photos[num].
		Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
			@Override
			public void callback(boolean isSuccess, Bitmap[] outBitmap, String[] outfile) {
				if (isSuccess) {
					for(String path:outfile)
					{
						Log.e("yang", "max out:" + path);
						NotificationBean notificationBean = new NotificationBean();
						notificationBean.setAttachment_resid(path);
						if(photolArrayList.size()>=9){
							break;
						}else{
							photolArrayList.add(notificationBean);
						}
					}
					if(photolArrayList.size()<=9){
						handler.obtainMessage(1).sendToTarget();
					}else{
						handler.obtainMessage(2).sendToTarget();
					}
				} else {
					Log.e("yang", "Tiny compress failer");
					if(!TextUtils.isEmpty(camernaPath)){
						noticeBitmap(camernaPath);
					}else{
						// The fallback then continues by itself, since noticeBitmap calls
						// albumImageData, which steps num through the rest of photos.
						noticeBitmap(UploadPicActivity.this.photos.get(num).getOriginalPath());
					}
				}
			}
		});
	}
	/**
	 * Same free-space rule as album picks; passing null photos makes compressFiles take the
	 * single-path branch.
	 */
	public void captureImage(String camernaPath) {
		long size = CommonUtil.getInstance().getSystemAvailableSize();//获得剩余储存空间
		if(size/1024/1024>100){
			LoadProgressDialog.createDialog(this);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			compressFiles(null,camernaPath);
		}else{
			CommonUtil.getInstance().promptInfo(update_photo,this,"当前储存空间不足,无法发送图片！");
		}
	}
	/**
	 * Last small and large decoded bitmaps; bitMaxMap is recycled when the add tile is tapped.
	 */
	private Bitmap bitMap=null;
	private Bitmap bitMaxMap=null;
	/**
	 * Fallback scaler: reads the picture size, writes a small copy and registers a full-size path,
	 * then moves on via albumImageData, once the larger copy is written when one is needed.
	 */
	private void noticeBitmap(String path){
		// 获得图片尺寸 outHeight:高度  outWidth:宽度
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;// 只解码尺寸,返回的bitmap为null
		onlyBoundsOptions.inPreferredConfig =  Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, onlyBoundsOptions);
		// If either dimension reads as 0, nothing is written or added and the chain does not reach
		// albumImageData.
		if(onlyBoundsOptions.outHeight==0||onlyBoundsOptions.outWidth==0){
		}else{
			height = onlyBoundsOptions.outHeight;
			width = onlyBoundsOptions.outWidth;
			// Divisor for the small copy, applied to both sides: a 4000x3000 picture with divisor
			// 4 is decoded at 1000x750.
			size=BitmapUtil.getInstance().getAbbreviationsSize(height,width);//压缩倍数
			// A non-zero value makes each decoded bitmap pass through rotaingImageView with this
			// angle.
			int degree=BitmapUtil.getInstance().rotate(path);
			if(degree==0){
				bitMap = BitmapUtil.getInstance().convertToBitmap(path,width/size,height/size);
			}else{
				bitMap = BitmapUtil.getInstance().rotaingImageView(degree, BitmapUtil.getInstance().convertToBitmap(path, width/size, height/size));//获得压缩旋转后的bitmap
			}
			// this.path is the field for the small copy's path; the bare path is still the source
			// file parameter.
			this.path= OverallSituation.PhotoPATH  + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage(bitMap,this.path,0);
			NotificationBean notificationBean = new NotificationBean();
			notificationBean.setAttachment_resid(this.path);
			minphotolArrayList.add(notificationBean);
			// Divisor 1 means the small copy is already full size, so its file doubles as the
			// upload path and the chain moves on at once.
			if(size==1){
				paths=this.path;
				NotificationBean notificationBean2 = new NotificationBean();
				notificationBean2.setAttachment_resid(paths);
				photolArrayList.add(notificationBean2);
				albumImageData();
			}else{
				// A second, separate divisor for the upload-size copy.
				size =BitmapUtil.getInstance().getImageMinSize(height,width);
				if(degree==0){
					bitMaxMap = BitmapUtil.getInstance().convertToBitmap(path,width/size,height/size);
				}else{
					bitMaxMap = BitmapUtil.getInstance().rotaingImageView(degree, BitmapUtil.getInstance().convertToBitmap(path, width/size, height/size));//获得压缩旋转后的bitmap
				}
				// The path is added to photolArrayList before the file exists; the write runs on a
				// worker thread, and albumImageData is posted back to the UI thread only after
				// fileImage returns.
				paths=  OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
				NotificationBean notificationBean2 = new NotificationBean();
				notificationBean2.setAttachment_resid(paths);
				photolArrayList.add(notificationBean2);
				new Thread(new Runnable() {
					@Override
					public void run() {
						BitmapUtil.getInstance().fileImage(bitMaxMap,paths,5);//保存压缩后的大图
						runOnUiThread(new Runnable() {
							@Override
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
	 * Caches the two image views of a grid cell in the view's tag, so recycled cells skip
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView members_item_face;
		private ImageView members_item_delete;
	}
	/**
	 * Renders photolArrayList plus one trailing add tile.
	 */
	public class GridviewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One extra cell for the add tile: 3 pictures give 4 cells, positions 0 to 2 for the
			// pictures and 3 for the tile.
			return photolArrayList.size()+1;
		}
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(final int position, final View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			View view;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(UploadPicActivity.this).inflate(R.layout.album_list_item, null);
				viewHolder.members_item_face = (ImageView) view.findViewById(R.id.members_item_face);
				viewHolder.members_item_delete = (ImageView) view.findViewById(R.id.members_item_delete);
				// Fixed 80 dp square for the picture, set once when the cell is inflated.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(BitmapUtil.dip2px(UploadPicActivity.this,80), BitmapUtil.dip2px(UploadPicActivity.this,80));
				viewHolder.members_item_face.setLayoutParams(params);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			DeviceUtil.logMsg("position:"+position+" photolArrayList.size():"+photolArrayList.size());
			// Both views are made visible on every bind, because a recycled cell may come from the
			// add-tile position where they were hidden.
			viewHolder.members_item_delete.setVisibility(View.VISIBLE);
			viewHolder.members_item_face.setVisibility(View.VISIBLE);
			if (position == photolArrayList.size()) {
				// At nine pictures the add tile is hidden, so the grid offers no further pick.
				if(photolArrayList.size()==9){
					viewHolder.members_item_face.setVisibility(View.GONE);
					viewHolder.members_item_delete.setVisibility(View.GONE);
				}else{
					Glide.with(UploadPicActivity.this)
							.load(R.drawable.icon_addpic_unfocused)
							.into(viewHolder.members_item_face);
					viewHolder.members_item_delete.setVisibility(View.GONE);
					viewHolder.members_item_face.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(arg0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							update_photo.setVisibility(View.VISIBLE);
							// Frees the previous large bitmap before a new pick.
							if(bitMaxMap!=null && !bitMaxMap.isRecycled()){
								bitMaxMap.recycle();
								bitMaxMap=null;
							}
						}
					});
				}
			} else {
				// A set uploadtime marks a server entry whose attachment_resid is a URL; otherwise
				// it is a local file path.
				if(!TextUtils.isEmpty(photolArrayList.get(position).getUploadtime())){
					String url=photolArrayList.get(position).getAttachment_resid();
					photolArrayList.get(position).setAttachment_resid(url);
					CommonUtil.getInstance().setHttpImage(UploadPicActivity.this,url, viewHolder.members_item_face);
				}else{
					DeviceUtil.logMsg("本地图片 position:"+position);
					CommonUtil.getInstance().setHttpImage2(UploadPicActivity.this,photolArrayList.get(position).getAttachment_resid(), viewHolder.members_item_face);
				}
				viewHolder.members_item_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Removing a server entry lowers editWorkCount, keeping it equal to the
						// server entries still listed, which upLoadEvent compares with the list
						// size.
						if(!TextUtils.isEmpty(photolArrayList.get(position).getUploadtime())) {
							editWorkCount--;
						}
						// position is the one captured at bind time; code 1 refreshes the grid so
						// the remaining cells are rebound with new positions.
						photolArrayList.remove(position);
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
				});
				viewHolder.members_item_face.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Rebuilds selected from every entry so the preview gets the whole list
						// and opens at this position.
						originalPath();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("type",1);
						bundle.putInt("position",position);
						CommonUtils.launchActivity(UploadPicActivity.this, PhotoPreviewActivity.class,bundle);
					}
				});
			}
			return view;
		}
		private void originalPath(){
			selected.clear();
			for (NotificationBean path : photolArrayList) {
				PhotoModel photoModel = new PhotoModel();
				// Local paths and server URLs both go into originalPath.
				photoModel.setOriginalPath(path.getAttachment_resid());
				selected.add(photoModel);
			}
		}
	}
	/**
	 * Steps the fallback chain after noticeBitmap. With 3 album pictures, the calls after indexes
	 * 0 and 1 handle indexes 1 and 2, and the call after index 2 makes num 3 and sends code 1. If
	 * photos is null or empty it sends code 1 at once; reaching nine pictures sends code 2.
	 */
	public void albumImageData() {
		if(photos==null || photos.isEmpty()){
			Message msg=new Message();
			msg.what=1;
			handler.sendMessage(msg);
		}else{
			num++;
			if(num < photos.size()){
				if(photolArrayList.size()<9){
					noticeBitmap(photos.get(num).getOriginalPath());
				}else{
					Message msg=new Message();
					msg.what=2;
					handler.sendMessage(msg);
				}
			}else{
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Number of server entries still in photolArrayList; set by parseEditwork and lowered by
	 * deletes.
	 */
	private int editWorkCount=0;
	/**
	 * Compared with the list size in needUpload to detect deletions.
	 */
	private int editWorkBeforeCount=0;//未更改之前编辑图片的个数
	/**
	 * Entry point for submit and for retry. Needs a network, no upload in progress and at least
	 * one picture; it then either submits the kept server entries alone or uploads the local files
	 * first.
	 */
	private void upLoadEvent() {
		if(Control.getSingleton().isNetworkAvailable(this)){
			if(!isUploading){
				DeviceUtil.logMsg("not isUploading");
				if (photolArrayList != null&& photolArrayList.size()>0) {
					successFiles.clear();
					if(needUpload()){
						DeviceUtil.logMsg("needUpload() true editWorkCount:"+editWorkCount+" editWorkBeforeCount:"+editWorkBeforeCount);
						isUploading=true;
						// Server entries are what editWorkCount counts, so a list no longer than
						// it holds no local file: 4 loaded and 1 deleted gives 3 and 3 and submits
						// directly, while adding one local picture gives 4 and 3 and uploads.
						if(photolArrayList.size()<=editWorkCount){
							DeviceUtil.logMsg("needUpload() true 1111");
							submitEditMsg();//无新增本地图片，直接提交
						}else{
							DeviceUtil.logMsg("needUpload() true 222");
							uploadFile();
						}
					}else{
						Toast.makeText(UploadPicActivity.this,"作品无变动",Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtil.getInstance().promptInfo(update_photo,this,"当前无图片");
				}
			}
			else
			{
				DeviceUtil.logMsg("is isUploading");

			}
		}else{
			CommonUtil.getInstance().promptInfo(update_photo,this,"当前网络不可用");
		}
	}
	//判断是否有未上传的本地图片或图片数量有变动
	private boolean needUpload(){
		for (int i=0;i<photolArrayList.size();i++) {
			if(TextUtils.isEmpty(photolArrayList.get(i).getUploadtime())){
				return true;
			}
		}
		// For a new work editWorkBeforeCount is 0 and every entry is local, so any picture returns
		// true; in edit mode 4 loaded and left untouched returns false, and upLoadEvent shows the
		// no-change toast.
		return photolArrayList.size()!=editWorkBeforeCount;
	}

	/**
	 * Builds one JSON descriptor per local entry and hands the batch to NetUploadFile; server
	 * entries are skipped. Each file's byte length is stored on its entry and summed into
	 * fileAllSize for the progress bar.
	 */
	private void uploadFile(){
		JSONArray files = new JSONArray();
		OverallSituation.UPLOADFILETYPE=9;
		try
		{
			for (int i=0;i<photolArrayList.size();i++) {
				if(TextUtils.isEmpty(photolArrayList.get(i).getUploadtime())){
					File file=new File(photolArrayList.get(i).getAttachment_resid());
					// A missing file has length 0, so it adds nothing to the total.
					long size=file.length();
					fileAllSize=fileAllSize+size;
					photolArrayList.get(i).setFileSize(size);
					JSONObject data = new JSONObject();
					data.put("restype", 12);
					data.put("belongtype", 0);
					data.put("belongto", 0);
					data.put("filename", photolArrayList.get(i).getAttachment_resid());//本地文件路径
					files.put(data);
				}
			}
			DeviceUtil.logMsg("222222:"+files.toString());
			ClientConnImp.getSingleton().NetUploadFile(files.toString(), "8");
		}catch (Exception e){
			DeviceUtil.logMsg("uploadFile error:" +e.getLocalizedMessage());
		}
	}


	/**
	 * Runs on the UI thread. Each finishsize is added to finishSize, so reported values count as
	 * increments: with files of 300000 and 200000 bytes the bar max is 500000, and reports of
	 * 100000 then 150000 show 250000. Both totals are cast to int, so sums above Integer.MAX_VALUE
	 * bytes wrap.
	 */
	public void setProgressSize(final int taskid,final long finishsize, final long fileallsize) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if (photolArrayList.size()>0) {
					finishSize = finishSize + finishsize;
				}
				UploadPicActivity.this.taskid=taskid;
				Log.e("yang", "setProgressSize" + " taskid:" + taskid + " fileSizeAll:" + fileAllSize + " finishsize:" + finishsize + " allsize:" + fileallsize);
				progressBar.setMax((int) fileAllSize);// 进度条最大值
				progressBar.setProgress((int) finishSize);
			}
		});
	}

	/**
	 * Resets the bar and clears the upload guard so a retry can pass upLoadEvent, then offers a
	 * dialog wired to handler codes 3 (run upLoadEvent again) and 4 (finish).
	 */
	public void failer(final int id,final String localFilePath, final String merrMsg,final String resid){
		Log.e("yang", "filename:" + localFilePath + " errmsg:" + merrMsg);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(0);
				btn_buy_shade.setVisibility(View.GONE);
				isUploading=false;
				CommonUtil.getInstance().showDialog(UploadPicActivity.this,"网络信号较弱，上传失败","重新上传","放弃上传",handler,3,4);
			}
		});
	}

	/**
	 * Sends the kept server entries, with an empty title, plus each file in FileUtils'
	 * successFiles, whose attachment_resid serves as both fileid and thumbnail_fileid. A
	 * JSONException is swallowed and nothing is submitted.
	 */
	public void uploadFileSucess(){
		try {
			DeviceUtil.logMsg("exhibition_id:"+exhibition_id);
			JSONObject data=new JSONObject();
			JSONArray images = new JSONArray();
			for (int i=0;i<photolArrayList.size();i++) {
				if(!TextUtils.isEmpty(photolArrayList.get(i).getUploadtime())){
					JSONObject item =new JSONObject();
					item.put("fileid",photolArrayList.get(i).getId());
					item.put("filename", photolArrayList.get(i).getAttachment_name());
					item.put("filesize", photolArrayList.get(i).getFileSize());
					item.put("title", "");
					item.put("thumbnail_fileid", photolArrayList.get(i).getId());
					images.put(item);
				}
			}
			if(!FileUtils.getInstance().successFiles.isEmpty()){
				for (int i=0;i<FileUtils.getInstance().successFiles.size();i++){
					DeviceUtil.logMsg("getAttachment_resid:"+FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
					//请求参数
					JSONObject item =new JSONObject();
					item.put("fileid",FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
					item.put("filename", FileUtils.getInstance().successFiles.get(i).getAttachment_name());
					item.put("filesize", FileUtils.getInstance().successFiles.get(i).getFileSize());
					item.put("title", "师生展评");
					item.put("thumbnail_fileid", FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
					images.put(item);
				}
			}
			submitMsg(images.toString());
		} catch (JSONException e) {
		}

	}
	/**
	 * Lists only server entries, each by its file id, and submits them.
	 */
	private void submitEditMsg(){
		try{
			JSONObject data=new JSONObject();
			JSONArray images = new JSONArray();
			for(int i=0;i<photolArrayList.size();i++) {
				if (!TextUtils.isEmpty(photolArrayList.get(i).getUploadtime())) {
					JSONObject item =new JSONObject();
					item.put("fileid",photolArrayList.get(i).getId());
					item.put("filename", photolArrayList.get(i).getAttachment_name());
					item.put("filesize", photolArrayList.get(i).getFileSize());
					item.put("title", "师生展评");
					item.put("thumbnail_fileid", photolArrayList.get(i).getId());
					images.put(item);
				}
			}
			submitMsg(images.toString());
		}catch (Exception e){
			DeviceUtil.logMsg("submitEditMsg error "+e.getLocalizedMessage());
		}
	}
	/**
	 * Fills the submit URL template on a worker thread and posts the JSON array; the reply reaches
	 * the handler as code 5 or 6, both of which clear isUploading and call parseResult.
	 */
	private void submitMsg(final String jsonString){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String uploadUrl=ClientConnImp.getSingleton().NetQueryWebApi("ShiShengZhanPing","submit_workfiles");
				DeviceUtil.logMsg(" uploadUrl :"+uploadUrl);
				String url=uploadUrl.replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "")
						.replace("[token]", MarsControl.getSingleton().sessionKey)
						.replace("[presentationid]", exhibition_id)
						.replace("[os]","2");
				DeviceUtil.logMsg("1111111111 blabla jsonString :"+jsonString.toString());
				OkhttpRequest.getInstance().postJsonRequest(jsonString.toString(),url,handler,5,6);
			}
		}).start();
	}
	/**
	 * On status ok, calls refreshRecord on an open ExhibitionWebviewActivity and closes this
	 * screen; otherwise shows the server's errmsg. A reply that cannot be parsed is only logged
	 * and the screen stays open.
	 */
	private void parseResult(String result){
		try{
			DeviceUtil.logMsg("result:"+result);
			JSONObject json=new JSONObject(result);
			if("ok".equals(json.getString("status"))){
				if(ExhibitionWebviewActivity.exhibitionWebviewActivity!=null){
					ExhibitionWebviewActivity.exhibitionWebviewActivity.refreshRecord();
				}
				finish();
			}else {
				Toast.makeText(UploadPicActivity.this,json.getString("errmsg"),Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			DeviceUtil.logMsg("parseResult error :"+e.getLocalizedMessage());
		}
	}
	/**
	 * Loads the work's files as server entries: uploadtime marks them, fileid and filename are
	 * kept for resubmission, and both edit counters start at the file count.
	 */
	private void parseEditwork(String result){

		try {
			JSONObject json=new JSONObject(result);
			if("ok".equals(json.getString("status"))){
				JSONObject data = new JSONObject(json.getString("data"));
				JSONArray imgs = data.getJSONArray("files");//图片列表
				editWorkCount=imgs.length();
				editWorkBeforeCount=imgs.length();
				for (int i=0;i<imgs.length();i++){
					DeviceUtil.logMsg(" imgs.getString(i) ");
					NotificationBean notificationBean = new NotificationBean();
					notificationBean.setAttachment_resid(imgs.getJSONObject(i).getString("url"));
					notificationBean.setId(imgs.getJSONObject(i).getString("fileid"));
					notificationBean.setAttachment_name(imgs.getJSONObject(i).getString("filename"));
					notificationBean.setUploadtime(imgs.getJSONObject(i).getString("uploadtime"));
					String filesize=imgs.getJSONObject(i).getString("filesize");
					// Strips unit letters so the rest parses as a long: 120KB loses K, then B,
					// giving 120. Any other character left, such as a decimal point, makes
					// parseLong throw; the catch logs it, and the later files and the grid refresh
					// are skipped.
					if(filesize.contains("K") || filesize .contains("k") || filesize .contains("B") || filesize .contains("b")){
						filesize=filesize.replace("K", "").replace("KB", "").replace("Kb", "").replace("k", "").replace("kb", "").replace("B", "").replace("b", "");
					}
					notificationBean.setFileSize(Long.parseLong(filesize));
					photolArrayList.add(notificationBean);
					minphotolArrayList.add(notificationBean);
				}
				adapter.notifyDataSetChanged();
			}else {
				Toast.makeText(UploadPicActivity.this,json.getString("errmsg"),Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			DeviceUtil.logMsg("parseEditwork error " + e.getLocalizedMessage());
		}
	}
	private void test(){
		try{
			JSONObject data=new JSONObject();
			JSONArray images = new JSONArray();
			data.put("id",exhibition_id);
			ArrayList<String> list=new ArrayList<>();
			for (int i=0;i<9;i++){
				images.put("img"+i);
			}
			data.put("img",images);
			DeviceUtil.logMsg("blabla jsonString :"+data.toString());
		}catch (Exception e){

		}
	}
}
