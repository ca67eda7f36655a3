package app.common;

import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import app.log.AppLogger;
import tools.config.remote.RemoteConfig;

/**
 * Remembers, across runs, the address that was resolved for a cloud path (kept in the MMKV
 * settings store), answers remote-config values for the downloader, and records which cloud
 * items were shown.
 */
public class Analytics {
    private static final String URL_PREFIX = "cloud_url_";
    private static Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Remote-config value for key; empty when there is none.
     */
    public String getValue(String key) {
        return RemoteConfig.getInstance().getValue(key);
    }

    public String getCachedUrl(String path) {
        return AppUtil.settingsStore.getString(URL_PREFIX + path, "");
    }

    public void putCachedUrl(String path, String url) {
        AppUtil.settingsStore.putString(URL_PREFIX + path, url);
    }

    public void removeCachedUrl(String path) {
        AppUtil.settingsStore.remove(URL_PREFIX + path);
    }

    /**
     * The address stored for path, else the place where a download of path is saved.
     */
    public String resolvePath(String path) {
        String cached = getCachedUrl(path);
        if (!cached.isEmpty()) {
            return cached;
        }
        return AppUtil.sdcardPath + CloudDownloadManager.appFolder + path;
    }

    public void track(String path) {
        AppLogger.logEvent("cloud_item " + path);
    }
}
