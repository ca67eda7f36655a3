package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One built-in sticker or text animation (StickerAnimaitemManager, StickerTextAnimaitemManager):
 * how long one run lasts, whether it repeats, its tag (the id stored in ViSticker.animalpos), the
 * kind of movement (path: 2 rotate, 3 scale, 5 flip, 9 swing, 10 jump, 11 shake in x and y, 0
 * plain) with its key values, and the curve type the player uses. The key values are evaluated by
 * AnimValueEvaluator.
 */
public class AnimItem {
    private int duration;
    private boolean repeat;
    private int tag;
    private int path;
    private float[] values;
    private float[] values2;
    private int type;
    private boolean smooth;
    private boolean relative;
    private boolean twoAxis;
    private boolean locked;
    private boolean paid;
    private String name;

    public AnimItem(int duration, boolean repeat, int tag, int path, float[] values) {
        this.duration = duration;
        this.repeat = repeat;
        this.tag = tag;
        this.path = path;
        this.values = values;
    }

    public AnimItem(int duration, boolean repeat, int tag, int path, float[] values, int type) {
        this(duration, repeat, tag, path, values);
        this.type = type;
    }

    public AnimItem(int duration, boolean repeat, int tag, int path, float[] values, int type, boolean smooth) {
        this(duration, repeat, tag, path, values, type);
        this.smooth = smooth;
    }

    public AnimItem(int duration, boolean repeat, int tag, int path, float[] values, int type, boolean smooth,
                    boolean relative) {
        this(duration, repeat, tag, path, values, type, smooth);
        this.relative = relative;
    }

    public AnimItem(int duration, boolean repeat, int tag, int path, float[] values, float[] values2, int type,
                    boolean smooth, boolean relative, boolean twoAxis) {
        this(duration, repeat, tag, path, values, type, smooth, relative);
        this.values2 = values2;
        this.twoAxis = twoAxis;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getTag() {
        return tag;
    }

    public int getId() {
        return tag;
    }

    public int getPath() {
        return path;
    }

    /**
     * Key values of the first (or only) axis.
     */
    public float[] getValues() {
        return values;
    }

    /**
     * Key values of the second axis of a two-axis movement, else null.
     */
    public float[] getValues2() {
        return values2;
    }

    /**
     * The key values as the player takes them (ViSticker.animalcenter): both axes one after the
     * other for a two-axis movement.
     */
    public float[] getCenter() {
        if (values2 == null) {
            return values;
        }
        float[] all = new float[values.length + values2.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(values2, 0, all, values.length, values2.length);
        return all;
    }

    /**
     * The curve type of each axis (ViSticker.animaltype).
     */
    public int[] getType() {
        return twoAxis ? new int[]{type, type} : new int[]{type};
    }

    public boolean isSmooth() {
        return smooth;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getName() {
        return name;
    }
}
