package app.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;

/**
 * One file to fetch: its path on the server (name), where it is saved, and whether it is an
 * archive to unpack. The file is written to savePath + ".tmp" and renamed when complete. Unless
 * an init method says otherwise, files land under the app folder with the server's relative path.
 * Music and sticker packs show the dialog their type picks; covers and music icons load silently.
 */
public class DownloadTask {
    private String name;
    private String savePath;
    private String unzipDir;
    private boolean zip;
    private boolean silent;
    private boolean showProgress;
    private Context context;
    private int type;
    private int retryCount;

    private static String rootDir() {
        return AppUtil.sdcardPath + CloudDownloadManager.appFolder;
    }

    private static String fileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private static String parentDir(String path) {
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    private static String trimSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * An effect cover, kept in the effect banner folder under its file name.
     */
    public void initMedia(String path) {
        name = path;
        savePath = rootDir() + "effect/banner/" + fileName(path);
        silent = true;
    }

    public void initFileTask(String path) {
        initDownload(path);
    }

    /**
     * An effect video, saved under the app folder with the same relative path.
     */
    public void initDownload(String path) {
        name = path;
        savePath = rootDir() + path;
    }

    /**
     * A theme archive, kept with the other theme packs under template/zip (the folder whose files
     * the music and effect lists keep as they are) and unpacked into a folder named after it.
     */
    public void initTask(String path) {
        name = path;
        savePath = rootDir() + "template/zip/" + fileName(path);
        zip = true;
        unzipDir = savePath.substring(0, savePath.length() - ".zip".length()) + "/";
    }

    /**
     * A transition video from the server's tran folder.
     */
    public void initFile(String path) {
        name = "tran/" + path;
        savePath = rootDir() + name;
    }

    /**
     * A frame file; an archive is unpacked beside itself.
     */
    public void initFrame(String originPath, String destination) {
        name = originPath;
        savePath = destination.startsWith(AppUtil.sdcardPath) ? destination : rootDir() + trimSlash(destination);
        zip = savePath.endsWith(".zip");
        unzipDir = parentDir(savePath);
    }

    /**
     * A font file of the banner, fetched from the server's font folder into saveDir.
     */
    public void initFont(String cloudDir, String saveDir, NewBannerBean bannerInfo) {
        name = trimSlash(cloudDir) + bannerInfo.getOnly();
        savePath = AppUtil.sdcardPath + saveDir + bannerInfo.getOnly();
    }

    /**
     * A track from the server's music folder, saved where the track's own save path points (set
     * by its init), else under the app folder.
     */
    public void initMusic(SelfMusicinfo music) {
        name = music.getGroup() + "/" + music.getName() + music.getFormat();
        savePath = TextUtils.isEmpty(music.getSavePath()) ? rootDir() + name : music.getSavePath();
        showProgress = true;
    }

    /**
     * The cover archive of a music group, unpacked into the music icon folder that the lists
     * read.
     */
    public void initMusicIcon(String cloudDir, String saveDir, String groupName) {
        name = trimSlash(cloudDir) + groupName + ".zip";
        unzipDir = DownloadDialog.getStorageDir(saveDir).getAbsolutePath() + "/";
        savePath = unzipDir + groupName + ".zip";
        zip = true;
        silent = true;
    }

    /**
     * A sticker pack archive, unpacked into its own folder.
     */
    public void initIcon(String path) {
        name = "stickers/" + path + ".zip";
        unzipDir = rootDir() + "stickers/" + path + "/";
        savePath = unzipDir + path + ".zip";
        zip = true;
        showProgress = true;
    }

    public boolean isDownloaded() {
        return new File(savePath).exists();
    }

    public String getUrl() {
        return CloudDownloadManager.buildCloudUrl(name);
    }

    public String getCloudPath() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTempPath() {
        return savePath + ".tmp";
    }

    public String getUnzipDir() {
        return unzipDir;
    }

    public boolean isZip() {
        return zip;
    }

    /**
     * An archive of data files, which CloudDownloadManager unpacks into the app's json folder.
     */
    public boolean isJsonZip() {
        return zip && name.startsWith("json/");
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getMaxRetryCount() {
        return 3;
    }
}
