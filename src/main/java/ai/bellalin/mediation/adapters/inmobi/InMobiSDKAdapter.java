package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.sdk.BellalinSdkInitializationListener;
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter;

import com.inmobi.sdk.InMobiSdk;

import kotlin.jvm.internal.Intrinsics;

/**
 * Links Bellalin SDK setup to InMobiSdk for the bid token, the network version and initialisation.
 */
public final class InMobiSDKAdapter implements BellalinBaseSDKAdapter {

    @Override
    public String getBidToken(AdapterSdkConfiguration config) {
        Intrinsics.checkNotNullParameter(config, "config");
        return InMobiSdk.getToken();
    }

    @Override
    public String getNetworkSDKVersion() {
        String str = InMobiSdk.getVersion();
        Intrinsics.checkNotNullExpressionValue(str, "getVersion()");
        return str;
    }

    @Override
    public Error initOnAdLoad(AdapterSdkConfiguration adapterConfig) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        // No per-load setup is needed; null means no error.
        return null;
    }

    @Override
    public void initOnSDKInit(AdapterSdkConfiguration adapterSdkConfig, final BellalinSdkInitializationListener sdkListener) {
        Intrinsics.checkNotNullParameter(adapterSdkConfig, "adapterSdkConfig");
        Intrinsics.checkNotNullParameter(sdkListener, "sdkListener");
        // Checks that the InMobi SDK class is on the classpath
        try {
            // Looking the class up by name turns a missing SDK into an SDK_NOT_ADDED error instead
            // of a failure at the InMobiSdk.init call below.
            Class.forName("com.inmobi.sdk.InMobiSdk");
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
        InMobiSdk.init(adapterSdkConfig.getMContext(), accountId, null, error -> sdkListener.onComplete(error));
    }
}
