/*
 * Shows an image shrunk by scale and clipped to a rounded rectangle. A mask covers the part right
 * of the progress edge, and a vertical line marks that edge. setProgress stores a value on a 0 to
 * 100 scale and invalidates, and onDraw converts it to an x position within the scaled image
 * width. setCornerRadii rebuilds the eight-value radius array that the clip path reads.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.bitmapcache.AppUtil;

public class SaveProgressView extends ImageView {

    public Paint borderPaint, maskPaint;
    public float[] cornerRadii;
    public int inset;
    public float progress;
    public float scale = 0.9f;

    public SaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        // In the layout editor this returns before any paint or radius array is created, so those
        // fields stay null there.
        if (isInEditMode()) {
            return;
        }

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setStrokeWidth(AppUtil.pixelDensity * 2.0f);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#99232323"));
        maskPaint.setStyle(Paint.Style.FILL);

        inset = (int) (AppUtil.pixelDensity * 9.0f);
        Rect rect = new Rect(inset, inset, getWidth() - inset, getHeight() - inset);
        int radius = getWidth();
        // Zero radii give a plain rectangular clip until a caller sets corners.
        setCornerRadii(0f, 0f, 0f, 0f);
    }

    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // Path.addRoundRect reads x and y radius pairs clockwise from the top-left corner. Each
        // corner gets the same x and y value here, so corners are circular arcs.
        cornerRadii = new float[8];

        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;

        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;

        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;

        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For a 200 by 100 view at scale 0.9 and progress 50: inset2 is 10, inset3 is 5 and prog3
        // is 90. After the 10 px shift the mask covers x 100 to 190 and y 4.5 to 95, and the line
        // is drawn at x 100.
        float inset2 = (getWidth() - getWidth() * scale) / 2f;
        float inset3 = (getHeight() - getHeight() * scale) / 2f;
        float prog1 = progress / 100f;
        float prog2 = (prog1) * getWidth();
        float prog3 = scale * prog2 + 0;

        canvas.save();
        // The scale is applied before the translate, so the translate distances are scaled too. In
        // the example above, the image lands 9 px right and 4.5 px down.
        canvas.scale(scale, scale);
        canvas.translate(inset2, inset3);
        final Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(),
                        getHeight()), cornerRadii,
                Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();

        canvas.save();
        canvas.translate(inset2, 0);

        // Darken the unfinished part and mark the progress edge
        if (progress < 100) {
            // Progress of 100 or more skips both the mask and the line.
            canvas.drawRect(prog3, 0f + scale * inset3, getWidth() * scale, getHeight() - inset3, maskPaint);
            canvas.drawLine(prog3, 0f, prog3, getHeight(), borderPaint);
        }
        canvas.restore();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int max_) {

    }
}
