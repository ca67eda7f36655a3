package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.ArrayList;

import app.res.StringRes;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.BaseTimelineItem;
import app.frame.layout.FrameItem;
import app.core.timeline.TimelineClip;
import app.core.timeline.TimelineItem;
import app.core.timeline.VideoClip;
import app.core.timeline.WaveformClip;
import app.bitmapcache.AppUtil;
import ext.display.util.size.DpUtils;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

public class AdjustProgressBar extends BaseProgressBar
{
    /**
     * Static, so shared by every instance.
     */
    public static int selectedClipId;
    public Rect cropRect;
    public Paint borderPaint;
    public Paint backgroundPaint;
    public Drawable guideIcon;
    public boolean isLongPress;
    public Drawable bottomIcon;
    public Drawable labelBackground;
    public Drawable iconFade;
    public float dragDistance;
    public Drawable iconTrim;
    public TextPaint textPaint;
    public Paint paint;
    public MotionEvent lastMotionEvent;
    public int contentHeight;
    public TimelineClip selectedClip;
    public TimelineClip selTranPicItem;
    public boolean isFullScreen;
    public VideoClip selectedPip;
    public boolean allowTouch;
    public int rowHeight;
    public WaveformClip selTrackItem;
    public int textPadding;
    public float scrollX;
    public int cornerRadius;
    public float animOffset;
    public float clipStartY;
    public int handleWidth;
    public ValueAnimator animator;
    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public final int accentColor = Color.parseColor("#ffa653ee");
    public final int whiteAlphaColor = Color.parseColor("#aaffffff");
    public final int yellowColor = Color.parseColor("#ffE2D952");
    public final int blackColor2 = Color.parseColor("#ff141414");
    public final int accentOrangeColor = Color.parseColor("#ffF69811");
    public boolean isDragging = false;
    public boolean holdingTouch = false;
    public boolean drawMute = false;
    public long downTime = 0L;
    public long lastTouchTime = 0L;
    public float flingVelocity = -1.0F;
    public final float[] labelBounds = {-1.0F, -1.0F};
    public int dragOffset2 = 0;
    public int visibleBottom = -1;
    public float textCenterOffset = -1.0F;
    public Rect tempRectA = new Rect();
    public Rect tempRectB = new Rect();
    public int touchMode = -1;
    public boolean hasSelectedItem = false;
    public int selectedId = -1;
    public boolean hasMoved = false;
    public int scrollState = 0;
    public float dropPosition = 0.0F;
    /**
     * Snap release: the drag must reach snapThreshold, and dragClip then moves by snapOffset.
     */
    public float snapOffset = 200.0F;
    public float snapThreshold = 400.0F;
    public float dragStartValue = 0.0F;

    /**
     * Drops every selected item. The clip is kept when clearClip is false or when its tag equals
     * the shared selectedClipId.
     */
    public final void clearSelection(boolean clearClip)
    {
        selectedTrackItem = null;
        selectedPipItem = null;
        selectedTextItem = null;
        selectedFrame = null;
        selectedPip = null;

        if (clearClip)
        {
            TimelineClip selectedClip = this.selectedClip;
            if (selectedClip != null && selectedClip.getClipTag() != selectedClipId)
            {
                setSelpicitem(null);
            }
        }

        setVerticalOffset(0.0F);
        updateSelectionState();
        invalidate();
    }

