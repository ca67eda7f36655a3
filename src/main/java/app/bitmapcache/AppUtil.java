/*
 * Holds the app's shared static state and a wide mix of helpers used across screens: storage
 * paths, fonts, feature flags, time and size formatting, file and asset copying, feedback mail,
 * and routing to the purchase screen. Nearly every helper reads appContext, so it must be assigned
 * before they run, and initMmkvSettings must run before anything reads settingsStore.
 * applyFotoSliderConfig rewrites the path fields and some BitmapFileCache and CloudDownloadManager
 * paths when the package name marks the slider variant, so code that copies those paths should run
 * after it. Cached lookups (version code, version name, memory size, update store) fill their
 * fields on first call and reuse them afterwards.
 */
package app.bitmapcache;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.log.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.CloudDownloadManager;
import app.bitmapcache.decoration.GridSpaceDecoration;
import app.res.AnimRes;
import app.res.StringRes;
import app.config.AdSwitchUtil;
import app.log.AppLogger;
import app.bitmapcache.font.FontSetLoader;

import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import tools.config.remote.RemoteConfig;

/**
 * All members are static, and the mutable public fields act as process-wide globals: any write is
 * seen by every caller, and nothing here synchronizes access to them.
 */
public class AppUtil {
    public static boolean isDebugMode;
    /**
     * Read once at class load. externalStoragePath and sdcardPath hold the same value, and the
     * path fields below are built by appending relative folders to it.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Default output folder. applyFotoSliderConfig replaces it, along with projectPath and
     * extraMusicPath.
     */
    public static String moviesOutputPath = externalStoragePath + "/Movies/FotoPlay/";
    public static String versionName;
    public static boolean isUnlocked;
    public static boolean isTrialExpired;
    public static int currentMode;
    public static float defaultScale;
    public static boolean isNewVersion;
    public static boolean isAdsEnabled;
    public static long holidayStartTime;
    public static long holidayEndTime;
    public static float pixelDensity;
    public static Typeface fontRegular;
    public static Typeface fontBold;
    public static Typeface fontItalic;
    public static Typeface fontLight;
    public static Typeface fontMedium;
    public static Typeface fontCondensed;
    public static Typeface fontThin;
    public static Typeface fontBlack;
    public static Typeface fontSerif;
    public static Typeface fontMono;
    public static Typeface fontSymbol;
    public static Locale appLocale;
    public static Context appContext;
    public static float textScale;
    public static Context storageContext;
    /**
     * Set by initMmkvSettings and null until then, so isOldUser and openProActivity depend on that
     * call having run first.
     */
    public static MMKV settingsStore;
    public static MMKV updateStore;
    public static String languageName;
    public static boolean isPromoDay;
    public static boolean isSubscribed;
    public static boolean isFirstRun;

    /**
     * Created at class load. isPromoActive and openProActivity read its remote groups.
     */
    public static RemoteConfig remoteConfig = new RemoteConfig();

    public static int versionCode = 0;
    public static String extraMusicPath = "/FotoPlay/.photoplay/extraMusic/";
    public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    public static String projectPath = externalStoragePath + "/FotoPlay/";

    /**
     * Selector values accepted by formatTimestamp and formatCurrentTime. Any other value gives the
     * full date-and-time pattern.
     */
    public static int TIME_FORMAT_NONE = 0;
    public static int TIME_FORMAT_DATE = 1;
    public static int TIME_FORMAT_TIME = 2;
    public static int TIME_FORMAT_MINUTE = 3;

    public static int requestCode = 5510;
    public static float defaultZoom = 1f;
    public static int defaultColumns = 4;
    public static float defaultAlpha = 0.4f;
    public static float defaultVolume = 0.4f;
    public static int defaultLimit = 40;
    /**
     * When true, isUnderDailyLimit passes whatever sessionCount holds.
     */
    public static boolean isUnlimited = false;

    public static Gson gson = new Gson();
    public static int lastErrorCode = 0;
    /**
     * -1 means "not read yet". See getTotalMemoryGb.
     */
    public static int cachedMemoryGb = -1;

    public static String appLanguage = "en";
    public static String defaultTheme = "default";
    public static boolean surfaceChanged = false;
    public static int adCounter = 0;

    /**
     * applyFotoSliderConfig lowers this for the slider variant.
     */
    public static int maxVideoDurationMs = 3999;
    public static int maxImageSize = 720;
    public static String clickFindMoreKey = "click_find_more";
    public static String stickerDragCutKey = "sticker_drag_to_cut";
    public static String picDragCutKey = "pic_drag_to_cut";
    public static String longChangeIndexKey = "long_change_index";

    public static String clickAddTranKey = "click_add_tran";
    public static String discoverMoreKey = "discover_more_tutorials";
    public static String longDragMoveKey = "long_drag_move";

    public static String hasShowAllGuideKey = "has_show_all_guide";

    /**
     * applyFotoSliderConfig sets it from the package name. Feedback addressing, isNotPro,
     * isFeatureEnabledForMain and purchase routing branch on it.
     */
    public static boolean isFotoSlider = false;
    public static int timelineLength = 0;

