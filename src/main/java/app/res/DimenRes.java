package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Dimen resource ids, each equal to the R field of the same resource. */
public final class DimenRes {

    public static final int labelRadius = R.dimen.labelRadius;
    public static final int labelSpacing = R.dimen.labelSpacing;

    private DimenRes() {
    }
}
