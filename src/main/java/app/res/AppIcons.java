/*
 * Holds twelve theme icon ids, theme_icon_3 through theme_icon_14, each copied from the R.drawable
 * field of the same name, so code can refer to them through this class.
 */
package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Drawable resource ids, each equal to the R field of the same resource. */
public final class AppIcons {

    /**
     * Sorted as text, so 10 to 14 come before 3; the order has no effect on the values.
     */
    public static final int theme_icon_10 = R.drawable.theme_icon_10;
    public static final int theme_icon_11 = R.drawable.theme_icon_11;
    public static final int theme_icon_12 = R.drawable.theme_icon_12;
    public static final int theme_icon_13 = R.drawable.theme_icon_13;
    public static final int theme_icon_14 = R.drawable.theme_icon_14;
    public static final int theme_icon_3 = R.drawable.theme_icon_3;
    public static final int theme_icon_4 = R.drawable.theme_icon_4;
    public static final int theme_icon_5 = R.drawable.theme_icon_5;
    public static final int theme_icon_6 = R.drawable.theme_icon_6;
    public static final int theme_icon_7 = R.drawable.theme_icon_7;
    public static final int theme_icon_8 = R.drawable.theme_icon_8;
    public static final int theme_icon_9 = R.drawable.theme_icon_9;

    /**
     * Private, so the class is never instantiated and only its static fields are used.
     */
    private AppIcons() {
    }
}
