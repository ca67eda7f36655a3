/*
 * Groups the buttons of a frame-editing bottom menu and exposes them, mostly as plain Views,
 * through getters, plus one setter that attaches a click handler to the add button. The class
 * assigns none of the fields itself.
 */
package app.ui.editmenu;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

public class FrameMenuView extends RelativeLayout {
    public HorizontalScrollView edit_frame_hscrollview;
    public BottomMenuSingleView animiv;
    public BottomMenuSingleView copyll;
    public BottomMenuSingleView replace_framell;
    public BottomMenuSingleView add_framell;
    public BottomMenuSingleView delll;
    public BottomMenuSingleView splitll;
    public View backiv;
    public BottomMenuSingleView toleftll;
    public BottomMenuSingleView toRightll;

    /**
     * Passes a null Context to RelativeLayout.
     */
    protected FrameMenuView() {
        super(null);
    }

    public View getAdd_framell() {
        return add_framell;
    }

    public BottomMenuSingleView getAnimiv() {
        return animiv;
    }

    /**
     * Returns the same animiv field as getAnimiv, only typed as View.
     */
    public View getAnimll() {
        return animiv;
    }

    public View getCopyll() {
        return copyll;
    }

    public View getDelll() {
        return delll;
    }

    public HorizontalScrollView getEdit_frame_hscrollview() {
        return edit_frame_hscrollview;
    }

    public View getReplace_framell() {
        return replace_framell;
    }

    public View getSplitll() {
        return splitll;
    }

    public View getToRightll() {
        return toRightll;
    }

    public View getToleftll() {
        return toleftll;
    }

    public View getbackiv() {
        return backiv;
    }

    /**
     * Needs add_framell to be assigned before the call; on null it throws a NullPointerException.
     */
    public void setAddclick(View.OnClickListener clickListener) {
        add_framell.setOnClickListener(clickListener);
    }
}
