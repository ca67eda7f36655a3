package app.core.base.lib.sticker.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/**
 * A handle for a picture of the slideshow: the picture itself is drawn by the renderer, and this
 * sticker carries its position so the user can move, scale and rotate it on the canvas. Moving it
 * writes the shown centre and size back into the ViData.
 */
public class DiySticker extends BaseSticker {
    public ViData viData;
    public boolean active = true;
    public Paint outlinePaint;

    public DiySticker(ViData viData) {
        super((int) viData.getPoswidth(), (int) viData.getPosheight());
        this.viData = viData;
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    public ViData getViData() {
        return viData;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int getTag() {
        return viData.getTag();
    }

    /** Shown only while the picture it belongs to is on screen. */
    @Override
    public boolean isVisible() {
        return viData.getStarttime() <= getCurrentTime() && getCurrentTime() <= viData.getStoptime();
    }

    /** Writes the shown centre and size given by the matrix into the ViData. */
    public void writeDisplay() {
        float[] center = {bitmapWidth / 2f, bitmapHeight / 2f};
        bounds.mapPoints(center);
        float[] values = new float[9];
        bounds.getValues(values);
        float scale = (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
        viData.setShowcenterx(center[0]);
        viData.setShowcentery(center[1]);
        viData.setShowwidth(bitmapWidth * scale);
        viData.setShowheight(bitmapHeight * scale);
    }

    @Override
    public void applyTransform() {
        writeDisplay();
        if (moveListener != null) {
            moveListener.onScaleListener(viData);
        }
    }

    /** Reports a drag in progress; the guide line shows while the picture is snapped to a centre line. */
    public void onDrag(boolean alignV, boolean alignH) {
        writeDisplay();
        if (moveListener != null) {
            moveListener.onmove(viData, alignV, alignH, !(alignV || alignH));
        }
    }

    /** Ends a drag: the final position goes to the renderer. */
    public void commitDrag() {
        writeDisplay();
        if (moveListener != null) {
            moveListener.onmove(viData, false, false, true);
        }
    }

    /** Draws a dashed outline around the picture while it can be moved. */
    @Override
    public void draw(Canvas canvas) {
        if (!active || !isVisible()) {
            return;
        }
        RectF r = new RectF(0, 0, bitmapWidth, bitmapHeight);
        canvas.save();
        canvas.concat(bounds);
        canvas.drawRect(r, outlinePaint);
        canvas.restore();
    }
}
