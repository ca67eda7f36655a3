// Stand-in for the ai.bellalin banner renderer (its HTML/MRAID ad renderer is not part of the tree).
// No markup is rendered: a load reports onAdLoadFailed("renderer unavailable") to the listener.
package ai.bellalin.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {

    private AdEventListener<BannerAdView> listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setListener(AdEventListener<BannerAdView> listener) {
        this.listener = listener;
    }

    public void setHardwareAccelerationDisabled(boolean disabled) {
        setLayerType(disabled ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE, null);
    }

    public void load(int markupType, Object markup) {
        final AdEventListener<BannerAdView> l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(this, "renderer unavailable"));
        }
    }
}
