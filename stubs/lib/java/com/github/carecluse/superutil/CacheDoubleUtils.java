// Stands in for the superutil library (com.github.carecluse.superutil, not served by any registry).
package com.github.carecluse.superutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Parcelables kept in memory and as marshalled Parcels under the app's cache dir. */
public final class CacheDoubleUtils {
    private static CacheDoubleUtils instance;
    private final Map<String, Object> memory = new HashMap<>();
    private final File dir;

    private CacheDoubleUtils(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheDoubleUtils getInstance() {
        if (instance == null) {
            instance = new CacheDoubleUtils(new File(SuperUtils.getApp().getCacheDir(), "cacheUtils"));
        }
        return instance;
    }

    public synchronized void put(String key, Parcelable value) {
        memory.put(key, value);
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
                out.write(parcel.marshall());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getParcelable(String key, Parcelable.Creator<T> creator) {
        Object cached = memory.get(key);
        if (cached != null) return (T) cached;
        File file = new File(dir, key);
        if (!file.isFile()) return null;
        byte[] bytes = new byte[(int) file.length()];
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T value = creator.createFromParcel(parcel);
            memory.put(key, value);
            return value;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            parcel.recycle();
        }
    }

    public synchronized void clear() {
        memory.clear();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
