/*
 * Holds the buttons of a clip-editing bottom menu as public fields and hands each back as a plain
 * View through a getter. The class assigns none of these fields itself, so every getter returns
 * null until code outside the class sets the matching field.
 */
package app.ui.editmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

public class ClipMenuView extends RelativeLayout {

    public ImageView backiv;
    public View picself_level2;
    public View backiv2;
    public BottomMenuSingleView editRl;
    public BottomMenuSingleView rotell;
    public BottomMenuSingleView mirrorll;
    public BottomMenuSingleView cropll;
    public BottomMenuSingleView mask_ll;
    public BottomMenuSingleView durationll;
    public BottomMenuSingleView animall;
    public BottomMenuSingleView speedll;
    public BottomMenuSingleView replacell;
    public BottomMenuSingleView copyll;
    public BottomMenuSingleView delll;
    public BottomMenuSingleView splitll;
    public BottomMenuSingleView seperatell;
    public BottomMenuSingleView voicell;
    /**
     * Passes a null Context to RelativeLayout; being protected, it can only be called from this
     * package or a subclass.
     */
    protected ClipMenuView() {
        super(null);
    }

    public View getAnimall() {
        return animall;
    }


    public View getBackiv2() {
        return backiv2;
    }

    public View getCopyll() {
        return copyll;
    }

    public View getCropll() {
        return cropll;
    }

    /**
     * Only delegates to RelativeLayout, so visibility behaves exactly as in the parent class.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public View getDelll() {
        return delll;
    }

    public View getDurationll() {
        return durationll;
    }

    public View getEditRl() {
        return editRl;
    }

    public View getMaskLl() {
        return mask_ll;
    }

    public View getMirrorll() {
        return mirrorll;
    }

    public View getPicself_level2() {
        return picself_level2;
    }

    public View getReplacell() {
        return replacell;
    }

    /**
     * Returns the rotell field, and getSeparatell returns seperatell, so search by field name when
     * tracing these getters.
     */
    public View getRoatell() {
        return rotell;
    }

    public View getSeparatell() {
        return seperatell;
    }

    public View getSpeedll() {
        return speedll;
    }

    public View getSplitll() {
        return splitll;
    }

    public View getVoicell() {
        return voicell;
    }

    public View getBackiv() {
        return backiv;
    }
}
