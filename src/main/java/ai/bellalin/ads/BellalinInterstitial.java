/*
 * Wraps an AdController behind a small interstitial API. The constructor builds the controller and
 * an InterstitialCallbacks object, throws when SdkInitializer reports the SDK is not initialized,
 * and otherwise initializes the controller with the ad unit id, context and callbacks. load, show,
 * isAdReady and destroy all delegate to that controller, with load going through AdLoader. Events
 * arrive in InterstitialCallbacks, which forwards each one to the listener stored on the
 * interstitial passed with the event, if one has been set.
 */
package ai.bellalin.ads;

import ai.bellalin.ads.exceptions.SdkNotInitializedException;
import ai.bellalin.ads.listeners.BellalinInterstitialAdListener;
import ai.bellalin.prime.AdController;
import ai.bellalin.prime.AdLoader;
import ai.bellalin.prime.AdType;
import ai.bellalin.prime.BaseAdListener;
import ai.bellalin.prime.SdkInitializer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class BellalinInterstitial {
    private AdController adController;
    private InterstitialCallbacks callbacks;
    private BellalinInterstitialAdListener adListener;
    private Context context;

    public BellalinInterstitial(Context context, String adUnitId) throws SdkNotInitializedException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");

        AdController adController = new AdController();

        this.adController = adController;

        // The callbacks hold this interstitial only through a WeakReference, so the callback
        // object by itself does not keep it reachable.
        this.callbacks = new InterstitialCallbacks(new WeakReference<>(this));

        // Checked after the controller and callbacks exist but before initialize, so when the SDK
        // is not ready the controller is never initialized and no object is returned.
        if (!SdkInitializer.instance.isInitialized()) {
            throw new SdkNotInitializedException(AdType.INTERSTITIAL.getValue());
        }

        this.context = context;
        this.adController.initialize(adUnitId, context, this.callbacks);

    }

    public final void destroy() {
        adController.destroy();
    }

    public final boolean isAdReady() {
        return adController.isAdReady();
    }

    public final void load() {
        // Mask 3 leaves both optional load arguments at their defaults.
        AdLoader.load(adController, null, null, 3, null);
    }

    /**
     * The listener is read again on every event, so setting it after load still delivers later
     * events; null is rejected, so once set it can be replaced but not cleared.
     */
    public final void setAdListener(BellalinInterstitialAdListener adListener) {
        Intrinsics.checkNotNullParameter(adListener, "adListener");
        this.adListener = adListener;
    }

    public final void show() {
        adController.show();
    }

    public static final class InterstitialCallbacks extends BellalinInterstitialAdListener {
        private WeakReference<BellalinInterstitial> interstitialRef;

        public InterstitialCallbacks(WeakReference<BellalinInterstitial> interstitialRef) {
            Intrinsics.checkNotNullParameter(interstitialRef, "interstitialRef");
            this.interstitialRef = interstitialRef;
        }

        public final WeakReference<BellalinInterstitial> getInterstitialRef() {
            return this.interstitialRef;
        }

        @Override
        public void onAdClicked(BellalinInterstitial ad, HashMap<String, Object> params) {
            // Each forwarding method reads the listener from the ad argument rather than from
            // interstitialRef, and drops the event silently when no listener has been set.
            Intrinsics.checkNotNullParameter(ad, "ad");
            Intrinsics.checkNotNullParameter(params, "params");
            BaseAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onAdClicked(ad, params);
            }
        }

        @Override
        public void onAdDismissed(BellalinInterstitial ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinInterstitialAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onAdDismissed(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(BellalinInterstitial ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinInterstitialAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onAdDisplayFailed(ad);
            }
        }

        @Override
        public void onAdDisplayed(BellalinInterstitial ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinInterstitialAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdImpression(BellalinInterstitial ad, JSONObject data) {
            // Only ad is null-checked; data reaches the listener as given, possibly null.
            Intrinsics.checkNotNullParameter(ad, "ad");
            BaseAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onAdImpression(ad, data);
            }
        }

        @Override
        public void onAdLoadFailed(BellalinInterstitial ad, BellalinAdRequestStatus status) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            Intrinsics.checkNotNullParameter(status, "status");
            BaseAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onAdLoadFailed(ad, status);
            }
        }

        @Override
        public void onAdLoadSucceeded(BellalinInterstitial ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BaseAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onAdLoadSucceeded(ad);
            }
        }

        @Override
        public void onRewardsUnlocked(BellalinInterstitial ad, Map<Object, ? extends Object> map) {
            // The map is not null-checked and reaches the listener unchanged.
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinInterstitialAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onRewardsUnlocked(ad, map);
            }
        }

        @Override
        public void onUserLeftApplication(BellalinInterstitial ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BaseAdListener adListener = ad.adListener;
            if (adListener != null) {
                adListener.onUserLeftApplication(ad);
            }
        }

        public final void setInterstitialRef(WeakReference<BellalinInterstitial> interstitialRef) {
            Intrinsics.checkNotNullParameter(interstitialRef, "<set-?>");
            this.interstitialRef = interstitialRef;
        }
    }
}
