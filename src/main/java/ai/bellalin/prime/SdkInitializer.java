package ai.bellalin.prime;

import ai.bellalin.core.AppInfo;
import ai.bellalin.core.ConfigType;
import ai.bellalin.core.ConsentStore;
import ai.bellalin.sdk.BellalinSdkConfiguration;
import ai.bellalin.sdk.BellalinSdkInitializationListener;

/**
 * Starts the SDK once: keeps the configuration, loads the configs, then reports success. No config
 * server is reached here (the fetch from BuildConfig.ROW_CONFIG_END_POINT is left out), so the
 * built-in default configs are used.
 */
public class SdkInitializer {

    public static final SdkInitializer instance = new SdkInitializer();

    private BellalinSdkConfiguration configuration;
    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    public BellalinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized void initialize(BellalinSdkConfiguration configuration, BellalinSdkInitializationListener listener) {
        this.configuration = configuration;
        AppInfo.instance.setContext(configuration.getContext());
        if (configuration.getConsent() != null) {
            ConsentStore.instance.update(configuration.getConsent());
        }
        ConfigManager.getConfig(ConfigType.TYPE_ROOT);
        ConfigManager.getConfig(ConfigType.TYPE_SIGNALS);
        ConfigManager.getConfig(ConfigType.TYPE_RENDER);
        initialized = true;
        if (listener != null) {
            listener.onComplete(null);
        }
    }
}
