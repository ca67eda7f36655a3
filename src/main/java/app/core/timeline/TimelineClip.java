/*
 * Models one clip on a timeline strip and paints it. The clip's length is kept in progress and
 * turned into pixels by timeToPx, which uses a static scale shared by every clip; drawBitmapClip
 * and drawClip recompute bounds on each call, and the hit-rect helpers read it afterwards. For
 * video clips, frame indices are computed from a time range and queued on a PageBitmapCache loader
 * keyed by the clip's video tag, and drawFrames tiles the bitmaps found in frameBitmaps. drawClip
 * can leave the canvas saved and clipped, and drawTimeLabel opens with a restore that expects that
 * save. Trimming edits the source video window held in clipData and then takes progress back from
 * it.
 */
package app.core.timeline;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.log.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.bitmapcache.AppState;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PageBitmapCache;

import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;

public class TimelineClip extends TimelineItem {
    /**
     * Most methods dereference this directly; only the tag, transition-type, start/stop getters
     * and setters and resetTransitionTime check it for null.
     */
    public ViData clipData;
    /**
     * Maps frame index to bitmap and is taken from the cache entry in preloadFrames; drawFrames
     * treats null as the cue to start loading.
     */
    public HashMap<Integer, Bitmap> frameBitmaps;
    public Bitmap bitmap;
    public Paint bitmapPaint;
    public Paint textPaint;
    /**
     * Clip length in time units; drawCover labels it as milliseconds, so 2350 shows "2.3s". Change
     * it through setProgress so the transition time is reset with it.
     */
    public int progress=0;
    /**
     * True only while drawClip has left a canvas save with clipPath applied.
     */
    public boolean isclip = false;
    public int fallbackTag = 0;
    public RectF bounds=new RectF();
    /**
     * Pixels per 1000 time units, shared by every clip.
     */
    public static float scalePx;
    public static int handleRadius;
    public static final int frameHeight=AppUtil.currentMode;
    public static int topMargin;
    public static int cornerRadius;
    public static int borderWidth;
    public Rect hitRect = new Rect();
    /**
     * Replaced by a new rect in drawCover and drawDragging, so it is null until one of them runs.
     */
    public RectF drawRect;
    /**
     * drawTimeLabel writes into this without creating it, so it must be non-null before that call.
     */
    public RectF timeRect;
    public BitmapShader shader;
    /**
     * drawClip passes this through timeToPx, so it shifts the still image by a time-scaled
     * distance rather than raw pixels.
     */
    public float scrollOffset;
    /**
     * Only its non-null state is used, as a marker that preloadFrames already started loading; the
     * body does nothing.
     */
    public Runnable loadTask;
    public boolean placeholder = false;
    /**
     * Spacing of the coarse pass in preloadFrames' load order.
     */
    public int frameStep = 30;
    public Matrix matrix=new Matrix();
    /**
     * -1 means not measured yet; drawTimeLabel fills it once and reuses it.
     */
    public float timeTextBaseline = -1;
    public int timeBgColor = Color.parseColor("#000000");
    public int timeTextColor = Color.parseColor("#ffffff");
    public Path clipPath=new Path();
    static {

            // Runs once at class load, so a later change to AppUtil.defaultZoom does not update
            // scalePx.
            scalePx=AppUtil.timelineUnit*AppUtil.defaultZoom;

        handleRadius = AppUtil.dpToPx(12);

            topMargin=(int) (AppUtil.pixelDensity*24);
        cornerRadius = AppUtil.dpToPx(2);
        borderWidth = AppUtil.dpToPx(1);
    }

    /**
     * Builds a touch square of side 2*handleRadius around the right edge of the last drawn bounds,
     * shifted right by cornerRadius and left by half the outgoing transition. Example: right 500,
     * handleRadius 36, cornerRadius 6, transition 20 px wide gives left 470 and right 542 before
     * the shift, then 460 and 532 after the -10 px shift.
     */
    public void updateHitRect() {
        hitRect.left = (int) bounds.right - handleRadius + cornerRadius;
        hitRect.right = (int) (bounds.right + handleRadius + cornerRadius);
        hitRect.top = (int) bounds.centerY() - handleRadius;
        hitRect.bottom = (int) bounds.centerY() + handleRadius;
        // A transition type of -1 means none, so the shift is zero.
        float dx = -timeToPx(clipData.getTransitions()==-1?0:clipData.getTransitionstime())/2;
        hitRect.offset((int) dx, 0);
    }


