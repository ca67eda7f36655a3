package app.core.shared.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Thumbnails for the timeline: the picture scaled to cover width x height, centred and cropped.
 */
public class BitmapScaler {

    public static Bitmap scale(Bitmap bmp, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float s = Math.max((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postTranslate((width - bmp.getWidth() * s) / 2f, (height - bmp.getHeight() * s) / 2f);
        new Canvas(out).drawBitmap(bmp, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
