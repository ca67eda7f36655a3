package jalverix.photomusic.slideshow.basecontent.application;

import app.bitmapcache.AppUtil;

/**
 * Records an uncaught crash: the stack goes to the app log and the flag "CrashHandler" is set, so
 * the next start can offer to mail the log (BaseActivity.showemail). The handler that was installed
 * before then handles the crash as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            AppUtil.reportError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable), "crash in " + thread.getName());
            if (AppUtil.settingsStore != null) {
                AppUtil.settingsStore.putBoolean("CrashHandler", true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
