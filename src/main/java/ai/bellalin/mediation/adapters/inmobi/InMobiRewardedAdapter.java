package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter;
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener;
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener;

import android.content.Context;

import f.g.a.a;
import f.g.a.d_2;
import f.g.a.g.b_2;

import i.p.d.h_2;
import i.p.d.l_2;
import i.v.c_2;

import java.util.Map;

/**
 * Mediation adapter that loads a rewarded ad from base64 ad markup through a d_2 instance and
 * forwards its callbacks to the Bellalin rewarded listener.
 */
public final class InMobiRewardedAdapter extends BellalinBaseRewardedAdapter {

    private static final String TAG = InMobiRewardedAdapter.class.getSimpleName();
    private d_2 mInMobiRewarded;
    private b_2 mRewardedAdEventListener;

    /**
     * Each call builds a fresh d_2 and callback object, replacing any earlier pair. The callbacks
     * report to the listener passed here, not to the one read back by getAdapterListener().
     */
    private void createInMobiRewarded(Context context, final long placementId, final BellalinRewardedAdapterListener listener) {
        {
            mRewardedAdEventListener = new b_2() {
                @Override
                public void onAdLoadSucceeded(d_2 inMobiInterstitial, a adMetaInfo) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    l_2.e(adMetaInfo, "adMetaInfo");
                    listener.onLoadSuccess();
                }

                @Override
                public void onAdLoadFailed(d_2 inMobiInterstitial, f.g.a.b_2 status) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    l_2.e(status, "status");
                    // Only the status's a() value is passed on inside AdapterError; nothing else
                    // from the status reaches the Bellalin side.
                    listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status.a()));
                }

                @Override
                public void onAdDisplayed(d_2 inMobiInterstitial, a adMetaInfo) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    l_2.e(adMetaInfo, "adMetaInfo");
                    // Impression is reported before display, so every displayed ad produces both
                    // events in that order.
                    listener.onAdImpression();
                    listener.onAdDisplayed();
                }

                @Override
                public void onAdDisplayFailed(d_2 inMobiInterstitial) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdDisplayFailed();
                }

                @Override
                public void onAdDismissed(d_2 inMobiInterstitial) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdDismissed();
                }

                @Override
                public void onAdClicked(d_2 inMobiInterstitial, Map<Object, Object> map) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdClicked();
                }

                @Override
                public void onUserLeftApplication(d_2 inMobiInterstitial) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdUserLeftApplication();
                }

                @Override
                public void onRewardsUnlocked(d_2 inMobiInterstitial, Map<Object, Object> map) {
                    l_2.e(inMobiInterstitial, "inMobiInterstitial");
                    // The reward map is handed on as received, not copied or filtered here.
                    listener.onRewardsUnlocked(map);
                }

            };
            // The same callback object goes to the constructor and again through e(), so both
            // refer to one instance.
            mInMobiRewarded = new d_2(context, placementId, mRewardedAdEventListener);
            assert mInMobiRewarded != null;
            mInMobiRewarded.e(mRewardedAdEventListener);
        }
    }


    @Override
    public void load(AdapterAdConfiguration adapterConfig, final BellalinRewardedAdapterListener listener) {

        //Validates Placement ID
        Long placementID = InMobiUtils.INSTANCE.getPlacementId(adapterConfig);
        // A missing key reports INVALID_KEY. A key that exists but cannot be read as a long comes
        // back as -1 and reports INVALID_KEY_FORMAT.
        if (placementID == null || placementID == -1L) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(InMobiUtils.INSTANCE.PLACEMENT_ID, (placementID == null ? BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY : BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT)));
            return;
        }

        //Validates Ad markup
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            return;
        }

        // Stored before creation so that show() can later report a display failure through
        // getAdapterListener().
        setAdapterListener(listener);

        //Create InMobi Rewarded
        createInMobiRewarded(adapterConfig.getMContext(), placementID, listener);

        //Process and perform Ad load
        assert adapterConfig.getMAdMarkup() != null;
        // Only String markup is accepted. Any other type fails as invalid markup, and the d_2
        // created just above is left in place.
        if (adapterConfig.getMAdMarkup() instanceof String) {
            String adMarkUp = InMobiUtils.INSTANCE.getAdMarkup(adapterConfig);
            // null here means the base64 markup could not be decoded.
            if (adMarkUp == null) {
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            } else {
                assert mInMobiRewarded != null;
                // The decoded text is turned back into bytes with the same c_2.a used when
                // decoding it in InMobiUtils.
                mInMobiRewarded.d(adMarkUp.getBytes(c_2.a));
            }
        } else {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
        }
    }

    @Override
    public void show() {
        // Shows only when c() is true. Otherwise it reports a display failure, or does nothing if
        // no listener is stored.
        if (mInMobiRewarded != null && mInMobiRewarded.c()) {
            mInMobiRewarded.f();
        } else {
            BellalinInterstitialAdapterListener listener = getAdapterListener();
            if (listener != null) {
                listener.onAdDisplayFailed();
            }
        }
    }

    @Override
    public boolean isReady() {
        // False before the first load that reaches creation, and again after invalidate().
        return mInMobiRewarded == null ? false : mInMobiRewarded.c();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Clearing both references makes isReady() false, and show() reports a display failure
        // until the next load.
        mInMobiRewarded = null;
        mRewardedAdEventListener = null;
    }
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(h_2 marker) {
            this();
        }
    }

}
