package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * A rectangle or size of a TexturePacker sprite-sheet entry (frame, sourceSize, spriteSourceSize).
 */
public class TexturePackerPngBean {
    public int x;
    public int y;
    public int w;
    public int h;
}
