package app.bitmapcache;

import android.content.Context;
import android.net.Uri;

public class FolderCleaner {

    /**
     * The file path behind a picked uri, or null when it has none (see FileUtils.getPathFromUri).
     */
    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPathFromUri(context, uri);
    }
}
