// Stands in for the superutil library (com.github.carecluse.superutil, not served by any registry).
package com.github.carecluse.superutil;

import java.io.File;

/** Deletes the contents of the app's data directories; the directories themselves stay. */
public final class CleanUtils {
    private CleanUtils() {
    }

    public static boolean cleanInternalCache() {
        return deleteContents(SuperUtils.getApp().getCacheDir());
    }

    public static boolean cleanExternalCache() {
        return deleteContents(SuperUtils.getApp().getExternalCacheDir());
    }

    public static boolean cleanInternalFiles() {
        return deleteContents(SuperUtils.getApp().getFilesDir());
    }

    public static boolean cleanInternalDbs() {
        return deleteContents(new File(SuperUtils.getApp().getApplicationInfo().dataDir, "databases"));
    }

    public static boolean cleanInternalSP() {
        return deleteContents(new File(SuperUtils.getApp().getApplicationInfo().dataDir, "shared_prefs"));
    }

    private static boolean deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return true;
        boolean ok = true;
        for (File f : files) {
            if (f.isDirectory()) ok &= deleteContents(f);
            ok &= f.delete();
        }
        return ok;
    }
}
