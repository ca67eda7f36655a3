// Stand-in for the ai.bellalin native ad renderer (not part of the tree). No markup is rendered: a
// load reports onAdLoadFailed("renderer unavailable"); render and recycle have nothing to show.
package ai.bellalin.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ai.bellalin.ads.containers.BellalinNativeAdContainer;

public class NativeAdRenderer {

    private RendererListener<NativeAdRenderer> listener;

    public NativeAdRenderer(Context context, RendererListener<NativeAdRenderer> listener, VideoListener videoListener) {
        this.listener = listener;
    }

    public void load(int markupType, Object markup) {
        final RendererListener<NativeAdRenderer> l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(this, "renderer unavailable"));
        }
    }

    public void render(BellalinNativeAdContainer container) {
    }

    public void recycle(BellalinNativeAdContainer container) {
    }

    public void destroy() {
        listener = null;
    }
}
