package app.bitmapcache;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Show and hide animations for panels, bars and overlays (ViewAnimations beside it holds the zoom
 * and fade-in of single buttons).
 * <ul>
 * <li>Bottom panels slide up from their own height (show, showPanel, animateShow, animateIn,
 * showWithAnim, showView, slideIn) and slide back down (hide, hidePanel, animHide, hideWithAnim,
 * hideView, slideOut).</li>
 * <li>Top lists drop down from above (showTop) and go back up (hideTop); the bottom bar of the gallery
 * uses showBottom/hideBottom.</li>
 * <li>Pop-ups and ads fade in (fadeIn, animateAppear) and out (hide(view, ms), animateHide).</li>
 * </ul>
 * A show makes the view visible at once. A hide makes a visible view GONE at once (the animation
 * still plays); a view that the caller made INVISIBLE keeps that state.
 */
public class AnimHelper {
    public static final long DURATION = 300;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<View, Animation> latest = new WeakHashMap<>();

    public static void show(View view) {
        slide(view, true, false, DURATION, null);
    }

    public static void show(View view, int duration) {
        slide(view, true, false, duration, null);
    }

    public static void hide(View view) {
        slide(view, false, false, DURATION, null);
    }

    public static void hide(View view, int duration) {
        fade(view, false, duration);
    }

    public static void showPanel(View view) {
        show(view);
    }

    public static void hidePanel(View view) {
        hide(view);
    }

    public static void animateShow(View view) {
        show(view);
    }

    public static void animateIn(View view) {
        show(view);
    }

    public static void animHide(View view) {
        hide(view);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void slideIn(View view) {
        show(view);
    }

    public static void slideOut(View view) {
        hide(view);
    }

    public static void showWithAnim(View view) {
        show(view);
    }

    public static void hideWithAnim(View view, Animation.AnimationListener listener) {
        slide(view, false, false, DURATION, listener);
    }

    public static void showBottom(View view) {
        show(view);
    }

    public static void hideBottom(View view) {
        hide(view);
    }

    public static void showTop(View view) {
        slide(view, true, true, DURATION, null);
    }

    public static void hideTop(View view) {
        slide(view, false, true, DURATION, null);
    }

    public static void fadeIn(View view) {
        fade(view, true, DURATION);
    }

    public static void animateAppear(View view) {
        fade(view, true, DURATION);
    }

    public static void animateHide(View view, int duration) {
        fade(view, false, duration);
    }

    /**
     * A short pulse: the view grows by a tenth and returns.
     */
    public static void playClickAnimation(View view) {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(DURATION / 2);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }

    private static void slide(View view, boolean show, boolean fromTop, long duration,
                              Animation.AnimationListener listener) {
        float edge = fromTop ? -1f : 1f;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, show ? edge : 0f, Animation.RELATIVE_TO_SELF, show ? 0f : edge);
        start(view, animation, show, duration, listener);
    }

    private static void fade(View view, boolean show, long duration) {
        AlphaAnimation animation = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
        start(view, animation, show, duration, null);
    }

    private static void start(final View view, final Animation animation, final boolean show, long duration,
                              final Animation.AnimationListener listener) {
        animation.setDuration(duration);
        latest.put(view, animation);
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
        // The state changes at once; a parent keeps drawing a hidden child while its animation
        // runs, so the hide still shows.
        if (!show && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onAnimationStart(animation);
            // The end is reported from the clock, since a view that is not drawn never ends its
            // animation. It is not reported when a later animation has replaced this one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (latest.get(view) == animation) {
                        listener.onAnimationEnd(animation);
                    }
                }
            }, duration);
        }
    }
}
