/*
 * Keeps one lazily built shared instance that holds a fixed list of AnimItem entries and a list of
 * ten drawable ids, both filled once by init when getManager first creates the instance. Every
 * static helper goes through getManager, so whichever helper runs first triggers that build.
 * Lookups work either by tag, scanning the AnimItem list for a matching getTag value, or by list
 * position, which throws if the index is outside the list's size.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

import app.res.DrawableIds;
import app.res.TextAnimIds;
import jalverix.photomusic.slideshow.baselibs.videoinfo.AnimItem;

public class StickerTextAnimaitemManager {

    /**
     * Ordered AnimItem entries. gettag and gettime index into this list by position, and gettagpos
     * reports a one-based position into it.
     */
    private ArrayList<AnimItem> lists = null;
    public ArrayList<Integer>animationstext=new ArrayList<Integer>( );
    private static StickerTextAnimaitemManager manager;
    private StickerTextAnimaitemManager() {
        init();
    }

    /**
     * Scans in list order, so the first entry whose tag matches wins; returns null when no entry
     * matches.
     */
    public static AnimItem getAnimbyTag(int tag) {
        for (AnimItem item : getManager().lists) {
            if (item.getTag() == tag) {
                return item;
            }
        }

        return null;
    }

    /**
     * Synchronized so that two threads calling it together cannot both see null and build two
     * instances with separate lists.
     */
    public static synchronized StickerTextAnimaitemManager getManager() {
        if (manager == null) {
            manager = new StickerTextAnimaitemManager();
        }
        return manager;
    }

    public static ArrayList<Integer> getimages(int typetag) {
        return getManager().animationstext;
    }

    public static int gettag(int type, int pos) {
        return getManager().lists.get(pos).getTag();
    }

    public static long gettime(int pos) {
        return getManager().getLists().get(pos).getDuration();
    }

    private void init() {
        this.lists = new ArrayList<AnimItem>();
        this.lists.add(new AnimItem(2000, true, 0, 0,
                new float[]{1f, 0f, 0f, 1f, 0.0f, 1f, 0, 1, 0}));
        this.lists.add(new AnimItem(1000, true, 1, 10,
                new float[]{0.0f, -0.2f, -0.3f, -0.2f, 0, -0.1f, 0},
                12, true, true));
        this.lists.add(new AnimItem(1200, true, 3, 2,
                new float[]{0f, 25f, 32.5f, 35f, 32.5f, 25f, 0f, -25f, -32.5f, -35f, -32.5f, -25f, 0f},
                4, true));
        this.lists.add(new AnimItem(1200, true, 4, 3,
                new float[]{1f, 1.2f, 0.95f, 1.08f, 0.95f, 1.08f, 1},
                4));
        this.lists.add(new AnimItem(2000, true, 5, 2,
                new float[]{0f, 360f},
                4, true));
        this.lists.add(new AnimItem(2000, true, 6, 5,
                new float[]{1f, -1f, 1f},
                4));
        this.lists.add(new AnimItem(1500,true,7,11,
                new float[]{
                        0f,0.1f,-0.075f,0.15f,-0.15f,-0.075f,-0.15f,0f,-0.1f,0.1f,-0.05f,-0.1f
                },
                new float[]{
                        0f,-0.1f,-0.075f,0.15f,0f,0.075f,0.15f,-0.15f,-0.1f,-0.1f,0.05f,0.1f
                },
                11,true,false,true));
        this.lists.add(new AnimItem(1200,true,8,2,
                new float[]{0f,25f,32.5f,35f,32.5f,25f,0f,-25f,-32.5f,-35f,-32.5f,-25f,0f},1,true));
        this.lists.add(new AnimItem(2000, true, 9,9,
                new float[]{1f,-1f}, 9, true, false));
        this.lists.add(new AnimItem(2000, true, 10,10,
                new float[]{1f,-1f}, 10, true, false));
        // The first id comes from DrawableIds and the other nine from TextAnimIds, giving ten ids
        // in this order.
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

    public ArrayList<AnimItem> getLists() {
        return this.lists;
    }
    /**
     * Returns the matching entry's index plus one, so 0 covers both an argument of -1 and a tag
     * that is not found; an entry found at index 2 yields 3.
     */
    public int gettagpos(int pos) {
        if (pos == -1) {
            return 0;
        }

        for (int i = 0; i < getManager().getLists().size(); i++) {
            if (getManager().getLists().get(i).getTag() == pos) {
                return i + 1;
            }
        }

        return 0;
    }

}
