package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Anim resource ids, each equal to the R field of the same resource. */
public final class AnimIds {

    public static final int enterAnim = R.anim.enter_anim;
    public static final int scale_in = R.anim.scale_in;
    public static final int scale_out = R.anim.scale_out;
    public static final int slide_in = R.anim.slide_in;

    private AnimIds() {
    }
}
