package ai.bellalin.sdk.adapters;

/**
 * Banner events: the banner opened to full size or came back.
 */
public interface BellalinBannerAdapterListener extends BellalinBaseAdapterListener {
    void onAdExpanded();

    void onAdCollapsed();
}
