package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import java.util.ArrayList;

import ext.common.android.util.DpUtils;
import app.log.DebugLog;
import app.model.GestureHelper;
import app.model.ScaleDetector;
import app.bitmapcache.AppUtil;
import app.res.StringRes;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.TimelineClip;
import app.core.timeline.TimelineItem;
import app.core.timeline.VideoClip;
import app.core.timeline.WaveformClip;

public class AdjustProgressBar extends BaseProgressBar {
    public static int barHeight;
    public Paint fillPaint;
    public Paint linePaint;
    public Rect cropRect;
    public Paint strokePaint;
    public Paint paint;
    public Path clipPath;
    public Paint bgPaint;
    public GestureHelper frameRenderer;
    public ScaleDetector scaleDetector;
    public Drawable iconMute;
    public Drawable fadeOutIcon;
    public float baseStartTime;
    public Drawable fadeInIcon;
    public float baseY;
    public Drawable iconTrackStart;
    public Drawable frameIcon;
    public Drawable endHandle;
    public Drawable centerIcon;
    public Drawable iconSplit;
    public boolean hasMoved;
    public Drawable iconTrim;
    public Drawable effectIcon;
    public float animDelta;
    public Drawable bottomIcon;
    public TextPaint textPaint;
    public Paint shadowPaint;
    public MotionEvent lastMotionEvent;
    public boolean fromGesture;
    public Drawable hintTopIcon;
    public Drawable hintBottomIcon;
    public int contentHeight;
    public TimelineClip selectedClip;
    public boolean isFullScreen;
    public VideoClip selPipItem;
    public boolean allowTouch;
    public int rowHeight;
    public WaveformClip selTrackItem;
    public int textPadding;
    public float scrollX;
    public int cornerRadius;
    public float animOffset;
    public VelocityTracker velocityTracker;
    public Scroller scroller;
    public float animStartTime;
    public ValueAnimator animator2;
    public int drawCount;
    public float lastTouchX;
    public float lastTouchY;
    public float touchDownX;
    public int scrollRange;
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public final int highlightColor = Color.parseColor("#ffa653ee");
    public final int activeColor = Color.parseColor("#13334D");
    public final float baseTextSize = AppUtil.dpToPx(12.0F);
    /**
     * The time span covered by baseTextSize pixels at the current scale. At 36 px and scalePx 120
     * it is 300. It must be recomputed whenever scalePx changes.
     */
    public float pixelsPerSecond = baseTextSize * 1000.0F / TimelineClip.scalePx;
    public boolean isDragging = false;
    public boolean drawMute = false;
    public int dragOffset2 = 0;
    public int maxRowIndex = 1;
    public int currentRowIndex = 0;
    public Rect clipRect = new Rect();
    public RectF clipRectF = new RectF();
    public boolean moved = false;
    public int baseWidth = 200;
    public float scaledWidth = 200.0F;
    public float baseSpan = 400.0F;
    public float maxTimelineWidth = 400.0F;

