package ai.bellalin.rendering;

import java.util.Map;

/**
 * Events of a renderer (banner view, interstitial, native renderer); callers override the ones they
 * need.
 */
public abstract class AdEventListener<T> {

    public void onAdLoadSucceeded(T ad) {
    }

    public void onAdLoadFailed(T ad, String message) {
    }

    public void onAdDisplayed(T ad) {
    }

    public void onAdDisplayFailed(T ad) {
    }

    public void onAdImpressed(T ad) {
    }

    public void onAdClicked(T ad, Map<Object, ?> params) {
    }

    public void onAdDismissed(T ad) {
    }

    public void onUserLeftApplication(T ad) {
    }
}
