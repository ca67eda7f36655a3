package app.bitmapcache.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmapcache.AppUtil;

/**
 * Keeps a fixed gap between the items of a list or grid: half of it on every side of each item.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    public static final int DEFAULT_SPACE_DP = 8;

    private final int space;

    public GridSpaceDecoration() {
        this(AppUtil.dpToPx(DEFAULT_SPACE_DP));
    }

    /**
     * @param space the gap between two items, in px
     */
    public GridSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
