/*
 * Represents one slide or video on a horizontal timeline strip and paints it onto a Canvas.
 * bindData attaches a ViData record, derives the duration in milliseconds from its still or video
 * range, and initPaints chooses what fills the clip: a tiled shader over a cached image, slice
 * icon, placeholder or colour, or for videos a frames list. The drawing methods first lay out
 * clipRect from the duration via msToPixels and the static sizing fields, anchor the shader's
 * local matrix at that rectangle, then draw. drawDurationLabel and updateHitRect read the clipRect
 * left by the last draw. dragEdge and extendBy change the duration, and each changed value passed
 * to setDuration is pushed to clipData's transition limits when a record is bound.
 */
package app.timeline.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import app.core.timeline.TimelineItem;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.BitmapMemoryCache;
import app.res.DrawableRes;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

public class TimelineClip extends app.core.timeline.TimelineItem {
    /**
     * Length in milliseconds; getPixelWidth converts it to pixels, and the setDuration call in
     * bindData replaces the zero.
     */
    public int duration = 0;
    public int tag = 0;
    public RectF clipRect = new RectF();
    public Bitmap bitmap;
    public Rect hitRect = new Rect();
    public RectF thumbRect;
    public Matrix matrix = new Matrix();
    public BitmapShader shader;
    public RectF labelRect;
    /**
     * Horizontal scroll of the image inside the clip, in milliseconds: drawWithTransition converts
     * it with msToPixels and shifts the shader left by that much; addScroll accumulates it and
     * resetScroll zeroes it.
     */
    public float scrollOffset;
    /**
     * -1 marks the vertical text offset as not yet measured; drawDurationLabel computes it once
     * from textPaint's font metrics and then reuses it.
     */
    public float textBaseline = -1;
    /**
     * The alpha in these two colours is replaced by setAlpha(125) when the label is drawn.
     */
    public int labelBackgroundColor = Color.parseColor("#88000000");
    public int labelTextColor = Color.parseColor("#88ffffff");
    public Path clipPath = new Path();
    public Paint paint;
    public Paint textPaint;
    /**
     * True only after drawWithTransition has called canvas.save() and clipPath; that save is left
     * open for a matching restore.
     */
    public boolean clipped = false;
    public ViData clipData;
    /**
     * Video thumbnails in time order; drawVideoFrames and the thumbnail methods index it by start
     * time and fall back to a nearby or first non-null bitmap.
     */
    public ArrayList<Bitmap> frames;
    public Bitmap placeholderBitmap;
    /**
     * Milliseconds per entry in frames, used by drawVideoFrames to turn a time into a list index.
     */
    public int frameInterval = 1001;
    public RectF getThumbRect() {
        return thumbRect;
    }
    /**
     * Shared by all clips and loaded by the first bindData call that finds them null.
     */
    public static Drawable headerIcon;
    public static Drawable endIcon;
    public RectF getClipRect() {
        return clipRect;
    }
    /**
     * The bound record's tag wins over the tag field.
     */
    public int getTag() {
        if(clipData!=null){
            return clipData.getTag();
        }
        return tag;
    }
    public int getDuration() {
        return duration;
    }
    public Rect getHitRect() {
        return hitRect;
    }
    public float getPixelWidth() {
        return msToPixels(duration);
    }
    /**
     * Example: if pixelsPerSecond were 100, 2500 ms gives 250 px. The scale is static, so changing
     * it affects every clip.
     */
    public float msToPixels(float ms) {
        return (pixelsPerSecond * ms) / 1000;
    }

    /**
     * Width without the overlap into the next clip: a transition type of -1 means none, otherwise
     * the transition time is subtracted. Needs clipData bound.
     */
    public float getBodyWidth() {
        return msToPixels(duration - (clipData.getTransitions() == -1 ? 0 : clipData.getTransitionstime()));
    }

    public int getTransitionType() {
        if (clipData == null) return -1;
        return clipData.getTransitions();
    }

    // update visual duration from clipData
    public void updateDuration() {
        // Needs clipData bound; videos use the trimmed video range, stills the start and stop
        // times.
        if (clipData.getIsvideo()) {
            setDuration(clipData.getStopvideotime() - clipData.getStartvideotime());
        } else {
            setDuration(clipData.getStoptime() - clipData.getStarttime());
        }
    }

