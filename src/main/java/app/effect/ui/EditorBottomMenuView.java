/*
 * Inflates the editor's bottom menu layout into this RelativeLayout, looks up a back view, six
 * labelled menu entries and a horizontal scroll view, and names each entry from string resources.
 * Callers reach the children only through the getters and attach their own listeners. setAddclick
 * is the one method that wires a listener itself. All lookups run in the constructor, so every
 * getter works as soon as the view exists.
 */
package app.effect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

public class EditorBottomMenuView extends RelativeLayout {

    private View backView;
    private BottomMenuSingleView editMenu;
    private BottomMenuSingleView replaceMenu;
    private BottomMenuSingleView splitMenu;
    private BottomMenuSingleView effectLeftMenu;
    private BottomMenuSingleView effectRightMenu;
    private BottomMenuSingleView deleteMenu;
    private HorizontalScrollView effectScrollView;

    public EditorBottomMenuView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with true attaches the inflated children under this view, which is what
        // lets the findViewById calls below find them.
        inflater.inflate(LayoutIds.editorBottomMenu, this, true);

        backView = findViewById(ViewIds.backView);
        editMenu = (BottomMenuSingleView) findViewById(ViewIds.editMenu);
        replaceMenu = (BottomMenuSingleView) findViewById(ViewIds.replaceMenu);
        splitMenu = (BottomMenuSingleView) findViewById(ViewIds.splitMenu);
        effectLeftMenu = (BottomMenuSingleView) findViewById(ViewIds.effectLeftMenu);
        effectRightMenu = (BottomMenuSingleView) findViewById(ViewIds.effectRightMenu);
        deleteMenu = (BottomMenuSingleView) findViewById(ViewIds.deleteMenu);
        effectScrollView = (HorizontalScrollView) findViewById(ViewIds.effectScrollView);

        // If the layout lacks any of these ids, findViewById returns null and the matching call
        // here throws a NullPointerException during construction.
        editMenu.setMenuName(StringRes.editMenuName);
        replaceMenu.setMenuName(StringRes.replaceMenuName);
        splitMenu.setMenuName(StringRes.splitMenuName);
        effectLeftMenu.setMenuName(StringRes.effectLeftMenuName);
        effectRightMenu.setMenuName(StringRes.effectRightMenuName);
        deleteMenu.setMenuName(StringRes.deleteMenuName);
    }

    /**
     * Despite its name, this sets the listener on the edit entry. It replaces any listener set on
     * that same view through getEditoreffectll.
     */
    public void setAddclick(OnClickListener listener) {
        editMenu.setOnClickListener(listener);
    }

    public View getbackiv() {
        return backView;
    }

    public View getEditoreffectll() {
        return editMenu;
    }

    public View getReplaceeffectll() {
        return replaceMenu;
    }

    public View getSpliteffectll() {
        return splitMenu;
    }

    public View getEffectToleftll() {
        return effectLeftMenu;
    }

    public View getEffectToRightll() {
        return effectRightMenu;
    }

    public View getDelll() {
        return deleteMenu;
    }

    public HorizontalScrollView getEdit_effect_hscrollview() {
        return effectScrollView;
    }
}
