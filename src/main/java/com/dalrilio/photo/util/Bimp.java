/*
 * Decodes an image file into a bitmap whose width and height are both at most 1000 pixels, using
 * power-of-two subsampling. Also holds static state shared by its callers: a list of chosen
 * images, a single chosen image and an int counter.
 */
package com.dalrilio.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Bimp {
	public static int max = 0;

	/**
	 * Reads only the bounds first. It then finds the smallest i for which both sides shifted right
	 * by i are at most 1000, and decodes with inSampleSize 2^i. For example, 3000x2000 needs i=2
	 * (750x500), so inSampleSize is 4.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				// The second stream is closed after decoding; the first one is closed after the bounds
				// pass.
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}

	// 选择的图片
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	// 选择的图片
	public static ImageItem selectBitmap;

	
}
