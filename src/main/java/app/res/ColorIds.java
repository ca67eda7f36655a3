package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Color resource ids, each equal to the R field of the same resource. */
public final class ColorIds {

    public static final int outlineColor = R.color.outlineColor;

    private ColorIds() {
    }
}
