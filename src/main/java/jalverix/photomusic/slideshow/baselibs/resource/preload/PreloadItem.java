package jalverix.photomusic.slideshow.baselibs.resource.preload;

/**
 * An image to fetch ahead of time: its name and its path on the download server (also its path
 * under the app folder once fetched).
 */
public class PreloadItem {
    private String name;
    private String path;

    public PreloadItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
