/*
 * Wraps a splash ad around a SplashAdController. The constructor builds the controller and a
 * SplashCallbacks forwarder, stops unless the SDK reports it is initialized, and then initializes
 * the controller with the ad unit id, the context and the forwarder. load asks AdLoader2 to fetch
 * an ad of the size fixed at construction, and destroy releases the controller. Events from the
 * controller reach the forwarder, which passes them to whatever BellalinSplashAdListener
 * setAdListener last stored, so the listener can be set before or after load.
 */
package ai.bellalin.ads;

import ai.bellalin.ads.exceptions.SdkNotInitializedException;
import ai.bellalin.ads.listeners.BellalinSplashAdListener;
import ai.bellalin.prime.AdType;
import ai.bellalin.prime.AdLoader2;
import ai.bellalin.prime.SdkInitializer;
import ai.bellalin.prime.SplashAdController;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public final class BellalinSplash {

    /**
     * Fixed at construction, and load passes it to AdLoader2 on every call.
     */
    private final AdSize adSize;
    private Context context;
    private SplashAdController splashAdController;
    private SplashCallbacks splashCallbacks;
    /**
     * Null until setAdListener is called; SplashCallbacks drops any event that arrives while it is
     * null.
     */
    private BellalinSplashAdListener adListener;

    public BellalinSplash(Context context, String adUnitId, AdSize mAdSize) throws SdkNotInitializedException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        Intrinsics.checkNotNullParameter(mAdSize, "mAdSize");
        this.adSize = mAdSize;
        this.context = context;
        this.splashAdController = new SplashAdController();
        // The forwarder holds this object only through a WeakReference, so the controller keeping
        // the forwarder does not by itself keep this wrapper strongly reachable.
        this.splashCallbacks = new SplashCallbacks(new WeakReference<>(BellalinSplash.this));
        // The check runs after the controller and forwarder are built but before initialize, so an
        // uninitialized SDK throws SdkNotInitializedException tagged with the splash ad type
        // value, and the controller is never initialized.
        if (!SdkInitializer.instance.isInitialized()) {
            throw new SdkNotInitializedException(AdType.SPLASH.getValue());
        }
        this.splashAdController.initialize(adUnitId, this.context, this.splashCallbacks);
    }

    public final void destroy() {
        this.splashAdController.destroy();
    }

    public final View getAdView(BellalinNativeAdViewConfiguration adViewConfiguration) {
        Intrinsics.checkNotNullParameter(adViewConfiguration, "adViewConfiguration");
        this.splashAdController.getAdRenderer().configure(adViewConfiguration);
        return null;
    }

    /**
     * The stored size goes in as the first optional argument, and the controller loaded here is
     * the one initialized with splashCallbacks.
     */
    public final void load() {
        // mask 2: the default value is used for the omitted second optional argument
        AdLoader2.loadWithDefaults(this.splashAdController, this.adSize, null, 2, null);
    }

    /**
     * Replaces any earlier listener, so only the most recently set one receives events.
     */
    public final void setAdListener(BellalinSplashAdListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.adListener = listener;
    }

    /**
     * Each override rejects a null ad, reads that ad's adListener at the moment of the event, and
     * forwards the event with the same arguments only if a listener is set; the ad argument, not
     * nativeRef, decides which listener is used.
     */
    public static final class SplashCallbacks extends BellalinSplashAdListener {
        private WeakReference<BellalinSplash> nativeRef;

        public final WeakReference<BellalinSplash> getNativeRef() {
            return this.nativeRef;
        }

        public final void setNativeRef(WeakReference<BellalinSplash> weakReference) {
            Intrinsics.checkNotNullParameter(weakReference, "<set-?>");
            this.nativeRef = weakReference;
        }

        public SplashCallbacks(WeakReference<BellalinSplash> weakReference) {
            Intrinsics.checkNotNullParameter(weakReference, "nativeRef");
            this.nativeRef = weakReference;
        }

        @Override
        public void onAdClicked(BellalinSplash ad, HashMap<String, Object> params) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            Intrinsics.checkNotNullParameter(params, "params");
            BellalinSplashAdListener tmp = ad.adListener;
                if (tmp != null) {
                    tmp.onAdClicked(ad, params);
                }
        }

        @Override
        public void onAdDismissed(BellalinSplash ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinSplashAdListener tmp = ad.adListener;
                if (tmp != null) {
                    tmp.onAdDismissed(ad);
                }
        }

        @Override
        public void onAdDisplayed(BellalinSplash ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinSplashAdListener tmp = ad.adListener;
                if (tmp != null) {
                    tmp.onAdDisplayed(ad);
                }
        }

        @Override
        public void onAdImpression(BellalinSplash ad, JSONObject params) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinSplashAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onAdImpression(ad, params);
            }
        }

        @Override
        public void onAdLoadFailed(BellalinSplash ad, BellalinAdRequestStatus status) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            Intrinsics.checkNotNullParameter(status, "status");
            BellalinSplashAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onAdLoadFailed(ad, status);
            }
        }

        @Override
        public void onAdLoadSucceeded(BellalinSplash ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinSplashAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onAdLoadSucceeded(ad);
            }
        }

        @Override
        public void onUserLeftApplication(BellalinSplash ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinSplashAdListener tmp = ad.adListener;
                if (tmp != null) {
                    tmp.onUserLeftApplication(ad);
                }
        }
    }
}
