package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Dimen resource ids, each equal to the R field of the same resource. */
public final class Dimens {

    public static final int labelBaseSize = R.dimen.labelBaseSize;
    public static final int labelHighlightSize = R.dimen.labelHighlightSize;
    public static final int labelNormalSize = R.dimen.labelNormalSize;

    private Dimens() {
    }
}
