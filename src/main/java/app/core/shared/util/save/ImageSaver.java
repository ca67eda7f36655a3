/*
 * Runs each save on one shared background thread, in the order the saves are submitted. It creates
 * any missing parent folders of dir, compresses the bitmap into dir/name and closes the stream. It
 * then posts the result to the main looper: onSaveDone with the absolute path and a file Uri, or
 * onSavingException with the exception that was caught.
 */
package app.core.shared.util.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes a bitmap to dir/name on a worker thread and reports the file on the main thread.
 */
public class ImageSaver {

    /**
     * A single worker thread means saves queue up and run one after another, never at the same
     * time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void save(Context context, final Bitmap bitmap, final String dir, final String name,
                            final Bitmap.CompressFormat format, final SaveCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, name);
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The result of mkdirs is not checked; if the folder can't be made,
                        // opening the stream throws and the error callback gets that exception.
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Quality 100 is the highest for lossy formats such as JPEG, and PNG
                        // ignores it.
                        bitmap.compress(format, 100, out);
                    } finally {
                        // Closing in finally releases the file even when compress throws, and that
                        // exception then reaches the catch below.
                        out.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSavingException(e);
                        }
                    });
                }
            }
        });
    }
}
