/*
 * Loads a single AdMob banner for the Bellalin mediation layer. load validates the ad unit id and
 * size, stores the Bellalin listener, and then builds an AdView whose AdListener relays AdMob
 * events to that listener. The view is kept in a field for getBannerView until invalidate destroys
 * it and drops both references.
 */
package ai.bellalin.mediation.adapters.admob;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner adapter backed by one AdView. shouldHandleImpressionByBellalin returns true, so AdMob
 * impression callbacks are not forwarded.
 */
public final class AdmobBannerAdapter extends BellalinBaseBannerAdapter {
    public static final Companion Companion = new Companion();
    private static final String TAG = AdmobBannerAdapter.class.getSimpleName();
    /**
     * Null before a successful load and after invalidate, so getBannerView returns null in those
     * states.
     */
    private AdView adMobBanner;
    private AdListener adMobListener;

    /**
     * Precondition: validateConfigs has passed and the adapter listener is set. Each callback
     * looks the listener up when it fires rather than capturing it, and it forwards nothing when
     * the listener is null.
     */
    private final void createInstanceAndLoad(AdapterAdConfiguration adapterConfig, String adUnitId) {
        this.adMobListener = new AdListener() {
            @Override
            public void onAdClicked() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobBannerAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobBannerAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(loadAdError.getMessage()));
                }
            }

            @Override
            public void onAdLoaded() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobBannerAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onLoadSuccess();
                }
            }

            // An opened banner is reported as the user leaving the application, not as a display
            // event.
            @Override
            public void onAdOpened() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobBannerAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onAdUserLeftApplication();
                }
            }
        };
        Context context = adapterConfig.getMContext();
        AdView adView = new AdView(context);
        this.adMobBanner = adView;
        AdSize adSize = AdSize.BANNER;
        ai.bellalin.ads.AdSize adSize2 = adapterConfig.getMAdSize();
        int width = adSize2.getWidth();
        ai.bellalin.ads.AdSize adSize3 = adapterConfig.getMAdSize();
        // The size comes from the Bellalin configuration, and validateConfigs has already ensured
        // both sides are above 0. For example, 320x50 becomes AdSize(320, 50).
        adView.setAdSize(new AdSize(width, adSize3.getHeight()));
        adView.setAdUnitId(adUnitId);
        AdListener adListener = this.adMobListener;
        adView.setAdListener(adListener);
        // The request is sent without any targeting, and the result arrives later through the
        // AdListener above, not as a return value.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The ad unit id is checked before the size, and only the first failure is reported. For
     * example, an empty id together with a 0x0 size produces only the AD_UNIT failure. A null
     * size, or a width or height of 0 or less, yields the BANNER_SIZE failure.
     */
    private final boolean validateConfigs(String adUnitId, AdapterAdConfiguration adapterConfig, BellalinBannerAdapterListener listener) {
        if (adUnitId == null || adUnitId.length() == 0) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(AdMobUtils.AD_UNIT, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY));
            return false;
        }
        if (adapterConfig.getMAdSize() != null) {
            ai.bellalin.ads.AdSize adSize = adapterConfig.getMAdSize();
            if (adSize.getWidth() > 0) {
                ai.bellalin.ads.AdSize adSize2 = adapterConfig.getMAdSize();
                if (adSize2.getHeight() > 0) {
                    return true;
                }
            }
        }
        listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(AdMobUtils.BANNER_SIZE, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY));
        return false;
    }

    @Override
    public View getBannerView() {
        return this.adMobBanner;
    }

    @Override
    public boolean shouldHandleImpressionByBellalin() {
        return true;
    }

    /**
     * The base cleanup runs first. A second call finds the view already null and only repeats that
     * base cleanup, and a later load creates a new AdView.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        AdView adView = this.adMobBanner;
        if (adView != null) {
            adView.destroy();
        }
        this.adMobBanner = null;
        this.adMobListener = null;
    }

    /**
     * On a validation failure the listener passed in is notified directly and is never stored, so
     * no AdMob callbacks can reach it.
     */
    @Override
    public void load(AdapterAdConfiguration adapterConfig, BellalinBannerAdapterListener listener) {
        String adUnitId = AdMobUtils.INSTANCE.getAdUnitId(adapterConfig);
        if (!validateConfigs(adUnitId, adapterConfig, listener)) {
            return;
        }
        // The listener has to be stored before the load starts, because the AdMob callbacks read
        // it through getAdapterListener.
        setAdapterListener(listener);
        createInstanceAndLoad(adapterConfig, adUnitId);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
