/*
 * Draws a video-editing timeline and turns touches on it into edits. It shows a clip row with
 * transition icons, stacked rows of music, stickers, effects, frames and picture-in-picture clips,
 * a ruler, and a centred playhead at showTime. Each frame, drawTimeline derives scrollX from
 * showTime, and each draw helper places its items from their times and pushes animOffset down by
 * the rows it used. onTouchEvent feeds GestureHandler or ScaleHandler; onScroll turns finger
 * travel into milliseconds for onScrollDrag, which scrubs, moves, resizes or trims with the snap
 * helpers. onTouchUp commits and reports to listener, and refreshClips rewrites the shared
 * AppUtil.timelineLength after any clip change.
 */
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
import app.res.StringRes;
import android.text.TextUtils;
import app.res.DimenRes;
import app.transition.model.TransitionCatalog;
import jalverix.photomusic.slideshow.baselibs.music.label.MusicLabel;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.HapticFeedbackConstants;
import android.view.ViewConfiguration;
import app.log.DebugLog;
import java.util.TreeSet;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import android.graphics.Region;
import java.util.Iterator;
import app.core.timeline.TimelineFrame;
import app.timeline.clip.StickerClip;
import app.core.timeline.TimelineEntry;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AudioVolumeCache;
import app.log.AppLogger;
import app.bitmapcache.AnalyticsUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import android.text.Layout;
import android.text.StaticLayout;

public class AdjustProgressBar extends BaseProgressBar {


    /**
     * Tag of the clip picked up for long-press reordering. selectItemAtTouch sets it, and
     * drawSelectedPic and swapDragItems compare clip tags against it. It is static, so every
     * instance of the view shares the one value.
     */
    public static int selectedClipId;
    public PointF touchPoint;
    /**
     * Paint for track labels and music titles. drawTrackLabel, drawTrackLabelPinned and drawTitle
     * change its size, colour and typeface before each use, and ellipsizeLabel measures with it,
     * so its settings at any moment are whatever the last caller left.
     */
    public TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Paint highlightPaint;
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint tickPaint;
    public Paint waveformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // set while the view is off the window: animations then leave the show time alone
    public boolean isDetached;
    public boolean isAnimating;
    public boolean inPicAnimation;
    /**
     * While set, every snap helper returns false at once. onScrollDrag lets auto-move ticks
     * (fromStart true) act only in this state: it reverses their step and re-arms startEdgeScroll.
     */
    public boolean locked;
    /**
     * Latched true by the snap helpers once a drag is under way and cleared by onTouchUp.
     * handleIconClick also reads it and takes the item-handle branch while it is set, even with a
     * clip selected.
     */
    public boolean dirty;
    public boolean isHidden;
    public boolean isDrawDisabled;
    public boolean autoSelectOnSeek;
    public boolean touchDown;
    public boolean touchEnded;
    // the direction a one-finger drag took: scrubbing the time, or scrolling the rows
    public boolean touchingThumb;
    public boolean moveAllowed;
    public int maxTranTime;
    public int tranPosition;
    public int tranIndex;
    public float labelEndTime;
    public ArrayList<AnimatedSegment> stickerItems = new ArrayList<>();
    public ArrayList<BaseTimelineItem> musicItems = new ArrayList<>();
    public ArrayList<BaseOverlayItem> overlayItems = new ArrayList<>();
    public ArrayList<TimelineFrame> frameItems = new ArrayList<>();
    public AnimatedSegment selectedSticker;
    public BaseTimelineItem selectedMusic;
    public BaseOverlayItem selectedEffect;
    public TimelineFrame selectedFrame;
    /**
     * Which layer is in edit mode. -1 is none; the touch and hit-test code treats 1 as the music
     * tracks, 2 as stickerItems, 3 as overlayItems, 4 as frameItems and 5 as pipItems. setSelmenu
     * is the setter that also resets vertical scrolling and posts a refresh.
     */
    public int selectedMenu = -1;
    /**
     * Playhead time in milliseconds. The playhead sits at the horizontal centre of the view and
     * drawTimeline derives scrollX from this value, so changing it scrolls everything.
     * updateShowTime and setShowtimeOnly clamp it to [0, AppUtil.timelineLength], except during
     * clip handle drags.
     */
    public int showTime;
    public boolean isAutoMove;
    public TimelineEntry delItem;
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
     * The time that baseTextSize pixels cover at the current scale, baseTextSize * 1000 / scalePx:
     * 36 px at a scalePx of 100 gives 360 ms. ScaleHandler.onScale recomputes it after each pinch
     * step.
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
    /**
     * Vertical scroll of the stacked rows in pixels, added to animOffset before the rows are
     * drawn. GestureHandler keeps it between 0 and the negative extent that still shows the last
     * row. It is reset to 0 when all rows fit, when the menu changes and in full screen.
     */
    public int dragOffset2 = 0;
    /**
     * Height left for the rows below the clip row. It stays -1 until drawTimeline first sets it to
     * the canvas height minus topMargin, and it is compared with (maxRowIndex + 1) * rowHeight to
     * decide whether rows can scroll vertically.
     */
    public int visibleBottom = -1;
    public float maxScale = -1.0F;
    public float minScale = -1.0F;
    public Rect tempRectA = new Rect();
    public Rect tempRectB = new Rect();
    /**
     * Index of the last row the edited layer may use. drawTimeline keeps it one past the highest
     * occupied line, so a spare empty row is offered for dropping. The row chosen during a drag is
     * capped at it.
     */
    public int maxRowIndex = 1;
    /**
     * Line the dragged item was on at touch-down, recorded by findTouchedItem.
     * placeStickerAvoidingOverlap and insertClipItem put the item back on it when the drop
     * overlaps another item.
     */
    public int currentRowIndex = 0;
    public Rect clipRect = new Rect();
    public RectF clipRectF = new RectF();
    public Drawable frameDrawable;
    public Drawable selectedDrawable;
    public boolean isSeeking = false;
    public MotionEvent lastMotionEvent;
    /**
     * Which handle the current gesture holds. 0 is none, 1 and 2 are the start and end handles of
     * the selected clip, and 103 to 112 are the start and end handles of a selected layer item
     * (the TOUCH_ constants). handleIconClick sets it at touch-down, and onTouchUp copies it to
     * lastTouchMode and resets it to 0.
     */
    public int touchMode = -1;
    public int lastTouchMode = -1;
    /**
     * With defaultThumbWidth it gives the inclusive range 103..112 that isTouchInRange treats as
     * an item handle drag.
     */
    public int maxTargetId = 112;
    public int rowHeight;
    public int defaultThumbWidth = 103;
    public int pendingIndex = 0;
    public boolean isPlaying = false;
    public boolean isPreviewing = false;
    /**
     * True while a whole item is dragged after a still hold. The draw helpers then show the held
     * item at alpha 150, and onScrollDrag moves the item instead of resizing it. onTouchUp clears
     * it.
     */
    public boolean hasSelectedItem = false;
    /**
     * Tag of the item findTouchedItem found under the finger. While hasSelectedItem is set, the
     * draw helpers compare item tags with it to find the held item.
     */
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
    /**
     * Touch-down point. GestureHandler compares its x with the edge zones to decide how far a
     * handle drag must travel before auto-move starts.
     */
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
    /**
     * dragLeft and dragRight are the start and stop times snapDragRange computes for a moved range
     * once one of its edges snaps. onScrollDrag copies them onto the item.
     */
    public float dragLeft;
    public float dragRight;
    public Runnable longPressRunnable = () -> onLongPress();
    public float dragOffset = 0.0F;
    public float lastTouchX;
    public boolean moved = false;
    public boolean isScrollingRight;
    /**
     * Screen x of time zero: the view's half width minus showTime in pixels. Every item adds its
     * own pixel start to this value.
     */
    public float scrollX;
    public int topMargin;
    public float animOffset;
    /**
     * Last x the scroller reported. computeScroll turns the difference from it into a time step,
     * and startFling resets it to 0 with each new fling.
     */
    public int activeItemIndex = 0;
    /**
     * While false, computeScroll ignores the scroller. startFling sets it; stopScroll,
     * disableAutoScroll and slow or handle releases clear it. drawTransitions reports the first
     * transition position only while it is false.
     */
    public boolean autoScroll = true;
    public int prevAction = 0;
    public int prevIndex = 0;
    /**
     * Time accumulated while a drag is held at a snap point. dragItem, dragClip and onScrollDrag
     * release the hold once it passes their threshold.
     */
    public float dragDistance;
    public boolean isMoving = false;
    public boolean isFlinging = false;
    public float baseZoom;
    public float baseStartTime;

    public boolean isEdgeLeft = false;
    /**
     * Time moved per auto-move tick, set by startEdgeScroll. isScrollingRight chooses its sign in
     * autoMove.
     */
    public float autoScrollStep = 0.0F;
    public Runnable autoMoveRunnable = () -> autoMove();
    public int cornerRadius;

    public VideoClip selPipItem;

    public TimelineClip selTranPicItem;
    public boolean hasDropTarget = false;

    /**
     * Which edge of the moved range snapped: 0 the start, 1 the end, -1 none. onTouchUp reads it
     * to decide which music edge to align with dropPosition.
     */
    public int autoScrollPointer = -1;

    /**
     * Time the last snap landed on, or -1 when there is none. The snap helpers set it, and
     * onTouchUp applies and then resets it.
     */
    public float dropPosition = 0.0F;
    public StickerKeyFrameInfo selectedKeyFrame;
    public int baseWidth = 200;
    /**
     * The snap helpers compare it with differences between times, so it is the snap window in
     * milliseconds: a range edge within 200 of the playhead or of a clip edge snaps.
     */
    public float minPixelWidth = 200.0F;
    public float baseSpan = 400.0F;
    /**
     * Accumulated drag, in ms, needed before a snapped clip start handle lets go in onScrollDrag.
     * ScaleHandler.onScale rescales it with the zoom.
     */
    public float maxTimelineWidth = 400.0F;
    /**
     * Current time of the item handle being dragged. handleIconClick seeds it from the item's
     * start or stop; dragItem advances it by each delta and feeds it to snapTo.
     */
    public float dragStartValue = 0.0F;
    /**
     * itemStartTime and itemEndTime follow a whole-item drag from the times findTouchedItem
     * recorded. They keep the unsnapped position, so after a snap the item can leave the snap
     * point once the finger travels far enough.
     */
    public float itemStartTime = 0.0F;
    public int minItemWidth;
    /**
     * During long-press reordering, clipStartX is the screen x of the first thumbnail.
     * onTouchEvent keeps it between clipStartY and clipEndX as the finger nears an edge, and
     * handleLongPress sets all three.
     */
    public float clipStartX;
    public float clipStartY;
    public float clipEndX;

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
    public float animTargetTime;
    public ValueAnimator animator2;
    public Drawable centerIcon;
    public final int    cyanColor2 = Color.parseColor("#ffA2FFFA");

    public Paint mPaint2;

    public int drawCount;

    public final float textSize = AppUtil.dpToPx(12);
    public final float[] lastDistance = new float[]{-1, -1};
    /**
     * Baseline offset for sticker text, cached from the font metrics on first use; -1 means it has
     * not been measured yet.
     */
    public float textHeight = -1;
    public int mode = -1;
    public int currSelItemIndex = 0;
    public int itemHeight;
    public long lastReleaseTime;
    public float snapOffset;
    public boolean isNeedChange;
    public int handleWidth2;
    public final float baseUnit = AppUtil.dpToPx(12.0F);
    public float baseDensity = baseUnit * 1000.0F / TimelineClip.frameHeight;
    public boolean isSnapped = false;
    public long touchDownTime = 0L;
    // Time of the label the playhead last snapped to
    public float snapTime = -1.0F;
    // Time window around the snapped label: {low, high}
    public final float[] snapRange = {-1.0F, -1.0F};
    public int userScrolled = 0;
    public boolean isEdgeScrollRight = false;
    /**
     * Distance, in ms, within which trySnapToLabel pulls the playhead onto a music label.
     */
    public float snapDistance = 200.0F;

    /**
     * Handle codes stored in touchMode. handleIconClick picks the pair for the selected item kind,
     * an odd code for the start handle and an even one for the end. GestureHandler tests touchMode
     * % 2 on that basis.
     */
    private static final int TOUCH_ZOOM = -1, TOUCH_CLIP_TOP_IMG = 103, TOUCH_CLIP_END_IMG = 104;
    private static final int TOUCH_EFFECT_TOP_IMG = 107, TOUCH_EFFECT_END_IMG = 108;
    private static final int TOUCH_STICKER_TOP_IMG = 109, TOUCH_STICKER_END_IMG = 110;
    private static final int TOUCH_PIP_TOP_IMG = 111, TOUCH_PIP_END_IMG = 112;
    private static final int TOUCH_CLIP_START = 105, TOUCH_CLIP_END = 106;
    public float baseY;
    public boolean isEditing;
    public float baseStartTime2;
    public float baseY2;
    public boolean dragStarted = false;
    public final float[] touchOrigin = new float[]{-1.0F, -1.0F};
    public boolean pendingRelease = false;
    public float itemEndTime = 0.0F;
    public float lastTouchY;
    public AnchorPoint anchorPoint;
    public float keyFrameNearTime = baseTextSize * 1000.0F / TimelineClip.scalePx;
    public boolean isdrag = false;
    public int transitionMode = 0;
    public Drawable guideIcon;
    public boolean isLongPress;
    public Drawable labelBackground;
    public float textCenterOffset = -1.0F;
    public int scrollState = 0;
    /**
     * Accumulated drag, in ms, needed before dragItem or dragClip releases an item held at a snap
     * point.
     */
    public float snapThreshold = 400.0F;
    public Drawable muteIcon;
    public Drawable volumeIcon;
    public Drawable keyFrameIcon;
    public float startOffset;
    public TextPaint timeTextPaint;
    public Drawable addIcon;
    public boolean videoMute;
    public WaveformClip selAudioTrack;
    public float downX;
    public int itemGap;
    public float downY;
    public int minScrollX;
    public int maxScrollX;
    public long lastMoveTime = 0L;
    public final float[] lastTouchPos = {-1.0F, -1.0F};
    public int scrollOffset = 0;
    public Paint fillPaint;
    public Paint strokePaint;
    public float touchDownX;
    public int scrollRange;
    public final int highlightColor = Color.parseColor("#ffa653ee");
    public float scaledWidth = 200.0F;


    /**
     * Holds the x of the touch-down point; the constructor takes a y as well but does not keep it.
     */
    public class AnchorPoint {
        public float anchorX;

        public AnchorPoint(float anchorX, float anchorY) {
            this.anchorX = anchorX;
        }
    }

    /**
     * Builds the paints, icons, sizes, gesture detectors and animators before the first draw.
     */
    public AdjustProgressBar(Context context, AttributeSet set) {
        super(context, set);
        initPaintsAndDrawables();
    }

    // timeline pixels to milliseconds
    public static float pxToMs(float px) {
        // TimelineClip.scalePx is the pixel width of 1000 ms, so with it at 100, 250 px gives 2500
        // ms.
        return px * 1000.0F / TimelineClip.scalePx;
    }

    // milliseconds to timeline pixels
    public static float msToPx(float ms) {
        // Inverse of pxToMs: with scalePx at 100, 2500 ms gives 250 px. Bounds built from it are
        // measured from time zero and still need scrollX added.
        return ms / 1000.0F * TimelineClip.scalePx;
    }

    /**
     * Lays out the item's pixel bounds from its times, with the minimum width applied.
     */
    private void setSuperBaseRect(TimelineItem item) {
        clampPicRect(item, false);
    }


    /**
     * Animator update callback. It only redraws, because drawClips reads the animated value
     * itself.
     */
    private void invalidateTimeline(ValueAnimator animation) {
        invalidate();
    }

    /**
     * True when a sticker, frame or effect is selected; drawClipItem draws its selection box and
     * tip only then.
     */
    private boolean getHasSelItem() {
        return this.getSelstickeritem() != null || this.getSelFrameItem() != null || this.getSeleffectitem() != null;
    }

    /**
     * Target of longPressRunnable, which is posted 600 ms after touch-down and removed by any
     * later touch event.
     */
    private void onLongPress() {
        handleLongPress();
    }

    /**
     * One auto-move tick: feeds autoScrollStep into onScrollDrag with fromStart set. When locked,
     * onScrollDrag calls startEdgeScroll, which posts this again after 10 ms, so the ticks repeat
     * until setIsautomove(false) removes the callback.
     */
    private void autoMove() {
        onScrollDrag(isScrollingRight ? autoScrollStep : -autoScrollStep, true, lastMotionEvent);
    }

    /**
     * Moves the playhead along animator2: start plus delta times the animated fraction, so start
     * 1000, delta 500 and fraction 0.4 give 1200. With a clip selected it uses setShowtimeOnly,
     * which never deselects; otherwise it uses updateShowTime with fromUser true. A detached view
     * is left alone.
     */
    private void onZoomAnimUpdate(ValueAnimator animation) {
        if (isDetached) {
            return;
        }

        final float animValue = (float) animation.getAnimatedValue();
        if (selectedClip != null) {
            setShowtimeOnly((int) (animStartTime + (animDelta * animValue)));
            return;
        }

        updateShowTime((int) (animStartTime + (animDelta * animValue)), true);
    }

