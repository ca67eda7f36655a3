package ai.bellalin.core;

/**
 * The kinds of SDK config; the value is the config's type name.
 */
public enum ConfigType {
    TYPE_ROOT("root"),
    TYPE_SIGNALS("signals"),
    TYPE_RENDER("render");

    private final String value;

    ConfigType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
