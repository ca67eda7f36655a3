package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter;
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener;

import android.content.Context;

import f.g.a.a;
import f.g.a.d_2;
import f.g.a.g.b_2;

import i.j_2;
import i.p.d.l_2;
import i.v.c_2;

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
    private d_2 mInMobiInterstitial;

    private b_2 mInterstitialAdEventListener;

    /**
     * The listener is built first because the interstitial constructor takes it as an argument.
     * Each callback reads the adapter listener when it fires, so events arrive with no listener
     * are dropped.
     */
    private void createInMobiInterstitial(Context context, long placementId) {
        mInterstitialAdEventListener = new b_2() {

            // One InMobi display event produces two Bellalin events: display first, then impression.
            // The listener is read again before the impression, so if it turns null during
            // onAdDisplayed the impression is skipped.
            @Override
            public void onAdDisplayed(d_2 inMobiInterstitial, a adMetaInfo) {
                l_2.e(inMobiInterstitial, "inMobiInterstitial");
                l_2.e(adMetaInfo, "adMetaInfo");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDisplayed();
                }

                adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdImpression();
                }
            }

            @Override
            public void onAdDismissed(d_2 inMobiInterstitial) {
                l_2.e(inMobiInterstitial, "inMobiInterstitial");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDismissed();
                }

            }

            // The cast holds because load() stores a BellalinInterstitialAdapterListener.
            @Override
            public void onAdDisplayFailed(d_2 inMobiInterstitial) {
                l_2.e(inMobiInterstitial, "inMobiInterstitial");
                BellalinInterstitialAdapterListener adapterListener = (BellalinInterstitialAdapterListener) getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdDisplayFailed();
                }

            }

            @Override
            public void onAdClicked(d_2 inMobiInterstitial, Map<Object, Object> map) {
                l_2.e(inMobiInterstitial, "inMobiInterstitial");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }

            }

            @Override
            public void onAdLoadSucceeded(d_2 inMobiInterstitial, a adMetaInfo) {
                l_2.e(inMobiInterstitial, "inMobiInterstitial");
                l_2.e(adMetaInfo, "adMetaInfo");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadSuccess();
                }

            }

            // The failure status is passed on as AdapterError, which keeps it apart from the
            // config and markup errors raised in load().
            @Override
            public void onAdLoadFailed(d_2 inMobiInterstitial, f.g.a.b_2 status) {
                l_2.e(inMobiInterstitial, "inMobiInterstitial");
                l_2.e(status, "status");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status.a()));
                }
            }

            @Override
            public void onUserLeftApplication(final d_2 inMobiInterstitial) {
                l_2.e(inMobiInterstitial,"inMobiInterstitial");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdUserLeftApplication();
                }

            }
        };

        mInMobiInterstitial = new d_2(context, placementId, mInterstitialAdEventListener);
        mInMobiInterstitial.e(mInterstitialAdEventListener);
    }

    /**
     * Only drops the references. A later show() then reports display failure instead of showing.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        mInMobiInterstitial = null;
        mInterstitialAdEventListener = null;
    }

    /**
     * Needs a load that got past the config checks. Before that, and after invalidate(),
     * mInMobiInterstitial is null.
     */
    @Override
    public boolean isReady() {
        return mInMobiInterstitial.c();
    }

    /**
     * Checks the placement id and then the markup. There is no size check, unlike the banner. Each
     * failure reports once and returns before the listener is stored or the ad is created.
     */
    @Override
    public void load(final AdapterAdConfiguration adapterConfig,
                     final BellalinInterstitialAdapterListener listener) {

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
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            return;
        }

        // The listener must be stored before the ad is created, so that callbacks fired while
        // loading reach it.
        setAdapterListener(listener);

        createInMobiInterstitial(adapterConfig.getMContext(), placementId);

        // Non-String markup, or a String that getAdMarkup turns into null, fails as invalid markup
        // after the ad object has already been created.
        if (adapterConfig.getMAdMarkup() instanceof String) {
            String adMarkup = InMobiUtils.INSTANCE.getAdMarkup(adapterConfig);

            j_2 unit = null;
            if (adMarkup != null) {
                mInMobiInterstitial.d(adMarkup.getBytes(c_2.a));
                unit = j_2.a;
            }
            if (unit == null) {
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            }
        } else {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
        }
    }

    /**
     * Without an ad object, because it was never loaded or was invalidated, this reports
     * onAdDisplayFailed instead of throwing.
     */
    @Override
    public void show() {
        if (mInMobiInterstitial != null) {
            mInMobiInterstitial.f();
        } else {
            BellalinInterstitialAdapterListener adapterListener = (BellalinInterstitialAdapterListener) getAdapterListener();
            if (adapterListener != null) adapterListener.onAdDisplayFailed();
        }

    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
