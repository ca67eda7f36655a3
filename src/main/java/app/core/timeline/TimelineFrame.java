/*
 * Ties a FrameHisInfo to the timeline, passing the span that TimelineItem moves and resizes
 * straight to it. The frame's icon is found through FramerLayoutConfig by the info's id. Without
 * info the span reads 0 to 0, the setters refuse, getTag is -1 and changesFrame is false.
 */
package app.core.timeline;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.frame.layout.FrameItem;
import app.frame.layout.FramerLayoutConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;

/**
 * An animated frame (border) on the timeline: the span in which the frame shows.
 */
public class TimelineFrame extends TimelineItem {

    public FrameHisInfo info;
    public TimelineEntry entry;
    public Drawable icon;

    public TimelineFrame(FrameHisInfo info, TimelineEntry entry) {
        this.info = info;
        this.entry = entry;
    }

    public FrameHisInfo getInfo() {
        return info;
    }

    /**
     * The frame's catalogue icon, decoded once.
     */
    public Drawable getIcon() {
        if (icon == null && info != null) {
            // The info keeps only the frame id, and the picture file comes from the catalogue
            // entry. A frame no longer listed, or one without an icon, leaves icon null and is
            // looked up again on the next call.
            FrameItem frame = FramerLayoutConfig.getInstance().findFrameById(info.getId());
            if (frame != null && frame.getIcon() != null) {
                Bitmap bitmap = BitmapDecoder.decodeFile(AppUtil.appContext.getResources(), frame.getIcon(), null);
                if (bitmap != null) {
                    icon = new BitmapDrawable(AppUtil.appContext.getResources(), bitmap);
                }
            }
        }
        return icon;
    }

    public int getFrameTag() {
        return info == null ? -1 : info.getTag();
    }

    @Override
    public int getTag() {
        return getFrameTag();
    }

    /**
     * Whether the frame panel's pick (a frame id, or -1 to remove) changes this frame: choosing
     * the frame it already shows changes nothing.
     */
    public boolean changesFrame(int tag) {
        // For info showing frame 5, a pick of 5 gives false, and 7 or -1 gives true.
        return info != null && info.getId() != tag;
    }

    public void setEntry(TimelineEntry entry) {
        this.entry = entry;
    }

    @Override
    public float getStartTime() {
        return info == null ? 0 : info.getStarttime();
    }

    @Override
    public float getStopTime() {
        return info == null ? 0 : info.getStoptime();
    }

    @Override
    public boolean setStartTime(float time) {
        if (info == null) {
            return false;
        }
        // The int cast cuts off fractions of a ms.
        info.setStarttime((int) time);
        return true;
    }

    @Override
    public boolean setStopTime(float time) {
        if (info == null) {
            return false;
        }
        info.setStoptime((int) time);
        return true;
    }
}
