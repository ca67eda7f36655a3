// Stand-in for Firebase Remote Config (not served here). No server is reached: every key answers its
// local default, which is "" for the ad-unit keys and off for the T2 pricing test, the RU market flag
// and the Christmas pro offer.
package tools.config.remote;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    private static RemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public String getValue(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean isT2() {
        return Boolean.parseBoolean(getValue("T2"));
    }

    public boolean isRu() {
        return Boolean.parseBoolean(getValue("RU"));
    }

    public static boolean isXmas_Pro() {
        return Boolean.parseBoolean(getInstance().getValue("Xmas_Pro"));
    }
}
