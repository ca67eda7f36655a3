package ai.bellalin.sdk.adapters;

import ai.bellalin.sdk.BellalinSdkInitializationListener;

import i.p.d.l_2;

public interface BellalinBaseSDKAdapter {
    /**
     * Returns null unless overridden, so callers must handle a missing token.
     */
    default String getBidToken(AdapterSdkConfiguration adapterSdkConfiguration) {
        l_2.e(adapterSdkConfiguration, "config");
        return null;
    }

    String getNetworkSDKVersion();

    Error initOnAdLoad(AdapterSdkConfiguration adapterSdkConfiguration);

    void initOnSDKInit(AdapterSdkConfiguration adapterSdkConfiguration, BellalinSdkInitializationListener bellalinSdkInitializationListener);
}
