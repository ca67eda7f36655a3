/*
 * Shows the bundled materials in a three-column grid built in code, feeding a GalleryAdapter one
 * image bean per MaterialManager entry. The host sets a click listener and a scroll listener; both
 * are read on each event, so they can be set before or after the view exists. Vertical scroll
 * deltas are summed in scrollOffset and the running total is passed on.
 */
package app.gallery.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;
import app.listener.ColorClickListener;
import app.video.editor.gallery.listener.GalleryActionListener;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import lib.slideshow.app.widget.kit.material.MaterialItem;
import lib.slideshow.app.widget.kit.material.MaterialManager;

/**
 * Third gallery page: the bundled materials in the same grid cells as the photos. A tap hands
 * the material's asset URL ("file:///android_asset/" + path) to the click listener.
 */
public class MaterFragment extends Fragment {
    public RecyclerView recyclerView;
    public GalleryAdapter adapter;
    public ColorClickListener clickListener;
    public GalleryFragment.ScrollListener scrollListener;
    /**
     * Running sum of onScrolled dy values. It starts at 0 and is not reset when the view is
     * recreated. Example: scrolling down 40 px and then up 15 px leaves 25.
     */
    public int scrollOffset;

    public MaterFragment() {
    }

    public void setClickListener(ColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setScrollListener(GalleryFragment.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Null until onCreateView has run.
     */
    public GalleryAdapter getAdapter() {
        return adapter;
    }

    /**
     * Does nothing before the view exists.
     */
    public void scrollToTop() {
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Same cell spacing and bottom room as the photo grid (folder_grid_layout).
        recyclerView.setPadding(AppUtil.dpToPx(19), 0, AppUtil.dpToPx(11), AppUtil.dpToPx(120));
        // Lets cells draw into the padding while scrolling, so the last row can come to rest above
        // the 120 dp bottom margin.
        recyclerView.setClipToPadding(false);
        ArrayList<GalleryInfoBean> items = new ArrayList<>();
        for (MaterialItem item : MaterialManager.getInstance().getMaterials()) {
            GalleryInfoBean bean = new GalleryInfoBean();
            bean.setPath("file:///android_asset/" + item.getPath());
            bean.setIsimg(true);
            items.add(bean);
        }
        adapter = new GalleryAdapter(null);
        adapter.setItems(items);
        // Only Click is forwarded; camera, video-edit and long-click events are ignored here.
        adapter.setListener(new GalleryActionListener() {
            @Override
            public void clickCamera() {
            }

            @Override
            public void videoeditClick(GalleryInfoBean bean) {
            }

            @Override
            public void Click(GalleryInfoBean bean, int position) {
                // Passes the cell position and the asset URL built above. The listener's return
                // value is not used.
                if (clickListener != null) clickListener.Click(position, bean.getPath());
            }

            @Override
            public void LongClick(GalleryInfoBean bean, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy is positive when the list scrolls toward its end, so the total grows as the
                // user scrolls down.
                scrollOffset += dy;
                if (scrollListener != null) scrollListener.onScroll(scrollOffset);
            }
        });
        return recyclerView;
    }
}
