/*
 * Builds the template catalogue once and serves it by orientation. getInstance lazily creates the
 * single repository, whose constructor fills the portrait list, the landscape list and a combined
 * list. The lists are returned as live objects, so selection flags set by one caller persist for
 * later callers.
 */
package app.ui.preview.template;

import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.AppUtil;

public class TemplateRepository {
    public static TemplateRepository instance;
    public ArrayList<TemplateItem> allItems;
    public ArrayList<TemplateItem> landscapeItems;
    public ArrayList<TemplateItem> portraitItems;

    public static TemplateRepository getInstance() {
        if (instance == null) {
            instance = new TemplateRepository();
        }
        return instance;
    }

    public TemplateRepository() {
        loadTemplates();
    }

    /**
     * 1 gives portrait and 2 gives landscape; any other value falls back to portrait.
     * loadTemplates leaves the portrait list empty, so mode 1 yields no items.
     */
    public ArrayList<TemplateItem> getItemsByType(int type) {
        if (type == 1) {
            return this.portraitItems;
        }
        if (type == 2) {
            return this.landscapeItems;
        }
        return this.portraitItems;
    }

    /**
     * Wraps a single text layer in a new item; note that the argument order puts y before x.
     */
    public TemplateItem createTemplate(String label, String subtitle, String thumbPath, String text, String color, int y, int x, String font, float scaleX, float scaleY, int textSize, int rotation) {

        TemplateItem item = new TemplateItem();
        item.setLabel(label);
        item.setSubtitle(subtitle);
        item.setThumbPath(thumbPath);

        List<TemplateItem.Layer> layers = new ArrayList<>();
        TemplateItem.Layer layer = new TemplateItem.Layer();
        layer.setText(text);
        layer.setColor(color);
        layer.setYPosition(y);
        layer.setXPosition(x);
        layer.setFontFile(font);
        layer.setScaleX(scaleX);
        layer.setScaleY(scaleY);
        layer.setTextSize(textSize);
        layer.setRotation(rotation);
        layers.add(layer);

        item.setLayers(layers);
        return item;
    }

    public void loadTemplates() {
        this.allItems = new ArrayList<>();

        this.portraitItems = new ArrayList<>();

        this.landscapeItems = new ArrayList<>();
        // This blank first entry has no thumbnail path, so the selector shows its placeholder here
        // and never offers editing at position 0.
        this.landscapeItems.add(new TemplateItem());
        // Places the text at y 42 and x at half the screen width, e.g. 540 on a 1080-pixel-wide
        // screen; the int 0 widens to the float scaleX.
        landscapeItems.add(createTemplate(
                "#000000",
                "slice/end/1",
                "slice/end/icon/icon_1.webp",
                "By FotoSlider",
                "#FFFFFF",
                42,
                AppUtil.getScreenWidth() / 2
                , "font/Boston-Regular.otf",
                0,
                50,
                10,
                2
        ));
        landscapeItems.add(createTemplate(
                "#000000",
                "slice/end/2",
                "slice/end/icon/icon_2.webp",
                "MY STORY",
                "#FFFFFF",
                118,
                444
                , "AbhayaLibre.ttf",
                0,
                -36,
                -1,
                2
        ));


        // allItems holds the same item objects as the two lists, portrait first, so a change to
        // one item shows in both places.
        this.allItems.addAll(this.portraitItems);
        this.allItems.addAll(this.landscapeItems);
    }
}
