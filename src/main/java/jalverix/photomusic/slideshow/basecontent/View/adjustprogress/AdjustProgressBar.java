package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;
import e.c.a.a.e_2;

import java.util.ArrayList;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.BaseOverlayItem;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineItem;
import app.core.timeline.TimelineClip;
import app.core.timeline.VideoClip;
import app.core.timeline.WaveformClip;
import app.bitmapcache.AppUtil;
import app.model.GestureHelper;
import app.model.ScaleDetector;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

public class AdjustProgressBar extends BaseProgressBar {

    public static int selectedClipId;
    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public Paint shadowPaint;
    public Drawable bottomIcon;
    public Paint bgPaint;
    public Paint linePaint;
    public TextPaint textPaint;
    public boolean fromGesture;
    public boolean drawVideoVolume;
    public ScaleDetector scaleDetector;
    public float animDelta;
    public float animStartTime;
    public float animEndTime;
    public ValueAnimator animator;
    public ValueAnimator zoomAnimator;
    public GestureHelper frameRenderer;
    public boolean isFullScreen;
    public final int accentColor = Color.parseColor("#ffa653ee");
    public final int orangeColor = Color.parseColor("#ffF69811");
    public final int orangeRedColor = Color.parseColor("#ffEB652B");
    public final int whiteAlphaColor = Color.parseColor("#aaffffff");
    public final int greyColor = Color.parseColor("#ff757575");
    public final int blackColor = Color.parseColor("#131415");
    public final int darkColor = Color.parseColor("#ff1f1f1f");
    public final int activeColor = Color.parseColor("#13334D");
    public final int deepNavyColor = Color.parseColor("#0C283D");
    public final int darkBlueColor = Color.parseColor("#081926");
    public final int backgroundColor = Color.parseColor("#6B000000");
    public final int yellowColor = Color.parseColor("#ffE2D952");
    public final int blueColor = Color.parseColor("#5CA8D4");
    public final int blackColor2 = Color.parseColor("#ff141414");
    public final int accentOrangeColor = Color.parseColor("#ffF69811");
    public final int cyanColor = Color.parseColor("#ffA2FFFA");
    public Paint defaultPaint = new Paint();
    public final float baseTextSize = AppUtil.dpToPx(12.0F);
    /**
     * This is the pxToMs formula applied to baseTextSize. With scalePx 100 and 36 px it gives 360.
     * It is computed once at construction, so later changes to scalePx are not reflected.
     */
    public float pixelsPerSecond = baseTextSize * 1000.0F / TimelineClip.scalePx;
    public boolean autoScrollEnabled = false;
    public PointF lastTouchPoint;
    public VelocityTracker velocityTracker;
    public boolean isDragging = false;
    public boolean hasMoved;
    public boolean holdingTouch = false;
    public boolean drawMute = false;
    public long downTime2 = 0L;
    public long lastTouchTime = 0L;
    public float flingVelocity = -1.0F;
    public final float[] labelBounds = {-1.0F, -1.0F};
    public boolean allowTouch;
    public int dragOffset2 = 0;
    public int visibleBottom = -1;
    public float maxScale = -1.0F;
    public float minScale = -1.0F;
    public Rect tempRectA = new Rect();
    public Rect tempRectB = new Rect();
    public int maxRowIndex = 1;
    public int currentRowIndex = 0;
    public Rect clipRect = new Rect();
    public RectF clipRectF = new RectF();
    public Drawable frameDrawable;
    public Drawable selectedDrawable;
    public boolean isSeeking = false;
    public MotionEvent lastMotionEvent;
    public int touchMode = -1;
    public int lastTouchMode = -1;
    public int maxTargetId = 112;
    public int rowHeight;
    public int defaultThumbWidth = 103;
    public int pendingIndex = 0;
    public boolean isPlaying = false;
    public boolean isPreviewing = false;
    public boolean hasSelectedItem = false;
    public int selectedId = -1;
    public TimelineClip selectedClip;
    public boolean isScrolling = false;
    public int downPosition;
    public static int barHeight;
    public Rect cropRect;
    public RectF barRect;
    public Scroller scroller;
    public Drawable endHandle;
    public Drawable startHandle;
    public long downTime;
    public long lastClickTime;
    public WaveformClip selTrackItem;
    public Paint paint;
    public Paint backgroundPaint;
    public Path clipPath;
    public int barTopOffset;
    public AnchorPoint progressPoint;
    public Rect clipBounds;
    public int contentHeight;
    public Rect handleRect;
    public float lastDx;
    public Paint borderPaint;
    public int textPadding;
    public int handleWidth;
    public int handleHeight;
    public Rect addPicRect;
    public float dragLeft;
    public float dragRight;
    public Runnable longPressRunnable = () -> onLongPress();
    public float dragOffset = 0.0F;
    public float lastTouchX;
    public boolean moved = false;
    public boolean isScrollingRight;
    public float scrollX;
    public int topMargin;
    public float animOffset;
    public int activeItemIndex = 0;
    public boolean autoScroll = true;
    public int prevAction = 0;
    public int prevIndex = 0;
    public float dragDistance;
    public boolean isMoving = false;
    public boolean isFlinging = false;
    public float baseZoom;
    public float baseStartTime;

