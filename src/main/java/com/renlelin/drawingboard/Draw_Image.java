/*
 * Keeps an off-screen ARGB bitmap, stamps other bitmaps onto it, and shows it shifted by an
 * accumulated offset. Each ground call draws into the backing canvas and then invalidates, so
 * onDraw repaints the bitmap at (x, y).
 */
package com.renlelin.drawingboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

public class Draw_Image extends View {
	
	public Bitmap bitmap;
	public Canvas canvas;
	float x = 0;
	float y = 0; 
	
	public Draw_Image(Context context,int bitmap1,int bitmap2) {
		super(context);
		bitmap = Bitmap.createBitmap(bitmap1,bitmap2,Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}
	
	/**
	 * Stamps at the origin and resets the display offset, so the bitmap is shown unshifted again.
	 */
	public void ground(Bitmap temp)
	{

		canvas.drawBitmap(temp,0,0, null);
		x = 0;
		y = 0;
		invalidate();
	}
	/**
	 * Offsets add up: ground(b, 10f, 5f) then ground(b, 2f, 3f) makes onDraw place the bitmap at
	 * (12, 8).
	 */
	public void ground(Bitmap temp,Float xx,Float yy)
	{
		 
		canvas.drawBitmap(temp,xx,yy, null);
		x = x+xx;
		y = y+yy;
		invalidate();
	}
	public void empty()
	{
		Paint mPaint;
		mPaint = new Paint();
		// CLEAR sets every pixel of the backing bitmap to transparent, whatever the paint colour.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//核心代码，清除操作

		canvas.drawPaint(mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));//核心代码，清除后，新的图像呈现
		invalidate();
		
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, x, y, null);
	}

}
