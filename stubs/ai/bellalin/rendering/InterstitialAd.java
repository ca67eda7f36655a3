// Stand-in for the ai.bellalin interstitial renderer (not part of the tree). No markup is rendered: a
// load reports onAdLoadFailed("renderer unavailable"), the ad is never ready and show does nothing.
package ai.bellalin.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdEventListener<InterstitialAd> listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdEventListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public void load(int markupType, Object markup) {
        final AdEventListener<InterstitialAd> l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(this, "renderer unavailable"));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
