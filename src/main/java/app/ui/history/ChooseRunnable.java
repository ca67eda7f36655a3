/*
 * Called after a history item click; if the adapter has a listener at run time, it receives the
 * clicked position and record.
 */
package app.ui.history;

public class ChooseRunnable implements Runnable {
    public final ItemClickListener itemListener;

    public ChooseRunnable(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void run() {
        if (HistoryAdapter.getListener(this.itemListener.adapter) != null) {
            HistoryAdapter.getListener(this.itemListener.adapter).choose(this.itemListener.position, this.itemListener.info);
        }

    }
}
