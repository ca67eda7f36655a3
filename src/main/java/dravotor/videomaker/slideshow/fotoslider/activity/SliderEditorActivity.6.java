package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import app.core.shared.model.edit.history.HistoryRecord;
import app.core.shared.model.edit.track.item.AudioItem;
import app.core.base.lib.sticker.model.StickerItem;
import app.core.shared.util.SlideData;
import app.ad.BaseActivity;
import app.config.AdSwitchUtil;
import app.core.shared.util.bitmap.BitmapScaler;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.BitmapMemoryCache;
import app.bitmapcache.ViewHelper;
import app.log.AppLogger;
import app.core.shared.util.save.ImageSaver;
import app.core.shared.util.save.SaveCallback;
import app.core.shared.content.edit.EditBgAndScaleView;
import ui.editor.toolbar.RatioPickerView;
import app.timeline.clip.StickerClip;
import app.timeline.clip.TimelineWaveform;
import ext.common.image.util.ImageSizeUtil;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HistoryScaleInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.view.CenterWaitView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.DelegationUtil;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ScaleDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;

public class SliderEditorActivity extends BaseActivity {
    public static boolean hassave = false;
    private FrameLayout adParent;
    private RelativeLayout adView;
    public View add_pic_menu;
    public View addtext_clear;
    public ListView addtext_grid;
    public TextView addtext_keyboard;
    public View addtext_ok;
    public TextView addtext_text;
    public ArrayList<ViAudio> audios;
    private View back;
    public RelativeLayout bottom_second_menu;
    public RelativeLayout bottommenu;
    public RelativeLayout bottomparent;
    public View btn_tutorial;
    public RelativeLayout countrl;
    public RelativeLayout cr;
    public RelativeLayout delrl;
    public EditBgAndScaleView editBgAndScaleView;
    public BaseActivity.ErrorClickListener errorclick;
    public View errorll;
    public TextView errortv;
    public FrameLayout giphy_container;
    private GuideView guideView;
    public View hisbackiv;
    public View hisgoiv;
    public View hisll;
    public TextView hisnumtv;
    public String histagfile;
    public ArrayList<HistoryRecord> history;
    public boolean isadd;
    public TextView loadtv;
    public HistoryDelegation mHistoryDelegation;
    public ScaleDelegation mScaleDelegation;
    public StickerDelegation mStickerDelegation;
    public View mask;
    public View music_volume_rl;
    public SeekBarView music_volume_seekbar;
    public SliderAdjustProgressBar myadjustbar;
    public String outinfo;
    public FrameLayout pic_loading;
    private PlayBtView playbt;
    private PlayBtBgView playbt2;
    public CanTouchView rootview;
    private View save;
    private View show;
    private ImageView showclosebt;
    public ShowCenterLineView showline;
    private PlayBtView showplaybt;
    private RelativeLayout showrl;
    private SeekBar showsk;
    private TextView showtv1;
    private TextView showtv2;
    public EditText slice_edit;
    public LinearLayout slice_edit_ll;
    public MyStickerCanvasView surfaceView;
    public TextureView texture;
    public ProgressBar timeProgress;
    private TextView timetv;
    private TextView timetv2;
    private RelativeLayout toprl;
    public RelativeLayout video_container;
    public ImageView wait_screen;
    private CenterWaitView waitview;
    public View watermark;
    public WaterMarkImageView watermarkshow;
    public View waterrl;
    public boolean isplay;
    public int picnum;
    private boolean needshow;
    public StringBuilder sb;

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

