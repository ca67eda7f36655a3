/*
 * Builds the editor's bottom toolbar by inflating a layout into this RelativeLayout and keeping
 * references to its child views in public fields, which callers read directly or through the
 * matching getters. The constructor calls initViews once, so every field is assigned before
 * construction returns. A field is null only if the layout has no view with that id. The getters
 * add no logic and return the same instances as the fields.
 */
package app.editor.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import app.res.AppIds;
import app.res.AppLayouts;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

public class BottomMenuBar extends RelativeLayout {

    public BottomMenuSingleView addStickerButton;
    public BottomMenuSingleView addGiphyButton;
    public BottomMenuSingleView addTextButton;
    public View backButton;

    public BottomMenuSingleView editButton;
    public BottomMenuSingleView deleteButton;
    public BottomMenuSingleView copyButton;
    public BottomMenuSingleView mirrorButton;
    public BottomMenuSingleView splitButton;

    public HorizontalScrollView addStickerScrollView;

    public BottomMenuSingleView toRightButton;
    public BottomMenuSingleView toLeftButton;

    public View animButton;



    /**
     * Only a Context constructor is declared, so this bar is created in code rather than from an
     * XML layout tag, which would need the constructor taking an AttributeSet.
     */
    public BottomMenuBar(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the inflated views children of the bar itself.
        // The findViewById calls below therefore search this bar's own tree, and they must run
        // after this line or they would return null.
        layoutInflater.inflate(AppLayouts.bottom_menu_bar, this, true);

        addStickerScrollView = (HorizontalScrollView)findViewById(AppIds.add_sticker_view_hs);

        // Each cast throws ClassCastException if the layout's view for that id is not a
        // BottomMenuSingleView.
        addStickerButton = (BottomMenuSingleView)findViewById(AppIds.addsticker);
        addGiphyButton = (BottomMenuSingleView)findViewById(AppIds.addgiphy);
        addTextButton = (BottomMenuSingleView)findViewById(AppIds.addlltext);

        // The back and animation controls are kept as plain View, so the layout may use any view
        // type for them.
        backButton = findViewById(AppIds.backiv);


        editButton = (BottomMenuSingleView)findViewById(AppIds.editll);
        deleteButton = (BottomMenuSingleView)findViewById(AppIds.delll);
        copyButton = (BottomMenuSingleView)findViewById(AppIds.copylll);
        mirrorButton = (BottomMenuSingleView)findViewById(AppIds.mirrorll);
        splitButton = (BottomMenuSingleView)findViewById(AppIds.splitll);

        toRightButton = (BottomMenuSingleView)findViewById(AppIds.toRightll);
        toLeftButton = (BottomMenuSingleView)findViewById(AppIds.toleftll);



        animButton = findViewById(AppIds.animll);


        // Forces the animation control visible whatever visibility the layout gives it.
        animButton.setVisibility(VISIBLE);
    }


    public View getAddsticker() {
        return addStickerButton;
    }

    public  View getAddgiphy()
    {
        return  addGiphyButton;
    }

    public View getAddlltext() {
        return addTextButton;
    }

    public View getBackiv() {
        return backButton;
    }

    public View getDelll() {
        return deleteButton;
    }
    public View getEditll() {
        return editButton;
    }

    public View getCopylll() {
        return copyButton;
    }
    public View getMirrorll() {
        return mirrorButton;
    }
    public View getSplitll() {
        return splitButton;
    }



    public HorizontalScrollView getAdd_sticker_view_hs() {
        return addStickerScrollView;
    }

    public View getToRightll() {
        return toRightButton;
    }

    public View getToleftll() {
        return toLeftButton;
    }

    public View getAnimll() {
        return animButton;
    }
}
