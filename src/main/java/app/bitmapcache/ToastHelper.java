package app.bitmapcache;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context. Calls from a worker thread are moved to the main
 * thread, where a toast must be shown.
 */
public class ToastHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtil.appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtil.appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(int resId) {
        show(AppUtil.appContext.getString(resId));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToastById(int resId) {
        show(resId);
    }
}
