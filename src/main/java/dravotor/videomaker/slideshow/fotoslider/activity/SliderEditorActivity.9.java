package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.giphy.sdk.ui.Giphy;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import app.shared.lib.base.SelectedPics;
import app.ad.BaseActivity;
import app.download.CloudDownloadManager;
import app.shared.lib.base.preview.PreviewPaths;
import app.log.AppLogger;
import app.shared.lib.base.system.NetworkReceiver;
import app.shared.lib.base.system.SystemState;
import app.shared.lib.base.util.AppContract;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.FolderCleaner;
import app.bitmapcache.HistoryPrefs;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewHelper;
import app.shared.lib.content.widget.setup.EditorSetup;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineItem;
import app.transition.model.TransitionCatalog;
import app.shop.music.EditMenuView;
import app.shop.music.MusicPickerView;
import ui.editor.toolbar.BgPanelView;
import ui.editor.toolbar.RatioPickerView;
import app.timeline.clip.OverlayClip;
import app.timeline.clip.StickerClip;
import app.timeline.clip.TimelineClip;
import app.log.DebugLog;
import textkit.core.widget.input.KeyboardHeightProvider;
import services.cloud.lib.core.setup.ServerInitializer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.SaveDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ThemeDelegation;

public class SliderEditorActivity extends BaseActivity  {

    /**
     * init clears this list and adds the new editor, so after init it holds only the current
     * instance.
     */
    public static ArrayList<SliderEditorActivity> list = new ArrayList<>();

    /**
     * True means the editor restores a saved project from history. A share intent resets it to
     * false.
     */
    public static boolean hassave = false;
    private NetworkReceiver receiver;
    public HistoryDelegation mHistoryDelegation;
    public ThemeDelegation mThemeDelegation;
    public StickerDelegation mStickerDelegation;
    public MusicDelegation mMusicDelegation;
    public SaveDelegation mSaveDelegation;

    public int starttime;
    public String musicpath;
    public String outinfo;
    public String[] loads;
    private ArrayList<ViData> adddatas;
    public boolean isadd;
    public SliderAdjustProgressBar myadjustbar;
    public ArrayList<ViAudio> audios;
    public MediaPlayer mediaPlayer;
    public VideoInfo info;
    public String histagfile, histag;
    public int mPos, picnum, openmusicpos, openlocalmusicpos;
    public boolean isover;
    public EditMenuView editMusicView;
    public MusicPickerView musicchoose;
    public HisListInfo hisListInfo, useinfo;
    public ListView addtext_grid;

    public BgPanelView bcview;
    public KeyboardHeightProvider heightProvider;
    public BaseProgressBar.TimelineListener adjusttouch;
    public LinearLayout slice_edit_ll;
    public EditText slice_edit;
    public ThemeView themeView;
    public BaseActivity.ErrorClickListener errorclick;


