/*
 * Holds bitmaps in a static path-keyed map with no decoding of its own: callers put and get, and
 * recycleAll frees them. putBitmap recreates the map if it has been set to null. getBitmap returns
 * null for a missing path or map.
 */
package app.bitmapcache;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SimpleBitmapCache {

    public static HashMap<String, Bitmap> cache = new HashMap<>();

    public static void recycleAll() {
        if (cache == null) {
            return;
        }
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
        if (cache != null && cache.containsKey(path)) {
            return cache.get(path);
        }
        return null;
    }

    public static void putBitmap(String path, Bitmap bitmap) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.put(path, bitmap);
    }

}
