package app.common;

/**
 * Receives the address that CloudDownloadManager.loadBanner/loadBannerImage found for a path.
 */
public interface BannerCallback {
    void onUrlLoaded(String url);
}
