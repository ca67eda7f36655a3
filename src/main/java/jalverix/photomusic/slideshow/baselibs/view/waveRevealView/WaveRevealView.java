package jalverix.photomusic.slideshow.baselibs.view.waveRevealView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle that grows from a point until it covers the view, or shrinks back to it: the opening
 * and closing of the tutorial screen. It is filled with a color, or with a snapshot of the screen
 * once setFillPaintBit gives one. The listener hears STATE_START (1), STATE_RUNNING (2) and
 * STATE_FINISH (3).
 */
public class WaveRevealView extends View {

    public static final int STATE_START = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_FINISH = 3;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    public int FILL_TIME = 500;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap fillBitmap;
    public Path path = new Path();
    public float centerX;
    public float centerY;
    public float radius;
    public boolean finish = false;
    public OnStateChangeListener stateListener;
    public ValueAnimator animator;

    public WaveRevealView(Context context) {
        this(context, null);
    }

    public WaveRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFILL_TIME(int fillTime) {
        this.FILL_TIME = fillTime;
    }

    public void setFillPaintColor(int color) {
        paint.setColor(color);
    }

    public void setFillPaintBit(Bitmap bitmap) {
        this.fillBitmap = bitmap;
        invalidate();
    }

    /** Marks the reveal as the closing one; the view then draws the snapshot it is given. */
    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    /** xy is the circle's centre in screen coordinates; grow runs from it outward. */
    public void startReveal(int[] xy, final boolean grow) {
        int[] own = new int[2];
        getLocationOnScreen(own);
        centerX = xy[0] - own[0];
        centerY = xy[1] - own[1];
        float w = Math.max(centerX, getWidth() - centerX);
        float h = Math.max(centerY, getHeight() - centerY);
        final float maxRadius = (float) Math.sqrt(w * w + h * h);
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = grow ? ValueAnimator.ofFloat(0, maxRadius) : ValueAnimator.ofFloat(maxRadius, 0);
        animator.setDuration(FILL_TIME);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            notifyState(STATE_RUNNING);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyState(STATE_FINISH);
            }
        });
        radius = grow ? 0 : maxRadius;
        notifyState(STATE_START);
        animator.start();
    }

    public void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChange(state);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        if (finish && fillBitmap != null && !fillBitmap.isRecycled()) {
            canvas.drawBitmap(fillBitmap, 0, 0, null);
        } else {
            canvas.drawPaint(paint);
        }
        canvas.restore();
    }
}
