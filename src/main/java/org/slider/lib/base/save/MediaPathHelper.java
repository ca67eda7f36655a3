package org.slider.lib.base.save;

import android.text.TextUtils;

import app.bitmapcache.AppUtil;
import app.shared.lib.base.preview.PreviewPaths;

/**
 * Where a picked picture's local copy lives. A copy saved into the project folder replaces its
 * original path: the pair is kept for this session and in the settings store, where the editor
 * looks a path up when it reopens the pictures.
 */
public class MediaPathHelper {

    private static final String CLOUD_PREFIX = "content://com.google.android.apps.photos";

    /** A picture picked from the cloud photo app, not a file on the device. */
    public static boolean isCloudPath(String path) {
        return path != null && path.startsWith(CLOUD_PREFIX);
    }

    /** The local copy saved for a cloud picture; the path itself when there is none yet. */
    public static String toLocalPath(String path) {
        String local = AppUtil.settingsStore.getString(path, "");
        return TextUtils.isEmpty(local) ? path : local;
    }

    public static void replacePath(String oldPath, String newPath) {
        PreviewPaths.put(oldPath, newPath);
        AppUtil.settingsStore.putString(oldPath, newPath);
    }
}
