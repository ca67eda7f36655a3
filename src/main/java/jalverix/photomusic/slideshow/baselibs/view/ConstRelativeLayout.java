/*
 * Wraps super.draw between the owner's before and after callbacks on the same canvas. Without a
 * callback it draws as a plain RelativeLayout.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that lets its owner draw before and after its background and children (the circular reveal of
 * the player screen clips here).
 */
public class ConstRelativeLayout extends RelativeLayout {

    public interface DrawCallback {
        void before(Canvas canvas);

        void after(Canvas canvas);
    }

    public DrawCallback dosomthingondraw;

    public ConstRelativeLayout(Context context) {
        super(context);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCallback getDosomthingondraw() {
        return dosomthingondraw;
    }

    public void setDosomthingondraw(DrawCallback callback) {
        this.dosomthingondraw = callback;
        // Invalidates at once, so the new callback takes effect on the next frame.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // before runs ahead of the background and the children, so a clip it leaves on the canvas
        // applies to all of them; after draws on top.
        if (dosomthingondraw != null) {
            dosomthingondraw.before(canvas);
        }
        super.draw(canvas);
        if (dosomthingondraw != null) {
            dosomthingondraw.after(canvas);
        }
    }
}
