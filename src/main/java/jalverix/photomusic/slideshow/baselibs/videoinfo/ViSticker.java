package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;

/**
 * One sticker of the project (picture, GIF, text image, frame part or watermark): its images, its
 * place on the canvas (centre, size, rotation and the touch matrices), its time span and its
 * enter/exit animations. Stored with Gson in drafts and handed to the native player, so the field
 * names are the JSON keys.
 */
public class ViSticker extends Vibase {
    private float width;
    private float height;
    private float centerx;
    private float centery;
    /**
     * Repeat count of the animation: 1 plays it once, 0 repeats it for the sticker's whole span.
     */
    private int animrepeat = 1;
    private int mirror;
    private ArrayList<StickerKeyFrameInfo> keyFrameInfos;
    private String showtext;
    private String splitJson;
    private int[] splitInfo;
    private ArrayList<Easyuri> urilist;
    private String gifuri;
    private String showbit;
    private String speechPath;
    private float rotate;
    private int framelength;
    private int linenum;
    private int logo;
    private int isborder;
    private int animalpos;
    private int animaltime;
    private int animalpath;
    private int animendpos;
    private int animendtime;
    private int animendpath;
    private int[] animaltype;
    private int[] animendtype;
    private float[] animalcenter;
    private float[] animendcenter;
    private float[] valuer;
    private float[] values;
    private float[] valuet;
    private boolean isgif;
    private boolean istext;
    private boolean istextImage;
    private boolean isframer;
    private boolean headerSlice;
    private boolean endSlice;
    private TextInfoBean textInfoBean;

    public ArrayList<Easyuri> getUrilist() {
        return urilist;
    }

    public void setUrilist(ArrayList<Easyuri> urilist) {
        this.urilist = urilist;
    }

    public String getGifuri() {
        return gifuri;
    }

    public void setGifuri(String gifuri) {
        this.gifuri = gifuri;
    }

    public String getShowbit() {
        return showbit;
    }

    public void setShowbit(String showbit) {
        this.showbit = showbit;
    }

    public String getSpeechPath() {
        return speechPath;
    }

    public void setSpeechPath(String speechPath) {
        this.speechPath = speechPath;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public int getFramelength() {
        return framelength;
    }

    public void setFramelength(int framelength) {
        this.framelength = framelength;
    }

    public int getLinenum() {
        return linenum;
    }

    public void setLinenum(int linenum) {
        this.linenum = linenum;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setIsborder(int isborder) {
        this.isborder = isborder;
    }

    public int getAnimalpos() {
        return animalpos;
    }

    public void setAnimalpos(int animalpos) {
        this.animalpos = animalpos;
    }

    public int getAnimaltime() {
        return animaltime;
    }

    public void setAnimaltime(int animaltime) {
        this.animaltime = animaltime;
    }

    public void setAnimalpath(int animalpath) {
        this.animalpath = animalpath;
    }

    public int getAnimendpos() {
        return animendpos;
    }

    public void setAnimendpos(int animendpos) {
        this.animendpos = animendpos;
    }

    public int getAnimendtime() {
        return animendtime;
    }

    public void setAnimendtime(int animendtime) {
        this.animendtime = animendtime;
    }

    public void setAnimendpath(int animendpath) {
        this.animendpath = animendpath;
    }

    public void setAnimaltype(int[] animaltype) {
        this.animaltype = animaltype;
    }

    public void setAnimendtype(int[] animendtype) {
        this.animendtype = animendtype;
    }

    public void setAnimalcenter(float[] animalcenter) {
        this.animalcenter = animalcenter;
    }

    public void setAnimendcenter(float[] animendcenter) {
        this.animendcenter = animendcenter;
    }

    public float[] getValuer() {
        return valuer;
    }

    public void setValuer(float[] valuer) {
        this.valuer = valuer;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public float[] getValuet() {
        return valuet;
    }

    public void setValuet(float[] valuet) {
        this.valuet = valuet;
    }

    public boolean isIsgif() {
        return isgif;
    }

    public void setIsgif(boolean isgif) {
        this.isgif = isgif;
    }

    public boolean isIstext() {
        return istext;
    }

    public boolean isIstextImage() {
        return istextImage;
    }

    public void setIstextImage(boolean istextImage) {
        this.istextImage = istextImage;
    }

    public boolean isIsframer() {
        return isframer;
    }

    public void setIsframer(boolean isframer) {
        this.isframer = isframer;
    }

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

    public TextInfoBean getTextInfoBean() {
        return textInfoBean;
    }

    public void setTextInfoBean(TextInfoBean textInfoBean) {
        this.textInfoBean = textInfoBean;
    }

    public ViSticker() {
        animalpos = -1;
        animendpos = -1;
        linenum = -1;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getCenterx() {
        return centerx;
    }

    public void setCenterx(float centerx) {
        this.centerx = centerx;
    }

    public float getCentery() {
        return centery;
    }

    public void setCentery(float centery) {
        this.centery = centery;
    }

    /**
     * 1 when the sticker is shown mirrored.
     */
    public int getMirror() {
        return mirror;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    /**
     * The key frames of the sticker's movement, in start-time order, or null.
     */
    public ArrayList<StickerKeyFrameInfo> getKeyFrameInfos() {
        return keyFrameInfos;
    }

    /**
     * The text of a header or end slice sticker.
     */
    public String getShowtext() {
        return showtext;
    }

    /**
     * Path of the sprite-sheet JSON of a sequence sticker whose frames are cut from one image.
     */
    public String getSplitJson() {
        return splitJson;
    }

    /**
     * Width and height of one frame of that sprite sheet.
     */
    public int[] getSplitInfo() {
        return splitInfo;
    }

    public boolean isAnimrepeat() {
        return animrepeat != 1;
    }

    public void setAnimrepeat(boolean animrepeat) {
        this.animrepeat = animrepeat ? 0 : 1;
    }

    /**
     * After the sticker's span was dragged (by offset ms) the enter and exit animations are kept
     * inside it: each at most the span, and the two together no longer than the span.
     */
    public void resetStickerAniminfo(float offset, boolean fromStart) {
        int length = stoptime - starttime;
        animaltime = Math.min(animaltime, length);
        animendtime = Math.min(animendtime, length - animaltime);
    }

    /**
     * Scales the sticker's size and centre by sc (screen pixels to player pixels).
     */
    public void setscale(float sc) {
        width *= sc;
        height *= sc;
        centerx *= sc;
        centery *= sc;
    }

    /**
     * Deep copy through a Gson round trip; the copy gets a new tag.
     */
    public ViSticker copy() {
        ViSticker vx = AppUtil.gson.fromJson(AppUtil.gson.toJson(this), ViSticker.class);
        vx.resettag();
        return vx;
    }

    /**
     * This sticker ends at the split time; the returned copy starts one unit after it.
     */
    public ViSticker split(int starttime) {
        ViSticker vx = copy();
        setStoptime(starttime);
        vx.setStarttime(starttime + 1);
        return vx;
    }
}
