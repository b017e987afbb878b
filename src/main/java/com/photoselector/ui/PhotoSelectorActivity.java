/*
 * Lists the phone's media as a grid and returns the user's choice. onCreate reads type, hides the
 * done button for the single-pick types 4 and 5, and calls loadMedia. loadMedia rebuilds allPhotos
 * through query and refreshes the grid. onItemClick either hands one path to another screen and
 * finishes, or toggles the item in selected. The adapter labels each selected cell with its tap
 * order. selected holds the same PhotoModel objects as allPhotos, and PhotoModel does not override
 * equals, so contains, remove and indexOf match by identity.
 */
package com.photoselector.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.calligraphy.CalligraphyUploadActivity;
import com.photoselector.model.PhotoModel;
import com.fenvavio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The phone's pictures (and its videos too while OverallSituation.AlbumShowVideo is set), newest
 * first, in a grid. The "type" extra is the caller's code (as for CameraActivity): for 4, the
 * head picture, one tap picks the picture and hands it to the settings screen to crop; for 5, the
 * calligraphy work, one tap hands it to the upload screen (captureImage); otherwise
 * taps mark pictures and "完成" returns them as the "photos" extra (a list of PhotoModel).
 */
public class PhotoSelectorActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * 4 and 5 pick one picture; any other value, including the default 0, selects several.
	 */
	private int type;
	private ArrayList<PhotoModel> allPhotos = new ArrayList<PhotoModel>();
	/**
	 * Kept in tap order; that order is the number shown on each cell and the order returned.
	 */
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private TextView tv_selected_done;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoselector_main);
		type = getIntent().getIntExtra("type", 0);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		tv_selected_done = (TextView) findViewById(R.id.tv_selected_done);
		tv_selected_done.setOnClickListener(this);
		// Single-pick modes finish on the first tap, so the done button would never be used.
		if (type == 4 || type == 5) {
			tv_selected_done.setVisibility(View.GONE);
		}
		GridView gv_photos = (GridView) findViewById(R.id.gv_photos);
		adapter = new PhotoAdapter();
		gv_photos.setAdapter(adapter);
		gv_photos.setOnItemClickListener(this);
		loadMedia();
	}

	private void loadMedia() {
		// Cleared first so a second call does not add every item twice.
		allPhotos.clear();
		query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
		// Videos are appended after all images, so newest-first holds within each kind, not across
		// both.
		if (OverallSituation.AlbumShowVideo) {
			query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
		}
		adapter.notifyDataSetChanged();
	}

	private void query(android.net.Uri uri, boolean video) {
		// Only the file path column is read, sorted by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		// query can return null, in which case that kind simply adds nothing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Skips rows with no path or whose file is gone, so every grid item points to an
				// existing file.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				PhotoModel model = new PhotoModel();
				model.setOriginalPath(path);
				model.setVideo(video);
				allPhotos.add(model);
			}
		} finally {
			// Closed in finally, so an exception while reading still releases the cursor.
			cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes allPhotos directly because the adapter shows that list in order.
		PhotoModel model = allPhotos.get(position);
		if (type == 4) {
			// The target screen is found through its static reference; if it is gone the tap does
			// nothing but close this screen.
			if (SettingInformationNewActivity.settingInformationNewActivity != null) {
				SettingInformationNewActivity.settingInformationNewActivity.startCrop(model.getOriginalPath());
			}
			finish();
			return;
		}
		if (type == 5) {
			if (CalligraphyUploadActivity.calligraphyUploadActivity != null) {
				CalligraphyUploadActivity.calligraphyUploadActivity.captureImage(model.getOriginalPath());
			}
			finish();
			return;
		}
		// A second tap on the same item deselects it, and later items move up one number.
		if (selected.contains(model)) {
			selected.remove(model);
		} else {
			selected.add(model);
		}
		// For example, three picks give "完成(3)"; with none it falls back to "完成".
		tv_selected_done.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
		// Redraws every cell, since removing one pick renumbers the ones after it.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.tv_selected_done:
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			// ArrayList and PhotoModel are both Serializable, so the list fits in the Bundle.
			bundle.putSerializable("photos", selected);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return allPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one; cells are only ever FrameLayouts
			// made below.
			FrameLayout item = (FrameLayout) convertView;
			if (item == null) {
				item = new FrameLayout(PhotoSelectorActivity.this);
				// Three square cells per row: for example, a 1080-pixel-wide grid gives 360-pixel
				// cells.
				int size = parent.getWidth() / 3;
				item.setLayoutParams(new AbsListView.LayoutParams(size, size));
				ImageView iv = new ImageView(PhotoSelectorActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(PhotoSelectorActivity.this);
				mark.setTextColor(0xFFFFFFFF);
				mark.setBackgroundColor(0x8000A0E9);
				mark.setPadding(8, 2, 8, 2);
				item.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
			PhotoModel model = allPhotos.get(position);
			// Child 0 is the image and child 1 the label, matching the order they were added
			// above.
			ImageView iv = (ImageView) item.getChildAt(0);
			TextView mark = (TextView) item.getChildAt(1);
			// Loads the picture into the cell, with default_img shown until it is ready.
			Glide.with(PhotoSelectorActivity.this).load(new File(model.getOriginalPath()))
					.placeholder(R.drawable.default_img).into(iv);
			// A selected item shows its 1-based pick number, which takes priority over the video
			// label.
			int index = selected.indexOf(model);
			if (index >= 0) {
				mark.setText(String.valueOf(index + 1));
				mark.setVisibility(View.VISIBLE);
			} else if (model.isVideo()) {
				mark.setText("视频");
				mark.setVisibility(View.VISIBLE);
			} else {
				mark.setVisibility(View.GONE);
			}
			return item;
		}
	}
}
