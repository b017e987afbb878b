// Stand-in for Tiny (com.zxy.android:tiny), the image compressor: decodes each source image with
// BitmapFactory (sampled down to at most MAX_SIDE px on the long side, turned upright by its EXIF
// orientation), writes it with Bitmap.compress as JPEG into the app's cache dir "tiny", and, when
// options.size (KB) is set, lowers the quality and then the size until the file fits. Work runs
// on a background thread; callbacks come on the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tiny {

    private static final int MAX_SIDE = 1920;
    private static final int DEFAULT_QUALITY = 76;
    private static final int MIN_QUALITY = 20;

    private static volatile Tiny sInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Tiny getInstance() {
        if (sInstance == null) {
            synchronized (Tiny.class) {
                if (sInstance == null) {
                    sInstance = new Tiny();
                }
            }
        }
        return sInstance;
    }

    public static class FileCompressOptions {
        /** Largest file size wanted, in KB; 0 means no limit. */
        public float size;
    }

    public static class BatchFileCompressOptions extends FileCompressOptions {
    }

    public Job source(String path) {
        return new Job(new String[]{path});
    }

    public Job source(String[] paths) {
        return new Job(paths);
    }

    /** One compression request: source(...).asFile()/batchAsFile().withOptions(...).compress(...). */
    public class Job {
        private final String[] sources;
        private FileCompressOptions options = new FileCompressOptions();

        Job(String[] sources) {
            this.sources = sources;
        }

        public Job asFile() {
            return this;
        }

        public Job batchAsFile() {
            return this;
        }

        public Job withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void compress(final FileCallback callback) {
            run(new Result() {
                @Override
                public void deliver(boolean ok, Bitmap[] bitmaps, String[] files) {
                    callback.callback(ok, ok ? files[0] : null);
                }
            });
        }

        public void compress(final FileWithBitmapCallback callback) {
            run(new Result() {
                @Override
                public void deliver(boolean ok, Bitmap[] bitmaps, String[] files) {
                    callback.callback(ok, ok ? bitmaps[0] : null, ok ? files[0] : null);
                }
            });
        }

        public void batchCompress(final FileWithBitmapBatchCallback callback) {
            run(new Result() {
                @Override
                public void deliver(boolean ok, Bitmap[] bitmaps, String[] files) {
                    callback.callback(ok, ok ? bitmaps : null, ok ? files : null);
                }
            });
        }

        private void run(final Result result) {
            final float maxKb = options.size;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap[] bitmaps = new Bitmap[sources == null ? 0 : sources.length];
                    final String[] files = new String[bitmaps.length];
                    boolean ok = bitmaps.length > 0;
                    try {
                        for (int i = 0; i < bitmaps.length && ok; i++) {
                            Bitmap[] out = new Bitmap[1];
                            files[i] = compressFile(sources[i], maxKb, out);
                            bitmaps[i] = out[0];
                            ok = files[i] != null;
                        }
                    } catch (Throwable t) {
                        Log.e("Tiny", "compress failed: " + t);
                        ok = false;
                    }
                    final boolean success = ok;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.deliver(success, bitmaps, files);
                        }
                    });
                }
            });
        }
    }

    private interface Result {
        void deliver(boolean ok, Bitmap[] bitmaps, String[] files);
    }

    /** Compresses one image to a new file; returns its path (null if the source is no image). */
    private static String compressFile(String path, float maxKb, Bitmap[] out) throws Exception {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        int degree = exifDegree(path);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        long maxBytes = (long) (maxKb * 1024);
        int quality = DEFAULT_QUALITY;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (maxBytes > 0 && bos.size() > maxBytes) {
            if (quality > MIN_QUALITY) {
                quality -= 8;
            } else {
                int w = bitmap.getWidth() * 4 / 5, h = bitmap.getHeight() * 4 / 5;
                if (w < 1 || h < 1) {
                    break;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }

        File dir = new File(outputRoot(), "tiny");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "tiny-" + System.currentTimeMillis() + "-" + System.nanoTime() % 100000 + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bos.writeTo(fos);
        } finally {
            fos.close();
        }
        out[0] = bitmap;
        return file.getAbsolutePath();
    }

    private static int exifDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The app's external cache dir (or its internal one); the callers never call an init. */
    private static File outputRoot() throws Exception {
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        File dir = app.getExternalCacheDir();
        return dir != null ? dir : app.getCacheDir();
    }
}
