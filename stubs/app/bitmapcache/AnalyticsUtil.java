package app.bitmapcache;

import app.log.AppLogger;

/**
 * Stand-in for the analytics service (Firebase Analytics, which is not available here): every
 * event and user property is written as one line of the app's own log (AppLogger), which the
 * feedback mail attaches. Nothing is sent anywhere.
 */
public class AnalyticsUtil {

    public static void logEvent(String event, boolean value) {
        AppLogger.logEvent("analytics " + event + " = " + value);
    }

    public static void logEvent(String category, String action, String label) {
        AppLogger.logEvent("analytics " + category + " / " + action + " / " + label);
    }

    public static void onEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    /**
     * A user property.
     */
    public static void putBoolean(String name, boolean value) {
        AppLogger.logEvent("analytics property " + name + " = " + value);
    }
}
