/*
 * Wraps an InMobi native ad so the Bellalin mediation SDK can load it, either as a plain placement
 * request or from ad markup, and receive its events. load() checks the placement id, keeps the
 * context as an Activity, stores the listener, and then builds a new native object through
 * createInMobiNative before it chooses how to load. InMobi callbacks read the stored adapter
 * listener when they fire and forward full-screen display and dismiss, click, load result and
 * impression events.
 */
package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter;
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Adapts an InMobi native ad to the Bellalin native adapter contract. Each callback forwards to
 * whichever adapter listener is set when it fires.
 */
public final class InMobiNativeAdapter extends BellalinBaseNativeAdapter {
    private static final String TAG = InMobiNativeAdapter.class.getSimpleName();

    /**
     * InMobi Native
     */
    private InMobiNative mInMobiNative;

    /**
     * Kept with the native object; it is replaced on each call to createInMobiNative.
     */
    private NativeAdEventListener mNativeAdEventListener;

    /**
     * Set on each load that passes the placement check, from the config context cast to Activity.
     */
    private Activity mContext;

    /**
     * Any native from an earlier load is destroyed before the field moves to the new one, and the
     * new native takes the listener built just above in its constructor.
     */
    private void createInMobiNative(Context context, long placementId) {
        mNativeAdEventListener = new NativeAdEventListener() {
            // InMobi's full-screen display and dismiss are reported as plain onAdDisplayed and
            // onAdDismissed.
            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                Intrinsics.checkNotNullParameter(inMobiNative, "p0");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDisplayed();
                }
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                Intrinsics.checkNotNullParameter(inMobiNative, "p0");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDismissed();
                }

            }

            // Both click overloads report the same onAdClicked. Each InMobi click call yields one
            // Bellalin click.
            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                Intrinsics.checkNotNullParameter(inMobiNative, "p0");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative, Map<Object, Object> map) {
                Intrinsics.checkNotNullParameter(inMobiNative, "p0");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }
            }

            // adMetaInfo is checked for null but not forwarded.
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                Intrinsics.checkNotNullParameter(inMobiNative, "p0");
                Intrinsics.checkNotNullParameter(adMetaInfo, "p1");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadSuccess();
                }
            }

            // Only InMobi's status message reaches Bellalin, wrapped in an AdapterError.
            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                Intrinsics.checkNotNullParameter(inMobiNative, "p0");
                Intrinsics.checkNotNullParameter(status, "p1");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status.getMessage()));
                }
            }

            // Impressions come from InMobi's own onAdImpressed, one Bellalin onAdImpression per
            // call.
            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                Intrinsics.checkNotNullParameter(inMobiNative, "p0");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdImpression();
                }
            }
        };

        if (mInMobiNative != null) {
            mInMobiNative.destroy();
        }
        mInMobiNative = new InMobiNative(context, placementId, mNativeAdEventListener);
    }

    @Override
    public void load(final AdapterAdConfiguration adapterConfig,
                     final BellalinNativeAdapterListener listener) {

        // A null id is reported as an invalid key and -1 as an invalid key format; any other value
        // is used as the placement.
        Long placementId = InMobiUtils.INSTANCE.getPlacementId(adapterConfig);
        if (placementId == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "PLACEMENT_ID", BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY));
            return;
        } else if (placementId == -1) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "PLACEMENT_ID", BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT));
            return;
        }

        // The cast requires an Activity context; any other Context throws ClassCastException here,
        // before the listener is stored or any ad is built.
        mContext = (Activity) adapterConfig.getMContext();
        setAdapterListener(listener);

        // Built before the markup branch, so even a markup failure below leaves a new native
        // object in the field.
        createInMobiNative(adapterConfig.getMContext(), placementId);

        // Missing markup is not an error here. Null markup selects the plain load(), String markup
        // loads its bytes, and markup of any other type reports InvalidAdMarkup.
        if (adapterConfig.getMAdMarkup() == null) {
            mInMobiNative.load();
        } else if (adapterConfig.getMAdMarkup() instanceof String) {
            String adMarkup = InMobiUtils.INSTANCE.getAdMarkup(adapterConfig);

            // unit stays null exactly when getAdMarkup returns null, and that case is reported as
            // InvalidAdMarkup.
            Unit unit = null;
            if (adMarkup != null) {
                // Sent as UTF-8 bytes; the result comes back through onAdLoadSucceeded or
                // onAdLoadFailed.
                mInMobiNative.load(adMarkup.getBytes(kotlin.text.Charsets.UTF_8));
                unit = Unit.INSTANCE;
            }
            if (unit == null) {
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            }
        } else {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
        }
    }

    @Override
    public void render(final BellalinNativeAdContainer nativeAdContainer) {

    }

    @Override
    public void recycle(final BellalinNativeAdContainer nativeAdContainer) {

    }

    public static final Companion Companion = new Companion();

    /**
     * Companion holds no state, and its private constructor leaves the static Companion field as
     * its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
