/*
 * Holds the key, label and message strings shared by the AdMob adapters and reads the AdMob ad
 * unit id out of a line item's configuration JSON.
 */
package ai.bellalin.mediation.adapters.admob;

import ai.bellalin.sdk.adapters.AdapterAdConfiguration;

import org.json.JSONObject;

public final class AdMobUtils {
    public static final String AD_UNIT = "AdUnit Id";
    /**
     * JSON key read from the line item config, while AD_UNIT is the label used when reporting an
     * invalid ad unit.
     */
    private static final String AD_UNIT_ID = "AD_UNIT_ID";
    public static final String BANNER_SIZE = "Banner size";
    public static final String CONTEXT = "Context";
    public static final String INTERSTITIAL_INSTANCE_NOT_CREATED = "Either AdMob Interstitial instance not created or it is not ready";
    public static final AdMobUtils INSTANCE = new AdMobUtils();
    public static final String INVALID_ACTIVITY_CONTEXT = "Activity is not being passed correctly";
    public static final String REWARDED_INSTANCE_NOT_CREATED = "Either AdMob Rewarded instance not created or it is not ready";
    public static final String SDK_NOT_ADDED = "AdMob SDK not added";

    private AdMobUtils() {
    }

    /**
     * Returns null only when the key is absent; a present key yields its string value, which may
     * be empty, so each caller decides whether to reject an empty id.
     */
    public static String getAdUnitId(AdapterAdConfiguration mediationConfig) {
        JSONObject lineItemConfig = mediationConfig.getMLineItemConfig();
        if (!lineItemConfig.has(AD_UNIT_ID)) {
            return null;
        }
        return lineItemConfig.optString(AD_UNIT_ID);
    }
}
