package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root layout of the editor. While its gate answers false (the editor is still loading), every
 * touch stops here and no child sees it.
 */
public class CanTouchView extends RelativeLayout {

    public interface CanClickListener {
        boolean canclick();
    }

    public CanClickListener canclickListener;

    public CanTouchView(Context context) {
        super(context);
    }

    public CanTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanclick(CanClickListener listener) {
        this.canclickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canclickListener != null && !canclickListener.canclick()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canclickListener != null && !canclickListener.canclick()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
