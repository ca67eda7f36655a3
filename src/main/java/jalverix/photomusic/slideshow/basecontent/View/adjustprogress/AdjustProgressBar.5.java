package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Scroller;
import app.log.DebugLog;

import java.util.ArrayList;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.BaseOverlayItem;
import app.core.timeline.BaseTimelineItem;
import app.core.base.lib.sticker.model.StickerItem;
import app.core.timeline.VideoClip;
import app.core.timeline.TimelineItem;
import app.core.timeline.TimelineClip;
import app.bitmapcache.AppUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

public class AdjustProgressBar extends BaseProgressBar {

    /**
     * Handle codes 103 to 112 must stay contiguous for isTouchInRange. 0, 1 and 2 are also
     * assigned to touchMode in handleIconClick, and -1 is the initial state.
     */
    private static final int TOUCH_ZOOM = -1, TOUCH_CLIP_TOP_IMG = 103, TOUCH_CLIP_END_IMG = 104;
    private static final int TOUCH_EFFECT_TOP_IMG = 107, TOUCH_EFFECT_END_IMG = 108;
    private static final int TOUCH_STICKER_TOP_IMG = 109, TOUCH_STICKER_END_IMG = 110;
    private static final int TOUCH_PIP_TOP_IMG = 111, TOUCH_PIP_END_IMG = 112;
    private static final int TOUCH_CLIP_START = 105, TOUCH_CLIP_END = 106;

    /**
     * Static, so every instance of the bar shares one dragged-clip tag.
     */
    public static int selectedClipId;

    public float dragLeft;
    public float dragRight;
    public Drawable fadeInIcon;
    public Drawable fadeOutIcon;
    public float baseStartTime;
    public float baseY;
    public Drawable frameIcon;
    public Drawable endHandle;
    public Drawable iconLeftHandle;
    public boolean isEditing;
    public Drawable iconRightHandle;
    public Drawable cropIcon;
    public Drawable iconTrim;
    public float baseStartTime2;
    public PointF lastTouchPoint;
    public Drawable iconSplit;
    public Drawable iconFade;
    public Drawable iconTrackStart;
    public float baseY2;
    public Drawable bottomIcon;
    public Paint paint;
    public MotionEvent lastMotionEvent;
    public boolean fromGesture;
    public Drawable hintTopIcon;
    public Drawable hintBottomIcon;
    public TimelineClip selectedClip;
    public VideoClip selPipItem;
    public float clipStartX;
    public float clipStartY;
    public Scroller scroller;
    public float clipEndX;
    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public boolean autoScrollEnabled = false;
    public boolean dragStarted = false;
    public long downTime2 = 0L;
    public long lastTouchTime = 0L;
    public final float[] touchOrigin = new float[]{-1.0F, -1.0F};
    public int currentRowIndex = 0;
    public int touchMode = TOUCH_ZOOM;
    public int maxTargetId = 112;
    public int defaultThumbWidth = 103;
    public int pendingIndex = 0;
    public boolean isPlaying = false;
    public boolean isPreviewing = false;
    public boolean pendingRelease = false;
    public int selectedId = -1;
    public float dragOffset = 0.0F;
    public boolean moved = false;
    public int activeItemIndex = 0;
    public boolean autoScroll = true;
    public boolean hasDropTarget = false;
    public int autoScrollPointer = -1;
    public float dropPosition = 0.0F;
    public float minPixelWidth = 200.0F;
    public float dragStartValue = 0.0F;
    public float itemStartTime = 0.0F;
    public float itemEndTime = 0.0F;

