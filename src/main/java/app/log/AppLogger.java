package app.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.bitmapcache.AppUtil;

/**
 * The app's own run log: every line goes to logcat and to a rolling log file in the app's storage
 * (getExternalFilesDir("log"), or files/log when there is no external storage). Lines are buffered
 * and written on flush(), when the buffer grows large, and at once for errors. The current file
 * rolls over to a single older one when it passes MAX_FILE_SIZE. getLogFilePaths() lists the files
 * that the feedback mail attaches.
 */
public class AppLogger {
    public static final String TAG = "AppLogger";
    public static final String LOG_DIR = "log";
    public static final String LOG_FILE = "app_log.txt";
    public static final String OLD_LOG_FILE = "app_log_old.txt";
    public static final int MAX_FILE_SIZE = 512 * 1024;
    private static final int MAX_BUFFER = 8 * 1024;

    private static final StringBuilder buffer = new StringBuilder();
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
        append("I", msg, false);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        append("E", msg, false);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
        append("E", msg, true);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event: " + event);
        append("EVENT", event, false);
    }

    public static void event(String event) {
        logEvent(event);
    }

    public static void logException(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw, true));
        Log.e(TAG, sw.toString());
        append("EXCEPTION", sw.toString(), true);
    }

    public static void exception(Throwable e) {
        logException(e);
    }

    /**
     * Writes a prepared text block (an error report) to the log file at once.
     */
    public static void writeLog(String text) {
        Log.w(TAG, String.valueOf(text));
        append("W", text, true);
    }

    /**
     * Writes the buffered lines to the log file. Without a context (before the Application has
     * set AppUtil.appContext) the lines stay buffered.
     */
    public static synchronized void flush() {
        if (buffer.length() == 0) {
            return;
        }
        File dir = getLogDir();
        if (dir == null) {
            return;
        }
        File file = new File(dir, LOG_FILE);
        try {
            if (file.length() > MAX_FILE_SIZE) {
                File old = new File(dir, OLD_LOG_FILE);
                old.delete();
                file.renameTo(old);
                file = new File(dir, LOG_FILE);
            }
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(buffer.toString());
            } finally {
                writer.close();
            }
            buffer.setLength(0);
        } catch (Exception ex) {
            Log.e(TAG, "write log failed", ex);
        }
    }

    /**
     * The log files that exist, newest last. Pending lines are written first so that they are
     * part of what the caller reads or attaches.
     */
    public static List<String> getLogFilePaths() {
        flush();
        List<String> paths = new ArrayList<>();
        File dir = getLogDir();
        if (dir != null) {
            for (String name : new String[]{OLD_LOG_FILE, LOG_FILE}) {
                File file = new File(dir, name);
                if (file.exists()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    private static synchronized void append(String level, String msg, boolean writeNow) {
        buffer.append(timeFormat.format(new Date())).append(' ').append(level).append(' ')
                .append(msg).append('\n');
        if (writeNow || buffer.length() > MAX_BUFFER) {
            flush();
        }
    }

    private static File getLogDir() {
        Context context = AppUtil.appContext;
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(LOG_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), LOG_DIR);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
