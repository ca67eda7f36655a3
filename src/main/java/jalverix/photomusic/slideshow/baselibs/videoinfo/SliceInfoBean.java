/*
 * Plain data holder for one slice: a background colour string, the assets path and interval of a
 * background animation, an icon assets path, a selection flag, and a list of text entries. The
 * nested TextInfo class describes each text's content, colour, typeface, size, width and height,
 * translation, position and gravity. Neither class has any logic. SliceManager.setData fills most
 * fields, and any field it does not set keeps the Java default: 0, false or null.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;

public class SliceInfoBean {
    private String bgColor;
    private String bgAnimationAssetsPath;
    /**
     * SliceManager.setData never sets this, so it stays 0 for the slices built there.
     */
    private int bganimationInterval;
    private String iconAssetsPath;
    /**
     * Selection state; it starts false, and only setSel changes it.
     */
    private boolean isSel;


    public List<TextInfo> getTextInfos() {
        return textInfos;
    }

    public void setTextInfos(List<TextInfo> textInfos) {
        this.textInfos = textInfos;
    }

    /**
     * Null until setTextInfos is called; SliceManager.setData always sets a list holding exactly
     * one entry.
     */
    private List<TextInfo> textInfos;


    public String getBgAnimationAssetsPath() {
        return bgAnimationAssetsPath;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getBganimationInterval() {
        return bganimationInterval;
    }

    public String getIconAssetsPath() {
        return iconAssetsPath;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setBgAnimationAssetsPath(String bgAnimationAssetsPath) {
        this.bgAnimationAssetsPath = bgAnimationAssetsPath;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBganimationInterval(int bganimationInterval) {
        this.bganimationInterval = bganimationInterval;
    }

    public void setIconAssetsPath(String iconAssetsPath) {
        this.iconAssetsPath = iconAssetsPath;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    /**
     * Static nested class, so entries can be created without a SliceInfoBean instance, as
     * SliceManager.setData does.
     */
    public static class TextInfo {
        private String textContent;
        private String textColor;
        private int textHeight;

        private int textWidth;

        private String textTypeface;

        private float tranX;
        private float tranY;
        /**
         * Gravity kept as a plain int; setData passes its last argument straight into it.
         */
        private int textGrivaty;

        private int textSize;

        public float getPositionX() {
            return positionX;
        }

        public float getPositionY() {
            return positionY;
        }

        /**
         * setData leaves positionX and positionY at 0; only the setters above change them.
         */
        private float positionX;
        private float positionY;

        public void setPositionX(float positionX) {
            this.positionX = positionX;
        }

        public void setPositionY(float positionY) {
            this.positionY = positionY;
        }


        public String getTextColor() {
            return textColor;
        }

        public String getTextContent() {
            return textContent;
        }

        public int getTextGrivaty() {
            return textGrivaty;
        }

        public int getTextHeight() {
            return textHeight;
        }

        public int getTextSize() {
            return textSize;
        }

        public String getTextTypeface() {
            return textTypeface;
        }

        public int getTextWidth() {
            return textWidth;
        }

        public float getTranX() {
            return tranX;
        }

        public float getTranY() {
            return tranY;
        }


        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public void setTextGrivaty(int textGrivaty) {
            this.textGrivaty = textGrivaty;
        }

        public void setTextHeight(int textHeight) {
            this.textHeight = textHeight;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setTextTypeface(String textTypeface) {
            this.textTypeface = textTypeface;
        }

        public void setTextWidth(int textWidth) {
            this.textWidth = textWidth;
        }

        public void setTranX(float tranX) {
            this.tranX = tranX;
        }

        public void setTranY(float tranY) {
            this.tranY = tranY;
        }

    }

}
