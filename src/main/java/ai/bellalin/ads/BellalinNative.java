/*
 * Starts native ad loads for one ad unit and reports each result to a single load listener. Every
 * load call creates a fresh NativeAd with this object as its event listener and keeps it in ads
 * while it loads. The ad is removed when its success or failure arrives, so several loads can be
 * in flight at once. The constructor stores its arguments before checking SdkInitializer and
 * throws when the SDK is not initialized.
 */
package ai.bellalin.ads;

import ai.bellalin.ads.exceptions.SdkNotInitializedException;
import ai.bellalin.ads.listeners.BellalinNativeAdLoadListener;
import ai.bellalin.prime.AdType;
import ai.bellalin.prime.NativeAdEventListener;
import ai.bellalin.prime.SdkInitializer;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public class BellalinNative extends NativeAdEventListener {
    private final String adUnitId;
    /**
     * Keeps in-flight NativeAd objects reachable until their result arrives; each entry is added
     * in loadAd and removed in one of the two callbacks.
     */
    private ArrayList<NativeAd> ads;
    private Context context;
    private BellalinNativeAdLoadListener loadListener;

    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    public static final class Companion {

        private Companion() {
        }

        public final String getTag() {
            return BellalinNative.TAG;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        String simpleName = BellalinNative.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "BellalinNative::class.java.simpleName");
        TAG = simpleName;
    }

    public BellalinNative(Context context, String adUnitId) throws SdkNotInitializedException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        this.adUnitId = adUnitId;
        this.context = context;
        this.ads = new ArrayList<>();

        if (!SdkInitializer.instance.isInitialized()) throw new SdkNotInitializedException(AdType.NATIVE.getValue());
    }

    private final void loadAd() {
        NativeAd nativeAd = new NativeAd(this.context, this.adUnitId, this);
        this.ads.add(nativeAd);
        nativeAd.load();
    }

    public final void destroy() {
        // Only empties the list; a result that arrives later still reaches the listener, because
        // remove on an absent ad does nothing.
        this.ads.clear();
    }

    public final String getAdUnitId() {
        return this.adUnitId;
    }

    public final void load() {
        loadAd();
    }

    @Override
    public void onAdLoadFailed(NativeAd nativeAd, BellalinAdRequestStatus status) {
        Intrinsics.checkNotNullParameter(nativeAd, "ad");
        Intrinsics.checkNotNullParameter(status, "status");
        this.ads.remove(nativeAd);
        BellalinNativeAdLoadListener listener = this.loadListener;
        if (listener != null) {
            listener.onAdLoadFailed(status);
        }
    }

    @Override
    public void onAdLoadSucceeded(NativeAd nativeAd) {
        Intrinsics.checkNotNullParameter(nativeAd, "ad");
        // Removed before being handed on, so after this callback this object no longer references
        // the loaded ad and the listener must keep it.
        this.ads.remove(nativeAd);
        BellalinNativeAdLoadListener listener = this.loadListener;
        if (listener != null) {
            listener.onAdLoadSucceeded(nativeAd);
        }
    }

    public final void setAdListener(BellalinNativeAdLoadListener loadListener) {
        Intrinsics.checkNotNullParameter(loadListener, "loadListener");
        this.loadListener = loadListener;
    }
}
