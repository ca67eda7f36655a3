/*
 * Base for interstitial adapters that stores the listener in one mutable field, which invalidate
 * sets to null. Subclasses report readiness through isReady and present the ad through show.
 */
package ai.bellalin.sdk.adapters;

public abstract class BellalinBaseInterstitialAdapter implements BellalinBaseAdAdapter<BellalinInterstitialAdapterListener> {
    private BellalinInterstitialAdapterListener adapterListener;

    @Override
    public BellalinInterstitialAdapterListener getAdapterListener() {
        return this.adapterListener;
    }

    public abstract boolean isReady();

    @Override
    public void setAdapterListener(BellalinInterstitialAdapterListener bellalinInterstitialAdapterListener) {
        this.adapterListener = bellalinInterstitialAdapterListener;
    }

    public abstract void show();
}
