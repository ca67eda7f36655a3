package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.log.DebugLog;
import app.common.lib.base.SelectedPaths;
import app.ad.AdManager;
import app.ad.BaseActivity;
import app.config.AdSwitchUtil;
import app.slideshow.core.base.bitmap.BitmapCropper;
import app.log.AppLogger;
import app.core.base.lib.sticker.model.BaseSticker;
import app.core.base.lib.sticker.model.StickerItem;
import lib.editor.module.base.sticker.core.StickerTouchHandler;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.SimpleBitmapCache;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewAnimations;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.transition.model.EffectPanelView;
import app.editor.menu.BottomMenuBar;
import ui.editor.toolbar.RatioPickerView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.EffectDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.FramerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.SaveDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ScaleDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;

public class SliderEditorActivity extends BaseActivity {

    private FrameLayout adParent;
    private RelativeLayout adView;
    public View add_blank;
    public TextView addtext_keyboard;
    public TextView addtext_text;

    public BaseProgressBar.TimelineListener adjusttouch;

    public ArrayList<ViAudio> audios;

    private View back;

    private ArrayList<ViData> adddatas;
    public BottomMenuBar addStickerView;
    public View add_photo;
    public RelativeLayout bottommenu;
    public View btn_tutorial;
    public RelativeLayout countrl;
    public ArrayList<ViData> datas;
    public RatioPickerView editSliderPicScaleView;

    public ErrorClickListener errorclick;

    public int index;
    public VideoInfo info;
    public boolean isadd;
    public EffectDelegation mEffectDelegation;
    public FramerDelegation mFramerDelegation;

    public HistoryDelegation mHistoryDelegation;

    public MusicDelegation mMusicDelegation;

    public StickerDelegation mStickerDelegation;
    public SaveDelegation mSaveDelegation;
    public SliderAdjustProgressBar myadjustbar;
    public String outinfo;

    public FrameLayout pic_loading;

    private PlayBtView showplaybt;

    private RelativeLayout showrl;
    private SeekBar showsk;
    private TextView showtv1;
    private TextView showtv2;
    private View show;
    private View playbtshow;
    private View save;
    private PlayBtBgView playbt2;
    public SeekBar.OnSeekBarChangeListener skchange;
    public ArrayList<ViSticker> stickers;
    public MyStickerCanvasView surfaceView;
    public TextureView texture;

    private EffectPanelView tranview;

    public int trantime1;
    public int trantime2;
    public RelativeLayout video_container;
    public ScaleDelegation mScaleDelegation;


    public boolean hasplay;
    public final Handler handler;
    private boolean needshow;
    private boolean showing;
    private String traninfo;
    public float sc;
    public View add_pic_menu;