    private void initpic() {
        AppLogger.log("initpicstart");
        // Only share intents are taken in here; any other launch relies on GalleryActivity.beans
        // already being filled or on the list stored in the settings store.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            // A share without a MIME type is ignored and falls through to the normal loading path.
            if (getIntent().getType() != null) {
                AppLogger.log("fromintent");
                if (GalleryActivity.beans == null) {
                    GalleryActivity.beans = new ArrayList<GalleryInfoBean>();
                }
                if (getIntent().getType().startsWith("image/")) {
                    // A single shared image is appended to whatever beans already holds, while a
                    // multiple share clears the list first.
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
                            // A single share with no stream leaves nothing to edit, so the screen
                            // closes.
                            finish();
                            return;
                        }
                    } else {
                        GalleryActivity.beans.clear();
                        ArrayList<Uri> uris = getIntent()
                                .getParcelableArrayListExtra(
                                        Intent.EXTRA_STREAM);
                        DebugLog.print(AppUtil.gson.toJson(uris));
                        // An empty or missing multiple share also closes the screen instead of
                        // opening an empty project.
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
        // The default canvas size is taken from the first picture, and only while defaultW is
        // still 0, so a size that is already set is never overwritten.
        if (GalleryActivity.beans != null && GalleryActivity.beans.size() > 0 && RatioPickerView.defaultW == 0) {
            int[] res = ImageSizeUtil.getSize(GalleryActivity.beans.get(0).getPath());
            RatioPickerView.defaultW = res[0];
            RatioPickerView.defaultH = res[1];
            DebugLog.print("SliderPicScaleView.defaultW = " + RatioPickerView.defaultW);
            DebugLog.print("SliderPicScaleView.defaultH = " + RatioPickerView.defaultH);
        }

        // The canvas is laid out before any picture is read, using whatever default size is set at
        // this point.
        mScaleDelegation.layoutCanvas(null, this);
        // When hassave is set, loading is skipped and only the scale is applied.
        if (hassave) {
            setscale(false);
        } else {
            // A fresh picture list starts a new project: the ratio goes back to entry 0 and saved
            // history is dropped.
            if (GalleryActivity.beans != null
                    && GalleryActivity.beans.size() != 0) {
                RatioPickerView.setSelpos(0);
                mHistoryDelegation.clearSavedHistory();
            } else {
                // Without a picture list, the last project is restored from the settings store,
                // including its ratio choice under the key "Save_history5".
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
            // This check also catches a restore that yields null, for example when nothing was
            // stored.
            if (GalleryActivity.beans == null || GalleryActivity.beans.size() == 0) {
                errortoast("beans == null || beans.size() == 0", errorclick);
                AppLogger.log("beans error  dofinish,");
                dofinish();
            } else {
                // All four SlideData arrays are sized to the picture count before readbit starts,
                // because the loaders index them by position.
                int size = GalleryActivity.beans.size();
                SlideData.localPaths = new String[size];
                SlideData.thumbPaths = new String[size];
                SlideData.ratios = new float[size];
                SlideData.picScales = new float[size];
                readbit(0, true);
            }
        }
    }

    private void intView() {
        wait_screen = (ImageView) findViewById(R.id.wait_screen);
        pic_loading = (FrameLayout) findViewById(R.id.pic_loading);

        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_view);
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
        // The watermark view is given a single frame and shows it at 80% opacity.
        watermarkshow.setBitmaps(1);
        watermarkshow.showFrame(0);
        watermarkshow.setAlpha(0.8f);

        // Purchased users lose the watermark as soon as the views exist.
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
        // Save and preview start out unclickable.
        save.setClickable(false);
        show = findViewById(R.id.btn_look);
        show.setClickable(false);
        ViewHelper.prepare(showrl = (RelativeLayout) findViewById(R.id.showrl));
        showtv1 = (TextView) findViewById(R.id.showtv1);
        showtv2 = (TextView) findViewById(R.id.showtv2);
        showsk = (SeekBar) findViewById(R.id.showsk);
        showplaybt = (PlayBtView) findViewById(R.id.showplaybt);
        showclosebt = (ImageView) findViewById(R.id.showclosebt);
        showtv1.setTypeface(AppUtil.fontRegular);
        showtv2.setTypeface(AppUtil.fontRegular);
        bottomparent = (RelativeLayout) findViewById(R.id.bottomparent);
        rootview = (CanTouchView) findViewById(R.id.rootview);
        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        delrl = (RelativeLayout) findViewById(R.id.delrl);
        playbt = (PlayBtView) findViewById(R.id.playbt);
        playbt2 = (PlayBtBgView) findViewById(R.id.playbt_temp);
        texture = (TextureView) findViewById(R.id.surface);
        timetv.setTypeface(AppUtil.fontRegular);
        timetv2.setTypeface(AppUtil.fontRegular);
        AppLogger.log("EditorActivity_init");
        // Computed once here, before the guide view is set up.
        needshow = hastouch();
        guideView = (GuideView) findViewById(R.id.guideview);

        // Posted so the guide is built after video_container has been laid out and has a size.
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

        music_volume_seekbar.setMaxProgress(100);
        music_volume_seekbar.setmTextLocation(2);
        music_volume_seekbar.setIsshowcenter(false);
        mask = findViewById(R.id.mask);
        music_volume_seekbar.setShowtext(progress -> String.valueOf(progress));
        // initData runs last because it may use any of the views bound above.
        initData();
    }

    private void refreshAdjustBar(int currentposition, int position) {
        if (myadjustbar != null) {
            // postInvalidate can be called from a non-UI thread; the position arguments are not
            // used.
            myadjustbar.postInvalidate();
        }
    }

    private void togglePlay2(View regionView) {
        AppLogger.log("editor-clickplaybt_" + isplay);
        setplay(!isplay);
    }

    /**
     * Pictures are loaded one after another. Each callback starts the next position, and the last
     * one either adds the pictures (isadd) or finishes the project.
     */
    private void onBitmapLoaded(int position, String url, Bitmap bmp) {
        try {
            if (bmp == null) {
                errortoast("bmp == null", errorclick);
                // A picture that failed to load keeps a marker instead of a thumb path, so the
                // chain can go on with the rest.
                SlideData.thumbPaths[position] = "zhanwei_error";
                int[] sizes = BitmapDecoder.decodeSize(url);
                if (sizes != null) {
                    // The ratio falls back to the decoded file size, or to 1 when even that fails.
                    SlideData.ratios[position] = (float) sizes[0] / sizes[1];
                } else {
                    SlideData.ratios[position] = 1;
                }
            } else {
                // Example: 1920x1080 gives a ratio of about 1.78.
                SlideData.ratios[position] = (float) bmp.getWidth() / bmp.getHeight();
                Bitmap b = BitmapScaler.scale(bmp, AppUtil.currentMode, AppUtil.currentMode);
                // Thumb numbers are offset by picnum, so with picnum 5 the picture at position 0
                // becomes thumb 5.
                String path = histagfile + SlideData.thumbPrefix + (picnum + position) + SlideData.fileSuffix;
                SlideData.thumbPaths[position] = path;
                BitmapMemoryCache.putBitmap(path, b);
                BitmapFileCache.saveBitmap(path, b);
            }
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
     * The copy is written as JPEG under a name built from tag. Only a successful save stores the
     * path and moves on to datapos + 1.
     */
    private void matersavelocal(final Bitmap photo, int tag, final int datapos) {
        final String name = SlideData.savePrefix + tag + SlideData.fileSuffix;
        ImageSaver.save(this, photo, BitmapFileCache.getRootDir(), name, Bitmap.CompressFormat.JPEG, new SaveCallback() {

            @Override
            public void onSaveDone(String path, Uri uri) {
                SlideData.localPaths[datapos] = DelegationUtil.getSavedPath(name);
                getbit(datapos + 1);
            }

            @Override
            public void onSavingException(Exception e) {
                // After a failed save the chain stops, and only the error is shown.
                errortoast(e, "matersavelocal", errorclick);
            }
        });
    }

    /**
     * sb is shared, so it is cleared after every error report to keep messages from piling up.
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
            // The ratio is recorded from the bitmap before it is copied to local storage.
            SlideData.ratios[position] = (float) bmp.getWidth() / bmp.getHeight();
            savegooglebitto2local(bmp, position);
        }
    }

    private void removeSelectedItem(Object obj) {
        DebugLog.logCall();
        if (obj instanceof StickerClip) {
            // A StickerClip is removed through the delegation by its sticker id.
            StickerItem ep = (StickerClip) obj;
            sendfirebase("sticker", "removesticker");

            AppLogger.log("editor-removesticker");
            mStickerDelegation.removeStickerById(ep.getStickerId());
        } else if (obj instanceof TimelineWaveform) {
            AudioItem ap = (TimelineWaveform) obj;
            if (audios != null && audios.size() > 0) {
                // Only the first audio with a matching tag is removed, and the break ends the loop
                // before the list changes under the iterator.
                for (ViAudio vi : audios) {
                    if (vi.getTag() == ap.getAudioTag()) {
                        audios.remove(vi);
                        break;
                    }
                }
                myadjustbar.removeMusic(ap);
                sendfirebase("music", "removemusic");

                AppLogger.log("editor-removemusic");
                // History type 2 stores the remaining audio list as JSON, so an undo can restore
                // it.
                mHistoryDelegation.recordHistoryAsync(2, AppUtil.gson.toJson(audios),
                        R.string.his_musicdel);
            }
        }
        // The selection is cleared in every case, even when nothing matched.
        myadjustbar.updateSelected(false);
    }

    private void openTheme() {
        setplay(false);
        changetop_show(View.GONE);
        showThemeView();
        sendfirebase("menu", "theme");

        AppLogger.log("editor-clickbottom_theme");
    }

    private void outinfo() {
        outinfo(1);
    }

    private void hideAddPicMenu2() {
        add_pic_menu.setVisibility(View.GONE);
    }

    private void onHistoryBackClick(View v) {
        try {
            // Clicks less than 500 ms apart are ignored, so a double tap cannot step twice.
            if (iscanclick(500)) {
                mHistoryDelegation.stepHistory(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideBgAndScaleView(View v) {
        if (editBgAndScaleView != null) {
            // The bottom area goes back to 170, and the menu selection is cleared with -1.
            changeBottomHeight(170);
            AnimHelper.animHide(editBgAndScaleView);
            myadjustbar.setSelmenu(-1);

            changetop_show(View.VISIBLE);
            surfaceView.refreshCanvas();
            // The canvas is redrawn before DIY mode is turned off.
            setDiy(false);
        }
    }

    private void onHistoryGoClick(View v) {
        try {
            if (iscanclick(500)) {
                // This uses the same 500 ms throttle as undo, and any exception is swallowed.
                mHistoryDelegation.stepHistory(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
