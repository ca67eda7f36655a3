package ai.bellalin.sdk;

/**
 * Told once the SDK start-up has ended: error is null on success.
 */
public interface BellalinSdkInitializationListener {
    void onComplete(Error error);
}
