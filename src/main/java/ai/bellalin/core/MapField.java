package ai.bellalin.core;

import java.util.Map;

/**
 * A map field: String keys to values of class V, collected into the supplier's map.
 */
public class MapField<V> extends CollectionField<V> {
    public MapField(DefaultSupplier<? extends Map<String, ? extends V>> supplier, Class<V> valueClass) {
        super(supplier, valueClass);
    }
}
