/*
 * Keeps values in one private preferences file, picking the typed put or get by testing the
 * value's class in a fixed order; put writes with apply, so the disk write happens in the
 * background while reads see the new value at once.
 */
package cn.melrirex.android.coshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取. String, Integer, Boolean, Float and Long keep their type; any other value,
 * null included, is stored as String.valueOf(value).
 */
public class SPUtils {

    private static final String FILE_NAME = "coshop_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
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
            // Other types become their text: putting 1.5d stores the string "1.5", readable only
            // with a String default.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * @return the stored value read as the default's type, or the default when the key is absent
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // The default's class picks the getter, so it must match how the key was stored; reading
        // an int key with a String default makes SharedPreferences throw ClassCastException.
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
        // Reached for a null default or an unsupported type such as Double, even when the key
        // exists.
        return null;
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
