/*
 * Describes one overlay effect on top of Vibase, with its uri, a second uri, blend mode, duration,
 * parameter string, filter id and a banner image path. The no-argument constructor sets these
 * defaults and base type 3. copy clones through a Gson round trip followed by resettag, and split
 * cuts the overlay at a given time.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;

public class ViOverlay extends Vibase {
    private String uri,showbit;
    private int blendmode,duration;
    private String paras;
    private String uri2;
    private int filterid;
    private String firbaseName;

    public ViOverlay() {
        uri="";
        paras = "blend=dddd";
        blendmode = 0;
        duration = -1;
        uri2 = "";
        filterid = -1;
        setBasetype(3);
    }

    public String getUri2() {
        return uri2;
    }

    public void setUri2(String uri2) {
        this.uri2 = uri2;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getBlendmode() {
        return blendmode;
    }

    public void setBlendmode(int blendmode) {
        this.blendmode = blendmode;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }

    public int getFilterid() {
        return filterid;
    }

    public void setFilterid(int filterid) {
        this.filterid = filterid;
    }

    /**
     * The effect's name, for the analytics events.
     */
    public void setFirbaseName(String firbaseName) {
        this.firbaseName = firbaseName;
    }

    public void setShowbit(String absolutePath) {
        showbit=absolutePath;
    }
    public String getShowbit() {
        // A path containing either marker is returned unchanged. Any other path is rebuilt from
        // its file name under the app's effect/banner folder, so "a/b/x.png" becomes that folder
        // plus "x.png". showbit must be set first, because contains needs a non-null value.
        if (showbit.contains("template/zip") || showbit.contains("photoplay/example")) {
            return showbit;
        } else {
            return AppUtil.sdcardPath + CloudDownloadManager.appFolder + "effect/banner/" + showbit.substring(showbit.lastIndexOf("/") + 1);
        }
    }

    public ViOverlay copy() {
        ViOverlay vx= AppUtil.gson.fromJson(AppUtil.gson.toJson(this), ViOverlay.class);
        vx.resettag();
        return vx;
    }
    public ViOverlay split(int starttime) {
        ViOverlay vx=copy();
        setStoptime(starttime);
        // The copy starts one unit after the cut, so the two pieces do not share the cut instant.
        // The copy keeps the original stop time because copy ran before setStoptime.
        vx.setStarttime(starttime + 1);
        return  vx;
    }
}