    public final boolean dragItem(TimelineItem item, boolean isStart, float delta, boolean adjust)
    {
        // While snapped, deltas pile up in dragDistance. Past the threshold the whole pile is
        // applied at once, then the current delta is still applied below as a normal move.
        if (isDragging)
        {
            dragDistance += delta;

            // stay snapped until the drag goes past the threshold
            if (dragDistance >= snapThreshold || dragDistance <= -snapThreshold)
            {
                if (isStart)
                {
                    item.resizeStart(dragDistance);
                }
                else
                {
                    item.resizeEnd(dragDistance);
                }

                isDragging = false;
                dragStartValue += dragDistance;
                dragDistance = 0.0F;
            }
            else
            {
                return true;
            }
        }

        if (isStart)
        {
            if (item.resizeStart(delta))
            {
                dragStartValue += delta;

                if (adjust)
                {
                    setShowtime((int) (showTime + delta));
                }

                // On a snap, the edge is pinned to dropPosition and the snapped state starts,
                // which holds the edge until the drag exceeds snapThreshold.
                if (snapToNearby(dragStartValue, delta < 0.0F))
                {
                    item.setStartTime(dropPosition);
                    dragStartValue = dropPosition;
                    isDragging = true;
                    dragDistance = 0.0F;
                }
            }
            else
            {
                setIsautomove(false);
            }

            // Listener gets the edge time even when the resize was refused, so it always sees the
            // edge's current value.
            if (timelineListener != null)
            {
                timelineListener.onStickerTimeChange((int) item.getStartTime());
            }
        }
        else
        {
            if (item.resizeEnd(delta))
            {
                dragStartValue += delta;

                if (adjust)
                {
                    setShowtime((int) (showTime + delta));
                }

                if (snapToNearby(dragStartValue, delta < 0.0F))
                {
                    // The pre-decrement also lowers dropPosition itself, so dragStartValue records
                    // the same stop value the item got.
                    item.setStopTime(--dropPosition);
                    dragStartValue = dropPosition;
                    isDragging = true;
                    dragDistance = 0.0F;
                }
            }
            else
            {
                setIsautomove(false);
            }

            if (timelineListener != null)
            {
                timelineListener.onStickerTimeChange((int) item.getStopTime());
            }
        }
        // Always reports handled; hasMoved marks that a drag happened at all.
        hasMoved = true;

        return true;
    }

    /**
     * Scrolls so row `offset` ends at visibleBottom. Row height 60, visibleBottom 500, offset 2
     * gives 500 - 180 = 320.
     */
    public void setScrollOffsetTop(int offset)
    {
        dragOffset2 = -((offset + 1) * rowHeight) + visibleBottom;
    }

    /**
     * Draws only when there are no base items with data, or for the highlighted label. The
     * highlighted label sits at the scroll origin in white with a background; others are grey and
     * start at the playhead.
     */
    public final void drawTrackLabel(Canvas canvas, RectF bounds, Drawable drawable, String label)
    {
        ArrayList<BaseTimelineItem> items = baseItems;
        if (items == null || items.size() == 0 || baseItems.get(0).getItemData() == null || label.equals(getContext().getText(StringRes.highlightedLabel)))
        {
            Context context = getContext();
            int highlightedLabel = StringRes.highlightedLabel;
            float offset;
            if (label.equals(context.getText(highlightedLabel)))
            {
                offset = 0.0F;
                labelPaint.setAlpha(255);
                labelPaint.setColor(Color.parseColor("#ffffff"));
            }
            else
            {
                labelPaint.setAlpha(255);
                labelPaint.setColor(Color.parseColor("#7D7D7D"));
                // Milliseconds to pixels: scalePx is pixels per 1000 ms, so showTime 2500 at
                // scalePx 100 gives 250.
                offset = showTime * TimelineClip.scalePx / 1000.0F;
            }

            tempRectA.left = (int) (scrollX + offset) + AppUtil.dpToPx(2.0F);
            tempRectA.right = tempRectA.left + AppUtil.dpToPx(20.0F);
            tempRectA.bottom = (int) bounds.centerY() + AppUtil.dpToPx(10.0F);
            tempRectA.top = (int) bounds.centerY() - AppUtil.dpToPx(10.0F);

            tempRectB.left = (int) (scrollX + offset);
            tempRectB.right = tempRectA.left + AppUtil.dpToPx(80.0F);
            tempRectB.bottom = (int) bounds.bottom;
            tempRectB.top = (int) bounds.top;

            float endTime = this.labelEndTime;
            // Keeps a label that runs to the very end 200 short of it; the highlighted label
            // always runs to the end.
            if (endTime == AppUtil.retryCount)
            {
                this.labelEndTime = endTime - 200.0F;
            }
            if (label.equals(getContext().getText(highlightedLabel)))
            {
                this.labelEndTime = AppUtil.retryCount;
            }

            float labelEnd = msToPx(this.labelEndTime) + scrollX;
            // Nothing is drawn unless more than 10 px lies between the icon's left edge and the
            // label end.
            if (labelEnd - tempRectA.left > 10.0F)
            {
                if (label.equals(getContext().getText(highlightedLabel)))
                {
                    labelBackground.setBounds(tempRectB);
                    labelBackground.draw(canvas);
                }
                drawable.setBounds(tempRectA);
                drawable.draw(canvas);

                if (this.labelEndTime - showTime > 10.0F && labelEnd - tempRectA.right > 10.0F || label.equals(getContext().getText(highlightedLabel)))
                {
                    labelPaint.setTextSize(AppUtil.dpToPx(10.0F));
                    labelPaint.setTypeface(AppUtil.labelTypeface);

                    // -1 means not measured yet. The cached baseline offset is valid only because
                    // the text size set just above never changes.
                    if (textCenterOffset == -1.0F)
                    {
                        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                        textCenterOffset = -fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
                    }

                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    String text = ellipsizeLabel(label, labelEnd - tempRectA.right + 20.0F);
                    if (!TextUtils.isEmpty(text))
                    {
                        float measureText = labelPaint.measureText(text);
                        // Text is centre-aligned, so adding half its width makes it start at the
                        // icon's right edge.
                        canvas.drawText(text, tempRectA.right + measureText / 2.0F, tempRectA.centerY() + textCenterOffset + AppUtil.dpToPx(1.0F), labelPaint);
                        tempRectA.right = (int) (tempRectA.right + measureText);
                    }
                    labelPaint.setAlpha(255);
                }
            }
        }
    }

