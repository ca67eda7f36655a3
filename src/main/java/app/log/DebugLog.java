/*
 * A single static flag gates all output, and it starts off, so calls made before setEnabled(true)
 * are dropped rather than kept. Message calls pass String.valueOf of their argument to logcat. The
 * no-argument calls go through at(), which adds the caller() frame to a label.
 */
package app.log;

import android.util.Log;

/**
 * Developer log: writes to logcat only while enabled. FotoPlayApplication enables it for
 * debuggable builds (checkDebugMode); release builds log nothing through it.
 * The no-argument calls (trace, mark, i, logCall, ...) log the calling method and line.
 */
public class DebugLog {
    public static final String TAG = "DebugLog";

    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(Object msg) {
        if (enabled) {
            // String.valueOf writes a null message as "null" instead of throwing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log() {
        at("log");
    }

    public static void print(Object msg) {
        log(msg);
    }

    public static void c(Object msg) {
        log(msg);
    }

    public static void write(Object msg) {
        log(msg);
    }

    public static void e(Object msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void logTag(String tag, Object msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logTagged(String tag, Object msg) {
        logTag(tag, msg);
    }

    public static void init() {
        at("init");
    }

    public static void trace() {
        at("trace");
    }

    public static void mark() {
        at("mark");
    }

    public static void clear() {
        at("clear");
    }

    public static void report() {
        at("report");
    }

    /**
     * Error level, unlike the other no-argument calls, which log at debug level.
     */
    public static void logError() {
        if (enabled) {
            Log.e(TAG, "error at " + caller());
        }
    }

    public static void logMissing() {
        at("missing");
    }

    public static void logCall() {
        at("call");
    }

    public static void i() {
        at("i");
    }

    /**
     * The stack walk in caller() happens only while enabled, so disabled calls cost just the flag
     * check.
     */
    private static void at(String label) {
        if (enabled) {
            Log.d(TAG, label + " at " + caller());
        }
    }

    /**
     * The first stack frame outside DebugLog, i.e. the code that called into it.
     */
    private static String caller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Index 0 is skipped. The loop then passes over every DebugLog and Thread frame. Example:
        // app code calls trace(), which calls at(), which calls caller(); those three frames are
        // DebugLog frames, so the app method is the one reported.
        for (int i = 1; i < stack.length; i++) {
            if (!stack[i].getClassName().equals(DebugLog.class.getName())
                    && !stack[i].getClassName().equals(Thread.class.getName())) {
                StackTraceElement el = stack[i];
                return el.getClassName() + "." + el.getMethodName() + "(" + el.getFileName() + ":" + el.getLineNumber() + ")";
            }
        }
        // Reached only when no frame lies outside DebugLog and Thread.
        return "?";
    }
}
