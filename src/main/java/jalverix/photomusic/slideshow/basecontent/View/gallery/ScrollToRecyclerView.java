package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can jump to an absolute vertical pixel offset: scrollTo(x, y) scrolls by the
 * distance between y and the offset scrolled so far. The fast-scroll seek bar drives it this way.
 */
public class ScrollToRecyclerView extends RecyclerView {
    public int scrolledY = 0;

    public ScrollToRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledY += dy;
    }

    @Override
    public void scrollTo(int x, int y) {
        scrollBy(0, y - scrolledY);
    }
}
