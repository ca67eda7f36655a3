package app.shop.music;

import app.listener.ColorClickListener;

import jalverix.photomusic.slideshow.baselibs.videoinfo.SliderSelfMusicinfo;

/**
 * Adds music selection and a confirm step to the color click callbacks.
 */
public interface MusicSelectListener extends ColorClickListener {
    void onMusicSelected(int index, SliderSelfMusicinfo musicinfo);
    void onConfirm();
}
