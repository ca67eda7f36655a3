/*
 * Gives string resource ids readable names. Each public static final int copies the id of the
 * R.string entry with the same name, so code can pass these constants wherever a string resource
 * id is expected, such as Context.getString. The class has no state and no methods, and nothing is
 * computed beyond reading the R fields.
 */
package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** String resource ids, each equal to the R field of the same resource. */
public final class AppStrings {

    public static final int addMusicText = R.string.addMusicText;
    public static final int allText = R.string.allText;
    public static final int background = R.string.background;
    public static final int blur = R.string.blur;
    public static final int color = R.string.color;
    public static final int cutText = R.string.cutText;
    public static final int deleteText = R.string.deleteText;
    public static final int downloadError = R.string.downloadError;
    public static final int extractText = R.string.extractText;
    public static final int fadeInText = R.string.fadeInText;
    public static final int fadeOutText = R.string.fadeOutText;
    public static final int findMoreMusic = R.string.findMoreMusic;
    public static final int localText = R.string.localText;
    /**
     * out_storage and tips_out_storage are two separate resources, each with its own R entry, not
     * one string reused.
     */
    public static final int out_storage = R.string.out_storage;
    public static final int portrait_title = R.string.portrait_title;
    public static final int ratio = R.string.ratio;
    public static final int recentText = R.string.recentText;
    public static final int replaceText = R.string.replaceText;
    public static final int splitText = R.string.splitText;
    /**
     * Nineteen theme names, theme_name_0 to theme_name_18, with every number present. They are
     * listed in text order, so 10 to 18 sit between 1 and 2; the order of the fields carries no
     * meaning.
     */
    public static final int theme_name_0 = R.string.theme_name_0;
    public static final int theme_name_1 = R.string.theme_name_1;
    public static final int theme_name_10 = R.string.theme_name_10;
    public static final int theme_name_11 = R.string.theme_name_11;
    public static final int theme_name_12 = R.string.theme_name_12;
    public static final int theme_name_13 = R.string.theme_name_13;
    public static final int theme_name_14 = R.string.theme_name_14;
    public static final int theme_name_15 = R.string.theme_name_15;
    public static final int theme_name_16 = R.string.theme_name_16;
    public static final int theme_name_17 = R.string.theme_name_17;
    public static final int theme_name_18 = R.string.theme_name_18;
    public static final int theme_name_2 = R.string.theme_name_2;
    public static final int theme_name_3 = R.string.theme_name_3;
    public static final int theme_name_4 = R.string.theme_name_4;
    public static final int theme_name_5 = R.string.theme_name_5;
    public static final int theme_name_6 = R.string.theme_name_6;
    public static final int theme_name_7 = R.string.theme_name_7;
    public static final int theme_name_8 = R.string.theme_name_8;
    public static final int theme_name_9 = R.string.theme_name_9;
    public static final int theme_title_text = R.string.theme_title_text;
    public static final int tips_out_storage = R.string.tips_out_storage;
    /**
     * The three volume constants point at three distinct string entries.
     */
    public static final int volumeText = R.string.volumeText;
    public static final int volumeTip = R.string.volumeTip;
    public static final int volumeTitle = R.string.volumeTitle;

    /**
     * Private, so the class is never instantiated and its constants are only read statically.
     */
    private AppStrings() {
    }
}
