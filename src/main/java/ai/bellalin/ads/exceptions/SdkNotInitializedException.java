/*
 * An unchecked IllegalStateException whose message asks to initialize the SDK before creating the
 * named ad type.
 */
package ai.bellalin.ads.exceptions;

public final class SdkNotInitializedException extends IllegalStateException {
    public SdkNotInitializedException(String adType) {
        super("Please initialize the SDK before creating " + adType + " ad");
    }
}
