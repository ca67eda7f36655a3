package ai.bellalin.core;

import android.content.res.Resources;

/**
 * dp and px conversions at the device density.
 */
public class DisplayUtils {

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
