package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.util.ArrayUtils;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;
import app.common.lib.base.SelectedPaths;
import app.ad.BaseActivity;
import app.log.AppLogger;
import app.core.base.lib.sticker.model.BaseSticker;
import app.common.lib.base.sticker.core.CanvasSticker;
import app.bitmapcache.AppState;
import app.bitmapcache.AppUtil;
import app.timeline.clip.OverlayClip;
import app.timeline.clip.StickerClip;
import app.timeline.clip.TimelineClip;
import app.timeline.clip.TimelineWaveform;
import app.ui.preview.template.TemplateItem;
import app.core.timeline.TimelineItem;
import app.log.DebugLog;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.EffectDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;

public class SliderEditorActivity extends BaseActivity {

    /**
     * Static, so entries outlive the activity. Only dofinish with a class removes them.
     */
    public static ArrayList<SliderEditorActivity> list = new ArrayList();
    public static boolean hassave = false;
    public EditText slice_edit;
    public VideoInfo info;
    public ArrayList<ViData> datas;
    //保存使用音频列表
    public ArrayList<ViAudio> audios;
    //保存使用特效列表
    public ArrayList<ViOverlay> overlays;
    //保存使用贴纸列表
    public ArrayList<ViSticker> stickers;
    public TextureView texture; //视频预览控件
    public Surface surface;
    public boolean isplay, textureready;
    //最大的设置尺寸
    public final int openglsizemax;
    //实际使用的尺寸
    public float openglsizeuse, openglsizew;
    public ListView addtext_grid;
    private RelativeLayout toprl;
    public MyStickerCanvasView surfaceView;
    public SliderAdjustProgressBar myadjustbar;
    public String outinfo;
    public long startclick;
    private PlayBtBgView playbt2;
    private PlayBtView playbt;
    private FrameLayout adParent;
    public int sktime;
    public int starttime;
    private GuideView guideView;
    private boolean showing;
    private TextView timetv2;
    public boolean isAddSlicing;
    public float[] countmax;
    public EffectDelegation mEffectDelegation;
    public HistoryDelegation mHistoryDelegation;
    public MusicDelegation mMusicDelegation;
    public StickerDelegation mStickerDelegation;

