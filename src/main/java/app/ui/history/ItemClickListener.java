/*
 * Handles a tap on a history row: it swaps the row's menu icon for a loading view, then hands off
 * to ChooseRunnable, which notifies the adapter's listener.
 */
package app.ui.history;

import android.os.Handler;
import android.view.View;

import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;

public class ItemClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final HistoryAdapter.HistoryViewHolder holder;
    public final int position;
    public final HisListInfo info;

    public ItemClickListener(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder holder, int i, HisListInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = i;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE keeps the icon's space, so the row does not shift; neither view is reset here.
        holder.menuIcon.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.VISIBLE);
        // Let the loading indicator show before the listener is notified
        new Handler().postDelayed(new ChooseRunnable(ItemClickListener.this), 100L);
    }
}
