package dravotor.videomaker.slideshow.fotoslider.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.textsticker.newText.AddTextActivity;

import app.ad.BaseActivity;
import app.log.AppLogger;
import app.core.base.lib.sticker.model.BaseSticker;
import lib.slide.kit.base.sticker.model.PicSticker;
import lib.slide.kit.base.sticker.model.StickerWrapper;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.ViewHelper;
import app.menu.adapter.AdActionView;
import app.animation.presets.TranEditView;
import app.effect.ui.EditorBottomMenuView;
import lib.slide.kit.feature.view.history.HistoryStep;
import lib.slide.kit.feature.view.mark.MarkChooseView;
import lib.slide.kit.feature.view.track.sticker.TrackStickerItem;
import app.transition.model.EffectPanelView;
import app.ui.preview.PreviewPagerView;
import ui.editor.toolbar.BgPanelView;
import ui.editor.toolbar.EditToolbarView;
import ui.editor.toolbar.RatioPickerView;
import app.ui.preview.template.TemplateItem;
import app.ui.preview.template.TemplateSelectorView;
import app.shop.music.EditMenuView;
import app.shop.music.MusicPickerView;
import lib.slide.kit.ui.select.adapter.PicSelectItem;
import app.editor.menu.BottomMenuBar;
import app.text.render.TextBitmapRenderer;
import text.sticker.core.font.adapter.FontAdapter;
import text.sticker.core.font.bean.TypefaceBean;
import app.log.DebugLog;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.DelegationUtil;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.EffectDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.FramerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.SaveDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;

public class SliderEditorActivity extends BaseActivity{
    public TextureView texture;
    private View show;
    private View save;
    public CanTouchView rootview;
    private View back;
    public BgPanelView bcview;
    private EditToolbarView editPicSelfView;
    public EffectDelegation mEffectDelegation;
    public FramerDelegation mFramerDelegation;//增加框架特效
    private EffectPanelView tranview;
    private TranEditView animpicView;
    public View waterrl;
    private RelativeLayout showrl;
    private TextView showtv1;
    private SeekBar showsk;
    private RelativeLayout toprl;
    public ProgressBar timeProgress;
    private TextView timetv;
    private boolean needshow;
    private PlayBtBgView playbt2;
    private PlayBtView playbt;
    public ArrayList<ViData> datas;
    public VideoInfo info;
    public boolean bitready = false;
    public ObjectAnimator animator;
    public RelativeLayout bottommenu;
    public boolean isplay = false;
    /**
     * Set in dodestory; while true, YjFfmpegPause does nothing and isErrorOrReady depends on
     * haserror alone.
     */
    public boolean isover = false;
    private boolean showing = false;
    private boolean istran = false;
    public MyStickerCanvasView surfaceView;
    public MediaPlayer mediaPlayer;
    public final Handler handler;
    public int trantime1;
    public int trantime2;
    public EditorBottomMenuView effecteditor;
    public BottomMenuBar addStickerView;
    public SliderAdjustProgressBar myadjustbar;
    public MusicPickerView musicchoose;
    public RatioPickerView editSliderPicScaleView;
    public PreviewPagerView editBgAndScaleView;
    public AdActionView unLockWatermarkView;//水印
    public MarkChooseView markChooseView;
    public EditMenuView editMusicView;
    public double oldeTime;
    public String outinfo;
    public TemplateSelectorView chooseSliceView;
    private FrameLayout adParent;
    public View btn_tutorial;
    public BaseSticker.OnMoveListener picmove;
    public String sliceOldinfo;
    public ArrayList<HistoryStep> history;
    public int hisnum;
    public View hisbackiv;
    public View hisgoiv;
    public View hisll;
    public View errorll;
    public boolean isAddTexting;
    public SaveDelegation mSaveDelegation;
    public HistoryDelegation mHistoryDelegation;
    public StickerDelegation mStickerDelegation;
    public MusicDelegation mMusicDelegation;
    public StringBuilder sb;
    public MusicWavesView.SeekCallback wavetouch;
    public float currentBottomMenuHeight;
    public FontAdapter textFontAdapter;
    public List<TypefaceBean> textTypFaceBeanList;
    public BaseActivity.ErrorClickListener errorclick;
    public PageBitmapCache.PageListener bitin;
    private PicSelectItem picselitem;
    public ArrayList<ViSticker> stickers;
    public int oldtime;

