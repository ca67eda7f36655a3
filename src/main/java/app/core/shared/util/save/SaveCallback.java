package app.core.shared.util.save;

import android.net.Uri;

/**
 * Result of {@link ImageSaver#save}, delivered on the main thread.
 */
public interface SaveCallback {

    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
