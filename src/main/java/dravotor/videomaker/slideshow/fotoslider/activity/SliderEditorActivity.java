/*
 * Runs the slideshow editor screen. Picked gallery items are read from the shared static lists in
 * GalleryActivity and SelectedPaths, turned into ViData slides with cached thumbnails and picture
 * stickers, and gathered into one VideoInfo that is serialized to JSON and handed to yjvideolib,
 * which draws into the TextureView's Surface. Loading is a chain of calls: readbit resolves or
 * copies file paths, getbit decodes a thumbnail for each item in turn, then setscale, initdatas
 * and surfacedo build the project and start a 10 ms handler loop once both bitready and
 * textureready hold. That loop polls the played time to move the timeline bar, the stickers, the
 * watermark and the wait spinner. Timeline edits come back through one TimelineListener, and most
 * panels are run by delegation objects that read and write this activity's public fields. Times
 * are milliseconds, and AppUtil.timelineLength holds the shared total length.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import textkit.core.widget.input.bean.TextFontBean;
import textkit.core.widget.input.adapter.TextFontAdapter;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.ad.AdManager;
import app.ad.BaseActivity;
import app.animation.presets.PicAnimationCatalog;
import app.animation.presets.PicAnimationInfo;
import app.animation.presets.TranEditView;
import app.animation.presets.TranTab;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppState;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.BitmapMemoryCache;
import app.bitmapcache.FileUtils;
import app.bitmapcache.FolderCleaner;
import app.bitmapcache.HistoryPrefs;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.SimpleBitmapCache;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewAnimations;
import app.bitmapcache.ViewHelper;
import app.common.lib.base.SelectedPaths;
import app.config.AdSwitchUtil;
import app.core.base.lib.sticker.model.BaseSticker;
import app.core.base.lib.sticker.model.StickerItem;
import app.core.base.lib.sticker.model.TextSticker;
import app.core.shared.util.bitmap.BitmapScaler;
import app.core.shared.util.save.ImageSaver;
import app.core.shared.util.save.SaveCallback;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineItem;
import app.download.CloudDownloadManager;
import app.editor.menu.BottomMenuBar;
import app.effect.ui.EditorBottomMenuView;
import app.log.AppLogger;
import app.log.DebugLog;
import app.menu.adapter.AdActionView;
import app.menu.adapter.MenuAdapter;
import app.menu.adapter.MenuItem;
import app.shared.lib.base.preview.PreviewPaths;
import app.shared.lib.base.system.NetworkReceiver;
import app.shared.lib.base.system.SystemState;
import app.shop.music.EditMenuView;
import app.shop.music.MusicPickerView;
import app.shop.music.ShopMusicLoader;
import app.shop.music.VolumePanelView;
import app.slideshow.core.base.bitmap.BitmapCropper;
import app.sticker.render.SequenceSticker;
import app.text.render.TextBitmapRenderer;
import app.timeline.clip.OverlayClip;
import app.timeline.clip.StickerClip;
import app.timeline.clip.TimelineClip;
import app.timeline.clip.TimelineWaveform;
import app.transition.model.EffectPanelView;
import app.transition.model.TransitionCatalog;
import app.transition.model.TransitionInfo;
import app.ui.editmenu.DurationView;
import app.ui.history.DeleteDialogView;
import app.ui.history.InputDialogView;
import app.ui.preview.ExportSizeView;
import app.ui.preview.PreviewPagerView;
import app.ui.preview.template.TemplateItem;
import app.ui.preview.template.TemplateSelectorView;
import app.ui.tab.TabSelectListener;
import com.airbnb.lottie.LottieAnimationView;
import com.giphy.sdk.ui.Giphy;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.yjvideolib;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.BgDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.DelegationUtil;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.EffectDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.FramerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.SaveDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ScaleDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ThemeDelegation;
import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.AnimItem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HistoryScaleInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CanTouchView;
import jalverix.photomusic.slideshow.baselibs.view.CenterWaitView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarViewNew;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeBean2;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import lib.photo.slider.editor.history.model.HistoryItem;
import app.core.base.lib.sticker.model.PicSticker;
import lib.slide.kit.content.view.GiphyView;
import app.modules.slideshow.editor.menu.framer.FrameChooserView;
import slider.app.modules.editor.view.mark.MarkChooseView;
import lib.slideshow.app.widget.kit.material.MaterialItem;
import lib.slideshow.app.widget.kit.material.MaterialManager;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.AddTextActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.slideshow.base.libs.font.FontManager;
import org.slider.lib.base.save.MediaPathHelper;
import app.core.base.lib.sticker.model.DiySticker;
import services.cloud.lib.core.setup.ServerInitializer;
import app.slideshow.base.libs.font.TypefaceStore;
import slider.app.modules.editor.view.menu.AnimationTextView;
import slider.app.modules.editor.view.menu.AnimationView;
import textkit.core.widget.input.KeyboardHeightProvider;
import tools.config.remote.RemoteConfig;
import ui.editor.toolbar.BgPanelView;
import ui.editor.toolbar.EditToolbarView;
import ui.editor.toolbar.RatioPickerView;

/**
 * Many members are public because the delegation classes built in initDelegation work on this
 * activity's fields directly. Several static fields keep state across instances: list, hassave and
 * isDraft.
 */
public class SliderEditorActivity extends BaseActivity {
    /**
     * Request code for the system image picker used to pick a background picture. choosePhoto and
     * onActivityResult both write the literal 1688, so the three must stay equal.
     */
    public static final int RC_CHOOSE_PHOTO = 1688;
    /**
     * Same string as the intent extra that init reads to choose which saved draft to open.
     */
    public static final String hiskey ="edithisList";
    public static boolean isDraft;
    public static String sharelocalpath ;
    /**
     * Holds the one open editor. init clears it and adds this instance, and dofinish(Class)
     * removes it. When a share intent arrives, init first saves the history of the editor at index
     * 0 and closes it.
     */
    public static ArrayList<SliderEditorActivity > list=new ArrayList<>();
    /**
     * True while the screen is opening a saved draft. init then loads a HisListInfo, initpic skips
     * path resolution, and initdatas restores from history instead of building from the gallery. A
     * share intent and dofinish reset it to false.
     */
    public static boolean hassave=false;
    private FrameLayout adParent;
    private RelativeLayout adView;
    public MenuAdapter adapter;
    public BottomMenuBar addStickerView;
    public View add_blank;
    public View add_photo;
    public View add_pic_menu;
    /**
     * Slides created by one add-pictures pass in addpics before they are spliced into datas. It is
     * cleared before each pass and again in clearAddData.
     */
    private ArrayList<ViData> adddatas;
    public View addtext_clear;
    public ListView addtext_grid;
    public TextView addtext_keyboard;
    public View addtext_ok;
    public TextView addtext_text;
    /**
     * The single TimelineListener that initdatas builds and gives to myadjustbar. Other methods
     * also call it directly, for example changeend, choosepic and choosemusic.
     */
    public BaseProgressBar.TimelineListener adjusttouch;
    public AnimItem animation;
    public boolean animationPro;
    public AnimationView animationView;
    public AnimationTextView animationViewtext;
    public AnimatedSegment animation_selstickeritem;
    /**
     * Enter animation id saved by choosepic(true) when a clip is selected, so animationSure can
     * put it back if a pro-only animation was picked without pro.
     */
    public int animationoldid;
    /**
     * Exit animation id saved alongside animationoldid for the same rollback.
     */
    public int animationoldidexit;
    /**
     * Enter animation length saved for the same rollback in animationSure.
     */
    public int animationoldlength;
    /**
     * Exit animation length saved for the same rollback in animationSure.
     */
    public int animationoldlengthexit;
    public ObjectAnimator animator;
    private TranEditView animpicView;
    /**
     * Music tracks of the project. They are sent to info through setAudiolist and recorded as
     * history type 2.
     */
    public ArrayList<ViAudio> audios;
    private View back;
    public BgPanelView bcview;
    public PageBitmapCache.PageListener bitin;
    public RelativeLayout bottom_second_menu;
    public RelativeLayout bottommenu;
    public RelativeLayout bottomparent;
    public View btn_tutorial;
    public TemplateSelectorView chooseSliceView;
    public RelativeLayout countrl;
    public RelativeLayout cr;
    /**
     * Theme picked in the theme panel. showThemeView resets it to null each time the panel opens.
     */
    public ThemeBean2 currentThemeBean;
    public int currentThemePos;
    public int cuttime;
    /**
     * Slides in timeline order. changeend rebuilds this list from the timeline bar's clip list, so
     * the bar's order is the one that counts.
     */
    public ArrayList<ViData> datas;
    public RelativeLayout delrl;
    public DeleteDialogView draftdelView;
    public InputDialogView drafteditView;
    public PreviewPagerView editBgAndScaleView;
    public DurationView editDurationView;
    public EditMenuView editMusicView;
    private EditToolbarView editPicSelfView;
    public RatioPickerView editSliderPicScaleView;
    public VolumePanelView editmusicwaveview;
    public app.effect.ui.EffectPanelView effectView;
    public EditorBottomMenuView effecteditor;
    private String effectkey;
    public BaseActivity.ErrorClickListener errorclick;
    public View errorll;
    public ArrayList<ViSticker> errorstickers;
    public TextView errortv;
    public ExportSizeView exportView_new;
    public FrameChooserView frameView;
    public GiphyView giphyTestView;
    public FrameLayout giphy_container;
    private GuideView guideView;
    public boolean hasNavigation;
    public KeyboardHeightProvider heightProvider;
    /**
     * The saved-draft entry that init picks by the "edithisList" extra.
     */
    public HisListInfo hisListInfo;
    public View hisbackiv;
    public View hisgoiv;
    public View hisll;
    public TextView hisnumtv;
    /**
     * Per-project tag. For a new project it is "===" plus the current time; for a draft it comes
     * from HisListInfo. histagfile and the theme unlock flag are derived from it.
     */
    public String histag;
    /**
     * Folder prefix "/hisinfo/<histag>/" under which thumbnails and copied images of this project
     * are saved.
     */
    public String histagfile;
    /**
     * Undo list. hisnum is the position in it, and checkhisbt enables or disables the undo and
     * redo buttons from the two values.
     */
    public ArrayList<HistoryItem> history;
    /**
     * Counter shared by the load runnable and readbit. Values 0 and 1 pick the rotating loading
     * texts. clearAddData hides the loading UI only once it is above 2, which it reaches after the
     * runnable's third run or when readbit sets it to 3.
     */
    public int index;
    /**
     * The whole project model. Its JSON is what yjvideolib plays and what history snapshots store.
     */
    public VideoInfo info;
    public boolean isAddSlicing;
    public boolean isAddTexting;
    public boolean isReplaceEffect;
    public boolean isReplaceMusic;
    public boolean isadd;
    public ArrayList<TimelineClip> items;
    /**
     * The two loading captions that the load runnable shows, one second each.
     */
    public String[] loads;
    public TextView loadtv;
    public BgDelegation mBgDelegation;
    public EffectDelegation mEffectDelegation;
    public FramerDelegation mFramerDelegation;
    public HistoryDelegation mHistoryDelegation;
    public MusicDelegation mMusicDelegation;
    public SaveDelegation mSaveDelegation;
    public ScaleDelegation mScaleDelegation;
    public StickerDelegation mStickerDelegation;
    public ThemeDelegation mThemeDelegation;
    public MarkChooseView markChooseView;
    public View mask;
    public MediaPlayer mediaPlayer;
    public float musicStartTime;
    public View music_volume_rl;
    public SeekBarView music_volume_seekbar;
    public TextView music_volume_tv;
    public MusicPickerView musicchoose;
    public String musicpath;
    public SliderAdjustProgressBar myadjustbar;
    private RecyclerView myrec;
    public String oldInfo;
    public int oldThemePos;
    public int oldToltime;
    /**
     * Last time that changetime recorded. It only moves forward, in steps of more than 1000 ms.
     */
    public double oldeTime;
    public long outVideoSize;
    /**
     * Last serialized JSON of info. updataoutinfo and touchchange refresh it, and it serves as the
     * "before" state in history snapshots.
     */
    public String outinfo;
    /**
     * Snapshot taken when the transition panel opens. tranSureClick stores it as the undo point.
     */
    public String outinfomark;
    public FrameLayout pic_loading;
    public BaseSticker.MoveListener picmove;
    private TimelineClip picselitem;
    private PlayBtBgView playbt;
    private PlayBtBgView playbt2;
    private View playbtshow;
    public int pro;
    private NetworkReceiver receiver;
    public CanTouchView rootview;
    private View save;
    public String savePath;
    /**
     * Scale factor applied to countrl while the full-screen preview is open.
     */
    public float sc;
    public SequenceSticker seletedSticker;
    public SelfMusicinfo selfMusicinfo;
    private View show;
    private ImageView showclosebt;
    public ShowCenterLineView showline;
    private PlayBtBgView showplaybt;
    private RelativeLayout showrl;
    private SeekBar showsk;
    private TextView showtv1;
    private TextView showtv2;
    public SeekBar.OnSeekBarChangeListener skchange;
    public String sliceOldinfo;
    public EditText slice_edit;
    public LinearLayout slice_edit_ll;
    /**
     * Wall-clock time of the last play start. The handler shows the wait spinner when more than
     * 200 ms pass without the played time moving.
     */
    public long startclick;
    /**
     * Timeline position of the last play start, compared with the played time to detect a stall.
     */
    public int starttime;
    /**
     * Sticker models of the project, recorded as history type 4.
     */
    public ArrayList<ViSticker> stickers;
    public float stickerscale;
    /**
     * Output Surface wrapped around the TextureView's SurfaceTexture and handed to
     * yjvideolib.StartOpenglThread.
     */
    public Surface surface;
    public MyStickerCanvasView surfaceView;
    public ArrayList<ViAudio> tempAudios;
    public Bitmap tempShowBit;
    public TextFontAdapter textFontAdapter;
    public List<TextFontBean> textTypFaceBeanList;
    public TextureView texture;
    public ThemeView  themeView;
    public ProgressBar timeProgress;
    private TextView timetv;
    private TextView timetv2;
    private RelativeLayout toprl;
    private TransitionInfo tranoldtag;
    private View tranrl;
    private SeekBarView transk;
    public TextView transktv;
    /**
     * Start of the time window for a transition or animation preview, used by YjFfmpegPause while
     * istran is set.
     */
    public int trantime1;
    /**
     * End of that preview window. While istran is set, the handler stops playback once the played
     * time reaches it.
     */
    public int trantime2;
    private EffectPanelView tranview;
    public AdActionView unLockWatermarkView;
    public HisListInfo useinfo;
    public RelativeLayout video_container;
    public ImageView wait_screen;
    private CenterWaitView waitview;
    public ViSticker waterSticker;
    public View watermark;
    public WaterMarkImageView watermarkshow;
    public View waterrl;
    public MusicWavesView.SeekCallback wavetouch;
    /**
     * Request code handled in onActivityResult for adding music from a content Uri.
     */
    public final int openfindmusic;
    /**
     * Request code used by addpic when it opens GalleryActivity; onActivityResult matches 21 to
     * add the returned pictures.
     */
    private final int addpictag;
    public ArrayList<ViOverlay> overlays;
    public ArrayList<ViOverlay> overlayssee;
    public boolean hasplay;
    public boolean isremovewatermark;
    public boolean isloop;
    public boolean isplay;
    public boolean isover;
    public boolean starttouch;
    public int picnum;
    /**
     * Runs the 10 ms tick loop through message 1, and also carries delayed runnables posted from
     * many places.
     */
    public final Handler handler;
    /**
     * When false, onKeyDown swallows the back key and onResume returns early.
     */
    public boolean canBack;
    /**
     * Set in onPause and cleared in onResume. The handler stops playback on its next tick while it
     * is set.
     */
    public boolean isPause;
    /**
     * Mirrors the "traninfo" preference (default true). endtouch clears it and writes false back.
     */
    private boolean needshow;
    /**
     * Bottom panel height that changeBottomHeight last applied through DelegationUtil.
     */
    public float currentBottomMenuHeight;
    /**
     * Set by setscale once the thumbnails are ready. Together with textureready it gates the first
     * output in surfacedo and touch in isErrorOrReady.
     */
    public boolean bitready;
    /**
     * Set when the TextureView's SurfaceTexture becomes available. YjFfmpegPlay and outinfo do
     * nothing until it holds.
     */
    public boolean textureready;
    /**
     * Position within history. Undo is disabled at 0, and redo is disabled when it equals
     * history.size().
     */
    public int hisnum;
    public String olddata;
    /**
     * MMKV store that HistoryItem supplies to back the edit history.
     */
    public MMKV hissp;
    public boolean istest;
    public boolean has_stickererror;
    /**
     * Loading-caption runnable. It shows loads[0] and loads[1] one second apart, then stops after
     * a third run.
     */
    public Runnable load;
    /**
     * Becomes true the first time surfacedo runs. From then on setscale no longer rebuilds data
     * and onResume no longer reloads the pictures.
     */
    public boolean iscreate;
    /**
     * True while the full-screen preview (showrl) is open. Seeking, labels and the watermark then
     * follow the preview seek bar instead of the timeline.
     */
    private boolean showing;
    public final int tranlesstime;
    /**
     * True while a transition or animation preview window is playing. It changes how YjFfmpegPause
     * chooses the start point and lets the handler stop at trantime2.
     */
    private boolean istran;
    /**
     * Last value passed to dosk, after clamping. YjFfmpegPlay sets it to -1 whenever it pushes new
     * JSON.
     */
    public int sktime;
    /**
     * changetime puts it back to 0 once it is within 4000 ms of the end.
     */
    public int oldtime;
    /**
     * Longer side of the render output in pixels: the screen width, capped at 1080. A 720 px wide
     * screen gives 720, and a 1440 px one gives 1080.
     */
    public final int openglsizemax;
    /**
     * Longer side of the render output currently in use, set by setvideosize. It converts view
     * coordinates to output coordinates.
     */
    public float openglsizeuse;
    /**
     * Output width set by setvideosize for non-square output. It is passed to ViData.setscale.
     */
    public float openglsizew;
    /**
     * setvideosize takes countmax[0] / countmax[1] as the aspect ratio of the box in which the
     * output is fitted.
     */
    public float[] countmax;
    public boolean ismusicmenu;
    public int openmusicpos;
    public int openlocalmusicpos;
    public int mPos;
    /**
     * Reset to -1 together with the other music positions when extracted music is added.
     */
    public int musiclength;
    public boolean mediaisready;
    public boolean isaddfont;
    public boolean isopchoosemusic;
    public boolean isdestory;
    /**
     * Reusable buffer for error text in onGoogleBitmapResult. It is emptied after each use and set
     * to null in dodestory.
     */
    public StringBuilder sb;
    public int tol;
    /**
     * Used both as the SharedPreferences file name and as the key of the boolean that drives
     * needshow.
     */
    private String traninfo;
    public float offset;
    public boolean ismove;
    public float[] onmove_matrixvalue;