    /**
     * Timeline pixels per second of the project at zoom 1: a thumbnail (currentMode px) covers
     * two seconds. The Application sets it from the density.
     */
    public static float timelineUnit;
    /**
     * The last tag handed out to a clip, audio, sticker or overlay; the editor resets it when it
     * builds a project and raises it to the highest tag of a restored draft.
     */
    public static int maxAudioTag = 0;
    /**
     * Clips added minus clips deleted in the editor.
     */
    public static int clipCount = 0;
    /**
     * The time (ms) under the timeline's playhead while it is dragged; label snapping moves it.
     */
    public static int currentTime = 0;

    public static float maxTextSize = 20f;

    /**
     * Formats an epoch time in milliseconds with a pattern picked by the selector, in the device's
     * default time zone. The date, time and minute patterns end in a space, but the full pattern
     * does not. For example, an instant two minutes and five seconds past the hour gives "02:05 "
     * with TIME_FORMAT_MINUTE.
     */
    public static String formatTimestamp(long millis, int timeFormatType) {
        SimpleDateFormat sdf;
        if (timeFormatType == TIME_FORMAT_DATE) {
            sdf = createDateFormat("yyyy-MM-dd ");
        } else if (timeFormatType == TIME_FORMAT_TIME) {
            sdf = createDateFormat("HH:mm:ss ");
        } else if (timeFormatType == TIME_FORMAT_MINUTE) {
            sdf = createDateFormat("mm:ss ");
        } else {
            sdf = createDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return sdf.format(new Date(millis));
    }

    public static int getScreenHeight() {
        return getScreenHeightMetrics(true);
    }

    /**
     * With true, getRealMetrics measures the whole display, including system bars. With false,
     * getMetrics gives only the part left to the app. needBottomSpace compares the two.
     */
    public static int getScreenHeightMetrics(boolean whoKnows) {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (whoKnows)
            wm.getDefaultDisplay().getRealMetrics(metrics);
        else
            wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Width comes from the resource display metrics, not the real-metrics path that
     * getScreenHeight uses, so ratios built from both mix the two measures.
     */
    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static String formatDuration(int time) {
        return formatTime(time, false);
    }

    /**
     * Returns "mm:ss" unless keepShort asks for seconds under a minute. A value ending in 999 is
     * bumped up first, so 2,999 ms counts as 3 s and 59,999 ms becomes "01:00".
     */
    public static String formatTime(int time, boolean keepShort) {
        if (time % 1000 == 999) {
            time++;
        }
        if (time < 1000 && keepShort) {
            // Tenths of a second. For example, 450 ms gives 4, which returns "0.4s".
            String time2 = (time * 10 / 1000) + "";
            if (time2.length() > 1) {
                time2 = time2.substring(0, 1);
            }
            return "0." + time2 + "s";
        } else if (time < 60000 && keepShort) {
            return new DecimalFormat("##0.0").format(time / 1000f) + "s";
        }
        // Negative input is clamped only here, on the mm:ss path; -500 with keepShort false gives
        // "00:00".
        time = Math.max(0, time);
        StringBuilder sb = new StringBuilder();
        // Minutes are not folded into hours: 3,725,000 ms gives mm 62 and ss 5, so the result is
        // "62:05".
        int mm = time / 60000;
        int ss = time % 60000 / 1000;

        if (mm < 10) {
            sb.append(0);
        }
        sb.append(mm);
        sb.append(":");

        if (ss < 10) {
            sb.append(0);
        }
        sb.append(ss);
        return sb.toString();
    }

    /**
     * Targets the mail app whose package is hard-coded, if one of its activities answers a
     * multi-file text/html send; otherwise it falls back to sendFeedbackChooser. The subject is
     * the title followed directly by the version name, and every existing log file listed by
     * AppLogger is attached. Throws if startActivity or the FileProvider lookup fails.
     */
    public static void sendFeedback(Activity activity, String tip) throws Exception {
        Intent gmailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        gmailIntent.setType("text/html");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(gmailIntent, 0);
        String className = null;
        // Keeps scanning past a match with an empty class name, and stops at the first usable one.
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                className = info.activityInfo.name;
                if (className == null || className.isEmpty()) {
                    continue;
                }
                break;
            }
        }
        if (className == null) {
            sendFeedbackChooser(activity, tip);
        } else {
            String title = "Feedback to fotoplay";
            String email = "support@videoapp.example";
            // Only this direct path switches the address and title for isFotoSlider.
            // sendFeedbackChooser always uses the main ones.
            if (isFotoSlider) {
                email = "support@slideapp.example";
                title = "Feedback to fotoslider";
            }
            gmailIntent.setClassName("com.google.android.gm", className);

            gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            gmailIntent.putExtra(Intent.EXTRA_SUBJECT, title + getVersionName());
            if (!TextUtils.isEmpty(tip)) {
                gmailIntent.putExtra(Intent.EXTRA_TEXT, tip);
            } else {
                gmailIntent.putExtra(Intent.EXTRA_TEXT, "feedback and suggestion");
            }

            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : AppLogger.getLogFilePaths()) {
                File file = new File(path);
                if (file.exists()) {
                    // getUriForFile needs a FileProvider declared with the package name as its
                    // authority and a path entry covering the log folder. Without them it throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
                    uris.add(uri);
                }
            }
            gmailIntent.putExtra(Intent.EXTRA_STREAM, uris);
            activity.startActivity(gmailIntent);
        }
    }

    /**
     * Must run after appContext is set. When the package name contains the fragment, it repoints
     * the app folders and the shared BitmapFileCache and CloudDownloadManager paths, sets
     * isFotoSlider and lowers maxVideoDurationMs. Paths that other code already copied keep their
     * old values.
     */
    public static void applyFotoSliderConfig() {
        String name = appContext.getPackageName();
        if (name.contains("fotoslider")) {
            isFotoSlider = true;
            extraMusicPath = "/FotoSlider/.fotoSlider/extraMusic/";
            moviesOutputPath = externalStoragePath + "/Movies/FotoSlider/";
            projectPath = externalStoragePath + "/FotoSlider/";
            BitmapFileCache.rootDir = "/FotoSlider/.fotoSlider/";
            BitmapFileCache.historyDir = "/FotoSlider/.fotoSlider/hisinfo/";
            CloudDownloadManager.appFolder = "/FotoSlider/.fotoSlider/";
            CloudDownloadManager.music3IconPath = "/fotoplay/music_icon/music_icon/";
            maxVideoDurationMs = 2999;
        }
    }

    /**
     * True when the parsed time is at or before now. A string that fails to parse makes
     * parseDateToMillis return roughly the current time, so it ends up true here.
     */
    public static boolean isDateBeforeNow(String date) {
        long time = parseDateToMillis(date);
        time = time - System.currentTimeMillis();
        return time <= 0;
    }

    /**
     * isDestroyed exists only from API 17, so older systems check just for null and finishing.
     */
    public static boolean isActivityDead(Activity activity) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = activity == null || activity.isFinishing() || activity.isDestroyed();
        } else {
            result = activity == null || activity.isFinishing();
        }
        return result;
    }

    /**
     * The height includes system bars but the width does not. For example, 2,340 / 1,080 ≈ 2.17
     * counts as wide, while 1,920 / 1,080 ≈ 1.78 does not.
     */
    public static boolean isWideScreen() {
        if ((float) getScreenHeight() / getScreenWidth() > 1.8f) {
            return true;
        }
        return false;
    }

    /**
     * True while now is at most 86,400,000 ms past intime. The product 24*60*60*1000 still fits in
     * an int.
     */
    public static boolean isWithinOneDay(long intime) {
        long time = intime + 24 * 60 * 60 * 1000;
        if (time >= System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    /**
     * The 24L literal makes the product a long. In int arithmetic, anything over 24 days would
     * overflow, since 25 × 86,400,000 exceeds 2,147,483,647.
     */
    public static boolean isWithinDays(long intime, int day) {
        long time = intime + day * 24L * 60 * 60 * 1000;
        if (time >= System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the raw pixel width, so a screen 720 pixels wide counts as small whatever its
     * density.
     */
    public static boolean isSmallScreen() {
        if (getScreenWidth() <= 720) {
            return true;
        }
        return false;
    }

    /**
     * The isRu flag from remoteConfig turns the promotion on unconditionally; otherwise it is
     * active only between the two hard-coded instants. The end string uses hour 24, which
     * SimpleDateFormat's default lenient parsing rolls over to midnight of the following day.
     */
    public static boolean isPromoActive() {
        if (remoteConfig.isRu()) {
            return true;
        }
        if (isDateBeforeNow("2022-05-02 00:00")) {
            if (!isDateBeforeNow("2022-05-09 24:00")) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both bounds are inclusive. With both fields left at 0, the window lies in the past and this
     * returns false.
     */
    public static boolean isHolidayPeriod() {
        long now = System.currentTimeMillis();
        if (holidayStartTime <= now && now <= holidayEndTime)
            return true;
        return false;
    }

    /**
     * isFeatureEnabled is declared further down; field order does not matter for reads inside a
     * method.
     */
    public static boolean isFeatureEnabledForMain() {
        return isFeatureEnabled && !isFotoSlider;
    }

    public static boolean isFeatureEnabled = true;

    public static boolean isDebugLogging = false;

    /**
     * True when a navigation bar takes part of the screen height: the full display is taller than
     * the area left to the app.
     */
    public static boolean needBottomSpace() {
        // For example, a real height of 2,400 and a usable height of 2,274 leave a 126-pixel bar,
        // so this returns true.
        return getScreenHeightMetrics(true) > getScreenHeightMetrics(false);
    }

    /**
     * Q is API 29, so this is true from API 30 upward.
     */
    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    /**
     * The result is the inverse of the ad switch for the running variant, so ads switched on means
     * not pro.
     */
    public static boolean isNotPro() {
        if (isFotoSlider) {
            return !AdSwitchUtil.isFotoSliderAdOn(appContext);
        }
        return !AdSwitchUtil.isPlayAdOn(appContext);
    }

    /**
     * The raw Collection type accepts any element type. Both null and empty give false.
     */
    public static boolean isNotEmpty(Collection collection) {
        if (collection == null || collection.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Lines are joined with no separator, so line breaks in the asset vanish and words on adjacent
     * lines run together. Any failure returns whatever was read so far, which may be "".
     */
    public static String readAssetText(String name) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assetManager = appContext.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(name), "UTF-8"))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Caches the value on the first successful lookup. A failed lookup leaves zero, so the next
     * call tries again.
     */
    public static int getVersionCode() {
        if (versionCode == 0) {
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(appContext.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Caches the same way as getVersionCode, keyed on versionName being null or empty. Returns
     * null if the lookup fails.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(appContext.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Returns null when the file is missing or cannot be opened. Otherwise it returns readStream's
     * text, with a newline after every line.
     */
    public static String readFileText(File file) {
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                return readStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * split takes a regular expression and drops trailing empty strings, so "a/b/" split on "/"
     * gives "b"; a "." separator would need escaping. Null or empty input comes back unchanged.
     */
    public static String getLastSplitPart(String str, String exp) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String[] tempStrs = str.split(exp);
        return tempStrs[tempStrs.length - 1];
    }

    /**
     * Unlike readAssetText, this ends every line with "\n", including the last one. Read errors
     * propagate to the caller.
     */
    public static String readStreamText(InputStream inputStream) throws Exception {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        inputStreamReader.close();
        reader.close();
        return sb.toString();
    }

    /**
     * isUnderDailyLimit compares this count against 50.
     */
    public static int sessionCount = 0;


    /**
     * Passes while fewer than 50 sessions are counted: a sessionCount of 49 passes, 50 does not.
     */
    public static boolean isUnderDailyLimit() {
        if (isUnlimited) {
            return true;
        }
        if (sessionCount < 50) {
            return true;
        }
        return false;
    }

    /**
     * Accepts "h:m:s" or "m:s"; with three or more parts, the first three are read as hours,
     * minutes and seconds. For example, "1:02:03" gives 3,600,000 + 120,000 + 3,000 = 3,723,000
     * ms, and "02:30" gives 150,000. Input with no colon, or with a part that is not an integer,
     * returns 0, because parsing fails before anything is added.
     */
    public static int parseTimeToMillis(String start) {
        int dur = 0;
        try {
            if (TextUtils.isEmpty(start) || !start.contains(":")) {
                return dur;
            }
            DebugLog.log(start);
            int hour = 0;
            int min = 0;
            int sec = 0;

            String[] ts = start.split(":");
            if (ts.length > 2) {
                hour = Integer.parseInt(ts[0]);
                min = Integer.parseInt(ts[1]);
                sec = Integer.parseInt(ts[2]);
            } else {
                min = Integer.parseInt(ts[0]);
                sec = Integer.parseInt(ts[1]);
            }

            // Negative parts are skipped by the > 0 checks rather than subtracted.
            if (hour > 0) {
                dur += hour * 60000 * 60;
            }
            if (min > 0) {
                dur += min * 60000;
            }
            if (sec > 0) {
                dur += sec * 1000;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dur;
    }

    /**
     * Subtracting 32 moves an ASCII lowercase letter to its uppercase form ('a' is 97, 'A' is 65).
     * Any other first character, including non-ASCII letters, stays as it is.
     */
    public static String capitalize(String old) {
        char[] chars = old.toCharArray();
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] -= 32;
        }
        return String.valueOf(chars);
    }

    /**
     * Prints the stack, then writes a block with the device model, SDK level, release, ABI, the
     * caller's action text and the full stack trace through AppLogger.writeLog. Any failure while
     * building or writing is caught, so reporting never throws to the caller.
     */
    public static void reportError(Exception e, String action) {
        try {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append("=========================");
            sb.append("phone \uff1a");
            sb.append(Build.MODEL);
            sb.append("\n");
            sb.append("SDK\uff1a");
            sb.append(Build.VERSION.SDK_INT);
            sb.append("\n");
            sb.append("system\uff1a");
            sb.append(Build.VERSION.RELEASE);
            sb.append("\n");
            sb.append("cpu\uff1a");
            sb.append(Build.CPU_ABI);
            sb.append("\n");
            sb.append("errorinfo:  ");
            sb.append(action);
            sb.append("\n");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            sb.append("\n");
            sb.append("errorstack:  ");
            sb.append("\n");
            sb.append(sw.toString());
            AppLogger.writeLog(sb.toString());
            sb.setLength(0);
            sw.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * NaN and either infinity become 0; finite values pass through unchanged.
     */
    public static float sanitizeFloat(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            value = 0;
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        return value;
    }

    /**
     * Writes the bitmap as a PNG under the sticker folder for name, creating folders as needed.
     * PNG is lossless, so compress ignores the quality argument 20. The returned path is built
     * from sdcardPath and the relative rootDir rather than from getRootDir(). On any failure the
     * result is the empty string.
     */
    public static String saveBitmap(Bitmap bitmap, String name, String path) {
        String value = new String();
        try {
            String dir = BitmapFileCache.getRootDir() + BitmapFileCache.stickerDir + name + "/";
            File file = new File(dir, path);
            if (!(file.getParentFile().exists())) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, out);
            out.flush();
            out.close();
            value = sdcardPath + BitmapFileCache.rootDir + BitmapFileCache.stickerDir + name + "/" + path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Joins every integer or decimal number with no separator: "v1.5 build 23" gives "1.523", and
     * text without digits gives "".
     */
    public static String extractNumbers(String str) {
        StringBuilder sBuilder = new StringBuilder();
        Pattern p = Pattern.compile("(\\d+(\\.\\d+)?)");
        Matcher m = p.matcher(str);
        while (m.find()) {
            sBuilder.append(m.group());
        }
        return sBuilder.toString();
    }

    public static void setLanguage(String language) {
        appLanguage = language;
    }

    /**
     * name : must has assets folder
     */
    public static String getLocalAssetPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The asset name becomes the relative path under BitmapFileCache's root. The copy is made
        // once; later calls find the file and return it without reading the asset. A failed copy
        // is reported, shows a toast and deletes the partial file, and the path is still returned.
        File file = new File(BitmapFileCache.getRootDir() + name);
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
                try (InputStream is = appContext.getAssets().open(name);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteCount);
                    }
                    fileOutputStream.flush();
                }
            } catch (Exception e) {
                reportError(e, "checklocal " + name);
                Toast.makeText(appContext, StringRes.loadFailed, Toast.LENGTH_SHORT).show();
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Builds a RecLinearLayoutManager in the chosen direction, never reversed. needSpace adds a
     * GridSpaceDecoration, and each further call adds another on top of any existing one.
     */
    public static void setupLinearLayout(RecyclerView recyclerView, boolean isHorizontal,
                                         boolean needSpace) {
        int status = isHorizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL;
        recyclerView.setLayoutManager(new RecLinearLayoutManager(appContext, status, false));
        if (needSpace) {
            recyclerView.addItemDecoration(new GridSpaceDecoration());
        }
    }

    /**
     * Overwrites dst if it exists and copies in 500 KB chunks. Any I/O error is thrown to the
     * caller, and try-with-resources closes both streams on every path.
     */
    public static void copyFile(String src, String dst) throws Exception {
        try (FileInputStream input = new FileInputStream(src);
             FileOutputStream output = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024 * 500];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
        }
    }

    /**
     * Below API 24 the result is false; from 24 on, PermissionUtils.isGranted decides.
     */
    public static boolean hasPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        if (PermissionUtils.isGranted(context, permission)) {
            return true;
        }
        return false;
    }

    //   copy the contents of oldPath into newPath, recursing into subfolders
    public static boolean copyFolder(String oldPath, String newPath) {
        // Stops at the first entry it cannot copy and returns false, leaving whatever was already
        // copied in place. Existing files in newPath are overwritten. Subfolders are joined with
        // "/", while the source file path first checks whether oldPath already ends with a
        // separator.
        try {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                if (!newFile.mkdirs()) { // Returns true if and only if the directory was created
                    DebugLog.logTagged("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
            }
            File oldFile = new File(oldPath);
            // list() returns null when oldPath is not a readable directory. The loop then throws,
            // and the catch turns that into false.
            String[] files = oldFile.list();
            File temp;
            for (String file : files) {
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file);
                } else {
                    temp = new File(oldPath + File.separator + file);
                }

                if (temp.isDirectory()) {   //  If the file is a directory
                    if (!copyFolder(oldPath + "/" + file, newPath + "/" + file)) {
                        return false;
                    }
                } else if (temp.exists()) {
                    if (temp.isFile()) {
                        if (temp.canRead()) // When the file is readable
                        {
                            try (FileInputStream input = new FileInputStream(temp);
                                 FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()))) {
                                byte[] buf = new byte[1024]; // Creates a buf[]
                                int bytesRead;
                                while ((bytesRead = input.read(buf)) != -1) {
                                    output.write(buf, 0, bytesRead);
                                }
                                output.flush();
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Logs the low-audience purchase event through AnalyticsUtil, then routes exactly as
     * openProActivity does.
     */
    public static void openProScreenLow(Activity activity) {
        AnalyticsUtil.logEvent("FotoPlay_Audiences_OpenBuy_Low", true);
        openProActivity(activity);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's locale and time zone. On failure the date keeps
     * its construction time, roughly now.
     */
    public static long parseDateToMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date2 = new Date();
        try {
            date2 = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date2.getTime();
    }

    /**
     * Resolves the class by reflection, so a misspelled or renamed activity only prints a stack
     * trace and nothing opens. The activity is started for a result with requestCode.
     */
    public static void startActivityByName(Activity act, String name) {
        try {
            Class c = Class.forName(name);
            Intent intent = new Intent(act, c);
            act.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children before the directory itself, recursing into subfolders, because File.delete
     * fails on a non-empty directory. listFiles returns null for an unreadable folder; in that
     * case only the final delete is tried.
     */
    public static void deleteDirectory(File file) {
        if (file != null && file.exists()) {
            DebugLog.log("file.exists()");
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                for (File subf : list) {
                    if (subf.isFile()) {
                        DebugLog.log(subf.delete());
                    } else {
                        deleteDirectory(subf);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Picks the purchase screen. The slider variant always gets its own screen. During the
     * promotion, the T2 remote group sees another screen until the stored "t2_ad_sub_count"
     * reaches 3 outside the RU group. Otherwise the holiday screen opens when both the holiday
     * window and the remote flag hold, else the default one. The transition override follows the
     * start so that it applies to it.
     */
    public static void openProActivity(Activity activity) {
        if (isFotoSlider) {
            startActivityByName(activity, "dravotor.videomaker.slideshow.fotoslider.activity.ProActivity_Slider_2022_12");
        } else if (isPromoActive()) {
            if (remoteConfig.isT2()) {
                if (settingsStore.getInt("t2_ad_sub_count", 0) >= 3 && !remoteConfig.isRu()) {
                    startActivityByName(activity, "videoeditor.videomaker.slideshow.fotoplay.activity.ProActivity_2022_12");
                } else {
                    startActivityByName(activity, "videoeditor.videomaker.slideshow.fotoplay.activityProAdActivity");
                }
            } else {
                startActivityByName(activity, "videoeditor.videomaker.slideshow.fotoplay.activity.ProActivity_2022_12");
            }
        } else {
            DebugLog.log("baseutil.isStartHoilday() = " + isHolidayPeriod());
            DebugLog.log("remoteConfig.isXmas_Pro() = " + RemoteConfig.isXmas_Pro());
            if (isHolidayPeriod() && RemoteConfig.isXmas_Pro()) {
                startActivityByName(activity, "videoeditor.videomaker.slideshow.fotoplay.activity.HolidayProActivity");
            } else {
                startActivityByName(activity, "videoeditor.videomaker.slideshow.fotoplay.activity.Pro_Activity");
            }
        }
        activity.overridePendingTransition(AnimRes.enterAnim, 0);
    }

    /**
     * Deletes only the direct files, then the folder. If the folder has subfolders, the final
     * delete fails and the folder remains; deleteDirectory removes the whole tree.
     */
    public static void clearFolderFiles(File file) {
        if (file != null && file.exists()) {
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                for (File subf : list) {
                    if (subf.isFile()) {
                        DebugLog.log(subf.delete());
                    }
                }
            }
            file.delete();
        } else {
            DebugLog.log("file!exists()");
        }
    }

    /**
     * Sets appContext only while it is still null, initializes MMKV and keeps the default instance
     * in settingsStore. The launch counter "opennum_sub" starts at 1 and grows by one per call.
     * isPromoDay is true when the counter is a multiple of 3, for example on launches 3, 6 and 9.
     */
    public static MMKV initMmkvSettings(Context context) {
        if (appContext == null) {
            appContext = context;
        }
        MMKV.initialize(appContext);
        MMKV mmkv = MMKV.defaultMMKV();
        settingsStore = mmkv;
        int num = mmkv.getInt("opennum_sub", 1);
        isPromoDay = num % 3 == 0;
        // With the stored RU flag, every launch after the first is a promo day. The counter stops
        // growing, since this returns before the increment.
        if (mmkv.getBoolean("RU", false) && num != 1) {
            isPromoDay = true;
            return mmkv;
        }
        // Each holiday flag fires once. Forcing num to 3 marks this launch as a promo day and
        // stores 4, so the every-third cycle restarts and the next promo comes three launches
        // later, at 6. The second check repeats the isHolidayPeriod window, so both flags are used
        // up on the first launch inside the holiday.
        if (isHolidayPeriod()) {
            if (mmkv.getBoolean("isHoildayFirstDay", true)) {
                isPromoDay = true;
                mmkv.putBoolean("isHoildayFirstDay", false);
                num = 3;
            }
            boolean isCountDownHoildayFirstDay = mmkv.getBoolean("isCountDownHoildayFirstDay", true);
            if (holidayStartTime <= System.currentTimeMillis() && System.currentTimeMillis() <= holidayEndTime) {
                if (isCountDownHoildayFirstDay) {
                    isPromoDay = true;
                    mmkv.putBoolean("isCountDownHoildayFirstDay", false);
                    num = 3;
                }
            }
        }
        mmkv.putInt("opennum_sub", num + 1);
        return mmkv;
    }

    /**
     * Truncates toward zero: 10 dp at density 2.75 is 27.5, giving 27. pixelDensity must be set
     * first; while it is 0, every result is 0.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * pixelDensity);
    }

    /**
     * Also truncates, but it reads the density through appContext on every call, so it depends on
     * appContext rather than on pixelDensity.
     */
    public static int spToPx(float sp) {
        // Like dpToPx, but with the density that follows the user's font size setting.
        return (int) (sp * appContext.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Offers a system chooser to any app that accepts multiple octet-stream attachments, always
     * with the main address and title. Unlike sendFeedback, it catches and prints every error,
     * including a FileProvider that is not set up.
     */
    public static void sendFeedbackChooser(Activity activity, String tip) {
        DebugLog.init();

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("application/octet-stream");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@videoapp.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to fotoplay" + getVersionName());
            if (!TextUtils.isEmpty(tip)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, tip);
            } else {
                sendIntent.putExtra(Intent.EXTRA_TEXT, "feedback and suggestion");
            }

            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : AppLogger.getLogFilePaths()) {
                File file = new File(path);
                if (file.exists()) {
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
                    uris.add(uri);
                }
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, uris);
            activity.startActivity(Intent.createChooser(sendIntent, "Choose Email Client"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Euclidean distance between the two points, in the points' own units.
     */
    public static float distance(PointF a, PointF b) {
        return (float) Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y));
    }

    public static void vibrateShort() {
        vibrate(30);
    }

    /**
     * Needs storageContext to be set, and gives the same result as formatByteSize.
     */
    public static String formatFileSize(long value) {
        return Formatter.formatFileSize(storageContext, value);
    }

    /**
     * Below API 29 it vibrates for a fixed 2 ms; from 29 on, it plays the system tick effect.
     * Failures such as a missing vibrator service are caught.
     */
    public static void vibrate(int duration) {
        try {
            Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                v.vibrate(2);
            } else {
                v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives one decimal place and at least one integer digit: 3.14159 gives "3.1", and 0.5 gives
     * "0.5". If formatting fails, it falls back to the float's plain string form.
     */
    public static String formatDecimal(float value) {
        try {
            DecimalFormat df = new DecimalFormat("##0.0");
            return df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value + "";
    }

    /**
     * Returns null when no languageName is set; otherwise it returns the font set for that
     * language.
     */
    public static TreeSet<String> getLanguageFontSet() {
        if (!TextUtils.isEmpty(languageName)) {
            return getFontSetForLanguage(languageName);
        }
        return null;
    }

    /**
     * Emoji names and the symbol name are passed to FontSetLoader as the tag itself, with no
     * class. Other names map to a BCP 47 tag, mostly an undetermined language plus a script code,
     * and some get the "elegant" class. Names not listed leave the tag empty and return null.
     * Matching uses equals, so case matters.
     */
    public static TreeSet<String> getFontSetForLanguage(String language) {
        String tag = "";
        String scriptClass = "";
        if (language.contains("emoji") || language.equals(scriptSymbol)) {
            tag = language;
            language = null;
        }
        if (!TextUtils.isEmpty(language)) {
            if (language.equals(languageHindi)) {
                tag = "und-Deva";
                scriptClass = "elegant";
            } else if (language.equals(languageArabic)) {
                tag = "und-Arab";
                scriptClass = "elegant";
            } else if (language.equals(languageChinese)) {
                tag = "zh-Hans";
            } else if (language.equals(languageThai)) {
                tag = "und-Thai";
                scriptClass = "elegant";
            } else if (language.equals(scriptKhmer)) {
                tag = "und-Khmr";
                scriptClass = "elegant";
            } else if (language.equals(scriptBengali)) {
                tag = "und-Beng";
                scriptClass = "elegant";
            } else if (language.equals(scriptTamil)) {
                tag = "und-Taml";
                scriptClass = "elegant";
            } else if (language.equals(scriptTelugu)) {
                tag = "und-Telu";
                scriptClass = "elegant";
            } else if (language.equals(scriptGujarati)) {
                tag = "und-Gujr";
                scriptClass = "elegant";
            } else if (language.equals(scriptHebrew)) {
                tag = "und-Hebr";
            } else if (language.equals(scriptKannada)) {
                tag = "und-Knda";
            } else if (language.equals(scriptArmenian)) {
                tag = "und-Armn";
            }
        }
        TreeSet<String> rtn;
        if (!TextUtils.isEmpty(tag)) {
            rtn = FontSetLoader.load(tag, scriptClass);
        } else {
            rtn = null;
            DebugLog.log("getLanguageFont rtn==null");
        }
        return rtn;
    }

    /**
     * Reads the first /proc/meminfo line, "MemTotal: N kB", takes N and rounds kibibytes up to
     * whole gibibytes: 5,800,000 / 1,048,576 ≈ 5.53 gives 6. Any failure caches 0. Only -1
     * triggers a read, so that 0 is never replaced.
     */
    public static int getTotalMemoryGb() {
        if (cachedMemoryGb == -1) {
            String memInfo = null;
            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
                memInfo = bufferedReader.readLine();
                memInfo = memInfo.split("\\s+")[1];
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int value = 0;
            if (memInfo != null) {
                Float number = (Float.valueOf(memInfo)) / (1024f * 1024f);
                value = (int) Math.ceil(new Float(number));
            }
            cachedMemoryGb = value;
        }

        return cachedMemoryGb;
    }

    /**
     * Appends "\n" after every line and closes the stream. An IOException mid-read leaves the text
     * read so far as the result.
     */
    public static String readStream(InputStream inputStream) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(isr);
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            if (inputStream != null) {
                inputStream.close();
            }
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        result = sb.toString();
        return result;
    }

    /**
     * The key includes the version code, so each version has its own flag. It reads true until
     * something stores false under that version's key.
     */
    public static boolean isOldUser() {
        return settingsStore.getBoolean("isOldUser" + getVersionCode(), true);
    }

    /**
     * Lazily opens the "updatekey" store. MMKV must already be initialized, which initMmkvSettings
     * does.
     */
    public static MMKV getUpdateStore() {
        if (updateStore == null) {
            updateStore = MMKV.mmkvWithID("updatekey");
        }
        return updateStore;
    }

    /**
     * Reports the memory available to the system as a size string through formatFileSize, so
     * storageContext must be set.
     */
    public static String getAvailableMemory() {
        ActivityManager am = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return formatFileSize(mi.availMem);
    }

    public static String formatByteSize(long value) {
        return Formatter.formatFileSize(storageContext, value);
    }

    /**
     * The fixed locale keeps numeric output independent of the device language. The time zone is
     * still the device default.
     */
    public static SimpleDateFormat createDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
    }

    /**
     * Applies the same selector rules as formatTimestamp to the current time.
     */
    public static String formatCurrentTime(int timeType) {
        SimpleDateFormat sdf;
        if (timeType == TIME_FORMAT_DATE) {
            sdf = createDateFormat("yyyy-MM-dd ");
        } else if (timeType == TIME_FORMAT_TIME) {
            sdf = createDateFormat("HH:mm:ss ");
        } else if (timeType == TIME_FORMAT_MINUTE) {
            sdf = createDateFormat("mm:ss ");
        } else {
            sdf = createDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Implements the XML 1.0 Char set for a single UTF-16 unit. Surrogates D800–DFFF fall outside
     * both ranges, so each half of a supplementary character is rejected, as are most control
     * characters and FFFE and FFFF.
     */
    public static boolean isValidXmlChar(char c) {
        boolean valid = (c == 0x9);/* Horizontal tab */
        valid = valid || (c == 0xA);/* Line feed */
        valid = valid || (c == 0xD);/* Carriage return */
        valid = valid || (c >= 0x20 && c <= 0xD7FF);
        valid = valid || (c >= 0xE000 && c <= 0xFFFD);
        return valid;
    }

    /**
     * getFontSetForLanguage matches these with equals. The values mix bare codes such as "hi" with
     * code-plus-region forms such as "deDE".
     */
    public static String languageEnglish = "en";
    public static String languageDanish = "da";
    public static String languageRussian = "ru";
    public static String languageBulgarian = "bg";
    public static String languageCroatian = "hr";
    public static String languageHungarian = "hu";
    public static String languageHindi = "hi";
    public static String languageIndonesian = "inID";
    public static String languageTurkish = "trTR";
    public static String languageSerbian = "sr";
    public static String languageGreek = "el";
    public static String languageGerman = "deDE";
    public static String languageItalian = "it";
    public static String languageSlovak = "sk";
    public static String languageFrench = "fr";
    public static String languageThai = "th";
    public static String languageChinese = "cn";
    public static String languageTaiwanese = "tw";
    public static String languageZh = "zh";
    public static String languageKorean = "koKR";
    public static String languageJapanese = "jaJP";
    public static String languageRomanian = "ro";
    public static String languageDutch = "nl";
    public static String languagePortuguese = "ptBR";
    public static String languageSpanish = "esES";
    public static String languageArabic = "ar";
    public static String languageAzerbaijani = "azAZ";
    public static String languagePersian = "ir";
    public static String languageMalay = "msMY";
    public static String languageCzech = "csCZ";
    public static String languagePolish = "pl";
    public static String languageSwedish = "se";

    /**
     * Script names are also compared case-sensitively, and some are upper case, so "Bengali" would
     * not match scriptBengali.
     */
    public static String scriptKannada = "Kannada";
    public static String scriptArmenian = "Armenian";
    public static String scriptSymbol = "Symbol";

    public static String scriptHebrew = "Hebrew";
    public static String scriptKhmer = "Khmer";
    public static String scriptBengali = "BENGALI";
    public static String scriptGujarati = "GUJARATI";
    public static String scriptTamil = "TAMIL";
    public static String scriptTelugu = "TELUGU";

    public static String defaultFontPath = "/system/fonts/Roboto-Regular.ttf";

    /**
     * ratio:<br/>
     * 1 -- 4:5<br/>
     * 2 -- 9:16<br/>
     * 3 -- 16:9<br/>
     * 4 -- 4:3<br/>
     * 5 -- 2:3<br/>
     * 6 -- 2:1
     */
    public static String getAspectRatio(int ratio) {
        // Any value outside 1–6, such as 0 or 7, falls through to "1:1".
        String rtn = "1:1";
        switch (ratio) {
            case 1:
                rtn = "4:5";
                break;
            case 2:
                rtn = "9:16";
                break;
            case 3:
                rtn = "16:9";
                break;
            case 4:
                rtn = "4:3";
                break;
            case 5:
                rtn = "2:3";
                break;
            case 6:
                rtn = "2:1";
                break;
        }
        return rtn;
    }
}
