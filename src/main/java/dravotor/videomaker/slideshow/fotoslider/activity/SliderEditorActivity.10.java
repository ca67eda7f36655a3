package dravotor.videomaker.slideshow.fotoslider.activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import mobi.alriro.textsticker.newText.AddTextActivity;

import app.ad.BaseActivity;
import app.config.AdSwitchUtil;
import app.log.AppLogger;
import app.core.base.lib.sticker.model.BaseSticker;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppState;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.ViewHelper;
import app.menu.adapter.AdActionView;
import lib.slide.kit.content.view.GiphyView;
import slider.app.modules.editor.view.menu.AnimationTextView;
import slider.app.modules.editor.view.menu.AnimationView;
import app.ui.editmenu.DurationView;
import lib.slide.kit.content.view.effect.EffectEditorView;
import lib.slide.kit.content.view.effect.EffectPanelView;
import lib.slide.kit.content.view.frame.FrameChooserView;
import app.animation.presets.TranEditView;
import app.core.timeline.AnimatedSegment;
import lib.slide.kit.content.view.transition.TransitionView;
import lib.slide.kit.content.view.watermark.MarkChooserView;
import app.shop.music.EditMenuView;
import app.shop.music.MusicPickerView;
import app.shop.music.VolumePanelView;
import app.ui.preview.ExportSizeView;
import app.ui.preview.PreviewPagerView;
import ui.editor.toolbar.EditToolbarView;
import app.ui.preview.template.TemplateSelectorView;
import app.editor.menu.BottomMenuBar;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.DelegationUtil;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.SaveDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ThemeDelegation;
import tools.config.remote.RemoteConfig;
import app.log.DebugLog;

/**
 * Editor screen for the slideshow. Many fields are public, so the delegation objects can read and
 * change the same state.
 */
public class SliderEditorActivity extends BaseActivity {


    private PlayBtBgView playbt2;
    private RelativeLayout showrl;
    private PlayBtView showplaybt;
    private View playbtshow;

    private FrameLayout adParent;
    private RelativeLayout adView;

    public BottomMenuBar addStickerView;
    public AnimatedSegment animation_selstickeritem;
    public TemplateSelectorView chooseSliceView;
    public RelativeLayout countrl;
    public ArrayList<ViData> datas;
    public EditMenuView editMusicView;
    public EffectPanelView effectView;
    public EffectEditorView effecteditor;
    public GiphyView giphyTestView;
    private GuideView guideView;
    public boolean isAddTexting;
    public View mask;
    public MediaPlayer mediaPlayer;
    public SliderAdjustProgressBar myadjustbar;
    private PlayBtView playbt;
    public LinearLayout slice_edit_ll;
    public ArrayList<ViSticker> stickers;
    public MyStickerCanvasView surfaceView;
    public ThemeView themeView;
    public AdActionView unLockWatermarkView;
    public boolean isover;
    public final Handler handler;
    public boolean canBack;
    public boolean isPause;
    private boolean showing;
    public boolean isaddfont;

    public MusicPickerView musicchoose;
    public MarkChooserView markChooseView;
    private TransitionView tranview;
    public PreviewPagerView editBgAndScaleView;
    public View add_pic_menu;
    public FrameLayout giphy_container;
    public AnimationView animationView;
    public AnimationTextView animationViewtext;
    private TranEditView animpicView;


    public int openlocalmusicpos;
    public String musicpath;
    public VolumePanelView editmusicwaveview;
    private EditToolbarView editPicSelfView;
    public View music_volume_rl;
    public int openmusicpos;
    public ExportSizeView exportView_new;
    public FrameChooserView frameView;
    public DurationView editDurationView;

