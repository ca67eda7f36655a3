package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.textsticker.newText.AddFontPathActvity;

import lib.slideshow.app.base.SharedData;
import app.ad.BaseActivity;
import app.log.AppLogger;
import app.config.AdSwitchUtil;
import app.core.base.lib.sticker.model.BaseSticker;
import lib.slideshow.app.base.sticker.core.StickerHolder;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.BitmapMemoryCache;
import lib.slideshow.app.base.util.EditorUtil;
import ui.editor.toolbar.RatioPickerView;
import app.ui.preview.template.TemplateSelectorView;
import app.editor.menu.BottomMenuBar;
import app.shop.music.MusicPickerView;
import app.timeline.clip.TimelineClip;
import app.animation.presets.TranEditView;
import lib.slideshow.app.widget.kit.material.MaterialItem;
import lib.slideshow.app.widget.kit.material.MaterialManager;
import app.core.timeline.BaseTimelineItem;
import textkit.lib.core.text.font.TypefaceBean;
import app.core.base.lib.sticker.model.TextSticker;
import app.log.DebugLog;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.fotoSlider_content.View.Theme.ThemeView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;

/**
 * 幻灯片编辑页面
 */
public class SliderEditorActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance of this activity rather than owned by one.
     */
    public static ArrayList<SliderEditorActivity> list = new ArrayList<>();
    private FrameLayout adParent;
    public BottomMenuBar addStickerView;
    private ArrayList<ViData> adddatas;
    public ListView addtext_grid;
    public boolean animationPro;
    public int animationoldid;
    public int animationoldidexit;
    public int animationoldlength;
    public int animationoldlengthexit;
    private TranEditView animpicView;
    public ArrayList<ViAudio> audios;
    public TemplateSelectorView chooseSliceView;
    public ArrayList<ViData> datas;
    public RatioPickerView editSliderPicScaleView;
    public BaseActivity.ErrorCallback errorclick;
    public VideoInfo info;
    public boolean isAddSlicing;
    public boolean isadd;
    public HistoryDelegation mHistoryDelegation;
    public MusicDelegation mMusicDelegation;
    public StickerDelegation mStickerDelegation;
    public View mask;
    public View music_volume_rl;
    public MusicPickerView musicchoose;
    public SliderAdjustProgressBar myadjustbar;
    public String outinfo;
    private TimelineClip picselitem;
    public EditText slice_edit;
    public int starttime;
    public ArrayList<ViSticker> stickers;
    public MyStickerCanvasView surfaceView;
    public List<TypefaceBean> textTypFaceBeanList;
    public ThemeView themeView;
    private RelativeLayout toprl;
    public int trantime1;
    public int trantime2;
    public boolean isloop;
    public boolean isplay;
    public int picnum;
    public final Handler handler;
    private boolean showing;
    public boolean isopchoosemusic;

    /** 保存所有贴纸当前的变换矩阵，并记录历史 **/
    private void saveStickerState() {
        // Copies each sticker's last rotate, scale and pan matrices into its ViSticker, so the
        // JSON written below reflects the current on-screen transforms.
        for (int i = 0; i < surfaceView.getStickers().size(); i++) {
            StickerHolder holder = (StickerHolder) surfaceView.getStickers().get(i);
            if (holder != null) {
                // Matrix.getValues fills exactly 9 floats. Each matrix gets its own array, so the
                // three setters never share one buffer.
                float[] rotateValues = new float[9];
                holder.getTouchHelper().lastRotateTransform.getValues(rotateValues);
                holder.getSticker().getViSticker().setValuer(rotateValues);
                float[] scaleValues = new float[9];
                holder.getTouchHelper().lastScaleTransform.getValues(scaleValues);
                holder.getSticker().getViSticker().setValues(scaleValues);
                float[] panValues = new float[9];
                holder.getTouchHelper().lastPanTransform.getValues(panValues);
                holder.getSticker().getViSticker().setValuet(panValues);
            }
            // Text stickers also re-render their text and leave editing mode before the state is
            // recorded.
            if (holder != null && holder.getSticker() instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) holder.getSticker();
                textSticker.updateText();
                textSticker.setEditing(false);
            }
        }
        // Runs once, after the loop, so the snapshot is taken only when every sticker's matrices
        // have been copied.
        mHistoryDelegation.recordState(4, EditorUtil.gson.toJson(stickers));
    }

    private void onPlayClick(View view) {
        if (iscanclick()) {
            if (animpicView != null && animpicView.getVisibility() == View.VISIBLE) {
                Vibase vibase = picselitem.getData();
                if (vibase != null) {
                    // Playback range for the selected clip starts 34 ms after its start time. For
                    // example, a clip at 1000–4000 plays from 1034 to 4000.
                    trantime1 = vibase.getStarttime() + 34;
                    trantime2 = vibase.getStoptime();
                }
            }
            // The sticker panel is closed only when playback is about to start (isplay is still
            // false), not when pausing.
            if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE && !isplay) {
                mStickerDelegation.closeStickerPanel();
            }
            AppLogger.logEvent("editor-clickplaybt_" + isplay);
            setplay(!isplay);
        }
    }

    private void handleBitmapResult(boolean isbg, int pos, Uri uri, Bitmap bitmap) {
        // A failed decode shows the error and dismisses the loading dialog, then returns before
        // uri is used.
        if (bitmap == null) {
            errortoast();
            dismissLoadDialog();
            return;
        }
        savebigbit2local2(bitmap, isbg, pos, uri.toString());
    }

    private void onAddStickerClick(View view) {
        if (!showing) {
            setplay(false);
            if (AdSwitchUtil.isPro(this)) {
                mStickerDelegation.openStickerPicker(false);
            } else {
                mStickerDelegation.showProTip(true);
            }
        }
    }

    private void requestKeyboard() {
        showInputKeyBoard();
    }

    private void onStickerButtonClick(View view) {
        if (!showing) {
            setplay(false);
            if (AdSwitchUtil.isPro(this)) {
                mStickerDelegation.openStickerPicker(false);
            } else {
                mStickerDelegation.showProTip(true);
            }
        }
    }

    private void showMusicChooser() {
        if (musicchoose != null) {
            musicchoose.setVisibility(View.VISIBLE);
        }
        isopchoosemusic = false;
    }

    private void onEditDoneClick(View view) {
        hideInputKeyBoard(true);
        mStickerDelegation.closeStickerPanel();
        if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
            return;
        }
        changetop_show(0);
    }

    private void onClearSliceTextClick(View view) {
        slice_edit.setText("");
    }

    private void onSliceEditConfirm(View view) {
        showSliceEdit(slice_edit.getText().toString());
        addtext_grid.setVisibility(View.GONE);
    }

    private void showFontList() {
        addtext_grid.setVisibility(View.VISIBLE);
    }

    private void onFontTabClick(View view) {
        hideInputKeyBoard(false);
        changSelect(false);
        // The font list is shown 300 ms after the keyboard is asked to hide, not at the same
        // moment.
        addtext_grid.postDelayed(() -> showFontList(), 300L);
    }

    /** 根据键盘高度调整字体列表高度 **/
    private void onKeyboardHeightChanged(int height) {
        // Height 0 means the keyboard is gone. The list falls back to 274 dp. Above 100 px, the
        // top bar and ad area are hidden. Heights from 1 to 100 are applied as is.
        if (height == 0) {
            height = EditorUtil.dp2px(274.0F);
            changSelect(false);
        } else if (height > 100) {
            toprl.setVisibility(View.GONE);
            adParent.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addtext_grid.getLayoutParams();
        layoutParams.height = height;
        addtext_grid.setLayoutParams(layoutParams);
        addtext_grid.setVisibility(View.VISIBLE);
    }

    private void onFontItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 opens the font-path screen with request code 236. Every other position
        // indexes textTypFaceBeanList directly, so the adapter and the list must stay aligned.
        if (position == 0) {
            startActivityForResult(new Intent(this, AddFontPathActvity.class), 236);
        } else {
            BaseSticker curRemoveSticker = surfaceView.getCurRemoveSticker();
            if (curRemoveSticker != null) {
                TextInfoBean textInfoBean = curRemoveSticker.getViSticker().getTextInfoBean();
                TypefaceBean typefaceBean = textTypFaceBeanList.get(position);
                if (textInfoBean != null && typefaceBean != null) {
                    textInfoBean.setTypeFaceName(typefaceBean.typefaceName);
                    curRemoveSticker.replaceBitmap(getTextBitmap(textInfoBean));
                }
            }
        }
    }

    private void onMusicVolumeChanged(int volume) {
        BaseTimelineItem selmusicitem = myadjustbar.getSelmusicitem();
        if (selmusicitem == null) {
            return;
        }
        ViAudio audio = selmusicitem.getAudio();
        if (audio == null) {
            return;
        }
        // Looping is turned off as soon as an audio item is selected, even if that audio is not in
        // audios.
        isloop = false;
        if (audio != null && audios.contains(audio)) {
            // The slider value is a percentage. For example, 80 becomes a volume factor of 0.8.
            audio.setZoomvolume(volume / 100.0F);
            info.setAudiolist(audios);
            outinfo((int) selmusicitem.getStartTime());
            AppLogger.logEvent("editor-musicstarttimeedit" + volume);
        }
    }

    private void onVolumeMaskClick(View view) {
        if (mMusicDelegation.canCloseVolume()) {
            mask.setVisibility(View.GONE);
            music_volume_rl.setVisibility(View.GONE);
        }
    }

    private void onPreviewClick(View view) {
        DebugLog.mark();
        if (showing) {
            setplay(!isplay);
        }
    }

    private void addTransparentPic(int pos) {
        // Appends a placeholder image bean to the shared gallery list, then resizes all four
        // SharedData arrays to the new bean count. Earlier contents are dropped, and readbit
        // refills them from pos.
        GalleryActivity.videonum = 0;
        GalleryInfoBean bean = new GalleryInfoBean();
        bean.setPath("file:///android_asset/cover/#0.webp");
        bean.setDuration(0);
        bean.setTag(-1);
        bean.setWidth(0);
        bean.setHeight(0);
        bean.setRoate(0);
        bean.setBeanIsHeader(true);
        bean.setIsimg(true);
        GalleryActivity.beans.add(bean);
        ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
        if (beans != null && beans.size() > 0) {
            isadd = true;
            if (adddatas == null) {
                adddatas = new ArrayList<>();
            }
            adddatas.clear();
            SharedData.uris2 = new String[GalleryActivity.beans.size()];
            SharedData.uris = new String[GalleryActivity.beans.size()];
            SharedData.bitScales = new float[GalleryActivity.beans.size()];
            SharedData.imageRotates = new float[GalleryActivity.beans.size()];
            readbit(pos, false);
        }
    }

    private void addmater(String path, int pos) {
        // 查找素材在列表中的位置
        Iterator iterator = MaterialManager.getInstance().getMaterials().iterator();
        int index = 0;
        // Linear search. index ends at -1 when no material's asset path matches path.
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (("file:///android_asset/" + ((MaterialItem) iterator.next()).getPath()).equals(path)) {
                break;
            }
            index++;
        }
        if (index == -1) {
            errortoast(errorclick);
            return;
        }
        MaterialItem item = (MaterialItem) MaterialManager.getInstance().getMaterials().get(index);
        Bitmap bitmap = null;
        // "#" materials other than index 2 get a 10x10 solid bitmap instead of a decoded asset.
        // Index 2 decodes its asset.
        if (item.getPath().contains("#") && index != 2) {
            Bitmap colorBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            new Canvas(colorBitmap).drawColor(index == 2 ? -16777216 : -1);
            BitmapMemoryCache.put(SharedData.materialKeyPrefix + index, colorBitmap);
            BitmapFileCache.save(SharedData.materialKeyPrefix + index, colorBitmap);
        } else {
            bitmap = BitmapDecoder.decodeAsset(getResources(), item.getPath());
            Matrix matrix = new Matrix();
            // Scales the asset to thumbWidth + 1 pixels wide. For example, thumbWidth 99 and a 400
            // px asset give a scale of 0.25. Index 2 is cached at full size.
            float scale = (float) (TimelineClip.thumbWidth + 1) / bitmap.getWidth();
            matrix.postScale(scale, scale);
            if (index != 2) {
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                BitmapMemoryCache.put(SharedData.materialKeyPrefix + index, scaledBitmap);
                BitmapFileCache.save(SharedData.materialKeyPrefix + index, scaledBitmap);
            } else {
                BitmapMemoryCache.put(SharedData.materialKeyPrefix + index, bitmap);
                BitmapFileCache.save(SharedData.materialKeyPrefix + index, bitmap);
            }
        }
        // uris2 stores the cache key, not a file path.
        SharedData.uris2[pos] = SharedData.materialKeyPrefix + index;
        // Indices 1–3 are solid colours (white, black, transparent). Index 0 leaves uris[pos]
        // unchanged. A bitScale of 0 tells addpics to skip sizing these entries, and the chain
        // moves straight on to pos + 1. Other materials are saved locally with a scale of 1.
        if (index < 4) {
            if (index == 1) {
                SharedData.uris[pos] = "#ffffffff";
            } else if (index == 2) {
                SharedData.uris[pos] = "#ff000000";
            } else if (index == 3) {
                SharedData.uris[pos] = "#00000000";
            }
            SharedData.bitScales[pos] = 0.0F;
            getbit(pos + 1);
        } else {
            SharedData.bitScales[pos] = 1.0F;
            matersavelocal(bitmap, index, pos);
        }
    }

    private void addover() {
        // Finishes adding 200 ms later on the handler.
        handler.postDelayed(() -> finishAddPics(), 200L);
    }

    private void addpic() {
        // Clears the shared selections before opening the gallery, so results for request code 21
        // hold only new picks.
        ArrayList<String> paths = SharedData.selectedPaths;
        if (paths != null) {
            paths.clear();
        }
        ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
        if (beans != null) {
            beans.clear();
        }
        GalleryActivity.videonum = 0;
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("filepaths", true);
        startActivityForResult(intent, 21);
    }

    private void addpics() {
        // Captured before insertion, so autoSetMusicEndTime can compare the old and new durations.
        int oldDuration = EditorUtil.videoDuration;
        isadd = false;
        if (info != null) {
            if (datas != null && datas.size() != 0) {
                if (adddatas != null) {
                    adddatas.clear();
                }
                // Snapshot taken before datas changes. It is what recordHistory stores below.
                String s = updataoutinfo();
                int insertPos;
                int startTime;
                // 根据当前播放时间计算插入位置
                if (myadjustbar.getShowtime() > 2) {
                    Iterator<ViData> iterator = this.datas.iterator();
                    insertPos = 0;
                    startTime = 0;
                    while (iterator.hasNext()) {
                        Vibase vibase = iterator.next();
                        if (myadjustbar.getShowtime() >= vibase.getStarttime()
                                && myadjustbar.getShowtime() <= vibase.getStoptime()) {
                            if (myadjustbar.getShowtime() >= (vibase.getStarttime() + vibase.getStoptime()) / 2) {
                                insertPos++;
                            }
                            break;
                        }
                        startTime = vibase.getStoptime();
                        insertPos++;
                    }
                } else {
                    insertPos = 0;
                    startTime = 0;
                }
                // Never inserts before a leading header slice. The header is treated as occupying
                // the first 4000 ms.
                if (startTime == 0 && this.datas.get(0).isHeaderSlice()) {
                    startTime += 4000;
                    insertPos++;
                }
                // Likewise never inserts after a trailing end slice, which is treated as the last
                // 4000 ms.
                if (startTime == EditorUtil.videoDuration - 4000) {
                    if (datas.get(datas.size() - 1).isEndSlice()) {
                        startTime -= 4000;
                        insertPos--;
                    }
                }
                // The current last clip's transition is cleared before clips are added.
                datas.get(datas.size() - 1).setTransitions(0);
                float canvasWidth = BaseSticker.canvasWidth;
                float canvasHeight = BaseSticker.canvasHeight;
                ArrayList<TimelineClip> clips = new ArrayList<>();
                float canvasRatio = canvasWidth / canvasHeight;
                DebugLog.log("beans.size()  = " + GalleryActivity.beans.size());
                // Stops at the shortest of beans, uris and uris2, so a mismatch never indexes past
                // an array.
                for (int i = 0; i < GalleryActivity.beans.size() && SharedData.uris.length > i && SharedData.uris2.length > i; i++) {
                    ViData data = new ViData();
                    data.setUri(SharedData.uris[i]);
                    data.setUri2(SharedData.uris2[i]);
                    data.setLocaluri(GalleryActivity.beans.get(i).getPath());
                    data.setType(1);
                    data.setShowcenterx((int) canvasWidth / 2);
                    data.setShowcentery((int) canvasHeight / 2);
                    data.setBitscale(SharedData.bitScales[i]);
                    data.setImagerotate(SharedData.imageRotates[i]);
                    // Fits the image inside the canvas by aspect ratio. For example, a 1080x1920
                    // canvas has a ratio of 0.5625. A bitScale of 1.0 then gives a width of 1080
                    // and a height of 0.5625 / 1.0 × 1920 = 1080. A bitScale of 0 leaves the size
                    // unset.
                    if (SharedData.bitScales[i] != 0.0F) {
                        if (SharedData.bitScales[i] >= canvasRatio) {
                            data.setShowwidth(canvasWidth);
                            data.setShowheight(canvasRatio / SharedData.bitScales[i] * canvasHeight);
                        } else {
                            data.setShowheight(canvasHeight);
                            data.setShowwidth(SharedData.bitScales[i] / canvasRatio * canvasWidth);
                        }
                    }
                    data.setposinfo();
                    DebugLog.log("pictime = " + EditorUtil.picTime);
                    int stopTime;
                    // Images last picTime. Videos last their trimmed span, which is also kept as
                    // the final trim.
                    if (GalleryActivity.beans.get(i).isIsimg()) {
                        data.setStarttime(startTime);
                        stopTime = startTime + EditorUtil.picTime;
                        data.setStoptime(stopTime);
                    } else {
                        int videoStart = GalleryActivity.beans.get(i).getStarttime();
                        int videoStop = GalleryActivity.beans.get(i).getStoptime();
                        data.setStarttime(startTime);
                        stopTime = startTime + (videoStop - videoStart);
                        data.setStoptime(stopTime);
                        data.setStartvideotime(videoStart);
                        data.setStopvideotime(videoStop);
                        data.setStartvideotimefinal(videoStart);
                        data.setStopvideotimefinal(videoStop);
                        data.setIsvideo(1);
                        data.setVideotag(GalleryActivity.beans.get(i).getTag());
                        data.setVideoduration(GalleryActivity.beans.get(i).getDuration());
                    }
                    this.adddatas.add(data);
                    TimelineClip clip = new TimelineClip();
                    clip.setData(data);
                    clips.add(clip);
                    addpicstickers(data);
                    // The next clip starts 1 ms after this one stops, so neighbouring clips never
                    // share a boundary.
                    startTime = stopTime + 1;
                }
                if (adddatas != null && adddatas.size() > 0) {
                    // The same insertPos is used for the data list and the timeline clips, which
                    // keeps the two aligned.
                    this.datas.addAll(insertPos, this.adddatas);
                    myadjustbar.addItems(insertPos, clips);
                    info.setDatalist(this.datas);
                    if (editSliderPicScaleView == null || editSliderPicScaleView.getVisibility() != View.VISIBLE) {
                        // The play head moves 50 ms into the first new clip, or to 0 if that clip
                        // starts at 0.
                        myadjustbar.setShowtime(this.adddatas.get(0).getStarttime() == 0 ? 0
                                : this.adddatas.get(0).getStarttime() + 50);
                    }
                    if (themeView == null || themeView.getVisibility() == View.GONE) {
                        if (editSliderPicScaleView == null || editSliderPicScaleView.getVisibility() != View.VISIBLE) {
                            outinfo(myadjustbar.getShowtime(), false);
                        }
                    }
                    picnum += GalleryActivity.beans.size();
                    if (!isAddSlicing) {
                        // History is skipped while isAddSlicing is set.
                        mHistoryDelegation.recordHistory(s, R.string.his_picadd);
                    }
                    autoSetMusicEndTime(oldDuration);
                }
                addover();
                return;
            }
        }
        // The failure path still runs addover before showing the error.
        addover();
        errortoast();
    }

    private void animationSure() {
        // Without pro, a pro animation is reverted to the saved enter and exit ids and lengths
        // before backsave runs.
        if (animationPro && picselitem != null && !AdSwitchUtil.isPro(this)) {
            DebugLog.log("no pro select animationPro");
            picselitem.getData().setEnteranimationid(animationoldid);
            picselitem.getData().setEnteranimationlength(animationoldlength);
            picselitem.getData().setExitAnimationId(animationoldidexit);
            picselitem.getData().setExitAnimationLength(animationoldlengthexit);
            info.setHaschange(true);
            outinfo(picselitem.getData().getStarttime());
        }
        backsave(animpicView);
    }
}
