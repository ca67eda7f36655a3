/*
 * Applies a slideshow theme to the project held by SliderEditorActivity, and reverts it. For a
 * built-in theme, doTheme puts the user's media and placement into copies of the theme's slides
 * and replaces the audio. For a draft theme, download fetches a zip, and doTheme2 reads its JSON
 * files and carries the theme's timing and transitions onto the user's slides. It also rescales
 * and repeats the theme's stickers and overlays, then restores frames through checkFrame and
 * downframe, which end in loadDone. backTheme rebuilds the project from the JSON snapshot in
 * activity.oldInfo, and clickThemeSure picks between keeping and reverting. FrameList, the loop
 * fields and revertPending are shared across these calls, and init must run first because
 * checkFrame, downframe and loadDone use the stored activity field.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.config.AdSwitchUtil;
import app.download.CloudDownloadManager;
import app.download.DownloadTask;
import app.log.AppLogger;
import app.download.listener.DownloadListener;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ToastHelper;
import app.core.base.lib.sticker.model.BaseSticker;
import ui.editor.toolbar.RatioPickerView;
import app.ui.preview.template.TemplateItem;
import app.ui.preview.template.TemplateRepository;
import app.timeline.clip.TimelineClip;
import app.frame.layout.FrameItem;
import app.frame.layout.FramerLayoutConfig;

import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.DraftInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeBean2;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeManger;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeView;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

public class ThemeDelegation {
    private ArrayList<String> needdown = new ArrayList<String>();
    /**
     * Set by init and used by checkFrame, downframe's callbacks and loadDone, which have no
     * activity parameter; those methods fail if init has not run.
     */
    public SliderEditorActivity activity;

    /**
     * Applies the theme at index pos of ThemeManger's history list. Any exception inside is caught
     * and printed, so a failing apply leaves the project partly changed rather than throwing to
     * the caller.
     */
    public void doTheme(int pos, SliderEditorActivity activity) {
        // Saved before the try block, so the position is stored even when the apply below fails.
        AppUtil.settingsStore.putInt("theme_pos", pos);
        try {
            // Frames, overlays and stickers are emptied first. The info lists are pointed at the
            // activity's own lists, so both views change together from here on.
            FrameList.clear();
            activity.mFramerDelegation.clearFrames();
            if (activity.overlays != null) {
                activity.overlays.clear();
            }
            activity.info.setOverlaylist(activity.overlays);
            activity.mHistoryDelegation.refreshOverlays();
            if (activity.stickers != null) {
                activity.stickers.clear();
            }
            activity.info.setStickerlist(activity.stickers);
            activity.mHistoryDelegation.refreshStickers();

            activity.myadjustbar.setShowtime(40);
            activity.currentThemeBean = ThemeManger.getInstance().getHisListInfos().get(pos);
            activity.setplay(false);
            // Draft themes take the download path, and doTheme2 finishes them once the zip is
            // unpacked. The overlays and stickers cleared above stay empty until then.
            if (activity.currentThemeBean.isIsdraft()) {
                download(activity);
                return;
            }
            DebugLog.log(activity.currentThemeBean.getData().size());
            // info is activity.datas itself, so every change below edits the live slide list. A
            // trailing end slice is removed together with its sticker so theme slides map only
            // onto user slides; it is added back further down when banners are disabled. An empty
            // list throws at get(size - 1) and ends in the catch.
            ArrayList<ViData> info = activity.datas;
            if (info.get(info.size() - 1).isEndSlice()) {
                info.remove(info.size() - 1);
                activity.delEndSticker();
            }
            List<ViData> newdatas = new ArrayList<>();
            for (int i = 0; i < info.size(); i++) {
                ViData d1 = info.get(i);
                ViData d2;
                // When the user has more slides than the theme, theme slides are reused by index
                // modulo the theme's count. Example: 3 theme slides and 5 user slides use theme
                // slides 0, 1, 2, 0, 1. A theme with no slides takes this branch for every index
                // and throws on the modulo by zero, which the catch handles. Both branches start
                // from copy() of a theme slide.
                if (i > activity.currentThemeBean.getData().size() - 1) {
                    d2 = ThemeManger.getInstance().getHisListInfos().get(pos).getData().get(i % activity.currentThemeBean.getData().size()).copy();
                } else {
                    d2 = activity.currentThemeBean.getData().get(i).copy();
                }
                // Only the photo or video clip, its placement and its background come from the
                // user's slide. Timing (but a video's span), transitions and animations stay as
                // the theme slide defines them.
                d2.setUri(d1.getUri());
                d2.setUri2(d1.getUri2());
                d2.setLocaluri(d1.getLocaluri());
                d2.setBitscale(d1.getBitscale());
                d2.setImagerotate(d1.getImagerotate());
                d2.setShowheight(d1.getShowheight());
                d2.setShowwidth(d1.getShowwidth());
                d2.setShowcenterx(d1.getShowcenterx());
                d2.setShowcentery(d1.getShowcentery());
                d2.setPoscy(d1.getPoscy());
                d2.setPoscx(d1.getPoscx());
                d2.setPoswidth(d1.getPoswidth());
                d2.setPosheight(d1.getPosheight());
                d2.setBlur(d1.getBlur());
                d2.setBackfilename(d1.getBackfilename());
                d2.setBackcolor(d1.getBackcolor());
                d2.setBgimgpos(d1.getBgimgpos());
                d2.setBgpos(d1.getBgpos());
                d2.setChoosePicName(d1.getChoosePicName());
                d2.setChoosebgfile(d1.getChoosebgfile());
                d2.setUserPicBg(d1.isUserPicBg());
                // The setter takes an int, so the boolean flag is turned into 1 or 0.
                d2.setIsvideo(d1.getIsvideo() ? 1 : 0);
                d2.setStartvideotime(d1.getStartvideotime());
                d2.setStopvideotime(d1.getStopvideotime());
                d2.setStartvideotimefinal(d1.getStartvideotimefinal());
                d2.setStopvideotimefinal(d1.getStopvideotimefinal());
                d2.setVideotag(d1.getVideotag());
                d2.setVideoduration(d1.getVideoduration());

                newdatas.add(d2);
            }
            // The rebuilt slides replace the contents of the same list object, so every holder of
            // activity.datas sees them.
            info.clear();
            info.addAll(newdatas);
            activity.mHistoryDelegation.refreshDatas();
            if (activity.stickers == null) {
                activity.stickers = new ArrayList<>();
            }
            // Walking backward lets removal skip no entry. Stickers starting at or after
            // AppUtil.timelineLength are dropped, including one that starts exactly at the end.
            for (int i = activity.stickers.size() - 1; i >= 0; i--) {
                if (activity.stickers.get(i).getStarttime() >= AppUtil.timelineLength) {
                    activity.stickers.remove(i);
                }
            }
            activity.mHistoryDelegation.refreshStickers();
            // When banners are disabled, the end slice is appended at the timeline's current end
            // index. It comes from the second item of the type-2 templates, so that list needs at
            // least two items.
            if (!AdSwitchUtil.isBannerEnabled(AppUtil.appContext)) {
                TemplateRepository templateRepository = TemplateRepository.getInstance();
                TemplateItem endTemplate = templateRepository.getItemsByType(2).get(1);
                activity.addSlice(endTemplate, false, true, activity.myadjustbar.getList().size(), false);
            }
            // The audio list is replaced by the theme's own ViAudio objects. addAll puts in the
            // same references, so later edits to these clips also reach the theme bean.
            if (activity.audios != null) {
                activity.audios.clear();
            } else {
                activity.audios = new ArrayList<>();
            }
            for (ViAudio audio : activity.currentThemeBean.getAudio()) {
                audio.resettag();
            }
            activity.audios.addAll(activity.currentThemeBean.getAudio());

            if (activity.currentThemeBean.isMusicCycle()) {
                DebugLog.log("isMusicCycle = " + activity.currentThemeBean.isMusicCycle());
                ViAudio audio;
                ViAudio audio1;
                // Music cycling starts from the first clip, so an empty theme audio list throws
                // here and is handled by the catch.
                audio1 = activity.audios.get(0);
                int offsettime = audio1.getStoptime() - audio1.getVideotime();
                // Chains copies of the first clip until coverage comes within 200 of
                // AppUtil.timelineLength. Each copy starts 1 after the previous stop and keeps the
                // first clip's length, and the last copy is capped at timelineLength. Example: a first
                // clip of 0-10000 with a cap of 25000 adds 10001-20001 and 20002-25000. Each pass
                // advances the stop by offsettime + 1, so the first clip's stoptime must not be
                // below its videotime. An empty audio list throws at get(0) and ends in the catch.
                while (true) {
                    if (audio1.getStoptime() < AppUtil.timelineLength - 200) {
                        audio = audio1.copy();
                        audio.setVideotime(audio1.getStoptime() + 1);
                        audio.setStoptime(Math.min(audio.getVideotime() + offsettime, AppUtil.timelineLength));
                        activity.audios.add(audio);
                        audio1 = audio;
                        continue;
                    }
                    break;
                }

            }
            // The audio list is attached to info before restoreMusicList, so the music panel
            // rebuilds from the list just built.
            activity.info.setAudiolist(activity.audios);
            activity.mMusicDelegation.restoreMusicList();

            // Frame position and tag come from the theme. FrameList was emptied above, so no
            // earlier frame records stay.
            activity.info.setFramerpos(activity.currentThemeBean.getFramepos());
            activity.info.setFramertag(activity.currentThemeBean.getFrametag());

            // Marking info changed before outinfo lets the preview rebuild with the themed slides.
            activity.info.setHaschange(true);
            activity.outinfo(40);
            setScreenGone(activity, 6);
        } catch (Exception e) {
            e.printStackTrace();
            setScreenGone(activity, 5);
        }
    }

    private void setScreenGone(SliderEditorActivity activity, int pos) {
    }

    /**
     * Keeps the applied theme. It logs the theme name and closes the theme panel, then records a
     * history snapshot built from activity.oldInfo under the theme label. currentThemeBean must
     * not be null, since its name is read first.
     */
    public void saveTheme(SliderEditorActivity activity) {
        activity.sendfirebase("theme", "theme_" + activity.currentThemeBean.getName());
        activity.changetop_show(0);
        activity.changeBottomHeight(170);
        activity.themeView.setVisibility(View.GONE);
        activity.mHistoryDelegation.saveSnapshot(activity.oldInfo, R.string.theme_slider);
        activity.hisll.setVisibility(View.VISIBLE);
    }

    /**
     * Reverts to the project saved as JSON in activity.oldInfo. info is replaced first, and each
     * activity list is then cleared and refilled from it. That way the slide, sticker, audio and
     * overlay lists hold the same objects as the restored info.
     */
    public void backTheme(SliderEditorActivity activity) {
        activity.currentThemeBean = null;
        activity.setplay(false);
        activity.myadjustbar.setShowtime(40);
        // oldInfo must be JSON of a VideoInfo. A null result makes the next line throw, because
        // nothing here catches it.
        activity.info = AppUtil.gson.fromJson(activity.oldInfo, new TypeToken<VideoInfo>() {
        }.getType());
        activity.info.setHaschange(true);
        // The slide list is refilled in place rather than swapped, so holders of activity.datas
        // keep a valid reference.
        if (activity.datas == null) {
            activity.datas = new ArrayList<>();
        }
        activity.datas.clear();
        activity.datas.addAll(activity.info.getDatalist());
        activity.mHistoryDelegation.refreshDatas();
        if (activity.stickers == null) {
            activity.stickers = new ArrayList<>();
        } else {
            activity.stickers.clear();
        }
        if (activity.info.getStickerlist() == null) {
            activity.info.setStickerlist(new ArrayList<ViSticker>());
        }
        activity.stickers.addAll(activity.info.getStickerlist());
        activity.mHistoryDelegation.refreshStickers();
        // Unlike the other lists, audios is not created when null, so it must already exist here.
        // The restored info must also have a non-null audio list, and the same holds for its
        // overlay list below.
        activity.audios.clear();
        activity.audios.addAll(activity.info.getAudiolist());
        activity.mMusicDelegation.restoreMusicList();
        if (activity.overlays == null) {
            activity.overlays = new ArrayList<>();
        }
        activity.overlays.clear();
        activity.overlays.addAll(activity.info.getOverlaylist());
        activity.mHistoryDelegation.refreshOverlays();
        // The ratio picker goes back to position 0, and the canvas is laid out again for that
        // ratio.
        RatioPickerView.setSelpos(0);
        activity.mScaleDelegation.layoutCanvas(null, activity);

        // Frames are rebuilt from the framer JSON kept in the restored info. When it is empty, the
        // project ends with no frames.
        FrameList.clear();
        activity.mFramerDelegation.clearFrames();
        String Framerstr = activity.info.getFramerInfo();
        if (!TextUtils.isEmpty(Framerstr)) {
            FrameList = AppUtil.gson.fromJson(Framerstr, new TypeToken<ArrayList<FrameHisInfo>>() {
            }.getType());
            for (int i = 0; i < FrameList.size(); i++) {
                FrameHisInfo info = FrameList.get(i);
                FrameItem item = FramerLayoutConfig.getInstance().findFrameById(info.getId());
                if (item != null) {
                    // A remote frame that is not local has to be downloaded first. Returning here
                    // hands the remaining frames to downframe and checkFrame, which end in
                    // loadDone; outinfo and setSelPos below are then run from loadDone instead.
                    if (item.isRemote() && !item.isLocal()) {
                        revertPending = true;
                        downframe(item, i);
                        return;
                    }
                    activity.mFramerDelegation.applyFrameInfo(info, item);
                }
            }
        }
        // Reached only when no frame needed a download. Otherwise loadDone runs these two steps
        // after the downloads.
        activity.outinfo(40, false);
        activity.themeView.setSelPos(activity.oldThemePos);
    }

    /**
     * Frame records of the current load. checkFrame and downframe refer to them by index, and
     * backTheme and doTheme2 replace the whole list when they parse frame JSON.
     */
    public ArrayList<FrameHisInfo> FrameList = new ArrayList<>();
    /**
     * Set by doTheme2 when the user's slides outlast the theme. loopCount is how many extra
     * theme-length passes of stickers and overlays are added, and newToltime is the cap for those
     * copies.
     */
    public boolean needLoop;
    public int loopCount;
    public int newToltime;
    /**
     * Set by backTheme when it hands frames to the download chain, and cleared at the start of
     * doTheme2. It tells loadDone to finish a revert rather than a theme load.
     */
    private boolean revertPending;

    /**
     * Stores the activity for the frame chain, wires the theme list's item and confirm clicks, and
     * detaches themeView from any parent it already has.
     */
    public void init(ThemeView themeView, final SliderEditorActivity activity) {
        this.activity = activity;
        themeView.setThemeViewClickListener(new ThemeView.themeViewClickListener() {
            @Override
            public void onItemClick(final int pos, final ThemeBean2 themeBean2) {
                // Clicks are ignored while the activity refuses input, and a click on the theme
                // already selected does nothing.
                if (!activity.iscanclick()) {
                    return;
                }
                if (activity.currentThemePos == pos) {
                    return;
                }
                AppLogger.logEvent("editor-clickbottom_theme_" + themeBean2.getName());
                activity.currentThemePos = pos;
                // The bean is cleared so that clickThemeSure treats the project as unthemed until
                // doTheme sets a new bean.
                activity.currentThemeBean = null;
                // Position 0 removes the theme. It strips overlays, audio, stickers and frames,
                // then resets the slides, and it never calls doTheme.
                if (pos == 0) {
                    themeView.changeSureIvState(true);
                    if (activity.overlays != null) {
                        activity.overlays.clear();
                    }
                    activity.info.setOverlaylist(activity.overlays);
                    activity.mHistoryDelegation.refreshOverlays();
                    if (activity.audios != null) {
                        activity.audios.clear();
                    }
                    activity.info.setAudiolist(activity.audios);
                    activity.mMusicDelegation.restoreMusicList();
                    if (activity.stickers != null) {
                        activity.stickers.clear();
                    }
                    activity.info.setStickerlist(activity.stickers);
                    activity.mHistoryDelegation.refreshStickers();

                    FrameList.clear();
                    activity.mFramerDelegation.clearFrames();

                    // Removes transitions and animations and gives every slide the length
                    // AppUtil.maxVideoDurationMs. Walking backward lets the end slice be removed without
                    // skipping an index.
                    if (activity.datas != null) {
                        // Times are given while walking from the last slide to the first, and each
                        // slide's stop is its start plus AppUtil.maxVideoDurationMs.
                        int startTime = 0;
                        for (int i = activity.datas.size() - 1; i >= 0; i--) {
                            ViData d = activity.datas.get(i);
                            d.setTranid(-1);
                            d.setTransitions(-1);
                            d.setExitAnimationId(-1);
                            d.setEnteranimationid(-1);
                            d.setStarttime(startTime);
                            startTime += AppUtil.maxVideoDurationMs;
                            d.setStoptime(startTime);
                            if (activity.datas.get(i).isEndSlice()) {
                                ViData viData = activity.datas.remove(i);
                                activity.delEndSticker();
                                // After the end slice is removed, the timeline clip with the same
                                // tag is selected and the selection refreshed. The search stops at
                                // the first match.
                                for (TimelineClip timelineInfo : activity.myadjustbar.getList()) {
                                    if (viData.getTag() == timelineInfo.getTag()) {
                                        activity.myadjustbar.setSelpicitem(timelineInfo);
                                        activity.myadjustbar.refreshSelection();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The edited list is attached to info again before the history refresh and
                    // redraw.
                    activity.info.setDatalist(activity.datas);
                    activity.mHistoryDelegation.refreshDatas();
                    activity.info.setHaschange(true);
                    activity.outinfo(40);
                    themeView.changeSureIvState(true);
                    return;
                }
                // A pro theme enables the confirm icon only when AdSwitchUtil.isAdEnabled is true
                // or the flag stored under activity.histag is set. clickThemeSure checks the same
                // two values.
                if (themeBean2.isPro()) {
                    if (AdSwitchUtil.isAdEnabled(activity) || AppUtil.settingsStore.getBoolean(activity.histag, false)) {
                        themeView.changeSureIvState(true);
                    } else {
                        themeView.changeSureIvState(false);
                    }
                } else {
                    themeView.changeSureIvState(true);
                }
                // Only non-draft themes check their music, and they need at least one audio clip
                // for get(0).
                String uri = null;
                if (!themeBean2.isIsdraft()) {
                    uri = themeBean2.getAudio().get(0).getUri();
                }
                if (!TextUtils.isEmpty(uri)) {
                    // A /storage path that no longer exists is downloaded again by file name.
                    // doTheme then runs only in onComplete, and a failed download shows a network
                    // toast without applying the theme. In every other case doTheme runs at once.
                    if (uri.startsWith("/storage")) {
                        File file = new File(uri);
                        if (!file.exists()) {
                            // The name is split at its first dot. Example: "song.mp3" gives name
                            // "song" and format ".mp3", and "a.b.mp3" gives "a" and ".b.mp3".
                            String name = uri.substring(uri.lastIndexOf("/") + 1);
                            if (!TextUtils.isEmpty(name)) {
                                DebugLog.log(name);
                                SelfMusicinfo musicinfo = new SelfMusicinfo();
                                musicinfo.setName(name.substring(0, name.indexOf(".")));
                                musicinfo.setFormat(name.substring(name.indexOf(".")));
                                musicinfo.setGroup("music/Slider1");
                                if (!TextUtils.isEmpty(musicinfo.getName()) && !TextUtils.isEmpty(musicinfo.getFormat())) {
                                    CloudDownloadManager.init(activity).withTaskListener(new DownloadListener() {

                                        @Override
                                        public void onComplete(DownloadTask task) {
                                            doTheme(pos, activity);
                                        }

                                        @Override
                                        public void onError() {
                                            ToastHelper.show(activity.getString(R.string.check_net));
                                        }
                                    }).queueMusicDownload(musicinfo, activity, -1);
                                } else {
                                    doTheme(pos, activity);
                                }
                            } else {
                                doTheme(pos, activity);
                            }
                        } else {
                            doTheme(pos, activity);
                        }
                    } else {
                        doTheme(pos, activity);
                    }
                } else {
                    doTheme(pos, activity);
                }
            }

            @Override
            public void clickSure() {
                // Confirm uses its own click gap of 1000 and then applies the keep-or-revert rules
                // with the confirm flag set.
                if (!activity.iscanclick(1000)) {
                    return;
                }
                clickThemeSure(true, activity);
            }
        });

        // Detaching lets the activity add themeView to another container without it already having
        // a parent.
        if (themeView.getParent() != null) {
            ((ViewGroup) themeView.getParent()).removeView(themeView);
        }
    }

    /**
     * With clcikOk true the theme is kept. A pro theme without the ad switch or the histag flag
     * first goes to the watermark unlock prompt, and the panel stays open. With clcikOk false, a
     * pro theme under those same terms is reverted through backTheme, while a free theme still
     * records the snapshot and stays applied.
     */
    public void clickThemeSure(boolean clcikOk, SliderEditorActivity activity) {
        // No theme selected: the panel closes and "theme_none" is logged, with no snapshot and no
        // revert.
        if (activity.currentThemeBean == null) {
            activity.changetop_show(0);
            activity.changeBottomHeight(170);
            activity.themeView.setVisibility(View.GONE);
            activity.sendfirebase("theme", "theme_none");
            activity.hisll.setVisibility(View.VISIBLE);
            return;
        }
        activity.setplay(false);
        // When the ad switch is on or the histag flag is set, both confirm and cancel keep the
        // theme through saveTheme.
        if (!AdSwitchUtil.isAdEnabled(activity) && !AppUtil.settingsStore.getBoolean(activity.histag, false)) {
            if (clcikOk) {
                if (activity.currentThemeBean.isPro()) {
                    activity.mStickerDelegation.showWatermarkUnlock(false);
                } else {
                    saveTheme(activity);
                }
            } else {//back 取消
                if (activity.currentThemeBean.isPro()) {
                    backTheme(activity);
                    activity.themeView.changeSureIvState(true);
                } else {
                    activity.mHistoryDelegation.saveSnapshot(activity.oldInfo, R.string.theme_slider);
                }
                activity.changetop_show(0);
                activity.changeBottomHeight(170);
                activity.themeView.setVisibility(View.GONE);
                activity.hisll.setVisibility(View.VISIBLE);
            }
        } else {
            saveTheme(activity);
        }
    }

    /**
     * Downloads and unpacks the draft theme's zip, then hands over to doTheme2. On error it only
     * logs, so the theme is not applied and nothing retries.
     */
    private void download(final SliderEditorActivity activity) {
        if (activity.currentThemeBean == null) {
            setScreenGone(activity, 3);
            return;
        }
        // The previous download manager is released before a new one is stored, so
        // googleServiceUtils always refers to the latest task.
        if (googleServiceUtils != null) {
            googleServiceUtils.release();
        }
        // The name is taken before the task starts, so the logs name the theme that was requested.
        final String name = activity.currentThemeBean.getName();
        DebugLog.log("download start: " + name);

        googleServiceUtils = CloudDownloadManager.init(activity).withTaskListener(new DownloadListener() {
            @Override
            public void onComplete(DownloadTask task) {
                super.onComplete(task);
                // The unzip directory is stored on the bean before doTheme2, which builds every
                // file path from it.
                activity.currentThemeBean.setmFileDir(task.getUnzipDir());
                AppLogger.log("download success: " + name);
                doTheme2(activity);
            }

            @Override
            public void onError() {
                super.onError();
                DebugLog.log("download error: " + name + " download template error!");
                AppLogger.log("download error: " + name);
            }
        }).startTask(activity.currentThemeBean.getmZipPath());
    }

    /**
     * Synchronized on this delegation so that two download completions cannot rebuild the project
     * at the same time. Any exception shows the error toast.
     */
    private synchronized void doTheme2(final SliderEditorActivity activity) {
        try {
            revertPending = false;
            // The file name is appended straight to getmFileDir with no separator, so that
            // directory string must end with one.
            String infopath = activity.currentThemeBean.getmFileDir() + "DraftInfo.log";
            String dd = AppUtil.readFileText(new File(infopath));
            DraftInfo draftInfo = AppUtil.gson.fromJson(dd, new TypeToken<DraftInfo>() {
            }.getType());

            // A missing or empty DraftInfo.log stops the load with an error toast before anything
            // in the project changes.
            if (draftInfo == null) {
                activity.errortoast();
                return;
            }
            // info.json holds the theme's slides, audio, stickers, effects and frames as nested
            // JSON strings. If it is missing, content stays empty and nothing below runs.
            File info = new File(activity.currentThemeBean.getmFileDir(), "info.json");
            String content = "";
            if (info.exists()) {
                FileInputStream ins = new FileInputStream(info);
                content = AppUtil.readStreamText(ins);
                ins.close();
            }
            if (!TextUtils.isEmpty(content)) {
                // When the draft does not store full paths, every placeholder token in the text is
                // replaced with the unzip directory, so file paths point into the unpacked theme.
                if (!draftInfo.isDatawithpath()) {
                    content = content.replaceAll("asdfghjkl;", activity.currentThemeBean.getmFileDir());
                }
                HisListInfo hisListInfo = AppUtil.gson.fromJson(content, new TypeToken<HisListInfo>() {
                }.getType());

                // The theme's total length divides newToltime below. A zero length with a longer
                // user project throws there and ends in the catch.
                int themem_toltime = hisListInfo.getToltime();
                DebugLog.log("themem_toltime  = " + themem_toltime);
                // The draft's aspect ratio is selected, and the canvas is laid out before stickers
                // are scaled against BaseSticker's canvas size.
                RatioPickerView.setSelpos(draftInfo.getScale());
                activity.mScaleDelegation.layoutCanvas(null, activity);
                String data = hisListInfo.getData();
                if (activity.stickers != null) {
                    activity.stickers.clear();
                }

                if (!TextUtils.isEmpty(data)) {
                    ArrayList<ViData> data1 = AppUtil.gson.fromJson(data, new TypeToken<ArrayList<ViData>>() {
                    }.getType());
                    // Unlike doTheme, each user slide is copied and keeps its media and placement.
                    // Only its start and stop times, enter animation and transitions come from the
                    // theme slide, reused by modulo as in doTheme.
                    ArrayList<ViData> info1 = activity.datas;
                    if (info1.get(info1.size() - 1).isEndSlice()) {
                        info1.remove(info1.size() - 1);
                        activity.delEndSticker();
                    }
                    List<ViData> newdatas = new ArrayList<>();
                    // Example: 2 theme slides and 3 user slides take timing from theme slides 0,
                    // 1, 0. An empty theme slide list throws on the modulo by zero.
                    for (int i = 0; i < info1.size(); i++) {
                        ViData d1 = info1.get(i).copy();
                        ViData d2;
                        if (i > data1.size() - 1) {
                            d2 = data1.get(i % data1.size());
                        } else {
                            d2 = data1.get(i);
                        }
                        d1.setStarttime(d2.getStarttime());
                        d1.setStoptime(d2.getStoptime());
                        d1.setEnteranimationlength(d2.getEnteranimationlength());
                        d1.setEnteranimationid(d2.getEnteranimationid());
                        d1.setTransitions(d2.getTransitions());
                        d1.setTransitionstime(d2.getTransitionstime());
                        d1.setTranvideo(d2.getTranvideo());
                        d1.setTranid(d2.getTranid());
                        newdatas.add(d1);
                    }

                    info1.clear();
                    info1.addAll(newdatas);
                    activity.myadjustbar.refreshItems();
                    activity.mHistoryDelegation.refreshDatas();
                    // The new total is the last slide's stop time. The end slice was removed
                    // above, so it does not count.
                    newToltime = info1.get(info1.size() - 1).getStoptime();
                    DebugLog.log(newToltime);

                    // loopCount is the integer quotient. Example: a new total of 25000 against a
                    // theme of 10000 gives 2 passes, shifted by 10000 and 20000. A total of 15000
                    // gives 1 pass, and one no longer than the theme gives none.
                    needLoop = false;
                    loopCount = 0;
                    if (newToltime > themem_toltime) {
                        needLoop = true;
                        loopCount = newToltime / themem_toltime;
                    }

                    DebugLog.log("needLoop = " + needLoop);
                    DebugLog.log("loopCount = " + loopCount);
                }

                // When the theme has no audio JSON, the old list is cleared but not replaced.
                // Music cycling then reads get(0) from an empty or null list and ends in the
                // catch.
                if (AppUtil.isNotEmpty(activity.audios)) {
                    activity.audios.clear();
                }
                data = hisListInfo.getAudio();
                if (!TextUtils.isEmpty(data)) {
                    ArrayList<ViAudio> data1 = AppUtil.gson.fromJson(data, new TypeToken<ArrayList<ViAudio>>() {
                    }.getType());
                    activity.audios = data1;
                    if (AppUtil.isNotEmpty(data1)) {
                        for (ViAudio d : data1) {
                            d.resettag();
                        }

                    }
                }

                // Same chaining as in doTheme: copies of the first clip fill the timeline up to
                // AppUtil.timelineLength.
                if (activity.currentThemeBean.isMusicCycle()) {
                    ViAudio audio;
                    ViAudio audio1;
                    audio1 = activity.audios.get(0);
                    int offsettime = audio1.getStoptime() - audio1.getVideotime();
                    while (true) {
                        if (audio1.getStoptime() < AppUtil.timelineLength - 200) {
                            audio = audio1.copy();
                            audio.setVideotime(audio1.getStoptime() + 1);
                            audio.setStoptime(Math.min(audio.getVideotime() + offsettime, AppUtil.timelineLength));
                            activity.audios.add(audio);
                            audio1 = audio;
                            continue;
                        }
                        break;
                    }

                }
                activity.info.setAudiolist(activity.audios);
                activity.mMusicDelegation.restoreMusicList();

                // Only end-slice stickers survive the clear. The theme's stickers are added after
                // them.
                ArrayList<ViSticker> stickers;
                if (activity.stickers != null) {
                    for (int i = activity.stickers.size() - 1; i >= 0; i--) {
                        if (!activity.stickers.get(i).isEndSlice()) {
                            activity.stickers.remove(i);
                        }
                    }
                }
                // Theme stickers starting after AppUtil.timelineLength are dropped, and longer
                // ones are cut to it, before scaling and repeating.
                data = hisListInfo.getSticker();
                if (!TextUtils.isEmpty(data)) {
                    stickers = AppUtil.gson.fromJson(data, new TypeToken<ArrayList<ViSticker>>() {
                    }.getType());
                    // Stickers starting after AppUtil.timelineLength are dropped, and longer ones are
                    // clipped to it. Walking backward keeps each removal from skipping an entry.
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        ViSticker sticker = stickers.get(i);
                        if (sticker.getStarttime() > AppUtil.timelineLength) {
                            stickers.remove(i);
                        } else {
                            if (sticker.getStoptime() > AppUtil.timelineLength) {
                                sticker.setStoptime(AppUtil.timelineLength);
                            }
                        }
                    }
                    if (activity.stickers == null) {
                        activity.stickers = new ArrayList<>();
                    }
                    if (AppUtil.isNotEmpty(stickers)) {
                        // sacle2 scales the theme's coordinates against a 1080 base, and sacle3
                        // maps the theme's larger side onto the canvas's larger side. Example: a
                        // theme of 1080x1920 on a 540x960 canvas gives sacle2 = 1920/1080, about
                        // 1.78, and sacle3 = 0.5.
                        float sacle2 = Math.max(hisListInfo.getScw(), hisListInfo.getSch()) / 1080f;
                        float sacle3 = (float) Math.max(BaseSticker.canvasWidth, BaseSticker.canvasHeight) / Math.max(hisListInfo.getScw(), hisListInfo.getSch());
                        for (ViSticker sticker : stickers) {
                            sticker.setIsgif(false);
                            sticker.resettag();
                            // Entries 0 and 4 of getValues() are read as the x and y scale. The
                            // unscaled size below divides by them.
                            float scalex = sticker.getValues()[0];
                            float scaley = sticker.getValues()[4];

                            // The center is moved into canvas units, and getValuet() entries 2 and
                            // 5 receive the top-left corner: the center minus half the size.
                            float x = sticker.getCenterx() * sacle2 / hisListInfo.getScw() * BaseSticker.canvasWidth;
                            float y = sticker.getCentery() * sacle2 / hisListInfo.getSch() * BaseSticker.canvasHeight;
                            float scX = sticker.getWidth() * sacle2 / scalex;
                            float scY = sticker.getHeight() * sacle2 / scaley;
                            sticker.getValuet()[2] = x - scX / 2f;
                            sticker.getValuet()[5] = y - scY / 2f;

                            // The scale entries are multiplied by sacle3, so the sticker's size
                            // follows the canvas rather than the theme's screen.
                            sticker.getValues()[0] = scalex * sacle3;
                            sticker.getValues()[4] = scaley * sacle3;
                            activity.stickers.add(sticker);
                        }

                    }

                    // Repeat the theme's stickers over the extra length; each pass stops at the first one that no longer fits.
                    if (needLoop) {
                        // Example with a theme length of 10000 and newToltime 25000: a sticker at
                        // 3000-6000 becomes 13000-16000 on pass 1. On pass 2 it would stop at
                        // 26000, so it is added as 23000-25000, and the pass breaks before the
                        // stickers after it.
                        for (int i = 1; i <= loopCount; i++) {
                            for (ViSticker sticker : stickers) {
                                ViSticker stickerNew = sticker.copy();
                                if (stickerNew.getStoptime() + i * themem_toltime <= newToltime) {
                                    stickerNew.setStarttime(stickerNew.getStarttime() + i * themem_toltime);
                                    stickerNew.setStoptime(stickerNew.getStoptime() + i * themem_toltime);
                                    activity.stickers.add(stickerNew);
                                } else {
                                    if (stickerNew.getStarttime() + i * themem_toltime <= newToltime) {
                                        stickerNew.setStarttime(stickerNew.getStarttime() + i * themem_toltime);
                                        stickerNew.setStoptime(newToltime);
                                        activity.stickers.add(stickerNew);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
                ArrayList<ViOverlay> overlays;
                // The overlay list is emptied or created so that only the theme's effects remain
                // after this block.
                if (AppUtil.isNotEmpty(activity.overlays)) {
                    activity.overlays.clear();
                } else {
                    activity.overlays = new ArrayList<>();
                }
                // Overlays follow the same rules as stickers: dropped past AppUtil.timelineLength,
                // cut to it, and repeated by pass with the same break.
                data = hisListInfo.getEffect();
                if (!TextUtils.isEmpty(data)) {
                    overlays = AppUtil.gson.fromJson(data, new TypeToken<ArrayList<ViOverlay>>() {
                    }.getType());
                    if (AppUtil.isNotEmpty(overlays)) {
                        for (ViOverlay v : overlays) {
                            v.resettag();
                            activity.overlays.add(v);
                        }
                    }

                    for (int i = activity.overlays.size() - 1; i >= 0; i--) {
                        ViOverlay viOverlay = activity.overlays.get(i);
                        if (viOverlay.getStarttime() > AppUtil.timelineLength) {
                            activity.overlays.remove(i);
                        } else {
                            if (viOverlay.getStoptime() > AppUtil.timelineLength) {
                                viOverlay.setStoptime(AppUtil.timelineLength);
                            }
                        }
                    }
                    // Copies are taken from the parsed list, not from activity.overlays, and each
                    // pass adds at most one cut copy before it breaks.
                    if (needLoop) {
                        for (int i = 1; i <= loopCount; i++) {
                            for (ViOverlay sticker : overlays) {
                                ViOverlay stickerNew = sticker.copy();
                                if (stickerNew.getStoptime() + i * themem_toltime <= newToltime) {
                                    stickerNew.setStarttime(stickerNew.getStarttime() + i * themem_toltime);
                                    stickerNew.setStoptime(stickerNew.getStoptime() + i * themem_toltime);
                                    activity.overlays.add(stickerNew);
                                } else {
                                    if (stickerNew.getStarttime() + i * themem_toltime <= newToltime) {
                                        stickerNew.setStarttime(stickerNew.getStarttime() + i * themem_toltime);
                                        stickerNew.setStoptime(newToltime);
                                        activity.overlays.add(stickerNew);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                activity.info.setOverlaylist(activity.overlays);
                activity.mHistoryDelegation.refreshOverlays();

                // With frame JSON present, checkFrame walks the frames and calls loadDone once it
                // reaches the end. Without it, loadDone runs at once.
                String frameinfo = hisListInfo.getFrameinfo();
                if (!TextUtils.isEmpty(frameinfo)) {
                    FrameList = AppUtil.gson.fromJson(frameinfo, new TypeToken<ArrayList<FrameHisInfo>>() {
                    }.getType());
                    checkFrame(0);
                } else {
                    loadDone();
                }

            }
            setScreenGone(activity, 2);
        } catch (
                Exception e) {
            // Any failure while reading or applying the theme shows the error toast, and the
            // project is left in whatever state it had reached.
            e.printStackTrace();
            ToastHelper.show(R.string.errortoast);
            setScreenGone(activity, 1);
        }

    }

    /**
     * Walks FrameList from start and applies every frame that is already available. Ids with no
     * FrameItem are skipped. The first remote frame that is not local stops the walk and goes to
     * downframe, and only a walk that reaches the end calls loadDone.
     */
    private void checkFrame(int start) {
        for (int i = start; i < FrameList.size(); i++) {
            FrameHisInfo info = FrameList.get(i);
            FrameItem item = FramerLayoutConfig.getInstance().findFrameById(info.getId());
            if (item != null) {
                DebugLog.log("item = " + item);
                // Example: frames A local, B remote and missing, C local: A is applied, B is
                // downloaded, and the walk then resumes from B's index.
                if (item.isRemote() && !item.isLocal()) {
                    downframe(item, i);
                    return;
                }
                activity.mFramerDelegation.applyFrameInfo(info, item);
            }
        }
        loadDone();
    }

    /**
     * Downloads one frame for FrameList index i. The chain goes on only from the callbacks.
     */
    private void downframe(final FrameItem item, final int i) {
        // When tasks are disabled, only a network toast appears. The chain stops, and loadDone is
        // not called.
        if (CloudDownloadManager.taskEnabled) {
            DebugLog.log("?????????");
            CloudDownloadManager.init(AppUtil.appContext).withTaskListener(new DownloadListener() {

                @Override
                public void onComplete(DownloadTask task) {
                    DebugLog.log("downBean = " + task);
                    // The item is marked downloaded, and the walk restarts at the same index so
                    // this frame is checked again.
                    item.setDownloaded(true);
                    checkFrame(i);
                }

                @Override
                public void onError() {
                    // A failed frame is skipped: the walk resumes at the next index, so the load
                    // still reaches loadDone.
                    checkFrame(i + 1);
                    DebugLog.log("onDownloadFailure");
                }
            }).queueFrameSave(item.getUrl(), item.getSavePath());
        } else {
            Toast.makeText(AppUtil.appContext, AppUtil.appContext.getText(R.string.checknet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends the frame chain. A pending revert redraws without the theme steps and reselects the
     * previous theme position. A theme load adds the end slice when banners are disabled, attaches
     * the stickers, closes the load dialog and redraws.
     */
    private void loadDone() {
        // The flag is cleared before returning, so a later theme load takes the normal path.
        if (revertPending) {
            revertPending = false;
            activity.outinfo(40, false);
            activity.themeView.setSelPos(activity.oldThemePos);
            return;
        }
        // The end slice is appended only here, after every frame download, and the same type-2
        // template rule as in doTheme applies.
        if (!AdSwitchUtil.isBannerEnabled(AppUtil.appContext)) {
            TemplateRepository templateRepository = TemplateRepository.getInstance();
            TemplateItem endTemplate = templateRepository.getItemsByType(2).get(1);
            activity.addSlice(endTemplate, false, true, activity.myadjustbar.getList().size(), false);
        }
        // Stickers are attached to info only at the end, so the end-slice sticker added with the
        // slice is part of the list.
        activity.info.setStickerlist(activity.stickers);
        activity.mHistoryDelegation.refreshStickers();

        // setCmd(0) and the change flag are set before outinfo, so the redraw runs on the final
        // project.
        activity.dismissLoadDialog();
        activity.info.setCmd(0);
        activity.info.setHaschange(true);
        activity.outinfo(40);
    }

    /**
     * Manager of the latest theme download, kept so that the next download can release it first.
     */
    public CloudDownloadManager googleServiceUtils;
}
