/*
 * Keeps decoded bitmaps in one static map keyed by path, so repeated requests return the same
 * instance. A lookup that misses falls through to a decode. getOrLoad decodes from the raw-file
 * store or a placeholder resource, while decodeFile and decodeSampled go to BitmapDecoder with the
 * shared decodeOptions. decodeOptions must be assigned before any decode call. Only non-null
 * results are stored, and nothing leaves the map until clearCache.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.HashMap;

import app.res.DrawableIds;
import app.config.DisplayConfig;

public class BitmapMemoryCache {

    public static HashMap<String, Bitmap> cache = new HashMap<>();
    public static BitmapFactory.Options decodeOptions;

    public static void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    public static Bitmap getOrLoad(String path) {
        // A key stored with a null value through putBitmap is returned as null here without
        // reloading.
        if (cache.containsKey(path)) {
            return cache.get(path);
        }
        Bitmap bmp;
        // This literal key loads the error placeholder drawable instead of a file, and the result
        // is cached under the same key.
        if (path.equals("zhanwei_error")) {
            bmp = BitmapDecoder.decodeResource(AppUtil.appContext.getResources(), DrawableIds.errorPlaceholder, AppUtil.currentMode);
        } else {
            bmp = BitmapFileCache.loadBitmap(path);
        }
        if (bmp != null) {
            cache.put(path, bmp);
        }
        return bmp;
    }

    public static Bitmap getCached(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (cache.containsKey(path)) {
            return cache.get(path);
        }
        return null;
    }

    public static Bitmap loadFromPath(String path) {
        if (path == null) {
            return null;
        }
        // Paths containing AppUtil.sdcardPath take the external-storage decode branch.
        return decodeFile(path, path.contains(AppUtil.sdcardPath));
    }

    public synchronized static Bitmap decodeFile(String path, boolean fromSdcard) {
        return decodeSampled(path, fromSdcard, decodeOptions.inSampleSize);
    }

    /**
     * Synchronized with decodeFile on the class lock because it temporarily overwrites
     * decodeOptions.inSampleSize, which every caller shares. The previous value is put back before
     * each return, e.g. a default of 1 set to 4 for this decode returns to 1.
     */
    public synchronized static Bitmap decodeSampled(String path, boolean fromSdcard, int inSampleSize) {
        if (path == null) {
            return null;
        }

        if (cache.containsKey(path)) {
            return cache.get(path);
        }

        try {
            int prevSampleSize = decodeOptions.inSampleSize;
            decodeOptions.inSampleSize = inSampleSize;

            if (!fromSdcard) {
                Bitmap bmp = BitmapDecoder.decodeFile(AppUtil.appContext.getResources(), path, decodeOptions);
                if (bmp != null) {
                    cache.put(path, bmp);
                    // The width of the first bitmap decoded while DisplayConfig.baseWidth is still
                    // 0 becomes that base width.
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
                if (bmp != null && DisplayConfig.baseWidth == 0) {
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

    public static void putBitmap(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }


}
