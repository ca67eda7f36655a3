/*
 * Thin timeline item that passes a sticker and its timeline entry straight to AnimatedSegment's
 * constructor.
 */
package app.timeline.clip;

import app.core.timeline.AnimatedSegment;
import app.core.timeline.TimelineEntry;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

public class StickerClip extends AnimatedSegment {

    public StickerClip(ViSticker sticker, TimelineEntry e) {
        super(sticker, e);
    }
}
