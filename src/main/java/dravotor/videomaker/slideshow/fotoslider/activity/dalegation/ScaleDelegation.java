/*
 * Connects the ratio picker and its scale seekbar to the sticker canvas of SliderEditorActivity.
 * Choosing a ratio goes through saveScaleHistory, which snapshots the picture data, calls
 * layoutCanvas to resize the canvas and rebuild the picture stickers, then records an undo entry.
 * Moving the seekbar rescales only the picture stickers whose tag matches the picture the adjust
 * bar currently shows. syncScaleSeekbar maps such a sticker's matrix back to a seekbar position.
 * Canvas size is shared through the static BaseSticker.canvasWidth and canvasHeight, which
 * layoutCanvas sets before pictures are re-added.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.core.timeline.TimelineFrame;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;
import app.log.AppLogger;
import app.core.base.lib.sticker.model.BaseSticker;
import app.core.base.lib.sticker.model.PicSticker;
import app.core.base.lib.sticker.model.StickerItem;
import ui.editor.toolbar.RatioPickerView;

import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HistoryScaleInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

public class ScaleDelegation {
    /**
     * The activity's surfaceView and myadjustbar are captured here, so they must already be set.
     * The ratio listener instead rereads editorActivity.datas on each selection, so it sees a list
     * swapped in later.
     */
    public void initScaleControls(final RatioPickerView scaleLayout, final SliderEditorActivity editorActivity) {
        DebugLog.log("ScaleDelegation init");
        final ArrayList<ViData> datas = editorActivity.datas;
        final MyStickerCanvasView surfaceView = editorActivity.surfaceView;
        final SliderAdjustProgressBar adjustBar = editorActivity.myadjustbar;

        scaleLayout.setClickscale(new RatioPickerView.OnRatioSelectListener() {
            @Override
            public void onRatioSelect(int mSelectedItem) {
                saveScaleHistory(editorActivity.datas, editorActivity, mSelectedItem);
            }
        });

        scaleLayout.getScaleSeekbar().setSeekListener(new SeekBarView.OnSeekListener() {
            @Override
            public void onFinished(int progress) {
                Vibase vibase;
                vibase = adjustBar.getshowtimepic();
                for (int k = 0; k < surfaceView.getDiyStickers().size(); k++) {
                    PicSticker picsticker = (PicSticker) ((StickerItem) surfaceView.getDiyStickers().get(k)).getSticker();

                    if (vibase.getTag() == picsticker.getPicTag()) {
                        StickerItem picst = (StickerItem) surfaceView.getDiyStickers()
                                .get(k);
                        editorActivity.mStickerDelegation.onStickerMoveEnd(picst);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                // Progress 0 gives scale 1 in both branches below, so a short vibration marks the
                // unscaled position.
                if (progress==0){
                    AppUtil.vibrateShort();
                }
                editorActivity.setplay(false);
                float p;
                // The shown value adds a third of the progress, truncated toward zero: 75 shows
                // 100, -75 shows -100, and 10 shows 13.
                scaleLayout.getProgressTv().setText("" + (progress + (int) (progress * 0.33333334f)));
                Vibase vibase = adjustBar.getshowtimepic();
                for (int k = 0; k < surfaceView.getDiyStickers().size(); k++) {
                    PicSticker picsticker = (PicSticker) ((StickerItem) surfaceView.getDiyStickers().get(k)).getSticker();
                    if (vibase.getTag() == picsticker.getPicTag()) {
                        StickerItem picst = (StickerItem) surfaceView.getDiyStickers().get(k);

                        // Below zero the scale runs linearly from 0 at -100 to 1 at 0 (-50 gives
                        // 0.5), floored at 0.2. At or above zero it grows by 1 every 25 steps (50
                        // gives 3), capped at 4.
                        if (progress < 0) {
                            p = (progress + 100) / 100f;
                            if (p < 0.20) {
                                p = 0.2f;
                            }
                            // setScale replaces the scale matrix rather than multiplying it, so
                            // each progress value yields an absolute scale, not one relative to
                            // the previous event.
                            picst.getScaleMatrix().setScale(p, p);
                        } else {
                            p = (progress + 25) / 25f;
                            if (p > 4) {
                                p = 4f;
                            }
                            picst.getScaleMatrix().setScale(p, p);
                        }
                        picst.applyMatrix();
                        picsticker.updateDisplay();
                    }

                }
            }
        });
        scaleLayout.getSureiv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scaleLayout != null) {
                    scaleLayout.setVisibility(View.GONE);
                    editorActivity.changetop_show(0);
                    editorActivity.changeBottomHeight(170);

                    surfaceView.refreshCanvas();
                    editorActivity.backsave(scaleLayout);
                }
            }
        });
        ViewHelper.prepareView(scaleLayout);

    }

    /**
     * The undo entry of type 5 pairs a JSON snapshot taken before layoutCanvas with one taken
     * after. Both snapshots serialize the same datas list, so the first must be taken before
     * layoutCanvas rewrites each ViData's show size and centre, or the two would match.
     */
    private void saveScaleHistory(ArrayList<ViData> datas, SliderEditorActivity editorActivity, int mSelectedItem) {
        HistoryScaleInfo scaleinfo = new HistoryScaleInfo();
        scaleinfo.setScale(mSelectedItem);
        scaleinfo.setList(datas);
        String old = AppUtil.gson.toJson(scaleinfo);

        layoutCanvas(null, editorActivity);

        editorActivity.sendfirebase("piceditscale", RatioPickerView.getposw() + ":" + RatioPickerView.getposh());
        AppLogger.log("piceditscale" + RatioPickerView.getSelpos());
        scaleinfo.setScale(RatioPickerView.getSelpos());
        scaleinfo.setList(datas);
        String newlayer = AppUtil.gson.toJson(scaleinfo);

        editorActivity.mHistoryDelegation.saveHistory(5, newlayer, old, R.string.ratio);

        editorActivity.setscale(false);
        editorActivity.onscalechange_sticker();
    }

    /**
     * Runs only while the ratio panel is visible. For the sticker matching the shown picture, it
     * reverses the onProgress mapping, reading the x-scale entry (index 0) of the sticker's
     * matrix.
     */
    public void syncScaleSeekbar(final RatioPickerView scaleLayout,final SliderEditorActivity editorActivity) {

        if (scaleLayout != null && scaleLayout.getVisibility() == View.VISIBLE) {

            Vibase vibase = editorActivity.myadjustbar.getshowtimepic();
            float af[] = new float[9];

            for (int k = 0; k < editorActivity.surfaceView.getDiyStickers().size(); k++) {
                BaseSticker basesticker = ((StickerItem) editorActivity.surfaceView.getDiyStickers().get(k)).getSticker();

                if (basesticker instanceof PicSticker) {
                    PicSticker picsticker = (PicSticker) basesticker;
                    if (vibase != null && picsticker != null) {
                        if (vibase.getTag() == picsticker.getPicTag()) {

                            ((StickerItem) editorActivity.surfaceView.getDiyStickers().get(k)).getMatrix().getValues(af);
                            // map the sticker's current scale to the seekbar range -75..75
                            int progress;
                            // Scale 0.5 gives -50, and 0.2 gives -80, clamped to -75. Scale 3
                            // gives 50, and 5 gives 100, clamped to 75. The int cast truncates
                            // fractions.
                            if (af[0] < 1) {
                                progress = (int) (af[0] * 100 - 100);
                                if (progress < -75) {
                                    progress = -75;
                                }
                            } else {
                                progress = (int) (af[0] * 25 - 25);
                                if (progress > 75) {
                                    progress = 75;
                                }

                            }
                            scaleLayout.getScaleSeekbar().setProgress(progress);
                            scaleLayout.getProgressTv().setText("" + (progress + (int) (progress * 0.33333334f)));
                        }
                    }
                }
            }
        }
    }
    /**
     * Fits the canvas to the ratio held by RatioPickerView and rescales existing stickers to it.
     * It then either rebuilds the picture stickers from editorActivity.datas (newdatas null) or
     * swaps in newdatas. Returns at once when editorActivity is null.
     */
    public void layoutCanvas(ArrayList<ViData> newdatas,SliderEditorActivity editorActivity) {
        if(editorActivity==null){
            return;
        }
        if(newdatas==null){
            ArrayList<ViData> currentDatas=editorActivity.datas;
        }

        final MyStickerCanvasView surfaceView=editorActivity.surfaceView;
        final RelativeLayout countrl=editorActivity.countrl;
        final VideoInfo info=editorActivity.info;
        final HisListInfo hisListInfo=editorActivity.hisListInfo;
        float nowBitscale;
        float scale = (float)RatioPickerView.getposw() / RatioPickerView.getposh();
        float realW = AppUtil.getScreenWidth();
        // The usable height is the screen height minus 270 density-independent pixels.
        float realH = AppUtil.getScreenHeightMetrics(false)- (AppUtil.pixelDensity*270);
        float showW, showH;

        editorActivity.countmax[0] = realW;
        editorActivity.countmax[1] = realH;

        // fit the canvas with the selected ratio into the available area
        if ((realW / realH) > scale) {
            // When the area is wider than the ratio, height is the limit. For example, 1080x1500
            // with 9:16 gives 843.75x1500, while 16:9 takes the else branch and gives 1080x607.5.
            showW = realH * scale;
            showH = realH;
        } else {
            showH = realW / scale;
            showW = realW;
        }
        if (showH > realH) {
            showW = realH * scale;
            showH = realH;
        }

        // The container gets the whole usable area, and the canvas inside it only the fitted size.
        ViewGroup.LayoutParams containerParams = countrl.getLayoutParams();
        containerParams.width = (int) realW;
        containerParams.height = (int) realH;

        countrl.setLayoutParams(containerParams);

        //裁剪比例
        int oldwidth =surfaceView.getWidth();
        int oldheight =surfaceView.getHeight();

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = (int) showW;
        lp.height = (int) showH;

        surfaceView.setLayoutParams(lp);
        // A view not yet laid out reports width and height 0. Stickers are therefore rescaled only
        // once bitready is set and both the old and new sizes exceed 10 px; otherwise they keep
        // their positions.
        if(editorActivity.bitready&&oldwidth>10&&oldheight>10&&lp.width>10&&lp.height>10) {
            surfaceView.resizeStickers(oldwidth, oldheight, lp.width, lp.height);
        }

        // These are static and shared by every sticker, and are set before setvideosize and the
        // sticker rebuild below.
        BaseSticker.canvasWidth = lp.width;
        BaseSticker.canvasHeight = lp.height;

        editorActivity.setvideosize(BaseSticker.canvasWidth, BaseSticker.canvasHeight);

        if (surfaceView != null && surfaceView.getDiyStickers() != null && surfaceView.getDiyStickers().size() > 0) {
            // Picture stickers are dropped so they can be re-added from datas. The newdatas branch
            // does not re-add them here.
            surfaceView.getDiyStickers().clear();
        }

        float mwS = (float) BaseSticker.canvasWidth / BaseSticker.canvasHeight;

        //原有的listframe 转移到下一次
        if (AppUtil.isNotEmpty(editorActivity.myadjustbar.getListframe())) {
            surfaceView.getFramerStickers().clear();
            // applyFrameInfo puts each frame back on the timeline, so the old entries go first.
            ArrayList<TimelineFrame> frames = new ArrayList<>(editorActivity.myadjustbar.getListframe());
            editorActivity.myadjustbar.getListframe().clear();
            for (TimelineFrame s : frames) {
                editorActivity.mFramerDelegation.applyFrameInfo(s.getInfo(),null);
            }
        }else if (hisListInfo != null) {
            editorActivity.mFramerDelegation.restoreFromHisList(hisListInfo);

        }

        if(newdatas==null) {
            if (editorActivity.datas != null && editorActivity.datas.size() > 0) {
                for (ViData data : editorActivity.datas) {

                    // A bitscale of 0 would make mwS/nowBitscale infinite, so such entries get no
                    // sticker.
                    if(data.getBitscale()==0.0f){
                        continue;
                    }

                    data.setShowcenterx(BaseSticker.canvasWidth / 2);
                    data.setShowcentery(BaseSticker.canvasHeight / 2);

                    nowBitscale= data.getBitscale();
                    // A picture wider than the canvas fills its width; otherwise it fills the
                    // height. With a 1080x607.5 canvas (mwS about 1.78) and bitscale 1.0, the
                    // height is 607.5 and the width about 607.
                    if (nowBitscale >= mwS) {
                        data.setShowwidth(BaseSticker.canvasWidth);
                        data.setShowheight(BaseSticker.canvasHeight *(mwS/nowBitscale));
                    }else{
                        data.setShowheight(BaseSticker.canvasHeight);
                        data.setShowwidth(BaseSticker.canvasWidth *(nowBitscale/mwS));
                    }
                    // setposinfo uses the unrotated fit. For a rotation that is not a multiple of
                    // 180, the size is then refitted with the inverse aspect. For example,
                    // bitscale 0.5 becomes 2.0, which is above 1.78, giving width 1080 and height
                    // about 540.
                    data.setposinfo();
                    if (data.getRotate() % 180 != 0) {
                        nowBitscale= 1.0f / data.getBitscale();

                        if (nowBitscale >= mwS) {
                            data.setShowwidth(BaseSticker.canvasWidth);
                            data.setShowheight(BaseSticker.canvasHeight *(mwS/nowBitscale));
                        }else{
                            data.setShowheight(BaseSticker.canvasHeight);
                            data.setShowwidth(BaseSticker.canvasWidth *(nowBitscale/mwS));
                        }

                    }
                    PicSticker sticker= editorActivity.addpicstickers(data);

                    if (sticker.needsReset()) {
                        sticker.setReset(true);
                    }
                }
                // A history item of type 1 stores the rebuilt list as JSON, and the video info
                // takes that same list.
                editorActivity.mHistoryDelegation.saveHistoryItem(1, AppUtil.gson.toJson(editorActivity.datas));
                info.setDatalist(editorActivity.datas);
            }

            editorActivity.mStickerDelegation.countStickers(null, -1.0f, false);

        }else{
            if (editorActivity.datas != null) {
                // The previous list is emptied before the activity points at newdatas. History is
                // then refreshed for the new list.
                editorActivity.datas.clear();
            }
            editorActivity.datas = newdatas;
        }
        if(newdatas!=null){
            editorActivity.mHistoryDelegation.refreshDatas();
        }
        AppLogger.log("setlayoutscaleend:  suw=" + BaseSticker.canvasWidth + "  suh=" + BaseSticker.canvasHeight);
    }
}
