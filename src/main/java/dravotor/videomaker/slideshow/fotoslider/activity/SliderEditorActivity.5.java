package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;

import app.animation.presets.PicAnimationCatalog;
import app.animation.presets.PicAnimationInfo;
import app.animation.presets.TranEditView;
import app.animation.presets.TranTab;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewAnimations;
import app.bitmapcache.ViewHelper;
import app.ad.BaseActivity;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.TimelineItem;
import app.data.gallery.GalleryStore;
import app.log.DebugLog;
import app.editor.menu.BottomMenuBar;
import app.frame.layout.FrameView;
import app.log.AppLogger;
import app.shop.music.EditMenuView;
import app.shop.music.ShopMusicLoader;
import app.core.base.lib.sticker.model.BaseSticker;
import app.sticker.StickerData;
import app.sticker.StickerView;
import app.timeline.clip.StickerClip;
import app.timeline.clip.TimelineClip;
import app.transition.model.EffectPanelView;
import app.transition.model.TransitionCatalog;
import app.transition.model.TransitionInfo;
import app.ui.editmenu.DurationView;
import app.ui.preview.template.TemplateItem;
import app.ui.preview.template.TemplateSelectorView;
import ui.editor.toolbar.BgPanelView;
import ui.editor.toolbar.EditToolbarView;
import jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SliderSelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarViewNew;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.EffectDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;

public class SliderEditorActivity extends BaseActivity {

    public static boolean hassave = false;
    public BottomMenuBar addStickerView;
    public View add_blank;
    public View add_photo;
    public View add_pic_menu;
    public BaseProgressBar.TimelineListener adjusttouch;
    public boolean animationPro;
    public int animationoldid;
    public int animationoldidexit;
    public int animationoldlength;
    public int animationoldlengthexit;
    private TranEditView animpicView;
    public ArrayList<ViAudio> audios;
    public RelativeLayout bottom_second_menu;
    public TemplateSelectorView chooseSliceView;
    public ArrayList<ViData> datas;
    public RelativeLayout delrl;
    public BgPanelView editBgAndScaleView;
    public DurationView editDurationView;
    public EditMenuView editMusicView;
    private EditToolbarView editPicSelfView;
    public ErrorClick errorclick;
    public FrameView frameView;
    public View hisll;
    public VideoInfo info;
    public ArrayList<TimelineClip> items;
    public EffectDelegation mEffectDelegation;
    public HistoryDelegation mHistoryDelegation;
    public MusicDelegation mMusicDelegation;
    public StickerDelegation mStickerDelegation;
    public View music_volume_rl;
    public SliderAdjustProgressBar myadjustbar;
    public int oldToltime;
    public String outinfo;
    public String outinfomark;
    private TimelineClip picselitem;
    public SliderSelfMusicinfo selfMusicinfo;
    public String sliceOldinfo;
    public int starttime;
    public ArrayList<ViSticker> stickers;
    public MyStickerCanvasView surfaceView;
    public ProgressBar timeProgress;
    private TextView timetv2;
    private RelativeLayout toprl;
    private TransitionInfo tranoldtag;
    private View tranrl;
    private SeekBarView transk;
    public TextView transktv;
    public int trantime1;
    public int trantime2;
    private EffectPanelView tranview;
    public View waterrl;
    public ArrayList<ViOverlay> overlays;
    public boolean isplay;
    public int picnum;
    private boolean istran;

