package org.app.base.lib.util;

import android.content.Context;

/**
 * Boolean flags of the rating flow, kept in a named SharedPreferences file. An unset flag is false.
 */
public class RatePrefs {

    public static boolean getFlag(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setFlag(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
