/*
 * Writes renderer messages through Logger2 at level 2, so they show only when the logger level is
 * at least 2.
 */
package ai.bellalin.rendering;

import ai.bellalin.core.Logger2;

/**
 * Debug log of the renderers.
 */
public class RenderLog {

    public static final RenderLog instance = new RenderLog();

    public void log(String tag, String message) {
        Logger2.log((byte) 2, tag, message);
    }
}
