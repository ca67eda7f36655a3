package app.core.main.base.cache;

import java.io.File;

import app.bitmapcache.AppUtil;

/**
 * Removes the temporary files left at the top of the app's cache folder (where File.createTempFile
 * writes on Android). Sub-folders, such as the image loader's disk cache, are kept.
 */
public class CacheCleaner {

    public static void clean() {
        File[] files = AppUtil.appContext.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