    /**
     * Loads frames for the visible time window and for one further window ahead. With a half-width
     * of 3000, showTime 10000 and total 20000: visible 7000..13000, ahead 13000..19000, both
     * clamped to 0..total.
     */
    public void updateScaleLimits()
    {
        float f = pxToMs(getMeasuredWidth() / 2.0F);
        float startTime = Math.max(this.showTime - f, 0.0F);
        float endTime = Math.min(this.showTime + f, AppUtil.retryCount);
        float maxEndTime = Math.min(endTime - startTime + endTime, AppUtil.retryCount);

        for (TimelineClip realitem : this.picItems)
        {
            realitem.loadFramesInRange(endTime, maxEndTime, true);
        }

        for (TimelineClip clip3 : this.picItems)
        {
            clip3.loadFramesInRange(startTime, endTime, false);
        }
    }

    public final void drawGuideIcon(Canvas canvas, RectF bounds, float size)
    {
        // Square of side 2 * size dp centred on bounds.
        cropRect.left = (int) (bounds.centerX() - DpUtils.toPx(size));
        cropRect.right = (int) (bounds.centerX() + DpUtils.toPx(size));
        cropRect.top = (int) (bounds.centerY() - DpUtils.toPx(size));
        cropRect.bottom = (int) (bounds.centerY() + DpUtils.toPx(size));

        if (selectedClip != null)
        {
            if (!canShowGuide())
            {
                return;
            }
            // With a clip selected, the guide shows only if canShowGuide() allows it, the clip
            // guide was not yet shown, it is enabled (off when unset) and no mode is active.
            if (!AppUtil.settingsStore.getBoolean(AppUtil.clipGuideShownKey, true) && AppUtil.settingsStore.getBoolean(AppUtil.clipGuideEnabledKey, false) && currentMode == -1)
            {
                guideIcon.setBounds(cropRect);
                guideIcon.draw(canvas);
            }
        }
        else if (!AppUtil.settingsStore.getBoolean(AppUtil.guideShownKey, true) && AppUtil.settingsStore.getBoolean(AppUtil.guideEnabledKey, true))
        {
            guideIcon.setBounds(cropRect);
            guideIcon.draw(canvas);
        }
    }

