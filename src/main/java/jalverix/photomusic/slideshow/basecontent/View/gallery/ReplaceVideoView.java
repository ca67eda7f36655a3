package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/**
 * Trim bar for replacing a clip of fixed length: the kept range is a window of the bean's
 * replacemax ms (or the whole clip when shorter) that is dragged along the clip as one piece.
 * Start and stop are written into the bean while dragging; the listener gets the start time.
 */
public class ReplaceVideoView extends VideoTimeEditView {
    public int window;
    public int grabOffset;

    public ReplaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInfo(GalleryInfoBean bean) {
        super.setInfo(bean);
        window = Math.min(bean.getReplacemax(), duration);
        starttime = Math.max(0, Math.min(starttime, duration - window));
        stoptime = starttime + window;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bean == null) return false;
        int t = timeOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches on the window or its handles grab it; the grab point keeps its place.
                if (event.getX() < xOf(starttime) - touchRange || event.getX() > xOf(stoptime) + touchRange)
                    return false;
                dragging = DRAG_START;
                grabOffset = Math.max(0, Math.min(t - starttime, window));
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_NONE) return false;
                starttime = Math.max(0, Math.min(t - grabOffset, duration - window));
                stoptime = starttime + window;
                bean.setStarttime(starttime);
                bean.setStoptime(stoptime);
                if (onchange != null) onchange.onTimeChanged(starttime);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == DRAG_NONE) return false;
                dragging = DRAG_NONE;
                if (onchange != null) onchange.onTimeChangeEnd(starttime);
                return true;
        }
        return false;
    }
}
