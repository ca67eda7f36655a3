/*
 * Shows the progress of a slideshow export and then offers the finished video for preview and
 * sharing. On creation it reads a JSON export description from settings, reserves a MediaStore
 * entry on Android 11 and later, and starts the native encoder. A handler polls the encoder's
 * played time every 30 ms to drive the progress view and, while the activity is paused, a
 * notification. When the played time reaches the total length, saveOver swaps to the success menu,
 * registers the file with the media scanner, and after 1.5 s may show a rating prompt or the pro
 * screen. Static flags on AdManager coordinate that pro screen with interstitial ads across
 * onResume.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.core.app.NotificationCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.app.base.lib.PrefKeys;
import org.app.base.lib.ad.AdHelper;
import app.ad.AdManager;
import app.config.AdSwitchUtil;
import app.download.CloudDownloadManager;
import app.log.AppLogger;
import app.bitmapcache.AnalyticsUtil;
import app.bitmapcache.AnimHelper;
import ext.init.core.AppInitializer;
import app.bitmapcache.AppState;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapMemoryCache;
import org.app.base.lib.util.PackageUtil;
import app.bitmapcache.PrefUtils;
import org.app.base.lib.util.RatePrefs;
import org.app.base.lib.util.SharePackages;
import app.bitmapcache.ViewAnimations;

import app.log.DebugLog;
import ext.rate.dialog.ui.RateManager;

import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.fotoSlider_content.View.SaveProgressView;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

/**
 * The save and success screen. Most state is shared between the progress poller, the lifecycle
 * callbacks and the click handlers, so flags such as canBack, saveOver, cancelSave and isPause
 * decide what each of them may do.
 */
public class SliderShareActivity extends AdManager implements View.OnClickListener {
    /**
     * The fixed id used both to post and to cancel the export notification, so each update
     * replaces the previous one.
     */
    public static int notifyId = 123;
    /**
     * The intent extra key whose value becomes imgpath, the thumbnail source used when no cached
     * bitmap exists.
     */
    public static final String showimgpath = "showimgpath";
    private ImageView ToFace;
    private ImageView ToIns;
    private ImageView ToMess;
    private ImageView ToMore;
    private ImageView ToTitok;
    private ImageView ToWhats;
    private ImageView ToYoutube;
    private View adParent;
    private RelativeLayout adView;
    public View back;
    public View backHomeBtn;
    public Bitmap bitmap;
    /**
     * Stays false until saveOver runs; while it is false, back navigation is blocked and the back
     * arrow cancels the export instead.
     */
    public boolean canBack;
    /**
     * Set when the user abandons an export, so that the poller stops without calling saveOver.
     */
    public boolean cancelSave;
    public AlertDialog dialog2;
    public TextView exportTv;
    public int height;
    public String imgpath;
    private boolean isExit;
    public boolean isPause;
    public LottieAnimationView lottie_save;
    public NotificationManager mNotifyManager;
    public Notification notification;
    public String outinfo;
    public int pro;
    public TextView progress_tv;
    public ContentResolver resolver;
    private SaveProgressView saveImg;
    /**
     * Guards saveOver against running twice, once from the poller and once from the notification
     * path when progress hits 100.
     */
    public boolean saveOver;
    public ImageView save_back;
    public RelativeLayout save_success_menu;
    private TextView save_title;
    /**
     * The last computed progress percentage (0–100); the progress text shows this value before it
     * is updated, so the label runs one tick behind the view.
     */
    public float savepos;
    /**
     * The pending MediaStore row reserved by lockFile on Android 11 and later; it is null on older
     * versions and after delsaveuri.
     */
    public Uri saveuri;
    public RelativeLayout saving_menu;
    /**
     * A content Uri for the finished video, taken from the launching intent or from the media
     * scanner callback; the preview falls back to a FileProvider Uri when it is empty.
     */
    public Uri shareuri;
    private boolean startPro;
    public int totallength;
    public ContentValues values;
    public int width;
    public boolean isroate = false;
    public long starttime = 0;
    public String TIKTOK_M_PACKAGE = "com.zhiliaoapp.musically";
    public String TIKTOK_T_PACKAGE = "com.ss.android.ugc.trill";
    /**
     * The total length the poller compares the played time against; YjFfmpegSave overwrites the
     * 6000 default with the totallength extra.
     */
    public int tol = 6000;
    /**
     * Runs on the main thread, so poller callbacks may touch views directly.
     */
    public Handler handler = new Handler();
    /**
     * The delay before the next banner check: 0 for the first attempt and 1000 ms for each retry
     * after that.
     */
    private int witeTime = 0;
    private ImageView search;

