/*
 * Describes one audio clip placed in a video, building on Vibase for the start time, stop time and
 * base type. A label's video time is its audio time plus videotime minus starttime, and
 * setVideotime keeps marktime no larger than videotime while moving every label. Three fields
 * track volume: zoomvolume is the value last set, realvolume is the last nonzero value, and mute
 * records whether the last value was zero. copy clones through a Gson round trip and resettag, and
 * split cuts this clip at a video time, giving the later part to the copy.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import app.log.DebugLog;

import java.util.TreeSet;

import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.music.label.MusicLabel;

public class ViAudio extends Vibase {
    private String uri, name;
    private int videotime;
    /**
     * Starts at 6000 and is lowered by setVideotime whenever the clamped video time falls below
     * it.
     */
    private int marktime = 6000;
    private int audiopos = -1;
    private int selfpos = -1;
    private String localuri;
    private int musiclength;
    public  static  final  int fadetime=2000;
    private float zoomvolume = 1;
    private int fadein = 0;
    private int fadeout = 0;
    private boolean isAutoLable;
    private int linenum = -1;
    /**
     * Starts empty. setLabels may replace it, including with null, which clearLabels and
     * setVideotime both check for.
     */
    private TreeSet<MusicLabel> mLabels=new TreeSet<>();
    private boolean mute = false;
    private float realvolume = 1;

    public void clearLabels() {
        if (mLabels != null) {
            mLabels.clear();
        }
    }

    /**
     * Assigns starttime directly, so the zero clamp in setStarttime does not apply here. Unlike
     * the no-argument constructor, it does not call setBasetype.
     */
    public ViAudio(String uri, int starttime, int stoptime) {
        this.uri = uri;
        this.starttime = starttime;
        this.stoptime = stoptime;
    }

    public ViAudio() {
        setBasetype(2);
    }

    public boolean isTextSpeech() {
        return isTextSpeech;
    }

    private boolean isTextSpeech;
    private boolean isReplace;
    public boolean isAutoLable() {
        return isAutoLable;
    }

    public void setIsAutoLable(boolean isAutoLable) {
        this.isAutoLable = isAutoLable;
    }

    public boolean isReplace() {
        return isReplace;
    }

    public void setTextSpeech(boolean textSpeech) {
        isTextSpeech = textSpeech;
    }

    public void setReplace(boolean replace) {
        isReplace = replace;
    }

    public int getLinenum() {
        return linenum;
    }

    public void setLinenum(int linenum) {
        this.linenum = linenum;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public float getRealvolume() {
        return realvolume;
    }

    public TreeSet<MusicLabel> getLabels() {
        return mLabels;
    }

    public void setLabels(TreeSet<MusicLabel> labels) {
        this.mLabels = labels;
    }

    private String copyright;



    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public int getAudiopos() {
        return audiopos;
    }

    public void setAudiopos(int audiopos) {
        this.audiopos = audiopos;
    }

    public float getZoomvolume() {
        return zoomvolume;
    }

    public void setZoomvolume(float zoomvolume) {
        this.zoomvolume = zoomvolume;
        // A zero volume leaves realvolume unchanged, so it still holds the last audible level, and
        // sets mute. For example, 0.6 followed by 0 gives zoomvolume 0, realvolume 0.6 and mute
        // true.
        if (zoomvolume != 0) {
            realvolume = zoomvolume;
        }
        DebugLog.log("zoomvolume = " + zoomvolume);
        mute = zoomvolume == 0;
    }

    public int getSelfpos() {
        return selfpos;
    }
    public void setSelfpos(int selfpos) {
        this.selfpos = selfpos;
    }

    public int getFadein() {
        return fadein;
    }

    public void setFadein(int fadein) {
         this.fadein = fadein;
    }

    public int getFadeout() {
        return fadeout;
    }

    public void setFadeout(int fadeout) {
         this.fadeout = fadeout;
    }

    public int getMusiclength() {
        return musiclength;
    }

    public void setMusiclength(int musiclength) {
        this.musiclength = musiclength;
    }

    public String getLocaluri() {
        return localuri;
    }

    public void setLocaluri(String localuri) {
        this.localuri = localuri;
    }

    public int getMarktime() {
        return marktime;
    }

    public void setMarktime(int marktime) {
        this.marktime = marktime;
    }

    @Override
    public void setStarttime(int starttime) {
        // Negative start times become 0; for example, -300 is stored as 0.
        starttime=Math.max(starttime, 0);
        this.starttime = starttime;
    }

    public int getVideotime() {
        return videotime;
    }

    public void setVideotime(int videotime) {
        // The stored time is clamped to 0 and marktime is cut down to it. With marktime 6000, a
        // call with 4000 sets both to 4000.
        int clamped=Math.max(0, videotime);
        this.videotime = clamped;
        if(clamped<marktime){
            setMarktime(clamped);
        }
        // label positions use the unclamped value
        if(mLabels!=null) {
            for (MusicLabel  l : mLabels){
                // Labels with no audio time point are skipped. The rest get audio time plus
                // videotime minus starttime, so an audio point of 3000 with videotime 10000 and
                // starttime 2000 lands at 11000.
                if(l.getTimePointInAudio()!=null)
                    l.setTimePointInVideo((float) (l.getTimePointInAudio()+videotime- getStarttime()));
            }
        }

    }
    /**
     * Only clamps and stores the time; unlike setVideotime, it changes neither marktime nor label
     * positions.
     */
    public void setVideotimeForSpilt(int videotime) {
        videotime=Math.max(0, videotime);
        this.videotime = videotime;
    }
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ViAudio{" +
                "uri='" + uri + '\'' +
                ", name='" + name + '\'' +
                ", videotime=" + videotime +
                ", marktime=" + marktime +
                ", audiopos=" + audiopos +
                ", selfpos=" + selfpos +
                ", localuri='" + localuri + '\'' +
                ", musiclength=" + musiclength +
                ", zoomvolume=" + zoomvolume +
                ", fadein=" + fadein +
                ", fadeout=" + fadeout +
                ", linenum=" + linenum +
                ", starttime=" + starttime +
                ", stoptime=" + stoptime +
                ", basetype=" + basetype +
                ", mLabelsTimeIndex=" + mLabels +
                ", copyright=" + copyright +
                '}';
    }

    public ViAudio copy() {
        // The round trip through AppUtil.gson yields a separate ViAudio, labels included, and
        // resettag is then called on the copy.
        ViAudio vx= AppUtil.gson.fromJson(AppUtil.gson.toJson(this), ViAudio.class);
        vx.resettag();
        return vx;
    }
    /**
     * Ends this clip at the given video time and returns a copy shifted forward by the same amount
     * in both videotime and starttime. With videotime 5000 and starttime 1000, split(8000) stops
     * this clip at 8000 and gives the copy videotime 8000 and starttime 4000.
     */
    public ViAudio split(int starttime) {
        // The copy is made before setStoptime runs, so it keeps this clip's original stop time.
        ViAudio vx= copy();
        setStoptime(starttime);
        int addtime=starttime- getVideotime();
        vx.setVideotimeForSpilt(getVideotime()+addtime);
        vx.setStarttime(getStarttime()+addtime);
        return  vx;
    }

}
