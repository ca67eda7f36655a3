package app.model;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows one finger and reports each move to its listener, with the distance moved since the
 * previous event in getPosition().
 */
public class GestureHelper {
    private final ScrollListener listener;
    private final PointF last = new PointF();
    private final PointF delta = new PointF();
    private boolean tracking;

    public GestureHelper(Context context, ScrollListener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                delta.set(0, 0);
                tracking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    last.set(event.getX(), event.getY());
                    tracking = true;
                    return true;
                }
                delta.set(event.getX() - last.x, event.getY() - last.y);
                last.set(event.getX(), event.getY());
                return listener.onScroll(this, event);
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A change in the pointers restarts the tracking, so the next move is not a jump.
                tracking = false;
                return true;
            default:
                tracking = false;
                return true;
        }
    }

    /**
     * Distance in pixels that the finger moved in the last move event.
     */
    public PointF getPosition() {
        return delta;
    }

    public static class ScrollListener {
        public boolean onScroll(GestureHelper detector, MotionEvent e) {
            return false;
        }
    }
}
