package com.photoselector.ui;

import android.os.Bundle;

import com.photoselector.model.PhotoModel;

import java.util.List;

/**
 * Previews the pictures handed over in the "photos" extra (a list of PhotoModel), opening at the
 * "position" extra. Control closes it through photoPreviewActivity.
 */
public class PhotoPreviewActivity extends BasePhotoPreviewActivity {
	/**
	 * Cleared in onDestroy only if it still points at this instance.
	 */
	public static PhotoPreviewActivity photoPreviewActivity;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate creates binding and mLruCache, which bindData needs.
		super.onCreate(savedInstanceState);
		photoPreviewActivity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			List<PhotoModel> list = (List<PhotoModel>) bundle.getSerializable("photos");
			if (list != null) {
				photos.addAll(list);
			}
			// Defaults to the first picture when "position" is absent.
			current = bundle.getInt("position", 0);
		}
		// Runs even without extras, which shows an empty pager.
		bindData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoPreviewActivity == this) {
			photoPreviewActivity = null;
		}
	}
}
