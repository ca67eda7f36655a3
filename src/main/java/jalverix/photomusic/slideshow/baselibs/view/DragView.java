/*
 * Interception watches for a downward move past the touch slop and then takes the gesture from the
 * children. onTouchEvent moves the whole view by the drag distance. On lift or cancel it either
 * calls onHide or animates back to zero.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Sheet that follows a downward drag of its content and, when dragged down past a third of its
 * height, asks its owner to hide it; a shorter drag springs back.
 */
public class DragView extends RelativeLayout {

    public interface HideViewListener {
        void onHide();
    }

    public HideViewListener hideViewListener;
    public float downY;
    public boolean dragging;
    public int touchSlop;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHideViewListener(HideViewListener listener) {
        this.hideViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the view itself is being translated, so a
                // view-relative Y would shift under the finger.
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move larger than the slop counts; upward moves and small jitters
                // stay with the children.
                if (ev.getRawY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN arrives here only when no child consumed it; returning true keeps the
                // rest of the gesture coming.
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so the sheet never moves above its resting place.
                setTranslationY(Math.max(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a height of 900 px, the sheet hides past 300 px. Without a listener it
                // always springs back. onHide leaves the translation as it is.
                if (getTranslationY() > getHeight() / 3f && hideViewListener != null) {
                    hideViewListener.onHide();
                } else {
                    animate().translationY(0).setDuration(150).start();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
