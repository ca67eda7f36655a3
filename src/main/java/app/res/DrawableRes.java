/*
 * Gives drawable resource ids constant names. Most field names are the camelCase form of a
 * snake_case resource name, such as defaultImage for default_image, while others keep the resource
 * name as it is. There is no state or logic; each constant only reads its R.drawable field.
 */
package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Drawable resource ids, each equal to the R field of the same resource. */
public final class DrawableRes {

    /**
     * Five blur drawables, numbered 1 to 5, not from 0.
     */
    public static final int blur_1 = R.drawable.blur_1;
    public static final int blur_2 = R.drawable.blur_2;
    public static final int blur_3 = R.drawable.blur_3;
    public static final int blur_4 = R.drawable.blur_4;
    public static final int blur_5 = R.drawable.blur_5;
    /**
     * From here the field name and the resource name can differ: defaultImage reads
     * R.drawable.default_image, so search by the R name when tracing a drawable file.
     */
    public static final int defaultImage = R.drawable.default_image;
    public static final int endIconRes = R.drawable.end_icon_res;
    public static final int findMusicIcon = R.drawable.find_music_icon;
    public static final int headerIconRes = R.drawable.header_icon_res;
    public static final int loadingAnimation = R.drawable.loading_animation;
    public static final int pauseIcon = R.drawable.pause_icon;
    /**
     * placeholder and placeholderRes are two different drawables, placeholder and placeholder_res,
     * not aliases of one id.
     */
    public static final int placeholder = R.drawable.placeholder;
    public static final int placeholderRes = R.drawable.placeholder_res;
    public static final int playIcon = R.drawable.play_icon;
    /**
     * Seven aspect ratios, 16:9, 1:1, 2:1, 2:3, 4:3, 4:5 and 9:16. Each has a plain drawable and a
     * separate one with the _sel suffix, so a caller picking between them needs both ids of the
     * pair.
     */
    public static final int ratio_16_9 = R.drawable.ratio_16_9;
    public static final int ratio_16_9_sel = R.drawable.ratio_16_9_sel;
    public static final int ratio_1_1 = R.drawable.ratio_1_1;
    public static final int ratio_1_1_sel = R.drawable.ratio_1_1_sel;
    public static final int ratio_2_1 = R.drawable.ratio_2_1;
    public static final int ratio_2_1_sel = R.drawable.ratio_2_1_sel;
    public static final int ratio_2_3 = R.drawable.ratio_2_3;
    public static final int ratio_2_3_sel = R.drawable.ratio_2_3_sel;
    public static final int ratio_4_3 = R.drawable.ratio_4_3;
    public static final int ratio_4_3_sel = R.drawable.ratio_4_3_sel;
    public static final int ratio_4_5 = R.drawable.ratio_4_5;
    public static final int ratio_4_5_sel = R.drawable.ratio_4_5_sel;
    public static final int ratio_9_16 = R.drawable.ratio_9_16;
    public static final int ratio_9_16_sel = R.drawable.ratio_9_16_sel;
    public static final int slider_pause_overlay = R.drawable.slider_pause_overlay;
    public static final int slider_play_overlay = R.drawable.slider_play_overlay;
    public static final int template_none = R.drawable.template_none;
    /**
     * Seven theme icons, for theme numbers 0, 1, 2 and 15 to 18, listed in text order.
     */
    public static final int theme_icon_0 = R.drawable.theme_icon_0;
    public static final int theme_icon_1 = R.drawable.theme_icon_1;
    public static final int theme_icon_15 = R.drawable.theme_icon_15;
    public static final int theme_icon_16 = R.drawable.theme_icon_16;
    public static final int theme_icon_17 = R.drawable.theme_icon_17;
    public static final int theme_icon_18 = R.drawable.theme_icon_18;
    public static final int theme_icon_2 = R.drawable.theme_icon_2;
    public static final int theme_sure_icon = R.drawable.theme_sure_icon;

    private DrawableRes() {
    }
}
