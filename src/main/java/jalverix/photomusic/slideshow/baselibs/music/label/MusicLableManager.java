/*
 * Registry that maps lower-cased item names to arrays of label ids. MusicManger fills it through
 * the static list all, and callers query it by name.
 */
package jalverix.photomusic.slideshow.baselibs.music.label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.bitmapcache.AppUtil;

public class MusicLableManager {
    public static ArrayList<MusicLableManager> all;
    public int[] ids;
    public String label;

    public MusicLableManager(String name, int[] ids) {
        this.label = name.toLowerCase().trim();
        this.ids = ids;
    }

    public String getLabel() {
        return this.label;
    }

    public int[] getIds() {
        return this.ids;
    }

    public static int[] findIds(String str) {
        // If the registry was never filled, init leaves it empty, so the lookup returns null.
        if (all == null) {
            init();
        }
        if (AppUtil.isNotEmpty(all)) {
            // Both sides are lower-cased and trimmed, so " Pop " matches a stored "pop"; the first
            // matching entry wins.
            String trim = str.toLowerCase().trim();
            Iterator it = all.iterator();
            while (it.hasNext()) {
                MusicLableManager musicLableManager = (MusicLableManager) it.next();
                if (trim.equals(musicLableManager.getLabel())) {
                    // Returns a copy so callers cannot alter the stored ids.
                    return Arrays.copyOf(musicLableManager.getIds(), musicLableManager.getIds().length);
                }
            }
        }
        return null;
    }

    public static void init() {
        all = new ArrayList<>();
    }
}
