package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter;
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener;
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener;

import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.util.Map;

/**
 * Mediation adapter that loads a rewarded ad from base64 ad markup through an InMobiInterstitial instance and
 * forwards its callbacks to the Bellalin rewarded listener.
 */
public final class InMobiRewardedAdapter extends BellalinBaseRewardedAdapter {

    private static final String TAG = InMobiRewardedAdapter.class.getSimpleName();
    private InMobiInterstitial mInMobiRewarded;
    private InterstitialAdEventListener mRewardedAdEventListener;

    /**
     * Each call builds a fresh InMobiInterstitial and callback object, replacing any earlier pair. The callbacks
     * report to the listener passed here, not to the one read back by getAdapterListener().
     */
    private void createInMobiRewarded(Context context, final long placementId, final BellalinRewardedAdapterListener listener) {
        {
            mRewardedAdEventListener = new InterstitialAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    Intrinsics.checkNotNullParameter(adMetaInfo, "adMetaInfo");
                    listener.onLoadSuccess();
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    Intrinsics.checkNotNullParameter(status, "status");
                    // Only the status's getMessage() value is passed on inside AdapterError; nothing else
                    // from the status reaches the Bellalin side.
                    listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status.getMessage()));
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    Intrinsics.checkNotNullParameter(adMetaInfo, "adMetaInfo");
                    // Impression is reported before display, so every displayed ad produces both
                    // events in that order.
                    listener.onAdImpression();
                    listener.onAdDisplayed();
                }

                @Override
                public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdDisplayFailed();
                }

                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdDismissed();
                }

                @Override
                public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdClicked();
                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    listener.onAdUserLeftApplication();
                }

                @Override
                public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    Intrinsics.checkNotNullParameter(inMobiInterstitial, "inMobiInterstitial");
                    // The reward map is handed on as received, not copied or filtered here.
                    listener.onRewardsUnlocked(map);
                }

            };
            // The same callback object goes to the constructor and again through e(), so both
            // refer to one instance.
            mInMobiRewarded = new InMobiInterstitial(context, placementId, mRewardedAdEventListener);
            assert mInMobiRewarded != null;
            mInMobiRewarded.setListener(mRewardedAdEventListener);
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
        // Only String markup is accepted. Any other type fails as invalid markup, and the InMobiInterstitial
        // created just above is left in place.
        if (adapterConfig.getMAdMarkup() instanceof String) {
            String adMarkUp = InMobiUtils.INSTANCE.getAdMarkup(adapterConfig);
            // null here means the base64 markup could not be decoded.
            if (adMarkUp == null) {
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            } else {
                assert mInMobiRewarded != null;
                // The decoded text is turned back into bytes with the same Charsets.UTF_8 used when
                // decoding it in InMobiUtils.
                mInMobiRewarded.load(adMarkUp.getBytes(Charsets.UTF_8));
            }
        } else {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
        }
    }

    @Override
    public void show() {
        // Shows only when isReady() is true. Otherwise it reports a display failure, or does nothing if
        // no listener is stored.
        if (mInMobiRewarded != null && mInMobiRewarded.isReady()) {
            mInMobiRewarded.show();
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
        return mInMobiRewarded == null ? false : mInMobiRewarded.isReady();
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

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
