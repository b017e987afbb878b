// Stand-in for ACache (afinal simplecache): a small key/value cache kept as one file per key in
// the app's cache directory "ACache"; a value may carry a lifetime in seconds, after which it
// reads as absent and its file is removed.
package org.afinal.simplecache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets no limit on total size or entry count, unlike the library's ACache, which deletes its least
 * recently used files once the cache grows past its limits.
 */
public class ACache {

    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY = TIME_HOUR * 24;

    private static final Map<String, ACache> sInstances = new HashMap<>();
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        write(key, value, 0);
    }

    /** saveTime: lifetime in seconds. */
    public void put(String key, Serializable value, int saveTime) {
        write(key, value, saveTime);
    }

    public String getAsString(String key) {
        Object o = read(key);
        return o instanceof String ? (String) o : null;
    }

    public Object getAsObject(String key) {
        return read(key);
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, Serializable value, int saveTime) {
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeUTF(key);
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            file(key).delete();
        }
    }

    private synchronized Object read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        boolean expired = false;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            if (!key.equals(in.readUTF())) {
                return null;
            }
            long deadline = in.readLong();
            if (deadline == 0 || System.currentTimeMillis() < deadline) {
                return in.readObject();
            }
            expired = true;
        } catch (Exception e) {
            return null;
        } finally {
            if (expired) {
                f.delete();
            }
        }
        return null;
    }
}