    // Snaps a dragged range [start, end] to the playhead, a clip edge or another segment's edge.
    public final boolean snapDragRange(float start, float end, boolean checkSegments) {
        // Snap order is the playhead, then each clip's start line, then the end of a clip that has
        // a transition, then the edges of other segments. The first match within minPixelWidth
        // wins. side 0 means the range's start edge snapped and 1 means its end edge snapped; the
        // range keeps its length either way. Example: start 1000, end 3000, progress 3100,
        // minPixelWidth 200 gives side 1, dragRight 3100 and dragLeft 1100.
        int side = 0;
        if (locked) {
            return false;
        }
        float current = progress;
        dirty = true;
        float currentDiff = current - start;
        if (!(Math.abs(currentDiff) <= minPixelWidth) && !(Math.abs(current - end) <= minPixelWidth)) {
            int index = 0;
            // The loop stops one short of the last clip, so the last clip's line and stop time are
            // never snap targets here.
            while (index < picItems.size() - 1) {
                float line = picItems.get(index).getLine();
                float lineDiff = line - start;
                if (!(Math.abs(lineDiff) <= minPixelWidth) && !(Math.abs(line - end) <= minPixelWidth)) {
                    if (picItems.get(index).getTransitionType() != -1) {
                        float stop = picItems.get(index).getStopTime();
                        float stopDiff = stop - start;
                        if (Math.abs(stopDiff) <= minPixelWidth || Math.abs(stop - end) <= minPixelWidth) {
                            if (!(Math.abs(stopDiff) <= minPixelWidth)) {
                                side = 1;
                            }
                            autoScrollPointer = side;
                            if (side == 0) {
                                dragLeft = stop;
                                dragRight = end - start + stop;
                            } else {
                                dragRight = stop;
                                dragLeft = stop - (end - start);
                            }
                            // notifyProgress fires only when the snap target changes, so holding a
                            // range on one target notifies once rather than on every move event.
                            if (dropPosition != stop) {
                                notifyProgress(stop);
                                dropPosition = stop;
                            }
                            System.currentTimeMillis();
                            hasDropTarget = true;
                            return true;
                        }
                    }
                    index++;
                    continue;
                }
                if (!(Math.abs(lineDiff) <= minPixelWidth)) {
                    side = 1;
                }
                autoScrollPointer = side;
                if (side == 0) {
                    dragLeft = line;
                    dragRight = end - start + line;
                } else {
                    dragRight = line;
                    dragLeft = line - (end - start);
                }
                if (dropPosition != line) {
                    notifyProgress(line);
                    dropPosition = line;
                }
                System.currentTimeMillis();
                hasDropTarget = true;
                return true;
            }
            if (checkSegments && segments.size() > 1) {
                for (AnimatedSegment item : segments) {
                    if (item != selectedSegment) {
                        // Segment edges are truncated to whole units before comparing, so a
                        // fractional edge snaps to its floor.
                        float leftX = (int) item.getLine();
                        float leftDiff = leftX - start;
                        if (!(Math.abs(leftDiff) <= minPixelWidth) && !(Math.abs(leftX - end) <= minPixelWidth)) {
                            float rightX = (int) item.getStopTime();
                            float rightDiff = rightX - start;
                            if (!(Math.abs(rightDiff) <= minPixelWidth) && !(Math.abs(rightX - end) <= minPixelWidth)) {
                                continue;
                            }
                            autoScrollPointer = !(Math.abs(rightDiff) <= minPixelWidth) ? 1 : side;
                            if (dropPosition != rightX) {
                                notifyProgress(rightX);
                                dropPosition = rightX;
                            }
                            if (autoScrollPointer == 0) {
                                // Snapping the start edge to a neighbour's end leaves a 2-unit
                                // gap. The later -1/+1 then widens the range by one on each side.
                                // Example: rightX 4000 and length 1000 give dragLeft 4001 and
                                // dragRight 5003.
                                dragLeft = rightX + 2.0F;
                                dragRight = end - start + rightX + 2.0F;
                            } else {
                                dragRight = rightX;
                                dragLeft = rightX - (end - start);
                            }
                            System.currentTimeMillis();
                            dragLeft -= 1.0F;
                            dragRight += 1.0F;
                            hasDropTarget = true;
                            return true;
                        }
                        autoScrollPointer = !(Math.abs(leftDiff) <= minPixelWidth) ? 1 : side;
                        if (dropPosition != leftX) {
                            notifyProgress(leftX);
                            dropPosition = leftX;
                        }
                        if (autoScrollPointer == 0) {
                            dragLeft = leftX;
                            dragRight = leftX + (end - start);
                        } else {
                            // Snapping the end edge to a neighbour's start keeps a 2-unit gap.
                            // Example: leftX 4000 and length 1000 give 2998 to 3998.
                            dragLeft = leftX - (end - start) - 2.0F;
                            dragRight = leftX - 2.0F;
                        }
                        System.currentTimeMillis();
                        hasDropTarget = true;
                        return true;
                    }
                }
            }
            // -1 marks "no drop target"; callers read hasDropTarget together with it.
            dropPosition = -1.0F;
            hasDropTarget = false;
            return false;
        }
        if (!(Math.abs(currentDiff) <= minPixelWidth)) {
            side = 1;
        }
        autoScrollPointer = side;
        if (side == 0) {
            dragLeft = current;
            dragRight = end - start + current;
        } else {
            dragRight = current;
            dragLeft = current - (end - start);
        }
        if (dropPosition != current) {
            notifyProgress(current);
            dropPosition = current;
        }
        System.currentTimeMillis();
        hasDropTarget = true;
        return true;
    }

