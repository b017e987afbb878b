/*
 * Shows a grid of album photos whose picture, thumbnail and id lists arrive as intent extras, and
 * lets a user with permission add photos or pick photos to delete. Three lists are kept
 * index-aligned: selected (originals), thumbnailArrayList and idsArrayList; GridviewAdapter reads
 * thumbnails and ids by the same position, and every insert or removal touches all three together.
 * Uploading starts in onActivityResult or returnBitmap, which call handleBitmap for one image;
 * albumImageData then steps num through the chosen photos and finally calls sendImage. The static
 * albumListActivity reference is set in onCreate and cleared in onDestroy, and serves as the
 * Context for toasts, intents and Glide.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewPersonSpaceActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** 相册管理 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class AlbumListActivity extends BaseActivity {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	/** 相册列表 */
	private GridView group_members_gridview;
	/** 菜单 */
	private ImageView album_more;
	// The dimming overlay, the drop-down menu and its arrow image are shown and hidden together,
	// with manage recording whether they are up.
	private RelativeLayout album_alpha;
	private LinearLayout album_manage_layout;
	private LinearLayout album_manage_photos;
	private LinearLayout album_manage_album;
	private ImageView album_sj_s5;
	/** 添加图片 */
	private LinearLayout work_add_layout;
	// Hosts the inflated update_photo view with camera, album and cancel buttons; it is hidden
	// whenever a photo is picked or previewed.
	private RelativeLayout album_update_layout;
	private GridviewAdapter gridviewAdapter;
	private MyOnclick onclick;
	// One PhotoModel per original picture path, in the same order as thumbnailArrayList and
	// idsArrayList; the whole list is handed to the preview and album-edit screens.
	ArrayList<PhotoModel> selected;
	private LayoutInflater inflater;
	private ArrayList<String> thumbnailArrayList;

	private Button camera_bt, photo_album_bt, photo_cancel_bt;

	// The field is initialised while the activity is constructed on the main thread, so it runs
	// there; what == 1 is the only message acted on, and it refreshes the grid or attaches a new
	// adapter if none exists.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (gridviewAdapter != null) {
					gridviewAdapter.notifyDataSetChanged();
				} else {
					gridviewAdapter = new GridviewAdapter();
					group_members_gridview.setAdapter(gridviewAdapter);
				}
			}
		};
	};
	// Null before onCreate and after onDestroy, so any code reaching it through the class must
	// expect null.
	public static AlbumListActivity albumListActivity;
	private int group_id = 0;// 班组ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login the layout is never set and no views are found, so every field below
		// stays null for this instance.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(AlbumListActivity.this);
		} else {
			System.out.println("1111111111111111");
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.album_list);
			CommonUtil.getInstance().setColor(AlbumListActivity.this,
					getResources().getColor(R.color.font_color_white));
			albumListActivity = this;

			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("相册列表");
			album_update_layout = (RelativeLayout) findViewById(R.id.album_update_layout);

			inflater = LayoutInflater.from(this);
			// Used once, to make the inflated update_photo view fill album_update_layout.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			onclick = new MyOnclick();
			work_add_layout = (LinearLayout) findViewById(R.id.work_add_layout);
			work_add_layout.setOnClickListener(onclick);

			group_members_gridview = (GridView) findViewById(R.id.album_gridview);
			album_more = (ImageView) findViewById(R.id.album_more);
			album_more.setOnClickListener(onclick);
			album_manage_layout = (LinearLayout) findViewById(R.id.album_manage_layout);
			album_alpha = (RelativeLayout) findViewById(R.id.album_alpha);
			album_alpha.setOnClickListener(onclick);
			album_sj_s5 = (ImageView) findViewById(R.id.album_sj_s5);
			album_manage_photos = (LinearLayout) findViewById(R.id.album_manage_photos);
			album_manage_album = (LinearLayout) findViewById(R.id.album_manage_album);
			album_manage_photos.setOnClickListener(onclick);
			album_manage_album.setOnClickListener(onclick);
			work_del = (Button) findViewById(R.id.work_del);
			work_del.setOnClickListener(onclick);
			// The adapter is only attached in initDate, after thumbnailArrayList has been read,
			// because getCount dereferences that list.
			gridviewAdapter = new GridviewAdapter();

			selected = new ArrayList<PhotoModel>();

			group_members_gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// The full selected list plus the tapped position is sent so the
							// preview opens on that photo; ids, group_id and isUser go along so
							// the preview can act on the same album.
							album_update_layout.setVisibility(View.GONE);
							isPhoto = true;
							Bundle bundle = new Bundle();
							bundle.putSerializable("photos", selected);
							bundle.putInt("type", 1);
							bundle.putInt("position", position);
							bundle.putBoolean("isUser", isUser);
							bundle.putInt("group_id", group_id);// 班组id
							bundle.putString("userid", userid);
							bundle.putString("photoName", photoName);

							bundle.putSerializable("ids", idsArrayList);
							CommonUtils.launchActivity(AlbumListActivity.this,
									PhotoPreviewPersonSpaceActivity.class,
									bundle);

						}
					});
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					keyDown();

				}
			});

			// Only users with permission get the upload panel; photo() needs industry, so the
			// inflate must come first.
			if (getIntent().getBooleanExtra("isUser", false)) {
				industry = inflater.inflate(R.layout.update_photo, null);
				album_update_layout.removeAllViews();
				album_update_layout.addView(industry, layoutParams);
				photo();
			} else {
				work_add_layout.setVisibility(View.GONE);
				album_more.setVisibility(View.GONE);
			}

			// Must run after the grid view is found, since it calls setAdapter on it.
			initDate();
		}
	}

	// Back first leaves photo-management mode, which is detected by work_del being visible, and
	// restores the title and the add and menu controls; only a second back finishes the activity
	// with a slide-out animation.
	private void keyDown() {
		/* 判断返回按钮是对应哪个页面的返回 */
		if (work_del.getVisibility() == View.VISIBLE) {
			work_del.setVisibility(View.GONE);
			work_add_layout.setVisibility(View.VISIBLE);
			administration = false;
			album_more.setVisibility(View.VISIBLE);
			main_header_name.setText("相册列表");
		} else {
			finish();
			overridePendingTransition(R.anim.activity_translate_in_left2right,
					R.anim.activity_translate_out_left2right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats are ignored, so holding back performs only one step of keyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			keyDown();
		}

		return false;
	}


	public boolean isUser;// 是否有权限
	private LinearLayout.LayoutParams layoutParams;
	private View industry;
	private ArrayList<String> idsArrayList;
	private ArrayList<String> pictureArrayList;
	private Button work_del;
	private String userid, photoName;
	public boolean isPhoto = false;// 进入预览图的

	/** 处理数据 */
	private void initDate() {
		// The group id comes in as a string extra; a missing or non-numeric value makes parseInt
		// throw here.
		group_id = Integer.parseInt(getIntent().getStringExtra("group_id"));
		System.out.println("group_id====" + group_id);

		// The lists are used as received, and later inserts and removals change them directly; the
		// loop below indexes thumbnailArrayList by pictureArrayList's size, so it needs at least
		// as many entries.
		thumbnailArrayList = (ArrayList<String>) getIntent()
				.getSerializableExtra("thumbnail");
		idsArrayList = (ArrayList<String>) getIntent().getSerializableExtra(
				"ids");
		pictureArrayList = (ArrayList<String>) getIntent().getSerializableExtra(
				"picture");

		isUser = getIntent().getBooleanExtra("isUser", false);
		userid = getIntent().getStringExtra("userid");
		photoName = getIntent().getStringExtra("photoName");

		group_members_gridview.setAdapter(gridviewAdapter);

		for (int i = 0; i < pictureArrayList.size(); i++) {
			Log.e("AlbumLog",
					"pictureArrayList.get(i):" + pictureArrayList.get(i)
							+ " thumbnailArrayList:"
							+ thumbnailArrayList.get(i));
			PhotoModel photoModel = new PhotoModel();
			photoModel.setOriginalPath(pictureArrayList.get(i));
			selected.add(photoModel);
		}
		// Once the extras are copied into selected, the static staging lists in
		// JavaScriptInterface are emptied.
		JavaScriptInterface.pictureArrayList.clear();
		JavaScriptInterface.thumbnailArrayList.clear();
		JavaScriptInterface.idArrayList.clear();
	}

	/** 重新赋值 */
	public void setData(ArrayList<String> picture,
			ArrayList<String> thumbnailArrayList, ArrayList<String> idsArrayList) {
		Log.e("AlbumLog", "picture.size():" + picture.size());
		if (!equalList(selected, picture)) {
			System.out.println(picture.size() + "=======数据大小=====");
			for (int i = 0; i < picture.size(); i++) {
				PhotoModel photoModel = new PhotoModel();
				photoModel.setOriginalPath(picture.get(i));
				selected.add(i, photoModel);
				this.thumbnailArrayList.add(i, thumbnailArrayList.get(i));
				this.idsArrayList.add(i, idsArrayList.get(i));
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(new URL(
							thumbnailArrayList.get(i)).openStream());
					bitmapList.add(i, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			JavaScriptInterface.pictureArrayList.clear();
			JavaScriptInterface.thumbnailArrayList.clear();
			JavaScriptInterface.idArrayList.clear();

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/** 比较数据是否一致 */
	public boolean equalList(ArrayList<PhotoModel> a, ArrayList<String> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (PhotoModel model : a) {
			if (!b.contains(model.getOriginalPath())) {
				return false;
			}
		}
		JavaScriptInterface.idArrayList.clear();
		JavaScriptInterface.thumbnailArrayList.clear();
		JavaScriptInterface.pictureArrayList.clear();
		return true;
	}

	/** 照相返回数据 */
	public void returnBitmap(String bitmapStr) {
		album_update_layout.setVisibility(View.GONE);
		if (Control.getSingleton().isNetworkAvailable(albumListActivity)) {

			if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
				LoadProgressDialog.createDialog(albumListActivity);
				LoadProgressDialog.customProgressDialog.setTextName("正在上传，请稍后...");
				handleBitmap(bitmapStr);
			} else {
				Toast.makeText(albumListActivity, "当前储存空间不足,无法发送图片！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(albumListActivity, "请连接网络。", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 matches the album-picker launch in MyOnclick; the same network and
		// free-space checks apply as in returnBitmap.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			if (Control.getSingleton().isNetworkAvailable(albumListActivity)) {
				if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
					if (data != null && data.getExtras() != null) {
						photos = (List<PhotoModel>) data.getExtras()
								.getSerializable("photos");
						if (photos == null || photos.isEmpty()) {
							return;
						}
						album_update_layout.setVisibility(View.GONE);
						// num indexes photos; only the first is handled here, and albumImageData
						// advances to the rest.
						num = 0;
						LoadProgressDialog.createDialog(albumListActivity);
						LoadProgressDialog.customProgressDialog
								.setTextName("正在上传，请稍后...");
						handleBitmap(photos.get(num).getOriginalPath());
					}
				} else {
					Toast.makeText(albumListActivity, "当前储存空间不足,无法发送图片！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(albumListActivity, "请连接网络。", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// Shared between handleBitmap and the background thread it starts: bitMap is the last decoded
	// image and paths/path are the large and small output files.
	private Bitmap bitMap=null;
	private String paths = null, path = null;
	private int height = 0, width = 0, size = 1;

	/** 处理传递过来的图片 */
	private void handleBitmap(String filePath){
		
		// A bounds-only decode reads the dimensions without allocating pixels; a zero width or
		// height means the file could not be read as an image.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(filePath, opts);
		
		if (opts.outHeight == 0 || opts.outWidth == 0) {
			Toast.makeText(albumListActivity, "图片有误，发送失败。", Toast.LENGTH_SHORT).show();
			return;
		}
		height = opts.outHeight;
		width = opts.outWidth;
		
		int rotate = BitmapUtil.getInstance().rotate(filePath);

		//生成缩略图
		size = BitmapUtil.getInstance().getAlbumSize(height, width, 200);
		if(rotate == 0){
			bitMap = BitmapUtil.getInstance().convertToBitmap(filePath, width / size, height / size);
		}else{  
			bitMap = BitmapUtil
					.getInstance().rotaingImageView(rotate,
							BitmapUtil.getInstance().convertToBitmap(filePath, width / size, height / size));
		}
		//生成路径
		path = OverallSituation.PhotoPATH + "min"
				+ BitmapUtil.getInstance().getPhotoFileName(".png");
		BitmapUtil.getInstance().fileImage(bitMap, path, 0);
		//生成大图
		size = BitmapUtil.getInstance().getAlbumSize(height, width, 600);
		if(rotate == 0){
			bitMap = BitmapUtil.getInstance().convertToBitmap(filePath, width / size, height / size);
		}else{
			bitMap = BitmapUtil
					.getInstance().rotaingImageView(rotate,
							BitmapUtil.getInstance().convertToBitmap(filePath, width / size, height / size));
		}
		//生成路径
		paths = OverallSituation.PhotoPATH
				+ BitmapUtil.getInstance().getPhotoFileName(".png");
		// Records the pair as "large*small" so both files of one photo travel together until
		// sendImage.
		photolArrayList.add(paths + "*" + path);
		
		// The large copy is written off the calling thread with mode 5; the thread reads the
		// bitMap and paths fields when it runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BitmapUtil.getInstance().fileImage(bitMap, paths, 5);
			}
		}).start();
	
	}
	
	// Runs on the UI thread whatever thread calls it. On "key" true, each checked id is looked up
	// in idsArrayList and that one position is removed from all three lists, keeping them aligned;
	// the checked set is cleared whether or not deletion succeeded.
	public void album_del(final String data) {
		System.out.println("data***" + data);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					jsonObject = new JSONObject(data);
					if (jsonObject.getBoolean("key")) {
						Toast.makeText(albumListActivity, "删除成功。",
								Toast.LENGTH_SHORT).show();
						for (int i = 0; i < checkBoxList.size(); i++) {
							System.out
									.println("checkBoxList.get(i)********"
											+ checkBoxList.get(i));
							int position = idsArrayList.indexOf(checkBoxList
									.get(i));
							selected.remove(position);
							thumbnailArrayList.remove(position);
							idsArrayList.remove(position);
						}
						main_header_name.setText("已选择0张照片");
					} else {
						Toast.makeText(albumListActivity, "删除失败。",
								Toast.LENGTH_SHORT).show();
					}
					checkBoxList.clear();
					gridviewAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// Caches the two child views of a grid cell so recycled cells skip findViewById.
	class Holder {
		private ImageView members_item_face;
		private CheckBox churchwork_category;
	}

	/** 是否处于照片管理模式 */
	private boolean administration = false;
	/** 相册管理 */
	private class GridviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The cell count follows the thumbnail list, so the three lists must have the same
			// length.
			return thumbnailArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(AlbumListActivity.this)
						.inflate(R.layout.album_list_item2, null);
				holder.members_item_face = (ImageView) convertView
						.findViewById(R.id.members_item_face);
				holder.churchwork_category = (CheckBox) convertView
						.findViewById(R.id.churchwork_category);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (administration) {
				holder.churchwork_category.setVisibility(View.VISIBLE);
			} else {
				holder.churchwork_category.setVisibility(View.GONE);
			}
			// Cells are recycled, so the checked state is rebuilt each time from checkBoxList by
			// photo id rather than kept on the view.
			if (checkBoxList.contains(idsArrayList.get(position))) {
				holder.churchwork_category.setChecked(true);
			} else {
				holder.churchwork_category.setChecked(false);
			}
			// A new listener is attached each bind so it captures the current position; it toggles
			// that photo's id in checkBoxList and updates the count in the title.
			holder.churchwork_category.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkBoxList.contains(idsArrayList.get(position))) {
						checkBoxList.remove(idsArrayList.get(position));
					} else {
						checkBoxList.add(idsArrayList.get(position));
					}
					main_header_name.setText("已选择" + checkBoxList.size() + "张照片");
				}
			});
			// Glide shows default_img until the thumbnail URL loads and keeps the source data in
			// its disk cache.
			try {
				Glide.with(AlbumListActivity.albumListActivity)
						.load(thumbnailArrayList.get(position))
						.placeholder(R.drawable.default_img)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(holder.members_item_face);
			} catch (Exception e) {
				Log.e("AlbumLog", "个人空间相册照片" + position + " 出错了");
			}

			return convertView;
		}

	}

	JSONObject jsonObject;
	// Server ids of the photos ticked in management mode; their order is the order they were
	// ticked.
	private ArrayList<String> checkBoxList = new ArrayList<String>();
	private boolean manage = false;

	private class MyOnclick implements View.OnClickListener {

		public void onClick(View v) {

			switch (v.getId()) {

			// Opens the photo picker with request code 110, which onActivityResult waits for;
			// isPhoto is cleared because this is not a preview.
			case R.id.photo_album_bt:
				isPhoto = false;
				OverallSituation.AlbumShowVideo = false;
				CommonUtils.launchActivityForResult(albumListActivity,
						PhotoSelectorActivity.class, 110, 1);

				break;
			case R.id.camera_bt:
				// Starts the camera with type 5; its image does not come back through
				// onActivityResult here.
				Intent intent = new Intent(AlbumListActivity.albumListActivity,
						CameraActivity.class);
				intent.putExtra("type", 5);
				AlbumListActivity.this.startActivity(intent);
				break;
			case R.id.photo_cancel_bt:
				album_update_layout.setVisibility(View.GONE);
				break;
			// Toggles the drop-down menu, overlay and arrow together and flips manage to match.
			case R.id.album_more:
				if (manage) {
					album_manage_layout.setVisibility(View.GONE);
					album_alpha.setVisibility(View.GONE);
					album_sj_s5.setVisibility(View.GONE);
					manage = false;
				} else {
					album_manage_layout.setVisibility(View.VISIBLE);
					album_alpha.setVisibility(View.VISIBLE);
					album_sj_s5.setVisibility(View.VISIBLE);
					manage = true;
				}
				break;
			// Enters management mode: closes the menu, shows checkboxes through administration,
			// shows the delete button and shows the current selection count as the title.
			case R.id.album_manage_photos:
				System.out.println("管理照片");
				album_manage_layout.setVisibility(View.GONE);
				album_alpha.setVisibility(View.GONE);
				album_sj_s5.setVisibility(View.GONE);
				manage = false;
				album_more.setVisibility(View.GONE);
				administration = true;
				gridviewAdapter.notifyDataSetChanged();
				main_header_name.setText("已选择" + checkBoxList.size() + "张照片");
				work_del.setVisibility(View.VISIBLE);
				work_add_layout.setVisibility(View.GONE);
				break;
			case R.id.album_manage_album:
				System.out.println("编辑相册信息");
				// Opens album editing with the current photos, ids and group id bundled under the
				// "album" extra.
				Intent albumIntent = new Intent(
						AlbumListActivity.albumListActivity,
						AlbumCreateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("picture", selected);
				bundle.putSerializable("ids", idsArrayList);
				bundle.putInt("group_id", group_id);// 班组id
				albumIntent.putExtra("album", bundle);
				AlbumListActivity.this.startActivity(albumIntent);

				album_manage_layout.setVisibility(View.GONE);
				album_alpha.setVisibility(View.GONE);
				album_sj_s5.setVisibility(View.GONE);
				manage = false;
				break;

			case R.id.work_add_layout:
				Intent addphoto = new Intent(
						AlbumListActivity.albumListActivity,
						AlbumUploadActivity.class);
				addphoto.putExtra("group_id", group_id);// 班组id
				AlbumListActivity.this.startActivity(addphoto);
				break;
			case R.id.work_del:
				// Joins the checked ids with a trailing comma each, so ids 7 and 9 give "7,9,";
				// with none checked an empty string is sent.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < checkBoxList.size(); i++) {
					stringBuffer.append(checkBoxList.get(i) + ",");
				}
				System.out.println("stringBuffer****" + stringBuffer.toString());
				HttpRequestURL.getInstance().get_album_del(
						stringBuffer.toString());
				break;

			default:
				break;
			}
		}

	}

	// Wires the upload panel's buttons to the shared listener; industry must already be inflated.
	private void photo() {
		camera_bt = (Button) industry.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) industry.findViewById(R.id.photo_cancel_bt);
		camera_bt.setOnClickListener(onclick);
		photo_album_bt.setOnClickListener(onclick);
		photo_cancel_bt.setOnClickListener(onclick);

	}

	// 动态加载图片
	public Bitmap getImage(String imageUrl) {
		byte[] data = null;
		Bitmap bm = null;
		try {
			OkHttpClient okHttpClient = new OkHttpClient();
			Request request = new Request.Builder().url(imageUrl).get().build();
			Call call = okHttpClient.newCall(request);
			Response response = call.execute();
			if (response.isSuccessful()) {
				data = response.body().bytes();
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			Log.e("ImageLog", "获得消息 Exception responData：" + e.getMessage());
			e.getStackTrace();
		}
		return bm;

	}

	// Removes position i from all three parallel lists at once so they stay aligned, then redraws
	// the grid.
	public void updatePhotosInfo(int i) {
		selected.remove(i);
		thumbnailArrayList.remove(i);
		idsArrayList.remove(i);
		gridviewAdapter.notifyDataSetChanged();
	}

	// Asks InterspaceActivity, if it exists, to refresh its album view, then drops references and
	// the static self-pointer so nothing reached through them keeps this screen alive.
	protected void onDestroy() {
		Log.e("AlbumLog", "onDestroy");
		if (InterspaceActivity.interspaceActivity != null) {
			InterspaceActivity.interspaceActivity.refreshAlbum();
		}
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		group_members_gridview = null;
		gridviewAdapter = null;
		onclick = null;
		album_update_layout = null;
		selected = null;
		inflater = null;
		layoutParams = null;
		thumbnailArrayList = null;

		photolArrayList = null;
		photos = null;
		bitMap = null;
		camera_bt = null;
		photo_album_bt = null;
		photo_cancel_bt = null;
		industry = null;
		bitmapList = null;
		
		OverallSituation.contextList.remove(this);
		albumListActivity = null;
		super.onDestroy();

	}

	private ArrayList<String> photolArrayList = new ArrayList<String>();// 图片地址
	private List<PhotoModel> photos;
	private int num = 0;
	/** 把所有的图片 */
	ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

	// Steps to the next picked photo after one has been handled; with 3 photos, num goes 0 (from
	// onActivityResult), then 1, 2, and at 3 sendImage runs. Without a picked list, as after
	// returnBitmap, it goes straight to sendImage.
	public void albumImageData() {
		if (photos == null || photos.isEmpty()) {
			sendImage();
		} else {
			num++;
			if (num < photos.size()) {
				handleBitmap(photos.get(num).getOriginalPath());
			} else {
				sendImage();
			}
		}
	}
	// Copies the collected "large*small" pairs into an array and empties photolArrayList so the
	// next batch starts empty.
	public void sendImage() {
		String str[] = new String[photolArrayList.size()];
		photolArrayList.toArray(str);
		System.out.println("str====" + photolArrayList.toString());
		photolArrayList.clear();
		
		
	}
}
