/*
 * Wraps one shared-preferences file named after the package. put picks the editor method from the
 * value's runtime type, and get picks the getter from the default's type. A key must therefore
 * always be read with a default of the type it was stored as.
 */
package com.ralrotra.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores values in the app's shared preferences; the type of the value, or of the default when
 * reading, picks the getter and setter.
 */
public class SharedPrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString, so 2.5d is stored as "2.5"; a null value
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk later, so a get made right
        // after already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null or String default lands here; a default of another type, such as Double, fails
        // the cast.
        return sp.getString(key, (String) defaultValue);
    }
}
