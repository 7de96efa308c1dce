package com.news.picturelib.tools;

import android.content.Context;

import java.io.File;

/**
 * The picker's cache: compressed copies and camera shots go to one folder, which
 * deleteCacheDirFile empties.
 */
public class PictureFileUtils {
    private static final String CACHE_DIR = "picture_cache";

    /** The cache folder, on external storage when there is one; made if missing. */
    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, CACHE_DIR);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }
}
