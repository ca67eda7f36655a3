/*
 * Abstract base for typed configuration objects. It holds a type tag, an expiry that defaults to
 * 86,400,000 (that is 24 × 60 × 60 × 1000), and a base validity flag that is always true.
 * Subclasses supply getType and toJson, and may add checks on top of isValid.
 */
package ai.bellalin.common.configs;

import ai.bellalin.common.utils.json.IgnoreField;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.ConfigType;

import java.util.Objects;

import org.json.JSONObject;

@KeepFieldsAndConstructors
public abstract class Config {
    /**
     * Default of 86400000 equals 24 × 60 × 60 × 1000 and can be replaced through setExpiry.
     */
    private long expiry = 86400000L;
    private final boolean isValid = true;
    private ConfigType mType;

    public Config(@IgnoreField ConfigType mType) {
        this.mType = mType;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (!(other instanceof Config)) {
            return false;
        }
        // Two configs are equal when their type tags have the same value, whatever their other
        // fields hold.
        return Objects.equals(this.mType.getValue(), ((Config) other).mType.getValue());
    }

    public final long getExpiry() {
        return this.expiry;
    }

    public final ConfigType getMType() {
        return this.mType;
    }

    public abstract String getType();

    @Override // java.lang.Object
    public int hashCode() {
        // Hashes getType() instead of mType; this matches equals while a subclass's getType
        // returns its mType value.
        return getType().hashCode();
    }

    public boolean isValid() {
        return this.isValid;
    }

    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public final void setMType(ConfigType mType) {
        this.mType = mType;
    }

    public abstract JSONObject toJson();
}
