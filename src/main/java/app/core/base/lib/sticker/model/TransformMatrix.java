package app.core.base.lib.sticker.model;

import android.graphics.Matrix;

/**
 * The three transforms a sticker keeps on the canvas: rotation, scale and pan. They are saved
 * into the sticker's ViSticker as valuer, values and valuet.
 */
public class TransformMatrix {
    public Matrix lastRotateTransform = new Matrix();
    public Matrix lastScaleTransform = new Matrix();
    public Matrix lastPanTransform = new Matrix();
}
