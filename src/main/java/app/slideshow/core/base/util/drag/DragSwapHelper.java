package app.slideshow.core.base.util.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag that reorders the items of a horizontal strip. Each step of the drag swaps two
 * neighbouring items: the adapter is told the item moved and the listener swaps its own lists.
 */
public class DragSwapHelper extends ItemTouchHelper.Callback {
    public RecyclerView.Adapter adapter;
    public SwapListener swapListener;

    public interface SwapListener {
        void swap(int from, int to);
    }

    public DragSwapHelper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setSwapListener(SwapListener swapListener) {
        this.swapListener = swapListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false;
        if (swapListener != null) swapListener.swap(from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipe is not enabled (no swipe flags), so this is never reached.
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
