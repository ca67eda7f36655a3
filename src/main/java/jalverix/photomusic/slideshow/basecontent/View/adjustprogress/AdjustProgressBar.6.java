package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Scroller;
import app.log.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.AnimatedSegment;
import app.frame.layout.FrameItem;
import app.core.lib.ui.view.timeline.item.MusicItem;
import app.core.lib.ui.view.timeline.item.OverlayItem;
import app.core.timeline.StickerClip;
import app.core.timeline.TimelineClip;
import app.core.timeline.TimelineEntry;
import app.core.timeline.TimelineItem;
import app.core.timeline.VideoClip;
import app.core.timeline.WaveformClip;
import app.bitmapcache.AppUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

public class AdjustProgressBar extends BaseProgressBar {

    public Rect addPicRect;
    public float dragLeft;
    public float dragRight;
    public StickerKeyFrameInfo selectedKeyFrame;
    public RectF barRect;
    public float baseStartTime;
    public float baseStopTime;
    public int barTopOffset;
    public boolean drawMute;
    public Drawable iconFlip;
    public float lastTouchY;
    public AnchorPoint anchorPoint;
    public Drawable iconTrackStart;
    public float dragDistance;
    public Drawable hintTopIcon;
    public Paint paint;
    public MotionEvent lastMotionEvent;
    public Drawable hintBottomIcon;
    public Drawable cropIcon;
    public boolean fromGesture;
    public Drawable frameDrawable;
    public Drawable selectedDrawable;
    public int contentHeight;
    public TimelineClip selectedClip;
    public TimelineClip selTranPicItem;
    public boolean allowTouch;
    public VideoClip selPipItem;
    public boolean isFullScreen;
    public int rowHeight;
    public float clipStartX;
    public Scroller scroller;
    public ValueAnimator animator2;
    public float animDelta;
    public float animStartTime;
    public float animTargetTime;
    public int topMargin;
    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public Paint defaultPaint = new Paint();
    /**
     * Snap distance for keyframes: baseTextSize pixels turned into milliseconds. For example, 30
     * px at pixelScale 0.1 gives 300 ms. It is set once at construction, so a later pixelScale
     * change does not update it.
     */
    public float keyFrameNearTime = baseTextSize * 1000.0F / TimelineClip.pixelScale;
    public boolean autoScrollEnabled = false;
    public boolean isDragging = false;
    public boolean holdingTouch = false;
    public boolean isdrag = false;
    public long lastTouchTime = 0L;
    public float flingVelocity = -1.0F;
    public int dragOffset2 = 0;
    public int maxRowIndex = 1;
    public int currentRowIndex = 0;
    public int touchMode = -1;
    public boolean hasSelectedItem = false;
    public boolean moved = false;
    public int activeItemIndex = 0;
    public boolean autoScroll = true;
    public int transitionMode = 0;
    public float dropPosition = 0.0F;
    public float maxTimelineWidth = 400.0F;
    public float dragStartValue = 0.0F;
    public float itemStartTime = 0.0F;
    public float accumulatedScroll = 0.0F;

    @Override
    public void addSticker(ViSticker viDataBean, boolean iscopy) {
        if (viDataBean == null) return;
        if (stickerItems == null) stickerItems = new ArrayList<>();
        AnimatedSegment stickerClip = new StickerClip(viDataBean, delItem);
        if (stickerClip.getLine() == -1) {
            if (stickerItems.size() == 0) {
                stickerClip.setLine(0);
            } else {
                stickerClip.setLine(findFreeLine(stickerClip, stickerItems));
            }
        }
        linkNeighbors(stickerClip, stickerItems);
        stickerItems.add(stickerClip);
        // A copied sticker becomes the selection. A newly added one leaves nothing selected.
        if (iscopy) {
            selectedSticker = stickerClip;
        } else {
            selectedSticker = null;
        }
        bindClipData(stickerClip);
        if (this.listener != null) {
            this.listener.choosesticker(iscopy);
        }
        invalidate();
    }

