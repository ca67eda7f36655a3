/*
 * Decodes bitmaps at a chosen sample size and caches them by path in a static map, using its own
 * decodeOptions, which must be set before use. A cached bitmap is reused only while it is non-null
 * and not recycled. Otherwise the path is decoded again and the entry replaced. The first decoded
 * width also seeds DisplayConfig.baseWidth.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import app.config.DisplayConfig;

public class SampledBitmapCache {

    public static HashMap<String, Bitmap> cache = new HashMap<>();

    public static BitmapFactory.Options decodeOptions;

    public synchronized static Bitmap decodeBitmap(String path, boolean fromSdcard, int inSampleSize) {
        if (path == null) {
            return null;
        }

        if (cache.containsKey(path)) {
            Bitmap cachedBmp = cache.get(path);
            if ((cachedBmp != null) && (!cachedBmp.isRecycled())) {
                return cache.get(path);
            }
        }
        try {
            // The shared options take the requested sample size for this call and get the old
            // value back before returning. The synchronized method keeps callers from seeing each
            // other's value, and any exception yields null.
            int prevSampleSize = decodeOptions.inSampleSize;
            decodeOptions.inSampleSize = inSampleSize;

            if (!fromSdcard) {
                Bitmap bmp = BitmapDecoder.decodeFile(AppUtil.appContext.getResources(), path, decodeOptions);
                if (bmp != null) {
                    cache.put(path, bmp);
                    if (DisplayConfig.baseWidth == 0) {
                        DisplayConfig.baseWidth = bmp.getWidth();
                    }
                }
                decodeOptions.inSampleSize = prevSampleSize;
                return bmp;
            } else {
                Bitmap bmp = BitmapDecoder.decodeSampled(AppUtil.appContext.getResources(), path, true, decodeOptions.inSampleSize);
                if (bmp != null) {
                    cache.put(path, bmp);
                }
                if (DisplayConfig.baseWidth == 0) {
                    DisplayConfig.baseWidth = bmp.getWidth();
                }
                decodeOptions.inSampleSize = prevSampleSize;

                return bmp;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
