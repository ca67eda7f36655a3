/*
 * Base for native adapters that keeps the listener in a single mutable field, cleared to null by
 * invalidate. Subclasses implement render and recycle, each of which takes a
 * BellalinNativeAdContainer.
 */
package ai.bellalin.sdk.adapters;

import ai.bellalin.ads.containers.BellalinNativeAdContainer;

public abstract class BellalinBaseNativeAdapter implements BellalinBaseAdAdapter<BellalinNativeAdapterListener> {
    private BellalinNativeAdapterListener adapterListener;

    @Override
    public BellalinNativeAdapterListener getAdapterListener() {
        return this.adapterListener;
    }

    public abstract void recycle(BellalinNativeAdContainer bellalinNativeAdContainer);

    public abstract void render(BellalinNativeAdContainer bellalinNativeAdContainer);

    @Override
    public void setAdapterListener(BellalinNativeAdapterListener bellalinNativeAdapterListener) {
        this.adapterListener = bellalinNativeAdapterListener;
    }
}
