/*
 * Gives view id resources constant names. Every field name here is exactly its R.id name, and the
 * class holds only constants.
 */
package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Id resource ids, each equal to the R field of the same resource. */
public final class IdRes {

    public static final int banner_animation = R.id.banner_animation;
    public static final int banner_title = R.id.banner_title;
    public static final int cancel = R.id.cancel;
    public static final int guideAnimation = R.id.guideAnimation;
    public static final int guideScreenView = R.id.guideScreenView;
    public static final int guideSpace = R.id.guideSpace;
    public static final int guideText = R.id.guideText;
    public static final int loading_anim = R.id.loading_anim;
    public static final int loading_text = R.id.loading_text;
    public static final int percent_text = R.id.percent_text;
    public static final int progress_text = R.id.progress_text;
    public static final int step_container = R.id.step_container;

    /**
     * Private, so only the static constants are used.
     */
    private IdRes() {
    }
}
