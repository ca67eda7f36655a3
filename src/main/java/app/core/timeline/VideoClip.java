package app.core.timeline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/**
 * A picture-in-picture video on the older timeline (AdjustProgressBar): its span in the video,
 * trimmed at either edge within the source video's length.
 */
public class VideoClip extends TimelineItem {

    public ViData data;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoClip(ViData data) {
        this.data = data;
        paint.setColor(Color.parseColor("#ffA2FFFA"));
    }

    public ViData getData() {
        return data;
    }

    @Override
    public int getTag() {
        return data == null ? -1 : data.getTag();
    }

    @Override
    public float getStartTime() {
        return data == null ? 0 : data.getStarttime();
    }

    @Override
    public float getStopTime() {
        return data == null ? 0 : data.getStoptime();
    }

    @Override
    public boolean setStartTime(float time) {
        if (data == null) {
            return false;
        }
        data.setStarttime((int) time);
        return true;
    }

    @Override
    public boolean setStopTime(float time) {
        if (data == null) {
            return false;
        }
        data.setStoptime((int) time);
        return true;
    }

    /**
     * Moves the start (isStart) or the stop edge by delta ms, or to delta when absolute; a video
     * edge may not pass its source's first or last frame. False when refused.
     */
    public boolean trim(float delta, boolean isStart, boolean absolute) {
        if (data == null) {
            return false;
        }
        float edge = isStart ? getStartTime() : getStopTime();
        float shift = absolute ? delta - edge : delta;
        if (isStart) {
            if (data.getIsvideo() && data.getStartvideotime() + shift < data.getStartvideotimefinal()) {
                return false;
            }
            if (!resizeStart(shift)) {
                return false;
            }
            if (data.getIsvideo()) {
                data.setStartvideotime(data.getStartvideotime() + shift);
            }
        } else {
            if (data.getIsvideo() && data.getStopvideotime() + shift > data.getStopvideotimefinal()) {
                return false;
            }
            if (!resizeEnd(shift)) {
                return false;
            }
            if (data.getIsvideo()) {
                data.setStopvideotime(data.getStopvideotime() + shift);
            }
        }
        return true;
    }

    // the bar of the clip in its bounds, which the timeline has already placed on screen
    public void draw(Canvas canvas, float scrollX) {
        canvas.drawRoundRect(getBounds(), 4, 4, paint);
    }
}
