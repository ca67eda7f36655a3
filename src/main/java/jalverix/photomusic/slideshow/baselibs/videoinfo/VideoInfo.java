/*
 * A plain data holder for the project, filled through setters and read as a whole by
 * serialisation. Only setDatalist and setAudiolist raise haschange; the other setters leave it
 * alone, and only setHaschange clears it. Width and height are taken as floats and stored
 * truncated. Gson serialises fields by reflection, so cmd, clearcache and watermark reach the JSON
 * even though they have setters only.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

/**
 * The whole project as the native player and encoder take it (serialised with Gson and handed to
 * yjvideolib.YjAddJsonPara): slides, music, stickers and effects, the output size, the total
 * length, the command for the player, the frame of a theme (framertag -1: none) and, on export, the
 * output file.
 */
public class VideoInfo {
    /**
     * Public, and also reachable through getOutfile and setOutfile; both paths touch the same
     * field.
     */
    public String outfile;
    private String framerInfo;
    private ArrayList<ViData> datalist;
    private ArrayList<ViAudio> audiolist;
    private ArrayList<ViSticker> stickerlist;
    private ArrayList<ViOverlay> overlaylist;
    private int width;
    private int height;
    private int totallength;
    private int cmd;
    private int clearcache;
    private int watermark;
    /**
     * Starts at -1, like framertag, and keeps that value until a setter changes it.
     */
    private int framerpos = -1;
    private int framertag = -1;
    /**
     * Becomes true when the slide or audio list is replaced. Replacing the sticker or overlay list
     * does not set it.
     */
    private boolean haschange;
    private boolean textc;

    public ArrayList<ViData> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<ViData> datalist) {
        this.datalist = datalist;
        haschange = true;
    }

    public ArrayList<ViAudio> getAudiolist() {
        return audiolist;
    }

    public void setAudiolist(ArrayList<ViAudio> audiolist) {
        this.audiolist = audiolist;
        haschange = true;
    }

    public ArrayList<ViSticker> getStickerlist() {
        return stickerlist;
    }

    public void setStickerlist(ArrayList<ViSticker> stickerlist) {
        this.stickerlist = stickerlist;
    }

    public ArrayList<ViOverlay> getOverlaylist() {
        return overlaylist;
    }

    public void setOverlaylist(ArrayList<ViOverlay> overlaylist) {
        this.overlaylist = overlaylist;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The cast truncates toward zero, so 719.9f is stored as 719.
     */
    public void setWidth(float width) {
        this.width = (int) width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = (int) height;
    }

    public int getTotallength() {
        return totallength;
    }

    public void setTotallength(int totallength) {
        this.totallength = totallength;
    }

    /**
     * No getter exists for this field, for clearcache or for watermark.
     */
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setClearcache(int clearcache) {
        this.clearcache = clearcache;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    public int getFramerpos() {
        return framerpos;
    }

    public void setFramerpos(int framerpos) {
        this.framerpos = framerpos;
    }

    public int getFramertag() {
        return framertag;
    }

    public void setFramertag(int framertag) {
        this.framertag = framertag;
    }

    public boolean isHaschange() {
        return haschange;
    }

    public void setHaschange(boolean haschange) {
        this.haschange = haschange;
    }

    public boolean isTextc() {
        return textc;
    }

    public void setTextc(boolean textc) {
        this.textc = textc;
    }

    public String getOutfile() {
        return outfile;
    }

    public void setOutfile(String outfile) {
        this.outfile = outfile;
    }

    public String getFramerInfo() {
        return framerInfo;
    }

    public void setFramerInfo(String framerInfo) {
        this.framerInfo = framerInfo;
    }
}
