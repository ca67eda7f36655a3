/*
 * Handles a tap on one effect row. An online item is first queued for download with a
 * DownloadCallback, which later runs the same selection steps; a local item is handled at once.
 * The adapter, item and position are fixed when the row is bound and are also read by
 * DownloadCallback.
 */
package app.transition.model;

import android.view.View;

import app.log.DebugLog;
import app.download.CloudDownloadManager;

/**
 * Effect item click
 */
public class ItemClickListener implements View.OnClickListener {

    public final EffectAdapter adapter;
    public final TransitionInfo info;
    public final int position;

    public ItemClickListener(EffectAdapter adapter, TransitionInfo item, int position) {
        this.adapter = adapter;
        this.info = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        boolean needDownload = info.isOnline();
        if(needDownload){
            CloudDownloadManager.init(EffectAdapter.getContext(adapter))
                    .withTaskListener(new DownloadCallback(this))
                    .queueFile(info.getPath());
        }else {
            if(EffectAdapter.getSelectedPosition(adapter) == position && !info.isAdjustable()){
                DebugLog.trace();
                return;
            }

            if (adapter.listener != null) {
                // The listener decides whether the tap is accepted, and only then does the adapter
                // move the highlight.
                boolean consumed = adapter.listener.Click(position, info);
                if(consumed){
                    adapter.setSelectedPosition(position);
                }
            }
        }
    }
}
