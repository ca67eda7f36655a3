package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One picture (the default) or video picked in the gallery. For a video, starttime/stoptime are the part chosen
 * in the trim editor (at most maxtime long) and replacemax, when not -1, the fixed length that a
 * replacing video must fill.
 */
public class GalleryInfoBean {
    public static int maxtime = 120000;

    private int starttime;
    private int stoptime;
    private int replacemax = -1;
    private String path;
    private int duration;
    private int width;
    private int height;
    private int roate;
    private int tag;
    private boolean isimg = true;
    private boolean beanIsHeader;
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRoate() {
        return roate;
    }

    public void setRoate(int roate) {
        this.roate = roate;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isIsimg() {
        return isimg;
    }

    public void setIsimg(boolean isimg) {
        this.isimg = isimg;
    }

    public void setBeanIsHeader(boolean beanIsHeader) {
        this.beanIsHeader = beanIsHeader;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * A new duration also selects the whole clip, or its first maxtime ms when it is longer.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        reset();
    }

    /**
     * Goes back to the untrimmed selection: from 0 to the duration, at most maxtime.
     */
    public void reset() {
        starttime = 0;
        stoptime = Math.min(duration, maxtime);
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getStoptime() {
        return stoptime;
    }

    public void setStoptime(int stoptime) {
        setStoptime(stoptime, true);
    }

    /**
     * With limit, the selection is kept at most maxtime long.
     */
    public void setStoptime(int stoptime, boolean limit) {
        this.stoptime = limit && stoptime - starttime > maxtime ? starttime + maxtime : stoptime;
    }

    public int getReplacemax() {
        return replacemax;
    }

    @Override
    public String toString() {
        return "GalleryInfoBean{" +
                "path='" + path + '\'' +
                ", duration=" + duration +
                ", starttime=" + starttime +
                ", stoptime=" + stoptime +
                ", isimg=" + isimg +
                '}';
    }
}
