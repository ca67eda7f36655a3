/*
 * Turns requests for media, files, frames, fonts, music, icons and banners into DownloadTask
 * objects and runs each one either over HTTP through FileDownloader or from Firebase Storage. The
 * static flags taskEnabled and useCloudStorage choose between the two paths. Every queue method
 * builds a task and hands it to startDownload or startUpload. Both of these first call
 * isTaskReady, which reports a finished task through onComplete and otherwise opens one of the
 * inherited dialogs. Success flows into onDownloadComplete, which moves the temp file to its save
 * path, unzips it when asked, closes dialogs and notifies taskListener; failures go to failTask or
 * a retry. taskListener must be set before any start, because both start paths call it without a
 * null check.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import app.bitmapcache.AppUtil;
import app.common.Analytics;
import app.log.AppLogger;
import app.log.DebugLog;
import app.common.BannerCallback;
import app.bitmapcache.FileUtils;
import app.common.TaskListener;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;

public class CloudDownloadManager extends DownloadDialog {
    /**
     * When false, the queue methods start nothing. startTask then reports at once from
     * task.isDownloaded(), loadBannerImage reads only stored values, and loadBanner does nothing.
     */
    public static boolean taskEnabled = true;
    /**
     * Chooses the path of each queued task: true sends it to startUpload (Firebase Storage), false
     * to startDownload (HTTP). It also switches loadBanner between a Storage download URL and
     * loadBannerImage.
     */
    public static boolean useCloudStorage;
    public static boolean verboseLogging = true;
    /**
     * Prepended to a banner path to form an Analytics lookup key; a path "a.png" is looked up
     * under this prefix followed by "a.png".
     */
    public static String cacheKeyPrefix = "aliyun";
    /**
     * Hosts the dialogs when a task carries no context of its own, and is passed to dismissDialog,
     * which treats it as an Activity.
     */
    public static Context currentContext;
    /**
     * Written by every constructor call and handed to FileDownloader.setup before each HTTP task.
     */
    public static Context appContext;
    /**
     * Folder under AppUtil.sdcardPath that DownloadDialog.fileExists checks first; its ending
     * slash means a destinationPath starting with a slash yields a double slash.
     */
    public static String appFolder = "/FotoPlay/.photoplay/";
    /**
     * queueMusicIcon uses this folder when AppUtil.isFotoSlider is true, and music3IconPath
     * otherwise.
     */
    public static String musicIconPath = "/fotoplay/music_icon/music_icon/";
    public static String music3IconPath = "/fotoplay/music3_icon/";
    public static boolean featureEnabled = true;
    public TaskListener taskListener;
    public BannerCallback bannerCallback;
    /**
     * Last manager created through init or the with... methods; startTask returns it for chaining.
     */
    public static CloudDownloadManager instance;
    /**
     * getStorage returns this when set; when null, it asks FirebaseStorage for the root reference
     * on each call.
     */
    public static StorageReference cachedStorage;

    /**
     * 方法描述：重试普通下载
     */
    public static void retryDownload(final CloudDownloadManager manager, DownloadTask task) {
        // Runs the same task object again, so its retry count carries over and the error listener
        // can stop once getMaxRetryCount is reached.
        manager.startDownload(task);
    }

    /**
     * 方法描述：重试云端下载
     */
    public static void retryUpload(final CloudDownloadManager manager, DownloadTask task) {
        // Also reached from the HTTP error path when useCloudStorage is set, so a failed HTTP task
        // can be retried through Storage.
        manager.startUpload(task);
    }

    /**
     * Base address of the download server: the system property cloud.base.url, else this machine.
     */
    public static String cloudBaseUrl = System.getProperty("cloud.base.url", "http://localhost:8080/");

    /**
     * Joins name to the server's base address without any encoding.
     */
    public static String buildCloudUrl(String name) {
        // Plain concatenation: a base "B/" and a name "x.png" give "B/x.png", while a name with a
        // leading slash gives "B//x.png".
        return cloudBaseUrl + name;
    }

    public static StorageReference getStorage() {
        if (cachedStorage == null)
            return FirebaseStorage.getInstance().getReference();
        else
            return cachedStorage;
    }

    /**
     * Replaces any earlier instance; the constructor also overwrites the shared appContext.
     */
    public static CloudDownloadManager init(Context context) {
        instance = new CloudDownloadManager(context);
        return instance;
    }

    /**
     * 初始化
     */
    public CloudDownloadManager(Context appContext) {
        // Writes the static field, so creating any manager changes the context used by all
        // managers.
        CloudDownloadManager.appContext = appContext;
    }

    /**
     * Returns false both when the path is absent and when File construction or exists() throws,
     * for example on a null path.
     */
    public static boolean fileExists(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the callback on this object but returns the static instance, creating it from
     * appContext when absent. A chained call therefore acts on instance, which holds this callback
     * only if it is this same object.
     */
    public CloudDownloadManager withBannerCallback(BannerCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
        if (instance == null)
            instance = new CloudDownloadManager(appContext);
        return instance;
    }

    /**
     * Same pattern as withBannerCallback. The listener lands on this object, while the returned
     * instance may be a different manager that lacks it.
     */
    public CloudDownloadManager withTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
        if (instance == null)
            instance = new CloudDownloadManager(appContext);
        return instance;
    }

    /**
     * Shows progress; when taskEnabled is false nothing starts and no listener callback fires.
     */
    public void queueMediaDownload(String path) {
        DownloadTask task = new DownloadTask();
        task.initMedia(path);
        task.setShowProgress(true);

        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }
    }

    /**
     * Binds the task to currentContext, so its dialog opens there rather than falling back later.
     */
    public void queueFileTask(String originPath, File saveFile) {
        DownloadTask task = new DownloadTask();
        task.setContext(currentContext);
        task.initFileTask(originPath);
        task.setShowProgress(true);

        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }
    }

    /**
     * A null or empty path returns before a task exists, so the listener hears nothing.
     */
    public void queueDownload(String path) {
        if (TextUtils.isEmpty(path))
            return;
        DownloadTask task = new DownloadTask();
        task.initDownload(path);
        task.setShowProgress(true);

        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }
    }

    /**
     * 开始任务
     */
    public CloudDownloadManager startTask(String destinationPath) {
        DebugLog.log(destinationPath);
        DownloadTask task = new DownloadTask();
        task.initTask(destinationPath);

        // Unlike most queue methods, this one still reports when tasks are disabled. It calls
        // onComplete if the file is already downloaded and onError otherwise, each only when
        // taskListener is set.
        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);

        } else {

            if (task.isDownloaded() && taskListener != null)
                taskListener.onComplete(task);
            else {
                if (taskListener != null)
                    taskListener.onError();
            }
        }

        return instance;
    }

    /**
     * Leaves the progress flag at whatever initFile sets. This flag decides in isTaskReady between
     * the progress dialogs and the cancel dialog.
     */
    public void queueFile(String destinationPath) {

        DownloadTask task = new DownloadTask();
        task.initFile(destinationPath);

        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }

    }

    public void queueFrameSave(String originPath, String destination) {
        DebugLog.log("保存相框 " + originPath + "，" + destination);
        DownloadTask task = new DownloadTask();
        task.initFrame(originPath, destination);
        task.setShowProgress(true);

        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }
    }

    /**
     * isTemplate picks both the local font folder and whether progress shows. A non-template font
     * therefore gets the cancel dialog instead, unless the task is silent.
     */
    public void queueBannerFont(NewBannerBean bannerInfo, Context context, boolean isTemplate) {
        DownloadTask task = new DownloadTask();

        task.setContext(context);
        task.initFont("/font/",isTemplate? "/Fotoplay/.photoplay/outFont/":"/.font/",bannerInfo);
        task.setShowProgress(isTemplate);

        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }
    }

    /**
     * Template banners fetch getIcon_temp and others getOnly; both go through queueIconDownload.
     */
    public void queueBannerIcon(NewBannerBean bannerInfo,boolean isTemplate){
        if (isTemplate){
            queueIconDownload(bannerInfo.getIcon_temp(),AppUtil.appContext);
        }
        else {
            queueIconDownload(bannerInfo.getOnly(),AppUtil.appContext);
        }
    }

    /**
     * tryCount is stored as the task type. isTaskReady and showProgressDialog read it to pick the
     * dialog and its label. With tasks disabled this method calls onError, so taskListener must be
     * set.
     */
    public void queueMusicDownload(SelfMusicinfo bannerInfo, Context context, int tryCount) {
        DownloadTask task = new DownloadTask();

        task.setContext(context);
        task.initMusic(bannerInfo);
        task.setType(tryCount);

        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        } else {
            taskListener.onError();
        }
    }

    public void queueMusicIcon(String iconUrl) {
        DownloadTask task = new DownloadTask();
        // The local folder depends on AppUtil.isFotoSlider, while the second argument is the same
        // for both cases.
        task.initMusicIcon((AppUtil.isFotoSlider ?musicIconPath:music3IconPath), "/music_icon/", iconUrl);
        task.setShowProgress(true);
        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }
    }

    //下载介面icon 图片
    public void queueIconDownload(String destinationPath,Context context) {
        DownloadTask task = new DownloadTask();
        task.initIcon(destinationPath);
        // Type 0 makes a progress-showing task open the loading dialog rather than the percent
        // dialog.
        task.setType(0);
        if (taskEnabled) {
            if (useCloudStorage)
                startUpload(task);
            else
                startDownload(task);
        }
    }

    /**
     * 开始下载任务
     */
    public final void startDownload(final DownloadTask task) {
        // An already-downloaded task is reported twice: onComplete inside isTaskReady, then
        // onAlreadyDownloaded here.
        if (isTaskReady(taskListener, task)) {
            taskListener.onAlreadyDownloaded();
            return;
        }

        taskListener.onStart();
        // Called before each create, so FileDownloader is set up with the current appContext.
        FileDownloader.setup(appContext);

        DebugLog.log("任务 开始 " + task.getUrl());
        DebugLog.log("任务 开始 " + task.getTempPath());

        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(task.getUrl());

        // The library writes only to the temp path. The rename in onDownloadComplete is what
        // places the file at the save path.
        downloadTask.setPath(task.getTempPath());
        // Forces a fresh fetch even if a file already sits at the temp path; the library retries
        // once on its own before error() fires.
        downloadTask.setForceReDownload(true);
        downloadTask.setAutoRetryTimes(1);
        downloadTask.setListener(new FileDownloadListener() {

            @Override
            public void completed(BaseDownloadTask task0) {
                //文件重命名
                onDownloadComplete(taskListener, task);
            }

            @Override
            public void paused(BaseDownloadTask baseDownloadTask, int soFarBytes,
                               int totalBytes) {

            }

            @Override
            public void error(BaseDownloadTask baseDownloadTask, Throwable exception) {
                exception.printStackTrace();
                // Each failure increments the task's count. If the count starts at 0 and the
                // maximum is 3, the first two errors restart the task and the third calls
                // failTask.
                task.setRetryCount(task.getRetryCount() + 1);
                if (task.getRetryCount() >= task.getMaxRetryCount()) {
                    try {
                        failTask(taskListener, task);
                        AppLogger.e("[Downlaod] Error " + baseDownloadTask.getUrl()
                                + "," + exception.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With taskEnabled false at this moment, neither a retry nor failTask runs, so
                    // the listener receives no final callback.
                    if (taskEnabled) {
                        if (useCloudStorage)
                            retryUpload(CloudDownloadManager.this, task);
                        else
                            retryDownload(CloudDownloadManager.this, task);
                    }
                }
            }

            @Override
            public void warn(BaseDownloadTask baseDownloadTask) {

            }

            @Override
            public void pending(BaseDownloadTask baseDownloadTask, int soFarBytes,
                                int totalBytes) {


            }

            @Override
            public void progress(BaseDownloadTask baseDownloadTask, int soFarBytes,
                                 int totalBytes) {

                // The arguments are reordered to match onProgress, which takes the total first.
                onProgress(taskListener, totalBytes, soFarBytes);

            }

        });

        // Remembered so the cancel handlers and release() can pause it; each new start overwrites
        // the previous handle.
        this.downloadTask = downloadTask;

        downloadTask.start();

    }

    /**
     * Returns true only for a downloaded task, after calling onComplete; in every other case it
     * returns false after choosing a dialog. A silent task shows nothing. A progress task of type
     * 0 or 3 gets the loading dialog, and other types get the percent dialog. A task without
     * progress gets the cancel dialog on currentContext.
     */
    public boolean isTaskReady(TaskListener listener, DownloadTask task) {
        if (task.isDownloaded()) {
            listener.onComplete(task);
            return true;
        } else {
            if (!task.isSilent()) {
                if (task.isShowProgress()) {
                    if (task.getType()==0 || task.getType()==3)
                        showLoadingDialog(task, listener);
                    else
                    showProgressDialog(task, listener);
                } else
                    showCancelDialog(currentContext, listener);
            }
        }
        return false;
    }

    public void onDownloadComplete(final TaskListener taskListener, final DownloadTask task) {
        try {
            // An exception from renaming or unzipping closes the dialog and reports onError
            // instead of onComplete.
            renameFile(task.getTempPath(), task.getSavePath());
            if (task.isZip()) {
                // A JSON zip always unpacks into filesDir/json regardless of getUnzipDir.
                if (task.isJsonZip()) {
                    FileUtils.unzip(task.getSavePath(), AppUtil.appContext.getFilesDir()
                            + "/json");
                } else {
                    FileUtils.unzip(task.getSavePath(), task.getUnzipDir());
                }
                // Cleanup runs on a separate thread and may finish after onComplete has fired. It
                // removes a __MACOSX folder under the unzip dir, then replaces the archive with an
                // empty file, so the save path still exists but holds no data.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUtil.deleteDirectory(new File(task.getUnzipDir()
                                    + "__MACOSX"));
                            new File(task.getSavePath()).delete();
                            new File(task.getSavePath()).createNewFile();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();
            }
            // Closes whatever isTaskReady opened: progress tasks close both static dialogs, and
            // other tasks close the cancel dialog.
            if (!task.isSilent()) {
                if (task.isShowProgress()) {
                    dismissDialogs( true);
                } else
                    dismissDialog(currentContext);
            }

            taskListener.onComplete(task);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors raised while failing are only logged, so the catch never rethrows into the
            // download library's callback.
            try {
                failTask(taskListener, task);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** Closes the task's dialog, when it shows one, and reports onError. */
    private void failTask(TaskListener taskListener, DownloadTask task) {
        if (!task.isSilent()) {
            if (task.isShowProgress()) {
                dismissDialogs(false);
            } else
                dismissDialog(currentContext);
        }
        taskListener.onError();
    }

    /**
     * 方法描述：从云存储下载文件
     */
    public final void startUpload(final DownloadTask task) {
        if (isTaskReady(taskListener, task)) {
            taskListener.onAlreadyDownloaded();
            return;
        }

        taskListener.onStart();

        // Same readiness check and onStart as the HTTP path; Storage then fetches getCloudPath
        // into the temp file.
        StorageReference storage = getStorage();
        DebugLog.log("任务 开始 " + task.getCloudPath());

        StorageTask<FileDownloadTask.TaskSnapshot> cloudTask = storage.child(task.getCloudPath())
                .getFile(new File(task.getTempPath()));

        cloudTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                //文件重命名
                onDownloadComplete(taskListener, task);

            }
        });

        cloudTask.addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                CloudDownloadManager.this.onProgress(taskListener, taskSnapshot.getTotalByteCount(), taskSnapshot.getBytesTransferred());
            }
        });
        cloudTask
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // 云端下载失败时，有下载地址则改走普通下载
                        if (TextUtils.isEmpty(task.getUrl())) {
                            // With no HTTP URL to fall back on, the task fails at once; Storage
                            // failures never touch the retry count.
                            try {
                                if (!task.isSilent()) {
                                    if (task.isShowProgress()) {
                                        dismissDialogs(false);

                                    } else
                                    {
                                        dismissDialog(currentContext);
                                    }
                                }

                                if (taskListener != null)
                                    taskListener.onError();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // The fallback calls startDownload directly. If that HTTP attempt later
                        // errors while useCloudStorage is set, its retry sends the task back to
                        // startUpload.
                        if (taskEnabled)
                            retryDownload(CloudDownloadManager.this, task);
                        else {
                            try {
                                if (!task.isSilent()) {
                                    if (task.isShowProgress()) {
                                        dismissDialogs(false);

                                    } else
                                    {
                                        dismissDialog(currentContext);
                                    }
                                }

                                if (taskListener != null)
                                    taskListener.onError();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

        cloudTask.addOnPausedListener(new OnPausedListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onPaused(FileDownloadTask.TaskSnapshot taskSnapshot) {
            }
        });
        // Stored for the cancel handlers and release, replacing the previous task's handle.
        uploadTask = cloudTask;
    }

    /**
     * Float parameters let Storage's long counts and FileDownloader's ints share one method; the
     * int casts clamp values above Integer.MAX_VALUE. For 512 of 2048 bytes the percent is
     * 512/2048*100 = 25.0. A total of 0 or less, meaning an unknown size, skips both updates.
     */
    public void onProgress(TaskListener taskListener, float totalBytes, float soFarBytes) {
        if (totalBytes > 0) {
            taskListener.onProgress((int) soFarBytes, (int) totalBytes);
            float currentProgress = (float) soFarBytes
                    / (float) totalBytes * 100;
            if (currentProgress >= 0 && currentProgress <= 100) {
                updatePercent(currentProgress);
            }
        }
    }

    public void loadBannerImage(String newPath) {
        DebugLog.log("load Banner " + newPath);
        try {
            if (taskEnabled) {
                // With tasks enabled, a stored value under the prefixed key wins; otherwise the
                // callback receives buildCloudUrl(newPath).
                String originPath = Analytics.getInstance().getValue(cacheKeyPrefix + newPath);
                if (TextUtils.isEmpty(originPath)) {
                    if (bannerCallback != null) {
                        bannerCallback.onUrlLoaded(buildCloudUrl(newPath));
                    }
                } else {
                    if (bannerCallback != null) {
                        bannerCallback.onUrlLoaded(originPath);
                    }
                }
            } else {
                // With tasks disabled, the bare key is tried first, then the prefixed key, and an
                // empty string is passed on when both are absent, so the callback fires whenever
                // it is set.
                String originPath = Analytics.getInstance().getValue(newPath);
                if (TextUtils.isEmpty(originPath)) {
                    originPath = Analytics.getInstance().getValue(cacheKeyPrefix + newPath);
                    if (TextUtils.isEmpty(originPath))
                        originPath = "";
                }

                if (bannerCallback != null) {
                    bannerCallback.onUrlLoaded(originPath);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBanner(String newPath) {
        DebugLog.log("load Banner " + newPath);
        try {
            if (taskEnabled) {
                if (useCloudStorage) {
                    // A stored value under the bare path is used directly; an empty or missing
                    // value triggers an asynchronous Storage URL lookup.
                    String originPath = Analytics.getInstance().getValue(newPath);
                    if (originPath == null)
                        originPath = "";

                    if (originPath.isEmpty()) {
                        StorageReference storage = getStorage();
                        // Only a success listener is attached, so if the lookup fails the callback
                        // never fires.
                        storage.child(newPath).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                //文件根式路径
                                if (bannerCallback != null) {
                                    bannerCallback.onUrlLoaded(uri.toString());

                                }

                            }
                        });
                    } else {
                        bannerCallback.onUrlLoaded(originPath);
                    }
                } else {
                    loadBannerImage(newPath);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
