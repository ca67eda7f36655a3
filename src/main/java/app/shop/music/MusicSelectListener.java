/*
 * Extends the click callback with events for picking a music track by index and for confirming the
 * choice.
 */
package app.shop.music;

import app.listener.ColorClickListener;

import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;

public interface MusicSelectListener extends ColorClickListener {
    void onMusicSelected(int index, SelfMusicinfo musicinfo);
    void onConfirm();
}
