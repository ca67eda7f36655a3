package app.common;

import app.download.DownloadTask;

/**
 * Callbacks of one download run by CloudDownloadManager and its dialogs.
 */
public interface TaskListener {
    void onStart();

    void onProgress(int soFarBytes, int totalBytes);

    void onComplete(DownloadTask task);

    void onAlreadyDownloaded();

    void onError();

    void onCancel();

    void onTaskStopped();
}
