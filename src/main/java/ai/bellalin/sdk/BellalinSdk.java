/*
 * Exposes the SDK entry point through one static Companion object that reports the SDK version and
 * starts initialization. initialize requires a non-null configuration and lets processInit decide
 * whether to go on. It then logs granted permissions and hands both arguments to SdkInitializer.
 */
package ai.bellalin.sdk;

import ai.bellalin.common.sdk.BaseBellalinInit;
import ai.bellalin.prime.SdkInitializer;
import ai.bellalin.prime.SdkVersions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BellalinSdk {

    public static final Companion Companion = new Companion(null);

    private BellalinSdk() {
    }

    public static final class Companion extends BaseBellalinInit {

        private Companion() {
        }

        /**
         * Ignores its marker argument; the static field above passes null here to build the single
         * shared instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getSDKVersion() {
            return SdkVersions.instance.getSdkVersion();
        }

        @Override
        public void initialize(BellalinSdkConfiguration bellalinSdkConfiguration, BellalinSdkInitializationListener bellalinSdkInitializationListener) {
            Intrinsics.checkNotNullParameter(bellalinSdkConfiguration, "configuration");
            if (!processInit(bellalinSdkConfiguration, bellalinSdkInitializationListener)) {
                return;
            }
            printGrantedPermissions(bellalinSdkConfiguration.getContext(), new String[0]);
            SdkInitializer.instance.initialize(bellalinSdkConfiguration, bellalinSdkInitializationListener);
        }
    }
}
