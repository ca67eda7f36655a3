package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import ext.tools.screen.units.DpUtils;
import app.log.DebugLog;

import java.util.ArrayList;
import java.util.TreeSet;

import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineClip;
import app.core.timeline.TimelineItem;
import app.core.timeline.VideoClip;
import app.core.timeline.WaveformClip;
import app.bitmapcache.AppUtil;
import app.model.GestureHelper;
import app.model.ScaleDetector;

import jalverix.photomusic.slideshow.baselibs.music.label.MusicLabel;

public class AdjustProgressBar extends BaseProgressBar {
    public static int barHeight;
    public Paint linePaint;
    public Paint shadowPaint;
    public Paint borderPaint;
    public Paint backgroundPaint;
    public Path clipPath;
    public Paint bgPaint;
    public GestureHelper frameRenderer;
    public ScaleDetector scaleDetector;
    public Drawable fadeInIcon;
    public Drawable fadeOutIcon;
    public Drawable iconMute;
    public Drawable effectIcon;
    public Drawable frameIcon;
    public Drawable endHandle;
    public long downTime;
    public Drawable centerIcon;
    public int itemHeight;
    public int downPosition;
    public Drawable iconSplit;
    public Drawable iconTrim;
    public Drawable iconFade;
    public long lastReleaseTime;
    public Drawable cropIcon;
    public float animOffset;
    public Drawable iconLeftHandle;
    public Drawable iconRightHandle;
    public Drawable iconTrackStart;
    public float snapOffset;
    public Drawable bottomIcon;
    public float lastDx;
    public Drawable iconCenter;
    public TextPaint textPaint;
    public Drawable frameDrawable;
    public Paint paint;
    public MotionEvent lastMotionEvent;
    public Drawable selectedDrawable;
    public Drawable iconFlip;
    public boolean isNeedChange;
    public Drawable hintTopIcon;
    public Drawable hintBottomIcon;
    public int barTopOffset;
    public TimelineClip selectedClip;
    public TimelineClip selTranPicItem;
    public VideoClip selPipItem;
    public int rowHeight;
    public WaveformClip selTrackItem;
    public int textPadding;
    public int cornerRadius;
    public float baseZoom;
    public int minItemWidth;
    public VelocityTracker velocityTracker;
    public Scroller scroller;
    public ValueAnimator animator;
    public int handleWidth;
    public ValueAnimator animator2;
    public int handleWidth2;
    public float animDelta;
    public float animStartTime;
    public int topMargin;
    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<VideoClip> pipItems = new ArrayList<>();
    public Paint defaultPaint = new Paint();
    public final float baseUnit = AppUtil.dpToPx(12.0F);
    /**
     * Instance initializers run in text order, so baseUnit must stay above this line. For example,
     * 24 px × 1000 / an 80 px frame width gives 300.
     */
    public float baseDensity = baseUnit * 1000.0F / TimelineClip.frameWidth;
    public boolean autoScrollEnabled = false;
    public boolean isSnapped = false;
    public boolean holdingTouch = false;
    public long touchDownTime = 0L;
    public long lastTouchTime = 0L;
    // Time of the label the playhead last snapped to
    public float snapTime = -1.0F;
    // Time window around the snapped label: {low, high}
    public final float[] snapRange = {-1.0F, -1.0F};
    public int dragOffset2 = 0;
    public int maxRowIndex = 1;
    public int touchMode = -1;
    public int lastTouchMode = -1;
    public boolean hasSelectedItem = false;
    public float dragOffset = 0.0F;
    public boolean moved = false;
    public int userScrolled = 0;
    public boolean autoScroll = true;
    public int prevIndex = 0;
    public boolean isMoving = false;
    public boolean isFlinging = false;
    public boolean isEdgeScrollRight = false;
    public float autoScrollStep = 0.0F;
    /**
     * A single instance is kept so every post reuses the same Runnable.
     */
    public Runnable autoMoveRunnable = () -> autoMove();
    public boolean hasDropTarget = false;
    public int autoScrollPointer = -1;
    public float dropPosition = 0.0F;
    public float snapDistance = 200.0F;

