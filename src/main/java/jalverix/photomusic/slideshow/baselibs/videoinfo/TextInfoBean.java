/*
 * Holds the text editor's state for one text sticker as plain fields: public fields are read and
 * written directly, and private ones go through accessors. The only logic is choosing the active
 * colour list and copying the whole bean. Several fields start at non-zero defaults: scale 1, both
 * alphas 255, every colour index -1, spacing multiplier 1 and an empty font name. copy relies on
 * the no-argument constructor setting these before the JSON values overwrite them.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import app.bitmapcache.AppUtil;

/**
 * The look of one text sticker as the text editor left it: text, font, colours (plain, gradient,
 * stroke, shadow, background), spacing, alignment, size and place, and the image it was rendered
 * to (saveLocalPath, under the draft's text folder). Kept in ViSticker.textInfoBean.
 */
public class TextInfoBean {
    public int width;
    public int height;
    public float translationX;
    public float translationY;
    public float rotate;
    /**
     * Starts at 1 rather than 0, the neutral value for a multiplier.
     */
    public float scale = 1;
    public float textSize;
    public int maxTextSize;
    public float strokeWidth;
    public int textColor;
    public int gravityType;
    public int curGravity;
    /**
     * Both alphas start at 255, fully opaque on Android's 0–255 alpha scale, so a fresh bean draws
     * text and background without transparency.
     */
    public int bgAlpha = 255;
    public int textAlpha = 255;
    /**
     * The old_* indexes start at -1, like the private *_index fields below. -1 lies outside any
     * array's index range, so it cannot be mistaken for the first entry.
     */
    public int old_text_color_index = -1;
    public int old_bg_color_index = -1;
    public int old_bg_bit_index = -1;
    public String textColors;
    public String[] gradientColors;
    public String normalText;
    public String initText;
    /**
     * The font name starts as an empty string while the font path starts null, so a check for "no
     * font chosen" must handle both forms.
     */
    public String typeFaceName = "";
    public String typeFacePath;
    public String textName;
    public String saveLocalPath;
    public boolean isEdit;
    public boolean isGradient;
    public boolean hasStroke;
    public boolean isOldVersion;
    public boolean isAlreadDrag;
    /**
     * All four colour indexes and the shadow colour index start at -1, matching the public old_*
     * indexes.
     */
    private int text_color_index = -1;
    private int text_gradient_index = -1;
    private int text_stroke_index = -1;
    private int bg_color_index = -1;
    private int gradientState;
    private String[] jumpColos;
    private boolean span;
    private int shadowColorIndex = -1;
    private int shadowColorAlpha = 255;
    private float shadowAngle;
    private float shadowRadius;
    private float mShadowRadius;
    /**
     * The spacing multiplier starts at 1 and the added spacing mSpcaing at 0.
     */
    private float spcaingMult = 1;
    private float mSpcaing;
    private int mCaseIndex;

    public String getNormalText() {
        return normalText;
    }

    public void setNormalText(String normalText) {
        this.normalText = normalText;
    }

    public String getTypeFaceName() {
        return typeFaceName;
    }

    public void setTypeFaceName(String typeFaceName) {
        this.typeFaceName = typeFaceName;
    }

    public void setTypeFacePath(String typeFacePath) {
        this.typeFacePath = typeFacePath;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColors(String textColors) {
        this.textColors = textColors;
    }

    public int getGravityType() {
        return gravityType;
    }

    public void setGravityType(int gravityType) {
        this.gravityType = gravityType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public String getTextName() {
        return textName;
    }

    public boolean isGradient() {
        return isGradient;
    }

    public String[] getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(String[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    /**
     * Whether the text is drawn span by span in the jumping colours (jumpColos).
     */
    public boolean isSpan() {
        return span;
    }

    public void setSpan(boolean span) {
        this.span = span;
    }

    /**
     * The colours of a many-coloured text: the gradient's, or the jumping colours.
     */
    public String[] getCurColorRes() {
        // The flag alone decides which list is returned, not which list is filled. With isGradient
        // true the gradient list comes back even when jumpColos is set. With it false jumpColos
        // comes back, which is null if setJumpColos was never called.
        return isGradient ? gradientColors : jumpColos;
    }

    public int getText_color_index() {
        return text_color_index;
    }

    public void setText_color_index(int text_color_index) {
        this.text_color_index = text_color_index;
    }

    public int getText_gradient_index() {
        return text_gradient_index;
    }

    public void setText_gradient_index(int text_gradient_index) {
        this.text_gradient_index = text_gradient_index;
    }

    public int getText_stroke_index() {
        return text_stroke_index;
    }

    public void setText_stroke_index(int text_stroke_index) {
        this.text_stroke_index = text_stroke_index;
    }

    public int getBg_color_index() {
        return bg_color_index;
    }

    public void setBg_color_index(int bg_color_index) {
        this.bg_color_index = bg_color_index;
    }

    public int getGradientState() {
        return gradientState;
    }

    public void setGradientState(int gradientState) {
        this.gradientState = gradientState;
    }

    public String[] getJumpColos() {
        return jumpColos;
    }

    public void setJumpColos(String[] jumpColos) {
        this.jumpColos = jumpColos;
    }

    public int getShadowColorIndex() {
        return shadowColorIndex;
    }

    public int getShadowColorAlpha() {
        return shadowColorAlpha;
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getmShadowRadius() {
        return mShadowRadius;
    }

    public float getSpcaingMult() {
        return spcaingMult;
    }

    public float getmSpcaing() {
        return mSpcaing;
    }

    public int getmCaseIndex() {
        return mCaseIndex;
    }

    /**
     * Deep copy through a Gson round trip.
     */
    public TextInfoBean copy() {
        // Gson writes every non-static, non-transient field, public and private alike, to JSON and
        // reads it back into a new instance. The arrays gradientColors and jumpColos therefore
        // come back as new arrays, and changing the copy's colours leaves this bean untouched.
        return AppUtil.gson.fromJson(AppUtil.gson.toJson(this), TextInfoBean.class);
    }
}
