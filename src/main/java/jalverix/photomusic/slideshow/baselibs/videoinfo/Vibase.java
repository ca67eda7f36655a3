package jalverix.photomusic.slideshow.baselibs.videoinfo;

import app.bitmapcache.AppUtil;

/**
 * Common part of the timeline items (ViData, ViAudio, ViOverlay, ViSticker): the time span on the
 * project timeline, the item kind and a tag that identifies the item across copies, history
 * snapshots and the native player. Tags come from the one counter AppUtil.maxAudioTag, which the
 * editor raises past every restored tag.
 */
public class Vibase {
    protected int starttime;
    protected int stoptime;
    protected int basetype;
    protected int tag;

    public Vibase() {
        resettag();
    }

    /**
     * Gives this item a new tag, so a copy is not taken for its original.
     */
    public void resettag() {
        tag = ++AppUtil.maxAudioTag;
    }

    public int getTag() {
        return tag;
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
        this.stoptime = stoptime;
    }

    public int getBasetype() {
        return basetype;
    }

    public void setBasetype(int basetype) {
        this.basetype = basetype;
    }
}
