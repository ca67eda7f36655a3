/*
 * Supplies the numbers behind built-in sticker and text animations. A singleton holds ten AnimItem
 * entries created in init. getvalue finds the entry for a tag, loads its duration, repeat and
 * smooth flags and the caller's times into one shared AnimValueEvaluator, then samples it at a
 * progress value. getroatevalue rotates a point with one shared Matrix. The same instance also
 * carries two lists of drawable ids for sticker and text animations, filled in an instance
 * initializer.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.Matrix;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;
import app.res.TextAnimIds;

/**
 * Lazily created singleton holding the built-in sticker animation entries, looked up by comparing
 * each entry's tag with a tag.
 */
public class StickerAnimaitemManager {

    private static StickerAnimaitemManager manager;
    private ArrayList<AnimItem> list = null;
    private static DecimalFormat decimalFormat;
    /**
     * Created on the first getvalue call and reused afterwards, so its settings are whatever the
     * last call left in it.
     */
    private static AnimValueEvaluator valuation;

    /**
     * pos is an index into the entry list, not a tag; an index outside 0 to 9 throws.
     */
    public static long gettime(int pos) {
        return getManager().getLists().get(pos).getDuration();
    }

    /**
     * Negative tags are treated as 0. Any other tag must match an entry, or bean is null. The
     * single static evaluator is reconfigured on every call, so calls must not overlap across threads.
     */
    public static float[] getvalue(int tag, int times, int progress) {
        if (tag < 0) {
            tag = 0;
        }
        if (valuation == null) {
            valuation = new AnimValueEvaluator();
        }
        AnimItem bean = getAnimbyTag(tag);
        valuation.setTimes(times);
        valuation.setCycle(bean.getDuration());
        valuation.setRepeat(bean.isRepeat());
        valuation.setSmooth(bean.isSmooth());
        // Entries whose path is 11 give two values, one per axis, at the same progress. All
        // others give one value.
        if (bean.getPath() == 11) {
            float[] value = new float[2];
            valuation.setValues(bean.getValues());
            value[0] = valuation.getValue(progress);
            valuation.setValues(bean.getValues2());
            value[1] = valuation.getValue(progress);
            return value;
        } else {
            valuation.setValues(bean.getValues());
            float[] value = new float[1];
            value[0] = valuation.getValue(progress);
            return value;
        }
    }

    /**
     * Linear scan that returns the first entry with this tag, or null when none matches. Unlike
     * getvalue, it does not map negative tags to 0.
     */
    public static AnimItem getAnimbyTag(int tag) {
        List<AnimItem> lists = getManager().list;
        for (AnimItem item : lists) {
            if (item.getTag() == tag)
                return item;
        }
        return null;
    }

    public static Matrix matrix;

    /**
     * Rotates (x, y) by angle degrees around (px, py) and returns the new point; angle 0 returns
     * the point untouched. With pivot (0, 0), angle 90 maps (1, 0) to (0, 1). The static matrix is
     * shared, so calls must not overlap across threads.
     */
    public static float[] getroatevalue(float angle, float px, float py, float x, float y) {
        if (angle == 0) {
            return new float[]{x, y};
        }
        if (matrix == null) {
            matrix = new Matrix();
        }
        float[] values = new float[2];
        matrix.reset();
        matrix.postRotate(angle, px, py);
        values[0] = x;
        values[1] = y;
        matrix.mapPoints(values);
        return values;
    }

