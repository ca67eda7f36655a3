package dravotor.videomaker.slideshow.fotoslider.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;
import java.util.List;

import app.ad.BaseActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.AnimItem;
import slider.app.modules.base.receiver.NetworkReceiver;
import app.core.base.lib.sticker.model.BaseSticker;
import app.bitmapcache.AppUtil;
import slider.app.modules.base.util.BitmapLoader;
import app.ui.preview.ExportSizeView;
import app.ui.preview.PreviewPagerView;
import slider.app.modules.content.edit.pic.BgColorView;
import ui.editor.toolbar.EditToolbarView;
import ui.editor.toolbar.RatioPickerView;
import app.ui.preview.template.TemplateSelectorView;
import app.shop.music.EditMenuView;
import app.shop.music.MusicPickerView;
import app.shop.music.VolumePanelView;
import slider.app.modules.content.sticker.AddStickerView;
import app.timeline.clip.TimelineClip;
import app.sticker.render.SequenceSticker;
import app.menu.adapter.AdActionView;
import slider.app.modules.editor.view.GiphyTestView;
import app.menu.adapter.MenuAdapter;
import app.animation.presets.TranEditView;
import app.ui.history.DeleteDialogView;
import app.ui.history.InputDialogView;
import app.effect.ui.EditorBottomMenuView;
import slider.app.modules.editor.view.effect.EffectPanelView;
import slider.app.modules.editor.view.frame.FrameSelectView;
import lib.photo.slider.editor.history.model.HistoryItem;
import slider.app.modules.editor.view.mark.MarkChooseView;
import slider.app.modules.editor.view.menu.AnimationTextView;
import slider.app.modules.editor.view.menu.AnimationView;
import app.ui.editmenu.DurationView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.AnimatedSegment;
import app.transition.model.TransitionInfo;
import slider.app.modules.editor.view.transition.TransitionView;
import textkit.core.widget.input.KeyboardHeightProvider;
import textkit.core.widget.input.adapter.TextFontAdapter;
import textkit.core.widget.input.bean.TextFontBean;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SliderSelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CenterWaitView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeBean2;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.BgDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.EffectDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.FramerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.SaveDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ScaleDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ThemeDelegation;

