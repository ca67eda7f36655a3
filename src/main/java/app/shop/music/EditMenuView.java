/*
 * Builds a bottom bar of edit actions by inflating a layout into itself and keeping its back
 * button and seven BottomMenuSingleView entries in public fields. The constructor runs initViews
 * once, so the fields are assigned before any getter can be called. The getters return those same
 * views, typed as View, for callers to attach handlers.
 */
package app.shop.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

public class EditMenuView extends RelativeLayout {
    public BottomMenuSingleView addMusicMenu;
    public View backButton;
    public BottomMenuSingleView cutMenu;
    public BottomMenuSingleView deleteMenu;
    public BottomMenuSingleView extractMenu;
    public BottomMenuSingleView replaceMenu;
    public BottomMenuSingleView splitMenu;
    public BottomMenuSingleView volumeMenu;

    public EditMenuView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view, which is
     * why findViewById on this view finds them. Each cast assumes the ID maps to a
     * BottomMenuSingleView in that layout; if it does not, this throws ClassCastException.
     */
    public final void initViews() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(AppLayouts.editMenuLayout, this, true);
        this.backButton = findViewById(AppIds.backButton);
        this.addMusicMenu = (BottomMenuSingleView) findViewById(AppIds.addMusicButton);
        this.extractMenu = (BottomMenuSingleView) findViewById(AppIds.extractButton);
        this.deleteMenu = (BottomMenuSingleView) findViewById(AppIds.deleteButton);
        this.cutMenu = (BottomMenuSingleView) findViewById(AppIds.cutButton);
        this.volumeMenu = (BottomMenuSingleView) findViewById(AppIds.volumeButton);
        this.splitMenu = (BottomMenuSingleView) findViewById(AppIds.splitButton);
        this.replaceMenu = (BottomMenuSingleView) findViewById(AppIds.replaceButton);
        // 8 is View.GONE, so the extract entry is hidden and takes no space. It still gets its
        // label below, so showing it later needs only a visibility change.
        this.extractMenu.setVisibility(8);
        this.addMusicMenu.setMenuName(AppStrings.addMusicText);
        this.replaceMenu.setMenuName(AppStrings.replaceText);
        this.deleteMenu.setMenuName(AppStrings.deleteText);
        this.volumeMenu.setMenuName(AppStrings.volumeText);
        this.cutMenu.setMenuName(AppStrings.cutText);
        this.splitMenu.setMenuName(AppStrings.splitText);
        this.extractMenu.setMenuName(AppStrings.extractText);
    }

    /**
     * Returns the instance held in addMusicMenu; each getter below does the same for its field.
     */
    public View getAddmusicll() {
        return this.addMusicMenu;
    }

    public View getBackiv() {
        return this.backButton;
    }

    public View getCutll() {
        return this.cutMenu;
    }

    public View getDelll() {
        return this.deleteMenu;
    }

    public View getExtrll() {
        return this.extractMenu;
    }

    public View getReplacell() {
        return this.replaceMenu;
    }

    public View getSplitll() {
        return this.splitMenu;
    }

    public View getVolumell() {
        return this.volumeMenu;
    }
}
