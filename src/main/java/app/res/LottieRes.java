package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Raw resource ids, each equal to the R field of the same resource. */
public final class LottieRes {

    public static final int adAnimation = R.raw.ad_animation;

    private LottieRes() {
    }
}
