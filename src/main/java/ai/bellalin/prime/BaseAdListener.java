package ai.bellalin.prime;

import org.json.JSONObject;

import java.util.HashMap;

import ai.bellalin.ads.BellalinAdRequestStatus;

/**
 * Events of one public ad object; callers override the ones they need.
 */
public class BaseAdListener<T> {

    public void onAdClicked(T ad, HashMap<String, Object> params) {
    }

    public void onAdImpression(T ad, JSONObject data) {
    }

    public void onAdLoadFailed(T ad, BellalinAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(T ad) {
    }

    public void onUserLeftApplication(T ad) {
    }
}