    public final void drawHintLabel(Canvas canvas) {
        AppUtil.appContext.getString(StringRes.hintTextOff);
        if (!drawMute) {
            return;
        }
        // The hint sits 42 dp left of scrollX and is centred on the frame row, raised 6 dp. Text
        // longer than 4 characters wraps in the 44 dp layout, so it is raised 5 dp more.
        int baseX = (int) (scrollX - AppUtil.dpToPx(42));
        int baseY = TimelineClip.frameHeight + TimelineClip.topMargin - (TimelineClip.frameHeight / 2) - AppUtil.dpToPx(6);
        String text = AppUtil.appContext.getString(StringRes.hintTextOff);
        if (text.length() > 4) {
            baseY -= AppUtil.dpToPx(5);
        }
        if (fromGesture) {
            textPaint.measureText(AppUtil.appContext.getString(StringRes.hintTextOn));
            hintTopIcon.setBounds(new Rect(baseX - AppUtil.dpToPx(12), baseY - AppUtil.dpToPx(12), baseX + AppUtil.dpToPx(12), baseY + AppUtil.dpToPx(12)));
            hintTopIcon.draw(canvas);
            StaticLayout layout = new StaticLayout(AppUtil.appContext.getString(StringRes.hintTextOn), textPaint, AppUtil.dpToPx(44), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            // The layout draws at the canvas origin. The translate is undone right after, so later
            // drawing keeps the original origin.
            canvas.translate(baseX, baseY + AppUtil.dpToPx(12));
            layout.draw(canvas);
            canvas.translate(-baseX, -(baseY + AppUtil.dpToPx(12)));
        } else {
            textPaint.measureText(AppUtil.appContext.getString(StringRes.hintTextOff));
            hintBottomIcon.setBounds(new Rect(baseX - AppUtil.dpToPx(12), baseY - AppUtil.dpToPx(12), baseX + AppUtil.dpToPx(12), baseY + AppUtil.dpToPx(12)));
            hintBottomIcon.draw(canvas);
            StaticLayout layout = new StaticLayout(AppUtil.appContext.getString(StringRes.hintTextOff), textPaint, AppUtil.dpToPx(44), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            canvas.translate(baseX, baseY + AppUtil.dpToPx(12));
            layout.draw(canvas);
            canvas.translate(-baseX, -(baseY + AppUtil.dpToPx(12)));
        }
        Rect muteRect = new Rect(baseX - AppUtil.dpToPx(21), baseY - AppUtil.dpToPx(30), baseX + AppUtil.dpToPx(21), baseY + AppUtil.dpToPx(30));
    }

    public void stopScroll() {
        // Auto-scroll is disabled first so it cannot restart motion. The scroller then stops where
        // it is.
        disableAutoScroll();
        if (scroller != null && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    public final void drawAnimationRanges(Canvas canvas, TimelineClip clip, RectF bounds) {
        // The enter tint runs from the left edge for enter or loop animations, and the exit tint
        // runs from the right edge. Both are half-transparent. When both apply and their lengths
        // exceed the width, they overlap. A non-null bounds replaces the clip's own bounds.
        if (clip.getClipData().isEnterAniaml() || clip.getClipData().isLoopAniaml()) {
            RectF enterRect = new RectF(clip.getBounds2());
            if (bounds != null) {
                enterRect.set(bounds);
            }
            enterRect.right = enterRect.left + clip.timeToPx(clip.getClipData().getEnteranimationlength());
            bgPaint.setColor(Color.parseColor("#80F769EF"));
            canvas.drawRect(enterRect, bgPaint);
        }
        if (clip.getClipData().isExitAniaml()) {
            RectF exitRect = new RectF(clip.getBounds2());
            if (bounds != null) {
                exitRect.set(bounds);
            }
            exitRect.left = exitRect.right - clip.timeToPx(clip.getClipData().getExitAnimationLength());
            bgPaint.setColor(Color.parseColor("#80FF4459"));
            canvas.drawRect(exitRect, bgPaint);
        }
    }

    public final boolean insertClipItem(TimelineItem item, ArrayList<? extends TimelineItem> list) {
        // Saved so that a rejected placement does not leave maxRowIndex raised by the scan.
        int savedMax = maxRowIndex;
        for (TimelineItem other : list) {
            // Null entries and the item itself are skipped. Only items on the same line can
            // collide.
            if (other != null && other != item && other.getLine() == item.getLine()) {
                maxRowIndex = Math.max(maxRowIndex, other.getLine() + 1);
                // overlapping another item on the same line: put the item back where it was
                if (isOverlapping(other, item)) {
                    DebugLog.log();
                    item.setLine(currentRowIndex);
                    // A rejected item gets its line, start and stop back from currentRowIndex,
                    // baseStartTime and baseY. The list is left unchanged.
                    item.setStartTime(baseStartTime);
                    item.setStopTime(baseY);
                    maxRowIndex = savedMax;
                    return false;
                }
            }
        }
        // Unlinks the item from its neighbours before it is added to the track. Both steps read
        // the item's own prev and next, which are not cleared here, so their order does not
        // matter.
        if (item.getPrev() != null) {
            item.getPrev().setNext(item.getNext());
        }
        if (item.getNext() != null) {
            item.getNext().setPrev(item.getPrev());
        }
        addToTrack(item, list);
        return true;
    }

    public final boolean drawStickerLayer(Canvas canvas) {
        if (!isFullScreen || selTrackItem == null) {
            return false;
        }
        paint.setColor(activeColor);
        float start = msToPx(selTrackItem.getStartTime());
        selTrackItem.getBounds().left = start;
        float duration = getShowtime();
        // Without touch, the current showtime is stored as the track progress. With touch, the
        // stored progress sets the right edge instead.
        if(!allowTouch){
            selTrackItem.setProgress(duration);
        }else{
            duration = selTrackItem.getProgress();
        }

        selTrackItem.getBounds().right = msToPx(duration);
        selTrackItem.getBounds().top = 0;
        selTrackItem.getBounds().bottom = barHeight;
        // Every edge is reassigned above on each call, so this offset into view coordinates does
        // not build up across frames. Afterwards animOffset moves down one row for the next layer.
        selTrackItem.getBounds().offset(scrollX, animOffset);
        canvas.drawRoundRect(selTrackItem.getBounds(), cornerRadius, cornerRadius, paint);
        selTrackItem.drawWaveform(canvas, scrollX + start + AppUtil.dpToPx(2), selTrackItem.getBounds().right, animOffset, waveformPaint);
        animOffset += rowHeight;
        return true;
    }

    public final void drawCenterIcon(Canvas canvas, Rect rect, float size) {
        if (selectedClip != null) {
            if (!isGuideHidden()) {
                return;
            }
            if (AppUtil.settingsStore.getBoolean(AppUtil.picDragCutKey, true ) ) {
                // The icon is 2*size dp wide and sits 6 dp right of the rect centre. Its top and
                // bottom come from whatever cropRect already holds.
                cropRect.left = rect.centerX() - DpUtils.dp2px(size) + DpUtils.dp2px(6.0F);
                cropRect.right = rect.centerX() + DpUtils.dp2px(size) + DpUtils.dp2px(6.0F);
                centerIcon.setBounds(cropRect);
                centerIcon.draw(canvas);
            }
        } else if (AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)) {
            cropRect.left = rect.centerX() - DpUtils.dp2px(size) + DpUtils.dp2px(6.0F);
            cropRect.right = rect.centerX() + DpUtils.dp2px(size) + DpUtils.dp2px(6.0F);
            centerIcon.setBounds(cropRect);
            centerIcon.draw(canvas);
            // hasMoved is set whenever the sticker icon is drawn. When the setting is off, it is
            // cleared 500 ms later.
            hasMoved = true;
        } else {
            AdjustProgressBar.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hasMoved = false;
                }
            }, 500L);
        }
    }

