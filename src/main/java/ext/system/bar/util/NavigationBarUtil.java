package ext.system.bar.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

import app.bitmapcache.AppUtil;

/**
 * The on-screen navigation bar: whether the activity's display shows one (the real screen is
 * taller or wider than the part the app may use) and its height in px.
 */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.y > usable.y || real.x > usable.x;
    }

    public static int getNavigationBarHeight() {
        Resources res = AppUtil.appContext.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
