/*
 * Draws a music waveform as a seek bar: a dark strip, the waveform split at the playhead into two
 * colors, optional dimmed fade regions, the current and total times above it, and a draggable
 * thumb. setSource takes volume samples from AudioVolumeCache, or loads them on a background
 * thread from yjvideolib and caches them. buildWavePoints then turns the samples into vertical
 * line segments; until they exist, drawWave shows a shared loading animation and keeps redrawing.
 * The shared state is playtime, which setPlaytime clamps to 0..maxTime: drags move it, onDraw maps
 * it to thumbX, and lifting the finger reports it to the OnFinishListener.
 */
package jalverix.photomusic.slideshow.basecontent.View.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvovan.yjvideolib.yjvideolib;

import java.util.Arrays;

import app.res.DrawableIds;
import app.shop.music.MusicListAdapter;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AudioVolumeCache;
import app.bitmapcache.AppUtil;
import app.log.DebugLog;

public class MusicWaveSeekBar extends View {
    public static int waveWidth = AppUtil.dpToPx(310);

    // wave attributes
    public float[] wavePoints;
    public float[] playedPoints;
    public float[] remainingPoints;
    /**
     * The first three ints are a header; buildWavePoints reads [0] and [1] as the scaling range,
     * and the samples start at index 3.
     */
    public int[] waveData;
    /**
     * Starts at 1 so the playtime/maxTime ratios are defined before setSource runs.
     */
    public int maxTime = 1;
    public int thumbHalfWidth = AppUtil.dpToPx(11);
    public Drawable thumb;
    public int playtime = 0;
    public int playedColor = Color.parseColor("#33ffffff");
    public int waveColor = Color.parseColor("#F162DE");
    /**
     * Holds the source most recently passed to setSource; the load thread compares against it to
     * drop results that are out of date.
     */
    public String sourceKey = "";
    /**
     * Set in onDraw from playtime; drawWave and drawTime read it.
     */
    public float thumbX = 0;
    public Paint wavePaint;
    /**
     * Counts loading-animation frames and is reset on each new source.
     */
    public int frameIndex = 0;

    // mask attributes
    public int fadeLeft;
    public int fadeRight;
    public Path clipPath;
    public Paint clearPaint;
    public int fadeColor = Color.parseColor("#66000000");

    // time attributes
    public int textY = AppUtil.dpToPx(20);
    public Paint textPaint;

    // drag attributes
    public boolean dragging = false;
    /**
     * A 310dp by 40dp strip, centered on the screen width and moved down by textY to leave room
     * for the time text.
     */
    public RectF waveRect;
    public float startX;
    public float touchStartX = 0;
    public Paint backPaint;
    public OnFinishListener finishListener;

