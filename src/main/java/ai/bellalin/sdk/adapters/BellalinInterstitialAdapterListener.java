package ai.bellalin.sdk.adapters;

/**
 * Interstitial events: a loaded ad could not be shown.
 */
public interface BellalinInterstitialAdapterListener extends BellalinBaseAdapterListener {
    void onAdDisplayFailed();
}
