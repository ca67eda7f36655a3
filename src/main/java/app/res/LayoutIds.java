/*
 * Gives layout resource ids constant names. Some fields use camelCase for a snake_case layout,
 * such as colorItem for color_item, and others keep the layout name unchanged. No code here
 * inflates a layout or has any state.
 */
package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Layout resource ids, each equal to the R field of the same resource. */
public final class LayoutIds {

    /**
     * activityBannerTest reads R.layout.activity_banner_test; the field name and the layout name
     * differ only in case style.
     */
    public static final int activityBannerTest = R.layout.activity_banner_test;
    public static final int ad_action_view = R.layout.ad_action_view;
    public static final int banner_item = R.layout.banner_item;
    public static final int banner_view = R.layout.banner_view;
    /**
     * colorItem and colorItemSelected are two separate layouts, color_item and
     * color_item_selected, each with its own id.
     */
    public static final int colorItem = R.layout.color_item;
    public static final int colorItemSelected = R.layout.color_item_selected;
    public static final int deleteDialog = R.layout.delete_dialog;
    public static final int dialog_cancel = R.layout.dialog_cancel;
    public static final int dialog_loading = R.layout.dialog_loading;
    public static final int dialog_progress = R.layout.dialog_progress;
    public static final int durationView = R.layout.duration_view;
    public static final int editorBottomMenu = R.layout.editor_bottom_menu;
    /**
     * effectItem, item_effect, effectPanel and view_effect_panel are four distinct layouts with
     * similar names, so pick by the R name, not by the field name.
     */
    public static final int effectItem = R.layout.effect_item;
    public static final int effectListPage = R.layout.effect_list_page;
    public static final int effectPanel = R.layout.effect_panel;
    public static final int gallery_preview_view = R.layout.gallery_preview_view;
    public static final int historyItem = R.layout.history_item;
    public static final int inputDialog = R.layout.input_dialog;
    public static final int item_effect = R.layout.item_effect;
    public static final int item_text_animation = R.layout.item_text_animation;
    public static final int pic_animation_item = R.layout.pic_animation_item;
    public static final int pro_button_view = R.layout.pro_button_view;
    public static final int step_layout = R.layout.step_layout;
    public static final int stickerItem = R.layout.sticker_item;
    public static final int stickerLayout = R.layout.sticker_layout;
    /**
     * tran_edit_view and tran_edit_view_alt are separate layout files with separate ids.
     */
    public static final int tran_edit_view = R.layout.tran_edit_view;
    public static final int tran_edit_view_alt = R.layout.tran_edit_view_alt;
    public static final int video_clip_view = R.layout.video_clip_view;
    public static final int viewGuide = R.layout.view_guide;
    public static final int view_edit_text_animation = R.layout.view_edit_text_animation;
    public static final int view_edit_video_volume = R.layout.view_edit_video_volume;
    public static final int view_effect_panel = R.layout.view_effect_panel;
    public static final int view_preview_pager = R.layout.view_preview_pager;
    public static final int view_title_bar = R.layout.view_title_bar;
    public static final int view_unlock_pro = R.layout.view_unlock_pro;
    public static final int volumeView = R.layout.volume_view;

    /**
     * Private, so the class is used only through its static fields.
     */
    private LayoutIds() {
    }
}
