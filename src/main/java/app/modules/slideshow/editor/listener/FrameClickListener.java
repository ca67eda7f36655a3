package app.modules.slideshow.editor.listener;

/**
 * Frame picker callbacks: Click gets the frame's id and its FrameItem once the frame can be used;
 * onPrepare comes first when the frame must be downloaded.
 */
public interface FrameClickListener {
    boolean Click(int pos, Object item);

    void onPrepare();
}
