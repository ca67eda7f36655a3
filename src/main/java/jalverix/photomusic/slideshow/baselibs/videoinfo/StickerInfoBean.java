/*
 * Holds 31 independent values, each with a getter and a setter, plus a toString that prints them
 * all. The values are boxed numbers and flags, a nested TextInfoBean, a list of UrilistBean
 * holders and three lists of Double. No method reads one field to work out another, so any mix of
 * values can be stored, including all of them left null. Code that reads a value has to handle
 * null before it unboxes it. UrilistBean is a one-field holder for a URI string and is the element
 * type of the urilist list.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;

public class StickerInfoBean {

    /**
     * Every field is a boxed type, so a value that was never set reads as null rather than 0 or
     * false. Unboxing such a result, as in int h = getHeight() on a fresh instance, throws
     * NullPointerException.
     */
    private Integer animalpos;
    private Integer framelength;
    private Integer height;
    /**
     * isborder is an Integer, while the other is-prefixed fields are Booleans, so it has to be
     * compared as a number rather than tested as true or false.
     */
    private Integer isborder;
    private Boolean isframer;
    private Boolean isgif;
    private Boolean istext;
    private Boolean istextImage;
    private Integer linenum;
    private Integer logo;
    private Integer mirror;
    /**
     * rotate, poscx and poscy are the only Double scalars; every other position, size and time
     * value here is a whole-number Integer.
     */
    private Double rotate;
    private Integer split;
    private Integer startx;
    private Integer starty;
    private TextInfoBean textInfoBean;
    private Integer width;
    private Integer basetype;
    private Double poscx;
    private Double poscy;
    private Integer showcenterx;
    private Integer showcentery;
    private Integer showheight;
    private Integer showwidth;
    /**
     * starttime and stoptime are separate Integers; nothing in this class checks that either is
     * set or that one is below the other.
     */
    private Integer starttime;
    private Integer stoptime;
    private Integer tag;
    /**
     * The list fields keep whatever reference was passed to their setter, and the getters return
     * that same reference. Changing a returned list therefore changes this object's content too.
     */
    private List<UrilistBean> urilist;
    /**
     * valuer, values and valuet are independent lists; nothing ties their lengths together or
     * requires any of them to be non-null.
     */
    private List<Double> valuer;
    private List<Double> values;
    private List<Double> valuet;


    public Integer getAnimalpos() {
        return animalpos;
    }

    public Integer getBasetype() {
        return basetype;
    }

    public Integer getFramelength() {
        return framelength;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getIsborder() {
        return isborder;
    }

    public Boolean getIsframer() {
        return isframer;
    }

    public Boolean getIsgif() {
        return isgif;
    }

    public Boolean getIstext() {
        return istext;
    }

    public Boolean getIstextImage() {
        return istextImage;
    }

    public Integer getLinenum() {
        return linenum;
    }

    public Integer getLogo() {
        return logo;
    }

    public Integer getMirror() {
        return mirror;
    }

    public Double getPoscx() {
        return poscx;
    }

    public Double getPoscy() {
        return poscy;
    }

    public Double getRotate() {
        return rotate;
    }

    public Integer getShowcenterx() {
        return showcenterx;
    }

    public Integer getShowcentery() {
        return showcentery;
    }

    public Integer getShowheight() {
        return showheight;
    }

    public Integer getShowwidth() {
        return showwidth;
    }

    public Integer getSplit() {
        return split;
    }

    public Integer getStarttime() {
        return starttime;
    }

    public Integer getStartx() {
        return startx;
    }

    public Integer getStarty() {
        return starty;
    }

    public Integer getStoptime() {
        return stoptime;
    }

    public Integer getTag() {
        return tag;
    }

    public TextInfoBean getTextInfoBean() {
        return textInfoBean;
    }

    public List<UrilistBean> getUrilist() {
        return urilist;
    }

    public List<Double> getValuer() {
        return valuer;
    }

    public List<Double> getValues() {
        return values;
    }

    public List<Double> getValuet() {
        return valuet;
    }

    public Integer getWidth() {
        return width;
    }

    public void setAnimalpos(Integer animalpos) {
        this.animalpos = animalpos;
    }

    public void setBasetype(Integer basetype) {
        this.basetype = basetype;
    }

    public void setFramelength(Integer framelength) {
        this.framelength = framelength;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setIsborder(Integer isborder) {
        this.isborder = isborder;
    }

    public void setIsframer(Boolean isframer) {
        this.isframer = isframer;
    }

    public void setIsgif(Boolean isgif) {
        this.isgif = isgif;
    }

    public void setIstext(Boolean istext) {
        this.istext = istext;
    }

    public void setIstextImage(Boolean istextImage) {
        this.istextImage = istextImage;
    }

    public void setLinenum(Integer linenum) {
        this.linenum = linenum;
    }

    public void setLogo(Integer logo) {
        this.logo = logo;
    }

    public void setMirror(Integer mirror) {
        this.mirror = mirror;
    }

    public void setPoscx(Double poscx) {
        this.poscx = poscx;
    }

    public void setPoscy(Double poscy) {
        this.poscy = poscy;
    }

    public void setRotate(Double rotate) {
        this.rotate = rotate;
    }

    public void setShowcenterx(Integer showcenterx) {
        this.showcenterx = showcenterx;
    }

    public void setShowcentery(Integer showcentery) {
        this.showcentery = showcentery;
    }

    public void setShowheight(Integer showheight) {
        this.showheight = showheight;
    }

    public void setShowwidth(Integer showwidth) {
        this.showwidth = showwidth;
    }

    public void setSplit(Integer split) {
        this.split = split;
    }

    public void setStarttime(Integer starttime) {
        this.starttime = starttime;
    }

    public void setStartx(Integer startx) {
        this.startx = startx;
    }

    public void setStarty(Integer starty) {
        this.starty = starty;
    }

    public void setStoptime(Integer stoptime) {
        this.stoptime = stoptime;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public void setTextInfoBean(TextInfoBean textInfoBean) {
        this.textInfoBean = textInfoBean;
    }

    public void setUrilist(List<UrilistBean> urilist) {
        this.urilist = urilist;
    }

    public void setValuer(List<Double> valuer) {
        this.valuer = valuer;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public void setValuet(List<Double> valuet) {
        this.valuet = valuet;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order. Concatenation turns each null field into the
        // text null and renders textInfoBean and each list through its own toString.
        return "StickerInfoBean{" +
                "animalpos=" + animalpos +
                ", framelength=" + framelength +
                ", height=" + height +
                ", isborder=" + isborder +
                ", isframer=" + isframer +
                ", isgif=" + isgif +
                ", istext=" + istext +
                ", istextImage=" + istextImage +
                ", linenum=" + linenum +
                ", logo=" + logo +
                ", mirror=" + mirror +
                ", rotate=" + rotate +
                ", split=" + split +
                ", startx=" + startx +
                ", starty=" + starty +
                ", textInfoBean=" + textInfoBean +
                ", width=" + width +
                ", basetype=" + basetype +
                ", poscx=" + poscx +
                ", poscy=" + poscy +
                ", showcenterx=" + showcenterx +
                ", showcentery=" + showcentery +
                ", showheight=" + showheight +
                ", showwidth=" + showwidth +
                ", starttime=" + starttime +
                ", stoptime=" + stoptime +
                ", tag=" + tag +
                ", urilist=" + urilist +
                ", valuer=" + valuer +
                ", values=" + values +
                ", valuet=" + valuet +
                '}';
    }

    /**
     * Static nested class, so an instance needs no enclosing StickerInfoBean; its uri stays null
     * until setUri is called.
     */
    public static class UrilistBean {

        private String uri;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
