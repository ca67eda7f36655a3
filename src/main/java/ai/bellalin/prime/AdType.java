package ai.bellalin.prime;

/**
 * The ad formats; the value names the format in configs and requests.
 */
public enum AdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    SPLASH("splash");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String typeName() {
        return value;
    }
}
