package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.Matrix;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import n.a.a.b.f_2;
import n.a.a.b.i_2;
import n.a.a.b.x.a;
import n.a.a.b.y.x;

/**
 * Lazily created singleton holding the built-in sticker animation entries, looked up by comparing
 * each entry's c() with a tag.
 */
public class StickerAnimaitemManager {

    private static StickerAnimaitemManager manager;
    private ArrayList<a> list = null;
    private static DecimalFormat decimalFormat;
    private static x valuation;

    /**
     * pos is a list index, not a tag. Out-of-range values throw.
     */
    public static long gettime(int pos) {
        return getManager().getLists().get(pos).d();
    }

    /**
     * Negative tags are treated as 0. Any other tag must match an entry, or bean is null. The
     * single static x is reconfigured on every call, so calls must not overlap across threads.
     */
    public static float[] getvalue(int tag, int times, int progress) {
        if (tag < 0) {
            tag = 0;
        }
        if (valuation == null) {
            valuation = new x();
        }
        a bean = getAnimbyTag(tag);
        valuation.d(times);
        valuation.i(bean.l());
        valuation.f(bean.m());
        valuation.e(bean.k());
        // Entries whose g() is 11 give two values, from e() and f(), at the same progress. All
        // others give one value, from i().
        if (bean.g() == 11) {
            float[] value = new float[2];
            valuation.g(bean.e());
            value[0] = valuation.b(progress);
            valuation.g(bean.f());
            value[1] = valuation.b(progress);
            return value;
        } else {
            valuation.g(bean.i());
            float[] value = new float[1];
            value[0] = valuation.b(progress);
            return value;
        }
    }

    public static a getAnimbyTag(int tag) {
        List<a> lists = getManager().list;
        for (a item : lists) {
            if (item.c() == tag)
                return item;
        }
        return null;
    }

    public static Matrix matrix;

    /**
     * Rotates (x, y) by angle degrees around (px, py). For example, 90 around (0, 0) maps (1, 0)
     * to (0, 1). An angle of 0 returns the point without touching the shared matrix, which makes
     * this single-threaded like getvalue.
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
     * Synchronized, so concurrent first calls build the list only once.
     */
    synchronized public static StickerAnimaitemManager getManager() {
        if (manager == null) {
            manager = new StickerAnimaitemManager();
        }
        return manager;
    }

    private void init() {
        list = new ArrayList<>();
        list.add(new a(2000, true, 0, 0, new float[]{1, 0, 0, 1, 0, 1, 0, 1, 0}));
        list.add(new a(1000, true, 1, 10, new float[]{0, -0.2f, -0.3f, -0.2f, 0, -0.1f, 0}, 10, true, true));
        list.add(new a(4000, true, 2, 9, new float[]{0.75f, -0.75f}, 9, true, false));
        list.add(new a(800, true, 3, 2, new float[]{0, 25, 32.5f, 35, 32.5f, 25,
                0, -25, -32.5f, -35, -32.5f, -25, 0}, 4, true));
        list.add(new a(1200, true, 4, 3, new float[]{1, 1.2f, 0.95f, 1.08f, 0.95f, 1.08f, 1}, 4));
        list.add(new a(2000, true, 5, 2, new float[]{0, 360}, 4, true));
        list.add(new a(2000, true, 6, 5, new float[]{1, -1, 1}, 4));
        list.add(new a(1500, true, 7, 11, new float[]{0, 0.1f, -0.075f, 0.15f, -0.15f, -0.075f,
                -0.15f, 0, -0.1f, 0.1f, -0.05f, -0.1f},
                new float[]{0, -0.1f, -0.075f, 0.15f, 0, 0.075f,
                        0.15f, -0.15f, -0.1f, -0.1f, 0.05f, 0.1f}, 11, true, false, true));
        list.add(new a(800, true, 8, 2, new float[]{0, 25, 32.5f, 35, 32.5f, 25,
                0, -25, -32.5f, -35, -32.5f, -25, 0}, 1, true));
        list.add(new a(250, false, 9, 0, new float[]{0, 1}));

    }

    public ArrayList<a> getLists() {
        return list;
    }

    /**
     * Same lookup as getAnimbyTag, except negative tags give null.
     */
    public a gettag(int tag) {
        if (tag < 0) {
            return null;
        }
        List<a> list = getManager().getLists();
        for (a item : list) {
            if (item.c() == tag)
                return item;
        }
        return null;
    }

    /**
     * Returns the list index plus one, so that 0 stands for both -1 and an unmatched tag.
     */
    public int gettagpos(int tag) {
        if (tag == -1) {
            return 0;
        }
        for (int i = 0; i < getManager().getLists().size(); i++) {
            if (getManager().getLists().get(i).c() == tag) {
                return i + 1;
            }
        }
        return 0;
    }


    public ArrayList<Integer> animationsticker = new ArrayList<>();

    public ArrayList<Integer> animationstext = new ArrayList<>();

    {
        // Both lists begin with the same f_2.J0 entry, followed by nine i_2 entries each.
        animationsticker.add(f_2.J0);
        animationsticker.add(i_2.a);
        animationsticker.add(i_2.b);
        animationsticker.add(i_2.c);
        animationsticker.add(i_2.d);
        animationsticker.add(i_2.e);
        animationsticker.add(i_2.f);
        animationsticker.add(i_2.g);
        animationsticker.add(i_2.h);
        animationsticker.add(i_2.i);

        animationstext.add(f_2.J0);
        animationstext.add(i_2.j);
        animationstext.add(i_2.k);
        animationstext.add(i_2.l);
        animationstext.add(i_2.m);
        animationstext.add(i_2.n);
        animationstext.add(i_2.o);
        animationstext.add(i_2.p);
        animationstext.add(i_2.q);
        animationstext.add(i_2.r);

    }


}
