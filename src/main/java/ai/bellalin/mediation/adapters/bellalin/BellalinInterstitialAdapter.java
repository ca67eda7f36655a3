/*
 * Loads Bellalin markup into an InterstitialAd, shows it on request, and turns the ad's events
 * into calls on a listener kept in this class's own field. load stores the listener and rejects
 * null markup; otherwise createInterstitialAd detaches and destroys any previous ad before
 * building a new one, and load then starts it loading. show and isReady act on whichever ad is
 * current in interstitialAd. That field is also read by the callbacks, so a load failure from a
 * replaced ad is dropped. invalidate destroys the current ad and clears the field, after which
 * show does nothing and isReady returns false.
 */
package ai.bellalin.mediation.adapters.bellalin;

import ai.bellalin.ads.AdSize;
import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.rendering.AdEventListener;
import ai.bellalin.rendering.InterstitialAd;
import ai.bellalin.common.utils.Logger;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter;
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Interstitial adapter for Bellalin markup. It keeps its own listener field through the overridden
 * getter and setter instead of the base class storage.
 */
public final class BellalinInterstitialAdapter extends BellalinBaseInterstitialAdapter {

    /**
     * The current ad; null before the first load that passes the markup check and after
     * invalidate.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by load before the markup check, so it holds the listener even when that load fails
     * early.
     */
    private BellalinInterstitialAdapterListener interstitialListener;

    /**
     * The previous ad has its listener removed and is destroyed before the new one is made, so its
     * late callbacks cannot reach the adapter listener. The size argument is not read here.
     */
    private void createInterstitialAd(Context context, AdSize size) {
        if (interstitialAd != null) {
            interstitialAd.setListener((AdEventListener) null);
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context);
        assert interstitialAd != null;
        interstitialAd.setListener(new AdEventListener<InterstitialAd>() {
            @Override
            public void onAdImpressed(InterstitialAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (listener != null) {
                    listener.onAdImpression();
                }


            }

            @Override
            public void onAdDisplayed(InterstitialAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");

                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (listener != null) {
                    listener.onAdDisplayed();
                }
            }

            // Forwards the display failure to the listener's onAdDisplayFailed; if no listener is
            // stored, the event is dropped.
            @Override
            public void onAdDisplayFailed(InterstitialAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (listener != null) {
                    listener.onAdDisplayFailed();
                }

            }

            // The click params are checked for null but not passed on, as onAdClicked on the
            // adapter listener takes no arguments.
            @Override
            public void onAdClicked(InterstitialAd ad, Map<Object, ? extends Object> params) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(params, "params");
                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (listener != null) {
                    listener.onAdClicked();
                }

            }

            @Override
            public void onAdDismissed(InterstitialAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");

                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (listener != null) {
                    listener.onAdDismissed();
                }

            }

            @Override
            public void onAdLoadFailed(InterstitialAd ad, String status) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(status, "status");
                // The failed ad is destroyed before the failure is reported. A replaced ad's
                // failure is not reported: the listener belongs to the ad that replaced it.
                ad.destroy();
                if (ad != interstitialAd) {
                    return;
                }

                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                // Expected non-null because load sets the listener before creating the ad that
                // raises this callback.
                assert listener != null;
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status));

            }

            // Unlike onAdLoadFailed, this does not compare the ad with interstitialAd before
            // reporting success.
            @Override
            public void onAdLoadSucceeded(InterstitialAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");

                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                assert listener != null;
                listener.onLoadSuccess();
            }

            @Override
            public void onUserLeftApplication(InterstitialAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");

                BellalinInterstitialAdapterListener listener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (listener != null) {
                    listener.onAdUserLeftApplication();
                }

            }
        });
    }


    /**
     * Null markup reports InvalidAdMarkup and returns without calling createInterstitialAd, so an
     * ad from an earlier load is neither destroyed nor replaced.
     */
    @Override
    public void load(AdapterAdConfiguration adapterConfig, final BellalinInterstitialAdapterListener listener) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        Intrinsics.checkNotNullParameter(listener, "listener");
        setAdapterListener(listener);
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup("Ad mark up is empty"));
            return;
        }

        createInterstitialAd(adapterConfig.getMContext(), adapterConfig.getMAdSize());
        assert interstitialAd != null;
        // The result comes back later through onAdLoadSucceeded or onAdLoadFailed.
        interstitialAd.load(adapterConfig.getMAdMarkupType(), adapterConfig.getMAdMarkup());
    }

    @Override
    public BellalinInterstitialAdapterListener getAdapterListener() {
        // This getter and setter keep the listener typed as BellalinInterstitialAdapterListener, so
        // the callbacks above reach interstitial-only events such as onAdDisplayFailed.
        return interstitialListener;
    }

    @Override
    public void setAdapterListener(BellalinInterstitialAdapterListener interstitialAdapterListener) {
        interstitialListener = interstitialAdapterListener;
    }


    /**
     * Logs the call, then shows the current ad if there is one; with no ad nothing is shown and no
     * listener callback is made.
     */
    @Override
    public void show() {
        printLog("show called");
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * Base cleanup runs first, then the current ad is destroyed, its listener removed and the
     * field cleared, so show becomes a no-op and isReady returns false.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.setListener((AdEventListener) null);
        }
        interstitialAd = null;
    }

    /**
     * Writes the message through Logger under the fixed tag "BellalinInterstitialAdapter".
     */
    public final void printLog(String log) {
        Intrinsics.checkNotNullParameter(log, "log");
        Logger.Companion.log("BellalinInterstitialAdapter", log);
    }


    /**
     * Returns false when no ad exists; otherwise it returns the current ad's own isReady result.
     */
    @Override
    public boolean isReady() {
        return interstitialAd == null ? false : interstitialAd.isReady();
    }
}
