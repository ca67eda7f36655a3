/*
 * Wraps an InMobi banner view so the Bellalin mediation SDK can load it from ad markup and receive
 * its events. load() checks the placement id, ad size and markup in that order and reports the
 * first failure straight to the listener it was given. Only after all three pass does it store
 * that listener, build a fresh banner and InMobi listener through createInMobiBanner, and hand the
 * markup bytes to InMobi. Each InMobi callback reads the stored adapter listener at the moment it
 * fires and forwards a matching Bellalin event. getBannerView exposes the current banner, and
 * invalidate destroys it and clears both fields.
 */
package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.ads.AdSize;
import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Adapts an InMobi banner to the Bellalin banner adapter contract. Each load that passes the config
 * checks builds a new banner view and listener, replacing the ones held in the fields.
 */
public final class InMobiBannerAdapter extends BellalinBaseBannerAdapter {
    private static final String TAG = InMobiBannerAdapter.class.getSimpleName();

    /**
     * InMobi Banner
     */
    private InMobiBanner mInMobiBanner;

    /**
     * Kept alongside the banner and cleared together with it in invalidate().
     */
    private BannerAdEventListener mInMobiBannerListener;

    /**
     * Sizes the banner from the config's AdSize, so an AdSize of 320 by 50 gives
     * setBannerSize(320, 50); load() must call this before loading, since the banner object and
     * its listener only exist once it runs.
     */
    private void createInMobiBanner(Context context, long placementId, AdSize adSize) {
        mInMobiBanner = new InMobiBanner(context, placementId);
        mInMobiBanner.setBannerSize(adSize.getWidth(), adSize.getHeight());
        // Auto refresh is off, so a new ad arrives only through another call to load().
        mInMobiBanner.setEnableAutoRefresh(false);
        mInMobiBannerListener = new BannerAdEventListener() {
            // InMobi's displayed event is reported as onAdExpanded, which only the banner listener
            // has, hence the cast; it holds because load() stores a BellalinBannerAdapterListener.
            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                Intrinsics.checkNotNullParameter(inMobiBanner, "inMobiBanner");
                BellalinBannerAdapterListener adapterListener = (BellalinBannerAdapterListener) getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdExpanded();
                }
            }

            // The dismiss counterpart is reported as onAdCollapsed, pairing each expand with a
            // collapse.
            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                Intrinsics.checkNotNullParameter(inMobiBanner, "inMobiBanner");
                BellalinBannerAdapterListener adapterListener = (BellalinBannerAdapterListener) getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdCollapsed();
                }

            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Intrinsics.checkNotNullParameter(inMobiBanner, "inMobiBanner");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }

            }

            // adMetaInfo is checked for null but not passed on; Bellalin's load success carries no
            // payload.
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                Intrinsics.checkNotNullParameter(inMobiBanner, "inMobiBanner");
                Intrinsics.checkNotNullParameter(adMetaInfo, "adMetaInfo");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadSuccess();
                }

            }

            // Only InMobi's status message is wrapped in an AdapterError, so the Bellalin side
            // gets the text but not the status itself.
            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                Intrinsics.checkNotNullParameter(inMobiBanner, "inMobiBanner");
                Intrinsics.checkNotNullParameter(status, "status");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status.getMessage()));
                }

            }

            @Override
            public void onUserLeftApplication(final InMobiBanner inmobiBanner) {
                Intrinsics.checkNotNullParameter(inmobiBanner, "inmobiBanner");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdUserLeftApplication();
                }

            }
        };
        mInMobiBanner.setListener(mInMobiBannerListener);
    }

    /**
     * Bellalin counts banner impressions itself, which is why the listener forwards no impression
     * event.
     */
    @Override
    public boolean shouldHandleImpressionByBellalin() {
        return true;
    }

    /**
     * Returns null before the first load that passes the config checks and after invalidate().
     */
    @Override
    public View getBannerView() {
        return mInMobiBanner;
    }

    @Override
    public void load(final AdapterAdConfiguration adapterConfig,
                     final BellalinBannerAdapterListener listener) {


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
        // The checks run in a fixed order, so a config missing both size and markup reports only
        // the size.
        if (adapterConfig.getMAdSize() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "Banner Size", BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY));
            return;
        }
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            return;
        }

        // The listener is stored only now, so the early failures above reach just the passed
        // listener and leave any previously stored one in place.
        setAdapterListener(listener);

        createInMobiBanner(adapterConfig.getMContext(), placementId, adapterConfig.getMAdSize());

        // Only String markup is loaded; any other type reports InvalidAdMarkup after the new
        // banner is already built and the listener stored.
        if (adapterConfig.getMAdMarkup() instanceof String) {
            String adMarkup = InMobiUtils.INSTANCE.getAdMarkup(adapterConfig);

            // unit stays null exactly when getAdMarkup returns null, and that case is reported as
            // InvalidAdMarkup.
            Unit unit = null;
            if (adMarkup != null) {
                // The result comes back later through onAdLoadSucceeded or onAdLoadFailed on the
                // listener attached in createInMobiBanner.
                mInMobiBanner.load(adMarkup.getBytes(kotlin.text.Charsets.UTF_8));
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
     * super.invalidate() runs first, then the banner is destroyed and both fields are cleared; a
     * second call skips destroy because the field is already null.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (mInMobiBanner != null) {
            mInMobiBanner.destroy();
        }
        mInMobiBanner = null;
        mInMobiBannerListener = null;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
