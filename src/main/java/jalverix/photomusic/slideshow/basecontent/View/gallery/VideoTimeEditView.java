/*
 * Custom trim control that maps clip times in ms to x positions along a padded track and back.
 * setInfo copies the duration and range from the bean; onDraw paints track, kept range, handles,
 * play line and length label from those fields. onTouchEvent picks the nearer handle on
 * ACTION_DOWN and routes each move through moveHandle, which clamps the value, stores it in the
 * bean and returns it for the TimeChangeListener. setInfo must be called first, since with a null
 * bean onTouchEvent ignores every event.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import dravotor.videomaker.slideshow.fotoslider.R;

import app.bitmapcache.AppUtil;
import app.gallery.video.TimeChangeListener;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/**
 * Trim bar of one video clip. The track is the whole clip; two handles mark the bean's start and
 * stop time (ms), which are written into the bean while a handle is dragged. The kept range is at
 * most GalleryInfoBean.maxtime long and at least minTime (or the whole clip when it is shorter).
 * A line marks the played time.
 */
public class VideoTimeEditView extends View {
    /**
     * Which handle, if any, the current gesture holds.
     */
    public static final int DRAG_NONE = 0, DRAG_START = 1, DRAG_STOP = 2;
    /**
     * Static, so a change applies to every trim bar in the process.
     */
    public static int minTime = 1000;

    public GalleryInfoBean bean;
    /**
     * At least 1 ms after setInfo, so xOf and timeOf never divide by zero, even for a clip that
     * reports a duration of 0.
     */
    public int duration = 1;
    public int starttime = 0;
    public int stoptime = 1;
    /**
     * -1 until setInfo; the play line is drawn only while this value falls inside the kept range.
     */
    public int playtime = -1;
    public int dragging = DRAG_NONE;
    public TimeChangeListener onchange;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float sidePadding = AppUtil.dpToPx(20);
    public float handleWidth = AppUtil.dpToPx(8);
    /**
     * Distance in px from a handle within which a touch still grabs it.
     */
    public float touchRange = AppUtil.dpToPx(24);
    public int rangeColor = ContextCompat.getColor(getContext(), R.color.main_color);
    public int trackColor = Color.parseColor("#999999");

    public VideoTimeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AppUtil.dpToPx(12));
        paint.setTypeface(AppUtil.fontBold);
    }

    public void setInfo(GalleryInfoBean bean) {
        this.bean = bean;
        duration = Math.max(bean.getDuration(), 1);
        starttime = bean.getStarttime();
        stoptime = bean.getStoptime();
        // The play line starts at the range start for a newly set clip.
        playtime = starttime;
        invalidate();
    }

    public void setplaytime(int playtime) {
        this.playtime = playtime;
        invalidate();
    }

    public void setOnchange(TimeChangeListener onchange) {
        this.onchange = onchange;
    }

    public float trackWidth() {
        return Math.max(getWidth() - sidePadding * 2, 1);
    }

    public float xOf(int time) {
        // Example: padding 20 px and width 400 give a 360 px track; time 5000 of 10000 ms lands at
        // x = 20 + 180 = 200.
        return sidePadding + trackWidth() * time / duration;
    }

    public int timeOf(float x) {
        // Inverse of xOf, clamped to 0..duration so a finger beyond either end of the track maps
        // to the clip's first or last ms.
        int t = (int) ((x - sidePadding) / trackWidth() * duration);
        return Math.max(0, Math.min(t, duration));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar spans 35% to 85% of the height, leaving room above it for the length label.
        float top = getHeight() * 0.35f;
        float bottom = getHeight() * 0.85f;
        float sx = xOf(starttime);
        float ex = xOf(stoptime);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        canvas.drawRect(sidePadding, top, sidePadding + trackWidth(), bottom, paint);
        paint.setColor(rangeColor);
        paint.setAlpha(110);
        canvas.drawRect(sx, top, ex, bottom, paint);
        paint.setAlpha(255);
        // Handles sit just outside the kept range.
        canvas.drawRect(sx - handleWidth, top, sx, bottom, paint);
        canvas.drawRect(ex, top, ex + handleWidth, bottom, paint);
        if (playtime >= starttime && playtime <= stoptime) {
            paint.setColor(Color.WHITE);
            float px = xOf(playtime);
            canvas.drawRect(px - 2, top, px + 2, bottom, paint);
        }
        // Length of the kept range, e.g. 3500 ms shows "3.5s".
        paint.setColor(Color.WHITE);
        canvas.drawText(AppUtil.formatDecimal((stoptime - starttime) / 1000f) + "s", (sx + ex) / 2, top - AppUtil.dpToPx(6), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bean == null) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Distances are measured to each handle's centre; the start handle sits left of
                // its time and the stop handle right of it.
                float ds = Math.abs(x - (xOf(starttime) - handleWidth / 2));
                float de = Math.abs(x - (xOf(stoptime) + handleWidth / 2));
                if (Math.min(ds, de) > touchRange) return false;
                // On a tie the start handle is taken, e.g. when both handles overlap.
                dragging = ds <= de ? DRAG_START : DRAG_STOP;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_NONE) return false;
                if (onchange != null) onchange.onTimeChanged(moveHandle(timeOf(x)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == DRAG_NONE) return false;
                // The held handle's value is read before dragging is reset, since the reset loses
                // which handle it was.
                int value = dragging == DRAG_START ? starttime : stoptime;
                dragging = DRAG_NONE;
                if (onchange != null) onchange.onTimeChangeEnd(value);
                return true;
        }
        return false;
    }

    /**
     * Moves the dragged handle to time t within the allowed range, writes it into the bean and
     * returns the new value. Example: maxtime 30000, stop 40000: the start cannot go below 10000.
     */
    public int moveHandle(int t) {
        // A clip shorter than minTime can only be kept whole, e.g. a 600 ms clip gets a 600 ms
        // minimum.
        int min = Math.min(minTime, duration);
        if (dragging == DRAG_START) {
            // The start is first capped at stop minus min, then raised to at least 0 and stop
            // minus maxtime; the lower bound is applied last, so it wins if the two conflict.
            starttime = Math.max(Math.max(0, stoptime - GalleryInfoBean.maxtime), Math.min(t, stoptime - min));
            bean.setStarttime(starttime);
            return starttime;
        }
        // Mirror of the start case: at least starttime + min, at most the clip end and starttime +
        // maxtime, with the upper bound winning a conflict. Example: maxtime 30000, start 5000 and
        // a 60000 ms clip cap the stop at 35000.
        stoptime = Math.min(Math.min(duration, starttime + GalleryInfoBean.maxtime), Math.max(t, starttime + min));
        bean.setStoptime(stoptime);
        return stoptime;
    }
}