    private void applyAllZhuanChang(ViData viData) {
        //应用于全部
        for (int i = 0, n = datas.size() - 1; i < n; i++) {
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
            if (((pictime1 < 3000 && tranview.getSeekBarView().getProgress() > 1000) ||
                    (pictime2 < 3000 && tranview.getSeekBarView().getProgress() > 1000))) {
                viData1.setTransitionstime(1000);
            } else {
                viData1.setTransitionstime(tranview.getSeekBarView().getProgress() + 500);
            }

            viData1.setTranvideo(viData.getTranvideo());

        }
        // The selection is cleared and the bar refreshed before trantime1/trantime2 are read, so
        // both reflect the new durations.
        myadjustbar.updateSelection(-1);
        myadjustbar.refreshData();
        trantime1 = myadjustbar.gettrantime1();
        trantime2 = myadjustbar.gettrantime2();
        info.setDatalist(datas);
        outinfo(trantime1);
        myadjustbar.invalidate();
        AppLogger.log("editor-tranviewuseall");
        // The snapshot is taken after every slide is updated, so the whole apply-to-all step is
        // recorded as one history entry.
        mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.his_toall);
    }

    private void autoSetMusicEndTime(int k) {
        if (audios != null && audios.size() > 0) {
            for (ViAudio viAudio : audios) {
                // Only tracks ending at or after k - 500 are touched; earlier tracks keep their
                // end time.
                if (viAudio.getStoptime() >= k - 500) {
                    // Worked example: videotime 2000, musiclength 30000, starttime 5000 gives an
                    // end of 27000 ms, used only if below AppUtil.retryCount, otherwise capped
                    // there.
                    int videotime = viAudio.getVideotime() + (viAudio.getMusiclength() - viAudio.getStarttime());
                    if (videotime < AppUtil.retryCount) {
                        viAudio.setStoptime(viAudio.getVideotime() + (viAudio.getMusiclength() - viAudio.getStarttime()));
                        // A track that ends on its own length gets no fade-out. A capped track
                        // gets 3000 ms only when the last slide is an end slice.
                        viAudio.setFadeout(0);
                    } else {
                        viAudio.setStoptime(AppUtil.retryCount);
                        if (datas != null) {
                            // When datas is non-null it must hold at least one slide here.
                            if (datas.get(datas.size() - 1).isEndSlice()) {//如果结尾有片头片尾
                                viAudio.setFadeout(3000);
                            }
                        }
                    }
                }
            }
        }
    }

    private void pauseAndCancel(View v) {
        setplay(false);
        dialogCancel();
    }


    /**
     * Ignored while iscanclick() is false. Ids 0, 2 and 3 pause playback first; 4, 5 and 8 do not.
     */
    private void bottomMenuClick(int id) {
        if (!iscanclick()) {
            return;
        }
        if (id == 10) {
            openTheme();
        }
        if (id == 0) {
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
            // With no audio yet, the editor opens straight into adding music.
            if (audios == null || audios.size() == 0) {
                mMusicDelegation.startAddMusic();
            }
            myadjustbar.setSelmenu(1);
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


    public static void checklocal(String a) {
        if (TextUtils.isEmpty(a)) return;
        // Copies asset a to the same relative path under the cache root, only when that file does
        // not exist yet. An empty name does nothing.
        File f = new File(BitmapFileCache.getRootDir() + a);
        if (!f.exists()) {
            try {
                File filename = f.getParentFile();
                if (!filename.exists()) {

                    filename.mkdirs();
                }
                // On any failure the partial file is deleted, so the next call finds no file and
                // copies again instead of keeping an incomplete one.
                f.createNewFile();
                InputStream in = AppUtil.appContext.getAssets().open(a);
                FileOutputStream out = new FileOutputStream(f);
                byte buf[] = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                in.close();
                out.close();
            } catch (Exception e) {
                AppUtil.reportError(e, "checklocal " + a);
                ToastHelper.show(R.string.errortoast);
                f.delete();
            }
        }
    }

    private void choosepic() {
        myadjustbar.startChoosePic();
        myadjustbar.refreshPics();

    }

    /**
     * Undoes doshow. countrl goes back to index 0 of video_container, behind its other children,
     * with scale 1 and without the centering rule used inside showrl.
     */
    private void closeshow() {
        sendfirebase("doshow", "hide");
        playbtshow.setVisibility(View.GONE);
        long time = System.currentTimeMillis();
        showing = false;
        setvideosize(surfaceView.getWidth(), surfaceView.getHeight());
        showrl.setVisibility(View.GONE);
        changetop_show(View.VISIBLE);
        showrl.removeView(countrl);
        ((RelativeLayout.LayoutParams) countrl.getLayoutParams()).removeRule(RelativeLayout.CENTER_IN_PARENT);
        try {

            if (countrl.getParent() != null) {
                ((ViewGroup) countrl.getParent()).removeView(countrl);
            }
            video_container.addView(countrl, 0);
            countrl.setScaleX(1);
            countrl.setScaleY(1);
            // The texture takes countrl's current measured size, read after its scale is reset.
            texture.getLayoutParams().width = countrl.getWidth();
            texture.getLayoutParams().height = countrl.getHeight();

        } catch (Exception e) {
            errortoast(e, "closeshow", null);
        }
        DebugLog.log(System.currentTimeMillis() - time);
    }

    private void openTutorial(View v) {
        setplay(false);
        int[] loc = new int[2];
        btn_tutorial.getLocationOnScreen(loc);
        // Worked example: a button at x 900 with width 80, and a back view 120 wide, give x = 900
        // - 40 + 120 = 980. At y 50 with height 60 it gives y = 80.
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
    private void doroate(StickerTouchHandler addStickerView, StickerItem baseSticker, ViData vitie) {
        // Rebuilds the handler's rotate, pan and scale matrices from the saved slide. It rotates
        // by getRotate degrees, centers a poswidth x posheight box in the surface, and resets
        // scale to identity before the first apply.
        Matrix matrixa = new Matrix();
        float angle = vitie.getRotate();
        matrixa.postRotate(angle);

        Matrix matrixb = new Matrix();
        matrixb.postTranslate((surfaceView.getWidth() - vitie.getPoswidth()) / 2f,
                (surfaceView.getHeight() - vitie.getPosheight()) / 2f);


        addStickerView.getTransformState().lastRotateTransform = matrixa;
        addStickerView.getTransformState().lastPanTransform = matrixb;
        addStickerView.getTransformState().lastScaleTransform = new Matrix();
        baseSticker.setTransform(addStickerView.getTransformMatrix());
        baseSticker.applyTransform();

        //scale
        float scalefor1 = vitie.getShowwidth();
        float scalefor2 = vitie.getShowheight();
        Matrix matrixscale = new Matrix();
        // Fits the shown size into the surface. A 1080x1080 surface with showwidth 540 and
        // showheight 720 gives min(1.5, 2.0) = 1.5.
        float needscale = Math.min(surfaceView.getHeight() / scalefor2,
                surfaceView.getWidth() / scalefor1);

        // At exactly 1 the identity scale already applied stands, so the second apply is skipped.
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

        if (info == null) return;
        sendfirebase("doshow", "show");
        if (playbtshow == null) playbtshow = findViewById(R.id.playbtshow);
        if (showsk == null) showsk = (SeekBar) findViewById(R.id.showsk);
        playbtshow.setVisibility(View.GONE);
        // Pending callbacks are dropped and the seek listener detached, so resetting max and
        // progress below does not fire skchange. The listener is attached again once both are set.
        handler.removeCallbacksAndMessages(null);
        showsk.setOnSeekBarChangeListener(null);


        showing = true;
        hasplay = false;
        changetop_show(View.GONE);
        //缩放视频
        float a = (float) AppUtil.getScreenWidth() / BaseSticker.canvasWidth;
        float b = (float) AppUtil.getScreenHeight() / BaseSticker.canvasHeight;
        texture.getLayoutParams().width = surfaceView.getWidth();
        texture.getLayoutParams().height = surfaceView.getHeight();
        sc = Math.min(a, b);
        if (countrl.getParent() != null) {
            ((ViewGroup) countrl.getParent()).removeView(countrl);
        }
        setvideosize(surfaceView.getWidth(), surfaceView.getHeight());
        // Checked again after setvideosize so countrl has no parent when added to showrl. A view
        // with a parent cannot be added elsewhere.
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
        showsk.setMax(info.getTotallength());
        showsk.setProgress(1);
        showsk.setOnSeekBarChangeListener(skchange);
        showtv2.setText(AppUtil.formatDuration(info.getTotallength()));
        showplaybt.setIsplay(true);
        surfaceView.setStoptouch(true);
        playbt2.setVisibility(View.GONE);
    }

    private int dosk() {
        return dosk(myadjustbar.getShowtime());
    }

    private void endtouch() {
        DebugLog.trace();
        // The preference file and key share the name traninfo. Writing false makes hastouch()
        // return false from then on, and commit writes it before returning.
        SharedPreferences.Editor a = getSharedPreferences(traninfo, 0).edit();
        a.putBoolean(traninfo, false);
        a.commit();
        needshow = false;
    }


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

    private void getInitScale() {
        mScaleDelegation.syncScaleSeekbar(editSliderPicScaleView, this);

    }

    private void getbit(final int i) {
        AppLogger.log("getbit:  start pos ==== " + i);
        // Walks GalleryActivity.beans one index at a time. Videos recurse at once, while asset
        // images and loaded bitmaps hand the chain on through addmater and onBitmapLoaded.
        // Reaching the end calls addpics when adding, otherwise addover.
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
            if (!GalleryActivity.beans.get(i).isIsimg()) {//如果是视频
                GalleryInfoBean bean = GalleryActivity.beans.get(i);

                //添加旋转方向
                SelectedPaths.rotations[i] = bean.getRoate();

                if (bean.getWidth() != 0 && bean.getHeight() != 0) {
                    // A 90 or 270 degree rotation swaps the sides: 1920x1080 rotated 90 gives 1080
                    // / 1920 = 0.5625. A zero width or height leaves the ratio unchanged.
                    if (SelectedPaths.rotations[i] % 180 == 0) {
                        SelectedPaths.ratios[i] = (float) bean.getWidth() / bean.getHeight();

                    } else {
                        SelectedPaths.ratios[i] = (float) bean.getHeight() / bean.getWidth();
                    }
                }

                SelectedPaths.paths[i] = bean.getPath();
                getbit(i + 1);
            } else {
                if (GalleryActivity.beans.get(i).getPath().startsWith("file:///android_asset/")) {
                    //非全路径
                    addmater(GalleryActivity.beans.get(i).getPath(), i);
                    SelectedPaths.rotations[i] = 0;
                    return;
                }
                String parse = SelectedPaths.uris[i];
                if (TextUtils.isEmpty(parse)) {
                    // An empty uri stops the chain here, so neither addpics nor addover runs.
                    errortoast("TextUtils.isEmpty(parse)", errorclick);

                    return;
                }
                final Uri uri = Uri.parse(parse);
                //check orientation
                SelectedPaths.rotations[i] = BitmapDecoder.readRotation(uri.toString());
                BitmapCropper.load(getApplicationContext(), uri, 360, bitmap -> onBitmapLoaded(i, parse, bitmap));
            }
        }

    }

    private void getgooglebit(int i) {
        // A cached, unrecycled bitmap is used directly. Otherwise it is loaded asynchronously at
        // 1440 and the result continues in onGoogleBitmapResult.
        Bitmap b = SimpleBitmapCache.getBitmap(GalleryActivity.beans.get(i).getPath());
        if (b == null || b.isRecycled()) {
            Uri uri = Uri.parse(GalleryActivity.beans.get(i).getPath());
            DebugLog.log(uri.toString());
            BitmapCropper.load(getApplicationContext(), uri, 1440, bitmap -> onGoogleBitmapResult(uri, i, bitmap));
            return;
        }
        DebugLog.trace();
        SelectedPaths.ratios[i] = (float) b.getWidth() / b.getHeight();
        savegooglebitto2local(b, i);

    }

    private void clearAddData() {
        if (SelectedPaths.selected != null) {
            SelectedPaths.selected.clear();
        }
        if (GalleryActivity.beans != null) {
            GalleryActivity.beans.clear();
        }
        if (adddatas != null) {
            adddatas.clear();
        }
        AppLogger.log("addover");
        // The loading views are hidden here only when index is above 2.
        if (index > 2) {
            dismissLoadDialog();
            pic_loading.setVisibility(View.GONE);

        }
        // Cached bitmaps are recycled last, after the selection lists are cleared.
        SimpleBitmapCache.recycleAll();
    }

    private void onShowClick(View v) {
        doshow();
    }

    private boolean hastouch() {
        // Defaults to true when nothing has been stored yet.
        needshow = getSharedPreferences(traninfo, 0).getBoolean(traninfo, true);

        return needshow;
    }


    private void hideAd() {
        try {
            adParent.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAddPicMenu() {
        ViewAnimations.zoomOut(add_blank);
        ViewAnimations.zoomOut(add_photo);
        // The second half runs 150 ms later, after both zoom-out animations have started.
        add_pic_menu.postDelayed(() -> hideAddPicMenu2(), 150);
    }

    private void hideStickerEidtView() {
        DebugLog.log("stickers = " + stickers.size());
        // The edit view is hidden only when every sticker is an end slice, or there are none. Any
        // other sticker keeps it open.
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

        if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
            addStickerView.setVisibility(View.GONE);
            myadjustbar.setSelmenu(-1);
            surfaceView.hideEditFrame();//去掉编辑框
            changeBottomHeight(170);
        }
    }


    private void initAd() {
        // The banner is shown only when the app is not ad-free.
        if (AdSwitchUtil.isAdFree(AppUtil.appContext)) {
            adParent.setVisibility(View.GONE);
        } else
            showEditBanner(AdManager.editBannerView);
    }


}
