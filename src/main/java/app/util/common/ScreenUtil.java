/*
 * Returns the display width in pixels, read from the context's resource display metrics.
 */
package app.util.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    // 获取屏幕宽
    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
