package lib.slideshow.app.widget.kit.material;

/**
 * One bundled material picture; path is relative to the assets folder.
 */
public class MaterialItem {
    public String path;

    public MaterialItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