    // recompute the transition time limits for the current duration
    public void syncTransition() {
        if (clipData != null)
            clipData.resetTrantime(duration);
    }
    /**
     * These static sizes are computed once at class load from AppUtil's values at that moment.
     */
    public static float pixelsPerSecond = AppUtil.timelineUnit * AppUtil.defaultZoom;
    public static int handleHalfWidth = AppUtil.dpToPx(12);
    /**
     * Tile height in px, equal to currentMode at load; drawVideoFrames uses currentMode as the
     * width of one frame tile.
     */
    public static int clipHeight = AppUtil.currentMode;
    public static int topMargin = (int) (6 * AppUtil.pixelDensity);
    public static int cornerRadius = AppUtil.dpToPx(2);
    /**
     * Shortest allowed duration in milliseconds for extendBy and dragEdge.
     */
    public static int minDuration = 500;
    // width of a clip's thumbnail tile in px: the tiles are square
    public static int thumbWidth = clipHeight;

    /**
     * The TimelineItem move and resize hooks here all decline by returning false; getBounds
     * returns null and the line is fixed at 0.
     */
    @Override
    public boolean resizeStart(float v) {
        return false;
    }

    @Override
    public void setLine(int i) {

    }

    @Override
    public int getLine() {
        return 0;
    }

    @Override
    public float getStopTime() {
        // Without a bound record both ends are reported as 0.
        if(clipData==null) return 0;
        return clipData.getStoptime();
    }

    @Override
    public float getStartTime() {
        if(clipData==null) return 0;
       return clipData.getStarttime();
    }

    @Override
    public RectF getBounds() {
        return null;
    }