    /**
     * Lays the picture clips end to end and leaves the last clip's stop time in
     * AppUtil.retryCount. Each clip starts one unit after the previous stop, minus the previous
     * clip's transition time, and is never shorter than 100.
     */
    public void refreshClips()
    {
        AppUtil.retryCount = 0;
        if (AppUtil.isNotEmpty(this.picItems))
        {
            int nextTran = 0;
            int trantime = 0;
            for (int i = 0; i < this.picItems.size(); ++i)
            {
                TimelineClip selpicitem = this.picItems.get(i);

                if (selpicitem.getClipData().getTranid() >= 0)
                {
                    if (i + 1 < picItems.size())
                    {
                        TimelineClip nextpic = this.picItems.get(i + 1);

                        int olduration = nextpic.getProgress();
                        // A transition may use at most half of the next clip, less 10. A next clip
                        // of 1010 caps it at 500; the last clip has no next clip and keeps its
                        // value.
                        int maxt = (olduration - 10) / 2;

                        if (maxt < selpicitem.getClipData().getTransitionstime())
                        {
                            selpicitem.getClipData().setTransitionstime(maxt);
                        }
                    }
                }

                // Worked example: clip A (length 1000, transition 200) then clip B (length 1500).
                // A spans 0..1000, B starts at 1001 - 200 = 801 and ends at 2301, so the two
                // overlap for the transition.
                selpicitem.setStartTime2(AppUtil.retryCount -= nextTran);  //自动设置前一个clip的结束时间，减去了转场的时长为后一个的开始时间
                AppUtil.retryCount += selpicitem.getProgress();

                selpicitem.getClipData().setTrantime(nextTran);

                // Transitions == -1 means no transition, so the next clip starts right after this
                // one with no overlap.
                if (selpicitem.getClipData().getTransitions() == -1)
                {
                    trantime = 0;
                }
                else
                {
                    trantime = selpicitem.getClipData().getTransitionstime();
                }
                // While the selected video clip's label is being dragged, its timeline length is
                // kept between 100 and what the source can supply. Source 0..6000 at speed 2
                // allows at most 3000, which is then turned back into a source stop time by
                // multiplying by the speed.
                if (!isAutoMove)
                {
                    if (selpicitem == this.selectedClip && onLabelTouched(selpicitem))
                    {
                        if (selpicitem.getClipData().getIsvideo())
                        {
                            ViData viData = selpicitem.getClipData();
                            float xxx = AppUtil.retryCount - viData.getStarttime();
                            if (xxx < 100.0F)
                            {
                                AppUtil.retryCount = viData.getStarttime() + 100;

                                xxx = (int) Math.ceil(selpicitem.getStartTime() + 100.0F);
                            }

                            float maxlength = (int) ((viData.getStopvideotimefinal() - viData.getStartvideotime()) / viData.getVideospeed());
                            if (xxx > maxlength)
                            {
                                AppUtil.retryCount = viData.getStarttime() + (int) maxlength;
                                xxx = maxlength;
                            }
                            viData.setStopvideotime(viData.getStartvideotime() + xxx * viData.getVideospeed());
                        }
                    }
                }
                if (AppUtil.retryCount - selpicitem.getStartTime() < 100.0F)
                {
                    AppUtil.retryCount = (int) Math.ceil(selpicitem.getStartTime() + 100.0F);
                }

                selpicitem.setStopTime2(AppUtil.retryCount);
                selpicitem.syncProgress();
                // Each stop is followed by +1 so the next clip starts after it. The decrement
                // after the loop removes the last +1, so retryCount equals the final stop time,
                // not one past it.
                AppUtil.retryCount++;
                nextTran = trantime;
            }
            AppUtil.retryCount--;
        }

        // Shifts the playhead back by the selected clip's trantimeoff so it stays on the same
        // content after the layout moves.
        if (selectedClip != null)
        {
            int deletetrantime = selectedClip.getClipData().getTrantimeoff();
            if (deletetrantime != 0)
            {
                setShowtimeOnly(showTime -= deletetrantime);
            }
        }

        // Playhead may pass the end only in touch mode 2 or while editing is locked.
        if (touchMode != 2 && !isEditingLocked)
        {
            if (showTime > AppUtil.retryCount)
            {
                setShowtimeOnly(showTime);
            }
        }
    }

