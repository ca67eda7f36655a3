package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.log.DebugLog;
import kit.app.text.font.adapter.TextFontAdapter;
import kit.app.text.font.bean.TextTypefaceBean;
import org.slider.lib.base.AppConstants;
import app.ad.BaseActivity;
import app.slideshow.core.base.bitmap.BitmapCropper;
import app.download.CloudDownloadManager;
import org.slider.lib.base.font.FontHelper;
import org.slider.lib.base.font.FontManager;
import app.log.AppLogger;
import org.slider.lib.base.save.BitmapSaver;
import org.slider.lib.base.save.MediaPathHelper;
import org.slider.lib.base.save.OnSaveListener;
import app.core.base.lib.sticker.model.BaseSticker;
import org.slider.lib.base.sticker.model.DiySticker;
import org.slider.lib.base.sticker.model.StickerWrapper;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.FileUtils;
import org.slider.lib.base.util.PathConfig;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewHelper;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.transition.model.EffectPanelView;
import app.transition.model.TransitionInfo;
import app.timeline.clip.TimelineClip;
import app.ui.preview.PreviewPagerView;
import ui.editor.toolbar.BgPanelView;
import ui.editor.toolbar.RatioPickerView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeBean2;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.BgDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.DelegationUtil;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ThemeDelegation;

public class SliderEditorActivity extends BaseActivity {
    public static boolean hassave = false;
    public ArrayList<ViData> datas;
    public EditText slice_edit;
    public LinearLayout slice_edit_ll;
    public ArrayList<ViSticker> stickers;
    public BaseProgressBar.TimelineListener adjusttouch;
    public PreviewPagerView editBgAndScaleView;
    public int currentThemePos;
    public int oldThemePos;
    public String oldInfo;
    public RatioPickerView editSliderPicScaleView;
    public TextureView texture;
    public SliderAdjustProgressBar myadjustbar;
    public final Handler handler;
    public Runnable load;
    public BaseActivity.ErrorListener errorclick;
    public VideoInfo info;
    public int trantime1, trantime2;
    public int index;
    public boolean bitready;
    public boolean textureready;
    public List<TextTypefaceBean> textTypFaceBeanList;
    public Surface surface;
    public StickerDelegation mStickerDelegation;
    public boolean isplay;
    public boolean hasplay;
    public boolean iscreate;
    public int picnum;
    public BgPanelView bcview;
    public BgDelegation mBgDelegation;
    public TextFontAdapter textFontAdapter;
    public boolean isopchoosemusic;
    public String histagfile;
    public MyStickerCanvasView surfaceView;
    public ThemeDelegation mThemeDelegation;
    public HistoryDelegation mHistoryDelegation;
    public String outinfomark;
    public RelativeLayout bottom_second_menu;
    public ThemeView themeView;
    public ThemeBean2 currentThemeBean;
    public String outinfo;
    public boolean isover;
    public final int openglsizemax;
    public float openglsizew;
    public float openglsizeuse;
    public boolean isaddfont;
    private EffectPanelView tranview;
    private View save;
    private View tranrl;
    private TransitionInfo tranoldtag;
    private SeekBarView transk;
    private GuideView guideView;
    private boolean showing;
    private SeekBar showsk;

