package ai.bellalin.rendering;

/**
 * The tag of the SDK's log lines.
 */
public class LogTag {

    public static final String sdkTag = "[Bellalin]";
    public static final LogTag instance = new LogTag();

    public String get() {
        return sdkTag;
    }
}
