package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.io.Serializable;

/**
 * One video effect of the effect shop (json/shop/effect.json, in NewBannerBean.effectList): its
 * icon and preview image, the effect clip (videosrc) and its double-size version (videosrc2), the
 * blend mode and filter the player applies, its length and frame rate.
 */
public class Effectitem implements Serializable {
    private static int lastTag;

    private String icon;
    private String imgsrc;
    private String videosrc;
    private String videosrc2;
    private int duration;
    private int frame;
    private int filterid;
    private int blendmode;
    private boolean online;
    private boolean pro;
    private boolean canFollowUs;
    private boolean islocal;
    private int tag;
    private transient boolean lowQuality;

    public String getIcon() {
        return icon;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getVideosrc() {
        return videosrc;
    }

    /**
     * In low quality the single-size clip stands in for the double-size one.
     */
    public String getVideosrc2() {
        return lowQuality ? videosrc : videosrc2;
    }

    public void setLowQualityEffect() {
        lowQuality = true;
    }

    public void setNormalEffect() {
        lowQuality = false;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrame() {
        return frame;
    }

    public int getFilterid() {
        return filterid;
    }

    public int getBlendmode() {
        return blendmode;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isCanFollowUs() {
        return canFollowUs;
    }

    public boolean isIslocal() {
        return islocal;
    }

    public void setIslocal(boolean islocal) {
        this.islocal = islocal;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Gives the effect a tag no other loaded effect has: its place in load order from 0, which is
     * its index in EffectDataManager.getEffect.
     */
    public void setTag() {
        tag = lastTag++;
    }
}
