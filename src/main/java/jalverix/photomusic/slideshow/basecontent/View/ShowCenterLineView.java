/*
 * View that draws pink centre guide lines across its own bounds. setLineVisible turns the overlay
 * on or off and setAlignment picks which of the two lines appear; both setters invalidate so
 * onDraw reruns, and nothing is drawn while lineVisible is false.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.bitmapcache.AppUtil;

/**
 * Guide lines over the canvas while a sticker is dragged: the vertical centre line when it is
 * centred horizontally, the horizontal one when it is centred vertically.
 */
public class ShowCenterLineView extends View {

    public Paint paint;
    public boolean lineVisible = false;
    /**
     * alignmentV draws the vertical line through the horizontal centre; alignmentH draws the
     * horizontal line through the vertical centre.
     */
    public boolean alignmentV = false;
    public boolean alignmentH = false;

    public ShowCenterLineView(Context context) {
        this(context, null);
    }

    public ShowCenterLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#F769EF"));
        // Clamped to at least 1 px so the line stays visible on low-density screens.
        paint.setStrokeWidth(Math.max(1, AppUtil.dpToPx(1.0f)));
    }

    public void setLineVisible(boolean visible) {
        this.lineVisible = visible;
        invalidate();
    }

    public void setAlignment(boolean alignmentV, boolean alignmentH) {
        this.alignmentV = alignmentV;
        this.alignmentH = alignmentH;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!lineVisible) {
            return;
        }
        if (alignmentV) {
            // Halving as a float keeps the line on the exact centre for odd sizes, e.g. x = 540.5
            // for a 1081 px wide view.
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        }
        if (alignmentH) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
