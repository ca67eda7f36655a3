/*
 * Groups the frame, sourceSize and spriteSourceSize values of one sprite entry, each a
 * TexturePackerPngBean, reachable both as public fields and through getter and setter pairs.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

public class TexturePackerBean {
    public TexturePackerPngBean frame;
    public TexturePackerPngBean sourceSize;
    public TexturePackerPngBean spriteSourceSize;

    public TexturePackerPngBean getFrame() {
        return frame;
    }

    public void setFrame(TexturePackerPngBean frame) {
        this.frame = frame;
    }

    public TexturePackerPngBean getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(TexturePackerPngBean sourceSize) {
        this.sourceSize = sourceSize;
    }

    public TexturePackerPngBean getSpriteSourceSize() {
        return spriteSourceSize;
    }

    public void setSpriteSourceSize(TexturePackerPngBean spriteSourceSize) {
        this.spriteSourceSize = spriteSourceSize;
    }
}
