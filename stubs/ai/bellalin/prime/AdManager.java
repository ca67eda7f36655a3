// Stand-in for the ai.bellalin ad-server client (the auction request to BuildConfig.ROW_AD_SERVER_URL and
// its renderer are not part of the tree). Banner controller: a load reports NoFill to
// the banner's callbacks and its ad view stays empty.
package ai.bellalin.prime;

import android.content.Context;

import java.lang.ref.WeakReference;

import ai.bellalin.ads.AdSize;
import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.BellalinBanner;
import ai.bellalin.ads.listeners.BellalinBannerAdListener;
import ai.bellalin.rendering.BannerAdView;

public class AdManager extends BaseAdController {

    private final WeakReference<BellalinBanner> bannerRef;
    private BellalinBannerAdListener listener;
    private BannerAdView adView;

    public AdManager(WeakReference<BellalinBanner> bannerRef) {
        this.bannerRef = bannerRef;
    }

    public void initialize(String adUnitId, Context context, BellalinBannerAdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.adView = new BannerAdView(context);
    }

    public BannerAdView getAdView() {
        return adView;
    }

    public void load(AdSize adSize) {
        load(adSize, null);
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void onAdLoadSucceeded() {
    }

    @Override
    protected void onNoFill() {
        BellalinBanner banner = bannerRef.get();
        if (banner != null && listener != null) {
            listener.onAdLoadFailed(banner, BellalinAdRequestStatus.NoFill.INSTANCE);
        }
    }
}
