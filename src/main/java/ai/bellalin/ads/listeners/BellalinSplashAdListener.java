package ai.bellalin.ads.listeners;

import ai.bellalin.ads.BellalinSplash;
import ai.bellalin.prime.BaseAdListener;

/**
 * Publishers can implement this class to get callbacks on {@link BellalinSplash}
 */
public class BellalinSplashAdListener extends BaseAdListener<BellalinSplash> {
    /**
     * This function is called after the splash ad has been dismissed
     *
     * @param ad Reference to the splash ad that was dismissed
     */
    public void onAdDismissed(BellalinSplash ad) {
    }

    /**
     *  This function is called after the splash ad has been shown
     *
     * @param ad Reference to the splash ad that was shown
     */
    public void onAdDisplayed(BellalinSplash ad) {
    }
}
