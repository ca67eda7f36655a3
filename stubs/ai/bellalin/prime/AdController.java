// Stand-in for the ai.bellalin ad-server client (the auction request to BuildConfig.ROW_AD_SERVER_URL and
// its renderer are not part of the tree). Interstitial controller: a load reports
// NoFill to the callbacks, the ad is never ready and show does nothing.
package ai.bellalin.prime;

import android.content.Context;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.BellalinInterstitial;
import ai.bellalin.ads.listeners.BellalinInterstitialAdListener;

public class AdController extends BaseAdController {

    private BellalinInterstitialAdListener listener;

    public void initialize(String adUnitId, Context context, BellalinInterstitialAdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public boolean isAdReady() {
        return false;
    }

    public void show() {
    }

    @Override
    protected void onNoFill() {
        if (listener instanceof BellalinInterstitial.InterstitialCallbacks) {
            BellalinInterstitial ad = ((BellalinInterstitial.InterstitialCallbacks) listener).getInterstitialRef().get();
            if (ad != null) {
                listener.onAdLoadFailed(ad, BellalinAdRequestStatus.NoFill.INSTANCE);
            }
        }
    }
}
