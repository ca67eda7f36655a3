/*
 * Image view that clips its drawing to a rounded rectangle and can draw a white circular ring over
 * the image. Corner radii are kept as the eight-value array that Path.addRoundRect expects, two
 * values per corner. onDraw rebuilds the clip path from the canvas size on every draw.
 */
package app.ui.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.bitmapcache.AppUtil;

public class RoundCornerImageView extends AppCompatImageView {
    public float[] mCornerRadii;
    public boolean mIshasside;
    public Paint mPaint;
    public Path mPath;
    public RectF mRectF;

    public void setRids(float rids) {
        // Gives each of the eight entries the same radius, converted from dp to pixels by toPx.
        this.mCornerRadii = new float[]{toPx(rids), toPx(rids), toPx(rids), toPx(rids), toPx(rids), toPx(rids), toPx(rids), toPx(rids)};
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCornerRadii = new float[]{toPx(2.0f), toPx(2.0f), toPx(2.0f), toPx(2.0f), toPx(2.0f), toPx(2.0f), toPx(2.0f), toPx(2.0f)};
        initPaints();
    }

    public final int toPx(float value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 2 dp at density 2.75 gives
        // 5.5 + 0.5 = 6 px.
        return (int) ((value * getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public final void initPaints() {
        this.mPath = new Path();
        this.mRectF = new RectF();
        Paint paint = new Paint();
        this.mPaint = paint;
        paint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(-1);
        this.mPaint.setStrokeWidth(AppUtil.pixelDensity * 2.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        this.mRectF.set(0.0f, 0.0f, width, height);
        this.mPath.reset();
        this.mPath.addRoundRect(this.mRectF, this.mCornerRadii, Path.Direction.CW);
        canvas.clipPath(this.mPath);
        super.onDraw(canvas);
        if (this.mIshasside) {
            // Uses integer division of the width. The ring radius is pulled in by one density unit
            // so that the 2-unit-wide stroke's outer edge lands on the view's half width.
            float halfWidth = width / 2;
            canvas.drawCircle(halfWidth, height / 2, halfWidth - (AppUtil.pixelDensity * 1.0f), this.mPaint);
        }
    }

    /**
     * Stores the array as given, with values already in pixels and no conversion.
     */
    public void setRids(float[] trbl) {
        this.mCornerRadii = trbl;
    }

    public void setIshasside(boolean isClick) {
        this.mIshasside = isClick;
        invalidate();
    }
}
