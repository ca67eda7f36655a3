package ai.bellalin.ads.listeners;

import ai.bellalin.ads.BellalinInterstitial;
import ai.bellalin.prime.BaseAdListener;

import java.util.Map;

/**
 * Publishers can implement this class to get callbacks on BellalinInterstitial. Every method does
 * nothing by default, so override only the events you need.
 */
public class BellalinInterstitialAdListener extends BaseAdListener<BellalinInterstitial> {

    /**
     * Gets called when the interstitial gets dismissed
     *
     * @param ad Reference to the interstitial that was dismissed
     */
    public void onAdDismissed(BellalinInterstitial ad) {
    }

    /**
     * Gets called when rewards are unlocked for the interstitial
     *
     * @param ad Reference to the interstitial that was shown
     * @param rewardsInfo The map of the reward
     */
    public void onRewardsUnlocked(BellalinInterstitial ad, Map<Object, ?> rewardsInfo) {
    }

    /**
     * Gets called when the interstitial gets displayed
     *
     * @param ad Reference to the interstitial that was displayed
     */
    public void onAdDisplayed(BellalinInterstitial ad) {
    }

    /**
     * Gets called when the interstitial fails to display
     *
     * @param ad Reference to the interstitial whose display failed
     */
    public void onAdDisplayFailed(BellalinInterstitial ad) {
    }
}