    /**
     * Same as drawTrackLabel, except the icon stays on screen and the text is drawn whenever the
     * icon fits, without the second width check.
     */
    public final void drawTrackLabelPinned(Canvas canvas, RectF bounds, Drawable drawable, String label)
    {
        ArrayList<BaseTimelineItem> items = baseItems;
        if (items == null || items.size() == 0 || baseItems.get(0).getItemData() == null || label.equals(getContext().getText(StringRes.highlightedLabel)))
        {
            Context context = getContext();
            int highlightedLabel = StringRes.highlightedLabel;
            float offset;
            if (label.equals(context.getText(highlightedLabel)))
            {
                offset = 0.0F;
                labelPaint.setAlpha(255);
                labelPaint.setColor(Color.parseColor("#ffffff"));
            }
            else
            {
                labelPaint.setAlpha(255);
                labelPaint.setColor(Color.parseColor("#7D7D7D"));
                offset = showTime * TimelineClip.scalePx / 1000.0F;
            }

            // keep the icon on screen when the track starts left of the view
            if (scrollX <= AppUtil.dpToPx(10.0F))
            {
                tempRectA.left = AppUtil.dpToPx(12.0F);
            }
            else
            {
                tempRectA.left = (int) scrollX + AppUtil.dpToPx(2.0F);
            }
            tempRectA.right = tempRectA.left + AppUtil.dpToPx(20.0F);
            tempRectA.bottom = (int) bounds.centerY() + AppUtil.dpToPx(10.0F);
            tempRectA.top = (int) bounds.centerY() - AppUtil.dpToPx(10.0F);

            tempRectB.left = (int) (scrollX + offset);
            tempRectB.right = tempRectA.left + AppUtil.dpToPx(80.0F);
            tempRectB.bottom = (int) bounds.bottom;
            tempRectB.top = (int) bounds.top;

            float endTime = this.labelEndTime;
            if (endTime == AppUtil.retryCount)
            {
                this.labelEndTime = endTime - 200.0F;
            }
            if (label.equals(getContext().getText(highlightedLabel)))
            {
                this.labelEndTime = AppUtil.retryCount;
            }

            float labelEnd = msToPx(this.labelEndTime) + scrollX;
            if (labelEnd - tempRectA.left > 10.0F)
            {
                if (label.equals(getContext().getText(highlightedLabel)))
                {
                    labelBackground.setBounds(tempRectB);
                    labelBackground.draw(canvas);
                }
                drawable.setBounds(tempRectA);
                drawable.draw(canvas);

                labelPaint.setTextSize(AppUtil.dpToPx(10.0F));
                labelPaint.setTypeface(AppUtil.labelTypeface);

                if (textCenterOffset == -1.0F)
                {
                    Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                    textCenterOffset = -fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
                }

                labelPaint.setTextAlign(Paint.Align.CENTER);
                String text = ellipsizeLabel(label, labelEnd - tempRectA.right + 20.0F);
                if (!TextUtils.isEmpty(text))
                {
                    float measureText = labelPaint.measureText(text);
                    canvas.drawText(text, tempRectA.right + measureText / 2.0F, tempRectA.centerY() + textCenterOffset + AppUtil.dpToPx(1.0F), labelPaint);
                    tempRectA.right = (int) (tempRectA.right + measureText);
                }
                labelPaint.setAlpha(255);
            }
        }
    }

