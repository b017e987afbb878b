package com.photoselector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.photoselector.model.PhotoModel;
import com.fenvavio.R;

import java.io.File;

/**
 * One page of the picture previews: a full-screen picture with a progress wheel while it loads.
 * A local file is decoded scaled to the screen and kept in the caller's cache under its
 * position; a URL is loaded by Glide.
 */
public class PhotoPreview extends LinearLayout {
	private ProgressBar pbLoading;
	private ImageView ivContent;

	public PhotoPreview(Context context) {
		super(context);
		// The progress wheel sits centered while the picture view is GONE.
		setGravity(Gravity.CENTER);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pbLoading = new ProgressBar(context);
		addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ivContent = new ImageView(context);
		ivContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Hidden until showBitmap or Glide takes over, so only the wheel shows while loading.
		ivContent.setVisibility(View.GONE);
		addView(ivContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows photoModel. position is the cache key in cache. type tells where the picture comes
	 * from: 1 the personal space and albums (a picture that fails shows the default picture), 2 a
	 * chat (a picture that fails shows the chat's broken-picture image).
	 */
	public void loadImage(PhotoModel photoModel, int position, LruCache<Integer, Bitmap> cache, int type) {
		String path = photoModel.getOriginalPath();
		// Any type other than 2 falls back to default_img.
		int failImg = type == 2 ? R.drawable.chat_img_fail : R.drawable.default_img;
		// A null path goes straight to the fail picture, and nothing is cached.
		if (path == null) {
			showBitmap(null, failImg);
			return;
		}
		// Only decoded local files are ever put in the cache, so URL pages never hit it.
		Bitmap cached = cache.get(position);
		if (cached != null) {
			showBitmap(cached, failImg);
			return;
		}
		// Also matches "https". Glide keeps its own disk cache (ALL keeps source and resized
		// copies) and shows failImg on error.
		if (path.startsWith("http")) {
			pbLoading.setVisibility(View.GONE);
			ivContent.setVisibility(View.VISIBLE);
			Glide.with(getContext()).load(path).diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(failImg).into(ivContent);
			return;
		}
		Bitmap bitmap = decode(path);
		// A failed decode is not cached, so the next load of this page tries again.
		if (bitmap != null) {
			cache.put(position, bitmap);
		}
		showBitmap(bitmap, failImg);
	}

	private void showBitmap(Bitmap bitmap, int failImg) {
		pbLoading.setVisibility(View.GONE);
		ivContent.setVisibility(View.VISIBLE);
		if (bitmap != null) {
			ivContent.setImageBitmap(bitmap);
		} else {
			ivContent.setImageResource(failImg);
		}
	}

	/** Decodes the file at most about the size of the screen. */
	private Bitmap decode(String path) {
		// A missing file yields null, so the fail picture shows.
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles while halving again would still reach the screen size in either dimension. For
		// example, 4000×3000 on a 1080×1920 screen gives sample 2 and decodes 2000×1500. If the
		// bounds pass fails, outWidth and outHeight are -1 and sample stays 1.
		while (opts.outWidth / (sample * 2) >= dm.widthPixels || opts.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
