package ai.bellalin.sdk.adapters;

import ai.bellalin.ads.BellalinAdRequestStatus;

/**
 * Events an ad adapter reports to the SDK while it loads and shows one ad.
 */
public interface BellalinBaseAdapterListener {
    void onLoadSuccess();

    void onLoadFailed(BellalinAdRequestStatus status);

    void onAdClicked();

    void onAdImpression();

    void onAdDisplayed();

    void onAdDismissed();

    void onAdUserLeftApplication();
}
