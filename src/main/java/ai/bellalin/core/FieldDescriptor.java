package ai.bellalin.core;

import java.util.Objects;

/**
 * Names one field of one class, the key under which JsonAssetParser keeps a collection field's
 * element type.
 */
public class FieldDescriptor {

    private final String field;
    private final Class<?> owner;

    public FieldDescriptor(String field, Class<?> owner) {
        this.field = field;
        this.owner = owner;
    }

    public String getField() {
        return field;
    }

    public Class<?> getOwner() {
        return owner;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) other;
        return field.equals(that.field) && owner.equals(that.owner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, owner);
    }
}
