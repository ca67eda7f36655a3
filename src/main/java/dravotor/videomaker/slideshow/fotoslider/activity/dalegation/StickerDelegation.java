/*
 * Keeps three things in step for the slideshow editor: the on-screen sticker surface, the
 * ViSticker list in activity.stickers with its timeline bars, and the native video engine reached
 * through yjvideolib. Adding a sticker follows one path: build a ViSticker, attach a renderable to
 * the surface with rotate, translate and scale matrices, copy the renderable's last transforms
 * into the model, append it to the list and the timeline, convert its box with
 * updateStickerGeometry, send its JSON to the engine and record a history snapshot of the list.
 * The listener callbacks feed selection, drags, deletes and reordering back through the same
 * pieces. Most methods read the activity from a weak reference and return early once it is gone.
 * The animation panels store a JSON snapshot when opened, so cancel can restore it.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Toast;

import com.giphy.sdk.core.models.Media;
import com.velvovan.yjvideolib.yjvideolib;
import com.youplus.library.activity.RewardedActivity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.log.DebugLog;

import app.ad.AdUnit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import text.kit.widget.sticker.view.StrokeTextView;
import app.core.base.lib.sticker.model.TextSticker;

import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.view.AddTextView;

import app.menu.adapter.AdActionView;
import lib.slide.kit.content.view.GiphyView;
import slider.app.modules.editor.view.menu.AnimationView;
import slider.app.modules.editor.view.menu.AnimationTextView;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.TimelineItem;
import app.sticker.render.GifSticker;
import app.sticker.render.SequenceSticker;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.BitmapMemoryCache;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewHelper;
import app.log.AppLogger;
import app.config.DisplayConfig;
import app.core.base.lib.sticker.model.BaseSticker;
import app.core.base.lib.sticker.model.DiySticker;
import app.core.base.lib.sticker.model.StickerItem;
import app.core.base.lib.sticker.model.TextBaseSticker;
import slider.editor.core.base.sticker.listener.StickerListener;
import slider.editor.core.base.sticker.listener.StickerStateListener;
import jalverix.photomusic.slideshow.baselibs.videoinfo.AnimItem;
import app.editor.menu.BottomMenuBar;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerTextAnimaitemManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.ProActivity_Slider_2022_12;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

/**
 * Sticker, text sticker, GIF and watermark operations of {@link SliderEditorActivity}.
 */
public class StickerDelegation implements StickerListener, StickerStateListener {

    /**
     * Held weakly so the delegate does not keep a finished activity reachable; the methods that
     * read it call get() first and return early with a neutral value once it has been cleared.
     */
    public final WeakReference<SliderEditorActivity> activityRef;
    /**
     * Set by onNoStickerSelected while the slice edit panel is open. The delayed runnable in
     * onStickerMoveEnd consumes it and resets it instead of reopening the slice editor.
     */
    public boolean skipSliceEdit;
    /** JSON snapshot taken by the latest opening of an animation panel, restored on cancel. */
    private String animInfo;

    /**
     * Only stores the activity; no view or engine work happens until a method is called.
     */
    public StickerDelegation(SliderEditorActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Stops playback and hides the top bar before handing over, so the menu or picker that
     * showAddMenuForType opens works on a paused frame.
     */
    public void showAddMenu(int type) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        activity.setplay(false);
        activity.changetop_show(View.GONE);
        showAddMenuForType(type);
    }

    /**
     * Duplicates a sticker. A null argument falls back to the surface's current removal sticker,
     * which is how the copy button calls it. Each kind goes back through its own add path, so the
     * copy gets its own renderable, timeline bar and engine entry.
     */
    public void copySticker(BaseSticker basesticker) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (basesticker == null) {
            basesticker = activity.surfaceView.getCurRemoveSticker();
        }
        if (basesticker == null)
            return;

        // A GIF copy is re-added from its local file, which is the first URI, and from its source
        // GIF URI; addGifFromPath appends the new model to activity.stickers itself.
        if (basesticker instanceof GifSticker) {
            DebugLog.log("copyGifSticker");
            ViSticker viSticker = basesticker.getViSticker();
            String gifurl = ((Easyuri) viSticker.getUrilist().get(0)).getUri();
            String gifUri = viSticker.getGifuri();
            addGifFromPath(gifurl, gifUri);
            activity.sendfirebase("copy", "GifSticker");
        } else if (basesticker instanceof TextSticker) {
            DebugLog.log("copySmallTextSticker");
            // Plain text stickers copy the model, append the copy to the list here and then hand
            // it to the history delegation.
            ViSticker sticker = basesticker.getViSticker().copy();
            activity.stickers.add(sticker);
            // Indices 2 and 5 of a 3x3 Android Matrix value array are MTRANS_X and MTRANS_Y, so
            // the copy is shifted 10 pixels right and 10 pixels down and does not sit exactly on
            // its source.
            sticker.getValuet()[2] += 10;
            sticker.getValuet()[5] += 10;
            sticker.setLinenum(-1);
            activity.mHistoryDelegation.addSticker(sticker, false);
        } else if (basesticker instanceof SequenceSticker) {
            DebugLog.log("copyImageSticker");
            // A sequence sticker that renders text gets its own copy of the rendered image file,
            // so the copy's saveLocalPath points to a file of its own.
            if (basesticker.isTextSticker()) {
                TextInfoBean textInfoBean = basesticker.getViSticker().getTextInfoBean().copy();
                // The target folder is stickerDir plus the textName under the cache root, and the
                // file inside it takes the same name: textName "t1" gives stickerDir + "t1/t1".
                String saveTextStickerPicPath = BitmapFileCache.getRootDir() + BitmapFileCache.stickerDir + textInfoBean.textName + "/";
                try {
                    DebugLog.log("copy.saveLocalPath = " + textInfoBean.saveLocalPath);
                    File saveFile = new File(saveTextStickerPicPath);
                    if (!saveFile.exists()) {
                        saveFile.mkdirs();
                    }
                    // If copying throws, the error toast is shown and the method stops before any
                    // sticker is added.
                    AppUtil.copyFile(textInfoBean.saveLocalPath, saveTextStickerPicPath + textInfoBean.textName);
                    textInfoBean.saveLocalPath = saveTextStickerPicPath + textInfoBean.textName;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.show(activity.getText(R.string.errortoast).toString());
                    return;
                }

                // addStickerFromBean places the copy through addTextStickerFull, which records its
                // own history entry, so this branch returns before the shared history call below.
                addStickerFromBean(textInfoBean);

                return;
            } else {
                ArrayList<String> paths = ((SequenceSticker) basesticker).getPaths();
                if (paths == null)
                    return;
                // The first path decides the header flag: a path containing ".photoplay" counts as
                // a header, and addImageSequence then converts geometry first and skips the
                // screen-width scaling.
                addImageSequence(paths, paths.get(0).contains(".photoplay"), basesticker.getFrameLength());
            }
            activity.sendfirebase("copy", "ImageSticker");
        }
        DebugLog.log(basesticker.getTag());

