package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.sdk.BellalinSdkInitializationListener;
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter;

import f.g.d.a;

import i.p.d.l_2;

/**
 * Links Bellalin SDK setup to f.g.d.a for the bid token, the network version and initialisation.
 */
public final class InMobiSDKAdapter implements BellalinBaseSDKAdapter {

    @Override
    public String getBidToken(AdapterSdkConfiguration config) {
        l_2.e(config, "config");
        return a.h();
    }

    @Override
    public String getNetworkSDKVersion() {
        String str = a.j();
        l_2.d(str, "getVersion()");
        return str;
    }

    @Override
    public Error initOnAdLoad(AdapterSdkConfiguration adapterConfig) {
        l_2.e(adapterConfig, "adapterConfig");
        // No per-load setup is needed; null means no error.
        return null;
    }

    @Override
    public void initOnSDKInit(AdapterSdkConfiguration adapterSdkConfig, final BellalinSdkInitializationListener sdkListener) {
        l_2.e(adapterSdkConfig, "adapterSdkConfig");
        l_2.e(sdkListener, "sdkListener");
        // Checks that the InMobi SDK class is on the classpath
        try {
            // Looking the class up by name turns a missing SDK into an SDK_NOT_ADDED error instead
            // of a failure at the a.k call below.
            Class.forName("f.g.d.a");
        } catch (Exception unused) {
            sdkListener.onComplete(new Error(InMobiUtils.SDK_NOT_ADDED));
            return;
        }
        String accountId = InMobiUtils.INSTANCE.getAccountId(adapterSdkConfig);
        // A missing key and an empty value are both treated as invalid.
        if (accountId == null || accountId.length() == 0) {
            sdkListener.onComplete(new Error(InMobiUtils.INVALID_ACCOUNT_ID));
            return;
        }
        // Whatever error the callback receives goes straight to onComplete.
        a.k(adapterSdkConfig.getMContext(), accountId, null, error -> sdkListener.onComplete(error));
    }
}
