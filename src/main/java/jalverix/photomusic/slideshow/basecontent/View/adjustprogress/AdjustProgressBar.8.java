package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import app.log.DebugLog;
import lib.util.android.common.DpUtils;

import java.util.ArrayList;
import java.util.Iterator;

import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AudioVolumeCache;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.AnimatedSegment;
import app.photo.music.content.view.timeline.item.AudioSyncTrack;
import app.core.timeline.BaseOverlayItem;
import app.core.timeline.BaseTimelineItem;
import app.frame.layout.FrameItem;
import app.core.timeline.TimelineClip;
import app.core.timeline.TimelineEntry;
import app.core.timeline.TimelineItem;
import app.core.timeline.VideoClip;
import app.log.AppLogger;
import app.bitmapcache.AnalyticsUtil;
import app.bitmapcache.AppUtil;
import app.model.GestureHelper;
import app.model.ScaleDetector;

import jalverix.photomusic.slideshow.baselibs.music.label.MusicLabel;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

public class AdjustProgressBar extends BaseProgressBar {

    public static int barHeight;
    public boolean drawVideoVolume;
    public Rect cropRect;
    public Paint backgroundPaint;
    public StickerKeyFrameInfo selectedKeyFrame;
    public GestureHelper frameRenderer;
    public RectF barRect;
    public ScaleDetector scaleDetector;
    public long downTime;
    public Drawable centerIcon;
    public int downPosition;
    public Drawable muteIcon;
    public long lastReleaseTime;
    public PointF lastTouchPoint;
    public AnchorPoint progressPoint;
    public Drawable volumeIcon;
    public Drawable keyFrameIcon;
    public float startOffset;
    public float baseZoom;
    public TextPaint timeTextPaint;
    public Paint linePaint;
    public MotionEvent lastMotionEvent;
    public Drawable addIcon;
    public boolean videoMute;
    public TimelineClip selectedClip;
    public TimelineClip selTranPicItem;
    public boolean isFullScreen;
    public VideoClip selPipItem;
    public boolean allowTouch;
    public AudioSyncTrack selAudioTrack;
    public int textPadding;
    public float downX;
    public int itemGap;
    public float downY;
    public int minItemWidth;
    public float clipStartX;
    public VelocityTracker velocityTracker;
    public float clipStartY;
    public Scroller scroller;
    public float clipEndX;
    public ValueAnimator animator;
    public int minScrollX;
    public int maxScrollX;
    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public final int accentColor = Color.parseColor("#ffa653ee");
    public final int backgroundColor = Color.parseColor("#6B000000");
    public Paint defaultPaint = new Paint();
    public boolean isDragging = false;
    public boolean holdingTouch = false;
    public boolean drawMute = false;
    public long lastClickTime = 0L;
    public long lastMoveTime = 0L;
    public float lastTouchX = -1.0F;
    public final float[] lastTouchPos = {-1.0F, -1.0F};
    public int dragOffset2 = 0;
    public float maxScale = -1.0F;
    public boolean isSeeking = false;
    public int touchMode = -1;
    public int pendingIndex = 0;
    public boolean isPlaying = false;
    public boolean isPreviewing = false;
    public boolean hasSelectedItem = false;
    public boolean isScrolling = false;
    public Runnable longPressRunnable = () -> onLongPress();
    public float dragOffset = 0.0F;
    public boolean moved = false;
    public int scrollOffset = 0;
    public boolean autoScroll = true;
    public int prevAction = 0;
    public boolean isMoving = false;
    public boolean isFlinging = false;
    public Runnable autoMoveRunnable = () -> autoMoveStep();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastMotionEvent = event;
        // In full screen every event is consumed and dropped unless allowTouch is set, so nothing
        // below runs and no long press is scheduled.
        if (isFullScreen && !allowTouch) {
            return true; // Skip all interaction
        }
        // The tracker is obtained lazily on the first event and then fed every later event,
        // including those of later gestures.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        lastTouchPoint = new PointF(event.getX(), event.getY());
        // Events with two or more pointers go to the scale detector. Lifting one of them sets
        // isSeeking.
        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                isSeeking = true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AnalyticsUtil.logEvent("Move_Adjust", true);
            this.touchDown = true;
            moved = false;
            isScrolling = true;
            baseZoom = AppUtil.defaultZoom;


