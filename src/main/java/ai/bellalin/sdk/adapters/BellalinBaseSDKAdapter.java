/*
 * Network-level adapter contract that covers version reporting, initialization at SDK start with a
 * listener, and initialization on ad load that returns an Error value.
 */
package ai.bellalin.sdk.adapters;

import ai.bellalin.sdk.BellalinSdkInitializationListener;

import kotlin.jvm.internal.Intrinsics;

public interface BellalinBaseSDKAdapter {
    /**
     * By default no token is returned, though a null config still throws first.
     */
    default String getBidToken(AdapterSdkConfiguration adapterSdkConfiguration) {
        Intrinsics.checkNotNullParameter(adapterSdkConfiguration, "config");
        return null;
    }

    String getNetworkSDKVersion();

    Error initOnAdLoad(AdapterSdkConfiguration adapterSdkConfiguration);

    void initOnSDKInit(AdapterSdkConfiguration adapterSdkConfiguration, BellalinSdkInitializationListener bellalinSdkInitializationListener);
}