    /**
     * Keeps a sticker on the line it was dropped on only if it overlaps no other sticker there.
     * Returns false after putting the sticker back on currentRowIndex with its times from
     * baseStartTime/baseStopTime and restoring maxRowIndex.
     */
    public final boolean placeStickerAvoidingOverlap(AnimatedSegment stickerClip) {
        int savedMaxRow = maxRowIndex;
        boolean placedFree = true;

        for (AnimatedSegment otherSticker : stickerItems) {
            if (otherSticker == null || otherSticker == stickerClip) {
                continue;
            }
            if (otherSticker.getLine() != stickerClip.getLine()) {
                continue;
            }
            // Each sticker seen on this line raises maxRowIndex to line + 1, so one row below the
            // used ones stays open as a drop target.
            maxRowIndex = Math.max(maxRowIndex, otherSticker.getLine() + 1);
            if (!isOverlapping(otherSticker, stickerClip)) {
                continue;
            }

            // overlapping another sticker on the same line: restore the original place
            stickerClip.setLine(currentRowIndex);
            stickerClip.setStartTime(baseStartTime);
            stickerClip.setStopTime(baseStopTime);
            maxRowIndex = savedMaxRow;
            placedFree = false;
            break;
        }

        if (placedFree) {
            // Keyframes keep their offset from the sticker start. For example, a move from 1000 to
            // 1500 adds 500 to every keyframe start time.
            float newStartTime = stickerClip.getStartTime();
            float delta = newStartTime - baseStartTime;
            if (AppUtil.isNotEmpty(stickerClip.getStickerData().getKeyFrameInfos())) {
                for (StickerKeyFrameInfo keyFrameInfo : stickerClip.getStickerData().getKeyFrameInfos()) {
                    keyFrameInfo.setStartTime(keyFrameInfo.getStartTime() + delta);
                }
            }
            // The sticker is unlinked from its old neighbours before linkNeighbors, so no clip
            // still points at it from its old place.
            if (stickerClip.getPrev() != null) {
                stickerClip.getPrev().setNext(stickerClip.getNext());
            }
            if (stickerClip.getNext() != null) {
                stickerClip.getNext().setPrev(stickerClip.getPrev());
            }
            linkNeighbors(stickerClip, stickerItems);
        }
        return placedFree;
    }

