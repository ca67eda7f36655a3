/*
 * A horizontal trim bar over totalTime milliseconds with a start handle and an end handle, each
 * enabled separately. Setters store startTime and endCut; onDraw maps them to x positions on a
 * track inset by sidePadding on both sides and caches the thumb rectangles that onTouchEvent
 * hit-tests. Dragging feeds the finger x through moveHandle back into those fields and reports to
 * the listener. While a handle moves, drawPointer shows a time bubble over it, which fades out
 * after release. endCut counts from the left, but end times passed in or out count back from
 * totalTime.
 */
package jalverix.photomusic.slideshow.basecontent.View.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.bitmapcache.AppUtil;

import app.log.DebugLog;

public class TwoPointSeekBar extends View {
    public Path arrowPath;
    public Paint paint;
    public float arrowHalfWidth, arrowHeight;
    public float trackY;// 进度条y轴位置
    public float strokeWidth;// 进度条线宽
    public float thumbRadius;// 圆形图标半径
    public float thumbHalfSize;// 图标区域半宽
    public float labelHalfWidth;// 标签半宽
    public float labelX;
    public int totalTime = 1000;// 总长度 毫秒
    public int startTime = 0; // 开始时间 毫秒
    /**
     * Position of the end handle measured from the track start; callers see totalTime - endCut
     * instead, which is the length cut from the end.
     */
    public int endCut = 1000; // 结束图标位置 毫秒
    public int selectedColor = Color.parseColor("#F769EF");// 起始段颜色


    public int endHandleColor = Color.parseColor("#FF4459");// 结束段颜色

    public int trackColor = Color.parseColor("#999999");// 进度条灰色
    // 提示文字基线偏移
    public float textOffset = 0;
    public float sidePadding;// 左右两边的padding
    public ValueAnimator fadeAnimator;

    public float handleOffset = 0; // 进度条图标偏移量
    public OnProgressChangeListener progressListener;// 改变回调事件
    public boolean startEnabled = false;
    public boolean endEnabled = false;
    public RectF startThumbRect; // 起始图标区域
    public RectF endThumbRect;// 结束图标区域
    public RectF labelRect;// 标签区域

    public final RectF hitRect;

    public float touchDownX, touchDownY;
    public boolean draggingStart, draggingEnd;
    public boolean startSelected;// 是否点击起始图标， true为起始图标
    public float trackWidth = -1;
    /**
     * Snapshot of startTime and endCut taken at ACTION_DOWN, compared at ACTION_UP to tell whether
     * the drag changed anything.
     */
    public int touchStartProgress;
    public int touchEndProgress;

