/*
 * Mutable pair of a chosen music item and an int position, set together through the constructor or
 * separately through setters.
 */
package jalverix.photomusic.slideshow.baselibs.music;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

public class SelectMusicBean {
    private MusicInfoBean musicInfoBean;
    private int pos;

    public SelectMusicBean(MusicInfoBean infoBean, int pos) {
        this.musicInfoBean = infoBean;
        this.pos = pos;
    }

    public MusicInfoBean getMusicInfoBean() {
        return musicInfoBean;
    }

    public int getPos() {
        return pos;
    }

    public void setMusicInfoBean(MusicInfoBean musicInfoBean) {
        this.musicInfoBean = musicInfoBean;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
