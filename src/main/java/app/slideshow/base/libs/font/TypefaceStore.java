package app.slideshow.base.libs.font;

import android.graphics.Typeface;

import java.util.List;

/**
 * The text fonts loaded at start-up, in FontManager order.
 */
public class TypefaceStore {

    private static List<Typeface> tfList;

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }
}
