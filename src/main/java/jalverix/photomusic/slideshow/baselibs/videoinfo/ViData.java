/*
 * Holds the state of one slide as plain fields, most with a getter and setter; the constructor
 * marks transition, animations and background choices as unset with -1 and sets speed and volume
 * to 1. The show* fields hold the current place and size on the canvas, and setposinfo copies them
 * into the pos* fields as the fitted reference. setscale and rebackscale work as a pair through
 * the transient savedGeometry: the first saves twelve values and multiplies them, the second puts
 * them back and clears the save. copy is a Gson round trip that skips savedGeometry, and split
 * builds on copy to cut one slide in two at a project time.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import app.animation.presets.PicAnimationCatalog;
import app.animation.presets.PicAnimationInfo;
import app.animation.presets.TranTab;
import app.bitmapcache.AppUtil;

/**
 * One slide of the project: a picture or a video clip with its place on the canvas, its
 * background, transition, enter/exit animation and mask. It is stored with Gson (drafts, undo
 * history) and handed to the native player inside VideoInfo, so the field names are the JSON keys.
 */
public class ViData extends Vibase {
    /**
     * Stored as an int and read through getIsvideo, which treats only 1 as a video, so any other
     * value counts as a picture.
     */
    private int isvideo;
    private float showcenterx;
    private float showcentery;
    private float imagerotate;
    private float rotate;
    /**
     * 1 means mirrored and 0 means not; setMirror toggles between the two, and isMirror compares
     * with 1.
     */
    private int mirror;
    /**
     * Source positions of a clip, in the same unit as the timeline; they are floats so the
     * fraction from split's speed product is kept, while the int getters truncate it.
     */
    private float startvideotime;
    private float stopvideotime;
    private int trantimeoff;
    private String tranvideo;

    private String uri;
    private String uri2;
    private String localuri;
    private String backfilename;
    // both "" until a background picture is chosen: the draft restore compares them
    private String choosePicName = "";
    private String choosebgfile = "";
    private String sliceIcon;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri2() {
        return uri2;
    }

    public void setUri2(String uri2) {
        this.uri2 = uri2;
    }

    public String getLocaluri() {
        return localuri;
    }

    public void setLocaluri(String localuri) {
        this.localuri = localuri;
    }

    public String getBackfilename() {
        return backfilename;
    }

    public void setBackfilename(String backfilename) {
        this.backfilename = backfilename;
    }

    public String getChoosePicName() {
        return choosePicName;
    }

    public void setChoosePicName(String choosePicName) {
        this.choosePicName = choosePicName;
    }

    public String getChoosebgfile() {
        return choosebgfile;
    }

    public void setChoosebgfile(String choosebgfile) {
        this.choosebgfile = choosebgfile;
    }

    public String getSliceIcon() {
        return sliceIcon;
    }

    public void setSliceIcon(String sliceIcon) {
        this.sliceIcon = sliceIcon;
    }

    private int type;
    private int backcolor;
    private int bgpos;
    private int bgimgpos;
    private int bgcolorpos;
    private int blur;
    private int videotag;
    private int videoduration;
    /**
     * -1 in both means no transition; the constructor starts there and split puts the first part
     * back to it.
     */
    private int tranid;
    private int transitions;
    /**
     * Capped by resetTrantime to what fits inside the slide.
     */
    private int transitionstime;
    private int trantime;
    /**
     * -1 means no enter animation, and ids from 1000 up to 1499 mark a combo animation that
     * isLoopAniaml reports.
     */
    private int enteranimationid;
    private int enteranimationlength;
    private int exitAnimationId;
    private int exitAnimationLength;
    private int maskid;
    /**
     * The outer limits of the trim that canmove compares startvideotime and stopvideotime against.
     */
    private int startvideotimefinal;
    private int stopvideotimefinal;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBackcolor() {
        return backcolor;
    }

    public void setBackcolor(int backcolor) {
        this.backcolor = backcolor;
    }

    public int getBgpos() {
        return bgpos;
    }

    public void setBgpos(int bgpos) {
        this.bgpos = bgpos;
    }

    public int getBgimgpos() {
        return bgimgpos;
    }