    public class FloatHolder {
        public float value;

        public FloatHolder(float value, float unused) {
            this.value = value;
        }
    }

    public final void onTouchUp() {
        this.touchEnded = true;
        long delta = System.currentTimeMillis() - downTime;
        // A release counts as a tap only if it comes within 200 ms of the down event and lies
        // within 50 px of the down position.
        if (delta < 200L && Math.abs(downPosition - touchX) < 50) {
            if (touchMode == 0) {
                handleTouchSelection();

                if (selectedClip != null) {
                    prevIndex = (int) selectedClip.getStartTime();
                    // A tap on or outside the selected clip's span moves the show time to the side
                    // it fell on: stop when past the clip, start otherwise. A tap strictly inside
                    // leaves the time alone.
                    if (touchX <= prevIndex || touchX >= selectedClip.getStopTime()) {
                        if (touchX > prevIndex) {
                            setShowtime((int) selectedClip.getStopTime());
                        } else {
                            setShowtime(prevIndex);
                        }
                    }
                }

                updateChooseState();
            }
        } else {
            // Velocity is in pixels per 1500 ms, so the 1000 threshold is about 667 px/s. For
            // example, a finger moving 900 px/s reads as 1350 and flings.
            velocityTracker.computeCurrentVelocity(1500);
            int vx = (int) velocityTracker.getXVelocity();
            if (vx > 1000 || vx < -1000) {

                if (touchMode == 1 || touchMode == 2) {
                    autoScroll = false;
                } else {
                    // The velocity is negated for the fling because content scrolls opposite to
                    // the finger. Drags in touch modes 1 and 2 never fling; they only stop auto
                    // scroll.
                    startFling(-vx, 0);
                }
            } else {
                autoScroll = false;
            }
        }
        setIsautomove(false);
        // holdingTouch suppresses the seek for a selected clip. Without a clip, selectedType picks
        // the item to seek to: 1 item, 2 segment, 3 overlay, 4 track item.
        if (selectedClip != null) {
            if (!holdingTouch)
                seekToItemStart(selectedClip);
        } else {
            if (selectedType == 1)
                seekToItemStart(selectedItem);
            if (selectedType == 3)
                seekToItemStart(selectedOverlay);
            if (selectedType == 4)
                seekToItemStart(selectedTrackItem);
            if (selectedType == 2)
                seekToItemStart(selectedSegment);
        }
        if (this.hasSelectedItem || longTouchActive || isTouchInRange() || touchMode == 1 || touchMode == 2) {
            boolean isCurrentGesture = this.hasSelectedItem;
            // A drop target counts only when all three fields are set. They are cleared at the end
            // of every release, so a value left over from an earlier gesture cannot move an item.
            boolean inRange = hasDropTarget && autoScrollPointer != -1 && dropPosition != -1.0F;
            boolean placed = true;
            if (this.hasSelectedItem && this.selectedSegment != null) {
                // With autoScrollEnabled the item goes one row down instead of being placed around
                // overlaps. maxRowIndex follows it, and the drag offset gives back one row height.
                // The flag is cleared so this happens once per drop.
                if (autoScrollEnabled) {
                    int line = selectedSegment.getLine() + 1;
                    maxRowIndex = line;
                    selectedSegment.setLine(line);
                    autoScrollEnabled = false;
                    dragOffset2 -= rowHeight;
                    placed = true;
                } else
                    placed = placeStickerAvoidingOverlap(this.selectedSegment);
                isCurrentGesture = placed;
            }
            if (this.hasSelectedItem && this.selectedItem != null) {
                if (autoScrollEnabled) {
                    int line = selectedItem.getLine() + 1;
                    maxRowIndex = line;
                    selectedItem.setLine(line);
                    autoScrollEnabled = false;
                    dragOffset2 -= rowHeight;
                    placed = true;
                } else {
                    placed = insertClipItem(this.selectedItem, this.timelineItems);
                }
                isCurrentGesture = placed;
            }
            if (this.hasSelectedItem && this.selPipItem != null) {
                placed = insertClipItem(this.selPipItem, this.pipItems);
                isCurrentGesture = placed;
            }
            if (touchMode == 1 || touchMode == 2) {
                if (selectedClip != null)
                    this.selectedClip.resetScroll();
            }
            // The first release in range clears the sticker-drag flag, which defaults to true, so
            // the write happens only once.
            if (isTouchInRange() && AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)) {
                AppUtil.settingsStore.putBoolean(AppUtil.stickerDragCutKey, false);
            }
            if (touchMode == 105 || touchMode == 106) {
                if (this.selectedSegment != null) {
                    this.selectedSegment.getSticker().resetStickerAniminfo(this.dragOffset, false);
                }
            }
            if (this.hasSelectedItem) {
                if (this.selectedSegment != null && placed) {
                    bindClipData(this.selectedSegment);
                } else if (this.selectedType == 1 && selectedItem != null) {
                    if (inRange) {
                        float edge;
                        // Pointer 0 aligns the item's start with the drop position; any other
                        // pointer aligns its stop. For example, a start of 4000 and a drop at 4500
                        // move the item by 500.
                        if (autoScrollPointer == 0) {
                            edge = selectedItem.getStartTime();
                        } else {
                            edge = selectedItem.getStopTime();
                        }
                        float offset = dropPosition - edge;
                        selectedItem.move(offset);
                    }
                    if (listener != null)
                        listener.choosemusic(selectedItem != null);
                }
            } else if (touchMode == 105 && this.selectedSegment != null) {
                bindClipData(this.selectedSegment);
                if (inRange) {
                    selectedSegment.setStartTime(dropPosition);
                }
            } else if (touchMode == 107 || touchMode == 108) {
                if (selectedOverlay != null) {
                    if (inRange) {
                        if (touchMode == 107) {
                            selectedOverlay.setStartTime(dropPosition);
                        } else {
                            selectedSegment.setStartTime(dropPosition);
                        }
                    }
                }
            } else if (touchMode == 103 || touchMode == 104) {
                if (selectedItem != null && selectedItem.getLabelTrack() != null) {
                    if (inRange) {
                        // Mode 103 resizes the start edge and mode 104 resizes the end edge, each
                        // by the distance from that edge to the drop position.
                        float offset = dropPosition - (touchMode == 103 ? selectedItem.getStartTime() : selectedItem.getStopTime());
                        if (touchMode == 103) {
                            selectedItem.resizeStart(offset);
                        } else {
                            selectedItem.resizeEnd(offset);
                        }
                    }
                }
            }
            // The listener hears about the change only when the item actually moved and placement
            // succeeded.
            if (placed && this.moved) {
                // Type codes for touchchangeend are 1 for a clip or long touch, 4 for a segment, 3
                // for an overlay, 6 for a track item, 8 for a picture-in-picture item, 2 for a
                // plain selected item and 0 for none. The first non-null branch wins.
                int type = 2;
                TimelineItem target = null;
                if (selectedClip != null || longTouchActive) {
                    if (longTouchActive) {
                        if (listener != null) {
                            listener.onlongtouchend();
                            isCurrentGesture = true;
                        }
                    }
                    longTouchActive = false;
                    if (listener != null)
                        listener.changeend();
                    type = 1;
                    target = selectedClip;
                } else if (selectedSegment != null) {
                    // The reference is copied before the field is cleared, so the listener still
                    // receives the item that was dropped.
                    AnimatedSegment segment = selectedSegment;
                    if (this.hasSelectedItem) {
                        selectedSegment = null;
                    }
                    type = 4;
                    target = segment;
                } else if (selectedOverlay != null) {
                    TimelineItem overlay = selectedOverlay;
                    if (this.hasSelectedItem) {
                        selectedOverlay = null;
                    }
                    type = 3;
                    target = overlay;
                } else if (this.selectedTrackItem != null) {
                    TimelineItem trackItem = selectedTrackItem;
                    type = 6;
                    if (this.hasSelectedItem) {
                        selectedTrackItem = null;
                    }
                    target = trackItem;
                } else if (this.selPipItem != null) {
                    VideoClip pipItem = this.selPipItem;
                    type = 8;
                    if (this.hasSelectedItem) {
                        this.selPipItem = null;
                    }
                    target = pipItem;
                } else if (this.selectedItem != null) {
                    target = selectedItem;
                } else {
                    type = 0;
                }
                if (listener != null) {
                    int state = touchMode;
                    // The last argument is true only for touch modes 103, 1, 107, 109 and 105.
                    listener.touchchangeend(type, isCurrentGesture, target,
                            state == 103 || state == 1 || state == 107 || state == 109 || state == 105);
                }
            }

        }
        // Per-gesture state is reset here. dropPosition returns to -1, which is the "no drop"
        // value tested when building inRange. The mode is kept in lastTouchMode before touchMode
        // drops to 0.
        this.moved = false;
        this.lastReleaseTime = System.currentTimeMillis();
        longTouchActive = false;
        this.hasSelectedItem = false;
        this.isMoving = false;
        this.isFlinging = false;
        this.hasDropTarget = false;
        this.autoScrollPointer = -1;
        this.dropPosition = -1.0F;
        lastTouchMode = touchMode;
        touchMode = 0;
    }

    public final void initPaintsAndDrawables() {
        ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.clipPath = new Path();
        Paint paint = new Paint();
        this.linePaint = paint;
        paint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.linePaint.setColor(-1);
        this.linePaint.setStrokeWidth(AppUtil.pixelDensity * 2.0f);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        Paint paint2 = new Paint();
        this.shadowPaint = paint2;
        paint2.setAntiAlias(true);
        this.shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.shadowPaint.setColor(Color.parseColor("#66000000"));
        this.shadowPaint.setStrokeWidth(AppUtil.pixelDensity * 2.3f);
        this.shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.parseColor("#80FFFFFF"));
        this.textPaint.setTextSize(AppUtil.dpToPx(8.0f));
        this.textPaint.setTypeface(AppUtil.fontLight);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.paint = new Paint();
        this.paint.setColor(Color.parseColor("#66000000"));
        // The alpha of 125 replaces the 0x66 alpha from the parsed color.
        this.paint.setAlpha(125);
        this.defaultPaint.setColor(Color.parseColor("#FFD620"));
        this.defaultPaint.setAntiAlias(true);
        this.defaultPaint.setStrokeCap(Paint.Cap.ROUND);
        this.defaultPaint.setTypeface(AppUtil.fontLight);
        this.defaultPaint.setTextSize(DpUtils.spToPx(10.0f));

        // tickPaint copies linePaint, so it must be created after linePaint is configured. A
        // stroke width of 0 draws hairlines.
        this.tickPaint = new Paint(this.linePaint);
        this.tickPaint.setTextSize(AppUtil.dpToPx(8.0f));
        this.tickPaint.setStrokeWidth(0.0f);
        this.tickPaint.setTypeface(AppUtil.fontRegular);
        Paint paint3 = new Paint();
        this.borderPaint = paint3;
        paint3.setStrokeWidth(AppUtil.pixelDensity * 2.0f);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(-1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint paint4 = new Paint();
        this.backgroundPaint = paint4;
        paint4.setAntiAlias(true);
        this.frameRenderer = new GestureHelper(AppUtil.appContext, new GestureHandler());
        this.scaleDetector = new ScaleDetector(AppUtil.appContext, new ScaleHandler());
        this.centerIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_align_c, null);
        this.fadeInIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_fade_in, null);
        this.fadeOutIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_fade_out, null);
        this.iconMute = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_mute, null);
        this.effectIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_effect, null);
        this.frameIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_frame, null);
        this.iconSplit = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_split, null);
        this.endHandle = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_end, null);
        this.iconTrim = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_trim, null);
        this.iconLeftHandle = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_magnet, null);
        this.iconRightHandle = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_magnet1, null);
        this.iconTrackStart = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_alignaudio, null);
        this.bottomIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_background, null);
        this.iconFade = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_fade, null);
        this.cropIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_crop, null);
        this.iconCenter = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_rotation, null);
        this.frameDrawable = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_overlap, null);
        this.selectedDrawable = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_overlap_bg, null);
        this.iconFlip = AppUtil.appContext.getResources().getDrawable(R.drawable.musicedit_op, null);
        this.hintTopIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.hint_top, null);
        this.hintBottomIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.hint_bottom, null);
        this.barTopOffset = AppUtil.dpToPx(12.0f);
        barHeight = AppUtil.dpToPx(30.0f);
        this.rowHeight = AppUtil.dpToPx(35.0f);
        this.textPadding = AppUtil.dpToPx(6.0f);
        // The tracker is obtained once here, and onTouchUp reads its velocity on every release.
        this.velocityTracker = VelocityTracker.obtain();
        this.scroller = new Scroller(AppUtil.appContext);
        addTitleTrack(AppUtil.appContext.getString(R.string.track));
        this.handleWidth = AppUtil.dpToPx(9.0f);
        this.handleWidth2 = AppUtil.dpToPx(11.0f);
        this.cornerRadius = AppUtil.dpToPx(2.0f);
        this.minItemWidth = AppUtil.dpToPx(10.0f);
        // isAnimating is true only between the start and end callbacks of this 500 ms animation.
        this.animator = new ValueAnimator();
        this.animator.setDuration(500);
        this.animator.setFloatValues(new float[]{0.0f, 1.0f});
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AdjustProgressBar.this.onAnimationInvalidate(animation);
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AdjustProgressBar.this.isAnimating = false;
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                AdjustProgressBar.this.isAnimating = true;
            }
        });
        this.animator2 = new ValueAnimator();
        this.animator2.setDuration(300);
        this.animator2.setFloatValues(new float[]{0.0f, 1.0f});
        this.animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AdjustProgressBar.this.onZoomAnimUpdate(animation);
            }
        });
        this.animator2.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                // Nothing touches the show time once the view is detached. A cancel still jumps
                // straight to animStartTime + animDelta, the animation's target.
                if (!AdjustProgressBar.this.isDetached) {
                    super.onAnimationCancel(animation);
                    AdjustProgressBar.this.setShowtime((int) (AdjustProgressBar.this.animStartTime + AdjustProgressBar.this.animDelta));
                }
            }

            public void onAnimationEnd(Animator animation) {
                DebugLog.log("onAnimationEnd");
                // The animation state is reset first, even when the view is detached.
                AdjustProgressBar.this.resetAnimState();
                if (!AdjustProgressBar.this.isDetached) {
                    super.onAnimationEnd(animation);
                    // With no selected picture the show time goes to the animation target. Index 1
                    // goes to the picture's start and index 2 to its stop, and either case reports
                    // choosepic.
                    if (AdjustProgressBar.getSelPicItem(AdjustProgressBar.this) == null) {
                        AdjustProgressBar.this.setShowtimeOnly((int) (AdjustProgressBar.this.animStartTime + AdjustProgressBar.this.animDelta));
                    } else if (AdjustProgressBar.getSelectedIndex(AdjustProgressBar.this) == 1) {
                        AdjustProgressBar.this.setTimeAndNotify((int) AdjustProgressBar.getSelPicItem(AdjustProgressBar.this).getStartTime(), true);
                        if (AdjustProgressBar.this.listener != null) {
                            AdjustProgressBar.this.listener.choosepic(true);
                        }
                    } else if (AdjustProgressBar.getSelectedIndex(AdjustProgressBar.this) == 2) {
                        AdjustProgressBar.this.setTimeAndNotify((int) AdjustProgressBar.getSelPicItem(AdjustProgressBar.this).getStopTime(), true);
                        if (AdjustProgressBar.this.listener != null) {
                            AdjustProgressBar.this.listener.choosepic(true);
                        }
                    }
                    if (AdjustProgressBar.this.listener != null) {
                        AdjustProgressBar.this.listener.onlyChangeTime(AdjustProgressBar.this.touchX);
                    }
                }
            }
        });
        // rowHeight must be set before this line. topMargin is one row, one frame height and 5 dp.
        this.topMargin = this.rowHeight + TimelineClip.frameHeight + AppUtil.dpToPx(5.0f);
    }

    public void addTitleTrack(String title) {
        // The list is created lazily, so a track can be added before any items exist.
        if (this.timelineItems == null) {
            this.timelineItems = new ArrayList<>();
        }
        BaseTimelineItem track = new WaveformClip(this.sourceData);
        track.setBounds(new RectF());
        // The handle drawables are set on WaveformClip itself rather than on this track instance.
        WaveformClip.setLeftHandle(AppUtil.appContext.getResources().getDrawable(R.drawable.track_left_handle, null));
        WaveformClip.setRightHandle(AppUtil.appContext.getResources().getDrawable(R.drawable.track_right_handle, null));
        track.setTitle(title);
        track.setTextSize(AppUtil.currentTime);
        insertItem(-1, track);
    }

    // Snaps to the label time when dragging (touch mode 2) comes within snapDistance of it
    public final boolean trySnapToLabel(float time, float labelTime) {
        float distance = this.snapDistance;
        float low = labelTime - distance;
        float high = distance + labelTime;
        // The distance is truncated to int and compared strictly. With a label at 5000 and a
        // distance of 200, times between 4800 and 5200, exclusive, snap, and {4800, 5200} becomes
        // the stored range.
        if (touchMode == 2 && Math.abs(time - labelTime) < (int) this.snapDistance) {
            moveToTime(labelTime);
            isSnapped = true;
            snapOffset = 0.0F;
            this.snapTime = labelTime;
            snapRange[0] = low;
            snapRange[1] = high;
            return true;
        }
        return false;
    }

    /**
     * Runs only for the selected clip. The first label of any labelled item for which
     * findInRange(start, stop) is non-null and that lies within reach wins. AppUtil.currentTime is
     * then overwritten with the snapped time, and touchDownTime is left unchanged on a snap.
     */
    public final boolean snapToLabels(TimelineClip clip) {
        if (clip == selectedClip) {
            int current = AppUtil.currentTime;
            // The stored range is tested with inclusive bounds, unlike the strict test that
            // created it.
            boolean inSnapRange = current >= snapRange[0] && current <= snapRange[1];
            if (System.currentTimeMillis() - touchDownTime < 0L && !inSnapRange) {
                snapRange[0] = -1.0F;
                snapRange[1] = -1.0F;
                snapTime = -1.0F;
            }
            for (BaseTimelineItem item : timelineItems) {
                if (item != null && item.getLabelTrack() != null) {
                    float start = item.getStartTime();
                    float stop = item.getStopTime();
                    TreeSet<MusicLabel> labels = item.getLabelTrack().getLabels();
                    if (labels != null && labels.size() > 0) {
                        for (MusicLabel label : labels) {
                            if (label.findInRange(start, stop) != null && trySnapToLabel(AppUtil.currentTime, label.getTime())) {
                                AppUtil.currentTime = (int) snapTime;
                                return true;
                            }
                        }
                    }
                }
            }
            touchDownTime = System.currentTimeMillis();
        }
        return false;
    }

    public final boolean isTouchInside(float x, float y) {
        return snapDrag(x, y, false);
    }

    public final void startEdgeScroll() {
        // The step shrinks as defaultZoom grows. For example, a zoom of 2 gives 50, or 125 near an
        // edge.
        this.autoScrollStep = 100.0f / AppUtil.defaultZoom;
        this.isEdgeScrollRight = false;
        // The distance is taken to the nearer side edge, so isEdgeScrollRight becomes true near
        // either edge. For example, with a width of 1080 the threshold is 72 px; x = 1030 is 50 px
        // from the edge, so the step is multiplied by 2.5.
        if ((this.lastMotionEvent.getX() > ((float) (getWidth() / 2)) ? ((float) getWidth()) - this.lastMotionEvent.getX() : this.lastMotionEvent.getX()) < ((float) (getWidth() / 15))) {
            this.isEdgeScrollRight = true;
        }
        this.autoScrollStep *= this.isEdgeScrollRight ? 2.5f : 1.0f;
        postDelayed(this.autoMoveRunnable, 10L);
    }
}
