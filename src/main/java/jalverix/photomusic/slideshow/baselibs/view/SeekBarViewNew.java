package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The 0..max slider of the picture animation panel: a SeekBarView that can be hidden while no
 * duration applies and that tells whether it stands at its top.
 */
public class SeekBarViewNew extends SeekBarView {

    public SeekBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A hidden bar keeps its place in the panel but is neither drawn nor touchable. */
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    public int getmax() {
        return maxProgress;
    }

    public boolean isAtMax() {
        return progress >= maxProgress;
    }
}
