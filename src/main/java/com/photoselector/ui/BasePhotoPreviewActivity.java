/*
 * Runs the picture pager that the preview screens build on. onCreate inflates the layout, wires
 * the back and download buttons, and builds the bitmap cache that every page shares. Subclasses
 * then fill photos and current and call bindData, which installs the adapter and sets the title.
 * Each page is a new PhotoPreview that loads its picture into that cache under its position.
 * onPageSelected keeps current and the title in step, so the download button always acts on the
 * page on screen. The static basePhotoPreviewActivity points at the latest created instance and is
 * cleared in onDestroy only if it still points at this one.
 */
package com.photoselector.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.photoselector.model.PhotoModel;
import com.fenvavio.R;
import com.fenvavio.databinding.PhotoPreviewSpaceBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture pager shared by the preview screens: pages of PhotoPreview over photos, "n/total"
 * in the title, a tap on a picture closes the screen, and the download icon asks (DeleteDialog,
 * kind 6) whether to save the shown picture. A remote picture is downloaded by DeleteDialog
 * through OkhttpRequest.downFile, which reports on mhandler (0 progress, 1 saved path, 2 failure).
 */
public class BasePhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/**
	 * Set in onCreate, so it holds the most recently created preview screen.
	 */
	public static BasePhotoPreviewActivity basePhotoPreviewActivity;
	protected PhotoPreviewSpaceBinding binding;
	protected List<PhotoModel> photos = new ArrayList<PhotoModel>();
	protected int current;
	private LruCache<Integer, Bitmap> mLruCache;

	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 and 2 have cases; other codes pass through with no effect.
			switch (msg.what) {
			case 1:
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + msg.obj)));
				Toast.makeText(BasePhotoPreviewActivity.this, "图片已保存到rizhaot/file文件夹", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(BasePhotoPreviewActivity.this, "保存图片失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * One listener shared by all pages, so tapping any picture closes the screen.
	 */
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			// Plays the fade-out that matches the fade-in started in onCreate.
			overridePendingTransition(R.anim.activity_alpha_action_out, 0);
		}
	};

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Also stops the pager from touching a null list.
			return photos == null ? 0 : photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key and the view are the same
			// object.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Type 1 makes a failed picture show default_img, and the page position is the cache
			// key.
			PhotoPreview preview = new PhotoPreview(getApplicationContext());
			container.addView(preview);
			preview.loadImage(photos.get(position), position, mLruCache, 1);
			preview.setOnClickListener(photoItemClickListener);
			return preview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops the page view; its bitmap stays in mLruCache under its position.
			container.removeView((View) object);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		// Sets the content view through data binding so the layout's views are reachable as
		// binding fields.
		binding = DataBindingUtil.setContentView(this, R.layout.photo_preview_space);
		basePhotoPreviewActivity = this;
		binding.btnBackApp.setOnClickListener(this);
		binding.ivEdit.setImageResource(R.drawable.btn_pic_download);
		binding.ivEdit.setOnClickListener(this);
		binding.rlDescription.setVisibility(View.GONE);
		binding.vpBaseApp.setOnPageChangeListener(this);
		// A fifth of the heap for decoded pictures, charged by their pixel bytes.
		mLruCache = new LruCache<Integer, Bitmap>((int) Runtime.getRuntime().maxMemory() / 5) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				// Charges bytes per row times rows; for example, a 1080x1920 ARGB_8888 bitmap
				// costs 4320 × 1920 = 8,294,400.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/** Shows photos from index current; subclasses fill both first. */
	protected void bindData() {
		binding.vpBaseApp.setAdapter(new MyPagerAdapter());
		// The adapter must be set first; current must be a valid index of photos by now.
		binding.vpBaseApp.setCurrentItem(current);
		// For current 0 no page change happens, so onPageSelected does not fire and the title is
		// set here.
		updatePercent();
	}

	private void updatePercent() {
		// Shows a 1-based index; for example, current 2 with 5 photos gives "3/5".
		binding.tvPercent.setText((current + 1) + "/" + photos.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Kept so the download button and the title follow the page on screen.
		current = position;
		updatePercent();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_app:
			finish();
			break;
		case R.id.iv_edit:
			// Without this check, photos.get(current) would throw on an empty list.
			if (photos.isEmpty()) {
				break;
			}
			// Kind 6 with the shown picture's path; DeleteDialog saves it and reports back through
			// mhandler.
			OverallSituation.deleteDialog = new DeleteDialog(this, R.style.dialog, "保存图片",
					6, photos.get(current).getOriginalPath());
			OverallSituation.deleteDialog.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may have replaced the reference already; only this screen's own
		// reference is cleared.
		if (basePhotoPreviewActivity == this) {
			basePhotoPreviewActivity = null;
		}
	}
}
