/*
 * Wraps a ViSticker as a timeline item: start time, stop time and row read and write through to
 * the sticker, so an edit on the timeline changes the saved sticker directly. With no sticker, the
 * times read as 0, the time setters return false, the tag is -1, and the row falls back to the
 * line field inherited from TimelineItem. The icon drawable is decoded on first use and cached
 * until setSticker replaces the sticker.
 */
package app.core.timeline;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/**
 * A sticker or text on the timeline: the span in which the sticker shows.
 */
public class AnimatedSegment extends TimelineItem {

    public ViSticker sticker;
    public TimelineEntry entry;
    public BitmapDrawable iconDrawable;
    // the photo the sticker starts on, and how far into it (ms)
    public ViData clipData;
    public float clipOffset;

    public AnimatedSegment(ViSticker sticker, TimelineEntry entry) {
        this.sticker = sticker;
        this.entry = entry;
    }

    public ViSticker getSticker() {
        return sticker;
    }

    public void setSticker(ViSticker sticker) {
        this.sticker = sticker;
        // Dropping the cached icon makes the next getIconDrawable call decode the new sticker's
        // image.
        iconDrawable = null;
    }

    public int getStickerTag() {
        return sticker == null ? -1 : sticker.getTag();
    }

    @Override
    public int getTag() {
        return getStickerTag();
    }

    // the row is kept in the sticker, so it survives a save
    @Override
    public int getLine() {
        return sticker == null ? line : sticker.getLinenum();
    }

    @Override
    public void setLine(int line) {
        // The inherited field is set as well, and getLine returns it whenever no sticker is set.
        this.line = line;
        if (sticker != null) {
            sticker.setLinenum(line);
        }
    }

    /**
     * The sticker's picture as the timeline shows it, decoded once from the sticker's image file.
     */
    public BitmapDrawable getIconDrawable() {
        if (iconDrawable == null && sticker != null && !TextUtils.isEmpty(sticker.getShowbit())) {
            Bitmap bitmap = BitmapDecoder.decodeFile(AppUtil.appContext.getResources(), sticker.getShowbit(), null);
            // A failed decode leaves iconDrawable null, so the next call tries to decode again.
            if (bitmap != null) {
                iconDrawable = new BitmapDrawable(AppUtil.appContext.getResources(), bitmap);
            }
        }
        return iconDrawable;
    }

    public void setClipData(ViData clipData) {
        this.clipData = clipData;
    }

    public void setClipOffset(float clipOffset) {
        this.clipOffset = clipOffset;
    }

    public TimelineEntry getEntry() {
        return entry;
    }

    public void setEntry(TimelineEntry entry) {
        this.entry = entry;
    }

    @Override
    public float getStartTime() {
        // The sticker keeps its times as ints; they are returned here as floats.
        return sticker == null ? 0 : sticker.getStarttime();
    }

    @Override
    public float getStopTime() {
        return sticker == null ? 0 : sticker.getStoptime();
    }

    @Override
    public boolean setStartTime(float time) {
        if (sticker == null) {
            return false;
        }
        // The cast drops the fraction, so 1500.9f is stored as 1500; true reports that a sticker
        // took the value.
        sticker.setStarttime((int) time);
        return true;
    }

    @Override
    public boolean setStopTime(float time) {
        if (sticker == null) {
            return false;
        }
        sticker.setStoptime((int) time);
        return true;
    }
}
