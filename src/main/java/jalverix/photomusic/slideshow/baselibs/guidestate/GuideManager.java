package jalverix.photomusic.slideshow.baselibs.guidestate;

import app.bitmapcache.AppUtil;

/**
 * Which editor guides the user has already seen, kept in the settings store so that each guide
 * shows once.
 */
public class GuideManager {
    private static GuideManager instance;

    public static GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    public boolean shouldShow(int guide) {
        return !AppUtil.settingsStore.getBoolean(key(guide), false);
    }

    public void markShown(int guide) {
        AppUtil.settingsStore.putBoolean(key(guide), true);
    }

    private static String key(int guide) {
        return "guide_shown_" + guide;
    }
}
