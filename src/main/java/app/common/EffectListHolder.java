package app.common;

import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;

/**
 * The effects of the first banner, as EffectDataManager last loaded them.
 */
public class EffectListHolder {
    private static List<Effectitem> effects;

    public static void setEffects(List<Effectitem> list) {
        effects = list;
    }
}
