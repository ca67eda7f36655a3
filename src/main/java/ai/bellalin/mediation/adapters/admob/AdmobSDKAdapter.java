/*
 * Connects the AdMob SDK to Bellalin's SDK adapter contract. It reports the AdMob version string,
 * does nothing when the Bellalin SDK initializes, and starts MobileAds only when an ad load first
 * asks for it.
 */
package ai.bellalin.mediation.adapters.admob;

import ai.bellalin.sdk.BellalinSdkInitializationListener;
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter;

import com.google.android.gms.ads.MobileAds;

public final class AdmobSDKAdapter implements BellalinBaseSDKAdapter {
    @Override
    public String getNetworkSDKVersion() {
        String versionString = MobileAds.getVersionString();
        return versionString;
    }

    @Override
    public void initOnSDKInit(AdapterSdkConfiguration adapterSdkConfig, BellalinSdkInitializationListener sdkListener) {
    }

    /**
     * Returns an Error when the MobileAds class cannot be loaded. Otherwise it initializes
     * MobileAds with the configured context and returns null, which signals success.
     */
    @Override
    public Error initOnAdLoad(AdapterSdkConfiguration adapterConfig) {
        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Exception e) {
            return new Error(AdMobUtils.SDK_NOT_ADDED);
        }
        MobileAds.initialize(adapterConfig.getMContext());
        return null;
    }
}
