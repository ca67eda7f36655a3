/*
 * The app's home screen. init binds the views and wires clicks to the gallery, settings, gift and
 * pro screens. Each onResume resets static editor, gallery and bitmap-cache state, and runs the
 * storage work only while write-storage permission is granted: version-upgrade cleanup,
 * leftover-file deletion and the latest-draft card. The draft thumbnail has to be read from
 * BitmapMemoryCache before onResume clears that cache further down. The pro and gift views are
 * toggled by AppUtil.isNotPro() both in onResume and in updateHomeUI.
 */
package dravotor.videomaker.slideshow.fotoslider;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.Locale;

import app.common.lib.base.SelectedPaths;
import app.ad.BaseActivity;
import app.config.AdSwitchUtil;
import app.core.main.base.cache.CacheCleaner;
import app.log.AppLogger;
import app.bitmapcache.AppState;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.BitmapMemoryCache;
import app.bitmapcache.HistoryPrefs;
import app.core.main.base.util.MainHandler;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.PrefUtils;
import app.bitmapcache.RecycledBitmapCache;
import app.bitmapcache.SimpleBitmapCache;
import app.bitmapcache.ViewHelper;
import app.frame.layout.FramerLayoutConfig;

import app.log.DebugLog;

import ext.lib.text.render.engine.TextRenderer;

import guard.loader.AppGuard;

import jalverix.photomusic.slideshow.basecontent.application.FotoPlayApplication;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.view.snow.SnowingView;

import dravotor.videomaker.slideshow.fotoslider.activity.AdSnowActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.DraftListActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.GalleryActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.ProActivity_Slider_2022_12;
import dravotor.videomaker.slideshow.fotoslider.activity.SetingActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.TestActivity;

public class ShowActivity extends BaseActivity {

    public SnowingView snowingView;
    /**
     * Static accessor for the snow view. The gift click listener uses it to pause the snow, and
     * onActivityResult resumes it for request code 1111.
     */
    public static SnowingView getSnowView(ShowActivity context){

        return context.snowingView;
    }
    public View gallery;
    public View countrl;
    public RelativeLayout draftrl;
    public TextView draftnank;
    public TextView drafttime;
    public TextView nametv;
    public View prolayout;
    public ImageView settiv;
    public View draftnext;
    public TextView vtv;
    /**
     * Stopped and cleared by dodestory only when it is non-null; the stop is wrapped so an
     * exception there does not abort teardown.
     */
    public AnimationDrawable animationDrawable;
    public static View getProView(ShowActivity context){
        return context.prolayout;
    }
    public LottieAnimationView giftlt;
    public static LottieAnimationView getGiftAnimation(ShowActivity context){
        return context.giftlt;
    }

    /**
     * Settings keys that handleVersionUpgrade removes whenever the stored version code differs
     * from the running one.
     */
    public String[] textData = {"MenuNewsticker", "MenuNewsticker5"};
    /**
     * Back-press state. At 1, back shows a toast and moves to 2; at 2, back finishes the activity.
     * Nothing in this class sets it back to 1.
     */
    public int action = 1;

