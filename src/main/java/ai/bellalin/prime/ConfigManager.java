/*
 * Keeps one Config per ConfigType in a static map. The first request for a type creates its
 * default and stores it, so later calls return the same object. Every access is synchronized on
 * the class.
 */
package ai.bellalin.prime;

import java.util.HashMap;
import java.util.Map;

import ai.bellalin.common.configs.Config;
import ai.bellalin.common.configs.RootConfig;
import ai.bellalin.common.configs.SignalsConfig;
import ai.bellalin.common.core.configs.RenderConfig;
import ai.bellalin.core.ConfigType;

/**
 * The SDK's configs by type: the one stored, else the built-in default.
 */
public class ConfigManager {

    private static final Map<ConfigType, Config> configs = new HashMap<>();

    public static synchronized Config getConfig(ConfigType type) {
        Config config = configs.get(type);
        if (config == null) {
            config = defaultConfig(type);
            configs.put(type, config);
        }
        return config;
    }

    public static synchronized void setConfig(Config config) {
        // The key comes from the config's own type, so this replaces whatever was stored for that
        // type, including a default.
        configs.put(config.getMType(), config);
    }

    private static Config defaultConfig(ConfigType type) {
        switch (type) {
            case TYPE_RENDER:
                return new RenderConfig();
            case TYPE_SIGNALS:
                return new SignalsConfig();
            // TYPE_ROOT falls here and gets a root config built with the endpoint.
            default:
                return new RootConfig(BuildConfig.ROW_CONFIG_END_POINT);
        }
    }
}
