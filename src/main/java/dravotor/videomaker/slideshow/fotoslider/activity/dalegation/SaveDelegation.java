/*
 * Saves and exports the slideshow that the editor activity holds, acting on that activity's public
 * fields through a weak reference. Export starts in startExport, which builds the output path and
 * shows the size picker through initExportView. Each size change re-estimates the file size. A
 * confirmed size that passes the free-space check runs saveProject, which freezes playback, stores
 * the draft in the history list, builds the export description in prepareSaveInfo, and then opens
 * the share screen. saveHistory also runs alone when the editor closes. In that case it can remove
 * unused text-sticker files.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.util.ArrayUtils;
import com.velvovan.yjvideolib.MediacodecCallback;
import com.velvovan.yjvideolib.yjvideolib;

import app.log.DebugLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.alriro.textsticker.newText.view.AddTextView;

import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewAnimations;
import app.bitmapcache.HistoryPrefs;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.BitmapMemoryCache;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.ToastHelper;
import app.log.AppLogger;
import app.core.base.lib.sticker.model.BaseSticker;
import app.common.lib.base.SelectedPaths;
import org.app.base.lib.PrefKeys;
import app.ui.preview.ExportSizeView;
import ui.editor.toolbar.RatioPickerView;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderShareActivity;

public class SaveDelegation {

    /**
     * Weak, so this delegate does not keep the editor alive. Every method dereferences it first
     * and does nothing, or returns null, once the activity is gone.
     */
    public final WeakReference<SliderEditorActivity> activityRef;

    public SaveDelegation(SliderEditorActivity act) {
        this.activityRef = new WeakReference<>(act);
    }

    /**
     * outputsize is the shorter output side in pixels, for example 720 or 1080 from the export
     * picker. The order matters: playback is halted first, then the draft is stored, then the
     * export info is built, then the share screen opens.
     */
    public void saveProject(float outputsize) {
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        // Back navigation stays blocked until the delayed task in openShareActivity sets canBack
        // back to true.
        act.canBack = false;
        AppLogger.log("draftView-save");
        act.handler.removeMessages(1);
        act.myadjustbar.setShowtime(0);
        if (act.adjusttouch != null) {
            act.adjusttouch.ontouchtimechange();
        } else {
            act.dosk(10);
        }

        // Blocks the calling thread for half a second after the playback changes above, before the
        // draft snapshot is taken.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The history is written before prepareSaveInfo, which later appends the watermark sticker
        // to act.stickers and drops framer stickers. Running it first keeps the watermark out of
        // the stored draft JSON.
        saveHistory(true);
        prepareSaveInfo(outputsize);
        AppLogger.log("setsaveinfo_over");
        openShareActivity();
    }

    /**
     * Saves the draft and closes the editor after a short delay
     */
    public void closeEditorAfterDelay() {
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;
        // isdestory is set by the delayed task below, so a second call after that task has run
        // does nothing.
        if (act.isdestory) return;

        act.showAlertLoadDialog(act.getString(R.string.draft_saving));
        try {
            act.handler.removeMessages(1);
            act.myadjustbar.setShowtime(1);
            BaseSticker.setDrawMode(1);
            if (act.adjusttouch != null) act.adjusttouch.ontouchtimechange();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Posting from finally makes the save and finish happen even when the playback reset
            // above throws.
            act.handler.postDelayed(()->{
                // The flag is set before saveHistory so that saveHistory also runs
                // deleteUnusedTextFiles for this final save.
                act.isdestory = true;
                act.mSaveDelegation.saveHistory(true);
                act.dofinish();
            },500);
        }
    }

    /**
     * Save the cover of the draft
     * @param sharelocalpath Local path
     */
    public void saveShareCover(String sharelocalpath) {
        // Takes the current video frame and draws the overlay views on top of it. It then shrinks
        // the result so its shorter side is 120dp and crops it to the surface's aspect ratio. The
        // thumbnail is stored in both the file cache and the memory cache under the same path.
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        Bitmap resultbit = act.texture.getBitmap();
        if (resultbit == null || resultbit.isRecycled()) return;

        Canvas canvas = new Canvas(resultbit);
        // Centers the surface drawing inside the frame bitmap. A frame 40px wider than the surface
        // shifts the drawing 20px right; equal sizes give no shift.
        canvas.translate((resultbit.getWidth() - act.surfaceView.getWidth()) / 2,
                (resultbit.getHeight() - act.surfaceView.getHeight()) / 2);
        act.surfaceView.draw(canvas);

        int zoom = AppUtil.dpToPx(120f);

        // Example: a 1080x1920 frame on a device where 120dp is 360px gives scale 1080/360 = 3, so
        // the scaled copy is 360x640.
        float scale = (float) Math.min(resultbit.getWidth(), resultbit.getHeight()) / zoom;
        int width = (int) (resultbit.getWidth() / scale);
        int height = (int) (resultbit.getHeight() / scale);
        Bitmap firstbitmap = null;
        try {
            firstbitmap = Bitmap.createScaledBitmap(resultbit, width, height, false);
            // createScaledBitmap can return the source itself when the size is unchanged. The
            // source is recycled only when a distinct copy exists, so firstbitmap stays usable.
            if (firstbitmap != resultbit && !resultbit.isRecycled())
                resultbit.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The target uses the surface size divided by the same scale. For example, a 1080x1800
        // surface with scale 3 gives a 360x600 thumbnail, which matches the crop example below.
        Bitmap showbit = Bitmap.createBitmap(
                (int) (act.surfaceView.getWidth() / scale),
                (int) (act.surfaceView.getHeight() / scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(showbit);
        Rect showindex = new Rect(0, 0, firstbitmap.getWidth(), firstbitmap.getHeight());
        Rect showto = new Rect(0, 0, showbit.getWidth(), showbit.getHeight());

        int showtowidth = showbit.getWidth();
        int showtoheight = showbit.getHeight();
        int firstbitmapwidth = firstbitmap.getWidth();
        int firstbitmapheight = firstbitmap.getHeight();

        // Crops the source to fit the target. A taller source loses half the height difference
        // at both top and bottom; otherwise half the width difference is taken from each side. For
        // example, 640 vs 600 high gives 20 rows off each edge.
        if (firstbitmap.getHeight() > showbit.getHeight()) {
            int needdel = (firstbitmap.getHeight() - showbit.getHeight()) / 2;
            showindex.top = showindex.top + needdel;
            showindex.bottom = showindex.bottom - needdel;
        } else {
            int needdel = (firstbitmap.getWidth() - showbit.getWidth()) / 2;
            showindex.left = showindex.left + needdel;
            showindex.right = showindex.right - needdel;
        }

        // Draws only the cropped source rectangle, stretched over the whole target.
        canvas2.drawBitmap(firstbitmap, showindex, showto, null);
        if (!firstbitmap.isRecycled())
            firstbitmap.recycle();

        DebugLog.log(showbit.getWidth() + "  " + showbit.getHeight());
        BitmapFileCache.saveBitmap(sharelocalpath, showbit);
        BitmapMemoryCache.putBitmap(sharelocalpath, showbit);
        // Records the cover path in a static field on the editor class.
        SliderEditorActivity.sharelocalpath = sharelocalpath;
        showbit.isRecycled();
    }

    /**
     * Computes the output width and height, keeping the surface aspect ratio
     * @param firstMax size of the shorter output side
     * @return width and height
     */
    public final float[] computeSurfaceSize(float firstMax) {
        // Example: a 1080x1920 surface with firstMax 720 yields {720, 1280}, and a 1920x1080
        // surface yields {1280, 720}. A square surface takes the else branch and yields {firstMax,
        // firstMax}.
        SliderEditorActivity act = activityRef.get();
        if (act == null) return null;

        float[] result;
        if (act.surfaceView.getWidth() > act.surfaceView.getHeight()) {
            result = new float[]{(act.surfaceView.getWidth() * firstMax) / act.surfaceView.getHeight(), firstMax};
        } else {
            result = new float[]{firstMax, (firstMax * act.surfaceView.getHeight()) / act.surfaceView.getWidth()};
        }
        return result;
    }

    /**
     * Prepares the video info for export and logs the save details
     * @param firstMax size of the shorter output side
     */
    public void prepareSaveInfo(float firstMax) {
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        StringBuilder sb = new StringBuilder();
        // Free space is read before the output folder is created, and it is used only for the log
        // text below.
        long externalFreeSize = Environment.getExternalStorageDirectory().getFreeSpace();
        File newPath = new File(AppUtil.sdcardPath + "/FotoPlay");
        if (!newPath.exists()) {
            newPath.mkdirs();
        }

        act.doclearlib();
        // When the total length is unset or differs from the timeline length, it falls back to the
        // stop time of the last data item. Here datas must hold at least one entry.
        if (act.info.getTotallength() == 0 || act.info.getTotallength() != AppUtil.timelineLength)
            act.info.setTotallength(act.datas.get(act.datas.size() - 1).getStoptime());

        sb.append("editor-save===================  ");

        // The output size overwrites info's width and height. With the 1080x1920 surface and 720
        // from above, info becomes 720x1280.
        float[] surfaceViewwidthheight = computeSurfaceSize(firstMax);
        act.info.setWidth(surfaceViewwidthheight[0]);
        act.info.setHeight(surfaceViewwidthheight[1]);

        sb.append("\n");
        sb.append("Software version name：");
        sb.append(AppUtil.getVersionName());
        sb.append("\n");
        sb.append("Software version：");
        sb.append(AppUtil.getVersionCode());
        sb.append("\n");
        sb.append("System remaining memory：");
        sb.append(AppUtil.getAvailableMemory());
        sb.append("\n");
        sb.append("all Heap：");
        sb.append(AppUtil.formatFileSize(Debug.getNativeHeapSize()));
        sb.append("\n");
        sb.append("use Heap：");
        sb.append(AppUtil.formatFileSize(Debug.getNativeHeapAllocatedSize()));
        sb.append("\n");
        sb.append("free Heap：");
        sb.append(AppUtil.formatFileSize(Debug.getNativeHeapFreeSize()));
        sb.append("\n");
        sb.append("maxMemory：");
        sb.append(AppUtil.formatFileSize(Runtime.getRuntime().maxMemory()));
        sb.append("\n");
        sb.append("freeMemory：");
        sb.append(AppUtil.formatFileSize(Runtime.getRuntime().freeMemory()));
        sb.append("\n");
        sb.append("totalMemory：");
        sb.append(AppUtil.formatFileSize(Runtime.getRuntime().totalMemory()));
        sb.append("\n");
        sb.append("remaining space：");
        sb.append(AppUtil.formatFileSize(externalFreeSize));
        sb.append("\n");
        sb.append("Save size：");
        sb.append(firstMax);
        sb.append("\n");
        sb.append("Save Width：");
        sb.append(act.info.getWidth());
        sb.append("\n");
        sb.append("Save Height：");
        sb.append(act.info.getHeight());
        sb.append("\n");
        sb.append("Save videosize：");
        sb.append(AppUtil.formatFileSize(act.outVideoSize));
        sb.append("\n");
        sb.append("Save Totallength：");
        sb.append(act.info.getTotallength() / 1000f);
        sb.append("\n");
        sb.append("Number of data：");
        sb.append(act.info.getDatalist().size());
        // Counts only the data entries flagged as video, for the log.
        int iscount = 0;
        sb.append("Number of video on data：");
        for (int k = 0; k < act.datas.size(); k++) {
            if (act.datas.get(k).getIsvideo()) {
                iscount++;
            }
        }
        sb.append(iscount);
        sb.append("\n");
        sb.append("Phone model：");
        sb.append(Build.MODEL);
        sb.append("\n");
        sb.append("SDK version：");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("\n");
        sb.append("system version：");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\n");
        sb.append("cpu：");
        sb.append(Build.CPU_ABI);
        sb.append("\n");
        sb.append("Number of stickers：");
        // Ratio of output long side to editing long side. Example: output 720x1280 against a base
        // of 1080x1920 gives 1280/1920 ≈ 0.667.
        float editscale = Math.max(act.info.getWidth(), act.info.getHeight())
                / (float) Math.max(BaseSticker.baseWidth, BaseSticker.baseHeight);

        DebugLog.log(editscale + "  " + Math.max(act.info.getWidth(), act.info.getHeight()) + "  " + (float) Math.max(BaseSticker.baseWidth, BaseSticker.baseHeight));

        // Every data item is scaled to output coordinates only while info is serialized.
        // rebackscale after the JSON step returns them to editor coordinates, so the two loops
        // must stay paired.
        for (ViData index : act.datas) {
            index.setscale(editscale, act.info.getWidth());
        }

        // The sticker count goes into the log only when the list is non-empty; otherwise a 0 is
        // logged.
        if (act.stickers != null && act.stickers.size() > 0) {
            sb.append(act.stickers.size());
            act.mStickerDelegation.resetStickers(sb);
            act.mStickerDelegation.countStickers(sb, editscale, true);
        } else {
            sb.append(0);
        }

        act.mFramerDelegation.collectStickers(editscale, act.info.getWidth(), act.info.getHeight());
        // info points at the same list object as act.stickers, so a watermark added below is part
        // of the serialized info.
        act.info.setStickerlist(act.stickers);

        // The watermark flag is 1 only while the JSON snapshot is taken; it is reset to 0 after
        // outinfo is built.
        act.info.setWatermark(1);
        // A watermark sticker is added only when removal was not unlocked and the watermark view
        // has frame bitmaps.
        if (!act.isremovewatermark
                && act.watermarkshow.getBitmaps() != null) {
            ArrayList<String> bitlist = ArrayUtils.toArrayList(act.watermarkshow.getBitmaps());
            act.waterSticker = new ViSticker();
            act.waterSticker.setUrilist(Easyuri.getlist(bitlist, act.watermarkshow.getStart()));
            act.waterSticker.setStarttime(0);
            // Scales the on-screen watermark to output width. Example: output width 720 over base
            // width 1080 gives 0.667, so a 300x90 watermark becomes 200x60.
            float sticker_scale = (float) act.info.getWidth() / BaseSticker.baseWidth;
            int draww = act.watermarkshow.getWidth();
            int drawh = act.watermarkshow.getHeight();
            act.waterSticker.setWidth(draww * sticker_scale);
            act.waterSticker.setHeight(drawh * sticker_scale);
            act.waterSticker.setLogo(1);
            // The center sits half the sticker size plus a scaled 11dp margin in from the right
            // edge, and half the height plus 5dp up from the bottom. This anchors the watermark to
            // the bottom-right corner.
            float tcenterx = act.waterSticker.getWidth() / 2
                    + AppUtil.dpToPx(11f) * sticker_scale;
            float rcentery = act.waterSticker.getHeight() / 2
                    + AppUtil.dpToPx(5f) * sticker_scale;
            act.waterSticker.setCenterx(act.info.getWidth() - tcenterx);
            act.waterSticker.setCentery(act.info.getHeight() - rcentery);
            // The watermark is visible from 0 to the total length, which covers the whole video.
            act.waterSticker.setStoptime(act.info.getTotallength());
            act.waterSticker.setFramelength(act.watermarkshow.frameInterval);
            // If no stickers existed, a new list is created and linked into info, so the watermark
            // reaches the serialized sticker list.
            if (act.stickers == null) {
                act.stickers = new ArrayList();
                act.info.setStickerlist(act.stickers);
            }
            act.stickers.add(act.waterSticker);
        }

        sb.append("\n");
        sb.append("Number of effects：");
        sb.append(0);
        sb.append("\n");
        sb.append("Add music:");
        // Each track's times are logged in seconds, since the stored values are divided by 1000.
        if (act.audios != null && act.audios.size() > 0) {
            sb.append(act.audios.size());
            for (int k = 0; k < act.audios.size(); k++) {
                sb.append("\n");
                sb.append("music：");
                sb.append(act.audios.get(k).getUri());
                sb.append(";  ");
                sb.append("Start playing time:");
                sb.append(act.audios.get(k).getStarttime() / 1000f);
                sb.append(";  ");
                sb.append("Start time inserted in the video:");
                sb.append(act.audios.get(k).getVideotime() / 1000f);
                sb.append(";  ");
                sb.append("End Time:");
                sb.append(act.audios.get(k).getStoptime() / 1000f);
                sb.append(";  ");
                act.sendfirebase("savemusic", act.audios.get(k).getUri());
            }
        } else {
            sb.append(0);
        }
        sb.append("\n");
        act.info.setClearcache(1);
        act.info.setCmd(0);
        // This JSON is the export description. It holds scaled data, the watermark sticker and
        // watermark flag 1, and openShareActivity later writes it to settings.
        act.outinfo = AppUtil.gson.toJson(act.info);

        for (ViData data : act.datas) {
            data.rebackscale();
        }

        // The loop runs over a clone so that removing framer stickers from the real list does not
        // change the list being iterated.
        if (act.stickers != null) {
            ArrayList<ViSticker> tppstickers = (ArrayList<ViSticker>) act.stickers
                    .clone();
            for (ViSticker tppstick : tppstickers) {
                if (tppstick.isIsframer())
                    act.stickers.remove(tppstick);
            }
        }
        act.mStickerDelegation.countStickers(null, -1, false);
        System.gc();

        // Applies the output size to the editor's video size.
        act.setvideosize(act.info.getWidth(), act.info.getHeight(), true);

        act.info.setCmd(0);
        // Resets the flags that were set only for the outinfo snapshot.
        act.info.setWatermark(0);
        act.sendfirebase("savesize", firstMax + " " + RatioPickerView.getSelpos());
        sb.append("\n===================  ");

        AppLogger.log(sb.toString());
        sb.setLength(0);
        AppLogger.log("editor-toShareActivity");
    }

    /**
     * Stores the current project at the top of the history list
     * @param isLocalSave whether to also save the cover image
     */
    public void saveHistory(boolean isLocalSave) {
        // Replaces this project's history entry with a fresh one at the front of the stored list,
        // keyed by histag. With isLocalSave it also writes the cover thumbnail and shows error
        // toasts.
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        if (act.haserror) {
            return;
        }
        HisListInfo tppinfo = null;
        // The cached use-info is cleared in memory and in settings before any early return.
        act.useinfo = null;
        AppUtil.settingsStore.putString("localhisuseinfp", "");
        // Nothing is stored once the export has finished, or when there is no data. A toast
        // appears only for the local-save path.
        if (act.isover || act.datas == null || act.datas.size() == 0) {
            if (isLocalSave) {
                act.errortoast();
            }
            return;
        }

        ArrayList<HisListInfo> hislist = HistoryPrefs.getHistoryList();
        // Both branches look up the entry with the same histag and take it out so it can be
        // reinserted at index 0. A new entry is created only when the project was never saved or
        // the list is empty. With a saved project and a non-empty list that lacks the tag, tppinfo
        // stays null and the error toast below appears.
        if (!SliderEditorActivity.hassave || hislist == null || hislist.size() <= 0) {
            if (hislist == null) {
                hislist = new ArrayList<HisListInfo>();
            }
            if (hislist != null && hislist.size() > 0) {
                for (HisListInfo index : hislist) {
                    if (index.getHistag().equals(act.histag)) {
                        tppinfo = index;
                        break;
                    }
                }
            }
            if (tppinfo == null) {
                tppinfo = new HisListInfo();
                tppinfo.setHistag(act.histag);
            } else
                DebugLog.log(hislist.remove(tppinfo));
        } else {
            for (HisListInfo index : hislist) {
                if (index.getHistag().equals(act.histag)) {
                    tppinfo = index;
                    break;
                }
            }
            if (tppinfo != null) {
                DebugLog.log(hislist.remove(tppinfo));
            }
        }
        if (tppinfo == null) {
            act.errortoast();
            return;
        }
        tppinfo.setVersioncode(AppUtil.getVersionCode());
        // A name is assigned only once: the current date plus a counter read from settings under
        // today's date key (default 1). The counter is padded to two digits, so 3 gives "-03" and
        // 12 gives "-12".
        if (TextUtils.isEmpty(tppinfo.getName())) {
            String tppstr = AppUtil.formatCurrentTime(AppUtil.TIME_FORMAT_DATE);
            int count = AppUtil.settingsStore.getInt(tppstr, 1);
            String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (count < 10) {
                tppinfo.setName(timeStamp + "-0" + count);
            } else {
                tppinfo.setName(timeStamp + "-" + count);
            }
        }
        tppinfo.setUpdateTime((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date()));
        // The history thumbnail source is the first data item's local uri.
        tppinfo.setShowuri(act.datas.get(0).getLocaluri());
        tppinfo.setCode(AppUtil.getVersionCode());
        // The cover file path is fixed the first time a local save happens. Later saves reuse the
        // same file.
        if (isLocalSave && TextUtils.isEmpty(tppinfo.getFirsturi()))
            tppinfo.setFirsturi(act.histagfile + SelectedPaths.firstFileSuffix + SelectedPaths.imageExtension);
        tppinfo.setScale(RatioPickerView.getSelpos());
        tppinfo.setDefaultH(RatioPickerView.defaultH);
        tppinfo.setDefaultW(RatioPickerView.defaultW);
        // The data, audio, overlays and stickers are stored as JSON strings taken at this moment.
        tppinfo.setData((AppUtil.gson.toJson(act.datas)));
        tppinfo.setAudio((AppUtil.gson.toJson(act.audios)));
        tppinfo.setEffect((AppUtil.gson.toJson(act.overlays)));
        tppinfo.setFrameinfo(act.myadjustbar.getFrameInfo());
        tppinfo.setSticker((AppUtil.gson.toJson(act.stickers)));

        tppinfo.setPicnum(act.picnum);
        tppinfo.setUsescale(AppUtil.defaultZoom);
        tppinfo.setVideotag(PageBitmapCache.nextId);
        tppinfo.setFrametag(act.info.getFramertag());
        tppinfo.setFramepos(act.info.getFramerpos());
        tppinfo.setToltime(AppUtil.timelineLength);
        tppinfo.setWatermarkpos(act.watermarkshow.getSelpos());
        // Index 0 keeps the most recent project first. The whole list is then written back to
        // settings in one string.
        hislist.add(0, tppinfo);
        AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(hislist));
        if (isLocalSave) {
            try {
                // The history entry is already persisted at this point, so a failing cover draw
                // only shows a toast and reports the error.
                saveShareCover(tppinfo.getFirsturi());
            } catch (Exception e) {
                ToastHelper.show(act.getString(R.string.errortoast));
                AppUtil.reportError(e, "drawshowbit");
                e.printStackTrace();
            }
        }

        // Unused text files are removed only on the closing path, where closeEditorAfterDelay has
        // set isdestory.
        if (act.isdestory) {
            deleteUnusedTextFiles();
        }

        hislist.clear();
    }

    /**
     * Deletes text sticker image files that are no longer used
     */
    public void deleteUnusedTextFiles() {
        // For each text-image sticker, looks in the sticker folder named after its text name. It
        // deletes every entry whose name does not occur in the sticker's saveLocalPath. Example: a
        // saveLocalPath ending in "a1.png" keeps "a1.png" and deletes "a0.png". The match is a
        // substring test on the whole path.
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        if (act.stickers == null) return;

        String filedir = BitmapFileCache.getRootDir() + BitmapFileCache.stickerDir;

        for (ViSticker sticker : act.stickers) {
            if (sticker.isIstextImage()) {
                String name = sticker.getTextInfoBean()
                        .getTextName();
                File file = new File(filedir + name + "/");
                if (file.exists()
                        && !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
                    for (String str : file.list()) {
                        if (!sticker.getTextInfoBean().saveLocalPath.contains(str)) {
                            AppUtil.deleteDirectory(new File(file, str));
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the output file and shows the export options
     */
    public void startExport() {
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        if (act.info == null) {
            act.errortoast("info == null", act.errorclick);
            return;
        }
        // Scales the editing size so its shorter side is 1080. Example: base 720x1280 gives 1.5,
        // so the check uses 1080x1920.
        float bigtexture = 1080;
        float scale1080 = bigtexture / Math.min(BaseSticker.baseWidth, BaseSticker.baseHeight);
        int width1080 = (int) (BaseSticker.baseWidth * scale1080);
        int height1080 = (int) (BaseSticker.baseHeight * scale1080);

        boolean is720 = false;

        // only 720p when the device or encoder cannot handle 1080p
        if (Build.VERSION.SDK_INT < 24
                || AppUtil.getTotalMemoryGb() <= 2
                || !MediacodecCallback.GetWidthRange().contains(width1080)
                || !MediacodecCallback.GetHeightRange().contains(height1080))
        {is720 = true;}

        // The output name is built from the current timestamp and stored in settings under
        // savedVideoName.
        String isodate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        DebugLog.log(isodate);
        SelectedPaths.outputFileName = "fotoslider_" + isodate + ".mp4.mp4";
        AppUtil.settingsStore.putString(PrefKeys.savedVideoName, SelectedPaths.outputFileName);
        String currentPath;
        // Android 11 and later write to the movies output path; older versions use the project
        // path. The folder is created when missing.
        if (AppUtil.isAndroid11OrLater()) {

            currentPath = AppUtil.moviesOutputPath;
        } else {
            currentPath = AppUtil.projectPath;
        }
        File oldPath = new File(currentPath);
        if (!oldPath.exists()) {
            oldPath.mkdirs();
        }
        // The file name is appended directly, so the chosen directory string must end with a
        // separator.
        act.savePath = currentPath + SelectedPaths.outputFileName;
        act.info.setOutfile(act.savePath);

        // Playback is stopped before the picker is shown.
        act.setplay(false);
        if (is720)
            AppLogger.log("editor-save720");
        initExportView(is720);
        ViewAnimations.fadeIn(act.exportView_new);
        act.exportView_new.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the export view
     */
    public void hideExportView() {
        // Hides the picker together with its storage warning and progress options, then resets the
        // top bar state through changetop_show(0).
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        act.exportView_new.setVisibility(View.GONE);
        act.exportView_new.getOut_storage_rl().setVisibility(View.GONE);
        act.exportView_new.setOptionsVisible(false);
        act.changetop_show(0);
    }

    /**
     * Creates the export view if needed and selects 720p
     * @param is720 whether to hide the 1080p option
     */
    public void initExportView(boolean is720) {
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        // The view is built and wired once. Later calls only reset the 720 choice and the
        // estimate, so is720 affects the 1080 option only on the first call.
        if (act.exportView_new == null) {
            act.exportView_new = new ExportSizeView(act);
            if (is720) act.exportView_new.hide1080Option();
            // Detaches the view from any previous parent before adding it to cr, since a view can
            // have only one parent.
            if(act.exportView_new.getParent() != null) ((ViewGroup)act.exportView_new.getParent()).removeView(act.exportView_new);
            act.cr.addView(act.exportView_new);
            act.exportView_new.setOnExportClickListener(new ExportSizeView.ExportSizeListener() {
                @Override
                public void onSizeSelected(int maxEdge) {
                    updateEstimatedSize(maxEdge);
                }

                private void onStorageFullClick(View v) {
                    hideExportView();
                }

                @Override
                public void onExportRequested(int maxEdge) {

                    // Clicks that iscanclick rejects are ignored.
                    if (!act.iscanclick()) return;

                    // -1 is the picker's cancel value; any other value is the chosen shorter
                    // output side.
                    if (maxEdge == -1) {
                        //cancel save
                        AppLogger.log("editor-savecancle");
                        hideExportView();
                    } else {
                        //Save directly
                        act.exportView_new.setOptionsVisible(true);
                        try {
                            long externalFreeSize = Environment.getExternalStorageDirectory().getFreeSpace();
                            // Export proceeds only when the estimated size is at most one fifth of
                            // the free space. Example: 5000MB free allows up to 1000MB, so a
                            // 1200MB estimate shows the storage warning and stops.
                            if (act.outVideoSize / (float) 1024 > (externalFreeSize / (float) 1024) / 5) {
                                AppLogger.log("Remaining storage space ：" + (externalFreeSize / 1024f) / 1024f);
                                AppLogger.log("need storage space ：" + act.outVideoSize / 1024f / 1024f);
                                AppLogger.log("The storage space is too small to save");
                                act.exportView_new.getOut_storage_rl().setVisibility(View.VISIBLE);
                                act.exportView_new.getOut_storage_btn().setOnClickListener(v -> onStorageFullClick(v));
                                return;
                            }
                            AppLogger.log("editor-save" + maxEdge);
                            saveProject(maxEdge);
                        }  catch (Exception e) {
                            // Any failure during the save is reported together with the current
                            // info as JSON.
                            AppUtil.reportError(e, AppUtil.gson.toJson(act.info));
                        }
                    }
                }
            });
        }
        // Each time the picker opens, it resets to 720 and refreshes the estimate to match.
        act.exportView_new.getmExport720().setChecked(true);
        updateEstimatedSize(720);
        AppLogger.log("initexportView_over");

    }

    /**
     * Calculate estimated video size
     * @param firstMax selected output size
     */
    public void updateEstimatedSize(int firstMax) {
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        float[] surfaceViewwidthheight = computeSurfaceSize(firstMax);

        if (surfaceViewwidthheight == null) return;

        // The estimate comes from the native library using the computed output width and height.
        // It is stored on the activity, where the free-space check and the save log read it.
        act.outVideoSize = yjvideolib.YjEstimateOutVideoSize((int) surfaceViewwidthheight[0], (int) surfaceViewwidthheight[1]);

        DebugLog.log("size = " + act.outVideoSize);

        // Bytes are converted to megabytes and rounded half-up to one decimal. For example,
        // 15,990,000 bytes ≈ 15.249MB, which is shown as 15.2M.
        float videoSize = act.outVideoSize / 1024f / 1024f;

        BigDecimal b = new BigDecimal(videoSize);

        float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        DebugLog.log("size2 = " + f1);

        act.exportView_new.getExport_size().setText(act.getText(R.string.estimated_size).toString() + " " + f1 + "M");
    }

    /**
     * Opens the share page and hides the export view afterwards
     */
    public final void openShareActivity() {
        SliderEditorActivity act = activityRef.get();
        if (act == null) return;

        // The export description from prepareSaveInfo is written to settings before the share
        // screen starts.
        AppUtil.settingsStore.putString("outinfo", act.outinfo);
        act.showLoadDialog("");
        // After 500ms the loader closes and the share screen opens with request code 1110. It
        // receives the output path, length and size.
        act.handler.postDelayed(()->{
            act.dismissLoadDialog();
            Intent intent = new Intent(act, SliderShareActivity.class);
            intent.putExtra("outfile", act.info.outfile);
            intent.putExtra("totallength", act.info.getTotallength());
            intent.putExtra("width", act.info.getWidth());
            intent.putExtra("height", act.info.getHeight());
            act.startActivityForResult(intent, 1110);
            act.changetop_show(0);
        }, 500);
        // This is posted on the export view, so the view must exist when this is called; the null
        // check covers later changes. After one second, isover is set, which makes later
        // saveHistory calls return early. Back navigation is also re-enabled, and the cached text
        // bitmap is recycled.
        act.exportView_new.postDelayed(()->{
            act.isover = true;
            if (act.exportView_new != null) {
                act.exportView_new.setOptionsVisible(false);
                act.exportView_new.setVisibility(View.GONE);
            }
            act.canBack = true;
            if (AddTextView.cacheBitmap != null && !AddTextView.cacheBitmap.isRecycled())
                AddTextView.cacheBitmap.recycle();
        }, 1000);
    }
}
