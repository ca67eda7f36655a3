package ai.bellalin.ads.listeners;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.NativeAd;

/**
 * Publishers can implement this class to get load callbacks on {@link NativeAd}
 */
public class BellalinNativeAdLoadListener {

    /**
     * This function is called when native ad has been successfully loaded
     *
     * @param ad The loaded {@link NativeAd}
     */
    public void onAdLoadSucceeded(NativeAd ad) {
    }

    /**
     * This function is called when native ad could not be loaded
     *
     * @param status The {@link BellalinAdRequestStatus} object that indicates error status of the ad
     */
    public void onAdLoadFailed(BellalinAdRequestStatus status) {
    }
}
