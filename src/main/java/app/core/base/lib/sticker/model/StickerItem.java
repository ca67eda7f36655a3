package app.core.base.lib.sticker.model;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker placed on the canvas: the sticker and its transform. The drawn matrix is the pan,
 * then the rotation and the scale, both about the sticker's centre; a mirrored sticker is flipped
 * about its centre first.
 */
public class StickerItem {
    public BaseSticker sticker;
    public TransformMatrix transform = new TransformMatrix();
    public Matrix matrix = new Matrix();
    public float width;
    public float height;
    public boolean selected;

    public StickerItem(BaseSticker sticker) {
        this.sticker = sticker;
        sticker.holder = this;
        updateBounds();
    }

    public BaseSticker getSticker() {
        return sticker;
    }

    public BaseSticker getData() {
        return sticker;
    }

    public BaseSticker getInfo() {
        return sticker;
    }

    public TransformMatrix getTransform() {
        return transform;
    }

    public TransformMatrix getTransformState() {
        return transform;
    }

    public TransformMatrix getTouchHelper() {
        return transform;
    }

    public void setMatrix(TransformMatrix transform) {
        this.transform = transform;
        applyMatrix();
    }

    public Matrix getScaleMatrix() {
        return transform.lastScaleTransform;
    }

    public Matrix getRotateMatrix() {
        return transform.lastRotateTransform;
    }

    public Matrix getTranslateMatrix() {
        return transform.lastPanTransform;
    }

    /** The drawn matrix, built from the current pan, rotation and scale. */
    public Matrix getMatrix() {
        updateBounds();
        float cx = width / 2f;
        float cy = height / 2f;
        matrix.reset();
        matrix.postTranslate(-cx, -cy);
        if (sticker.hasCustomMatrix()) {
            matrix.postScale(-1, 1);
        }
        matrix.postConcat(transform.lastScaleTransform);
        matrix.postConcat(transform.lastRotateTransform);
        matrix.postTranslate(cx, cy);
        matrix.postConcat(transform.lastPanTransform);
        return matrix;
    }

    public Matrix getTransformMatrix() {
        return getMatrix();
    }

    /** Hands the current matrix to the sticker, which draws through it. */
    public void applyMatrix() {
        sticker.setTransform(getMatrix());
    }

    public void applyTransform() {
        applyMatrix();
        sticker.applyTransform();
    }

    public void updateBounds() {
        width = sticker.getStickerWidth();
        height = sticker.getStickerHeight();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Whether a canvas point falls inside the sticker, rotation included. */
    public boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    /** The sticker's rectangle on the canvas. */
    public RectF getRect() {
        RectF r = new RectF(0, 0, width, height);
        getMatrix().mapRect(r);
        return r;
    }

    /** The uniform scale of the drawn matrix. */
    public float getScale() {
        float[] values = new float[9];
        getMatrix().getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }
}
