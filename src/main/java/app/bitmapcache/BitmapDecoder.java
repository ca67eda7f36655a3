package app.bitmapcache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Bitmap decoding from files, content uris, assets and drawable resources. Paths that name no
 * file are looked up among the assets. A failed decode gives null.
 */
public class BitmapDecoder {

    public static Bitmap decodeFile(Resources res, String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path, options);
        }
        return decodeAsset(res, path, options);
    }

    public static Bitmap decodeFile(Context context, String path) {
        return decodeFile(context.getResources(), path, null);
    }

    /**
     * Decodes a file (or an asset when fromFile is false) at 1/inSampleSize of its size.
     */
    public static Bitmap decodeSampled(Resources res, String path, boolean fromFile, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        if (fromFile) {
            return BitmapFactory.decodeFile(path, options);
        }
        return decodeAsset(res, path, options);
    }

    public static Bitmap decodeScaled(Resources res, String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        return decodeFile(res, path, options);
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /**
     * Decodes a drawable resource sampled down by powers of two until its longer side is no more
     * than twice maxSide, then scales it so that the longer side is maxSide.
     */
    public static Bitmap decodeResource(Resources res, int resId, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSizeFor(options.outWidth, options.outHeight, maxSide);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeResource(res, resId, options);
        return resize(bmp, maxSide);
    }

    public static Bitmap decodeAsset(Resources res, String path) {
        return decodeAsset(res, path, null);
    }

    public static Bitmap decodeAssetBitmap(Resources res, String path) {
        return decodeAsset(res, path, null);
    }

    private static Bitmap decodeAsset(Resources res, String path, BitmapFactory.Options options) {
        try {
            InputStream is = res.getAssets().open(path);
            Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales the bitmap so that its longer side is maxSide. A smaller bitmap is returned as it is.
     */
    public static Bitmap resize(Bitmap bmp, int maxSide) {
        if (bmp == null || maxSide <= 0) {
            return bmp;
        }
        int longer = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longer <= maxSide) {
            return bmp;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
    }

    /**
     * Width and height of the image file, read from its header, or null when it cannot be read.
     */
    public static int[] getSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Like getSize, for a file path or a uri string (content:// or file://).
     */
    public static int[] decodeSize(String uriOrPath) {
        try {
            InputStream is = open(uriOrPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (options.outWidth > 0 && options.outHeight > 0) {
                return new int[]{options.outWidth, options.outHeight};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks
     * for. 0 when there is none or it cannot be read.
     */
    public static float readRotation(String uriOrPath) {
        try {
            InputStream is = open(uriOrPath);
            ExifInterface exif = new ExifInterface(is);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            is.close();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static InputStream open(String uriOrPath) throws Exception {
        Uri uri = Uri.parse(uriOrPath);
        if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
            return AppUtil.appContext.getContentResolver().openInputStream(uri);
        }
        return new FileInputStream(uriOrPath);
    }

    public static int sampleSizeFor(int width, int height, int maxSide) {
        int sample = 1;
        if (maxSide <= 0) {
            return sample;
        }
        while (Math.max(width, height) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
