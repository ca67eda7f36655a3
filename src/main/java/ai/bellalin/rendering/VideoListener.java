package ai.bellalin.rendering;

/**
 * Playback events of a native ad's video.
 */
public interface VideoListener {
    void onVideoStarted();

    void onVideoPaused();

    void onVideoResumed();

    void onVideoCompleted();
}