    public MusicWaveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        thumb = getContext().getResources().getDrawable(DrawableIds.sliderThumb, null);
        // Centers on the screen width, not the view's own width.
        startX = (AppUtil.getScreenWidth() - waveWidth) / 2f;
        backPaint = new Paint();
        backPaint.setColor(Color.parseColor("#262626"));
        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        clearPaint.setColor(Color.TRANSPARENT);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(AppUtil.fontRegular);
        textPaint.setTextSize(AppUtil.dpToPx(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        wavePaint = new Paint();
        wavePaint.setStrokeWidth(1.5f * AppUtil.pixelDensity);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        waveRect = new RectF(0, 0, waveWidth, AppUtil.dpToPx(40f));
        waveRect.offset(startX, textY);
        clipPath = new Path();
    }

    public void setSource(String source, int maxTime, int playtime, int progress) {
        DebugLog.log(progress);
        // sourceKey is set below, before any loading starts. A repeat call with the same source
        // therefore only moves the playhead.
        if (sourceKey.equals(source)) {
            setPlaytime(playtime);
            invalidate();
            return;
        }
        // A new source drops the old samples and points, which puts drawWave back into its loading
        // state.
        this.maxTime = maxTime;
        waveData = null;
        wavePoints = null;
        frameIndex = 0;
        // An empty source clears it too, so the source set before that loads again.
        this.sourceKey = source;
        if (!TextUtils.isEmpty(source)) {
            final String sourceKey = source + "seekbar";
            if (AudioVolumeCache.contains(sourceKey)) {
                waveData = AudioVolumeCache.get(sourceKey);
                setPlaytime(playtime);
                // On a cache hit the points are built synchronously on the calling thread.
                buildWavePoints();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Takes one sample per twentieth of timelineUnit across the wave; e.g. a
                        // 930 px wave with timelineUnit 186 gives 18600/186 = 100 samples.
                        int cuts = (int) Math.floor(waveWidth * 20 / (AppUtil.timelineUnit));
                        DebugLog.log(cuts);
                        int[] waveData = yjvideolib.YjGetAudioVolume(source, cuts, -1);
                        // When the library returns nothing, a flat placeholder is used instead:
                        // header 1, 3, cuts, and every sample set to 2.
                        if (waveData == null || waveData.length == 0) {
                            waveData = new int[cuts + 3];
                            waveData[0] = 1;
                            waveData[1] = 3;
                            waveData[2] = cuts;
                            for (int i = 3; i < waveData.length; ++i) {
                                waveData[i] = 2;
                            }
                        }
                        AudioVolumeCache.put(sourceKey, waveData);
                        // A load that a newer setSource has overtaken is cached but not shown.
                        if (!source.equals(MusicWaveSeekBar.this.sourceKey)) {
                            return;
                        }
                        // Assigned on the worker thread; buildWavePoints ends with postInvalidate,
                        // so the redraw happens on the UI thread.
                        MusicWaveSeekBar.this.waveData = waveData;
                        setPlaytime(playtime);
                        buildWavePoints();
                    }
                }.start();
            }
        }
    }

    public final void drawWave(Canvas canvas) {
        if (wavePoints == null || wavePoints.length == 0) {
            // The animation is static and shared with MusicListAdapter, so all views draw frames
            // from the same object.
            if (MusicListAdapter.loadingAnimation == null) {
                MusicListAdapter.loadingAnimation = (AnimationDrawable) AppUtil.appContext.getResources().getDrawable(DrawableIds.loadingAnimation);
                MusicListAdapter.loadingAnimation.setOneShot(false);
                MusicListAdapter.loadingAnimation.start();
            }
            // waiting
            if (!MusicListAdapter.loadingAnimation.isRunning()) {
                MusicListAdapter.loadingAnimation.start();
            }
            int l = AppUtil.dpToPx(10);
            int cx = (int) waveRect.centerX();
            int cy = (int)waveRect.centerY();
            final int frameCount = MusicListAdapter.loadingAnimation.getNumberOfFrames();
            int frame = frameIndex++ % frameCount;
            MusicListAdapter.loadingAnimation.getFrame(frame).setBounds(cx - l, cy - l, cx + l, cy + l);
            MusicListAdapter.loadingAnimation.getFrame(frame).draw(canvas);
            // Redraws every 88 ms while the view is shown, which advances frameIndex, until points
            // exist.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShown()) invalidate();
                }
            }, 88);
        } else {
            // Finds the float offset of the first segment past the playhead; e.g. playtime 30 of
            // maxTime 120 with 100 segments gives floor(0.25*100)=25, then offset 100.
            int playedIndex = (int) Math.floor((playtime / (float) maxTime) * (wavePoints.length / 4f));
            playedIndex = Math.max(0, playedIndex * 4);
            // right waveform, not played
            if (playedIndex < wavePoints.length) {
                wavePaint.setColor(waveColor);
                playedPoints = Arrays.copyOfRange(wavePoints, playedIndex, wavePoints.length);
                canvas.drawLines(playedPoints, wavePaint);
            }

            // left waveform, played
            playedIndex = Math.min(playedIndex, wavePoints.length);
            wavePaint.setColor(playedColor);
            remainingPoints = Arrays.copyOfRange(wavePoints, 0, playedIndex);
            canvas.drawLines(remainingPoints, wavePaint);

            // mask left and right part
            if (fadeLeft == 0 && fadeRight == 0) return;
            // Saves the canvas so both clips below are undone by restoreToCount.
            int count = canvas.save();
            float startX, endX;
            // The masked region runs from the thumb (endX) to the wave's right edge (startX); this
            // local startX shadows the field.
            startX = waveRect.right;
            endX = thumbX;

            // draw with ClearMode under the curve, like a scissor cuts off a sleeve
            clipPath.reset();
            clipPath.moveTo(endX, waveRect.top);
            clipPath.lineTo(endX, waveRect.bottom);
            clipPath.lineTo(startX, waveRect.bottom);
            clipPath.lineTo(startX, waveRect.top);
            clipPath.close();
            canvas.clipPath(clipPath);
            float cx;
            clipPath.reset();

            // Each curve is a fifth of the wave width, or half the gap when the region is
            // narrower; e.g. a 930 px wave gives 186, but with the thumb 100 px from the edge it
            // gives 50.
            cx = waveRect.width() / 5f;
            if (fadeLeft != 0) {
                if (endX + cx >= startX) {
                    cx = (startX - endX) / 2f;
                }
                float x = endX + cx;
                clipPath.moveTo(x, waveRect.top);
                clipPath.quadTo(endX, waveRect.top, endX, waveRect.centerY());
                clipPath.quadTo(endX, waveRect.bottom, x, waveRect.bottom);
            } else {
                clipPath.moveTo(endX, waveRect.top);
                clipPath.lineTo(endX, waveRect.bottom);
            }
            if (fadeRight != 0) {
                cx = waveRect.width() / 5f;
                if (startX - cx <= endX) {
                    cx = (startX - endX) / 2f;
                }
                float x = startX - cx;
                clipPath.lineTo(x, waveRect.bottom);
                clipPath.quadTo(startX, waveRect.bottom, startX, waveRect.centerY());
                clipPath.quadTo(startX, waveRect.top, x, waveRect.top);
            } else {
                clipPath.lineTo(startX, waveRect.bottom);
                clipPath.lineTo(startX, waveRect.top);
            }
            clipPath.close();
            // The DIFFERENCE clip keeps only the rectangle minus the rounded shape, so fadeColor
            // darkens just the corners the curves cut off.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(fadeColor);
            canvas.drawPath(clipPath, clearPaint);
            canvas.restoreToCount(count);
        }
    }

    public final void drawTime(Canvas canvas) {
        // Alpha and alignment are reset because drawing the total time changes both.
        textPaint.setAlpha(255);
        textPaint.setTextAlign(Paint.Align.CENTER);
        String time = AppUtil.formatDuration(playtime);
        float width = textPaint.measureText(time);
        float rightLimit = startX + waveWidth;
        // current time, centered on the thumb
        canvas.drawText(time, width / 2 + thumbX > rightLimit ? rightLimit - width / 2 : thumbX, textY / 2, textPaint);
        // total time
        time = AppUtil.formatDuration(maxTime);
        width = textPaint.measureText(time);
        textPaint.setAlpha(100);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // right-aligned at the wave end
        canvas.drawText(time, rightLimit, textY / 2, textPaint);
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setFade(int fadeLeft, int fadeRight) {
        this.fadeLeft = fadeLeft;
        this.fadeRight = fadeRight;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(waveRect, AppUtil.dpToPx(2), AppUtil.dpToPx(2), backPaint);
        drawWave(canvas);
        // Maps playtime onto the wave's x range; half of maxTime puts the thumb at startX +
        // waveWidth/2.
        thumbX = (playtime / (float) maxTime) * waveWidth + startX;
        drawTime(canvas);
        // The thumb is hidden until the points exist.
        if(wavePoints == null) return;
        thumb.setBounds((int) thumbX - thumbHalfWidth, textY, (int) thumbX + thumbHalfWidth, textY + AppUtil.dpToPx(40f));
        thumb.draw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag starts only when the press lands inside the thumb's last drawn bounds.
            if (thumb.getBounds().contains((int) event.getX(), (int) event.getY())) {
                dragging = true;
                touchStartX = event.getX();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            // Reports the final playtime to the listener once per drag, when the finger lifts.
            if (dragging && finishListener != null) finishListener.onFinished(playtime);
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            // Adds the finger's travel as a fraction of waveWidth times maxTime, truncated to int;
            // e.g. 93 px on a 930 px wave with maxTime 120000 adds 12000. The anchor moves only
            // while the sum stays within 0..maxTime, and setPlaytime then clamps it.
            playtime += ((event.getX() - touchStartX) / (float) waveWidth) * maxTime;
            if (playtime >= 0 && playtime <= maxTime) {
                touchStartX = event.getX();
            }
            setPlaytime(playtime);
        }
        invalidate();
        // Consumes every event, so touches do not reach views underneath.
        return true;
    }

    public interface OnFinishListener {
        void onFinished(int playtime);
    }

    public void setOnFinish(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Clamps to 0..maxTime, so -5 becomes 0 and maxTime+1 becomes maxTime.
     */
    public void setPlaytime(int playtime) {
        this.playtime = playtime;
        this.playtime = Math.max(0, this.playtime);
        this.playtime = Math.min(maxTime, this.playtime);
    }

    public final void buildWavePoints() {
        if (waveData != null) {
            // Filled in a local array first, so a draw never sees a half-built one.
            float[] wavePoints = new float[(waveData.length - 3) * 4];
            int max = waveData[0];
            int min = waveData[1];
            // dtex is the sample range, kept at least 1 so the division below stays defined.
            int dtex = Math.max(min - max, 1);
            // A step of timelineUnit/20 matches the sample count from setSource, so the samples
            // span about waveWidth.
            float interval = (AppUtil.timelineUnit / 2) / (float) 10;
            int waveHeight = AppUtil.dpToPx(30f);
            // With the placeholder at 3x density, waveHeight is 90, so bottomRatio = (45-10)/2 =
            // 17.5 and each sample of 2 draws 17.5 px above and below centerY.
            float bottomRatio = (waveHeight / 2f - 10) / dtex;
            float centerY = textY + waveHeight / 2 + AppUtil.dpToPx(5f);
            float left = startX + AppUtil.pixelDensity;
            float thickness = AppUtil.pixelDensity / 2f;
            for (int i = 0; i < wavePoints.length / 4; i++) {
                int index = i * 4;
                wavePoints[index] = wavePoints[index + 2] = i * interval + left;
                // A zero sample is drawn as a short tick of thickness on each side of centerY.
                if (waveData[i + 3] == 0) {
                    wavePoints[index + 1] = centerY - thickness;
                    wavePoints[index + 3] = centerY + thickness;
                } else {
                    // Each segment is mirrored around centerY and is never shorter than thickness.
                    float bottomHeight = Math.max((waveData[i + 3] - max) * bottomRatio, thickness);
                    wavePoints[index + 1] = centerY + bottomHeight;
                    wavePoints[index + 3] = centerY - bottomHeight;
                }
            }
            this.wavePoints = wavePoints;
        }
        // Uses postInvalidate because this also runs on the load thread.
        postInvalidate();
    }

}
