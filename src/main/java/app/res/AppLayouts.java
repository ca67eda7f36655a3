/*
 * Gathers fifteen layout ids, each copied from R.layout. Some constants use camelCase where the
 * resource uses underscores, for example editMenuLayout for edit_menu_layout and volumePanelLayout
 * for volume_panel_layout, so search by the R name when renaming a resource.
 */
package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Layout resource ids, each equal to the R field of the same resource. */
public final class AppLayouts {

    public static final int bg_panel = R.layout.bg_panel;
    public static final int bottom_menu_bar = R.layout.bottom_menu_bar;
    public static final int editMenuLayout = R.layout.edit_menu_layout;
    public static final int edit_toolbar = R.layout.edit_toolbar;
    public static final int item_template = R.layout.item_template;
    public static final int musicItem = R.layout.music_item;
    public static final int musicPanel = R.layout.music_panel;
    public static final int musicPickerLayout = R.layout.music_picker_layout;
    public static final int ratio_picker = R.layout.ratio_picker;
    public static final int theme_item = R.layout.theme_item;
    public static final int theme_view = R.layout.theme_view;
    public static final int view_export_size = R.layout.view_export_size;
    public static final int view_image_collage = R.layout.view_image_collage;
    public static final int view_template_selector = R.layout.view_template_selector;
    public static final int volumePanelLayout = R.layout.volume_panel_layout;

    /**
     * Private, so the class is never instantiated and only its static fields are used.
     */
    private AppLayouts() {
    }
}
