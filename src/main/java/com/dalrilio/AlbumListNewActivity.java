/*
 * Photos reach the grid in a loop. initData builds a signed parameter map on a worker thread,
 * OkhttpRequest reports back through handler, and handler runs on the main thread and hands the
 * body to parsePhotos. parsePhotos appends to the parallel lists, where index i in each list is
 * the same photo, and the adapter reads those lists. The fields page and loading carry the paging
 * state between these steps: a grid row near the end raises page, and a failed request lowers it
 * again. Other screens call the public methods and read the lists through the static
 * albumListNewActivity reference.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewPersonSpaceActivity;
import com.photoselector.util.CommonUtils;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.fenvavio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人空间的一个相册（我的空间页经 JavaScriptInterface.showPhotoList 打开，"album_id"、"schoolid"）。
 * 照片按页取（user_space 接口），滑到末尾附近时取下一页；封面选择页（AlbumCoverNewActivity）和
 * 照片预览页（PhotoPreviewPersonSpaceActivity）直接读本页的列表。
 * 管理：删除所选照片（确认框 14 → delData）、拍照上传（CameraActivity type 24 → captureImage）、
 * 编辑相册（AlbumCreateActivity，在那里删除相册时确认框 13 → doDelAlbum）。
 */
public class AlbumListNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance.
	 */
	public static AlbumListNewActivity albumListNewActivity;
	private static final int PAGE_SIZE = 30;

	public ArrayList<String> photoUrlArrayList = new ArrayList<String>();
	public ArrayList<String> photoResourceArrayList = new ArrayList<String>();
	public ArrayList<String> photoIdArrayList = new ArrayList<String>();
	/** 是否为视频，与上面的列表按位置对应 */
	public ArrayList<Boolean> photoSuffixArrayList = new ArrayList<Boolean>();
	/** 照片id - 视频地址 */
	public Map<String, String> mapVideo = new HashMap<String, String>();
	/** 预览用的照片（原图地址为网络地址） */
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Total number of photos on the server, taken from each list response. The grid stops asking
	 * for pages once it holds this many.
	 */
	public int record_count;
	public int page = 1;
	public View album_del;

	private String url;
	private int album_id;
	private boolean manage = false;
	/**
	 * True from the moment initData starts a request until a list or failure message arrives. It
	 * keeps two page requests from running at once.
	 */
	private boolean loading = false;
	private ArrayList<String> checkedIds = new ArrayList<String>();
	private GridView album_gridview;
	private GridviewAdapter gridviewAdapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: // 照片列表
					// Cleared before parsing, so a page parsed here may trigger the next one as
					// soon as the grid redraws.
					loading = false;
					parsePhotos((String) msg.obj);
					break;
				case 2: // 照片列表取失败
				case 5:
					// Only a failed page fetch should be undone. If page 3 failed, page goes back
					// to 2, so the next scroll asks for 3 again.
					if (loading && page > 1) {
						page--;
					}
					loading = false;
					// The delete button was disabled when the delete dialog opened, so it is
					// enabled again on any failure.
					album_del.setEnabled(true);
					Toast.makeText(AlbumListNewActivity.this, "请求出错，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 4: // 删除照片成功
					album_del.setEnabled(true);
					// After a delete the list is fetched again from page 1, and the checked ids
					// are cleared with manage mode.
					setManage(false);
					refresh();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user the screen is cleared and returns before setContentView, so
		// nothing below runs.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		setContentView(R.layout.album_list_new);
		albumListNewActivity = this;
		OverallSituation.contextList.add(this);
		url = ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");
		// A missing extra gives album 0.
		album_id = getIntent().getIntExtra("album_id", 0);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("相册");
		album_del = findViewById(R.id.album_del);
		album_del.setOnClickListener(this);
		findViewById(R.id.album_more).setOnClickListener(this);
		findViewById(R.id.album_cover).setVisibility(View.GONE);

		album_gridview = (GridView) findViewById(R.id.album_gridview);
		gridviewAdapter = new GridviewAdapter();
		album_gridview.setAdapter(gridviewAdapter);
		album_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In manage mode a tap toggles the row's checkbox by hand and records it; it does
				// not open the preview.
				if (manage) {
					CheckBox box = (CheckBox) view.findViewById(R.id.churchwork_category);
					box.setChecked(!box.isChecked());
					checkPhoto(position, box.isChecked());
					return;
				}
				Bundle bundle = new Bundle();
				// The preview gets the whole selected list and the tapped position, so its index
				// matches the grid's.
				bundle.putSerializable("photos", selected);
				bundle.putInt("position", position);
				bundle.putBoolean("isUser", true);
				bundle.putInt("group_id", album_id);
				bundle.putString("userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				bundle.putString("photoName", "相册");
				bundle.putSerializable("ids", photoIdArrayList);
				CommonUtils.launchActivity(AlbumListNewActivity.this, PhotoPreviewPersonSpaceActivity.class, bundle);
			}
		});
		initData();
	}

	/** 取第 page 页照片 */
	public void initData() {
		// A second call while a request is in flight is dropped. The caller's page++ still stands,
		// so the next response is treated as that page.
		if (loading) {
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("s", "WebClassSpace.Photo.GetPhotoList");
				map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
				map.put("album_id", album_id + "");
				// page is read when the worker runs, not when initData was called.
				map.put("page", page + "");
				map.put("page_size", PAGE_SIZE + "");
				map.put("token", MarsControl.getSingleton().sessionKey);
				map.put("os", "2");
				// ParamsSign is given the map before "sign" is added, so the signature covers only
				// the entries above it.
				map.put("sign", CommonUtil.getInstance().ParamsSign(map));
				OkhttpRequest.getInstance().albumEvent(url, map, handler, 1);
			}
		}).start();
	}

	private void refresh() {
		// The lists are cleared only when the page-1 response is parsed, so the old photos stay on
		// screen until then.
		page = 1;
		initData();
	}

	/**
	 * {"data":"{\"result\":1,\"record_count\":n,\"list\":[{photo_id,resource_id,url,is_video,video_url}]}"}
	 */
	private void parsePhotos(String data) {
		try {
			JSONObject req = new JSONObject(data);
			JSONObject result = req.optJSONObject("data");
			// "data" may come as a JSON object or as a string holding JSON; the second form is
			// parsed here.
			if (result == null) {
				result = new JSONObject(req.getString("data"));
			}
			if (result.getInt("result") != 1) {
				// A refused page is undone just as a failed request is, so the same page is asked
				// for again.
				if (page > 1) {
					page--;
				}
				Toast.makeText(this, result.optString("msg", "获取失败"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Page 1 replaces everything, including the preview models; later pages append. For
			// example, with record_count 75 and pages of 30, pages 1, 2 and 3 add 30, 30 and 15
			// photos.
			if (page == 1) {
				photoUrlArrayList.clear();
				photoResourceArrayList.clear();
				photoIdArrayList.clear();
				photoSuffixArrayList.clear();
				mapVideo.clear();
				selected.clear();
			}
			record_count = result.getInt("record_count");
			JSONArray list = result.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject photo = list.getJSONObject(i);
				String photoId = photo.getString("photo_id");
				// A missing is_video counts as a photo. Only videos get an entry in mapVideo,
				// keyed by photo id.
				boolean isVideo = photo.optInt("is_video", 0) == 1;
				photoIdArrayList.add(photoId);
				photoResourceArrayList.add(photo.optString("resource_id"));
				photoUrlArrayList.add(photo.getString("url"));
				photoSuffixArrayList.add(isVideo);
				if (isVideo) {
					mapVideo.put(photoId, photo.optString("video_url"));
				}
				// One PhotoModel per photo, so selected lines up with the other lists by position.
				PhotoModel model = new PhotoModel();
				model.setOriginalPath(photo.getString("url"));
				selected.add(model);
			}
		} catch (Exception e) {
			// A parse error stops adding photos, but the grid and the dependent screens below are
			// still refreshed with what was read.
			Log.e("yang", "AlbumListNewActivity parsePhotos error :" + e.getMessage());
		}
		gridviewAdapter.notifyDataSetChanged();
		// The cover picker and the preview screen show these lists directly, so they are told to
		// redraw when the lists change.
		if (AlbumCoverNewActivity.albumCoverNewActivity != null) {
			AlbumCoverNewActivity.albumCoverNewActivity.updata();
		}
		if (PhotoPreviewPersonSpaceActivity.personSpaceActivity != null) {
			PhotoPreviewPersonSpaceActivity.personSpaceActivity.updata();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.album_del:
				// Three steps on one button: enter manage mode; press again with nothing checked
				// to leave it; with photos checked, disable the button and open confirm dialog 14.
				if (!manage) {
					setManage(true);
				} else if (checkedIds.isEmpty()) {
					setManage(false);
				} else {
					album_del.setEnabled(false);
					SchoolDialogSure dialog = new SchoolDialogSure(this, R.style.dialog, 14);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
				break;
			case R.id.album_more:
				new AlertDialog.Builder(this).setItems(new String[]{"拍照上传", "编辑相册"},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent;
								// Item 0 is "take photo and upload"; any other item opens album
								// editing with this album's id.
								if (which == 0) {
									intent = new Intent(AlbumListNewActivity.this, CameraActivity.class);
									intent.putExtra("type", 24);
								} else {
									intent = new Intent(AlbumListNewActivity.this, AlbumCreateActivity.class);
									intent.putExtra("album_id", album_id);
								}
								startActivity(intent);
							}
						}).show();
				break;
		}
	}

	private void setManage(boolean manage) {
		this.manage = manage;
		// Entering or leaving manage mode always starts with no photos checked.
		checkedIds.clear();
		gridviewAdapter.notifyDataSetChanged();
	}

	private void checkPhoto(int position, boolean checked) {
		String id = photoIdArrayList.get(position);
		// The check keeps duplicates out; unchecking removes the id by value.
		if (checked && !checkedIds.contains(id)) {
			checkedIds.add(id);
		} else if (!checked) {
			checkedIds.remove(id);
		}
	}

	/** 删除所选照片（确认框 14） */
	public void delData() {
		// The ids are joined here, on the calling thread, before the worker starts. For example,
		// checked ids "11" and "12" give "11,12".
		final StringBuffer ids = new StringBuffer();
		for (int i = 0; i < checkedIds.size(); i++) {
			ids.append(i == 0 ? "" : ",").append(checkedIds.get(i));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String delUrl = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi")
						+ "?service=UserPhoto.DeletePhoto";
				Map<String, String> map = new HashMap<String, String>();
				map.put("photolist", ids.toString());
				OkhttpRequest.getInstance().delPhotoPersonSpace(map, delUrl, handler, 1);
			}
		}).start();
	}

	/**
	 * 删除本相册（编辑相册页的确认框 13）。结果回到编辑相册页（它的 handler，arg1 为 3），成功后刷新空间页。
	 */
	public void doDelAlbum() {
		// The handler is read on the calling thread, so the album editing screen must still exist
		// at this point. Its reply arrives there as 3.
		final Handler resultHandler = AlbumCreateActivity.albumCreateActivity.handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("s", "WebClassSpace.Photo.DelAlbum");
				map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
				map.put("album_id", album_id + "");
				map.put("token", MarsControl.getSingleton().sessionKey);
				map.put("os", "2");
				map.put("sign", CommonUtil.getInstance().ParamsSign(map));
				OkhttpRequest.getInstance().albumEvent(url, map, resultHandler, 3);
			}
		}).start();
		// The screen closes at once, without waiting for the delete reply.
		finish();
	}

	/** 拍照返回（CameraActivity type 24）：上传到本相册后刷新 */
	public void captureImage(final String path) {
		// An empty path or a file that no longer exists means there is nothing to upload.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("s", "WebClassSpace.Photo.UploadPhoto");
				map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
				map.put("album_id", album_id + "");
				map.put("token", MarsControl.getSingleton().sessionKey);
				map.put("os", "2");
				map.put("sign", CommonUtil.getInstance().ParamsSign(map));
				ArrayList<File> files = new ArrayList<File>();
				files.add(new File(path));
				OkhttpRequest.getInstance().post_files_data(url, map, files, handler);
				// The reload runs on the main thread after post_files_data returns, because
				// refresh changes page and starts initData.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}).start();
	}

	private class GridviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count follows the url list, so every parallel list must be at least this long.
			return photoUrlArrayList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumListNewActivity.this).inflate(R.layout.album_list_item2, null);
			}
			ImageView face = (ImageView) convertView.findViewById(R.id.members_item_face);
			final CheckBox box = (CheckBox) convertView.findViewById(R.id.churchwork_category);
			box.setVisibility(manage ? View.VISIBLE : View.GONE);
			// The recycled row's checkbox is brought up to date from checkedIds, since the same
			// view is reused for other photos.
			box.setOnCheckedChangeListener(null);
			box.setChecked(checkedIds.contains(photoIdArrayList.get(position)));
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the box, so isChecked is the new state.
					checkPhoto(position, box.isChecked());
				}
			});
			try {
				Glide.with(AlbumListNewActivity.this)
						.load(photoUrlArrayList.get(position))
						.placeholder(R.drawable.default_img)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(face);
			} catch (Exception e) {
				Log.e("yang", "个人空间相册照片" + position + " 出错了");
			}
			// 滑到倒数第6张且未取完时取下一页
			if (!loading && photoUrlArrayList.size() < record_count && position == photoUrlArrayList.size() - 6) {
				page++;
				initData();
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Only cleared when it still points to this instance, so a newer screen keeps its
		// reference.
		if (albumListNewActivity == this) {
			albumListNewActivity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
