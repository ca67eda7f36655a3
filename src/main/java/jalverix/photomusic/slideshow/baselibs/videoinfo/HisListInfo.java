/*
 * Holds one saved draft as a flat set of values: identity and display strings, five project parts
 * kept as already serialized text, sizes and counts as ints, and a few flags. Each field is
 * private and has a getter, and most also have a setter. There is no logic, no shared state and no
 * required call order, so code that builds a draft and code that reads one agree only through
 * these fields.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One draft in the draft list ("localhislist" in the settings store). The project itself is kept
 * as JSON text: data (slides), audio, sticker, effect (overlays) and frameinfo (frames).
 */
public class HisListInfo {
    private String histag;
    private String name;
    private String showuri;
    private String firsturi;
    private String updateTime;
    private String exampleName;
    /**
     * The five project parts are plain strings. A setter stores the text as given and the getter
     * returns that same text. Nothing here parses or checks it, and a null stays null.
     */
    private String data;
    private String audio;
    private String sticker;
    private String effect;
    private String frameinfo;
    private int code;
    private int versioncode;
    private int picnum;
    private int scale;
    private int toltime;
    private int videotag;
    private int watermarkpos;
    /**
     * framepos and frametag start at -1, while every other int field starts at the int default 0.
     * A draft whose frame fields were never set therefore reads -1, not position or tag 0.
     */
    private int framepos = -1;
    private int frametag = -1;
    private int defaultW;
    private int defaultH;
    /**
     * scw and sch have getters but no setters here, so they stay 0 unless something other than
     * this class's methods writes them. The same holds for exampleName and examplVideo.
     */
    private int scw;
    private int sch;
    /**
     * usescale reads 0.0 until setUsescale is called.
     */
    private float usescale;
    /**
     * checked and textc start false and change only through their setters.
     */
    private boolean checked;
    private boolean examplVideo;
    private boolean textc;

    public String getHistag() {
        return histag;
    }

    public void setHistag(String histag) {
        this.histag = histag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowuri() {
        return showuri;
    }

    public void setShowuri(String showuri) {
        this.showuri = showuri;
    }

    public String getFirsturi() {
        return firsturi;
    }

    public void setFirsturi(String firsturi) {
        this.firsturi = firsturi;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getExampleName() {
        return exampleName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getFrameinfo() {
        return frameinfo;
    }

    public void setFrameinfo(String frameinfo) {
        this.frameinfo = frameinfo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public int getPicnum() {
        return picnum;
    }

    public void setPicnum(int picnum) {
        this.picnum = picnum;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getToltime() {
        return toltime;
    }

    public void setToltime(int toltime) {
        this.toltime = toltime;
    }

    public int getVideotag() {
        return videotag;
    }

    public void setVideotag(int videotag) {
        this.videotag = videotag;
    }

    public int getWatermarkpos() {
        return watermarkpos;
    }

    public void setWatermarkpos(int watermarkpos) {
        this.watermarkpos = watermarkpos;
    }

    /**
     * Returns -1 while setFramepos has never been called.
     */
    public int getFramepos() {
        return framepos;
    }

    public void setFramepos(int framepos) {
        this.framepos = framepos;
    }

    public int getFrametag() {
        return frametag;
    }

    public void setFrametag(int frametag) {
        this.frametag = frametag;
    }

    public int getDefaultW() {
        return defaultW;
    }

    public void setDefaultW(int defaultW) {
        this.defaultW = defaultW;
    }

    public int getDefaultH() {
        return defaultH;
    }

    public void setDefaultH(int defaultH) {
        this.defaultH = defaultH;
    }

    public int getScw() {
        return scw;
    }

    public int getSch() {
        return sch;
    }

    public float getUsescale() {
        return usescale;
    }

    public void setUsescale(float usescale) {
        this.usescale = usescale;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExamplVideo() {
        return examplVideo;
    }

    public boolean isTextc() {
        return textc;
    }

    public void setTextc(boolean textc) {
        this.textc = textc;
    }
}
