package app.core.base.lib.sticker.model;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/**
 * The DIY sticker of one picture clip, added for each picture when the canvas is laid out.
 */
public class PicSticker extends DiySticker {
    public boolean reset;

    public PicSticker(ViData viData) {
        super(viData);
    }

    public void setMoveListener(MoveListener listener) {
        setPicMove(listener);
    }

    public void setTag(String tag) {
        setLabel(tag);
    }

    public int getPicTag() {
        return viData.getTag();
    }

    /** Sends the shown position and size to the renderer. */
    public void updateDisplay() {
        applyTransform();
    }

    /**
     * True when the shown size in the ViData differs from the size the matrix gives, so the
     * renderer has to be told again.
     */
    public boolean needsReset() {
        float showWidth = viData.getShowwidth();
        float showHeight = viData.getShowheight();
        float showX = viData.getShowcenterx();
        float showY = viData.getShowcentery();
        writeDisplay();
        boolean changed = showWidth != viData.getShowwidth() || showHeight != viData.getShowheight()
                || showX != viData.getShowcenterx() || showY != viData.getShowcentery();
        viData.setShowwidth(showWidth);
        viData.setShowheight(showHeight);
        viData.setShowcenterx(showX);
        viData.setShowcentery(showY);
        return changed;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    /** A pending reset is sent on the next draw, once the canvas has its size. */
    @Override
    public void draw(android.graphics.Canvas canvas) {
        if (reset) {
            reset = false;
            updateDisplay();
        }
        super.draw(canvas);
    }
}
