/*
 * Reads and writes single values in a SharedPreferences file opened by name in private mode. get
 * picks the typed getter from the default's class, and put picks the typed putter from the value's
 * class. getValue and getPref only forward to get, and putValue and setPref only forward to put.
 */
package app.bitmapcache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to a named SharedPreferences file. The type of the value read is taken from the
 * default (String, Integer, Boolean, Float or Long), and the value written is stored by its own type.
 */
public class PrefUtils {
    public static final String prefFile = "share_data";
    public static final String usedStickersKey = "used_stickers";

    /**
     * The default must have the type the key was stored with, since SharedPreferences throws
     * ClassCastException on a mismatch. A null default, or one of any other class, gives null
     * without reading.
     */
    public static Object get(Context context, String file, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static void put(Context context, String file, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other value is stored as its text: a Double 1.5 becomes "1.5" and null becomes
            // "null", so it reads back only with a String default.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get that follows sees the new value.
        editor.apply();
    }

    public static Object getValue(Context context, String file, String key, Object defaultObject) {
        return get(context, file, key, defaultObject);
    }

    public static Object getPref(Context context, String file, String key, Object defaultObject) {
        return get(context, file, key, defaultObject);
    }

    public static void putValue(Context context, String file, String key, Object object) {
        put(context, file, key, object);
    }

    public static void setPref(Context context, String file, String key, Object object) {
        put(context, file, key, object);
    }
}
