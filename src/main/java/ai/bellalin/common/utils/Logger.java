/*
 * Forwards the adapters' log calls to Logger2: error writes at level 1, Companion.log at level 2,
 * and the static log passes its int level through unchanged.
 */
package ai.bellalin.common.utils;

import ai.bellalin.core.Logger2;

/**
 * The adapters' logger; it writes through Logger2 with its level.
 */
public class Logger {

    public static final Logger INSTANCE = new Logger();
    public static final Companion Companion = new Companion();

    public void error(String tag, String message) {
        Logger2.log((byte) 1, tag, message);
    }

    public static final class Companion {
        public void log(String tag, String message) {
            Logger2.log((byte) 2, tag, message);
        }
    }

    public static void log(int level, String tag, String message) {
        Logger2.log(level, tag, message);
    }
}
