/*
 * Base for splash adapters that keeps the listener in a single mutable field, cleared by
 * invalidate. Subclasses build the splash View from the AdViewConfiguration passed to
 * getSplashAdView.
 */
package ai.bellalin.sdk.adapters;

import android.view.View;

public abstract class BellalinBaseSplashAdapter implements BellalinBaseAdAdapter<BellalinSplashAdapterListener> {
    private BellalinSplashAdapterListener adapterListener;

    @Override
    public BellalinSplashAdapterListener getAdapterListener() {
        return this.adapterListener;
    }

    public abstract View getSplashAdView(AdViewConfiguration adViewConfiguration);

    @Override
    public void setAdapterListener(BellalinSplashAdapterListener bellalinSplashAdapterListener) {
        this.adapterListener = bellalinSplashAdapterListener;
    }
}
