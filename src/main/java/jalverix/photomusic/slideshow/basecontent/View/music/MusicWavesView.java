/*
 * Draws a scrolling audio waveform under a fixed cursor and lets the user drag or fling it to pick
 * a playback time. Almost all state is static, so every instance shares the wave data, the playing
 * time (playtime), the time under the finger (touchTime), the dragging flag and the seek listener.
 * Raw sample lines arrive through setWavelines, and the next onDraw turns them into heights before
 * any wave is drawn. A touch down copies playtime into touchTime and scroll gestures move
 * touchTime. Release either commits touchTime to playtime and the listener, or starts a fling
 * whose computeScroll steps keep seeking.
 */
package jalverix.photomusic.slideshow.basecontent.View.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import app.log.DebugLog;

import app.bitmapcache.AppUtil;
import app.model.GestureHelper;

public class MusicWavesView extends View {
    public static Paint wavePaint;
    public static Paint textPaint;
    public static int waveColor = Color.parseColor("#E6E6E6");
    public static int lineColor = Color.parseColor("#EC5EF3");
    public static int rectColor = Color.parseColor("#E61D1E1F");
    public static float[] cursorLine = null;
    public static float textBaseline = -1;
    /**
     * Screen x of the cursor line; the waves are translated so the shown time falls here, and the
     * shaded time box covers x 0 to this value.
     */
    public static int cursorX = AppUtil.dpToPx(60);
    public static Rect cursorRect = null;
    public static int viewHeight = AppUtil.dpToPx(46);
    /**
     * Set twice per draw in drawWaves: first to the timeline pixel position of playtime, then to
     * the cursor x minus that, which is the wave's horizontal shift.
     */
    public static float scrollOffset;
    /**
     * Amount by which playtime is held ahead of the player's reported time (see updatePlaytime);
     * zeroed by reset and on touch down.
     */
    public static int offsetDelta = 0;
    public static int touchTime;
    public static int playtime;
    /**
     * True from setWavelines until the next drawWaves conversion, forcing heights to be rebuilt
     * even when old ones exist.
     */
    public static boolean linesPending = false;
    /**
     * Raw input: indexes 0 and 1 are the minimum and maximum sample values used for scaling, index
     * 2 becomes maxTime, and the rest are samples; cleared once converted into waveHeights.
     */
    public static int[] waveLines;
    public static float[] waveHeights;
    public static boolean dragging = false;
    /**
     * Cached top and bottom halves of the wave, rebuilt only when empty, so resetting them is what
     * forces the shape to be traced again.
     */
    public static Path topPath = new Path();
    public static Path bottomPath = new Path();
    /**
     * Upper clamp for touchTime and the fling range; ends as waveLines[2] after conversion.
     */
    public static float maxTime;
    public static SeekCallback seekListener;
    /**
     * touchTime at the last touch down; a fling seeks only once touchTime has moved more than 100
     * from this.
     */
    public int downTouchTime;
    public float downX;
    public float downY;
    public int lastScrollX = 0;
    public VelocityTracker velocityTracker;
    /**
     * computeScroll acts only while this is true; a slow release sets it false so leftover
     * scroller motion is ignored.
     */
    public boolean flinging = true;
    public GestureHelper gestureDetector;
    public Scroller scroller;
    /**
     * scrollOffset at the last path rebuild, compared against the current offset in drawWaves.
     */
    public float lastOffset;
    public Path wavePath = new Path();

    public MusicWavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public static int getCurrentTouchTime() {
        return touchTime;
    }

    public static int setTouchTime(int value) {
        return touchTime=value;
    }
    /**
     * The compound assignment truncates the float result back to int, e.g. touchTime 3000 minus
     * 250.7 gives 2749.
     */
    public static int moveTouchTime(float value) {
        return touchTime-=value;
    }

    public static float getMaxTime() {
        return maxTime;
    }

    public static int getPlaytime() {
        return playtime;
    }

    public static int getTouchtime() {
        return touchTime;
    }

