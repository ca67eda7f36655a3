package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Style resource ids, each equal to the R field of the same resource. */
public final class StyleRes {

    public static final int dialog_theme = R.style.dialog_theme;

    private StyleRes() {
    }
}
