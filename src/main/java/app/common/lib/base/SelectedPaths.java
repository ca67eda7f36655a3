package app.common.lib.base;

import java.util.ArrayList;

/**
 * The pictures and videos picked in the gallery, shared between the gallery and the editor.
 * paths is the selection itself, in the order picked. While the editor loads the picks it keeps
 * one slot per pick in the arrays: uris the pick's source and then its saved local file (the
 * slide's uri), uris2 its thumbnail file or cache key (the slide's uri2), ratios its width over
 * height and rotations its rotation in degrees. The names below build the files the editor saves
 * for the picks and the draft's cover under a draft's folder, and outputFileName is the name of
 * the video being exported.
 */
public class SelectedPaths {
    public static ArrayList<String> paths = new ArrayList<>();
    public static String[] uris;
    public static String[] uris2;
    public static float[] ratios;
    public static float[] rotations;

    /** Cache key of a built-in material picture, followed by its index. */
    public static final String materialKeyPrefix = "material_";
    /** Thumbnail of a pick in the draft folder, followed by its number. */
    public static final String thumbPrefix = "thumb_";
    /** Saved copy of a built-in material picture, followed by its index. */
    public static final String savePrefix = "material_save_";
    /** Ending of the thumbnails and saved copies (they are written as JPEG). */
    public static final String fileSuffix = ".jpg";
    /** Between a draft folder and the name of a full-size picture saved in it. */
    public static final String fileSeparator = "/";
    /** Ending of the full-size pictures saved in a draft folder (written as JPEG). */
    public static final String imageExtension = ".jpg";
    /** The draft's cover picture in its folder, followed by imageExtension. */
    public static final String firstFileSuffix = "first";
    /** File name of the video being exported (set when the export starts). */
    public static String outputFileName;
}
