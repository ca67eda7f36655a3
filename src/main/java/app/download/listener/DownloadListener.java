package app.download.listener;

import app.common.TaskListener;
import app.download.DownloadTask;

/**
 * TaskListener with empty callbacks, so a caller overrides only the ones it needs.
 */
public abstract class DownloadListener implements TaskListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int soFarBytes, int totalBytes) {
    }

    @Override
    public void onComplete(DownloadTask task) {
    }

    @Override
    public void onAlreadyDownloaded() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskStopped() {
    }
}
