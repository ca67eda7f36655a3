package textkit.core.widget.input.bean;

import android.graphics.Typeface;

/**
 * One row of the text font list: the font, the name it is stored under in a text's info, and
 * whether it is the font of the text being edited. The first row has no typeface: it opens the
 * screen that adds a font.
 */
public class TextFontBean {
    public Typeface typeface;
    public String typefaceName;
    public String name;
    public boolean selected;

    public TextFontBean(Typeface typeface, String name, boolean selected) {
        this.typeface = typeface;
        this.typefaceName = name;
        this.name = name;
        this.selected = selected;
    }
}
