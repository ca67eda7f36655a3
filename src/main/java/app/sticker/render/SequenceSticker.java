/*
 * Shows a sticker whose image is one of a list of files, picked from the time elapsed since the
 * sticker's start divided by the frame delay. Frames are loaded through BitmapMemoryCache.
 * setPaths fixes the size and rect, either from the sticker's split info or from the frame for the
 * current time. refresh reloads the current frame on every call while the sticker is visible and
 * is not a text image.
 */
package app.sticker.render;

import android.text.TextUtils;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapMemoryCache;
import app.core.base.lib.sticker.model.BaseSticker;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

public class SequenceSticker extends BaseSticker {
    public ArrayList<String> paths;

    public SequenceSticker(ViSticker viSticker, int item) {
        super(item);
        setSticker(viSticker);
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    /**
     * A null or empty list is stored but leaves the size and rect unchanged.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
        if (!AppUtil.isNotEmpty(paths))
            return;
        if (!TextUtils.isEmpty(getSticker().getSplitJson())) {
            // Split info gives the size without decoding: index 0 is the width and index 1 is the
            // height.
            bitmapWidth = getSticker().getSplitInfo()[0];
            bitmapHeight = getSticker().getSplitInfo()[1];
        } else {
            // The elapsed time since the start is divided by the delay, and a delay of 0 is treated as 100.
            // With time 500, start 1000 and delay 100, the index is |-500 / 100| = 5 modulo the
            // number of paths.
            String path = paths.get(Math.abs((getCurrentTime() - getSticker().getStarttime()) / (getFrameDelay() == 0 ? 100 : getFrameDelay())) % paths.size());
            bitmap = BitmapMemoryCache.loadFromPath(path);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }
        }
        // The rect spans the sticker's own size from the origin; it is the source area of the
        // image.
        rect.left = 0;
        rect.top = 0;

        rect.right = bitmapWidth;
        rect.bottom = bitmapHeight;
    }

    public void setShown(boolean shown) {
    }

    public void setBitmapSize(int w, int h) {
        bitmapWidth = w;
        bitmapHeight = h;
    }

    @Override
    public void refresh() {
        if (paths != null && paths.size() >= 1) {
            if (getSticker() != null && !getSticker().isIstextImage() && isVisible()) {
                // For example, start 1000, time 1350 and delay 100 give index 3 modulo the number
                // of paths.
                int item = (getCurrentTime() - getSticker().getStarttime()) / getFrameDelay() % paths.size();
                bitmap = BitmapMemoryCache.loadFromPath(paths.get(item));
            }
        }
    }

    /**
     * Size-only constructor with no sticker; GifSticker uses it and sets the sticker afterwards.
     */
    public SequenceSticker(int w, int h) {
        super(w, h);
    }
}