    public final void selectItemAtTouch() {
        if (this.picItems == null) {
            return;
        }
        if (addPicRect != null && selectedMenu == -1 && addPicRect.contains((int) touchPoint.x, (int) touchPoint.y)) {
            setSelpicitem(null);
            this.selTranPicItem = null;
            this.selectedSticker = null;
            selectedOverlay = null;
            selectedFrame = null;
            this.selPipItem = null;
            if (this.listener != null) {
                this.listener.touchaddpic();
            }
            return;
        }
        // remember the previous selection so a second tap deselects it
        int lastClipId = this.selectedClip == null ? -1 : this.selectedClip.getId();
        int lastMusicId = selectedMusic == null ? -1 : selectedMusic.getId();
        int lastStickerId = this.selectedSticker == null ? -1 : this.selectedSticker.getId();
        int lastOverlayId = selectedOverlay == null ? -1 : selectedOverlay.getId();
        int lastFrameId = selectedFrame == null ? -1 : selectedFrame.getId();
        int lastPipId = this.selPipItem == null ? -1 : this.selPipItem.getId();
        setSelpicitem(null);
        selectedMusic = null;
        this.selTranPicItem = null;
        this.selectedSticker = null;
        selectedOverlay = null;
        selectedFrame = null;
        this.selPipItem = null;
        // Transition handles are tested only when no clip is selected and no menu is open, and
        // only between neighbouring clips, so the last clip has none.
        if (this.selectedClip == null && selectedMenu == -1) {
            if (this.picItems != null && this.picItems.size() > 1) {
                tranPosition = 0;
                transitionMode = 0;
                for (int index = 0; index < this.picItems.size() - 1; index++) {
                    tranPosition = (int) this.picItems.get(index).getStopTime();
                    tranIndex = index;
                    this.picItems.get(index).updateTranRect();
                    Rect tranRect = this.picItems.get(index).getTranRect();
                    if (tranRect.contains((int) touchPoint.x, (int) touchPoint.y)) {
                        this.selTranPicItem = this.picItems.get(index);
                        maxTranTime = 0;
                        int nextIndex = index + 1;
                        // A transition can last at most half of the shorter of the two clips. For
                        // example, 800 and 1200 ms give 400.
                        maxTranTime = Math.min(this.picItems.get(index).getDuration(), this.picItems.get(nextIndex).getDuration()) / 2;
                        // transitionMode 1 means this clip is under 500 ms, and 2 means the next
                        // one is. 0 means both are at least 1000 ms. 3 covers the rest, for
                        // example 800 and 1200.
                        if (this.picItems.get(index).getDuration() < 500) {
                            transitionMode = 1;
                        } else if (this.picItems.get(nextIndex).getDuration() < 500) {
                            transitionMode = 2;
                        } else if (this.picItems.get(index).getDuration() >= 1000 && this.picItems.get(nextIndex).getDuration() >= 1000) {
                            maxTranTime = Math.min(this.picItems.get(index).getDuration(), this.picItems.get(nextIndex).getDuration()) / 2;
                        } else {
                            transitionMode = 3;
                        }
                        // A transition click ends the search with every other selection already
                        // cleared.
                        return;
                    }
                }
            }
        }
        for (int index = 0; index < this.picItems.size(); index++) {
            if (!this.picItems.get(index).getPicRect().contains(touchPoint.x, touchPoint.y)) {
                continue;
            }
            RectF picRect = this.picItems.get(index).getPicRect();
            Rect tranRect;
            if (this.picItems.get(index).getViData().getTransitionstime() > 0) {
                tranRect = this.picItems.get(index).getTranIconRect();
            } else {
                tranRect = null;
            }
            if (tranRect == null) {
                setSelpicitem(this.picItems.get(index));
            } else {
                try {
                    // the triangle right of the transition icon belongs to the next clip
                    int centerX = (tranRect.left + tranRect.right) / 2;
                    Path path = new Path();
                    // The triangle's base starts at twice the distance from the icon centre back
                    // from the right edge and ends at the right edge, with the point at the top
                    // right. Touches inside it select the next clip.
                    path.moveTo(picRect.right - (picRect.right - centerX) * 2.0F, picRect.bottom);
                    path.lineTo(picRect.right, picRect.top);
                    path.lineTo(picRect.right, picRect.bottom);
                    path.close();
                    RectF clipRect = new RectF(picRect.right - centerX * 2, picRect.top, picRect.right, picRect.bottom);
                    Region region = new Region();
                    region.setPath(path, new Region((int) clipRect.left, (int) clipRect.top, (int) clipRect.right, (int) clipRect.bottom));
                    if (region.contains((int) touchPoint.x, (int) touchPoint.y)) {
                        setSelpicitem(this.picItems.get(index + 1));
                    } else {
                        setSelpicitem(this.picItems.get(index));
                    }
                } catch (Exception e) {
                    if (touchPoint.x < tranRect.left) {
                        setSelpicitem(this.picItems.get(index));
                    } else {
                        setSelpicitem(this.picItems.get(index + 1));
                    }
                }
            }
            break;
        }
        // Once a clip is hit, no menu item is tested. Clicking the same clip again deselects it.
        if (this.selectedClip != null) {
            if (lastClipId == this.selectedClip.getId()) {
                setSelpicitem(null);
            }
            return;
        }
        int menu = selectedMenu;
        if (menu == 1 || menu == -1) {
            boolean musicMenu = menu == 1;
            // A click on the music bar opens the music menu from any state. With no music loaded,
            // the chooser opens instead.
            if (barRect.contains(touchPoint.x, touchPoint.y)) {
                if (selectedMenu != 1) {
                    setSelmenu(1);
                }
                if (musicItems != null && musicItems.size() != 0 && musicItems.get(0).getData() != null) {
                    if (this.listener != null) {
                        this.listener.choosemusic(true);
                    }
                } else {
                    this.listener.openchoosemusic();
                }
            }
            if (musicMenu) {
                if (musicItems != null && musicItems.size() > 0) {
                    for (int index = 0; index < musicItems.size(); index++) {
                        MusicItem musicItem = musicItems.get(index);
                        if (musicItem.getRect().contains(touchPoint.x, touchPoint.y)) {
                            if (selectedMenu != 1) {
                                setSelmenu(1);
                            }
                            selectedMusic = musicItems.get(index);
                            // A second click on the same music item deselects it, but only when
                            // the item has data.
                            if (lastMusicId == selectedMusic.getId() && musicItem.getData() != null) {
                                selectedMusic = null;
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Menu codes in use here are 1 music, 2 sticker, 3 overlay, 4 frame and 5
        // picture-in-picture. A value of -1 means no menu.
        if (selectedMenu == 3) {
            if (overlayItems != null && overlayItems.size() > 0) {
                for (int index = 0; index < overlayItems.size(); index++) {
                    if (overlayItems.get(index).getRect().contains(touchPoint.x, touchPoint.y)) {
                        selectedOverlay = overlayItems.get(index);
                        break;
                    }
                }
                if (selectedOverlay != null && lastOverlayId == selectedOverlay.getId()) {
                    selectedOverlay = null;
                }
                return;
            }
        }
        if (selectedMenu == 4 && AppUtil.isNotEmpty(frameItems)) {
            for (int index = 0; index < frameItems.size(); index++) {
                if (frameItems.get(index).getRect().contains(touchPoint.x, touchPoint.y)) {
                    selectedFrame = frameItems.get(index);
                    break;
                }
            }
            if (selectedFrame != null && lastFrameId == selectedFrame.getId()) {
                selectedFrame = null;
            }
            return;
        }
        if (selectedMenu == 5 && AppUtil.isNotEmpty(pipItems)) {
            for (int index = 0; index < pipItems.size(); index++) {
                if (pipItems.get(index).getRect().contains(touchPoint.x, touchPoint.y)) {
                    this.selPipItem = pipItems.get(index);
                    break;
                }
            }
            if (this.selPipItem != null && lastPipId == this.selPipItem.getId()) {
                this.selPipItem = null;
            }
            return;
        }
        if (selectedMenu == 2) {
            if (this.stickerItems != null && this.stickerItems.size() > 0) {
                for (int index = 0; index < this.stickerItems.size(); index++) {
                    if (this.stickerItems.get(index).getRect().contains(touchPoint.x, touchPoint.y)) {
                        this.selectedSticker = this.stickerItems.get(index);
                        break;
                    }
                }
                if (this.selectedSticker != null) {
                    if (lastStickerId == this.selectedSticker.getId()) {
                        this.selectedSticker = null;
                        return;
                    }
                    // Selecting a different sticker drops the keyframe selection, which belongs to
                    // the old sticker.
                    selectedKeyFrame = null;
                }
                return;
            }
        }
    }

    public void postRefresh(boolean refresh) {
        // Runs on the view's message queue after the current work, not inside the caller.
        post(() -> applyRefresh(refresh));
    }

    public TimelineEntry getDelItem() {
        return this.delItem;
    }

    @Override
    public String getFrameInfo() {
        if (this.frameItems == null) {
            return null;
        }
        // Serializes the data of each frame item as one JSON array. It returns null when
        // frameItems is null, and "[]" when the list is empty.
        ArrayList arrayList = new ArrayList();
        Iterator it = this.frameItems.iterator();
        while (it.hasNext()) {
            arrayList.add(((FrameItem) it.next()).getData());
        }
        String frameInfo = AppUtil.gson.toJson(arrayList);
        arrayList.clear();
        return frameInfo;
    }

    public float getKeyFrameNearTime() {
        return keyFrameNearTime;
    }

    public ArrayList<TimelineClip> getList() {
        return this.picItems;
    }

    @Override
    public ArrayList<FrameItem> getListframe() {
        return this.frameItems;
    }

    public ArrayList<VideoClip> getListpip() {
        return this.pipItems;
    }

    /**
     * Finds the first time at or after the playhead that is more than 10 ms from every
     * picture-in-picture clip. A time inside a clip's 10 ms margin jumps to stop + 10. For
     * example, showtime 500 with clips 400–900 and 950–1200 gives 910. The scan only moves forward
     * in list order.
     */
    public int getPipCopytime() {
        float time = getShowtime();
        for (VideoClip pipClip : this.pipItems) {
            if (time > pipClip.getStopTime()) {
                continue;
            }
            if (time >= pipClip.getStartTime() - 10 && time <= pipClip.getStopTime() + 10) {
                time = pipClip.getStopTime() + 10;
                continue;
            }
            if (time < pipClip.getStartTime() - 10) {
                return (int) time;
            }
        }
        int totalTime = AppUtil.totalTime;
        // Within 10 ms of the end, or past it, the result is clamped to the total time.
        if (time < totalTime - 10) {
            return (int) time;
        }
        return totalTime;
    }

    @Override
    public FrameItem getSelFrameItem() {
        return this.selectedFrame;
    }

    public VideoClip getSelPipItem() {
        return this.selPipItem;
    }

    public StickerKeyFrameInfo getSelStickerKeyFrame() {
        return this.selectedKeyFrame;
    }

    public int getSelmenu() {
        return this.selectedMenu;
    }

    public TimelineClip getSelpicitem() {
        return this.selectedClip;
    }

    public AnimatedSegment getSelstickeritem() {
        return this.selectedSticker;
    }

    public TimelineClip getSeltranpicitem() {
        return this.selTranPicItem;
    }

    public TimelineClip getSeltranpicitemnext() {
        int index = this.picItems.indexOf(this.selTranPicItem);
        // Returns null when no transition is selected or the selected clip is the last one.
        if (index < 0 || index > this.picItems.size() - 2) {
            return null;
        }
        return picItems.get(index + 1);
    }

    /**
     * Adds one row per non-empty overlay, frame, picture-in-picture and sticker track. It adds to
     * the current barTopOffset, so the count is right only when that starts at zero.
     */
    public void getToplineNum() {
        if (AppUtil.isNotEmpty(overlayItems)) {
            this.barTopOffset++;
        }
        if (AppUtil.isNotEmpty(frameItems)) {
            this.barTopOffset++;
        }
        if (AppUtil.isNotEmpty(pipItems)) {
            this.barTopOffset++;
        }
        if (AppUtil.isNotEmpty(stickerItems)) {
            this.barTopOffset++;
        }
    }

    public TimelineClip getselpic() {
        return this.selectedClip;
    }

    public ViData getshowtimepic() {
        return this.getViDataAt(getShowtime());
    }

    /**
     * touchMode pairs are start and end handles: 1/2 clip, 103/104 music, 105/106 sticker, 107/108
     * overlay, 109/110 frame, 111/112 picture-in-picture. The odd code is the start handle.
     */
    public final void seekToItemStart(TimelineItem entry) {
        if (entry == null) return;
        if (entry instanceof TimelineClip) {
            if (touchMode != 1 && touchMode != 2) {
                return;
            }
        } else if (entry instanceof WaveformClip) {
            if (touchMode != 103 && touchMode != 104) {
                return;
            }
        } else if (entry instanceof StickerClip) {
            if (touchMode != 105 && touchMode != 106) {
                return;
            }
        } else if (entry instanceof FrameItem) {
            if (touchMode != 109 && touchMode != 110) {
                return;
            }
        }
        int pos = 0;
        // The playhead goes 10 ms inside the trimmed edge so the frame shown belongs to the item.
        // A start edge at 0 seeks to 0.
        if (this.touchMode != 1 && this.touchMode != 103 && this.touchMode != 107 && this.touchMode != 105 && this.touchMode != 109) {
            pos = (int) (this.touchMode == 0 ? entry.getStopTime() : entry.getStopTime()) - 10;
        } else if (entry.getStartTime() != 0.0f) {
            pos = ((int) entry.getStartTime()) + 10;
        }
        this.animStartTime = (float) this.showTime;
        this.animTargetTime = pos;
        // A running animation is cancelled and showTime jumps to the old target. animStartTime was
        // read before that jump, so animDelta is measured from the previous position.
        if (this.animator2 != null) {
            if (this.animator2.isRunning()) {
                this.animator2.cancel();
                DebugLog.trace();
                this.showTime = (int) this.animTargetTime;
            }
            this.animDelta = this.animTargetTime - this.animStartTime;
            this.animator2.start();
        } else {
            setShowtime(pos);
        }
    }

    public final void startFling(int velocityX, int vy) {
        if (this.scroller == null) {
            this.scroller = new Scroller(AppUtil.appContext);
        }

        this.activeItemIndex = 0;
        autoScroll = true;
        // Scroll limits are ± the whole timeline in pixels. For example, 10000 ms at pixelScale
        // 0.1 gives ±1000.
        int minY = -(int) ((float) AppUtil.totalTime * TimelineClip.pixelScale);
        int maxY = (int) ((float) AppUtil.totalTime * TimelineClip.pixelScale);
        this.scroller.fling(0, this.getScrollY(), velocityX, vy, minY, maxY, 0, 0);
        this.invalidate();
    }

    public final boolean onScrollDrag(float deltaX, boolean fromStart, MotionEvent event) {
        // The delta is floored, so -2.5 becomes -3.
        float delta = (int) Math.floor(deltaX);
        // Edge-driven calls move items only while locked, with the delta reversed. Direct drags
        // move items only while unlocked.
        if (fromStart && !locked) return true;
        if (locked && fromStart) {
            delta = -delta;
            startEdgeScroll();
        }
        if (locked && !fromStart) return true;
        if (hasSelectedItem) {
            moved = true;
            float prevItemStart = this.itemStartTime;
            if (selectedMenu != 3 && selectedMenu != 4 && selectedMenu != 5) {
                if (selectedMenu == 2) {
                    if (selectedSticker != null) {
                        if (selectedSticker.move(delta)) {
                            this.itemStartTime += delta;
                            this.accumulatedScroll += delta;
                            if (snapDrag(itemStartTime, accumulatedScroll, true)) {
                                this.selectedSticker.setStartTime(this.dragLeft);
                                this.selectedSticker.setStopTime(this.dragRight);
                            }
                        } else {
                            setIsautomove(false);
                        }
                        // The target row is (y − topMargin − dragOffset2) / rowHeight, rounded
                        // down and clamped to 0..maxRowIndex. For example, y 250, margin 50,
                        // offset 0 and height 100 give row 2.
                        int targetRow = Math.min(Math.max(0, (int) Math.floor((double) ((this.lastTouchY - (float) this.topMargin - (float) this.dragOffset2) / this.rowHeight))), this.maxRowIndex);
                        this.selectedSticker.setLine(targetRow);
                    }
                } else if (selectedMenu == 1 && selectedMusic != null && selectedMusic.getData() != null) {
                    if (selectedMusic.move(delta)) {
                        this.itemStartTime += delta;
                        this.accumulatedScroll += delta;
                        if (snapMove(this.itemStartTime, this.accumulatedScroll)) {
                            // After a snap, the music moves by the gap between its stop time and
                            // dragRight, which keeps its length.
                            selectedMusic.move(this.dragRight - selectedMusic.getStopTime());
                        }
                    } else {
                        setIsautomove(false);
                    }
                    if (!fromStart && event.getY() > (float) this.topMargin && event.getY() < (float) this.getHeight()) {
                        int targetRow = Math.min(Math.max(0, (int) Math.floor((double) (((float) event.getY() - (float) this.topMargin - (float) this.dragOffset2) / this.rowHeight))), this.maxRowIndex);
                        selectedMusic.setLine(targetRow);
                    }
                }
            } else {
                TimelineItem item = null;
                if (selectedMenu == 3) {
                    item = this.selectedOverlay;
                } else if (selectedMenu == 4) {
                    item = this.selectedFrame;
                } else if (selectedMenu == 5) {
                    item = this.selPipItem;
                }

                if (item != null) {
                    if (item.move(delta)) {
                        this.itemStartTime += delta;
                        this.accumulatedScroll += delta;
                        if (snapMove(this.itemStartTime, this.accumulatedScroll)) {
                            item.setStartTime(this.dragLeft);
                            item.setStopTime(this.dragRight);
                        }
                    } else {
                        setIsautomove(false);
                    }
                }
            }

            // During edge scrolling the playhead follows the item, but only if the item actually
            // moved.
            if (fromStart && prevItemStart != this.itemStartTime) {
                setShowtime((int) ((float) this.showTime + delta));
            }
            return true;
        } else {
            if (!(touchMode == 1 || touchMode == 2)) {
                if (!(touchMode == 103 || touchMode == 104)) {
                    if (!(touchMode == 105 || touchMode == 106)) {
                        if (!(touchMode == 107 || touchMode == 108)) {
                            if (!(touchMode == 109 || touchMode == 110)) {
                                if (!(touchMode == 111 || touchMode == 112)) {
                                    return true;
                                } else {
                                    VideoClip pipItem = selPipItem;
                                    if (touchMode == 111 || touchMode == 112) {
                                        boolean targetIsStart = true;
                                        if (touchMode == 112) {
                                            targetIsStart = false;
                                        }
                                        // Trims the start or end edge by delta. After a snap, the
                                        // third argument true applies the trim to dropPosition.
                                        if (pipItem.trim(delta, targetIsStart, false)) {
                                            this.dragStartValue += delta;
                                            if (fromStart) {
                                                setShowtime((int) ((float) this.showTime + delta));
                                            }
                                            if (snapToNearby(dragStartValue, delta < 0f)) {
                                                pipItem.trim(this.dropPosition, targetIsStart, true);
                                            }
                                        } else {
                                            // A refused trim resets the running value to the
                                            // item's current edge so the next snap starts from
                                            // there.
                                            dragStartValue = targetIsStart ? pipItem.getStartTime() : pipItem.getStopTime();
                                            setIsautomove(false);
                                        }
                                    }
                                    this.moved = true;
                                    return true;
                                }
                            } else if (selectedFrame != null) {
                                if (this.listener != null) {
                                    this.listener.changeTime(false);
                                }

                                return dragClip(selectedFrame, touchMode == 109 ? true : false, delta, fromStart);
                            } else {
                                return false;
                            }
                        } else if (selectedOverlay != null) {
                            if (this.listener != null) {
                                this.listener.changeTime(false);
                            }

                            return dragClip(selectedOverlay, touchMode == 107 ? true : false, delta, fromStart);
                        } else {
                            return false;
                        }
                    } else if (selectedSticker != null) {
                        if (this.listener != null) {
                            this.listener.changeTime(false);
                        }
                        return dragClip(selectedSticker, touchMode == 105 ? true : false, delta, fromStart);
                    } else {
                        return false;
                    }
                } else if (selectedMusic != null) {
                    if (this.listener != null) {
                        this.listener.changeTime(false);
                    }
                    return dragClip(selectedMusic, touchMode == 103 ? true : false, delta, fromStart);
                } else {
                    return true;
                }
            }
        }
        if (this.selectedClip == null) {
            return true;
        }
        if (touchMode == 1) {
            // after snapping, hold the clip until the drag exceeds the threshold
            if (isDragging) {
                dragDistance += delta;
                if (Math.abs(dragDistance) < maxTimelineWidth) {
                    return true;
                }
                selectedClip.trimBy(-dragDistance, false);
                selectedClip.scrollBy(dragDistance);
                setShowtime((int) (showTime - dragDistance));
                isDragging = false;
                holdingTouch = false;
                dragDistance = 0f;
                refreshTimeline();
                return true;
            }

            // Start-handle trim. When a snap fires, delta grows by the snap correction so the
            // scroll and the playhead include it.
            boolean trimmed = selectedClip.trimBy(-delta, true);
            if (trimmed) {
                if (!fromStart && updateReleaseDrag(selectedClip.getStartTime(), true)) {
                    selectedClip.trimBy(-(dropPosition - selectedClip.getStartTime()), true);
                    delta += dropPosition - selectedClip.getStartTime();
                    isDragging = true;
                    holdingTouch = true;
                    dragDistance = 0f;
                }

                selectedClip.scrollBy(delta);
                refreshTimeline();
                if (!fromStart) {
                    setShowtime((int) (showTime - delta));
                } else {
                    postInvalidate();
                }
            } else {
                setIsautomove(false);
            }
        } else {
            dragPicItem(delta, selectedClip, false, fromStart);
        }
        if (this.listener != null) {
            this.listener.changeTime(true);
        }
        moved = true;
        return true;
    }

}