    public void dragClip(float delta, TimelineClip clip, boolean isStart, boolean adjust)
    {
        if (clip == null)
        {
            return;
        }

        // While snapped, small drags are absorbed. Once 400 has built up, the clip moves by
        // snapOffset (200) in the drag direction rather than by the whole accumulated distance,
        // and the method returns without applying the current delta.
        if (isDragging)
        {
            // stay snapped until the drag goes past the threshold
            if (Math.abs(dragDistance += delta) < snapThreshold)
            {
                return;
            }

            if (dragDistance < 0.0F)
            {
                dragDistance = -snapOffset;
            }
            else
            {
                dragDistance = snapOffset;
            }

            clip.adjustDuration(dragDistance, false);
            isDragging = false;
            holdingTouch = false;
            dragDistance = 0.0F;
            refreshClips();

            if (clip.getClipData().getIsvideo())
            {
                if (timelineListener != null)
                {
                    timelineListener.ontouchvideochange(false, clip.getClipData());
                }
            }
            return;
        }

        boolean changed;
        if (isStart)
        {
            changed = clip.adjustStart(delta);
        }
        else
        {
            changed = true;
            // End-edge snapping is tried only when the playhead is not following the drag. On a
            // snap the stop lands on dropPosition and changed stays true, so adjustDuration below
            // is skipped for this step.
            if (!adjust && snapClipEnd(clip.getStopTime(), false))
            {
                if (clip.getClipData().getIsvideo())
                {
                    // Video length change is the target length minus the current duration.
                    // Example: drop 5000, start 2000, duration 2800 gives +200.
                    delta = dropPosition - clip.getStartTime() - clip.getClipData().getdruction();
                    clip.adjustDuration(delta, false);
                }
                else
                {
                    clip.setDurationTime((int) (dropPosition - clip.getStartTime()));
                }
                isDragging = true;
                holdingTouch = true;
                dragDistance = 0.0F;
            }
            else
            {
                changed = false;
            }

            if (!changed)
            {
                changed = clip.adjustDuration(delta, false);
            }

            if (changed && adjust)
            {
                setShowtime((int) (showTime + delta));
            }
        }

        // Any successful change reruns refreshClips, because moving one edge shifts every later
        // clip.
        if (changed)
        {
            refreshClips();
            if (clip.getClipData().getIsvideo())
            {
                if (timelineListener != null)
                {
                    timelineListener.ontouchvideochange(false, clip.getClipData());
                }
            }
        }
        else
        {
            // Edge could not move, so auto-scroll stops instead of pushing against the limit.
            setIsautomove(false);
        }
    }