    /**
     * Clears every layer selection, and the clip selection only when clearMainClip is set. It then
     * tells listener each choice is off, so the editor's menus match.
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
        if (listener != null) {
            listener.choosesticker(false);
            listener.choosemusic(false);
            if (clearMainClip) {
                listener.choosepic(false);
            }
            listener.chooseeffect(false);
            listener.chooseFrame(false);
            listener.choosePip(false);
        }
        postInvalidate();
    }

    /**
     * Draws the volume badge at a clip's top-left and returns its rect, which drawClips hands to
     * drawTimeLabel. The third argument is used as the clip's index in picItems, to read the
     * previous clip's transition. When no badge is drawn, an empty rect at the clip's top-left is
     * returned.
     */
    public final Rect drawVolumeIcon(Canvas canvas, TimelineClip timelineItem, int startMs) {
        ViData selectedData = getshowtimepic();
        ViData videoData = timelineItem.getClipData();
        // either only the clip shown in the preview gets the icon, or every silent clip does
        boolean shouldDraw = drawVideoVolume ? selectedData == timelineItem.getClipData() : fromGesture || videoData.getZoomvolume() == 0 || videoData.isMute();

        int trimLeft = 0;
        if (shouldDraw && videoData.getIsvideo()) {
            // The badge moves right past the part the previous transition covers. At zoom 1,
            // scalePx 100, pixelDensity 3 and a 1000 ms transition, transitionScale is 1000 / 2000
            // * 1.5 = 0.75 and trimLeft is 100 - 0.75, cut to 99 px. If the clip starts left of
            // the screen, its negative left is added and the result floored at 0.
            if (startMs > 0) {
                try {
                    ViData prevData = picItems.get(startMs - 1).getClipData();
                    if (prevData != null && prevData.getTranid() >= 0) {
                        float transitionScale = AppUtil.pixelDensity / 2.0F;
                        if (AppUtil.defaultZoom >= 1.0F) {
                            transitionScale = prevData.getTransitionstime() / 2000.0F * (AppUtil.pixelDensity / 2.0F);
                        }

                        int transitionTimeMs = prevData.getTransitions() == -1 ? 0 : prevData.getTransitionstime();

                        trimLeft = (int) (TimelineClip.scalePx * transitionTimeMs / 1000.0F - transitionScale * AppUtil.defaultZoom);
                        if (timelineItem.getBounds2().left < 0) {
                            float trim = trimLeft;
                            trimLeft = (int) (timelineItem.getBounds2().left + trim < 0 ? 0 : trim + timelineItem.getBounds2().left);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The badge stays on screen: a clip starting left of the view uses x 0, plus the
            // transition trim and a 2 dp inset.
            int startX = (int) ((timelineItem.getBounds2().left < 0 ? 0 : timelineItem.getBounds2().left) + trimLeft + AppUtil.dpToPx(2));
            int startY = (int) (timelineItem.getBounds2().top + AppUtil.dpToPx(2));
            Rect hitRect = new Rect(startX, startY, startX + AppUtil.dpToPx(12), startY + AppUtil.dpToPx(12));
            canvas.drawRoundRect(new RectF(startX, startY, startX + AppUtil.dpToPx(12), startY + AppUtil.dpToPx(12)),
                    AppUtil.dpToPx(2), AppUtil.dpToPx(2), paint);
            // The volume as a percentage picks the icon: 0 or muted, up to 33, up to 66, or up to
            // 100. Above 100 no icon is drawn, but the rect is still returned.
            int volume = (int) (videoData.getZoomvolume() * 100);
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
     * With no layer in edit mode, draws the add-picture button at the left of the clip row. Its
     * horizontal place is fixed on first use; its vertical place follows TimelineClip.topMargin
     * each frame. handleTouchSelection hit-tests the same addPicRect.
     */
    public final void drawTimeIcon(Canvas canvas) {
        if (selectedMenu == -1) {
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

    /**
     * Paints the whole timeline in layer order. The edited layer's rows come first, then the ruler
     * band, coloured span lines for the other layers, the clips and finally the playhead line.
     * onDraw calls it once per frame.
     */
    public final void drawTimeline(Canvas canvas) {
        canvas.drawColor(blackColor);

        // While touchMode is 1 or 2, or clips are being drag-sorted, the position is not
        // re-applied from currentTime. The seek target is capped at AppUtil.timelineLength.
        if (touchMode != 2 && touchMode != 1 && !isLongPress) {
            updateShowTime(Math.min(showTime, AppUtil.timelineLength), false);
        }

        // With showTime 2000 ms, scalePx 100 and a 1080 px canvas, scrollX is 540 - 200 = 340, so
        // time zero sits 340 px from the left.
        scrollX = TimelineClip.scalePx * ((float) showTime / 1000);
        scrollX = (canvas.getWidth() / 2) - scrollX;
        animOffset = (float) topMargin;
        // barTopOffset restarts at 0 every frame, because getToplineNum only ever increments it,
        // once per non-empty layer list.
        barTopOffset = 0;

        getToplineNum();
        if (selectedMenu == 3) {
            drawPicItems(canvas);
        } else if (selectedMenu == 4) {
            drawStickerLayer(canvas);
        } else if (selectedMenu == 5) {
            // When every row fits within visibleBottom, vertical scrolling is not needed and the
            // offset is dropped.
            if (visibleBottom > ((maxRowIndex * rowHeight) + rowHeight)) {
                dragOffset2 = 0;
            }
            animOffset += (float) dragOffset2;
            drawOverlays(canvas);
        } else if (selectedMenu == 2) {
            if (visibleBottom > ((maxRowIndex * rowHeight) + rowHeight)) {
                dragOffset2 = 0;
            }
            animOffset += (float) dragOffset2;
            if (stickerItems != null) {
                int maxLine = 0;
                for (AnimatedSegment segment : stickerItems) {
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

            if (musicItems != null) {
                // The same row rule as for stickers, applied to the music tracks.
                int maxLine = 0;
                for (BaseTimelineItem trackItem : musicItems) {
                    maxLine = Math.max(trackItem.getLine(), maxLine);
                }

                if (maxLine == maxRowIndex) {
                    maxRowIndex += 1;
                }
                if (maxLine < maxRowIndex) {
                    maxRowIndex = maxLine + 1;
                }
            }

            if (!isFullScreen) {
                drawSegments(canvas);
            }

            // Outside music editing, the rows after the music area start again at topMargin,
            // dropping the height drawSegments added.
            if (1 != selectedMenu) {
                animOffset = topMargin;
            }
        }

        // clipBounds is sized once from the first canvas; the black fill behind the ruler uses it.
        if (clipBounds == null) {
            clipBounds = new Rect(0, 0, canvas.getWidth(), rowHeight + TimelineClip.frameHeight - AppUtil.dpToPx(6.0F));
        }
        backgroundPaint.setColor(blackColor);
        canvas.drawRect(clipBounds, backgroundPaint);
        drawTimeRuler(canvas);

        // topMargin and musicTop restart here each frame. Every non-empty layer passed to
        // drawMusicLabels pushes both down 4 dp, so the clip row sits below the span lines.
        int musicTop = AppUtil.dpToPx(20);
        TimelineClip.topMargin = AppUtil.dpToPx(24);
        linePaint.setStrokeWidth(AppUtil.pixelDensity);

        // The layer being edited is already drawn as full rows, so its span line is left out here.
        if (!isFullScreen) {
            if (selectedMenu != 3) {
                musicTop = drawMusicLabels(musicTop, accentColor, overlayItems, canvas);
            }
            if (selectedMenu != 4) {
                musicTop = drawMusicLabels(musicTop, yellowColor, frameItems, canvas);
            }
            if (selectedMenu != 5) {
                musicTop = drawMusicLabels(musicTop, cyanColor, pipItems, canvas);
            }
            if (selectedMenu != 2) {
                drawMusicLabels(musicTop, orangeRedColor, stickerItems, canvas);
            }
        }
        // During long-press reordering the clip row becomes draggable thumbnails. Otherwise the
        // normal clips are drawn, and with nothing selected the transition icons and the add
        // button as well.
        if (isLongPress) {
            drawSelectedPic(canvas, clipStartX);
        } else {
            drawClips(canvas);
            if (selectedClip == null && selectedMenu == -1) {
                drawTransitions(canvas);
                if (AppUtil.isNotEmpty(picItems) && AppUtil.isUnderDailyLimit()) {
                    drawTimeIcon(canvas);
                }
            }
        }
        boolean hasHintItems = false;
        if ((selectedMenu == 3 || selectedMenu == 4 || selectedMenu == 5 || selectedMenu == 2)
        ) {
            // While a layer is edited, the music beat labels are drawn just under the clip row,
            // but only if some track has labels.
            if (musicItems != null && musicItems.size() > 0) {
                for (BaseTimelineItem trackItem : musicItems) {
                    if (trackItem.getAudio() != null && trackItem.getAudio().getLabels() != null && trackItem.getAudio().getLabels().size() > 0) {
                        hasHintItems = true;
                    }
                }
            }
            if (hasHintItems)  {
                drawMusicLabels(TimelineClip.topMargin + TimelineClip.frameHeight, blueColor, musicItems, canvas);
            }

        }
        // Playhead: a vertical line at the view's centre from 18 dp down to a length that depends
        // on the mode. It is drawn twice, first with the shadow paint and then in white.
        clipPath.reset();
        clipPath.moveTo(canvas.getWidth() / 2, AppUtil.dpToPx(18));
        if (selectedMenu == 2) {
            clipPath.lineTo(canvas.getWidth() / 2,
                    Math.max(animOffset, AppUtil.dpToPx(90)) - AppUtil.dpToPx(10));
        } else if (selectedMenu == 1) {
            if (musicItems != null && musicItems.size() > 0) {
                if (musicItems.get(0).getAudio() == null) {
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

        } else if (selectedMenu == -1) {
            clipPath.lineTo(canvas.getWidth() / 2,
                    Math.max(animOffset, AppUtil.dpToPx(80)) + AppUtil.dpToPx(4)  + rowHeight);
        } else {
            clipPath.lineTo(canvas.getWidth() / 2,
                    Math.max(animOffset, AppUtil.dpToPx(90)) + AppUtil.dpToPx(4)  );
        }

        linePaint.setStrokeWidth(AppUtil.pixelDensity * 2);
        linePaint.setColor(Color.WHITE);
        canvas.drawPath(clipPath, shadowPaint);
        canvas.drawPath(clipPath, linePaint);

        // autoScrollEnabled marks the bottom of the view with a thin accent line. onTouchUp uses
        // the same flag to drop the held item onto the next row.
        if (autoScrollEnabled) {
            linePaint.setStrokeWidth(AppUtil.pixelDensity);
            clipPath.reset();
            clipPath.moveTo(0, getHeight());
            clipPath.lineTo(getWidth(), getHeight() - AppUtil.pixelDensity);
            linePaint.setColor(accentOrangeColor);
            canvas.drawPath(clipPath, linePaint);
        }

        // visibleBottom is taken from the first drawn canvas and kept after that.
        if (visibleBottom == -1) {
            visibleBottom = canvas.getHeight() - topMargin;
        }
    }

    /**
     * Draws overlayItems as one row of rounded bars with their icons. The held item is found
     * through selectedId; with nothing held, selectedEffect is outlined with its handles by
     * drawClipItem. The row height is added to animOffset only when the list is not empty.
     */
    public final void drawPicItems(Canvas canvas) {
        if (overlayItems != null && overlayItems.size() > 0) {
            backgroundPaint.setColor(accentColor);
            for (BaseOverlayItem item : overlayItems) {
                boolean isSelected = false;

                if (hasSelectedItem) {
                    if (item.getTag() == selectedId) {
                        isSelected = true;
                    }
                }

                setSuperBaseRect(item);
                item.getBounds().offset(scrollX, animOffset);
                if (isSelected) {
                    selectedEffect = item;
                }

                // Bars wholly off screen are skipped; the left test allows a further contentHeight
                // pixels.
                if (item.getBounds().left > canvas.getWidth() || item.getBounds().right < -(float) contentHeight) {
                    continue;
                }

                if (isSelected) {
                    backgroundPaint.setAlpha(150);
                }

                // Each bar is narrowed by 1 dp on each side, so neighbouring bars show a gap.
                item.getBounds().left += AppUtil.dpToPx(1);
                item.getBounds().right -= AppUtil.dpToPx(1);

                canvas.drawRoundRect(item.getBounds(), cornerRadius, cornerRadius, backgroundPaint);

                backgroundPaint.setAlpha(255);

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

            animOffset += rowHeight;
            borderPaint.setStrokeWidth(AppUtil.pixelDensity * 2);
            if (selectedEffect != null && !hasSelectedItem) {
                drawClipItem(selectedEffect, canvas);
            }
        }
    }


    /**
     * Draws the clip row as evenly spaced thumbnails for long-press reordering, from startX with
     * one slot of 1.1 frame heights per clip. The clip whose tag is selectedClipId leaves its slot
     * empty and is drawn last at the finger. Every frame of the drag also clears the
     * longChangeIndexKey setting.
     */
    public final void drawSelectedPic(Canvas canvas, float startX) {
        AppUtil.settingsStore.putBoolean(AppUtil.longChangeIndexKey, false);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        TimelineClip draggedClip = null;
        float leftEdge = startX;
        if (AppUtil.isNotEmpty(picItems)) {
            for (TimelineClip item : picItems) {
                if (item.getClipTag() == selectedClipId) {
                    draggedClip = item;
                } else {
                    item.drawCover(canvas, leftEdge, textPaint);
                }
                leftEdge += TimelineClip.frameHeight * (1.1F);
            }
        }
        // the dragged clip is drawn last so it stays on top
        if (draggedClip != null) {
            draggedClip.drawDragging(canvas, lastTouchPoint, borderPaint);
        }

    }

    /////////////////////////////////////////////////////////////////////////
// Drawing
/////////////////////////////////////////////////////////////////////////
    public final void drawSegments(Canvas canvas) {
        // Draws the music area. The music row is a bar from time 0 to timelineLength with the
        // track bars on it; in music edit mode (selectedMenu 1) each track sits on its own line,
        // rowHeight apart. While a layer item is held, the bars fade to alpha 150. Afterwards
        // animOffset moves below the rows used.
        if (hasSelectedItem) {
            backgroundPaint.setAlpha(150);
            overlayPaint.setAlpha(150);
        } else {
            backgroundPaint.setAlpha(255);
            overlayPaint.setAlpha(255);
        }

        // highlightPaint is created on first use and kept.
        if (highlightPaint == null) {
            highlightPaint = new Paint();
            highlightPaint.setAntiAlias(true);
            highlightPaint.setColor(Color.parseColor("#881B5583"));
            highlightPaint.setStyle(Paint.Style.FILL);
            highlightPaint.setStrokeJoin(Paint.Join.ROUND);
            highlightPaint.setStrokeCap(Paint.Cap.ROUND);
            highlightPaint.setStrokeWidth(1.5F * AppUtil.pixelDensity);
        }

        // The whole area is skipped once animOffset has passed the canvas bottom.
        if (!shouldSkipDraw(canvas)) {
            // Draw the base track rectangle and placeholder label
            barRect = new RectF(0.0F, (float) (barTopOffset * AppUtil.dpToPx(2.0F)), AppUtil.timelineLength * TimelineClip.scalePx / 1000.0F, (float) (barHeight + barTopOffset * AppUtil.dpToPx(2.0F)));
            barRect.offset(scrollX, animOffset);
            // The bar takes darkColor when there is no music (only the placeholder track without
            // audio) and darkBlueColor otherwise.
            if (musicItems == null || musicItems.size() == 0 || musicItems.get(0).getAudio() == null) {
                backgroundPaint.setColor(darkColor);
            } else {
                backgroundPaint.setColor(darkBlueColor);
            }

            // In music edit mode with real tracks the full bar is not drawn; each track line draws
            // its own background instead.
            if (1 != selectedMenu || musicItems == null || musicItems.size() == 0 || musicItems.get(0).getAudio() == null) {
                canvas.drawRoundRect(barRect, (float) cornerRadius, (float) cornerRadius, backgroundPaint);
            }

            // Every track is relinked with its neighbours on its line before drawing, and the
            // placeholder label is drawn. drawTrackLabel itself skips that label once a track has
            // info.
            layoutTracks();
            drawTrackLabel(canvas, barRect, AppUtil.appContext.getResources().getDrawable(R.drawable.musicimg, null), AppUtil.appContext.getString(StringRes.strNoItems));

            // If there are real items, draw their backgrounds and contents
            if (musicItems != null && (musicItems.size() != 1 || musicItems.get(0).getAudio() != null)) {
                // Outside music edit mode every track first gets a background bar over its time
                // span on the single music row, at least minItemWidth wide, before any waveform is
                // drawn.
                if (1 != selectedMenu) {
                    backgroundPaint.setColor(deepNavyColor);
                    for (BaseTimelineItem baseTimelineItem : musicItems) {
                        // Update item bounds based on timeline scroll offset
                        baseTimelineItem.getBounds().left = msToPx(baseTimelineItem.getStartTime());
                        baseTimelineItem.getBounds().right = msToPx(baseTimelineItem.getStopTime());
                        baseTimelineItem.getBounds().top = barTopOffset * AppUtil.dpToPx(2.0F);
                        baseTimelineItem.getBounds().bottom = barHeight + barTopOffset * AppUtil.dpToPx(2.0F);

                        // Guarantee a minimal item width
                        if (baseTimelineItem.getBounds().width() < minItemWidth) {
                            baseTimelineItem.getBounds().right = baseTimelineItem.getBounds().left + minItemWidth;
                        }

                        if (1 != selectedMenu) {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset);
                        } else {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset + rowHeight * baseTimelineItem.getLine());
                        }

                        canvas.drawRoundRect(baseTimelineItem.getBounds(), (float) cornerRadius, (float) cornerRadius, backgroundPaint);
                    }
                }

                // Second pass: a placeholder track takes the whole bar as its bounds, so taps on
                // the bar hit it. Tracks still loading their waveform are not drawn, and the held
                // track becomes selectedMusic. maxRowIndex grows to the highest line seen.
                for (BaseTimelineItem baseTimelineItem : musicItems) {
                    maxRowIndex = Math.max(baseTimelineItem.getLine(), maxRowIndex);
                    if (baseTimelineItem.getAudio() == null) {
                        baseTimelineItem.getBounds().set(barRect);
                    } else {
                        if (baseTimelineItem.isLoading()) {
                            continue;
                        }

                        // Remember the item if it is the selected one
                        boolean isSelected;
                        if (hasSelectedItem && baseTimelineItem.getTag() == selectedId) {
                            isSelected = true;
                        } else {
                            isSelected = false;
                        }

                        if (isSelected) {
                            selectedMusic = baseTimelineItem;
                        }

                        backgroundPaint.setColor(1 == selectedMenu ? activeColor : deepNavyColor);
                        float startPx = msToPx(baseTimelineItem.getStartTime());
                        baseTimelineItem.getBounds().left = startPx;
                        baseTimelineItem.getBounds().right = msToPx(baseTimelineItem.getStopTime());

                        baseTimelineItem.getBounds().top = barTopOffset * AppUtil.dpToPx(2.0F);
                        baseTimelineItem.getBounds().bottom = barHeight + barTopOffset * AppUtil.dpToPx(2.0F);
                        // With minItemWidth at 30 px, a 100 ms track at scalePx 100 is 10 px wide
                        // and is widened to 30.
                        if (baseTimelineItem.getBounds().width() < minItemWidth) {
                            baseTimelineItem.getBounds().right = baseTimelineItem.getBounds().left + minItemWidth;
                        }

                        if (1 != selectedMenu) {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset);
                        } else {
                            baseTimelineItem.getBounds().offset(scrollX, animOffset + rowHeight * baseTimelineItem.getLine());
                        }

                        // Skip items that are off screen
                        if (baseTimelineItem.getBounds().left > (float) canvas.getWidth() || baseTimelineItem.getBounds().right < (float) (-contentHeight)) {
                            continue;
                        }

                        // Draw the item's content over its background
                        if (baseTimelineItem.waveData != null) {
                            // The waveform is drawn centred on the music bar outside edit mode.
                            // Inside it, it is drawn on the track's own line and skipped when the
                            // narrowed bar is wholly off screen.
                            if (1 != selectedMenu) {
                                baseTimelineItem.getBounds().left += AppUtil.dpToPx(1.0F);
                                baseTimelineItem.getBounds().right -= AppUtil.dpToPx(1.0F);
                                canvas.drawRoundRect(baseTimelineItem.getBounds(), (float) cornerRadius, (float) cornerRadius, backgroundPaint);
                                baseTimelineItem.drawOverlay(canvas, barRect.centerY(), highlightPaint, false, scrollX, null);
                            } else {
                                baseTimelineItem.getBounds().left += AppUtil.dpToPx(1.0F);
                                baseTimelineItem.getBounds().right -= AppUtil.dpToPx(1.0F);
                                canvas.drawRoundRect(baseTimelineItem.getBounds(), (float) cornerRadius, (float) cornerRadius, backgroundPaint);
                                if (!(baseTimelineItem.getBounds().left > (float) canvas.getWidth() || baseTimelineItem.getBounds().right < 0.0F)) {
                                    baseTimelineItem.drawOverlay(canvas, baseTimelineItem.getBounds().centerY(), highlightPaint, true, scrollX, null);
                                }
                            }
                        }

                        // In view mode 1, draw a label box at the item's start
                        if (1 == selectedMenu) {
                            // The 12 dp label box sits at the track's start. For the selected
                            // track the box object itself becomes clipRect, so later users of
                            // clipRect start from it.
                            Rect labelRect = new Rect();
                            labelRect.left = (int) (scrollX + startPx) + AppUtil.dpToPx(1.0F);
                            labelRect.right = labelRect.left + AppUtil.dpToPx(12.0F);
                            boolean selectedItemNotNull = false;
                            if (selectedMusic != null) {
                                selectedItemNotNull = true;
                            }
                            if (selectedItemNotNull && selectedMusic == baseTimelineItem) {
                                labelRect.top = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F);
                                labelRect.bottom = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F) + AppUtil.dpToPx(12.0F);
                            } else {
                                labelRect.top = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F);
                                labelRect.bottom = (int) baseTimelineItem.getBounds().top + AppUtil.dpToPx(1.0F) + AppUtil.dpToPx(12.0F);
                            }
                            if (baseTimelineItem == selectedMusic) {
                                clipRect = labelRect;
                            }
                            drawTitle(canvas, baseTimelineItem, labelRect);
                            drawLabels(baseTimelineItem, canvas);
                        }
                    }
                }

                // Outside edit mode the beat labels of every track are drawn after all the
                // backgrounds, so no bar covers them.
                if (1 != selectedMenu) {
                    for (BaseTimelineItem baseTimelineItem : musicItems) {
                        drawLabels(baseTimelineItem, canvas);
                    }
                }

                if (1 != selectedMenu && musicItems != null && musicItems.size() != 0 && musicItems.get(0).getAudio() != null) {
                    drawTrackLabelPinned(canvas, barRect, AppUtil.appContext.getResources().getDrawable(R.drawable.imgeffect, null),
                            AppUtil.appContext.getString(StringRes.strEffects));
                }

                drawMusicLabels(canvas);
                // The area takes one row per line up to maxRowIndex, or a single row when only the
                // placeholder track exists.
                animOffset += (float) ((maxRowIndex + 1) * rowHeight);
            } else {
                animOffset += (float) rowHeight;
            }
        }
    }


    /**
     * Draws the clip row left to right, each clip starting where the previous one's getEndPx
     * ended. The selected clip is skipped in the loop and drawn last, so its frame, badge, time
     * label and outline lie over its neighbours. Its trim handles follow, and their bounds are
     * what handleIconClick hit-tests on the next touch-down.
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
                    // drawClip may leave a canvas save open and mark it in isclip. It is restored
                    // here so that clipping does not reach the next clip.
                    if (timelineClip.isclip) {
                        canvas.restore();
                        timelineClip.isclip = false;
                    }

                    if (inPicAnimation) {
                        drawAnimationRanges(canvas, timelineClip, null);
                    }
                }
                ++index;
                offset += timelineClip.getEndPx();
            }

            drawHintLabel(canvas);

            if (selectedClip != null) {
                // Draw the selected clip last, on top of the others
                if (isAnimating) {
                    selectedClip.drawBitmapClip(canvas, startX, (Float) animator.getAnimatedValue());
                } else {
                    selectedClip.drawClip(canvas, startX,
                            true, picItems.indexOf(selectedClip) == picItems.size() - 1,
                            1 == touchMode);
                    canvas.restore();
                    Rect labelRect = drawVolumeIcon(canvas, selectedClip, 0);
                    canvas.save();
                    selectedClip.drawTimeLabel(canvas, selectedClip, labelRect);
                }

                if (selectedClip.isclip) {
                    canvas.restore();
                    selectedClip.isclip = false;
                }
            }
        }

        if (selectedClip != null && !isHidden) {
            RectF selectedRect = new RectF();
            selectedRect.left = selectedClip.getBounds2().left - 3.0F;
            selectedRect.right = selectedClip.getBounds2().right + 3.0F;
            selectedRect.top = selectedClip.getBounds2().top + AppUtil.pixelDensity;
            selectedRect.bottom = selectedClip.getBounds2().bottom - AppUtil.pixelDensity;
            if (inPicAnimation) {
                drawAnimationRanges(canvas, selectedClip, selectedRect);
            }

            canvas.drawRect(selectedRect, borderPaint);

            if (handleRect == null) {
                handleRect = new Rect();
            }

            // Handle size follows the clip height: a clip 150 px high gets a 72 px handle, and
            // handleHalf, 6 px, is how far the handle overlaps the clip edge.
            float handleWidth = selectedClip.getBounds2().height() / 150.0F * 72.0F;
            float handleHalf = handleWidth / 12.0F;
            handleRect.right = (int) (selectedClip.getBounds2().left + handleHalf) + 1;
            handleRect.left = (int) ((float) handleRect.right - handleWidth);
            handleRect.top = (int) selectedClip.getBounds2().top;
            handleRect.bottom = (int) selectedClip.getBounds2().bottom;

            if (!inPicAnimation) {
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
                drawGuideIcon(canvas, selectedClip.getBounds2(), 16.0F);
                if (!AppUtil.settingsStore.getBoolean(AppUtil.picDragCutKey, true)) {
                    drawHintText(canvas, StringRes.strTip, 22);
                }
            }
        }

        // In animation mode, clips with a pro animation get a badge at their top-right corner.
        if (inPicAnimation) {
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
        // Draws pipItems, each on the row given by its line below animOffset, and tracks the
        // highest line. The held clip becomes selPipItem and is drawn through a 150-alpha layer;
        // the two restores match its save and saveLayerAlpha. With nothing held, selPipItem is
        // outlined with its handles.
        if (AppUtil.isNotEmpty(pipItems)) {
            int index = 0;

            // Draw the overlay items, each on its own row
            for (VideoClip videoClip : pipItems) {
                clampPicRect(videoClip, true);
                videoClip.getBounds().offset(scrollX, this.animOffset + (float) (rowHeight * videoClip.getLine()));
                maxRowIndex = Math.max(videoClip.getLine(), maxRowIndex);

                // The selected flag comes down to hasSelectedItem plus a tag match with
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
                    canvas.saveLayerAlpha(videoClip.getBounds(), 150);
                }

                videoClip.draw(canvas, scrollX);

                if (selected) {
                    canvas.restore();
                    canvas.restore();
                }
            }

            // Mark the selected overlay item
            if (selPipItem != null && !hasSelectedItem) {
                drawClipItem(selPipItem, canvas);
            }

            animOffset += (float) ((maxRowIndex + 1) * rowHeight);
        }
    }

    // Draw the small arrows that show animation time ranges
    public final void drawAnimationMarkers(AnimatedSegment animatedSegment, Canvas canvas) {
        linePaint.setStrokeWidth(AppUtil.pixelDensity);
        linePaint.setColor(-1);
        float yClampValue = animatedSegment.getBounds().bottom - AppUtil.pixelDensity * 4.0F;
        if (animatedSegment.getSticker().isAnimrepeat()) {
            float xClampValue = animatedSegment.getBounds().left + AppUtil.pixelDensity * 2.0F;
            float xClampValue2 = animatedSegment.getBounds().right - 2.0F * AppUtil.pixelDensity;

            clipPath.reset();
            clipPath.moveTo(xClampValue, yClampValue);
            clipPath.lineTo(xClampValue2, yClampValue);
            canvas.drawPath(clipPath, linePaint);

            // Draw leading arrow tip
            clipPath.reset();
            clipPath.moveTo(xClampValue2, yClampValue);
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
            if (animatedSegment.getSticker().getAnimalpos() >= 0) {
                xClampValue2 = animatedSegment.getBounds().left + AppUtil.pixelDensity * 2.0F;
                float xClampValue3 = animatedSegment.getBounds().left + msToPx(animatedSegment.getSticker().getAnimaltime()) + 4.0F * AppUtil.pixelDensity;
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
            if (animatedSegment.getSticker().getAnimendpos() >= 0) {
                xClampValue2 = animatedSegment.getBounds().right - AppUtil.pixelDensity * 2.0F;
                float xClampValue3 = animatedSegment.getBounds().right - msToPx(animatedSegment.getSticker().getAnimendtime()) - 4.0F * AppUtil.pixelDensity;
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

    public final void drawStickerBars(Canvas canvas) {
        // Draws stickerItems on their lines below animOffset: text stickers in orangeRedColor with
        // their text, image stickers in orangeColor with their icon. The held sticker is skipped
        // in the loop and drawn last at alpha 150. With nothing held, selectedSticker is outlined
        // with its handles and its keyframes are drawn, and selectedKeyFrame is recomputed each
        // frame.
        selectedKeyFrame = null;
        if (stickerItems != null && stickerItems.size() > 0) {
            AnimatedSegment selTextItem = null;
            Rect rectIcon3 = new Rect();
            for (AnimatedSegment textItem : stickerItems) {
                if (hasSelectedItem && textItem.getTag() == selectedId) {
                    selTextItem = textItem;
                    selectedSticker = textItem;
                } else {
                    setSuperBaseRect(textItem);

                    maxRowIndex = Math.max(textItem.getLine(), maxRowIndex);
                    textItem.getBounds().offset(scrollX, animOffset + rowHeight * textItem.getLine());
                    if (textItem.getBounds().left > canvas.getWidth()
                            || textItem.getBounds().right < -contentHeight) {
                        continue;
                    }
                    if (textItem.getSticker().isIstext()) {
                        backgroundPaint.setColor(orangeRedColor);
                    } else {
                        backgroundPaint.setColor(orangeColor);
                    }
                    textItem.getBounds().left += AppUtil.dpToPx(1);
                    textItem.getBounds().right -= AppUtil.dpToPx(1);
                    canvas.drawRoundRect(textItem.getBounds(), cornerRadius, cornerRadius, backgroundPaint);
                    if (textItem.getSticker().isIstext()) {
                        String text = textItem.getSticker().getTextInfoBean().getNormalText();
                        if (text == null) {
                            text = "";
                        }
                        textPaint.setTextSize(AppUtil.dpToPx(10));
                        if (textHeight == -1) {
                            Paint.FontMetrics fm = textPaint.getFontMetrics();
                            textHeight = -fm.top / 2 - fm.bottom / 2;
                        }
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        float startTextX = textItem.getBounds().left + textPadding;
                        float text_y = textItem.getBounds().centerY() + textHeight;
                        float iconWidth = 0;
                        // A sticker with a speech path gets a small icon before its text, and the
                        // text moves right by twice drawCount.
                        if (!TextUtils.isEmpty(textItem.getSticker().getSpeechPath())) {
                            rectIcon3.left = (int) (textItem.getBounds().left) + textPadding;
                            rectIcon3.right = (int) (rectIcon3.left + drawCount * 1.5f);
                            rectIcon3.top = (int) (textItem.getBounds().centerY() - drawCount / 1.5f);
                            rectIcon3.bottom = (int) (textItem.getBounds().centerY() + drawCount / 1.5f);
                            iconRightHandle.setBounds(rectIcon3);
                            iconRightHandle.draw(canvas);
                            iconWidth = drawCount * 2;
                        }
                        // Text wider than the room left is cut with an ellipsis. Text that fits is
                        // moved so it stays readable when the bar starts off the left edge or is
                        // narrow.
                        float text_width = textPaint.measureText(text);
                        if (textPaint.measureText(text) > textItem.getBounds().width() - textPadding - iconWidth) {
                            text = ellipsize(text, textItem.getBounds().width() - textPadding - iconWidth);
                        }
                        if (text_width + textPadding > textItem.getBounds().width()) {
                            // out of width
                        } else {
                            if (textItem.getBounds().left < 0
                                    && textItem.getBounds().right >= text_width + 2 * textPadding) {
                                startTextX = textPadding;

                            } else if (textItem.getBounds().right < text_width + 2 * textPadding) {
                                startTextX = textItem.getBounds().right - (text_width + textPadding);
                            }
                        }
                        canvas.drawText(text, startTextX + iconWidth, text_y, textPaint);
                        textPaint.setTextSize(AppUtil.dpToPx(8));
                    } else {
                        if (textItem.getBounds().width() > drawCount * 2) {
                            rectIcon3.left = (int) (textItem.getBounds().left) + textPadding;
                            rectIcon3.right = rectIcon3.left + drawCount * 2;
                            rectIcon3.top = (int) (textItem.getBounds().centerY()) - drawCount;
                            rectIcon3.bottom = (int) (textItem.getBounds().centerY()) + drawCount;

                            // keep the icon inside the visible part of the bar
                            if (rectIcon3.left < textPadding && textItem.getBounds().right >= drawCount * 2 + 2 * textPadding) {
                                rectIcon3.left = 0 + textPadding;
                                rectIcon3.right = 0 + drawCount * 2 + textPadding;
                            } else if (textItem.getBounds().right < drawCount * 2 + 2 * textPadding) {
                                rectIcon3.left = (int) (textItem.getBounds().right - (drawCount * 2 + textPadding));
                                rectIcon3.right = rectIcon3.left + drawCount * 2;
                            }
                            try {
                                // The icon keeps its aspect ratio inside a square of side 2 ×
                                // drawCount. For a 200 × 100 bitmap, 1 - 100 / 200 = 0.5, so the
                                // top and bottom each move in by half of drawCount.
                                if (textItem.getIconDrawable().getBitmap().getWidth() > textItem.getIconDrawable().getBitmap().getHeight()) {
                                    float tempDis = 1 - (float) textItem.getIconDrawable().getBitmap().getHeight() / textItem.getIconDrawable().getBitmap().getWidth();
                                    rectIcon3.top = (int) (rectIcon3.top + tempDis * drawCount);
                                    rectIcon3.bottom = (int) (rectIcon3.bottom - tempDis * drawCount);
                                } else if (textItem.getIconDrawable().getBitmap().getWidth() < textItem.getIconDrawable().getBitmap().getHeight()) {
                                    float tempDis = 1 - (float) textItem.getIconDrawable().getBitmap().getWidth() / textItem.getIconDrawable().getBitmap().getHeight();
                                    rectIcon3.left = (int) (rectIcon3.left + tempDis * drawCount);
                                    rectIcon3.right = (int) (rectIcon3.right - tempDis * drawCount);
                                }
                                textItem.getIconDrawable().setBounds(rectIcon3);
                                textItem.getIconDrawable().draw(canvas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The animation arrows are hidden while a sticker handle (105 or 106) is being
                    // dragged.
                    if (touchMode != 105 && touchMode != 106)
                        drawAnimationMarkers(textItem, canvas);
                }
            }
            if (selTextItem != null) {
                setSuperBaseRect(selTextItem);

                maxRowIndex = Math.max(selTextItem.getLine(), maxRowIndex);
                selTextItem.getBounds().offset(scrollX, animOffset + rowHeight * selTextItem.getLine());
                if (selTextItem.getSticker().isIstext()) {
                    backgroundPaint.setColor(orangeRedColor);
                } else {
                    backgroundPaint.setColor(orangeColor);
                }
                backgroundPaint.setAlpha(150);
                canvas.drawRoundRect(selTextItem.getBounds(), cornerRadius, cornerRadius, backgroundPaint);
                backgroundPaint.setAlpha(255);
                if (selTextItem.getSticker().isIstext()) {
                    String text = selTextItem.getSticker().getShowtext();
                    textPaint.setTextSize(AppUtil.dpToPx(10));
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    float text_y = -fm.top / 2 - fm.bottom / 2;
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    float text_width = textPaint.measureText(text);
                    // The held sticker's text is cut by character proportion, without an ellipsis:
                    // 20 characters measuring 200 px, with 120 px of room, keep 12.
                    if (text_width > selTextItem.getBounds().width() - textPadding) {
                        int count = (int) (text.length() * ((selTextItem.getBounds().width() - textPadding) / text_width));
                        text = text.substring(0, count);
                    }
                    canvas.drawText(text, selTextItem.getBounds().left + textPadding, selTextItem.getBounds().centerY() + text_y, textPaint);
                    textPaint.setTextSize(AppUtil.dpToPx(8));
                } else {
                    if (selTextItem.getBounds().width() > drawCount * 2) {
                        rectIcon3.left = (int) (selTextItem.getBounds().left) + textPadding;
                        rectIcon3.right = rectIcon3.left + drawCount * 2;
                        rectIcon3.top = (int) (selTextItem.getBounds().centerY()) - drawCount;
                        rectIcon3.bottom = (int) (selTextItem.getBounds().centerY()) + drawCount;
                        if (selTextItem.getIconDrawable().getBitmap().getWidth() > selTextItem.getIconDrawable().getBitmap().getHeight()) {
                            float tempDis = 1 - (float) selTextItem.getIconDrawable().getBitmap().getHeight() / selTextItem.getIconDrawable().getBitmap().getWidth();
                            rectIcon3.top = (int) (rectIcon3.top + tempDis * drawCount);
                            rectIcon3.bottom = (int) (rectIcon3.bottom - tempDis * drawCount);
                        } else if (selTextItem.getIconDrawable().getBitmap().getWidth() < selTextItem.getIconDrawable().getBitmap().getHeight()) {
                            float tempDis = 1 - (float) selTextItem.getIconDrawable().getBitmap().getWidth() / selTextItem.getIconDrawable().getBitmap().getHeight();
                            rectIcon3.left = (int) (rectIcon3.left + tempDis * drawCount);
                            rectIcon3.right = (int) (rectIcon3.right - tempDis * drawCount);
                        }
                        selTextItem.getIconDrawable().setAlpha(150);
                        selTextItem.getIconDrawable().setBounds(rectIcon3);
                        selTextItem.getIconDrawable().draw(canvas);
                        selTextItem.getIconDrawable().setAlpha(255);
                    }
                }
            }
            // The sticker rows take up maxRowIndex + 1 lines.
            animOffset += (maxRowIndex + 1) * rowHeight;
            if (!hasSelectedItem && selectedSticker != null) {
                drawClipItem(selectedSticker, canvas);
                if (selectedSticker.getSticker().getKeyFrameInfos() != null && selectedSticker.getSticker().getKeyFrameInfos().size() > 0) {
                    selectedKeyFrame = null;
                    canvas.save();
                    canvas.clipRect(selectedSticker.getBounds());
                    float y = selectedSticker.getBounds().centerY();
                    for (StickerKeyFrameInfo info : selectedSticker.getSticker().getKeyFrameInfos()) {
                        // A keyframe's x is its time offset from the sticker's start, in pixels.
                        // Drawing is clipped to the sticker's bar and stops at the first keyframe
                        // that starts after the sticker's stop time.
                        float x = selectedSticker.getBounds().left + (info.getStartTime() - selectedSticker.getStartTime()) / 1000.0f * TimelineClip.scalePx;
                        if (x > canvas.getWidth() + textSize || x < -textSize) {
                            continue;
                        }
                        if (info.getStartTime() > selectedSticker.getStopTime()) {
                            break;
                        }
                        rectIcon3.left = (int) (x - textSize);
                        rectIcon3.right = (int) (x + textSize);
                        rectIcon3.top = (int) (y - textSize);
                        rectIcon3.bottom = (int) (y + textSize);
                        // Only the first keyframe within textSize - 1 px of the centre line
                        // becomes selectedKeyFrame and gets bottomIcon; the others get
                        // iconTrackStart.
                        if (selectedKeyFrame == null
                                && Math.abs(x - canvas.getWidth() / 2) < textSize - 1) {
                            bottomIcon.setBounds(rectIcon3);
                            bottomIcon.draw(canvas);
                            selectedKeyFrame = info;
                        } else {
                            iconTrackStart.setBounds(rectIcon3);
                            iconTrackStart.draw(canvas);
                        }
                    }
                    canvas.restore();
                }
            }
        }
    }

    public final void drawTimeRuler(Canvas canvas) {
        // Draws the ruler ticks and time labels. The loop counts 25 ms units, stepping by
        // getTimeStep(40); one unit is scalePx / 40 px wide, since 40 units make 1000 ms. Every
        // second tick gets a label: whole seconds use AppUtil.formatDuration, and other times show
        // (time % 1000) / 100 * 3 followed by f, so 500 ms shows 15f. Ticks beyond the view plus
        // 18 dp are skipped.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppUtil.dpToPx(8));

        int timeStep = getTimeStep(40);

        double reach = Math.ceil(AppUtil.timelineLength / 25) + 1;
        ArrayList<Float> stampX = new ArrayList<>();
        float space = AppUtil.dpToPx(18);
        float textHeight = AppUtil.dpToPx(12);
        float scale = TimelineClip.scalePx / 40;
        float currWidth = canvas.getWidth() + space;
        for (int i = 0; i <= reach; i += timeStep) {
            float f = scrollX + i * scale;
            if (f < -space) {
                continue;
            }
            if (f > currWidth) {
                break;
            }
            if (((int) (i / timeStep) % 2 == 0)) {
                int time = i * 25;
                String str = time % 1000 == 0 ? AppUtil.formatDuration(time) : (time % 1000) / 100 * 3 + "f";
                textPaint.setColor(whiteAlphaColor);
                canvas.drawText(str, f, textHeight, textPaint);
                stampX.add(f);
            }
            textPaint.setColor(greyColor);
            canvas.drawCircle(f, space, AppUtil.pixelDensity, textPaint);
        }
        textPaint.setColor(Color.WHITE);
    }

    /**
     * @return the y position below the drawn track
     */
    public final int drawMusicLabels(int position, int timelineColor, ArrayList<? extends TimelineItem> items, Canvas canvas) {
        //draw track lines
        if (AppUtil.isNotEmpty(items)) {
            // Each non-empty list adds 4 dp to both the returned y and TimelineClip.topMargin, so
            // the clip row moves down below the lines. Every item with a non-zero span is drawn as
            // a line at that y, at least minItemWidth long. An empty list leaves position
            // unchanged.
            TimelineClip.topMargin += AppUtil.dpToPx(4);
            position += AppUtil.dpToPx(4);
            linePaint.setColor(timelineColor);
            for (int i = 0; i < items.size(); i++) {
                TimelineItem item = items.get(i);
                float dx1 = msToPx(item.getStartTime()) + scrollX;
                float dx2;
                dx2 = item.getStopTime();
                if (item.getStartTime() == item.getStopTime()) {
                    continue;
                }
                dx2 = msToPx(dx2) + scrollX;

                if (dx2 - dx1 < minItemWidth) {
                    dx2 = dx1 + minItemWidth;
                }
                canvas.drawLine(dx1, position, dx2, position, linePaint);
            }

            //draw music label
            if (items.get(0) instanceof WaveformClip) {
                // Beat labels are drawn only for music track lists. cuTime is the edge time of the
                // selected item for menus 3, 4, 2 and 5, read from selectedMusic, selectedFrame,
                // selectedSticker and selPipItem: the start for that menu's start-handle code and
                // the stop otherwise. It is -1 in other modes.
                float cuTime = -1;
                if (selectedMenu == 3 || selectedMenu == 4 || selectedMenu == 2 || selectedMenu == 5) {
                    if (selectedMenu == 3 && selectedMusic != null) {
                        if (touchMode == 107) {
                            cuTime = selectedMusic.getStartTime();
                        } else {
                            cuTime = selectedMusic.getStopTime();
                        }
                    } else if (selectedMenu == 4 && selectedFrame != null) {
                        if (touchMode == 109) {
                            cuTime = selectedFrame.getStartTime();
                        } else {
                            cuTime = selectedFrame.getStopTime();
                        }
                    } else if (selectedMenu == 2 && selectedSticker != null) {
                        if (touchMode == 105) {
                            cuTime = selectedSticker.getStartTime();
                        } else {
                            cuTime = selectedSticker.getStopTime();
                        }
                    } else if (selectedMenu == 5 && selPipItem != null) {
                        if (touchMode == 111) {
                            cuTime = selPipItem.getStartTime();
                        } else {
                            cuTime = selPipItem.getStopTime();
                        }
                    }
                }
                for (TimelineItem item : items) {
                    WaveformClip ma = (WaveformClip) item;
                    if (ma.getAudio() == null || ma.getAudio().getLabels() == null
                            || ma.getAudio().getLabels().size() <= 0) {
                        continue;
                    }
                    // The label range runs from starttime to starttime + stoptime - videotime, and
                    // labels outside it are skipped. A label's x is its audio time minus
                    // starttime, in pixels, measured from the track's start.
                    int startAudio = ma.getAudio().getStarttime();
                    int endAudio = startAudio + ma.getAudio().getStoptime() - ma.getAudio().getVideotime();

                    float textPadding = getContext().getResources().getDimension(DimenRes.labelRadius);
                    float destinationBetween = getContext().getResources().getDimension(DimenRes.labelSpacing);
                    for (MusicLabel label : ma.getAudio().getLabels()) {
                        if (label.isInAudioRange(startAudio, endAudio)) {
                            float s = label.getTimePointInAudio().intValue() - ma.getAudio().getStarttime();
                            float dx = (s / 1000.0f) * TimelineClip.scalePx;
                            int startXEffect = (int) (scrollX + msToPx(item.getStartTime()));
                            // the label at the current time is drawn larger
                            if (Math.abs(s + ma.getAudio().getVideotime() - cuTime) < 50) {
                                // Within 50 ms of cuTime, both circles are drawn larger.
                                label.drawNormal(canvas, startXEffect + dx, position,
                                        2 * (3 * destinationBetween) + textPadding);
                                label.drawHighlight(canvas, startXEffect + dx, position,
                                        3 * destinationBetween + textPadding);
                            } else {
                                label.drawNormal(canvas, startXEffect + dx, position,
                                        3 * destinationBetween + textPadding);
                                label.drawHighlight(canvas, startXEffect + dx, position,
                                        textPadding + destinationBetween);
                            }
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * Draw Transition
     */
    public final void drawTransitions(Canvas canvas) {
        // Draws a transition icon at each junction between neighbouring clips, in each clip's hit
        // rect. Junctions left of the view are skipped, and drawing stops at the first one right
        // of it. Below zoom 0.7 the icon shrinks: at zoom 0.5, with 2 dp at 6 px, each side moves
        // in 6 × 0.2 = 1.2 px.
        if (picItems == null || picItems.size() <= 1) {
            return;
        }
        for (int i = 0; i < picItems.size() - 1; i++) {
            TimelineClip item = picItems.get(i);
            item.updateHitRect();
            Rect rect = item.getHitRect();
            if (rect.right < 0) continue;
            if (rect.left > canvas.getWidth()) return;

            Drawable drawable;
            if (item.getClipData().getTransitions() == -1) {
                drawable = TransitionCatalog.getDrawableById(-1);
            } else {
                drawable = TransitionCatalog.getDrawableById(item.getClipData().getTranid());
            }
            if (drawable != null) {
                int space = AppUtil.dpToPx(2);
                if (AppUtil.defaultZoom < 0.7f) {
                    rect.left += space * (0.7f - AppUtil.defaultZoom);
                    rect.right -= space * (0.7f - AppUtil.defaultZoom);
                    rect.top += space * (0.7f - AppUtil.defaultZoom);
                    rect.bottom -= space * (0.7f - AppUtil.defaultZoom);
                }
                drawable.setBounds(rect);
                drawable.draw(canvas);
                // Only the first junction is reported through showtran, and only when no fling or
                // touch scroll is running and the icon centre lies in the middle half of the view.
                if (i == 0 && !autoScroll && !isScrolling) {
                    int tranCenterX = drawable.getBounds().centerX();
                    if (listener != null && tranCenterX > canvas.getWidth() / 4 && tranCenterX < (canvas.getWidth() / 4 * 3)) {
                        listener.showtran(drawable.getBounds().centerX(), drawable.getBounds().top);
                    }
                }
            }
            // The first junction also carries the transition guide while the guide setting is off.
            if (i == 0 && isGuideHidden()) {
                drawIcon(canvas, rect, 16, 12, 0);
                drawHintText(canvas, StringRes.transitionGuide, 12);
            }
        }
    }

    public ViData getViDataAt(int startTime) {
        // Returns the clip data covering a time, taking the first match in list order, so a
        // transition overlap goes to the earlier clip. Times under 100 ms give the first clip, and
        // an empty list or a time past every clip gives null.
        if (picItems == null || picItems.size() == 0)
            return null;
        if (startTime < 100) {
            return picItems.get(0).getClipData();
        }

        for (TimelineClip clip : picItems) {
            if (clip.getStartTime() <= startTime && clip.getStopTime() >= startTime) {
                return clip.getClipData();
            }
        }
        return null;
    }

    public int getTimeStep(int timeStep) {
        // Ruler step in 25 ms units for the current zoom. Below zoom 1 the step is doubled, and
        // below 0.75 it is also multiplied by a factor that grows as the zoom falls: zoom 0.5
        // gives 40 × 2 × 2 = 160 and zoom 0.8 gives 80. Above zoom 2 it is replaced by a fixed 20,
        // 10, 4 or 2; between 1 and 2 the argument is kept.
        float scrollGridStep = timeStep;

        if (AppUtil.defaultZoom < 1) {
            if (AppUtil.defaultZoom < 0.75) {
                if (AppUtil.defaultZoom > 0.6) {
                    scrollGridStep *= 1.5f;
                } else if (AppUtil.defaultZoom > 0.45) {
                    scrollGridStep *= 2.f;
                } else if (AppUtil.defaultZoom > 0.275) {
                    scrollGridStep *= 3.f;
                } else if (AppUtil.defaultZoom > 0.175) {
                    scrollGridStep *= 4.f;
                } else {
                    scrollGridStep *= 6.f;
                }
            }
            scrollGridStep *= 2;
        } else {
            if (AppUtil.defaultZoom > 16) {
                scrollGridStep = 2;
            } else if (AppUtil.defaultZoom > 8) {
                scrollGridStep = 4;
            } else if (AppUtil.defaultZoom > 4) {
                scrollGridStep = 10;
            } else if (AppUtil.defaultZoom > 2) {
                scrollGridStep = 20;
            }
        }
        return (int) scrollGridStep;
    }

    /**
     * Holds one float; the constructor takes a second value that it does not store.
     */
    public class FloatHolder {
        public float value;

        public FloatHolder(float value, float unused) {
            this.value = value;
        }
    }

    public final void onTouchUp() {
        // Ends a gesture. A tap selects by position; a longer release may fling the timeline. It
        // then animates to the dragged edge, settles a held item onto a free line, applies a
        // pending snap, reports the result through touchchangeend and resets the per-gesture
        // flags. touchMode is kept in lastTouchMode for animator2's end callback.
        this.touchEnded = true;
        long delta = System.currentTimeMillis() - downTime;
        // A tap is a release under 200 ms that moved the playhead less than 50 ms from
        // downPosition.
        if (delta < 200L && Math.abs(downPosition - showTime) < 50) {
            if (touchMode == 0) {
                handleTouchSelection();

                // When a tap selects a clip whose range excludes the playhead, the playhead jumps
                // to the clip's nearer side: its stop when the playhead is past it, its start
                // otherwise.
                if (selectedClip != null) {
                    prevIndex = (int) selectedClip.getStartTime();
                    if (showTime <= prevIndex || showTime >= selectedClip.getStopTime()) {
                        if (showTime > prevIndex) {
                            setShowtime((int) selectedClip.getStopTime());
                        } else {
                            setShowtime(prevIndex);
                        }
                    }
                }

                updateChooseState();
            }
        } else {
            // Velocity is in pixels per 1.5 s. Beyond 1000 either way the release flings, with the
            // sign flipped so that moving the finger right moves back in time. Releases from clip
            // handles never fling.
            velocityTracker.computeCurrentVelocity(1500);
            int vx = (int) velocityTracker.getXVelocity();
            if (vx > 1000 || vx < -1000) {

                if (touchMode == 1 || touchMode == 2) {
                    autoScroll = false;
                } else {
                    startFling(-vx, 0);
                }
            } else {
                autoScroll = false;
            }
        }
        setIsautomove(false);
        // The dragged edge is brought under the playhead with seekToItemStart, which does nothing
        // unless touchMode is a handle mode of that item's type. A clip still held at a snap is
        // left alone.
        if (selectedClip != null) {
            if (!holdingTouch)
                seekToItemStart(selectedClip);
        } else {
            if (selectedMenu == 1)
                seekToItemStart(selectedMusic);
            if (selectedMenu == 3)
                seekToItemStart(selectedEffect);
            if (selectedMenu == 4)
                seekToItemStart(selectedMusic);
            if (selectedMenu == 2)
                seekToItemStart(selectedSticker);
        }
        // Commit stage, run when an item was held, a long press ran, or a handle was dragged.
        if (this.hasSelectedItem || isLongPress || isTouchInRange() || touchMode == 1 || touchMode == 2) {
            boolean isCurrentGesture = this.hasSelectedItem;
            boolean inRange = hasDropTarget && autoScrollPointer != -1 && dropPosition != -1.0F;
            boolean placed = true;
            if (this.hasSelectedItem && this.selectedSticker != null) {
                // With autoScrollEnabled, the dropped sticker or track goes to the next line down
                // and the rows scroll up by one row; otherwise it stays only if it overlaps
                // nothing on its line.
                if (autoScrollEnabled) {
                    int line = selectedSticker.getLine() + 1;
                    maxRowIndex = line;
                    selectedSticker.setLine(line);
                    autoScrollEnabled = false;
                    dragOffset2 -= rowHeight;
                    placed = true;
                } else
                    placed = placeStickerAvoidingOverlap(this.selectedSticker);
                isCurrentGesture = placed;
            }
            if (this.hasSelectedItem && this.selectedMusic != null) {
                if (autoScrollEnabled) {
                    int line = selectedMusic.getLine() + 1;
                    maxRowIndex = line;
                    selectedMusic.setLine(line);
                    autoScrollEnabled = false;
                    dragOffset2 -= rowHeight;
                    placed = true;
                } else {
                    placed = insertClipItem(this.selectedMusic, this.musicItems);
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
            // The first item handle drag turns the stickerDragCutKey hint off for good.
            if (isTouchInRange() && AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)) {
                AppUtil.settingsStore.putBoolean(AppUtil.stickerDragCutKey, false);
            }
            if (touchMode == 105 || touchMode == 106) {
                if (this.selectedSticker != null) {
                    // After a sticker handle drag, its animation info is rebuilt from dragOffset,
                    // the span recorded at touch-down.
                    this.selectedSticker.getSticker().resetStickerAniminfo(this.dragOffset, false);
                }
            }
            if (this.hasSelectedItem) {
                if (this.selectedSticker != null && placed) {
                    bindClipData(this.selectedSticker);
                } else if (this.selectedMenu == 1 && selectedMusic != null) {
                    // A snapped music drop moves the track so its snapped edge lands exactly on
                    // dropPosition: with start 1000, snapped at the start, and dropPosition 1200,
                    // the track moves by 200.
                    if (inRange) {
                        float edge;
                        if (autoScrollPointer == 0) {
                            edge = selectedMusic.getStartTime();
                        } else {
                            edge = selectedMusic.getStopTime();
                        }
                        float offset = dropPosition - edge;
                        selectedMusic.move(offset);
                    }
                    if (listener != null)
                        listener.choosemusic(selectedMusic != null);
                }
            } else if (touchMode == 105 && this.selectedSticker != null) {
                bindClipData(this.selectedSticker);
                if (inRange) {
                    selectedSticker.setStartTime(dropPosition);
                }
            } else if (touchMode == 107 || touchMode == 108) {
                if (selectedEffect != null) {
                    if (inRange) {
                        if (touchMode == 107) {
                            selectedEffect.setStartTime(dropPosition);
                        } else {
                            selectedEffect.setStopTime(dropPosition);
                        }
                    }
                }
            } else if (touchMode == 103 || touchMode == 104) {
                if (selectedMusic != null && selectedMusic.getAudio() != null) {
                    if (inRange) {
                        // Music handle drags resize the dragged edge onto dropPosition in the same
                        // way.
                        float offset = dropPosition - (touchMode == 103 ? selectedMusic.getStartTime() : selectedMusic.getStopTime());
                        if (touchMode == 103) {
                            selectedMusic.resizeStart(offset);
                        } else {
                            selectedMusic.resizeEnd(offset);
                        }
                    }
                }
            }
            // Only a gesture that changed something and kept its drop is reported. The type code
            // says what changed: 1 clip, 4 sticker, 3 effect, 6 music, 8 pip, 0 none. The last
            // argument is true for the start-side modes. A held item's selection is cleared after
            // it is read.
            if (placed && this.moved) {
                int type = 2;
                TimelineItem target = null;
                if (selectedClip != null || isLongPress) {
                    if (isLongPress) {
                        if (listener != null) {
                            listener.onlongtouchend();
                            isCurrentGesture = true;
                        }
                    }
                    isLongPress = false;
                    if (listener != null)
                        listener.changeend();
                    type = 1;
                    target = selectedClip;
                } else if (selectedSticker != null) {
                    AnimatedSegment segment = selectedSticker;
                    if (this.hasSelectedItem) {
                        selectedSticker = null;
                    }
                    type = 4;
                    target = segment;
                } else if (selectedEffect != null) {
                    TimelineItem overlay = selectedEffect;
                    if (this.hasSelectedItem) {
                        selectedEffect = null;
                    }
                    type = 3;
                    target = overlay;
                } else if (this.selectedMusic != null) {
                    TimelineItem trackItem = selectedMusic;
                    type = 6;
                    if (this.hasSelectedItem) {
                        selectedMusic = null;
                    }
                    target = trackItem;
                } else if (this.selPipItem != null) {
                    VideoClip pipItem = this.selPipItem;
                    type = 8;
                    if (this.hasSelectedItem) {
                        this.selPipItem = null;
                    }
                    target = pipItem;
                } else if (this.selectedMusic != null) {
                    target = selectedMusic;
                } else {
                    type = 0;
                }
                if (listener != null) {
                    int state = touchMode;
                    listener.touchchangeend(type, isCurrentGesture, target,
                            state == 103 || state == 1 || state == 107 || state == 109 || state == 105);
                }
            }

        }
        // Per-gesture state is reset for the next touch.
        this.moved = false;
        this.lastReleaseTime = System.currentTimeMillis();
        isLongPress = false;
        this.hasSelectedItem = false;
        this.isMoving = false;
        this.isFlinging = false;
        this.hasDropTarget = false;
        this.dirty = false;
        this.autoScrollPointer = -1;
        this.dropPosition = -1.0F;
        lastTouchMode = touchMode;
        touchMode = 0;
    }

    public final void initPaintsAndDrawables() {
        // Builds the paints, icons, sizes and animators. animator (500 ms) only redraws and flips
        // isAnimating. animator2 (300 ms) drives playhead moves through onZoomAnimUpdate; on end
        // it lands exactly on start plus delta, or on the clip's start or stop after a clip handle
        // drag, and then reports the time. A placeholder music track is added so the music row
        // exists before any audio.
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
        this.paint.setAlpha(125);
        this.defaultPaint.setColor(Color.parseColor("#FFD620"));
        this.defaultPaint.setAntiAlias(true);
        this.defaultPaint.setStrokeCap(Paint.Cap.ROUND);
        this.defaultPaint.setTypeface(AppUtil.fontLight);
        this.defaultPaint.setTextSize(AppUtil.spToPx(10.0f));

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
        this.strokePaint = new Paint(this.borderPaint);
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint paint4 = new Paint();
        this.backgroundPaint = paint4;
        paint4.setAntiAlias(true);
        // The frame renderer handles one-finger scrolls through GestureHandler, and the scale
        // detector handles pinches through ScaleHandler.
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
        // Sizes are converted from dp to pixels here; barTopOffset is overwritten every frame by
        // drawTimeline.
        this.barTopOffset = AppUtil.dpToPx(12.0f);
        barHeight = AppUtil.dpToPx(30.0f);
        this.rowHeight = AppUtil.dpToPx(35.0f);
        this.textPadding = AppUtil.dpToPx(6.0f);
        this.velocityTracker = VelocityTracker.obtain();
        this.scroller = new Scroller(AppUtil.appContext);
        addTitleTrack(AppUtil.appContext.getString(R.string.track));
        this.handleWidth = AppUtil.dpToPx(9.0f);
        this.handleWidth2 = AppUtil.dpToPx(11.0f);
        this.cornerRadius = AppUtil.dpToPx(2.0f);
        this.minItemWidth = AppUtil.dpToPx(10.0f);
        this.animator = new ValueAnimator();
        this.animator.setDuration(500);
        this.animator.setFloatValues(new float[]{0.0f, 1.0f});
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AdjustProgressBar.this.invalidateTimeline(animation);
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
                // A cancelled seek jumps straight to its end point, unless the view is detached.
                if (!AdjustProgressBar.this.isDetached) {
                    super.onAnimationCancel(animation);
                    AdjustProgressBar.this.setShowtime((int) (AdjustProgressBar.this.animStartTime + AdjustProgressBar.this.animDelta));
                }
            }

            public void onAnimationEnd(Animator animation) {
                DebugLog.log("onAnimationEnd");
                AdjustProgressBar.this.stopScroll();
                if (!AdjustProgressBar.this.isDetached) {
                    super.onAnimationEnd(animation);
                    if (AdjustProgressBar.this.selectedClip == null) {
                        AdjustProgressBar.this.setShowtimeOnly((int) (AdjustProgressBar.this.animStartTime + AdjustProgressBar.this.animDelta));
                    } else if (AdjustProgressBar.this.lastTouchMode == 1) {
                        AdjustProgressBar.this.updateShowTime((int) AdjustProgressBar.this.selectedClip.getStartTime(), true);
                        if (AdjustProgressBar.this.listener != null) {
                            AdjustProgressBar.this.listener.choosepic(true);
                        }
                    } else if (AdjustProgressBar.this.lastTouchMode == 2) {
                        AdjustProgressBar.this.updateShowTime((int) AdjustProgressBar.this.selectedClip.getStopTime(), true);
                        if (AdjustProgressBar.this.listener != null) {
                            AdjustProgressBar.this.listener.choosepic(true);
                        }
                    }
                    if (AdjustProgressBar.this.listener != null) {
                        AdjustProgressBar.this.listener.onlyChangeTime(AdjustProgressBar.this.showTime);
                    }
                }
            }
        });
        // topMargin puts the first editing row below the clip row.
        this.topMargin = this.rowHeight + TimelineClip.frameHeight + AppUtil.dpToPx(5.0f);
    }

    public void addTitleTrack(String title) {
        // Appends a music track with no audio and the given title. The draw and touch code treat a
        // first track without audio as the empty music row, and addMusic fills it with the first
        // audio instead of adding a new track. It also sets the handle icons shared by all
        // WaveformClip instances.
        if (this.musicItems == null) {
            this.musicItems = new ArrayList<>();
        }
        BaseTimelineItem track = new WaveformClip(delItem);
        track.setBounds(new RectF());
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
        // Only an end-handle clip drag (mode 2) snaps. With snapDistance 200, a label at 5000 and
        // a time of 5150, the playhead jumps to 5000 and snapRange becomes [4800, 5200].
        if (touchMode == 2 && Math.abs(time - labelTime) < (int) this.snapDistance) {
            updateShowTime((int) labelTime, true);
            isSnapped = true;
            snapOffset = 0.0F;
            this.snapTime = labelTime;
            snapRange[0] = low;
            snapRange[1] = high;
            return true;
        }
        return false;
    }

    public final boolean snapToLabels(TimelineClip clip) {
        // For the selected clip, tries every music label inside its track's time range against
        // AppUtil.currentTime and stops at the first snap, writing the label time back into
        // currentTime. Returns false for any other clip, or when no label is within reach.
        if (clip == selectedClip) {
            int current = AppUtil.currentTime;
            boolean inSnapRange = current >= snapRange[0] && current <= snapRange[1];
            if (System.currentTimeMillis() - touchDownTime < 0L && !inSnapRange) {
                snapRange[0] = -1.0F;
                snapRange[1] = -1.0F;
                snapTime = -1.0F;
            }
            for (BaseTimelineItem item : musicItems) {
                if (item != null && item.getAudio() != null) {
                    float start = item.getStartTime();
                    float stop = item.getStopTime();
                    TreeSet<MusicLabel> labels = item.getAudio().getLabels();
                    if (labels != null && labels.size() > 0) {
                        for (MusicLabel label : labels) {
                            if (label.getRatioInVideoRange(start, stop) != null && trySnapToLabel(AppUtil.currentTime, label.getTimePointInVideo())) {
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
        // The two arguments go to snapDragRange as the start and end of a time range, without
        // sticker edges.
        return snapDragRange(x, y, false);
    }

    public final void startEdgeScroll() {
        // The auto-move step is 100 / zoom ms per tick, so zoom 2 gives 50. Within a fifteenth of
        // the width from either edge the step is 2.5 times larger, 125 at zoom 2. The first tick
        // is posted after 10 ms.
        this.autoScrollStep = 100.0f / AppUtil.defaultZoom;
        this.isEdgeScrollRight = false;
        if ((this.lastMotionEvent.getX() > ((float) (getWidth() / 2)) ? ((float) getWidth()) - this.lastMotionEvent.getX() : this.lastMotionEvent.getX()) < ((float) (getWidth() / 15))) {
            this.isEdgeScrollRight = true;
        }
        this.autoScrollStep *= this.isEdgeScrollRight ? 2.5f : 1.0f;
        postDelayed(this.autoMoveRunnable, 10L);
    }

    // Snaps a dragged range [start, end] to the playhead, a clip edge or another segment's edge.
    public final boolean snapDragRange(float start, float end, boolean checkSegments) {
        // Snap order: the playhead; then each clip's start, except the last clip's; then the stop
        // of a clip with a transition; then, with checkSegments, other stickers' edges. side 0
        // means the range's start snapped and 1 its end. With showTime 3000 and a 200 window,
        // 2900–4900 snaps its start and becomes 3000–5000, and 1100–3100 snaps its end and becomes
        // 1000–3000. notifyProgress fires only when the target changes.
        int side = 0;
        if (locked) {
            return false;
        }
        float current = showTime;
        dirty = true;
        float currentDiff = current - start;
        if (!(Math.abs(currentDiff) <= minPixelWidth) && !(Math.abs(current - end) <= minPixelWidth)) {
            int index = 0;
            while (index < picItems.size() - 1) {
                float line = picItems.get(index).getStartTime();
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
            if (checkSegments && stickerItems.size() > 1) {
                for (AnimatedSegment item : stickerItems) {
                    if (item != selectedSticker) {
                        float leftX = (int) item.getStartTime();
                        float leftDiff = leftX - start;
                        if (!(Math.abs(leftDiff) <= minPixelWidth) && !(Math.abs(leftX - end) <= minPixelWidth)) {
                            float rightX = (int) item.getStopTime();
                            float rightDiff = rightX - start;
                            if (!(Math.abs(rightDiff) <= minPixelWidth) && !(Math.abs(rightX - end) <= minPixelWidth)) {
                                continue;
                            }
                            // A start snapped to another sticker's stop lands 1 ms after it (2 ms
                            // later, then widened by 1 ms at each end). An end snapped to another
                            // sticker's start, handled below, stops 2 ms before it.
                            autoScrollPointer = !(Math.abs(rightDiff) <= minPixelWidth) ? 1 : side;
                            if (dropPosition != rightX) {
                                notifyProgress(rightX);
                                dropPosition = rightX;
                            }
                            if (autoScrollPointer == 0) {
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
                            dragLeft = leftX - (end - start) - 2.0F;
                            dragRight = leftX - 2.0F;
                        }
                        System.currentTimeMillis();
                        hasDropTarget = true;
                        return true;
                    }
                }
            }
            // Nothing is within reach, so the snap is cleared.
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
        // Music and sticker editing scroll vertically as well as in time, so GestureHandler locks
        // a drag's direction by its dominant axis only in these modes.
        if (selectedMenu == 2 || selectedMenu == 1) {
            return true;
        }
        return false;
    }

    public final boolean snapTo(float targetX, boolean offsetByOne) {
        // trySnapTo without sticker edges.
        return trySnapTo(targetX, false, offsetByOne);
    }

    public boolean isGuideHidden() {
        // True once the clickFindMoreKey setting has been turned off. Several hint helpers draw
        // nothing for a selected clip until then.
        return !AppUtil.settingsStore.getBoolean(AppUtil.clickFindMoreKey, true);
    }

    public final boolean trySnapTo(float targetX, boolean checkSegments, boolean offsetByOne) {
        // Snaps a single handle time, in this order, to: the playhead; the timeline's start,
        // landing on 0; its end, landing on timelineLength; a clip's start; a clip's stop when
        // that clip has a transition; and, with checkSegments, another sticker's edge. It returns
        // false and clears dropPosition when nothing is within minPixelWidth.
        if (locked) {
            return false;
        }

        // dirty latches once the finger has travelled more than minPixelWidth from touchStartX and
        // stays set until onTouchUp clears it.
        if (!dirty && Math.abs(targetX - downPosition) > minPixelWidth) {
            dirty = true;
        }

        float currentX = showTime;
        float diff = Math.abs(currentX - targetX);
        if (diff < minPixelWidth) {
            if (dropPosition != currentX) {
                notifyProgress(currentX);
                dropPosition = currentX;
            }
            hasDropTarget = true;
            return true;
        }

        if (targetX < minPixelWidth) {
            notifyProgress(currentX);
            hasDropTarget = true;
            dropPosition = 0.0F;
            return true;
        }

        if (targetX > AppUtil.timelineLength - minPixelWidth) {
            notifyProgress(currentX);
            hasDropTarget = true;
            dropPosition = AppUtil.timelineLength;
            return true;
        }

        // dragItem passes offsetByOne as true when the handle moves earlier in time.
        for (int i = 0; i < picItems.size(); i++) {
            float itemX = picItems.get(i).getStartTime();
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

        if (checkSegments && stickerItems.size() > 1) {
            for (AnimatedSegment item : stickerItems) {
                if (item != selectedSticker) {
                    float leftX = (int) item.getStartTime();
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
     * clip selected, the first non-null selection among track, effect, frame, pip and sticker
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

        // Item handles are tested when no clip is selected or a drag is already marked dirty;
        // otherwise only the selected clip's two handles decide between modes 1 and 2.
        if (selectedClip == null || dirty) {
            if (selectedMusic != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_TOP_IMG;
                    dragStartValue = selectedMusic.getStartTime();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_END_IMG;
                    dragStartValue = selectedMusic.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selectedEffect != null) {
                DebugLog.c("开始拖动Effect");
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_EFFECT_TOP_IMG;
                    dragStartValue = selectedEffect.getStartTime();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_EFFECT_END_IMG;
                    dragStartValue = selectedEffect.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selectedFrame != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_STICKER_TOP_IMG;
                    dragStartValue = selectedFrame.getStartTime();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_STICKER_END_IMG;
                    dragStartValue = selectedFrame.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selPipItem != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_PIP_TOP_IMG;
                    dragStartValue = selPipItem.getStartTime();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_PIP_END_IMG;
                    dragStartValue = selPipItem.getStopTime();
                } else {
                    touchMode = 0;
                }
            } else if (selectedSticker != null) {
                if (frameIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_START;
                    dragStartValue = selectedSticker.getStartTime();
                    // dragOffset keeps the sticker's span, so onTouchUp can rebuild its animation
                    // timing after the handle drag.
                    dragOffset = selectedSticker.getStopTime() - selectedSticker.getStartTime();
                } else if (endHandle.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                    touchMode = TOUCH_CLIP_END;
                    dragStartValue = selectedSticker.getStopTime();
                    dragOffset = selectedSticker.getStopTime() - selectedSticker.getStartTime();
                } else {
                    touchMode = 0;
                }
            } else {
                touchMode = 0;
            }
        } else if (fadeInIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            touchMode = 1;
            lastTouchTime = System.currentTimeMillis();
            selectedClip.getStartTime();
            // dropPosition starts at the edge that is about to be dragged.
            dropPosition = selectedClip.getStartTime();
            getShowtime();
            if (selectedClip != null) {
                selectedClip.getStopTime();
                selectedClip.getStartTime();
            }
        } else if (fadeOutIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            touchMode = 2;
            lastTouchTime = System.currentTimeMillis();
            selectedClip.getStopTime();
            dropPosition = selectedClip.getStopTime();
            getShowtime();
            if (selectedClip != null) {
                selectedClip.getStopTime();
                selectedClip.getStartTime();
            }
        } else {
            touchMode = 0;
        }
    }

    public final boolean snapToProgress(float targetX, boolean fromCurrent) {
        // Snaps a clip edge to the playhead only. With fromCurrent set, the reported point is
        // pulled in by the remaining distance: showTime 3000, target 2950 and a 200 window report
        // 3000 - 150 = 2850. Outside the window, the snap is cleared and lastTouchTime is
        // refreshed.
        if (locked) {
            return false;
        }
        if (!dirty && Math.abs(targetX - (fromCurrent ? showTime : downPosition)) > minPixelWidth) {
            dirty = true;
        }
        float currentX = showTime;
        float diff = currentX - targetX;
        if (Math.abs(diff) < minPixelWidth) {
            if (dropPosition != currentX) {
                if (fromCurrent) {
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

    public final boolean findTouchedItem() {
        // Finds the item under touchPoint in the layer being edited and records its tag, start and
        // stop. For every layer but overlayItems it also records its line and base times, so that
        // a blocked drop can be undone. listener hears touchchangestart for every layer but
        // stickers, and the first hit in list order wins.
        if (selectedMenu == 2) {
            if (stickerItems == null || stickerItems.size() == 0) {
                return false;
            }

            for (int i = 0; i < stickerItems.size(); i++) {
                AnimatedSegment animatedSegment = stickerItems.get(i);
                if (animatedSegment != null && animatedSegment.getBounds().contains(touchPoint.x, touchPoint.y)) {
                    selectedId = animatedSegment.getTag();
                    itemStartTime = animatedSegment.getStartTime();
                    itemEndTime = animatedSegment.getStopTime();
                    currentRowIndex = animatedSegment.getLine();
                    baseStartTime = animatedSegment.getStartTime();
                    // baseY holds the stop time, not a position; placeStickerAvoidingOverlap and
                    // insertClipItem restore it as a stop time.
                    baseY = animatedSegment.getStopTime();
                    return true;
                }
            }

        } else if (selectedMenu == 1) {
            if (musicItems != null) {
                for (int i = 0; i < musicItems.size(); i++) {
                    BaseTimelineItem baseTimelineItem = musicItems.get(i);
                    if (baseTimelineItem != null && baseTimelineItem.getAudio() != null && baseTimelineItem.getBounds().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = baseTimelineItem.getTag();
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = baseTimelineItem.getStartTime();
                        itemEndTime = baseTimelineItem.getStopTime();
                        baseStartTime = baseTimelineItem.getStartTime();
                        baseY = baseTimelineItem.getStopTime();
                        currentRowIndex = baseTimelineItem.getLine();
                        return true;
                    }
                }
            }

        } else if (selectedMenu == 3) {
            if (overlayItems != null) {
                for (int i = 0; i < overlayItems.size(); i++) {
                    BaseOverlayItem baseFrameItem = overlayItems.get(i);
                    if (baseFrameItem != null && baseFrameItem.getBounds().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = baseFrameItem.getTag();
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = baseFrameItem.getStartTime();
                        itemEndTime = baseFrameItem.getStopTime();
                        return true;
                    }
                }
            }

        } else if (selectedMenu == 4) {
            if (frameItems != null) {
                for (int i = 0; i < frameItems.size(); i++) {
                    TimelineFrame stickerItem = frameItems.get(i);
                    if (stickerItem != null && stickerItem.getBounds().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = stickerItem.getTag();
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = stickerItem.getStartTime();
                        itemEndTime = stickerItem.getStopTime();
                        currentRowIndex = stickerItem.getLine();
                        baseStartTime = stickerItem.getStartTime();
                        baseY = stickerItem.getStopTime();
                        return true;
                    }
                }
            }
        } else if (selectedMenu == 5) {
            if (pipItems != null) {
                for (int i = 0; i < pipItems.size(); i++) {
                    VideoClip videoClip = pipItems.get(i);
                    if (videoClip != null && videoClip.getBounds().contains(touchPoint.x, touchPoint.y)) {
                        selectedId = videoClip.getTag();
                        DebugLog.c(selectedId);
                        if (listener != null) {
                            listener.touchchangestart();
                        }
                        itemStartTime = videoClip.getStartTime();
                        itemEndTime = videoClip.getStopTime();
                        currentRowIndex = videoClip.getLine();
                        baseStartTime = videoClip.getStartTime();
                        baseY = videoClip.getStopTime();
                        return true;
                    }
                }
            }

        }
        return false;
    }

    public final boolean isTouchInRange() {
        // True for the item handle codes 103 to 112; the clip handles 1 and 2 fall outside this
        // range.
        return touchMode >= defaultThumbWidth && touchMode <= maxTargetId;
    }

    public final void handleLongPress() {
        // Runs 600 ms after touch-down unless another touch event arrives first. Inside an edit
        // layer a held item becomes a whole-item drag; in the main view a held clip starts
        // reordering. clipStartY is where the last thumbnail meets the centre and clipEndX where
        // the first one does: at width 1080 with five 110 px slots, that is -10 and 540.
        if (isPlaying) {
            isPlaying = false;
            if (!pendingRelease && findTouchedItem()) {
                pendingRelease = true;
                setLongPressed(false);
                AppUtil.settingsStore.putBoolean(AppUtil.longDragMoveKey, false);
            }
        }

        if (isPreviewing) {
            if (selectedClip != null && selectedMenu == -1) {
                isPreviewing = false;
            }
            if (!isLongPress && !moved && selectedMenu == -1 && (touchMode != 1 && touchMode != 2) && selectItemAtTouch()) {
                // The strip is placed so that the held clip's slot sits under the finger, shifted
                // 30 dp further left.
                clipStartX = touchPoint.x - pendingIndex * TimelineClip.frameHeight * 1.1F;
                clipStartX = clipStartX - AppUtil.dpToPx(30.0F);
                clipStartY = getWidth() / 2 - picItems.size() * TimelineClip.frameHeight * 1.1F;
                clipEndX = clipStartY + picItems.size() * TimelineClip.frameHeight * 1.1F;

                isLongPress = true;
                setLongPressed(true);
                if (listener != null) {
                    listener.startpiclongtouch();
                }
            }
        }
    }

    public final boolean selectItemAtTouch() {
        // Selects the clip under touchPoint for reordering and remembers its tag and its index in
        // pendingIndex.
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

    public TimelineFrame addFrameHis(FrameHisInfo frameHisInfo, boolean reorder) {
        // Returns the existing frame with the same tag, or adds a new one and sorts frameItems by
        // start when reorder is set. The sticker chain is then rebuilt in list order, each sticker
        // linked to the one before it, stopping at the first null entry.
        for (TimelineFrame imageItem : frameItems) {
            if (imageItem.getTag() == frameHisInfo.getTag()) {
                return imageItem;
            }
        }

        TimelineFrame newItem = new TimelineFrame(frameHisInfo, delItem);
        frameItems.add(newItem);
        if (reorder) {
            setorder(4);
        }

        // Relink the sticker items as a doubly linked chain.
        TimelineItem previous = null;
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

    public final void swapDragItems() {
        // While reordering, swaps the held clip with the clip under the finger, at most one swap
        // per move event. x comes from the latest touch and y from the touch-down point.
        // pendingIndex follows the held clip to its new index.
        for (TimelineClip T_Clip : picItems) {
            if (T_Clip.getDrawRect() == null) continue;
            if (T_Clip.getClipTag() != selectedClipId &&
                    T_Clip.getDrawRect().contains(lastTouchPoint.x, touchPoint.y)) {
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
        // Attaches the sticker to the first clip whose stop is after the sticker's start, with the
        // sticker's offset into that clip: a sticker at 3500 over a clip spanning 3000 to 6000
        // gets offset 500. Nothing happens when no clip matches.
        if (picItems == null || picItems.size() == 0) {
            return;
        }

        for (int i = 0; i < picItems.size(); i++) {
            TimelineClip T_Clip = picItems.get(i);
            if (segment.getStartTime() < T_Clip.getStopTime()) {
                ViData clipData = T_Clip.getClipData();
                float timeOffset = (int) segment.getStartTime() - T_Clip.getStartTime();
                segment.setClipData(clipData);
                segment.setClipOffset(timeOffset);
                break;
            }
        }
    }

    /**
     * Applies a fling. Each step turns the scroller's x change into a time change of 4 ms per
     * pixel divided by the zoom, so 50 px at zoom 2 is 100 ms. The fling stops when the scroller
     * ends or the time reaches either end of the timeline, and listener hears every step.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset() && autoScroll) {
            int offset = scroller.getCurrX() - activeItemIndex;
            activeItemIndex = scroller.getCurrX();
            int showtime = (int) ((offset * 4) / AppUtil.defaultZoom);
            showtime = Math.min(showTime + showtime, AppUtil.timelineLength);

            if (scroller.isFinished() || showtime <= 0 || showtime >= AppUtil.timelineLength) {
                stopScroll();
            }

            setShowtime(showtime);
            if (listener != null) {
                listener.ontouchtimechange();
            }

            invalidate();
        }
    }

    public TimelineClip findSelectedItem() {
        // Keeps the selected clip if the playhead is within it. Otherwise it walks the clips by
        // their lengths minus the transition overlap to find the one under the playhead, falling
        // back to the last clip, and clears every layer selection. It returns null only for an
        // empty list.
        if (picItems == null || picItems.size() == 0) {
            return null;
        }

        if (selectedClip != null && showTime >= selectedClip.getStartTime() && showTime <= selectedClip.getStopTime()) {
            return selectedClip;
        }

        int totalDuration = 0;
        setSelpicitem(null);
        // A 3000 ms clip followed by a 2000 ms clip with trantime 500 gives ranges 0–3000 and
        // 3000–4500.
        for (int i = 0; i < picItems.size(); i++) {
            TimelineClip T_Clip = picItems.get(i);
            if (showTime >= totalDuration && showTime <= T_Clip.getProgress() + totalDuration - T_Clip.getClipData().getTrantime()) {
                setSelpicitem(T_Clip);
                break;
            }
            totalDuration += T_Clip.getProgress() - T_Clip.getClipData().getTrantime();
        }

        if (selectedClip == null) {
            setSelpicitem(picItems.get(picItems.size() - 1));
        }

        // Only one kind of selection is active at a time, so the track, sticker, effect, frame and
        // pip selections are cleared.
        if (selectedClip != null) {
            selectedMusic = null;
            selectedSticker = null;
            selectedEffect = null;
            selectedFrame = null;
            selPipItem = null;
            invalidate();
            return selectedClip;
        }

        return null;
    }

    /**
     * Adds a sticker on its own line, or on the first free line when it has none, links it to its
     * neighbours there, and binds it to the clip under its start. A copy becomes the selected
     * sticker, and listener hears whether one is selected.
     */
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
     * baseStartTime/baseY and restoring maxRowIndex.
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
            // maxRowIndex grows while the line is scanned, and it is put back if the drop fails.
            maxRowIndex = Math.max(maxRowIndex, otherSticker.getLine() + 1);
            if (!isOverlapping(otherSticker, stickerClip)) {
                continue;
            }

            // overlapping another sticker on the same line: restore the original place
            stickerClip.setLine(currentRowIndex);
            stickerClip.setStartTime(baseStartTime);
            stickerClip.setStopTime(baseY);
            maxRowIndex = savedMaxRow;
            placedFree = false;
            break;
        }

        if (placedFree) {
            // On success the keyframes follow the move: a sticker moved from 2000 to 2600 shifts
            // every keyframe by 600. The sticker is then unlinked from its old neighbours, which
            // are joined to each other, and linked on its new line.
            float newStartTime = stickerClip.getStartTime();
            float delta = newStartTime - baseStartTime;
            if (AppUtil.isNotEmpty(stickerClip.getSticker().getKeyFrameInfos())) {
                for (StickerKeyFrameInfo keyFrameInfo : stickerClip.getSticker().getKeyFrameInfos()) {
                    keyFrameInfo.setStartTime(keyFrameInfo.getStartTime() + delta);
                }
            }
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

    public final void handleTouchSelection() {
        // Handles a tap. The add button wins first. Otherwise the previous selection is remembered
        // and cleared, and the tap is tested in turn against transition icons (only with no clip
        // and no edit layer), clips, the music bar and the edited layer's items. Tapping the item
        // that was already selected deselects it.
        if (this.picItems == null) {
            return;
        }
        if (addPicRect != null && selectedMenu == -1 && addPicRect.contains((int) touchPoint.x, (int) touchPoint.y)) {
            setSelpicitem(null);
            this.selTranPicItem = null;
            this.selectedSticker = null;
            selectedEffect = null;
            selectedFrame = null;
            this.selPipItem = null;
            if (this.listener != null) {
                this.listener.touchaddpic();
            }
            return;
        }
        // remember the previous selection so a second tap deselects it
        int lastClipId = this.selectedClip == null ? -1 : this.selectedClip.getTag();
        int lastMusicId = selectedMusic == null ? -1 : selectedMusic.getTag();
        int lastStickerId = this.selectedSticker == null ? -1 : this.selectedSticker.getTag();
        int lastOverlayId = selectedEffect == null ? -1 : selectedEffect.getTag();
        int lastFrameId = selectedFrame == null ? -1 : selectedFrame.getTag();
        int lastPipId = this.selPipItem == null ? -1 : this.selPipItem.getTag();
        setSelpicitem(null);
        selectedMusic = null;
        this.selTranPicItem = null;
        this.selectedSticker = null;
        selectedEffect = null;
        selectedFrame = null;
        this.selPipItem = null;
        if (this.selectedClip == null && selectedMenu == -1) {
            // maxTranTime and transitionMode describe the tapped junction. The limit is half the
            // shorter clip; the mode is 1 when the first clip is under 500 ms, 2 when the second
            // is, 0 when both reach 1000 ms, and 3 otherwise. Clips of 800 and 3000 ms give mode 3
            // and a 400 ms limit.
            if (this.picItems != null && this.picItems.size() > 1) {
                tranPosition = 0;
                transitionMode = 0;
                for (int index = 0; index < this.picItems.size() - 1; index++) {
                    tranPosition = (int) this.picItems.get(index).getStopTime();
                    tranIndex = index;
                    this.picItems.get(index).updateHitRect();
                    Rect tranRect = this.picItems.get(index).getHitRect();
                    if (tranRect.contains((int) touchPoint.x, (int) touchPoint.y)) {
                        this.selTranPicItem = this.picItems.get(index);
                        maxTranTime = 0;
                        int nextIndex = index + 1;
                        maxTranTime = Math.min(this.picItems.get(index).getProgress(), this.picItems.get(nextIndex).getProgress()) / 2;
                        if (this.picItems.get(index).getProgress() < 500) {
                            transitionMode = 1;
                        } else if (this.picItems.get(nextIndex).getProgress() < 500) {
                            transitionMode = 2;
                        } else if (this.picItems.get(index).getProgress() >= 1000 && this.picItems.get(nextIndex).getProgress() >= 1000) {
                            maxTranTime = Math.min(this.picItems.get(index).getProgress(), this.picItems.get(nextIndex).getProgress()) / 2;
                        } else {
                            transitionMode = 3;
                        }
                        return;
                    }
                }
            }
        }
        for (int index = 0; index < this.picItems.size(); index++) {
            if (!this.picItems.get(index).getBounds2().contains(touchPoint.x, touchPoint.y)) {
                continue;
            }
            RectF picRect = this.picItems.get(index).getBounds2();
            Rect tranRect;
            // When the clip has a transition, a tap near its right end may belong to the next
            // clip. If the region test throws, the split falls at the transition icon's left edge
            // instead.
            if (this.picItems.get(index).getClipData().getTransitionstime() > 0) {
                tranRect = this.picItems.get(index).getHitRect();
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
        if (this.selectedClip != null) {
            if (lastClipId == this.selectedClip.getTag()) {
                setSelpicitem(null);
            }
            return;
        }
        int menu = selectedMenu;
        // A tap on the music bar opens music editing; it selects the music if there is any and
        // otherwise asks listener to choose music. In music mode a tapped track is selected, and
        // tapping the selected one again deselects it.
        if (menu == 1 || menu == -1) {
            boolean musicMenu = menu == 1;
            if (barRect.contains(touchPoint.x, touchPoint.y)) {
                if (selectedMenu != 1) {
                    setSelmenu(1);
                }
                if (musicItems != null && musicItems.size() != 0 && musicItems.get(0).getAudio() != null) {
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
                        BaseTimelineItem musicItem = musicItems.get(index);
                        if (musicItem.getBounds().contains(touchPoint.x, touchPoint.y)) {
                            if (selectedMenu != 1) {
                                setSelmenu(1);
                            }
                            selectedMusic = musicItems.get(index);
                            if (lastMusicId == selectedMusic.getTag() && musicItem.getAudio() != null) {
                                selectedMusic = null;
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (selectedMenu == 3) {
            if (overlayItems != null && overlayItems.size() > 0) {
                for (int index = 0; index < overlayItems.size(); index++) {
                    if (overlayItems.get(index).getBounds().contains(touchPoint.x, touchPoint.y)) {
                        selectedEffect = overlayItems.get(index);
                        break;
                    }
                }
                if (selectedEffect != null && lastOverlayId == selectedEffect.getTag()) {
                    selectedEffect = null;
                }
                return;
            }
        }
        if (selectedMenu == 4 && AppUtil.isNotEmpty(frameItems)) {
            for (int index = 0; index < frameItems.size(); index++) {
                if (frameItems.get(index).getBounds().contains(touchPoint.x, touchPoint.y)) {
                    selectedFrame = frameItems.get(index);
                    break;
                }
            }
            if (selectedFrame != null && lastFrameId == selectedFrame.getTag()) {
                selectedFrame = null;
            }
            return;
        }
        if (selectedMenu == 5 && AppUtil.isNotEmpty(pipItems)) {
            for (int index = 0; index < pipItems.size(); index++) {
                if (pipItems.get(index).getBounds().contains(touchPoint.x, touchPoint.y)) {
                    this.selPipItem = pipItems.get(index);
                    break;
                }
            }
            if (this.selPipItem != null && lastPipId == this.selPipItem.getTag()) {
                this.selPipItem = null;
            }
            return;
        }
        if (selectedMenu == 2) {
            if (this.stickerItems != null && this.stickerItems.size() > 0) {
                for (int index = 0; index < this.stickerItems.size(); index++) {
                    if (this.stickerItems.get(index).getBounds().contains(touchPoint.x, touchPoint.y)) {
                        this.selectedSticker = this.stickerItems.get(index);
                        break;
                    }
                }
                if (this.selectedSticker != null) {
                    if (lastStickerId == this.selectedSticker.getTag()) {
                        this.selectedSticker = null;
                        return;
                    }
                    selectedKeyFrame = null;
                }
                return;
            }
        }
    }

    /**
     * Defers the optional refreshClips and a redraw to a later pass of the message loop.
     */
    public void postRefresh(boolean refresh) {
        post(() -> applyRefresh(refresh));
    }

    public TimelineEntry getDelItem() {
        return this.delItem;
    }

    /**
     * Serialises each frame's info into a JSON array with AppUtil.gson; returns null when there is
     * no frame list.
     */
    @Override
    public String getFrameInfo() {
        if (this.frameItems == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = this.frameItems.iterator();
        while (it.hasNext()) {
            arrayList.add(((TimelineFrame) it.next()).getInfo());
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
    public ArrayList<TimelineFrame> getListframe() {
        return this.frameItems;
    }

    public ArrayList<VideoClip> getListpip() {
        return this.pipItems;
    }

    public int getPipCopytime() {
        // Finds the first time at or after the playhead that is not within 10 ms of a pip clip,
        // walking pips in list order. With the playhead at 1000 and pips at 900–2000 and
        // 2500–3000, the time moves to 2010, which clears the second pip, so 2010 is returned. A
        // time within 10 ms of the timeline's end returns the end.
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
        int totalTime = AppUtil.timelineLength;
        if (time < totalTime - 10) {
            return (int) time;
        }
        return totalTime;
    }

    @Override
    public TimelineFrame getSelFrameItem() {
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
        // The clip after the selected transition's clip, or null when none is selected or it is
        // the last clip.
        int index = this.picItems.indexOf(this.selTranPicItem);
        if (index < 0 || index > this.picItems.size() - 2) {
            return null;
        }
        return picItems.get(index + 1);
    }

    public void getToplineNum() {
        // Adds one to barTopOffset per non-empty layer list. drawSegments lowers the music bar by
        // 2 dp per count, so with stickers and frames present it sits 4 dp lower.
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

    public final void seekToItemStart(TimelineItem entry) {
        // Animates the playhead onto the edge just dragged: 10 ms inside the start for
        // start-handle modes (a start at 0 stays 0), and 10 ms inside the stop otherwise. A clip,
        // music, sticker or frame item is ignored unless touchMode is one of its own handle modes.
        // A running seek is cancelled first.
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
        } else if (entry instanceof TimelineFrame) {
            if (touchMode != 109 && touchMode != 110) {
                return;
            }
        }
        int pos = 0;
        if (this.touchMode != 1 && this.touchMode != 103 && this.touchMode != 107 && this.touchMode != 105 && this.touchMode != 109) {
            pos = (int) (this.touchMode == 0 ? entry.getStopTime() : entry.getStopTime()) - 10;
        } else if (entry.getStartTime() != 0.0f) {
            pos = ((int) entry.getStartTime()) + 10;
        }
        this.animStartTime = (float) this.showTime;
        this.animTargetTime = pos;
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
        // Starts a horizontal fling on scroller. Its horizontal limits are plus and minus the
        // timeline length times scalePx, and computeScroll turns the movement into time.
        if (this.scroller == null) {
            this.scroller = new Scroller(AppUtil.appContext);
        }

        this.activeItemIndex = 0;
        autoScroll = true;
        int minY = -(int) ((float) AppUtil.timelineLength * TimelineClip.scalePx);
        int maxY = (int) ((float) AppUtil.timelineLength * TimelineClip.scalePx);
        this.scroller.fling(0, this.getScrollY(), velocityX, vy, minY, maxY, 0, 0);
        this.invalidate();
    }

    public final boolean onScrollDrag(float deltaX, boolean fromStart, MotionEvent event) {
        // Applies one drag step, with delta in ms; fromStart marks an auto-move tick. A held item
        // is moved and snapped with snapDragRange, and stickers and music also move to the row
        // under the finger. Item handles go to dragItem, or trim the pip. The selected clip's
        // start handle (mode 1) is trimmed here and its end handle goes to dragClip.
        float delta = (int) Math.floor(deltaX);
        // Delta is floored to whole milliseconds: 12.7 becomes 12 and -12.3 becomes -13.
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
                            this.itemEndTime += delta;
                            if (snapDragRange(itemStartTime, itemEndTime, true)) {
                                this.selectedSticker.setStartTime(this.dragLeft);
                                this.selectedSticker.setStopTime(this.dragRight);
                            }
                        } else {
                            setIsautomove(false);
                        }
                        // Row under the finger: with lastTouchY 300, topMargin 150, no vertical
                        // scroll and 100 px rows, floor(150 / 100) = 1, kept within
                        // 0..maxRowIndex.
                        int targetRow = Math.min(Math.max(0, (int) Math.floor((double) ((this.lastTouchY - (float) this.topMargin - (float) this.dragOffset2) / this.rowHeight))), this.maxRowIndex);
                        this.selectedSticker.setLine(targetRow);
                    }
                } else if (selectedMenu == 1 && selectedMusic != null && selectedMusic.getAudio() != null) {
                    if (selectedMusic.move(delta)) {
                        this.itemStartTime += delta;
                        this.itemEndTime += delta;
                        if (snapDragRange(this.itemStartTime, this.itemEndTime, false)) {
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
                    item = this.selectedEffect;
                } else if (selectedMenu == 4) {
                    item = this.selectedFrame;
                } else if (selectedMenu == 5) {
                    item = this.selPipItem;
                }

                if (item != null) {
                    if (item.move(delta)) {
                        this.itemStartTime += delta;
                        this.itemEndTime += delta;
                        if (snapDragRange(this.itemStartTime, this.itemEndTime, false)) {
                            item.setStartTime(this.dragLeft);
                            item.setStopTime(this.dragRight);
                        }
                    } else {
                        setIsautomove(false);
                    }
                }
            }

            // An auto-move tick that moved the item also moves the playhead by the same delta.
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
                                        // A pip handle trims by delta and, on a snap, trims again
                                        // to dropPosition.
                                        if (pipItem.trim(delta, targetIsStart, false)) {
                                            this.dragStartValue += delta;
                                            if (fromStart) {
                                                setShowtime((int) ((float) this.showTime + delta));
                                            }
                                            if (snapTo(dragStartValue, delta < 0f)) {
                                                pipItem.trim(this.dropPosition, targetIsStart, true);
                                            }
                                        } else {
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

                                return dragItem(selectedFrame, touchMode == 109 ? true : false, delta, fromStart);
                            } else {
                                // Sticker, effect and frame handle modes with nothing selected
                                // return false; other cases return true.
                                return false;
                            }
                        } else if (selectedEffect != null) {
                            if (this.listener != null) {
                                this.listener.changeTime(false);
                            }

                            return dragItem(selectedEffect, touchMode == 107 ? true : false, delta, fromStart);
                        } else {
                            return false;
                        }
                    } else if (selectedSticker != null) {
                        if (this.listener != null) {
                            this.listener.changeTime(false);
                        }
                        return dragItem(selectedSticker, touchMode == 105 ? true : false, delta, fromStart);
                    } else {
                        return false;
                    }
                } else if (selectedMusic != null) {
                    if (this.listener != null) {
                        this.listener.changeTime(false);
                    }
                    return dragItem(selectedMusic, touchMode == 103 ? true : false, delta, fromStart);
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
                refreshClips();
                return true;
            }

            // trimBy takes the negated delta. A snap to the playhead pulls the start exactly onto
            // dropPosition, and the playhead then moves opposite to delta with the trimmed start.
            boolean trimmed = selectedClip.trimBy(-delta, true);
            if (trimmed) {
                if (!fromStart && snapToProgress(selectedClip.getStartTime(), true)) {
                    selectedClip.trimBy(-(dropPosition - selectedClip.getStartTime()), true);
                    delta += dropPosition - selectedClip.getStartTime();
                    isDragging = true;
                    holdingTouch = true;
                    dragDistance = 0f;
                }

                selectedClip.scrollBy(delta);
                refreshClips();
                if (!fromStart) {
                    setShowtime((int) (showTime - delta));
                } else {
                    postInvalidate();
                }
            } else {
                setIsautomove(false);
            }
        } else {
            dragClip(delta, selectedClip, false, fromStart);
        }
        if (this.listener != null) {
            this.listener.changeTime(true);
        }
        moved = true;
        return true;
    }

    /**
     * Resizes an item's start or stop by delta with a sticky snap. After snapTo succeeds, the edge
     * is set to dropPosition (the stop one less) and further deltas only accumulate. Once they
     * reach snapThreshold, say three steps of 150 against 400, the whole 450 is applied and normal
     * dragging resumes. listener hears the edge time every step, and adjust also moves the
     * playhead.
     */
    public final boolean dragItem(TimelineItem item, boolean isStart, float delta, boolean adjust)
    {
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

                if (snapTo(dragStartValue, delta < 0.0F))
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

            if (listener != null)
            {
                listener.onStickerTimeChange((int) item.getStartTime());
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

                if (snapTo(dragStartValue, delta < 0.0F))
                {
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

            if (listener != null)
            {
                listener.onStickerTimeChange((int) item.getStopTime());
            }
        }
        hasMoved = true;

        return true;
    }

    /**
     * Sets the vertical scroll so that the given row ends at the bottom of the visible area: row
     * 2, 100 px rows and visibleBottom 500 give -300 + 500 = 200.
     */
    public void setScrollOffsetTop(int offset)
    {
        dragOffset2 = -((offset + 1) * rowHeight) + visibleBottom;
    }

    /**
     * Draws an icon and label on the music bar when there is no music info, and always for the
     * highlighted label. The highlighted label starts at time 0 in white; others start at the
     * playhead in grey. The text is cut to the room left before labelEndTime and drawn only when
     * more than 10 px remain. labelEndTime is pulled back 200 ms when it equals the timeline
     * length.
     */
    public final void drawTrackLabel(Canvas canvas, RectF bounds, Drawable drawable, String label)
    {
        ArrayList<BaseTimelineItem> items = musicItems;
        if (items == null || items.size() == 0 || musicItems.get(0).getInfo() == null || label.equals(getContext().getText(StringRes.highlightedLabel)))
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

            tempRectA.left = (int) (scrollX + offset) + AppUtil.dpToPx(2.0F);
            tempRectA.right = tempRectA.left + AppUtil.dpToPx(20.0F);
            tempRectA.bottom = (int) bounds.centerY() + AppUtil.dpToPx(10.0F);
            tempRectA.top = (int) bounds.centerY() - AppUtil.dpToPx(10.0F);

            tempRectB.left = (int) (scrollX + offset);
            tempRectB.right = tempRectA.left + AppUtil.dpToPx(80.0F);
            tempRectB.bottom = (int) bounds.bottom;
            tempRectB.top = (int) bounds.top;

            float endTime = this.labelEndTime;
            if (endTime == AppUtil.timelineLength)
            {
                this.labelEndTime = endTime - 200.0F;
            }
            if (label.equals(getContext().getText(highlightedLabel)))
            {
                this.labelEndTime = AppUtil.timelineLength;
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

                if (this.labelEndTime - showTime > 10.0F && labelEnd - tempRectA.right > 10.0F || label.equals(getContext().getText(highlightedLabel)))
                {
                    labelPaint.setTextSize(AppUtil.dpToPx(10.0F));
                    labelPaint.setTypeface(AppUtil.fontRegular);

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
    }

    /**
     * Loads clip frames for the visible time window and for the next window ahead, requesting the
     * window ahead first with the flag true. Half the width in time is added on either side of the
     * playhead: at 1080 px and scalePx 100 that is 5400 ms, so showTime 10000 gives windows of
     * 4600–15400 and 15400–26200, capped at the timeline length.
     */
    public void updateScaleLimits()
    {
        float f = pxToMs(getMeasuredWidth() / 2.0F);
        float startTime = Math.max(this.showTime - f, 0.0F);
        float endTime = Math.min(this.showTime + f, AppUtil.timelineLength);
        float maxEndTime = Math.min(endTime - startTime + endTime, AppUtil.timelineLength);

        for (TimelineClip realitem : this.picItems)
        {
            realitem.loadFramesInRange(endTime, maxEndTime, true);
        }

        for (TimelineClip clip3 : this.picItems)
        {
            clip3.loadFramesInRange(startTime, endTime, false);
        }
    }

    /**
     * Draws guideIcon centred on the given bounds when the hint settings allow. It reuses
     * cropRect, which drawIcon creates, so drawIcon must have run before it.
     */
    public final void drawGuideIcon(Canvas canvas, RectF bounds, float size)
    {
        cropRect.left = (int) (bounds.centerX() - AppUtil.dpToPx(size));
        cropRect.right = (int) (bounds.centerX() + AppUtil.dpToPx(size));
        cropRect.top = (int) (bounds.centerY() - AppUtil.dpToPx(size));
        cropRect.bottom = (int) (bounds.centerY() + AppUtil.dpToPx(size));

        if (selectedClip != null)
        {
            if (!isGuideHidden())
            {
                return;
            }
            if (!AppUtil.settingsStore.getBoolean(AppUtil.picDragCutKey, true) && AppUtil.settingsStore.getBoolean(AppUtil.longChangeIndexKey, false) && selectedMenu == -1)
            {
                guideIcon.setBounds(cropRect);
                guideIcon.draw(canvas);
            }
        }
        else if (!AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true) && AppUtil.settingsStore.getBoolean(AppUtil.longDragMoveKey, true))
        {
            guideIcon.setBounds(cropRect);
            guideIcon.draw(canvas);
        }
    }

    /**
     * Lays the picture clips end to end and leaves the last clip's stop time in
     * AppUtil.timelineLength. Each clip starts one unit after the previous stop, minus the previous
     * clip's transition time, and is never shorter than 100.
     */
    public void refreshClips()
    {
        AppUtil.timelineLength = 0;
        if (AppUtil.isNotEmpty(this.picItems))
        {
            // A 3000 ms clip followed by a 2000 ms clip after a 500 ms transition: the first spans
            // 0–3000, and the second starts at 3001 - 500 = 2501 and stops at 4501, which becomes
            // timelineLength.
            int nextTran = 0;
            int trantime = 0;
            for (int i = 0; i < this.picItems.size(); ++i)
            {
                TimelineClip selpicitem = this.picItems.get(i);

                // A transition may cover at most half the next clip less 10 ms: a next clip of
                // 1000 ms limits it to 495.
                if (selpicitem.getClipData().getTranid() >= 0)
                {
                    if (i + 1 < picItems.size())
                    {
                        TimelineClip nextpic = this.picItems.get(i + 1);

                        int olduration = nextpic.getProgress();
                        int maxt = (olduration - 10) / 2;

                        if (maxt < selpicitem.getClipData().getTransitionstime())
                        {
                            selpicitem.getClipData().setTransitionstime(maxt);
                        }
                    }
                }

                selpicitem.setStartTime2(AppUtil.timelineLength -= nextTran);  //自动设置前一个clip的结束时间，减去了转场的时长为后一个的开始时间
                AppUtil.timelineLength += selpicitem.getProgress();

                // trantime records the overlap with the previous clip; findSelectedItem subtracts
                // it when walking the clips.
                selpicitem.getClipData().setTrantime(nextTran);

                if (selpicitem.getClipData().getTransitions() == -1)
                {
                    trantime = 0;
                }
                else
                {
                    trantime = selpicitem.getClipData().getTransitionstime();
                }
                // While the selected video clip's end handle is dragged, its source end is
                // recomputed from the new length times the speed, with the length capped at the
                // source span over the speed. At speed 2, a source from 10000 to 20000 caps it at
                // 5000 ms.
                if (!isAutoMove)
                {
                    if (selpicitem == this.selectedClip && onLabelTouched(selpicitem))
                    {
                        if (selpicitem.getClipData().getIsvideo())
                        {
                            ViData viData = selpicitem.getClipData();
                            float xxx = AppUtil.timelineLength - viData.getStarttime();
                            if (xxx < 100.0F)
                            {
                                AppUtil.timelineLength = viData.getStarttime() + 100;

                                xxx = (int) Math.ceil(selpicitem.getStartTime() + 100.0F);
                            }

                            float maxlength = (int) ((viData.getStopvideotimefinal() - viData.getStartvideotime()) / viData.getVideospeed());
                            if (xxx > maxlength)
                            {
                                AppUtil.timelineLength = viData.getStarttime() + (int) maxlength;
                                xxx = maxlength;
                            }
                            viData.setStopvideotime(viData.getStartvideotime() + xxx * viData.getVideospeed());
                        }
                    }
                }
                // Every clip is kept at least 100 ms long.
                if (AppUtil.timelineLength - selpicitem.getStartTime() < 100.0F)
                {
                    AppUtil.timelineLength = (int) Math.ceil(selpicitem.getStartTime() + 100.0F);
                }

                selpicitem.setStopTime2(AppUtil.timelineLength);
                selpicitem.syncProgress();
                // Each stop is followed by +1 so the next clip starts after it. The decrement
                // after the loop removes the last +1, so timelineLength equals the final stop time,
                // not one past it.
                AppUtil.timelineLength++;
                nextTran = trantime;
            }
            AppUtil.timelineLength--;
        }

        // A non-zero getTrantimeoff on the selected clip moves the playhead back by that amount.
        if (selectedClip != null)
        {
            int deletetrantime = selectedClip.getClipData().getTrantimeoff();
            if (deletetrantime != 0)
            {
                setShowtimeOnly(showTime -= deletetrantime);
            }
        }

        // Outside an end-handle drag, a playhead past the shortened timeline is pulled back inside
        // it.
        if (touchMode != 2 && !locked)
        {
            if (showTime > AppUtil.timelineLength)
            {
                setShowtimeOnly(showTime);
            }
        }
    }

    /**
     * Works like drawTrackLabel, but the icon is pinned to the music bar's start. When that start
     * is left of 10 dp, the icon is kept 12 dp from the view's left edge, and the text is drawn
     * whenever there is room.
     */
    public final void drawTrackLabelPinned(Canvas canvas, RectF bounds, Drawable drawable, String label)
    {
        ArrayList<BaseTimelineItem> items = musicItems;
        if (items == null || items.size() == 0 || musicItems.get(0).getInfo() == null || label.equals(getContext().getText(StringRes.highlightedLabel)))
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
            if (endTime == AppUtil.timelineLength)
            {
                this.labelEndTime = endTime - 200.0F;
            }
            if (label.equals(getContext().getText(highlightedLabel)))
            {
                this.labelEndTime = AppUtil.timelineLength;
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
                labelPaint.setTypeface(AppUtil.fontRegular);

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

    /**
     * Moves a clip's end (isStart false) with a sticky snap to the playhead. On a snap, a video is
     * trimmed so its end lands on dropPosition, and a picture's length is set to reach it. Later
     * deltas then accumulate until they pass snapThreshold, when snapOffset is applied in the
     * drag's direction. Each change re-lays out the clips and, for video, tells listener.
     */
    public void dragClip(float delta, TimelineClip clip, boolean isStart, boolean adjust)
    {
        if (clip == null)
        {
            return;
        }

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

            clip.trimBy(dragDistance, false);
            isDragging = false;
            holdingTouch = false;
            dragDistance = 0.0F;
            refreshClips();

            if (clip.getClipData().getIsvideo())
            {
                if (listener != null)
                {
                    listener.ontouchvideochange(false, clip.getClipData());
                }
            }
            return;
        }

        boolean changed;
        if (isStart)
        {
            changed = clip.trimBy(delta, true);
        }
        else
        {
            changed = true;
            // With adjust set the snap is skipped, and the playhead moves with the edge instead.
            if (!adjust && snapToProgress(clip.getStopTime(), false))
            {
                if (clip.getClipData().getIsvideo())
                {
                    delta = dropPosition - clip.getStartTime() - clip.getClipData().getdruction();
                    clip.trimBy(delta, false);
                }
                else
                {
                    clip.setProgress((int) (dropPosition - clip.getStartTime()));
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
                changed = clip.trimBy(delta, false);
            }

            if (changed && adjust)
            {
                setShowtime((int) (showTime + delta));
            }
        }

        if (changed)
        {
            refreshClips();
            if (clip.getClipData().getIsvideo())
            {
                if (listener != null)
                {
                    listener.ontouchvideochange(false, clip.getClipData());
                }
            }
        }
        else
        {
            setIsautomove(false);
        }
    }

    public final void drawFrames(Canvas canvas)
    {
        if (this.frameItems != null && this.frameItems.size() > 0)
        {
            Rect tempRect = new Rect();
            RectF tempRectF = new RectF();

            for (TimelineFrame itemView : frameItems)
            {
                backgroundPaint.setColor(yellowColor);

                if (itemView.getInfo().getTag() < 0)
                {
                    continue;
                }

                boolean isSelectedFrame = hasSelectedItem && itemView.getTag() == selectedId;

                setSuperBaseRect(itemView);
                itemView.getBounds().offset(this.scrollX, this.animOffset);

                if (isSelectedFrame)
                {
                    setSelFrameItem(itemView);
                }

                if (itemView.getBounds().left > canvas.getWidth() || itemView.getBounds().right < -this.contentHeight)
                {
                    continue;
                }

                if (isSelectedFrame)
                {
                    backgroundPaint.setAlpha(150);
                }

                itemView.getBounds().left = itemView.getBounds().left + AppUtil.dpToPx(1.0F);
                itemView.getBounds().right = itemView.getBounds().right - AppUtil.dpToPx(1.0F);
                canvas.drawRoundRect(itemView.getBounds(), this.cornerRadius, this.cornerRadius, backgroundPaint);

                backgroundPaint.setAlpha(255);

                if (itemView.getBounds().width() > this.handleWidth * 2)
                {
                    if (isSelectedFrame)
                    {
                        borderPaint.setAlpha(150);

                        if (itemView.getIcon() != null)
                        {
                            itemView.getIcon().setAlpha(150);
                        }
                    }

                    tempRect.left = (int) itemView.getBounds().left + this.textPadding;
                    tempRect.right = tempRect.left + this.handleWidth * 2;
                    tempRect.top = (int) itemView.getBounds().centerY() - this.handleWidth;
                    tempRect.bottom = (int) itemView.getBounds().centerY() + this.handleWidth;

                    if (tempRect.left < this.textPadding && itemView.getBounds().right >= this.handleWidth * 2 + this.textPadding * 2)
                    {
                        tempRect.right -= tempRect.left;
                        tempRect.left = 0 + this.textPadding;
                        tempRect.right = tempRect.right + this.textPadding;
                    }

                    if (itemView.getBounds().right < this.handleWidth * 2 + this.textPadding * 2)
                    {
                        tempRect.left = (int) (itemView.getBounds().right - (this.handleWidth * 2 + this.textPadding));
                        tempRect.right = (int) itemView.getBounds().right - this.textPadding;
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

            TimelineFrame selectedFrame = this.selectedFrame;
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
            showTime = Math.min(showTime, AppUtil.timelineLength);
        }

        TimelineClip selectedClip = this.selectedClip;
        if (selectedClip != null && (showTime < selectedClip.getStartTime() || showTime > this.selectedClip.getStopTime()) && !isAutoMove)
        {
            int currentMode = touchMode;
            if (currentMode != 1 && currentMode != 2)
            {
                if (!fromUser && !animator.isRunning())
                {
                    setSelpicitem(null);
                }
                if (listener != null)
                {
                    listener.choosepic(fromUser);
                }
            }
        }

        if (autoSelectOnSeek)
        {
            findSelectedItem();
        }
        invalidate();
    }

    /**
     * isDrawDisabled suppresses drawing entirely. An exception inside drawTimeline is printed and
     * the frame is left partly drawn, instead of reaching the view system.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        if (this.isDrawDisabled)
        {
            return;
        }

        super.onDraw(canvas);

        try
        {
            drawTimeline(canvas);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for all touches. It records velocity and position, gives two-finger events to
     * the scale detector and one-finger events to the gesture helper, and handles down, up and
     * pointer-up itself. Hold detection is time based: an event after 400 ms may start a
     * whole-item drag, and one after 600 ms a clip reorder, both only while the finger is within
     * the touch slop of touch-down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastMotionEvent = event;
        if (isFullScreen && !allowTouch) {
            return true; // Skip all interaction
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        lastTouchPoint = new PointF(event.getX(), event.getY());
        if (event.getPointerCount() >= 2) {
            scaleDetector.handleTouch(event);
            // After a pinch, isSeeking makes GestureHandler drop the next scroll, so the finger
            // left on screen does not jump the timeline.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                isSeeking = true;
            }
        }

        // Touch-down resets the gesture flags, stops any fling, and picks the handle mode before
        // recording downPosition. Setting isPreviewing and isPlaying arms both hold checks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AnalyticsUtil.logEvent("Move_Adjust", true);
            this.touchDown = true;
            touchingThumb = false;
            moveAllowed = false;
            moved = false;
            isScrolling = true;
            baseZoom = AppUtil.defaultZoom;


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
            if (isLongPress) {
                try {
                    swapDragItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clip layout is recomputed before onTouchUp, so onTouchUp works with the final times.
            refreshClips();
            isScrolling = false;
            onTouchUp();
            this.isDragging = false;
            this.holdingTouch = false;

        } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP ||
                event.getAction() == (MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))) {
            if (listener != null) listener.doubleZoom();

        }

        // While a picture is dragged near the edges, scroll the drag range
        if (isLongPress && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Beyond a quarter width from the centre the strip scrolls, faster nearer the edge. At
            // 1080 px the margin is 270, and x 1000 gives (460 - 270) / 270 × 50 + 10 ≈ 45 px per
            // move event, pulling the strip left.
            float leftMargin = getWidth() / 4;
            float centerX = getWidth() / 2;
            if (Math.abs(event.getX() - centerX) > leftMargin) {
                float range = 50;
                float speed = (Math.abs(event.getX() - centerX) - leftMargin) / leftMargin * range + 10;

                if (event.getX() < leftMargin) {
                    clipStartX += speed;
                    clipStartX = Math.min(clipStartX, clipEndX);
                } else {
                    clipStartX -= speed;
                    clipStartX = Math.max(clipStartX, clipStartY);

                }

            }
        } else if (event.getPointerCount() < 2) {
            frameRenderer.handleTouch(event);
        }


        // The long-press runnable survives only if no other event arrives within 600 ms, since any
        // move cancels it; the time-based checks below cover holds with small movements.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            postDelayed(longPressRunnable, 600);
        } else {
            removeCallbacks(longPressRunnable);

        }

        // lastReleaseTime is also set at touch-down, so this measures time since the finger went
        // down.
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

            if (!isLongPress && !moved && baseZoom == AppUtil.defaultZoom && (selectedMenu == -1)) {
                if (touchMode != 1 && touchMode != 2) {
                    if (selectItemAtTouch() && hitTest(event.getX(), event.getY())) {
                        clipStartX = touchPoint.x - pendingIndex * TimelineClip.frameHeight * 1.1f;
                        clipStartX -= AppUtil.dpToPx(30);
                        clipStartY = getWidth() / 2 - picItems.size() * TimelineClip.frameHeight * 1.1f;
                        clipEndX = clipStartY + picItems.size() * TimelineClip.frameHeight * 1.1f;

                        isLongPress = true;
                        setLongPressed(true);
                        if (listener != null) {
                            listener.startpiclongtouch();
                        }

                    }
                }
            }
        }
        invalidate();

        return true;
    }

    /**
     * Draws a tip above cropRect, aligned to its right or left edge, while the stickerDragCutKey
     * hint is on. Returns false when it drew and true when it did not.
     */
    public final boolean drawTipText(Canvas canvas, int resId, int bottomPaddingDp, boolean alignRight) {
        if (AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)) {
            String text = getContext().getText(resId).toString();
            float textWidth = defaultPaint.measureText(text);

            if (alignRight) {
                canvas.drawText(
                        text,
                        this.cropRect.right - textWidth,
                        this.cropRect.top - AppUtil.dpToPx(6.0f),
                        defaultPaint
                );
            } else {
                canvas.drawText(
                        text,
                        (float) this.cropRect.left,
                        this.cropRect.top - AppUtil.dpToPx(6.0f),
                        defaultPaint
                );
            }
            return false;
        }
        return true;
    }



    /**
     * Sets an item's bounds from its times on a bar barHeight tall, before any scrolling. The
     * width is raised to minItemWidth only when forceMinWidth is false: at scalePx 100, 2000 to
     * 2050 ms is 5 px and becomes minItemWidth.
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
     * Draws a hint centred under cropRect. For a selected clip it needs isGuideHidden, and then
     * either picDragCutKey on, or longChangeIndexKey on in the main view for any text but the
     * hidden-clip tip. With no clip it may draw twice: once under the sticker hint settings and
     * once for the add-transition hint.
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
                        this.cropRect.bottom + AppUtil.dpToPx(padding),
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
                            this.cropRect.bottom + AppUtil.dpToPx(padding),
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
                        this.cropRect.bottom + AppUtil.dpToPx(padding),
                        defaultPaint
                );
            }

            if (this.selectedClip == null && this.selectedMenu == -1
                    && AppUtil.settingsStore.getBoolean(AppUtil.clickAddTranKey, true)) {
                canvas.drawText(
                        text,
                        this.cropRect.centerX() - textWidth / 2.0f,
                        this.cropRect.bottom + AppUtil.dpToPx(padding),
                        defaultPaint
                );
            }
        }
    }


    /**
     * Reports every selection kind to listener; in animation mode the transition choice is always
     * reported as off.
     */
    public void updateChooseState() {
        if (listener != null) {
            listener.choosepic(selectedClip != null);
            listener.choosemusic(selectedMusic != null);
            listener.choosesticker(selectedSticker != null);
            listener.chooseeffect(selectedEffect != null);
            listener.chooseFrame(selectedFrame != null);
            listener.choosePip(selPipItem != null);
            if (inPicAnimation) {
                listener.choosetran(false, -1);
            } else {
                listener.choosetran(selTranPicItem != null, prevAction);
            }
        }
    }


    /**
     * Draws a highlight circle for each beat label inside the audio's range, placed by its time
     * from the track's left edge. The circles sit 5 dp above the bottom of the track in music
     * mode, or of the shared bar otherwise.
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
                label.drawHighlight(
                        canvas,
                        ((((float) (label.getTimePointInAudio().intValue() - track.getAudio().getStarttime())) / 1000.0f) * TimelineClip.scalePx) + track.getBounds().left,
                        ((selectedMenu == 1 ? track.getBounds() : barRect).bottom - AppUtil.dpToPx(5.0f)),
                        circleSize + blurRadius);
            }
        }
    }

    public final void linkNeighbors(TimelineItem target, ArrayList<? extends TimelineItem> trackList) {
        if (trackList.size() > 0) {
            TimelineItem leftTrack = null;
            TimelineItem rightTrack = null;
            float leftGap = -1.0f;
            float rightGap = -1.0f;
            for (TimelineItem track : trackList) {
                if (track.getLine() == target.getLine() && track != target) {
                    if (track.getStopTime() <= target.getStartTime()) {
                        float distance = target.getStartTime() - track.getStopTime();
                        if (leftGap == -1.0f || distance < leftGap) {
                            leftGap = distance;
                            leftTrack = track;
                        }
                    }
                    if (track.getStartTime() >= target.getStopTime()) {
                        float distance = track.getStartTime() - target.getStopTime();
                        if (rightGap == -1.0f || distance < rightGap) {
                            rightGap = distance;
                            rightTrack = track;
                        }
                    }
                }
            }
            target.setPrev(leftTrack);
            if (leftTrack != null) {
                leftTrack.setNext(target);
            }
            target.setNext(rightTrack);
            if (rightTrack != null) {
                rightTrack.setPrev(target);
            }
        }
    }

    /**
     * Places cropRect, a square twice sizeDp wide, at rect's centre, moved down by offsetXDp and
     * left by offsetYDp, and draws centerIcon there when the hint settings allow. Later hint
     * helpers reuse this cropRect.
     */
    public final void drawIcon(Canvas canvas, Rect rect, float sizeDp, float offsetXDp, float offsetYDp) {
        if (this.cropRect == null) {
            this.cropRect = new Rect();
        }
        this.cropRect.left = rect.centerX() - AppUtil.dpToPx(sizeDp) - AppUtil.dpToPx(offsetYDp);
        this.cropRect.right = rect.centerX() + AppUtil.dpToPx(sizeDp) - AppUtil.dpToPx(offsetYDp);
        this.cropRect.top = rect.centerY() - AppUtil.dpToPx(sizeDp) + AppUtil.dpToPx(offsetXDp);
        this.cropRect.bottom = rect.centerY() + AppUtil.dpToPx(sizeDp) + AppUtil.dpToPx(offsetXDp);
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


    /**
     * A null audio removes the selected track, or empties the placeholder when it is the only
     * track. Otherwise the audio fills the placeholder or a new track, which goes on its own line
     * or the first free one and is added and linked; a line of 3 or more scrolls into view when
     * autoScroll is set. The waveform comes from AudioVolumeCache or is loaded later by
     * AudioVolumeRunnable.
     */
    public void addMusic(ViAudio audio, boolean autoScroll) {
        if (musicItems == null) {
            musicItems = new ArrayList<>();
        }
        AppLogger.log("setmusic " + (audio == null));
        if (audio == null) {
            if (musicItems.size() > 1) {
                releaseItem(selectedMusic);
                musicItems.remove(selectedMusic);
                selectedMusic = null;
                DebugLog.log("removemusic1");
            } else {
                musicItems.get(0).setAudio(null);
                musicItems.get(0).setNext(null);
                musicItems.get(0).setPrev(null);
                DebugLog.log("removemusic2");
            }
            invalidate();
            return;
        }

        BaseTimelineItem track;
        if (musicItems.size() != 1 || musicItems.get(0).getAudio() != null) {
            track = new WaveformClip(delItem);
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
        if (TextUtils.isEmpty(audio.getUri())) return;
        // Use the cached waveform if there is one, else load it later
        if (AudioVolumeCache.contains(audio.getUri())) {
            int[] waveform = AudioVolumeCache.get(audio.getUri());
            if (waveform != null) {
                applyWaveform(waveform, track, autoScroll, audio);
                return;
            }
        }
        postDelayed(new AudioVolumeRunnable(this, audio, track, autoScroll), 50L);
    }


    /**
     * Passes the entry to every music track, sticker and overlay item.
     */
    public void setDelItem(TimelineEntry timelineItem) {
        this.delItem = timelineItem;
        if (musicItems != null && musicItems.size() > 0) {
            Iterator it = musicItems.iterator();
            while (it.hasNext()) {
                BaseTimelineItem audioSyncTrack = (BaseTimelineItem) it.next();
                if (audioSyncTrack != null) {
                    audioSyncTrack.setEntry(timelineItem);
                }
            }
        }
        if (stickerItems != null && stickerItems.size() > 0) {
            Iterator it2 = stickerItems.iterator();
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


    /**
     * In animation mode setSelpicitem ignores null, so the selected clip cannot be cleared through
     * it.
     */
    public void setInPicAnimation(boolean inPicAnimation) {
        this.inPicAnimation = inPicAnimation;
        invalidate();
    }


    /**
     * Turning auto-move off also cancels any pending tick.
     */
    public void setIsautomove(boolean home) {
        this.isAutoMove = home;
        if (!isAutoMove) {
            removeCallbacks(autoMoveRunnable);
        }
    }

    public void setIseditspeed(boolean iseditspeed) {

        invalidate();
    }



    public void setList(ArrayList<TimelineClip> clips) {
        this.picItems = clips;
        // timelineLength becomes the sum of every clip's getProgress(). setShowtimeOnly uses it as the
        // upper bound for showTime.
        AppUtil.timelineLength = 0;
        if (AppUtil.isNotEmpty(clips)) {
            for (TimelineClip mTimelineItem : clips) {
                AppUtil.timelineLength += mTimelineItem.getProgress();
            }
        }
        if (musicItems == null) {
            addTitleTrack(AppUtil.appContext.getString(R.string.title_track));
        }
        invalidate();
        // The posted refreshClips then recomputes the length with the transition overlaps taken
        // out.
        post(this::refreshClips);
    }

    public void setOntouch(TimelineListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelFrameItem(TimelineFrame track) {
        this.selectedFrame = track;
        if (listener != null) {
            listener.chooseFrame(selectedFrame != null);
        }
    }

    /**
     * Selects the pip with the given tag; does nothing if that pip is already selected or no pip
     * has the tag.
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



    /**
     * Switches the edit layer, resets vertical scroll, and posts a redraw; refreshClips runs too
     * unless the value is 100.
     */
    public void setSelmenu(int i) {
        this.selectedMenu = i;
        dragOffset2 = 0;
        postRefresh(i != 100);
    }

    public void setSelpicitem(TimelineClip timelineItem) {
        if (inPicAnimation && timelineItem == null) {
            return;
        }
        this.selectedClip = timelineItem;
    }

    public void setSeltranpicitem(TimelineClip timelineItem) {
        this.selTranPicItem = timelineItem;
    }

    /**
     * Playhead move not from the user: it may deselect a clip the playhead leaves.
     */
    public void setShowtime(int i) {
        updateShowTime(i, false);
    }

    public void setShowtimeOnly(int i) {
        // Unlike updateShowTime, it never deselects or notifies.
        if (showTime == i) {
            return;
        }
        // This clamps to [0, timelineLength] and redraws without seeking.
        this.showTime = Math.max(i, 0);
        this.showTime = Math.min(this.showTime, AppUtil.timelineLength);
        invalidate();
    }

    public void setVideoMute(boolean z) {
        this.videoMute = z;
        invalidate();
    }

    public void setmusic(ViAudio audio) {
        addMusic(audio, true);
    }


    /**
     * Outlines the selected music track with its handles, in music mode only.
     */
    public final void drawMusicLabels(Canvas canvas) {
        if (selectedMusic != null && selectedMusic.getAudio() != null && selectedMenu == 1) {
            drawClipItem(selectedMusic, canvas);
        }
    }

    public void disableAutoScroll() {
        this.autoScroll = false;
    }


    /**
     * Draws the track title in a pill beside the label box rect2, only when the track is wider
     * than 50 dp and more than 20 px remain past rect2. The title is cut by proportion and then
     * ellipsised to the room. When the track starts left of the view, the box and pill move to x
     * 0; on a short track the pill is placed against the right end. The music icon is drawn in
     * rect2.
     */
    public final void drawTitle(Canvas canvas, BaseTimelineItem timelineItem, Rect rect2) {
        if ((timelineItem.getBounds().right - ((float) rect2.right)) <= 0.0f || timelineItem.getBounds().width() <= AppUtil.dpToPx(50.0f) || (timelineItem.getBounds().right - ((float) rect2.right)) <= 20.0f) {
            return;
        }
        String title = timelineItem.getTitle();
        labelPaint.setTextSize(AppUtil.dpToPx(8.0f));
        labelPaint.setTypeface(AppUtil.fontBold);
        if (maxScale == -1) {
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            maxScale = (-fontMetrics.top / 2) - (fontMetrics.bottom / 2);
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
        if (labelPaint.measureText(title) > timelineItem.getBounds().width() - ((float) (textPadding * 2))) {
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
                int i = rect2.left;
                rect2.left = 0;
                rect2.right -= i;
                rectF.left = 0.0f;
                rectF.right -= (float) i;
            }
            rectF.left += (float) AppUtil.dpToPx(1.0f);
            rectF.right = (int) (rectF.left + textWidth);
            rectF.right += AppUtil.dpToPx(5.0f) + rect2.width();
            rectF.top = (float) rect2.top;
            rectF.bottom = (float) rect2.bottom;
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rectF, (float) AppUtil.dpToPx(6.0f), (float) AppUtil.dpToPx(6.0f), backgroundPaint);
            canvas.drawText(ellipsize, rectF.left + (textWidth / 2.0f) + ((float) rect2.width()), ((float) rect2.centerY()) + maxScale, labelPaint);
        }
        Drawable defaultIcon = AppUtil.appContext.getResources().getDrawable(R.drawable.musicimg, null);
        defaultIcon.setBounds(rect2);
        defaultIcon.draw(canvas);
        labelPaint.setTypeface(AppUtil.fontRegular);
    }

    /**
     * Stores loaded waveform data on a track that still has audio; data needs more than 3 entries,
     * and data[2] is the audio offset. When selected is set, the track becomes selectedMusic and
     * its stop is capped at videotime plus that offset. listener is told loading finished even
     * when the data is not used.
     */
    public void applyWaveform(int[] data, BaseTimelineItem audioTrack, boolean selected, ViAudio audio) {
        audioTrack.setLoading(false);
        if (data != null && data.length > 3 && audioTrack.getAudio() != null) {
            audioTrack.setAudioOffset(data[2]);
            audioTrack.setWaveData(data);
            if (selected) {
                selectedMusic = audioTrack;
                audioTrack.setStopTime(Math.min(audio.getVideotime() + data[2], audioTrack.getStopTime()));
            } else {
                selectedMusic = null;
            }
        }
        postInvalidate();
        if (listener != null) {
            listener.hideload();
        }
    }

    /**
     * When drawMute is set, draws the mute toggle hint 42 dp left of time zero, near mid clip
     * height. It shows hintTopIcon with the on text when fromGesture is set, and hintBottomIcon
     * with the off text otherwise. handleIconClick hit-tests these icon bounds. An off text longer
     * than 4 characters raises the hint 5 dp.
     */
    public final void drawHintLabel(Canvas canvas) {
        AppUtil.appContext.getString(StringRes.hintTextOff);
        if (!drawMute) {
            return;
        }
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

    /**
     * Stops any fling and keeps computeScroll from acting on the scroller.
     */
    public void stopScroll() {
        disableAutoScroll();
        if (scroller != null && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * Shades the entry or loop animation span from the clip's left and the exit span from its
     * right, inside bounds when given.
     */
    public final void drawAnimationRanges(Canvas canvas, TimelineClip clip, RectF bounds) {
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

    /**
     * Keeps an item on its dropped line only if it overlaps nothing there. Otherwise it restores
     * the item's line and times from currentRowIndex, baseStartTime and baseY and returns false.
     * On success the item is unlinked from its old neighbours and linked on its line.
     */
    public final boolean insertClipItem(TimelineItem item, ArrayList<? extends TimelineItem> list) {
        int savedMax = maxRowIndex;
        for (TimelineItem other : list) {
            if (other != null && other != item && other.getLine() == item.getLine()) {
                maxRowIndex = Math.max(maxRowIndex, other.getLine() + 1);
                // overlapping another item on the same line: put the item back where it was
                if (isOverlapping(other, item)) {
                    DebugLog.log();
                    item.setLine(currentRowIndex);
                    item.setStartTime(baseStartTime);
                    item.setStopTime(baseY);
                    maxRowIndex = savedMax;
                    return false;
                }
            }
        }
        if (item.getPrev() != null) {
            item.getPrev().setNext(item.getNext());
        }
        if (item.getNext() != null) {
            item.getNext().setPrev(item.getPrev());
        }
        linkNeighbors(item, list);
        return true;
    }

    /**
     * In full screen, draws selTrackItem as a bar from its start to the playhead and stores that
     * length as its progress. While touch is allowed, the stored progress is drawn instead. In
     * every other case it returns false and draws nothing.
     */
    public final boolean drawStickerLayer(Canvas canvas) {
        if (!isFullScreen || selTrackItem == null) {
            return false;
        }
        paint.setColor(activeColor);
        float start = msToPx(selTrackItem.getStartTime());
        selTrackItem.getBounds().left = start;
        float duration = getShowtime();
        if(!allowTouch){
            selTrackItem.setProgress(duration);
        }else{
            duration = selTrackItem.getProgress();
        }

        selTrackItem.getBounds().right = msToPx(duration);
        selTrackItem.getBounds().top = 0;
        selTrackItem.getBounds().bottom = barHeight;
        selTrackItem.getBounds().offset(scrollX, animOffset);
        canvas.drawRoundRect(selTrackItem.getBounds(), cornerRadius, cornerRadius, paint);
        selTrackItem.drawWaveform(canvas, scrollX + start + AppUtil.dpToPx(2), selTrackItem.getBounds().right, animOffset, waveformPaint);
        animOffset += rowHeight;
        return true;
    }

    /**
     * Draws centerIcon 6 dp right of rect's centre when the hint settings allow. With no clip
     * selected, it sets hasMoved while the sticker hint shows and clears it 500 ms after the hint
     * goes away, which gates drawClipItem's selection box.
     */
    public final void drawCenterIcon(Canvas canvas, Rect rect, float size) {
        if (selectedClip != null) {
            if (!isGuideHidden()) {
                return;
            }
            if (AppUtil.settingsStore.getBoolean(AppUtil.picDragCutKey, true ) ) {
                cropRect.left = rect.centerX() - AppUtil.dpToPx(size) + AppUtil.dpToPx(6.0F);
                cropRect.right = rect.centerX() + AppUtil.dpToPx(size) + AppUtil.dpToPx(6.0F);
                centerIcon.setBounds(cropRect);
                centerIcon.draw(canvas);
            }
        } else if (AppUtil.settingsStore.getBoolean(AppUtil.stickerDragCutKey, true)) {
            cropRect.left = rect.centerX() - AppUtil.dpToPx(size) + AppUtil.dpToPx(6.0F);
            cropRect.right = rect.centerX() + AppUtil.dpToPx(size) + AppUtil.dpToPx(6.0F);
            centerIcon.setBounds(cropRect);
            centerIcon.draw(canvas);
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

    /**
     * Outlines a selected item and places its two handles, each about two contentHeight wide. The
     * start handle lies mostly left of the item's left edge, and the end handle mirrors it at the
     * right edge. frameIcon and endHandle get these bounds even when another icon is drawn,
     * because handleIconClick hit-tests them.
     */
    public final void drawClipItem(TimelineItem item, Canvas canvas) {
        clipRectF.left = item.getBounds().left;
        clipRectF.right = item.getBounds().right;
        clipRectF.top = item.getBounds().top + AppUtil.pixelDensity;
        clipRectF.bottom = item.getBounds().bottom - AppUtil.pixelDensity;
        canvas.drawRoundRect(clipRectF, cornerRadius, cornerRadius, strokePaint);
        clipRect.left = (int) item.getBounds().left - contentHeight;
        clipRect.right = ((int) item.getBounds().left) + 1;
        clipRect.top = (int) item.getBounds().top;
        clipRect.bottom = (int) item.getBounds().bottom;
        clipRect.left -= contentHeight / 2;
        clipRect.right += contentHeight / 2;
        frameIcon.setBounds(clipRect);
        iconSplit.setBounds(clipRect);
        // A music start under 10 ms shows iconSplit, and a stop within 20 ms of videotime plus
        // musiclength shows iconTrim, in place of the usual handle icons.
        if (item == selectedMusic) {
            if (selectedMusic.getAudio().getStarttime() < 10) {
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
        clipRect.offset((int) item.getBounds().width() + contentHeight, 0);
        endHandle.setBounds(clipRect);
        iconTrim.setBounds(clipRect);
        if (item == selectedMusic) {
            if (selectedMusic.getAudio().getStoptime() >= (selectedMusic.getAudio().getVideotime() + selectedMusic.getAudio().getMusiclength() - 20)) {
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
        // The selection box shows only for a sticker, frame or effect, and not while the sticker
        // hint is active.
        if (getHasSelItem() && !hasMoved) {
            drawSelectionBox(canvas, item.getBounds(), 11);
            drawHintText(canvas, StringRes.selectionTip, 14);
        }
    }

    public void setSelPipItem(VideoClip pipItem) {
        selPipItem = pipItem;
        if(listener != null){
            listener.choosePip(pipItem!=null);
        }
    }

    /**
     * Turns one-finger scrolls into timeline actions: scrubbing or vertical row scrolling when
     * nothing is held, auto-move at the edges for held items and handles, and onScrollDrag for the
     * move itself.
     */
    public class GestureHandler extends GestureHelper.ScrollListener {
        public GestureHandler() {
        }

        @Override
        public boolean onScroll(GestureHelper gestureDetector, MotionEvent e2) {
            AdjustProgressBar bar = AdjustProgressBar.this;
            // The first scroll after a pinch is dropped.
            if (bar.isSeeking) {
                bar.isSeeking = false;
                return true;
            }
            PointF pointF = gestureDetector.getPosition();
            // A 10 px dead zone from touch-down applies until a direction is chosen. The movement
            // is converted to milliseconds, and zero movement is ignored.
            if (bar.touchingThumb || bar.moveAllowed || Math.abs(e2.getX() - touchPoint.x) > 10 || Math.abs(e2.getY() - touchPoint.y) > 10) {

                float f = pointF.x / TimelineClip.scalePx * 1000;
                if (f == 0) {
                    return true;
                }

                // Direction lock: outside music and sticker editing every drag scrubs. Inside
                // them, the first non-zero step decides: horizontal scrubbing when |x| ≥ |y|,
                // vertical row scrolling otherwise.
                if (bar.touchMode == 0 && !bar.hasSelectedItem) {
                    if (!bar.moveAllowed && !bar.touchingThumb) {
                        if (!isEditingState()) {
                            bar.touchingThumb = true;
                            bar.moveAllowed = false;
                        } else if (pointF.x != 0 && pointF.y != 0 ) {
                            if (Math.abs(pointF.x) >= Math.abs(pointF.y)) {
                                bar.touchingThumb = true;
                            } else {
                                bar.touchingThumb = false;
                            }
                            bar.moveAllowed = !bar.touchingThumb;
                        }
                    }

                    if (bar.touchingThumb) {

                        setShowtime((int) (showTime - f));
                        moved = true;

                        if (listener != null) {
                            listener.ontouchtimechange();
                        }
                    } else if (isEditingState()) {
                        // Rows scroll only when they overflow, clamped between 0 and the offset
                        // that shows the last row: with 100 px rows, maxRowIndex 4 and
                        // visibleBottom 300, the range is -200 to 0.
                        if (bar.visibleBottom < (maxRowIndex * bar.rowHeight + bar.rowHeight)) {
                            bar.dragOffset2 += pointF.y;
                            bar.dragOffset2 = (int) (Math.min(bar.dragOffset2, 0));
                            bar.dragOffset2 = (int) (Math.max(bar.dragOffset2, -((maxRowIndex + 1) * bar.rowHeight) + bar.visibleBottom));
                        }
                    }

                    return true;
                }

                if (bar.hasSelectedItem) {
                    bar.lastDx = e2.getY();

                    boolean wasAutomove = isAutoMove;
                    // A held item auto-moves while the finger is in the edge zones: at width 1000,
                    // x at most 140 or above 860 (integer width / 5 × 4.3). isScrollingRight is
                    // set left of a quarter width, and the first tick starts only when auto-move
                    // turns on.
                    setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.3);

                    if (isAutoMove) {
                        bar.isScrollingRight = e2.getX() <= getWidth() / 4;

                        if (!wasAutomove) {
                            bar.startEdgeScroll();
                        }
                    }
                } else if (bar.touchMode > 0) {
                    boolean flag = isAutoMove;
                    // For handles, a drag that began inside an edge zone must reach the narrower
                    // outer zone, 60 px from that edge at width 1000, before auto-move starts
                    // there. Otherwise the anchor resets to the centre and the normal zones apply.
                    if (bar.touchMode % 2 == 1) {
                        if (bar.progressPoint != null) {
                            if (bar.progressPoint.anchorX > 0 && bar.progressPoint.anchorX < (getWidth() - getWidth() / 5 * 4.3) && e2.getX() < (getWidth() - getWidth() / 5 * 4.3)) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.7) || e2.getX() > getWidth() / 5 * 4.3);
                            } else if (bar.progressPoint.anchorX > 0 && bar.progressPoint.anchorX > (getWidth() / 5 * 4.3) && e2.getX() > getWidth() / 5 * 4.3) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.7);
                            } else {
                                if (bar.progressPoint != null) {
                                    bar.progressPoint.anchorX = getWidth() / 2;
                                }
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.3);
                            }
                        }
                    } else {
                        if (bar.progressPoint != null) {
                            if (bar.progressPoint.anchorX > 0 && bar.progressPoint.anchorX < (getWidth() - getWidth() / 5 * 4.3) && e2.getX() < (getWidth() - getWidth() / 5 * 4.3)) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.7) || e2.getX() > getWidth() / 5 * 4.3);
                            } else if (bar.progressPoint.anchorX > 0 && bar.progressPoint.anchorX > (getWidth() / 5 * 4.3) && e2.getX() > getWidth() / 5 * 4.3) {
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.7);
                            } else {
                                if (bar.progressPoint != null) {
                                    bar.progressPoint.anchorX = getWidth() / 2;
                                }
                                setIsautomove(e2.getX() <= (getWidth() - getWidth() / 5 * 4.3) || e2.getX() > getWidth() / 5 * 4.3);
                            }
                        }
                    }

                    if (isAutoMove) {
                        bar.isScrollingRight = e2.getX() <= getWidth() / 5;

                        if (!flag) {
                            bar.startEdgeScroll();
                        }
                    }
                }
                return bar.onScrollDrag(f, false, e2);
            }
            return true;
        }
    }

    /**
     * Applies pinch zoom to the shared AppUtil.defaultZoom, clamped between defaultAlpha and
     * defaultColumns; once the zoom passes defaultVolume, the lower bound is set to it. scalePx
     * follows as currentMode / 2 × zoom. The clip start-handle hold threshold shrinks as the zoom
     * grows: 400 at zoom 1 and 400 / 3 at zoom 4.
     */
    public class ScaleHandler extends ScaleDetector.ScaleListener {
        public ScaleHandler() {
        }

        @Override
        public boolean onScale(ScaleDetector scaleGestureDetector) {
            AppUtil.defaultZoom *= scaleGestureDetector.getScaleFactor();
            AppUtil.defaultZoom = Math.max(AppUtil.defaultAlpha, Math.min(AppUtil.defaultZoom, AppUtil.defaultColumns));
            if (AppUtil.defaultZoom > AppUtil.defaultVolume) {
                AppUtil.defaultAlpha = AppUtil.defaultVolume;
            }

            TimelineClip.scalePx = AppUtil.currentMode / 2 * AppUtil.defaultZoom;
            scaledWidth = baseWidth / AppUtil.defaultZoom;
            if(AppUtil.defaultZoom >= 2){
                maxTimelineWidth = baseSpan / (AppUtil.defaultZoom-1);
            }else{
                maxTimelineWidth = baseSpan / AppUtil.defaultZoom;
            }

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

    public BaseOverlayItem getSeleffectitem() {
        return selectedEffect;
    }

    public int getShowtime() {
        return showTime;
    }

    // a drag snapped to a new target: the editor hears the time it snapped to
    public final void notifyProgress(float time) {
        if (listener != null) {
            listener.onStickerTimeChange((int) time);
        }
    }

    // true while the finger is still where it went down
    public final boolean hitTest(float x, float y) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return touchPoint != null && Math.abs(x - touchPoint.x) < slop && Math.abs(y - touchPoint.y) < slop;
    }

    // every music track learns its neighbours on its row, which bound its drags
    public final void layoutTracks() {
        for (BaseTimelineItem item : musicItems) {
            linkNeighbors(item, musicItems);
        }
    }

    public final void setLongPressed(boolean longPressed) {
        isLongPress = longPressed;
        if (longPressed) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        invalidate();
    }

    // a row that starts below the canvas is not drawn
    public final boolean shouldSkipDraw(Canvas canvas) {
        return animOffset > canvas.getHeight();
    }

    /**
     * Runs the refresh deferred by postRefresh.
     */
    public final void applyRefresh(boolean refresh) {
        if (refresh) {
            refreshClips();
        }
        invalidate();
    }

    /**
     * Cuts text to width with an ellipsis, measured with textPaint; negative widths count as 0.
     */
    public final String ellipsize(String text, float width) {
        return TextUtils.ellipsize(text, textPaint, Math.max(width, 0), TextUtils.TruncateAt.END).toString();
    }

    public final String ellipsizeLabel(String text, float width) {
        return TextUtils.ellipsize(text, labelPaint, Math.max(width, 0), TextUtils.TruncateAt.END).toString();
    }

    /**
     * Strict overlap: 0–1000 and 1000–2000 only touch, so they do not count as overlapping.
     */
    public final boolean isOverlapping(TimelineItem a, TimelineItem b) {
        return a.getStartTime() < b.getStopTime() && b.getStartTime() < a.getStopTime();
    }

    // the first row on which the item overlaps no other item of the list
    public final int findFreeLine(TimelineItem item, ArrayList<? extends TimelineItem> list) {
        int line = 0;
        boolean taken = true;
        while (taken) {
            taken = false;
            for (TimelineItem other : list) {
                if (other != item && other.getLine() == line && isOverlapping(other, item)) {
                    taken = true;
                    line++;
                    break;
                }
            }
        }
        return line;
    }

    // index -1 puts the track at the end
    public final void insertItem(int index, BaseTimelineItem item) {
        if (index < 0 || index > musicItems.size()) {
            musicItems.add(item);
        } else {
            musicItems.add(index, item);
        }
    }

    /**
     * Appends the track and links it in one step; it does not pick a line.
     */
    public final void insertTrack(BaseTimelineItem item, ArrayList<BaseTimelineItem> list) {
        list.add(item);
        linkNeighbors(item, list);
    }

    // a removed track leaves its neighbours linked to each other
    public final void releaseItem(BaseTimelineItem item) {
        if (item == null) {
            return;
        }
        if (item.getPrev() != null) {
            item.getPrev().setNext(item.getNext());
        }
        if (item.getNext() != null) {
            item.getNext().setPrev(item.getPrev());
        }
        item.setPrev(null);
        item.setNext(null);
    }

    // scrolls the rows so that the given row is in view
    public final void scrollToLine(int line) {
        dragOffset2 = -Math.max(0, line - 1) * rowHeight;
        invalidate();
    }

    /**
     * Puts a track back in time order: 4 the frames, 2 the stickers, 3 the effects, 1 the music.
     */
    public final void setorder(int type) {
        // Any other code sorts the music tracks.
        ArrayList<? extends TimelineItem> list = type == 4 ? frameItems : type == 2 ? stickerItems
                : type == 3 ? overlayItems : musicItems;
        list.sort((a, b) -> Float.compare(a.getStartTime(), b.getStartTime()));
    }

    // the end label of the selected video clip is being dragged
    public final boolean onLabelTouched(TimelineClip clip) {
        return clip == selectedClip && touchMode == 2;
    }

    /**
     * Draws the rounded outline around a selected sticker, frame or effect, with corners a quarter
     * of radiusDp.
     */
    public final void drawSelectionBox(Canvas canvas, RectF bounds, int radiusDp) {
        canvas.drawRoundRect(bounds, AppUtil.dpToPx(radiusDp) / 4.0F, AppUtil.dpToPx(radiusDp) / 4.0F, borderPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetached = false;
    }

    /**
     * The velocity tracker is recycled here; onTouchEvent obtains a new one if touches resume.
     */
    @Override
    protected void onDetachedFromWindow() {
        isDetached = true;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }
}