    public final void drawClipItem(TimelineItem item, Canvas canvas) {
        clipRectF.left = item.getBounds().left;
        clipRectF.right = item.getBounds().right;
        clipRectF.top = item.getBounds().top + AppUtil.pixelDensity;
        clipRectF.bottom = item.getBounds().bottom - AppUtil.pixelDensity;
        canvas.drawRoundRect(clipRectF, cornerRadius, cornerRadius, strokePaint);
        // Handle rect around the left edge: from left - 1.5*contentHeight to left + 1 +
        // contentHeight/2. With bounds 100..300 and contentHeight 40, it is 40..121.
        clipRect.left = (int) item.getBounds().left - contentHeight;
        clipRect.right = ((int) item.getBounds().left) + 1;
        clipRect.top = (int) item.getBounds().top;
        clipRect.bottom = (int) item.getBounds().bottom;
        clipRect.left -= contentHeight / 2;
        clipRect.right += contentHeight / 2;
        frameIcon.setBounds(clipRect);
        iconSplit.setBounds(clipRect);
        if (item == currentItem) {
            // At the current item, the start handle shows the split icon when its start time is
            // below 10.
            if (currentItem.getMusicData().getStarttime() < 10) {
                iconSplit.draw(canvas);
            } else {
                frameIcon.draw(canvas);
            }
        } else if (item == selPipItem) {
            if (selPipItem.getData().getIsvideo() && !selPipItem.getData().canmove(true)) {
                iconSplit.setBounds(clipRect);
                frameIcon.setBounds(clipRect);
                iconSplit.draw(canvas);
            } else {
                frameIcon.setBounds(clipRect);
                frameIcon.draw(canvas);
            }
        } else {
            frameIcon.draw(canvas);
        }
        drawIcon(canvas, clipRect, 11, 0, 6);
        drawTipText(canvas, StringRes.handleTip, 0, true);
        // Shifts the rect by width + contentHeight to the right edge. In the same example that
        // gives 280..361.
        clipRect.offset((int) item.getBounds().width() + contentHeight, 0);
        endHandle.setBounds(clipRect);
        iconTrim.setBounds(clipRect);
        if (item == currentItem) {
            // The end handle shows the trim icon when the stop time is within 20 of videotime +
            // musiclength.
            if (currentItem.getMusicData().getStoptime() >= (currentItem.getMusicData().getVideotime() + currentItem.getMusicData().getMusiclength() - 20)) {
                iconTrim.draw(canvas);
            } else {
                endHandle.draw(canvas);
            }
        } else if (item == selPipItem) {
            if (selPipItem.getData().getIsvideo() && !selPipItem.getData().canmove(false)) {
                iconTrim.setBounds(clipRect);
                endHandle.setBounds(clipRect);
                iconTrim.draw(canvas);
            } else {
                endHandle.setBounds(clipRect);
                endHandle.draw(canvas);
            }
        } else {
            endHandle.draw(canvas);
        }
        drawCenterIcon(canvas, clipRect, 11);
        drawTipText(canvas, StringRes.handleTip, 0, false);
        // The selection box is skipped while drawCenterIcon has hasMoved set.
        if (getHasSelItem() && !hasMoved) {
            drawSelectionBox(canvas, item.getBounds(), 11);
            drawHintText(canvas, StringRes.selectionTip, 14);
        }
    }