            // lastReleaseTime holds the time of the down event. The 400 ms and 600 ms checks
            // further down measure how long the finger has stayed down.
            lastReleaseTime = System.currentTimeMillis();
            stopScroll();
            if (touchPoint == null) touchPoint = new PointF();
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            progressPoint = new AnchorPoint(touchPoint.x, touchPoint.y);
            isPreviewing = true;
            isPlaying = true;
            if (listener != null) {
                listener.ontouch();
            }
            handleIconClick();
            downTime = System.currentTimeMillis();
            downPosition = showTime;

            isMoving = false;
            isFlinging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (picLongPressed) {
                try {
                    // Any exception while swapping is printed and swallowed, so the rest of this
                    // event is still handled and the view still redraws.
                    swapDragItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            updateLayout();
            isScrolling = false;
            finishTouch();
            this.isDragging = false;
            this.holdingTouch = false;

        } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP ||
                event.getAction() == (MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))) {
            if (listener != null) listener.doubleZoom();

        }

        // While a picture is dragged near the edges, scroll the drag range
        if (picLongPressed && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Edge scrolling starts when the finger is more than a quarter of the width from the
            // center. For example, with a width of 1000 and x = 900, the distance is 400 and the
            // quarter is 250, so speed = 150 / 250 * 50 + 10 = 40 px per move event.
            float leftMargin = getWidth() / 4;
            float centerX = getWidth() / 2;
            if (Math.abs(event.getX() - centerX) > leftMargin) {
                float range = 50;
                float speed = (Math.abs(event.getX() - centerX) - leftMargin) / leftMargin * range + 10;

                // On the left side the strip moves right, never past clipEndX. On the right side
                // it moves left, never below clipStartY.
                if (event.getX() < leftMargin) {
                    clipStartX += speed;
                    clipStartX = Math.min(clipStartX, clipEndX);
                } else {
                    clipStartX -= speed;
                    clipStartX = Math.max(clipStartX, clipStartY);

                }

            }
        } else if (event.getPointerCount() < 2) {
            // Single-pointer events go to frameRenderer only when no picture is being dragged.
            frameRenderer.handleTouch(event);
        }


        // The long press fires 600 ms after the down event. Any later event, including a small
        // move, cancels it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            postDelayed(longPressRunnable, 600);
        } else {
            removeCallbacks(longPressRunnable);

        }

        // This runs once per gesture, because isPlaying is cleared. After 400 ms it tries to
        // select the item under the finger, but only if nothing is selected yet.
        if (System.currentTimeMillis() - lastReleaseTime > 400 && isPlaying) {
            isPlaying = false;
            if (!hasSelectedItem) {
                if (findTouchedItem()) {
                    if (hitTest(event.getX(), event.getY())) {
                        hasSelectedItem = true;
                        setLongPressed(false);
                        AppUtil.settingsStore.putBoolean(AppUtil.longDragMoveKey, false);
                    }
                }
            }

        }
        if (System.currentTimeMillis() - lastReleaseTime > 600 && isPreviewing) {

            if (selectedClip != null) {
                if (selectedMenu == -1) isPreviewing = false;
            }

            // The drag starts only if the finger has not moved, the zoom is unchanged since the
            // down event, and no menu is open.
            if (!picLongPressed && !moved && baseZoom == AppUtil.defaultZoom && (selectedMenu == -1)) {
                if (touchMode != 1 && touchMode != 2) {
                    if (selectItemAtTouch() && hitTest(event.getX(), event.getY())) {
                        // Pictures sit at a pitch of frameHeight * 1.1. For example, with
                        // frameHeight 100, pendingIndex 3 and touch x 500, clipStartX = 500 - 330
                        // - 30dp.
                        clipStartX = touchPoint.x - pendingIndex * TimelineClip.frameHeight * 1.1f;
                        clipStartX -= AppUtil.dpToPx(30);
                        // The scroll range is [width/2 - count * pitch, width/2]: clipEndX always
                        // equals half the width.
                        clipStartY = getWidth() / 2 - picItems.size() * TimelineClip.frameHeight * 1.1f;
                        clipEndX = clipStartY + picItems.size() * TimelineClip.frameHeight * 1.1f;

                        picLongPressed = true;
                        setLongPressed(true);
                        if (listener != null) {
                            listener.startpiclongtouch();
                        }

                    }
                }
            }
        }
        invalidate();

        // Every event is claimed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * This returns false when the tip was drawn and true when the setting is off. The text sits
     * 6dp above cropRect. With alignRight, its right edge is placed on cropRect.right.
     */
    public final boolean drawTipText(Canvas canvas, int resId, int bottomPaddingDp, boolean alignRight) {
        if (AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)) {
            String text = getContext().getText(resId).toString();
            float textWidth = defaultPaint.measureText(text);

            if (alignRight) {
                canvas.drawText(
                        text,
                        this.cropRect.right - textWidth,
                        this.cropRect.top - DpUtils.dpToPx(6.0f),
                        defaultPaint
                );
            } else {
                canvas.drawText(
                        text,
                        (float) this.cropRect.left,
                        this.cropRect.top - DpUtils.dpToPx(6.0f),
                        defaultPaint
                );
            }
            return false;
        }
        return true;
    }



    /**
     * Bounds follow the item's times and span the full bar height. The minimum-width widening
     * applies only when forceMinWidth is false.
     */
    public final void clampPicRect(TimelineItem item, boolean forceMinWidth) {
        item.getBounds().left = msToPx(item.getStartTime());
        item.getBounds().right = msToPx(item.getStopTime());
        item.getBounds().top = 0.0f;
        item.getBounds().bottom = (float) barHeight;

        if (!forceMinWidth && item.getBounds().width() < this.minItemWidth) {
            item.getBounds().right = item.getBounds().left + ((float) this.minItemWidth);
        }
    }


    /**
     * The text is centered 'padding' dp below cropRect. While a clip is selected nothing is drawn
     * unless the guide is hidden.
     */
    public final void drawHintText(Canvas canvas, int resId, int padding) {
        String text = getContext().getText(resId).toString();
        float textWidth = defaultPaint.measureText(text);

        if (this.selectedClip != null) {
            if (!isGuideHidden()) {
                return;
            }
            if (AppUtil.settingsStore.getBoolean(AppUtil.picDragCutKey, true)) {
                canvas.drawText(
                        text,
                        this.cropRect.centerX() - textWidth / 2.0f,
                        this.cropRect.bottom + DpUtils.dpToPx(padding),
                        defaultPaint
                );
            } else {
                CharSequence hiddenTip = getContext().getText(R.string.clip_hidden_tip);
                if (text.equals(hiddenTip)) {
                    return;
                }
                if (AppUtil.settingsStore.getBoolean(AppUtil.longChangeIndexKey, false)
                        && this.selectedMenu == -1) {
                    canvas.drawText(
                            text,
                            this.cropRect.centerX() - textWidth / 2.0f,
                            this.cropRect.bottom + DpUtils.dpToPx(padding),
                            defaultPaint
                    );
                }
            }
        } else {
            if (!AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)
                    && AppUtil.settingsStore.getBoolean(AppUtil.longDragMoveKey, true)
                    && !text.equals(getContext().getText(R.string.menu_hidden_tip))) {
                canvas.drawText(
                        text,
                        this.cropRect.centerX() - textWidth / 2.0f,
                        this.cropRect.bottom + DpUtils.dpToPx(padding),
                        defaultPaint
                );
            }

            if (this.selectedClip == null && this.selectedMenu == -1
                    && AppUtil.settingsStore.getBoolean(AppUtil.clickAddTranKey, true)) {
                canvas.drawText(
                        text,
                        this.cropRect.centerX() - textWidth / 2.0f,
                        this.cropRect.bottom + DpUtils.dpToPx(padding),
                        defaultPaint
                );
            }
        }
    }


    /**
     * While a picture animation is running, transitions are reported as unselected with action -1.
     */
    public void updateChooseState() {
        if (listener != null) {
            listener.choosepic(selectedClip != null);
            listener.choosemusic(selMusicItem != null);
            listener.choosesticker(selStickerItem != null);
            listener.chooseeffect(selEffectItem != null);
            listener.chooseFrame(selFrameItem != null);
            listener.choosePip(selPipItem != null);
            if (inPicAnimation) {
                listener.choosetran(false, -1);
            } else {
                listener.choosetran(selTranPicItem != null, prevAction);
            }
        }
    }


    /**
     * The label window ends at start + stoptime - videotime. For example, 2000 + 10000 - 3000 =
     * 9000.
     */
    public final void drawLabels(BaseTimelineItem track, Canvas canvas) {
        if (track.getAudio() == null || track.getAudio().getLabels() == null || track.getAudio().getLabels().size() <= 0) {
            return;
        }
        int startTime = track.getAudio().getStarttime();
        int endTime = (startTime + track.getAudio().getStoptime()) - track.getAudio().getVideotime();
        float circleSize = getContext().getResources().getDimension(R.dimen.label_circle_size);
        float blurRadius = getContext().getResources().getDimension(R.dimen.label_blur_radius);
        for (MusicLabel label : track.getAudio().getLabels()) {
            if (label.isInAudioRange(startTime, endTime)) {
                // x = (labelTime - starttime) / 1000 * scalePx + left, so scalePx is pixels per
                // second. For example, (5000 - 2000) / 1000 * 100 = 300 px from the track's left
                // edge.
                label.drawHighlight(
                        canvas,
                        ((((float) (label.getTimePointInAudio().intValue() - track.getAudio().getStarttime())) / 1000.0f) * TimelineClip.scalePx) + track.getBounds().left,
                        ((selectedMenu == 1 ? track.getBounds() : barRect).bottom - AppUtil.dpToPx(5.0f)),
                        circleSize + blurRadius);
            }
        }
    }

    /**
     * Only items on the same line count. The nearest item ending at or before the start becomes
     * prev, and the nearest starting at or after the stop becomes next. A gap of zero qualifies.
     * An empty list leaves the links untouched.
     */
    public final void linkNeighbors(TimelineItem selectedTrack, ArrayList<? extends TimelineItem> trackList) {
        if (trackList.size() > 0) {
            TimelineItem leftTrack = null;
            TimelineItem rightTrack = null;
            // -1 marks "no candidate yet". Real distances are never negative here.
            float leftGap = -1.0f;
            float rightGap = -1.0f;
            for (TimelineItem track : trackList) {
                if (track.getLine() == selectedTrack.getLine() && track != selectedTrack) {
                    if (track.getStopTime() <= selectedTrack.getStartTime()) {
                        float distance = selectedTrack.getStartTime() - track.getStopTime();
                        if (leftGap == -1.0f || distance < leftGap) {
                            leftGap = distance;
                            leftTrack = track;
                        }
                    }
                    if (track.getStartTime() >= selectedTrack.getStopTime()) {
                        float distance = track.getStartTime() - selectedTrack.getStopTime();
                        if (rightGap == -1.0f || distance < rightGap) {
                            rightGap = distance;
                            rightTrack = track;
                        }
                    }
                }
            }
            // Prev and next are always overwritten, and set to null when no neighbor exists.
            selectedTrack.setPrev(leftTrack);
            if (leftTrack != null) {
                leftTrack.setNext(selectedTrack);
            }
            selectedTrack.setNext(rightTrack);
            if (rightTrack != null) {
                rightTrack.setPrev(selectedTrack);
            }
        }
    }

    /**
     * The icon box is 2 * sizeDp square around the rect's center. offsetXDp moves it down and
     * offsetYDp moves it left. cropRect is shared with drawTipText and drawHintText, which place
     * their text from it, so call this first.
     */
    public final void drawIcon(Canvas canvas, Rect rect, float sizeDp, float offsetXDp, float offsetYDp) {
        if (this.cropRect == null) {
            this.cropRect = new Rect();
        }
        this.cropRect.left = rect.centerX() - DpUtils.dpToPx(sizeDp) - DpUtils.dpToPx(offsetYDp);
        this.cropRect.right = rect.centerX() + DpUtils.dpToPx(sizeDp) - DpUtils.dpToPx(offsetYDp);
        this.cropRect.top = rect.centerY() - DpUtils.dpToPx(sizeDp) + DpUtils.dpToPx(offsetXDp);
        this.cropRect.bottom = rect.centerY() + DpUtils.dpToPx(sizeDp) + DpUtils.dpToPx(offsetXDp);
        if (this.selectedClip != null) {
            if (!isGuideHidden()) {
                return;
            }
            if (AppUtil.settingsStore.getBoolean(AppUtil.picDragCutKey, true)) {
                this.centerIcon.setBounds(this.cropRect);
                this.centerIcon.draw(canvas);
            }
        } else {
            if (this.selectedMenu != -1 && AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)) {
                this.centerIcon.setBounds(this.cropRect);
                this.centerIcon.draw(canvas);
            }
            if (this.selectedClip == null && this.selectedMenu == -1 && AppUtil.settingsStore.getBoolean(AppUtil.clickAddTranKey, true)) {
                this.centerIcon.setBounds(this.cropRect);
                this.centerIcon.draw(canvas);
            }
        }
    }


    public void addMusic(ViAudio audio, boolean autoScroll) {
        if (musicItems == null) {
            musicItems = new ArrayList<>();
        }
        AppLogger.log("setmusic " + (audio == null));
        // A null audio removes the selected track when there are several. The last remaining track
        // is kept but emptied and unlinked.
        if (audio == null) {
            if (musicItems.size() > 1) {
                releaseItem(selMusicItem);
                musicItems.remove(selMusicItem);
                selMusicItem = null;
                DebugLog.log("removemusic1");
            } else {
                selMusicItem.setAudio(null);
                selMusicItem.setNext(null);
                selMusicItem.setPrev(null);
                DebugLog.log("removemusic2");
            }
            invalidate();
            return;
        }

        BaseTimelineItem track;
        // A single track without audio is reused instead of adding a second track.
        if (musicItems.size() != 1 || musicItems.get(0).getAudio() != null) {
            track = new AudioSyncTrack(timelineEntry);
            track.setBounds(new RectF());
        } else {
            track = musicItems.get(0);
            AppLogger.log("first addmusic");
        }

        track.setAudio(audio);
        track.setLoading(true);

        if (track.getLine() == -1) {
            if (musicItems == null || musicItems.size() == 0) {
                track.setLine(0);
            } else {
                int availableLine =
                        findFreeLine(track, musicItems);
                DebugLog.log("linenum = " + availableLine);
                track.setLine(availableLine);
            }
        }

        insertTrack(track, musicItems);
        if (autoScroll && track.getLine() >= 3) {
            scrollToLine(track.getLine());
        }
        // Without a URI the track stays in the loading state, because no waveform is applied.
        if (TextUtils.isEmpty(audio.getUri())) return;
        // Use the cached waveform if there is one, else load it later
        if (AudioVolumeCache.contains(audio.getUri())) {
            int[] waveform = AudioVolumeCache.get(audio.getUri());
            if (waveform != null) {
                applyWaveform(waveform, track, autoScroll, audio);
                return;
            }
        }
        postDelayed(new LoadWaveformTask(this, audio, track, autoScroll), 50L);
    }


    /**
     * This rebinds every music, animation and overlay item to the new entry. Null items are
     * skipped.
     */
    public void setDelItem(TimelineEntry timelineItem) {
        this.timelineEntry = timelineItem;
        if (musicItems != null && musicItems.size() > 0) {
            Iterator it = musicItems.iterator();
            while (it.hasNext()) {
                BaseTimelineItem audioSyncTrack = (BaseTimelineItem) it.next();
                if (audioSyncTrack != null) {
                    audioSyncTrack.setEntry(timelineItem);
                }
            }
        }
        if (animSegments != null && animSegments.size() > 0) {
            Iterator it2 = animSegments.iterator();
            while (it2.hasNext()) {
                AnimatedSegment animationSyncTrack = (AnimatedSegment) it2.next();
                if (animationSyncTrack != null) {
                    animationSyncTrack.setEntry(timelineItem);
                }
            }
        }
        if (overlayItems != null && overlayItems.size() > 0) {
            Iterator it3 = overlayItems.iterator();
            while (it3.hasNext()) {
                BaseOverlayItem stickerSyncTrack = (BaseOverlayItem) it3.next();
                if (stickerSyncTrack != null) {
                    stickerSyncTrack.setEntry(timelineItem);
                }
            }
        }
    }

    public void setDrawMute(boolean z) {
        this.drawMute = z;
    }

    public void setDrawVideoVolume(boolean z) {
        this.drawVideoVolume = z;
        invalidate();
    }


    public void setInPicAnimation(boolean inPicAnimation) {
        this.inPicAnimation = inPicAnimation;
        invalidate();
    }


    public void setIsautomove(boolean home) {
        this.autoMoving = home;
        // Turning auto move off cancels a pending step.
        if (!autoMoving) {
            removeCallbacks(autoMoveRunnable);
        }
    }

    public void setIseditspeed(boolean iseditspeed) {

        invalidate();
    }



    public void setList(ArrayList<TimelineClip> timelineItems) {
        this.picItems = timelineItems;
        // retryCount becomes the sum of every clip's getProgress(). setShowtimeOnly uses it as the
        // upper bound for showTime.
        AppUtil.retryCount = 0;
        if (AppUtil.isNotEmpty(timelineItems)) {
            for (TimelineClip mTimelineItem : timelineItems) {
                AppUtil.retryCount += mTimelineItem.getProgress();
            }
        }
        if (musicItems == null) {
            addTitleTrack(AppUtil.appContext.getString(R.string.title_track));
        }
        invalidate();
        post(this::updateLayout);
    }

    public void setOntouch(TimelineListener timelineListener) {
        this.listener = timelineListener;
    }

    @Override
    public void setSelFrameItem(FrameItem track) {
        this.selFrameItem = track;
        if (listener != null) {
            listener.chooseFrame(selFrameItem != null);
        }
    }

    /**
     * Selecting the tag that is already selected does nothing, and an unknown tag leaves the
     * selection unchanged.
     */
    public void setSelPipItem(int number) {
        if (selPipItem != null && selPipItem.getTag() == number) {
            return;
        }
        if (AppUtil.isNotEmpty(pipItems)) {
            for (VideoClip item : pipItems) {
                if (item.getTag() == number) {
                    setSelPipItem(item);
                    invalidate();
                    return;
                }
            }
        }
    }




    public void setSelStickerKeyFrame(StickerKeyFrameInfo selStickerKeyFrame) {
        this.selectedKeyFrame = selStickerKeyFrame;
    }



    public void setSelmenu(int i) {
        this.selectedMenu = i;
        dragOffset2 = 0;
        // Only menu 100 passes false to scheduleLayout.
        scheduleLayout(i != 100);
    }

    public void setSelpicitem(TimelineClip timelineItem) {
        // While a picture animation runs, clearing the selection is ignored, but a new selection
        // is accepted.
        if (inPicAnimation && timelineItem == null) {
            return;
        }
        this.selectedClip = timelineItem;
    }

    public void setSeltranpicitem(TimelineClip timelineItem) {
        this.selTranPicItem = timelineItem;
    }

    public void setShowtime(int i) {
        seekToTime(i, false);
    }

    public void setShowtimeOnly(int i) {
        // The equality check uses the raw value before clamping, so an out-of-range value is still
        // clamped and redrawn.
        if (showTime == i) {
            return;
        }
        // This clamps to [0, retryCount] and redraws without seeking.
        this.showTime = Math.max(i, 0);
        this.showTime = Math.min(this.showTime, AppUtil.retryCount);
        invalidate();
    }

    public void setVideoMute(boolean z) {
        this.videoMute = z;
        invalidate();
    }

    public void setmusic(ViAudio audio) {
        addMusic(audio, true);
    }


    public final void drawMusicLabels(Canvas canvas) {
        if (selMusicItem != null && selMusicItem.getAudio() != null && selectedMenu == 1) {
            drawClipItem(selMusicItem, canvas);
        }
    }

    public void disableAutoScroll() {
        this.autoScroll = false;
    }


    public final void drawTitle(Canvas canvas, BaseTimelineItem timelineItem, Rect rect2) {
        // Nothing is drawn when the item's right edge extends 20 px or less past the icon rect, or
        // when the item is 50dp wide or narrower.
        if ((timelineItem.getBounds().right - ((float) rect2.right)) <= 0.0f || timelineItem.getBounds().width() <= AppUtil.dpToPx(50.0f) || (timelineItem.getBounds().right - ((float) rect2.right)) <= 20.0f) {
            return;
        }
        String title = timelineItem.getTitle();
        labelPaint.setTextSize(AppUtil.dpToPx(8.0f));
        labelPaint.setTypeface(AppUtil.fontBold);
        // This is computed once: half of (-top - bottom) is the baseline offset that centers the
        // text vertically on rect2.centerY().
        if (maxScale == -1) {
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            maxScale = (-fontMetrics.top / 2) - (fontMetrics.bottom / 2);
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
        if (labelPaint.measureText(title) > timelineItem.getBounds().width() - ((float) (textPadding * 2))) {
            // Proportional truncation: for example, with width 200 and padding 10, 180 px are
            // available. If the title measures 360 px, half of its characters are kept.
            title = title.substring(0, Math.max(0, (int) (((float) title.length()) * ((((timelineItem.getBounds().width() - ((float) (textPadding * 2))) / labelPaint.measureText(title)))))));
        }
        String ellipsize = ellipsize(title, (float) ((timelineItem.getBounds().right - rect2.right) - 10));
        if (!TextUtils.isEmpty(ellipsize)) {
            float textWidth = labelPaint.measureText(ellipsize);
            RectF rectF = new RectF();
            rectF.left = timelineItem.getBounds().left;
            rectF.right = timelineItem.getBounds().right;
            if (textWidth > timelineItem.getBounds().width()) {
            } else if (rect2.left >= 0 || timelineItem.getBounds().right < ((textWidth + AppUtil.dpToPx(7)) + ((float) rect2.width()))) {
                if (timelineItem.getBounds().right < ((textWidth + AppUtil.dpToPx(7)) + ((float) rect2.width()))) {
                    rectF.left = (int) ((timelineItem.getBounds().right - textWidth) - AppUtil.dpToPx(7.0f) - ((float) rect2.width()));
                }
            } else {
                // When the icon is partly off-screen to the left, the caller's rect2 is shifted in
                // place to start at 0, and the pill moves with it.
                int i = rect2.left;
                rect2.left = 0;
                rect2.right -= i;
                rectF.left = 0.0f;
                rectF.right -= (float) i;
            }
            rectF.left += (float) AppUtil.dpToPx(1.0f);
            // The pill spans the text plus 5dp plus the icon width, starting 1dp past its left
            // edge. The text is centered after the icon.
            rectF.right = (int) (rectF.left + textWidth);
            rectF.right += AppUtil.dpToPx(5.0f) + rect2.width();
            rectF.top = (float) rect2.top;
            rectF.bottom = (float) rect2.bottom;
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rectF, (float) AppUtil.dpToPx(6.0f), (float) AppUtil.dpToPx(6.0f), backgroundPaint);
            canvas.drawText(ellipsize, rectF.left + (textWidth / 2.0f) + ((float) rect2.width()), ((float) rect2.centerY()) + maxScale, labelPaint);
        }
        Drawable defaultIcon = BaseTimelineItem.getDefaultIcon();
        defaultIcon.setBounds(rect2);
        defaultIcon.draw(canvas);
        // labelPaint is shared, so the regular font is restored after the bold title.
        labelPaint.setTypeface(AppUtil.fontRegular);
    }

    public void applyWaveform(int[] data, BaseTimelineItem audioTrack, boolean selected, ViAudio audio) {
        // Loading is cleared, and the loader hidden, even when the data is rejected.
        audioTrack.setLoading(false);
        // At least four values are required. data[2] is the audio offset and is also added to the
        // video time to get the trim end.
        if (data != null && data.length > 3 && audioTrack.getAudio() != null) {
            audioTrack.setAudioOffset(data[2]);
            audioTrack.setWaveform(data);
            if (selected) {
                selMusicItem = audioTrack;
                audioTrack.setTrimEnd(Math.min(audio.getVideotime() + data[2], audioTrack.getStopTime()));
            } else {
                selMusicItem = null;
            }
        }
        postInvalidate();
        if (listener != null) {
            listener.hideload();
        }
    }

    public class AnchorPoint {
        public float anchorX;

        public AnchorPoint(float f, float f2) {
            this.anchorX = f;
        }
    }
}
