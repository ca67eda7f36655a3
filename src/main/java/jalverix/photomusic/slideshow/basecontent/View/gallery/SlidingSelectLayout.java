/*
 * FrameLayout placed over a RecyclerView that takes over a sideways drag and reports cells one
 * after another. onInterceptTouchEvent watches each gesture from ACTION_DOWN and claims it once
 * the finger moves sideways past the touch slop from a cell; after that onTouchEvent maps each
 * move to an adapter position, and report filters it and forwards it to the listener. The
 * selecting flag and the visited set are the state these methods share, cleared at the start and
 * end of each gesture.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import app.gallery.video.GalleryAdapter;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/**
 * Drag-to-select over the gallery grid it wraps. A touch that starts on a cell and first moves
 * sideways (a vertical move stays a scroll) reports that cell, then every other cell the finger
 * passes, each once per gesture. Cells without a path (the camera cell) are skipped.
 */
public class SlidingSelectLayout extends FrameLayout {
    public RecyclerView targetRv;
    public OnSlidingSelectListener listener;
    public boolean selecting = false;
    public float downX, downY;
    /**
     * System touch slop in px; sideways movement below it does not yet count as a drag.
     */
    public int touchSlop;
    public HashSet<Integer> visited = new HashSet<>();

    public interface OnSlidingSelectListener {
        void onSlidingSelect(int position, View view, GalleryInfoBean item);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTargetRv(RecyclerView targetRv) {
        this.targetRv = targetRv;
    }

    public void setOnSlidingSelectListener(OnSlidingSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter position of the cell under (x, y) in this layout's coordinates, or NO_POSITION.
     */
    public int positionAt(float x, float y) {
        // findChildViewUnder works in the RecyclerView's own coordinates, so this layout's
        // coordinates are shifted by the list's left and top.
        View child = targetRv.findChildViewUnder(x - targetRv.getLeft(), y - targetRv.getTop());
        return child == null ? RecyclerView.NO_POSITION : targetRv.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a list or a listener every touch passes straight to the children.
        if (targetRv == null || listener == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                selecting = false;
                visited.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Example: with slop 16, a move 30 px right and 10 px down starts selecting; 30 px
                // down and 10 px right does not, and the list scrolls instead.
                if (!selecting && dx > touchSlop && dx > dy) {
                    // Uses the down point, not the current one, so the cell where the drag began
                    // is the first one reported.
                    int start = positionAt(downX, downY);
                    if (start != RecyclerView.NO_POSITION) {
                        selecting = true;
                        report(start);
                        // Returning true takes the rest of the gesture from the list, which
                        // receives a cancel, and sends later events to onTouchEvent.
                        return true;
                    }
                }
                break;
        }
        return selecting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not selecting, events reaching here get FrameLayout's normal handling.
        if (!selecting) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pos = positionAt(ev.getX(), ev.getY());
                // Moves over gaps between cells give NO_POSITION and are skipped; reporting
                // resumes on the next cell.
                if (pos != RecyclerView.NO_POSITION) report(pos);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selecting = false;
                visited.clear();
                break;
        }
        return true;
    }

    public final void report(int position) {
        // HashSet.add returns false for a position already reported in this gesture, so moving
        // back over a cell does not report it again.
        if (!visited.add(position)) return;
        // Only a GalleryAdapter exposes the items list read below; with any other adapter nothing
        // is reported.
        if (!(targetRv.getAdapter() instanceof GalleryAdapter)) return;
        GalleryAdapter adapter = (GalleryAdapter) targetRv.getAdapter();
        // Guards against a null list or a position beyond its end.
        if (adapter.items == null || position >= adapter.items.size()) return;
        GalleryInfoBean item = adapter.items.get(position);
        if (TextUtils.isEmpty(item.getPath())) return;
        RecyclerView.ViewHolder holder = targetRv.findViewHolderForAdapterPosition(position);
        // The holder is null for a cell that is not bound at the moment, so the listener can
        // receive a null view.
        listener.onSlidingSelect(position, holder == null ? null : holder.itemView, item);
    }
}
