/*
 * Generic contract for ad adapters bound to one listener type; invalidate clears the listener by
 * passing null to setAdapterListener.
 */
package ai.bellalin.sdk.adapters;

public interface BellalinBaseAdAdapter<UseType extends BellalinBaseAdapterListener> {

    UseType getAdapterListener();

    void load(AdapterAdConfiguration adapterAdConfiguration, UseType useType);

    void setAdapterListener(UseType useType);

    default void invalidate() {
        setAdapterListener(null);
    }
}
