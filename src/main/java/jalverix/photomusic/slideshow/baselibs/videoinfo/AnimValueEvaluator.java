package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * Value of an animation's key values at a moment: the keys are spread evenly over one run of
 * cycle ms (or over the whole span when it is shorter), a repeating animation starts over after
 * each run, and a smooth one eases between the keys instead of moving at a steady pace. After the
 * last run of a non-repeating animation the last key holds.
 */
public class AnimValueEvaluator {
    private int times;
    private int cycle;
    private boolean repeat;
    private boolean smooth;
    private float[] values;

    /**
     * The whole span the animation plays in, ms.
     */
    public void setTimes(int times) {
        this.times = times;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public float getValue(int progress) {
        if (values.length == 1) {
            return values[0];
        }
        int run = cycle > 0 && cycle < times ? cycle : times;
        if (run <= 0) {
            return values[values.length - 1];
        }
        float t;
        if (repeat) {
            t = (float) (progress % run) / run;
        } else {
            t = Math.min(1f, Math.max(0f, (float) progress / run));
        }
        float pos = t * (values.length - 1);
        int index = Math.min((int) pos, values.length - 2);
        float frac = pos - index;
        if (smooth) {
            frac = (float) (1 - Math.cos(frac * Math.PI)) / 2;
        }
        return values[index] + (values[index + 1] - values[index]) * frac;
    }
}
