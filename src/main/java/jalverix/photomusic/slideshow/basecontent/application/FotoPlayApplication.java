/*
 * Application subclass that fills shared static state, mostly in AppUtil, before any screen runs.
 * onCreate sets the application context first, then resolves the storage root through
 * getStorageDir and sizes bitmap decoding from the device's large memory class. It then sets up
 * Gson, fonts, the typeface list, the resource manager, settings, the debug flag and country
 * flags, and installs the crash handler last. attachBaseContext runs before onCreate and gives
 * each non-main process its own WebView data directory suffix from API 28 (P) on.
 */
package jalverix.photomusic.slideshow.basecontent.application;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import app.res.DimenIds;
import app.common.lib.base.SelectedPaths;
import app.ad.BaseActivity;
import app.slideshow.base.libs.config.MemoryConfig;
import app.slideshow.base.libs.font.FontManager;
import app.slideshow.base.libs.font.TypefaceStore;
import app.log.AppLogger;
import app.log.DebugLog;
import app.message.CallbackDispatcher;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapMemoryCache;
import app.slideshow.base.libs.util.ResourceManager;
import app.bitmapcache.SampledBitmapCache;

import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;

public class FotoPlayApplication extends MultiDexApplication {

    public static Context appContext;

    /**
     * Large memory class in megabytes as reported by ActivityManager; onCreate uses it to choose
     * the decode sample size and AppUtil flags.
     */
    public static int memoryClass;

    /**
     * internalDir and externalDir cache the app's files directories after the first getStorageDir
     * call that needs each one.
     */
    public static File internalDir;
    public static float dimenValue;
    /**
     * One typeface per FontManager entry, in index order, also handed to TypefaceStore.
     */
    public static List<Typeface> typefaces;
    public static File externalDir;


