/*
 * A marker that pairs a point in the audio with an optional point in the video. It can be ordered
 * by its audio point and drawn as a filled circle. The ratio methods map a point to its 0..1
 * position inside a range, and return null when the point falls outside it.
 */
package jalverix.photomusic.slideshow.baselibs.music.label;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class MusicLabel implements Comparable<MusicLabel> {
    /**
     * Tolerance that isNear applies on either side of the given value.
     */
    public static final Float RADIUS = new Float(15.0f);
    public Integer timePointInAudio;
    public Float timePointInVideo;

    public MusicLabel(Integer num, Float f) {
        this.timePointInAudio = num;
        this.timePointInVideo = f;
    }


    @Override
    public int compareTo(MusicLabel obj) {
        // A label with no audio point compares as less than any other label.
        if (this.timePointInAudio == null) {
            return -1;
        }
        return this.timePointInAudio.intValue() - obj.getTimePointInAudio().intValue();
    }

    public void drawHighlight(Canvas canvas, float cx, float cy, float radius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#fffed148"));
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public void drawNormal(Canvas canvas, float cx, float cy, float radius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#131415"));
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public Integer getTimePointInAudio() {
        return this.timePointInAudio;
    }

    public Float getTimePointInVideo() {
        return this.timePointInVideo;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof MusicLabel) && this.timePointInAudio == ((MusicLabel) obj).getTimePointInAudio() && this.timePointInVideo == ((MusicLabel) obj).getTimePointInVideo();
    }

    public Float getRatioInAudioRange(Integer start, Integer end) {
        if (this.timePointInAudio.intValue() < start.intValue() || this.timePointInAudio.intValue() > end.intValue()) {
            return null;
        }
        // Point 1500 in range 1000..3000 gives (1500-1000)/(3000-1000) = 0.25; both ends of the
        // range are inclusive.
        return new Float(((float) (this.timePointInAudio.intValue() - start.intValue())) / ((float) (end.intValue() - start.intValue())));
    }

    public Float getRatioInVideoRange(float start, float end) {
        // Unlike the audio version, this handles a missing video point by returning null.
        if (this.timePointInVideo == null || this.timePointInVideo.floatValue() < start || this.timePointInVideo.floatValue() > end) {
            return null;
        }
        return new Float((this.timePointInVideo.floatValue() - start) / (end - start));
    }

    public boolean isNear(Integer num, Float f) {
        // True when f lies within RADIUS of num, ends inclusive: num 100 accepts 85 through 115
        // and rejects 116.
        return ((float) num.intValue()) - RADIUS.floatValue() <= f.floatValue() && ((float) num.intValue()) + RADIUS.floatValue() >= f.floatValue();
    }

    public void setTimePointInVideo(Float f) {
        this.timePointInVideo = f;
    }

    public boolean isInAudioRange(int start, int end) {
        // Null-safe inclusive check; a label without an audio point is never in range.
        return this.timePointInAudio != null && this.timePointInAudio.intValue() >= start && this.timePointInAudio.intValue() <= end;
    }

    @Override
    public String toString() {
        return "(timePointInAudio=" + this.timePointInAudio + ",timePointInVideo=" + this.timePointInVideo + ")";
    }
}
