package app.slideshow.core.base.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the bitmap BitmapCropper decoded, on the main thread; null when it could not be read.
 */
public interface BitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