    public TwoPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        startThumbRect = new RectF();
        endThumbRect = new RectF();
        labelRect = new RectF();
        hitRect = new RectF();
        arrowPath = new Path();
        init();
    }


    private void onFadeUpdate(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Builds the text for the selected handle with one truncated decimal: the start shows
     * startTime + 100, undoing the offset taken off in setTimeRange, and the end shows the length
     * cut from the end; 450 gives "0.4s" and 2350 gives "2.3s".
     */
    private String getshowprogress() {
        int start = startTime + 100;
        int end = totalTime - endCut;
        int showtime = startSelected ? start : end;
        if (showtime < 1000) {
            return "0." + showtime / 100 + "s";
        }
        int n = showtime / 1000;
        int sec = showtime % 1000 / 100;// 小数部分第一位

        return n + "." + sec + "s";
    }

    public final void drawPointer(Canvas canvas) {
        // 拖动时，显示当前点时间

        if (draggingStart || draggingEnd || fadeAnimator.isRunning()) {
            labelX = startSelected ? startThumbRect.centerX() - handleOffset :
                    endThumbRect.centerX() + handleOffset;
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // 小箭头
            arrowPath.reset();
            // Downward triangle with its tip at the thumb top and its base arrowHeight above the
            // track, just inside the label so the two join.
            arrowPath.moveTo(labelX, trackY - thumbHalfSize);
            arrowPath.lineTo(labelX + arrowHalfWidth, trackY - arrowHeight);
            arrowPath.lineTo(labelX - arrowHalfWidth, trackY - arrowHeight);
            arrowPath.close();

            // Everything drawn up to the matching restore uses the animator's current alpha, 255
            // down to 0; the extra save() is why two restore() calls follow.
            if (fadeAnimator.isRunning()) {
                canvas.save();
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), (int) fadeAnimator.getAnimatedValue());
            }

            canvas.drawPath(arrowPath, paint);

            labelRect.left = labelX - labelHalfWidth;
            labelRect.right = labelX + labelHalfWidth;
            canvas.drawRoundRect(labelRect, thumbHalfSize, thumbHalfSize, paint);

            // 计算一次文字偏移
            if (textOffset == 0) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                textOffset = -fontMetrics.top / 2f - fontMetrics.bottom / 2f;
            }
            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawText(getshowprogress(), labelRect.centerX(), labelRect.centerY() + textOffset, paint);

            if (fadeAnimator.isRunning()) {
                canvas.restore();
                canvas.restore();
            }
        }
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(AppUtil.fontBold);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(AppUtil.dpToPx(10.0F));
        paint.setTextAlign(Paint.Align.CENTER);

        strokeWidth = AppUtil.pixelDensity * 2;
        arrowHalfWidth = AppUtil.pixelDensity * 4;
        thumbRadius = AppUtil.pixelDensity * 8;
        thumbHalfSize = AppUtil.pixelDensity * 10;
        arrowHeight = AppUtil.pixelDensity * 14;
        labelHalfWidth = AppUtil.pixelDensity * 20;// 标签半宽
        sidePadding = AppUtil.pixelDensity * 30;// 横向padding
        trackY = AppUtil.pixelDensity * 50;
        // Knobs are drawn this far outside their handle positions, start to the left and end to
        // the right, so they stay apart when startTime equals endCut.
        handleOffset = thumbRadius - 1;
        startThumbRect.top = trackY - thumbHalfSize;
        startThumbRect.bottom = trackY + thumbHalfSize;

        endThumbRect.top = trackY - thumbHalfSize;
        endThumbRect.bottom = trackY + thumbHalfSize;

        labelRect.top = trackY - thumbHalfSize - strokeWidth - labelHalfWidth;
        labelRect.bottom = trackY - thumbHalfSize - strokeWidth;
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(150L);
        fadeAnimator.setIntValues(255, 0);
        fadeAnimator.setRepeatCount(0);
        fadeAnimator.addUpdateListener(this::onFadeUpdate);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * endt is the length cut from the end, and a disabled handle is parked at its own track end;
     * for example 5000, 1200, 800 gives startTime 1100 and endCut 4200.
     */
    public void setTimeRange(int tolt, int st, int endt, boolean sfresh, boolean efresh) {
        startEnabled = sfresh;
        endEnabled = efresh;
        totalTime = tolt;//全场
        startTime = sfresh ? st - 100 : 0;
        if (startTime < 0) {
            startTime = 0;
        }
        endCut = efresh ? tolt - endt : tolt;//  结束
        invalidate();
    }

    /**
     * Undoes the knob offset, then maps x linearly onto 0..totalTime. With sidePadding 90,
     * trackWidth 900, totalTime 10000 and offset 23, a start drag at x 517 gives f 540 and
     * position 5000. A move that would cross the other handle is ignored rather than clamped.
     */
    public void moveHandle(float x) {
        float f = handleOffset + x;
        if (draggingEnd)
            f = x - handleOffset;
        int position = 0;
        if (f >= sidePadding + trackWidth)
            position = totalTime;
        else if (f > sidePadding)
            position = (int) (totalTime * ((f - sidePadding) / trackWidth));
        if (draggingStart) {
            if (position <= endCut)
                startTime = position;
        } else {
            if (position >= startTime)
                endCut = position;
        }
    }

    public int getToltime() {
        return totalTime;
    }

    public int getendtime() {
        return totalTime - endCut;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Measured only once, on the first draw with a canvas wider than sidePadding, and kept
        // afterwards.
        if (trackWidth < 0 && canvas.getWidth() > sidePadding)
            trackWidth = canvas.getWidth() - sidePadding * 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(trackColor);
        canvas.drawLine(sidePadding + 2, trackY, sidePadding + trackWidth - 2, trackY, paint);
        paint.setColor(selectedColor);
        float too = startTime / (float) totalTime;
        float startX = sidePadding + trackWidth * too;
        if (startEnabled) {
            // Stops 8 px short of the handle and is skipped when no length would remain.
            float maxx = (startX - 8);
            if (sidePadding + 2 < maxx) {
                canvas.drawLine(sidePadding + 2, trackY, maxx, trackY, paint);
            }
        }
        startThumbRect.left = startX - thumbHalfSize;
        startThumbRect.right = startX + thumbHalfSize;
        float endPos = endCut / (float) totalTime;
        float endX = sidePadding + trackWidth * endPos;
        if (endEnabled) {
            paint.setColor(endHandleColor);
            float sowo = endX + 8;
            if (sowo < sidePadding + trackWidth)// 红色线段
                canvas.drawLine(sowo, trackY, sidePadding + trackWidth, trackY, paint);
        }
        endThumbRect.left = endX - thumbHalfSize;
        endThumbRect.right = endX + thumbHalfSize;

        paint.setColor(Color.WHITE);
        paint.setShadowLayer(5, 0, 0, Color.BLACK);
        if (endEnabled)
            canvas.drawCircle(endX + handleOffset, trackY, thumbRadius, paint);
        if (startEnabled)
            canvas.drawCircle(startX - handleOffset, trackY, thumbRadius, paint);
        paint.clearShadowLayer();
        drawPointer(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit areas follow the drawn knobs, shifted by handleOffset, and widen 48 px on the outer
        // side, plus one density unit for the start handle; start wins when both contain the
        // touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.currentTimeMillis();
            touchDownX = event.getX();
            touchDownY = event.getY();

            touchStartProgress = startTime;
            touchEndProgress = endCut;
            hitRect.set(startThumbRect.left - AppUtil.pixelDensity - 48 - handleOffset,
                    startThumbRect.top,
                    startThumbRect.right - handleOffset,
                    startThumbRect.bottom);
            draggingStart = startEnabled && hitRect.contains(touchDownX, touchDownY);

            hitRect.set(endThumbRect.left + handleOffset,
                    endThumbRect.top,
                    endThumbRect.right + 48 + handleOffset,
                    endThumbRect.bottom);
            draggingEnd = endEnabled && !draggingStart && hitRect.contains(touchDownX, touchDownY);

            startSelected = draggingStart;
            // Grabbing a handle cancels a running fade, so the bubble returns at full opacity.
            if ((startSelected || draggingEnd) && fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
        } else {
            // Each move reports the stored startTime, the end as the length cut from the end, and
            // whether the start handle is the one moving.
            if (event.getAction() == MotionEvent.ACTION_MOVE && (draggingStart || draggingEnd)) {
                moveHandle(event.getX());
                if (progressListener != null)
                    progressListener.onchange(startTime, getendtime(), draggingStart);
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The listener and the fade run only when a value changed; otherwise clearing
                    // the flags below hides the bubble at once.
                    if (touchStartProgress != startTime || touchEndProgress != endCut) {
                        if (progressListener != null)
                            progressListener.onchangeEnd(startTime, getendtime(), draggingStart);
                        if (null != fadeAnimator)
                            fadeAnimator.start();
                    }
                    draggingStart = false;
                    draggingEnd = false;
                }
            }
        }
        invalidate();
        return true;
    }


    public void setCanend(boolean ef) {
        endCut = totalTime;
        endEnabled = ef;
        invalidate();
    }

    public void setCanstart(boolean sf) {
        startTime = 0;
        startEnabled = sf;
        invalidate();
    }

    /**
     * end is the length cut from the end; with totalTime 5000 and end 1000, endCut becomes 4000,
     * and a startTime of 4500 drops to 4000.
     */
    public void setEndtime(int end) {
        DebugLog.log(end);
        endCut = totalTime - end;
        endEnabled = true;
        if (startTime > endCut) {
            startTime = endCut;
        }
        invalidate();
    }

    /**
     * onchange fires on each drag move and onchangeEnd on release after a change; both pass
     * startTime, the end as the length cut from the end, and whether the start handle moved.
     */
    public interface OnProgressChangeListener {
        void onchange(int start, int end, boolean startmode);

        void onchangeEnd(int start, int end, boolean startmode);
    }

    public void setOnProgressChange(OnProgressChangeListener listener) {
        progressListener = listener;
    }

    /**
     * Takes the raw startTime, without the 100 ms offset that setTimeRange removes, and pushes the
     * end handle forward if it would fall before the start.
     */
    public void setStarttime(int startime) {
        startTime = startime;
        startEnabled = true;
        if (endCut < startime)
            endCut = startime;
        invalidate();
    }

}
