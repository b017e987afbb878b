/*
 * Image helpers for decoding files at reduced size, rotating, scaling, saving, downloading, and
 * classifying files by extension, all reached through one lazily created instance.
 * createChatBitmap derives a shrink factor with getAlbumSize and decodes through convertToBitmap.
 * It keeps each result in chatBitmaps until clearBitmap recycles them. Extension checks all go
 * through suffix, which lower-cases the text after the last dot.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 图片工具：按比例解码、旋转、缩放、保存，缩略图的缩小倍数，附件图标，文件类型。单例。
 */
public class BitmapUtil {

	private static BitmapUtil bitmapUtil;

	/** 聊天界面解码过的大图，退出聊天时回收 */
	private ArrayList<Bitmap> chatBitmaps = new ArrayList<Bitmap>();

	private BitmapUtil() {
	}

	public static BitmapUtil getInstance() {
		if (bitmapUtil == null) {
			bitmapUtil = new BitmapUtil();
		}
		return bitmapUtil;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 以当前时间起文件名，如 20240101_120000123.png */
	public String getPhotoFileName(String suffix) {
		// Milliseconds in the name keep two photos taken in the same second apart.
		return new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + suffix;
	}

	/** 按宽高解码图片文件 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// Samples down only when a target is given and the image is larger. For example, 4000x3000
		// into 800x600 gives ratios 5 and 5, so inSampleSize is 5, which the decoder may round
		// down to a power of two.
		if (w > 0 && h > 0 && (width > w || height > h)) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = Math.max(1, (int) scale);
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// Without a positive target, the decoded bitmap is returned as is. Otherwise it is
		// stretched to exactly w by h, which also enlarges images smaller than the target.
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 聊天图片：最长边不超过 800 */
	public Bitmap createChatBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// An unreadable file reports no size, so the method returns null before the shrink factor
		// is computed.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int size = getAlbumSize(opts.outHeight, opts.outWidth, 800);
		// Each side is divided by the factor using integer division; for example 4000x3000 gives
		// factor 5 and an 800x600 target.
		Bitmap bitmap = convertToBitmap(path, opts.outWidth / size, opts.outHeight / size);
		if (bitmap != null) {
			// Kept so clearBitmap can recycle it; callers must stop drawing it after that.
			chatBitmaps.add(bitmap);
		}
		return bitmap;
	}

	public void clearBitmap() {
		for (Bitmap bitmap : chatBitmaps) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		chatBitmaps.clear();
	}

	/** 缩小倍数，使最长边不超过 max */
	public int getAlbumSize(int height, int width, int max) {
		int size = 1;
		// Tries factors 1, 2, 3 and so on until the longer side, integer-divided by the factor,
		// fits. For example, 1920x1080 with max 800 stops at 3, since 1920/3 = 640.
		while (Math.max(height, width) / size > max) {
			size++;
		}
		return size;
	}

	/** 缩略图的缩小倍数（最长边 200） */
	public int getAbbreviationsSize(int height, int width) {
		return getAlbumSize(height, width, 200);
	}

	/** 上传、查看大图的缩小倍数（最长边 1280） */
	public int getImageMinSize(int height, int width) {
		return getAlbumSize(height, width, 1280);
	}

	/** 等宽缩到 width 宽 */
	public Bitmap fitBitmap(Bitmap target, int newWidth) {
		int width = target.getWidth();
		int height = target.getHeight();
		Matrix matrix = new Matrix();
		// One factor for both axes keeps the aspect ratio; for example 400x300 scaled to width 200
		// gives 200x150.
		float scaleWidth = ((float) newWidth) / width;
		matrix.postScale(scaleWidth, scaleWidth);
		return Bitmap.createBitmap(target, 0, 0, width, height, matrix, true);
	}

	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// Uses separate factors per axis, so the aspect ratio changes whenever the requested sides
		// are not in the source's proportion.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}

	/** 照片拍摄时的旋转角度（EXIF） */
	public int rotate(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped. Mirrored or missing orientations, and
			// unreadable files, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			Log.e("BitmapUtil", "rotate: " + e.getMessage());
		}
		return degree;
	}

	/** 把图片转 angle 度 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Angle 0 or a null bitmap returns the same object, so callers may get their input back
		// rather than a copy.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把图片存到 path；type 0 为缩略图（质量 100），其他为上传用的大图（质量 80）。
	 */
	public void fileImage(Bitmap bitmap, String path, int type) {
		if (bitmap == null) {
			return;
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			// The format follows the path's extension: .png writes PNG and any other name writes
			// JPEG. PNG ignores the quality value.
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, type == 0 ? 100 : 80, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("BitmapUtil", "fileImage: " + e.getMessage());
		}
	}

	/** 保存图片；失败时删掉写了一半的文件，免得以后读到坏的缓存 */
	public void bitmapToFile(String path, Bitmap bitmap) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("BitmapUtil", "bitmapToFile: " + e.getMessage());
			file.delete();
		}
	}

	/** 下载网络图片（在子线程里调用），下载不了时抛出 IOException */
	public Bitmap getBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The 10-second limit applies to connecting; no read timeout is set here.
		conn.setConnectTimeout(10000);
		conn.setDoInput(true);
		conn.connect();
		InputStream is = conn.getInputStream();
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		// decodeStream returns null for data that is not an image. That case becomes an
		// IOException, so callers have a single failure path.
		if (bitmap == null) {
			throw new IOException("not an image: " + url);
		}
		return bitmap;
	}

	/** 程序在外部存储上的缓存目录下的子目录 */
	public File getExternalCacheDirectory(Context context, String type) {
		File dir = context.getExternalCacheDir();
		// Falls back to the internal cache when external storage is unavailable. A null or empty
		// type returns the base directory itself.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = type == null || type.length() == 0 ? dir : new File(dir, type);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	private String suffix(String name) {
		if (name == null) {
			return "";
		}
		int index = name.lastIndexOf('.');
		// Returns the lower-cased text after the last dot: "A.Tar.GZ" gives "gz", and a name with
		// no dot gives "".
		return index < 0 ? "" : name.substring(index + 1).toLowerCase();
	}

	/** 文件名是否是图片 */
	public boolean getFileImage(String name) {
		String s = suffix(name);
		return s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp");
	}

	public boolean isImage(String name) {
		return getFileImage(name);
	}

	/** 打开文件用的 MIME 类型，不认识的为 "" */
	public String getFileType(String name) {
		String s = suffix(name);
		if (getFileImage(name)) {
			return "image/*";
		} else if (s.equals("mp4") || s.equals("3gp") || s.equals("avi") || s.equals("mov")) {
			return "video/*";
		} else if (s.equals("mp3") || s.equals("wav") || s.equals("amr")) {
			return "audio/*";
		} else if (s.equals("doc") || s.equals("docx")) {
			return "application/msword";
		} else if (s.equals("xls") || s.equals("xlsx")) {
			return "application/vnd.ms-excel";
		} else if (s.equals("ppt") || s.equals("pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (s.equals("pdf")) {
			return "application/pdf";
		} else if (s.equals("txt")) {
			return "text/plain";
		}
		return "";
	}

	/** 附件图标（按扩展名） */
	public int attachIcon(String name) {
		// Passes only the extension. getResourcesImage matches by ending, so "pdf" maps the same
		// as "a.pdf".
		return CommonUtil.getInstance().getResourcesImage(suffix(name));
	}
}
