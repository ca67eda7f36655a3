/*
 * Plays short one-shot view animations: a 300 ms fade-in, plus 150 ms zoom-in and zoom-out that
 * combine fading with scaling between half and full size around the view's centre.
 */
package app.bitmapcache;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class ViewAnimations {

    public static void fadeIn(View view) {
        long animDuration = 300;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(animDuration);
        view.startAnimation(alphaAnimation);
    }

    public static void zoomIn(View view) {
        long animDuration = 150;
        // The true argument makes the alpha and scale parts share one interpolator, so they move
        // in step.
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(animDuration);
        alphaAnimation.setDuration(animDuration);
        animSet.addAnimation(alphaAnimation);
        animSet.addAnimation(scaleAnimation);
        view.startAnimation(animSet);
    }

    public static void zoomOut(View view) {
        long animDuration = 150;
        AnimationSet animSet = new AnimationSet(true);
        // No fillAfter is set, so once this ends the view is drawn at full size and opacity again.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(animDuration);
        alphaAnimation.setDuration(animDuration);
        animSet.addAnimation(alphaAnimation);
        animSet.addAnimation(scaleAnimation);
        view.startAnimation(animSet);
    }

}
