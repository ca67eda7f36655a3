package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * The server's config version. sort names the tag of the music, effect and frame groups that are
 * moved to the front (values above 100); the local default 0 moves none.
 */
public class ConfigVersionBean {

    private int sort;

    public int getSort() {
        return sort;
    }
}