public class SliderEditorActivity extends BaseActivity {
    public static final int RC_CHOOSE_PHOTO = 1688;
    public static final String hiskey ="edithisList";
    public static boolean isDraft;
    public static List<SliderSelfMusicinfo> recentList;
    public static String sharelocalpath ;
    /**
     * These static fields belong to the class, not to one editor. They are shared by every
     * instance and persist for the life of the process.
     */
    public static ArrayList<SliderEditorActivity > list=new ArrayList<>();
    public static boolean hassave=false;
    private FrameLayout adParent;
    private RelativeLayout adView;
    public MenuAdapter adapter;
    public AddStickerView addStickerView;
    public View add_blank;
    public View add_photo;
    public View add_pic_menu;
    private ArrayList<ViData> adddatas;
    public View addtext_clear;
    public ListView addtext_grid;
    public TextView addtext_keyboard;
    public View addtext_ok;
    public TextView addtext_text;
    public BaseProgressBar.TimelineListener adjusttouch;
    public AnimItem animation;
    public boolean animationPro;
    public AnimationView animationView;
    public AnimationTextView animationViewtext;
    public AnimatedSegment animation_selstickeritem;
    public int animationoldid;
    public int animationoldidexit;
    public int animationoldlength;
    public int animationoldlengthexit;
    public ObjectAnimator animator;
    private TranEditView animpicView;
    public ArrayList<ViAudio> audios;
    private View back;
    public BgColorView bcview;
    public BitmapLoader.BitmapCallback bitin;
    public RelativeLayout bottom_second_menu;
    public RelativeLayout bottommenu;
    public RelativeLayout bottomparent;
    public View btn_tutorial;
    public TemplateSelectorView chooseSliceView;
    public RelativeLayout countrl;
    public RelativeLayout cr;
    public ThemeBean2 currentThemeBean;
    public int currentThemePos;
    public int cuttime;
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
    public EffectPanelView effectView;
    public EditorBottomMenuView effecteditor;
    private String effectkey;
    public BaseActivity.ErrorListener errorclick;
    public View errorll;
    public ArrayList<ViSticker> errorstickers;
    public TextView errortv;
    public ExportSizeView exportView_new;
    public FrameSelectView frameView;
    public GiphyTestView giphyTestView;
    public FrameLayout giphy_container;
    private GuideView guideView;
    public boolean hasNavigation;
    public KeyboardHeightProvider heightProvider;
    public HisListInfo hisListInfo;
    public View hisbackiv;
    public View hisgoiv;
    public View hisll;
    public TextView hisnumtv;
    public String histag;
    public String histagfile;
    public ArrayList<HistoryItem> history;
    public int index;
    public VideoInfo info;
    public boolean isAddSlicing;
    public boolean isAddTexting;
    public boolean isReplaceEffect;
    public boolean isReplaceMusic;
    public boolean isadd;
    public ArrayList<TimelineClip> items;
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
    public double oldeTime;
    public long outVideoSize;
    public String outinfo;
    public String outinfomark;
    public FrameLayout pic_loading;
    public BaseSticker.PicMove picmove;
    private TimelineClip picselitem;
    private PlayBtView playbt;
    private PlayBtBgView playbt2;
    private View playbtshow;
    public int pro;
    private NetworkReceiver receiver;
    public CanTouchView rootview;
    private View save;
    public String savePath;
    public float sc;
    public SequenceSticker seletedSticker;
    public SliderSelfMusicinfo selfMusicinfo;
    private View show;
    private ImageView showclosebt;
    public ShowCenterLineView showline;
    private PlayBtView showplaybt;
    private RelativeLayout showrl;
    private SeekBar showsk;
    private TextView showtv1;
    private TextView showtv2;
    public SeekBar.OnSeekBarChangeListener skchange;
    public String sliceOldinfo;
    public EditText slice_edit;
    public LinearLayout slice_edit_ll;
    public long startclick;
    public int starttime;
    public ArrayList<ViSticker> stickers;
    public float stickerscale;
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
    public int trantime1;
    public int trantime2;
    private TransitionView tranview;
    public AdActionView unLockWatermarkView;
    public HisListInfo useinfo;
    public RelativeLayout video_container;
    public ImageView wait_screen;
    private CenterWaitView waitview;
    public ViSticker waterSticker;
    public View watermark;
    public WaterMarkImageView watermarkshow;
    public View waterrl;
    public MusicWavesView.WaveTouchListener wavetouch;
    public final int openfindmusic;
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
    public final Handler handler;
    public boolean canBack;
    public boolean isPause;
    private boolean needshow;
    public float currentBottomMenuHeight;
    public boolean bitready;
    public boolean textureready;
    public int hisnum;
    public String olddata;
    public MMKV hissp;
    public boolean istest;
    public boolean has_stickererror;
    public Runnable load;
    public boolean iscreate;
    private boolean showing;
    public final int tranlesstime;
    private boolean istran;
    public int sktime;
    public int oldtime;
    public final int openglsizemax;
    public float openglsizeuse;
    public float openglsizew;
    public float[] countmax;
    public boolean ismusicmenu;
    public int openmusicpos;
    public int openlocalmusicpos;
    public int mPos;
    public int musiclength;
    public boolean mediaisready;
    public boolean isaddfont;
    public boolean isopchoosemusic;
    public boolean isdestory;
    public StringBuilder sb;
    public int tol;
    private String traninfo;
    public float offset;
    public boolean ismove;
    public float[] onmove_matrixvalue;