    private StickerAnimaitemManager() {
        init();
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    synchronized public static StickerAnimaitemManager getManager() {
        if (manager == null) {
            manager = new StickerAnimaitemManager();
        }
        return manager;
    }

    private void init() {
        list = new ArrayList<>();
        // Order matters here: gettime and gettagpos use positions in this list, while getAnimbyTag
        // and gettag match on each entry's tag.
        list.add(new AnimItem(2000, true, 0, 0, new float[]{1, 0, 0, 1, 0, 1, 0, 1, 0}));
        list.add(new AnimItem(1000, true, 1, 10, new float[]{0, -0.2f, -0.3f, -0.2f, 0, -0.1f, 0}, 10, true, true));
        list.add(new AnimItem(4000, true, 2, 9, new float[]{0.75f, -0.75f}, 9, true, false));
        list.add(new AnimItem(800, true, 3, 2, new float[]{0, 25, 32.5f, 35, 32.5f, 25,
                0, -25, -32.5f, -35, -32.5f, -25, 0}, 4, true));
        list.add(new AnimItem(1200, true, 4, 3, new float[]{1, 1.2f, 0.95f, 1.08f, 0.95f, 1.08f, 1}, 4));
        list.add(new AnimItem(2000, true, 5, 2, new float[]{0, 360}, 4, true));
        list.add(new AnimItem(2000, true, 6, 5, new float[]{1, -1, 1}, 4));
        list.add(new AnimItem(1500, true, 7, 11, new float[]{0, 0.1f, -0.075f, 0.15f, -0.15f, -0.075f,
                -0.15f, 0, -0.1f, 0.1f, -0.05f, -0.1f},
                new float[]{0, -0.1f, -0.075f, 0.15f, 0, 0.075f,
                        0.15f, -0.15f, -0.1f, -0.1f, 0.05f, 0.1f}, 11, true, false, true));
        list.add(new AnimItem(800, true, 8, 2, new float[]{0, 25, 32.5f, 35, 32.5f, 25,
                0, -25, -32.5f, -35, -32.5f, -25, 0}, 1, true));
        list.add(new AnimItem(250, false, 9, 0, new float[]{0, 1}));

    }

    public ArrayList<AnimItem> getLists() {
        return list;
    }

    /**
     * Negative tags give null here, whereas getvalue would use tag 0 instead.
     */
    public AnimItem gettag(int tag) {
        if (tag < 0) {
            return null;
        }
        List<AnimItem> list = getManager().getLists();
        for (AnimItem item : list) {
            if (item.getTag() == tag)
                return item;
        }
        return null;
    }

    /**
     * Returns the matching position plus one, so results run from 1 to 10 for the ten entries; -1
     * and an unmatched tag both give 0.
     */
    public int gettagpos(int tag) {
        if (tag == -1) {
            return 0;
        }
        for (int i = 0; i < getManager().getLists().size(); i++) {
            if (getManager().getLists().get(i).getTag() == tag) {
                return i + 1;
            }
        }
        return 0;
    }


    /**
     * Filled by the instance initializer below, which runs before the constructor body when the
     * singleton is created.
     */
    public ArrayList<Integer> animationsticker = new ArrayList<>();

    public ArrayList<Integer> animationstext = new ArrayList<>();

    {
        // Both lists begin with the same TEXT_ANIM_0 entry, followed by nine entries each.
        animationsticker.add(DrawableIds.TEXT_ANIM_0);
        animationsticker.add(DrawableIds.STICKER_ANIM_1);
        animationsticker.add(DrawableIds.STICKER_ANIM_2);
        animationsticker.add(DrawableIds.STICKER_ANIM_3);
        animationsticker.add(DrawableIds.STICKER_ANIM_4);
        animationsticker.add(DrawableIds.STICKER_ANIM_5);
        animationsticker.add(DrawableIds.STICKER_ANIM_6);
        animationsticker.add(DrawableIds.STICKER_ANIM_7);
        animationsticker.add(DrawableIds.STICKER_ANIM_8);
        animationsticker.add(DrawableIds.STICKER_ANIM_9);

        animationstext.add(DrawableIds.TEXT_ANIM_0);
        animationstext.add(TextAnimIds.TEXT_ANIM_1);
        animationstext.add(TextAnimIds.TEXT_ANIM_2);
        animationstext.add(TextAnimIds.TEXT_ANIM_3);
        animationstext.add(TextAnimIds.TEXT_ANIM_4);
        animationstext.add(TextAnimIds.TEXT_ANIM_5);
        animationstext.add(TextAnimIds.TEXT_ANIM_6);
        animationstext.add(TextAnimIds.TEXT_ANIM_7);
        animationstext.add(TextAnimIds.TEXT_ANIM_8);
        animationstext.add(TextAnimIds.TEXT_ANIM_9);

    }


}
