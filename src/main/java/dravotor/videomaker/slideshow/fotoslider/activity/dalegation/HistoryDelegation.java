/*
 * Records, replays and restores undo/redo history for a slideshow editor activity. It reaches the
 * activity through a weak reference, and each method returns early once the activity is gone.
 * Saving appends a HistoryItem that holds new and old JSON for one part of the project, drops any
 * redo tail, and writes the newest JSON into hissp under "Save_history" plus the type. That stored
 * JSON then becomes the old data of the next entry for the same type. loadHistory rebuilds the
 * activity's lists from a stored HisListInfo, and stepHistory moves hisnum back or forward and
 * reapplies the matching JSON. updateUseInfo mirrors the current project into a HisListInfo that
 * is persisted in settingsStore.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.photo.slider.editor.history.model.HistoryItem;
import app.sticker.render.GifSticker;
import app.sticker.render.SequenceSticker;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.ToastHelper;
import org.slider.lib.base.save.MediaPathHelper;
import app.core.base.lib.sticker.model.StickerItem;
import ui.editor.toolbar.RatioPickerView;
import app.timeline.clip.TimelineClip;

import app.core.base.lib.sticker.model.TransformMatrix;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HistoryScaleInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

import app.log.DebugLog;
import pl.droidsonroids.gif.GifDrawable;

public class HistoryDelegation {
    /**
     * Weak so this delegate does not keep the editor activity reachable; every method dereferences
     * it first and stops when it has been cleared.
     */
    public final WeakReference<SliderEditorActivity> activityRef;

    public HistoryDelegation(SliderEditorActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Passes a null old value, so saveHistory falls back to the JSON last stored for this type as
     * the entry's old data.
     */
    private void deferRecordHistory(int historyType, String convertedHistory, int operateCode) {
        saveHistory(historyType, convertedHistory, null, operateCode);
    }

    /**
     * Turns one stored ViSticker into a renderable sticker, restores its saved transform, and adds
     * it to both the surface view and the adjust bar. With updateStickerInfo true, the text bitmap
     * path is kept as stored; with false, the bitmap is saved again and saveLocalPath is
     * overwritten with the new path.
     */
    public void addSticker(ViSticker sticker, boolean updateStickerInfo) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        SequenceSticker sequenceSticker;
        // GIF stickers use only the first entry of the uri list as their file.
        if (sticker.isIsgif()) {
            String url = ((Easyuri) sticker.getUrilist().get(0)).getUri();
            File f = new File(url);
            // A missing GIF file is added to activity.errorstickers and nothing is drawn;
            // refreshStickers removes those entries from the sticker list after its loop.
            if (!f.exists()) {
                activity.errorstickers.add(sticker);
                return;
            }
            Movie movie = DelegationUtil.decodeMovie(url);
            // When Movie cannot decode the file or reports zero duration, a GifDrawable decoder is
            // used instead; an IOException there drops the sticker without adding it to
            // errorstickers.
            if (movie == null || movie.duration() == 0) {
                GifDrawable gifDecoder = null;
                try {
                    gifDecoder = new GifDrawable(f);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                GifSticker gifSticker = new GifSticker(sticker, gifDecoder.getIntrinsicWidth(), gifDecoder.getIntrinsicHeight());
                gifSticker.setDecoder(gifDecoder);
                sequenceSticker = gifSticker;
            } else {
                GifSticker gifSticker = new GifSticker(sticker, movie.width(), movie.height());
                gifSticker.setMovie(movie);
                sequenceSticker = gifSticker;
            }
        } else {
            // Non-GIF stickers are sized from the current surface view width, so that view must
            // already be laid out.
            sequenceSticker = new SequenceSticker(sticker, activity.surfaceView.getWidth());
            if (sticker.isIstextImage()) {
                Bitmap b;
                sequenceSticker.setStickerTag("text_sticker");
                if (sticker.getTextInfoBean() != null && !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
                    // Header and end slice text is redrawn from its text info through
                    // getTextBitmap; other text stickers decode the bitmap saved at saveLocalPath.
                    if (sticker.isEndSlice() || sticker.isHeaderSlice()) {
                        b = activity.getTextBitmap(sticker.getTextInfoBean());
                    } else {
                        b = BitmapFactory.decodeFile(sticker.getTextInfoBean().saveLocalPath);
                    }
                    if (!updateStickerInfo) {
                        sticker.getTextInfoBean().saveLocalPath = AppUtil.saveBitmap(b, sticker.getTextInfoBean().textName, sticker.getTextInfoBean().textName);
                    }
                    sequenceSticker.setBitmap(b);
                }
                sequenceSticker.setPicMove(activity.picmove);
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                for (int m = 0; m < sticker.getUrilist().size(); m++) {
                    arrayList.add(((Easyuri) sticker.getUrilist().get(m)).getUri());
                }
                sequenceSticker.setPaths(arrayList);
            }
        }
        // Each of the rotate, scale and pan matrices is restored only when its values were stored;
        // otherwise it keeps the TransformMatrix default.
        TransformMatrix transformMatrix = new TransformMatrix();
        if (sticker.getValuer() != null) {
            transformMatrix.lastRotateTransform.setValues(sticker.getValuer());
        }
        if (sticker.getValues() != null) {
            transformMatrix.lastScaleTransform.setValues(sticker.getValues());
        }

        if (sticker.getValuet() != null) {
            transformMatrix.lastPanTransform.setValues(sticker.getValuet());
        }
        if (sticker.isEndSlice() || sticker.isHeaderSlice()) {
            sequenceSticker.setStickerTag("header");
        }

        StickerItem diyStickers = new StickerItem(sequenceSticker);
        diyStickers.setMatrix(transformMatrix);
        float[] values = new float[9];
        transformMatrix.lastScaleTransform.getValues(values);
        activity.surfaceView.addStickerItem(diyStickers);
        // The sticker goes to the adjust bar as well, so the timeline and the canvas list the same
        // stickers.
        activity.myadjustbar.addSticker(sticker, false);
        // Header and end slice stickers switch the surface view out of diy mode after they are
        // added.
        if (sticker.isEndSlice() || sticker.isHeaderSlice()) {
            activity.surfaceView.setIsdiy(false);
        }
        sequenceSticker.setPicMove(activity.picmove);
    }

    /**
     * Schedules a history entry on the activity handler instead of recording it inline, and
     * records nothing while isAddSlicing is set.
     */
    public void recordHistoryAsync(int historyType, String convertedHistory, int operateCode) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        if (activity.isAddSlicing) {
            return;
        }
        // Post to the handler so the entry is recorded afterwards
        activity.handler.post(() -> deferRecordHistory(historyType, convertedHistory, operateCode));
    }


    /**
     * htype is the entry's old data; when it is null or empty, the JSON last stored for
     * historyType is used, so undo restores the state from before this change.
     */
    public void saveHistory(int historyType, String convertedHistory, String htype, int operateCode) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        if (TextUtils.isEmpty(htype)) {
            htype = getSavedHistory(historyType);
        }
        HistoryItem historyItem = new HistoryItem();
        historyItem.setType(historyType);
        historyItem.setNewData(convertedHistory);
        historyItem.setOldData(htype);
        historyItem.setOperateRes(operateCode);
        // After an undo, hisnum is below the list size, and the redo tail is discarded along with
        // its MMKV keys. Removal runs from the end so indexes stay valid. Example: size 5 and
        // hisnum 3 remove indexes 4 and 3, the new item lands at index 3, and hisnum becomes 4.
        if ((activity.hisnum != activity.history.size())) {
            for (int i = activity.history.size() - 1; i >= activity.hisnum; i--) {
                HistoryItem rm = activity.history.remove(i);
                HistoryItem.getMmkv().remove(rm.getNewDataKey());
                HistoryItem.getMmkv().remove(rm.getOldDataKey());
            }
        }
        activity.history.add(historyItem);
        activity.hisnum = activity.history.size();
        activity.checkhisbt();
        // Storing the new JSON here makes it the old data of the next entry of the same type.
        saveHistoryItem(historyType, convertedHistory);
    }

    /**
     * Upgrades old sticker JSON: renames animstarttime to animaltime, then wraps the scalar after
     * each of the four keys in a one-element array. Example: "animaltype":3,"x":[1] becomes
     * "animaltype":[3],"x":[1].
     */
    public String convertLegacyAnimKeys(String json) {
        StringBuilder jsonBuilder = new StringBuilder();
        json = json.replaceAll("animstarttime", "animaltime");
        jsonBuilder.append(json);
        final String[] alkeys = new String[]{"animaltype", "animalcenter", "animendtype", "animendcenter"};
        int len = alkeys.length;
        for (int j = 0; j < len; j++) {
            String key = alkeys[j];
            int ind = jsonBuilder.indexOf(key);
            while (ind != -1) {
                int mi = jsonBuilder.indexOf(":", ind);
                int ei = jsonBuilder.indexOf(",", ind);
                int bi = jsonBuilder.indexOf("[", ind);
                // When the next "[" after the key is less than four characters past the colon, or
                // there is none, conversion stops and the renamed but unwrapped json is returned.
                if (bi < mi + 4) {
                    return json;
                }
                // The comma is replaced before the colon because inserting at the colon first
                // would shift ei by one character.
                jsonBuilder.replace(ei, ei + 1, "],");
                jsonBuilder.replace(mi, mi + 1, ":[");
                // Searching from one past the current match moves on to the key's next occurrence
                // instead of finding the same one again.
                ind++;
                ind = jsonBuilder.indexOf(key, ind);
            }
        }
        return jsonBuilder.toString();
    }

    /**
     * For each slide that is neither a bundled asset nor a colour (uri starting with "#"), checks
     * that the uri file exists. A missing file turns the slide into an error slide: black colour,
     * blur -1, no background file, not a video.
     */
    public final void markMissingFiles() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        for (int i = 0; i < activity.datas.size(); i++) {
            ViData data = activity.datas.get(i);
            if (!data.getLocaluri().startsWith("file:///android_asset/") && !data.getUri().startsWith("#")) {
                if (!new File(data.getUri()).exists()) {
                    DebugLog.print("\u6587\u4ef6\u635f\u6bc11" + data.getLocaluri());
                    data.setLocaluri("#FF000000");
                    data.setUri("#FF000000");
                    data.setUri2("#FF000000");
                    data.setError(true);
                    data.setBlur(-1);
                    data.setBackfilename("");
                    data.setBackcolor(0xFF000000);
                    data.setIsvideo(0);
                    // Only a missing first slide makes the error layout visible.
                    if (i == 0) {
                        activity.errorll.setVisibility(View.VISIBLE);
                    }
                    DebugLog.print("\u6587\u4ef6\u635f\u6bc1end");
                }
            }
        }
    }

    /**
     * Returns "" when the activity is gone or nothing is stored yet for this type.
     */
    public String getSavedHistory(int historyType) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return "";
        return activity.hissp.getString("Save_history" + historyType, "");
    }


    /**
     * Restores the editor from activity.hisListInfo, or from the bundled test project when istest
     * is set, and then rebuilds the timeline, music, stickers, overlays, frame and watermark.
     */
    public void loadHistory() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        if (activity.istest) {
            loadTestProject();
        } else {
            if (activity.hisListInfo == null) {
                activity.errortoast("hisListInfo == null", activity.errorclick);
                return;
            } else {
                // The project's saved zoom drives the timeline scale: pixelsPerSecond is
                // currentMode divided by 2, times that zoom.
                AppUtil.defaultZoom = activity.hisListInfo.getUsescale();
                TimelineClip.pixelsPerSecond = AppUtil.currentMode / 2 * AppUtil.defaultZoom;
                activity.info = new VideoInfo();
                activity.info.setTextc(activity.hisListInfo.isTextc());
                String str = activity.hisListInfo.getData();
                if (!TextUtils.isEmpty(str)) {
                    activity.datas = (ArrayList<ViData>) AppUtil.gson.fromJson(str, new TypeToken<ArrayList<ViData>>() {
                    }.getType());
                }
                // A dataerror result stops loading before any history snapshot is seeded.
                if (activity.dataerror()) {
                    return;
                }
                // Each section loaded here is also written to hissp under its type key, so the
                // first undo of each type has the loaded state as its old data.
                activity.hissp.putString("Save_history1", str);
                str = activity.hisListInfo.getAudio();
                if (!TextUtils.isEmpty(str)) {
                    activity.audios = (ArrayList<ViAudio>) AppUtil.gson.fromJson(str, new TypeToken<ArrayList<ViAudio>>() {
                    }.getType());
                }
                activity.hissp.putString("Save_history2", str);
                str = activity.hisListInfo.getSticker();
                if (!TextUtils.isEmpty(str)) {
                    // Projects with version code -1 store animrepeat as false, which is rewritten
                    // to 1. Version codes below 17 also go through convertLegacyAnimKeys before
                    // Gson parses the stickers.
                    if (activity.hisListInfo.getVersioncode() == -1 && str.contains("\"animrepeat\":false")) {
                        str = str.replaceAll("\"animrepeat\":false", "\"animrepeat\":1");
                    }
                    if (activity.hisListInfo.getVersioncode() < 17) {
                        str = convertLegacyAnimKeys(str);
                    }
                    activity.stickers = (ArrayList<ViSticker>) AppUtil.gson.fromJson(str, new TypeToken<ArrayList<ViSticker>>() {
                    }.getType());
                }
                activity.hissp.putString("Save_history4", str);
                str = activity.hisListInfo.getEffect();
                if (!TextUtils.isEmpty(str)) {
                    activity.overlays = (ArrayList<ViOverlay>) AppUtil.gson.fromJson(str, new TypeToken<ArrayList<ViOverlay>>() {
                    }.getType());
                }
                activity.hissp.putString("Save_history3", str);
                activity.info.setAudiolist(activity.audios);
                activity.info.setStickerlist(activity.stickers);
                activity.info.setOverlaylist(activity.overlays);
            }
        }
        // Missing-file checks run only for projects whose recorded code is above 100, and never in
        // test mode.
        if (activity.useinfo.getCode() > 100 && !activity.istest) {
            //检测文件
            markMissingFiles();
        }
        refreshDatas();
        activity.myadjustbar.refreshItems();
        // When no audio was loaded, an empty list is created and set on info, so later code gets a
        // non-null list.
        if (activity.audios != null) {
            activity.mMusicDelegation.restoreMusicList();
        } else {
            activity.audios = new ArrayList<>();
            activity.info.setAudiolist(activity.audios);
        }
        if (activity.stickers != null) {
            refreshStickers();
        }
        if (activity.overlays != null) {
            refreshOverlays();
        }
        if (activity.has_stickererror) {
            activity.errortoast("has_stickererror");
        }
        // For each slide, video slides are registered in PageBitmapCache with their video tag. A
        // local uri that differs from its uri, or a background file that differs from its picture
        // name, is registered with MediaPathHelper.replacePath.
        for (int m = 0; m < activity.datas.size(); m++) {
            if (activity.datas.get(m).getIsvideo()) {
                PageBitmapCache.registerId(activity.datas.get(m).getLocaluri(), activity.datas.get(m).getVideotag());
            }
            if (!activity.datas.get(m).getLocaluri().equals(activity.datas.get(m).getUri())) {
                MediaPathHelper.replacePath(activity.datas.get(m).getLocaluri(), activity.datas.get(m).getUri());
            }
            if (!activity.datas.get(m).getChoosebgfile().equals(activity.datas.get(m).getChoosePicName())) {
                MediaPathHelper.replacePath(activity.datas.get(m).getChoosebgfile(), activity.datas.get(m).getChoosePicName());
            }
        }
        activity.myadjustbar.setZoom(1f);
        //加载旧历史记录相框
        {
            activity.info.setFramerpos(activity.hisListInfo.getFramepos());
            activity.info.setFramertag(activity.hisListInfo.getFrametag());
            activity.hissp.putString("Save_history6", "" + activity.hisListInfo.getFrametag());
            //加载水印
            {
                // Watermark position 0 means the watermark is removed. Passing false to
                // onWatermarkChanged applies it on load, and the position is stored as decimal
                // text for type 7.
                activity.isremovewatermark = activity.hisListInfo.getWatermarkpos() == 0;
                activity.mStickerDelegation.onWatermarkChanged(activity.hisListInfo.getWatermarkpos(), false);
                activity.hissp.putString("Save_history7", "" + activity.hisListInfo.getWatermarkpos());
            }
        }
    }

    /**
     * Loads the project from the asset out.json. If reading fails, data stays an empty string.
     */
    public void loadTestProject() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        String data = "";
        try {
            InputStream in = activity.getAssets().open("out.json");
            data = AppUtil.readStreamText(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.info = AppUtil.gson.fromJson(data, VideoInfo.class);
        activity.datas = activity.info.getDatalist();
        for (int m = 0; m < activity.datas.size(); m++) {
            ViData dat = activity.datas.get(m);
            // Slides whose uri contains ".mp4" are pointed at a fixed video path. Every other
            // slide gets a fixed image path and a black uri2.
            if (dat.getUri().contains(".mp4")) {
                dat.setUri("/storage/emulated/0/DCIM/FromMac/BG.mp4");
                dat.setLocaluri("/storage/emulated/0/DCIM/FromMac/BG.mp4");
            } else {
                dat.setUri("/storage/emulated/0/Pictures/CoolMarket/4f068108891a63626e615d0298fe8213.jpg");
                dat.setUri2("#000000");
            }
        }
        activity.audios = activity.info.getAudiolist();
        activity.stickers = activity.info.getStickerlist();
        if (activity.stickers != null && activity.stickers.size() > 0) {
            for (int i = 0; i < activity.stickers.size(); i++) {
                ViSticker sticker = activity.stickers.get(i);
                // GIF stickers are fetched through downloadAndAddGif instead of addSticker, and
                // stickers with logo 1 are taken out of the list.
                if (sticker.isIsgif()) {
                    activity.mStickerDelegation.downloadAndAddGif(((Easyuri) sticker.getUrilist().get(0)).getUri(), sticker.getGifuri(), false);
                    DebugLog.print("downgif");
                } else if (sticker.getLogo() == 1) {
                    activity.stickers.remove(i);
                }
            }
        }
    }

    /**
     * addOverlay gets last true only for the final overlay. Here, as in refreshDatas and
     * refreshStickers, AppUtil.maxAudioTag is only ever raised, to the largest tag seen.
     */
    public void refreshOverlays() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        activity.info.setOverlaylist(activity.overlays);
        SliderAdjustProgressBar adjustBar = activity.myadjustbar;
        ArrayList<ViOverlay> list = activity.overlays;
        // The effect list is emptied first so that a repeated refresh does not duplicate overlays.
        if (adjustBar.getListeffect() != null) {
            adjustBar.getListeffect().clear();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ViOverlay viOverlay = list.get(i);
                boolean last = false;
                if (i == list.size() - 1) {
                    last = true;
                }
                adjustBar.addOverlay(viOverlay, last);
                AppUtil.maxAudioTag = Math.max(AppUtil.maxAudioTag, list.get(i).getTag());
            }
        }
        adjustBar.refreshEffects();
    }


    /**
     * Rebuilds the timeline clips from activity.datas, one TimelineClip per slide in order, and
     * raises AppUtil.maxAudioTag to the largest clip tag seen.
     */
    public void refreshDatas() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        if (activity.dataerror())
            return;
        // An existing clip list is reused and cleared; otherwise a new items list is created and
        // handed to the adjust bar.
        if (activity.myadjustbar.getList() != null) {
            activity.myadjustbar.getList().clear();
        } else {
            activity.items = new ArrayList<>();
            activity.myadjustbar.setList(activity.items);
        }
        activity.info.setDatalist(activity.datas);
        // The surface view's diy stickers are cleared before the loop calls addpicstickers for
        // each slide.
        if (activity.surfaceView.getDiyStickers() != null)
            activity.surfaceView.getDiyStickers().clear();
        for (int k = 0; k < activity.datas.size(); k++) {
            TimelineClip item = new TimelineClip();
            item.bindData(activity.datas.get(k));
            activity.myadjustbar.getList().add(item);
            AppUtil.maxAudioTag = Math.max(AppUtil.maxAudioTag, item.getTag());
            activity.addpicstickers(activity.datas.get(k));
        }
        activity.myadjustbar.refreshItems();
        // Seeks back to the adjust bar's current show time once the clips are rebuilt.
        activity.changetime(activity.myadjustbar.getShowtime());
    }

    /**
     * Resets the stored snapshots: type 5 to an empty string, which stepHistory treats as scale
     * position 0, and types 2, 3 and 4 to an empty JSON array.
     */
    public void clearSavedHistory() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        activity.hissp.putString("Save_history5", "");
        activity.hissp.putString("Save_history2", "[]");
        activity.hissp.putString("Save_history3", "[]");
        activity.hissp.putString("Save_history4", "[]");
        activity.hissp.putString("Save_history3", "[]");
    }

    /**
     * Clears the stickers on the surface view and the adjust bar, then re-adds each stored sticker
     * with updateStickerInfo true so text bitmap paths stay as stored.
     */
    public void refreshStickers() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        if (activity.surfaceView.getStickers() != null)
            activity.surfaceView.getStickers().clear();
        if (activity.myadjustbar.getListstickers() != null)
            activity.myadjustbar.getListstickers().clear();

        activity.info.setStickerlist(activity.stickers);

        if (activity.stickers != null && activity.stickers.size() > 0) {
            // errorstickers exists only during this loop: addSticker collects missing GIFs into
            // it, and they are removed from the sticker list before it is set back to null.
            activity.errorstickers = new ArrayList<>();
            for (int m = 0; m < activity.stickers.size(); m++) {
                ViSticker sticker = activity.stickers.get(m);
                AppUtil.maxAudioTag = Math.max(AppUtil.maxAudioTag, sticker.getTag());
                addSticker(sticker, true);
            }
            if (activity.stickers != null)
                activity.stickers.removeAll(activity.errorstickers);
            activity.errorstickers.clear();
            activity.errorstickers = null;
        }
        activity.mStickerDelegation.refreshStickerPanel();
    }


    /**
     * Undoes (h false) or redoes (h true) one entry. Redo first increments hisnum and applies the
     * new data of history[hisnum-1]; undo applies the old data of history[hisnum-1] and then
     * decrements. Example: size 3 and hisnum 2: redo applies index 2 and hisnum becomes 3; undo
     * applies index 1 and hisnum becomes 1.
     */
    public void stepHistory(boolean h) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        if (activity.hisnum < 0 || activity.hisnum > activity.history.size()) return;
        HistoryItem his;
        String str;
        if (h) {
            str = (his = activity.history.get(++activity.hisnum - 1)).getNewData();
        } else {
            str = (his = activity.history.get(activity.hisnum - 1)).getOldData();
            activity.hisnum--;
        }
        AppUtil.vibrateShort();

        // An operateRes of -1 suppresses the toast. Otherwise the toast shows that resource's text
        // after the R.string.huifu text on redo or the R.string.chexiao text on undo.
        if (his.getOperateRes() != -1) {
            ToastHelper.show(activity.getString(h ? R.string.huifu : R.string.chexiao) + activity.getString(his.getOperateRes()));
        }
        // Type 0 holds the whole VideoInfo and restores slides, audio and stickers; overlays are
        // left unchanged.
        if (his.getType() == 0) {
            VideoInfo info = AppUtil.gson.fromJson(str, VideoInfo.class);
            activity.datas = info.getDatalist();
            activity.audios = info.getAudiolist();
            activity.stickers = info.getStickerlist();
            refreshDatas();
            activity.mMusicDelegation.restoreMusicList();
            refreshStickers();
        } else if (his.getType() == 1) {
            activity.olddata = str;
            ArrayList<ViData> datas = (ArrayList<ViData>) AppUtil.gson.fromJson(str,
                    new TypeToken<ArrayList<ViData>>() {
                    }.getType());
            // An empty step leaves the slides and the step count as they were.
            if (datas == null || datas.size() == 0) {
                activity.hisnum += h ? -1 : 1;
                activity.errortoast("datas == null || datas.size() == 0");
                return;
            }
            activity.datas.clear();
            activity.datas = datas;
            // When the background panel is visible, it is moved to the first restored slide.
            if (activity.bcview != null && activity.bcview.getVisibility() == View.VISIBLE) {
                activity.changebcpos(activity.datas.get((0)));
            }
            refreshDatas();
        } else if (his.getType() == 2) {
            if (activity.audios == null) {
                activity.audios = new ArrayList<>();
            }
            activity.audios.clear();
            activity.audios = (ArrayList<ViAudio>) AppUtil.gson.fromJson(str,
                    new TypeToken<ArrayList<ViAudio>>() {
                    }.getType());
            activity.mMusicDelegation.restoreMusicList();
        } else if (his.getType() == 4) {
            if (activity.stickers == null) {
                activity.stickers = new ArrayList<>();
            }
            if (activity.stickers != null) {
                activity.stickers.clear();
            }
            activity.stickers = (ArrayList<ViSticker>) AppUtil.gson.fromJson(str, new TypeToken<ArrayList<ViSticker>>() {
            }.getType());
            refreshStickers();
        } else if (his.getType() == 5) {
            // An empty scale snapshot resets the ratio picker to position 0 and lays out the
            // canvas without a size list.
            if (TextUtils.isEmpty(str)) {
                RatioPickerView.setSelpos(0);
                activity.mScaleDelegation.layoutCanvas(null, activity);
            } else {
                HistoryScaleInfo scaleList = AppUtil.gson.fromJson(str, HistoryScaleInfo.class);
                RatioPickerView.setSelpos(scaleList.getScale());
                activity.mScaleDelegation.layoutCanvas(scaleList.getList(), activity);
            }
            activity.setscale(false);
            if (activity.editSliderPicScaleView != null && activity.editSliderPicScaleView.getVisibility() == View.VISIBLE) {
                activity.editSliderPicScaleView.refreshIcons();
            }
        } else if (his.getType() == 6) {
            activity.mFramerDelegation.clearFrames();
            activity.mFramerDelegation.restoreHistory(str);
        } else if (his.getType() == 7) {
            // Type 7 data is the watermark position stored as decimal text.
            int pos = Integer.valueOf(str);
            activity.isremovewatermark = pos == 0;
            activity.mStickerDelegation.onWatermarkChanged(pos, true);
            if (activity.markChooseView != null && activity.markChooseView.getVisibility() == View.VISIBLE) {
                activity.markChooseView.getAdapter().setSelectPos(pos);
            }
        } else if (his.getType() == 3) {
            if (activity.overlays == null) {
                activity.overlays = new ArrayList<>();
            }
            activity.overlays.clear();
            activity.overlays = (ArrayList<ViOverlay>) AppUtil.gson.fromJson(str,
                    new TypeToken<ArrayList<ViOverlay>>() {
                    }.getType());
            refreshOverlays();
        }
        // After any type, the history buttons, views and output are refreshed. The applied JSON is
        // then saved as the latest for its type, so the next saveHistory uses it as old data.
        activity.checkhisbt();
        activity.info.setCmd(0);
        activity.myadjustbar.invalidate();
        activity.surfaceView.invalidate();
        activity.outinfo(activity.myadjustbar.getShowtime(), false);
        updateUseInfo(his.getType());
        saveHistoryItem(his.getType(), str);
    }


    /**
     * Records the whole VideoInfo as one type 0 entry, with name as its old data and cmd as its
     * toast resource. It then stores the slide, audio, sticker and overlay JSON without adding
     * further entries.
     */
    public void saveSnapshot(String name, int cmd) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        saveHistory(0, AppUtil.gson.toJson(activity.info), name, cmd);
        saveHistoryItem(1, AppUtil.gson.toJson(activity.datas));
        saveHistoryItem(2, AppUtil.gson.toJson(activity.audios));
        saveHistoryItem(4, AppUtil.gson.toJson(activity.stickers));
        saveHistoryItem(3, AppUtil.gson.toJson(activity.overlays));
    }

    /**
     * Stores one section's latest JSON and commits hissp. A type 0 store also refreshes the type 1
     * slide JSON unless SliderEditorActivity.hassave is set. Each call ends by updating the
     * project record.
     */
    public void saveHistoryItem(int historyType, String convertedHistory) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        activity.hissp.putString("Save_history" + historyType, convertedHistory);
        if (historyType == 0 && !SliderEditorActivity.hassave) {
            activity.hissp.putString("Save_history1",
                    AppUtil.gson.toJson(activity.datas));
        }
        activity.hissp.commit();
        updateUseInfo(historyType);
    }

    /**
     * Keeps activity.useinfo in step with the editor and writes it to settingsStore as JSON under
     * "localhisuseinfp". Nothing happens while there are no slides.
     */
    public final void updateUseInfo(int his_type) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;
        if (activity.datas == null || activity.datas.size() == 0) {
            return;
        }
        // The first call creates the record and fills every section. Later calls refresh only the
        // section for his_type, and type 0 refreshes all of them except the watermark.
        if (activity.useinfo == null) {
            activity.useinfo = new HisListInfo();
            activity.useinfo.setHistag(activity.histag);
            // A record without a name gets the current date in yyyyMMdd form plus a two-digit
            // count.
            if (TextUtils.isEmpty(activity.useinfo.getName())) {
                String md = AppUtil.formatCurrentTime(AppUtil.TIME_FORMAT_DATE);
                int tt = AppUtil.settingsStore.getInt(md, 1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String relustr2 = formatter.format(new Date());
                // The name uses the count kept in settingsStore under the current time formatted
                // with AppUtil.TIME_FORMAT_DATE (default 1), zero-padded to two digits. A count of 3
                // gives yyyyMMdd-03; a count of 12 gives yyyyMMdd-12.
                if (tt < 10) {
                    activity.useinfo.setName(relustr2 + "-0" + tt);
                } else {
                    activity.useinfo.setName(relustr2 + "-" + tt);
                }
            }
            // The update time is set only when the record is created, formatted as yyyy-MM-dd
            // HH:mm.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String relustr = formatter.format(new Date());
            activity.useinfo.setUpdateTime(relustr);
            activity.useinfo.setHistag(activity.histag);
            activity.useinfo.setCode(AppUtil.getVersionCode());
            activity.useinfo.setPicnum(activity.picnum);
            activity.useinfo.setData(AppUtil.gson.toJson(activity.datas));
            activity.useinfo.setAudio(AppUtil.gson.toJson(activity.audios));
            activity.useinfo.setSticker(AppUtil.gson.toJson(activity.stickers));
            activity.useinfo.setEffect(AppUtil.gson.toJson(activity.overlays));
            activity.useinfo.setScale(RatioPickerView.getSelpos());
            activity.useinfo.setDefaultH(RatioPickerView.defaultH);
            activity.useinfo.setDefaultW(RatioPickerView.defaultW);
            activity.useinfo.setFrametag(activity.info.getFramertag());
            activity.useinfo.setFramepos(activity.info.getFramerpos());
            activity.useinfo.setShowuri(activity.datas.get(0).getLocaluri());
            activity.useinfo.setVideotag(PageBitmapCache.nextId);
        }
        if (his_type == 0) {
            activity.useinfo.setPicnum(activity.picnum);
            activity.useinfo.setData(AppUtil.gson.toJson(activity.datas));
            activity.useinfo.setAudio(AppUtil.gson.toJson(activity.audios));
            activity.useinfo.setSticker(AppUtil.gson.toJson(activity.stickers));
            activity.useinfo.setEffect(AppUtil.gson.toJson(activity.overlays));
            activity.useinfo.setScale(RatioPickerView.getSelpos());
            activity.useinfo.setDefaultH(RatioPickerView.defaultH);
            activity.useinfo.setDefaultW(RatioPickerView.defaultW);
            activity.useinfo.setFrametag(activity.info.getFramertag());
            activity.useinfo.setFramepos(activity.info.getFramerpos());
            activity.useinfo.setShowuri(activity.datas.get(0).getLocaluri());
            activity.useinfo.setVideotag(PageBitmapCache.nextId);
        } else if (his_type == 1) {
            activity.useinfo.setPicnum(activity.picnum);
            activity.useinfo.setData(AppUtil.gson.toJson(activity.datas));
            activity.useinfo.setShowuri(activity.datas.get(0).getLocaluri());
        } else if (his_type == 4) {
            activity.useinfo.setSticker(AppUtil.gson.toJson(activity.stickers));
        } else if (his_type == 2) {
            activity.useinfo.setAudio(AppUtil.gson.toJson(activity.audios));
        } else if (his_type == 5) {
            activity.useinfo.setScale(RatioPickerView.getSelpos());
        } else if (his_type == 6) {
            activity.useinfo.setFrametag(activity.info.getFramertag());
            activity.useinfo.setFramepos(activity.info.getFramerpos());
        } else if (his_type == 7) {
            // Type 7 reads the watermark position from watermarkshow, not from the position passed
            // to onWatermarkChanged.
            activity.useinfo.setWatermarkpos(activity.watermarkshow.getSelpos());
        } else if (his_type == 3) {
            activity.useinfo.setEffect(AppUtil.gson.toJson(activity.overlays));
        }
        // Total timeline length is refreshed on every call, whatever the type.
        activity.useinfo.setToltime(AppUtil.timelineLength);
        AppUtil.settingsStore.putString("localhisuseinfp", AppUtil.gson.toJson(activity.useinfo));
    }
}
