/*
 * Caches decoded bitmaps in a static map keyed by path and picks the decoder by whether the path
 * lies under AppUtil.sdcardPath. The default sample size comes from
 * BitmapMemoryCache.decodeOptions, which must be set first. recycleAll frees every cached bitmap
 * and empties the map.
 */
package app.bitmapcache;

import android.graphics.Bitmap;

import java.util.HashMap;

public class RecycledBitmapCache {

    public static HashMap<String, Bitmap> cache = new HashMap<>();

    public static void recycleAll() {
        if (cache == null) {
            return;
        }
        // Each value is recycled and nulled before clear; a put on an existing key does not
        // disturb the key iteration.
        for (String path : cache.keySet()) {
            Bitmap bmp = cache.get(path);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            cache.put(path, null);
        }
        cache.clear();
    }


    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        return decodeBitmap(path, path.contains(AppUtil.sdcardPath));
    }


    public synchronized static Bitmap decodeBitmap(String path, boolean fromSdcard) {
        return decodeBitmapSampled(path, fromSdcard, BitmapMemoryCache.decodeOptions.inSampleSize);
    }

    /**
     * The given inSampleSize goes straight to BitmapDecoder, so no shared options are changed
     * here; only non-null results are cached, and any exception yields null.
     */
    public synchronized static Bitmap decodeBitmapSampled(String path, boolean fromSdcard, int inSampleSize) {
        if (path == null) {
            return null;
        }

        if (cache.containsKey(path)) {
            return cache.get(path);
        }
        try {
            if (!fromSdcard) {
                Bitmap bmp = BitmapDecoder.decodeScaled(AppUtil.appContext.getResources(), path, inSampleSize);
                if (bmp != null) {
                    cache.put(path, bmp);
                }
                return bmp;
            } else {

                Bitmap bmp = BitmapDecoder.decodeSampled(AppUtil.appContext.getResources(), path, true, inSampleSize);
                if (bmp != null) {
                    cache.put(path, bmp);
                }
                return bmp;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void putBitmap(String filter_thumb, Bitmap bitmap) {
        cache.put(filter_thumb, bitmap);
    }

}
