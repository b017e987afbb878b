/*
 * Lets a logged-in user gather up to nine pictures from the album picker or the camera, shows them
 * in a grid, and submits them to an exhibition as a new work or as an edit of an existing one.
 * Each entry in photolArrayList holds either a digits-only server id (a picture already on the
 * server) or a local file path, and most branches below turn on that difference. Picked pictures
 * go through Tiny batch compression in compressFiles, or one by one through noticeBitmap and
 * albumImageData if that fails. Submitting runs upLoadEvent, then either submitEditMsg or
 * uploadFile followed by uploadFileSucess, and finally submitMsg. Background results come back to
 * the UI thread through the numbered messages of handler.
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
import android.view.View.OnClickListener;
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
 * 上传作品
 */
public class UploadPicSchoolActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so it is
	 * non-null only while the activity exists.
	 */
	public static UploadPicSchoolActivity exhibitionUploadPicActivity = null;
	private TextView txt_submit;
	private String details = "details";
	/**
	 * Grid entries and the source of every submit payload; the compression path and albumImageData
	 * stop adding at nine.
	 */
	public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
	private ProgressBar progressBar;
	/**
	 * Message codes: 1 and 2 close the progress dialog and refresh the grid (2 also warns about
	 * the nine-picture limit), 3 and 4 are the retry and give-up buttons of the failure dialog, 5
	 * and 6 carry the submit reply, 7 carries the edit-load reply and 8 reports its network
	 * failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DeviceUtil.logMsg("handleMessage msg.what:" + msg.what);
			switch (msg.what) {
				/*********** 以下是上传相关的消息 ************/
				case 1:// 本地发送通知
					if (LoadProgressDialog.customProgressDialog != null)
						LoadProgressDialog.customProgressDialog.dismiss();
					adapter.notifyDataSetChanged();
					break;
				case 2: // 本地发送通知
					CommonUtil.getInstance().promptInfo(update_photo, UploadPicSchoolActivity.this, "图片最大为9张");
					if (LoadProgressDialog.customProgressDialog != null)
						LoadProgressDialog.customProgressDialog.dismiss();
					adapter.notifyDataSetChanged();
					break;
				case 3:// 重新上传文件
					upLoadEvent();
					break;
				case 4:// 放弃上传
					finish();
					break;
				case 5:
				case 6:
					// Clearing the flag before parsing lets a failed submit be retried through
					// upLoadEvent.
					isUploading = false;
					String json = (String) msg.obj;
					parseResult(json);
					break;
				case 7:
					String json7 = (String) msg.obj;
					parseEditwork(json7);
					break;
				case 8:
					Toast.makeText(UploadPicSchoolActivity.this, "网络不稳定，稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}

		;
	};

	private RelativeLayout update_photo;
	/**
	 * Index into photos of the picture noticeBitmap is handling on the fallback path;
	 * albumImageData advances it.
	 */
	private int num = 0;
	private String paths = null, path = null;
	/**
	 * size is the divisor applied to the decoded dimensions, e.g. a 4000x3000 picture with size 4
	 * is decoded at 1000x750.
	 */
	private int height = 0, width = 0, size = 1;
	/**
	 * Thumbnail entries from noticeBitmap plus the server ids loaded for editing; the adapter
	 * reads photolArrayList, not this list.
	 */
	public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
	private List<PhotoModel> photos;
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Input paths for Tiny: one camera path, or the original path of every picked photo.
	 */
	private String[] photos_source;
	public ArrayList<NotificationBean> successFiles = new ArrayList<NotificationBean>();
	/**
	 * Byte totals driving the progress bar; fileAllSize grows in uploadFile and finishSize in
	 * setProgressSize.
	 */
	private long finishSize = 0, //已完成进度
			fileAllSize = 0; //进度总数
	private int taskid;
	private TextView btn_buy_shade;
	private String exhibition_id;
	private String workid;//编辑状态下作品id
	/**
	 * Set from the intent; when true, workid is added to payloads and submitMsg posts to the
	 * editProcess action instead of uploadWork.
	 */
	private boolean editWork;//编辑状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exhibitionUploadPicActivity = this;
		// Without a login the layout is never set and no view field is initialised, so nothing
		// else in this activity should run in that case.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.exhibition_upload);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
			ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_back.setOnClickListener(this);
			DeviceUtil.logMsg("UploadPicSchoolActivity oncreate");
			TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("上传作品");
			exhibition_id = getIntent().getStringExtra("exhibition_id");
			editWork = getIntent().getBooleanExtra("editWork", false);
			initView();
			// initEdit must come after initView because its reply is handled in parseEditwork,
			// which refreshes the adapter that initView creates.
			if (editWork) {
				workid = getIntent().getStringExtra("workid");
				main_header_name.setText("编辑作品");
				initEdit();
			}

		}
	}

	private void initView() {
		update_photo = (RelativeLayout) findViewById(R.id.update_photo);
		Button camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
		Button photo_album_bt = (Button) update_photo.findViewById(R.id.photo_album_bt);
		Button photo_cancel_bt = (Button) update_photo.findViewById(R.id.photo_cancel_bt);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		btn_buy_shade = (TextView) findViewById(R.id.btn_buy_shade);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		camera_bt.setOnClickListener(this);
		photo_album_bt.setOnClickListener(this);
		photo_cancel_bt.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new GridviewAdapter();
		gridview.setAdapter(adapter);
	}

	private void initEdit() {
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("action", "editWork");
		DeviceUtil.logMsg("师生展评入口列表 url:" + url);
		final JSONObject jsonObj = new JSONObject();
		try {
			DeviceUtil.logMsg("exhibition_id:" + exhibition_id);
			jsonObj.put("id", exhibition_id);
			jsonObj.put("workid", workid);
			// The request runs on a worker thread and passes handler with codes 7 and 8, so the
			// reply is handled on the UI thread by handleMessage.
			new Thread(new Runnable() {// 请求列表

				@Override
				public void run() {
					OkhttpRequest.getInstance().postJsonExhibition(jsonObj.toString(),
							url, handler, 7, 8);
				}
			}).start();
		} catch (Exception e) {
			DeviceUtil.logMsg("initEdit error " + e.getLocalizedMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.txt_submit://上传
				upLoadEvent();
				break;
			// Request code 110 is the one onActivityResult checks for; the chooser panel is hidden
			// before the picker opens.
			case R.id.photo_album_bt: // 从相册
				update_photo.setVisibility(View.GONE);
				OverallSituation.AlbumShowVideo = false;
				CommonUtils.launchActivityForResult(UploadPicSchoolActivity.this,
						PhotoSelectorActivity.class, 110, 1);
				break;
			// Started without a result request; a captured picture reaches this screen only
			// through the public captureImage, which takes a single path.
			case R.id.camera_bt:
				update_photo.setVisibility(View.GONE);
				startActivity(new Intent(UploadPicSchoolActivity.this,
						CameraActivity.class).putExtra("type",
						23));
				break;
			case R.id.photo_cancel_bt:
				update_photo.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exhibitionUploadPicActivity = null;
		// Temporary files are cleared when the screen goes away.
		FileUtils.getInstance().clearTempData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a picker closed without a selection yields null data or
		// extras, or an empty list, and returns before a dialog is shown.
		if (requestCode == 110) {// 相册选择处理
			// The available size is divided by 1024 twice before the comparison with 100; below
			// that limit nothing is processed and only a prompt is shown.
			long size = CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024;
			if (size > 100) {
				if (data != null && data.getExtras() != null) {
					photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
					if (photos == null || photos.isEmpty()) {
						return;
					}
					// Resetting num makes the fallback path start at the first picked photo.
					num = 0;
					LoadProgressDialog.createDialog(UploadPicSchoolActivity.this);
					LoadProgressDialog.customProgressDialog.setCloseable(1);
					LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
					// An empty image_url selects the multi-photo branch of compressFiles.
					compressFiles(photos, "");
				}
			} else {
				CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this, "当前储存空间不足,无法发送图片");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the source array, then compresses it asynchronously with default Tiny batch options;
	 * in camera mode photos is null, and only the image_url branches read anything. Success
	 * appends compressed paths until the list holds nine, silently dropping any further outputs,
	 * then sends message 1. Failure falls back to noticeBitmap on the single path, or on
	 * photos[num], which is the first picked photo right after onActivityResult.
	 */
	private void compressFiles(final List<PhotoModel> photos, final String image_url) {
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		if (!TextUtils.isEmpty(image_url)) {
			photos_source = new String[1];
			photos_source[0] = image_url;
		} else {
			photos_source = new String[photos.size()];
			for (int i = 0; i < photos.size(); i++) {
				photos_source[i] = photos.get(i).getOriginalPath();
			}
		}

		Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options)
				.batchCompress(new FileWithBitmapBatchCallback() {
					@Override
					public void callback(boolean isSuccess, Bitmap[] outBitmap, String[] outfile) {
						if (isSuccess) {
							for (String file : outfile) {
								Log.e("yang", "max out:" + file);
								NotificationBean notificationBean = new NotificationBean();
								notificationBean.setAttachment_resid(file);
								if (photolArrayList.size() >= 9) {
									break;
								} else {
									photolArrayList.add(notificationBean);
								}
							}
							if (photolArrayList.size() <= 9) {
								handler.obtainMessage(1).sendToTarget();
							} else {
								handler.obtainMessage(2).sendToTarget();
							}

						} else {
							Log.e("yang", "Tiny compress failer");
							if (!TextUtils.isEmpty(image_url)) {
								noticeBitmap(image_url);
							} else {
								noticeBitmap(UploadPicSchoolActivity.this.photos.get(num).getOriginalPath());
							}

						}
					}
				});
	}

	/**
	 * Same free-space check as the album path, then compresses the single path with no photo list.
	 */
	public void captureImage(String image_url) {
		long size = CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024;
		if (size > 100) {
			LoadProgressDialog.createDialog(UploadPicSchoolActivity.this);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			compressFiles(null, image_url);
		} else {
			CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this, "当前储存空间不足,无法发送图片！");
		}
	}

	/**
	 * bitMaxMap must stay alive until the worker thread in noticeBitmap has written it; the add
	 * tile recycles it before the next pick.
	 */
	private Bitmap bitMap = null;
	private Bitmap bitMaxMap = null;

	/**
	 * Decodes the bounds first (inJustDecodeBounds) to learn the size without allocating pixels; a
	 * zero height or width means the file could not be read, and then nothing is added and the
	 * chain to the next photo does not continue. Otherwise it writes a rotated, downscaled
	 * thumbnail with a "min" prefix and adds it to minphotolArrayList, then adds an upload copy to
	 * photolArrayList.
	 */
	private void noticeBitmap(String Image_url) {
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(Image_url, bfo);
		if (bfo.outHeight != 0 && bfo.outWidth != 0) {
			height = bfo.outHeight;
			width = bfo.outWidth;
			// Divides the dimensions, e.g. 3000x2000 with size 2 decodes at 1500x1000; a nonzero
			// degree rotates the decoded bitmap so the saved file is upright.
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width); // 获取被压缩的比例值
			int degree = BitmapUtil.getInstance().rotate(Image_url);// 获取图片的旋转角度
			if (degree == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(Image_url,
						width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(degree,
						BitmapUtil.getInstance().convertToBitmap(Image_url,
								width / size, height / size));
			}
			path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage(bitMap, path, 0);
			NotificationBean notificationBean = new NotificationBean();
			notificationBean.setAttachment_resid(path);
			minphotolArrayList.add(notificationBean);
			// A divisor of 1 means no downscale was needed, so the thumbnail file doubles as the
			// upload entry and the next photo is processed at once on this thread.
			if (size == 1) {
				paths = path;
				NotificationBean notificationMaxBean = new NotificationBean();
				notificationMaxBean.setAttachment_resid(paths);
				photolArrayList.add(notificationMaxBean);
				albumImageData();
			} else {
				// size is reused here as a second scale factor for the larger upload copy. The
				// path is added to photolArrayList before the file is written on a background
				// thread, so upload must not read it until that write completes. This branch calls
				// albumImageData after the write, so later photos are processed from there.
				size = BitmapUtil.getInstance().getImageMinSize(height, width); // 获取被压缩的比例值
				if (degree == 0) {
					bitMaxMap = BitmapUtil.getInstance().convertToBitmap(Image_url, width / size, height / size);
				} else {
					bitMaxMap = BitmapUtil.getInstance().rotaingImageView(degree,
							BitmapUtil.getInstance().convertToBitmap(Image_url, width / size, height / size));
				}

				// The upload copy takes a name without the "min" prefix.
				paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
				NotificationBean notificationMaxBean = new NotificationBean();
				notificationMaxBean.setAttachment_resid(paths);
				photolArrayList.add(notificationMaxBean);
				new Thread(new Runnable() {

					@Override
					public void run() {
						BitmapUtil.getInstance().fileImage(bitMaxMap, paths,
								5);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								albumImageData();
							}
						});

					}
				}).start();// 保存地址，并刷新
			}
		}
	}

	/**
	 * Moves the fallback chain to the next picked photo while the list is below nine; if it is
	 * full it sends message 2, and once every photo is handled, or there is no photo list (the
	 * camera case), it sends message 1. Example with three photos: after photo 0, num becomes 1
	 * and photo 1 is processed; after photo 2, num becomes 3 and message 1 closes the dialog.
	 */
	public void albumImageData() {
		if (photos != null && !photos.isEmpty()) {
			++num;
			if (num < photos.size()) {
				if (photolArrayList.size() < 9) {
					noticeBitmap(photos.get(num).getOriginalPath());
				} else {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Checks in order: network available, no upload in progress, at least one entry, then a change
	 * from the loaded work.
	 */
	private void upLoadEvent() {
		if (Control.getSingleton().isNetworkAvailable(UploadPicSchoolActivity.this)) {
			if (!isUploading) {// 如果没在上传中
				DeviceUtil.logMsg("not isUploading");
				if (photolArrayList != null && photolArrayList.size() > 0) {// 有选择图片
					successFiles.clear();
					if (needUpload()) {//作品有变动
						isUploading = true;
						// Size not above editWorkCount means every entry is a server id, so only
						// ids are submitted. Example: an edit loads 4 ids and the user deletes
						// one, so count and size are both 3 and submitEditMsg runs; adding one
						// local picture makes size 4, above 3, so uploadFile runs.
						if (photolArrayList.size() <= editWorkCount) {//没有需要上传的文件
							submitEditMsg();
						} else {
							uploadFile();//上传文件
						}
					} else {
						Toast.makeText(this, "作品无变动", Toast.LENGTH_SHORT).show();
					}

				} else {
					CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this, "当前无图片");
				}
			} else {
				DeviceUtil.logMsg("is isUploading");
			}
		} else {
			CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this, "当前网络不可用");
		}
	}

	/**
	 * editWorkCount drops when a server-id entry is deleted; editWorkBeforeCount keeps the number
	 * loaded by parseEditwork.
	 */
	private int editWorkCount = 0;
	private int editWorkBeforeCount = 0;

	/**
	 * 判断作品是否变原来作品无变动
	 *
	 * @return
	 */
	private boolean needUpload() {
		// Any local path means the work changed; with ids only, the work changed only if their
		// count differs from what was loaded, e.g. 2 left of 3 loaded returns true.
		for (int i = 0; i < photolArrayList.size(); i++) {
			if (!TextUtils.isDigitsOnly(photolArrayList.get(i).getAttachment_resid())) {
				return true;
			}
		}
		return photolArrayList.size() != editWorkBeforeCount;
	}


	/**
	 * 上传文件
	 */
	private void uploadFile() {// 上传文件
		// Describes only local entries; server ids are skipped here and added to the payload later
		// by uploadFileSucess.
		JSONArray file_items = new JSONArray();
		OverallSituation.UPLOADFILETYPE = 9;
		try {
			// 只上传本地图片，纯数字的是已上传的图片id
			for (int i = 0; i < photolArrayList.size(); i++) {
				if (!TextUtils.isDigitsOnly(photolArrayList.get(i).getAttachment_resid())) {
					// Each file's byte length is added to the progress total and stored on its
					// bean before the job is handed over.
					long fileSize = new File(photolArrayList.get(i).getAttachment_resid()).length();
					fileAllSize += fileSize;
					photolArrayList.get(i).setFileSize(fileSize);

					JSONObject file_item = new JSONObject();
					file_item.put("restype", 12);
					file_item.put("belongtype", 0);
					file_item.put("belongto", 0);
					file_item.put("filename", photolArrayList.get(i).getAttachment_resid());
					file_items.put(file_item);
				}
			}
			DeviceUtil.logMsg("222222:" + file_items.toString());
			// 上传到文件服务器
			ClientConnImp.getSingleton().NetUploadFile(file_items.toString(), "8");

		} catch (Exception e) {
			DeviceUtil.logMsg("uploadFile error:" + e.getLocalizedMessage());
		}
	}
	/**
	 * Runs on the UI thread, so it can be called from any thread; each reported finishsize is
	 * added to the running finishSize, and allsize is only logged. The long totals are narrowed to
	 * int for the ProgressBar.
	 */
	public void setProgressSize(final int tid, final long finishsize, final long allsize) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// Progress is counted only while there are entries.
				if (photolArrayList.size() > 0) {
					finishSize += finishsize;
				}
				taskid = tid;
				Log.e("yang", "setProgressSize taskid:" + tid
						+ " fileSizeAll:" + fileAllSize + " finishsize:" + finishsize + " allsize:" + allsize);
				progressBar.setMax((int) fileAllSize);
				progressBar.setProgress((int) finishSize);
			}
		});
	}

	/**
	 * Resets the bar, hides the shade view and clears isUploading so the retry button (code 3) can
	 * pass the guard in upLoadEvent; code 4 closes the screen. Only filename and errmsg are used,
	 * and only for the log.
	 */
	public void failer(final int failctype, final String filename, String errmsg, String tid) {
		Log.e("yang", "filename:" + filename + " errmsg:" + errmsg);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(0);
				btn_buy_shade.setVisibility(View.GONE);
				isUploading = false;
				CommonUtil.getInstance().showDialog(UploadPicSchoolActivity.this,
						"网络信号较弱，上传失败", "重新上传", "放弃上传",
						handler, 3, 4);
			}
		});

	}

	/**
	 * 文件上传成功后回调函数
	 */
	public void uploadFileSucess() {
		// Builds the final payload: the exhibition id, workid when editing, and an img array
		// holding first the server ids already in the list and then the resids held in FileUtils'
		// successFiles.
		JSONObject jsonObj = new JSONObject();
		try {
			DeviceUtil.logMsg("school exhibition_id:" + exhibition_id);
			jsonObj.put("id", exhibition_id);
			if (editWork) {
				jsonObj.put("workid", workid);
			}
			JSONArray picArray = new JSONArray();
			for (int i = 0; i < photolArrayList.size(); i++) {
				if (TextUtils.isDigitsOnly(photolArrayList.get(i).getAttachment_resid())) {//图片id
					picArray.put(photolArrayList.get(i).getAttachment_resid());
				}
			}
			if (!FileUtils.getInstance().successFiles.isEmpty()) {
				for (int i = 0; i < FileUtils.getInstance().successFiles.size(); i++) {
					DeviceUtil.logMsg("getAttachment_resid:" + FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
					picArray.put(FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
				}
			}

			jsonObj.put("img", picArray);
			submitMsg(jsonObj.toString());
		} catch (JSONException e) {

		}
	}

	/**
	 * 编辑作品完成
	 */
	private void submitEditMsg() {
		// Reached only when every entry is a server id, so the img array holds the whole remaining
		// work.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", exhibition_id);
			jsonObj.put("workid", workid);
			JSONArray picArray = new JSONArray();
			for (int i = 0; i < photolArrayList.size(); i++) {
				if (TextUtils.isDigitsOnly(photolArrayList.get(i).getAttachment_resid())) {//图片id
					picArray.put(photolArrayList.get(i).getAttachment_resid());
				}
			}
			jsonObj.put("img", picArray);
			submitMsg(jsonObj.toString());
		} catch (Exception e) {
			DeviceUtil.logMsg("submitEditMsg error " + e.getLocalizedMessage());
		}
	}


	/**
	 * @param jsonString
	 */
	private void submitMsg(final String jsonString) {
		// Both URLs are built on the calling thread and one is chosen by editWork inside the
		// worker; the reply returns as handler code 5 or 6.
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("action", "uploadWork");
		final String editUrl = ClientConnImp.getSingleton().NetQueryWebApi("action", "editProcess");
		DeviceUtil.logMsg("blabla uploadUrl :" + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceUtil.logMsg("1111111111 blabla jsonString :" + jsonString.toString());
				OkhttpRequest.getInstance().postJsonExhibition(jsonString.toString(), editWork?editUrl:url, handler, 5, 6);
			}
		}).start();
	}

	/**
	 * Code 200 refreshes the web view screen if it is still open and then closes this one; any
	 * other code shows the server's msg. A reply that is not JSON or lacks these keys is only
	 * logged.
	 */
	private void parseResult(String json) {
		try {
			JSONObject parseObject = new JSONObject(json);
			if (parseObject.getInt("code") == 200) {
				if (ExhibitionWebviewActivity.exhibitionWebviewActivity != null) {
					ExhibitionWebviewActivity.exhibitionWebviewActivity.refreshRecord();
				}
				finish();
			}else{
				Toast.makeText(this,parseObject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			DeviceUtil.logMsg("parseResult error :" + e.getLocalizedMessage());
		}
	}


	/**
	 * Appends each returned id to both lists as one shared bean and records the count in both
	 * counters, which needUpload and upLoadEvent compare against later; it appends to existing
	 * entries rather than replacing them.
	 */
	private void parseEditwork(String json) {
		try {
			JSONObject parseObject = new JSONObject(json);
			if (parseObject.getInt("code") == 200) {
				JSONArray imgs = parseObject.getJSONArray("data");
				editWorkCount = imgs.length();
				editWorkBeforeCount = imgs.length();
				for (int i = 0; i < imgs.length(); i++) {
					DeviceUtil.logMsg(" imgs.getString(i) " + imgs.getString(i));
					NotificationBean added = new NotificationBean();
					added.setAttachment_resid(imgs.getString(i));
					photolArrayList.add(added);
					minphotolArrayList.add(added);
				}
				adapter.notifyDataSetChanged();

			}else{
				Toast.makeText(this,parseObject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			DeviceUtil.logMsg("parseEditwork error " + e.getLocalizedMessage());
		}
	}

	/**
	 * Shows one cell per entry plus a trailing add tile at position size; the tile is hidden once
	 * nine entries exist.
	 */
	public class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photolArrayList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are recycled, so the delete icon visibility and every click listener are set again
		 * on each bind.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder1 holder;
			View view = convertView;
			if (convertView == null) {
				holder = new Holder1();
				view = LayoutInflater.from(UploadPicSchoolActivity.this).inflate(
						R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) view.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) view.findViewById(R.id.members_item_delete);
				RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(
						BitmapUtil.dip2px(UploadPicSchoolActivity.this, 80), BitmapUtil.dip2px(
						UploadPicSchoolActivity.this, 80));
				holder.members_item_face.setLayoutParams(paramsImg);

				view.setTag(holder);
			} else {
				holder = (Holder1) view.getTag();
			}
			DeviceUtil.logMsg("position:" + position + " photolArrayList.size():" + photolArrayList.size());
			holder.members_item_delete.setVisibility(View.VISIBLE);
			if (photolArrayList.size() == position) {
				if (photolArrayList.size() == 9) {
					holder.members_item_face.setVisibility(View.GONE);
					holder.members_item_delete.setVisibility(View.GONE);
				} else {
					Glide.with(UploadPicSchoolActivity.this).load(R.drawable.icon_addpic_unfocused).into(holder.members_item_face);
					holder.members_item_delete.setVisibility(View.GONE);
					holder.members_item_face.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(arg0.getWindowToken(), 2);
							update_photo.setVisibility(View.VISIBLE);
							if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
								bitMaxMap.recycle();
								bitMaxMap = null;
							}

						}
					});
				}
			} else {
				// Digits-only entries are loaded through a server URL built from the id; local
				// paths go to the second loader.
				if (TextUtils.isDigitsOnly(photolArrayList.get(position).getAttachment_resid())) {
					String image_url = CommonUtil.getInstance().Resid2HttpUrl(
							photolArrayList.get(position).getAttachment_resid());
					CommonUtil.getInstance().setHttpImage(UploadPicSchoolActivity.this,
							image_url, holder.members_item_face);
				} else {
					DeviceUtil.logMsg("本地图片 position:" + position);
					CommonUtil.getInstance().setHttpImage2(UploadPicSchoolActivity.this,
							photolArrayList.get(position).getAttachment_resid(),
							holder.members_item_face);
				}

				holder.members_item_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A deleted server id lowers editWorkCount so the ids-only check in
						// upLoadEvent stays correct; message 1 then rebinds the grid, which
						// refreshes the positions captured by these listeners.
						if (TextUtils.isDigitsOnly(photolArrayList.get(position).getAttachment_resid())) {
							editWorkCount = editWorkCount - 1;
						}
						photolArrayList.remove(position);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				holder.members_item_face.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preview gets every entry as a PhotoModel, ids and local paths alike,
						// plus the tapped position.
						originalPath();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("type", 1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(UploadPicSchoolActivity.this, PhotoPreviewActivity.class, bundle);
					}
				});
			}
			return view;
		}

		private void originalPath() {
			selected.clear();
			for (NotificationBean bean : photolArrayList) {
				PhotoModel photoModel = new PhotoModel();
				photoModel.setOriginalPath(bean.getAttachment_resid());
				selected.add(photoModel);
			}
		}

	}

	/**
	 * View holder cached in each cell's tag so recycled cells skip the findViewById lookups.
	 */
	class Holder1 {
		private ImageView members_item_face;
		private ImageView members_item_delete;
	}

	private GridviewAdapter adapter;

	private boolean isUploading = false;//上传中

	private void test() {
		try {
			JSONObject jsonObj = new JSONObject();
			JSONArray picArray = new JSONArray();
			jsonObj.put("id", exhibition_id);
			new ArrayList<String>();
			for (int i = 0; i < 9; i++) {
				picArray.put("img" + i);
			}
			jsonObj.put("img", picArray);
			DeviceUtil.logMsg("blabla jsonString :" + jsonObj.toString());
		} catch (Exception e) {

		}
	}
}
