package jalverix.photomusic.slideshow.baselibs.util.rec;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose data changes from static lists outside the adapter: a layout
 * pass that meets an inconsistent item count is dropped instead of crashing the screen.
 */
public class RecLinearLayoutManager extends LinearLayoutManager {
    public RecLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
