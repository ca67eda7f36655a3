package app.ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bitmapcache.AnalyticsUtil;
import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ConfigVersionBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

/**
 * Base of the app's screens. onCreate sets the layout from getview(), colours the status bar from
 * getStatusBarColor()/isDark(), then calls init(); onDestroy calls dodestory(). It also holds the
 * loading dialog, the click debounce, the error toasts and the shop/config data shared by screens.
 */
public abstract class BaseActivity extends AdManager {

    /** Shop texts by key, in every language; filled once and shared by all screens. */
    public static Map<String, LanguageBean> languageMaps = new HashMap<>();
    /** The server's config version; getlocalinfo sets the local default before any screen opens. */
    public static ConfigVersionBean configVersionBeans;
    /** Set once the outside services' start-up thread has run in this process. */
    public static boolean initGoogleServer;
    public static List<NewBannerBean> stickerBeans = new ArrayList<>();

    /** When true, finish() plays the default exit transition. */
    public boolean useanimfinish = true;
    /** The loading dialog while one is shown. */
    public Dialog dlg;
    public boolean haserror;

    private boolean canclick = true;
    private final Handler clickHandler = new Handler(Looper.getMainLooper());

    public interface ErrorClickListener {
        void erroenext();
    }

    public abstract int getview();

    public abstract String getname();

    public abstract void init();

    public abstract void dodestory();

    /** Id of the top view that is kept below the status bar, 0 for none. */
    public abstract int getRootView();

    /** Colour resource of the status bar. */
    public int getStatusBarColor() {
        return R.color.black;
    }

    /** True for a light status bar with dark icons. */
    public boolean isDark() {
        return false;
    }

    /** Refreshes the home screen's pro state; only the home screen shows one. */
    public void updateHomeUI() {
    }

    /**
     * The config data the screens read. Only the local default exists before the server config has
     * been fetched, so configVersionBeans is never left null.
     */
    public static void getlocalinfo(Context context) {
        if (configVersionBeans == null) {
            configVersionBeans = new ConfigVersionBean();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getview());
        setStatusBar(getStatusBarColor(), isDark());
        init();
    }

    private void setStatusBar(int colorRes, boolean dark) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
        if (getRootView() != 0) {
            View root = findViewById(getRootView());
            if (root != null) {
                root.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
        dodestory();
    }

    @Override
    public void finish() {
        super.finish();
        if (useanimfinish) {
            overridePendingTransition(R.anim.alp_in, R.anim.alp_out);
        }
    }

    public boolean iscanclick() {
        return iscanclick(500);
    }

    /**
     * The first call returns true and blocks further clicks for time ms; calls within that window
     * return false. The flag is shared by every button of the screen.
     */
    public boolean iscanclick(int time) {
        if (canclick) {
            canclick = false;
            clickHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, time);
            return true;
        }
        return false;
    }

    public void sendfirebase(String action, String label) {
        AnalyticsUtil.logEvent(getname(), action, label);
    }

    /**
     * After a crash in the last run (flag "CrashHandler" set by the crash handler) the user is
     * offered to mail the logs.
     */
    public void showemail(View view) {
        if (AppUtil.settingsStore == null || !AppUtil.settingsStore.getBoolean("CrashHandler", false)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.crash_report_message)
                .setPositiveButton(R.string.settingfeebback, (dialog, which) -> {
                    try {
                        AppUtil.sendFeedback(BaseActivity.this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void errortoast() {
        errortoast(null, getname(), null);
    }

    public void errortoast(String info) {
        errortoast(null, info, null);
    }

    /** Like errortoast(info); when finish is true the screen closes afterwards. */
    public void errortoast(String info, boolean finish) {
        errortoast(null, info, null);
        if (finish) {
            finish();
        }
    }

    public void errortoast(ErrorClickListener listener) {
        errortoast(null, getname(), listener);
    }

    public void errortoast(String info, ErrorClickListener listener) {
        errortoast(null, info, listener);
    }

    /**
     * Shows the error toast, writes the error (with info as the action) to the log, then hands on
     * to the listener when one is given.
     */
    public void errortoast(Exception e, String info, ErrorClickListener listener) {
        haserror = true;
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.errortoast, Toast.LENGTH_SHORT).show());
        AppUtil.reportError(e != null ? e : new Exception(info), getname() + " " + info);
        if (listener != null) {
            listener.erroenext();
        }
    }

    /** A loading dialog that the user cannot dismiss. */
    public void showLoadDialog(String text) {
        showDialog(text, null, false);
    }

    /** A loading dialog with a message that back does not close. */
    public void showAlertLoadDialog(String text) {
        showDialog(text, null, true);
    }

    /** A loading dialog with a message and a cancel button that runs onCancel. */
    public void showAlertLoadDialog(String text, Runnable onCancel) {
        showDialog(text, onCancel, true);
    }

    private void showDialog(String text, Runnable onCancel, boolean alert) {
        if (isFinishing()) {
            return;
        }
        dismissLoadDialog();
        int pad = AppUtil.dpToPx(20);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(this));
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(this);
            textView.setText(text);
            textView.setTextColor(alert ? Color.BLACK : Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            content.addView(textView);
        }
        if (alert) {
            content.setBackgroundColor(Color.WHITE);
        }
        if (onCancel != null) {
            TextView cancel = new TextView(this);
            cancel.setText(android.R.string.cancel);
            cancel.setTextColor(Color.BLACK);
            cancel.setPadding(pad, pad / 2, pad, 0);
            cancel.setOnClickListener(v -> {
                dismissLoadDialog();
                onCancel.run();
            });
            content.addView(cancel);
        }
        dlg = new Dialog(this);
        dlg.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dlg.setContentView(content);
        if (dlg.getWindow() != null) {
            dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    public void dismissLoadDialog() {
        try {
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dlg = null;
    }
}