    private boolean onBottomMenuItemClick(int position, Object item) {
        bottomMenuClick(position);
        // Always reports the click as not handled.
        return false;
    }

    private void removeUnlockWatermarkView() {
        rootview.removeView(unLockWatermarkView);
        // Nulled after removal so later checks see the watermark view as gone.
        unLockWatermarkView = null;
    }

    private void resetAddTexting() {
        isAddTexting = false;
        // Clears the static listener on AddTextActivity so it stops pointing at this screen's
        // callback.
        AddTextActivity.textListener = null;
    }

    private void onPlayButtonClick(View view) {
        if (iscanclick()) {
            if (animpicView != null && animpicView.getVisibility() == View.VISIBLE) {
                Vibase vibase = picselitem.getSelectedItem();
                if (vibase != null) {
                    // The range starts 34 after the selected slide's start time, e.g. 2000 becomes
                    // 2034, and ends at its stop time.
                    trantime1 = vibase.getStarttime() + 34;
                    trantime2 = vibase.getStoptime();
                }
            }
            // The sticker panel is refreshed only when playback is about to start.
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
     * Despite the name this picks a playback action: nothing after destruction, a full stop when
     * not playing, leaving at the end when near it, and otherwise playing again from the current
     * position.
     */
    public void YjFfmpegPause() {

        if (isover)
            return;
        if (!isplay) {
            YjFfmpegStop();
            return;
        }

        // A position within 50 of AppUtil.retryCount counts as the end, so with retryCount 10000
        // anything from 9950 up ends. The show-seekbar branch is checked first and wins over the
        // transition and timeline branches.
        if (showing && showsk.getProgress() >= AppUtil.retryCount - 50) {
            outinfo();
            showsk.setProgress(1);
        } else if (!istran && !showing && myadjustbar.getShowtime() >= AppUtil.retryCount - 50) {
            if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
                // With the template selector open the end point passed is retryCount minus 3900,
                // e.g. 6100 when retryCount is 10000.
                outinfo(AppUtil.retryCount - 3900);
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

    public void YjFfmpegPlay() {
        YjFfmpegPlay(1, true);
    }

    /**
     * After stopping, this blocks the calling thread in doclearlib for up to about two seconds.
     */
    public void YjFfmpegStop() {
        yjvideolib.YjFfmpegStop();
        doclearlib();
    }
    private boolean isErrorOrReady() {
        // && binds tighter than ||, so haserror alone makes this true; otherwise bitready, a
        // non-null info and a screen not yet destroyed are all needed.
        return haserror || bitready && info != null && !isover;
    }

    public void backsave(final View view) {
        if (view == null)
            return;
        setIsTran(false);
        DebugLog.log("backsave");
        try {
            AnimHelper.hide(view);
            // The music chooser and mark chooser keep the current menu selection; every other
            // panel resets it to -1.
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
                if (mediaPlayer != null && mediaPlayer.isPlaying()){
                    mediadestory();
                }
                musicchoose.stopMusic();
                // Returning here skips changetop_show(0) while the music edit panel is still open.
                if (editMusicView != null && editMusicView.getVisibility() == View.VISIBLE)
                    return;
            } else if (view == tranview) {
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
                // Refreshed before the reference is dropped. If a sticker, effect or music panel
                // is still open, the bottom menu goes back to that panel's state and the top bar
                // is left unchanged.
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
                mStickerDelegation.refreshStickerPanel();
                chooseSliceView = null;
                // sliceOldinfo is recorded as a history step when the template selector closes.
                mHistoryDelegation.saveSnapshot(sliceOldinfo, R.string.outro_slider);
                if(addStickerView != null && addStickerView.getVisibility() == View.VISIBLE)
                    addStickerView.getBackiv().performClick();
            }

            if (view == editSliderPicScaleView || view == bcview || view == editBgAndScaleView) {
                // Closing the scale or background panels turns sticker touch off and calls
                // setDiy(false).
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
        // The resulting height is kept in currentBottomMenuHeight.
        currentBottomMenuHeight = DelegationUtil.resizeBottomMenu(height, bottommenu, playbt2, playbt, this);
    }
    public void checkhisbt() {
        // hisnum is the position in history: the back button is off at 0 and the forward button is
        // off once it equals history.size().
        if (hisnum < 1)
            ViewHelper.disable(hisbackiv);
        else
            ViewHelper.enable(hisbackiv);

        if (hisnum == history.size())
            ViewHelper.disable(hisgoiv);
        else
            ViewHelper.enable(hisgoiv);
        changetime(myadjustbar.getShowtime());
    }

    public void changebcpos(final ViData vd) {
        if (vd == null || bcview == null) return;
        bcview.selectIcon(vd.getBlur(), vd.getBgpos(), vd.getBgimgpos(), -1, -1);
    }

    public void addSlice(TemplateItem templateItem, boolean isNeedSaveSnapShot, boolean isNeedPlayAfterChange, int position, boolean isFastChooseTemplate) {
        addSlice(templateItem, isNeedSaveSnapShot, isNeedPlayAfterChange, position, isFastChooseTemplate, null, null);
    }

    public void addhistory(final int infotext, String oldinfo, int changeNums) {
        mHistoryDelegation.recordHistoryAsync(infotext, oldinfo, changeNums);
    }

    public boolean dataerror() {
        if (datas == null || datas.size() == 0) {
            // Missing or empty slide data is reported through errorclick and counts as an error.
            errortoast("datas == null || datas.size() == 0", errorclick);
            return true;
        }
        return false;
    }
    public boolean canadd() {
        // True only when more than 1000 remains before AppUtil.retryCount; with retryCount 10000
        // and showtime 9000 the answer is false.
        return AppUtil.retryCount - myadjustbar.getShowtime() > 1000;
    }
    public void dofinish() {
        this.dofinish(ShowActivity.class);//跳转
    }

    public void changetop_show(int ishow) {
        DelegationUtil.changeTopShow(ishow, back, save, show, btn_tutorial, toprl, adParent);
    }

    public void choosePhoto() {
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The picked image comes back through onActivityResult with request code 1688.
            startActivityForResult(intent, 1688);
        } catch (Exception e) {
            // A missing picker app shows up here as an exception and is only logged.
            e.printStackTrace();
            AppLogger.log("choosePhoto : " + e.getMessage());
        }
    }

    public void dialogCancel() {
        AppLogger.log("editor-showdialogCancel");
        mSaveDelegation.cancelDialog();
    }

    /**
     * Builds a picture sticker for the slide and places it on the sticker canvas.
     */
    public PicSticker addpicstickers(ViData data) {
        // A zero bitscale produces no sticker, so callers get null and must handle it.
        if (data == null || data.getBitscale() == 0)
            return null;
        PicSticker ws = new PicSticker(data);
        ws.setMoveListener(picmove);
        ws.setTag("fordiy");
        Matrix matrix = new Matrix();
        Matrix matrix1 = new Matrix();
        Matrix matrix2 = new Matrix();

        // The larger side of the position box is scaled to the larger shown side, e.g. shown
        // 1080x1920 over a 540x960 box gives 2.
        float scale = Math.max(data.getShowwidth(),data.getShowheight())/Math.max(data.getPoswidth(),data.getPosheight());
        // Centers the position box on the canvas, then shifts it by the distance between its
        // center and the shown center.
        matrix1.postTranslate((BaseSticker.canvasWidth - data.getPoswidth()) / 2.0f - (data.getPoscx() - data.getShowcenterx()),
                (BaseSticker.canvasHeight - data.getPosheight()) / 2.0f - (data.getPoscy() - data.getShowcentery()));
        matrix.postRotate(data.getRotate());
        matrix2.postScale(scale, scale);

        // dodestory nulls surfaceView, so it is looked up again by id here when needed.
        if (surfaceView == null)
            surfaceView = findViewById(R.id.stickerview);
        surfaceView.addPicSticker(ws, matrix, matrix1, matrix2);
        return ws;
    }

    public void changetime(int time) {
        timetv.setText(AppUtil.formatDuration(time));
        // The bar maximum follows AppUtil.retryCount and is set only when it differs.
        if (timeProgress.getMax() != AppUtil.retryCount)
            timeProgress.setMax(AppUtil.retryCount);
        timeProgress.setProgress(time);
        if (showrl.getVisibility() == View.VISIBLE) {
            showtv1.setText(AppUtil.formatDuration(time));
        }

        // Without data only the time labels and bar change.
        if (datas == null)
            return;
        mEffectDelegation.refreshEditorButtons();
        mMusicDelegation.updateEditButtons();
        try {
            ViData vd = myadjustbar.getDataByTime(time);
            // oldeTime moves only on a jump of more than 1000; smaller steps leave it unchanged.
            if (time - oldeTime > 1000) {
                oldeTime = time;
            }
            // oldtime goes back to 0 once it is within 4000 of AppUtil.retryCount.
            if(oldtime >= AppUtil.retryCount - 4000)
                oldtime = 0;
            boolean pot = vd != null && vd.isError();
            errorll.setVisibility(pot == true ? View.VISIBLE : View.GONE);
            if (bcview != null && bcview.getVisibility() == View.VISIBLE) {
                changebcpos(vd);
                if (TextUtils.isEmpty(vd.getChoosePicName())) vd.setChoosePicName(vd.getLocaluri());
                if (TextUtils.isEmpty(vd.getBackfilename())) {
                    bcview.setshowfile(vd.getUri2());
                } else {
                    bcview.setshowfile(vd.getBackfilename());
                }
            }

            getInitScale();
            if(vd != null){
                // Sticker touch is on only for header or end slices and only outside show mode; in
                // show mode the sticker panel is refreshed instead.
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

    public PageBitmapCache.PageListener getBitin() {
        if (bitin == null) {
            // Created once and reused, so every caller gets the same listener instance.
            bitin = (first, second) -> refreshAdjustBar(first, second);
        }
        return bitin;
    }

    public void delEndSticker() {
        if (stickers == null || myadjustbar.getListstickers() == null)
            return;

        // Walks backwards so a removal never skips the element that slides into its index. Canvas
        // entries are matched by identity with the removed ViSticker, and every match is removed.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).isEndSlice()) {
                ViSticker remove = stickers.remove(i);
                for (int j = surfaceView.getStickers().size() - 1; j >= 0; j--) {
                    if (((StickerWrapper) surfaceView.getStickers().get(j)).getSticker().getViSticker() == remove) {
                        surfaceView.getStickers().remove(j);
                    }
                }
            }
        }

        // Track items are removed by their own end-slice flag, independently of the stickers list
        // above.
        for (int i = myadjustbar.getListstickers().size() - 1; i >= 0; i--) {
            if (((TrackStickerItem) myadjustbar.getListstickers().get(i)).getStickerData().isEndSlice()) {
                myadjustbar.getListstickers().remove(i);
            }
        }
    }

    // Waits (up to about two seconds) until the player no longer reports a played time.
    public void doclearlib() {
        // The check comes after each sleep, so even an already stopped player costs 20 ms; 100
        // rounds of 20 ms give the two-second cap. If sleep throws, the counter is not decremented
        // and that round repeats.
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

    @Override
    public void dodestory() {
        if (mediaPlayer != null) {
            mediadestory();
            wavetouch = null;
        }
        // Set before anything is released so YjFfmpegPause returns at once from here on.
        isover = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(1);
        }
        texture = null;
        yjvideolib.StopOpenglThread();
        yjvideolib.setSeekSynchronized(null);
        // The sticker lists are emptied while the canvas reference still exists; after surfaceView
        // is nulled below they can no longer be reached from here.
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
        // A static call, so HistoryStep's shared state is cleared, not only this screen's history
        // list.
        HistoryStep.clearAll();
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

    public Bitmap getTextBitmap(TextInfoBean bean) {
        TextBitmapRenderer renderer = new TextBitmapRenderer(this);
        int maxTextSize = bean.maxTextSize;
        // Zero leaves the renderer's auto sizing on; any other value fixes the maximum and turns
        // auto sizing off.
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
        for (TypefaceBean typefaceBean : textTypFaceBeanList) {
            // Matching is by substring, so more than one entry can end up marked and the last
            // match in list order supplies the typeface.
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
        if (textFontAdapter != null) {
            textFontAdapter.notifyDataSetChanged();
        }
        Bitmap bitmap = renderer.createBitmap();
        // Written back to the bean, so if the renderer reports a non-zero value the next call for
        // this bean takes the fixed-size branch above.
        bean.maxTextSize = renderer.getMaxTextSize();
        return bitmap;
    }
}