    private void initdatas(float width, float height) {

        // hassave is static, so it is shared by every instance of this activity. It decides
        // between building a fresh timeline from the gallery selection and restoring history.
        if (!hassave) {

            // Any missing or empty source aborts with an error toast before items, datas or info
            // are created.
            if (GalleryActivity.beans == null || GalleryActivity.beans.size() == 0) {
                errortoast("initdatas", errorclick);
                return;
            }

            if (GalleryStore.uris == null || GalleryStore.uris.length == 0) {
                errortoast("initdatas", errorclick);
                return;
            }
            if (GalleryStore.uris2 == null || GalleryStore.uris2.length == 0) {
                errortoast("initdatas", errorclick);
                return;
            }

            items = new ArrayList<TimelineClip>();
            datas = new ArrayList<ViData>();
            AppUtil.outOfMemoryFlag = 0;
            info = new VideoInfo();
            info.setTextc(AppUtil.isFeatureEnabledForMain());

            info.setDatalist(datas);

            // The preview aspect is width/height. It stays 1.0 until the surface has a non-zero
            // size, so the divide never runs on a zero height.
            float viratio = 1.0F;
            if (surfaceView != null && surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
                viratio = (float) surfaceView.getWidth() / surfaceView.getHeight();
            }

            int leth = 0;
            // The loop stops at the shortest of beans, uris and uris2. A bean with no matching uri
            // entry gets no clip. The scales and rotations arrays are read at the same index.
            for (int a = 0; a < GalleryActivity.beans.size() && GalleryStore.uris.length > a && GalleryStore.uris2.length > a; a++) {
                final ViData data = new ViData();
                data.setUri(GalleryStore.uris[a]);
                data.setUri2(GalleryStore.uris2[a]);
                data.setLocaluri(GalleryActivity.beans.get(a).getPath());
                data.setType(1);
                data.setShowcenterx((int) (width) / 2);
                data.setShowcentery((int) (height) / 2);

                data.setBitscale(GalleryStore.scales[a]);
                data.setImagerotate(GalleryStore.rotations[a]);
                // A scale of 0 leaves the shown width and height unset, so only the centre point
                // and the position info are filled in for that clip.
                if (GalleryStore.scales[a] != 0) {
                    // wider than the preview: fill its width, else fill its height
                    if (GalleryStore.scales[a] >= viratio) {
                        data.setShowwidth(width);
                        // Worked example: a 1080×1920 preview gives viratio 0.5625. A picture with
                        // scale 1.5 fills the width, and its height becomes 0.5625 / 1.5 × 1920 =
                        // 720. That keeps 1080/720 = 1.5.
                        data.setShowheight(viratio / GalleryStore.scales[a] * height);

                    } else {
                        data.setShowheight(height);
                        // Worked example: with the same 1080×1920 preview and a scale of 0.5, the
                        // height fills at 1920 and the width becomes 0.5 / 0.5625 × 1080 = 960.
                        // That keeps 960/1920 = 0.5.
                        data.setShowwidth(GalleryStore.scales[a] / viratio * width);
                    }
                }
                data.setposinfo();
                // Clips are laid end to end, so each start is the running total before the clip
                // and each stop is the total after it. An image adds AppUtil.maxVideoDurationMs. A
                // video adds its trimmed span: a video cut from 1000 to 4000 adds 3000 ms.
                data.setStarttime(leth);
                if (GalleryActivity.beans.get(a).isIsimg()) {
                    leth += AppUtil.maxVideoDurationMs;
                } else {
                    int starttimea = GalleryActivity.beans.get(a).getStarttime();
                    int stoptimea = GalleryActivity.beans.get(a).getStoptime();

                    leth += (stoptimea - starttimea);
                }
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
                // AppUtil.retryCount carries the running total length. changeend and the time
                // labels read it back as the timeline length, so it must end equal to leth.
                AppUtil.retryCount = leth;
                datas.add(data);
                final TimelineClip item = new TimelineClip();
                item.bindData(data);
                items.add(item);
                addpicstickers(data);
            }
            // picnum grows by the full bean count, including beans the loop skipped for lack of
            // uris.
            picnum += GalleryActivity.beans.size();
            info.setTotallength(leth);
            audios = new ArrayList<>();

            info.setCmd(0);
            myadjustbar.setList(items);
            myadjustbar.refreshItems();
            final ViAudio audio = new ViAudio();
            selfMusicinfo = ShopMusicLoader.getInstance().getMusicAt(0);
            audio.setVideotime(0);
            audio.setMarktime(0);
            // The first music track always starts at 0. It ends at the current timeline show time,
            // capped at 96108 ms.
            int timelength = Math.min(myadjustbar.computeTime(myadjustbar.getShowtime()), 96108);
            DebugLog.log(timelength);
            audio.setStoptime(timelength);
            audio.setUri(selfMusicinfo.getSavePath());
            audio.setLocaluri(selfMusicinfo.getUris());
            audio.setAudiopos(1);
            audio.setName(selfMusicinfo.getName());
            // A real time of -1 means none was measured, so the length falls back to parsing the
            // track's time text.
            audio.setMusiclength(selfMusicinfo.getRealtime() != -1 ? selfMusicinfo.getRealtime() : AppUtil.parseTimeToMillis(selfMusicinfo.getTime()));

            myadjustbar.addAudio(audio, false);
            audios.add(audio);
            info.setAudiolist(audios);

            // These snapshots seed the history under fixed keys: 0 is the whole VideoInfo, 1 the
            // clip data, 2 the audios and 3 the overlays. touchchangeend uses the same numbering
            // for cmd, and adds 4 for stickers.
            mHistoryDelegation.saveHistoryItem(1, AppUtil.gson.toJson(datas));
            mHistoryDelegation.saveHistoryItem(0, AppUtil.gson.toJson(info));
            mHistoryDelegation.saveHistoryItem(2, AppUtil.gson.toJson(audios));
            mHistoryDelegation.saveHistoryItem(3, AppUtil.gson.toJson(overlays));
        } else {
            // A saved project is rebuilt from history, so none of the gallery checks or clip
            // building above runs.
            mHistoryDelegation.loadHistory();
        }


        // The listener is built only once and kept in the field. Later calls reuse it, while the
        // code after this block runs on both the fresh and the restored path.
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

                @Override
                public void ontouchvideochange(boolean isstart, ViData data) {
                    int stim = data.getStarttime();
                    int etim = data.getStoptime();
                    int sst = data.getStartvideotime();
                    int est = data.getStopvideotime();
                    // The preview seeks 80 ms inside the trimmed clip, next to the handle being
                    // dragged. For a clip placed at 2000–5000, that is 2080 for the start handle
                    // and 4920 for the end handle.
                    yjvideolib.setVideoTime(data.getUri(), stim, etim, sst, est, isstart ? stim + 80 : etim - 80);

                }

                @Override
                public void chooseeffect(boolean show) {
                    mEffectDelegation.setEditorButtonsVisible(show);
                }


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
                        if (myadjustbar.getSelmusicitem() != null && myadjustbar.getSelmusicitem().getAudio() == null && show) {

                            mMusicDelegation.startAddMusic();

                        } else {
                            if (editMusicView == null || myadjustbar.getSelmusicitem() == null)
                                return;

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

                @Override
                public void startpiclongtouch() {
                    updataoutinfo();
                }

                @Override
                public void touchchangeend(int cmd, boolean isdrag, TimelineItem selsegment, boolean resetbm) {

                    if (selsegment instanceof TimelineClip) {
                        // Moving or trimming a clip changes the total length. The music end is
                        // adjusted from the total captured in ontouch, before the drag began.
                        autoSetMusicEndTime(oldToltime);
                    }
                    int resid;
                    if (isdrag) {
                        resid = R.string.his_Drag;
                    } else {
                        resid = R.string.his_crop;
                    }
                    // cmd 1 stores a full snapshot through pushHistory. Other values store only
                    // the list that cmd names: 4 stickers, 2 audios, 3 overlays, and an empty
                    // string for anything else.
                    if (cmd == 1) {
                        mHistoryDelegation.pushHistory(outinfo, resid);
                    } else {
                        mHistoryDelegation.addHistoryItem(cmd, cmd == 4 ? AppUtil.gson.toJson(stickers) : (cmd == 2 ? AppUtil.gson.toJson(audios) : (cmd == 3 ? AppUtil.gson.toJson(overlays) : "")), resid);
                    }
                    // A sticker drag only refreshes that sticker. Every other change sets the
                    // command on info and re-renders through touchchange.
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

                private void applyAllDuration(SeekBarView durationSeekbar, View v) {
                    // Progress is rounded down to whole 100 ms steps, then
                    // TimelineClip.minDuration is added. For example, 2345 becomes 2300 +
                    // minDuration. A negative progress falls back to minDuration alone.
                    int progress = durationSeekbar.getProgress() / 100 * 100;
                    int time = progress + TimelineClip.minDuration >= TimelineClip.minDuration ? progress + TimelineClip.minDuration : TimelineClip.minDuration;
                    for (TimelineClip item : myadjustbar.getList()) {
                        // Videos, header slices and end slices keep their own length. Only plain
                        // picture clips get the shared duration.
                        if (!item.getData().getIsvideo() && !item.getData().isEndSlice() && !item.getData().isHeaderSlice()) {
                            myadjustbar.setItemDuration(time, item, true);
                        }
                    }
                    ToastHelper.showToast(getText(R.string.applied_to_all).toString());
                }

                private void onDurationOk(SeekBarView durationSeekbar, TimelineClip item, View v) {
                    int progress = durationSeekbar.getProgress() / 100 * 100;
                    int time = progress + TimelineClip.minDuration >= TimelineClip.minDuration ? progress + TimelineClip.minDuration : TimelineClip.minDuration;
                    myadjustbar.setItemDuration(time, item, true);
                    editDurationView.setVisibility(View.GONE);
                    DebugLog.log(item.getEndTime());
                    info.setDatalist(datas);
                    mHistoryDelegation.pushHistory(outinfo, R.string.edittime);
                    outinfo((int) item.getEndTime(), false);
                    myadjustbar.setShowtime((int) item.getEndTime());
                    myadjustbar.invalidate();
                    changetime(myadjustbar.getShowtime());
                }

                private void settran(ViData data) {
                    // The transition preview starts 100 ms before the transition begins. With
                    // trantime2 at 10000 and a 750 ms transition, playback starts at 9150.
                    trantime1 = trantime2 - data.getTransitionstime() - 100;
                    yjvideolib.setTransitionInfo(trantime1, data.getTransitions(), data.getTransitionstime(),
                            data.getTranvideo(), data.getTag());
                    isplay = false;
                    setplay(true);
                }

                @Override
                public void changeend(boolean needchangetime) {
                    // An empty timeline returns early and leaves datas and the totals unchanged.
                    if (myadjustbar.getList() == null || myadjustbar.getList().size() <= 0)
                        return;
                    if (needchangetime) {
                        myadjustbar.setTouchPosition(-1.0F);
                    }
                    // datas is rebuilt in the bar's current order, so any drag reordering carries
                    // into the rendered list. Clips without data are dropped.
                    datas.clear();
                    for (TimelineClip temp : myadjustbar.getList()) {
                        ViData data = temp.getData();
                        if (data != null) {
                            datas.add(data);
                        }
                    }
                    info.setDatalist(datas);
                    // The total comes from AppUtil.retryCount, not from the clip list. The bar has
                    // to update that value before this runs.
                    info.setTotallength(AppUtil.retryCount);
                    myadjustbar.updateTotalLength();
                    timetv2.setText(AppUtil.formatDuration(AppUtil.retryCount));
                    timeProgress.setMax(AppUtil.retryCount);
                }

                private void initEditPicSelfView() {
                    // The toolbar and its click handlers are created once and reused for every
                    // later selection.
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

                private void onDeleteClick(View view) {
                    AppUtil.clipCount--;
                    sendfirebase("pic_animation", "del");
                    AppLogger.log("editor-adjusttouch_editPicView-del");
                    if (!iscanclick()) {
                        return;
                    }
                    // The outinfo snapshot is taken before anything is removed, so the history
                    // entry holds the timeline as it was before the delete.
                    String oldinfo = updataoutinfo();
                    if (myadjustbar.getselpic() == null) {
                        myadjustbar.reselectPic();
                    }
                    if (myadjustbar.getselpic() == null) {
                        return;
                    }
                    // Matching is by identity, and at most one entry is removed.
                    for (ViData data : datas) {
                        if (data != myadjustbar.getselpic().getData()) {
                            continue;
                        }
                        datas.remove(data);
                        // Deleting the end slice also removes the sticker that belongs to it.
                        if (data.isEndSlice()) {
                            delEndSticker();
                            myadjustbar.invalidate();
                            DebugLog.log("isEndSlice");
                            sendfirebase("del_endSlice", "del");
                        }
                        // This break has to stay directly after the remove. Carrying on with the
                        // enhanced for loop after a removal can throw
                        // ConcurrentModificationException.
                        break;
                    }
                    myadjustbar.rebuildItems();
                    myadjustbar.invalidate();
                    // With two clips left, delete shows only when the other clip is the end slice
                    // and the selected one is not. With a single clip left, delete shows.
                    if (datas.size() == 2) {
                        boolean hasend = false;
                        for (ViData data : datas) {
                            if (data.isEndSlice()) {
                                hasend = true;
                            }
                        }
                        if (myadjustbar.getselpic() != null && myadjustbar.getselpic().getData() != null
                                && !myadjustbar.getselpic().getData().isEndSlice() && hasend) {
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
                    mHistoryDelegation.pushHistory(oldinfo, R.string.his_picdel);
                    if (adjusttouch != null) adjusttouch.choosepic(false);
                }

                private void onCopyClick(View view) {
                    AppUtil.clipCount++;
                    if (iscanclick() && myadjustbar.getselpic() != null) {
                        ViData data = myadjustbar.getselpic().getData();
                        sendfirebase("pic_animation", "copy");
                        AppLogger.log("editor-adjusttouch_editPicView-copy");
                        String oldinfo = updataoutinfo();
                        // The copy is placed right after the original in the bar and in datas, and
                        // it gets its own picture stickers.
                        ViData copy = data.copy();
                        myadjustbar.addCopyItem(copy);
                        int index = datas.indexOf(data);
                        datas.add(index + 1, copy);
                        // changeend clears datas and rebuilds it from the bar order, so the bar
                        // list decides the final position.
                        adjusttouch.changeend();
                        myadjustbar.invalidate();
                        info.setDatalist(datas);
                        // After a copy there are at least two clips, so delete is hidden.
                        ViewHelper.hideView(editPicSelfView.getDelll());
                        outinfo(myadjustbar.getShowtime(), false);
                        mHistoryDelegation.pushHistory(oldinfo, R.string.duplicate);
                        addpicstickers(copy);
                    }
                }

                private void onDurationClick(View view) {
                    if (iscanclick()) {
                        if (myadjustbar != null && myadjustbar.getselpic() != null) {
                            TimelineClip selItem = myadjustbar.getselpic();
                            // The duration panel is built and attached once. Later opens only make
                            // it visible again.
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
                                        // The label cuts to one decimal by integer division. For
                                        // example, 3456 ms becomes 34, which shows as 3.4s.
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
                            float endTime = selItem.getEndTime();
                            float startTime = selItem.getStartTime();
                            // The seek bar works on the clip length minus minDuration, and the
                            // label adds minDuration back. A 5000 ms clip therefore reads 5.0s.
                            float time = endTime - startTime - TimelineClip.minDuration;
                            DebugLog.log("startTime = " + startTime);
                            DebugLog.log("endTime = " + endTime);
                            DebugLog.log("time = " + time);
                            if (time > 20000.0F) {
                                int timeMs = (int) time;
                                durationSeekbar.setMaxProgress(timeMs - TimelineClip.minDuration);
                                durationMaxTv.setText(AppUtil.formatDecimal(time / 1000.0F + TimelineClip.minDuration / 1000.0F) + "s");
                                durationSeekbar.setProgress(timeMs);
                            } else {
                                // Clips up to 20000 ms share a fixed scale of 20000 - minDuration.
                                durationSeekbar.setMaxProgress(20000 - TimelineClip.minDuration);
                                durationSeekbar.setProgress((int) time);
                                durationMaxTv.setText(AppUtil.formatDecimal(time / 1000.0F + TimelineClip.minDuration / 1000.0F) + "s");
                            }
                            // OK and apply-all are bound again on each open, so each one captures
                            // the clip that is selected now.
                            editDurationView.getDuration_ok().setOnClickListener(v -> onDurationOk(durationSeekbar, selItem, v));
                            editDurationView.getApply_all_duration().setOnClickListener(v -> applyAllDuration(durationSeekbar, v));
                        }
                    }
                }

                private void onSplitClick(View view) {
                    if (iscanclick()) {
                        if (myadjustbar != null && myadjustbar.getselpic() != null) {
                            split(myadjustbar.getSelpicitem(), true);
                        }
                    }
                }

                private void onMirrorClick(View view) {
                    if (iscanclick() && myadjustbar.getselpic() != null) {
                        sendfirebase("pic_animation", "Mirror");
                        AppLogger.log("editor-adjusttouch_editPicView-Mirror");
                        myadjustbar.getselpic().getData().setMirror();
                        // The history entry records datas after the mirror has been applied.
                        mHistoryDelegation.addHistoryItem(1, AppUtil.gson.toJson(datas), R.string.his_mirror);
                        info.setDatalist(datas);
                        outinfo(myadjustbar.getShowtime(), false);
                    }
                }

                private void onRotateClick(View view) {
                    if (iscanclick() && myadjustbar.getselpic() != null) {
                        sendfirebase("pic_animation", "Roate");
                        AppLogger.log("editor-adjusttouch_editPicView-Roate");
                        ViData data = myadjustbar.getselpic().getData();
                        data.setRotate();
                        // Custom stickers that share the clip's tag are rotated along with the
                        // clip.
                        for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
                            StickerData stickerData = (StickerData) ((StickerView) surfaceView.getDiyStickers().get(i)).getData();
                            if (data.getTag() == stickerData.getTag()) {
                                StickerView sticker = (StickerView) surfaceView.getDiyStickers().get(i);
                                DebugLog.clear();
                                doroate(sticker, stickerData, data);
                            }
                        }
                        mHistoryDelegation.addHistoryItem(1, AppUtil.gson.toJson(datas), R.string.his_rotate);
                        info.setDatalist(datas);
                        outinfo(myadjustbar.getShowtime(), false);
                    }
                }


                @Override
                public void choosepic(boolean show) {
                    initEditPicSelfView();
                    toprl.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    if (show) {
                        // The clip's enter and exit animation ids and lengths are recorded at the
                        // moment it is selected.
                        picselitem = myadjustbar.getselpic();
                        animationoldid = picselitem.getData().getEnteranimationid();
                        animationoldlength = picselitem.getData().getEnteranimationlength();
                        animationoldidexit = picselitem.getData().getExitAnimationId();
                        animationoldlengthexit = picselitem.getData().getExitAnimationLength();

                        try {
                            surfaceView.setStoptouch(false);
                            setDiy(true);
                            // A view that still has a parent cannot be added to another ViewGroup;
                            // Android throws IllegalStateException. It is detached first. Failures
                            // here are only printed.
                            if (editPicSelfView.getParent() != null) {
                                ((ViewGroup) editPicSelfView.getParent()).removeView(editPicSelfView);
                            }
                            delrl.addView(editPicSelfView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppLogger.log("editor-adjusttouch_selpic");
                        boolean isvideo = myadjustbar.getselpic().getData().getIsvideo();
                        editPicSelfView.setVisibility(View.VISIBLE);
                        boolean isErrorPic = myadjustbar.getselpic().getData().isError();
                        updataoutinfo();
                        // A clip marked as an error shows every tool row.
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
                            // The animation, mirror and rotate tools show only for clips whose uri
                            // starts with "#".
                            if (myadjustbar.getselpic().getData().getUri().startsWith("#")) {
                                ViewHelper.showView(editPicSelfView.getAnimall());
                                ViewHelper.showView(editPicSelfView.getMirrorll());
                                ViewHelper.showView(editPicSelfView.getRoatell());
                            } else {
                                ViewHelper.hideView(editPicSelfView.getAnimall());
                                ViewHelper.hideView(editPicSelfView.getMirrorll());
                                ViewHelper.hideView(editPicSelfView.getRoatell());
                            }

                            // Videos get duration and copy but no voice. Pictures get voice, and
                            // copy is hidden while AppUtil.isUnderDailyLimit() holds.
                            if (isvideo) {
                                ViewHelper.showView(editPicSelfView.getDurationll());
                                ViewHelper.showView(editPicSelfView.getCopyll());
                                ViewHelper.hideView(editPicSelfView.getVoicell());
                            } else {
                                ViewHelper.hideView(editPicSelfView.getDurationll());
                                ViewHelper.showView(editPicSelfView.getVoicell());
                                if (AppUtil.isUnderDailyLimit()) {
                                    ViewHelper.hideView(editPicSelfView.getCopyll());
                                } else {
                                    ViewHelper.showView(editPicSelfView.getCopyll());
                                }
                            }
                        }
                        boolean hasend = false;
                        // With two clips, delete stays visible only when the selected clip is not
                        // the end slice and the other clip is. With more than two, delete is
                        // hidden. With one, it is shown.
                        if (datas.size() == 2) {
                            for (ViData data : datas) {
                                if (data.isEndSlice()) {
                                    hasend = true;
                                }
                                if (myadjustbar.getselpic() != null && myadjustbar.getselpic().getData() != null) {
                                    if (myadjustbar.getselpic().getData().isEndSlice() || !hasend) {
                                        ViewHelper.hideView(editPicSelfView.getDelll());
                                    } else {
                                        ViewHelper.showView(editPicSelfView.getDelll());
                                    }
                                }
                            }

                            if (!myadjustbar.getselpic().getData().isEndSlice() && hasend) {
                                ViewHelper.showView(editPicSelfView.getDelll());
                            }
                        } else {
                            if (datas.size() > 1) {
                                ViewHelper.hideView(editPicSelfView.getDelll());
                            } else {
                                ViewHelper.showView(editPicSelfView.getDelll());
                            }
                        }
                        // The header and end slices show every tool row, which overrides the
                        // choices made above.
                        if (myadjustbar.getselpic() != null && (myadjustbar.getselpic().getData().isEndSlice() || myadjustbar.getselpic().getData().isHeaderSlice())) {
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
                            // In menu 2 the canvas stays touchable. Otherwise touch is stopped
                            // only when the background panel is absent or hidden.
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

                @Override
                public void choosesticker(boolean show) {
                    if (addStickerView == null) {
                        return;
                    }
                    if (show) {
                        AppLogger.log("editor-adjusttouch_selsticker");
                        StickerView selected = null;
                        for (StickerView sticker : surfaceView.getStickers()) {
                            // The canvas sticker is found by tag. With no match, the menu is left
                            // as it was.
                            if (sticker.getData().getTag() == myadjustbar.getSelstickeritem().getStickerTag()) {
                                selected = sticker;
                                break;
                            }
                        }
                        if (selected == null) {
                            return;
                        }
                        // Text stickers and text-image stickers show mirror. All other stickers
                        // show edit.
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
                    // Deselecting restores every sticker tool row and clears the canvas selection.
                    ViewHelper.showView(addStickerView.getSplitll());
                    ViewHelper.showView(addStickerView.getToleftll());
                    ViewHelper.showView(addStickerView.getToRightll());
                    ViewHelper.showView(addStickerView.getDelll());
                    ViewHelper.showView(addStickerView.getCopylll());
                    ViewHelper.showView(addStickerView.getMirrorll());
                    ViewHelper.showView(addStickerView.getEditll());
                    ViewHelper.showView(addStickerView.getAnimll());
                    mStickerDelegation.clearStickerSelection();
                }


                @Override
                public void choosetran(boolean show, int type) {
                    // Types 1 and 2 only show a toast and never open the transition panel.
                    if (type == 1 || type == 2) {
                        ToastHelper.showToastById(R.string.lastaddnotime);
                    } else {
                        // The transition panel and all its listeners are built once, on first use.
                        if (tranview == null) {
                            tranview = new EffectPanelView(SliderEditorActivity.this);
                            transktv = tranview.getTransktv();
                            transktv = tranview.getTransktv2();
                            tranrl = tranview.getSkrl();
                            transk = tranview.getTranSk();
                            transk.setmTextLocation(2.0F);
                            transk.setIsshowcenter(false);
                            // Seek progress is offset by 250 ms, so the shortest transition is 250
                            // ms. A progress of 500 reads 0.75s.
                            transk.setShowtext(newProgress -> AppUtil.formatDecimal((newProgress + 250) / 1000f) + "s");


                            tranview.setTranrl(tranrl);
                            tranview.setSeekBarView(transk);


                            tranview.getIvpro().setOnClickListener(p -> {
                                Intent intent = new Intent(SliderEditorActivity.this, ProActivity_Slider_2022_12.class);
                                SliderEditorActivity.this.startActivity(intent);
                                overridePendingTransition(R.anim.up_show_anim, 0);
                                AppLogger.log("editor-opentranpro");
                                SliderEditorActivity.this.sendfirebase("tran", "topro");
                            });
                            tranview.getNoneiv().setOnClickListener(p -> {
                                tranrl.setVisibility(View.GONE);
                                final TransitionInfo identifyobj = new TransitionInfo(0, R.drawable.tran_none, R.drawable.traniv_none,
                                        false, -1, "none");
                                setTran(0, identifyobj, false);
                                tranview.applySelection(null, false);
                            });


                            tranview.getSureiv().setOnClickListener(p -> {

                                myadjustbar.setTouchPosition(-1.0F);
                                adjusttouch.changeend();
                                backsave(tranview);
                                istran = false;
                                myadjustbar.invalidate();
                                // Playback starts 100 ms before the transition window chosen on
                                // the seek bar.
                                trantime1 = trantime2 - transk.getProgress() - 100;
                                outinfo(trantime1);

                                // The history entry holds outinfomark, which was captured when the
                                // panel opened, so undo returns to the state before any transition
                                // change.
                                mHistoryDelegation.pushHistory(outinfomark, R.string.transel);
                                changeBottomHeight(170);
                            });
                            tranview.getApply_all_tran().setOnClickListener(v -> {
                                applyAllZhuanChang(picselitem.getData());
                                ToastHelper.showToast(getText(R.string.applied_to_all).toString());

                            });

                            tranview.setrecClick((position, item) -> {
                                tranrl.setVisibility(View.VISIBLE);
                                return !setTran(position, (TransitionInfo) item, true);
                            });
                            tranview.getSeekBarView().setOnFinishListener(newProgress -> {

                                DebugLog.log(newProgress);
                                if (myadjustbar.getSeltranpicitem() != null) {
                                    // A progress of 500 stores 750 ms as the transition time, and
                                    // that value is then previewed.
                                    int timelen = newProgress + 250;

                                    myadjustbar.getSeltranpicitem().getData().setTransitionstime(timelen);
                                    settran(myadjustbar.getSeltranpicitem().getData());
                                    if (tranview != null && tranview.getSeltag() != null) {
                                        sendfirebase("tranviewtime" + newProgress / 100, "selpos" + tranview.getSeltag().getPosition());
                                        AppLogger.log("editor-tranview time=" + timelen);
                                    }

                                }


                            });
                            ViewHelper.initView(tranview);
                            bottom_second_menu.addView(tranview);
                        }

                        // With two or fewer clips, apply-all stays invisible.
                        if (myadjustbar.getList().size() <= 2) {
                            tranview.getApply_all_tran().setVisibility(View.INVISIBLE);
                        } else {
                            tranview.getApply_all_tran().setVisibility(View.VISIBLE);
                        }
                        trantime1 = myadjustbar.gettrantime1();
                        trantime2 = myadjustbar.gettrantime2();

                        if (show) {
                            changeBottomHeight(274);
                            // The pre-edit snapshot is taken here for the history entry written by
                            // the sure button.
                            outinfomark = updataoutinfo();
                            picselitem = myadjustbar.getSeltranpicitem();
                            if (picselitem == null) return;
                            TransitionInfo temptag = TransitionCatalog.findById(picselitem.getData().getTranid());
                            tranoldtag = temptag;
                            tranview.setadapterSeltag(temptag);

                            if (temptag != null) {
                                // The pro badge shows only for a pro transition when the user is
                                // not pro.
                                boolean isshow = temptag.isPro() && AppUtil.isNotPro();
                                tranview.getIvpro().setVisibility(isshow ? View.VISIBLE : View.GONE);
                                if (isshow) {
                                    ViewHelper.showView(tranview.getApply_all_tran());
                                } else {
                                    ViewHelper.hideView(tranview.getApply_all_tran());
                                }
                                tranview.getCopyrighttv().setVisibility(View.GONE);
                            }

                            int maxprogress = picselitem.getData().getTransitionstime() - 500;
                            DebugLog.log(maxprogress);

                            tranview.getSeekBarView().setMaxProgress(type == 3 ? 500 : 1500);
                            // Every type except 3 moves the preview start back a further 1000 ms.
                            if (type != 3) {
                                trantime1 -= 1000;
                            }

                            String text = AppUtil.formatDecimal(myadjustbar.totalTime / 1000f) + "s";
                            transktv.setText(text);
                            int maxprogress2 = myadjustbar.totalTime - 250;
                            // The maximum set here replaces the one set above, so the bar spans
                            // the total time minus 250.
                            tranview.getSeekBarView().setMaxProgress(maxprogress2);

                            maxprogress = Math.min(myadjustbar.totalTime, maxprogress);
                            tranview.getSeekBarView().setProgress(maxprogress);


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


                @Override
                public void deleffect(int tag) {
                    DebugLog.log("deleffect-tag=======" + tag);


                    // A null or empty overlay list returns without re-rendering and without
                    // writing history.
                    if (overlays != null && overlays.size() > 0) {
                        for (ViOverlay viOverlay : overlays) {
                            if (viOverlay.getTag() == tag) {
                                // Only the first overlay with a matching tag is removed. The break
                                // right after the remove keeps the enhanced for loop from going on
                                // over the changed list.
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

                @Override
                public void ontouch() {
                    setplay(false);
                    // The total before the touch is kept so touchchangeend can scale the music end
                    // from it.
                    oldToltime = AppUtil.retryCount;
                }

                @Override
                public void onlongtouchend() {
                    if (myadjustbar.getselpic() != null) {
                        // The show time is placed 100 ms inside the selected clip.
                        int l = (int) myadjustbar.getselpic().getStartTime() + 100;
                        myadjustbar.setShowtime(l);
                        ontouchtimechange();
                    }
                }

                @Override
                public void ontouchtimechange() {
                    int timesk = dosk();
                    BaseSticker.setCurrentTime(timesk);
                    changetime(timesk);
                }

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

                @Override
                public void touchaddpic() {
                    // The add-photo views are looked up and bound once. Their click handlers are
                    // set again on every open.
                    if (add_pic_menu == null) {
                        add_photo = findViewById(R.id.add_photo);
                        add_blank = findViewById(R.id.add_blank);
                        add_pic_menu = findViewById(R.id.add_pic_menu);
                        ViewHelper.bindClick(add_blank, SliderEditorActivity.this);
                        ViewHelper.bindClick(add_photo, SliderEditorActivity.this);
                    }
                    add_pic_menu.setVisibility(View.VISIBLE);
                    AnimHelper.zoomIn(add_blank);
                    AnimHelper.zoomIn(add_photo);
                    add_photo.setOnClickListener(p -> {
                        add_pic_menu.setVisibility(View.GONE);
                        addpic();
                        sendfirebase("add_photo", "pic");
                    });
                    add_blank.setOnClickListener(p -> {
                        add_pic_menu.setVisibility(View.GONE);
                        // A blank slide is added through addTransparentPic with argument 0.
                        addTransparentPic(0);
                        sendfirebase("add_photo", "empty");
                    });
                    add_pic_menu.setOnClickListener(p -> {
                        hideAddPicMenu();
                    });

                }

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

                                // Index 0 removes the end slice. The snapshot is taken first so
                                // the history entry holds the timeline with the slice still in
                                // place.
                                String oldinfo = updataoutinfo();

                                // 删除尾片
                                TimelineClip delitem = null;
                                // If there are several end slices, the last one in the list is the
                                // one chosen.
                                for (TimelineClip item2 : myadjustbar.getList()) {
                                    if (item2.getData().isEndSlice()) {
                                        delitem = item2;
                                    }
                                }
                                myadjustbar.setSelpicitem(delitem);
                                // With no end slice the method returns early, and the selected
                                // clip has already been set to null.
                                if (myadjustbar.getselpic() == null) {
                                    return;
                                }
                                for (ViData data : datas) {
                                    if (data == myadjustbar.getselpic().getData()) {
                                        datas.remove(data);
                                        // This break must stay right after the remove, for the
                                        // same ConcurrentModificationException reason as in the
                                        // delete handler.
                                        break;
                                    }
                                }

                                delEndSticker();

                                myadjustbar.rebuildItems();
                                myadjustbar.invalidate();
                                info.setDatalist(datas);

                                outinfo(myadjustbar.getShowtime(), false);
                                mHistoryDelegation.pushHistory(oldinfo, R.string.his_picdel);
                                if (adjusttouch != null) adjusttouch.choosepic(false);
                                backsave(chooseSliceView);
                                changeBottomHeight(170);

                                return;
                            }
                            // Any other template is appended as a slice at the end of the list.
                            addSlice(item, false, true, myadjustbar.getList().size(), true);

                        }
                    });
                    chooseSliceView.setTitleName(getText(R.string.outro_slider).toString());
                    ViewAnimations.animateIn(chooseSliceView);
                    setplay(false);
                }

                private void onBackClick(View view) {
                    myadjustbar.deselectAll();
                    choosepic(false);
                    changetop_show(View.VISIBLE);
                }


                private boolean onAnimationSelected(int newTag, int type, Object item) {
                    // Taps closer together than 600 ms are refused and return false.
                    if (!iscanclick(600)) return false;
                    if (picselitem != null) {
                        PicAnimationInfo recInfo = (PicAnimationInfo) item;
                        DebugLog.log(recInfo);
                        animationPro = recInfo.isPro() && AppUtil.isNotPro();
                        animpicView.getIvpro().setVisibility(animationPro ? View.VISIBLE : View.GONE);
                        if (animationPro) {
                            ViewHelper.showView(animpicView.getApply_all_tran());
                        } else {
                            ViewHelper.hideView(animpicView.getApply_all_tran());
                        }

                        final ViData data = picselitem.getData();
                        // Type 0 is an enter animation, type 1 an exit animation and type 2 an
                        // animation that spans the whole clip.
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
                            // The enter preview runs from 34 ms after the start to the end of the
                            // enter animation. For a clip at 2000–6000 with an 800 ms enter, that
                            // is 2034 to 2800.
                            trantime1 = data.getStarttime() + 34;
                            trantime2 = data.getStarttime() + data.getEnteranimationlength();
                            setIsTran(true);
                            outinfo(trantime1);
                        } else if (type == 1) {
                            // An enter id from 1000 to 1499 cannot be combined with an exit
                            // animation, so choosing an exit clears it.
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
                            // The exit preview covers the final exit-length span. For a clip
                            // ending at 6000 with an 800 ms exit, that is 5234 to 6000.
                            trantime1 = data.getStoptime() - data.getExitAnimationLength() + 34;
                            trantime2 = data.getStoptime();
                            setIsTran(true);
                            outinfo(trantime1);

                        } else if (type == 2) {
                            data.setEnteranimationid(recInfo.getTag());
                            animpicView.getSeekBarView().setProgress(animpicView.getSeekBarView().getmax());
                            // A whole-clip animation takes the full clip length and removes any
                            // exit animation.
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
                                        final ViData data = picselitem.getData();

                                        // When tab 2 has a selection, the whole-clip animation
                                        // length is the progress plus 100 ms.
                                        if (animpicView.adapters[2].getSelectedIndex() > 0) {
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
                        animpicView.getTwoPointSeekBar().setOnProgressChange(new TwoPointSeekBar.OnProgressChangeListener() {
                            @Override
                            public void onchange(int progress, int endprogress, boolean isstart) {
                            }

                            @Override
                            public void onchangeEnd(int progress, int endprogress, boolean isstart) {
                                final ViData data = picselitem.getData();
                                if (isstart) {
                                    // The enter length never goes below 100 ms.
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

                    setIsTran(true);
                    picselitem = myadjustbar.getselpic();
                    ViData data = picselitem.getData();
                    trantime1 = data.getStarttime();
                    trantime2 = data.getStoptime();
                    animpicView.updateMaxProgress(data.getStoptime() - data.getStarttime(), data.getEnteranimationlength());
                    int type = 1;
                    // Enter and exit together are clamped to the clip length. For a 4000 ms clip,
                    // an enter of 3000 with an exit of 1500 cuts the exit to 1000. An enter of
                    // 4500 becomes 4000 and removes the exit.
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
                        if (data.getExitAnimationLength() > data.getStoptime() - data.getStarttime()) {
                            data.setExitAnimationLength(data.getStoptime() - data.getStarttime());
                        }
                    } else if (data.getEnteranimationid() == -1) {
                        type = 0;
                    } else {
                        if (data.getEnteranimationlength() > data.getStoptime() - data.getStarttime()) {
                            data.setEnteranimationlength(data.getStoptime() - data.getStarttime());
                        }
                        // An enter id from 1000 to 1499 opens the whole-clip tab (type 2). Any
                        // other enter id opens type 0.
                        if (data.getEnteranimationid() >= 1000 && data.getEnteranimationid() < 1500) {
                            type = 2;
                        } else {
                            type = 0;
                        }
                    }

                    animpicView.selectTabDelayed(data.getEnteranimationid(), data.getExitAnimationId(), data.getEnteranimationlength(), data.getExitAnimationLength(), type);
                    boolean isshow = false;
                    // Only the inner loops break. When the exit id also matches, its pro flag
                    // replaces the one found for the enter id.
                    for (TranTab tabType : PicAnimationCatalog.getGroups()) {
                        for (PicAnimationInfo cytTranInfo : tabType.getItems()) {
                            if (cytTranInfo.getId() == data.getEnteranimationid()) {
                                isshow = cytTranInfo.isPro();
                                break;
                            }
                        }
                    }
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
        // The bar gets the listener again on every call, on both the fresh path and the restored
        // path.
        myadjustbar.setOntouch(adjusttouch);
        myadjustbar.setDelItem(p -> {
            removeSelectedItem(p);
        });
        // The time label and progress maximum read the global running total in AppUtil.retryCount.
        timetv2.setText(AppUtil.formatDuration( AppUtil.retryCount));

        timeProgress.setMax(AppUtil.retryCount);

    }

}
