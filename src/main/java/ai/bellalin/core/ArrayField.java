package ai.bellalin.core;

import java.util.List;

/**
 * A list field: elements of class E, collected into the supplier's list.
 */
public class ArrayField<E> extends CollectionField<E> {
    public ArrayField(DefaultSupplier<? extends List<? extends E>> supplier, Class<E> elementClass) {
        super(supplier, elementClass);
    }
}
