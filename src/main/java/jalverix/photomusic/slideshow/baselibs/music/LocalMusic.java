/*
 * Plain record of one device audio track's path, artist, title, duration and size.
 */
package jalverix.photomusic.slideshow.baselibs.music;

public class LocalMusic {
    public String path;
    public int duration;
    public String singer;
    public String song;
    public long size;
}
