package ai.bellalin.sdk.adapters;

import java.util.Map;

/**
 * Rewarded events: an interstitial that also reports the reward the user earned.
 */
public interface BellalinRewardedAdapterListener extends BellalinInterstitialAdapterListener {
    void onRewardsUnlocked(Map<Object, ?> rewards);
}