    public boolean isEdgeLeft = false;
    public float autoScrollStep = 0.0F;
    public Runnable autoMoveRunnable = () -> autoMove();
    public int cornerRadius;

    public VideoClip selPipItem;

    public TimelineClip selTranPicItem;
    public boolean hasDropTarget = false;

    public int autoScrollPointer = -1;

    public float dropPosition = 0.0F;
    public StickerKeyFrameInfo selectedKeyFrame;
    public int baseWidth = 200;
    public float minPixelWidth = 200.0F;
    public float baseSpan = 400.0F;
    public float maxTimelineWidth = 400.0F;
    public float dragStartValue = 0.0F;
    public float itemStartTime = 0.0F;
    public int minItemWidth;
    public float accumulatedScroll = 0.0F;
    public float clipStartX;
    public float clipStartY;
    public float clipEndX;

    public class AnchorPoint {
        public float anchorX;

        public AnchorPoint(float anchorX, float anchorY) {
            this.anchorX = anchorX;
        }
    }

    public Drawable iconTrackStart;
    public Drawable iconLeftHandle;
    public Drawable iconRightHandle;
    public Drawable iconCenter;
    public Drawable cropIcon;
    public Drawable effectIcon;
    public Drawable iconTrim;
    public Drawable iconSplit;
    public Drawable iconMute;
    public Drawable frameIcon;
    public Drawable iconFade;
    public Drawable iconFlip;
    public Drawable fadeInIcon;
    public Drawable fadeOutIcon;
    public Drawable hintTopIcon;
    public Drawable hintBottomIcon;

    public AdjustProgressBar(Context context, AttributeSet set) {
        super(context, set);
        initPaintsAndDrawables();
    }

    // timeline pixels to milliseconds
    public static float pxToMs(float px) {
        return px * 1000.0F / TimelineClip.scalePx;
    }

    // milliseconds to timeline pixels
    public static float msToPx(float ms) {
        return ms / 1000.0F * TimelineClip.scalePx;
    }

    private void setSuperBaseRect(TimelineItem item) {
        clampPicRect(item, false);
    }


