package app.slideshow.base.content.data.watermark;

import java.util.ArrayList;
import java.util.List;

/**
 * The watermarks the editor can show. Position 0 is "no watermark"; position 1, the app's mark,
 * is the one a new project starts with.
 */
public class WaterMarkRepository {
    public static WaterMarkRepository instance;
    public List<WaterMarkItem> items = new ArrayList<>();

    public WaterMarkRepository() {
        items.add(new WaterMarkItem(0, new String[0]));
        items.add(new WaterMarkItem(1, new String[]{"0.png"}));
    }

    public static synchronized WaterMarkRepository getInstance() {
        if (instance == null) {
            instance = new WaterMarkRepository();
        }
        return instance;
    }

    public List<WaterMarkItem> getItems() {
        return items;
    }
}
