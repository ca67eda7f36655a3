/*
 * Describes one theme. It holds numeric settings, display strings, zip and folder paths, a pro
 * flag, a draft flag, and lists of audio, data and sticker entries. ThemeManger fills a list of
 * these from the theme JSON through Gson and adds blank and draft instances. Apart from copy, the
 * members only read or write a single field.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.View.Theme;

import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

public class ThemeBean2 {

    /**
     * Both start at -1. They keep that value in any instance parsed from JSON that has no entry
     * for them, because Gson runs the no-argument constructor and its initializers before setting
     * fields.
     */
    private Integer framepos = -1;
    private Integer frametag = -1;

    /**
     * These boxed fields default to null. A caller that unboxes a getter's result into an int or
     * double gets a NullPointerException when the value was never set.
     */
    private Integer code;
    private Integer toltime;
    private Integer picnum;
    private Integer scale;
    private Integer watermarkpos;
    private Integer videotag;
    private String name;
    private String histag;
    private String showuri;
    private String firsturi;
    private String mZipPath;//zip压缩包路径
    private String mFileDir;//本地解压的文件夹路径
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int endSlicePos;//这个主题的结束图片index
    private Double usescale;
    private String updateTime;
    private boolean isPro;
    /**
     * Starts true, unlike the other boolean fields.
     */
    private boolean musicCycle = true;


    private List<ViAudio> audio;
    private List<ViData> data;
    private List<ViSticker> sticker;
    /**
     * ThemeManger sets this to true, together with mZipPath, for the draft entries it adds.
     */
    private boolean isdraft = false;

    /**
     * Defaults to the empty string rather than null.
     */
    private String draftpath = "";

    /**
     * The copy receives the same list objects, not copies, so changing the audio, data or sticker
     * list through either bean affects both. Fields not assigned here keep their initial values in
     * the copy: isdraft, draftpath, isPro, musicCycle, endSlicePos, mZipPath and mFileDir.
     */
    public ThemeBean2 copy() {
        ThemeBean2 bean = new ThemeBean2();
        bean.code = code;

        bean.firsturi = firsturi;
        bean.framepos = framepos;
        bean.frametag = frametag;
        bean.histag = histag;
        bean.name = name;
        bean.picnum = picnum;
        bean.scale = scale;
        bean.showuri = showuri;
        bean.toltime = toltime;
        bean.updateTime = updateTime;
        bean.usescale = usescale;
        bean.videotag = videotag;
        bean.watermarkpos = watermarkpos;
        bean.audio = audio;
        bean.data = data;
        bean.sticker = sticker;

        return bean;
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

    public String getDraftpath() {
        return draftpath;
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

    public String getmFileDir() {
        return mFileDir;
    }

    public String getmZipPath() {
        return mZipPath;
    }

    public boolean isIsdraft() {
        return isdraft;
    }

    public boolean isMusicCycle() {
        return musicCycle;
    }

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

    public void setDraftpath(String draftpath) {
        this.draftpath = draftpath;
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

    public void setIsdraft(boolean isdraft) {
        this.isdraft = isdraft;
    }

    public void setMusicCycle(boolean musicCycle) {
        this.musicCycle = musicCycle;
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

    public void setmFileDir(String mFileDir) {
        this.mFileDir = mFileDir;
    }

    public void setmZipPath(String mZipPath) {
        this.mZipPath = mZipPath;
    }
}
