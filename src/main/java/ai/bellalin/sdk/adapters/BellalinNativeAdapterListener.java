package ai.bellalin.sdk.adapters;

/**
 * Native events: video progress of a native ad's media.
 */
public interface BellalinNativeAdapterListener extends BellalinBaseAdapterListener {
    void onQuartileCompleted(byte quartile);

    void onVideoStarted();

    void onVideoPaused();

    void onVideoResumed();

    void onVideoCompleted();
}
