package app.shared.lib.base.preview;

import java.util.HashMap;
import java.util.Map;

/**
 * The editor's saved copies of picked pictures: original path to the path of the copy made in
 * the project folder, for the current editor session.
 */
public class PreviewPaths {

    private static final Map<String, String> previews = new HashMap<>();

    public static void clear() {
        previews.clear();
    }

    public static void put(String path, String preview) {
        previews.put(path, preview);
    }

    public static boolean hasPreview(String path) {
        return previews.containsKey(path);
    }

    public static String getPreview(String path) {
        return previews.get(path);
    }
}
