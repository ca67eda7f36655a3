package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One frame put on the project: the frame's id in FramerLayoutConfig, its time span (a stop time
 * of -1 runs to the end) and the end animation of its parts (-1: none). Kept as JSON in
 * HisListInfo.frameinfo.
 */
public class FrameHisInfo extends Vibase {
    private int id;
    private int animtype = -1;

    public FrameHisInfo(int id) {
        this.id = id;
        stoptime = -1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnimtype() {
        return animtype;
    }
}
