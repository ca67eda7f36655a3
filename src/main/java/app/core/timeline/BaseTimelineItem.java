package app.core.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

/**
 * A music item on the timeline. Its span is the audio's place in the video (videotime to
 * stoptime); waveData holds the loaded volume samples ([min, max, length ms, samples...]) that
 * subclasses turn into points to draw.
 */
public abstract class BaseTimelineItem extends TimelineItem {

    public ViAudio audio;
    public TimelineEntry entry;
    public int[] waveData;
    public float[] points;
    public float[] visiblePoints;
    public int start = -1;
    public int end = -1;
    // pixels per second of the bar that draws this item; the bar sets it on every layout
    public float pixelsPerSecond;
    // true while the volume samples are being decoded
    public boolean loading;
    // length in ms that the loaded samples cover
    public int audioOffset;
    // the text an item without audio shows in its place
    public String title;
    public int textSize;

    // true when the item may be stretched so that the given edge lands at px
    public abstract boolean canResizeTo(float px);

    // true when the item may be dragged so that its start lands at px
    public abstract boolean canMoveTo(float px);

    public abstract void drawOverlay(Canvas canvas, float x, Paint p, boolean selected, float y, RectF rect);

    public ViAudio getAudio() {
        return audio;
    }

    public void setAudio(ViAudio audio) {
        this.audio = audio;
        // new audio, new samples: the waveform is loaded again
        waveData = null;
        points = null;
        visiblePoints = null;
    }

    public ViAudio getInfo() {
        return audio;
    }

    public TimelineEntry getEntry() {
        return entry;
    }

    public void setEntry(TimelineEntry entry) {
        this.entry = entry;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setAudioOffset(int audioOffset) {
        this.audioOffset = audioOffset;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setWaveData(int[] waveData) {
        this.waveData = waveData;
        points = null;
        visiblePoints = null;
    }

    public int getTag() {
        return audio == null ? -1 : audio.getTag();
    }

    @Override
    public int getLine() {
        return audio == null ? line : audio.getLinenum();
    }

    @Override
    public void setLine(int line) {
        this.line = line;
        if (audio != null) {
            audio.setLinenum(line);
        }
    }

    @Override
    public float getStartTime() {
        return audio == null ? 0 : audio.getVideotime();
    }

    @Override
    public float getStopTime() {
        return audio == null ? 0 : audio.getStoptime();
    }

    public float getEndTime() {
        return getStopTime();
    }

    public int getDuration() {
        return (int) (getStopTime() - getStartTime());
    }

    /**
     * Moving the start in the video also moves the point where the audio starts playing, so the
     * sound under the rest of the item stays where it was.
     */
    @Override
    public boolean setStartTime(float time) {
        if (audio == null) {
            return false;
        }
        int shift = (int) time - audio.getVideotime();
        audio.setStarttime(audio.getStarttime() + shift);
        audio.setVideotime((int) time);
        return true;
    }

    @Override
    public boolean setStopTime(float time) {
        if (audio == null) {
            return false;
        }
        audio.setStoptime((int) time);
        return true;
    }

    @Override
    public boolean move(float offset) {
        if (audio == null || !canMoveTo(getStartTime() + offset)) {
            return false;
        }
        float start = getStartTime() + offset;
        float stop = getStopTime() + offset;
        if (start < getLowerLimit() || stop > getUpperLimit()) {
            return false;
        }
        audio.setVideotime((int) start);
        audio.setStoptime((int) stop);
        return true;
    }

    @Override
    public boolean resizeStart(float offset) {
        return canResizeTo(getStartTime() + offset) && super.resizeStart(offset);
    }

    @Override
    public boolean resizeEnd(float offset) {
        return canResizeTo(getStopTime() + offset) && super.resizeEnd(offset);
    }
}
