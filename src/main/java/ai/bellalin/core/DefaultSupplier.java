package ai.bellalin.core;

/**
 * Supplies a new default value, e.g. the empty list a collection field starts from.
 */
public interface DefaultSupplier<T> {
    T get();
}
