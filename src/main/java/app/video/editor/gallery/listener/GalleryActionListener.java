package app.video.editor.gallery.listener;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/**
 * Callbacks of the gallery grid. The hosting activity implements it: GalleryFragment casts its
 * host to this type, and GalleryAdapter reports taps through it.
 */
public interface GalleryActionListener {
    void clickCamera();

    void videoeditClick(GalleryInfoBean bean);

    void Click(GalleryInfoBean bean, int position);

    void LongClick(GalleryInfoBean bean, int position);
}