    /**
     * Sets the field defaults and builds the tick handler and the loading runnable. The two final
     * request codes and openglsizemax are fixed here.
     */
    public SliderEditorActivity() {
        openfindmusic = 20;
        addpictag = 21;
        overlays = new ArrayList<>();
        overlayssee = new ArrayList<>();
        hasplay = true;
        isremovewatermark = false;
        isloop = false;
        isplay = false;
        isover = false;
        starttouch = false;
        picnum = 0;
        // 每10毫秒刷新一次播放进度和界面状态
        handler = new Handler() {

            // Every message 1 runs one tick. The tick reposts itself, reads the played time,
            // updates the cursor, stickers and watermark, handles the end of playback, and shows
            // or hides the wait spinner.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After dodestory sets isover, nothing reposts the message, so the loop ends for
                // good.
                if (isover) return;
                // The repost comes before any work, so the early returns below keep the loop
                // alive.
                SliderEditorActivity.this.handler.sendEmptyMessageDelayed(1, 10);
                // The handler treats -1 from YjGetFfmpegPlayedTime as the end of playback.
                int time = yjvideolib.YjGetFfmpegPlayedTime();
                // While paused, stickers take their time from the preview seek bar in preview
                // mode, or from the timeline cursor otherwise.
                if (!isplay) {
                    if (showing) BaseSticker.setPlayTime(showsk.getProgress());
                    else BaseSticker.setPlayTime(myadjustbar.getShowtime());
                } else if (time != -1) {
                    // The bar's progress and the sticker clock both follow the played time during
                    // playback.
                    myadjustbar.updateProgress(time, false);
                    BaseSticker.setPlayTime(time);
                } else if(iscreate){
                    // While still creating, and with no played time yet, the show time is set 10
                    // below AppUtil.timelineLength.
                    myadjustbar.setShowtime(AppUtil.timelineLength -10);
                }
                // The sticker canvas is redrawn on every tick so animated stickers advance with
                // the time.
                if (surfaceView != null) surfaceView.invalidate();
                if (watermarkshow != null) {
                    // The animated watermark frame follows the timeline cursor.
                    watermarkshow.showFrame( myadjustbar.getShowtime());
                }
                if (isplay) {
                    // A pause that arrived through onPause stops playback here, on the next tick.
                    if(isPause){
                        setplay(false);
                        return;
                    }
                    BaseSticker.paused = false;
                    // For example, with trantime2 5000 a tick that reads 5010 stops the preview.
                    if (istran && time >= trantime2) setplay(false);
                    // During playback the overlay watermark is shown unless removed, and the
                    // tappable watermark button is hidden.
                    if(isremovewatermark) {if(watermarkshow.getVisibility()!=View.GONE) watermarkshow.setVisibility(View.GONE);}
                    else if(watermarkshow.getVisibility()!=View.VISIBLE)watermarkshow.setVisibility(View.VISIBLE);
                    if (watermark.getVisibility() != View.GONE) watermark.setVisibility(View.GONE);
                    // A played time of -1 during playback means the end was reached.
                    if (time == -1) {
                        // Without looping: stop, then either rewind the preview to its start, or
                        // leave the timeline labels at the full length.
                        if (!isloop) {
                            setplay(false);
                            if (showing) {
                                dosk(0);
                                showsk.setProgress(1);
                                showtv1.setText(AppUtil.formatDuration(0));
                                changetime(time);
                            } else {
                                changetime(AppUtil.timelineLength);
                            }
                            return;
                        }
                        // With looping, hasplay makes sure the restart happens once. The first -1
                        // restarts and sets hasplay, and the next valid time in the editor branch
                        // clears it.
                        if (hasplay) {
                            return;
                        }
                        // Marking info as changed makes YjFfmpegPlay push the JSON again before
                        // the loop replays from 1 ms.
                        if (info != null) info.setHaschange(true);
                        YjFfmpegPlay();
                        hasplay = true;
                    } else if (showing){
                        // Negative times are ignored in preview, so the labels keep their last
                        // value.
                        if (time < 0) return;
                        showtv1.setText(AppUtil.formatDuration(time));
                        showsk.setProgress(time);
                        changetime(time);
                    }else {
                        // The loading dialog closes at the first positive played time, once frames
                        // are coming out.
                        if(dlg!=null&&time>0) dismissLoadDialog();
                        changetime(time);
                        hasplay = false;
                    }
                    // While the music chooser is visible its adapters are paused on every tick of
                    // playback.
                    if (musicchoose != null && musicchoose.getVisibility() == View.VISIBLE)
                        musicchoose.pauseAdapters();
                } else {
                    // When paused, the watermark for the current mode is shown again unless it has
                    // been removed.
                    BaseSticker.paused = true;
                    if (showing) {
                        if(!isremovewatermark) watermarkshow.setVisibility(View.VISIBLE);
                    } else {
                        if(!isremovewatermark)  watermark.setVisibility(View.VISIBLE);
                    }
                }
                // 播放中画面长时间没有前进时显示等待动画
                if (isplay&&(System.currentTimeMillis()-startclick>200&&Math.abs(time-starttime)<50)) {
                    if (waitview != null) {
                        if (waitview.getVisibility() != View.VISIBLE)
                            waitview.setVisibility(View.VISIBLE);
                        else waitview.invalidate();
                    }
                } else {
                    if (waitview.getVisibility() == View.VISIBLE)
                        waitview.setVisibility(View.GONE);
                }

            }
        };
        canBack = true;
        isPause = false;
        needshow = true;
        currentBottomMenuHeight = 170.0F;
        bitready = false;
        textureready = false;
        hisnum = 0;
        olddata = null;
        // Backs the edit history with HistoryItem's shared MMKV store.
        hissp = HistoryItem.getMmkv();
        istest = false;
        has_stickererror = false;
        // 前两次轮换加载提示文字，之后停止轮换
        load = new Runnable() {
            @Override
            public void run() {
                // Trace: index 0 shows loads[0] and reposts, index 1 shows loads[1] and reposts,
                // and index 2 falls to the else branch. There the loading overlay is hidden if the
                // gallery list has already been emptied, and index becomes 3.
                if (index < 2) {
                    pic_loading.setVisibility(View.VISIBLE);
                    loadtv.setText(loads[index]);
                    index++;
                    handler.postDelayed(load, 1000);
                } else {
                    // clearAddData empties GalleryActivity.beans when loading finishes, so an
                    // empty list here means the pictures are already loaded.
                    ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
                    if (beans != null && beans.size() == 0) {
                        pic_loading.setVisibility(View.GONE);
                        dismissLoadDialog();
                    }
                    // This raises index to 3, which lets clearAddData close the loading UI when it
                    // runs later.
                    index++;
                    handler.removeCallbacks(load);
                }
            }
        };
        iscreate = false;
        showing = false;
        tranlesstime = 500;
        istran = false;
        sktime = 0;
        oldtime = -1;
        // The screen width comes from AppUtil at construction time.
        openglsizemax = Math.min(AppUtil.getScreenWidth(), 1080);
        openglsizeuse = openglsizemax;
        openglsizew = openglsizemax;
        countmax = new float[2];
        ismusicmenu = false;
        openmusicpos = -1;
        openlocalmusicpos = -1;
        mPos = -1;
        musiclength = 0;
        mediaisready = false;
        isaddfont = false;
        isopchoosemusic = false;
        isdestory = false;
        sb = new StringBuilder();
        tol = 6000;
        traninfo = "traninfo";
        offset = 0.0F;
        ismove = false;
        onmove_matrixvalue = new float[9];
    }


    /** 保存所有贴纸当前的变换矩阵，并记录历史 **/
    private void saveStickerState() {
        // Copies each sticker's last rotate, scale and pan matrices into its ViSticker, so the
        // JSON saved below carries the current on-screen transforms.
        for (int i = 0; i < surfaceView.getStickers().size(); i++) {
            StickerItem holder = (StickerItem) surfaceView.getStickers().get(i);
            if (holder != null) {
                float[] rotateValues = new float[9];
                // The arrays go to ViSticker through setValuer, setValues and setValuet, one for
                // each transform.
                holder.getTouchHelper().lastRotateTransform.getValues(rotateValues);
                holder.getSticker().getViSticker().setValuer(rotateValues);
                float[] scaleValues = new float[9];
                holder.getTouchHelper().lastScaleTransform.getValues(scaleValues);
                holder.getSticker().getViSticker().setValues(scaleValues);
                float[] panValues = new float[9];
                holder.getTouchHelper().lastPanTransform.getValues(panValues);
                holder.getSticker().getViSticker().setValuet(panValues);
            }
            // Text stickers also re-render their text and leave edit mode before they are saved.
            if (holder != null && holder.getSticker() instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) holder.getSticker();
                textSticker.updateText();
                textSticker.setEditing(false);
            }
        }
        // History type 4 holds the sticker list. The other types used in this class are 0 for
        // info, 1 for slides, 2 for audio and 3 for overlays.
        mHistoryDelegation.saveHistoryItem(4, AppUtil.gson.toJson(stickers));
    }

    /**
     * Toggles playback from the small play button. With the animation panel open, the preview
     * window is first set to the selected clip's span, starting 34 ms in.
     */
    private void onPlayClick(View view) {
        if (iscanclick()) {
            if (animpicView != null && animpicView.getVisibility() == View.VISIBLE) {
                Vibase vibase = picselitem.getClipData();
                if (vibase != null) {
                    trantime1 = vibase.getStarttime() + 34;
                    trantime2 = vibase.getStoptime();
                }
            }
            // Starting playback while the sticker panel is open first hides the sticker menu.
            if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE && !isplay) {
                mStickerDelegation.showStickerMenu(false);
            }
            AppLogger.logEvent("editor-clickplaybt_" + isplay);
            setplay(!isplay);
        }
    }

    /**
     * Continuation of savebigbit2local. A null bitmap shows an error and closes the dialog.
     * Otherwise the image is saved through savebigbit2local2, with the source Uri as a string so
     * the path mapping can be updated.
     */
    private void handleBitmapResult(boolean isbg, int pos, Uri uri, Bitmap bitmap) {
        if (bitmap == null) {
            errortoast();
            dismissLoadDialog();
            return;
        }
        savebigbit2local2(bitmap, isbg, pos, uri.toString());
    }

    /**
     * Ignored during preview. It pauses, then opens the add menu for pro users or the watermark
     * unlock prompt for everyone else.
     */
    private void onAddStickerClick(View view) {
        if (!showing) {
            setplay(false);
            if (AdSwitchUtil.isPro(this)) {
                mStickerDelegation.showAddMenu(0);
            } else {
                mStickerDelegation.showWatermarkUnlock(true);
            }
        }
    }

    private void requestKeyboard() {
        showInputKeyBoard();
    }

    /**
     * Bound to both watermark views. It follows the same rule as onAddStickerClick: add menu for
     * pro, unlock prompt otherwise, nothing during preview.
     */
    private void onStickerButtonClick(View view) {
        if (!showing) {
            setplay(false);
            if (AdSwitchUtil.isPro(this)) {
                mStickerDelegation.showAddMenu(0);
            } else {
                mStickerDelegation.showWatermarkUnlock(true);
            }
        }
    }

    /**
     * Runs 500 ms after surfacedo when isopchoosemusic was set. Clearing the flag keeps later
     * surfacedo calls from opening the chooser again.
     */
    private void showMusicChooser() {
        if (musicchoose != null) {
            musicchoose.setVisibility(View.VISIBLE);
        }
        isopchoosemusic = false;
    }

    /**
     * Text editing is done. It hides the keyboard, the edit row and the font list, and closes the
     * sticker menu. The top bar comes back only when the template selector is not visible.
     */
    private void onEditDoneClick(View view) {
        hideInputKeyBoard(true);
        mStickerDelegation.showStickerMenu(false);
        if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The argument 0 is View.VISIBLE.
        changetop_show(0);
    }

    private void onClearSliceTextClick(View view) {
        slice_edit.setText("");
    }

    /**
     * Tapping the keyboard tab reopens the text edit with the current text and hides the font
     * grid.
     */
    private void onSliceEditConfirm(View view) {
        showSliceEdit(slice_edit.getText().toString());
        addtext_grid.setVisibility(View.GONE);
    }

    private void showFontList() {
        addtext_grid.setVisibility(View.VISIBLE);
    }

    /**
     * Switches from the keyboard to the font list. It hides the keyboard but keeps the edit row,
     * highlights the font tab, and shows the grid 300 ms later.
     */
    private void onFontTabClick(View view) {
        hideInputKeyBoard(false);
        changSelect(false);
        addtext_grid.postDelayed(() -> showFontList(), 300L);
    }

    /** 根据键盘高度调整字体列表高度 **/
    private void onKeyboardHeightChanged(int height) {
        // A height of 0 means the keyboard closed: the grid then gets a fixed 274 dp and the font
        // tab is highlighted. Above 100 px the top bar and ad are hidden. The grid always takes
        // the resulting height, so a keyboard of 800 px gives an 800 px font list.
        if (height == 0) {
            height = AppUtil.dpToPx(274.0F);
            changSelect(false);
        } else if (height > 100) {
            toprl.setVisibility(View.GONE);
            adParent.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addtext_grid.getLayoutParams();
        layoutParams.height = height;
        addtext_grid.setLayoutParams(layoutParams);
        addtext_grid.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is the placeholder entry that initData puts first. It opens AddFontPathActvity
     * with request 236, and refreshFont runs on the result. Any other position renames the
     * selected sticker's typeface and re-renders its bitmap.
     */
    private void onFontItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            startActivityForResult(new Intent(this, AddFontPathActvity.class), 236);
        } else {
            BaseSticker curRemoveSticker = surfaceView.getCurRemoveSticker();
            if (curRemoveSticker != null) {
                TextInfoBean textInfoBean = curRemoveSticker.getViSticker().getTextInfoBean();
                TextFontBean typefaceBean = textTypFaceBeanList.get(position);
                // Both the text info and the font entry must exist. Image stickers have no
                // TextInfoBean and are left unchanged.
                if (textInfoBean != null && typefaceBean != null) {
                    textInfoBean.setTypeFaceName(typefaceBean.typefaceName);
                    curRemoveSticker.replaceBitmap(getTextBitmap(textInfoBean));
                }
            }
        }
    }

    /**
     * Applies the volume slider to the selected music item. Progress 0..100 becomes a factor 0..1,
     * so 75 gives 0.75.
     */
    private void onMusicVolumeChanged(int volume) {
        BaseTimelineItem selmusicitem = myadjustbar.getSelmusicitem();
        if (selmusicitem == null) {
            return;
        }
        ViAudio audio = selmusicitem.getAudio();
        if (audio == null) {
            return;
        }
        // Looping is turned off before the output is rebuilt.
        isloop = false;
        // Only tracks that are still in audios are changed. The output restarts at the item's
        // start time so the new volume is heard at once.
        if (audio != null && audios.contains(audio)) {
            audio.setZoomvolume(volume / 100.0F);
            info.setAudiolist(audios);
            outinfo((int) selmusicitem.getStartTime());
            AppLogger.logEvent("editor-musicstarttimeedit" + volume);
        }
    }

    /**
     * Tapping the dim mask closes the volume panel, but only while the music delegation reports it
     * open.
     */
    private void onVolumeMaskClick(View view) {
        if (mMusicDelegation.isVolumePanelShowing()) {
            mask.setVisibility(View.GONE);
            music_volume_rl.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on the video area toggles playback in preview mode only.
     */
    private void onPreviewClick(View view) {
        DebugLog.mark();
        if (showing) {
            setplay(!isplay);
        }
    }

    /**
     * Adds a blank cover slide. It appends a bean for the asset "cover/#0.webp" with zero size and
     * tag -1, sets isadd, resizes the four SelectedPaths arrays to the new gallery size, and runs
     * readbit from pos without loading UI. The chain ends in addpics, which inserts the slide at
     * the cursor.
     */
    private void addTransparentPic(int pos) {
        GalleryActivity.videonum = 0;
        GalleryInfoBean bean = new GalleryInfoBean();
        bean.setPath("file:///android_asset/cover/#0.webp");
        bean.setDuration(0);
        bean.setTag(-1);
        bean.setWidth(0);
        bean.setHeight(0);
        bean.setRoate(0);
        bean.setBeanIsHeader(true);
        bean.setIsimg(true);
        // The bean is appended, so a caller that wants it at index 0 must clear
        // GalleryActivity.beans first, as addSlice does.
        GalleryActivity.beans.add(bean);
        ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
        if (beans != null && beans.size() > 0) {
            isadd = true;
            if (adddatas == null) {
                adddatas = new ArrayList<>();
            }
            adddatas.clear();
            // All four arrays must have the gallery size, because readbit, getbit and addpics
            // index them by bean position.
            SelectedPaths.uris2 = new String[GalleryActivity.beans.size()];
            SelectedPaths.uris = new String[GalleryActivity.beans.size()];
            SelectedPaths.ratios = new float[GalleryActivity.beans.size()];
            SelectedPaths.rotations = new float[GalleryActivity.beans.size()];
            readbit(pos, false);
        }
    }

    /**
     * Prepares the cache entries for a built-in material given by its full asset path. It finds
     * the material's index in MaterialManager, caches a thumbnail under materialKeyPrefix + index,
     * sets uris2, uris and ratios for pos, and continues the getbit chain.
     */
    private void addmater(String path, int pos) {
        // 查找素材在列表中的位置
        Iterator iterator = MaterialManager.getInstance().getMaterials().iterator();
        // The index found is the material's position in MaterialManager's list. Both the cache key
        // and the branches below depend on it, so the list order matters.
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (("file:///android_asset/" + ((MaterialItem) iterator.next()).getPath()).equals(path)) {
                break;
            }
            index++;
        }
        // An unknown material stops the chain with an error toast that carries errorclick, which
        // is bound to dofinish.
        if (index == -1) {
            errortoast(errorclick);
            return;
        }
        MaterialItem item = (MaterialItem) MaterialManager.getInstance().getMaterials().get(index);
        Bitmap bitmap = null;
        // Paths that contain '#' get a 10×10 solid-colour bitmap instead of a decoded asset. Index
        // 2 always takes the decode branch.
        if (item.getPath().contains("#") && index != 2) {
            Bitmap colorBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            new Canvas(colorBitmap).drawColor(index == 2 ? -16777216 : -1);
            BitmapMemoryCache.putBitmap(SelectedPaths.materialKeyPrefix + index, colorBitmap);
            BitmapFileCache.saveBitmap(SelectedPaths.materialKeyPrefix + index, colorBitmap);
        } else {
            bitmap = BitmapDecoder.decodeAsset(getResources(), item.getPath());
            Matrix matrix = new Matrix();
            // Scales the asset to thumbWidth + 1 pixels wide. For example, if thumbWidth were 99
            // and the asset 400 px wide, the scale would be 0.25.
            float scale = (float) (TimelineClip.thumbWidth + 1) / bitmap.getWidth();
            matrix.postScale(scale, scale);
            // Index 2 is cached at full size, and every other index is cached scaled.
            if (index != 2) {
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                BitmapMemoryCache.putBitmap(SelectedPaths.materialKeyPrefix + index, scaledBitmap);
                BitmapFileCache.saveBitmap(SelectedPaths.materialKeyPrefix + index, scaledBitmap);
            } else {
                BitmapMemoryCache.putBitmap(SelectedPaths.materialKeyPrefix + index, bitmap);
                BitmapFileCache.saveBitmap(SelectedPaths.materialKeyPrefix + index, bitmap);
            }
        }
        // uris2 always points at the cache key, whatever the index.
        SelectedPaths.uris2[pos] = SelectedPaths.materialKeyPrefix + index;
        // Indices 1 to 3 become colour strings with ratio 0. A ratio of 0 makes addpicstickers
        // skip the picture sticker and leaves the show size unset. Index 0 keeps the asset path
        // that readbit stored.
        if (index < 4) {
            if (index == 1) {
                SelectedPaths.uris[pos] = "#ffffffff";
            } else if (index == 2) {
                SelectedPaths.uris[pos] = "#ff000000";
            } else if (index == 3) {
                SelectedPaths.uris[pos] = "#00000000";
            }
            SelectedPaths.ratios[pos] = 0.0F;
            // The chain continues synchronously for these materials.
            getbit(pos + 1);
        } else {
            // Materials from index 4 on get ratio 1 and are written to disk first. matersavelocal
            // continues the chain after saving.
            SelectedPaths.ratios[pos] = 1.0F;
            matersavelocal(bitmap, index, pos);
        }
    }

    /**
     * The 200 ms delay lets the current call finish before the shared lists are cleared.
     */
    private void addover() {
        handler.postDelayed(() -> clearAddData(), 200L);
    }

    /**
     * Opens the gallery to add pictures after clearing the shared lists. The result arrives as
     * request 21 in onActivityResult, which starts readbit and, through getbit, ends in addpics.
     */
    private void addpic() {
        ArrayList<String> paths = SelectedPaths.paths;
        if (paths != null) {
            paths.clear();
        }
        ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
        if (beans != null) {
            beans.clear();
        }
        GalleryActivity.videonum = 0;
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("filepaths", true);
        startActivityForResult(intent, 21);
    }

    /**
     * Inserts the freshly loaded items at the timeline cursor. It builds a ViData and a
     * TimelineClip for each item, splices them into datas and the bar, moves the cursor, refreshes
     * output and history, and stretches music that ended at the old end.
     */
    private void addpics() {
        // The length before insertion, used by autoSetMusicEndTime to find tracks that ended at
        // the old end.
        int oldDuration = AppUtil.timelineLength;
        isadd = false;
        if (info != null) {
            if (datas != null && datas.size() != 0) {
                if (adddatas != null) {
                    adddatas.clear();
                }
                // JSON of the project before the insert, used as the undo snapshot.
                String s = updataoutinfo();
                int insertPos;
                int startTime;
                // 根据当前播放时间计算插入位置
                if (myadjustbar.getShowtime() > 2) {
                    // Walks the slides until the one that contains the cursor. Past that slide's
                    // midpoint the insert goes after it. Example: slides 0–3000 and 3001–6000 with
                    // the cursor at 4000 give insertPos 1 and startTime 3000, because 4000 is
                    // below the midpoint 4500.
                    Iterator<ViData> iterator = this.datas.iterator();
                    insertPos = 0;
                    startTime = 0;
                    while (iterator.hasNext()) {
                        Vibase vibase = iterator.next();
                        if (myadjustbar.getShowtime() >= vibase.getStarttime()
                                && myadjustbar.getShowtime() <= vibase.getStoptime()) {
                            if (myadjustbar.getShowtime() >= (vibase.getStarttime() + vibase.getStoptime()) / 2) {
                                insertPos++;
                            }
                            break;
                        }
                        startTime = vibase.getStoptime();
                        insertPos++;
                    }
                } else {
                    insertPos = 0;
                    startTime = 0;
                }
                // An insert at time 0 goes after an existing header slice, 4000 ms later.
                if (startTime == 0 && this.datas.get(0).isHeaderSlice()) {
                    startTime += 4000;
                    insertPos++;
                }
                // An insert right before the final 4000 ms goes in front of an existing end slice.
                if (startTime == AppUtil.timelineLength - 4000) {
                    if (datas.get(datas.size() - 1).isEndSlice()) {
                        startTime -= 4000;
                        insertPos--;
                    }
                }
                // The slide that is currently last has its transition cleared before new slides
                // arrive.
                datas.get(datas.size() - 1).setTransitions(0);
                float canvasWidth = BaseSticker.canvasWidth;
                float canvasHeight = BaseSticker.canvasHeight;
                ArrayList<TimelineClip> clips = new ArrayList<>();
                // Canvas aspect ratio, used to fit each picture inside the canvas.
                float canvasRatio = canvasWidth / canvasHeight;
                DebugLog.log("beans.size()  = " + GalleryActivity.beans.size());
                // The loop is bounded by the shortest of the bean list and the two uri arrays.
                for (int i = 0; i < GalleryActivity.beans.size() && SelectedPaths.uris.length > i && SelectedPaths.uris2.length > i; i++) {
                    ViData data = new ViData();
                    data.setUri(SelectedPaths.uris[i]);
                    data.setUri2(SelectedPaths.uris2[i]);
                    data.setLocaluri(GalleryActivity.beans.get(i).getPath());
                    data.setType(1);
                    data.setShowcenterx((int) canvasWidth / 2);
                    data.setShowcentery((int) canvasHeight / 2);
                    data.setBitscale(SelectedPaths.ratios[i]);
                    data.setImagerotate(SelectedPaths.rotations[i]);
                    // Fits the picture inside the canvas. Example: canvas 1080×1920 (ratio 0.5625)
                    // and a photo of ratio 1.5 give width 1080 and height 0.5625 / 1.5 × 1920 =
                    // 720. Ratio 0 (colour material) leaves the show size unset.
                    if (SelectedPaths.ratios[i] != 0.0F) {
                        if (SelectedPaths.ratios[i] >= canvasRatio) {
                            data.setShowwidth(canvasWidth);
                            data.setShowheight(canvasRatio / SelectedPaths.ratios[i] * canvasHeight);
                        } else {
                            data.setShowheight(canvasHeight);
                            data.setShowwidth(SelectedPaths.ratios[i] / canvasRatio * canvasWidth);
                        }
                    }
                    data.setposinfo();
                    DebugLog.log("pictime = " + AppUtil.maxVideoDurationMs);
                    int stopTime;
                    // Images last AppUtil.maxVideoDurationMs. Videos last their trimmed span, and
                    // the trim points are stored twice: once as working values and once as final
                    // values.
                    if (GalleryActivity.beans.get(i).isIsimg()) {
                        data.setStarttime(startTime);
                        stopTime = startTime + AppUtil.maxVideoDurationMs;
                        data.setStoptime(stopTime);
                    } else {
                        int videoStart = GalleryActivity.beans.get(i).getStarttime();
                        int videoStop = GalleryActivity.beans.get(i).getStoptime();
                        data.setStarttime(startTime);
                        stopTime = startTime + (videoStop - videoStart);
                        data.setStoptime(stopTime);
                        data.setStartvideotime(videoStart);
                        data.setStopvideotime(videoStop);
                        data.setStartvideotimefinal(videoStart);
                        data.setStopvideotimefinal(videoStop);
                        data.setIsvideo(1);
                        data.setVideotag(GalleryActivity.beans.get(i).getTag());
                        data.setVideoduration(GalleryActivity.beans.get(i).getDuration());
                    }
                    this.adddatas.add(data);
                    TimelineClip clip = new TimelineClip();
                    clip.bindData(data);
                    clips.add(clip);
                    addpicstickers(data);
                    // Each new slide starts 1 ms after the previous one stops.
                    startTime = stopTime + 1;
                }
                if (adddatas != null && adddatas.size() > 0) {
                    this.datas.addAll(insertPos, this.adddatas);
                    myadjustbar.addItems(insertPos, clips);
                    info.setDatalist(this.datas);
                    // The cursor jumps to the first new slide, 50 ms in unless it starts at 0. It
                    // stays put while the ratio panel is open.
                    if (editSliderPicScaleView == null || editSliderPicScaleView.getVisibility() != View.VISIBLE) {
                        myadjustbar.setShowtime(this.adddatas.get(0).getStarttime() == 0 ? 0
                                : this.adddatas.get(0).getStarttime() + 50);
                    }
                    // The output is restarted only when neither the theme panel nor the ratio
                    // panel is visible.
                    if (themeView == null || themeView.getVisibility() == View.GONE) {
                        if (editSliderPicScaleView == null || editSliderPicScaleView.getVisibility() != View.VISIBLE) {
                            outinfo(myadjustbar.getShowtime(), false);
                        }
                    }
                    // picnum numbers the thumbnail and copy file names (picnum + position), so a
                    // later add does not reuse an earlier name.
                    picnum += GalleryActivity.beans.size();
                    // addSlice sets isAddSlicing while it adds a blank slide through this path, so
                    // no snapshot is taken then.
                    if (!isAddSlicing) {
                        mHistoryDelegation.saveSnapshot(s, R.string.his_picadd);
                    }
                    autoSetMusicEndTime(oldDuration);
                }
                // Cleanup always runs after a successful insert, and also in front of the error
                // toast below.
                addover();
                return;
            }
        }
        addover();
        errortoast();
    }

    /**
     * Closes the animation panel. A pro-only choice made without pro is rolled back to the ids and
     * lengths saved in choosepic, and the output is rebuilt from the clip start.
     */
    private void animationSure() {
        if (animationPro && picselitem != null && !AdSwitchUtil.isPro(this)) {
            DebugLog.log("no pro select animationPro");
            picselitem.getClipData().setEnteranimationid(animationoldid);
            picselitem.getClipData().setEnteranimationlength(animationoldlength);
            picselitem.getClipData().setExitAnimationId(animationoldidexit);
            picselitem.getClipData().setExitAnimationLength(animationoldlengthexit);
            info.setHaschange(true);
            outinfo(picselitem.getClipData().getStarttime());
        }
        backsave(animpicView);
    }

    /**
     * Copies the chosen transition from one slide to every other slide. A transition belongs to
     * slide i and leads into slide i + 1, so the loop stops before the last slide.
     */
    private void applyAllZhuanChang(ViData viData) {
        //应用于全部
        for (int i = 0, n = datas.size() - 1; i < n; i++) {
            // The loop pairs each slide with the next one to check both durations.
            ViData viData1 = datas.get(i);
            ViData viData2 = datas.get(i + 1);
            if (viData1 == viData) {
                continue;
            }
            viData1.setTransitions(viData.getTransitions());
            viData1.setTranid(viData.getTranid());

            //如果有小于3的图片
            int pictime1 = viData1.getStoptime() - viData1.getStarttime();
            int pictime2 = viData2.getStoptime() - viData2.getStarttime();
            DebugLog.log("pictime = " + pictime1);
            // Length is the slider value + 250, but if either neighbour is shorter than 3000 ms
            // and the slider is above 1000, it is capped at 1000. Example: slider 1200 with a 2500
            // ms slide gives 1000; with both slides at least 3000 ms long it gives 1450.
            if (((pictime1 < 3000 && tranview.getSeekBarView().getProgress() > 1000) ||
                    (pictime2 < 3000 && tranview.getSeekBarView().getProgress() > 1000))) {
                viData1.setTransitionstime(1000);
            } else {
                viData1.setTransitionstime(tranview.getSeekBarView().getProgress() + 250);
            }

            viData1.setTranvideo(viData.getTranvideo());

        }
        // Clears the clip selection and re-reads the transition window from the bar before
        // restarting output at trantime1.
        myadjustbar.setSelpicitem(null);
        myadjustbar.refreshItems();
        trantime1 = myadjustbar.gettrantime1();
        trantime2 = myadjustbar.gettrantime2();
        info.setDatalist(datas);
        outinfo(trantime1);
        myadjustbar.invalidate();
        AppLogger.log("editor-tranviewuseall");
        // Recorded as history type 1, the slide list.
        mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.his_toall);
    }

    /**
     * k is the timeline length before the edit. Tracks that stopped within 500 ms of that old end
     * are stretched to follow the new length.
     */
    private void autoSetMusicEndTime(int k) {
        if (audios != null && audios.size() > 0) {
            for (ViAudio viAudio : audios) {
                // Example: with an old length of 12000, a track that stops at 11600 (≥ 11500) is
                // stretched, and one that stops at 11000 is left alone.
                if (viAudio.getStoptime() >= k - 500) {
                    // Worked example: videotime 2000, musiclength 30000, starttime 5000 gives an
                    // end of 27000 ms, used only if below AppUtil.timelineLength, otherwise capped
                    // there.
                    int videotime = viAudio.getVideotime() + (viAudio.getMusiclength() - viAudio.getStarttime());
                    if (videotime < AppUtil.timelineLength) {
                        viAudio.setStoptime(viAudio.getVideotime() + (viAudio.getMusiclength() - viAudio.getStarttime()));
                        viAudio.setFadeout(0);
                    } else {
                        // If the track would overrun, it is cut at the new end. It fades out over
                        // 3000 ms only when the last slide is an end slice.
                        viAudio.setStoptime(AppUtil.timelineLength);
                        if (datas != null) {
                            if (datas.get(datas.size() - 1).isEndSlice()) {//如果结尾有片头片尾
                                viAudio.setFadeout(3000);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Back button in the top bar. It pauses, then runs the leave flow of the save delegation.
     */
    private void pauseAndCancel(View v) {
        setplay(false);
        dialogCancel();
    }


    /**
     * Handles the bottom menu. The ids come from initBottomMenuData: 10 theme, 0 ratio, 2 music, 3
     * effect, 8 giphy, 5 text, and 4 opens the frame chooser. The checks are separate ifs, but the
     * ids differ, so each click matches at most one.
     */
    private void bottomMenuClick(int id) {
        if (!iscanclick()) {
            return;
        }
        if (id == 10) {
            openTheme();
        }
        if (id == 0) {
            // Ratio opens the combined panel on tab 0, the scale tab. It also enables direct touch
            // editing of picture stickers.
            setplay(false);
            myadjustbar.setSelmenu(-1);
            changetop_show(View.GONE);
            initBgAndScaleView(false);
            surfaceView.setStoptouch(false);
            setDiy(true);
            setGuide(0);
            sendfirebase("menu", "ratio");
            AppLogger.log("editor-clickbottom_ratio");
        }
        if (id == 2) {
            setplay(false);
            changetop_show(View.GONE);
            mMusicDelegation.showEditMusicView();
            // With no music yet, opening the music menu goes straight to adding a track.
            if (audios == null || audios.size() == 0) {
                mMusicDelegation.startAddMusic();
            }
            myadjustbar.setSelmenu(1);
            // Selects the first music item on the bar and tells the listener, which sets up the
            // music edit buttons.
            if (AppUtil.isNotEmpty(myadjustbar.musicItems)) {
                myadjustbar.setSelmusicitem(myadjustbar.musicItems.get(0));
                if (adjusttouch != null) {
                    adjusttouch.choosemusic(true);
                }
            } else {
                this.myadjustbar.setSelmusicitem(null);
            }
            sendfirebase("menu", "music");
            AppLogger.log("editor-clickbottom_music");
        }
        if (id == 8) {
            mStickerDelegation.showAddMenu(1);
            sendfirebase("menu", "giphy");
            AppLogger.log("editor-clickbottom_giphy");
        }
        if (id == 5) {
            mStickerDelegation.showAddMenu(2);
            sendfirebase("menu", "text");
            AppLogger.log("editor-clickbottom_text");
        }
        if (id == 3) {
            setplay(false);
            changetop_show(View.GONE);
            mEffectDelegation.showEditor();
            myadjustbar.setSelmenu(3);
            sendfirebase("menu", "effect");
            AppLogger.log("editor-clickbottom_effect");
        }
        if (id == 4) {
            mFramerDelegation.showFramer(false);
            sendfirebase("menu", "frame");
            AppLogger.log("editor-clickbottom_frame");
        }
    }

    /**
     * true highlights the keyboard tab (green text, green underline) and false highlights the font
     * tab. The two tabs always swap styles.
     */
    private void changSelect(boolean first) {
        Drawable drawable = getResources().getDrawable(R.drawable.text_green_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addtext_keyboard.setTextColor(first ? Color.parseColor("#9EF557") : Color.WHITE);

        addtext_text.setTextColor(first ? Color.WHITE : Color.parseColor("#9EF557"));
        if (first) {
            addtext_keyboard.setCompoundDrawables(null, null, null, drawable);
            addtext_text.setCompoundDrawables(null, null, null, null);
        } else {
            addtext_keyboard.setCompoundDrawables(null, null, null, null);
            addtext_text.setCompoundDrawables(null, null, null, drawable);
        }
    }


    /**
     * Copies the asset at relative path a into BitmapFileCache's root directory once. An existing
     * file is left as it is, and an empty path does nothing.
     */
    public static void checklocal(String a) {
        if (TextUtils.isEmpty(a)) return;
        File f = new File(BitmapFileCache.getRootDir() + a);
        // Only a missing file is created. On any failure the partly written file is deleted, so
        // the next call tries again.
        if (!f.exists()) {
            try {
                File filename = f.getParentFile();
                if (!filename.exists()) {

                    filename.mkdirs();
                }
                f.createNewFile();
                // Try-with-resources closes both streams. The copy runs in 1024-byte chunks.
                try (InputStream in = AppUtil.appContext.getAssets().open(a);
                     FileOutputStream out = new FileOutputStream(f)) {
                    byte buf[] = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }
            } catch (Exception e) {
                AppUtil.reportError(e, "checklocal " + a);
                ToastHelper.show(R.string.errortoast);
                f.delete();
            }
        }
    }

    /**
     * Re-selects the clip at the cursor and redraws the bar items.
     */
    private void choosepic() {
        myadjustbar.reselectPic();
        myadjustbar.refreshItems();

    }

    /**
     * Leaves full-screen preview. It recomputes the output size in editor mode, moves countrl back
     * into video_container at index 0 with scale 1, and sizes the texture to it.
     */
    private void closeshow() {
        sendfirebase("doshow", "hide");
        playbtshow.setVisibility(View.GONE);
        long time = System.currentTimeMillis();
        // showing is cleared first so setvideosize takes the editor branch instead of the preview
        // one.
        showing = false;
        setvideosize(surfaceView.getWidth(), surfaceView.getHeight());
        showrl.setVisibility(View.GONE);
        changetop_show(View.VISIBLE);
        // countrl is detached from its current parent before it is re-added, because a view can
        // have only one parent.
        showrl.removeView(countrl);
        ((RelativeLayout.LayoutParams) countrl.getLayoutParams()).removeRule(RelativeLayout.CENTER_IN_PARENT);
        try {

            if (countrl.getParent() != null) {
                ((ViewGroup) countrl.getParent()).removeView(countrl);
            }
            video_container.addView(countrl, 0);
            countrl.setScaleX(1);
            countrl.setScaleY(1);
            // The texture takes countrl's current size. Errors while moving views are reported
            // instead of thrown.
            texture.getLayoutParams().width = countrl.getWidth();
            texture.getLayoutParams().height = countrl.getHeight();

        } catch (Exception e) {
            errortoast(e, "closeshow", null);
        }
        DebugLog.log(System.currentTimeMillis() - time);
    }

    /**
     * Opens the tutorial with an anchor point next to the tutorial button. Example: button at
     * (600, 80), 100×60, back button 120 wide, gives (600 − 50 + 120, 80 + 30) = (670, 110).
     */
    private void openTutorial(View v) {
        setplay(false);
        int[] loc = new int[2];
        btn_tutorial.getLocationOnScreen(loc);
        loc[0] = loc[0] - btn_tutorial.getWidth() / 2 + back.getWidth();
        loc[1] = loc[1] + btn_tutorial.getHeight() / 2;
        DebugLog.log(Arrays.toString(loc));
        Intent intent = new Intent(SliderEditorActivity.this, TutorialActivity.class);
        intent.putExtra("LocationOnScreen", loc);
        startActivity(intent);
    }

    /**
     * 恢复动画及贴纸的旋转
     *
     * @param addStickerView
     * @param baseSticker
     */
    private void doroate(StickerItem addStickerView, BaseSticker baseSticker, ViData vitie) {
        // Rebuilds a picture sticker's transform for a rotated slide. Rotation comes from the
        // slide, translation centres the slide's position box on the canvas, and scale starts as
        // identity.
        Matrix matrixa = new Matrix();
        float angle = vitie.getRotate();
        matrixa.postRotate(angle);

        // The offset centres the box. A 1080-wide canvas and a 540-wide box give 270.
        Matrix matrixb = new Matrix();
        matrixb.postTranslate((surfaceView.getWidth() - vitie.getPoswidth()) / 2f,
                (surfaceView.getHeight() - vitie.getPosheight()) / 2f);


        // Writing the three last-transform matrices and then applying them keeps the touch helper
        // and the drawn sticker in step.
        addStickerView.getTransformState().lastRotateTransform = matrixa;
        addStickerView.getTransformState().lastPanTransform = matrixb;
        addStickerView.getTransformState().lastScaleTransform = new Matrix();
        baseSticker.setTransform(addStickerView.getTransformMatrix());
        baseSticker.applyTransform();

        //scale
        float scalefor1 = vitie.getShowwidth();
        // The second pass fits the show size into the canvas. Example: canvas 1080×1080 and show
        // size 540×720 give min(1080 / 720, 1080 / 540) = 1.5.
        float scalefor2 = vitie.getShowheight();
        Matrix matrixscale = new Matrix();
        float needscale = Math.min(surfaceView.getHeight() / scalefor2,
                surfaceView.getWidth() / scalefor1);

        // A factor of exactly 1 needs no second transform.
        if (needscale != 1) {
            matrixscale.postScale(needscale, needscale);
            addStickerView.getTransformState().lastScaleTransform = matrixscale;
            baseSticker.setTransform(addStickerView.getTransformMatrix());
            baseSticker.applyTransform();
        }
    }

    /**
     * 预览
     */
    private void doshow() {

        // Opens full-screen preview. It stops pending handler work, moves countrl into showrl
        // centred and scaled by sc, resets the preview seek bar to the full length, and turns off
        // sticker touch.
        if (info == null) return;
        sendfirebase("doshow", "show");
        if (playbtshow == null) playbtshow = findViewById(R.id.playbtshow);
        if (showsk == null) showsk = (SeekBar) findViewById(R.id.showsk);
        playbtshow.setVisibility(View.GONE);
        // This also removes the pending tick message, and any runnable still queued on this
        // handler.
        handler.removeCallbacksAndMessages(null);
        showsk.setOnSeekBarChangeListener(null);


        // showing must be set before setvideosize below, so the preview sizing branch is used.
        showing = true;
        hasplay = false;
        changetop_show(View.GONE);
        //缩放视频
        float a = (float) AppUtil.getScreenWidth() / BaseSticker.canvasWidth;
        // a and b are how much the canvas would have to grow to fill the screen width and the
        // screen height.
        float b = (float) AppUtil.getScreenHeight() / BaseSticker.canvasHeight;
        texture.getLayoutParams().width = surfaceView.getWidth();
        texture.getLayoutParams().height = surfaceView.getHeight();
        // The smaller factor keeps the whole canvas on screen. Example: screen 1080×2340 and
        // canvas 720×720 give min(1.5, 3.25) = 1.5.
        sc = Math.min(a, b);
        // countrl is detached both before and after the resize, since it must have no parent when
        // showrl adds it.
        if (countrl.getParent() != null) {
            ((ViewGroup) countrl.getParent()).removeView(countrl);
        }
        setvideosize(surfaceView.getWidth(), surfaceView.getHeight());
        if (countrl.getParent() != null) {
            ((ViewGroup) countrl.getParent()).removeView(countrl);
        }
        showrl.addView(countrl, 0);
        ((RelativeLayout.LayoutParams) countrl.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        DebugLog.log(sc);
        countrl.setScaleX(sc);
        countrl.setScaleY(sc);


        showrl.setVisibility(View.VISIBLE);
        showtv1.setText("00:00");
        // The seek bar spans the whole project. Progress 1 rather than 0 marks the start.
        showsk.setMax(info.getTotallength());
        showsk.setProgress(1);
        // The listener is attached only after the initial progress is set, so that programmatic
        // change does not seek.
        showsk.setOnSeekBarChangeListener(skchange);
        showtv2.setText(AppUtil.formatDuration(info.getTotallength()));
        showplaybt.setIsplay(true);
        surfaceView.setStoptouch(true);
        playbt2.setVisibility(View.GONE);
    }

    /**
     * Seeks the player to the timeline cursor and returns the clamped time.
     */
    private int dosk() {
        return dosk(myadjustbar.getShowtime());
    }

    /**
     * Writes false to the "traninfo" preference with commit, so the transition hint is not shown
     * again.
     */
    private void endtouch() {
        DebugLog.trace();
        SharedPreferences.Editor a = getSharedPreferences(traninfo, 0).edit();
        a.putBoolean(traninfo, false);
        a.commit();
        needshow = false;
    }


    /**
     * Save flow. It loads the share-screen ad, hides the four top buttons, then hands over to the
     * save delegation's export.
     */
    private void onSaveClick(View v) {
        initShareNativeAd();
        AppLogger.log("editor-save");
        back.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        show.setVisibility(View.GONE);
        btn_tutorial.setVisibility(View.GONE);
        DebugLog.log(bottommenu.getTop());

        mSaveDelegation.startExport();
    }

    /**
     * Syncs the ratio panel's scale controls with the clip at the cursor.
     */
    private void getInitScale() {
        mScaleDelegation.syncScaleSeekbar(editSliderPicScaleView, this);

    }

    /**
     * Second pass of loading: handles gallery item i, then i + 1, and so on. At the end it calls
     * addpics when adding, or setscale(false) and addover on first load. Image decodes and
     * material saves are asynchronous and continue the chain from their callbacks.
     */
    private void getbit(final int i) {
        AppLogger.log("getbit:  start pos ==== " + i);
        // i equal to the list size ends the chain. Each earlier step must finish before the next
        // starts, because all of them write shared arrays by index.
        if (i == GalleryActivity.beans.size()) {
            if (isadd) {
                AppLogger.log("getbit:  end to addpics");
                addpics();
            } else {
                AppLogger.log("getbit:  end to addover");
                setscale(false);
                addover();
            }
        } else {
            // Videos need no decoding here. Their ratio and rotation come from the gallery bean,
            // and the chain moves on at once.
            if (!GalleryActivity.beans.get(i).isIsimg()) {//如果是视频
                GalleryInfoBean bean = GalleryActivity.beans.get(i);

                //添加旋转方向
                SelectedPaths.rotations[i] = bean.getRoate();

                // A zero width or height leaves the ratio at 0. A rotation of 90 or 270 swaps the
                // sides, so 1920×1080 rotated 90 gives 1080 / 1920 = 0.5625.
                if (bean.getWidth() != 0 && bean.getHeight() != 0) {
                    if (SelectedPaths.rotations[i] % 180 == 0) {
                        SelectedPaths.ratios[i] = (float) bean.getWidth() / bean.getHeight();

                    } else {
                        SelectedPaths.ratios[i] = (float) bean.getHeight() / bean.getWidth();
                    }
                }

                // A video's uri is its gallery path, the same value readbit stored.
                SelectedPaths.uris[i] = bean.getPath();
                getbit(i + 1);
            } else {
                // Built-in materials are handled by addmater, which continues the chain. Their
                // rotation is set to 0 after addmater returns.
                if (GalleryActivity.beans.get(i).getPath().startsWith("file:///android_asset/")) {
                    //非全路径
                    addmater(GalleryActivity.beans.get(i).getPath(), i);
                    SelectedPaths.rotations[i] = 0;
                    return;
                }
                // readbit must already have filled uris[i]. An empty entry stops the chain with an
                // error.
                String parse = SelectedPaths.uris[i];
                if (TextUtils.isEmpty(parse)) {
                    errortoast("TextUtils.isEmpty(parse)", errorclick);

                    return;
                }
                final Uri uri = Uri.parse(parse);
                //check orientation
                SelectedPaths.rotations[i] = BitmapDecoder.readRotation(uri.toString());
                // The thumbnail loads asynchronously, and onBitmapLoaded continues with i + 1.
                BitmapCropper.load(getApplicationContext(), uri, 360, bitmap -> onBitmapLoaded(i, parse, bitmap));
            }
        }

    }

    /**
     * Copies a picture that has no usable local file. A cached bitmap is reused when it is still
     * valid; otherwise the Uri is loaded and onGoogleBitmapResult takes over. Both paths end in
     * savegooglebitto2local, which re-enters readbit.
     */
    private void getgooglebit(int i) {
        Bitmap b = SimpleBitmapCache.getBitmap(GalleryActivity.beans.get(i).getPath());
        if (b == null || b.isRecycled()) {
            Uri uri = Uri.parse(GalleryActivity.beans.get(i).getPath());
            DebugLog.log(uri.toString());
            BitmapCropper.load(getApplicationContext(), uri, 1440, bitmap -> onGoogleBitmapResult(uri, i, bitmap));
            return;
        }
        DebugLog.trace();
        // The ratio comes from the cached bitmap's own size.
        SelectedPaths.ratios[i] = (float) b.getWidth() / b.getHeight();
        savegooglebitto2local(b, i);

    }

    /**
     * Ends a loading pass. It empties the shared selection lists and adddatas, hides the loading
     * UI once index has passed 2, and recycles every bitmap in SimpleBitmapCache.
     */
    private void clearAddData() {
        if (SelectedPaths.paths != null) {
            SelectedPaths.paths.clear();
        }
        if (GalleryActivity.beans != null) {
            GalleryActivity.beans.clear();
        }
        if (adddatas != null) {
            adddatas.clear();
        }
        AppLogger.log("addover");
        // While the two loading captions are still showing (index 2 or less), the load runnable
        // hides the overlay instead of this method.
        if (index > 2) {
            dismissLoadDialog();
            pic_loading.setVisibility(View.GONE);

        }
        // Recycling here means bitmaps from SimpleBitmapCache must not be used after a loading
        // pass ends.
        SimpleBitmapCache.recycleAll();
    }

    private void onShowClick(View v) {
        doshow();
    }

    /**
     * Reads the transition hint flag, which defaults to true when nothing has been stored yet.
     */
    private boolean hastouch() {
        needshow = getSharedPreferences(traninfo, 0).getBoolean(traninfo, true);

        return needshow;
    }


    /**
     * Hides the banner container and its content. Any exception is only printed.
     */
    private void hideAd() {
        try {
            adParent.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks both add options, then hides the menu 150 ms later, after the zoom-out.
     */
    private void hideAddPicMenu() {
        ViewAnimations.zoomOut(add_blank);
        ViewAnimations.zoomOut(add_photo);
        add_pic_menu.postDelayed(() -> hideAddPicMenu2(), 150);
    }

    /**
     * Closes the sticker panel only when every sticker belongs to the end slice, or when there are
     * none. Any other sticker keeps the panel open.
     */
    private void hideStickerEidtView() {
        DebugLog.log("stickers = " + stickers.size());
        boolean static_sticker_has_up_sticker = true;

        if (stickers != null) {
            for (int i = 0; i < stickers.size(); i++) {
                if (!stickers.get(i).isEndSlice()) {
                    static_sticker_has_up_sticker = false;
                    break;
                }
            }
        }


        if (!static_sticker_has_up_sticker) {
            return;
        }

        // Closing resets the menu selection, removes the canvas edit frame and restores the
        // default bottom height of 170.
        if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
            addStickerView.setVisibility(View.GONE);
            myadjustbar.setSelmenu(-1);
            surfaceView.hideEditFrame();//去掉编辑框
            changeBottomHeight(170);
        }
    }


    /**
     * Ad-free users get no banner container. Everyone else gets the editor banner that AdManager
     * holds.
     */
    private void initAd() {
        if (AdSwitchUtil.isAdFree(AppUtil.appContext)) {
            adParent.setVisibility(View.GONE);
        } else
            showEditBanner(AdManager.editBannerView);
    }

    /**
     * Opens the combined ratio and background panel, building it on first use. Tab and page 0 show
     * the scale view and 1 the background view. Passing true selects tab 1 and false tab 0.
     */
    private void initBgAndScaleView(boolean showScale) {
        changeBottomHeight(190);
        // The panel, its listeners and the scale controls are built once and then reused.
        if (editBgAndScaleView == null) {
            editBgAndScaleView = new PreviewPagerView(this);
            editBgAndScaleView.getBg_suretv().setOnClickListener(v -> {
                hideBgAndScaleView(v);
            });
            editBgAndScaleView.getBg_close().setOnClickListener(v -> {
                hideEditBgAndScaleView(v);
            });
            // Tab clicks and page swipes run the same switch, so both stay in step.
            editBgAndScaleView.getBg_top_tab().setOnTabSelectListener(new TabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    DebugLog.log("!!!!!!!!!");
                    if (position == 0) {
                        showscaleview();
                    } else {
                        showbg();
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            editBgAndScaleView.getBg_pager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        showscaleview();
                    } else {
                        showbg();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });

            ViewHelper.setupView(editBgAndScaleView);
            if (editBgAndScaleView.getParent() == null) {
                bottom_second_menu.addView(editBgAndScaleView);
            }
            // editSliderPicScaleView is the scale page inside this panel. addpics and others check
            // its visibility.
            editSliderPicScaleView = editBgAndScaleView.getEditPicScaleView();
            mScaleDelegation.initScaleControls(editSliderPicScaleView, this);
        }

        // The slide-in animation plays only when the panel was hidden.
        if (editBgAndScaleView.getVisibility() == View.GONE) {
            AnimHelper.animateIn(bcview);
            editBgAndScaleView.setVisibility(View.VISIBLE);
        }
        if (showScale) {
            editBgAndScaleView.getBg_top_tab().setCurrentTab(1);
        } else {
            editBgAndScaleView.getBg_top_tab().setCurrentTab(0);
        }
    }

    /**
     * Builds the bottom menu and sends item clicks to bottomMenuClick through
     * onBottomMenuItemClick.
     */
    private void initBottomMenu() {
        boolean has = AppUtil.hasPermissionGranted(this, "com.example.companionapp");
        initBottomMenuData(has);
        myrec = (RecyclerView) findViewById(R.id.myrec);
        AppUtil.setupLinearLayout(myrec, true, false);
        myrec.setAdapter(adapter);
        adapter.setClickListener((id, view) -> onBottomMenuItemClick(id, view));
    }

    /**
     * Menu order as shown and the id each item passes to bottomMenuClick.
     */
    private void initBottomMenuData(boolean has) {
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.img_theme, R.string.theme_slider, 10));
        menuItems.add(new MenuItem(R.drawable.img_ratio, R.string.ratio, 0));
        menuItems.add(new MenuItem(R.drawable.musicimg, R.string.edit_music, 2));
        menuItems.add(new MenuItem(R.drawable.imgeffect, R.string.edit_effect, 3));
        menuItems.add(new MenuItem(R.drawable.imggiphy, R.string.edit_giphy, 8));
        menuItems.add(new MenuItem(R.drawable.imgtext, R.string.edit_text, 5));
        adapter = new MenuAdapter(menuItems);
    }

    /**
     * Builds the font list. Entry 0 is a placeholder with no typeface and an empty name, which
     * stands for the add-font item. Each font from TypefaceStore follows, named after its file
     * name.
     */
    private void initData() {
        textTypFaceBeanList = new ArrayList<>();

        List<Typeface> tfList = TypefaceStore.getTfList();

        textTypFaceBeanList.add(new TextFontBean(null, "", false));

        FontManager fontManager = FontManager.getInstance();
        // Fonts are loaded on demand when the store has no list yet.
        if (tfList == null) {
            FontManager.init();
            tfList = TypefaceStore.getTfList();
        }
        // TypefaceStore's list and FontManager's resources are matched by index, so both must keep
        // the same order.
        for (int i = 0; i < tfList.size(); i++) {
            TextFontBean bean = new TextFontBean(tfList.get(i), getTextbyname(fontManager.getRes(i).getName()), false);
            fontManager.getRes(i).load();
            FontManager.FontRes.AssetKind kind = FontManager.FontRes.AssetKind.ASSERT;
            textTypFaceBeanList.add(bean);
        }
        // 初始化文本框字体
        if (textFontAdapter == null) {
            // The adapter is created once. refreshFont later changes the same list and notifies
            // it.
            textFontAdapter = new TextFontAdapter(this, textTypFaceBeanList);
            addtext_grid.setAdapter(textFontAdapter);
        }
    }

    /**
     * 初始化代理类 处理自己部分的逻辑
     */
    private void initDelegation() {
        // initDelegation must run before intView, which hands mStickerDelegation to the sticker
        // canvas. The theme, scale and background delegations take the activity later, as a method
        // argument.
        mThemeDelegation = new ThemeDelegation();
        mScaleDelegation = new ScaleDelegation();
        mBgDelegation = new BgDelegation();
        mMusicDelegation = new MusicDelegation(this);
        mStickerDelegation = new StickerDelegation(this);
        mSaveDelegation = new SaveDelegation(this);
        mHistoryDelegation = new HistoryDelegation(this);
        mEffectDelegation = new EffectDelegation(this);

        mFramerDelegation = new FramerDelegation(this);


    }


    /**
     * Wires every view listener. It runs after intView, since each view it uses must already be
     * bound.
     */
    private void initListener() {
        /**
         * 获取焦点改变监听
         */
        slice_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                DebugLog.log("onFocusChange = " + hasFocus);
            }
        });

        /**
         * 编辑框文字改变监听
         */
        slice_edit.addTextChangedListener(new TextWatcher() {
            // Each keystroke re-renders the text bitmap of the selected sticker, so the canvas
            // shows the text as it is typed.
            @Override
            public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
                BaseSticker curRemoveSticker = surfaceView.getCurRemoveSticker();
                if (curRemoveSticker != null && curRemoveSticker.getStickerInfo() != null) {
                    DebugLog.log("s = " + s);
                    TextInfoBean textbeantemp = curRemoveSticker.getStickerInfo().getTextInfoBean();
                    if (textbeantemp != null) {
                        textbeantemp.setNormalText(s.toString());
                        Bitmap b = getTextBitmap(textbeantemp);
                        curRemoveSticker.setTextBitmap(b);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Watches the soft keyboard height and resizes the font list through
        // onKeyboardHeightChanged.
        KeyboardHeightProvider provider = new KeyboardHeightProvider(this);
        provider.init();
        provider.setHeightListener(height -> onKeyboardHeightChanged(height));
        heightProvider = provider;
        countrl.setOnClickListener(view -> {
            onPreviewClick(view);
        });
        back.setOnClickListener(view -> {
            pauseAndCancel(view);
        });

        btn_tutorial.setOnClickListener(view -> {
            openTutorial(view);
        });
        save.setOnClickListener(view -> {
            onSaveClick(view);
        });
        show.setOnClickListener(view -> {
            onShowClick(view);
        });
        showplaybt.setOnClickListener(v -> {
            togglePlay2(v);
        });

        // Preview seek bar. Changes count only while the user drags, which starttouch tracks.
        // Values within 50 of the maximum are ignored: with a maximum of 20000, anything from
        // 19951 up does not seek.
        skchange = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (starttouch) {
                    if (progress > seekBar.getMax() - 50) {
                        return;
                    }
                    dosk(progress);
                    BaseSticker.setTime(progress);
                    changetime(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses first, so seeking does not fight playback.
                starttouch = true;
                setplay(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                starttouch = false;
            }
        };
        showclosebt.setOnClickListener(view -> {
            onCloseShowClick(view);
        });
        // The root view asks isErrorOrReady before it lets touches through.
        rootview.setCanclick(()->{
            return isErrorOrReady();
        });
        playbt.setOnClickListener(v -> {
            onPlayButtonClick(v);
        });
        playbt2.setOnClickListener(v -> {
            onPlayClick(v);
        });
        // When the SurfaceTexture appears, it is marked ready, a new Surface is forced, the render
        // thread starts at the texture's size, and surfacedo can start output.
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                SliderEditorActivity.this.textureready = true;
                // surfaceChanged makes setopenglshow release any old Surface and wrap the new
                // texture.
                AppUtil.surfaceChanged = true;
                DebugLog.log("w==" + width + "h==" + height);
                setopenglshow(width, height);
                surfacedo();

            }


            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView that the app releases the SurfaceTexture
                // itself.
                DebugLog.clear();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                DebugLog.log("onSurfaceTextureSizeChanged");
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

        });

        // Both watermark views lead to the same add-sticker or unlock flow.
        watermarkshow.setOnClickListener(v -> {
            onStickerButtonClick(v);
        });
        watermark.setOnClickListener(v -> {
            onStickerButtonClick(v);
        });
        // Moves and scales on picture stickers are translated into yjvideolib's output coordinates
        // and sent with setPhotoPosition at the cursor time, never earlier than 2.
        picmove = new BaseSticker.MoveListener() {
            @Override
            public void onScaleListener(ViData viData) {
                // Scale gestures convert by openglsizeuse / screen width. For example, 720 / 1080
                // maps a centre at 540 to 360.
                float numuse = openglsizeuse / AppUtil.getScreenWidth();
                yjvideolib.setPhotoPosition((int) (viData.getShowcenterx() * numuse), (int) (viData.getShowcentery() * numuse), (int) (viData.getShowwidth() * numuse)
                        , (int) (viData.getShowheight() * numuse), 0, 0, 0, 0, 0, Math.max(myadjustbar.getShowtime(), 2));
                getInitScale();
            }

            @Override
            public void onStickerinfoChanged(StickerItem stickerinfo) {
                mStickerDelegation.refreshSticker(stickerinfo.getSticker().getStickerInfo());

            }

            @Override
            public void onmove(ViData viData, boolean isAlignmentV, boolean isAlignmentH, boolean needChange) {
                // needChange false means the drag is at an alignment point: only the guide lines
                // show and the player is not updated.
                if (needChange) {
                    showline.setLineVisible(false);
                    // Drags convert by the longer side of the canvas view instead of the screen
                    // width.
                    float numuse = openglsizeuse / Math.max(surfaceView.getWidth(), surfaceView.getHeight());
                    DebugLog.log(viData.getShowwidth());
                    DebugLog.log(viData.getShowheight());
                    yjvideolib.setPhotoPosition((int) (viData.getShowcenterx() * numuse), (int) (viData.getShowcentery() * numuse), (int) (viData.getShowwidth() * numuse)
                            , (int) (viData.getShowheight() * numuse), 0, 0, 0, 0, 0, Math.max(myadjustbar.getShowtime(), 2));
                } else {
                    showline.setLineVisible(true);
                }
                showline.setAlignment(isAlignmentV, isAlignmentH);

            }

            @Override
            public void onMaskChange(ViData viData, float i, float i2, float i3, float i4, float i5) {

            }
        };
        // When the guide closes with flag -1 and the sticker panel is open for the first time, the
        // sticker strip scrolls to its end once, and the preference remembers that.
        guideView.setOnHideListener(new GuideView.OnHideListener() {
            @Override
            public void onHide(int flag) {
                if (flag == -1) {
                    if (addStickerView != null
                            && addStickerView.getVisibility() == View.VISIBLE
                            && AppUtil.settingsStore.getBoolean("first_add_sticker", true)) {
                        AppUtil.settingsStore.putBoolean("first_add_sticker", false);

                        if (addStickerView != null) {
                            addStickerView.getAdd_sticker_view_hs().smoothScrollTo(addStickerView.getWidth(), 0);
                        }
                    }
                }
            }

            public boolean showlongtouch() {
                return false;
            }
        });

        /**
         * 确定按钮
         */
        addtext_ok.setOnClickListener((view) -> {
            onEditDoneClick(view);

        });
        /**
         * 清空和键盘按钮
         */
        addtext_clear.setOnClickListener((view) -> {
            onClearSliceTextClick(view);
        });
        addtext_keyboard.setOnClickListener((view) -> {
            onSliceEditConfirm(view);
        });
        addtext_text.setOnClickListener(v -> {
            onFontTabClick(v);

        });

        /**
         * grid字体点击监听
         */
        addtext_grid.setOnItemClickListener((parent, view, position, id) -> {
            onFontItemClick(parent, view, position, id);

        });
        music_volume_seekbar.setProgressListener(progress -> {
            onMusicVolumeChanged(progress);

        });
        mask.setOnClickListener(v -> {
            onVolumeMaskClick(v);
        });
    }

    /**
     * Third pass of loading. A new project becomes slides, clips and picture stickers, with
     * default music and history baselines. A draft is loaded from history instead. In both cases
     * the single timeline listener is built and attached.
     */
    private void initdatas(float width, float height) {

        if (!hassave) {

            // Missing gallery items or uri arrays stop loading with an error that carries
            // errorclick, which is bound to dofinish.
            if (GalleryActivity.beans == null || GalleryActivity.beans.size() == 0) {
                errortoast("initdatas", errorclick);
                return;
            }

            if (SelectedPaths.uris == null || SelectedPaths.uris.length == 0) {
                errortoast("initdatas", errorclick);
                return;
            }
            if (SelectedPaths.uris2 == null || SelectedPaths.uris2.length == 0) {
                errortoast("initdatas", errorclick);
                return;
            }

            items = new ArrayList<TimelineClip>();
            datas = new ArrayList<ViData>();
            // Audio tags start again from 0 for a fresh project.
            AppUtil.maxAudioTag = 0;
            info = new VideoInfo();
            info.setTextc(AppUtil.isFeatureEnabledForMain());

            info.setDatalist(datas);

            // Aspect ratio of the preview, taken as 1 if the canvas is not laid out yet. Pictures
            // are fitted against it the same way as in addpics.
            float viratio = 1.0F;
            if (surfaceView != null && surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
                viratio = (float) surfaceView.getWidth() / surfaceView.getHeight();
            }

            int leth = 0;
            // Slides are laid end to end with no gap. With maxVideoDurationMs at 3000, two photos
            // get 0–3000 and 3000–6000.
            for (int a = 0; a < GalleryActivity.beans.size() && SelectedPaths.uris.length > a && SelectedPaths.uris2.length > a; a++) {
                final ViData data = new ViData();
                data.setUri(SelectedPaths.uris[a]);
                data.setUri2(SelectedPaths.uris2[a]);
                data.setLocaluri(GalleryActivity.beans.get(a).getPath());
                data.setType(1);
                data.setShowcenterx((int) (width) / 2);
                data.setShowcentery((int) (height) / 2);

                data.setBitscale(SelectedPaths.ratios[a]);
                data.setImagerotate(SelectedPaths.rotations[a]);
                if (SelectedPaths.ratios[a] != 0) {
                    // wider than the preview: fill its width, else fill its height
                    if (SelectedPaths.ratios[a] >= viratio) {
                        data.setShowwidth(width);
                        data.setShowheight(viratio / SelectedPaths.ratios[a] * height);

                    } else {
                        data.setShowheight(height);
                        data.setShowwidth(SelectedPaths.ratios[a] / viratio * width);
                    }
                }
                // setposinfo derives the position box from the show size just set, and
                // addpicstickers uses it later.
                data.setposinfo();
                data.setStarttime(leth);
                if (GalleryActivity.beans.get(a).isIsimg()) {
                    leth += AppUtil.maxVideoDurationMs;
                } else {
                    int starttimea = GalleryActivity.beans.get(a).getStarttime();
                    int stoptimea = GalleryActivity.beans.get(a).getStoptime();

                    leth += (stoptimea - starttimea);
                }
                // leth is now this slide's stop time and the next slide's start.
                data.setStoptime(leth);
                if (!GalleryActivity.beans.get(a).isIsimg()) {
                    int starttimea = GalleryActivity.beans.get(a).getStarttime();
                    int stoptimea = GalleryActivity.beans.get(a).getStoptime();
                    data.setStartvideotime(starttimea);
                    data.setStopvideotime(stoptimea);
                    data.setStartvideotimefinal(starttimea);
                    data.setStopvideotimefinal(stoptimea);
                    data.setIsvideo(1);
                    data.setVideotag(GalleryActivity.beans.get(a).getTag());
                    data.setVideoduration(GalleryActivity.beans.get(a).getDuration());
                }
                // AppUtil.timelineLength carries the running total length. changeend and the time
                // labels read it back as the timeline length, so it must end equal to leth.
                AppUtil.timelineLength = leth;
                datas.add(data);
                final TimelineClip item = new TimelineClip();
                item.bindData(data);
                items.add(item);
                addpicstickers(data);
            }
            // picnum counts the pictures used so far, so later adds name their files after them.
            picnum += GalleryActivity.beans.size();
            info.setTotallength(leth);
            audios = new ArrayList<>();

            info.setCmd(0);
            myadjustbar.setList(items);
            myadjustbar.refreshItems();
            // A new project gets the first shop track, starting at 0. It stops at the bar's music
            // stop time for the cursor, and never later than 96108.
            final ViAudio audio = new ViAudio();
            selfMusicinfo = ShopMusicLoader.getInstance().getMusicAt(0);
            audio.setVideotime(0);
            audio.setMarktime(0);
            int timelength = Math.min(myadjustbar.getMusicStopTime(myadjustbar.getShowtime()), 96108);
            DebugLog.log(timelength);
            audio.setStoptime(timelength);
            audio.setUri(selfMusicinfo.getSavePath());
            audio.setLocaluri(selfMusicinfo.getUris());
            audio.setAudiopos(1);
            audio.setName(selfMusicinfo.getName());
            // The length comes from the track's real time, or from its time string when that is
            // -1.
            audio.setMusiclength(selfMusicinfo.getRealtime() != -1 ? selfMusicinfo.getRealtime() : AppUtil.parseTimeToMillis(selfMusicinfo.getTime()));

            myadjustbar.addMusic(audio, false);
            audios.add(audio);
            info.setAudiolist(audios);

            // Baselines for undo: type 1 slides, 0 info, 2 audio, 3 overlays.
            mHistoryDelegation.saveHistoryItem(1, AppUtil.gson.toJson(datas));
            mHistoryDelegation.saveHistoryItem(0, AppUtil.gson.toJson(info));
            mHistoryDelegation.saveHistoryItem(2, AppUtil.gson.toJson(audios));
            mHistoryDelegation.saveHistoryItem(3, AppUtil.gson.toJson(overlays));
        } else {
            mHistoryDelegation.loadHistory();
        }


        // The listener is built once and reused when this method runs again.
        if (adjusttouch == null) {
            adjusttouch = new BaseProgressBar.TimelineListener() {

                @Override
                public void onlyChangeTime(int time) {
                }

                @Override
                public void setVideoMute(boolean isMute) {
                }

                @Override
                public void onStickerTimeChange(int time) {
                }

                // Trimming a video slide previews a frame 80 ms inside the edge being dragged.
                // With clip 2000–5000, dragging the start shows 2080 and dragging the end shows
                // 4920.
                @Override
                public void ontouchvideochange(boolean isstart, ViData data) {
                    int stim = data.getStarttime();
                    int etim = data.getStoptime();
                    int sst = data.getStartvideotime();
                    int est = data.getStopvideotime();
                    yjvideolib.setVideoTime(data.getUri(), stim, etim, sst, est, isstart ? stim + 80 : etim - 80);

                }

                @Override
                public void chooseeffect(boolean show) {
                    mEffectDelegation.setEditorButtonsVisible(show);
                }


                // Shows or resets the music editor buttons for the selected music item. It does
                // nothing while the add-picture menu is open.
                @Override
                public void choosemusic(boolean show) {
                    if (add_pic_menu != null && add_pic_menu.getVisibility() == View.VISIBLE) return;
                    if (show) {
                        if (editMusicView == null) {
                            mMusicDelegation.showEditMusicView();
                            changetop_show(View.GONE);
                        }
                        if (editMusicView.getVisibility() != View.VISIBLE) {
                            editMusicView.setVisibility(View.VISIBLE);
                        }
                        AppLogger.log("editor-adjusttouch_choosemusic");
                        // A selected slot with no audio starts the add-music flow instead.
                        if (myadjustbar.getSelmusicitem() != null && myadjustbar.getSelmusicitem().getAudio() == null && show) {

                            mMusicDelegation.startAddMusic();

                        } else {
                            if (editMusicView == null || myadjustbar.getSelmusicitem() == null)
                                return;

                            // Items longer than 2000 ms pass cut and volume to
                            // ViewHelper.hideView, and shorter ones to showView.
                            if (myadjustbar.getSelmusicitem().getDuration() > 2000) {
                                ViewHelper.hideView(editMusicView.getCutll());
                                ViewHelper.hideView(editMusicView.getVolumell());
                            } else {
                                ViewHelper.showView(editMusicView.getCutll());
                                ViewHelper.showView(editMusicView.getVolumell());
                            }

                            ViewHelper.hideView(editMusicView.getDelll());
                            ViewHelper.hideView(editMusicView.getSplitll());
                            ViewHelper.hideView(editMusicView.getReplacell());
                            ViewHelper.showView(editMusicView.getAddmusicll());
                            ViewHelper.showView(editMusicView.getExtrll());
                        }


                    } else {
                        // On deselect the volume panel closes and every edit row is shown again.
                        if (editMusicView == null) return;
                        if (music_volume_rl != null && music_volume_rl.getVisibility() == View.VISIBLE) {
                            music_volume_rl.setVisibility(View.GONE);
                        }
                        ViewHelper.showView(editMusicView.getCutll());
                        ViewHelper.showView(editMusicView.getVolumell());
                        ViewHelper.showView(editMusicView.getDelll());
                        ViewHelper.showView(editMusicView.getReplacell());
                        ViewHelper.showView(editMusicView.getSplitll());

                    }
                }

                @Override
                public void changeTime(boolean setbm) {
                }

                @Override
                public void doubleZoom() {
                }

                @Override
                public void chooseFrame(boolean show) {
                }

                @Override
                public void choosePip(boolean show) {
                }

                // Takes the before-state of a long-press drag as outinfo.
                @Override
                public void startpiclongtouch() {
                    updataoutinfo();
                }

                // End of a drag or crop on the bar. Clip edits first stretch music that ended at
                // the old length (oldToltime, saved in ontouch). Then history is recorded: cmd 1
                // as a full snapshot of outinfo, otherwise as the list matching cmd (4 stickers, 2
                // audio, 3 overlays).
                @Override
                public void touchchangeend(int cmd, boolean isdrag, TimelineItem selsegment, boolean resetbm) {

                    if (selsegment instanceof TimelineClip) {
                        autoSetMusicEndTime(oldToltime);
                    }
                    int resid;
                    if (isdrag) {
                        resid = R.string.his_Drag;
                    } else {
                        resid = R.string.his_crop;
                    }
                    if (cmd == 1) {
                        mHistoryDelegation.saveSnapshot(outinfo, resid);
                    } else {
                        mHistoryDelegation.recordHistoryAsync(cmd, cmd == 4 ? AppUtil.gson.toJson(stickers) : (cmd == 2 ? AppUtil.gson.toJson(audios) : (cmd == 3 ? AppUtil.gson.toJson(overlays) : "")), resid);
                    }
                    // A sticker edit refreshes only that sticker. Every other edit sets cmd on
                    // info and pushes the whole JSON through touchchange.
                    if (cmd == 4 && selsegment != null && selsegment instanceof StickerClip) {
                        if (((StickerClip) selsegment).getSticker() != null) {
                            mStickerDelegation.refreshSticker(((StickerClip) selsegment).getSticker());
                        }
                    } else {
                        info.setCmd(cmd);
                        touchchange();
                    }
                }

                @Override
                public void touchchangestart() {
                    setplay(false);
                }

                // Sets every plain photo slide (not video, header or end) to the slider's
                // duration. The progress is rounded down to 100 ms and then minDuration is added,
                // so 2345 gives 2300 + minDuration.
                private void applyAllDuration(SeekBarView durationSeekbar, View v) {
                    int progress = durationSeekbar.getProgress() / 100 * 100;
                    // The result is never below minDuration.
                    int time = progress + TimelineClip.minDuration >= TimelineClip.minDuration ? progress + TimelineClip.minDuration : TimelineClip.minDuration;
                    for (TimelineClip item : myadjustbar.getList()) {
                        if (!item.getClipData().getIsvideo() && !item.getClipData().isEndSlice() && !item.getClipData().isHeaderSlice()) {
                            myadjustbar.setItemDuration(time, item, true);
                        }
                    }
                    ToastHelper.showToast(getText(R.string.applied_to_all).toString());
                }

                // Applies the slider duration to one clip, records it in history, and parks the
                // cursor at the clip's new end.
                private void onDurationOk(SeekBarView durationSeekbar, TimelineClip item, View v) {
                    int progress = durationSeekbar.getProgress() / 100 * 100;
                    int time = progress + TimelineClip.minDuration >= TimelineClip.minDuration ? progress + TimelineClip.minDuration : TimelineClip.minDuration;
                    myadjustbar.setItemDuration(time, item, true);
                    editDurationView.setVisibility(View.GONE);
                    DebugLog.log(item.getStopTime());
                    info.setDatalist(datas);
                    mHistoryDelegation.saveSnapshot(outinfo, R.string.edittime);
                    outinfo((int) item.getStopTime(), false);
                    myadjustbar.setShowtime((int) item.getStopTime());
                    myadjustbar.invalidate();
                    changetime(myadjustbar.getShowtime());
                }

                // Previews a transition: the window starts its length + 100 ms before trantime2.
                // With trantime2 6000 and a 1000 ms transition it starts at 4900.
                private void settran(ViData data) {
                    trantime1 = trantime2 - data.getTransitionstime() - 100;
                    yjvideolib.setTransitionInfo(trantime1, data.getTransitions(), data.getTransitionstime(),
                            data.getTranvideo(), data.getTag());
                    // isplay is cleared first because setplay returns early when the value is
                    // unchanged.
                    isplay = false;
                    setplay(true);
                }

                // Rebuilds datas from the bar's clip list and sets the total from
                // AppUtil.timelineLength. An empty bar returns early.
                @Override
                public void changeend(boolean needchangetime) {
                    if (myadjustbar.getList() == null || myadjustbar.getList().size() <= 0)
                        return;
                    if (needchangetime) {
                        myadjustbar.setTouchPosition(-1.0F);
                    }
                    // datas keeps its identity but gets new contents, so anything holding the list
                    // sees the rebuilt order.
                    datas.clear();
                    for (TimelineClip temp : myadjustbar.getList()) {
                        ViData data = temp.getClipData();
                        if (data != null) {
                            datas.add(data);
                        }
                    }
                    info.setDatalist(datas);
                    // The total comes from AppUtil.timelineLength, not from the clip list. The bar has
                    // to update that value before this runs.
                    info.setTotallength(AppUtil.timelineLength);
                    myadjustbar.refreshItems();
                    timetv2.setText(AppUtil.formatDuration(AppUtil.timelineLength));
                    timeProgress.setMax(AppUtil.timelineLength);
                }

                // The clip toolbar is built once, and its buttons route to the handlers below.
                private void initEditPicSelfView() {
                    if (editPicSelfView == null) {
                        editPicSelfView = new EditToolbarView(SliderEditorActivity.this);
                        editPicSelfView.getDelll().setOnClickListener(v -> onDeleteClick(v));
                        editPicSelfView.getCopyll().setOnClickListener(v -> onCopyClick(v));
                        editPicSelfView.getMirrorll().setOnClickListener(v -> onMirrorClick(v));
                        editPicSelfView.getRoatell().setOnClickListener(v -> onRotateClick(v));
                        editPicSelfView.getBackiv().setOnClickListener(v -> onBackClick(v));
                        editPicSelfView.getAnimall().setOnClickListener(v -> showAnimPanel(v));
                        editPicSelfView.getDurationll().setOnClickListener(v -> onDurationClick(v));
                        editPicSelfView.getSplitll().setOnClickListener(v -> onSplitClick(v));
                        ViewHelper.initView(editPicSelfView);
                    }
                }

                // Deletes the selected clip from datas and the bar, together with end-slice
                // stickers when the clip was the end slice. It then updates the delete button,
                // rebuilds output and records a snapshot.
                private void onDeleteClick(View view) {
                    AppUtil.clipCount--;
                    sendfirebase("pic_animation", "del");
                    AppLogger.log("editor-adjusttouch_editPicView-del");
                    if (!iscanclick()) {
                        return;
                    }
                    // The before-state is taken before anything is removed.
                    String oldinfo = updataoutinfo();
                    // With no clip selected, the clip at the cursor is tried.
                    if (myadjustbar.getselpic() == null) {
                        myadjustbar.reselectPic();
                    }
                    if (myadjustbar.getselpic() == null) {
                        return;
                    }
                    // The loop removes at most one entry and leaves at once, which keeps the
                    // for-each iteration valid.
                    for (ViData data : datas) {
                        if (data != myadjustbar.getselpic().getClipData()) {
                            continue;
                        }
                        datas.remove(data);
                        myadjustbar.getList().remove(myadjustbar.getselpic());
                        if (data.isEndSlice()) {
                            delEndSticker();
                            myadjustbar.invalidate();
                            DebugLog.log("isEndSlice");
                            sendfirebase("del_endSlice", "del");
                        }
                        break;
                    }
                    myadjustbar.refreshItems();
                    myadjustbar.invalidate();
                    // With two slides left, delete stays available only when the other slide is an
                    // end slice and the selected one is not. With one slide left it is shown.
                    if (datas.size() == 2) {
                        boolean hasend = false;
                        for (ViData data : datas) {
                            if (data.isEndSlice()) {
                                hasend = true;
                            }
                        }
                        if (myadjustbar.getselpic() != null && myadjustbar.getselpic().getClipData() != null
                                && !myadjustbar.getselpic().getClipData().isEndSlice() && hasend) {
                            ViewHelper.showView(editPicSelfView.getDelll());
                        }
                    } else if (datas.size() == 1) {
                        ViewHelper.showView(editPicSelfView.getDelll());
                    }
                    info.setDatalist(datas);
                    outinfo(myadjustbar.getShowtime(), false);
                    ViewHelper.showView(editPicSelfView.getCopyll());
                    ViewHelper.showView(editPicSelfView.getMirrorll());
                    ViewHelper.showView(editPicSelfView.getAnimall());
                    ViewHelper.showView(editPicSelfView.getRoatell());
                    ViewHelper.showView(editPicSelfView.getDurationll());
                    ViewHelper.showView(editPicSelfView.getSplitll());
                    mHistoryDelegation.saveSnapshot(oldinfo, R.string.his_picdel);
                    if (adjusttouch != null) adjusttouch.choosepic(false);
                }

                // Duplicates the selected clip right after it. The bar receives the copy through
                // addCopyItem, and changeend then rebuilds datas from the bar's list, so the bar's
                // position for the copy is the one that lasts.
                private void onCopyClick(View view) {
                    AppUtil.clipCount++;
                    if (iscanclick() && myadjustbar.getselpic() != null) {
                        ViData data = myadjustbar.getselpic().getClipData();
                        sendfirebase("pic_animation", "copy");
                        AppLogger.log("editor-adjusttouch_editPicView-copy");
                        String oldinfo = updataoutinfo();
                        // The copy gets its own picture sticker at the end.
                        ViData copy = data.copy();
                        myadjustbar.addCopyItem(copy);
                        int index = datas.indexOf(data);
                        datas.add(index + 1, copy);
                        adjusttouch.changeend();
                        myadjustbar.invalidate();
                        info.setDatalist(datas);
                        ViewHelper.hideView(editPicSelfView.getDelll());
                        outinfo(myadjustbar.getShowtime(), false);
                        mHistoryDelegation.saveSnapshot(oldinfo, R.string.duplicate);
                        addpicstickers(copy);
                    }
                }

                // Opens the duration panel for the selected clip, building it once. The slider
                // holds duration − minDuration, with a maximum of 20000 − minDuration unless the
                // clip is already longer.
                private void onDurationClick(View view) {
                    if (iscanclick()) {
                        if (myadjustbar != null && myadjustbar.getselpic() != null) {
                            TimelineClip selItem = myadjustbar.getselpic();
                            if (editDurationView == null) {
                                editDurationView = new DurationView(SliderEditorActivity.this);
                                if (editDurationView.getParent() != null) {
                                    ((ViewGroup) editDurationView.getParent()).removeView(editDurationView);
                                }
                                bottom_second_menu.addView(editDurationView);
                                SeekBarView seekbar = editDurationView.getDurationSeekbar();
                                TextView maxTv = editDurationView.getDurationMaxTv();
                                seekbar.setSeekListener(new SeekBarView.OnSeekListener() {
                                    @Override
                                    public void onProgress(int progress) {
                                        // Integer division truncates to tenths of a second.
                                        // Progress 2370 with minDuration 500 gives 2870 / 100 = 28
                                        // → "2.8s".
                                        String s = AppUtil.formatDecimal((progress + TimelineClip.minDuration) / 100 / 10.0F);
                                        maxTv.setText(s + "s");
                                    }

                                    @Override
                                    public void onFinished(int progress) {
                                    }
                                });
                            } else {
                                editDurationView.setVisibility(View.VISIBLE);
                            }
                            SeekBarView durationSeekbar = editDurationView.getDurationSeekbar();
                            TextView durationMaxTv = editDurationView.getDurationMaxTv();
                            float endTime = selItem.getStopTime();
                            float startTime = selItem.getStartTime();
                            // Example: a clip of 4500 ms with minDuration 500 gives a slider value
                            // of 4000 and a label of 4.5 seconds.
                            float time = endTime - startTime - TimelineClip.minDuration;
                            DebugLog.log("startTime = " + startTime);
                            DebugLog.log("endTime = " + endTime);
                            DebugLog.log("time = " + time);
                            // A clip longer than 20000 ms above minDuration widens the slider to
                            // its own length.
                            if (time > 20000.0F) {
                                int timeMs = (int) time;
                                durationSeekbar.setMaxProgress(timeMs);
                                durationMaxTv.setText(AppUtil.formatDecimal(time / 1000.0F + TimelineClip.minDuration / 1000.0F) + "s");
                                durationSeekbar.setProgress(timeMs);
                            } else {
                                durationSeekbar.setMaxProgress(20000 - TimelineClip.minDuration);
                                durationSeekbar.setProgress((int) time);
                                durationMaxTv.setText(AppUtil.formatDecimal(time / 1000.0F + TimelineClip.minDuration / 1000.0F) + "s");
                            }
                            // The OK and apply-all handlers are bound again on each open to
                            // capture the current clip.
                            editDurationView.getDuration_ok().setOnClickListener(v -> onDurationOk(durationSeekbar, selItem, v));
                            editDurationView.getApply_all_duration().setOnClickListener(v -> applyAllDuration(durationSeekbar, v));
                        }
                    }
                }

                // Splits the selected clip at the cursor through split, with the stricter slide
                // margin.
                private void onSplitClick(View view) {
                    if (iscanclick()) {
                        if (myadjustbar != null && myadjustbar.getselpic() != null) {
                            split(myadjustbar.getSelpicitem(), true);
                        }
                    }
                }

                // Toggles mirroring on the slide and records history type 1.
                private void onMirrorClick(View view) {
                    if (iscanclick() && myadjustbar.getselpic() != null) {
                        sendfirebase("pic_animation", "Mirror");
                        AppLogger.log("editor-adjusttouch_editPicView-Mirror");
                        myadjustbar.getselpic().getClipData().setMirror();
                        mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.his_mirror);
                        info.setDatalist(datas);
                        outinfo(myadjustbar.getShowtime(), false);
                    }
                }

                // Rotates the slide data, then reapplies the transform of each picture sticker
                // whose tag matches the slide.
                private void onRotateClick(View view) {
                    if (iscanclick() && myadjustbar.getselpic() != null) {
                        sendfirebase("pic_animation", "Roate");
                        AppLogger.log("editor-adjusttouch_editPicView-Roate");
                        ViData data = myadjustbar.getselpic().getClipData();
                        data.setRotate();
                        for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
                            BaseSticker stickerData = surfaceView.getDiyStickers().get(i).getSticker();
                            if (data.getTag() == stickerData.getTag()) {
                                StickerItem sticker = surfaceView.getDiyStickers().get(i);
                                DebugLog.clear();
                                doroate(sticker, stickerData, data);
                            }
                        }
                        mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.his_rotate);
                        info.setDatalist(datas);
                        outinfo(myadjustbar.getShowtime(), false);
                    }
                }


                // Shows or hides the clip toolbar. On show it records the clip's animation state
                // for animationSure and switches each button by clip type. On hide it restores
                // touch depending on which menu is open.
                @Override
                public void choosepic(boolean show) {
                    initEditPicSelfView();
                    toprl.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    if (show) {
                        // picselitem is the clip that the animation and transition code below
                        // works on.
                        picselitem = myadjustbar.getselpic();
                        animationoldid = picselitem.getClipData().getEnteranimationid();
                        animationoldlength = picselitem.getClipData().getEnteranimationlength();
                        animationoldidexit = picselitem.getClipData().getExitAnimationId();
                        animationoldlengthexit = picselitem.getClipData().getExitAnimationLength();

                        try {
                            surfaceView.setStoptouch(false);
                            setDiy(true);
                            if (editPicSelfView.getParent() != null) {
                                ((ViewGroup) editPicSelfView.getParent()).removeView(editPicSelfView);
                            }
                            delrl.addView(editPicSelfView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppLogger.log("editor-adjusttouch_selpic");
                        boolean isvideo = myadjustbar.getselpic().getClipData().getIsvideo();
                        editPicSelfView.setVisibility(View.VISIBLE);
                        boolean isErrorPic = myadjustbar.getselpic().getClipData().isError();
                        updataoutinfo();
                        // Clips marked as errors show every button.
                        if (isErrorPic) {
                            ViewHelper.showView(editPicSelfView.getCopyll());
                            ViewHelper.showView(editPicSelfView.getMirrorll());
                            ViewHelper.showView(editPicSelfView.getAnimall());
                            ViewHelper.showView(editPicSelfView.getRoatell());
                            ViewHelper.showView(editPicSelfView.getSplitll());
                            ViewHelper.showView(editPicSelfView.getVoicell());
                            ViewHelper.showView(editPicSelfView.getDurationll());

                        } else {
                            ViewHelper.hideView(editPicSelfView.getDurationll());
                            ViewHelper.hideView(editPicSelfView.getSplitll());
                            // Colour slides (uri starting with '#') keep animation, mirror and
                            // rotate. Photo slides pass them to hideView.
                            if (myadjustbar.getselpic().getClipData().getUri().startsWith("#")) {
                                ViewHelper.showView(editPicSelfView.getAnimall());
                                ViewHelper.showView(editPicSelfView.getMirrorll());
                                ViewHelper.showView(editPicSelfView.getRoatell());
                            } else {
                                ViewHelper.hideView(editPicSelfView.getAnimall());
                                ViewHelper.hideView(editPicSelfView.getMirrorll());
                                ViewHelper.hideView(editPicSelfView.getRoatell());
                            }

                            if (isvideo) {
                                ViewHelper.showView(editPicSelfView.getDurationll());
                                ViewHelper.showView(editPicSelfView.getCopyll());
                                ViewHelper.hideView(editPicSelfView.getVoicell());
                            } else {
                                ViewHelper.hideView(editPicSelfView.getDurationll());
                                ViewHelper.showView(editPicSelfView.getVoicell());
                                // Photos under the daily limit hide the copy button.
                                if (AppUtil.isUnderDailyLimit()) {
                                    ViewHelper.hideView(editPicSelfView.getCopyll());
                                } else {
                                    ViewHelper.showView(editPicSelfView.getCopyll());
                                }
                            }
                        }
                        // Delete rules: with two slides it depends on an end slice being present
                        // and not being the selected one; with more than two it is hidden; with
                        // one it is shown.
                        boolean hasend = false;
                        if (datas.size() == 2) {
                            for (ViData data : datas) {
                                if (data.isEndSlice()) {
                                    hasend = true;
                                }
                                if (myadjustbar.getselpic() != null && myadjustbar.getselpic().getClipData() != null) {
                                    if (myadjustbar.getselpic().getClipData().isEndSlice() || !hasend) {
                                        ViewHelper.hideView(editPicSelfView.getDelll());
                                    } else {
                                        ViewHelper.showView(editPicSelfView.getDelll());
                                    }
                                }
                            }

                            if (!myadjustbar.getselpic().getClipData().isEndSlice() && hasend) {
                                ViewHelper.showView(editPicSelfView.getDelll());
                            }
                        } else {
                            if (datas.size() > 1) {
                                ViewHelper.hideView(editPicSelfView.getDelll());
                            } else {
                                ViewHelper.showView(editPicSelfView.getDelll());
                            }
                        }
                        // Header and end slides show every editing button.
                        if (myadjustbar.getselpic() != null && (myadjustbar.getselpic().getClipData().isEndSlice() || myadjustbar.getselpic().getClipData().isHeaderSlice())) {
                            ViewHelper.showView(editPicSelfView.getCopyll());
                            ViewHelper.showView(editPicSelfView.getMirrorll());
                            ViewHelper.showView(editPicSelfView.getAnimall());
                            ViewHelper.showView(editPicSelfView.getRoatell());
                            ViewHelper.showView(editPicSelfView.getDurationll());
                            ViewHelper.showView(editPicSelfView.getSplitll());
                        }
                    } else {
                        editPicSelfView.setVisibility(View.GONE);
                        setIsTran(false);
                        if (myadjustbar.getSelmenu() == -1) {
                            if (frameView != null) {
                                frameView.getVisibility();
                            }
                        }

                        try {
                            // With the sticker menu (selmenu 2) open, canvas touch stays on.
                            // Otherwise it turns off unless the ratio/background panel is still
                            // open.
                            if (myadjustbar.getSelmenu() == 2) {
                                surfaceView.setStoptouch(false);
                                setDiy(false);
                            } else if (editBgAndScaleView == null || editBgAndScaleView.getVisibility() == View.GONE) {
                                surfaceView.setStoptouch(true);
                                setDiy(false);
                            }
                            delrl.removeView(editPicSelfView);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // Selects or releases a sticker from the timeline. It finds the canvas item whose
                // tag matches the selected bar item and sets the panel buttons by sticker kind.
                @Override
                public void choosesticker(boolean show) {
                    if (addStickerView == null) {
                        return;
                    }
                    if (show) {
                        AppLogger.log("editor-adjusttouch_selsticker");
                        StickerItem selected = null;
                        for (StickerItem sticker : surfaceView.getStickers()) {
                            if (sticker.getData().getTag() == myadjustbar.getSelstickeritem().getStickerTag()) {
                                selected = sticker;
                                break;
                            }
                        }
                        if (selected == null) {
                            return;
                        }
                        // Image stickers keep only the edit row, and text stickers keep only
                        // mirror. Animation is hidden for both.
                        if (!myadjustbar.getSelstickeritem().getSticker().isIstext()
                                && !myadjustbar.getSelstickeritem().getSticker().isIstextImage()) {
                            ViewHelper.hideView(addStickerView.getSplitll());
                            ViewHelper.hideView(addStickerView.getToleftll());
                            ViewHelper.hideView(addStickerView.getToRightll());
                            ViewHelper.hideView(addStickerView.getDelll());
                            ViewHelper.hideView(addStickerView.getCopylll());
                            ViewHelper.hideView(addStickerView.getMirrorll());
                            ViewHelper.showView(addStickerView.getEditll());
                        } else {
                            ViewHelper.hideView(addStickerView.getSplitll());
                            ViewHelper.hideView(addStickerView.getToRightll());
                            ViewHelper.hideView(addStickerView.getToleftll());
                            ViewHelper.hideView(addStickerView.getDelll());
                            ViewHelper.hideView(addStickerView.getCopylll());
                            ViewHelper.showView(addStickerView.getMirrorll());
                            ViewHelper.hideView(addStickerView.getEditll());
                        }
                        ViewHelper.hideView(addStickerView.getAnimll());
                        surfaceView.getImageTransformPanel().selectSticker(selected);
                        surfaceView.invalidate();
                        return;
                    }
                    // On release every row is shown again and the delegation is told that nothing
                    // is selected.
                    ViewHelper.showView(addStickerView.getSplitll());
                    ViewHelper.showView(addStickerView.getToleftll());
                    ViewHelper.showView(addStickerView.getToRightll());
                    ViewHelper.showView(addStickerView.getDelll());
                    ViewHelper.showView(addStickerView.getCopylll());
                    ViewHelper.showView(addStickerView.getMirrorll());
                    ViewHelper.showView(addStickerView.getEditll());
                    ViewHelper.showView(addStickerView.getAnimll());
                    mStickerDelegation.onNoStickerSelected();
                }


                // Opens or closes the transition panel for the selected gap. Types 1 and 2 only
                // show a "no time" toast.
                @Override
                public void choosetran(boolean show, int type) {
                    if (type == 1 || type == 2) {
                        ToastHelper.showToastById(R.string.lastaddnotime);
                    } else {
                        // The panel and its listeners are built once. The slider label shows
                        // progress + 250 ms in seconds, so 750 reads as 1.0.
                        if (tranview == null) {
                            tranview = new EffectPanelView(SliderEditorActivity.this);
                            transktv = tranview.getTransktv();
                            transktv = tranview.getTransktv2();
                            tranrl = tranview.getSkrl();
                            transk = tranview.getTranSk();
                            transk.setmTextLocation(2.0F);
                            transk.setIsshowcenter(false);
                            transk.setShowtext(newProgress -> AppUtil.formatDecimal((newProgress + 250) / 1000f) + "s");


                            tranview.setTranrl(tranrl);
                            tranview.setSeekBarView(transk);


                            // The pro badge opens the purchase screen.
                            tranview.getIvpro().setOnClickListener(p -> {
                                Intent intent = new Intent(SliderEditorActivity.this, ProActivity_Slider_2022_12.class);
                                SliderEditorActivity.this.startActivity(intent);
                                overridePendingTransition(R.anim.up_show_anim, 0);
                                AppLogger.log("editor-opentranpro");
                                SliderEditorActivity.this.sendfirebase("tran", "topro");
                            });
                            // "None" hides the length slider and applies the empty transition.
                            tranview.getNoneiv().setOnClickListener(p -> {
                                tranrl.setVisibility(View.GONE);
                                final TransitionInfo identifyobj = new TransitionInfo(0, R.drawable.tran_none, R.drawable.traniv_none,
                                        false, -1, "none");
                                setTran(0, identifyobj, false);
                                tranview.applySelection(null, false);
                            });


                            // The tick button and the back key both commit through tranSureClick.
                            tranview.getSureiv().setOnClickListener(p -> {
                                // As the back key does: a pro transition left selected is put back
                                // before the choice is committed with its history entry.
                                tranSureClick(false);
                                changeBottomHeight(170);
                            });
                            tranview.getApply_all_tran().setOnClickListener(v -> {
                                applyAllZhuanChang(picselitem.getClipData());
                                ToastHelper.showToast(getText(R.string.applied_to_all).toString());

                            });

                            // The list accepts a pick only when setTran did not drop it.
                            tranview.setrecClick((position, item) -> {
                                tranrl.setVisibility(View.VISIBLE);
                                return !setTran(position, (TransitionInfo) item, true);
                            });
                            // Releasing the slider sets the gap's length to progress + 250 and
                            // replays the transition.
                            tranview.getSeekBarView().setOnFinishListener(newProgress -> {

                                DebugLog.log(newProgress);
                                if (myadjustbar.getSeltranpicitem() != null) {
                                    int timelen = newProgress + 250;

                                    myadjustbar.getSeltranpicitem().getClipData().setTransitionstime(timelen);
                                    settran(myadjustbar.getSeltranpicitem().getClipData());
                                    if (tranview != null && tranview.getSeltag() != null) {
                                        sendfirebase("tranviewtime" + newProgress / 100, "selpos" + tranview.getSeltag().getPosition());
                                        AppLogger.log("editor-tranview time=" + timelen);
                                    }

                                }


                            });
                            ViewHelper.initView(tranview);
                            bottom_second_menu.addView(tranview);
                        }

                        // Apply-to-all is hidden when the timeline has two clips or fewer.
                        if (myadjustbar.getList().size() <= 2) {
                            tranview.getApply_all_tran().setVisibility(View.INVISIBLE);
                        } else {
                            tranview.getApply_all_tran().setVisibility(View.VISIBLE);
                        }
                        // The bar supplies the time window of the selected gap.
                        trantime1 = myadjustbar.gettrantime1();
                        trantime2 = myadjustbar.gettrantime2();

                        // On show the before-state is kept in outinfomark, the current transition
                        // is marked, and the pro badge appears for pro transitions when the user
                        // is not pro.
                        if (show) {
                            changeBottomHeight(274);
                            outinfomark = updataoutinfo();
                            picselitem = myadjustbar.getSeltranpicitem();
                            if (picselitem == null) return;
                            TransitionInfo temptag = TransitionCatalog.findById(picselitem.getClipData().getTranid());
                            tranoldtag = temptag;
                            tranview.setadapterSeltag(temptag);

                            if (temptag != null) {
                                boolean isshow = temptag.isPro() && AppUtil.isNotPro();
                                tranview.getIvpro().setVisibility(isshow ? View.VISIBLE : View.GONE);
                                if (isshow) {
                                    ViewHelper.showView(tranview.getApply_all_tran());
                                } else {
                                    ViewHelper.hideView(tranview.getApply_all_tran());
                                }
                                tranview.getCopyrighttv().setVisibility(View.GONE);
                            }

                            // The stored length minus 250 is the slider value that matches it.
                            int maxprogress = picselitem.getClipData().getTransitionstime() - 250;
                            DebugLog.log(maxprogress);

                            // Transitions other than type 3 start previewing 1000 ms earlier.
                            tranview.getSeekBarView().setMaxProgress(type == 3 ? 500 : 1500);
                            if (type != 3) {
                                trantime1 -= 1000;
                            }

                            String text = AppUtil.formatDecimal(myadjustbar.totalTime / 1000f) + "s";
                            transktv.setText(text);
                            // The maximum set from type is replaced here by totalTime − 250. With
                            // totalTime 2000 the maximum is 1750, and a stored 1250 ms transition
                            // gives progress 1000.
                            int maxprogress2 = myadjustbar.totalTime - 250;
                            tranview.getSeekBarView().setMaxProgress(maxprogress2);

                            maxprogress = Math.min(myadjustbar.totalTime, maxprogress);
                            tranview.getSeekBarView().setProgress(maxprogress);


                            // While the panel is open the top bar, watermark and history buttons
                            // are hidden and playback stops.
                            changetop_show(View.GONE);
                            toprl.setVisibility(View.GONE);
                            waterrl.setVisibility(View.GONE);
                            tranview.setVisibility(View.VISIBLE);
                            hisll.setVisibility(View.GONE);
                            setplay(false);
                            AppLogger.log("editor-tranviewshow");
                            sendfirebase("tranview", "show");
                        } else {
                            tranview.setVisibility(View.GONE);
                        }
                        setIsTran(show);
                    }


                }

                @Override
                public void changemusicshow(boolean isshow) {

                }


                // Removes the first overlay with this tag, pushes the output and records history
                // type 3. An empty overlay list returns at once.
                @Override
                public void deleffect(int tag) {
                    DebugLog.log("deleffect-tag=======" + tag);


                    if (overlays != null && overlays.size() > 0) {
                        for (ViOverlay viOverlay : overlays) {
                            if (viOverlay.getTag() == tag) {
                                overlays.remove(viOverlay);
                                break;
                            }
                        }
                    } else {
                        return;
                    }
                    info.setOverlaylist(overlays);
                    outinfo(myadjustbar.getShowtime(), false);

                    addhistory(3, AppUtil.gson.toJson(overlays), R.string.his_effectdel);
                }

                // Sticker deletion goes through the sticker delegation by tag.
                @Override
                public void delsticker(int tag) {
                    DebugLog.log("delsticker-tag=======" + tag);
                    mStickerDelegation.removeStickerById(tag);

                }

                @Override
                public void showtran(int type, int temp) {

                }

                @Override
                public void hideload() {
                    dismissLoadDialog();
                }

                // Touching the bar pauses playback and records the current length for
                // touchchangeend.
                @Override
                public void ontouch() {
                    setplay(false);
                    oldToltime = AppUtil.timelineLength;
                }

                // After a long press the cursor goes 100 ms into the selected clip.
                @Override
                public void onlongtouchend() {
                    if (myadjustbar.getselpic() != null) {
                        int l = (int) myadjustbar.getselpic().getStartTime() + 100;
                        myadjustbar.setShowtime(l);
                        ontouchtimechange();
                    }
                }

                // A cursor drag seeks the player, moves the sticker clock and updates the labels.
                @Override
                public void ontouchtimechange() {
                    int timesk = dosk();
                    BaseSticker.setCurrentTime(timesk);
                    changetime(timesk);
                }

                // The "add music" tap on the bar opens the music editor if needed and starts
                // adding.
                @Override
                public void openchoosemusic() {
                    if (editMusicView == null) {
                        mMusicDelegation.showEditMusicView();
                        changetop_show(View.GONE);
                    }
                    if (editMusicView.getVisibility() != View.VISIBLE) {
                        editMusicView.setVisibility(View.VISIBLE);
                        DebugLog.log("111111");
                    }
                    mMusicDelegation.startAddMusic();
                }

                // Shows the add menu between the blank-slide and photo options. The views are
                // found once, and the click listeners are set again on each call.
                @Override
                public void touchaddpic() {
                    if (add_pic_menu == null) {
                        add_photo = findViewById(R.id.add_photo);
                        add_blank = findViewById(R.id.add_blank);
                        add_pic_menu = findViewById(R.id.add_pic_menu);
                        ViewHelper.bindClick(add_blank, SliderEditorActivity.this);
                        ViewHelper.bindClick(add_photo, SliderEditorActivity.this);
                    }
                    add_pic_menu.setVisibility(View.VISIBLE);
                    ViewAnimations.zoomIn(add_blank);
                    ViewAnimations.zoomIn(add_photo);
                    add_photo.setOnClickListener(p -> {
                        add_pic_menu.setVisibility(View.GONE);
                        addpic();
                        sendfirebase("add_photo", "pic");
                    });
                    add_blank.setOnClickListener(p -> {
                        add_pic_menu.setVisibility(View.GONE);
                        addTransparentPic(0);
                        sendfirebase("add_photo", "empty");
                    });
                    add_pic_menu.setOnClickListener(p -> {
                        hideAddPicMenu();
                    });

                }

                // Opens the template selector for the end slice. The before-state kept in
                // sliceOldinfo becomes the snapshot that backsave records.
                @Override
                public void clickSliceEnd() {
                    sliceOldinfo = updataoutinfo();
                    changeBottomHeight(169);

                    changetop_show(View.GONE);
                    if (chooseSliceView == null) {
                        chooseSliceView = new TemplateSelectorView(SliderEditorActivity.this);
                        if (chooseSliceView.getParent() != null) {
                            ((ViewGroup) chooseSliceView.getParent()).removeView(chooseSliceView);
                        }
                        bottom_second_menu.addView(chooseSliceView);
                    }
                    // Template 0 removes the end slice. Any other template replaces it through
                    // addSlice at the end of the list, reloading and playing.
                    chooseSliceView.setOnClickListener(new TemplateSelectorView.TemplateListener() {
                        @Override
                        public void onEditClick(TemplateItem item, int index) {
                            showSliceEdit(((TemplateItem.Layer) item.getLayers().get(0)).getText());
                        }

                        @Override
                        public void onDoOk() {
                            backsave(chooseSliceView);
                            changeBottomHeight(170);
                        }

                        @Override
                        public void onMenuClick(TemplateItem item, int index) {
                            sendfirebase("slice", "addslice = " + index);
                            if (index == 0) {

                                String oldinfo = updataoutinfo();

                                // 删除尾片
                                TimelineClip delitem = null;
                                // If more than one clip is marked as the end slice, the last one
                                // found is removed.
                                for (TimelineClip item2 : myadjustbar.getList()) {
                                    if (item2.getClipData().isEndSlice()) {
                                        delitem = item2;
                                    }
                                }
                                myadjustbar.setSelpicitem(delitem);
                                if (myadjustbar.getselpic() == null) {
                                    return;
                                }
                                for (ViData data : datas) {
                                    if (data == myadjustbar.getselpic().getClipData()) {
                                        datas.remove(data);
                                        break;
                                    }
                                }

                                // The end slice's stickers are removed with it.
                                delEndSticker();

                                myadjustbar.refreshItems();
                                myadjustbar.invalidate();
                                info.setDatalist(datas);

                                outinfo(myadjustbar.getShowtime(), false);
                                mHistoryDelegation.saveSnapshot(oldinfo, R.string.his_picdel);
                                if (adjusttouch != null) adjusttouch.choosepic(false);
                                backsave(chooseSliceView);
                                changeBottomHeight(170);

                                return;
                            }
                            addSlice(item, false, true, myadjustbar.getList().size(), true);

                        }
                    });
                    chooseSliceView.setTitleName(getText(R.string.outro_slider).toString());
                    ViewAnimations.zoomIn(chooseSliceView);
                    setplay(false);
                }

                // Back arrow of the clip toolbar: clears the selection, hides the toolbar and
                // restores the top bar.
                private void onBackClick(View view) {
                    myadjustbar.clearSelection();
                    choosepic(false);
                    changetop_show(View.VISIBLE);
                }


                // Applies an animation pick and previews it. Type 0 is enter, 1 is exit, and 2 is
                // a whole-clip animation. Picks are accepted only through iscanclick(600), and any
                // other call returns true.
                private boolean onAnimationSelected(int newTag, int type, Object item) {
                    if (!iscanclick(600)) return false;
                    if (picselitem != null) {
                        PicAnimationInfo recInfo = (PicAnimationInfo) item;
                        DebugLog.log(recInfo);
                        // Pro animations picked by a non-pro user show the pro badge, and
                        // animationSure rolls them back.
                        animationPro = recInfo.isPro() && AppUtil.isNotPro();
                        animpicView.getIvpro().setVisibility(animationPro ? View.VISIBLE : View.GONE);
                        if (animationPro) {
                            ViewHelper.showView(animpicView.getApply_all_tran());
                        } else {
                            ViewHelper.hideView(animpicView.getApply_all_tran());
                        }

                        final ViData data = picselitem.getClipData();
                        // Enter previews from start + 34 to start + enter length. A clip starting
                        // at 2000 with a 700 ms enter previews 2034–2700.
                        if (type == 0) {
                            data.setEnteranimationid(recInfo.getTag());
                            if (newTag > 0) {
                                animpicView.resetStartTime();
                            }
                            data.setEnteranimationlength(animpicView.getTwoPointSeekBar().startTime);
                            if (data.getExitAnimationId() > -1) {
                                data.setExitAnimationLength(animpicView.getTwoPointSeekBar().getendtime());
                            }
                            info.setHaschange(true);
                            trantime1 = data.getStarttime() + 34;
                            trantime2 = data.getStarttime() + data.getEnteranimationlength();
                            setIsTran(true);
                            outinfo(trantime1);
                        } else if (type == 1) {
                            // Ids from 1000 to 1499 are the whole-clip kind (type 2 in
                            // showAnimPanel). Picking an exit drops such an enter animation.
                            if (data.getEnteranimationid() >= 1000 && data.getEnteranimationid() < 1500) {
                                data.setEnteranimationid(-1);
                            }
                            data.setExitAnimationId(recInfo.getTag());

                            if (newTag > 0) {
                                animpicView.resetEndTime();
                            }
                            data.setExitAnimationLength(animpicView.getTwoPointSeekBar().getendtime());
                            if (data.getEnteranimationid() > -1) {
                                data.setEnteranimationlength(animpicView.getTwoPointSeekBar().startTime);
                            }
                            info.setHaschange(true);
                            // Exit previews its tail. A clip of 2000–5000 with a 1000 ms exit
                            // plays from 4034 to 5000.
                            trantime1 = data.getStoptime() - data.getExitAnimationLength() + 34;
                            trantime2 = data.getStoptime();
                            setIsTran(true);
                            outinfo(trantime1);

                        } else if (type == 2) {
                            // A whole-clip animation takes the whole clip length, clears the exit,
                            // and moves the slider to its maximum.
                            data.setEnteranimationid(recInfo.getTag());
                            animpicView.getSeekBarView().setProgress(animpicView.getSeekBarView().getmax());
                            data.setEnteranimationlength(data.getDataTimeLength());
                            data.setExitAnimationId(-1);
                            info.setHaschange(true);
                            trantime1 = data.getStarttime() + 34;
                            trantime2 = data.getStoptime();
                            setIsTran(true);
                            outinfo(trantime1);
                        }
                        sendfirebase("pic_animation", recInfo.getFirebaseName());
                        AppLogger.log("pic_animation pselposos=" + recInfo.getTag());
                    }
                    return true;
                }


                private void onAnimSureClick(View view) {
                    animationSure();
                }

                private void onAnimProClick(View view) {
                    Intent intent = new Intent(SliderEditorActivity.this, ProActivity_Slider_2022_12.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.up_show_anim, 0);
                    AppLogger.log("editor-openpicanimationpro");
                    sendfirebase("tran", "topro");
                }

                /**
                 * Shows the animation edit panel for the currently selected clip.
                 */
                private void showAnimPanel(View view) {
                    // Needs a selected clip. The panel and its listeners are built once; backsave
                    // nulls it, so it is rebuilt after each close.
                    if (myadjustbar.getselpic() == null) {
                        return;
                    }
                    if (animpicView == null) {
                        animpicView = new TranEditView(SliderEditorActivity.this);
                        animpicView.getPic_anim_close().setVisibility(View.GONE);


                        animpicView.setrecClick((position, type, item) -> {
                            return onAnimationSelected(position, type, item);
                        });
                        animpicView.getSeekBarView().setSeekListener(new SeekBarViewNew.OnSeekListener() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onFinished(int progress) {
                                try {
                                    if (picselitem != null) {
                                        final ViData data = picselitem.getClipData();

                                        // Releasing the slider sets a whole-clip animation's
                                        // length to progress + 100, but only while the third tab
                                        // has a selection above 0.
                                        if (animpicView.adapters[2].getSelectedPos() > 0) {
                                            data.setEnteranimationlength(progress + 100);
                                            info.setHaschange(true);
                                            outinfo(data.getStarttime());
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Releasing a point on the two-point bar sets the enter length (at least
                        // 100 ms) or the exit length and previews that part.
                        animpicView.getTwoPointSeekBar().setOnProgressChange(new TwoPointSeekBar.OnProgressChangeListener() {
                            @Override
                            public void onchange(int progress, int endprogress, boolean isstart) {
                            }

                            @Override
                            public void onchangeEnd(int progress, int endprogress, boolean isstart) {
                                final ViData data = picselitem.getClipData();
                                if (isstart) {
                                    data.setEnteranimationlength(Math.max(progress, 100));
                                    if (data.getEnteranimationid() > -1 && data.getEnteranimationlength() > 0) {
                                        info.setHaschange(true);
                                        trantime1 = data.getStarttime() + 34;
                                        trantime2 = data.getStarttime() + data.getEnteranimationlength();
                                        setIsTran(true);
                                        outinfo(trantime1);
                                    }
                                } else {
                                    data.setExitAnimationLength(endprogress);
                                    if (data.getExitAnimationId() > -1) {
                                        info.setHaschange(true);
                                    }
                                    if (data.getExitAnimationId() > -1 && data.getExitAnimationLength() > 0) {
                                        info.setHaschange(true);
                                        trantime1 = data.getStoptime() - data.getExitAnimationLength() + 34;
                                        trantime2 = data.getStoptime();
                                        setIsTran(true);
                                        outinfo(trantime1);
                                    }
                                }
                            }
                        });
                        animpicView.getSureiv().setOnClickListener((View v) -> {
                            onAnimSureClick(v);
                        });
                        animpicView.getIvpro().setOnClickListener((View v) -> {
                            onAnimProClick(v);
                        });
                        ViewHelper.initView(animpicView);
                        if (animpicView.getParent() != null) {
                            ((ViewGroup) animpicView.getParent()).removeView(animpicView);
                        }
                        bottom_second_menu.addView(animpicView);
                    }

                    // istran set here means the handler stops playback at trantime2, the clip's
                    // end.
                    setIsTran(true);
                    picselitem = myadjustbar.getselpic();
                    ViData data = picselitem.getClipData();
                    trantime1 = data.getStarttime();
                    trantime2 = data.getStoptime();
                    // The slider range is the clip's length, and the current enter length is
                    // passed with it.
                    animpicView.updateMaxProgress(data.getStoptime() - data.getStarttime(), data.getEnteranimationlength());
                    int type = 1;
                    // Enter and exit must fit inside the clip. Example: a clip of 3000 with enter
                    // 2000 and exit 1500 gets exit 1000. An enter of 3000 or more takes the whole
                    // clip and clears the exit.
                    if (data.getExitAnimationId() != -1 && data.getEnteranimationid() != -1) {
                        //出入场时间重叠时需要调整
                        if (data.getEnteranimationlength() >= data.getStoptime() - data.getStarttime()) {
                            //入场时间大于等于总时间
                            data.setEnteranimationlength(data.getStoptime() - data.getStarttime());
                            data.setExitAnimationLength(0);
                            data.setExitAnimationId(-1);
                        } else if (data.getEnteranimationlength() + data.getExitAnimationLength() >= data.getStoptime() - data.getStarttime()) {
                            data.setExitAnimationLength(data.getStoptime() - data.getStarttime() - data.getEnteranimationlength());
                        }
                        type = 0;
                    } else if (data.getEnteranimationid() == -1 && data.getExitAnimationId() != -1) {
                        // An exit alone is capped at the clip length.
                        if (data.getExitAnimationLength() > data.getStoptime() - data.getStarttime()) {
                            data.setExitAnimationLength(data.getStoptime() - data.getStarttime());
                        }
                    } else if (data.getEnteranimationid() == -1) {
                        type = 0;
                    } else {
                        // An enter alone is capped the same way. Its id range then decides between
                        // tab 0 and the whole-clip tab 2.
                        if (data.getEnteranimationlength() > data.getStoptime() - data.getStarttime()) {
                            data.setEnteranimationlength(data.getStoptime() - data.getStarttime());
                        }
                        if (data.getEnteranimationid() >= 1000 && data.getEnteranimationid() < 1500) {
                            type = 2;
                        } else {
                            type = 0;
                        }
                    }

                    // type picks the tab to open: 0 enter, 1 exit only, 2 whole-clip.
                    animpicView.selectTabDelayed(data.getEnteranimationid(), data.getExitAnimationId(), data.getEnteranimationlength(), data.getExitAnimationLength(), type);
                    boolean isshow = false;
                    for (TranTab tabType : PicAnimationCatalog.getGroups()) {
                        for (PicAnimationInfo cytTranInfo : tabType.getItems()) {
                            if (cytTranInfo.getId() == data.getEnteranimationid()) {
                                isshow = cytTranInfo.isPro();
                                break;
                            }
                        }
                    }
                    // The exit search runs after the enter search, so when both are found the exit
                    // animation decides the pro badge.
                    for (TranTab animalRec : PicAnimationCatalog.getGroups()) {
                        for (PicAnimationInfo cytTranInfo : animalRec.getItems()) {
                            if (cytTranInfo.getId() == data.getExitAnimationId()) {
                                isshow = cytTranInfo.isPro();
                                break;
                            }
                        }
                    }
                    animpicView.getIvpro().setVisibility(isshow && AppUtil.isNotPro() ? View.VISIBLE : View.GONE);


                    changeBottomHeight(200);
                    changetop_show(View.GONE);
                    DebugLog.clear();


                }

                @Override
                public void changeend() {
                    changeend(true);
                }

            };
        }
        // Attached on every call, including draft loads.
        myadjustbar.setOntouch(adjusttouch);
        // The bar's delete action goes to removeSelectedItem.
        myadjustbar.setDelItem(p -> {
            removeSelectedItem(p);
        });
        // The time label and progress maximum read the global running total in AppUtil.timelineLength.
        timetv2.setText(AppUtil.formatDuration( AppUtil.timelineLength));

        // Uses the same running total as the label above.
        timeProgress.setMax(AppUtil.timelineLength);

    }

    /**
     * Binds the undo and redo buttons and sets their enabled state. history starts empty here.
     */
    private void inithistory() {
        history = new ArrayList<>();
        hisbackiv = findViewById(R.id.hisbackiv);
        hisgoiv = findViewById(R.id.hisgoiv);
        hisll = findViewById(R.id.hisll);
        hisnumtv = (TextView) findViewById(R.id.hisnum);
        hisnumtv.setVisibility(View.GONE);
        hisbackiv.setOnClickListener(view -> onHistoryBackClick(view));
        hisgoiv.setOnClickListener(view -> onHistoryGoClick(view));

        ViewHelper.addPressEffect(hisgoiv);
        ViewHelper.addPressEffect(hisbackiv);
        checkhisbt();
    }

    /**
     * First pass of loading. Share intents are turned into gallery beans, the default ratio comes
     * from the first picture, and a new project either takes the current gallery list or restores
     * the last one from settings. Then the path arrays are sized and readbit(0, true) starts the
     * chain.
     */
    private void initpic() {
        AppLogger.log("initpicstart");
        if (Intent.ACTION_SEND.equals(getIntent().getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            // Only shares that carry a MIME type are read. A single share with no stream finishes
            // the screen.
            if (getIntent().getType() != null) {
                AppLogger.log("fromintent");
                if (GalleryActivity.beans == null) {
                    GalleryActivity.beans = new ArrayList<GalleryInfoBean>();
                }
                if (getIntent().getType().startsWith("image/")) {
                    if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                        Uri uri = (Uri) getIntent().getParcelableExtra(
                                Intent.EXTRA_STREAM);
                        if (uri != null) {
                            GalleryInfoBean bean = new GalleryInfoBean();
                            bean.setPath(uri.toString());
                            GalleryActivity.beans.add(bean);
                        } else {
                            Toast.makeText(SliderEditorActivity.this,
                                    R.string.warning_no_image, Toast.LENGTH_LONG)
                                    .show();
                            finish();
                            return;
                        }
                    } else {
                        // Multiple shares replace the gallery list completely. An empty stream
                        // list finishes the screen.
                        GalleryActivity.beans.clear();
                        ArrayList<Uri> uris = getIntent()
                                .getParcelableArrayListExtra(
                                        Intent.EXTRA_STREAM);
                        DebugLog.print(AppUtil.gson.toJson(uris));
                        if (uris == null || uris.size() == 0) {
                            errortoast("uris == null || uris.size() == 0");
                            finish();
                            return;
                        }
                        for (Uri uri : uris) {
                            GalleryInfoBean bean = new GalleryInfoBean();
                            bean.setPath(uri.toString());
                            GalleryActivity.beans.add(bean);
                        }

                    }
                }
                AppLogger.log("fromintent_end" + GalleryActivity.beans.size());
            }
        }
        // The default width and height are set from the first picture only if nothing has set them
        // yet.
        if (GalleryActivity.beans != null && GalleryActivity.beans.size() > 0 && RatioPickerView.defaultW == 0) {
            int[] res = BitmapDecoder.decodeSize(GalleryActivity.beans.get(0).getPath());
            if (res != null) {
                RatioPickerView.defaultW = res[0];
                RatioPickerView.defaultH = res[1];
            }
            DebugLog.print("SliderPicScaleView.defaultW = " + RatioPickerView.defaultW);
            DebugLog.print("SliderPicScaleView.defaultH = " + RatioPickerView.defaultH);
        }

        // Lays out the canvas for the current ratio before any picture is processed.
        mScaleDelegation.layoutCanvas(null, this);
        // Drafts skip path resolution and go straight to setscale.
        if (hassave) {
            setscale(false);
        } else {
            // A fresh pick starts at ratio 0 and clears the saved history.
            if (GalleryActivity.beans != null
                    && GalleryActivity.beans.size() != 0) {
                RatioPickerView.setSelpos(0);
                mHistoryDelegation.clearSavedHistory();
            } else {
                // Without a fresh pick, the last gallery list and ratio are restored from
                // settingsStore.
                String str = AppUtil.settingsStore.getString(GalleryActivity.localfile,
                        "");
                String scale = AppUtil.settingsStore.getString("Save_history5", "");
                if (TextUtils.isEmpty(scale)) {
                    RatioPickerView.setSelpos(0);
                } else {
                    HistoryScaleInfo info = AppUtil.gson.fromJson(scale, HistoryScaleInfo.class);
                    RatioPickerView.setSelpos(info.getScale());
                }
                GalleryActivity.beans = AppUtil.gson.fromJson(str,
                        new TypeToken<ArrayList<GalleryInfoBean>>() {
                        }.getType());
                AppLogger.log("beans error  beansnull");
            }
            // Nothing to edit closes the editor.
            if (GalleryActivity.beans == null || GalleryActivity.beans.size() == 0) {
                errortoast("beans == null || beans.size() == 0", errorclick);
                AppLogger.log("beans error  dofinish,");
                dofinish();
            } else {
                // The four arrays must match the gallery size before readbit runs.
                int size = GalleryActivity.beans.size();
                SelectedPaths.uris = new String[size];
                SelectedPaths.uris2 = new String[size];
                SelectedPaths.ratios = new float[size];
                SelectedPaths.rotations = new float[size];
                readbit(0, true);
            }
        }
    }

    /**
     * Finds and styles the views. It must follow initDelegation, because the sticker canvas is
     * given mStickerDelegation here.
     */
    private void intView() {
        wait_screen = (ImageView) findViewById(R.id.wait_screen);
        pic_loading = (FrameLayout) findViewById(R.id.pic_loading);

        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_view);
        // Loading animation shown while pictures are prepared.
        lottieAnimationView.setAnimation("animation_json/logo_loading_slider.json");

        loadtv = (TextView) findViewById(R.id.loadtv);
        loadtv.setTypeface(AppUtil.fontRegular);

        surfaceView = (MyStickerCanvasView) findViewById(R.id.stickerview);
        surfaceView.initCanvas();
        surfaceView.setStickerCallBack(mStickerDelegation);
        adParent = findViewById(R.id.ad_parent);
        adView = findViewById(R.id.adView);
        back = findViewById(R.id.btn_back);
        btn_tutorial = findViewById(R.id.btn_tutorial);
        errortv = (TextView) findViewById(R.id.errortv);
        errorll = findViewById(R.id.errorll);
        errortv.setTypeface(AppUtil.fontRegular);
        showline = (ShowCenterLineView) findViewById(R.id.showline);
        timetv = (TextView) findViewById(R.id.timetv1);
        timetv2 = (TextView) findViewById(R.id.timetv2);
        toprl = (RelativeLayout) findViewById(R.id.toprl);
        timeProgress = (ProgressBar) findViewById(R.id.time_progressBar);
        timetv.setTypeface(AppUtil.fontRegular);
        // 水印显示
        waterrl = findViewById(R.id.waterrl);
        watermark = findViewById(R.id.watermark);
        watermarkshow = (WaterMarkImageView) findViewById(R.id.watermarkshow);
        // The watermark overlay starts at frame 0 with 80% opacity.
        watermarkshow.setBitmaps(1);
        watermarkshow.showFrame(0);
        watermarkshow.setAlpha(0.8f);

        // Buyers have the watermark removed at once.
        if (AdSwitchUtil.isPurchased(SliderEditorActivity.this)) {
            mStickerDelegation.removeWatermark(false);
        }
        // 屏幕区域
        cr = (RelativeLayout) findViewById(R.id.cr);
        video_container = (RelativeLayout) findViewById(R.id.video_container);
        giphy_container = (FrameLayout) findViewById(R.id.giphy_container);
        countrl = (RelativeLayout) findViewById(R.id.countrl);
        bottom_second_menu = (RelativeLayout) findViewById(R.id.bottom_second_menu);
        save = findViewById(R.id.btn_go);
        // Save and preview stay unclickable until surfacedo has produced output.
        save.setClickable(false);
        show = findViewById(R.id.btn_look);
        show.setClickable(false);
        ViewHelper.prepare(showrl = (RelativeLayout) findViewById(R.id.showrl));
        showtv1 = (TextView) findViewById(R.id.showtv1);
        showtv2 = (TextView) findViewById(R.id.showtv2);
        showsk = (SeekBar) findViewById(R.id.showsk);
        showplaybt = (PlayBtBgView) findViewById(R.id.showplaybt);
        showclosebt = (ImageView) findViewById(R.id.showclosebt);
        showtv1.setTypeface(AppUtil.fontRegular);
        showtv2.setTypeface(AppUtil.fontRegular);
        bottomparent = (RelativeLayout) findViewById(R.id.bottomparent);
        rootview = (CanTouchView) findViewById(R.id.rootview);
        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        delrl = (RelativeLayout) findViewById(R.id.delrl);
        playbt = (PlayBtBgView) findViewById(R.id.playbt);
        playbt2 = (PlayBtBgView) findViewById(R.id.playbt_temp);
        texture = (TextureView) findViewById(R.id.surface);
        timetv.setTypeface(AppUtil.fontRegular);
        timetv2.setTypeface(AppUtil.fontRegular);
        AppLogger.log("EditorActivity_init");
        needshow = hastouch();
        guideView = (GuideView) findViewById(R.id.guideview);

        // Guide sizing waits until video_container has been laid out.
        video_container.post(() -> initGuideView());

        waitview = (CenterWaitView) findViewById(R.id.waitview);
        slice_edit = (EditText) findViewById(R.id.slice_edit);
        slice_edit.setTypeface(AppUtil.fontRegular);
        slice_edit_ll = (LinearLayout) findViewById(R.id.slice_edit_ll);
        addtext_grid = (ListView) findViewById(R.id.addtext_grid);
        addtext_clear = findViewById(R.id.addtext_clear);
        addtext_ok = findViewById(R.id.addtext_ok);
        addtext_text = (TextView) findViewById(R.id.addtext_text);
        addtext_keyboard = (TextView) findViewById(R.id.addtext_keyboard);
        addtext_text.setTypeface(AppUtil.fontRegular);
        addtext_keyboard.setTypeface(AppUtil.fontRegular);
        TextView music_volume_tv = (TextView) findViewById(R.id.music_volume_tv);
        music_volume_tv.setTypeface(AppUtil.fontRegular);
        music_volume_seekbar = (SeekBarView) findViewById(R.id.music_volume_seekbar);
        music_volume_rl = findViewById(R.id.music_volume_rl);

        // The volume slider runs from 0 to 100 and shows the bare number.
        music_volume_seekbar.setMaxProgress(100);
        music_volume_seekbar.setmTextLocation(2);
        music_volume_seekbar.setIsshowcenter(false);
        mask = findViewById(R.id.mask);
        music_volume_seekbar.setShowtext(progress -> String.valueOf(progress));
        initData();
    }

    /**
     * Page-cache listener that redraws the bar when thumbnails arrive, whatever positions are
     * passed.
     */
    private void refreshAdjustBar(int currentposition, int position) {
        if (myadjustbar != null) {
            myadjustbar.postInvalidate();
        }
    }

    /**
     * Play toggle inside full-screen preview.
     */
    private void togglePlay2(View regionView) {
        AppLogger.log("editor-clickplaybt_" + isplay);
        setplay(!isplay);
    }

    /**
     * Continuation of getbit for image item position. A failed decode marks the item with a
     * placeholder key and takes its ratio from the file header, or 1. A good decode caches a
     * thumbnail scaled by AppUtil.currentMode and saves it to disk.
     */
    private void onBitmapLoaded(int position, String url, Bitmap bmp) {
        try {
            if (bmp == null) {
                errortoast("bmp == null", errorclick);
                SelectedPaths.uris2[position] = "zhanwei_error";
                int[] sizes = BitmapDecoder.decodeSize(url);
                if (sizes != null) {
                    SelectedPaths.ratios[position] = (float) sizes[0] / sizes[1];
                } else {
                    SelectedPaths.ratios[position] = 1;
                }
            } else {
                SelectedPaths.ratios[position] = (float) bmp.getWidth() / bmp.getHeight();
                Bitmap b = BitmapScaler.scale(bmp, AppUtil.currentMode, AppUtil.currentMode);
                // The file name uses picnum + position. With picnum 5, item 2 gets index 7, so
                // files from earlier adds are not overwritten.
                String path = histagfile + SelectedPaths.thumbPrefix + (picnum + position) + SelectedPaths.fileSuffix;
                SelectedPaths.uris2[position] = path;
                BitmapMemoryCache.putBitmap(path, b);
                BitmapFileCache.saveBitmap(path, b);
            }
            // The chain continues with the next item. The last item ends it the same way getbit
            // does.
            if (position < GalleryActivity.beans.size() - 1) {
                getbit(position + 1);
            } else {
                if (isadd) {
                    AppLogger.log("getbit:  end to addpics");
                    addpics();
                } else {
                    setscale(false);
                    AppLogger.log("getbit:  end to addover");
                    addover();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCloseShowClick(View v) {
        closeshow();
    }

    /**
     * Writes a material bitmap as a JPEG named savePrefix + tag. On success the slide's uri points
     * at that file and the getbit chain moves on.
     */
    private void matersavelocal(final Bitmap photo, int tag, final int datapos) {
        final String name = SelectedPaths.savePrefix + tag + SelectedPaths.fileSuffix;
        ImageSaver.save(this, photo, BitmapFileCache.getRootDir(), name, Bitmap.CompressFormat.JPEG, new SaveCallback() {

            @Override
            public void onSaveDone(String path, Uri uri) {
                SelectedPaths.uris[datapos] = DelegationUtil.buildFilePath(name);
                getbit(datapos + 1);
            }

            @Override
            public void onSavingException(Exception e) {
                errortoast(e, "matersavelocal", errorclick);
            }
        });
    }

    /**
     * Continuation of getgooglebit. A null or recycled bitmap raises an error that carries the
     * Uri, and the shared buffer is emptied afterwards.
     */
    private void onGoogleBitmapResult(Uri uri, int position, Bitmap bmp) {

        if (bmp == null || bmp.isRecycled()) {
            DebugLog.print(uri.toString());
            sb.append("googlebiterror  ");
            if (bmp == null) {
                sb.append("bmp == null ");
            } else {
                sb.append("bmp.isRecycled() ");
            }
            sb.append("\n");
            sb.append("uri=== ");
            sb.append(uri.toString());
            errortoast(sb.toString(), errorclick);
            sb.setLength(0);
        } else {
            // A valid bitmap sets the ratio and is saved through savegooglebitto2local, which
            // re-enters readbit.
            SelectedPaths.ratios[position] = (float) bmp.getWidth() / bmp.getHeight();
            savegooglebitto2local(bmp, position);
        }
    }

    /**
     * Deletes the bar item the delete action passed. Stickers go through the delegation by tag.
     * Music removes the first track with the same tag, both from audios and from the bar, and
     * records history type 2.
     */
    private void removeSelectedItem(Object obj) {
        DebugLog.logCall();
        if (obj instanceof StickerClip) {
            StickerClip ep = (StickerClip) obj;
            sendfirebase("sticker", "removesticker");

            AppLogger.log("editor-removesticker");
            mStickerDelegation.removeStickerById(ep.getStickerTag());
        } else if (obj instanceof TimelineWaveform) {
            TimelineWaveform ap = (TimelineWaveform) obj;
            if (audios != null && audios.size() > 0) {
                for (ViAudio vi : audios) {
                    if (vi.getTag() == ap.getTag()) {
                        audios.remove(vi);
                        break;
                    }
                }
                myadjustbar.removeMusic(ap);
                sendfirebase("music", "removemusic");

                AppLogger.log("editor-removemusic");
                mHistoryDelegation.recordHistoryAsync(2, AppUtil.gson.toJson(audios),
                        R.string.his_musicdel);
            }
        }
        // The selection is cleared whatever type was passed.
        myadjustbar.clearSelection();
    }

    /**
     * Theme button: pauses, hides the top bar and opens the theme panel.
     */
    private void openTheme() {
        setplay(false);
        changetop_show(View.GONE);
        showThemeView();
        sendfirebase("menu", "theme");

        AppLogger.log("editor-clickbottom_theme");
    }

    /**
     * Restarts output from 1 ms and plays.
     */
    private void outinfo() {
        outinfo(1);
    }

    private void hideAddPicMenu2() {
        add_pic_menu.setVisibility(View.GONE);
    }

    /**
     * Undo, allowed only through iscanclick(500).
     */
    private void onHistoryBackClick(View v) {
        try {
            if (iscanclick(500)) {
                mHistoryDelegation.stepHistory(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm button of the ratio/background panel. It hides the panel, restores the top bar and
     * canvas, and switches off picture-sticker editing.
     */
    private void hideBgAndScaleView(View v) {
        if (editBgAndScaleView != null) {
            changeBottomHeight(170);
            AnimHelper.animHide(editBgAndScaleView);
            myadjustbar.setSelmenu(-1);

            changetop_show(View.VISIBLE);
            surfaceView.refreshCanvas();
            setDiy(false);
        }
    }

    /**
     * Redo, allowed only through iscanclick(500).
     */
    private void onHistoryGoClick(View v) {
        try {
            if (iscanclick(500)) {
                mHistoryDelegation.stepHistory(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills SelectedPaths.uris from index i onward. Any step that must first decode or save a
     * copy returns early, and the save callbacks re-enter here with pos + 1. getbit(0) runs only
     * once the loop reaches the end without returning.
     */
    private void readbit(int i, boolean b) {
        // Only the very first entry shows loading UI. Later entries, from save callbacks, pass a
        // position of 1 or more.
        if (i == 0 && b) {
            // If the caption runnable has never run, it starts 600 ms later. After that a load
            // dialog is used, and index 3 lets clearAddData close it.
            if (index == 0) {
                index = 0;
                handler.postDelayed(load, 600);
            } else {
                index = 3;
                showLoadDialog("");
            }
            AppLogger.log("readbit:  start");
        }

        // The walk is bounded by both the uri array and the gallery list.
        for (int j = i; j < Math.min(SelectedPaths.uris.length, GalleryActivity.beans.size()); j++) {
            // Videos keep their gallery path as the uri.
            if (!GalleryActivity.beans.get(j).isIsimg()) {
                GalleryInfoBean galleryInfoBean = GalleryActivity.beans.get(j);
                SelectedPaths.uris[j] = galleryInfoBean.getPath();
                DebugLog.print(galleryInfoBean.getPath());
                AppLogger.log("readbit:  video pos === " + j);
                continue;
            }
            // Built-in material paths lose their asset prefix here. addmater later matches the
            // full bean path.
            if (GalleryActivity.beans.get(j).getPath().startsWith("file:///android_asset/")) {
                AppLogger.log("readbit:  assets pos === " + j);
                SelectedPaths.uris[j] = GalleryActivity.beans.get(j).getPath().replace("file:///android_asset/", "");
                continue;
            }
            // Files under rootDir, other than covers, are looked up in settingsStore by their
            // original path. A stored mapping is used and the walk goes on. If no mapping is
            // stored, the image is fetched through getgooglebit, which ends this pass.
            if (GalleryActivity.beans.get(j).getPath().contains(BitmapFileCache.rootDir)
                    && !GalleryActivity.beans.get(j).getPath().contains("cover")) {
                String realPath = AppUtil.settingsStore.getString(GalleryActivity.beans.get(j).getPath(), "");
                if (!TextUtils.isEmpty(realPath)) {
                    SelectedPaths.uris[j] = realPath;
                    continue;
                } else {
                    // Only the missing-mapping case reaches the return below; the mapped case has
                    // already continued.
                    getgooglebit(j);
                }
                AppLogger.log("readbit:  google pos === " + j);
                return;
            }

            // Picks a File for the item: cloud paths map to their local file, external-storage
            // paths are used as they are, and anything else goes through uriToFile.
            File pic;
            if (MediaPathHelper.isCloudPath(GalleryActivity.beans.get(j).getPath())) {
                pic = new File(MediaPathHelper.toLocalPath(GalleryActivity.beans.get(j).getPath()));
            } else if (GalleryActivity.beans.get(j).getPath().startsWith(AppUtil.externalStoragePath)) {
                pic = new File(GalleryActivity.beans.get(j).getPath());
            } else {
                pic = DelegationUtil.uriToFile(GalleryActivity.beans.get(j).getPath());
            }

            // A missing file falls back to resolving the content Uri. If that also fails, the
            // picture is copied through getgooglebit.
            if (pic == null || !pic.exists()) {
                pic = FileUtils.getFileFromUri(getApplicationContext(), Uri.parse(GalleryActivity.beans.get(j).getPath()));
            }
            if (pic == null) {
                AppLogger.log("readbit:  googlebit pos === " + j);
                getgooglebit(j);
                return;
            }

            // Pictures over 2000 px on either side are cropped and saved through savebigbit2local.
            // Its callback resumes the walk at the next item.
            int[] is = BitmapDecoder.getSize(pic.getAbsolutePath());
            if (is != null && (is[0] > 2000 || is[1] > 2000)) {
                savebigbit2local(Uri.fromFile(pic), false, j);
                return;
            }
            // A usable file is written both into uris and back into the gallery bean.
            String file = pic.getAbsolutePath();
            SelectedPaths.uris[j] = file;
            GalleryActivity.beans.get(j).setPath(file);
        }

        AppUtil.settingsStore.getString(GalleryActivity.localfile, AppUtil.gson.toJson(GalleryActivity.beans));
        // Reached only when no item needed an asynchronous step. Thumbnail loading then starts
        // from item 0.
        getbit(0);
    }

    /**
     * Rebuilds the font list after a font is added, with the same layout as initData: placeholder
     * first, then one entry per typeface.
     */
    private void refreshFont() {
        FontManager.init();
        textTypFaceBeanList.clear();
        List<Typeface> tfList = TypefaceStore.getTfList();
        FontManager fontManager = FontManager.getInstance();
        TextFontBean textTypefaceBean;
        textTypefaceBean = new TextFontBean(null, "", false);
        textTypFaceBeanList.add(textTypefaceBean);
        for (int i = 0; i < tfList.size(); i++) {
            DebugLog.print("fontManager.getRes(i) = " + fontManager.getRes(i));
            textTypefaceBean = new TextFontBean(tfList.get(i), getTextbyname(fontManager.getRes(i).getName()), false);
            textTypFaceBeanList.add(textTypefaceBean);
        }
        textFontAdapter.notifyDataSetChanged();
    }

    /**
     * Crops a large picture. For a background (isbg) a dialog shows and the crop size argument is
     * 1500; slides use 1920. The result continues in handleBitmapResult.
     */
    private void savebigbit2local(final Uri uri, final boolean isbg, final int pos) {
        if (isbg) {
            showLoadDialog("");
        }

        BitmapCropper.crop(
                getApplicationContext(), uri, isbg ? 1500 : 1920,
                bitmap -> handleBitmapResult(isbg, pos, uri, bitmap)
        );
    }

    /**
     * Saves a cropped picture as "big<n>" under the project folder. The name uses the
     * pre-incremented AppUtil.lastErrorCode, so each call gets a new number.
     */
    private void savebigbit2local2(Bitmap bitmap, final boolean isbg, final int pos, final String file) {
        String path = histagfile + SelectedPaths.fileSeparator + "big" + (++AppUtil.lastErrorCode) + SelectedPaths.imageExtension;
        ImageSaver.save(this, bitmap, BitmapFileCache.getRootDir(), path, Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                // Background case: the path mapping is updated and the file becomes the background
                // of the slide at the cursor.
                if (isbg) {
                    MediaPathHelper.replacePath(file, path);
                    setChoosePicBg(file, path);
                    SliderEditorActivity.this.dismissLoadDialog();
                } else {
                    // Slide case: the uri, the gallery bean and the path mapping all move to the
                    // copy. readbit then resumes at pos + 1, which is never 0, so no loading UI is
                    // shown again.
                    SelectedPaths.uris[pos] = path;
                    if (pos < GalleryActivity.beans.size()) {
                        MediaPathHelper.replacePath(GalleryActivity.beans.get(pos).getPath(), path);
                        GalleryActivity.beans.get(pos).setPath(path);
                    }
                    readbit(pos + 1, true);
                }
            }

            @Override
            public void onSavingException(Exception e) {
                SliderEditorActivity.this.errortoast();
                SliderEditorActivity.this.dismissLoadDialog();
            }
        });
    }

    /**
     * Saves a copied picture under the project folder as picnum + pos and resumes readbit after
     * it.
     */
    private void savegooglebitto2local(Bitmap bitmap, final int pos) {
        String path = histagfile + SelectedPaths.fileSeparator + (picnum + pos) + SelectedPaths.imageExtension;
        ImageSaver.save(this, bitmap, BitmapFileCache.getRootDir(), path, Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                DebugLog.print(path);
                // The check accepts pos up to and including the array length.
                if (pos <= SelectedPaths.uris.length) {
                    SelectedPaths.uris[pos] = path;
                    if (pos < GalleryActivity.beans.size()) {
                        MediaPathHelper.replacePath(GalleryActivity.beans.get(pos).getPath(), path);
                        GalleryActivity.beans.get(pos).setPath(path);
                    }
                    readbit(pos + 1, true);
                } else {
                    errortoast("pos > savefiles.length", errorclick);
                }
            }

            @Override
            public void onSavingException(Exception e) {
                e.printStackTrace();
                errortoast(e, "SavingException", errorclick);
            }
        });
    }

    /**
     * Sets a user picture as the background of the slide at the cursor. The colour, image and blur
     * choices are cleared (black colour, -1 indexes), the chosen file is stored, and the original
     * path is kept as trimMsg.
     */
    private void setChoosePicBg(String trimMsg, String path) {
        if (TextUtils.isEmpty(path)) {
            ToastHelper.show(getText(R.string.errortoast).toString());
            return;
        }
        DebugLog.print(path);

        // Without a slide at the cursor nothing changes.
        ViData viData = myadjustbar.getshowtimepic();
        if (viData == null) {
            return;
        }
        viData.setBackcolor(Color.BLACK);
        viData.setBgimgpos(-1);
        viData.setBgpos(-1);
        viData.setBlur(-1);

        sendfirebase("piceditbc", "addself");
        AppLogger.log("piceditbcimg" + path);

        viData.setBackfilename(path);
        bcview.setshowfile(viData.getBackfilename());
        if (!TextUtils.isEmpty(path)) {
            viData.setChoosePicName(path);
        }
        if (!TextUtils.isEmpty(trimMsg)) {
            viData.setChoosebgfile(trimMsg);
        }
        viData.setChoosePic(true);
        viData.setUserPicBg(true);
        // The background panel's selection is synced, then output and history type 1 follow.
        changebcpos(viData);
        info.setDatalist(datas);
        outinfo(myadjustbar.getShowtime(), false);
        mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.his_Backgrounds);
    }

    /**
     * Switches picture-sticker editing. When switching on with a clip selected, only that clip's
     * sticker is active; with no selection all are active. Switching off leaves the active flags
     * as they are.
     */
    private void setDiy(boolean isdiy) {
        surfaceView.setIsdiy(isdiy);
        if (isdiy) {
            TimelineClip p = myadjustbar.getselpic();
            if (p != null) {
                for (StickerItem stickerWrapper : surfaceView.getDiyStickers()) {
                    if (stickerWrapper.getSticker().getTag() == p.getTag()) {
                        ((DiySticker) stickerWrapper.getSticker()).setActive(true);
                    } else {
                        ((DiySticker) stickerWrapper.getSticker()).setActive(false);
                    }
                }
            } else {
                for (StickerItem stickerWrapper : surfaceView.getDiyStickers()) {
                    ((DiySticker) stickerWrapper.getSticker()).setActive(true);
                }
            }
        }
    }

    /**
     * 选择过渡效果
     */
    private boolean setTran(int idx, final TransitionInfo view, boolean isdebug) {
        // Returns true only when iscanclick(300) refuses a list pick. The list listener treats
        // true as "not accepted".
        if (isdebug && !iscanclick(300)) {
            return true;
        }
        if (myadjustbar.getSeltranpicitem() != null) {
            tranview.applySelection(view, false);
            // Pro transitions picked without pro show the badge and mark the apply-all button.
            boolean showAdv = view.isPro() && AppUtil.isNotPro();
            tranview.getIvpro().setVisibility(showAdv ? View.VISIBLE : View.GONE);
            if (showAdv) {
                ViewHelper.markPro(tranview.getApply_all_tran());
            } else {
                ViewHelper.unmarkPro(tranview.getApply_all_tran());
            }
            ViData viData = myadjustbar.getSeltranpicitem().getClipData();
            viData.setTransitions(view.getTransitions());
            viData.setTranvideo(view.getPath());
            if (tranrl.getVisibility() != View.VISIBLE) {
                viData.setTransitionstime(250);
            }
            // Online transitions point at their downloaded video in the app's "tran/" folder on
            // external storage. Built-in ones have no video.
            if (view.isOnline()) {
                viData.setTranvideo(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "tran/" + File.separator + view.getPath());
            } else {
                viData.setTranvideo(null);
            }
            viData.setTranid(view.getId());
            // The length is always the slider value + 250 ms.
            viData.setTransitionstime(tranview.getSeekBarView().getProgress() + 250);
            // Starts the preview of the chosen transition.
            settran(viData);
            sendfirebase("tranview", view.getKey());
            AppLogger.log("editor-tranview " + view.getKey());

            if (view.hasCopyright()) {
                if (tranview.getCopyrighttv().getVisibility() == View.VISIBLE) {
                    tranview.getCopyrighttv().setVisibility(View.GONE);
                } else {
                    tranview.getCopyrighttv().setVisibility(View.VISIBLE);
                }
            } else {
                tranview.getCopyrighttv().setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Starts the render thread on the current texture, with the longer side scaled to
     * openglsizemax. Example: max 1080 and a 1440×1080 view give scale 0.75 and 1080×810. Returns
     * null when the texture is not available yet.
     */
    private int[] setopenglshow(int videow, int videoh) {
        if (texture == null || texture.getSurfaceTexture() == null) {
            return null;
        }
        // The surface is rebuilt when missing or after a new texture, and the flag is cleared,
        // so the next call reuses the surface. A surface being replaced is released.
        if (surface != null && AppUtil.surfaceChanged) surface.release();
        if (surface == null || AppUtil.surfaceChanged) {
            surface = new Surface(texture.getSurfaceTexture());
        }
        AppUtil.surfaceChanged = false;

        float scale = openglsizemax / (float) (Math.max(videoh, videow));
        int[] widthHeight = new int[2];
        widthHeight[0] = (int) (videow * scale);
        widthHeight[1] = (int) (videoh * scale);

        yjvideolib.StartOpenglThread(surface, widthHeight[0], widthHeight[1]);
        return widthHeight;
    }

    /**
     * Transition preview from the panel. The window starts slider + 600 ms before trantime2: 8000
     * − 750 − 600 = 6650.
     */
    private void settran(ViData viData) {
        if (transk != null) {
            trantime1 = trantime2 - transk.getProgress() - 600;
        }
        yjvideolib.setTransitionInfo(
                trantime1, viData.getTransitions(),
                viData.getTransitionstime(),
                viData.getTranvideo(),
                viData.getTag());
        // isplay is cleared so setplay(true) is not skipped by its equality check.
        isplay = false;
        setplay(true);
    }

    /**
     * Output size for preview mode. origin passes the size unchanged. Otherwise a square becomes
     * max×max and any other shape keeps its ratio with the longer side at max. With max 720,
     * 1080×1920 gives 405×720.
     */
    private void setvideosize2(int w, int h, boolean origin) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (origin) {
            yjvideolib.setVideosize(w, h);
        } else {
            if (w == h) {
                yjvideolib.setVideosize(openglsizemax, openglsizemax);
            } else {
                float scale = openglsizemax / (float) (Math.max(h, w));

                int changew = (int) (w * scale);
                int changeh = (int) (h * scale);
                DebugLog.print(changew + "  " + changeh);
                yjvideolib.setVideosize(changew, changeh);
            }
        }
    }

    /**
     * @param v seekbar
     */
    private void setvideovolume(int v) {
        // Seek bar 0..100 becomes a factor 0..1, applied at the cursor.
        float volume = v / 100f;
        yjvideolib.setVideoZoomVolume(volume, myadjustbar.getShowtime());
    }

    /**
     * Shows the text edit row, focuses it and opens the keyboard.
     */
    private void showInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            slice_edit_ll.setVisibility(View.VISIBLE);
            slice_edit.requestFocus();
            imm.showSoftInput(slice_edit, 0);
        }
    }


    /**
     * Opens the theme panel. The before-state in oldInfo lets a cancel restore the project, and
     * the selection starts cleared.
     */
    private void showThemeView() {
        oldInfo = updataoutinfo();
        currentThemeBean = null;
        currentThemePos = -1;
        changeBottomHeight(190);
        if (themeView == null) {
            themeView = new ThemeView(this);
            // Drafts open with no theme marked.
            if (hassave) {
                themeView.selPos = -1;
            }
            mThemeDelegation.init(themeView, this);
            bottom_second_menu.addView(themeView);
        }
        // The old position is kept so the selection can be reverted.
        oldThemePos = themeView.getSelPos();
        AnimHelper.show(themeView);
    }

    /**
     * 显示背景选择
     */
    private void showbg() {
        // The background view comes from the combined panel and is bound once.
        DebugLog.print("startbg");
        if (bcview == null) {
            bcview = editBgAndScaleView.getBcview();
            mBgDelegation.bindBgControls(bcview, this);
        }
        mBgDelegation.showBgPanel(bcview, this);

    }


    /**
     * Shows the scale page and syncs its controls.
     */
    private void showscaleview() {
        DebugLog.print("showScale");
        if (editSliderPicScaleView != null) {
            editSliderPicScaleView.setVisibility(View.VISIBLE);
        }
        getInitScale();
    }

    /**
     * 数据就绪后刷新预览并恢复保存按钮
     */
    private void surfacedo() {
        // Runs only with a project and a slide list. It refreshes stickers, emits output once
        // bitmaps and texture are both ready, and on the first call applies theme 1 to new
        // projects and records history baselines. It then restarts the tick loop and enables save.
        if (info != null && datas != null) {
            AppLogger.log("editor-surfacedo");
            // hasplay true keeps the looping branch of the handler from restarting right away.
            hasplay = true;
            dismissLoadDialog();
            mStickerDelegation.updateStickers();
            // isover is cleared so the restarted loop keeps running.
            isover = false;
            info.setStickerlist(stickers);
            // Preview mode resumes from the preview bar and plays. The editor resumes from the
            // cursor without playing, but only after the first creation.
            if (bitready && textureready) {
                if (showing) {
                    outinfo(showsk.getProgress(), true);
                } else if (iscreate) {
                    outinfo(myadjustbar.getShowtime(), false);
                }
            }
            if (!iscreate) {
                iscreate = true;
                // New projects get theme 1 and the cursor at 40 ms. Drafts keep their own state.
                if (!hassave) {
                    mThemeDelegation.doTheme(1, this);
                    myadjustbar.setShowtime(40);
                    // the project as it opens, with the theme's end slide, music and stickers, is the
                    // first undo's baseline for the project, its slides, its music and its stickers
                    mHistoryDelegation.saveHistoryItem(0, AppUtil.gson.toJson(info));
                    mHistoryDelegation.saveHistoryItem(2, AppUtil.gson.toJson(audios));
                    mHistoryDelegation.saveHistoryItem(4, AppUtil.gson.toJson(stickers));
                }
            }
            // Removing message 1 before sending it keeps a single tick loop. The first tick comes
            // 60 ms later.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 60);
            if (isopchoosemusic) {
                handler.postDelayed(() -> showMusicChooser(), 500);
            }
            if (isaddfont) {
                isaddfont = false;
            }
            save.setClickable(true);
        }
    }

    /**
     * Close button of the ratio/background panel: hides it without animation and resets the canvas
     * state.
     */
    private void hideEditBgAndScaleView(View v) {
        if (editBgAndScaleView != null) {
            editBgAndScaleView.setVisibility(View.GONE);
            changetop_show(0);
            surfaceView.resetState();
            setDiy(false);
        }
    }

    /**
     * 初始化guideview
     */
    private void initGuideView() {
        // Measures the space available for the video, then tells the guide whether the screen is
        // wide.
        DelegationUtil.getAvailableVideoHeight(this);
        guideView.setHeightScreen(AppUtil.isWideScreen());
    }

    /**
     * Pushes the current project to the player after a bar edit. It stops playback if running,
     * scales slides to output size, sends JSON, seeks to the cursor, restores the slide scales,
     * and keeps the JSON with the sticker list in outinfo.
     */
    private void touchchange() {
        if (yjvideolib.YjGetFfmpegPlayedTime() >= 0) {
            YjFfmpegStop();
        }
        // Example: openglsizeuse 720 and a 1080×1920 canvas give 720 / 1920 = 0.375.
        int maxsize = Math.max(BaseSticker.canvasWidth, BaseSticker.canvasHeight);
        float sc = openglsizeuse / maxsize;
        DebugLog.print(sc);
        for (ViData viData : datas) {
            viData.setscale(sc, openglsizew);
        }
        outinfo = AppUtil.gson.toJson(info);
        yjvideolib.YjAddJsonPara(outinfo);
        dosk();
        // rebackscale undoes setscale, so datas goes back to canvas units for editing.
        for (ViData viData : datas) {
            viData.rebackscale();
        }
        info.setStickerlist(stickers);
        outinfo = AppUtil.gson.toJson(info);
    }

    /**
     * 过渡view的确定按钮
     */
    private void tranSureClick(boolean isstop) {
        // A pro transition left selected without pro is reverted to the one that was there when
        // the panel opened, or to none.
        if (tranview != null && tranview.getIvpro().getVisibility() == View.VISIBLE) {
            // 选中VIP时
            if (tranoldtag == null) {
                tranoldtag = new TransitionInfo(0, R.drawable.tran_none, R.drawable.traniv_none, false, -1, "none");
            }
            setTran(0, tranoldtag, false);
        }
        // The bar's touch position is reset and datas is rebuilt before the panel closes.
        myadjustbar.setTouchPosition(-1.0F);
        adjusttouch.changeend();
        backsave(tranview);
        setIsTran(false);
        myadjustbar.invalidate();
        // Output restarts slider + 100 ms before the gap end, and the snapshot taken at open
        // becomes the undo point.
        trantime1 = trantime2 - transk.getProgress() - 100;

        outinfo(trantime1);//改过渡时间直接输出
        mHistoryDelegation.saveSnapshot(outinfomark, R.string.transel);
    }

    /**
     * Adapter click hook. The false return is passed back to the adapter.
     */
    private boolean onBottomMenuItemClick(int position, Object item) {
        bottomMenuClick(position);
        return false;
    }

    /**
     * Removes the unlock prompt from the root view. onKeyDown calls this 500 ms after starting its
     * 200 ms hide animation.
     */
    private void removeUnlockWatermarkView() {
        rootview.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    /**
     * Runs 1000 ms after onResume handles a text result, so that result is handled once.
     */
    private void resetAddTexting() {
        isAddTexting = false;
        // Clears the text result on AddTextActivity, so a later resume does not apply it again.
        AddTextActivity.textResult = null;
    }

    /**
     * Main play button. Like onPlayClick, it sets the window from the animation panel's clip; it
     * also clears the music selection and, when starting from pause, refreshes the sticker panel.
     */
    private void onPlayButtonClick(View view) {
        if (iscanclick()) {
            if (animpicView != null && animpicView.getVisibility() == View.VISIBLE) {
                Vibase vibase = picselitem.getClipData();
                if (vibase != null) {
                    trantime1 = vibase.getStarttime() + 34;
                    trantime2 = vibase.getStoptime();
                }
            }
            if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE && !isplay) {
                mStickerDelegation.refreshStickerPanel();
            }
            AppLogger.log("editor-clickplaybt_" + isplay);
            myadjustbar.setSelmusicitem(null);
            myadjustbar.invalidate();
            setplay(!isplay);
        }
    }

    /**
     * setplay calls this on every change. When stopped, it stops the player. When playing, it
     * picks where to start: preview start or timeline end restart, the transition window, the
     * preview bar, or the cursor.
     */
    public void YjFfmpegPause() {

        // Nothing happens after destruction.
        if (isover)
            return;
        if (!isplay) {
            YjFfmpegStop();
            return;
        }

        // A position within 50 of AppUtil.timelineLength counts as the end, so with timelineLength 10000
        // anything from 9950 up ends. The show-seekbar branch is checked first and wins over the
        // transition and timeline branches.
        if (showing && showsk.getProgress() >= AppUtil.timelineLength - 50) {
            outinfo();
            showsk.setProgress(1);
        } else if (!istran && !showing && myadjustbar.getShowtime() >= AppUtil.timelineLength - 50) {
            if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
                // With the template selector open the end point passed is timelineLength minus 3900,
                // e.g. 6100 when timelineLength is 10000.
                outinfo(AppUtil.timelineLength - 3900);
            } else {
                outinfo();
            }
        } else if (istran)
            YjFfmpegPlay(trantime1, true);
        else if (showing)
            YjFfmpegPlay(showsk.getProgress(), true);
        else
            YjFfmpegPlay(myadjustbar.getShowtime(), true);
    }

    /**
     * Plays from 1 ms.
     */
    public void YjFfmpegPlay() {
        YjFfmpegPlay(1, true);
    }

    /**
     * Stops the player and waits through doclearlib, so this blocks the calling thread for up to
     * about two seconds.
     */
    public void YjFfmpegStop() {
        yjvideolib.YjFfmpegStop();
        doclearlib();
    }
    /**
     * && binds tighter than ||, so touches pass either when BaseActivity's haserror is set, or
     * when bitmaps are ready, a project exists and the screen is not over.
     */
    private boolean isErrorOrReady() {
        return haserror || bitready && info != null && !isover;
    }

    /**
     * Closes a panel. It ends any transition preview, hides the view with animation, resets the
     * menu selection (except for the music chooser and mark view), does the cleanup for that
     * panel, and restores the top bar. Some branches return early and leave the top bar hidden.
     */
    public void backsave(final View view) {
        if (view == null)
            return;
        setIsTran(false);
        DebugLog.log("backsave");
        try {
            AnimHelper.hide(view);
            // The music chooser and the mark view sit on top of another menu, so its selection
            // stays.
            if (view != musicchoose && view != markChooseView) myadjustbar.setSelmenu(-1);

            if (editMusicView == view) {
                myadjustbar.setShowMusic(false);
                myadjustbar.setMenuState(true, 1);
                myadjustbar.setSelmusicitem(null);
            } else if (addStickerView == view) {

                surfaceView.clearSelect();
                mStickerDelegation.refreshStickerPanel();
                myadjustbar.setMenuState(true, 2);
            } else if (effecteditor == view) {

                myadjustbar.setMenuState(true, 7);
                changeBottomHeight(170);
            } else if (view == musicchoose) {
                // Closing the music chooser stops any preview track. If the music editor is still
                // open, the top bar stays hidden.
                if (mediaPlayer != null && mediaPlayer.isPlaying()){
                    mediadestory();
                }
                musicchoose.stopMusic();
                if (editMusicView != null && editMusicView.getVisibility() == View.VISIBLE)
                    return;
            } else if (view == tranview) {
                // Closing transitions restores the history buttons and the watermark, and releases
                // the list adapters. A pending transition hint is ended and stored as shown.
                hisll.setVisibility(View.VISIBLE);
                myadjustbar.setSeltranpicitem(null);
                waterrl.setVisibility(View.VISIBLE);
                tranview.releaseAdapters();
                if (needshow) {
                    if (animator != null) animator.pause();
                    animator = null;
                    needshow = false;
                    endtouch();
                }
            } else if (view == animpicView) {
                // The animation panel is dropped and rebuilt on next use. If it was opened from
                // the sticker, effect or music editor, that editor's height and menu come back and
                // the method returns.
                animpicView.refreshAll();
                animpicView = null;
                if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
                    changeBottomHeight(241);//设置了新的高度
                    myadjustbar.setSelmenu(2);
                    myadjustbar.setMenuState(false, 5);
                    return;
                } else if (effecteditor != null && effecteditor.getVisibility() == View.VISIBLE) {
                    changeBottomHeight(191);//设置了新的高度
                    myadjustbar.setSelmenu(3);
                    myadjustbar.setMenuState(false, 5);
                    return;
                } else if (editMusicView != null && editMusicView.getVisibility() == View.VISIBLE) {
                    myadjustbar.setSelmenu(1);
                    return;
                }
                changeBottomHeight(170);//设置了新的高度
                editPicSelfView.setVisibility(View.GONE);
            } else if (view == chooseSliceView) {
                // The template selector is dropped too, and sliceOldinfo becomes the undo
                // snapshot. An open sticker panel is closed through its back button.
                mStickerDelegation.refreshStickerPanel();
                chooseSliceView = null;
                mHistoryDelegation.saveSnapshot(sliceOldinfo, R.string.outro_slider);
                if(addStickerView != null && addStickerView.getVisibility() == View.VISIBLE)
                    addStickerView.getBackiv().performClick();
            }

            // Leaving the ratio or background panels switches canvas touch and picture-sticker
            // editing off.
            if (view == editSliderPicScaleView || view == bcview || view == editBgAndScaleView) {
                surfaceView.setStoptouch(true);
                setDiy(false);
                DebugLog.log("0000000000");
            }
            changetop_show(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 改变底部Menu的高度
     */
    public void changeBottomHeight(int height) {
        // The height that DelegationUtil reports back becomes the remembered panel height.
        currentBottomMenuHeight = DelegationUtil.setBottomPanelMode(height, bottommenu, playbt2, playbt, this);
    }
    /**
     * Undo is disabled at position 0, and redo when the position equals the history size. With
     * three entries at position 3, undo is on and redo off.
     */
    public void checkhisbt() {
        if (hisnum < 1)
            ViewHelper.disable(hisbackiv);
        else
            ViewHelper.enable(hisbackiv);

        if (hisnum == history.size())
            ViewHelper.disable(hisgoiv);
        else
            ViewHelper.enable(hisgoiv);
        // The labels refresh as well, since an undo or redo may change the time.
        changetime(myadjustbar.getShowtime());
    }

    /**
     * Marks the slide's blur, colour and image choices in the background panel. Nothing happens
     * without a slide or a panel.
     */
    public void changebcpos(final ViData vd) {
        if (vd == null || bcview == null) return;
        bcview.selectIcon(vd.getBlur(), vd.getBgpos(), vd.getBgimgpos(), -1, -1);
    }

    /**
     * Adds a header or end slice without a template folder or theme.
     */
    public void addSlice(TemplateItem templateItem, boolean isNeedSaveSnapShot, boolean isNeedPlayAfterChange, int position, boolean isFastChooseTemplate) {
        addSlice(templateItem, isNeedSaveSnapShot, isNeedPlayAfterChange, position, isFastChooseTemplate, null, null);
    }

    /**
     * Records history through the delegation's asynchronous path.
     */
    public void addhistory(final int infotext, String oldinfo, int changeNums) {
        mHistoryDelegation.recordHistoryAsync(infotext, oldinfo, changeNums);
    }

    /**
     * Reports an empty project with an error toast that carries errorclick.
     */
    public boolean dataerror() {
        if (datas == null || datas.size() == 0) {
            errortoast("datas == null || datas.size() == 0", errorclick);
            return true;
        }
        return false;
    }
    public boolean canadd() {
        // True only when more than 1000 remains before AppUtil.timelineLength; with timelineLength 10000
        // and showtime 9000 the answer is false.
        return AppUtil.timelineLength - myadjustbar.getShowtime() > 1000;
    }
    /**
     * Closes the editor and returns to ShowActivity.
     */
    public void dofinish() {
        this.dofinish(ShowActivity.class);//跳转
    }

    /**
     * ishow is a View visibility value (0 is View.VISIBLE) applied to all six top-bar views.
     */
    public void changetop_show(int ishow) {
        DelegationUtil.setViewsVisibility(ishow, back, save, show, btn_tutorial, toprl, adParent);
    }

    /**
     * Opens the system picker for images. The result arrives as request 1688 and is used as a
     * slide background.
     */
    public void choosePhoto() {
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1688);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("choosePhoto : " + e.getMessage());
        }
    }

    /**
     * Leave flow: the save delegation closes the editor after a delay.
     */
    public void dialogCancel() {
        AppLogger.log("editor-showdialogCancel");
        mSaveDelegation.closeEditorAfterDelay();
    }

    /**
     * Builds a picture sticker for the slide and places it on the sticker canvas.
     */
    public PicSticker addpicstickers(ViData data) {
        // Slides with ratio 0, such as colour materials, get no picture sticker, and null is
        // returned.
        if (data == null || data.getBitscale() == 0)
            return null;
        PicSticker ws = new PicSticker(data);
        ws.setMoveListener(picmove);
        // The "fordiy" tag marks picture stickers as opposed to decoration stickers.
        ws.setTag("fordiy");
        Matrix matrix = new Matrix();
        Matrix matrix1 = new Matrix();
        Matrix matrix2 = new Matrix();

        // Scale is the longer show side over the longer position side: a 1080×720 show with a
        // 540×360 box gives 2.
        float scale = Math.max(data.getShowwidth(),data.getShowheight())/Math.max(data.getPoswidth(),data.getPosheight());
        // The translation centres the box and then shifts it by the gap between the box centre and
        // the show centre.
        matrix1.postTranslate((BaseSticker.canvasWidth - data.getPoswidth()) / 2.0f - (data.getPoscx() - data.getShowcenterx()),
                (BaseSticker.canvasHeight - data.getPosheight()) / 2.0f - (data.getPoscy() - data.getShowcentery()));
        matrix.postRotate(data.getRotate());
        matrix2.postScale(scale, scale);

        if (surfaceView == null)
            surfaceView = findViewById(R.id.stickerview);
        surfaceView.addPicSticker(ws, matrix, matrix1, matrix2);
        return ws;
    }

    /**
     * Updates the time labels and progress for a position, refreshes the effect and music buttons,
     * and sets background-panel and canvas-touch state for the slide at that time.
     */
    public void changetime(int time) {
        timetv.setText(AppUtil.formatDuration(time));
        // The bar maximum follows AppUtil.timelineLength and is set only when it differs.
        if (timeProgress.getMax() != AppUtil.timelineLength)
            timeProgress.setMax(AppUtil.timelineLength);
        // The preview label is only updated while the preview is open.
        timeProgress.setProgress(time);
        if (showrl.getVisibility() == View.VISIBLE) {
            showtv1.setText(AppUtil.formatDuration(time));
        }

        // Nothing past the labels runs before the slide list exists.
        if (datas == null)
            return;
        mEffectDelegation.refreshEditorButtons();
        mMusicDelegation.updateEditButtons();
        try {
            ViData vd = myadjustbar.getViDataAt(time);
            // oldeTime moves only on jumps over 1000. From 0, a time of 1500 sets it, and a later
            // 2200 does not.
            if (time - oldeTime > 1000) {
                oldeTime = time;
            }
            // oldtime goes back to 0 once it is within 4000 of AppUtil.timelineLength.
            if(oldtime >= AppUtil.timelineLength - 4000)
                oldtime = 0;
            // The error banner shows while the slide at this time is an error slide.
            boolean pot = vd != null && vd.isError();
            errorll.setVisibility(pot == true ? View.VISIBLE : View.GONE);
            if (bcview != null && bcview.getVisibility() == View.VISIBLE && vd != null) {
                changebcpos(vd);
                // With the background panel open, the panel shows the slide's own background file,
                // or its thumbnail when there is none.
                if (TextUtils.isEmpty(vd.getChoosePicName())) vd.setChoosePicName(vd.getLocaluri());
                if (TextUtils.isEmpty(vd.getBackfilename())) {
                    bcview.setshowfile(vd.getUri2());
                } else {
                    bcview.setshowfile(vd.getBackfilename());
                }
            }

            getInitScale();
            // Direct touch on the canvas is allowed only on header or end slices outside preview.
            // In preview, those slides refresh the sticker panel instead.
            if(vd != null){
                if(!vd.isEndSlice() && !vd.isHeaderSlice()){
                    surfaceView.setCantouch(false);
                }else{
                    if(!showing){
                        surfaceView.setCantouch(true);
                    }else{
                        surfaceView.setCantouch(false);
                        mStickerDelegation.refreshStickerPanel();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the page-cache listener once and returns the same one on later calls.
     */
    public PageBitmapCache.PageListener getBitin() {
        if (bitin == null) {
            bitin = (first, second) -> refreshAdjustBar(first, second);
        }
        return bitin;
    }

    /**
     * Removes every end-slice sticker from the model list, from the canvas (matched by identity),
     * and from the bar. Each loop runs back to front so that a removal does not shift entries
     * still to be visited.
     */
    public void delEndSticker() {
        if (stickers == null || myadjustbar.getListstickers() == null)
            return;

        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).isEndSlice()) {
                ViSticker remove = stickers.remove(i);
                for (int j = surfaceView.getStickers().size() - 1; j >= 0; j--) {
                    if (((StickerItem) surfaceView.getStickers().get(j)).getSticker().getViSticker() == remove) {
                        surfaceView.getStickers().remove(j);
                    }
                }
            }
        }

        for (int i = myadjustbar.getListstickers().size() - 1; i >= 0; i--) {
            if (((AnimatedSegment) myadjustbar.getListstickers().get(i)).getSticker().isEndSlice()) {
                myadjustbar.getListstickers().remove(i);
            }
        }
    }

    // Waits (up to about two seconds) until the player no longer reports a played time.
    public void doclearlib() {
        // 100 tries of 20 ms each. The wait ends early once the played time is 0 or less.
        int num = 100;
        while (num > 0) {
            try {
                Thread.sleep(20);
                num--;
                if (yjvideolib.YjGetFfmpegPlayedTime() <= 0) break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears the screen down. isover is set first so the tick loop stops, then the render thread is
     * stopped, the sticker lists are cleared, and the bar, history, event bus, delegations and ads
     * are released.
     */
    @Override
    public void dodestory() {
        if (mediaPlayer != null) {
            mediadestory();
            wavetouch = null;
        }
        isover = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(1);
        }
        texture = null;
        // The render thread stops after texture is nulled, and the seek sync callback is cleared
        // with it.
        yjvideolib.StopOpenglThread();
        yjvideolib.setSeekSynchronized(null);
        if (surfaceView != null) {
            if (surfaceView.getFramerStickers() != null)
                surfaceView.getFramerStickers().clear();
            if (surfaceView.getDiyStickers() != null)
                surfaceView.getDiyStickers().clear();
            if (surfaceView.getStickers() != null)
                surfaceView.getStickers().clear();
        }
        surfaceView = null;
        sb = null;
        if (myadjustbar != null)
            myadjustbar.release();
        // A static call, so HistoryItem's shared state is cleared, not only this screen's history
        // list.
        HistoryItem.init();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mEffectDelegation.release();
        mFramerDelegation.release();
        if (adParent != null)
            adParent.setVisibility(View.INVISIBLE);
        destoryAd();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Renders a text sticker's bitmap. A stored maxTextSize fixes the size and turns off
     * auto-sizing, and the size the renderer settles on is written back so the next render
     * matches.
     */
    public Bitmap getTextBitmap(TextInfoBean bean) {
        TextBitmapRenderer renderer = new TextBitmapRenderer(this);
        int maxTextSize = bean.maxTextSize;
        if (maxTextSize != 0) {
            renderer.setMaxTextSize(maxTextSize);
            renderer.setAutoSize(false);
        }
        renderer.setTextColor(bean.getTextColor());
        renderer.setText(bean.getNormalText());
        renderer.setWidth(bean.getWidth());
        renderer.setHeight(bean.getHeight());
        renderer.setTextSize(bean.textSize);
        renderer.setGravityType(bean.getGravityType());
        Typeface typeface = null;
        // Mark the font whose name matches the text's typeface as selected
        for (TextFontBean typefaceBean : textTypFaceBeanList) {
            // Every font whose name appears in the text's typeface name is marked selected. The
            // last such match in list order supplies the typeface, and without one the renderer
            // keeps its default.
            if (bean.getTypeFaceName().contains(typefaceBean.name)) {
                typefaceBean.selected = true;
                typeface = typefaceBean.typeface;
                continue;
            }
            typefaceBean.selected = false;
        }
        if (typeface != null) {
            renderer.setTypeface(typeface);
        }
        // The font list is notified so its selection marks redraw.
        if (textFontAdapter != null) {
            textFontAdapter.notifyDataSetChanged();
        }
        Bitmap bitmap = renderer.createBitmap();
        bean.maxTextSize = renderer.getMaxTextSize();
        return bitmap;
    }


    /**
     * Returns the file name without directory or extension: "fonts/Roboto-Bold.ttf" gives
     * "Roboto-Bold". A path without a dot raises an exception inside and returns "".
     */
    public String getTextbyname(String paht) {
        try {
            return paht.substring(paht.lastIndexOf("/") + 1, paht.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Prefixes a relative cache path with the external storage path and cache root. An empty value
     * is returned unchanged.
     */
    public String getlocalpath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return AppUtil.sdcardPath + BitmapFileCache.rootDir + url;

    }

    /**
     * Hides the keyboard. true also hides the text edit row and the font list.
     */
    public void hideInputKeyBoard(boolean isbg) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(slice_edit.getWindowToken(), 0);
            if (isbg) {
                slice_edit_ll.setVisibility(View.GONE);
                addtext_grid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Setup entry. It starts the server setup if needed, registers the network receiver, builds
     * delegations and event bus registration, resolves whether this is a share, draft or new
     * project, and then binds views, menus, listeners, history and ads in that order.
     */
    @Override
    public void init() {
        if(!BaseActivity.initGoogleServer)
            new ServerInitializer(getApplicationContext()).start();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkReceiver();
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loads = new String[] {getString(R.string.music_loading), getString(R.string.effect_loading)};
        // The timeline bar is found before initDelegation, since delegations may read it.
        myadjustbar = (SliderAdjustProgressBar) findViewById(R.id.myadjustbar);
        initDelegation();
        EventBus.getDefault().register(this);
        // Default picture size is cleared so initpic measures it again.
        RatioPickerView.defaultW = 0;
        RatioPickerView.defaultH = 0;
        Giphy.INSTANCE.configure(this, "YOUR_GIPHY_API_KEY", true); //Your key here
        boolean fromShare = ("android.intent.action.SEND".equals(getIntent().getAction())
                || "android.intent.action.SEND_MULTIPLE".equals(getIntent().getAction()))
                && getIntent().getType() != null;

        // opened from a share intent: close the editor that is still open
        if (fromShare) {
            // A share opens a new project, so the editor already open saves its history and closes
            // first.
            hassave = false;
            if (list != null && list.size() > 0) {
                list.get(0).mSaveDelegation.saveHistory(false);
                list.get(0).dofinish(null);
                list.remove(0);
            }
        }
        // errorclick is what the error toasts in this class receive, and it is bound to dofinish.
        errorclick = this::dofinish;
        PreviewPaths.clear();
        // This instance becomes the only entry in list.
        list.clear();
        list.add(this);
        AppUtil.defaultZoom = 1;
        // The bar's pixels per second are half of currentMode times the zoom, which is set to 1
        // just above.
        TimelineClip.pixelsPerSecond = AppUtil.currentMode / 2 * AppUtil.defaultZoom;


        // If the flag is not already set (the home screen sets it), only a share intent sets it,
        // and without it the editor closes at once.
        if (!AppUtil.isDebugLogging) {
            fromShare = ("android.intent.action.SEND".equals(getIntent().getAction())
                    || "android.intent.action.SEND_MULTIPLE".equals(getIntent().getAction()))
                    && getIntent().getType() != null;
            AppUtil.isDebugLogging = fromShare;
        }

        // Without the flag the editor closes before any view is bound.
        if (!AppUtil.isDebugLogging) {
            dofinish();
            return;
        }
        SystemState.reset();

        // Drafts take their entry from the history list by the "edithisList" index. An index
        // outside the list closes the editor.
        if (hassave) {
            int his = getIntent().getIntExtra("edithisList", 0);
            final ArrayList<HisListInfo> list1 = HistoryPrefs.getHistoryList();
            if (list1 == null || list1.size() <= his) {
                dofinish();
                return;
            }

            hisListInfo = list1.get(his);
            if (hisListInfo == null) {
                errortoast("hisListInfo == null", errorclick);
                return;
            }
            // The ratio, picture count, tag and page-cache id all come back from the draft.
            RatioPickerView.defaultW = hisListInfo.getDefaultW();
            RatioPickerView.defaultH = hisListInfo.getDefaultH();
            RatioPickerView.setSelpos(hisListInfo.getScale());
            picnum = hisListInfo.getPicnum();
            histag = hisListInfo.getHistag();
            PageBitmapCache.nextId = hisListInfo.getVideotag();
            useinfo = hisListInfo;
        } else {
            // A new project gets a fresh tag and ratio 0.
            histag = "===" + System.currentTimeMillis();
            RatioPickerView.setSelpos(0);
        }
        // histagfile must be set before intView and the loading chain, which name files with it.
        histagfile = "/hisinfo/" + histag + "/";
        intView();
        TransitionCatalog.init();
        initBottomMenu();

        initListener();
        inithistory();

        initAd();
    }

    /**
     * Moves a sticker or effect item left. It snaps to the start of the clip it starts in, or,
     * when already there, to the previous clip's start. A neighbouring item's stop time blocks the
     * move and shows a toast. Example: an item at 4500 inside clip 3001–6000 goes to 3001, or to
     * 3500 if the item before it ends there.
     */
    public boolean item2left(TimelineItem item) {
        if (item == null)
            return false;
        float prestarttime = item.getStartTime();
        TimelineClip clip = myadjustbar.getClipAt((int) prestarttime);
        if (clip != null) {
            float maxtime = clip.getClipData().getStarttime();
            // Mid-clip starts snap to the clip start unless the previous item overlaps it.
            if (prestarttime > maxtime) {
                TimelineItem item2 = item.getPrev();
                if (item2 != null && item2.getStopTime() > maxtime) {
                    maxtime = item2.getStopTime();
                    ToastHelper.show(getText(R.string.blocked).toString());
                }
            } else if (maxtime != 0) {
                // At a clip start the target is the previous clip's start, and on the first clip
                // it is 0.
                int ci = myadjustbar.getList().indexOf(clip);
                if (ci == 0) {
                    maxtime = 0;
                } else {
                    int typelen = 0;
                    if (item instanceof OverlayClip) {
                        typelen = myadjustbar.getListeffect().size();
                    } else if (item instanceof StickerClip) {
                        typelen = myadjustbar.getListstickers().size();
                    }
                    float clipmintime = myadjustbar.getList().get(ci - 1).getClipData().getStarttime();
                    // When the item is the only one of its kind, no neighbour check is needed.
                    if (typelen != 1) {
                        TimelineItem item2 = item.getPrev();
                        if (item2 != null) {
                            float tmptime = item2.getStopTime();
                            if (tmptime > clipmintime) {
                                maxtime = tmptime;
                                ToastHelper.show(getText(R.string.blocked).toString());
                            } else
                                maxtime = clipmintime;
                        } else
                            maxtime = clipmintime;

                    } else
                        maxtime = clipmintime;
                }
            }
            // The cursor moves to the target even when nothing can move.
            myadjustbar.setShowtime((int) maxtime);
            // No movement returns false, with a "beginning" toast at 0.
            if (prestarttime == maxtime) {
                if (maxtime == 0) {
                    ToastHelper.show(getString(R.string.beginning));
                }
                return false;
            }
            item.setStartTime(maxtime);
            return true;
        }

        return false;
    }


    /**
     * Moves an item right, mirroring item2left: it snaps to its clip's stop, or from there to the
     * next clip's stop, and a neighbouring item's start blocks the move.
     */
    public boolean item2right(TimelineItem item) {
        float prestoptime = item.getStopTime();
        TimelineClip clip = myadjustbar.getClipAt((int) prestoptime);
        if (clip != null) {
            float maxtime = clip.getClipData().getStoptime();
            if (prestoptime < maxtime) {
                TimelineItem item2 = item.getNext();
                if (item2 != null && item2.getStartTime() < maxtime) {
                    maxtime = item2.getStartTime();
                    ToastHelper.show(getText(R.string.blocked).toString());
                }
            } else if (maxtime != AppUtil.timelineLength) {
                int ci = myadjustbar.getList().indexOf(clip);
                // On the last clip maxtime is set to 0, which the check below turns into
                // AppUtil.timelineLength and the end toast.
                if (ci == myadjustbar.getList().size() - 1) {
                    maxtime = 0;
                } else {
                    int typelen = 0;
                    if (item instanceof OverlayClip) {
                        typelen = myadjustbar.getListeffect().size();
                    } else if (item instanceof StickerClip) {
                        typelen = myadjustbar.getListstickers().size();
                    }

                    // Beyond the next clip is another clip, so the neighbour check applies only
                    // while the next clip is not the last.
                    float clipmintime = myadjustbar.getList().get(ci + 1).getClipData().getStoptime();
                    if (typelen != 1 && ci + 1 != myadjustbar.getList().size() - 1) {
                        TimelineItem item2 = item.getNext();
                        if (item2 != null) {
                            float tmptime = item2.getStartTime();
                            if (tmptime < clipmintime) {
                                maxtime = tmptime;
                                ToastHelper.show(getText(R.string.blocked).toString());
                            } else
                                maxtime = clipmintime;
                        } else
                            maxtime = clipmintime;

                    } else
                        maxtime = clipmintime;
                }
            }
            // No movement, or the end-of-timeline case, only moves the cursor and returns false.
            if (prestoptime == maxtime || maxtime == 0) {
                if (maxtime == 0)
                    maxtime = AppUtil.timelineLength;
                if (maxtime == AppUtil.timelineLength) {
                    ToastHelper.show(getString(R.string.end));
                }
                myadjustbar.setShowtime((int) maxtime);
                return false;
            }

            // The stop is capped at AppUtil.timelineLength, and the shown time gets the same capped
            // value.
            item.setStopTime(Math.min((int) maxtime, AppUtil.timelineLength));
            myadjustbar.setShowtime(Math.min((int) maxtime, AppUtil.timelineLength));
            return true;
        }

        return false;
    }

    /**
     * Stops and releases the preview MediaPlayer and resets the wave view's play time first. A
     * player in the wrong state only prints the exception.
     */
    public void mediadestory() {
        MusicWavesView.updatePlaytime(0, 2);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only results with RESULT_OK (-1) and data are handled. 1688 background picture, 1003
     * watermark unlock, 1006 theme unlock, 1001 resume output, 20 music Uri, 236 new font, 21
     * added pictures.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (data != null) {
                AppLogger.log("editor-ActivityResult" + requestCode);
                if (requestCode == 1688) {
                    if (bcview != null) {
                        final Uri selectedImageUri = data.getData();
                        // The picked image is resolved to a file path; no path gives an error
                        // toast.
                        String path1 = FolderCleaner.getPath(this, selectedImageUri);

                        if (TextUtils.isEmpty(path1)) {
                            ToastHelper.show(getText(R.string.errortoast).toString());
                            return;
                        }
                        final String localpath1 = new File(path1).getAbsolutePath();
                        // A preview already stored for this file is used as it is.
                        if (PreviewPaths.hasPreview(localpath1)) {
                            setChoosePicBg(localpath1, PreviewPaths.getPreview(localpath1));
                        } else {
                            int[] wh = BitmapDecoder.getSize(localpath1);
                            // Images over 1000 px on a side, or of unknown size, are cropped and
                            // saved before use. Smaller ones are used directly.
                            if (wh == null || wh[0] > 1000 || wh[1] > 1000) {
                                savebigbit2local(selectedImageUri, true, -1);
                            } else {
                                setChoosePicBg(localpath1, localpath1);
                            }
                        }
                    }
                } else if (requestCode == 1003) {
                    DebugLog.mark();
                    sendfirebase("unLockWatermark", "ok");
                    mStickerDelegation.removeWatermark(true);
                } else if (requestCode == 1006) {
                    DebugLog.mark();
                    sendfirebase("unLockWatermark", "ok_theme");
                    if (themeView != null) {
                        themeView.changeSureIvState(true);
                        mThemeDelegation.saveTheme(this);
                    }
                    // The theme unlock is remembered per project under histag.
                    AppUtil.settingsStore.putBoolean(histag, true);
                } else if (requestCode == 1001) {
                    changetop_show(0);
                    outinfo();
                } else if (requestCode == 20) {
                    if (data.getData() != null && musicchoose != null)
                        musicchoose.addMusicFromUri(data.getData());
                } else if (requestCode == 236) {
                    // The font screen's count is read but not needed. refreshFont reloads every
                    // font.
                    data.getIntExtra("num", 1);
                    refreshFont();
                } else if (requestCode == 21) {
                    DebugLog.log("beans - " + GalleryActivity.beans.size());
                    if (GalleryActivity.beans != null && GalleryActivity.beans.size() > 0) {
                        for (GalleryInfoBean b : GalleryActivity.beans) {
                            DebugLog.log(b.toString());
                        }
                        // Added pictures go through the same readbit and getbit chain as first
                        // load, with isadd set so it ends in addpics.
                        isadd = true;
                        if (adddatas == null)
                            adddatas = new ArrayList<>();
                        adddatas.clear();
                        SelectedPaths.uris = new String[GalleryActivity.beans.size()];
                        SelectedPaths.uris2 = new String[GalleryActivity.beans.size()];
                        SelectedPaths.rotations = new float[GalleryActivity.beans.size()];
                        SelectedPaths.ratios = new float[GalleryActivity.beans.size()];
                        readbit(0, true);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download manager gets this activity as its context, and history is reset before
        // anything else runs.
        CloudDownloadManager.currentContext = this;
        HistoryItem.init();
    }

    /**
     * Releases what dodestory may not have: event bus, bar, keyboard watcher and network receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (myadjustbar != null) {
            myadjustbar.release();
        }
        if (heightProvider != null)
            heightProvider.dismiss();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Handles map events from the event bus on the main thread, by the "type" key.
     * "add_extrac_music" adds an extracted track at the cursor, and "delExtractMusic" removes a
     * track by path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Map<String, Object> map) {
        String type = (String) map.get("type");
        DebugLog.log(type);
        if ("add_extrac_music".equals(type)) {
            sendfirebase("music", "extract");
            DebugLog.log("add_extrac_music");
            // open_type 0 carries a path and length and adds the track here. Any other value only
            // reloads the chooser's extracted list.
            int open_type = (int) map.get("open_type");
            if (musicchoose != null) {
                if (musicchoose != null)
                    musicchoose.loadExtractMusic();
            }
            if (open_type == 0) {
                String path = (String) map.get("video_path");
                int time = (int) map.get("video_time");

                DebugLog.log("video_path = " + path);
                DebugLog.log("video_time = " + time);
                if (isover)
                    return;
                if (iscanclick()) {
                    showLoadDialog(getString(R.string.music_loading));
                    musicpath = null;
                    mPos = -1;
                    openmusicpos = -1;
                    openlocalmusicpos = -1;
                    if (audios == null)
                        audios = new ArrayList<>();

                    // The new track starts at the cursor and stops where the bar allows music to
                    // stop from there.
                    final ViAudio audio = new ViAudio();
                    audio.setVideotime(myadjustbar.getShowtime());
                    audio.setMarktime(Math.max(0, myadjustbar.getShowtime()));

                    DebugLog.log(audio.getMarktime());
                    audio.setStoptime(myadjustbar.getMusicStopTime(myadjustbar.getShowtime()));
                    audio.setUri(path);
                    audio.setLocaluri(path);
                    audio.setAudiopos(-1);
                    // The name is the file name without extension.
                    audio.setName(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                    audio.setMusiclength(time);
                    DebugLog.log("audio = " + audio.getStoptime());

                    sendfirebase("musicaddself", audio.getUri());
                    AppLogger.log("editor-selfmusicsure" + audio.getUri());
                    myadjustbar.setmusic(audio);

                    // The audio list is rebuilt from the bar after the bar took the track.
                    mMusicDelegation.syncAudioList();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (editMusicView != null) {
                                // Cut and volume are enabled only for tracks over 2000 ms.
                                if (audio.getMusiclength() > 2000) {
                                    ViewHelper.enable(editMusicView.getCutll());
                                    ViewHelper.enable(editMusicView.getVolumell());
                                } else {
                                    ViewHelper.disable(editMusicView.getCutll());
                                    ViewHelper.disable(editMusicView.getVolumell());
                                }
                                ViewHelper.enable(editMusicView.getDelll());
                                ViewHelper.enable(editMusicView.getReplacell());
                                DebugLog.log("4444");

                                ViewHelper.enable(editMusicView.getSplitll());

                            }
                        }
                    });

                    mHistoryDelegation.recordHistoryAsync(2, AppUtil.gson.toJson(audios), R.string.his_musicAdd);
                }
            }
        } else if ("delExtractMusic".equals(type)) {
            String path = (String) map.get("music_path");
            DebugLog.log("delExtractMusic   = " + path);
            if (!TextUtils.isEmpty(path)) {
                ViAudio music = null;
                // If several tracks share the path, the last match is removed, along with the
                // first bar item for that path.
                for (ViAudio audio : audios) {
                    DebugLog.log("audio.getUri() = " + audio.getUri());
                    if (audio.getUri().equals(path)) {
                        music = audio;
                    }
                }

                if (music != null) {
                    for (BaseTimelineItem item : myadjustbar.getListmusic()) {
                        if (item.getAudio().getUri().equals(path)) {
                            myadjustbar.getListmusic().remove(item);
                            break;
                        }
                    }
                    audios.remove(music);
                    info.setAudiolist(audios);
                    myadjustbar.setSelmusicitem(null);
                    myadjustbar.invalidate();
                    if (adjusttouch != null)
                        adjusttouch.choosemusic(false);

                    outinfo(myadjustbar.getShowtime(), false);
                }
            }
        }
    }

    /**
     * Back closes the topmost open panel, in the fixed order below. With nothing open, the leave
     * flow runs. The back key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.e("editor-onKeyDownBACK");
            // Back is ignored while iscanclick refuses or canBack is false.
            if (!iscanclick()) {
                return true;
            }
            if (!canBack) {
                return true;
            }
            if (slice_edit_ll != null && slice_edit_ll.getVisibility() == View.VISIBLE) {
                slice_edit_ll.setVisibility(View.GONE);
                changetop_show(0);
                mStickerDelegation.refreshStickerPanel();
            } else if (showing) {
                closeshow();
            } else if (mMusicDelegation.isVolumePanelShowing()) { // 音量调节面板
                music_volume_rl.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            } else if (mask != null && mask.getVisibility() == View.VISIBLE) {
                mask.setVisibility(View.GONE);
            } else if (animpicView != null && animpicView.getVisibility() == View.VISIBLE) {
                animationSure();
            } else if (animationView != null && animationView.getVisibility() == View.VISIBLE) {
                animation_selstickeritem = null;
                setIsTran(false);
                animationView.setVisibility(View.GONE);
                surfaceView.setIsunsel(false);
                mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(stickers), R.string.animation);

            } else if (animationViewtext != null && animationViewtext.getVisibility() == View.VISIBLE) {
                animationViewtext.getText_anim_close().performClick();
            } else if (music_volume_rl != null && music_volume_rl.getVisibility() == View.VISIBLE) {
                music_volume_rl.setVisibility(View.GONE);
            } else if (editDurationView != null && editDurationView.getVisibility() == View.VISIBLE) {
                editDurationView.setVisibility(View.GONE);
            } else if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
            } else if (unLockWatermarkView != null && unLockWatermarkView.getVisibility() == View.VISIBLE) {
                AnimHelper.hide(unLockWatermarkView, 200);
                handler.postDelayed(() -> removeUnlockWatermarkView(), 500);
            } else if (themeView != null && themeView.getVisibility() == View.VISIBLE) {
                mThemeDelegation.clickThemeSure(false, SliderEditorActivity.this);
            } else if (markChooseView != null && markChooseView.getVisibility() == View.VISIBLE) {
                backsave(markChooseView);
            } else if (editmusicwaveview != null && editmusicwaveview.getVisibility() == View.VISIBLE) {
                editmusicwaveview.setVisibility(View.GONE);
            } else if (musicchoose != null && musicchoose.getVisibility() == View.VISIBLE) {
                mMusicDelegation.closeMusicPanel(this);
            } else if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
                backsave(chooseSliceView);
                changeBottomHeight(170);
            } else if (editMusicView != null && editMusicView.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                backsave(editMusicView);
                myadjustbar.setSelmusicitem(null);
            } else if (frameView != null && frameView.getVisibility() == View.VISIBLE) {
                backsave(frameView);
            } else if (editPicSelfView != null && editPicSelfView.getVisibility() == View.VISIBLE) {
                setIsTran(false);
                backsave(editPicSelfView);
            } else if (tranview != null && tranview.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                tranSureClick(true);
            } else if (giphy_container != null && giphy_container.getVisibility() == View.VISIBLE) {
                giphy_container.setVisibility(View.GONE);
                giphy_container.removeAllViews();
                giphyTestView = null;
            } else if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                backsave(addStickerView);
            } else if (editBgAndScaleView != null && editBgAndScaleView.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                backsave(editBgAndScaleView);
                DebugLog.log(editBgAndScaleView.getBg_top_tab().getCurrentTab());
                if (editBgAndScaleView.getBg_top_tab().getCurrentTab() == 0) {
                    mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.ratio);
                } else {
                    mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.his_Backgrounds);
                }
            } else if (exportView_new != null && exportView_new.getVisibility() == View.VISIBLE) {
                mSaveDelegation.hideExportView();
            } else if (add_pic_menu != null && add_pic_menu.getVisibility() == View.VISIBLE) {
                hideAddPicMenu();
            } else if (effectView != null && effectView.getVisibility() == View.VISIBLE) {//全局特效
                effectView.getEffect_close().performClick();
            } else if (effecteditor != null && effecteditor.getVisibility() == View.VISIBLE) {
                effecteditor.getbackiv().performClick();
            } else {
                dialogCancel();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * The sticker delegation's watermark sticker is removed, and isPause lets the tick loop stop
     * playback.
     */
    @Override
    public void onPause() {
        try {
            mStickerDelegation.removeWaterSticker();
            isPause = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Resume. VIP users lose ads and pro marks. After returning from another screen with the
     * screen over or the surface changed, the render output is rebuilt. On first entry the
     * pictures load. A pending text from AddTextActivity is turned into a sticker once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AdSwitchUtil.isVip(AppUtil.appContext)) {
            hideAd();
            if (themeView != null) {
                themeView.changeSureIvState(true);
            }
            if (effectView != null) {
                effectView.setIsPro(false);
            }
        }
        initInsertAd(RemoteConfig.getInstance().getValue("BackAndSave"));

        if (guideView == null) {
            guideView = (GuideView) findViewById(R.id.guideview);
        }
        guideView.bindViews();
        PageBitmapCache.setListener(getBitin());
        try {
            // A purchase made elsewhere removes the pro badge from an open transition panel.
            if (tranview != null && tranview.getVisibility() == View.VISIBLE) {
                if (!AppUtil.isNotPro()) {
                    tranview.getIvpro().setVisibility(View.GONE);
                    ViewHelper.enableView((tranview.getApply_all_tran()));
                }
            }
            isPause = false;
            mStickerDelegation.removeWaterSticker();
            if (isdestory) {
                return;
            }


            if (!canBack) {
                return;
            }
            // Rebuilds the render output for the preview's current size and restarts output
            // through surfacedo.
            if (isover || AppUtil.surfaceChanged) {
                // rebuild the GL output for the current preview size
                setvideosize(BaseSticker.width, BaseSticker.height);
                isover = false;
                DebugLog.log(countrl.getWidth() + "   " + countrl.getHeight());
                AppState.glReady = false;
                setopenglshow(countrl.getWidth(), countrl.getHeight());
                surfacedo();
                AppLogger.e("shareactivity_back");
            }
            // First entry starts the loading chain and tells the guide how many photos there are
            // (0 when the first item is a video).
            if (!iscreate)//第一次进入时 创建
            {
                AppLogger.e("loaddata_start");
                initpic();
                if (surfaceView != null) {
                    surfaceView.prepareSurface();
                }
                if (guideView == null) {
                    guideView = (GuideView) findViewById(R.id.guideview);
                }
                guideView.setpicnum(GalleryActivity.beans != null && GalleryActivity.beans.size() != 0 && GalleryActivity.beans.get(0).isIsimg() ? GalleryActivity.beans.size() : 0);
            }
            if (!isaddfont) {
                surfaceView.setVisibility(View.VISIBLE);
                surfaceView.refreshSurface();
            }
            // Everything below needs the slide list.
            if (datas == null) {
                return;
            }
            myadjustbar.refreshItems();
            if (mediaPlayer != null && !TextUtils.isEmpty(musicpath)) {
                mediaPlayer.stop();
            }
            dosk();
            // The text result is applied once. isAddTexting blocks repeats until resetAddTexting
            // clears both, 1000 ms later. An empty text deletes the sticker through the delete
            // button.
            if (AddTextActivity.textResult != null) {
                AppLogger.e("addTextStick start" + isAddTexting);
                if (!isAddTexting) {
                    isAddTexting = true;
                    if (TextUtils.isEmpty(AddTextActivity.textResult.getTextInfo().getNormalText())) {
                        addStickerView.getDelll().performClick();
                    } else {
                        mStickerDelegation.addTextStickerView(AddTextActivity.textResult.getTextInfo());
                    }
                    handler.postDelayed(() -> {
                        resetAddTexting();
                    }, 1000);
                }
            } else {
                hideStickerEidtView();
            }
        } catch (Exception e) {
            // Any failure discards the pending text result.
            AddTextActivity.textResult = null;
            e.printStackTrace();
        }
        // A video player opened elsewhere took the render thread, so it is rebuilt here.
        if (YJVideoView.playerOpened) {
            resetOpenglThread();
            YJVideoView.playerOpened = false;
        }
    }


    /**
     * Saves sticker transforms 100 ms after a scale change. Nothing is saved with no stickers.
     */
    public void onscalechange_sticker() {
        if (stickers == null || stickers.size() == 0) {
            return;
        }
        handler.postDelayed(() -> saveStickerState(), 100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved fragment state is removed so that it is not restored on recreation.
        super.onSaveInstanceState(outState);
        // keep saved fragment state from being restored
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    /**
     * Stop: pauses playback, saves the draft history, pauses any preview music and resets the
     * chooser's selection.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isover) {
            setplay(false);
        }
        MusicWavesView.reset(true);
        try {
            mSaveDelegation.saveHistory(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (musicchoose != null) {
            openmusicpos = -1;
            openlocalmusicpos = -1;
            musicchoose.resetSelection();
        }
    }

    /**
     * Rebuilds the render output at the current size and restarts output.
     */
    public void resetOpenglThread() {
        setvideosize(BaseSticker.width, BaseSticker.height);
        AppState.glReady = false;
        setopenglshow(countrl.getWidth(), countrl.getHeight());
        surfacedo();
    }


    /**
     * Shows guide step i, but not during preview.
     */
    public void setGuide(int i) {
        DebugLog.log(i);
        if (showing) {
            return;
        }
        if (guideView == null) {
            guideView = (GuideView) findViewById(R.id.guideview);
        }
        guideView.showGuide(i);
    }

    public void setIsTran(boolean istran) {
        this.istran = istran;
    }


    /**
     * Changes the play state and updates all three play buttons. The player call happens in
     * YjFfmpegPause, which starts or stops to match.
     */
    public void setplay(boolean isplay) {
        if (this.isplay == isplay) {
            return;
        }
        this.isplay = isplay;
        // Starting play ends any touch on the bar and starts its play mode.
        if (isplay) {
            if (showrl.getVisibility() == View.VISIBLE) {
                playbtshow.setVisibility(View.GONE);
            }
            if (myadjustbar != null) {
                myadjustbar.setTouching(false);
                myadjustbar.startPlay();
            }
        } else {
            if (showrl.getVisibility() == View.VISIBLE) {
                playbtshow.setVisibility(View.VISIBLE);
            }
        }
        if (playbt != null) {
            playbt.setIsplay(this.isplay);
            showplaybt.setIsplay(this.isplay);
        }
        if (playbt2 != null) {
            playbt2.setIsplay(this.isplay);
        }
        YjFfmpegPause();
    }


    /**
     * Last step of first load: marks bitmaps ready, builds the project through initdatas and
     * starts output through surfacedo. Later calls only restart output.
     */
    public void setscale(boolean isscale) {
        bitready = true;
        if (!iscreate) {
            initdatas(BaseSticker.width, BaseSticker.height);
            if (datas == null) {
                return;
            }
            surfacedo();
        }
        outinfo(myadjustbar.getShowtime(), isscale);

    }


    /**
     * Picks preview sizing or editor sizing according to showing.
     */
    public void setvideosize(int w, int h) {
        if (showing) {
            setvideosize2(w, h, false);
        } else {
            setvideosize(w, h, false);
        }
    }


    /**
     * Small screens never show the banner. A given view is moved into the ad container, unless the
     * user is VIP. With no view the editor banner is loaded.
     */
    @Override
    public void showEditBanner(View adView) {
        try {
            if (AppUtil.isSmallScreen()) {
                if (adParent != null) {
                    adParent.setVisibility(View.GONE);
                }
            } else {
                if (adView != null) {
                    this.adView.removeAllViews();
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    if (AdSwitchUtil.isVip(AppUtil.appContext)) {
                        return;
                    }
                    this.adView.addView(adView);
                    adParent.setVisibility(View.VISIBLE);
                    DelegationUtil.layoutVisible = true;
                    DebugLog.log("弹出广告窗口");
                    AnimHelper.show(adParent, 600);
                } else {
                    initEditBannerAd();
                }
            }
            DebugLog.log("弹出广告窗口");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens text editing for the end slice. If no sticker is selected, the first end-slice
     * text-image sticker is selected instead and the method returns without opening the editor.
     */
    public void showSliceEdit(String text) {
        //没有选中贴纸时，优先选中片尾文字贴纸
        if (surfaceView.getStickerRenderable() == null) {
            for (StickerItem sticker : surfaceView.getStickers()) {
                if (sticker.getInfo().getViSticker().isEndSlice() && sticker.getInfo().getViSticker().isIstextImage()) {
                    surfaceView.setStickerRenderable(sticker);
                    mStickerDelegation.onStickerSelected(sticker.getSticker());
                    return;
                }
            }
        }
        addtext_grid.setVisibility(View.GONE);
        toprl.setVisibility(View.GONE);
        adParent.setVisibility(View.GONE);
        slice_edit.setText(text);
        // The caret goes to the end of the text.
        slice_edit.setSelection(slice_edit.getText().toString().length());
        changSelect(true);
        // The keyboard opens 300 ms later.
        addtext_grid.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputKeyBoard();
            }
        }, 300);
    }

    /**
     * Splits the item under the cursor at the cursor time. Slides must leave more than minDuration
     * on both sides (a 2000–6000 clip with minDuration 500 accepts 2501–5499). Other items need
     * 500 ms on each side.
     */
    public void split(final TimelineItem base, boolean isslice) {
        if (base == null)
            return;

        int time = myadjustbar.getShowtime();

        if (isslice) {
            if (!(time > base.getStartTime() + TimelineClip.minDuration && time < base.getStopTime() - TimelineClip.minDuration)) {
                Toast.makeText(this, getString(R.string.split_errortime), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            DebugLog.log("time = " + time);
            DebugLog.log("base.getstarttime() = " + base.getStartTime());
            DebugLog.log("base.getendtime() = " + base.getStopTime());
            if (time < base.getStartTime() + 500 || time > base.getStopTime() - 500) {

                Toast.makeText(this, getString(R.string.split_errortime), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Slides: the second half is inserted after the first in datas and on the bar, gets its
        // own picture sticker, and a snapshot is recorded.
        if (base instanceof TimelineClip) {
            String backUpJson = updataoutinfo();
            TimelineClip item1 = (TimelineClip) base;
            ViData data1 = item1.getClipData();
            int index = datas.indexOf(data1);
            ViData data2 = data1.split(time);
            TimelineClip item2 = new TimelineClip();
            item2.bindData(data2);
            datas.add(index + 1, data2);
            //更新duration
            item1.updateDuration();
            myadjustbar.updatePicItem(data1);
            myadjustbar.addPicItem(item2, index + 1);
            info.setDatalist(datas);
            addpicstickers(data2);
            mHistoryDelegation.saveSnapshot(backUpJson, R.string.his_split);
            myadjustbar.invalidate();
            sendfirebase("split", "SliderAdjustpicItem");
        } else if (base instanceof StickerClip) {
            // Stickers: the second half is added and sent to yjvideolib. If the call returns -1,
            // the whole output is rebuilt instead.
            ViSticker viSticker1 = ((StickerClip) base).getSticker();
            ViSticker viSticker2 = viSticker1.split(time);
            mHistoryDelegation.addSticker(viSticker2, false);
            stickers.add(viSticker2);
            int res = yjvideolib.splitStickerItem(AppUtil.gson.toJson(viSticker1), AppUtil.gson.toJson(viSticker2), myadjustbar.getShowtime());
            if (res == -1) {
                DebugLog.log("native split fail");
                info.setStickerlist(stickers);
                outinfo(time, false);
            }
            mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(stickers), R.string.his_split);
            sendfirebase("split", "AdjustStickeritem");
        } else if (base instanceof TimelineWaveform) {
            // Music: the split-off part joins the bar, and audios is rebuilt from the bar.
            ViAudio viAudio = ((TimelineWaveform) base).getAudio();
            viAudio = viAudio.split(time);
            DebugLog.log(viAudio);
            myadjustbar.addMusic(viAudio, false);
            mMusicDelegation.syncAudioList();
            outinfo(time, false);
            mHistoryDelegation.recordHistoryAsync(2, AppUtil.gson.toJson(audios), R.string.his_split);
            sendfirebase("split", "SliderAdjustmusicItem");
        } else if (base instanceof OverlayClip) {
            // Effects: the second half goes right after the first, and history type 3 is recorded.
            ViOverlay viOverlay = ((OverlayClip) base).getOverlay();
            int index = overlays.indexOf(viOverlay);
            ViOverlay viOverlay2 = viOverlay.split(time);
            overlays.add(index + 1, viOverlay2);
            myadjustbar.addOverlay(viOverlay2, true);
            mEffectDelegation.collectEffectOverlays();
            info.setOverlaylist(overlays);
            outinfo(time, false);
            addhistory(3, AppUtil.gson.toJson(overlays), R.string.his_split);
            sendfirebase("split", "AdjustEffectItem");
        }
        myadjustbar.invalidate();
    }


    /**
     * Serializes the project, with the bar's frame info, into outinfo and returns it. If info had
     * no pending change before, the flag is forced back to false, so taking a snapshot does not
     * trigger a JSON push.
     */
    public String updataoutinfo() {
        if (info == null)
            return outinfo;
        outinfo = null;
        boolean hasChange = info.isHaschange();
        // the frames on the timeline, which a cancelled theme restores (ThemeDelegation)
        info.setFramerInfo(myadjustbar.getFrameInfo());
        outinfo = AppUtil.gson.toJson(info);
        if (!hasChange)
            info.setHaschange(false);
        return outinfo;
    }

    /**
     * Plays or parks the player at sk. Pending changes are first pushed as JSON with slides and
     * stickers scaled to output size, and the cache is cleared. Then it seeks, and either starts
     * play and records the start point, or stops.
     */
    public void YjFfmpegPlay(int sk, boolean isplay) {
        if (!textureready) {
            return;
        }
        if (info == null)
            return;
        if (datas == null)
            return;
        // The total is synced with AppUtil.timelineLength before any push.
        if (info.getTotallength() != AppUtil.timelineLength) {
            info.setTotallength(AppUtil.timelineLength);
        }
        // With no serialized state yet, cmd is set to 0.
        if (TextUtils.isEmpty(outinfo)) {
            info.setCmd(0);
        }
        if (info.isHaschange()) {
            sktime = -1;
            // Example: with openglsizeuse 720 and the larger of BaseSticker.r and BaseSticker.s at
            // 1920, scale_t is 0.375. Stickers are scaled by 0.375, then by 1 / 0.375 after the
            // push.
            float scale_t = (showing ? openglsizemax : openglsizeuse) / Math.max(BaseSticker.r, BaseSticker.s);
            for (ViData d : datas) {
                d.setscale(scale_t, openglsizew);
            }
            mStickerDelegation.countStickers(null, scale_t, false);
            info.setClearcache(1);
            yjvideolib.YjAddJsonPara(AppUtil.gson.toJson(info));
            //返回前将参数还原
            for (ViData d : datas) {
                d.rebackscale();
            }
            mStickerDelegation.countStickers(null, 1 / scale_t, false);
            // outinfo is refreshed from the unscaled project, then the change and cache flags are
            // cleared.
            updataoutinfo();
            info.setTotallength(AppUtil.timelineLength);
            info.setHaschange(false);
            info.setClearcache(0);
        }
        // A Surface is created on demand when the texture exists but none was made yet.
        if (surface == null && texture.getSurfaceTexture() != null)
            surface = new Surface(texture.getSurfaceTexture());
        dosk(sk);
        if (isplay) {
            // starttime and startclick feed the handler's stall check.
            this.starttime = sk;
            startclick = System.currentTimeMillis();
            yjvideolib.YjFfmpegPlay();
            this.isplay = true;
        } else {
            setplay(false);
        }

    }

    /**
     * Replaces the header or end slice with a template. The old slice and its stickers are
     * removed, a blank slide is added at the cursor through addTransparentPic, that first or last
     * clip is styled with the template's colour and icon, frame and text stickers are added, and
     * music fades are adjusted.
     */
    public void addSlice(final TemplateItem ttData, boolean isHead, boolean isEnd, int index, boolean isreload, String templatefolder, String theme) {
        try {
            isAddSlicing = true;
            ArrayList<TimelineClip> list = myadjustbar.getList();
            myadjustbar.getShowtime();
            if (isHead) {
                myadjustbar.setShowtime(0);
                // Header: any existing header slice and all its stickers (model, canvas, bar) are
                // removed, back to front.
                if (list.get(0).getClipData().isHeaderSlice()) {
                    TimelineClip remove = list.remove(0);
                    datas.remove(remove.getClipData());
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        if (stickers.get(i).isHeaderSlice()) {
                            ViSticker cs = stickers.remove(i);
                            DebugLog.log("isHeaderSlice = " + i);
                            for (int ii = surfaceView.getStickers().size() - 1; ii >= 0; ii--) {
                                StickerItem sticker = surfaceView.getStickers().get(ii);
                                if (sticker.getInfo().getViSticker() == cs) {
                                    DebugLog.log("11111");
                                    surfaceView.getStickers().remove(ii);
                                }
                            }
                        }
                    }

                    for (int i = myadjustbar.getListstickers().size() - 1; i >= 0; i--) {
                        if (myadjustbar.getListstickers().get(i).getSticker().isHeaderSlice()) {
                            myadjustbar.getListstickers().remove(i);
                        }
                    }
                }
            } else if (isEnd) {
                // With a theme, the end slice is placed at the stop time of the last clip.
                // Otherwise it goes at AppUtil.timelineLength.
                if (!TextUtils.isEmpty(theme)) {
                    // With a theme, the cursor is placed at the last slide's stop instead of the
                    // total length.
                    int lastTime = datas.get(datas.size() - 1).getStoptime();
                    myadjustbar.setShowtime(lastTime);
                } else {
                    myadjustbar.setShowtime(AppUtil.timelineLength);
                }
                if (list.get(list.size() - 1).getClipData().isEndSlice()) {
                    TimelineClip remove = list.remove(list.size() - 1);
                    datas.remove(remove.getClipData());
                    delEndSticker();
                }
            }
            if (SelectedPaths.paths != null)
                SelectedPaths.paths.clear();
            if (GalleryActivity.beans != null)
                GalleryActivity.beans.clear();
            // The beans were just cleared, so the cover bean is read at index 0.
            addTransparentPic(0);
            ViData data = null;
            if (isHead) {
                data = myadjustbar.getList().get(0).getClipData();
            } else {
                // The slice is the last clip after the insert.
                int lastindex = myadjustbar.getList().size();
                if (lastindex >= 0) {
                    data = myadjustbar.getList().get(lastindex - 1).getClipData();
                }
            }
            if (data == null)
                return;
            data.setHeaderSlice(isHead);
            data.setEndSlice(isEnd);
            // The template label is parsed as a colour string.
            data.setBackcolor(Color.parseColor(ttData.getLabel()));
            data.setBackfilename("");
            data.setUserPicBg(false);
            data.setSliceIcon(ttData.getThumbPath());
            changebcpos(data);
            info.setDatalist(datas);
            // Output restarts here only when reload is requested; otherwise the caller does it.
            if (isreload) {
                outinfo(myadjustbar.getShowtime(), false);
            }
            if (isHead) {
                if (myadjustbar.getList().get(0) != null)
                    myadjustbar.getList().get(0).bindData(data);
            } else {
                if (myadjustbar.getList().get(myadjustbar.getList().size() - 1) != null)
                    myadjustbar.getList().get(myadjustbar.getList().size() - 1).bindData(data);
            }
            if (stickers == null)
                stickers = new ArrayList<>();

            // The template's asset folder lists the frame images, which are named 1.png to n.png.
            String[] fileNames = getAssets().list(ttData.getSubtitle());
            int endTimeStickerLong;
            if (isEnd) {
                //片尾帧数放大四倍，超出部分重复最后一帧
                endTimeStickerLong = 4000 / (fileNames.length * 4);
                // End slices use four times as many frames. Indices past n repeat n.png, and each
                // lasts 4000 / (n × 4) ms, so 10 frames give 40 entries of 100 ms. Header slices
                // use n frames of 2000 / n ms.
                String[] newfileNames = new String[fileNames.length * 4];
                for (int i = 0; i < newfileNames.length; i++) {
                    if (i >= fileNames.length) {
                        newfileNames[i] = ttData.getSubtitle() + "/" + fileNames.length + ".png";
                    } else {
                        newfileNames[i] = ttData.getSubtitle() + "/" + (i + 1) + ".png";
                    }
                }
                fileNames = newfileNames;
            } else {
                endTimeStickerLong = 2000 / (fileNames.length);
                for (int i = 0; i < fileNames.length; i++) {
                    fileNames[i] = ttData.getSubtitle() + "/" + (i + 1) + ".png";
                }
            }
            ArrayList<String> list1 = ArrayUtils.toArrayList(fileNames);
            mStickerDelegation.addSliceSticker(list1, BaseSticker.r, BaseSticker.r / 2, BaseSticker.s / 2, BaseSticker.s, endTimeStickerLong, isHead, isEnd);
            // Each template text layer becomes a text sticker, with its offsets scaled by pixel
            // density and centred on the canvas.
            for (TemplateItem.Layer layer : ttData.getLayers()) {
                TextInfoBean textInfo = new TextInfoBean();
                textInfo.width = layer.getXPosition();
                textInfo.height = layer.getYPosition();
                textInfo.setTextColor(R.color.white);
                DebugLog.log("textInfo.getTextColor() = " + layer.getColor());
                textInfo.setTextColors(layer.getColor());
                textInfo.scale = 1.0f;
                textInfo.translationX = (BaseSticker.r - textInfo.width) / 2 + AppUtil.pixelDensity * layer.getScaleX();
                textInfo.translationY = (BaseSticker.s - textInfo.height) / 2 + AppUtil.pixelDensity * layer.getScaleY() + AppUtil.dpToPx(10.0f);
                textInfo.rotate = 0;
                textInfo.setNormalText(layer.getText());
                textInfo.textSize = layer.getTextSize();
                textInfo.setGravityType(layer.getRotation());
                Bitmap oldBitmap = getTextBitmap(textInfo);
                mStickerDelegation.addTextStickerFull(oldBitmap, "header", textInfo, isHead, isEnd, theme == null);
            }
            if (audios != null && audios.size() > 0) {
                for (ViAudio audio : audios) {
                    // Audio ending within the last 500 ms fades out over 3 s, and all other audio
                    // has no fade. If AppUtil.timelineLength is 20000, a track stopping at 19600
                    // fades.
                    if (audio.getStoptime() > (AppUtil.timelineLength - 500)) {
                        audio.setFadeout(3 * 1000);
                    } else {
                        audio.setFadeout(0);
                    }
                }
            }
            // Reload seeks 3900 ms before the end and plays, so the new slice is seen.
            if (isreload) {
                dosk(AppUtil.timelineLength - 3900);
                setplay(true);
            }
            // The flag is cleared only on success. An exception leaves it set.
            isAddSlicing = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records a before-and-after history entry of the given type.
     */
    public void addhistory(int historyType, String oldScript, String script, int des) {
        mHistoryDelegation.saveHistory(historyType, oldScript, script, des);
    }

    /**
     * Closes the editor. With a target class it opens that screen, shows a draft-saved toast and
     * leaves list. In every case it stops the player, waits for it, marks the editor closed,
     * resets hassave, shows the interstitial and finishes.
     */
    public void dofinish(Class<?> cls) {
        if (cls != null) {
            useanimfinish = false;
            startActivity(new Intent(this, cls));
            overridePendingTransition(0, 0);
            Toast.makeText(AppUtil.storageContext, hassave ? R.string.savedraft2 : R.string.save_to_draft, Toast.LENGTH_SHORT).show();
            list.remove(this);
        }
        YjFfmpegStop();
        showLoadDialog("");
        doclearlib();
        dismissLoadDialog();
        AppLogger.logEvent("editor-close");
        AppState.editorClosed = true;
        hassave = false;
        showInsertAd(false, getString(R.string.video_being_export));
        finish();

    }

    public int dosk(int sk) {
        // Seeks are clamped to 0..AppUtil.timelineLength, so -200 becomes 0. The clamped value is also
        // kept in sktime.
        sk = Math.min(Math.max(0, sk), AppUtil.timelineLength);
        sktime = sk;
        yjvideolib.YjFfmpegSeek(sk);
        return sk;
    }

    /**
     * Restarts output at sk and plays.
     */
    public void outinfo(int sk) {
        outinfo(sk, true);
    }

    /**
     * Restarts output at sk. The total label is updated even before the texture is ready, and a
     * running player is stopped before YjFfmpegPlay.
     */
    public void outinfo(int sk, boolean isplay) {
        timetv2.setText(AppUtil.formatDuration(AppUtil.timelineLength));

        if (!textureready)
            return;
        if (yjvideolib.YjGetFfmpegPlayedTime() >= 0)
            YjFfmpegStop();
        YjFfmpegPlay(sk, isplay);
        if (playbt != null)
            playbt.setIsplay(isplay);
        if (playbt2 != null)
            playbt2.setIsplay(isplay);
    }

    /**
     * Editor output size. The box has openglsizemax on its longer side and countmax's ratio, and
     * the video is fitted inside it. Example: max 1080 and ratio 0.5625 give a box of 607.5×1080.
     * A square video becomes 607×607, and a 16:9 one (ratio above 0.5625) becomes 607×341.
     */
    public void setvideosize(int vw, int vh, boolean iscg) {
        if (vw > 0 && vh > 0) {
            // iscg passes the size straight through.
            if (iscg) {
                yjvideolib.setVideosize(vw, vh);
                return;
            }
            float realw = openglsizemax;
            float realh = openglsizemax;
            float rr = countmax[0] / countmax[1];
            if (rr > 1) {
                realh = realh / rr;
            } else {
                realw = realw * rr;
            }
            if (vw == vh) {
                int width = (int) Math.min(realw, realh);
                openglsizeuse = width;
                yjvideolib.setVideosize(width, width);
                return;
            } else {
                float vrr = (float) vw / vh;//视频的宽高比
                int width;
                int height;
                if (vrr > rr) {//视频宽高比更大时以宽度为基准
                    width = (int) realw;
                    height = (int) (width / vrr);
                } else {
                    height = (int) realh;
                    width = (int) (height * vrr);
                }
                // The longer side becomes openglsizeuse, which other code uses to map canvas
                // positions to output pixels.
                openglsizeuse = Math.max(width, height);
                openglsizew = width;
                yjvideolib.setVideosize(width, height);
            }
        }
    }

    /**
     * Shows a positioned guide hint, but not during preview.
     */
    public void setGuide(int gravity, int padding, int padding_x, int text) {
        DebugLog.log("setGuide = " + getText(text) + "   " + padding_x);
        if (showing)
            return;
        if (guideView == null)
            guideView = findViewById(R.id.guideview);
        guideView.show(gravity, padding, padding_x, text);
    }

    /**
     * Root view id used by BaseActivity.
     */
    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    /**
     * Screen name returned to BaseActivity.
     */
    @Override
    public String getname() {
        return "EditorActivity";
    }

    /**
     * Layout inflated for this screen.
     */
    @Override
    public int getview() {
        return R.layout.slider_activity_editor2;
    }
}
