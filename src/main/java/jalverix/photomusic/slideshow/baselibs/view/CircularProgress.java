/*
 * Draws a white 270-degree stroked arc inside the padding. While the view is shown, each draw
 * moves the start by 10 degrees and schedules the next draw about 16 ms later. Once the view is
 * hidden the loop stops, and the next draw starts it again.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.bitmapcache.AppUtil;

/**
 * Indeterminate ring shown while a track loads: an arc that turns as long as the view is shown.
 */
public class CircularProgress extends View {

    public Paint paint;
    public RectF oval = new RectF();
    public float startAngle = 0;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(1, AppUtil.dpToPx(2.0f)));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the padding.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, startAngle, 270, false, paint);
        if (isShown()) {
            // The modulo keeps the angle between 0 and 350: after 350 comes 0.
            startAngle = (startAngle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