    public void setSelPipItem(VideoClip pipItem) {
        selPipItem = pipItem;
        // Tells the callback whether a picture-in-picture item is now selected. Passing null
        // deselects.
        if(callback != null){
            callback.choosePip(pipItem!=null);
        }
    }

    public class AnchorPoint {
        public float anchorX;

        public AnchorPoint(float pos1, float pos2) {
            anchorX = pos1;
        }
    }

    public class GestureHandler extends GestureHelper.ScrollListener {
        public GestureHandler() {
        }

        @Override
        public boolean onScroll(GestureHelper gestureDetector, MotionEvent e2) {
            AdjustProgressBar bar = AdjustProgressBar.this;
            // A pending seek swallows one scroll event and clears itself.
            if (isSeekingFlag(bar)) {
                setSeeking(bar, false);
                return true;
            }
            PointF pointF = gestureDetector.getScrollDelta();
            // Work starts only once a direction is already chosen or the finger has moved more
            // than 10 px from downPoint on either axis. This is the touch slop.
            if (isTouchingThumbFlag(bar) || isMoveAllowedFlag(bar) || Math.abs(e2.getX() - downPoint.x) > 10 || Math.abs(e2.getY() - downPoint.y) > 10) {

                // Converts the horizontal scroll in pixels into time, with scalePx pixels per 1000
                // units. At scalePx 200, a 50 px drag gives 250.
                float f = pointF.x / TimelineClip.scalePx * 1000;
                // A purely vertical scroll gives f == 0 and is consumed here, before row scrolling
                // is reached.
                if (f == 0) {
                    return true;
                }

                // In mode 0 with nothing selected, the gesture either scrubs time or scrolls rows.
                // The choice is made only while neither flag is set, so it holds for the rest of
                // the gesture.
                if (getCurrentMode(bar) == 0 && !hasSelectionFlag(bar)) {
                    if (!isMoveAllowedFlag(bar) && !isTouchingThumbFlag(bar)) {
                        if (!isEditingState()) {
                            setTouchingThumb(bar, true);
                            setMoveAllowed(bar, false);
                        } else if (pointF.x != 0 && pointF.y != 0 ) {
                            if (Math.abs(pointF.x) >= Math.abs(pointF.y)) {
                                setTouchingThumb(bar, true);
                            } else {
                                setTouchingThumb(bar, false);
                            }
                            setMoveAllowed(bar, !isTouchingThumbFlag(bar));
                        }
                    }

                    if (isTouchingThumbFlag(bar)) {

                        // Time moves against the finger, so dragging right lowers showtime
                        // relative to startShowtime.
                        setShowtime((int) (startShowtime - f));
                        moved = true;

                        if (callback != null) {
                            callback.ontouchtimechange();
                        }
                    } else if (isEditingState()) {
                        // Rows scroll only while maxRowIndex+1 rows are taller than the visible
                        // area. The offset is clamped to [visibleBottom -
                        // (maxRowIndex+1)*itemHeight, 0]. With item height 50, maxRowIndex 3 and
                        // visible bottom 150, that range is -50..0.
                        if (getVisibleBottom(bar) < (maxRowIndex * getItemHeight(bar) + getItemHeight(bar))) {
                            addScrollOffset(bar, pointF.y);
                            setScrollPos(bar, Math.min(getScrollPos(bar), 0));
                            setScrollPos(bar, Math.max(getScrollPos(bar), -((maxRowIndex + 1) * getItemHeight(bar)) + getVisibleBottom(bar)));
                        }
                    }

                    return true;
                }

                if (hasSelectionFlag(bar)) {
                    setLastDx(bar, e2.getY());

                    boolean wasAutomove = isAutomove;
                    // Edge zones that start auto-scroll: at or left of width minus width/5*4.3, or
                    // right of width/5*4.3. width/5 is integer division, so at width 1000 the
                    // zones are x <= 140 and x > 860, and at width 1001 they are the same.
                    setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.3);

                    if (isAutomove) {
                        setScrollingRight(bar, e2.getX() <= getWidth() / 4);

                        // invokeUpdate runs only on the change from not auto-moving to
                        // auto-moving, so a continuing drag does not restart it on every event.
                        if (!wasAutomove) {
                            invokeUpdate(bar);
                        }
                    }
                } else if (getCurrentMode(bar) > 0) {
                    boolean flag = isAutomove;
                    if (getCurrentMode(bar) % 2 == 1) {
                        if (getProgressPoint(bar) != null) {
                            // When the anchor and the finger are both already in the left zone,
                            // the left trigger narrows to width minus width/5*4.7 (60 px at width
                            // 1000). The finger must go nearer the edge before auto-scroll starts
                            // again.
                            if (getProgressPoint(bar).anchorX > 0 && getProgressPoint(bar).anchorX < (getWidth() - getWidth() / 5 * 4.3) && e2.getX() < (getWidth() - getWidth() / 5 * 4.3)) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.7) || e2.getX() > getWidth() / 5 * 4.3);
                            } else if (getProgressPoint(bar).anchorX > 0 && getProgressPoint(bar).anchorX > (getWidth() / 5 * 4.3) && e2.getX() > getWidth() / 5 * 4.3) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.7);
                            } else {
                                // Otherwise the anchor is reset to the view centre (integer half
                                // width) and the normal 14%/86% zones apply.
                                if (getProgressPoint(bar) != null) {
                                    getProgressPoint(bar).anchorX = getWidth() / 2;
                                }
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.3);
                            }
                        }
                    } else {
                        if (getProgressPoint(bar) != null) {
                            if (getProgressPoint(bar).anchorX > 0 && getProgressPoint(bar).anchorX < (getWidth() - getWidth() / 5 * 4.3) && e2.getX() < (getWidth() - getWidth() / 5 * 4.3)) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.7) || e2.getX() > getWidth() / 5 * 4.3);
                            } else if (getProgressPoint(bar).anchorX > 0 && getProgressPoint(bar).anchorX > (getWidth() / 5 * 4.3) && e2.getX() > getWidth() / 5 * 4.3) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.7);
                            } else {
                                if (getProgressPoint(bar) != null) {
                                    getProgressPoint(bar).anchorX = getWidth() / 2;
                                }
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.3);
                            }
                        }
                    }

                    if (isAutomove) {
                        setScrollingRight(bar, e2.getX() <= getWidth() / 5);

                        if (!flag) {
                            invokeUpdate(bar);
                        }
                    }
                }
                return handleTouchEvent(bar, f, false, e2);
            }
            return true;
        }
    }

    public class ScaleHandler extends ScaleDetector.ScaleListener {
        public ScaleHandler() {
        }

        @Override
        public boolean onScale(ScaleDetector scaleGestureDetector) {
            AppUtil.defaultZoom *= scaleGestureDetector.getScaleFactor();
            // Zoom is clamped between defaultAlpha and defaultColumns. Once it passes
            // defaultVolume, the lower bound is raised to defaultVolume, so later pinches cannot
            // go back below it.
            AppUtil.defaultZoom = Math.max(AppUtil.defaultAlpha, Math.min(AppUtil.defaultZoom, AppUtil.defaultColumns));
            if (AppUtil.defaultZoom > AppUtil.defaultVolume) {
                AppUtil.defaultAlpha = AppUtil.defaultVolume;
            }

            TimelineClip.scalePx = AppUtil.currentMode / 2 * AppUtil.defaultZoom;
            scaledWidth = baseWidth / AppUtil.defaultZoom;
            // The divisor changes at zoom 2: zoom 2 gives 400, zoom 1.9 gives about 210.5, and
            // zoom 4 gives about 133.3.
            if(AppUtil.defaultZoom >= 2){
                maxTimelineWidth = baseSpan / (AppUtil.defaultZoom-1);
            }else{
                maxTimelineWidth = baseSpan / AppUtil.defaultZoom;
            }

            // Recomputed with the new scalePx so it matches the field initialiser.
            pixelsPerSecond = baseTextSize * 1000 / TimelineClip.scalePx;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector p1) {
            return super.onScaleBegin(p1);
        }

        @Override
        public void onScaleEnd(ScaleDetector p1) {
            super.onScaleEnd(p1);
        }
    }
}