    /**
     * The code is checked for empty before lowercasing, so an empty code becomes "default", and
     * codes like "US" match "us" below; each list sets its own flag, and a code may match neither.
     */
    public final void initCountry() {
        try {
            AppUtil.defaultTheme = Locale.getDefault().getCountry();
            DebugLog.c("当前国家是 " + AppUtil.defaultTheme);
            if (TextUtils.isEmpty(AppUtil.defaultTheme)) {
                AppUtil.defaultTheme = "default";
            }
            AppUtil.defaultTheme = AppUtil.defaultTheme.toLowerCase();
            DebugLog.c("国家是 " + AppUtil.defaultTheme);
            if ("in".equals(AppUtil.defaultTheme) || "id".equals(AppUtil.defaultTheme) || "mx".equals(AppUtil.defaultTheme)) {
                AppUtil.isNewVersion = true;

            }
            if ("us".equals(AppUtil.defaultTheme) || "fr".equals(AppUtil.defaultTheme)|| "de".equals(AppUtil.defaultTheme)|| "uk".equals(AppUtil.defaultTheme) || "jp".equals(AppUtil.defaultTheme) || "kr".equals(AppUtil.defaultTheme)) {
                AppUtil.isAdsEnabled = true;

            }
        } catch (MissingResourceException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DebugLog.c("attachBaseContext:" + base.getPackageName());

        // Secondary processes need their own WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = findProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

    }

    /**
     * Uses the external app files dir when storage is mounted, otherwise the internal files dir,
     * creating dirName if it is missing; a null dirName returns the root itself. Any exception on
     * the external path falls back to the internal one.
     */
    public File getStorageDir(String dirName) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                // Cached once, so later calls reuse the first directory found.
                if (externalDir == null) {
                    externalDir = AppUtil.appContext.getExternalFilesDir(null);
                }
                File cacheDir = null;
                if (dirName == null) {
                    cacheDir = externalDir;
                } else {
                    cacheDir = new File(externalDir, dirName);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                }
                return cacheDir;

            } catch (Exception e) {
                e.printStackTrace();
                if (internalDir == null) {
                    internalDir = AppUtil.appContext.getFilesDir();
                }
                File cacheDir = null;
                if (dirName == null) {
                    cacheDir = internalDir;
                } else {
                    cacheDir = new File(internalDir, dirName);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                }
                return cacheDir;
            }

        } else {
            if (internalDir == null) {
                internalDir = AppUtil.appContext.getFilesDir();
            }
            File cacheDir = null;
            if (dirName == null) {
                cacheDir = internalDir;
            } else {
                cacheDir = new File(internalDir, dirName);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
            }
            return cacheDir;
        }
    }


    /**
     * Matches this process's pid against the running processes; returns null when context is null
     * or no entry matches.
     */
    public final String findProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public final void checkDebugMode() {
        boolean isdebug = false;
        try {
            // FLAG_DEBUGGABLE marks debuggable builds; the finally block applies the result even
            // if reading it fails, in which case it stays false.
            isdebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        } finally {

            DebugLog.c("isdebug==" + isdebug);
            AppLogger.log("isdebug==" + isdebug);
            DebugLog.setEnabled(isdebug);

            AppUtil.isTrialExpired = isdebug;
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        
        DebugLog.c("FotoPlayApplication start");
        

        appContext = getApplicationContext();

        // Must precede getStorageDir, which reads AppUtil.appContext.
        AppUtil.appContext = this;

        // A null name yields the storage root, whose absolute path becomes AppUtil.sdcardPath.
        File cacheDir = getStorageDir(null);
        if (cacheDir != null) {
            String path = cacheDir.getAbsolutePath();
            AppUtil.sdcardPath = path;
        }
        AppUtil.applyFotoSliderConfig();
        BaseActivity.getlocalinfo(appContext);


        memoryClass = ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getLargeMemoryClass();

        SampledBitmapCache.decodeOptions = new BitmapFactory.Options();
        BitmapMemoryCache.decodeOptions = new BitmapFactory.Options();
        // Both caches start at full resolution; the low-memory branch below raises the sample
        // size.
        SampledBitmapCache.decodeOptions.inSampleSize = 1;
        BitmapMemoryCache.decodeOptions.inSampleSize = 1;

        MemoryConfig.memoryClass = memoryClass;
        DebugLog.c(memoryClass);
        LanguageBean.setlocal(this);
        AppUtil.languageName = Locale.getDefault().getLanguage();
        DebugLog.c("当前的语言是 " + AppUtil.languageName);

        // Example: 256 MB on API 29 sets isUnlimited, 192 MB on API 29 or 256 MB on API 23 sets
        // isUnlocked, and 128 MB or less, or API 19 and below, takes the else branch.
        if (memoryClass > 128 && Build.VERSION.SDK_INT > 19) {
            if(memoryClass >= 128 && memoryClass < 200||Build.VERSION.SDK_INT <= 23){
                AppUtil.isUnlocked = true;
            }else {
                AppUtil.isUnlimited = true;
            }
        } else {
            // Low-memory devices decode bitmaps at half size.
            AppUtil.isDebugMode = true;
            // An inSampleSize of 2 halves each bitmap dimension, so decoded images hold about a
            // quarter of the pixels.
            SampledBitmapCache.decodeOptions.inSampleSize = 2;
            BitmapMemoryCache.decodeOptions.inSampleSize = 2;
        }
        e.o.a.a.a( AppUtil.isFotoSlider?"dravotor.videomaker.slideshow.fotoslider": "videoeditor.videomaker.slideshow.fotoplay");
        GsonBuilder builder = new GsonBuilder();
        // Lets Gson write NaN and infinite floats instead of throwing when it serializes them.
        builder.serializeSpecialFloatingPointValues();
        Gson gson = builder.create();
        AppUtil.gson = gson;
        DebugLog.c("当前的国家是 "+Locale.getDefault().getCountry());

        // Right-to-left locales set AppUtil.isSubscribed to true; all others set it false.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())== View.LAYOUT_DIRECTION_RTL){
            AppUtil.isSubscribed = true;

        } else {
            AppUtil.isSubscribed = false;
        }
        dimenValue = getResources().getDimension(DimenIds.densityUnit);

        AppUtil.pixelDensity = dimenValue;
        AppUtil.appContext = this;

        // Caps the image size at 1080 pixels, or the screen width when that is smaller.
        AppUtil.maxImageSize = Math.min(AppUtil.getScreenWidth(), 1080);

        AppUtil.storageContext = this.getApplicationContext();
        // Integer halving then doubling rounds down to an even pixel count, e.g. 131 becomes 130.
        int modeHeight = (AppUtil.dpToPx(50.0f) / 2) * 2;
        AppUtil.currentMode = modeHeight;
        AppUtil.timelineUnit = 25 * AppUtil.pixelDensity;
        // All fonts load in one try block, so the first asset that fails stops the loading and
        // leaves the later font fields unset.
        try {
            AppUtil.fontRegular = Typeface.createFromAsset(getAssets(),
                    "font/Boston-Regular.otf");
            AppUtil.fontBold = Typeface.createFromAsset(getAssets(),
                    "font/Boston-SemiBold.otf");
            AppUtil.fontItalic = Typeface.createFromAsset(getAssets(),
                    "font/BostonHeavyIt.otf");
            AppUtil.fontLight = Typeface.createFromAsset(getAssets(),
                    "font/Boston-SemiBold.otf");
            AppUtil.fontMedium = Typeface.createFromAsset(getAssets(),
                    "font/BostonLightIt.otf");
            AppUtil.fontCondensed = Typeface.createFromAsset(getAssets(),
                    "font/BostonBoldIt.otf");
            AppUtil.fontThin = Typeface.createFromAsset(getAssets(),
                    "font/BostonBold.otf");
            AppUtil.fontBlack = Typeface.createFromAsset(getAssets(),
                    "font/BostonHeavy.otf");
            AppUtil.fontSerif = Typeface.createFromAsset(getAssets(),
                    "font/BostonBlack.otf");
            AppUtil.fontMono = Typeface.createFromAsset(appContext
                    .getAssets(), "text_fonts/Roboto.ttf");
            AppUtil.fontSymbol = Typeface.createFromAsset(appContext
                    .getAssets(), "text_fonts/Roboto-Medium.ttf");
            e.o.b.f.a.a = AppUtil.fontThin;
            e.o.b.f.a.b = AppUtil.fontBold;
        } catch (Exception e) {
            DebugLog.c("TextFont error");
            e.printStackTrace();
        }

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    appContext.getPackageName(), 0);
            String versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Built in index order so typefaces.get(i) matches FontManager font i.
        typefaces = new LinkedList<>();
        FontManager.context = this;
        FontManager fontManager = FontManager.getInstance();
        int fontSize = fontManager.getCount();
        for (int i = 0; i < fontSize; i++) {
            Typeface tf = fontManager.getFont(i).createTypeface(appContext);

            typefaces.add(tf);
        }
        TypefaceStore.setTfList(typefaces);
        SelectedPaths.paths = new ArrayList<>();
        ResourceManager.getInstance().init(getApplicationContext());
        AppUtil.holidayStartTime = AppUtil.parseDateToMillis("2022-12-11 00:00");
        AppUtil.holidayEndTime = AppUtil.parseDateToMillis("2023-01-03 24:00");
        AppUtil.initMmkvSettings(this);
        checkDebugMode();
        CallbackDispatcher.getInstance().setContext(this);
        
        initCountry();


        // The permission result only gates a log line.
        int permission = ContextCompat.checkSelfPermission(FotoPlayApplication.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            AppLogger.log("FotoPlayApplication start");
        }
        // Installed last, so a failure earlier in onCreate reaches the previous default handler
        // rather than CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }


}
