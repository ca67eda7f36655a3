/*
 * Draws a timeline entry's audio waveform as vertical bars, one per sample, thinned to suit the
 * current zoom. The static rebuildSteps picks which of 20 sub-steps get a bar, and its lists are
 * static, so all instances share them. On its first call drawWaveform turns waveData into a points
 * array of bar ends. It then calls itself to cut out the slice the clip shows and draw it. The
 * cached fields let later draws reuse that slice and left edge until start, length or zoom
 * changes.
 */
package app.timeline.clip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;

import app.bitmapcache.AppUtil;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineEntry;

import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

public class TimelineWaveform extends BaseTimelineItem {

    public TimelineWaveform(TimelineEntry e) {
        entry = e;
    }

    /**
     * Both checks return false, so the user can neither resize nor drag the waveform.
     */
    @Override
    public boolean canResizeTo(float px) {
        return false;
    }

    @Override
    public boolean canMoveTo(float px) {
        return false;
    }

    // Which of the 20 sub-steps per second get a bar at the current zoom
    public static ArrayList<Integer> visibleSteps = new ArrayList<>();
    public static ArrayList<Integer> hiddenSteps = new ArrayList<>();
    /**
     * Zoom the lists were last built for; rebuildSteps does nothing while the rounded zoom still
     * equals it.
     */
    public static float lastScale = 0;

    public static void rebuildSteps() {
        float sc = Math.round(AppUtil.defaultZoom * 10f) / 10f;
        if(lastScale == sc) return;
        lastScale = sc;
        visibleSteps.clear();
        hiddenSteps.clear();

        Integer[] allSteps = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
        // Base is the zoom in tenths: zoom 1.0 gives base 10, steps 2, so the even sub-steps are
        // shown and the odd ones hidden.
        int base = (int) (sc * 10);
        // Multiples of 20, such as zoom 2.0, show every sub-step and leave hiddenSteps empty.
        if (base % 20 == 0) {
            visibleSteps = new ArrayList<>(Arrays.asList(allSteps));
            return;
        }
        int remBase = base % 20;
        if( 20 % base == 0) {
            int steps = 20 / base;
            for (int i = 0; i < 20; i += steps) {
                visibleSteps.add(i);
            }
            hiddenSteps = new ArrayList<>(Arrays.asList(allSteps));
            for(int s : visibleSteps) {
                hiddenSteps.remove((Integer)s);
            }
            return;
        } else if(20 % remBase == 0) {
            visibleSteps = new ArrayList<>(Arrays.asList(allSteps));
            int hidSteps = 20 / remBase;
            for (int i = 0; i < 20; i += hidSteps) {
                hiddenSteps.add(i);
            }
            for(int s : hiddenSteps) {
                visibleSteps.remove((Integer)s);
            }
            return;
        }
        // Otherwise base bars are spread evenly: zoom 0.3 gives a step of 6.67 and shows 0, 6 and
        // 13.
        float step = 20f / base;
        for (int i = 0; i < base; i ++) {
            visibleSteps.add((int)Math.floor(i * step));
        }
        hiddenSteps = new ArrayList<>(Arrays.asList(allSteps));
        for(int s : visibleSteps) {
            hiddenSteps.remove((Integer)s);
        }
    }



    /**
     * Sub-step 0 to 19 of the first sample in visiblePoints, where the bar loop starts in the
     * 20-step cycle.
     */
    public int phase;
    /**
     * Left x of the first bar before the step-offset shift, kept for draws that reuse the slice.
     */
    public float cachedLeft;
    /**
     * Float index in points where the slice starts; -1 makes sure the first pass slices.
     */
    public float cachedStart = -1;
    /**
     * Slice length in floats, two per sample.
     */
    public float cachedEnd = -1;
    public float cachedScale = -1;