        // History kind 4 stores the whole sticker list as JSON; the snapshot is taken after the
        // copy was appended, so it already contains it.
        activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.stickers);

    }

    /**
     * Re-adds a text sticker from its TextInfoBean at the position of the currently selected
     * renderable. The renderable's matrices are converted into the bean's 0.8-based values, and
     * addTextStickerFull converts them back, so the new sticker lands where the selected one is.
     */
    public void addStickerFromBean(TextInfoBean textInfoBean) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Clearing isEdit makes createTextSticker build a new ViSticker instead of removing every
        // sticker that shares this textName.
        textInfoBean.isEdit = false;

        //计算textInfoBean参数
        StickerItem stickerRenderable = activity.surfaceView.getStickerRenderable();

        // The bean describes the text at 0.8 of the renderable's scale, matching the 0.8 scale at
        // which addTextStickerView renders text.
        Matrix translateMatrix = stickerRenderable.getTranslateMatrix();
        float[] translateValues = new float[9];
        translateMatrix.getValues(translateValues);

        Matrix scaleMatrix = stickerRenderable.getScaleMatrix();
        float[] scaleValues = new float[9];
        scaleMatrix.getValues(scaleValues);
        textInfoBean.scale = scaleValues[Matrix.MSCALE_X] * 0.8f;
        // translationX + (T − translationX) reduces to the renderable's translation T, and the
        // last term subtracts a tenth of the width: T = 200 and width 300 give 200 − 30 = 170.
        // addTextStickerFull adds the same 30 back.
        textInfoBean.translationX = textInfoBean.translationX + (translateValues[Matrix.MTRANS_X] - textInfoBean.translationX) - (textInfoBean.width - textInfoBean.width * 0.8f) / 2;
        textInfoBean.translationY = textInfoBean.translationY + (translateValues[Matrix.MTRANS_Y] - textInfoBean.translationY) - (textInfoBean.height - textInfoBean.height * 0.8f) / 2;

        Matrix rotationMatrix = stickerRenderable.getMatrix();
        float[] rotationValues = new float[9];
        rotationMatrix.getValues(rotationValues);
        // For a matrix rotated by θ, MSCALE_X holds cos θ and MSKEW_X holds −sin θ, so atan2
        // yields −θ and the leading minus turns it back into θ; a 30° rotation gives 30.
        textInfoBean.rotate = (float) -(Math.atan2(rotationValues[Matrix.MSKEW_X], rotationValues[Matrix.MSCALE_X]) * 180.0 / Math.PI);
        DebugLog.log(textInfoBean);

        // The bitmap is read back from saveLocalPath, which copySticker points at the freshly
        // copied file before calling here.
        Bitmap bitmap = BitmapFactory.decodeFile(textInfoBean.saveLocalPath);
        String resourceTag = "text_sticker";

        // Added as an ordinary text sticker, neither header nor end slice.
        SequenceSticker textSticker = addTextStickerSimple(bitmap, resourceTag, textInfoBean, false, false);
        if (textSticker != null) {
            Transformation transformation = new Transformation();
            transformation.getMatrix().preScale(0.8f, 0.8f);
        }

        // updateRenderable is given whichever renderable the surface reports as current after the
        // add.
        activity.surfaceView.updateRenderable(activity.surfaceView.getStickerRenderable());
    }

    /**
     * Makes sure a GIF exists at savePath and, when startVideo is true, adds it as a sticker. An
     * existing file is reused without any download; otherwise FileDownloader fetches sourceUrl
     * into savePath behind a loading dialog, and the sticker is added from the completion
     * callback.
     */
    public void downloadAndAddGif(final String savePath, final String sourceUrl, final boolean startVideo) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // An empty URL cannot be downloaded, so it is reported through errortoast and nothing is
        // added.
        if (TextUtils.isEmpty(sourceUrl)) {
            activity.errortoast("downgif");
            return;
        }
        File gif = new File(savePath);
        // openGiphySearch names the file after the media id, so for its calls an existing file is
        // the same GIF and is reused.
        if (gif.exists()) {
            if (startVideo) {
                addGifFromPath(savePath, sourceUrl);
            }
            return;
        }
        // setup has to run before getImpl is used to create the task.
        FileDownloader.setup(activity);
        activity.showLoadDialog(activity.getString(R.string.giphy_loading));
        BaseDownloadTask task = FileDownloader.getImpl().create(sourceUrl);
        task.setPath(savePath);
        task.setForceReDownload(true);
        task.setListener(new FileDownloadListener() {
            @Override
            public void warn(BaseDownloadTask task) {

            }

            @Override
            public void progress(BaseDownloadTask task, int soFar, int total) {

            }

            @Override
            public void pending(BaseDownloadTask task, int soFar, int total) {

            }

            @Override
            public void paused(BaseDownloadTask task, int soFar, int total) {

            }

            // On failure only the dialog is dismissed; no sticker is added and nothing beyond the
            // log reports it.
            @Override
            public void error(BaseDownloadTask task, Throwable throwable) {
                DebugLog.log("gifdownerror");
                throwable.printStackTrace();
                activity.dismissLoadDialog();
            }

            // Success dismisses the dialog and adds the GIF only when the caller asked for it
            // through startVideo.
            @Override
            public void completed(BaseDownloadTask task) {
                activity.dismissLoadDialog();
                if (startVideo) {
                    addGifFromPath(savePath, sourceUrl);
                }
            }
        });
        task.start();

    }

    /**
     * Opens the text editor for the text sticker selected on the timeline. The click is throttled
     * to 500 ms and playback stops. A fresh StrokeTextView carries the selected sticker's
     * TextInfoBean, and the editor starts from startTextEdit 200 ms later.
     */
    public void openTextEditor(int openType, SliderEditorActivity activity) {
        try {
            if (!activity.iscanclick(500))
                return;

            activity.setplay(false);
            StrokeTextView textSticker = new StrokeTextView(activity);
            // With no bar item selected this chain throws, and the catch below only logs it, so
            // nothing opens.
            TextInfoBean ti = activity.myadjustbar.getSelstickeritem().getSticker().getTextInfoBean(); // 得到了原本textsticker的bean
            textSticker.textInfoBean = ti;
            // isEdit tells createTextSticker that the saved result replaces every sticker with
            // this textName instead of adding a new one.
            ti.isEdit = true; //编辑
            activity.handler.postDelayed(() -> {
                startTextEdit(textSticker, activity, openType);
            }, 200);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Produces the bitmap the text editor shows behind its input. It takes the current video frame
     * from the texture view and keeps a sticker-sized crop of it as AddTextView.previewBitmap. It
     * then paints the sticker surface into the full frame at the same offset and returns that
     * frame.
     */
    public Bitmap captureCanvas() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return null;

        // The offsets centre the surface inside countrl: a 1080 × 1920 container holding a 1080 ×
        // 1080 surface gives x = 0 and y = 420.
        int x = (activity.countrl.getWidth() - activity.surfaceView.getWidth()) / 2;
        int y = (activity.countrl.getHeight() - activity.surfaceView.getHeight()) / 2;

        Bitmap source = activity.texture.getBitmap();
        if (source == null)
            return null;
        // The crop is cut before the surface is painted below, so it comes from the frame as it
        // was before the sticker layer was drawn onto it.
        Bitmap result = Bitmap.createBitmap(source, x, y, BaseSticker.stickerWidth, BaseSticker.stickerHeight);
        AddTextView.previewBitmap = result;
        // Clip, then translate, so the surface draws in its own coordinates and stays inside the
        // sticker-sized rectangle; restore drops both again.
        Canvas canvas = new Canvas(source);
        Rect clipRect = new Rect(0, 0, BaseSticker.stickerWidth, BaseSticker.stickerHeight);
        clipRect.offset(x, y);
        canvas.save();
        canvas.clipRect(clipRect);
        canvas.translate(x, y);

        activity.surfaceView.draw(canvas);

        canvas.restore();

        // The composed frame is also kept on the activity as tempShowBit.
        activity.tempShowBit = source;
        // Switches the engine's sticker show mode to 1 at the current time; startAddText and
        // startTextEdit set it to 0 before capturing.
        yjvideolib.changeStickershow(1, activity.myadjustbar.getShowtime());

        return source;
    }

    /**
     * Saves the rendered text bitmap and returns the ViSticker for it, or null. In edit mode it
     * removes every sticker with the bean's textName from the list, the engine and the timeline,
     * and reuses one of them as the base. Otherwise it builds a new model that starts at the
     * current show time.
     */
    public ViSticker createTextSticker(Bitmap bitmap, TextInfoBean textInfoBean) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return null;

        String nameString = "";
        // The file is named after textName when there is one and after the current time otherwise;
        // the second argument is a timestamp in both cases.
        if (!TextUtils.isEmpty(textInfoBean.textName)) {
            nameString = AppUtil.saveBitmap(bitmap, textInfoBean.textName, System.currentTimeMillis() + "");
        } else {
            nameString = AppUtil.saveBitmap(bitmap, System.currentTimeMillis() + "", System.currentTimeMillis() + "");
        }
        textInfoBean.saveLocalPath = nameString;

        ViSticker sticker = null;

        // Edit mode comes from openTextEditor, which sets isEdit on the selected sticker's bean.
        if (textInfoBean.isEdit) {
            int num = activity.stickers.size() - 1;
            // The loop walks backwards, so removing matched entries does not skip the next one.
            // Every sticker with the same textName is removed from the list, the timeline and the engine.
            for (; num >= 0; num--) {
                ViSticker viSticker = activity.stickers.get(num);
                if (viSticker.getTextInfoBean() != null && textInfoBean.textName != null && viSticker.getTextInfoBean().textName != null) {
                    // Because the loop runs from the end, the copy that survives comes from the
                    // lowest index among the matches with non-empty normal text.
                    if (textInfoBean.textName.equals(viSticker.getTextInfoBean().textName)) {

                        if (!TextUtils.isEmpty(viSticker.getTextInfoBean().getNormalText())) {
                            sticker = viSticker.copy();
                            // setSpeechPath follows copy(), so the recorded speech path stays with
                            // the replacement.
                            sticker.setSpeechPath(viSticker.getSpeechPath());
                            activity.stickers.remove(viSticker);
                            yjvideolib.removeStickerItem2(viSticker.getTag(), -1);
                        } else {
                            activity.stickers.remove(viSticker);
                            yjvideolib.removeStickerItem2(viSticker.getTag(), -1);
                        }
                        removeStickerBar(activity, viSticker.getTag());
                    }
                }
            }

            if (activity.surfaceView == null) {
                activity.surfaceView = activity.findViewById(R.id.stickerview);
            }
            // The surface stickers and the bar selection are cleared here; the caller attaches the
            // replacement fresh.
            activity.surfaceView.clearStickers();
            activity.myadjustbar.clearSelection();

            // If none of the matches had normal text, nothing replaces them, and the callers
            // return null without adding anything.
            if (sticker == null)
                return null;
            sticker.setTextInfoBean(textInfoBean);
            sticker.setWidth(textInfoBean.width);
            sticker.setHeight(textInfoBean.height);


        } else {
            sticker = new ViSticker();
            sticker.setStarttime(activity.myadjustbar.getShowtime());
            // The stop time is the show time plus maxVideoDurationMs, capped by
            // AppUtil.timelineLength. For example, show time 2000, max 5000 and cap 4000 give 4000.
            sticker.setStoptime(Math.min(activity.myadjustbar.getShowtime() + AppUtil.maxVideoDurationMs, AppUtil.timelineLength));
            sticker.setTextInfoBean(textInfoBean);
            sticker.setWidth(textInfoBean.width);
            sticker.setHeight(textInfoBean.height);
            // The URI list gets one empty entry; addTextStickerFull fills it with saveLocalPath
            // before the model goes to the engine.
            ArrayList<String> uriList = new ArrayList<>();
            uriList.add("");
            sticker.setUrilist(Easyuri.getlist(uriList));
            sticker.setIstextImage(true);
        }
        return sticker;
    }

    /**
     * Shows the GIPHY picker, building it only when none exists; while one exists, another call
     * just animates the same view in again. Both selection and close hide the container, remove
     * its views and clear the field, so the next call builds a fresh picker.
     */
    public void openGiphySearch() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        activity.setplay(false);
        if (activity.giphyTestView == null) {
            activity.giphyTestView = new GiphyView(activity);
            if (activity.giphyTestView.getParent() != null) {
                ((ViewGroup) activity.giphyTestView.getParent()).removeView(activity.giphyTestView);
            }
            activity.giphy_container.addView(activity.giphyTestView);
            activity.giphy_container.setVisibility(View.VISIBLE);
            activity.giphyTestView.setGiphyViewListener(new GiphyView.GiphyViewListener() {
                @Override
                public void onGifSelected(Media media) {
                    activity.giphy_container.setVisibility(View.GONE);
                    activity.giphy_container.removeAllViews();
                    activity.giphyTestView = null;
                    // The downsized rendition is tried first, and the downsized medium one only
                    // when that URL is empty.
                    String url = media.getImages().getDownsized().getGifUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = media.getImages().getDownsizedMedium().getGifUrl();
                    }
                    // The file is stored under fotoplay_gif by media id, so picking the same GIF
                    // again reuses the saved file in downloadAndAddGif.
                    downloadAndAddGif(BitmapFileCache.getRootDir() + "/fotoplay_gif/" + media.getId() + ".gif", url, true);
                }

                @Override
                public void onError(String message) {
                    // A load error reloads the picker in place instead of closing it.
                    if (activity.giphyTestView != null) {
                        activity.giphyTestView.reload(activity);
                    }
                }

                @Override
                public void onClosed() {
                    activity.giphy_container.setVisibility(View.GONE);
                    activity.giphy_container.removeAllViews();
                    activity.giphyTestView = null;
                }
            });
        }
        AnimHelper.animateShow(activity.giphyTestView);

    }

    /**
     * Reports whether the selected timeline item was moved left by item2left; a null item or a
     * lost activity answers false. onCropClick uses it.
     */
    public boolean canMoveLeft(TimelineItem item) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return false;

        if (item == null)
            return false;
        return activity.item2left(item);
    }

    /**
     * Right-hand counterpart of canMoveLeft, going through item2right; onToRightClick uses it.
     */
    public boolean canMoveRight(TimelineItem item) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return false;

        if (item == null)
            return false;
        return activity.item2right(item);
    }

    /**
     * Puts the sticker UI into its no-selection state: the transform panel loses its renderable
     * and the eight action buttons of the sticker menu are dimmed. Each add path calls it first,
     * so a new sticker starts without the old selection.
     */
    public void refreshStickerPanel() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        try {
            // The surface is looked up again by id when the field is null.
            if (activity.surfaceView == null) {
                activity.surfaceView = activity.findViewById(R.id.stickerview);
            }
            if (activity.surfaceView.getImageTransformPanel() != null) {
                activity.surfaceView.getImageTransformPanel().setRenderable(null);
                activity.surfaceView.invalidate();
            }
            if (activity.addStickerView != null) {
                ViewHelper.dim(activity.addStickerView.getSplitll());
                ViewHelper.dim(activity.addStickerView.getToleftll());
                ViewHelper.dim(activity.addStickerView.getToRightll());
                ViewHelper.dim(activity.addStickerView.getDelll());
                ViewHelper.dim(activity.addStickerView.getCopylll());
                ViewHelper.dim(activity.addStickerView.getMirrorll());
                ViewHelper.dim(activity.addStickerView.getEditll());
                ViewHelper.dim(activity.addStickerView.getAnimll());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Deletes one sticker everywhere it lives: its renderable on the surface, its model in
     * activity.stickers, its timeline bars, the list held by activity.info and the engine. Only
     * the first tag match is taken from the surface and from the list. The history label tells
     * text deletions from other deletions.
     */
    public void removeStickerById(final int stickerId) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        AppLogger.log("editor-removesticker");
        int i = 0;
        boolean remove_text = false;
        for (i = 0; i < activity.surfaceView.getStickers().size(); i++) {
            StickerItem xx = activity.surfaceView.getStickers().get(i);
            // A TextBaseSticker here switches the history label to the text-deletion string.
            if (xx.getSticker().getTag() == stickerId) {
                if (xx.getSticker() instanceof TextBaseSticker) {
                    remove_text = true;
                }
                activity.surfaceView.getStickers().remove(xx);
                break;
            }
        }

        ViSticker removeSticker = null;
        for (i = 0; i < activity.stickers.size(); i++) {
            ViSticker xx = activity.stickers.get(i);
            if (xx.getTag() == stickerId) {
                // remove(i) hands back the removed model, which the slice check below needs.
                removeSticker = activity.stickers.remove(i);
                break;
            }
        }

        if (removeSticker != null) {
            // Header and end slice bars are matched by object identity against the removed model,
            // on top of the tag-based pass in removeStickerBar.
            if (removeSticker.isEndSlice() || removeSticker.isHeaderSlice()) {
                for (int j = activity.myadjustbar.getListstickers().size() - 1; j >= 0; j--) {
                    if (removeSticker == ((AnimatedSegment) activity.myadjustbar.getListstickers().get(j)).getSticker()) {
                        activity.myadjustbar.getListstickers().remove(j);
                    }
                }
            }
        }

        removeStickerBar(activity, stickerId);
        activity.info.setStickerlist(activity.stickers);
        // This engine removal passes the current show time, while createTextSticker passes -1 for
        // the same call.
        yjvideolib.removeStickerItem2(stickerId, activity.myadjustbar.getShowtime());
        refreshStickerPanel();

        // The snapshot is taken after removal, so it no longer holds the sticker.
        activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), remove_text ? R.string.his_stickertextdel : R.string.his_stickerdel);
    }

    /** Takes the sticker's bar off the timeline, whichever delete removed the sticker. */
    private void removeStickerBar(SliderEditorActivity activity, int stickerId) {
        for (int j = activity.myadjustbar.getListstickers().size() - 1; j >= 0; j--) {
            if (activity.myadjustbar.getListstickers().get(j).getStickerTag() == stickerId) {
                activity.myadjustbar.removeListSticker(j);
            }
        }
    }

    /**
     * Hides the watermark and marks it removed. With hiscode true it first records a history entry
     * of kind 7 holding "0" and the position selected before the change. The unlock overlay fades
     * out over 200 ms and is detached 500 ms later, after the fade has finished.
     */
    public void removeWatermark(boolean hiscode) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        try {
            // Read before setBitmaps(0) resets the view below.
            int position = activity.watermarkshow.getSelpos();
            if (hiscode) {
                activity.mHistoryDelegation.saveHistory(7, "0", position + "", R.string.his_watermarkremove);
            }

            if (activity.unLockWatermarkView != null) {
                AnimHelper.animateHide(activity.unLockWatermarkView, 200);
                activity.handler.postDelayed(() -> {
                    activity.rootview.removeView(activity.unLockWatermarkView);
                    activity.unLockWatermarkView = null;
                }, 500);

            }
            activity.watermark.setVisibility(View.GONE);
            activity.watermarkshow.setVisibility(View.GONE);
            activity.watermarkshow.setBitmaps(0);
            if (activity.markChooseView != null) {
                activity.markChooseView.setselpos(0);
            }
            // The flag lets onWatermarkChanged remove the watermark directly on later picks of
            // position 0 without showing the unlock overlay again.
            activity.isremovewatermark = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each renderable's current box back into its ViSticker in surface coordinates, without
     * the ratio that updateStickerGeometry applies. Text stickers also get their current bitmap
     * saved to a new file, which becomes their only URI.
     */
    public void resetStickers(StringBuilder sb) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (activity.surfaceView != null && activity.surfaceView.getStickers() != null && activity.surfaceView.getStickers().size() != 0) {
            DebugLog.log("resetsticker");
            for (int i = 0; i < activity.surfaceView.getStickers().size(); i++) {
                BaseSticker sticker = activity.surfaceView.getStickers().get(i).getSticker();
                if (sticker == null)
                    continue;
                Matrix matrix = null;
                if (sticker.hasCustomMatrix()) {
                    sticker.reset();
                    matrix = activity.surfaceView.getStickers().get(i).getMatrix();
                    sticker.reset();
                } else {
                    matrix = activity.surfaceView.getStickers().get(i).getMatrix();
                }
                // The mapped rectangle gives the centre; width and height come from mapped
                // vectors, so rotation does not inflate them.
                RectF r1 = new RectF(0, 0, sticker.getStickerWidth(), sticker.getStickerHeight());
                matrix.mapRect(r1);
                float[] values2 = new float[9];
                matrix.getValues(values2);
                // Same angle as updateStickerGeometry: for a rotation by θ the array holds cos θ
                // and −sin θ, so this stores −θ.
                float rotate = (float) (Math.atan2(values2[Matrix.MSKEW_X], values2[Matrix.MSCALE_X]) * 180.0 / Math.PI);
                float[] values = {0, 0, 0, sticker.getStickerWidth()};
                matrix.mapPoints(values);
                // The points (0,0) and (0, stickerWidth) are mapped and measured, giving the width
                // times the scale for uniform scaling: width 200 at scale 1.5 gives 300 at any
                // angle.
                float stickerx = AppUtil.distance(new PointF(values[0], values[1]), new PointF(values[2], values[3]));
                float[] values1 = {0, 0, 0, sticker.getStickerHeight()};
                matrix.mapPoints(values1);
                float stickery = AppUtil.distance(new PointF(values1[0], values1[1]), new PointF(values1[2], values1[3]));
                if (!(sticker instanceof GifSticker)) {
                    sticker.isTextSticker();
                }

                // Matching is by tag; the break after the first match also ends the for-each right
                // after a removal, so the loop never steps over the changed list.
                for (ViSticker viSticker : activity.stickers) {
                    if (viSticker.getTag() == sticker.getTag()) {
                        if (sticker.isTextSticker() || (sticker.hasTextImage() && sticker.getViSticker().isIstextImage())) {
                            ArrayList<String> list = new ArrayList<>();
                            DebugLog.log(viSticker == null);
                            DebugLog.log(viSticker.getTextInfoBean() == null);
                            String name = viSticker.getTextInfoBean().saveLocalPath;
                            DebugLog.log("TextSticker name = " + name);
                            // A text sticker with no saved file is dropped from the list, though
                            // the fields below are still written on the removed model.
                            if (TextUtils.isEmpty(name)) {
                                activity.stickers.remove(viSticker);
                            } else {
                                DebugLog.log("name = " + name);
                                Bitmap bitmap = sticker.getBitmap();
                                // The file name is textName plus the current time, so every reset
                                // writes a new file.
                                name = AppUtil.saveBitmap(bitmap, viSticker.getTextInfoBean().textName, System.currentTimeMillis() + "");
                                list.add(name);
                                viSticker.setUrilist(Easyuri.getlist(list));
                            }
                        }
                        viSticker.setWidth(stickerx);
                        viSticker.setHeight(stickery);
                        viSticker.setCenterx(r1.centerX());
                        viSticker.setCentery(r1.centerY());
                        viSticker.setRotate(rotate);
                        // Only stickers with more than one URI carry a frame length.
                        if (viSticker.getUrilist().size() > 1)
                            viSticker.setFramelength(sticker.getFrameLength());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Converts every renderable's geometry into engine coordinates with newRatio and counts GIF
     * and text stickers by the type updateStickerGeometry returns. With kuizhan true, each sticker
     * also sends one analytics event for its kind. A non-null sb gets the two counts appended.
     */
    public void countStickers(StringBuilder sb, float newRatio, boolean kuizhan) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (activity.surfaceView != null && activity.surfaceView.getStickers() != null && activity.surfaceView.getStickers().size() != 0) {
            int gif = 0;
            int textsticker = 0;
            for (int i = 0; i < activity.surfaceView.getStickers().size(); i++) {
                //坐标处理
                StickerItem stickerRenderable = activity.surfaceView.getStickers().get(i);
                // Type 0 is a GIF and 1 a text sticker; 3 for other stickers and -1 for a missing
                // sticker both land in default.
                switch (updateStickerGeometry(stickerRenderable, newRatio)) {
                    case 0:
                        gif++;
                        if (kuizhan) {
                            activity.sendfirebase("menu_final", "giphy_final");
                        }
                        break;
                    case 1:
                        textsticker++;
                        if (kuizhan) {
                            activity.sendfirebase("menu_final", "text_final");
                        }
                        break;
                    default:
                        if (kuizhan) {
                            activity.sendfirebase("menu_final", "sticker_final");
                        }
                        break;
                }

            }

            if (sb != null) {
                sb.append("\n");
                sb.append("gifstikcer：");
                sb.append(gif);
                sb.append("  ；textstikcer：");
                sb.append(textsticker);
            }

        }
    }

    /**
     * Recomputes the time window the animation preview plays for the selected sticker, then pushes
     * the model to the engine. sel 0 or 2 previews the start animation and sel 1 the end
     * animation; other values keep the previous window.
     */
    public void refreshAnimationTrack(int sel) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        ViSticker sticker = null;
        StickerItem stickerRenderable = activity.surfaceView.getImageTransformPanel().getSelectedRenderable();
        // With nothing selected on the transform panel, the model comes from the sticker the
        // animation panel opened on, and the matching renderable gets the chosen animation tag, or
        // -1 when none is set.
        if (stickerRenderable == null || stickerRenderable.getSticker() == null) {
            int tag = activity.animation_selstickeritem.getSticker().getTag();
            sticker = activity.animation_selstickeritem.getSticker();
            for (int i = 0; i < activity.surfaceView.getStickers().size(); i++) {
                if (activity.surfaceView.getStickers().get(i).getSticker().getTag() == tag) {
                    StickerItem stickerRenderable1 = activity.surfaceView.getStickers().get(i);
                    stickerRenderable1.getSticker().setAnimationPos(activity.animation == null ? -1 : activity.animation.getTag());
                    break;
                }
            }
        } else {
            sticker = stickerRenderable.getSticker().getViSticker();
        }
        if (sel == 0 || sel == 2) {
            // Start animations play from the start time for animaltime plus 100 ms, or over the
            // whole span when they repeat: start 2000 and animaltime 800 give 2000 to 2900.
            activity.trantime1 = sticker.getStarttime();
            if (sticker.isAnimrepeat()) {
                activity.trantime2 = sticker.getStoptime();
            } else {
                activity.trantime2 = activity.trantime1 + sticker.getAnimaltime() + 100;
            }

        } else if (sel == 1) {
            // End animations cover the last animendtime plus 100 ms: stop 6000 and animendtime 500
            // give 5400 to 6000.
            activity.trantime2 = sticker.getStoptime();
            activity.trantime1 = sticker.getStoptime() - sticker.getAnimendtime() - 100;
        }
        // The clamp keeps a long end animation on a short sticker from starting before zero.
        activity.trantime1 = Math.max(0, activity.trantime1);

        // refreshSticker also pauses playback and recomputes geometry before the engine receives
        // the model.
        refreshSticker(sticker);

        activity.outinfo(activity.trantime1);
    }

    /**
     * Shows the sticker action menu, building it and wiring its buttons only the first time; each
     * button handler is a method further down. All actions start dimmed until a sticker is
     * selected. show picks between an animated entrance and plain visibility.
     */
    public void showStickerMenu(boolean show) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        activity.changeBottomHeight(241);
        activity.myadjustbar.setMenuState(false, 5);
        // Built once, so the listeners attached here stay for as long as the menu exists.
        if (activity.addStickerView == null) {
            activity.addStickerView = new BottomMenuBar(activity);
            ViewHelper.setup(activity.addStickerView);
            if (activity.addStickerView.getParent() != null) {
                ((ViewGroup) activity.addStickerView.getParent()).removeView(activity.addStickerView);
            }
            activity.bottomparent.addView(activity.addStickerView);
            activity.addStickerView.getAddgiphy().setOnClickListener((view) -> {
                onAddGiphyClick(activity, view);
            });
            activity.addStickerView.getAddlltext().setOnClickListener((view) -> {
                onAddTextClick(activity, view);
            });
            // Back restores the bottom area to 170 from the 241 set above.
            activity.addStickerView.getBackiv().setOnClickListener((v) -> {
                if (activity.iscanclick()) {
                    activity.changeBottomHeight(170);
                    activity.backsave(activity.addStickerView);
                }
            });
            activity.addStickerView.getDelll().setOnClickListener((v) -> {
                onDeleteClick(activity, v);
            });
            activity.addStickerView.getSplitll().setOnClickListener((v2) -> {
                if (activity.iscanclick()) {
                    if (activity.myadjustbar != null) {
                        activity.split(activity.myadjustbar.getSelstickeritem(), false);
                    }
                }
            });
            activity.addStickerView.getCopylll().setOnClickListener((v3) -> {
                onCopyClick(activity, v3);
            });
            activity.addStickerView.getMirrorll().setOnClickListener((v4) -> {
                onMirrorClick(v4);
            });
            activity.addStickerView.getEditll().setOnClickListener((v5) -> {
                onEditTextClick(activity, v5);
            });
            activity.addStickerView.getAnimll().setOnClickListener((v6) -> {
                onAnimationClick(activity, v6);
            });
            activity.addStickerView.getToRightll().setOnClickListener((v7) -> {
                onToRightClick(activity, v7);
            });
            activity.addStickerView.getToleftll().setOnClickListener((v8) -> {
                onCropClick(activity, v8);
            });
            ViewHelper.dim(activity.addStickerView.getSplitll());
            ViewHelper.dim(activity.addStickerView.getToRightll());
            ViewHelper.dim(activity.addStickerView.getToleftll());
            ViewHelper.dim(activity.addStickerView.getDelll());
            ViewHelper.dim(activity.addStickerView.getCopylll());
            ViewHelper.dim(activity.addStickerView.getMirrorll());
            ViewHelper.dim(activity.addStickerView.getEditll());
            ViewHelper.dim(activity.addStickerView.getAnimll());
        }
        if (show) {
            AnimHelper.animateShow(activity.addStickerView);
        } else {
            activity.addStickerView.setVisibility(View.VISIBLE);
        }


        // The menu scrolls back to its start, and the surface takes touches again with DIY mode
        // off.
        activity.addStickerView.getAdd_sticker_view_hs().scrollTo(0, 0);
        if (activity.surfaceView != null) {
            activity.surfaceView.setVisibility(View.VISIBLE);
            activity.surfaceView.setStoptouch(false);
            activity.surfaceView.setIsdiy(false);
        }
    }

    /**
     * Shows the overlay that offers a rewarded ad or the pro screen. watermark picks the texts,
     * the ad unit and the request code: 1003 for the watermark, 1006 for a slide theme. An overlay
     * that already exists is shown again with the texts it was built with.
     */
    public void showWatermarkUnlock(boolean watermark) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (activity.unLockWatermarkView == null) {
            activity.unLockWatermarkView = new AdActionView(activity);
            if (watermark) {
                activity.unLockWatermarkView.getNo_ad().setText(R.string.no_ads_watermark);
                activity.unLockWatermarkView.getWatch_ad().setText(R.string.watch_ads_to_remove);
            } else {
                activity.unLockWatermarkView.getNo_ad().setText(R.string.unlock_template_noad);
                activity.unLockWatermarkView.getWatch_ad().setText(R.string.unlock_template);
            }
            // The result comes back through the activity's onActivityResult under the request code
            // chosen here.
            activity.unLockWatermarkView.getSave().setOnClickListener((v) -> {
                activity.setplay(false);
                Intent intent = new Intent(activity, RewardedActivity.class);
                if (watermark) {
                    intent.putExtra("unit", AdUnit.Watermark);
                    activity.startActivityForResult(intent, 1003);
                    AppLogger.log("editor-openwatermarkad");
                    activity.sendfirebase("unLockWatermark", "open_ad");
                } else {
                    intent.putExtra("unit", AdUnit.Slide_Theme);
                    activity.startActivityForResult(intent, 1006);
                    AppLogger.log("editor-openwatermarkad_theme");
                    activity.sendfirebase("unLockWatermark", "open_ad_theme");
                }

                // Each dismissal fades for 200 ms, detaches after 500 ms and clears the field, so
                // the next call builds a new overlay with the right texts.
                AnimHelper.animateHide(activity.unLockWatermarkView, 200);
                activity.handler.postDelayed(() -> {
                    activity.rootview.removeView(activity.unLockWatermarkView);
                    activity.unLockWatermarkView = null;
                }, 500);
            });
            activity.unLockWatermarkView.getProiv().setOnClickListener((v) -> {
                Intent intent = new Intent(activity, ProActivity_Slider_2022_12.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.up_show_anim, 0);
                if (watermark) {
                    AppLogger.log("editor-openwatermarkpro");
                    activity.sendfirebase("unLockWatermark", "topro");
                } else {
                    AppLogger.log("editor-openwatermarkpro_theme");
                    activity.sendfirebase("unLockWatermark", "topro_theme");
                }
                AnimHelper.animateHide(activity.unLockWatermarkView, 200);
                activity.handler.postDelayed(() -> {
                    activity.rootview.removeView(activity.unLockWatermarkView);
                    activity.unLockWatermarkView = null;
                }, 500);

            });
            // Tapping the overlay itself dismisses it the same way as the two buttons do.
            activity.unLockWatermarkView.setOnClickListener((v) -> {
                AnimHelper.animateHide(activity.unLockWatermarkView, 200);
                activity.handler.postDelayed(() -> {
                    activity.rootview.removeView(activity.unLockWatermarkView);
                    activity.unLockWatermarkView = null;
                }, 500);
            });
            if (activity.unLockWatermarkView.getParent() != null) {
                ((ViewGroup) activity.unLockWatermarkView.getParent()).removeView(activity.unLockWatermarkView);
            }
            activity.rootview.addView(activity.unLockWatermarkView);
        }

        AnimHelper.animateAppear(activity.unLockWatermarkView);

        AppLogger.log("editor-clickwatermark");
    }

    /**
     * Decides whether an add button opens the sticker menu or goes straight to a picker: type 1
     * leads to the GIPHY picker, 2 to the text editor, other values to neither. If a matching
     * sticker already exists or canadd refuses, the menu is shown with an animation. Otherwise the
     * picker opens and the menu appears behind it without one.
     */
    public void showAddMenuForType(int type) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        DebugLog.log("type  = " + type);
        boolean has = false;
        if (activity.surfaceView != null && activity.surfaceView.getStickers() != null) {
            DebugLog.log(activity.surfaceView.getStickers().size());
            // The labelled loop stops at the first sticker that counts as a match and leaves has
            // false when the iterator runs out; an empty list gives false.
            Iterator<StickerItem> iterator = activity.surfaceView.getStickers().iterator();
            search:

            while (true) {
                StickerItem stick;
                do {
                    if (!iterator.hasNext()) {
                        break search;
                    }

                    stick = iterator.next();
                    // For type 1 a match is any GIF, or any plain sticker whose model is neither a
                    // GIF nor a text image.
                    if (type == 1) {
                        has = stick.getSticker() instanceof GifSticker;
                        if (has) {
                            break search;
                        }

                        if (stick.getSticker().getViSticker() == null || stick.getSticker().getViSticker().isIsgif() || stick.getSticker().getViSticker().isIstextImage()) {
                            has = false;
                            continue;
                        }

                        has = true;
                        break search;
                    }

                    // For type 2 a match is a text-image sticker that is not a GIF and not an end
                    // slice.
                    if (type == 2) {
                        has = stick.getSticker().getViSticker() != null && !stick.getSticker().getViSticker().isIsgif() && stick.getSticker().getViSticker().isIstextImage() && !stick.getSticker().getViSticker().isEndSlice();
                        if (has) {
                            break search;
                        }
                    } else {
                        // Any other type matches plain stickers only.
                        if (stick.getSticker().getViSticker() == null || stick.getSticker().getViSticker().isIsgif() || stick.getSticker().getViSticker().isIstextImage()) {
                            has = false;
                            continue;
                        }

                        has = true;
                        break search;
                    }

                    has = false;
                } while (!has);

                has = true;
                break;
            }
        }

        DebugLog.log("has = " + has);
        DebugLog.log("activity.canadd() = " + activity.canadd());
        // When canadd refuses, the menu still opens but neither picker does.
        if (has || !activity.canadd()) {
            showStickerMenu(true);
        } else {
            if (type == 1) {
                openGiphySearch();
            } else if (type == 2) {
                startAddText();
            }
            showStickerMenu(false);
        }

        activity.myadjustbar.setSelmenu(2);
    }

    /**
     * Re-syncs a sticker after the surface reports a change. It also serves the mirror button
     * through a null argument, which falls back to the surface's current removal sticker. Sequence
     * stickers are reset first; then refreshSticker pushes the model to the engine and the list is
     * recorded in history.
     */
    @Override
    public void onStickerUpdated(BaseSticker basesticker) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (basesticker == null) {
            basesticker = activity.surfaceView.getCurRemoveSticker();
        }
        if (basesticker == null)
            return;
        if (basesticker instanceof SequenceSticker) {
            SequenceSticker textSticker = (SequenceSticker) basesticker;
            textSticker.reset();
        }
        refreshSticker(basesticker.getViSticker());
        activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.stickers);
    }

    /**
     * Mirrors a surface selection onto the timeline by tag and redraws both views; DIY stickers
     * are ignored. When the sticker animation panel is open, its controls are reloaded for the
     * newly selected sticker.
     */
    @Override
    public void onStickerSelected(BaseSticker basesticker) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (basesticker != null && !basesticker.isDiy()) {
            activity.myadjustbar.setSelstickeritem(basesticker.getTag());
            activity.myadjustbar.refreshSelection();
            activity.myadjustbar.invalidate();
            activity.surfaceView.invalidate();
            if (activity.animationView != null && activity.animationView.getVisibility() == View.VISIBLE) {
                ViSticker sticker = basesticker.getViSticker();
                activity.animationView.setPositions(sticker.getAnimalpos(), sticker.getAnimendpos());
                // The usable animation range is the span minus 100 ms: start 1000 and stop 4000
                // give 2900.
                int maxp = sticker.getStoptime() - sticker.getStarttime() - 100;
                // Start positions of 100 or more belong to the two-point bar, so its start handle
                // is enabled only for those; the end handle is enabled when an end animation is
                // set.
                activity.animationView.getTwoPointSeekBar().setTimeRange(maxp, sticker.getAnimaltime(), sticker.getAnimendtime(), sticker.getAnimalpos() >= 100, sticker.getAnimendpos() != -1);
                activity.animationView.getSeekBar().setMaxProgress(maxp);
                // The single seek bar is active only for a set start animation below 100.
                if (sticker.getAnimalpos() != -1 && sticker.getAnimalpos() < 100) {
                    activity.animationView.getSeekBar().setEnabled(true);
                    activity.animationView.getSeekBar().setAlpha(1);
                } else {
                    activity.animationView.getSeekBar().setEnabled(false);
                    activity.animationView.getSeekBar().setAlpha(0.5f);
                }
            }
        }
    }

    /**
     * Clears the timeline selection when the surface itself has none. If the slice edit panel is
     * open, the keyboard is hidden and skipSliceEdit is set, so the next delayed slice editor in
     * onStickerMoveEnd is skipped once.
     */
    @Override
    public void onNoStickerSelected() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (activity.slice_edit_ll != null && activity.slice_edit_ll.getVisibility() == View.VISIBLE) {
            skipSliceEdit = true;
            activity.hideInputKeyBoard(true);
        }
        AppLogger.log("editor-noStickerSelected");
        if (!activity.surfaceView.hasSelection()) {
            activity.myadjustbar.setSelstickeritem(null);
            activity.myadjustbar.refreshSelection();
            activity.myadjustbar.invalidate();
        }
    }

    @Override
    public void onStickerStateChanged(BaseSticker sticker) {
    }

    /**
     * A touch on a sticker pauses playback, so editing works on a still frame.
     */
    @Override
    public void onStickerDown(BaseSticker sticker) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        AppLogger.log("editor-onImageDown");
        activity.setplay(false);
    }

    /**
     * Deletes the sticker the surface reports, falling back to its current removal sticker when
     * the argument is null, then turns the surface's touch result off.
     */
    @Override
    public void onStickerDelete(BaseSticker basesticker) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        activity.sendfirebase("sticker", "del");
        if (basesticker == null) {
            basesticker = activity.surfaceView.getCurRemoveSticker();
        }
        if (basesticker == null)
            return;

        int tag = basesticker.getTag();
        removeStickerById(tag);
        activity.surfaceView.setTouchResult(false);
        refreshStickerPanel();
    }

    /**
     * Moves the touched sticker to the front in the engine and to the end of activity.stickers, so
     * later JSON snapshots carry the new order. Nothing happens with fewer than two stickers or
     * for DIY items.
     */
    @Override
    public void onStickerOrderChanged(StickerItem stickerRenderable) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (activity.stickers == null || activity.stickers.size() <= 1 || stickerRenderable == null)
            return;
        BaseSticker sticker = stickerRenderable.getSticker();
        if (sticker.isDiy())
            return;

        int tag2 = stickerRenderable.getSticker().getTag();
        if (tag2 != -1) {
            yjvideolib.changeStickertofirst(tag2, activity.myadjustbar.getShowtime());
        }
        ViSticker viSticker = sticker.getViSticker();
        if (viSticker != null && activity.stickers != null && activity.stickers.contains(viSticker)) {
            activity.stickers.remove(viSticker);
            activity.stickers.add(viSticker);
        }

    }

    /**
     * Snapshots the renderable's matrix when a move starts; onStickerMoveEnd compares against it
     * to decide whether the drag changed anything and needs a history entry.
     */
    @Override
    public void onStickerMoveStart(StickerItem stickerRenderable) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (stickerRenderable == null) {
            stickerRenderable = activity.surfaceView.getStickerRenderable();
        }
        if (stickerRenderable != null) {
            activity.ismove = true;
            Matrix m = stickerRenderable.getMatrix();
            m.getValues(activity.onmove_matrixvalue);
        }
    }

    /**
     * Finishes a drag, and the guide line disappears after 100 ms. DIY items commit their drag and
     * save history of kind 1. Text images open the slice editor 500 ms later unless skipSliceEdit
     * is set. Other stickers have their transforms saved 100 ms later if the matrix changed.
     */
    @Override
    public void onStickerMoveEnd(StickerItem stickerRenderable) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        activity.handler.postDelayed(() -> {
            activity.showline.setVisibility(View.GONE);
        }, 100);
        if (stickerRenderable == null) {
            stickerRenderable = activity.surfaceView.getStickerRenderable();
        }
        // With no renderable there is nothing to save, and only the keyboard is hidden.
        if (stickerRenderable == null) {
            activity.hideInputKeyBoard(true);
            return;
        }
        BaseSticker sticker = stickerRenderable.getSticker();
        if (sticker.isDiy()) {
            DebugLog.log("is Sticker.diy");
            DiySticker diySticker = (DiySticker) sticker;
            diySticker.commitDrag();
            activity.mHistoryDelegation.saveHistory(1, AppUtil.gson.toJson(activity.datas), activity.olddata, R.string.his_Drag);
            return;
        }
        if (sticker.hasTextImage() && sticker.getViSticker().isIstextImage()) {
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is consumed here, so only one delayed opening is skipped.
                    if (!skipSliceEdit) {
                        activity.showSliceEdit(sticker.getViSticker().getShowtext());
                    } else {
                        skipSliceEdit = false;
                    }
                }
            }, 500);
            return;
        }
        StickerItem finalStickerRenderable = stickerRenderable;

        activity.handler.postDelayed(() -> {
            if (activity.ismove && finalStickerRenderable != null) {
                Matrix matrix = finalStickerRenderable.getMatrix();
                float[] values = new float[9];
                matrix.getValues(values);
                // Compared with the values stored by onStickerMoveStart or onStickerTouchDown; an
                // unchanged matrix records nothing.
                if (!Arrays.equals(activity.onmove_matrixvalue, values)) {
                    // Arrays already in the model are filled in place; a new one is allocated only
                    // when the model has none.
                    float[] valuesr = finalStickerRenderable.getSticker().getViSticker().getValuer();
                    if (valuesr == null)
                        valuesr = new float[9];
                    finalStickerRenderable.getTransform().lastRotateTransform.getValues(valuesr);
                    finalStickerRenderable.getSticker().getViSticker().setValuer(valuesr);
                    valuesr = finalStickerRenderable.getSticker().getViSticker().getValues();
                    if (valuesr == null)
                        valuesr = new float[9];
                    finalStickerRenderable.getTransform().lastScaleTransform.getValues(valuesr);
                    finalStickerRenderable.getSticker().getViSticker().setValues(valuesr);
                    valuesr = finalStickerRenderable.getSticker().getViSticker().getValuet();
                    if (valuesr == null)
                        valuesr = new float[9];
                    finalStickerRenderable.getTransform().lastPanTransform.getValues(valuesr);
                    finalStickerRenderable.getSticker().getViSticker().setValuet(valuesr);
                    activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.his_Drag);
                }
            }
            // A text change during the gesture gets its own history entry, and the flag is cleared
            // whether or not an entry was recorded.
            if (finalStickerRenderable != null && finalStickerRenderable.getSticker() instanceof TextSticker) {
                TextSticker newText = (TextSticker) finalStickerRenderable.getSticker();
                if (newText.isTextChanged()) {
                    activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.his_stickertextedit);
                }
                newText.setTextChanged(false);
            }
            activity.ismove = false;
        }, 100);

    }

    /**
     * Selects the chosen sticker on the timeline by tag and opens the text editor in edit mode for
     * it.
     */
    @Override
    public void onStickerChoose(BaseSticker sticker) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;


        AppLogger.log("editor-onstickerChoosesel");

        activity.myadjustbar.setSelstickeritem(sticker.getTag());
        openTextEditor(AddTextActivity.editType, activity);
    }

    /**
     * Takes the same matrix snapshot as onStickerMoveStart.
     */
    @Override
    public void onStickerTouchDown(StickerItem stickerRenderable) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (stickerRenderable == null) {
            stickerRenderable = activity.surfaceView.getStickerRenderable();
        }
        if (stickerRenderable != null) {
            activity.ismove = true;
            Matrix m = stickerRenderable.getMatrix();
            m.getValues(activity.onmove_matrixvalue);
        }
    }

    /**
     * A double tap opens the editor only for text stickers that are not text images.
     */
    @Override
    public void onStickerDoubleTap(BaseSticker sticker) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;


        if (!sticker.hasTextImage() && sticker.isTextSticker()) {
            activity.myadjustbar.setSelstickeritem(sticker.getTag());
            openTextEditor(AddTextActivity.editType, activity);
        }
    }

    /**
     * Sends a sticker to the engine with screen-width scaling enabled.
     */
    public int addSticker(ViSticker sticker) {
        return addStickerToEngine(sticker, true);
    }

    /**
     * Serialises the model to JSON and adds it to the engine at the current show time, returning
     * the engine's result, or Integer.MIN_VALUE when the activity is gone. With scale true, plain
     * stickers first get openglsizemax divided by the screen width as their scale: 1080 over 1440
     * gives 0.75.
     */
    public int addStickerToEngine(ViSticker sticker, boolean scale) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return Integer.MIN_VALUE;

        if (!sticker.isIstextImage() && !sticker.isIsgif() && scale) {
            float stickerSize = (float) activity.openglsizemax / AppUtil.getScreenWidth();
            sticker.setscale(stickerSize);
        }
        return yjvideolib.addStickerItem(AppUtil.gson.toJson(sticker), activity.myadjustbar.getShowtime(), sticker.getTag());
    }

    /**
     * Builds and attaches the renderable for an image or slice sticker and returns it, or null on
     * any exception. Size and offsets are derived from the first path's bitmap and the requested
     * width.
     */
    public StickerItem createStickerView(ArrayList<String> paths, float x, float y, float width, ViSticker sticker, boolean randomOffset) {
        try {
            SliderEditorActivity activity = activityRef.get();
            if (activity == null) return null;


            refreshStickerPanel();

                SequenceSticker textSticker = new SequenceSticker(sticker, (int) width);

                textSticker.setShown(true);
                textSticker.setPaths(paths);
                textSticker.setSticker(sticker);

                Matrix matrix = new Matrix();
                Matrix matrix1 = new Matrix();
                Matrix matrix2 = new Matrix();

                // Width and height come from the first frame, loaded through the memory cache.
                int w = BitmapMemoryCache.loadFromPath(paths.get(0)).getWidth();
                int h = BitmapMemoryCache.loadFromPath(paths.get(0)).getHeight();
                activity.stickerscale = width / w;
                float offsety = (h - BaseSticker.stickerHeight);
                // Simplifies to −w / 2: a 400-pixel bitmap gives −200, moving the sticker left by
                // half its source width.
                activity.offset = -width / 2 - (w - width) / 2.0f;
                // Random placement scales by width / w and jitters the offset by 50 −
                // nextInt(100), a value from −49 to 50, so repeated adds of the same image do not
                // stack exactly.
                if (randomOffset) {
                    matrix2.postScale(activity.stickerscale, activity.stickerscale);
                    activity.offset += (50 - new Random().nextInt(100));
                    matrix1.postTranslate(x + activity.offset, y + activity.offset);
                } else {
                    // Slices scale by width / 1000 whatever the bitmap width, since stickerscale ×
                    // w / 1000 cancels w: width 1080 gives 1.08. They sit half the height
                    // difference down and are named "header".
                    float sss = w / 1000f;
                    matrix2.postScale(activity.stickerscale * sss, activity.stickerscale * sss);

                    matrix1.postTranslate(x + activity.offset, Math.abs(offsety) / 2);
                    textSticker.setName("header");
                }

                activity.seletedSticker = textSticker;
                StickerItem stickerRenderable;
                // The three matrices go in the order every attachSticker call here uses: rotation
                // (identity here), translation, then scale.
                stickerRenderable = activity.surfaceView.attachSticker(textSticker, matrix, matrix1, matrix2);
                // The renderable's last rotate, scale and pan transforms are copied into valuer,
                // values and valuet, the same fields onStickerMoveEnd updates after a drag.
                float[] values = new float[9];
                stickerRenderable.getTransform().lastRotateTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValuer(values);
                values = new float[9];
                stickerRenderable.getTransform().lastScaleTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValues(values);
                values = new float[9];
                stickerRenderable.getTransform().lastPanTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValuet(values);
                if (activity.surfaceView.getVisibility() != View.VISIBLE) {
                    activity.surfaceView.setVisibility(View.VISIBLE);
                }
                activity.surfaceView.refreshLayout();
                // Selection and invalidation are posted to run on a later pass of the main loop,
                // after this method and the layout refresh have returned.
                activity.handler.post(() -> {
                    activity.surfaceView.invalidate();
                    activity.surfaceView.findFocus();
                    activity.surfaceView.setSelected(true);
                    activity.surfaceView.setTouchResult(true);

                });

                return stickerRenderable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Adds a header or end slice image sticker centred on the sticker area, with its first path as
     * the preview image. Unlike text and GIF stickers, its stop time is capped by the project's
     * total length.
     */
    public void addSliceSticker(ArrayList<String> paths, int swidth, int cx, int cy, int sheight, int fameLength, boolean headerSlice, boolean endSlice) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;


        ViSticker sticker = new ViSticker();
        sticker.setWidth(swidth);
        sticker.setHeight(sheight);
        sticker.setCenterx(cx);
        sticker.setCentery(cy);
        sticker.setFramelength(fameLength);
        sticker.setHeaderSlice(headerSlice);
        sticker.setEndSlice(endSlice);
        sticker.setUrilist(Easyuri.getlist(paths));
        sticker.setStarttime(activity.myadjustbar.getShowtime());
        // Show time 8000, maximum duration 5000 and total length 10000 give a stop time of 10000.
        sticker.setStoptime(Math.min(activity.myadjustbar.getShowtime() + AppUtil.maxVideoDurationMs, activity.info.getTotallength()));
        sticker.setShowbit(paths.get(0));
        int x = BaseSticker.stickerWidth / 2;
        int y = BaseSticker.stickerHeight / 2;
        float width = BaseSticker.stickerWidth;

        StickerItem stickerRenderable = createStickerView(paths, x, y, width, sticker, false);
        // When the renderable cannot be built, nothing is added to the list, the timeline or the
        // engine.
        if (stickerRenderable == null)
            return;

        activity.stickers.add(sticker);
        activity.myadjustbar.addSticker(sticker, false);
        activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.his_stickeradd);
        // Geometry is converted before the engine call so the JSON carries engine coordinates;
        // scale false keeps the screen-width scaling off.
        updateStickerGeometry(stickerRenderable, -1f);
        addStickerToEngine(sticker, false);
        activity.surfaceView.invalidate();

        activity.sendfirebase("sticker", paths.get(0));
    }

    /**
     * Adds an image or frame-sequence sticker centred on the texture. header decides between
     * converted geometry with no screen-width scale and the screen-width scale from addSticker
     * without a geometry update.
     */
    public void addImageSequence(ArrayList<String> paths, boolean header, int framelength) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        ViSticker sticker = new ViSticker();
        // A square whose side is an eighth of the sticker area's width plus height: 1080 + 1080
        // gives 270.
        float width = (BaseSticker.stickerWidth + BaseSticker.stickerHeight) / 8;
        sticker.setWidth(width);
        sticker.setHeight(width);
        sticker.setCenterx(activity.texture.getWidth() / 2);
        sticker.setCentery(activity.texture.getHeight() / 2);
        sticker.setFramelength(framelength);
        ArrayList<String> uris = new ArrayList<>();
        // The paths are copied into a new list before becoming the model's URIs.
        for (int i = 0; i < paths.size(); i++) {
            uris.add(i, paths.get(i));
        }
        sticker.setUrilist(Easyuri.getlist(uris));
        DebugLog.log(activity.myadjustbar.getShowtime());
        sticker.setStarttime(activity.myadjustbar.getShowtime());
        sticker.setStoptime(Math.min(activity.myadjustbar.getShowtime() + AppUtil.maxVideoDurationMs, activity.info.getTotallength()));
        sticker.setShowbit(paths.get(0));
        int x = BaseSticker.stickerWidth / 2;
        int y = BaseSticker.stickerHeight / 2;
        StickerItem stickerRenderable = createStickerView(paths, x, y, width, sticker, true);
        if (stickerRenderable == null)
            return;

        activity.stickers.add(sticker);
        activity.myadjustbar.addSticker(sticker, false);
        activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.his_stickeradd);
        // copySticker passes true here for paths containing ".photoplay".
        if (header) {
            updateStickerGeometry(stickerRenderable, -1f);
            addStickerToEngine(sticker, false);
        } else {
            addSticker(sticker);
        }

        activity.surfaceView.invalidate();
    }

    /**
     * Turns an edited StrokeTextView into a text sticker. The view is drawn at 0.8 scale into a
     * full-size bitmap, cropped to the scaled size and passed to addTextSticker.
     */
    public void addTextStickerView(StrokeTextView view) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        AppLogger.log("addTextStick  view" + (view != null));
        if (view == null || view.textInfoBean == null) {
            AppLogger.log("addTextStick error: StrokeTextView is null");
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(0.8f, 0.8f);
        canvas.setMatrix(matrix);

        view.draw(canvas);
        // Rounded to the nearest pixel: a 500 × 201 view gives a 400 × 161 crop.
        Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, (int) (0.8f * w + 0.5f), (int) (0.8f * h + 0.5f));

        // Only the full-size bitmap is recycled; the crop goes on into the sticker.
        bitmap.recycle();

        addTextSticker(dst, "text_sticker", view.textInfoBean);
    }

    /**
     * Adds a text sticker built from a rendered bitmap, replacing the old one when the bean is in
     * edit mode, and returns the new SequenceSticker or null. Placement undoes the 0.8 factor that
     * addStickerFromBean and placeEditedText apply to the bean.
     */
    public SequenceSticker addTextSticker(Bitmap bitmap, String resourceTag, TextInfoBean textInfoBean) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return null;

        // Null here means edit mode found no replacement, so nothing is attached.
        ViSticker sticker = createTextSticker(bitmap, textInfoBean);

        if (sticker == null) {
            return null;
        }
        try {
            refreshStickerPanel();


                SequenceSticker textSticker = new SequenceSticker(sticker, textInfoBean.width);

                if (!TextUtils.isEmpty(resourceTag))
                    textSticker.setName(resourceTag);

                textSticker.setPicMove(activity.picmove);
                textSticker.setShown(true);
                textSticker.setBitmap(bitmap);

                Matrix matrix = new Matrix();
                Matrix matrix1 = new Matrix();
                Matrix matrix2 = new Matrix();
                // Bean scale 0.8 gives 1.0; a translation of 170 with width 300 gives 170 + 30 =
                // 200.
                float scale = textInfoBean.scale / 0.8f;
                matrix1.setScale(scale, scale);
                matrix.setTranslate(textInfoBean.translationX + (textInfoBean.width - textInfoBean.width * 0.8f) / 2, textInfoBean.translationY + (textInfoBean.height - textInfoBean.height * 0.8f) / 2);
                matrix2.setRotate(textInfoBean.rotate);

                activity.seletedSticker = textSticker;

                if (activity.surfaceView == null) {
                    activity.surfaceView = activity.findViewById(R.id.stickerview);
                }
                textSticker.setSize(bitmap.getWidth(), bitmap.getHeight());
                StickerItem stickerRenderable;
                stickerRenderable = activity.surfaceView.attachSticker(textSticker, matrix2, matrix, matrix1);
                if (activity.surfaceView.getVisibility() != View.VISIBLE) {
                    activity.surfaceView.setVisibility(View.VISIBLE);
                }
                activity.surfaceView.refreshLayout();
                float[] values = new float[9];
                stickerRenderable.getTransform().lastRotateTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValuer(values);

                values = new float[9];
                stickerRenderable.getTransform().lastScaleTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValues(values);

                values = new float[9];
                stickerRenderable.getTransform().lastPanTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValuet(values);



                if (activity.stickers == null) {
                    activity.stickers = new ArrayList<>();
                }

                float[] rotationValues = new float[9];
                stickerRenderable.getMatrix().getValues(rotationValues);
                // Stored in the same sign convention as updateStickerGeometry, the negated matrix
                // angle.
                float rotation = (float) (Math.atan2(rotationValues[Matrix.MSKEW_X], rotationValues[Matrix.MSCALE_X]) * 180.0 / Math.PI);

                textSticker.setRotation(rotation);
                activity.stickers.add(sticker);

                activity.myadjustbar.addSticker(sticker, false);

                // Geometry must be converted before addSticker, which serialises the model for the
                // engine.
                updateStickerGeometry(stickerRenderable, -1f);
                addSticker(sticker);

                activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.his_stickertextadd);
                activity.handler.post(() -> {
                    activity.surfaceView.invalidate();
                    activity.surfaceView.findFocus();
                    activity.surfaceView.setSelected(true);
                    activity.surfaceView.setTouchResult(true);
                });
                AppLogger.log("addTextsticker: " + sticker.getTextInfoBean().getNormalText());
                return textSticker;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Forwards with insertAdjustBar set to true.
     */
    public SequenceSticker addTextStickerSimple(Bitmap bitmap, String resourceTag, TextInfoBean textInfoBean, boolean headerSlice, boolean endSlice) {
        return addTextStickerFull(bitmap, resourceTag, textInfoBean, headerSlice, endSlice, true);
    }

    /**
     * Adds a text sticker that may be a header or end slice. Ordinary text is placed from the bean
     * as in addTextSticker. Slices ignore the bean's scale and rotation and use a fixed scale of
     * stickerWidth / 1000 at the bean's translation.
     */
    public SequenceSticker addTextStickerFull(Bitmap bitmap, String resourceTag, TextInfoBean textInfoBean, boolean headerSlice, boolean endSlice, boolean insertAdjustBar) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return null;


        ViSticker sticker = createTextSticker(bitmap, textInfoBean);
        if (sticker == null) {

            return null;
        }

        sticker.setHeaderSlice(headerSlice);
        sticker.setEndSlice(endSlice);
        try {
            refreshStickerPanel();


                SequenceSticker textSticker = new SequenceSticker(sticker, textInfoBean.width);
                // End slices get animation position 9 preset on the renderable.
                if (endSlice) {
                    textSticker.setAnimationPos(9);
                }
                if (!TextUtils.isEmpty(resourceTag))
                    textSticker.setName(resourceTag);

                textSticker.setPicMove(activity.picmove);

                textSticker.setShown(true);
                textSticker.setBitmap(bitmap);

                Matrix matrix = new Matrix();
                Matrix matrix1 = new Matrix();
                Matrix matrix2 = new Matrix();
                if (!headerSlice && !endSlice) {
                    float scale = textInfoBean.scale / 0.8f;
                    matrix1.setScale(scale, scale);
                    matrix.setTranslate(textInfoBean.translationX + (textInfoBean.width - textInfoBean.width * 0.8f) / 2, textInfoBean.translationY + (textInfoBean.height - textInfoBean.height * 0.8f) / 2);
                    matrix2.setRotate(textInfoBean.rotate);

                    // Only ordinary text becomes the activity's selected sticker.
                    activity.seletedSticker = textSticker;
                } else {
                    float w = bitmap.getWidth();
                    // The bitmap width cancels out: stickerWidth / w × w / 1000 = stickerWidth /
                    // 1000, so 1080 gives 1.08 for any bitmap.
                    float sss = BaseSticker.stickerWidth / w;
                    sss = sss * (w / 1000f);
                    matrix1.setScale(sss, sss);
                    matrix.setTranslate(textInfoBean.translationX, textInfoBean.translationY);
                }

                if (activity.surfaceView == null) {
                    activity.surfaceView = activity.findViewById(R.id.stickerview);
                }
                textSticker.setSize(bitmap.getWidth(), bitmap.getHeight());
                StickerItem stickerRenderable;
                stickerRenderable = activity.surfaceView.attachSticker(textSticker, matrix2, matrix, matrix1);
                if (activity.surfaceView.getVisibility() != View.VISIBLE) {
                    activity.surfaceView.setVisibility(View.VISIBLE);
                }
                activity.surfaceView.refreshLayout();
                activity.handler.post(() -> {
                    activity.surfaceView.invalidate();
                    activity.surfaceView.findFocus();
                    activity.surfaceView.setSelected(true);
                    activity.surfaceView.setTouchResult(true);
                    // Slices also turn DIY mode off once the post runs.
                    if (headerSlice || endSlice) {
                        activity.surfaceView.setIsdiy(false);
                    }
                });

                float[] values = new float[9];
                stickerRenderable.getTransform().lastRotateTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValuer(values);

                values = new float[9];
                stickerRenderable.getTransform().lastScaleTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValues(values);

                values = new float[9];
                stickerRenderable.getTransform().lastPanTransform.getValues(values);
                stickerRenderable.getSticker().getViSticker().setValuet(values);


                if (activity.stickers == null) {
                    activity.stickers = new ArrayList<ViSticker>();
                }

                float[] rotationValues = new float[9];
                stickerRenderable.getMatrix().getValues(rotationValues);
                float rotation = (float) (Math.atan2(rotationValues[Matrix.MSKEW_X], rotationValues[Matrix.MSCALE_X]) * 180.0 / Math.PI);


                textSticker.setRotation(rotation);
                activity.stickers.add(sticker);

                activity.myadjustbar.addSticker(sticker, false);

                updateStickerGeometry(stickerRenderable, -1f);
                // Fills the empty URI placeholder from createTextSticker with the saved bitmap
                // path, so the engine JSON points at the saved file.
                if (TextUtils.isEmpty(sticker.getUrilist().get(0).getUri())) {
                    if (sticker.getTextInfoBean() != null) {
                        sticker.getUrilist().get(0).setUri(sticker.getTextInfoBean().saveLocalPath);
                    }
                }
                addSticker(sticker);
                activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.his_stickertextadd);

                return textSticker;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a GIF sticker from a local file. The path must be non-empty and exist, and the decoded
     * Movie must be non-null with a non-zero duration; otherwise an error toast is shown and
     * nothing is added.
     */
    public void addGifFromPath(String gifurl, String giphyurl) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;


        AppLogger.log("editor-addgif====== " + gifurl);
        if (TextUtils.isEmpty(gifurl)) {
            activity.errortoast("addgif TextUtils.isEmpty(path)", false);
            return;
        }
        File file = new File(gifurl);
        if (!file.exists()) {
            activity.errortoast("addgif file error " + gifurl, false);
            return;
        }
        Movie movie = DelegationUtil.decodeMovie(gifurl);
        if (movie == null || movie.duration() == 0) {
            if (movie == null) {
                activity.errortoast("addgif movie == null " + gifurl, false);
            } else {
                activity.errortoast("addgif  movie.duration() == 0" + gifurl, false);
            }
            return;
        }
        int w = movie.width();
        if (activity.stickers == null) {
            activity.stickers = new ArrayList<ViSticker>();
        }
        ViSticker sticker = new ViSticker();
        // Both terms are stickerHeight, so the width is a quarter of it: 1920 gives 480. The
        // height keeps the GIF's aspect, so a 400 × 300 GIF then gets 360.
        float width = (BaseSticker.stickerHeight + BaseSticker.stickerHeight) / 8;
        sticker.setWidth(width);
        sticker.setHeight(width * ((float) movie.height() / movie.width()));
        sticker.setCenterx(BaseSticker.stickerWidth / 2);
        sticker.setCentery(BaseSticker.stickerHeight / 2);
        sticker.setIsgif(true);
        sticker.setGifuri(giphyurl);
        ArrayList<String> uris = new ArrayList<>();
        uris.add(gifurl);
        sticker.setUrilist(Easyuri.getlist(uris));
        sticker.setStarttime(activity.myadjustbar.getShowtime());
        sticker.setStoptime(Math.min(activity.myadjustbar.getShowtime() + AppUtil.maxVideoDurationMs, AppUtil.timelineLength));
        // The model joins activity.stickers here, before the renderable is built, unlike the
        // createStickerView-based adds, which append only after it succeeded.
        activity.stickers.add(sticker);

        int x = BaseSticker.stickerWidth / 2;
        int y = BaseSticker.stickerHeight / 2;
        try {
            activity.mStickerDelegation.refreshStickerPanel();


            GifSticker textSticker = new GifSticker(sticker, movie.width(), movie.height());

            textSticker.setPicMove(activity.picmove);

            textSticker.setShown(true);
            textSticker.setMovie(movie);
            Matrix matrix = new Matrix();
            Matrix matrix1 = new Matrix();
            Matrix matrix2 = new Matrix();
            matrix2.setScale(0.8f, 0.8f);
            // offset reduces to −baseWidth / 2 before the jitter and is then scaled by w /
            // baseWidth: with baseWidth 1080, w 400 and no jitter, −540 × 0.37 ≈ −200.
            activity.stickerscale = (float) w / DisplayConfig.baseWidth;
            activity.offset = -w / 2 - (DisplayConfig.baseWidth - w) / 2.0f;

            // A jitter from −49 to 50 keeps repeated GIFs from stacking exactly.
            activity.offset += (50 - new Random().nextInt(100));
            activity.offset = activity.offset * activity.stickerscale;
            matrix1.postTranslate(x + activity.offset, y + activity.offset);
            activity.seletedSticker = textSticker;

            StickerItem stickerRenderable = activity.surfaceView.attachSticker(textSticker, matrix, matrix1, matrix2);
            if (activity.surfaceView.getVisibility() != View.VISIBLE) {
                activity.surfaceView.setVisibility(View.VISIBLE);
            }
            activity.surfaceView.refreshLayout();

            activity.handler.post(() -> {
                activity.surfaceView.invalidate();
                activity.surfaceView.findFocus();
                activity.surfaceView.setSelected(true);
                activity.surfaceView.setTouchResult(true);
            });
            // The renderable's cache name becomes the preview image.
            sticker.setShowbit(textSticker.getCacheName());
            float[] values = new float[9];
            stickerRenderable.getTransform().lastRotateTransform.getValues(values);
            stickerRenderable.getSticker().getViSticker().setValuer(values);

            values = new float[9];
            stickerRenderable.getTransform().lastScaleTransform.getValues(values);
            stickerRenderable.getSticker().getViSticker().setValues(values);

            values = new float[9];
            stickerRenderable.getTransform().lastPanTransform.getValues(values);
            stickerRenderable.getSticker().getViSticker().setValuet(values);


            activity.myadjustbar.addSticker(sticker, false);
            activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.his_stickeradd);
            updateStickerGeometry(stickerRenderable, -1f);
            // Geometry conversion runs before addSticker; GIF models skip the screen-width scale
            // there because isgif is set.
            addSticker(sticker);
            activity.handler.post(() -> {
                activity.surfaceView.invalidate();
                activity.surfaceView.findFocus();
                activity.surfaceView.setSelected(true);
                activity.surfaceView.setTouchResult(true);

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses playback and sends a changed model to the engine at the current show time. The
     * renderable is found by tag to refresh the model's geometry first; without one, the geometry
     * step does nothing.
     */
    public void refreshSticker(ViSticker sticker) {
        if (sticker == null)
            return;

        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        activity.setplay(false);

        StickerItem stickerRenderable = null;
        if (activity.surfaceView != null) {
            for (StickerItem sr : activity.surfaceView.getStickers()) {
                if (sr.getSticker().getViSticker().getTag() == sticker.getTag()) {
                    stickerRenderable = sr;
                    break;
                }
            }
        }
        updateStickerGeometry(stickerRenderable, -1f);

        yjvideolib.setStickerChange(AppUtil.gson.toJson(sticker), activity.myadjustbar.getShowtime());

    }

    /**
     * Converts a renderable's on-screen box into the model's engine coordinates and returns its
     * kind: 0 GIF, 1 text, 3 other, -1 for a missing renderable or sticker, Integer.MIN_VALUE
     * without an activity. A ratio of -1 means openglsizeuse over the larger side of the sticker
     * area.
     */
    public int updateStickerGeometry(StickerItem stickerRenderable, float ratio) {
        if (stickerRenderable == null)
            return -1;

        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return Integer.MIN_VALUE;

        if (ratio == -1) {
            ratio = activity.openglsizeuse / Math.max(BaseSticker.stickerWidth, BaseSticker.stickerHeight);
        }
        BaseSticker sticker = stickerRenderable.getSticker();

        if (sticker == null) return -1;

        Matrix trans = null;
        if (sticker.hasCustomMatrix()) {
            sticker.reset();
            trans = stickerRenderable.getMatrix();
            sticker.reset();
        } else {
            trans = stickerRenderable.getMatrix();
        }

        RectF r = new RectF(0, 0, sticker.getStickerWidth(), sticker.getStickerHeight());
        trans.mapRect(r);
        float[] values = new float[9];
        trans.getValues(values);


        // For a matrix rotated by θ this gives −θ, since MSKEW_X holds −sin θ and MSCALE_X holds
        // cos θ.
        float rotate = (float) (Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 180.0 / Math.PI);

        values = new float[]{0, 0, 0, sticker.getStickerWidth()};
        trans.mapPoints(values);
        // The mapped vector from (0,0) to (0, stickerWidth) keeps its length under rotation, so it
        // measures width times scale: 200 at scale 1.5 gives 300.
        float stickerx = AppUtil.distance(new PointF(values[0], values[1]), new PointF(values[2], values[3]));


        values = new float[]{0, 0, 0, sticker.getStickerHeight()};
        trans.mapPoints(values);
        float stickery = AppUtil.distance(new PointF(values[0], values[1]), new PointF(values[2], values[3]));

        int type = -1;
        // 坐标处理


        if (sticker instanceof GifSticker) {
            type = 0;
        } else if (sticker.isTextSticker()) {
            type = 1;
        } else {
            type = 3;
        }
        ViSticker viSticker = sticker.getViSticker();
        // Text stickers point their URI list at the saved bitmap; one without a saved file is
        // removed from the list, but its fields are still written below.
        if (sticker.isTextSticker()) {
            ArrayList<String> list = new ArrayList<>();
            String name = viSticker.getTextInfoBean().saveLocalPath;
            if (TextUtils.isEmpty(name)) {
                activity.stickers.remove(viSticker);
            } else {
                list.add(name);
                viSticker.setUrilist(Easyuri.getlist(list));
            }
        }
        // Sizes and centre are multiplied by ratio: with ratio 2, a centre at (300, 400) becomes
        // (600, 800) and a width of 300 becomes 600. The rotation stays in degrees.
        viSticker.setWidth(stickerx * ratio);
        viSticker.setHeight(stickery * ratio);
        viSticker.setCenterx(r.centerX() * ratio);
        viSticker.setCentery(r.centerY() * ratio);
        viSticker.setRotate(rotate);
        if (viSticker.getUrilist().size() > 1)
            viSticker.setFramelength(sticker.getFrameLength());

        return type;
    }

    /**
     * Applies a watermark choice. Position 0 removes the watermark, at once when it was unlocked
     * before or the user is pro, otherwise via the unlock overlay. Any other position shows that
     * watermark and clears the removed flag.
     */
    public void onWatermarkChanged(final int pos, boolean hiscode) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (pos == 0) {
            if (activity.isremovewatermark || !AppUtil.isNotPro()) {
                removeWatermark(hiscode);
            } else {
                activity.setplay(false);
                showWatermarkUnlock(true);
            }
        } else {
            activity.isremovewatermark = false;
            activity.watermarkshow.setVisibility(View.VISIBLE);
            // The static watermark view is shown only while playback is stopped; watermarkshow is
            // made visible in both cases.
            if (!activity.isplay) {
                activity.watermark.setVisibility(View.VISIBLE);
            }

            activity.watermarkshow.setBitmaps(pos);


        }
    }

    /**
     * Called when the preview is rebuilt after an export pass: the watermark sticker added for the
     * export JSON leaves the sticker list again.
     */
    public void updateStickers() {
        removeWaterSticker();
    }

    /**
     * Takes the export watermark sticker out of the list if there is one; the field is cleared
     * even when the removal throws.
     */
    public void removeWaterSticker() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (activity.waterSticker != null) {
            try {
                activity.stickers.remove(activity.waterSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.waterSticker = null;
        }
    }

    /**
     * A null argument makes onStickerUpdated act on the surface's current removal sticker.
     */
    private void onMirrorClick(View view) {
        onStickerUpdated(null);
    }


    /**
     * Opens the editor in edit mode for the selected timeline sticker.
     */
    private void onEditTextClick(SliderEditorActivity activity, View view) {
        activity.sendfirebase("editText", "Text_Keyboard");
        openTextEditor(AddTextActivity.editType, activity);
    }

    /**
     * Applies a choice from the text animation panel. Position 0 means none; any other position p
     * takes item p − 1 of the text animation list, copies its tag, duration, centre and type into
     * the model and shows the settings row. The preview window then follows the start animation.
     */
    private void onTextAnimationSelected(SliderEditorActivity activity, View viewr, int pos) {
        AnimatedSegment selstickeritem = activity.myadjustbar.getSelstickeritem();
        activity.animation_selstickeritem = selstickeritem;
        if (activity.animation_selstickeritem == null)
            return;
        activity.setIsTran(true);
        ViSticker vs = activity.animation_selstickeritem.getSticker();

        if (vs != null) {
            //选择位置
            if (pos > 0) {  // 0 是无动画
                activity.animation = (AnimItem) StickerTextAnimaitemManager.getManager().getLists().get(pos - 1);
                DebugLog.log("animation.getTag() = " + activity.animation.getTag());
                vs.setAnimalpos(activity.animation.getTag());
                activity.animationViewtext.getSeekBar().setProgress(activity.animation.getDuration());
                vs.setAnimaltime(activity.animation.getDuration());
                vs.setAnimalcenter(activity.animation.getCenter());
                vs.setAnimaltype(activity.animation.getType());
                activity.animationViewtext.getSticker_animation_rl().setVisibility(View.VISIBLE);
            } else {
                activity.animation = null;
                vs.setAnimalpos(-1);
                activity.animationViewtext.getSticker_animation_rl().setVisibility(View.GONE);

            }
            refreshAnimationTrack(2);
        }
    }

    private void onCancelTextAnimation(SliderEditorActivity activity, String info, View view) {

        // The snapshot is parsed before the null check, and activity.info is replaced by it.
        activity.info = AppUtil.gson.fromJson(info, VideoInfo.class);

        if (activity == null || activity.info == null) {
            return;
        }

        // Only the selected sticker is restored from the snapshot: it goes to the engine through
        // refreshSticker and replaces the bar item's model.
        for (ViSticker vs : activity.info.getStickerlist()) {
            if (vs == null)
                continue;
            if (activity.animation_selstickeritem != null && activity.animation_selstickeritem.getSticker() != null && vs.getTag() == activity.animation_selstickeritem.getSticker().getTag()) {

                refreshSticker(vs);
                activity.animation_selstickeritem.setSticker(vs);
                break;
            }
        }
        activity.outinfo(activity.trantime1);
        activity.animation_selstickeritem = null;
        activity.setIsTran(false);
        activity.animationViewtext.setVisibility(View.GONE);
        activity.hisll.setVisibility(View.VISIBLE);
        activity.surfaceView.setIsunsel(false);
        AppLogger.log("cancel_text_animation");
        activity.sendfirebase("menu_final", "cancel_text_animation");
    }

    /**
     * Handler of the to-left button: when item2left accepts the move, the bar redraws, the engine
     * gets the model and history records a crop.
     */
    private void onCropClick(SliderEditorActivity activity, View view) {
        if (canMoveLeft(activity.myadjustbar.getSelstickeritem())) {
            activity.myadjustbar.invalidate();
            refreshSticker(activity.myadjustbar.getSelstickeritem().getSticker());
            String info = AppUtil.gson.toJson(activity.stickers);
            activity.mHistoryDelegation.recordHistoryAsync(4, info, R.string.his_crop);
        }
    }

    private void onToRightClick(SliderEditorActivity activity, View view) {
        if (canMoveRight(activity.myadjustbar.getSelstickeritem())) {
            activity.myadjustbar.invalidate();
            refreshSticker(activity.myadjustbar.getSelstickeritem().getSticker());
            String info = AppUtil.gson.toJson(activity.stickers);
            activity.mHistoryDelegation.recordHistoryAsync(4, info, R.string.his_crop);
        }
    }


    /**
     * Applies a sticker animation choice: startorend 0 sets the start animation, 1 the end
     * animation, 2 both positions. A position of 0 or more takes the animation by tag; a negative
     * one clears the chosen slot's path. The preview window then follows the affected side.
     */
    private void onStickerAnimationSelected(SliderEditorActivity activity, View view, int pos, int startorend) {
        DebugLog.log(pos + " " + startorend);

        AnimatedSegment selstickeritem = activity.myadjustbar.getSelstickeritem();
        activity.animation_selstickeritem = selstickeritem;
        if (activity.animation_selstickeritem == null)
            return;
        ViSticker vs = activity.animation_selstickeritem.getSticker();
        activity.setIsTran(true);
        if (vs != null) {
            //选择位置
            if (startorend == 1) {
                vs.setAnimendpos(pos);
            } else if (startorend == 0) {
                vs.setAnimalpos(pos);
            } else {
                vs.setAnimalpos(pos);
                vs.setAnimendpos(pos);
            }
            if (pos >= 0) {
                activity.animation = StickerAnimaitemManager.getAnimbyTag(pos);
                // Durations are capped by the sticker's span: a 1000 ms animation on a 600 ms
                // sticker gets 600.
                int time = Math.min(activity.animation.getDuration(), vs.getStoptime() - vs.getStarttime());
                if (startorend == 1) {
                    vs.setAnimendtime(time);
                    vs.setAnimendcenter(activity.animation.getCenter());
                    vs.setAnimendtype(activity.animation.getType());
                    vs.setAnimendpath(activity.animation.getPath());
                    vs.setAnimrepeat(false);
                    activity.animationView.getTwoPointSeekBar().setEndtime(activity.animation.getDuration());
                    // Choosing an end animation clears a start position below 100; an unset -1
                    // stays -1.
                    if (vs.getAnimalpos() < 100) {
                        vs.setAnimalpos(-1);
                    }
                } else {
                    // Start animations keep 100 ms less, so 1000 becomes 900; onchangeEnd adds the
                    // 100 back when the two-point bar moves.
                    time -= 100;
                    vs.setAnimaltime(time);
                    vs.setAnimalcenter(activity.animation.getCenter());
                    vs.setAnimaltype(activity.animation.getType());
                    vs.setAnimalpath(activity.animation.getPath());
                    vs.setAnimrepeat(activity.animation.isRepeat());
                    // Positions below 100 use the single seek bar and clear any end animation; 100
                    // and above use the two-point bar's start handle.
                    if (pos < 100) {
                        activity.animationView.getSeekBar().setEnabled(true);
                        activity.animationView.getSeekBar().setAlpha(1);
                        activity.animationView.getSeekBar().setProgress(time);
                        activity.animation_selstickeritem.getSticker().setAnimendpos(-1);
                        activity.animationView.getTwoPointSeekBar().setCanstart(false);
                        activity.animationView.getTwoPointSeekBar().setCanend(false);
                    } else {
                        activity.animationView.getTwoPointSeekBar().setStarttime(time);
                    }
                }
            } else {
                activity.animation = null;
                // The negative position was already written above; only the paths are reset here,
                // and the times keep their earlier values.
                if (startorend == 2) {
                    activity.animationView.getSeekBar().setEnabled(false);
                    activity.animationView.getSeekBar().setAlpha(0.5f);
                    vs.setAnimalpath(-1);
                    vs.setAnimendpath(-1);
                } else if (startorend == 0) {
                    activity.animationView.getTwoPointSeekBar().setCanstart(false);
                    vs.setAnimalpath(-1);
                } else {
                    activity.animationView.getTwoPointSeekBar().setCanend(false);
                    vs.setAnimendpath(-1);
                }
            }
            refreshAnimationTrack(startorend);
        }
    }

    /**
     * Cancels the sticker animation panel: restores the selected sticker from the snapshot taken
     * when the panel opened, sends it to the engine, closes the panel and brings the history bar
     * back.
     */
    private void onCancelStickerAnimation(SliderEditorActivity activity, String info, View view) {
        activity.info = AppUtil.gson.fromJson(info, VideoInfo.class);
        for (ViSticker vs : activity.info.getStickerlist()) {
            if (vs.getTag() == activity.animation_selstickeritem.getSticker().getTag()) {
                refreshSticker(vs);
                activity.animation_selstickeritem.setSticker(vs);
                break;
            }
        }
        activity.outinfo(activity.trantime1);
        activity.animation_selstickeritem = null;
        activity.setIsTran(false);
        activity.animationView.setVisibility(View.GONE);
        activity.hisll.setVisibility(View.VISIBLE);
        activity.surfaceView.setIsunsel(false);
        AppLogger.log("cancel_sticker_animation");
        activity.sendfirebase("menu_final", "cancel_sticker_animation");
    }

    /**
     * Opens the animation panel for the selected timeline sticker: the text panel for text images
     * and the sticker panel otherwise. Each panel is built once; later openings only make it
     * visible and reload it from the model.
     */
    private void onAnimationClick(SliderEditorActivity activity, View v6) {
        activity.hisll.setVisibility(View.GONE);
        activity.sendfirebase("animal", "animal");
        activity.animation_selstickeritem = activity.myadjustbar.getSelstickeritem();

        if (activity.animation_selstickeritem == null || activity.animation_selstickeritem.getSticker() == null)
            return;
        // The snapshot goes into animInfo, which the close listeners read when clicked, so a panel
        // built on an earlier opening still restores the latest snapshot.
        ViSticker vs = activity.animation_selstickeritem.getSticker();String info = activity.updataoutinfo();
        animInfo = info;
        if (vs.isIstextImage()) {
            if (activity.animationViewtext == null) {
                activity.animationViewtext = new AnimationTextView(activity);
                activity.animationViewtext.setOnItemClickListener((view, pos) -> onTextAnimationSelected(activity, view, pos));

                // OK keeps the edits and records them as one history entry.
                activity.animationViewtext.getSticker_animation_ok().setOnClickListener((view) -> {
                    if (activity.animation_selstickeritem != null) {
                        AppLogger.log("stickeranimation" + activity.animation_selstickeritem.getSticker().getAnimalpos());
                        activity.sendfirebase("stickeranimation", activity.animation_selstickeritem.getSticker().getAnimalpos() + "");
                    }
                    activity.animation_selstickeritem = null;
                    activity.setIsTran(false);
                    activity.animationViewtext.setVisibility(View.GONE);
                    activity.hisll.setVisibility(View.VISIBLE);
                    activity.surfaceView.setIsunsel(false);
                    activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.animation);
                });
                activity.animationViewtext.getText_anim_close().setOnClickListener(v -> onCancelTextAnimation(activity, animInfo, v));


                activity.animationViewtext.getSeekBar().setSeekListener(new SeekBarView.OnSeekListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinished(int progress) {
                        // Speeds below 100 ms are raised to 100.
                        if (progress < 100) {
                            progress = 100;  // 最小
                        }
                        activity.animation_selstickeritem = activity.myadjustbar.getSelstickeritem();
                        DebugLog.log(activity.animation_selstickeritem == null);
                        if (activity.animation_selstickeritem == null)
                            return;
                        activity.trantime1 = activity.animation_selstickeritem.getSticker().getStarttime();
                        // This window runs from start to 500 ms before stop;
                        // refreshAnimationTrack(2) below then recalculates it from the model.
                        activity.trantime2 = activity.animation_selstickeritem.getSticker().getStoptime() - 500;

                        DebugLog.log(activity.animation_selstickeritem.getStickerTag());
                        activity.setIsTran(true);
                        activity.animation_selstickeritem.getSticker().setAnimaltime(progress);
                        refreshAnimationTrack(2);
                        AppLogger.log("editor-animation speed= " + progress);
                    }
                });

                activity.bottom_second_menu.addView(activity.animationViewtext);
            } else {
                activity.animationViewtext.setVisibility(View.VISIBLE);
            }
            if (activity.animation_selstickeritem != null && activity.animation_selstickeritem.getSticker() != null) {
                if (activity.animation == null && activity.animation_selstickeritem.getSticker().getAnimalpos() != -1) {
                    activity.animation = (AnimItem) StickerAnimaitemManager.getManager().getLists().get(activity.animation_selstickeritem.getSticker().getAnimalpos());
                }
                activity.animationViewtext.getSeekBar().setProgress(activity.animation_selstickeritem.getSticker().getAnimaltime());
                if (activity.animation_selstickeritem.getSticker().getAnimalpos() != -1) {
                    activity.animationViewtext.getSticker_animation_rl().setVisibility(View.VISIBLE);
                } else {
                    activity.animationViewtext.getSticker_animation_rl().setVisibility(View.GONE);
                }
            }
            // The panel's selected row is the position of the model's tag in the manager's list.
            activity.animationViewtext.setSelPos(StickerAnimaitemManager.getManager().gettagpos(activity.animation_selstickeritem.getSticker().getAnimalpos()));

        } else {
            if (activity.animationView == null) {
                activity.animationView = new AnimationView(activity);
                activity.animationView.setOnItemClickListener((viewr, pos, startorend) -> {
                    onStickerAnimationSelected(activity, viewr, pos, startorend);
                });

                activity.animationView.getSticker_animation_ok().setOnClickListener((viewr) -> {
                    if (activity.animation_selstickeritem != null) {
                        AppLogger.log("stickeranimation" + activity.animation_selstickeritem.getSticker().getAnimalpos());
                        activity.sendfirebase("stickeranimation", activity.animation_selstickeritem.getSticker().getAnimalpos() + "");
                    }
                    activity.animation_selstickeritem = null;
                    activity.setIsTran(false);
                    activity.animationView.setVisibility(View.GONE);
                    activity.hisll.setVisibility(View.VISIBLE);
                    activity.surfaceView.setIsunsel(false);
                    activity.mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(activity.stickers), R.string.animation);
                });

                activity.animationView.getStick_anim_close().setOnClickListener(v -> onCancelStickerAnimation(activity, animInfo, v));

                activity.animationView.getSeekBar().setSeekListener(new SeekBarView.OnSeekListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinished(int progress) {
                        if (progress < 100) {
                            progress = 100;  // 最小
                        }

                        activity.animation_selstickeritem = activity.myadjustbar.getSelstickeritem();
                        if (activity.animation_selstickeritem == null)
                            return;
                        activity.setIsTran(true);
                        activity.animation_selstickeritem.getSticker().setAnimaltime(progress);
                        refreshAnimationTrack(2);
                        AppLogger.log("sticker-animation time= " + progress);
                    }
                });

                activity.animationView.getTwoPointSeekBar().setOnProgressChange(new TwoPointSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onchange(int start, int end, boolean touchleft) {

                    }

                    @Override
                    public void onchangeEnd(int start, int end, boolean touchleft) {
                        activity.animation_selstickeritem = activity.myadjustbar.getSelstickeritem();
                        if (activity.animation_selstickeritem == null)
                            return;
                        // These bounds are overwritten by refreshAnimationTrack below for the
                        // touched side.
                        activity.trantime1 = activity.animation_selstickeritem.getSticker().getStarttime() - 100;
                        activity.trantime1 = Math.max(0, activity.trantime1);

                        activity.trantime2 = activity.animation_selstickeritem.getSticker().getStoptime() + 100;

                        activity.setIsTran(true);
                        // The 100 ms that onStickerAnimationSelected trims is added back to the
                        // start time taken from the bar.
                        activity.animation_selstickeritem.getSticker().setAnimaltime(start + 100);
                        activity.animation_selstickeritem.getSticker().setAnimendtime(end);

                        refreshAnimationTrack(touchleft ? 0 : 1);
                    }
                });
                activity.bottom_second_menu.addView(activity.animationView);
            } else {
                activity.animationView.setVisibility(View.VISIBLE);
            }
            if (activity.animation == null && vs.getAnimalpos() != -1) {
                activity.animation = StickerAnimaitemManager.getAnimbyTag(vs.getAnimalpos());
            }
            activity.animationView.getSeekBar().setProgress(vs.getAnimaltime());

            // Same range as in onStickerSelected: the span minus 100 ms.
            int maxp = vs.getStoptime() - vs.getStarttime() - 100;
            activity.animationView.getTwoPointSeekBar().setTimeRange(maxp, vs.getAnimaltime(), vs.getAnimendtime(), vs.getAnimalpos() >= 100, vs.getAnimendpos() != -1);
            activity.animationView.getSeekBar().setMaxProgress(maxp);

            if (vs.getAnimalpos() != -1 && vs.getAnimalpos() < 100) {
                activity.animationView.getSeekBar().setEnabled(true);
                activity.animationView.getSeekBar().setAlpha(1);
            } else {
                activity.animationView.getSeekBar().setEnabled(false);
                activity.animationView.getSeekBar().setAlpha(0.5f);
            }
            activity.animationView.setPositions(vs.getAnimalpos(), vs.getAnimendpos());

            // Shows the span in seconds with one truncated decimal: 3450 ms gives "3.4s".
            activity.animationView.getTransktv2().setText((vs.getStoptime() - vs.getStarttime()) / 1000 + "." + (vs.getStoptime() - vs.getStarttime()) % 1000 / 100 + "s");
        }
        // setIsunsel(true) stays in force while a panel is open; OK and close set it back to
        // false.
        activity.surfaceView.setIsunsel(true);
    }

    /**
     * Deletes the selected timeline sticker by tag. The analytics event is sent before the click
     * throttle, so throttled taps are counted too.
     */
    private void onDeleteClick(SliderEditorActivity activity, View v) {
        activity.sendfirebase("sticker", "textdel");
        AppLogger.log("editor-adjusttouch_Textsticker-del");
        if (!activity.iscanclick())
            return;

        if (activity.myadjustbar.getSelstickeritem() != null) {
            removeStickerById(activity.myadjustbar.getSelstickeritem().getStickerTag());
            activity.myadjustbar.clearSelection();
            activity.myadjustbar.refreshItems();
        }
    }

    /**
     * The copy, GIPHY and text buttons share one gate: throttled clicks are ignored, and when
     * canadd refuses, a toast is shown instead of adding.
     */
    private void onCopyClick(SliderEditorActivity activity, View v3) {
        if (!activity.iscanclick())
            return;

        if (activity.canadd()) {
            copySticker(null);
        } else {
            Toast.makeText(activity, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
        }
    }

    private void onAddGiphyClick(SliderEditorActivity activity, View view) {
        if (!activity.iscanclick())
            return;

        if (activity.canadd()) {
            openGiphySearch();
        } else {
            Toast.makeText(activity, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
        }
    }

    private void onAddTextClick(SliderEditorActivity activity, View view) {
        if (!activity.iscanclick())
            return;

        if (activity.canadd()) {
            startAddText();
        } else {
            Toast.makeText(activity, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts adding new text: engine sticker show mode 0, playback paused, then the capture and
     * the editor start 100 ms later.
     */
    public void startAddText() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        AppLogger.log("editor-clickWatermark");
        activity.sendfirebase("addtext", "empty");
        yjvideolib.changeStickershow(0, activity.myadjustbar.getShowtime());

        activity.setplay(false);
        activity.handler.postDelayed(() -> {
            openAddTextEditor(activity);
        }, 100);
    }

    /**
     * Hands the captured frame to the editor through the static AddTextView.screenBitmap; without
     * a frame the editor does not open.
     */
    private void openAddTextEditor(SliderEditorActivity activity) {
        Bitmap cropped = captureCanvas();
        if (cropped == null)
            return;

        AddTextView.screenBitmap = cropped;

        Intent intent = new Intent(activity, AddTextActivity.class);
        intent.putExtra("isEdit", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Continues an edit only when the surface has a current renderable; after switching show mode
     * to 0 it waits 200 ms before capturing.
     */
    private void startTextEdit(StrokeTextView textSticker, SliderEditorActivity activity, int type) {
        if (textSticker == null) return;

        StickerItem stickerRenderable = activity.surfaceView.getStickerRenderable();
        if (stickerRenderable != null) {
            yjvideolib.changeStickershow(0, activity.myadjustbar.getShowtime());

            activity.handler.postDelayed(() -> {
                placeEditedText(activity, type, stickerRenderable, textSticker);
            }, 200);
        }
    }

    /**
     * Opens the editor in edit mode and mirrors the sticker's current transform onto the
     * StrokeTextView. 200 ms later it posts the view and its bean on the default EventBus as an
     * "edit_text" map.
     */
    private void placeEditedText(SliderEditorActivity activity, int type, StickerItem stickerRenderable, StrokeTextView textSticker) {
        Bitmap cropped;
        AddTextView.screenBitmap = captureCanvas();

        cropped = AddTextView.previewBitmap;

        // captureCanvas sets previewBitmap; a missing or recycled one stops the edit before the
        // editor opens.
        if (cropped == null || cropped.isRecycled()) {
            return;
        }

        Intent intent = new Intent(activity, AddTextActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isEdit", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

        Matrix translateMatrix = stickerRenderable.getTranslateMatrix();
        float[] translateValues = new float[9];
        translateMatrix.getValues(translateValues);

        Matrix scaleMatrix = stickerRenderable.getScaleMatrix();
        float[] scaleValues = new float[9];
        scaleMatrix.getValues(scaleValues);
        textSticker.setScaleX(scaleValues[Matrix.MSCALE_X] * 0.8f);
        textSticker.setScaleY(scaleValues[Matrix.MSCALE_Y] * 0.8f);
        // Text size follows the scale linearly: a matrix scale of 1.25 gives scaleX 1.0 and size
        // 100, and 0.625 gives 0.5 and size 50.
        textSticker.textInfoBean.textSize = (textSticker.getScaleX() - 0.5f) * 100 + 50;
        // Same conversion as in addStickerFromBean: the renderable's translation minus a tenth of
        // the bean's width.
        textSticker.setTranslationX(textSticker.textInfoBean.translationX + (translateValues[Matrix.MTRANS_X] - textSticker.textInfoBean.translationX) -
                (textSticker.textInfoBean.width - textSticker.textInfoBean.width * 0.8f) / 2);
        textSticker.setTranslationY(textSticker.textInfoBean.translationY + (translateValues[Matrix.MTRANS_Y] - textSticker.textInfoBean.translationY) -
                (textSticker.textInfoBean.height - textSticker.textInfoBean.height * 0.8f) / 2);

        Matrix rotationMatrix = stickerRenderable.getMatrix();
        float[] rotationValues = new float[9];
        rotationMatrix.getValues(rotationValues);
        // Negating turns the −θ that atan2 yields back into the matrix angle θ.
        float rotation = (float) -(Math.atan2(rotationValues[Matrix.MSKEW_X], rotationValues[Matrix.MSCALE_X]) * 180.0 / Math.PI);
        textSticker.setRotation(rotation);
        activity.handler.postDelayed(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "edit_text");
            map.put("text_sticker", textSticker);
            map.put("textStickeBean", textSticker.textInfoBean);
            EventBus.getDefault().post(map);
        }, 200);

    }
}
