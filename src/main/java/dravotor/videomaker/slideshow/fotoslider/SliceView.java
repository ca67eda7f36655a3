/*
 * Draws a fixed illustration. A light background is painted first, then a pink rectangle with a
 * dashed black outline offset left and down from center, then an asset bitmap centered on top. The
 * paints, bitmap and rectangle are built once in init from the constructor and reused by every
 * onDraw.
 */
package dravotor.videomaker.slideshow.fotoslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;

public class SliceView extends View {

    /**
     * paint draws the dashed outline; paint2 fills the rectangle.
     */
    public Paint paint,paint2;

    public Bitmap bg;

    public RectF rect;

    public SliceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {

        paint =new Paint();
        int color= Color.parseColor("#000000");
        paint.setColor(color);
        paint.setStrokeWidth(AppUtil.pixelDensity*1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 5-pixel dashes and 5-pixel gaps, starting 2 pixels into the pattern.
        PathEffect   effect  =    new DashPathEffect(new float[]{5,5,5,5}, 2);  //虚线
        paint.setPathEffect(effect);

        paint2 =new Paint();

        color= Color.parseColor("#FFDAD3");
        paint2.setColor(color);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);

        bg = BitmapDecoder.decodeAsset(getResources(),"slice/header/1/35.png");

        // The size is in raw pixels and is not scaled by density, unlike the offsets in onDraw.
        rect = new RectF(0,0, 782, 180 );

    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        {


            int w= Color.parseColor("#FFF1EA");
            canvas.drawColor(w);


        }
        canvas.save();
        // Offsets the rectangle from the bitmap's centered position by 30 density units left and
        // 10 down. Example: a 1080x600 view, 800x200 bitmap and density 3 give x = 140 - 90 = 50
        // and y = 200 + 30 = 230.
        canvas.translate((getWidth() - bg.getWidth()) / 2- AppUtil.pixelDensity*30, (getHeight() - bg.getHeight()) /2 + AppUtil.pixelDensity*10);
        canvas.drawRect(rect,paint2);
        // Traces the rectangle's four edges so the dashed outline is drawn over the fill. The
        // save/restore pair keeps the offset from reaching the bitmap.
        Path path = new Path();
        path.moveTo(rect.left,rect.top);
        path.lineTo(rect.right,rect.top);
        path.lineTo(rect.right,rect.bottom);
        path.lineTo(rect.left,rect.bottom);
        path.lineTo(rect.left,rect.top);
        canvas.drawPath(path,paint);
        path.reset();
        canvas.restore();

        canvas.save();
        // The bitmap is drawn last so it sits over the rectangle, centered in the view without
        // extra offset.
        canvas.translate((getWidth() - bg.getWidth()) / 2, (getHeight() - bg.getHeight()) /2);
        canvas.drawBitmap(bg, 0,0, null);

        canvas.restore();

    }
}
