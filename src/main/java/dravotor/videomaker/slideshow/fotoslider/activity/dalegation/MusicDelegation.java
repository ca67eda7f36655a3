/*
 * Drives the background-music workflow of the slideshow editor for SliderEditorActivity, reading
 * and writing that activity's public fields (audios, myadjustbar, musicchoose, editMusicView,
 * mediaPlayer, info, selfMusicinfo, musicStartTime, isReplaceMusic) and keeping no state of its
 * own beyond the weak activity reference. openMusicChooser snapshots the live audios into
 * tempAudios, fixes musicStartTime and wires the chooser's adapters to applySelfMusic or
 * applyLocalMusic. Those methods put a ViAudio onto the adjust bar and call syncAudioList, which
 * copies the bar's items back into audios and info. confirmMusic records a history entry and
 * closes the chooser, while closeMusicPanel rolls the bar back to the snapshot. The edit menu
 * built by showEditMusicView routes to the waveform editor (openMusicEditor), split, delete and
 * volume, and renaming or deleting extracted tracks goes through a popup and two reusable dialog
 * views.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.log.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.timeline.BaseTimelineItem;
import app.ui.history.DeleteDialogView;
import app.ui.history.InputDialogView;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.ViewHelper;
import app.download.CloudDownloadManager;
import app.log.AppLogger;
import app.shop.music.VolumePanelView;
import app.shop.music.ShopMusicLoader;
import app.shop.music.MusicSelectListener;
import app.shop.music.MusicPickerView;
import app.shop.music.EditMenuView;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ExtractMusicBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.ExtractMusicActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

/**
 * Music-domain delegation for {@link SliderEditorActivity}.
 * <p>
 * Handles choosing, applying, editing, renaming and deleting the
 * background music of the edited slideshow.
 */
public class MusicDelegation {

    // ================================================================
    //  Fields
    // ================================================================

    public final WeakReference<SliderEditorActivity> activityRef;

    // ================================================================
    //  Construction
    // ================================================================

    /**
     * Creates a new {@code MusicDelegation} bound to the given Activity.
     *
     * @param activity the host {@link SliderEditorActivity}; must not be null.
     */
    public MusicDelegation(SliderEditorActivity activity) {
        // Held only weakly, so this delegation does not by itself keep the activity reachable;
        // most methods resolve it first and return early once it has been cleared.
        this.activityRef = new WeakReference<>(activity);
    }

    // ================================================================
    //  Public API — called from Activity
    // ================================================================

    /**
     * Closes the music chooser and restores the bottom menu, resetting
     * the selection state of the chooser's lists.
     */
    public void refreshMusicViews() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Because && binds tighter than ||, the first branch runs when music exists or when the
        // chooser was not opened as the initial music menu (ismusicmenu is set in
        // openMusicChooser). That branch keeps the 191 height of the edit menu and re-applies the
        // current selection; the other branch saves the edit menu away and drops to 170.
        if (activity.audios != null && activity.audios.size() > 0 || !activity.ismusicmenu) {
            activity.changeBottomHeight(191);
            if (activity.myadjustbar.getSelmusicitem() != null) {
                // Passing the current selection back to its own setter re-applies it, and
                // adjusttouch is told that a music item is chosen.
                activity.myadjustbar.setSelmusicitem(activity.myadjustbar.getSelmusicitem());
                activity.adjusttouch.choosemusic(true);
            }
        } else {
            activity.backsave(activity.editMusicView);
            activity.changeBottomHeight(170);
        }

        // The chooser is saved away on both branches, and openlocalmusicpos goes back to -1 so no
        // local track counts as open.
        activity.backsave(activity.musicchoose);
        activity.openlocalmusicpos = -1;

        // The playing index is cleared on each of the three adapters, each null-checked on its
        // own, so no row keeps a playing highlight after the chooser closes.
        if (activity.musicchoose != null) {
            if (activity.musicchoose.getSelfadapter() != null)
                activity.musicchoose.getSelfadapter().setPlayingIndex(-1);
            if (activity.musicchoose.getListadapter() != null)
                activity.musicchoose.getListadapter().setPlayingIndex(-1);
            if (activity.musicchoose.getRecentAdapter() != null)
                activity.musicchoose.getRecentAdapter().setPlayingIndex(-1);
        }