    public void setBgimgpos(int bgimgpos) {
        this.bgimgpos = bgimgpos;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public int getVideotag() {
        return videotag;
    }

    public void setVideotag(int videotag) {
        this.videotag = videotag;
    }

    public int getVideoduration() {
        return videoduration;
    }

    public void setVideoduration(int videoduration) {
        this.videoduration = videoduration;
    }

    public int getTranid() {
        return tranid;
    }

    public void setTranid(int tranid) {
        this.tranid = tranid;
    }

    public int getTransitions() {
        return transitions;
    }

    public void setTransitions(int transitions) {
        this.transitions = transitions;
    }

    public int getTransitionstime() {
        return transitionstime;
    }

    public void setTransitionstime(int transitionstime) {
        this.transitionstime = transitionstime;
    }

    public int getTrantime() {
        return trantime;
    }

    public void setTrantime(int trantime) {
        this.trantime = trantime;
    }

    public int getEnteranimationid() {
        return enteranimationid;
    }

    public void setEnteranimationid(int enteranimationid) {
        this.enteranimationid = enteranimationid;
    }

    public int getEnteranimationlength() {
        return enteranimationlength;
    }

    public void setEnteranimationlength(int enteranimationlength) {
        this.enteranimationlength = enteranimationlength;
    }

    public int getExitAnimationId() {
        return exitAnimationId;
    }

    public void setExitAnimationId(int exitAnimationId) {
        this.exitAnimationId = exitAnimationId;
    }

    public int getExitAnimationLength() {
        return exitAnimationLength;
    }

    public void setExitAnimationLength(int exitAnimationLength) {
        this.exitAnimationLength = exitAnimationLength;
    }

    /**
     * There are no setters here for the mask fields or videospeed, so they get their values from
     * the JSON Gson reads, the constructor default, or setscale and rebackscale.
     */
    public int getMaskid() {
        return maskid;
    }

    public int getStartvideotimefinal() {
        return startvideotimefinal;
    }

    public void setStartvideotimefinal(int startvideotimefinal) {
        this.startvideotimefinal = startvideotimefinal;
    }

    public int getStopvideotimefinal() {
        return stopvideotimefinal;
    }

    public void setStopvideotimefinal(int stopvideotimefinal) {
        this.stopvideotimefinal = stopvideotimefinal;
    }

    /**
     * The show* fields are the slide's current centre and size; poscx to posheight are the fitted
     * copy that setposinfo takes.
     */
    private float showwidth;
    private float showheight;
    private float poscx;
    private float poscy;
    private float poswidth;
    private float posheight;
    private float bitscale;
    private float degress;
    /**
     * Source time per timeline unit; split multiplies the cut length by it, so 2 plays the clip
     * twice as fast.
     */
    private float videospeed;
    private float zoomvolume;
    private float maskcenterX;
    private float maskcenterY;
    private float maskwidth;
    private float maskheight;
    private float maskrotate;

    public float getShowwidth() {
        return showwidth;
    }

    public void setShowwidth(float showwidth) {
        this.showwidth = showwidth;
    }

    public float getShowheight() {
        return showheight;
    }

    public void setShowheight(float showheight) {
        this.showheight = showheight;
    }

    public float getPoscx() {
        return poscx;
    }

    public void setPoscx(float poscx) {
        this.poscx = poscx;
    }

    public float getPoscy() {
        return poscy;
    }

    public void setPoscy(float poscy) {
        this.poscy = poscy;
    }

    public float getPoswidth() {
        return poswidth;
    }

    public void setPoswidth(float poswidth) {
        this.poswidth = poswidth;
    }

    public float getPosheight() {
        return posheight;
    }

    public void setPosheight(float posheight) {
        this.posheight = posheight;
    }

    public float getBitscale() {
        return bitscale;
    }

    public void setBitscale(float bitscale) {
        this.bitscale = bitscale;
    }

    public float getVideospeed() {
        return videospeed;
    }

    public float getZoomvolume() {
        return zoomvolume;
    }

    public void setZoomvolume(float zoomvolume) {
        this.zoomvolume = zoomvolume;
    }

    public float getMaskcenterX() {
        return maskcenterX;
    }

    public float getMaskcenterY() {
        return maskcenterY;
    }

    public float getMaskwidth() {
        return maskwidth;
    }

    public float getMaskheight() {
        return maskheight;
    }

    public float getMaskrotate() {
        return maskrotate;
    }

    private boolean headerSlice;
    private boolean endSlice;
    private boolean error;
    private boolean userPicBg;
    private boolean choosePic;
    private boolean mute;

    public boolean isHeaderSlice() {
        return headerSlice;
    }

    public void setHeaderSlice(boolean headerSlice) {
        this.headerSlice = headerSlice;
    }

    public boolean isEndSlice() {
        return endSlice;
    }

    public void setEndSlice(boolean endSlice) {
        this.endSlice = endSlice;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isUserPicBg() {
        return userPicBg;
    }

    public void setUserPicBg(boolean userPicBg) {
        this.userPicBg = userPicBg;
    }

    public boolean isChoosePic() {
        return choosePic;
    }

    public void setChoosePic(boolean choosePic) {
        this.choosePic = choosePic;
    }

    public boolean isMute() {
        return mute;
    }

    // values saved by setscale and put back by rebackscale; not serialised
    private transient float[] savedGeometry;

    /**
     * Every -1 set here is the "none chosen" value that the is* checks and split test or restore.
     */
    public ViData() {
        type = 1;
        transitions = -1;
        tranid = -1;
        enteranimationid = -1;
        exitAnimationId = -1;
        blur = -1;
        bgpos = -1;
        bgimgpos = -1;
        bgcolorpos = -1;
        // ARGB opaque black as the default background colour.
        backcolor = 0xFF000000;
        videospeed = 1;
        zoomvolume = 1;
    }

    public boolean getIsvideo() {
        return isvideo == 1;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }

    public float getShowcenterx() {
        return showcenterx;
    }

    public void setShowcenterx(float showcenterx) {
        this.showcenterx = showcenterx;
    }

    public float getShowcentery() {
        return showcentery;
    }

    public void setShowcentery(float showcentery) {
        this.showcentery = showcentery;
    }

    public float getImagerotate() {
        return imagerotate;
    }

    public void setImagerotate(float imagerotate) {
        this.imagerotate = imagerotate;
    }

    public float getRotate() {
        return rotate;
    }

    /**
     * Turns the slide a quarter turn clockwise.
     */
    public void setRotate() {
        // Each call adds 90 and wraps at 360, so 270 becomes 0; starting from 0 the value only
        // ever takes 0, 90, 180 or 270.
        rotate = (rotate + 90) % 360;
    }

    public boolean isMirror() {
        return mirror == 1;
    }

    /**
     * Flips the slide horizontally; a second call flips it back.
     */
    public void setMirror() {
        mirror = mirror == 1 ? 0 : 1;
    }

    public float getDegress() {
        return degress;
    }

    public void setDegress(float degress, int from) {
        this.degress = degress;
    }

    public int getStartvideotime() {
        // The cast truncates toward zero, so a stored 1234.7 is read as 1234.
        return (int) startvideotime;
    }

    public void setStartvideotime(int startvideotime) {
        this.startvideotime = startvideotime;
    }

    public void setStartvideotime(float startvideotime) {
        this.startvideotime = startvideotime;
    }

    public int getStopvideotime() {
        return (int) stopvideotime;
    }

    public void setStopvideotime(int stopvideotime) {
        this.stopvideotime = stopvideotime;
    }

    public void setStopvideotime(float stopvideotime) {
        this.stopvideotime = stopvideotime;
    }

    public String getTranvideo() {
        return tranvideo;
    }

    public void setTranvideo(String tranvideo) {
        this.tranvideo = tranvideo;
    }

    /**
     * Length of the slide on the timeline in ms.
     */
    public int getdruction() {
        // For a slide from 2000 to 5000 this gives 3000; nothing checks the order, so a stop
        // before the start gives a negative length.
        return stoptime - starttime;
    }

    public int getDataTimeLength() {
        return getdruction();
    }

    /**
     * Keeps the transition inside a slide of the given length: it may use at most half of it,
     * less 10 ms, as when the timeline lays the slides out.
     */
    public void resetTrantime(int duration) {
        // For a 3000 ms slide maxt is 1495, so a 2000 ms transition drops to 1495 while a 1000 ms
        // one stays; the value is only ever lowered, and a duration under 10 makes maxt negative.
        int maxt = (duration - 10) / 2;
        if (maxt < transitionstime) {
            transitionstime = maxt;
        }
    }

    public int getTrantimeoff() {
        return trantimeoff;
    }

    /**
     * Whether the trim handle on that side can still move: the left one while the clip starts
     * after the start picked in the gallery, the right one while it ends before the stop.
     */
    public boolean canmove(boolean left) {
        if (left) {
            // With startvideotimefinal 500, a clip trimmed to start at 800 can still move left,
            // while one at 500 cannot.
            return startvideotime > startvideotimefinal;
        }
        return stopvideotime < stopvideotimefinal;
    }

    public boolean isEnterAniaml() {
        // A combo id is excluded so it is not also played as an enter animation at the start.
        return enteranimationid != -1 && !isLoopAniaml();
    }

    public boolean isExitAniaml() {
        return exitAnimationId != -1;
    }

    /**
     * A combo animation (ids 1000 to 1499) is stored as the enter animation and runs over the
     * whole slide.
     */
    public boolean isLoopAniaml() {
        return enteranimationid >= 1000 && enteranimationid < 1500;
    }

    public boolean hasProAnimal() {
        // Checks both ids, so a pro animation on either side marks the slide.
        return isProAnimation(enteranimationid) || isProAnimation(exitAnimationId);
    }

    private static boolean isProAnimation(int id) {
        // Skips the catalog scan for the unset id.
        if (id == -1) {
            return false;
        }
        // Walks every group and item in order and stops at the first pro match; an id that is not
        // found gives false.
        for (TranTab tab : PicAnimationCatalog.getGroups()) {
            for (PicAnimationInfo info : tab.getItems()) {
                if (info.getId() == id && info.isPro()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the shown place and size as the slide's fitted position (pos*), the reference that
     * zoom and reset are measured against.
     */
    public void setposinfo() {
        // The reference is a snapshot: later changes to show* leave pos* as it was until this is
        // called again.
        poscx = showcenterx;
        poscy = showcentery;
        poswidth = showwidth;
        posheight = showheight;
    }

    public void setbginfo(int blur, int bgpos, int bgimgpos, int bgcolorpos, String backfilename, int backcolor) {
        // The six-argument form leaves choosePic, choosePicName and userPicBg as they were; the
        // nine-argument form below sets them too.
        this.blur = blur;
        this.bgpos = bgpos;
        this.bgimgpos = bgimgpos;
        this.bgcolorpos = bgcolorpos;
        this.backfilename = backfilename;
        this.backcolor = backcolor;
    }

    public void setbginfo(int blur, int bgpos, int bgimgpos, int bgcolorpos, String backfilename, int backcolor,
                          boolean choosePic, String choosePicName, boolean userPicBg) {
        setbginfo(blur, bgpos, bgimgpos, bgcolorpos, backfilename, backcolor);
        this.choosePic = choosePic;
        this.choosePicName = choosePicName;
        this.userPicBg = userPicBg;
    }

    /**
     * Scales the canvas geometry by sc for the player (output size outwidth); rebackscale puts the
     * editor values back.
     */
    public void setscale(float sc, float outwidth) {
        // The save must come before the multiplications, and the array order is the order
        // rebackscale reads back by index 0 to 11; a second call before rebackscale would
        // overwrite the save with already-scaled values.
        savedGeometry = new float[]{showcenterx, showcentery, showwidth, showheight, poscx, poscy, poswidth, posheight,
                maskcenterX, maskcenterY, maskwidth, maskheight};
        // With sc 0.5 a centre at 540 moves to 270 and a width of 1080 becomes 540; angles, such
        // as rotate and imagerotate, are not scaled.
        showcenterx *= sc;
        showcentery *= sc;
        showwidth *= sc;
        showheight *= sc;
        poscx *= sc;
        poscy *= sc;
        poswidth *= sc;
        posheight *= sc;
        maskcenterX *= sc;
        maskcenterY *= sc;
        maskwidth *= sc;
        maskheight *= sc;
    }

    public void rebackscale() {
        // Without an earlier setscale there is nothing to put back, and the values are left as
        // they are.
        if (savedGeometry == null) {
            return;
        }
        float[] g = savedGeometry;
        showcenterx = g[0];
        showcentery = g[1];
        showwidth = g[2];
        showheight = g[3];
        poscx = g[4];
        poscy = g[5];
        poswidth = g[6];
        posheight = g[7];
        maskcenterX = g[8];
        maskcenterY = g[9];
        maskwidth = g[10];
        maskheight = g[11];
        // Clearing the save makes a second call do nothing, instead of restoring stale values.
        savedGeometry = null;
    }

    /**
     * Deep copy through a Gson round trip; the copy gets a new tag.
     */
    public ViData copy() {
        // The JSON carries the original tag, so resettag is needed to tell the copy apart;
        // savedGeometry is transient, so the copy starts without a save.
        ViData vx = AppUtil.gson.fromJson(AppUtil.gson.toJson(this), ViData.class);
        vx.resettag();
        return vx;
    }

    /**
     * Cuts the slide at the given project time. This slide keeps the first part, the returned copy
     * the rest; for a video the copy starts that much later in the source. The transition and the
     * exit animation stay with the second part, the enter animation with the first.
     */
    public ViData split(int time) {
        ViData vx = copy();
        // Offset of the cut inside this slide, measured from its start on the timeline.
        int cut = time - starttime;
        // Nothing checks that time lies between starttime and stoptime.
        setStoptime(time);
        vx.setStarttime(time);
        if (getIsvideo()) {
            // With starttime 2000, a cut at 5000, startvideotime 1000 and speed 2, cut is 3000 and
            // videocut is 1000 + 6000 = 7000, so the first part stops at source time 7000 and the
            // second starts there.
            float videocut = startvideotime + cut * videospeed;
            stopvideotime = videocut;
            vx.startvideotime = videocut;
        }
        // The copy was made before these lines, so clearing the transition and exit animation here
        // affects only the first part, and the second keeps them.
        transitions = -1;
        tranid = -1;
        tranvideo = null;
        exitAnimationId = -1;
        exitAnimationLength = 0;
        // The second part loses its transition time and enter animation, which stay only with the
        // first part.
        vx.trantime = 0;
        vx.enteranimationid = -1;
        vx.enteranimationlength = 0;
        return vx;
    }
}
