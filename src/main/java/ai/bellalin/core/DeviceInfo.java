package ai.bellalin.core;

/**
 * Device facts sent with requests. Limit-ad-tracking is 1 (on): no advertising id is read here.
 */
public class DeviceInfo {

    public static final DeviceInfo instance = new DeviceInfo();

    public int getLmt() {
        return 1;
    }
}
