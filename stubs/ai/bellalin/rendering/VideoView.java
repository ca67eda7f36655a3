// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). No video
// is ever set up, because VAST processing always fails here: the view stays empty and its controls
// do nothing.
package ai.bellalin.rendering;

import android.content.Context;
import android.widget.FrameLayout;

import ai.bellalin.rendering.models.NativeBaseAsset;
import ai.bellalin.rendering.models.NativeVideoAsset;

public class VideoView extends FrameLayout {

    public enum Quartile {
        Q1, Q2, Q3, Q4
    }

    public interface PlaybackEventListener {
        enum PlaybackEvent {
            PLAYBACK_EVENT_START, PLAYBACK_EVENT_PAUSED, PLAYBACK_EVENT_RESUMED, PLAYBACK_EVENT_COMPLETED
        }

        void onPlaybackEvent(PlaybackEvent event);
    }

    public interface QuartileCompletionListener {
        void onQuartileCompleted(Quartile quartile);
    }

    public interface MediaErrorListener {
        void onMediaError(int errorCode);
    }

    private PlaybackEventListener playbackEventListener;
    private QuartileCompletionListener quartileCompletionListener;
    private MediaErrorListener mediaErrorListener;

    public VideoView(Context context) {
        super(context);
    }

    public void bindAsset(NativeVideoAsset asset) {
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    public void setQuartileCompletionListener(QuartileCompletionListener listener) {
        quartileCompletionListener = listener;
    }

    public void setMediaErrorListener(MediaErrorListener listener) {
        mediaErrorListener = listener;
    }

    public boolean isClickThroughEnabled() {
        return false;
    }

    public void setUp(NativeVideoAsset asset, NativeVideoAsset.VideoReadyCallback videoReadyCallback, NativeBaseAsset.AssetListener assetListener) {
    }

    public void handleVideoReady() {
    }

    public void pausePlayback() {
    }

    public void resumePlayback() {
    }

    public void releasePlayer() {
        playbackEventListener = null;
        quartileCompletionListener = null;
        mediaErrorListener = null;
    }
}
