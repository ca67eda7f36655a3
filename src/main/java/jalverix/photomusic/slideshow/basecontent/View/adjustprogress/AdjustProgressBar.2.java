package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import lib.util.android.tools.DpUtils;
import lib.util.android.tools.ResHelper;

import java.util.ArrayList;

import app.res.StringRes;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.VideoClip;
import app.core.timeline.WaveformClip;
import app.core.timeline.TimelineClip;
import app.bitmapcache.AppUtil;

/**
 * Timeline bar that draws the segment track, the picture clips and the overlay rows. Each
 * row-drawing pass adds its height to animOffset, so later rows stack below earlier ones.
 */
public class AdjustProgressBar extends BaseProgressBar {

    // ---- Timeline content containers ----
    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public WaveformClip selTrackItem;
    public TimelineClip selectedClip;
    public VideoClip selPipItem;

    // ---- Color palette constants ----
    public final int accentColor = Color.parseColor("#ffa653ee");
    public final int orangeColor = Color.parseColor("#ffF69811");
    public final int darkColor = Color.parseColor("#ff1f1f1f");
    public final int activeColor = Color.parseColor("#13334D");
    public final int deepNavyColor = Color.parseColor("#0C283D");
    public final int darkBlueColor = Color.parseColor("#081926");

    // ---- Flags and counters ----
    public boolean drawMute = false;
    public long downTime2 = 0L;
    public boolean hasSelectedItem = false;
    public boolean fromGesture;

    public int maxRowIndex = 1;

    public int touchMode = -1;
    public int selectedId = -1;
    public float dragOffset = 0.0F;
    public int rowHeight;
    public int contentHeight;
    public float scrollX;
    public int barTopOffset;
    public float animOffset;
    public float animDelta;
    public int cornerRadius;
    public int minItemWidth;
    public static int barHeight;

    public float animStartTime;
    public float animTargetTime;

    // ---- UI helpers ----
    public Paint paint;
    public Paint linePaint;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public VelocityTracker velocityTracker;
    public Scroller scroller;
    public ValueAnimator animator;
    public ValueAnimator animator2;

    // ---- Icons ----
    public Drawable effectIcon;
    public Drawable cropIcon;
    public Drawable centerIcon;
    public Drawable fadeOutIcon;
    public Drawable fadeInIcon;
    public Drawable iconMute;

    // ---- Shapes and bounds ----
    public RectF barRect;
    public Rect clipRect = new Rect();
    public Rect handleRect;
    public Path clipPath;
    public MotionEvent lastMotionEvent;

