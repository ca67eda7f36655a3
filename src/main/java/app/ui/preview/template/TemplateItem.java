/*
 * Data holder for one template in the selector. It has a label, a subtitle, a thumbnail asset path
 * and a selection flag. It also has a list of text layers, each describing placed text with
 * colour, position, scale, size and rotation. TemplateRepository fills these through the setters,
 * and TemplateSelectorView reads the thumbnail and toggles the selection flag.
 */
package app.ui.preview.template;

import java.util.List;

public class TemplateItem {
    public String label;
    public List<Layer> layers;
    /**
     * Set by the selector when this item is tapped, after it clears the flag on every other item;
     * the selector shows the edit button only for the selected item.
     */
    public boolean selected;
    public String subtitle;
    /**
     * An empty or null path makes the selector show a placeholder drawable instead of decoding an
     * asset.
     */
    public String thumbPath;

    /**
     * One placed text element; the repository builds each template with exactly one.
     */
    public static class Layer {
        /**
         * Colour is kept as a hex string such as "#FFFFFF", not as a packed int.
         */
        public String color;
        public String text;
        public int rotation;
        public int xPosition;
        public int yPosition;
        /**
         * Plain floats with no range check; the repository passes values such as 0, 50 and -36.
         */
        public float scaleX;
        public float scaleY;
        public int textSize;

        public String getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }

        public int getRotation() {
            return this.rotation;
        }

        public int getXPosition() {
            return this.xPosition;
        }

        public int getYPosition() {
            return this.yPosition;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        public int getTextSize() {
            return this.textSize;
        }

        public void setFontFile(String fontFile) {
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public void setXPosition(int xPosition) {
            this.xPosition = xPosition;
        }

        public void setYPosition(int yPosition) {
            this.yPosition = yPosition;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getLabel() {
        return this.label;
    }

    public List<Layer> getLayers() {
        return this.layers;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayers(List<Layer> layers) {
        this.layers = layers;
    }
}
