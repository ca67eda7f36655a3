/*
 * Validates and applies SDK-wide settings that every concrete initializer shares. processInit
 * records the build type, then checks device support and a non-empty app id; it logs each failure
 * as an error and reports it to the listener as an Error, returning false. The user-facing setters
 * and getters hold no state of their own and delegate to the SdkSettings, ConsentStore and Logger2
 * singletons, so their values are shared by the whole process. The nested enums carry numeric
 * codes that are read through getValue or ordinal rather than by name.
 */
package ai.bellalin.common.sdk;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.core.ConsentStore;
import ai.bellalin.core.DeviceSupport;
import ai.bellalin.core.Logger2;
import ai.bellalin.core.Logger2.LoggerLevel;
import ai.bellalin.core.PermissionChecker;
import ai.bellalin.core.SdkSettings;
import ai.bellalin.sdk.BellalinSdkConfiguration;
import ai.bellalin.sdk.BellalinSdkInitializationListener;

import android.content.Context;
import android.location.Location;

import org.json.JSONObject;

public abstract class BaseBellalinInit {

    /**
     * GDPR key names exposed only through the final getters below, so subclasses can read them but
     * not replace them.
     */
    private final String consentAvailableKey = "gdpr_consent_available";
    private final String consentKey = "gdpr_consent";
    private final String gdprKey = "gdpr";


    public abstract String getSDKVersion();

    /**
     * processInit holds the shared precondition checks an implementation can run before doing its
     * own setup.
     */
    public abstract void initialize(BellalinSdkConfiguration bellalinSdkConfiguration, BellalinSdkInitializationListener bellalinSdkInitializationListener);

    public final String getMES_GDPR_CONSENT_AVAILABLE() {
        return this.consentAvailableKey;
    }

    public final String getMES_GDPR_CONSENT_GDPR_APPLIES() {
        return this.gdprKey;
    }

    public final String getMES_GDPR_CONSENT_IAB() {
        return this.consentKey;
    }

    /**
     * The checks run in a fixed order, device support then app id, and the first failure wins: an
     * unsupported device reports OSNotSupported even when the app id is also empty. A null
     * listener is allowed; the failure is then only logged.
     */
    public final boolean processInit(BellalinSdkConfiguration configuration, BellalinSdkInitializationListener listener) {
        // Runs before any check, so the build type is stored even when initialization is rejected.
        SdkSettings.instance.setBuildType(configuration.getBuildType());
        if (!DeviceSupport.instance.isSupported()) {
            // Level byte 1 is the value setLogLevel assigns for ERROR.
            LoggerLevel.log$default(Logger2.instance, (byte) 1, "[Bellalin]", "Sdk failed to initialize - " + BellalinAdRequestStatus.OSNotSupported.INSTANCE.getMessage(), null, 8, null);
            if (listener != null) {
                String message = BellalinAdRequestStatus.OSNotSupported.INSTANCE.getMessage();
                listener.onComplete(new Error(message));
            }
            return false;
        }
        // An app id of length zero is rejected with InvalidAppId.
        if (configuration.getAppId().length() == 0) {
            LoggerLevel.log$default(Logger2.instance, (byte) 1, "[Bellalin]", "Sdk failed to initialize - " + BellalinAdRequestStatus.InvalidAppId.INSTANCE.getMessage(), null, 8, null);
            if (listener != null) {
                String message2 = BellalinAdRequestStatus.InvalidAppId.INSTANCE.getMessage();
                listener.onComplete(new Error(message2));
            }
            return false;
        }
        return true;
    }

    public static void getMES_GDPR_CONSENT_GDPR_APPLIES$annotations() {
    }

    public static void getMES_GDPR_CONSENT_IAB$annotations() {
    }

    public static void getMES_GDPR_CONSENT_AVAILABLE$annotations() {
    }

    /**
     * PPID, extras, user info and location live in the shared SdkSettings instance, so a value set
     * through one initializer is seen by all of them.
     */
    public final void setPPID(String ppId) {
        SdkSettings.instance.setPpid(ppId);
    }

    public final String getPPID() {
        return SdkSettings.instance.getPpid();
    }

    public final void setExtras(JSONObject extras) {
        SdkSettings.instance.setExtras(extras);
    }

    public final JSONObject getExtras() {
        return SdkSettings.instance.getExtras();
    }

    public final void cleanUserInfo() {
        SdkSettings.instance.clearUserInfo();
    }

    /**
     * INTERNET and ACCESS_NETWORK_STATE are always listed without a check; each requested
     * permission is appended only if PermissionChecker reports it granted. For example, passing
     * one granted and one denied permission logs three permission lines at level 2 (DEBUG).
     */
    public final void printGrantedPermissions(Context context, String[] permissions) {
        StringBuilder sb = new StringBuilder();
        sb.append("Permissions granted to SDK are :");
        sb.append("\nandroid.permission.INTERNET");
        sb.append("\nandroid.permission.ACCESS_NETWORK_STATE");
        for (String str : permissions) {
            if (PermissionChecker.instance.isGranted(context, str)) {
                sb.append("\n");
                sb.append(str);
            }
        }
        LoggerLevel logger2 = Logger2.instance;
        String message = sb.toString();
        LoggerLevel.log$default(logger2, (byte) 2, "[Bellalin]", message, null, 8, null);
    }

    public final void setLogLevel(LogLevel logLevel) {
        // NONE -> 0, ERROR -> 1, DEBUG -> 2
        int i = logLevel.ordinal();
        LoggerLevel logger2 = i != 0 ? i != 1 ? Logger2.instance : Logger2.instance : Logger2.instance;
        // The nested conditional tests ordinal 0, then 1, and sends everything else to byte 2.
        logger2.setLevel(i != 0 ? i != 1 ? (byte) 2 : (byte) 1 : (byte) 0);
    }

    public final void setLocation(Location location) {
        SdkSettings.instance.setLocation(location);
    }

    public final void updateGDPRConsent(JSONObject consent) {
        ConsentStore.instance.update(consent);
    }


    /**
     * getValue returns the stored code, not the ordinal: FEMALE has ordinal 0 but value 2.
     */
    public enum GENDER {
        FEMALE(2),
        MALE(1);

        private final int value;

        GENDER(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Declaration order matters, because setLogLevel maps levels by ordinal; reordering these
     * constants would change the logger level each one sets.
     */
    public enum LogLevel {
        NONE,
        ERROR,
        DEBUG
    }

    /**
     * As with GENDER, getValue gives the fixed code (ROW 1, CN 2), not the ordinal.
     */
    public enum BellalinBuildType {
        ROW(1),
        CN(2);

        private final int value;

        BellalinBuildType(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
