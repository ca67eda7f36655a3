package app.gallery.video;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/**
 * The MediaStore query of the gallery; MediaQuery runs it synchronously with loadInBackground.
 */
public class GalleryCursorLoader extends CursorLoader {
    public GalleryCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
