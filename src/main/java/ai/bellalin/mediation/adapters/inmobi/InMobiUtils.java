/*
 * Reads InMobi settings out of Bellalin configuration objects: the placement ID from the line-item
 * JSON, the account ID from the network JSON, and ad markup decoded from base64 into UTF-8 text.
 * It also holds the key names and error messages the InMobi adapters report. Lookup and decoding
 * errors become null or sentinel return values instead of exceptions.
 */
package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class InMobiUtils {

    private static final String KEY_ACCOUNT_ID = "ACCOUNT_ID";
    public final static String PLACEMENT_ID = "PLACEMENT_ID";
    public final static String BANNER_SIZE = "Banner Size";
    public final static String INVALID_MARKUP = "Invalid Ad Markup";
    public final static InMobiUtils INSTANCE = new InMobiUtils();
    public final static String INVALID_ACCOUNT_ID = "The accountId is either missing or invalid.";
    public final static String SDK_NOT_ADDED = "The InMobi SDK is not added.";

    private InMobiUtils() {

    }

    /**
     * Gives three outcomes: null when the key is absent, -1 when getLong throws (for instance on a
     * value that is not numeric), otherwise the parsed number; callers tell the first two apart to
     * pick the error status.
     */
    public final Long getPlacementId(AdapterAdConfiguration adapterConfig) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        Long value;
        JSONObject config = adapterConfig.getMLineItemConfig();
        if (!config.has(PLACEMENT_ID)) {
            return null;
        }
        try {
            value = config.getLong(PLACEMENT_ID);
        } catch (Exception e) {
            value = -1L;
        }
        return value;
    }

    /**
     * Returns null when the key is absent or getString throws; an empty string is returned
     * unchanged, so callers must check its length themselves.
     */
    public final String getAccountId(AdapterSdkConfiguration adapterConfig) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        JSONObject config = adapterConfig.getMNetworkConfig();
        if (!config.has(KEY_ACCOUNT_ID)) {
            return null;
        }
        String value = null;
        try {
            value = config.getString(KEY_ACCOUNT_ID);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Returns null if decoding throws, including a cast failure when the markup is not a String;
     * for example "aGk=" decodes to the bytes of "hi" and comes back as that text.
     */
    public final String getAdMarkup(AdapterAdConfiguration adapterConfig) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        String adMarkup = null;
        try {
            assert adapterConfig.getMAdMarkup() != null;
            byte[] bytes = Base64.decode((String) adapterConfig.getMAdMarkup(), Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(bytes, "decode((adapterConfig.mA… String), Base64.DEFAULT)");
            adMarkup = new String(bytes, Charsets.UTF_8);
        } catch (Exception ignored) {
        }
        return adMarkup;
    }
}