    /**
     * Returns the file name without its extension, e.g. "/a/b/song.mp3" gives "song". A null path,
     * or one with no '.' after its last '/', throws, and the catch turns that into "".
     */
    public String getTextbyname(String paht) {
        try {
            return paht.substring(paht.lastIndexOf("/") + 1, paht.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null or empty input is returned unchanged instead of being prefixed with the cache root.
     */
    public String getlocalpath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return AppUtil.sdcardPath + BitmapFileCache.rootDir + url;

    }

    public void hideInputKeyBoard(boolean isbg) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(slice_edit.getWindowToken(), 0);
            // The keyboard is always hidden. Only when isbg is true are the text edit row and the
            // text grid removed as well.
            if (isbg) {
                slice_edit_ll.setVisibility(View.GONE);
                addtext_grid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void init() {
        if(!BaseActivity.initGoogleServer)
            new ServerInitializer(getApplicationContext()).start();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkReceiver();
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loads = new String[] {getString(R.string.music_loading), getString(R.string.effect_loading)};
        myadjustbar = (SliderAdjustProgressBar) findViewById(R.id.myadjustbar);
        initDelegation();
        EventBus.getDefault().register(this);
        // Ratio defaults are cleared first, and a restored project overwrites them below.
        RatioPickerView.defaultW = 0;
        RatioPickerView.defaultH = 0;
        Giphy.INSTANCE.configure(this, "YOUR_GIPHY_API_KEY", true); //Your key here
        boolean fromShare = ("android.intent.action.SEND".equals(getIntent().getAction())
                || "android.intent.action.SEND_MULTIPLE".equals(getIntent().getAction()))
                && getIntent().getType() != null;

        // opened from a share intent: close the editor that is still open
        if (fromShare) {
            hassave = false;
            if (list != null && list.size() > 0) {
                list.get(0).mSaveDelegation.saveHistory(false);
                list.get(0).dofinish(null);
                list.remove(0);
            }
        }
        // Error toasts shown with this listener close the editor.
        errorclick = this::dofinish;
        PreviewPaths.clear();
        list.clear();
        list.add(this);
        AppUtil.defaultZoom = 1;
        // Derived after defaultZoom is reset to 1, so the timeline scale never keeps an earlier
        // zoom.
        TimelineClip.pixelsPerSecond = AppUtil.currentMode / 2 * AppUtil.defaultZoom;


        // If the flag is not already set, only a share intent sets it, and without it the editor
        // closes at once.
        if (!AppUtil.isDebugLogging) {
            fromShare = ("android.intent.action.SEND".equals(getIntent().getAction())
                    || "android.intent.action.SEND_MULTIPLE".equals(getIntent().getAction()))
                    && getIntent().getType() != null;
            AppUtil.isDebugLogging = fromShare;
        }

        if (!AppUtil.isDebugLogging) {
            dofinish();
            return;
        }
        SystemState.reset();

        if (hassave) {
            // The history index comes from the "edithisList" extra. An index past the end of the
            // saved list closes the editor.
            int his = getIntent().getIntExtra("edithisList", 0);
            final ArrayList<HisListInfo> list1 = HistoryPrefs.getHistoryList();
            if (list1 == null || list1.size() <= his) {
                dofinish();
                return;
            }

            hisListInfo = list1.get(his);
            if (hisListInfo == null) {
                errortoast("hisListInfo == null", errorclick);
                return;
            }
            RatioPickerView.defaultW = hisListInfo.getDefaultW();
            RatioPickerView.defaultH = hisListInfo.getDefaultH();
            RatioPickerView.setSelpos(hisListInfo.getScale());
            picnum = hisListInfo.getPicnum();
            histag = hisListInfo.getHistag();
            // New ids continue from the restored project's videotag.
            AppContract.nextId = hisListInfo.getVideotag();
            useinfo = hisListInfo;
        } else {
            // A new project gets a time-based tag. Example: tag "===123" gives histagfile
            // "/hisinfo/===123/".
            histag = "===" + System.currentTimeMillis();
            RatioPickerView.setSelpos(0);
        }
        histagfile = "/hisinfo/" + histag + "/";
        intView();
        TransitionCatalog.init();
        initBottomMenu();

        initListener();
        inithistory();

        initAd();
    }

    /**
     * Moves the item's start to the nearest left boundary and returns true only if the start
     * changed. Within a clip it snaps to that clip's start, or to the previous item's stop if that
     * is later. Example: clip starts at 4000, item at 5000, previous item stops at 4500, so the
     * start becomes 4500 and the blocked toast shows.
     */
    public boolean item2left(TimelineItem item) {
        if (item == null)
            return false;
        float prestarttime = item.getStartTime();
        TimelineClip clip = myadjustbar.getClipAt((int) prestarttime);
        if (clip != null) {
            float maxtime = clip.getData().getStarttime();
            if (prestarttime > maxtime) {
                TimelineItem item2 = item.getPrev();
                if (item2 != null && item2.getStopTime() > maxtime) {
                    maxtime = item2.getStopTime();
                    ToastHelper.show(getText(R.string.blocked).toString());
                }
            } else if (maxtime != 0) {
                int ci = myadjustbar.getList().indexOf(clip);
                if (ci == 0) {
                    maxtime = 0;
                } else {
                    int typelen = 0;
                    if (item instanceof OverlayClip) {
                        typelen = myadjustbar.getListeffect().size();
                    } else if (item instanceof StickerClip) {
                        typelen = myadjustbar.getListstickers().size();
                    }
                    float clipmintime = myadjustbar.getList().get(ci - 1).getData().getStarttime();
                    if (typelen != 1) {
                        TimelineItem item2 = item.getPrev();
                        if (item2 != null) {
                            float tmptime = item2.getStopTime();
                            if (tmptime > clipmintime) {
                                maxtime = tmptime;
                                ToastHelper.show(getText(R.string.blocked).toString());
                            } else
                                maxtime = clipmintime;
                        } else
                            maxtime = clipmintime;

                    } else
                        maxtime = clipmintime;
                }
            }
            myadjustbar.setShowtime((int) maxtime);
            // No movement is reported as false, and the beginning toast shows only at time 0.
            if (prestarttime == maxtime) {
                if (maxtime == 0) {
                    ToastHelper.show(getString(R.string.beginning));
                }
                return false;
            }
            item.setStartTime(maxtime);
            return true;
        }

        return false;
    }


    /**
     * Mirror of item2left for the stop time. Within a clip it snaps to the clip's stop, or to the
     * next item's start if that is earlier. Example: clip stops at 6000, item stops at 5000, next
     * item starts at 5500, so the stop becomes 5500.
     */
    public boolean item2right(TimelineItem item) {
        float prestoptime = item.getStopTime();
        TimelineClip clip = myadjustbar.getClipAt((int) prestoptime);
        if (clip != null) {
            float maxtime = clip.getData().getStoptime();
            if (prestoptime < maxtime) {
                TimelineItem item2 = item.getNext();
                if (item2 != null && item2.getStartTime() < maxtime) {
                    maxtime = item2.getStartTime();
                    ToastHelper.show(getText(R.string.blocked).toString());
                }
            } else if (maxtime != AppUtil.retryCount) {
                int ci = myadjustbar.getList().indexOf(clip);
                // On the last clip maxtime is set to 0, which the check below turns into
                // AppUtil.retryCount and the end toast.
                if (ci == myadjustbar.getList().size() - 1) {
                    maxtime = 0;
                } else {
                    int typelen = 0;
                    if (item instanceof OverlayClip) {
                        typelen = myadjustbar.getListeffect().size();
                    } else if (item instanceof StickerClip) {
                        typelen = myadjustbar.getListstickers().size();
                    }

                    float clipmintime = myadjustbar.getList().get(ci + 1).getData().getStoptime();
                    // When the next clip is the last one, the item snaps straight to that clip's
                    // stop and the next item is not consulted.
                    if (typelen != 1 && ci + 1 != myadjustbar.getList().size() - 1) {
                        TimelineItem item2 = item.getNext();
                        if (item2 != null) {
                            float tmptime = item2.getStartTime();
                            if (tmptime < clipmintime) {
                                maxtime = tmptime;
                                ToastHelper.show(getText(R.string.blocked).toString());
                            } else
                                maxtime = clipmintime;
                        } else
                            maxtime = clipmintime;

                    } else
                        maxtime = clipmintime;
                }
            }
            if (prestoptime == maxtime || maxtime == 0) {
                if (maxtime == 0)
                    maxtime = AppUtil.retryCount;
                if (maxtime == AppUtil.retryCount) {
                    ToastHelper.show(getString(R.string.end));
                }
                myadjustbar.setShowtime((int) maxtime);
                return false;
            }

            // The stop is capped at AppUtil.retryCount, and the shown time gets the same capped
            // value.
            item.setStopTime(Math.min((int) maxtime, AppUtil.retryCount));
            myadjustbar.setShowtime(Math.min((int) maxtime, AppUtil.retryCount));
            return true;
        }

        return false;
    }

    public void mediadestory() {
        MusicWavesView.updatePlaytime(0, 2);
        // stop throws IllegalStateException in player states that cannot be stopped, and the catch
        // keeps that from escaping.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results and results without data are ignored.
        if (resultCode == -1) {
            if (data != null) {
                AppLogger.log("editor-ActivityResult" + requestCode);
                if (requestCode == 1688) {
                    if (bcview != null) {
                        final Uri selectedImageUri = data.getData();
                        String path1 = FolderCleaner.getPath(this, selectedImageUri);

                        if (TextUtils.isEmpty(path1)) {
                            ToastHelper.show(getText(R.string.errortoast).toString());
                            return;
                        }
                        final String localpath1 = new File(path1).getAbsolutePath();
                        // A cached preview for the same absolute path is reused and the file is
                        // not decoded.
                        if (PreviewPaths.hasPreview(localpath1)) {
                            setChoosePicBg(localpath1, PreviewPaths.getPreview(localpath1));
                        } else {
                            int[] wh = BitmapDecoder.getSize(localpath1);
                            // Pictures wider or taller than 1000 px go through savebigbit2local
                            // instead of being used directly.
                            if (wh[0] > 1000 || wh[1] > 1000) {
                                savebigbit2local(selectedImageUri, true, -1);
                            } else {
                                setChoosePicBg(localpath1, localpath1);
                            }
                        }
                    }
                } else if (requestCode == 1003) {
                    DebugLog.mark();
                    sendfirebase("unLockWatermark", "ok");
                    mStickerDelegation.removeWatermark(true);
                } else if (requestCode == 1006) {
                    DebugLog.mark();
                    sendfirebase("unLockWatermark", "ok_theme");
                    if (themeView != null) {
                        themeView.changeSureIvState(true);
                        mThemeDelegation.saveTheme(this);
                    }
                    // Stores true under this project's histag key, so the theme unlock is kept per
                    // project.
                    AppUtil.settingsStore.putBoolean(histag, true);
                } else if (requestCode == 1001) {
                    changetop_show(0);
                    outinfo();
                } else if (requestCode == 20) {
                    if (data.getData() != null && musicchoose != null)
                        musicchoose.addMusicFromUri(data.getData());
                } else if (requestCode == 236) {
                    data.getIntExtra("num", 1);
                } else if (requestCode == 21) {
                    DebugLog.log("beans - " + GalleryActivity.beans.size());
                    if (GalleryActivity.beans != null && GalleryActivity.beans.size() > 0) {
                        for (GalleryInfoBean b : GalleryActivity.beans) {
                            DebugLog.log(b.toString());
                        }
                        isadd = true;
                        if (adddatas == null)
                            adddatas = new ArrayList<>();
                        adddatas.clear();
                        // All four selection arrays get one slot per chosen item before readbit
                        // starts from index 0.
                        SelectedPics.paths = new String[GalleryActivity.beans.size()];
                        SelectedPics.cropPaths = new String[GalleryActivity.beans.size()];
                        SelectedPics.rotations = new float[GalleryActivity.beans.size()];
                        SelectedPics.ratios = new float[GalleryActivity.beans.size()];
                        readbit(0, true);
                    }
                } else if (requestCode == 236) {
                    refreshFont();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudDownloadManager.currentContext = this;
        EditorSetup.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister is guarded so that destroy also works when registration never happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (myadjustbar != null) {
            myadjustbar.release(true, 3);
        }
        if (heightProvider != null)
            heightProvider.dismiss();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        String type = (String) map.get("type");
        DebugLog.log(type);
        if ("add_extrac_music".equals(type)) {
            sendfirebase("music", "extract");
            DebugLog.log("add_extrac_music");
            // The event must carry open_type as an Integer. The cast unboxes it, and a missing
            // value throws.
            int open_type = (int) map.get("open_type");
            if (musicchoose != null) {
                if (musicchoose != null)
                    musicchoose.loadExtractMusic();
            }
            if (open_type == 0) {
                String path = (String) map.get("video_path");
                int time = (int) map.get("video_time");

                DebugLog.log("video_path = " + path);
                DebugLog.log("video_time = " + time);
                // Once isover is set, extracted music is not added.
                if (isover)
                    return;
                if (iscanclick()) {
                    showLoadDialog(getString(R.string.music_loading));
                    // Clears the picked-music state. The -1 positions mean no list entry is
                    // selected.
                    musicpath = null;
                    mPos = -1;
                    openmusicpos = -1;
                    openlocalmusicpos = -1;
                    if (audios == null)
                        audios = new ArrayList<>();

                    final ViAudio audio = new ViAudio();
                    audio.setVideotime(myadjustbar.getShowtime());
                    // The mark time is kept at 0 or later.
                    audio.setMarktime(Math.max(0, myadjustbar.getShowtime()));

                    DebugLog.log(audio.getMarktime());
                    audio.setStoptime(myadjustbar.getMusicStopTime(myadjustbar.getShowtime()));
                    audio.setUri(path);
                    audio.setLocaluri(path);
                    audio.setAudiopos(-1);
                    // The path must contain a '.' after its last '/', or substring throws here.
                    audio.setName(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                    audio.setMusiclength(time);
                    DebugLog.log("audio = " + audio.getStoptime());

                    sendfirebase("musicaddself", audio.getUri());
                    AppLogger.log("editor-selfmusicsure" + audio.getUri());
                    myadjustbar.setmusic(audio);

                    mMusicDelegation.syncAudioList();

                    // The menu views are changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (editMusicView != null) {
                                // Cut and volume are enabled only for audio longer than 2000,
                                // while delete, replace and split are always enabled.
                                if (audio.getMusiclength() > 2000) {
                                    ViewHelper.enable(editMusicView.getCutll());
                                    ViewHelper.enable(editMusicView.getVolumell());
                                } else {
                                    ViewHelper.disable(editMusicView.getCutll());
                                    ViewHelper.disable(editMusicView.getVolumell());
                                }
                                ViewHelper.enable(editMusicView.getDelll());
                                ViewHelper.enable(editMusicView.getReplacell());
                                DebugLog.log("4444");

                                ViewHelper.enable(editMusicView.getSplitll());

                            }
                        }
                    });

                    // Records the audio list as JSON after the add, so the history step can
                    // restore it.
                    mHistoryDelegation.recordHistoryAsync(2, AppUtil.gson.toJson(audios), R.string.his_musicAdd);
                }
            }
        } else if ("delExtractMusic".equals(type)) {
            String path = (String) map.get("music_path");
            DebugLog.log("delExtractMusic   = " + path);
            if (!TextUtils.isEmpty(path)) {
                ViAudio music = null;
                // If several entries share the path, the last one in the list is the one removed.
                for (ViAudio audio : audios) {
                    DebugLog.log("audio.getUri() = " + audio.getUri());
                    if (audio.getUri().equals(path)) {
                        music = audio;
                    }
                }

                if (music != null) {
                    for (BaseTimelineItem item : myadjustbar.getListmusic()) {
                        if (item.getAudio().getUri().equals(path)) {
                            // The loop stops right after removing, because a for-each loop over a
                            // list throws ConcurrentModificationException if it keeps going after
                            // removal.
                            myadjustbar.getListmusic().remove(item);
                            break;
                        }
                    }
                    audios.remove(music);
                    // The video info gets the shortened list, and the selection is cleared so the
                    // removed item stays unselected.
                    info.setAudiolist(audios);
                    myadjustbar.setSelmusicitem(null);
                    myadjustbar.invalidate();
                    if (adjusttouch != null)
                        adjusttouch.choosemusic(false);

                    // Redraws the output at the current playhead.
                    outinfo(myadjustbar.getShowtime(), false);
                }
            }
        }
    }

}
