/*
 * Draws the ImageView's bitmap as a centre-cropped circle whose diameter is the view's shorter
 * side. Drawables that are not bitmaps are drawn normally.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的 ImageView（头像）：图片居中裁成圆形显示。
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Non-bitmap drawables, such as colours or vectors, and bitmap drawables without a bitmap
		// fall back to plain ImageView drawing.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int size = Math.min(getWidth(), getHeight());
		// Scales so the bitmap's shorter side matches the circle, then shifts it to the centre.
		// For example, a 100x100 view and a 200x400 bitmap give scale 0.5, so the bitmap becomes
		// 100x200 and is shifted by (0, -50).
		float scale = size * 1f / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
	}
}
