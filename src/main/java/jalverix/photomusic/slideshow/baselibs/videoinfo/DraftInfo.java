package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * The DraftInfo.log of a downloaded theme: the ratio index of the draft and whether its info.json
 * holds real paths (otherwise the marker "asdfghjkl;" stands for the theme folder).
 */
public class DraftInfo {
    private int scale;
    private boolean datawithpath;

    public int getScale() {
        return scale;
    }

    public boolean isDatawithpath() {
        return datawithpath;
    }
}
