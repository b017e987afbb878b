package com.dalrilio.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.kevin.crop.UCrop;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen UCrop starts for the head picture (withTargetActivity): shows the picture
 * (UCrop.EXTRA_INPUT_URI) cut to the asked aspect ratio around its centre, and on "完成" writes
 * that part, scaled down to the largest size asked, as JPEG to UCrop.EXTRA_OUTPUT_URI and
 * returns it; on failure it returns UCrop.RESULT_ERROR with the error in UCrop.EXTRA_ERROR.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_page);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		findViewById(R.id.crop_done).setOnClickListener(this);
		try {
			// If the picture cannot be read or cut, fail ends the screen at once with
			// RESULT_ERROR. cropped then stays null.
			cropped = crop();
			((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
		} catch (Exception e) {
			fail(e);
		}
	}

	/** The centre of the picture in the asked aspect ratio, no larger than the asked size. */
	private Bitmap crop() throws Exception {
		Intent intent = getIntent();
		Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
		// openInputStream throws for a URI it cannot open. The exception reaches fail through
		// onCreate's catch.
		InputStream in = getContentResolver().openInputStream(input);
		Bitmap source;
		try {
			source = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		// decodeStream returns null for data it cannot decode, so that case is turned into an
		// exception here.
		if (source == null) {
			throw new IllegalArgumentException("无法读取图片");
		}
		float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
		float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
		int width = source.getWidth();
		int height = source.getHeight();
		if (ratioX > 0 && ratioY > 0) {
			// The ratios are compared by cross-multiplying, so no division runs. Example:
			// 4000x3000 at 1:1 gives 4000 > 3000, so the width is cut to 3000.
			if (width * ratioY > height * ratioX) {
				width = (int) (height * ratioX / ratioY);
			} else {
				height = (int) (width * ratioY / ratioX);
			}
		}
		// The cut is centred. In the example above the x offset is (4000 - 3000) / 2 = 500 and the
		// y offset is 0.
		Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
				width, height);
		int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
		int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
		// Scaling happens only when both limits are given and one is exceeded. Example: 3000x3000
		// with a 600x600 limit gives a scale of 0.2, so the result is 600x600. Math.max keeps each
		// side at least 1 pixel.
		if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
			float scale = Math.min((float) maxX / width, (float) maxY / height);
			result = Bitmap.createScaledBitmap(result, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
		}
		return result;
	}

	private void save() {
		try {
			Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
			OutputStream out = getContentResolver().openOutputStream(output);
			try {
				// JPEG at quality 90 is written to the caller's URI.
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			// The result carries the same output URI back to UCrop's caller.
			setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
			finish();
		} catch (Exception e) {
			fail(e);
		}
	}

	private void fail(Exception e) {
		setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.crop_done:
			// cropped is null only after crop failed, and the screen is already finishing then.
			if (cropped != null) {
				save();
			}
			break;
		}
	}
}
