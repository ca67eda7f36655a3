package app.core.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A music track of the older timeline (AdjustProgressBar): the audio's span with its loaded
 * volume samples drawn as bars. progress is the time recorded so far while the track grows with
 * the show time.
 */
public class WaveformClip extends BaseTimelineItem {

    public static Drawable leftHandle;
    public static Drawable rightHandle;
    public float progress;

    public WaveformClip(TimelineEntry entry) {
        this.entry = entry;
    }

    public static void setLeftHandle(Drawable drawable) {
        leftHandle = drawable;
    }

    public static void setRightHandle(Drawable drawable) {
        rightHandle = drawable;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    // a track may be stretched or dragged anywhere from time zero on; the neighbours bound it
    @Override
    public boolean canResizeTo(float px) {
        return px >= 0;
    }

    @Override
    public boolean canMoveTo(float px) {
        return px >= 0;
    }

    @Override
    public void drawOverlay(Canvas canvas, float x, Paint p, boolean selected, float y, RectF rect) {
        RectF r = rect != null ? rect : getBounds();
        drawWaveform(canvas, r.left, r.right, r.top, p);
    }

    /**
     * Draws one bar per volume sample from x to right, centred in a bar of the item's height at y.
     */
    public void drawWaveform(Canvas canvas, float x, float right, float y, Paint p) {
        if (waveData == null || waveData.length <= 3 || right <= x) {
            return;
        }
        int min = waveData[0];
        float range = Math.max(waveData[1] - min, 1);
        int count = waveData.length - 3;
        float step = Math.max((right - x) / count, 1.0F);
        float center = y + getBounds().height() / 2.0F;
        float half = getBounds().height() / 2.0F;
        for (int k = 0; k < count && x + k * step <= right; k++) {
            float h = Math.max((waveData[k + 3] - min) / range * half, 1.0F);
            canvas.drawLine(x + k * step, center - h, x + k * step, center + h, p);
        }
    }
}
