package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

/**
 * Undo record of a ratio change: the ratio index and the slides as they were laid out for it.
 */
public class HistoryScaleInfo {
    private int scale;
    private ArrayList<ViData> list;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public ArrayList<ViData> getList() {
        return list;
    }

    public void setList(ArrayList<ViData> list) {
        this.list = list;
    }
}