    /**
     * Fills AppConstants.savedPaths from index i onward. Any step that must first decode or save a
     * copy returns early, and the save callbacks re-enter here with pos + 1. getbit(0) runs only
     * once the loop reaches the end without returning.
     */
    private void readbit(int i, boolean b) {
        if (i == 0 && b) {
            if (index == 0) {
                index = 0;
                handler.postDelayed(load, 600);
            } else {
                index = 3;
                showLoadDialog("");
            }
            AppLogger.log("readbit:  start");
        }

        // The walk covers only indices present in both savedPaths and GalleryActivity.beans, so
        // beans beyond savedPaths.length never get a path.
        for (int j = i; j < Math.min(AppConstants.savedPaths.length, GalleryActivity.beans.size()); j++) {
            if (!GalleryActivity.beans.get(j).isIsimg()) {
                GalleryInfoBean galleryInfoBean = GalleryActivity.beans.get(j);
                AppConstants.savedPaths[j] = galleryInfoBean.getPath();
                DebugLog.print(galleryInfoBean.getPath());
                AppLogger.log("readbit:  video pos === " + j);
                continue;
            }
            if (GalleryActivity.beans.get(j).getPath().startsWith("file:///android_asset/")) {
                AppLogger.log("readbit:  assets pos === " + j);
                AppConstants.savedPaths[j] = GalleryActivity.beans.get(j).getPath().replace("file:///android_asset/", "");
                continue;
            }
            // Files under rootDir, other than covers, are looked up in settingsStore by their
            // original path. If no mapping is stored, the image is fetched through getgooglebit.
            // Both branches end this pass.
            if (GalleryActivity.beans.get(j).getPath().contains(PathConfig.rootDir)
                    && !GalleryActivity.beans.get(j).getPath().contains("cover")) {
                String realPath = AppUtil.settingsStore.getString(GalleryActivity.beans.get(j).getPath(), "");
                if (!TextUtils.isEmpty(realPath)) {
                    AppConstants.savedPaths[j] = realPath;
                } else {
                    getgooglebit(j);
                }
                AppLogger.log("readbit:  google pos === " + j);
                return;
            }

            File pic;
            if (MediaPathHelper.isCloudPath(GalleryActivity.beans.get(j).getPath())) {
                pic = new File(MediaPathHelper.toLocalPath(GalleryActivity.beans.get(j).getPath()));
            } else if (GalleryActivity.beans.get(j).getPath().startsWith(AppUtil.externalStoragePath)) {
                pic = new File(GalleryActivity.beans.get(j).getPath());
            } else {
                pic = DelegationUtil.uriToFile(GalleryActivity.beans.get(j).getPath());
            }

            // If the file cannot be found directly, the path is resolved as a content Uri.
            if (pic == null || !pic.exists()) {
                pic = FileUtils.getFileFromUri(getApplicationContext(), Uri.parse(GalleryActivity.beans.get(j).getPath()));
            }
            if (pic == null) {
                AppLogger.log("readbit:  googlebit pos === " + j);
                getgooglebit(j);
                return;
            }

            int[] is = BitmapDecoder.getSize(pic.getAbsolutePath());
            // If either side is over 2000 px, a downscaled copy is saved first, and the walk
            // resumes at j + 1 from the save callback. A null size skips this and keeps the file
            // as it is.
            if (is != null && (is[0] > 2000 || is[1] > 2000)) {
                savebigbit2local(Uri.fromFile(pic), false, j);
                return;
            }
            String file = pic.getAbsolutePath();
            // The bean's path is rewritten as well, so later passes and the saved list see the
            // local file.
            AppConstants.savedPaths[j] = file;
            GalleryActivity.beans.get(j).setPath(file);
        }

        AppUtil.settingsStore.getString(GalleryActivity.localfile, AppUtil.gson.toJson(GalleryActivity.beans));
        getbit(0);
    }

    private void refreshFont() {
        FontManager.init();
        textTypFaceBeanList.clear();
        List<Typeface> tfList = FontHelper.getTfList();
        FontManager fontManager = FontManager.getInstance();
        TextTypefaceBean textTypefaceBean;
        textTypefaceBean = new TextTypefaceBean(null, "", false);
        textTypFaceBeanList.add(textTypefaceBean);
        // This assumes fontManager.getRes(i) describes the same font as tfList.get(i). Index 0 of
        // the list is the blank entry with a null typeface.
        for (int i = 0; i < tfList.size(); i++) {
            DebugLog.print("fontManager.getRes(i) = " + fontManager.getRes(i));
            textTypefaceBean = new TextTypefaceBean(tfList.get(i), getTextbyname(fontManager.getRes(i).getName()), false);
            textTypFaceBeanList.add(textTypefaceBean);
        }
        textFontAdapter.notifyDataSetChanged();
    }

