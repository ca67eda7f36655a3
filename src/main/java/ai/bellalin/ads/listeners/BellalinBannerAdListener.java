package ai.bellalin.ads.listeners;

import ai.bellalin.ads.BellalinBanner;
import ai.bellalin.prime.BaseAdListener;

/**
 * Publishers can implement this class to get callbacks on {@link BellalinBanner}
 */
public class BellalinBannerAdListener extends BaseAdListener<BellalinBanner> {

    /**
     *  This function is called when the banner has expanded
     *
     * @param ad Reference to the banner that expanded
     */
    public void onAdExpanded(BellalinBanner ad) {
    }

    /**
     *  This function is called when the banner has collapsed from expansion
     *
     * @param ad Reference to the banner that collapsed
     */
    public void onAdCollapsed(BellalinBanner ad) {
    }
}
