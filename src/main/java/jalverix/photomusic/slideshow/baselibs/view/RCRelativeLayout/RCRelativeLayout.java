/*
 * Each draw builds a path over the full view bounds with a separate radius per corner, clips the
 * canvas to it, draws normally and restores. A radius of 0 leaves that corner square.
 */
package jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose content is clipped to a rectangle with its own radius on each corner
 * (the first and last rows of a settings card are rounded on one side only).
 */
public class RCRelativeLayout extends RelativeLayout {

    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public Path clipPath = new Path();
    public RectF bounds = new RectF();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup may skip draw() when it has nothing of its own to paint; this keeps the
        // clipping override in the draw path.
        setWillNotDraw(false);
    }

    public void setTopLeftRadius(int radius) {
        this.topLeftRadius = radius;
        invalidate();
    }

    public void setTopRightRadius(int radius) {
        this.topRightRadius = radius;
        invalidate();
    }

    public void setBottomLeftRadius(int radius) {
        this.bottomLeftRadius = radius;
        invalidate();
    }

    public void setBottomRightRadius(int radius) {
        this.bottomRightRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // The array holds x and y radii per corner, clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. The bottom pair is therefore reversed against the field
        // order.
        clipPath.addRoundRect(bounds, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        // save and restore keep the clip confined to this view, so it does not reach siblings
        // drawn later on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
