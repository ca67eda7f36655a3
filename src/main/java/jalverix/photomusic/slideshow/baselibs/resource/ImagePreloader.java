package jalverix.photomusic.slideshow.baselibs.resource;

import java.util.List;

import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import jalverix.photomusic.slideshow.baselibs.resource.preload.PreloadItem;

/**
 * Fetches the first icons of a list from the download server before the list is shown; a file
 * already in the app folder is not fetched again.
 */
public class ImagePreloader {

    public static void preload(List<PreloadItem> items) {
        CloudDownloadManager manager = CloudDownloadManager.init(AppUtil.appContext);
        for (PreloadItem item : items) {
            if (!CloudDownloadManager.fileExists(AppUtil.sdcardPath + CloudDownloadManager.appFolder + item.getPath())) {
                manager.queueDownload(item.getPath());
            }
        }
    }
}
