/*
 * Manages decorative frame overlays in the slideshow editor. It keeps at most one selected
 * timeline frame on the adjust bar and turns a frame's layout definition into positioned, animated
 * stickers on the editor's sticker canvas. It also exports those stickers as ViSticker records.
 * Choosing a frame goes through selectFrame, which removes the current frame's stickers and
 * timeline entry before applyFrameInfo adds the new ones; undoable history is recorded with
 * adjustBar.getFrameInfo snapshots taken before and after. showFramer must run first, since it
 * lazily builds the chooser panel and wires its listeners, and the editor's cuttime, trantime1 and
 * trantime2 fields are shared state read and written here.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ui.editor.toolbar.RatioPickerView;
import app.core.timeline.TimelineFrame;
import app.ui.editmenu.FrameMenuView;
import app.frame.layout.FramerLayoutConfig;
import app.modules.slideshow.editor.menu.framer.FrameChooserView;
import app.frame.layout.FrameItem;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapMemoryCache;
import app.bitmapcache.RecycledBitmapCache;
import app.sticker.render.FrameSticker;
import app.log.DebugLog;
import app.log.AppLogger;
import app.core.base.lib.sticker.model.BaseSticker;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import app.core.base.lib.sticker.model.StickerItem;
import app.modules.slideshow.editor.listener.FrameClickListener;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

public class FramerDelegation {
    public SliderEditorActivity editorActivity;
    public SliderAdjustProgressBar adjustBar;
    /**
     * Created lazily by showFramer and reused afterwards; it stays null until showFramer has run
     * once.
     */
    public FrameChooserView framePanel;
    /**
     * Timeline entry of the frame currently applied; when it is null, selectFrame builds a fresh
     * FrameHisInfo instead of reusing this one's times.
     */
    public TimelineFrame selectedFrame;
    /**
     * Never assigned in this class; hideMenuIfEmpty tolerates it being null.
     */
    public FrameMenuView frameMenuView;

    public FramerDelegation(SliderEditorActivity editorActivity)
    {
        this.editorActivity=editorActivity;
        // Read once at construction, so a later reassignment of the activity's myadjustbar is not
        // seen here.
        adjustBar=this.editorActivity.myadjustbar;

    }

    private void onNoneClicked(View v) {
        // The before and after snapshots let addhistory undo the removal; history is written only
        // when selectFrame reports a change.
        String befor = adjustBar.getFrameInfo();
        framePanel.getAdapter().setSelected(-1);
        if (selectFrame(-1)) {
            String after = adjustBar.getFrameInfo();
            editorActivity.addhistory(6, after, befor, R.string.frame);
            editorActivity.sendfirebase("frame", "frame_none");
            AppLogger.log("editor-frame_none");
        }
    }

    private void onSureClicked(View v) {
        // Closing the chooser stops playback, hides the panel, moves the timeline cursor back to
        // cuttime, shows the history bar again and leaves transition mode.
        editorActivity.setplay( false);
        AnimHelper.hidePanel(framePanel);
        adjustBar.setShowtime(editorActivity.cuttime);
        editorActivity.hisll.setVisibility(View.VISIBLE);
        editorActivity.setIsTran(false);
        hideMenuIfEmpty();


        // Re-selects the adjust bar entry whose frame tag matches the applied frame, so the
        // timeline highlights it after the panel closes.
        if (selectedFrame != null) {
            for (TimelineFrame c : adjustBar.getListframe()) {
                if (selectedFrame.getFrameTag() == c.getFrameTag()) {
                    adjustBar.setSelFrameItem(c);
                    adjustBar.refreshSelFrame();
                }
            }
        }

    }

    /**
     * [Helper method: Apply frame info to timeline and canvas]
     */
    public void applyFrameInfo(FrameHisInfo framerinfo, FrameItem frameitem) {
        // The timeline entry is added before the layout lookups, so if either lookup below fails,
        // the entry stays on the adjust bar with no stickers.
        selectedFrame = adjustBar.addFrameItem(framerinfo);

        if (frameitem == null)
            frameitem = FramerLayoutConfig.getInstance().findFrameById(framerinfo.getId());

        if (frameitem == null) {
            AppLogger.log("error: frameitem==null tag= " + framerinfo.getId());
            return;
        }

        ArrayList<FrameStickerBean> frameStickerBeans = frameitem.getStickerBeans();

        if (frameStickerBeans == null) {
            DebugLog.log("frameStickerBeans==null  tag= " + framerinfo.getId());
            AppLogger.log("error: frameStickerBeans==null tag= " + framerinfo.getId());
            return;
        }

        // The whole-frame sticker is added either before or after the per-piece stickers,
        // depending on isDrawAfter.
        if (frameitem.getPaths() != null && !frameitem.isDrawAfter()) {
            BaseSticker sticker1 = new FrameSticker(frameitem.getPaths(), editorActivity.surfaceView.getWidth(), framerinfo);
            sticker1.setLabel("framer");
            editorActivity.surfaceView.addSticker(sticker1, new Matrix(), new Matrix(), new Matrix());
        }

        // Reduces the chosen aspect ratio to a value no greater than 1: 16:9 gives 1.78, which
        // becomes 0.5625, and 1:1 stays 1.
        float scalew = (float) RatioPickerView.getposw() / (float) RatioPickerView.getposh();

        if (scalew > 1)
            scalew = 1 / scalew;

        boolean not = true;

        // A null selPositions array leaves not true, so the scale floor below always applies in
        // that case.
        if (frameitem.getSelPositions() != null) {
            for (int j = 0; j < frameitem.getSelPositions().length; j++) {
                if (RatioPickerView.getSelpos() == frameitem.getSelPositions()[j]) {
                    not = false;
                    break;
                }
            }
        }

        // The scale is floored when the current ratio is not listed for this frame, e.g. 0.5625
        // becomes 0.8; a listed ratio keeps 0.5625.
        if (not)
            scalew = Math.max(0.8f, scalew);

        editorActivity.sendfirebase("frameinfo", "frame_" + framerinfo.getTag());

        // With totalFrames set, each piece gets that duration split evenly over its images by
        // integer division, e.g. 60 / 12 = 5; a piece with an empty paths array would throw
        // ArithmeticException here.
        for (FrameStickerBean framerlist : frameStickerBeans) {
            if (frameitem.getTotalFrames() != -1)
                addFrameSticker(framerlist, frameitem.getTotalFrames() / framerlist.getPaths().length, scalew, frameitem.isLoop(), framerinfo);
            else
                addFrameSticker(framerlist, frameitem.getDefaultDelay(), scalew, frameitem.isLoop(), framerinfo);
        }


        if (frameitem.getPaths() != null && frameitem.isDrawAfter()) {
            BaseSticker sticker1 = new FrameSticker(frameitem.getPaths(), editorActivity.surfaceView.getWidth(), framerinfo);
            sticker1.setLabel("framer");
            editorActivity.surfaceView.addSticker(sticker1, new Matrix(), new Matrix(), new Matrix());
        }

        editorActivity.surfaceView.invalidate();
    }

    /**
     * Replaces the selected frame with the frame of the given tag; a negative tag only removes it.
     */
    public boolean selectFrame(int tag) {
        DebugLog.log(tag);

        // Runs on every call, including calls that later return false.
        RecycledBitmapCache.recycleAll();

        FrameHisInfo framerinfo;
        if (selectedFrame != null) {
            // Choosing the frame that is already shown is refused, and nothing is removed.
            if (!selectedFrame.changesFrame(tag))
                return false;

            // Reusing the existing info keeps its start and stop times, so the new frame takes
            // over the old frame's time range and only the id changes.
            framerinfo = selectedFrame.getInfo();
            // Removes the old frame's canvas stickers by tag and then its timeline entry; both
            // steps happen before the new layout is checked.
            removeFrame(framerinfo.getTag());
            adjustBar.getListframe().remove(selectedFrame);
            DebugLog.log(tag);
            if (tag < 0) {
                adjustBar.setSelFrameItem(null);
                selectedFrame = null;
                return true;
            }
            framerinfo.setId(tag);
        } else {
            // A first frame starts at the timeline cursor, and adjustBar.getFrameStoptime picks
            // its end.
            framerinfo = new FrameHisInfo(tag);
            framerinfo.setStarttime(editorActivity.cuttime);
            framerinfo.setStoptime(adjustBar.getFrameStoptime( editorActivity.cuttime));
        }


        FrameItem framerinfoItem = FramerLayoutConfig.getInstance().findFrameById(tag);
        if (framerinfoItem == null) {
            DebugLog.log("framerinfo==null  tag= " + tag);
            AppLogger.log("error: framerinfo==null  tag= " + tag);
            return false;
        }

        // The transition window ends where the frame stops.
        editorActivity.trantime2 = framerinfo.getStoptime();


        applyFrameInfo(framerinfo, framerinfoItem);

        return true;
    }

    /**
     * Builds one piece sticker: it scales the bitmap to its display size, shrinks it toward its
     * anchor when scale is not 1, and then translates it to its position on the canvas.
     */
    public void addFrameSticker(FrameStickerBean framerlist, int defaultdelay, float scale, boolean loop, FrameHisInfo framerinfo) {
        FrameSticker sticker1 = new FrameSticker(framerlist.getPaths(), editorActivity.surfaceView.getWidth(), loop, framerinfo);

        sticker1.setFrameDelay(defaultdelay);
        sticker1.setLabel("framer");
        sticker1.setFlipped(framerlist.ismirror());
        sticker1.setFullScreen(framerlist.getPostion() == 0);


        Matrix matrix = new Matrix();
        Matrix matrix1 = new Matrix();
        Matrix matrix2 = new Matrix();

        // Converts bitmap pixels to display pixels and multiplies by inSampleSize to account for
        // subsampled decoding, e.g. 300 px shown, bitw 600 and inSampleSize 2 give 300 / 600 × 2 =
        // 1.0.
        float dpi = (float) AppUtil.dpToPx(framerlist.getShoww()) / framerlist.getBitw() * BitmapMemoryCache.decodeOptions.inSampleSize;
        float addx = 0;
        matrix1.postScale(dpi, dpi);

        if (scale != 1) {
            // The pivot sits on the right edge for positions 2 and 3 and on the bottom edge for
            // positions 3 and 4, so the sticker shrinks toward its anchored corner; position 1
            // pivots at the origin.
            float addxt = (framerlist.getPostion() == 2 || framerlist.getPostion() == 3) ? AppUtil.dpToPx(framerlist.getShoww()) : 0;
            float addyt = (framerlist.getPostion() == 4 || framerlist.getPostion() == 3) ? AppUtil.dpToPx(framerlist.getShowh()) : 0;


            matrix1.postScale(scale, scale, addxt, addyt);
        }


        // Reads static canvas dimensions, so these must already be set on BaseSticker before
        // placement is computed.
        int canvasWidth = BaseSticker.canvasWidth;
        int canvasHeight = BaseSticker.canvasHeight;

        float addy = 0;
        // Position 0 is full screen and gets no translation. The center flags take precedence over
        // the position number and scale their margins; the corner cases do not.
        if (framerlist.getPostion() != 0) {
            if (framerlist.isTopcenter()) {
                addy += AppUtil.dpToPx(framerlist.getTop()) * scale;
                // Worked example: canvas width 1080, a 300 px wide piece and scale 0.8 give 540 −
                // 150 × 0.8 = 420; canvasWidth / 2 is integer division.
                addx += canvasWidth / 2 - (AppUtil.dpToPx(framerlist.getShoww()) / 2) * scale;
            } else if (framerlist.isBottomcenter()) {
                addy += canvasHeight - AppUtil.dpToPx(framerlist.getBottom()) * scale;
                addx += canvasWidth / 2 - (AppUtil.dpToPx(framerlist.getShoww()) / 2) * scale;
            } else if (framerlist.isLeftcenter()) {
                addx += AppUtil.dpToPx(framerlist.getLeft()) * scale;
                addy += canvasHeight / 2 - (AppUtil.dpToPx(framerlist.getShowh()) / 2) * scale;
            } else if (framerlist.isRightcenter()) {
                addx += canvasWidth - AppUtil.dpToPx(framerlist.getRight()) * scale;
                addy += canvasHeight / 2 - (AppUtil.dpToPx(framerlist.getShowh()) / 2) * scale;

            } else
                switch (framerlist.getPostion()) {
                    case 1:
                        addy += AppUtil.dpToPx(framerlist.getTop());
                        addx += AppUtil.dpToPx(framerlist.getLeft());
                        break;
                    case 2:
                        addy += AppUtil.dpToPx(framerlist.getTop());
                        // Right and bottom anchors subtract the margin minus 1 dp from the canvas
                        // edge.
                        addx += canvasWidth - AppUtil.dpToPx(framerlist.getRight() - 1);
                        break;
                    case 3:
                        addy += canvasHeight - AppUtil.dpToPx(framerlist.getBottom() - 1);
                        addx += canvasWidth - AppUtil.dpToPx(framerlist.getRight() - 1);
                        break;
                    case 4:
                        addy += canvasHeight - AppUtil.dpToPx(framerlist.getBottom() - 1);
                        addx += AppUtil.dpToPx(framerlist.getLeft());
                        break;
                    case 6:
                        addy += canvasHeight / 2 - (AppUtil.dpToPx(framerlist.getShowh()) / 2) * scale;
                        addx += canvasWidth / 2 - (AppUtil.dpToPx(framerlist.getShoww()) / 2) * scale;
                        break;
                }

        }


        matrix2.postTranslate(addx, addy);



        Matrix matrix3 = new Matrix();


        // preConcat makes matrix3 equal matrix2 × matrix1, so a point is scaled first and then
        // translated; reversing the order would scale the offsets as well.
        matrix3.preConcat(matrix2);//2
        matrix3.preConcat(matrix1);//1

        // Only the middle matrix carries the placement; the first and third arguments are the same
        // identity instance.
        editorActivity.surfaceView.addSticker(sticker1, matrix, matrix3, matrix);

    }


    /**
     * Restores the frames stored as a JSON list of FrameHisInfo.
     */
    public void restoreHistory(String framerinfo) {
        // Existing frames are not cleared first. Entries with a negative id are skipped, and the
        // adjust bar is redrawn even when the string is empty.
        if (!TextUtils.isEmpty(framerinfo)) {
            ArrayList<FrameHisInfo> stickers = AppUtil.gson.fromJson(framerinfo, new TypeToken<ArrayList<FrameHisInfo>>() {
            }.getType());

            for (FrameHisInfo sticker : stickers) {
                if (sticker.getId() >= 0) {
                    applyFrameInfo(sticker, null);
                }
            }

        }
        adjustBar.invalidate();
    }

    public void restoreFromHisList(HisListInfo info) {
        // A frame tag other than −1 is restored as a single frame starting at time 0; otherwise
        // the JSON list of frame infos is used, skipping negative ids.
        if (info.getFrametag() != -1) {
            FrameHisInfo framerinfo = new FrameHisInfo(info.getFrametag());
            framerinfo.setStarttime(0);
            applyFrameInfo(framerinfo, null);
        } else if (!TextUtils.isEmpty(info.getFrameinfo())) {
            ArrayList<FrameHisInfo> stickers = AppUtil.gson.fromJson(info.getFrameinfo(), new TypeToken<ArrayList<FrameHisInfo>>() {
            }.getType());

            for (FrameHisInfo sticker : stickers) {
                if (sticker.getId() >= 0) {
                    applyFrameInfo(sticker, null);
                }
            }
        }

        if (adjustBar != null) {
            adjustBar.invalidate();
        }
    }

    /**
     * Empties the canvas frame stickers, the selection and the timeline list together so that they
     * stay consistent; the canvas itself is not invalidated here.
     */
    public void clearFrames() {

        if (editorActivity.surfaceView.getFramerStickers() != null)
            editorActivity.surfaceView.getFramerStickers().clear();


        RecycledBitmapCache.recycleAll();
        selectedFrame = null;
        adjustBar.setSelFrameItem(null);
        adjustBar.getListframe().clear();
        adjustBar.invalidate();
    }

    /**
     * After this call, any method that reads editorActivity or adjustBar throws
     * NullPointerException.
     */
    public void release() {
        editorActivity = null;
        adjustBar = null;
    }

    /**
     * The menu is hidden only when no frames remain on the timeline, and the adjust bar's menu
     * selection is reset to −1 at the same time.
     */
    public final void hideMenuIfEmpty() {
        if (adjustBar.getListframe() == null || adjustBar.getListframe().size() == 0) {
            if (frameMenuView != null && frameMenuView.getVisibility() == View.VISIBLE) {
                frameMenuView.setVisibility(View.GONE);
                adjustBar.setSelmenu(-1);
            }
        }
    }

    public void showFramer(boolean reset) {

        if (framePanel == null) {
            framePanel = new FrameChooserView(editorActivity);

            framePanel.getNoneiv().setOnClickListener(v -> onNoneClicked(v));
            // 回调监听器
            framePanel.setClick(new FrameClickListener() {

                @Override
                public boolean Click(int pos, Object item) {
                    editorActivity.dismissLoadDialog();
                    if (!editorActivity.iscanclick())
                        return false;

                    FrameItem frameItem = (FrameItem) item;

                    String befor = adjustBar.getFrameInfo();
                    boolean issucess = selectFrame(pos);

                    if (issucess) {
                        String after = adjustBar.getFrameInfo();
                        editorActivity.addhistory(6, after, befor, R.string.frame);
                        editorActivity.sendfirebase("frame", frameItem.getName());
                        AppLogger.log("editor-frame_" + frameItem.getName());
                    }
                    editorActivity.outinfo(editorActivity.cuttime, true);

                    return false;
                }

                @Override
                public void onPrepare() {
                    editorActivity.showLoadDialog(editorActivity.getString(R.string.frame_loading));
                }
            });
            framePanel.getSureiv().setOnClickListener(v -> onSureClicked(v));

            // The none button is wired above but hidden here.
            framePanel.getNoneiv().setVisibility(View.GONE);
            editorActivity.bottommenu.addView(framePanel);
        }
        editorActivity.setIsTran(true);
        editorActivity.cuttime = adjustBar.getShowtime();
        // In reset mode the cursor jumps to the selected frame's start, and the transition end is
        // capped at AppUtil.timelineLength.
        if (reset && adjustBar.getSelFrameItem() != null) {
            // Maps the selected frame's id back to its adapter index so the chooser highlights it.
            int frameId = adjustBar.getSelFrameItem().getInfo().getId();
            int index = FramerLayoutConfig.getInstance().indexOfFrameId(frameId);
            framePanel.getAdapter().setSelected(index);
            editorActivity.cuttime = (int) adjustBar.getSelFrameItem().getStartTime();
            editorActivity.trantime2 = (int) Math.min( adjustBar.getSelFrameItem().getStopTime(),AppUtil.timelineLength);
        } else {
            editorActivity.cuttime = adjustBar.getShowtime();
            framePanel.getAdapter().setSelected(-1);
            // Without a selection the window runs from the cursor for up to maxVideoDurationMs,
            // also capped at AppUtil.timelineLength.
            editorActivity.trantime2 = Math.min(  editorActivity.cuttime + AppUtil.maxVideoDurationMs,AppUtil.timelineLength);
        }

        // The transition window starts at the cursor chosen above.
        editorActivity.trantime1 = editorActivity.cuttime;


        DebugLog.log("trantime2 = " + editorActivity.trantime2);

        AnimHelper.showPanel(framePanel);

        // The history bar stays hidden while the panel is open; onSureClicked shows it again.
        editorActivity.hisll.setVisibility(View.GONE);



    }


    public void removeFrame(int tag) {
        if (editorActivity.surfaceView == null) return;
        AppLogger.log("removeFrame");
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException. Every framer sticker is cast to
        // FrameSticker, and all pieces of one frame share the tag.
        List<StickerItem> listneedremove = new ArrayList<>();

        for (StickerItem wrapperSticker : editorActivity.surfaceView.getFramerStickers()) {
            if (((FrameSticker) wrapperSticker.getSticker()).getFrameInfo().getTag() == tag) {
                listneedremove.add(wrapperSticker);
            }
        }

        editorActivity.surfaceView.getFramerStickers().removeAll(listneedremove);

        listneedremove.clear();
    }

    /**
     * Appends one ViSticker per frame sticker to editorActivity.stickers without clearing it.
     * Canvas coordinates are multiplied by xx, while full-screen stickers take the view center and
     * size directly.
     */
    public void collectStickers(float xx, float viewwidth, float viewheight) {
        MyStickerCanvasView wasMySticker = editorActivity.surfaceView;
        if (wasMySticker == null || wasMySticker.getFramerStickers() == null || wasMySticker.getFramerStickers().size() == 0) {
            return;
        }
        ArrayList<ViSticker> sticks = editorActivity.stickers;
        if (sticks == null) {
            sticks = new ArrayList<>();
            editorActivity.stickers = sticks;
        }


        for (int i = 0; i < wasMySticker.getFramerStickers().size(); i++) {

            FrameSticker bw = (FrameSticker) wasMySticker.getFramerStickers().get(i).getSticker();
            // An id of −1 marks a sticker that is not exported.
            if (bw.getFrameInfo().getId() == -1) continue;

            // A text sticker is exported as a border whose URI list is built from that text, with
            // no geometry.
            if (!TextUtils.isEmpty(bw.getText())) {
                ViSticker sticker = new ViSticker();
                copyFrameInfo(bw.getFrameInfo(), sticker);
                sticker.setIsborder(1);
                sticker.setUrilist(Easyuri.getlist(new String[]{bw.getText()}));
                sticks.add(sticker);

            } else {

                Matrix m = wasMySticker.getFramerStickers().get(i).getMatrix();


                if (bw.getImagePaths() == null) continue;

                if (bw == null) {
                    continue;
                }

                RectF rectF = new RectF(0, 0, bw.getWidth(), bw.getHeight());
                m.mapRect(rectF);
                DebugLog.log(rectF);

                float[] valuesm = new float[9];
                m.getValues(valuesm);
                // Android's rotation matrix stores −sin in MSKEW_X, so a sticker rotated by +30°
                // yields −30 here; flipping adds 180 and gives 150.
                float rotatea = (float) (Math.atan2(valuesm[Matrix.MSKEW_X], valuesm[Matrix.MSCALE_X]) * (180 / Math.PI));
                if (bw.isFlipped())
                    rotatea = (rotatea + 180) % 360;


                float[] values50 = new float[]{0, 0, 0, bw.getWidth()};
                m.mapPoints(values50);
                // Both sizes measure a mapped vector along the y axis; under uniform scale s they
                // equal s times the size, e.g. s 0.5 and width 400 give 200.
                float width = AppUtil.distance(new PointF(values50[0], values50[1]), new PointF(values50[2], values50[3]));
                float[] values51 = new float[]{0, 0, 0, bw.getHeight()};
                m.mapPoints(values51);
                float height = AppUtil.distance(new PointF(values51[0], values51[1]), new PointF(values51[2], values51[3]));


                ViSticker sticker = new ViSticker();

                copyFrameInfo(bw.getFrameInfo(), sticker);

                sticker.setUrilist(Easyuri.getlist(bw.getImagePaths()));

                if (bw.isFullScreen()) {
                    sticker.setCenterx(viewwidth / 2);
                    sticker.setCentery(viewheight / 2);
                    sticker.setWidth(viewwidth);
                    sticker.setHeight(viewheight);
                } else {
                    sticker.setCenterx(xx * rectF.centerX());
                    sticker.setCentery(xx * rectF.centerY());
                    sticker.setWidth(xx * width);
                    sticker.setHeight(xx * height);

                }

                sticker.setRotate(rotatea);
                sticker.setFramelength(bw.getFrameDelay());
                sticks.add(sticker);


            }


        }
    }

    public void copyFrameInfo(FrameHisInfo framerinfo, ViSticker sticker) {


        sticker.setStarttime(framerinfo.getStarttime());
        // A stop time of -1 is open-ended and is replaced by AppUtil.timelineLength.
        sticker.setStoptime(framerinfo.getStoptime() == -1 ? AppUtil.timelineLength : framerinfo.getStoptime());
        sticker.setIsframer(true);

        // The end animation lasts the sticker's duration capped at 1000, e.g. start 2000 and stop
        // 2600 give 600.
        if (framerinfo.getAnimtype() != -1) {
            sticker.setAnimendtime(Math.min(1000, sticker.getStoptime() - sticker.getStarttime()));
            sticker.setAnimendpos(framerinfo.getAnimtype());
            sticker.setAnimendpath(-1);
            sticker.setAnimendtype(new int[]{0});
        }

    }
}