    private void invalidateTimeline(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Music and pip selections are not counted here.
     */
    private boolean getHasSelItem() {
        return this.getSelstickeritem() != null || this.getSelFrameItem() != null || this.getSeleffectitem() != null;
    }

    private void onLongPress() {
        handleLongPress();
    }

    /**
     * isScrollingRight gives the direction and autoScrollStep the magnitude. The last motion event
     * is reused so the drag continues from the last known pointer.
     */
    private void autoMove() {
        onScrollDrag(isScrollingRight ? autoScrollStep : -autoScrollStep, true, lastMotionEvent);
    }

    /**
     * The position is animStartTime + animDelta * fraction, truncated to int. With start 1000,
     * delta 500 and fraction 0.5 it is 1250. With a clip selected, only the shown time moves and
     * no seek is made. While pauseAnim is set, frames are skipped but the animator keeps running.
     */
    private void onZoomAnimUpdate(ValueAnimator animation) {
        if (pauseAnim) {
            return;
        }

        final float animValue = (float) animation.getAnimatedValue();
        if (selectedClip != null) {
            setShowtimeOnly((int) (animStartTime + (animDelta * animValue)));
            return;
        }

        seekToPosition((int) (animStartTime + (animDelta * animValue)), true);
    }

    /**
     * With clearMainClip false, the picked clip stays selected and choosepic(false) is not sent.
     * With no listener, only the fields are cleared.
     */
    private void clearSelection(boolean clearMainClip) {
        if (clearMainClip) {
            setSelpicitem(null);
        }
        selectedSticker = null;
        selectedMusic = null;
        selectedEffect = null;
        selectedFrame = null;
        selPipItem = null;
        if (chooseListener != null) {
            chooseListener.choosesticker(false);
            chooseListener.choosemusic(false);
            if (clearMainClip) {
                chooseListener.choosepic(false);
            }
            chooseListener.chooseeffect(false);
            chooseListener.chooseFrame(false);
            chooseListener.choosePip(false);
        }
        postInvalidate();
    }

    /**
     * Returns the icon's hit rect. When nothing is drawn, it returns an empty rect at the clip's
     * left edge, clamped to 0.
     */
    public final Rect drawVolumeIcon(Canvas canvas, TimelineClip timelineItem, int startMs) {
        ViData selectedData = getshowtimepic();
        ViData videoData = timelineItem.getClipData();
        // either only the clip shown in the preview gets the icon, or every silent clip does
        boolean shouldDraw = drawVideoVolume ? selectedData == timelineItem.getClipData() : fromGesture || videoData.getZoomvolume() == 0 || videoData.isMute();

        int trimLeft = 0;
        if (shouldDraw && videoData.getIsvideo()) {
            if (startMs > 0) {
                try {
                    // startMs is used here as an index into picItems. Any exception, an
                    // out-of-range index included, is printed and leaves trimLeft at 0.
                    ViData prevData = picItems.get(startMs - 1).getClipData();
                    if (prevData != null && prevData.getTranid() >= 0) {
                        // The default is half the pixel density. At defaultZoom 1 or more it is
                        // scaled by the transition time over 2000 ms, so 1000 ms at density 3
                        // gives 0.5 * 1.5 = 0.75.
                        float transitionScale = AppUtil.pixelDensity / 2.0F;
                        if (AppUtil.defaultZoom >= 1.0F) {
                            transitionScale = prevData.getTransitionstime() / 2000.0F * (AppUtil.pixelDensity / 2.0F);
                        }

                        // A transition type of -1 is treated as zero duration, whatever
                        // getTransitionstime holds.
                        int transitionTimeMs = prevData.getTransitions() == -1 ? 0 : prevData.getTransitionstime();

                        // The icon is shifted right past the previous clip's transition overlap.
                        // With scalePx 100, a 1000 ms transition, transitionScale 0.75 and
                        // defaultZoom 1, this is 100 - 0.75 = 99.25, truncated to 99 px.
                        trimLeft = (int) (TimelineClip.scalePx * transitionTimeMs / 1000.0F - transitionScale * AppUtil.defaultZoom);
                        // When the clip starts off screen, the off-screen part is taken from the
                        // trim, floored at 0. With left -40 and trim 99 the result is 59; with
                        // left -120 it is 0.
                        if (timelineItem.getBounds2().left < 0) {
                            float trim = trimLeft;
                            trimLeft = (int) (timelineItem.getBounds2().left + trim < 0 ? 0 : trim + timelineItem.getBounds2().left);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The left edge is clamped to 0 so the icon stays on screen for a clip scrolled partly
            // off the left.
            int startX = (int) ((timelineItem.getBounds2().left < 0 ? 0 : timelineItem.getBounds2().left) + trimLeft + AppUtil.dpToPx(2));
            int startY = (int) (timelineItem.getBounds2().top + AppUtil.dpToPx(2));
            Rect hitRect = new Rect(startX, startY, startX + AppUtil.dpToPx(12), startY + AppUtil.dpToPx(12));
            canvas.drawRoundRect(new RectF(startX, startY, startX + AppUtil.dpToPx(12), startY + AppUtil.dpToPx(12)),
                    AppUtil.dpToPx(2), AppUtil.dpToPx(2), paint);
            int volume = videoData.getZoomvolume();
            // Volume buckets are 0 or muted, 1–33, 34–66 and 67–100. Above 100 no glyph is drawn,
            // but the box is still painted and its rect returned.
            if (volume <= 0 || videoData.isMute()) {
                iconCenter.setBounds(hitRect);
                iconCenter.draw(canvas);
            } else if (volume <= 33) {
                frameDrawable.setBounds(hitRect);
                frameDrawable.draw(canvas);
            } else if (volume <= 66) {
                selectedDrawable.setBounds(hitRect);
                selectedDrawable.draw(canvas);
            } else if (volume <= 100) {
                iconFlip.setBounds(hitRect);
                iconFlip.draw(canvas);
            }
            return hitRect;
        }

        int startX = (int) (timelineItem.getBounds2().left < 0 ? 0 : timelineItem.getBounds2().left);
        int startY = (int) (timelineItem.getBounds2().top + AppUtil.dpToPx(2));
        return new Rect(startX, startY, startX, startY);
    }

    /**
     * The add-clip box is drawn only in showMode -1. Its horizontal extent is set once; its
     * vertical extent follows TimelineClip.topMargin on every draw.
     */
    public final void drawTimeIcon(Canvas canvas) {
        if (showMode == -1) {
            if (addPicRect == null) {
                addPicRect = new Rect();
                addPicRect.left = AppUtil.dpToPx(10);
                addPicRect.right = addPicRect.left + AppUtil.dpToPx(34);
            }
            addPicRect.top = TimelineClip.topMargin + AppUtil.dpToPx(8);
            addPicRect.bottom = addPicRect.top + AppUtil.dpToPx(34);
            iconLeftHandle.setBounds(addPicRect);
            iconLeftHandle.draw(canvas);
        }
    }

    public final void drawTimeline(Canvas canvas) {
        canvas.drawColor(blackColor);

        // While touchMode is 1 or 2, or clips are being drag-sorted, the position is not
        // re-applied from currentTime. The seek target is capped at AppUtil.retryCount.
        if (touchMode != 2 && touchMode != 1 && !isDragSorting) {
            seekToPosition(Math.min(currentTime, AppUtil.retryCount), false);
        }

        // scrollX places time zero so that currentTime falls on the canvas centre. With width
        // 1080, currentTime 2500 ms and scalePx 100, 250 px is subtracted from 540, so time zero
        // is drawn at x 290.
        scrollX = TimelineClip.scalePx * ((float) currentTime / 1000);
        scrollX = (canvas.getWidth() / 2) - scrollX;
        animOffset = (float) topMargin;
        barTopOffset = 0;

        getToplineNum();
        if (showMode == 3) {
            drawPicItems(canvas);
        } else if (showMode == 4) {
            drawStickerLayer(canvas);
        } else if (showMode == 5) {
            // The vertical drag offset is dropped when the visible height exceeds all rows plus
            // one spare row. With rowHeight 50 and maxRowIndex 3, that limit is 200 px.
            if (visibleBottom > ((maxRowIndex * rowHeight) + rowHeight)) {
                dragOffset2 = 0;
            }
            animOffset += (float) dragOffset2;
            drawOverlays(canvas);
        } else if (showMode == 2) {
            if (visibleBottom > ((maxRowIndex * rowHeight) + rowHeight)) {
                dragOffset2 = 0;
            }
            animOffset += (float) dragOffset2;
            if (stickerList != null) {
                int maxLine = 0;
                // maxRowIndex is kept one past the highest used line. If lines go up to 2, it ends
                // at 3. An empty list gives 1. A maxLine above maxRowIndex leaves it unchanged
                // this frame.
                for (AnimatedSegment segment : stickerList) {
                    maxLine = Math.max(segment.getLine(), maxLine);
                }

                if (maxLine == maxRowIndex) {
                    maxRowIndex += 1;
                }
                if (maxLine < maxRowIndex) {
                    maxRowIndex = maxLine + 1;
                }
            }
            drawStickerBars(canvas);
        } else {
            if (isFullScreen) {
                dragOffset2 = 0;
            } else {
                if (visibleBottom > ((maxRowIndex * rowHeight) + rowHeight)) {
                    dragOffset2 = 0;
                }
            }
            animOffset += (float) dragOffset2;

            if (musicList != null) {
                int maxLine = 0;
                for (BaseTimelineItem trackItem : musicList) {
                    maxLine = Math.max(trackItem.getLine(), maxLine);
                }

                if (maxLine == maxRowIndex) {
                    maxRowIndex += 1;
                }
                if (maxLine < maxRowIndex) {
                    maxRowIndex = maxLine + 1;
                }
            }

            if (!hideTracks) {
                drawSegments(canvas);
            }

            // Outside mode 1, animOffset is reset so the playhead length below ignores the row
            // drag offset.
            if (1 != showMode) {
                animOffset = topMargin;
            }
        }

        // Created once, so it keeps the first canvas width.
        if (clipBounds == null) {
            clipBounds = new Rect(0, 0, canvas.getWidth(), rowHeight + TimelineClip.frameHeight - e_2.a(6.0F));
        }
        backgroundPaint.setColor(blackColor);
        canvas.drawRect(clipBounds, backgroundPaint);
        drawTimeRuler(canvas);

        int musicTop = AppUtil.dpToPx(20);
        // topMargin is reset on each frame before the label bands and the add-clip icon use it.
        TimelineClip.topMargin = AppUtil.dpToPx(24);
        linePaint.setStrokeWidth(AppUtil.pixelDensity);

        if (!hideTracks) {
            // Each band is skipped in one showMode. In mode 3, effectList is what drawPicItems
            // already drew as a full row. musicTop returns the next free y.
            if (showMode != 3) {
                musicTop = drawMusicLabels(musicTop, accentColor, effectList, canvas);
            }
            if (showMode != 4) {
                musicTop = drawMusicLabels(musicTop, yellowColor, frameList, canvas);
            }
            if (showMode != 5) {
                musicTop = drawMusicLabels(musicTop, cyanColor, pipItems, canvas);
            }
            if (showMode != 2) {
                drawMusicLabels(musicTop, orangeRedColor, stickerList, canvas);
            }
        }
        // During drag sorting, only covers are drawn; transitions and the add-clip icon are
        // skipped.
        if (isDragSorting) {
            drawSelectedPic(canvas, clipStartX);
        } else {
            drawClips(canvas);
            if (selectedClip == null && showMode == -1) {
                drawTransitions(canvas);
                if (AppUtil.isNotEmpty(picItems) && AppUtil.isUnderDailyLimit()) {
                    drawTimeIcon(canvas);
                }
            }
        }
        boolean hasHintItems = false;
        // Hint labels are drawn only if at least one music item carries labels.
        if ((showMode == 3 || showMode == 4 || showMode == 5 || showMode == 2)
        ) {
            if (musicList != null && musicList.size() > 0) {
                for (BaseTimelineItem trackItem : musicList) {
                    if (trackItem.getData() != null && trackItem.getData().getLabels() != null && trackItem.getData().getLabels().size() > 0) {
                        hasHintItems = true;
                    }
                }
            }
            if (hasHintItems)  {
                drawMusicLabels(TimelineClip.topMargin + TimelineClip.frameHeight, blueColor, musicList, canvas);
            }

        }
        clipPath.reset();
        // The playhead runs down from 18 dp. Math.max guarantees a minimum length per mode.
        clipPath.moveTo(canvas.getWidth() / 2, AppUtil.dpToPx(18));
        if (showMode == 2) {
            clipPath.lineTo(canvas.getWidth() / 2,
                    Math.max(animOffset, AppUtil.dpToPx(90)) - AppUtil.dpToPx(10));
        } else if (showMode == 1) {
            if (musicList != null && musicList.size() > 0) {
                if (musicList.get(0).getData() == null) {
                    clipPath.lineTo(canvas.getWidth() / 2,
                            Math.max(animOffset, AppUtil.dpToPx(90)) + AppUtil.dpToPx(4)
                    );
                } else {
                    clipPath.lineTo(canvas.getWidth() / 2,
                            Math.max(animOffset, AppUtil.dpToPx(90)) - AppUtil.dpToPx(10));
                }
            } else {
                clipPath.lineTo(canvas.getWidth() / 2,
                        Math.max(animOffset, AppUtil.dpToPx(80)) + AppUtil.dpToPx(4)
                                - rowHeight);
            }

        } else if (showMode == -1) {
            clipPath.lineTo(canvas.getWidth() / 2,
                    Math.max(animOffset, AppUtil.dpToPx(80)) + AppUtil.dpToPx(4)  + rowHeight);
        } else {
            clipPath.lineTo(canvas.getWidth() / 2,
                    Math.max(animOffset, AppUtil.dpToPx(90)) + AppUtil.dpToPx(4)  );
        }

        linePaint.setStrokeWidth(AppUtil.pixelDensity * 2);
        linePaint.setColor(Color.WHITE);
        // The shadow is drawn first so the white line lies on top of it.
        canvas.drawPath(clipPath, shadowPaint);
        canvas.drawPath(clipPath, linePaint);

        if (autoScrollEnabled) {
            linePaint.setStrokeWidth(AppUtil.pixelDensity);
            clipPath.reset();
            clipPath.moveTo(0, getHeight());
            clipPath.lineTo(getWidth(), getHeight() - AppUtil.pixelDensity);
            linePaint.setColor(accentOrangeColor);
            canvas.drawPath(clipPath, linePaint);
        }

        // -1 marks the height as not yet taken. The first frame's height is kept from then on.
        if (visibleBottom == -1) {
            visibleBottom = canvas.getHeight() - topMargin;
        }
    }

    public final void drawPicItems(Canvas canvas) {
        if (effectList != null && effectList.size() > 0) {
            backgroundPaint.setColor(accentColor);
            for (BaseOverlayItem item : effectList) {
                boolean isSelected = false;

                if (hasSelectedItem) {
                    if (item.getId() == selectedId) {
                        isSelected = true;
                    }
                }

                // Bounds are rebuilt in timeline space before the scroll offset is applied. The
                // offset must follow the rebuild, since the same rect is reused every frame.
                setSuperBaseRect(item);
                item.getBounds().offset(scrollX, animOffset);
                if (isSelected) {
                    selectedEffect = item;
                }

                // Items fully off screen are skipped. The left cutoff sits contentHeight px beyond
                // the canvas edge.
                if (item.getBounds().left > canvas.getWidth() || item.getBounds().right < -(float) contentHeight) {
                    continue;
                }

                if (isSelected) {
                    backgroundPaint.setAlpha(150);
                }

                item.getBounds().left += AppUtil.dpToPx(1);
                item.getBounds().right -= AppUtil.dpToPx(1);

                canvas.drawRoundRect(item.getBounds(), cornerRadius, cornerRadius, backgroundPaint);

                // Alpha is restored after every item so a selected item's dimming does not carry
                // over to the next one.
                backgroundPaint.setAlpha(255);

                // The icon is drawn only when the item is wider than two handle widths.
                if (item.getBounds().width() > handleWidth * 2) {
                    if (isSelected) {
                        borderPaint.setAlpha(150);
                        item.getDrawable().setAlpha(150);
                    }

                    clipRect.left = (int) item.getBounds().left + textPadding;
                    clipRect.right = clipRect.left + handleWidth * 2;
                    clipRect.top = (int) item.getBounds().centerY() - handleWidth;
                    clipRect.bottom = (int) item.getBounds().centerY() + handleWidth;

                    // keep the icon inside the visible part of the item
                    if (clipRect.left < textPadding && item.getBounds().right >= (handleWidth * 2 + textPadding * 2)) {
                        // offsetX is negative here, so subtracting it shifts the right edge by the
                        // same amount the left edge moved. With textPadding 8, handleWidth 20 and
                        // left -22, the box becomes 8..48, still 40 px wide.
                        int offsetX = clipRect.left - 0;
                        clipRect.left = 0 + textPadding;
                        clipRect.right -= offsetX;
                        clipRect.right += textPadding;
                    } else if (item.getBounds().right < handleWidth * 2 + textPadding * 2) {
                        clipRect.left = (int) (item.getBounds().right - (handleWidth * 2 + textPadding));
                        clipRect.right = (int) item.getBounds().right - textPadding;
                    }

                    item.getDrawable().setBounds(clipRect);
                    item.getDrawable().draw(canvas);

                    borderPaint.setStrokeWidth(AppUtil.pixelDensity);

                    clipRectF.left = clipRect.left;
                    clipRectF.right = clipRect.right;
                    clipRectF.top = clipRect.top;
                    clipRectF.bottom = clipRect.bottom;
                    canvas.drawRoundRect(clipRectF, cornerRadius / 2, cornerRadius / 2, borderPaint);
                    borderPaint.setAlpha(255);
                    item.getDrawable().setAlpha(255);
                }
            }

            // One row is consumed, so whatever is drawn next starts below the effect row.
            animOffset += rowHeight;
            borderPaint.setStrokeWidth(AppUtil.pixelDensity * 2);
            // The selected effect's outline is drawn after all items so it sits on top of them.
            if (selectedEffect != null && !hasSelectedItem) {
                drawClipItem(selectedEffect, canvas);
            }
        }
    }


    public final void drawSelectedPic(Canvas canvas, float startX) {
        // This flag is cleared on every frame drawn during drag sorting.
        AppUtil.settingsStore.putBoolean(AppUtil.longChangeIndexKey, false);
        coverTextPaint.setTextAlign(Paint.Align.RIGHT);
        TimelineClip selectedItem = null;
        float leftEdge = startX;
        if (AppUtil.isNotEmpty(picItems)) {
            for (TimelineClip item : picItems) {
                if (item.getClipTag() == selectedClipId) {
                    selectedItem = item;
                } else {
                    item.drawCover(canvas, leftEdge, coverTextPaint);
                }
                // Every slot advances by frameHeight * 1.1, the dragged clip's included, so its
                // slot stays an empty gap. A frameHeight of 60 gives 66 px per slot.
                leftEdge += TimelineClip.frameHeight * (1.1F);
            }
        }
        // the dragged clip is drawn last so it stays on top
        if (selectedItem != null) {
            selectedItem.drawDragging(canvas, lastTouchPoint, borderPaint);
        }

    }


}
