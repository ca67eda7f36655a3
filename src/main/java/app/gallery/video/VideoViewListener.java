package app.gallery.video;

/**
 * Player events of YJVideoView. Listeners override only the events they need.
 */
public abstract class VideoViewListener {
    public void onRestart() {
    }

    public void onPaused() {
    }

    public void onPrepared() {
    }

    public void onCompletion() {
    }
}
