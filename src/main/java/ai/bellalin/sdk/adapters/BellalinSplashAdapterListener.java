package ai.bellalin.sdk.adapters;

/**
 * Splash events: the base set.
 */
public interface BellalinSplashAdapterListener extends BellalinBaseAdapterListener {
}