    public boolean isEditingState() {
        // Modes 1 and 2 are the clip-item and segment editing modes searched in findTouchedItem.
        if (mode == 2 || mode == 1) {
            return true;
        }
        return false;
    }

    public final boolean snapTo(float targetX, boolean offsetByOne) {
        return trySnapTo(targetX, false, offsetByOne);
    }

    public boolean isGuideHidden() {
        return !AppUtil.settingsStore.getBoolean(AppUtil.clickFindMoreKey, true);
    }

    /**
     * Same snap order as snapDragRange for a single point: playhead, timeline start, timeline end,
     * clip lines, transition ends, then other segments when checkSegments is set.
     */
    public final boolean trySnapTo(float targetX, boolean checkSegments, boolean offsetByOne) {
        if (locked) {
            return false;
        }

        // dirty latches once the finger has travelled more than minPixelWidth from touchStartX and
        // is never cleared here.
        if (!dirty && Math.abs(targetX - touchStartX) > minPixelWidth) {
            dirty = true;
        }

        float currentX = progress;
        float diff = Math.abs(currentX - targetX);
        if (diff < minPixelWidth) {
            if (dropPosition != currentX) {
                notifyProgress(currentX);
                dropPosition = currentX;
            }
            hasDropTarget = true;
            return true;
        }

        // Near the timeline start or end, the drop target is recorded as 0 or maxProgressMs, while
        // the listener is given the current progress.
        if (targetX < minPixelWidth) {
            notifyProgress(currentX);
            hasDropTarget = true;
            dropPosition = 0.0F;
            return true;
        }

        if (targetX > AppUtil.maxProgressMs - minPixelWidth) {
            notifyProgress(currentX);
            hasDropTarget = true;
            dropPosition = AppUtil.maxProgressMs;
            return true;
        }

        for (int i = 0; i < picItems.size(); i++) {
            float itemX = picItems.get(i).getLine();
            if (Math.abs(itemX - targetX) <= minPixelWidth) {
                if (!offsetByOne) {
                    dropPosition -= 1.0F;
                }
                if (offsetByOne && dropPosition != itemX - 1.0F || !offsetByOne && dropPosition != itemX) {
                    notifyProgress(itemX);
                    dropPosition = itemX;
                }
                hasDropTarget = true;
                return true;
            }

            if (picItems.get(i).getTransitionType() != -1) {
                float endX = picItems.get(i).getStopTime();
                if (Math.abs(endX - targetX) <= minPixelWidth) {
                    if (dropPosition != endX) {
                        notifyProgress(endX);
                        dropPosition = endX;
                    }
                    hasDropTarget = true;
                    return true;
                }
            }
        }

        if (checkSegments && segments.size() > 1) {
            for (AnimatedSegment item : segments) {
                if (item != selectedSegment) {
                    float leftX = (int) item.getLine();
                    if (Math.abs(leftX - targetX) <= minPixelWidth) {
                        if (dropPosition != leftX) {
                            notifyProgress(leftX);
                            dropPosition = leftX;
                        }
                        hasDropTarget = true;
                        return true;
                    }
                    float rightX = (int) item.getStopTime();
                    if (Math.abs(rightX - targetX) <= minPixelWidth) {
                        if (dropPosition != rightX) {
                            notifyProgress(rightX);
                            dropPosition = rightX;
                        }
                        hasDropTarget = true;
                        return true;
                    }
                }
            }
        }

        dropPosition = -1.0F;
        hasDropTarget = false;
        return false;
    }

