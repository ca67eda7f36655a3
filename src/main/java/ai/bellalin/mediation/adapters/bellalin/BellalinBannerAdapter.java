/*
 * Loads Bellalin ad markup into a BannerAdView and turns the view's events into calls on the
 * adapter listener kept by the base class. load stores the listener and rejects null markup;
 * otherwise it builds a fresh view through createBannerAd and passes it the markup type and
 * markup. getBannerView exposes that view, and invalidate detaches its callbacks and drops it. The
 * bannerAd field is shared with the callbacks: onAdLoadFailed compares its ad with it, so a
 * failure from a view that is no longer current is not reported.
 */
package ai.bellalin.mediation.adapters.bellalin;

import ai.bellalin.ads.AdSize;
import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.rendering.AdEventListener;
import ai.bellalin.rendering.BannerAdView;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Banner adapter that renders Bellalin's own markup in a BannerAdView and forwards its events to the
 * stored adapter listener.
 */
public final class BellalinBannerAdapter extends BellalinBaseBannerAdapter {

    /**
     * The view built by the most recent load that got past the markup check; null before that and
     * after invalidate.
     */
    private BannerAdView bannerAd;

    /**
     * Replaces bannerAd with a new view and wires its callbacks; adSize is accepted but not read
     * here. The display-side callbacks skip silently when no listener is stored, while the two
     * load-result callbacks expect one to be present.
     */
    private void createBannerAd(Context context, AdSize adSize) {
        bannerAd = new BannerAdView(context);
        assert bannerAd != null;
        bannerAd.setListener(new AdEventListener<BannerAdView>() {
            @Override
            public void onAdImpressed(BannerAdView ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                BellalinBaseAdapterListener listener = getAdapterListener();
                if (listener != null) {
                    listener.onAdImpression();
                }

            }

            @Override
            public void onAdDisplayed(BannerAdView ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                BellalinBaseAdapterListener listener = getAdapterListener();
                if (listener != null) {
                    listener.onAdDisplayed();
                }

            }

            // The click params are checked for null but not forwarded, since onAdClicked on the
            // adapter listener takes no arguments.
            @Override
            public void onAdClicked(BannerAdView ad, Map<Object, ? extends Object> params) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(params, "params");
                BellalinBaseAdapterListener listener = getAdapterListener();
                if (listener != null) {
                    listener.onAdClicked();
                }


            }

            @Override
            public void onAdDismissed(BannerAdView ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                BellalinBaseAdapterListener listener = getAdapterListener();
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }


            @Override
            public void onAdLoadFailed(BannerAdView ad, String status) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(status, "status");
                // A replaced or invalidated view's failure is not reported.
                if (ad != bannerAd) {
                    return;
                }
                BellalinBaseAdapterListener listener = getAdapterListener();
                // A listener is expected here because load stores it before the view that raises
                // this callback is created.
                assert listener != null;
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status));


            }

            // No comparison with bannerAd is made here, so this success is reported for whichever
            // view raised it.
            @Override
            public void onAdLoadSucceeded(BannerAdView ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                BellalinBaseAdapterListener listener = getAdapterListener();
                assert listener != null;
                listener.onLoadSuccess();
            }

            @Override
            public void onUserLeftApplication(BannerAdView ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                BellalinBaseAdapterListener listener = getAdapterListener();
                if (listener != null) {
                    listener.onAdUserLeftApplication();
                }


            }
        });
    }

    /**
     * Returns null before a load has created a view and after invalidate.
     */
    @Override
    public View getBannerView() {
        return bannerAd;
    }

    /**
     * Base cleanup runs first; clearing the view's listener then stops its later callbacks from
     * reaching the adapter listener, and nulling the field makes getBannerView return null.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (bannerAd != null) {
            bannerAd.setListener(null);
        }
        bannerAd = null;

    }

    @Override
    public void load(AdapterAdConfiguration adapterConfig, final BellalinBannerAdapterListener listener) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // The listener is stored before the markup check so that callbacks from the view created
        // below can read it through getAdapterListener.
        setAdapterListener(listener);
        // Null markup fails with InvalidAdMarkup and returns before any view is built, so a view
        // from an earlier load stays in bannerAd.
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup("Ad mark up is empty"));
            return;
        }

        final Context context = adapterConfig.getMContext();
        assert adapterConfig.getMAdSize() != null;
        createBannerAd(context, adapterConfig.getMAdSize());
        assert bannerAd != null;
        // The outcome arrives later through onAdLoadSucceeded or onAdLoadFailed on the listener
        // set above.
        bannerAd.load(adapterConfig.getMAdMarkupType(), adapterConfig.getMAdMarkup());
    }

    /**
     * In this adapter impressions reach the listener from the onAdImpressed callback wired in
     * createBannerAd.
     */
    @Override
    public boolean shouldHandleImpressionByBellalin() {
        return false;
    }
}
