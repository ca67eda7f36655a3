package ai.bellalin.prime;

import org.json.JSONObject;

import ai.bellalin.ads.AdSize;

/**
 * The same load with defaults as AdLoader.load, under the name the native and splash ads use.
 */
public class AdLoader2 {

    public static void loadWithDefaults(BaseAdController controller, AdSize adSize, JSONObject extras, int mask, Object marker) {
        AdLoader.load(controller, adSize, extras, mask, marker);
    }
}
