/*
 * Mutable holder for a music list entry's picture, name and count. The count is stored as an int,
 * but getMusicnum returns it as a decimal string, so 12 becomes "12".
 */
package jalverix.photomusic.slideshow.baselibs.music;

public class MusicListInfo {

    private String musicpic;
    private int musicnum;
    private String musicname;

    public MusicListInfo(String musicpic, int musicnum, String musicname) {
        this.musicnum = musicnum;
        this.musicpic = musicpic;
        this.musicname = musicname;
    }


    public String getMusicname() {
        return musicname;
    }

    public String getMusicnum() {
        return "" + musicnum;
    }

    public String getMusicpic() {
        return musicpic;
    }

    public void setMusicname(String musicname) {
        this.musicname = musicname;
    }

    public void setMusicnum(int musicnum) {
        this.musicnum = musicnum;
    }

    public void setMusicpic(String musicpic) {
        this.musicpic = musicpic;
    }
}
