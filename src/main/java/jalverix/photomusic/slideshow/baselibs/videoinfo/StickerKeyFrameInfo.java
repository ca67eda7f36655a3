package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * A key frame of a sticker's movement: the project time it sits at, kept in start-time order and
 * moved along with the sticker.
 */
public class StickerKeyFrameInfo {
    private float startTime;

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }
}