    @Override
    public void dodestory() {
        if (animationDrawable != null) {
            try {
                animationDrawable.stop();
                animationDrawable = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result of HistoryPrefs.saveCurrentHistory in onResume. A non-null value shows the draft
     * card, and null hides it.
     */
    public HisListInfo hisListInfo;
    @Override
    public int getview() {
        return R.layout.activity_main;
    }
    @Override
    public String getname() {
        return "ShowActivity";
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }
    @Override
    public boolean isDark() {
        return true;
    }
    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public void init() {
        Intent inten = getIntent();
        final int flag = inten.getFlags();
        // When the launch only brought an existing instance forward, this instance finishes at
        // once and skips all view binding below.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Created lazily because isFirstInstall at the end of init reads settingsStore.
        if (AppUtil.settingsStore == null) {
            AppUtil.settingsStore = AppUtil.initMmkvSettings(getApplicationContext());
        }

        vtv = findViewById(R.id.vtv);
        vtv.setTypeface(AppUtil.fontRegular);
        vtv.setText(AppUtil.getVersionName());
        draftrl = findViewById(R.id.draftrl);
        draftnext = findViewById(R.id.draftnext);
        countrl = findViewById(R.id.countrl);
        draftnank = findViewById(R.id.draftnametv);
        drafttime = findViewById(R.id.drafttimetv);
        nametv = findViewById(R.id.draftupdatetime);
        draftnank.setTypeface(AppUtil.fontRegular);
        drafttime.setTypeface(AppUtil.fontRegular);
        nametv.setTypeface(AppUtil.fontRegular);
        snowingView = findViewById(R.id.mysonw_heart);
        settiv = findViewById(R.id.setiv);
        giftlt = findViewById(R.id.giftiv);
        prolayout=findViewById(R.id.proiv);
        // The gift screen is started with request code 1111. onActivityResult matches that code to
        // resume the snow that is paused here.
        giftlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdSnowActivity.class);
                intent.putExtra(AdSnowActivity.color, "#00ffffff");
                startActivityForResult(intent, 1111);
                getSnowView(ShowActivity.this).pauseSnow();
                overridePendingTransition(R.anim.alp_in, R.anim.alp_out);
                AppLogger.event("home-clickgift");
            }
        });

        prolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowActivity.this, ProActivity_Slider_2022_12.class));
                overridePendingTransition(R.anim.up_show_anim_activity,R.anim.nothing);
            }
        });

        snowingView.setDEFAULT_SNOWFLAKE_COUNT(20);
        gallery = findViewById(R.id.gorl);
        ViewHelper.addClickAnim(gallery, this);
        // The gallery opens only when storage permission is already held. Otherwise
        // ensureStoragePermission asks for it, and onRequestPermissionsResult replays this click
        // once it is granted. On success the video count resets to 0 and home finishes.
        gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ensureStoragePermission()) {
                    GalleryActivity.videonum = 0;
                    Intent i = new Intent(ShowActivity.this, GalleryActivity.class);
                    startActivity(i);
                    sendfirebase("start", "null");
                    AppLogger.event("home-choosepic");
                    finish();
                }

            }
        });

        settiv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppLogger.event("home-clickSetingActivity");
                Intent i = new Intent(getApplicationContext(), SetingActivity.class);
                startActivity(i);
            }
        });


        // Reset on every init; openEditor sets it back to true before it opens the editor.
        SliderEditorActivity.hassave = false;



        View testView = findViewById(R.id.test);
        // The test entry is hidden, so its listener fires only if something makes the view visible
        // again.
        testView.setVisibility(View.GONE);

        testView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), TestActivity.class));

            }
        });
        // The text renderer is prepared here only while BaseActivity.initGoogleServer is false.
        if (!BaseActivity.initGoogleServer) {
            TextRenderer renderer = new TextRenderer(getApplicationContext());
            renderer.prepare();
        }
        // Both blocks depend on installTime still being 0, so this one must run before the next
        // block writes installTime. Afterwards isFirstInstall returns false. The flag is written
        // false when the per-version key is missing or true.
        if (isFirstInstall()) {
            // 如果是第一次安装
            if (AppUtil.settingsStore.getBoolean("isOldUser" + AppUtil.getVersionCode(), true)) {
                AppUtil.settingsStore.putBoolean("isOldUser" + AppUtil.getVersionCode(), false);
            }
        }
        if (isFirstInstall()) {
            // 如果是第一次安装
            long installTime = System.currentTimeMillis();
            AppUtil.settingsStore.putLong("installTime", installTime);
        }
    }





    /**
     * Reads the save folder from the "save" prefs (default sdcardPath + "/FotoPlay"). It deletes
     * only regular files whose path ends in ".mp4.mp4": "a.mp4.mp4" is removed, while "a.mp4" is
     * kept. Any exception is printed and ignored.
     */
    public final void deleteOldVideos() {
        try {
            String path = (String) PrefUtils.get(AppUtil.appContext, "save", "savepath", AppUtil.sdcardPath+"/FotoPlay");
            File sdir = new File(path);
            if (sdir.exists()) {
                File[] files = sdir.listFiles();
                for (File file : files) {
                    if (file.exists() && file.isFile()) {
                        String absolutePath = file.getAbsolutePath();
                        if (absolutePath.endsWith(".mp4.mp4")) {
                            file.delete();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否是第一次安装
     */
    public final boolean isFirstInstall() {
        // 0 is the default for a missing key, and init writes the current millis on first launch.
        // So this is true only until that first write.
        long installTime = AppUtil.settingsStore.getLong("installTime", 0);
        return installTime == 0;
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is granted and false otherwise. onResume uses it to
     * gate all storage work.
     */
    public boolean needsStoragePermission() {



        boolean needsave=false;


        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needsave=true;
        }

        DebugLog.print("!needsave = " + !needsave);
        return !needsave;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code used by the gift click.
        if (requestCode == 1111) {
            snowingView.resumeSnow();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppGuard.install(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        // Cleared on pause and set to true again in onResume.
        AppState.homeVisible = false;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == 1) {
                Toast.makeText(ShowActivity.this, R.string.pressAngin, Toast.LENGTH_SHORT).show();
                action = 2;
            } else if (action == 2) {
                finish();
            }
            return true;
        }
        return false; // 默认返回 false
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE given the request
        // order in ensureStoragePermission. On grant it runs the upgrade handling and replays the
        // gallery click, which now passes the permission check.
        if (grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限获取成功执行操作
            handleVersionUpgrade();
            gallery.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.isSubscribed= TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())==1;
        yjvideolib.YjInitFfplay();
        // Calls dofinish(null) on every editor instance held in the static list, then empties the
        // list so none is finished twice.
        if (SliderEditorActivity.list != null && SliderEditorActivity.list.size() > 0) {
            for (int i = 0; i < SliderEditorActivity.list.size(); i++) {
                SliderEditorActivity.list.get(i).dofinish(null);
            }
            SliderEditorActivity.list.clear();
        }
        AppState.homeVisible = true;
        MainHandler.getInstance().sendEmptyMessage(-1);
        // Caps gallery selection at 50 unless unlimited mode is set.
        if (!AppUtil.isUnlimited) {
            GalleryActivity.maxnum = 50;
        }

        {
            AppUtil.sessionCount =0;
        }

        DebugLog.print( "showResume");


        // Everything in this block touches external storage or history, so it is skipped while
        // permission is missing.
        if (needsStoragePermission()) {
            logDeviceInfo();
            // Handles the first launch of an upgraded version.
            handleVersionUpgrade();
            deleteOldVideos();

            CacheCleaner.clean();
            // Draft card. A null history hides the card and marks SliderEditorActivity as having
            // no draft.
            hisListInfo = HistoryPrefs.saveCurrentHistory();
            if (hisListInfo != null) {
                View draftshow = findViewById(R.id.draftshowmain);
                // A missing view returns from onResume entirely, which also skips the cache
                // clearing and pro/gift toggling below.
                if (draftshow == null) {
                    return;
                }
                draftshow.setVisibility(View.VISIBLE);
                ImageView v = findViewById(R.id.draftshowiv);
                if (v == null) {
                    return;
                }
                try {
                    // Thumbnail choice: a firsturi starting with "#" gives an opaque black
                    // background. Any other firsturi uses its cached bitmap if that bitmap is
                    // present and not recycled, else the show URI. An empty firsturi also falls
                    // back to the show URI. Any exception loads the placeholder drawable.
                    if (!TextUtils.isEmpty(hisListInfo.getFirsturi())) {
                        if (hisListInfo.getFirsturi().startsWith("#")) {
                            v.setBackgroundColor(0xff000000);
                        } else {
                            // The in-memory bitmap is read here, before BitmapMemoryCache.clearCache()
                            // runs further down. Reordering would always fall through to loading
                            // the show URI.
                            final Bitmap bp = BitmapMemoryCache.getCached(hisListInfo.getFirsturi());
                            if (bp != null && !bp.isRecycled()) {
                                RequestBuilder<Drawable> b = Glide.with(this).load(bp);
                                // Center-crop first, then round the corners with an 8 dp radius.
                                b.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(AppUtil.dpToPx(8))});
                                b.into(v);
                            } else {
                                Glide.with(this).load(hisListInfo.getShowuri())
                                        .transform(new CenterCrop(), new RoundedCorners(AppUtil.dpToPx(8)))
                                        .into(v);
                            }
                        }
                    } else {
                        Glide.with(this).load(hisListInfo.getShowuri())
                                .transform(new CenterCrop(), new RoundedCorners(AppUtil.dpToPx(8)))
                                .into(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Glide.with(this).load(R.drawable.zhanwei2).into(v);
                }
                drafttime.setText(AppUtil.formatDuration(hisListInfo.getToltime()));
                draftnank.setText(hisListInfo.getName());
                String updateTime = hisListInfo.getUpdateTime();
                // An empty update time leaves the label blank. Otherwise the time is prefixed by
                // the last_update string and a space.
                if (TextUtils.isEmpty(updateTime)) {
                    updateTime = "";
                } else {
                    updateTime = getText(R.string.last_update) + " " + updateTime;
                }
                nametv.setText(updateTime);

                ViewHelper.addClickAnim(countrl, this);
                ViewHelper.addClickAnim(draftnext, this);
                draftrl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        openEditor();
                    }
                });
                draftrl.setVisibility(View.VISIBLE);
                SliderEditorActivity.isDraft = true;
            } else {
                draftrl.setVisibility(View.GONE);
                SliderEditorActivity.isDraft = false;
            }
            //打开草搞列表

            findViewById(R.id.draftnext).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openDraftList(arg0);
                }
            });
        }
        // Runs after the draft thumbnail lookup above, so clearing BitmapMemoryCache here does not
        // hide the cached first image.
        RecycledBitmapCache.recycleAll();
        PageBitmapCache.clearAll();
        AppState.setPage(1);
        SimpleBitmapCache.recycleAll();
        BitmapMemoryCache.clearCache();
        AppUtil.isDebugLogging = true;
        FramerLayoutConfig.getInstance().markLocalFrames();
        // Drops any leftover photo selection so the next gallery visit starts empty.
        if (SelectedPaths.paths != null) {
            SelectedPaths.paths.clear();
        }
        if (GalleryActivity.beans != null) {
            GalleryActivity.beans.clear();
        }

        TextView newtv=findViewById(R.id.newtv);
        newtv.setTypeface(AppUtil.fontBold);
        newtv.setText(getText(R.string.newtext));

        try {
            // Same visibility rule as updateHomeUI: pro and gift are shown only for non-pro users.
            if(AppUtil.isNotPro()){
                prolayout.setVisibility(View.VISIBLE);
                giftlt.setVisibility(View.VISIBLE);
            }else{
                prolayout.setVisibility(View.GONE);
                giftlt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared before the pro screen starts, so a later resume in the same process
        // does not open it again.
        if (!AdSwitchUtil.isSubscribed(this)&&AppUtil.isPromoDay){
            AppUtil.isPromoDay=false;
             startActivity(new Intent(this, ProActivity_Slider_2022_12.class));
             overridePendingTransition(R.anim.up_show_anim_activity,0);
        }

    }

    /**
     * Returns true only when write permission is already granted. Otherwise both branches request
     * write and read permission with code 10 and return false; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean ensureStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prints information about device and app configuration.
     */
    public final void logDeviceInfo() {
        if (AppUtil.settingsStore == null) {
            AppUtil.initMmkvSettings(getApplicationContext());
        }
        boolean isCr = AppUtil.settingsStore.getBoolean("CrashHandler", false);
        String kvdate = AppUtil.formatCurrentTime(AppUtil.TIME_FORMAT_DATE);
        // On first run it calls showemail(null) and clears the flag; on later runs it flushes
        // AppLogger instead.
        if (AppUtil.isFirstRun) {
            AppUtil.isFirstRun = false;
            showemail(null);
        } else {
            AppLogger.flush();
        }
        // Resets the crash flag and stores today's date string under "kvdate".
        AppUtil.settingsStore.putBoolean("CrashHandler", false);
        AppUtil.settingsStore.putString("kvdate", kvdate);
        // Builds one multi-line device summary and sends it as a single AppLogger event. If
        // reading free space throws, only that line is left out.
        StringBuilder log_sb = new StringBuilder();
        log_sb.append("Phone model：").append(Build.MODEL).append("\n");
        log_sb.append("SDK version：").append(Build.VERSION.SDK_INT).append("\n");
        log_sb.append("system version：").append(Build.VERSION.RELEASE).append("\n");
        log_sb.append("cpu：").append(Build.CPU_ABI).append("\n");
        log_sb.append("Software version name：").append(AppUtil.getVersionName()).append("\n");
        log_sb.append("Software version：").append(AppUtil.getVersionCode()).append("\n");
        log_sb.append("Language：").append(AppUtil.appLanguage).append("\n");
        log_sb.append("app allocates memory：").append(FotoPlayApplication.memoryClass).append("\n");
        log_sb.append("Subscription status：").append(AdSwitchUtil.isSubscribed(AppUtil.appContext)).append("\n");
        try {
            long s = android.os.Environment.getExternalStorageDirectory().getFreeSpace();
            log_sb.append("Remaining storage space：").append(AppUtil.formatByteSize(s));
        } catch (Exception e) {
            e.printStackTrace();
        }

        log_sb.append("\n");
        AppLogger.event(log_sb.toString());
        log_sb.setLength(0);
    }

    /**
     * Open editor interface
     */
    public final void openEditor() {
        // Opens the editor on history entry 0 with hassave set to true, then finishes home.
        yjvideolib.YjInitFfplay();
        SliderEditorActivity.hassave = true;
        Intent i = new Intent(this, SliderEditorActivity.class);
        i.putExtra("edithisList", 0);
        startActivity(i);
        finish();
    }

    /**
     * Open drafts list interface.
     */
    private void openDraftList(View view) {

        // 草搞列表
        Intent i = new Intent(this, DraftListActivity.class);
        startActivity(i);
        // Zero animations switch to the drafts list without a transition.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Handles the first launch of a new version.
     */
    public final void handleVersionUpgrade() {
        int current_versionCode = AppUtil.getVersionCode();
        // A missing stored version reads as 91, and the current code is written back immediately.
        // Example: stored 100, current 101 removes the textData keys, then returns because 100 >
        // 92.
        int history_version = AppUtil.settingsStore.getInt("versionocode", 91);
        AppUtil.settingsStore.putInt("versionocode", current_versionCode);

        if (current_versionCode != history_version) {
            for (String key : textData) {
                AppUtil.settingsStore.remove(key);
            }
        }

        if (history_version > 92) {
            return;
        }

        // The wipe below runs only if "needclear" plus the version name was already stored as
        // true, since the default is false.
        final String key = "needclear" + AppUtil.getVersionName();
        final boolean need = AppUtil.settingsStore.getBoolean(key, false);

        if (need) {

            // The wipe runs on a new thread so directory deletion stays off the UI thread. It
            // clears the settings store, sets the key to false so the wipe is not repeated, then
            // deletes the mater and history folders and the root folder's files.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    AppUtil.settingsStore.clearAll();
                    AppUtil.settingsStore.clearMemoryCache();
                    AppUtil.settingsStore.putBoolean(key, false);

                    AppUtil.deleteDirectory(new File(BitmapFileCache.getRootDir() + "/mater"));
                    AppUtil.deleteDirectory(new File(BitmapFileCache.getHistoryDir()));

                    AppUtil.clearFolderFiles(new File(BitmapFileCache.getRootDir()));// 删除根目录下的所有文件


                }
            }.start();

        }

    }

    @Override
    public void updateHomeUI() {
        // Posted to the UI thread because callers may be on another thread. The null check covers
        // calls when init returned early and left the views unbound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getProView(ShowActivity.this) != null
                        &&getGiftAnimation(ShowActivity.this)!=null) {
                    if(AppUtil.isNotPro()){
                        getProView(ShowActivity.this).setVisibility(View.VISIBLE);
                        getGiftAnimation(ShowActivity.this).setVisibility(View.VISIBLE);
                    }else{
                        getProView(ShowActivity.this).setVisibility(View.GONE);
                        getGiftAnimation(ShowActivity.this).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
