/*
 * Callback with a single method that signals music playback should stop.
 */
package jalverix.photomusic.slideshow.baselibs.music;

public interface Musicstop {
    void musicstop();
}
