/*
 * Ties a ViOverlay to the timeline. TimelineItem's move and resize logic reads and writes the span
 * through the getters and setters here, which pass straight to the overlay. The preview drawable
 * is cached until setOverlay swaps the overlay. Without an overlay the span reads as 0 to 0 and
 * every setter refuses.
 */
package app.core.timeline;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;

/**
 * A video effect (overlay) on the timeline: the span in which the effect plays.
 */
public class BaseOverlayItem extends TimelineItem {

    public ViOverlay overlay;
    public TimelineEntry entry;
    public BitmapDrawable drawable;

    public BaseOverlayItem(ViOverlay overlay, TimelineEntry entry) {
        this.overlay = overlay;
        this.entry = entry;
    }

    public ViOverlay getOverlay() {
        return overlay;
    }

    public void setOverlay(ViOverlay overlay) {
        this.overlay = overlay;
        // Drops the cached preview so the next getDrawable decodes the new overlay's picture
        // instead of showing the old one.
        drawable = null;
    }

    public int getItemTag() {
        // -1, as in TimelineItem, marks an item without data.
        return overlay == null ? -1 : overlay.getTag();
    }

    @Override
    public int getTag() {
        return getItemTag();
    }

    /**
     * The effect's preview picture as the timeline shows it, decoded once from its file.
     */
    public BitmapDrawable getDrawable() {
        // A failed decode leaves drawable null, so the decode is tried again on each call until
        // one succeeds.
        if (drawable == null && overlay != null && !TextUtils.isEmpty(overlay.getShowbit())) {
            Bitmap bitmap = BitmapDecoder.decodeFile(AppUtil.appContext.getResources(), overlay.getShowbit(), null);
            if (bitmap != null) {
                drawable = new BitmapDrawable(AppUtil.appContext.getResources(), bitmap);
            }
        }
        return drawable;
    }

    public TimelineEntry getEntry() {
        return entry;
    }

    public void setEntry(TimelineEntry entry) {
        this.entry = entry;
    }

    @Override
    public float getStartTime() {
        return overlay == null ? 0 : overlay.getStarttime();
    }

    @Override
    public float getStopTime() {
        return overlay == null ? 0 : overlay.getStoptime();
    }

    public float getEndTime() {
        return getStopTime();
    }

    @Override
    public boolean setStartTime(float time) {
        if (overlay == null) {
            return false;
        }
        // The overlay keeps whole ms, so the fraction is cut off: 1234.9 gives 1234.
        overlay.setStarttime((int) time);
        return true;
    }

    @Override
    public boolean setStopTime(float time) {
        if (overlay == null) {
            return false;
        }
        overlay.setStoptime((int) time);
        return true;
    }
}
