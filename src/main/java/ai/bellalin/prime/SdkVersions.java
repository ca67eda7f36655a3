/*
 * Answers the SDK version name from the generated BuildConfig.
 */
package ai.bellalin.prime;

/**
 * The SDK's version name.
 */
public class SdkVersions {

    public static final SdkVersions instance = new SdkVersions();

    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