        // Redraws the adjust bar after the selection and height changes above.
        activity.myadjustbar.invalidate();
    }

    /**
     * Opens the {@link ExtractMusicActivity}.
     *
     * @param result the value passed as the "type" extra
     */
    public void openExtractMusic(int result) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // The type extra tells the extract screen which entry opened it: onExtraClick passes 0 and
        // the extract tab's import row passes 1. histag carries the activity's history tag along.
        Intent intent = new Intent(activity, ExtractMusicActivity.class);
        intent.putExtra("histag", activity.histag);
        intent.putExtra("type", result);
        activity.startActivity(intent);
    }

    // ================================================================
    //  Music Selection
    // ================================================================

    /**
     * Applies a music item selected from the built-in music list.
     *
     * @param position   the item position
     * @param musicinfo  the selected music info
     */
    public void applySelfMusic(int position, SelfMusicinfo musicinfo) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // The selection is cleared before the guard below, so even a click that is then ignored
        // drops the highlighted row.
        activity.musicchoose.getSelfadapter().setSelectedIndex(-1);
        // When the editor is finishing (isover) or iscanclick refuses, nothing past this point
        // changes.
        if (activity.isover || !activity.iscanclick()) return;

        activity.selfMusicinfo = null;
        // Any preview player is torn down first; an IllegalStateException from a player in a bad
        // state is only printed so the apply still goes on.
        try {
            if (activity.mediaPlayer != null)
                activity.mediadestory();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Created on demand because syncAudioList clears and refills this list at the end.
        if (activity.audios == null)
            activity.audios = new ArrayList<ViAudio>();

        ViAudio audio = null;
        // Every music item on the bar is checked; one whose start and end, both inclusive, contain
        // musicStartTime becomes the selection and marks a replace. With items at 0–5000 and
        // 5000–9000 and a start time of 5000, both match and the later one wins. Within this
        // method the flag is only ever set to true, so a flag still set from before also counts.
        for (BaseTimelineItem selItem : activity.myadjustbar.getListmusic()) {
            float th = selItem.getStartTime();
            float thEnd = selItem.getEndTime();
            if (activity.musicStartTime <= thEnd && activity.musicStartTime >= th) {
                activity.isReplaceMusic = true;
                activity.myadjustbar.setSelmusicitem(selItem);
            }
        }
        // On a replace the old item's ViAudio is reused, flagged as a replacement and its item
        // removed from the bar, so its video, mark, start and stop times carry over and only the
        // source fields set below change.
        if (activity.isReplaceMusic && activity.myadjustbar.getSelmusicitem() != null) {
            audio = activity.myadjustbar.getSelmusicitem().getAudio();
            if (audio != null)
                audio.setReplace(true);
            activity.myadjustbar.removeMusic(activity.myadjustbar.getSelmusicitem());
        }

        DebugLog.log("audio == null ?  " + (audio == null));

        // A fresh ViAudio starts at musicStartTime; mark time is clamped to at least 0 and the
        // stop time is asked from the bar for its current show time.
        if (audio == null) {
            audio = new ViAudio();
            audio.setVideotime((int) activity.musicStartTime);
            audio.setMarktime((int) Math.max(0.0F, activity.musicStartTime));
            audio.setStoptime(activity.myadjustbar.getMusicStopTime(activity.myadjustbar.getShowtime()));
        }

        // An explicit musicinfo wins; otherwise position indexes the ShopMusicLoader catalogue.
        // selfMusicinfo is dereferenced right below, so this must yield an entry.
        if (musicinfo != null)
            activity.selfMusicinfo = musicinfo;
        else
            activity.selfMusicinfo = ShopMusicLoader.getInstance().getMusicAt(position);

        // For an online track, when CloudDownloadManager.fileExists reports true for the save
        // path, the path is switched to the online path, copied from the assets into the cache by
        // copyAssetToLocal and turned into a file path by DelegationUtil.buildFilePath; in every
        // other case the save path is used as is.
        activity.musicpath = activity.selfMusicinfo.getSavePath();
        if (activity.selfMusicinfo.isOnline()) {
            if (CloudDownloadManager.fileExists(activity.musicpath)) {
                activity.musicpath = activity.selfMusicinfo.getOnlinePath();
                copyAssetToLocal(activity.musicpath);
                activity.musicpath = DelegationUtil.buildFilePath(activity.musicpath);
            }
        }
        audio.setUri(activity.musicpath);
        audio.setAudiopos(position);
        // Length comes from parsing the catalogue's time string. localuri is set empty, unlike
        // applyLocalMusic which fills it, and audiopos keeps the catalogue position that
        // openMusicEditor and restoreMusicList use to treat the track as built-in.
        audio.setMusiclength(AppUtil.parseTimeToMillis(activity.selfMusicinfo.getTime()));
        audio.setLocaluri("");
        audio.setName(activity.selfMusicinfo.getName());
        // mPos remembers the catalogue position of the applied track.
        activity.mPos = position;
        DebugLog.log(audio.getStarttime());
        DebugLog.log(audio.getStoptime());
        // A stop time within 500 ms of AppUtil.timelineLength gets a 3000 ms fade-out when the last
        // slice is an end slice. For example, with 30000, any stop time above 29500 qualifies.
        // datas must not be empty here.
        if (audio.getStoptime() > AppUtil.timelineLength - 500) {
            if (activity.datas.get(activity.datas.size() - 1).isEndSlice())
                audio.setFadeout(3000);
        }
        // The audio reaches audios only through the bar: setmusic hands it over and syncAudioList
        // then rebuilds the list from the bar's items.
        activity.myadjustbar.setmusic(audio);

        // With a track now on the bar, the editing actions are enabled and add/extract disabled,
        // the reverse of what removeSelectedMusic sets.
        if (activity.editMusicView != null) {
            ViewHelper.enable(activity.editMusicView.getCutll());
            ViewHelper.enable(activity.editMusicView.getReplacell());
            DebugLog.log("33333");
            ViewHelper.enable(activity.editMusicView.getVolumell());
            ViewHelper.enable(activity.editMusicView.getDelll());
            ViewHelper.enable(activity.editMusicView.getSplitll());
            ViewHelper.disable(activity.editMusicView.getAddmusicll());
            ViewHelper.disable(activity.editMusicView.getExtrll());
        }

        // Reports the add with the track name through sendfirebase and logs the chosen uri.
        activity.sendfirebase("musicadd", audio.getName());
        AppLogger.log("editor-musicsure" + audio.getUri());
        syncAudioList();
        // Playback is stopped, the bar moved to musicStartTime and playback restarted, so the
        // preview starts where the new track begins.
        activity.setplay(false);
        activity.myadjustbar.setShowtime((int) activity.musicStartTime);
        activity.setplay(true);
    }

    /**
     * Applies a music item selected from the local device list.
     *
     * @param m             the item position
     * @param selfMusicinfo the selected music info, or null to take it from the chooser's list
     */
    public void applyLocalMusic(int m, SelfMusicinfo selfMusicinfo) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        activity.selfMusicinfo = null;
        DebugLog.mark();
        // As in applySelfMusic the selection is cleared before the guard; selfMusicinfo was also
        // nulled already, so a blocked call leaves it null and confirmMusic then skips the
        // recent-list step.
        activity.musicchoose.getListadapter().selectPosition(-1);

        if (activity.isover || !activity.iscanclick()) return;

        // Local tracks do not use musicpath; it is cleared so a path from an earlier catalogue
        // pick is not left behind.
        activity.musicpath = null;
        DebugLog.log(selfMusicinfo == null);
        if (selfMusicinfo != null) {
            DebugLog.log(selfMusicinfo.getName());
            activity.selfMusicinfo = selfMusicinfo;
        } else {
            // The entry at m must be a SelfMusicinfo, otherwise the cast throws.
            DebugLog.log(((SelfMusicinfo) activity.musicchoose.getList().get(m)).getName());
            activity.selfMusicinfo = (SelfMusicinfo) activity.musicchoose.getList().get(m);
        }

        try {
            if (activity.mediaPlayer != null)
                activity.mediadestory();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // All three position markers go back to -1, so no catalogue or local row counts as the
        // current one.
        activity.mPos = -1;
        activity.openmusicpos = -1;
        activity.openlocalmusicpos = -1;

        if (activity.audios == null)
            activity.audios = new ArrayList<ViAudio>();

        // Same replace detection as in applySelfMusic: the last item whose inclusive range
        // contains musicStartTime becomes the selection and its ViAudio is reused with its timing.
        ViAudio audio = null;
        for (BaseTimelineItem selItem : activity.myadjustbar.getListmusic()) {
            float th = selItem.getStartTime();
            float thEnd = selItem.getEndTime();
            if (activity.musicStartTime <= thEnd && activity.musicStartTime >= th) {
                activity.isReplaceMusic = true;
                activity.myadjustbar.setSelmusicitem(selItem);
            }
        }
        if (activity.isReplaceMusic && activity.myadjustbar.getSelmusicitem() != null) {
            audio = activity.myadjustbar.getSelmusicitem().getAudio();
            if (audio != null)
                audio.setReplace(true);
            activity.myadjustbar.removeMusic(activity.myadjustbar.getSelmusicitem());
        }

        // A fresh ViAudio gets the same start, clamped mark and bar-derived stop times as in
        // applySelfMusic.
        if (audio == null) {
            audio = new ViAudio();
            audio.setVideotime((int) activity.musicStartTime);
            audio.setMarktime((int) Math.max(0.0F, activity.musicStartTime));
            DebugLog.log(audio.getMarktime());
            audio.setStoptime(activity.myadjustbar.getMusicStopTime(activity.myadjustbar.getShowtime()));
        }

        // uri holds the file path and localuri the picker uri; audiopos -1 makes openMusicEditor
        // play from the uri and makes restoreMusicList check the path instead of treating it as
        // built-in.
        audio.setUri(activity.selfMusicinfo.getPath());
        audio.setLocaluri(activity.selfMusicinfo.getUris());
        audio.setAudiopos(-1);
        audio.setName(activity.selfMusicinfo.getName());
        // A known real duration is preferred over parsing the time string: a realtime of 183000 is
        // used directly, while -1 falls back to parsing getTime.
        audio.setMusiclength(activity.selfMusicinfo.getRealtime() != -1
                ? activity.selfMusicinfo.getRealtime()
                : AppUtil.parseTimeToMillis(activity.selfMusicinfo.getTime()));

        // Local picks are reported under the fixed label "local" rather than the track name.
        activity.sendfirebase("musicadd", "local");
        AppLogger.log("editor-selfmusicsure" + audio.getUri());

        activity.myadjustbar.setmusic(audio);
        syncAudioList();
        activity.setplay(false);
        activity.myadjustbar.setShowtime((int) activity.musicStartTime);
        activity.setplay(true);
    }

    /**
     * Rebuilds {@code activity.audios} from the music items of
     * {@link SliderEditorActivity#myadjustbar} and stores it in the video info.
     */
    public void syncAudioList() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Returns without touching audios when info is null; otherwise audios must already exist,
        // since it is cleared in place.
        if (activity.info == null)
            return;
        activity.audios.clear();
        // Items without audio are skipped, so the list holds the bar's audio-bearing items in bar
        // order; the result is then stored on info.
        for (int i = 0; i < activity.myadjustbar.getListmusic().size(); i++) {
            if (((BaseTimelineItem) activity.myadjustbar.getListmusic().get(i)).getAudio() != null) {
                activity.audios.add(((BaseTimelineItem) activity.myadjustbar.getListmusic().get(i)).getAudio());
            }
        }
        activity.info.setAudiolist(activity.audios);
    }

    // ================================================================
    //  Music Editor
    // ================================================================

    /**
     * Opens the music waveform editor for the currently selected audio
     * item, allowing the user to adjust start point, volume and fade
     * in/out.
     */
    public void openMusicEditor() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Playback of the slideshow stops before the editor panel opens.
        activity.setplay(false);

        BaseTimelineItem item = activity.myadjustbar.getSelmusicitem();
        if (item == null) return;
        ViAudio audio = item.getAudio();
        if (audio == null) return;
        DebugLog.log("audio.getName() = " + audio.getName());
        // ns keeps the stop time as it was when the editor opened; the start-point handler passes
        // it to updateMusicItem.
        int ns = audio.getStoptime();
        DebugLog.log(audio.getName() + "  " + ns);
        // A player is built only when none exists; an existing one is used as it is. The prepared
        // listener starts playback on the activity's player.
        if (activity.mediaPlayer == null) {
            activity.mediaPlayer = new MediaPlayer();
            activity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            activity.mediaPlayer
                    .setOnPreparedListener(mp -> activity.mediaPlayer.start());
            if (activity.myadjustbar.getSelmusicitem() == null || activity.myadjustbar.getSelmusicitem().getAudio() == null)
                return;
            // Built-in tracks (audiopos >= 0) play from the catalogue save path: from the file
            // when it exists, otherwise from an asset of that name through its descriptor, offset
            // and length. Any other track plays from its uri.
            activity.mPos = audio.getAudiopos();
            try {
                if (activity.mPos >= 0) {
                    if (new File(ShopMusicLoader.getInstance().getMusicAt(activity.mPos).getSavePath()).exists()) {
                        activity.mediaPlayer.setDataSource(ShopMusicLoader.getInstance().getMusicAt(activity.mPos).getSavePath());
                    } else {
                        AssetFileDescriptor afd = activity.getAssets().openFd(ShopMusicLoader.getInstance().getMusicAt(activity.mPos).getSavePath());
                        activity.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // The asset descriptor is closed once the player has taken its data
                        // source.
                        afd.close();
                    }
                } else {
                    activity.mediaPlayer.setDataSource(activity, Uri.parse(audio.getUri()));
                }
                // Prepared synchronously, which lets getDuration be read further down for
                // loadWave.
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.setLooping(false);
            } catch (Exception e) {
                // A failure here is reported and the player dropped; the editor panel is not built.
                activity.errortoast(e, "showeditmusic", null);
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
                return;
            }
        }
        // A panel from an earlier call is replaced.
        if (activity.editmusicwaveview != null)
            activity.bottom_second_menu.removeView(activity.editmusicwaveview);
        // A new VolumePanelView is built on every call, set up and attached to the second bottom
        // menu.
        activity.editmusicwaveview = new VolumePanelView(activity);
        ViewHelper.setupView(activity.editmusicwaveview);
        // The panel is detached from any parent before addView, which would otherwise throw for a
        // view that already has one.
        if (activity.editmusicwaveview.getParent() != null)
            ((ViewGroup) activity.editmusicwaveview.getParent())
                    .removeView(activity.editmusicwaveview);
        activity.bottom_second_menu.addView(activity.editmusicwaveview);
        activity.sendfirebase("music", "editstart");

        // Start-point slider: on finish, progress becomes the track's start time and video time is
        // reset to oldtime. The contains check makes the handler do nothing once the audio is no
        // longer in audios.
        activity.editmusicwaveview
                .getMysk().setOnFinish(progress -> {
                    activity.isloop = false;
                    if (audio == null) return;
                    if (activity.audios.contains(audio)) {
                        audio.setStarttime(progress);
                        audio.setVideotime(activity.oldtime);
                        // ns is the stop time captured when the editor opened; info and the
                        // preview are then refreshed at oldtime.
                        activity.myadjustbar.updateMusicItem(item, ns);
                        activity.info.setAudiolist(activity.audios);
                        activity.outinfo(activity.oldtime);
                        AppLogger.log("editor-musicstarttimeedit" + progress);
                    }
                });

        // progress is a percentage: 80 becomes a zoom volume of 0.8, the inverse of the ×100 used
        // by setVolume below.
        activity.editmusicwaveview.getSeekBarView().setOnFinishListener(progress -> {
            activity.isloop = false;
            if (audio == null) return;
            if (activity.audios.contains(audio)) {
                audio.setZoomvolume(progress / 100f);
                activity.info.setAudiolist(activity.audios);
                activity.outinfo(activity.oldtime);
                AppLogger.log("editor-musicstarttimeedit" + progress);
            }
        });

        // Confirm hides the panel and stops there when no audios exist. Otherwise mark time
        // becomes video time minus start time, so video time 4000 with a start of 1500 gives 2500,
        // and the gson form of audios is recorded as history type 2.
        activity.editmusicwaveview.getSurebt().setOnClickListener(v -> {
            activity.editmusicwaveview
                    .setVisibility(View.GONE);
            if (activity.audios == null
                    || activity.audios
                    .size() == 0) {
                return;
            }
            audio.setVideotime(activity.oldtime);
            audio.setMarktime(audio
                    .getVideotime()
                    - audio.getStarttime());
            activity.info.setAudiolist(activity.audios);
            activity.outinfo(activity.oldtime);
            activity.isloop = false;
            AppLogger.log("editor-musicstarttimesure");
            activity.mHistoryDelegation.recordHistoryAsync(2,
                    AppUtil.gson
                            .toJson(activity.audios),
                    R.string.his_musicedit);
        });
        // Fades toggle between 2000 ms and 0; a change to the state the audio already has returns
        // early. A 3000 ms fade-out set by applySelfMusic reads as unchecked, and checking it
        // makes it 2000.
        activity.editmusicwaveview.getFadein()
                .setOnCheckedChangeListener((button, isChecked) -> {
                    if ((audio.getFadein() == 2000) == isChecked) {
                        return;
                    }
                    audio.setFadein(isChecked ? 2000 : 0);
                    activity.editmusicwaveview.setWaveRange(
                            audio.getFadein(),
                            audio.getFadeout());
                    activity.info.setAudiolist(activity.audios);
                    activity.outinfo(activity.oldtime);
                    AppLogger.log("editor-musicFadein" + isChecked);
                });
        // Same rule as the fade-in box: unchecking from a value other than 2000 returns early, so
        // a 3000 ms fade-out stays until the box is checked once.
        activity.editmusicwaveview.getFadeout()
                .setOnCheckedChangeListener((button, isChecked) -> {
                    if ((audio.getFadeout() == 2000) == isChecked) {
                        return;
                    }
                    audio.setFadeout(isChecked ? 2000 : 0);
                    activity.editmusicwaveview.setWaveRange(
                            audio.getFadein(),
                            audio.getFadeout());
                    activity.info.setAudiolist(activity.audios);
                    activity.outinfo(activity.oldtime);
                    AppLogger.log("editor-musicFadeout" + isChecked);
                });
        activity.editmusicwaveview.setFadeChecked(
                audio.getFadein() == 2000,
                audio.getFadeout() == 2000);
        // Hides the top area while the editor panel is shown.
        activity.changetop_show(View.GONE);
        // The wave gets the player's duration minus 1000 ms, the start time, and stop minus video
        // time as the slice length: stop 12000 and video 4000 give 8000 ms.
        activity.editmusicwaveview.
                loadWave(audio.getUri(), activity.mediaPlayer.getDuration() - 1000, audio.getStarttime(), audio
                .getStoptime() - audio.getVideotime());
        activity.editmusicwaveview
                .setVolume(audio.getZoomvolume() * 100.0F);
        activity.editmusicwaveview.setWaveRange(audio.getFadein(),
                audio.getFadeout());
        activity.editmusicwaveview.setVisibility(View.VISIBLE);
        // The handlers above read oldtime when they fire, so from here it holds this audio's video
        // time.
        activity.oldtime = audio.getVideotime();
        // mediadestory runs only after getDuration has been read for loadWave above.
        activity.mediadestory();
        activity.hisll.setVisibility(View.GONE);

    }

    private void onReplaceClick(SliderEditorActivity activity, View view) {
        // Each of these edit-menu handlers treats a tap while the volume panel is open as closing
        // that panel and does nothing else.
        if (isVolumePanelShowing()) {
            activity.music_volume_rl.setVisibility(View.GONE);
            return;
        }
        if (!activity.iscanclick()) return;
        // Replace mode makes openMusicChooser skip the free-time check and take the selected
        // item's start time as musicStartTime.
        activity.isReplaceMusic = true;
        openMusicChooser(true);
        AppLogger.log("editor-musicreplace");
        activity.sendfirebase("music", "replace");
    }

    private void onCutClick(SliderEditorActivity activity, View view) {
        if (isVolumePanelShowing()) {
            activity.music_volume_rl.setVisibility(View.GONE);
            return;
        }
        if (!activity.iscanclick()) return;
        // The editor opens only for a selected item that carries audio.
        if (activity.myadjustbar.getSelmusicitem() != null
                && activity.myadjustbar.getSelmusicitem().getAudio() != null) {
            openMusicEditor();
            AppLogger.log("editor-musicCut");
            activity.sendfirebase("music", "edit");
        }
    }

    private void onSplitClick(SliderEditorActivity activity, View view) {
        if (isVolumePanelShowing()) {
            activity.music_volume_rl.setVisibility(View.GONE);
            return;
        }
        // The selected item is split with false passed to split; afterwards every edit action, add
        // and extract are disabled until something re-enables them.
        if (activity.iscanclick() && activity.myadjustbar != null) {
            activity.split(activity.myadjustbar.getSelmusicitem(), false);
            ViewHelper.disable(activity.editMusicView.getCutll());
            ViewHelper.disable(activity.editMusicView.getVolumell());
            ViewHelper.disable(activity.editMusicView.getDelll());
            ViewHelper.disable(activity.editMusicView.getReplacell());
            ViewHelper.disable(activity.editMusicView.getSplitll());
            ViewHelper.disable(activity.editMusicView.getAddmusicll());
            ViewHelper.disable(activity.editMusicView.getExtrll());
        }
        // The split event is sent even when iscanclick refuses the split.
        activity.sendfirebase("music", "split");
    }

    private void onBackClick(SliderEditorActivity activity, View view) {
        if (isVolumePanelShowing()) {
            activity.music_volume_rl.setVisibility(View.GONE);
            return;
        }
        // Going back sets height 170, saves the edit menu away and clears the bar's menu
        // selection.
        activity.changeBottomHeight(170);
        activity.backsave(activity.editMusicView);
        activity.myadjustbar.setSelmenu(-1);
    }

    private void onDeleteClick(SliderEditorActivity activity, View view) {
        if (isVolumePanelShowing()) {
            activity.music_volume_rl.setVisibility(View.GONE);
            return;
        }
        // A selected item is required. audios is created if missing because removeSelectedMusic
        // removes from it, and the list after removal is serialized with gson as history type 2.
        if (!activity.iscanclick()) return;
        if (activity.myadjustbar.getSelmusicitem() == null)
            return;
        if (activity.audios == null)
            activity.audios = new ArrayList<ViAudio>();
        removeSelectedMusic();
        activity.mHistoryDelegation.recordHistoryAsync(2,
                AppUtil.gson.toJson(activity.audios),
                R.string.his_musicdel);
        activity.sendfirebase("music", "removemusic");
    }

    private void onAddClick(SliderEditorActivity activity, View view) {
        if (isVolumePanelShowing()) {
            activity.music_volume_rl.setVisibility(View.GONE);
            return;
        }
        if (!activity.iscanclick()) return;
        // Add mode clears isReplaceMusic so openMusicChooser checks canAddMusic and shows a toast
        // when there is no room.
        activity.isReplaceMusic = false;
        openMusicChooser(true);
        AppLogger.log("editor-musicswap");
        activity.sendfirebase("music", "add");
    }

    private void onExtraClick(SliderEditorActivity activity, View view) {
        if (isVolumePanelShowing()) {
            activity.music_volume_rl.setVisibility(View.GONE);
            return;
        }
        if (!activity.iscanclick()) return;
        // Clears replace mode and opens the extract screen with type 0.
        activity.isReplaceMusic = false;
        openExtractMusic(0);
    }

    /**
     * Opens the music editor for the selected music item, if it has audio.
     */
    public void cutSelectedMusic() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Same as the edit menu's cut action but without analytics; the chooser adapters call it
        // from onConfirm.
        if (!activity.iscanclick()) return;
        if (activity.myadjustbar.getSelmusicitem() != null)
            DebugLog.log(activity.myadjustbar.getSelmusicitem().getAudio() == null);
        if (activity.myadjustbar.getSelmusicitem() != null
                && activity.myadjustbar.getSelmusicitem().getAudio() != null) {
            openMusicEditor();
            AppLogger.log("editor-musicCut");
        }
    }

    /**
     * Handles a long press on an extracted music item by showing the
     * rename/delete popup for it.
     *
     * @param activity the host Activity
     * @param musicinfo the long-pressed music item
     * @param action  the item position
     * @param p3      auxiliary parameter
     */
    private void showMusicPopup(
        SliderEditorActivity activity, SelfMusicinfo musicinfo, int action, int p3) {
        // Gives short haptic feedback, finds the row view for the position in the extract list and
        // shows the mask, which the popup's dismiss listener hides again.
        AppUtil.vibrateShort();

        int pos = action;
        View anchor = activity.musicchoose.getExtractRec().getLayoutManager()
                .findViewByPosition(pos);
        activity.mask.setVisibility(View.VISIBLE);
        showItemPopup(anchor, musicinfo, action, p3);

    }

    /**
     * Confirms the selected music: saves it to recent list if it is not
     * an extract-sourced track, records Firebase events, and closes the
     * music panel.
     */
    private void confirmMusic(SliderEditorActivity activity, View view) {
        // Only selections not extracted by the user go into the recent list; the list is created
        // on first use and the track is added and saved only when no entry has the same name.
        if (activity.selfMusicinfo != null
                && !activity.selfMusicinfo.isExtractMusic()) {
            if (MusicPickerView.recentMusicList == null)
                MusicPickerView.recentMusicList = new ArrayList<SelfMusicinfo>();
            boolean exist = false;
            for (SelfMusicinfo s : MusicPickerView.recentMusicList) {
                // Names are matched exactly.
                if (s.getName().equals(activity.selfMusicinfo.getName())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                MusicPickerView.recentMusicList.add(activity.selfMusicinfo);
                activity.musicchoose.saveRecentMusic();
            }
            // Online tracks are reported as "hot music", all others as "local music", each with
            // the track name.
            if (activity.selfMusicinfo.isOnline()) {
                activity.sendfirebase("hot music",
                        activity.selfMusicinfo.getName());
                AppLogger.log("hot music : " + activity.selfMusicinfo.getName());
            } else {
                activity.sendfirebase("local music",
                        activity.selfMusicinfo.getName());
                AppLogger.log("local music : " + activity.selfMusicinfo.getName());
                DebugLog.log("local music" + activity.selfMusicinfo.getName());
            }
        }
        // The history label depends on whether this was a replace or an add; both store the gson
        // form of audios as type 2.
        if (activity.isReplaceMusic) {
            activity.mHistoryDelegation.recordHistoryAsync(2,
                    AppUtil.gson.toJson(activity.audios),
                    R.string.replacing_music);
        } else {
            activity.mHistoryDelegation.recordHistoryAsync(2,
                    AppUtil.gson.toJson(activity.audios),
                    R.string.his_musicAdd);
        }

        // Height 191 is set before refreshMusicViews, which may change it again depending on its
        // branch.
        activity.changeBottomHeight(191);
        refreshMusicViews();
    }

    /**
     * Cancels the music selection by closing the music panel.
     */
    private void onCloseMusicClick(SliderEditorActivity activity, View view) {
        closeMusicPanel(activity);
    }

    /**
     * Closes the music panel: reverts any music items to the temp snapshot,
     * then re-syncs and refreshes the music views.
     */
    public void closeMusicPanel(SliderEditorActivity activity) {
        DebugLog.log("closeMusic");
        // Rollback walks the bar's items from the end: positions still covered by the snapshot get
        // the saved ViAudio back and later ones are removed. With 3 items and 2 saved audios, item
        // 2 is removed and items 1 and 0 get the saved ones. Walking backwards keeps the lower
        // indexes valid while removing. With no snapshot nothing happens, not even
        // refreshMusicViews.
        if (activity.tempAudios != null) {
            DebugLog.log(activity.myadjustbar.getListmusic().size());
            for (int i = activity.myadjustbar.getListmusic().size() - 1; i >= 0; i--) {
                if (i < activity.tempAudios.size())
                    ((BaseTimelineItem) activity.myadjustbar.getListmusic().get(i)).setAudio(activity.tempAudios.get(i));
                else
                    activity.myadjustbar.getListmusic().remove(i);
            }
            syncAudioList();
            activity.setplay(false);
            activity.myadjustbar.setShowtime((int) activity.musicStartTime);
            activity.setplay(true);
            refreshMusicViews();
        }
    }

    // ================================================================
    //  Popup and dialogs
    // ================================================================

    /**
     * Shows the rename/delete popup below the given anchor view
     * for an extracted music item.
     */
    public void showItemPopup(
        View anchor, SelfMusicinfo musicinfo, int action, int p3) {
        SliderEditorActivity a = activityRef.get();
        if (a == null) return;
        // The popup content has two entries, rename and delete, both set in the app's regular
        // font.
        View contentview = LayoutInflater.from(a).inflate(
                R.layout.edit_dialog_layout, null);
        TextView deltv = (TextView) contentview
                .findViewById(R.id.dialog_rename);
        TextView deldialogtv = (TextView) contentview
                .findViewById(R.id.dialog_delete);
        deldialogtv.setTypeface(AppUtil.fontRegular);
        deltv.setTypeface(AppUtil.fontRegular);

        // 180×120 units scaled by pixelDensity, so a density of 2 gives 360×240 px; true makes the
        // popup focusable.
        PopupWindow popwindow = new PopupWindow(contentview,
                (int) (AppUtil.pixelDensity * 180),
                (int) (AppUtil.pixelDensity * 120), true);

        // Each entry dismisses the popup first and then opens its dialog for the same item.
        deldialogtv.setOnClickListener(v -> onDeleteMenuClick(popwindow, musicinfo, action, p3, v));

        deltv.setOnClickListener(v -> onRenameMenuClick(popwindow, musicinfo, action, p3, v));

        popwindow.setOnDismissListener(() -> a.mask.setVisibility(View.GONE));
        popwindow.setBackgroundDrawable(a.getResources().getDrawable(
                R.drawable.sticker_animation_bg));

        popwindow.setOutsideTouchable(true);
        // The vertical offset is −1.5 times the anchor height: a 100 px row gives −150 px, so the
        // popup starts 50 px above the row's top.
        popwindow.showAsDropDown(anchor, 0, (int) (-anchor.getHeight() * 1.5F));
    }

    private void onDeleteMenuClick(PopupWindow popwindow, SelfMusicinfo musicinfo, int action, int p3, View v) {
        popwindow.dismiss();
        showDeleteConfirm(musicinfo, action, p3);
    }

    private void onRenameMenuClick(PopupWindow popwindow, SelfMusicinfo musicinfo, int action, int p3, View v) {
        popwindow.dismiss();
        showRenameDialog(musicinfo, action, p3);
    }

    /**
     * Starts the "add music" flow from the bottom-menu entry.
     * Clears the replace flag and opens the music chooser.
     */
    public void startAddMusic() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Passing false lets openMusicChooser mark the chooser as the initial music menu when no
        // music exists yet.
        activity.isReplaceMusic = false;
        openMusicChooser(false);
    }

    /**
     * Refreshes the edit-music layout: enables or disables the music
     * add/replace/extract buttons based on available free time.
     */
    public void updateEditButtons() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Only acts while the edit menu exists and is visible.
        if (activity.editMusicView == null || activity.editMusicView.getVisibility() != View.VISIBLE)
            return;
        // canAddMusic(false) checks without a toast. Replace is enabled whenever an item is
        // selected, whatever the free time; when adding is refused and nothing is selected,
        // replace keeps its current state.
        if (canAddMusic(false)) {
            ViewHelper.enable(activity.editMusicView.getAddmusicll());
            ViewHelper.enable(activity.editMusicView.getExtrll());
            if (activity.myadjustbar.getSelmusicitem() != null)
                ViewHelper.enable(activity.editMusicView.getReplacell());
            else
                ViewHelper.disable(activity.editMusicView.getReplacell());
        } else {
            ViewHelper.disable(activity.editMusicView.getAddmusicll());
            ViewHelper.disable(activity.editMusicView.getExtrll());
            if (activity.myadjustbar.getSelmusicitem() != null)
                ViewHelper.enable(activity.editMusicView.getReplacell());
        }
    }

    /**
     * Returns whether a new music track can be added at the current
     * playhead position (i.e., there is sufficient free time).
     *
     * @param showToast if true, shows a toast when adding is not possible
     * @return true if a new music track can be added
     */
    public boolean canAddMusic(boolean showToast) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return false;

        // More than 1000 ms must remain between the playhead and AppUtil.timelineLength. With 30000
        // and a playhead at 29200, only 800 ms remain, so adding is refused.
        if (AppUtil.timelineLength
                - activity.myadjustbar.getShowtime() > 1000) {
            // With enough time left and no audios, adding is allowed. Otherwise the playhead must
            // not fall in any audio's window from 1000 ms before its video time up to its stop
            // time: an audio at 5000–9000 blocks show times 4000 through 9000.
            if (activity.audios == null
                    || activity.audios.size() <= 0) {
                return true;
            }
            for (int i = 0; i < activity.audios.size(); i++) {
                ViAudio audio = activity.audios.get(i);
                if (activity.myadjustbar.getShowtime() >= audio.getVideotime() - 1000
                        && activity.myadjustbar.getShowtime() <= audio.getStoptime()) {
                    if (showToast) {
                        Toast.makeText(activity,
                                R.string.toonearnotime,
                                Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
            return true;
        } else {
            if (showToast) {
                Toast.makeText(activity,
                        R.string.lastaddnotime, Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }
    }

    /**
     * Removes the selected music item from the timeline and updates the
     * edit buttons and the chooser.
     */
    public void removeSelectedMusic() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // A selected item with audio is required; its audio leaves audios, null is passed to the
        // bar's setmusic and info gets the shorter list.
        activity.audios.remove(activity.myadjustbar.getSelmusicitem().getAudio());
        activity.myadjustbar.setmusic(null);
        activity.info.setAudiolist(activity.audios);
        if (activity.adjusttouch != null)
            activity.adjusttouch.choosemusic(false);
        // Refreshes the preview at the current show time with false as the second argument.
        activity.outinfo(activity.myadjustbar.getShowtime(), false);

        // The reverse of the enabling in applySelfMusic: editing actions off, add and extract on.
        if (activity.editMusicView != null) {
            ViewHelper.disable(activity.editMusicView.getCutll());
            ViewHelper.disable(activity.editMusicView.getReplacell());
            ViewHelper.disable(activity.editMusicView.getVolumell());
            ViewHelper.disable(activity.editMusicView.getDelll());
            ViewHelper.disable(activity.editMusicView.getSplitll());
            ViewHelper.enable(activity.editMusicView.getAddmusicll());
            ViewHelper.enable(activity.editMusicView.getExtrll());
        }
        // The chooser's tab selection and built-in list selection are cleared so no track shows as
        // selected.
        if (activity.musicchoose != null) {
            activity.musicchoose.clearTabSelection();
            activity.musicchoose.getSelfadapter().setSelectedIndex(-1);
        }
    }

    // ── Internal helpers ──────────────────────────────────────────────

    /**
     * Cancels the rename dialog and hides the keyboard.
     */
    private void onCancelRenameClick(SliderEditorActivity activity, View v) {
        // The keyboard is hidden first because hideSoftInput reads the window token of the edit
        // field that is hidden below.
        hideSoftInput();
        activity.drafteditView.getMyet().setText("");
        activity.drafteditView.getMyet().clearFocus();
        activity.drafteditView.setVisibility(View.GONE);
    }

    /**
     * Shows a confirmation dialog for deleting an extracted music item.
     */
    public final void showDeleteConfirm(final SelfMusicinfo musicinfo,
                                   int arg0, int arg1) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        if (musicinfo == null) return;
        // The dialog view is created and attached once and reused; its click listener is replaced
        // on each call so it acts on the latest musicinfo.
        if (activity.draftdelView == null) {
            activity.draftdelView = new DeleteDialogView(activity);
            activity.rootview.addView(activity.draftdelView);
            ViewHelper.setupView(activity.draftdelView);
        }

        activity.draftdelView.getDeltv().setOnClickListener(v -> {

            if (musicinfo == null)
                return;
            activity.draftdelView.setVisibility(View.GONE);
            // Deletes the file, posts a map command of type delExtractMusic with the path on the
            // default EventBus, reloads the extracted list and clears its playing highlight.
            new File(musicinfo.getPath()).delete();
            Map<String, String> cmd = new HashMap<>();
            cmd.put("type", "delExtractMusic");
            cmd.put("music_path", musicinfo.getPath());
            EventBus.getDefault().post(cmd);
            activity.musicchoose.loadExtractMusic();
            activity.musicchoose.getExtractAdapter().setPlayingIndex(-1);
        });

        activity.draftdelView.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the soft keyboard of the rename dialog.
     */
    public void hideSoftInput() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // drafteditView must already exist here; only its edit field is checked for null.
        if (activity.drafteditView.getMyet() == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.drafteditView.getMyet().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focuses the rename dialog's input and shows the soft keyboard.
     */
    public final void showSoftInput() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit field takes focus before the keyboard is asked to show with flags 0.
        if (imm != null) {
            activity.drafteditView.getMyet().requestFocus();
            imm.showSoftInput(activity.drafteditView.getMyet(), 0);
        }
    }

    // ================================================================
    //  Rename
    // ================================================================

    /**
     * Shows a rename input dialog for a user-imported (extracted) music item.
     */
    public final void showRenameDialog(final SelfMusicinfo musicinfo, int arg0, int arg1) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // Built and attached once like the delete dialog; the OK and cancel listeners are replaced
        // on each call so they act on this musicinfo.
        if (activity.drafteditView == null) {
            activity.drafteditView = new InputDialogView(activity);
            activity.rootview.addView(activity.drafteditView);
            ViewHelper.setupView(activity.drafteditView);
        }

        activity.drafteditView.getOktv().setOnClickListener(v -> confirmRename(musicinfo, activity, v));

        activity.drafteditView.getCanceltv().setOnClickListener(v -> onCancelRenameClick(activity, v));

        // Prefills the name with every ".mp3" occurrence removed by String.replace, so "a.mp3.mp3"
        // becomes "a".
        activity.drafteditView.getMyet().setText(
                musicinfo.getName().replace(".mp3", ""));

        activity.drafteditView.setVisibility(View.VISIBLE);
        // Focus and keyboard are requested only after the dialog is visible.
        showSoftInput();
    }

    private void confirmRename(SelfMusicinfo musicinfo,
                               SliderEditorActivity activity, View v) {
        if (musicinfo == null)
            return;
        String newname = activity.drafteditView.getMyet().getText()
                .toString();
        // Blank or whitespace-only names and a name equal to the stored one return and leave the
        // dialog open. Since the field was prefilled without ".mp3", keeping "song" against a
        // stored "song.mp3" still counts as a change.
        if (TextUtils.isEmpty(newname.trim())) {
            DebugLog.mark();
            return;
        }
        if (newname.equals(musicinfo.getName()))
            return;
        activity.drafteditView.getMyet().setText("");
        List<ExtractMusicBean> mlist = activity.musicchoose
                .getExtractMusicBeans();

        // Every extract bean whose local path equals the track's path gets the new display name;
        // the list is saved and reloaded so the chooser shows it.
        for (ExtractMusicBean m : mlist) {
            if (m.getLocalPath().equals(musicinfo.getPath())) {
                m.setShowName(newname);
            }
        }
        activity.musicchoose.saveExtractMusic(mlist);
        activity.musicchoose.loadExtractMusic();

        // Timeline audios are renamed when their uri equals the path of the renamed track.
        if (!TextUtils.isEmpty(musicinfo.getPath())) {
            for (ViAudio audio : activity.audios) {
                DebugLog.log("audio.getUri() = " + audio.getUri());
                if (audio.getUri().equals(musicinfo.getPath())) {// 重命名同文件path的音乐
                    audio.setName(newname);
                }
            }
            activity.info.setAudiolist(activity.audios);
            // The bar's selection is cleared and redrawn, adjusttouch told no music is chosen, and
            // the preview refreshed at the current show time.
            activity.myadjustbar.setSelmusicitem(null);
            activity.myadjustbar.invalidate();
            if (activity.adjusttouch != null)
                activity.adjusttouch.choosemusic(false);
            activity.outinfo(
                    activity.myadjustbar.getShowtime(), false);
        }

        // Closes the dialog: keyboard hidden, focus cleared, view hidden and the extract list's
        // playing highlight reset.
        hideSoftInput();
        activity.drafteditView.getMyet().clearFocus();
        activity.drafteditView.setVisibility(View.GONE);
        activity.musicchoose.getExtractAdapter().setPlayingIndex(-1);

    }

    // ================================================================
    //  Asset management
    // ================================================================

    /**
     * Copies an asset file to the app's local cache directory.
     * Checks if the file already exists locally before copying.
     *
     * @param path the asset path (relative to assets/)
     */
    public static void copyAssetToLocal(String path) {
        if (TextUtils.isEmpty(path))
            return;
        // The target mirrors the asset path under the cache root; an existing file is taken as
        // already copied and left alone.
        File tf = new File(BitmapFileCache.getRootDir() + path);
        if (!tf.exists()) {
            try {
                File tp = tf.getParentFile();
                if (!tp.exists())
                    tp.mkdirs();
                tf.createNewFile();
                InputStream is = AppUtil.appContext.getAssets().open(path);
                FileOutputStream fo = new FileOutputStream(tf);
                // Copies in 1 KB chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    fo.write(buffer, 0, count);
                }
                fo.flush();
                is.close();
                fo.close();
            } catch (Exception e) {
                // On any failure the error is reported, a toast shown and the target deleted, so a
                // later call finds no file and copies again.
                AppUtil.reportError(e, "checklocal " + path);
                Toast.makeText(AppUtil.appContext, R.string.errortoast,
                        Toast.LENGTH_SHORT).show();
                tf.delete();
            }
        }
    }

    // ================================================================
    //  Internal helpers
    // ================================================================

    /**
     * Opens the music chooser panel. On first use the panel is created
     * and all its listeners and adapters are set up.
     */
    public void openMusicChooser(final boolean bool) {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // The snapshot that closeMusicPanel restores is built from copy() of each live audio
        // before any guard, so even an open refused below replaces tempAudios.
        activity.tempAudios = new ArrayList<ViAudio>();
        if (activity.audios != null) {
            for (ViAudio audio : activity.audios) {
                activity.tempAudios.add(audio.copy());
            }
        }
        // Only add mode checks for free time; replace mode always goes on.
        if (!activity.isReplaceMusic && !canAddMusic(true))
            return;
        if (activity.myadjustbar == null)
            return;
        activity.myadjustbar.setShowMusic(true);
        // true only when no audio exists and bool is false (the call from startAddMusic);
        // refreshMusicViews uses it to choose between keeping and leaving the edit menu.
        activity.ismusicmenu = (activity.audios == null || activity.audios.size() <= 0) && !bool;
        // Replace starts at the selected item's start time and needs a selection; add starts at
        // the playhead.
        if (activity.isReplaceMusic) {
            if (activity.myadjustbar.getSelmusicitem() == null)
                return;
            activity.musicStartTime = activity.myadjustbar.getSelmusicitem().getStartTime();
        } else
            activity.musicStartTime = activity.myadjustbar.getShowtime();
        DebugLog.log("musicStartTime  = " + activity.musicStartTime);
        // 190 is the chooser's bottom height, compared with 191 for the edit menu and 170 for the
        // plain menu.
        activity.changeBottomHeight(190);
        // The chooser and its fixed listeners are built only when musicchoose is null;
        // restoreMusicList nulls a chooser it built itself, so this block runs again after that.
        if (activity.musicchoose == null) {
            activity.musicchoose = new MusicPickerView(
                    activity);
            // Wave touches seek the player to the static MusicWavesView.getTouchtime() rather than
            // the time argument; an IllegalStateException is only printed.
            activity.wavetouch = new MusicWavesView.SeekCallback() {
                @Override
                public void onTimeChanged(int time) {
                    if (activity.mediaPlayer != null) {
                        try {
                            activity.mediaPlayer
                                    .seekTo(MusicWavesView
                                            .getTouchtime());
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onTouchDown() {
                }
            };

            activity.musicchoose.getMusic_sure().setOnClickListener(v -> confirmMusic(activity, v));

            activity.musicchoose.getMusic_close().setOnClickListener(v -> onCloseMusicClick(activity, v));

            MusicWavesView.setOntouch(activity.wavetouch);

            // The list tab holds catalogue tracks and applies them through applySelfMusic;
            // onConfirm opens the editor for the selection.
            activity.musicchoose.getListadapter().setListener(new MusicSelectListener() {
                @Override
                public void onMusicSelected(int position, SelfMusicinfo musicinfo) {
                    applySelfMusic(position, musicinfo);
                }

                @Override
                public boolean Click(int position, Object o) {
                    return false;
                }

                @Override
                public void onConfirm() {
                    cutSelectedMusic();
                }
            });
            activity.musicchoose.getSelfadapter().setListener(new MusicSelectListener() {
                @Override
                public void onMusicSelected(int position, SelfMusicinfo musicinfo) {
                    if (position == 0) {
                        try {
                            activity.isopchoosemusic = true;
                            Intent intent = new Intent(
                                    Intent.ACTION_GET_CONTENT);
                            intent.setType("audio/*");
                            activity.startActivityForResult(intent, 20);
                            activity.sendfirebase("music", "findmusic");
                            AppLogger.log("editor-findmusic");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        applyLocalMusic(position, musicinfo);
                    }
                }

                @Override
                public boolean Click(int position, Object o) {
                    return false;
                }

                @Override
                public void onConfirm() {
                    cutSelectedMusic();
                }
            });
            // A long press on an extracted track opens the rename/delete popup anchored on its
            // row.
            activity.musicchoose.setLongTouchListener((info, pos, extra) -> showMusicPopup(activity, info, pos, extra));
            // With music present, findMusicByPath is called with the first audio's localuri; its
            // return value is not used here.
            if (activity.audios != null
                    && activity.audios.size() > 0)
                activity.musicchoose.findMusicByPath(activity.audios.get(0).getLocaluri());
            if (activity.musicchoose.getParent() != null)
                ((ViewGroup) activity.musicchoose.getParent())
                        .removeView(activity.musicchoose);
            activity.bottom_second_menu.addView(activity.musicchoose);
            ViewHelper.setupView(activity.musicchoose);
        }
        try {

            // Unlike the listeners above, the recent and extract listeners are set on every open.
            // Recent entries without a save path are applied as local picks, the rest as catalogue
            // tracks.
            activity.musicchoose.getRecentAdapter().setListener(new MusicSelectListener() {
                @Override
                public void onMusicSelected(int position, SelfMusicinfo musicinfo) {
                    DebugLog.log(musicinfo.isOnline());
                    DebugLog.log(musicinfo.getName());
                    if (musicinfo != null && TextUtils.isEmpty(musicinfo.getSavePath()))
                        applyLocalMusic(position, musicinfo);
                    else
                        applySelfMusic(position, musicinfo);
                }

                @Override
                public boolean Click(int position, Object o) {
                    return false;
                }

                @Override
                public void onConfirm() {
                    cutSelectedMusic();
                }
            });
            activity.musicchoose.getExtractAdapter().setListener(new MusicSelectListener() {
                @Override
                public void onMusicSelected(int position, SelfMusicinfo musicinfo) {
                    // Row 0 of the extract list opens the extract screen with type 1 instead of
                    // applying a track.
                    if (position == 0) {// import
                        openExtractMusic(1);
                        return;
                    }
                    applyLocalMusic(position, musicinfo);
                }

                @Override
                public boolean Click(int position, Object o) {
                    return false;
                }

                @Override
                public void onConfirm() {
                    cutSelectedMusic();
                }
            });
            // A playing preview is paused; an IllegalStateException from the player is only
            // printed.
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
                activity.mediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Slideshow playback stops and the chooser panel is shown.
        activity.setplay(false);
        activity.musicchoose.setPanelShown(true);
    }

    /**
     * Shows the music edit menu, creating it and its click handlers on
     * first use.
     */
    public void showEditMusicView() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // The edit menu and its handlers are built once; later calls only update the delete button
        // and show it.
        if (activity.editMusicView == null) {
            activity.editMusicView = new EditMenuView(activity);
            activity.editMusicView.getDelll().setOnClickListener(v -> onDeleteClick(activity, v));

            activity.editMusicView.getAddmusicll().setOnClickListener(v -> onAddClick(activity, v));

            activity.editMusicView.getExtrll().setOnClickListener(v -> onExtraClick(activity, v));

            activity.editMusicView.getReplacell().setOnClickListener(v -> onReplaceClick(activity, v));

            activity.editMusicView.getCutll().setOnClickListener(v -> onCutClick(activity, v));

            // Volume toggles the volume panel and mask together; when opening, the seek bar is set
            // from the audio's zoom volume, so 0.75 becomes 75.
            activity.editMusicView.getVolumell().setOnClickListener(v -> {
                if (!activity.iscanclick()) return;
                if (activity.myadjustbar.getSelmusicitem() != null
                        && activity.myadjustbar.getSelmusicitem().getAudio() != null) {
                    if (activity.music_volume_rl != null) {
                        boolean show = activity.music_volume_rl
                                .getVisibility() == View.VISIBLE;
                        activity.music_volume_rl.setVisibility(show ? View.GONE
                                : View.VISIBLE);
                        activity.mask
                                .setVisibility(show ? View.GONE : View.VISIBLE);
                        if (!show) {
                            int vo = (int) (activity
                                    .myadjustbar.getSelmusicitem()
                                    .getAudio().getZoomvolume() * 100.0F);
                            DebugLog.log("volume = " + vo);
                            activity.music_volume_seekbar.setProgress(vo);
                        }
                    }
                    AppLogger.log("editor-musicCut");
                    activity.sendfirebase("music", "volume");
                }
            });

            activity.editMusicView.getSplitll().setOnClickListener(v -> onSplitClick(activity, v));

            activity.editMusicView.getBackiv().setOnClickListener(v -> onBackClick(activity, v));

            if (activity.editMusicView.getParent() != null)
                ((ViewGroup) activity.editMusicView.getParent())
                        .removeView(activity.editMusicView);
            activity.delrl.addView(activity.editMusicView);
            // On first build with no audio in info, cut, replace, volume and split start disabled.
            if (activity.info != null
                    && (activity.info.getAudiolist() == null || activity.info
                    .getAudiolist().size() == 0)) {
                ViewHelper.disable(activity.editMusicView.getCutll());
                ViewHelper.disable(activity.editMusicView.getReplacell());
                ViewHelper.disable(activity.editMusicView.getVolumell());
                ViewHelper.disable(activity.editMusicView.getSplitll());
            }
            ViewHelper.setupView(activity.editMusicView);
        }
        // Delete is checked on every call against audios; this path only disables it, never
        // enables.
        if (activity.audios == null || activity.audios.size() == 0) {
            ViewHelper.disable(activity.editMusicView.getDelll());
        }
        activity.editMusicView.setVisibility(View.VISIBLE);

        // Puts the bar into menu state 4, sets height 191 and shows the music track.
        activity.myadjustbar.setMenuState(false, 4);
        activity.changeBottomHeight(191);
        activity.myadjustbar.setShowMusic(true);
    }

    /**
     * Rebuilds the adjust-bar's music items from {@code activity.audios},
     * dropping entries whose music files are missing.
     */
    public void restoreMusicList() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return;

        // The bar's music items and selection are cleared before being rebuilt from audios.
        if (activity.myadjustbar.getListmusic() != null)
            activity.myadjustbar.getListmusic().clear();
        activity.myadjustbar.setSelmusicitem(null);
        if (activity.audios != null && activity.audios.size() > 0) {
            // A chooser is needed for findMusicByPath; when none exists one is built just for this
            // loop.
            boolean builtHere = activity.musicchoose == null;
            if (builtHere)
                activity.musicchoose = new MusicPickerView(activity);
            for (int i = 0; i < activity.audios.size(); i++) {
                activity.mPos = activity.audios.get(i).getAudiopos();
                // maxAudioTag ends at least as large as every restored audio's tag.
                AppUtil.maxAudioTag = Math.max(AppUtil.maxAudioTag, activity.audios.get(i).getTag());
                String uri = activity.audios.get(i).getUri();
                // Rules per entry. Built-in tracks (audiopos >= 0) are dropped only when their
                // path is under AppUtil.externalStoragePath and the file is gone; asset paths are kept. An
                // empty uri is neither added nor removed. An absolute path without "template/zip"
                // must exist and be known to the chooser. Anything else, such as a content uri, is
                // kept as is.
                if (activity.mPos >= 0) {
                    if (uri.startsWith(AppUtil.externalStoragePath) && !new File(uri).exists()) {
                        // Removing at i and stepping i back keeps the loop on the element that
                        // slid into position i.
                        activity.audios.remove(i);
                        i--;
                    } else {
                        activity.myadjustbar.addMusic(activity.audios.get(i), false);
                    }
                } else if (TextUtils.isEmpty(uri)) {
                    activity.selfMusicinfo = null;
                } else if (uri.startsWith("/") && !uri.contains("template/zip")) {
                    if (!new File(uri).exists())
                        activity.selfMusicinfo = null;
                    else
                        activity.selfMusicinfo = activity.musicchoose.findMusicByPath(uri);
                    if (activity.selfMusicinfo == null) {
                        activity.audios.remove(i);
                        i--;
                    } else {
                        activity.myadjustbar.addMusic(activity.audios.get(i), false);
                    }
                } else {
                    activity.myadjustbar.addMusic(activity.audios.get(i), false);
                }
            }
            // A chooser built here only for the path lookup is dropped. That makes
            // openMusicChooser build a new one, since listeners are attached only when musicchoose
            // is null.
            if (builtHere)
                activity.musicchoose = null;
            // info receives the list with the dropped entries removed.
            activity.info.setAudiolist(activity.audios);
        }
        if (activity.adjusttouch != null)
            activity.adjusttouch.choosemusic(false);
    }

    public boolean isVolumePanelShowing() {
        SliderEditorActivity activity = activityRef.get();
        if (activity == null) return false;

        // True only when the volume panel exists and is visible; the edit-menu handlers use it to
        // make a tap close the panel.
        return activity.music_volume_rl != null
                && activity.music_volume_rl.getVisibility() == View.VISIBLE;
    }
}