    public int getClipTag() {
        // With no clip data the tag set directly on this item is used instead.
        return clipData!=null ? clipData.getTag() :fallbackTag;
    }

    @Override
    public int getTag() {
        return getClipTag();
    }

    public void setStartTime2(float time) {
        if (clipData != null) {
            // The cast truncates toward zero, so 1234.9 is stored as 1234.
            clipData.setStarttime((int) time);
        }
    }

    public void setStopTime2(float time) {
        if (clipData != null) {
            clipData.setStoptime((int) time);
        }
    }


    public Rect getHitRect() {
        return hitRect;
    }

    public float getWidthPx() {
        return timeToPx(progress);
    }
    public float timeToPx(float time) {
        // Example: scalePx 120 and time 2500 give 300 px.
        return scalePx * time / 1000.0F;
    }

    public int getProgress() {
        return progress;
    }

    public float getEndPx() {
        // Pixel offset of the clip's end with its outgoing transition length taken off and one
        // time unit added; progress 3000, transition 500 and scalePx 100 give timeToPx(2501) =
        // 250.1.
        return timeToPx(progress + 1 -(clipData.getTransitions()==-1?0:clipData.getTransitionstime())) ;
    }

    public int getTransitionType() {
        // Returns the same -1 that ViData uses for "no transition", so callers cannot tell missing
        // data from no transition.
        if (clipData == null)
            return -1;
        return clipData.getTransitions();
    }

    /**
     * Works out which video frames cover a window of the timeline and queues them for loading. The
     * window bounds are compared directly with the clip's start and stop times, so they must be in
     * the same time units despite their names; image clips and windows that miss the clip return
     * without queuing.
     */
    public void loadFramesInRange(float startPx, float endPx, boolean reverse) {
        if (clipData == null || !clipData.getIsvideo())
            return;

        float clipStartTime = getStartTime();
        float clipStopTime = getStopTime();

        if (clipStartTime >= endPx) {
            return;
        }

        if (clipStopTime <= startPx) {
            return;
        }

        // Clamp the window to the clip, then turn it into offsets from the clip start.
        startPx = Math.max(startPx, clipStartTime);
        endPx = Math.min(endPx, clipStopTime);
        float startTime = startPx - clipStartTime;
        float endTime = endPx - clipStartTime;



        // Shift the offsets into the source video's own timeline by adding the trimmed start.
        startTime+=clipData.getStartvideotime();
        endTime+=clipData.getStartvideotime();
        // Source time covered by one frame tile: zoom 1 and speed 1.5 give 3000.
        float time = (2000.0F / AppUtil.defaultZoom * clipData.getVideospeed());
        // Starts the grid at the trimmed start plus the border width converted to time (border px
        // divided by tile width, times the tile's time).
        float gap = clipData.getStartvideotime() + borderWidth * time / AppUtil.currentMode;

        // Next grid step after gap: time 2000 and gap 500 give remainder 1500 and firstTime 2000.
        float remainder = time - gap % time;
        float firstTime = remainder + gap;
        // skip ahead to the frame boundary at or before the visible start
        if (startTime > firstTime) {
            // Moves gap to the step at or before startTime on the grid through firstTime:
            // startTime 7300 with firstTime 2000 gives (5300 % 2000) = 1300, so gap 6000 and
            // firstTime 8000.
            gap = startTime - (startTime - gap - remainder) % time;
            firstTime = gap + time;
        }


        // A linked set drops duplicate indices, which happen when two steps fall in the same
        // frame, while keeping ascending order.
        Set<Integer> indices = new LinkedHashSet<>();
        indices.add(AppState.toFrameIndex(gap));
        while(firstTime<=endTime) {
            indices.add(AppState.toFrameIndex(firstTime));

            firstTime +=time ;
        }

        // Reverse asks for the frames from the end of the window back toward its start.
        if(reverse) {
            List<Integer> reversedList = new ArrayList<>(indices);

            Collections.reverse(reversedList);
            requestFrames(reversedList);
        }else
            requestFrames(indices);
    }

