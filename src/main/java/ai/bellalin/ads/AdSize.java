/*
 * Holds a mutable width and height pair, with width first in the constructor; nothing checks the
 * values, so zero or negative sizes are stored as given.
 */
package ai.bellalin.ads;

public final class AdSize {

    private int height;
    private int width;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