    /**
     * full also forgets the play position; otherwise only the drag flag, the offset hold and
     * touchTime are cleared.
     */
    public static void reset(boolean full) {
        DebugLog.log("reset  " + full);
        dragging = false;
        if (full) {
            playtime = 0;
        }
        offsetDelta = 0;
       touchTime = 0;
    }

    /**
     * type is ignored; only offset is stored.
     */
    public static void setScrollOffset(float offset, int type) {
        scrollOffset = offset;
    }

    /**
     * Keeps playtime from stepping back by less than a second when the player reports an earlier
     * time. E.g. playtime 5300 and time 5000 store offsetDelta 300 and keep playtime at 5300; a
     * later time of 6000 gives 6300 until reset or a touch down clears the delta.
     */
    public static void updatePlaytime(int time, int duration) {
        if (MusicWavesView.playtime > time && MusicWavesView.playtime - time < 1000) {
            MusicWavesView.offsetDelta = MusicWavesView.playtime - time;
        }
        MusicWavesView.playtime = time + MusicWavesView.offsetDelta;
    }

    public static void setOntouch(SeekCallback seekCallback) {
        seekListener = seekCallback;
    }

    /**
     * Arrays of three or fewer entries hold no samples and clear the wave; otherwise the cached
     * paths are emptied and linesPending makes the next draw reconvert.
     */
    public static void setWavelines(int[] lines) {
        waveHeights = null;
        if (lines == null || lines.length <= 3) {
            waveLines = null;
            return;
        }
        DebugLog.log("lines  =" + lines.length);
        linesPending = true;
        topPath.reset();
        bottomPath.reset();
        waveLines = lines;
    }

