package ai.bellalin.core;

/**
 * A collection field's element class and the supplier of its empty value.
 */
public abstract class CollectionField<E> {

    private final DefaultSupplier<?> supplier;
    private final Class<E> elementClass;

    protected CollectionField(DefaultSupplier<?> supplier, Class<E> elementClass) {
        this.supplier = supplier;
        this.elementClass = elementClass;
    }

    public Object newInstance() {
        return supplier.get();
    }

    public Class<E> getElementClass() {
        return elementClass;
    }
}
