/*
 * Wraps a native ad around a NativeAdController and splits its events between two listeners. The
 * constructor stores the required load listener, builds a NativeRefCallbacks forwarder that holds
 * this ad through a WeakReference, and initializes the controller with the ad unit id, the context
 * and the forwarder. Load success and failure go to the load listener given at construction.
 * Click, impression, leave-application and video events go to the optional adListener, which
 * BellalinNativeAdContainer overwrites when the ad is attached. render and recycle hand a
 * container to the controller, and destroy releases it.
 */
package ai.bellalin.ads;

import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.ads.exceptions.SdkNotInitializedException;
import ai.bellalin.ads.listeners.BellalinNativeAdListener;
import ai.bellalin.prime.AdLoader2;
import ai.bellalin.prime.NativeAdController;
import ai.bellalin.prime.NativeAdEventListener;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public final class NativeAd {

    private Context context;
    private NativeAdController nativeAdController;
    /**
     * Required at construction and never replaced afterwards, so load results are forwarded to it
     * without a null check.
     */
    private NativeAdEventListener adLoadListener;
    /**
     * Null until set. Every event other than a load result is dropped while it is null.
     */
    private BellalinNativeAdListener adListener;
    private NativeRefCallbacks nativeRefCallbacks;

    public NativeAd(Context context, String adUnitId, NativeAdEventListener adLoadListener) throws SdkNotInitializedException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        Intrinsics.checkNotNullParameter(adLoadListener, "adLoadListener");
        this.context = context;
        this.nativeAdController = new NativeAdController();
        this.adLoadListener = adLoadListener;
        this.nativeRefCallbacks = new NativeRefCallbacks(new WeakReference<>(this));
        this.nativeAdController.initialize(adUnitId, this.context, this.nativeRefCallbacks);
    }

    /**
     * BellalinNativeAdContainer.setNativeAd replaces this listener with its own forwarder. A listener
     * set here directly is lost once the ad is attached to a container.
     */
    public final void setAdListener(BellalinNativeAdListener adListener) {
        Intrinsics.checkNotNullParameter(adListener, "adListener");
        this.adListener = adListener;
    }


    /**
     * BellalinNativeAdContainer.setNativeAd calls this only after it has installed its forwarding
     * listener, passing itself as the container.
     */
    public final void render(BellalinNativeAdContainer nativeAdContainer) {
        Intrinsics.checkNotNullParameter(nativeAdContainer, "nativeAdContainer");
        this.nativeAdController.render(nativeAdContainer);
    }

    /**
     * BellalinNativeAdContainer calls this with itself before it attaches a different ad and
     * before it destroys the current one.
     */
    public final void recycle(BellalinNativeAdContainer nativeAdContainer) {
        Intrinsics.checkNotNullParameter(nativeAdContainer, "nativeAdContainer");
        this.nativeAdController.recycle(nativeAdContainer);
    }

    public final void load() {
        // mask 3: default values are used for both optional arguments
        AdLoader2.loadWithDefaults(this.nativeAdController, null, null, 3, null);
    }

    public final void destroy() {
        this.nativeAdController.destroy();
    }

    /**
     * Routes by the ad argument each callback receives. Load results go to that ad's
     * adLoadListener, and the other events go to its adListener with the ad argument dropped,
     * because the BellalinNativeAdListener methods take only the event data.
     */
    public static final class NativeRefCallbacks extends NativeAdEventListener {
        public NativeRefCallbacks(WeakReference<NativeAd> nativeRef) {
            Intrinsics.checkNotNullParameter(nativeRef, "nativeRef");
            this.nativeRef = nativeRef;
        }

        public final WeakReference<NativeAd> getNativeRef() {
            return this.nativeRef;
        }

        public final void setNativeRef(WeakReference<NativeAd> weakReference) {
            Intrinsics.checkNotNullParameter(weakReference, "<set-?>");
            this.nativeRef = weakReference;
        }

        private WeakReference<NativeAd> nativeRef;

        @Override
        public void onUserLeftApplication(NativeAd ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinNativeAdListener tmp = ad.adListener;
                if (tmp != null) {
                    tmp.onUserLeftApplication();
                }
        }

        @Override
        public void onAdClicked(NativeAd ad, HashMap<String, Object> params) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            Intrinsics.checkNotNullParameter(params, "params");
            BellalinNativeAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onAdClicked(params);
            }
        }

        @Override
        public void onAdImpression(NativeAd ad, JSONObject params) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinNativeAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onAdImpression(params);
            }
        }

        @Override
        public void onAdLoadFailed(NativeAd ad, BellalinAdRequestStatus status) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            Intrinsics.checkNotNullParameter(status, "status");
            // No null check is needed here, because the constructor rejects a null adLoadListener
            // and no setter changes it.
            ad.adLoadListener.onAdLoadFailed(ad, status);
        }

        @Override
        public void onAdLoadSucceeded(NativeAd ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            ad.adLoadListener.onAdLoadSucceeded(ad);
        }

        /**
         * The four video callbacks forward with no arguments, and the event is lost when
         * adListener is null.
         */
        @Override
        public void onVideoCompleted(NativeAd ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinNativeAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onVideoCompleted();
            }
        }

        @Override
        public void onVideoPaused(NativeAd ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinNativeAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onVideoPaused();
            }
        }

        @Override
        public void onVideoResumed(NativeAd ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinNativeAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onVideoResumed();
            }
        }

        @Override
        public void onVideoStarted(NativeAd ad) {
            Intrinsics.checkNotNullParameter(ad, "ad");
            BellalinNativeAdListener tmp = ad.adListener;
            if (tmp != null) {
                tmp.onVideoStarted();
            }
        }
    }
}