    /**
     * A click lock used by iscanclick.
     */
    public boolean canclick = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on because the export runs on this screen and reports progress only
        // while it is alive.
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the navigation bar only when one exists and AdHelper does not ask to keep it.
        if (!AdHelper.keepsNavigationBar(this) && hasNavBar(this))
            this.hideBottomUIMenu();
        setContentView(R.layout.activity_share);
        // Any exception from setup or init is only printed, so a failed init leaves the screen
        // without a running export.
        try {
            if (Build.VERSION.SDK_INT >= 21)
                getWindow().setNavigationBarColor(Color.BLACK);
            AppInitializer.setup(this);
            this.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once a rating prompt has been recorded, an interstitial is shown at the start of every
        // export; insertShowDone is reset first so that onResume can tell whether this ad has
        // finished.
        if (RatePrefs.getFlag(this, "rate_pics", "hasroate")) {
            AdManager.insertShowDone = false;
            showInsertAd(true, getString(R.string.video_being_export));
        }
    }

    /**
     * Starts the native export and polls its progress. The order of steps matters: the OpenGL
     * thread is started with the target size, the JSON parameters are passed, the encoder seeks to
     * 0, and only then does play begin.
     */
    private void YjFfmpegSave() {
        AppState.isSaving = true;
        savepos = 0;
        tol = this.totallength;
        saveImg.setMaxProgress(this.totallength);
        yjvideolib.StartOpenglThread(null, width, height);
        DebugLog.log(outinfo);
        yjvideolib.YjAddJsonPara(outinfo);
        yjvideolib.YjFfmpegSeek(0);
        yjvideolib.YjFfmpegPlay();
        AppLogger.log("sendsaveinfo2c");
        AppLogger.log("startsavehandler");
        // The first poll is delayed 500 ms, then polling repeats every 30 ms until the played time
        // reaches tol or the library returns -1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pro = yjvideolib.YjGetFfmpegPlayedTime();
                        // A value of -1 or any played time at or past tol ends polling. A
                        // cancelled export ends silently; otherwise the home button appears and
                        // saveOver runs.
                        if (pro >= tol || pro == -1) {
                            progress_tv.setText("");
                            if (!cancelSave) {
                                backHomeBtn.setVisibility(View.VISIBLE);
                                save_back.setImageResource(R.drawable.back_arrow_white);
                                saveOver();
                                // If the app is in the background, the notification switches to
                                // its finished form.
                                if (isPause) NotificationField(100, 2);
                            }

                        } else {
                            // Converts played time to a percentage. For example, with tol = 6000
                            // and pro = 1500, prog = 1500 / 60 = 25.
                            float prog = pro / ((float) tol / 100);
                            if (savepos != prog) {
                                // Logs only when the stored percentage is an even whole number,
                                // which keeps the log sparse.
                                if (savepos % 2 == 0) {
                                    AppLogger.log("saveprogress: " + savepos);
                                }

                            }
                            progress_tv.setText((int) savepos + "%");
                            exportTv.setText(getText(R.string.video_being_export).toString() + "...");
                            savepos = prog;
                            saveImg.setProgress(prog);
                            if (isPause) NotificationField((int) prog, 1);
                            // Re-posts this same Runnable, so exactly one poll chain exists for
                            // each export.
                            handler.postDelayed(this, 30);
                        }
                    }

                }, 30);
            }
        }, 500);
    }

    /**
     * Posts or updates the export notification. Below 100 it shows progress; at 100 it shows the
     * save folder and also calls saveOver if that has not run yet. The type argument is not read.
     */
    private void NotificationField(int pro, int type) {
        try {
            mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification = null;
            // On API 26 and later a channel is required; creating it again with the same id on
            // each call updates it rather than duplicating it.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel_01 = new NotificationChannel("my_channel_01", pro + "%", NotificationManager.IMPORTANCE_LOW);
                mNotifyManager.createNotificationChannel(channel_01);
                Notification.Builder builder_01 = new Notification.Builder(SliderShareActivity.this).setChannelId("my_channel_01").setSmallIcon(R.drawable.notification_icon);
                if (pro < 100) {
                    builder_01.setProgress(100, pro, false).setContentText(pro + "%")
                            .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL)).setContentTitle(getResources().getString(R.string.nofity_down));
                } else {
                    Intent backtoapp = new Intent(this, SliderShareActivity.class);
                    PendingIntent intentToChangeActivity = getDefalutIntent(0);
                    builder_01.setProgress(100, 100, false).setContentText(pro + "%").setContentTitle(getResources().getString(R.string.saved) + ":" + AppUtil.externalStoragePath + "/FotoSlider/").setContentIntent(intentToChangeActivity);
                    if (!saveOver) saveOver();
                }
                notification = builder_01.build();
            } else {
                // Below API 26 the compat builder shows text only, with no progress bar, and the
                // notification cancels itself when tapped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.drawable.notification_icon);
                builder.setAutoCancel(true);
                if (pro < 100) {
                    builder.setContentText(pro + "%");
                    builder.setContentTitle(getResources().getString(R.string.nofity_down));
                } else {
                    builder.setContentTitle(getResources().getString(R.string.saved) + ":" + AppUtil.externalStoragePath + "/FotoSlider/");
                }
                notification = builder.build();
            }
            // Reusing notifyId replaces the previous notification instead of stacking a new one
            // per update.
            mNotifyManager.notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a PendingIntent that relaunches this activity with its current intent under request
     * code 1, updating any existing PendingIntent. From Android 12 a mutability flag is required,
     * so FLAG_IMMUTABLE is added.
     */
    public PendingIntent getDefalutIntent(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return PendingIntent.getActivity(this, 1, this.getIntent(), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else {
            return PendingIntent.getActivity(this, 1, this.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Only a name ending in 3gp maps to video/3gp; mp4, mpeg4 and any other name map to video/mp4.
     */
    private static String getVideoMimeType(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith("mp4") ? "video/mp4" : (lower.endsWith("mpeg4") ? "video/mp4" : (lower.endsWith("3gp") ? "video/3gp" : "video/mp4"));
    }

    /**
     * Registers a finished video with the system. Before Android 11 it inserts a full row, and
     * only positive width, height and duration are stored. On every version it then runs the media
     * scanner, whose callback records the resulting Uri in shareuri for sharing and preview. A
     * missing file ends the method at once.
     */
    public void insertVideoToMediaStore(Context context, String path, long dateTaken, int videoWidth, int videoHeight, long duration) {
        if (!checkFile(path)) {
            return;
        }

        try {
            ContentValues contentValues;
            if (!AppUtil.isAndroid11OrLater()) {
                contentValues = initCommonContentValues(path);
                contentValues.put("datetaken", dateTaken);
                if (duration > 0L) {
                    contentValues.put("duration", duration);
                }

                if (Build.VERSION.SDK_INT > 16) {
                    if (videoWidth > 0) {
                        contentValues.put("width", videoWidth);
                    }

                    if (videoHeight > 0) {
                        contentValues.put("height", videoHeight);
                    }
                }

                contentValues.put("mime_type", getVideoMimeType(path));
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            }

            // The scan completes asynchronously, so shareuri may still be empty right after
            // saveOver; the preview handles that by building a FileProvider Uri.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    AppLogger.log("share-MediaStoreCompleted");
                    SliderShareActivity.this.shareuri = uri;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the native encoder and then blocks the calling thread until it reports no played time,
     * up to about 2 s.
     */
    public void YjFfmpegStop() {
        yjvideolib.YjFfmpegStop();
        doclearlib();
    }

    private static boolean checkFile(String path) {
        return (new File(path)).exists();
    }

    /**
     * Waits in 20 ms steps, up to 100 of them, while the played time stays positive, and leaves as
     * soon as it is zero or negative. An exception counts as one step and the wait goes on.
     */
    public void doclearlib() {
        int i = 100;
        while (i > 0) {
            try {
                Thread.sleep(20);
                i--;
                if (yjvideolib.YjGetFfmpegPlayedTime() > 0) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
    }

    /**
     * The notification only matters while the screen is hidden, so it is removed on every return.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log("ShareActivity  onResume");
        NotificationManager om = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        om.cancel(notifyId);
        if (AdSwitchUtil.isAdFree(AppUtil.appContext)) {
            hideAd();
        } else {
            // When an interstitial has finished and doSomething asked for the pro screen
            // (startPro), that screen opens 1 s later, unless the activity is already finishing or
            // destroyed. Either way insertShowDone is reset.
            if (AdManager.insertShowDone) {
                if (startPro) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed())
                                return;
                            Intent newFileIntent = new Intent(SliderShareActivity.this, ProActivity_Slider_2022_12.class);
                            newFileIntent.putExtra("start", "share");
                            startActivity(newFileIntent);
                            overridePendingTransition(R.anim.activity_exit_bottom2top, 0);
                            // Clearing the popup preference stops doSomething from opening the pro
                            // screen again on later exports.
                            PrefUtils.putValue(AppUtil.appContext, "popup", "popup", false);
                            startPro = false;
                            AdManager.insertShowDone = false;
                        }
                    }, 1000);
                } else {
                    AdManager.insertShowDone = false;
                }

            }
        }
        isPause = false;

    }

    /**
     * Reads the framework's navigation-bar config flag. A system property of "1" forces it off and
     * "0" forces it on. When the config resource is absent, a device without a permanent menu key
     * is taken to have a navigation bar.
     */
    public static boolean hasNavBar(Context activity) {
        Resources res = activity.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(activity).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the hidden SystemProperties getter by reflection. It returns null before KitKat or
     * when the lookup fails, because every Throwable is swallowed.
     */
    private static String getNavBarOverride() {
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return navBarOverride;
    }


    /**
     * Sets up the screen and starts the export. The stored export description is cleared once
     * read, so a later launch without a new description goes back to ShowActivity instead of
     * exporting twice. Views and listeners must exist before YjFfmpegSave, because the poller
     * writes to them.
     */
    public void init() {//onCreate
        System.gc();
        System.runFinalization();
        outinfo = AppUtil.settingsStore.getString("outinfo", "");
        // The dimensions and length default to -1 when the extras are missing.
        totallength = this.getIntent().getIntExtra("totallength", -1);
        width = this.getIntent().getIntExtra("width", -1);
        height = this.getIntent().getIntExtra("height", -1);
        if (TextUtils.isEmpty(outinfo)) {
            AppLogger.log("outinfo isEmpty");
            this.startActivity(new Intent(this, ShowActivity.class));
            this.finish();
            return;
        } else {
            AppUtil.settingsStore.putString("outinfo", "");
        }
        this.getIntentContent();
        this.initView();
        this.initShowImage();
        this.initListener();
        AppLogger.log("start save");
        try {
            // The MediaStore entry must be reserved before encoding starts; an IOException is only
            // printed and the export still runs.
            this.lockFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        this.YjFfmpegSave();
        this.showShareBanner();
    }

    /**
     * On Android 11 and later, creates the output file and inserts a pending MediaStore row under
     * Movies/FotoSlider. The display name is the outfile path with moviesOutputPath removed; for
     * example, outputPath + "a.mp4" becomes "a.mp4". The write descriptor is opened and closed at
     * once by try-with-resources.
     */
    private void lockFile() throws IOException {
        if (AppUtil.isAndroid11OrLater()) {
            String outputPath = AppUtil.isAndroid11OrLater() ? AppUtil.moviesOutputPath : AppUtil.projectPath;
            VideoInfo videoInfo = AppUtil.gson.fromJson(outinfo, VideoInfo.class);
            String displayname = videoInfo.getOutfile().replace(outputPath, "");
            File file = new File(videoInfo.outfile);
            file.createNewFile();
            resolver = getApplicationContext()
                    .getContentResolver();

            Uri collection =
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);


            values = new ContentValues();

            values.put(VideoColumns.RELATIVE_PATH,
                    "Movies/FotoSlider");

            values.put(VideoColumns.DISPLAY_NAME, displayname);
            values.put(VideoColumns.IS_PENDING,
                    1);

            saveuri = resolver.insert(collection, values);
            DebugLog.log(displayname);
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(saveuri, "w", null)) {
                // opened for write access only; the export writes through the file path
            }
        }
    }

    /**
     * Drops the MediaStore references once saving is over. It also deletes every file in
     * moviesOutputPath whose path contains "pending". It does nothing when no entry was reserved.
     */
    private void delsaveuri() {
        if (saveuri != null) {
            values.clear();
            saveuri = null;
            values = null;
            resolver = null;
            // remove leftover pending entries from the output folder
            File outputDir = new File(AppUtil.moviesOutputPath);
            if (outputDir.exists()) {
                for (File child : outputDir.listFiles()) {
                    if (child.getAbsolutePath().contains("pending")) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * Switches the screen to the finished state, registers the video with the system, and
     * schedules the rating or pro popup 1.5 s later. isroate is read before that popup runs,
     * because startRate sets the same flag.
     */
    private void saveOver() {
        canBack = true;
        saveOver = true;
        saving_menu.setVisibility(View.GONE);
        save_success_menu.setVisibility(View.VISIBLE);
        lottie_save.playAnimation();
        saveImg.setProgress(100.0F);
        search.setVisibility(View.VISIBLE);
        ViewAnimations.zoomIn(search);
        AppLogger.log("saveprogressend: " + pro);
        AppLogger.log("saveover Remaining storage space\uff1a"
                + AppUtil.formatByteSize(Environment.getExternalStorageDirectory().getFreeSpace()));
        // Passes tol as the duration, so the MediaStore duration equals the total length the
        // export was measured against.
        insertVideoToMediaStore(this, getsavefile(), System.currentTimeMillis(), width, height, tol);
        isroate = RatePrefs.getFlag(this, "rate_pics", "hasroate");
        delsaveuri();
        handler.postDelayed(() -> tryShowPopup(), 1500);
    }

    /**
     * Binds the views and share targets. Each share icon routes to onClick, while the preview
     * image's listener is replaced later in initListener.
     */
    private void initView() {//onCreate
        adParent = findViewById(R.id.ad_parent);
        adView = (RelativeLayout) findViewById(R.id.adView);
        progress_tv = (TextView) findViewById(R.id.progress_tv);
        progress_tv.setTypeface(AppUtil.fontSymbol);

        ToTitok = (ImageView) findViewById(R.id.share_to_tiktok);
        ToTitok.setOnClickListener(this);
        ToIns = (ImageView) findViewById(R.id.share_to_ins);
        ToIns.setOnClickListener(this);

        ToYoutube = (ImageView) findViewById(R.id.share_to_youtube);
        ToYoutube.setOnClickListener(this);

        ToWhats = (ImageView) findViewById(R.id.share_to_whats);
        ToWhats.setOnClickListener(this);
        ToFace = (ImageView) findViewById(R.id.share_to_facebook);
        ToFace.setOnClickListener(this);
        ToMess = (ImageView) findViewById(R.id.share_to_message);
        ToMess.setOnClickListener(this);
        ToMore = (ImageView) findViewById(R.id.share_to_other);
        ToMore.setOnClickListener(this);
        saveImg = (SaveProgressView) findViewById(R.id.save_image);
        search = (ImageView) findViewById(R.id.save_image_mask);
        search.setOnClickListener(this);

        save_title = (TextView) findViewById(R.id.save_title);
        lottie_save = (LottieAnimationView) findViewById(R.id.lottie_save);
        save_title.setTypeface(AppUtil.fontBold);
        save_title.setText(R.string.saving_done);
        save_back = (ImageView) findViewById(R.id.save_back);//arrow back
        back = findViewById(R.id.save_back_ll);
        backHomeBtn = findViewById(R.id.save_back_home);//x button for return to home


        saving_menu = (RelativeLayout) findViewById(R.id.saving_menu);
        save_success_menu = (RelativeLayout) findViewById(R.id.save_success_menu);
        exportTv = (TextView) findViewById(R.id.save_tv1);
        exportTv.setTypeface(AppUtil.fontBold);
        TextView keepscreen = (TextView) findViewById(R.id.save_tv2);
        keepscreen.setTypeface(AppUtil.fontRegular);
        try {
            keepscreen.setText(getResources().getString(R.string.keep_screen).replaceAll("FotoPlay", "FotoSlider"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void getIntentContent() {

        imgpath = this.getIntent().getStringExtra(showimgpath);
        this.shareuri = this.getIntent().getData();

    }

    /**
     * Prefers a bitmap cached under the editor's share path. Otherwise it loads imgpath through
     * Glide at a 120 dp size, falling back to a placeholder when the path is empty, starts with
     * "#", or fails to load.
     */
    private void initShowImage() {
        DebugLog.log(imgpath);
        final Bitmap bitmap = BitmapMemoryCache.getCached(SliderEditorActivity.sharelocalpath);
        if (bitmap != null && !bitmap.isRecycled()) {
            saveImg.setImageBitmap(bitmap);
            return;
        }
        if (TextUtils.isEmpty(imgpath) || imgpath.startsWith("#")) {
            Glide.with(this).load(R.drawable.zhanwei).into(saveImg);
        } else {
            try {
                Glide.with(this).load(imgpath).override(AppUtil.dpToPx(120)).into(saveImg);
            } catch (Exception e) {
                Glide.with(this).load(R.drawable.zhanwei).into(saveImg);
            }
        }
    }


    /**
     * Share icons are reloaded on every start, so they are restored after the activity returns
     * from another app.
     */
    @Override
    public void onStart() {
        super.onStart();
        Glide.with(this).load(R.drawable.share_facebook_img).into(ToFace);
        Glide.with(this).load(R.drawable.share_what_img).into(ToWhats);
        Glide.with(this).load(R.drawable.share_other_img).into(ToMore);
        Glide.with(this).load(R.drawable.share_ins_img).into(ToIns);
        Glide.with(this).load(R.drawable.share_message_img).into(ToMess);
        Glide.with(this).load(R.drawable.share_youtube).into(ToYoutube);
        Glide.with(this).load(R.drawable.share_tiktok).into(ToTitok);

    }

    /**
     * These lambdas replace any listener set in initView on the same views.
     */
    private void initListener() {//OnCreate
        back.setOnClickListener(v -> onBackClick(v));
        backHomeBtn.setOnClickListener(v -> onBackHomeClick(v));
        search.setOnClickListener(v -> onPreviewClick(v));
    }

    /**
     * Before the save finishes, the back arrow cancels the export. cancelSave is set first so the
     * poller skips saveOver, then the encoder is stopped and waited for before the screen closes.
     */
    private void onBackClick(View v) {
        if (!canBack) {
            cancelSave = true;
            this.YjFfmpegStop();
            this.finish();
            this.overridePendingTransition(0, 0);
        } else {
            doback();
        }
    }

    private void onBackHomeClick(View v) {
        if (canBack) {
            backhome();
            destoryAd();
        }
    }

    /**
     * Ignores taps less than 1 s apart. It opens the preview with a FileProvider Uri and passes
     * the thumbnail's centre as LOCATION, which can serve as the start point of an opening
     * animation.
     */
    private void onPreviewClick(View v) {
        if (System.currentTimeMillis() - starttime > 1000) {
            starttime = System.currentTimeMillis();
            // When no Uri has arrived yet from the intent or the media scanner, a FileProvider Uri
            // is built; a null result means no saved name exists.
            if (shareuri == null || TextUtils.isEmpty(shareuri.toString())) {
                shareuri = getSharuri("");
            }
            if (this.shareuri == null) {
                Toast.makeText(this, R.string.errortoast, Toast.LENGTH_SHORT).show();
                AppUtil.reportError(new RuntimeException(), "ShareActivity");
                return;
            }
            Intent intent = new Intent(this, VShowActivity.class);
            intent.setData(getSharuri(""));
            int[] location = new int[2];
            location[0] = (int) saveImg.getX() + saveImg.getWidth() / 2;
            location[1] = (int) (saveImg.getTop() + saveImg.getHeight() / 2);
            intent.putExtra("LOCATION", location);
            sendfirebase("toother", "VShowActivity");
            AppLogger.log("share-VShowActivity");
            startActivity(intent);
            overridePendingTransition(0, R.anim.nothing);

        }
    }

    /**
     * Builds the full path of the last saved video from settings, using moviesOutputPath on
     * Android 11 and later and projectPath otherwise. An empty stored name returns an empty
     * string. A name ending in ".mp4.mp4" whose file exists is renamed on disk and in settings, so
     * "clip.mp4.mp4" becomes "clip.mp4". The name is appended directly to the directory string, so
     * that directory must end with a separator.
     */
    public static String getsavefile() {
        String path = AppUtil.isAndroid11OrLater() ? AppUtil.moviesOutputPath : AppUtil.projectPath;
        String fileName = AppUtil.settingsStore.getString(PrefKeys.savedVideoName, "");
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (fileName.endsWith(".mp4.mp4")) {
            File oldFile = new File(path, fileName);
            if (oldFile.exists()) {
                fileName = fileName.replace(".mp4.mp4", ".mp4");
                AppUtil.settingsStore.putString(PrefKeys.savedVideoName, fileName);
                File newFile = new File(path + fileName);
                boolean flag = oldFile.renameTo(newFile);
                DebugLog.log(newFile.getAbsolutePath());

                DebugLog.log(flag);
                AppLogger.log("share-renameoverpath===" + newFile.getAbsolutePath()+ newFile.exists());

            }
        }
        fileName = path + fileName;
        return fileName;
    }

    /**
     * With an empty argument, uses the saved video from getsavefile and returns null when there is
     * none. Otherwise it resolves the argument under externalStoragePath. Either way the Uri comes
     * from FileProvider with the package name as authority.
     */
    public static Uri getSharuri(String fileName1) {
        File file;
        if (TextUtils.isEmpty(fileName1)) {
            String fileName = getsavefile();
            if (TextUtils.isEmpty(fileName))
                return null;
            file = new File(fileName);
        } else {
            String fileName = AppUtil.externalStoragePath + fileName1;
            file = new File(fileName);
        }
        return FileProvider.getUriForFile(AppUtil.appContext, AppUtil.appContext.getPackageName(), file);
    }

    private void tryShowPopup() {
        try {
            doSomething();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the handler so the success dialog is shown on the main thread after the current
     * work finishes.
     */
    private void backSubSuccess() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showPurchaseSuccess();
            }
        });
    }

    /**
     * Runs after a save. If a rating prompt was seen before, or none was shown now, it may offer
     * the pro screen when the popup preference is set, cloud storage is in use and ads are active.
     * If no interstitial has finished yet, the pro screen opens at once; otherwise startPro stays
     * true and onResume opens it.
     */
    private void doSomething() {
        if (isroate || !startRate()) {
            boolean pops = (boolean) PrefUtils.getValue(AppUtil.appContext, "popup", "popup",
                    Boolean.TRUE);
            if (pops && CloudDownloadManager.useCloudStorage) {
                if (!AdSwitchUtil.isAdFree(this)) {
                    startPro = true;
                    if (!AdManager.insertShowDone) {
                        Intent newFileIntent = new Intent(SliderShareActivity.this, ProActivity_Slider_2022_12.class);
                        newFileIntent.putExtra("start", "share");
                        startActivity(newFileIntent);
                        PrefUtils.putValue(AppUtil.appContext, "popup", "popup", false);
                        overridePendingTransition(R.anim.activity_exit_bottom2top, 0);
                        startPro = false;
                    }

                }

            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNotifyManager != null)
            mNotifyManager.cancel(notifyId);
        // isExit ends the banner retry loop, and the shared native ad view is released so it is
        // not kept alive after this screen.
        isExit = true;
        AdManager.ShareNativeView = null;
    }


    private void backhome() {
        BitmapMemoryCache.clearCache();
        Intent mainintent = new Intent(this, ShowActivity.class);
        sendfirebase("toother", "ShowActivity");
        AppLogger.log("share-home");
        startActivity(mainintent);
        this.finish();
    }


    /**
     * Back is always consumed. doback ignores it until the save completes, so the key cannot
     * interrupt an export.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doback();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns to the editor once saving is done. When AdManager.AdReLoad is set, RESULT_OK is
     * returned so the caller can react.
     */
    private void doback() {
        if (!canBack)
            return;
        AppLogger.log("save-backedit");
        if (AdManager.AdReLoad) {
            Intent intent = new Intent();
            SliderShareActivity.this.setResult(RESULT_OK, intent);
        }
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Builds the common MediaStore columns for inserts before Android 11. Dates are in seconds;
     * for example, 1 700 000 000 123 ms becomes 1 700 000 000. The size is the file length at the
     * time of the call.
     */
    private static ContentValues initCommonContentValues(String path) {
        ContentValues contentValues = new ContentValues();
        File file = new File(path);
        long now = System.currentTimeMillis() / 1000;
        contentValues.put("title", file.getName());
        contentValues.put("_display_name", file.getName());
        contentValues.put("date_modified", now);
        contentValues.put("date_added", now);
        contentValues.put("_data", file.getAbsolutePath());
        contentValues.put("_size", file.length());
        return contentValues;
    }


    /**
     * API 12–18 only hides the navigation bar. API 19 and later use immersive flags with a stable
     * full-screen layout and a translucent navigation bar.
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Each share button logs an analytics event and then shares through a fixed target package.
     * The "other" button passes an empty package, which gives an unrestricted chooser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_to_facebook:
                sendfirebase("share", "facebook");
                AppLogger.log("share-facebook");
                tootherapp(SharePackages.FACEBOOK);
                break;
            case R.id.share_to_ins:
                sendfirebase("share", "ins");
                AppLogger.log("share-ins");
                tootherapp(SharePackages.INSTAGRAM);
                break;
            case R.id.share_to_message:
                sendfirebase("share", "message");
                AppLogger.log("share-message");
                tootherapp(SharePackages.MESSAGE);
                break;
            case R.id.share_to_other:
                sendfirebase("share", "other");
                AppLogger.log("share-other");
                tootherapp("");
                break;
            case R.id.share_to_whats:
                sendfirebase("share", "whats");
                AppLogger.log("share-whats");
                tootherapp(SharePackages.WHATSAPP);
                break;
            case R.id.share_to_youtube:
                sendfirebase("share", "youtube");
                AppLogger.log("share-youtube");
                tootherapp(SharePackages.YOUTUBE);
                break;
            case R.id.share_to_tiktok:
                sendfirebase("share", "tiktok");
                AppLogger.log("share-tiktok");
                tootherapp(TIKTOK_M_PACKAGE);
                break;
            default:
                break;
        }
    }

    public void sendfirebase(String action, String label) {
        AnalyticsUtil.logEvent("ShareActivity", action, label);

    }

    /**
     * An empty package skips the install check. A missing package shows a warning, except when it
     * equals SharePackages.TIKTOK_M_PACKAGE, which is retried as TIKTOK_T_PACKAGE before warning.
     */
    private void tootherapp(String packageName) {
        if (!TextUtils.isEmpty(packageName) && !PackageUtil.isInstalled(this, packageName)) {
            if (SharePackages.TIKTOK_M_PACKAGE.equals(packageName)) {
                packageName = TIKTOK_T_PACKAGE;
                if (!PackageUtil.isInstalled(this, packageName)) {
                    Toast.makeText(this, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                Toast.makeText(this, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
                return;
            }
        }
        String mineType = "video/*";
        createInstagramIntent(mineType, packageName);
    }

    private void createInstagramIntent(String type, String shareApp) {
        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, getSharuri(""));

        if (!TextUtils.isEmpty(shareApp))
            share.setPackage(shareApp);

        startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * Marks the screen as paused so the poller mirrors progress into a notification. The first
     * notification is posted here unless the save is over or the encoder reported -1.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.isPause = true;
        if (!this.saveOver && this.pro != -1) {
            this.NotificationField((int) savepos, 0);
        }
    }

    /**
     * Shows the rating prompt and records it in preferences whether or not it appeared. Returns
     * whether it was shown, or false when an exception occurs.
     */
    private boolean startRate() {
        try {
            RateManager.init(1);
            boolean hasshow = RateManager.show(this, "FotoSlider", AppUtil.fontLight, () -> openRateScreen());
            RatePrefs.setFlag(this, "rate_pics", "hasroate", true);
            return hasshow;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openRateScreen() {
        try {
            AppUtil.sendFeedback(this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Places the shared native ad into the banner slot. It first detaches the view from any
     * previous parent, since a View can have only one parent. While the ad is not ready it retries
     * every 1000 ms until it appears or the activity exits, and it stops without showing the ad
     * once the user is ad-free.
     */
    public void showShareBanner() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isExit)
                        return;
                    if (null != AdManager.ShareNativeView) {
                        if (AdManager.ShareNativeView.getParent() != null) {
                            ((ViewGroup) AdManager.ShareNativeView.getParent()).removeView(AdManager.ShareNativeView);
                        }
                        if (AdSwitchUtil.isAdFree(AppUtil.appContext)) {
                            return;
                        }
                        adView.removeAllViews();
                        adView.addView(AdManager.ShareNativeView);
                        AnimHelper.fadeIn(adParent);
                    } else {
                        witeTime = 1000;
                        showShareBanner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, witeTime);

    }

    private void hideAd() {
        try {
            adParent.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPurchaseSuccess() {
        AppLogger.log("[Sub] PurchaseSuccess");
        hideAd();
        AlertDialog();
    }

    /**
     * Shows the purchase success dialog with no dimming and a close button. A "!" in the message
     * is followed by two line breaks, so "Done! Enjoy" becomes "Done!" then a blank line then
     * "Enjoy". The content view is set after show(), so the dialog's own layout, installed when it
     * first shows, does not replace it.
     */
    public void AlertDialog() {
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            } else {
                builder = null;
            }
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            final View fl_close = view.findViewById(R.id.fl_close);
            TextView tv_success = view.findViewById(R.id.tv_success);
            tv_success.setTypeface(AppUtil.fontBold);
            String str = getString(R.string.prosuccess);
            if (str.contains("!")) {
                str = str.replace("!", "!\r\n\r\n");
            }
            tv_success.setText(str);
            fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Dismisses on the first back press only, ignoring repeats; returning false
                    // leaves other handling untouched.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            dialog2 = builder.create();
            Window window = dialog2.getWindow();
            window.setDimAmount(0f);
            dialog2.show();
            Window dialogWindow = dialog2.getWindow();
            dialogWindow.setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true and locks further clicks for timeout ms; calls made while locked return false.
     * For example, with 500, a second call 200 ms later is refused.
     */
    public boolean iscanclick(int timeout) {
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    canclick = true;
                }
            }, timeout);
        } else {
            return false;
        }
        return true;
    }


    /**
     * Concatenates every number found in str, decimals included, so "v1.2 b34" gives "1.234" and
     * text without digits gives "".
     */
    public String checkNum(String str) {
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile("(\\d+(\\.\\d+)?)");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            sb.append(matcher.group());
        }
        return sb.toString();
    }
}
