/*
 * Animates white circles falling down the view, with each drawn frame scheduling the next about 16
 * ms later. The four flake arrays are built lazily on the first draw at a nonzero size; a new
 * count nulls them so the next draw rebuilds them. Each frame moves a flake by its speed, and once
 * it passes the bottom it restarts just above the top. Pausing keeps the flakes drawn but frozen.
 */
package jalverix.photomusic.slideshow.baselibs.view.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import app.bitmapcache.AppUtil;

/**
 * Snow falling over the home screen's gift corner. Each flake drifts down at its own speed and
 * starts again at the top when it leaves the view; pauseSnow stops the frames, resumeSnow goes on.
 */
public class SnowingView extends View {

    public int DEFAULT_SNOWFLAKE_COUNT = 30;
    public float[] flakeX;
    public float[] flakeY;
    public float[] flakeSpeed;
    public float[] flakeRadius;
    public Paint paint;
    public Random random = new Random();
    public boolean paused = false;

    public SnowingView(Context context) {
        this(context, null);
    }

    public SnowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    public void setDEFAULT_SNOWFLAKE_COUNT(int count) {
        this.DEFAULT_SNOWFLAKE_COUNT = count;
        // flakeX being null is what tells onDraw to rebuild all four arrays at the new count.
        flakeX = null;
        invalidate();
    }

    public void pauseSnow() {
        paused = true;
    }

    public void resumeSnow() {
        if (paused) {
            paused = false;
            // The invalidate is needed because a paused onDraw stops posting frames, so nothing
            // else restarts the loop.
            invalidate();
        }
    }

    public void initFlakes() {
        int n = DEFAULT_SNOWFLAKE_COUNT;
        flakeX = new float[n];
        flakeY = new float[n];
        flakeSpeed = new float[n];
        flakeRadius = new float[n];
        for (int i = 0; i < n; i++) {
            // Starting heights are spread over the whole view so the flakes do not all enter from
            // the top at once.
            resetFlake(i, random.nextFloat() * getHeight());
        }
    }

    public void resetFlake(int i, float y) {
        flakeX[i] = random.nextFloat() * getWidth();
        flakeY[i] = y;
        // Both values scale a base of at least 1 px: speed is 0.5 to 1.5 times it per frame, and
        // radius 1 to 3 times it. With a 3 px base, speed is 1.5 to 4.5 px and radius 3 to 9 px.
        flakeSpeed[i] = Math.max(1, AppUtil.dpToPx(1.0f)) * (0.5f + random.nextFloat());
        flakeRadius[i] = Math.max(1, AppUtil.dpToPx(1.0f)) * (1 + random.nextFloat() * 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the size is zero, so every random x and y would come out as 0.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (flakeX == null) {
            initFlakes();
        }
        for (int i = 0; i < flakeX.length; i++) {
            canvas.drawCircle(flakeX[i], flakeY[i], flakeRadius[i], paint);
            if (!paused) {
                flakeY[i] += flakeSpeed[i];
                // A flake resets only once its top edge is below the view, and it restarts at
                // minus its radius, just out of sight.
                if (flakeY[i] - flakeRadius[i] > getHeight()) {
                    resetFlake(i, -flakeRadius[i]);
                }
            }
        }
        // Each frame posts the next; while paused or not shown no frame is posted, so the loop
        // stops.
        if (!paused && isShown()) {
            postInvalidateDelayed(16);
        }
    }
}
