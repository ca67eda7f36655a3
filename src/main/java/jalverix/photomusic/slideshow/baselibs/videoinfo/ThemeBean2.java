/*
 * Holds a set of nullable descriptive values, three lists of ViData, ViAudio and ViSticker
 * elements, and two primitive fields, and can make a shallow duplicate of itself. copy creates a
 * new instance with the default constructor and assigns fields across one by one. The duplicate
 * therefore shares the three lists with the source, while isPro and endSlicePos keep their
 * defaults. The other members are one getter and one setter per field, with no checks.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;

public class ThemeBean2 {

    /**
     * Boxed Integer, Double and String fields read as null until set. Unboxing getCode() or any
     * other Integer getter on an unset instance throws NullPointerException.
     */
    private Integer code;

    private String firsturi;
    private Integer framepos;
    private Integer frametag;
    private String histag;
    private String name;
    private Integer picnum;
    private Integer scale;
    private String showuri;
    private Integer toltime;
    private String updateTime;
    private Double usescale;
    private Integer videotag;
    private Integer watermarkpos;

    private List<ViData> data;
    private List<ViAudio> audio;
    private List<ViSticker> sticker;
    /**
     * These primitive fields read as false and 0 when never set, which is also what a copy()
     * result holds for them.
     */
    private boolean isPro;  // pro主题
    private int endSlicePos;

    // isPro and endSlicePos are not copied
    public ThemeBean2 copy() {
        // Fields are assigned directly, so copying an instance whose isPro is true and whose
        // endSlicePos is 5 gives a duplicate reporting false and 0.
        ThemeBean2 themeBean2 = new ThemeBean2();
        themeBean2.code = code;
        themeBean2.firsturi = firsturi;
        themeBean2.framepos = framepos;
        themeBean2.frametag = frametag;
        themeBean2.histag = histag;
        themeBean2.name = name;
        themeBean2.picnum = picnum;
        themeBean2.scale = scale;
        themeBean2.showuri = showuri;
        themeBean2.toltime = toltime;
        themeBean2.updateTime = updateTime;
        themeBean2.usescale = usescale;
        themeBean2.videotag = videotag;
        themeBean2.watermarkpos = watermarkpos;

        // Only the list references are assigned. Adding to or removing from getData() on the
        // duplicate changes the source's list as well, and the reverse also holds.
        themeBean2.audio = audio;
        themeBean2.data = data;
        themeBean2.sticker = sticker;
        return themeBean2;
    }

    public List<ViAudio> getAudio() {
        return audio;
    }

    public Integer getCode() {
        return code;
    }

    public List<ViData> getData() {
        return data;
    }

    public int getEndSlicePos() {
        return endSlicePos;
    }

    public String getFirsturi() {
        return firsturi;
    }

    public Integer getFramepos() {
        return framepos;
    }

    public Integer getFrametag() {
        return frametag;
    }

    public String getHistag() {
        return histag;
    }

    public String getName() {
        return name;
    }

    public Integer getPicnum() {
        return picnum;
    }

    public Integer getScale() {
        return scale;
    }

    public String getShowuri() {
        return showuri;
    }

    public List<ViSticker> getSticker() {
        return sticker;
    }

    public Integer getToltime() {
        return toltime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Double getUsescale() {
        return usescale;
    }

    public Integer getVideotag() {
        return videotag;
    }

    public Integer getWatermarkpos() {
        return watermarkpos;
    }

    /**
     * isPro and setPro follow the JavaBean naming for a boolean property called pro, so bean-based
     * tools treat the property as pro, not isPro.
     */
    public boolean isPro() {
        return isPro;
    }

    public void setAudio(List<ViAudio> audio) {
        this.audio = audio;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(List<ViData> data) {
        this.data = data;
    }

    public void setEndSlicePos(int endSlicePos) {
        this.endSlicePos = endSlicePos;
    }

    public void setFirsturi(String firsturi) {
        this.firsturi = firsturi;
    }

    public void setFramepos(Integer framepos) {
        this.framepos = framepos;
    }

    public void setFrametag(Integer frametag) {
        this.frametag = frametag;
    }

    public void setHistag(String histag) {
        this.histag = histag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicnum(Integer picnum) {
        this.picnum = picnum;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public void setShowuri(String showuri) {
        this.showuri = showuri;
    }

    public void setSticker(List<ViSticker> sticker) {
        this.sticker = sticker;
    }

    public void setToltime(Integer toltime) {
        this.toltime = toltime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsescale(Double usescale) {
        this.usescale = usescale;
    }

    public void setVideotag(Integer videotag) {
        this.videotag = videotag;
    }

    public void setWatermarkpos(Integer watermarkpos) {
        this.watermarkpos = watermarkpos;
    }
}
