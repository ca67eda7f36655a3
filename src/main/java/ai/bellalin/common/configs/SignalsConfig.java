/*
 * Signals configuration with two boolean switches, cell and location; both default to false and
 * are typed as TYPE_SIGNALS. Unlike RootConfig, which builds a parser per call, it keeps one
 * static parser. toJson and the Companion accessor both use that same parser. It does not override
 * isValid, so the base result of true applies.
 */
package ai.bellalin.common.configs;

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.ConfigType;
import ai.bellalin.core.JsonAssetParser;

import org.json.JSONObject;

@KeepFieldsAndConstructors
public final class SignalsConfig extends Config {
    public static final Companion Companion = new Companion();
    /**
     * Created once when the class loads and shared by every SignalsConfig instance.
     */
    private static final JsonAssetParser<SignalsConfig> converter = new JsonAssetParser<>();
    private boolean cell;
    private boolean location;

    /**
     * Fixes the type tag to TYPE_SIGNALS, which keeps equals and hashCode in step with getType.
     */
    public SignalsConfig() {
        super(ConfigType.TYPE_SIGNALS);
    }

    public final boolean getCell() {
        return this.cell;
    }

    public final boolean getLocation() {
        return this.location;
    }

    @Override // ai.bellalin.common.configs.Config
    public String getType() {
        return ConfigType.TYPE_SIGNALS.getValue();
    }

    public final void setCell(boolean cell) {
        this.cell = cell;
    }

    public final void setLocation(boolean location) {
        this.location = location;
    }

    @Override // ai.bellalin.common.configs.Config
    public JSONObject toJson() {
        return converter.toJson(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final JsonAssetParser<SignalsConfig> getConverter() {
            // Returns the same instance that toJson uses, so any changes made to it affect
            // serialization.
            return SignalsConfig.converter;
        }
    }
}