    /////////////////////////////////////////////////////////////////////////
// Drawing
/////////////////////////////////////////////////////////////////////////
    public final void drawSegments(Canvas canvas) {
        // The paints are shared between frames, so the alpha must be set on every pass. A
        // selection dims them to 150 of 255, and the else branch restores full opacity.
        if (hasSelectedItem) {
            backgroundPaint.setAlpha(150);
            overlayPaint.setAlpha(150);
        } else {
            backgroundPaint.setAlpha(255);
            overlayPaint.setAlpha(255);
        }

        // Created once and reused. The stroke width scales with density, e.g. 1.5 at pixelDensity
        // 3 gives 4.5 px.
        if (highlightPaint == null) {
            highlightPaint = new Paint();
            highlightPaint.setAntiAlias(true);
            highlightPaint.setColor(Color.parseColor("#881B5583"));
            highlightPaint.setStyle(Paint.Style.FILL);
            highlightPaint.setStrokeJoin(Paint.Join.ROUND);
            highlightPaint.setStrokeCap(Paint.Cap.ROUND);
            highlightPaint.setStrokeWidth(1.5F * AppUtil.pixelDensity);
        }

        // When this returns true, animOffset is not advanced either, so following rows do not move
        // down for this track.
        if (!shouldSkipDraw(canvas)) {
            // Draw the base track rectangle and placeholder label
            barRect = new RectF(0.0F, (float) (barTopOffset * DpUtils.dpValue(2.0F)), AppUtil.retryCount * TimelineClip.scalePx / 1000.0F, (float) (barHeight + barTopOffset * DpUtils.dpValue(2.0F)));
            // The bar moves with the horizontal scroll and sits vertically below the rows already
            // drawn.
            barRect.offset(scrollX, animOffset);
            if (trackItems == null || trackItems.size() == 0 || trackItems.get(0).getBitmap() == null) {
                backgroundPaint.setColor(darkColor);
            } else {
                backgroundPaint.setColor(darkBlueColor);
            }

            // In view mode 1 with a bitmap-bearing first item, the base bar is not painted. Only
            // the per-item boxes show.
            if (1 != viewMode || trackItems == null || trackItems.size() == 0 || trackItems.get(0).getBitmap() == null) {
                canvas.drawRoundRect(barRect, (float) cornerRadius, (float) cornerRadius, backgroundPaint);
            }

            layoutTracks();
            drawBarLabel(canvas, barRect, BaseTimelineItem.getDefaultIcon(), AppUtil.appContext.getString(StringRes.strNoItems));

            // If there are real items, draw their backgrounds and contents
            if (trackItems != null && (trackItems.size() != 1 || !trackItems.get(0).getData().equals(ResHelper.getStringById(StringRes.strNoItems)))) {
                if (1 != viewMode) {
                    backgroundPaint.setColor(deepNavyColor);
                    for (BaseTimelineItem baseTimelineItem : trackItems) {
                        // Update item bounds based on timeline scroll offset
                        baseTimelineItem.getBounds().left = msToPx(baseTimelineItem.getStartTime());
                        baseTimelineItem.getBounds().right = msToPx(baseTimelineItem.getStopTime());
                        baseTimelineItem.getBounds().top = barTopOffset * DpUtils.dpValue(2.0F);
                        baseTimelineItem.getBounds().bottom = barHeight + barTopOffset * DpUtils.dpValue(2.0F);

                        // Guarantee a minimal item width
                        if (baseTimelineItem.getBounds().width() < minItemWidth) {
                            baseTimelineItem.getBounds().right = baseTimelineItem.getBounds().left + minItemWidth;
                        }

                        if (1 != viewMode) {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset);
                        } else {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset + rowHeight * baseTimelineItem.getLine());
                        }

                        canvas.drawRoundRect(baseTimelineItem.getBounds(), (float) cornerRadius, (float) cornerRadius, backgroundPaint);
                    }
                }

                // maxRowIndex only keeps the largest line seen. Its starting value is 1, so at
                // least two rows are reserved.
                for (BaseTimelineItem baseTimelineItem : trackItems) {
                    maxRowIndex = Math.max(baseTimelineItem.getLine(), maxRowIndex);
                    // Items without a bitmap are fitted to the bar and not drawn.
                    if (baseTimelineItem.getBitmap() == null) {
                        baseTimelineItem.resetBounds(barRect);
                    } else {
                        if (baseTimelineItem.isSkipped()) {
                            continue;
                        }

                        // Remember the item if it is the selected one
                        boolean isSelected;
                        // An item counts as selected only while hasSelectedItem is set and its tag
                        // equals selectedId.
                        if (hasSelectedItem && baseTimelineItem.getTag() == selectedId) {
                            isSelected = true;
                        } else {
                            isSelected = false;
                        }

                        if (isSelected) {
                            selectedItem = baseTimelineItem;
                        }

                        backgroundPaint.setColor(1 == viewMode ? activeColor : deepNavyColor);
                        float startPx = msToPx(baseTimelineItem.getStartTime());
                        baseTimelineItem.getBounds().left = startPx;
                        baseTimelineItem.getBounds().right = msToPx(baseTimelineItem.getStopTime());

                        baseTimelineItem.getBounds().top = barTopOffset * DpUtils.dpValue(2.0F);
                        baseTimelineItem.getBounds().bottom = barHeight + barTopOffset * DpUtils.dpValue(2.0F);
                        if (baseTimelineItem.getBounds().width() < minItemWidth) {
                            baseTimelineItem.getBounds().right = baseTimelineItem.getBounds().left + minItemWidth;
                        }

                        if (1 != viewMode) {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset);
                        } else {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset + rowHeight * baseTimelineItem.getLine());
                        }

                        // Skip items that are off screen
                        if (baseTimelineItem.getBounds().left > (float) canvas.getWidth() || baseTimelineItem.getBounds().right < (float) (-contentHeight)) {
                            continue;
                        }

                        // Draw the item's content over its background
                        if (baseTimelineItem.getCover() != null) {
                            if (1 != viewMode) {
                                baseTimelineItem.getBounds().left += AppUtil.dpToPx(1.0F);
                                baseTimelineItem.getBounds().right -= AppUtil.dpToPx(1.0F);
                                canvas.drawRoundRect(baseTimelineItem.getBounds(), (float) cornerRadius, (float) cornerRadius, backgroundPaint);
                                baseTimelineItem.drawShape(canvas, barRect.centerY(), highlightPaint, false, scrollX, null);
                            } else {
                                baseTimelineItem.getBounds().left += AppUtil.dpToPx(1.0F);
                                baseTimelineItem.getBounds().right -= AppUtil.dpToPx(1.0F);
                                canvas.drawRoundRect(baseTimelineItem.getBounds(), (float) cornerRadius, (float) cornerRadius, backgroundPaint);
                                // After the inset, the shape is drawn only if the item still
                                // overlaps the canvas horizontally.
                                if (!(baseTimelineItem.getBounds().left > (float) canvas.getWidth() || baseTimelineItem.getBounds().right < 0.0F)) {
                                    baseTimelineItem.drawShape(canvas, baseTimelineItem.getBounds().centerY(), highlightPaint, true, scrollX, null);
                                }
                            }
                        }

                        // In view mode 1, draw a label box at the item's start
                        if (1 == viewMode) {
                            // The label box is 12 dp square, 1 dp in from the item's unwidened
                            // start and 1 dp below its top.
                            Rect labelRect = new Rect();
                            labelRect.left = (int) (scrollX + startPx) + AppUtil.dpToPx(1.0F);
                            labelRect.right = labelRect.left + AppUtil.dpToPx(12.0F);
                            boolean selectedItemNotNull = false;
                            if (selectedItem != null) {
                                selectedItemNotNull = true;
                            }
                            if (selectedItemNotNull && selectedItem == baseTimelineItem) {
                                labelRect.top = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F);
                                labelRect.bottom = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F) + AppUtil.dpToPx(12.0F);
                            } else {
                                labelRect.top = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F);
                                labelRect.bottom = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F) + AppUtil.dpToPx(12.0F);
                            }
                            if (baseTimelineItem == selectedItem) {
                                // clipRect refers to the same Rect as the selected item's label
                                // box.
                                clipRect = labelRect;
                            }
                            drawTitle(canvas, baseTimelineItem, labelRect);
                            drawLabels(baseTimelineItem, canvas);
                        }
                    }
                }

                // Labels go after all item boxes so that no later box covers them.
                if (1 != viewMode) {
                    for (BaseTimelineItem baseTimelineItem : trackItems) {
                        drawLabels(baseTimelineItem, canvas);
                    }
                }

                if (1 != viewMode && trackItems != null && trackItems.size() != 0 && trackItems.get(0).getBitmap() != null) {
                    drawBarHint(canvas, barRect, BaseTimelineItem.getPlaceholderIcon(),
                            AppUtil.appContext.getString(StringRes.strEffects));
                }

                drawMusicLabels(canvas);
                // Reserves every row used, e.g. maxRowIndex 2 and rowHeight 40 add 120.
                animOffset += (float) ((maxRowIndex + 1) * rowHeight);
            } else {
                animOffset += (float) rowHeight;
            }
        }
    }


    /**
     * Clips are laid end to end from scrollX, each one advancing by its getEndPx. The selected
     * clip is skipped in the loop and drawn afterwards, so it sits on top.
     */
    public final void drawClips(Canvas canvas) {
        if (AppUtil.isNotEmpty(picItems)) {
            float offset = scrollX;
            float startX = scrollX;
            int index = 0;

            // Draw each clip except the selected one
            for (int i = 0; i < picItems.size(); ++i) {
                TimelineClip timelineClip = picItems.get(i);
                if (timelineClip == selectedClip) {
                    // Record where the selected clip sits so it can be drawn on top later
                    startX = offset;
                } else {
                    timelineClip.drawClip(canvas, offset,
                            false, index == picItems.size() - 1,
                            1 == touchMode);
                    drawVolumeIcon(canvas, timelineClip, i);
                    // drawClip can leave a saved canvas state flagged by clipped. This restore
                    // pops it and clears the flag, so the next clip starts unclipped.
                    if (timelineClip.clipped) {
                        canvas.restore();
                        timelineClip.clipped = false;
                    }

                    if (drawExtras) {
                        drawAnimationRanges(canvas, timelineClip, null);
                    }
                }
                ++index;
                offset += timelineClip.getEndPx();
            }

            drawHintLabel(canvas);

            if (selectedClip != null) {
                // Draw the selected clip last, on top of the others
                if (animating) {
                    // While animating, the bitmap form is drawn at the animator's current Float
                    // value. This requires animator to be set up.
                    selectedClip.drawBitmapClip(canvas, startX, (Float) animator.getAnimatedValue());
                } else {
                    selectedClip.drawClip(canvas, startX,
                            true, picItems.indexOf(selectedClip) == picItems.size() - 1,
                            1 == touchMode);
                    // The restore pops the state left by drawClip so the volume icon is drawn
                    // unclipped. The save pushes a state again for the clipped restore below to
                    // pop.
                    canvas.restore();
                    Rect labelRect = drawVolumeIcon(canvas, selectedClip, 0);
                    canvas.save();
                    selectedClip.drawTimeLabel(canvas, selectedClip, labelRect);
                }

                if (selectedClip.clipped) {
                    canvas.restore();
                    selectedClip.clipped = false;
                }
            }
        }

        // The selection frame is 3 px wider than the clip on each side and inset by one density
        // unit at top and bottom.
        if (selectedClip != null && !isHidden) {
            RectF selectedRect = new RectF();
            selectedRect.left = selectedClip.getBounds2().left - 3.0F;
            selectedRect.right = selectedClip.getBounds2().right + 3.0F;
            selectedRect.top = selectedClip.getBounds2().top + AppUtil.pixelDensity;
            selectedRect.bottom = selectedClip.getBounds2().bottom - AppUtil.pixelDensity;
            if (drawExtras) {
                drawAnimationRanges(canvas, selectedClip, selectedRect);
            }

            canvas.drawRect(selectedRect, borderPaint);

            if (handleRect == null) {
                handleRect = new Rect();
            }

            // The handle width is 72/150 of the clip height, e.g. 150 px tall gives 72 px wide.
            // handleHalf is a twelfth of that, 6 px, which is how far the handle reaches into the
            // clip.
            float handleWidth = selectedClip.getBounds2().height() / 150.0F * 72.0F;
            float handleHalf = handleWidth / 12.0F;
            handleRect.right = (int) (selectedClip.getBounds2().left + handleHalf) + 1;
            handleRect.left = (int) ((float) handleRect.right - handleWidth);
            handleRect.top = (int) selectedClip.getBounds2().top;
            handleRect.bottom = (int) selectedClip.getBounds2().bottom;

            if (!drawExtras) {
                // Draw the left and right handles
                if (selectedClip.getClipData().getIsvideo()) {
                    handleRect.left -= 5;
                    handleRect.right -= 5;
                    iconMute.setBounds(handleRect);
                    fadeInIcon.setBounds(handleRect);
                    if (selectedClip.getClipData().canmove(true)) {
                        fadeInIcon.draw(canvas);
                    } else {
                        iconMute.draw(canvas);
                    }
                } else {
                    handleRect.left -= 5;
                    handleRect.right -= 5;
                    fadeInIcon.setBounds(handleRect);
                    fadeInIcon.draw(canvas);
                }

                drawIcon(canvas, handleRect, 16.0F, 12.0F, 6.0F);
                drawHintText(canvas, StringRes.strCrop, 10);

                // The right handle mirrors the left one. It starts handleHalf plus 1 px inside the
                // right edge.
                handleRect.left = (int) (selectedClip.getBounds2().right - handleHalf) - 1;
                handleRect.right = (int) ((float) handleRect.left + handleWidth);
                if (selectedClip.getClipData().getIsvideo() && !selectedClip.getClipData().canmove(false)) {
                    handleRect.left += 5;
                    handleRect.right += 5;
                    effectIcon.setBounds(handleRect);
                    fadeOutIcon.setBounds(handleRect);
                    effectIcon.draw(canvas);
                } else {
                    handleRect.left += 5;
                    handleRect.right += 5;
                    fadeOutIcon.setBounds(handleRect);
                    fadeOutIcon.draw(canvas);
                }

                drawCenterIcon(canvas, handleRect, 16.0F);
                drawHintText(canvas, StringRes.strCrop, 10);
                drawClipLabel(canvas, selectedClip.getBounds2(), 16.0F);
                // The setting defaults to true, so this tip appears only after the stored value is
                // set to false.
                if (!AppUtil.settingsStore.getBoolean(AppUtil.picDragCutKey, true)) {
                    drawHintText(canvas, StringRes.strTip, 22);
                }
            }
        }

        // For clips with hasProAnimal, a 20 by 12 dp icon is drawn at the top right, reaching 3 dp
        // past the clip.
        if (drawExtras) {
            for (TimelineClip timelineClip : picItems) {
                if (timelineClip.getClipData().hasProAnimal()) {
                    RectF clipBounds = timelineClip.getBounds2();
                    Rect iconRect = new Rect();
                    iconRect.right = (int) clipBounds.right + AppUtil.dpToPx(3.0F);
                    iconRect.left = iconRect.right - AppUtil.dpToPx(20.0F);
                    iconRect.bottom = (int) clipBounds.top + AppUtil.dpToPx(12.0F);
                    iconRect.top = (int) clipBounds.top;
                    cropIcon.setBounds(iconRect);
                    cropIcon.draw(canvas);
                }
            }
        }
    }

    public final void drawOverlays(Canvas canvas) {
        if (AppUtil.isNotEmpty(pipItems)) {
            int index = 0;

            // Draw the overlay items, each on its own row
            for (VideoClip videoClip : pipItems) {
                // The clamp runs before the in-place offset, so the bounds receive the scroll and
                // row shift only once per frame.
                clampPicRect(videoClip, true);
                // Each overlay sits on its own line below the rows already drawn.
                videoClip.getBounds().offset(scrollX, this.animOffset + (float) (rowHeight * videoClip.getLine()));
                maxRowIndex = Math.max(videoClip.getLine(), maxRowIndex);

                // An overlay is selected only while hasSelectedItem is set and its tag equals
                // selectedId.
                boolean selected = false;
                if (hasSelectedItem) {
                    selected = true;
                    if (hasSelectedItem && selectedId == videoClip.getTag()) {
                        selected = true;
                    } else {
                        selected = false;
                    }
                }

                if (selected) {
                    selPipItem = videoClip;
                    canvas.save();
                    // The selected overlay is drawn through a layer at alpha 150.
                    canvas.saveLayerAlpha(videoClip.getBounds(), 150);
                }

                videoClip.draw(canvas, scrollX);

                if (selected) {
                    canvas.restore();
                }
            }

            // Mark the selected overlay item
            if (selPipItem != null && !hasSelectedItem) {
                drawShape(selPipItem, canvas);
            }

            // maxRowIndex may already hold lines from the segment track, so this reserves at least
            // that many rows.
            animOffset += (float) ((maxRowIndex + 1) * rowHeight);
        }
    }

    // Draw the small arrows that show animation time ranges
    public final void drawAnimationMarkers(AnimatedSegment animatedSegment, Canvas canvas) {
        // Markers are drawn as 1-density white lines. An ARGB value of -1 is opaque white.
        linePaint.setStrokeWidth(AppUtil.pixelDensity);
        linePaint.setColor(-1);
        // The marker line runs 4 density units above the segment's bottom, e.g. 12 px at density
        // 3.
        float yClampValue = animatedSegment.getBounds().bottom - AppUtil.pixelDensity * 4.0F;
        // A repeating animation gets one line across the whole segment with an arrow tip at both
        // ends.
        if (animatedSegment.getAnimData().isAnimrepeat()) {
            float xClampValue = animatedSegment.getBounds().left + AppUtil.pixelDensity * 2.0F;
            float xClampValue2 = animatedSegment.getBounds().right - 2.0F * AppUtil.pixelDensity;

            // clipPath is shared, so it is reset before each shape.
            clipPath.reset();
            clipPath.moveTo(xClampValue, yClampValue);
            clipPath.lineTo(xClampValue2, yClampValue);
            canvas.drawPath(clipPath, linePaint);

            // Draw leading arrow tip
            clipPath.reset();
            clipPath.moveTo(xClampValue2, yClampValue);
            // Each tip is a triangle 2 density units long and 2 units tall, centred on the line.
            clipPath.lineTo(xClampValue2 - 2.0F * AppUtil.pixelDensity, yClampValue + AppUtil.pixelDensity);
            clipPath.lineTo(xClampValue2 - 2.0F * AppUtil.pixelDensity, yClampValue - AppUtil.pixelDensity);
            clipPath.close();
            canvas.drawPath(clipPath, linePaint);

            // Draw trailing arrow tip
            clipPath.reset();
            clipPath.moveTo(xClampValue, yClampValue);
            clipPath.lineTo(xClampValue + 2.0F * AppUtil.pixelDensity, yClampValue + AppUtil.pixelDensity);
            clipPath.lineTo(xClampValue + 2.0F * AppUtil.pixelDensity, yClampValue - AppUtil.pixelDensity);
            clipPath.close();
            canvas.drawPath(clipPath, linePaint);
        } else {
            float xClampValue2;
            // Draw entry animation indicator when present
            if (animatedSegment.getAnimData().getAnimalpos() >= 0) {
                xClampValue2 = animatedSegment.getBounds().left + AppUtil.pixelDensity * 2.0F;
                float xClampValue3 = animatedSegment.getBounds().left + msToPx(animatedSegment.getAnimData().getAnimaltime()) + 4.0F * AppUtil.pixelDensity;
                clipPath.reset();
                clipPath.moveTo(xClampValue2, yClampValue);
                clipPath.lineTo(xClampValue3, yClampValue);
                canvas.drawPath(clipPath, linePaint);
                clipPath.reset();
                clipPath.moveTo(xClampValue3, yClampValue);
                clipPath.lineTo(xClampValue3 - 2.0F * AppUtil.pixelDensity, yClampValue + AppUtil.pixelDensity);
                clipPath.lineTo(xClampValue3 - 2.0F * AppUtil.pixelDensity, yClampValue - AppUtil.pixelDensity);
                clipPath.close();
                canvas.drawPath(clipPath, linePaint);
            }

            // Draw exit animation indicator when present
            if (animatedSegment.getAnimData().getAnimendpos() >= 0) {
                xClampValue2 = animatedSegment.getBounds().right - AppUtil.pixelDensity * 2.0F;
                float xClampValue3 = animatedSegment.getBounds().right - msToPx(animatedSegment.getAnimData().getAnimendtime()) - 4.0F * AppUtil.pixelDensity;
                clipPath.reset();
                clipPath.moveTo(xClampValue3, yClampValue);
                clipPath.lineTo(xClampValue2, yClampValue);
                canvas.drawPath(clipPath, linePaint);
                clipPath.reset();
                clipPath.moveTo(xClampValue3, yClampValue);
                clipPath.lineTo(xClampValue3 + 2.0F * AppUtil.pixelDensity, yClampValue + AppUtil.pixelDensity);
                clipPath.lineTo(xClampValue3 + 2.0F * AppUtil.pixelDensity, yClampValue - AppUtil.pixelDensity);
                clipPath.close();
                canvas.drawPath(clipPath, linePaint);
            }
        }
    }

}
