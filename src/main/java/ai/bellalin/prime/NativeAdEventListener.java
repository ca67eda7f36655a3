package ai.bellalin.prime;

import ai.bellalin.ads.NativeAd;

/**
 * Native ad events, with the progress of the ad's video.
 */
public class NativeAdEventListener extends BaseAdListener<NativeAd> {

    public void onVideoStarted(NativeAd ad) {
    }

    public void onVideoPaused(NativeAd ad) {
    }

    public void onVideoResumed(NativeAd ad) {
    }

    public void onVideoCompleted(NativeAd ad) {
    }
}
