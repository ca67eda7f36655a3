package ai.bellalin.rendering;

import ai.bellalin.core.Logger2;

/**
 * Debug log of the video renderer.
 */
public class DebugLogger {

    public static void log(String tag, String message) {
        Logger2.log((byte) 2, tag, message);
    }
}
