/*
 * Holds the settings an adapter receives for one network: an Android context, a network JSON
 * config, a name string and an optional ad size. The constructor throws a NullPointerException if
 * context, config or name is null, but adSize may be null.
 */
package ai.bellalin.sdk.adapters;

import ai.bellalin.ads.AdSize;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public class AdapterSdkConfiguration {
    private final AdSize adSize;
    private final Context context;
    private final JSONObject networkConfig;
    private final String tpName;

    public AdapterSdkConfiguration(Context context, JSONObject networkConfig, String tpName, AdSize adSize) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(networkConfig, "mNetworkConfig");
        Intrinsics.checkNotNullParameter(tpName, "mTPName");
        this.context = context;
        this.networkConfig = networkConfig;
        this.tpName = tpName;
        this.adSize = adSize;
    }

    public final AdSize getMAdSize() {
        return this.adSize;
    }

    public final Context getMContext() {
        return this.context;
    }

    public final JSONObject getMNetworkConfig() {
        return this.networkConfig;
    }

    public final String getMTPName() {
        return this.tpName;
    }

    // Substitutes defaults for the arguments whose bits are set in mask.
    public AdapterSdkConfiguration(Context context, JSONObject networkConfig, String tpName, AdSize adSize, int mask, DefaultConstructorMarker marker) {
        // Bit 8 marks the fourth parameter, so mask 8 turns adSize into null. The other three
        // arguments pass through unchanged and still face the null checks.
        this(context, networkConfig, tpName, (mask & 8) != 0 ? null : adSize);
    }
}
