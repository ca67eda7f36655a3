package ai.bellalin.core;

import android.location.Location;

import org.json.JSONObject;

import ai.bellalin.common.sdk.BaseBellalinInit;

/**
 * The publisher's settings for ad requests: build type, publisher-provided id, extras and location.
 */
public class SdkSettings {

    public static final SdkSettings instance = new SdkSettings();

    private BaseBellalinInit.BellalinBuildType buildType;
    private String ppid;
    private JSONObject extras;
    private Location location;
    private Integer gender;

    public void setBuildType(BaseBellalinInit.BellalinBuildType buildType) {
        this.buildType = buildType;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getPpid() {
        return ppid;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public JSONObject getExtras() {
        return extras;
    }

    /** The extras as sent with a request (the same object as getExtras). */
    public JSONObject getExt() {
        return extras;
    }

    public Integer getGender() {
        return gender;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void clearUserInfo() {
        ppid = null;
        extras = null;
        location = null;
        gender = null;
    }
}
