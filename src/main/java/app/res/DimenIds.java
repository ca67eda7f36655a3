package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Dimen resource ids, each equal to the R field of the same resource. */
public final class DimenIds {

    public static final int densityUnit = R.dimen.densityUnit;

    private DimenIds() {
    }
}
