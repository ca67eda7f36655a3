/*
 * Wraps an InMobi interstitial so the Bellalin mediation SDK can load it from ad markup, check
 * readiness, show it and receive its events. load() checks the placement id and then the markup,
 * and reports the first failure to the listener it was given. Only after both checks pass does it
 * store that listener, build a new interstitial and InMobi listener through
 * createInMobiInterstitial, and pass the markup bytes to InMobi. InMobi callbacks read the stored
 * adapter listener when they fire and forward the matching Bellalin event. isReady and show both
 * depend on the interstitial field, which invalidate clears.
 */
package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter;
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener;

import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.util.Map;

/**
 * Adapts an InMobi interstitial to the Bellalin interstitial adapter contract. The ad object exists
 * only between a load that passes the config checks and invalidate().
 */
public final class InMobiInterstitialAdapter extends BellalinBaseInterstitialAdapter {
    private static final String TAG = InMobiInterstitialAdapter.class.getSimpleName();

    /**
     * InMobi Interstitial
     */
    private InMobiInterstitial mInMobiInterstitial;

    /**
     * Kept with the interstitial and cleared together with it in invalidate().
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * The listener is built first because the InMobiInterstitial constructor takes it; each call
     * replaces the interstitial from any earlier load.
     */
    private void createInMobiInterstitial(Context context, long placementId) {
        mInterstitialAdEventListener = new InterstitialAdEventListener() {

            // One InMobi display event produces two Bellalin events: display first, then impression.
            // The listener is read again before the impression, so if it turns null during
            // onAdDisplayed the impression is skipped.
            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                Intrinsics.checkNotNullParameter(adMetaInfo, "adMetaInfo");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDisplayed();
                }

                adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdImpression();
                }
            }

            // Each InMobi dismiss yields one onAdDismissed.
            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDismissed();
                }

            }

            // The cast holds because load() stores a BellalinInterstitialAdapterListener.
            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                BellalinInterstitialAdapterListener adapterListener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDisplayFailed();
                }

            }

            // The click map from InMobi is ignored; only the click itself is forwarded.
            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }

            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                Intrinsics.checkNotNullParameter(adMetaInfo, "adMetaInfo");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadSuccess();
                }

            }

            // Only InMobi's status message reaches Bellalin, wrapped in an AdapterError.
            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                Intrinsics.checkNotNullParameter(status, "status");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status.getMessage()));
                }
            }

            // Forwarded as onAdUserLeftApplication with no extra data.
            @Override
            public void onUserLeftApplication(final InMobiInterstitial inMobiInterstitial) {
                Intrinsics.checkNotNullParameter(inMobiInterstitial,"inMobiInterstitial");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdUserLeftApplication();
                }

            }
        };

        // The same listener goes to the constructor and is set again through setListener, so both
        // registrations refer to this one instance.
        mInMobiInterstitial = new InMobiInterstitial(context, placementId, mInterstitialAdEventListener);
        mInMobiInterstitial.setListener(mInterstitialAdEventListener);
    }

    /**
     * After super.invalidate() both fields are cleared, so isReady then returns false and show
     * reports a display failure instead of calling InMobi.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        mInMobiInterstitial = null;
        mInterstitialAdEventListener = null;
    }

    /**
     * False before a load that got past the config checks and after invalidate(), when
     * mInMobiInterstitial is null.
     */
    @Override
    public boolean isReady() {
        return mInMobiInterstitial != null && mInMobiInterstitial.isReady();
    }

    @Override
    public void load(final AdapterAdConfiguration adapterConfig,
                     final BellalinInterstitialAdapterListener listener) {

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
        // No ad size is checked here, so the markup check is the last one before any state
        // changes.
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            return;
        }

        // Stored only after the checks pass, so the early failures above reach just the passed
        // listener and leave any previously stored one untouched.
        setAdapterListener(listener);

        createInMobiInterstitial(adapterConfig.getMContext(), placementId);

        // Only String markup is loaded; any other type reports InvalidAdMarkup after the
        // interstitial is already built, so isReady then depends on that unloaded object.
        if (adapterConfig.getMAdMarkup() instanceof String) {
            String adMarkup = InMobiUtils.INSTANCE.getAdMarkup(adapterConfig);

            // unit stays null exactly when getAdMarkup returns null, and that case is reported as
            // InvalidAdMarkup.
            Unit unit = null;
            if (adMarkup != null) {
                // Sent as UTF-8 bytes; the result comes back through onAdLoadSucceeded or
                // onAdLoadFailed.
                mInMobiInterstitial.load(adMarkup.getBytes(Charsets.UTF_8));
                unit = Unit.INSTANCE;
            }
            if (unit == null) {
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            }
        } else {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
        }
    }

    /**
     * With no interstitial, for example when called before any load passed the checks or after
     * invalidate, this reports onAdDisplayFailed instead of throwing. That report is skipped when
     * no listener has been stored, and the cast relies on load() storing an interstitial listener.
     */
    @Override
    public void show() {
        if (mInMobiInterstitial != null) {
            mInMobiInterstitial.show();
        } else {
            BellalinInterstitialAdapterListener adapterListener = (BellalinInterstitialAdapterListener) getAdapterListener();
            if (adapterListener != null) adapterListener.onAdDisplayFailed();
        }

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
