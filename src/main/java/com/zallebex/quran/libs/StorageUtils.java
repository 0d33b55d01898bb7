/*
 * Builds a new list on each call: the primary external directory first, when mounted, then each
 * existing directory named in the SECONDARY_STORAGE environment variable, each kept only as its
 * path.
 */
package com.zallebex.quran.libs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the mounted storage roots: the primary external storage and the removable cards named in
 * SECONDARY_STORAGE.
 */
public class StorageUtils {

    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));
        // Unset on many devices, which leaves only the primary root, or an empty list if that is
        // unmounted.
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // The variable joins several paths with the path separator; empty pieces from doubled
            // separators are skipped.
            for (String path : secondary.split(File.pathSeparator)) {
                if (path.length() > 0 && new File(path).isDirectory())
                    list.add(new StorageInfo(path));
            }
        }
        return list;
    }
}