    /**
     * All fields are set here in the constructor. The no-argument Handler binds to the looper of
     * the thread that builds the activity, so the tick loop runs on that thread.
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

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Once isover is set, the tick neither updates the screen nor queues itself again,
                // which ends the loop.
                if (isover) return;
                // Queues the next tick before any early return below, so the 10 ms loop keeps
                // running through pauses, stops and restarts.
                SliderEditorActivity.this.handler.sendEmptyMessageDelayed(1, 10);
                int time = yjvideolib.YjGetFfmpegPlayedTime();
                // While paused, sticker time follows the preview seek bar when the preview is open
                // and the adjust bar otherwise, so a dragged position is drawn without playing.
                if (!isplay) {
                    if (showing) BaseSticker.setPlayTime(showsk.getProgress());
                    else BaseSticker.setPlayTime(myadjustbar.getShowtime());
                } else if (time != -1) {
                    myadjustbar.updateProgress(time, false);
                    BaseSticker.setPlayTime(time);
                } else if(iscreate){
                    // While still creating, and with no played time yet, the show time is set 10
                    // below AppUtil.retryCount.
                    myadjustbar.setShowtime(AppUtil.retryCount -10);
                }
                // The sticker canvas is redrawn on every tick, playing or paused, so sticker edits
                // appear at once.
                if (surfaceView != null) surfaceView.invalidate();
                if (watermarkshow != null) {
                    watermarkshow.showFrame( myadjustbar.getShowtime());
                }
                if (isplay) {
                    // A pending pause stops playback on this tick and returns before the watermark
                    // and wait spinner are updated. The tick already queued above still runs.
                    if(isPause){
                        setplay(false);
                        return;
                    }
                    BaseSticker.paused = false;
                    // In transition preview, playback stops once the played time reaches
                    // trantime2.
                    if (istran && time >= trantime2) setplay(false);
                    // Visibility is checked before it is set, so the 10 ms tick does not set it
                    // again on every pass. During playback the overlay watermark shows unless
                    // removed, and the static watermark view is hidden.
                    if(isremovewatermark) {if(watermarkshow.getVisibility()!=View.GONE) watermarkshow.setVisibility(View.GONE);}
                    else if(watermarkshow.getVisibility()!=View.VISIBLE)watermarkshow.setVisibility(View.VISIBLE);
                    if (watermark.getVisibility() != View.GONE) watermark.setVisibility(View.GONE);
                    // A played time of -1 during playback marks the end of the stream. Without
                    // loop, playback stops and the preview seek bar goes back to the start. With
                    // loop, the player is restarted.
                    if (time == -1) {
                        if (!isloop) {
                            setplay(false);
                            if (showing) {
                                dosk(0);
                                showsk.setProgress(1);
                                showtv1.setText(AppUtil.formatDuration(0));
                                changetime(time);
                            } else {
                                changetime(AppUtil.retryCount);
                            }
                            return;
                        }
                        // hasplay limits the restart to one per end. It is set true on restart and
                        // cleared only by a tick with a valid time outside the preview, so further
                        // -1 ticks while the player starts up do not restart it again.
                        if (hasplay) {
                            return;
                        }
                        if (info != null) info.setHaschange(true);
                        YjFfmpegPlay();
                        hasplay = true;
                    } else if (showing){
                        // Negative times are ignored while the preview is open.
                        if (time < 0) return;
                        showtv1.setText(AppUtil.formatDuration(time));
                        showsk.setProgress(time);
                        changetime(time);
                    }else {
                        // The loading dialog is dismissed on the first tick with a positive played
                        // time.
                        if(dlg!=null&&time>0) dismissLoadDialog();
                        changetime(time);
                        hasplay = false;
                    }
                    // Music picker previews are kept paused on every playing tick while the video
                    // plays.
                    if (musicchoose != null && musicchoose.getVisibility() == View.VISIBLE)
                        musicchoose.pauseAdapters();
                } else {
                    // While paused, the overlay watermark shows inside the preview and the static
                    // watermark shows outside it, unless removed.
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
        // The history store is fetched at construction time, before onCreate.
        hissp = HistoryItem.getMmkv();
        istest = false;
        has_stickererror = false;
        // 前两次轮换加载提示文字，之后停止轮换
        load = new Runnable() {
            @Override
            public void run() {
                // The first two runs show loads[0] and then loads[1], one second apart, so loads
                // needs at least two entries.
                if (index < 2) {
                    pic_loading.setVisibility(View.VISIBLE);
                    loadtv.setText(loads[index]);
                    index++;
                    handler.postDelayed(load, 1000);
                } else {
                    // From the third run on, the loading view is hidden only when the gallery list
                    // exists and is empty. A null list leaves it shown. Pending runs are removed,
                    // which ends the rotation.
                    ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
                    if (beans != null && beans.size() == 0) {
                        pic_loading.setVisibility(View.GONE);
                        dismissLoadDialog();
                    }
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
        // Render size cap is the smaller of the screen width and 1080. A 720 wide screen gives
        // 720, and a 1440 wide screen gives 1080. getScreenWidth is called from the constructor,
        // before onCreate.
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
        // Nine slots, one for each value of a 3x3 matrix.
        onmove_matrixvalue = new float[9];
    }
}
