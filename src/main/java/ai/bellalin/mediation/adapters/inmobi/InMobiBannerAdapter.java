package ai.bellalin.mediation.adapters.inmobi;

import ai.bellalin.ads.AdSize;
import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter;

import android.content.Context;
import android.view.View;

import f.g.a.c_2;
import f.g.a.g.a;

import i.j_2;
import i.p.d.l_2;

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
    private c_2 mInMobiBanner;

    private a mInMobiBannerListener;

    /**
     * Every callback reads the adapter listener when it fires. If no listener is set, the event is
     * dropped.
     */
    private void createInMobiBanner(Context context, long placementId, AdSize adSize) {
        mInMobiBanner = new c_2(context, placementId);
        mInMobiBanner.r(adSize.getWidth(), adSize.getHeight());
        // Auto refresh stays off, so the view changes content only through load().
        mInMobiBanner.setEnableAutoRefresh(false);
        mInMobiBannerListener = new a() {
            @Override
            public void onAdDisplayed(c_2 inMobiBanner) {
                l_2.e(inMobiBanner, "inMobiBanner");
                BellalinBannerAdapterListener adapterListener = (BellalinBannerAdapterListener) getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdExpanded();
                }
            }

            @Override
            public void onAdDismissed(c_2 inMobiBanner) {
                l_2.e(inMobiBanner, "inMobiBanner");
                BellalinBannerAdapterListener adapterListener = (BellalinBannerAdapterListener) getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdCollapsed();
                }

            }

            @Override
            public void onAdClicked(c_2 inMobiBanner, Map<Object, Object> map) {
                l_2.e(inMobiBanner, "inMobiBanner");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }

            }

            @Override
            public void onAdLoadSucceeded(c_2 inMobiBanner, f.g.a.a adMetaInfo) {
                l_2.e(inMobiBanner, "inMobiBanner");
                l_2.e(adMetaInfo, "adMetaInfo");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadSuccess();
                }

            }

            // The failure status is passed on as AdapterError, which keeps it apart from the
            // InvalidAdapterConfig and InvalidAdMarkup errors raised in load().
            @Override
            public void onAdLoadFailed(c_2 inMobiBanner, f.g.a.b_2 status) {
                l_2.e(inMobiBanner, "inMobiBanner");
                l_2.e(status, "status");
                BellalinBaseAdapterListener adapterListener = getAdapterListener();
                if (adapterListener != null) {
                    adapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status.a()));
                }

            }

            @Override
            public void onUserLeftApplication(final c_2 inmobiBanner) {
                l_2.e(inmobiBanner, "inmobiBanner");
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
     * Null before the first load that passes the config checks, and again after invalidate().
     */
    @Override
    public View getBannerView() {
        return mInMobiBanner;
    }

    /**
     * The checks run in this order: placement id, banner size, markup. Each failure reports once
     * and returns before the listener is stored or a view is built. A null placement id means the
     * key is invalid; -1 means its format is invalid.
     */
    @Override
    public void load(final AdapterAdConfiguration adapterConfig,
                     final BellalinBannerAdapterListener listener) {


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
        if (adapterConfig.getMAdSize() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "Banner Size", BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY));
            return;
        }
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup());
            return;
        }

        // The listener must be stored before the banner is built and given markup, so that early
        // callbacks reach it.
        setAdapterListener(listener);

        createInMobiBanner(adapterConfig.getMContext(), placementId, adapterConfig.getMAdSize());

        // Only String markup is accepted. Any other type fails as invalid markup, even though the
        // view already exists.
        if (adapterConfig.getMAdMarkup() instanceof String) {
            String adMarkup = InMobiUtils.INSTANCE.getAdMarkup(adapterConfig);

            // unit stays null only when getAdMarkup returns null, and that case is reported as
            // invalid markup.
            j_2 unit = null;
            if (adMarkup != null) {
                mInMobiBanner.q(adMarkup.getBytes(i.v.c_2.a));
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
     * Calls n() on the banner before dropping both references. A second call skips n() because the
     * field is already null.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (mInMobiBanner != null) {
            mInMobiBanner.n();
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
