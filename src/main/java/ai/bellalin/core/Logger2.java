/*
 * Filters messages against one shared LoggerLevel and writes them to Android's Log, level 1 as an
 * error and higher levels as debug. Every static log entry point goes through that instance, so
 * its setLevel governs all output.
 */
package ai.bellalin.core;

import android.util.Log;

/**
 * The SDK's logger with a level: 0 logs nothing, 1 errors, 2 errors and debug messages.
 */
public class Logger2 {

    public static final LoggerLevel instance = new LoggerLevel();
    public static final Companion Companion = new Companion();

    public static final class LoggerLevel {

        /**
         * Starts at 1, so only errors are written until setLevel raises it.
         */
        private byte level = 1;

        public void setLevel(byte level) {
            this.level = level;
        }

        public void log(byte level, String tag, String message, Throwable throwable) {
            // A message passes only when 0 < level <= this.level. With level 2 set, level 1 goes
            // to Log.e and level 2 to Log.d; 0 or below is always dropped.
            if (level > this.level || level <= 0) {
                return;
            }
            if (level == 1) {
                Log.e(tag, message, throwable);
            } else {
                Log.d(tag, message, throwable);
            }
        }

        /** The call with default arguments: bit 8 of mask leaves the throwable out. */
        public static void log$default(LoggerLevel logger, byte level, String tag, String message, Throwable throwable, int mask, Object marker) {
            logger.log(level, tag, message, (mask & 8) != 0 ? null : throwable);
        }
    }

    public static final class Companion {
        public void log(LoggerLevel logger, byte level, String tag, String message, Throwable throwable, int mask, Object marker) {
            LoggerLevel.log$default(logger, level, tag, message, throwable, mask, marker);
        }
    }

    public static void log(byte level, String tag, String message) {
        instance.log(level, tag, message, null);
    }

    public static void log(int level, String tag, String message) {
        instance.log((byte) level, tag, message, null);
    }
}
