/*
 * Requests AdMob native ads through an AdLoader and relays their lifecycle events to the Bellalin
 * native adapter listener. load rejects a missing ad unit id, stores the listener, and starts the
 * request. A new AdLoader is built on every call. Two listeners split the work: one keeps the
 * delivered NativeAd in adMobNative, replacing and destroying any earlier one, while the
 * AdListener maps load, click, impression, open and close events onto Bellalin callbacks.
 */
package ai.bellalin.mediation.adapters.admob;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter;
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public final class AdmobNativeAdapter extends BellalinBaseNativeAdapter {
    public static final Companion Companion = new Companion();
    private static final String TAG = AdmobNativeAdapter.class.getSimpleName();
    /**
     * The listeners are held in fields for as long as the adapter lives; they are reassigned on
     * every load.
     */
    private AdListener adMobAdListener;
    private NativeAd adMobNative;
    private NativeAd.OnNativeAdLoadedListener adMobNativeListener;

    /**
     * Stores the most recently delivered ad. A later load destroys and replaces the previous ad.
     */
    private static final void onNativeAdLoaded(AdmobNativeAdapter admobNativeAdapter, NativeAd nativeAd) {
        NativeAd previousNative = admobNativeAdapter.adMobNative;
        // The identity check keeps a repeated delivery of the same object from destroying the ad
        // that is about to be stored.
        if (previousNative != null && previousNative != nativeAd) {
            previousNative.destroy();
        }
        admobNativeAdapter.adMobNative = nativeAd;
    }

    private final void createAdMobNative(Context context, String adUnitId) {
        this.adMobNativeListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd nativeAd) {
                AdmobNativeAdapter.onNativeAdLoaded(AdmobNativeAdapter.this, nativeAd);
            }
        };
        // Unlike the banner adapter, this one forwards impressions, maps onAdOpened to
        // onAdDisplayed, and maps onAdClosed to onAdDismissed.
        this.adMobAdListener = new AdListener() {
            @Override
            public void onAdClicked() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobNativeAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobNativeAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobNativeAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(loadAdError.getMessage()));
                }
            }

            @Override
            public void onAdImpression() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobNativeAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onAdImpression();
                }
            }

            @Override
            public void onAdLoaded() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobNativeAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onLoadSuccess();
                }
            }

            @Override
            public void onAdOpened() {
                BellalinBaseAdapterListener bellalinBaseAdapterListener;
                bellalinBaseAdapterListener = AdmobNativeAdapter.this.getAdapterListener();
                if (bellalinBaseAdapterListener != null) {
                    bellalinBaseAdapterListener.onAdDisplayed();
                }
            }
        };
        // The AdLoader is built and used within this call only and is not kept in a field.
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = this.adMobNativeListener;
        builder.forNativeAd(onNativeAdLoadedListener);
        AdListener adListener = this.adMobAdListener;
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void load(AdapterAdConfiguration adapterConfig, BellalinNativeAdapterListener listener) {
        String adUnitId = AdMobUtils.INSTANCE.getAdUnitId(adapterConfig);
        // Only a missing key is rejected here. An empty id is passed on to AdLoader.Builder,
        // unlike in the banner adapter.
        if (adUnitId == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(AdMobUtils.AD_UNIT, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY));
            return;
        }
        setAdapterListener(listener);
        createAdMobNative(adapterConfig.getMContext(), adUnitId);
    }

    @Override
    public void recycle(BellalinNativeAdContainer nativeAdContainer) {
    }

    @Override
    public void render(BellalinNativeAdContainer nativeAdContainer) {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
