package app.slideshow.base.content.data.watermark;

/**
 * One watermark: its folder under the mark assets (the type) and the frame files in it, shown in
 * turn over one second. A single file is a still watermark.
 */
public class WaterMarkItem {
    public int type;
    public String[] frameFiles;

    public WaterMarkItem(int type, String[] frameFiles) {
        this.type = type;
        this.frameFiles = frameFiles;
    }

    public int getType() {
        return type;
    }

    public String[] getFrameFiles() {
        return frameFiles;
    }
}
