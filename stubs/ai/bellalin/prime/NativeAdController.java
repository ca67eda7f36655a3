// Stand-in for the ai.bellalin ad-server client (the auction request to BuildConfig.ROW_AD_SERVER_URL and
// its renderer are not part of the tree). Native controller: a load reports NoFill
// to the callbacks; there is never an ad to render.
package ai.bellalin.prime;

import android.content.Context;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.NativeAd;
import ai.bellalin.ads.containers.BellalinNativeAdContainer;

public class NativeAdController extends BaseAdController {

    private NativeAdEventListener listener;

    public void initialize(String adUnitId, Context context, NativeAdEventListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void render(BellalinNativeAdContainer container) {
    }

    public void recycle(BellalinNativeAdContainer container) {
    }

    @Override
    protected void onNoFill() {
        if (listener instanceof NativeAd.NativeRefCallbacks) {
            NativeAd ad = ((NativeAd.NativeRefCallbacks) listener).getNativeRef().get();
            if (ad != null) {
                listener.onAdLoadFailed(ad, BellalinAdRequestStatus.NoFill.INSTANCE);
            }
        }
    }
}
