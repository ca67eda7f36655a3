// Stand-in for the ai.bellalin ad-server client (the auction request to BuildConfig.ROW_AD_SERVER_URL and
// its renderer are not part of the tree). Splash controller: a load reports NoFill
// to the callbacks; its renderer keeps the view configuration but has nothing to draw.
package ai.bellalin.prime;

import android.content.Context;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.BellalinNativeAdViewConfiguration;
import ai.bellalin.ads.BellalinSplash;
import ai.bellalin.ads.listeners.BellalinSplashAdListener;

public class SplashAdController extends BaseAdController {

    public static class AdRenderer {
        private BellalinNativeAdViewConfiguration configuration;

        public void configure(BellalinNativeAdViewConfiguration configuration) {
            this.configuration = configuration;
        }
    }

    private final AdRenderer adRenderer = new AdRenderer();
    private BellalinSplashAdListener listener;

    public void initialize(String adUnitId, Context context, BellalinSplashAdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public AdRenderer getAdRenderer() {
        return adRenderer;
    }

    @Override
    protected void onNoFill() {
        if (listener instanceof BellalinSplash.SplashCallbacks) {
            BellalinSplash ad = ((BellalinSplash.SplashCallbacks) listener).getNativeRef().get();
            if (ad != null) {
                listener.onAdLoadFailed(ad, BellalinAdRequestStatus.NoFill.INSTANCE);
            }
        }
    }
}
