/*
 * Registers the SDK itself as a mediation network with no setup of its own: SDK initialisation
 * reports completion at once with a null argument, per-load initialisation returns no error, and
 * the version comes from BellalinSdk.
 */
package ai.bellalin.mediation.adapters.bellalin;

import ai.bellalin.sdk.BellalinSdk;
import ai.bellalin.sdk.BellalinSdkInitializationListener;
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class BellalinSDKAdapter implements BellalinBaseSDKAdapter {

    @Override
    public void initOnSDKInit(AdapterSdkConfiguration adapterSdkConfig, BellalinSdkInitializationListener sdkListener) {
        Intrinsics.checkNotNullParameter(adapterSdkConfig, "adapterSdkConfig");
        Intrinsics.checkNotNullParameter(sdkListener, "sdkListener");

        // Completion is reported synchronously, before this method returns.
        sdkListener.onComplete(null);
    }

    @Override
    public String getNetworkSDKVersion() {
        return BellalinSdk.Companion.getSDKVersion();
    }

    @Override
    public Error initOnAdLoad(AdapterSdkConfiguration adapterConfig) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        return null;
    }
}
