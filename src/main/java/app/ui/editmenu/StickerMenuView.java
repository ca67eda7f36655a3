/*
 * Holds the buttons of a sticker and text editing menu, plus two horizontal scroll views, as
 * public fields with a getter for each. Most buttons are BottomMenuSingleView but are returned as
 * View; getAddlltext keeps the concrete type. The class assigns none of these fields, so each
 * getter returns null until outside code sets the field.
 */
package app.ui.editmenu;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

public class StickerMenuView extends RelativeLayout {
    public HorizontalScrollView add_sticker_view_hs;
    public View backiv;
    public BottomMenuSingleView addsticker;
    public BottomMenuSingleView addgiphy;
    public BottomMenuSingleView addlltext;
    public BottomMenuSingleView speechll;
    public BottomMenuSingleView artll;
    public BottomMenuSingleView stylell;
    public BottomMenuSingleView fontll;
    /**
     * Unlike its neighbours, animll is typed as a plain View, so callers can use only View methods
     * on it.
     */
    public View animll;
    public BottomMenuSingleView editll;
    public BottomMenuSingleView toleftll;
    public BottomMenuSingleView toRightll;
    public BottomMenuSingleView copylll;
    public BottomMenuSingleView mirrorll;
    public BottomMenuSingleView splitll;
    public BottomMenuSingleView delll;
    public HorizontalScrollView scrollview;
    /**
     * Passes a null Context to RelativeLayout; only this package or a subclass can call it.
     */
    protected StickerMenuView() {
        super(null);
    }

    public HorizontalScrollView getAdd_sticker_view_hs() {
        return add_sticker_view_hs;
    }

    public View getAddgiphy() {
        return addgiphy;
    }

    public BottomMenuSingleView getAddlltext() {
        return addlltext;
    }

    public View getAddsticker() {
        return addsticker;
    }

    public View getAnimll() {
        return animll;
    }

    public View getArtll() {
        return artll;
    }

    public View getBackiv() {
        return backiv;
    }

    public View getCopylll() {
        return copylll;
    }

    public View getDelll() {
        return delll;
    }

    public View getEditll() {
        return editll;
    }

    public View getFontll() {
        return fontll;
    }

    public View getMirrorll() {
        return mirrorll;
    }

    /**
     * Returns scrollview, which is a separate field from add_sticker_view_hs.
     */
    public HorizontalScrollView getScrollView() {
        return scrollview;
    }

    public View getSpeechll() {
        return speechll;
    }

    public View getSplitll() {
        return splitll;
    }

    public View getStylell() {
        return stylell;
    }

    public View getToRightll() {
        return toRightll;
    }

    public View getToleftll() {
        return toleftll;
    }
}