    public final void requestFrames(Collection<Integer> indices) {
        PageBitmapCache.getLoader(clipData.getVideotag()).enqueueLoad(clipData.getLocaluri(), clipData.getVideotag(), indices);
    }

    public void syncProgress() {
        setProgress(clipData.getdruction());
    }

    public void resetTransitionTime() {
        if (clipData != null) {
            clipData.resetTrantime(progress);

        }
    }

    /**
     * Returning on an unchanged value means resetTrantime runs only when the length really
     * changes.
     */
    public void setProgress(int progress) {
        if (this.progress == progress)
            return;


        this.progress = progress;
        resetTransitionTime();
    }

    public RectF getBounds2() {
        return bounds;
    }



    @Override
    public RectF getBounds() {
        return null;
    }

    @Override
    public void setLine(int line) {

    }

    @Override
    public int getLine() {
        return 0;
    }

    @Override
    public float getStopTime() {
        if (clipData == null) {
            return 0;
        }
        return clipData.getStoptime();
    }

    @Override
    public float getStartTime() {
        if (clipData == null) {
            return 0;
        }
        return clipData.getStarttime();
    }

    @Override
    public boolean setStartTime(float time) {
        return false;
    }

    @Override
    public boolean setStopTime(float time) {
        return false;
    }

    @Override
    public boolean move(float offset) {
        return false;
    }

    @Override
    public boolean resizeStart(float px) {


        return false;
    }

    @Override
    public boolean resizeEnd(float px) {
        return false;
    }

    /**
     * Rejects when progress + px is below 100. Otherwise it stores progress + px, floored at 100.
     */
    public boolean extendBy(float px) {
        if (progress + px < 100.0F) {
            return false;
        }

        // The cast drops the fraction, so progress 500 and px 20.7 give 520.
        setProgress((int) Math.max(progress + px, 100.0F));

        return true;
    }

