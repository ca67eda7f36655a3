/*
 * Mutable settings for one drawn piece of text: the string itself, its alignment, colors, outline,
 * gradient, typeface, background and alpha values, and an optional bounding RectF. Fields start
 * from fixed defaults, with the color, index and text size fields mostly at -1 and the two alpha
 * fields at 255. Two setters log their argument through DebugLog, and the background color setter
 * and background position setter reset each other. clone builds a separate copy by a Gson round
 * trip through AppUtil.gson and then replaces the rect with a RectF copied from this one.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.RectF;

import app.log.DebugLog;

import java.util.Arrays;

import app.bitmapcache.AppUtil;

public class TextDrawerInfo {
    /**
     * Defaults are text alignment 2 and color -1, with shadow alignment, underline style and the
     * second paint color at 0.
     */
    private int textAlign = 2, shadowAlign = 0, underlinesStyle = 0, paint2color = 0,
            color = -1;
    private String text;
    private String olds;
    private float outw = 10;
    private int directionStatus;
    private String[] gradient;
    /**
     * Public as well as exposed through getRectf and setRectf, so callers may change it directly;
     * clone copies it on its own.
     */
    public RectF rectf;
    private boolean isGradient = false;
    private boolean drawout = false;
    private int paintColorIndex = -1;
    private int typefaceIndex = 0;
    private String typefacename = "";
    private String typefacepath = "";
    private int shaderBMPpos = -1;

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    private int bgColorIndex = -1;


    public int getOutcolor() {
        return outcolor;
    }

    public void setOutcolor(int outcolor) {
        this.outcolor = outcolor;
    }

    private int outcolor = -1;

    public int getBcalpha() {
        return bcalpha;
    }

    public void setBcalpha(int bcalpha) {
        this.bcalpha = bcalpha;
    }

    public int getBccolor() {
        return bccolor;
    }

    /**
     * Setting a direct background color clears the background position to -1, so after either
     * setter runs only one of the two holds a chosen value.
     */
    public void setBccolor(int bccolor) {
        this.bccolor = bccolor;
        bcitpos=-1;
    }

    public int getBcitpos() {
        return bcitpos;
    }

    /**
     * Counterpart of setBccolor: choosing a position clears the direct color back to -1.
     */
    public void setBcitpos(int bcitpos) {
        this.bcitpos = bcitpos;
        bccolor = -1;
    }

    private int bccolor = -1;
    private int bcitpos = -1;
    private int bcalpha = 255;

    public float getShowwidth() {
        return showwidth;
    }

    public void setShowwidth(float showwidth) {
        this.showwidth = showwidth;
    }

    private float showwidth = 1080;

    public int getShaderBMPpos() {
        return shaderBMPpos;
    }

    public void setShaderBMPpos(int shaderBMPpos) {
        this.shaderBMPpos = shaderBMPpos;
    }

    public String getTypefacename() {
        return typefacename;
    }

    /**
     * Logs the incoming name through DebugLog before storing it.
     */
    public void setTypefacename(String name) {
        DebugLog.log(name);
        this.typefacename = name;
    }

    public String getTypefacepath() {
        return typefacepath;
    }

    public void setTypefacepath(String typefacepath) {
        this.typefacepath = typefacepath;
    }

    private int alpha=255;

    public int getalpha() {
        return alpha;
    }

    public void setalpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean isDrawout() {
        return drawout;
    }

    public void setDrawout(boolean drawout) {
        this.drawout = drawout;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        DebugLog.log(typefaceIndex);
        this.typefaceIndex = typefaceIndex;
    }

    public int getPaintColorIndex() {
        return paintColorIndex;
    }

    public void setPaintColorIndex(int paintColorIndex) {
        this.paintColorIndex = paintColorIndex;
    }

    public boolean isGradient() {
        return isGradient;
    }

    /**
     * Two setGradient overloads exist: this boolean one sets the isGradient flag, while the
     * String[] one stores the gradient values. Neither changes the other's field.
     */
    public void setGradient(boolean gradient) {
        isGradient = gradient;
    }

    public String[] getGradient() {
        return gradient;
    }

    public void setGradient(String[] gradient) {
        this.gradient = gradient;
    }

    public int getDirectionStatus() {
        return directionStatus;
    }

    public void setDirectionStatus(int directionStatus) {
        this.directionStatus = directionStatus;
    }

    public float getOutw() {
        return outw;
    }

    public void setOutw(float outw) {
        this.outw = outw;
    }

    public String getOlds() {
        return olds;
    }

    public void setOlds(String olds) {
        this.olds = olds;
    }

    public RectF getRectf() {
        return rectf;
    }

    public void setRectf(RectF rectf) {
        this.rectf = rectf;
    }

    /**
     * Stays -1 until setTextsize is called.
     */
    private float textsize = -1;

    public float getTextsize() {
        return textsize;
    }

    public void setTextsize(float textsize) {
        this.textsize = textsize;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPaint2color() {
        return paint2color;
    }

    public void setPaint2color(int paint2color) {
        this.paint2color = paint2color;
    }

    public int getUnderlinesStyle() {
        return underlinesStyle;
    }

    public void setUnderlinesStyle(int underlinesStyle) {
        this.underlinesStyle = underlinesStyle;
    }

    public int getShadowAlign() {
        return shadowAlign;
    }

    public void setShadowAlign(int shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Builds a one-line dump of the fields, using Arrays.toString for the gradient array;
     * typefacepath is the only field it leaves out.
     */
    @Override
    public String toString() {
        return "TextDrawerInfo{" +
                "textAlign=" + textAlign +
                ", shadowAlign=" + shadowAlign +
                ", underlinesStyle=" + underlinesStyle +
                ", paint2color=" + paint2color +
                ", color=" + color +
                ", text='" + text + '\'' +
                ", olds='" + olds + '\'' +
                ", outw=" + outw +
                ", directionStatus=" + directionStatus +
                ", gradient=" + Arrays.toString(gradient) +
                ", rectf=" + rectf +
                ", isGradient=" + isGradient +
                ", drawout=" + drawout +
                ", paintColorIndex=" + paintColorIndex +
                ", typefaceIndex=" + typefaceIndex +
                ", typefacename='" + typefacename + '\'' +
                ", shaderBMPpos=" + shaderBMPpos +
                ", bgColorIndex=" + bgColorIndex +
                ", outcolor=" + outcolor +
                ", bccolor=" + bccolor +
                ", bcitpos=" + bcitpos +
                ", bcalpha=" + bcalpha +
                ", showwidth=" + showwidth +
                ", alpha=" + alpha +
                ", textsize=" + textsize +
                '}';
    }

    @Override
    public TextDrawerInfo clone() {
        // Serializing and then deserializing with AppUtil.gson yields a new TextDrawerInfo whose
        // gradient array is rebuilt from the JSON rather than shared. super.clone is not used.
        String dx = AppUtil.gson.toJson(this);
        TextDrawerInfo info = AppUtil.gson.fromJson(dx,TextDrawerInfo.class);
        // The rect is then replaced by a RectF built from this one's coordinates with the RectF
        // copy constructor. When this rect is null, the deserialized value is left as it is.
        if (getRectf()!=null) {
            info.rectf = new RectF(getRectf());
        }
        return info;
    }
}