    public void drawWaveform(Canvas canvas, float x, float y, Paint p, boolean selected) {
        // waveData[2] serves as the total duration and samples begin at index 3, so with no
        // samples or a zero length nothing is drawn.
        if(waveData == null || waveData.length <= 3 || waveData[2] == 0) return;

        if (selected) {
            p.setColor(Color.parseColor("#9BA5F6"));
        } else {
            p.setColor(Color.parseColor("#33ffffff"));
        }
        int sst = getInfo().getStarttime();
        rebuildSteps();
        if (points != null && visiblePoints != null) {
            // false when the cached slice and left edge can be reused
            boolean redraw = true;
            try {
                // Shown duration, capped at the full length waveData[2].
                int s0 = (int) Math.min(waveData[2], getStopTime() - getStartTime());
                boolean newStart = sst != start;
                if (sst != start || s0 != end || cachedScale != AppUtil.defaultZoom) {
                    start = sst;
                    end = s0;
                    int partLength = waveData.length - 3;
                    // Example: length 10000, 200 samples, start 2500, duration 5000 give s1 = 100,
                    // s2 = 200, the slice points[100, 300) and phase 50 % 20 = 10.
                    double p1 = (double) sst / waveData[2];
                    double p2 = (double) s0 / waveData[2];
                    int s1 = (int) Math.floor(p1 * partLength);
                    s1 *= 2;
                    int s2 = (int) Math.floor(p2 * partLength);
                    s2 *= 2;
                    // A new length alone re-slices only when start is unchanged; a new s1, a new
                    // zoom or the one-element placeholder always re-slice.
                    if ((float) s1 != cachedStart || (s2 != cachedEnd && !newStart) || cachedScale != AppUtil.defaultZoom || visiblePoints.length < 2) {
                        visiblePoints = null;
                        cachedStart = (float) s1;
                        cachedEnd = s2;
                        cachedScale = AppUtil.defaultZoom;
                        phase = (int) (cachedStart / 2f) % 20;
                        int sliceEnd = Math.min(s1 + s2, this.points.length - 2);
                        if (s2 > 0) visiblePoints = Arrays.copyOfRange(this.points, s1, sliceEnd);
                    } else {
                        redraw = false;
                    }
                } else {
                    redraw = false;
                }
                if (visiblePoints != null) {
                    canvas.save();
                    // Milliseconds past the last bar boundary: 10 visible steps make 100 ms bars,
                    // so a start of 2530 gives 30.
                    int stepOfset = start % (1000 / visibleSteps.size());
                    x = x - (start - stepOfset) * pixelsPerSecond  / 1000;

                    if (selected) {
                        canvas.translate(x, 0f);
                    } else {
                        // Unselected bars are shrunk to a third of their height around a lowered
                        // centre.
                        canvas.translate(x, (y + SliderAdjustProgressBar.barHeight / 2.0f) * 0.6666666f);
                        canvas.scale(1f, 1f / 3f);
                    }

                    // A new left edge is stored only on redraw; both paths subtract the offset in
                    // pixels so bars fall on step boundaries.
                    float startRect = !redraw && cachedLeft != -1
                            ? (cachedLeft - stepOfset * pixelsPerSecond / 1000)
                            : (cachedLeft = (getBounds().left -  x) + 2 * AppUtil.pixelDensity)  - stepOfset * pixelsPerSecond / 1000;

                    float width = pixelsPerSecond / visibleSteps.size();
                    int ss = phase;
                    int k = 0;
                    // skip the first bar when the step offset is wider than 1.5 density units
                    if(stepOfset * pixelsPerSecond / 1000 > AppUtil.pixelDensity * 1.5) {
                        startRect += width;
                        // k skips the first sample pair, while ss still begins at phase.
                        k = 2;
                    }
                    for (; k < visiblePoints.length - 2; k += 2) {
                        Integer s = ss % 20;
                        if(hiddenSteps != null && visibleSteps != null) {
                            // Tests membership in the shorter list; the two lists are complements,
                            // so both ways draw the same bars.
                            if (hiddenSteps.size() > visibleSteps.size()) {
                                if (visibleSteps.contains(s)) {
                                    canvas.drawLine(startRect, visiblePoints[k], startRect, visiblePoints[k + 1], p);
                                    // Only drawn bars move x, so each visible bar takes one width
                                    // slot and hidden sub-steps leave no gap.
                                    startRect += width;
                                }
                            } else if(!hiddenSteps.contains(s)) {
                                canvas.drawLine(startRect, visiblePoints[k], startRect, visiblePoints[k + 1], p);
                                startRect += width;
                            }
                        }
                        ss += 1;
                    }
                    canvas.restore();
                }
            } catch (Exception e) {
                // Any failure, such as a bad slice range, is printed and this draw ends.
                e.printStackTrace();
            }
            return;
        }
        // Build the top and bottom y of every bar from the raw samples
        int offset = waveData[0];
        int l = waveData[1] - offset;
        // mul maps waveData[1] to a quarter of barHeight; for example barHeight 40, offset 10,
        // peak 110 and sample 60 give h = 5, and l == 0 gives 1-pixel bars.
        float mul = l == 0 ? 0 : SliderAdjustProgressBar.barHeight / 2.0f * 0.5f / l;
        this.points = new float[ (waveData.length - 3) * 2];
        for (int k = 0; k < waveData.length - 3; k++) {
            float h = Math.max(( waveData[k + 3] - offset) * mul, 1);
            // Each sample yields its bottom and then its top y, mirrored about the bar centre
            // shifted by y.
            this.points[2 * k]          = SliderAdjustProgressBar.barHeight / 2 + h + y;
            this.points[2 * k + 1]      = SliderAdjustProgressBar.barHeight / 2 - h + y;
        }
        // A start of -1 and a one-element array push the recursive call into the slicing branch
        // and force a new slice.
        start = -1;
        visiblePoints = new float[1];
        drawWaveform(canvas, x, y, p, selected);
    }

    /**
     * Draws nothing; waveform bars are drawn only through drawWaveform.
     */
    @Override
    public void drawOverlay(Canvas canvas, float x, Paint p, boolean selected, float y, RectF rect) {
    }

}
