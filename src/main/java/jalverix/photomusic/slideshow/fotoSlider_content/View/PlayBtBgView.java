/*
 * Draws a play/pause toggle as two stacked drawables that cross-fade while turning a quarter
 * circle. init loads both icons into the two-slot icons array and builds a 300 ms animator. Each
 * animator update writes progress and requests a redraw, and onDraw turns progress into each
 * icon's alpha and rotation. setIsplay reorders the slots so that slot 0 holds the icon that ends
 * fully visible, then restarts the animation when the view is shown.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.res.DrawableRes;

public class PlayBtBgView extends View {

    public Drawable playIcon;
    public Drawable pauseIcon;

    public Rect bounds;

    public Drawable[] icons;

    /**
     * Starts at 1, so the first draw shows slot 0 (the pause icon) fully opaque and upright before
     * any animation has run.
     */
    public float progress = 1.0f;
    public ValueAnimator animator;
    public boolean playing;

    public PlayBtBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        playIcon = getContext().getResources().getDrawable(DrawableRes.playIcon, null);
        pauseIcon  = getContext().getResources().getDrawable(DrawableRes.pauseIcon, null);
        bounds = new Rect(0, 0, 0, 0);
        icons = new Drawable[2];
        icons[0] = pauseIcon;
        icons[1] = playIcon;
        animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator runs from 0 to 1. At progress 0, slot 1 is upright and opaque. At
                // progress 1, slot 0 is upright at 360 degrees and opaque, and slot 1 is
                // invisible.
                progress = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = canvas.getWidth() - getPaddingRight();
        bounds.bottom = canvas.getHeight() - getPaddingBottom();
        icons[0].setBounds(bounds);
        icons[1].setBounds(bounds);

        // Cross-fade the two icons while rotating them by a quarter turn
        float deg = progress * 90;
        // At progress 0.5, deg is 45 and alpha is 127. Slot 0 is drawn at 315 degrees with alpha
        // 127, and slot 1 at 45 degrees with alpha 128.
        int alpha = (int) (progress * 255.0f);

        icons[0].setAlpha(alpha);
        icons[1].setAlpha(255 - alpha);

        canvas.save();
        canvas.rotate(270f + deg, bounds.centerX(), bounds.centerY());
        icons[0].draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(deg, bounds.centerX(), bounds.centerY());
        icons[1].draw(canvas);
        canvas.restore();
    }

    public void setIsplay(boolean isPlay) {
        // Repeating the current state returns early, so the slots are not swapped and no animation
        // restarts.
        if (playing == isPlay) {
            return;
        }
        this.playing = isPlay;
        icons[0] = isPlay ? playIcon : pauseIcon;
        icons[1] = isPlay ? pauseIcon : playIcon;

        // When the view is not shown, the slots swap without animating. The next draw uses the
        // current progress, which is 1 after a finished run, so the new slot 0 icon appears at
        // once.
        if (isShown()) {
            // start begins again from 0, so a toggle during a running animation restarts the fade
            // rather than continuing it.
            if (animator.isRunning()) {
                animator.pause();
            }
            animator.start();
        }
    }
}
