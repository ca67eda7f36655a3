package ai.bellalin.prime;

import org.json.JSONObject;

import ai.bellalin.ads.AdSize;

/**
 * Starts a controller's load, with optional arguments left at their defaults: bit 1 of mask drops
 * the ad size, bit 2 the extras.
 */
public class AdLoader {

    public static void load(BaseAdController controller, AdSize adSize, JSONObject extras, int mask, Object marker) {
        if ((mask & 1) != 0) {
            adSize = null;
        }
        if ((mask & 2) != 0) {
            extras = null;
        }
        controller.load(adSize, extras);
    }
}