    public void showSliceEdit(String text) {
        //没有选中贴纸时，优先选中片尾文字贴纸
        if (surfaceView.getStickerRenderable() == null) {
            for (CanvasSticker sticker : surfaceView.getStickers()) {
                if (sticker.getInfo().getViSticker().isEndSlice() && sticker.getInfo().getViSticker().isIstextImage()) {
                    surfaceView.setStickerRenderable(sticker);
                    mStickerDelegation.selectSticker(sticker);
                    return;
                }
            }
        }
        addtext_grid.setVisibility(View.GONE);
        toprl.setVisibility(View.GONE);
        adParent.setVisibility(View.GONE);
        slice_edit.setText(text);
        // Put the cursor at the end of the text.
        slice_edit.setSelection(slice_edit.getText().toString().length());
        changSelect(true);
        // The keyboard opens 300 ms later, after the panels above are hidden.
        addtext_grid.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputKeyBoardNow();
            }
        }, 300);
    }

    public void split(final TimelineItem base, boolean isslice) {
        if (base == null)
            return;

        int time = myadjustbar.getShowtime();

        if (isslice) {
            // A slice needs strictly more than minDuration on both sides of the cut.
            if (!(time > base.getStartTime() + TimelineClip.minDuration && time < base.getStopTime() - TimelineClip.minDuration)) {
                Toast.makeText(this, getString(R.string.split_errortime), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            DebugLog.log("time = " + time);
            DebugLog.log("base.getstarttime() = " + base.getStartTime());
            DebugLog.log("base.getendtime() = " + base.getStopTime());
            // Other splits need at least 500 ms on each side, inclusive. A clip from 1000 to 5000
            // accepts cuts from 1500 to 4500.
            if (time < base.getStartTime() + 500 || time > base.getStopTime() - 500) {

                Toast.makeText(this, getString(R.string.split_errortime), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (base instanceof TimelineClip) {
            // Serialize before splitting so the history snapshot holds the pre-split state.
            String backUpJson = updataoutinfo();
            TimelineClip item1 = (TimelineClip) base;
            ViData data1 = item1.getData();
            int index = datas.indexOf(data1);
            ViData data2 = data1.split(time);
            TimelineClip item2 = new TimelineClip();
            item2.bindData(data2);
            // The second half goes right after the first, keeping datas in timeline order.
            datas.add(index + 1, data2);
            //更新duration
            item1.updateDuration();
            myadjustbar.updatePicItem(data1);
            myadjustbar.addPicItem(item2, index + 1);
            info.setDatalist(datas);
            addpicstickers(data2);
            mHistoryDelegation.saveSnapshot(backUpJson, R.string.his_split);
            myadjustbar.invalidate();
            sendfirebase("split", "SliderAdjustpicItem");
        } else if (base instanceof StickerClip) {
            ViSticker viSticker1 = ((StickerClip) base).getSticker();
            ViSticker viSticker2 = viSticker1.split(time);
            mHistoryDelegation.addSticker(viSticker2, false);
            stickers.add(viSticker2);
            int res = yjvideolib.splitStickerItem(AppUtil.gson.toJson(viSticker1), AppUtil.gson.toJson(viSticker2), myadjustbar.getShowtime());
            // If the native split returns -1, the whole sticker list is pushed again and the
            // preview reloads at the cut without playing.
            if (res == -1) {
                DebugLog.log("native split fail");
                info.setStickerlist(stickers);
                outinfo(time, false);
            }
            mHistoryDelegation.recordHistoryAsync(4, AppUtil.gson.toJson(stickers), R.string.his_split);
            sendfirebase("split", "AdjustStickeritem");
        } else if (base instanceof TimelineWaveform) {
            ViAudio viAudio = ((TimelineWaveform) base).getAudio();
            viAudio = viAudio.split(time);
            DebugLog.log(viAudio);
            myadjustbar.addMusicItem(viAudio, false);
            mMusicDelegation.syncAudioList();
            outinfo(time, false);
            mHistoryDelegation.recordHistoryAsync(2, AppUtil.gson.toJson(audios), R.string.his_split);
            sendfirebase("split", "SliderAdjustmusicItem");
        } else if (base instanceof OverlayClip) {
            ViOverlay viOverlay = ((OverlayClip) base).getOverlay();
            int index = overlays.indexOf(viOverlay);
            ViOverlay viOverlay2 = viOverlay.split(time);
            overlays.add(index + 1, viOverlay2);
            myadjustbar.addEffectItem(viOverlay2);
            mEffectDelegation.collectEffectOverlays();
            info.setOverlaylist(overlays);
            outinfo(time, false);
            addhistory(3, AppUtil.gson.toJson(overlays), R.string.his_split);
            sendfirebase("split", "AdjustEffectItem");
        }
        myadjustbar.invalidate();
    }


    public String updataoutinfo() {
        // Without info, the last cached JSON is returned.
        if (info == null)
            return outinfo;
        // If the change flag was clear before serialization it is cleared again afterwards, so
        // taking a snapshot never leaves the project marked as changed.
        outinfo = null;
        boolean hasChange = info.isHaschange();
        outinfo = AppUtil.gson.toJson(info);
        if (!hasChange)
            info.setHaschange(false);
        return outinfo;
    }

    public void YjFfmpegPlay(int sk, boolean isplay) {
        if (!textureready) {
            return;
        }
        if (info == null)
            return;
        if (datas == null)
            return;
        if (info.getTotallength() != AppUtil.retryCount) {
            info.setTotallength(AppUtil.retryCount);
        }
        if (TextUtils.isEmpty(outinfo)) {
            info.setCmd(0);
        }
        if (info.isHaschange()) {
            // sktime is reset before the new parameters are pushed. dosk below sets it again.
            sktime = -1;
            // Clips and stickers are scaled only while the JSON is handed to the native player,
            // then scaled back by 1 / scale_t. With 720 in use and a larger side of 1080, scale_t
            // = 0.667 and the reverse factor is 1.5.
            float scale_t = (showing ? openglsizemax : openglsizeuse) / Math.max(BaseSticker.r, BaseSticker.s);
            for (ViData d : datas) {
                d.setscale(scale_t, openglsizew);
            }
            mStickerDelegation.countStickers(null, scale_t, false);
            info.setClearcache(1);
            yjvideolib.YjAddJsonPara(AppUtil.gson.toJson(info));
            //返回前将参数还原
            for (ViData d : datas) {
                d.rebackscale();
            }
            mStickerDelegation.countStickers(null, 1 / scale_t, false);
            updataoutinfo();
            info.setTotallength(AppUtil.retryCount);
            info.setHaschange(false);
            info.setClearcache(0);
        }
        // The Surface is created once, when the texture first has a SurfaceTexture.
        if (surface == null && texture.getSurfaceTexture() != null)
            surface = new Surface(texture.getSurfaceTexture());
        dosk(sk);
        if (isplay) {
            this.starttime = sk;
            startclick = System.currentTimeMillis();
            yjvideolib.YjFfmpegPlay();
            this.isplay = true;
        } else {
            setplay(false);
        }

    }

    public void addSlice(final TemplateItem ttData, boolean isHead, boolean isEnd, int index, boolean isreload, String templatefolder, String theme) {
        try {
            // isAddSlicing stays true if any step throws.
            isAddSlicing = true;
            ArrayList<TimelineClip> list = myadjustbar.getList();
            myadjustbar.getShowtime();
            // At most one head slice is kept. An existing one is removed together with its
            // stickers from the list, the canvas and the adjust bar.
            if (isHead) {
                myadjustbar.setShowtime(0);
                if (list.get(0).getData().isHeaderSlice()) {
                    TimelineClip remove = list.remove(0);
                    datas.remove(remove.getData());
                    // Loops run backwards so that removing an element does not skip the next one.
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        if (stickers.get(i).isHeaderSlice()) {
                            ViSticker cs = stickers.remove(i);
                            DebugLog.log("isHeaderSlice = " + i);
                            for (int ii = surfaceView.getStickers().size() - 1; ii >= 0; ii--) {
                                CanvasSticker sticker = surfaceView.getStickers().get(ii);
                                // Stickers are compared by identity, not by equality.
                                if (sticker.getInfo().getViSticker() == cs) {
                                    DebugLog.log("11111");
                                    surfaceView.getStickers().remove(ii);
                                }
                            }
                        }
                    }

                    for (int i = myadjustbar.getListstickers().size() - 1; i >= 0; i--) {
                        if (myadjustbar.getListstickers().get(i).getSticker().isHeaderSlice()) {
                            myadjustbar.getListstickers().remove(i);
                        }
                    }
                }
            } else if (isEnd) {
                // With a theme, the end slice is placed at the stop time of the last clip.
                // Otherwise it goes at AppUtil.retryCount.
                if (!TextUtils.isEmpty(theme)) {
                    int lastTime = datas.get(datas.size() - 1).getStoptime();
                    myadjustbar.setShowtime(lastTime);
                } else {
                    myadjustbar.setShowtime(AppUtil.retryCount);
                }
                // An existing end slice is replaced, never duplicated.
                if (list.get(list.size() - 1).getData().isEndSlice()) {
                    TimelineClip remove = list.remove(list.size() - 1);
                    datas.remove(remove.getData());
                    delEndSticker();
                }
            }
            if (SelectedPaths.paths != null)
                SelectedPaths.paths.clear();
            if (GalleryActivity.beans != null)
                GalleryActivity.beans.clear();
            addTransparentPic(index);
            ViData data = null;
            if (isHead) {
                data = myadjustbar.getList().get(0).getData();
            } else {
                int lastindex = myadjustbar.getList().size();
                if (lastindex >= 0) {
                    data = myadjustbar.getList().get(lastindex - 1).getData();
                }
            }
            if (data == null)
                return;
            data.setHeaderSlice(isHead);
            data.setEndSlice(isEnd);
            // The template label must parse as a color. Otherwise an IllegalArgumentException ends
            // the method in the catch below.
            data.setBackcolor(Color.parseColor(ttData.getLabel()));
            data.setBackfilename("");
            data.setUserPicBg(false);
            data.setSliceIcon(ttData.getThumbPath());
            changebcpos(data);
            info.setDatalist(datas);
            if (isreload) {
                outinfo(myadjustbar.getShowtime(), false);
            }
            if (isHead) {
                if (myadjustbar.getList().get(0) != null)
                    myadjustbar.getList().get(0).bindData(data);
            } else {
                if (myadjustbar.getList().get(myadjustbar.getList().size() - 1) != null)
                    myadjustbar.getList().get(myadjustbar.getList().size() - 1).bindData(data);
            }
            if (stickers == null)
                stickers = new ArrayList<>();

            String[] fileNames = getAssets().list(ttData.getSubtitle());
            int endTimeStickerLong;
            if (isEnd) {
                //片尾帧数放大四倍，超出部分重复最后一帧
                endTimeStickerLong = 4000 / (fileNames.length * 4);
                String[] newfileNames = new String[fileNames.length * 4];
                for (int i = 0; i < newfileNames.length; i++) {
                    if (i >= fileNames.length) {
                        newfileNames[i] = ttData.getSubtitle() + "/" + fileNames.length + ".png";
                    } else {
                        newfileNames[i] = ttData.getSubtitle() + "/" + (i + 1) + ".png";
                    }
                }
                fileNames = newfileNames;
            } else {
                // Other slices spread their frames over 2000 ms, so 5 frames give 400 ms each.
                endTimeStickerLong = 2000 / (fileNames.length);
                for (int i = 0; i < fileNames.length; i++) {
                    fileNames[i] = ttData.getSubtitle() + "/" + (i + 1) + ".png";
                }
            }
            ArrayList<String> list1 = ArrayUtils.toArrayList(fileNames);
            mStickerDelegation.addSliceSticker(list1, BaseSticker.r, BaseSticker.r / 2, BaseSticker.s / 2, BaseSticker.s, endTimeStickerLong, isHead, isEnd);
            for (TemplateItem.Layer layer : ttData.getLayers()) {
                TextInfoBean textInfo = new TextInfoBean();
                textInfo.width = layer.getXPosition();
                textInfo.height = layer.getYPosition();
                textInfo.setTextColor(R.color.white);
                DebugLog.log("textInfo.getTextColor() = " + layer.getColor());
                textInfo.setTextColors(layer.getColor());
                textInfo.scale = 1.0f;
                textInfo.translationX = (BaseSticker.r - textInfo.width) / 2 + AppUtil.pixelDensity * layer.getScaleX();
                textInfo.translationY = (BaseSticker.s - textInfo.height) / 2 + AppUtil.pixelDensity * layer.getScaleY() + AppUtil.dpToPx(10.0f);
                textInfo.rotate = 0;
                textInfo.setNormalText(layer.getText());
                textInfo.textSize = layer.getTextSize();
                textInfo.setGravityType(layer.getRotation());
                Bitmap oldBitmap = getTextBitmap(textInfo);
                mStickerDelegation.addTextStickerFull(oldBitmap, "header", textInfo, isHead, isEnd, theme == null);
            }
            if (audios != null && audios.size() > 0) {
                for (ViAudio audio : audios) {
                    // Audio ending within the last 500 ms fades out over 3 s, and all other audio
                    // has no fade. If AppUtil.retryCount is 20000, a track stopping at 19600
                    // fades.
                    if (audio.getStoptime() > (AppUtil.retryCount - 500)) {
                        audio.setFadeout(3 * 1000);
                    } else {
                        audio.setFadeout(0);
                    }
                }
            }
            if (isreload) {
                // Replay from 3900 ms before the end. dosk clamps this to 0 for short projects.
                dosk(AppUtil.retryCount - 3900);
                setplay(true);
            }
            isAddSlicing = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addhistory(int historyType, String oldScript, String script, int des) {
        mHistoryDelegation.saveHistory(historyType, oldScript, script, des);
    }

    public void dofinish(Class<?> cls) {
        // With no target class, the editor only tears down. Otherwise it opens cls without an
        // animation and removes this instance from the static list.
        if (cls != null) {
            useanimfinish = false;
            startActivity(new Intent(this, cls));
            overridePendingTransition(0, 0);
            Toast.makeText(AppUtil.storageContext, hassave ? R.string.savedraft2 : R.string.save_to_draft, Toast.LENGTH_SHORT).show();
            list.remove(this);
        }
        YjFfmpegStop();
        showLoadDialog("");
        doclearlib();
        dismissLoadDialog();
        AppLogger.logEvent("editor-close");
        AppState.editorClosed = true;
        hassave = false;
        showInsertAd(false, getString(R.string.video_being_export));
        finish();

    }

    public int dosk(int sk) {
        // Seeks are clamped to 0..AppUtil.retryCount, so -200 becomes 0. The clamped value is also
        // kept in sktime.
        sk = Math.min(Math.max(0, sk), AppUtil.retryCount);
        sktime = sk;
        yjvideolib.YjFfmpegSeek(sk);
        return sk;
    }

    public void outinfo(int sk) {
        outinfo(sk, true);
    }

    public void outinfo(int sk, boolean isplay) {
        // The duration label updates even when the texture is not ready.
        timetv2.setText(AppUtil.formatDuration(AppUtil.retryCount));

        if (!textureready)
            return;
        // Any running playback is stopped before the preview restarts at sk.
        if (yjvideolib.YjGetFfmpegPlayedTime() >= 0)
            YjFfmpegStop();
        YjFfmpegPlay(sk, isplay);
        if (playbt != null)
            playbt.setIsplay(isplay);
        if (playbt2 != null)
            playbt2.setIsplay(isplay);
    }

    public void setvideosize(int vw, int vh, boolean iscg) {
        // Zero or negative sizes are ignored.
        if (vw > 0 && vh > 0) {
            // This size goes straight to the native library and no preview fields are updated.
            if (iscg) {
                yjvideolib.setVideosize(vw, vh);
                return;
            }
            float realw = openglsizemax;
            float realh = openglsizemax;
            // The preview box is openglsizemax square, shrunk to the countmax aspect. With 1080
            // and 16:9, realw = 1080 and realh = 607.5.
            float rr = countmax[0] / countmax[1];
            if (rr > 1) {
                realh = realh / rr;
            } else {
                realw = realw * rr;
            }
            // Square videos take the shorter box side, 607 in that case, and leave openglsizew
            // unchanged.
            if (vw == vh) {
                int width = (int) Math.min(realw, realh);
                openglsizeuse = width;
                yjvideolib.setVideosize(width, width);
                return;
            } else {
                float vrr = (float) vw / vh;//视频的宽高比
                int width;
                int height;
                // Fit the video inside that box. A 4:3 video (vrr 1.333 < 1.778) gets height 607
                // and width 809, so openglsizeuse and openglsizew are both 809.
                if (vrr > rr) {//视频宽高比更大时以宽度为基准
                    width = (int) realw;
                    height = (int) (width / vrr);
                } else {
                    height = (int) realh;
                    width = (int) (height * vrr);
                }
                openglsizeuse = Math.max(width, height);
                openglsizew = width;
                yjvideolib.setVideosize(width, height);
            }
        }
    }

    public void setGuide(int gravity, int padding, int padding_x, int text) {
        DebugLog.log("setGuide = " + getText(text) + "   " + padding_x);
        // Guides are ignored while showing is true.
        if (showing)
            return;
        if (guideView == null)
            guideView = findViewById(R.id.guideview);
        guideView.show(gravity, padding, padding_x, text);
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public String getname() {
        return "EditorActivity";
    }

    @Override
    public int getview() {
        return R.layout.slider_activity_editor2;
    }
}
