/*
 * Supplies a new, empty, mutable list each call, which createSchema uses as the list for parsed
 * "ads" entries.
 */
package ai.bellalin.ads.core.protocol;

import ai.bellalin.core.DefaultSupplier;

import java.util.ArrayList;
import java.util.List;

public final class AdsSupplier implements DefaultSupplier<List<? extends BellalinAdResponse.Ads>> {
    @Override
    public List<BellalinAdResponse.Ads> get() {
        return new ArrayList<>();
    }
}
