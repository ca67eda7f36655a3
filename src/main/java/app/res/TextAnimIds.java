/*
 * Gives drawable ids for the text animations constant names, TEXT_ANIM_1 to TEXT_ANIM_9.
 */
package app.res;

import dravotor.videomaker.slideshow.fotoslider.R;

/** Drawable resource ids, each equal to the R field of the same resource. */
public final class TextAnimIds {

    /**
     * Numbering starts at 1, so a zero-based index i maps to TEXT_ANIM_(i+1).
     */
    public static final int TEXT_ANIM_1 = R.drawable.text_anim_1;
    public static final int TEXT_ANIM_2 = R.drawable.text_anim_2;
    public static final int TEXT_ANIM_3 = R.drawable.text_anim_3;
    public static final int TEXT_ANIM_4 = R.drawable.text_anim_4;
    public static final int TEXT_ANIM_5 = R.drawable.text_anim_5;
    public static final int TEXT_ANIM_6 = R.drawable.text_anim_6;
    public static final int TEXT_ANIM_7 = R.drawable.text_anim_7;
    public static final int TEXT_ANIM_8 = R.drawable.text_anim_8;
    public static final int TEXT_ANIM_9 = R.drawable.text_anim_9;

    private TextAnimIds() {
    }
}
