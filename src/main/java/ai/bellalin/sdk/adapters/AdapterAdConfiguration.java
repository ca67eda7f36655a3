/*
 * Extends the adapter SDK configuration with per-ad data: a required line-item JSON object, an
 * optional ad markup of any type, and an int markup type. All values are fixed at construction and
 * read back through getters.
 */
package ai.bellalin.sdk.adapters;

import ai.bellalin.ads.AdSize;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AdapterAdConfiguration extends AdapterSdkConfiguration {
    private final Object adMarkup;
    private final int adMarkupType;
    private final JSONObject lineItemConfig;

    public AdapterAdConfiguration(Context context, JSONObject lineItemConfig, Object adMarkup, int adMarkupType, JSONObject networkConfig, String tpName, AdSize adSize) {
        // The superclass call runs first, so a null context, networkConfig or tpName fails inside
        // the parent's checks, under the parent's parameter names. Of the checks here, only
        // lineItemConfig's can be reached first.
        super(context, networkConfig, tpName, adSize);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(lineItemConfig, "mLineItemConfig");
        Intrinsics.checkNotNullParameter(networkConfig, "networkConfig");
        Intrinsics.checkNotNullParameter(tpName, "tpName");
        this.lineItemConfig = lineItemConfig;
        this.adMarkup = adMarkup;
        this.adMarkupType = adMarkupType;
    }

    public final Object getMAdMarkup() {
        return this.adMarkup;
    }

    public final int getMAdMarkupType() {
        return this.adMarkupType;
    }

    public final JSONObject getMLineItemConfig() {
        return this.lineItemConfig;
    }

    // Substitutes defaults for the arguments whose bits are set in mask.
    public AdapterAdConfiguration(Context context, JSONObject lineItemConfig, Object adMarkup, int adMarkupType, JSONObject networkConfig, String tpName, AdSize adSize, int mask, DefaultConstructorMarker marker) {
        // Mask bits follow parameter position: mask 12 gives a null markup and type 0, and mask 64
        // gives a null adSize.
        this(context, lineItemConfig, (mask & 4) != 0 ? null : adMarkup, (mask & 8) != 0 ? 0 : adMarkupType, networkConfig, tpName, (mask & 64) != 0 ? null : adSize);
    }
}
