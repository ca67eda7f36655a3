/*
 * Each draw first strokes the ring, when ishasside is set, and then fills the shape. The fill is
 * inset by twice the stroke width when isinside is set. drawShape picks a rounded square or an
 * oval from fang. Every setter invalidates, so changes show on the next frame.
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
 * Color swatch: a circle, or a square (fang) with corners of the given radius. The selected
 * swatch gets an outer white ring (side) and its fill shrinks inside it (inside).
 */
public class MyRoundView extends View {

    public Paint fillPaint;
    public Paint sidePaint;
    public RectF rect = new RectF();
    public float round = 0;
    public boolean fang = false;
    public boolean ishasside = false;
    public boolean isinside = false;

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setColor(Color.WHITE);
        sidePaint.setStyle(Paint.Style.STROKE);
        sidePaint.setStrokeWidth(Math.max(1, AppUtil.dpToPx(2.0f)));
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setRound(float round) {
        this.round = round;
        invalidate();
    }

    public void setFang(boolean fang) {
        this.fang = fang;
        invalidate();
    }

    public void setIshasside(boolean ishasside) {
        this.ishasside = ishasside;
        invalidate();
    }

    public void setIsinside(boolean isinside) {
        this.isinside = isinside;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = sidePaint.getStrokeWidth();
        // Inset by half the stroke, because the stroke is centred on the rect's edge and would
        // otherwise be cut at the view bounds.
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        if (ishasside) {
            drawShape(canvas, rect, sidePaint);
        }
        // With a 6 px stroke, the ring covers 0 to 6 px and the fill starts at 12 px, leaving a 6
        // px gap. Without isinside the fill spans the full bounds and is drawn after the ring,
        // over it.
        float inset = isinside ? stroke * 2 : 0;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        drawShape(canvas, rect, fillPaint);
    }

    /**
     * round serves as both corner radii and applies only when fang is set. In oval mode a view
     * that is not square gives an ellipse.
     */
    public void drawShape(Canvas canvas, RectF r, Paint paint) {
        if (fang) {
            canvas.drawRoundRect(r, round, round, paint);
        } else {
            canvas.drawOval(r, paint);
        }
    }
}
