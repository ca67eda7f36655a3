package ai.bellalin.rendering;

/**
 * Renderer events with the video quartiles of a native ad.
 */
public abstract class RendererListener<T> extends AdEventListener<T> {

    public void onVideoQuartileCompleted(T ad, VideoView.Quartile quartile) {
    }
}
