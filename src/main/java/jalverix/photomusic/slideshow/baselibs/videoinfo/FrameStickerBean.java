package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One part of a frame layout (an entry of FramerLayoutConfig.layouts): its images (several make
 * an animation), the corner or edge it sits on (postion), its shown size and margins in dp, the
 * centring on each edge, whether it is mirrored, and bitw, the width of its images.
 */
public class FrameStickerBean {
    private int bitw;
    private int bottom;
    private int left;
    private int right;
    private int top;
    private int postion;
    private int showh;
    private int showw;
    private boolean bottomcenter;
    private boolean leftcenter;
    private boolean rightcenter;
    private boolean topcenter;
    private boolean mirror;
    private boolean isOnline;
    private String[] paths;

    public int getBitw() {
        return bitw;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getPostion() {
        return postion;
    }

    public int getShowh() {
        return showh;
    }

    public int getShoww() {
        return showw;
    }

    public boolean isBottomcenter() {
        return bottomcenter;
    }

    public boolean isLeftcenter() {
        return leftcenter;
    }

    public boolean isRightcenter() {
        return rightcenter;
    }

    public boolean isTopcenter() {
        return topcenter;
    }

    public boolean ismirror() {
        return mirror;
    }

    public String[] getPaths() {
        return paths;
    }
}
