/*
 * Thin timeline item that passes an overlay and its timeline entry straight to BaseOverlayItem's
 * constructor.
 */
package app.timeline.clip;

import app.core.timeline.BaseOverlayItem;
import app.core.timeline.TimelineEntry;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;

public class OverlayClip extends BaseOverlayItem {

    public OverlayClip(ViOverlay overlay, TimelineEntry e) {
        super(overlay, e);
    }
}
