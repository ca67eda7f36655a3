package app.config;

/**
 * Display sizes shared by the bitmap caches and the sticker placement.
 */
public class DisplayConfig {
    /** Width of the first bitmap decoded, the width stickers are placed against. */
    public static int baseWidth;
}