    public final void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    /**
     * Equal values return early, so transition limits are recomputed only on a real change.
     */
    public void setDuration(int duration) {
        if (this.duration == duration)
            return;
        this.duration = duration;
        syncTransition(); // update transition limits on time change
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Must run before any draw: it sets clipData, and initPaints creates the textPaint and
     * labelRect that drawDurationLabel uses. Duration is set first, so resetTrantime already sees
     * the clip's length.
     */
    public void bindData(ViData bm) {
        this.clipData = bm;

        // calculate duration from clipData
        if (bm.getIsvideo()) {
            this.setDuration(bm.getStopvideotime() - bm.getStartvideotime());
        } else {
            this.setDuration(bm.getStoptime() - bm.getStarttime());
        }
        initPaints(bm.getUri2());


        this.setTag(bm.getTag());

        if (headerIcon == null)
            headerIcon = AppUtil.appContext.getResources().getDrawable(DrawableRes.headerIconRes, null);
        if (endIcon == null)
            endIcon = AppUtil.appContext.getResources().getDrawable(DrawableRes.endIconRes, null);

    }
    public void setPaint(Paint p) {
        this.paint = p;
    }
    /**
     * Picks the fill in four cases: video clips get a plain paint and their frames, header or end
     * slices tile a 50dp scaled icon, bitscale 0 tiles a placeholder or falls back to a colour
     * parsed from the uri, and other images tile the cached bitmap for uri2. When the cache
     * returns nothing, paint keeps its earlier value, and the draw methods skip a clip whose
     * bitmap and paint are both missing.
     */
    public void initPaints(String uri2) {

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppUtil.dpToPx(8));
        textPaint.setTypeface(AppUtil.fontRegular);
        labelRect = new RectF();

        if (clipData.getIsvideo()) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(AppUtil.dpToPx(8));
            paint.setTypeface(AppUtil.fontRegular);

            // Initialize the frame list
            if (frames == null) {
                loadFrames();
            }
        } else if (clipData.isEndSlice() || clipData.isHeaderSlice()) {
            bitmap = BitmapDecoder.decodeFile(AppUtil.appContext.getResources(), clipData.getSliceIcon(), null);
            bitmap = Bitmap.createScaledBitmap(bitmap, AppUtil.dpToPx(50), AppUtil.dpToPx(50), false);
            if (bitmap != null && !bitmap.isRecycled()) {
                paint = new Paint();
                paint.setAntiAlias(true);
                // REPEAT tiling plus a local matrix set at draw time makes the image start at the
                // clip's left edge and repeat across its width.
                shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            }
        } else if (clipData.getBitscale() == 0) {
            paint = new Paint();

            // Load only once
            if (placeholderBitmap == null) {
                placeholderBitmap = BitmapFactory.decodeResource(AppUtil.appContext.getResources(), DrawableRes.placeholderRes);
            }

            if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
                paint = new Paint();
                paint.setAntiAlias(true);
                shader = new BitmapShader(placeholderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            } else {
                try {
                    int color = Color.parseColor(clipData.getUri());
                    // A parsed 0 (fully transparent) is replaced with opaque black; parse failures
                    // also fall back to black.
                    paint.setColor(color != 0 ? color : Color.BLACK);
                } catch (Exception e) {
                    e.printStackTrace();
                    paint.setColor(Color.BLACK);
                } catch (Throwable t) {
                    paint.setColor(Color.BLACK);
                }
            }
        } else {
            bitmap = BitmapMemoryCache.getOrLoad(uri2);
            if (bitmap != null && !bitmap.isRecycled()) {
                paint = new Paint();
                paint.setAntiAlias(true);
                shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            }
        }
    }
  /**
   * Truncates to whole milliseconds; returns false and does nothing when no record is bound.
   */
  public boolean setStartTime(float time1) {
        if (clipData != null)
            clipData.setStarttime((int) time1);
        return clipData != null;
    }

  public boolean setStopTime(float time1) {
        if (clipData != null)
            clipData.setStoptime((int) time1);
        return clipData != null;
    }

    /**
     * Builds a square of side 2×handleHalfWidth around the clip's right edge at its vertical
     * centre, then shifts it left by half the transition width. Example with right 300,
     * handleHalfWidth 24, cornerRadius 4 and a 1000 ms transition at 100 px/s: 280..328 becomes
     * 230..278. Reads clipRect, so call it after a draw has laid that out.
     */
    public void updateHitRect() {
        hitRect.left = (int) clipRect.right - handleHalfWidth + cornerRadius;
        hitRect.right = (int) (clipRect.right + handleHalfWidth + cornerRadius);
        hitRect.top = (int) clipRect.centerY() - handleHalfWidth;
        hitRect.bottom = (int) clipRect.centerY() + handleHalfWidth;
        hitRect.offset((int) (-msToPixels((clipData.getTransitions() == -1
                ? 0 : clipData.getTransitionstime())) / 2), 0);
    }

    public void addScroll(float scroll) {
        this.scrollOffset += scroll;
    }

    public void resetScroll() {
        this.scrollOffset = 0;
    }

    public ViData getClipData() {
        return clipData;
    }


    /**
     * Rejects a change that would leave less than minDuration; the sum is truncated to int.
     */
    public boolean extendBy(float v) {
        if (duration + v < minDuration) return false;
        this.setDuration((int) (duration + v));
        setDuration(Math.max(duration, minDuration));
        return true;
    }

    /**
     * delta is in milliseconds and positive lengthens. A left-edge drag moves the video start
     * earlier by delta, a right-edge drag moves the stop later, and stills just add delta to
     * duration. Example: duration 600 with delta -150 gives 450, below minDuration, so nothing
     * changes and false is returned.
     */
    public boolean dragEdge(float delta, boolean isLeftEdge)
    {
        if (duration + delta < minDuration) return false;
        if (clipData.getIsvideo()) {
            if (isLeftEdge) {
                float vn = clipData.getStartvideotime() + -1f * delta;
                // The start can never go before the source's first allowed time. Overshooting
                // snaps the start to that bound and reports success, so the bar lays out again.
                if (vn < clipData.getStartvideotimefinal()) {
                    clipData.setStartvideotime(clipData.getStartvideotimefinal());
                    updateDuration();
                    return true;
                }
                // Rejects a start at or past the stop, or a range longer than
                // GalleryInfoBean.maxtime.
                if (vn >= clipData.getStopvideotime())
                    return false;
                if (clipData.getStopvideotime() - vn > GalleryInfoBean.maxtime)
                    return false;
                clipData.setStartvideotime(vn);
            } else {
                float vn = clipData.getStopvideotime() + delta;
                // Same snap as the left edge, against the source's last allowed time.
                if (vn > clipData.getStopvideotimefinal()) {
                    clipData.setStopvideotime(clipData.getStopvideotimefinal());
                    updateDuration();
                    return true;
                }
                if (vn <= clipData.getStartvideotime())
                    return false;
                if ((vn - clipData.getStartvideotime()) > GalleryInfoBean.maxtime)
                    return false;
                clipData.setStopvideotime(vn);
            }
            setDuration(clipData.getStopvideotime() - clipData.getStartvideotime());
        }else{
            setDuration(duration + (int) delta);
        }
        // Final clamp keeps the duration at least minDuration.
        setDuration(Math.max(duration, minDuration));
        return true;
    }

    @Override
    public boolean resizeEnd(float v) {
        return false;
    }
    @Override
    public boolean move(float v) {
        return false;
    }
    @Override
    public boolean moveStart(float v) {
        return false;
    }
    @Override
    public boolean moveEnd(float v) {
        return false;
    }
    /**
     * The copy shares the same Paint and Bitmap objects and has no clipData, so the transition
     * sync in setDuration does nothing and methods that read clipData cannot be used on it.
     */
    public TimelineClip copy() {
        TimelineClip newClip = new TimelineClip();
        newClip.setDuration(this.getDuration());
        newClip.setPaint(this.paint);
        newClip.setBitmap(this.bitmap);
        return newClip;
    }

    /**
     * Lays clipRect out at topMargin with width getPixelWidth() × zoom, shifted by xOffset, and
     * returns without drawing when it lies fully outside the canvas. The shader matrix is
     * translated to the rectangle's top-left so the image starts at the clip edge instead of the
     * canvas origin.
     */
    public void drawClip(Canvas canvas, float xOffset, float zoom) {
        if ((bitmap == null || bitmap.isRecycled()) && paint == null) return;
        clipRect.left = 0;
        clipRect.right = getPixelWidth() * zoom;
        clipRect.top = topMargin;
        clipRect.bottom = clipRect.top + clipHeight;
        clipRect.offset(xOffset, 0);
        if (clipRect.right < 0 || clipRect.left > canvas.getWidth()) return;
        matrix.reset();
        matrix.postTranslate(clipRect.left, clipRect.top);
        if (shader != null) shader.setLocalMatrix(matrix);
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Unlike drawClip, the rectangle is inset by cornerRadius at both ends and no zoom is applied.
     * When leftClip is false the clip is cut to a four-sided path: the top-left corner moves right
     * by trantime pixels and, unless rightClip, the bottom-right corner moves left by the
     * transition width, giving slanted edges where neighbouring clips overlap.
     */
    public void drawWithTransition(Canvas canvas, float xOffset, boolean leftClip, boolean rightClip, int id) {

        clipRect.left = 0 + cornerRadius;
        clipRect.right = getPixelWidth() - cornerRadius;
        clipRect.top = topMargin;
        clipRect.bottom = clipRect.top + clipHeight;
        clipRect.offset(xOffset, 0);
        clipped = false;

        if (clipRect.right < 0 || clipRect.left > canvas.getWidth()) return;
        clipPath.reset();
        if (!leftClip) {
            // ll is minus half a density unit, added to left x values and subtracted from right
            // ones, so the path is widened outward on both sides and adjacent slanted edges
            // overlap without a gap.
            float ll = -AppUtil.pixelDensity/2.0f;
            if (clipData.getTrantime() != 0) {
                clipPath.moveTo(clipRect.left + msToPixels(clipData.getTrantime())+ll, clipRect.top);
            } else clipPath.moveTo(clipRect.left, clipRect.top);
            if (rightClip) {
                clipPath.lineTo(clipRect.right, clipRect.top);
                clipPath.lineTo(clipRect.right, clipRect.bottom);
            } else {

                clipPath.lineTo(clipRect.right-ll, clipRect.top);
                float transTime = (clipData.getTransitions() != -1
                        ? clipData.getTransitionstime() : 0);

                clipPath.lineTo(clipRect.right - msToPixels(transTime)-ll, clipRect.bottom);
            }
            if (clipData.getTrantime() != 0) {
                clipPath.lineTo(clipRect.left+ll, clipRect.bottom);

            } else clipPath.lineTo(clipRect.left, clipRect.bottom);

            clipPath.close();
            // The save stays open even when the early return below draws nothing; clipped records
            // that it happened.
            canvas.save();
            clipped = true;
            canvas.clipPath(clipPath);
        }
        if (clipData.getIsvideo()) {
            drawVideoFrames(canvas);
        } else {
            if ((bitmap == null || bitmap.isRecycled()) && paint == null) {
                return;
            } else {
                matrix.reset();
                // The vertical offset centres a currentMode-sized image in a clipHeight-high
                // rectangle and is 0 while the two are equal, as at load. The horizontal offset
                // undoes the cornerRadius inset and applies scrollOffset.
                float ypdge = clipRect.top - ((AppUtil.currentMode - clipHeight) / 2);
                matrix.postTranslate(clipRect.left - msToPixels(scrollOffset) - cornerRadius, ypdge);
                if (shader != null) shader.setLocalMatrix(matrix);
                canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, paint);
            }
        }

        // Slice icons sit at the clip's top-left, 16 by 12 density units.
        if (this.clipData.isHeaderSlice()) {
            headerIcon.setBounds((int) clipRect.left, (int) clipRect.top
                    , (int) (clipRect.left + 16 * AppUtil.pixelDensity)
                    , (int) (clipRect.top + 12 * AppUtil.pixelDensity));
            headerIcon.draw(canvas);
        } else if (this.clipData.isEndSlice()) {
            endIcon.setBounds((int) clipRect.left, (int) clipRect.top
                    , (int) (clipRect.left + 16 * AppUtil.pixelDensity)
                    , (int) (clipRect.top + 12 * AppUtil.pixelDensity));
            endIcon.draw(canvas);
        }

        // The duration label is drawn only on the leftClip path.
        if (leftClip) drawDurationLabel(canvas);
    }

    /**
     * Bottom-END DURATION Text OVERLAY
     */
    public final void drawDurationLabel(Canvas canvas) {
        // The label sits 3dp above the clip's bottom, is 10dp tall, right-aligned to the clip and
        // 4dp wider than the text. Its duration comes from the still start and stop times, not the
        // video range.
        labelRect.bottom = clipRect.bottom - AppUtil.dpToPx(3);
        labelRect.top = labelRect.bottom - AppUtil.dpToPx(10);
        labelRect.right = clipRect.right;

        String durationText =  AppUtil.formatDuration(clipData.getStoptime()-clipData.getStarttime());
        float textWidth = textPaint.measureText(durationText);

        labelRect.left = labelRect.right - textWidth - AppUtil.dpToPx(4);
        if (labelRect.left > canvas.getWidth() || labelRect.right < 0) return;

        textPaint.setColor(labelBackgroundColor);
        // setAlpha after setColor overrides the colour's own alpha, so both the box and the text
        // are drawn at 125.
        textPaint.setAlpha(125);
        canvas.drawRect(labelRect, textPaint);

        textPaint.setColor(labelTextColor);
        textPaint.setAlpha(125);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Half of (-top - bottom) moves the baseline so the text is centred on centerY. Example:
        // top -10 and bottom 3 give 5 - 1.5 = 3.5 px.
        if (textBaseline == -1) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            textBaseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
        }

        canvas.drawText(durationText, labelRect.centerX(), labelRect.centerY() + textBaseline, textPaint);
    }


    /**
     * Draws a square thumbnail clipHeight on a side at selectedItemOffset at alpha 150, restoring
     * 255 on both exit paths. Returns early when paint is null and the bitmap is missing or the
     * tag field equals SLIDER_ADJUST.
     */
    public void drawStillClip(Canvas canvas, float selectedItemOffset, Paint textPaint2) {
        if ((bitmap == null || bitmap.isRecycled() || tag == SliderAdjustProgressBar.SLIDER_ADJUST) && paint == null) {
            return;
        } else {

            int imageAlpha = 150;
            paint.setAlpha(imageAlpha);
            thumbRect = new RectF(0, topMargin, clipHeight, topMargin + clipHeight);
            thumbRect.bottom = thumbRect.top + clipHeight;
            thumbRect.offset(selectedItemOffset, 0);
            // Error clips are reported and drawn with the current paint, skipping shader
            // placement.
            if (clipData.isError()) {
                DebugLog.report();
                canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, paint);
                paint.setAlpha(255);
                return;
            }
            matrix.reset();
            if (clipData.getIsvideo()) {
                // Frames are looked up at one per 2000 ms of start time, and a null entry falls
                // back to the first non-null frame. The new shader replaces the field, so later
                // draws of this clip reuse this frame.
                int index = (int) Math.floor(clipData.getStartvideotime() / 2000);
                Bitmap bf = frames.get(index);
                if (bf == null) {
                    for (Bitmap bm : frames) {
                        if (bm != null) {
                            bf = bm;
                            break;
                        }
                    }
                }
                if (bf != null) {
                    shader = new BitmapShader(bf, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(shader);
                }
                float xp = thumbRect.left - 0;
                float ypdge = thumbRect.top - 0;
                matrix.postTranslate(xp, ypdge);
            } else matrix.postTranslate(thumbRect.left, thumbRect.top);
// update the shader to the current screen
            if (shader != null) shader.setLocalMatrix(matrix);

            canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, paint);

// Draw duration TEXT
            String durationText = (duration / 100 / 10.0f) + "s";
            canvas.drawText(durationText, thumbRect.right-10 * AppUtil.pixelDensity, thumbRect.bottom, textPaint2);

            paint.setAlpha(255);
        }
    }

    /**
     * Draws an enlarged thumbnail: thumbRect extends clipHeight/10 past the square on each side,
     * 1.2× clipHeight wide, and the shader is scaled 1.2 to match before being moved to the rect's
     * corner. For error clips the shader matrix is left unchanged. A border from borderPaint2 is
     * drawn on top.
     */
    public void drawHighlighted(Canvas canvas, PointF center, Paint borderPaint2) {
        thumbRect = new RectF(-clipHeight / 10.0f, -clipHeight / 10.0f, clipHeight * 1.1f, clipHeight * 1.1f);
        matrix.reset();
        thumbRect.offset(center.x-topMargin, topMargin);
        if (!clipData.isError()) {
            if (clipData.getIsvideo()) {
                int index = (int) Math.floor(clipData.getStartvideotime() / 2000);

                Bitmap bf = frames.get(index);
                if (bf == null) {
                    for (Bitmap bm : frames) {
                        if (bm != null) {
                            bf = bm;
                            break;
                        }
                    }
                }
                if (bf != null) {
                    shader = new BitmapShader(bf, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(shader);
                }
                float xp = thumbRect.left - 0;
                float ypdge = thumbRect.top - 0;
                matrix.postScale(1.2f, 1.2f);
                matrix.postTranslate(xp, ypdge);
            } else {
                matrix.postScale(1.2f, 1.2f);
                matrix.postTranslate(thumbRect.left, thumbRect.top);
            }
// update the shader to the current screen
            if (shader != null) shader.setLocalMatrix(matrix);
        }
        canvas.drawRoundRect(thumbRect,cornerRadius,cornerRadius,paint);
        canvas.drawRect(thumbRect, borderPaint2);
    }

    public final void loadFrames() {
    }


    // draws the video frame thumbnails that fall inside clipRect
    public final void drawVideoFrames(Canvas canvas) {

        // Without a frames list nothing is drawn in this pass.
        if (frames == null) {
            loadFrames();
            return;
        }

        float startFrom = clipData.getStartvideotime();
        float endTime = clipData.getStopvideotime();
        // step is the milliseconds covered by one square tile of currentMode px, and startIndex is
        // how far the frame index advances per tile. Example: with defaultZoom 1, step is 2000 ms
        // and the index advances by 2.
        float step = 2000f / AppUtil.defaultZoom;

        float startIndex = 2f / AppUtil.defaultZoom;
        // Converts cornerRadius from px to ms and trims that much from both ends to match the
        // inset clipRect. Example: cornerRadius 4, step 2000 and currentMode 100 give 80 ms.
        float borderToInset = cornerRadius * step / AppUtil.currentMode;
        startFrom += borderToInset;
        endTime -= borderToInset;
        int offstX = 0;
        int offsetY = 0;
        Rect src = new Rect(0, 0, AppUtil.currentMode, AppUtil.currentMode);
        src.offset(offstX, offsetY);
        RectF dst = new RectF(clipRect);
        float first = 0;
        if (startFrom < endTime) {
            boolean calcStart = true;
            boolean stop = false;
            // Frame index of the tile containing startFrom: tile number times frames per tile.
            // Example with step 2000 and frameInterval 1001: a start of 4500 ms is tile 2, and 2 ×
            // 1.998 = 3.996 truncates to 3.
            int index = (int) (Math.floor(startFrom / step) * (step / frameInterval));
            Bitmap bf = null;
            // bf is the fallback frame: the first non-null entry from index-3 to index+2, else
            // entry 0. It later becomes the last frame drawn.
            if (frames.size() > 0) {
                bf = frames.get(0);
                for (int k = Math.max(0, index - 3); k < Math.min(frames.size(), index + 3); k++) {
                    if (k < frames.size()) {
                        Bitmap bm = frames.get(k);
                        if (bm != null) {
                            bf = bm;
                            break;
                        }
                    }
                }
            }


            for (int i = index; !stop; ) {
                // The first tile is partial: first is the time left to the next step boundary,
                // scaled to pixels. Example: startFrom 4500 with step 2000 gives first 1500 and a
                // tile 0.75 of currentMode wide. Later tiles are a full currentMode wide.
                if (calcStart) {
                    first = step - (startFrom % step);
                    float scaled = AppUtil.currentMode * (first / step);
                    startFrom += (int) first;
                    dst.right = dst.left + scaled;
                    calcStart = false;
                } else {
                    src.right = AppUtil.currentMode;
                    src.left = 0;
                    startFrom += step;
                    float scaled = src.right;
                    dst.right = dst.left + scaled;
                }
                // Reaching the end time or clipRect's right edge marks this as the last tile, and
                // the width is clamped to the clip.
                if (startFrom >= endTime) {
                    float remaining = endTime - startFrom;
                    src.right = (int) ((remaining / step) * AppUtil.currentMode);
                    stop = true;
                }
                if ((dst.right) > clipRect.right) {
                    dst.right = clipRect.right;
                    stop = true;
                }

                // Tiles wholly left of the canvas are skipped but still advance the index; the
                // loop ends at the first tile past the canvas's right edge.
                if ((dst.right) < 0) {
                    i += startIndex;
                    dst.left = dst.right;
                    if (stop) break;
                    continue;
                }
                if (dst.left > canvas.getWidth()) {
                    break;
                }

                paint.setShader(null);
                if (frames.size() == 0) {
                    canvas.drawRect(dst, paint);
                    continue;
                }
                Bitmap bs;
                // An index past the list uses the last frame; a null entry uses bf.
                if (i >= frames.size()) {
                    bs = frames.get(frames.size() - 1);
                } else
                    bs = frames.get(i);
                if (bs == null) {
                    if (bf != null) {
                        bs = bf;
                    }
                }
                src.offset(offstX, offsetY);
                if (bs != null && !bs.isRecycled()) {
                    // The first and last tiles are drawn as rounded rects through a shader so the
                    // clip's outer corners are rounded, then a cornerRadius-wide plain rect
                    // squares the inner side. For the first tile the shader is shifted right by
                    // the tile width, so a boundary of the repeated frame falls on that tile's
                    // right edge.
                    if (i == index || stop) {
                        shader = new BitmapShader(bs, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        paint.setShader(shader);
                        matrix.reset();
                        float xp = dst.left;
                        if (i == index) xp += AppUtil.currentMode * (first / step);
                        float ypdge = dst.top - offsetY;
                        matrix.postTranslate(xp, ypdge);
                        shader.setLocalMatrix(matrix);
                        canvas.drawRoundRect(dst,cornerRadius,cornerRadius,paint);
                        RectF dstNew = new RectF(dst);
                        if(i == index)dstNew.left = dstNew.right-cornerRadius;
                        else dstNew.right = dstNew.left + cornerRadius;
                        canvas.drawRect(dstNew,paint);
                        paint.setShader(null);
                        shader = null;
                    } else
                        canvas.drawBitmap(bs, src, dst, null);
                    // Remembering the drawn frame lets later null entries repeat it.
                    bf = bs;
                } else if (bf != null) {
                    canvas.drawBitmap(bf, src, dst, null);
                } else {
                    canvas.drawRect(dst, paint);
                }
                if (stop) break;
                if (dst.right > clipRect.right) break;
                dst.left = dst.right;
                // Compound assignment narrows the float sum back to int, so a fractional
                // startIndex is truncated at each step.
                i += startIndex;
            }
        }
    }
}
