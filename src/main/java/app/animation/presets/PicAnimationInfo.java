package app.animation.presets;

public class PicAnimationInfo {
    public boolean canFollowUs;
    /**
     * Starts false and no constructor sets it, so it changes only through direct field writes.
     */
    public boolean copyright = false;
    public String firebaseName;
    public int id;
    public String imageSrc;
    public int nameRes;
    public boolean pro = false;
    public int tag;

    public PicAnimationInfo(int id, String imgsrc, int nameRes, String firebaseName) {
        this.id = id;
        // tag always starts equal to id in the argument constructors.
        this.tag = id;
        this.imageSrc = imgsrc;
        this.nameRes = nameRes;
        this.firebaseName = firebaseName;
    }

    public PicAnimationInfo(int id, String imgsrc, boolean pro, int nameRes, String firebaseName) {
        this.id = id;
        this.tag = id;
        this.pro = pro;
        this.imageSrc = imgsrc;
        this.nameRes = nameRes;
        this.firebaseName = firebaseName;
    }

    /**
     * Leaves id at 0, imageSrc and firebaseName null, and nameRes at 0.
     */
    public PicAnimationInfo() {
    }

    public String getFirebaseName() {
        return this.firebaseName;
    }

    public int getId() {
        return this.id;
    }

    public String getImageSrc() {
        return this.imageSrc;
    }

    public int getTag() {
        return this.tag;
    }

    public boolean isCopyright() {
        return this.copyright;
    }

    public boolean isPro() {
        return this.pro;
    }

    public String toString() {
        return "PicAnimationInfo{id=" + this.id + ", tag=" + this.tag + ", imagesrc='" + this.imageSrc + '\'' + ", pro=" + this.pro + ", copyright=" + this.copyright + ", nameRes=" + this.nameRes + ", firebaseName='" + this.firebaseName + '\'' + ", canFollowUs=" + this.canFollowUs + '}';
    }
}