    private void savebigbit2local(final Uri uri, final boolean isbg, final int pos) {
        if (isbg) {
            showLoadDialog("");
        }

        // Backgrounds are cropped to 1500 and slides to 1920.
        BitmapCropper.crop(
                getApplicationContext(), uri, isbg ? 1500 : 1920,
                bitmap -> handleBitmapResult(isbg, pos, uri, bitmap)
        );
    }

    private void savebigbit2local2(Bitmap bitmap, final boolean isbg, final int pos, final String file) {
        // The counter is incremented before use, so each copy gets a new name. For example, big7
        // and then big8 on the next call.
        String path = histagfile + AppConstants.fileSeparator + "big" + (++AppUtil.lastErrorCode) + AppConstants.imageExtension;
        BitmapSaver.save(this, bitmap, PathConfig.getSaveDir(), path, Bitmap.CompressFormat.JPEG, new OnSaveListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                if (isbg) {
                    // For a background, the original path goes to setChoosePicBg as the source,
                    // and the copy becomes the shown file.
                    MediaPathHelper.replacePath(file, path);
                    setChoosePicBg(file, path);
                    SliderEditorActivity.this.dismissLoadDialog();
                } else {
                    // Slide copies replace the slot's path and continue the walk. A save failure
                    // only shows a toast, and the walk is not resumed.
                    AppConstants.savedPaths[pos] = path;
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

    private void savegooglebitto2local(Bitmap bitmap, final int pos) {
        // The file name is picnum + pos. For example, picnum 5 and pos 2 give "7".
        String path = histagfile + AppConstants.fileSeparator + (picnum + pos) + AppConstants.imageExtension;
        BitmapSaver.save(this, bitmap, PathConfig.getSaveDir(), path, Bitmap.CompressFormat.JPEG, new OnSaveListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                DebugLog.print(path);
                if (pos <= AppConstants.savedPaths.length) {
                    AppConstants.savedPaths[pos] = path;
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

    private void setChoosePicBg(String trimMsg, String path) {
        if (TextUtils.isEmpty(path)) {
            ToastHelper.show(getText(R.string.errortoast).toString());
            return;
        }
        DebugLog.print(path);

        ViData viData = myadjustbar.getshowtimepic();
        if (viData == null) {
            return;
        }
        // Colour, preset image, preset position and blur are reset, so only the user's picture
        // drives the background.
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
        // The background position is applied before info is refreshed and rendered. The history
        // snapshot is taken afterwards from the updated datas.
        changebcpos(viData);
        info.setDatalist(datas);
        outinfo(myadjustbar.getShowtime(), false);
        mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(datas), R.string.his_Backgrounds);
    }

    private void setDiy(boolean isdiy) {
        surfaceView.setIsdiy(isdiy);
        if (isdiy) {
            TimelineClip p = myadjustbar.getselpic();
            if (p != null) {
                // In DIY mode, only the sticker whose tag matches the selected clip stays active.
                // With no clip selected, all of them are active. Every DIY sticker is cast to
                // DiySticker.
                for (StickerWrapper stickerWrapper : surfaceView.getDiyStickers()) {
                    if (stickerWrapper.getSticker().getTag() == p.getTag()) {
                        ((DiySticker) stickerWrapper.getSticker()).setActive(true);
                    } else {
                        ((DiySticker) stickerWrapper.getSticker()).setActive(false);
                    }
                }
            } else {
                for (StickerWrapper stickerWrapper : surfaceView.getDiyStickers()) {
                    ((DiySticker) stickerWrapper.getSticker()).setActive(true);
                }
            }
        }
    }

    /**
     * 选择过渡效果
     */
    private boolean setTran(int idx, final TransitionInfo view, boolean isdebug) {
        // Clicks within 300 ms of the last one are ignored, and true is returned. Every other path
        // returns false.
        if (isdebug && !iscanclick(300)) {
            return true;
        }
        // Nothing changes unless a transition slot is selected on the adjust bar.
        if (myadjustbar.getSeltranpicitem() != null) {
            tranview.applySelection(view, false);
            boolean showAdv = view.isPro() && AppUtil.isNotPro();
            tranview.getIvpro().setVisibility(showAdv ? View.VISIBLE : View.GONE);
            if (showAdv) {
                ViewHelper.markPro(tranview.getApply_all_tran());
            } else {
                ViewHelper.unmarkPro(tranview.getApply_all_tran());
            }
            ViData viData = myadjustbar.getSeltranpicitem().getData();
            viData.setTransitions(view.getTransitions());
            viData.setTranvideo(view.getPath());
            if (tranrl.getVisibility() != View.VISIBLE) {
                viData.setTransitionstime(250);
            }
            // Online transitions play from the download folder. Bundled ones pass no video file.
            if (view.isOnline()) {
                viData.setTranvideo(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "tran/" + File.separator + view.getPath());
            } else {
                viData.setTranvideo(null);
            }
            viData.setTranid(view.getId());
            // The duration is the seekbar value plus 250 ms. For example, progress 500 gives 750
            // ms.
            viData.setTransitionstime(tranview.getSeekBarView().getProgress() + 250);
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

    private int[] setopenglshow(int videow, int videoh) {
        // Returns null until the TextureView has a SurfaceTexture.
        if (texture == null || texture.getSurfaceTexture() == null) {
            return null;
        }
        // The surface is rebuilt when missing or after a low-memory flag, and the flag is cleared,
        // so the next call reuses the surface.
        if (surface == null || AppUtil.isLowMemory) {
            surface = new Surface(texture.getSurfaceTexture());
        }
        AppUtil.isLowMemory = false;

        // The longer side is scaled to openglsizemax, keeping the aspect ratio. For example, with
        // a max of 960, 1920x1080 becomes 960x540.
        float scale = openglsizemax / (float) (Math.max(videoh, videow));
        int[] widthHeight = new int[2];
        widthHeight[0] = (int) (videow * scale);
        widthHeight[1] = (int) (videoh * scale);

        yjvideolib.StartOpenglThread(surface, widthHeight[0], widthHeight[1]);
        return widthHeight;
    }

    private void settran(ViData viData) {
        if (transk != null) {
            // Playback restarts 600 ms plus the seekbar value before trantime2. For example, 5000
            // - 400 - 600 = 4000, so the preview shows the lead-in.
            trantime1 = trantime2 - transk.getProgress() - 600;
        }
        yjvideolib.setTransitionInfo(
                trantime1, viData.getTransitions(),
                viData.getTransitionstime(),
                viData.getTranvideo(),
                viData.getTag());
        isplay = false;
        setplay(true);
    }

    /**
     * Sizes of 0 or less are ignored. With origin set, the size passes through unscaled.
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
                // As in setopenglshow, the longer side is set to openglsizemax. For example, with
                // a max of 960, 720x1280 becomes 540x960.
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
        // Seekbar 0..100 maps to a volume of 0.0..1.0, applied at the current show time.
        float volume = v / 100f;
        yjvideolib.setVideoZoomVolume(volume, myadjustbar.getShowtime());
    }

    private void showInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The edit row is shown and focused before showSoftInput, which needs a focused view.
            slice_edit_ll.setVisibility(View.VISIBLE);
            slice_edit.requestFocus();
            imm.showSoftInput(slice_edit, 0);
        }
    }


    private void showThemeView() {
        // The current output is kept so the theme change can be compared or reverted, and the
        // previous selection is recorded after lazy creation.
        oldInfo = updataoutinfo();
        currentThemeBean = null;
        currentThemePos = -1;
        changeBottomHeight(190);
        if (themeView == null) {
            themeView = new ThemeView(this);
            // A saved project opens with no theme preselected.
            if (hassave) {
                themeView.selPos = -1;
            }
            mThemeDelegation.init(themeView, this);
            bottom_second_menu.addView(themeView);
        }
        oldThemePos = themeView.getSelPos();
        AnimHelper.show(themeView);
    }

    /**
     * 显示背景选择
     */
    private void showbg() {
        DebugLog.print("startbg");
        // The panel is bound only once. Later calls just show it.
        if (bcview == null) {
            bcview = editBgAndScaleView.getBcview();
            mBgDelegation.bindBgControls(bcview, this);
        }
        mBgDelegation.showBgPanel(bcview, this);

    }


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
        // This does nothing until both the video info and the slide data exist.
        if (info != null && datas != null) {
            AppLogger.log("editor-surfacedo");
            hasplay = true;
            dismissLoadDialog();
            // Stickers are refreshed before they are attached to info, so the render uses the
            // current list.
            mStickerDelegation.updateStickers();
            isover = false;
            info.setStickerlist(stickers);
            // Rendering waits until both the bitmaps and the texture are ready. While the preview
            // seekbar is showing, its position is used instead of the adjust bar time.
            if (bitready && textureready) {
                if (showing) {
                    outinfo(showsk.getProgress(), true);
                } else if (iscreate) {
                    outinfo(myadjustbar.getShowtime(), false);
                }
            }
            // Only on the first call: unless the project was saved before, theme 1 is applied and
            // the view starts at time 40.
            if (!iscreate) {
                iscreate = true;
                if (!hassave) {
                    mThemeDelegation.doTheme(1, this);
                    myadjustbar.setShowtime(40);
                }
            }
            // Any pending message 1 is removed first, so repeated calls leave only one queued.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 60);
            if (isopchoosemusic) {
                handler.postDelayed(() -> showMusicChooser(), 500);
            }
            if (isaddfont) {
                isaddfont = false;
            }
            // Save becomes clickable only after the data has been pushed.
            save.setClickable(true);
        }
    }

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
        DelegationUtil.getAvailableVideoHeight(this);
        guideView.setHeightScreen(AppUtil.isWideScreen());
    }

    /**
     * Stops playback if the library reports a played time of 0 or more. The clips are then scaled
     * to GL size only while the JSON is sent and dosk runs.
     */
    private void touchchange() {
        if (yjvideolib.YjGetFfmpegPlayedTime() >= 0) {
            YjFfmpegStop();
        }
        int maxsize = Math.max(BaseSticker.canvasWidth, BaseSticker.canvasHeight);
        // With a 1080x1920 canvas and openglsizeuse 960, sc = 960 / 1920 = 0.5.
        float sc = openglsizeuse / maxsize;
        DebugLog.print(sc);
        for (ViData viData : datas) {
            viData.setscale(sc, openglsizew);
        }
        outinfo = AppUtil.gson.toJson(info);
        yjvideolib.YjAddJsonPara(outinfo);
        dosk();
        // rebackscale restores canvas coordinates, so datas and the final outinfo never keep the
        // GL scale.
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
        // A visible pro badge means a pro transition is still selected. It is replaced by the
        // previous choice, or by "none" if there was none, before committing.
        if (tranview != null && tranview.getIvpro().getVisibility() == View.VISIBLE) {
            // 选中VIP时
            if (tranoldtag == null) {
                tranoldtag = new TransitionInfo(0, R.drawable.tran_none, R.drawable.traniv_none, false, -1, "none");
            }
            setTran(0, tranoldtag, false);
        }
        myadjustbar.setTranOffset(-1.0F);
        adjusttouch.changeend();
        backsave(tranview);
        setIsTran(false);
        myadjustbar.invalidate();
        // This uses a 100 ms lead instead of settran's 600 ms, so the committed time is closer to
        // the transition.
        trantime1 = trantime2 - transk.getProgress() - 100;

        outinfo(trantime1);//改过渡时间直接输出
        mHistoryDelegation.saveSnapshot(outinfomark, R.string.transel);
    }
}
