package jalverix.photomusic.slideshow.baselibs.unlock;

import app.bitmapcache.AppUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

/**
 * Unlock state of the shop's sticker packs, kept in the settings store by pack id. A pack marked
 * "ad" opens for everybody after a rewarded ad; any other pack is for PRO users only. PRO users
 * have every pack open.
 */
public class UnlockUtil {

    public static final String KEY_PREFIX = "unlock_";

    public static boolean isUnlocked(String only) {
        return AppUtil.settingsStore.getBoolean(KEY_PREFIX + only, false);
    }

    /** The pack still waits for its rewarded ad. */
    public static boolean isAdLocked(String only) {
        return !isUnlocked(only);
    }

    public static void unlock(NewBannerBean bean) {
        AppUtil.settingsStore.putBoolean(KEY_PREFIX + bean.getOnly().toUpperCase(), true);
    }

    /** A PRO pack seen by a user who has not paid. */
    public static boolean isProOnly(NewBannerBean bean) {
        return !bean.isAd() && AppUtil.isNotPro();
    }

    /** The pack cannot be used yet: a PRO pack without PRO, or an ad pack before its reward. */
    public static boolean isLocked(NewBannerBean bean) {
        if (!AppUtil.isNotPro()) {
            return false;
        }
        return bean.isAd() ? isAdLocked(bean.getOnly().toUpperCase()) : true;
    }
}