    public MusicDelegation mMusicDelegation;
    public SaveDelegation mSaveDelegation;
    public StickerDelegation mStickerDelegation;
    public HistoryDelegation mHistoryDelegation;
    public ThemeDelegation mThemeDelegation;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only the first visible panel in this chain, so the order of the checks sets
        // the priority. The key is always consumed, and the exit dialog opens only when no panel
        // matched.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.e("editor-onKeyDownBACK");
            // Back does nothing while iscanclick() is false or canBack is off.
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
                // The hide animation runs for 200 ms. Removal waits 500 ms so the view is not
                // taken away while it is still animating.
                AnimHelper.hide(unLockWatermarkView, 200);
                handler.postDelayed(() -> removeWatermarkView(), 500);
            } else if (themeView != null && themeView.getVisibility() == View.VISIBLE) {
                mThemeDelegation.clickThemeSure(false, SliderEditorActivity.this);
            } else if (markChooseView != null && markChooseView.getVisibility() == View.VISIBLE) {
                backsave(markChooseView);
            } else if (editmusicwaveview != null && editmusicwaveview.getVisibility() == View.VISIBLE) {
                editmusicwaveview.setVisibility(View.GONE);
            } else if (musicchoose != null && musicchoose.getVisibility() == View.VISIBLE) {
                mMusicDelegation.closeMusicPanel(this);
            } else if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
                // Closing these bottom panels puts the bottom area back to a height of 170.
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
                // Tab 0 records the change under the ratio label. Any other tab records it under
                // backgrounds.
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


    @Override
    public void onPause() {
        // The try keeps a failed watermark removal from skipping super.onPause().
        try {
            mStickerDelegation.removeWaterSticker();
            isPause = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    public boolean isdestory;

    /**
     * Early returns inside the try also skip the playerOpened check at the end. That check only
     * runs when the whole block finishes or throws.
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
            if (tranview != null && tranview.getVisibility() == View.VISIBLE) {
                // The pro badge is hidden and apply-to-all enabled only when the user is no longer
                // on the non-pro tier.
                if (!AppUtil.isNotPro()) {
                    tranview.getIvpro().setVisibility(View.GONE);
                    ViewHelper.enableView((tranview.getApply_all_tran()));
                }
            }
            isPause = false;
            mStickerDelegation.removeWaterSticker();
            // After destroy, or while back is blocked, the GL rebuild and data reload are skipped.
            if (isdestory) {
                return;
            }


            if (!canBack) {
                return;
            }
            // The GL output is rebuilt after playback finished or when a reset was requested.
            // isover is cleared so the next resume does not rebuild again.
            if (isover || AppUtil.needResetGl) {
                // rebuild the GL output for the current preview size
                setvideosize(BaseSticker.width, BaseSticker.height);
                isover = false;
                DebugLog.log(countrl.getWidth() + "   " + countrl.getHeight());
                // glReady is cleared before setopenglshow so nothing treats the old surface as
                // ready.
                AppState.glReady = false;
                setopenglshow(countrl.getWidth(), countrl.getHeight());
                surfacedo();
                AppLogger.e("shareactivity_back");
            }
            // iscreate is still false on the first entry, so pictures and the surface are set up
            // only then.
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
                // The guide gets the picture count only when the first selected item is an image.
                // Otherwise it gets 0.
                guideView.setpicnum(GalleryActivity.beans != null && GalleryActivity.beans.size() != 0 && GalleryActivity.beans.get(0).isIsimg() ? GalleryActivity.beans.size() : 0);
            }
            if (!isaddfont) {
                surfaceView.setVisibility(View.VISIBLE);
                surfaceView.refreshSurface();
            }
            if (datas == null) {
                return;
            }
            myadjustbar.refreshProgress();
            // The player is stopped only when a music path is set.
            if (mediaPlayer != null && !TextUtils.isEmpty(musicpath)) {
                mediaPlayer.stop();
            }
            dosk();
            if (AddTextActivity.textResult != null) {
                AppLogger.e("addTextStick start" + isAddTexting);
                // isAddTexting stops a second resume from adding the same text result again before
                // resetAddText runs after 1000 ms.
                if (!isAddTexting) {
                    isAddTexting = true;
                    // Empty text removes the sticker through the delete button instead of adding
                    // one.
                    if (TextUtils.isEmpty(AddTextActivity.textResult.getTextInfo().getNormalText())) {
                        addStickerView.getDelll().performClick();
                    } else {
                        mStickerDelegation.addTextStickerView(AddTextActivity.textResult.getTextInfo());
                    }
                    handler.postDelayed(() -> {
                        resetAddText();
                    }, 1000);
                }
            } else {
                hideStickerEidtView();
            }
        } catch (Exception e) {
            // The result is cleared on any failure so it is not applied again on the next resume.
            AddTextActivity.textResult = null;
            e.printStackTrace();
        }
        if (YJVideoView.playerOpened) {
            resetOpenglThread();
            YJVideoView.playerOpened = false;
        }
    }


    /**
     * Stickers are saved 100 ms later so the scale change can settle first. Nothing happens when
     * there are no stickers.
     */
    public void onscalechange_sticker() {
        if (stickers == null || stickers.size() == 0) {
            return;
        }
        handler.postDelayed(() -> saveStickerTransforms(), 100);
    }


    public boolean iscreate;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // keep saved fragment state from being restored
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused only if it had not already finished.
        if (!isover) {
            setplay(false);
        }
        MusicWavesView.reset(true);
        try {
            // A failed history save must not stop the rest of the stop handling.
            mSaveDelegation.saveHistory(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (musicchoose != null) {
            // -1 clears the open music positions so the picker starts with no selection.
            openmusicpos = -1;
            openlocalmusicpos = -1;
            musicchoose.resetSelection();
        }
    }

    /**
     * This is the same GL rebuild as in onResume, but it leaves isover unchanged.
     */
    public void resetOpenglThread() {
        setvideosize(BaseSticker.width, BaseSticker.height);
        AppState.glReady = false;
        setopenglshow(countrl.getWidth(), countrl.getHeight());
        surfacedo();
    }


    public void setGuide(int i) {
        DebugLog.log(i);
        // Guides are not shown while the preview is showing.
        if (showing) {
            return;
        }
        if (guideView == null) {
            guideView = (GuideView) findViewById(R.id.guideview);
        }
        guideView.showGuide(i);
    }


    public boolean isplay;
    public boolean bitready;
    public String outinfo;
    private boolean istran;

    public void setIsTran(boolean istran) {
        this.istran = istran;
    }


    public void setplay(boolean isplay) {
        // Repeated calls with the same state return early. The buttons and YjFfmpegPause() are
        // only touched on a real change.
        if (this.isplay == isplay) {
            return;
        }
        this.isplay = isplay;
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
        // showplaybt is updated only when playbt exists, because both are set from the same check.
        if (playbt != null) {
            playbt.setIsplay(this.isplay);
            showplaybt.setIsplay(this.isplay);
        }
        if (playbt2 != null) {
            playbt2.setIsplay(this.isplay);
        }
        YjFfmpegPause();
    }


    public void setscale(boolean isscale) {
        bitready = true;
        // On the first call the data is built from the sticker size. If that leaves datas null,
        // outinfo is skipped.
        if (!iscreate) {
            initdatas(BaseSticker.width, BaseSticker.height);
            if (datas == null) {
                return;
            }
            surfacedo();
        }
        outinfo(myadjustbar.getShowtime(), isscale);

    }


    public void setvideosize(int w, int h) {
        // The preview that is currently showing uses its own sizing path.
        if (showing) {
            setvideosize2(w, h, false);
        } else {
            setvideosize(w, h, false);
        }
    }


    @Override
    public void showEditBanner(View adView) {
        try {
            // On small screens the banner area stays hidden and no ad is added.
            if (AppUtil.isSmallScreen()) {
                if (adParent != null) {
                    adParent.setVisibility(View.GONE);
                }
            } else {
                if (adView != null) {
                    this.adView.removeAllViews();
                    // A view can have only one parent, so the ad is detached from any old parent
                    // before it is added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // VIP users still get an emptied container, but no ad is added and the
                    // visibility of adParent is left as it was.
                    if (AdSwitchUtil.isVip(AppUtil.appContext)) {
                        return;
                    }
                    this.adView.addView(adView);
                    adParent.setVisibility(View.VISIBLE);
                    DelegationUtil.bannerShown = true;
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
}
