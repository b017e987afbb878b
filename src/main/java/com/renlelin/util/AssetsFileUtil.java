/*
 * Copies a bundled asset into the app's private files directory, replacing any earlier copy, and
 * returns the copy's absolute path, or null when creating, reading or writing fails. Each outcome
 * also shows a short toast, and progress is logged under one tag.
 */
package com.renlelin.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsFileUtil {
    public static String copyAssetToCache(Context context,
                                          String assetPath) {
        FileOutputStream fos = null;
        InputStream is = null;
        File appCache = context.getFilesDir();
        if (!appCache.exists()) {
            appCache.mkdirs();
        }
        // assetPath is used as a relative path under the files directory. Only that directory
        // itself is created here, so any subfolders in the path must already exist, or
        // createNewFile throws and null is returned.
        File cacheFile = new File(appCache, assetPath);
        if (cacheFile.exists()) {
            Log.e("dahui","deletedeletedeletedeletedeletedelete");
            cacheFile.delete();
        }else {
            Log.e("dahui","nonononononononon");
        }

        try {
            Log.e("dahui","nononononononononononononono");
            // createNewFile returns false only if the file still exists, which happens when the
            // earlier delete did not succeed.
            if (cacheFile.createNewFile() == false) {
                Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show();
                return null;
            }
            Log.e("dahui", "2222222222222");
            is = context.getAssets().open(assetPath);

            fos = new FileOutputStream(cacheFile);
            // Copies in 8 KB chunks, writing only len bytes each round so the last partial chunk
            // is not padded. The loop ends when read returns -1.
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            Toast.makeText(context, "加载成功", Toast.LENGTH_SHORT).show();
            return cacheFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
