/*
 * Loads a picture from a Uri on a background thread. load queues the work on one executor, decode
 * reads the Uri up to three times (bounds, pixels, then EXIF), and the result goes to the listener
 * on the main thread. decode returns null when the size can't be read or decoding fails. load also
 * turns an IOException or RuntimeException into null, so the listener is called after every load.
 */
package app.slideshow.core.base.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a Uri off the main thread: decoded with a sample size that keeps it near
 * maxSize, turned upright from its EXIF orientation, scaled so its longer side is at most
 * maxSize, and handed to the listener on the main thread.
 */
public class BitmapCropper {
    /**
     * One worker thread, so loads run one at a time in the order they were queued, and their
     * results are posted to the main thread in that same order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The listener is called on the main thread through this handler.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void load(Context context, Uri uri, int maxSize, BitmapCropListener listener) {
        // The queued task keeps the application context, not the caller's own Context. It falls
        // back to the given context when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(appContext, uri, maxSize);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            // bitmap is still null when decode returned null or threw.
            final Bitmap result = bitmap;
            mainHandler.post(() -> listener.onBitmapCropFinish(result));
        });
    }

    /**
     * crop and cropBitmap only forward to load with the same arguments.
     */
    public static void crop(Context context, Uri uri, int maxSize, BitmapCropListener listener) {
        load(context, uri, maxSize, listener);
    }

    public static void cropBitmap(Context context, Uri uri, int maxSize, BitmapCropListener listener) {
        load(context, uri, maxSize, listener);
    }

    /** A Uri without a scheme is a plain file path. */
    public static InputStream open(Context context, Uri uri) throws IOException {
        // A Uri with no scheme, such as Uri.parse of a plain absolute path, is opened as a file.
        // Any other Uri is opened through the ContentResolver.
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    public static Bitmap decode(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        // Each pass opens a new stream, because decoding consumes the stream it reads.
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // If the size can't be read, the Uri is not a decodable image, and the result is null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // For example a 4000 x 3000 picture with maxSize 1440 is sampled by 2 to 2000 x 1500.
        int sample = 1;
        // The loop keeps the largest power-of-two sample that leaves the longer side at or above
        // maxSize, so the decoded picture can still be larger than maxSize. The scaling step below
        // reduces it the rest of the way.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        // A failed EXIF read is caught here, so degrees stays 0 and the picture keeps its decoded
        // orientation.
        int degrees = 0;
        try (InputStream in = open(context, uri)) {
            degrees = toDegrees(new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        // The scale is never above 1, so small pictures are not enlarged. For example, 2000 x 1500
        // with maxSize 1440 gives 1440/2000 = 0.72, which makes 1440 x 1080.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        // With no scaling and no rotation, the decoded bitmap itself is returned and no copy is
        // made.
        if (scale == 1f && degrees == 0) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object. Recycling it only when a new bitmap was made
        // keeps the returned bitmap usable.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Only the three pure rotations map to degrees. Every other value, including the mirrored
     * orientations, gives 0, so no rotation is applied.
     */
    public static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
