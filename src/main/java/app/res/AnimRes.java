package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Anim resource ids, each equal to the R field of the same resource. */
public final class AnimRes {

    public static final int enterAnim = R.anim.enter_anim;

    private AnimRes() {
    }
}
