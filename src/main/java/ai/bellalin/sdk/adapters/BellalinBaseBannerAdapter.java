/*
 * Base for banner adapters that keeps the listener in one mutable field. Subclasses supply the
 * banner View and implement shouldHandleImpressionByBellalin.
 */
package ai.bellalin.sdk.adapters;

import android.view.View;

public abstract class BellalinBaseBannerAdapter implements BellalinBaseAdAdapter<BellalinBannerAdapterListener> {
    private BellalinBannerAdapterListener adapterListener;

    @Override
    public BellalinBannerAdapterListener getAdapterListener() {
        return this.adapterListener;
    }

    public abstract View getBannerView();

    @Override
    public void setAdapterListener(BellalinBannerAdapterListener bellalinBannerAdapterListener) {
        this.adapterListener = bellalinBannerAdapterListener;
    }

    public abstract boolean shouldHandleImpressionByBellalin();
}
