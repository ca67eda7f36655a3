package ai.bellalin.rendering;

/**
 * The result of processing a VAST document: the video descriptor, or a message on failure.
 */
public interface VastCallback {
    void onVastProcessed(boolean isSuccess, VastResult vastInfo, String message);
}
