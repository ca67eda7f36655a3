/*
 * Supplies a new, empty ArrayList on each call, used as the list instance for the request's events
 * field.
 */
package ai.bellalin.analytics;

import ai.bellalin.core.DefaultSupplier;

import java.util.ArrayList;
import java.util.List;

public final class EventListFactory implements DefaultSupplier<List<? extends AnalyticsRequest.Extension.Event>> {
    @Override
    public List<AnalyticsRequest.Extension.Event> get() {
        return new ArrayList<>();
    }
}
