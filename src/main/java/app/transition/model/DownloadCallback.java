/*
 * Finishes a tap on an online effect once its download completes, using the adapter, item and
 * position held by the ItemClickListener that queued the download.
 */
package app.transition.model;

import app.download.DownloadTask;
import app.download.listener.DownloadListener;
import app.log.DebugLog;

public class DownloadCallback extends DownloadListener {

    final public ItemClickListener itemListener;

    public DownloadCallback(ItemClickListener itemListener){
        this.itemListener = itemListener;
    }

    @Override
    public void onComplete(DownloadTask downloadTask) {
        // Tapping the item that is already selected does nothing unless the item is adjustable, so
        // a finished download for it is ignored.
        if(EffectAdapter.getSelectedPosition(itemListener.adapter) == itemListener.position && !itemListener.info.isAdjustable()){
            DebugLog.trace();
            return;
        }

        if (itemListener.adapter.listener != null) {
            boolean consumed = itemListener.adapter.listener.Click(itemListener.position, itemListener.info);
            if(consumed){
                itemListener.adapter.setSelectedPosition(itemListener.position);
            }
        }
    }
}
