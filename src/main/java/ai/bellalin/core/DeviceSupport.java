package ai.bellalin.core;

import android.os.Build;

/**
 * Whether the OS is new enough for the SDK (API 19).
 */
public class DeviceSupport {

    public static final DeviceSupport instance = new DeviceSupport();

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