    /**
     * Runs on touch-down to pick what a drag will move. The mute hints are tested first. With no
     * clip selected, the first non-null selection among track, text, sticker, pip and segment
     * decides which handle codes apply. frameIcon is the start handle and endHandle is the end
     * handle.
     */
    public final void handleIconClick() {
        if (!fromGesture && hintBottomIcon != null && hintBottomIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            listener.setVideoMute(true);
            return;
        }

        if (fromGesture && hintTopIcon != null && hintTopIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            listener.setVideoMute(false);
            return;
        }

        if (selectedClip == null || dirtyFlagUnused) {
            if (selectedTrack != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_TOP_IMG;
                    // dragStartValue keeps the edge position at press time, so a drag is applied
                    // relative to it.
                    dragStartValue = selectedTrack.getLine();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_END_IMG;
                    dragStartValue = selectedTrack.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selectedText != null) {
                DebugLog.c("开始拖动Effect");
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_EFFECT_TOP_IMG;
                    dragStartValue = selectedText.getLine();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_EFFECT_END_IMG;
                    dragStartValue = selectedText.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selectedSticker != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_STICKER_TOP_IMG;
                    dragStartValue = selectedSticker.getLine();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_STICKER_END_IMG;
                    dragStartValue = selectedSticker.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selPipItem != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_PIP_TOP_IMG;
                    dragStartValue = selPipItem.getLine();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_PIP_END_IMG;
                    dragStartValue = selPipItem.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selectedSegment != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_START;
                    dragStartValue = selectedSegment.getLine();
                    // For segments the length is kept as well, so a start-handle drag can preserve
                    // or recompute the duration.
                    dragOffset = selectedSegment.getStopTime() - selectedSegment.getLine();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_END;
                    dragStartValue = selectedSegment.getStopTime();
                    dragOffset = selectedSegment.getStopTime() - selectedSegment.getLine();
                } else {
                    touchMode = 0;
                }
            } else {
                touchMode = 0;
            }
        } else if (fadeInIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            // Modes 1 and 2 mean the fade-in and fade-out handles of the selected clip. The drop
            // position starts at that clip's matching edge.
            touchMode = 1;
            lastTouchTime = System.currentTimeMillis();
            selectedClip.getLine();
            dropPosition = selectedClip.getLine();
            getShowtime();
            if (selectedClip != null) {
                selectedClip.getStopTime();
                selectedClip.getLine();
            }
        } else if (fadeOutIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            touchMode = 2;
            lastTouchTime = System.currentTimeMillis();
            selectedClip.getStopTime();
            dropPosition = selectedClip.getStopTime();
            getShowtime();
            if (selectedClip != null) {
                selectedClip.getStopTime();
                selectedClip.getLine();
            }
        } else {
            touchMode = 0;
        }
    }

    public final boolean snapToProgress(float targetX, boolean fromCurrent) {
        if (locked) {
            return false;
        }
        // When fromCurrent is set, movement is measured from the playhead instead of from the
        // touch-down point.
        if (!dirty && Math.abs(targetX - (fromCurrent ? progress : touchStartX)) > minPixelWidth) {
            dirty = true;
        }
        float currentX = progress;
        float diff = currentX - targetX;
        if (Math.abs(diff) < minPixelWidth) {
            if (dropPosition != currentX) {
                if (fromCurrent) {
                    // Pulls the reported position back by the unused part of the threshold.
                    // Example: progress 5000, target 4900, minPixelWidth 200 gives 4900.
                    currentX -= minPixelWidth - Math.abs(diff);
                }
                notifyProgress(currentX);
                dropPosition = currentX;
                lastTouchTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - lastTouchTime > 0L) {
                return false;
            }
            hasDropTarget = true;
            return true;
        }
        lastTouchTime = System.currentTimeMillis();
        dropPosition = -1.0F;
        hasDropTarget = false;
        return false;
    }

    /**
     * Maps mode to the list searched: 2 segments, 1 clip items, 3 overlays, 4 stickers, 5 pip. The
     * first item in list order whose rect contains the touch wins. The start and stop times are
     * recorded so a drag can be measured against the original range.
     */
    public final boolean findTouchedItem() {
        if (mode == 2) {
            if (segments == null || segments.size() == 0) {
                return false;
            }

            for (int i = 0; i < segments.size(); i++) {
                AnimatedSegment animatedSegment = segments.get(i);
                if (animatedSegment != null && animatedSegment.getRect().contains(touchPoint.x, touchPoint.y)) {
                    selectedId = animatedSegment.getTag();
                    itemStartTime = animatedSegment.getLine();
                    itemEndTime = animatedSegment.getStopTime();
                    currentRowIndex = animatedSegment.getRow();
                    baseStartTime = animatedSegment.getLine();
                    baseY = animatedSegment.getStopTime();
                    return true;
                }
            }

        } else if (mode == 1) {
            if (clipItems != null) {
                for (int i = 0; i < clipItems.size(); i++) {
                    BaseTimelineItem baseTimelineItem = clipItems.get(i);
                    if (baseTimelineItem != null && baseTimelineItem.getItemInfo() != null && baseTimelineItem.getRect().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = baseTimelineItem.getTag();
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = baseTimelineItem.getLine();
                        itemEndTime = baseTimelineItem.getStopTime();
                        baseStartTime = baseTimelineItem.getLine();
                        baseY = baseTimelineItem.getStopTime();
                        currentRowIndex = baseTimelineItem.getRow();
                        return true;
                    }
                }
            }

        } else if (mode == 3) {
            // Overlay hits do not update currentRowIndex, baseStartTime or baseY, so those keep
            // values from an earlier touch.
            if (overlayItems != null) {
                for (int i = 0; i < overlayItems.size(); i++) {
                    BaseOverlayItem baseFrameItem = overlayItems.get(i);
                    if (baseFrameItem != null && baseFrameItem.getRect().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = baseFrameItem.getTag();
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = baseFrameItem.getLine();
                        itemEndTime = baseFrameItem.getStopTime();
                        return true;
                    }
                }
            }

        } else if (mode == 4) {
            if (stickerItems != null) {
                for (int i = 0; i < stickerItems.size(); i++) {
                    StickerItem stickerItem = stickerItems.get(i);
                    if (stickerItem != null && stickerItem.getRect().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = stickerItem.getTag();
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = stickerItem.getLine();
                        itemEndTime = stickerItem.getStopTime();
                        currentRowIndex = stickerItem.getRow();
                        baseStartTime = stickerItem.getLine();
                        baseY = stickerItem.getStopTime();
                        return true;
                    }
                }
            }
        } else if (mode == 5) {
            if (pipItems != null) {
                for (int i = 0; i < pipItems.size(); i++) {
                    VideoClip videoClip = pipItems.get(i);
                    if (videoClip != null && videoClip.getRect().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = videoClip.getTag();
                        DebugLog.c(selectedId);
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = videoClip.getLine();
                        itemEndTime = videoClip.getStopTime();
                        currentRowIndex = videoClip.getRow();
                        baseStartTime = videoClip.getLine();
                        baseY = videoClip.getStopTime();
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * True only for the handle codes 103 to 112, with the default bounds. Modes 0, 1, 2 and -1
     * fall outside. Changing defaultThumbWidth or maxTargetId moves this range.
     */
    public final boolean isTouchInRange() {
        return touchMode >= defaultThumbWidth && touchMode <= maxTargetId;
    }

    /**
     * isPlaying is consumed once per long press. pendingRelease stops a second item drag from
     * starting before release, and the drag-move hint flag is persisted as shown.
     */
    public final void handleLongPress() {
        if (isPlaying) {
            isPlaying = false;
            if (!pendingRelease && findTouchedItem()) {
                pendingRelease = true;
                setDragMode(false);
                AppUtil.settingsStore.putBoolean(AppUtil.longDragMoveKey, false);
            }
        }

        if (isPreviewing) {
            if (selectedClip != null && mode == -1) {
                isPreviewing = false;
            }
            if (!longPressing && !moved && mode == -1 && (touchMode != 1 && touchMode != 2) && selectItemAtTouch()) {
                // Each thumbnail in the reorder strip takes frameHeight * 1.1 px. clipStartX
                // places the touched thumbnail under the finger, offset 30dp left.
                clipStartX = touchPoint.x - pendingIndex * TimelineClip.frameHeight * 1.1F;
                clipStartX = clipStartX - AppUtil.dpToPx(30.0F);
                // Centres the reorder strip on the view. Example: width 1080, 5 clips, frameHeight
                // 100 gives a strip from -10 to 540. getWidth() / 2 is integer division.
                clipStartY = getWidth() / 2 - picItems.size() * TimelineClip.frameHeight * 1.1F;
                clipEndX = clipStartY + picItems.size() * TimelineClip.frameHeight * 1.1F;

                longPressing = true;
                setDragMode(true);
                if (listener != null) {
                    listener.startpiclongtouch();
                }
            }
        }
    }

    /**
     * The first clip whose getBounds2 contains the touch becomes the dragged clip. Its tag and
     * list index are kept for swapDragItems.
     */
    public final boolean selectItemAtTouch() {
        if (picItems == null || picItems.size() == 0) {
            return false;
        }

        for (int i = 0; i < picItems.size(); i++) {
            if (picItems.get(i).getBounds2().contains(touchPoint.x, touchPoint.y)) {
                selectedClipId = picItems.get(i).getClipTag();
                pendingIndex = i;
                setSelpicitem(picItems.get(i));
                return true;
            }
        }
        return false;
    }

    @Override
    public StickerItem addFrameHis(FrameHisInfo frameHisInfo, boolean reorder) {
        // Tags are unique. An existing sticker with the same tag is returned without adding,
        // relinking or redrawing.
        for (StickerItem imageItem : stickerItems) {
            if (imageItem.getTag() == frameHisInfo.getTag()) {
                return imageItem;
            }
        }

        StickerItem newItem = new StickerItem(frameHisInfo, context);
        stickerItems.add(newItem);
        if (reorder) {
            setorder(4);
        }

        // Relink the sticker items as a doubly linked chain.
        TimelineItem previous = null;
        // Each item's links are cleared before relinking, so no stale neighbour survives a
        // reorder. A null entry stops the chain there, and items after it stay unlinked.
        for (TimelineItem item : stickerItems) {
            if (item == null) {
                break;
            } else {
                item.setNext(null);
                item.setPrev(null);

                item.setPrev(previous);
                if (previous != null) {
                    previous.setNext(item);
                }

                previous = item;
            }
        }
        invalidate();
        return newItem;
    }

    /**
     * At most one swap per call. The dragged clip at pendingIndex trades places with the hovered
     * clip, and pendingIndex then follows the dragged clip. Clips without swap bounds and the
     * dragged clip itself are skipped.
     */
    public final void swapDragItems() {
        for (TimelineClip T_Clip : picItems) {
            if (T_Clip.getSwapBounds() == null) continue;
            if (T_Clip.getClipTag() != selectedClipId &&
                    T_Clip.getSwapBounds().contains(lastTouchPoint.x, touchPoint.y)) {
                int index = picItems.indexOf(T_Clip);
                TimelineClip temp = picItems.get(pendingIndex);
                picItems.set(index, temp);
                picItems.set(pendingIndex, T_Clip);
                pendingIndex = index;
                if (listener != null) {
                    listener.changeend();
                }
                moved = true;

                break;
            }
        }
    }

    public final void bindClipData(AnimatedSegment segment) {
        if (picItems == null || picItems.size() == 0) {
            return;
        }

        for (int i = 0; i < picItems.size(); i++) {
            TimelineClip T_Clip = picItems.get(i);
            if (segment.getLine() < T_Clip.getStopTime()) {
                ViData clipData = T_Clip.getClipData();
                float timeOffset = (int) segment.getLine() - T_Clip.getLine();
                segment.setClipData(clipData);
                segment.setClipOffset(timeOffset);
                break;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset() && autoScroll) {
            // activeItemIndex holds the previous scroller X, so only the delta since the last
            // frame is converted into time. Example: delta 50 and defaultZoom 2 give 100.
            int offset = scroller.getCurrX() - activeItemIndex;
            activeItemIndex = scroller.getCurrX();
            int showtime = (int) ((offset * 4) / AppUtil.defaultZoom);
            showtime = Math.min(progress + showtime, AppUtil.maxProgressMs);

            // Scrolling stops at the timeline bounds or when the scroller finishes, but the final
            // position is still applied and reported below.
            if (scroller.isFinished() || showtime <= 0 || showtime >= AppUtil.maxProgressMs) {
                stopScroll();
            }

            setShowtime(showtime);
            if (listener != null) {
                listener.ontouchtimechange();
            }

            invalidate();
        }
    }

    /**
     * Keeps the current clip if the playhead is still inside it. Otherwise it walks the clips on a
     * time axis where each transition overlaps the next clip. Example: two clips of 3000 with a
     * 500 transition start at 0 and 2500.
     */
    public TimelineClip findSelectedItem() {
        if (picItems == null || picItems.size() == 0) {
            return null;
        }

        if (selectedClip != null && progress >= selectedClip.getLine() && progress <= selectedClip.getStopTime()) {
            return selectedClip;
        }

        int totalDuration = 0;
        setSelpicitem(null);
        for (int i = 0; i < picItems.size(); i++) {
            TimelineClip T_Clip = picItems.get(i);
            if (progress >= totalDuration && progress <= T_Clip.getProgress() + totalDuration - T_Clip.getClipData().getTrantime()) {
                setSelpicitem(T_Clip);
                break;
            }
            totalDuration += T_Clip.getProgress() - T_Clip.getClipData().getTrantime();
        }

        if (selectedClip == null) {
            // A playhead past every clip's range falls back to the last clip.
            setSelpicitem(picItems.get(picItems.size() - 1));
        }

        // Only one kind of selection is active at a time, so the track, segment, text, sticker and
        // pip selections are cleared.
        if (selectedClip != null) {
            selectedTrack = null;
            selectedSegment = null;
            selectedText = null;
            selectedSticker = null;
            selPipItem = null;
            invalidate();
            return selectedClip;
        }

        return null;
    }
}