    /**
     * Changes the clip length by px, refusing anything under 100. For video, px is scaled by
     * playback speed and moves the source start earlier (toRight) or the source stop later, kept
     * inside the final limits and GalleryInfoBean.maxtime, and progress is then read back from the
     * clip data; for images px is added to progress.
     */
    public boolean trimBy(float px, boolean toRight) {
        float newWidth = progress + px;

        if (newWidth < 100.0F) {
            return false;
        }

        if (clipData.getIsvideo()) {
            // Example: speed 2 and px 300 move the source window by 600.
            px*=clipData.getVideospeed();
            float time = px;
            if (toRight) {
                float newStartTime = clipData.getStartvideotime() - time;
                // Past the first usable frame: pin the start there and report failure.
                if (newStartTime < clipData.getStartvideotimefinal()) {
                    clipData.setStartvideotime(clipData.getStartvideotimefinal());
                    return false;
                } else if (newStartTime < clipData.getStopvideotime()) {
                    float newProgressTime = clipData.getStopvideotime() - newStartTime;
                    if (newProgressTime <= GalleryInfoBean.maxtime) {
                        clipData.setStartvideotime((newStartTime));
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {

                float newStop = clipData.getStopvideotime() + time;


                // Same rule on the stop side: pin at the last usable time, keep it after the start
                // and within maxtime.
                if (newStop > clipData.getStopvideotimefinal()) {
                    clipData.setStopvideotime(clipData.getStopvideotimefinal());
                    return false;
                } else if (newStop > clipData.getStartvideotime()) {
                    float newProgressTime = newStop - clipData.getStartvideotime();

                    if (newProgressTime <= GalleryInfoBean.maxtime) {
                        clipData.setStopvideotime(newStop);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Duration is derived by the clip data from the new source window rather than from px.
            setProgress(clipData.getdruction());
        } else {
            setProgress((int) (progress + px));
        }

        // Final floor at 100.
        setProgress(Math.max(progress, 100));

        return true;
    }

    /**
     * Starts loading every frame of the untrimmed source range once per clip. It also takes the
     * cache entry's bitmap map as frameBitmaps, and cancels the page keyed by the clip tag before
     * queuing the load under the video tag.
     */
    public final void preloadFrames() {

        if (loadTask == null) {
            PageBitmapCache.PageEntry pe = PageBitmapCache.getEntry(clipData.getVideotag());
            pe.setPrimary(false);
            frameBitmaps = pe.getActiveBitmaps();
            // A stored final stop under 1000 is replaced by the full video duration before the
            // frame range is computed.
            if(clipData.getStopvideotimefinal()<1000){
                clipData.setStopvideotimefinal(clipData.getVideoduration());
            }
            PageBitmapCache.cancelPage(clipData.getTag());

            int start = AppState.toFrameIndex(clipData.getStartvideotimefinal());
            int end = AppState.toFrameIndex(clipData.getStopvideotimefinal());

            // coarse pass every frameStep frames first, then the frames in between
            List<Integer> indices = new ArrayList<>();
            for (int i = start; i <= end; i +=frameStep) {
                indices.add(i);
            }

            for (int i = start; i <= end; i +=1) {
                if ((i - start ) % frameStep != 0) {
                    indices.add(i);
                }
            }

            // After the reverse, the list runs in-between frames from the top down, then the
            // coarse frames from the top down: frameStep 30 over 0..65 gives 65..61, 59..31,
            // 29..1, 60, 30, 0.
            Collections.reverse(indices);

            PageBitmapCache.getLoader(clipData.getVideotag()).startLoading(clipData.getLocaluri(), clipData.getVideotag(), indices);

            // Set last so that a second call skips all the work above.
            loadTask = () -> {
            };
        }
    }

    /**
     * Paints the still image as one rounded rect scaled by zoom and shifted by scrollPx, and skips
     * it when it lies wholly off the canvas.
     */
    public void drawBitmapClip(Canvas canvas, float scrollPx, float zoom) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (bitmapPaint == null) {
                return;
            }
        }
        bounds.left = 0;
        bounds.right = getWidthPx() * zoom;
        bounds.top = topMargin;
        bounds.bottom = topMargin + frameHeight;
        bounds.offset(scrollPx, 0);

        if (bounds.right < 0 || bounds.left > canvas.getWidth()) {
            return;
        }
        matrix.reset();
        // The shader origin follows the clip's top-left so the image moves with the clip instead
        // of staying fixed to the canvas.
        matrix.postTranslate(bounds.left, bounds.top);


        if (shader != null) {
            shader.setLocalMatrix(matrix);
        }
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bitmapPaint);
    }

    /**
     * Paints one clip with its start and end slanted by transitions. Without lineConnected, the
     * canvas is saved and clipped to the slanted outline before the content is drawn. With
     * lineConnected, the full content is drawn first under a dark overlay, then drawn again inside
     * the clip. In both cases, a clip that reaches the clip step leaves a save on the canvas with
     * isclip true; an off-screen clip returns before any save.
     */
    public void drawClip(Canvas canvas, float scrollPx, boolean lineConnected, boolean transitionType1, boolean transitionType2) {
        bounds.top = topMargin;
        bounds.bottom = topMargin + frameHeight;
        // Inset by the border width on both sides so neighbouring clips keep a gap.
        bounds.left = 0 + borderWidth;
        bounds.right = getWidthPx()  - borderWidth ;
        bounds.offset(scrollPx, 0);
        isclip = false;

        if (bounds.right < 0 || bounds.left > canvas.getWidth()) {


            return;
        }

        clipPath.reset();
        if (!clipData.getIsvideo()) {
            matrix.reset();
            // Pulls the image left by the time-scaled scroll offset and by one border width,
            // undoing the inset above.
            matrix.postTranslate((float) bounds.left - timeToPx(scrollOffset) - borderWidth, bounds.top);
            if (shader != null) {
                shader.setLocalMatrix(matrix);
            }

        }
        if (!lineConnected) {


            // Slant padding: pixelDensity/2 by default, or scaled by the transition length at zoom
            // 1 and above; density 3 with a 1000 transition gives 0.5 * 1.5 = 0.75.
            float TRRADIUS = AppUtil.pixelDensity / 2;

            if (AppUtil.defaultZoom >= 1) {
                int time = clipData.getTransitionstime();
                TRRADIUS = (time / 2000f) * (AppUtil.pixelDensity / 2);
            }

            if (clipData.getTrantime() != 0) {
                // With an incoming transition, the top-left corner moves right by that
                // transition's width, while the bottom-left below stays near the edge, giving a
                // slanted left side.
                clipPath.moveTo(bounds.left + timeToPx(clipData.getTrantime()) + TRRADIUS * AppUtil.defaultZoom, bounds.top);
            } else {
                clipPath.moveTo(bounds.left, bounds.top);
            }

            if (transitionType1) {
                clipPath.lineTo(bounds.right, bounds.top);
                clipPath.lineTo(bounds.right, bounds.bottom);
            } else if (clipData.getTransitions()==-1) {
                clipPath.lineTo(bounds.right, bounds.top);
                clipPath.lineTo(bounds.right, bounds.bottom);
            } else{

                // With an outgoing transition, the bottom-right corner moves left by its width, so
                // the right side slants the same way as the left.
                clipPath.lineTo(bounds.right - TRRADIUS * AppUtil.defaultZoom, bounds.top);
                int time = clipData.getTransitions()==-1?0:clipData.getTransitionstime();
                clipPath.lineTo(bounds.right - timeToPx(time) - TRRADIUS * AppUtil.defaultZoom, bounds.bottom);
            }

            if (clipData.getTrantime() != 0) {
                clipPath.lineTo(bounds.left + TRRADIUS * AppUtil.defaultZoom, bounds.bottom);
            } else {
                clipPath.lineTo(bounds.left, bounds.bottom);
            }
            clipPath.close();

            canvas.save();
            isclip = true;
            // The save just above is not restored here; drawTimeLabel begins with the matching
            // restore.
            canvas.clipPath(clipPath);

        } else {
            if (clipData.getIsvideo()) {
                drawFrames(canvas);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bitmapPaint);
            }

            Paint tmp=new Paint();
            // Alpha 0x66 black over the unclipped content, so the parts outside the outline stay
            // visible but darker.
            tmp.setColor(Color.parseColor("#66000000"));
            canvas.drawRect(bounds,tmp);

            float TRRADIUS = AppUtil.pixelDensity / 2;

            if (AppUtil.defaultZoom >= 1) {
                int time = clipData.getTransitionstime();
                TRRADIUS = (time / 2000f) * (AppUtil.pixelDensity / 2);
            }
            if (clipData.getTrantime() != 0) {
                clipPath.moveTo(bounds.left + timeToPx(clipData.getTrantime()) + TRRADIUS * AppUtil.defaultZoom, bounds.top);
            } else {
                clipPath.moveTo(bounds.left, bounds.top);
            }
            if (transitionType1) {
                clipPath.lineTo(bounds.right, bounds.top);
                clipPath.lineTo(bounds.right, bounds.bottom);
            } else if (clipData.getTransitions()==-1) {
                clipPath.lineTo(bounds.right, bounds.top);
                clipPath.lineTo(bounds.right, bounds.bottom);
            }else{

                clipPath.lineTo(bounds.right - TRRADIUS * AppUtil.defaultZoom, bounds.top);
                int time = clipData.getTransitions()==-1?0:clipData.getTransitionstime();
                clipPath.lineTo(bounds.right - timeToPx(time) - TRRADIUS * AppUtil.defaultZoom, bounds.bottom);
            }
            if (clipData.getTrantime() != 0) {
                clipPath.lineTo(bounds.left + TRRADIUS * AppUtil.defaultZoom, bounds.bottom);
            } else {
                clipPath.lineTo(bounds.left, bounds.bottom);
            }
            clipPath.close();

            canvas.save();
            isclip = true;
            canvas.clipPath(clipPath);
        }



        // Drawn inside the clip, so only the outlined part is at full brightness.
        if (clipData.getIsvideo()) {
            drawFrames(canvas);

        } else {


            if (placeholder) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bitmapPaint);
                // Returns with the save from above still open.
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                if (bitmapPaint == null) {
                    return;
                }
            }


            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bitmapPaint);
        }

    }

    /**
     * Draws the selected clip's duration in a small dark box just right of rect. It first restores
     * the save left by drawClip, so the label is not clipped, and ends with a new save, leaving
     * the save count unchanged.
     */
    public void drawTimeLabel(Canvas canvas, TimelineClip mselectedclip, Rect rect) {

        canvas.restore();
        Vibase data = mselectedclip.getClipData();

        float left = rect.right + AppUtil.dpToPx(1);
        float top = rect.top;
        // Duration is stop minus start of the selected clip, not this clip's progress.
        String text = AppUtil.formatTime(data.getStoptime() - data.getStarttime(), true);
        float width = textPaint.measureText(text);
        DebugLog.log("timerect "+bounds.left);
        DebugLog.log("timerect "+bounds.left);
        timeRect.left = left;
        timeRect.right = left + width + AppUtil.dpToPx(2);
        timeRect.top = top;
        timeRect.bottom = top + AppUtil.dpToPx(12);

        if (timeRect.left > canvas.getWidth() || timeRect.right < 0) {
            canvas.save();
            return;
        }
        textPaint.setColor(timeBgColor);
        // About half opacity for the box; the text below is drawn fully opaque.
        textPaint.setAlpha(125);
        canvas.drawRoundRect(timeRect, AppUtil.dpToPx(2), AppUtil.dpToPx(2), textPaint);

        textPaint.setColor(timeTextColor);
        textPaint.setAlpha(255);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(AppUtil.fontMono);



        if (timeTextBaseline == -1) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Offset from the box centre to the baseline that centres the glyphs: top -30 and
            // bottom 8 give 15 - 4 = 11.
            timeTextBaseline = -fontMetrics.top/2 - fontMetrics.bottom / 2;
        }
        canvas.drawText(text, timeRect.centerX(), timeRect.centerY() + timeTextBaseline, textPaint);
        canvas.save();
    }

    /**
     * Tiles the loaded frames across the clip bounds in steps of one tile's time. The first tile
     * is cut to the part left before the next grid step and the last tile is cut at the clip's
     * right edge; both get rounded outer corners through a shader. Middle tiles are drawn as plain
     * bitmaps, and a missing frame is filled with the last one drawn.
     */
    public final void drawFrames(Canvas canvas) {
        if (frameBitmaps == null) {
            // Nothing is drawn on this pass; frames appear once the cache fills the map.
            preloadFrames();
            return;
        }
        if (frameBitmaps.size() == 0) {
            return;
        }

        float startTime = clipData.getStartvideotime();
        float stopTime = clipData.getStopvideotime();
        float time = (2000.0F / AppUtil.defaultZoom * clipData.getVideospeed());
        // Border width as time, taken off both ends so the tiles line up with the inset bounds.
        float gap = borderWidth * time / AppUtil.currentMode;
        startTime+=gap;
        stopTime-=gap;



        // Frames are treated as currentMode-sized squares, drawn at the same size as frameHeight.
        Rect src = new Rect(0,0,AppUtil.currentMode,AppUtil.currentMode);

        src.offset(0, 0);
        RectF dst = new RectF(bounds);
        dst.left = (float) Math.floor(dst.left);
        float offset=0;
        // A window already used up by the border trim draws nothing.
        if (startTime >= stopTime) {
            return;

        }

        int left =clipData.getStartvideotimefinal();
        boolean isFirst = true;
        boolean isLast = false;
        int findex = 0;
        Bitmap first2 = null;

        // Finds the last grid step below the visible start, counting from the untrimmed start:
        // step 2000 from 0 with startTime 4500 leaves findex at the frame for 4000.
        while (left < startTime) {
            findex = AppState.toFrameIndex((float) left);
            left += time;
        }


        while (!isLast) {
            if (isFirst) {
                // first frame is only partly visible
                offset = time - startTime % time;
                float scale = offset / time;
                int off = (int) offset;
                // The int cast drops any fraction, which keeps startTime on whole time units.
                startTime += (off );
                dst.right = dst.left + scale * AppUtil.currentMode;
            } else {
                src.left = 0;
                src.right = AppUtil.currentMode;
                startTime += time;
                dst.right = dst.left + src.right ;
            }

            if (startTime >= stopTime) {
                int right = (int) ((stopTime - startTime) / time * AppUtil.currentMode);
                src.right=right;
                isLast = true;
            }
            // Never draws past the clip's right edge; reaching it ends the loop.
            if (dst.right > bounds.right) {
                dst.right = bounds.right;
                isLast = true;
            }

            if (dst.right < 0) {
                // off screen to the left: only remember the latest frame
                findex = AppState.toFrameIndex(startTime);
                // The next tile starts where this one would have ended.
                dst.left = dst.right;
                if (frameBitmaps.get((int) findex) != null) {
                    first2 = frameBitmaps.get((int) findex);
                }
                if (isLast){
                    break;
                } else {
                    isFirst = false;
                    continue;
                }
            }
            // Everything further right is also off screen, so stop.
            if (dst.left > canvas.getWidth()) {
                return;
            }

            bitmapPaint.setShader(null);

            if (frameBitmaps.size() == 0) {
                canvas.drawRect(dst, bitmapPaint);
                continue;
            } else {
                // A frame that is not loaded yet falls back to the last one seen.
                Bitmap bm = frameBitmaps.containsKey(findex) ? frameBitmaps.get(findex) : first2;


                src.offset(0, 0);
                if (bm != null && !bm.isRecycled()) {

                // Edge tiles use a shader so drawRoundRect can round their outer corners while
                // showing only part of the frame.
                if (isFirst || isLast) {
                        shader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bitmapPaint.setShader(shader);
                        matrix.reset();
                        float sx = dst.left;
                        if (isFirst) {
                            // REPEAT tiling plus this shift makes the first tile show the
                            // right-hand end of its frame; the last tile starts at dst.left and
                            // shows the left-hand start.
                            sx += offset / time * AppUtil.currentMode;
                        }

                        matrix.postTranslate(sx, dst.top - 0);
                        shader.setLocalMatrix(matrix);
                        canvas.drawRoundRect(dst, cornerRadius, cornerRadius, bitmapPaint);
                        // square off the edge that joins the neighbouring frame
                        RectF rectF = new RectF(dst);
                        if (isFirst) {
                            rectF.left = rectF.right - cornerRadius;
                        } else {
                            rectF.right = rectF.left + cornerRadius;
                        }
                        canvas.drawRect(rectF, bitmapPaint);
                        bitmapPaint.setShader(null);
                        shader = null;
                        isFirst = false;
                    } else {
                        // Middle tiles are full frames, drawn from src into dst with no paint.
                        canvas.drawBitmap(bm,src,dst,null);
                    }


                    // Remembered as the fallback for later missing frames.
                    first2 = bm;

                } else {
                    // With no frame loaded so far, a flat rect in the current paint fills the gap.
                    if (first2 != null) {
                        canvas.drawBitmap(first2, src, dst, null);

                    } else {
                        canvas.drawRect(dst, bitmapPaint);
                    }
                }
            }

            if (isLast) {
                break;
            }
            dst.left = dst.right;
            if (dst.right > bounds.right) {
                break;

            }
            // Frame for the next tile, taken from the grid step just passed.
            findex = AppState.toFrameIndex(startTime);
        }
    }

    public void resetScroll() {
        scrollOffset = 0;
    }

    public void scrollBy(float px) {
        scrollOffset += px;
    }

    /**
     * Draws a square thumbnail at the clip's scroll position, drawn at reduced alpha, and the clip
     * length in seconds at its bottom-right. Errored clips get only the flat square.
     */
    public void drawCover(Canvas canvas, float scrollPx, Paint textPaint) {
        if ((bitmap == null || bitmap.isRecycled()|| fallbackTag == AdjustProgressBar.selectedClipId)) {
            if (bitmapPaint == null) {
                return;
            }
        }


        // 150 of 255 while drawing; every path that draws resets it to 255.
        bitmapPaint.setAlpha(150);

        drawRect = new RectF(0, topMargin, frameHeight, topMargin + frameHeight);
        drawRect.bottom = drawRect.top + frameHeight;
        drawRect.offset( scrollPx, 0);

        if(clipData.isError()){
            DebugLog.logError();
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
            bitmapPaint.setAlpha(255);
            return;
        }


        matrix.reset();
        if (clipData.getIsvideo()) {
            // Frame index from the source start divided by 2000.
            int findex = (int)Math.floor(clipData.getStartvideotime()/2000);
            Bitmap first = frameBitmaps.get((findex));
            // fall back to the next loaded frame
            if (first == null) {
                int end =  (AppState.toFrameIndex((float) clipData.getStopvideotime()));
                // Scans forward up to the frame for the source stop, taking the first one loaded.
                for (int i = (findex); i < end; i++) {
                    first = frameBitmaps.get((i));
                    if (first != null) {
                        break;
                    }
                }

            }
            // If no frame is found, the paint keeps whatever shader it had before.
            if (first != null) {
                shader = new BitmapShader(first, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bitmapPaint.setShader(shader);
            }




            float sx = drawRect.left  - 0;
            float sy = drawRect.top  - 0;


            matrix.postTranslate(sx, sy);
        } else {
            matrix.postTranslate( drawRect.left, drawRect.top);
        }

        if (shader != null) {
            shader.setLocalMatrix(matrix);
        }


        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
        // Integer division first, then /10f: 2350 becomes 23, then 2.3, shown as "2.3s".
        String duration=progress/100/10f+"s";

        canvas.drawText(duration, drawRect.right - 10 * AppUtil.pixelDensity, drawRect.bottom, textPaint);
        bitmapPaint.setAlpha(255);
    }

    /**
     * Draws the clip as an enlarged square under the finger while it is dragged. The square is 1.2
     * times frameHeight wide, matching the 1.2 scale put on the shader, so one frame fills it. It
     * is placed by the drag point's x and topMargin; errored clips skip the shader setup.
     */
    public void drawDragging(Canvas canvas, PointF currentDragPoint, Paint textPaint) {
        float x = currentDragPoint.x   ;


        // Runs from -h/10 to 1.1h, so it is 1.2h across, centred on the unscaled square.
        drawRect = new RectF(-frameHeight/10f, -frameHeight/10f, frameHeight*1.1f, frameHeight*1.1f);
        matrix.reset();
        drawRect.offset(x-  topMargin, topMargin);

        if(!clipData.isError()){
        if (clipData.getIsvideo()) {
            int findex =(int)Math.floor( clipData.getStartvideotime()/2000);
            Bitmap first = frameBitmaps.get((findex));
            // fall back to the next loaded frame
            if (first == null) {
                int end =  (AppState.toFrameIndex((float) clipData.getStopvideotime()));
                for (int i = (findex); i < end; i++) {
                    first = frameBitmaps.get((i));
                    if (first != null) {
                        break;
                    }
                }
            }
            if (first != null) {
                shader = new BitmapShader(first, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bitmapPaint.setShader(shader);
            }

            float sx = drawRect.left  - 0;
            float sy = drawRect.top  - 0;

            matrix.postScale(1.2f,1.2f);
            matrix.postTranslate(sx, sy);
        } else {
            matrix.postScale(1.2f,1.2f);

            matrix.postTranslate( drawRect.left, drawRect.top);
        }

        if (shader != null)
            shader.setLocalMatrix(matrix);
        }

        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);

        // Drawn again on top with the caller's textPaint after the fill.
        canvas.drawRect(drawRect, textPaint);

    }

    public ViData getClipData() {
        return clipData;
    }

    /**
     * Builds the same touch square as updateHitRect, but in a new Rect that is returned instead of
     * stored in hitRect.
     */
    public Rect getEndHandleRect() {
        try {
            Rect rect = new Rect();
            rect.left = (int) bounds.right - handleRadius + cornerRadius;
            rect.right = (int) (bounds.right + handleRadius + cornerRadius);
            rect.top = (int) bounds.centerY() - handleRadius;
            rect.bottom = (int) bounds.centerY() + handleRadius;
            float dx = -timeToPx(clipData.getTransitions() == -1 ? 0 : clipData.getTransitionstime()) / 2;
            rect.offset((int) dx, 0);
            return rect;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rect from the last drawCover or drawDragging call, or null if neither has run.
     */
    public RectF getDrawRect() {
        return drawRect;
    }
}