    @Override
    public void computeScroll() {
        // Each fling frame turns the scroller's x movement since the last frame into time:
        // scrollDelta 50 at defaultZoom 1.5 gives 100, added to touchTime and clamped to
        // 0..maxTime.
        if (scroller.computeScrollOffset() && flinging) {
            int scrollDelta = scroller.getCurrX() - lastScrollX;
            lastScrollX = scroller.getCurrX();
            int timeDelta = (int) (scrollDelta * 3 / AppUtil.defaultZoom);
            touchTime = (int) Math.min(touchTime + timeDelta, maxTime);
            touchTime = Math.max(touchTime, 0);
            dragging = false;
            // Seeks only after the fling has carried touchTime more than 100 away from where the
            // touch began, and from then on seeks on every frame.
            if (seekListener != null && Math.abs(
                    downTouchTime - touchTime) > 100){
                playtime = touchTime;
                seekListener.onTimeChanged(playtime);
            }

            invalidate();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops a scrolling parent from taking over horizontal drags meant for the wave.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    public final void startFling(int velocityX, int velocityY) {
        if (scroller == null) {
            scroller = new Scroller(AppUtil.appContext);
        }
        lastScrollX = 0;
        flinging = true;
        // The fling starts at x 0 with lastScrollX reset to match, so computeScroll sees only
        // relative movement; bounds are plus or minus maxTime in timeline pixels.
        scroller.fling(0, getScrollY(), velocityX, velocityY, -(int) (maxTime * AppUtil.timelineUnit), (int) (maxTime * AppUtil.timelineUnit), 0, 0);
        invalidate();
    }

    public final synchronized void drawWaves(Canvas canvas, float left, float top) {
        int waveHeight = AppUtil.dpToPx(17);

        if (waveHeights != null || waveLines != null && waveLines.length > 3 && waveLines[2] != 0) {

            // New raw lines are first turned into wave heights, then drawn by a second call
            if (waveHeights == null || linesPending) {
                waveHeights = null;
                int minTime = waveLines[0];
                int maxTime = waveLines[1];
                MusicWavesView.maxTime = waveLines[2] / 1000f;
                // Maps sample values onto half the 17dp wave height. E.g. a 51px height with min 0
                // and max 100 gives scale 0.255, so a sample of 80 becomes about 20.4px; when max
                // equals min the divisor is 1 instead of zero.
                float scale = (waveHeight / 2f) / Math.max((maxTime - minTime), 1);
                waveHeights = new float[waveLines.length - 3];
                if (waveHeights.length == 0) {
                    return;
                }
                // Quiet samples keep a height of half the pixel density so the wave never
                // vanishes.
                float minHeight = AppUtil.pixelDensity / 2f;
                for (int i = 0; i < waveLines.length - 3; i++) {
                    float height = Math.max(scale * (waveLines[i + 3] - minTime), minHeight);
                    if (waveHeights == null) {
                        return;
                    }
                    waveHeights[i] = height;
                }
                MusicWavesView.maxTime = waveLines[2];
                waveLines = null;
                linesPending = false;
                // The recursive call finds waveLines null and linesPending false, so it goes
                // straight to drawing with the fresh heights.
                drawWaves(canvas, left, top);
                return;
            }

            try {
                setScrollOffset(AppUtil.timelineUnit * (playtime / 1000f), 1);
                setScrollOffset(left - scrollOffset, 2);
                // Paths cover only a window around the playhead, so they are rebuilt once the
                // offset drifts more than 100px from the last rebuild.
                if (Math.abs(lastOffset - scrollOffset) > 100) {
                    lastOffset = scrollOffset;
                    topPath.reset();
                    bottomPath.reset();
                }
                canvas.save();
                // Pixel spacing between consecutive wave samples.
                float secondStep = AppUtil.timelineUnit / AppUtil.defaultLimit;
                // Shifts the timeline so the shown time (touchTime while dragging, else playtime)
                // lands on the cursor at left.
                canvas.translate(left - ((dragging ? touchTime : playtime) * AppUtil.timelineUnit / 1000f), 0);
                if (topPath.isEmpty()) {
                    float halfGap = AppUtil.pixelDensity / 2f;
                    topPath.moveTo(0, 0);
                    bottomPath.moveTo(0, 0);
                    float currX = 0;
                    // part is the sample index under the cursor. With timelineUnit 100,
                    // defaultLimit 10 and playtime 5000, secondStep is 10 and part is 50. A 1080px
                    // canvas spans 108 steps, so samples 0 up to min(158, length) are traced.
                    float part = (-(scrollOffset - left) / secondStep);
                    float widthInSteps = (canvas.getWidth()) / secondStep;
                    int startFrom = (int) Math.max(part - widthInSteps, 0);
                    int endAt = (int) Math.min(part + widthInSteps, waveHeights.length);
                    for (int a = startFrom; a < endAt; a++) {
                        float height = Math.max(halfGap, waveHeights[a]);
                        topPath.lineTo(currX, -height);
                        bottomPath.lineTo(currX, height);
                        currX += secondStep;
                    }
                    // Closing back to the baseline makes each half a filled shape; the offset then
                    // moves the window from x 0 to its sample position.
                    topPath.lineTo(currX - secondStep, 0);
                    topPath.close();
                    bottomPath.lineTo(currX - secondStep, 0);
                    bottomPath.close();
                    topPath.offset(startFrom * secondStep, 0);
                    bottomPath.offset(startFrom * secondStep, 0);
                }
                wavePath.reset();
                wavePath.addPath(topPath);
                wavePath.addPath(bottomPath);
                // The top half rises and the bottom half falls from a centre line at half the view
                // height.
                wavePath.offset(0, viewHeight / 2);
                canvas.drawPath(wavePath, wavePaint);
                canvas.restore();


            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

    public final void initView() {
        gestureDetector = new GestureHelper(AppUtil.appContext, new WaveGestureListener());
        scroller = new Scroller(AppUtil.appContext);
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.FILL);
            wavePaint.setStrokeJoin(Paint.Join.ROUND);
            wavePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(AppUtil.dpToPx(10));
            textPaint.setTypeface(AppUtil.fontRegular);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        // -1 marks an unset baseline; adding -(top+bottom)/2 to a y centres text vertically on it.
        if (textBaseline == -1) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            textBaseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
        }
        // Shaded box from x 0 to the cursor, behind the time label.
        if (cursorRect == null) {
            cursorRect = new Rect(0, 0, cursorX, AppUtil.dpToPx(46));
        }
        if (cursorLine == null) {
            cursorLine = new float[]{cursorX, viewHeight / 2 - AppUtil.dpToPx(12), cursorX, viewHeight / 2 +
                    AppUtil.dpToPx(12)};
        }
        if (waveLines != null || waveHeights != null) {
            wavePaint.setColor(waveColor);
            wavePaint.setStrokeWidth(AppUtil.pixelDensity);
            drawWaves(canvas, cursorX, viewHeight / 4);


        }
        wavePaint.setColor(lineColor);

        wavePaint.setStrokeWidth(AppUtil.pixelDensity * 2);

        // textPaint draws the box in rectColor first and is then switched to white for the label,
        // so this order matters.
        textPaint.setColor(rectColor);
        canvas.drawRect(cursorRect, textPaint);
        canvas.drawLines(cursorLine, wavePaint);

        textPaint.setColor(Color.WHITE);
        // The label is centred at 30dp, the middle of the 60dp box.
        canvas.drawText(AppUtil.formatDuration(MusicWavesView.dragging ? touchTime : MusicWavesView.playtime), AppUtil.dpToPx(30),

                canvas.getHeight() / 2 + textBaseline,

                textPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no wave data the view still consumes every touch but does nothing.
        if (waveLines == null && waveHeights == null) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Down copies playtime into touchTime and downTouchTime, drops the offset hold, marks
        // dragging and halts any running fling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            touchTime = playtime;
            downTouchTime=touchTime;
            offsetDelta = 0;
            if (seekListener != null) {
                seekListener.onTouchDown();
            }
            MusicWavesView.dragging = true;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Velocity is measured in pixels per 1500ms; beyond 1000 either way a fling starts,
            // with the sign flipped so a leftward drag moves time forward.
            velocityTracker.computeCurrentVelocity(1500);
            MusicWavesView.dragging = false;
            int scrollVelocityX = (int) velocityTracker.getXVelocity();
            if (scrollVelocityX > 1000 || scrollVelocityX < -1000) {
                startFling(-scrollVelocityX, 0);
            } else {
                // A slow release commits the drag: playtime takes touchTime, then the listener is
                // told.
                flinging = false;
                playtime = touchTime;
                seekListener.onTimeChanged(playtime);
            }
        }
        // The gesture helper feeds WaveGestureListener, which moves touchTime during the drag.
        gestureDetector.handleTouch(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A mostly horizontal leftward move pins touchTime to maxTime once playtime is within
            // 200 of it.
            if (Math.abs(downX - event.getX()) > Math.abs(downY - event.getY())) {
                if (downX - event.getX() > 0) {

                    if (playtime + 200 > maxTime) {
                        touchTime = (int) maxTime;
                    }

                }

            }
        }

        return true;
    }

    /**
     * Receives touch down and each seek time from a slow release or a fling.
     */
    public interface SeekCallback {
        void onTouchDown();

        void onTimeChanged(int time);
    }

    /**
     * Converts the detector's x from timeline pixels to milliseconds and subtracts it from
     * touchTime, clamped to 0..maxTime. E.g. x 50 with timelineUnit 100 is 500ms, so touchTime
     * 3000 becomes 2500.
     */
    public class WaveGestureListener extends GestureHelper.ScrollListener {

        @Override
        public boolean onScroll(GestureHelper detector, MotionEvent e) {

            if (e.getAction() != MotionEvent.ACTION_UP || e.getAction() != MotionEvent.ACTION_CANCEL) {
                moveTouchTime((detector.getPosition().x / AppUtil.timelineUnit) * 1000f);
                setTouchTime(Math.max(0, getCurrentTouchTime()));
                setTouchTime(Math.min((int) getMaxTime(), getCurrentTouchTime()));
            }

            return true;
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles the tracker; onTouchEvent obtains a new one if the view is used again.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