    /**
     * Draws one row of frame items, then moves animOffset down one row for whatever is drawn next.
     */
    public final void drawFrames(Canvas canvas)
    {
        if (this.frameItems != null && this.frameItems.size() > 0)
        {
            Rect tempRect = new Rect();
            RectF tempRectF = new RectF();

            for (FrameItem itemView : frameItems)
            {
                backgroundPaint.setColor(yellowColor);

                // Items with a negative id are never drawn or selected.
                if (itemView.getItemData().getId() < 0)
                {
                    continue;
                }

                boolean isSelectedFrame = hasSelectedItem && itemView.getFrameIndex() == selectedId;

                setSuperBaseRect(itemView);
                itemView.getRect().offset(this.scrollX, this.animOffset);

                // Selection is recorded before the off-screen check, so a selected item still
                // registers when scrolled out of view.
                if (isSelectedFrame)
                {
                    setSelFrameItem(itemView);
                }

                if (itemView.getRect().left > canvas.getWidth() || itemView.getRect().right < -this.contentHeight)
                {
                    continue;
                }

                if (isSelectedFrame)
                {
                    backgroundPaint.setAlpha(150);
                }

                // The 1 dp inset on each side is written into the item's own rect, leaving a gap
                // between neighbours.
                itemView.getRect().left = itemView.getRect().left + AppUtil.dpToPx(1.0F);
                itemView.getRect().right = itemView.getRect().right - AppUtil.dpToPx(1.0F);
                canvas.drawRoundRect(itemView.getRect(), this.cornerRadius, this.cornerRadius, backgroundPaint);

                backgroundPaint.setAlpha(255);

                if (itemView.getRect().width() > this.handleWidth * 2)
                {
                    if (isSelectedFrame)
                    {
                        borderPaint.setAlpha(150);

                        if (itemView.getIcon() != null)
                        {
                            itemView.getIcon().setAlpha(150);
                        }
                    }

                    tempRect.left = (int) itemView.getRect().left + this.textPadding;
                    tempRect.right = tempRect.left + this.handleWidth * 2;
                    tempRect.top = (int) itemView.getRect().centerY() - this.handleWidth;
                    tempRect.bottom = (int) itemView.getRect().centerY() + this.handleWidth;

                    // Item scrolled past the left edge: the icon box is pinned at textPadding, as
                    // long as enough width remains to its right.
                    if (tempRect.left < this.textPadding && itemView.getRect().right >= this.handleWidth * 2 + this.textPadding * 2)
                    {
                        tempRect.right -= tempRect.left;
                        tempRect.left = 0 + this.textPadding;
                        tempRect.right = tempRect.right + this.textPadding;
                    }

                    // Near the right end the box is tucked against the item's right edge instead.
                    if (itemView.getRect().right < this.handleWidth * 2 + this.textPadding * 2)
                    {
                        tempRect.left = (int) (itemView.getRect().right - (this.handleWidth * 2 + this.textPadding));
                        tempRect.right = (int) itemView.getRect().right - this.textPadding;
                    }

                    backgroundPaint.setColor(blackColor2);

                    canvas.drawRect(tempRect, backgroundPaint);

                    if (itemView.getIcon() != null)
                    {
                        itemView.getIcon().setBounds(tempRect);

                        itemView.getIcon().draw(canvas);
                    }

                    borderPaint.setStrokeWidth(AppUtil.pixelDensity);

                    tempRectF.left = tempRect.left;
                    tempRectF.right = tempRect.right;
                    tempRectF.top = tempRect.top;
                    tempRectF.bottom = tempRect.bottom;

                    canvas.drawRoundRect(tempRectF, this.cornerRadius / 2, this.cornerRadius / 2, borderPaint);

                    borderPaint.setAlpha(255);

                    if (itemView.getIcon() != null)
                    {
                        itemView.getIcon().setAlpha(255);
                    }
                }
            }

            animOffset += (float) rowHeight;

            borderPaint.setStrokeWidth(AppUtil.pixelDensity * 2.0F);

            FrameItem selectedFrame = this.selectedFrame;
            // The selected frame is drawn again on top only when no item is selected by id.
            if (selectedFrame != null && !hasSelectedItem)
            {
                drawClipItem(selectedFrame, canvas);
            }
        }
    }

    public void updateShowTime(int time, boolean fromUser)
    {
        if (showTime == time)
        {
            return;
        }

        // Touch mode 1 allows negative times and mode 2 allows times past the end; all other modes
        // clamp to 0..total.
        int mode = touchMode;
        if (mode == 1)
        {
            showTime = time;
        }
        if (mode != 1)
        {
            showTime = Math.max(time, 0);
        }
        if (touchMode != 2)
        {
            showTime = Math.min(showTime, AppUtil.retryCount);
        }

        TimelineClip selectedClip = this.selectedClip;
        // Playhead left the selected clip. Outside touch modes 1 and 2 the clip is deselected only
        // for non-user changes with no animation running, but the listener is told either way.
        if (selectedClip != null && (showTime < selectedClip.getStartTime() || showTime > this.selectedClip.getStopTime()) && !isAutoMove)
        {
            int currentMode = touchMode;
            if (currentMode != 1 && currentMode != 2)
            {
                if (!fromUser && !animator.isRunning())
                {
                    setSelpicitem(null);
                }
                if (timelineListener != null)
                {
                    timelineListener.choosepic(fromUser);
                }
            }
        }

        if (autoSelectOnSeek)
        {
            findSelectedItem();
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Skips all drawing, including the base class.
        if (this.isDrawDisabled)
        {
            return;
        }

        super.onDraw(canvas);

        // Drawing errors are logged rather than thrown, so one bad frame does not end the draw
        // pass.
        try
        {
            drawTimeline(canvas);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
