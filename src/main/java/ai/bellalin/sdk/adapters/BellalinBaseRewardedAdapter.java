/*
 * Base for rewarded adapters with the same shape as the interstitial base: a mutable listener
 * field cleared by invalidate, plus abstract isReady and show.
 */
package ai.bellalin.sdk.adapters;

public abstract class BellalinBaseRewardedAdapter implements BellalinBaseAdAdapter<BellalinRewardedAdapterListener> {
    private BellalinRewardedAdapterListener adapterListener;

    @Override
    public BellalinRewardedAdapterListener getAdapterListener() {
        return this.adapterListener;
    }

    public abstract boolean isReady();

    @Override
    public void setAdapterListener(BellalinRewardedAdapterListener bellalinRewardedAdapterListener) {
        this.adapterListener = bellalinRewardedAdapterListener;
    }

    public abstract void show();
}
